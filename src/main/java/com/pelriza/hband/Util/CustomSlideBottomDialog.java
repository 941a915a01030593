/*
 * A translucent dialog anchored to the bottom of the screen that works in one of two modes, chosen
 * by which constructor built it. In wheel mode it fills up to three wheel lists, each with its own
 * starting index. In toggle mode it paints seven repeat buttons from a caller-supplied boolean
 * array, plus a select-all button. onCreate inflates the given layout, sets the title and attaches
 * the caller's left and right click listeners. In toggle mode the listeners write directly into
 * the caller's array, since it is kept by reference. The getters read the wheels' current state,
 * so they only work after onCreate has found the views.
 */
package com.pelriza.hband.Util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriza.hband.R;

import java.util.Arrays;
import java.util.List;

public class CustomSlideBottomDialog extends Dialog {
    private static final String TAG_CLASS = CustomSlideBottomDialog.class.getSimpleName() + "> ";

    private TextView mTitleView = null;
    private Button  mLeftButton = null, mRightButton = null;
    /**
     * Wheels 1 to 3 show the three constructor lists. Wheels 4 to 7 are only looked up when the
     * title matches the Weight or Birth string, and they get fixed one-item lists.
     */
    private WheelView mWheelView_1 = null, mWheelView_2 = null, mWheelView_3 = null, mWheelView_4 = null, mWheelView_5 = null, mWheelView_6 = null, mWheelView_7 = null;
    /**
     * Repeat button n mirrors multiSelectItem[n-1]; its background is the numbered chk or unchk
     * drawable.
     */
    private Button mAlarmRepeat_1 = null, mAlarmRepeat_2 = null, mAlarmRepeat_3 = null, mAlarmRepeat_4 = null,  mAlarmRepeat_5 = null, mAlarmRepeat_6 = null, mAlarmRepeat_7 = null;
    private Button mAlarmRepeatSelect = null;
    private List<String> mStrngList_1 = null, mStrngList_2 = null, mStrngList_3 = null;
    /**
     * Null means wheel mode in onCreate and non-null means toggle mode. Toggle mode reads indices
     * 0 to 6 for each button it finds, so a shorter array throws ArrayIndexOutOfBoundsException.
     */
    private boolean[] multiSelectItem = null;
    private String mTitle = null, mValue = null;
    /**
     * mLayout is the layout resource inflated in onCreate; the three selections are the starting
     * indices handed to setSeletion on wheels 1 to 3.
     */
    private int mLayout, mSelectItem_1 = 0, mSelectItem_2 = 0, mSelectItem_3 = 0;
    private View.OnClickListener mButtonLeftClickListener = null, mButtonRightClickListener = null;
    private BackPressEditText.OnBackPressListener mBackPressListener = null;
    private TextView.OnEditorActionListener mEditorDoneListener = null;
    private BackPressEditText mNameInput = null;
    private Thread mSlidingPopup = null;
    private Context mContext = null;
    /**
     * View ids of two LinearLayouts inside the inflated content. onCreate calls LayoutReload only
     * when both are nonzero.
     */
    private int mMainLayout, mEmptyLayout;

    private Language mLanguage = null;

    /**
     * Flips entry 0 and swaps button 1's drawable to match, then scans the whole array for the
     * first false entry. If the scan reaches the end, every day is on, so the select-all button
     * gets the deselect-all look; otherwise it gets the select-all look. Example: with only entry
     * 0 false, a click sets it true, the scan runs to 7, which equals the length, and the
     * deselect-all drawable is shown.
     */
    private View.OnClickListener mbuttonAlarmRepeatListener_1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = 0;

            if (multiSelectItem[0]) {
                multiSelectItem[0] = false;
                mAlarmRepeat_1.setBackgroundResource(R.drawable.p_rep_item1_unchk);
            } else {
                multiSelectItem[0] = true;
                mAlarmRepeat_1.setBackgroundResource(R.drawable.p_rep_item1_chk);
            }

            // The loop exits with index at the first false entry, or at length when there is none.
            // The test below relies on that value.
            for (index=0; index<multiSelectItem.length; index++) {
                if (!multiSelectItem[index]) {
                    break;
                }
            }

