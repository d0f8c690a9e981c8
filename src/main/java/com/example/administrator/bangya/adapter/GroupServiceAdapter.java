/*
 * Shows group service members as rows that hold only each member's real name. up takes the
 * caller's list itself rather than a copy and redraws every row, so later changes to that list
 * appear on the next bind.
 */
package com.example.administrator.bangya.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bean.GroupServiceBean;

import java.util.ArrayList;
import java.util.List;

public class GroupServiceAdapter extends RecyclerView.Adapter<GroupServiceAdapter.Vh> {

    private List<GroupServiceBean> groupServiceBeanList = new ArrayList<>();
    private Context mContext;

    public GroupServiceAdapter(Context context){
            mContext=context;
    }

    /**
     * Replaces the list reference, so the adapter reads whatever the caller later puts in or
     * removes from that list.
     */
    public void up(List<GroupServiceBean> list){
        this.groupServiceBeanList=list;
        notifyDataSetChanged();
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.groupserviceitem,parent,false);
        return new Vh(view);
    }

    @Override
    public void onBindViewHolder(Vh holder, int position) {
        System.out.println("skdjfksdf="+position);
        holder.name.setText(groupServiceBeanList.get(position).getRealName());

    }

    @Override
    public int getItemCount() {
        return groupServiceBeanList.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell one row from another.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder created for one position is only reused
        // for that same position.
        return position;
    }


    class Vh extends RecyclerView.ViewHolder {
        public TextView name;
        public Vh(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
        }
    }
}
