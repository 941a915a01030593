/*
 * A static flag records whether views are paused; it starts true until view_resumed clears it.
 */
package com.pelriza.hband.Util;

public class ApplicationStateChecker {
	
	private static boolean _from_background = true;
	
	public static void view_paused(){
		_from_background = true;
	}
	
	public static void view_resumed(){
		_from_background = false;
	}
	
	public static boolean getBackGroundMode(){
		return _from_background;
	}
	
}
