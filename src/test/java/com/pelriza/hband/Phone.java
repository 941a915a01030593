package com.pelriza.hband;

import static org.robolectric.util.ReflectionHelpers.setStaticField;

import com.pelriza.hband.BLE.Database.SKBProtocolDatabase;
import com.pelriza.hband.Init.SKBInitConnectFailActivity;
import com.pelriza.hband.Init.SKBInitConnectReadyActivity;
import com.pelriza.hband.Service.PhoneStateReceiver;
import com.pelriza.hband.Service.SKBServiceCallBack;
import com.pelriza.hband.Setting.Notification.SKBSettingAlarmActivity;
import com.pelriza.hband.Setting.Notification.SKBSettingAlarmDatabase;
import com.pelriza.hband.Util.ApplicationStateChecker;
import com.pelriza.hband.Util.BaseActivity;
import com.pelriza.hband.Util.SKBSettingsDatabase;
import com.pelriza.hband.Util.SyncProgressActivity;

import band.Band;
import handset.Handset;

/** Test helper: a fresh install on the handset stand-in with the band stand-in in range. */
public class Phone {

    /** The app keeps its state in statics; a new install starts without it. */
    public static void freshInstall() {
        setStaticField(SKBSettingsDatabase.class, "instance", null);
        setStaticField(SKBSettingsDatabase.class, "database", null);
        setStaticField(SKBSettingAlarmDatabase.class, "checkedDatabase", null);
        setStaticField(SKBProtocolDatabase.class, "instance", null);
        setStaticField(SKBProtocolDatabase.class, "database", null);
        new SKBServiceCallBack();
        setStaticField(PhoneStateReceiver.class, "mBleServiceMgr", null);
        setStaticField(PhoneStateReceiver.class, "phoneListener", null);
        setStaticField(ApplicationStateChecker.class, "_from_background", true);
        BaseActivity.actList.clear();
        SKBMainActivity.mContext = null;
        SKBMainActivity.battery_warning = false;
        SKBSplashActivity.mContext = null;
        SyncProgressActivity.mSyncActivity = null;
        SyncProgressActivity.mContext = null;
        SKBInitConnectReadyActivity.mInitReadyActivity = null;
        SKBInitConnectFailActivity.mInitConnectFailActivity = null;
        SKBSettingAlarmActivity.mAlarmActivity = null;
    }

    public static Handset handset() throws Exception {
        freshInstall();
        Band band = Band.load("stubs/band/band-data.txt");
        Handset handset = new Handset(band);
        handset.printScreens = false;
        return handset;
    }
}
