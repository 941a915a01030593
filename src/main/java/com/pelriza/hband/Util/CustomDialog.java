/*
 * Builds a full-screen translucent dialog from a layout given by the caller, with an optional
 * title, a content text and one or two buttons. The constructors only store values. onCreate dims
 * the background, applies the Language configuration, inflates the layout, shrinks the weights by
 * the status bar height, and binds texts and listeners to the views the layout has.
 */
package com.pelriza.hband.Util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriza.hband.R;

public class CustomDialog extends Dialog{
	
    private static final String TAG_CLASS = CustomDialog.class.getSimpleName() + "> ";
	private Context mContext = null;
	private TextView mTitleView;
	private Button mLeftButton, mRightButton;
	private String mTitle = null;
	private String mContentsText, mLeftBtnText, mRightBtnText;
	private TextView contentsTextView;
	private View.OnClickListener mButtonLeftClickListener = null;
	private View.OnClickListener mButtonRightClickListener = null;
	private int mLayout;
	private Language mLanguage;
	
	/**
	 * Single-button form: the right listener stays null, so dialogButton_2 is never touched and
	 * the layout may omit it.
	 */
	public CustomDialog(Context context, int layout, String contentText, View.OnClickListener singListener_1){
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mContext = context;
		this.mLayout = layout;
		this.mContentsText = contentText;
		this.mButtonLeftClickListener = singListener_1;
		this.mButtonRightClickListener = null;

	}
	
	public CustomDialog(Context context, int layout, String contentText, View.OnClickListener singListener_1, View.OnClickListener singListener_2){
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mContext = context;
		this.mLayout = layout;
		this.mContentsText = contentText;
		this.mButtonLeftClickListener = singListener_1;
		this.mButtonRightClickListener = singListener_2;

	}
	
	public CustomDialog(Context context, int layout, String title,  String contentText, View.OnClickListener singListener_1, View.OnClickListener singListener_2){
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mContext = context;
		this.mLayout = layout;
		this.mTitle = title;
		this.mContentsText = contentText;
		this.mButtonLeftClickListener = singListener_1;
		this.mButtonRightClickListener = singListener_2;

	}
		
	/**
	 * Only this form sets button labels; the others leave mLeftBtnText and mRightBtnText null.
	 */
	public CustomDialog(Context context, int layout, String title, String contentText, View.OnClickListener singListener_1, View.OnClickListener singListener_2, String leftBtnText, String rightBtnText){
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mContext = context;
		this.mLayout = layout;
		this.mTitle = title;
		this.mContentsText = contentText;
		this.mButtonLeftClickListener = singListener_1;
		this.mButtonRightClickListener = singListener_2;
		this.mLeftBtnText = leftBtnText;
		this.mRightBtnText = rightBtnText;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		// Dims whatever lies behind the dialog at strength 0.6 on the 0 to 1 scale.
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.6f;
		getWindow().setAttributes(lpWindow);
		
    	mLanguage = Language.getInstance();
    	// changeConfiguration runs before the layout is inflated, so whatever it changes is
    	// already in effect when the views are built.
    	mLanguage.changeConfiguration(mContext);
		
		setContentView(LayoutInflater.from(mContext).inflate(mLayout, null));
		// LayoutReload must run after setContentView because it looks up customDialog and
		// emptyDialog in the inflated view; every layout passed in needs both ids.
		LayoutReload();
		
		mTitleView = (TextView) findViewById(R.id.dialogTitle);
		contentsTextView = (TextView) findViewById(R.id.dialogContent);
		mLeftButton = (Button) findViewById(R.id.dialogButton_1);	
		mRightButton = (Button) findViewById(R.id.dialogButton_2);
		
		// Title and content views are optional and skipped when the layout lacks them.
		if (mTitleView != null){
			mTitleView.setText(mTitle);
			mTitleView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		}
		
		if (contentsTextView != null){
			contentsTextView.setText(mContentsText);
		}
		
		// Buttons are not null-checked, so a layout used with a listener must contain the matching
		// button id. mContentsText must be non-null when dialogContent exists, because
		// equalsIgnoreCase is called on it.
		if (mButtonLeftClickListener != null){
			if (contentsTextView != null){
				// Labels are replaced only when the content equals the AlarmDelete string,
				// ignoring case; any other content keeps the layout's labels.
				if (mContentsText.equalsIgnoreCase(mContext.getString(R.string.AlarmDelete))){
					LogUtil.i("ssooki", "mLeftBtnText"+mLeftBtnText);
					mLeftButton.setText(mLeftBtnText);
				} 
			}
			mLeftButton.setOnClickListener(mButtonLeftClickListener);
		}
		if (mButtonRightClickListener != null){
			if (contentsTextView != null){
				if (mContentsText.equalsIgnoreCase(mContext.getString(R.string.AlarmDelete))){
					LogUtil.i("ssooki", "mRightBtnText"+mRightBtnText);
					mRightButton.setText(mRightBtnText);
				} 
			}
			mRightButton.setOnClickListener(mButtonRightClickListener);
		}
	}

	/**
	 * Subtracts the status bar height from both the container's weight sum and the spacer's
	 * weight, so the spacer loses the share. For example, weightSum 100, spacer 30 and height 25
	 * give 75 and 5.
	 */
	private void LayoutReload() {
		ScreenConfig screenConfig = new ScreenConfig(mContext);
		LinearLayout customDialogLayout = (LinearLayout) findViewById(R.id.customDialog);
		customDialogLayout.setWeightSum(customDialogLayout.getWeightSum()-screenConfig.getStatusBarHeight());
		LinearLayout emptyDialog = (LinearLayout)findViewById(R.id.emptyDialog);
		LinearLayout.LayoutParams aemptyDialogParm = (LinearLayout.LayoutParams)emptyDialog.getLayoutParams();
		aemptyDialogParm.weight -= screenConfig.getStatusBarHeight();
	}
}
