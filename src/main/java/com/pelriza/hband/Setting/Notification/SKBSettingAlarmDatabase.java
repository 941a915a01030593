/*
 * Reads and writes alarm rows through the shared SKBSettingsDatabase connection. Every access goes
 * through getDatabase, which adds the full-time column the first time it sees a database instance,
 * before any query names that column. getValues turns an alarm into column values for create and
 * update. getAlarms turns rows back into alarm objects, and getAlarm and getAll are filters over
 * it.
 */
package com.pelriza.hband.Setting.Notification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelriza.hband.List.ListViewItem;
import com.pelriza.hband.Util.LogUtil;
import com.pelriza.hband.Util.SKBSettingsDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Static helpers around the alarm table, which SKBSettingsDatabase creates in its own database
 * file. They share that helper and its open database.
 */
public class SKBSettingAlarmDatabase {
    private static final String TAG_CLASS = SKBSettingAlarmDatabase.class.getSimpleName() + "> ";

    /**
     * The moment a one-shot alarm is due, in ms. The table of SKBSettingsDatabase has no such
     * column, so it is added on first use.
     */
    public static final String COLUMN_ALARM_FULL_TIME = "alarm_full_time";

    /**
     * The database instance already checked for the full-time column; a new instance from
     * SKBSettingsDatabase is checked again.
     */
    static SQLiteDatabase checkedDatabase = null;

    public static void init(Context context) {
        SKBSettingsDatabase.init(context);
    }

