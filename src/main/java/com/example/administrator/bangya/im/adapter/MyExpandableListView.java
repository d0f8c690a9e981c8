/*
 * Adapts a list of KujieHUfu.Group for an ExpandableListView: each group becomes a header row with
 * its name, and each string in its list becomes a child row. reset swaps in new data and refreshes
 * the view. setListener installs the callback, and a tap on a child row sends that row's text to
 * it. Ids are plain positions and are declared unstable.
 */
package com.example.administrator.bangya.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.bean.KujieHUfu;
import com.example.administrator.bangya.im.callback.OnFastTalkItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷回复：分类为组，回复为子项；点击回复把文字交给 OnFastTalkItemClickListener
 */
public class MyExpandableListView extends BaseExpandableListAdapter {
    private final LayoutInflater inflater;
    /**
     * Never null: it starts empty and reset turns a null argument into an empty list, so
     * getGroupCount can call size() directly.
     */
    private List<KujieHUfu.Group> groups = new ArrayList<>();
    /**
     * May stay null, in which case child taps do nothing.
     */
    private OnFastTalkItemClickListener listener;

    public MyExpandableListView(LayoutInflater inflater, Context context) {
        this.inflater = inflater;
    }

    public void setListener(OnFastTalkItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the caller's list by reference, so the caller's later changes show up at the next
     * refresh.
     */
    public void reset(List<KujieHUfu.Group> groups) {
        this.groups = groups == null ? new ArrayList<KujieHUfu.Group>() : groups;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose list is null counts as zero children, so the list never asks getChild for
        // its items.
        List<String> list = groups.get(groupPosition).list;
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).list.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // hasStableIds returns false, so positions are enough as ids; a child id is only unique
        // within its own group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so its text must be set again on every bind, as the next
        // lines do.
        if (convertView == null) convertView = inflater.inflate(R.layout.quickreply_group_item, parent, false);
        TextView name = (TextView) convertView.findViewById(R.id.group_name);
        name.setText(groups.get(groupPosition).name);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) convertView = inflater.inflate(R.layout.quickreply_child_item, parent, false);
        // Captured as final so the click handler sends the text of this bind and not of an earlier
        // one.
        final String text = (String) getChild(groupPosition, childPosition);
        TextView content = (TextView) convertView.findViewById(R.id.child_text);
        content.setText(text);
        // A new listener is set on each bind, replacing the one from the row's earlier use, so a
        // recycled row never sends stale text.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so calling setListener after rows are
                // bound still takes effect.
                if (listener != null) listener.OnFastTalkItemClick2(text);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
