// Stand-in for the BigDecimal expression engine that util.ExpressionMath uses (no registry serves it):
// a read expression, evaluated from its postfix order.
package a.a.a;

import java.math.BigDecimal;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Map;

public class c {
    private final List<Object> postfix;
    private final Map<String, BigDecimal> values;

    c(List<Object> postfix, Map<String, BigDecimal> values) {
        this.postfix = postfix;
        this.values = values;
    }

    /** Sets a variable's value. */
    public c a(String variable, BigDecimal value) {
        values.put(variable, value);
        return this;
    }

    public BigDecimal a() {
        Deque<BigDecimal> stack = new ArrayDeque<>();
        for (Object token : postfix) {
            if (token instanceof BigDecimal) {
                stack.push((BigDecimal) token);
            } else if (token instanceof String) {
                if (!values.containsKey(token)) {
                    throw new IllegalArgumentException("No value has been set for the variable " + token);
                }
                stack.push(values.get(token));
            } else if (token instanceof a.a.a.a.a_2) {
                a.a.a.a.a_2 function = (a.a.a.a.a_2) token;
                stack.push(function.a(pop(stack, function.numArguments)));
            } else {
                a.a.a.b.a_2 operator = (a.a.a.b.a_2) token;
                stack.push(operator.a(pop(stack, operator.operands)));
            }
        }
        if (stack.size() != 1) {
            throw new IllegalArgumentException("Invalid number of operands");
        }
        return stack.pop();
    }

    private static BigDecimal[] pop(Deque<BigDecimal> stack, int count) {
        if (stack.size() < count) {
            throw new IllegalArgumentException("Invalid number of operands");
        }
        BigDecimal[] args = new BigDecimal[count];
        for (int i = count - 1; i >= 0; i--) {
            args[i] = stack.pop();
        }
        return args;
    }
}
