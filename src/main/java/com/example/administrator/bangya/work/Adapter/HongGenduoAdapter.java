package com.example.administrator.bangya.work.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrder_macor;

import java.util.List;

/**
 * "更多"弹窗里放不下的宏列表, 每行显示宏名称
 */
public class HongGenduoAdapter extends BaseAdapter {
    private Activity activity;
    private List<WorkOrder_macor> list;

    public HongGenduoAdapter(Activity activity, List<WorkOrder_macor> list) {
        this.activity = activity;
        this.list = list;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int i) {
        return list.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.gengduo_item, null);
        }
        TextView textView = convertView.findViewById(R.id.text);
        textView.setText(list.get(i).title);
        return convertView;
    }
}
