/*
 * Holds one sensor operation as two shorts. mPWMdutyAndFrequency splits into the top 2 and low 14
 * bits, and the action payload sends each short high byte first.
 */
package com.pelriza.hband.BLE.DataStructure;

public class SensorOperation {
    private static final String TAG_CLASS = SensorOperation.class.getSimpleName() + "> ";

    public short mPWMdutyAndFrequency = 0;
    public short mMillisecond = 0;

    public SensorOperation() { }

    public void setPWMduty(byte duty){
        mPWMdutyAndFrequency = (short)((mPWMdutyAndFrequency & 0x3FFF) | (duty & 0xC000));
    }

    public void setFrequency(byte frequency){
        // Keeps the top 2 bits and replaces the low 14 with the masked argument.
        mPWMdutyAndFrequency = (short)((mPWMdutyAndFrequency & 0xC000) | (frequency & 0x3FFF));
    }

    public void setMillisecond(byte millisecond){
        mMillisecond = (short)(millisecond & 0xFFFF);
    }
}
