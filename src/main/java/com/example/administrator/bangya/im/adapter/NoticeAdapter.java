package com.example.administrator.bangya.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.bean.NoticeItem;
import com.example.administrator.bangya.im.callback.OnNoticeItemClickListener;
import com.example.administrator.bangya.im.utils.ChatTimeUtil;

import java.util.ArrayList;

/**
 * Lists notices with an icon by content type, sender, title, relative time and an unread dot.
 */
public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeHolder> {

    private Context context;
    private ArrayList<NoticeItem> list;
    private OnNoticeItemClickListener listener;

    public NoticeAdapter(Context context, ArrayList<NoticeItem> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public NoticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.list_item_notice, parent, false);
        return new NoticeHolder(inflate);
    }


    public void setOnItemClickListener(OnNoticeItemClickListener listener) {
        this.listener = listener;

    }

    @Override
    public void onBindViewHolder(@NonNull final NoticeHolder holder, int position) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, not bind time, so it stays correct after
                // items move. The listener must be set before any click.
                listener.itemClick(view, holder.getAdapterPosition());
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.itemLongClick(view, holder.getAdapterPosition());
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        NoticeItem item = list.get(position);
        String isRead = item.getIsRead();
        String body = item.getBody();
        String fromUserName = item.getFromUserName();
        String msgType = item.getMsgType();
        String contentType = item.getContentType();
        // contentType and isRead are compared with equals on the string itself, so both must be
        // non-null. "2" gets the work-order icon and "1" the announcement icon. Other values leave
        // the image as it is.
        if (contentType.equals("2")) {
            holder.image.setImageResource(R.mipmap.icon_workorder);
        } else if (contentType.equals("1")) {
            holder.image.setImageResource(R.mipmap.icon_gonggao);
        }
        String title = item.getTitle();
        String postDatetime = item.getPostDatetime();
        String s = ChatTimeUtil.getFriendlyTimeSpanByNow(postDatetime);
        holder.noticeType.setText(MyApplication.getContext().getString(R.string.fajianren) + fromUserName);
        holder.noticeMessage.setText(title);
        holder.noticeTime.setText(s);
        // "0" means unread. Any other value hides the dot.
        if (isRead.equals("0")) {
            // 红点可见
            holder.redPoint.setVisibility(View.VISIBLE);
        } else {
            // 红点不可见
            holder.redPoint.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class NoticeHolder extends RecyclerView.ViewHolder {

        private View redPoint;
        private ImageView image;
        private TextView noticeType;
        private TextView noticeMessage;
        private TextView noticeTime;

        NoticeHolder(View itemView) {
            super(itemView);
            redPoint = itemView.findViewById(R.id.red_point);
            noticeType = itemView.findViewById(R.id.notice_type);
            noticeMessage = itemView.findViewById(R.id.notice_message);
            noticeTime = itemView.findViewById(R.id.notice_time);
            image = itemView.findViewById(R.id.image);
        }
    }

}
