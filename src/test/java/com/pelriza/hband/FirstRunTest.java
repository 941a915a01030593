/*
 * Walks the first run on a fresh install: splash to profile entry, the stored profile, the
 * connect-ready and connect-fail screens into the band search, a tapped band through pairing and
 * sync to the main screen, and the records a full sync leaves behind. Each test takes a handset
 * from Phone and waits for a screen with runUntil and a time budget. It then checks the result
 * through the activity stack, the band's log or the settings and protocol databases.
 */
package com.pelriza.hband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.pelriza.hband.BLE.SKBBandActivity;
import com.pelriza.hband.BLE.Services.SKBBleScaner;
import com.pelriza.hband.BLE.DataStructure.UserSetpsInformation;
import com.pelriza.hband.BLE.DataStructure.UserSleepInformation;
import com.pelriza.hband.BLE.Database.SKBProtocolDatabase;
import com.pelriza.hband.Init.SKBInitConnectFailActivity;
import com.pelriza.hband.Init.SKBInitConnectReadyActivity;
import com.pelriza.hband.Init.SKBInitProfileActivity;
import com.pelriza.hband.List.ListViewItem;
import com.pelriza.hband.Service.SKBServiceCallBack;
import com.pelriza.hband.Util.SKBSettingsDatabase;
import com.pelriza.hband.Util.SyncProgressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import handset.Handset;

