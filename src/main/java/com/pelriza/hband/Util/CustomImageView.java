/*
 * An ImageView that redraws on every touch event and runs a battery-info step in onDraw after the
 * image is drawn; that step acts only while IsShowBetteryRemanin is true. A helper estimates where
 * text should start so it sits centred in a box.
 */
package com.pelriza.hband.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CustomImageView extends ImageView{
	private static final String TAG_CLASS = CustomImageView.class.getSimpleName() + "> ";

	public boolean IsShowBetteryRemanin = false;
	
	/**
	 * Only the form created in code paints a white background; the XML forms keep their layout
	 * attributes.
	 */
	public CustomImageView(Context context) {
		super(context);
		setBackgroundColor(0xFFFFFFFF);
	}
	
	public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBatteryInfo(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Invalidating before delegating schedules onDraw again for each touch event.
		invalidate();
		return super.onTouchEvent(event);
	}
	
	private void drawBatteryInfo(Canvas canvas){


	    	if (IsShowBetteryRemanin)
		    {
		        Paint mPaint = new Paint();
		        mPaint.setColor(0xFF64B5F6);
		   }
	    
	}
	
	/**
	 * Only left and top are set, and right and bottom stay 0. Text height is approximated by the
	 * width of "A". For example, box width 200, text width 60 and size 20 give left 70 + 3 = 73.
	 */
	private Rect getApproxXToCenterText(String text, Typeface typeface, int fontSize, int widthToFitStringInto, int height)
    {
        Paint p = new Paint();
        p.setTypeface(typeface);
        p.setTextSize(fontSize);
        Rect rc = new Rect();
        float fWidthGap = 2.0f;
        float fHeighGap = 4.0f;
        float fTextWidth = p.measureText(text);
        float fTextHeight = p.measureText("A");
       
        rc.left = (int)((widthToFitStringInto - fTextWidth) / 2.0f) + (int)((fontSize / 4.0f) - fWidthGap);

        rc.top = (int)(((height - fTextHeight) / 2.0f) + 0.5f) + (int)((fontSize / 2.0f) + fHeighGap);

        return rc;
    }
	
	
}
