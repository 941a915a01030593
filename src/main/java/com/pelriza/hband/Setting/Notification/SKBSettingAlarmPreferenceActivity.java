/*
 * Lets the user add or edit a single alarm: three wheels pick hour, minute and AM/PM, a label is
 * edited inline, repeat days are chosen in a bottom slide dialog, and the result is saved on a
 * worker thread. onCreate reads the "ID" extra. A negative value starts a new alarm, and any other
 * value loads that alarm from SKBSettingAlarmDatabase and seeds the wheels from its stored time
 * string. NoneDoubleEvent is the shared busy flag: it is set while the label editor or repeat
 * dialog is open or a save is running, and it makes other taps either commit the label or do
 * nothing. Saving converts wheel indexes to a 24-hour time, creates or updates the database row,
 * calls callMathAlarmScheduleService, then posts editFinishRunnable through mHandler so finish
 * runs on the main thread.
 */
package com.pelriza.hband.Setting.Notification;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriza.hband.List.ListViewItem;
import com.pelriza.hband.R;
import com.pelriza.hband.Util.ApplicationStateChecker;
import com.pelriza.hband.Util.BackPressEditText;
import com.pelriza.hband.Util.CustomSlideBottomDialog;
import com.pelriza.hband.Util.Language;
import com.pelriza.hband.Util.LogUtil;
import com.pelriza.hband.Util.ScreenConfig;
import com.pelriza.hband.WheelViewAlarm.ArrayWheelAdapter;
import com.pelriza.hband.WheelViewAlarm.WheelViewAlarm;

import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * The hour wheel index is hour minus one (0 is 1 o'clock, 11 is 12 o'clock), the minute index
 * equals the minute, and the AM/PM index is 0 for AM and 1 for PM; every conversion below relies
 * on this mapping.
 */
public class SKBSettingAlarmPreferenceActivity extends SKBSettingAlarmBaseActivity
{
    private final static String TAG_CLASS = SKBSettingAlarmPreferenceActivity.class.getSimpleName() + "> ";
    private WheelViewAlarm hours;
    private WheelViewAlarm mins;
    private WheelViewAlarm ampm;
    private ListViewItem.ListTypeAlarm mAlarm;
    private LinearLayout mAlarmPicker;
    private LinearLayout mAlarmLabelLayout;
    private LinearLayout mAlarmRepeatLayout;
    /**
     * Cached display text: index 0 holds the label and index 1 holds the repeat-days text shown
     * under the repeat row.
     */
    private String[] mAlarmItemsValue = new String[2];
    private CustomSlideBottomDialog mSlidePopupDialog;
    private TextView alarmLabelValue;
    private BackPressEditText alarmLabelEditValue;
    private TextView alarmRepeatValue;
    /**
     * One checked flag per entry of R.array.alarmRepeat_setting, rebuilt each time the repeat
     * dialog opens and handed to that dialog.
     */
    private boolean[] alarmRepat;
    private InputMethodManager imm;
    private Button mPrev;
    private Language mLanguage;
    private Handler mSoftKeyHandler;
    private LinearLayout mAlarmEditTouchLayout;
    private LinearLayout mAlarmEditEmptyBottom;
    private LinearLayout mAlarmAddSoftkey;
    private LinearLayout mAlarmLabelTouchLayout;
    /**
     * True while the label editor or repeat dialog is open, or once a save or cancel has begun;
     * taps that would start a second action check it first.
     */
    private boolean NoneDoubleEvent = false;
    private Thread mThread = null;
    /**
     * Volatile because the save thread reads it and onDestroy clears it on the main thread.
     */
    private volatile Handler mHandler = null;
    /**
     * Set when Back closed the label editor, so the activity ignores the next Back key instead of
     * finishing.
     */
    private boolean mBackKeypadDisapear = false;
    AlarmManager mAlarmMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Adds this activity to actList, which is inherited from the base activity.
        actList.add(this);

        //Language Setting
        mLanguage = Language.getInstance();
        // Applied before setContentView so the layout is inflated after the language configuration
        // is set.
        mLanguage.changeConfiguration(this);
        setContentView(R.layout.activity_settings_alarmadd);

        setupPrev();

        NoneDoubleEvent = false;
        mBackKeypadDisapear = false;
        mThread = null;
        // Created on the main thread, so runnables posted to it from the save thread run on the
        // main thread.
        mHandler = new Handler();

        mAlarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mAlarmPicker = (LinearLayout) findViewById(R.id.alarmPicker);

        ampm = (WheelViewAlarm) findViewById(R.id.ampm);
        String[] ampmValue = getResources().getStringArray(R.array.ampm_setting);

        ampm.setAdapter(new ArrayWheelAdapter<String>(ampmValue));
        ampm.setVisibleItems(3);
        // AM/PM has only two entries, so it does not wrap, unlike the hour and minute wheels.
        ampm.setCyclic(false);

        hours = (WheelViewAlarm) findViewById(R.id.hour);
        String[] hourValue = getResources().getStringArray(R.array.hour_setting);

        // Each hour entry gets the unit string appended after a space; the minute loop below does
        // the same with R.string.minute.
        for (int i = 0; i < hourValue.length; i++)
        {
            hourValue[i] = hourValue[i] + " " + getString(R.string.hour);
        }

        hours.setAdapter(new ArrayWheelAdapter<String>(hourValue));
        hours.setVisibleItems(3);
        hours.setCyclic(true);

        mins = (WheelViewAlarm) findViewById(R.id.mins);
        String[] minvalue = getResources().getStringArray(R.array.min_setting);

        for (int i = 0; i < minvalue.length; i++)
        {
            minvalue[i] = minvalue[i] + " " + getString(R.string.minute);
        }

        mins.setAdapter(new ArrayWheelAdapter<String>(minvalue));
        mins.setVisibleItems(3);
        mins.setCyclic(true);

        TextView alarmTitle = (TextView) findViewById(R.id.alarmEditTitle);
        // The current time is the default for a new alarm; in edit mode it is replaced by the
        // stored time.
        Calendar c = Calendar.getInstance();
        int curHours = c.get(Calendar.HOUR_OF_DAY);
        int curMinutes = c.get(Calendar.MINUTE);

        int curAmPM = 0;

        ScreenConfig screenConfig = new ScreenConfig(this);
        LogUtil.i("devtag", "getstatusbar" + screenConfig.getStatusBarHeight());
        LogUtil.i("devtag", "getScreenHeight" + screenConfig.getScreenHeight());
        LogUtil.i("devtag", "getResources().getDisplayMetrics().density" + getResources().getDisplayMetrics().density);

        // The intent must carry extras, or getExtras() returns null. Bundle.getInt gives 0 when
        // "ID" is absent, which takes the edit branch with id 0.
        int id = getIntent().getExtras().getInt("ID");

        if (id < 0)
        {
            LogUtil.i(TAG_CLASS, "Alarm Add");

            mAlarm = new ListViewItem.ListTypeAlarm();
            LinkedList<ListViewItem.ListTypeAlarm.Day> result = new LinkedList<ListViewItem.ListTypeAlarm.Day>();
            // A new alarm starts with an empty Day array, so no repeat days are set.
            mAlarm.setDays(result.toArray(new ListViewItem.ListTypeAlarm.Day[result.size()]));
            alarmTitle.setText(getString(R.string.AddAlarm));
        } else
        {
            LogUtil.i(TAG_CLASS, "Alarm Edit");
            // The database is initialised with the application context before the alarm is read.
            SKBSettingAlarmDatabase.init(getApplicationContext());
            mAlarm = SKBSettingAlarmDatabase.getAlarm(id);
            String time = mAlarm.getDBAlarmTimeString();

            // The stored time is split on ':' into a 24-hour hour and a minute, so "07:30" gives 7
            // and 30.
            curHours = Integer.parseInt(time.split(":")[0]);
            curMinutes = Integer.parseInt(time.split(":")[1]);

            alarmTitle.setText(getString(R.string.EditAlarm));
        }

        // Hours 12 through 23 select PM (index 1) and 0 through 11 select AM.
        if (curHours >= 12)
        {
            curAmPM = 1;
        } else
        {
            curAmPM = 0;
        }

        // Converts to a 1..12 clock hour: 14 becomes 2, 0 becomes 12, and 12 stays 12, which the
        // wheel then shows at index curHours - 1.
        if (curHours > 12)
        {
            curHours -= 12;
        } else if (curHours == 0)
        {
            curHours = 12;
        }

