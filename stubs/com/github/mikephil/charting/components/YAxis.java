// Stand-in for MPAndroidChart 2.1's YAxis (the library is not served): it keeps the settings this
// app makes.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis {

    private boolean mEnabled = true;
    private ValueFormatter mValueFormatter;
    private boolean mStartAtZero = true;
    private boolean mDrawAxisLine = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }
}
