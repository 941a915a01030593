package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** Stand-in: the area of the view that the values are drawn in. */
public class ViewPortHandler {
    final RectF mContentRect = new RectF();

    public RectF getContentRect() {
        return mContentRect;
    }

    public boolean isInBoundsLeft(float x) {
        return x >= mContentRect.left - 1f;
    }

    public boolean isInBoundsRight(float x) {
        return x <= mContentRect.right + 1f;
    }

    public boolean isInBoundsY(float y) {
        return y >= mContentRect.top - 1f && y <= mContentRect.bottom + 1f;
    }
}
