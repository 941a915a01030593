/*
 * Registers as a system notification listener but only logs when the listener is created and when
 * notifications are posted or removed. getActiveNotifications returns the base class result
 * unchanged.
 */
package com.pelriza.hband.Service;

import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.pelriza.hband.Util.LogUtil;

public class NotificationListener extends NotificationListenerService {

    Intent mPersistentServiceIntent;

    @Override
    public void onCreate() {
        LogUtil.w("ssooki","Notification Listener created!");
        super.onCreate();
    }

    @Override
    public StatusBarNotification[] getActiveNotifications() {
        return super.getActiveNotifications();

    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        LogUtil.w("ssooki","onNotificationPosted");
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

        LogUtil.w("ssooki","onNotificationRemoved");
    }
}
