package com.example.administrator.bangya.work.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.work.Activity.Workorder_fujian_image;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;

import java.io.Serializable;
import java.util.List;

/**
 * 附件字段里的图片和视频缩略图, 点击打开大图页面; isreadOnly为true时大图页面可以删除
 */
public class WorkFujianImageAdapter extends RecyclerView.Adapter<WorkFujianImageAdapter.Holder> {
    private LayoutInflater layoutInflater;
    private Activity activity;
    private List<WorkFIle> list;
    private String columnName;
    private boolean isreadOnly;

    public WorkFujianImageAdapter(LayoutInflater layoutInflater, Activity activity, List<WorkFIle> list, String columnName, boolean isreadOnly) {
        this.layoutInflater = layoutInflater;
        this.activity = activity;
        this.list = list;
        this.columnName = columnName;
        this.isreadOnly = isreadOnly;
    }

    public void ref(List<WorkFIle> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    // 按uri删除一张
    public void remove(WorkFIle workFIle) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).uri.equals(workFIle.uri)) {
                list.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(layoutInflater.inflate(R.layout.workorderencumimage_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        String uri = list.get(position).uri;
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(6)).placeholder(R.mipmap.loading);
        Glide.with(activity).load(uri).apply(options).into(holder.imageView);
        holder.bofang.setVisibility(uri.contains("mp4") ? View.VISIBLE : View.GONE);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, Workorder_fujian_image.class);
                intent.putExtra("ID", position);
                intent.putExtra("workimage", (Serializable) list);
                intent.putExtra("columnName", columnName);
                intent.putExtra("isreadonly", isreadOnly);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView imageView, bofang;

        Holder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.masonry_item_img);
            bofang = itemView.findViewById(R.id.bofang);
        }
    }
}
