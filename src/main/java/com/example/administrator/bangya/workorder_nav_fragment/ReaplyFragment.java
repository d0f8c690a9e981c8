/*
 * Loads a ticket's replies on a worker thread and rebuilds a vertical list of reply rows on the
 * main thread. onCreateView starts the load, and the result comes back through handler: it hides
 * the progress bar, then either adds a network-error row (null result) or stores the list and
 * calls show. show clears replylayout and re-adds every row from list on each call, so
 * sethideOthersReply and setzhishi change state and then call it again. One MediaPlayer is shared
 * by every recording row, and playing remembers which row is playing so a rebuild keeps that mark;
 * onDestroy releases the player.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.Huifujilu;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.workorder.Returnrecord_item;
import com.example.administrator.bangya.workorder.WorkCallpecrd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 工单回复记录: 取回复列表(getWorkJilu, 断网时用本地缓存)后逐条显示回复人和时间、内容、邮件内容、聊天记录、
 * 通话录音和"生成知识库"。hideOthersReply时只显示自己的回复。
 * 记录里的键: ticketReplyId, uId, realName, dateline, message, mailContent, chatUrl, recordUrl, knowledgeStatus("1"已生成)。
 */
public class ReaplyFragment extends Fragment {
    /**
     * 录音暂停中, 再点播放时从暂停处继续
     */
    public static boolean playPause;
    /**
     * Ticket id from the arguments, used for the load and handed to each knowledge-base row.
     */
    private int tid;
    private String ticketReplySelectType;
    /**
     * isread starts false, so no knowledge-base rows are drawn until sethideOthersReply passes
     * true; guanbi is only passed on to those rows.
     */
    private boolean hideOthersReply, guanbi, isread;
    private LinearLayout replylayout;
    private ProgressBar progress;
    /**
     * Starts empty, so a show or setzhishi before the load finishes draws and changes nothing.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    /**
     * One player for all recording rows; it is released in onDestroy and cannot be used after
     * that.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * -1 means no row is playing; otherwise a position in list, counting replies hidden by the
     * filter, because show passes the loop index i.
     */
    private int playing = -1;

