/*
 * Builds outgoing sleep-command payloads for the band and turns sleep-record responses into
 * UserSleepInformation objects. Every builder calls the base initialize before writing mPayload
 * from position 0, then logs it with parsingDataLog(0). On the receive side, parsingPayloadData
 * passes the buffer to the base class and dispatches on the response code in mPayload[1]. Each
 * decoded record is appended to mSleepInfo at the running index, so index and mSleepInfo grow
 * together across successive responses. createTestDataToDB writes random sleep records straight to
 * the database and never touches the payload.
 */
package com.pelriza.hband.BLE.Protocol;

import android.content.Context;

import com.pelriza.hband.BLE.DataStructure.UserSleepInformation;
import com.pelriza.hband.BLE.Database.SKBProtocolDatabase;
import com.pelriza.hband.Util.HealthUtility;
import com.pelriza.hband.Util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class SKBProtocolSleep extends SKBProtocolObject {
	private static final String TAG_CLASS = SKBProtocolSleep.class.getSimpleName() + "> ";

	public SKBProtocolAck mAck; 

	public ArrayList<UserSleepInformation> mSleepInfo = new ArrayList<UserSleepInformation>();
	/**
	 * Counts the records parsed so far and is also the insert position in mSleepInfo; while it is
	 * 0, the next parsed record first re-initializes hu.
	 */
	public int index = 0;
	HealthUtility hu = new HealthUtility();

	public SKBProtocolSleep(Context context, int groupType) {
		super(context, groupType);

	}
	
	public void initialize() {
		super.initialize();
	}
	
	public boolean makePayloadData(byte [] params) {
		return super.makePayloadData(params);
	}
	
	/**
	 * Five-byte request: the two packet codes followed by a start date as single bytes, in year,
	 * month, day order.
	 */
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
	 * Six-byte request carrying a window as start hour, start minute, end hour, end minute; the
	 * SleepSpecInfo defaults would send 22, 0, 8, 0.
	 */
	public boolean makePayloadData(byte pktCode1, byte pktCode2, byte mStartHour, byte mStartMinute , byte mEndHour, byte mEndMinute)
	{
		super.initialize();

		int pos = 0;
		mPayload[pos++] = pktCode1;
		mPayload[pos++] = pktCode2;

		mPayload[pos++] = mStartHour;
		mPayload[pos++] = mStartMinute;
		mPayload[pos++] = mEndHour;
		mPayload[pos++] = mEndMinute;

		super.parsingDataLog(0);

		return true;
	}
	
	/**
	 * Eleven-byte request: the two codes, CheckOperatingTimeOfSleep as a four-byte value, then the
	 * five count and threshold bytes in parameter order.
	 */
	public boolean makePayloadData(byte pktCode1, byte pktCode2,
			int CheckOperatingTimeOfSleep,
			byte ShallowSleepDeterminationCount,
			byte ActualDeterminationOfSleepCount,
			byte DeepSleepDeterminationCount,
			byte WakeUpJudgmentCount, 
			byte LyingDownInDecisionValue
			)
	{
		super.initialize();

		int pos = 0;
		mPayload[pos++] = pktCode1;
		mPayload[pos++] = pktCode2;
		// Most significant byte first, so the default 60000 (0x0000EA60) goes out as 00 00 EA 60.
		mPayload[pos++] = (byte) ((CheckOperatingTimeOfSleep >> 24) & 0xFF);
		mPayload[pos++] = (byte) ((CheckOperatingTimeOfSleep >> 16) & 0xFF);
		mPayload[pos++] = (byte) ((CheckOperatingTimeOfSleep >> 8) & 0xFF);
		mPayload[pos++] = (byte) (CheckOperatingTimeOfSleep & 0xFF);
		
		mPayload[pos++] = ShallowSleepDeterminationCount;
		mPayload[pos++] = ActualDeterminationOfSleepCount;
		mPayload[pos++] = DeepSleepDeterminationCount;
		mPayload[pos++] = WakeUpJudgmentCount;
		mPayload[pos++] = LyingDownInDecisionValue;

		super.parsingDataLog(0);

		return true;
	}

	public boolean parsingPayloadData(byte[] params) {
		super.parsingPayloadData(params);

		boolean bResult = false;

		// The second byte carries the response code; both responses share the same record layout.
		switch(mPayload[1])
		{
		case SKBProtocolDefine.RESPONSE_SLEEP_DAYS :  {
			LogUtil.i("devtag" ,"RESPONSE_SLEEP_DAYS");
			bResult = parsingPayloadData_DaysSleep();
		} break;
		case SKBProtocolDefine.RESPONSE_SLEEP_ALL_DATA :  {
			LogUtil.i("devtag" ,"SKBProtocolDefine.RESPONSE_SLEEP_ALL_DATA");
			bResult = parsingPayloadData_DaysSleep();
		} break;	
		
		default : {
			LogUtil.i("SKB", TAG_CLASS + "parsing :: unknown protocol code(t2)");
		} break;

		}

		return bResult;
	}

	public boolean parsingPayloadData_DaysSleep() {
		LogUtil.i("devtag" ,"parsingPayloadData_DaysSleep");
		Calendar calT = Calendar.getInstance();
		
		// Bytes 2–5 and 6–9 are big-endian counts of seconds, which the multiplication by 1000
		// turns into milliseconds.
		long tempS = (long)(((mPayload[2] & 0xFF) << 24) + ((mPayload[3] & 0xFF) << 16) + ((mPayload[4] & 0xFF) << 8) + (mPayload[5] & 0xFF))*1000;
		long tempE = (long)(((mPayload[6] & 0xFF) << 24) + ((mPayload[7] & 0xFF) << 16) + ((mPayload[8] & 0xFF) << 8) + (mPayload[9] & 0xFF))*1000;
		
		Date curDate = new Date(calT.getTimeInMillis());
		long longUTCTime = curDate.getTime();
		
		TimeZone timeZone = TimeZone.getDefault();
	    // The offset belongs to the default zone at the current instant, not at the record's own
	    // time, so every record is shifted by today's offset even across a daylight-saving change.
	    int offset = timeZone.getOffset(longUTCTime);
	    
	    // Subtracting the offset moves each device timestamp by the local zone; with a +9 h zone,
	    // 32,400,000 ms are taken off.
	    Date dateS = new Date(tempS - offset); 
	    Date dateE = new Date(tempE - offset); 

		// hu is re-initialized only for the first record of a run; later records reuse it as it
		// is.
		if(index == 0){
			hu.initialize();
		}

		UserSleepInformation item = new UserSleepInformation();
		item.mType = 0;
		item.mStartTtime = dateS;
		item.mEndTime = dateE;
		// Bytes 10–17 are four hour/minute pairs (total, deep, shallow, non-sleeping), each read
		// unsigned, so every value lies in 0–255.
		item.mTotalSleepHour = mPayload[10] & 0xFF;
		item.mTotalSleepMinuts = mPayload[11] & 0xFF;
		item.mDeepSleepHour = mPayload[12] & 0xFF;
		item.mDeepSleepMinuts = mPayload[13] & 0xFF;
		item.mShallowSleepHour = mPayload[14] & 0xFF;
		item.mShallowSleepMinuts = mPayload[15] & 0xFF;
		item.mNonSleepingHour = mPayload[16] & 0xFF;
		item.mNonSleepingMinuts = mPayload[17] & 0xFF;

		// Inserting at index appends only while index equals mSleepInfo.size(); if index is
		// larger, ArrayList throws IndexOutOfBoundsException, and if it is smaller, the item lands
		// mid-list.
		mSleepInfo.add(index++, item);

		return true;
	}

	public void createTestDataToDB(){
		HealthUtility hu = new HealthUtility();
		hu.initialize();
		LogUtil.i("devtag", "createTestDataToDB");

		// One item object is reused for all 36 days, so each database call receives the same
		// instance with new field values.
		UserSleepInformation item = new UserSleepInformation();
		
		long now = System.currentTimeMillis();
		Date date = new Date(now);  
		
		Calendar calS = Calendar.getInstance();
		Calendar calE = Calendar.getInstance();
		
		for(int i=10; i<=45; i++){  //임의의 36일치
			calS.setTime(date);
			calE.setTime(date);
			
			// For i = 10 the record runs from 11 days ago to 10 days ago at the current time of
			// day, so the records cover consecutive one-day intervals.
			calS.add(Calendar.DAY_OF_MONTH, (-i-1));
			calE.add(Calendar.DAY_OF_MONTH, (-i));
			
			item.mType = 0;
			item.mStartTtime = new Date(calS.getTimeInMillis());
			item.mEndTime = new Date(calE.getTimeInMillis());
			item.mTotalSleepHour = (byte)HealthUtility.randomRange(3, 9);
			item.mTotalSleepMinuts = (byte)HealthUtility.randomRange(0, 59);
			// Upper bounds chain from the total: deep is bounded by total, shallow by total minus
			// deep, and non-sleeping by what remains, falling back to 0 when the remainder is not
			// positive.
			item.mDeepSleepHour = (byte)HealthUtility.randomRange(1, item.mTotalSleepHour);
			item.mDeepSleepMinuts = (byte)HealthUtility.randomRange(0, 59);
			item.mShallowSleepHour = (byte)HealthUtility.randomRange(0, (item.mTotalSleepHour - item.mDeepSleepHour));
			item.mShallowSleepMinuts = (byte)HealthUtility.randomRange(0, 59);
			int nonSleepRange = item.mTotalSleepHour - item.mDeepSleepHour - item.mShallowSleepHour;
			if(nonSleepRange > 0){
				item.mNonSleepingHour = (byte)HealthUtility.randomRange(0, nonSleepRange);
			} else {
				item.mNonSleepingHour = (byte)HealthUtility.randomRange(0, 0);
			}
			item.mNonSleepingMinuts = (byte)HealthUtility.randomRange(0, 59);

			SKBProtocolDatabase.init(mContext);
			// When the update returns -1, the record is inserted instead, so rerunning the method
			// updates rather than duplicates where the update succeeds.
			if (-1 == SKBProtocolDatabase.updateSleepData(item)) {
				SKBProtocolDatabase.insertSleepData(item);
			} 
		}
		LogUtil.i("SKB", TAG_CLASS + " create sleep sample data");
	}
	
	/**
	 * Default sleep settings whose fields match the parameters of the six-byte and eleven-byte
	 * makePayloadData overloads.
	 */
	public class SleepSpecInfo
	{
		public byte mStartMinute = 0;
		public byte mStartHour = 22;
		public byte mEndMinute = 0;
		public byte mEndHour = 8;
		public int CheckOperatingTimeOfSleep = 1000*60; //1분
		public byte ShallowSleepDeterminationCount = 15;
		public byte ActualDeterminationOfSleepCount = 60;
		public byte DeepSleepDeterminationCount = 15;
		public byte WakeUpJudgmentCount = 15;
		public byte LyingDownInDecisionValue = 10;

	}
	
	private SleepSpecInfo mSleepSpecInfo= new SleepSpecInfo();

}
