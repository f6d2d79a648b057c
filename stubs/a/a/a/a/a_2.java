// Stand-in for the BigDecimal expression engine that util.ExpressionMath uses (no registry serves it): a function.
package a.a.a.a;

import java.math.BigDecimal;

public abstract class a_2 {
    public final String name;
    public final int numArguments;

    public a_2(String name) {
        this(name, 1);
    }

    public a_2(String name, int numArguments) {
        this.name = name;
        this.numArguments = numArguments;
    }

    /** Applies the function to its arguments, in the order written. */
    public abstract BigDecimal a(BigDecimal... args);
}
