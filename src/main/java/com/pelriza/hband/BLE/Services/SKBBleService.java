/*
 * Keeps one GATT connection to the band and runs its operations one at a time. connect opens the
 * link, onConnectionStateChange starts service discovery, and getCustomService finds the band's
 * service only after onServicesDiscovered. Before that, setCharacteristicNotification,
 * writeCharacteristic and readAckCharacteristic do nothing or return false. Those three add to
 * mOperations, nextOperation starts the head of the queue, and the write, descriptor and read
 * callbacks call operationDone to start the next one. Notifications and read results go out as
 * broadcasts carrying a packet code and the raw bytes. The disconnected callback or close empties
 * the queue.
 */
package com.pelriza.hband.BLE.Services;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.pelriza.hband.BLE.Protocol.SKBProtocolDefine;
import com.pelriza.hband.Util.LogUtil;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.UUID;

/**
 * The GATT link to the band: connects, turns on the band's notifications, writes commands to the
 * request characteristic one at a time, and reports every GATT event to SKBServiceCallBack as a
 * broadcast.
 */
public class SKBBleService extends Service {
    private final static String TAG_CLASS = SKBBleService.class.getSimpleName() + "> ";

    /**
     * Link up and services being discovered; 0, 1 and 2 are BluetoothProfile's disconnected,
     * connecting and connected (services discovered).
     */
    private final static int STATE_DISCOVERING = 5;
    /**
     * Connection status that onConnectionStateChange handles on its own, whatever newState says.
     */
    private final static int GATT_ERROR = 133;

    protected BluetoothAdapter mBluetoothAdapter;
    public boolean mConnected = false;
    /**
     * Holds a BluetoothProfile state or STATE_DISCOVERING; connect reads it to decide whether to
     * reopen an existing client.
     */
    public int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * Address the current mBluetoothGatt was opened for; connect compares against it to reuse the
     * client.
     */
    public String mBleDeviceAddress = "";

    private Context mContext;
    private BluetoothGatt mBluetoothGatt;

    /**
     * GATT allows one operation at a time: command bytes to write, descriptors to write and the
     * ack characteristic to read wait here until the previous one completes.
     */
    private final LinkedList<Object> mOperations = new LinkedList<Object>();
    /**
     * True from the start of an operation until its GATT callback calls operationDone; while it is
     * true, nextOperation starts nothing.
     */
    private boolean mOperationBusy = false;

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            LogUtil.i("SKB", TAG_CLASS + "onConnectionStateChange status " + status + " state " + newState);
            // Checked before newState, so a 133 status sends only ACTION_GATT_STATUS_133 and
            // leaves mConnectionState and the queue as they were.
            if (status == GATT_ERROR) {
                broadcastUpdate(SKBBleGattAttributes.ACTION_GATT_STATUS_133);
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                mConnectionState = STATE_DISCOVERING;
                broadcastUpdate(SKBBleGattAttributes.ACTION_GATT_CONNECTED);
                // The custom service and its characteristics can be looked up only after
                // discovery, whose result arrives in onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
                // Pending operations are dropped with the link and the busy flag is reset, so a
                // later link starts with an empty queue.
                clearOperations();
                broadcastUpdate(SKBBleGattAttributes.ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mConnectionState = BluetoothProfile.STATE_CONNECTED;
                broadcastUpdate(SKBBleGattAttributes.ACTION_GATT_SERVICES_DISCOVERED);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // readAckCharacteristic is the only code that queues a characteristic read, so
                // read results are tagged PACKET_ACK.
                broadcastUpdate(SKBBleGattAttributes.ACTION_DATA_AVAILABLE, SKBProtocolDefine.PACKET_ACK, characteristic.getValue());
            }
            // Called whatever the status, so a failed read does not stall the queue; the two
            // callbacks below do the same.
            operationDone();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            operationDone();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            operationDone();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Values the band pushes on the notify and response characteristics arrive here,
            // outside the queue, tagged PACKET_RESPONSE.
            broadcastUpdate(SKBBleGattAttributes.ACTION_NOTIFYDATA_AVAILABLE, SKBProtocolDefine.PACKET_RESPONSE, characteristic.getValue());
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so no client can bind to this service.
        return null;
    }

