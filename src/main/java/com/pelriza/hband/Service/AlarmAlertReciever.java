/*
 * Handles a fired alarm. It first asks AlarmServiceReceiver to schedule the next alarm, then loads
 * the fired alarm by its id. It then switches off every stored alarm that has the same time and no
 * repeat days. Each such alarm is turned off in the database, and also in the settings screen's
 * list adapter when that screen exists, so the list shows the change.
 */
package com.pelriza.hband.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelriza.hband.List.ListViewAdapterAlarm;
import com.pelriza.hband.List.ListViewItem;
import com.pelriza.hband.Setting.Notification.SKBSettingAlarmActivity;
import com.pelriza.hband.Setting.Notification.SKBSettingAlarmDatabase;
import com.pelriza.hband.Util.LogUtil;

import java.util.List;

/**
 *
 * 알람 시작
 */
public class AlarmAlertReciever extends BroadcastReceiver {

    private static final String TAG_CLASS = AlarmAlertReciever.class.getSimpleName() + "> ";

    @Override
    public void onReceive(Context context, Intent intent) {

        // The broadcast goes to AlarmServiceReceiver, which starts AlarmService to pick and
        // schedule the earliest alarm that is still on.
        Intent mathAlarmServiceIntent = new Intent(context, AlarmServiceReceiver.class);
        // 메시지 전송
        context.sendBroadcast(mathAlarmServiceIntent, null);

        LogUtil.i(TAG_CLASS, "AlarmAlertReciever");
        Bundle bundle = intent.getExtras();
        int alarmID = bundle.getInt("alarmID");
        bundle.getInt("alarmPos");

        // The database is initialised before the lookup by alarmID and before the full list is
        // read below.
        SKBSettingAlarmDatabase.init(context);
        ListViewItem.ListTypeAlarm lta = SKBSettingAlarmDatabase.getAlarm(alarmID);

        List<ListViewItem.ListTypeAlarm> adapterList = SKBSettingAlarmDatabase.getAll();

        for(int i = 0; i < adapterList.size(); i++){

            // 지정된 시간과 같고 반복 요일이 없는 알람 이면
            if(adapterList.get(i).getAlarmTime().compareTo(lta.getAlarmTime()) == 0){

                if(adapterList.get(i).getDays().length == 0) {

                    adapterList.get(i).setOnoff(false);

                    SKBSettingAlarmDatabase.updateOnOff(false, adapterList.get(i).getId());

                    // The adapter is read by position i, so this relies on the adapter holding the
                    // alarms in the same order that getAll returned them.
                    if (SKBSettingAlarmActivity.mAlarmActivity != null) {

                        // 알람 관리자 가져오기
                        SKBSettingAlarmActivity alarmGr = (SKBSettingAlarmActivity) SKBSettingAlarmActivity.mAlarmActivity;

                        // 알람 어뎁터 정보 가져오기
                        ListViewAdapterAlarm alarmA = alarmGr.getAlarmAdapter();

                        // 알람 정보 가져오기
                        ListViewItem.ListTypeAlarm updatealarm = alarmA.getItem(i);
                        // Example: if the third stored alarm matched, adapter item 2 is switched
                        // off and the list is redrawn.
                        updatealarm.setOnoff(false);

                        // 리스트 다시 출력
                        alarmA.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
