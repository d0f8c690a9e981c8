/*
 * Maps a voice clip's length, clamped to 0–60 seconds, linearly between one sixth and two thirds
 * of the screen width: on a 1080 px screen a 30 s clip gets 180 + 540 × 30 / 60 = 450 px.
 */
package com.example.administrator.bangya.im.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 语音消息气泡的宽度：随时长变长，最短为屏宽的 1/6，60 秒时为 2/3
 */
public class CommonsUtils {
    public static int getVoiceLineWight(Activity activity, int seconds) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int min = dm.widthPixels / 6;
        int max = dm.widthPixels * 2 / 3;
        int s = Math.max(0, Math.min(seconds, 60));
        return min + (max - min) * s / 60;
    }
}
