/*
 * Shows the band's settings screen: profile name, the incoming-call notification switch and delay,
 * the alarm count, the serial number and a find-band button. onCreate loads one settings snapshot
 * and the service singleton and binds the incoming-call views once, and onResume redraws every
 * row, greying out the ones that need BLE when the service reports it disabled. The incoming-call
 * row expands into a detail panel whose on/off switch and delay picker update the shared settings
 * object and hand the save to a short worker thread. The worker writes to the database, may send
 * the values to the band, then posts mInterruptRunnable to clear mThread. onPause stops that
 * worker and drops any pending post.
 */
package com.pelriza.hband.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelriza.hband.List.ListViewItem;
import com.pelriza.hband.R;
import com.pelriza.hband.Service.SKBServiceCallBack;
import com.pelriza.hband.Setting.Information.SKBSettingInformationActivity;
import com.pelriza.hband.Setting.Notification.SKBSettingAlarmActivity;
import com.pelriza.hband.Setting.Notification.SKBSettingAlarmDatabase;
import com.pelriza.hband.Setting.Profile.SKBSettingProfileActivity;
import com.pelriza.hband.Util.ApplicationStateChecker;
import com.pelriza.hband.Util.BaseActivity;
import com.pelriza.hband.Util.CustomSlideBottomDialog;
import com.pelriza.hband.Util.Language;
import com.pelriza.hband.Util.LogUtil;
import com.pelriza.hband.Util.SKBSettingsDatabase;

import java.util.Arrays;
import java.util.List;

public class SKBSettingActivity extends BaseActivity {

	private final static String TAG_CLASS = SKBSettingActivity.class.getSimpleName() + "> ";

	private TextView mProfileSettings;
	private TextView mAlarmSettings;
	private TextView mInfoSettings;
	/**
	 * Snapshot loaded once in onCreate and edited in place by the main thread and the save
	 * workers, so later redraws show the edited values.
	 */
	private ListViewItem.ListTypeSetting settings;
	private Button mFindHBand;
	/**
	 * Time of the last accepted find request, in SystemClock.elapsedRealtime milliseconds.
	 */
	private long mLastClickTime = 0;
	private LinearLayout mIncomingItem;
	private TextView mIncoming;
	private ToggleButton mIncomingValue;
	private LinearLayout mIncomingItemDetail;
	private TextView mIncomingDetail;
	private ToggleButton mIncomingDetailValue;
	private ToggleButton mIncomingOnOffValue;
	private TextView mIncomingOnOff;
	private TextView mIncomingDelay;
	private TextView mIncomingDelayValue;
	private CustomSlideBottomDialog mSlidePopupDialog;
	private SKBServiceCallBack mBleServiceMgr = null;
	/**
	 * The single save worker; each save replaces it, and mInterruptRunnable or onPause sets it
	 * back to null.
	 */
	private Thread mThread = null;
	/**
	 * Created on the main thread in onCreate, so runnables the workers post through it run on the
	 * main thread.
	 */
	private Handler mHandler = null;
	/**
	 * Spacer views swapped in step with the collapsed and expanded incoming-call rows.
	 */
	private LinearLayout mEmpty_1;
	private LinearLayout mEmpty_2;

	private ImageView mIncomingDelayNext;

	private LinearLayout infoItem;
	private LinearLayout alarmItem;
	private LinearLayout profileItem;
	private Language mLanguage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actList.add(this);
		mLanguage = Language.getInstance();
		// Applied before setContentView so the layout is inflated after the configuration change.
		mLanguage.changeConfiguration(this);
		setContentView(R.layout.activity_settings_main);

		// The database is initialised before getAll reads the snapshot from it.
		SKBSettingsDatabase.init(this);
		settings = SKBSettingsDatabase.getAll();
		mBleServiceMgr = SKBServiceCallBack.getInstance();

