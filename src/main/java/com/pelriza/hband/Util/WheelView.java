package com.pelriza.hband.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Picker of the slide-up dialogs: a NumberPicker over a list of strings.
 */
public class WheelView extends NumberPicker {
    private List<String> mItems;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the picker's inner text field from taking focus and opening the keyboard.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * The NumberPicker always shows one item above and one below the selection.
     */
    public void setOffset(int offset) {
    }

    public void setItems(List<String> items) {
        mItems = items;
        // Cleared before the range changes, so a longer list is not indexed through the old,
        // shorter array.
        setDisplayedValues(null);
        setMinValue(0);
        // An empty list makes the maximum -1, which NumberPicker rejects.
        setMaxValue(items.size() - 1);
        setDisplayedValues(items.toArray(new String[items.size()]));
        setWrapSelectorWheel(false);
    }

    public void setSeletion(int index) {
        setValue(index);
    }

    public int getSeletedIndex() {
        return getValue();
    }

    public String getSeletedItem() {
        // mItems is null until setItems has been called.
        return mItems.get(getValue());
    }
}
