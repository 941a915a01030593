/*
 * Draws each data set as straight segments between consecutive entries, then its circles in a
 * second pass, with every value scaled by the animator's y phase. Segments are drawn for every
 * entry, while circles are drawn only within the content area's x bounds. Unlike MPAndroidChart,
 * there is no fill, cubic curve, highlight or value text.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Stand-in: draws each data set of the chart as a plain line with its circles. */
public class LineChartRenderer {
    protected LineChart mChart;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
    }

    public void drawData(Canvas c) {
        Transformer trans = mChart.getTransformer(null);
        for (ILineDataSet iset : mChart.getLineData().getDataSets()) {
            LineDataSet set = (LineDataSet) iset;
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(set.mLineWidth * mChart.getResources().getDisplayMetrics().density);
            mRenderPaint.setColor(set.mColor);
            float[] prev = null;
            for (Entry e : set.getYVals()) {
                float[] pt = new float[]{e.getXIndex(), e.getVal() * mAnimator.getPhaseY()};
                trans.pointValuesToPixel(pt);
                if (prev != null) {
                    c.drawLine(prev[0], prev[1], pt[0], pt[1], mRenderPaint);
                }
                prev = pt;
            }
        }
    }

    public void drawExtras(Canvas c) {
        Transformer trans = mChart.getTransformer(null);
        float density = mChart.getResources().getDisplayMetrics().density;
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (ILineDataSet iset : mChart.getLineData().getDataSets()) {
            LineDataSet set = (LineDataSet) iset;
            if (!set.mDrawCircles) {
                continue;
            }
            mRenderPaint.setColor(set.mCircleColor);
            for (Entry e : set.getYVals()) {
                float[] pt = new float[]{e.getXIndex(), e.getVal() * mAnimator.getPhaseY()};
                trans.pointValuesToPixel(pt);
                if (mViewPortHandler.isInBoundsLeft(pt[0]) && mViewPortHandler.isInBoundsRight(pt[0])) {
                    c.drawCircle(pt[0], pt[1], set.mCircleRadius * density, mRenderPaint);
                }
            }
        }
    }
}
