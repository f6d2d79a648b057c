// Stand-in for the BigDecimal expression engine that util.ExpressionMath uses (no registry serves it): its constants.
package a.a.a;

import java.math.BigDecimal;

public class b_2 {
    /** π to 50 decimals. */
    public static final BigDecimal b = new BigDecimal("3.14159265358979323846264338327950288419716939937511");
}
