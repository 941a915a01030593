/*
 * Checks the main screen after a full sync: today's step arc, distance, battery and link text, a
 * pull-to-refresh that reads the band again and raises the low-battery dialog, the disconnect
 * dialog when the band goes out of range, and exit by pressing back twice. One test builds the arc
 * view on its own, with only the statics reset.
 */
package com.pelriza.hband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.PixelFormat;
import android.view.KeyEvent;
import android.widget.TextView;

import com.pelriza.hband.Service.SKBServiceCallBack;
import com.pelriza.hband.Util.ApplicationStateChecker;
import com.pelriza.hband.Util.BLEDisconnectDialog;
import com.pelriza.hband.Util.SyncProgressActivity;
import com.pelriza.hband.Util.TodayStepsSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import handset.Handset;

/** Today on the main screen, the lost link and back to exit. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static String text(Handset h, int id) {
        return ((TextView) h.top().findViewById(id)).getText().toString();
    }

    @Test
    public void todayIsShownAndPullToRefreshAsksTheBandAgain() throws Exception {
        Handset h = Phone.synced();
        h.run(500);
        TodayStepsSurfaceView arc = h.top().findViewById(R.id.TodayStepsSV);
        // The arc's value is today's 6234 steps from the sync.
        assertEquals(6234f, arc.getProgreesbarValue(), 0f);
        double km = SKBServiceCallBack.getInstance().getBleProtocolMgrService().getTodayDistance();
        // The expected text uses the service's own distance and the same format, so only the shown
        // text is checked, not how the distance is worked out.
        assertEquals(String.format("%,.2f km", km), text(h, R.id.distanceValue));
        assertEquals(" 80%", text(h, R.id.batteryValue));
        assertEquals("Connected", text(h, R.id.btConnect));

        // The band's values change before onRefresh, so the new 9000 steps and 20% can only come
        // from asking the band again; 4 s covers the exchange.
        h.band.todaySteps = 9000;
        h.band.batteryPercent = 20;
        ((SKBMainActivity) h.top()).onRefresh();
        h.run(4000);
        assertEquals(9000f, arc.getProgreesbarValue(), 0f);
        assertEquals(" 20%", text(h, R.id.batteryValue));
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals(h.app.getString(R.string.battery_warning), ((TextView) warning.findViewById(R.id.dialogContent)).getText().toString());
    }

    @Test
    public void theArcSurfaceShowsBeforeAnyServiceIsBound() {
        Phone.freshInstall();
        ApplicationStateChecker.view_resumed();
        // The view is built on the application itself and sized by a direct surfaceChanged call
        // with no service bound; it must then read 0.
        TodayStepsSurfaceView arc = new TodayStepsSurfaceView(RuntimeEnvironment.getApplication());
        arc.surfaceChanged(arc.getHolder(), PixelFormat.RGBA_8888, 100, 100);
        assertEquals(0f, arc.getProgreesbarValue(), 0f);
    }

    @Test
    public void aLostLinkAsksToSyncAgain() throws Exception {
        Handset h = Phone.synced();
        h.band.goOutOfRange();
        h.run(300);
        assertTrue(h.top() instanceof BLEDisconnectDialog);
        // The dialog is on top; the main screen under it must already read Disconnected.
        assertEquals("Disconnected", ((TextView) h.stack.get(h.stack.size() - 2).get().findViewById(R.id.btConnect)).getText().toString());
        h.top().findViewById(R.id.DisconnectRightBtn).performClick();
        h.run(300);
        assertTrue(h.top() instanceof SyncProgressActivity);
    }

    @Test
    public void noAfterALostLinkOpensTheMainScreenAndBackTwiceCloses() throws Exception {
        Handset h = Phone.synced();
        h.band.goOutOfRange();
        h.run(300);
        h.top().findViewById(R.id.DisconnectLeftBtn).performClick();
        h.run(300);
        SKBMainActivity main = (SKBMainActivity) h.top();
        // After No, the main screen is the only activity, so two backs finish it and empty the
        // stack.
        assertEquals(1, h.stack.size());
        main.onBackPressed();
        main.onBackPressed();
        h.run(100);
        assertTrue(main.isFinishing());
        assertTrue(h.stack.isEmpty());
    }

    @Test
    public void backTwiceClosesTheAppAndDropsTheLink() throws Exception {
        Handset h = Phone.synced();
        SKBMainActivity main = (SKBMainActivity) h.top();
        main.onBackPressed();
        // The first back only shows the back-to-exit toast; the second finishes the screen, after
        // which the service holds no GATT connection.
        assertEquals(h.app.getString(R.string.backToExit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        h.run(100);
        assertTrue(main.isFinishing());
        assertNull(SKBServiceCallBack.getInstance().getBleProtocolMgrService().getBluetoothGatt());
    }
}
