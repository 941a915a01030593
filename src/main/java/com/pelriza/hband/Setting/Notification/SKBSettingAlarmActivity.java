/*
 * Lists the stored alarms and lets the user toggle, add and delete them. onCreate initialises the
 * alarm database, records the layout's original weights and wires the buttons. Every onResume then
 * rebuilds the list through setupListView. That method restores the original weights, shifts them
 * by the status-bar height for either the list state or the empty state, and enables Add only
 * below three alarms and Delete only when any exist. Tapping a row's switch flips the in-memory
 * item, writes the new state to the database and calls the base class's rescheduling method.
 * setOriginalLayoutWeight must run before the first setupListView, because the restore step reads
 * the values it captured.
 */
package com.pelriza.hband.Setting.Notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelriza.hband.List.ListViewAdapterAlarm;
import com.pelriza.hband.List.ListViewItem;
import com.pelriza.hband.R;
import com.pelriza.hband.Service.SKBServiceCallBack;
import com.pelriza.hband.Util.ApplicationStateChecker;
import com.pelriza.hband.Util.Language;
import com.pelriza.hband.Util.LogUtil;
import com.pelriza.hband.Util.ScreenConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SKBSettingAlarmActivity extends SKBSettingAlarmBaseActivity implements View.OnClickListener {
    /**
     * Assigned in onCreate, so it refers to the most recently created instance; being static, it
     * can be read without holding one.
     */
    public static Activity mAlarmActivity;
    private static final String TAG_CLASS = SKBSettingAlarmActivity.class.getSimpleName() + "> ";
    /**
     * Rows read from the database on each setupListView; mListArray holds the display copies built
     * from them.
     */
    private List<ListViewItem.ListTypeAlarm> alarms = null;
    private LinearLayout mAlarmNoneLayout = null;
    private LinearLayout mAlarmListLayout = null;



    private Button mBtnAlarmDelete, mBtnAlarmAdd;

    private Language mLanguage;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actList.add(this);


        //--- Language Setting
        mLanguage = Language.getInstance();
        mLanguage.changeConfiguration(this);

        // The base class's onCreate already fills this inherited field; it is assigned again here
        // with the same getInstance call.
        mBleServiceMgr = SKBServiceCallBack.getInstance();

        // Must run before onResume, whose setupListView reads the database through getAll.
        SKBSettingAlarmDatabase.init(getApplicationContext());

        setContentView(R.layout.activity_settings_alarm);
        // Runs right after inflation, so the captured weights are the layout's own values and do
        // not yet include any status-bar adjustment made by LayoutReloadList or LayoutReloadNone.
        setOriginalLayoutWeight();
        setupPrev();
        setupButton();

        mAlarmActivity = this;

    }
    /**
     * Created on the first load that finds alarms, then reused for the rest of the activity's
     * life.
     */
    private ListViewAdapterAlarm mAlarmAdapter;

