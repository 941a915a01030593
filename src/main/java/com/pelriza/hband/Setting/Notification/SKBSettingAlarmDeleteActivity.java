/*
 * Lists the stored alarms as checkable rows so the user can pick some or all of them and delete
 * them after a confirmation dialog. Each row's checked state is kept twice: on the ListTypeAlarm
 * items in mListArray, which also hold the row's delete icon, and in the adapter's own checked
 * set, which geAllChecked reads; every toggle updates both. Confirming starts a worker thread that
 * deletes the checked entries from SKBSettingAlarmDatabase and calls callMathAlarmScheduleService.
 * The thread then posts deleteUpdateRunnable to mHandler on the UI thread, which closes the
 * dialog, clears the guard flag and reloads the list, finishing the activity once no alarms
 * remain.
 */
package com.pelriza.hband.Setting.Notification;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelriza.hband.List.ListViewAdapterAlarm;
import com.pelriza.hband.List.ListViewItem;
import com.pelriza.hband.R;
import com.pelriza.hband.Util.ApplicationStateChecker;
import com.pelriza.hband.Util.CustomDialog;
import com.pelriza.hband.Util.Language;
import com.pelriza.hband.Util.LogUtil;
import com.pelriza.hband.Util.ScreenConfig;

import java.util.ArrayList;
import java.util.List;

public class SKBSettingAlarmDeleteActivity extends SKBSettingAlarmBaseActivity implements View.OnClickListener {
    private static final String TAG_CLASS = SKBSettingAlarmDeleteActivity.class.getSimpleName() + "> ";

    /**
     * Volatile because the worker thread reads it while onDestroy on the UI thread may set it to
     * null.
     */
    private volatile Handler mHandler;

    private Language mLanguage;

    private Button alarm_AllSelect;
    private Button alarm_ItemDelete;

    private ListViewAdapterAlarm mAlarmAdapter;
    /**
     * Rows as read from the database; index i here lines up with index i in mListArray and in the
     * adapter.
     */
    private List<ListViewItem.ListTypeAlarm> alarms;

    /**
     * Row items backing the adapter, rebuilt from alarms on every reload.
     */
    private ArrayList<ListViewItem.ListTypeAlarm> mListArray;

    /**
     * True while the confirm dialog is open or a delete is running, so a second tap on the delete
     * button opens no second dialog; every path that closes the dialog sets it back to false.
     */
    private boolean NoneDoubleEvent = false;

    private CustomDialog mCustomDialog;

    private Thread mThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity in the actList held by the base activity.
        actList.add(this);
        mLanguage = Language.getInstance();
        mLanguage.changeConfiguration(this);

        NoneDoubleEvent = false;
        mCustomDialog = null;
        mThread = null;

        mHandler = new Handler();

        // The database must be initialised before setupListView calls getAll.
        SKBSettingAlarmDatabase.init(getApplicationContext());
        // The layout must be set before LayoutReload and the setup methods, since they all look up
        // views by id.
        setContentView(R.layout.activity_settings_alarmdelete);
        LayoutReload();

