/*
 * Builds outgoing action command payloads for the device and holds the action settings. Every
 * builder overload starts from the base initialize, writes the two packet codes into mPayload[0]
 * and mPayload[1], appends its own fields and then calls the base parsingDataLog. The sizes
 * differ: 2 bytes for the bare command, 3 with a test code, 4 with on/off and delay, 14 with three
 * alarms, and 20 with a command type and four sensor operations. Multi-byte values go out high
 * byte first. Parsing recognises no codes here, so every incoming action packet is logged as
 * unknown.
 */
package com.pelriza.hband.BLE.Protocol;

import android.content.Context;

import com.pelriza.hband.BLE.DataStructure.AlarmTable;
import com.pelriza.hband.BLE.DataStructure.SensorCommandType;
import com.pelriza.hband.BLE.DataStructure.SensorOperation;
import com.pelriza.hband.BLE.DataStructure.SensorOperationTable;
import com.pelriza.hband.Util.LogUtil;

public class SKBProtocolAction extends SKBProtocolObject {
    private static final String TAG_CLASS = SKBProtocolAction.class.getSimpleName() + "> ";

    public SKBProtocolAck mAck;
    public ActionSpecinfo mActionSpecInfo = new ActionSpecinfo();

    public SKBProtocolAction(Context context, int type) {
        super(context, type);
    }

    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    public boolean makePayloadData(byte[] cmd) {
        return super.makePayloadData(cmd);
    }

    public boolean makePayloadData(byte pktCode1, byte pktCode2) {           //기본 send protocol
        // The base reset runs before any byte is written, so each packet starts from the base's
        // initial state and does not build on the previous call.
        super.initialize();
        int nIndex = 0;

        mPayload[nIndex++] = pktCode1;
        mPayload[nIndex++] = pktCode2;
        super.parsingDataLog(0);

        return true;
    }

    public boolean makePayloadData(byte pktCode1, byte pktCode2, SensorCommandType type, SensorOperation sensor1
            , SensorOperation sensor2, SensorOperation sensor3, SensorOperation sensor4) {           //기본 send protocol
        super.initialize();
        int nIndex = 0;

        mPayload[nIndex++] = pktCode1;
        mPayload[nIndex++] = pktCode2;

        // The command type's two bytes follow the packet codes directly, so sensor data starts at
        // index 4.
        mPayload[nIndex++] = type.mType;
        mPayload[nIndex++] = type.mNumber;

        // Each short is split high byte first; for example 0x1234 becomes 0x12 then 0x34. Each
        // operation takes 4 bytes, so four operations end at index 19, which makes a 20-byte
        // payload.
        mPayload[nIndex++] = (byte)(sensor1.mPWMdutyAndFrequency >> 8 & 0xff);
        mPayload[nIndex++] = (byte)(sensor1.mPWMdutyAndFrequency & 0xff);
        mPayload[nIndex++] = (byte)(sensor1.mMillisecond >> 8 & 0xff);
        mPayload[nIndex++] = (byte)(sensor1.mMillisecond & 0xff);

        mPayload[nIndex++] = (byte)(sensor2.mPWMdutyAndFrequency >> 8 & 0xff);
        mPayload[nIndex++] = (byte)(sensor2.mPWMdutyAndFrequency & 0xff);
        mPayload[nIndex++] = (byte)(sensor2.mMillisecond >> 8 & 0xff);
        mPayload[nIndex++] = (byte)(sensor2.mMillisecond & 0xff);

        mPayload[nIndex++] = (byte)(sensor3.mPWMdutyAndFrequency >> 8 & 0xff);
        mPayload[nIndex++] = (byte)(sensor3.mPWMdutyAndFrequency & 0xff);
        mPayload[nIndex++] = (byte)(sensor3.mMillisecond >> 8 & 0xff);
        mPayload[nIndex++] = (byte)(sensor3.mMillisecond & 0xff);

        mPayload[nIndex++] = (byte)(sensor4.mPWMdutyAndFrequency >> 8 & 0xff);
        mPayload[nIndex++] = (byte)(sensor4.mPWMdutyAndFrequency & 0xff);
        mPayload[nIndex++] = (byte)(sensor4.mMillisecond >> 8 & 0xff);
        mPayload[nIndex++] = (byte)(sensor4.mMillisecond & 0xff);

        super.parsingDataLog(0);

        return true;
    }


