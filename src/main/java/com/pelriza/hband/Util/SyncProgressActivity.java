/*
 * Shows an animated progress screen while the app either scans for a band or connects to a
 * registered one, then moves on to the next screen. runProgressSyncAndConnect checks Bluetooth and
 * permissions and starts a 30 s CountDownTimer. Its ticks start the scan or the background service
 * and call Connect, while scan callbacks call Find. Once a link exists, startSkbMainActivity runs
 * a worker thread that sends setup and data commands, stores step and sleep data, and ends in
 * IntentSendSkbMainActivity; if the app is in the background, that launch is put off until
 * onResume. If the timer runs out, the link and service are torn down and a retry dialog or
 * failure screen appears. Lifecycle callbacks, timer ticks, scan callbacks and the worker share
 * state through the boolean fields.
 */
package com.pelriza.hband.Util;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.BLUETOOTH_ADMIN;
import static android.Manifest.permission.READ_PHONE_STATE;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriza.hband.BLE.Database.SKBProtocolDatabase;
import com.pelriza.hband.BLE.Protocol.SKBProtocolDefine;
import com.pelriza.hband.BLE.SKBBandActivity;
import com.pelriza.hband.BLE.Services.SKBBleScaner;
import com.pelriza.hband.Init.SKBInitConnectFailActivity;
import com.pelriza.hband.Init.SKBInitConnectReadyActivity;
import com.pelriza.hband.List.ListViewItem;
import com.pelriza.hband.R;
import com.pelriza.hband.SKBMainActivity;
import com.pelriza.hband.Service.SKBIntentStartService;
import com.pelriza.hband.Service.SKBServiceCallBack;
import com.pelriza.hband.Setting.Notification.SKBSettingAlarmDatabase;

import java.util.List;

public class SyncProgressActivity extends BaseActivity {
	private static final String TAG_CLASS = SyncProgressActivity.class.getSimpleName() + "> ";
	
	private TextView mTView;
	private AnimationDrawable mFrameAnimation = null;
	private Thread mProgressThread = null;
	/**
	 * Read from the "progressType" intent extra in initProgressAndContentView. It picks the
	 * layout, whether settings are loaded, and whether the scan path (Find) or the connect path
	 * (Connect) is active.
	 */
	private int mProgressType = 0;
	
	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while this screen exists.
	 */
	public static SyncProgressActivity mSyncActivity;
	private SKBBleScaner mSkbScaner = null;
	/**
	 * Recomputed on every tick as the AND of the Bluetooth, location and incoming-call flags;
	 * nothing in the tick runs until all three are true.
	 */
	private boolean mBleScan = false;
	private boolean mIsEnableBluetooth = false;
	/**
	 * The two permission flags start true below API 23 (see initScanVariable), where runtime
	 * permissions do not exist. From 23 on they become true only through the check methods or
	 * onRequestPermissionsResult.
	 */
	private boolean mIsLocationPermission = false;
	private boolean mIsIncomingPermission = false;
	/**
	 * Holds whether the most recent permission answer was a refusal or empty. onResume reads it
	 * once to skip restarting the run, then clears it.
	 */
	private boolean mIsPermissionRefused = false;
	/**
	 * One-shot guard so that on API 23+ the searching scan starts on the first ready tick only;
	 * the retry button and initScanVariable re-arm it.
	 */
	private boolean mIsStartScan = false;
	/**
	 * Makes Find launch the band screen at most once, even when a scan reports the band many
	 * times.
	 */
	private boolean mIsStartSkbBandActivity = false;
	/**
	 * Makes Connect's second stage start the main sequence once per timer run; startPATimer clears
	 * it.
	 */
	private boolean mIsStartSkbMainActivity = false;
	/**
	 * True once the main-screen intent has really been sent; IntentSendSkbMainActivity and
	 * onResume check it so the screen opens only once.
	 */
	private boolean mIsRealStartSkbMainActivity = false;
	
	private BackPressCloseHandler backPressCloseHandler;
	private boolean isRegistered = false;
	/**
	 * mIsConnectstart marks that pairDevice/connect was issued; mIsConnecting marks that a link is
	 * pending or was seen by a tick. runProgressSyncAndConnect resets both, and Connect uses them
	 * as its two stages.
	 */
	boolean mIsConnecting = false;
	boolean mIsConnectstart = false;
	private BluetoothAdapter mBluetoothAdapter;
	
	private ImageView mAnimationView;

	public static Context mContext = null;
	/**
	 * Static and set to true whenever progress ends: on timeout, on a band found, in onDestroy, or
	 * when Bluetooth is refused.
	 */
	public static boolean mIsStopProgress = false;
	
	private Language mLanguage;
	private CountDownTimer mTimer = null;
	/**
	 * Ticks counted since the current timer started. It is compared with 3 in the tick and with
	 * SEARCHWAIT_TIME_COUNT in Find.
	 */
	private int mTimerCount = 0;
	private SKBServiceCallBack mBleServiceMgr = null; 
	private ListViewItem.ListTypeSetting settings;
	public Thread initRun = null;
	private boolean mStartSKBMainActivity = false;
	private static boolean IsOnce = true;
	private List<ListViewItem.ListTypeAlarm>	alarms = null;
	/**
	 * Set when the main-screen launch is due while the app is in the background. onResume then
	 * completes the launch.
	 */
	private boolean mWaitingResume = false;

