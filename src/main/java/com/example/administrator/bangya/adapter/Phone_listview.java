/*
 * Shows phone contacts in a ListView. The caller supplies the inflater at construction and later
 * pushes the data and the launching activity together through ref, which triggers a redraw.
 * Clicking a row starts the contact detail screen with the name and phone as extras.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.address.Mobilecontactlist;
import com.example.administrator.bangya.address.Phone_xiangqing;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录列表, 每行姓名和电话, 点击打开联系人详情
 */
public class Phone_listview extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Starts empty, so getCount returns 0 before the first ref call.
     */
    private List<Mobilecontactlist> list = new ArrayList<>();
    private Activity activity;

    public Phone_listview(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }

    /**
     * The only place activity is set, and row clicks use it to start the detail screen, so rows
     * must arrive through this method; the list is kept by reference.
     */
    public void ref(List<Mobilecontactlist> list, Activity activity) {
        this.list = list;
        this.activity = activity;
        notifyDataSetChanged();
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
        // Recycled rows are reused; a row is inflated only when convertView is null.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.phone_contact_item, null);
        }
        final Mobilecontactlist m = list.get(i);
        ((TextView) convertView.findViewById(R.id.name)).setText(m.name);
        ((TextView) convertView.findViewById(R.id.phone)).setText(m.phone);
        // The listener is replaced on every bind, so a recycled row always opens the contact it
        // currently shows, captured through the final m.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Phone_xiangqing.class);
                intent.putExtra("name", m.name);
                intent.putExtra("phone", m.phone);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }
}
