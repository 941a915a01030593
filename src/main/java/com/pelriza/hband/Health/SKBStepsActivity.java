/*
 * Shows step history as a line chart with day, week and month tabs, plus steps, distance and
 * calorie figures for the chosen point. On creation it asks a connected device for today's steps
 * and waits on a background thread until the service reports the notification received or the link
 * drops, while a 1500 ms Timer acts as the timeout; whichever ends first posts
 * mTodayStepNotiWaitRunnable to the main thread. That runnable loads daily and monthly records
 * from SKBProtocolDatabase, folds the daily records into Monday-to-Sunday weeks and builds the
 * chart. Tab clicks and chart taps then rebuild the chart data and the summary text from the three
 * lists, with mSelectTab deciding which list an index refers to.
 */
package com.pelriza.hband.Health;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelriza.hband.BLE.DataStructure.UserSetpsInformation;
import com.pelriza.hband.BLE.Database.SKBProtocolDatabase;
import com.pelriza.hband.BLE.Protocol.SKBProtocolDefine;
import com.pelriza.hband.List.ListViewItem;
import com.pelriza.hband.R;
import com.pelriza.hband.Service.SKBServiceCallBack;
import com.pelriza.hband.Util.ApplicationStateChecker;
import com.pelriza.hband.Util.BaseActivity;
import com.pelriza.hband.Util.CutsomProgressDialog;
import com.pelriza.hband.Util.FontConverter;
import com.pelriza.hband.Util.HealthUtility;
import com.pelriza.hband.Util.ImageLineChartRender;
import com.pelriza.hband.Util.Language;
import com.pelriza.hband.Util.LogUtil;
import com.pelriza.hband.Util.SKBDefine;
import com.pelriza.hband.Util.SKBSettingsDatabase;
import com.pelriza.hband.Util.ScreenConfig;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity behind the steps screen; it is also the chart's selection listener, so tapping a point
 * rewrites the three summary text views for that point.
 */
public class SKBStepsActivity  extends BaseActivity implements OnChartValueSelectedListener {

    /**
     * Prefix placed before the chart-selection log messages.
     */
    private static final String TAG_CLASS = SKBStepsActivity.class.getSimpleName() + "> ";

    /**
     * Configured in full only by initLineChart, once data has been loaded; until then it shows an
     * empty no-data text.
     */
    private LineChart mLineChart;
    private BarChart mBarChart;
    private Button mDay;
    private Button mWeek;
    private Button mMonth;
    /**
     * changedLineChart stores the chosen tab's SKBProtocolDefine constant here, and
     * displaySelectData reads it to decide whether an index refers to mDaylist, mWeeklist or
     * mMonthlist.
     */
    private int mSelectTab = 0; // selected tab (0: day, 1: week, 2: month)
    /**
     * Index of the highlighted point in the current tab's list. onNothingSelected highlights it
     * again so that a tap on empty chart space does not leave the chart with no selection.
     */
    private int mSelectIndex;
    private TextView mSteps;
    private TextView mDistance;
    private TextView mCalorie;
    private TextView mRemark;
    /**
     * Labels and points for the line chart, one per record plus blank labels to pad short lists.
     * Both are cleared and refilled on every tab change, and the existing data set is handed these
     * same list objects again.
     */
    private ArrayList<String> mXvals;
    private ArrayList<BarEntry> mBarYvals;
    private ArrayList<Entry> mLineYvals;
    /**
     * Daily records from the database, null until importStepDataFromDB runs. getStepWeekdata also
     * writes each record's mStartDate and mEndDate.
     */
    private List<UserSetpsInformation> mDaylist;
    /**
     * Week totals built from mDaylist by getStepWeekdata, not read from the database.
     */
    private List<UserSetpsInformation> mWeeklist;
    private List<UserSetpsInformation> mMonthlist;
    /**
     * Largest step value from the database; initLineChart adds headroom to the larger of this and
     * the goal to get the y-axis maximum.
     */
    private int mStepMaxValue = 10000;

    private HealthUtility hu;

    private XAxis mXAxis;
    /**
     * Set by the first tap on the back button so that a second tap before the activity closes does
     * not call finish again; cleared again in onDestroy.
     */
    private boolean NoneDoubleEvent = false;

    /**
     * Thread that waits for today's step notification; nulled by whichever path stops it, so later
     * checks see no thread.
     */
    private Thread mTodayStepNotiWaitThread = null;
    /**
     * Created on the main thread in onCreate, so anything posted to it runs on the UI thread.
     */
    private Handler mTodayStepNotiWaitHandler = null;
    private SKBServiceCallBack mBleServiceMgr = null;
    private CutsomProgressDialog mTodayStepWaitDialog = null;
    /**
     * Volatile because it is written by the Timer thread and the wait thread and read by the wait
     * loop on another thread.
     */
    private volatile boolean waitLoop = false;
    private Timer mTimer;
    private TimerTask mTask;

    /**
     * Days counted in the first, partial week when its Sunday falls within the first seven daily
     * records.
     */
    private int startComparDay;
    /**
     * Rewritten for each daily record in getStepWeekdata, so after the walk it holds the value for
     * the newest record; 7 minus it gives the days counted in the newest week.
     */
    private int mDateCompareDay;
    /**
     * Divisor for week averages. setXvalsData leaves it at the newest week's value, which
     * setLineChartYvalsData then uses for that week's point.
     */
    private int mWeekCompareDay;

    /**
     * Point icon drawn by the chart renderer; kept as a field so onDestroy can recycle it.
     */
    private Bitmap stepBitmap;

    private Language mLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only view setup and the wait for device data happen here; the chart is filled later by
        // mTodayStepNotiWaitRunnable.
        super.onCreate(savedInstanceState);

        actList.add(this);

        mXvals = new ArrayList<String>();
        mBarYvals = new ArrayList<BarEntry>();
        mLineYvals = new ArrayList<Entry>();

        // Applied before setContentView, so it runs ahead of the layout being inflated.
        mLanguage = Language.getInstance();
        mLanguage.changeConfiguration(this);

        setContentView(R.layout.activity_skbhealth_steps);
        // Start with the first point selected until setHighlight stores the newest index.
        setSelectIndex(0);
        setupPrev();
        setupTitle();
        setupTab();
        // Binds the summary text views; displaySelectData writes to them, so this must run before
        // any chart data is shown.
        setupListView();
        // Only finds the chart view and blanks its no-data text; axes, renderer and data are set
        // up later in initLineChart.
        setupLineChart();

        // Created before the timer and the wait thread start, since the runnable they post reaches
        // displaySelectData, which uses it.
        hu = new HealthUtility();

        mBleServiceMgr = SKBServiceCallBack.getInstance();

        // Timeout path, run on the Timer's own thread 1500 ms after scheduling: it stops the wait
        // loop through both the flag and an interrupt, then hands the UI work to the main-thread
        // handler because views may only be touched there.
        mTask = new TimerTask(){
            @Override
            public void run() {
                waitLoop = true;
                if(mTodayStepNotiWaitThread != null && mTodayStepNotiWaitThread.isAlive())
                    mTodayStepNotiWaitThread.interrupt();
                mTodayStepNotiWaitThread=null;
                if(mTodayStepNotiWaitHandler != null)
                    mTodayStepNotiWaitHandler.post(mTodayStepNotiWaitRunnable);
            }
        };

