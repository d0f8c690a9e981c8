/*
 * Plays one video in a DemoQSVideoView, with the path and title taken from the intent extras.
 * Playback state survives the lifecycle through three fields. onPause records in flag whether the
 * video was playing. onStop schedules runnable to release the player after ten seconds. onResume
 * cancels that release, resumes playback if flag is set, and seeks to any position the runnable
 * saved. onDestroy cancels the pending release and releases the player directly.
 */
package com.example.administrator.bangya.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.view.ViewCompat;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.manager.UiManager;
import com.example.administrator.bangya.im.videoplayer.DemoQSVideoView;
import com.example.administrator.bangya.im.videoplayer.PlayListener;

public class VideoPlayActivity extends ImBaseActivity {
    DemoQSVideoView demoVideoView;
    /**
     * True when the player was playing at the last onPause; onResume reads it to decide whether to
     * call play().
     */
    boolean flag;
    /**
     * The position saved by runnable just before it releases the player; 0 means there is nothing
     * to restore.
     */
    int position;
    Handler handler = new Handler();
    /**
     * Runs ten seconds after onStop unless onResume or onDestroy removes it first. It saves the
     * current position unless the player state is 5, then releases the player.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(demoVideoView.getCurrentState()!= 5)
                position = demoVideoView.getPosition();
            demoVideoView.release();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        UiManager.initStateBar(this);
        Intent intent = getIntent();
        String videoPath = intent.getStringExtra("videoPath");
        intent.getStringExtra("imagePath");
        String videoTitle = intent.getStringExtra("videoTitle");
        demoVideoView = findViewById(R.id.video_player);
        ViewCompat.setTransitionName(demoVideoView, "video");
        demoVideoView.enterFullMode = 3;
        demoVideoView.setPlayListener(new PlayListener() {
            @Override
            public void onStatus(int status) {
                //state 回调
                if (status == 5) {//退出window 模式
                    demoVideoView.quitWindowFullscreen();
                }
            }

            @Override
            public void onMode(int mode) {
                //mode 回调
            }

            @Override
            public void onEvent(int what, Integer... extra) {
                //event 回调

            }
        });
        // Without a videoPath extra, nothing is set up or played.
        if (videoPath!=null){
            playVideo(videoPath,videoTitle);
        }
    }

    private void playVideo(String videoPath,String videoTitle) {
        // Any earlier playback is released before setUp gives the view its new source; sound is
        // then unmuted and playback starts at once.
        demoVideoView.release();

        demoVideoView.setiMediaControl(0);
        demoVideoView.setUp(videoPath, videoTitle);
        demoVideoView.setMute(false);
        demoVideoView.play();
    }


    @Override
    public void onBackPressed() {
        // The view handles the back key first; when it returns true it has dealt with the key
        // itself, and the activity stays open.
        if(demoVideoView.onBackPressed()){
            return;
        }
        super.onBackPressed();
        // 退出Activity的过渡动画
        overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (flag) {
            demoVideoView.play();
        }
        handler.removeCallbacks(runnable);
        // For example, if the user leaves for more than ten seconds while at position 42000,
        // runnable stores 42000 and releases the player. On return, seekTo(42000) restores it and
        // position is reset to 0 so later resumes do not seek again.
        if(position > 0){
            demoVideoView.seekTo(position);
            position = 0;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        flag = demoVideoView.isPlaying();
        demoVideoView.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // postDelayed takes milliseconds, so 10 * 1000 is a ten-second delay.
        handler.postDelayed(runnable,10 * 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending release so runnable cannot run against the view after the activity
        // is destroyed.
        handler.removeCallbacks(runnable);
        demoVideoView.release();
    }
}
