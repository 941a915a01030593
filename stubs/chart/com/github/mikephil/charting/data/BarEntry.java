package com.github.mikephil.charting.data;

/** Stand-in: a type the screens declare and never fill. */
public class BarEntry extends Entry {
    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
