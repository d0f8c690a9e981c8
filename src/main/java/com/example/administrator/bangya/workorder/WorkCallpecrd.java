/*
 * Builds one call-recording row from the workcallpecorditem layout, appends it to the given
 * LinearLayout, and wires its play, pause, download and restore controls. On creation it looks for
 * a local copy of the recording: if one exists, a background thread reads its duration; if not, a
 * background thread asks the server for the recording's status. Worker threads never touch the
 * views directly but post numbered messages to `handler`, which switches the views on the main
 * thread. Playback uses the MediaPlayer passed in by the caller, and the static `playbackpro` and
 * `ReaplyFragment.playPause` carry progress and pause state across rows and rebuilds.
 */
package com.example.administrator.bangya.workorder;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.activity.VideoPlayActivity;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder_nav_fragment.ReaplyFragment;
import com.example.api.APIddress;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkCallpecrd {
    /**
     * 当前进度 录音播放进度
     */
    public static int playbackpro;
    /**
     * Formatted total length shown after the slash in `palytime`; stays "00:00" until the duration
     * of a local file has been read.
     */
    private String musicDuration = "00:00";
    private ObjectAnimator animator;
    /**
     * True when this row's recording is the one loaded in the shared MediaPlayer; the resume, seek
     * and restore-progress branches act only when this is true.
     */
    private boolean isthis;
    private boolean isplay;
    private ImageView play,pause, download;
    private SeekBar seekBar;
    private TextView palytime, textView1,textView2;
    /**
     * Built with no Looper argument, so it runs on the Looper of the thread that constructs this
     * object; construct rows on the main thread so these view changes happen there.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            // Message 1 carries the current position in milliseconds as an Integer in `obj`,
            // posted every 500 ms by the polling loops.
            if (message.what == 1) {
                int complate = (int) message.obj;
                palytime.setText(getMusicDuration(complate) + "/" +
                        musicDuration);
            } else if(message.what == 2) {
                if (musicDuration == null){
                    musicDuration = "00:00";
                }
                palytime.setText("00:00" + "/" +
                        musicDuration);
                seekBar.setMax(maxpro);
                // If this row was paused mid-play, the saved position is applied again here,
                // because `maxpro` may still have been 0 when `createView` first set it.
                if (ReaplyFragment.playPause && isthis) {
                    seekBar.setProgress(playbackpro);
                    palytime.setText(getMusicDuration(playbackpro) + "/" +
                            musicDuration);
                }
            }else if(message.what == 3){
                dongjie.setVisibility(View.VISIBLE);
                shibai.setVisibility(View.GONE);
                textView1.setText(file_name);
            }
            else if(message.what == 4){
                shibai.setVisibility(View.GONE);
                dongjie.setVisibility(View.GONE);
                luyin.setVisibility(View.VISIBLE);
                download.setVisibility(View.VISIBLE);
            }
            else if(message.what == 5){
                shibai.setVisibility(View.GONE);
                dongjie.setVisibility(View.VISIBLE);
                jiedong.setText("解冻中...");
                shuaxin.setVisibility(View.VISIBLE);
                jiedong.setTextColor(Color.parseColor("#717070"));
            }
            else if(message.what == 6){
                dongjie.setVisibility(View.GONE);
                luyin.setVisibility(View.GONE);
                shibai.setVisibility(View.VISIBLE);
            }
            else if(message.what == 7){
                luyin.setVisibility(View.VISIBLE);
                download.setVisibility(View.VISIBLE);
            }
            else if(message.what == 8){
                dongjie.setVisibility(View.VISIBLE);
                shibai.setVisibility(View.GONE);
                jiedong.setText("文件生成中");
                jiedong.setTextColor(Color.parseColor("#717070"));
                textView1.setText(file_name);
            }
            return false;
        }
    });
    /**
     * Duration in milliseconds of the local file, written by the duration thread and used as the
     * seek bar maximum.
     */
    int maxpro;
    private ImageView digimage;
    private ProgressBar digpro;
    private TextView dialogText;
    private ImageView tishi;
    private TextView jiedong;
    private Activity context;
    private AlertDialog dialog;
    private View luyin;
    private ImageView shuaxin;
    private View dongjie,shibai;
    private String fileurl;
    private String file_name;
    private Butreturn butreturn;
    /**
     * Closes the download dialog when message 1 arrives; the download task posts it with a delay
     * so the result text stays visible for a moment first.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // The missing braces make this null check guard the whole inner if.
            if(dialog!=null)
            if(message.what==1){
                dialog.dismiss();
            }
            return false;
        }
    });
    /**
     * This row's position, passed unchanged to `Butreturn.back` so the owner can tell which row
     * started playing.
     */
    private int postion;
    private MediaPlayer mediaPlayer;
    private String urlFileName;

    public Butreturn getButreturn() {
        return butreturn;
    }

    public void setButreturn(Butreturn butreturn) {
        this.butreturn = butreturn;
    }

    /**
     * Callback to the owner, fired with the row position just before this row loads its file into
     * the shared player.
     */
    public interface Butreturn{
        public void back(int po);
    }
    public WorkCallpecrd(Activity context, LinearLayout linearLayout, LayoutInflater layoutInflater,
                         String url,MediaPlayer mediaPlayer,int postion,boolean isthis){
        this.postion = postion;
        this.mediaPlayer = mediaPlayer;
        // Keeps only the last path segment as the local file name, e.g. "a/b/rec_01.mp3" gives
        // "rec_01.mp3". Since `split` drops trailing empty strings, "a/b/" gives "b".
        String[] split = url.split("\\/");
        urlFileName = split[split.length - 1];
        this.context = context;
        this.isthis = isthis;
        fileurl = url;
        // All view lookups and listeners are set up in `createView`, so every other method expects
        // the constructor to have finished.
        createView(context,linearLayout,layoutInflater,isthis);
    }

    public void createView(final Activity context,LinearLayout linearLayout, LayoutInflater layoutInflater, final boolean isthis){

        // Inflated without a parent and attached at the end of `createView` with
        // `linearLayout.addView`.
        final RelativeLayout inflate1 = (RelativeLayout) layoutInflater.inflate(R.layout.workcallpecorditem, null) ;
        play = (ImageView) inflate1.findViewById(R.id.play);
        seekBar = inflate1.findViewById(R.id.sb_progress);
        palytime = inflate1.findViewById(R.id.palytime);
        pause = inflate1.findViewById(R.id.pause);
        download = inflate1.findViewById(R.id.download_call);
        dongjie = inflate1.findViewById(R.id.dongjie);
        shibai = inflate1.findViewById(R.id.shibai);
        textView2 = inflate1.findViewById(R.id.textview3);
        textView1 = inflate1.findViewById(R.id.textview1);
        // Retry tap: switches at once to the in-progress look, then asks the server to restore the
        // file with `restore=1`; the reply is not read, so the view changes again only through a
        // later refresh.
        textView2.setOnClickListener(new View.OnClickListener() {//点击重新尝试
            @Override
            public void onClick(View view) {
                shibai.setVisibility(View.GONE);
                dongjie.setVisibility(View.VISIBLE);
                jiedong.setVisibility(View.VISIBLE);
                jiedong.setText("解冻中...");
                shuaxin.setVisibility(View.VISIBLE);
                jiedong.setTextColor(Color.parseColor("#717070"));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RequsetManagerApp.getInstance().getPass();
                        String geturl = APIddress.APIBASEURL + APIddress.GETCALLINTOMEO + "pass_phrase=" + APIddress.PASSPHRASEMA + "&url=" + fileurl+ "&user_name=" + LoginMessage.getInstance().username+ "&restore=1";
                        String s = RequsetManagerApp.getInstance().get(geturl);
                    }
                }).start();
            }
        });
        tishi = inflate1.findViewById(R.id.tishi);
        jiedong = inflate1.findViewById(R.id.jiedong);
        shuaxin = inflate1.findViewById(R.id.shuaxin);
        // Refresh tap: spins the icon and queries the status with `query=1`. Only
        // "ExceptionStatus" and "CorrectStatus" change the view here, and `file_name` is not
        // updated, so message 3 shows the name from the first query.
        shuaxin.setOnClickListener(new View.OnClickListener() {//刷新
            @Override
            public void onClick(View view) {
                setAnimator();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RequsetManagerApp.getInstance().getPass();
                        String geturl = APIddress.APIBASEURL + APIddress.GETCALLINTOMEO + "pass_phrase=" + APIddress.PASSPHRASEMA + "&url=" + fileurl+ "&user_name=" + LoginMessage.getInstance().username+ "&restore=1&query=1";
                        String s = RequsetManagerApp.getInstance().get(geturl);
                        try {
                            JSONObject jSONObject = new JSONObject(s);
                            // Goes through `String.valueOf` so that a code sent as a JSON number
                            // or as a string parses the same way.
                            int codes = Integer.parseInt(String.valueOf(jSONObject.get("code")));
                            if(codes==0){
                                JSONObject jSONObject2 = new JSONObject(jSONObject.getString("data"));
                                String status = jSONObject2.getString("status");
                                if (status.equals("ExceptionStatus")){
                                    handler.sendEmptyMessage(3);
                                }else if(status.equals("CorrectStatus")){
                                    handler.sendEmptyMessage(4);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
        jiedong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when the label is exactly "解冻". Messages 5 and 8 and the retry tap all
                // set other text, so tapping while a request is pending sends nothing.
                if(jiedong.getText().toString().equals("解冻")){
                    jiedong.setText("解冻中...");
                    shuaxin.setVisibility(View.VISIBLE);
                    jiedong.setTextColor(Color.parseColor("#717070"));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            RequsetManagerApp.getInstance().getPass();
                            String geturl = APIddress.APIBASEURL + APIddress.GETCALLINTOMEO + "pass_phrase=" + APIddress.PASSPHRASEMA + "&url=" + fileurl+ "&user_name=" + LoginMessage.getInstance().username+ "&restore=1";
                            String s = RequsetManagerApp.getInstance().get(geturl);
                        }
                    }).start();
                }
            }
        });
        tishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showLongToast(MyApplication.getContext(),"超过60天的录音需要解冻才能试听。解冻后24小时内可随时访问，超过24小时需再次手动解冻。");
            }
        });
        luyin = inflate1.findViewById(R.id.luyin);
        // Local cache folder under external storage, named after the logged-in user; `mkdir`
        // creates only this last level.
        String path = Environment.getExternalStorageDirectory().getPath() +"/"+ LoginMessage.getInstance().username+ "bangya";
        final File file = new File(path);
        if(!file.exists()){
            file.mkdir();
        }
        // Local path for this recording; whether it exists decides between reading the duration
        // and asking the server.
        final String workname = path + "/" + urlFileName;
        final File file1 = new File(workname);

        //判断文件是否已存在
        if(file1.exists()) {//已存在
            luyin.setVisibility(View.VISIBLE);
            download.setVisibility(View.GONE);
            pause.setVisibility(View.GONE);
            play.setVisibility(View.VISIBLE);
            // A temporary MediaPlayer is prepared off the main thread only to read the duration;
            // it is released straight away, so the shared player is left alone.
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(workname);
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    maxpro = mediaPlayer.getDuration();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    musicDuration = getMusicDuration(maxpro);
                    handler.sendEmptyMessage(2);
                }
            }.start();
        }else{
            // No local copy: ask the server for status with `restore=1&query=1` and turn each
            // known status into a handler message. An unknown status, or a code other than 0,
            // leaves the view unchanged.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RequsetManagerApp.getInstance().getPass();
                    String geturl = APIddress.APIBASEURL + APIddress.GETCALLINTOMEO + "pass_phrase=" + APIddress.PASSPHRASEMA + "&url=" + fileurl+ "&user_name=" + LoginMessage.getInstance().username + "&restore=1&query=1";
                    String s = RequsetManagerApp.getInstance().get(geturl);
                    System.out.println("获取状态："+geturl);
                    try {
                        JSONObject jSONObject = new JSONObject(s);
                        int i = Integer.parseInt(String.valueOf(jSONObject.get("code")));
                        if(i==0){
                            JSONObject jSONObject2 = new JSONObject(jSONObject.getString("data"));
                            String status = jSONObject2.getString("status");
                            if(status.equals("ExceptionStatus")){
                                // `file_name` is written on this worker thread and read by
                                // `handler` after message 3 or 4 is delivered.
                                file_name = jSONObject2.getString("file_name");
                                handler.sendEmptyMessage(3);
                            }
                            else if(status.equals("CorrectStatus")){
                                file_name = jSONObject2.getString("file_name");
                                handler.sendEmptyMessage(4);
                            }
                            else if(status.equals("RestoreAlreadyInProgress")){
                                handler.sendEmptyMessage(5);
                            }
                            else if(status.equals("RestoreFailed")){
                                handler.sendEmptyMessage(6);
                            }
                            else if(status.equals("NoSuchKey")){
                                handler.sendEmptyMessage(8);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unparseable replies still show the download button, so the user can try
                        // a direct download.
                        handler.sendEmptyMessage(7);
                    }
                }
            }).start();
        }

        // Handles a row rebuilt while its recording is still playing: it shows the pause button
        // and restarts progress polling for the running player.
        if(mediaPlayer.isPlaying()&&isthis){//设置相应的状态
            download.setVisibility(View.GONE);
            play.setVisibility(View.GONE);
            pause.setVisibility(View.VISIBLE);
            new Thread(){
                @Override
                public void run() {
                    try {
                        // Polls every 500 ms until playback stops. An IllegalStateException from a
                        // player that has been reset or released is swallowed, which ends the loop
                        // quietly.
                        while (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            int complate = mediaPlayer.getCurrentPosition();
                            playbackpro = complate;
                            seekBar.setProgress(complate);
                            Message message = handler.obtainMessage();
                            message.what = 1;
                            message.obj = complate;
                            handler.sendMessage(message);
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (IllegalStateException e) {

                    }

                }
            }.start();
        }
        // Handles a row rebuilt while its recording is paused: it puts back the saved position and
        // time text so resuming continues from there.
        if(ReaplyFragment.playPause&&isthis){
            seekBar.setMax(maxpro);
            seekBar.setProgress(playbackpro);
            download.setVisibility(View.GONE);
            play.setVisibility(View.VISIBLE);
            pause.setVisibility(View.GONE);
            palytime.setText(getMusicDuration(playbackpro) + "/" +
                    musicDuration);
        }
        //下载按钮
        download.setOnClickListener(
                new View.OnClickListener() {
                    //判断文件是否已存在
                    @Override
                    public void onClick(View view) {
                        // A local copy exists, so the tap opens it and does not download again.
                        if(file1.exists()){
                            //判断是图片还是视频还是其它
                            String endString = urlFileName.split("\\.")[urlFileName.split("\\.").length - 1];

                            if(endString.equalsIgnoreCase("png") || endString.equalsIgnoreCase("jpeg") || endString.equalsIgnoreCase("jpg")
                                    || endString.equalsIgnoreCase("bmp") || endString.equalsIgnoreCase("gif")){
                                Intent intent = new Intent();
                                intent.putExtra("path", workname);
                                intent.setClass(context, PhotoLookActivity2.class);
                                context.startActivity(intent);
                                context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            }else if(endString.equalsIgnoreCase("mp4")){
                                Intent intent = new Intent(context, VideoPlayActivity.class);
                                intent.putExtra("videoPath", workname);
                                intent.putExtra("videoTitle", "");
                                context.startActivity(intent);
                            }else{
                                download.setVisibility(View.GONE);
                                pause.setVisibility(View.GONE);
                                play.setVisibility(View.VISIBLE);
                                openFile(new File(workname));
                            }
                        }else{
                            // The dialog must be shown before the task starts, because the task's
                            // callbacks write into the `dialogText`, `digimage` and `digpro` that
                            // `tintDialog` sets.
                            tintDialog(MyApplication.getInstance().getString(R.string.xiazaizhong));//下载
                            new AsyncTask<String, String, Integer>(){
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();

                                }

                                @Override
                                protected Integer doInBackground(String... strings) {
                                    File file = new File(path);
                                    if(!file.exists()){
                                        file.mkdir();
                                    }
                                    // Stays 0 when the file already exists by the time the task
                                    // runs; 0 matches no case in `onPostExecute`.
                                    int result = 0;
                                    String savePath =path; //保存路径
                                    String fileName = urlFileName; //保存文件名
                                    File file1 = new File(path + "/" + urlFileName);
                                    if(!file1.exists()){
                                        int length = 0;
                                        long total = 0;
                                        InputStream is = null;
                                        OutputStream os = null;
                                        try {
                                            URL url = new URL(fileurl);
                                            //获取连接
                                            URLConnection conn = url.openConnection();
                                            //连接
                                            conn.connect();
                                            //得到流的大小
                                            length = conn.getContentLength();
                                            //输入流
                                            is = new BufferedInputStream(url.openStream(), 8192);
                                            file1.createNewFile();
                                            //输出流
                                            os = new FileOutputStream(file1);

                                            byte b[] = new byte[1024];
                                            int len;

                                            while ((len= is.read(b))!=-1){
                                                total += len;
                                                if (length > 0) {
                                                    // Percentage as text, e.g. 51200 of 204800 bytes
                                                    // gives "25"; skipped when the server reports no
                                                    // length.
                                                    publishProgress((int) (total*100/length) + "");
                                                }
                                                os.write(b, 0, len);
                                            }
                                            //刷新缓冲区
                                            os.flush();
                                            //关闭流
                                            os.close();
                                            is.close();
                                        } catch (Exception e) {
                                            // Any failure during the transfer returns -1; the
                                            // `finally` block still closes whichever streams were
                                            // opened.
                                            return -1;
                                        } finally {
                                            try { if (os != null) os.close(); } catch (Exception ignored) { }
                                            try { if (is != null) is.close(); } catch (Exception ignored) { }
                                        }
                                        //检查长度是否一致：1下载成功，-1下载失败
                                        result = length != 0 && total >= length ? 1 : -1;
                                    }
                                    return result;
                                }

                                @Override
                                protected void onProgressUpdate(String... values) {
                                    super.onProgressUpdate(values);
                                    dialogText.setText(MyApplication.getContext().getString(R.string.xiazaizhong) + (values[0].length() > 2 ? values[0].substring(0,2) : values[0]) +"%");

                                }

                                @Override
                                protected void onPostExecute(Integer integer) {
                                    super.onPostExecute(integer);

                                    switch (integer) {
                                        // On failure, the partial file is deleted so a later tap
                                        // does not find a broken file and try to play it.
                                        case -1: //下载失败
                                            digimage.setVisibility(View.VISIBLE);
                                            digpro.setVisibility(View.GONE);
                                            dialogText.setText(MyApplication.getContext().getString(R.string.xiazaishibai));
                                            // This `file1` is the outer local-path File, not the
                                            // one declared inside `doInBackground`; both name the
                                            // same path.
                                            if(file1.exists()){
                                                if(file1.isFile()){
                                                    file1.delete();
                                                }
                                            }
                                            m_handler.sendEmptyMessageDelayed(1, 1500);
                                            break;
                                        // On success the owner is notified first, then `openFile`
                                        // loads the new file into the shared player and starts it
                                        // from the beginning.
                                        case 1:  //下载成功
                                            digimage.setVisibility(View.VISIBLE);
                                            digpro.setVisibility(View.GONE);
                                            digimage.setImageResource(R.mipmap.chenggong);
                                            dialogText.setText(MyApplication.getContext().getString(R.string.xiazaichenggong));
                                            m_handler.sendEmptyMessageDelayed(1, 1000);
                                            if(butreturn!=null){
                                                butreturn.back(postion);
                                            }
                                            openFile(new File(workname));
                                            download.setVisibility(View.GONE);
                                            pause.setVisibility(View.VISIBLE);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }.execute();
                        }

                    }

                });
        //暂停播放
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                download.setVisibility(View.GONE);
                play.setVisibility(View.VISIBLE);
                pause.setVisibility(View.GONE);
                // Sets the shared flag so that the next play tap on this row resumes instead of
                // reloading the file.
                mediaPlayer.pause();
                ReaplyFragment.playPause = true;
            }
        });
        //开始播放
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                download.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);
                play.setVisibility(View.GONE);
                // Resumes only when the shared player is paused and holds this row's file; the
                // player keeps its position, so `start` continues from where it stopped.
                if(ReaplyFragment.playPause&&isthis){

                    new Thread(){
                        @Override
                        public void run() {
                            try {
                                mediaPlayer.start();
                                while (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                    int complate = mediaPlayer.getCurrentPosition();
                                    playbackpro = complate;
                                    seekBar.setProgress(complate);
                                    Message message = handler.obtainMessage();
                                    message.what = 1;
                                    message.obj = complate;
                                    handler.sendMessage(message);
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (IllegalStateException e) {

                            }

                        }
                    }.start();
                    ReaplyFragment.playPause = false;
                }else{
                    // Any other case loads this row's file fresh: it pauses whatever is playing,
                    // waits 800 ms on the main thread, notifies the owner, then `openFile`
                    // restarts from zero.
                    ReaplyFragment.playPause = false;
                    mediaPlayer.pause();
                    try {
                        Thread.sleep(800);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(butreturn!=null){
                        butreturn.back(postion);
                    }
                    openFile(new File(workname));
                }

            }
        });

        linearLayout.addView(inflate1);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Seeks only for user drags on the row that owns the player; the polling loops set
                // progress without the user flag, so their updates do not seek.
                if (b && mediaPlayer != null&&isthis) {
                    mediaPlayer.seekTo(i);
                    palytime.setText(getMusicDuration(i) + "/" +
                            musicDuration);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
    /**
     * 播放结束后页面的样子
     */
    public void setView(){
        // Leaves `isthis` and the shared flag as they are; only the controls, bar and time text go
        // back to their start.
        download.setVisibility(View.GONE);
        pause.setVisibility(View.GONE);
        play.setVisibility(View.VISIBLE);
        seekBar.setProgress(0);
        palytime.setText("00:00" + "/" + musicDuration);
    }

    /**
     * Does the same as a pause tap, for callers outside this row, e.g. the owner pausing the
     * current row.
     */
    public void setpus(){
        download.setVisibility(View.GONE);
        play.setVisibility(View.VISIBLE);
        pause.setVisibility(View.GONE);
        mediaPlayer.pause();
        ReaplyFragment.playPause = true;
    }

    //打开文件的方法
    private void openFile(File file) {
        try {
            // `reset` returns the shared player to idle, so the polling loop of whichever row was
            // playing sees `isPlaying` false and stops.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(String.valueOf(file));
            // Prepares synchronously on the calling thread. Any failure from `reset` to `prepare`,
            // such as a missing file, shows the playback-failed toast and nothing starts.
            mediaPlayer.prepare();
            new Thread() {
                @Override
                public void run() {
                    try {
                        mediaPlayer.start();
                        int i = mediaPlayer.getDuration();
                        // Sets the bar maximum from the prepared file's duration, since `maxpro`
                        // is filled only for files that were already cached when the row was
                        // built.
                        seekBar.setMax(i);
                        while (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            int complate = mediaPlayer.getCurrentPosition();
                            playbackpro = complate;
                            seekBar.setProgress(complate);
                            Message message = handler.obtainMessage();
                            message.what = 1;
                            message.obj = complate;
                            handler.sendMessage(message);
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (IllegalStateException e) {

                    }
                }


            }.start();
        } catch (Exception e) {
            Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bofangshibai));
            e.printStackTrace();
        }
    }
    //显示dialog
    private void tintDialog(String text){
        // Shows a modal progress dialog that back and outside taps cannot close, and stores its
        // text, image and spinner views in fields for the download task to update.
        View view = LayoutInflater.from(context).inflate(R.layout.login_dialog, null);//设置布局文件
        dialog = new AlertDialog.Builder(context).setView(view).show();//创建对话框
        Window window = dialog.getWindow();
        Display display = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Dialog width is 53% of the display width, e.g. 1080 px gives 572 px after the int cast.
        lp.width = (int) (display.getWidth()*0.53);
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);//设置对话框背景
        dialogText = (TextView) view.findViewById(R.id.text2);//设置dialog中的TextView
        digimage = (ImageView) view.findViewById(R.id.imageto);//dialog中的图片
        digpro = (ProgressBar) view.findViewById(R.id.reg_req_code_gif_view);
        dialogText.setText(text);
    }
    //获取音乐时长
    public static String getMusicDuration(int duration) {
        // Minutes:seconds of the milliseconds, e.g. 754000 gives "12:34" and 3725000 gives "62:05".
        int totalSeconds = duration / 1000;
        return String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    public void setAnimator() {
        // One full 500 ms turn of the refresh icon per call; with the default repeat count of zero
        // it turns once for each tap.
        animator = ObjectAnimator.ofFloat(shuaxin, "rotation", 0f, 360f);
        animator.setDuration(500);
        //以什么方式重复，ValueAnimator.RESTART：从头播放（默认），ValueAnimator.REVERSE：倒退播放
        animator.setRepeatMode(ValueAnimator.RESTART);
        //开始动画
        animator.start();
    }
}
