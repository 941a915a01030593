/*
 * Stores the entries and drawing settings of one line in public fields that the renderer stub
 * reads directly. Of these, LineChartRenderer uses only the line colour and width, the circle
 * colour and radius, and the circle switch; fill, cubic, hole, highlight and value text are only
 * stored. The axis is always LEFT, where MPAndroidChart keeps a settable dependency.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** Stand-in: the entries of one line and how it is drawn. */
public class LineDataSet implements ILineDataSet {
    private List<Entry> mYVals;
    private String mLabel;
    public int mColor = Color.BLUE;
    public int mCircleColor = Color.BLUE;
    public int mHighLightColor = Color.GRAY;
    public int mFillColor = Color.BLUE;
    public int mValueTextColor = Color.BLACK;
    public float mLineWidth = 1f;
    public float mValueTextSize = 10f;
    public float mCircleRadius = 4f;
    public boolean mDrawCircles = true;
    public boolean mDrawCircleHole = true;
    public boolean mDrawFilled;
    public boolean mDrawCubic;
    public boolean mDrawHighlightIndicators = true;
    public boolean mHighlightEnabled = true;

    public LineDataSet(List<Entry> yVals, String label) {
        mYVals = yVals;
        mLabel = label;
    }

    public List<Entry> getYVals() {
        return mYVals;
    }

    public void setYVals(List<Entry> yVals) {
        mYVals = yVals;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public void setCircleRadius(float radius) {
        mCircleRadius = radius;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    public void setDrawFilled(boolean enabled) {
        mDrawFilled = enabled;
    }

    public void setDrawCubic(boolean enabled) {
        mDrawCubic = enabled;
    }

    public void setDrawHighlightIndicators(boolean enabled) {
        mDrawHighlightIndicators = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    @Override
    public float getCircleRadius() {
        return mCircleRadius;
    }

    @Override
    public boolean isHighlightEnabled() {
        return mHighlightEnabled;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return YAxis.AxisDependency.LEFT;
    }

    /** The entries stand at the positions of their x indexes. */
    @Override
    public Entry getEntryForIndex(int index) {
        return mYVals.get(index);
    }
}
