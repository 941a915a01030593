/*
 * Keeps one process-wide wake lock that turns the screen on when acquired and keeps it on briefly
 * after release. lockOn acquires it with no timeout, so it stays held until lockOff releases it
 * and clears the field. The next lockOn then builds a new lock.
 */
package com.pelriza.hband.Service;

import android.content.Context;
import android.os.PowerManager;

import com.pelriza.hband.Util.LogUtil;

public class StaticWakeLock
{
    private static final String TAG_CLASS = StaticWakeLock.class.getSimpleName() + "> ";
    private static PowerManager.WakeLock wl = null;

    public static void lockOn( Context context )
    {
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // The lock is created only while the field is null; later calls acquire the same lock
        // again.
        if( wl == null )
        {
            //FULL_WAKE_LOCK 화면,키보드 불 켬
            wl = pm.newWakeLock( PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MATH_ALARM");
            // Not reference counted, so a single lockOff releases however many lockOn calls came before.
            wl.setReferenceCounted(false);
        }
        wl.acquire();
        LogUtil.i( "SKB", TAG_CLASS + " lockOn" );
    }

    public static void lockOff()
    {
        try
        {
            if( wl != null )
            {
                wl.release();
                wl = null;
            }
            LogUtil.i( "SKB", TAG_CLASS + " lockOff" );
        }
        catch( Exception e )
        {
            LogUtil.i( "SKB", TAG_CLASS + " lockOff (exp) : " + e.toString() );
        }
    }
}
