package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

/** Stand-in: what a renderer reads of a line data set. */
public interface ILineDataSet {
    float getCircleRadius();

    boolean isHighlightEnabled();

    YAxis.AxisDependency getAxisDependency();

    Entry getEntryForIndex(int index);
}
