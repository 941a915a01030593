package com.pelriza.hband.Util;

import android.content.Context;

/**
 * Converts the pixel sizes of the design (a 1080 x 1920 screen) to dp of this screen.
 */
public class FontConverter {

    public static int pxToDp(Context context, int px) {
        // Truncates: at density 3.0, 50 px gives 16 dp.
        return (int) (px / context.getResources().getDisplayMetrics().density);
    }
}
