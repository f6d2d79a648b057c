/*
 * Pins how the util.NumberFormatter helpers write numbers: strings are truncated or rounded,
 * BigDecimals are rounded half-up and switch to exponent form when very small or large, doubles
 * become plain strings, and open brackets are closed.
 */
package com.jalnotia.calculator;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;

import util.NumberFormatter;

/** How the calculators round and write their results. */
public class NumberFormatterTest {

    @Test
    public void roundStringTruncatesPlainAndRoundsMantissa() {
        // "1.289" at 2 places is cut to 1.28, not rounded to 1.29, while the exponent form below
        // is rounded, 1.23556 becoming 1.24.
        assertEquals("1.28", NumberFormatter.roundString("1.289", 2));
        assertEquals("2.5", NumberFormatter.roundString("2.50", 5));
        assertEquals("1.24E10", NumberFormatter.roundString("1.23556E10", 2));
    }

    @Test
    public void formatRoundedRoundsHalfUpAndSwitchesToExponent() {
        // Half-up gives 0.13 where half-even would give 0.12.
        assertEquals("0.13", NumberFormatter.formatRounded(new BigDecimal("0.125"), 15, 2));
        assertEquals("-2.5", NumberFormatter.formatRounded(new BigDecimal("-2.50"), 15, 8));
        assertEquals("1.23E-5", NumberFormatter.formatRounded(new BigDecimal("0.0000123"), 15, 2));
        assertEquals("1E20", NumberFormatter.formatRounded(new BigDecimal("1E20"), 15, 8));
        assertEquals("0", NumberFormatter.formatRounded(BigDecimal.ZERO, 15, 8));
    }

    @Test
    public void plainStringsFromDoubles() {
        assertEquals("1500", NumberFormatter.toPlainString(1500.0));
        assertEquals("-0.001", NumberFormatter.toPlainString(-1.0E-3));
        assertEquals("1.5E12", NumberFormatter.toPlainString(1.5E12));
        assertEquals("3.14", NumberFormatter.toFixedString(3.14159, 2));
        assertEquals("INVALID", NumberFormatter.toFixedString(Double.NaN, 2));
    }

    @Test
    public void expressionsGetTheirBracketsClosed() {
        // Two open brackets get two closing ones appended; an extra closing bracket is left as it
        // is.
        assertEquals("(1+(2))", NumberFormatter.closeParentheses("(1+(2"));
        assertEquals("1)", NumberFormatter.closeParentheses("1)"));
    }
}
