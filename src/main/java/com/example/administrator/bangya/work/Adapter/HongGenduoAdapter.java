package com.example.administrator.bangya.work.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrder_macor;

import java.util.ArrayList;
import java.util.List;

/**
 * "更多"弹窗里放不下的宏列表, 每行显示宏名称(names 里的一项)
 */
public class HongGenduoAdapter extends BaseAdapter {
    private Activity activity;
    protected final List<String> names = new ArrayList<>();

    public HongGenduoAdapter(Activity activity, List<WorkOrder_macor> list) {
        this(activity);
        for (WorkOrder_macor macor : list) {
            names.add(macor.title);
        }
    }

    /** 其他名单的列表: 子类把每行的名称放进 names */
    protected HongGenduoAdapter(Activity activity) {
        this.activity = activity;
    }

    public int getCount() {
        return names.size();
    }

    public Object getItem(int i) {
        return names.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.gengduo_item, null);
        }
        TextView textView = convertView.findViewById(R.id.text);
        textView.setText(names.get(i));
        return convertView;
    }
}
