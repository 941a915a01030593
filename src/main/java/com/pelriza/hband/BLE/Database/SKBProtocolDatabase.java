/*
 * Keeps daily step totals and nightly sleep records in a local SQLite database and reads them back
 * as raw rows or as weekly and monthly sums. A single helper and one cached writable handle live
 * in static fields: init must run before getDatabase, and the static read and write methods go
 * through getDatabase. Dates are stored as "yyyy-MM-dd HH:mm:ss" text, so lookups match steps by
 * the date part and sleep by a 22:00-to-21:59:59 night window, which lets the update methods find
 * the row to overwrite. The gap-filling methods count days from the earliest step row to now and
 * insert zero-valued rows for days that have none. Deactivate closes the handle and clears both
 * statics, so init is needed again afterwards.
 */
package com.pelriza.hband.BLE.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelriza.hband.BLE.DataStructure.UserSetpsInformation;
import com.pelriza.hband.BLE.DataStructure.UserSleepInformation;
import com.pelriza.hband.Util.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * SQLiteOpenHelper subclass whose public surface is static; objects are only created by init, and
 * Android calls onCreate or onUpgrade the first time getWritableDatabase opens the file named by
 * DATABASE_NAME.
 */
public class SKBProtocolDatabase extends SQLiteOpenHelper {
    private static final String TAG_CLASS = SKBProtocolDatabase.class.getSimpleName() + "> ";

    /**
     * Passed to SQLiteOpenHelper; raising it makes an existing file go through onUpgrade, which
     * drops and recreates both tables and so discards stored rows.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "DB";
    public static final String TABLE_HEALTH_SLEEP = "health_sleep";
    public static final String TABLE_HEALTH_STEPS = "health_steps";

    // Table Sleep Columns names
    public static final String COLUMN_SLEEP_ID = "_id";
    /**
     * Start and end are stored as zero-padded "yyyy-MM-dd HH:mm:ss" text, so the BETWEEN string
     * comparisons in getSleepWhereString follow time order only while every stored value keeps
     * that exact layout.
     */
    public static final String COLUMN_SLEEP_DAYSTART = "dayStart";
    public static final String COLUMN_SLEEP_DAYEND = "dayEnd";
    public static final String COLUMN_SLEEP_SLEEPTOTALHOUR = "sleepTotalHour";
    public static final String COLUMN_SLEEP_SLEEPTOTALMINUTS = "sleepTotalMinuts";
    public static final String COLUMN_SLEEP_SLEEPDEEPHOUR = "sleepDeepHour";
    public static final String COLUMN_SLEEP_SLEEPDEEPMINUTS = "sleepDeepMinuts";
    public static final String COLUMN_SLEEP_SLEEPSHALLOWHOUR = "sleepShallowHour";
    public static final String COLUMN_SLEEP_SLEEPSHALLOWMINUTS = "sleepShallowMinuts";
    public static final String COLUMN_SLEEP_SLEEPNONHOUR = "sleepNonHour";
    public static final String COLUMN_SLEEP_SLEEPNONMINUTS = "sleepNonMinuts";

    // Table Steps Columns names
    public static final String COLUMN_STEPS_ID = "_id";
    /**
     * Holds the full date-time text; getStepID and getTodayStepData match rows only on its first
     * ten characters, the date part.
     */
    public static final String COLUMN_STEPS_DAY = "day";
    public static final String COLUMN_STEPS_STEPS = "steps";
    public static final String COLUMN_STEPS_DISTANCE = "distance";
    /**
     * This value is also written literally as "calrorie" inside the raw weekly and monthly step
     * queries, so changing it here alone would break those queries.
     */
    public static final String COLUMN_STEPS_CALRORIE = "calrorie";
    public static final String COLUMN_STEPS_MINUTE = "minute";

    /**
     * Set by init and cleared by Deactivate; getDatabase dereferences it without a guard, so init
     * must come first.
     */
    static SKBProtocolDatabase instance = null;
    /**
     * One writable connection shared by all static methods; opened lazily by getDatabase and
     * closed and nulled by Deactivate.
     */
    static SQLiteDatabase database = null;

    /**
     * Package-private so outside code goes through init; the null argument selects the default
     * cursor factory.
     */
    SKBProtocolDatabase(Context context) {
        super(context, DATABASE_NAME, null , DATABASE_VERSION);
    }

    /**
     * Runs when the file has no schema yet, and again from onUpgrade; IF NOT EXISTS makes a repeat
     * call harmless, which onUpgrade relies on.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.i("SKB",TAG_CLASS + "dbo create");
        LogUtil.i("ssooki","DB 생성 onCreate");
        // Column order matters: readers fetch by position, with 0 the row id, 1 day, 2 steps, 3
        // distance, 4 calorie and 5 minute, and getStepID returns getInt(0) as the id.
        String CREATE_STEP_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_HEALTH_STEPS + " ( " +
                COLUMN_STEPS_ID + " INTEGER primary key autoincrement, " +
                COLUMN_STEPS_DAY + " DATETIME DEFAULT CURRENT_TIMESTAMP NOT NULL, " +
                COLUMN_STEPS_STEPS + " INTEGER NOT NULL, " +
                COLUMN_STEPS_DISTANCE + " REAL NOT NULL, " +
                COLUMN_STEPS_CALRORIE + " REAL NOT NULL, " +
                COLUMN_STEPS_MINUTE + " INTEGER NOT NULL )";
        db.execSQL(CREATE_STEP_TABLE);

        // Positions here are read by index elsewhere: 0 id, 1 start, 2 end, then hour and minute
        // pairs for total (3,4), deep (5,6), shallow (7,8) and non-sleep (9,10).
        String CREATE_SLEEP_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_HEALTH_SLEEP + " ( " +
                COLUMN_SLEEP_ID + " INTEGER primary key autoincrement, " +
                COLUMN_SLEEP_DAYSTART + " DATETIME DEFAULT CURRENT_TIMESTAMP NOT NULL, " +
                COLUMN_SLEEP_DAYEND + " DATETIME DEFAULT CURRENT_TIMESTAMP NOT NULL, " +
                COLUMN_SLEEP_SLEEPTOTALHOUR + " INTEGER NOT NULL, " +
                COLUMN_SLEEP_SLEEPTOTALMINUTS + " INTEGER NOT NULL, " +
                COLUMN_SLEEP_SLEEPDEEPHOUR + " INTEGER NOT NULL, " +
                COLUMN_SLEEP_SLEEPDEEPMINUTS + " INTEGER NOT NULL, " +
                COLUMN_SLEEP_SLEEPSHALLOWHOUR + " INTEGER NOT NULL, " +
                COLUMN_SLEEP_SLEEPSHALLOWMINUTS + " INTEGER NOT NULL, " +
                COLUMN_SLEEP_SLEEPNONHOUR + " INTEGER NOT NULL, " +
                COLUMN_SLEEP_SLEEPNONMINUTS + " INTEGER NOT NULL )";
        db.execSQL(CREATE_SLEEP_TABLE);
    }

    /**
     * Traced: steps is dropped, onCreate recreates steps and skips sleep since it still exists,
     * then sleep is dropped and the second onCreate recreates it, so both tables end up new and
     * empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HEALTH_STEPS);
        onCreate(db);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HEALTH_SLEEP);
        onCreate(db);
    }

    /**
     * Creates the helper only once; later calls with another context are ignored until Deactivate
     * clears it. Nothing is opened here; the file is opened by the first getDatabase.
     */
    public static void init(Context context) {
        if (instance == null) {
            LogUtil.i("SKB",TAG_CLASS+" init....");
            instance = new SKBProtocolDatabase(context);
        }
    }

