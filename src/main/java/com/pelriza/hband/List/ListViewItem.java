/*
 * Row-model classes for the app's list screens, each a static nested class with its own getters
 * and setters. ListTypeSetting is a lazily created singleton that holds profile and band settings
 * in one shared instance. ListTypeAlarm keeps an alarm's display text, its repeat days and a
 * Calendar. It moves that Calendar forward to the next allowed day, formats it for display and
 * storage, and schedules it with AlarmManager as a broadcast to AlarmAlertReciever, passing the
 * alarm's id and position as extras. Several classes have a getter that builds a fresh instance
 * and copies selected fields into it, so the list gets a separate row object.
 */
package com.pelriza.hband.List;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;

import com.pelriza.hband.R;
import com.pelriza.hband.Service.AlarmAlertReciever;
import com.pelriza.hband.Util.LogUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Acts only as an enclosing namespace; apart from the log tag it has no fields or methods of its
 * own.
 */
public class ListViewItem {

    /**
     * Prefix for the log lines written by the alarm class: the simple class name followed by "> ".
     */
    private static final String TAG_CLASS = ListViewItem.class.getSimpleName() + "> ";

    /**
     * One shared holder for setting and profile values; only the creation of the instance is
     * guarded, and reads and writes of the fields are plain assignments.
     */
    public static class ListTypeSetting {

        /**
         * Marked volatile so the double-checked locking in getInstance works: a thread that sees a
         * non-null value also sees a fully constructed object.
         */
        private static volatile ListTypeSetting uniqueInstance;

        private int mDBid;
        private Boolean mProfileReg;
        private String mProfileName;
        private int mProfileGender;
        private String mProfileBirth;
        private String mProfileHeight;
        private String mProfileWeight;
        private String mProfileSteps;
        private int mIncomingNoti;
        private String mIncomingDelay;
        private String mSerialNum;
        private String mFirmVersion;
        private int mBandReg;
        private String mDeviceName;
        private int mTodayStepsValue;

        /**
         * The first null test skips the lock once the instance exists. The second test, inside the
         * lock, stops two threads that both saw null from each creating an instance.
         */
        public static ListTypeSetting getInstance() {
            if (uniqueInstance == null) {
                synchronized (ListTypeSetting.class) {
                    if (uniqueInstance == null) {
                        uniqueInstance = new ListTypeSetting();
                    }
                }
            }
            return uniqueInstance;
        }

        public void setSettingId(int id){
            mDBid = id;
        }

        public void setProfileReg(boolean reg){
            mProfileReg = reg;
        }

        public void setProfileName(String name){
            mProfileName = name;
        }

        public void setProfileGender(int gender){
            mProfileGender = gender;
        }

        public void setProfileBirth(String birth){
            mProfileBirth = birth;
        }

        public void setProfileHeight(String height){
            mProfileHeight = height;
        }

        public void setProfileWeight(String weight){
            mProfileWeight = weight;
        }

        public void setProfileSteps(String step){
            mProfileSteps = step;
        }

        public void setIncomingNoti(int noti){
            mIncomingNoti = noti;
        }

        public void setIncomingDelay(String delay){
            mIncomingDelay = delay;
        }

        public void setSerialNum(String serialnum){
            mSerialNum = serialnum;
        }

        public void setFirmVersion(String firmver){
            mFirmVersion = firmver;
        }

        public void setBandReg(int bandReg){
            mBandReg = bandReg;
        }

        public void setDeviceName(String devicename){
            mDeviceName = devicename;
        }

        public void setTodayStepsValue(int stepsval){
            mTodayStepsValue = stepsval;
        }

        public int getSettingId(){
            return mDBid;
        }

        /**
         * mProfileReg is a Boolean that starts as null, and this return unboxes it, so calling
         * this before setProfileReg throws NullPointerException.
         */
        public boolean getProfileReg(){
            return mProfileReg;
        }

        public String getProfileName(){
            return mProfileName;
        }

        public int getProfileGender(){
            return mProfileGender;
        }

        public String getProfileBirth(){
            return mProfileBirth;
        }

        public String getProfileHeight(){
            return mProfileHeight;
        }

        public String getProfileWeight(){
            return mProfileWeight;
        }

        public String getProfileSteps(){
            return mProfileSteps;
        }