//--- Setting Resume : Make Reset Alarm List
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i(TAG_CLASS, "onResume");
        ApplicationStateChecker.view_resumed();
        mLanguage.changeConfiguration(this);
        // Rebuilt on every resume, so changes made in the preference or delete screens appear when
        // the user returns here.
        setupListView();

        if (mBleServiceMgr != null) {
            mBleServiceMgr.setBleDisconncetDialog(this);
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        ApplicationStateChecker.view_paused();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        LogUtil.i(TAG_CLASS, "OnRestart");
    }


    //--- Setting Prev Activity
    //----------------------------------------------
    private void setupPrev() {
        Button prev = (Button) findViewById(R.id.prev);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    //----------------------------------------------


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        boolean handled;
        if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    public static final int getColor(Context context, int id) {
        int version = Build.VERSION.SDK_INT;
        // Both branches make the same Resources.getColor(id) call, so the result does not depend
        // on SDK_INT.
        return version >= 23 ? context.getResources().getColor(id) : context.getResources().getColor(id);
    }

    //----------------------------------------------
    //--- Setting Add / Delete Buttons
    private void setupButton() {

        //--- Delete Button
        mBtnAlarmDelete = (Button) findViewById(R.id.alarm_delete);
        // Both buttons use this activity as their listener, and onClick tells them apart by view
        // id.
        mBtnAlarmDelete.setOnClickListener(this);

        //--- Add Button
        mBtnAlarmAdd = (Button) findViewById(R.id.alarm_add);
        mBtnAlarmAdd.setOnClickListener(this);
    }

    //--- Add / Delete Button Click Event
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            //--- Button Add Code
            case R.id.alarm_add:
                // Disabled at once, so a second tap cannot start another preference screen;
                // setupListView enables it again on resume whenever fewer than three alarms exist.
                mBtnAlarmAdd.setEnabled(false);
                intent = new Intent(this, SKBSettingAlarmPreferenceActivity.class);
                //--- put -1 id (new alarm)
                intent.putExtra("ID", -1);
                startActivity(intent);


                break;
            case R.id.alarm_delete:
                //--- Alarm Delete Activity Setting
                intent = new Intent(this, SKBSettingAlarmDeleteActivity.class);
                startActivity(intent);
                break;
        }


    }
    //----------------------------------------------

    private ListView mListview;
    /**
     * The same list object is handed to the adapter, so clearing and refilling it, then calling
     * notifyDataSetChanged, refreshes the rows on screen.
     */
    ArrayList<ListViewItem.ListTypeAlarm> mListArray;

    //--- On/Off Click Event
    View.OnClickListener mOnOffClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            //--- Toggle Button Change Background
            boolean on;

            //--- Detect Click Position : the toggle button's third ancestor is the ListView
            ListView listView = (ListView)  v.getParent().getParent().getParent();
            // The adapter position is used directly as an index into mListArray, which holds one
            // item per alarm in list order starting at 0.
            int which = listView.getPositionForView(v);

            // The old state is read before the flip; the database then receives !on, which is the
            // new state.
            on = ((boolean) mListArray.get(which).getOnoff());
            if(on) {
                // switch_g06 is shown when the alarm goes off and switch_g07 when it goes on.
                v.setBackground(getResources().getDrawable(R.drawable.switch_g06));
                mListArray.get(which).setOnoff(false);
            }else{
                v.setBackground(getResources().getDrawable(R.drawable.switch_g07));
                mListArray.get(which).setOnoff(true);
            }

            //--- Change Database
            SKBSettingAlarmDatabase.updateOnOff(!on, mListArray.get(which).getId());
            //--- Reschedule Alarms
            callMathAlarmScheduleService();



        }
    };

    //--- Set Alarm Item to List; one-time alarms whose time has passed are turned off
    //----------------------------------------------
    private void setupListView() {
        // May return null or an empty list; both cases take the empty-state branch below.
        alarms = SKBSettingAlarmDatabase.getAll();
        int i = 0;


        // Views are looked up once and cached across resumes.
        if (mAlarmNoneLayout == null) {
            mAlarmNoneLayout = (LinearLayout) findViewById(R.id.alarmNoneLayout);
        }

        if (mAlarmListLayout == null) {
            mAlarmListLayout = (LinearLayout) findViewById(R.id.alarmListLayout);
        }

        // Weights are reset to the captured originals first, so each reload adjusts base values
        // rather than compounding. For example, a weight sum of 100 and a status bar of 24 gives
        // 76 on every resume, not 52 and then 28.
        setInitOriginalLayoutWeight();

        if(alarms != null && alarms.size()> 0) {

            LayoutReloadList();
            mAlarmNoneLayout.setVisibility( View.GONE );
            mAlarmListLayout.setVisibility( View.VISIBLE );
            //--------------------------------------------------
            //--- Set Delete Button Color Enable
            mBtnAlarmDelete.setBackgroundResource(R.drawable.selector_setting_left_btn_click);

            // The list view and its item listener are set up only once; later resumes reuse them.
            if(mListview == null) {
                mListview = (ListView) findViewById(R.id.alarmItemList);
                //--- Open Alarm Preference on Item Click
                mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        //--- Data Transfer To Preference

                        Intent intent = new Intent(SKBSettingAlarmActivity.this, SKBSettingAlarmPreferenceActivity.class);
                        // The tapped alarm's id is passed, so the preference screen edits that
                        // alarm, unlike the -1 sent by Add.
                        ListViewItem.ListTypeAlarm alarm = mAlarmAdapter.getItem(position);
                        LogUtil.i(TAG_CLASS, "Alarm Select ID" + alarm.getId());

                        intent.putExtra("ID", alarm.getId());
                        startActivity(intent);
                    }
                });
            }
            if(mListArray == null) {
                mListArray = new ArrayList<>();
            }
            if(mAlarmAdapter == null) {
                mAlarmAdapter = new ListViewAdapterAlarm(this, R.layout.activity_settings_alarm_row, mListArray, mOnOffClickListener, null);
                mListview.setAdapter(mAlarmAdapter);
            }

            // Cleared before refilling, so repeated resumes do not duplicate rows.
            if(mListArray.size() > 0){
                mListArray.clear();
            }


            // Three alarms is the cap: at three or more, Add is disabled and drawn in the disabled
            // style.
            if(alarms.size()>= 3 ){
                mBtnAlarmAdd.setEnabled(false);

                //--- Make Disabled Add Button
                mBtnAlarmAdd.setBackgroundResource(R.drawable.btn_disable_right);
                mBtnAlarmAdd.setTextColor(getResources().getColor(R.color.colorSettingsButtonDisable));
            }
            else{
                mBtnAlarmAdd.setEnabled(true);

                //--- Make Enable Add Button
                mBtnAlarmAdd.setBackgroundResource(R.drawable.selector_setting_right_btn_click);
                mBtnAlarmAdd.setTextColor(getResources().getColor(R.color.colorWhiteFont));
            }

            // Delete is usable only in this non-empty branch; the empty branch disables it.
            mBtnAlarmDelete.setEnabled(true);
            mBtnAlarmDelete.setBackgroundResource(R.drawable.selector_setting_left_btn_click);
            mBtnAlarmDelete.setTextColor(getResources().getColor(R.color.colorWhiteFont));

            // Each database row is copied into a new display item, with its position stored
            // through setPos.
            for (i = 0; i < alarms.size(); i++) {
                ListViewItem.ListTypeAlarm alarmSet = new ListViewItem.ListTypeAlarm();

                String alarmTime = alarms.get(i).getAlarmTimeString();

                //---Alarm Time and AM/PM
                alarmSet.setHHMM(alarms.get(i).getHHMM());
                alarmSet.setAmpm(alarms.get(i).getAmpm());
                //-----------------------------------------------------
                //---Label Setting
                alarmSet.setLabel(alarms.get(i).getLabel());
                alarmSet.setRepeat(alarms.get(i).getRepeatDaysString(this));

                //---Other Main Variable
                alarmSet.setId(alarms.get(i).getId());

                //---OnOff Setting
                alarmSet.setOnoff(alarms.get(i).getOnoff());
                // No repeat days means a one-time alarm. For example, a one-time alarm at 07:00
                // today, viewed at 08:00, has curdate after fulltime, so it is switched off in
                // both the database and the display item. Repeating alarms are left as stored.
                if(alarms.get(i).getDays().length == 0) {
                    long now = System.currentTimeMillis();
                    Date curdate = new Date(now);
                    Date fulltime = alarms.get(i).getFullTime();
                    LogUtil.i(TAG_CLASS, "curdate" + curdate);
                    LogUtil.i(TAG_CLASS, "fulltime" + fulltime);
                    // after is strict, so an alarm whose full time equals the current instant
                    // stays on.
                    if (curdate.after(fulltime)) {

                        //--- Change Database
                        SKBSettingAlarmDatabase.updateOnOff(false, alarms.get(i).getId());
                        alarmSet.setOnoff(false);
                    }
                }

                //---Delete Button Setting
                alarmSet.setDelete(null);

                //---Select Button Setting
                alarmSet.setSelect(null);

                //---Position of Item
                alarmSet.setPos(i);


                mListArray.add(alarmSet);
            }

                // A single notify after all items are added redraws the list once.
                mAlarmAdapter.notifyDataSetChanged();

        }else{

            // Empty state: the layout is adjusted for the "none" view, Delete is disabled and Add
            // is enabled, since zero alarms is under the cap.
            LayoutReloadNone();
            mAlarmNoneLayout.setVisibility( View.VISIBLE );
            mAlarmListLayout.setVisibility( View.GONE );

            //--- Make Disabled Delete Button
            //--------------------------------------------------
            mBtnAlarmDelete.setBackgroundResource(R.drawable.btn_disable_left);
            mBtnAlarmDelete.setTextColor(getResources().getColor(R.color.colorSettingsButtonDisable));

            //--- Make Enable Add Button
            mBtnAlarmAdd.setBackgroundResource(R.drawable.selector_setting_right_btn_click);
            mBtnAlarmAdd.setTextColor(getResources().getColor(R.color.colorWhiteFont));

            mBtnAlarmDelete.setEnabled(false);
            mBtnAlarmAdd.setEnabled(true);
        }
    }



    //--- Get Method Of Alarm Adapter
    public ListViewAdapterAlarm getAlarmAdapter() {
        // Returns null until the first load that finds at least one alarm.
        return mAlarmAdapter;
    }

    /**
     * Lowers the main layout's weight sum from its original by the status-bar height, treated as
     * weight units, and lowers the empty block's weight by the same amount. For example, an
     * original sum of 100 and a height of 24 gives 76.
     */
    private void LayoutReloadNone() {

        ScreenConfig screenConfig = new ScreenConfig(this);
        LinearLayout alarmListMainLayout =  (LinearLayout) findViewById(R.id.alarmListMainLayout);
        alarmListMainLayout.setWeightSum(getOriginalalarmMainLayoutWeightSum() - screenConfig.getStatusBarHeight());
        LinearLayout alarmListEmpty = (LinearLayout) findViewById(R.id.alarmListEmpty);
        LinearLayout.LayoutParams alarmListEmptyParm = (LinearLayout.LayoutParams) alarmListEmpty.getLayoutParams();
        //--- Adjust by status bar height
        alarmListEmptyParm.weight -= (float) screenConfig.getStatusBarHeight();

    }

    /**
     * Moves the status-bar height of weight from the empty block to the list block, leaving the
     * total unchanged. For example, 30 and 70 with a height of 24 become 6 and 94.
     */
    private void LayoutReloadList() {
        //--- Adjust by status bar height
        ScreenConfig screenConfig = new ScreenConfig(this);
        LinearLayout alarmListEmpty = (LinearLayout) findViewById(R.id.alarmListEmpty);
        LinearLayout.LayoutParams alarmListEmptyParm = (LinearLayout.LayoutParams) alarmListEmpty.getLayoutParams();
        alarmListEmptyParm.weight -= (float) screenConfig.getStatusBarHeight();

        LinearLayout alarmListLayout =  (LinearLayout) findViewById(R.id.alarmListLayout);
        LinearLayout.LayoutParams alarmListLayoutParm = (LinearLayout.LayoutParams) alarmListLayout.getLayoutParams();
        alarmListLayoutParm.weight += (float) screenConfig.getStatusBarHeight();


    }
    //--- Original layout weights
    private float mOriginalListEmptyLayoutHeight;
    /**
     * Together with the two neighbouring fields, filled once by setOriginalLayoutWeight and read
     * back by setInitOriginalLayoutWeight.
     */
    private float mOriginalalarmListLayoutLayoutHeight;
    private float mOriginalalarmListMainLayoutWeightSum;
    /**
     * Reads the main layout's weightSum and both blocks' weights as they were inflated.
     */
    private void setOriginalLayoutWeight() {

        LinearLayout alarmListMainLayout =  (LinearLayout) findViewById(R.id.alarmListMainLayout);
        mOriginalalarmListMainLayoutWeightSum = alarmListMainLayout.getWeightSum();

        LinearLayout alarmListEmpty = (LinearLayout) findViewById(R.id.alarmListEmpty);
        LinearLayout.LayoutParams alarmListEmptyParm = (LinearLayout.LayoutParams) alarmListEmpty.getLayoutParams();
        mOriginalListEmptyLayoutHeight = alarmListEmptyParm.weight;


        LinearLayout alarmListLayout =  (LinearLayout) findViewById(R.id.alarmListLayout);
        LinearLayout.LayoutParams alarmListLayoutParm = (LinearLayout.LayoutParams) alarmListLayout.getLayoutParams();
        mOriginalalarmListLayoutLayoutHeight = alarmListLayoutParm.weight;

    }

    private float getOriginaListEmptyLayoutWeight() {

        return mOriginalListEmptyLayoutHeight;

    }
    private float getOriginalalarmListLayoutWeight() {

        return mOriginalalarmListLayoutLayoutHeight;

    }
    private float getOriginalalarmMainLayoutWeightSum() {

        return mOriginalalarmListMainLayoutWeightSum;

    }
    /**
     * Writes the captured originals back onto the three layouts, undoing the previous reload's
     * status-bar adjustment.
     */
    private void setInitOriginalLayoutWeight() {

        LinearLayout alarmListMainLayout =  (LinearLayout) findViewById(R.id.alarmListMainLayout);
        alarmListMainLayout.setWeightSum(getOriginalalarmMainLayoutWeightSum());


        LinearLayout alarmListEmpty = (LinearLayout) findViewById(R.id.alarmListEmpty);
        LinearLayout.LayoutParams alarmListEmptyParm = (LinearLayout.LayoutParams) alarmListEmpty.getLayoutParams();
        alarmListEmptyParm.weight = getOriginaListEmptyLayoutWeight();


        LinearLayout alarmListLayout =  (LinearLayout) findViewById(R.id.alarmListLayout);
        LinearLayout.LayoutParams alarmListLayoutParm = (LinearLayout.LayoutParams) alarmListLayout.getLayoutParams();
        alarmListLayoutParm.weight = getOriginalalarmListLayoutWeight();

    }





}
