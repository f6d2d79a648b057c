// Stand-in for MPAndroidChart's Entry (the library is not on Maven Central): one value of a data set.
package com.github.mikephil.charting.data;

public class Entry {

    private final float val;

    public Entry(float val, int xIndex) {
        // xIndex is dropped; MPAndroidChart keeps it.
        this.val = val;
    }

    public float getVal() {
        return val;
    }
}