        public int getIncomingNoti(){
            return mIncomingNoti;
        }

        public String getIncomingDelay(){
            return mIncomingDelay;
        }

        public String getSerialNum(){
            return mSerialNum;
        }

        public String getFirmVersion(){
            return mFirmVersion;
        }

        public int getBandReg(){
            return mBandReg;
        }

        public String getDeviceName(){
            return mDeviceName;
        }

        public int getTodayStepsValue(){
            return mTodayStepsValue;
        }

    }

    /**
     * Model for one alarm row; the Calendar field, not the text fields, drives scheduling and the
     * formatted strings.
     */
    public static class ListTypeAlarm implements Serializable {

        /**
         * Holds the copy most recently built by getListTypeAlarm; each call replaces it.
         */
        private ListTypeAlarm mListType;
        private String mLable;
        private String mHHMM;
        private String mAmpm;
        private String mTime;
        private String mRepeat;

        private Boolean mOnoff;
        private Drawable mDelete;
        private Drawable mSelect;
        private int mPos;
        private Date fulltime;

        private boolean checked;
        private int mDBid;

        /**
         * Starts at the moment the object is created; getAlarmTime moves this same object forward
         * in place rather than returning a new one.
         */
        private Calendar alarmTime = Calendar.getInstance();

        public void setLabel(String item){mLable = item;}
        public void setHHMM(String item){mHHMM = item;}
        public void setAmpm(String item){mAmpm = item;}
        public void setTime(String item){mTime = item;}
        public void setRepeat(String item){mRepeat = item;}

        public void setOnoff(Boolean item){mOnoff = item;}
        public void setDelete(Drawable item){mDelete = item;}
        public void setSelect(Drawable item){mSelect = item;}
        public void setPos(int pos){mPos = pos;}
        public void setFullTime(Date date){fulltime = date;}
        public void setChecked(boolean check){checked = check;}

        public String getLabel(){return mLable;}
        public String getHHMM(){return mHHMM;}
        public String getAmpm(){return mAmpm;}
        public String getTime(){return mTime;}
        public String getRepeat(){return mRepeat;}

        public Boolean getOnoff(){return mOnoff;}
        public Drawable getDelete(){return mDelete;}
        public Drawable getSelect(){return mSelect;}
        public int getPos(){return mPos;}
        public Date getFullTime(){return fulltime;}
        public boolean getChecked(){return checked;}

        /**
         * Defaults to all seven days, so a new alarm repeats daily until days are removed. Here
         * Monday comes first, unlike the enum's declaration order, which starts with Sunday.
         */
        private Day[] days = new Day[]{
                Day.MONDAY, Day.TUESDAY, Day.WEDNESDAY, Day.THURSDAY, Day.FRIDAY, Day.SATURDAY, Day.SUNDAY
        };

        public Day[] getDays() {
            return days;
        }

        /**
         * Stores the given array itself, not a copy, then logs each entry; a null array throws
         * NullPointerException in the loop.
         */
        public void setDays(Day[] day){
            days = day;
            for(int i = 0; i < days.length; i++){
                LogUtil.i(TAG_CLASS, "setDays;" + days[i].toString());
            }
        }

        /**
         * Appends the day only when it is absent, so this method never creates duplicates. Arrays
         * cannot grow, so the days are copied into a list first; for example {MONDAY} plus FRIDAY
         * gives {MONDAY, FRIDAY}.
         */
        public void addDay(Day day){
            boolean contains = false;
            for(Day d : getDays()){
                if(d.equals(day)){
                    contains = true;
                }
            }
            if(!contains){
                List<Day> result = new LinkedList<Day>();
                for(Day d : getDays()){
                    result.add(d);
                }
                result.add(day);
                setDays(result.toArray(new Day[result.size()]));
            }
        }

