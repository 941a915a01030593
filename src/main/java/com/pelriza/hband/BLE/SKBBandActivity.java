/*
 * Scans for Bluetooth LE bands, lists the ones whose advertised name contains one of three
 * band-name constants, and when a row is tapped, stores that device and hands off to a progress
 * screen. onCreate builds the scanner and installs a scan callback chosen by platform level.
 * onResume empties the list and starts scanning, and onPause stops scanning and empties it again.
 * Both callbacks feed LeDeviceListAdapter through addDevice followed by refreshAdapter, while a
 * self-repeating handler message reads the scanner's mIsScanning flag every second to enable or
 * disable the re-search button.
 */
package com.pelriza.hband.BLE;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelriza.hband.BLE.Services.SKBBleScaner;
import com.pelriza.hband.Init.SKBInitConnectReadyActivity;
import com.pelriza.hband.List.ListViewItem;
import com.pelriza.hband.R;
import com.pelriza.hband.Util.BaseActivity;
import com.pelriza.hband.Util.Language;
import com.pelriza.hband.Util.LogUtil;
import com.pelriza.hband.Util.SKBDefine;
import com.pelriza.hband.Util.SKBSettingsDatabase;
import com.pelriza.hband.Util.ScreenConfig;
import com.pelriza.hband.Util.SyncProgressActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SKBBandActivity extends BaseActivity {
    private static final String TAG_CLASS = SKBBandActivity.class.getSimpleName() + "> ";
    private Language                  mLanguage;
    private IntentFilter              mParingFilter;              // BLE Pairing related Intent filter

    LeDeviceListAdapter mLeDeviceListAdapter;
    /**
     * Created in onCreate and shared by the lifecycle methods, the button poller and the row click
     * handler, which all read its mIsScanning flag or start and stop its scan.
     */
    SKBBleScaner        mSkbScaner                              = null;

    private ListView    mListView;

    private Button      mReSearching;

    /**
     * Carries message 0, which reschedules itself every second; onDestroy removes it to end that
     * loop.
     */
    private Handler     mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mLanguage = Language.getInstance();
        // Runs before setContentView, so the layout is inflated after the configuration change.
        mLanguage.changeConfiguration(this);

        setContentView(R.layout.activity_band_scan);

        LayoutReload();

        /// BLE Scan related.
        mSkbScaner = new SKBBleScaner();
        // Initializes Bluetooth adapter.
        mSkbScaner.initBluetoothLE(this);

        // Lollipop and later use the ScanCallback API and older releases use LeScanCallback; both
        // filter by name the same way and fill the same adapter.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            createDeviceScanCallback();
        else
            createLeScanCallback();

        LogUtil.i("SKB", TAG_CLASS + " registerReceiver - pairing");

        // Must run before onResume, which calls clear on the adapter created here.
        setupListView();
        setupButton();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reapplies the language setting when the screen returns from the stopped state.
        mLanguage.changeConfiguration(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing first means only devices seen in this resumed scan are listed; if the LE
        // adapter is not enabled, no scan starts and the list stays empty.
        mLeDeviceListAdapter.clear();

        if( mSkbScaner.IsEnabledLeAdapter() )
            mSkbScaner.startScan();
    }

    @Override
    protected void onPause() {

        super.onPause();

        // Stops results from arriving while the screen is hidden, and empties the list to match
        // the fresh start in onResume.
        mSkbScaner.stopScan();
        mLeDeviceListAdapter.clear();
    }

    @Override
    protected void onDestroy() {
        // An exception from the scanner cleanup is only logged, and the finally block still calls
        // super.onDestroy.
        try {
            // Without this, the once-per-second message would keep touching the button after the
            // activity is gone; mHandler is null only if setupButton never ran.
            if( mHandler != null )
                mHandler.removeMessages(0);

            mSkbScaner.stopScan();

            // Both callbacks are released, whichever one onCreate actually installed.
            mSkbScaner.releaseScanCallback();
            mSkbScaner.releaseLeScanCallback();
        } catch( Exception ex ) {
            LogUtil.i("SKB", TAG_CLASS + "OnDestory : " + ex.toString() );
        } finally {
            super.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {

        // Back goes explicitly to the connect-ready screen and closes this one, rather than
        // returning to whatever is on the back stack.
        Intent intent = new Intent();

        intent.setClass(this, SKBInitConnectReadyActivity.class);
        startActivity(intent);
        finish();
    }

    private void setupButton()
    {
        mReSearching = (Button)findViewById(R.id.reSearching);
        mReSearching.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {

                // Closes each activity held in actList before opening the progress screen in
                // searching mode and finishing this one.
                for(int i = 0; i < actList.size(); i++) {
                    actList.get(i).finish();
                }

                Intent intent = new Intent();
                intent.putExtra("progressType", SKBDefine.PROGRESS_SEARCHING);
                intent.setClass(SKBBandActivity.this, SyncProgressActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // While a scan is running, each message greys out and disables the re-search button;
        // otherwise it restores and enables the button. It then posts itself again after 1000 ms,
        // so the button follows the scan state with at most one second of delay.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if( mSkbScaner.mIsScanning == true ) {
                    mReSearching.setTextColor(0xFF989898);
                    mReSearching.setBackground(getResources().getDrawable(R.drawable.btn_full_disabled));
                    mReSearching.setEnabled(false);
                } else {
                    mReSearching.setEnabled(true);
                    mReSearching.setTextColor(0xFF273B50);
                    mReSearching.setBackground(getResources().getDrawable(R.drawable.btn_full_y));
                }
                sendEmptyMessageDelayed(0, 1000);
            }
        };

        // Starts the polling loop right away, so the button state is correct on first display.
        mHandler.sendEmptyMessage(0);
    }

    private void setupListView()
    {
        mLeDeviceListAdapter = new LeDeviceListAdapter();
        mListView   = (ListView)findViewById( R.id.bandscanList );

        if( mListView != null )
            mListView.setAdapter( mLeDeviceListAdapter );

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes mLeDevices directly, because the adapter's rows
                // follow that list's order.
                final BluetoothDevice device = mLeDeviceListAdapter.getDevice(position);
                if (device == null)
                    return;

                SKBSettingsDatabase.init( getApplicationContext() );
                ListViewItem.ListTypeSetting mTypeSetting = SKBSettingsDatabase.getAll();
                // The advertised name is stored as the serial number and the address as the device
                // name, both in the settings object and through the database update calls.
                mTypeSetting.setSerialNum(device.getName());
                mTypeSetting.setDeviceName(device.getAddress());
                SKBSettingsDatabase.updateSerialNum(device.getName());
                SKBSettingsDatabase.updateDeviceName( device.getAddress() );

                // Any running scan is stopped before pairing is requested; the progress screen
                // then opens in connecting mode and this screen finishes.
                if(mSkbScaner.mIsScanning == true)
                    mSkbScaner.stopScan();

                mSkbScaner.pairDevice(device);

                Intent intent = new Intent(SKBBandActivity.this, SyncProgressActivity.class);

                intent.putExtra("progressType", SKBDefine.PROGRESS_CONNECTING);

                startActivity( intent );

                SKBBandActivity.this.finish();
            }
        });
    }

    /**
     * Moves an amount of layout weight equal to the status bar height from the empty area to the
     * list area, leaving their sum unchanged. For example, weights 30 and 70 with a height of 24
     * become 6 and 94. The params objects are edited in place, before the first layout pass.
     */
    private void LayoutReload()
    {
        ScreenConfig sc = new ScreenConfig(this);

        LinearLayout layout_1 = (LinearLayout) findViewById(R.id.bandListEmpty);
        LinearLayout.LayoutParams layoutParm = (LinearLayout.LayoutParams)layout_1.getLayoutParams();

        layoutParm.weight = layoutParm.weight - sc.getStatusBarHeight();

        LinearLayout layout_2 = (LinearLayout) findViewById(R.id.bandscanListLayout);
        LinearLayout.LayoutParams listLayoutParm = (LinearLayout.LayoutParams)layout_2.getLayoutParams();

        listLayoutParm.weight = listLayoutParm.weight + sc.getStatusBarHeight();
    }

    // Adapter for holding devices found through scanning.
    private class LeDeviceListAdapter extends BaseAdapter {
        /**
         * Devices in order of first discovery, so list indexes equal row positions.
         */
        private ArrayList<BluetoothDevice> mLeDevices;
        /**
         * Latest RSSI for each device address, kept as a decimal string.
         */
        private HashMap<String, String>    mLeDevicesRssi;
        private LayoutInflater mInflater;

        public LeDeviceListAdapter() {
            super();
            mLeDevices     = new ArrayList<BluetoothDevice>();
            mLeDevicesRssi = new HashMap<String, String>();
            mInflater      = getLayoutInflater();
        }

        /**
         * BluetoothDevice equality compares addresses, so a repeated advertisement only refreshes
         * the stored RSSI and adds no duplicate row.
         */
        public void addDevice(BluetoothDevice device, int rssi) {
            if(!mLeDevices.contains(device)) {
                mLeDevices.add(device);
                mLeDevicesRssi.put(device.getAddress(), Integer.toString(rssi));
            } else {
                mLeDevicesRssi.remove(device.getAddress());
                mLeDevicesRssi.put(device.getAddress(), Integer.toString(rssi));
            }
        }

        public int getDeviceRssi(String key) {
            // For an address with no entry, get returns null and parseInt throws
            // NumberFormatException.
            return Integer.parseInt(mLeDevicesRssi.get(key));
        }

        public BluetoothDevice getDevice(int position) {
            return mLeDevices.get(position);
        }

        /**
         * Notifies the view so the list empties on screen at once, not on the next scan result.
         */
        public void clear() {
            mLeDevices.clear();
            mLeDevicesRssi.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mLeDevices.size();
        }

        @Override
        public Object getItem(int i) {
            return mLeDevices.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // General ListView optimization code.
            if (view == null) {
                view = mInflater.inflate(R.layout.activity_band_scan_row, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.mBandListLayout = (LinearLayout)view.findViewById(R.id.bandList);
                viewHolder.mDeviceName     = (TextView)view.findViewById(R.id.device_name);
                viewHolder.mDeviceRssi     = (TextView)view.findViewById(R.id.device_rssi);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            BluetoothDevice device     = mLeDevices.get(i);
            String          deviceName = device.getName();
            String          deviceAddr = device.getAddress().replace(":", "").substring(6);

            // A null or empty name shows the unknown-device string instead.
            if (deviceName != null && deviceName.length() > 0) {
                viewHolder.mDeviceName.setText(deviceName);
            } else {
                viewHolder.mDeviceName.setText(R.string.unknown_device);
            }
            // The RSSI field is always left blank.
            viewHolder.mDeviceRssi.setText("");

            // Row 0 gets the first-row background and every other row gets the last-row
            // background.
            if(i == 0) {
                viewHolder.mBandListLayout.setBackground(getResources().getDrawable(R.drawable.list_first_selector_btn_click));
            } else {
                viewHolder.mBandListLayout.setBackground(getResources().getDrawable(R.drawable.list_last_selector_btn_click));
            }

            return view;
        }

        public void refreshAdapter() {
            notifyDataSetChanged();
        }
    }

    static class ViewHolder {
        LinearLayout mBandListLayout;

        TextView mDeviceName;
        TextView mDeviceRssi;
    }

    /**
     * Runs only on Lollipop or later, as the branch in onCreate ensures.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void createDeviceScanCallback() {
        mSkbScaner.mScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                LogUtil.i("SKB", TAG_CLASS + "callbackType : " + String.valueOf(callbackType));
                LogUtil.i("SKB", TAG_CLASS +   "result : " + result.toString());

                String deviceName = result.getDevice().getName();
                // A result is listed only if it has a name containing one of the three band-name
                // constants; unnamed devices are dropped.
                if (deviceName != null && (deviceName.contains(SKBDefine.BAND_NAME_SKB) || deviceName.contains(SKBDefine.BAND_NAME_HBAND) || deviceName.contains(SKBDefine.BAND_NAME_VERNA))) {
                    mLeDeviceListAdapter.addDevice(result.getDevice(), result.getRssi());
                    mLeDeviceListAdapter.refreshAdapter();
                }
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                // Batch results are only logged and never reach the list.
                for (ScanResult sr : results) {
                    LogUtil.i("SKB", TAG_CLASS + "ScanResult - Results : " + sr.toString());
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                // A failed scan is only logged; the list and the button poller are not notified.
                LogUtil.e("SKB", TAG_CLASS + "Scan Failed->Error Code : " + errorCode);
            }
        };
    }

    // Device scan callback.
    private void createLeScanCallback() {
        mSkbScaner.mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
                // Legacy scan results can arrive off the main thread, so the adapter update and
                // the list refresh are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String deviceName = device.getName();
                        if (deviceName != null && (deviceName.contains(SKBDefine.BAND_NAME_SKB) || deviceName.contains(SKBDefine.BAND_NAME_HBAND) || deviceName.contains(SKBDefine.BAND_NAME_VERNA)) ) {
                            mLeDeviceListAdapter.addDevice(device, rssi);
                            mLeDeviceListAdapter.refreshAdapter();
                        }
                    }
                });
            }
        };
    }
}