    /**
     * Returns the shared handle, opening it on first use; if init has not run, the null check only
     * logs and the instance dereference then throws NullPointerException.
     */
    public static SQLiteDatabase getDatabase() {
        if (instance ==null){
            LogUtil.i("SKB", TAG_CLASS + "instance null");
        }else{
            LogUtil.i("SKB", TAG_CLASS + "instance "+instance);
        }

        // The first getWritableDatabase call is where the helper creates or upgrades the file, so
        // onCreate or onUpgrade runs inside this call.
        if (database == null) {
            database = instance.getWritableDatabase();
        }

        return database;
    }

    /**
     * Closes the handle only if it is still open, but clears both statics either way, so the next
     * getDatabase without a new init fails.
     */
    public static void Deactivate() {
        if (database != null && database.isOpen()) {
            database.close();
        }

        database = null;
        instance = null;

        LogUtil.i("SKB", TAG_CLASS + "Deactivate");
    }

    /**
     * Runs the same CREATE statements as onCreate on a caller-supplied handle; with IF NOT EXISTS
     * it changes nothing when the tables are present, and it returns 0 in every case.
     */
    public static long Create(SQLiteDatabase db) {
        LogUtil.i("SKB", TAG_CLASS + "Create");
        LogUtil.i("ssooki","DB 생성 Create");
        String CREATE_STEP_TABLE = "CREATE TABLE IF NOT EXISTS " +
                TABLE_HEALTH_STEPS + " ( " +
                COLUMN_STEPS_ID + " INTEGER primary key autoincrement, " +
                COLUMN_STEPS_DAY + " DATETIME DEFAULT CURRENT_TIMESTAMP NOT NULL, " +
                COLUMN_STEPS_STEPS + " INTEGER NOT NULL, " +
                COLUMN_STEPS_DISTANCE + " REAL NOT NULL, " +
                COLUMN_STEPS_CALRORIE + " REAL NOT NULL, " +
                COLUMN_STEPS_MINUTE + " INTEGER NOT NULL )";
        db.execSQL(CREATE_STEP_TABLE);

        String CREATE_SLEEP_TABLE = "CREATE TABLE IF NOT EXISTS " +
                TABLE_HEALTH_SLEEP + " ( " +
                COLUMN_SLEEP_ID + " INTEGER primary key autoincrement, " +
                COLUMN_SLEEP_DAYSTART + " DATETIME DEFAULT CURRENT_TIMESTAMP NOT NULL, " +
                COLUMN_SLEEP_DAYEND + " DATETIME DEFAULT CURRENT_TIMESTAMP NOT NULL, " +
                COLUMN_SLEEP_SLEEPTOTALHOUR + " INTEGER NOT NULL, " +
                COLUMN_SLEEP_SLEEPTOTALMINUTS + " INTEGER NOT NULL, " +
                COLUMN_SLEEP_SLEEPDEEPHOUR + " INTEGER NOT NULL, " +
                COLUMN_SLEEP_SLEEPDEEPMINUTS + " INTEGER NOT NULL, " +
                COLUMN_SLEEP_SLEEPSHALLOWHOUR + " INTEGER NOT NULL, " +
                COLUMN_SLEEP_SLEEPSHALLOWMINUTS + " INTEGER NOT NULL, " +
                COLUMN_SLEEP_SLEEPNONHOUR + " INTEGER NOT NULL, " +
                COLUMN_SLEEP_SLEEPNONMINUTS + " INTEGER NOT NULL )";
        db.execSQL(CREATE_SLEEP_TABLE);

        return 0;
    }