    /**
     * These bundle keys must match the ones onCreate reads back.
     */
    public static ReaplyFragment newInstance(int tid, boolean hideOthersReply, String ticketReplySelectType, boolean guanbi) {
        ReaplyFragment fragment = new ReaplyFragment();
        Bundle args = new Bundle();
        args.putInt("tid", tid);
        args.putBoolean("hideOthersReply", hideOthersReply);
        args.putString("ticketReplySelectType", ticketReplySelectType);
        args.putBoolean("guanbi", guanbi);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the bundle set by newInstance; the fragment must be created through it.
        tid = getArguments().getInt("tid");
        hideOthersReply = getArguments().getBoolean("hideOthersReply");
        ticketReplySelectType = getArguments().getString("ticketReplySelectType");
        guanbi = getArguments().getBoolean("guanbi");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reaply, container, false);
        replylayout = view.findViewById(R.id.replylayout);
        progress = view.findViewById(R.id.progress);
        // The local reply store is set up for the logged-in user before the thread below reads
        // Huifujilu.getInstance.
        Huifujilu.initializeInstance(getActivity(), LoginMessage.getInstance().username);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Network work stays off the main thread; a null result is handled in handler as a
                // network failure.
                List<Map<String, String>> jilu = new GetNetWork().getWorkJilu(tid, Huifujilu.getInstance(), ticketReplySelectType);
                // Message 1 carries the list as obj; the callback does not check what.
                handler.obtainMessage(1, jilu).sendToTarget();
            }
        }).start();
        return view;
    }

    /**
     * Built as a field, so it is tied to the looper of the thread that constructs the fragment,
     * and its callback touches views only there.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Hidden first in both branches; sethideOthersReply treats GONE as "load finished".
            progress.setVisibility(View.GONE);
            if (msg.obj == null) {
                new Returnrecord_item(MyApplication.getContext(), replylayout, MyApplication.getContext().getString(R.string.network_anomalies));
            } else {
                list = (List<Map<String, String>>) msg.obj;
                show();
            }
            return false;
        }
    });

    // 是否只看自己的回复, 是否可以操作(生成知识库)
    public void sethideOthersReply(boolean hideOthersReply, boolean isread) {
        this.hideOthersReply = hideOthersReply;
        this.isread = isread;
        // Redraws only once the view exists and the load is done; before that the new flags take
        // effect when handler calls show.
        if (replylayout != null && progress.getVisibility() == View.GONE) {
            show();
        }
    }

    // 该回复已生成知识库
    public void setzhishi(String ticketReplyId) {
        // Marks every entry with this id; a null id matches none, and the change shows at the next
        // show.
        for (Map<String, String> map : list) {
            if (ticketReplyId != null && ticketReplyId.equals(map.get("ticketReplyId"))) {
                map.put("knowledgeStatus", "1");
            }
        }
        if (replylayout != null) {
            show();
        }
    }

    private void show() {
        // Without an activity there is no context or inflater for the rows, so nothing is drawn.
        if (getActivity() == null) {
            return;
        }
        // Full rebuild: the rows from the last call are discarded, not updated.
        replylayout.removeAllViews();
        Context context = getActivity();
        // The knowledge-base permission is passed to the rows as the string "1" or "0".
        String quanxian = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getBoolean("knowledgeBaseCheck", false) ? "1" : "0";
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);
            // An entry with no uId is hidden too when filtering, because uid.equals(null) is
            // false.
            if (hideOthersReply && !LoginMessage.getInstance().uid.equals(map.get("uId"))) {
                continue;
            }
            new Returnrecord_item(context, replylayout, value(map, "realName"), "#101F2C", getLayoutInflater(), value(map, "dateline"));
            if (!value(map, "message").equals("")) {
                // The message is shown as plain text from its HTML and trimmed, while the
                // knowledge row below gets the raw value.
                new Returnrecord_item(context, replylayout, Html.fromHtml(value(map, "message")).toString().trim());
            }
            if (!value(map, "mailContent").equals("")) {
                new Returnrecord_item(context, replylayout, context.getString(R.string.youjianneirong), map.get("mailContent"), getActivity(), "#006EFF");
            }
            if (!value(map, "chatUrl").equals("")) {
                new Returnrecord_item(context, replylayout, context.getString(R.string.dianjichakanliaotianjilu), map.get("chatUrl"), getActivity(), "#006EFF");
            }
            if (!value(map, "recordUrl").equals("")) {
                // i == playing keeps the playing mark across rebuilds; the row reports its index
                // back through setButreturn.
                WorkCallpecrd callpecrd = new WorkCallpecrd(getActivity(), replylayout, getLayoutInflater(), map.get("recordUrl"), mediaPlayer, i, i == playing);
                callpecrd.setButreturn(new WorkCallpecrd.Butreturn() {
                    @Override
                    public void back(int po) {
                        // Only records the index; no redraw happens here.
                        playing = po;
                    }
                });
            }
            if (isread) {
                // Any value other than "1", missing included, counts as not yet generated.
                String type = value(map, "knowledgeStatus").equals("1") ? "1" : "0";
                new Returnrecord_item(getLayoutInflater(), getActivity(), replylayout, type, value(map, "message"), map.get("ticketReplyId"), tid, map, quanxian, guanbi);
            }
        }
    }

    /**
     * Returns "" for a missing key so the equals checks in show never meet null.
     */
    private static String value(Map<String, String> map, String key) {
        String v = map.get(key);
        return v == null ? "" : v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static pause flag so a later player does not resume a released one, then
        // frees the player.
        playPause = false;
        mediaPlayer.release();
    }
}
