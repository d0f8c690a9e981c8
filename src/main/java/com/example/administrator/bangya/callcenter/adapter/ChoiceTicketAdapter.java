/*
 * Lists TemplateItem names in a ListView and shows the select image only for items whose isSelect
 * is true. Each row is inflated from workorder_item once and then reused through the holder stored
 * in the view tag.
 */
package com.example.administrator.bangya.callcenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.callcenter.bean.TemplateItem;

import java.util.ArrayList;
import java.util.List;

public class ChoiceTicketAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list, so later changes to that
     * list appear after notifyDataSetChanged.
     */
    private List<TemplateItem> temlist = new ArrayList<>();
    public LayoutInflater m_LayoutInflater;

    public ChoiceTicketAdapter(List<TemplateItem> temlist, LayoutInflater m_LayoutInflater) {
        this.temlist = temlist;
        this.m_LayoutInflater = m_LayoutInflater;
    }
    @Override
    public int getCount() {
        return temlist.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // The row is inflated without a parent, so layout parameters from the item's root are
            // not applied until the ListView lays it out.
            view = m_LayoutInflater.inflate(R.layout.workorder_item, null);
            viewHolder.textView = (TextView) view.findViewById(R.id.template_text);
            viewHolder.imageView= (ImageView) view.findViewById(R.id.template_select);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        TemplateItem item = temlist.get(i);
        viewHolder.textView.setText(item.getName());
        // Visibility is set in both branches because a reused view may come from a row with the
        // other selection state.
        if (item.isSelect()){
            viewHolder.imageView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.imageView.setVisibility(View.GONE);
        }
        return view;
    }

    public class ViewHolder {
        public TextView textView;
        public ImageView imageView;
    }
}
