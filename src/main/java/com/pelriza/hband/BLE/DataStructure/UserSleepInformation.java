/*
 * Plain record of one sleep entry, with each duration split into separate hour and minute fields.
 * Dates start at the epoch and mID at -1 until the caller fills them in.
 */
package com.pelriza.hband.BLE.DataStructure;

import java.util.Date;

public class UserSleepInformation {
    private static final String TAG_CLASS = UserSleepInformation.class.getSimpleName() + "> ";
    public int mType = 0;
    public int mID = -1;
    public String mTitle = "";

    public Date mStartTtime = new Date(0);
    public Date mEndTime = new Date(0);
    public int mTotalSleepMinuts = 0;
    public int mTotalSleepHour = 0;
    public int mDeepSleepMinuts = 0;
    public int mDeepSleepHour = 0;
    public int mShallowSleepMinuts = 0;
    public int mShallowSleepHour = 0;
    public int mNonSleepingMinuts = 0;
    public int mNonSleepingHour = 0;
    public Date mStartDate = new Date(0);
    public Date mEndDate = new Date(0);
}
