/*
 * Sets the app icon's unread count on two device makers' launchers. One path sends the number to a
 * launcher content provider. The other writes a running counter onto a notification through
 * reflection before it is posted. getInstance returns one shared instance, which holds the
 * context, that counter and a flag that turns off the provider path after its first failure.
 * ByNotificationManager calls badgeXiaomi before posting and calls clearXiaomiBadge when it
 * cancels all notifications.
 */
package com.example.administrator.bangya.im.manager;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 桌面图标消息数量提醒管理器
 */

public class BadgeManager {


    /**
     * Running count for the reflection path: each badgeXiaomi call uses the current value and then
     * adds one, so the first notification shows 1 and the second shows 2, until clearXiaomiBadge
     * sets it back to 1.
     */
    private int badge = 1;
    private  Context context;
    private static BadgeManager badgeManager;
    /**
     * Once the provider call throws, this stays false and later huawei calls do nothing for the
     * rest of the instance's life.
     */
    private boolean mIsSupportedBade = true;
    private BadgeManager(Context context) {
        this.context = context;
    }
    /**
     * Only the context from the first call is stored; contexts passed on later calls are ignored.
     */
    public static BadgeManager getInstance(Context context){
        if(badgeManager == null){
            badgeManager = new BadgeManager(context);
        }
        return badgeManager;
    }
    public void updateBadgeOnly(int num){
        // The manufacturer check ignores case; on other devices the call does nothing.
        if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
            huawei(num);
        }
    }
    /**
     * 小米桌面角标
     * @param notification
     */
    public void badgeXiaomi(Notification notification){
        // The counter advances before the manufacturer check, so it also grows on devices where no
        // count is written.
        int num = badge++;
        //兼容小米,如果用的是小米手机桌面则需要写入以下代码
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            try
            {
                // If the field or the setMessageCount method does not exist, the exception is
                // caught here and the notification is left without a count; the caller still posts
                // it.
                Field field = notification.getClass().getDeclaredField("extraNotification");
                Object extraNotification = field.get(notification);
                Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                method.invoke(extraNotification, num);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 华为桌面角标
     */
    private void huawei(int num) {
        if (mIsSupportedBade) {
            try {
                Bundle bunlde = new Bundle();
                bunlde.putString("package", "com.example.administrator.bangya");
                bunlde.putString("class", "com.example.administrator.bangya.bootpage.BootPage");
                bunlde.putInt("badgenumber", num);
                // The provider is given the package, the launcher activity class and the number,
                // under the method name change_badge.
                context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bunlde);
            } catch (Exception e) {
                e.printStackTrace();
                mIsSupportedBade = false;
            }
        }
    }

    public void clearXiaomiBadge(){
        badge = 1;
    }



}
