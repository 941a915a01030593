package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/** Stand-in: the x axis labels, drawn below the chart. */
public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    float mXOffset;
    float mYOffset;

    public void setXOffset(float offset) {
        mXOffset = offset;
    }

    public void setYOffset(float offset) {
        mYOffset = offset;
    }

    public float getYOffset() {
        return mYOffset;
    }

    /** Draws the label of each x index in view under the content area. */
    public void drawLabels(Canvas c, List<String> labels, Transformer trans, ViewPortHandler viewPort, float density) {
        if (!mEnabled || labels == null) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mTextColor);
        paint.setTextSize(mTextSize * density);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < labels.size(); i++) {
            float[] pt = new float[]{i, 0};
            trans.pointValuesToPixel(pt);
            if (viewPort.isInBoundsLeft(pt[0]) && viewPort.isInBoundsRight(pt[0])) {
                c.drawText(labels.get(i), pt[0], viewPort.getContentRect().bottom + (mTextSize + mYOffset) * density, paint);
            }
        }
    }

    /** Labels are always below the chart. */
    public void setPosition(XAxisPosition position) {
    }

    /** Labels are always kept inside the view. */
    public void setAvoidFirstLastClipping(boolean enabled) {
    }
}
