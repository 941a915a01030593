/*
 * Supplies rows for an alarm list, filling a label, time, repeat text, an on/off switch and a
 * delete box from each ListTypeAlarm. Alongside the alarm list it keeps a boolean array of
 * selection flags indexed by row position, which callers set, toggle and read through the check
 * methods. That array is sized from the list at construction and only resized by initConfirmArray,
 * so it must be re-created after the list changes size. The delete box drawn in getView follows
 * each item's own checked flag, not this array, and click handling is left to the two listeners
 * passed in.
 */
package com.pelriza.hband.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelriza.hband.R;
import com.pelriza.hband.Util.ScreenConfig;

import java.util.ArrayList;

public class ListViewAdapterAlarm extends BaseAdapter {

    private final static String     TAG_CLASS          = ListViewAdapterAlarm.class
                                                               .getSimpleName()
                                                               + "> ";
    private ListViewItem.ListTypeAlarm listViewItem;
    private LayoutInflater                               mInflater;
    /**
     * Held as passed in, not copied, so the caller's later additions or removals appear once the
     * adapter is refreshed.
     */
    private ArrayList< ListViewItem.ListTypeAlarm > mItemList;
    private Context                                      mContext;
    private int                                          mLayout;
    private int                                          checkPostion;
    /**
     * One flag per row position; setChecked, getChecked and setUnChecked index it directly and
     * throw ArrayIndexOutOfBoundsException for a position at or beyond its length.
     */
    private boolean                                      isCheckedConfrim[];
    private View.OnClickListener                         mAlarmDeleteClickListener, mOnOffClickListener;
    private ScreenConfig                                 mSCreenConfig;

    /**
     * Creates the adapter with the initial list of alarms.
     * 
     * @param context the context
     * @param layout the resource layout for the list item view
     * @param itemList the alarms that should be in the list
     * @param onoffClickListener listener for the on/off toggle of an item
     * @param alarmDeleteClickListener listener for deleting an alarm
     */
    public ListViewAdapterAlarm( Context context, int layout, ArrayList< ListViewItem.ListTypeAlarm > itemList,
            View.OnClickListener onoffClickListener, View.OnClickListener alarmDeleteClickListener ) {

        mContext = context;
        mLayout = layout;
        mItemList = itemList;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAlarmDeleteClickListener = alarmDeleteClickListener;
        mOnOffClickListener = onoffClickListener;
        isCheckedConfrim = new boolean[ itemList.size() ];
        mSCreenConfig = new ScreenConfig(context);
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public ListViewItem.ListTypeAlarm getItem( int position ) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId( int position ) {
        // Row ids are simply positions, so an id changes when earlier rows are removed.
        return position;
    }

    public void initConfirmArray( int itemListSize ) {

        // Discards every previous flag; the new array starts all false.
        isCheckedConfrim = new boolean[ itemListSize ];
    }

    public void setAllChecked() {

        final int tempSize = isCheckedConfrim.length;

        for ( int i = 0; i < tempSize; i++ ) {
            isCheckedConfrim[ i ] = true;
        }
    }

    public void setChecked( int position ) {

        // Toggles rather than sets: two calls on the same position restore its original value.
        isCheckedConfrim[ position ] = !isCheckedConfrim[ position ];
    }

    public boolean getChecked( int position ) {

        return isCheckedConfrim[ position ];
    }

    public void setUnChecked( int position ) {

        isCheckedConfrim[ position ] = false;
    }

    public ArrayList< Integer > geAllChecked() {

        final int tempSize = isCheckedConfrim.length;
        // Collects positions in ascending order, e.g. flags {true, false, true} yield [0, 2]; with
        // no flag set the list is empty.
        ArrayList< Integer > mArrayList = new ArrayList< Integer >();

        for ( int i = 0; i < tempSize; i++ ) {
            if ( isCheckedConfrim[ i ] == true )
                mArrayList.add(i);
        }
        return mArrayList;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent ) {

        // A recycled row view is reused as it is, so every field below is set again for each
        // position to replace what the previous row left.
        if ( convertView == null )
            convertView = mInflater.inflate(mLayout, parent, false);

        /* Item */
        TextView alarmLable = (TextView)ListViewHolder.get(convertView, R.id.alarm_label);
        TextView alarmTime = (TextView)ListViewHolder.get(convertView, R.id.alarmTime);
        TextView alarmRepeat = (TextView)ListViewHolder.get(convertView, R.id.alarm_repeat);
        ToggleButton alarmOnoff = (ToggleButton)ListViewHolder.get(convertView, R.id.alarm_onoff);
        CheckBox alarmDelete = (CheckBox)ListViewHolder.get(convertView, R.id.alarmDelete);

        // These two fields are overwritten on every call and so hold whichever row was bound last,
        // not a particular row.
        listViewItem = mItemList.get(position);

        checkPostion = position;

        // Each view is null-checked so a row layout may leave out any of them.
        if ( alarmLable != null )
            alarmLable.setText(listViewItem.getLabel());

        // The time text joins the two parts with a space, e.g. "AM" and "07:30" give "AM 07:30".
        if ( alarmTime != null )
            alarmTime.setText(listViewItem.getAmpm() + " " + listViewItem.getHHMM());

        if ( alarmRepeat != null )
            alarmRepeat.setText(listViewItem.getRepeat());

        if ( alarmOnoff != null ) {
            alarmOnoff.setVisibility(View.VISIBLE);

            // The on state selects switch_g07 and the off state switch_g06; only the background is
            // set, and every row shares the same listener.
            if ( listViewItem.getOnoff())
                alarmOnoff.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.switch_g07));
            else
                alarmOnoff.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.switch_g06));

            alarmOnoff.setOnClickListener(mOnOffClickListener);
        }

        if ( alarmDelete != null ) {
            if ( !listViewItem.getChecked())
                alarmDelete.setBackground(mContext.getResources().getDrawable(R.drawable.alarm_del_unchk));
            else
                alarmDelete.setBackground(mContext.getResources().getDrawable(R.drawable.alarm_del_chk));

            // A screen that passes no delete listener leaves the box to its row's own tap.
            if ( mAlarmDeleteClickListener != null )
                alarmDelete.setOnClickListener(mAlarmDeleteClickListener);
        }

        // Row 0 gets the first-row selector and every other row the last-row one; setting it in
        // both branches resets recycled views.
        if ( position == 0 ) {
            convertView.setBackground(mContext.getResources().getDrawable(R.drawable.list_alarm_first_selector_btn_click));
        }
        else {
            convertView.setBackground(mContext.getResources().getDrawable(R.drawable.list_alarm_last_selector_btn_click));
        }

        return convertView;
    }
}
