/*
 * Keeps the app's settings row in SQLite through static helpers that share one helper instance and
 * one cached writable connection. init must run before getDatabase, which opens the connection
 * lazily; deactivate closes it and clears both fields so a later init starts over. create inserts
 * a row of defaults, and each update method first reads the id of the first row the query returns,
 * then writes its columns into that row. getAll copies that row into the shared settingItem.
 * onCreate builds the setting and alarm tables and hands protocol tables to
 * SKBProtocolDatabase.Create.
 */
package com.pelriza.hband.Util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelriza.hband.BLE.Database.SKBProtocolDatabase;
import com.pelriza.hband.List.ListViewItem;

public class SKBSettingsDatabase extends SQLiteOpenHelper {
    private static final String TAG_CLASS = SKBSettingsDatabase.class.getSimpleName() + "> ";

    /**
     * Null until init runs and again after deactivate.
     */
    static SKBSettingsDatabase instance = null;

    /**
     * Cached connection reused by every helper until deactivate clears it.
     */
    static SQLiteDatabase database = null;

    /**
     * Shared object that getAll overwrites on each call, so every caller holding it sees the
     * latest row.
     */
    public static ListViewItem.ListTypeSetting settingItem = ListViewItem.ListTypeSetting.getInstance();


    /**
     * Only the first call builds the helper; contexts passed on later calls are ignored until
     * deactivate resets the instance.
     */
    public static void init(Context context) {
        if(instance == null) {
            LogUtil.i(TAG_CLASS, "init");
            instance = new SKBSettingsDatabase(context);
        }
    }

    /**
     * Precondition: init must have run, or getWritableDatabase is called on null and throws a
     * NullPointerException; the log lines only report the state.
     */
    public static SQLiteDatabase getDatabase() {
        if (instance == null)
            LogUtil.i(TAG_CLASS, "instance null");
        else
            LogUtil.i(TAG_CLASS, "instance not null");

        // The first call opens or creates the database file, which is when SQLiteOpenHelper runs
        // onCreate or onUpgrade.
        if (database == null) {
            database = instance.getWritableDatabase();
        }
        return database;
    }

    public static void deactivate() {
        // The connection is closed only if it is still open, but both fields are reset either way,
        // so the next getDatabase needs a fresh init.
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = null;
        instance = null;
    }

    /**************** Database COLUMN ****************/
    public static final String SETTING_TABLE = "setting";
    public static final String COLUMN_SETTING_ID = "_id";
    public static final String COLUMN_SETTING_PROFILE_REG = "profileReg";
    public static final String COLUMN_SETTING_PROFILE_NAME = "profileName";
    public static final String COLUMN_SETTING_PROFILE_GENDER = "profileGender";
    public static final String COLUMN_SETTING_PROFILE_BIRTH = "profileBirth";
    public static final String COLUMN_SETTING_PROFILE_HEIGHT = "profileHeight";
    public static final String COLUMN_SETTING_PROFILE_WEIGHT = "profileWeight";
    public static final String COLUMN_SETTING_PROFILE_STEPS = "profileSteps";
    public static final String COLUMN_SETTING_INCOMING_NOTI_ONOFF = "incomingNoti";
    public static final String COLUMN_SETTING_INCOMING_DELAY_TIME = "incomingDelay";
    public static final String COLUMN_SETTING_SERIAL_NUM = "serialNum";
    public static final String COLUMN_SETTING_DEVICE_NAME = "deviceName";
    public static final String COLUMN_SETTING_FIRMWARE_VERSION = "firmVersion";
    public static final String COLUMN_SETTING_BAND_REG = "bandReg";


    public static final String ALARM_TABLE = "alarm";
    public static final String COLUMN_ALARM_ID = "_id";
    public static final String COLUMN_ALARM_ACTIVE = "alarm_active";
    public static final String COLUMN_ALARM_TIME = "alarm_time";
    public static final String COLUMN_ALARM_DAYS = "alarm_days";
    public static final String COLUMN_ALARM_NAME = "alarm_name";


