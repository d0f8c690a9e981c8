/*
 * Adapter for the warehouse picker list. It shows one row per WarhousesListBean, filled with its
 * name. Rows come from the online_item layout with the image view hidden, and recycled rows are
 * reused as they are.
 */
package com.example.administrator.bangya.stockmanger.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.stockmanger.bean.WarhousesListBean;

import java.util.List;

/**
 * 仓库选择弹窗的列表，每行显示仓库名称
 */
public class OnLineStock_adapter extends BaseAdapter {
    private final LayoutInflater layoutInflater;
    private final List<WarhousesListBean> list;

    public OnLineStock_adapter(LayoutInflater layoutInflater, Activity activity, List<WarhousesListBean> list) {
        this.layoutInflater = layoutInflater;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows, so getItem and getView are never asked for a position.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids change if the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = layoutInflater.inflate(R.layout.online_item, viewGroup, false);
            // The image is hidden only when a row is inflated. That is enough, because every
            // recycled row already has it hidden.
            view.findViewById(R.id.iamge).setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.text)).setText(list.get(i).wms_warehouses_name);
        return view;
    }
}
