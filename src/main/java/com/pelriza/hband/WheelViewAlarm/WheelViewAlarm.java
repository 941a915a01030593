package com.pelriza.hband.WheelViewAlarm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Time picker wheel of the alarm screen: a NumberPicker over a WheelAdapter. Disabled, it does
 * not move.
 */
public class WheelViewAlarm extends NumberPicker {

    public WheelViewAlarm(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setAdapter(WheelAdapter adapter) {
        String[] items = new String[adapter.getItemsCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = adapter.getItem(i);
        }
        // Cleared before the range changes, so a longer list is not indexed through the old,
        // shorter array.
        setDisplayedValues(null);
        setMinValue(0);
        // An adapter with no items makes the maximum -1, which NumberPicker rejects.
        setMaxValue(items.length - 1);
        setDisplayedValues(items);
    }

    /**
     * The NumberPicker always shows three items.
     */
    public void setVisibleItems(int count) {
    }

    public void setCyclic(boolean isCyclic) {
        setWrapSelectorWheel(isCyclic);
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public int getCurrentItem() {
        return getValue();
    }
}