    private void broadcastUpdate(String action) {
        sendBroadcast(new Intent(action));
    }

    private void broadcastUpdate(String action, int code, byte[] data) {
        Intent intent = new Intent(action);
        // Receivers tell acks from notifications by EXTRA_CODE1 and read the raw packet from
        // EXTRA_DATA.
        intent.putExtra(SKBBleGattAttributes.EXTRA_CODE1, code);
        intent.putExtra(SKBBleGattAttributes.EXTRA_DATA, data);
        sendBroadcast(intent);
    }

    /**
     * Works on a plain object too: everything is taken from the given context.
     */
    public boolean initBluetoothLE(Context context) {
        // Kept for connectGatt. This must run before connect, which returns false while
        // mBluetoothAdapter is null.
        mContext = context;
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = (bluetoothManager == null) ? null : bluetoothManager.getAdapter();
        return mBluetoothAdapter != null;
    }

    public boolean IsEnabledLeAdapter() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    public boolean IsUseingBluetoothLE(Context context) {
        return mBluetoothAdapter != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    public BluetoothGatt getBluetoothGatt() {
        return mBluetoothGatt;
    }

    public String getPhoneBluetoothMacAddress() {
        return mBluetoothAdapter == null ? "" : mBluetoothAdapter.getAddress();
    }

    /**
     * Asking again for the band already linked or being linked starts no second GATT client; a
     * link to it that dropped is opened again.
     */
    public synchronized boolean connect(String address) {
        // Rejects null and malformed addresses, including lower-case ones.
        if (mBluetoothAdapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            LogUtil.w("SKB", TAG_CLASS + "connect: no adapter or address");
            return false;
        }
        if (mBluetoothGatt != null && address.equals(mBleDeviceAddress)) {
            // Reopens the kept client only when the link is down; while it is connecting or
            // connected, nothing is done and true is returned.
            if (mConnectionState == BluetoothProfile.STATE_DISCONNECTED && mBluetoothGatt.connect()) {
                mConnectionState = BluetoothProfile.STATE_CONNECTING;
            }
            return true;
        }
        // A client for another band is closed first, which also empties the queue, so only one
        // GATT client exists at a time.
        close();
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        mBleDeviceAddress = address;
        mConnectionState = BluetoothProfile.STATE_CONNECTING;
        // autoConnect false asks for a direct connection now; TRANSPORT_LE forces an LE link on
        // dual-mode devices.
        mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
        return true;
    }

    /**
     * Keeps mBluetoothGatt, so connect with the same address can reopen the link; the queue is
     * cleared when the disconnected callback arrives.
     */
    public void disconnect() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }

