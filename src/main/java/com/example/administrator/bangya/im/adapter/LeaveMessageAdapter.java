/*
 * Shows leave messages in a RecyclerView, one row per LeaveMessage with the sender's mobile
 * number, the message text and the leave time as a span relative to now. A click on a row is
 * passed to an OnLeaveMessageItemClickListener together with the row's layout view. setListData
 * swaps the backing list.
 */
package com.example.administrator.bangya.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.bean.LeaveMessage;
import com.example.administrator.bangya.im.callback.OnLeaveMessageItemClickListener;
import com.example.administrator.bangya.im.utils.ChatTimeUtil;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.ArrayList;

public class LeaveMessageAdapter extends RecyclerView.Adapter<LeaveMessageAdapter.LeaveHolder> {


    private ArrayList<LeaveMessage> list;
    private Context context;
    private OnLeaveMessageItemClickListener listener;

    public LeaveMessageAdapter(ArrayList<LeaveMessage> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public LeaveHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_leave_message2, parent, false);
        return new LeaveHolder(view);
    }

    /**
     * Only replaces the reference and makes no notify call, so the caller has to refresh the
     * RecyclerView for the new list to show.
     */
    public void setListData(ArrayList<LeaveMessage> list) {
        this.list = list;
    }

    public void setOnLeaveMessageItemClickListener(OnLeaveMessageItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final LeaveHolder holder, int position) {


        // A new listener is attached on every bind; it asks the holder for its adapter position at
        // click time so the reported index matches the row's current place. The listener must be
        // set before the first click, as it is called without a null check.
        holder.leaveItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.leaveItemClick(holder.getAdapterPosition(), holder.leaveItem);
            }
        });

        LeaveMessage message = list.get(position);
        long leaveTime = message.getLeaveTime();
        // leaveTime (millis) is turned into a span relative to now.
        String finalTime = ChatTimeUtil.getFriendlyTimeSpanByNow(leaveTime);

        // The mobile number is what the row shows as the user name.
        holder.leaveMessageUserName.setText(message.getMobile());
        holder.leaveMessageContent.setText(message.getLeaveMessageContent());
        holder.leaveTime.setText(finalTime);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Keeps the last two characters of a longer name, e.g. "abcde" gives "de"; names of two or
     * fewer characters are returned as they are.
     */
    private String getTwoTextByNickName(String nickName) {
        int length = nickName.length();
        if (length > 2) {
            nickName = nickName.substring(length - 2, length);
        }
        return nickName;
    }

    /**
     * Looks up the row views once per inflated layout so each bind only sets text.
     */
    class LeaveHolder extends RecyclerView.ViewHolder {
        private CircleTextImageView leaveAvatar;
        private TextView leaveTime;
        private TextView leaveMessageUserName;
        private final TextView leaveMessageContent;
        private RelativeLayout leaveItem;
        private TextView leaveDelete;

        LeaveHolder(View itemView) {
            super(itemView);
            leaveAvatar = itemView.findViewById(R.id.leave_iv_icon2);
            leaveTime = itemView.findViewById(R.id.leave_tv_time2);
            leaveMessageUserName = itemView.findViewById(R.id.leave_tv_username2);
            leaveMessageContent = itemView.findViewById(R.id.leave_tv_message2);
            leaveItem = itemView.findViewById(R.id.leave_item_relative);

        }
    }

}
