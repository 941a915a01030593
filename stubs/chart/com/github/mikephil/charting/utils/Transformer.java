/*
 * Maps values linearly into the content rectangle, and prepare widens each range to at least 1;
 * MPAndroidChart uses matrices instead.
 */
package com.github.mikephil.charting.utils;

/** Stand-in: maps (x index, value) pairs to pixels of the content area and back. */
public class Transformer {
    private final ViewPortHandler mViewPortHandler;
    float mXMin, mXMax, mYMin, mYMax;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void prepare(float xMin, float xMax, float yMin, float yMax) {
        mXMin = xMin;
        mXMax = Math.max(xMax, xMin + 1f);
        mYMin = yMin;
        mYMax = Math.max(yMax, yMin + 1f);
    }

    public void pointValuesToPixel(float[] pts) {
        android.graphics.RectF r = mViewPortHandler.mContentRect;
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = r.left + (pts[i] - mXMin) * r.width() / (mXMax - mXMin);
            pts[i + 1] = r.bottom - (pts[i + 1] - mYMin) * r.height() / (mYMax - mYMin);
        }
    }

    public float pixelToXValue(float x) {
        android.graphics.RectF r = mViewPortHandler.mContentRect;
        return mXMin + (x - r.left) * (mXMax - mXMin) / r.width();
    }
}
