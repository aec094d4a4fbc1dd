// Stand-in for MPAndroidChart 2.1's LineData (the library is not served): the x labels and the
// lines of one chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.List;

public class LineData {

    private final String[] mXVals;
    private final List<LineDataSet> mDataSets;
    private ValueFormatter mValueFormatter;

    public LineData(String[] xVals, List<LineDataSet> dataSets) {
        mXVals = xVals;
        mDataSets = dataSets;
    }

    public String[] getXVals() {
        return mXVals;
    }

    public List<LineDataSet> getDataSets() {
        return mDataSets;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        // Kept here only; the library's version hands the formatter to every data set and ignores
        // null.
        mValueFormatter = formatter;
    }

    /** The number of entries over all data sets. */
    public int getYValCount() {
        int count = 0;
        for (LineDataSet dataSet : mDataSets) {
            count += dataSet.getEntryCount();
        }
        return count;
    }
}
