// Stand-in for MPAndroidChart's PercentFormatter (the library is not on Maven Central): marks a pie's
// values as percentages; the stand-in chart draws no value texts.
package com.github.mikephil.charting.formatter;

public class PercentFormatter {
}
