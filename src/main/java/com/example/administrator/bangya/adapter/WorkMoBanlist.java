/*
 * Lists WorkOrderClassfiy entries in a ListView, showing each entry's name and count and
 * forwarding taps on the name to an optional Work callback with the row index. The list is held by
 * reference: setall swaps it and setlist edits one entry's count in place, each followed by a
 * refresh.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderClassfiy;

import java.util.ArrayList;
import java.util.List;

public class WorkMoBanlist extends BaseAdapter {
    private List<WorkOrderClassfiy> list =new ArrayList<>();
    private LayoutInflater m_layoutInflater;
    private Activity m_activity;
    private Work work;
    public void setWork(Work work) {
        this.work = work;
    }
    /**
     * Stores the caller's list itself, so changes made through setlist are visible to the caller
     * too.
     */
    public WorkMoBanlist(LayoutInflater layoutInflater, Activity activity, List<WorkOrderClassfiy> list) {
        this.list=list;
        m_activity=activity;
        m_layoutInflater = layoutInflater;
    }
    /**
     * Sets the count text of the entry at index allsum; the index must be within the list.
     */
    public void setlist(int allsum ,String sum){
        list.get(allsum).count=sum;
        notifyDataSetChanged();
    }
    /**
     * Receives the position of the row whose name text was tapped.
     */
    public interface Work{
       void work(int i);
    }
    public void setall(List<WorkOrderClassfiy> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewHolder listViewHolder;
        if (convertView == null) {
            listViewHolder = new ListViewHolder();
            // Views are built only when none is recycled; the holder kept in the tag saves later
            // findViewById calls.
            convertView = m_layoutInflater.inflate(R.layout.workorder_moban_item,null);
            listViewHolder.textView=convertView.findViewById(R.id.textview);
            listViewHolder.count=convertView.findViewById(R.id.count);
            convertView.setTag(listViewHolder);
        }else{
            listViewHolder = (ListViewHolder) convertView.getTag();
        }
        listViewHolder.textView.setText(list.get(position).name);
        listViewHolder.count.setText(list.get(position).count);
        // A fresh listener is set on every bind so a recycled view reports its current position;
        // taps are dropped while no Work is set.
        listViewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (work!=null){
                    work.work(position);
                }
            }
        });
        return convertView;
    }
    class ListViewHolder
    {
        public TextView textView,count;
    }
}
