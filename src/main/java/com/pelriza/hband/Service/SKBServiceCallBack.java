/*
 * Links the app's screens to a bound BLE protocol service and turns that service's broadcasts into
 * state changes and screen updates. A single shared instance hands out a ServiceConnection that
 * captures the service and starts an automatic connect to the saved device. It also hands out a
 * BroadcastReceiver that maps GATT actions to connection flags, main-screen refreshes, service
 * restarts and a disconnect dialog. Packets go from the receiver through availableDataOrNotifyData
 * to the service, and response packets also refresh the firmware version, today's step, distance
 * and calorie views, and the battery indicator. The context and service sit in static fields, so
 * initialize has to run before initDataBase and before binding. A few flags and default shared
 * preferences decide which path sends the incoming-call command and when one-shot refreshes and
 * dialogs fire.
 */
package com.pelriza.hband.Service;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriza.hband.BLE.Protocol.SKBProtocolDefine;
import com.pelriza.hband.BLE.SKBBleProtocolManagerService;
import com.pelriza.hband.BLE.Services.SKBBleGattAttributes;
import com.pelriza.hband.List.ListViewItem;
import com.pelriza.hband.R;
import com.pelriza.hband.SKBMainActivity;
import com.pelriza.hband.Util.ApplicationStateChecker;
import com.pelriza.hband.Util.CustomDialog;
import com.pelriza.hband.Util.CustomImageView;
import com.pelriza.hband.Util.LogUtil;
import com.pelriza.hband.Util.SKBDefine;
import com.pelriza.hband.Util.SKBSettingsDatabase;
import com.pelriza.hband.Util.SyncProgressActivity;
import com.pelriza.hband.Util.TodayStepsSurfaceView;

import java.util.List;

public class SKBServiceCallBack {
    /**
     * Prefix put in front of every log message this class writes.
     */
    private static final String TAG_CLASS = SKBServiceCallBack.class.getSimpleName() + "> ";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile SKBServiceCallBack mUniqueInstance = null;
    /**
     * Static, so one context is shared by every instance. initDataBase, onServiceConnected and the
     * status-133 restart path read it, and the constructor clears it.
     */
    private static Context mContext = null;
    /**
     * Set by onServiceConnected and cleared by onServiceDisconnected. While it is null the
     * receiver drops every broadcast and IsEnableBleService returns false.
     */
    private static SKBBleProtocolManagerService mBleProtocolMgrService = null;
    /**
     * Holds the battery-warning dialog that updateConnectionState last fetched from the main
     * activity.
     */
    private CustomDialog mDialog = null;
    /**
     * Settings snapshot loaded by initDataBase. onServiceConnected reads the device address from
     * it, and the notify path writes the firmware version and today's steps back into it.
     */
    private ListViewItem.ListTypeSetting mSettings = null;

    /**
     * -1 until the receiver handles its first GATT action, then 0 after a connected, disconnected
     * or services-discovered action and 1 after the status-133 action.
     */
    private int mGATTError = -1;
    /**
     * Cleared on disconnect. While it is true and no Handler send is in progress, a
     * services-discovered broadcast resends the incoming-call command.
     */
    private boolean mIsIncomingCallRun = false;
    /**
     * Set by the Handler when it sends, and cleared on disconnect. While it is true the
     * services-discovered path does not resend.
     */
    private boolean mIsSendingIncomingCall = false;
    /**
     * Set only when the services-discovered path sends the call command. Every broadcast handled
     * after the service binds clears it.
     */
    private boolean mIsSendingDiscoveredIncomingCall = false;
    private boolean mIsTimerSet = false;
    /**
     * Cleared when the status-133 path stops the start service, and set again only when that path
     * restarts it.
     */
    private boolean mIsStartService = false;


