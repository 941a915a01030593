/*
 * Calls a listener when Back is released while this field holds the soft keyboard, then lets the
 * default handling run.
 */
package com.pelriza.hband.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that reports Back pressed while the soft keyboard is up, before the keyboard takes it.
 */
public class BackPressEditText extends EditText {

    public interface OnBackPressListener {
        void onBackPress();
    }

    private OnBackPressListener mOnBackPressListener;

    public BackPressEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackPressListener(OnBackPressListener listener) {
        mOnBackPressListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back sends a down event and an up event, and filtering on ACTION_UP notifies once per
        // press. Returning super's result leaves the event unconsumed, so the keyboard still
        // closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mOnBackPressListener != null) {
            mOnBackPressListener.onBackPress();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