        LogUtil.i(TAG_CLASS, "curHours ==> " + curHours);
        LogUtil.i(TAG_CLASS, "curMinutes ==> " + curMinutes);
        LogUtil.i(TAG_CLASS, "curAmPM ==> " + curAmPM);

        hours.setCurrentItem(curHours - 1);
        mins.setCurrentItem(curMinutes);
        ampm.setCurrentItem(curAmPM);

        // Writes the wheel time back into mAlarm straight away. For example, PM with index 11
        // gives HOUR_OF_DAY 12, PM with index 1 gives 13 + 1 = 14, and AM with index 6 gives 7.
        // The date part is today's.
        Calendar newAlarmTime = Calendar.getInstance();

        if (ampm.getCurrentItem() == 1)
        {
            if (hours.getCurrentItem() == 11)
            {
                newAlarmTime.set(Calendar.HOUR_OF_DAY, hours.getCurrentItem() + 1);
            } else if (hours.getCurrentItem() >= 0)
            {
                newAlarmTime.set(Calendar.HOUR_OF_DAY, hours.getCurrentItem() + 13);
            }

        } else
        {
            newAlarmTime.set(Calendar.HOUR_OF_DAY, hours.getCurrentItem() + 1);
        }
        newAlarmTime.set(Calendar.MINUTE, mins.getCurrentItem());
        newAlarmTime.set(Calendar.SECOND, 0);

        mAlarm.setAlarmTime(newAlarmTime);

        // Runs after mAlarm is ready, because the label and repeat rows read from it.
        setupListView();
        setupButtonListener();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();

        //Language Change
        mLanguage.changeConfiguration(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Tells ApplicationStateChecker that a screen is in the foreground; onPause reports the
        // opposite.
        ApplicationStateChecker.view_resumed();

        // mBleServiceMgr comes from the base activity and can be null; when present, it is given
        // this activity for its disconnect dialog.
        if (mBleServiceMgr != null)
            mBleServiceMgr.setBleDisconncetDialog(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        ApplicationStateChecker.view_paused();
    }

    @Override
    protected void onDestroy()
    {
        NoneDoubleEvent = false;

        // Interrupts an unfinished save thread and drops any queued finish runnable. It then
        // clears mHandler, which the save thread checks before posting.
        if (mThread != null && mThread.isAlive())
            mThread.interrupt();

        mThread = null;

        if (mHandler != null)
            mHandler.removeCallbacks(editFinishRunnable);

        mHandler = null;

        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Consumes one Back key event after the label editor was closed by Back, then clears the
        // flag so later presses behave normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && mBackKeypadDisapear)
        {
            mBackKeypadDisapear = false;
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void setupPrev()
    {
        mPrev = (Button) findViewById(R.id.prev);
        mPrev.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                // While busy, Prev only commits an open label editor. With the repeat dialog open
                // and the editor hidden, it does nothing; otherwise it leaves without saving.
                if (NoneDoubleEvent)
                {
                    if (alarmLabelEditValue.getVisibility() == View.VISIBLE)
                    {
                        setKeyPadOut();
                    }
                } else
                    finish();
            }
        });
    }

    private void setupListView()
    {
        // The label and repeat rows are set up before the outside-tap handlers, which use
        // alarmLabelEditValue.
        setupLabelView();
        setupRepeatView();
        setEditTextOutClick();
    }

    private void LayoutReload()
    {
        ScreenConfig screenConfig = new ScreenConfig(this);
        LinearLayout alarmEditEmpty = (LinearLayout) findViewById(R.id.alarmEditEmpty);
        LinearLayout.LayoutParams alarmEditEmptyParm = (LinearLayout.LayoutParams) alarmEditEmpty.getLayoutParams();
        alarmEditEmptyParm.weight -= screenConfig.getStatusBarHeight();
    }

