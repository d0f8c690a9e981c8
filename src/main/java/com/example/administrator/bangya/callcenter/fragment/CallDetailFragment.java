/*
 * Shows the detail rows of one call, whose callId comes from the fragment arguments, and plays
 * that call's recording from the row at RECORD_POSITION. The rows are fetched on a worker thread
 * and added on the main thread. CallRecordActivityEvent types then drive the UI: 0 means loaded, 1
 * load failed, 2 download failed, 3 a playback progress tick, and 4 download finished.
 * currentStatus is a small state machine for the play icon. In PLAY a tap prepares or resumes
 * playback, in PAUSE a tap pauses, and in DOWNLOAD a tap fetches the file and plays it on success.
 * One lazily created MediaPlayer is shared with a polling thread that reports the position while
 * playing.
 */
package com.example.administrator.bangya.callcenter.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.callcenter.adapter.CallRecordAdapter;
import com.example.administrator.bangya.callcenter.bean.CallRecordActivityEvent;
import com.example.administrator.bangya.callcenter.bean.CallRecordInfo;
import com.example.administrator.bangya.callcenter.callback.OnItemViewClickListener;
import com.example.administrator.bangya.callcenter.callback.OnSeekChangeListener;
import com.example.administrator.bangya.callcenter.http.OkHttpHelper;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.manager.UiManager;
import com.example.administrator.bangya.im.view.RecyclerDivider2;
import com.example.administrator.bangya.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通话记录详情的录音界面Fragment，包括播放，下载，拖动等功能
 */
public class CallDetailFragment extends Fragment implements OnItemViewClickListener, MediaPlayer.OnCompletionListener, OnSeekChangeListener {

    /**
     * These codes are also stored on the recording row through setPlayStatus, so the adapter and
     * this class read the same values.
     */
    private static final int IMAGE_PLAY = 1; //播放icon的显示 - 初始可播放的状态值
    private static final int IMAGE_PAUSE = 2; //暂停icon的显示
    private static final int IMAGE_DOWNLOAD = 3; //下载icon的显示

    private ProgressBar progressBar;
    private CallRecordAdapter callRecordAdapter;
    private ArrayList<CallRecordInfo> callRecordList;

    /**
     * Kept in step with the recording row: each change made on the main thread is followed by
     * setPlayStatus on that row.
     */
    private int currentStatus = IMAGE_PLAY; //判断播放状态

    /**
     * Created by getMediaPlayer and read by the polling thread. onDestroy releases it and sets it
     * to null, which also ends the polling loop.
     */
    private MediaPlayer mediaPlayer;

    //录音所在item的位置
    private int RECORD_POSITION = 11;

    //记录总时长
    private int duration;

    //当前播放的时长
    private int millsTime;

    //声音的文件地址
    private String audioPath;

    /**
     * Kept so the loaded rows can be posted to the main thread, and also handed to the adapter.
     */
    private View view;

    /**
     * Built on the first showDialog call and reused afterwards.
     */
    private AlertDialog alertDialog ;

    //录音下载中，下载结束（事件2或4）前不再开第二个下载
    private boolean downloading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //注册eventbus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //回收mediaplayer对象
        if(mediaPlayer != null) {
            // Frees the player's native resources. Setting the field to null next makes any later
            // getMediaPlayer call build a fresh player.
            mediaPlayer.release();
        }
        mediaPlayer = null;

        //注销eventbus
        EventBus.getDefault().unregister(this);

        // Drops the static toast reference that Utils holds.
        if(Utils.toast != null) {
            Utils.toast = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_callrecord_layout, null);

        // Copies the saved login values into the LoginMessage singleton before the view is built;
        // a missing key becomes an empty string.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        LoginMessage.getInstance().companyid = sharedPreferences.getString("agentId", "");
        LoginMessage.getInstance().uid = sharedPreferences.getString("serviceId", "");
        LoginMessage.getInstance().username = sharedPreferences.getString("userName", "");
        LoginMessage.getInstance().pattern = sharedPreferences.getString("pattern", "");
        LoginMessage.getInstance().secretStatus = sharedPreferences.getString("secretStatus", "");
        System.out.println(LoginMessage.getInstance().secretStatus);
        initView(view);

