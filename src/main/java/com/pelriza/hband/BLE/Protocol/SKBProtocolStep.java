/*
 * Builds outgoing step-command payloads and decodes step, today-step and accelerometer responses.
 * Builders reset through the base initialize, fill mPayload from position 0 with two packet codes
 * plus big-endian fields, and log with parsingDataLog(0). parsingPayloadData dispatches on
 * mPayload[1], and the day and bulk records are appended to mStepInfo at the running index. The
 * today reply is written to mStepSpecInfo and stored in the database, while the sensor reply fills
 * the three axis fields of mStepSpecInfo. The today-step path also updates the flags
 * mTodayStepRequest and mIsSuccessNotifyData for callers to read.
 */
package com.pelriza.hband.BLE.Protocol;

import android.content.Context;

import com.pelriza.hband.BLE.DataStructure.UserSetpsInformation;
import com.pelriza.hband.BLE.Database.SKBProtocolDatabase;
import com.pelriza.hband.Util.HealthUtility;
import com.pelriza.hband.Util.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SKBProtocolStep extends SKBProtocolObject {
	private static final String TAG_CLASS = SKBProtocolStep.class.getSimpleName() + "> ";

	public SKBProtocolAck mAck; 

	public ArrayList<UserSetpsInformation> mStepInfo = new ArrayList<UserSetpsInformation>();
	/**
	 * Counts day records parsed so far and is the insert position in mStepInfo; a value of 0 makes
	 * the next record re-initialize hu first.
	 */
	public int index = 0;

	HealthUtility hu = new HealthUtility();
	/**
	 * Cleared by parsingPayloadData_TodaySteps once a today reply is handled; nothing in this
	 * class sets it to true.
	 */
	public boolean mTodayStepRequest = false;
	public SpecStepsInfo mStepSpecInfo= new SpecStepsInfo();
	
	/**
	 * Set to true once a today-step reply has been stored; the code here never clears it.
	 */
	public boolean mIsSuccessNotifyData = false;

	public SKBProtocolStep(Context context, int groupType) {
		super(context, groupType);


	}

	public void initialize() {
		super.initialize();
	}

	public boolean makePayloadData(byte [] params) {
		return super.makePayloadData(params);
	}

	public boolean makePayloadData(byte pktCode1, byte pktCode2, byte startYear, byte startMonth, byte startDay){
		super.initialize();

		int pos = 0;
		mPayload[pos++] = pktCode1;
		mPayload[pos++] = pktCode2;
		
		mPayload[pos++] = startYear;	
		mPayload[pos++] = startMonth;
		mPayload[pos++] = startDay;

		super.parsingDataLog(0);

		return true;
	}

	public boolean makePayloadData(byte pktCode1, byte pktCode2)
	{
		super.initialize();

		int pos = 0;
		mPayload[pos++] = pktCode1;
		mPayload[pos++] = pktCode2;

		super.parsingDataLog(0);

		return true;
	}

	/**
	 * Six-byte request: the two codes plus maxSteps, high byte first, so 10000 (0x00002710) is
	 * sent as 00 00 27 10.
	 */
	public boolean makePayloadData(byte pktCode1, byte pktCode2, int maxSteps) {
		
		super.initialize();
		
		int pos = 0;
		mPayload[pos++] = pktCode1;
		mPayload[pos++] = pktCode2;
		mPayload[pos++] = (byte) ((maxSteps >> 24) & 0xFF);
		mPayload[pos++] = (byte) ((maxSteps >> 16) & 0xFF);
		mPayload[pos++] = (byte) ((maxSteps >> 8) & 0xFF);
		mPayload[pos++] = (byte) (maxSteps & 0xFF);
		
		super.parsingDataLog(0);
		
		return true;
		
	}
	
	/**
	 * Nine-byte request: two 16-bit values, a count byte, then a third 16-bit value, each short
	 * sent high byte first. The types line up with mDetectionTime, mCountTime, mBeginCount and
	 * mSensorOperatingTime in SpecStepsInfo.
	 */
	public boolean makePayloadData(byte pktCode1, byte pktCode2,
			short time1, short time2, byte count, short time3)
	{
		super.initialize();

		int pos = 0;
		mPayload[pos++] = pktCode1;
		mPayload[pos++] = pktCode2;
		
		mPayload[pos++] = (byte) ((time1 >> 8) & 0xFF);
		mPayload[pos++] = (byte) (time1  & 0xFF);
		mPayload[pos++] = (byte) ((time2 >> 8) & 0xFF);
		mPayload[pos++] = (byte) (time2  & 0xFF);
		mPayload[pos++] = count;
		mPayload[pos++] = (byte) ((time3 >> 8) & 0xFF);
		mPayload[pos++] = (byte) (time3  & 0xFF);
		
		super.parsingDataLog(0);

		return true;
	}

	public boolean parsingPayloadData(byte[] params) {
		super.parsingPayloadData(params);

		boolean bResult = false;

		// Day records and the bulk download share one layout; the 3G sensor reply is an axis reading.
		switch(mPayload[1])
		{
		case SKBProtocolDefine.RESPONSE_STEP_DAYS :  {
			LogUtil.i("devtag" ,"SKBProtocolDefine.RESPONSE_STEP_DAYS");
			bResult = parsingPayloadData_DaysSteps();
		} break;

		case SKBProtocolDefine.RESPONSE_STEP_TODAY :  {
			LogUtil.i("devtag" ,"SKBProtocolDefine.RESPONSE_STEP_TODAY");
			bResult = parsingPayloadData_TodaySteps();
		} break;

		case SKBProtocolDefine.RESPONSE_STEP_ALL_DATA :  {
			LogUtil.i("devtag" ,"SKBProtocolDefine.RESPONSE_STEP_ALL_DATA");
			bResult = parsingPayloadData_DaysSteps();
		} break;	

		case SKBProtocolDefine.RESPONSE_TEST_3G_SENSOR : {
			bResult = parsingPayloadData_3gSensor();
		} break;
		
		default : {
			LogUtil.i("SKB", TAG_CLASS + "parsing :: unknown protocol code(t2)");
		} break;

		}

		return bResult;
	}

	public boolean parsingPayloadData_DaysSteps(){
		boolean success = true;

		LogUtil.i("devtag" ,"parsingPayloadData_DaysSteps");

		// The year arrives as an offset from 2000 and the month as zero-based, so month byte 0
		// becomes 01; the time of day is fixed at noon.
		String sDay = String.format("%d-%02d-%02d 12:00:00",  2000+(mPayload[2] & 0xFF) , (mPayload[3] & 0xFF) + 1,mPayload[4] & 0xFF  );

		// Stays null if parsing fails, which makes the method return false without adding a record
		// or advancing index.
		Date dateDay = null;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			dateDay = dateFormat.parse(sDay);
			LogUtil.i("SKB", TAG_CLASS + dateDay.toString());
		} catch (ParseException e) {
			LogUtil.i("SKB", TAG_CLASS + e.toString());
		}   

		// Steps are a 24-bit big-endian count in bytes 5–7, so 00 27 10 gives 10000; bytes 8–9
		// hold the active minutes.
		int nTodaySteps = ((mPayload[5] & 0xFF) << 16) + ((mPayload[6] & 0xFF) << 8) + (mPayload[7] & 0xFF);
		int nTodayStepsMinute =(short)((mPayload[8] & 0xFF) << 8 ) + (mPayload[9] & 0xFF);
		
		if(dateDay != null){
			if(index == 0){
				hu.initialize();
			}
			UserSetpsInformation item = new UserSetpsInformation();
			item.mTime = dateDay;
			item.mSteps = nTodaySteps;
			item.mMinuts = nTodayStepsMinute;
			// Distance is the result of hu.getDistance divided by 1000, and the calorie figure
			// combines steps with the minute count.
			item.mDistance = hu.getDistance(nTodaySteps)/1000.0f;
			item.mCalorie = hu.getCalorie(nTodaySteps, nTodayStepsMinute);

			// Same rule as for sleep: this appends only while index equals mStepInfo.size().
			mStepInfo.add(index++, item);
		} else {
			success = false;
		}
		
		return success;
	}

	public boolean parsingPayloadData_TodaySteps(){
		LogUtil.i("devtag" ,"parsingPayloadData_TodaySteps");

		// The today reply puts steps in bytes 2–4 and minutes in bytes 5–6, so every field sits
		// two bytes earlier than in a day record, which also carries a date.
		mStepSpecInfo.mTodaySteps = ((mPayload[2] & 0xFF) << 16) + ((mPayload[3] & 0xFF) << 8) + (mPayload[4] & 0xFF);
		mStepSpecInfo.mTodayStepsMinute =(short)((mPayload[5] & 0xFF) << 8 ) + (mPayload[6] & 0xFF);

		// A fresh local HealthUtility is used here, leaving the field hu and its first-record
		// initialization untouched.
		HealthUtility hu = new HealthUtility();
		hu.initialize();
		
		UserSetpsInformation item = new UserSetpsInformation();
		// The record is stamped with the current time rather than a device-supplied date, then
		// updated in place, or inserted when the update returns -1.
		item.mTime = new Date(System.currentTimeMillis());
		item.mSteps = mStepSpecInfo.mTodaySteps;
		item.mMinuts = mStepSpecInfo.mTodayStepsMinute;
		item.mDistance = hu.getDistance(mStepSpecInfo.mTodaySteps)/1000.0f;
		item.mCalorie = hu.getCalorie(mStepSpecInfo.mTodaySteps, mStepSpecInfo.mTodayStepsMinute);
		
		SKBProtocolDatabase.init(mContext);
		if (-1 == SKBProtocolDatabase.updateStepData(item)) {
			SKBProtocolDatabase.insertStepData(item);
		}
		
		mIsSuccessNotifyData = true;
		mTodayStepRequest = false;

		return true;
	}

	public boolean parsingPayloadData_3gSensor(){
		
		// Each axis is a signed 16-bit big-endian value, and the short cast turns 0xFFFF into -1.
		mStepSpecInfo.mXaxis = (short)(((mPayload[2] & 0xFF) << 8) + (mPayload[3] & 0xFF));
		mStepSpecInfo.mYaxis = (short)(((mPayload[4] & 0xFF) << 8) + (mPayload[5] & 0xFF));
		mStepSpecInfo.mZaxis = (short)(((mPayload[6] & 0xFF) << 8) + (mPayload[7] & 0xFF));
		
		return true;
	}

	/**
	 * Holds today's totals, the default timing values for the nine-byte request, and the last
	 * accelerometer reading.
	 */
	public class SpecStepsInfo
	{
		public int mTodaySteps = 0;
		public int mTodayStepsMinute = 0;
		public short mDetectionTime = 70;               //70
		public short mCountTime = 100;                  //100
		public byte mBeginCount = 3;                     //3
		public short mSensorOperatingTime = 40;         //40

		public short mXaxis = 0;
		public short mYaxis = 0;
		public short mZaxis = 0;
	}
	
	public void createTestDataToDB() {
		HealthUtility hu = new HealthUtility();
		hu.initialize();
		
		UserSetpsInformation item = new UserSetpsInformation();
		
		long now = System.currentTimeMillis();
		Date date = new Date(now);  
		Calendar cal = Calendar.getInstance();
		
		for(int i=10; i<=45; i++){  //임의의 36일치
			cal.setTime(date);
			// Each record is dated i days before now at the current time of day, for i from 10 to
			// 45; the single item object is reused for every iteration.
			cal.add(Calendar.DAY_OF_MONTH, -i);
			
			item.mTime = new Date(cal.getTimeInMillis());
			item.mSteps = HealthUtility.randomRange(1172, 14365);
			// Minutes are derived from the distance divided by 66, and are then fed with the steps
			// into the calorie figure.
			item.mMinuts =  (int) (hu.getDistance(item.mSteps)/66.0f);	
			item.mDistance = hu.getDistance(item.mSteps)/1000.0f;
			item.mCalorie = hu.getCalorie(item.mSteps,item.mMinuts);
			
			SKBProtocolDatabase.init(mContext);
			// A -1 from the update makes the record be inserted instead.
			if (-1 == SKBProtocolDatabase.updateStepData(item)) {
				SKBProtocolDatabase.insertStepData(item);
			}
		}
		LogUtil.i("SKB", TAG_CLASS + " create step sample data");
	}
}
