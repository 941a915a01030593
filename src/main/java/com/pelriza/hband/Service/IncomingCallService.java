/*
 * Brings the band link up or down according to the phone call state sent in the intent's callState
 * extra. IntentService runs onHandleIntent on one worker thread, one intent at a time, so the
 * sleeps here do not block the main thread. On ringing it starts SKBIntentStartService and waits
 * 500 ms. Then, while SKBMainActivity.mContext is null and no link is up, it connects to the
 * stored band. On any other state it waits 100 ms and then clears, refreshes, disconnects and
 * closes the BLE link.
 */
package com.pelriza.hband.Service;

import android.app.IntentService;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.pelriza.hband.List.ListViewItem;
import com.pelriza.hband.SKBMainActivity;
import com.pelriza.hband.Util.LogUtil;
import com.pelriza.hband.Util.SKBSettingsDatabase;

/**
 * 전화 상태에 따른 밴드 연결 처리
 *
 */
public class IncomingCallService extends IntentService {

    private static final String TAG_CLASS = IncomingCallService.class.getSimpleName() + "> ";
    private SKBServiceCallBack mBleServiceMgr = null;

    public IncomingCallService() {
        super("IncomingCallService");

    }

    // intent: 서비스 요청 시 전달되는 내역,
    // flags: 서비스의 시작 요청에 관한 부가적인 정보, startId: 서비스 오브젝트를 식별할 수 있는 번호.
    //        여러 번의 서비스 요청이 들어왔을 때 이 번호를 이용해서 구분할 수 있다.
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Plain delegation, so IntentService still queues the intent and its return value is kept.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        mBleServiceMgr = SKBServiceCallBack.getInstance();
        // A missing extra reads as 0, which is CALL_STATE_IDLE, so it takes the disconnect path.
        int callState = intent.getExtras().getInt("callState");
        // Delay in milliseconds: 500 after starting the service, and settime/5 = 100 before
        // disconnecting.
        int settime = 500;

        // 전화가 울릴 때
        if (callState == TelephonyManager.CALL_STATE_RINGING) {

            try {
                SKBSettingsDatabase.init(getApplicationContext());

                ListViewItem.ListTypeSetting settings = SKBSettingsDatabase.getAll();

                // BLE 서비스 관리자가 있으면
                if(mBleServiceMgr != null){

                    // Sets the shared start flag before the start request, as BootReceiver and
                    // BTReceiver do.
                    mBleServiceMgr.setStartService(true);

                    startService(new Intent(getApplicationContext(), SKBIntentStartService.class));

                    // 서비스 시작 대기
                    Thread.sleep(settime);

                    if(mBleServiceMgr.getBleProtocolMgrService() != null){

                        if(SKBMainActivity.mContext == null) {

                            if (!mBleServiceMgr.getBleProtocolMgrService().mConnected) {

                                // The stored getDeviceName value is passed to connect as the
                                // device address, and the result is only logged.
                                boolean bResult = mBleServiceMgr.getBleProtocolMgrService().connect(settings.getDeviceName());

                                LogUtil.i("SKB", TAG_CLASS + "deviceAddress =" + settings.getDeviceName());
                                LogUtil.i("SKB", TAG_CLASS + "Connect request result=" + bResult);
                            }
                        }
                    }
                }

            } catch (InterruptedException e) {
                LogUtil.i("SKB", TAG_CLASS + "onHandleIntent : (2) " + e.toString());
            }
        } else {
            try {
                // BLE 서비스 관리자가 있으면
                if(mBleServiceMgr != null){

                    // 잠시 대기
                    Thread.sleep(settime/5);

                    // 블루투스 연결 종료
                    if(mBleServiceMgr.getBleProtocolMgrService() != null){

                        // Teardown order: clear, refresh the GATT cache, disconnect, mark as
                        // disconnected, then close.
                        mBleServiceMgr.getBleProtocolMgrService().clear();
                        mBleServiceMgr.getBleProtocolMgrService().refreshDeviceCache(mBleServiceMgr.getBleProtocolMgrService().getBluetoothGatt());

                        mBleServiceMgr.getBleProtocolMgrService().disconnect();

                        mBleServiceMgr.getBleProtocolMgrService().mConnected = false;
                        mBleServiceMgr.getBleProtocolMgrService().close();
                    }
                }

            } catch (InterruptedException e) {
                LogUtil.w("SKB", TAG_CLASS + e.toString());
            }
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.i("SKB", TAG_CLASS + "onHandleIntent onDestroy");
        super.onDestroy();
    }
}