    /**************** Database Function ****************/
    public static long create() {
        LogUtil.i(TAG_CLASS, "Column Init Value Create");

        // Every NOT NULL column gets a value (empty strings for text not yet known), so the insert
        // satisfies the schema. The call returns the new row id, or -1 if the insert fails.
        // Calling it again adds another row, but the update helpers only reach the first row the
        // query returns.
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_SETTING_PROFILE_REG, 0);                                      // Setting Init Value
        cv.put(COLUMN_SETTING_PROFILE_NAME, "");                                      // Setting Init Value
        cv.put(COLUMN_SETTING_PROFILE_GENDER, -1);                       // Setting Init Value
        cv.put(COLUMN_SETTING_PROFILE_BIRTH, "");                     // Setting Init Value
        cv.put(COLUMN_SETTING_PROFILE_HEIGHT, "");                       // Setting Init Value
        cv.put(COLUMN_SETTING_PROFILE_WEIGHT, "");                     // Setting Init Value
        cv.put(COLUMN_SETTING_PROFILE_STEPS, "10000");                    // Setting Init Value
        cv.put(COLUMN_SETTING_INCOMING_NOTI_ONOFF, 0);                    // Setting Init Value
        cv.put(COLUMN_SETTING_INCOMING_DELAY_TIME, "5");                    // Setting Init Value
        cv.put(COLUMN_SETTING_SERIAL_NUM, "");                    // Setting Init Value
        cv.put(COLUMN_SETTING_DEVICE_NAME, "");                    // Setting Init Value
        cv.put(COLUMN_SETTING_FIRMWARE_VERSION, "");                    // Setting Init Value
        cv.put(COLUMN_SETTING_BAND_REG, 0);                    // Setting Init Value

