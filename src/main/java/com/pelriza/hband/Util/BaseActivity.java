/*
 * Subclasses share the static actList, letting callers finish every activity held in it.
 */
package com.pelriza.hband.Util;

import android.app.Activity;

import java.util.ArrayList;

/* Activity 전체 종료를 위한 */
public class BaseActivity extends Activity {
	public static ArrayList<Activity> actList = new ArrayList<Activity>();
}
