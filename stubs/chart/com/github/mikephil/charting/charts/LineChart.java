package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for the chart library's line chart, which no registry here serves: it keeps the data
 * the screens give it, shows a window of x indexes (dragged sideways with a finger), maps values to
 * pixels, draws plain lines with the x labels and the left axis' limit lines, lets its renderer
 * draw the extras, and reports taps on points to its listener.
 */
public class LineChart extends View {
    private final ChartAnimator mAnimator = new ChartAnimator();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Transformer mTransformer = new Transformer(mViewPortHandler);
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineChartRenderer mRenderer = new LineChartRenderer(this, mAnimator, mViewPortHandler);
    private OnChartValueSelectedListener mListener;
    private LineData mData;
    private Highlight[] mHighlighted;
    private String mDescription = "";
    private String mNoDataText = "No chart data available.";
    private String mNoDataTextDescription;
    private boolean mTouchEnabled = true, mDragEnabled = true, mHighlightPerTap = true;
    private boolean mScaleXEnabled, mScaleYEnabled, mPinchZoom, mDrawGridBackground, mDrawBorders, mDrawMarkerViews;
    private float mMinOffset = 15f, mExtraRightOffset;
    private float mVisibleMin = 1f, mVisibleMax = Float.MAX_VALUE;
    private float mLowestX;
    private float mDownX, mDownLowestX;
    private boolean mDragging;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mListener = listener;
    }

    /**
     * The description is kept but never drawn in this stub; the library's chart draws it on the
     * chart.
     */
    public void setDescription(String description) {
        mDescription = description;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    /**
     * Never drawn in this stub; the library's chart draws this line below the no-data text.
     */
    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /**
     * Kept but never read in this stub, so no pinch or scale gesture changes the window, unlike
     * the library's chart, where these flags let the user zoom along x, y or both.
     */
    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    /**
     * The grid background and the borders are never drawn in this stub, whatever these flags say;
     * the library's chart draws them when they are on.
     */
    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    /**
     * No marker view ever appears on a highlighted point in this stub; in the library this flag
     * lets a set marker view show there.
     */
    public void setDrawMarkerViews(boolean enabled) {
        mDrawMarkerViews = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTap = enabled;
    }

    public void setMinOffset(float minOffset) {
        mMinOffset = minOffset;
    }

    public void setExtraRightOffset(float offset) {
        mExtraRightOffset = offset;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    /**
     * The right axis is never drawn and never sets the value range in this stub; the library's
     * chart draws it with its own labels and scale.
     */
    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    /**
     * The legend is kept but never drawn in this stub; the library's chart draws it.
     */
    public Legend getLegend() {
        return mLegend;
    }

    public void setRenderer(LineChartRenderer renderer) {
        mRenderer = renderer;
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    /**
     * The axis argument is ignored: both axes share one transformer, scaled by the left axis'
     * range, where the library keeps one transformer for each axis.
     */
    public Transformer getTransformer(YAxis.AxisDependency which) {
        prepare();
        return mTransformer;
    }

    public LineData getData() {
        return mData;
    }

    public LineData getLineData() {
        return mData;
    }

    public void setData(LineData data) {
        mData = data;
        mHighlighted = null;
        invalidate();
    }

    public void clear() {
        mData = null;
        mHighlighted = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setVisibleXRangeMinimum(float range) {
        mVisibleMin = range;
    }

    public void setVisibleXRangeMaximum(float range) {
        mVisibleMax = range;
    }

    public void moveViewToX(float xIndex) {
        mLowestX = xIndex;
        invalidate();
    }

    /** The stand-in shows the values at once. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return mHighlighted;
    }

    /** Marks points without telling the listener. */
    public void highlightValues(Highlight[] highlights) {
        mHighlighted = highlights;
        invalidate();
    }

    public void highlightValue(int xIndex, int dataSetIndex) {
        highlightValues(new Highlight[]{new Highlight(xIndex, dataSetIndex)});
    }

    public float getXChartMin() {
        return mXAxis.getAxisMinValue(0f);
    }

    public float getXChartMax() {
        int count = (mData == null || mData.getXVals() == null) ? 1 : Math.max(mData.getXVals().size(), 1);
        return count - 1 - getXChartMin();
    }

    public float getYChartMin() {
        return mAxisLeft.getAxisMinValue(Math.min(0f, dataYBound(false)));
    }

    public float getYChartMax() {
        return mAxisLeft.getAxisMaxValue(dataYBound(true));
    }

    private float dataYBound(boolean max) {
        float bound = 0f;
        if (mData != null) {
            for (ILineDataSet set : mData.getDataSets()) {
                for (Entry e : ((LineDataSet) set).getYVals()) {
                    bound = max ? Math.max(bound, e.getVal()) : Math.min(bound, e.getVal());
                }
            }
        }
        return max ? bound * 1.1f : bound;
    }

    private float visibleRange() {
        float span = getXChartMax() - getXChartMin();
        return Math.max(Math.min(mVisibleMax, span), Math.min(mVisibleMin, span));
    }

    /** The window starts at the x index the screen moved to, kept inside the data. */
    private float lowestVisibleX() {
        return Math.max(getXChartMin(), Math.min(mLowestX, getXChartMax() - visibleRange()));
    }

    public int getLowestVisibleXIndex() {
        return (int) Math.ceil(lowestVisibleX());
    }

    public int getHighestVisibleXIndex() {
        return (int) Math.floor(lowestVisibleX() + visibleRange());
    }

    private void prepare() {
        float density = getResources().getDisplayMetrics().density;
        float offset = mMinOffset * density;
        float labels = (mXAxis.getTextSize() + mXAxis.getYOffset()) * density * 1.5f;
        mViewPortHandler.getContentRect().set(offset, offset, getWidth() - offset - mExtraRightOffset * density,
                getHeight() - offset - labels);
        mTransformer.prepare(lowestVisibleX(), lowestVisibleX() + visibleRange(), getYChartMin(), getYChartMax());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        if (mData == null) {
            mTextPaint.setColor(Color.DKGRAY);
            mTextPaint.setTextSize(14 * density);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        getTransformer(null);
        mAxisLeft.drawLimitLines(canvas, mTransformer, mViewPortHandler, density);
        canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        mRenderer.drawData(canvas);
        canvas.restore();
        mXAxis.drawLabels(canvas, mData.getXVals(), mTransformer, mViewPortHandler, density);
        mRenderer.drawExtras(canvas);
    }

    /**
     * A tap on a point selects it; a tap on nothing, or on the point already selected, clears the
     * selection. A sideways drag moves the window of x indexes.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        getTransformer(null);
        float slop = 8 * getResources().getDisplayMetrics().density;
        // Only drags and taps are handled in this stub; the library's chart also flings,
        // pinch-zooms and zooms on a double tap.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownLowestX = lowestVisibleX();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragEnabled && (mDragging || Math.abs(event.getX() - mDownX) > slop)) {
                    mDragging = true;
                    mLowestX = mDownLowestX - (mTransformer.pixelToXValue(event.getX()) - mTransformer.pixelToXValue(mDownX));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging && mHighlightPerTap) {
                    tap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    private void tap(float x, float y) {
        Highlight hit = null;
        Entry hitEntry = null;
        if (mViewPortHandler.isInBoundsLeft(x) && mViewPortHandler.isInBoundsRight(x)) {
            int xIndex = Math.round(mTransformer.pixelToXValue(x));
            float nearest = Float.MAX_VALUE;
            for (int i = 0; i < mData.getDataSetCount(); i++) {
                LineDataSet set = (LineDataSet) mData.getDataSetByIndex(i);
                for (Entry e : set.getYVals()) {
                    if (e.getXIndex() != xIndex || !set.isHighlightEnabled()) {
                        continue;
                    }
                    float[] pt = new float[]{e.getXIndex(), e.getVal()};
                    mTransformer.pointValuesToPixel(pt);
                    if (Math.abs(pt[1] - y) < nearest) {
                        nearest = Math.abs(pt[1] - y);
                        hit = new Highlight(xIndex, i);
                        hitEntry = e;
                    }
                }
            }
        }
        boolean same = hit != null && mHighlighted != null && mHighlighted.length == 1
                && mHighlighted[0].getXIndex() == hit.getXIndex() && mHighlighted[0].getDataSetIndex() == hit.getDataSetIndex();
        if (hit == null || same) {
            mHighlighted = null;
            invalidate();
            if (mListener != null) {
                mListener.onNothingSelected();
            }
        } else {
            mHighlighted = new Highlight[]{hit};
            invalidate();
            if (mListener != null) {
                mListener.onValueSelected(hitEntry, hit.getDataSetIndex(), hit);
            }
        }
    }
}
