/*
 * A translucent, title-less dialog that only inflates the layout id given to its constructor in
 * onCreate.
 */
package com.pelriza.hband.Util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;

public class CutsomProgressDialog extends Dialog{
	
	private Context mContext = null;
	private int mLayout;
	
	public CutsomProgressDialog(Context context, int layout){
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mContext = context;
		this.mLayout = layout;

	}
	
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		// Default window LayoutParams are set, with no dim flag, unlike CustomDialog.
		getWindow().setAttributes(lpWindow);
		
		setContentView(LayoutInflater.from(mContext).inflate(mLayout, null));		
	}

}
