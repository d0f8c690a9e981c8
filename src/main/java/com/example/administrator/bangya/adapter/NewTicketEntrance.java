/*
 * Shows workflow entries as tiles with a colored background, a first-letter badge and the full
 * name, and opens CreateWorkorder for the tapped entry. The constructor copies the caller's
 * entries into the adapter's own list. onBindViewHolder picks the tile color from a hash of the
 * entry's key and fills the text. The click handler then builds an Intent whose extras depend on
 * the entry type: type "1" sends rId and ticketName, and every other type sends templateId,
 * templateName and Id as flow_id.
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

public class NewTicketEntrance extends RecyclerView.Adapter<NewTicket> {
    private Activity  activity;
    public Map<String,String> map=new HashMap<>();
    private List<WorkFlow> list=new ArrayList<WorkFlow>();
    /**
     * The bind step indexes this array by a hash value modulo its length, so an entry with the
     * same key gets the same background on every bind.
     */
    int [] colors={R.drawable.lanseback,R.drawable.ziseback,R.drawable.luseback,R.drawable.chengse,R.drawable.hongseback};
    public NewTicketEntrance(Activity activity, List<WorkFlow> list) {
        this.activity=activity;
        // The adapter keeps its own copy, so later changes to the caller's list do not change what
        // is shown until a new adapter is built.
        this.list.clear();//清空列表
        this.list.addAll(list);
    }
    @Override
    public NewTicket onCreateViewHolder(ViewGroup parent, int viewType) {

        View v= LayoutInflater.from(activity).inflate(R.layout.addfast_entry_item,parent,false);
        return new NewTicket(v);
    }

    @Override
    public void onBindViewHolder(NewTicket holder, int position) {
        int i;
        // The hashed key follows the type: rId for type "1" and Id otherwise, which are the same
        // fields the click handler sends as identifiers.
        String s=list.get(position).type.equals("1")?DES.md5(list.get(position).rId):DES.md5(list.get(position).Id);
        // Characters 15 to 18 of the digest become an int reduced modulo 5, choosing one of the
        // five backgrounds; the digest string must have at least 19 characters or substring
        // throws.
        i=DES.byteToInt2(s.substring(15,19).getBytes())%colors.length;
        holder.textView.setBackgroundResource(colors[i]);
        String name="";
        if(list.get(position).type.equals("1")){
            name=list.get(position).ticketName;
            // The badge is the first character after trimming, so a name that is empty or only
            // spaces makes substring throw.
            holder.textView1.setText(name.trim().substring(0,1));
            holder.appRecyclerView_text.setText(name);
            holder.imageView.setVisibility(View.GONE);
        } else {
                name=list.get(position).name;
                holder.textView1.setText(name.trim().substring(0,1));
                holder.appRecyclerView_text.setText(name);
                holder.imageView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                // The listener captures this bind's position and reads the entry again when
                // tapped, so the extras come from whatever the list holds at that index then.
                if (list.get(position).type.equals("1")){
                    intent.putExtra("template_ID",list.get(position).rId);
                    intent.putExtra("template_Name",list.get(position).ticketName);
                    intent.setClass(activity,CreateWorkorder.class);
                }else {
                    intent.putExtra("template_ID", list.get(position).templateId);
                    intent.putExtra("template_Name",list.get(position).templateName);
                    intent.putExtra("flow_id",list.get(position).Id);
                    intent.setClass(activity, CreateWorkorder.class);
                }
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