        setupPrev();
        setupButton();
        setupListView();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mLanguage.changeConfiguration(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with view_paused in onPause, so ApplicationStateChecker sees this screen as shown
        // only between resume and pause.
        ApplicationStateChecker.view_resumed();

        // Lets the BLE service manager show its disconnect dialog over this activity while it is
        // in front.
        if (mBleServiceMgr != null)
            mBleServiceMgr.setBleDisconncetDialog(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ApplicationStateChecker.view_paused();
        LogUtil.i("ssooki","onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i("ssooki","ondestroy");

        // Stops a pending delete and removes any queued list update so nothing touches views after
        // the activity is gone; nulling mHandler also makes the worker thread skip its post.
        if(mThread != null && mThread.isAlive()){
            mThread.interrupt();
        }
        mThread = null;

        if(mHandler != null) {
            mHandler.removeCallbacks(deleteUpdateRunnable);
        }
        mHandler = null;
    }

    private void setupPrev() {
        Button prev = (Button) findViewById(R.id.prev);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void setupButton(){
        alarm_AllSelect = (Button)findViewById(R.id.alarm_AllSelect);
        alarm_AllSelect.setOnClickListener(this);

        alarm_ItemDelete = (Button)findViewById(R.id.alarm_ItemDelete);
        alarm_ItemDelete.setOnClickListener(this);

        // Starts disabled because every row starts unchecked.
        alarm_ItemDelete.setBackground(getResources().getDrawable(R.drawable.btn_disable_left));
        alarm_ItemDelete.setEnabled(false);
    }


    @Override
    public void onClick(View v) {

        // The select-all button handles three cases: none checked checks every row and enables
        // delete; all checked unchecks every row and disables delete; some checked checks only the
        // rest.
        switch (v.getId()){
            case R.id.alarm_AllSelect:
                int checkedSize = mAlarmAdapter.geAllChecked().size();
                int alarmListSize = alarms.size();

                if(checkedSize > 0)
                {
                    // Example: with 3 alarms all checked, all 3 are unchecked, the label goes back
                    // to AllSelect and the delete button is greyed out.
                    if(alarmListSize == checkedSize){
                        alarm_AllSelect.setText(getString(R.string.AllSelect));

                        for(int i = 0; i < alarmListSize; i++) {
                            mListArray.get(i).setChecked(false);
                            mListArray.get(i).setDelete(getResources().getDrawable(R.drawable.alarm_del_unchk));
                            mAlarmAdapter.setChecked(i);
                        }

                        alarm_ItemDelete.setText(getString(R.string.Delete));
                        alarm_ItemDelete.setBackground(getResources().getDrawable(R.drawable.btn_disable_left));
                        alarm_ItemDelete.setTextColor(getResources().getColor(R.color.colorSettingsButtonDisable));
                        alarm_ItemDelete.setEnabled(false);

                    }else {
                        alarm_AllSelect.setText(getString(R.string.AllDeSelect));

                        // Example: with 4 alarms and 1 checked, setChecked is called for the 3
                        // unchecked rows only; the delete button is left as it is, since it was
                        // already enabled when the first row was checked.
                        for(int i = 0; i < alarmListSize; i++) {
                            boolean checked = mAlarmAdapter.getChecked(i);
                            if(checked == false){
                                mListArray.get(i).setChecked(true);
                                mListArray.get(i).setDelete(getResources().getDrawable(R.drawable.alarm_del_chk));
                                mAlarmAdapter.setChecked(i);
                            }
                        }

                    }
                }else {
                    alarm_AllSelect.setText(getString(R.string.AllDeSelect));

                    for(int i = 0; i < alarmListSize; i++) {
                        mListArray.get(i).setChecked(true);
                        mListArray.get(i).setDelete(getResources().getDrawable(R.drawable.alarm_del_chk));
                        mAlarmAdapter.setChecked(i);
                    }

                    alarm_ItemDelete.setBackground(getResources().getDrawable(R.drawable.selector_setting_left_btn_click));
                    alarm_ItemDelete.setTextColor(getResources().getColor(R.color.colorWhiteFont));
                    alarm_ItemDelete.setEnabled(true);
                }

                // One redraw after all rows are changed, instead of one per row.
                mAlarmAdapter.notifyDataSetChanged();

                break;
            case R.id.alarm_ItemDelete:
                // Guard against opening the dialog twice; the flag is cleared on cancel, on back,
                // when BLE is off, or after the list is reloaded.
                if (NoneDoubleEvent == false){
                    NoneDoubleEvent = true;

                    if(mCustomDialog == null) {
                        mCustomDialog = new CustomDialog(SKBSettingAlarmDeleteActivity.this,
                                R.layout.activity_customdialog_singline_double_softkey,
                                getString(R.string.Confirm),
                                getString(R.string.AlarmDelete),
                                mButtonLeftListener,
                                mButtonRightListener,
                                getString(R.string.Cancel),
                                getString(R.string.OK));
                        // Handling back here, rather than letting the dialog cancel itself, resets
                        // NoneDoubleEvent and mCustomDialog together; returning true consumes the
                        // key.
                        mCustomDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                boolean result = false;
                                switch (keyCode) {
                                    case KeyEvent.KEYCODE_BACK:
                                        if(mCustomDialog != null) {
                                            NoneDoubleEvent = false;
                                            mCustomDialog.dismiss();
                                            mCustomDialog = null;
                                        }
                                        result = true;
                                        break;
                                    default:
                                        break;
                                }
                                return result;
                            }
                        });
                        mCustomDialog.show();
                    }

                }

                break;

            default:
                break;
        }
    }

