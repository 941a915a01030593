/*
 * Turns any broadcast it receives into a start request for AlarmService, which schedules the
 * earliest enabled alarm or cancels the pending alarm broadcast when none is on.
 */
package com.pelriza.hband.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelriza.hband.Util.LogUtil;

/**
 * 다음 알람 찾는 기능
 */
public class AlarmServiceReceiver extends BroadcastReceiver {

    private static final String TAG_CLASS = AlarmServiceReceiver.class.getSimpleName() + "> ";

    /**
     * 가장 빠른 알람을 구하는 서비스 실행
     */
    @Override
    public void onReceive(Context context, Intent intent) {


        LogUtil.i(TAG_CLASS,  "AlarmServiceReceiver onReceive()");
        Intent i = new Intent(context, AlarmService.class);

        // 서비스 호출
        context.startService(i);

    }
}
