/*
 * Drives the alarm screens on a Robolectric handset and, after each action, checks the alarm
 * table, the band's state or log, and the phone's AlarmManager. Alarms go in directly through
 * SKBSettingAlarmDatabase with store. Screens open by tapping through from settings or, for
 * deletion, by intent.
 */
package com.pelriza.hband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pelriza.hband.List.ListViewItem;
import com.pelriza.hband.Service.AlarmAlertReciever;
import com.pelriza.hband.Service.AlarmServiceReceiver;
import com.pelriza.hband.Setting.Notification.SKBSettingAlarmActivity;
import com.pelriza.hband.Setting.Notification.SKBSettingAlarmDatabase;
import com.pelriza.hband.Setting.Notification.SKBSettingAlarmDeleteActivity;
import com.pelriza.hband.Setting.Notification.SKBSettingAlarmPreferenceActivity;
import com.pelriza.hband.Setting.SKBSettingActivity;
import com.pelriza.hband.WheelViewAlarm.WheelViewAlarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import handset.Handset;

/** The alarm list, alarm add, alarm delete and the phone-side alarm schedule. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /** Stores an alarm as the add screen does. */
    static ListViewItem.ListTypeAlarm store(String time, ListViewItem.ListTypeAlarm.Day... days) {
        ListViewItem.ListTypeAlarm alarm = new ListViewItem.ListTypeAlarm();
        alarm.setAlarmTime(time);
        alarm.setDays(days);
        alarm.setLabel("Alarm " + time);
        alarm.setOnoff(true);
        SKBSettingAlarmDatabase.create(alarm);
        List<ListViewItem.ListTypeAlarm> all = SKBSettingAlarmDatabase.getAll();
        // getAll is ordered by id, so the last entry is the row just inserted; unlike the built
        // object, it carries its database id.
        return all.get(all.size() - 1);
    }

    private static String inMinutes(int minutes) {
        // Formats now plus the given minutes as 24-hour HH:mm; for example, 23:30 plus 60 gives
        // 00:30, because the date is dropped.
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MINUTE, minutes);
        return String.format("%02d:%02d", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
    }

    private static Handset alarmList() throws Exception {
        // Starts from a handset already synced with the band and taps settings, then the alarm
        // item, failing unless each screen opens in time.
        Handset h = Phone.synced();
        h.top().findViewById(R.id.settingAction).performClick();
        assertTrue(h.runUntil(SKBSettingActivity.class, 1000));
        h.top().findViewById(R.id.alarmItem).performClick();
        assertTrue(h.runUntil(SKBSettingAlarmActivity.class, 1000));
        return h;
    }

    @Test
    public void listedAlarmsSwitchOffAndTheBandAndPhoneFollow() throws Exception {
        Handset h = Phone.synced();
        // Stored before the screens open, so the list loads it.
        store("07:30", ListViewItem.ListTypeAlarm.Day.MONDAY);
        h.top().findViewById(R.id.settingAction).performClick();
        h.runUntil(SKBSettingActivity.class, 1000);
        h.top().findViewById(R.id.alarmItem).performClick();
        assertTrue(h.runUntil(SKBSettingAlarmActivity.class, 1000));
        ListView list = h.top().findViewById(R.id.alarmItemList);
        assertEquals(1, list.getCount());
        // The row shows the stored time and its one repeat day.
        assertEquals("上午 07:30", ((TextView) list.getChildAt(0).findViewById(R.id.alarmTime)).getText().toString());
        assertEquals("Mon", ((TextView) list.getChildAt(0).findViewById(R.id.alarm_repeat)).getText().toString());

        // Tapping the switch turns the alarm off. It is saved as off, the band's latest log entry
        // after its first six characters says no alarms are set, and the phone has nothing
        // scheduled.
        list.getChildAt(0).findViewById(R.id.alarm_onoff).performClick();
        h.run(300);
        assertFalse(SKBSettingAlarmDatabase.getAll().get(0).getOnoff());
        assertEquals("alarms set: none", h.band.log.get(h.band.log.size() - 1).substring(6));
        assertEquals(null, shadowOf((AlarmManager) h.app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        // Switching it back on stores it as on and puts the 07:30 alarm on the band again.
        list.getChildAt(0).findViewById(R.id.alarm_onoff).performClick();
        h.run(300);
        assertTrue(SKBSettingAlarmDatabase.getAll().get(0).getOnoff());
        assertEquals("07:30 repeat days 02", h.band.alarms);
    }

    @Test
    public void anAlarmAddedOnTheAddScreenIsStoredListedAndSent() throws Exception {
        Handset h = alarmList();
        // Wheel indexes 1, 5 and 45 must be stored as 18:45.
        h.top().findViewById(R.id.alarm_add).performClick();
        assertTrue(h.runUntil(SKBSettingAlarmPreferenceActivity.class, 1000));
        ((WheelViewAlarm) h.top().findViewById(R.id.ampm)).setCurrentItem(1);
        ((WheelViewAlarm) h.top().findViewById(R.id.hour)).setCurrentItem(5);
        ((WheelViewAlarm) h.top().findViewById(R.id.mins)).setCurrentItem(45);
        // The repeat dialog's first and fifth day buttons are picked and saved, giving two days.
        h.top().findViewById(R.id.alarmRepeatLayout).performClick();
        Dialog repeat = ShadowDialog.getLatestDialog();
        repeat.findViewById(R.id.alarmRepeat1).performClick();
        repeat.findViewById(R.id.alarmRepeat5).performClick();
        repeat.findViewById(R.id.slideOptionSave).performClick();
        // The right button saves the alarm and returns to the list.
        h.top().findViewById(R.id.rightBtn).performClick();
        assertTrue(h.runUntil(SKBSettingAlarmActivity.class, 2000));

        ListViewItem.ListTypeAlarm alarm = SKBSettingAlarmDatabase.getAll().get(0);
        assertEquals("18:45", alarm.getDBAlarmTimeString());
        assertEquals(2, alarm.getDays().length);
        // The band receives the new alarm, and the list shows exactly one row.
        assertEquals("18:45 repeat days 22", h.band.alarms);
        ListView list = h.top().findViewById(R.id.alarmItemList);
        assertEquals(1, list.getCount());
    }

    @Test
    public void chosenAlarmsAreDeleted() throws Exception {
        Handset h = Phone.synced();
        // One alarm with no repeat days and one on the weekend.
        store("06:00");
        store("08:15", ListViewItem.ListTypeAlarm.Day.SATURDAY, ListViewItem.ListTypeAlarm.Day.SUNDAY);
        h.open(new Intent(h.app, SKBSettingAlarmDeleteActivity.class));
        ListView list = h.top().findViewById(R.id.alarmDeleteList);
        // Marks the first row, the 06:00 alarm, then confirms the delete dialog with its second
        // button.
        list.performItemClick(list.getChildAt(0), 0, 0);
        h.top().findViewById(R.id.alarm_ItemDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButton_2).performClick();
        h.run(500);
        // Only the 08:15 alarm is left, in the table, in the list and on the band.
        List<ListViewItem.ListTypeAlarm> left = SKBSettingAlarmDatabase.getAll();
        assertEquals(1, left.size());
        assertEquals("08:15", left.get(0).getDBAlarmTimeString());
        assertEquals(1, ((ListView) h.top().findViewById(R.id.alarmDeleteList)).getCount());
        assertEquals("08:15 repeat days 41", h.band.alarms);
    }

    @Test
    public void theNextAlarmIsSetOnThePhoneAndAOneShotIsSwitchedOffWhenItFires() throws Exception {
        Handset h = Phone.handset();
        Phone.storeProfile(h.app);
        // A one-shot alarm an hour away and a daily one two hours away, so the one-shot is the
        // nearer of the two.
        ListViewItem.ListTypeAlarm once = store(inMinutes(60));
        store(inMinutes(120), ListViewItem.ListTypeAlarm.Day.values());
        // The schedule receiver must set the phone alarm at the one-shot's time as a wall-clock
        // wakeup.
        h.app.sendBroadcast(new Intent(h.app, AlarmServiceReceiver.class));
        h.run(200);
        ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager) h.app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull(next);
        assertEquals(once.getAlarmTime().getTimeInMillis(), next.getTriggerAtMs());
        assertEquals(AlarmManager.RTC_WAKEUP, next.getType());

        // Firing the alert for the one-shot at position 0 switches it off, while the repeating
        // alarm, second in id order, stays on.
        h.app.sendBroadcast(new Intent(h.app, AlarmAlertReciever.class).putExtra("alarmID", once.getId()).putExtra("alarmPos", 0));
        h.run(200);
        assertFalse(SKBSettingAlarmDatabase.getAlarm(once.getId()).getOnoff());
        assertTrue(SKBSettingAlarmDatabase.getAll().get(1).getOnoff());
    }
}