        mTimer = new Timer();
        // The dialog exists in every case but is shown only when the service reports a connection;
        // when disconnected the wait thread exits at once and the runnable dismisses nothing.
        mTodayStepWaitDialog = new CutsomProgressDialog(SKBStepsActivity.this,R.layout.progerss_circle);
        if(mBleServiceMgr.getBleProtocolMgrService() != null&&mBleServiceMgr.getBleProtocolMgrService().mConnected) {
            mTodayStepWaitDialog.show();
        }
        mTodayStepNotiWaitHandler = new Handler();
        // Sends the request for today's steps and then polls the service until it reports the
        // notification received or the connection drops.
        mTodayStepNotiWaitThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Cleared when the thread begins, so the loop below runs until one of its exits or
                // the timeout sets it.
                waitLoop = false;
                if(mBleServiceMgr.getBleProtocolMgrService() != null&&mBleServiceMgr.getBleProtocolMgrService().mConnected)
                mBleServiceMgr.getBleProtocolMgrService().cmdStep_ChartTODAY();
                LogUtil.i("hbdev","notiwaitloop");
                // Spins with no sleep. The loop ends through waitLoop, or through the interrupt
                // from the runnable or onDestroy.
                while (!waitLoop && !Thread.currentThread().isInterrupted()) {
                    // Connection lost or service gone: stop waiting, cancel the timer so the
                    // timeout does not post the runnable a second time, and show whatever is
                    // already stored.
                    if(mBleServiceMgr.getBleProtocolMgrService() == null || !mBleServiceMgr.getBleProtocolMgrService().mConnected){
                        waitLoop = true;
                        if(mTodayStepNotiWaitHandler != null) {
                            if(mTimer!=null)
                                mTimer.cancel();
                            mTimer = null;
                            LogUtil.i("hbdev","mTodayStepNotiWaitHandler Not Connected Run Runnable");
                            mTodayStepNotiWaitHandler.post(mTodayStepNotiWaitRunnable);
                        }
                    }else{
                        // The service's success flag marks the notification as received; onDestroy
                        // clears it again so the next opening of this screen waits for a fresh
                        // one.
                        if (mBleServiceMgr.getBleProtocolMgrService().isSuccessNotifyData()) {
                            LogUtil.i("hbdev","noti success");
                            waitLoop = true;
                            if (mTodayStepNotiWaitHandler != null) {
                                if(mTimer!=null)
                                    mTimer.cancel();
                                mTimer = null;
                                LogUtil.i("hbdev","mTodayStepNotiWaitHandler Not Connected Run Runnable");
                                mTodayStepNotiWaitHandler.post(mTodayStepNotiWaitRunnable);
                            }
                        }
                    }
                }
            }
        });
        if(mBleServiceMgr.getBleProtocolMgrService() != null)
        LogUtil.i("hbdev","mBleServiceMgr.getBleProtocolMgrService().mConnected"+mBleServiceMgr.getBleProtocolMgrService().mConnected);
        // Starts the 1500 ms timeout before the thread, which may cancel the timer at once;
        // whichever of the two finishes first posts the runnable.
        if(mTask!=null&&mTimer!=null)
        mTimer.schedule(mTask, 1500);
        if(mTodayStepNotiWaitThread!=null)
        mTodayStepNotiWaitThread.start();
    }

    /**
     * Runs on the main thread once waiting ends, by timeout, by notification or by a lost
     * connection. It stops both waiters, closes the dialog and builds the screen from the
     * database.
     */
    private Runnable mTodayStepNotiWaitRunnable = new Runnable() {
        @Override
        public void run() {
            if(mTimer!=null)
                mTimer.cancel();
            mTimer = null;
            if(mTodayStepNotiWaitThread != null && mTodayStepNotiWaitThread.isAlive())
                mTodayStepNotiWaitThread.interrupt();
            mTodayStepNotiWaitThread=null;
            if(mTodayStepWaitDialog !=null && mTodayStepWaitDialog.isShowing())
                mTodayStepWaitDialog.dismiss();
            // Nulled so onDestroy does not dismiss it a second time.
            mTodayStepWaitDialog =null;
            // Must come before initLineChart, which reads mDaylist.size() and would fail while the
            // lists are still null.
            importStepDataFromDB();
            initLineChart();
        }
    };

    @Override
    protected void onRestart(){
        super.onRestart();

        // Language settings are applied again when the activity comes back from being stopped.
        mLanguage.changeConfiguration(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with view_paused in onPause, so ApplicationStateChecker sees each foreground and
        // background change of this screen.
        ApplicationStateChecker.view_resumed();
        // Registered again on each resume, with the application context rather than the activity.
        if(mBleServiceMgr != null)
            mBleServiceMgr.setBleDisconncetDialog(getApplicationContext());

    }
    @Override
    protected void onPause() {
        super.onPause();
        ApplicationStateChecker.view_paused();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset so that the next time this screen opens, the wait loop does not stop on a success
        // left over from this visit.
        if(mBleServiceMgr.getBleProtocolMgrService() != null)
            mBleServiceMgr.getBleProtocolMgrService().setSuccessNotifyData(false);
        if(stepBitmap!=null) {
            // After this the renderer's bitmap can no longer be drawn, so it runs only when the
            // activity is being destroyed.
            stepBitmap.recycle(); // 메모리 해제
        }
        // Stops the wait thread and the timeout if the screen closes before either has posted the
        // runnable.
        if(mTodayStepNotiWaitThread != null && mTodayStepNotiWaitThread.isAlive())
            mTodayStepNotiWaitThread.interrupt();
        if(mTimer!=null)
            mTimer.cancel();
        mTimer = null;
        mTodayStepNotiWaitThread=null;
        if(mTodayStepWaitDialog !=null)
            mTodayStepWaitDialog.dismiss();
        mTodayStepWaitDialog =null;
        mTodayStepNotiWaitThread=null;
        NoneDoubleEvent = false;

    }

    /**
     * The entry's x index is its position in the current tab's list, and its value is the plotted
     * steps, which are the daily count on the day tab and an average on the other two. The index
     * is stored so onNothingSelected can restore the highlight.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        displaySelectData(e.getXIndex(), (int)e.getVal());
        setSelectIndex(e.getXIndex());
        LogUtil.i("SKB", TAG_CLASS + "Entry selected :" + e.toString());
        LogUtil.i("SKB", TAG_CLASS + "LOWHIGH : low: " + mLineChart.getLowestVisibleXIndex() + ", high: " + mLineChart.getHighestVisibleXIndex());
        LogUtil.i("SKB", TAG_CLASS + "MIN MAX : xmin: " + mLineChart.getXChartMin() + ", xmax: " + mLineChart.getXChartMax() + ", ymin: " + mLineChart.getYChartMin() + ", ymax: " + mLineChart.getYChartMax());
    }

    @Override
    public void onNothingSelected() {
        LogUtil.i("SKB", TAG_CLASS + "Nothing selected : Nothing selected.");

        if(mMonthlist != null && mWeeklist != null && mDaylist != null){
            if(mDaylist.size()>0) {
                mLineChart.highlightValue(getSelectIndex(), 0);
                mLineChart.invalidate();
            }
        }
    }

    /**
     * Finishes the activity from the custom back button in the title bar.
     */
    private void setupPrev() {
        NoneDoubleEvent = false;
        Button prev = (Button) findViewById(R.id.prev);
        prev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            if(!NoneDoubleEvent) {
                NoneDoubleEvent = true;
                finish();
            }
            }
        });
    }

    private void setupTitle() {
        TextView viewTitle = (TextView) findViewById(R.id.viewTitle);
        viewTitle.setText(getString(R.string.Activity));
    }

    /**
     * Sets the initial tab look with Day selected and wires the three tab buttons. Each click
     * restyles all three buttons, rebuilds the chart for its tab and shows the newest point's
     * figures.
     */
    private void setupTab() {
        mDay = (Button)findViewById(R.id.healthDay);
        mDay.setText(getString(R.string.DAY));
        mDay.setTextColor(Color.parseColor(SKBDefine.COLOR_TAB_TOUCH_ON));
        mDay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SKBDefine.TAB_SELECT_FONT);
        mDay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // mXAxis is assigned in initLineChart, so these handlers rely on it having already
                // run.
                mXAxis.setTextSize(10f);
                mXAxis.setYOffset(6f);
                mDay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SKBDefine.TAB_SELECT_FONT);
                mWeek.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SKBDefine.TAB_NORMAL_FONT);
                mMonth.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SKBDefine.TAB_NORMAL_FONT);
                mDay.setTextColor(Color.parseColor(SKBDefine.COLOR_TAB_TOUCH_ON));
                mWeek.setTextColor(Color.parseColor(SKBDefine.COLOR_TAB_TOUCH_OFF));
                mMonth.setTextColor(Color.parseColor(SKBDefine.COLOR_TAB_TOUCH_OFF));
                mDay.setBackground(getResources().getDrawable(R.drawable.tab_sel));
                mWeek.setBackground(getResources().getDrawable(R.drawable.tab_nor));
                mMonth.setBackground(getResources().getDrawable(R.drawable.tab_nor));
                // Rebuilds mLineYvals for the day tab, so the last entry read below is the newest
                // day.
                changedLineChart(SKBProtocolDefine.DATA_DAY);
                int nStep = 0;
                if(mLineYvals.size()>0)
                    nStep = (int)mLineYvals.get(mLineYvals.size() - 1).getVal();
                // An empty list gives -1, and displaySelectData shows zero values in that case.
                int i = mLineYvals.size() > 0 ?mLineYvals.size()-1 : -1;
                displaySelectData(i, nStep);
            }
        });

        mWeek = (Button)findViewById(R.id.healthWeek);
        mWeek.setText(getString(R.string.WEEK));
        mWeek.setTextColor(Color.parseColor(SKBDefine.COLOR_TAB_TOUCH_OFF));
        mWeek.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SKBDefine.TAB_NORMAL_FONT);
        mWeek.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Week labels are start~end ranges, and this tab draws them with smaller axis text
                // than the other two tabs.
                mXAxis.setTextSize(9f);
                mXAxis.setYOffset(6f);
                mDay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SKBDefine.TAB_NORMAL_FONT);
                mWeek.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SKBDefine.TAB_SELECT_FONT);
                mMonth.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SKBDefine.TAB_NORMAL_FONT);
                mDay.setTextColor(Color.parseColor(SKBDefine.COLOR_TAB_TOUCH_OFF));
                mWeek.setTextColor(Color.parseColor(SKBDefine.COLOR_TAB_TOUCH_ON));
                mMonth.setTextColor(Color.parseColor(SKBDefine.COLOR_TAB_TOUCH_OFF));
                mDay.setBackground(getResources().getDrawable(R.drawable.tab_nor));
                mWeek.setBackground(getResources().getDrawable(R.drawable.tab_sel));
                mMonth.setBackground(getResources().getDrawable(R.drawable.tab_nor));
                // Also sets mSelectTab to week, so the index passed below is read from mWeeklist.
                changedLineChart(SKBProtocolDefine.DATA_WEEK);
                int nStep = 0;
                if(mLineYvals.size()>0) {
                    nStep = (int) mLineYvals.get(mLineYvals.size() - 1).getVal();
                }
                int i = mLineYvals.size() > 0 ?mLineYvals.size()-1 : -1;
                LogUtil.i("hbdev","nStep"+nStep);
                displaySelectData(i, nStep);
            }
        });

        mMonth = (Button)findViewById(R.id.healthMonth);
        mMonth.setText(getString(R.string.MONTH));
        mMonth.setTextColor(Color.parseColor(SKBDefine.COLOR_TAB_TOUCH_OFF));
        mMonth.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SKBDefine.TAB_NORMAL_FONT);
        mMonth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mXAxis.setTextSize(10f);
                // The month tab uses a slightly smaller label offset than the 6f of the other two
                // tabs.
                mXAxis.setYOffset(5.2f);
                mDay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SKBDefine.TAB_NORMAL_FONT);
                mWeek.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SKBDefine.TAB_NORMAL_FONT);
                mMonth.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SKBDefine.TAB_SELECT_FONT);
                mDay.setTextColor(Color.parseColor(SKBDefine.COLOR_TAB_TOUCH_OFF));
                mWeek.setTextColor(Color.parseColor(SKBDefine.COLOR_TAB_TOUCH_OFF));
                mMonth.setTextColor(Color.parseColor(SKBDefine.COLOR_TAB_TOUCH_ON));
                mDay.setBackground(getResources().getDrawable(R.drawable.tab_nor));
                mWeek.setBackground(getResources().getDrawable(R.drawable.tab_nor));
                mMonth.setBackground(getResources().getDrawable(R.drawable.tab_sel));
                // Rebuilds the points as monthly averages; the newest entry then holds the current
                // month's average.
                changedLineChart(SKBProtocolDefine.DATA_MONTH);
                int nStep = 0;
                if(mLineYvals.size()>0)
                    LogUtil.i("hbdev","mLineYvals.get(mLineYvals.size() - 1).getVal()"+mLineYvals.get(mLineYvals.size() - 1).getVal());
                if(mLineYvals.size()>0)
                    nStep = (int)mLineYvals.get(mLineYvals.size() - 1).getVal();
                int i = mLineYvals.size() > 0 ?mLineYvals.size()-1 : -1;
                displaySelectData(i, nStep);
            }
        });
    }
    
    /**
     * Binds the three summary views that displaySelectData clears and appends to.
     */
    private void setupListView() {
        mSteps = (TextView) findViewById(R.id.activity_step_value);
        mDistance = (TextView) findViewById(R.id.activity_distance_value);
        mCalorie = (TextView) findViewById(R.id.activity_calorie_value);
    }

    /**
     * Looks up the remark view and hides it; INVISIBLE still keeps its space in the layout.
     */
    private void setupRemark() {
        mRemark = (TextView) findViewById(R.id.remark);
        mRemark.setVisibility(View.INVISIBLE);
    }

    private void setupLanguage(){
        mLanguage.changeConfiguration(this);
    }

    /**
     * Loads everything the chart needs. The week list is recreated empty and then filled from
     * mDaylist, so getStepWeekdata must run after mDaylist has been assigned.
     */
    private void importStepDataFromDB() {
        // The database is initialised with this activity's context before any of its reads.
        SKBProtocolDatabase.init(this);
        LogUtil.i("hbdev","SKBProtocolDatabase.getStepAllData()");
        mDaylist = SKBProtocolDatabase.getStepAllData();
        mWeeklist = new ArrayList<UserSetpsInformation>();

        getStepWeekdata();
        mMonthlist = SKBProtocolDatabase.getStepMonthdata();
        // Feeds the y-axis maximum that initLineChart computes next.
        mStepMaxValue = SKBProtocolDatabase.getStepMaxValue();
    }

    /**
     * Walks mDaylist in list order and groups records into Monday-to-Sunday weeks. Each record
     * gets its week's start and end dates from its weekday, and steps, distance, calories and
     * minutes are added into running sums. A week is written to mWeeklist and the sums are reset
     * when a Sunday is reached, at the last record, or when the next record falls after this
     * week's Sunday. Example: Wednesday and Thursday records followed by the next Monday give two
     * weeks, one for Wednesday plus Thursday and one for that Monday alone.
     */
    private void getStepWeekdata(){
        int id = 0;
        int steps = 0;
        float distance = 0;
        float calorie = 0;
        int minuts = 0;
        for(int i = 0; i < mDaylist.size(); i++) {

            // A fresh Calendar for each record; the add calls below move only the Calendar, not
            // the record's mTime.
            Calendar cal = Calendar.getInstance();
            cal.setTime(mDaylist.get(i).mTime);
            // java.util.Calendar counts SUNDAY as 1 and SATURDAY as 7, which is why the Sunday
            // test further down compares with 1.
            int dayNum = cal.get(Calendar.DAY_OF_WEEK);
            switch (dayNum){
                case Calendar.SUNDAY:
                    LogUtil.i("hbdev","i"+i);
                    LogUtil.i("hbdev","일요일");
                    // A Sunday ends its own week, and the Monday that starts that week lies six
                    // days earlier.
                    mDaylist.get(i).mEndDate = cal.getTime();
                    cal.add(Calendar.DAY_OF_MONTH, -6);
                    mDaylist.get(i).mStartDate = cal.getTime();
                    // The Sunday's own values join the sums before the week is written.
                    steps += mDaylist.get(i).mSteps;
                    distance += mDaylist.get(i).mDistance;
                    calorie +=mDaylist.get(i).mCalorie;
                    minuts +=mDaylist.get(i).mMinuts;
                    // A Sunday within the first seven records sets startComparDay to the number of
                    // days in that first, partial week, and leaves that many days to divide by
                    // should it be the newest week. Example: a Sunday at index 2 gives 3.
                    // Later Sundays set 7 instead, so a full week is assumed.
                    if(i<7){
                        startComparDay=i+1;
                        setDateCompareDay(7-startComparDay);
                    }else
                        setDateCompareDay(7);
                    LogUtil.i("hbdev","일요일 일주일 계산 ");
                    LogUtil.i("hbdev","mStartDate "+mDaylist.get(i).mStartDate);
                    LogUtil.i("hbdev","mEndDate "+mDaylist.get(i).mEndDate);
                    LogUtil.i("hbdev","steps "+steps);
                    LogUtil.i("hbdev","distance "+distance);
                    LogUtil.i("hbdev","calorie "+calorie);
                    LogUtil.i("hbdev","minuts"+minuts);
                    // The finished week gets type 0 and an ID that counts up from 0 in the order
                    // weeks are closed.
                    UserSetpsInformation contact = new UserSetpsInformation();
                    contact.mType = 0;
                    contact.mID = id++;
                    contact.mStartDate=mDaylist.get(i).mStartDate;
                    contact.mEndDate=mDaylist.get(i).mEndDate;
                    contact.mSteps=steps;
                    contact.mDistance = distance;
                    contact.mCalorie = calorie;
                    contact.mMinuts = minuts;

                    mWeeklist.add(contact);

                    LogUtil.i("hbdev","mStartDate "+mDaylist.get(i).mStartDate);
                    LogUtil.i("hbdev","mEndDate "+mDaylist.get(i).mEndDate);
                    LogUtil.i("hbdev","steps "+steps);
                    LogUtil.i("hbdev","distance "+distance);
                    LogUtil.i("hbdev","calorie "+calorie);
                    LogUtil.i("hbdev","minuts"+minuts);
                    // Sums restart, so the next record opens a new week.
                    steps = 0;
                    distance = 0;
                    calorie =0;
                    minuts = 0;
                    break;
                // A Monday starts its own week, and that week ends six days later on a Sunday.
                case Calendar.MONDAY:
                    LogUtil.i("hbdev","월요일");
                    mDaylist.get(i).mStartDate = cal.getTime();
                    cal.add(Calendar.DAY_OF_MONTH, 6);
                    mDaylist.get(i).mEndDate = cal.getTime();
                    steps += mDaylist.get(i).mSteps;
                    distance += mDaylist.get(i).mDistance;
                    calorie +=mDaylist.get(i).mCalorie;
                    minuts +=mDaylist.get(i).mMinuts;
                    // 7 minus this is 1, the number of days counted if this Monday turns out to be
                    // the newest record.
                    setDateCompareDay(6);
                    LogUtil.i("hbdev","mStartDate "+mDaylist.get(i).mStartDate);
                    LogUtil.i("hbdev","mEndDate "+mDaylist.get(i).mEndDate);
                    LogUtil.i("hbdev","steps "+steps);
                    LogUtil.i("hbdev","distance "+distance);
                    LogUtil.i("hbdev","calorie "+calorie);
                    LogUtil.i("hbdev","minuts"+minuts);
                    break;
                // Each weekday from here on steps back to its Monday (Tuesday by 1, Wednesday by
                // 2, up to Saturday by 5) and sets the week's end six days after that. Its compare
                // value is 7 minus its position in a Monday-first week, for example 5 for Tuesday.
                case Calendar.TUESDAY:
                    LogUtil.i("hbdev","화요일");
                    cal.add(Calendar.DAY_OF_MONTH, -1);
                    mDaylist.get(i).mStartDate = cal.getTime();
                    cal.add(Calendar.DAY_OF_MONTH, 6);
                    mDaylist.get(i).mEndDate = cal.getTime();
                    steps += mDaylist.get(i).mSteps;
                    distance += mDaylist.get(i).mDistance;
                    calorie +=mDaylist.get(i).mCalorie;
                    minuts +=mDaylist.get(i).mMinuts;
                    setDateCompareDay(5);
                    LogUtil.i("hbdev","mStartDate "+mDaylist.get(i).mStartDate);
                    LogUtil.i("hbdev","mEndDate "+mDaylist.get(i).mEndDate);
                    LogUtil.i("hbdev","steps "+steps);
                    LogUtil.i("hbdev","distance "+distance);
                    LogUtil.i("hbdev","calorie "+calorie);
                    LogUtil.i("hbdev","minuts"+minuts);
                    break;
                case Calendar.WEDNESDAY:
                    LogUtil.i("hbdev","수요일");
                    cal.add(Calendar.DAY_OF_MONTH, -2);
                    mDaylist.get(i).mStartDate = cal.getTime();
                    cal.add(Calendar.DAY_OF_MONTH, 6);
                    mDaylist.get(i).mEndDate = cal.getTime();
                    steps += mDaylist.get(i).mSteps;
                    distance += mDaylist.get(i).mDistance;
                    calorie +=mDaylist.get(i).mCalorie;
                    minuts +=mDaylist.get(i).mMinuts;
                    // For a Wednesday, 7 minus 4 gives 3 days counted in the newest week.
                    setDateCompareDay(4);
                    LogUtil.i("hbdev","mStartDate "+mDaylist.get(i).mStartDate);
                    LogUtil.i("hbdev","mEndDate "+mDaylist.get(i).mEndDate);
                    LogUtil.i("hbdev","steps "+steps);
                    LogUtil.i("hbdev","distance "+distance);
                    LogUtil.i("hbdev","calorie "+calorie);
                    LogUtil.i("hbdev","minuts"+minuts);
                    break;
                case Calendar.THURSDAY:
                    LogUtil.i("hbdev","목요일");
                    cal.add(Calendar.DAY_OF_MONTH, -3);
                    mDaylist.get(i).mStartDate = cal.getTime();
                    cal.add(Calendar.DAY_OF_MONTH, 6);
                    mDaylist.get(i).mEndDate = cal.getTime();
                    steps += mDaylist.get(i).mSteps;
                    distance += mDaylist.get(i).mDistance;
                    calorie +=mDaylist.get(i).mCalorie;
                    minuts +=mDaylist.get(i).mMinuts;
                    setDateCompareDay(3);
                    LogUtil.i("hbdev","mStartDate "+mDaylist.get(i).mStartDate);
                    LogUtil.i("hbdev","mEndDate "+mDaylist.get(i).mEndDate);
                    LogUtil.i("hbdev","steps "+steps);
                    LogUtil.i("hbdev","distance "+distance);
                    LogUtil.i("hbdev","calorie "+calorie);
                    LogUtil.i("hbdev","minuts"+minuts);
                    break;
                case Calendar.FRIDAY:
                    LogUtil.i("hbdev","금요일");
                    cal.add(Calendar.DAY_OF_MONTH, -4);
                    mDaylist.get(i).mStartDate = cal.getTime();
                    cal.add(Calendar.DAY_OF_MONTH, 6);
                    mDaylist.get(i).mEndDate = cal.getTime();
                    steps += mDaylist.get(i).mSteps;
                    distance += mDaylist.get(i).mDistance;
                    calorie +=mDaylist.get(i).mCalorie;
                    minuts +=mDaylist.get(i).mMinuts;
                    setDateCompareDay(2);
                    LogUtil.i("hbdev","mStartDate "+mDaylist.get(i).mStartDate);
                    LogUtil.i("hbdev","mEndDate "+mDaylist.get(i).mEndDate);
                    LogUtil.i("hbdev","steps "+steps);
                    LogUtil.i("hbdev","distance "+distance);
                    LogUtil.i("hbdev","calorie "+calorie);
                    LogUtil.i("hbdev","minuts"+minuts);
                    break;
                case Calendar.SATURDAY:
                    LogUtil.i("hbdev","토요일");
                    cal.add(Calendar.DAY_OF_MONTH, -5);
                    mDaylist.get(i).mStartDate = cal.getTime();
                    cal.add(Calendar.DAY_OF_MONTH, 6);
                    mDaylist.get(i).mEndDate = cal.getTime();
                    steps += mDaylist.get(i).mSteps;
                    distance += mDaylist.get(i).mDistance;
                    calorie +=mDaylist.get(i).mCalorie;
                    minuts +=mDaylist.get(i).mMinuts;
                    // Saturday leaves 1, so a week whose newest record is Saturday is averaged
                    // over 6 days.
                    setDateCompareDay(1);
                    LogUtil.i("hbdev","mStartDate "+mDaylist.get(i).mStartDate);
                    LogUtil.i("hbdev","mEndDate "+mDaylist.get(i).mEndDate);
                    LogUtil.i("hbdev","steps "+steps);
                    LogUtil.i("hbdev","distance "+distance);
                    LogUtil.i("hbdev","calorie "+calorie);
                    LogUtil.i("hbdev","minuts"+minuts);
                    break;
                default:
                    break;
            }

            // Only the six weekdays other than Sunday reach the checks below, which decide whether
            // their week ends here.
            if(dayNum==1){
                // Sunday already closed its week above
                continue;
            }else if((mDaylist.size()-1)==i){
                // Last data
                LogUtil.i("hbdev","Last mStartDate "+mDaylist.get(i).mStartDate);
                LogUtil.i("hbdev","Last mEndDate "+mDaylist.get(i).mEndDate);
                LogUtil.i("hbdev","Last steps "+steps);
                LogUtil.i("hbdev","Last distance "+distance);
                LogUtil.i("hbdev","Last calorie "+calorie);
                LogUtil.i("hbdev","Last minuts"+minuts);
                // The newest record closes a partial week that has no Sunday; its dates come from
                // this record's weekday.
                UserSetpsInformation contact1 = new UserSetpsInformation();
                contact1.mType = 0;
                contact1.mID = id++;
                contact1.mStartDate=mDaylist.get(i).mStartDate;
                contact1.mEndDate=mDaylist.get(i).mEndDate;
                contact1.mSteps=steps;
                contact1.mDistance = distance;
                contact1.mCalorie = calorie;
                contact1.mMinuts = minuts;
                mWeeklist.add(contact1);
                steps = 0;
                distance = 0;
                calorie =0;
                minuts = 0;
            }else{
                long diffDays;
                // This week's Sunday compared with the next record's date, times of day aside. A
                // negative value means the next record lies after this Sunday, so this week is
                // closed. Example: a Friday that ends its week on the 10th, followed by a record
                // early on the 11th, gives a negative value.
                SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
                // Comparing the strings works as date order because yyyy-MM-dd is zero-padded and
                // fixed width. Zero or a positive value means the next record falls within this
                // week, so the sums carry on.
                diffDays = dayFormat.format(mDaylist.get(i).mEndDate).compareTo(dayFormat.format(mDaylist.get(i+1).mTime));
                LogUtil.d("hbdev", "diffDays"+diffDays);
                if(diffDays<0) {
                    // next day lies past this week's end: close the week here
                    LogUtil.i("hbdev", "Last mStartDate " + mDaylist.get(i).mStartDate);
                    LogUtil.i("hbdev", "Last mEndDate " + mDaylist.get(i).mEndDate);
                    LogUtil.i("hbdev", "Last steps " + steps);
                    LogUtil.i("hbdev", "Last distance " + distance);
                    LogUtil.i("hbdev", "Last calorie " + calorie);
                    LogUtil.i("hbdev", "Last minuts" + minuts);
                    // Written the same way as a week closed by a Sunday; the IDs keep counting up
                    // from the same counter.
                    UserSetpsInformation contact1 = new UserSetpsInformation();
                    contact1.mType = 0;
                    contact1.mID = id++;
                    contact1.mStartDate = mDaylist.get(i).mStartDate;
                    contact1.mEndDate = mDaylist.get(i).mEndDate;
                    contact1.mSteps = steps;
                    contact1.mDistance = distance;
                    contact1.mCalorie = calorie;
                    contact1.mMinuts = minuts;
                    mWeeklist.add(contact1);
                    steps = 0;
                    distance = 0;
                    calorie =0;
                    minuts = 0;
                }
            }
        }
    }

    /**
     * Written once for every daily record in getStepWeekdata; the last write, made by the newest
     * record, is what setXvalsData and displaySelectData read back.
     */
    public void setDateCompareDay(int dayResult) {
        mDateCompareDay = dayResult;
    }

    public int getDateCompareDay() {
        return mDateCompareDay;
    }

    /**
     * Writes the three summary lines for the point at index in the current tab's list. Day figures
     * are shown as stored, while week and month show the plotted step average and divide distance
     * and calories by days counted. A negative index shows zeros. Each line has its number
     * enlarged with a span and its unit left at normal size.
     */
    private void displaySelectData(int index, int steps) {
        hu.initialize();
        // Cleared first because the lines below append to the views rather than replace their
        // text.
        mSteps.setText(""); mDistance.setText(""); mCalorie.setText("");
            if (index < 0) {
                if (mSelectTab == SKBProtocolDefine.DATA_DAY) {
                    String step = String.format("%d %s", 0, getString(R.string.steps));
                    SpannableStringBuilder ssBuilder = new SpannableStringBuilder(step);
                    // The span ends before the space and the unit, so only the number is enlarged.
                    // Example: for "1,234 u" with a one-character unit, the end is 7 - 1 - 1 = 5,
                    // which covers "1,234".
                    ssBuilder.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_FONT, true), 0, step.length() - getString(R.string.steps).length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mSteps.append(ssBuilder);

                    String distance = String.format("%d %s", 0, getString(R.string.unit_km));
                    SpannableStringBuilder ssBuilder1 = new SpannableStringBuilder(distance);
                    ssBuilder1.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_FONT, true), 0, distance.length() - getString(R.string.unit_km).length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mDistance.append(ssBuilder1);

                    String calorie = String.format("%d %s", 0, getString(R.string.unit_kcal));
                    SpannableStringBuilder ssBuilder2 = new SpannableStringBuilder(calorie);
                    ssBuilder2.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_FONT, true), 0, calorie.length() - getString(R.string.unit_kcal).length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mCalorie.append(ssBuilder2);
                } else {
                    // On the week and month tabs the average label follows the unit with no space,
                    // so both lengths and the single space are subtracted to find where the number
                    // ends.
                    String step = String.format("%d %s%s", 0, getString(R.string.steps), getString(R.string.average));
                    SpannableStringBuilder ssBuilder = new SpannableStringBuilder(step);
                    ssBuilder.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_FONT, true), 0, step.length() - getString(R.string.steps).length() - getString(R.string.average).length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mSteps.append(ssBuilder);

                    String distance = String.format("%d %s%s", 0, getString(R.string.unit_km), getString(R.string.average));
                    SpannableStringBuilder ssBuilder1 = new SpannableStringBuilder(distance);
                    ssBuilder1.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_FONT, true), 0, distance.length() - getString(R.string.unit_km).length() - getString(R.string.average).length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mDistance.append(ssBuilder1);

                    String calorie = String.format("%d %s%s", 0, getString(R.string.unit_kcal), getString(R.string.average));
                    SpannableStringBuilder ssBuilder2 = new SpannableStringBuilder(calorie);
                    ssBuilder2.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_FONT, true), 0, calorie.length() - getString(R.string.unit_kcal).length() - getString(R.string.average).length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mCalorie.append(ssBuilder2);
                }
                return;
            }

            // Month titles carry the year in characters 0 to 3 and the month from character 5; a
            // '0' at 5 means a single-digit month read from character 6 alone. Example: "07" at 5
            // to 6 gives 7, while "11" gives 11. The day count also passes the newest daily title,
            // so mDaylist must be non-empty here.
            if (SKBProtocolDefine.DATA_MONTH == mSelectTab) {
                int monthDay;
                if (mMonthlist.get(index).mTitle.charAt(5) == '0') {
                    monthDay = hu.getMonthDay(mDaylist.get(mDaylist.size() - 1).mTitle, Integer.parseInt(mMonthlist.get(index).mTitle.substring(0, 4)), Integer.parseInt(mMonthlist.get(index).mTitle.substring(6, 7)));
                } else {
                    monthDay = hu.getMonthDay(mDaylist.get(mDaylist.size() - 1).mTitle, Integer.parseInt(mMonthlist.get(index).mTitle.substring(0, 4)), Integer.parseInt(mMonthlist.get(index).mTitle.substring(5, 7)));
                }
                LogUtil.i("hbdev","monthDay"+monthDay);
                LogUtil.i("hbdev","steps"+steps);
                LogUtil.i("hbdev","mMonthlist.get(index).mCalorie/monthDay"+(mMonthlist.get(index).mCalorie/monthDay));
                LogUtil.i("hbdev","mMonthlist.get(index).mDistance/monthDay"+(mMonthlist.get(index).mDistance/monthDay));
                // The %, flag inserts the default locale's grouping separator, so 12345 prints as
                // 12,345 in an English locale.
                String step = String.format("%,d %s%s", steps, getString(R.string.steps), getString(R.string.average));
                SpannableStringBuilder ssBuilder = new SpannableStringBuilder(step);
                ssBuilder.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_FONT, true), 0, step.length() - getString(R.string.steps).length() - getString(R.string.average).length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mSteps.append(ssBuilder);

                // Float division over the month's day count. Example: 12.4 km over 31 days prints
                // 0.40.
                String distance = String.format("%,.2f %s%s", (float) (mMonthlist.get(index).mDistance / (float) monthDay), getString(R.string.unit_km), getString(R.string.average));
                SpannableStringBuilder ssBuilder1 = new SpannableStringBuilder(distance);
                ssBuilder1.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_FONT, true), 0, distance.length() - getString(R.string.unit_km).length() - getString(R.string.average).length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mDistance.append(ssBuilder1);

                String calorie = String.format("%,.2f %s%s", (float) (mMonthlist.get(index).mCalorie / (float) monthDay), getString(R.string.unit_kcal), getString(R.string.average));
                SpannableStringBuilder ssBuilder2 = new SpannableStringBuilder(calorie);
                ssBuilder2.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_FONT, true), 0, calorie.length() - getString(R.string.unit_kcal).length() - getString(R.string.average).length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mCalorie.append(ssBuilder2);
            } else if (SKBProtocolDefine.DATA_WEEK == mSelectTab) {
                LogUtil.i("hbdev","mWeeklist.size()"+mWeeklist.size());
                LogUtil.i("hbdev","index"+index);
                // The newest week divides by the days counted so far, and a value of 0 or less
                // falls back to 7. Example: a newest record on Wednesday gives 7 - 4 = 3, so 21 km
                // shows as 7.00 per day. Every other week divides by 7.
                if(index==(mWeeklist.size()-1)){
                    mWeekCompareDay=7-getDateCompareDay();
                    if(mWeekCompareDay<=0){
                        mWeekCompareDay=7;
                    }
                    LogUtil.i("hbdev","mWeekCompareDay"+mWeekCompareDay);
                }else if(index==0){
                    mWeekCompareDay=7;
                }else{
                    mWeekCompareDay=7;
                }
                LogUtil.i("hbdev","mWeekCompareDay"+mWeekCompareDay);
                LogUtil.i("hbdev","mWeeklist.get(index).mDistance"+mWeeklist.get(index).mDistance);
                LogUtil.i("hbdev","mWeeklist.get(index).mDistance/mWeekCompareDay"+(mWeeklist.get(index).mDistance/mWeekCompareDay));
                LogUtil.i("hbdev","mWeeklist.get(index).mDistance"+mWeeklist.get(index).mCalorie);
                LogUtil.i("hbdev","mWeeklist.get(index).mDistance/mWeekCompareDay"+(mWeeklist.get(index).mCalorie/mWeekCompareDay));
                String step = String.format("%,d %s%s", steps, getString(R.string.steps), getString(R.string.average));
                SpannableStringBuilder ssBuilder = new SpannableStringBuilder(step);
                ssBuilder.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_FONT, true), 0, step.length() - getString(R.string.steps).length() - getString(R.string.average).length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mSteps.append(ssBuilder);

                String distance = String.format("%,.2f %s%s", (float) (mWeeklist.get(index).mDistance / (float) mWeekCompareDay), getString(R.string.unit_km), getString(R.string.average));
                SpannableStringBuilder ssBuilder1 = new SpannableStringBuilder(distance);
                ssBuilder1.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_FONT, true), 0, distance.length() - getString(R.string.unit_km).length() - getString(R.string.average).length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mDistance.append(ssBuilder1);

                String calorie = String.format("%,.2f %s%s", (float) (mWeeklist.get(index).mCalorie / (float) mWeekCompareDay), getString(R.string.unit_kcal), getString(R.string.average));
                SpannableStringBuilder ssBuilder2 = new SpannableStringBuilder(calorie);
                ssBuilder2.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_FONT, true), 0, calorie.length() - getString(R.string.unit_kcal).length() - getString(R.string.average).length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mCalorie.append(ssBuilder2);
            } else {
                int mMinuts = mDaylist.get(index).mMinuts;
                String step = String.format("%,d %s", steps, getString(R.string.steps));
                SpannableStringBuilder ssBuilder = new SpannableStringBuilder(step);
                ssBuilder.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_FONT, true), 0, step.length() - getString(R.string.steps).length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mSteps.append(ssBuilder);
                LogUtil.i("hbdev","mDaylist.get(index).mDistance"+mDaylist.get(index).mDistance);
                // Day values are shown as stored, with two decimals.
                String distance = String.format("%,.2f %s", (float) mDaylist.get(index).mDistance, getString(R.string.unit_km));
                SpannableStringBuilder ssBuilder1 = new SpannableStringBuilder(distance);
                ssBuilder1.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_FONT, true), 0, distance.length() - getString(R.string.unit_km).length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mDistance.append(ssBuilder1);
                LogUtil.i("hbdev","mDaylist.get(index).mCalorie"+mDaylist.get(index).mCalorie);
                String calorie = String.format("%,.2f %s", (float) mDaylist.get(index).mCalorie, getString(R.string.unit_kcal));
                SpannableStringBuilder ssBuilder2 = new SpannableStringBuilder(calorie);
                ssBuilder2.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_FONT, true), 0, calorie.length() - getString(R.string.unit_kcal).length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mCalorie.append(ssBuilder2);
            }
    }

    /**
     * Builds the x-axis labels for kind and pads lists shorter than five with blank labels, so the
     * chart always has at least five slots; an empty list gives five blanks. count is used only
     * when the list is still null, to make labels counting back from today.
     */
    private void setXvalsData(int count, int kind) {
        mXvals.clear();

        switch (kind) {
            default: /* 일 기본 포맷 */
                if(mDaylist != null) {
                    SimpleDateFormat CurDateFormat = new SimpleDateFormat("MM/dd");
                    // The break here leaves the switch, so an empty list skips the formatting
                    // loop.
                    if(mDaylist.size() == 0){
                        int emptyDataSize = 5 - mDaylist.size();

                        for(int emptyIndex = 0; emptyIndex < emptyDataSize ; emptyIndex++) {
                            mXvals.add("");
                        }
                        break;
                    }
                    LogUtil.i("hbdev","mDaylist.size()"+mDaylist.size());
                    for(int i = 0; i < mDaylist.size(); i++) {
                        // mTime.getTime() is epoch milliseconds, which SimpleDateFormat.format
                        // accepts as a Number.
                        String day = CurDateFormat.format(mDaylist.get(i).mTime.getTime());
                        LogUtil.i("hbdev","mDaylist.get(i).mTitle.substring"+day);
                        String monthChar=day.split("/")[0];
                        String dayChar=day.split("/")[1];
                        // Leading zeros are stripped from month and day. Example: "03/07" becomes
                        // "3/7".
                        if (monthChar.charAt(0) == '0') {
                            day = monthChar.substring(1);
                        }else
                            day=monthChar;

                        day=day+"/";

                        if (dayChar.charAt(0) == '0') {
                            day=day+dayChar.substring(1);
                        }else
                            day=day+dayChar;

                        mXvals.add(day);
                    }
                    if(mDaylist.size() < 5){
                        int emptyDataSize = 5 - mDaylist.size();

                        for(int emptyIndex = 0; emptyIndex < emptyDataSize ; emptyIndex++) {
                            mXvals.add("");
                        }
                    }
                } else {
                    // With no list loaded yet, count labels run from count-1 days ago up to today,
                    // oldest first.
                    SimpleDateFormat CurDateFormat = new SimpleDateFormat("MM/dd");
                    long now = System.currentTimeMillis();
                    Date date = new Date(now);
                    Calendar cal = Calendar.getInstance();

                    for(int i = count - 1; i >= 0; i--) {
                        cal.setTime(date);
                        cal.add(Calendar.DAY_OF_MONTH, -i);
                        mXvals.add(CurDateFormat.format(cal.getTime()));
                    }
                }
                break;
            case SKBProtocolDefine.DATA_WEEK: /* 주 기본 포맷 */
                if(mWeeklist != null) {
                    if(mWeeklist.size() == 0){
                        int emptyDataSize = 5 - mWeeklist.size();
                        for(int emptyIndex = 0; emptyIndex < emptyDataSize ; emptyIndex++) {
                            mXvals.add("");
                        }
                        break;
                    }
                    hu.index = 0;
                    LogUtil.i("hbdev","mWeeklist.size()"+mWeeklist.size());
                    for (int i = 0; i < mWeeklist.size(); i++) {
                        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd");
                        String startDateStr = formatter.format(mWeeklist.get(i).mStartDate);
                        String endDateStr = formatter.format(mWeeklist.get(i).mEndDate);
                        String startMonth = startDateStr.split("/")[0];
                        String startDay = startDateStr.split("/")[1];
                        String endMonth = endDateStr.split("/")[0];
                        String endDay = endDateStr.split("/")[1];

                        //start

                        if (startMonth.charAt(0) == '0') {
                            startDateStr = startMonth.substring(1);
                        }else
                            startDateStr=startMonth;

                        startDateStr=startDateStr+"/";

                        if (startDay.charAt(0) == '0') {
                            startDateStr=startDateStr+startDay.charAt(1);
                        }else
                            startDateStr=startDateStr+startDay;

                        LogUtil.i("hbdev","Complete starDateStr"+startDateStr);

                        //end

                        if (endMonth.charAt(0) == '0') {
                            endDateStr = endMonth.substring(1);
                        }else
                            endDateStr=endMonth;

                        endDateStr=endDateStr+"/";

                        if (endDay.charAt(0) == '0') {
                            endDateStr=endDateStr+endDay.charAt(1);
                        }else
                            endDateStr=endDateStr+endDay;

                        String weekDate = startDateStr + "~" + endDateStr;

                        // The loop writes mWeekCompareDay for every week, so once it ends the
                        // field holds the newest week's divisor, using the same rule as
                        // displaySelectData. setLineData relies on this by calling
                        // setLineChartYvalsData straight after.
                        if(i==(mWeeklist.size()-1)){
                            mWeekCompareDay=7-getDateCompareDay();
                            if(mWeekCompareDay<=0){
                                mWeekCompareDay=7;
                            }
                            LogUtil.i("hbdev","mWeekCompareDay"+mWeekCompareDay);
                        }else if(i==0){
                            mWeekCompareDay=startComparDay;
                        }else{
                            mWeekCompareDay=7;
                        }

                        mXvals.add(weekDate);
                    }
                    if(mWeeklist.size() < 5){
                        int emptyDataSize = 5 - mWeeklist.size();

                        for(int emptyIndex = 0; emptyIndex < emptyDataSize ; emptyIndex++) {
                            mXvals.add("");
                        }
                    }

                } else {
                    long now = System.currentTimeMillis();
                    Date date = new Date(now);
                    Calendar cal = Calendar.getInstance();

                    // With no week list yet, labels step back seven days at a time and show the
                    // year and week-of-year number.
                    for(int i = count - 1; i >= 0; i--) {
                        cal.setTime(date);
                        cal.add(Calendar.DAY_OF_MONTH, -(i*7));
                        mXvals.add(String.format("%d/%s %02d", cal.get(Calendar.YEAR), getString(R.string.week), cal.get(Calendar.WEEK_OF_YEAR)));
                    }
                }
                break;
            case SKBProtocolDefine.DATA_MONTH: /* 월 기본 포맷 */
                if(mMonthlist != null) {
                    if(mMonthlist.size() == 0){
                        int emptyDataSize = 5 - mMonthlist.size();
                        for(int emptyIndex = 0; emptyIndex < emptyDataSize ; emptyIndex++) {
                            mXvals.add("");
                        }
                        break;
                    }
                    for(int i = 0; i < mMonthlist.size(); i++) {
                        LogUtil.i("hbdev","mMonthlist.get(i).mTitle.substring"+mMonthlist.get(i).mTitle);
                        // Same title layout as in displaySelectData: the month is read from
                        // character 6 when character 5 is '0', then the MONTH string is appended.
                        // Example: "07" yields "7" plus that string.
                        if(mMonthlist.get(i).mTitle.charAt(5) == '0') {
                            mXvals.add(mMonthlist.get(i).mTitle.substring(6)+getString(R.string.MONTH));
                        } else {
                            mXvals.add(mMonthlist.get(i).mTitle.substring(5)+getString(R.string.MONTH));
                        }
                    }
                    if(mMonthlist.size() < 5){
                        int emptyDataSize = 5 - mMonthlist.size();

                        for(int emptyIndex = 0; emptyIndex < emptyDataSize ; emptyIndex++) {
                            mXvals.add("");
                        }
                    }
                } else {
                    // With no month list yet, labels run back one month at a time as yy/MM.
                    SimpleDateFormat CurDateFormat = new SimpleDateFormat("yy/MM");
                    long now = System.currentTimeMillis();
                    Date date = new Date(now);
                    Calendar cal = Calendar.getInstance();

                    for(int i = count - 1; i >= 0; i--) {
                        cal.setTime(date);
                        cal.add(Calendar.MONTH, -i);
                        mXvals.add(CurDateFormat.format(cal.getTime()));
                    }
                }
                break;
        }
    }

    /**
     * Only the view lookup and a blank no-data text happen here, so the chart stays empty while
     * the device is awaited.
     */
    private void setupLineChart() {
        mLineChart = (LineChart) findViewById(R.id.StepsLinechart);
        mLineChart.setNoDataText("");
    }

    /**
     * One-time chart setup, run once data has been loaded: goal line, renderer, axes, then the day
     * tab's data scrolled to the newest point, and finally the newest point's figures.
     */
    private void initLineChart() {

        // The typeface is used only for the goal line's label.
        Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

        SKBSettingsDatabase.init(getApplicationContext());
        ListViewItem.ListTypeSetting settings = SKBSettingsDatabase.getAll();

        int TodayStepGoalValue = 0;
        // The goal comes from the stored profile and defaults to 10000; a stored value that is not
        // a whole number would make parseInt throw NumberFormatException.
        if(settings.getProfileSteps()==null)
            TodayStepGoalValue = 10000;
        else
            TodayStepGoalValue = Integer.parseInt(settings.getProfileSteps());

        // Horizontal goal line on the left axis, labelled with the grouped value, for example
        // "Goal : 10,000" when the Goal string reads that way.
        LimitLine llGoal = new LimitLine(TodayStepGoalValue, String.format("%s : %,d", getString(R.string.Goal), TodayStepGoalValue));
        llGoal.setLineWidth(FontConverter.pxToDp(this, 4));
        // A space length of 0 draws the dashed line as a solid line.
        llGoal.enableDashedLine(10f, 0f, 0f);
        llGoal.setLineColor(Color.parseColor("#40E7FF"));
        llGoal.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        llGoal.setTextSize(SKBDefine.CHART_GOAL_TEXT_SIZE);
        llGoal.setTextColor(Color.parseColor("#40E7FF"));
        llGoal.setTypeface(tf);

        mLineChart.setOnChartValueSelectedListener(this);

        mLineChart.setDescription("");
        mLineChart.setNoDataTextDescription("need to provide data for the chart.");
        mLineChart.setTouchEnabled(true);
        mLineChart.setDragEnabled(true);
        mLineChart.setScaleXEnabled(false);
        mLineChart.setScaleYEnabled(false);
        mLineChart.setPinchZoom(false);
        mLineChart.setDrawGridBackground(false);
        mLineChart.setDrawBorders(false);
        mLineChart.setDrawMarkerViews(false);
        mLineChart.getAxisRight().setEnabled(false);
        mLineChart.setHighlightPerTapEnabled(true);
        mLineChart.setMinOffset(22f);
        ScreenConfig mConfig = new ScreenConfig(getApplicationContext());
        // Every branch sets an extra right offset of 26.5, except density 2.625 with a screen
        // height of 2094, which gets 26.6.
        if(getResources().getDisplayMetrics().density == 2.625 || getResources().getDisplayMetrics().density == 2.625f) {
            if(mConfig.getScreenHeight()==2094)
                mLineChart.setExtraRightOffset(26.6f);
            else
                mLineChart.setExtraRightOffset(26.5f);
        }
        else
            mLineChart.setExtraRightOffset(26.5f);

        // Decoded once and handed to the custom renderer as the point image; onDestroy recycles
        // it.
        stepBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.point_totalsleep_sel);
        mLineChart.setRenderer(new ImageLineChartRender(mLineChart, mLineChart.getAnimator(), mLineChart.getViewPortHandler(),stepBitmap,null,null));

        XAxis xAxis = mXAxis = mLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setTextSize(10f);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setDrawGridLines(true);
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setXOffset(-1.5f);
        // Starting the axis at -0.5 leaves half a slot of room before the first point.
        xAxis.setAxisMinValue(-0.5f);
        xAxis.setYOffset(6f);

        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.addLimitLine(llGoal);
        leftAxis.setEnabled(true);
        // The y maximum is the larger of the data maximum and the goal plus headroom of 5000, or
        // 5300 for density from 2.0 up to but not including 2.5 with screen height under 1200.
        // Example: max 8000 and goal 10000 give 15000.
        if(getResources().getDisplayMetrics().density >= 2.0f && getResources().getDisplayMetrics().density <2.5 ) {
            if(mConfig.getScreenHeight()<1200) {
                if(mStepMaxValue >= TodayStepGoalValue)
                    leftAxis.setAxisMaxValue(mStepMaxValue + 5300);
                else
                    leftAxis.setAxisMaxValue(TodayStepGoalValue + 5300);
            }else {
                if (mStepMaxValue >= TodayStepGoalValue)
                    leftAxis.setAxisMaxValue(mStepMaxValue + 5000);
                else
                    leftAxis.setAxisMaxValue(TodayStepGoalValue + 5000);
            }
        }else {
            if(mStepMaxValue >= TodayStepGoalValue)
                leftAxis.setAxisMaxValue(mStepMaxValue + 5000);
            else
                leftAxis.setAxisMaxValue(TodayStepGoalValue + 5000);
        }
        leftAxis.setAxisMinValue(0f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(true);
        // Left-axis labels are hidden by a tiny transparent text, while the dashed grid lines stay
        // visible.
        leftAxis.setTextSize(0.001f);
        leftAxis.setTextColor(Color.TRANSPARENT);
        leftAxis.setDrawLimitLinesBehindData(true);

        mLineChart.getAxisRight().setEnabled(false);
        // The kinds 0, 1 and 2 passed as literals here and in changedLineChart reach the week and
        // month cases only if they equal SKBProtocolDefine.DATA_WEEK and DATA_MONTH; 0 takes the
        // default, day branch.
        setLineData(mDaylist.size(), 15000, 0,getString(R.string.Chart_Steps_Day));

        // Scrolls to the end so the newest points are in view.
        mLineChart.moveViewToX(mDaylist.size());
        // Equal minimum and maximum fix the number of visible slots; with scaling off, the user
        // can only drag.
        mLineChart.setVisibleXRangeMinimum(SKBDefine.CHART_MAX_XVAXIS_PER_DISPLAY);
        mLineChart.setVisibleXRangeMaximum(SKBDefine.CHART_MAX_XVAXIS_PER_DISPLAY);
        mLineChart.animateY(1500, Easing.EasingOption.EaseInOutQuart);

        Legend l = mLineChart.getLegend();
        l.setEnabled(false);

        // Shows the newest point, which matches the highlight that setHighlight placed inside
        // setLineData.
        int nStep = 0;
        if(mLineYvals.size()>0)
            nStep = (int)mLineYvals.get(mLineYvals.size() - 1).getVal();
        int i = mLineYvals.size() > 0 ?mLineYvals.size()-1 : -1;
        displaySelectData(i, nStep);
    }

    /**
     * Switches the chart to another tab. mSelectTab is updated before the data is rebuilt, and the
     * callers then run displaySelectData, which depends on it.
     */
    private void changedLineChart(int kind)
    {
        mSteps.setText("");
        mDistance.setText("");
        mCalorie.setText("");

        mSelectTab=kind;

        if(SKBProtocolDefine.DATA_MONTH == kind) {
            setLineData(mMonthlist.size(), 15000, 2, getString(R.string.Chart_Steps_Month));
            mLineChart.moveViewToX(mMonthlist.size());
        } else if(SKBProtocolDefine.DATA_WEEK == kind) {
            setLineData(mWeeklist.size(), 15000, 1, getString(R.string.Chart_Steps_Week));
            mLineChart.moveViewToX(mWeeklist.size());
        } else {
            setLineData(mDaylist.size(), 15000, 0, getString(R.string.Chart_Steps_Day));
            mLineChart.moveViewToX(mDaylist.size());
        }

        mLineChart.setVisibleXRangeMinimum(SKBDefine.CHART_MAX_XVAXIS_PER_DISPLAY);
        mLineChart.setVisibleXRangeMaximum(SKBDefine.CHART_MAX_XVAXIS_PER_DISPLAY);
        mLineChart.animateY(1500, Easing.EasingOption.EaseInOutQuart);
        mLineChart.invalidate();
    }

    /**
     * Labels are built before points because setXvalsData leaves mWeekCompareDay at the newest
     * week's divisor, which setLineChartYvalsData uses. After the first call the existing data set
     * is reused, with the new lists swapped in; range is not used.
     */
    private void setLineData(int count, float range, int kind, String dsName) {
        setXvalsData(count, kind);
        setLineChartYvalsData(kind);

        if (mLineChart.getData() != null && mLineChart.getData().getDataSetCount() > 0) {
            LineDataSet linedDS = (LineDataSet)mLineChart.getData().getDataSetByIndex(0);
            // After replacing the values and labels, notifyDataSetChanged makes the chart
            // recompute its ranges before it redraws.
            linedDS.setYVals(mLineYvals);
            linedDS.setValueTextColor(Color.WHITE);
            linedDS.setLabel(dsName);
            mLineChart.getData().setXVals(mXvals);
            mLineChart.getData().setValueTextColor(Color.TRANSPARENT);
            mLineChart.notifyDataSetChanged();
        } else {
            // First call only: the data set is created with its fixed styling, and circles are
            // turned on here for the renderer.
            LineDataSet linedDS = new LineDataSet(mLineYvals, dsName);
            linedDS.setLabel(dsName);
            linedDS.setColor(Color.parseColor(SKBDefine.COLOR_ACTIVITY_CHART_DATA));
            linedDS.setLineWidth(2f);
            linedDS.setValueTextColor(Color.TRANSPARENT);
            linedDS.setValueTextSize(0f);
            linedDS.setCircleColor(Color.WHITE);
            linedDS.setCircleRadius(5f);
            linedDS.setDrawCircleHole(true);
            linedDS.setDrawFilled(false);
            linedDS.setDrawCubic(false);
            linedDS.setDrawHighlightIndicators(false);

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(linedDS);

            LineData dat = new LineData(mXvals, dataSets);
            mLineChart.setData(dat);
        }
        // Highlights the newest point of the tab and stores its index for onNothingSelected.
        setHighlight(kind);
    }

    /**
     * Fills mLineYvals with one Entry per record of the tab, using the record's position as x. Day
     * plots raw steps, week plots steps averaged per day and month plots steps divided by the
     * month's day count. The week and month values use integer division, so the remainder is
     * dropped.
     */
    private void setLineChartYvalsData(int kind) {
        mLineYvals.clear();

        switch (kind) {
            default: /* 일 */
                if(mDaylist != null) {
                    for (int i = 0; i < mDaylist.size(); i++) {
                        mLineYvals.add(new Entry(mDaylist.get(i).mSteps, i));
                    }
                }
                break;
            case SKBProtocolDefine.DATA_WEEK: /* 주 */
                if(mWeeklist != null) {
                    for (int i = 0; i < mWeeklist.size(); i++) {
                        LogUtil.i("hbdev","setLineChartYvalsData => mWeekCompareDay"+mWeekCompareDay);
                        if(i==(mWeeklist.size()-1)){
                            if(mWeekCompareDay>0) {
                                LogUtil.i("hbdev", "y값 계산 => mWeekCompareDay" + mWeekCompareDay);
                                // The newest week is averaged over the days counted. Example:
                                // 20000 steps over 3 days plots 6666.
                                mLineYvals.add(new Entry(mWeeklist.get(i).mSteps / mWeekCompareDay, i));
                            }else {
                                mLineYvals.add(new Entry(mWeeklist.get(i).mSteps / 7, i));
                            }
                        }else if(i==0){
                            // The first and the middle weeks are all averaged over 7 days.
                            mLineYvals.add(new Entry(mWeeklist.get(i).mSteps / 7, i));
                        }else{
                            LogUtil.i("hbdev","y값 계산 => mWeeklist.get(i).mSteps"+mWeeklist.get(i).mSteps);
                            mLineYvals.add(new Entry(mWeeklist.get(i).mSteps / 7, i));
                        }
                    }
                }
                break;
            case SKBProtocolDefine.DATA_MONTH: /* 월 */
                if(mMonthlist != null) {
                    int monthDay;
                    for (int i = 0; i < mMonthlist.size(); i++) {
                        if(mMonthlist.get(i).mTitle.charAt(5) == '0') {
                            // Same month parsing as displaySelectData. getMonthDay must return at
                            // least 1 here, since integer division by zero throws
                            // ArithmeticException.
                            monthDay = hu.getMonthDay(mDaylist.get(mDaylist.size()-1).mTitle, Integer.parseInt(mMonthlist.get(i).mTitle.substring(0, 4)), Integer.parseInt(mMonthlist.get(i).mTitle.substring(6, 7)));
                        } else {
                            monthDay = hu.getMonthDay(mDaylist.get(mDaylist.size()-1).mTitle, Integer.parseInt(mMonthlist.get(i).mTitle.substring(0, 4)), Integer.parseInt(mMonthlist.get(i).mTitle.substring(5, 7)));
                        }
                        LogUtil.i("hbdev","mMonthlist.get(i).mSteps"+mMonthlist.get(i).mSteps);
                        LogUtil.i("hbdev","monthDay"+monthDay);
                        mLineYvals.add(new Entry(mMonthlist.get(i).mSteps/monthDay, i));
                    }
                }
                break;
        }
    }

    /**
     * For an empty list nothing is highlighted and the stored index is left as it was.
     */
    private void setHighlight(int kind) {
        switch (kind) {
            default:
                if(mDaylist.size() > 0) {
                    mLineChart.highlightValue((mDaylist.size()-1), 0);
                    setSelectIndex(mDaylist.size()-1);
                }
                break;
            case SKBProtocolDefine.DATA_WEEK:
                if(mWeeklist.size() > 0) {
                    mLineChart.highlightValue((mWeeklist.size()-1), 0);
                    setSelectIndex(mWeeklist.size()-1);
                }
                break;
            case SKBProtocolDefine.DATA_MONTH:
                if(mMonthlist.size() > 0) {
                    mLineChart.highlightValue((mMonthlist.size()-1), 0);
                    setSelectIndex(mMonthlist.size()-1);
                }
                break;
        }
    }


    /**
     * Stores the highlighted index and logs it, along with the getter below.
     */
    private void setSelectIndex(int index){
        LogUtil.i("hbdev","setSelectIndex"+index);
        mSelectIndex=index;
    }

    private int getSelectIndex(){
        LogUtil.i("hbdev","getSelectIndex"+mSelectIndex);
        return mSelectIndex;
    }
}
