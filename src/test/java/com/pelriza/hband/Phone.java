/*
 * Builds each test's starting point. freshInstall clears the statics the app keeps between tests,
 * and handset resets them, loads the band data and wraps it in a Handset. storeProfile writes the
 * profile the first-run screen would, and launchPaired adds the band's serial and address,
 * launches the app and waits for the main screen. freshInstall has to come before the others in a
 * test, since the statics would otherwise carry the previous test's database handles and
 * activities.
 */
package com.pelriza.hband;

import static org.robolectric.util.ReflectionHelpers.setStaticField;

import android.content.Context;
import android.telephony.TelephonyManager;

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

import static org.junit.Assert.assertTrue;

import band.Band;
import handset.Handset;

/** Test helper: a fresh install on the handset stand-in with the band stand-in in range. */
public class Phone {

    /** The app keeps its state in statics; a new install starts without it. */
    public static void freshInstall() {
        Handset.releaseBuild();
        // Each database loses both its singleton and its handle, so neither refers to the previous
        // test's application.
        setStaticField(SKBSettingsDatabase.class, "instance", null);
        setStaticField(SKBSettingsDatabase.class, "database", null);
        setStaticField(SKBSettingAlarmDatabase.class, "checkedDatabase", null);
        setStaticField(SKBProtocolDatabase.class, "instance", null);
        setStaticField(SKBProtocolDatabase.class, "database", null);
        // Built only for its constructor's effect; the object itself is not kept.
        new SKBServiceCallBack();
        setStaticField(PhoneStateReceiver.class, "mBleServiceMgr", null);
        setStaticField(PhoneStateReceiver.class, "phoneListener", null);
        // The last call state goes back to idle, so the first call state a test reports is
        // compared with idle.
        setStaticField(PhoneStateReceiver.class, "mLastCallState", TelephonyManager.CALL_STATE_IDLE);
        setStaticField(ApplicationStateChecker.class, "_from_background", true);
        // Activity lists and static activity and context references are emptied, so nothing from
        // an earlier test is reached.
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

    /** A phone that has the profile and the paired band stored, launched and synced to the main screen. */
    public static Handset synced() throws Exception {
        return launchPaired(handset());
    }

    /** Stores the profile and the paired band, launches the app and waits for the main screen. */
    public static Handset launchPaired(Handset handset) {
        storeProfile(handset.app);
        SKBSettingsDatabase.updateSerialNum(handset.band.name);
        SKBSettingsDatabase.updateDeviceName(handset.band.address);
        handset.launch();
        // 25 s covers launch, connection and the whole sync; a timeout fails with the message
        // "main screen".
        assertTrue("main screen", handset.runUntil(SKBMainActivity.class, 25000));
        return handset;
    }

    /** The profile as the first-run screen stores it. */
    public static void storeProfile(Context context) {
        SKBSettingsDatabase.init(context);
        // Settings are created only when none exist yet, so a second call updates them instead.
        if (SKBSettingsDatabase.getAll() == null) {
            SKBSettingsDatabase.create();
        }
        SKBSettingsDatabase.updateProfileName("Kim");
        // Gender is 1 here, while the first-run test expects 0 after going through the screen
        // itself.
        SKBSettingsDatabase.updateProfileGender(1);
        SKBSettingsDatabase.updateProfileBirth("1980.01.01");
        SKBSettingsDatabase.updateProfileHeight("160");
        SKBSettingsDatabase.updateProfileWeight("50.0");
        SKBSettingsDatabase.updateProfileReg(true);
        SKBSettingsDatabase.getAll();
    }

    public static Handset handset() throws Exception {
        freshInstall();
        Band band = Band.load("stubs/band/band-data.txt");
        Handset handset = new Handset(band);
        handset.printScreens = false;
        return handset;
    }
}
