/*
 * Checks that ShapeSolver.solveCylinder fills the empty fields from radius 1 and height 2; the
 * four results are 2π, 6π, 4π and 2π.
 */
package com.jalnotia.calculator;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import util.ShapeSolver;

/** The geometry solver. */
public class CoreUtilTest {

    @Test
    public void cylinderFromRadiusAndHeight() {
        assertArrayEquals(new String[]{"1", "2", "6.283185307179586", "18.84955592153876", "12.566370614359172", "6.283185307179586"},
                ShapeSolver.solveCylinder("1", "2", "", "", "", ""));
    }
}
