/*
 * Shows a list of Bean items as rows of their name text and reports row taps, with the tapped
 * position, to one optional listener. The list reference can be swapped with ref, which redraws
 * every row; the adapter itself never changes the list.
 */
package com.example.administrator.bangya.callcenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;

import java.util.List;

/**
 * 已选客户分组的横向列表，点击某个分组交给调用方移除
 */
public class CustGorpRecAdp extends RecyclerView.Adapter<CustGorpRecAdp.Holder> {
    private final LayoutInflater inflater;
    private List<Bean> list;
    private onRecyclerViewItemClickListener itemClickListener;

    public CustGorpRecAdp(LayoutInflater inflater, List<Bean> list) {
        this.inflater = inflater;
        this.list = list;
    }

    /**
     * Keeps the given reference rather than a copy, so later changes to that list appear on the
     * next redraw.
     */
    public void ref(List<Bean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(onRecyclerViewItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.giverecitem, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.textView.setText(list.get(position).name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time rather than bind time, so it stays correct
                // after rows move; with no listener set, taps do nothing.
                if (itemClickListener != null) itemClickListener.onItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView textView;

        Holder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
        }
    }
}