		mHandler = new Handler();
		setupPrev();
		setupTitle();
		// Views are looked up only here; setupSettingIncoming, called from every onResume, relies
		// on these fields being set first.
		setupLoadViewIncoming();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mLanguage.changeConfiguration(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ApplicationStateChecker.view_resumed();
		// Rebuilt on every resume so the alarm count and the enabled or greyed state follow
		// changes made in sub-screens or in the BLE state.
		setupListView();

		if (mBleServiceMgr != null) {
			mBleServiceMgr.setBleDisconncetDialog(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		ApplicationStateChecker.view_paused();

		// A save still running when the screen leaves is interrupted and forgotten.
		if (mThread != null) {
			LogUtil.i("ssooki", "mThread != null");
			if (mThread.isAlive()) {
				LogUtil.i("ssooki", "mThread interrupt");
				mThread.interrupt();
			}
			mThread = null;
		}

		if (mHandler != null) {
			// Drops a clear request a worker already posted, so it does not run after the pause.
			mHandler.removeCallbacks(mInterruptRunnable);
		}
	}

	private void setupPrev() {
		final Button prev = (Button) findViewById(R.id.prev);
		prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});

	}

	private void setupTitle() {
		TextView viewTitle = (TextView) findViewById(R.id.viewTitle);
		viewTitle.setText(getString(R.string.Settings));
	}

	private void setupListView() {
		setupSettingProfile();
		setupSettingIncoming();
		setupSettingAlarm();
		setupSettingInfo();
		setupSettingFindHBand();
	}

