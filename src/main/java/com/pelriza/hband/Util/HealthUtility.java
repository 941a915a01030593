/*
 * Estimates walking figures from the profile in ListViewItem.ListTypeSetting. initialize loads
 * age, goal steps, gender, height and weight and derives a step length. getDistance turns steps
 * into distance, and getCalorie turns distance and minutes into a speed, maps it to a MET tier and
 * scales the result by weight; initialize must run first, or height and weight stay 0. It also
 * formats week ranges and month day counts.
 */
package com.pelriza.hband.Util;

import com.pelriza.hband.List.ListViewItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HealthUtility{

	private static final String TAG_CLASS = HealthUtility.class.getSimpleName() + "> ";	

	int mGoalSteps = 0;
	
	int mGender = 0;
	int mAge = 30;
	
	float mHeight = 0;
	float mWeight = 0;
	float mStepLenght = 0;
	
	public int index = 0;
	
	int mDateCompareDay;
	
	public void initialize(){
		ListViewItem.ListTypeSetting settings = ListViewItem.ListTypeSetting.getInstance();		
		// A null birth string leaves mAge as it was, and an empty one resets it to 30. Otherwise
		// age is the current year minus the field before the first dot; a non-numeric field throws
		// NumberFormatException.
		String stemp = settings.getProfileBirth();	
						
		// DATE SETTING
		Calendar cal = Calendar.getInstance();		
		// SET AGE
		if(stemp != null){
			 if (stemp.length() != 0){
				 mAge = cal.get(Calendar.YEAR) - Integer.parseInt((settings.getProfileBirth().split("[.]"))[0]);
			 }
			 else{
				 mAge = 30;
			 }					
		}		
		
		mGoalSteps = Integer.parseInt(settings.getProfileSteps());
		// SET GENDER
		mGender = settings.getProfileGender();			
		// SET HEIGHT
		mHeight = Float.parseFloat(settings.getProfileHeight());
		// SET WEIGHT
		mWeight = Float.parseFloat(settings.getProfileWeight());	
		stepLength();

	}
		
	/**
	 * Gender 0 uses 0.457 and subtracts 7.2; any other value uses 0.455 and subtracts 14.4. For
	 * example, gender 0, height 170 and age 30 give 47.39 + 42.2 − 5.4 − 7.2 ≈ 76.99.
	 */
	private void stepLength() {
		if (mGender == 0) {
			mStepLenght = (mHeight * 0.457f * 0.61f) + (42.2f) - (mAge * 0.18f) - (7.2f);
		} else{
			mStepLenght = (mHeight * 0.455f * 0.61f) + (42.2f) - (mAge * 0.18f) - (14.4f);
		}		
	}
	
	/**
	 * Zero or negative steps return 0 at once, and a non-positive time is raised to 1 so the speed
	 * division never divides by zero. For example, 10000 steps at length 77 over 100 minutes gives
	 * 7700, then 7.7 after /1000, speed 4.62 and MET 3.3; weight 70 then gives 70 × 3.5 × 100 ×
	 * 3.3 × 0.005 ≈ 404.25.
	 */
	public float getCalorie(int steps, int total_times){
		if( steps <= 0){
			return 0;
		} else{
			if(total_times <= 0){
				total_times = 1;
			}
		}
		float fNewMET = getCusomeMET((float) (getDistance(steps) / 1000), total_times);
		return (mWeight * 3.5f * total_times * fNewMET * 0.005f);
	}

	
	public float getDistance( int steps){
		// Recomputing first keeps the length in step with the current gender, height and age.
		stepLength();
		return (mStepLenght * steps/100);
	}
	
	public float getCusomeMET(float distance, int minute){
		if( minute <= 0){
			return 0;
		}
		float fSpeed = (float) (60.0f * distance / minute);
		float fMET = 0.0f;
		
		// Each bound is inclusive and checked in ascending order. Speeds above 0.5 up to 1.0
		// return the speed itself, and anything above 7.0 returns 8.0.
		if( 0.5f >= fSpeed){
			fMET = 0.5f;
		}else if( 1.0f >= fSpeed){
			fMET = fSpeed;
		} else if ( 2.7f >= fSpeed ){
			fMET = 2.3f;
		} else if ( 4.0f >= fSpeed ){
			fMET = 2.9f;
		} else if(4.8f >= fSpeed ){
			fMET = 3.3f;
		} else if(5.5f >= fSpeed){
			fMET = 3.6f;
		} else if(7.0f >= fSpeed){
			fMET = 7.0f;
		} else if(8.0f >= fSpeed){
			fMET = 8.0f;
		} else {
			fMET = 8.0f;
		} 
				
		return fMET;
	}



	public final static float MET_SLEEP = 0.5f;
	public final static float MET_WATCHING_TV = 1.8f;
	public final static float MET_IDLE = 1.0f;
	public final static float MET_WALKING1 = 2.3f;
	public final static float MET_WALKING2 = 2.9f;
	public final static float MET_WALKING3 = 3.3f;
	public final static float MET_WALKING4 = 3.6f;
	public final static float MET_JOGGING = 7.0f;
	public final static float MET_RUNNING = 8.0f;
	
	/**
	 * Both ends are inclusive because Math.random stays below 1, so randomRange(3, 5) returns 3, 4
	 * or 5.
	 */
	public static int randomRange(int n1, int n2){
		return n1 +  (int) (Math.random() * ((n2 - n1) + 1));
	}	
	
    public String getStartEndOFWeek(String endDayDate, int enterWeek, int enterYear){

		String starDateStr;
		String endDateString;
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Calendar.YEAR, enterYear);
		calendar.set(Calendar.MONTH, 0);
		calendar.set(Calendar.DATE, 1);
		
		int i ;
		// When the year starts on Sunday or Monday, the requested week number is lowered by one
		// before lookup.
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY){
			i = enterWeek-1;
		}else{
			i = enterWeek;
		}
	    calendar.clear();
	    // Rebuilt as the Monday of week i in enterYear under the default locale's week rules; the
	    // end date is six days later.
	    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
	    calendar.set(Calendar.WEEK_OF_YEAR, i);
	    calendar.set(Calendar.YEAR, enterYear);
	    SimpleDateFormat  formatter = new SimpleDateFormat("MM/dd");
	    Date startDate = calendar.getTime();
	    starDateStr = formatter.format(startDate);

	    calendar.add(Calendar.DAY_OF_MONTH, 6);
	    
	    Date enddate = calendar.getTime();
	    endDateString =  formatter.format(enddate);
	    LogUtil.i("ssooki", "enddate"+enddate);
	    
	    
	    SimpleDateFormat  formatter1 = new SimpleDateFormat("yyyy-MM-dd");
	    Date currentTime = new Date();
	    formatter1.format(currentTime);
	    String endTime = formatter1.format(enddate);
	    
	    Date todayDay = null, weekendDay = null;
	    try {
	    	todayDay = formatter1.parse(endDayDate);        	
	    	weekendDay = formatter1.parse(endTime);
	    } catch (Exception e){
   
	    }
	    
	    LogUtil.i("ssooki", "todayDay"+todayDay);
	    LogUtil.i("ssooki", "weekendDay"+weekendDay);
	    
	    // If either date fails to parse, mDateCompareDay keeps its earlier value. Otherwise it
	    // holds the whole days from endDayDate to the week's end, or 0 when endDayDate is on or
	    // after that end.
	    if (todayDay != null && weekendDay != null){
		    int compare = weekendDay.compareTo(todayDay);
		    long longtoday;
	        if( compare > 0 ) {
	        	longtoday = (weekendDay.getTime() - todayDay.getTime()) / (24 * 60 * 60 * 1000);
	        	int result = (int)(longtoday);
	        	setDateCompareDay(result);
	        } else {
	        	setDateCompareDay(0);
	        }	    	
	    }

	    	    	    
	    LogUtil.i("ssooki", "starDateStr"+starDateStr);
	    LogUtil.i("ssooki", "endDateString"+endDateString);
	    
	    String startMonth = starDateStr.split("/")[0];	    
	    String startDay = starDateStr.split("/")[1];
	    String endMonth = endDateString.split("/")[0];
	    String endDay = endDateString.split("/")[1];
	    // One leading 0 is stripped from each part, so month 03 becomes 3 and day 07 becomes 7.
	    if (startMonth.charAt(0) == '0'){
	    	starDateStr = startMonth.substring(1);
	    } else{
	    	starDateStr = startMonth;
	    }
	    
	    starDateStr = starDateStr + "/";
	    
	    if (startDay.charAt(0) == '0'){
	    	starDateStr = starDateStr+startDay.charAt(1);
	    }else{
	    	starDateStr = starDateStr+startDay;
	    }
	    
	    LogUtil.i("ssooki", "Complete starDateStr"+starDateStr);
	    
	    if (endMonth.charAt(0) == '0'){
	    	endDateString = endMonth.substring(1);
	    } else{
	    	endDateString = endMonth;
	    }
	    endDateString = endDateString + "/";
	    
	    if (endDay.charAt(0) == '0'){
	    	endDateString = endDateString+endDay.charAt(1);
	    }else{	    	
	    	endDateString = endDateString+endDay;
	    }
	   
	    LogUtil.i("ssooki", "Complete endDateString"+endDateString);
	    
		return starDateStr + "~" + endDateString;
 }
    
    public void setDateCompareDay(int dayResult){
    	mDateCompareDay = dayResult;    
    }
    
    public int getDateCompareDay(){
    	return mDateCompareDay;
    }
 
	/**
	 * For the current month, returns the day read from characters 8 and 9 of endDayDate, so that
	 * string must be in yyyy-MM-dd form. For any other month it returns the month's length, so a
	 * February in a leap year gives 29; month is 1-based.
	 */
	public int getMonthDay(String endDayDate, int year, int month) {
		int monthDay;
		Calendar calendar = Calendar.getInstance();
    	if (year == calendar.get(Calendar.YEAR) && month  == (calendar.get(Calendar.MONTH)+1)){  
    		if (endDayDate.charAt(8) == '0'){
    			monthDay = Integer.parseInt(Character.toString(endDayDate.charAt(9)));
    		}else{
    			monthDay = Integer.parseInt(endDayDate.substring(8, 10));
    		}
    	}else{
	    	
	    	calendar.clear();
	    	LogUtil.i("ssooki", "year"+year);
	    	LogUtil.i("ssooki", "month"+month);
	    	calendar.set(Calendar.YEAR, year);
	    	calendar.set(Calendar.MONTH, month-1);
	    	monthDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    	}
    	LogUtil.i("ssooki", "monthDay"+monthDay);
    	return monthDay;
	}
}
