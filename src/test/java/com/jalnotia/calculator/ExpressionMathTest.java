package com.jalnotia.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.junit.Test;

import util.ExpressionMath;
import util.NumberFormatter;

/** The strings the Simple and Scientific calculators build, as they evaluate them. */
public class ExpressionMathTest {

    private static void assertValue(String expected, BigDecimal actual) {
        assertEquals(0, new BigDecimal(expected).compareTo(actual));
    }

    private static String scientific(String expression, boolean degreeMode) {
        return NumberFormatter.formatRounded(ExpressionMath.evaluateAngle(expression, degreeMode), 15, 8);
    }

    @Test
    public void numbersSignsAndPrecedence() {
        assertValue("2000", ExpressionMath.evaluate("2E3"));
        assertValue("0.003", ExpressionMath.evaluate("1.5E-3*2"));
        assertValue("100", ExpressionMath.evaluate("50/100*200"));
        assertValue("10", ExpressionMath.evaluate("-2+3*4"));
        assertValue("-9", ExpressionMath.evaluateAngle("-3^2", true));
        assertValue("0.5", ExpressionMath.evaluateAngle("2^-1", true));
    }

    @Test
    public void implicitProductsConstantsAndLogs() {
        assertValue("9", ExpressionMath.evaluate("(1+2)(3)"));
        assertValue("6", ExpressionMath.evaluateAngle("2(1###9)", true));
        assertEquals("6.28318531", scientific("2\u03c0", true));
        assertEquals("2", scientific("log10(100)", true));
        assertEquals("1", scientific("log(e)", true));
        assertEquals("1.64872127", scientific("(e^.5)", true));
    }

    @Test
    public void divisionKeepsHundredDecimalsAndRejectsZero() {
        BigDecimal third = ExpressionMath.evaluate("1/3");
        assertEquals("0." + "3".repeat(100), third.setScale(100, RoundingMode.HALF_UP).toPlainString());
        try {
            ExpressionMath.evaluate("1/0");
            fail();
        } catch (ArithmeticException e) {
            assertEquals("Division by zero!", e.getMessage());
        }
    }

    @Test
    public void rootsFactorialAndCombinations() {
        assertEquals("3", scientific("(1###9)", true));
        assertEquals("3", scientific("3##27", true));
        assertValue("120", ExpressionMath.evaluateAngle("5!", true));
        assertTrue(ExpressionMath.evaluateAngle("170!", true).compareTo(new BigDecimal("7E306")) > 0);
        assertValue("120", ExpressionMath.evaluateAngle("nCr(10,3)", true));
        assertValue("20", ExpressionMath.evaluateAngle("nPr(5,2)", true));
    }

    @Test
    public void trigInDegreesAndRadians() {
        assertValue("0.5", ExpressionMath.evaluateAngle("sin(30)", true));
        assertEquals("0.5", scientific("cos(60)", true));
        assertEquals("-0.98803162", scientific("sin(30)", false));
        assertEquals("-1", scientific("cos(\u03c0)", false));
        assertValue("90", ExpressionMath.evaluateAngle("asin(1)", true));
        try {
            ExpressionMath.evaluateAngle("tan(90)", true);
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
