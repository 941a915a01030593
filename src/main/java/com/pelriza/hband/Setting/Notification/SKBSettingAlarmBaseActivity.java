/*
 * Base for the alarm screens. It holds the Bluetooth callback manager obtained in onCreate and
 * offers callMathAlarmScheduleService, which signals AlarmServiceReceiver and, when the Bluetooth
 * service is enabled, sends the alarm setting command to the band.
 */
package com.pelriza.hband.Setting.Notification;

import android.content.Intent;
import android.os.Bundle;

import com.pelriza.hband.Service.AlarmServiceReceiver;
import com.pelriza.hband.Service.SKBServiceCallBack;
import com.pelriza.hband.Util.BaseActivity;

public class SKBSettingAlarmBaseActivity extends BaseActivity {
    private static final String TAG_CLASS = SKBSettingAlarmBaseActivity.class.getSimpleName() + "> ";

    SKBServiceCallBack mBleServiceMgr = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBleServiceMgr = SKBServiceCallBack.getInstance();
    }

    //--- Call Broadcast Service
    protected void callMathAlarmScheduleService() {
        Intent mathAlarmServiceIntent = new Intent(this, AlarmServiceReceiver.class);
        // An explicit broadcast; a null permission means the receiver needs no permission to get
        // it.
        sendBroadcast(mathAlarmServiceIntent, null);

        //--- Send alarm setting to the band over Bluetooth
        if (mBleServiceMgr != null) {
            // If the service is not enabled, only the local broadcast happens.
            if(mBleServiceMgr.IsEnableBleService()){
                mBleServiceMgr.getBleProtocolMgrService().cmdAction_ALARM_SETTING(this);
            }
        }



    }
}
