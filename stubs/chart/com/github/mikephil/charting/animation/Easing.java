package com.github.mikephil.charting.animation;

/** Stand-in for the chart library's easing options (see stubs/README in the project README). */
public class Easing {
    /**
     * Only one option here; the library's enum has many more.
     */
    public enum EasingOption { EaseInOutQuart }
}
