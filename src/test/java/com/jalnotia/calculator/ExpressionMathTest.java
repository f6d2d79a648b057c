/*
 * Checks ExpressionMath.evaluateAngle on operator precedence, signed exponents, factorials,
 * permutations and trig in both angle modes. Each case compares either the raw BigDecimal or the
 * string that NumberFormatter.formatRounded makes of it.
 */
package com.jalnotia.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;

import org.junit.Test;

import util.ExpressionMath;
import util.NumberFormatter;

/** ExpressionMath's own operators and functions, as the Scientific calculator evaluates them. */
public class ExpressionMathTest {

    private static void assertValue(String expected, BigDecimal actual) {
        // compareTo ignores scale, so 120 and 120.00 count as equal here, where BigDecimal.equals
        // would not.
        assertEquals(0, new BigDecimal(expected).compareTo(actual));
    }

    private static String scientific(String expression, boolean degreeMode) {
        return NumberFormatter.formatRounded(ExpressionMath.evaluateAngle(expression, degreeMode), 15, 8);
    }

    @Test
    public void powersRootsFactorialAndPermutations() {
        // The power is taken before the unary minus: -(3^2).
        assertValue("-9", ExpressionMath.evaluateAngle("-3^2", true));
        assertValue("0.5", ExpressionMath.evaluateAngle("2^-1", true));
        assertEquals("3", scientific("(1###9)", true));
        assertEquals("3", scientific("3##27", true));
        assertValue("120", ExpressionMath.evaluateAngle("5!", true));
        // 170! is about 7.26E306, close to the top of the double range.
        assertTrue(ExpressionMath.evaluateAngle("170!", true).compareTo(new BigDecimal("7E306")) > 0);
        assertValue("20", ExpressionMath.evaluateAngle("nPr(5,2)", true));
        assertValue("1", ExpressionMath.evaluateAngle("1^1000", true));
    }

    @Test
    public void trigInDegreesAndRadians() {
        assertEquals("0.5", scientific("cos(60)", true));
        // Radian mode: this is the sine of 30 radians, not 30 degrees.
        assertEquals("-0.98803162", scientific("sin(30)", false));
        assertEquals("-1", scientific("cos(\u03c0)", false));
        assertValue("90", ExpressionMath.evaluateAngle("asin(1)", true));
        // hyperbolic functions take plain numbers in either mode
        assertEquals("1.17520119", scientific("sinh(1)", true));
        try {
            // tan(90) in degree mode must throw; fail() runs only if it returns.
            ExpressionMath.evaluateAngle("tan(90)", true);
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
