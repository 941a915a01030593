/*
 * Runs as a started service that links SKBServiceCallBack to the BLE protocol service. The first
 * start command binds SKBBleProtocolManagerService through the callback's ServiceConnection,
 * registers its GATT update receiver and initializes it. Destroying the service unregisters that
 * receiver and drops the binding. Clients cannot bind to it, since onBind returns null.
 */
package com.pelriza.hband.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelriza.hband.BLE.SKBBleProtocolManagerService;
import com.pelriza.hband.List.ListViewItem;
import com.pelriza.hband.Util.LogUtil;

public class SKBIntentStartService extends Service {
    public final static String ACTION = "com.pelriza.hband.SKBIntentStartService";

    private static final String TAG_CLASS = SKBIntentStartService.class.getSimpleName() + "> ";
    private SKBServiceCallBack mServiceCallBack = null;
    private String mDeviceAddress;
    private boolean mStarted = false;

    private ListViewItem.ListTypeSetting settings;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i( "SKB", TAG_CLASS + "onCreate" );
        mServiceCallBack    = SKBServiceCallBack.getInstance();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        LogUtil.i( "SKB", TAG_CLASS + "onDestroy" );
        // Both calls pass the same callback objects that onStartCommand registered and bound, so
        // teardown matches setup.
        unregisterReceiver( mServiceCallBack.getGattUpdateReceiver() );
        unbindService( mServiceCallBack.getServiceConnection() );
        super.onDestroy();
    }

    @Override
    public int onStartCommand( Intent intent, int flags, int startId )
    {
        LogUtil.i( "SKB", TAG_CLASS + "onStartCommand" );
        // 서비스 등록
        Intent gattServiceIntent = new Intent( this, SKBBleProtocolManagerService.class );
        // Only the first start command binds and registers; later ones find both in place.
        // Because START_REDELIVER_INTENT is returned, the system restarts the service with the
        // last intent after the process is killed.
        if( !mStarted ) {
            mStarted = true;
            bindService( gattServiceIntent, mServiceCallBack.getServiceConnection(), BIND_AUTO_CREATE );
            registerReceiver( mServiceCallBack.getGattUpdateReceiver(), mServiceCallBack.makeGattUpdateIntentFilter() );
            // Runs after the binding and registration and passes the application context, which
            // outlives this service.
            mServiceCallBack.initialize( getApplicationContext() );
        }

        return START_REDELIVER_INTENT;
    }

}
