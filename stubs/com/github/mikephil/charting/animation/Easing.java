// Stand-in for MPAndroidChart's Easing (the library is not on Maven Central): names the easing of a
// chart animation; the stand-in chart draws at once, so the option is only passed along.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuart
    }
}
