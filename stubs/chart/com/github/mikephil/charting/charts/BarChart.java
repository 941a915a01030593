package com.github.mikephil.charting.charts;

import android.content.Context;
import android.view.View;

/** Stand-in: a type the screens declare and never show. */
public class BarChart extends View {
    /**
     * This view draws nothing; the library's BarChart is a full chart.
     */
    public BarChart(Context context) {
        super(context);
    }
}
