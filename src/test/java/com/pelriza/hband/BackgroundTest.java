/*
 * Checks the app's work while it runs unseen: an incoming call must make the band buzz once and
 * stop when the call is answered, a band on firmware 1.0.5 must wait out the stored alert delay,
 * and boot, Bluetooth on and off and a package replacement must start or stop the BLE service.
 * Each test gets its handset through Phone, which resets the app's statics first. It then moves
 * simulated time on with run and reads the band's command log or the service state.
 */
package com.pelriza.hband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.pelriza.hband.Service.PackageReceiver;
import com.pelriza.hband.Service.SKBIntentStartService;
import com.pelriza.hband.Service.SKBServiceCallBack;
import com.pelriza.hband.Util.SKBSettingsDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;

import handset.Handset;

/** The incoming call alert and the background start. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /** A call comes in: the phone broadcasts its state, then the call rings. */
    private static void ring(Handset h) {
        // The state broadcast is sent first and 200 ms are run before the call state is reported,
        // so the broadcast has been handled by the time the ringing call arrives.
        h.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        h.run(200);
        h.call(TelephonyManager.CALL_STATE_RINGING, "01012345678");
    }

    @Test
    public void aRingingCallMakesTheBandBuzzUntilItIsAnswered() throws Exception {
        Handset h = Phone.synced();
        SKBSettingsDatabase.updateIncomingNoti(1);
        ring(h);
        h.run(300);
        // A second ringing report for the same number comes in; the count below expects exactly
        // one buzz, so a repeated ringing state must not send the command again.
        h.call(TelephonyManager.CALL_STATE_RINGING, "01012345678");
        h.run(300);
        assertEquals(1, Collections.frequency(h.band.log, "04 03 buzz for call"));
        h.call(TelephonyManager.CALL_STATE_OFFHOOK, "01012345678");
        h.run(300);
        assertTrue(h.band.log.contains("04 71 stop buzzing"));
    }

    @Test
    public void aBandWithFirstFirmwareBuzzesOnlyAfterTheSetDelay() throws Exception {
        Handset h = Phone.handset();
        // Set before launchPaired, so the sync reads 1.0.5 from the band instead of the version
        // loaded from the band data.
        h.band.firmware = new int[]{1, 0, 5};
        Phone.launchPaired(h);
        SKBSettingsDatabase.updateIncomingNoti(1);
        // With a delay of "3", the checks bracket the buzz: there is none after the 200 ms in ring
        // plus 2000 ms, and it is present by 3700 ms.
        SKBSettingsDatabase.updateIncomingDelay("3");
        ring(h);
        h.run(2000);
        assertFalse(h.band.log.contains("04 03 buzz for call"));
        h.run(1500);
        assertTrue(h.band.log.contains("04 03 buzz for call"));
    }

    @Test
    public void bootAndBluetoothStartAndStopTheBleService() throws Exception {
        Handset h = Phone.handset();
        h.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        h.run(300);
        SKBServiceCallBack callBack = SKBServiceCallBack.getInstance();
        assertNotNull(callBack.getBleProtocolMgrService());
        assertTrue(callBack.IsServiceRunning(h.app));
        // Starting the start service again must not register the GATT receiver twice; receivers
        // are matched by identity and exactly one is expected.
        h.app.startService(new Intent(h.app, SKBIntentStartService.class));
        h.run(100);
        int registered = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(h.app).getRegisteredReceivers()) {
            registered += wrapper.broadcastReceiver == callBack.getGattUpdateReceiver() ? 1 : 0;
        }
        assertEquals(1, registered);

        h.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        h.run(300);
        assertFalse(callBack.IsServiceRunning(h.app));

        h.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        h.run(300);
        assertTrue(callBack.IsServiceRunning(h.app));

        // Bluetooth off again leaves the service stopped, so the package-replaced delivery below
        // must be what restarts it.
        h.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        h.run(300);
        assertFalse(callBack.IsServiceRunning(h.app));
        // Robolectric hands no package broadcast to the manifest's receivers; the system's delivery is done here.
        new PackageReceiver().onReceive(h.app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + h.app.getPackageName())));
        h.run(300);
        assertTrue(callBack.IsServiceRunning(h.app));
    }
}