/** The start, the first-run profile, the connect screens, search and pair, connect and sync. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void startShowsSplashThenProfileAndBindsTheBleService() throws Exception {
        Handset h = Phone.handset();
        assertTrue(h.launch() instanceof SKBSplashActivity);
        h.run(500);
        // Recreating the splash, as on a configuration change, must not lead to a second screen:
        // once the profile screen shows, the stack holds a single activity.
        h.stack.get(0).recreate();
        h.run(500);
        assertTrue(h.top() instanceof SKBSplashActivity);
        assertTrue(h.runUntil(SKBInitProfileActivity.class, 1500));
        h.run(1000);
        assertEquals(1, h.stack.size());
        // The start path also binds the BLE service, which is reached through the callback
        // singleton.
        assertNotNull(SKBServiceCallBack.getInstance().getBleProtocolMgrService());
    }

    @Test
    public void profileIsStoredAndNextOpensConnectReady() throws Exception {
        Handset h = Phone.handset();
        h.launch();
        h.runUntil(SKBInitProfileActivity.class, 3000);
        Activity profile = h.top();
        EditText name = profile.findViewById(R.id.nameEditValue);
        name.setText("Kim");
        // The done action commits the typed name before the other fields are set.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        profile.findViewById(R.id.maie).performClick();
        // Each row opens a slide-up picker that is saved unchanged, so its default is stored:
        // 1980.01.01, 160 and 50.0, as checked below.
        for (int row : new int[]{R.id.birthItem, R.id.heightItem, R.id.weightItem}) {
            profile.findViewById(row).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            picker.findViewById(R.id.slideOptionSave).performClick();
        }
        profile.findViewById(R.id.next).performClick();
        assertTrue(h.runUntil(SKBInitConnectReadyActivity.class, 1000));
        ListViewItem.ListTypeSetting settings = SKBSettingsDatabase.getAll();
        assertEquals("Kim", settings.getProfileName());
        assertEquals(0, settings.getProfileGender());
        assertEquals("1980.01.01", settings.getProfileBirth());
        assertEquals("160", settings.getProfileHeight());
        assertEquals("50.0", settings.getProfileWeight());
        assertTrue(settings.getProfileReg());
    }

    @Test
    public void connectReadyAndConnectFailBothLeadToTheBandSearch() throws Exception {
        Handset h = Phone.handset();
        h.launch();
        h.runUntil(SKBInitProfileActivity.class, 3000);
        // The connect screens are opened directly, without filling in the profile; both buttons
        // must pass through SyncProgressActivity before the band list appears within 8 s.
        h.open(new Intent(h.app, SKBInitConnectReadyActivity.class));
        h.top().findViewById(R.id.connectNext).performClick();
        h.run(100);
        assertTrue(h.top() instanceof SyncProgressActivity);
        assertTrue(h.runUntil(SKBBandActivity.class, 8000));

        h.open(new Intent(h.app, SKBInitConnectFailActivity.class));
        h.top().findViewById(R.id.reSearching).performClick();
        h.run(100);
        assertTrue(h.top() instanceof SyncProgressActivity);
        assertTrue(h.runUntil(SKBBandActivity.class, 8000));
    }

    @Test
    public void aTappedBandIsStoredAndSyncedToTheMainScreen() throws Exception {
        Handset h = Phone.handset();
        h.launch();
        h.runUntil(SKBInitProfileActivity.class, 3000);
        Phone.storeProfile(h.app);
        // progressType 2 is the value under which this screen leads on to SKBBandActivity, as the
        // wait below checks.
        Intent search = new Intent(h.app, SyncProgressActivity.class).putExtra("progressType", 2);
        h.open(search);
        assertTrue(h.runUntil(SKBBandActivity.class, 8000));
        // 1.5 s lets the first scan list the one band in range.
        h.run(1500);
        ListView bands = h.top().findViewById(R.id.bandscanList);
        assertEquals(1, bands.getCount());
        // Leaving the list and coming back scans anew, past the first scan's 15 s.
        h.stack.get(h.stack.size() - 1).pause();
        assertEquals(0, bands.getCount());
        h.stack.get(h.stack.size() - 1).resume();
        // The first 1.5 s and these 14 s make 15.5 s, so a scan still running here is the one
        // started on resume.
        h.run(14000);
        assertTrue(((SKBBleScaner) ReflectionHelpers.getField(h.top(), "mSkbScaner")).mIsScanning);
        assertEquals(1, bands.getCount());
        // Tapping the row stores the band's name as its serial number and its address as its
        // device name.
        bands.performItemClick(bands.getChildAt(0), 0, 0);
        ListViewItem.ListTypeSetting settings = SKBSettingsDatabase.getAll();
        assertEquals("HBAND-01", settings.getSerialNum());
        assertEquals("C0:FF:EE:00:00:01", settings.getDeviceName());

        // The system asks to confirm pairing: another device's request confirms nothing, the band's does.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice stored = adapter.getRemoteDevice("C0:FF:EE:00:00:01");
        // The other device's request goes first, so the null check on the second pass shows it
        // confirmed nothing; the confirmation becomes TRUE only after the band's own request.
        for (String address : new String[]{"C0:FF:EE:00:00:02", "C0:FF:EE:00:00:01"}) {
            assertEquals(null, shadowOf(stored).getPairingConfirmation());
            h.app.sendBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(address)));
            h.run(100);
        }
        assertEquals(Boolean.TRUE, shadowOf(stored).getPairingConfirmation());

        h.run(200);
        // After pairing, the app is back in SyncProgressActivity and the sync may take up to 20 s
        // to reach the main screen.
        assertTrue(h.top() instanceof SyncProgressActivity);
        assertTrue(h.runUntil(SKBMainActivity.class, 20000));
    }

    @Test
    public void syncFromTheStartSetsTheBandAndStoresItsRecords() throws Exception {
        Handset h = Phone.synced();
        // Setting the clock is the first command the band logs in a sync.
        assertTrue(h.band.log.get(0).startsWith("11 01 clock set"));
        String log = String.join("\n", h.band.log);
        for (String command : new String[]{"firmware 2.1.0", "alarms set", "battery: 80%", "today's steps: 6234", "call alert off",
                "step records sent: 4", "sleep records sent: 3"}) {
            // Each expected text is searched for in the joined log and is named in the failure
            // message.
            assertTrue(command, log.contains(command));
        }
        assertEquals("2.1.0", SKBSettingsDatabase.getAll().getFirmVersion());
        int steps = 0, sleepMinutes = 0;
        for (UserSetpsInformation day : SKBProtocolDatabase.getStepAllData()) {
            steps += day.mSteps;
        }
        for (UserSleepInformation night : SKBProtocolDatabase.getSleepAllData()) {
            sleepMinutes += night.mTotalSleepHour * 60 + night.mTotalSleepMinuts;
        }
        // 6234 is also today's steps in the log; the expected totals are 36870 steps and 1237
        // minutes of sleep, with each night's hours counted as 60 minutes.
        assertEquals(6234 + 8456 + 10342 + 4120 + 7718, steps);
        assertEquals(412 + 445 + 380, sleepMinutes);
    }
}