    /**
     * Resets the static fields. getInstance assigns the new object only after this returns, so the
     * new instance becomes the singleton but any context or service stored before is lost.
     */
    public SKBServiceCallBack() {
        // Constructing resets the shared static state
        mUniqueInstance = null;
        mContext = null;
        mBleProtocolMgrService = null;
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the check inside the lock stops two threads from both constructing one.
     */
    public static SKBServiceCallBack getInstance() {
        if (mUniqueInstance == null) {
            synchronized (SKBServiceCallBack.class) {
                if (mUniqueInstance == null) {
                    LogUtil.i(TAG_CLASS, "new SKBServiceCallBack");
                    mUniqueInstance = new SKBServiceCallBack();
                }
            }
        }
        return mUniqueInstance;
    }

    //
    // Initialize ServiceCallBack
    //
    public void initialize(Context context) {
        LogUtil.i("SKB", TAG_CLASS + "initialize ServiceCallBack");

        // Stored statically. Later code uses this context, not its own argument, for the database,
        // the BLE init calls and starting or stopping the service.
        mContext = context;
    }

    public void initDataBase(Context context) {
        LogUtil.i("SKB", TAG_CLASS + "initialize ServiceCallBack");
        // Uses the stored mContext, not the argument, so initialize must already have run.
        SKBSettingsDatabase.init(mContext);
        // Loads the settings snapshot that onServiceConnected reads when it picks the device
        // address to connect to.
        mSettings = SKBSettingsDatabase.getAll();
    }

    /**
     * The receiver also writes this value directly with 0 or 1, so a value set here lasts only
     * until the next GATT action.
     */
    public void setGattErrorStatus(int status) {
        mGATTError = status;
    }

    public int getGattErrorStatus() {
        return mGATTError;
    }

    /**
     * Marks an incoming call as active. The disconnected action clears it.
     */
    public void setIncomingCallRun(boolean incomingcallRun) {
        mIsIncomingCallRun = incomingcallRun;
    }

    public boolean getIncomingCallRun() {
        return mIsIncomingCallRun;
    }

    /**
     * The Handler sets this to true before it sends the call command, and the disconnected action
     * clears it.
     */
    public void setSendingIncomingCall(boolean sendingIncomingCall) {
        mIsSendingIncomingCall = sendingIncomingCall;
    }

    public boolean getSendingIncomingCall() {
        return mIsSendingIncomingCall;
    }

    /**
     * The receiver clears this at the start of every broadcast it handles, so the value it holds
     * covers only the time since the last broadcast.
     */
    public void setSendingDiscoverdIncomingCall(boolean sendingDiscoveredIncomingCall) {
        mIsSendingDiscoveredIncomingCall = sendingDiscoveredIncomingCall;
    }

    public boolean getSendingDiscoverdIncomingCall() {
        return mIsSendingDiscoveredIncomingCall;
    }

    /**
     * Only the status-133 path sets this to false, and that path sets it back to true when it
     * restarts the start service.
     */
    public void setStartService(boolean  startservice) {
        mIsStartService = startservice;
    }

    public boolean getStartService() {
        return mIsStartService;
    }



    //
    // Code to manage Service lifecycle.
    //
    public ServiceConnection getServiceConnection() {
        // Returns the same final object on every call, so binding and unbinding can use one
        // connection instance.
        return mServiceConnection;
    }

    /**
     * Receives the bound protocol service, prepares it, loads the saved device address and
     * connects when there is an address and no connection yet.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            LogUtil.i("SKB", TAG_CLASS + "onServiceConnected");
            // The cast works only when the binder is the service's in-process LocalBinder.
            mBleProtocolMgrService = ((SKBBleProtocolManagerService.LocalBinder) service).getService();
            if (mBleProtocolMgrService != null) {
                // BLE Protocol Manager initialization
                mBleProtocolMgrService.initBluetoothLE(mContext);
                // Runs after the BLE init call and before the address is set or connect is called.
                mBleProtocolMgrService.initProtocoVariable(mContext);

                if (mSettings != null)
                {
                    // The value stored as the device name is used as the address passed to
                    // connect.
                    mBleProtocolMgrService.mBleDeviceAddress = mSettings.getDeviceName();
                    LogUtil.i("SKB", TAG_CLASS + " - device Address.length : " + mBleProtocolMgrService.mBleDeviceAddress.length());
                    LogUtil.i("SKB", TAG_CLASS + " - device Address : " + mBleProtocolMgrService.mBleDeviceAddress);
                }

                // Automatically connects to the device upon successful start-up initialization.
                LogUtil.i("SKB", TAG_CLASS + " - mBleProtocolMgrService.mConnected  ==>  " + mBleProtocolMgrService.mConnected);
                LogUtil.i("SKB", TAG_CLASS + " - mBleProtocolMgrService.mBleDeviceAddress.length() ==>  " + mBleProtocolMgrService.mBleDeviceAddress.length());
                // Connects only when not already connected and an address is saved. With an empty
                // address no connect is attempted and the else branch logs.
                if (!mBleProtocolMgrService.mConnected && mBleProtocolMgrService.mBleDeviceAddress.length() != 0) {
                    boolean bResult = mBleProtocolMgrService.connect(mBleProtocolMgrService.mBleDeviceAddress);
                    LogUtil.i("SKB", TAG_CLASS + " - Connect request result : " + bResult);
                } else {
                    LogUtil.i("SKB", TAG_CLASS + " - Current connected");
                }
            } else {
                LogUtil.i("SKB", TAG_CLASS + " - LocalBinder) service) getService() is NULL");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogUtil.i("SKB", TAG_CLASS + "onServiceDisconnected");
            // Clearing the service makes the receiver ignore broadcasts until the next bind.
            mBleProtocolMgrService = null;
        }
    };

    //
    // Code to manage onReceive lifecycle.
    //
    public BroadcastReceiver getGattUpdateReceiver() {
        return mGattUpdateReceiver;
    }

    /**
     * Dispatches on the intent action. Each branch updates the connection flag and mGATTError and,
     * where needed, the screen, the start service or the disconnect dialog.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action;
            LogUtil.i("SKB", TAG_CLASS + "onReceive() intent : " + intent);
            // Broadcasts that arrive before the bind, or after the connection is lost, are
            // dropped.
            if (mBleProtocolMgrService == null) {
                LogUtil.i("SKB", TAG_CLASS + " - service is null ");
                return;
            }

            action = intent.getAction();
            LogUtil.i("SKB", TAG_CLASS + " - action : " + action);
            // Cleared before any action is examined. The services-discovered branch below may set
            // it again for the Handler to see.
            setSendingDiscoverdIncomingCall(false);

            if (SKBBleGattAttributes.ACTION_GATT_CONNECTED.equals(action)) {
                mGATTError = 0;
            } else if (SKBBleGattAttributes.ACTION_GATT_DISCONNECTED.equals(action)) {
                // The flag is cleared first because updateConnectionState and
                // setBleDisconncetDialog both depend on it being false.
                mBleProtocolMgrService.mConnected = false;
                // Both call flags are reset, so a later services-discovered broadcast will not
                // resend a call command.
                setSendingIncomingCall(false);
                setIncomingCallRun(false);
                LogUtil.i("SSOOKI", "SKBProtocolDefine.ACTION_GATT_DISCONNECTED");
                // Charge and power are passed as 0 because the disconnected branch of
                // updateConnectionState does not use them.
                updateConnectionState(context, mBleProtocolMgrService.mConnected, (byte) 0, (byte) 0);

                mGATTError = 0;

                // The dialog is shown only when the main activity exists and the app is not in
                // background mode.
                if (SKBMainActivity.mContext != null && !ApplicationStateChecker.getBackGroundMode())
                {
                    setBleDisconncetDialog(context);
                }

            } else if (SKBBleGattAttributes.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                LogUtil.i("ssooki", "SKBBleGattAttributes.ACTION_GATT_SERVICES_DISCOVERED");
                // Notifications are enabled before the link is marked connected.
                mBleProtocolMgrService.setCharacteristicNotification(true);
                mBleProtocolMgrService.mConnected = true;

                // A call that is active while the Handler has not sent the command gets the call
                // command resent once services are discovered.
                if (getIncomingCallRun() && !getSendingIncomingCall()) {
                    setSendingDiscoverdIncomingCall(true);
                    LogUtil.i(TAG_CLASS, "Discovered incoming call");
                    mBleProtocolMgrService.cmdAction_INCOMING_CALL();
                }

                LogUtil.i("SKB", TAG_CLASS + "ACTION_GATT_SERVICES_DISCOVERED");

                mGATTError = 0;
            }
            else if (SKBBleGattAttributes.ACTION_GATT_STATUS_133.equals(action)) {
                LogUtil.i("SSOOKI", "SKBProtocolDefine.ACTION_GATT_STATUS_133");
                // 1 marks that this action was the last one handled, until the next GATT action
                // resets the value to 0.
                mGATTError = 1;

                mBleProtocolMgrService.mConnected = false;
                updateConnectionState(context, mBleProtocolMgrService.mConnected, (byte) 0, (byte) 0);

                // Teardown order: clear, then refresh the cache using the current GATT object,
                // then disconnect, then close. The cache refresh runs before close.
                mBleProtocolMgrService.clear();
                mBleProtocolMgrService.refreshDeviceCache(mBleProtocolMgrService.getBluetoothGatt());
                mBleProtocolMgrService.disconnect();
                mBleProtocolMgrService.mConnected = false;
                mBleProtocolMgrService.close();

                setStartService(false);

                // Stops the start service unconditionally. The block below may start it again.
                mContext.stopService(new Intent(mContext, SKBIntentStartService.class));

                // The restart happens only while the sync activity exists, the main activity does
                // not, and the protocol service still appears among the running services.
                if (SyncProgressActivity.mSyncActivity != null && SKBMainActivity.mContext == null && IsServiceRunning(mContext)) {
                    try {
                        // Pauses the thread running onReceive for 500 ms between stopping and
                        // restarting the start service.
                        Thread.sleep(500);
                        setStartService(true);

                        mContext.startService(new Intent(mContext, SKBIntentStartService.class));
                    } catch (InterruptedException e) {
                        LogUtil.w("SKB", TAG_CLASS + e.toString());
                    }
                }

                // Same condition as the disconnected branch: the dialog appears only when the main
                // activity is present and in the foreground.
                if (SKBMainActivity.mContext != null && !ApplicationStateChecker.getBackGroundMode())
                {
                    setBleDisconncetDialog(context);
                }
            } else if (SKBBleGattAttributes.ACTION_DATA_AVAILABLE.equals(action)) {
                // When the extra is missing, the code defaults to 0x09, which
                // availableDataOrNotifyData routes to the plain data path, since only a response
                // counts as notify data.
                availableDataOrNotifyData(context, intent.getIntExtra(SKBBleGattAttributes.EXTRA_CODE1, 0x09),
                                                   intent.getByteArrayExtra(SKBBleGattAttributes.EXTRA_DATA));
            } else if (SKBBleGattAttributes.ACTION_NOTIFYDATA_AVAILABLE.equals(action)) {
                // The notify action goes through the same router, so the packet type in the code
                // extra picks the path, not which of the two actions arrived.
                availableDataOrNotifyData(context, intent.getIntExtra(SKBBleGattAttributes.EXTRA_CODE1, 0x09),
                                                   intent.getByteArrayExtra(SKBBleGattAttributes.EXTRA_DATA));
            }
        }
    };

    /**
     * Scans the running services, with no cap on the count, for one whose class name matches the
     * protocol service, and stops at the first match.
     */
    public boolean IsServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (SKBBleProtocolManagerService.class.getName().equals(service.service.getClassName())) {
                LogUtil.i("SKB", TAG_CLASS + "SKBBluetoothLeService run");
                return true;
            }
        }
        LogUtil.i("SKB", TAG_CLASS + "SKBBluetoothLeService not run");
        return false;
    }

    /**
     * Reads the top activity of the most recent task and compares its class name to the main
     * activity's, ignoring case.
     */
    public boolean IsTopMainActivity(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(1);
        ComponentName componentName = info.get(0).topActivity;
        String activityName = componentName.getClassName();

        LogUtil.i("ssooki", "activityName==>"+activityName);
        if (activityName.equalsIgnoreCase("com.pelriza.hband.SKBMainActivity")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The bound protocol service; null before it binds and after its connection is lost.
     */
    public SKBBleProtocolManagerService getBleProtocolMgrService() {
        // Callers must check for null before using it.
        return mBleProtocolMgrService;
    }

    /**
     * True only when the service is bound and its connected flag is set. A bound service that has
     * not connected yet returns false.
     */
    public boolean IsEnableBleService()
    {
        if (mBleProtocolMgrService != null && mBleProtocolMgrService.mConnected)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns the Gatt update intent filter
     */
    public IntentFilter makeGattUpdateIntentFilter() {
        // Lists the same six actions the receiver handles. Any action added to the receiver must
        // also be added here, or the receiver will not get it.
        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(SKBBleGattAttributes.ACTION_GATT_CONNECTED);
        intentFilter.addAction(SKBBleGattAttributes.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(SKBBleGattAttributes.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(SKBBleGattAttributes.ACTION_GATT_STATUS_133);
        intentFilter.addAction(SKBBleGattAttributes.ACTION_DATA_AVAILABLE);
        intentFilter.addAction(SKBBleGattAttributes.ACTION_NOTIFYDATA_AVAILABLE);

        return intentFilter;
    }


    @SuppressWarnings("deprecation")
    public void updateConnectionState(Context context, final boolean isConnected, final byte stateCharge, final byte statePower) {
        if (SKBMainActivity.mContext == null) {
            LogUtil.i("SKB", TAG_CLASS + "updateConnectionState : MainActivity Null");
        } else {
            LogUtil.i("SKB", TAG_CLASS + "updateConnectionState In");

            ((Activity) SKBMainActivity.mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("SKB", TAG_CLASS + "updateConnectionState");
                    LogUtil.i("SKB", TAG_CLASS + " - isConnected : " + isConnected);
                    LogUtil.i("SKB", TAG_CLASS + " - stateCharge : " + stateCharge);

                    // The views are looked up on each run, so the method follows whatever layout
                    // the main activity currently shows.
                    CustomImageView mBatteryImageView = (CustomImageView) ((Activity) SKBMainActivity.mContext).findViewById(R.id.batteryImg);
                    TextView mBatteryValue = (TextView) ((Activity) SKBMainActivity.mContext).findViewById(R.id.batteryValue);
                    ImageView mConnectImageView = (ImageView) ((Activity) SKBMainActivity.mContext).findViewById(R.id.connectImg);
                    TextView mBTConnectValue = (TextView) ((Activity) SKBMainActivity.mContext).findViewById(R.id.btConnect);
                    if (mBTConnectValue == null) {
                        LogUtil.i("ssoooki", "btconnectvalue NULL");
                    }
                    // On a connection, the charge state decides between the charging icon and the
                    // percentage display.
                    if (isConnected) {
                        mConnectImageView.setImageResource(R.drawable.main_bt_conn);
                        if (mBTConnectValue != null) {
                            mBTConnectValue.setText(SKBMainActivity.mContext.getString(R.string.BTConnect));
                        }

                        // Charge steps 1 and 2 show the charging icon and hide the remaining-level
                        // overlay. Any other state shows the percentage.
                        if (stateCharge == SKBProtocolDefine.CHARGE_STATE_STEP1 || stateCharge == SKBProtocolDefine.CHARGE_STATE_STEP2) {
                            mBatteryImageView.setImageResource(R.drawable.main_batt_charging);
                            mBatteryImageView.IsShowBetteryRemanin = false;
                            mBatteryImageView.invalidate();
                            if (mBatteryValue != null) {
                                mBatteryValue.setText(" ");
                            }
                        } else {
                            // Read as a signed byte. Values from 0 to BatteryMaxValue are
                            // displayed, and a negative value falls to the disconnected branch
                            // below.
                            byte byPercentvalue = mBleProtocolMgrService.getBetteryRemanin_Percentvalue();
                            LogUtil.i("SKB", TAG_CLASS + " - BetteryRemanin Percentvalue : " + byPercentvalue);
                            LogUtil.i("ssooki", " - BetteryRemanin Percentvalue : " + byPercentvalue);

                            // Icon bands: 0 to 25 shows level 1, 26 to 50 level 2, 51 to 75 level
                            // 3, 76 to 97 level 4, and above 97 level 5. For example, 60 shows
                            // level 3.
                            if (byPercentvalue >= 0 && byPercentvalue <= SKBDefine.BatteryMaxValue) {
                                if (byPercentvalue == 0) {
                                    mBatteryImageView.setImageResource(R.drawable.main_batt_lv1);
                                } else if (25 >= byPercentvalue && byPercentvalue > 0) {
                                    mBatteryImageView.setImageResource(R.drawable.main_batt_lv1);
                                } else if (50 >= byPercentvalue && 25 < byPercentvalue) {
                                    mBatteryImageView.setImageResource(R.drawable.main_batt_lv2);
                                } else if (75 >= byPercentvalue && 50 < byPercentvalue) {
                                    mBatteryImageView.setImageResource(R.drawable.main_batt_lv3);
                                } else if (97 >= byPercentvalue && 75 < byPercentvalue) {
                                    mBatteryImageView.setImageResource(R.drawable.main_batt_lv4);
                                } else if (SKBDefine.BatteryMaxValue >= byPercentvalue && 97 < byPercentvalue) {
                                    mBatteryImageView.setImageResource(R.drawable.main_batt_lv5);
                                } else if (byPercentvalue > SKBDefine.BatteryMaxValue) {
                                    mBatteryImageView.setImageResource(R.drawable.main_batt_lv5);
                                } else {
                                    mBatteryImageView.setImageResource(R.drawable.main_batt_disconn);
                                }

                                // A reading of 0 is shown as "  1%" and set to 1 locally, so the
                                // low-battery block below still runs for it.
                                if (byPercentvalue == 0) {
                                    // %3d pads to three characters, so 42 shows as " 42%" and 5 as
                                    // "  5%".
                                    mBatteryValue.setText(String.format("%3d%%", 1));
                                    byPercentvalue = 1;
                                } else if (byPercentvalue > SKBDefine.BatteryMaxValue) {
                                    mBatteryValue.setText(String.format("%3d%%", SKBDefine.BatteryMaxValue));
                                } else if (byPercentvalue > 0) {
                                    // The service is read again here instead of using the local
                                    // copy. Both hold the same value on this branch.
                                    mBatteryValue.setText(String.format("%3d%%", mBleProtocolMgrService.getBetteryRemanin_Percentvalue()));
                                } else {
                                    mBatteryValue.setText(" ");
                                }
                                mBatteryImageView.IsShowBetteryRemanin = true;
                                mBatteryImageView.invalidate();

                                // A low reading of 1 to 25, including a 0 promoted to 1, refreshes
                                // the distance and calorie text and may show the battery warning.
                                if (25 >= byPercentvalue && byPercentvalue > 0) {
                                    // %,.2f adds locale grouping and two decimals, so 1234.5
                                    // formats as "1,234.50" followed by a space and the unit.
                                    String sDist = String.format("%,.2f %s", mBleProtocolMgrService.getTodayDistance(), SKBMainActivity.mContext.getString(R.string.unit_km));
                                    // toLowerCase applies to the whole string, including the unit.
                                    String sCal = String.format("%,.2f %s", mBleProtocolMgrService.getTodayCalorie(), SKBMainActivity.mContext.getString(R.string.unit_kcal)).toLowerCase();


                                    TextView tvDist = (TextView) ((Activity) SKBMainActivity.mContext).findViewById(R.id.distanceValue);
                                    if (tvDist != null) {
                                        tvDist.setText("");
                                        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(sDist);
                                        // The large font covers only the number. With "1,234.50"
                                        // and a 2-character unit the string is 11 long, so the
                                        // span ends at 11 - 2 - 1 = 8 and stops before the space.
                                        ssBuilder.setSpan(new AbsoluteSizeSpan(SKBDefine.MAIN_VALUE_FONT, true), 0,  ( sDist.length() - SKBMainActivity.mContext.getString(R.string.unit_km).length() - 1 ), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        tvDist.append(ssBuilder);
                                        tvDist.invalidate();
                                    }

                                    TextView tvCal = (TextView) ((Activity) SKBMainActivity.mContext).findViewById(R.id.calorieValue);
                                    if (tvCal != null) {
                                        tvCal.setText("");
                                        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(sCal);
                                        ssBuilder.setSpan(new AbsoluteSizeSpan(SKBDefine.MAIN_VALUE_FONT, true), 0, ( sCal.length() - SKBMainActivity.mContext.getString(R.string.unit_kcal).length() - 1 ), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        tvCal.append(ssBuilder);
                                        tvCal.invalidate();
                                    }

                                    // The flag is cleared before the dialog shows, so the warning
                                    // appears once until the flag is set to true again.
                                    if ( SKBMainActivity.battery_warning )
                                    {
                                        SKBMainActivity.battery_warning = false;
                                        mDialog = SKBMainActivity.getBatteryCustomDialog();
                                        if (mDialog != null) {
                                            mDialog.show();
                                        }
                                    }
                                }

                            } else {
                                // A negative reading shows the disconnected battery icon and
                                // stores -1 as the remaining level.
                                if (mBatteryValue != null) {
                                    mBatteryValue.setText(" ");
                                }
                                mBatteryImageView.setImageResource(R.drawable.main_batt_disconn);
                                mBleProtocolMgrService.setBetteryRemanin_Percentvalue((byte) -1);
                                mBatteryImageView.IsShowBetteryRemanin = false;
                                mBatteryImageView.invalidate();
                            }
                        }
                    } else {
                        // When disconnected, the BT text and icon change to the disconnected state
                        // and the stored battery level is reset to -1.
                        if (mBTConnectValue != null) {
                            mBTConnectValue.setText(SKBMainActivity.mContext.getString(R.string.BTDisConnect));
                        }
                        if (mBatteryValue != null) {
                            mBatteryValue.setText(" ");
                        }
                        mConnectImageView.setImageResource(R.drawable.main_bt_disconn);

                        mBatteryImageView.setImageResource(R.drawable.main_batt_disconn);
                        mBleProtocolMgrService.setBetteryRemanin_Percentvalue((byte) -1);
                        mBatteryImageView.IsShowBetteryRemanin = false;
                        mBatteryImageView.invalidate();
                    }

                }
            });
        }
    }

    public void availableDataOrNotifyData(Context context, final int type, final byte[] data) {
        // Null or empty payloads are ignored. A response is notify data, which also refreshes the
        // UI, and every other type goes only to the service.
        if (data != null && data.length > 0) {
            switch (type) {
                case SKBProtocolDefine.PACKET_RESPONSE:
                    // The service gets the packet before the UI pass, which reads values back
                    // through the service's getters.
                    mBleProtocolMgrService.availableNotifyData(data);
                    availableNotifyData(context, data);
                    break;
                default:
                    // Every type other than a response goes only to the service, and the screen is
                    // not touched.
                    mBleProtocolMgrService.availableData(data);
                    break;
            }
        }
    }


    ////////////////////////////////////
    //** Function area
    ////////////////////////////////////
    private void availableNotifyData(Context context, byte[] data) {
        // Indexes data[1] in every case, so those packet types need a payload of at least two
        // bytes.
        switch (data[0]) {
            // A firmware-version response is written to the settings database and also copied into
            // the in-memory snapshot, so the two agree.
            case SKBProtocolDefine.PACKET_TYPE1_SETUP:
                if (SKBProtocolDefine.RESPONSE_FIRMWARE_VERSION == data[1]) {
                    SKBSettingsDatabase.init(context);
                    SKBSettingsDatabase.updateFirmwareVersion(mBleProtocolMgrService.getFirmwareVersion());
                    mSettings.setFirmVersion(mBleProtocolMgrService.getFirmwareVersion());
                }
                break;

            case SKBProtocolDefine.PACKET_TYPE1_STEP:
                if (SKBProtocolDefine.RESPONSE_STEP_TODAY == data[1]) {
                    // The Flicking preference is a one-shot gate. It is turned off before the
                    // refresh, so only the first today-steps response after it is set updates the
                    // screen.
                    if (getFlickingUpdatePreferences(context)) {
                        saveFlickingUpdatePreferences(context, false);
                        String sDist = String.format("%,.2f %s", mBleProtocolMgrService.getTodayDistance(), context.getString(R.string.unit_km));
                        String sCal = String.format("%,.2f %s", mBleProtocolMgrService.getTodayCalorie(), context.getString(R.string.unit_kcal)).toLowerCase();

                        // The distance and calorie strings are built before this check, but they
                        // are used only when the main activity exists.
                        if (SKBMainActivity.mContext != null) {
                            TodayStepsSurfaceView mTodayStepSV = (TodayStepsSurfaceView)((Activity)SKBMainActivity.mContext).findViewById(R.id.TodayStepsSV);

                            // Assumes the steps view exists in the current layout. Unlike the text
                            // views, it is not null-checked.
                            mTodayStepSV.updateProgressbar(mBleProtocolMgrService.getTodaySteps(), false);

                            if (SKBMainActivity.mContext != null) {
                                TextView tvDist = (TextView) ((Activity) SKBMainActivity.mContext).findViewById(R.id.distanceValue);
                                if (tvDist != null) {
                                    tvDist.setText("");
                                    SpannableStringBuilder ssBuilder = new SpannableStringBuilder(sDist);
                                    ssBuilder.setSpan(new AbsoluteSizeSpan(SKBDefine.MAIN_VALUE_FONT, true), 0, (sDist.length() - context.getString(R.string.unit_km).length() - 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    tvDist.append(ssBuilder);
                                    tvDist.invalidate();
                                }

                                TextView tvCal = (TextView) ((Activity) SKBMainActivity.mContext).findViewById(R.id.calorieValue);
                                if (tvCal != null) {
                                    tvCal.setText("");
                                    SpannableStringBuilder ssBuilder = new SpannableStringBuilder(sCal);
                                    ssBuilder.setSpan(new AbsoluteSizeSpan(SKBDefine.MAIN_VALUE_FONT, true), 0, (sCal.length() - context.getString(R.string.unit_kcal).length() - 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    tvCal.append(ssBuilder);
                                    tvCal.invalidate();
                                }

                                // Stores today's steps in the snapshot, but only on this
                                // screen-refresh path.
                                mSettings.setTodayStepsValue(mBleProtocolMgrService.getTodaySteps());

                                // The progress animation starts at most once for each time the
                                // surface view flag is raised, because the flag is cleared before
                                // starting.
                                if (mTodayStepSV.getSurfaceView()) {
                                    mTodayStepSV.setSurfaceView(false);
                                    LogUtil.i("ssooki", "mSetpsProgressbar.mProgressAnimator.start() availableNotifyData");
                                    mTodayStepSV.setProgressBarStart();
                                }
                            }
                        }
                    }
                }
                break;

            case SKBProtocolDefine.PACKET_TYPE1_BATTERY:
                LogUtil.i("ssooki", "SKBProtocolDefine.PACKET_TYPE1_BATTERY");
                LogUtil.i("ssooki", "data[1]" + data[1]);
                LogUtil.i("ssooki", "mBleProtocolMgrService.getBetteryPowerStage()" + mBleProtocolMgrService.getBetteryPowerStage());
                LogUtil.i("ssooki", "mBleProtocolMgrService.getBetteryChargeState()" + mBleProtocolMgrService.getBetteryChargeState());


                // When the connection flag is false, the battery packet only redraws the
                // disconnected state.
                if (mBleProtocolMgrService.mConnected) {
                    if (SKBProtocolDefine.RESPONSE_CHARGE_NOTIFY == data[1]) {
                        // With a charge notify and charge state 3, the remaining level is requested and
                        // the display is left unchanged. The break exits the whole switch case, so
                        // the screen is updated when a later packet arrives.
                        if (mBleProtocolMgrService.getBetteryChargeState() == SKBProtocolDefine.CHARGE_STATE_STEP3) {
                            // Request the remaining level instead of refreshing the display
                            mBleProtocolMgrService.cmdBattery_REMAIN();
                            break;
                        }
                    } else {
                        // Any battery response other than a charge notify sets the service's
                        // battery-notify flag before the refresh.
                        mBleProtocolMgrService.mBatteryNoti = true;
                    }
                    // Passes the service's current charge state and power stage to
                    // updateConnectionState.
                    updateConnectionState(context, true, mBleProtocolMgrService.getBetteryChargeState(), mBleProtocolMgrService.getBetteryPowerStage());
                } else {
                    updateConnectionState(context, false, (byte) 0, (byte) 0);
                }
                break;

            default:
                break;
        }
    }


    ////////////////////////////////////
    //** Preference save area
    ////////////////////////////////////
    public void savePreferences(Context context, boolean connect) {
        // Stores the Connect flag in the default preferences. commit writes synchronously before
        // returning.
        LogUtil.i("ssooki", "save Prefernces ==>" + connect);
        SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean("Connect", connect);
        editor.commit();
    }

    public boolean getPreferences(Context context) {
        LogUtil.i("ssooki", "getPreferences");
        SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false when the key has never been saved.
        return mPref.getBoolean("Connect", false);
    }

    public void saveStartUpdatePreferences(Context context, boolean startupdate) {
        SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean("StartUpdate", startupdate);
        editor.commit();
    }

    /**
     * Any exception while reading is swallowed, and the method then returns false.
     */
    public boolean getStartUpdatePreferences(Context context) {
        boolean startup = false;

        try {
            SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(context);
            startup = mPref.getBoolean("StartUpdate", false);
        } catch (Exception e) {
        }

        return startup;
    }

    public boolean getFlickingUpdatePreferences(Context context) {
        SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(context);

        // Defaults to false, so the step refresh does not run until something saves true.
        return mPref.getBoolean("Flicking", false);
    }

    /**
     * Despite its parameter name, this writes the Flicking key, not StartUpdate.
     */
    public void saveFlickingUpdatePreferences(Context context, boolean startupdate) {
        SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean("Flicking", startupdate);
        editor.commit();
    }

    public void setBleDisconncetDialog(Context context)
    {
        // The dialog opens only when the service is bound, the saved Connect flag is true, and the
        // link is down.
        if (mBleProtocolMgrService != null && getPreferences(context) == true && mBleProtocolMgrService.mConnected == false) {
            Intent i = new Intent();
            // The flag is cleared before the activity starts, so one saved connection produces at
            // most one dialog.
            savePreferences(context, false);
            i.setClassName(context, "com.pelriza.hband.Util.BLEDisconnectDialog");
            // NEW_TASK lets the activity start from a context that may not be an activity, such as
            // the receiver's.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    public void sendIncomigData(int onoff, int notiDelay) {
        LogUtil.w("ssooki", "onoff==>" + onoff + "notidelay==>" + notiDelay);
        if (mBleProtocolMgrService != null) {
            // onoff 0 sends the off command. Otherwise, delays 3 to 10 are sent with the on
            // command, and any other delay sends nothing.
            if (onoff == 0) {
                // The off command is sent with a delay byte of 1.
                mBleProtocolMgrService.cmdAction_IncomingCallDelay(SKBProtocolDefine.INCOMINGCALL_OFF, (byte) 1);

            } else {
                // Each SKBDefine delay constant is mapped to the matching protocol delay constant.
                // With no default branch, any other delay sends no command.
                switch (notiDelay) {
                    case SKBDefine.INCOMING_DELAY_3SEC:
                        mBleProtocolMgrService.cmdAction_IncomingCallDelay(SKBProtocolDefine.INCOMINGCALL_ON, SKBProtocolDefine.INCOMINGCALL_DELAYTIME_3SEC);
                        break;

                    case SKBDefine.INCOMING_DELAY_4SEC:
                        mBleProtocolMgrService.cmdAction_IncomingCallDelay(SKBProtocolDefine.INCOMINGCALL_ON, SKBProtocolDefine.INCOMINGCALL_DELAYTIME_4SEC);
                        break;

                    case SKBDefine.INCOMING_DELAY_5SEC:
                        mBleProtocolMgrService.cmdAction_IncomingCallDelay(SKBProtocolDefine.INCOMINGCALL_ON, SKBProtocolDefine.INCOMINGCALL_DELAYTIME_5SEC);
                        break;

                    case SKBDefine.INCOMING_DELAY_6SEC:
                        mBleProtocolMgrService.cmdAction_IncomingCallDelay(SKBProtocolDefine.INCOMINGCALL_ON, SKBProtocolDefine.INCOMINGCALL_DELAYTIME_6SEC);
                        break;

                    case SKBDefine.INCOMING_DELAY_7SEC:
                        mBleProtocolMgrService.cmdAction_IncomingCallDelay(SKBProtocolDefine.INCOMINGCALL_ON, SKBProtocolDefine.INCOMINGCALL_DELAYTIME_7SEC);
                        break;

                    case SKBDefine.INCOMING_DELAY_8SEC:
                        mBleProtocolMgrService.cmdAction_IncomingCallDelay(SKBProtocolDefine.INCOMINGCALL_ON, SKBProtocolDefine.INCOMINGCALL_DELAYTIME_8SEC);
                        break;

                    case SKBDefine.INCOMING_DELAY_9SEC:
                        mBleProtocolMgrService.cmdAction_IncomingCallDelay(SKBProtocolDefine.INCOMINGCALL_ON, SKBProtocolDefine.INCOMINGCALL_DELAYTIME_9SEC);
                        break;

                    case SKBDefine.INCOMING_DELAY_10SEC:
                        mBleProtocolMgrService.cmdAction_IncomingCallDelay(SKBProtocolDefine.INCOMINGCALL_ON, SKBProtocolDefine.INCOMINGCALL_DELAYTIME_10SEC);
                        break;

                }

            }
        }

    }

    /**
     * Made without a Looper argument, so it uses the looper of the thread that built this
     * instance. The message content is ignored.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            if (mBleProtocolMgrService != null) {
                if (mBleProtocolMgrService.mConnected) {
                    // The flag is set even when the send below is skipped, so the
                    // services-discovered path will not resend while it stays true.
                    setSendingIncomingCall(true);
                    // Skips sending when the services-discovered path already sent the call
                    // command and no other broadcast has arrived since.
                    if (!getSendingDiscoverdIncomingCall()) {
                        LogUtil.i(TAG_CLASS, "Receiver incoming call");
                        mBleProtocolMgrService.cmdAction_INCOMING_CALL();
                    }
                }
            }
        }
    };
}
