/*
 * Shows the failed-connection screen and sends the user back into a sync attempt. On creation it
 * finishes any open sync progress screen, loads the stored settings, builds the layout and
 * registers itself in a static field. SKBInitConnectReadyActivity and onDestroy both reset that
 * field to null. Its re-search button opens SyncProgressActivity in connecting or searching mode
 * depending on the stored serial number, and the back key returns to SKBInitConnectReadyActivity;
 * both paths finish this screen.
 */
package com.pelriza.hband.Init;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriza.hband.List.ListViewItem;
import com.pelriza.hband.R;
import com.pelriza.hband.Util.BaseActivity;
import com.pelriza.hband.Util.Language;
import com.pelriza.hband.Util.SKBDefine;
import com.pelriza.hband.Util.SKBSettingsDatabase;
import com.pelriza.hband.Util.ScreenConfig;
import com.pelriza.hband.Util.SyncProgressActivity;

public class SKBInitConnectFailActivity extends BaseActivity {

    private final static String TAG_CLASS = SKBInitConnectFailActivity.class.getSimpleName() + "> ";
    /* Layout */
    ListViewItem.ListTypeSetting mSettings;
    /* Util */
    private Language mLanguage;

     /* Object */
    public static SKBInitConnectFailActivity mInitConnectFailActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Closes a still-open progress screen so it does not stay beneath this one on the back
        // stack.
        if (null != SyncProgressActivity.mSyncActivity)
            SyncProgressActivity.mSyncActivity.finish();

        /* Util */
        mLanguage = Language.getInstance();
        // Runs before setContentView and the getString calls, so the language configuration is in
        // place when the layout and title text are loaded.
        mLanguage.changeConfiguration(this);

        /* Init */
        SKBSettingsDatabase.init(this);
        // Read once here; the re-search handler below picks its progress mode from this object.
        mSettings = SKBSettingsDatabase.getAll();

        setContentView(R.layout.activity_init_connectfail);

        LayoutReload();

        mInitConnectFailActivity = this;

        TextView titleView = (TextView) findViewById(R.id.connectFailTitle);
        titleView.setText(getString(R.string.deviceLoginFail));

        Button reSearching = (Button) findViewById(R.id.reSearching);
        reSearching.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                // A stored serial number means a band was paired before, so sync starts by
                // connecting; otherwise by searching.
                if (mSettings.getSerialNum().length() > 0) {
                    intent.putExtra("progressType", SKBDefine.PROGRESS_CONNECTING);
                    intent.setClass(SKBInitConnectFailActivity.this, SyncProgressActivity.class);
                } else {
                    intent.putExtra("progressType", SKBDefine.PROGRESS_SEARCHING);
                    intent.setClass(SKBInitConnectFailActivity.this, SyncProgressActivity.class);
                }
                startActivity(intent);
                // Finishing keeps this screen off the back stack once the progress screen opens.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cleared before teardown so the static field does not keep pointing at a destroyed
        // activity.
        mInitConnectFailActivity = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Back leads to the ready screen instead of to whatever screen lies below on the stack.
        Intent intent = new Intent();
        intent.setClass(this, SKBInitConnectReadyActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Description: Layout Reload
     */
    private void LayoutReload() {

        /* Init */
        ScreenConfig ScreenConfig = new ScreenConfig(this);

        /* Empty */
        LinearLayout connectFailEmpty = (LinearLayout) findViewById(R.id.connectFailEmpty);
        LinearLayout.LayoutParams connectFailEmptyParm = (LinearLayout.LayoutParams) connectFailEmpty
                .getLayoutParams();
        // Moves the status-bar height from the spacer's weight to the content's weight. With
        // height h, spacer weight w1 becomes w1 − h and content weight w2 becomes w2 + h, so their
        // sum stays the same.
        connectFailEmptyParm.weight = connectFailEmptyParm.weight
                - ScreenConfig.getStatusBarHeight();

        /* Layout */
        LinearLayout connectFailLayout = (LinearLayout) findViewById(R.id.connectFailLayout);
        LinearLayout.LayoutParams connectFailLayoutParm = (LinearLayout.LayoutParams) connectFailLayout
                .getLayoutParams();
        connectFailLayoutParm.weight = connectFailLayoutParm.weight
                + ScreenConfig.getStatusBarHeight();
    }
}