        return getDatabase().insert(SETTING_TABLE, null, cv);
    }

    public static int updateProfileReg(boolean profileReg) {
        ContentValues cv = new ContentValues();
        // The Boolean is stored as the integer 1 or 0, which getProfileReg compares against 1.
        cv.put(COLUMN_SETTING_PROFILE_REG, profileReg);

        // The where clause is built from the id, e.g. "_id=1" for the first row; the result is the
        // number of rows changed, 0 if no row has that id.
        int id = SKBSettingsDatabase.getID();
        return getDatabase().update(SETTING_TABLE, cv, COLUMN_SETTING_ID + "=" + id, null);

    }

    public static int updateProfileName(String profileName) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_SETTING_PROFILE_NAME, profileName);

        int id = SKBSettingsDatabase.getID();
        return getDatabase().update(SETTING_TABLE, cv, COLUMN_SETTING_ID + "=" + id, null);

    }

    /**
     * Gender is the only profile field kept as an integer; create starts it at -1.
     */
    public static int updateProfileGender(int profileGender) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_SETTING_PROFILE_GENDER, profileGender);

        int id = SKBSettingsDatabase.getID();
        return getDatabase().update(SETTING_TABLE, cv, COLUMN_SETTING_ID + "=" + id, null);
    }

    public static int updateProfileBirth(String profileBirth) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_SETTING_PROFILE_BIRTH, profileBirth);

        int id = SKBSettingsDatabase.getID();
        return getDatabase().update(SETTING_TABLE, cv, COLUMN_SETTING_ID + "=" + id, null);

    }

    public static int updateProfileHeight(String profileHeight) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_SETTING_PROFILE_HEIGHT, profileHeight);

        int id = SKBSettingsDatabase.getID();
        return getDatabase().update(SETTING_TABLE, cv, COLUMN_SETTING_ID + "=" + id, null);

    }

    public static int updateProfileWeight(String profileWeight) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_SETTING_PROFILE_WEIGHT, profileWeight);

        int id = SKBSettingsDatabase.getID();
        return getDatabase().update(SETTING_TABLE, cv, COLUMN_SETTING_ID + "=" + id, null);

    }

    /**
     * Steps are stored as text; create's default is "10000".
     */
    public static int updateProfileSteps(String profileSteps) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_SETTING_PROFILE_STEPS, profileSteps);

        int id = SKBSettingsDatabase.getID();
        return getDatabase().update(SETTING_TABLE, cv, COLUMN_SETTING_ID + "=" + id, null);

    }

    public static int updateIncomingNoti(int incomingNoti) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_SETTING_INCOMING_NOTI_ONOFF, incomingNoti);

        int id = SKBSettingsDatabase.getID();
        return getDatabase().update(SETTING_TABLE, cv, COLUMN_SETTING_ID + "=" + id, null);

    }

    /**
     * The delay is stored as text, e.g. "5" from create, rather than as the integer
     * INCOMING_DELAY_* values.
     */
    public static int updateIncomingDelay(String incomingDelay) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_SETTING_INCOMING_DELAY_TIME, incomingDelay);

        int id = SKBSettingsDatabase.getID();
        return getDatabase().update(SETTING_TABLE, cv, COLUMN_SETTING_ID + "=" + id, null);

    }

    public static int updateSerialNum(String serialNum) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_SETTING_SERIAL_NUM, serialNum);

        int id = SKBSettingsDatabase.getID();
        return getDatabase().update(SETTING_TABLE, cv, COLUMN_SETTING_ID + "=" + id, null);

    }

    public static int updateDeviceName(String deviceName) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_SETTING_DEVICE_NAME, deviceName);

        int id = SKBSettingsDatabase.getID();
        return getDatabase().update(SETTING_TABLE, cv, COLUMN_SETTING_ID + "=" + id, null);

    }

    public static int updateFirmwareVersion(String firmwareVersion) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_SETTING_FIRMWARE_VERSION, firmwareVersion);

        int id = SKBSettingsDatabase.getID();
        return getDatabase().update(SETTING_TABLE, cv, COLUMN_SETTING_ID + "=" + id, null);

    }

    public static int updateBandReg(int bandReg) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_SETTING_BAND_REG, bandReg);

        int id = SKBSettingsDatabase.getID();
        return getDatabase().update(SETTING_TABLE, cv, COLUMN_SETTING_ID + "=" + id, null);

    }


    /**
     * Writes the six profile columns in one update, leaving steps, notification, delay, device and
     * band columns untouched.
     */
    public static int updateProfile(ListViewItem.ListTypeSetting listTypeSetting) {
        LogUtil.i(TAG_CLASS, "ProfileReg()  ==> " + listTypeSetting.getProfileReg() );
        LogUtil.i(TAG_CLASS, "ProfileName()  ==> " + listTypeSetting.getProfileName() );
        LogUtil.i(TAG_CLASS, "ProfileGender()  ==> " + listTypeSetting.getProfileGender() );
        LogUtil.i(TAG_CLASS, "ProfileBirth()  ==> " + listTypeSetting.getProfileBirth() );
        LogUtil.i(TAG_CLASS, "ProfileHeight()  ==> " + listTypeSetting.getProfileHeight() );
        LogUtil.i(TAG_CLASS, "ProfileWeight()  ==> " + listTypeSetting.getProfileWeight() );

        ContentValues cv = new ContentValues();
        cv.put(COLUMN_SETTING_PROFILE_REG, listTypeSetting.getProfileReg());
        cv.put(COLUMN_SETTING_PROFILE_NAME, listTypeSetting.getProfileName());
        cv.put(COLUMN_SETTING_PROFILE_GENDER, listTypeSetting.getProfileGender());
        cv.put(COLUMN_SETTING_PROFILE_BIRTH, listTypeSetting.getProfileBirth());
        cv.put(COLUMN_SETTING_PROFILE_HEIGHT, listTypeSetting.getProfileHeight());
        cv.put(COLUMN_SETTING_PROFILE_WEIGHT, listTypeSetting.getProfileWeight());

        int id = SKBSettingsDatabase.getID();
        return getDatabase().update(SETTING_TABLE, cv, COLUMN_SETTING_ID + "=" + id, null);
    }

    // Delete a settings entry. Returns the number of rows deleted.
    public static int deleteEntry(ListViewItem.ListTypeSetting listTypeSetting) {
        return deleteEntry(listTypeSetting.getSettingId());
    }
    /**
     * Returns the number of rows removed, 0 if none has that id.
     */
    public static int deleteEntry(int id) {
        LogUtil.i(TAG_CLASS, "Delete ID" + id);
        return getDatabase().delete(SETTING_TABLE, COLUMN_SETTING_ID + "=" + id, null );
    }

    public static int deleteAll() {
        // The where clause "1" matches every row, so the returned count is the number of rows
        // removed; afterwards getID has no row to read until create runs again.
        return getDatabase().delete(SETTING_TABLE, "1" , null);
    }

    /**
     * Reads column 1 (profileReg) of the first row; the result is true only when it holds 1, and
     * false when the table is empty.
     */
    public static boolean getProfileReg() {

        boolean returnVal = false;

        Cursor cursor = getCursor();
        if (cursor.moveToFirst()){
            ListViewItem.ListTypeSetting item = new ListViewItem.ListTypeSetting();
            item.setProfileReg((cursor.getInt(1)==1)?true:false);

            if (cursor.getInt(1) == 1 ) {
                returnVal = true;
            } else {
                returnVal = false;
            }
        }
        cursor.close();
        return returnVal;
    }

    /**
     * Returns column 0 (_id) of the first row the unordered query gives.
     */
    public static int getID() {

        Cursor cursor = getCursor();
        if (cursor.moveToFirst()){
            ListViewItem.ListTypeSetting item = new ListViewItem.ListTypeSetting();
            item.setSettingId(cursor.getInt(0));
        }
        // This read sits outside the moveToFirst check, so on an empty table it has no current row
        // and throws CursorIndexOutOfBoundsException; create must have inserted the row first.
        int id = cursor.getInt(0);
        cursor.close();
        return id;
    }

    /**
     * getID, getProfileReg and getAll read columns by position, so they depend on this array's
     * order; inserting a column here shifts every later index. The query has no ORDER BY, and the
     * caller must close the cursor.
     */
    public static Cursor getCursor() {
        String[] allColumns = new String[]
                {
                        COLUMN_SETTING_ID,
                        COLUMN_SETTING_PROFILE_REG,
                        COLUMN_SETTING_PROFILE_NAME,
                        COLUMN_SETTING_PROFILE_GENDER,
                        COLUMN_SETTING_PROFILE_BIRTH,
                        COLUMN_SETTING_PROFILE_HEIGHT,
                        COLUMN_SETTING_PROFILE_WEIGHT,
                        COLUMN_SETTING_PROFILE_STEPS,
                        COLUMN_SETTING_INCOMING_NOTI_ONOFF,
                        COLUMN_SETTING_INCOMING_DELAY_TIME,
                        COLUMN_SETTING_SERIAL_NUM,
                        COLUMN_SETTING_DEVICE_NAME,
                        COLUMN_SETTING_FIRMWARE_VERSION,
                        COLUMN_SETTING_BAND_REG
                };

        // return a cursor object with the columns specified
        return getDatabase().query(SETTING_TABLE, allColumns, null, null, null, null, null);

    }

    // Returns the stored settings row in the shared settingItem, or null if there is none
    public static ListViewItem.ListTypeSetting getAll() {

        ListViewItem.ListTypeSetting listTypeSetting = null;

        Cursor cursor = getCursor();
        if (cursor.moveToFirst()){

            // Indices follow the getCursor column array, e.g. index 1 is profileReg, where 1
            // becomes true and any other value false.
            settingItem.setSettingId(cursor.getInt(0));
            settingItem.setProfileReg((cursor.getInt(1)==1)?true:false);
            settingItem.setProfileName(cursor.getString(2));
            settingItem.setProfileGender(cursor.getInt(3));
            settingItem.setProfileBirth(cursor.getString(4));
            settingItem.setProfileHeight(cursor.getString(5));
            settingItem.setProfileWeight(cursor.getString(6));
            settingItem.setProfileSteps(cursor.getString(7));
            settingItem.setIncomingNoti(cursor.getInt(8));
            settingItem.setIncomingDelay(cursor.getString(9));
            settingItem.setSerialNum(cursor.getString(10));
            settingItem.setDeviceName(cursor.getString(11));
            settingItem.setFirmVersion(cursor.getString(12));
            settingItem.setBandReg(cursor.getInt(13));

            listTypeSetting = settingItem;
        }
        cursor.close();
        return listTypeSetting;
    }
    /**************** Database Function ****************/

    /******************* Database Init  ****************/
    SKBSettingsDatabase(Context context) {
        // Uses SKBDefine.DATABASE_NAME as the file name and DATABASE_VERSION as the schema
        // version; only init calls this constructor in the code here.
        super(context, SKBDefine.DATABASE_NAME, null, SKBDefine.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.i(TAG_CLASS, "DB SETTING_TABLE OnCreate");
        // Runs once, when the database file is first created; the NOT NULL columns mean every
        // insert must supply all of them, as create does.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + SETTING_TABLE + " ( " +
                COLUMN_SETTING_ID + " INTEGER primary key autoincrement, " +
                COLUMN_SETTING_PROFILE_REG + " INTEGER NOT NULL, " +
                COLUMN_SETTING_PROFILE_NAME + " TEXT NOT NULL, " +
                COLUMN_SETTING_PROFILE_GENDER + " INTEGER NOT NULL, " +
                COLUMN_SETTING_PROFILE_BIRTH + " TEXT NOT NULL, " +
                COLUMN_SETTING_PROFILE_HEIGHT + " TEXT NOT NULL, " +
                COLUMN_SETTING_PROFILE_WEIGHT + " TEXT NOT NULL, " +
                COLUMN_SETTING_PROFILE_STEPS + " TEXT NOT NULL, " +
                COLUMN_SETTING_INCOMING_NOTI_ONOFF + " INTEGER NOT NULL, " +
                COLUMN_SETTING_INCOMING_DELAY_TIME + " TEXT NOT NULL, " +
                COLUMN_SETTING_SERIAL_NUM + " TEXT NOT NULL, " +
                COLUMN_SETTING_DEVICE_NAME + " TEXT NOT NULL, " +
                COLUMN_SETTING_FIRMWARE_VERSION + " TEXT NOT NULL, " +
                COLUMN_SETTING_BAND_REG + " INTEGER NOT NULL)");

        LogUtil.i(TAG_CLASS, "DB ALARM_TABLE OnCreate");
        // Alarm days are kept as a BLOB; the helpers here only create this table and never read or
        // write it.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ALARM_TABLE + " ( " +
                COLUMN_ALARM_ID + " INTEGER primary key autoincrement, " +
                COLUMN_ALARM_ACTIVE + " INTEGER NOT NULL, " +
                COLUMN_ALARM_TIME + " TEXT NOT NULL, " +
                COLUMN_ALARM_DAYS + " BLOB NOT NULL, " +
                COLUMN_ALARM_NAME + " TEXT NOT NULL)");

        // Protocol tables go into the same database file during the same onCreate call.
        SKBProtocolDatabase.Create(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the setting table is dropped, so the IF NOT EXISTS statements in onCreate leave the
        // alarm and protocol tables as they are and rebuild an empty setting table, which needs
        // create before getID can work.
        db.execSQL("DROP TABLE IF EXISTS " + SETTING_TABLE);
        onCreate(db);
    }
    /******************* Database Init  ****************/
}
