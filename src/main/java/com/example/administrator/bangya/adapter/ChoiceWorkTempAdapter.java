/*
 * Lists WorkOrderMObanlist entries in a BaseAdapter, one text row per entry showing its name. A
 * new row is inflated only when convertView is null. Its ViewHolder is stored in the view's tag,
 * so recycled rows reuse the cached TextView.
 */
package com.example.administrator.bangya.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderMObanlist;

import java.util.ArrayList;
import java.util.List;

public class ChoiceWorkTempAdapter extends BaseAdapter {

    private List<WorkOrderMObanlist> temlist=new ArrayList<>();
    public LayoutInflater m_LayoutInflater;

    public ChoiceWorkTempAdapter(List<WorkOrderMObanlist> temlist, LayoutInflater mLayoutInflater){
        this.temlist=temlist;
        this.m_LayoutInflater=mLayoutInflater;
    }
    public int getCount() {
        return temlist.size();
    }

    /**
     * Returns null here and 0 from getItemId for every position, so callers must look entries up
     * in their own list by position.
     */
    public Object getItem(int arg0) {
        return  null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    public class ViewHolder {
        public TextView textView;
    }

    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the root's layout parameters from the XML are not
            // applied.
            convertView = m_LayoutInflater.inflate(R.layout.workorder_moban_item, null);
            holder.textView=convertView.findViewById(R.id.textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(temlist.get(i).name);

        return convertView;
    }
}
