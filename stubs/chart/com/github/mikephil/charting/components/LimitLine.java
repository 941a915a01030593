/*
 * Holds a limit line's value, label and paint settings for YAxis.drawLimitLines; the width is used
 * as raw pixels, where MPAndroidChart converts it from dp.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;

/** Stand-in: a labelled horizontal line at a value of the left axis. */
public class LimitLine {
    public enum LimitLabelPosition { RIGHT_TOP }

    final float mLimit;
    final String mLabel;
    float mLineWidth = 2f;
    int mLineColor = Color.RED;
    int mTextColor = Color.BLACK;
    float mTextSize = 10f;
    Typeface mTypeface;
    DashPathEffect mDashPathEffect;

    public LimitLine(float limit, String label) {
        mLimit = limit;
        mLabel = label;
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }

    /** The label always stands above the line at the right. */
    public void setLabelPosition(LimitLabelPosition position) {
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setTypeface(Typeface typeface) {
        mTypeface = typeface;
    }
}
