/*
 * Plays voice clips through one shared MediaPlayer held in static state, so starting a clip stops
 * the one before it. playSound creates the player on first use or resets it, then prepares
 * synchronously and starts. pause and resume depend on the isPause flag. release frees the player,
 * so the next playSound builds a new one.
 */
package com.example.administrator.bangya.im.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 播放语音消息（同一时间只播放一条）
 */
public class MediaManager {
    private static MediaPlayer mediaPlayer;
    /**
     * True only between a pause and the next resume or playSound, so resume does nothing unless a
     * clip was paused.
     */
    private static boolean isPause;

    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Reset puts the player back to idle so the next playSound can set a new
                    // source. Returning false lets the completion listener run as well.
                    mediaPlayer.reset();
                    return false;
                }
            });
        } else {
            // A used player must be reset before setDataSource can be called on it again.
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(onCompletionListener);
            mediaPlayer.setDataSource(filePath);
            // prepare blocks the calling thread until the file is ready to play.
            mediaPlayer.prepare();
            mediaPlayer.start();
            isPause = false;
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public static void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            isPause = true;
        }
    }

    public static void resume() {
        if (mediaPlayer != null && isPause) {
            mediaPlayer.start();
            isPause = false;
        }
    }

    public static void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
