// Stand-in for MPAndroidChart 2.1's ViewPortHandler (the library is not served): the chart's size.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {

    private float mChartWidth;
    private float mChartHeight;

    public void setChartDimens(float width, float height) {
        // Stores only; the library also resets its content rectangle.
        mChartWidth = width;
        mChartHeight = height;
    }

    public float getChartWidth() {
        return mChartWidth;
    }

    public float getChartHeight() {
        return mChartHeight;
    }
}