            if (index == multiSelectItem.length) {
                mAlarmRepeatSelect.setBackground(mContext.getResources().getDrawable(R.drawable.selector_alarm_repeat_alldeselect_btn_click));
            }
            else {
                mAlarmRepeatSelect.setBackground(mContext.getResources().getDrawable(R.drawable.selector_alarm_repeat_allselect_btn_click));
            }
        } /* onClick() */
    };
    /**
     * Same toggle-then-rescan pattern as the first listener, for entry 1 and button 2.
     */
    private View.OnClickListener mbuttonAlarmRepeatListener_2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = 0;

            if (multiSelectItem[1]) {
                multiSelectItem[1] = false;
                mAlarmRepeat_2.setBackgroundResource(R.drawable.p_rep_item2_unchk);
            } else {
                multiSelectItem[1] = true;
                mAlarmRepeat_2.setBackgroundResource(R.drawable.p_rep_item2_chk);
            }

            for (index=0; index<multiSelectItem.length; index++) {
                if (!multiSelectItem[index]) {
                    break;
                }
            }

            if (index == multiSelectItem.length) {
                mAlarmRepeatSelect.setBackground(mContext.getResources().getDrawable(R.drawable.selector_alarm_repeat_alldeselect_btn_click));
            }
            else {
                mAlarmRepeatSelect.setBackground(mContext.getResources().getDrawable(R.drawable.selector_alarm_repeat_allselect_btn_click));
            }
        } /* onClick() */
    };
    /**
     * Same pattern for entry 2 and button 3.
     */
    private View.OnClickListener mbuttonAlarmRepeatListener_3 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = 0;

            if (multiSelectItem[2]) {
                multiSelectItem[2] = false;
                mAlarmRepeat_3.setBackgroundResource(R.drawable.p_rep_item3_unchk);
            } else {
                multiSelectItem[2] = true;
                mAlarmRepeat_3.setBackgroundResource(R.drawable.p_rep_item3_chk);
            }

            for (index=0; index<multiSelectItem.length; index++) {
                if (!multiSelectItem[index]) {
                    break;
                }
            }

            if (index == multiSelectItem.length) {
                mAlarmRepeatSelect.setBackground(mContext.getResources().getDrawable(R.drawable.selector_alarm_repeat_alldeselect_btn_click));
            }
            else {
                mAlarmRepeatSelect.setBackground(mContext.getResources().getDrawable(R.drawable.selector_alarm_repeat_allselect_btn_click));
            }
        } /* onClick() */
    };
    /**
     * Same pattern for entry 3 and button 4.
     */
    private View.OnClickListener mbuttonAlarmRepeatListener_4 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = 0;

            if (multiSelectItem[3]) {
                multiSelectItem[3] = false;
                mAlarmRepeat_4.setBackgroundResource(R.drawable.p_rep_item4_unchk);
            } else {
                multiSelectItem[3] = true;
                mAlarmRepeat_4.setBackgroundResource(R.drawable.p_rep_item4_chk);
            }

            for (index=0; index<multiSelectItem.length; index++) {
                if (!multiSelectItem[index]) {
                    break;
                }
            }

            if (index == multiSelectItem.length) {
                mAlarmRepeatSelect.setBackground(mContext.getResources().getDrawable(R.drawable.selector_alarm_repeat_alldeselect_btn_click));
            }
            else {
                mAlarmRepeatSelect.setBackground(mContext.getResources().getDrawable(R.drawable.selector_alarm_repeat_allselect_btn_click));
            }
        } /* onClick() */
    };
    /**
     * Same pattern for entry 4 and button 5.
     */
    private View.OnClickListener mbuttonAlarmRepeatListener_5 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = 0;

            if (multiSelectItem[4]) {
                multiSelectItem[4] = false;
                mAlarmRepeat_5.setBackgroundResource(R.drawable.p_rep_item5_unchk);
            } else {
                multiSelectItem[4] = true;
                mAlarmRepeat_5.setBackgroundResource(R.drawable.p_rep_item5_chk);
            }

            for (index=0; index<multiSelectItem.length; index++) {
                if (!multiSelectItem[index]) {
                    break;
                }
            }

            if (index == multiSelectItem.length) {
                mAlarmRepeatSelect.setBackground(mContext.getResources().getDrawable(R.drawable.selector_alarm_repeat_alldeselect_btn_click));
            }
            else {
                mAlarmRepeatSelect.setBackground(mContext.getResources().getDrawable(R.drawable.selector_alarm_repeat_allselect_btn_click));
            }
        } /* onClick() */
    };
    /**
     * Same pattern for entry 5 and button 6.
     */
    private View.OnClickListener mbuttonAlarmRepeatListener_6 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = 0;

            if (multiSelectItem[5]) {
                multiSelectItem[5] = false;
                mAlarmRepeat_6.setBackgroundResource(R.drawable.p_rep_item6_unchk);
            } else {
                multiSelectItem[5] = true;
                mAlarmRepeat_6.setBackgroundResource(R.drawable.p_rep_item6_chk);
            }

            for (index=0; index<multiSelectItem.length; index++) {
                if (!multiSelectItem[index]) {
                    break;
                }
            }

            if (index == multiSelectItem.length) {
                mAlarmRepeatSelect.setBackground(mContext.getResources().getDrawable(R.drawable.selector_alarm_repeat_alldeselect_btn_click));
            }
            else {
                mAlarmRepeatSelect.setBackground(mContext.getResources().getDrawable(R.drawable.selector_alarm_repeat_allselect_btn_click));
            }
        } /* onClick() */
    };
    /**
     * Same pattern for entry 6 and button 7.
     */
    private View.OnClickListener mbuttonAlarmRepeatListener_7 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = 0;

            if (multiSelectItem[6]) {
                multiSelectItem[6] = false;
                mAlarmRepeat_7.setBackgroundResource(R.drawable.p_rep_item7_unchk);
            } else {
                multiSelectItem[6] = true;
                mAlarmRepeat_7.setBackgroundResource(R.drawable.p_rep_item7_chk);
            }

            for (index=0; index<multiSelectItem.length; index++) {
                if (!multiSelectItem[index]) {
                    break;
                }
            }

            if (index == multiSelectItem.length) {
                mAlarmRepeatSelect.setBackground(mContext.getResources().getDrawable(R.drawable.selector_alarm_repeat_alldeselect_btn_click));
            }
            else {
                mAlarmRepeatSelect.setBackground(mContext.getResources().getDrawable(R.drawable.selector_alarm_repeat_allselect_btn_click));
            }
        } /* onClick() */
    };
    /**
     * Switches the whole group. If every entry is already true it clears them all and shows every
     * button unchecked; otherwise it sets them all true and shows every button checked. Example:
     * for [T,F,T,T,T,T,T] the scan stops at 1, which is not the length, so the else branch turns
     * all seven on and switches the select-all button to its deselect-all look.
     */
    private View.OnClickListener mbuttonAlarmRepeatSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = 0;

            for (index=0; index<multiSelectItem.length; index++) {
                if (!multiSelectItem[index]) {
                    break;
                }
            }

            if (index == multiSelectItem.length) {
                // The clear covers the whole array, whatever its length, while only the seven
                // buttons below are repainted.
                for (index = 0; index < multiSelectItem.length; index++) {
                    multiSelectItem[index] = false;
                }

                mAlarmRepeatSelect.setBackground(mContext.getResources().getDrawable(R.drawable.selector_alarm_repeat_allselect_btn_click));
                mAlarmRepeat_1.setBackgroundResource(R.drawable.p_rep_item1_unchk);
                mAlarmRepeat_2.setBackgroundResource(R.drawable.p_rep_item2_unchk);
                mAlarmRepeat_3.setBackgroundResource(R.drawable.p_rep_item3_unchk);
                mAlarmRepeat_4.setBackgroundResource(R.drawable.p_rep_item4_unchk);
                mAlarmRepeat_5.setBackgroundResource(R.drawable.p_rep_item5_unchk);
                mAlarmRepeat_6.setBackgroundResource(R.drawable.p_rep_item6_unchk);
                mAlarmRepeat_7.setBackgroundResource(R.drawable.p_rep_item7_unchk);
            } else {
                // Only false entries are written, so the array ends with every entry true, the
                // same as setting each one.
                for (index = 0; index < multiSelectItem.length; index++) {
                    if (!multiSelectItem[index]) {
                        multiSelectItem[index] = true;
                    }
                }

                mAlarmRepeatSelect.setBackground(mContext.getResources().getDrawable(R.drawable.selector_alarm_repeat_alldeselect_btn_click));
                mAlarmRepeat_1.setBackgroundResource(R.drawable.p_rep_item1_chk);
                mAlarmRepeat_2.setBackgroundResource(R.drawable.p_rep_item2_chk);
                mAlarmRepeat_3.setBackgroundResource(R.drawable.p_rep_item3_chk);
                mAlarmRepeat_4.setBackgroundResource(R.drawable.p_rep_item4_chk);
                mAlarmRepeat_5.setBackgroundResource(R.drawable.p_rep_item5_chk);
                mAlarmRepeat_6.setBackgroundResource(R.drawable.p_rep_item6_chk);
                mAlarmRepeat_7.setBackgroundResource(R.drawable.p_rep_item7_chk);
            }
        }
    };

    /**
     * Minimal form: it sets no lists, so no wheel is filled; the layout ids stay 0, so
     * LayoutReload is skipped; and with a null array onCreate takes the wheel branch.
     */
    public CustomSlideBottomDialog(Context context, String title, int layout, View.OnClickListener singListener_1, View.OnClickListener singListener_2) {
        // Every constructor uses the platform translucent no-title theme, so only the inflated
        // layout's own content is drawn.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
        mTitle = title;
        mLayout = layout;
        mButtonLeftClickListener = singListener_1;
        mButtonRightClickListener = singListener_2;
        multiSelectItem = null;
        mValue = null;
    }

    /**
     * Single-list wheel mode: lists 2 and 3 are null, so onCreate fills only wheel 1, starting at
     * selectItem_1.
     */
    public CustomSlideBottomDialog(Context context, String title, int layout, View.OnClickListener singListener_1, View.OnClickListener singListener_2, List<String> stringList_1, int selectItem_1, int mainLayout, int emmptyLayout) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
        mTitle = title;
        mLayout = layout;
        mButtonLeftClickListener = singListener_1;
        mButtonRightClickListener = singListener_2;
        mStrngList_1 = stringList_1;
        mStrngList_2 = null;
        mStrngList_3 = null;
        mSelectItem_1 = selectItem_1;
        mSelectItem_2 = 0;
        mSelectItem_3 = 0;
        multiSelectItem = null;
        mValue = null;
        mMainLayout = mainLayout;
        mEmptyLayout = emmptyLayout;
    }

    /**
     * Three-list wheel mode: each list gets its own starting index, and a null list leaves its
     * wheel empty.
     */
    public CustomSlideBottomDialog(Context context, String title, int layout, View.OnClickListener singListener_1, View.OnClickListener singListener_2, List<String> stringList_1, List<String> stringList_2, List<String> stringList_3, int selectItem_1, int selectItem_2, int selectItem_3, int mainLayout, int emmptyLayout) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
        mTitle = title;
        mLayout = layout;
        mButtonLeftClickListener = singListener_1;
        mButtonRightClickListener = singListener_2;
        mStrngList_1 = stringList_1;
        mStrngList_2 = stringList_2;
        mStrngList_3 = stringList_3;
        mSelectItem_1 = selectItem_1;
        mSelectItem_2 = selectItem_2;
        mSelectItem_3 = selectItem_3;
        multiSelectItem = null;
        mValue = null;
        mMainLayout = mainLayout;
        mEmptyLayout = emmptyLayout;
    }

    /**
     * Toggle mode.
     */
    public CustomSlideBottomDialog(Context context, String title, int layout, View.OnClickListener singListener_1, View.OnClickListener singListener_2, List<String> stringList_1, boolean[] multiSelectItem, int mainLayout, int emmptyLayout) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
        mTitle = title;
        mLayout = layout;
        mButtonLeftClickListener = singListener_1;
        mButtonRightClickListener = singListener_2;
        mStrngList_1 = stringList_1;
        mStrngList_2 = null;
        mStrngList_3 = null;
        mSelectItem_1 = 0;
        mSelectItem_2 = 0;
        mSelectItem_3 = 0;
        // The array reference itself is stored, so the toggle listeners change the caller's array
        // and the caller can read the choices after the dialog closes.
        this.multiSelectItem = multiSelectItem;
        mValue = null;
        mMainLayout = mainLayout;
        mEmptyLayout = emmptyLayout;
    }

    /**
     * Text-entry mode. It stores the back-press and editor listeners, but sets no layout ids, so
     * those stay 0 and LayoutReload is skipped.
     */
    public CustomSlideBottomDialog(Context context, String title, String value, int layout, BackPressEditText.OnBackPressListener OnBackListener, TextView.OnEditorActionListener onEditorActionListener, View.OnClickListener singListener_1, View.OnClickListener singListener_2) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
        mTitle = title;
        mValue = value;
        mLayout = layout;
        mBackPressListener = OnBackListener;
        mEditorDoneListener = onEditorActionListener;
        mButtonLeftClickListener = singListener_1;
        mButtonRightClickListener = singListener_2;
        multiSelectItem = null;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh LayoutParams replaces the window attributes so the dialog uses the
        // DialogAnimation style and sits at the bottom of the screen.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams ();
        lpWindow.windowAnimations = R.style.DialogAnimation;
        lpWindow.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lpWindow);

        //notification bar color
        if(Build.VERSION.SDK_INT >= 21) {
            // setStatusBarColor only exists from API 21, hence the version check. The status bar
            // colour is honoured only when translucent status is cleared and system bar
            // backgrounds are drawn, so these three calls go together.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        // Runs before the layout is inflated and before the title is compared with string
        // resources below.
        mLanguage = Language.getInstance();
        mLanguage.changeConfiguration(mContext);

        // The layout is inflated with no parent and becomes the whole dialog content; every
        // findViewById below searches this tree.
        setContentView(LayoutInflater.from(mContext).inflate(mLayout, null));
        // Must run after setContentView, since it looks up the main and empty layouts by id in the
        // inflated content. The single-list, three-list and multi-select constructors set these
        // ids; the other constructors leave them at 0, and then there is nothing to reload.
        if(mMainLayout != 0 && mEmptyLayout != 0)
            LayoutReload(mMainLayout, mEmptyLayout);

        // The title view is null-checked before use. The two buttons are used further down only
        // when their listener is non-null, so a layout given listeners must contain both ids.
        mTitleView  = (TextView) findViewById(R.id.slideOptionTitle);
        mLeftButton = (Button) findViewById(R.id.slideOptionCancel);
        mRightButton = (Button) findViewById(R.id.slideOptionSave);

        if (mTitleView != null) {
            mTitleView.setText(mTitle);
            mTitleView.setGravity(Gravity.CENTER);
        }

        // A null array means wheel mode, which is every constructor except the toggle one.
        if (multiSelectItem == null) {
            mWheelView_1 = (WheelView) findViewById(R.id.wheelViewList_1);
            mWheelView_2  = (WheelView) findViewById(R.id.wheelViewList_2);
            mWheelView_3  = (WheelView) findViewById(R.id.wheelViewList_3);

            // A wheel is filled only when both the view and its list exist, so an absent list
            // leaves that wheel untouched.
            if ((mWheelView_1 != null) && (mStrngList_1!=null)){
                // Each filled wheel gets offset 2 before its items and starting selection are set;
                // the same order is used for every wheel below.
                mWheelView_1.setOffset(2);
                mWheelView_1.setItems(mStrngList_1);
                mWheelView_1.setSeletion(mSelectItem_1);
            }

            if ((mWheelView_2 != null) && (mStrngList_2!=null)){
                mWheelView_2.setOffset(2);
                mWheelView_2.setItems(mStrngList_2);
                mWheelView_2.setSeletion(mSelectItem_2);
            }

            if ((mWheelView_3 != null) && (mStrngList_3!=null)){
                mWheelView_3.setOffset(2);
                mWheelView_3.setItems(mStrngList_3);
                mWheelView_3.setSeletion(mSelectItem_3);
            }

            // The title is compared with the Weight string resource as looked up now. A match adds
            // three fixed wheels: two holding a single blank item and one holding "kg", each
            // selected at 0. These lookups are not null-checked, so the layout must contain wheels
            // 4 to 6 or setOffset throws a NullPointerException.
            if (mTitle.equals(mContext.getString(R.string.Weight))) {
                String[] emyptyValue = {" "};
                String[] unitValue = {"kg"};

                mWheelView_4  = (WheelView) findViewById(R.id.wheelViewList_4);
                mWheelView_5  = (WheelView) findViewById(R.id.wheelViewList_5);
                mWheelView_6  = (WheelView) findViewById(R.id.wheelViewList_6);
                mWheelView_4.setOffset(2);
                mWheelView_4.setItems(Arrays.asList(emyptyValue));
                mWheelView_4.setSeletion(0);

                mWheelView_5.setOffset(2);
                mWheelView_5.setItems(Arrays.asList(emyptyValue));
                mWheelView_5.setSeletion(0);

                mWheelView_6.setOffset(2);
                mWheelView_6.setItems(Arrays.asList(unitValue));
                mWheelView_6.setSeletion(0);
            } else if (mTitle.equals(mContext.getString(R.string.Birth))) {
                String[] emyptyValue = {" "};
                String[] unitValue = {"kg"};

                mWheelView_4  = (WheelView) findViewById(R.id.wheelViewList_4);
                mWheelView_5  = (WheelView) findViewById(R.id.wheelViewList_5);
                mWheelView_6  = (WheelView) findViewById(R.id.wheelViewList_6);
                mWheelView_7  = (WheelView) findViewById(R.id.wheelViewList_7);

                mWheelView_4.setOffset(2);
                mWheelView_4.setItems(Arrays.asList(emyptyValue));
                mWheelView_4.setSeletion(0);

                mWheelView_5.setOffset(2);
                mWheelView_5.setItems(Arrays.asList(emyptyValue));
                mWheelView_5.setSeletion(0);

                mWheelView_6.setOffset(2);
                mWheelView_6.setItems(Arrays.asList(emyptyValue));
                mWheelView_6.setSeletion(0);

                mWheelView_7.setOffset(2);
                mWheelView_7.setItems(Arrays.asList(emyptyValue));
                mWheelView_7.setSeletion(0);
            }
        } else {
            // Toggle mode: the seven repeat buttons and the select-all button are looked up in the
            // inflated layout.
            mAlarmRepeat_1 = (Button) findViewById(R.id.alarmRepeat1);
            mAlarmRepeat_2 = (Button) findViewById(R.id.alarmRepeat2);
            mAlarmRepeat_3 = (Button) findViewById(R.id.alarmRepeat3);
            mAlarmRepeat_4 = (Button) findViewById(R.id.alarmRepeat4);
            mAlarmRepeat_5 = (Button) findViewById(R.id.alarmRepeat5);
            mAlarmRepeat_6 = (Button) findViewById(R.id.alarmRepeat6);
            mAlarmRepeat_7 = (Button) findViewById(R.id.alarmRepeat7);
            mAlarmRepeatSelect = (Button) findViewById(R.id.alarmRepeatSelect);

            // Each button that exists is painted from its array entry and given its listener; a
            // missing button is skipped, but its array entry stays as it was.
            if (mAlarmRepeat_1 != null) {
                if (multiSelectItem[0]) {
                    mAlarmRepeat_1.setBackgroundResource(R.drawable.p_rep_item1_chk);
                } else {
                    mAlarmRepeat_1.setBackgroundResource(R.drawable.p_rep_item1_unchk);
                }

                mAlarmRepeat_1.setOnClickListener(mbuttonAlarmRepeatListener_1);
            }

            if (mAlarmRepeat_2 != null) {
                if (multiSelectItem[1]) {
                    mAlarmRepeat_2.setBackgroundResource(R.drawable.p_rep_item2_chk);
                } else {
                    mAlarmRepeat_2.setBackgroundResource(R.drawable.p_rep_item2_unchk);
                }

                mAlarmRepeat_2.setOnClickListener(mbuttonAlarmRepeatListener_2);
            }

            if (mAlarmRepeat_3 != null) {
                if (multiSelectItem[2]) {
                    mAlarmRepeat_3.setBackgroundResource(R.drawable.p_rep_item3_chk);
                } else {
                    mAlarmRepeat_3.setBackgroundResource(R.drawable.p_rep_item3_unchk);
                }

                mAlarmRepeat_3.setOnClickListener(mbuttonAlarmRepeatListener_3);
            }

            if (mAlarmRepeat_4 != null) {
                if (multiSelectItem[3]) {
                    mAlarmRepeat_4.setBackgroundResource(R.drawable.p_rep_item4_chk);
                } else {
                    mAlarmRepeat_4.setBackgroundResource(R.drawable.p_rep_item4_unchk);
                }

                mAlarmRepeat_4.setOnClickListener(mbuttonAlarmRepeatListener_4);
            }

            if (mAlarmRepeat_5 != null) {
                if (multiSelectItem[4]) {
                    mAlarmRepeat_5.setBackgroundResource(R.drawable.p_rep_item5_chk);
                } else {
                    mAlarmRepeat_5.setBackgroundResource(R.drawable.p_rep_item5_unchk);
                }

                mAlarmRepeat_5.setOnClickListener(mbuttonAlarmRepeatListener_5);
            }

            if (mAlarmRepeat_6 != null) {
                if (multiSelectItem[5]) {
                    mAlarmRepeat_6.setBackgroundResource(R.drawable.p_rep_item6_chk);
                } else {
                    mAlarmRepeat_6.setBackgroundResource(R.drawable.p_rep_item6_unchk);
                }

                mAlarmRepeat_6.setOnClickListener(mbuttonAlarmRepeatListener_6);
            }

            if (mAlarmRepeat_7 != null) {
                if (multiSelectItem[6]) {
                    mAlarmRepeat_7.setBackgroundResource(R.drawable.p_rep_item7_chk);
                } else {
                    mAlarmRepeat_7.setBackgroundResource(R.drawable.p_rep_item7_unchk);
                }

                mAlarmRepeat_7.setOnClickListener(mbuttonAlarmRepeatListener_7);
            }

            // The starting look of the select-all button uses the same all-true scan as the
            // listeners, so it matches the array before any click.
            if (mAlarmRepeatSelect != null) {
                int index = 0;

                for (index=0; index<multiSelectItem.length; index++) {
                    if (!multiSelectItem[index]) {
                        break;
                    }
                }

                if (index == multiSelectItem.length) {
                    mAlarmRepeatSelect.setBackground(mContext.getResources().getDrawable(R.drawable.selector_alarm_repeat_alldeselect_btn_click));
                }
                else {
                    mAlarmRepeatSelect.setBackground(mContext.getResources().getDrawable(R.drawable.selector_alarm_repeat_allselect_btn_click));
                }

                mAlarmRepeatSelect.setOnClickListener(mbuttonAlarmRepeatSelectListener);
            }
        }

        // A listener is attached only when one was given. The left and right buttons are assumed
        // present in that case.
        if (mButtonLeftClickListener != null){
            mLeftButton.setOnClickListener(mButtonLeftClickListener);
        }

        if (mButtonRightClickListener != null) {
            mRightButton.setOnClickListener(mButtonRightClickListener);
        }
    }

    /**
     * Only stops the thread held in mSlidingPopup, if it is running, and drops the reference. It
     * does not dismiss the dialog.
     */
    public void close(){
        if ((mSlidingPopup != null) && mSlidingPopup.isAlive())
            mSlidingPopup.interrupt();
        mSlidingPopup = null;
    }

    public String getName(){
        return mNameInput.getText().toString();
    }

    /**
     * The wheel getters read the views found in onCreate. They need the matching wheel to be
     * present in the layout and must be called after the dialog has been created, for example from
     * the save listener.
     */
    public int getCurrentItem_1(){
        return mWheelView_1.getSeletedIndex();
    }

    public int getCurrentItem_2(){
        return mWheelView_2.getSeletedIndex();
    }

    public int getCurrentItem_3(){
        return mWheelView_3.getSeletedIndex();
    }

    /**
     * String counterparts of the index getters: each returns the item text the wheel reports as
     * selected.
     */
    public String getCurrentItemString_1(){
        return mWheelView_1.getSeletedItem();
    }

    public String getCurrentItemString_2(){
        return mWheelView_2.getSeletedItem();
    }

    public String getCurrentItemString_3(){
        return mWheelView_3.getSeletedItem();
    }

    /**
     * Subtracts the status bar height reported by ScreenConfig from the main layout's weightSum,
     * and the same amount from the empty layout's weight. Only the spacer loses weight, so the
     * other children keep their weights. Example: weightSum 100, spacer weight 40, height 24 gives
     * weightSum 76 and spacer 16, so the other children still share 60 of 76. Both ids must exist
     * in the inflated layout, or findViewById returns null and the call throws.
     */
    private void LayoutReload(int linearyLayout, int emtpyLayout) {
        ScreenConfig screenConfig = new ScreenConfig(mContext);
        LinearLayout mainLayout = (LinearLayout) findViewById(linearyLayout);
        mainLayout.setWeightSum(mainLayout.getWeightSum() - screenConfig.getStatusBarHeight());
        LinearLayout emtpySlideLayout = (LinearLayout) findViewById(emtpyLayout);
        LinearLayout.LayoutParams emtpySlideLayoutParm = (LinearLayout.LayoutParams) emtpySlideLayout.getLayoutParams();
        // The weight is changed on the LayoutParams object that getLayoutParams returned.
        emtpySlideLayoutParm.weight -= (float) screenConfig.getStatusBarHeight();
    }
}
