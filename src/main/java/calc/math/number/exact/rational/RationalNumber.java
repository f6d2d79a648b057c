/*
 * Holds an exact fraction as a BigInteger numerator and denominator, reduced by their greatest
 * common divisor and with the sign carried on the numerator. Every public constructor funnels into
 * the private BigInteger one, which rejects a zero denominator and normalises, so each instance,
 * and each product made by the multiply methods, stays in lowest terms. A value leaves as a
 * BigDecimal only through bigDecimalValue, at a caller-chosen scale and rounding.
 */
package calc.math.number.exact.rational;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * An exact fraction, kept reduced with a positive denominator.
 */
public class RationalNumber {
    /**
     * Built through the long constructor, so it is 0/1.
     */
    public static final RationalNumber ZERO = new RationalNumber(0L);

    private final BigInteger numerator;
    private final BigInteger denominator;

    public RationalNumber(int numerator, int denominator) {
        this((long) numerator, (long) denominator);
    }

    public RationalNumber(long numerator, long denominator) {
        this(BigInteger.valueOf(numerator), BigInteger.valueOf(denominator));
    }

    public RationalNumber(long value) {
        this(value, 1L);
    }

    /**
     * Takes the decimal the double prints as, so 1609.34 is 160934/100, not its binary expansion.
     */
    public RationalNumber(double value) {
        this(BigDecimal.valueOf(value));
    }

    private RationalNumber(BigDecimal value) {
        // A positive scale means a fractional part: 1609.34 has unscaled value 160934 and scale 2,
        // giving 160934/100, which reduces to 80467/50. A zero or negative scale means a whole
        // number, and toBigIntegerExact turns 1E+3 into 1000 over 1.
        this(value.scale() > 0 ? value.unscaledValue() : value.toBigIntegerExact(),
                value.scale() > 0 ? BigInteger.TEN.pow(value.scale()) : BigInteger.ONE);
    }

    /**
     * Reduces with the gcd and flips its sign when the denominator is negative: 2/-4 has gcd 2,
     * negated to -2, giving -1/2. A zero numerator has gcd |d|, so 0/d always becomes 0/1.
     */
    private RationalNumber(BigInteger numerator, BigInteger denominator) {
        if (denominator.signum() == 0) {
            throw new ArithmeticException("Zero denominator");
        }
        BigInteger gcd = numerator.gcd(denominator);
        if (denominator.signum() < 0) {
            gcd = gcd.negate();
        }
        this.numerator = numerator.divide(gcd);
        this.denominator = denominator.divide(gcd);
    }

    public RationalNumber multiply(RationalNumber other) {
        return new RationalNumber(numerator.multiply(other.numerator), denominator.multiply(other.denominator));
    }

    public RationalNumber multiplyInt(int factor) {
        return multiplyLong(factor);
    }

    public RationalNumber multiplyLong(long factor) {
        return new RationalNumber(numerator.multiply(BigInteger.valueOf(factor)), denominator);
    }

    /**
     * The decimal value at the given scale, rounded with the given BigDecimal rounding mode.
     */
    public BigDecimal bigDecimalValue(int scale, int roundingMode) {
        // RoundingMode.valueOf throws IllegalArgumentException for an int that names no rounding
        // mode, and ROUND_UNNECESSARY throws ArithmeticException when the fraction does not end
        // within the scale.
        return new BigDecimal(numerator).divide(new BigDecimal(denominator), scale, RoundingMode.valueOf(roundingMode));
    }
}
