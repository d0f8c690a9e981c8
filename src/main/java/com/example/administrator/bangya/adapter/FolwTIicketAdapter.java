/*
 * Lists work flows as tiles: each tile gets one of five background colors chosen from a hash of
 * the flow id, plus the first letter of the flow name and the full name, with the image hidden.
 * Tapping a tile opens CreateWorkorder with the flow's template id, template name and flow id.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.DES;
import com.example.administrator.bangya.work.Activity.CreateWorkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFlow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FolwTIicketAdapter extends RecyclerView.Adapter<FlowTicket> {
    public Map<String,String> map=new HashMap<>();
    private List<WorkFlow> list = new ArrayList<>();
    /**
     * A flow's color is its hash modulo the number of entries here, so adding or reordering
     * entries changes the color each id gets.
     */
    int[] colors = {R.drawable.lanseback, R.drawable.ziseback, R.drawable.luseback, R.drawable.chengse, R.drawable.hongseback};
    private Activity activity;

    public FolwTIicketAdapter(Activity activity, List<WorkFlow> wfs) {
        this.activity = activity;
        // The entries are added to the adapter's own list, so later adds or removes on the
        // caller's list do not reach the adapter.
        list.addAll(wfs);
    }


    @Override
    public FlowTicket onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.addfast_entry_item, parent, false);
        return new FlowTicket(view);
    }

    @Override
    public void onBindViewHolder(FlowTicket holder, int position) {
        // The Id's MD5 string is cut to characters 15 to 18, and DES.byteToInt2 turns their bytes
        // into an int that is taken modulo 5, so an unchanged Id keeps the same color on every
        // bind.
        int index = DES.byteToInt2(DES.md5(list.get(position).Id).substring(15, 19).getBytes()) % colors.length;
        holder.textView.setBackgroundResource(colors[index]);
        final String str = list.get(position).name;
        // The initial is the first character of the trimmed name, so an empty or all-blank name
        // makes substring throw.
        holder.textView1.setText(str.trim().substring(0, 1));
        holder.appRecyclerView_text.setText(str);
        holder.imageView.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("template_ID", list.get(position).templateId);
                intent.putExtra("template_Name", list.get(position).templateName);
                intent.putExtra("flow_id",list.get(position).Id);
                intent.setClass(activity, CreateWorkorder.class);
                activity.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