    /**
     * Appends a new row and returns the id from SQLiteDatabase.insert, which is -1 when the insert
     * fails; no check for an existing row of the same day is made here.
     */
    public static long insertStepData(UserSetpsInformation item) {
        LogUtil.i("SKB", TAG_CLASS + "insertStepData");
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_STEPS_DAY, getDateTime(item.mTime));
        cv.put(COLUMN_STEPS_STEPS, item.mSteps);
        cv.put(COLUMN_STEPS_DISTANCE, item.mDistance);
        cv.put(COLUMN_STEPS_CALRORIE, item.mCalorie);
        cv.put(COLUMN_STEPS_MINUTE, item.mMinuts);
        return getDatabase().insert(TABLE_HEALTH_STEPS, null, cv);
    }

    /**
     * Looks up the first row whose date part equals item.mTime's date and overwrites all its
     * columns by id. The result is -1 when no row exists for that day and nothing is written;
     * otherwise it is the number of rows updated, normally 1.
     */
    public static int updateStepData(UserSetpsInformation item) {
        LogUtil.i("SKB", TAG_CLASS + "updateStepData");
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_STEPS_DAY, getDateTime(item.mTime));
        cv.put(COLUMN_STEPS_STEPS, item.mSteps);
        cv.put(COLUMN_STEPS_DISTANCE, item.mDistance);
        cv.put(COLUMN_STEPS_CALRORIE, item.mCalorie);
        cv.put(COLUMN_STEPS_MINUTE, item.mMinuts);
        // id first holds the found row id and is then reused for the update count, so callers
        // cannot get the row id from the return value.
        int id = getStepID(TABLE_HEALTH_STEPS, item.mTime);
        if (-1 != id) {
            id = getDatabase().update(TABLE_HEALTH_STEPS, cv, COLUMN_STEPS_ID + "=" + id, null);
        }
        return id;
    }


    /**
     * Same pattern as insertStepData: both times are stored as formatted text and the returned row
     * id is -1 on failure.
     */
    public static long insertSleepData(UserSleepInformation item) {
        LogUtil.i("SKB", TAG_CLASS + "insertSleepData");
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_SLEEP_DAYSTART, getDateTime(item.mStartTtime));
        cv.put(COLUMN_SLEEP_DAYEND, getDateTime(item.mEndTime));
        cv.put(COLUMN_SLEEP_SLEEPTOTALHOUR, item.mTotalSleepHour);
        cv.put(COLUMN_SLEEP_SLEEPTOTALMINUTS, item.mTotalSleepMinuts);
        cv.put(COLUMN_SLEEP_SLEEPDEEPHOUR, item.mDeepSleepHour);
        cv.put(COLUMN_SLEEP_SLEEPDEEPMINUTS, item.mDeepSleepMinuts);
        cv.put(COLUMN_SLEEP_SLEEPSHALLOWHOUR, item.mShallowSleepHour);
        cv.put(COLUMN_SLEEP_SLEEPSHALLOWMINUTS, item.mShallowSleepMinuts);
        cv.put(COLUMN_SLEEP_SLEEPNONHOUR, item.mNonSleepingHour);
        cv.put(COLUMN_SLEEP_SLEEPNONMINUTS, item.mNonSleepingMinuts);
        return getDatabase().insert(TABLE_HEALTH_SLEEP, null, cv);
    }

    /**
     * Finds the existing row whose start and end both fall in the night window derived from item's
     * start and end, then overwrites it; returns -1 when none is found, else the updated row
     * count.
     */
    public static int updateSleepData(UserSleepInformation item) {
        LogUtil.i("SKB", TAG_CLASS + "updateSleepData");
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_SLEEP_DAYSTART, getDateTime(item.mStartTtime));
        cv.put(COLUMN_SLEEP_DAYEND, getDateTime(item.mEndTime));
        cv.put(COLUMN_SLEEP_SLEEPTOTALHOUR, item.mTotalSleepHour);
        cv.put(COLUMN_SLEEP_SLEEPTOTALMINUTS, item.mTotalSleepMinuts);
        cv.put(COLUMN_SLEEP_SLEEPDEEPHOUR, item.mDeepSleepHour);
        cv.put(COLUMN_SLEEP_SLEEPDEEPMINUTS, item.mDeepSleepMinuts);
        cv.put(COLUMN_SLEEP_SLEEPSHALLOWHOUR, item.mShallowSleepHour);
        cv.put(COLUMN_SLEEP_SLEEPSHALLOWMINUTS, item.mShallowSleepMinuts);
        cv.put(COLUMN_SLEEP_SLEEPNONHOUR, item.mNonSleepingHour);
        cv.put(COLUMN_SLEEP_SLEEPNONMINUTS, item.mNonSleepingMinuts);
        LogUtil.i("ssooki", "item.mTotalSleepHour" + item.mTotalSleepHour);
        LogUtil.i("ssooki", "item.mStartTtime" + item.mStartTtime);
        LogUtil.i("ssooki", "item.mEndTime " + item.mEndTime);
        int id = getSleepID(TABLE_HEALTH_SLEEP, item.mStartTtime, item.mEndTime);
        LogUtil.i("ssooki", "id" + id);
        if (-1 != id) {
            id = getDatabase().update(TABLE_HEALTH_SLEEP, cv, COLUMN_SLEEP_ID + "=" + id, null);
        }
        return id;
    }

    /**
     * Creates a formatter per call rather than sharing one, since SimpleDateFormat keeps mutable
     * state; uses the default locale and time zone, so stored text is local time.
     */
    public static String getDateTime(Date from){
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String date_string = dateFormat.format(from);
        return date_string;
    }

    /**
     * Parses text in the same layout as the formatter above; on a ParseException it logs and
     * returns null, which callers then pass on unchecked.
     */
    public static Date getDateTime(String from){
        Date date = null;

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            date = dateFormat.parse(from);
        }
        catch (ParseException e) {
            LogUtil.i("SKB", TAG_CLASS + e.toString());
        }

        return date;
    }

    /**
     * Returns the id in column 0 of the first row whose day has the same date as item, or -1.
     * Without ORDER BY, which row comes first is not defined when several share a day. The table
     * name is spliced into the SQL, and the WHERE uses the steps day column.
     */
    public static int getStepID(String strTable, Date item) {
        // substring(0, 10) keeps "yyyy-MM-dd", the fixed-width date part of the pattern, to
        // compare with strftime's output.
        String query = "select * from " + strTable + " where strftime('%Y-%m-%d', " + COLUMN_STEPS_DAY + ") = '" + getDateTime(item).substring(0, 10) + "';";
        Cursor result = getDatabase().rawQuery(query, null);
        int id;
        if (result.moveToFirst()) {
            id = result.getInt(0);
        } else {
            id = -1;
        }

        result.close();
        return id;
    }

    /**
     * Same lookup as getStepID but keyed on the sleep window from the two-argument
     * getSleepWhereString; the returned id comes from column 0, or -1 when nothing matches.
     */
    public static int getSleepID(String strTable, Date itemS, Date itemE) {
        String query = "select * from " + strTable + getSleepWhereString(itemS, itemE) + " ;";
        Cursor result = getDatabase().rawQuery(query, null);
        int id;
        if (result.moveToFirst()) {
            id = result.getInt(0);
        } else {
            id = -1;
        }

        result.close();
        return id;
    }

    /**
     * Variant whose window is chosen by the three-argument getSleepWhereString, using
     * totalSleepTime to decide how far back the night starts.
     */
    public static int getSleepID(String strTable, Date itemS, Date itemE, byte totalSleepTime) {
        String query = "select * from " + strTable + getSleepWhereString(itemS, itemE, totalSleepTime) + " ;";
        Cursor result = getDatabase().rawQuery(query, null);
        int id;
        if (result.moveToFirst()) {
            id = result.getInt(0);
        } else {
            id = -1;
        }

        result.close();
        return id;
    }

    /**
     * Builds a WHERE clause covering one window from 22:00:00 on an anchor day to 21:59:59 the
     * next day. The anchor is itemS's day, moved back when itemS is before 22:00: by TotalTime/24
     * days if TotalTime exceeds 24, else by one. Example: start 01:30 on day D, TotalTime 8, gives
     * a window from D-1 22:00:00 to D 21:59:59; TotalTime 50 moves it back 2 days to D-2.
     */
    private static String getSleepWhereString(Date itemS, Date itemE, byte TotalTime) {
        boolean bErr;
        Calendar cldCheckDate = Calendar.getInstance();
        cldCheckDate.setTime(itemS);

        // When start is after end, only dayStart is constrained, since the end time then cannot
        // mark the same window.
        if (itemS.getTime() > itemE.getTime()) {
            bErr = true;
        } else {
            bErr = false;
        }

        if (bErr) {
            LogUtil.i("SKB", TAG_CLASS + "err : sleep date");
        }

        LogUtil.i("SKB", TAG_CLASS + "TotalTime" + TotalTime);
        // TotalTime is a signed byte (-128..127), so a value over 127 arrives negative and takes
        // the else branch.
        if(TotalTime > 24){
            // Integer division drops the remainder: 50/24 is 2, and 25 through 47 all give 1, the
            // same shift as the else branch.
            int reminderTime = TotalTime/24;
            if(cldCheckDate.get(Calendar.HOUR_OF_DAY) < 22) {
                cldCheckDate.add(Calendar.DATE, -reminderTime);
            }
        }else {
            if(cldCheckDate.get(Calendar.HOUR_OF_DAY) < 22) {
                cldCheckDate.add(Calendar.DATE, -1);
            }
        }

        Calendar cldCmpDateS = Calendar.getInstance();
        cldCmpDateS.setTime(cldCheckDate.getTime());
        cldCmpDateS.set(Calendar.HOUR_OF_DAY, 22);
        cldCmpDateS.set(Calendar.MINUTE, 0);
        cldCmpDateS.set(Calendar.SECOND, 0);
        // cldCheckDate now moves one day forward to serve as the end day, so this window is always
        // exactly one day long, whatever the shift above.
        cldCheckDate.add(Calendar.DATE, 1);

        Calendar cldCmpDateE = Calendar.getInstance();
        cldCmpDateE.setTime(cldCheckDate.getTime());
        cldCmpDateE.set(Calendar.HOUR_OF_DAY, 21);
        cldCmpDateE.set(Calendar.MINUTE, 59);
        cldCmpDateE.set(Calendar.SECOND, 59);

        String where;
        // The clause starts with spaces so getSleepID can append it directly after the table name.
        if (!bErr) {
            where = String.format("  where ( (%s BETWEEN '%s' AND '%s') AND (%s BETWEEN '%s' AND '%s') )", COLUMN_SLEEP_DAYSTART, getDateTime(cldCmpDateS.getTime()), getDateTime(cldCmpDateE.getTime()), COLUMN_SLEEP_DAYEND, getDateTime(cldCmpDateS.getTime()), getDateTime(cldCmpDateE.getTime()));
        } else {
            where = String.format("  where ( (%s BETWEEN '%s' AND '%s') )", COLUMN_SLEEP_DAYSTART, getDateTime(cldCmpDateS.getTime()), getDateTime(cldCmpDateE.getTime()));
        }
        LogUtil.i("SKB", TAG_CLASS + where);

        return where;
    }

    /**
     * Window from 22:00:00 on the anchor day to 21:59:59 reminderDays later, where reminderDays
     * counts the full days from start to end, plus 1. Example: start 23:00 on D, end 07:00 on D+1,
     * is 8 hours, 0 full days, so reminderDays is 1; hour 23 keeps the anchor at D, giving D
     * 22:00:00 to D+1 21:59:59. A start at 01:00 on D moves the anchor to D-1.
     */
    private static String getSleepWhereString(Date itemS, Date itemE) {
        boolean bErr;
        Calendar cldCheckDate = Calendar.getInstance();
        cldCheckDate.setTime(itemS);

        if (itemS.getTime() > itemE.getTime()) {
            bErr = true;
        } else {
            bErr = false;
        }

        if (bErr) {
            LogUtil.i("SKB", TAG_CLASS + "err : sleep date");
        }

        Calendar startDate = Calendar.getInstance();
        startDate.setTime(itemS);
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(itemE);
        // 24*60*60*1000 is 86,400,000, which fits in int; the long division truncates toward zero,
        // so a reversed pair less than a day apart also gives 0 before the increment.
        int reminderDays = (int) ((endDate.getTimeInMillis() - startDate.getTimeInMillis()) / (24 * 60 * 60 * 1000));
        reminderDays ++;

        if(cldCheckDate.get(Calendar.HOUR_OF_DAY) < 22) {
            cldCheckDate.add(Calendar.DATE, -1);
        }

        Calendar cldCmpDateS = Calendar.getInstance();
        cldCmpDateS.setTime(cldCheckDate.getTime());
        cldCmpDateS.set(Calendar.HOUR_OF_DAY, 22);
        cldCmpDateS.set(Calendar.MINUTE, 0);
        cldCmpDateS.set(Calendar.SECOND, 0);
        // Unlike the three-argument version, the end of the window moves by reminderDays, so
        // records spanning several days widen it.
        cldCheckDate.add(Calendar.DATE, reminderDays);

        Calendar cldCmpDateE = Calendar.getInstance();
        cldCmpDateE.setTime(cldCheckDate.getTime());
        cldCmpDateE.set(Calendar.HOUR_OF_DAY, 21);
        cldCmpDateE.set(Calendar.MINUTE, 59);
        cldCmpDateE.set(Calendar.SECOND, 59);

        String where;
        if (!bErr) {
            where = String.format("  where ( (%s BETWEEN '%s' AND '%s') AND (%s BETWEEN '%s' AND '%s') )",
                    COLUMN_SLEEP_DAYSTART, getDateTime(cldCmpDateS.getTime()), getDateTime(cldCmpDateE.getTime()),
                    COLUMN_SLEEP_DAYEND, getDateTime(cldCmpDateS.getTime()), getDateTime(cldCmpDateE.getTime()));
        } else {
            where = String.format("  where ( (%s BETWEEN '%s' AND '%s') )", COLUMN_SLEEP_DAYSTART, getDateTime(cldCmpDateS.getTime()), getDateTime(cldCmpDateE.getTime()));
        }
        LogUtil.i("SKB", TAG_CLASS + where);

        return where;
    }

    /**
     * Every step row in ascending day-text order, mapped by column position; mType 0 marks per-row
     * entries, mTitle keeps the raw day text and mTime the parsed date. An empty table gives an
     * empty list.
     */
    public static List<UserSetpsInformation> getStepAllData() {
        List<UserSetpsInformation> contactList = new ArrayList<UserSetpsInformation>();

        String selectQuery = "SELECT * FROM " + TABLE_HEALTH_STEPS + " order by " + COLUMN_STEPS_DAY + " asc ";
        Cursor cursor = getDatabase().rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                UserSetpsInformation contact = new UserSetpsInformation();
                contact.mType = 0;
                contact.mID = cursor.getInt(0);
                contact.mTitle = cursor.getString(1);
                contact.mTime = getDateTime(cursor.getString(1));
                contact.mSteps = cursor.getInt(2);
                contact.mDistance = cursor.getFloat(3);
                contact.mCalorie = cursor.getFloat(4);
                contact.mMinuts = cursor.getInt(5);
                contactList.add(contact);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return contactList;
    }

    /**
     * Today's date part comes from the device clock in the default time zone and is matched
     * against each row's date part; several rows for today would all be returned.
     */
    public static List<UserSetpsInformation> getTodayStepData() {
        List<UserSetpsInformation> contactList = new ArrayList<UserSetpsInformation>();
        Date today = new Date(System.currentTimeMillis());

        String selectQuery = "SELECT * FROM " + TABLE_HEALTH_STEPS + " where strftime('%Y-%m-%d', " + COLUMN_STEPS_DAY + ") = '" + getDateTime(today).substring(0, 10) + "';";
        Cursor cursor = getDatabase().rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                UserSetpsInformation contact = new UserSetpsInformation();
                contact.mType = 0;
                contact.mID = cursor.getInt(0);
                contact.mTitle = cursor.getString(1);
                contact.mTime = getDateTime(cursor.getString(1));
                contact.mSteps = cursor.getInt(2);
                contact.mDistance = cursor.getFloat(3);
                contact.mCalorie = cursor.getFloat(4);
                contact.mMinuts = cursor.getInt(5);
                LogUtil.i("SKB", TAG_CLASS + "Today contact : " + contact.mSteps + "/" + contact.mDistance + "/" + contact.mCalorie);
                contactList.add(contact);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return contactList;
    }

    /**
     * Sums steps, distance, calories and minutes per strftime '%Y/%W' bucket, where %W is the
     * Monday-based week of the year from 00. The title is year + "/" + (week + 1); for example
     * week "09" becomes "/10". mID is a running index, not a row id.
     */
    public static List<UserSetpsInformation> getStepWeekdata() {
        List<UserSetpsInformation> contactList = new ArrayList<UserSetpsInformation>();
        int i = 0;

        String selectQuery = "SELECT strftime('%Y/%W', " + COLUMN_STEPS_DAY + ") AS week,  sum(steps), sum(distance), sum(calrorie), sum(minute),  strftime('%Y', " + COLUMN_STEPS_DAY + ") AS year2, strftime('%W', " + COLUMN_STEPS_DAY + ") AS week2 FROM " + TABLE_HEALTH_STEPS + " GROUP BY week  order by week asc ";
        Cursor cursor = getDatabase().rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                UserSetpsInformation contact = new UserSetpsInformation();
                contact.mType = 1;
                contact.mID = i++;
                // Column 6 is the two-digit week; parseInt accepts the leading zero, so "00" gives
                // 0 and the title suffix 1.
                int temp = Integer.parseInt(cursor.getString(6));
                contact.mTitle = cursor.getString(5) + "/" + (temp+1);
                LogUtil.i("ssooki", "mTitle" + contact.mTitle);
                contact.mSteps = cursor.getInt(1);
                contact.mDistance = cursor.getFloat(2);
                contact.mCalorie = cursor.getFloat(3);
                contact.mMinuts = cursor.getInt(4);
                contactList.add(contact);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return contactList;
    }

    /**
     * Monthly sums keyed by strftime '%Y/%m', which also becomes the title, for example "yyyy/03";
     * mType 2 marks monthly entries and mID counts from 0.
     */
    public static List<UserSetpsInformation> getStepMonthdata() {
        List<UserSetpsInformation> contactList = new ArrayList<UserSetpsInformation>();
        int i = 0;

        String selectQuery = "SELECT strftime('%Y/%m', " + COLUMN_STEPS_DAY + ") AS month,  sum(steps), sum(distance), sum(calrorie), sum(minute) FROM " + TABLE_HEALTH_STEPS + " GROUP BY month  ORDER BY month asc ";
        Cursor cursor = getDatabase().rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                UserSetpsInformation contact = new UserSetpsInformation();
                contact.mType = 2;
                contact.mID = i++;
                contact.mTitle = cursor.getString(0);
                contact.mSteps = cursor.getInt(1);
                contact.mDistance = cursor.getFloat(2);
                contact.mCalorie = cursor.getFloat(3);
                contact.mMinuts = cursor.getInt(4);
                LogUtil.i("ssooki", "contact.mSteps" + contact.mSteps);
                LogUtil.i("ssooki", "contact.mDistance" + contact.mDistance);
                LogUtil.i("ssooki", "contact.mCalorie" + contact.mCalorie);
                LogUtil.i("ssooki", "contact.mMinuts" + contact.mMinuts);
                contactList.add(contact);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return contactList;
    }

    /**
     * All sleep rows ordered by start text, mapped by the positions fixed in onCreate; the log
     * line calls toString on both parsed dates, so it expects both to parse.
     */
    public static List<UserSleepInformation> getSleepAllData() {
        List<UserSleepInformation> contactList = new ArrayList<UserSleepInformation>();
        LogUtil.i("ssooki", "getSleepAllData");

        String selectQuery = "SELECT  * FROM " + TABLE_HEALTH_SLEEP + " ORDER BY " + COLUMN_SLEEP_DAYSTART + " asc ";
        Cursor cursor = getDatabase().rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                UserSleepInformation contact = new UserSleepInformation();
                contact.mType = 0;
                contact.mID = cursor.getInt(0);
                contact.mTitle = cursor.getString(1);
                contact.mStartTtime = getDateTime(cursor.getString(1));
                contact.mEndTime = getDateTime(cursor.getString(2));
                contact.mTotalSleepHour = cursor.getInt(3);
                contact.mTotalSleepMinuts = cursor.getInt(4);
                contact.mDeepSleepHour = cursor.getInt(5);
                contact.mDeepSleepMinuts = cursor.getInt(6);
                contact.mShallowSleepHour = cursor.getInt(7);
                contact.mShallowSleepMinuts = cursor.getInt(8);
                contact.mNonSleepingHour = cursor.getInt(9);
                contact.mNonSleepingMinuts = cursor.getInt(10);

                LogUtil.i("SKB", TAG_CLASS + "DB Data = / " + contact.mStartTtime.toString() + "/ " + contact.mEndTime.toString() + "/ " + contact.mTotalSleepHour + "/ " + contact.mTotalSleepMinuts + "/ " + contact.mDeepSleepHour + "/ " + contact.mDeepSleepMinuts + "/ " + contact.mShallowSleepHour + "/ " + contact.mShallowSleepMinuts + "/ " + contact.mNonSleepingHour + "/ " + contact.mNonSleepingMinuts);
                contactList.add(contact);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return contactList;
    }

    /**
     * Before bucketing by '%Y/%W', any start whose hour is below '12' is moved back a day, so a
     * night that begins at 01:00 on a Monday counts in the previous week. Hour and minute columns
     * are summed separately and minutes are not carried, so three nights of 40 minutes give 120.
     * Column 9 is the year and column 10 the week used for the title.
     */
    public static List<UserSleepInformation> getSleepWeekdata() {
        List<UserSleepInformation> contactList = new ArrayList<UserSleepInformation>();
        LogUtil.i("ssooki", "getSleepWeekdata");
        int i = 0;
        // The '%H' result is two-digit text, so comparing it with '12' as strings still orders
        // hours correctly.
        String selectQuery =
                "SELECT "
                        + "strftime('%Y/%W', (case when strftime('%H', "
                        + COLUMN_SLEEP_DAYSTART + ") < '12' then datetime("
                        + COLUMN_SLEEP_DAYSTART + ", '-1 day') else "
                        + COLUMN_SLEEP_DAYSTART + " end)) AS week , sum("
                        + COLUMN_SLEEP_SLEEPTOTALHOUR + "), sum("
                        + COLUMN_SLEEP_SLEEPTOTALMINUTS + "), sum("
                        + COLUMN_SLEEP_SLEEPDEEPHOUR + "), sum("
                        + COLUMN_SLEEP_SLEEPDEEPMINUTS + ") , sum("
                        + COLUMN_SLEEP_SLEEPSHALLOWHOUR + "), sum("
                        + COLUMN_SLEEP_SLEEPSHALLOWMINUTS + "), sum("
                        + COLUMN_SLEEP_SLEEPNONHOUR + "), sum("
                        + COLUMN_SLEEP_SLEEPNONMINUTS + ") , strftime('%Y', (case when strftime('%H', "
                        + COLUMN_SLEEP_DAYSTART + ") < '12' then datetime("
                        + COLUMN_SLEEP_DAYSTART + ", '-1 day') else "
                        + COLUMN_SLEEP_DAYSTART + " end)) AS year2 , strftime('%W', (case when strftime('%H', "
                        + COLUMN_SLEEP_DAYSTART + ") < '12' then datetime("
                        + COLUMN_SLEEP_DAYSTART + ", '-1 day') else "
                        + COLUMN_SLEEP_DAYSTART + " end)) AS week2  " +
                        "FROM " + TABLE_HEALTH_SLEEP + " GROUP BY week  ORDER BY week asc ";

        Cursor cursor = getDatabase().rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                UserSleepInformation contact = new UserSleepInformation();
                contact.mType = 1;
                contact.mID = i++;
                int temp = Integer.parseInt(cursor.getString(10));
                contact.mTitle = cursor.getString(9) + "/" + (temp+1);
                LogUtil.i("ssooki", "mTitle" + contact.mTitle);
                contact.mTotalSleepHour = cursor.getInt(1);
                contact.mTotalSleepMinuts = cursor.getInt(2);
                contact.mDeepSleepHour = cursor.getInt(3);
                contact.mDeepSleepMinuts = cursor.getInt(4);
                contact.mShallowSleepHour = cursor.getInt(5);
                contact.mShallowSleepMinuts = cursor.getInt(6);
                contact.mNonSleepingHour = cursor.getInt(7);
                contact.mNonSleepingMinuts = cursor.getInt(8);
                contactList.add(contact);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return contactList;
    }

    /**
     * Months are taken from the unshifted start time, so unlike the weekly query, a night starting
     * just after midnight on the first of a month counts in that new month.
     */
    public static List<UserSleepInformation> getSleepMonthdata() {
        List<UserSleepInformation> contactList = new ArrayList<UserSleepInformation>();
        int i = 0;
        LogUtil.i("ssooki", "getSleepMonthdata");

        String selectQuery =
                "SELECT "
                        + "strftime('%Y/%m', " + COLUMN_SLEEP_DAYSTART + ") AS month,  "
                        + "sum(" + COLUMN_SLEEP_SLEEPTOTALHOUR + "), "
                        + "sum(" + COLUMN_SLEEP_SLEEPTOTALMINUTS + "), "
                        + "sum(" + COLUMN_SLEEP_SLEEPDEEPHOUR + "), "
                        + "sum(" + COLUMN_SLEEP_SLEEPDEEPMINUTS + "),  "
                        + "sum(" + COLUMN_SLEEP_SLEEPSHALLOWHOUR + "), "
                        + "sum(" + COLUMN_SLEEP_SLEEPSHALLOWMINUTS + "), "
                        + "sum(" + COLUMN_SLEEP_SLEEPNONHOUR + "), "
                        + "sum(" + COLUMN_SLEEP_SLEEPNONMINUTS + ") "
                        + " FROM " + TABLE_HEALTH_SLEEP + " GROUP BY month  order by month asc ";

        Cursor cursor = getDatabase().rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                UserSleepInformation contact = new UserSleepInformation();
                contact.mType = 2;
                contact.mID = i++;
                contact.mTitle = cursor.getString(0);
                contact.mTotalSleepHour = cursor.getInt(1);
                contact.mTotalSleepMinuts = cursor.getInt(2);
                contact.mDeepSleepHour = cursor.getInt(3);
                contact.mDeepSleepMinuts = cursor.getInt(4);
                contact.mShallowSleepHour = cursor.getInt(5);
                contact.mShallowSleepMinuts = cursor.getInt(6);
                contact.mNonSleepingHour = cursor.getInt(7);
                contact.mNonSleepingMinuts = cursor.getInt(8);
                contactList.add(contact);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return contactList;
    }

    // 기록이 없는 날짜에 0 값의 걸음 데이터를 채움
    public static void insertNullStepDB() {
        // diffDay is the number of whole days since the earliest step row. Dates from today back
        // to today minus diffDay, inclusive, are checked against the stored days by their
        // "yyyy-MM-dd" text, and a zero row is inserted for each one missing. Example: earliest
        // row 3 days and some hours ago gives diffDay 3, so today and the three days before are
        // checked. Exceptions are logged and dropped.
        try {
            // No locale is given, so the default one is used, the same as for the stored text;
            // both sides of the comparison use this one formatter.
            SimpleDateFormat CurDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            long lTime = System.currentTimeMillis();
            Date dateNow = new Date(lTime);

            // 새로 갱신된일과 DB에 존재하는 변경되어야 할 일 차이를 구함
            long diffDay = getDiffDays(lTime, false);
            // Zero means nothing to fill; getDiffDays also gives 0 when the table is empty or its
            // query fails.
            if(0 < diffDay){
                // DB에서 값들을 가져옴.
                ArrayList<Date> aryDate = getExistStepDate();
                if(aryDate != null){
                    // DB에 이중적으로 데이터가 있는지 확인 하기 위함
                    for(int i=0; i<= diffDay; i++){
                        boolean bNotFind = true;
                        Calendar calPrev = Calendar.getInstance();
                        calPrev.setTime(dateNow);
                        // calPrev keeps the current time of day, so a filled row is stamped at
                        // that time on the missing date, which getStepID still matches by date.
                        calPrev.add(Calendar.DATE, -i);
                        String strPrev = CurDateFormat.format(calPrev.getTime());

                        // DB에서 가져온 날짜들을 일일이 검색함
                        for (Date oldDate : aryDate) {
                            String strOldDate = CurDateFormat.format(oldDate.getTime());
                            if(strPrev.equals(strOldDate)){
                                bNotFind = false;
                                break;
                            }
                        }

                        if(bNotFind){
                            // 임의의 데이터를 만들기 위함.
                            UserSetpsInformation item = new UserSetpsInformation();
                            item.mType = 0;
                            item.mTime = calPrev.getTime();
                            item.mSteps = 0;
                            item.mMinuts = 0;
                            item.mDistance = 0;
                            item.mCalorie = 0;
                            insertStepData(item);
                        }
                    }
                }
            }

        } catch(Exception e) {
            LogUtil.e("SKB", TAG_CLASS + e.toString());
        }
    }

    // 기록이 없는 날짜에 0 값의 수면 데이터를 채움
    public static void insertNullSleepDB() {
        // For each i from 0 to diffDay, the night from today-(i+1) to today-i is checked against
        // the stored sleep rows and a zero record is inserted if none matches. The date equal to
        // the earliest step day is skipped. Example: diffDay 2 checks the nights ending today,
        // yesterday and the day before.
        try {
            SimpleDateFormat CurDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            long lTime = System.currentTimeMillis();
            Date dateNow = new Date(lTime);

            Calendar calPrevS = Calendar.getInstance();
            Calendar calPrevE = Calendar.getInstance();
            Calendar calMin  = Calendar.getInstance();

            // DB 데이터들 중에 가장 작은날을 찾음
            Date dateMin = getMinDays(lTime);
            // getMinDays reads the steps table, so the skipped date comes from the earliest step
            // row, not from sleep data.
            calMin.setTime(dateMin);
            String strMinDate = CurDateFormat.format(calMin.getTime());

            // 새로 갱신된일과 DB에 존재하는 변경되어야 할 일 차이를 구함
            long diffDay = getDiffDays(lTime, true);
            if (0 < diffDay) {
                // DB에서 값들을 가져옴.
                ArrayList<UserSleepInformation> aryDate = getExistSleepDate();
                if (aryDate != null) {
                    // DB에 이중적으로 데이터가 있는지 확인 하기 위함
                    Calendar calStart = Calendar.getInstance();
                    Calendar calEnd  = Calendar.getInstance();
                    for (int i = 0; i <= diffDay; i++) {
                        boolean bNotFind = true;
                        calPrevS.setTime(dateNow);
                        calPrevS.add(Calendar.DATE, -(i + 1));  // 기준일의 전날
                        calPrevE.setTime(dateNow);
                        calPrevE.add(Calendar.DATE, -i);  // 기준일

                        String strPrevS = CurDateFormat.format(calPrevS.getTime());
                        String strPrevE = CurDateFormat.format(calPrevE.getTime());

                        // DB에서 가져온 날짜들을 일일이 검색함 (단. 가장최소날이면 검색할 필요 없다)
                        if(!strMinDate.equals(strPrevE)){
                            // A stored night matches when its anchor date equals strPrevS; the
                            // anchor is its start date, moved back a day if the start is before
                            // 22:00, the same rule getSleepWhereString uses.
                            for (UserSleepInformation oldDate : aryDate) {
                                calStart.setTime(oldDate.mStartTtime);
                                calEnd.setTime(oldDate.mEndTime);
                                if(calStart.get(Calendar.HOUR_OF_DAY) < 22) {
                                    calStart.add(Calendar.DATE, -1);
                                }
                                String strStart = CurDateFormat.format(calStart.getTime());

                                if(strPrevS.equals(strStart)){
                                    bNotFind = false;
                                    break;
                                }
                            }
                        }else{
                            bNotFind = false;
                        }
                        if (bNotFind) {
                            LogUtil.i("ssooki", "bNotFind");
                            // The inserted night runs from 22:00:00 the day before to 08:00:00 on
                            // the target day; milliseconds are left as they are but dropped by the
                            // stored text format.
                            calPrevS.set(Calendar.HOUR_OF_DAY, 22);
                            calPrevS.set(Calendar.MINUTE, 0);
                            calPrevS.set(Calendar.SECOND, 0);
                            calPrevE.set(Calendar.HOUR_OF_DAY, 8);
                            calPrevE.set(Calendar.MINUTE, 0);
                            calPrevE.set(Calendar.SECOND, 0);
                            // 임의의 데이터를 만들기 위함.
                            UserSleepInformation item = new UserSleepInformation();
                            item.mType = 0;
                            item.mStartTtime = calPrevS.getTime();
                            item.mEndTime = calPrevE.getTime();
                            item.mTotalSleepHour = 0;
                            item.mTotalSleepMinuts = 0;
                            item.mDeepSleepHour = 0;
                            item.mDeepSleepMinuts = 0;
                            item.mShallowSleepHour = 0;
                            item.mShallowSleepMinuts = 0;
                            item.mNonSleepingHour = 0;
                            item.mNonSleepingMinuts = 0;
                            insertSleepData(item);
                        }else{
                            LogUtil.i("ssooki", "bFind");
                        }
                    }
                }
            }

        } catch(Exception e) {
            LogUtil.e("SKB", TAG_CLASS + e.toString());
        }
    }

    // 최대값을 가져옮
    public static int getSleepMaxValue() {
        // Returns the largest stored total-hour value, or 0 when the query throws; MAX always
        // yields one row, so getCount is 1 even for an empty table.
        int nMaxValue = 0;
        Cursor c = null;
        LogUtil.i("ssooki", "getSleepMaxValue");
        try {
            String selectQuery = "select Max(" + COLUMN_SLEEP_SLEEPTOTALHOUR + ") from " + TABLE_HEALTH_SLEEP;
            c = getDatabase().rawQuery(selectQuery, null);
            if(!(c == null || c.getCount() == 0)) {
                c.moveToFirst();
                nMaxValue = c.getInt(0);
            }
            if(c != null){
                c.close();
            }
        }catch (Exception e){
            // DB에러
        }catch (Throwable e){
        }

        return nMaxValue;
    }

    public static int getStepMaxValue() {
        // 10000 is returned whenever no real maximum is read, including when the query throws.
        int nMaxValue = 10000;
        Cursor c = null;
        try {
            String selectQuery = "select Max(" + COLUMN_STEPS_STEPS + ") from " + TABLE_HEALTH_STEPS;
            c = getDatabase().rawQuery(selectQuery, null);
            if(!(c == null || c.getCount() == 0)) {
                c.moveToFirst();
                LogUtil.w("SKB", TAG_CLASS + c.getString(0));
                // An empty table still yields one row, holding null, which keeps the fallback.
                if(!c.isNull(0)) nMaxValue = c.getInt(0);
            }
            if(c != null){
                c.close();
            }
        }catch (Exception e){
            // DB에러
        }catch (Throwable e){
        }

        return nMaxValue;
    }

    /**
     * Earliest day in the steps table, parsed back to a Date; if the query or parsing throws, the
     * result stays at lTime.
     */
    public static Date getMinDays(long lTime) {
        Date dateMin = new Date(lTime);
        Cursor c = null;
        try {
            String selectQuery = "select min(" + COLUMN_STEPS_DAY + ") from " + TABLE_HEALTH_STEPS;
            c = getDatabase().rawQuery(selectQuery, null);
            if(!(c == null || c.getCount() == 0)) {
                c.moveToFirst();
                LogUtil.w("SKB", TAG_CLASS + c.getString(0));
                dateMin = getDateTime(c.getString(0));
            }
            if(c != null){
                c.close();
            }
        }catch (Exception e){
            // DB에러
            if(c != null) c.close();
        }catch (Throwable e){
        }

        return dateMin;
    }

    /**
     * Whole days between lTime and the earliest step day, truncated. With bSleep, a gap under one
     * day still gives 1 when the day-of-month differs. Example: earliest 23:00 yesterday, now
     * 07:00, is 8 hours, so 0 for steps but 1 for sleep. An empty table gives a null minimum, so
     * parsing or Calendar.setTime throws and the catch returns 0.
     */
    public static long getDiffDays(long lTime, boolean bSleep) {
        long diffDay = 0;
        Cursor c = null;
        Date dateNow = new Date(lTime);
        Calendar calNow = Calendar.getInstance();
        Calendar calMin  = Calendar.getInstance();
        calNow.setTime(dateNow);
        calMin.setTime(dateNow);
        LogUtil.i("ssooki", "getDiffDays");
        try {
            String selectQuery = "select min(" + COLUMN_STEPS_DAY + ") from " + TABLE_HEALTH_STEPS;
            c = getDatabase().rawQuery(selectQuery, null);
            if(!(c == null || c.getCount() == 0)) {
                c.moveToFirst();

                LogUtil.w("SKB", TAG_CLASS + c.getString(0));

                Date dateMin = getDateTime(c.getString(0));
                calMin.setTime(dateMin);

                // Milliseconds to seconds to days with integer division, so 47 hours give 1.
                diffDay = (calNow.getTimeInMillis() - calMin.getTimeInMillis()) / 1000 / (24*60*60);
                // 일차이가 없고 수면일 경우라도 시간차이가 날경우
                if(bSleep && (diffDay == 0)){
                    int nowdate = calNow.get(Calendar.DATE);
                    int prevdate = calMin.get(Calendar.DATE);
                    if(nowdate != prevdate){
                        diffDay = 1;
                    }
                }

            }
            if(c != null){
                c.close();
            }
        }catch (Exception e){
            // DB에러
            if(c != null) c.close();
            // Any failure while reading or parsing the minimum is reported as no gap, so the
            // callers insert nothing.
            diffDay = 0;
        }catch (Throwable e){
        }
        LogUtil.w("SKB", TAG_CLASS + " diffDay = " + diffDay);
        LogUtil.w("ssooki", " diffDay = " + diffDay);

        return diffDay;
    }

    // 이미 존재하는 날짜 정보들을 구한다.
    public static ArrayList<Date> getExistStepDate() {
        // Parsed day of every step row in ascending order; an empty table gives an empty list, any
        // Exception gives null, which insertNullStepDB checks for.
        ArrayList<Date> arrDate = new ArrayList<>();;
        Cursor c = null;
        try {
            String selectQuery = "SELECT * FROM " + TABLE_HEALTH_STEPS + " order by " + COLUMN_STEPS_DAY + " asc ";
            c = getDatabase().rawQuery(selectQuery, null);
            if(!(c == null || c.getCount() == 0)) {
                c.moveToFirst();
                do {
                    Date timeExist = getDateTime(c.getString(1));
                    arrDate.add(timeExist);
                } while (c.moveToNext());
            }
            if(c != null){
                c.close();
            }
        }catch (Exception e){
            // DB에러
            arrDate = null;
        }catch (Throwable e){
        }
        return arrDate;
    }

    public static ArrayList<UserSleepInformation> getExistSleepDate() {
        // Only id, title, start and end are read; the duration fields are set to zero, so these
        // items serve for date matching in insertNullSleepDB rather than display. An empty table
        // gives an empty list, an Exception gives null.
        ArrayList<UserSleepInformation> arrDate = new ArrayList<>();;
        Cursor c = null;
        try {
            String selectQuery = "SELECT * FROM " + TABLE_HEALTH_SLEEP + " ORDER BY " + COLUMN_SLEEP_DAYSTART + " asc ";
            c = getDatabase().rawQuery(selectQuery, null);
            if(!(c == null || c.getCount() == 0)) {
                c.moveToFirst();
                do {
                    UserSleepInformation contact = new UserSleepInformation();
                    contact.mType = 0;
                    contact.mID = c.getInt(0);
                    contact.mTitle = c.getString(1);
                    contact.mStartTtime = getDateTime(c.getString(1));
                    contact.mEndTime = getDateTime(c.getString(2));
                    contact.mTotalSleepHour = 0;
                    contact.mTotalSleepMinuts = 0;
                    contact.mDeepSleepHour = 0;
                    contact.mDeepSleepMinuts = 0;
                    contact.mShallowSleepHour = 0;
                    contact.mShallowSleepMinuts = 0;
                    contact.mNonSleepingHour = 0;
                    contact.mNonSleepingMinuts = 0;

                    LogUtil.i("SKB", TAG_CLASS + "getExistSleepDate() = / " + contact.mStartTtime.toString() + "/ " + contact.mEndTime.toString() + "/ " + contact.mTotalSleepHour + "/ " + contact.mTotalSleepMinuts + "/ " + contact.mDeepSleepHour + "/ " + contact.mDeepSleepMinuts + "/ " + contact.mShallowSleepHour + "/ " + contact.mShallowSleepMinuts + "/ " + contact.mNonSleepingHour + "/ " + contact.mNonSleepingMinuts);

                    arrDate.add(contact);
                } while (c.moveToNext());
            }
            if(c != null){
                c.close();
            }
        }catch (Exception e){
            // DB에러
            arrDate = null;
        }catch (Throwable e){
        }
        return arrDate;
    }
}
