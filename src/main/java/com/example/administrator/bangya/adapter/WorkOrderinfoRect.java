/*
 * Shows a list of WorkOrder_macor titles as tappable chips in a RecyclerView. ref replaces the
 * list and sets the isread flag, and onBindViewHolder uses that flag and the list size to pick
 * each chip's background and text colour. A tap reaches the listener set through
 * setOnItemClickListener only while isread is true.
 */
package com.example.administrator.bangya.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrder_macor;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderinfoRect extends RecyclerView.Adapter<WorkHolder> {

    LayoutInflater m_layoutinflater;
    List<WorkOrder_macor> list = new ArrayList<>();
    private boolean isread;
    private onItemClick itemClickListener = null;

    //构造函数
    public WorkOrderinfoRect(LayoutInflater layoutinflater) {
        m_layoutinflater = layoutinflater;
    }

    /**
     * Replaces the items only when data is non-null; with null data the old list stays, but isread
     * is still updated and every row is redrawn.
     */
    public void ref(List<WorkOrder_macor> data, boolean isRead, boolean gengduo) {
        if (data!=null){
            int size = list.size();
            list.clear();
            // The old size is read before clearing so the removal notice covers the rows that were
            // there; notifyDataSetChanged below then rebinds everything anyway.
            notifyItemRangeRemoved(0, size);
            list.addAll(data);
            notifyItemRangeInserted(0, data.size());
        }

        this.isread=isRead;
        notifyDataSetChanged();
    }

    public void ref(boolean b) {
        this.isread=b;
        notifyDataSetChanged();
    }

    @Override
    public WorkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = m_layoutinflater.inflate(R.layout.workorderrect_item, parent, false);
        return new WorkHolder(view);
    }

    @Override
    public void onBindViewHolder(WorkHolder holder, final int position) {

        holder.textView.setText(list.get(position).title);
        // When isread is true, a list of exactly one item gets ticket_shape_back with white text
        // and longer lists get workorder_hong with blue text. When isread is false, every chip
        // gets the grey workorder_hong_hui style.
        if(isread){
            if(list.size()==1){
                holder.textView.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.ticket_shape_back));
                holder.textView.setTextColor(Color.parseColor("#ffffff"));
            }else{
                holder.textView.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.workorder_hong));
                holder.textView.setTextColor(Color.parseColor("#006DFF"));
            }

        }else{
            holder.textView.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.workorder_hong_hui));
            holder.textView.setTextColor(Color.parseColor("#9c9c9c"));
        }

        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(isread){
            		// Taps are dropped unless a listener is set; the third argument is true only
            		// when the tapped item's macor_id equals "01".
            		if(itemClickListener!=null){
                        if(list.get(position).macor_id.equals("01")){
                            itemClickListener.OnItem(v, position,true);
                        }else{
                            itemClickListener.OnItem(v, position,false);
                        }
            		}
            	}
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();

    }
    public void setOnItemClickListener(onItemClick listener) {
        this.itemClickListener = listener;
    }
    /**
     * Callback for chip taps, given the tapped view, its position and the macor_id check result.
     */
    public interface onItemClick {
        void OnItem(View view, int position,boolean ishugan);
    }

}
