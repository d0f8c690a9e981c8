/*
 * Lists visitor queue groups, one row per map in grouplist. Each row holds a nested RecyclerView
 * with its own QueenAdapter for that group's items. Each map is treated as holding one group; its
 * key selects both the items and, when display is on, the header title from map. ref and refskill
 * replace the data (refskill also replaces the titles) and redraw every row. Clicks on nested
 * items are passed on to the listener given to setListener, which is looked up at click time.
 */
package com.example.administrator.bangya.im.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.bean.VisitorQueueListItem;
import com.example.administrator.bangya.im.callback.OnCustomerQueenItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupQueuAdapter extends RecyclerView.Adapter<GroupQueuAdapter.CustomHolder> {
    /**
     * Each element maps a group key to that group's visitors; if a map holds several entries, only
     * the last one in iteration order is shown.
     */
    private List<HashMap<String, ArrayList<VisitorQueueListItem>>> grouplist;
    /**
     * Maps a group key to its header text; it starts empty, so lookups return null until refskill
     * supplies titles.
     */
    private Map<String, String> map = new HashMap<>();
    private Activity activity;
    /**
     * When false, no row ever shows its header.
     */
    private boolean display;
    private OnCustomerQueenItemClickListener listener;

    public GroupQueuAdapter(Activity activity, boolean display) {
        grouplist = new ArrayList<>();
        this.display = display;
        this.activity = activity;
    }

    public OnCustomerQueenItemClickListener getListener() {
        return listener;
    }

    public void setListener(OnCustomerQueenItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list reference and redraws all rows, not just the changed ones.
     */
    public void ref(List<HashMap<String, ArrayList<VisitorQueueListItem>>> grouplist) {
        this.grouplist = grouplist;
        notifyDataSetChanged();
    }

    public void refskill(List<HashMap<String, ArrayList<VisitorQueueListItem>>> grouplist, Map<String, String> map) {
        this.map = map;
        this.grouplist = grouplist;
        notifyDataSetChanged();
    }

    @Override
    public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View queueItem = LayoutInflater.from(activity).inflate(R.layout.groupqueueitem, parent, false);
        CustomHolder mHolder = new CustomHolder(queueItem);

        return mHolder;
    }

    @Override
    public void onBindViewHolder(CustomHolder holder, int position) {
        // The loop leaves key set to the last key in iteration order; with one entry per map, that
        // is the group's only key.
        String key = "";
        Map<String, ArrayList<VisitorQueueListItem>> group = grouplist.get(position);

        Set<Map.Entry<String, ArrayList<VisitorQueueListItem>>> entrySet = group.entrySet();
        for (Map.Entry<String, ArrayList<VisitorQueueListItem>> entry : entrySet) {
            key = entry.getKey();
        }

        // The header shows only when display is on and the group has at least one item; an empty
        // group hides it even if a title exists.
        if (display == true && group.get(key).size() != 0) {
            String s = map.get(key);
            holder.textView.setText(s);
            holder.top.setVisibility(View.VISIBLE);
        }else {
            holder.top.setVisibility(View.GONE);
        }

        // A new layout manager and QueenAdapter are created on every bind, so a recycled holder
        // always gets a nested list for its current group.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        holder.recyclerView.setLayoutManager(layoutManager);
        // Turning off nested scrolling lets the outer list handle scrolling, and the inner list
        // also does not take focus.
        holder.recyclerView.setNestedScrollingEnabled(false);
        holder.recyclerView.setFocusable(false);
        QueenAdapter queenAdapter = new QueenAdapter(activity, group.get(key));
        queenAdapter.setOnCustomQueenItemClickListener(new OnCustomerQueenItemClickListener() {
            @Override
            public void OnQueenItemClick(VisitorQueueListItem list, View v) {
                // The outer listener is read when an item is clicked, so a null listener is
                // skipped and a listener set after binding still receives clicks.
                if (listener != null) {
                    listener.OnQueenItemClick(list, v);
                }
            }
        });
        holder.recyclerView.setAdapter(queenAdapter);
    }

    @Override
    public int getItemCount() {
        return grouplist.size();
    }

    /**
     * Holds one group row's views: the header container top, its title text and the nested item
     * list.
     */
    class CustomHolder extends RecyclerView.ViewHolder {
        TextView textView;
        RecyclerView recyclerView;
        ConstraintLayout top;


        CustomHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.groupname);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            top = itemView.findViewById(R.id.top);
        }

    }


}
