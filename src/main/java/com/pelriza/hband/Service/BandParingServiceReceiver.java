/*
 * Answers the app's own pairing-request broadcast for the band saved in settings. It reads the
 * stored settings and takes the Bluetooth adapter from the BLE protocol service held by
 * SKBServiceCallBack. When the request comes from the stored band without a passkey, it starts
 * bonding with that device and confirms pairing. An already bonded device is only logged.
 */
package com.pelriza.hband.Service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelriza.hband.BLE.Services.SKBBleGattAttributes;
import com.pelriza.hband.List.ListViewItem;
import com.pelriza.hband.Util.LogUtil;
import com.pelriza.hband.Util.SKBSettingsDatabase;

public class BandParingServiceReceiver extends BroadcastReceiver {

    private static final String TAG_CLASS  = BandParingServiceReceiver.class.getSimpleName() + "> ";

    @Override
    public void onReceive(Context context, Intent intent) {

        BluetoothAdapter mBluetoothAdapter = null;
        BluetoothDevice mBluetoothDevice = null;

        if (intent.getAction().equals(SKBBleGattAttributes.SKB_PAIRING_REQUEST))
        {
            SKBSettingsDatabase.init(context);

            // The getDeviceName value of the stored settings serves as the band's Bluetooth
            // address: it is compared with the requester's address and passed to getRemoteDevice.
            ListViewItem.ListTypeSetting lts = SKBSettingsDatabase.getAll();

            SKBServiceCallBack mBleServiceMgr = SKBServiceCallBack.getInstance();

            if(mBleServiceMgr.getBleProtocolMgrService() != null){
                mBluetoothAdapter = mBleServiceMgr.getBleProtocolMgrService().getBluetoothAdapter();
            }

            // Only a request from the stored band that asks for no passkey is confirmed here; any
            // other request is left to the system's own pairing dialog.
            BluetoothDevice requester = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if(requester == null || !requester.getAddress().equals(lts.getDeviceName()) || intent.hasExtra(BluetoothDevice.EXTRA_PAIRING_KEY)) {
                return;
            }

            // With no protocol service there is no adapter, so the device stays null and the call
            // below throws into the catch block.
            if(mBluetoothAdapter != null) {
                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(lts.getDeviceName());
            }

            try
            {
                if (mBluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                    LogUtil.i("SKB", TAG_CLASS + "Pairing result : Paired");
                } else {

                    //이미 페어링된 기기가 아닌 경우 페어링 진행
                    Boolean result = mBluetoothDevice.createBond();
                    // Pairing is confirmed right after the bond request, with no user dialog.
                    mBluetoothDevice.setPairingConfirmation(true);
                    // createBond()는 페어링 요청이 시작되면 true, 아니면 false를 반환합니다.

                    if (result == true) {
                        LogUtil.i("SKB", TAG_CLASS + "Pairing result : Pairing complete");
                    } else {
                        LogUtil.i("SKB", TAG_CLASS + "Pairing result : not Paired");
                    }
                }
            }
            catch (Exception e) {
                // Any exception is only printed, so the receiver returns normally without pairing.
                e.printStackTrace();
            }
        }
    }
}
