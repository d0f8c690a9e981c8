/*
 * Shows quick-reply texts as RecyclerView rows and reports a tapped row to a listener.
 * onCreateViewHolder inflates a row, onBindViewHolder puts the item's fast text into it and
 * attaches a click handler, and the handler passes the tapped view and the row's position to the
 * listener. setData only swaps the list reference and calls no notify method, so the caller must
 * call one for the change to show. A listener must be set before any row is tapped.
 */
package com.example.administrator.bangya.im.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.bean.QuickReplyItem;
import com.example.administrator.bangya.im.callback.OnFastTalkItemClickListener;

import java.util.ArrayList;

public class QuickReplyAdapter extends RecyclerView.Adapter<QuickReplyAdapter.TalkHolder> {
    private Activity activity;
    private ArrayList<QuickReplyItem> list;
    private OnFastTalkItemClickListener listener;
    public QuickReplyAdapter(Activity activity, ArrayList<QuickReplyItem> list){
        this.activity=activity;
        this.list=list;

    }
    public void setData(ArrayList<QuickReplyItem> list){
        this.list=list;

    }
    @Override
    public TalkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(activity).inflate(R.layout.list_item_quick_reply,parent,false);
        return new TalkHolder(view);
    }
    public void setOnFastTalkItemClickListener(OnFastTalkItemClickListener listener){
        this.listener=listener;

    }

    @Override
    public void onBindViewHolder(final TalkHolder talkHolder, int position) {
        String text=list.get(position).getFastText();
        talkHolder.fastText.setText(text);
        talkHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not taken from the bound position. This
                // keeps it right after rows move without a rebind. RecyclerView returns
                // NO_POSITION (-1) while the row is being removed.
                listener.OnFastTalkItemClick(v,talkHolder.getAdapterPosition());

            }
        });

    }


    @Override
    public int getItemCount() {
        return list.size();
    }
    class TalkHolder extends RecyclerView.ViewHolder {
        private TextView fastText;
        private TalkHolder(View itemView) {
            super(itemView);
            fastText=itemView.findViewById(R.id.fast_talk_text);
        }
    }
}
