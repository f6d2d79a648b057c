// Stand-in for MPAndroidChart's Legend (the library is not on Maven Central): the stand-in chart
// draws no legend, so the setting is taken and dropped.
package com.github.mikephil.charting.components;

public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