    /**
     * Cancel button: closes the dialog and clears the guard; no rows are changed and the checks
     * stay as they were.
     */
    private View.OnClickListener mButtonLeftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mCustomDialog != null) {
                NoneDoubleEvent = false;
                mCustomDialog.dismiss();
                mCustomDialog = null;
            }
        }
    };

    private View.OnClickListener mButtonRightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // OK button: the dialog stays open while the delete runs and is closed later by
            // deleteUpdateRunnable.
            if(mCustomDialog != null) {

                // If the BLE service manager exists but reports the service disabled, the dialog
                // closes and nothing is deleted; with no manager at all the delete goes ahead.
                if(mBleServiceMgr != null){
                    if(mBleServiceMgr.IsEnableBleService() == false){
                        mCustomDialog.dismiss();
                        mCustomDialog = null;
                        NoneDoubleEvent = false;
                        return;
                    }
                }

                // A second tap on OK before the update has run interrupts the earlier thread and
                // starts a fresh one.
                if(mThread != null && mThread.isAlive()){
                    mThread.interrupt();
                }
                mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // Each checked index is mapped to its adapter item, and that item is
                        // deleted from the database; the checked list is read again on every pass.
                        for(int i = 0; i < mAlarmAdapter.geAllChecked().size(); i++){
                            int delete_idx = mAlarmAdapter.geAllChecked().get(i);
                            ListViewItem.ListTypeAlarm alarm = mAlarmAdapter.getItem(delete_idx);
                            SKBSettingAlarmDatabase.init(SKBSettingAlarmDeleteActivity.this);
                            SKBSettingAlarmDatabase.deleteEntry(alarm);
                        }

                        // Runs after all deletes, so the schedule is rebuilt from the alarms that
                        // remain.
                        callMathAlarmScheduleService();

                        // Read once, as onDestroy may clear the field meanwhile.
                        Handler handler = mHandler;
                        // Skips the post when the activity has been destroyed, since onDestroy
                        // sets mHandler to null.
                        if(handler != null) {
                            handler.post(deleteUpdateRunnable);
                        }
                    }
                });

                if(mThread != null) {
                    mThread.start();
                }

            }
        }
    };

    /**
     * Runs on the UI thread, because mHandler was created in onCreate and is bound to that
     * thread's looper, so touching views and dialog state here is allowed.
     */
    private Runnable deleteUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if(mCustomDialog != null) {
                mCustomDialog.dismiss();
            }
            mCustomDialog = null;
            NoneDoubleEvent = false;

            if(mThread != null && mThread.isAlive()){
                mThread.interrupt();
            }
            mThread = null;

            // Reloads the rows from the database, or closes the screen when none remain.
            updateAlarmList();
        }
    };

    /**
     * Builds one row per stored alarm, copying time, AM/PM, label, repeat-day text and id, with
     * every row unchecked and showing the unchecked delete icon.
     */
    private void setupListView()
    {
        alarms = SKBSettingAlarmDatabase.getAll();
        mListArray = new ArrayList<>();
        for(int i = 0; i < alarms.size(); i++){
            ListViewItem.ListTypeAlarm listType = new ListViewItem.ListTypeAlarm();
            alarms.get(i).getAlarmTimeString();

            listType.setHHMM(alarms.get(i).getHHMM());
            listType.setAmpm(alarms.get(i).getAmpm());
            listType.setLabel(alarms.get(i).getLabel());
            listType.setRepeat(alarms.get(i).getRepeatDaysString(this));
            listType.setId(alarms.get(i).getId());
            listType.setDelete(getResources().getDrawable(R.drawable.alarm_del_unchk));

            listType.setChecked(false);

            mListArray.add(listType);
        }

        mAlarmAdapter = new ListViewAdapterAlarm(SKBSettingAlarmDeleteActivity.this,
                R.layout.activity_settings_alarmdelete_row, mListArray,
                null, null);

        // Also clears the adapter's own checked set, so it agrees with the items, which all start
        // unchecked.
        for(int i = 0; i < alarms.size(); i++){
            mAlarmAdapter.setUnChecked(i);
        }

        final ListView mAlarmListview = (ListView) findViewById(R.id.alarmDeleteList);
        if (mAlarmAdapter != null) {
            mAlarmListview.setAdapter(mAlarmAdapter);
        }

        mAlarmListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Toggles the tapped row in both places: the item's flag and icon, then the
                // adapter's checked set.
                if(mListArray.get(position).getChecked() == true) {
                    mListArray.get(position).setChecked(false);
                    mListArray.get(position).setDelete(getResources().getDrawable(R.drawable.alarm_del_unchk));
                }else {
                    mListArray.get(position).setChecked(true);
                    mListArray.get(position).setDelete(getResources().getDrawable(R.drawable.alarm_del_chk));
                }

                mAlarmAdapter.setChecked(position);
                mAlarmAdapter.notifyDataSetChanged();

                // Recomputes the buttons from the new count: any checked row enables delete, and
                // the label reads AllDeSelect only when every row is checked; with 3 alarms, 2
                // checked gives AllSelect and 3 gives AllDeSelect.
                int checkedSize = mAlarmAdapter.geAllChecked().size();

                if(checkedSize > 0) {
                    alarm_ItemDelete.setBackground(getResources().getDrawable(R.drawable.selector_setting_left_btn_click));
                    alarm_ItemDelete.setTextColor(getResources().getColor(R.color.colorWhiteFont));

                    if(checkedSize == alarms.size()){
                        alarm_AllSelect.setText(getString(R.string.AllDeSelect));
                    }else {
                        alarm_AllSelect.setText(getString(R.string.AllSelect));
                    }

                    alarm_ItemDelete.setEnabled(true);
                }else {
                    alarm_ItemDelete.setBackground(getResources().getDrawable(R.drawable.btn_disable_left));
                    alarm_ItemDelete.setTextColor(getResources().getColor(R.color.colorSettingsButtonDisable));

                    alarm_AllSelect.setText(getString(R.string.AllSelect));

                    alarm_ItemDelete.setEnabled(false);

                }

            }
        });
    }

    /**
     * Called after a delete: reloads alarms from the database and rebuilds the rows with every row
     * unchecked, or finishes the activity if the database is now empty.
     */
    public void updateAlarmList() {
        alarms = SKBSettingAlarmDatabase.getAll();
        if(alarms.size() > 0) {
            mListArray.clear();
            // Resizes the adapter's checked state to the new row count before the rows are marked
            // unchecked one by one.
            mAlarmAdapter.initConfirmArray(alarms.size());
            for (int i = 0; i < alarms.size(); i++) {
                ListViewItem.ListTypeAlarm listType = new ListViewItem.ListTypeAlarm();
                alarms.get(i).getAlarmTimeString();

                listType.setHHMM(alarms.get(i).getHHMM());
                listType.setAmpm(alarms.get(i).getAmpm());
                listType.setLabel(alarms.get(i).getLabel());
                listType.setRepeat(alarms.get(i).getRepeatDaysString(this));
                listType.setChecked(false);
                listType.setId(alarms.get(i).getId());

                mListArray.add(listType);
                mAlarmAdapter.setUnChecked(i);
            }

            mAlarmAdapter.notifyDataSetChanged();

            // Since every row was just unchecked, this count is expected to be 0, which leaves
            // delete disabled and the label at AllSelect.
            int checkedSize = mAlarmAdapter.geAllChecked().size();
            LogUtil.i("ssooki","checkedSize" + checkedSize);

            if (checkedSize > 0) {
                alarm_ItemDelete.setBackground(getResources().getDrawable(R.drawable.selector_setting_left_btn_click));
                alarm_ItemDelete.setTextColor(getResources().getColor(R.color.colorWhiteFont));

                if (checkedSize == alarms.size()) {
                    alarm_AllSelect.setText(getString(R.string.AllDeSelect));
                } else {
                    alarm_AllSelect.setText(getString(R.string.AllSelect));
                }

                alarm_ItemDelete.setEnabled(true);
            } else {
                alarm_ItemDelete.setBackground(getResources().getDrawable(R.drawable.btn_disable_left));
                alarm_ItemDelete.setTextColor(getResources().getColor(R.color.colorSettingsButtonDisable));
                alarm_AllSelect.setText(getString(R.string.AllSelect));
                alarm_ItemDelete.setEnabled(false);
            }
        }else {
            finish();
        }
    }

    /**
     * Moves layout weight equal to the status bar height from the empty spacer to the list area,
     * so the sum of the two weights stays the same; for example, a height of 24 lowers the
     * spacer's weight by 24 and raises the list's weight by 24.
     */
    private void LayoutReload() {
        ScreenConfig screenConfig = new ScreenConfig(this);
        LinearLayout alarmDeleteEmpty = findViewById(R.id.alarmDeleteEmpty);
        LinearLayout.LayoutParams alarmDeleteEmptyParm = (LinearLayout.LayoutParams) alarmDeleteEmpty.getLayoutParams();
        alarmDeleteEmptyParm.weight -= screenConfig.getStatusBarHeight();

        LinearLayout alarmDeleteListLayout = findViewById(R.id.alarmDeleteListLayout);
        LinearLayout.LayoutParams alarmDeleteListLayoutParm = (LinearLayout.LayoutParams) alarmDeleteListLayout.getLayoutParams();
        alarmDeleteListLayoutParm.weight += screenConfig.getStatusBarHeight();
    }

}
