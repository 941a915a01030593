/*
 * Draws a bitmap marker at each highlighted point of a LineChart, on top of what the base renderer
 * already draws. drawExtras first scales one image per data set to six times that set's circle
 * radius. It then walks the chart's highlights, converts each highlighted entry to pixels through
 * the axis transformer, and draws the matching image centred on that point. Images are chosen by
 * data-set position: index 0 gets the first constructor bitmap, index 1 the second, and every
 * later index the third.
 */
package com.pelriza.hband.Util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class ImageLineChartRender extends LineChartRenderer {

    /**
     * Unscaled source images; drawExtras builds scaled versions from them on every call instead of
     * changing these fields.
     */
    private final Bitmap mTotalSleepimage;
    private final Bitmap mLightSleepimage;
    private final Bitmap mDeepSleepimage;

    // LineChart 정보를 포함하는 lineChart
    private final LineChart lineChart;

    private ViewPortHandler viewPortHandler;

    public ImageLineChartRender(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler,
                                Bitmap totalsleep_image_src, Bitmap lightsleep_image_src, Bitmap deepsleep_image_src) {
        super(chart, animator, viewPortHandler);
        lineChart = chart;
        mTotalSleepimage = totalsleep_image_src;
        mLightSleepimage = lightsleep_image_src;
        mDeepSleepimage = deepsleep_image_src;
        this.viewPortHandler = viewPortHandler;
    }

    @Override
    public void drawExtras(Canvas c) {
        super.drawExtras(c);

        // Highlights come from the chart itself; null means nothing is selected, so no image is
        // drawn.
        Highlight[] indices = lineChart.getHighlighted();

        if (indices != null) {
            // The Y animation phase scales each value so markers follow the line as it animates
            // in, e.g. a value of 80 at phase 0.5 is placed at 40.
            float yPhase = mAnimator.getPhaseY();

            // [0] and [1] will hold the image x and y position coordinates.
            float[] pixelBuffer = new float[]{0, 0};

            LineData lineData = mChart.getLineData();

            List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();
            // Both arrays are indexed by data-set position, so a highlight's dataSetIndex selects
            // its image and offset directly.
            Bitmap[] scaledBitmaps = new Bitmap[dataSets.size()];
            float[] scaledBitmapOffsets = new float[dataSets.size()];

            for (int i = 0; i < dataSets.size(); i++) {
                // The circle radius is used to scale the image height/width.
                float imageRadius = dataSets.get(i).getCircleRadius() * 6;

                scaledBitmapOffsets[i] = imageRadius / 2;
                // The index alone picks the image, so the data sets must be added to the chart in
                // total, light, deep order.
                if (i == 0) {
                    scaledBitmaps[i] = scaleTotalSleepImage((int) imageRadius);
                } else if (i == 1) {
                    scaledBitmaps[i] = scaleLightSleepImage((int) imageRadius);
                }else {
                    scaledBitmaps[i] = scaleDeepSleepImage((int) imageRadius);
                }

            }

            for (int i = 0; i < indices.length; i++) {
                Highlight high = indices[i];

                int dataSetIndex = high.getDataSetIndex();

                ILineDataSet set = lineData.getDataSetByIndex(dataSetIndex);


                // Missing sets and sets with highlighting turned off get no marker, but the loop
                // goes on to the next highlight.
                if (set == null || !set.isHighlightEnabled()) {
                    continue;
                }

                Transformer trans = lineChart.getTransformer(set.getAxisDependency());

                int xIndex = high.getXIndex();

                // A negative x index ends the whole pass, not just this highlight.
                if (xIndex < 0) {
                    return;
                }

                Entry e = set.getEntryForIndex(xIndex);

                // The entry's x index is used as its x value; trans.pointValuesToPixel then
                // overwrites both slots in place with pixel coordinates.
                pixelBuffer[0] = e.getXIndex();
                pixelBuffer[1] = e.getVal() * yPhase;

                trans.pointValuesToPixel(pixelBuffer);

                // A point past the right edge stops drawing for all remaining highlights, while
                // points off the left edge or out of vertical range only skip themselves.
                if (!mViewPortHandler.isInBoundsRight(pixelBuffer[0])) {
                    return;
                }

                if (!mViewPortHandler.isInBoundsLeft(pixelBuffer[0]) || !mViewPortHandler.isInBoundsY(pixelBuffer[1])) {
                    continue;
                }

                // dataSetIndex must be below the data-set count, or the scaled-image arrays are
                // indexed out of range.
                c.drawBitmap(scaledBitmaps[dataSetIndex],
                        pixelBuffer[0] - scaledBitmapOffsets[dataSetIndex],
                        pixelBuffer[1] - scaledBitmapOffsets[dataSetIndex],
                        mRenderPaint);
            }
        }
    }

    /**
     * Produces a square image of the given side with filtering off; a side of 0, reached when the
     * circle radius is below 1/6, is rejected by createScaledBitmap.
     */
    private Bitmap scaleTotalSleepImage(int radius) {
        return Bitmap.createScaledBitmap(mTotalSleepimage, radius, radius, false);
    }

    private Bitmap scaleLightSleepImage(int radius) {
        return Bitmap.createScaledBitmap(mLightSleepimage, radius, radius, false);
    }

    private Bitmap scaleDeepSleepImage(int radius) {
        return Bitmap.createScaledBitmap(mDeepSleepimage, radius, radius, false);
    }
}
