/*
 * Collects app-wide constants: database names and versions, Android request codes, chart types,
 * colours as "#RRGGBB" strings, font sizes, timing values, band model names and incoming-call
 * delay choices. They are static final primitives and strings, so Java inlines them into the
 * classes that read them, and a change needs those classes recompiled.
 */
package com.pelriza.hband.Util;

public class SKBDefine {
    public static final String SKB_TAG = "SKB";
    public static final String DATABASE_NAME = "DB";
    public static final String DATABASE_NAME_HEALTH = "DB_HEALTH";

    /**
     * SKBSettingsDatabase passes DATABASE_NAME and DATABASE_VERSION to SQLiteOpenHelper; raising
     * the version makes its onUpgrade run, which drops and rebuilds the setting table.
     */
    public static final int DATABASE_VERSION = 1;
    public static final int DATABASE_VERSION_HEALTH = 1;

    public static final int STATUS_BAR_OFFSET = 60;

    /**
     * The four permission codes are distinct from each other (1 to 4); REQUEST_ENABLE_BT shares
     * the value 1 with the coarse-location code.
     */
    public static final int REQUEST_ENABLE_BT = 1;
    public static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;
    public static final int PERMISSION_REQUEST_FINE_LOCATION = 2;
    public static final int PERMISSION_REQUEST_INCOMING_CALL = 3;
    public static final int PERMISSION_REQUEST_BLUETOOTH_TURN_ONOFF = 4;

    // default CHART_TYPE
    public static final int CHART_TYPE_NONE = 0;
    public static final int CHART_TYPE_LINE = 1;
    public static final int CHART_TYPE_BAR = 2;
    /**
     * The chart type is fixed to CHART_TYPE_LINE at compile time, so it cannot change while the
     * app runs.
     */
    public static final int mChartType = CHART_TYPE_LINE;

    public static final String COLOR_TAB_TOUCH_ON = "#40E7FF";
    public static final String COLOR_TAB_TOUCH_OFF = "#cdcbcb";

    public static final int MAIN_VALUE_FONT = 24;
    public static final int TAB_NORMAL_FONT = 16;
    public static final int TAB_SELECT_FONT = 21;

    public static final String COLOR_TOTALSLEEP_DATA = "#FFFFFF";
    public static final String COLOR_LIGHTSLEEP_DATA = "#40E7FF";
    public static final String COLOR_DEEPSLEEP_DATA = "#FFE221";

    public static final String COLOR_ACTIVITY_CHART_DATA = "#FFFFFF";
    public static final String COLOR_GOAL_DATA_LINE = "#99CCFF";

    public static final int PROGRESS_SYNC = 0;
    public static final int PROGRESS_CONNECTING = 1;
    public static final int PROGRESS_SEARCHING = 2;

    public static final int ITEM_VIEW_TYPE_NAME = 0;
    public static final int ITEM_VIEW_TYPE_GENDER = 1;
    public static final int ITEM_VIEW_TYPE_BIRTH = 2;
    public static final int ITEM_VIEW_TYPE_HEIGHT = 3;
    public static final int ITEM_VIEW_TYPE_WEIGHT = 4;
    /**
     * ITEM_VIEW_TYPE_MAX equals the number of item view types, since they run from 0 to 4.
     */
    public static final int ITEM_VIEW_TYPE_MAX = 5;

    public static final int ITEM_VALUE_FONT = 28;
    public static final int ITEM_VALUE_UNIT_FONT = 14;

    // ToDayStep Progress Bar Update Time
    public static final int TODAYSTEP_PROGRESS_TIME = 500;
    // Main Display Update Time
    public static final int MAIN_DIPLAY_UPDATE_TIME = 500;

    public static final int SEARCHWAIT_TIME_COUNT = 12;
    /**
     * 10 * 60 * 1000 gives 600000, which is ten minutes when read as milliseconds.
     */
    public static final int BATTERY_REMAIN_REQUEST_TIME = 10 * 60 * 1000;

    public static final String BAND_NAME_SKB = "SKB";
    public static final String BAND_NAME_HBAND = "HBAND";
    public static final String BAND_NAME_JBAND = "JBAND";
    public static final String BAND_NAME_VERNA = "VERNA";

    public static final int NAME_MAX_LENGTH = 50;

    /**
     * The cast is lossless because 100 lies inside the byte range of -128 to 127.
     */
    public static final byte BatteryMaxValue = (byte)100;

    public static final int CHART_MAX_XVAXIS_PER_DISPLAY = 5;


    /**
     * The delay choices run from 3 to 10; the settings table stores the chosen delay as text, with
     * "5" as its default.
     */
    public static final int INCOMING_DELAY_3SEC = 3;
    public static final int INCOMING_DELAY_4SEC = 4;
    public static final int INCOMING_DELAY_5SEC = 5;
    public static final int INCOMING_DELAY_6SEC = 6;
    public static final int INCOMING_DELAY_7SEC = 7;
    public static final int INCOMING_DELAY_8SEC = 8;
    public static final int INCOMING_DELAY_9SEC = 9;
    public static final int INCOMING_DELAY_10SEC = 10;

    public static final int CHART_GOAL_TEXT_SIZE = 14;
}
