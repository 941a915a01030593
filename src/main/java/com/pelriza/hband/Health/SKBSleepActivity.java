/*
 * Shows the user's sleep history as a line chart with three series: total, light and deep sleep.
 * Day, week and month tabs switch what the chart shows. Day and month records come from
 * SKBProtocolDatabase, while week records are built here by summing day records into
 * Monday-to-Sunday buckets; that pass also leaves the divisor used to average the newest, possibly
 * partial, week. Each tab switch refills the shared x-label and entry lists, rebinds them to the
 * chart and highlights the newest point. Each tap shows one point in three text views, as stored
 * for a day and as per-day averages for a week or month.
 */
package com.pelriza.hband.Health;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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

import com.pelriza.hband.BLE.DataStructure.UserSleepInformation;
import com.pelriza.hband.BLE.Database.SKBProtocolDatabase;
import com.pelriza.hband.BLE.Protocol.SKBProtocolDefine;
import com.pelriza.hband.R;
import com.pelriza.hband.Service.SKBServiceCallBack;
import com.pelriza.hband.Util.ApplicationStateChecker;
import com.pelriza.hband.Util.BaseActivity;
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

/**
 * Activity behind the sleep chart screen. It registers itself as the chart's selection listener so
 * that a tap on any line, or on empty space, leads to all three series being highlighted at one
 * shared x index.
 */
public class SKBSleepActivity extends BaseActivity implements OnChartValueSelectedListener {
    /**
     * Prefix put before the message text this class writes through LogUtil.i.
     */
    private final static String TAG_CLASS = SKBSleepActivity.class.getSimpleName() + "> ";

    private Language mLanguage;
    /**
     * Shared callback object taken from getInstance; onResume passes it the application context
     * through setBleDisconncetDialog, and skips that while the field is null.
     */
    private SKBServiceCallBack mBleServiceMgr;
    /**
     * Created once in onCreate. initialize() runs at the start of every displaySelectData call,
     * and getMonthDay supplies the divisor for month averages, both for the text views and for the
     * chart entries.
     */
    private HealthUtility hu;

    private TextView mRemark;
    private Button mDay;
    private Button mWeek;
    private Button mMonth;

    private LineChart mLineChart;
    private BarChart mBarChart;

    private XAxis mxAxis;
    private TextView mTotalSleep;
    private TextView mLightSleep;
    private TextView mDeepSleep;
    
    /**
     * Tab currently shown, stored by changedLineChart as the SKBProtocolDefine constant passed to
     * it; displaySelectData branches on it, so it must be set before values are displayed. It is 0
     * until a tab is clicked.
     */
    private int mSelectTab = 0;

    /**
     * X-axis labels: one per record of the current tab, then blank padding. The same list object
     * is handed to the chart and refilled in place by setXvalsData on every tab change.
     */
    private ArrayList<String> mXvals = new ArrayList<String>();
    private ArrayList<BarEntry> mBarYvals1 = new ArrayList<BarEntry>();
    /**
     * Total-sleep points in hours, dataset 0, with x index equal to the record's list index. Its
     * size tells the tab handlers and initLineChart which index is the newest.
     */
    private ArrayList<Entry> mLineYvals1 = new ArrayList<Entry>();
    /**
     * Light-sleep points in hours, dataset 1, built from the stored shallow-sleep values.
     */
    private ArrayList<Entry> mLineYvals2 = new ArrayList<Entry>();
    /**
     * Deep-sleep points in hours, dataset 2.
     */
    private ArrayList<Entry> mLineYvals3 = new ArrayList<Entry>();

    /**
     * Set by the first click on the back button so later clicks do not call finish() again;
     * cleared in setupPrev and in onDestroy.
     */
    private boolean NoneDoubleEvent = false;
    /**
     * Every day record from the database. getSleepWeekdata writes each record's week Monday and
     * Sunday into its mStartDate and mEndDate, so these entries change after loading.
     */
    private List<UserSleepInformation> mDaylist;
    /**
     * Week totals built by getSleepWeekdata, one entry per Monday-to-Sunday bucket, in the order
     * the day records are listed.
     */
    private List<UserSleepInformation> mWeeklist;
    /**
     * Month records from the database. Each mTitle is read with a four-digit year at characters
     * 0-3 and a two-digit month at characters 5-6.
     */
    private List<UserSleepInformation> mMonthlist;

    /**
     * Largest sleep value reported by the database; when it is above 24 it raises the chart's
     * y-axis maximum.
     */
    private int mSleepMaxValue;

    /**
     * Marker images decoded in initLineChart and passed to the chart renderer; onDestroy recycles
     * them and clears the fields.
     */
    private Bitmap totalSleepBitmap;
    private Bitmap lightSleepBitmap;
    private Bitmap deepSleepBitmap;
    private float mSelectXpos;
    private float mTotalSelectYpos;
    private float mLightSelectYpos;
    private float mDeepSelectYpos;
    private SelectPoint mTotalSelect;
    private SelectPoint mLightSelect;
    private SelectPoint mDeepSelect;

    private Handler mSleepDataHandler;
    private Thread mSleepDataThread;

    /**
     * Days left to Sunday after a record's weekday, written for every record in getSleepWeekdata,
     * so after loading it describes the last record. A Saturday leaves 1 and a Monday 6.
     */
    private int mDateCompareDay;
    /**
     * Divisor for the newest week's averages: 7 minus mDateCompareDay, with 7 used when that gives
     * 0 or less. Recomputed by setXvalsData for the chart and by displaySelectData for the text.
     */
    private int mWeekCompareDay;
    /**
     * Written only in getSleepWeekdata; setXvalsData copies it into mWeekCompareDay for the first
     * week while later weeks are still to come.
     */
    private int startComparDay;
    /**
     * X index highlighted on all three series, kept so onNothingSelected can put the highlight
     * back.
     */
    private int mSelectIndex;

    /**
     * Builds the screen in a fixed order: language, layout, view lookups, data, then chart.
     * initLineChart reads mDaylist and ends with displaySelectData, so importSleepDataFromDB and
     * setupListView must both run before it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actList.add(this);
        mLanguage = Language.getInstance();
        // The language configuration is applied before setContentView inflates the layout, and
        // again each time onRestart runs.
        mLanguage.changeConfiguration(this);

        mBleServiceMgr = SKBServiceCallBack.getInstance();
        hu = new HealthUtility();
        setContentView(R.layout.activity_skbhealth_sleep);

        // Starts at index 0. The real latest index is highlighted and selected later by
        // setHighlight, from initLineChart.
        setSelectIndex(0);
        
        // Wires the back button, title, tabs and the three value views. The tab listeners use
        // mxAxis, which is assigned only once initLineChart has run.
        setupPrev();
        setupTitle();
        setupTab();
        setupListView();
        
        // Loads the day, week and month lists and the y maximum. This must precede initLineChart,
        // which sizes the first chart from mDaylist.
        importSleepDataFromDB();
        initLineChart();
    }

    /**
     * Applies the language configuration again when the activity comes back after being stopped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        mLanguage.changeConfiguration(this);
    }

    /**
     * Reports the resumed state to ApplicationStateChecker; onPause reports the paired
     * view_paused.
     */
    @Override
    protected void onResume() {
        super.onResume();

        ApplicationStateChecker.view_resumed();

        // The application context is passed to the service callback again on every resume.
        if ( mBleServiceMgr != null )
            mBleServiceMgr.setBleDisconncetDialog(getApplicationContext());
    }

    /**
     * Counterpart of onResume: reports the paused state to ApplicationStateChecker.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ApplicationStateChecker.view_paused();
    }

    /**
     * Releases the three marker bitmaps that were handed to the chart renderer, then nulls the
     * fields so these null checks skip them on any later call.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if ( totalSleepBitmap != null )
            totalSleepBitmap.recycle();
        totalSleepBitmap = null;
        if ( lightSleepBitmap != null )
            lightSleepBitmap.recycle();
        lightSleepBitmap = null;
        if ( deepSleepBitmap != null )
            deepSleepBitmap.recycle();
        deepSleepBitmap = null;

        // Resets the back-button guard.
        NoneDoubleEvent = false;
    }

    /**
     * Handles a tap on any of the three lines. The value views are filled for the tapped x index
     * first, then all three datasets are highlighted at that index, so the three series show the
     * same record whichever line was touched.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        displaySelectData(e.getXIndex());
        setSelectIndex(e.getXIndex());

        // Dataset indices 0, 1 and 2 follow the order in which setLineData adds the total, light
        // and deep datasets.
        Highlight highlight1 = new Highlight(e.getXIndex(), 0);
        Highlight highlight2 = new Highlight(e.getXIndex(), 1);
        Highlight highlight3 = new Highlight(e.getXIndex(), 2);

        mLineChart.highlightValues(new Highlight[]{highlight1, highlight2, highlight3});
        mLineChart.invalidate();
    }

    /**
     * Called when a tap selects no point. This puts the three highlights back at the remembered
     * mSelectIndex instead of leaving the chart unhighlighted.
     */
    @Override
    public void onNothingSelected() {
        LogUtil.i("SKB", TAG_CLASS + "Nothing selected : " + "Nothing selected.");

        // Nothing is restored until all three lists have been loaded.
        if ( mMonthlist == null || mWeeklist == null || mDaylist == null )
            return;

        // Restores only when day records exist. The text views are not touched, so they keep
        // showing the last selected record.
        if ( mDaylist.size() > 0 ) {
            Highlight highlight1 = new Highlight(getSelectIndex(), 0);
            Highlight highlight2 = new Highlight(getSelectIndex(), 1);
            Highlight highlight3 = new Highlight(getSelectIndex(), 2);
            mLineChart.highlightValues(new Highlight[]{highlight1, highlight2, highlight3});
            mLineChart.invalidate();
        }
    }

