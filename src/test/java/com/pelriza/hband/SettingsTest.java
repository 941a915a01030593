/*
 * Drives the settings screens from a synced main screen: the summary values and the find item that
 * makes the band buzz, the call-alert switch and delay whose values must reach both the settings
 * database and the band, the profile goal and weight pickers, and the information screen with its
 * terms page and the way back.
 */
package com.pelriza.hband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelriza.hband.Setting.Information.SKBSettingInformationActivity;
import com.pelriza.hband.Setting.Information.SKBSettingTermsofUseActivity;
import com.pelriza.hband.Setting.Profile.SKBSettingProfileActivity;
import com.pelriza.hband.Setting.SKBSettingActivity;
import com.pelriza.hband.Util.SKBSettingsDatabase;
import com.pelriza.hband.Util.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import handset.Handset;

/** Settings and find band, the call-alert setting, profile edit, device information and terms. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static String text(Handset h, int id) {
        return ((TextView) h.top().findViewById(id)).getText().toString();
    }

    private static Handset settings() throws Exception {
        Handset h = Phone.synced();
        h.top().findViewById(R.id.settingAction).performClick();
        // Settings open from the main screen's button within 1 s.
        assertTrue(h.runUntil(SKBSettingActivity.class, 1000));
        return h;
    }

    /** Picks the item of the middle wheel of the slide-up dialog and saves. */
    private static void pick(int index) {
        // The latest dialog is the picker the preceding click opened, so pick has to follow that
        // click.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.wheelViewList_2)).setSeletion(index);
        picker.findViewById(R.id.slideOptionSave).performClick();
    }

    @Test
    public void settingsShowTheProfileAlarmsAndBandAndFindMakesTheBandBuzz() throws Exception {
        Handset h = settings();
        assertEquals("Kim", text(h, R.id.profileValue));
        // No alarm is stored after a fresh install; the serial shown is the band name stored by
        // launchPaired.
        assertEquals("0 Alarm", text(h, R.id.alarmValue));
        assertEquals("HBAND-01", text(h, R.id.infoValue));
        View find = h.top().findViewById(R.id.findHBand);
        long now = SystemClock.uptimeMillis();
        // A down and an up touch at pixel (1, 1) share one timestamp; the band must then log the
        // find buzz.
        find.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        find.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        h.run(300);
        assertTrue(h.band.log.contains("04 01 buzz to be found"));
    }

    @Test
    public void callAlertOnAndItsDelayAreStoredAndSent() throws Exception {
        Handset h = settings();
        h.top().findViewById(R.id.incomingValue).performClick();
        // The item is opened and the switch turned on; the value 1 is stored, and the band gets
        // the alert switched on with a delay of 5.
        h.top().findViewById(R.id.incomingOnOffValue).performClick();
        h.run(500);
        assertEquals(1, SKBSettingsDatabase.getAll().getIncomingNoti());
        assertTrue(h.band.callAlertOn);
        assertEquals(5, h.band.callAlertDelay);

        h.top().findViewById(R.id.incomingDelayValue).performClick();
        // Index 4 of the delay wheel is expected to give 7 seconds, stored as "7", shown as "7
        // sec" and sent to the band.
        pick(4);
        h.run(500);
        assertEquals("7", SKBSettingsDatabase.getAll().getIncomingDelay());
        assertEquals("7 sec", text(h, R.id.incomingDelayValue));
        assertEquals(7, h.band.callAlertDelay);
    }

    @Test
    public void profileEditStoresTheGoalAndWeight() throws Exception {
        Handset h = settings();
        h.top().findViewById(R.id.profileItem).performClick();
        assertTrue(h.runUntil(SKBSettingProfileActivity.class, 1000));
        h.top().findViewById(R.id.goalItem).performClick();
        // Goal index 7 is expected to store 8000, and weight index 5 to store 50.5.
        pick(7);
        h.top().findViewById(R.id.weightItem).performClick();
        pick(5);
        assertEquals("8000", SKBSettingsDatabase.getAll().getProfileSteps());
        assertEquals("50.5", SKBSettingsDatabase.getAll().getProfileWeight());
        assertEquals("8000 Steps/day", text(h, R.id.goalValue));
    }

    @Test
    public void informationShowsBandFirmwareAndAppAndOpensTheTerms() throws Exception {
        Handset h = settings();
        h.top().findViewById(R.id.infoItem).performClick();
        assertTrue(h.runUntil(SKBSettingInformationActivity.class, 1000));
        assertEquals("HBAND-01", text(h, R.id.serialValue));
        // The firmware shown is the 2.1.0 read during sync.
        assertEquals("2.1.0", text(h, R.id.firmValue));
        assertEquals("1.0", text(h, R.id.appValue));
        h.top().findViewById(R.id.useItem).performClick();
        assertTrue(h.runUntil(SKBSettingTermsofUseActivity.class, 1000));
        assertEquals(h.app.getString(R.string.TermsText), text(h, R.id.termsText));
        // Prev must return to the information screen.
        h.top().findViewById(R.id.prev).performClick();
        assertTrue(h.runUntil(SKBSettingInformationActivity.class, 1000));
    }
}
