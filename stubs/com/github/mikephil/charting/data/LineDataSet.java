// Stand-in for MPAndroidChart 2.1's LineDataSet (the library is not served): one labelled line of
// entries and the style this app gives it.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Keeps the entry list, label and each style value exactly as given; a null entry list counts as
 * zero entries.
 */
public class LineDataSet {

    private final List<Entry> mYVals;
    private final String mLabel;
    private int mColor;
    private int mCircleColor;
    private int mCircleColorHole;
    private int mValueTextColor;
    private float mValueTextSize;
    private float mLineWidth;

    public LineDataSet(List<Entry> yVals, String label) {
        mYVals = yVals;
        mLabel = label;
    }

    public List<Entry> getYVals() {
        return mYVals;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getEntryCount() {
        return mYVals == null ? 0 : mYVals.size();
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public void setCircleColorHole(int color) {
        mCircleColorHole = color;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }
}
