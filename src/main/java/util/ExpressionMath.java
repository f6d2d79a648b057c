/*
 * Evaluates expression strings to BigDecimal through d_2, either directly or, in evaluateAngle,
 * after attaching custom handlers for trigonometric, inverse trigonometric, hyperbolic, nCr, nPr,
 * factorial, root, square root and power symbols. Each handler is an anonymous subclass of one of
 * two a_2 classes, and its a method takes the parsed arguments as an array and returns a
 * BigDecimal. The trigonometric handlers share the captured degree flag. In degree mode they fold
 * whole turns away, return exact values for a few integer angles and otherwise convert to radians
 * before calling Math, while the inverse ones convert their result back with toDegrees. toRadians
 * and toDegrees scale by ratios between b_2.b and halfTurn.
 */
package util;

import a.a.a.b_2;
import a.a.a.d_2;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * Helpful math funcs for expressions
 */
public class ExpressionMath {
    /**
     * HALF_UP is used by every division and setScale in this class, so turn counts and
     * quarter-turn checks all round the same way.
     */
    public static final RoundingMode roundingMode = RoundingMode.HALF_UP;
    /**
     * halfTurn is the dividend in toDegrees, and the two-argument divide keeps the dividend's
     * scale, so that ratio has 50 decimal places.
     */
    public static final BigDecimal halfTurn = new BigDecimal("180").setScale(50,roundingMode);
    /**
     * Divisor for counting whole turns: the quotient is rounded to 10 places and then truncated by
     * intValue. For example, 750 gives 2.0833333333, so 2, and 750 - 720 leaves 30.
     */
    public static final BigDecimal fullTurn = new BigDecimal("360").setScale(50,roundingMode);
    /**
     * Returned as is by the degree-mode cosine shortcut for 120.
     */
    public static final BigDecimal negativeHalf = new BigDecimal("-0.5").setScale(50,roundingMode);
    /**
     * Returned as is by the degree-mode sine shortcut for 30 and 150.
     */
    public static final BigDecimal half = new BigDecimal("0.5").setScale(50, roundingMode);
    /**
     * Halves b_2.b in the radian quarter-turn checks of cos and tan.
     */
    public static final BigDecimal two = new BigDecimal("2");

    /**
     * Builds a d_2 from the raw string and returns the result of its chained a() calls, without
     * the evaluateAngle handlers and without degree handling.
     */
    public static BigDecimal evaluate (final String expressionString) {
        d_2 expression = new d_2(expressionString);
        return expression.a().a();
    }

