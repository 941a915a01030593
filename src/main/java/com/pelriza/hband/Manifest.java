/*
 * Holds the wake-lock permission name as a string constant.
 */
package com.pelriza.hband;

public final class Manifest
{
    public static final class permission
    {
        public static final String WAKE_LOCK="android.permission.WAKE_LOCK";
    }
}
