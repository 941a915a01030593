/*
 * Plain record of one step-activity entry. Dates start at the epoch, mID at -1 and mDBInsert at 0
 * until the caller fills them in.
 */
package com.pelriza.hband.BLE.DataStructure;

import java.util.Date;

public class UserSetpsInformation {
    private static final String TAG_CLASS = UserSetpsInformation.class.getSimpleName() + "> ";
    public byte mDBInsert;
    public int mType = 0;
    public int mID = -1;
    public String mTitle = "";

    public Date mTime = new Date(0);
    public int mSteps = 0;
    public float mDistance = 0.0f;
    public float mCalorie = 0.0f;
    public int mMinuts = 0;
    public Date mStartDate = new Date(0);
    public Date mEndDate = new Date(0);
}
