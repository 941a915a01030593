/*
 * Wraps a context's display metrics for screen size and dip conversion, and looks up the system
 * status bar dimension.
 */
package com.pelriza.hband.Util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size, status bar height and dip conversion, all in pixels of the given context.
 */
public class ScreenConfig {
    private Context mContext;
    private DisplayMetrics mMetrics;

    public ScreenConfig(Context context) {
        mContext = context;
        mMetrics = context.getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return mMetrics.widthPixels;
    }

    public int getScreenHeight() {
        return mMetrics.heightPixels;
    }

    public int getStatusBarHeight() {
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform has no such dimension, since getIdentifier then returns 0.
        return resourceId > 0 ? mContext.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public int DipToPixel(int dip) {
        // Adding 0.5 rounds to the nearest pixel: 3 dip at density 1.5 is 4.5 + 0.5, giving 5.
        return (int) (dip * mMetrics.density + 0.5f);
    }
}
