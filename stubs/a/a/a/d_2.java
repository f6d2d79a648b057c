// Stand-in for the BigDecimal expression engine that util.ExpressionMath uses (no registry serves it):
// the builder, which reads the expression into postfix order (shunting-yard).
package a.a.a;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class d_2 {
    private static final Object OPEN = new Object(), CLOSE = new Object(), COMMA = new Object();
    private static final BigDecimal E = new BigDecimal("2.71828182845904523536028747135266249775724709369996");

    private final String expression;
    private final Map<String, a.a.a.a.a_2> functions = new HashMap<>();
    private final Map<String, a.a.a.b.a_2> operators = new HashMap<>();
    private final Map<String, a.a.a.b.a_2> prefixOperators = new HashMap<>();
    private final Set<String> variables = new HashSet<>();

    public d_2(String expression) {
        this.expression = expression;
        a(new a.a.a.b.a_2("+", 2, true, 500) {
            public BigDecimal a(BigDecimal... x) { return x[0].add(x[1]); }
        });
        a(new a.a.a.b.a_2("-", 2, true, 500) {
            public BigDecimal a(BigDecimal... x) { return x[0].subtract(x[1]); }
        });
        a(new a.a.a.b.a_2("*", 2, true, 1000) {
            public BigDecimal a(BigDecimal... x) { return x[0].multiply(x[1]); }
        });
        a(new a.a.a.b.a_2("/", 2, true, 1000) {
            public BigDecimal a(BigDecimal... x) {
                if (x[1].signum() == 0) {
                    throw new ArithmeticException("Division by zero!");
                }
                try {
                    return x[0].divide(x[1]);
                } catch (ArithmeticException nonTerminating) {
                    // 110 digits after the quotient's integer part: enough for a scale of 100 decimals
                    int integerDigits = x[0].precision() - x[0].scale() - x[1].precision() + x[1].scale();
                    return x[0].divide(x[1], new MathContext(Math.max(0, integerDigits) + 110));
                }
            }
        });
        a(new a.a.a.b.a_2("-", 1, false, 5000) {
            public BigDecimal a(BigDecimal... x) { return x[0].negate(); }
        });
        a(new a.a.a.b.a_2("+", 1, false, 5000) {
            public BigDecimal a(BigDecimal... x) { return x[0]; }
        });
        a(new a.a.a.a.a_2("log") {
            public BigDecimal a(BigDecimal... x) { return BigDecimal.valueOf(Math.log(x[0].doubleValue())); }
        });
        a(new a.a.a.a.a_2("log10") {
            public BigDecimal a(BigDecimal... x) { return BigDecimal.valueOf(Math.log10(x[0].doubleValue())); }
        });
        variables.add("e");
        variables.add("\u03c0");
    }

    /** Adds a function, replacing one of the same name. */
    public d_2 a(a.a.a.a.a_2 function) {
        functions.put(function.name, function);
        return this;
    }

    /** Adds an operator, replacing one of the same symbol (prefix operators apart). */
    public d_2 a(a.a.a.b.a_2 operator) {
        (operator.operands == 1 && !operator.leftAssociative ? prefixOperators : operators).put(operator.symbol, operator);
        return this;
    }

    /** Declares a variable, whose value is set on the built expression. */
    public d_2 a(String variable) {
        variables.add(variable);
        return this;
    }

    /** Reads the expression; throws IllegalArgumentException when it can't. */
    public c a() {
        List<Object> output = new ArrayList<>();
        Deque<Object> stack = new ArrayDeque<>();
        List<String> symbols = new ArrayList<>(operators.keySet());
        symbols.addAll(prefixOperators.keySet());
        symbols.sort((s1, s2) -> s2.length() - s1.length());
        Object last = null;
        int i = 0;
        while (i < expression.length()) {
            char ch = expression.charAt(i);
            boolean operandNext = last == null || last == OPEN || last == COMMA
                    || last instanceof a.a.a.b.a_2 && !isPostfix((a.a.a.b.a_2) last);
            if (Character.isWhitespace(ch)) {
                i++;
            } else if (Character.isDigit(ch) || ch == '.') {
                int j = i;
                while (j < expression.length() && (Character.isDigit(expression.charAt(j)) || expression.charAt(j) == '.')) {
                    j++;
                }
                if (j + 1 < expression.length() && (expression.charAt(j) == 'E' || expression.charAt(j) == 'e')) {
                    int k = expression.charAt(j + 1) == '+' || expression.charAt(j + 1) == '-' ? j + 2 : j + 1;
                    if (k < expression.length() && Character.isDigit(expression.charAt(k))) {
                        for (j = k; j < expression.length() && Character.isDigit(expression.charAt(j)); j++) ;
                    }
                }
                multiplyIfImplicit(last, output, stack);
                last = new BigDecimal(expression.substring(i, j));
                output.add(last);
                i = j;
            } else if (Character.isLetter(ch) || ch == '_') {
                int j = i;
                while (j < expression.length() && (Character.isLetterOrDigit(expression.charAt(j)) || expression.charAt(j) == '_')) {
                    j++;
                }
                // the longest known name: "2eπ" reads e then π
                while (j > i && !functions.containsKey(expression.substring(i, j)) && !variables.contains(expression.substring(i, j))) {
                    j--;
                }
                if (j == i) {
                    throw new IllegalArgumentException("Unknown function or variable at " + i + " in " + expression);
                }
                String name = expression.substring(i, j);
                multiplyIfImplicit(last, output, stack);
                if (functions.containsKey(name)) {
                    last = functions.get(name);
                    stack.push(last);
                } else {
                    last = name;
                    output.add(name);
                }
                i = j;
            } else if (ch == '(') {
                multiplyIfImplicit(last, output, stack);
                stack.push(OPEN);
                last = OPEN;
                i++;
            } else if (ch == ')' || ch == ',') {
                while (!stack.isEmpty() && stack.peek() != OPEN) {
                    output.add(stack.pop());
                }
                if (stack.isEmpty()) {
                    throw new IllegalArgumentException("Mismatched parentheses in " + expression);
                }
                if (ch == ')') {
                    stack.pop();
                    if (stack.peek() instanceof a.a.a.a.a_2) {
                        output.add(stack.pop());
                    }
                }
                last = ch == ')' ? CLOSE : COMMA;
                i++;
            } else {
                String symbol = null;
                for (String s : symbols) {
                    if (expression.startsWith(s, i)) {
                        symbol = s;
                        break;
                    }
                }
                a.a.a.b.a_2 operator = symbol == null ? null : (operandNext ? prefixOperators : operators).get(symbol);
                if (operator == null) {
                    throw new IllegalArgumentException("Unexpected '" + ch + "' at " + i + " in " + expression);
                }
                pushOperator(operator, output, stack);
                last = operator;
                i += symbol.length();
            }
        }
        while (!stack.isEmpty()) {
            if (stack.peek() == OPEN) {
                throw new IllegalArgumentException("Mismatched parentheses in " + expression);
            }
            output.add(stack.pop());
        }
        Map<String, BigDecimal> values = new HashMap<>();
        values.put("e", E);
        values.put("\u03c0", b_2.b);
        return new c(output, values);
    }

    private static boolean isPostfix(a.a.a.b.a_2 operator) {
        return operator.operands == 1 && operator.leftAssociative;
    }

    /** "2π", "2(3)", ")(", "5!2": a value followed by a value is a product. */
    private void multiplyIfImplicit(Object last, List<Object> output, Deque<Object> stack) {
        if (last instanceof BigDecimal || last instanceof String || last == CLOSE
                || last instanceof a.a.a.b.a_2 && isPostfix((a.a.a.b.a_2) last)) {
            pushOperator(operators.get("*"), output, stack);
        }
    }

    /** A one-operand operator never moves a two-operand one out ahead of it ("2^-1"). */
    private static void pushOperator(a.a.a.b.a_2 operator, List<Object> output, Deque<Object> stack) {
        while (stack.peek() instanceof a.a.a.b.a_2) {
            a.a.a.b.a_2 top = (a.a.a.b.a_2) stack.peek();
            if (operator.operands == 1 && top.operands == 2
                    || (operator.leftAssociative ? operator.precedence > top.precedence : operator.precedence >= top.precedence)) {
                break;
            }
            output.add(stack.pop());
        }
        stack.push(operator);
    }
}