        /**
         * Mutates and returns the stored Calendar. If it is earlier than now, exactly one day is
         * added, however far in the past it was. Days are then added until the weekday is in the
         * repeat set. Example: 07:00 on a Wednesday, now 08:00, days {MONDAY}: one day gives
         * Thursday, and the loop continues to Monday 07:00.
         */
        public Calendar getAlarmTime() {
            if(alarmTime.before(Calendar.getInstance())){
                alarmTime.add(Calendar.DAY_OF_MONTH, 1);
            }
            // With an empty day set the weekday loop is skipped, so only the single-day rollover
            // applies.
            if(getDays().length > 0){
                // Day is declared with Sunday first, so its ordinals are 0..6 while
                // Calendar.DAY_OF_WEEK runs 1..7 from Sunday; subtracting 1 maps one onto the
                // other, e.g. Monday 2 gives ordinal 1, MONDAY.
                while(!Arrays.asList(getDays()).contains(Day.values()[alarmTime.get(Calendar.DAY_OF_WEEK) - 1])){
                    alarmTime.add(Calendar.DAY_OF_MONTH, 1);
                }
            }
            return alarmTime;
        }

        /**
         * Builds a 12-hour "hh:mm" string from the stored Calendar without calling getAlarmTime,
         * so no rollover happens here. It also sets the am/pm text and HHMM as side effects.
         * Examples: 00:07 gives "12:07", 13:05 gives "01:05", 22:40 gives "10:40".
         */
        public String getAlarmTimeString(){
            String time = "";

            // Midnight is shown as 12 rather than 00.
            if(alarmTime.get(Calendar.HOUR_OF_DAY)==0){
                time += "12";
            }else{
                if(alarmTime.get(Calendar.HOUR_OF_DAY)<=9){
                    time += "0";
                    time += String.valueOf(alarmTime.get(Calendar.HOUR_OF_DAY));
                }else if(alarmTime.get(Calendar.HOUR_OF_DAY)<=12) {
                    time += String.valueOf(alarmTime.get(Calendar.HOUR_OF_DAY));
                }else{
                    // Hours 13 to 23 are reduced by 12, giving 1 to 11, and then padded like the
                    // morning hours.
                    int hh = alarmTime.get(Calendar.HOUR_OF_DAY)-12;
                    if (hh==12) {
                        time += "00";
                    }else if(hh<=9){
                        time += "0";
                        time += String.valueOf(alarmTime.get(Calendar.HOUR_OF_DAY)-12);
                    }else{
                        time += String.valueOf(alarmTime.get(Calendar.HOUR_OF_DAY)-12);
                    }
                }
            }
            // The morning marker is used for hours 0 to 11 and the afternoon marker from 12 on, so
            // 12:15 counts as afternoon.
            if (alarmTime.get(Calendar.HOUR_OF_DAY)<=11) {
                setAmpm("上午");
            }else{
                setAmpm("下午");
            }
            time += ":";
            // Pads the minute to two digits, e.g. 5 becomes "05".
            if(alarmTime.get(Calendar.MINUTE)<=9){
                time += "0";
            }
            time += String.valueOf(alarmTime.get(Calendar.MINUTE));

            LogUtil.i(TAG_CLASS, "getAlarmTimeString" + time);
            // Keeps the HHMM display field in step with the Calendar each time the string is
            // built.
            setHHMM(time);
            return time;
        }

        /**
         * 24-hour "HH:mm" form, e.g. 7:05 gives "07:05" and 19:30 gives "19:30".
         * setAlarmTime(String) can parse this form back.
         */
        public String getDBAlarmTimeString(){
            String time = "";

            if(alarmTime.get(Calendar.HOUR_OF_DAY)<=9){
                time += "0";
            }
            time += String.valueOf(alarmTime.get(Calendar.HOUR_OF_DAY));
            time += ":";
            if(alarmTime.get(Calendar.MINUTE)<=9){
                time += "0";
            }
            time += String.valueOf(alarmTime.get(Calendar.MINUTE));
            LogUtil.i(TAG_CLASS, "getDBAlarmTimeString" + time);

            return time;
        }

        /**
         * Stores the caller's Calendar itself, so getAlarmTime's in-place advancing also changes
         * the caller's object.
         */
        public void setAlarmTime(Calendar alarmTime) {
            this.alarmTime = alarmTime;
        }

        /**
         * The input must be "H:mm" or "HH:mm". Text with no colon throws
         * ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException. The
         * date is today, and seconds and milliseconds are zeroed, so two alarms read from the same
         * text compare equal.
         */
        public void setAlarmTime(String alarmTime){
            String[] timePieces = alarmTime.split(":");

            // The date part comes from the current moment, so a time of day already passed today
            // is rolled to a later day by getAlarmTime.
            Calendar newAlarmTime = Calendar.getInstance();
            newAlarmTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timePieces[0]));
            newAlarmTime.set(Calendar.MINUTE, Integer.parseInt(timePieces[1]));