    /**
     * Back button that closes the activity. The flag lets only the first click call finish(), so
     * repeated taps while it closes do nothing.
     */
    private void setupPrev() {
        NoneDoubleEvent = false;
        Button prev = (Button) findViewById(R.id.prev);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( NoneDoubleEvent == false ) {
                    NoneDoubleEvent = true;
                    finish();
                }
            }
        });
    }

    private void setupTitle() {
        TextView viewTitle = (TextView) findViewById(R.id.viewTitle);
        viewTitle.setText(getString(R.string.Sleep));
    }

    /**
     * Wires the three tabs, with Day styled as selected at start. Each handler restyles all three
     * buttons, sets the x-axis label size and offset for its tab, rebuilds the chart through
     * changedLineChart, then shows the newest record of that tab.
     */
    private void setupTab() {
        mDay = (Button) findViewById(R.id.healthDay);
        mDay.setText(getString(R.string.DAY));
        // Day starts in the selected style, matching the day data that initLineChart draws first.
        mDay.setTextColor(Color.parseColor(SKBDefine.COLOR_TAB_TOUCH_ON));
        mDay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SKBDefine.TAB_SELECT_FONT);
        mDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Day labels use text size 10 and y offset 6; the week tab uses size 9, and the
                // month tab uses size 10 with offset 5.2.
                mxAxis.setTextSize(10);
                mxAxis.setYOffset(6);
                mDay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SKBDefine.TAB_SELECT_FONT);
                mWeek.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SKBDefine.TAB_NORMAL_FONT);
                mMonth.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SKBDefine.TAB_NORMAL_FONT);
                mDay.setTextColor(Color.parseColor(SKBDefine.COLOR_TAB_TOUCH_ON));
                mWeek.setTextColor(Color.parseColor(SKBDefine.COLOR_TAB_TOUCH_OFF));
                mMonth.setTextColor(Color.parseColor(SKBDefine.COLOR_TAB_TOUCH_OFF));
                mDay.setBackground(getResources().getDrawable(R.drawable.tab_sel));
                mWeek.setBackground(getResources().getDrawable(R.drawable.tab_nor));
                mMonth.setBackground(getResources().getDrawable(R.drawable.tab_nor));

                // Sets mSelectTab and rebuilds labels, entries and highlight from the day list.
                changedLineChart(SKBProtocolDefine.DATA_DAY);

                // The newest index is the last entry just built. With no records, -1 makes
                // displaySelectData show zero values.
                int index = 0;
                if ( mLineYvals1.size() > 0 )
                    index = mLineYvals1.size() - 1;
                else
                    index = -1;

                displaySelectData(index);
            }
        });
        mWeek = (Button) findViewById(R.id.healthWeek);
        mWeek.setText(getString(R.string.WEEK));
        mWeek.setTextColor(Color.parseColor(SKBDefine.COLOR_TAB_TOUCH_OFF));
        mWeek.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SKBDefine.TAB_NORMAL_FONT);
        mWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Week labels take the form M/D~M/D, longer than the day and month labels, and
                // this tab sets their size to 9.
                mxAxis.setTextSize(9);
                mxAxis.setYOffset(6);
                mDay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SKBDefine.TAB_NORMAL_FONT);
                mWeek.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SKBDefine.TAB_SELECT_FONT);
                mMonth.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SKBDefine.TAB_NORMAL_FONT);
                mDay.setTextColor(Color.parseColor(SKBDefine.COLOR_TAB_TOUCH_OFF));
                mWeek.setTextColor(Color.parseColor(SKBDefine.COLOR_TAB_TOUCH_ON));
                mMonth.setTextColor(Color.parseColor(SKBDefine.COLOR_TAB_TOUCH_OFF));
                mDay.setBackground(getResources().getDrawable(R.drawable.tab_nor));
                mWeek.setBackground(getResources().getDrawable(R.drawable.tab_sel));
                mMonth.setBackground(getResources().getDrawable(R.drawable.tab_nor));

                // Week entries are divided into per-day values using the divisor that setXvalsData
                // computes while building the labels.
                changedLineChart(SKBProtocolDefine.DATA_WEEK);

                int index = 0;
                if ( mLineYvals1.size() > 0 )
                    index = mLineYvals1.size() - 1;
                else
                    index = -1;

                displaySelectData(index);
            }
        });
        mMonth = (Button) findViewById(R.id.healthMonth);
        mMonth.setText(getString(R.string.MONTH));
        mMonth.setTextColor(Color.parseColor(SKBDefine.COLOR_TAB_TOUCH_OFF));
        mMonth.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SKBDefine.TAB_NORMAL_FONT);
        mMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Month labels keep size 10 but sit at y offset 5.2.
                mxAxis.setTextSize(10);
                mxAxis.setYOffset(5.2f);
                mDay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SKBDefine.TAB_NORMAL_FONT);
                mWeek.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SKBDefine.TAB_NORMAL_FONT);
                mMonth.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SKBDefine.TAB_SELECT_FONT);
                mDay.setTextColor(Color.parseColor(SKBDefine.COLOR_TAB_TOUCH_OFF));
                mWeek.setTextColor(Color.parseColor(SKBDefine.COLOR_TAB_TOUCH_OFF));
                mMonth.setTextColor(Color.parseColor(SKBDefine.COLOR_TAB_TOUCH_ON));
                mDay.setBackground(getResources().getDrawable(R.drawable.tab_nor));
                mWeek.setBackground(getResources().getDrawable(R.drawable.tab_nor));
                mMonth.setBackground(getResources().getDrawable(R.drawable.tab_sel));

                changedLineChart(SKBProtocolDefine.DATA_MONTH);

                int index = 0;
                if ( mLineYvals1.size() > 0 )
                    index = mLineYvals1.size() - 1;
                else
                    index = -1;

                displaySelectData(index);
            }
        });
    }

    /**
     * Finds the total, light and deep value views that displaySelectData fills.
     */
    private void setupListView() {
        mTotalSleep = (TextView) findViewById(R.id.totalSleep);
        mLightSleep = (TextView) findViewById(R.id.lightSleep);
        mDeepSleep = (TextView) findViewById(R.id.deepSleep);
    }

    private void setupRemark() {
        mRemark = (TextView) findViewById(R.id.remark);
        mRemark.setVisibility(View.INVISIBLE);
    }

    private void setupLanguage() {
        mLanguage.changeConfiguration(this);
    }

    /**
     * Opens the database with this context first. It then loads the days, builds weeks from those
     * days, loads the months and reads the y maximum.
     */
    private void importSleepDataFromDB() {
        SKBProtocolDatabase.init(this);

        mDaylist = SKBProtocolDatabase.getSleepAllData();
        // A new empty list is needed before getSleepWeekdata, which only appends to it.
        mWeeklist = new ArrayList<>();
        // Must come after mDaylist is loaded, because it reads every day record and writes week
        // dates into them.
        getSleepWeekdata();
        mMonthlist = SKBProtocolDatabase.getSleepMonthdata();

        // Read once here; initLineChart uses it to set the top of the y axis.
        mSleepMaxValue = SKBProtocolDatabase.getSleepMaxValue();
    }

    /* 일별 수면 데이터를 주 단위로 합산하여 mWeeklist를 채운다. */
    private void getSleepWeekdata(){
        // Running sums for the current week. Hours and minutes are summed separately, so minutes
        // can pass 59; readers convert with hours*60+minutes. Example: 7 h 50 min plus 6 h 40 min
        // is held as 13 h 90 min, which is 870 minutes.
        int id = 0;
        int totalSleepHour = 0;
        int totalSleepMinuts = 0;
        int deepSleepHour = 0;
        int deepSleepMinuts = 0;
        int shallowSleepHour = 0;
        int shallowSleepMinuts = 0;
        int nonSleepingHour = 0;
        int nonSleepingMinuts = 0;

            // Walks the day records in list order, treating record i+1 as the next night. A week
            // entry is emitted when a Sunday is summed, when the last record is reached, or when
            // the next record's date lies past the current week's Sunday.
            for(int i = 0 ; i <mDaylist.size(); i++){

                Calendar cal = Calendar.getInstance();
                SimpleDateFormat CurDateFormat = new SimpleDateFormat("MM/dd");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar calEnd = Calendar.getInstance();

                // cal starts at the record's start time; calEnd holds the end time and is used
                // only to compare calendar days.
                cal.setTime(mDaylist.get(i).mStartTtime); //start time
                calEnd.setTime(mDaylist.get(i).mEndTime);

                // Start and end as MM/dd strings. Equal strings mean the sleep began and ended on
                // the same calendar day.
                String strS = CurDateFormat.format(cal.getTime()); //start time
                String strE = CurDateFormat.format(calEnd.getTime());

                // 같은 날 0~8시에 시작한 수면은 전날 수면으로 본다.
                if (strS.equals(strE)) {
                    if ( (0 <= cal.get(Calendar.HOUR_OF_DAY)) && (cal.get(Calendar.HOUR_OF_DAY) <= 8) ) {
                        cal.add(Calendar.DATE, -1);
                    }
                }
                // Weekday of the attributed night, from Calendar.SUNDAY (1) to Calendar.SATURDAY
                // (7). Example: a record from 02:00 to 06:00 on a Monday was moved back to Sunday
                // above, so it is summed into the week that ends on that Sunday.
                int dayResult = cal.get(Calendar.DAY_OF_WEEK);

                // Every case sets this record's mStartDate to the Monday and mEndDate to the
                // Sunday of its week and adds its values to the running sums. The weekday cases
                // also call setDateCompareDay with the days left until Sunday.
                switch (dayResult){
                    case Calendar.SUNDAY:
                        // A Sunday ends its week: the end date is this day and the start is six
                        // days earlier.
                        mDaylist.get(i).mEndDate = cal.getTime(); //end date
                        cal.add(Calendar.DATE, -6);
                        mDaylist.get(i).mStartDate = cal.getTime(); //start date

                        totalSleepHour += mDaylist.get(i).mTotalSleepHour;
                        totalSleepMinuts += mDaylist.get(i).mTotalSleepMinuts;
                        deepSleepHour+= mDaylist.get(i).mDeepSleepHour;
                        deepSleepMinuts += mDaylist.get(i).mDeepSleepMinuts;
                        shallowSleepHour += mDaylist.get(i).mShallowSleepHour;
                        shallowSleepMinuts += mDaylist.get(i).mShallowSleepMinuts;
                        nonSleepingHour += mDaylist.get(i).mNonSleepingHour;
                        nonSleepingMinuts += mDaylist.get(i).mNonSleepingMinuts;

                // While i < 7, startComparDay becomes i + 1, the number of entries up to this
                // Sunday, and mDateCompareDay leaves that many days to divide by should this week
                // be the newest. Later Sundays set mDateCompareDay to 7 instead.
                if (i < 7) {
                    startComparDay = i + 1;
                    setDateCompareDay(7 - startComparDay);
                } else {
                    setDateCompareDay(7);
                }

                // The Sunday closes the bucket at once. A week entry with the sums so far is
                // appended under the current id, the sums are reset, and id is advanced after the
                // switch.
                UserSleepInformation contact = new UserSleepInformation();

                        contact.mType = 0;
                        // Week ids count up from 0 in the order the weeks are emitted.
                        contact.mID = id;
                        contact.mStartDate = mDaylist.get(i).mStartDate;
                        contact.mEndDate = mDaylist.get(i).mEndDate;
                        contact.mTotalSleepHour = totalSleepHour;
                        contact.mTotalSleepMinuts = totalSleepMinuts;

                        contact.mDeepSleepHour = deepSleepHour;
                        contact.mDeepSleepMinuts = deepSleepMinuts;
                        contact.mShallowSleepHour = shallowSleepHour;
                        contact.mShallowSleepMinuts = shallowSleepMinuts;
                        contact.mNonSleepingHour = nonSleepingHour;
                        contact.mNonSleepingMinuts = nonSleepingMinuts;

                        mWeeklist.add(contact);

                        LogUtil.i("hbdev", "mStartDate "+mDaylist.get(i).mStartDate);
                        LogUtil.i("hbdev", "mEndDate "+mDaylist.get(i).mEndDate);
                        LogUtil.i("hbdev", "totalSleepHour "+totalSleepHour);
                        LogUtil.i("hbdev", "totalSleepMinuts "+totalSleepMinuts);
                        LogUtil.i("hbdev", "deepSleepHour "+deepSleepHour);
                        LogUtil.i("hbdev", "deepSleepMinuts"+deepSleepMinuts);
                        LogUtil.i("hbdev", "shallowSleepHour "+shallowSleepHour);
                        LogUtil.i("hbdev", "shallowSleepMinuts "+shallowSleepMinuts);
                        LogUtil.i("hbdev", "nonSleepingHour "+nonSleepingHour);
                        LogUtil.i("hbdev", "nonSleepingMinuts"+nonSleepingMinuts);

                        // Sums are reset so the next record starts a new week.
                        totalSleepHour = 0;
                        totalSleepMinuts = 0;
                        deepSleepHour = 0;
                        deepSleepMinuts = 0;
                        shallowSleepHour = 0;
                        shallowSleepMinuts = 0;
                        nonSleepingHour = 0;
                        nonSleepingMinuts = 0;
                        break;
                    // A Monday opens its week: the start is this day and the end is six days
                    // later.
                    case Calendar.MONDAY:
                        mDaylist.get(i).mStartDate = cal.getTime(); //start date
                        cal.add(Calendar.DATE, 6);
                        mDaylist.get(i).mEndDate = cal.getTime(); //end date

                        totalSleepHour += mDaylist.get(i).mTotalSleepHour;
                        totalSleepMinuts += mDaylist.get(i).mTotalSleepMinuts;
                        deepSleepHour+= mDaylist.get(i).mDeepSleepHour;
                        deepSleepMinuts += mDaylist.get(i).mDeepSleepMinuts;
                        shallowSleepHour += mDaylist.get(i).mShallowSleepHour;
                        shallowSleepMinuts += mDaylist.get(i).mShallowSleepMinuts;
                        nonSleepingHour += mDaylist.get(i).mNonSleepingHour;
                        nonSleepingMinuts += mDaylist.get(i).mNonSleepingMinuts;
                        // Six days, Tuesday to Sunday, remain after a Monday.
                        setDateCompareDay(6);

                        LogUtil.i("hbdev", "mStartDate "+mDaylist.get(i).mStartDate);
                        LogUtil.i("hbdev", "mEndDate "+mDaylist.get(i).mEndDate);
                        LogUtil.i("hbdev", "totalSleepHour "+totalSleepHour);
                        LogUtil.i("hbdev", "totalSleepMinuts "+totalSleepMinuts);
                        LogUtil.i("hbdev", "deepSleepHour "+deepSleepHour);
                        LogUtil.i("hbdev", "deepSleepMinuts"+deepSleepMinuts);
                        LogUtil.i("hbdev", "shallowSleepHour "+shallowSleepHour);
                        LogUtil.i("hbdev", "shallowSleepMinuts "+shallowSleepMinuts);
                        LogUtil.i("hbdev", "nonSleepingHour "+nonSleepingHour);
                        LogUtil.i("hbdev", "nonSleepingMinuts"+nonSleepingMinuts);
                        break;

                    case Calendar.TUESDAY:
                        // Steps back one day to reach Monday, then forward six days to the Sunday.
                        // Wednesday to Saturday step back 2 to 5 days the same way.
                        cal.add(Calendar.DATE, -1);
                        mDaylist.get(i).mStartDate = cal.getTime(); //start date
                        cal.add(Calendar.DATE, 6);
                        mDaylist.get(i).mEndDate = cal.getTime(); //end date

                        totalSleepHour += mDaylist.get(i).mTotalSleepHour;
                        totalSleepMinuts += mDaylist.get(i).mTotalSleepMinuts;
                        deepSleepHour+= mDaylist.get(i).mDeepSleepHour;
                        deepSleepMinuts += mDaylist.get(i).mDeepSleepMinuts;
                        shallowSleepHour += mDaylist.get(i).mShallowSleepHour;
                        shallowSleepMinuts += mDaylist.get(i).mShallowSleepMinuts;
                        nonSleepingHour += mDaylist.get(i).mNonSleepingHour;
                        nonSleepingMinuts += mDaylist.get(i).mNonSleepingMinuts;
                        setDateCompareDay(5);

                        LogUtil.i("hbdev", "mStartDate "+mDaylist.get(i).mStartDate);
                        LogUtil.i("hbdev", "mEndDate "+mDaylist.get(i).mEndDate);
                        LogUtil.i("hbdev", "totalSleepHour "+totalSleepHour);
                        LogUtil.i("hbdev", "totalSleepMinuts "+totalSleepMinuts);
                        LogUtil.i("hbdev", "deepSleepHour "+deepSleepHour);
                        LogUtil.i("hbdev", "deepSleepMinuts"+deepSleepMinuts);
                        LogUtil.i("hbdev", "shallowSleepHour "+shallowSleepHour);
                        LogUtil.i("hbdev", "shallowSleepMinuts "+shallowSleepMinuts);
                        LogUtil.i("hbdev", "nonSleepingHour "+nonSleepingHour);
                        LogUtil.i("hbdev", "nonSleepingMinuts"+nonSleepingMinuts);
                        break;

                    case Calendar.WEDNESDAY:
                        cal.add(Calendar.DATE, -2);
                        mDaylist.get(i).mStartDate = cal.getTime(); //start date
                        cal.add(Calendar.DATE, 6);
                        mDaylist.get(i).mEndDate = cal.getTime(); //end date

                        totalSleepHour += mDaylist.get(i).mTotalSleepHour;
                        totalSleepMinuts += mDaylist.get(i).mTotalSleepMinuts;
                        deepSleepHour+= mDaylist.get(i).mDeepSleepHour;
                        deepSleepMinuts += mDaylist.get(i).mDeepSleepMinuts;
                        shallowSleepHour += mDaylist.get(i).mShallowSleepHour;
                        shallowSleepMinuts += mDaylist.get(i).mShallowSleepMinuts;
                        nonSleepingHour += mDaylist.get(i).mNonSleepingHour;
                        nonSleepingMinuts += mDaylist.get(i).mNonSleepingMinuts;
                        setDateCompareDay(4);

                        LogUtil.i("hbdev", "mStartDate "+mDaylist.get(i).mStartDate);
                        LogUtil.i("hbdev", "mEndDate "+mDaylist.get(i).mEndDate);
                        LogUtil.i("hbdev", "totalSleepHour "+totalSleepHour);
                        LogUtil.i("hbdev", "totalSleepMinuts "+totalSleepMinuts);
                        LogUtil.i("hbdev", "deepSleepHour "+deepSleepHour);
                        LogUtil.i("hbdev", "deepSleepMinuts"+deepSleepMinuts);
                        LogUtil.i("hbdev", "shallowSleepHour "+shallowSleepHour);
                        LogUtil.i("hbdev", "shallowSleepMinuts "+shallowSleepMinuts);
                        LogUtil.i("hbdev", "nonSleepingHour "+nonSleepingHour);
                        LogUtil.i("hbdev", "nonSleepingMinuts"+nonSleepingMinuts);
                        break;

                    case Calendar.THURSDAY:
                        cal.add(Calendar.DATE, -3);
                        mDaylist.get(i).mStartDate = cal.getTime(); //start date
                        cal.add(Calendar.DATE, 6);
                        mDaylist.get(i).mEndDate = cal.getTime(); //end date

                        totalSleepHour += mDaylist.get(i).mTotalSleepHour;
                        totalSleepMinuts += mDaylist.get(i).mTotalSleepMinuts;
                        deepSleepHour+= mDaylist.get(i).mDeepSleepHour;
                        deepSleepMinuts += mDaylist.get(i).mDeepSleepMinuts;
                        shallowSleepHour += mDaylist.get(i).mShallowSleepHour;
                        shallowSleepMinuts += mDaylist.get(i).mShallowSleepMinuts;
                        nonSleepingHour += mDaylist.get(i).mNonSleepingHour;
                        nonSleepingMinuts += mDaylist.get(i).mNonSleepingMinuts;
                        setDateCompareDay(3);

                        LogUtil.i("hbdev", "mStartDate "+mDaylist.get(i).mStartDate);
                        LogUtil.i("hbdev", "mEndDate "+mDaylist.get(i).mEndDate);
                        LogUtil.i("hbdev", "totalSleepHour "+totalSleepHour);
                        LogUtil.i("hbdev", "totalSleepMinuts "+totalSleepMinuts);
                        LogUtil.i("hbdev", "deepSleepHour "+deepSleepHour);
                        LogUtil.i("hbdev", "deepSleepMinuts"+deepSleepMinuts);
                        LogUtil.i("hbdev", "shallowSleepHour "+shallowSleepHour);
                        LogUtil.i("hbdev", "shallowSleepMinuts "+shallowSleepMinuts);
                        LogUtil.i("hbdev", "nonSleepingHour "+nonSleepingHour);
                        LogUtil.i("hbdev", "nonSleepingMinuts"+nonSleepingMinuts);
                        break;

                    case Calendar.FRIDAY:
                        cal.add(Calendar.DATE, -4);
                        mDaylist.get(i).mStartDate = cal.getTime(); //start date
                        cal.add(Calendar.DATE, 6);
                        mDaylist.get(i).mEndDate = cal.getTime(); //end date

                        totalSleepHour += mDaylist.get(i).mTotalSleepHour;
                        totalSleepMinuts += mDaylist.get(i).mTotalSleepMinuts;
                        deepSleepHour+= mDaylist.get(i).mDeepSleepHour;
                        deepSleepMinuts += mDaylist.get(i).mDeepSleepMinuts;
                        shallowSleepHour += mDaylist.get(i).mShallowSleepHour;
                        shallowSleepMinuts += mDaylist.get(i).mShallowSleepMinuts;
                        nonSleepingHour += mDaylist.get(i).mNonSleepingHour;
                        nonSleepingMinuts += mDaylist.get(i).mNonSleepingMinuts;
                        setDateCompareDay(2);

                        LogUtil.i("hbdev", "mStartDate "+mDaylist.get(i).mStartDate);
                        LogUtil.i("hbdev", "mEndDate "+mDaylist.get(i).mEndDate);
                        LogUtil.i("hbdev", "totalSleepHour "+totalSleepHour);
                        LogUtil.i("hbdev", "totalSleepMinuts "+totalSleepMinuts);
                        LogUtil.i("hbdev", "deepSleepHour "+deepSleepHour);
                        LogUtil.i("hbdev", "deepSleepMinuts"+deepSleepMinuts);
                        LogUtil.i("hbdev", "shallowSleepHour "+shallowSleepHour);
                        LogUtil.i("hbdev", "shallowSleepMinuts "+shallowSleepMinuts);
                        LogUtil.i("hbdev", "nonSleepingHour "+nonSleepingHour);
                        LogUtil.i("hbdev", "nonSleepingMinuts"+nonSleepingMinuts);
                        break;

                    // A Saturday steps back five days to Monday, and only Sunday remains, hence 1.
                    case Calendar.SATURDAY:
                        cal.add(Calendar.DATE, -5);
                        mDaylist.get(i).mStartDate = cal.getTime(); //start date
                        cal.add(Calendar.DATE, 6);
                        mDaylist.get(i).mEndDate = cal.getTime(); //end date

                        totalSleepHour += mDaylist.get(i).mTotalSleepHour;
                        totalSleepMinuts += mDaylist.get(i).mTotalSleepMinuts;
                        deepSleepHour+= mDaylist.get(i).mDeepSleepHour;
                        deepSleepMinuts += mDaylist.get(i).mDeepSleepMinuts;
                        shallowSleepHour += mDaylist.get(i).mShallowSleepHour;
                        shallowSleepMinuts += mDaylist.get(i).mShallowSleepMinuts;
                        nonSleepingHour += mDaylist.get(i).mNonSleepingHour;
                        nonSleepingMinuts += mDaylist.get(i).mNonSleepingMinuts;
                        setDateCompareDay(1);

                        LogUtil.i("hbdev", "mStartDate "+mDaylist.get(i).mStartDate);
                        LogUtil.i("hbdev", "mEndDate "+mDaylist.get(i).mEndDate);
                        LogUtil.i("hbdev", "totalSleepHour "+totalSleepHour);
                        LogUtil.i("hbdev", "totalSleepMinuts "+totalSleepMinuts);
                        LogUtil.i("hbdev", "deepSleepHour "+deepSleepHour);
                        LogUtil.i("hbdev", "deepSleepMinuts"+deepSleepMinuts);
                        LogUtil.i("hbdev", "shallowSleepHour "+shallowSleepHour);
                        LogUtil.i("hbdev", "shallowSleepMinuts "+shallowSleepMinuts);
                        LogUtil.i("hbdev", "nonSleepingHour "+nonSleepingHour);
                        LogUtil.i("hbdev", "nonSleepingMinuts"+nonSleepingMinuts);

                }

                // A Sunday has already emitted its week inside the switch, so only id is advanced
                // here.
                if(dayResult == 1){
                    id++;
                }else if(mDaylist.size()-1 == i){
                    LogUtil.i("hbdev", "Last mStartDate "+mDaylist.get(i).mStartDate);
                    LogUtil.i("hbdev", "Last mEndDate "+mDaylist.get(i).mEndDate);
                    LogUtil.i("hbdev", "Last mStartDate "+mDaylist.get(i).mStartDate);
                    LogUtil.i("hbdev", "Last mEndDate "+mDaylist.get(i).mEndDate);
                    LogUtil.i("hbdev", "Last mStartDate "+mDaylist.get(i).mStartDate);
                    LogUtil.i("hbdev", "Last mEndDate "+mDaylist.get(i).mEndDate);

                    LogUtil.i("hbdev", "Last totalSleepHour "+totalSleepHour);
                    LogUtil.i("hbdev", "Last totalSleepMinuts "+totalSleepMinuts);
                    LogUtil.i("hbdev", "Last deepSleepHour "+deepSleepHour);
                    LogUtil.i("hbdev", "Last deepSleepMinuts"+deepSleepMinuts);
                    LogUtil.i("hbdev", "Last shallowSleepHour "+shallowSleepHour);
                    LogUtil.i("hbdev", "Last shallowSleepMinuts "+shallowSleepMinuts);
                    LogUtil.i("hbdev", "Last nonSleepingHour "+nonSleepingHour);
                    LogUtil.i("hbdev", "Last nonSleepingMinuts"+nonSleepingMinuts);

                    UserSleepInformation contact = new UserSleepInformation();

                    contact.mType = 0;
                    contact.mID = id;
                    // id advances after each emitted week, so the next entry gets the following
                    // number.
                    id++;
                    contact.mStartDate = mDaylist.get(i).mStartDate;
                    contact.mEndDate = mDaylist.get(i).mEndDate;
                    contact.mTotalSleepHour = totalSleepHour;
                    contact.mTotalSleepMinuts = totalSleepMinuts;

                    contact.mDeepSleepHour = deepSleepHour;
                    contact.mDeepSleepMinuts = deepSleepMinuts;
                    contact.mShallowSleepHour = shallowSleepHour;
                    contact.mShallowSleepMinuts = shallowSleepMinuts;
                    contact.mNonSleepingHour = nonSleepingHour;
                    contact.mNonSleepingMinuts = nonSleepingMinuts;

                    mWeeklist.add(contact);

                    totalSleepHour = 0;
                    totalSleepMinuts = 0;
                    deepSleepHour = 0;
                    deepSleepMinuts = 0;
                    shallowSleepHour = 0;
                    shallowSleepMinuts = 0;
                    nonSleepingHour = 0;
                    nonSleepingMinuts = 0;

                }else {
                    // Looks ahead to the next record's start time. It is moved back a day when its
                    // MM/dd matches this record's end time and it begins between hour 0 and 8.
                    cal.setTime(mDaylist.get(i + 1).mStartTtime); //start time
                    SimpleDateFormat CurDateFormat1 = new SimpleDateFormat("MM/dd");
                    SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Calendar calEnd1 = Calendar.getInstance();
                    calEnd1.setTime(mDaylist.get(i).mEndTime);
                    String strS1 = CurDateFormat1.format(cal.getTime()); //start time
                    String strE1 = CurDateFormat1.format(calEnd1.getTime());
                    if (strS1.equals(strE1)) {
                        if ( (0 <= cal.get(Calendar.HOUR_OF_DAY)) && (cal.get(Calendar.HOUR_OF_DAY) <= 8) ) {
                            cal.add(Calendar.DATE, -1);
                        }
                    }

                    // The current week's end date compared with the next entry's date, times of day
                    // aside. A value below 0 means the next entry falls on a later date. Example:
                    // the week ends Sunday and the next entry is early the following Monday.
                    SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
                    long diffDays = dayFormat.format(mDaylist.get(i).mEndDate).compareTo(dayFormat.format(cal.getTime()));

                    LogUtil.d("hbdev", "diffDays"+diffDays);

                    // 다음 데이터가 이번 주 범위를 벗어나면 현재까지의 합계를 한 주로 저장한다.
                    if (diffDays < 0) {
                        LogUtil.i("hbdev", "Last mStartDate " + mDaylist.get(i).mStartDate);
                        LogUtil.i("hbdev", "Last mEndDate " + mDaylist.get(i).mEndDate);
                        LogUtil.i("hbdev", "Last mStartDate " + mDaylist.get(i).mStartDate);
                        LogUtil.i("hbdev", "Last mEndDate " + mDaylist.get(i).mEndDate);
                        LogUtil.i("hbdev", "Last mStartDate " + mDaylist.get(i).mStartDate);
                        LogUtil.i("hbdev", "Last mEndDate " + mDaylist.get(i).mEndDate);

                        LogUtil.i("hbdev", "Last totalSleepHour " + totalSleepHour);
                        LogUtil.i("hbdev", "Last totalSleepMinuts " + totalSleepMinuts);
                        LogUtil.i("hbdev", "Last deepSleepHour " + deepSleepHour);
                        LogUtil.i("hbdev", "Last deepSleepMinuts" + deepSleepMinuts);
                        LogUtil.i("hbdev", "Last shallowSleepHour " + shallowSleepHour);
                        LogUtil.i("hbdev", "Last shallowSleepMinuts " + shallowSleepMinuts);
                        LogUtil.i("hbdev", "Last nonSleepingHour " + nonSleepingHour);
                        LogUtil.i("hbdev", "Last nonSleepingMinuts" + nonSleepingMinuts);

                        // Example: records on a Wednesday, a Thursday and the following Tuesday.
                        // Wednesday and Thursday are summed; at Thursday the next date is past
                        // that week's Sunday, so the two nights become one entry here, and Tuesday
                        // then starts a new week.
                        UserSleepInformation contact = new UserSleepInformation();

                        contact.mType = 0;
                        contact.mID = id;
                        id++;
                        contact.mStartDate = mDaylist.get(i).mStartDate;
                        contact.mEndDate = mDaylist.get(i).mEndDate;
                        contact.mTotalSleepHour = totalSleepHour;
                        contact.mTotalSleepMinuts = totalSleepMinuts;

                        contact.mDeepSleepHour = deepSleepHour;
                        contact.mDeepSleepMinuts = deepSleepMinuts;
                        contact.mShallowSleepHour = shallowSleepHour;
                        contact.mShallowSleepMinuts = shallowSleepMinuts;
                        contact.mNonSleepingHour = nonSleepingHour;
                        contact.mNonSleepingMinuts = nonSleepingMinuts;

                        mWeeklist.add(contact);

                        totalSleepHour = 0;
                        totalSleepMinuts = 0;
                        deepSleepHour = 0;
                        deepSleepMinuts = 0;
                        shallowSleepHour = 0;
                        shallowSleepMinuts = 0;
                        nonSleepingHour = 0;
                        nonSleepingMinuts = 0;
                    }
                }

            }
    }

    /**
     * Stores the day count getSleepWeekdata derives from a record's weekday. The last call wins,
     * so after the loop it describes the final record.
     */
    public void setDateCompareDay(int dayResult){
        this.mDateCompareDay = dayResult;
    }

    /**
     * Read by setXvalsData and displaySelectData to derive mWeekCompareDay for the newest week.
     */
    public int getDateCompareDay(){
        return mDateCompareDay;
    }

    /**
     * Fills the three value views for one x index of the current tab. With -1 it shows zero
     * values. Otherwise the day tab shows the record as stored, and week and month show per-day
     * averages with the average suffix. The index must be valid for the list that mSelectTab
     * selects.
     */
    private void displaySelectData(int index) {
        hu.initialize();

        // The views are emptied because the text below is appended, not set.
        mTotalSleep.setText("");
        mLightSleep.setText("");
        mDeepSleep.setText("");

        // Empty list: zero hours and zero minutes, with the average suffix everywhere except the
        // day tab.
        if (index < 0) {
            if (mSelectTab == SKBProtocolDefine.DATA_DAY) {
                String totalsleep = String.format("%d %s %02d %s",
                        0, getString(R.string.hourCount), 0, getString(R.string.minute));
                // The hour and minute unit words are found with indexOf and set to
                // ITEM_VALUE_UNIT_FONT, in dip because of the true flag. %02d pads the minutes, so
                // zero minutes print as 00.
                SpannableStringBuilder ssBuilder = new SpannableStringBuilder(totalsleep);
                int startPos = totalsleep.indexOf(getString(R.string.hourCount));
                ssBuilder.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_UNIT_FONT, true),
                        startPos, startPos + getString(R.string.hourCount).length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                startPos = totalsleep.indexOf(getString(R.string.minute));
                ssBuilder.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_UNIT_FONT, true),
                        startPos, startPos + getString(R.string.minute).length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTotalSleep.append(ssBuilder);
                String lightsleep = String.format("%d %s %02d %s",
                        0, getString(R.string.hourCount), 0, getString(R.string.minute));
                SpannableStringBuilder ssBuilder1 = new SpannableStringBuilder(lightsleep);
                startPos = lightsleep.indexOf(getString(R.string.hourCount));
                ssBuilder1.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_UNIT_FONT, true),
                        startPos, startPos + getString(R.string.hourCount).length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                startPos = lightsleep.indexOf(getString(R.string.minute));
                ssBuilder1.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_UNIT_FONT, true),
                        startPos, startPos + getString(R.string.minute).length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mLightSleep.append(ssBuilder1);
                String deepsleep = String.format("%d %s %02d %s",
                        0, getString(R.string.hourCount), 0, getString(R.string.minute));
                SpannableStringBuilder ssBuilder2 = new SpannableStringBuilder(deepsleep);
                startPos = deepsleep.indexOf(getString(R.string.hourCount));
                ssBuilder2.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_UNIT_FONT, true),
                        startPos, startPos + getString(R.string.hourCount).length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                startPos = deepsleep.indexOf(getString(R.string.minute));
                ssBuilder2.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_UNIT_FONT, true),
                        startPos, startPos + getString(R.string.minute).length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mDeepSleep.append(ssBuilder2);
            } else {
                // The average suffix is formatted directly after the minute word, with no space
                // between them.
                String totalsleep = String.format("%d %s %02d %s%s",
                        0, getString(R.string.hourCount), 0, getString(R.string.minute),
                        getString(R.string.average));
                SpannableStringBuilder ssBuilder = new SpannableStringBuilder(totalsleep);
                int startPos = totalsleep.indexOf(getString(R.string.hourCount));
                ssBuilder.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_UNIT_FONT, true),
                  startPos, startPos + getString(R.string.hourCount).length(),
                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                startPos = totalsleep.indexOf(getString(R.string.minute));
                // This span covers the minute word and the suffix that follows it, so both get the
                // unit size.
                ssBuilder.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_UNIT_FONT, true),
                  startPos, startPos + getString(R.string.minute).length() + getString(R.string.average).length(),
                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTotalSleep.append(ssBuilder);

                String lightsleep = String.format("%d %s %02d %s%s",
                        0, getString(R.string.hourCount), 0, getString(R.string.minute),
                        getString(R.string.average));
                SpannableStringBuilder ssBuilder1 = new SpannableStringBuilder(lightsleep);
                startPos = lightsleep.indexOf(getString(R.string.hourCount));
                ssBuilder1.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_UNIT_FONT, true),
                  startPos, startPos + getString(R.string.hourCount).length(),
                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                startPos = lightsleep.indexOf(getString(R.string.minute));
                ssBuilder1.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_UNIT_FONT, true),
                  startPos, startPos + getString(R.string.minute).length() + getString(R.string.average).length(),
                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mLightSleep.append(ssBuilder1);

                String deepsleep = String.format("%d %s %02d %s%s",
                        0, getString(R.string.hourCount), 0, getString(R.string.minute),
                        getString(R.string.average));
                SpannableStringBuilder ssBuilder2 = new SpannableStringBuilder(deepsleep);
                startPos = deepsleep.indexOf(getString(R.string.hourCount));
                ssBuilder2.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_UNIT_FONT, true),
                  startPos, startPos + getString(R.string.hourCount).length(),
                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                startPos = deepsleep.indexOf(getString(R.string.minute));
                ssBuilder2.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_UNIT_FONT, true),
                  startPos, startPos + getString(R.string.minute).length() + getString(R.string.average).length(),
                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mDeepSleep.append(ssBuilder2);

            }
        }
        else {
            // Month: the selected month's totals are divided by the day count returned from
            // hu.getMonthDay.
            if (SKBProtocolDefine.DATA_MONTH == mSelectTab) {
                UserSleepInformation itemSleep = mMonthlist.get(index);

                SimpleDateFormat CurDateFormat = new SimpleDateFormat("MM/dd");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar calStart = Calendar.getInstance();
                Calendar calEnd = Calendar.getInstance();

                // The reference time is the newest day record's start, moved back a day under the
                // same early-morning rule as getSleepWeekdata. With no day records it stays at the
                // current time.
                if (mDaylist != null && mDaylist.size() > 0) {
                    calStart.setTime(mDaylist.get(mDaylist.size() - 1).mStartTtime); //start time
                    calEnd.setTime(mDaylist.get(mDaylist.size() - 1).mEndTime);

                    String strS = CurDateFormat.format(calStart.getTime()); //start time
                    String strE = CurDateFormat.format(calEnd.getTime());

                    if (strS.equals(strE)) {
                        if ( (0 <= calStart.get(Calendar.HOUR_OF_DAY)) && (calStart.get(Calendar.HOUR_OF_DAY) <= 8) ) {
                            calStart.add(Calendar.DATE, -1);
                        }
                    }
                }
                // Formatted as yyyy-MM-dd HH:mm:ss and passed to getMonthDay together with the
                // month's year and month numbers.
                String day = dateFormat.format(Long.valueOf(calStart.getTimeInMillis()));

                int monthDayTextValue = 0;
                // The month sits at characters 5-6 of mTitle. A leading 0 at index 5 is skipped,
                // so 03 is parsed from index 6 as 3, while 11 is parsed from characters 5-6.
                if(mMonthlist.get(index).mTitle.charAt(5) == '0'){
                    monthDayTextValue = hu.getMonthDay(day, Integer.parseInt(mMonthlist.get(index).mTitle.substring(0, 4)), Integer.parseInt(mMonthlist.get(index).mTitle.substring(6, 7)));
                }else{
                    monthDayTextValue = hu.getMonthDay(day, Integer.parseInt(mMonthlist.get(index).mTitle.substring(0, 4)), Integer.parseInt(mMonthlist.get(index).mTitle.substring(5, 7)));
                }

                //Total
                int totalSleepHour = itemSleep.mTotalSleepHour;
                int totalSleepMinuts = itemSleep.mTotalSleepMinuts;
                // Total converted to minutes. Example: 210 h 30 min is 12630 minutes.
                int totalConverterSleep = totalSleepHour*60 + totalSleepMinuts;
                LogUtil.i("hbdev", "itemSleep.mTotalSleepHour" + itemSleep.mTotalSleepHour);
                LogUtil.i("hbdev", "itemSleep.mTotalSleepMinuts" + itemSleep.mTotalSleepMinuts);
                LogUtil.i("hbdev", "itemSleep.mTotalSleepHour" + totalSleepHour);
                LogUtil.i("hbdev", "itemSleep.totalSleepMinuts" + totalSleepMinuts);
                LogUtil.i("hbdev", "itemSleep.totalConverterSleep" + totalConverterSleep);

                // Integer division: 12630 minutes over a divisor of 30 is 421, shown as 7 h 01
                // min. Any remainder is dropped.
                int totalSleepHourAvg = ((totalConverterSleep/monthDayTextValue)/60);
                int totalSleepMinuteAvg = ((totalConverterSleep/monthDayTextValue)%60);
                LogUtil.i("hbdev", "totalSleepHourAvg" + totalSleepHourAvg);
                LogUtil.i("hbdev", "totalSleepMinuteAvg" + totalSleepMinuteAvg);

                String totalsleep = String.format("%d %s %02d %s%s",
                  totalSleepHourAvg, getString(R.string.hourCount), totalSleepMinuteAvg, getString(R.string.minute),
                  getString(R.string.average));
                SpannableStringBuilder ssBuilder = new SpannableStringBuilder(totalsleep);
                int startPos = totalsleep.indexOf(getString(R.string.hourCount));
                ssBuilder.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_UNIT_FONT, true),
                  startPos, startPos + getString(R.string.hourCount).length(),
                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                startPos = totalsleep.indexOf(getString(R.string.minute));
                ssBuilder.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_UNIT_FONT, true),
                  startPos, startPos + getString(R.string.minute).length() + getString(R.string.average).length(),
                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTotalSleep.append(ssBuilder);

                //Deep
                int deepSleepHour = itemSleep.mDeepSleepHour;
                int deepSleepMinuts = itemSleep.mDeepSleepMinuts;
                // Deep sleep is averaged the same way, from its own total.
                int deepConverterSleep = deepSleepHour*60 + deepSleepMinuts;
                LogUtil.i("hbdev", "itemSleep.mDeepSleepMinuts" + itemSleep.mDeepSleepHour);
                LogUtil.i("hbdev", "itemSleep.mDeepSleepMinuts" + itemSleep.mDeepSleepMinuts);
                LogUtil.i("hbdev", "deepSleepHour" + deepSleepHour);
                LogUtil.i("hbdev", "deepSleepMinuts" + deepSleepMinuts);
                LogUtil.i("hbdev", "deepConverterSleep" + deepConverterSleep);

                int deepSleepHourAvg = ((deepConverterSleep/monthDayTextValue)/60);
                int deepSleepMinuteAvg = ((deepConverterSleep/monthDayTextValue)%60);

                LogUtil.i("hbdev", "deepSleepHourAvg" + deepSleepHourAvg);
                LogUtil.i("hbdev", "deepSleepMinuteAvg" + deepSleepMinuteAvg);
                String deepsleep = String.format("%d %s %02d %s%s",
                  deepSleepHourAvg, getString(R.string.hourCount), deepSleepMinuteAvg, getString(R.string.minute),
                  getString(R.string.average));
                SpannableStringBuilder ssBuilder1 = new SpannableStringBuilder(deepsleep);
                startPos = deepsleep.indexOf(getString(R.string.hourCount));
                ssBuilder1.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_UNIT_FONT, true),
                  startPos, startPos + getString(R.string.hourCount).length(),
                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                startPos = deepsleep.indexOf(getString(R.string.minute));
                ssBuilder1.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_UNIT_FONT, true),
                  startPos, startPos + getString(R.string.minute).length() + getString(R.string.average).length(),
                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mDeepSleep.append(ssBuilder1);

                int shallowConverterSleep = 0;
                // Light sleep is not read from the month record; it is the total average minus the
                // deep average. Example: 421 minus 95 minutes of deep is 326, shown as 5 h 26 min.
                shallowConverterSleep = (totalSleepHourAvg*60)+totalSleepMinuteAvg - ((deepSleepHourAvg*60)+deepSleepMinuteAvg);
                LogUtil.i("hbdev", "shallowConverterSleep" + shallowConverterSleep);

                int shallowSleepHourAvg = shallowConverterSleep/60;
                int shallowSleepMinuteAvg = shallowConverterSleep%60;
                LogUtil.i("hbdev", "shallowSleepHourAvg" + shallowSleepHourAvg);
                LogUtil.i("hbdev", "shallowSleepMinuteAvg" + shallowSleepMinuteAvg);
                String lightsleep = String.format("%d %s %02d %s%s",
                  shallowSleepHourAvg, getString(R.string.hourCount), shallowSleepMinuteAvg, getString(R.string.minute),
                  getString(R.string.average));
                SpannableStringBuilder ssBuilder2 = new SpannableStringBuilder(lightsleep);
                startPos = lightsleep.indexOf(getString(R.string.hourCount));
                ssBuilder2.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_UNIT_FONT, true),
                  startPos, startPos + getString(R.string.hourCount).length(),
                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                startPos = lightsleep.indexOf(getString(R.string.minute));
                ssBuilder2.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_UNIT_FONT, true),
                  startPos, startPos + getString(R.string.minute).length() + getString(R.string.average).length(),
                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mLightSleep.append(ssBuilder2);
            }
            else if(SKBProtocolDefine.DATA_WEEK == mSelectTab){

                UserSleepInformation itemSleep = mWeeklist.get(index);

                // Only the newest week can be partial. Its divisor is 7 minus the days left to
                // Sunday after its last record, and 0 or less falls back to 7. Example: a last
                // record on Wednesday leaves 4, so the divisor is 3. Every other week divides by
                // 7.
                if (index == mWeeklist.size() - 1) {

                    mWeekCompareDay = 7 - getDateCompareDay();

                    if (mWeekCompareDay <= 0) {
                        mWeekCompareDay = 7;
                    }
                } else if (index == 0) {
                    mWeekCompareDay = 7;
                } else {
                    mWeekCompareDay = 7;
                }
                LogUtil.w("hbdev","mWeekCompareDay"+mWeekCompareDay);

                //Total
                int totalSleepHour = itemSleep.mTotalSleepHour;
                int totalSleepMinuts = itemSleep.mTotalSleepMinuts;
                int totalConverterSleep = totalSleepHour*60 + totalSleepMinuts;

                LogUtil.i("hbdev", "itemSleep.mTotalSleepHour" + itemSleep.mTotalSleepHour);
                LogUtil.i("hbdev", "itemSleep.mTotalSleepMinuts" + itemSleep.mTotalSleepMinuts);
                LogUtil.i("hbdev", "totalSleepHour" + totalSleepHour);
                LogUtil.i("hbdev", "totalSleepMinuts" + totalSleepMinuts);
                LogUtil.i("hbdev", "totalConverterSleep" + totalConverterSleep);


                // Example: 21 h 40 min is 1300 minutes; over 3 days that is 433, shown as 7 h 13
                // min.
                int totalSleepHourAvg = totalConverterSleep/mWeekCompareDay/60;
                int totalSleepMinuteAvg = (totalConverterSleep/mWeekCompareDay)%60;// 나눈 몫에서의 나눔. 즉 나머지.

                LogUtil.i("hbdev", "totalSleepHourAvg" + totalSleepHourAvg);
                LogUtil.i("hbdev", "totalSleepMinuteAvg" + totalSleepMinuteAvg);

                String totalsleep = String.format("%d %s %02d %s%s",
                  totalSleepHourAvg, getString(R.string.hourCount), totalSleepMinuteAvg, getString(R.string.minute),
                  getString(R.string.average));
                SpannableStringBuilder ssBuilder = new SpannableStringBuilder(totalsleep);
                int startPos = totalsleep.indexOf(getString(R.string.hourCount));
                ssBuilder.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_UNIT_FONT, true),
                  startPos, startPos + getString(R.string.hourCount).length(),
                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                startPos = totalsleep.indexOf(getString(R.string.minute));
                ssBuilder.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_UNIT_FONT, true),
                  startPos, startPos + getString(R.string.minute).length() + getString(R.string.average).length(),
                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTotalSleep.append(ssBuilder);

                //Deep
                int deepSleepHour = itemSleep.mDeepSleepHour;
                int deepSleepMinuts = itemSleep.mDeepSleepMinuts;
                int deepConverterSleep = deepSleepHour*60 + deepSleepMinuts;

                LogUtil.i("hbdev", "itemSleep.mShallowSleepHour" + itemSleep.mDeepSleepHour);
                LogUtil.i("hbdev", "itemSleep.mShallowSleepMinuts" + itemSleep.mDeepSleepMinuts);
                LogUtil.i("hbdev", "deepSleepHour" + deepSleepHour);
                LogUtil.i("hbdev", "deepSleepMinuts" + deepSleepMinuts);
                LogUtil.i("hbdev", "deepConverterSleep" + deepConverterSleep);

                // With the same divisor, 4 h of deep sleep is 240 minutes, 80 per day, shown as 1
                // h 20 min.
                int deepSleepHourAvg = deepConverterSleep/mWeekCompareDay/60;
                int deepSleepMinuteAvg = (deepConverterSleep/mWeekCompareDay)%60;

                LogUtil.i("hbdev", "deepSleepHourAvg" + deepSleepHourAvg);
                LogUtil.i("hbdev", "deepSleepMinuteAvg" + deepSleepMinuteAvg);

                String deepsleep = String.format("%d %s %02d %s%s",
                  deepSleepHourAvg, getString(R.string.hourCount), deepSleepMinuteAvg, getString(R.string.minute),
                  getString(R.string.average));
                SpannableStringBuilder ssBuilder1 = new SpannableStringBuilder(deepsleep);
                startPos = deepsleep.indexOf(getString(R.string.hourCount));
                ssBuilder1.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_UNIT_FONT, true),
                  startPos, startPos + getString(R.string.hourCount).length(),
                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                startPos = deepsleep.indexOf(getString(R.string.minute));
                ssBuilder1.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_UNIT_FONT, true),
                  startPos, startPos + getString(R.string.minute).length() + getString(R.string.average).length(),
                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mDeepSleep.append(ssBuilder1);

                int shallowConverterSleep = 0;
                // Light sleep is the total average minus the deep average: 433 - 80 = 353, shown
                // as 5 h 53 min.
                shallowConverterSleep = (totalSleepHourAvg*60)+totalSleepMinuteAvg - ((deepSleepHourAvg*60)+deepSleepMinuteAvg);
                LogUtil.i("hbdev", "shallowConverterSleep" + shallowConverterSleep);

                int shallowSleepHourAvg = shallowConverterSleep/60;
                int shallowSleepMinuteAvg = shallowConverterSleep%60;
                LogUtil.i("hbdev", "shallowSleepHourAvg" + shallowSleepHourAvg);
                LogUtil.i("hbdev", "shallowSleepMinuteAvg" + shallowSleepMinuteAvg);
                String lightsleep = String.format("%d %s %02d %s%s",
                  shallowSleepHourAvg, getString(R.string.hourCount), shallowSleepMinuteAvg, getString(R.string.minute),
                  getString(R.string.average));
                SpannableStringBuilder ssBuilder2 = new SpannableStringBuilder(lightsleep);
                startPos = lightsleep.indexOf(getString(R.string.hourCount));
                ssBuilder2.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_UNIT_FONT, true),
                  startPos, startPos + getString(R.string.hourCount).length(),
                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                startPos = lightsleep.indexOf(getString(R.string.minute));
                ssBuilder2.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_UNIT_FONT, true),
                  startPos, startPos + getString(R.string.minute).length() + getString(R.string.average).length(),
                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mLightSleep.append(ssBuilder2);

            }
            else {
                // Day: the record's own total, shallow and deep values, with no averaging and no
                // suffix.
                UserSleepInformation itemSleep = mDaylist.get(index);

                // Stored values are printed as they are; %02d pads 5 minutes to 05.
                String totalsleep = String.format("%d %s %02d %s",
                        itemSleep.mTotalSleepHour, getString(R.string.hourCount), itemSleep.mTotalSleepMinuts, getString(R.string.minute));
                SpannableStringBuilder ssBuilder = new SpannableStringBuilder(totalsleep);
                int startPos = totalsleep.indexOf(getString(R.string.hourCount));
                ssBuilder.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_UNIT_FONT, true),
                        startPos, startPos + getString(R.string.hourCount).length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                startPos = totalsleep.indexOf(getString(R.string.minute));
                ssBuilder.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_UNIT_FONT, true),
                        startPos, startPos + getString(R.string.minute).length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTotalSleep.append(ssBuilder);

                String lightsleep = String.format("%d %s %02d %s",
                        itemSleep.mShallowSleepHour, getString(R.string.hourCount), itemSleep.mShallowSleepMinuts, getString(R.string.minute));
                SpannableStringBuilder ssBuilder1 = new SpannableStringBuilder(lightsleep);
                startPos = lightsleep.indexOf(getString(R.string.hourCount));
                ssBuilder1.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_UNIT_FONT, true),
                        startPos, startPos + getString(R.string.hourCount).length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                startPos = lightsleep.indexOf(getString(R.string.minute));
                ssBuilder1.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_UNIT_FONT, true),
                        startPos, startPos + getString(R.string.minute).length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mLightSleep.append(ssBuilder1);

                String deepsleep = String.format("%d %s %02d %s",
                        itemSleep.mDeepSleepHour, getString(R.string.hourCount), itemSleep.mDeepSleepMinuts, getString(R.string.minute));
                SpannableStringBuilder ssBuilder2 = new SpannableStringBuilder(deepsleep);
                startPos = deepsleep.indexOf(getString(R.string.hourCount));
                ssBuilder2.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_UNIT_FONT, true),
                        startPos, startPos + getString(R.string.hourCount).length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                startPos = deepsleep.indexOf(getString(R.string.minute));
                ssBuilder2.setSpan(new AbsoluteSizeSpan(SKBDefine.ITEM_VALUE_UNIT_FONT, true),
                        startPos, startPos + getString(R.string.minute).length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mDeepSleep.append(ssBuilder2);

            }
        }
    }

    /**
     * Refills mXvals for the tab kind. Each list gives one label per record followed by blanks up
     * to five labels, and an empty list gives five blanks. The count-based loops after each list
     * branch run only when that list is null. The week branch also sets mWeekCompareDay, which
     * setLineChartYvalsData reads next.
     */
    private void setXvalsData(int count, int kind) {
        mXvals.clear();
        switch (kind) {
            case SKBProtocolDefine.DATA_WEEK: {
                if ( mWeeklist != null ) {
                    // Reset before the loop. The value left after the last iteration is the
                    // divisor used for the newest week.
                    mWeekCompareDay = 0;

                    // No weeks: five empty labels and no points.
                    if(mWeeklist.size() == 0){
                        int space = 5 - mWeeklist.size();
                        for(int i = 0; i < space; i++) {
                            mXvals.add("");
                        }
                        break;
                    }else {

                        for (int i = 0; i < mWeeklist.size(); i++) {
                            String weekDate;

                            /* 이번주는 데이터의 개수로 나누고, 다른 어제 데이터들은 7로 나눔. */
                            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd");

                            // Week bounds come from the Monday and Sunday that getSleepWeekdata
                            // stored in each entry.
                            String startDateStr = formatter.format(mWeeklist.get(i).mStartDate); //start date
                            String endDateStr = formatter.format(mWeeklist.get(i).mEndDate);

                            String startMonth = startDateStr.split("/")[0];
                            String startDay = startDateStr.split("/")[1];
                            String endMonth = endDateStr.split("/")[0];
                            String endDay = endDateStr.split("/")[1];

                            // Leading zeros are dropped from month and day, so 09 becomes 9; the
                            // label reads M/D~M/D.
                            if(startMonth.charAt(0) == '0') {
                                startDateStr = startMonth.substring(1);
                            } else {
                                startDateStr = startMonth;
                            }

                            startDateStr += "/";

                            if(startDay.charAt(0) == '0') {
                                startDateStr += startDay.charAt(1);

                            }else {
                                startDateStr += startDay;
                            }
                            LogUtil.i("hbdev", "Complete starDateStr" + startDateStr);

                            if(endMonth.charAt(0) == '0') {
                                endDateStr = endMonth.substring(1);
                            } else {
                                endDateStr = endMonth;
                            }

                            endDateStr += "/";

                            if(endDay.charAt(0) == '0') {
                                endDateStr += endDay.charAt(1);

                            }else {
                                endDateStr += endDay;
                            }

                            weekDate = startDateStr + "~" +endDateStr;

                            // Only the last iteration's value survives. It is computed the same
                            // way as the divisor displaySelectData uses for the newest week.
                            if (i == mWeeklist.size() - 1) {

                                mWeekCompareDay = 7 - getDateCompareDay();

                                if (mWeekCompareDay <= 0) {
                                    mWeekCompareDay = 7;
                                }
                                LogUtil.i("hbdev", "mWeekCompareDay" + mWeekCompareDay);

                            } else if (i == 0) {
                                // The first entry, when more follow, takes startComparDay, and a
                                // later iteration overwrites it.
                                mWeekCompareDay = startComparDay;
                            } else {
                                mWeekCompareDay = 7;
                            }

                            mXvals.add(weekDate);

                        }

                        // Pads to five labels, so two weeks get three blanks.
                        if(mWeeklist.size() < 5) {
                            int space = 5 - mWeeklist.size();

                            for(int i = 0; i < space; i++) {
                                mXvals.add("");
                            }

                        }

                        break;
                    }

                }

                // Used only when the week list is null: count labels ending at the current week,
                // each stepping back seven days and showing the year, the week word and
                // WEEK_OF_YEAR.
                long now = System.currentTimeMillis();
                Date date = new Date(now);

                Calendar cal = Calendar.getInstance();

                for (int i = count - 1; i >= 0; i--) {
                    cal.setTime(date);
                    cal.add(Calendar.DATE, -(i * 7));

                    mXvals.add(String.format("%d-%s %d", cal.get(Calendar.YEAR),
                            getString(R.string.week), cal.get(Calendar.WEEK_OF_YEAR)));
                }
                break;
            }
            // Month labels are the month part of mTitle without a leading zero, followed by the
            // MONTH string.
            case SKBProtocolDefine.DATA_MONTH: {
                if(mMonthlist != null ) {
                    if(mMonthlist.size() == 0){

                        int space = 5 - mMonthlist.size();

                        for(int i = 0; i < space; i++) {
                            mXvals.add("");
                        }
                        break;

                    }else {

                        for (int i = 0; i < mMonthlist.size(); i++) {
                            if(mMonthlist.get(i).mTitle.charAt(5) == '0'){

                                mXvals.add(mMonthlist.get(i).mTitle.substring(6) + getString(R.string.MONTH));

                            }else {
                                mXvals.add(mMonthlist.get(i).mTitle.substring(5) + getString(R.string.MONTH));
                            }
                        }
                        if(mMonthlist.size() < 5) {
                            int space = 5 - mMonthlist.size();

                            for(int i = 0; i < space; i++) {
                                mXvals.add("");
                            }
                        }
                        break;
                    }
                }

                // Used only when the month list is null: count yy/MM labels ending at the current
                // month.
                SimpleDateFormat CurDateFormat = new SimpleDateFormat("yy/MM");

                long now = System.currentTimeMillis();
                Date date = new Date(now);
                Calendar cal = Calendar.getInstance();

                for (int i = count - 1; i >= 0; i--) {
                    cal.setTime(date);
                    cal.add(Calendar.MONTH, -1 * i);
                    mXvals.add(CurDateFormat.format(cal.getTime()));
                }
                break;
            }
            default: {
                // Day labels use each record's start date, moved back a day for an early-morning
                // sleep that starts and ends on one calendar day, and are written as M/D without
                // leading zeros.
                if ( mDaylist != null ) {
                    LogUtil.i("hbdev", "mDaylist size" + mDaylist.size());
                    SimpleDateFormat CurDateFormat = new SimpleDateFormat("MM/dd");

                    Calendar calStart = Calendar.getInstance();
                    Calendar calEnd = Calendar.getInstance();

                    if(mDaylist.size() == 0){
                        int space = 5 - mDaylist.size();
                        for(int i = 0; i < space; i++) {
                            LogUtil.i("hbdev", "space " + i);
                            mXvals.add("");
                        }
                        break;
                    }else {

                        for(int i = 0; i < mDaylist.size(); i++){
                            calStart.setTime(mDaylist.get(i).mStartTtime); //start time
                            calEnd.setTime(mDaylist.get(i).mEndTime);

                            String strS = CurDateFormat.format(calStart.getTime());
                            String strE = CurDateFormat.format(calEnd.getTime());
                            // Same attribution rule as getSleepWeekdata, so a day label names the
                            // same night that was summed into its week.
                            if (strS.equals(strE)) {
                                if ( (0 <= calStart.get(Calendar.HOUR_OF_DAY)) && (calStart.get(Calendar.HOUR_OF_DAY) <= 8) ) {
                                    calStart.add(Calendar.DATE, -1);
                                }
                            }

                            String day = CurDateFormat.format(Long.valueOf(calStart.getTimeInMillis()));

                            LogUtil.i("hbdev", "mDaylist.get(i).mTitle.substring" +day);

                            String monthChar = day.split("/")[0];
                            String dayChar = day.split("/")[1];

                            if (monthChar.charAt(0) == '0') {
                                day = monthChar.substring(1);
                            } else {
                                day = monthChar;
                            }

                            day += "/";

                            if (dayChar.charAt(0) == '0') {
                                day += dayChar.substring(1);
                            } else {
                                day += dayChar;
                            }
                            mXvals.add(day);
                        }
                        // Pads to at least five labels, as the week and month branches do.
                        if(mDaylist.size() < 5) {
                            int space = 5 - mDaylist.size();
                            for(int i = 0; i < space; i++) {
                                LogUtil.i("hbdev", "space " + i);
                                mXvals.add("");
                            }
                        }

                        break;
                    }
                }

                // Used only when the day list is null: count MM/dd labels ending today.
                SimpleDateFormat CurDateFormat = new SimpleDateFormat("MM/dd");

                long now = System.currentTimeMillis();
                Date date = new Date(now);
                Calendar cal = Calendar.getInstance();

                for (int i = count - 1; i >= 0; i--) {
                    cal.setTime(date);
                    cal.add(Calendar.DATE, -1 * i);

                    mXvals.add(CurDateFormat.format(cal.getTime()));
                }
                break;
            }
        }
    }

    /**
     * Configures the LineChart once. It turns on touch and drag, locks scaling, turns off the
     * right axis, installs a renderer given the marker bitmaps, adds dashed grids and hides the
     * legend. The y axis runs from 0 to at least 24. It then charts the day data, scrolls to the
     * newest point and shows that point's values.
     */
    private void initLineChart() {
        LogUtil.i("hbdev", "initLineChart");
        Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        // The settings database is initialised with the application context before the chart is
        // set up.
        SKBSettingsDatabase.init(getApplicationContext());

        mLineChart = (LineChart) findViewById(R.id.SleepLinechart);
        // This activity receives the chart's selection and nothing-selected callbacks.
        mLineChart.setOnChartValueSelectedListener(this);
        mLineChart.setDescription("");

        mLineChart.setNoDataTextDescription("need to provide data for the chart.");

        mLineChart.setTouchEnabled(true); // touch pinch or drag gestures will be enabled.
        mLineChart.setDragEnabled(true); // enables scaling and dragging
        // Both scale axes are locked, so touch only drags the view horizontally.
        mLineChart.setScaleXEnabled(false);
        mLineChart.setScaleYEnabled(false);
        mLineChart.setPinchZoom(false); // if false, x and y axis can be scaled separately

        mLineChart.setDrawGridBackground(false);
        mLineChart.setDrawBorders(false);

        mLineChart.setDrawMarkerViews(false);
        mLineChart.getAxisRight().setEnabled(false);

        mLineChart.setHighlightPerTapEnabled(true);
        mLineChart.setMinOffset(22f);

        ScreenConfig mConfig = new ScreenConfig(getApplicationContext());

        // The right padding is 26.6 only for density 2.625 combined with a getScreenHeight of
        // 2094; every other screen uses 26.5.
        if ( ( getResources().getDisplayMetrics().density == 2.625 ) || ( getResources().getDisplayMetrics().density == 2.625f ) ) {
            if ( mConfig.getScreenHeight() == 2094 )
                mLineChart.setExtraRightOffset(26.6f);
            else
                mLineChart.setExtraRightOffset(26.5f);
        } else {
            mLineChart.setExtraRightOffset(26.5f);
        }

        // Marker images for the total, light and deep series. They are handed to
        // ImageLineChartRender below and recycled only in onDestroy.
        totalSleepBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.point_totalsleep_sel);
        lightSleepBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.point_lightsleep_sel);
        deepSleepBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.point_deepsleep_sel);

        mLineChart.setRenderer(new ImageLineChartRender(mLineChart, mLineChart.getAnimator(), mLineChart.getViewPortHandler(),
                totalSleepBitmap, lightSleepBitmap, deepSleepBitmap));

        // Kept in a field so the tab handlers can change the label size and offset later.
        mxAxis = mLineChart.getXAxis();
        mxAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        mxAxis.setTextColor(Color.WHITE);
        mxAxis.setTextSize(10f);
        mxAxis.setAvoidFirstLastClipping(false);
        mxAxis.setDrawGridLines(true);
        mxAxis.enableGridDashedLine(10f, 10f, 0f);
        mxAxis.setXOffset(-1.5f);
        // A minimum x of -0.5 leaves half a slot of space before the first point.
        mxAxis.setAxisMinValue(-0.5f);
        mxAxis.setYOffset(6f);

        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setAxisMinValue(0f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setTextSize(13f);
        // Left-axis labels are transparent, so the grid lines are drawn but no values appear.
        leftAxis.setTextColor(Color.TRANSPARENT);
        leftAxis.setDrawLimitLinesBehindData(true);
        // The y range runs from 0 to 24 hours, or to mSleepMaxValue + 2 when the maximum is above
        // 24; for example, 30 gives 32.
        if (mSleepMaxValue > 24) {
            leftAxis.setAxisMaxValue(mSleepMaxValue + 2f);
        }
        else
            leftAxis.setAxisMaxValue(24f);

        // Charts the day data with kind 0, the same literal changedLineChart passes for the day
        // tab. This also highlights the newest day and stores its index.
        setLineData(mDaylist.size(), 15000, 0, getString(R.string.Chart_Steps_Day));
        // Scrolls to the right end so the newest record is in view.
        mLineChart.moveViewToX(mDaylist.size());
        // Equal minimum and maximum fix the visible x slots at
        // SKBDefine.CHART_MAX_XVAXIS_PER_DISPLAY; records beyond that are reached by dragging.
        mLineChart.setVisibleXRangeMinimum(SKBDefine.CHART_MAX_XVAXIS_PER_DISPLAY);
        mLineChart.setVisibleXRangeMaximum(SKBDefine.CHART_MAX_XVAXIS_PER_DISPLAY);
        mLineChart.animateY(1500, Easing.EasingOption.EaseInOutQuart);

        Legend l = mLineChart.getLegend();
        l.setEnabled(false);

        mLineChart.invalidate();

        // Shows the newest day, or zero values when there are no day records.
        int index = 0;
        if ( mLineYvals1.size() > 0 )
            index = mLineYvals1.size() - 1;
        else
            index = -1;

        displaySelectData(index);
    }

    /**
     * Switches the chart to another tab's data. The value views are cleared and mSelectTab is set
     * before anything is displayed; the calling tab handler then fills the views.
     */
    private void changedLineChart(int kind) {

        mTotalSleep.setText("");
        mLightSleep.setText("");
        mDeepSleep.setText("");

        mSelectTab = kind;

        // Each branch charts one list and scrolls to its end so the newest record is visible.
        if (SKBProtocolDefine.DATA_MONTH == kind) {
            setLineData(mMonthlist.size(), 24, 2, getString(R.string.Chart_Steps_Month));
            mLineChart.moveViewToX(mMonthlist.size());
        }
        else if(SKBProtocolDefine.DATA_WEEK == kind) {
            setLineData(mWeeklist.size(), 24, 1, getString(R.string.Chart_Steps_Week));
            mLineChart.moveViewToX(mWeeklist.size());
        }
        else {
            setLineData(mDaylist.size(), 24, 0, getString(R.string.Chart_Sleep_Day));
            mLineChart.moveViewToX(mDaylist.size());
        }

        // The visible range is set again after the new data, with the same bounds as in
        // initLineChart.
        mLineChart.setVisibleXRangeMinimum(SKBDefine.CHART_MAX_XVAXIS_PER_DISPLAY);
        mLineChart.setVisibleXRangeMaximum(SKBDefine.CHART_MAX_XVAXIS_PER_DISPLAY);

        mLineChart.animateY(1500, Easing.EasingOption.EaseInOutQuart);
        mLineChart.invalidate();
    }

    /**
     * Rebuilds labels and entries. It then updates the three existing datasets in place or, on
     * first use, creates them, and finally highlights the newest point. Labels must be built
     * before entries because week entries read the mWeekCompareDay that setXvalsData sets.
     */
    public void setLineData(int count, float range, int kind, String dsName) {
        setXvalsData(count, kind);
        setLineChartYvalsData(kind);

        // Reuse path: datasets 0-2 get the refilled entry lists and the labels, and
        // notifyDataSetChanged makes the chart recompute from them.
        if (mLineChart.getData() != null && mLineChart.getData().getDataSetCount() > 0) {
            LineDataSet ldset1 = (LineDataSet)mLineChart.getData().getDataSetByIndex(0);
            LineDataSet ldset2 = (LineDataSet)mLineChart.getData().getDataSetByIndex(1);
            LineDataSet ldset3 = (LineDataSet)mLineChart.getData().getDataSetByIndex(2);

            ldset1.setYVals(mLineYvals1);
            ldset2.setYVals(mLineYvals2);
            ldset3.setYVals(mLineYvals3);

            ldset1.setValueTextColor(Color.WHITE);
            ldset2.setValueTextColor(Color.WHITE);
            ldset3.setValueTextColor(Color.WHITE);

            mLineChart.getData().setXVals(mXvals);
            mLineChart.getData().setValueTextColor(Color.TRANSPARENT);
            mLineChart.notifyDataSetChanged();
        } else {

            // First build: the total, light and deep datasets, added in that order, which fixes
            // the dataset indices used by every Highlight in this class.
            LineDataSet ldset1 = new LineDataSet(mLineYvals1, getString(R.string.In_Bed_For));
            ldset1.setLineWidth(2f);
            ldset1.setColor(Color.parseColor(SKBDefine.COLOR_TOTALSLEEP_DATA));
            // Value text is transparent at size 0, so no numbers are drawn next to the points.
            ldset1.setValueTextColor(Color.TRANSPARENT);
            ldset1.setValueTextSize(0f);
            ldset1.setDrawCircles(true);
            ldset1.setCircleColor(Color.parseColor(SKBDefine.COLOR_TOTALSLEEP_DATA));
            ldset1.setCircleRadius(5f);
            ldset1.setDrawCircleHole(false);
            ldset1.setDrawFilled(false);
            ldset1.setDrawCubic(false);
            // Highlight indicators stay enabled but are drawn in a transparent colour.
            ldset1.setHighLightColor(Color.TRANSPARENT);
            ldset1.setDrawHighlightIndicators(true);
            ldset1.setHighlightEnabled(true);

            LineDataSet ldset2 = new LineDataSet(mLineYvals2, getString(R.string.Light_sleep));
            ldset2.setLineWidth(2f);
            ldset2.setColor(Color.parseColor(SKBDefine.COLOR_LIGHTSLEEP_DATA));
            ldset2.setValueTextColor(Color.TRANSPARENT);
            ldset2.setValueTextSize(0f);
            ldset2.setDrawCircles(true);
            ldset2.setDrawCircleHole(false);
            ldset2.setCircleColor(Color.parseColor(SKBDefine.COLOR_LIGHTSLEEP_DATA));
            ldset2.setFillColor(Color.parseColor(SKBDefine.COLOR_LIGHTSLEEP_DATA));
            ldset2.setCircleRadius(5f);
            ldset2.setDrawFilled(false);
            ldset2.setDrawCubic(false);

            ldset2.setDrawHighlightIndicators(true);
            ldset2.setHighlightEnabled(true);
            ldset2.setHighLightColor(Color.TRANSPARENT);

            LineDataSet ldset3 = new LineDataSet(mLineYvals3, getString(R.string.Deep_sleep));
            ldset3.setLineWidth(2f);
            ldset3.setCircleRadius(5f);
            ldset3.setValueTextSize(0f);
            ldset3.setValueTextColor(Color.TRANSPARENT);
            ldset3.setColor(Color.parseColor(SKBDefine.COLOR_DEEPSLEEP_DATA));
            ldset3.setCircleColor(Color.parseColor(SKBDefine.COLOR_DEEPSLEEP_DATA));
            ldset3.setFillColor(Color.parseColor(SKBDefine.COLOR_DEEPSLEEP_DATA));
            ldset3.setDrawCircles(true);
            ldset3.setDrawCircleHole(false);
            ldset3.setDrawFilled(false);

            ldset3.setDrawCubic(false);
            ldset3.setDrawHighlightIndicators(true);
            ldset3.setHighlightEnabled(true);
            ldset3.setHighLightColor(Color.TRANSPARENT);

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();

            dataSets.add(ldset1);
            dataSets.add(ldset2);
            dataSets.add(ldset3);

            // Any previous content is cleared before the new data is attached.
            LineData data = new LineData(mXvals, dataSets);
            mLineChart.clear();

            mLineChart.setData(data);
        }

        // Highlights the newest x index and stores it as the selected index.
        setHighlight(kind);

    }

    /**
     * Refills the three entry lists in hours for the tab kind: day values as stored, and week and
     * month sums divided into per-day values. Each value is hours + minutes/60 in float, so
     * minutes above 59 still add correctly.
     */
    private void setLineChartYvalsData(int kind) {
        mLineYvals1.clear();
        mLineYvals2.clear();
        mLineYvals3.clear();
        LogUtil.i("hbdev", "setLineChartYvalsData kind" + kind);

        switch (kind) {
            case SKBProtocolDefine.DATA_WEEK: {
                if ( mWeeklist != null ) {
                    for (int i = 0; i < mWeeklist.size(); i++) {
                        UserSleepInformation item;
                        item = mWeeklist.get(i);

                        // The newest week is divided by mWeekCompareDay when that is positive,
                        // otherwise by 7; every earlier week is divided by 7. Example: 52 h 30 min
                        // over 7 is 7.5 hours.
                        if (i == mWeeklist.size() - 1) {
                            if(mWeekCompareDay > 0) {
                                mLineYvals1.add(new Entry(((item.mTotalSleepHour) + ((float) item.mTotalSleepMinuts / 60)) / mWeekCompareDay, i));
                                mLineYvals2.add(new Entry(((item.mShallowSleepHour) + ((float) item.mShallowSleepMinuts / 60)) / mWeekCompareDay, i));
                                mLineYvals3.add(new Entry(((item.mDeepSleepHour) + ((float) item.mDeepSleepMinuts / 60)) / mWeekCompareDay, i));
                            }else {
                                mLineYvals1.add(new Entry(((item.mTotalSleepHour) + ((float) item.mTotalSleepMinuts / 60)) / 7, i));
                                mLineYvals2.add(new Entry(((item.mShallowSleepHour) + ((float) item.mShallowSleepMinuts / 60)) / 7, i));
                                mLineYvals3.add(new Entry(((item.mDeepSleepHour) + ((float) item.mDeepSleepMinuts / 60)) / 7, i));
                            }
                        } else if (i == 0) {
                            mLineYvals1.add(new Entry(((item.mTotalSleepHour) + ((float) item.mTotalSleepMinuts / 60)) / 7, i));
                            mLineYvals2.add(new Entry(((item.mShallowSleepHour) + ((float) item.mShallowSleepMinuts / 60)) / 7, i));
                            mLineYvals3.add(new Entry(((item.mDeepSleepHour) + ((float) item.mDeepSleepMinuts / 60)) / 7, i));
                        } else {
                            mLineYvals1.add(new Entry(((item.mTotalSleepHour) + ((float) item.mTotalSleepMinuts / 60)) / 7, i));
                            mLineYvals2.add(new Entry(((item.mShallowSleepHour) + ((float) item.mShallowSleepMinuts / 60)) / 7, i));
                            mLineYvals3.add(new Entry(((item.mDeepSleepHour) + ((float) item.mDeepSleepMinuts / 60)) / 7, i));
                        }
                    }
                }
                break;
            }
            case SKBProtocolDefine.DATA_MONTH: {
                if ( mMonthlist != null ) {
                    SimpleDateFormat CurDateFormat = new SimpleDateFormat("MM/dd");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    Calendar calStart = Calendar.getInstance();
                    Calendar calEnd = Calendar.getInstance();

                    // Same reference time as the month branch of displaySelectData, so the chart
                    // and the text use the same divisors.
                    if (mDaylist != null && mDaylist.size() > 0) {
                        calStart.setTime(mDaylist.get(mDaylist.size() - 1).mStartTtime); //start time
                        calEnd.setTime(mDaylist.get(mDaylist.size() - 1).mEndTime);

                        String strS = CurDateFormat.format(calStart.getTime()); //start time
                        String strE = CurDateFormat.format(calEnd.getTime());

                        if (strS.equals(strE)) {
                            if ( (0 <= calStart.get(Calendar.HOUR_OF_DAY)) && (calStart.get(Calendar.HOUR_OF_DAY) <= 8) ) {
                                calStart.add(Calendar.DATE, -1);
                            }
                        }
                    }
                    String day = dateFormat.format(Long.valueOf(calStart.getTimeInMillis()));

                    UserSleepInformation item;
                    int monthDayValue = 0;

                    for (int i = 0; i < mMonthlist.size(); i++) {
                        item = mMonthlist.get(i);

                        // Same title parsing as displaySelectData: year at characters 0-3, month
                        // at 5-6 without its leading zero.
                        if(mMonthlist.get(i).mTitle.charAt(5) == '0'){
                            monthDayValue = hu.getMonthDay(day, Integer.parseInt(mMonthlist.get(i).mTitle.substring(0, 4)), Integer.parseInt(mMonthlist.get(i).mTitle.substring(6, 7)));

                        } else {
                            monthDayValue = hu.getMonthDay(day, Integer.parseInt(mMonthlist.get(i).mTitle.substring(0, 4)), Integer.parseInt(mMonthlist.get(i).mTitle.substring(5, 7)));
                        }

                        // Float division: 210 h 30 min over a divisor of 30 is about 7.0167 hours.
                        mLineYvals1.add(new Entry(((item.mTotalSleepHour) + ((float) item.mTotalSleepMinuts / 60)) / monthDayValue, i));
                        // The light series uses the month's stored shallow sum, while the text
                        // view derives light sleep as total minus deep.
                        mLineYvals2.add(new Entry(((item.mShallowSleepHour) + ((float) item.mShallowSleepMinuts / 60)) / monthDayValue, i));
                        mLineYvals3.add(new Entry(((item.mDeepSleepHour) + ((float) item.mDeepSleepMinuts / 60)) / monthDayValue, i));
                    }

                }
                break;
            }
            default: {
                if ( mDaylist != null ) {
                    for (int i = 0; i < mDaylist.size(); i++) {
                        UserSleepInformation item = mDaylist.get(i);
                        // Day: 7 h 45 min becomes 7.75 hours.
                        mLineYvals1.add(new Entry((item.mTotalSleepHour) + ((float) item.mTotalSleepMinuts / 60), i));
                        mLineYvals2.add(new Entry((item.mShallowSleepHour) + ((float) item.mShallowSleepMinuts / 60), i));
                        mLineYvals3.add(new Entry((item.mDeepSleepHour) + ((float) item.mDeepSleepMinuts / 60), i));
                    }
                }
                break;
            }
        }
    }

    /**
     * Highlights the last x index in all three datasets for the kind's list and remembers it. With
     * an empty list nothing is highlighted and mSelectIndex keeps its old value.
     */
    private void setHighlight(int kind ) {

        switch (kind) {
            case SKBProtocolDefine.DATA_WEEK: {
                if ( mWeeklist.size() > 0 ) {
                    Highlight highlight1 = new Highlight((mWeeklist.size() - 1), 0);
                    Highlight highlight2 = new Highlight((mWeeklist.size() - 1), 1);
                    Highlight highlight3 = new Highlight((mWeeklist.size() - 1), 2);
                    mLineChart.highlightValues(new Highlight[]{highlight1, highlight2, highlight3});
                    setSelectIndex(mWeeklist.size() - 1);
                }
                break;
            }

            case SKBProtocolDefine.DATA_MONTH: {
                if ( mMonthlist.size() > 0 ) {
                    Highlight highlight1 = new Highlight((mMonthlist.size() - 1), 0);
                    Highlight highlight2 = new Highlight((mMonthlist.size() - 1), 1);
                    Highlight highlight3 = new Highlight((mMonthlist.size() - 1), 2);
                    mLineChart.highlightValues(new Highlight[]{highlight1, highlight2, highlight3});
                    setSelectIndex(mMonthlist.size() - 1);
                }
                break;
            }
            default: {
                if ( mDaylist.size() > 0 ) {
                    Highlight highlight1 = new Highlight((mDaylist.size() - 1), 0);
                    Highlight highlight2 = new Highlight((mDaylist.size() - 1), 1);
                    Highlight highlight3 = new Highlight((mDaylist.size() - 1), 2);
                    mLineChart.highlightValues(new Highlight[]{highlight1, highlight2, highlight3});
                    setSelectIndex(mDaylist.size() - 1);
                }
                break;
            }
        }
    }

    /**
     * Stores the selected x index and logs each change.
     */
    private void setSelectIndex( int index ) {
        LogUtil.i("hbdev", "setSelectIndex"+index);
        mSelectIndex = index;
    }

    /**
     * Returns the index that onNothingSelected highlights again.
     */
    private int getSelectIndex() {
        LogUtil.i("hbdev", "getSelectIndex"+mSelectIndex);
        return mSelectIndex;
    }

    /**
     * View that draws a single bitmap with its top-left corner at a fixed position.
     */
    public class SelectPoint extends View {
        private float mXpos;
        private float mYpos;

        private Bitmap mImage;

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Draws with a null Paint at the coordinates given to the constructor.
            canvas.drawBitmap(mImage, mXpos, mYpos, null);
        }

        /**
         * The position and image are fixed at construction and never change afterwards.
         */
        public SelectPoint(Context context, float x, float y, Bitmap image) {
            super(context);

            mXpos = x;
            mYpos = y;
            mImage = image;
        }
    }
}