	private void setupSettingProfile() {
		mProfileSettings = (TextView) findViewById(R.id.profileValue);
		mProfileSettings.setText(settings.getProfileName());
		profileItem = (LinearLayout) findViewById(R.id.profileItem);
		profileItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SKBSettingActivity.this, SKBSettingProfileActivity.class);
				startActivity(intent);
			}
		});
	}

	private void setupLoadViewIncoming() {
		mIncomingItem = (LinearLayout) findViewById(R.id.incomingItem);
		mIncoming = (TextView) findViewById(R.id.incoming);
		mIncomingValue = (ToggleButton) findViewById(R.id.incomingValue);

		mIncomingItemDetail = (LinearLayout) findViewById(R.id.incomingItemDetail);
		mIncomingDetail = (TextView) findViewById(R.id.incomingDetail);
		mIncomingDetailValue = (ToggleButton) findViewById(R.id.incomingDetailValue);
		mIncomingOnOffValue = (ToggleButton) findViewById(R.id.incomingOnOffValue);
		mIncomingOnOff = (TextView) findViewById(R.id.incomingOnOff);
		mIncomingDelay = (TextView) findViewById(R.id.incomingDelay);
		mIncomingDelayValue = (TextView) findViewById(R.id.incomingDelayValue);

		mIncomingDelayNext = (ImageView) findViewById(R.id.incomingDelayNext);

		mEmpty_1 = (LinearLayout) findViewById(R.id.empay_1);
		mEmpty_2 = (LinearLayout) findViewById(R.id.empay_2);

	}

	private void setupSettingIncoming() {
		// Every redraw starts from the collapsed row, closing any detail panel left open.
		mIncomingItem.setVisibility(View.VISIBLE);
		mIncomingItemDetail.setVisibility(View.GONE);

		mEmpty_1.setVisibility(View.VISIBLE);
		mEmpty_2.setVisibility(View.GONE);

		// A null manager falls into the enabled branch. In the disabled branch no click listener
		// is attached, and the row shows a greyed switch.
		if (mBleServiceMgr != null && !mBleServiceMgr.IsEnableBleService()) {
			mIncomingItem.setEnabled(false);
			mIncomingValue.setEnabled(false);

			// An incoming flag of 0 means off and gets the off drawable; the on/off listener
			// treats 1 as on.
			if (settings.getIncomingNoti() == 0) {
				mIncomingValue.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch_g08_disabled));
			} else {
				mIncomingValue.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch_g09_disabled));
			}
			mIncoming.setTextColor(getResources().getColor(R.color.colorMenuDisable));
		} else {
			mIncomingItem.setEnabled(true);
			mIncomingValue.setEnabled(true);
			if (settings.getIncomingNoti() == 0) {
				mIncomingValue.setBackground(getResources().getDrawable(R.drawable.switch_g08));
			} else {
				mIncomingValue.setBackground(getResources().getDrawable(R.drawable.switch_g09));
			}

			mIncoming.setTextColor(getResources().getColor(R.color.colorWhiteFont));
			mIncomingValue.setOnClickListener(mToggleValueButtonListener);
		}

	}

	/**
	 * Only expands the detail panel; the stored value does not change. BLE is checked again
	 * because the listener stays attached from an earlier resume even if BLE has since been
	 * disabled.
	 */
	private OnClickListener mToggleValueButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			if (mBleServiceMgr != null && mBleServiceMgr.IsEnableBleService()) {

				LogUtil.i("ssooki", "checked open");

				mIncomingItem.setVisibility(View.GONE);
				mIncomingItemDetail.setVisibility(View.VISIBLE);

				mEmpty_1.setVisibility(View.GONE);
				mEmpty_2.setVisibility(View.VISIBLE);

				mIncomingItemDetail.setEnabled(true);

				// The delay is stored as a string of seconds and shown with the localised unit.
				mIncomingDelayValue.setText(settings.getIncomingDelay() + " " + getString(R.string.Sec));

				// With notifications off, the delay row is disabled and greyed, so the delay
				// picker cannot be opened.
				if (settings.getIncomingNoti() == 0) {
					mIncomingOnOffValue.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch_g03));
					mIncomingDetailValue.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch_g08_close));

					mIncomingDelayValue.setTextColor(getResources().getColor(R.color.colorMenuDisable));
					mIncomingDelayNext.setImageResource(R.drawable.right_angle2_disabled);
					mIncomingDelayValue.setEnabled(false);
				} else {
					mIncomingOnOffValue.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch_g04));

					mIncomingDelayValue.setEnabled(true);
					mIncomingDetailValue.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch_g09_close));

					mIncomingDelayValue.setTextColor(getResources().getColor(R.color.colorWhiteFont));
					mIncomingDelayNext.setImageResource(R.drawable.right_angle2);
				}
				mIncomingOnOff.setTextColor(getResources().getColor(R.color.colorWhiteFont));
				mIncomingDelay.setTextColor(getResources().getColor(R.color.colorWhiteFont));

				// Listeners are attached each time the panel opens; the detail switch collapses
				// the panel and the delay text opens the picker.
				mIncomingDetailValue.setOnClickListener(mToggleDetailValueButtonListener);
				mIncomingOnOffValue.setOnClickListener(mToggleOnOffButtonListener);
				mIncomingDelayValue.setOnClickListener(delayTimeSet);
			}

		}
	};

	/**
	 * Collapses the detail panel back to the single row and redraws its switch from the current
	 * flag.
	 */
	private OnClickListener mToggleDetailValueButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			if (mBleServiceMgr != null && mBleServiceMgr.IsEnableBleService()) {
				mIncomingItem.setVisibility(View.VISIBLE);
				mIncomingItemDetail.setVisibility(View.GONE);

				mEmpty_1.setVisibility(View.VISIBLE);
				mEmpty_2.setVisibility(View.GONE);

				if (settings.getIncomingNoti() == 0) {
					mIncomingValue.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch_g08));
				} else {
					mIncomingValue.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch_g09));
				}
				mIncomingValue.setOnClickListener(mToggleValueButtonListener);
			}

		}
	};

	private OnClickListener mToggleOnOffButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			if (mBleServiceMgr != null && mBleServiceMgr.IsEnableBleService()) {

				// The flag is read and flipped once, here, so what is drawn below and what the
				// worker saves are the same, and a quick second tap flips it back.
				final boolean switchOff = settings.getIncomingNoti() == 1;
				// Example: a stored flag of 1 gives switchOff true and the flag becomes 0; a
				// stored 0 becomes 1.
				settings.setIncomingNoti(switchOff ? 0 : 1);

				if (switchOff) {
					LogUtil.i("ssooki", "onoff  -->off");

					mIncomingDetailValue.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch_g08_close));
					mIncomingOnOffValue.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch_g03));
					mIncomingDelayValue.setTextColor(getResources().getColor(R.color.colorMenuDisable));
					mIncomingDelayNext.setImageResource(R.drawable.right_angle2_disabled);
					mIncomingDelayValue.setEnabled(false);

				} else {
					LogUtil.i("ssooki", "onoff -->on");

					mIncomingDelayValue.setEnabled(true);

					mIncomingDetailValue.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch_g09_close));
					mIncomingOnOffValue.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch_g04));

					mIncomingDelayValue.setTextColor(getResources().getColor(R.color.colorWhiteFont));
					mIncomingDelayNext.setImageResource(R.drawable.right_angle2);
				}

				// A save still running from an earlier tap is interrupted before the new worker
				// takes its place in mThread.
				if (mThread != null && mThread.isAlive()) {
					mThread.interrupt();
				}

				// The database write and the BLE send run on this worker, not on the main thread.
				mThread = new Thread(new Runnable() {

					@Override
					public void run() {

						// The worker saves the state the UI branch above has drawn.
						if (switchOff) {
							if (mBleServiceMgr != null) {
								// Turning notifications off also clears the service's
								// incoming-call sending and running flags before the off state is
								// saved.
								mBleServiceMgr.setSendingIncomingCall(false);
								mBleServiceMgr.setIncomingCallRun(false);
								mBleServiceMgr.setSendingDiscoverdIncomingCall(false);
							}
							SaveIncomingOnOff(0);
						} else {

							int onoff = 1;
							SaveIncomingOnOff(onoff);
						}

						if (mHandler != null) {
							// The clear is posted back to the main thread, where mThread is owned.
							mHandler.post(mInterruptRunnable);
						}

					}
				});

				if (mThread != null) {
					mThread.start();
				}
			}

		}
	};

	/**
	 * Runs on the main thread; it stops whatever worker mThread holds and nulls the field.
	 */
	private Runnable mInterruptRunnable = new Runnable() {
		@Override
		public void run() {
			if (mThread != null && mThread.isAlive()) {
				mThread.interrupt();
			}
			mThread = null;
		}
	};

	/**
	 * Sets the snapshot again, writes the flag to the database, then sends the flag together with
	 * the current delay to the band.
	 */
	private void SaveIncomingOnOff(int onoff) {
		settings.setIncomingNoti(onoff);
		SKBSettingsDatabase.updateIncomingNoti(onoff);
		// Only firmware whose version string is non-empty and does not start with '1' gets the
		// values: "2.0" is sent, while "1.4" and "" are not.
		if (settings.getFirmVersion().length() > 0 && settings.getFirmVersion().charAt(0) != '1') {
			mBleServiceMgr.sendIncomigData(onoff, Integer.parseInt(settings.getIncomingDelay()));
		}
	}

	private OnClickListener delayTimeSet = new OnClickListener() {
		@Override
		public void onClick(View v) {

			// Converts the stored delay to a picker position by subtracting 3, so a stored "3"
			// selects position 0 and "5" selects position 2.
			final int mSelectItem_1 = Integer.parseInt(settings.getIncomingDelay()) - 3;
			String[] mCurrentValue = { " " };
			String[] mUnit = { "sec" };
			mUnit[0] = getResources().getString(R.string.Sec);
			String[] incomingNotiDelay = getResources().getStringArray(R.array.incomingCallNotiDelayTime);

			// The delay array and mSelectItem_1 fill the second of the three list and index slots,
			// matching getCurrentItemString_2, which the confirm button reads back.
			mSlidePopupDialog = new CustomSlideBottomDialog(SKBSettingActivity.this,
					getString(R.string.DelayTime),
					R.layout.slide_up_incomingdelay,
					buttonLeftListener,
					mButtonRightListener,
					Arrays.asList(mCurrentValue),
					Arrays.asList(incomingNotiDelay), 
					Arrays.asList(mUnit), 
					0, 
					mSelectItem_1,
					0, 
					R.id.slidePopupIncoming,
					R.id.slidePopupIncomingEmpty);

			mSlidePopupDialog.show();
		}
	};

	/**
	 * Cancel closes the picker and keeps the stored delay.
	 */
	private OnClickListener buttonLeftListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mSlidePopupDialog != null) {
				mSlidePopupDialog.dismiss();
				mSlidePopupDialog = null;
			}
		}
	};

	private OnClickListener mButtonRightListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			if (mSlidePopupDialog != null) {

				// The picked string is parsed once, before the dialog is dismissed and nulled, and
				// the label is updated at once, before the background save.
				final int notiDelayTime = Integer.parseInt(mSlidePopupDialog.getCurrentItemString_2());

				mIncomingDelayValue.setText(mSlidePopupDialog.getCurrentItemString_2().toString() + " " + getString(R.string.Sec));

				mSlidePopupDialog.dismiss();
				mSlidePopupDialog = null;

				if (mThread != null && mThread.isAlive()) {
					mThread.interrupt();
				}

				mThread = new Thread(new Runnable() {
					@Override
					public void run() {
						SaveIncomingNoti(notiDelayTime);
						if (mHandler != null) {
							mHandler.post(mInterruptRunnable);
						}

					}
				});

				if (mThread != null) {
					mThread.start();
				}
			}
		}
	};

	/**
	 * Sends notifications as on (flag 1) with the new delay; the picker only opens while
	 * notifications are on, so this matches the stored flag.
	 */
	private void SaveIncomingNoti(int NotiTime) {
		LogUtil.i("ssooki", "notiDelayTime" + NotiTime);
		settings.setIncomingDelay(Integer.toString(NotiTime));
		SKBSettingsDatabase.updateIncomingDelay(Integer.toString(NotiTime));
		if (settings.getFirmVersion().length() > 0 && settings.getFirmVersion().charAt(0) != '1') {
			mBleServiceMgr.sendIncomigData(1, NotiTime);
		}
	}

	private void setupSettingAlarm() {
		SKBSettingAlarmDatabase.init(this);
		// The alarm database is read again on each resume, so the count follows edits made in the
		// alarm screen; three alarms show as "3 " followed by the localised Alarm word.
		List<ListViewItem.ListTypeAlarm> alarms = SKBSettingAlarmDatabase.getAll();

		mAlarmSettings = (TextView) findViewById(R.id.alarmValue);
		String alarmValue = Integer.toString(alarms.size()) + " " + getString(R.string.Alarm);
		mAlarmSettings.setText(alarmValue);

		final TextView alarmNoti = (TextView)findViewById(R.id.alarmNoti);
		final ImageView settingNext = (ImageView)findViewById(R.id.settingAlarmNext);
		alarmItem = (LinearLayout) findViewById(R.id.alarmItem);
		alarmItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SKBSettingActivity.this, SKBSettingAlarmActivity.class);
				startActivity(intent);
			}
		});

		// Unlike the incoming-call row, the click listener is attached in both cases, and
		// setEnabled(false) is what blocks navigation while BLE is disabled.
		if (mBleServiceMgr != null && !mBleServiceMgr.IsEnableBleService()) {
			alarmItem.setEnabled(false);
			mAlarmSettings.setTextColor(getResources().getColor(R.color.colorMenuDisable));
			alarmNoti.setTextColor(getResources().getColor(R.color.colorMenuDisable));
			settingNext.setImageResource(R.drawable.right_angle_disabled);
		}
		else{
			alarmItem.setEnabled(true);
			mAlarmSettings.setTextColor(getResources().getColor(R.color.colorWhiteFont));
			alarmNoti.setTextColor(getResources().getColor(R.color.colorWhiteFont));
			settingNext.setImageResource(R.drawable.right_angle);
		}
	}

	private void setupSettingInfo() {
		mInfoSettings = (TextView) findViewById(R.id.infoValue);
		mInfoSettings.setText(settings.getSerialNum());
		infoItem = (LinearLayout) findViewById(R.id.infoItem);
		infoItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SKBSettingActivity.this, SKBSettingInformationActivity.class);
				startActivity(intent);
			}
		});
	}

	private void setupSettingFindHBand() {
		mFindHBand = (Button) findViewById(R.id.findHBand);
		mFindHBand.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The pressed look comes from toggling the selected state by hand, and returning
				// true consumes every event, so no click listener fires.
				switch ( event.getAction() ) {
					case MotionEvent.ACTION_DOWN: {
						mFindHBand.setSelected(true);
						break;
					}
					case MotionEvent.ACTION_UP: {
						mFindHBand.setSelected(false);
						long currentClickTime = SystemClock.elapsedRealtime();
						long elapsedTime = currentClickTime - mLastClickTime;

						// ignore repeated find requests within 5 seconds
						if (elapsedTime >= 5000L) {

							// The timestamp moves even when BLE is disabled and no command is
							// sent.
							mLastClickTime = SystemClock.elapsedRealtime();
							if (mBleServiceMgr != null && mBleServiceMgr.IsEnableBleService()) {
								mBleServiceMgr.getBleProtocolMgrService().cmdAction_FIND_BAND();
							}
						}
						break;
					}
				}
				return true;
			}
		});

		// The button always stays touchable; with BLE disabled it only shows the disabled
		// drawable, and the touch handler sends nothing.
		if (mBleServiceMgr != null && !mBleServiceMgr.IsEnableBleService()) {
			mFindHBand.setBackground(getResources().getDrawable(R.drawable.btn_find_disabled));
		} else {
			mFindHBand.setBackground(getResources().getDrawable(R.drawable.selector_findskb_click));
		}
	}

}
