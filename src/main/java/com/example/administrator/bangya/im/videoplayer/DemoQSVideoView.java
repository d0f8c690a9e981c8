/*
 * Wraps a platform VideoView in a FrameLayout and tracks its own playback state, reporting every
 * change to a PlayListener. setUp stores the URL and returns to STATE_NORMAL. play loads the URL
 * only from the normal or error state, so later calls start the video already loaded. The
 * MediaPlayer passed to onPrepared is kept only to apply the mute setting. release drops that
 * player and returns to the normal state.
 */
package com.example.administrator.bangya.im.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 基于系统 VideoView 的视频播放控件，带系统的播放控制条
 */
public class DemoQSVideoView extends FrameLayout {
    /**
     * State codes passed to PlayListener.onStatus.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSE = 4;
    public static final int STATE_AUTO_COMPLETE = 5;
    public static final int STATE_ERROR = 6;
    /**
     * Display mode codes passed to PlayListener.onMode.
     */
    public static final int MODE_WINDOW_NORMAL = 100;
    public static final int MODE_WINDOW_FULLSCREEN = 101;

    /** 进入全屏时的方向方式，由调用方设定 */
    public int enterFullMode;
    private final VideoView videoView;
    private PlayListener playListener;
    /**
     * Set in onPrepared and cleared by release or when setVolume throws. While it is null, mute is
     * only remembered until the next prepare.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Changed only through setState, which ignores a repeat of the current value.
     */
    private int currentState = STATE_NORMAL;
    private int currentMode = MODE_WINDOW_NORMAL;
    private boolean mute;
    private String url;

    public DemoQSVideoView(Context context) {
        this(context, null);
    }

    public DemoQSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                // Applies a mute chosen before the player existed.
                applyMute();
                // Moves to playing only while play is still waiting for preparation; in any other
                // state the state is left as it is.
                if (currentState == STATE_PREPARING) setState(STATE_PLAYING);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Reaching the end moves to STATE_AUTO_COMPLETE, from which play starts the loaded
                // video again.
                setState(STATE_AUTO_COMPLETE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and does not call onCompletion.
                setState(STATE_ERROR);
                if (playListener != null) playListener.onEvent(what, extra);
                return true;
            }
        });
    }

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    /** 0 使用系统播放控制条，其它值不显示控制条 */
    public void setiMediaControl(int type) {
        // Type 0 creates a new controller anchored to this view on every call.
        if (type == 0) {
            MediaController controller = new MediaController(getContext());
            controller.setAnchorView(this);
            videoView.setMediaController(controller);
        } else {
            videoView.setMediaController(null);
        }
    }

    public void setUp(String url, String title) {
        this.url = url;
        setContentDescription(title);
        // A repeated setUp while already in the normal state sends no status, because setState
        // ignores the same state.
        setState(STATE_NORMAL);
    }

    public void play() {
        if (url == null) return;
        // setUp, then play, sets the path and moves to PREPARING, and onPrepared then moves to
        // PLAYING. An error also leads back through here, so the path is loaded again.
        if (currentState == STATE_NORMAL || currentState == STATE_ERROR) {
            videoView.setVideoPath(url);
            setState(STATE_PREPARING);
        } else {
            // From pause or auto-complete, the loaded video is started again without setting the
            // path.
            setState(STATE_PLAYING);
        }
        // start is also called while preparation is still running; VideoView begins playback once
        // it is prepared.
        videoView.start();
    }

    public void pause() {
        // Does nothing and reports nothing when the video is not playing, for example while it is
        // still preparing.
        if (videoView.isPlaying()) {
            videoView.pause();
            setState(STATE_PAUSE);
        }
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void seekTo(int position) {
        videoView.seekTo(position);
    }

    public int getPosition() {
        return videoView.getCurrentPosition();
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        applyMute();
    }

    private void applyMute() {
        if (mediaPlayer != null) {
            try {
                // Volume 0 silences both channels; 1 is full volume.
                mediaPlayer.setVolume(mute ? 0 : 1, mute ? 0 : 1);
            } catch (IllegalStateException e) {
                // A player whose state rejects setVolume is dropped, so later mute changes no
                // longer touch it.
                mediaPlayer = null;
            }
        }
    }

    /** 释放播放器，回到初始状态（之后 play 重新加载） */
    public void release() {
        // stopPlayback frees the underlying player, so the kept reference is no longer valid and
        // is cleared.
        videoView.stopPlayback();
        mediaPlayer = null;
        setState(STATE_NORMAL);
    }

    public void quitWindowFullscreen() {
        // Reports the mode only when it actually changes.
        if (currentMode != MODE_WINDOW_NORMAL) {
            currentMode = MODE_WINDOW_NORMAL;
            if (playListener != null) playListener.onMode(currentMode);
        }
    }

    /** 全屏时先退出全屏并返回 true */
    public boolean onBackPressed() {
        if (currentMode == MODE_WINDOW_FULLSCREEN) {
            quitWindowFullscreen();
            return true;
        }
        return false;
    }

    private void setState(int state) {
        // Repeats are filtered out, so the listener hears each state change once.
        if (currentState == state) return;
        currentState = state;
        if (playListener != null) playListener.onStatus(state);
    }
}