            newAlarmTime.set(Calendar.SECOND, 0);
            newAlarmTime.set(Calendar.MILLISECOND, 0);

            setAlarmTime(newAlarmTime);
        }

        /**
         * Copies the Date into a fresh Calendar, so the caller's Date is not changed later when
         * getAlarmTime advances the Calendar.
         */
        public void setAlarmTime(Date alarmTime){
            Calendar newAlarmTime = Calendar.getInstance();
            newAlarmTime.setTime(alarmTime);
            setAlarmTime(newAlarmTime);
        }

        /**
         * Rebuilds the array without any matching entry. Removing an absent day leaves the same
         * contents in a new array. Removing the last day leaves an empty array, which getAlarmTime
         * treats as no weekday restriction.
         */
        public void removeDay(Day day){
            List<Day> result = new LinkedList<Day>();
            for(Day d : getDays()){
                if(!d.equals(day)){
                    result.add(d);
                }
            }
            setDays(result.toArray(new Day[result.size()]));
        }

        public int getId() {
            return mDBid;
        }

        public void setId(int id){
            mDBid = id;
        }

        /**
         * Returns a short label for the repeat days. All seven days give the "Everyday" string.
         * Saturday plus Sunday alone give "Weekend", and Monday to Friday alone give "Weekday".
         * Otherwise it lists day names in Monday-to-Sunday order, cut to four names plus "..."
         * when five or six days are set. An empty set gives the not-used string.
         */
        public String getRepeatDaysString(Context context) {

            String returnString = "";

            StringBuilder daysStringBuilder = new StringBuilder();

            boolean is_sunday = false;
            boolean is_monday = false;
            boolean is_tuesday = false;
            boolean is_wednesday = false;
            boolean is_thursday = false;
            boolean is_friday = false;
            boolean is_saturday = false;

            int selectCount = 0;

            LogUtil.i(TAG_CLASS, "getDays().length" + getDays().length);
            LogUtil.i(TAG_CLASS, "Day.values().length" + Day.values().length);

            // Compares only the array length with the seven enum values; when it matches, no flags
            // are set, so the later Weekend and Weekday checks fall through to the Everyday text.
            if (getDays().length == Day.values().length) {
                daysStringBuilder.append(context.getString(R.string.Everyday));
            } else {
                // Sorts the stored array in place by enum ordinal, so getDays() afterwards returns
                // Sunday first.
                Arrays.sort(getDays(), new Comparator<Day>() {
                    @Override
                    public int compare(Day lhs, Day rhs) {
                        return lhs.ordinal() - rhs.ordinal();
                    }
                });

                Locale locale = context.getResources().getConfiguration().locale;
                String language = locale.getLanguage();

                for (Day d : getDays()) {
                    switch (d) {
                        case SUNDAY:
                            // Sunday is appended last, after the loop
                            selectCount++;
                            is_sunday = true;
                            // continue skips the comma appended after the switch; Sunday's name
                            // and comma are added once the loop ends.
                            continue;
                        case MONDAY:
                            selectCount++;
                            is_monday = true;
                            if (language.equals("zh")) {
                                daysStringBuilder.append(context.getString(R.string.Monday));
                            } else {
                                // Outside Chinese, each day is shortened to the first three
                                // letters of its English name, e.g. "Mon".
                                daysStringBuilder.append(d.toString().substring(0, 3));
                            }
                            break;
                        case TUESDAY:
                            selectCount++;
                            is_tuesday = true;
                            if(language.equals("zh")){
                                daysStringBuilder.append(context.getString(R.string.Tuesday));
                            }else{
                                daysStringBuilder.append(d.toString().substring(0, 3));
                            }

                            break;
                        case WEDNESDAY:
                            selectCount++;
                            is_wednesday = true;
                            if(language.equals("zh")){
                                daysStringBuilder.append(context.getString(R.string.Wednesday));
                            }else{
                                daysStringBuilder.append(d.toString().substring(0, 3));
                            }

                            break;
                        case THURSDAY:
                            selectCount++;
                            is_thursday = true;
                            if(language.equals("zh")){
                                daysStringBuilder.append(context.getString(R.string.Thursday));
                            }else{
                                daysStringBuilder.append(d.toString().substring(0, 3));
                            }

                            break;
                        case FRIDAY:
                            selectCount++;
                            is_friday = true;
                            if(language.equals("zh")){
                                daysStringBuilder.append(context.getString(R.string.Friday));
                            }else{
                                daysStringBuilder.append(d.toString().substring(0, 3));
                            }

                            break;
                        case SATURDAY:
                            selectCount++;
                            is_saturday = true;
                            if(language.equals("zh")){
                                daysStringBuilder.append(context.getString(R.string.Saturday));
                            }else{
                                daysStringBuilder.append(d.toString().substring(0, 3));
                            }

                            break;
                        default:
                            daysStringBuilder.append(d.toString().substring(0, 3));
                            break;
                    }
                    daysStringBuilder.append(',');
                }

                if(is_sunday) {
                    if(language.equals("zh")){
                        daysStringBuilder.append(context.getString(R.string.Sunday));
                    }else{
                        // Outside Chinese, the Sunday abbreviation comes from the first three
                        // characters of the Sunday string resource, not from Day.toString.
                        daysStringBuilder.append(context.getString(R.string.Sunday).toString().substring(0, 3));
                    }
                    daysStringBuilder.append(',');
                }

                if (daysStringBuilder.length() > 0) {

                    // Only five or six days reach this point, because seven were handled earlier.
                    // Example: Monday to Saturday gives "Mon,Tue,Wed,Thu,Fri,Sat,", which is split
                    // and rebuilt as "Mon,Tue,Wed,Thu...".
                    if (selectCount > 4){
                        String [] days = daysStringBuilder.toString().split(",");
                        daysStringBuilder.setLength(0);
                        for (int i=0; i<4; i++) {
                            daysStringBuilder.append(days[i]);
                            if(i < 3){
                                daysStringBuilder.append(',');
                            }else{
                                daysStringBuilder.append("...");
                            }
                        }
                    } else {
                        // Drops the trailing comma left by the loop, e.g. "Sat,Sun," becomes
                        // "Sat,Sun".
                        daysStringBuilder.setLength(daysStringBuilder.length() - 1);
                    }

                } else {
                    // Reached only when the day array is empty, since every day appends text.
                    return context.getString(R.string.NotUsedRepeat);
                }
            }

            // These checks run after the list text is built and replace it when they match.
            // Example: {SATURDAY, SUNDAY} first builds "Sat,Sun" but returns the Weekend string,
            // and Monday to Friday returns Weekday instead of "Mon,Tue,Wed,Thu...".
            if(is_saturday && is_sunday){
                if(!is_monday && !is_tuesday && !is_wednesday && !is_friday && !is_thursday) {
                    returnString = context.getString(R.string.Weekend);
                    return returnString;
                }
            } else if(!is_saturday && !is_sunday && is_monday && is_tuesday && is_wednesday && is_friday && is_thursday){
                returnString = context.getString(R.string.Weekday);
                return returnString;
            }

            returnString = daysStringBuilder.toString();

            return returnString;
        }

        /**
         * Reports whether repeatValue names one of this alarm's days. In Chinese it compares
         * against toStringCh, and in other languages against the full English name from toString,
         * e.g. "Monday" but not "Mon". It returns on the first match.
         */
        public boolean getRepeatDaysCheck(Context context, String repeatValue){

            boolean returnVal = false;
            // Sorts the stored day array in place as a side effect; the result of the search does
            // not depend on the order.
            Arrays.sort(getDays(), new Comparator<Day>() {
                @Override
                public int compare(Day lhs, Day rhs) {
                    return lhs.ordinal() - rhs.ordinal();
                }
            });

            Locale locale = context.getResources().getConfiguration().locale;
            String language = locale.getLanguage();

            if(language.equals("zh")){
                for(Day d : getDays()){
                    if(d.toStringCh().equals(repeatValue)){
                        returnVal = true;
                        return returnVal;
                    }
                }
            }else {
                for (Day d : getDays()) {
                    if (d.toString().equals(repeatValue)) {
                        returnVal = true;
                        return returnVal;
                    }
                }
            }

            return returnVal;

        }

        /**
         * Arms a one-shot exact wake-up for the alarm passed in. Only the on/off flag is set on
         * this object; the id, position and time all come from the argument.
         */
        public void schedule(Context context, ListTypeAlarm alarm) {

            setOnoff(true);

            LogUtil.i(TAG_CLASS, "Alarm Schedule");
            Intent alarmIntent = new Intent(context, AlarmAlertReciever.class);

            LogUtil.i(TAG_CLASS, "alarm.getId()" + alarm.getId());
            LogUtil.i(TAG_CLASS, "alarm.getPos()" + alarm.getPos());

            alarmIntent.putExtra("alarmID", alarm.getId());
            alarmIntent.putExtra("alarmPos", alarm.getPos());

            // Request code 0 with FLAG_CANCEL_CURRENT cancels any pending broadcast whose intent
            // matches. Intent matching ignores extras, so each call replaces the alarm set by the
            // previous call.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The time comes from the alarm argument and runs through its getAlarmTime, which can
            // move it to the next allowed day. RTC_WAKEUP wakes a sleeping device for it.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarm.getAlarmTime().getTimeInMillis(), pendingIntent);
        }

        /**
         * Calls getAlarmTime first, which can move the stored time forward, then splits the
         * remaining milliseconds into units. The message starts at the largest non-zero unit.
         */
        public String getTimeUntilNextAlarmMessage(){
            long timeDifference = getAlarmTime().getTimeInMillis() - System.currentTimeMillis();

            // Each unit is the truncated total minus the larger units already taken. Example:
            // 90,061,000 ms gives 1 day, 25 - 24 = 1 hour, 1501 - 1440 - 60 = 1 minute and 1
            // second.
            long days = timeDifference / (1000 * 60 * 60 * 24);
            long hours = (timeDifference / (1000 * 60 * 60)) - (days * 24);
            long minutes = (timeDifference / (1000 * 60)) - (days * 24 * 60) - (hours * 60);
            long seconds = (timeDifference / (1000)) - (days * 24 * 60 * 60) - (hours * 60 * 60) - (minutes * 60);

            String alert = "Alarm will sound in ";
            if(days > 0){
                alert += String.format("%d days, %d hours, %d minutes and %d seconds", days, hours, minutes, seconds);
            }else if(hours > 0){
                alert += String.format("%d hours, %d minutes and %d seconds", hours, minutes, seconds);
            }else if(minutes > 0){
                // if alarm is in less than one hour, no need to display the hour of the alarm time
                alert += String.format("%d minutes, %d seconds", minutes, seconds);
            }else{
                // no need to display hour or minutes of the alarm time
                alert += String.format("%d seconds", seconds);
            }

            return alert;
        }

        /**
         * The copy receives only the display fields: label, time texts, repeat text, on/off and
         * both drawables. The id, position, full time, checked flag, days and Calendar keep the
         * new object's defaults, which means all seven days and the current moment. The drawables
         * are shared by reference.
         */
        public ListTypeAlarm getListTypeAlarm(){
            mListType = new ListTypeAlarm();

            mListType.mLable = getLabel();
            mListType.mHHMM = getHHMM();
            mListType.mAmpm = getAmpm();
            mListType.mTime = getTime();
            mListType.mRepeat = getRepeat();
            mListType.mOnoff = getOnoff();
            mListType.mDelete = getDelete();
            mListType.mSelect = getSelect();

            return mListType;
        }

        /**
         * The declaration order Sunday to Saturday is relied on by getAlarmTime, which indexes
         * values() with DAY_OF_WEEK - 1, and by the ordinal sorts in the repeat-day methods.
         */
        public enum Day {
            SUNDAY,
            MONDAY,
            TUESDAY,
            WEDNESDAY,
            THURSDAY,
            FRIDAY,
            SATURDAY;

            /**
             * Full English names; getRepeatDaysString takes the first three letters of these, and
             * getRepeatDaysCheck compares against them outside Chinese.
             */
            @Override
            public String toString() {
                switch(this){
                    case SUNDAY:
                        return "Sunday";
                    case MONDAY:
                        return "Monday";
                    case TUESDAY:
                        return "Tuesday";
                    case WEDNESDAY:
                        return "Wednesday";
                    case THURSDAY:
                        return "Thursday";
                    case FRIDAY:
                        return "Friday";
                    case SATURDAY:
                        return "Saturday";
                    default:
                        return super.toString();
                }
            }
            /**
             * Short Chinese day names used only by getRepeatDaysCheck when the locale language is
             * "zh".
             */
            public String toStringCh(){
                switch(this){
                    case SUNDAY:
                        return "周日";
                    case MONDAY:
                        return "周一";
                    case TUESDAY:
                        return "周二";
                    case WEDNESDAY:
                        return "周三";
                    case THURSDAY:
                        return "周四";
                    case FRIDAY:
                        return "周五";
                    case SATURDAY:
                        return "周六";
                    default:
                        return super.toString();
                }
            }
        }
    }

    /**
     * Row model for an incoming-call setting; the on/off value is a Boolean and stays null until
     * setOnoff is called.
     */
    public static class ListTypeIncomingCall {
        private int type;
        private String mItemstr;
        private String mItemValue;
        private Boolean onoff;
        private Drawable mSelectIcon;

        public void setType(int type) {
            this.type = type;
        }

        public void setItemStr(String item) {
            mItemstr = item;
        }

        public void setItemValue(String item){
            mItemValue = item;
        }

        public void setOnoff(Boolean item){
            onoff = item;
        }

        public void setSelectionIcon(Drawable item){
            mSelectIcon = item;
        }

        public int getType() {
            return type;
        }

        public String getItemStr(){
            return mItemstr;
        }

        public String getItemValue() {
            return mItemValue;
        }

        public Boolean getOnoff() {
            return onoff;
        }

        public Drawable getSelectionIcon() {
            return mSelectIcon;
        }
    }

    /**
     * Row model for one profile field. Only the label and value are turned into a plain item row;
     * the type, gender and editable flag stay with this object.
     */
    public static class ListTypeProfile {
        private int type;
        private ListTypeItemB mListItem;
        private String mListItemStr;
        private String mListItemValue;
        private int gender;
        private boolean editable;

        public void setType(int type) {
            this.type = type;
        }

        public void setListItemStr(String item) {
            mListItemStr = item;
        }

        public void setListItemValue(String item){
            mListItemValue = item;
        }
        public void setGender(int type) {this.gender = type;}
        public void setEditable(boolean editable){this.editable = editable;}

        public int getType() {
            return type;
        }

        public String getListItemStr(){
            return mListItemStr;
        }

        public String getmListItemValue() {
            return mListItemValue;
        }

        public int getGender() {
            return gender;
        }

        public boolean getEditable(){
            return editable;
        }

        /**
         * Can assign the private fields of ListTypeItemB directly because both are nested in the
         * same outer class. Each call replaces mListItem with a new object.
         */
        public ListTypeItemB getListTypeItem(){
            mListItem = new ListTypeItemB();
            mListItem.mListItemStr = getListItemStr();
            mListItem.mListItemValue = getmListItemValue();
            return mListItem;
        }
    }

    /**
     * Row model with a checkbox; checked starts false and is kept apart from the state of the
     * CheckBox view.
     */
    public static class ListTypeItemCheckBox{
        private ListTypeItemCheckBox mListItem;
        private String mListItemItemStr;
        private CheckBox mListItemcheckbox;
        private boolean checked = false;

        public void setChecked(boolean item){checked = item;}
        public void setListItemStr(String itemStr){mListItemItemStr = itemStr;}
        public void setListItemCheckbox(CheckBox checkbox){mListItemcheckbox = checkbox;}

        public Boolean getChecked(){return checked;}
        public CheckBox getListItemCheckbox(){return mListItemcheckbox;}

        /**
         * Flips only the model flag; the CheckBox view referenced here is not updated.
         */
        public void toggleChecked(){
            checked = !checked;
        }

        public boolean isChecked(){
            return checked;
        }

        public String getListItemStr(){
            return mListItemItemStr;
        }

        /**
         * The copy gets the label and the same CheckBox reference, but not the checked flag, so it
         * starts unchecked.
         */
        public ListTypeItemCheckBox getListTypeItem(){
            mListItem = new ListTypeItemCheckBox();
            mListItem.mListItemItemStr = getListItemStr();
            mListItem.mListItemcheckbox = getListItemCheckbox();
            return mListItem;
        }
    }

    /**
     * Row model with an icon and a value text.
     */
    public static class ListTypeItemD{
        private Drawable mListItemIcon;
        private String mListItemValueStr;
        private ListTypeItemD mListItem;

        public void setListItemValue(String itemvalue){mListItemValueStr = itemvalue;}
        public void setListItemIcon(Drawable icon) {mListItemIcon = icon;}

        public Drawable getListItemIcon(){return mListItemIcon;}
        public String getListItemValue(){return mListItemValueStr;}

        /**
         * Builds a new row with the same icon and value, sharing the Drawable reference.
         */
        public ListTypeItemD getListTypeItem(){
            mListItem = new ListTypeItemD();
            mListItem.mListItemIcon = getListItemIcon();
            mListItem.mListItemValueStr = getListItemValue();
            return mListItem;
        }
    }

    /**
     * Row model with a label, a value and a click icon.
     */
    public static class ListTypeItemC{
        private Drawable mListClickicon;
        private String mListItemStr;
        private String mListItemValueStr;
        private ListTypeItemC mListItem;

        public void setListClickIcon(Drawable clickIcon){mListClickicon = clickIcon;}
        public void setListItemStr(String item) {mListItemStr = item;}
        public void setListItemValue(String itemvalue){mListItemValueStr = itemvalue;}

        public Drawable getListClickIcon(){return mListClickicon;}
        public String getListItemStr(){return mListItemStr;}
        public String getListItemValue(){return mListItemValueStr;}

        /**
         * Builds a new row with all three fields copied; the Drawable is shared rather than
         * duplicated.
         */
        public ListTypeItemC getListTypeItem(){
            mListItem = new ListTypeItemC();
            mListItem.mListClickicon = getListClickIcon();
            mListItem.mListItemStr = getListItemStr();
            mListItem.mListItemValueStr = getListItemValue();
            return mListItem;
        }
    }

    /**
     * Plain label and value row; ListTypeProfile also builds these.
     */
    public static class ListTypeItemB{
        private String mListItemStr;
        private String mListItemValue;
        private ListTypeItemB mListItem;

        public void setListItemStr(String item) {mListItemStr = item;}
        public void setListItemValue(String item){mListItemValue = item;}

        public String getListItemStr(){return mListItemStr;}
        public String getmListItemValue(){return mListItemValue;}

        /**
         * Builds a new row with the label and value copied and stores it in mListItem, replacing
         * any earlier copy.
         */
        public ListTypeItemB getListTypeItem(){
            mListItem = new ListTypeItemB();
            mListItem.mListItemStr = getListItemStr();
            mListItem.mListItemValue = getmListItemValue();
            return mListItem;
        }
    }

    /**
     * Row with a type code, a label and a selected flag; it has no copy method.
     */
    public static class ListTypeItemA {
        private int type;
        private String mListItemStr;
        private boolean mSelect;

        public void setType(int type) {
            this.type = type;
        }

        public void setListItemStr(String item) {
            mListItemStr = item;
        }

        public int getType() {
            return type;
        }

        public String getListItemStr(){
            return mListItemStr;
        }

        public void setSelect(boolean select){
            mSelect = select;
        }

        public boolean getSelect(){
            return mSelect;
        }
    }

    /**
     * Row with a leading icon, a label and a selection icon.
     */
    public static class ListTypeItem {
        private ListTypeItem mListItem;
        private Drawable mListItemIcon;
        private String mListItemStr;
        private Drawable mListSelectIcon;

        public void setListItemIcon(Drawable icon) {
            mListItemIcon = icon;
        }

        public void setListSelectIcon(Drawable selecticon) {
            mListSelectIcon = selecticon;
        }

        public void setListItem(String str) {
            mListItemStr = str;
        }

        public Drawable getListItemIcon() {
            return mListItemIcon;
        }

        public String getListItem() {
            return mListItemStr;
        }

        public Drawable getListSelectIcon() {
            return mListSelectIcon;
        }

        /**
         * Builds a new row with all three fields copied. The two Drawables are the same objects as
         * in this row.
         */
        public ListTypeItem getListViewItem() {
            mListItem = new ListTypeItem();

            mListItem.mListItemIcon = getListItemIcon();
            mListItem.mListItemStr = getListItem();
            mListItem.mListSelectIcon = getListSelectIcon();

            return mListItem;
        }
    }
}
