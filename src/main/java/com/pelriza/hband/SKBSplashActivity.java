package com.pelriza.hband;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.pelriza.hband.BLE.Database.SKBProtocolDatabase;
import com.pelriza.hband.Init.SKBInitProfileActivity;
import com.pelriza.hband.List.ListViewItem;
import com.pelriza.hband.Service.SKBIntentStartService;
import com.pelriza.hband.Service.SKBServiceCallBack;
import com.pelriza.hband.Util.Language;
import com.pelriza.hband.Util.LogUtil;
import com.pelriza.hband.Util.SKBDefine;
import com.pelriza.hband.Util.SKBSettingsDatabase;
import com.pelriza.hband.Util.SyncProgressActivity;

public class SKBSplashActivity extends Activity {

    private static final String TAG_CLASS = SKBSplashActivity.class.getSimpleName() + "> ";
    public  static Context                                                        mContext;
    private Language                                                 mLanguage;

    int SPLASH_TIME = 1500;

    private Handler timeoutHandler = new Handler();
    /**
     * Runs once after SPLASH_TIME on the main looper; it opens both databases, picks the next
     * screen and finishes the splash.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent();

            overridePendingTransition(0,android.R.anim.fade_in);

            // DB를 Open하고 Setting 정보를 가지고 온다.
            SKBSettingsDatabase.init(getApplicationContext());
            SKBProtocolDatabase.init(getApplicationContext());

            // 최초 시작 시 - DB가 없음.
            if (SKBSettingsDatabase.getCursor().getCount() == 0) {
                SKBSettingsDatabase.create();
            }

            ListViewItem.ListTypeSetting mTypeSetting = SKBSettingsDatabase.getAll();

            // Splash Activity인 경우 무조건적으로 데이터 전송이 필요하므로,
            // 1. 단말에 Serial No. 값이 있으면 여기에서 Sync Progress Activity를 띄워야 한다.
            // 2. 그렇지 않은 경우(최초 설치 후 최초 시작)에는 Profile Init Activity를 띄워야 한다.
            if ( (mTypeSetting != null) && (mTypeSetting.getSerialNum().length() != 0) ) {
                // PROGRESS_SYNC marks a sync started from the splash; the band screen connects
                // after pairing and searches for a re-search.
                intent.putExtra("progressType", SKBDefine.PROGRESS_SYNC);
                intent.setClass(SKBSplashActivity.this, SyncProgressActivity.class);
                startActivity(intent);
            } else {
                // 최초 설치 후 최초 실행 시 여기로 온다.
                if (mTypeSetting == null)
                    intent.putExtra("profileInitDone", false);
                else
                    intent.putExtra("profileInitDone", mTypeSetting.getProfileReg());

                intent.setClass(SKBSplashActivity.this, SKBInitProfileActivity.class);
                startActivity(intent);
            }

            // Finishing removes the splash from the back stack, so Back from the next screen does
            // not return here.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLanguage = Language.getInstance();
        mLanguage.changeConfiguration(this);

        mContext = this;

        setContentView(R.layout.activity_skbsplash);

        // The delay is 1500 ms; Back before then removes this callback, so no next screen is
        // started.
        timeoutHandler.postDelayed(mRunnable, SPLASH_TIME);

        SKBServiceCallBack bleservice = SKBServiceCallBack.getInstance();

        // The flag guards against a second start request while the service is starting but not yet
        // reported as running.
        if( bleservice.IsServiceRunning( this ) || bleservice.getStartService()) {

        } else {
            bleservice.setStartService( true );
            startService(new Intent(this, SKBIntentStartService.class));
        }

        LogUtil.i("SKB", "Starting .......");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mLanguage.changeConfiguration(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // 사용자가 이전 단계를 입력하기 전에 미리 처리한 사항이 있으면
        // Handler를 중지하고 Back 키를 처리한다.
        timeoutHandler.removeCallbacks(mRunnable);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A screen destroyed before the delay, e.g. to be recreated, does not open the next one.
        timeoutHandler.removeCallbacks(mRunnable);
        mContext = null;
        super.onDestroy();
    }
}
