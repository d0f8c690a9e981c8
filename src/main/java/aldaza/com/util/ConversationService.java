/*
 * Foreground service that keeps a heartbeat going with a remote client. Each start posts a
 * low-importance notification and reads the client ID from the Intent. A worker thread then starts
 * a looping silent audio clip and a Timer that fires every 5 seconds. Each tick increments
 * GNSocket.link_status_count and posts message 1 to the Handler. The Handler refreshes the
 * notification and then either sends a heartbeat through GNSocket.SendMsgByStun and resets the
 * link flags, or stops the timer and posts a LInkNot event. The GNSocket static fields are shared
 * state between the timer, the Handler and any other code that sets them.
 */
package aldaza.com.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import aldaza.osp.android.R;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class ConversationService extends Service {

    private static final String TAG = ConversationService.class.getSimpleName();
    private MediaPlayer mMediaPlayer;
    private int xxx ;
    private String mClientID;
    private Timer timer;

    @Override
    public void onCreate() {
        super.onCreate();

        // The clip is created once per service instance, while onStartCommand can run many times;
        // looping keeps it playing until stopPlayMusic.
        mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.silent);
        mMediaPlayer.setLooping(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        //我们不需要绑定服务，所以返回null即可
        Log.e(TAG, "onBind");
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startForeground runs on every start command, before the worker thread is launched.
        startnot("远程服务已开启...");
        if (intent != null) {
            mClientID = intent.getStringExtra("mClientID");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                startPlayMusic();

                // The flag is set true before the first tick so that the first check passes; the
                // timer's first run has a delay of 0.
                GNSocket.link_status =true;
                // Cancelling the earlier timer keeps repeated start commands from leaving several
                // timers ticking.
                if (timer != null) {
                    timer.cancel();
                }
                 timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // A TimerTask instance can be scheduled only once, so each new Timer gets
                        // a fresh wrapper that delegates to the shared timerTask field.
                        timerTask.run();
                    }
                }, 0, 5000);
            }
        }).start();
        return super.onStartCommand(intent, flags, startId);
    }
    //定时器
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {

            // Runs on the Timer thread; the notification update and socket work are handed to the
            // Handler instead of being done here.
            GNSocket.link_status_count++;
            handler.sendEmptyMessage(1);
        }
    };
    //消息类 接收消息
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 1){
                updateNotification();

                // Trace: the start sets the flag true; tick 1 raises the count to 1, passes,
                // clears the flag and count, and sends a heartbeat. Tick 2 raises the count to 1
                // again but sees the flag false and ends the timer, unless something set
                // GNSocket.link_status back to true in between.
                if (!GNSocket.link_status || GNSocket.link_status_count > 3) {
                    // After cancel this Timer fires no more ticks; only a new start command
                    // creates another.
                    timer.cancel();
                    EventBus.getDefault().post(new LInkNot());
                }else {
                    GNSocket.link_status =  false;
                    GNSocket.link_status_count =  0;
                    GNSocket.SendMsgByStun(mClientID, 0, "header:heartbeat2", 17);
                }
            }
            return false;
        }
    });
    //创建通知
    public Notification startnot(String message) {
        //创建通知notification
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.example.administrator.bangya"),
                PendingIntent.FLAG_CANCEL_CURRENT);

        // startForeground with the fixed id 1001 replaces the notification already shown, which is
        // how updateNotification refreshes it.
        Notification notification;
        // From Android O a notification needs a channel; creating a channel whose id already
        // exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("远程服务", "主服务", NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            nm.createNotificationChannel(channel);
            notification = new NotificationCompat.Builder(this, "远程服务")
                    .setContentTitle("主服务")
                    .setContentText(message)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.icon_log)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_log))
                    .setContentIntent(contentIntent)
                    .build();
        } else {
            // Before O there are no channels, so low priority stands in for the channel's low
            // importance.
            notification = new Notification.Builder(this)
                    .setContentTitle("主服务")
                    .setContentText(message)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.icon_log)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_log))
                    .setPriority(Notification.PRIORITY_LOW)
                    .setContentIntent(contentIntent)
                    .build();
        }
        startForeground(1001, notification);
        return notification;
    }
    //更新通知
    private void updateNotification() {
        //更新notification
        startnot("远程服务已开启...");

    }
    //开启后台播放无声音乐
    private void startPlayMusic() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }
    //关闭后台播放无声音乐
    private void stopPlayMusic() {

        // Releasing and nulling the player makes later start or stop calls do nothing.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        // Queued tick messages are removed so that none is handled after the service is destroyed.
        handler.removeCallbacksAndMessages(null);  //销毁消息
        timer.cancel();
        stopPlayMusic();
        super.onDestroy();
    }
}