	private CustomDialog mCustomDialog;
	/**
	 * True while the failure dialog may still act on the back key, so a back press leaves the
	 * dialog only once.
	 */
	private boolean mOnceInCustomDlg = false;
	/**
	 * Left button of the failure dialog: keeps the connected preference false and goes on to the
	 * main screen through startSkbMainActivity.
	 */
	private View.OnClickListener buttonLeftListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(null != mCustomDialog) {
				mBleServiceMgr.savePreferences(SyncProgressActivity.this, false);
				startSkbMainActivity();
			}
		}
	};

	private View.OnClickListener mButtonRightListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Retry proceeds only if a dialog was actually open and has now been dismissed. It
			// then resets the same flags as initScanVariable plus the launch guards before
			// rerunning.
			if(ReleaseCustomDialog()) {
				if (mSkbScaner.mIsScanning) {
					mSkbScaner.stopScan();
				}
				
				if (Build.VERSION.SDK_INT < 23) {
					mIsLocationPermission = true;
					mIsIncomingPermission = true;
				} else {
					mIsLocationPermission = false;
					mIsIncomingPermission = false;
				}
				
				mIsEnableBluetooth = false;
				mBleScan = false;
				mIsStartScan = true;
				mIsStartSkbBandActivity = false;
				mIsStartSkbMainActivity = false;
				mIsRealStartSkbMainActivity = false;
				mOnceInCustomDlg = false;
	
				mIsStopProgress = false;
				runProgressSyncAndConnect();
			}
		}
	};

	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			LogUtil.i("syncdbg", "startSkbMainActivity mRunnable");
			if(null != mBleServiceMgr.getBleProtocolMgrService()) {
				mBleServiceMgr.getBleProtocolMgrService().InsertDBAllStepData();
				mBleServiceMgr.getBleProtocolMgrService().InsertDBAllSleepData();
			}

			SKBProtocolDatabase.insertNullStepDB();
			SKBProtocolDatabase.insertNullSleepDB();

			IntentSendSkbMainActivity();
		}
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Order matters here: the layout needs the intent extra, and the service manager must
    	// exist before the preference, scanner and callback setup that use it.
    	super.onCreate(savedInstanceState);
    	mSyncActivity = this;
		backPressCloseHandler = new BackPressCloseHandler(this);

		mContext = this;

		mLanguage = Language.getInstance();
		mLanguage.changeConfiguration(this);

		initProgressAndContentView();
		
		mBleServiceMgr = SKBServiceCallBack.getInstance();
		// The preference starts false for this run. A tick or the worker sets it true once a link
		// is seen, and onResume reads it to decide whether to restart the run.
		mBleServiceMgr.savePreferences(this, false);
		mBleServiceMgr.initDataBase(this);


		mIsStartSkbBandActivity = false;
		mIsStartSkbMainActivity = false;
		mIsRealStartSkbMainActivity = false;

		mOnceInCustomDlg = false;

		mWaitingResume = false;
		
		try {
			if(null != initRun && initRun.isAlive()) {
				initRun.interrupt();
			}
		} catch(Exception ex) {
		}
		initRun = null;

		SKBSettingAlarmDatabase.init(getApplicationContext());
		alarms = SKBSettingAlarmDatabase.getAll();
		
		mSkbScaner = new SKBBleScaner();
		mSkbScaner.initBluetoothLE(this);

		LogUtil.i("syncdbg", "Build.VERSION.SDK_INT "+Build.VERSION.SDK_INT);
		
		mTimerCount = 0;
		// Resets the readiness flags before the first run. The run itself starts here only when
		// already connected; otherwise it starts in onResume, which always follows onCreate.
		initScanVariable();
		
		if(null != mBleServiceMgr.getBleProtocolMgrService()) {
			if(!mBleServiceMgr.getBleProtocolMgrService().mConnected) {
				// API 21+ scans through ScanCallback; older levels use LeScanCallback. Both are
				// stored in the scanner and are created only when not yet connected.
				if (Build.VERSION.SDK_INT >= 21) {
					createDeviceScanCallback();
				} else {
					createLeScanCallback();
				}
			} else {
				runProgressSyncAndConnect();
			}
		}
	}
    
    @Override
    protected void onRestart() {
		super.onRestart();
		mLanguage.changeConfiguration(this);
	}

   @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back key is swallowed while the progress screen is shown
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	return true;
    	}
    	
    	return false;
    }
    
	@Override
    protected synchronized void onResume() {
		super.onResume();
		ApplicationStateChecker.view_resumed();

		// A main-screen launch put off while in the background is completed whether or not the
		// band is still connected.
		if(mWaitingResume || ((null != mBleServiceMgr.getBleProtocolMgrService()) && mBleServiceMgr.getBleProtocolMgrService().mConnected)) {
			if(!ApplicationStateChecker.getBackGroundMode()) {
				// A pending launch is completed here: stop the timer and scan, mark the launch as
				// done, then open the main screen and close this one.
				if(!mIsRealStartSkbMainActivity && mWaitingResume) {
					ReleaseTimer();

					if (mSkbScaner.mIsScanning) {
						mSkbScaner.stopScan();
					}
					
					mWaitingResume = false;
					mIsRealStartSkbMainActivity = true;
					Intent intent = new Intent();
					intent.setClass(this, SKBMainActivity.class);
					startActivity(intent);							
					finish();
				} else {
					// Connected but no connection recorded in the preferences and no dialog
					// showing, so the run restarts. This also happens on the first resume after
					// onCreate started a run.
					if(!mBleServiceMgr.getPreferences(getApplicationContext()) && null == mCustomDialog) {
						runProgressSyncAndConnect();
					}
				}
			}
        } else { 
        	// Without a connection, every resume restarts the progress run unless the failure
        	// dialog is up, or the resume follows a refused permission; that run goes on to its
        	// timeout instead of asking again.
        	if(null == mCustomDialog && !mIsPermissionRefused) {
				runProgressSyncAndConnect();
			}
        	// Cleared so that only the one resume right after a refusal is skipped.
        	mIsPermissionRefused = false;
        }
	}

	@Override
    protected void onPause() {
		super.onPause();
		ApplicationStateChecker.view_paused();
		
		// The timer is cancelled only when connected. Without a link it keeps counting in the
		// background, so the timeout still fires.
		if((null != mBleServiceMgr.getBleProtocolMgrService()) && mBleServiceMgr.getBleProtocolMgrService().mConnected) {
			 if(null != mTimer) {
				try {
					LogUtil.i("syncdbg", "mTimer.cancel");
					mTimer.cancel();
				} catch(Exception e) {
					
				}
	    	}		
		}
	}
    
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		LogUtil.i("syncdbg", "Destroy");
		mSyncActivity = null;
		isRegistered = false;
		
		// The worker thread returns on InterruptedException or on an interrupted sleep, so
		// interrupting it here stops the command sequence for a destroyed screen.
		try {
			if(null != initRun && initRun.isAlive()) {
				initRun.interrupt();
			}
		} catch(Exception ex) {
			
		}
		initRun = null;
		
		if(mSkbScaner.mIsScanning) {
			mSkbScaner.stopScan();
		}
		
		// Both scan callbacks are released no matter which one onCreate created.
		mSkbScaner.releaseScanCallback();
		mSkbScaner.releaseLeScanCallback();
		
		ReleaseTimer();
		
		mIsStopProgress = true;
		mOnceInCustomDlg = false;
		mTimerCount = 0;
		
		// Order here: dismiss the dialog, then release the thread field and stop the animation
		// before the static context is cleared.
		ReleaseCustomDialog();

		ReleaseProgressThread();
		ReleaseFrameAnimation();
		mContext = null;
		mTimer = null;

		super.onDestroy();
	}
	
	@Override
    public void finish() {
    	super.finish();
    }
    
    private void showCustomDialog() {
    	// Set even when a dialog already exists, so the back key keeps working on it. Only one
    	// dialog is ever created at a time.
    	mOnceInCustomDlg = true;
    	 
		if(null == mCustomDialog) {
			mCustomDialog = new CustomDialog(this,
					R.layout.activity_customdialog_connect_fail,
					getString(R.string.syncFailedMsgTitle),
					getString(R.string.syncFailedMsg),
					buttonLeftListener,
					mButtonRightListener);
			mCustomDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
		        @Override
		        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK) {
						// Handles back once: it dismisses the dialog, clears its field, and does
						// the same as the left button.
						if(mOnceInCustomDlg) {
							mOnceInCustomDlg = false;
							mCustomDialog.dismiss();
							mCustomDialog = null;

							mBleServiceMgr.savePreferences(SyncProgressActivity.this, false);
							startSkbMainActivity();
						}
				        return true;
					}
					return false;
		        }
		    });
			mCustomDialog.show();
		}
    }
    
    /**
     * Returns true only if a dialog was open; the retry button relies on this to ignore clicks
     * once the dialog is gone.
     */
    private boolean ReleaseCustomDialog() {
    	boolean bRet = false;
    	if(null != mCustomDialog) {
    		mCustomDialog.dismiss();
    		mCustomDialog = null;
    		bRet = true;
    	}    	
    	return bRet;
    }

    public void initScanVariable() {
		// Below API 23 both permission flags are set true, because no runtime request will ever
		// set them.
		if (Build.VERSION.SDK_INT < 23) {
			mIsLocationPermission = true;
			mIsIncomingPermission = true;
		} else {
			mIsLocationPermission = false;
			mIsIncomingPermission = false;
		}
		
		mIsStartScan = true;
		mIsEnableBluetooth = false;
		mBleScan = false;
    }
    
    
    private void initProgressAndContentView() {
    	Intent intent = getIntent();
    	// getExtras() must not be null, so every caller has to supply the "progressType" extra.
    	mProgressType = intent.getExtras().getInt("progressType");
        LogUtil.i("SKB", TAG_CLASS + " progressType = " + mProgressType);
    	
        // Settings are loaded only for non-searching types. The paths that read settings are
        // reached only for those types: Connect, the worker, setupBandConfig, and the
        // PROGRESS_SYNC check in onActivityResult.
        if(mProgressType != SKBDefine.PROGRESS_SEARCHING) {
			SKBSettingsDatabase.init(this);
			settings = SKBSettingsDatabase.getAll();
		}

		if(mProgressType == SKBDefine.PROGRESS_SEARCHING) {
    		setContentView(R.layout.activity_sync_progress_type1);
    		LayoutReloadSearching();
    		mTView = (TextView) findViewById(R.id.searching);
    		mAnimationView = (ImageView)this.findViewById(R.id.searching_ani);
    		mAnimationView.setBackgroundResource(R.drawable.searching_ani);
    		
		} else {
			setContentView(R.layout.activity_sync_progress_type2);
			LayoutReloadConnecting();
			mTView = (TextView) findViewById(R.id.connecting);
			mAnimationView = (ImageView)this.findViewById(R.id.connecting_ani);
    		mAnimationView.setBackgroundResource(R.drawable.connecting_ani);
		}

		// The background was just set from an animation resource, which is what makes this cast
		// succeed; onWindowFocusChanged starts and stops the animation.
		mFrameAnimation = (AnimationDrawable)mAnimationView.getBackground();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	
    	if(null != mFrameAnimation) {
	    	// The animation runs only while the window has focus, and it pauses when a dialog or
	    	// another screen takes focus.
	    	if(hasFocus) {
	    		mFrameAnimation.start();
			} else {
				mFrameAnimation.stop();
			}
    	}
    }
    
	private void startSkbMainActivity() {
    	// The timer is cancelled first, so the 30 s timeout cannot tear down the link while the
    	// worker sends commands.
    	ReleaseTimer();
		if(null != mBleServiceMgr.getBleProtocolMgrService()) {
			// Both launch flags are cleared so that IntentSendSkbMainActivity, called at the end
			// of the worker, really opens the main screen.
			mWaitingResume = false;
	    	mIsRealStartSkbMainActivity = false;
			try {
				initRun = new Thread( new Runnable() {
					public void run() {
						LogUtil.i("syncdbg", "startSkbMainActivity thread");
						if(null != mBleServiceMgr.getBleProtocolMgrService() && mBleServiceMgr.getBleProtocolMgrService().mConnected) {
							LogUtil.i("syncdbg", "startSkbMainActivity thread BLE connect");
							mBleServiceMgr.savePreferences(SyncProgressActivity.this, true);
							// The time-setting exchange is tried at most 4 times (i = 0..3), each
							// taking about 800 ms, so it takes at most about 3.2 s. It stops early
							// once IsAckSuccess reports an acknowledgement.
							int i = 0;
							try {
	    						do {
		    						mBleServiceMgr.getBleProtocolMgrService().InitAckSuccess();
									mBleServiceMgr.getBleProtocolMgrService().cmdEnvironment_TIME_SETTING();
									Thread.sleep(600);
									mBleServiceMgr.getBleProtocolMgrService().readAckCharacteristic();
									Thread.sleep(200);

									LogUtil.i("SKB", TAG_CLASS + "startSkbMainActivity thread Time-setting retry : " + i);
									i++;
								} while (i <= 3 && !mBleServiceMgr.getBleProtocolMgrService().IsAckSuccess());
							} catch (InterruptedException e) {
								// Interrupted by onDestroy: the screen is gone, so the setup ends.
								return;
							} catch (Exception e) {
								
							}
		    				// Runs whether or not the acknowledgement arrived; a non-interrupt
		    				// exception from the loop is ignored and setup carries on.
		    				setupBandConfig();
			    			
	    					// Firmware, alarm, battery and today's steps are requested in turn,
	    					// each followed by a 100 ms pause. Each interrupted sleep returns,
	    					// ending the worker.
	    					mBleServiceMgr.getBleProtocolMgrService().cmdEnvironment_FIRMWARE_VERSION();
							try { Thread.sleep(100); } catch (Exception e) { return; }
	    					mBleServiceMgr.getBleProtocolMgrService().cmdAction_ALARM_SETTING(getApplicationContext());
							try { Thread.sleep(100); } catch (Exception e) { return; }
	    					mBleServiceMgr.getBleProtocolMgrService().cmdBattery_REMAIN();
							try { Thread.sleep(100); } catch (Exception e) { return; }
	    					mBleServiceMgr.getBleProtocolMgrService().cmdStep_TODAY();
							try { Thread.sleep(100); } catch (Exception e) { return; }
			    			
			    			// The incoming-call command is sent only when a firmware version is
			    			// known and does not start with '1'. setupBandConfig has just changed
			    			// a stored 0 to 1, so a band first seen here takes the registered
			    			// branch.
			    			if(settings.getFirmVersion().length() > 0) {
			    				if(settings.getBandReg() == 1) {
			            			if(settings.getFirmVersion().charAt(0) != '1') {
					        			LogUtil.w("syncdbg", "sendIncomigData");
					    				// A registered band gets its stored incoming-call setting
					    				// and delay; otherwise, call alerts are turned off with a
					    				// delay byte of 1.
					    				mBleServiceMgr.sendIncomigData(settings.getIncomingNoti(), Integer.parseInt(settings.getIncomingDelay()));
										try { Thread.sleep(100); } catch (Exception e) { return; }
			            			}
			    				} else {
			    					if(settings.getFirmVersion().charAt(0) != '1') {
					    				mBleServiceMgr.getBleProtocolMgrService().cmdAction_IncomingCallDelay(SKBProtocolDefine.INCOMINGCALL_OFF, (byte)1);
										try { Thread.sleep(100); } catch (Exception e) { return; }
			            			}
			    				}
			    			}
							
							// Battery and today's steps are asked for a second time only if the
							// first reply was not noted by the protocol service.
							if(!mBleServiceMgr.getBleProtocolMgrService().mBatteryNoti) {
		    					mBleServiceMgr.getBleProtocolMgrService().cmdBattery_REMAIN();
								try { Thread.sleep(100); } catch (Exception e) { return; }
							}
							
							if(!mBleServiceMgr.getBleProtocolMgrService().isSuccessNotifyData()) {
		    					mBleServiceMgr.getBleProtocolMgrService().cmdStep_TODAY();
								try { Thread.sleep(100); } catch (Exception e) { return; }
							}
							
							// Each all-data request gets 2 s to arrive before the received step
							// and sleep data are written to the database.
							mBleServiceMgr.getBleProtocolMgrService().cmdStep_AllData();
							try { Thread.sleep(2000); } catch (Exception e) { return; }
							mBleServiceMgr.getBleProtocolMgrService().cmdSleep_AllData();
							try { Thread.sleep(2000); } catch (Exception e) { return; }
							
							if(null != mBleServiceMgr.getBleProtocolMgrService()) {
								mBleServiceMgr.getBleProtocolMgrService().InsertDBAllStepData();
								mBleServiceMgr.getBleProtocolMgrService().InsertDBAllSleepData();
							}

					    	SKBProtocolDatabase.insertNullStepDB();
					    	SKBProtocolDatabase.insertNullSleepDB();

							IntentSendSkbMainActivity();
							LogUtil.i("syncdbg", "startSkbMainActivity thread BLE connect cmd send end");
						}else {
							// Without a link there is nothing to sync, so the main screen opens at
							// once.
							IntentSendSkbMainActivity();
						}
					}
				});
				initRun.start();
			} catch(Exception e) {
				
			}
		} else {
			IntentSendSkbMainActivity();
		}
    }
	
	private synchronized void IntentSendSkbMainActivity() {

		// Called from the worker thread, from mRunnable and from startSkbMainActivity. It stops
		// scanning and interrupts initRun; when the worker itself calls it, this sets the worker's
		// own interrupt flag just before the worker ends.
		if (mSkbScaner.mIsScanning) {
			mSkbScaner.stopScan();
		}

		try {
			if(null != initRun && initRun.isAlive()) {
				initRun.interrupt();
			}
		} catch(Exception ex) {
		}
		
		initRun = null;
		mBleServiceMgr.saveStartUpdatePreferences(this, true);
		
		// Closes the activities kept in actList and any open init ready or fail screens, so the
		// main screen is the only one left.
		for (int i=0; i<actList.size(); i++) { 
		    Activity a = actList.get(i); 
		    a.finish(); 
		} 
		
		if(null != SKBInitConnectReadyActivity.mInitReadyActivity) {
			SKBInitConnectReadyActivity.mInitReadyActivity.finish();
		}
		
		if(null != SKBInitConnectFailActivity.mInitConnectFailActivity) {
			SKBInitConnectFailActivity.mInitConnectFailActivity.finish();
		}

		// If the app is in the background, only mWaitingResume stays true and onResume opens the
		// main screen later. If the launch already happened, nothing is started.
		if(!mIsRealStartSkbMainActivity) {
			mWaitingResume = true;

			if(!ApplicationStateChecker.getBackGroundMode()) {
				mIsRealStartSkbMainActivity = true;
				mWaitingResume = false;
				Intent intent = new Intent();
				intent.setClass(this, SKBMainActivity.class);
				startActivity(intent);
				finish();
			}
			
		}
		
		LogUtil.i("SKB", TAG_CLASS + "startSkbMainActivity()");	
	}
	
	private void setupBandConfig() {
		// This runs only on the first connection of an unregistered band: it marks the band
		// registered in memory and in the settings database, then sends a sensor-test command.
		if(settings.getBandReg() == 0) {
    		settings.setBandReg(1);
    		SKBSettingsDatabase.updateBandReg(1);
	        
	        if(null != mBleServiceMgr.getBleProtocolMgrService()) {
	        	mBleServiceMgr.getBleProtocolMgrService().cmdAction_SENSORTEST((byte)7);
				// An interrupt is kept for the setup thread's next wait, which then ends it.
				try { Thread.sleep(100); } catch (Exception e) { Thread.currentThread().interrupt(); }		
			}
		}
	}
	
	private void startSkbBandActivity() {
		// Closes the init ready and fail screens before opening the band screen; Find closes this
		// screen right after.
		if(null != SKBInitConnectReadyActivity.mInitReadyActivity) {
			SKBInitConnectReadyActivity.mInitReadyActivity.finish();
		}
		
		if(null != SKBInitConnectFailActivity.mInitConnectFailActivity) {
			SKBInitConnectFailActivity.mInitConnectFailActivity.finish();
		}

		Intent intent = new Intent();
		intent.setClass(this, SKBBandActivity.class);
		startActivity(intent);	
		LogUtil.i("SKB", TAG_CLASS + "startSkbBandActivity()");
	}
	
	private void startSkbInitConnectReadyActivity() {
		Intent intent = new Intent();
		intent.setClass(this, SKBInitConnectReadyActivity.class);
		startActivity(intent);
		LogUtil.i("SKB", TAG_CLASS + "startSkbInitConnectReadyActivity()");
	}
	
	private void startSkbInitConnecFailActivity() {
		Intent intent = new Intent();
		intent.setClass(this, SKBInitConnectFailActivity.class);
		startActivity(intent);
		LogUtil.i("SKB", TAG_CLASS + "startSkbInitConnectReadyActivity()");
	}
    
    private void runProgressSyncAndConnect() {
    	// Any previous timer is cancelled first, so two timers never count and time out at the
    	// same moment.
    	ReleaseProgressThread();
    	ReleaseTimer();
    	
		mIsStopProgress = false;
		mIsConnectstart = false;
		mIsConnecting = false;
    	
    	// These checks may open system dialogs. Their answers arrive later in
    	// onRequestPermissionsResult and onActivityResult, and the next ticks pick them up through
    	// the readiness flags.
    	checkPermisionForBluetoothLE();
    	
		if (Build.VERSION.SDK_INT >= 23) {
	    	checkPermissionRequestAccessCoarseLocation();
		    checkPermissionRequestReadPhoneState();
		}
		
		checkPermissionRequestBluetoothTurnState();
		
    	startProgressThread();
    	startPATimer();
		
		// Below API 23 the searching scan is started once here; on 23+ it is started from the timer
		if(Build.VERSION.SDK_INT < 23 && mProgressType == SKBDefine.PROGRESS_SEARCHING) {
			LogUtil.i("syncdbg", "mProgressType.SKBDefine.PROGRESS_SEARCHING)");
			// Below API 23 the scan starts only if the LE adapter is already on. The calling
			// thread waits one second before starting it.
			if(mSkbScaner.IsEnabledLeAdapter()) {
				LogUtil.i("syncdbg", "mSkbScaner.startScan()()");
				try {
					Thread.sleep(1000);
					mSkbScaner.startScan();
				} catch (InterruptedException ie) {
					LogUtil.i("SKB", TAG_CLASS + ie.toString());					
				}				
			}
		}
    }
    
    private void startProgressThread() {
		String str;
		
		// Sets the status text for the progress type and clears mProgressThread; no thread is
		// started here.
		if(SKBDefine.PROGRESS_SEARCHING == mProgressType) {
			str = getString(R.string.ble_connect_title_type3);
		} else {
			str = getString(R.string.ble_connect_title_type2);
		}

		mTView.setText(str);
		
		mProgressThread = null;
    }
    
    private void startPATimer() {   
    	// Clears the launch guards and the tick count so a restarted run behaves like a first one.
    	mWaitingResume = false;

    	mIsStartSkbMainActivity = false;
		mTimerCount = 0;
    	
    	// The timer ticks every 250 ms for 30 s, about 120 ticks. mTimerCount counts those ticks,
    	// so 4 ticks is about 1 s and 12 ticks is about 3 s after the timer starts.
    	mTimer = new CountDownTimer(30000, 250) {
		     public void onTick(long millisUntilFinished) {
		    	 mTimerCount++;

					if(mProgressType != SKBDefine.PROGRESS_SEARCHING) {
						// For non-searching types, from the 4th tick on (about 1 s), a link seen
						// for the first time stops the scan, records the connection in the
						// preferences and sets mIsConnecting. Connect's second stage then starts
						// the main sequence, even when the link was made before this screen
						// opened.
						if(mTimerCount > 3) {
							if(!mIsConnecting && null != mBleServiceMgr.getBleProtocolMgrService() && mBleServiceMgr.getBleProtocolMgrService().mConnected) {
								if(mSkbScaner.mIsScanning) {
									mSkbScaner.stopScan();
								}

								mBleServiceMgr.savePreferences(SyncProgressActivity.this, true);

								mIsConnecting = true;
							}
		    			}
					}

		    	// 블루투스 ON, Location, Phone 권한
		         mBleScan = mIsEnableBluetooth && mIsLocationPermission && mIsIncomingPermission;
		         
                if(mBleScan) {
                    // Need access_location permission.
                    if(Build.VERSION.SDK_INT >=23 && mProgressType == SKBDefine.PROGRESS_SEARCHING && mSkbScaner.IsEnabledLeAdapter()) {
                        if(mIsStartScan) {
                            mIsStartScan = false;
                            LogUtil.i("syncdbg", "mSkbScaner.startScan()()");
                            mSkbScaner.startScan();
                        }
                    }
	                // mBluetoothAdapter is set only by checkPermisionForBluetoothLE when a
	                // protocol service exists; until then this part of the tick is skipped.
	                if (null != mBleServiceMgr && null != mBluetoothAdapter && mBluetoothAdapter.isEnabled()) {
	                	int state = mBluetoothAdapter.getState();
	                	if (state == BluetoothAdapter.STATE_ON) {  
	                		boolean isServiceRunning = mBleServiceMgr.IsServiceRunning(getApplicationContext());
	                		boolean isStartService = mBleServiceMgr.getStartService();
	                		// The background service is started once, guarded by both its running
	                		// state and the manager's start flag. Later ticks, with the service
	                		// up, call Connect for non-searching types.
	                		if(!isServiceRunning && !isStartService) {
	                			mBleServiceMgr.setStartService(true);
	                			startService(new Intent(SyncProgressActivity.this, SKBIntentStartService.class));           			
	                		} else {
	                			if(mProgressType != SKBDefine.PROGRESS_SEARCHING) {
		                			Connect();
	                			}
	                		}
	                    }            
                   }
		         }
		     }

		     // Runs only if the timer reaches 30 s without being cancelled; ReleaseTimer on
		     // success or shutdown prevents it.
		     public void onFinish() {
		    	LogUtil.i("syncdbg", "onFinish");

                mIsStopProgress = true;

		    	if(mSkbScaner.mIsScanning) {
		    		mSkbScaner.stopScan();
		    	}
		    	
		    	ReleaseTimer();
				
				if(mProgressThread != null) {
					mProgressThread.interrupt();
					mProgressThread = null;
				}
			
				// The link and the service are torn down before any failure UI, so a retry or a
				// failure screen starts without a connection.
				setBLEDisconnect();

				mIsConnecting = false;
				mTimerCount = 0;
				
		    	// On timeout, sync shows the retry dialog and stays open, while connecting and
		    	// searching open the failure screen and close. Nothing is shown if this screen is
		    	// already finishing.
		    	if(!isFinishing()) {
		    		switch(mProgressType) {
		    		case SKBDefine.PROGRESS_SYNC :
		    			showCustomDialog();
		    			break;
		    		case SKBDefine.PROGRESS_CONNECTING :
		    			startSkbInitConnecFailActivity();
		    			finish();
		    			break;
		    		case SKBDefine.PROGRESS_SEARCHING :
		    			startSkbInitConnecFailActivity();
		    			finish();
		    			break;
		    		default :
		    			break;
		    		}
		    	}
		     }
		};
		LogUtil.i("syncdbg", "mTimer.sTART)");
		mTimer.start();
    }
    
    private void ReleaseTimer() {
    	LogUtil.i("syncdbg", "ReleaseTimer");
    	// Cancels but keeps the reference; cancelling an already finished or cancelled timer has
    	// no effect, so the method can be called repeatedly.
    	if(null != mTimer) {
    		try {
    			mTimer.cancel();
    		} catch(Exception e) {
    			
    		}
    	}
    }
    
    private void ReleaseProgressThread() {
    	if(mProgressThread != null) {
			try {
				mProgressThread.interrupt();
				mProgressThread = null;
			} catch (Exception e) {
			}
		}
    }
    
    private void ReleaseFrameAnimation() {
    	if(null != mFrameAnimation) {
    		if(mFrameAnimation.isRunning()) {
    			mFrameAnimation.stop();
    		}
    		mFrameAnimation = null;
    	}
    }
    
	// ########################################################################################
	// ------------------------------- permission check ---------------------------------------
	// ########################################################################################
	private void checkBluetoothOnOff() {
		LogUtil.i("SKB", TAG_CLASS + "permission ------------- checkBluetoothOnOff");		
		// When the adapter is off, the system enable prompt opens and onActivityResult sets the
		// flag. Otherwise Bluetooth counts as enabled right away.
		if ((null != mBluetoothAdapter) && (!mBluetoothAdapter.isEnabled())) {
			Intent intentEnableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(intentEnableBT, SKBDefine.REQUEST_ENABLE_BT);
		} else {
			mIsEnableBluetooth = true;
		}
	}
    
	private void checkPermisionForBluetoothLE() {
		LogUtil.i("SKB", TAG_CLASS + "permission ------------- checkBluetoothLE()");

		// A device without BLE support ends the screen. Otherwise the adapter comes from the
		// protocol service, and the on/off check runs only until Bluetooth has been seen as
		// enabled.
		if(null != mBleServiceMgr.getBleProtocolMgrService() && !mBleServiceMgr.getBleProtocolMgrService().IsUseingBluetoothLE(this)) {
			// ble 사용 불가능한 단말
			mIsStopProgress = true;
			ReleaseTimer();
			ReleaseProgressThread();
			
			finish();
		} else {
			if(null != mBleServiceMgr.getBleProtocolMgrService()) {
				mBluetoothAdapter = mBleServiceMgr.getBleProtocolMgrService().getBluetoothAdapter();
			}
			
			if(null == mBluetoothAdapter) {
				  LogUtil.i("SKB", TAG_CLASS + " - BluetoothAdapter is null");
		    } else {
		    	
		    	if(!mIsEnableBluetooth) {
		    		checkBluetoothOnOff(); // 블루투스 꺼져있음 또는 권한요청
		    	}
		    }
		}
	}

	private void checkPermissionRequestAccessCoarseLocation() {
		LogUtil.i("SKB", TAG_CLASS + "permission ------------- checkPermissionRequestAccessCoarseLocation");
        
	    int permissionState_coarseLoaction = ContextCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION);
	    
	    if (permissionState_coarseLoaction == PackageManager.PERMISSION_GRANTED) {
	    	// user has the permission already
	    	LogUtil.i("SKB", TAG_CLASS + "user has the permission already! (<= ACCESS_COARSE_LOCATION)");
	    	mIsLocationPermission = true;
	    } else {
	    	// user do not have this permission
	    	LogUtil.i("SKB", TAG_CLASS + "user do not have this permission! (<= ACCESS_COARSE_LOCATION)");
	    	// Both branches send the same request; the rationale check only changes the log text.
	    	// The answer comes back with the coarse-location request code.
	    	if (ActivityCompat.shouldShowRequestPermissionRationale(this, ACCESS_COARSE_LOCATION)) {                  
	    		LogUtil.i("SKB", TAG_CLASS + "re -requestPermissions! (<= ACCESS_COARSE_LOCATION)");
	    		ActivityCompat.requestPermissions(this, new String[]{ACCESS_COARSE_LOCATION}, SKBDefine.PERMISSION_REQUEST_COARSE_LOCATION);  
	    	} else {
	    		LogUtil.i("SKB", TAG_CLASS + "ft -requestPermissions! (<= ACCESS_COARSE_LOCATION)");
	    		ActivityCompat.requestPermissions(this, new String[]{ACCESS_COARSE_LOCATION}, SKBDefine.PERMISSION_REQUEST_COARSE_LOCATION);   
	    	}
	    }
	}
	
	private void checkPermissionRequestAccessFineLocation() {
		LogUtil.i("SKB", TAG_CLASS + "permission ------------- checkPermissionRequestAccessFineLocation");
		
	    int permissionState_fineLoaction = ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION);
	    if (permissionState_fineLoaction == PackageManager.PERMISSION_GRANTED) {	
	    	// user has the permission already
	    	LogUtil.i("SKB", TAG_CLASS + "user has the permission already! (<= ACCESS_FINE_LOCATION)");
	    	mIsLocationPermission = true;
	    } else {
	    	// user do not have this permission
	    	LogUtil.i("SKB", TAG_CLASS + "user do not have this permission! (<= ACCESS_FINE_LOCATION)");
	    	if (ActivityCompat.shouldShowRequestPermissionRationale(this, ACCESS_FINE_LOCATION)) {                 
	    		ActivityCompat.requestPermissions(this, new String[]{ACCESS_FINE_LOCATION}, SKBDefine.PERMISSION_REQUEST_FINE_LOCATION);  
	    	} else {
	    		ActivityCompat.requestPermissions(this, new String[]{ACCESS_FINE_LOCATION}, SKBDefine.PERMISSION_REQUEST_FINE_LOCATION);   
	    	}
	    }
	}
	
	
	private void checkPermissionRequestReadPhoneState() {
		LogUtil.i("SKB", TAG_CLASS + "permission ------------- checkPermissionRequestReadPhoneState");
		
	    int permissionState_readPhonestate = ContextCompat.checkSelfPermission(this, READ_PHONE_STATE);
	    
	    // The phone-state grant sets mIsIncomingPermission, which the tick requires before it
	    // scans or starts the service.
	    if (permissionState_readPhonestate == PackageManager.PERMISSION_GRANTED) {
	    	// user has the permission already
	    	LogUtil.i("SKB", TAG_CLASS + "user has the permission already! (<= READ_PHONE_STATE)");
	    	mIsIncomingPermission = true;
	    } else {
	    	// user do not have this permission
	    	LogUtil.i("SKB", TAG_CLASS + "user do not have this permission! (<= READ_PHONE_STATE)");
	    	if (ActivityCompat.shouldShowRequestPermissionRationale(this, READ_PHONE_STATE)) {                 
	    		ActivityCompat.requestPermissions(this, new String[]{READ_PHONE_STATE}, SKBDefine.PERMISSION_REQUEST_INCOMING_CALL);  
	    	} else {
	    		ActivityCompat.requestPermissions(this, new String[]{READ_PHONE_STATE}, SKBDefine.PERMISSION_REQUEST_INCOMING_CALL);   
	    	}
	    }
	}
	
	
	private void checkPermissionRequestBluetoothTurnState() {
		LogUtil.i("SKB", TAG_CLASS + "permission ------------- checkPermissionRequestBluetoothTurnState");
	   
	    int permissionState_BluetoothTurnState = ContextCompat.checkSelfPermission(this, BLUETOOTH_ADMIN);
	    
	    // The BLUETOOTH_ADMIN result feeds no flag; it is only logged.
	    if (permissionState_BluetoothTurnState == PackageManager.PERMISSION_GRANTED) {
	    	// user has the permission already
	    	LogUtil.i("SKB", TAG_CLASS + "user has the permission already! (<= BLUETOOTH_ADMIN)");
	    } else {
	    	// user do not have this permission
	    	LogUtil.i("SKB", TAG_CLASS + "user do not have this permission! (<= BLUETOOTH_ADMIN)");
	    	if (ActivityCompat.shouldShowRequestPermissionRationale(this, BLUETOOTH_ADMIN)) {                 
	    		ActivityCompat.requestPermissions(this, new String[]{BLUETOOTH_ADMIN}, SKBDefine.PERMISSION_REQUEST_BLUETOOTH_TURN_ONOFF);  
	    	} else {
	    		ActivityCompat.requestPermissions(this, new String[]{BLUETOOTH_ADMIN}, SKBDefine.PERMISSION_REQUEST_BLUETOOTH_TURN_ONOFF);   
	    	}
	    }
	}
	
	// ----------------------------------------------------------------------------------------
	// callback - Permission
	// ----------------------------------------------------------------------------------------
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		LogUtil.i("SKB", TAG_CLASS + "permission ------------- onRequestPermissionsResult");
		LogUtil.i("SKB", TAG_CLASS + " - grantResult length = " + grantResults.length);
        if(grantResults.length > 0) {
        	LogUtil.i("SKB", TAG_CLASS + " - grantResult value = " + grantResults[0]);
        }
        LogUtil.i("SKB", TAG_CLASS + " - requestCode  = " + requestCode);
        // Only the first result is checked, because every request here asks for one permission. An
        // empty array, as when a request is interrupted, counts as a refusal for any request code.
        mIsPermissionRefused = grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED;
        
        // The location and incoming-call cases return without calling super.
        switch (requestCode) {
	        case SKBDefine.PERMISSION_REQUEST_COARSE_LOCATION:
	        case SKBDefine.PERMISSION_REQUEST_FINE_LOCATION :
	            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                mIsLocationPermission = true;
	            } else {
	            	mIsLocationPermission = false;
	            }
	        return;
	        case SKBDefine.PERMISSION_REQUEST_INCOMING_CALL :
	        	if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	        		mIsIncomingPermission = true;
	        	} else {
	        		mIsIncomingPermission = false;
	        	}	        	
	        return;
	        
	        case SKBDefine.PERMISSION_REQUEST_BLUETOOTH_TURN_ONOFF :
	        	if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	        		LogUtil.i("SKB", TAG_CLASS + "PERMISSION_REQUEST_BLUETOOTH_TURN_ONOFF : granted");
	        	} else {
	        		LogUtil.i("SKB", TAG_CLASS + "PERMISSION_REQUEST_BLUETOOTH_TURN_ONOFF : denied");
	        	}
	        break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
		
	/**
	 * receive bluetooth On
	 */
	
    @Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {    	
		LogUtil.i("SKB", TAG_CLASS + "permission ------------- onActivityResult");
		switch(requestCode) {
			// The enable-Bluetooth request from checkBluetoothOnOff. It is separate from the
			// permission request of the same number.
			case SKBDefine.REQUEST_ENABLE_BT:	// bluetooth On Off Request	
				// Refusing to turn Bluetooth on ends the run. A sync for a band not yet registered
				// first opens the connect-ready screen.
				if (resultCode == Activity.RESULT_OK) {
					mIsEnableBluetooth = true;
				} else {	//취소한거 안켜진다뜸
					mIsEnableBluetooth = false;
					mIsStopProgress = true;
					ReleaseProgressThread();
					ReleaseTimer();
					
					if(mProgressType == SKBDefine.PROGRESS_SYNC && settings.getBandReg() == 0) {
						LogUtil.i("SKB", TAG_CLASS + "onActivityResult()");
						startSkbInitConnectReadyActivity();
		    		}
					
		    		finish();
				}
				break;
			default:
				break;
		}
	}

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void createDeviceScanCallback() {
    	// Stored in the scanner for later use. A hit counts only for the searching type, when the
    	// device name contains one of three case-sensitive substrings; unnamed devices are
    	// ignored.
    	mSkbScaner.mScanCallback = new ScanCallback() {  	
	    	@Override
	        public void onScanResult(int callbackType, ScanResult result) {
	    		LogUtil.i("SKB", TAG_CLASS + "callbackType : "+String.valueOf(callbackType));
	    		LogUtil.i("SKB", TAG_CLASS + "result : " + result.toString());	    		
	    		if(mProgressType == SKBDefine.PROGRESS_SEARCHING) {
	    			String name = result.getDevice().getName();
	    			if(name != null && (name.contains("SKB") || name.contains("VERNA") || name.contains("HBAND"))) {
						Find();
					}
	    		}
	    		
	    	}
	     
	    	@Override
	        public void onBatchScanResults(List<ScanResult> results) {
	    		for (ScanResult sr : results) {
	    			LogUtil.i("SKB", TAG_CLASS + "ScanResult - Results : " + sr.toString());
	    		}
	    	}
	     
		    @Override
		    public void onScanFailed(int errorCode) {
		    	LogUtil.e("SKB", TAG_CLASS + "Scan Failed->Error Code : " + errorCode);
		    }
		};	
    }
    
    private void createLeScanCallback() {
    	// The older callback hands the match to the UI thread, so Find runs there as in the API
    	// 21+ path.
    	mSkbScaner.mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
    	@Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        runOnUiThread(new Runnable() {
        	@Override
            public void run() {
        		if (mProgressType == SKBDefine.PROGRESS_SEARCHING) {
            		String name = device.getName();
            		LogUtil.i("SKB", TAG_CLASS + "LeScanCallback : "+name + " / " + rssi);
            		
            		if(name != null && (name.contains("SKB") || name.contains("VERNA") || name.contains("HBAND"))){	
    					Find();
    				}
            	}
            }
            });
            }
          };
    }
       
	private void Find() {
        LogUtil.i("SKB", TAG_CLASS + "FindOrConnect     " + mProgressType );
        
		try {
            // A matching band is acted on only from tick SEARCHWAIT_TIME_COUNT on, about 3 s after
            // the timer starts.
            // Earlier scan hits are ignored, and later hits from the same scan call Find() again.
            if(mTimerCount >= SKBDefine.SEARCHWAIT_TIME_COUNT) {
          		mIsStopProgress = true;
          		    // After the wait, the first hit stops progress, cancels the timer, stops the
          		    // scan and opens the band screen. Three 100 ms pauses hold the calling thread
          		    // for 300 ms.
          		    if(!mIsStartSkbBandActivity) {
          		    	mIsStartSkbBandActivity = true;
              			LogUtil.i("SKB", TAG_CLASS + "onLeScan() - Find and close");
              			
              			Thread.sleep(100);
              			ReleaseProgressThread();
              			Thread.sleep(100);
              			ReleaseTimer();
              			Thread.sleep(100);
              			
          				if(mSkbScaner.mIsScanning) {
          					mSkbScaner.stopScan();
          				}
        
              			startSkbBandActivity();
              			finish();
          		    }
            }
		    	
        } catch (InterruptedException e) {
            LogUtil.i("SKB", TAG_CLASS + "Find & connect" + e.toString());
        } catch (Exception e) {
            LogUtil.i("SKB", TAG_CLASS + "Find & connect" + e.toString());
        }
		
	}
	
	private void Connect() {
		try {
			// First stage: not yet connected and no attempt made, so it pairs and connects using
			// the stored device name. Later ticks skip this stage because mIsConnectstart stays
			// true until the next run.
			if(!mIsConnectstart && (null != mBleServiceMgr.getBleProtocolMgrService()) && !mBleServiceMgr.getBleProtocolMgrService().mConnected) {
				mIsConnectstart = true;
				mIsConnecting = true;

				LogUtil.i("SKB", TAG_CLASS + "- Find : " + settings.getSerialNum());
				mBleServiceMgr.getBleProtocolMgrService().pairDevice(settings.getDeviceName());
				mBleServiceMgr.getBleProtocolMgrService().connect(settings.getDeviceName());
			} else if(mIsConnecting && !mIsStartSkbMainActivity && (null != mBleServiceMgr.getBleProtocolMgrService()) && mBleServiceMgr.getBleProtocolMgrService().mConnected) {
	    		if(mSkbScaner.mIsScanning) {
	    			mSkbScaner.stopScan();
	    		}
	    	
	    		mIsConnecting = false;
	    		mIsStartSkbMainActivity = true;
				startSkbMainActivity();
			}
			
		} catch (Exception e) {
			LogUtil.i("SKB", TAG_CLASS + "onLeScan2() - Run()" + e.toString());
		}
	}

	private void LayoutReloadSearching() {
		ScreenConfig screenConfig = new ScreenConfig(this);

		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.searchingMainLayout);
		// The same status-bar amount is taken from the layout's weight sum and from the spacer's
		// weight, so only the spacer shrinks. This runs before the first layout pass, so the
		// changed params apply without a new layout request.
		mainLayout.setWeightSum(mainLayout.getWeightSum() - screenConfig.getStatusBarHeight());

		LinearLayout searchingEmpty = (LinearLayout) findViewById(R.id.searchingEmpty);
		LinearLayout.LayoutParams searchingEmptyParm = (LinearLayout.LayoutParams) searchingEmpty.getLayoutParams();
		searchingEmptyParm.weight = (searchingEmptyParm.weight - (float) screenConfig.getStatusBarHeight());
	}

	private void LayoutReloadConnecting() {
		ScreenConfig screenConfig = new ScreenConfig(this);

		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.connectingMainLayout);
		// The connecting layout gets the same adjustment as the searching layout.
		mainLayout.setWeightSum(mainLayout.getWeightSum() - screenConfig.getStatusBarHeight());

		LinearLayout connectingEmpty = (LinearLayout) findViewById(R.id.connectingEmpty);
		LinearLayout.LayoutParams connectingEmptyParm = (LinearLayout.LayoutParams) connectingEmpty.getLayoutParams();
		connectingEmptyParm.weight = (connectingEmptyParm.weight - (float) screenConfig.getStatusBarHeight());
	}

	private void setBLEDisconnect() {
		LogUtil.i("syncdbg", "setBLEDisconnect");
		if (null != mBleServiceMgr.getBleProtocolMgrService()) {
			// Teardown order: clear protocol state, refresh the device cache with the current
			// GATT, disconnect, mark not connected, then close. Clearing the start flag lets the
			// next run's ticks start the service again.
			mBleServiceMgr.getBleProtocolMgrService().clear();
			mBleServiceMgr.getBleProtocolMgrService().refreshDeviceCache(mBleServiceMgr.getBleProtocolMgrService().getBluetoothGatt());
			mBleServiceMgr.getBleProtocolMgrService().disconnect();
			mBleServiceMgr.getBleProtocolMgrService().mConnected = false;
			mBleServiceMgr.getBleProtocolMgrService().close();

			mBleServiceMgr.setStartService(false);
			stopService(new Intent(getApplicationContext(), SKBIntentStartService.class));
		}
	}
}
