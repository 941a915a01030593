/*
 * Holds the x labels and the data sets; setValueTextColor reaches each set through a cast to
 * LineDataSet, not through the interface as MPAndroidChart does.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** Stand-in: the x labels and the data sets of a line chart. */
public class LineData {
    private List<String> mXVals;
    private final List<ILineDataSet> mDataSets;

    public LineData(List<String> xVals, List<ILineDataSet> dataSets) {
        mXVals = xVals;
        mDataSets = dataSets;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public void setXVals(List<String> xVals) {
        mXVals = xVals;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public ILineDataSet getDataSetByIndex(int index) {
        return (index < 0 || index >= mDataSets.size()) ? null : mDataSets.get(index);
    }

    public List<ILineDataSet> getDataSets() {
        return mDataSets;
    }

    public void setValueTextColor(int color) {
        for (ILineDataSet set : mDataSets) {
            ((LineDataSet) set).setValueTextColor(color);
        }
    }
}