    /**
     * Creates new handler objects on every call and hands them all to a fresh d_2, so the degree
     * flag is fixed for that one expression.
     */
    public static BigDecimal evaluateAngle (final String expressionString, boolean isDegreeMode) {
        // Op to replace "cos"
        final boolean isDegreeModeFinal = isDegreeMode;
        a.a.a.a.a_2 cosOp = new a.a.a.a.a_2("cos") {
            @Override
            public BigDecimal a(final BigDecimal[] arguments) {

                if (isDegreeModeFinal) {
                    // Remove whole turns so we are within one turn
                    int entireTurns = arguments[0].divide(fullTurn, 10, roundingMode).intValue();
                    // intValue truncates toward zero, so -400 gives -1 and becomes -40, while 300
                    // is left alone; the reduced value is written back into the arguments array.
                    if (entireTurns>=1||entireTurns<=-1) {
                        arguments[0] = arguments[0].subtract(fullTurn.multiply(new BigDecimal(entireTurns)));
                    }
                    // intValueExact succeeds for any integral value, 90.00 included, and throws
                    // ArithmeticException for a value such as 45.5, which then drops to the radian
                    // conversion below.
                    try {
                        // Check for nice angles
                        int degrees = arguments[0].intValueExact();
                        // Odd quarter turns return an exact zero without going through double
                        // arithmetic.
                        if (degrees==90||degrees==270 || degrees==-270 || degrees==-90) {
                            return BigDecimal.ZERO;
                        } else if (degrees==120) {
                            return negativeHalf;
                        }
                    } catch (Exception e) {
                        // Reached for non-integral angles; after the trace is printed, the general
                        // path still runs.
                        e.printStackTrace();
                    }
                    arguments[0] = toRadians(arguments[0]);
                } else {
                    // if it is a quarter turn ,return zero
                    try {
                        // The quotient by half of b_2.b is rounded to 10 places and must then be
                        // integral. An argument of three such halves gives 3, which is odd, and
                        // returns zero; even counts and non-integral quotients go on to Math.cos.
                        int times = arguments[0].divide(b_2.b.divide(two, 10, roundingMode), 10, roundingMode).intValueExact();
                        if (times%2!=0) {
                            return BigDecimal.ZERO;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Double precision only: BigDecimal.valueOf takes the Double.toString form of the
                // result.
                return BigDecimal.valueOf(Math.cos(arguments[0].doubleValue()));
            }
        };

        // Op to replace "tan"
        a.a.a.a.a_2 tanOp = new a.a.a.a.a_2("tan") {
            @Override
            public BigDecimal a(final BigDecimal[] arguments) {

                if (isDegreeModeFinal) {
                    // Remove whole turns so we are within one turn
                    int entireTurns = arguments[0].divide(fullTurn, 10, roundingMode).intValue();
                    if (entireTurns>=1||entireTurns<=-1) {
                        arguments[0] = arguments[0].subtract(fullTurn.multiply(new BigDecimal(entireTurns)));
                    }
                    // Only ArithmeticException is caught here, so the RuntimeException thrown for
                    // odd quarter turns leaves the handler instead of falling through to Math.tan.
                    try {
                        // Check for nice angles
                        int degrees = arguments[0].intValueExact();
                        if (degrees==90||degrees==270||degrees==-270||degrees==-90) {
                            throw new RuntimeException();
                        } else if (degrees==45||degrees==225) {
                            return BigDecimal.ONE;
                        } else if (degrees==180||degrees==0||degrees==-180) {
                            return BigDecimal.ZERO;
                        }
                    } catch (ArithmeticException e) {
                        e.printStackTrace();
                    }
                    arguments[0] = toRadians(arguments[0]);
                } else {
                    // if it is a quarter turn ,return zero
                    try {
                        // Uses the same quarter-turn count as cos: an odd count throws, while any
                        // even count, zero included, returns an exact zero without calling
                        // Math.tan.
                        int times = arguments[0].divide(b_2.b.divide(two, 10, roundingMode), 10, roundingMode).intValueExact();
                        if (times%2!=0) {
                            throw new RuntimeException();
                        } else {
                            return BigDecimal.ZERO;
                        }
                    } catch (ArithmeticException e) {
                        e.printStackTrace();
                    }
                }
                return BigDecimal.valueOf(Math.tan(arguments[0].doubleValue()));
            }
        };

        // Op to replace "sin"
        a.a.a.a.a_2 sinOp = new a.a.a.a.a_2("sin") {
            @Override
            public BigDecimal a(final BigDecimal[] arguments) {

                if (isDegreeModeFinal) {
                    // Remove whole turns so we are within one turn
                    int entireTurns = arguments[0].divide(fullTurn, 10, roundingMode).intValue();
                    if (entireTurns>=1||entireTurns<=-1) {
                        arguments[0] = arguments[0].subtract(fullTurn.multiply(new BigDecimal(entireTurns)));
                    }
                    try {
                        // Check for nice angles
                        int degrees = arguments[0].intValueExact();
                        // Only 30 and 150 map to one half; -30 and 210 go through Math.sin.
                        if (degrees==30||degrees==150) {
                            return half;
                        } else if (degrees==0||degrees==180||degrees==-180) {
                            return BigDecimal.ZERO;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    arguments[0] = toRadians(arguments[0]);
                } else {
                    // if it is a whole multiple of half turns ,return zero
                    try {
                        // Only whether intValueExact throws matters here. A quotient by b_2.b that
                        // is integral at 10 places returns zero, and the int itself is discarded.
                        arguments[0].divide(b_2.b, 10, roundingMode).intValueExact();
                        return BigDecimal.ZERO;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return BigDecimal.valueOf(Math.sin(arguments[0].doubleValue()));
            }
        };

        a.a.a.a.a_2 coshOp = new a.a.a.a.a_2("cosh") {
            @Override
            public BigDecimal a(final BigDecimal[] arguments) {
                // The hyperbolic functions take plain numbers, not angles, so the mode does not
                // change their input.
                return BigDecimal.valueOf(Math.cosh(arguments[0].doubleValue()));
            }
        };

        // Op to replace "tanh"
        a.a.a.a.a_2 tanhOp = new a.a.a.a.a_2("tanh") {
            @Override
            public BigDecimal a(final BigDecimal[] arguments) {
                return BigDecimal.valueOf(Math.tanh(arguments[0].doubleValue()));
            }
        };

        // Op to replace "sinh"
        a.a.a.a.a_2 sinhOp = new a.a.a.a.a_2("sinh") {
            @Override
            public BigDecimal a(final BigDecimal[] arguments) {
                return BigDecimal.valueOf(Math.sinh(arguments[0].doubleValue()));
            }
        };

        // Op to replace "asin"
        a.a.a.a.a_2 asinOp = new a.a.a.a.a_2("asin") {
            @Override
            public BigDecimal a(final BigDecimal... arguments) {
                if (isDegreeModeFinal) {
                    // compareTo ignores scale, so 1.00 also maps to exactly 90.
                    if (arguments[0].compareTo(BigDecimal.ONE) == 0) {
                        return new BigDecimal(90);
                    } else if (arguments[0].compareTo(BigDecimal.ONE.negate()) == 0) {
                        return new BigDecimal(-90);
                    }
                }
                // Outside -1 to 1, Math.asin returns NaN, and BigDecimal.valueOf(NaN) throws
                // NumberFormatException.
                BigDecimal angle = BigDecimal.valueOf(Math.asin(arguments[0].doubleValue()));
                if (isDegreeModeFinal) {
                    // toDegrees carries the 50-place scale of its ratio into the result.
                    return toDegrees(angle);
                }
                return angle;
            }
        };

        // Op to replace "acos"
        a.a.a.a.a_2 acosOp = new a.a.a.a.a_2("acos") {
            @Override
            public BigDecimal a(final BigDecimal... arguments) {
                if (isDegreeModeFinal) {
                    // Arguments 0 and -1 return exact 90 and 180; 1 goes through Math.acos, which
                    // gives 0.
                    if (arguments[0].compareTo(BigDecimal.ZERO) == 0) {
                        return new BigDecimal(90);
                    } else if (arguments[0].compareTo(BigDecimal.ONE.negate()) == 0) {
                        return new BigDecimal(180);
                    }
                }
                BigDecimal angle = BigDecimal.valueOf(Math.acos(arguments[0].doubleValue()));
                if (isDegreeModeFinal) {
                    return toDegrees(angle);
                }
                return angle;
            }
        };

        // Op to replace "atan"
        a.a.a.a.a_2 atanOp = new a.a.a.a.a_2("atan") {
            @Override
            public BigDecimal a(final BigDecimal... arguments) {
                if (isDegreeModeFinal) {
                    // Only 1 and -1 are shortcut; Math.atan accepts any argument, so there is no
                    // NaN case here.
                    if (arguments[0].compareTo(BigDecimal.ONE) == 0) {
                        return new BigDecimal(45);
                    } else if (arguments[0].compareTo(BigDecimal.ONE.negate()) == 0) {
                        return new BigDecimal(-45);
                    }
                }
                BigDecimal angle = BigDecimal.valueOf(Math.atan(arguments[0].doubleValue()));
                if (isDegreeModeFinal) {
                    return toDegrees(angle);
                }
                return angle;
            }
        };

        // Op to replace "nCr"
        a.a.a.a.a_2 nCrOp = new a.a.a.a.a_2("nCr", 2) {
            @Override
            public BigDecimal a(final BigDecimal... arguments) {
                // intValue truncates, so 5.9 and 2.7 are evaluated as 5 choose 2 = 10, and the
                // double result may be inexact beyond 2^53.
                int n = arguments[0].intValue();
                int r = arguments[1].intValue();
                return BigDecimal.valueOf(org.apache.commons.math3.util.CombinatoricsUtils.binomialCoefficientDouble(n, r));
            }
        };
        // Op to replace nPr
        a.a.a.a.a_2 nPrOp = new a.a.a.a.a_2("nPr", 2) {
            @Override
            public BigDecimal a(final BigDecimal... arguments) {
                int n = arguments[0].intValue();
                int r = arguments[1].intValue();
                // Rejects r larger than n after both are truncated to int.
                if (n-r<0) {
                    throw new IllegalArgumentException("Not valid");
                }
                BigInteger p = BigInteger.ONE;
                // Builds the exact falling product n(n-1)...(n-r+1) in BigInteger. For example, 5
                // and 2 give 5 × 4 = 20, and an r of zero or less leaves 1.
                for (int i = 0; i < r; i++) {
                    p = p.multiply(BigInteger.valueOf(n));
                    n = n - 1;
                }
                return new BigDecimal(p);
            }
        };
        // Op to replace !
        a.a.a.b.a_2 factorialOp = new a.a.a.b.a_2("!", 1, true, 10001) {
            @Override
            public BigDecimal a(final BigDecimal... arguments) {
                // intValue truncates, so 4.7 gives 4! = 24, and anything above 999 is evaluated as
                // 999!.
                int n = arguments[0].intValue();
                if (n > 999) {
                    n = 999;
                }
                // Above 170! the double overflows to infinity, and BigDecimal.valueOf then throws
                // NumberFormatException.
                return BigDecimal.valueOf(org.apache.commons.math3.util.CombinatoricsUtils.factorialDouble(n));
            }
        };

        // Op "n Root x n=arguments[0] ,x=arguments[1] "
        a.a.a.b.a_2 rootOp = new a.a.a.b.a_2("##", 2, true,10000) {
            @Override
            public BigDecimal a(final BigDecimal... arguments) {
                // The full value is compared, so a slightly negative x such as -0.5 is rejected too.
                if (arguments[1].compareTo(BigDecimal.ZERO) < 0) {
                    throw new IllegalArgumentException("Negative number not allowed");
                }
                // Computed in double as x to the power 1/n; for example, n = 2 and x = 9 give
                // 9^0.5 = 3.0.
                double root = 1D / arguments[0].doubleValue();
                double x = arguments[1].doubleValue();
                double eval = Math.pow(x, root);

                return BigDecimal.valueOf(eval);
            }
        };

        // Op "sqrt(x)" where x=arguments[1]
        a.a.a.b.a_2 sqrtOp = new a.a.a.b.a_2("###", 2, false, 10000) {
            @Override
            public BigDecimal a(final BigDecimal... arguments) {
                // Only the second argument is read; the first plays no part in the result.
                if (arguments[1].compareTo(BigDecimal.ZERO) < 0) {
                    throw new IllegalArgumentException("Negative number not allowed");
                }
                double x = arguments[1].doubleValue();
                double eval = Math.sqrt(x);

                return BigDecimal.valueOf(eval);

            }
        };

        // Op to replace ^
        a.a.a.b.a_2 powerOp = new a.a.a.b.a_2("^", 2, false, 10000) {
            @Override
            public BigDecimal a(final BigDecimal... arguments) {
                BigDecimal digit;
                try {
                    int index = arguments[1].intValueExact();
                    // An integer exponent below 1000 uses the exact BigDecimal.pow. Negative
                    // integers make pow throw an ArithmeticException and drop to the double path,
                    // and so does an exponent of 1000 or more.
                    if (index<1000) {
                        // Exact for integers 0 to 999: 1.1 to the 2 gives 1.21 with scale 2, and 0
                        // gives 1.
                        digit = arguments[0].pow(index);
                    } else {
                        // Throw exception
                        throw new ArithmeticException();
                    }
                } catch (ArithmeticException e) {
                    try {
                        // Non-integer, negative or large exponents lose precision to double. A
                        // BigDecimal.valueOf of NaN or Infinity throws, and that is rethrown as a
                        // RuntimeException.
                        digit = BigDecimal.valueOf(Math.pow(arguments[0].doubleValue(),arguments[1].doubleValue()));
                    } catch (Exception e1) {
                        throw new RuntimeException();
                    }
                }
                return digit;
            }
        };

        // Create an expression with the custom functions and operators
        return new d_2(expressionString)
                .a(cosOp)
                .a(sinOp)
                .a(tanOp)
                .a(sinhOp)
                .a(coshOp)
                .a(tanhOp)
                .a(asinOp)
                .a(acosOp)
                .a(atanOp)
                .a(nCrOp)
                .a(nPrOp)
                .a(powerOp)
                .a(factorialOp)
                .a(rootOp)
                .a(sqrtOp)
                .a("\u03c0").a()
                .a("\u03c0", b_2.b)
                .a();
    }

    /**
     * Multiplies by b_2.b / 180, with the quotient rounded HALF_UP at b_2.b's own scale because
     * the two-argument divide keeps the dividend's scale; 90 becomes 90 times that ratio.
     */
    public static BigDecimal toRadians (BigDecimal value) {
        // Simply shrink half turns to pi
        return value.multiply(b_2.b.divide(halfTurn,roundingMode));
    }

    /**
     * Inverse of toRadians: multiplies by 180 / b_2.b, computed at halfTurn's scale of 50.
     */
    public static BigDecimal toDegrees(BigDecimal value) {
        return value.multiply(halfTurn.divide(b_2.b,roundingMode));
    }

}
