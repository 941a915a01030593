package com.github.mikephil.charting.animation;

/** Stand-in: the share of each value drawn while the chart animates in; the stand-in shows it whole. */
public class ChartAnimator {

    /**
     * Always 1 here; the library's value runs from 0 to 1 while animateY runs.
     */
    public float getPhaseY() {
        return 1f;
    }
}
