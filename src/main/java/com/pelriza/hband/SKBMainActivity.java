/*
 * Main screen of the app: it shows today's step progress, distance and calorie totals, the
 * connection state and the battery level, and opens the settings, steps and sleep screens. Values
 * come either live from the protocol service held by SKBServiceCallBack or from the first record
 * returned by SKBProtocolDatabase.getTodayStepData(); the database is used when the service is off
 * or its success flag is not set. onResume picks the path: with the service off it calls
 * DisConnectUpdateDisplayData; with it on and the start-update preference false it starts a worker
 * thread that sends the today-step and battery commands and renders through commonDisplay;
 * otherwise it calls ConnectUpdateDisplayData. A pull-to-refresh resends the same commands after
 * 3000 ms, and onPause cancels pending work and clears both update preferences. Static fields
 * expose the context, the step view and the low-battery dialog outside the instance.
 */
package com.pelriza.hband;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriza.hband.BLE.DataStructure.UserSetpsInformation;
import com.pelriza.hband.BLE.Database.SKBProtocolDatabase;
import com.pelriza.hband.BLE.Protocol.SKBProtocolStep;
import com.pelriza.hband.Health.SKBSleepActivity;
import com.pelriza.hband.Health.SKBStepsActivity;
import com.pelriza.hband.List.ListViewItem;
import com.pelriza.hband.Service.SKBServiceCallBack;
import com.pelriza.hband.Setting.SKBSettingActivity;
import com.pelriza.hband.Util.ApplicationStateChecker;
import com.pelriza.hband.Util.BackPressCloseHandler;
import com.pelriza.hband.Util.BaseActivity;
import com.pelriza.hband.Util.CustomDialog;
import com.pelriza.hband.Util.CustomImageView;
import com.pelriza.hband.Util.Language;
import com.pelriza.hband.Util.LogUtil;
import com.pelriza.hband.Util.SKBDefine;
import com.pelriza.hband.Util.SKBSettingsDatabase;
import com.pelriza.hband.Util.ScreenConfig;
import com.pelriza.hband.Util.TodayStepsSurfaceView;

import java.util.List;

/**
 * Implements OnRefreshListener so the swipe container found in onCreate calls onRefresh on this
 * activity.
 */
