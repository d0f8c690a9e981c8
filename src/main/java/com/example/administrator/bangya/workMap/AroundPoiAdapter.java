/*
 * Adapts a list of map places to a two-line system list layout and highlights one row by index.
 * setNewList swaps both the data and the highlighted index, then refreshes the list.
 */
package com.example.administrator.bangya.workMap;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * 附近地点列表：名称和地址，选中的一行标蓝
 */
public class AroundPoiAdapter extends BaseAdapter {
    private final Context context;
    private List<PoiInfo> list;
    /**
     * Starts at 0 so the first row is highlighted; an index outside the list highlights none.
     */
    private int select = 0;

    public AroundPoiAdapter(Context context, List<PoiInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void setNewList(List<PoiInfo> list, int select) {
        this.list = list;
        this.select = select;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as empty; getItem and getView are only reached for positions below
        // this count.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        TextView name = convertView.findViewById(android.R.id.text1);
        name.setText(list.get(position).name);
        // Color is set on every bind so a recycled row does not keep another row's highlight.
        name.setTextColor(position == select ? Color.parseColor("#006EFF") : Color.parseColor("#333333"));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(list.get(position).address);
        return convertView;
    }
}
