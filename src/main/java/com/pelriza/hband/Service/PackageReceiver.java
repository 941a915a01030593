/*
 * Watches package broadcasts and acts only on those about this app. Install, change, replace or
 * restart starts SKBIntentStartService when it is not running. Removal stops the service if it is
 * running, and clearing data does nothing.
 */
package com.pelriza.hband.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelriza.hband.Util.LogUtil;

/**
 * 통신 리시버
 */
public class PackageReceiver extends BroadcastReceiver {

    private static final String TAG_CLASS = PackageReceiver.class.getSimpleName() + "> ";
    private SKBServiceCallBack bleservice = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtil.i("SKB", TAG_CLASS + "onReceive() intent : " + intent);

        if (intent != null) {

            // The singleton is re-read on each broadcast for its running check.
            bleservice = SKBServiceCallBack.getInstance();

            // Package broadcasts carry a package URI whose scheme-specific part is the package
            // name.
            String packageName = intent.getData().getSchemeSpecificPart();

            LogUtil.i("SKB", TAG_CLASS + " - packageName : " + packageName);
            LogUtil.i("SKB", TAG_CLASS + " - context packageName : " + context.getPackageName());

            LogUtil.i("SKB", TAG_CLASS + " - action : " + intent.getAction());

            // Broadcasts about any other package are ignored.
            if(packageName.equals(context.getPackageName())) {
                if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(intent.getAction())
                        || Intent.ACTION_PACKAGE_CHANGED.equalsIgnoreCase(intent.getAction())
                        || Intent.ACTION_PACKAGE_REPLACED.equalsIgnoreCase(intent.getAction())
                        || Intent.ACTION_PACKAGE_RESTARTED.equalsIgnoreCase(intent.getAction())) {

                    // 서비스 실행 중이 아닐때
                    if(!bleservice.IsServiceRunning(context)) {
                        // Unlike BootReceiver and BTReceiver, this path neither checks nor sets
                        // the SKBServiceCallBack start flag; only the running check guards the
                        // start.
                        context.startService(new Intent(context, SKBIntentStartService.class));
                    }

                }else if(Intent.ACTION_PACKAGE_DATA_CLEARED.equalsIgnoreCase(intent.getAction())){


                }else if(Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(intent.getAction())){

                    // 서비스 실행 중 일때
                    if(bleservice.IsServiceRunning(context)){

                        // 서비스 확실하게 종료
                        context.stopService(new Intent(context, SKBIntentStartService.class));
                    }
                }
            }
        }
    }
}
