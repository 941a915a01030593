package com.github.mikephil.charting.components;

/** Stand-in: the chart draws no legend; the switch is kept. */
public class Legend {
    boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