    static SQLiteDatabase getDatabase() {
        SQLiteDatabase database = SKBSettingsDatabase.getDatabase();
        if (database != checkedDatabase) {
            // table_info returns one row per column, with the column's name in its name field.
            Cursor cursor = database.rawQuery("PRAGMA table_info(" + SKBSettingsDatabase.ALARM_TABLE + ")", null);
            boolean hasColumn = false;
            while (cursor.moveToNext()) {
                hasColumn |= COLUMN_ALARM_FULL_TIME.equals(cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();
            if (!hasColumn) {
                // NOT NULL with DEFAULT 0 gives existing rows 0 in the new column, which getAlarms
                // reads as the epoch.
                database.execSQL("ALTER TABLE " + SKBSettingsDatabase.ALARM_TABLE + " ADD COLUMN " + COLUMN_ALARM_FULL_TIME + " INTEGER NOT NULL DEFAULT 0");
            }
            checkedDatabase = database;
        }
        return database;
    }

    /**
     * The settings helper stays open for the screens that share it, so there is nothing to close.
     */
    public static void deactivate() {
        LogUtil.i(TAG_CLASS, "deactivate");
    }

    public static long create(ListViewItem.ListTypeAlarm alarm) {
        // Returns the new row id, or -1 on failure; getValues puts no id, so the database assigns
        // one.
        return getDatabase().insert(SKBSettingsDatabase.ALARM_TABLE, null, getValues(alarm));
    }

    public static int update(ListViewItem.ListTypeAlarm alarm) {
        // Overwrites the stored columns of the row with this alarm's id and returns the number of
        // rows changed, which is 0 for an unknown id.
        return getDatabase().update(SKBSettingsDatabase.ALARM_TABLE, getValues(alarm),
                SKBSettingsDatabase.COLUMN_ALARM_ID + "=?", new String[]{String.valueOf(alarm.getId())});
    }

    /**
     * Switching an alarm on makes it due at its next time from now.
     */
    public static int updateOnOff(boolean onoff, int id) {
        ContentValues cv = new ContentValues();
        // Booleans are stored as 1 or 0, matching the getInt(1) == 1 test in getAlarms.
        cv.put(SKBSettingsDatabase.COLUMN_ALARM_ACTIVE, onoff);
        if (onoff) {
            // The id must exist here, because getAlarm returns null for an unknown one. Switching
            // off leaves the stored full time as it was.
            cv.put(COLUMN_ALARM_FULL_TIME, getAlarm(id).getAlarmTime().getTimeInMillis());
        }
        return getDatabase().update(SKBSettingsDatabase.ALARM_TABLE, cv,
                SKBSettingsDatabase.COLUMN_ALARM_ID + "=?", new String[]{String.valueOf(id)});
    }

    public static int deleteEntry(ListViewItem.ListTypeAlarm alarm) {
        return getDatabase().delete(SKBSettingsDatabase.ALARM_TABLE,
                SKBSettingsDatabase.COLUMN_ALARM_ID + "=?", new String[]{String.valueOf(alarm.getId())});
    }

    public static ListViewItem.ListTypeAlarm getAlarm(int id) {
        // Of any matches, the one with the lowest id is returned; no match gives null.
        List<ListViewItem.ListTypeAlarm> alarms = getAlarms(SKBSettingsDatabase.COLUMN_ALARM_ID + "=?", new String[]{String.valueOf(id)});
        return alarms.isEmpty() ? null : alarms.get(0);
    }

    public static List<ListViewItem.ListTypeAlarm> getAll() {
        return getAlarms(null, null);
    }

    private static List<ListViewItem.ListTypeAlarm> getAlarms(String selection, String[] selectionArgs) {
        String[] columns = new String[]{
                SKBSettingsDatabase.COLUMN_ALARM_ID,
                SKBSettingsDatabase.COLUMN_ALARM_ACTIVE,
                SKBSettingsDatabase.COLUMN_ALARM_TIME,
                SKBSettingsDatabase.COLUMN_ALARM_DAYS,
                SKBSettingsDatabase.COLUMN_ALARM_NAME,
                COLUMN_ALARM_FULL_TIME
        };
        List<ListViewItem.ListTypeAlarm> alarms = new ArrayList<ListViewItem.ListTypeAlarm>();
        // Rows come ordered by id. The cursor reads columns by their position in the array above,
        // so the two must change together.
        Cursor cursor = getDatabase().query(SKBSettingsDatabase.ALARM_TABLE, columns, selection, selectionArgs,
                null, null, SKBSettingsDatabase.COLUMN_ALARM_ID);
        while (cursor.moveToNext()) {
            ListViewItem.ListTypeAlarm alarm = new ListViewItem.ListTypeAlarm();
            alarm.setId(cursor.getInt(0));
            alarm.setOnoff(cursor.getInt(1) == 1);
            alarm.setAlarmTime(cursor.getString(2));
            byte[] dayBytes = cursor.getBlob(3);
            ListViewItem.ListTypeAlarm.Day[] days = new ListViewItem.ListTypeAlarm.Day[dayBytes.length];
            for (int i = 0; i < dayBytes.length; i++) {
                // Each stored byte is an index into Day.values(); for example, bytes {0, 4} give
                // values()[0] and values()[4], so reordering Day changes what saved alarms mean.
                days[i] = ListViewItem.ListTypeAlarm.Day.values()[dayBytes[i]];
            }
            alarm.setDays(days);
            alarm.setLabel(cursor.getString(4));
            // Rows added before the column existed carry 0 here.
            alarm.setFullTime(new Date(cursor.getLong(5)));
            alarms.add(alarm);
        }
        cursor.close();
        return alarms;
    }

    /**
     * The days are stored as their ordinals, one byte each. A saved alarm that is on is due at its
     * next time from now.
     */
    private static ContentValues getValues(ListViewItem.ListTypeAlarm alarm) {
        ContentValues cv = new ContentValues();
        cv.put(SKBSettingsDatabase.COLUMN_ALARM_ACTIVE, alarm.getOnoff());
        cv.put(SKBSettingsDatabase.COLUMN_ALARM_TIME, alarm.getDBAlarmTimeString());
        byte[] dayBytes = new byte[alarm.getDays().length];
        for (int i = 0; i < dayBytes.length; i++) {
            // Fits in one byte while Day has fewer than 128 values.
            dayBytes[i] = (byte) alarm.getDays()[i].ordinal();
        }
        cv.put(SKBSettingsDatabase.COLUMN_ALARM_DAYS, dayBytes);
        cv.put(SKBSettingsDatabase.COLUMN_ALARM_NAME, alarm.getLabel());
        cv.put(COLUMN_ALARM_FULL_TIME, alarm.getAlarmTime().getTimeInMillis());
        return cv;
    }
}
