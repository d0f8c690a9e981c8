package com.example.administrator.bangya.work.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFlow;

import java.util.List;

/**
 * 创建工单弹窗里的工作流列表, 每行显示工作流名称
 */
public class GongzuoliuAdapter extends BaseAdapter {
    private Activity activity;
    private List<WorkFlow> list;

    public GongzuoliuAdapter(Activity activity, List<WorkFlow> list) {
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
        textView.setText(list.get(i).name);
        return convertView;
    }
}
