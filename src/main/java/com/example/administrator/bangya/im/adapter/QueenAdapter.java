/*
 * Shows the visitor queue: each row gets the visitor's IP info, enqueue time relative to now, a
 * display name and two characters of avatar text. Names and head URLs come from a vCard cache
 * keyed by jid. A cache miss inserts a blank placeholder and starts a worker thread that fetches
 * the vCard through ChatXmppManager. When the fetch returns a result, it is stored in the cache
 * and message 100 makes the handler refresh every row, so the rebind reads the downloaded name.
 * The cache map is shared between the UI and worker threads, and each access holds its lock.
 */
package com.example.administrator.bangya.im.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.bean.VCardInfo;
import com.example.administrator.bangya.im.bean.VisitorQueueListItem;
import com.example.administrator.bangya.im.callback.OnCustomerQueenItemClickListener;
import com.example.administrator.bangya.im.manager.ChatXmppManager;
import com.example.administrator.bangya.im.utils.ChatTimeUtil;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class QueenAdapter extends RecyclerView.Adapter<QueenAdapter.CustomHolder> {

    private Context context;
    private HashMap<String, VCardInfo> vCardInfoMap;
    /**
     * Created without a Looper argument, so it runs on the thread that builds the adapter; worker
     * threads use it to get notifyDataSetChanged onto that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 100) {
                notifyDataSetChanged();
            }
            return false;
        }
    });
    private ArrayList<VisitorQueueListItem> list;
    private OnCustomerQueenItemClickListener listener;

    public QueenAdapter(Context context, ArrayList<VisitorQueueListItem> list) {
        this.context = context;
        this.vCardInfoMap = new HashMap<>();
        this.list = list;
    }

    @NonNull
    @Override
    public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_queue, parent, false);
        return new CustomHolder(view);
    }


    public void setOnCustomQueenItemClickListener(OnCustomerQueenItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomHolder holder, int position) {


        // Looks up the item at click time by current adapter position; the listener must be set
        // before any row is clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.OnQueenItemClick(list.get(holder.getAdapterPosition()), view);
            }
        });


        String chatWithNickName = list.get(position).getChatWithNickName();
        String jid = list.get(position).getJid();
        long enqueueTime = list.get(position).getEnqueueTime();
        String ipInfo = list.get(position).getIpInfo();
        // An empty IP string shows "未知ip"; the value must not be null, since equals is called on
        // it.
        if (ipInfo.equals("")) {
            holder.tvMessage.setText("未知ip");
        } else {
            holder.tvMessage.setText(ipInfo);
        }
        String finalTime = ChatTimeUtil.getFriendlyTimeSpanByNow(enqueueTime);

        holder.tvTime.setText(finalTime);
        holder.ivAvatar.setText(getTwoTextByNickName(chatWithNickName));
        holder.username.setText(chatWithNickName);

        // The first bind of a jid gets the blank placeholder, so name and avatar fall back to the
        // queue's nickname until the download finishes and the list refreshes.
        VCardInfo info = downloadVCardInfo(jid);
        String headUrl = info.getHeadUrl();
        final String nickName = info.getNickName();
        showNickName(chatWithNickName, nickName, holder.username);
        // Avatar text is shown only when the cached head URL is empty; otherwise any earlier text
        // is cleared.
        if (headUrl.equals("")) {//头像的地址是空的
            showTwoTextNickName(chatWithNickName, nickName, holder.ivAvatar);
        } else {
            holder.ivAvatar.setText("");//去掉原先显示visitorRemarksName/VCardNickName的文字
        }
    }

    private void showNickName(String remarksName, String vCardNickName, TextView username) {
        // Names starting with "u" are replaced by the vCard nickname when one exists, e.g. remark
        // "u123" with vCard name "Tom" shows "Tom", while "Alice" is shown as is.
        if (remarksName.startsWith("u")) {
            if (vCardNickName.equals("")) {
                //显示访客的备注name
                username.setText(remarksName);
            } else {
                //显示访客的VCard中的name
                username.setText(vCardNickName);
            }
        } else {
            username.setText(remarksName);
        }
    }

    private String getTwoTextByNickName(String nickName) {
        int length = nickName.length();
        if (length > 2) {
            nickName = nickName.substring(length - 2, length);
        }
        return nickName;
    }


    /**
     * Replaces the list without notifying, so the caller refreshes the view.
     */
    public void setData(ArrayList<VisitorQueueListItem> list) {
        this.list = list;
    }

    public ArrayList<VisitorQueueListItem> getData() {
        return list;
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    class CustomHolder extends RecyclerView.ViewHolder {
        View view;
        TextView username;
        CircleTextImageView ivAvatar;
        TextView tvMessage;
        TextView unRead;
        TextView tvTime;

        CustomHolder(View itemView) {
            super(itemView);
            tvMessage = itemView.findViewById(R.id.tv_message2);
            tvTime = itemView.findViewById(R.id.tv_time2);
            ivAvatar = itemView.findViewById(R.id.iv_icon2);
            unRead = itemView.findViewById(R.id.tv_unread2);
            username = itemView.findViewById(R.id.tv_username2);
            view = itemView.findViewById(R.id.item_relative);

        }
    }

    /**
     * Both names are cut to their last two characters before the "u" check, so the check sees the
     * trimmed text: "u12345" becomes "45" and is shown as is, while "u1" stays "u1" and gives way
     * to the last two characters of a non-empty vCard name.
     */
    private void showTwoTextNickName(String visitorRemarksName, String vCardNickName, CircleTextImageView ivAvatar) {
        String twoTextVisitorRemarksName = getTwoTextByNickName(visitorRemarksName);
        String twoTextVCardNickName = getTwoTextByNickName(vCardNickName);
        if (twoTextVisitorRemarksName.startsWith("u")) {
            if (twoTextVCardNickName.equals("")) {
                //显示访客的备注name
                ivAvatar.setText(twoTextVisitorRemarksName);
            } else {
                //显示访客的VCard中的name
                ivAvatar.setText(twoTextVCardNickName);
            }
        } else {
            ivAvatar.setText(twoTextVisitorRemarksName);
        }
    }


    //从缓存中去取,获得访客的VCard的所有信息(头像地址 名称)
    private VCardInfo downloadVCardInfo(String roomResource) {
        VCardInfo vCardInfo;
        // Later binds of the same jid find the placeholder inserted below and start no further
        // download, so each jid is fetched at most once while it stays cached.
        synchronized (vCardInfoMap) {
            vCardInfo = vCardInfoMap.get(roomResource);
        }
        if (vCardInfo == null) {
            vCardInfo = new VCardInfo();
            vCardInfo.setNickName("");
            vCardInfo.setHeadUrl("");
            synchronized (vCardInfoMap) {
                vCardInfoMap.put(roomResource, vCardInfo);//先把空的放入，等开子线程下载完成后在刷新适配器（重新放入数据，覆盖掉空的数据，使得对应   的界面更新）
            }
            newThreadDownload(roomResource);
        }
        return vCardInfo;
    }

    private void newThreadDownload(final String roomResource) {
        //如果在缓存中没找到，就去服务器下载
        new Thread() {
            public void run() {
                VCardInfo vCardInfo = ChatXmppManager.getInstance().getVCardInfoByJid(roomResource);
                // A null result leaves the blank placeholder in place and no retry is made for
                // that jid. Null name or URL fields become empty strings because the bind code
                // calls equals and startsWith on them.
                if (vCardInfo != null) {
                    String headUrl = vCardInfo.getHeadUrl();
                    String nickName = vCardInfo.getNickName();
                    if (headUrl == null) {
                        vCardInfo.setHeadUrl("");
                    }
                    if (nickName == null) {
                        vCardInfo.setNickName("");
                    }
                    synchronized (vCardInfoMap) {
                        vCardInfoMap.put(roomResource, vCardInfo);//将下载完毕后的VCard对象存入集合中
                    }
                    // Refreshes the whole list, since the rows showing this jid are not tracked.
                    handler.sendEmptyMessage(100);
                }


            }

        }.start();
    }


}
