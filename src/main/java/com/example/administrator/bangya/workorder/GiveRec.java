/*
 * Adapter for the horizontal strip of picked entries, one row per Bean showing its name. Tapping a
 * row removes the entry at that position from Give.beens, then tells the listener, which refreshes
 * the strip and labels.
 */
package com.example.administrator.bangya.workorder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;

import java.util.ArrayList;
import java.util.List;

public class GiveRec extends RecyclerView.Adapter <GiveView>{
    LayoutInflater m_layoutinflater;
   // 数据 list
   List<Bean> list = new ArrayList<>();
    private onRecyclerViewItemClickListener  itemClickListener = null;

   public GiveRec(   LayoutInflater  layoutInflater,   List<Bean> lis){
       m_layoutinflater = layoutInflater;
       list = lis;
   }

    /**
     * Swaps in the given list and redraws every row; Give calls it after each change to beens.
     */
    public void   ref  (   List<Bean> lis){
        list = lis;
        notifyDataSetChanged();

    }


    @Override
    public GiveView onCreateViewHolder(ViewGroup gropview, int i) {


        View view = m_layoutinflater.inflate( R.layout.giverecitem,gropview,false);


        return new GiveView(view);
    }

    @Override
    public void onBindViewHolder(GiveView holder, final int position) {
        holder.textView.setText(list.get(position).name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 移除
                Give.beens.remove(position);
                if   (itemClickListener  != null){

                    itemClickListener.onItemClick(view , position);

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    public void setOnItemClickListener(onRecyclerViewItemClickListener listener) {
        itemClickListener = listener;
    }
}
