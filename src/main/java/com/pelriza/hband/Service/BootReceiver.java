/*
 * Starts the band service SKBIntentStartService after the device boots, unless the shared
 * SKBServiceCallBack reports it running or its start flag is already set.
 */
package com.pelriza.hband.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelriza.hband.Util.LogUtil;

/**
 * 통신 리시버
 */
public class BootReceiver extends BroadcastReceiver {

    private static final String TAG_CLASS = BootReceiver.class.getSimpleName() + "> ";
    private SKBServiceCallBack bleservice = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtil.i("SKB", TAG_CLASS + "onReceive() intent : " + intent);

        if (intent != null) {

            bleservice = SKBServiceCallBack.getInstance();

            String action = intent.getAction();

            LogUtil.i("SKB", TAG_CLASS + " - action : " + intent.getAction());

            // The action is compared ignoring case, and any other action does nothing.
            if(action.equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {

                // 서비스 실행 중이 아닐때, 서비스가 실행되지 않았을 때
                if(!bleservice.IsServiceRunning(context)) {
                    if(!bleservice.getStartService()) {

                        // Setting the flag first lets the other receivers see that a start is
                        // already requested.
                        bleservice.setStartService(true);

                        context.startService(new Intent(context, SKBIntentStartService.class));
                    }
                }
            }
        }
    }
}
