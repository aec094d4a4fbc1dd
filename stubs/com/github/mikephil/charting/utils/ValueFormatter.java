// Stand-in for MPAndroidChart 2.1's ValueFormatter (the library is not served).
package com.github.mikephil.charting.utils;

public interface ValueFormatter {

    String getFormattedValue(float value);
}
