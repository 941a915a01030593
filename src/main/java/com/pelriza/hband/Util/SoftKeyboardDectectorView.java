/*
 * Reports whether the soft keyboard is showing by comparing, on each resize of this view, the
 * bottom of the window's visible frame with the bottom of the display's size rectangle. The
 * difference is stored as the keyboard height, and the shown/hidden flag changes only on a
 * transition, at which point the matching registered listener is called.
 */
package com.pelriza.hband.Util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class SoftKeyboardDectectorView extends View {

    /**
     * Last reported state, so each listener fires once per transition rather than on every resize.
     */
    private boolean mShownKeyboard;
    private OnHiddenKeyboardListener onHiddenSoftKeyboard;
    private OnShownKeyboardListener mOnShownSoftKeyboard;
    private Context context;
    private int diffHeight;

    public SoftKeyboardDectectorView(Context context) {// This constructor is used to instantiate the view
        this(context, null);
        this.context = context;
    }

    public SoftKeyboardDectectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoftKeyboardDectectorView(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) // Override this method to detect if the keyboard is shown or hidden
    {
        // The view's context must be an Activity, or this cast throws ClassCastException.
        Activity realActivity = (Activity)context;

        Rect visibleRect = new Rect();
        realActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);

        Rect realRect = new Rect();
        realActivity.getWindowManager().getDefaultDisplay().getRectSize(realRect);

        // Example: display bottom 1920 and visible bottom 1100 give 820, read as shown; equal
        // bottoms give 0, read as hidden.
        diffHeight = realRect.bottom - visibleRect.bottom;

        LogUtil.i("ssooki", "TestAPI diffHeight : " + diffHeight);

        // While the keyboard stays up, further resizes change only diffHeight and call no
        // listener.
        if (diffHeight > 0 && !mShownKeyboard) {// Even the height is greater, but
            // still need to check if the keyboard
            // is shown or not
            mShownKeyboard = true;
            onShownSoftKeyboard();
        } else if (diffHeight <= 0 && mShownKeyboard) {
            mShownKeyboard = false;
            onHiddenSoftKeyboard();
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public boolean getKeyboardState() {
        return mShownKeyboard;
    }

    /**
     * Holds the value from the last resize, 0 before any resize, and may be 0 or negative while
     * hidden.
     */
    public int getKeyboardHeight() {
        return diffHeight;
    }

    /**
     * Does nothing when no listener has been set.
     */
    public void onHiddenSoftKeyboard() {
        if (onHiddenSoftKeyboard != null)
            onHiddenSoftKeyboard.onHiddenSoftKeyboard();
    }

    public void onShownSoftKeyboard() {
        if (mOnShownSoftKeyboard != null)
            mOnShownSoftKeyboard.onShowSoftKeyboard();
    }

    public void setOnShownKeyboard(OnShownKeyboardListener l) {
        mOnShownSoftKeyboard = l;
    }

    public void setOnHiddenKeyboard(OnHiddenKeyboardListener l) {
        onHiddenSoftKeyboard = l;
    }

    public static interface OnHiddenKeyboardListener {// Callback for hidden
        // keyboard
        public void onHiddenSoftKeyboard();
    }

    public static interface OnShownKeyboardListener {// Callback for shown
        // keyboard
        public void onShowSoftKeyboard();
    }
}
