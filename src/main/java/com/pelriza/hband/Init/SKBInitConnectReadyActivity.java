/*
 * Shows the preparation screen that comes before the first device search. On creation it finishes
 * any open sync progress screen, drops the static reference to the failure screen, applies the
 * language setting, builds the layout and registers itself in a static field that onDestroy
 * clears. Next opens SyncProgressActivity in searching mode. Both the Back button and the back key
 * open SKBInitProfileActivity, and every exit finishes this screen.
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

public class SKBInitConnectReadyActivity extends BaseActivity {

    private final static String TAG_CLASS = SKBInitConnectReadyActivity.class.getSimpleName() + "> ";
    /* Layout */
    ListViewItem.ListTypeSetting mSettings;
    /* Util */
    private Language mLanguage;

     /* Object */
    public static SKBInitConnectReadyActivity mInitReadyActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (null != SyncProgressActivity.mSyncActivity)
            SyncProgressActivity.mSyncActivity.finish();
        // Only the static reference is cleared; the failure activity itself is not finished here.
        if (null != SKBInitConnectFailActivity.mInitConnectFailActivity)
            SKBInitConnectFailActivity.mInitConnectFailActivity = null;

        /* Util */
        mLanguage = Language.getInstance();
        // Applied before setContentView so the inflated layout and the strings fetched below use
        // the configured language.
        mLanguage.changeConfiguration(this);

        setContentView(R.layout.activity_init_connectready);

        LayoutReload();

        mInitReadyActivity = this;

        /* Init */
        SKBSettingsDatabase.init(this);
        mSettings = SKBSettingsDatabase.getAll();

        TextView titleView = (TextView) findViewById(R.id.connectReadyTitle);
        Button mPrevBtn = (Button) findViewById(R.id.connectPrev);
        Button mNextBtn = (Button) findViewById(R.id.connectNext);

        titleView.setText(getString(R.string.Beforestart));

        mNextBtn.setText(getString(R.string.Next));
        mNextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                // Always starts in searching mode, whereas the failure screen switches to
                // connecting when a serial number is stored.
                intent.putExtra("progressType", SKBDefine.PROGRESS_SEARCHING);
                intent.setClass(SKBInitConnectReadyActivity.this, SyncProgressActivity.class);
                startActivity(intent);
                // Finishing keeps this screen off the back stack behind the progress screen.
                finish();
            }
        });

        mPrevBtn.setText(getString(R.string.Back));
        mPrevBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                // The Back button and the system back key share this destination, so both lead to
                // the profile screen.
                intent.setClass(SKBInitConnectReadyActivity.this,SKBInitProfileActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cleared so the static field does not outlive this activity.
        mInitReadyActivity = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        intent.setClass(this,SKBInitProfileActivity.class);
        startActivity(intent);
        finish();
    }
    /**
     * Description: Layout Reload
     */
    private void LayoutReload(){
        
        /*Init*/
        ScreenConfig ScreenConfig = new ScreenConfig(this);
        
        /*Empty*/
        LinearLayout connectReadyEmpty = (LinearLayout)findViewById(R.id.connectReadyEmpty);
        LinearLayout.LayoutParams connectReadyEmptyParm = (LinearLayout.LayoutParams)connectReadyEmpty.getLayoutParams();
        // The status-bar height is taken from the spacer's weight here and added to the content's
        // weight below. For example, with height h and weights 1 and 9, these become 1 − h and 9 +
        // h, leaving the total at 10.
        connectReadyEmptyParm.weight =  connectReadyEmptyParm.weight -ScreenConfig.getStatusBarHeight();
        
        /*Layout*/
        LinearLayout connectReadyLayout = (LinearLayout)findViewById(R.id.connectReadyLayout);
        LinearLayout.LayoutParams connectReadyLayoutLayoutParm = (LinearLayout.LayoutParams)connectReadyLayout.getLayoutParams();
        connectReadyLayoutLayoutParm.weight =  connectReadyLayoutLayoutParm.weight +ScreenConfig.getStatusBarHeight();
    }

}
