/*
 * Holds one alarm as four bytes, which the alarm payload builder sends in declared order.
 */
package com.pelriza.hband.BLE.DataStructure;

public class AlarmTable {
    private static final String TAG_CLASS = AlarmTable.class.getSimpleName() + "> ";

    public byte mRepate = 0;    //반복
    public byte mHour = 0;      //시
    public byte mMinute = 0;
    public byte mDays = 0;      //요일

    public AlarmTable() {
    }
}