public class SKBMainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG_CLASS = SKBMainActivity.class.getSimpleName() + "> ";
    /**
     * Static reference to the live instance, set in onCreate and cleared in onDestroy, so it is
     * null whenever no main screen exists; updateIcon and the display methods read strings and
     * preferences through it, so they must not run after onDestroy.
     */
    public static Context mContext = null;
    /** check low battery event */
    public static boolean battery_warning = false;

    private Language mLanguage;
    private LinearLayout mainLayout;

    /**
     * Battery icon view; its public IsShowBetteryRemanin flag is set true when a valid percentage
     * is shown and false when charging or disconnected, each time followed by invalidate() so the
     * view redraws with the new flag.
     */
    private CustomImageView mBatteryImageView;
    private TextView mBatteryValue;
    private ImageView mConnectImageView;
    private TextView mBTConnectValue;
    /**
     * Static so the step view can be reached without an instance; onDestroy clears it only while
     * it still points at this activity's own view.
     */
    public static TodayStepsSurfaceView mTodayStepSV;
    /** get SKBserviceMgr function */
    private SKBServiceCallBack mBleServiceMgr = null;
    /** @brief declare SKBProtocolStep */
    private SKBProtocolStep mStep = null;

    private TextView mTvCal;
    private TextView mTvDist;

    /**
     * Main-thread handler that the onResume worker posts mBandDataRunnable to; onDestroy sets it
     * to null, which is why the worker checks it before posting.
     */
    private Handler mBandDataHandler;
    /**
     * Worker started in onResume that sends the step and battery commands; it is interrupted and
     * dropped in onPause and dropped by mBandDataRunnable once it has finished.
     */
    private Thread mBandDataThread;

    /**
     * Delays mRefreshDataRunnable by 3000 ms after a pull-to-refresh; onPause removes any pending
     * callback and onDestroy nulls it.
     */
    private Handler mRefreshDataHandler;
    private Thread mRefreshDataThread;
    private SwipeRefreshLayout mSwipeLayout;

    private boolean mSleepButonSelect;
    private boolean mStepButonSelect;
    private boolean mAsyncTask;

    private Handler mStepUpdateHandler;

    private BackPressCloseHandler backPressCloseHandler;

    // DB를 통해 Setting값을 불러오기위한 객체
    private ListViewItem.ListTypeSetting settings;

    /**
     * Today's step records from SKBProtocolDatabase; only element 0 is read, and a null or empty
     * list is shown as zero steps, 0.00 km and 0.00 kcal.
     */
    private List<UserSetpsInformation> mDaylist;

    /**
     * Static low-battery dialog built in loadBatteryCustomDialog; both dismiss paths set it to
     * null, so getBatteryCustomDialog returns null afterwards and the dialog cannot be shown again
     * until onCreate builds a new one.
     */
    private static CustomDialog mRemainBatteryDlg;  // Battery Low alerting dialog

    /**
     * Holds mainLayout's weight sum as read in LayoutReload, before the status bar height is
     * subtracted from it.
     */
    private float weightSum = 0;

    /**
     * Guard against opening two screens from quick taps: the first tap on settings, activity or
     * sleep sets it true and blocks the other two buttons, and onResume resets it to false when
     * the user comes back.
     */
    private boolean NoneDoubleEvent = false;

    /**
     * Inflates the layout, binds views and singletons and renders the initial state; the order of
     * the setup calls below matters because later ones read fields and views set by earlier ones.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.i("SKB", TAG_CLASS + "- create");
        // Adds this instance to actList inherited from BaseActivity.
        actList.add(this);

        mLanguage = Language.getInstance();
        // Called before setContentView, so whatever configuration it applies is already in place
        // when the layout is inflated.
        mLanguage.changeConfiguration(this);

        setContentView(R.layout.activity_skbmain);

        // mContext must be set before updateIcon runs below, because updateIcon reads its strings
        // through it.
        mContext = this;
        // LayoutReload looks up views from the layout inflated just above and changes their
        // weights, so it must follow setContentView.
        LayoutReload();

        mBleServiceMgr = SKBServiceCallBack.getInstance();

        /** @brief SKBProtocolStep instance */
        mStep = new SKBProtocolStep(this, 0x00);

        mBandDataThread = null;
        // Handler() with no argument binds to the current thread's looper, here the main thread,
        // so runnables posted from the worker thread in onResume run on the UI thread.
        mBandDataHandler = new Handler();
        mRefreshDataHandler = new Handler();

        /// SwipeLayout 관련 선언들, xml에 범위 바인딩 해둠
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // This activity receives the pull gesture through onRefresh; the colour list sets the
        // spinner's colour cycle.
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The settings database is initialised before getAll reads it; settings supplies the
        // profile step goal and receives today's step value in the display methods.
        SKBSettingsDatabase.init(getApplicationContext());
        settings = SKBSettingsDatabase.getAll();

        /** @brief 프로토콜 데이터베이스 init */
        SKBProtocolDatabase.init(getApplicationContext());
        // setupBatteryAndBT must run before updateIcon, which writes into the battery and
        // connection views it binds, and loadBatteryCustomDialog must run before updateIcon so a
        // low reading finds the dialog and the armed battery_warning flag.
        setupSetting();
        setupBatteryAndBT();
        setupTodayStepView();       // 오늘 걸음수 뷰 세팅
        loadBatteryCustomDialog();  // 배터리 부족 다이얼로그 로딩
        updateIcon();
        setupItemButton();
        // Runs last, so the distance and calorie fields start at 0.00 even if updateIcon filled
        // them from a low-battery reading.
        setupCalorieAndDistanceDisplayData();

        /***   백그라운드로 전환된 앱의 강제종료 담당 클래스   ***/
        backPressCloseHandler = new BackPressCloseHandler(this);

    }

    /**
     * Pull-to-refresh: the start-update preference is cleared first, then mRefreshDataRunnable is
     * posted 3000 ms later; the spinner keeps showing until that runnable calls
     * setRefreshing(false), or until onPause stops it and removes the pending runnable.
     */
    @Override
    public void onRefresh() {
        //데이터 초기화 전에 실시간 데이터 엡데이트 중지
        mBleServiceMgr.saveStartUpdatePreferences(getApplicationContext(), false);
        // SwipeLayout 화염표시와 함께 Refresh가 실시된다.
        mRefreshDataHandler.postDelayed(mRefreshDataRunnable, 3000); // 3초간 굴러가고
        return;
    }

    @Override
    protected void onStart() {
        super.onStart();
    } // end onStart() Method

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i("ssooki", "onResume");
        mLanguage.changeConfiguration(this);
        // Tells ApplicationStateChecker the screen is visible; onPause makes the matching
        // view_paused call.
        ApplicationStateChecker.view_resumed();
        // Re-enables the navigation buttons after returning from a screen one of them opened.
        NoneDoubleEvent = false;

        // With the service on but start-update off, the success flag is cleared, so a later
        // ConnectUpdateDisplayData takes its database branch unless the flag is set true again in
        // between.
        if(IsEnableService() && !mBleServiceMgr.getStartUpdatePreferences(this))
            mBleServiceMgr.getBleProtocolMgrService().setSuccessNotifyData(false);

        // Service off: blank battery text, disconnected icons, and step, distance and calorie
        // values from the database.
        if(!IsEnableService()) {
            mBatteryValue.setText(" ");
            mBatteryImageView.setImageResource(R.drawable.main_batt_disconn);
            mBTConnectValue.setText(getString(R.string.BTDisConnect));
            mConnectImageView.setImageResource(R.drawable.main_bt_disconn);
            DisConnectUpdateDisplayData();
        } else {
            mConnectImageView.setImageResource(R.drawable.main_bt_conn);
            mBTConnectValue.setText(mContext.getString(R.string.BTConnect));
            // Start-update false means this resume fetches fresh data itself; start-update true
            // means the display is built from what is already held, through
            // ConnectUpdateDisplayData.
            if(!mBleServiceMgr.getStartUpdatePreferences(this)) {
                // The flicking preference is set true before the commands are sent; onPause sets
                // it back to false.
                mBleServiceMgr.saveFlickingUpdatePreferences(getApplicationContext(), true);
                // The two command calls run off the UI thread; once both return, mBandDataRunnable
                // is posted to drop the thread reference on the main thread. The handler null
                // check matters because onDestroy sets mBandDataHandler to null while the worker
                // may still be running.
                mBandDataThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mBleServiceMgr.getBleProtocolMgrService().cmdStep_ChartTODAY();
                        mBleServiceMgr.getBleProtocolMgrService().cmdBattery_REMAIN();
                        if (mBandDataHandler != null)
                            mBandDataHandler.post(mBandDataRunnable);
                    }
                }); // Thread end

                if (mBandDataThread != null)
                    mBandDataThread.start();

                // Toggles the step view: if its surface flag is already set, the flag is cleared
                // and the progress bar restarted; otherwise the flag is set.
                if (mTodayStepSV.getSurfaceView()) {
                    mTodayStepSV.setSurfaceView(false);
                    mTodayStepSV.setProgressBarStart();
                } else {
                    mTodayStepSV.setSurfaceView(true);
                }
                // Renders distance, calorie and step goal from the service's current totals right
                // away, without waiting for the worker thread's commands to return.
                commonDisplay();
            }
            else
                ConnectUpdateDisplayData();
        } // if~ else

        //BLE 연결 해제 다이얼로그 설정
        if (mBleServiceMgr != null) mBleServiceMgr.setBleDisconncetDialog(this.getApplicationContext());
    }

    /**
     * Stops the step view, clears both preferences and success flag, and cancels every pending
     * thread, runnable and spinner, so nothing updates this screen while it is not visible.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i("ssooki", "onPause");
        ApplicationStateChecker.view_paused();

        // Clearing start-update here means the next onResume, with the service on, sends fresh
        // commands again instead of reusing held data.
        mTodayStepSV.setSurfaceView(false);
        mBleServiceMgr.saveFlickingUpdatePreferences(getApplicationContext(), false);
        mBleServiceMgr.saveStartUpdatePreferences(getApplicationContext(), false);

        if (mBleServiceMgr.getBleProtocolMgrService() != null)
            mBleServiceMgr.getBleProtocolMgrService().setSuccessNotifyData(false);

        // interrupt() only sets the thread's interrupt flag; the reference is dropped either way
        // so the next onResume creates a new thread.
        if (mBandDataThread != null && mBandDataThread.isAlive())
            mBandDataThread.interrupt();

        mBandDataThread = null;

        if (mRefreshDataThread != null && mRefreshDataThread.isAlive())
            mRefreshDataThread.interrupt();
        mRefreshDataThread = null;

        if (mSwipeLayout != null)
            mSwipeLayout.setRefreshing(false);

        // Removing the delayed refresh keeps it from sending commands or touching the views after
        // the screen is paused.
        if (mRefreshDataHandler != null)
            mRefreshDataHandler.removeCallbacks(mRefreshDataRunnable);

        if (mBandDataHandler != null)
            mBandDataHandler.removeCallbacks(mBandDataRunnable);

    }

    @Override
    protected void onDestroy() {
        // Unless the incoming-call flag is set, the protocol service connection is torn down in
        // this order: clear, refresh the cache of its BluetoothGatt, disconnect, set mConnected
        // false, close.
        if (IsEnableService() && !mBleServiceMgr.getIncomingCallRun()) {
            mBleServiceMgr.getBleProtocolMgrService().clear();
            mBleServiceMgr.getBleProtocolMgrService()
                    .refreshDeviceCache(mBleServiceMgr.getBleProtocolMgrService()
                        .getBluetoothGatt());
            mBleServiceMgr.getBleProtocolMgrService().disconnect();
            mBleServiceMgr.getBleProtocolMgrService().mConnected = false;
            mBleServiceMgr.getBleProtocolMgrService().close();
        } // if ~ end

        // The dialog is dismissed before the activity goes away so it is not left attached to a
        // destroyed window, and the static reference is dropped.
        if (mRemainBatteryDlg != null) {
            mRemainBatteryDlg.dismiss();
            mRemainBatteryDlg = null;
        }

        // With the handlers nulled, a worker thread that finishes after destruction skips its
        // post.
        mRefreshDataHandler = null;
        mBandDataHandler = null;

        battery_warning = false;

        mContext = null;
        // mTodayStepSV is static and may already belong to a newer instance whose onCreate
        // reassigned it, so it is cleared only while it is still this activity's view.
        if (mTodayStepSV == findViewById(R.id.TodayStepsSV)) mTodayStepSV = null;

        super.onDestroy();
    } // end onDestroy()

    /**
     * Back is passed to BackPressCloseHandler instead of the default finish.
     */
    @Override
    public void onBackPressed() {
        backPressCloseHandler.onBackPressed();
    }

    private void setupSetting() {
        Button btn = (Button) findViewById(R.id.settingAction);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First tap wins: the flag stays true until onResume, so repeated taps, or taps on
                // the other two buttons, start nothing.
                if(NoneDoubleEvent == false) {
                    NoneDoubleEvent = true;
                    Intent i = new Intent(SKBMainActivity.this, SKBSettingActivity.class);
                    startActivity(i);
                }
            }
        });

    }

    private void setupBatteryAndBT() {
        mBatteryImageView = (CustomImageView) findViewById(R.id.batteryImg);
        mBatteryValue = (TextView) findViewById(R.id.batteryValue);
        mConnectImageView = (ImageView) findViewById(R.id.connectImg);
        mBTConnectValue = (TextView) findViewById(R.id.btConnect);
    }

    private void setupTodayStepView(){
        mTodayStepSV = (TodayStepsSurfaceView) findViewById(R.id.TodayStepsSV);
        LogUtil.i("ssooki", TAG_CLASS + "Oncreate Stop");
    }

    /**
     * Builds the initial 0.00 km and 0.00 kcal texts; the same span pattern is repeated in every
     * display method.
     */
    public void setupCalorieAndDistanceDisplayData(){
        mTvCal = (TextView)findViewById(R.id.calorieValue);
        mTvDist = (TextView)findViewById(R.id.distanceValue);

        // Text is cleared first because the formatted value is added with append, which would
        // otherwise add to the old text.
        mTvDist.setText("");
        mTvCal.setText("");

        // Example with unit_km "km": distance is "0.00 km", 7 chars, and the span ends at 7 - 2 -
        // 1 = 4, so "0.00" gets MAIN_VALUE_FONT in dip while the space and unit keep the view's
        // own size. "%,.2f" uses the default locale, so grouping and decimal marks follow it.
        String distance = String.format("%,.2f %s", 0f, getString(R.string.unit_km));
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(distance);
        ssBuilder.setSpan(
                new AbsoluteSizeSpan(SKBDefine.MAIN_VALUE_FONT, true),
                0,
                distance.length() - getString(R.string.unit_km).length() - 1,  //km 글자크기를 작게하기 위해 공백1 만큼 추가
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        mTvDist.append(ssBuilder);

        String calorie = String.format("%,.2f %s", 0f, getString(R.string.unit_kcal));
        SpannableStringBuilder ssBuilder1 = new SpannableStringBuilder(calorie);
        ssBuilder1.setSpan(
                new AbsoluteSizeSpan(SKBDefine.MAIN_VALUE_FONT, true),
                0,
                calorie.length() - getString(R.string.unit_kcal).length() - 1,    //kcal 글자크기를 작게하기 위해 공백1 만큼 추가
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        mTvCal.append(ssBuilder1);
    }

    /** @Brief   액티비티 버튼들 튭 */
    private void setupItemButton() {
        ImageView activitybtn = (ImageView)findViewById(R.id.activityBtn);
        ImageView sleepbtn = (ImageView)findViewById(R.id.sleepBtn);

        // Opens SKBStepsActivity under the same single-tap guard as the settings button.
        activitybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NoneDoubleEvent == false) {
                    NoneDoubleEvent = true;
                    Intent intent = new Intent(SKBMainActivity.this, SKBStepsActivity.class);
                    startActivity(intent);
                }
            }
        });

        sleepbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NoneDoubleEvent == false && NoneDoubleEvent == false) {
                    NoneDoubleEvent = true;
                    Intent intent = new Intent(SKBMainActivity.this, SKBSleepActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Re-applies the language configuration, the same call made in onCreate and onResume.
     */
    private void setupLanguage() {
        mLanguage.changeConfiguration(this);
    }

    /**
     * Posted by the onResume worker once its commands return; it runs on the main thread and drops
     * the thread reference, so onPause finds nothing left to interrupt.
     */
    private Runnable mBandDataRunnable = new Runnable() {
        @Override
        public void run() {
            if (mBandDataThread != null && mBandDataThread.isAlive())
                mBandDataThread.interrupt();
            mBandDataThread = null;
        } // run()
    }; // mBandDataRunnable

    /**
     * Chooses the source for steps, distance and calorie: the service totals when it is on and its
     * success flag is set, otherwise database record 0, otherwise zeros. It stores the steps in
     * settings, drives the progress bar and ends by clearing the success flag.
     */
    public void ConnectUpdateDisplayData() {
        LogUtil.i("ssooki", TAG_CLASS + "UpdateDisplayData");

        if (mBleServiceMgr.getBleProtocolMgrService() != null) {
            LogUtil.i("ssooki", "mBleServiceMgr.getBleProtocolMgrService().isSuccessNotifyData()" + mBleServiceMgr.getBleProtocolMgrService().isSuccessNotifyData());
            LogUtil.i("ssooki", "mBleServiceMgr.getBleProtocolMgrService().getTodaySteps()" + mBleServiceMgr.getBleProtocolMgrService().getTodaySteps());
        }

        LogUtil.i("ssooki", "SKBProtocolDatabase.getTodayStepData()" + SKBProtocolDatabase.getTodayStepData());
        // The database is queried twice, once for the log line above and once here; only this
        // result is used.
        mDaylist = SKBProtocolDatabase.getTodayStepData();
        if (mDaylist != null && mDaylist.size() != 0)
            LogUtil.i("SKB", TAG_CLASS + " - Daylist get Steps : " + mDaylist.get(0).mSteps);

        // 오늘 걸음수 설정
        if(IsEnableService() && mBleServiceMgr.getBleProtocolMgrService().isSuccessNotifyData())
            settings.setTodayStepsValue(mBleServiceMgr.getBleProtocolMgrService().getTodaySteps());
        else {
            // No live data: today's steps come from database record 0, or 0 when there are no
            // records.
            if (mDaylist != null && mDaylist.size() != 0)
                settings.setTodayStepsValue(mDaylist.get(0).mSteps);
            else
                settings.setTodayStepsValue(0);
            // Step goal from the profile, 10000 when unset; Integer.parseInt throws
            // NumberFormatException on a non-numeric profile value. In the live branch
            // commonDisplay sets the same goal instead.
            mTodayStepSV.setStepGoal(settings.getProfileSteps() == null ? 10000 : Integer.parseInt(settings.getProfileSteps()));
        }

        //리시브 데이터를 제대로받은경우 dist, calorie 외 Steps 이외데이터 출력
        if (IsEnableService() && mBleServiceMgr.getBleProtocolMgrService().isSuccessNotifyData()) {
            // SteupBars
            if (mBleServiceMgr.getBleProtocolMgrService().getTodaySteps() == 0) {
                //업데이트 중지
                mBleServiceMgr.saveStartUpdatePreferences(getApplicationContext(), false);
                // Zero steps clear the start-update preference and pass false to
                // updateProgressbar; for any other count the second argument follows the
                // start-update preference.
                mTodayStepSV.updateProgressbar(mBleServiceMgr.getBleProtocolMgrService().getTodaySteps(), false);
            } else {
                if (mBleServiceMgr.getStartUpdatePreferences(mContext)) {
                    mTodayStepSV.updateProgressbar(mBleServiceMgr.getBleProtocolMgrService().getTodaySteps(), true);
                } else {
                    mTodayStepSV.updateProgressbar(mBleServiceMgr.getBleProtocolMgrService().getTodaySteps(), false);
                }
            }
            // Live branch: distance, calorie and goal come from the service through commonDisplay.
            commonDisplay();
        } //리시브 데이터를 제대로 받지 못한경우 DB에서 불러온 데이터 출력
        else {
            // Database branch: fields are cleared first because the values are added with append.
            mTvDist.setText("");
            mTvCal.setText("");
            // Same rule as the live branch: zero steps clear start-update and pass false,
            // otherwise the preference decides the second argument.
            if (mDaylist != null && mDaylist.size() != 0) {
                // SteupBars
                if (mDaylist.get(0).mSteps == 0) {
                    //업데이트 중지
                    mBleServiceMgr.saveStartUpdatePreferences(getApplicationContext(), false);
                    mTodayStepSV.updateProgressbar(mDaylist.get(0).mSteps, false);
                } else {
                    if (mBleServiceMgr.getStartUpdatePreferences(mContext)) {
                        mTodayStepSV.updateProgressbar(mDaylist.get(0).mSteps, true);
                    } else {
                        mTodayStepSV.updateProgressbar(mDaylist.get(0).mSteps, false);
                    }
                }

                // Distance and calorie come from database record 0, formatted and spanned as in
                // setupCalorieAndDistanceDisplayData.
                String distance = String.format("%,.2f %s", mDaylist.get(0).mDistance, getString(R.string.unit_km));
                SpannableStringBuilder ssBuilder = new SpannableStringBuilder(distance);
                ssBuilder.setSpan(
                        new AbsoluteSizeSpan(SKBDefine.MAIN_VALUE_FONT, true),
                        0,
                        distance.length() - getString(R.string.unit_km).length() - 1,  //km 글자크기를 작게하기 위해 공백1 만큼 추가
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                mTvDist.append(ssBuilder);

                String calorie = String.format("%,.2f %s", mDaylist.get(0).mCalorie, getString(R.string.unit_kcal));
                SpannableStringBuilder ssBuilder1 = new SpannableStringBuilder(calorie);
                ssBuilder1.setSpan(
                        new AbsoluteSizeSpan(SKBDefine.MAIN_VALUE_FONT, true),
                        0,
                        calorie.length() - getString(R.string.unit_kcal).length() - 1,    //kcal 글자크기를 작게하기 위해 공백1 만큼 추가
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                mTvCal.append(ssBuilder1);
            }
            else {
                //업데이트 중지
                mBleServiceMgr.saveStartUpdatePreferences(getApplicationContext(), false);
                // No records at all: start-update is cleared, the bar is set to 0, and both fields
                // show 0.00.
                mTodayStepSV.updateProgressbar(0, false);

                String distance = String.format("%,.2f %s", 0f, getString(R.string.unit_km));
                SpannableStringBuilder ssBuilder = new SpannableStringBuilder(distance);
                ssBuilder.setSpan(
                        new AbsoluteSizeSpan(SKBDefine.MAIN_VALUE_FONT, true),
                        0,
                        distance.length() - getString(R.string.unit_km).length() - 1,  //km 글자크기를 작게하기 위해 공백1 만큼 추가
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                mTvDist.append(ssBuilder);

                String calorie = String.format("%,.2f %s", 0f, getString(R.string.unit_kcal));
                SpannableStringBuilder ssBuilder1 = new SpannableStringBuilder(calorie);
                ssBuilder1.setSpan(
                        new AbsoluteSizeSpan(SKBDefine.MAIN_VALUE_FONT, true),
                        0,
                        calorie.length() - getString(R.string.unit_kcal).length() - 1,    //kcal 글자크기를 작게하기 위해 공백1 만큼 추가
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                mTvCal.append(ssBuilder1);
            }
        }

        // The success flag is cleared after each render, so the next call takes the live branch
        // only if the flag is set true again in between.
        if (mBleServiceMgr.getBleProtocolMgrService() != null)
            mBleServiceMgr.getBleProtocolMgrService().setSuccessNotifyData(false);
    }

    /**
     * Shows the service's current distance and calorie totals and the profile step goal;
     * getBleProtocolMgrService() is used without a null check, and both callers here reach it only
     * when IsEnableService() is true.
     */
    public void commonDisplay() {
        mTvDist.setText("");
        mTvCal.setText("");
        mTodayStepSV.setStepGoal(settings.getProfileSteps() == null ? 10000 : Integer.parseInt(settings.getProfileSteps()));

        // Example with unit_kcal "kcal" and a calorie total of 1234.5: the text is "1,234.50
        // kcal", 13 chars, the span ends at 13 - 4 - 1 = 8, and only "1,234.50" is enlarged.
        String distance = String.format("%,.2f %s",
                mBleServiceMgr.getBleProtocolMgrService().getTodayDistance(),
                getString(R.string.unit_km)
        );
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(distance);
        ssBuilder.setSpan(
                new AbsoluteSizeSpan(SKBDefine.MAIN_VALUE_FONT, true),
                0,
                distance.length() - getString(R.string.unit_km).length() - 1, //km 글자크기를 작게하기 위해 공백1 만큼 추가
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        mTvDist.append(ssBuilder);

        String calorie = String.format("%,.2f %s",
                mBleServiceMgr.getBleProtocolMgrService().getTodayCalorie(),
                getString(R.string.unit_kcal)
        );
        SpannableStringBuilder ssBuilder1 = new SpannableStringBuilder(calorie);
        ssBuilder1.setSpan(
                new AbsoluteSizeSpan(SKBDefine.MAIN_VALUE_FONT, true),
                0,
                calorie.length() - getString(R.string.unit_kcal).length() - 1,    //kcal 글자크기를 작게하기 위해 공백1 만큼 추가
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        mTvCal.append(ssBuilder1);
    }

    /**
     * Display path for a stopped service: always uses database record 0 or zeros, whatever the
     * success flag, sets settings' today steps and the step goal, and ends by clearing the success
     * flag.
     */
    public void DisConnectUpdateDisplayData() {
        LogUtil.i("ssooki", TAG_CLASS + "UpdateDisplayData");

        if (mBleServiceMgr.getBleProtocolMgrService() != null) {
            LogUtil.i("ssooki", "mBleServiceMgr.getBleProtocolMgrService().isSuccessNotifyData()" + mBleServiceMgr.getBleProtocolMgrService().isSuccessNotifyData());
            LogUtil.i("ssooki", "mBleServiceMgr.getBleProtocolMgrService().getTodaySteps()" + mBleServiceMgr.getBleProtocolMgrService().getTodaySteps());
        }

        LogUtil.i("ssooki", "SKBProtocolDatabase.getTodayStepData()" + SKBProtocolDatabase.getTodayStepData());
        mDaylist = SKBProtocolDatabase.getTodayStepData();
        if (mDaylist != null && mDaylist.size() != 0)
            LogUtil.i("SKB", TAG_CLASS + " - Daylist get Steps : " + mDaylist.get(0).mSteps);

        //DB에서 불러온 걸음수
        if (mDaylist != null && mDaylist.size() != 0)
            settings.setTodayStepsValue(mDaylist.get(0).mSteps);
        else
            settings.setTodayStepsValue(0);

        // The profile goal is applied before the bar is updated; null falls back to 10000 and a
        // non-numeric value makes parseInt throw.
        mTodayStepSV.setStepGoal(settings.getProfileSteps() == null ? 10000 : Integer.parseInt(settings.getProfileSteps()));

        mTvDist.setText("");
        mTvCal.setText("");
        // Zero steps clear start-update and pass false; otherwise the start-update preference
        // decides updateProgressbar's second argument.
        if (mDaylist != null && mDaylist.size() != 0) {
            if (mDaylist.get(0).mSteps == 0) {
                //업데이트 중지
                mBleServiceMgr.saveStartUpdatePreferences(getApplicationContext(), false);
                mTodayStepSV.updateProgressbar(mDaylist.get(0).mSteps, false);
            } else {
                if (mBleServiceMgr.getStartUpdatePreferences(mContext)) {
                    mTodayStepSV.updateProgressbar(mDaylist.get(0).mSteps, true);
                } else {
                    mTodayStepSV.updateProgressbar(mDaylist.get(0).mSteps, false);
                }
            }

            String distance = String.format("%,.2f %s", mDaylist.get(0).mDistance, getString(R.string.unit_km));
            SpannableStringBuilder ssBuilder = new SpannableStringBuilder(distance);
            ssBuilder.setSpan(
                    new AbsoluteSizeSpan(SKBDefine.MAIN_VALUE_FONT, true),
                    0,
                    distance.length() - getString(R.string.unit_km).length() - 1,  //km 글자크기를 작게하기 위해 공백1 만큼 추가
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            mTvDist.append(ssBuilder);

            String calorie = String.format("%,.2f %s", mDaylist.get(0).mCalorie, getString(R.string.unit_kcal));
            SpannableStringBuilder ssBuilder1 = new SpannableStringBuilder(calorie);
            ssBuilder1.setSpan(
                    new AbsoluteSizeSpan(SKBDefine.MAIN_VALUE_FONT, true),
                    0,
                    calorie.length() - getString(R.string.unit_kcal).length() - 1,    //kcal 글자크기를 작게하기 위해 공백1 만큼 추가
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            mTvCal.append(ssBuilder1);
        } else {
            //업데이트 중지
            mBleServiceMgr.saveStartUpdatePreferences(getApplicationContext(), false);
            // No records: the bar is set to 0 and both fields show 0.00 with the large numeric
            // span.
            mTodayStepSV.updateProgressbar(0, false);
            String distance = String.format("%,.2f %s", 0f, getString(R.string.unit_km));
            SpannableStringBuilder ssBuilder = new SpannableStringBuilder(distance);
            ssBuilder.setSpan(
                    new AbsoluteSizeSpan(SKBDefine.MAIN_VALUE_FONT, true),
                    0,
                    distance.length() - getString(R.string.unit_km).length() - 1,  //km 글자크기를 작게하기 위해 공백1 만큼 추가
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            mTvDist.append(ssBuilder);

            String calorie = String.format("%,.2f %s", 0f, getString(R.string.unit_kcal));
            SpannableStringBuilder ssBuilder1 = new SpannableStringBuilder(calorie);
            ssBuilder1.setSpan(
                    new AbsoluteSizeSpan(SKBDefine.MAIN_VALUE_FONT, true),
                    0,
                    calorie.length() - getString(R.string.unit_kcal).length() - 1,    //kcal 글자크기를 작게하기 위해 공백1 만큼 추가
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            mTvCal.append(ssBuilder1);
        }

        // The service may exist while disabled, so the flag is cleared only after the null check.
        if (mBleServiceMgr.getBleProtocolMgrService() != null)
            mBleServiceMgr.getBleProtocolMgrService().setSuccessNotifyData(false);
    }

    /**
     * Runs 3000 ms after a pull: when the service is on it sets the step view's surface flag and
     * the flicking preference and resends the step and battery commands on the main thread; the
     * spinner stops in either case.
     */
    private Runnable mRefreshDataRunnable = new Runnable() {
        @Override
        public void run() {
            if (IsEnableService()) {
                mTodayStepSV.setSurfaceView(true);
                mBleServiceMgr.saveFlickingUpdatePreferences(getApplicationContext(), true);
                mBleServiceMgr.getBleProtocolMgrService().cmdStep_ChartTODAY();
                mBleServiceMgr.getBleProtocolMgrService().cmdBattery_REMAIN();
            }
            // Outside the service check so the spinner also stops when the service is off.
            mSwipeLayout.setRefreshing(false);
        }
    };

    /**
     * Drops the band-data thread the same way as mBandDataRunnable, then opens SKBStepsActivity.
     */
    private Runnable mStepDataRunnable = new Runnable() {
        @Override
        public void run() {
            if (mBandDataThread != null && mBandDataThread.isAlive())
                mBandDataThread.interrupt();
            mBandDataThread = null;

            Intent i = new Intent(SKBMainActivity.this, SKBStepsActivity.class);
            startActivity(i);
        }
    };

    /** @brief Check ble service is service running */
    private boolean IsEnableService() {
        // False when no manager was obtained, otherwise whatever IsEnableBleService reports; the
        // callers that dereference the protocol service rely on this check.
        return mBleServiceMgr != null && mBleServiceMgr.IsEnableBleService();
    }

    /**
     * Static access to the low-battery dialog; returns null once it has been dismissed, or before
     * onCreate built it.
     */
    public static CustomDialog getBatteryCustomDialog(){
        return mRemainBatteryDlg;
    }

    /**
     * Builds the low-battery dialog with the layout, warning text and OK listener, and wires the
     * back key to close it.
     */
    private void loadBatteryCustomDialog() {
        mRemainBatteryDlg = null;
        // Arms a single showing: updateIcon shows the dialog on the first reading from 1 to 25 and
        // clears this flag.
        battery_warning = true;

        // mRemainBatteryDlg was just set to null, so a new dialog is always built here.
        if (mRemainBatteryDlg == null) {
            mRemainBatteryDlg = new CustomDialog(SKBMainActivity.this, R.layout.activity_customdialog_lowbattery, getString(R.string.battery_warning), mRemainBatteryDlg_CenterBtnListener);
            mRemainBatteryDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean ret_value = false;
                    // Back dismisses and drops the dialog and returns true, so the key is consumed
                    // and does not reach the activity; any other key returns false and keeps its
                    // default handling.
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (mRemainBatteryDlg != null) {
                                mRemainBatteryDlg.dismiss();
                                mRemainBatteryDlg = null;
                            }
                            ret_value = true;
                            break;
                        default:
                            ret_value = false;
                            break;
                    }// switch(keyCode) end
                    return ret_value;
                }
            });
        }
    } // loadBatteryCustomDialog end()

    /**
     * Tunes layout weights by the height ScreenConfig reports: at 1920 or less the status bar
     * height is subtracted from the main and graph weight sums and from the graph and today-step
     * weights, the spacer weight becomes 40 and the text weight rises by 20.
     */
    private void LayoutReload()
    {
        // ScreenConfig supplies both the screen height and the status bar height used below.
        ScreenConfig screenConfig = new ScreenConfig(this);

        if(screenConfig.getScreenHeight() <= 1920)
        {
            LinearLayout mainLayout = (LinearLayout)findViewById(R.id.mainLayout);
            weightSum = mainLayout.getWeightSum();
            // Example: a weight sum of 100 with a status bar height of 24 becomes 76.
            mainLayout.setWeightSum(weightSum-screenConfig.getStatusBarHeight());
            LogUtil.i("ssooki", "screenConfig.getStatusBarHeight()"+screenConfig.getStatusBarHeight());
            LogUtil.i("ssooki", "screenConfig.getScreenHeight()"+screenConfig.getScreenHeight());
            LinearLayout maingraph = (LinearLayout)findViewById(R.id.mainGraph);
            float mainGraphweightSum = maingraph.getWeightSum();
            maingraph.setWeightSum(mainGraphweightSum-screenConfig.getStatusBarHeight());
            LinearLayout.LayoutParams maingraphParm = (LinearLayout.LayoutParams)maingraph.getLayoutParams();
            // LayoutParams are changed in place without setLayoutParams; this runs from onCreate
            // before the first layout pass, so the new weights take effect when the views are
            // first measured.
            maingraphParm.weight-=screenConfig.getStatusBarHeight();

            LinearLayout emptyLayout = (LinearLayout)findViewById(R.id.emptyLayout1);
            LinearLayout.LayoutParams emptyLayoutParm = (LinearLayout.LayoutParams)emptyLayout.getLayoutParams();
            emptyLayoutParm.weight = 40f;
            LinearLayout todayStepLayout = (LinearLayout)findViewById(R.id.todayStepLayout);
            LinearLayout.LayoutParams todayStepLayoutParm = (LinearLayout.LayoutParams)todayStepLayout.getLayoutParams();
            todayStepLayoutParm.weight -= screenConfig.getStatusBarHeight();

            LinearLayout textLayout = (LinearLayout)findViewById(R.id.textLayout);
            LinearLayout.LayoutParams textLayoutParm = (LinearLayout.LayoutParams)textLayout.getLayoutParams();
            textLayoutParm.weight +=20;
        }
        else
        {
            // Taller screens: only the spacer weight is set, to 45, and the text weight rises by
            // 15; the status bar height is not used.
            LinearLayout emptyLayout = (LinearLayout)findViewById(R.id.emptyLayout1);
            LinearLayout.LayoutParams emptyLayoutParm = (LinearLayout.LayoutParams)emptyLayout.getLayoutParams();
            emptyLayoutParm.weight=45f;

            LinearLayout textLayout = (LinearLayout)findViewById(R.id.textLayout);
            LinearLayout.LayoutParams textLayoutParm = (LinearLayout.LayoutParams)textLayout.getLayoutParams();
            textLayoutParm.weight +=15;
        }

    }

    /**
     * Sets the connection icon and text and the battery icon and percentage from the protocol
     * service; a reading from 1 to 25 also redraws distance and calorie and may show the
     * low-battery dialog. With the service off, everything shows disconnected and the stored
     * percentage is set to -1.
     */
    private void updateIcon() {
        //BLE연결 아이콘 구성
        if (IsEnableService()) {
            mConnectImageView.setImageResource(R.drawable.main_bt_conn);
            if(mBTConnectValue!=null)
                mBTConnectValue.setText(mContext.getString(R.string.BTConnect));

            LogUtil.i("SKB", TAG_CLASS + " - getBetteryRemanin_Percentvalue(): "
                    + mBleServiceMgr.getBleProtocolMgrService().getBetteryRemanin_Percentvalue());
            //배터리 충전 아이콘 구성
            if (mBleServiceMgr.getBleProtocolMgrService().getBetteryChargeState() == 0x01|| mBleServiceMgr.getBleProtocolMgrService().getBetteryChargeState() == 0x02) {
                // Either charge-state code 0x01 or 0x02 selects the charging icon and hides the
                // percentage text and overlay.
                mBatteryImageView.setImageResource(R.drawable.main_batt_charging);
                mBatteryImageView.IsShowBetteryRemanin = false;
                mBatteryImageView.invalidate();
                mBatteryValue.setText("");
            } else { // 배터리 퍼센트/아이콘 구성
                //리시브값으로 아이콘을 구성한다
                byte byPercentvalue = mBleServiceMgr.getBleProtocolMgrService().getBetteryRemanin_Percentvalue();
                // byte is signed in Java, so any raw value above 127 reads as negative here and
                // falls into the out-of-range branch below.
                LogUtil.i("SKB", TAG_CLASS + " - BetteryRemanin Percentvalue : " + byPercentvalue);
                LogUtil.i("ssooki", " - BetteryRemanin Percentvalue : " + byPercentvalue);

                // Only 0 to 100 is treated as a valid percentage. Anything else marks the
                // battery value as -1 and shows the disconnected battery icon.
                if ((byPercentvalue >= 0x00) && (byPercentvalue <= SKBDefine.BatteryMaxValue))    // 0% ~ 100% 사이 일때,
                {
                    // Icon bands: 0 and 1 to 25 give lv1, 26 to 50 lv2, 51 to 75 lv3, 76 to 97
                    // lv4, and 98 up to BatteryMaxValue lv5; for example 60 passes 50 < 60 <= 75
                    // and shows lv3.
                    if(byPercentvalue == 0) { //0% battery
                        mBatteryImageView.setImageResource(R.drawable.main_batt_lv1);
                    }
                    else if ((25>= byPercentvalue) && (byPercentvalue > 0))  // 0 초과 25% 이하 일때,
                    {
                        mBatteryImageView.setImageResource(R.drawable.main_batt_lv1);
                    } else if ((50 >= byPercentvalue) && (25 < byPercentvalue))// 25% 초과 50% 이하 일때,
                    {
                        mBatteryImageView.setImageResource(R.drawable.main_batt_lv2);
                    } else if ((75 >= byPercentvalue) && (50 < byPercentvalue))// 50% 초과 75% 이하 일때,
                    {
                        mBatteryImageView.setImageResource(R.drawable.main_batt_lv3);
                    } else if ((97 >= byPercentvalue) && (75 < byPercentvalue))// 75% 초과 97% 이하 일때,
                    {
                        mBatteryImageView.setImageResource(R.drawable.main_batt_lv4);
                    } else if ((SKBDefine.BatteryMaxValue >= byPercentvalue) && (97 < byPercentvalue)) {    // 97% 초과 100% 이하 일때,
                        mBatteryImageView.setImageResource(R.drawable.main_batt_lv5);
                    } else if(byPercentvalue > SKBDefine.BatteryMaxValue){
                        mBatteryImageView.setImageResource(R.drawable.main_batt_lv5);
                    }
                    else
                    {
                        mBatteryImageView.setImageResource(R.drawable.main_batt_disconn);
                    }

                    // A 0 reading is shown as "  1%" and byPercentvalue becomes 1, which lets the
                    // low-battery block below run for it too; "%3d%%" pads to three places, so 7
                    // shows as "  7%".
                    if(byPercentvalue == 0)
                    {
                        mBatteryValue.setText(String.format("%3d%%", 1));
                        byPercentvalue = 1;
                    }
                    else if (byPercentvalue > SKBDefine.BatteryMaxValue)
                        mBatteryValue.setText(String.format("%3d%%" ,SKBDefine.BatteryMaxValue));
                    else if (byPercentvalue > 0)
                        mBatteryValue.setText(String.format("%3d%%" ,mBleServiceMgr.getBleProtocolMgrService().getBetteryRemanin_Percentvalue()));
                    else
                    {
                        mBatteryValue.setText(" ");
                    }
                    // A valid percentage turns the icon's overlay on, and invalidate() redraws it
                    // with the new icon.
                    mBatteryImageView.IsShowBetteryRemanin = true;
                    mBatteryImageView.invalidate();

                    // For 1 to 25, including a 0 reading raised to 1, distance and calorie are
                    // redrawn from the service totals with the usual span; the calorie string is
                    // lowercased as a whole, unit included.
                    if ((25>= byPercentvalue) && (byPercentvalue > 0)) {
                        String sDist = String.format("%,.2f %s",
                                mBleServiceMgr.getBleProtocolMgrService().getTodayDistance(),
                                getString(R.string.unit_km)
                        );

                        String sCal = String.format("%,.2f %s",
                                mBleServiceMgr.getBleProtocolMgrService().getTodayCalorie(),
                                getString(R.string.unit_kcal)
                        ).toLowerCase();

                        TextView tvDist = (TextView) findViewById(R.id.distanceValue);
                        if (tvDist != null) {
                            tvDist.setText("");
                            SpannableStringBuilder ssBuilder = new SpannableStringBuilder(sDist);
                            ssBuilder.setSpan(
                                    new AbsoluteSizeSpan(SKBDefine.MAIN_VALUE_FONT, true),
                                    0,
                                    sDist.length() - mContext.getString(R.string.unit_km).length() - 1,  //km 글자크기를 작게하기 위해 공백1 만큼 추가
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );
                            tvDist.append(ssBuilder);
                            tvDist.invalidate();
                        }

                        TextView tvCal = (TextView) findViewById(R.id.calorieValue);
                        if (tvCal != null) {
                            tvCal.setText("");
                            SpannableStringBuilder ssBuilder = new SpannableStringBuilder(sCal);
                            ssBuilder.setSpan(
                                    new AbsoluteSizeSpan(SKBDefine.MAIN_VALUE_FONT, true),
                                    0,
                                    sCal.length() - getString(R.string.unit_kcal).length() - 1,  //kcal 글자크기를 작게하기 위해 공백1 만큼 추가
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );
                            tvCal.append(ssBuilder);
                            tvCal.invalidate();
                        }

                        // battery_warning is cleared before show, so later updateIcon calls do not
                        // show the dialog again while it is still available.
                        if(battery_warning == true){
                            battery_warning = false;
                            if(getBatteryCustomDialog()!=null) {
                                getBatteryCustomDialog().show();    // 배터리 부족 다이얼로그 표시.
                            }
                        }
                    }

                } else {
                    // Out-of-range reading: blank text, disconnected battery icon, overlay off,
                    // and the service's stored percentage is overwritten with -1.
                    if (mBatteryValue != null)
                        mBatteryValue.setText(" ");
                    mBatteryImageView.setImageResource(R.drawable.main_batt_disconn);
                    mBleServiceMgr.getBleProtocolMgrService().setBetteryRemanin_Percentvalue((byte) -1);
                    mBatteryImageView.IsShowBetteryRemanin = false;
                    mBatteryImageView.invalidate();
                }
            }
        } // if(IsEnableService()) end
        //블루투 연결이 안된상태 아이콘 구상
        else {
            // Service off: the text fields are null-checked because this branch does not rely on
            // setupBatteryAndBT having found them.
            if(mBTConnectValue!=null)
                mBTConnectValue.setText(mContext.getString(R.string.BTDisConnect));
            if(mBatteryValue!=null)
                mBatteryValue.setText(" ");

            mConnectImageView.setImageResource(R.drawable.main_bt_disconn);
            mBatteryImageView.setImageResource(R.drawable.main_batt_disconn);
            if (mBleServiceMgr != null && mBleServiceMgr.getBleProtocolMgrService() != null) {
                mBleServiceMgr.getBleProtocolMgrService().setBetteryRemanin_Percentvalue((byte) -1);
            }
            mBatteryImageView.IsShowBetteryRemanin = false;
            mBatteryImageView.invalidate();
        } //else end
    }

    // 배터리 부족 다이얼로그 확인 버튼 동작부분.
    private View.OnClickListener mRemainBatteryDlg_CenterBtnListener = new View.OnClickListener() {
        // OK button of the low-battery dialog: dismisses it and drops the static reference, the
        // same steps as the back-key path.
        public void onClick(View v) {
            if (mRemainBatteryDlg != null) {
                mRemainBatteryDlg.dismiss();
                mRemainBatteryDlg = null;
            }
        }
    };
} // end SKBMainActivity class
