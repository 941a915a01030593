/*
 * Keeps the settings both axes share; setTextSize stores the size as given, where MPAndroidChart
 * converts it from dp to pixels.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** Stand-in: what both axes keep. */
public class AxisBase {
    boolean mEnabled = true;
    boolean mDrawGridLines = true;
    float mTextSize = 10f;
    int mTextColor = Color.BLACK;
    Float mAxisMinValue;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    /** Grid lines are drawn plain. */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setAxisMinValue(float min) {
        mAxisMinValue = min;
    }

    public float getAxisMinValue(float dataMin) {
        return mAxisMinValue == null ? dataMin : mAxisMinValue;
    }

    public float getTextSize() {
        return mTextSize;
    }
}
