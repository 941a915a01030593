package com.pelriza.hband.List;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds a row's child views once and keeps them in the row's tag.
 */
public class ListViewHolder {

    @SuppressWarnings("unchecked")
    public static View get(View row, int id) {
        // The row's tag must be unused or hold this SparseArray, or the cast fails.
        SparseArray<View> holder = (SparseArray<View>) row.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            row.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            // An id missing from the row is cached as null and looked up again on the next call.
            child = row.findViewById(id);
            holder.put(id, child);
        }
        return child;
    }
}