        return view;
    }

    /**
     * 初始化view的操作，使用findViewById
     * @param rootView fragment的根View
     */
    private void initView(View rootView) {
        //获取loading的进度
        progressBar = rootView.findViewById(R.id.call_record_load_progress);

        RecyclerView recycler = rootView.findViewById(R.id.call_record_recycler);

        //设置RecyclerView显示的支撑类
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        //解决item更新不闪烁
        recycler.setItemAnimator(null);

        recycler.addItemDecoration(new RecyclerDivider2(getActivity(), 1,0,0));

        callRecordList = new ArrayList<>();
        // The adapter shares callRecordList by reference and reports play taps and seek-bar
        // changes back through the two listeners set next.
        callRecordAdapter = new CallRecordAdapter(getActivity(), callRecordList,getLayoutInflater(),view);
        callRecordAdapter.setOnItemViewClickListener(this);
        callRecordAdapter.setOnSeekChangeLIstener(this);

        recycler.setAdapter(callRecordAdapter);

        // The caller must supply arguments that hold a "callId" string.
        Bundle bundle = getArguments();
        String callId = bundle.getString("callId");
        showProgress(); //数据拉取之前展示进度
        //将callId传到服务器查询通话记录
        getDataFromServer(callId);
    }

    /**
     * 展示下载的loading进度条
     */
    private void showDialog() {

        // The three views looked up here are not kept, so the dialog shows its layout exactly as
        // inflated.
        if(alertDialog == null){
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.audio_download_dialog,null);
            ProgressBar load = dialogView.findViewById(R.id.audio_download_loading);
            TextView loadValue = dialogView.findViewById(R.id.audio_download_text);
            ImageView imageView = dialogView.findViewById(R.id.audio_download_icon);

            //设置自定义布局居中的dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.AudioDialog);
            builder.setView(dialogView);
            // Back can dismiss the dialog. The download thread keeps running, and its result event
            // still arrives; a tap meanwhile only shows the dialog again.
            builder.setCancelable(true);
            alertDialog = builder.create();
        }
        // Shown on every call, including a repeat tap while a download is already running.
        alertDialog.show();

    }

    private void hideDialog() {
        // Can be called before any dialog exists, as the load-failure path does.
        if(alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * 从服务器端拉取数据
     * @param callId 通过传递过来的callId
     */
    private void getDataFromServer(final String callId) {
        new Thread() {
            @Override
            public void run() {

                ArrayList<CallRecordInfo> data = OkHttpHelper.getInstance().getCallRecord(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, callId);

                // A null result means the request failed, and event 1 hides the spinner and shows
                // a toast.
                if(data == null) {
                    CallRecordActivityEvent event = new CallRecordActivityEvent();
                    event.setEventType(1);
                    EventBus.getDefault().post(event);
                    return;
                }

                // The response must have more than RECORD_POSITION rows. A value starting with
                // "http" counts as a recording, and anything else hides the play control.
                CallRecordInfo info = data.get(RECORD_POSITION);
                String uri = info.getValue();

                if(uri.startsWith("http")) {
                    //首先判断文件存不存在 - 如果存在则直接加载本地路径/如果不存在则加载网络路径
                    String path = getFilePathByUrl(uri);
                    // A file that exists at the local path counts as downloaded, whatever its
                    // size.
                    if(isDownload(path)) {
                        //代表已经下载 可以加载本地路径 并且告诉viewplay后面的playicon值等于可播放状态
                        currentStatus = IMAGE_PLAY;
                        info.setPlayStatus(IMAGE_PLAY);
                        // audioPath is set only when the file is already local. Otherwise it stays
                        // unset until event 4 delivers the downloaded path.
                        audioPath = path;
                    } else {
                        //代表没有下载 需要加载网络路径 并且告诉viewplay下载按钮的播放状态
                        currentStatus = IMAGE_DOWNLOAD;
                        info.setPlayStatus(IMAGE_DOWNLOAD);
                    }
                } else {
                    //没有录音地址的情况下隐藏播放按钮
                    info.setHideRecord(true);
                }

                // The rows are filled on the main thread, which the list is drawn on, and the
                // adapter is told right after through event 0.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        callRecordList.addAll(data);

                        CallRecordActivityEvent event = new CallRecordActivityEvent();
                        event.setEventType(0);
                        EventBus.getDefault().post(event);
                    }
                });
            }
        }.start();
    }

    @Override
    public void onStop() {
        super.onStop();

        // getMediaPlayer creates a player here if none exists yet. The status goes back to PLAY
        // but millsTime is kept, so after a tick has arrived the next tap resumes from the paused
        // position without preparing again.
        if(getMediaPlayer().isPlaying()) {
            //fragment停止时暂停播放
            currentStatus = IMAGE_PLAY;
            callRecordList.get(RECORD_POSITION).setPlayStatus(currentStatus);
            callRecordAdapter.notifyItemChanged(RECORD_POSITION);
            playPause();
        }
    }

    /**
     * 接受通过eventbus传递过来的信息
     * @param msg event实体类
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(CallRecordActivityEvent msg) {

        // Every case runs on the main thread because of ThreadMode.MAIN, even though most of these
        // events are posted from worker threads.
        switch (msg.getEventType()) {
            //更新数据
            case 0:
                callRecordAdapter.notifyDataSetChanged();
                hideProgress();
                break;
            //加载失败
            case 1:
                hideProgress();
                hideDialog();
                Toast.makeText(getActivity(),MyApplication.getContext().getString(R.string.network_anomalies),Toast.LENGTH_SHORT).show();
                break;
            //下载失败
            case 2:
                // Clearing the flag lets a later tap start a new download.
                downloading = false;
                hideProgress();
                hideDialog();
                Toast.makeText(getActivity(),MyApplication.getContext().getString(R.string.xiazaishibai),Toast.LENGTH_SHORT).show();
                String filePath = msg.getFilePath();
                File file = new File(filePath);
                // Removes whatever partial file the failed download left at the path it was given.
                file.delete(); //如果下载失败，将该文件删掉
                break;
            //播放进度更新
            case 3:
                // The millsTime stored here is what onItemViewClick checks to choose between
                // resuming and preparing from the start.
                millsTime = msg.getSeekProgress();
                CallRecordInfo info = callRecordList.get(RECORD_POSITION);
                info.setDuration(duration); //总时长
                info.setPlayProgress(millsTime); //播放时长
                callRecordAdapter.notifyItemChanged(RECORD_POSITION);
                break;
            //下载成功
            case 4:
                downloading = false;
                hideDialog();
                audioPath = msg.getFilePath();
                // A finished download starts playing at once, and the status becomes PAUSE so the
                // next tap pauses.
                boolean isPrepare = playPrepare(audioPath);
                if(isPrepare) {
                    startPlay();

                    currentStatus = IMAGE_PAUSE;
                    callRecordList.get(RECORD_POSITION).setPlayStatus(currentStatus);
                    callRecordAdapter.notifyItemChanged(RECORD_POSITION);
                } else {
                    Toast.makeText(MyApplication.getContext(),MyApplication.getContext().getString(R.string.geshibuzhichihuowenjianyisunhua),Toast.LENGTH_LONG).show();
                    currentStatus = IMAGE_PLAY;
                    callRecordList.get(RECORD_POSITION).setPlayStatus(currentStatus);
                    callRecordAdapter.notifyItemChanged(RECORD_POSITION);
                }
                break;
        }
    }

    /**
     * 展示loading的进度
     */
    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏loading的进度
     */
    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 通过网络路径截取文件名，拼接创建在本地路径
     * @param recordUrl 网络路径
     * @return 本地路径
     */
    private String getFilePathByUrl(String recordUrl) {
        //直接从路径上截取文件名
        String fileName = UiManager.splitFileNameByFilePath(recordUrl);
        // isDownload only finds earlier downloads if createBangyaImFilePath, given the same folder
        // and file name, produces this same path.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/bangya/callcenter/audio/" + fileName;
    }

    /**
     * 检验当前路径是否有文件存在
     * @param currentPath 传递过来的本地路径，通过getFilePathByUrl生成的本地路径
     * @return 是否存在
     */
    private boolean isDownload(String currentPath) {
        // Checks only that the file exists; it returns true for an empty or partial file.
        File soundFile = new File(currentPath);
        if(soundFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 下载录音的文件
     * @param recordUrl 下载的路径地址
     */
    private void downloadAudio(final String recordUrl) {

        //截取文件名
        String fileName = UiManager.splitFileNameByFilePath(recordUrl);
        // The same path goes with both outcomes, so a failure can delete what was written there.
        final String filePath = UiManager.createBangyaImFilePath("/bangya/callcenter/audio",fileName);

        new Thread() {
            @Override
            public void run() {
                // A non-null result is the saved file's path, and null means the download failed.
                String path = OkHttpHelper.getInstance().downloadFileByUrl(recordUrl, filePath);

                CallRecordActivityEvent event = new CallRecordActivityEvent();

                if(path != null) {
                    event.setEventType(4); //下载成功
                    //返回文件存放的地址就是path
                    event.setFilePath(path);
                } else {
                    event.setEventType(2); //下载失败
                    event.setFilePath(filePath);
                }

                EventBus.getDefault().post(event);
            }
        }.start();
    }

    @Override
    public void onItemViewClick(View view, int position) {
        // Only the play icon is handled, and position is ignored: every tap acts on the row at
        // RECORD_POSITION.
        if(view.getId() ==  R.id.play_icon) {
            CallRecordInfo info = callRecordList.get(RECORD_POSITION);

            if(currentStatus == IMAGE_PLAY) {

                currentStatus = IMAGE_PAUSE;
                info.setPlayStatus(currentStatus);

                // millsTime is 0 until the first progress tick after playback starts, so an early
                // tap prepares the file. A later tap resumes the player that is already prepared.
                if(millsTime == 0) {
                    //说明是从头开始播放，需要重新准备数据和内存
                    boolean isPrepare = playPrepare(audioPath);

                    // A failed prepare puts the status back to PLAY and shows a toast.
                    if(!isPrepare) {
                        currentStatus = IMAGE_PLAY;
                        info.setPlayStatus(currentStatus);
                        Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getString(R.string.geshibuzhichihuowenjianyisunhua),Toast.LENGTH_LONG).show();

                        return;
                    }
                }

                //开始
                startPlay();

            } else if(currentStatus == IMAGE_PAUSE) {

                // Pausing makes isPlaying false, which ends the polling thread; the next startPlay
                // starts a new one.
                currentStatus = IMAGE_PLAY;
                info.setPlayStatus(currentStatus);
                //暂停
                playPause();

            } else if(currentStatus == IMAGE_DOWNLOAD) {

                //弹框展示
                showDialog();
                //下载本地
                if(!downloading) {
                    // The flag lets repeated taps show the dialog again while still starting only
                    // one download until event 2 or 4 arrives.
                    downloading = true;
                    downloadAudio(info.getValue());
                }
            }

            //刷新界面
            callRecordAdapter.notifyItemChanged(RECORD_POSITION);
        }
    }

    /**
     * 开始播放
     */
    private void startPlay() {
        // start must come before the polling thread, because that thread's loop exits as soon as
        // isPlaying is false.
        getMediaPlayer().start();

        //播放的线程
        updateSeekProgress();

    }

    /**
     * 播放准备 代表初始态和播放态
     */
    private boolean playPrepare(String audioPath) {

        MediaPlayer player = getMediaPlayer();

        try {
            // reset returns the player to its idle state from any state, so setDataSource is
            // allowed even after earlier playback. prepare then runs synchronously on the calling
            // thread.
            player.reset(); // player回到初始状态，表示初始态
            player.setDataSource(audioPath); //音乐资源的定位 - 路径
            player.prepare(); //代表准备状态
            //播放一旦完成，由当前fragment监听
            player.setOnCompletionListener(this);

            //获取录音的总时长
            duration = player.getDuration(); //单位毫秒

            return true;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 暂停播放
     */
    private void playPause() {
        MediaPlayer player = getMediaPlayer();
        // Pausing keeps the prepared data and the current position.
        player.pause();
    }

    /**
     * 播放停止
     */
    private void playRelease() {
        MediaPlayer player = getMediaPlayer();
        player.stop(); //停止状态
        player.release(); //释放内存，代表结束状态
    }

    /**
     * 设置音乐的播放位置
     * @param mills 时间点
     */
    private void playSeekTo(int mills) {
        MediaPlayer player = getMediaPlayer();
        // The value is in milliseconds.
        player.seekTo(mills); //可能是从0-duration之间的任意位置
    }

    /**
     * 发送回调 - 更新界面进度条
     */
    private void updateSeekProgress() {
        new Thread() {
            @Override
            public void run() {

                // Ends when the player stops playing or is set to null. Each pass posts the
                // position in milliseconds and then sleeps 500 ms. Example: 3 seconds into
                // playback the tick carries 3000, and about two ticks arrive each second.
                while (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    int msec = mediaPlayer.getCurrentPosition();

                    CallRecordActivityEvent event = new CallRecordActivityEvent();
                    event.setEventType(3);
                    event.setSeekProgress(msec);
                    EventBus.getDefault().post(event);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    private MediaPlayer getMediaPlayer() {
        // The one player is created on first use and reused for every recording.
        if(mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // The row shows progress 0, but millsTime is left as it is. The seek to 0 means the next
        // tap restarts from the beginning without preparing again.
        currentStatus = IMAGE_PLAY;
        CallRecordInfo info = callRecordList.get(RECORD_POSITION);
        info.setPlayStatus(currentStatus);
        info.setDuration(duration); //总时长
        info.setPlayProgress(0); //播放进度
        callRecordAdapter.notifyItemChanged(RECORD_POSITION);
        //播放完成之后设置播放时间为0
        playSeekTo(0);
    }

    @Override
    public void onSeekChange(int mills) {
        // Seeks even while paused; mills is in milliseconds, and the value comes from the
        // adapter's seek bar.
        playSeekTo(mills);
    }
}
