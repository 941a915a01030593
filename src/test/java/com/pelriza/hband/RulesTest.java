/*
 * Tests the protocol service and the databases without any screen: 20-byte packets are fed to the
 * service as band notifications, the gathered step and sleep data are written out with the insert
 * methods, and the stored rows are read back. It also covers battery, charge, firmware and ack
 * packets, weekly and monthly step sums, and alarm storage, including the switch-off of a past
 * one-shot alarm. setUp resets the statics, stores a profile, opens the protocol database and
 * creates the service before each test.
 */
package com.pelriza.hband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import com.pelriza.hband.BLE.DataStructure.UserSetpsInformation;
import com.pelriza.hband.BLE.DataStructure.UserSleepInformation;
import com.pelriza.hband.BLE.Database.SKBProtocolDatabase;
import com.pelriza.hband.BLE.SKBBleProtocolManagerService;
import com.pelriza.hband.List.ListViewItem;
import com.pelriza.hband.Setting.Notification.SKBSettingAlarmDatabase;
import com.pelriza.hband.Util.SKBSettingsDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/** The rules the jobs rest on: packet parsing, step and sleep rows per day and night, week and month sums, alarm storage and expiry. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SKBBleProtocolManagerService band;

    @Before
    public void setUp() {
        Phone.freshInstall();
        Phone.storeProfile(app);
        SKBProtocolDatabase.init(app);
        // The service is created through Robolectric's lifecycle and used directly, never bound.
        band = Robolectric.buildService(SKBBleProtocolManagerService.class).create().get();
        band.initProtocoVariable(app);
    }

    private void receive(int... bytes) {
        // Bytes past those given stay 0, and the cast keeps each int's low 8 bits, so 0x83 goes in
        // as -125.
        byte[] packet = new byte[20];
        for (int i = 0; i < bytes.length; i++) {
            packet[i] = (byte) bytes[i];
        }
        band.availableNotifyData(packet);
    }

    /** A night's packet: start and end as the band's local wall-clock seconds. */
    private void night(Calendar start, int minutes) {
        // Adding the zone offset turns epoch milliseconds into local wall-clock time before the
        // division to seconds.
        long st = (start.getTimeInMillis() + TimeZone.getDefault().getOffset(start.getTimeInMillis())) / 1000;
        long et = st + minutes * 60L;
        // Start and end go in high byte first; for 420 minutes the end is 25200 s after the start
        // and the next two bytes are 7 and 0.
        receive(2, 0x82, (int) (st >> 24), (int) (st >> 16), (int) (st >> 8), (int) st,
                (int) (et >> 24), (int) (et >> 16), (int) (et >> 8), (int) et, minutes / 60, minutes % 60, 1, 0, 5, 0, 0, 10);
    }

    @Test
    public void stepDaysAreReadWithAZeroBasedMonthAndKeptOneRowPerDay() {
        band.cmdStep_AllData();
        // The first two packets carry the same day, 5 January 2026 with month byte 0. The stored
        // row keeps the later one's 0x2000 steps and 70 minutes. Month byte 1 with day 28 gives a
        // second row, 28 February.
        receive(1, 0x83, 26, 0, 5, 0, 0x10, 0x00, 0, 50);
        receive(1, 0x83, 26, 0, 5, 0, 0x20, 0x00, 0, 70);
        receive(1, 0x83, 26, 1, 28, 0, 0, 100, 0, 2);
        band.InsertDBAllStepData();
        List<UserSetpsInformation> days = SKBProtocolDatabase.getStepAllData();
        assertEquals(2, days.size());
        assertEquals("2026-01-05 12:00:00", days.get(0).mTitle);
        assertEquals(0x2000, days.get(0).mSteps);
        assertEquals(70, days.get(0).mMinuts);
        assertEquals("2026-02-28 12:00:00", days.get(1).mTitle);
    }

    @Test
    public void sleepIsKeptOneRowPerNightFromTenPmToTenPm() {
        band.cmdSleep_AllData();
        // GregorianCalendar months start at 0, so these are 23:30 on 10 March, 01:00 on 11 March
        // and 22:30 on 11 March. The first two fall in one 10 pm to 10 pm window, and only the
        // 01:00 night, 300 minutes or 5 h, is expected to be kept; the 22:30 night opens the next
        // window.
        night(new GregorianCalendar(2026, 2, 10, 23, 30), 420);
        night(new GregorianCalendar(2026, 2, 11, 1, 0), 300);
        night(new GregorianCalendar(2026, 2, 11, 22, 30), 480);
        band.InsertDBAllSleepData();
        List<UserSleepInformation> nights = SKBProtocolDatabase.getSleepAllData();
        assertEquals(2, nights.size());
        assertEquals(new GregorianCalendar(2026, 2, 11, 1, 0).getTime(), nights.get(0).mStartTtime);
        assertEquals(5, nights.get(0).mTotalSleepHour);
        assertEquals(new GregorianCalendar(2026, 2, 11, 22, 30).getTime(), nights.get(1).mStartTtime);
        assertEquals(10, nights.get(1).mNonSleepingMinuts);
    }

    @Test
    public void batteryChargeAndAckPacketsSetTheirState() {
        // The expected values come back from the packets' own bytes: 64 percent, charge state 1,
        // and firmware bytes 2, 1, 7 read as "2.1.7".
        receive(3, 0x81, 3, 0x80, 64, 3, 0);
        assertEquals(64, band.getBetteryRemanin_Percentvalue());
        receive(3, 0x83, 1);
        assertEquals(1, band.getBetteryChargeState());
        receive(0x11, 0x82, 2, 1, 7);
        assertEquals("2.1.7", band.getFirmwareVersion());

        band.InitAckSuccess();
        // After InitAckSuccess, a 0x10 0x81 notification must leave the flag set, and 0x10 0x82
        // sent through availableData must leave it clear.
        receive(0x10, 0x81);
        assertTrue(band.IsAckSuccess());
        band.availableData(new byte[]{0x10, (byte) 0x82});
        assertFalse(band.IsAckSuccess());
    }

    @Test
    public void stepsAreSummedPerWeekAndMonth() {
        // Rows are year, zero-based month, day and steps: 2, 8 and 9 March and 1 April 2026. 2
        // March is a Monday and 8 March a Sunday, so Monday-to-Sunday weeks give 3000, 4000 and
        // 8000. Months give 7000 for March and 8000 for April.
        int[][] days = {{2026, 2, 2, 1000}, {2026, 2, 8, 2000}, {2026, 2, 9, 4000}, {2026, 3, 1, 8000}};
        for (int[] day : days) {
            UserSetpsInformation item = new UserSetpsInformation();
            item.mTime = new GregorianCalendar(day[0], day[1], day[2], 12, 0).getTime();
            item.mSteps = day[3];
            SKBProtocolDatabase.insertStepData(item);
        }
        List<UserSetpsInformation> weeks = SKBProtocolDatabase.getStepWeekdata();
        assertEquals(3, weeks.size());
        assertEquals(3000, weeks.get(0).mSteps);
        assertEquals(4000, weeks.get(1).mSteps);
        List<UserSetpsInformation> months = SKBProtocolDatabase.getStepMonthdata();
        assertEquals(2, months.size());
        assertEquals("2026/03", months.get(0).mTitle);
        assertEquals(7000, months.get(0).mSteps);
    }

    @Test
    public void anEmptyStepTableKeepsTheChartScaleAndAnEarlyMorningInANewMonthIsADayOn() {
        // With no step rows the maximum is expected to be 10000, so the chart keeps a scale; a row
        // at 23:00 on 31 January must then count 07:00 on 1 February as one day later.
        assertEquals(10000, SKBProtocolDatabase.getStepMaxValue());
        UserSetpsInformation late = new UserSetpsInformation();
        late.mTime = new GregorianCalendar(2026, 0, 31, 23, 0).getTime();
        SKBProtocolDatabase.insertStepData(late);
        assertEquals(1, SKBProtocolDatabase.getDiffDays(new GregorianCalendar(2026, 1, 1, 7, 0).getTimeInMillis(), true));
    }

    @Test
    public void alarmsKeepTheirFieldsAndAnExpiredOneShotIsSwitchedOffBeforeTheBandGetsIt() {
        // A time alone gives a one-shot alarm; with days the alarm repeats, here on Saturday and
        // Sunday, and its next time must fall on one of them.
        ListViewItem.ListTypeAlarm once = AlarmTest.store("06:00");
        ListViewItem.ListTypeAlarm weekend = AlarmTest.store("09:30", ListViewItem.ListTypeAlarm.Day.SATURDAY, ListViewItem.ListTypeAlarm.Day.SUNDAY);
        List<ListViewItem.ListTypeAlarm> alarms = SKBSettingAlarmDatabase.getAll();
        assertEquals(2, alarms.size());
        assertTrue(alarms.get(0).getId() < alarms.get(1).getId());
        assertEquals("Alarm 09:30", weekend.getLabel());
        assertEquals(2, weekend.getDays().length);
        assertEquals(once.getAlarmTime().getTimeInMillis(), once.getFullTime().getTime());
        Calendar next = weekend.getAlarmTime();
        int day = next.get(Calendar.DAY_OF_WEEK);
        assertTrue(day == Calendar.SATURDAY || day == Calendar.SUNDAY);

        ContentValues due = new ContentValues();
        // The one-shot's full time is set a minute in the past straight in the table, so sending
        // the alarms must switch it off and leave the weekend alarm on.
        due.put(SKBSettingAlarmDatabase.COLUMN_ALARM_FULL_TIME, System.currentTimeMillis() - 60000);
        SKBSettingsDatabase.getDatabase().update(SKBSettingsDatabase.ALARM_TABLE, due, "_id=?", new String[]{String.valueOf(once.getId())});
        band.cmdAction_ALARM_SETTING(app);
        assertFalse(SKBSettingAlarmDatabase.getAlarm(once.getId()).getOnoff());
        assertTrue(SKBSettingAlarmDatabase.getAlarm(weekend.getId()).getOnoff());

        // Switching it on again must give it a full time in the future; deleting it leaves one
        // alarm.
        SKBSettingAlarmDatabase.updateOnOff(true, once.getId());
        assertTrue(SKBSettingAlarmDatabase.getAlarm(once.getId()).getFullTime().getTime() > System.currentTimeMillis());
        SKBSettingAlarmDatabase.deleteEntry(once);
        assertEquals(1, SKBSettingAlarmDatabase.getAll().size());
    }
}
