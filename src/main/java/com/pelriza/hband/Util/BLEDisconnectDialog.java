/*
 * Shows a transparent, title-less dialog activity with No on the left and Yes on the right. Either
 * choice starts a new screen, finishes every activity in the shared actList and then finishes the
 * dialog itself. Touches outside the dialog and the back key cannot dismiss it.
 */
package com.pelriza.hband.Util;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pelriza.hband.R;
import com.pelriza.hband.SKBMainActivity;
import com.pelriza.hband.Service.SKBServiceCallBack;

public class BLEDisconnectDialog extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LogUtil.i("ssooki", "BLEDisconnectDialog");
		
		// The title feature must be requested before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.activity_customdialog_ble_disconnect);
		TextView mContent = (TextView) findViewById(R.id.dialogContent);
		mContent.setText(getString(R.string.BLE_Disconnect));
		setFinishOnTouchOutside(false);
		Button disconnectLeftBtn = (Button)findViewById(R.id.DisconnectLeftBtn);
		disconnectLeftBtn.setText(getString(R.string.No));
		Button disconnectRightBtn = (Button)findViewById(R.id.DisconnectRightBtn);
		disconnectRightBtn.setText(getString(R.string.Yes));
		
		// Choosing No stores false through saveStartUpdatePreferences and returns to
		// SKBMainActivity.
		disconnectLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SKBServiceCallBack mBleServiceMgr = SKBServiceCallBack.getInstance();
				mBleServiceMgr.saveStartUpdatePreferences(getApplicationContext(), false);
				
				Intent intent = new Intent();
				intent.setClass(BLEDisconnectDialog.this,SKBMainActivity.class);
				startActivity(intent);
				// The dialog finishes itself after the loop, so it closes whether or not actList
				// holds it.
				for(int i = 0; i < actList.size(); i++)
					actList.get(i).finish();
				BLEDisconnectDialog.this.finish();
			}
		});
		
		// Choosing Yes opens the sync progress screen in its sync mode and finishes every
		// tracked activity.
		disconnectRightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("progressType", SKBDefine.PROGRESS_SYNC);
				intent.setClass(BLEDisconnectDialog.this, SyncProgressActivity.class);
				startActivity(intent);
				for(int i = 0; i < actList.size(); i++)
					actList.get(i).finish();
				BLEDisconnectDialog.this.finish();
			}
		});
				
		setFinishOnTouchOutside(false);
	}

	/**
	 * Back is consumed so the dialog cannot be dismissed; other keys return false without calling
	 * super.onKeyDown, so the default Activity key handling is skipped.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return false;
	}

}
