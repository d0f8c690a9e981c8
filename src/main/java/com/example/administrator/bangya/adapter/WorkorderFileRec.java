/*
 * Shows uploaded attachments in a RecyclerView, where each cell loads a thumbnail from the file
 * path with Glide and shows the file name. The list is held by reference and swapped through add
 * (no refresh) or res (full refresh). A delete tap is forwarded to the listener with the cell's
 * position; the adapter never removes the item itself.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.modlue.visittask_modlue.visittask.workorder.Workorder_Fileinfo;

import java.util.List;

/**
 * 回复/新建工单时已上传的附件, 每格缩略图和文件名, 点删除按钮回调onItemClick(位置)
 */
public class WorkorderFileRec extends RecyclerView.Adapter<WorkorderFileRec.Holder> {
    private LayoutInflater layoutInflater;
    private List<Workorder_Fileinfo> list;
    private Activity activity;
    private onRecyclerViewItemClickListener itemClickListener;

    public WorkorderFileRec(LayoutInflater layoutInflater, List<Workorder_Fileinfo> list, Activity activity) {
        this.layoutInflater = layoutInflater;
        this.list = list;
        this.activity = activity;
    }

    public void setOnItemClickListener(onRecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    // 调用方往自己的列表里加完后传进来
    public void add(List<Workorder_Fileinfo> list) {
        // Does not notify, so new items appear only after the caller triggers a refresh or calls
        // res.
        this.list = list;
    }

    public void res(List<Workorder_Fileinfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the cell layout params from the
        // RecyclerView without attaching it twice.
        return new Holder(layoutInflater.inflate(R.layout.workorder_file_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        Workorder_Fileinfo fileinfo = list.get(position);
        holder.name.setText(fileinfo.name);
        // Glide is bound to the activity's lifecycle and shows the loading image until the path
        // has loaded.
        Glide.with(activity).load(fileinfo.path).placeholder(R.mipmap.loading).into(holder.image);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Reports the position captured at this bind; callers that remove items should
                    // refresh through res so later cells rebind with current positions.
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView image, delete;
        TextView name;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            delete = itemView.findViewById(R.id.delete);
            name = itemView.findViewById(R.id.name);
        }
    }
}