    public synchronized void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
        clearOperations();
    }

    /**
     * Clears Android's cache of the band's services through the hidden BluetoothGatt.refresh().
     */
    public boolean refreshDeviceCache(BluetoothGatt gatt) {
        if (gatt == null) {
            return false;
        }
        try {
            // refresh is not public API, so it is looked up by reflection; any exception, such as
            // the method not existing, gives false.
            Method refresh = gatt.getClass().getMethod("refresh");
            return (Boolean) refresh.invoke(gatt);
        } catch (Exception e) {
            LogUtil.w("SKB", TAG_CLASS + "refreshDeviceCache " + e);
            return false;
        }
    }

    public synchronized void setCharacteristicNotification(boolean enabled) {
        // Null until a client exists and discovery has found the custom service; in that case
        // nothing is queued.
        BluetoothGattService service = getCustomService();
        if (service == null) {
            return;
        }
        for (UUID uuid : new UUID[]{SKBBleGattAttributes.UUID_SKB_CHARACTERISTIC_NOTIFY, SKBBleGattAttributes.UUID_SKB_CHARACTERISTIC_RESPONE}) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            if (characteristic == null || (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
                continue;
            }
            // Enables local delivery to onCharacteristicChanged; the band starts sending only
            // after the client configuration descriptor write queued below.
            mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(SKBBleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
            if (descriptor != null) {
                descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                mOperations.add(descriptor);
            }
        }
        // Starts the first descriptor write; with both characteristics notifying, the second write
        // starts from the first one's onDescriptorWrite.
        nextOperation();
    }

    /**
     * Queues a copy of the command, since callers reuse their payload array.
     */
    public synchronized boolean writeCharacteristic(byte[] data) {
        // Fails at once when no request characteristic has been discovered. Otherwise the command
        // waits behind earlier operations. data must not be null.
        if (getCharacteristic(SKBBleGattAttributes.UUID_SKB_CHARACTERISTIC_REQUEST) == null) {
            LogUtil.w("SKB", TAG_CLASS + "writeCharacteristic: not connected");
            return false;
        }
        mOperations.add(data.clone());
        nextOperation();
        return true;
    }

    /**
     * The read value comes back through onCharacteristicRead as ACTION_DATA_AVAILABLE.
     */
    public synchronized boolean readAckCharacteristic() {
        BluetoothGattCharacteristic characteristic = getCharacteristic(SKBBleGattAttributes.UUID_SKB_CHARACTERISTIC_ACK);
        if (characteristic == null) {
            return false;
        }
        // The characteristic object itself is queued; startOperation tells it apart from command
        // bytes and descriptors by its type.
        mOperations.add(characteristic);
        nextOperation();
        return true;
    }

    private BluetoothGattService getCustomService() {
        return (mBluetoothGatt == null) ? null : mBluetoothGatt.getService(SKBBleGattAttributes.UUID_SKB_CUSTOM_SERVICE);
    }

    private BluetoothGattCharacteristic getCharacteristic(UUID uuid) {
        BluetoothGattService service = getCustomService();
        return (service == null) ? null : service.getCharacteristic(uuid);
    }

    /**
     * Runs from the GATT callbacks; it shares the lock of the enqueue methods, so the queue and
     * the busy flag change under one lock.
     */
    private synchronized void operationDone() {
        mOperationBusy = false;
        nextOperation();
    }

    private synchronized void clearOperations() {
        mOperations.clear();
        mOperationBusy = false;
    }

    /**
     * Starts the next queued operation; one that cannot be started is tried
     * COMMAND_WRITE_FAIL_RETRY times and then dropped.
     */
    private synchronized void nextOperation() {
        // Loops so that after a dropped operation the next one is tried at once; it stops when one
        // starts, leaving mOperationBusy true until its callback.
        while (!mOperationBusy && !mOperations.isEmpty()) {
            Object operation = mOperations.poll();
            boolean started = false;
            // With mBluetoothGatt null, no attempt is made, so each remaining operation is dropped
            // in turn.
            for (int i = 0; i < SKBProtocolDefine.COMMAND_WRITE_FAIL_RETRY && !started && mBluetoothGatt != null; i++) {
                mOperationBusy = true;
                started = startOperation(operation);
            }
            // A write that returns false on every attempt is logged and discarded, and the loop
            // moves on to the next item.
            if (!started) {
                LogUtil.w("SKB", TAG_CLASS + "operation dropped");
                mOperationBusy = false;
            }
        }
    }

    private boolean startOperation(Object operation) {
        if (operation instanceof byte[]) {
            BluetoothGattCharacteristic characteristic = getCharacteristic(SKBBleGattAttributes.UUID_SKB_CHARACTERISTIC_REQUEST);
            if (characteristic == null) {
                return false;
            }
            characteristic.setValue((byte[]) operation);
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            // WRITE_TYPE_DEFAULT asks for a write response, which triggers onCharacteristicWrite
            // and so moves the queue on.
            return mBluetoothGatt.writeCharacteristic(characteristic);
        } else if (operation instanceof BluetoothGattDescriptor) {
            return mBluetoothGatt.writeDescriptor((BluetoothGattDescriptor) operation);
        } else {
            return mBluetoothGatt.readCharacteristic((BluetoothGattCharacteristic) operation);
        }
    }
}