    private void setupLabelView()
    {
        mAlarmLabelLayout = (LinearLayout) findViewById(R.id.alarmLabelLayout);

        mAlarmItemsValue[0] = mAlarm.getLabel();
        // A label is only missing for a new alarm. The default is R.string.Alarm followed by the
        // stored alarm count plus one, so with 3 saved alarms the suffix is "4".
        if (mAlarmItemsValue[0] == null)
        {
            SKBSettingAlarmDatabase.init(getApplicationContext());
            List<ListViewItem.ListTypeAlarm> alarms = SKBSettingAlarmDatabase.getAll();
            mAlarmItemsValue[0] = getString(R.string.Alarm) + Integer.toString(alarms.size() + 1);
        }
        // The default label is written back so a new alarm is saved with it even if the label is
        // never edited.
        mAlarm.setLabel(mAlarmItemsValue[0]);

        alarmLabelValue = (TextView) findViewById(R.id.alarmLabelValue);
        alarmLabelValue.setText(mAlarmItemsValue[0]);
        alarmLabelValue.setVisibility(View.VISIBLE);
        alarmLabelEditValue = (BackPressEditText) findViewById(R.id.alarmLabelEditValue);
        // The editor starts hidden; the label row's click listener swaps it in.
        alarmLabelEditValue.setVisibility(View.GONE);
        mAlarmLabelLayout.setOnClickListener(alarmLabelValueListenenr);
    }

