/*
 * Plays the video named by the "url" intent extra under a title taken from the "name" extra.
 * onCreate sets up the bar, back button and title, then init attaches a MediaController, picks a
 * caching proxy or a plain Uri as the source and starts playback. An info listener ties the
 * progress bar to buffering events. Playback is stopped in both onStop and onDestroy, and the
 * activity is added to and removed from ActivityColleror2 at the start and end of its life.
 */
package com.example.administrator.bangya.work.Activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.work.Interface.OnBackPressedFragment;

public class PlayVideo extends BaseActivity implements OnBackPressedFragment{
    VideoView demoVideoView;
    private View status_bar, goback;
    private TextView textView;
    private MediaController mc;
    private HttpProxyCacheServer proxy;
    private String url, proxyUrl,name;
    private ProgressBar progressBar;
    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(PlayVideo.this);
        setContentView(R.layout.activity_play_video);

        demoVideoView = (VideoView) findView(R.id.video_player);
        progressBar=(ProgressBar) findViewById(R.id.progressbar);

        status_bar = findViewById(R.id.status_bar);
        goback = findViewById(R.id.goback);
        textView = (TextView) findViewById(R.id.title2);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SetActivityHeight.setbarHeight3(MyApplication.getContext(), status_bar);
        ActivityColleror2.addActivitymain(this);
        // The "url" extra must be present: init calls url.contains, so a missing extra ends in a
        // NullPointerException before anything plays.
        url=getIntent().getStringExtra("url");
        name=getIntent().getStringExtra("name");
        textView.setText(name);
        init();


    }

    private void init() {
        mc=new MediaController(this);
        mc.setEnabled(true);
        demoVideoView.setMediaController(mc);
        // Addresses containing this host go through the app's shared HttpProxyCacheServer, which
        // hands back a local proxy address so the file is cached while it streams. Any other
        // address is given to the VideoView directly as a Uri.
        if(url.contains("alioss.bangwo8.com")){
            proxy = MyApplication.getProxy(getApplicationContext());
            proxyUrl = proxy.getProxyUrl(url);
            demoVideoView.setVideoPath(proxyUrl);
        }else {
            Uri uri=Uri.parse(url);
            demoVideoView.setVideoURI(uri);
        }

        demoVideoView.requestFocus();
        // start is called straight after the source is set; VideoView holds the request and begins
        // once the player has finished preparing.
        demoVideoView.start();
        demoVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                // Only buffering start shows the spinner; every other info code, buffering end
                // included, hides it. Returning true marks the event as handled.
                if(i==MediaPlayer.MEDIA_INFO_BUFFERING_START){
                    progressBar.setVisibility(View.VISIBLE);
                }else{
                    progressBar.setVisibility(View.GONE);
                }
                return true;
            }
        });
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        demoVideoView.stopPlayback();
        ActivityColleror2.removeActivitymain(this);
    }



    @Override
    public void onStop() {
        super.onStop();
        // Playback is stopped as soon as the screen is no longer visible, not only when it is
        // destroyed.
        demoVideoView.stopPlayback();
    }
}
