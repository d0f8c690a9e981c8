package com.example.administrator.bangya.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.bean.ChatListItem;
import com.example.administrator.bangya.im.bean.MessageFragmentEvent;
import com.example.administrator.bangya.im.bean.VCardInfo;
import com.example.administrator.bangya.im.callback.OnChatListClickListener;
import com.example.administrator.bangya.im.global.Variable;
import com.example.administrator.bangya.im.manager.ChatXmppManager;
import com.example.administrator.bangya.im.utils.ChatTimeUtil;
import com.example.administrator.bangya.im.utils.EmojiUtil;
import com.example.administrator.bangya.im.view.SwipeMenuLayout;
import com.example.administrator.bangya.utils.GlideApp;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.wasabeef.glide.transformations.GrayscaleTransformation;

import org.greenrobot.eventbus.EventBus;

/**
 * 聊天列表-适配器
 */
public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ChatHolder> {


    private Context context;
    private OnChatListClickListener onItemClickListener;
    /**
     * Per-jid vCard cache. It is written on the UI thread by downloadVCardInfo and on worker
     * threads by newThreadDownload.
     */
    public HashMap<String, VCardInfo> vCardInfoMap;
    private ArrayList<ChatListItem> list;


    public ChatListAdapter(ArrayList<ChatListItem> list, Context context) {
        this.list = list;
        this.context = context;
        this.vCardInfoMap = new HashMap<>();
    }

    @Override
    public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_message, parent, false);
        ChatHolder holder = new ChatHolder(view);
        return holder;
    }


    /**
     * 设置聊天界面数据源
     */
    public void setData(ArrayList<ChatListItem> list) {
        this.list = list;
    }

    public ArrayList<ChatListItem> getData() {
        return list;
    }

    @Override
    public void onBindViewHolder(final ChatHolder holder, int position) {
        final ChatListItem item = list.get(position);
        final long messageTime = item.getMessageTime();
        String chatTime = ChatTimeUtil.getFriendlyTimeSpanByNow(messageTime);
        holder.tvTime.setText(chatTime);

        int isFinish = item.getIsFinish();
        final int chatType = item.getChatType();
        final String listItemJid = item.getListItemJid();
        final String listItemName = item.getListItemName();
        String finishJid = "";

        // chatType 23 rows show the finish button and a vCard-based name and avatar. isFinish 18
        // gives grey fill, a grayscale photo and no finish button.
        if (chatType == 23) {
            if (isFinish == 18) {
                holder.finishService.setVisibility(View.GONE);
                holder.ivAvatar.setFillColor(Color.parseColor("#b1b1b1"));
            } else {
                holder.finishService.setVisibility(View.VISIBLE);
                holder.ivAvatar.setFillColor(Color.parseColor("#4794f2"));
            }
            holder.delete.setVisibility(View.VISIBLE);
            holder.tvTime.setVisibility(View.VISIBLE);
            // The first bind for a jid gets a placeholder with empty strings while the download
            // runs in the background.
            VCardInfo vCardInfo = downloadVCardInfo(listItemJid);
            String headUrl = vCardInfo.getHeadUrl();
            String nickName = vCardInfo.getNickName();
            showNickName(listItemName, nickName, holder.username);
            // An empty headUrl shows a two-character text avatar. Loading "" replaces any earlier
            // image request on this recycled view.
            if (headUrl.equals("")) {
                if (isFinish == 18) {
                    holder.ivAvatar.setFillColor(Color.parseColor("#b1b1b1"));
                } else {
                    holder.ivAvatar.setFillColor(Color.parseColor("#4794f2"));
                }
                showTwoTextNickName(listItemName, nickName, holder.ivAvatar);
                GlideApp.with(context).load("").into(holder.ivAvatar);
            } else {
                // Clears the text so it does not draw over the photo.
                holder.ivAvatar.setText("");
                if (isFinish == 18) {
                    GlideApp.with(context).load(headUrl).apply(RequestOptions.bitmapTransform(new GrayscaleTransformation())).into(holder.ivAvatar);
                } else {
                    GlideApp.with(context).load(headUrl).into(holder.ivAvatar);
                }
            }

        } else if (chatType == 22) {//群组
            holder.delete.setVisibility(View.VISIBLE);
            holder.finishService.setVisibility(View.GONE);
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.ivAvatar.setFillColor(Color.parseColor("#4794f2"));
            holder.ivAvatar.setText(getTwoTextByNickName(listItemName));
            holder.username.setText(listItemName);
        } else if (chatType == 24) {//通知中心
            holder.finishService.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
            // A messageTime of 0 hides the time but keeps its space, because the view is INVISIBLE
            // rather than GONE.
            if(messageTime == 0){
                holder.tvTime.setVisibility(View.INVISIBLE);
            }else {
                holder.tvTime.setVisibility(View.VISIBLE);
            }
            holder.ivAvatar.setText("");
            GlideApp.with(context).load(R.drawable.notice7).into(holder.ivAvatar);
            holder.username.setText(MyApplication.getContext().getString(R.string.tongzhizhongxin));
        } else if (chatType == 25) {//留言
            holder.finishService.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
            if(messageTime == 0){
                holder.tvTime.setVisibility(View.INVISIBLE);
            }else {
                holder.tvTime.setVisibility(View.VISIBLE);
            }
            holder.ivAvatar.setText("");
            GlideApp.with(context).load(R.mipmap.liuyanback).into(holder.ivAvatar);
            holder.username.setText(MyApplication.getContext().getString(R.string.leave_a_message));
        }
        String message = "";

        // If getChatMessage() returns null, equals throws and is caught here, so tvMessage is left
        // unchanged.
        try {
            message = item.getChatMessage();
            // Marker messages are replaced by readable labels before display.
            if (message.equals("bw8_结束会话")) {
                message = MyApplication.getContext().getString(R.string.huihuayijieshu);
            }else if (message.equals("bw8_图片_gw")){
                message = MyApplication.getContext().getString(R.string.tupianim);
            }else if (message.equals("bw8_文件_gw")){
                message = MyApplication.getContext().getString(R.string.wenjianim);
            }else if (message.equals("bw8_视频_gw")){
                message = MyApplication.getContext().getString(R.string.shipin);
            }else if (message.equals("bw8_语音_gw")){
                message = MyApplication.getContext().getString(R.string.yuyin);
            }else if (message.equals("bw8_转接_gw")){
                message = MyApplication.getContext().getString(R.string.huihuayizhuanie);
            }else if (message.equals("bw8_视频客服_gw")){
                message = "[视频通话]";
            }
            EmojiUtil.handlerEmojiText(holder.tvMessage, message, context, 50);
        } catch (Exception e) {
            e.printStackTrace();
        }


        int unReadNumber = item.getUnReadNumber();
        // A count of 0 hides the badge. Counts over 99 show "99+", e.g. 120 -> "99+".
        if (unReadNumber == 0) {
            holder.unRead.setVisibility(View.GONE);
        } else {
            holder.unRead.setVisibility(View.VISIBLE);
            if (unReadNumber > 99) {
                holder.unRead.setText("99+");
            } else {
                holder.unRead.setText(unReadNumber + "");
            }
        }
        // A roomInvtaionmap value of "1" or "2" changes the button text to "退出会话". Any other
        // value, or no entry, keeps the end-session label.
        String invtaionValues = Variable.roomInvtaionmap.get(listItemJid);
        if (invtaionValues != null) {
            finishJid = invtaionValues;
        }
        if (finishJid.equals("2") || finishJid.equals("1")) {
            holder.finishService.setText("退出会话");
        } else {
            holder.finishService.setText(MyApplication.getContext().getString(R.string.jieshuhuihuaim));
        }
        // 设置点击事件
        holder.itemMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three handlers pass the same row data plus the clicked view v. The position
                // is read at click time. onItemClickListener must be set before any row is
                // clicked.
                onItemClickListener.onChatListItemClick(holder.getAdapterPosition(), listItemJid, listItemName, chatType, isFinish, v, messageTime);
            }
        });
        holder.finishService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onChatListItemClick(holder.getAdapterPosition(), listItemJid, listItemName, chatType, isFinish, v,  messageTime);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onChatListItemClick(holder.getAdapterPosition(), listItemJid, listItemName, chatType, isFinish, v, messageTime);
            }
        });


    }

    public void setOnItemClickListener(OnChatListClickListener listener) {
        this.onItemClickListener = listener;
    }

    class ChatHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemMain;
        private TextView tvMessage;
        private TextView tvTime;
        private CircleTextImageView ivAvatar;
        private TextView finishService;
        private TextView delete;
        private TextView unRead;
        public TextView username;

        ChatHolder(View itemView) {
            super(itemView);
            tvMessage = (TextView) itemView.findViewById(R.id.tv_message);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            ivAvatar = (CircleTextImageView) itemView.findViewById(R.id.iv_icon);
            itemMain = (RelativeLayout) itemView.findViewById(R.id.item_relative);
            finishService = (TextView) itemView.findViewById(R.id.tv_finish);
            delete = (TextView) itemView.findViewById(R.id.tv_delete);
            unRead = (TextView) itemView.findViewById(R.id.tv_unread);
            username = (TextView) itemView.findViewById(R.id.tv_username);
            SwipeMenuLayout mSwipeMenuLayout = (SwipeMenuLayout) itemView.findViewById(R.id.swipelayout);

        }
    }


    /**
     * 获取nickname
     *
     * @param remarksName  备注名
     * @param vCardNickName vcard中的名字
     * @return 返回昵称
     */
    private String getShowName(String remarksName, String vCardNickName) {
        // A remark name starting with "u" gives way to a non-empty vCard nickname. Otherwise the
        // remark name wins.
        String name;
        if (remarksName.startsWith("u") && !vCardNickName.equals("")) {//vcard优先
            name = vCardNickName;
        } else {//备注优先
            name = remarksName;
        }
        return name;
    }

    /**
     * Applies the same rule as getShowName directly to the TextView.
     */
    private void showNickName(String remarksName, String vCardNickName, TextView textView) {
        if (remarksName.startsWith("u")) {
            if (vCardNickName.equals("")) {
                textView.setText(remarksName);
            } else {
                textView.setText(vCardNickName);
            }
        } else {
            textView.setText(remarksName);
        }
    }

    /**
     * Chooses between the two-character forms of both names. The "u" test is made on the shortened
     * remark name.
     */
    private void showTwoTextNickName(String visitorRemarksName, String vCardNickName, CircleTextImageView textView) {
        String twoNickName1 = getTwoTextByNickName(visitorRemarksName);
        String twoNickName2 = getTwoTextByNickName(vCardNickName);
        if (twoNickName1.startsWith("u")) {
            if (twoNickName2.equals("")) {
                textView.setText(twoNickName1);
            } else {
                textView.setText(twoNickName2);
            }
        } else {
            textView.setText(twoNickName1);
        }
    }

    /**
     * Keeps the last two characters, e.g. "张小明" -> "小明". Names of 0 to 2 characters are returned
     * as they are.
     */
    private String getTwoTextByNickName(String nickName) {
        String twoText;
        int length = nickName.length();
        if (length > 2) {
            twoText = nickName.substring(length - 2, length);
        } else {
            twoText = nickName;
        }

        return twoText;
    }


    /**
     * 保存vincard获取的信息到map，如果map有保存的信息就直接去map里面找到它，
     * 没有信息的话调用 newThreadDownload去获取值
     */
    private VCardInfo downloadVCardInfo(String roomResource) {
        // On a miss, the placeholder is stored before the thread starts, so later binds for the
        // same jid reuse it instead of starting another download.
        VCardInfo vCardInfo = vCardInfoMap.get(roomResource);
        if (vCardInfo == null) {
            vCardInfo = new VCardInfo();
            vCardInfo.setNickName("");
            vCardInfo.setHeadUrl("");
            vCardInfoMap.put(roomResource, vCardInfo);
            newThreadDownload(roomResource);
        } else {
            return vCardInfo;
        }
        return vCardInfo;
    }

    /**
     * 开启一个子线程去获取vincard的信息
     */
    private void newThreadDownload(final String roomResource) {
        new Thread() {
            @Override
            public void run() {
                //将访客jid传入下面方法
                VCardInfo vCardInfo = ChatXmppManager.getInstance().getVCardInfoByJid(roomResource);
                // A null result leaves the placeholder and posts nothing. Null fields become ""
                // because onBindViewHolder calls equals on them.
                if (vCardInfo != null) {
                    String headUrl = vCardInfo.getHeadUrl();
                    String nickName = vCardInfo.getNickName();
                    if (headUrl == null) {
                        vCardInfo.setHeadUrl("");
                    }
                    if (nickName == null) {
                        vCardInfo.setNickName("");
                    }
                    vCardInfoMap.put(roomResource, vCardInfo);
                    MessageFragmentEvent event = new MessageFragmentEvent();
                    // Event type 5 is posted once the fetched vCard is in the map.
                    event.setEventType(5);
                    EventBus.getDefault().post(event);
                }
            }
        }.start();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
