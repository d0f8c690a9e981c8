/*
 * Shows toolbox entries as rows, each with an image and a name, and reports taps on the image to a
 * listener by adapter position. Each item supplies the drawable, which is set as the image
 * background, and the name shown under it. Only the entry named "转接" has its clickability set from
 * the item's transfer flag. The list is held by reference and never replaced after construction.
 */
package com.example.administrator.bangya.im.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.bean.ToolBoxItem;
import com.example.administrator.bangya.im.callback.OnToolBoxItemClickListener;

import java.util.ArrayList;

public class ToolBoxAdapter extends RecyclerView.Adapter<ToolBoxAdapter.ToolBoxHolder> {
    private ArrayList<ToolBoxItem> list;
    private Activity activity;
    private OnToolBoxItemClickListener listener;
    public ToolBoxAdapter(ArrayList<ToolBoxItem> list, Activity activity){
        this.list=list;
        this.activity=activity;

    }
    @Override
    public ToolBoxHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(activity).inflate(R.layout.tool_box_item_layout2,parent,false);
        return new ToolBoxHolder(view);
    }
    public void setOnToolBoxItemClickListener(OnToolBoxItemClickListener listener){
        this.listener=listener;
    }

    @Override
    public void onBindViewHolder(final ToolBoxHolder holder, int position) {
        // Only the image takes clicks, not the whole row, so a tap on the name text reports
        // nothing.
        holder.toolItemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onToolBoxItemClick(holder.getAdapterPosition());

            }
        });
        holder.toolItemImage.setBackgroundResource(list.get(position).getDrawableId());
        String name=list.get(position).getFunctionName();
        holder.toolItemName.setText(name);
        // This runs after setOnClickListener, which makes the view clickable again, so a disabled
        // transfer entry stays disabled on each rebind. Every other entry keeps the clickable
        // state that listener call gave it.
        if(name.equals("转接")){
            if(list.get(position).isEnableTransfer()){
                holder.toolItemImage.setClickable(true);
            }else {
                holder.toolItemImage.setClickable(false);
            }
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    class ToolBoxHolder extends RecyclerView.ViewHolder{
        private ImageView toolItemImage;
        private TextView toolItemName;
        ToolBoxHolder(View itemView) {
            super(itemView);
            toolItemImage=(ImageView)itemView.findViewById(R.id.tool_item_image);
            toolItemName=(TextView)itemView.findViewById(R.id.tool_item_name);
        }
    }
}
