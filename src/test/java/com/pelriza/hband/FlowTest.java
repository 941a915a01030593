package com.pelriza.hband;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.pelriza.hband.BLE.SKBBandActivity;
import com.pelriza.hband.Init.SKBInitConnectReadyActivity;
import com.pelriza.hband.Init.SKBInitProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import handset.Handset;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class FlowTest {
    @Test
    public void firstRunToMain() throws Exception {
        Handset h = Phone.handset();
        h.printScreens = true;
        h.launch();
        assertTrue(h.runUntil(SKBInitProfileActivity.class, 3000));
        Activity a = h.top();
        EditText name = a.findViewById(R.id.nameEditValue);
        name.setText("Kim");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        a.findViewById(R.id.femaie).performClick();
        for (int row : new int[]{R.id.birthItem, R.id.heightItem, R.id.weightItem}) {
            a.findViewById(row).performClick();
            h.run(100);
            Dialog d = ShadowDialog.getLatestDialog();
            d.findViewById(R.id.slideOptionSave).performClick();
            h.run(100);
        }
        h.screen(a);
        a.findViewById(R.id.next).performClick();
        assertTrue(h.runUntil(SKBInitConnectReadyActivity.class, 2000));
        h.top().findViewById(R.id.connectNext).performClick();
        assertTrue(h.runUntil(SKBBandActivity.class, 10000));
        h.run(2000);
        ListView list = h.top().findViewById(R.id.bandscanList);
        h.screen(h.top());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(h.runUntil(SKBMainActivity.class, 20000));
        h.run(2000);
        h.screen(h.top());
        System.out.println(h.band.log);
    }
}
