package com.example.administrator.bangya.visittaskadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.modlue.visittask_modlue.visittask.visittask_ban.TaskRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds task record rows as a timeline, with a marker on the left and an underline below each row.
 */
public class TaskRecord_adapre extends BaseAdapter {
    List<TaskRecordBean> list = new ArrayList<>();
    private LayoutInflater m_layoutInflater;
    public TaskRecord_adapre(Context context, LayoutInflater inflater){
        m_layoutInflater=inflater;
    }
    /**
     * Keeps the caller's list itself, not a copy, then redraws all rows.
     */
    public void res(List<TaskRecordBean> recordBeans){
        list=recordBeans;
        notifyDataSetChanged();
    }

    /**
     * While x stays odd (5 % 2 == 1), the last row hides its underline.
     */
    int x=5;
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

        ViewHolder viewHolder=null;
        // Inflate and look up the views once per new row; recycled rows reuse the holder.
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView=m_layoutInflater.inflate(R.layout.task_record_list_item,null);
            viewHolder.textView1=convertView.findViewById(R.id.xiaoyuanduan);
            viewHolder.textView2=convertView.findViewById(R.id.text1);
            viewHolder.textView3=convertView.findViewById(R.id.text2);
            viewHolder.textView=convertView.findViewById(R.id.text3);
            viewHolder.textView4=convertView.findViewById(R.id.xiahuaxian);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
         viewHolder.textView2.setText(list.get(position).actionDateTime);
        viewHolder.textView3.setText(list.get(position).serviceState);
        viewHolder.textView.setText(list.get(position).servicerId);
        // With 3 records, only position 2 matches 3 == 2 + 1.
        if (list.size()==position+1&&x%2==1){
            viewHolder.textView4.setVisibility(View.GONE);
        }else{
            // Reset explicitly, since a recycled view may have been the hidden last row.
            viewHolder.textView4.setVisibility(View.VISIBLE);
        }
        // Both branches set a background so a recycled first row doesn't keep the blue marker.
        if (position==0){
            viewHolder.textView1.setBackgroundResource(R.drawable.taskpecord_bleu);
        }else{
            viewHolder.textView1.setBackgroundResource(R.drawable.taskrecord_gray);
        }
        return convertView;
    }
    public class ViewHolder{
        public TextView textView;
        public TextView textView1;
        public TextView textView2;
        public TextView textView3;
        public TextView textView4;
    }
}