    private View.OnClickListener alarmLabelValueListenenr = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Ignored while the repeat dialog is open.
            if (mSlidePopupDialog == null)
            {
                mBackKeypadDisapear = false;
                NoneDoubleEvent = true;

                // Disables the time wheels while the label is being edited; refreshList or
                // setFocueDisable turns them back on.
                setClickItemStatus(false);
                alarmLabelValue.setVisibility(View.GONE);
                alarmLabelEditValue.setVisibility(View.VISIBLE);
                alarmLabelEditValue.setText(mAlarmItemsValue[0]);
                // Places the cursor after the last character of the current label.
                alarmLabelEditValue.setSelection(mAlarmItemsValue[0].length());
                // Caps the label at 50 characters.
                alarmLabelEditValue.setFilters(new InputFilter[]
                        {
                                new InputFilter.LengthFilter(50)
                        });
                alarmLabelEditValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                alarmLabelEditValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // Both the Done action and Back while typing end in setKeyPadOut, which commits
                // any non-empty text.
                alarmLabelEditValue.setOnEditorActionListener(onEditorDoneListener);
                alarmLabelEditValue.setOnBackPressListener(onBackPressListener);
                alarmLabelEditValue.requestFocus();
                // Called after requestFocus so the keyboard opens for a focused editor.
                showSoftkeyboard();
            }
        }
    };

    private void setAlarmLabel()
    {

        // Copies the editor text into both the cached value and mAlarm; setKeyPadOut calls it only
        // when the text is non-empty.
        mAlarmItemsValue[0] = alarmLabelEditValue.getText().toString();
        mAlarm.setLabel(mAlarmItemsValue[0]);
    }

    private BackPressEditText.OnBackPressListener onBackPressListener = new BackPressEditText.OnBackPressListener()
    {
        @Override
        public void onBackPress()
        {
            // Marks that Back was used and then closes the editor through didBackPressOnEditText.
            didBackPressOnEditText();
        }
    };

    private TextView.OnEditorActionListener onEditorDoneListener = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            // Other editor actions are ignored. Returning false leaves the event unconsumed.
            if (actionId == EditorInfo.IME_ACTION_DONE)
            {
                setKeyPadOut();
                refreshList();
                // Done closed the editor, so there is no pending Back press to swallow.
                mBackKeypadDisapear = false;
            }

            return false;
        }
    };

    private View.OnClickListener mbuttonLeftListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Cancel on the repeat dialog: the dialog closes and the alarm's days stay unchanged.
            NoneDoubleEvent = false;
            if (mSlidePopupDialog != null)
            {
                mSlidePopupDialog.close();
                mSlidePopupDialog.dismiss();
            }
            mSlidePopupDialog = null;
        }
    };

    private View.OnClickListener mButtonRightListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Applies each checked flag to mAlarm by adding or removing the matching Day, so
            // unchecked days are removed as well as checked ones added.
            for (int i = 0; i < alarmRepat.length; i++)
            {
                LogUtil.i(TAG_CLASS, "alarmRepeat ? " + alarmRepat[i]);

                // The last repeat entry maps to the first Day value, the rest are shifted by one
                ListViewItem.ListTypeAlarm.Day thisDay;
                // With 7 entries, index 0 maps to Day.values()[1], index 5 to Day.values()[6], and
                // index 6 to Day.values()[0].
                if (i == (alarmRepat.length - 1))
                    thisDay = ListViewItem.ListTypeAlarm.Day.values()[0];
                else
                    thisDay = ListViewItem.ListTypeAlarm.Day.values()[i + 1];

                if (alarmRepat[i])
                {
                    LogUtil.i(TAG_CLASS, "" + thisDay + "add");

                    mAlarm.addDay(thisDay);
                } else
                {
                    mAlarm.removeDay(thisDay);
                }
                // refreshList and the close step run on every pass of the loop. Only the first
                // pass finds the dialog, because mSlidePopupDialog is set to null right after
                // closing it.
                refreshList();

                if (mSlidePopupDialog != null)
                {
                    mSlidePopupDialog.close();
                    mSlidePopupDialog.dismiss();
                }
                mSlidePopupDialog = null;
            }
        }
    };

    private void setupRepeatView()
    {
        mAlarmRepeatLayout = (LinearLayout) findViewById(R.id.alarmRepeatLayout);

        // Caches the readable repeat-days text as index 1 for the row's value text.
        mAlarmItemsValue[1] = mAlarm.getRepeatDaysString(this);
        mAlarm.setDays(mAlarm.getDays());

        alarmRepeatValue = (TextView) findViewById(R.id.alarmRepeatValue);
        alarmRepeatValue.setText(mAlarmItemsValue[1]);

        mAlarmRepeatLayout.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                // With the label editor open, a tap here only commits the label. With the repeat
                // dialog already open, it does nothing.
                if (NoneDoubleEvent)
                {
                    if (alarmLabelEditValue.getVisibility() == View.VISIBLE)
                    {
                        setKeyPadOut();
                    }
                } else
                {
                    String repeatValue[] = getResources().getStringArray(
                            R.array.alarmRepeat_setting);
                    // The array is always 7 long, while the loop runs over the resource length, so
                    // R.array.alarmRepeat_setting must have at most 7 entries.
                    alarmRepat = new boolean[7];

                    for (int i = 0; i < repeatValue.length; i++)
                    {
                        // Each flag comes from asking mAlarm whether the day named by that label
                        // string is in its repeat set.
                        alarmRepat[i] = mAlarm.getRepeatDaysCheck(
                                SKBSettingAlarmPreferenceActivity.this, repeatValue[i]);
                        LogUtil.i(TAG_CLASS, "alarmRepeat ? " + alarmRepat[i]);
                    }

                    // Guarded again so that only one dialog instance exists at a time.
                    if (mSlidePopupDialog == null && !NoneDoubleEvent)
                    {
                        NoneDoubleEvent = true;

                        // The dialog gets the labels and the alarmRepat array itself.
                        // mButtonRightListener reads that same array when the user confirms.
                        mSlidePopupDialog = new CustomSlideBottomDialog(
                                SKBSettingAlarmPreferenceActivity.this,
                                getString(R.string.RepeatAlarm),
                                R.layout.slide_up_alarmrepeat, mbuttonLeftListener,
                                mButtonRightListener, Arrays.asList(repeatValue), alarmRepat,
                                R.id.slidePopupAlarmRepeat, R.id.slidePopupAlarmRepeatEmpty);

                        mSlidePopupDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
                        {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                            {
                                boolean result = false;
                                // Back on the dialog acts like cancel and is consumed; all other
                                // keys are passed on.
                                if (keyCode == KeyEvent.KEYCODE_BACK)
                                {
                                    NoneDoubleEvent = false;
                                    if (mSlidePopupDialog != null)
                                    {
                                        mSlidePopupDialog.close();
                                        mSlidePopupDialog.dismiss();
                                    }
                                    mSlidePopupDialog = null;
                                    result = true;
                                }
                                return result;
                            }
                        });
                        mSlidePopupDialog.show();
                    }
                }
            }
        });
    }

    private void refreshLabel()
    {
        // Hides the editor if it is showing, shows the label text, and re-attaches the label row's
        // click listener.
        if (alarmLabelEditValue != null)
        {
            if (alarmLabelEditValue.getVisibility() == View.VISIBLE)
                alarmLabelEditValue.setVisibility(View.GONE);
        }
        alarmLabelValue.setText(mAlarmItemsValue[0]);
        alarmLabelValue.setVisibility(View.VISIBLE);

        mAlarmLabelLayout.setOnClickListener(alarmLabelValueListenenr);
    }

    private void refreshRepeat()
    {
        mAlarmItemsValue[1] = mAlarm.getRepeatDaysString(this);
        mAlarm.setDays(mAlarm.getDays());
        alarmRepeatValue.setText(mAlarmItemsValue[1]);
    }

    private void refreshList()
    {
        // Clears the busy flag, redraws both rows from mAlarm, and re-enables the time wheels.
        NoneDoubleEvent = false;
        refreshLabel();
        refreshRepeat();
        setClickItemStatus(true);
    }

    private void setFocueDisable()
    {
        // Hides the keyboard and clears focus only when some view in the window holds focus.
        if (getCurrentFocus() != null)
        {
            imm.hideSoftInputFromWindow(alarmLabelEditValue.getWindowToken(), 0);
            if (alarmLabelEditValue != null)
                alarmLabelEditValue.clearFocus();
        }

        // The editor is always hidden and the label text always shown, whether or not anything was
        // focused.
        if (alarmLabelEditValue != null)
        {
            alarmLabelEditValue.setVisibility(View.GONE);
            alarmLabelValue.setVisibility(View.VISIBLE);
        }

        setClickItemStatus(true);
        NoneDoubleEvent = false;
    }

    private void didBackPressOnEditText()
    {
        // The flag is set before the editor closes so onKeyDown swallows the Back key that
        // follows.
        mBackKeypadDisapear = true;
        setKeyPadOut();
    }

    private void showSoftkeyboard()
    {
        // Flags 0 asks for the keyboard without forcing it.
        imm.showSoftInput(alarmLabelEditValue, 0);
    }

    private void hideSoftKeyboard()
    {
        imm.hideSoftInputFromWindow(alarmLabelEditValue.getWindowToken(), 0);
    }

    private void setEditTextOutClick()
    {
        mAlarmEditTouchLayout = (LinearLayout) findViewById(R.id.alarmEditTouchLayout);
        mAlarmLabelTouchLayout = (LinearLayout) findViewById(R.id.alarmLabelTouchLayout);
        mAlarmEditEmptyBottom = (LinearLayout) findViewById(R.id.alarmEditEmptyBottom);
        mAlarmAddSoftkey = (LinearLayout) findViewById(R.id.AlarmAddSoftkey);

        mBackKeypadDisapear = false;

        // Tapping any of the four surrounding areas while the label editor is open commits the
        // label and closes the editor.
        mAlarmEditTouchLayout.setOnClickListener(new OnClickListener()
        {

            public void onClick(View v)
            {
                if (alarmLabelEditValue.getVisibility() == View.VISIBLE)
                {
                    setKeyPadOut();
                }
            }
        });

        mAlarmLabelTouchLayout.setOnClickListener(new OnClickListener()
        {

            public void onClick(View v)
            {
                if (alarmLabelEditValue.getVisibility() == View.VISIBLE)
                {
                    setKeyPadOut();
                }
            }
        });

        mAlarmEditEmptyBottom.setOnClickListener(new OnClickListener()
        {

            public void onClick(View v)
            {
                if (alarmLabelEditValue.getVisibility() == View.VISIBLE)
                {
                    setKeyPadOut();
                }
            }
        });

        mAlarmAddSoftkey.setOnClickListener(new OnClickListener()
        {

            public void onClick(View v)
            {
                if (alarmLabelEditValue.getVisibility() == View.VISIBLE)
                {
                    setKeyPadOut();
                }
            }
        });
    }

    private void setKeyPadOut()
    {
        // Empty text keeps the previous label. For example, clearing the field and tapping outside
        // leaves mAlarmItemsValue[0] unchanged.
        if (alarmLabelEditValue != null && alarmLabelEditValue.length() != 0)
        {
            setAlarmLabel();
        }
        // Hides the keyboard and editor, re-enables the wheels and clears the busy flag.
        // refreshLabel then shows the resulting label.
        setFocueDisable();
        refreshLabel();
    }

    private void setClickItemStatus(boolean status)
    {
        // The repeat row gets its pressed-state selector back when enabled and a plain background
        // while disabled. Its click listener is not removed, so a tap still reaches the busy-flag
        // check.
        if (status)
        {
            mAlarmPicker.setEnabled(true);
            ampm.setEnabled(true);
            hours.setEnabled(true);
            mins.setEnabled(true);
            mAlarmRepeatLayout.setBackground(getResources().getDrawable(
                    R.drawable.list_selector_btn_click));
        } else
        {
            mAlarmPicker.setEnabled(false);
            ampm.setEnabled(false);
            hours.setEnabled(false);
            mins.setEnabled(false);
            mAlarmRepeatLayout.setBackground(getResources().getDrawable(R.drawable.list_bg_nor));
        }
    }

    private void setupButtonListener()
    {
        Button mLeftBtn = (Button) findViewById(R.id.leftBtn);
        Button mRightBtn = (Button) findViewById(R.id.rightBtn);

        mLeftBtn.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                // The busy flag is set before finishing so a Save tap during teardown is ignored.
                NoneDoubleEvent = true;

                finish();
            }
        });

        mRightBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Stops a second save while one is already under way.
                if (NoneDoubleEvent)
                {
                    return;
                }

                NoneDoubleEvent = true;


                Calendar newAlarmTime = Calendar.getInstance();

                LogUtil.i(TAG_CLASS, " ampm.getSeletedIndex()" + ampm.getCurrentItem());
                LogUtil.i(TAG_CLASS, " hours.getSeletedIndex()" + hours.getCurrentItem());

                // PM index 11 (12 PM) gives 12, and any other PM index i gives i + 13, so index 2
                // (3 PM) gives 15. AM index 11 (12 AM) gives 0, and any other AM index i gives i +
                // 1. The negative-index branch uses the index unchanged.
                if (ampm.getCurrentItem() == 1) // PM
                {
                    if (hours.getCurrentItem() == 11)
                    {
                        newAlarmTime.set(Calendar.HOUR_OF_DAY, hours.getCurrentItem() + 1);
                    } else if (hours.getCurrentItem() >= 0)
                    {
                        newAlarmTime.set(Calendar.HOUR_OF_DAY, hours.getCurrentItem() + 13);
                    } else
                    {
                        newAlarmTime.set(Calendar.HOUR_OF_DAY, hours.getCurrentItem());
                    }

                } else
                {
                    if (hours.getCurrentItem() == 11)
                    {
                        newAlarmTime.set(Calendar.HOUR_OF_DAY, 0);
                    } else
                    {
                        newAlarmTime.set(Calendar.HOUR_OF_DAY, hours.getCurrentItem() + 1);
                    }
                }

                newAlarmTime.set(Calendar.MINUTE, mins.getCurrentItem());
                newAlarmTime.set(Calendar.SECOND, 0);

                mAlarm.setAlarmTime(newAlarmTime);
                // A saved alarm is always switched on, even if it was off before editing.
                mAlarm.setOnoff(true);
	            // With the BLE service disabled, nothing is written. The busy flag is released so
	            // the user can press Save again.
	            if(mBleServiceMgr != null && !mBleServiceMgr.IsEnableBleService()){
	            	NoneDoubleEvent = false;
	            	return ;
	            }
                // Interrupts an earlier save thread, if one is still alive, before starting a new
                // one.
                if (mThread != null && mThread.isAlive())
                    mThread.interrupt();
                mThread = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // An id below 1 is treated as a new alarm and inserted; any other id
                        // updates the existing row.
                        if (mAlarm.getId() < 1)
                            SKBSettingAlarmDatabase.create(mAlarm);
                        else
                            SKBSettingAlarmDatabase.update(mAlarm);

                        // Called on the worker thread, after the database write.
                        callMathAlarmScheduleService();

                        // mHandler is cleared in onDestroy, so a save that finishes after the
                        // screen is gone skips the finish call. It is read once, so the check
                        // and the post see the same handler.
                        Handler handler = mHandler;
                        if (handler != null)
                            handler.post(editFinishRunnable);
                    }
                });

                if (mThread != null)
                    mThread.start();
            }
        });
    }

    /**
     * Runs on the main thread through mHandler. The save thread may still be alive when this runs,
     * since the post is its last step; the reference is cleared and then the activity finishes.
     */
    private Runnable editFinishRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (mThread != null && mThread.isAlive())
                mThread.interrupt();

            mThread = null;

            finish();
        }
    };
}
