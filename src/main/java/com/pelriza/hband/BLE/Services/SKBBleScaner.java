/*
 * Scans for BLE devices and manages bonding, using the adapter inherited from SKBBleService.
 * startScan prepares a low-latency scanner on API 21 and later. scanLeDevice then starts either
 * that scanner or the legacy adapter scan with the callback field the caller assigned, and posts a
 * stop 15 seconds later. stopScan and the release methods end or forget a scan, and mIsScanning
 * tracks the state. Pairing goes through createBond, either for a given address or, from the
 * pairing-request receiver, for the device saved in the settings database; clear removes that
 * saved device's bond.
 */
package com.pelriza.hband.BLE.Services;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;

import com.pelriza.hband.List.ListViewItem;
import com.pelriza.hband.Util.LogUtil;
import com.pelriza.hband.Util.SKBDefine;
import com.pelriza.hband.Util.SKBSettingsDatabase;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Tells lint the class may use API 21 scanner types; older devices are still served through the
 * runtime SDK_INT checks below.
 */
@TargetApi(21)
public class SKBBleScaner extends SKBBleService {
    private final static String TAG_CLASS = SKBBleScaner.class.getSimpleName() + "> ";

    /**
     * These three are built only in startScan on API 21 and later and stay null until then; the
     * start and stop paths check the scanner for null.
     */
    private BluetoothLeScanner mLEScanner;
    private ScanSettings mScanSettings;
    /**
     * Passed as an empty list to startScan, which makes the scanner report every advertising
     * device.
     */
    private List<ScanFilter> mScanFilters;

    /**
     * Public and null until the caller assigns them; scanLeDevice does nothing when the one for
     * the running API level is null.
     */
    public ScanCallback mScanCallback = null;
    public BluetoothAdapter.LeScanCallback mLeScanCallback = null;


    /**
     * The caller registers mPairingRequestReceiver with this filter; no registration happens in
     * this class.
     */
    public IntentFilter mParingFilter = new IntentFilter(SKBBleGattAttributes.SKB_PAIRING_REQUEST);

