/*
 * Builds and posts chat notifications from an intent, a title, some text, an id and a channel id
 * supplied by the caller. Sound and vibration come from SpHelper's per-user, per-type settings. On
 * Android O and later the channel is set, and for two named channels this class plays the sound
 * and vibration itself. On older versions they go on the builder. Posting a notification first
 * cancels the one with the same id. Id 8 also gets BadgeManager's counter. clearAll cancels
 * everything and resets that counter. getInstance hands out one shared instance.
 */
package com.example.administrator.bangya.im.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationManagerCompat;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.SpHelper;

/**
 * 通知栏管理器
 */

public class ByNotificationManager {

    private final NotificationManager notificationManager;
    private Context context;
    private static ByNotificationManager byNotificationManager;
    private Vibrator vibrator;

    private ByNotificationManager(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    public static ByNotificationManager getInstance(Context context){
        if(byNotificationManager == null){
            byNotificationManager = new ByNotificationManager(context);
        }
        return byNotificationManager;
    }
    /**
     * Each post takes the next value, so every PendingIntent has its own request code and does not
     * replace the intent of a notification that is still showing.
     */
    private int requestCode = 0;


    public void clearAll(){
        notificationManager.cancelAll();
        // Resetting the badge counter here keeps the next count starting from 1 after everything
        // is cleared.
        BadgeManager.getInstance(context).clearXiaomiBadge();
    }

    public void updateNotification2(Intent intent,String tips,String tipsDetail,int notificationId,String channelId,String notificationType,String loginUser){
        // FLAG_CANCEL_CURRENT replaces any existing PendingIntent with the same request code, so
        // the intent extras are always fresh.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode++, intent,PendingIntent.FLAG_CANCEL_CURRENT);
        //移除原来的再更新
        notificationManager.cancel(notificationId);
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(tips)
                .setContentText(tipsDetail)
                .setSmallIcon(R.drawable.icon_log)
                .setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_HIGH).setContentIntent(pendingIntent).setAutoCancel(true);

        boolean sound = SpHelper.getInstance(context).getNotificationSound(loginUser,notificationType);
        boolean vibration = SpHelper.getInstance(context).getNotificationVibration(loginUser,notificationType);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){

            builder.setChannelId(channelId);
            // Only these two channel names get manual sound and vibration; on O and later other
            // channels get only what their channel provides.
            if(channelId.equals("普通通知消息") || channelId.equals("普通通知")){
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1){
                    // Manual sound and vibration play only when the app's notifications are
                    // enabled.
                    if(NotificationManagerCompat.from(context).areNotificationsEnabled()){
                        if(sound){
                            playSound();
                        }
                        if(vibration){
                            playVibration();
                        }
                    }
                }
            }
        }else {
            // Before O, these two channel ids use bundled raw sounds whatever the user's sound
            // setting is, and the vibration setting is not applied to them.
            if(channelId.equals("help_tooth_new_notice_come")){
                builder.setSound(Uri.parse("android.resource://"+context.getPackageName()+"/"+R.raw.helptooth_notice));
            }else if(channelId.equals("help_tooth_new_call_come")){
                builder.setSound(Uri.parse("android.resource://"+context.getPackageName()+"/"+R.raw.helptooth_call));
            }else {
                if(sound){
                    builder.setDefaults(Notification.DEFAULT_SOUND);
                }else {
                    builder.setSound(null);
                }
                if(vibration){
                    // The pattern waits 100 ms, vibrates for 200 ms, then waits 300 ms.
                    builder.setVibrate(new long[]{100,200,300});
                }else {
                    builder.setVibrate(null);
                }
            }
        }
        Notification notification = builder.build();
        // Only notifications with id 8 carry the launcher message count.
        if(notificationId == 8){
            BadgeManager.getInstance(context).badgeXiaomi(notification);
        }
        notificationManager.notify("",notificationId, notification);
    }

    private void playSound(){
        Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(context, notificationUri);
        r.play();
    }
    private void playVibration(){
        // The system vibrator is looked up once and kept for later calls.
        if(vibrator == null){
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        if(vibrator!=null){
            // A repeat index of -1 plays the pattern once.
            vibrator.vibrate(new long[]{100,200,300}, -1);
        }
    }
}
