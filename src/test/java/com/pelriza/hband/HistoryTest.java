package com.pelriza.hband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.pelriza.hband.Health.SKBSleepActivity;
import com.pelriza.hband.Health.SKBStepsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import handset.Handset;

/** Steps and sleep history: the charts of the synced records, and a tapped point's values. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /** Taps the chart on the point of data set 0 whose value is given; returns its x index. */
    private static int tap(LineChart chart, float value) {
        // Only data set 0 is searched, and values are compared exactly. The value passed in has to
        // be computed the way the stored float was.
        for (Entry e : ((LineDataSet) chart.getData().getDataSetByIndex(0)).getYVals()) {
            if (e.getVal() == value) {
                // The view moves to the point first, so its pixel position is on screen when the
                // touch lands.
                chart.moveViewToX(e.getXIndex());
                float[] pt = {e.getXIndex(), e.getVal()};
                // Converts pt in place, from chart values to pixels.
                chart.getTransformer(null).pointValuesToPixel(pt);
                touch(chart, pt[0], pt[1]);
                return e.getXIndex();
            }
        }
        // Fails the test when no point holds the value, rather than tapping nowhere.
        throw new AssertionError("no point of value " + value);
    }

    /** A finger put down on the chart at the given pixel and lifted. */
    private static void touch(LineChart chart, float x, float y) {
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up 50 ms after down, at the same pixel, so the chart reads a tap and not a drag.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String text(Handset h, int id) {
        return ((TextView) h.top().findViewById(id)).getText().toString();
    }

    /** Opens a history screen from the main screen and waits until its chart is built. */
    private static Handset history(int button, Class<? extends Activity> screen) throws Exception {
        Handset h = Phone.synced();
        h.top().findViewById(button).performClick();
        assertTrue(h.runUntil(screen, 1000));
        // Gives the history screen 2500 ms to build its chart before anything is tapped.
        h.run(2500);
        return h;
    }

    @Test
    public void stepsChartShowsTheDaysAndATappedDay() throws Exception {
        Handset h = history(R.id.activityBtn, SKBStepsActivity.class);
        LineChart chart = h.top().findViewById(R.id.StepsLinechart);
        tap(chart, 10342);
        assertEquals("10,342 steps", text(h, R.id.activity_step_value));

        h.top().findViewById(R.id.healthWeek).performClick();
        // The week view shows an average, marked by the "steps(avg)" suffix.
        assertTrue(text(h, R.id.activity_step_value).endsWith("steps(avg)"));
    }

    @Test
    public void sleepChartShowsTheNightsAndATappedNight() throws Exception {
        Handset h = history(R.id.sleepBtn, SKBSleepActivity.class);
        LineChart chart = h.top().findViewById(R.id.SleepLinechart);
        // A tap beside the points keeps the newest night marked.
        int newest = ((LineDataSet) chart.getData().getDataSetByIndex(0)).getYVals().size() - 1;
        // The pixel (0, 0) lies beside the points.
        touch(chart, 0, 0);
        assertEquals(newest, chart.getHighlighted()[0].getXIndex());
        // 7 + 25/60 is computed in float, as the chart's value for a night of 7 h 25 min.
        tap(chart, 7 + (float) 25 / 60);
        assertEquals("7 h 25 min", text(h, R.id.totalSleep));
        assertEquals(3, chart.getHighlighted().length);
    }
}
