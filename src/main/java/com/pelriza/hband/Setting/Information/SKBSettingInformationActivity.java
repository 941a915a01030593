/*
 * Shows the device's serial number, firmware version and the app's version name. onCreate applies
 * the saved language, then setupInformationData fills a three-slot array from the settings
 * database and the package manager, and only afterwards does setupListView copy that array into
 * three text views. If that order were swapped, the views would receive null text. A back button
 * closes the screen, a row opens the terms-of-use screen, and onResume registers this screen with
 * the Bluetooth callback manager for its disconnect dialog.
 */
package com.pelriza.hband.Setting.Information;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriza.hband.List.ListViewItem;
import com.pelriza.hband.R;
import com.pelriza.hband.Service.SKBServiceCallBack;
import com.pelriza.hband.Util.ApplicationStateChecker;
import com.pelriza.hband.Util.BaseActivity;
import com.pelriza.hband.Util.Language;
import com.pelriza.hband.Util.LogUtil;
import com.pelriza.hband.Util.SKBSettingsDatabase;

public class SKBSettingInformationActivity extends BaseActivity {
    /**
     * Prefix placed in front of this class's log messages.
     */
    private static final String TAG_CLASS = SKBSettingInformationActivity.class.getSimpleName() + "> ";
    private Language mLanguage;

    //--- Serial number, firmware version, app version
    private String[] mInformationItemValue = new String[3];

    private SKBServiceCallBack mBleServiceMgr;
    private TextView mSerialNum, mFirmVer, mAppVer;

    private LinearLayout mTermsofUse;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actList.add(this);

        //--- Language Setting
        mLanguage = Language.getInstance();
        mLanguage.changeConfiguration(this);

        mBleServiceMgr = SKBServiceCallBack.getInstance();

        setContentView(R.layout.activity_settings_info);

        setupPrev();
        setupInformationData();
        setupListView();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // onCreate does not run again when a stopped activity comes back, so the language
        // configuration is reapplied here.
        mLanguage.changeConfiguration(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with view_paused in onPause, so each visible period of this screen is bracketed
        // by the two calls.
        ApplicationStateChecker.view_resumed();

        // getInstance is stored without a check in onCreate, so it is guarded here before use.
        if (mBleServiceMgr != null) {
            mBleServiceMgr.setBleDisconncetDialog(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ApplicationStateChecker.view_paused();
    }

    //--- Setting Prev Activity
    private void setupPrev() {
        Button prev = (Button) findViewById(R.id.prev);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //--- Information Value Views Setting
    private void setupListView() {
        mSerialNum = (TextView) findViewById(R.id.serialValue);
        mFirmVer = (TextView) findViewById(R.id.firmValue);
        mAppVer = (TextView) findViewById(R.id.appValue);

        // Slot 2 stays null if the package lookup failed in setupInformationData.
        mSerialNum.setText(mInformationItemValue[0]);
        mFirmVer.setText(mInformationItemValue[1]);
        mAppVer.setText(mInformationItemValue[2]);


        mTermsofUse = (LinearLayout) findViewById(R.id.useItem);
        mTermsofUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SKBSettingInformationActivity.this, SKBSettingTermsofUseActivity.class);
                startActivity(intent);
            }
        });
    }

    //---Information View Setting
    private void setupInformationData() {
        // The database must be initialised with the application context before getAll is read.
        SKBSettingsDatabase.init(getApplicationContext());
        ListViewItem.ListTypeSetting list = SKBSettingsDatabase.getAll();
        mInformationItemValue[0] = list.getSerialNum();
        mInformationItemValue[1] = list.getFirmVersion();
        try {
            // Flags 0 ask for no extra package details, because only versionName is used.
            PackageInfo ver = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            String version = ver.versionName;
            mInformationItemValue[2] = version;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the error is only logged, and the app version slot is left null.
            LogUtil.i("SKB", TAG_CLASS + e.toString());
        }
    }


}
