/*
 * Shows NoticeInfo items as a title, body text and a line joining postDatetime and serviceName,
 * and passes row taps to an optional OnItemClickListener. The adapter keeps its own ArrayList,
 * filled with addAll in the constructor and in ref. Later changes to a caller's list therefore do
 * not appear until ref is called again.
 */
package com.example.administrator.bangya.notice;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.callcenter.callback.OnItemClickListener;
import com.example.modlue.visittask_modlue.visittask.yingyong.NoticeInfo;

import java.util.ArrayList;
import java.util.List;

public class NoticListAdapter extends RecyclerView.Adapter<NoticListAdapter.NoticHolder> {
    private List<NoticeInfo> list = new ArrayList<>();
    private OnItemClickListener listener;
    private Activity activity;

    public NoticListAdapter(List<NoticeInfo> list,Activity activity) {
        this.list.addAll(list);
        this.activity = activity;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces every item and redraws the whole list; passing an empty list clears it.
     */
    public void ref(List<NoticeInfo> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();

    }

    @Override
    public NoticHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new NoticHolder(LayoutInflater.from(activity).inflate(R.layout.noticlistitem, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final NoticHolder holder, final int position) {
        holder.title.setText(list.get(position).title);
        holder.text.setText(list.get(position).text);
        holder.time.setText(list.get(position).postDatetime + "         " + list.get(position).serviceName);
        // The position is read at tap time through getAdapterPosition, so it follows any moves
        // since binding. Taps made before a listener is set are ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class NoticHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView text;
        private TextView time;

        NoticHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            text = (TextView) itemView.findViewById(R.id.text);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }

}
