package com.jalnotia.calculator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.threeten.bp.LocalDateTime;

import calc.math.number.exact.rational.RationalNumber;
import util.ShapeSolver;
import util.TimeZoneRegistry;
import util.UnitConversions;

/** The geometry solver, the clocks' offset text and the converter's exact factors. */
public class CoreUtilTest {

    @Test
    public void cylinderFromRadiusAndHeight() {
        assertArrayEquals(new String[]{"1", "2", "6.283185307179586", "18.84955592153876", "12.566370614359172", "6.283185307179586"},
                ShapeSolver.solveCylinder("1", "2", "", "", "", ""));
    }

    @Test
    public void zoneOffsetText() {
        LocalDateTime winter = LocalDateTime.of(2024, 1, 15, 12, 0), summer = LocalDateTime.of(2024, 7, 15, 12, 0);
        assertEquals("+05:30", TimeZoneRegistry.formatWith("Asia/Kolkata", winter));
        assertEquals("+01:00", TimeZoneRegistry.formatWith("Europe/Berlin", winter));
        assertEquals("+02:00", TimeZoneRegistry.formatWith("Europe/Berlin", summer));
        assertEquals("Z", TimeZoneRegistry.formatWith("UTC", winter));
    }

    @Test
    public void exactConversionFactors() {
        RationalNumber one = new RationalNumber(1);
        assertEquals("80467/50", UnitConversions.LengthConversions.mi(one).toString()); // 1609.34 m
        assertEquals("5/2", UnitConversions.LengthConversions.cm(new RationalNumber(250)).toString());
        assertEquals("1/1000000", UnitConversions.MassConversions.tFromG(one).toString());
        assertEquals("6241509744512000000/1", UnitConversions.EnergyConversions.ev(one).toString());
        assertEquals("3000000000000/1", UnitConversions.DataSizeConversions.bytesFromTerabytes(new RationalNumber(3)).toString());
    }
}
