package com.pelriza.hband.Service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelriza.hband.List.ListViewItem;
import com.pelriza.hband.Setting.Notification.SKBSettingAlarmDatabase;
import com.pelriza.hband.Util.LogUtil;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 다음 알람 찾는 기능
 */
public class AlarmService extends Service {

    private static final String TAG_CLASS = AlarmService.class.getSimpleName() + "> ";

    // 서비스 연결 시 호출
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate(){
        LogUtil.i(getClass().getSimpleName(), "onCreate()");
        super.onCreate();
    }

    /**
     * 켜져 있는 알람 중 가장 빠른 알람 반환
     * @return 다음 알람, 없으면 null
     */
    private ListViewItem.ListTypeAlarm getNext(){

        // The TreeSet sorts alarms by time, so its first element is the earliest. Alarms that
        // compare as 0 are treated as one entry. For example, two enabled alarms both at 07:00
        // leave only the first one added in the set.
        Set<ListViewItem.ListTypeAlarm> alarmQueue = new TreeSet<ListViewItem.ListTypeAlarm>(new Comparator<ListViewItem.ListTypeAlarm>() {

            // class객체 2개를 파라미터로 받아서 -1, 0, 1 리턴
            // 1 : lhs 시간이 뒤, -1 : lhs 시간이 앞, 0 같음
            @Override
            public int compare(ListViewItem.ListTypeAlarm lhs, ListViewItem.ListTypeAlarm rhs) {

                int result = 0;

                // Only the sign of the long difference is used, never the difference cast to int.
                // A gap of 3,000,000,000 ms would overflow an int and flip the sign.
                long diff = lhs.getAlarmTime().getTimeInMillis() - rhs.getAlarmTime().getTimeInMillis();

                if (diff > 0) {
                    result = 1;
                } else if (diff < 0) {
                    result =  -1;
                }
                return result;
            }
        });

        SKBSettingAlarmDatabase.init(getApplicationContext());

        // 알람 정보 가져오기
        List<ListViewItem.ListTypeAlarm> dbList = SKBSettingAlarmDatabase.getAll();

        for (ListViewItem.ListTypeAlarm lta : dbList) {

            // 알람이 ON으로 설정되있으면 추가
            if (lta.getOnoff() == true) {
                alarmQueue.add(lta);
            }
        }

        ListViewItem.ListTypeAlarm next = null;

        if (alarmQueue.iterator().hasNext()) {
            next = alarmQueue.iterator().next();
        }

        return next;
    }

    @Override
    public void onDestroy() {

        // Paired with the init call in getNext.
        SKBSettingAlarmDatabase.deactivate();

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        LogUtil.i(getClass().getSimpleName(), "onStartCommand()");

        // 다음 알람 찾기
        ListViewItem.ListTypeAlarm alarm = getNext();

        if (alarm != null) {
            // Only the single earliest enabled alarm is scheduled.
            alarm.schedule(getApplicationContext(), alarm);

            LogUtil.i(getClass().getSimpleName(), alarm.getTimeUntilNextAlarmMessage());
        }else {

            LogUtil.i(TAG_CLASS, "alarm null");

            // 파라미터 지정
            Intent i = new Intent(getApplicationContext(), AlarmAlertReciever.class);
            i.putExtra("alarm", new ListViewItem.ListTypeAlarm());

            // 펜딩 인텐트 지정
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, i, PendingIntent.FLAG_CANCEL_CURRENT);

            // 알람 취소
            AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);

        }

        // The work is done, so the service stops itself. If the process is killed before this,
        // the system restarts the service and delivers the last intent again.
        stopSelf(startId);
        return START_REDELIVER_INTENT;
    }

}