    public BroadcastReceiver mPairingRequestReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(SKBBleGattAttributes.SKB_PAIRING_REQUEST)) {
                // The saved setting's device name is passed to getRemoteDevice as an address, so
                // it must hold a MAC address, the same value clear compares against bonded
                // addresses.
                SKBSettingsDatabase.init(getApplicationContext());
                ListViewItem.ListTypeSetting btDevicelist = SKBSettingsDatabase.getAll();
                BluetoothDevice mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(btDevicelist.getDeviceName());
                Boolean isBonded;
                try {


                    // An already bonded device is only logged. Otherwise createBond returns true
                    // when bonding has begun, and the platform reports the outcome later.
                    if(mBluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED){
                            LogUtil.i("SKB",TAG_CLASS + "Pairing result : Paired");
                    }else{
                        // If the device is unpared before, then pair with device
                        isBonded = mBluetoothDevice.createBond();
                        if (isBonded) {
                            LogUtil.i("SKB", TAG_CLASS + "Pairing result : Pairing complete");
                        } else {
                            LogUtil.i("SKB", TAG_CLASS + "Pairing result : not Paired");
                        }
                    }
                }catch (Exception e){
                    // Any failure is printed and the broadcast is otherwise ignored.
                    e.printStackTrace();
                }
            }
        }
    };



    /**
     * Only drops the callback reference and clears the flag; it makes no scanner call.
     */
    public void releaseScanCallback() {
        if (mScanCallback != null)
            mScanCallback = null;
        mIsScanning = false;
    }

    public void releaseLeScanCallback() {
        if (mLeScanCallback != null)
            mLeScanCallback = null;
        mIsScanning = false;
    }


    /**
     * Does nothing while the adapter is missing or off. On API 21 and later the scanner and
     * settings are fetched again on each start.
     */
    public void startScan() {
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mLEScanner = mBluetoothAdapter.getBluetoothLeScanner();
                mScanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
                mScanFilters = new ArrayList<ScanFilter>();
            }
            scanLeDevice(true);
        }
    }

    public void stopScan() {
        LogUtil.i("hband_dev", "stopscan");
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled())
            scanLeDevice(false);
    }



    /**
     * Set from the enable argument once scanLeDevice passes its callback check, and cleared by the
     * timed stop and by both release methods.
     */
    public boolean mIsScanning = false;
    /**
     * A Handler built with no looper argument uses the looper of the thread that constructs this
     * object, so the timed stop runs on that thread.
     */
    private Handler mHandler = new Handler();

    private void scanLeDevice(final boolean enable) {

        LogUtil.i("hband_dev", "enable  " + enable);

        // A missing callback aborts both start and stop and leaves mIsScanning unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (mLeScanCallback == null) {
                LogUtil.i("hband_dev", "mLeScanCallback  null");
                return;
            }
        } else {
            if (mScanCallback == null) {
                LogUtil.i("hband_dev", "mScanCallback  null");
                return;
            }
        }

        if (enable) {
            // Stops scanning after a pre-defined scan period. A stop left over from an earlier
            // start is dropped first, so it cannot cut this scan short.
            mHandler.removeCallbacksAndMessages(null);
            // Fires 15000 ms after the start. It reads the callback fields when it runs, so a
            // callback released before then is not passed to any stop call.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsScanning = false;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        if (mLeScanCallback != null)
                            if (mBluetoothAdapter != null) {
                                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                            }
                    } else {
                        if (mScanCallback != null) {
                            if (mLEScanner != null)
                                mLEScanner.stopScan(mScanCallback);
                        }
                    }
                }
            }, 15000);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (mBluetoothAdapter != null) {
                    mBluetoothAdapter.startLeScan(mLeScanCallback);
                }
            } else {
                if (mLEScanner != null) {
                    mLEScanner.startScan(mScanFilters, mScanSettings, mScanCallback);
                }
            }

        } else {
            // On API 21+ mLEScanner is only assigned in startScan, so a stop before any start has
            // no scanner to stop.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // stopScan has already checked that the adapter is non-null and enabled before
                // this branch is reached.
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            } else if (mLEScanner != null) {
                mLEScanner.stopScan(mScanCallback);
            }
        }
        mIsScanning = enable;


    }

    /**
     * The context must be an Activity, because the dialogs cast it for requestPermissions. The
     * permission requests fire on dialog dismissal, with the location and incoming-call request
     * codes.
     */
    public void requestPermisionForBLE(final Context _context){
        //request location access

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Checked only on API 23 and later, where runtime permissions exist. Each missing
            // permission gets its own dialog, so both dialogs can appear together.
            if (_context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {

                 final AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                 final Activity activity = (Activity)_context;
                builder.setTitle("This app needs location access");
                builder.setMessage("Please grant location access so this app can detect beacons.");
                // The OK button has no listener and just dismisses; dismissal by any means,
                // including back, triggers the request.
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Both locations are asked in one request, because a second request made
                        // while the first is pending is refused. Its code is handled in
                        // requestPermissionsResult.
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, SKBDefine.PERMISSION_REQUEST_COARSE_LOCATION);
                    }
                });
                builder.show();
            }
            if(_context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                final Activity activity = (Activity)_context;
                builder.setTitle("This app needs incomingCall access");
                builder.setMessage("Please grant incomingCall access");
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, SKBDefine.PERMISSION_REQUEST_INCOMING_CALL);
                    }
                });
                builder.show();
            }
        }
    }
    public void requestPermissionsResult(final Context context, int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only this request code is handled; results for the incoming-call code and any other
            // fall through with no action.
            case SKBDefine.PERMISSION_REQUEST_COARSE_LOCATION: {
                // An interrupted permission request delivers an empty array, which counts as not
                // granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only index 0 is checked, which is the coarse permission listed first in the
                    // request; the fine-location result is not read.
                    LogUtil.i(TAG_CLASS, "coarse location permission granted");
                } else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Functionality limited");
                    builder.setMessage("Since location access has not been granted, this app will not be able to discover beacons when in the background.");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                    // The dialog only informs; its dismiss listener does nothing.
                    builder.show();
                }
                return;
            }
        }
    }

    /**
     * Returns false only for an enable-Bluetooth request cancelled by the user. Every other result
     * counts as success.
     */
    public boolean activityResult(int requestCode, int resultCode, Intent data){
        if (requestCode == SKBDefine.REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
            return false;
        }
        return true;
    }
    public Boolean pairDevice(BluetoothDevice _device){
        // A null device throws NullPointerException here, before any adapter check.
        return pairDevice(_device.getAddress());
    }

    public Boolean pairDevice(String address){
        // Stays false when the adapter is null, the device is already bonded, createBond refuses,
        // or an exception is caught; it becomes true only when createBond returns true.
        Boolean isBonded = false;
        if (mBluetoothAdapter != null) {
                BluetoothDevice mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(address);
                try {
                    if(mBluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED){
                        LogUtil.i("SKB",TAG_CLASS + "Pairing result : Paired");
                    }else{
                        // If the device is unpared before, then pair with device
                        isBonded = mBluetoothDevice.createBond();
                        if (isBonded) {
                            LogUtil.i("SKB", TAG_CLASS + "Pairing result : Pairing complete");
                        } else {
                            LogUtil.i("SKB", TAG_CLASS + "Pairing result : not Paired");
                        }
                    }
                }catch (Exception e){
                    // Failures are only logged, and the method returns the value isBonded held at
                    // that point.
                    LogUtil.i("SKB", TAG_CLASS + e.toString());
                }
        }
        return isBonded;
    }

    public void clear() {
        {
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            SKBSettingsDatabase.init(getApplicationContext());
            ListViewItem.ListTypeSetting listSetting = SKBSettingsDatabase.getAll();
            try {
                // removeBond is not part of BluetoothDevice's public API, so it is looked up
                // reflectively by name.
                Class btDeviceInstance = Class.forName(BluetoothDevice.class.getCanonicalName());
                Method removeDeviceBond = btDeviceInstance.getMethod("removeBond");
                String device = listSetting.getDeviceName();
                LogUtil.d("hband_dev", "currentMac " + device);
                boolean isClearBond = false;
                // Loop through paired devices
                for (BluetoothDevice bt : pairedDevices) {
                    // Compares each bonded device's address with the saved device name and removes
                    // only the first match; when nothing matches, only "Not Paired" is logged.
                    String paired = bt.getAddress();
                    if (paired.equals(device)) { // Check the device in the searched list.
                        removeDeviceBond.invoke(bt);
                        LogUtil.d("hband_dev", "Cleared Pairing");
                        isClearBond = true;
                        break;
                    }
                }
                if (isClearBond == false) {
                    LogUtil.i("hband_dev", "Not Paired");
                }


            } catch (Throwable th) {
                // Catching Throwable also covers reflection failures, such as a missing method or
                // an InvocationTargetException from removeBond; each is only logged.
                LogUtil.e("hband_dev", "Error pairing" + th);
            }
        }
    }
}