    public boolean makePayloadData(byte pktCode1, byte pktCode2, AlarmTable alarm1
            , AlarmTable alarm2, AlarmTable alarm3) {           //기본 send protocol
        super.initialize();
        int nIndex = 0;

        mPayload[nIndex++] = pktCode1;
        mPayload[nIndex++] = pktCode2;

        // Each alarm takes 4 bytes in the order repeat, hour, minute, days, so alarms sit at
        // indices 2, 6 and 10, and the payload is 14 bytes long.
        mPayload[nIndex++] = alarm1.mRepate;
        mPayload[nIndex++] = alarm1.mHour;
        mPayload[nIndex++] = alarm1.mMinute;
        mPayload[nIndex++] = alarm1.mDays;

        mPayload[nIndex++] = alarm2.mRepate;
        mPayload[nIndex++] = alarm2.mHour;
        mPayload[nIndex++] = alarm2.mMinute;
        mPayload[nIndex++] = alarm2.mDays;

        mPayload[nIndex++] = alarm3.mRepate;
        mPayload[nIndex++] = alarm3.mHour;
        mPayload[nIndex++] = alarm3.mMinute;
        mPayload[nIndex++] = alarm3.mDays;

        super.parsingDataLog(0);

        return true;
    }

    public boolean makePayloadData(byte pktCode1, byte pktCode2, byte testcode) {           //기본 send protocol
        super.initialize();
        int nIndex = 0;

        mPayload[nIndex++] = pktCode1;
        mPayload[nIndex++] = pktCode2;
        // Index 2 holds the test code, making a 3-byte payload.
        mPayload[nIndex++] = testcode;

        super.parsingDataLog(0);

        return true;
    }

    public boolean makePayloadData(byte pktCode1, byte pktCode2, byte onOff, byte delayTime) {           //기본 send protocol
        super.initialize();

        // Fixed indices replace the running counter here, which gives a 4-byte payload with onOff
        // at 2 and delayTime at 3.
        mPayload[0] = pktCode1;
        mPayload[1] = pktCode2;
        mPayload[2] = onOff;
        mPayload[3] = delayTime;

        super.parsingDataLog(0);
        return true;
    }

    @Override
    public boolean parsingPayloadData(byte[] payload) {
        super.parsingPayloadData(payload);
        boolean bResult = false;

        // Switches on the member buffer rather than the argument, so it reads whatever the base
        // parse left there. With only a default branch, every code logs as unknown and the method
        // returns false.
        switch (mPayload[1]) {

            default:
                LogUtil.i("SKB", TAG_CLASS + "parsing :: unknown protocol code(t2)");
                break;
        }

        return bResult;
    }

    /**
     * Holds twelve sensor operation tables and three alarms. The alarm count matches the
     * three-alarm builder, and each table's four operations match the sensor builder.
     */
    public class ActionSpecinfo {

        SensorOperationTable SensorOperation01 = new SensorOperationTable();
        SensorOperationTable SensorOperation02 = new SensorOperationTable();
        SensorOperationTable SensorOperation03 = new SensorOperationTable();
        SensorOperationTable SensorOperation04 = new SensorOperationTable();
        SensorOperationTable SensorOperation05 = new SensorOperationTable();
        SensorOperationTable SensorOperation06 = new SensorOperationTable();
        SensorOperationTable SensorOperation07 = new SensorOperationTable();
        SensorOperationTable SensorOperation08 = new SensorOperationTable();
        SensorOperationTable SensorOperation09 = new SensorOperationTable();
        SensorOperationTable SensorOperation10 = new SensorOperationTable();
        SensorOperationTable SensorOperation11 = new SensorOperationTable();
        SensorOperationTable SensorOperation12 = new SensorOperationTable();

        AlarmTable mAalarm01 = new AlarmTable();
        AlarmTable mAalarm02 = new AlarmTable();
        AlarmTable mAalarm03 = new AlarmTable();

        public ActionSpecinfo() {

        }
    }
}
