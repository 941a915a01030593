/*
 * Implements press-back-twice-to-exit for a host activity. A first press, or one more than 2000 ms
 * after the last, records the time and shows a toast. A second press inside that window stops any
 * running sync screen, including its thread and BLE link, or else finishes the host. It then
 * starts SKBIntentStartService if that service is not running.
 */
package com.pelriza.hband.Util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.pelriza.hband.R;
import com.pelriza.hband.Service.SKBIntentStartService;
import com.pelriza.hband.Service.SKBServiceCallBack;

public class BackPressCloseHandler {
    private static final String TAG_CLASS = BackPressCloseHandler.class.getSimpleName() + "> ";
	
	/**
	 * Because this starts at 0, the very first press always takes the guide branch, so toast is
	 * set before any exit path uses it.
	 */
	private long backKeyPressedTime = 0;
	private Toast toast;
	private Activity activity;
	SKBServiceCallBack mBleServiceMgr = null;
	

    public BackPressCloseHandler(Activity context) {
        this.activity = context;
    }

  public void onBackPressed() {
	  
	  if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
			backKeyPressedTime = System.currentTimeMillis();
			showGuide();
	  } else if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
		  
          
          mBleServiceMgr = SKBServiceCallBack.getInstance();
		  if (mBleServiceMgr != null) {
			 
			  // When the static sync screen exists it is stopped instead of the host: its thread
			  // is interrupted and dropped, and mIsStopProgress is raised before the link is torn
			  // down.
			  if (SyncProgressActivity.mSyncActivity != null){
				  if (SyncProgressActivity.mSyncActivity.initRun != null){
					  SyncProgressActivity.mSyncActivity.initRun.interrupt();
				  }
				  SyncProgressActivity.mSyncActivity.initRun = null;
				  SyncProgressActivity.mIsStopProgress = true;
				  LogUtil.i("ssooki", "mBleServiceMgr.IsEnableBleService()"+mBleServiceMgr.IsEnableBleService());
					  if (mBleServiceMgr.IsEnableBleService()){
						  LogUtil.i("SKB", TAG_CLASS+"onBackPressed - BLE Connected : "+mBleServiceMgr.getBleProtocolMgrService().mConnected);
						  // The link is left up while getIncomingCallRun reports true.
						  if (!mBleServiceMgr.getIncomingCallRun()){
							  mBleServiceMgr.getBleProtocolMgrService().clear();
							  // The cache refresh reads getBluetoothGatt before disconnect and
							  // close run.
							  mBleServiceMgr.getBleProtocolMgrService().refreshDeviceCache(mBleServiceMgr.getBleProtocolMgrService().getBluetoothGatt());
							  mBleServiceMgr.getBleProtocolMgrService().disconnect();
							  mBleServiceMgr.getBleProtocolMgrService().mConnected = false;
							  mBleServiceMgr.getBleProtocolMgrService().close();
						  }
					  } else if (mBleServiceMgr.getBleProtocolMgrService() != null){
						  // When the BLE service is not enabled, teardown happens only when
						  // mConnectionState is 5 or 1.
						  if (5 == mBleServiceMgr.getBleProtocolMgrService().mConnectionState
								  || 1 == mBleServiceMgr.getBleProtocolMgrService().mConnectionState ){
							  mBleServiceMgr.getBleProtocolMgrService().clear();
							  mBleServiceMgr.getBleProtocolMgrService().refreshDeviceCache(mBleServiceMgr.getBleProtocolMgrService().getBluetoothGatt());
							  mBleServiceMgr.getBleProtocolMgrService().disconnect();
							  mBleServiceMgr.getBleProtocolMgrService().mConnected = false;
							  mBleServiceMgr.getBleProtocolMgrService().close();
						  }
					  }
				  
				  SyncProgressActivity.mSyncActivity.finish();
				  
			  }else{
		         activity.finish();
			  }
		      // toast is non-null here because the earlier press that opened the 2000 ms window
		      // created it.
		      toast.cancel();
		      // After either exit path, the start service is flagged and launched again if
		      // IsServiceRunning reports it stopped.
		      if (!mBleServiceMgr.IsServiceRunning(activity.getApplicationContext())){
					mBleServiceMgr.setStartService(true);
					activity.startService(new Intent(activity.getApplicationContext(), SKBIntentStartService.class));
		      }
		  }
	 }
  }
  
  private void showGuide() {
	toast = Toast.makeText(activity, activity.getString(R.string.backToExit), Toast.LENGTH_SHORT);
	toast.show();
  }
}
