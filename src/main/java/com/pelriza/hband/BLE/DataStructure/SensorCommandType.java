/*
 * Packs a sensor command into two bytes. mType splits into the top 2 and low 6 bits, and mNumber
 * into high and low nibbles. Each setter replaces only its own bits.
 */
package com.pelriza.hband.BLE.DataStructure;

public class SensorCommandType {
    private static final String TAG_CLASS = SensorCommandType.class.getSimpleName() + "> ";

    public byte mType = 0;        //상위 2비트-Led, 하위 6비트 동작
    public byte mNumber = 0;      //MSB 4 bits-반복타입, 하위 4비트 설정 횟수

    public SensorCommandType() { }

    public void setLEDType(byte type){
        // Keeps the low 6 bits and takes the top 2 from type; for example mType 0x15 and type 0x80
        // give 0x95.
        mType = (byte)((mType & 0x3F) | (type & 0xC0));
    }

    public void setOperationType(byte type){
        mType = (byte)((mType & 0xC0) | (type & 0x3F));
    }

    public void setRepeat(byte repeat){
        // Keeps the low nibble and takes the high nibble of repeat; for example mNumber 0x05 and
        // repeat 0x30 give 0x35.
        mNumber = (byte)((mNumber & 0x0F) | (repeat & 0xF0));
    }

    public void setSettingCount(byte count){
        mNumber = (byte)((mNumber & 0xF0) | (count & 0x0F));
    }
}
