/*
 * Adds a settable maximum and limit lines to the axis settings; drawLimitLines strokes each line
 * across the content area with its label right-aligned above it. The zero-line, axis-line and
 * behind-data switches are only stored here, where MPAndroidChart draws by them.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/** Stand-in: the value range of the chart and its limit lines. */
public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    Float mAxisMaxValue;
    boolean mDrawZeroLine;
    boolean mDrawAxisLine = true;
    boolean mDrawLimitLinesBehindData;
    final List<LimitLine> mLimitLines = new ArrayList<LimitLine>();

    public void setAxisMaxValue(float max) {
        mAxisMaxValue = max;
    }

    public float getAxisMaxValue(float dataMax) {
        return mAxisMaxValue == null ? dataMax : mAxisMaxValue;
    }

    /** Draws each limit line across the content area with its label above it at the right. */
    public void drawLimitLines(Canvas c, Transformer trans, ViewPortHandler viewPort, float density) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (LimitLine line : mLimitLines) {
            float[] pt = new float[]{0, line.mLimit};
            trans.pointValuesToPixel(pt);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(line.mLineColor);
            paint.setStrokeWidth(line.mLineWidth);
            paint.setPathEffect(line.mDashPathEffect);
            c.drawLine(viewPort.getContentRect().left, pt[1], viewPort.getContentRect().right, pt[1], paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setPathEffect(null);
            paint.setColor(line.mTextColor);
            paint.setTextSize(line.mTextSize * density);
            paint.setTypeface(line.mTypeface);
            paint.setTextAlign(Paint.Align.RIGHT);
            c.drawText(line.mLabel, viewPort.getContentRect().right, pt[1] - 4 * density, paint);
        }
    }

    public void setDrawZeroLine(boolean enabled) {
        mDrawZeroLine = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public void setDrawLimitLinesBehindData(boolean enabled) {
        mDrawLimitLinesBehindData = enabled;
    }

    public void addLimitLine(LimitLine limitLine) {
        mLimitLines.add(limitLine);
    }
}
