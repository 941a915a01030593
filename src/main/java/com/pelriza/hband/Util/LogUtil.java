/*
 * Gives Log-style entry points e, w, i, d and v, each with a Context or a tag overload, which
 * other classes call for tracing.
 */
package com.pelriza.hband.Util;

import android.content.Context;

// Logging is disabled; every method is a no-op.
public class LogUtil {

    /**
     * Callers still evaluate their arguments, so string concatenations such as those in
     * SKBSettingsDatabase.updateProfile run even though nothing is written.
     */
    public static final void e(Context context, String msg) {
    }

    public static final void e(String TAG, String msg) {
    }

    public static final void w(Context context, String msg) {
    }

    public static final void w(String TAG, String msg) {
    }

    public static final void i(Context context, String msg) {
    }

    public static final void i(String TAG, String msg) {
    }

    public static final void d(Context context, String msg) {
    }

    public static final void d(String TAG, String msg) {
    }

    public static final void v(Context context, String msg) {
    }

    public static final void v(String TAG, String msg) {
    }
}
