/*
 * Android bound service that turns app requests into byte commands for a band, sent as BLE
 * characteristic writes, and routes incoming packets to one parser per category.
 * initProtocoVariable must run first: it builds one parser each for step, sleep, battery, action,
 * environment and user registration, plus one ack object that every parser references. Each cmd
 * method has a parser build its payload with makePayloadData and then sends getPayload, mostly
 * through sendCommandToBand. Replies arrive through availableNotifyData, which picks the parser by
 * the packet's first byte. The parsed results stay in the parsers, where the getters read them and
 * the InsertDB methods save them.
 */
package com.pelriza.hband.BLE;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.pelriza.hband.BLE.DataStructure.AlarmTable;
import com.pelriza.hband.BLE.DataStructure.SensorCommandType;
import com.pelriza.hband.BLE.DataStructure.SensorOperation;
import com.pelriza.hband.BLE.Database.SKBProtocolDatabase;
import com.pelriza.hband.BLE.Protocol.SKBProtocolAck;
import com.pelriza.hband.BLE.Protocol.SKBProtocolAction;
import com.pelriza.hband.BLE.Protocol.SKBProtocolBattery;
import com.pelriza.hband.BLE.Protocol.SKBProtocolDefine;
import com.pelriza.hband.BLE.Protocol.SKBProtocolEnvironment;
import com.pelriza.hband.BLE.Protocol.SKBProtocolSleep;
import com.pelriza.hband.BLE.Protocol.SKBProtocolStep;
import com.pelriza.hband.BLE.Protocol.SKBProtocolUserRegistry;
import com.pelriza.hband.BLE.Services.SKBBleScaner;
import com.pelriza.hband.List.ListViewItem;
import com.pelriza.hband.Setting.Notification.SKBSettingAlarmDatabase;
import com.pelriza.hband.Util.HealthUtility;
import com.pelriza.hband.Util.LogUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class SKBBleProtocolManagerService extends SKBBleScaner {
	/**
	 * Prefix for log lines from this class, such as "SKBBleProtocolManagerService> ".
	 */
	private static final String TAG_CLASS = SKBBleProtocolManagerService.class.getSimpleName() + "> ";
	/**
	 * One ack parser shared by all the others. initProtocoVariable assigns it into each parser's
	 * mAck field, so ack state is held in one place no matter which category sent the command.
	 */
	private SKBProtocolAck mAck = null;
	private SKBProtocolStep mStep = null;
	private SKBProtocolSleep mSleep = null;
	private SKBProtocolBattery mBattery= null;
	private SKBProtocolAction mAction = null;
	private SKBProtocolEnvironment mEnvironment = null;
	private SKBProtocolUserRegistry mUserReg = null;

	/**
	 * Both battery-remaining requests reset this public flag to false before they send; nothing in
	 * this class sets it to true.
	 */
	public boolean mBatteryNoti = false;
	/**
	 * Must be called before any cmd, parse or getter method, because every parser field starts as
	 * null. The ack is built with 1 and every other parser with 0. Calling it again replaces all
	 * the parsers, which drops any step or sleep records gathered so far.
	 */
	public void initProtocoVariable(Context _context) {
		// Protocol 관련 변수 초기화
		mAck = new SKBProtocolAck(_context, 1);
		// The six category parsers are built before any of them receives the ack reference, so
		// every assignment below has a non-null target.
		mStep = new SKBProtocolStep(_context, 0);
		mSleep = new SKBProtocolSleep(_context, 0);
		mBattery = new SKBProtocolBattery(_context, 0);
		mAction = new SKBProtocolAction(_context, 0);
		mEnvironment = new SKBProtocolEnvironment(_context, 0);
		mUserReg = new SKBProtocolUserRegistry(_context, 0);

		// Ack 리스너 주입
		mStep.mAck = mAck;
		mSleep.mAck = mAck;
		mBattery.mAck = mAck;
		mAction.mAck = mAck;
		mEnvironment.mAck = mAck;
		mUserReg.mAck = mAck;
	}

	/**
	 * Hands a LocalBinder to same-process clients, so they can call this service's methods
	 * directly through getService.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.i("SKB", TAG_CLASS+"("+new Throwable().getStackTrace()[0].getLineNumber()+")");

		// 기기 바인딩
		return mBinder;
	}

	// 기기 연결 종료
	@Override
	public boolean onUnbind(Intent intent) {
		// Logs only the class tag and the current source line number, taken from a fresh
		// Throwable's top stack frame.
		LogUtil.i("SKB", TAG_CLASS+"("+new Throwable().getStackTrace()[0].getLineNumber()+")");

		// The inherited close() runs before the framework's onUnbind, so the BLE connection ends
		// when the last client unbinds.
		close();
		return super.onUnbind(intent);
	}
	/**
	 * Reads the flag on the shared ack object. Ack packets reach that object both through
	 * availableData and through availableNotifyData. Pair it with InitAckSuccess: clear the flag,
	 * send, then poll.
	 */
	public boolean IsAckSuccess()
	{
		return mAck.mResponseToPhoneComplete;
	}

	/**
	 * Gives bound clients a direct reference to the running service instance. This works only for
	 * clients in the same process.
	 */
	public class LocalBinder extends Binder {
		public SKBBleProtocolManagerService getService() {
			return SKBBleProtocolManagerService.this;
		}
	}
	/**
	 * One binder instance is created per service object and returned from every onBind call.
	 */
	private IBinder mBinder = new LocalBinder();

	/**
	 * Clears the ack flag so that a later IsAckSuccess does not report a response left over from
	 * an earlier command.
	 */
	public void InitAckSuccess()
	{
		mAck.mResponseToPhoneComplete = false;
	}

	/**
	 * Common send path for almost every command. It blocks the calling thread for 100 ms and then
	 * writes the payload through the inherited writeCharacteristic. If the sleep is interrupted,
	 * the exception is logged, the write still happens, and the thread's interrupt status stays
	 * cleared because the exception was caught.
	 */
	public void sendCommandToBand(byte[] data){
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			LogUtil.i("devtrace", TAG_CLASS+e.toString());
		}
		writeCharacteristic(data);
	}

	/******************** Step 관련 커맨드 ************************/
	public void cmdStep_DAYS(byte startYear, byte startMonth, byte startDay){
		LogUtil.i("devtrace", "Request cmdStep_DAYS");
		LogUtil.i("SKB", TAG_CLASS+"Request cmdStep_DAYS");
		// The first argument is the packet category, which availableNotifyData later uses to route
		// the reply back to mStep. The three bytes give the start date the request asks from.
		mStep.makePayloadData(SKBProtocolDefine.PACKET_TYPE1_STEP, SKBProtocolDefine.REQUEST_STEP_DAYS, startYear, startMonth, startDay);
		sendCommandToBand(mStep.getPayload());
	}

	public void cmdStep_TODAY(){
		LogUtil.i("SKB", TAG_CLASS+"Request cmdStep_TODAY");
		LogUtil.i("devtrace", "Request cmdStep_TODAY");
		// Set before the request goes out, so isTodayStepData can tell that the step data being
		// returned answers a today query. No method in this class sets it back to false.
		mStep.mTodayStepRequest = true;
		mStep.makePayloadData(SKBProtocolDefine.PACKET_TYPE1_STEP, SKBProtocolDefine.REQUEST_STEP_TODAY);
		sendCommandToBand(mStep.getPayload());
	}

	/**
	 * Sends the same today request as cmdStep_TODAY but leaves mTodayStepRequest unchanged. It
	 * also calls writeCharacteristic directly, so there is no 100 ms delay before the write.
	 */
	public void cmdStep_ChartTODAY(){
		LogUtil.i("SKB", TAG_CLASS+"Request cmdStep_TODAY");
		LogUtil.i("devtrace", "Request cmdStep_TODAY");
		mStep.makePayloadData(SKBProtocolDefine.PACKET_TYPE1_STEP, SKBProtocolDefine.REQUEST_STEP_TODAY);
		writeCharacteristic(mStep.getPayload());
	}

	public void cmdStep_AllData(){
		LogUtil.i("SKB", TAG_CLASS + "Request cmdStep_AllData");
		LogUtil.i("devtrace", "Request cmdStep_AllData");
		if(null != mStep) {
			// Resets the parser's index and empties mStepInfo so the records gathered from this
			// full dump do not pile up on top of an earlier one. InsertDBAllStepData later stores
			// whatever this list holds.
			mStep.index = 0;
			if(mStep.mStepInfo.size() >0) {
				mStep.mStepInfo.clear();
			}
		}
		mStep.makePayloadData(SKBProtocolDefine.PACKET_TYPE1_STEP, SKBProtocolDefine.REQUEST_STEP_ALL_DATA);
		sendCommandToBand(mStep.getPayload());
	}

	public void cmdStep_3G_SENSOR(){
		mStep.makePayloadData(SKBProtocolDefine.PACKET_TYPE1_STEP, SKBProtocolDefine.REQUEST_TEST_3G_SENSOR);
		sendCommandToBand(mStep.getPayload());
	}

	public void cmdStep_MAX_VALUE(int maxSteps){
		// maxSteps is passed as an int; makePayloadData packs it into the payload.
		mStep.makePayloadData(SKBProtocolDefine.PACKET_TYPE1_STEP, SKBProtocolDefine.REQUEST_STEP_MAX_VALUE, maxSteps);
		sendCommandToBand(mStep.getPayload());
	}

	public void cmdStep_ALGORITHM(short time1, short time2, byte count, byte time3){
		mStep.makePayloadData(SKBProtocolDefine.PACKET_TYPE1_STEP, SKBProtocolDefine.REQUEST_STEP_ALGORITHM, time1, time2, count, time3);
		sendCommandToBand(mStep.getPayload());
	}


	/******************** Sleep 관련 커맨드 ************************/
	public void cmdSleep_SLEEP_DAYS(byte startYear, byte startMonth, byte startDay){
		LogUtil.i("devtrace", "Request cmdSleep_SLEEP_DAYS");
		mSleep.makePayloadData(SKBProtocolDefine.PACKET_TYPE1_SLEEP, SKBProtocolDefine.REQUEST_SLEEP_DAYS, startYear, startMonth, startDay);
		sendCommandToBand(mSleep.getPayload());
	}

	public void cmdSleep_AllData(){
		LogUtil.i("devtrace", "Request cmdSleep_AllData");
		if(null != mSleep) {
			// Same reset as the step dump: index goes back to 0 and mSleepInfo is emptied, so
			// InsertDBAllSleepData stores only records from this request.
			mSleep.index = 0;
			if(mSleep.mSleepInfo.size() >0) {
				mSleep.mSleepInfo.clear();
			}
		}
		mSleep.makePayloadData(SKBProtocolDefine.PACKET_TYPE1_SLEEP, SKBProtocolDefine.REQUEST_SLEEP_ALL_DATA);
		sendCommandToBand(mSleep.getPayload());
	}

	public void cmdSleep_S_E_TIME(byte mStartHour, byte mStartMinute, byte mEndHour, byte mEndMinute){
		// Sends the start and end of the sleep window as hour and minute bytes, in that order.
		mSleep.makePayloadData(SKBProtocolDefine.PACKET_TYPE1_SLEEP, SKBProtocolDefine.REQUEST_SLEEP_S_E_TIME, mStartHour, mStartMinute, mEndHour, mEndMinute);
		sendCommandToBand(mSleep.getPayload());
	}

	public void cmdSleep_ALGORITHM(int CheckOperatingTimeOfSleep, byte ShallowSleepDeterminationCount, byte ActualDeterminationOfSleepCount, byte DeepSleepDeterminationCount, byte WakeUpJudgmentCount, byte LyingDownInDecisionValue){
		// All six thresholds go out in one packet, in the order of the parameters.
		mSleep.makePayloadData(SKBProtocolDefine.PACKET_TYPE1_SLEEP, SKBProtocolDefine.REQUEST_SLEEP_ALGORITHM, CheckOperatingTimeOfSleep, ShallowSleepDeterminationCount, ActualDeterminationOfSleepCount, DeepSleepDeterminationCount, WakeUpJudgmentCount, LyingDownInDecisionValue);
		sendCommandToBand(mSleep.getPayload());
	}

	/******************** Battery 관련 커맨드 ************************/
	public void cmdBattery_REMAIN(){
		LogUtil.i("SKB", TAG_CLASS+"Request cmdBattery_REMAIN");
		LogUtil.i("devtrace", "Request cmdBattery_REMAIN");
		// The flag is cleared before sending, so it does not carry over from earlier traffic.
		mBatteryNoti = false;
		mBattery.makePayloadData(SKBProtocolDefine.PACKET_TYPE1_BATTERY, SKBProtocolDefine.REQUEST_BETTERY_REMAIN);
		sendCommandToBand(mBattery.getPayload());
	}

	/**
	 * Same request as cmdBattery_REMAIN, but written directly, without the 100 ms delay of
	 * sendCommandToBand.
	 */
	public void cmdBattery_MainREMAIN(){
		LogUtil.i("SKB", TAG_CLASS+"Request cmdBattery_REMAIN");
		LogUtil.i("devtrace", "Request cmdBattery_REMAIN");
		mBatteryNoti = false;
		mBattery.makePayloadData(SKBProtocolDefine.PACKET_TYPE1_BATTERY, SKBProtocolDefine.REQUEST_BETTERY_REMAIN);
		writeCharacteristic(mBattery.getPayload());
	}

	public void cmdBattery_SLEEP_TYPE(short voltage2, short voltage3, short voltage4){
		mBattery.makePayloadData(SKBProtocolDefine.PACKET_TYPE1_BATTERY, SKBProtocolDefine.REQUEST_BETTERY_SLEEP_TYPE, voltage2, voltage3, voltage4);
		sendCommandToBand(mBattery.getPayload());
	}

	/******************** Action 관련 커맨드 ************************/
	public void cmdAction_FIND_BAND(){
		LogUtil.i("SKB", TAG_CLASS+"Request cmdAction_FIND_BAND");
		// Each action request below carries only its category and request code, except the LED,
		// motor, alarm, call-delay and sensor-test commands, which add arguments.
		mAction.makePayloadData(SKBProtocolDefine.PACKET_TYPE1_ACTION, SKBProtocolDefine.REQUEST_FIND_BAND);
		sendCommandToBand(mAction.getPayload());
	}

	public void cmdAction_INCOMING_SMS(){
		mAction.makePayloadData(SKBProtocolDefine.PACKET_TYPE1_ACTION, SKBProtocolDefine.REQUEST_INCOMING_SMS);
		sendCommandToBand(mAction.getPayload());
	}

	public void cmdAction_INCOMING_CALL(){
		mAction.makePayloadData(SKBProtocolDefine.PACKET_TYPE1_ACTION, SKBProtocolDefine.REQUEST_INCOMING_CALL);
		sendCommandToBand(mAction.getPayload());
	}

	public void cmdAction_TEST_RED_LED(){
		LogUtil.i("SKB", TAG_CLASS+"Request cmdAction_TEST_RED_LED");
		mAction.makePayloadData(SKBProtocolDefine.PACKET_TYPE1_ACTION, SKBProtocolDefine.REQUEST_TEST_RED_LED);
		sendCommandToBand(mAction.getPayload());
	}

	public void cmdAction_TEST_GREEN_LED(){
		LogUtil.i("SKB", TAG_CLASS+"Request cmdAction_TEST_GREEN_LED");
		mAction.makePayloadData(SKBProtocolDefine.PACKET_TYPE1_ACTION, SKBProtocolDefine.REQUEST_TEST_GREEN_LED);
		sendCommandToBand(mAction.getPayload());
	}

	public void cmdAction_TEST_MOTOR(){
		mAction.makePayloadData(SKBProtocolDefine.PACKET_TYPE1_ACTION, SKBProtocolDefine.REQUEST_TEST_MOTOR);
		sendCommandToBand(mAction.getPayload());
	}

	public void cmdAction_STOP_LED_MOTOR(){
		mAction.makePayloadData(SKBProtocolDefine.PACKET_TYPE1_ACTION, SKBProtocolDefine.REQUEST_STOP_LED_MOTOR);
		sendCommandToBand(mAction.getPayload());
	}

	public void cmdAction_LED_SETTING(SensorCommandType type, SensorOperation operation1, SensorOperation operation2, SensorOperation operation3, SensorOperation operation4){
		// The command type and four operation values are passed through unchanged, in the order
		// given.
		mAction.makePayloadData(SKBProtocolDefine.PACKET_TYPE1_ACTION, SKBProtocolDefine.REQUEST_LED_SETTING, type, operation1, operation2, operation3, operation4);
		sendCommandToBand(mAction.getPayload());
	}

	public void cmdAction_MOTOR_SETTING(SensorCommandType type, SensorOperation operation1, SensorOperation operation2, SensorOperation operation3, SensorOperation operation4){
		mAction.makePayloadData(SKBProtocolDefine.PACKET_TYPE1_ACTION, SKBProtocolDefine.REQUEST_MOTOR_SETTING, type, operation1, operation2, operation3, operation4);
		sendCommandToBand(mAction.getPayload());
	}

	public void cmdAction_ALARM_SETTING(AlarmTable alarm1, AlarmTable alarm2, AlarmTable alarm3){
		// Sends all three alarm slots in one packet. The Context overload builds these from the
		// stored alarm list.
		mAction.makePayloadData(SKBProtocolDefine.PACKET_TYPE1_ACTION, SKBProtocolDefine.REQUEST_ALARM_SETTING, alarm1, alarm2, alarm3);
		sendCommandToBand(mAction.getPayload());
	}

	public void cmdAction_IncomingCallDelay(byte onOff, byte delayTime)
	{
		LogUtil.i("devtrace", "Request cmdAction_IncomingCallDelay");
		// onOff and delayTime are sent as raw bytes in that order; this method does not check
		// their range.
		mAction.makePayloadData(SKBProtocolDefine.PACKET_TYPE1_ACTION, SKBProtocolDefine.REQUEST_INCOMINGCALL_DELAY, onOff, delayTime);
		sendCommandToBand(mAction.getPayload());
	}

	/**
	 * Builds the three alarm slots from the alarm database and sends them. List position i fills
	 * slot i. A disabled alarm, or a one-time alarm whose time has passed, leaves its slot as a
	 * freshly constructed AlarmTable.
	 */
	public void cmdAction_ALARM_SETTING(Context context){
		LogUtil.i("SKB", TAG_CLASS+"Request cmdAction_ALARM_SETTING");
		LogUtil.i("devtrace", "Request cmdAction_ALARM_SETTING");
		AlarmTable alarmTbl[] = new AlarmTable[3];
		// The alarm database is initialized with the caller's context before getAll reads it.
		SKBSettingAlarmDatabase.init(context);
		List<ListViewItem.ListTypeAlarm> alarms =  SKBSettingAlarmDatabase.getAll();
		// All three slots are created up front, so the final send never receives a null slot, even
		// when fewer than three alarms are stored.
		for(int i=0; i<3; i++) {
			alarmTbl[i] = new AlarmTable();
		}

		ListViewItem.ListTypeAlarm item;
		for(int i=0; i<alarms.size(); i++) {
			item = alarms.get(i);
			if(item.getOnoff()) {
				if(item.getDays().length == 0)
				{
					// 반복 없는 알람이 이미 지난 경우 끄고 건너뜀
					long now = System.currentTimeMillis();
					Date curdate = new Date(now);
					Date fulltime = item.getFullTime();
					if(curdate.after(fulltime))
					{
						LogUtil.i("devtrace", "item.getOnofff --> off 됨");
						SKBSettingAlarmDatabase.updateOnOff(false,alarms.get(i).getId());
						continue;
					}
				}

				// Only an alarm with at least one day counts as repeating.
				if(item.getDays().length > 0) {
					// A repeating alarm is marked REPEAT_ALL and uses the day bits set below. A
					// one-time alarm is marked REPEAT_ONES and gets no day bits, because its days
					// array is empty.
					alarmTbl[i].mRepate = SKBProtocolDefine.REPEAT_ALL;
				} else {
					alarmTbl[i].mRepate = SKBProtocolDefine.REPEAT_ONES;
				}
				Calendar cd = item.getAlarmTime();
				// Only the 24-hour hour and the minute are taken from the alarm's Calendar. For
				// example, 7:05 PM becomes hour 19 and minute 5.
				alarmTbl[i].mHour = (byte)cd.get(Calendar.HOUR_OF_DAY);
				alarmTbl[i].mMinute = (byte)cd.get(Calendar.MINUTE);
				// 요일 순서대로 비트 설정
				for(ListViewItem.ListTypeAlarm.Day d : item.getDays()) {
					// The Day enum's ordinal picks the bit: 0 to 6 map to Sunday through Saturday.
					// The bits are ORed into mDays, so Monday plus Wednesday gives WEEK_MON |
					// WEEK_WED.
					switch(d.ordinal()) {
						case 0:
							alarmTbl[i].mDays |= SKBProtocolDefine.WEEK_SUN;
							break;
						case 1:
							alarmTbl[i].mDays |= SKBProtocolDefine.WEEK_MON;
							break;
						case 2:
							alarmTbl[i].mDays |= SKBProtocolDefine.WEEK_TUE;
							break;
						case 3:
							alarmTbl[i].mDays |= SKBProtocolDefine.WEEK_WED;
							break;
						case 4:
							alarmTbl[i].mDays |= SKBProtocolDefine.WEEK_THU;
							break;
						case 5:
							alarmTbl[i].mDays |= SKBProtocolDefine.WEEK_FRI;
							break;
						case 6:
							alarmTbl[i].mDays |= SKBProtocolDefine.WEEK_SAT;
							break;
						default:
							break;
					}
				}
			}
		}
		cmdAction_ALARM_SETTING(alarmTbl[0], alarmTbl[1], alarmTbl[2]);

	}

	public void cmdAction_SENSORTEST(byte testcode) {
		LogUtil.i("devtrace", "Request cmdAction_SENSORTEST");
		mAction.makePayloadData(SKBProtocolDefine.PACKET_TYPE1_ACTION, SKBProtocolDefine.REQUEST_TEST_SENSOR, testcode);
		sendCommandToBand(mAction.getPayload());
	}

	/******************** Environment 관련 커맨드 ************************/
	public void cmdEnvironment_TIME_SETTING(){
		// Builds the local wall-clock time in seconds and sends it as one int. The zone offset at
		// the current instant, including daylight saving, is added to the UTC milliseconds. For
		// example, with an offset of 32,400,000 ms, 1,000,000,000,000 ms becomes 1,000,032,400,000
		// ms and is sent as 1,000,032,400 seconds.
		Calendar calendar = Calendar.getInstance();
		LogUtil.i("devtrace", "Request cmdEnvironment_TIME_SETTING");
		LogUtil.i("SKB", TAG_CLASS+"Request cmdEnvironment_TIME_SETTING");
		Date date = new Date(calendar.getTimeInMillis());

		long longUTCTime = date.getTime();

		//타임존 얻어오기
		TimeZone timeZone = TimeZone.getDefault();

		//해당 타임존의 GMT와의 시간차이 얻어오기
		int offset = timeZone.getOffset(longUTCTime);

		//UTC타임을 해당 타임존의 타임으로 변경하기
		long longLocalTime = longUTCTime+offset;

		//결과로 나온 타임을 Date에 설정하기
		Date dateLocalTime = new Date();
		dateLocalTime.setTime(longLocalTime);

		int time = (int)(longLocalTime/1000);
		mEnvironment.makePayloadData(SKBProtocolDefine.PACKET_TYPE1_SETUP, SKBProtocolDefine.REQUEST_SKB_TIME_SETTING, time);
		sendCommandToBand(mEnvironment.getPayload());
	}

	public void cmdEnvironment_FIRMWARE_VERSION(){
		LogUtil.i("devtrace", "Request cmdEnvironment_FIRMWARE_VERSION");
		LogUtil.i("SKB", TAG_CLASS+"Request cmdEnvironment_FIRMWARE_VERSION");
		// The reply is parsed by mEnvironment, and getFirmwareVersion then reads mFirmwareInfo.
		mEnvironment.makePayloadData(SKBProtocolDefine.PACKET_TYPE1_SETUP, SKBProtocolDefine.REQUEST_FIRMWARE_VERSION);
		sendCommandToBand(mEnvironment.getPayload());
	}

	public void cmdEnvironment_AllData_Test(){
		LogUtil.i("devtrace", "Request cmdEnvironment_FIRMWARE_VERSION");
		LogUtil.i("SKB", TAG_CLASS+"Request cmdEnvironment_FIRMWARE_VERSION");
		// Unlike the other commands, this one passes two packet-type codes as its arguments
		// instead of a category and a request code.
		mEnvironment.makePayloadData(SKBProtocolDefine.PACKET_TYPE1_ALL_DATA_1, SKBProtocolDefine.PACKET_TYPE1_ALL_DATA_2);
		sendCommandToBand(mEnvironment.getPayload());
	}

	/******************** UserReg 관련 커맨드 ************************/
	public void cmdUserReg_Registry(){
		// Sends whatever mPhoneMacAddress currently holds, so call setPhoneBluetoothMacAddress
		// first to fill it from the phone.
		mUserReg.makePayloadData(SKBProtocolDefine.PACKET_TYPE1_USER_REG, SKBProtocolDefine.REQUEST_USER_REG_PHONE_NUMBER, mUserReg.mUserSpecInfo.mPhoneMacAddress);
		sendCommandToBand(mUserReg.getPayload());
	}

	public void cmdUserReg_CheckRegistry(){
		// Asks the band for its stored registration. The reply is routed to mUserReg through the
		// USER_REG category.
		mUserReg.makePayloadData(SKBProtocolDefine.PACKET_TYPE1_USER_REG, SKBProtocolDefine.REQUEST_USER_PHONE_NUMBER);
		sendCommandToBand(mUserReg.getPayload());
	}

	public void cmdUserReg_INITIALIZE(){
		mUserReg.makePayloadData(SKBProtocolDefine.PACKET_TYPE1_USER_REG, SKBProtocolDefine.REQUEST_USER_REG_INITIALIZE);
		sendCommandToBand(mUserReg.getPayload());
	}


	/******************** public method ************************/
	public void availableData(byte[] rxData){
		// On this path only an ack is parsed. Anything else is just logged, both as text and as
		// hex; for example, bytes {0x10, 0x01} log as "10 01 ".
		switch(rxData[0]) {
		// Only the first byte is examined to pick the branch, so the ack parser receives the whole
		// packet, including that byte.
		case SKBProtocolDefine.PACKET_TYPE1_ACK:
			LogUtil.i("devtrace", "SKBProtocolDefine.PACKET_TYPE1_ACK");
			mAck.parsingPayloadData(rxData);
			break;

		default:
        	String strInfo = "";
        	if(rxData != null && rxData.length > 0){
        		StringBuilder hexData = new StringBuilder(rxData.length);
        		for (byte byteChar : rxData) hexData.append(String.format("%02X ", byteChar));
        		// The text part is decoded with the platform default charset, so bytes that are
        		// not printable give unreadable characters. The hex line is the dependable view.
        		strInfo = new String(rxData)+"\n"+hexData.toString();
        	}
        	LogUtil.i("SKB", TAG_CLASS+strInfo);
			break;
		}
	}

	// service에서 데이터 판단
	public void availableNotifyData(byte[] rxData) {
		// The first byte is the packet category, the same code the cmd methods pass as their first
		// makePayloadData argument, or an ack. Unknown categories are dropped silently.
		switch (rxData[0]) {
		// Each parser receives the full packet. Results stay inside that parser until the getters
		// below read them or an InsertDB method saves them.
		case SKBProtocolDefine.PACKET_TYPE1_STEP:
			mStep.parsingPayloadData(rxData);
			break;
		case SKBProtocolDefine.PACKET_TYPE1_SLEEP:
			mSleep.parsingPayloadData(rxData);
			break;
		case SKBProtocolDefine.PACKET_TYPE1_BATTERY:
			mBattery.parsingPayloadData(rxData);
			break;
		case SKBProtocolDefine.PACKET_TYPE1_ACTION:
			mAction.parsingPayloadData(rxData);
			break;
		case SKBProtocolDefine.PACKET_TYPE1_ACK:
			mAck.parsingPayloadData(rxData);
			break;
		case SKBProtocolDefine.PACKET_TYPE1_SETUP:
			mEnvironment.parsingPayloadData(rxData);
			break;
		case SKBProtocolDefine.PACKET_TYPE1_USER_REG:
			mUserReg.parsingPayloadData(rxData);
			break;
		default:
			break;
		}
	}

	/**
	 * Reads and writes a flag kept in the step parser. setSuccessNotifyData lets callers reset it
	 * between requests.
	 */
	public boolean isSuccessNotifyData(){
		return mStep.mIsSuccessNotifyData;
	}

	/**
	 * True after a cmdStep_TODAY request has been sent; see that method.
	 */
	public boolean isTodayStepData() { return mStep.mTodayStepRequest; }

	public void setSuccessNotifyData(boolean isNotifyData){
		mStep.mIsSuccessNotifyData = isNotifyData;
	}

	/**
	 * Both today values are read from the step parser's spec info, which is filled by parsing step
	 * replies.
	 */
	public int getTodaySteps(){
		return mStep.mStepSpecInfo.mTodaySteps;
	}

	public int getTodayStepMinute(){
		return mStep.mStepSpecInfo.mTodayStepsMinute;
	}

	/**
	 * A new HealthUtility is created and initialized on every call before use. The distance is
	 * divided by 1000; for example, a getDistance result of 5200 gives 5.2.
	 */
	public double getTodayDistance(){
		HealthUtility hu = new HealthUtility();

		hu.initialize();

		return hu.getDistance(mStep.mStepSpecInfo.mTodaySteps) / 1000.0f;
	}

	/**
	 * Calorie depends on both today's step count and today's step minutes, taken together from the
	 * same step spec info.
	 */
	public double getTodayCalorie(){
		HealthUtility hu = new HealthUtility();

		hu.initialize();

		int step = mStep.mStepSpecInfo.mTodaySteps;
		int minute = mStep.mStepSpecInfo.mTodayStepsMinute;

		return hu.getCalorie(step, minute);
	}

	/**
	 * These battery values come from the last parsed battery reply. The setter lets callers
	 * overwrite the stored percent directly.
	 */
	public byte getBetteryRemanin_Percentvalue(){
		return mBattery.mBatterySpecInfo.mPowerPercent;
	}

	public void setBetteryRemanin_Percentvalue(byte batteryPercent){
		mBattery.mBatterySpecInfo.mPowerPercent = batteryPercent;
	}

	public byte getBetteryChargeState(){
		return mBattery.mBatterySpecInfo.mChargeState;
	}

	public byte getBetteryPowerStage(){
		return mBattery.mBatterySpecInfo.mPowerStage;
	}

	public String getFirmwareVersion(){
		return mEnvironment.mEnvironmentSpecInfo.mFirmwareInfo;
	}

	/**
	 * Copies the phone's Bluetooth address, from the inherited getPhoneBluetoothMacAddress, into
	 * the registration info that cmdUserReg_Registry sends.
	 */
	public void setPhoneBluetoothMacAddress()
	{
		mUserReg.mUserSpecInfo.mPhoneMacAddress = getPhoneBluetoothMacAddress();
	}

	public void createTestdata(){
	}

	/**
	 * Maps a test index to one command. Entries whose command needs more arguments only log the
	 * signature. Indices 23 to 34 send sensor test codes 1 to 12, the index minus 22. An index
	 * outside 0 to 39 does nothing.
	 */
	public void testBandCheckCommandList(int _testIndex){
		switch (_testIndex) {
			case 0: {
				LogUtil.i("SKB", TAG_CLASS+"cmdStep_DAYS");
				// The fixed bytes 16, 6 and 26 are passed as the start year, month and day.
				cmdStep_DAYS((byte)16, (byte)6, (byte)26);
				break;
			}
			case 1: {
				LogUtil.i("SKB", TAG_CLASS+"cmdStep_TODAY");
				cmdStep_TODAY();
				break;
			}
			case 2: {
				LogUtil.i("SKB", TAG_CLASS+"cmdStep_AllData");
				cmdStep_AllData();
				break;
			}
			case 3: {
				LogUtil.i("SKB", TAG_CLASS+"cmdStep_3G_SENSOR");
				cmdStep_3G_SENSOR();
				break;
			}
			case 4: {
				LogUtil.i("SKB", TAG_CLASS+"cmdStep_MAX_VALUE(int maxSteps)");
				break;
			}
			case 5: {
				LogUtil.i("SKB", TAG_CLASS+"cmdStep_ALGORITHM(short time1, short time2, byte count, byte time3);");
				break;
			}
			case 6: {
				LogUtil.i("SKB", TAG_CLASS+"cmdSleep_SLEEP_DAYS");
				cmdSleep_SLEEP_DAYS((byte)16, (byte)6, (byte)26);
				break;
			}
			case 7: {
				LogUtil.i("SKB", TAG_CLASS+"cmdSleep_AllData");
				cmdSleep_AllData();
				break;
			}
			case 8: {
				LogUtil.i("SKB", TAG_CLASS+"cmdSleep_S_E_TIME(byte mStartHour, byte mStartMinute, byte mEndHour, byte mEndMinute);");
				break;
			}
			case 9: {
				LogUtil.i("SKB", TAG_CLASS+"cmdSleep_ALGORITHM(int, byte, byte, byte, byte, byte);");
				break;
			}
			case 10: {
				LogUtil.i("SKB", TAG_CLASS+"cmdBattery_REMAIN");
				cmdBattery_REMAIN();
				break;
			}
			case 11: {
				LogUtil.i("SKB", TAG_CLASS+"cmdBattery_SLEEP_TYPE(short voltage2, short voltage3, short voltage4);");
				break;
			}
			case 12: {
				LogUtil.i("SKB", TAG_CLASS+"cmdAction_FIND_BAND");
				cmdAction_FIND_BAND();
				break;
			}
			case 13: {
				LogUtil.i("SKB", TAG_CLASS+"cmdAction_INCOMING_SMS");
				cmdAction_INCOMING_SMS();
				break;
			}
			case 14: {
				LogUtil.i("SKB", TAG_CLASS+"cmdAction_INCOMING_CALL");
				cmdAction_INCOMING_CALL();
				break;
			}
			case 15: {
				LogUtil.i("SKB", TAG_CLASS+"cmdAction_TEST_RED_LED");
				cmdAction_TEST_RED_LED();
				break;
			}
			case 16: {
				LogUtil.i("SKB", TAG_CLASS+"cmdAction_TEST_GREEN_LED");
				cmdAction_TEST_GREEN_LED();
				break;
			}
			case 17: {
				LogUtil.i("SKB", TAG_CLASS+"cmdAction_TEST_MOTOR");
				cmdAction_TEST_MOTOR();
				break;
			}
			case 18: {
				LogUtil.i("SKB", TAG_CLASS+"cmdAction_STOP_LED_MOTOR");
				cmdAction_STOP_LED_MOTOR();
				break;
			}
			case 19: {
				LogUtil.i("SKB", TAG_CLASS+"cmdAction_LED_SETTING(SensorCommandType, SensorOperation, SensorOperation, SensorOperation, SensorOperation);");
				break;
			}
			case 20: {
				LogUtil.i("SKB", TAG_CLASS+"cmdAction_MOTOR_SETTING(SensorCommandType, SensorOperation, SensorOperation, SensorOperation, SensorOperation);");
				break;
			}
			case 21: {
				LogUtil.i("SKB", TAG_CLASS+"cmdAction_ALARM_SETTING(AlarmTable alarm1, AlarmTable alarm2, AlarmTable alarm3);");
				break;
			}
			case 22: {
				LogUtil.i("SKB", TAG_CLASS+"cmdAction_ALARM_SETTING(Context context);");
				break;
			}
			case 23: {
				LogUtil.i("SKB", TAG_CLASS+"cmdAction_SENSORTEST");
				cmdAction_SENSORTEST((byte) 1);
				break;
			}
			case 24: {
				LogUtil.i("SKB", TAG_CLASS+"cmdAction_SENSORTEST");
				cmdAction_SENSORTEST((byte) 2);
				break;
			}
			case 25: {
				LogUtil.i("SKB", TAG_CLASS+"cmdAction_SENSORTEST");
				cmdAction_SENSORTEST((byte) 3);
				break;
			}
			case 26: {
				LogUtil.i("SKB", TAG_CLASS+"cmdAction_SENSORTEST");
				cmdAction_SENSORTEST((byte) 4);
				break;
			}
			case 27: {
				LogUtil.i("SKB", TAG_CLASS+"cmdAction_SENSORTEST");
				cmdAction_SENSORTEST((byte) 5);
				break;
			}
			case 28: {
				LogUtil.i("SKB", TAG_CLASS+"cmdAction_SENSORTEST");
				cmdAction_SENSORTEST((byte) 6);
				break;
			}
			case 29: {
				LogUtil.i("SKB", TAG_CLASS+"cmdAction_SENSORTEST");
				cmdAction_SENSORTEST((byte) 7);
				break;
			}
			case 30: {
				LogUtil.i("SKB", TAG_CLASS+"cmdAction_SENSORTEST");
				cmdAction_SENSORTEST((byte) 8);
				break;
			}
			case 31: {
				LogUtil.i("SKB", TAG_CLASS+"cmdAction_SENSORTEST");
				cmdAction_SENSORTEST((byte) 9);
				break;
			}
			case 32: {
				LogUtil.i("SKB", TAG_CLASS+"cmdAction_SENSORTEST");
				cmdAction_SENSORTEST((byte) 10);
				break;
			}
			case 33: {
				LogUtil.i("SKB", TAG_CLASS+"cmdAction_SENSORTEST");
				cmdAction_SENSORTEST((byte) 11);
				break;
			}
			case 34: {
				LogUtil.i("SKB", TAG_CLASS+"cmdAction_SENSORTEST");
				cmdAction_SENSORTEST((byte) 12);
				break;
			}
			case 35: {
				LogUtil.i("SKB", TAG_CLASS+"cmdEnvironment_TIME_SETTING");
				cmdEnvironment_TIME_SETTING();
				break;
			}
			case 36: {
				LogUtil.i("SKB", TAG_CLASS+"cmdEnvironment_FIRMWARE_VERSION");
				cmdEnvironment_FIRMWARE_VERSION();
				break;
			}
			case 37: {
				LogUtil.i("SKB", TAG_CLASS+"cmdUserReg_Registry");
				cmdUserReg_Registry();
				break;
			}
			case 38: {
				LogUtil.i("SKB", TAG_CLASS+"cmdUserReg_CheckRegistry");
				cmdUserReg_CheckRegistry();
				break;
			}
			case 39: {
				LogUtil.i("SKB", TAG_CLASS+"cmdUserReg_INITIALIZE");
				cmdUserReg_INITIALIZE();
				break;
			}
		}
	}

	/**
	 * Saves every record from the last full step dump. updateStepData returning -1 is taken to
	 * mean no row was updated, so the record is inserted instead, which gives one row per record
	 * whether or not it existed before.
	 */
	public void InsertDBAllStepData()
	{
		// The database is initialized with the application context on each call, before any update
		// or insert.
		SKBProtocolDatabase.init(getApplicationContext());

		LogUtil.i("devtrace",  "mStep.mStepInfo.size()"+ mStep.mStepInfo.size());
		for(int index = 0; index < mStep.mStepInfo.size(); index++) {

			if(-1 == SKBProtocolDatabase.updateStepData(mStep.mStepInfo.get(index)))
			{
				LogUtil.i("devtrace",  "updateStepData insert");
				SKBProtocolDatabase.insertStepData(mStep.mStepInfo.get(index));
			}
			else
			{
				LogUtil.i("devtrace",  "updateStepData success");
			}
		}
	}

	/**
	 * Same update-or-insert pass as the step version, applied to mSleepInfo. Records are handled
	 * in list order, and a -1 from updateSleepData leads to an insert.
	 */
	public void InsertDBAllSleepData()
	{
		SKBProtocolDatabase.init(getApplicationContext());
		LogUtil.i("devtrace",  "mSleep.mSleepInfo.size()"+ mSleep.mSleepInfo.size());
		for(int index = 0; index < mSleep.mSleepInfo.size(); index++) {

			if(-1 == SKBProtocolDatabase.updateSleepData(mSleep.mSleepInfo.get(index)))
			{
				SKBProtocolDatabase.insertSleepData(mSleep.mSleepInfo.get(index));
			}
			else
			{
				LogUtil.i("devtrace",  "updateSleepData success");
			}
		}
	}
}
