// Stand-in for the BigDecimal expression engine that util.ExpressionMath uses (no registry serves it): an operator.
package a.a.a.b;

import java.math.BigDecimal;

public abstract class a_2 {
    public final String symbol;
    public final int operands;
    /** For one operand: true means postfix ("5!"), false prefix ("-5"). */
    public final boolean leftAssociative;
    public final int precedence;

    public a_2(String symbol, int operands, boolean leftAssociative, int precedence) {
        this.symbol = symbol;
        this.operands = operands;
        this.leftAssociative = leftAssociative;
        this.precedence = precedence;
    }

    /** args[0] is the operand, or the left one of two. */
    public abstract BigDecimal a(BigDecimal... args);
}
