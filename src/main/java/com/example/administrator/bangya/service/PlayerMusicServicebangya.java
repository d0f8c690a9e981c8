package com.example.administrator.bangya.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import com.example.administrator.bangya.R;

/**
 * 前台服务，循环播放无声音乐以保活
 **/
public class PlayerMusicServicebangya extends Service {
    private static final String TAG = "PlayerMusicServicebangya";

    private MediaPlayer mMediaPlayer;

    /**
     * override the onCreate method
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Entering the foreground at creation, with notification id 1, is what lets the
        // silent-music keep-alive run at foreground priority.
        Notification notification = new Notification();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 the notification needs a channel, and a small icon, as the app has
            // no icon the system could show instead.
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(TAG, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            notification = new Notification.Builder(this, TAG).setSmallIcon(R.drawable.icon_log).build();
        }
        startForeground(1, notification);
        mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.silent);
        // Looping keeps playback going indefinitely once it starts; onStartCommand does the
        // starting.
        mMediaPlayer.setLooping(true);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    /**
     * Override the onStartCommand method
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                startPlayMusic(); // Call the method to play music
            }
        }).start();
        // START_STICKY asks the system to recreate the service after it is killed, so it can start
        // playing again.
        return START_STICKY;
    }

    /**
     * The method is called to play music
     */
    private void startPlayMusic() {
        if (mMediaPlayer != null) {// Determines if an object is empty
            mMediaPlayer.start();// Play music
        }
    }

    /**
     * Stop playing music method
     */
    private void stopPlayMusic() {
        if (mMediaPlayer != null) { // Stops playing the music if the media player exists
            mMediaPlayer.stop();// Stop playing music
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Override the onDestroy method
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is stopped and released.
        stopPlayMusic(); // Call the method to stop playing music
    }
}
