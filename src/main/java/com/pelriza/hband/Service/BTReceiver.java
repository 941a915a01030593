/*
 * Follows Bluetooth adapter state changes to start or stop the band service SKBIntentStartService.
 * It shares the SKBServiceCallBack singleton's start flag and running check with the boot and call
 * handlers. Turning Bluetooth off clears the flag, ends any open BLE link and stops the service.
 * Turning it on starts the service once, when it is neither running nor already requested.
 * Transitional states are only logged.
 */
package com.pelriza.hband.Service;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelriza.hband.Util.LogUtil;

/**
 * 통신 리시버
 */
public class BTReceiver extends BroadcastReceiver {

    private static final String TAG_CLASS = BTReceiver.class.getSimpleName() + "> ";
    /**
     * Re-read from the singleton on every broadcast, so it holds no state between calls.
     */
    private SKBServiceCallBack bleservice = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtil.i("SKB", TAG_CLASS + "onReceive() intent : " + intent);

        if (intent != null) {

            bleservice = SKBServiceCallBack.getInstance();

            String action = intent.getAction();

            LogUtil.i("SKB", TAG_CLASS + " - action : " + intent.getAction());

            // Other actions are ignored. A state extra missing from the intent falls back to
            // ERROR, which matches no case below.
            if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)){

                // 상태 정보 가져오기
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

                // 상태에 따른 출력 및 처리
                switch(state){
                    case BluetoothAdapter.STATE_OFF:

                        LogUtil.i("SKB", TAG_CLASS + " - state : BT STATE_OFF");

                        // 서비스가 실행 중 일때
                        if(bleservice.IsServiceRunning(context)){

                            // 1. 서비스 종료 및 초기화
                            bleservice.setStartService(false);

                            // 2. 블루투스를 연결 종료
                            if(bleservice.getBleProtocolMgrService() != null){
                                // Only a connected link is torn down: disconnect first, then clear
                                // the connected flag, then close the connection.
                                if(bleservice.getBleProtocolMgrService().mConnected) {
                                    bleservice.getBleProtocolMgrService().disconnect();
                                    bleservice.getBleProtocolMgrService().mConnected = false;
                                    bleservice.getBleProtocolMgrService().close();
                                }
                            }

                            // 3. 서비스 확실하게 종료
                            context.stopService(new Intent(context, SKBIntentStartService.class));

                        }
                        break;

                    case BluetoothAdapter.STATE_TURNING_OFF:

                        LogUtil.i("SKB", TAG_CLASS + " - state : BT STATE_TURNING_OFF");
                        break;

                    case BluetoothAdapter.STATE_ON:

                        LogUtil.i("SKB", TAG_CLASS + " - state : BT STATE_ON");

                        // 서비스 실행 중이 아닐때, 서비스가 실행되지 않았을 때
                        if(!bleservice.IsServiceRunning(context)) {
                            // Both checks are needed: the flag stops a second start request while
                            // a service that was already started is not yet seen as running.
                            if(!bleservice.getStartService()) {

                                bleservice.setStartService(true);

                                context.startService(new Intent(context, SKBIntentStartService.class));
                            }
                        }

                        break;

                    case BluetoothAdapter.STATE_TURNING_ON:

                        LogUtil.i("SKB", TAG_CLASS + " - state : BT STATE_TURNING_ON");
                        break;
                }
            }
        }
    }
}
