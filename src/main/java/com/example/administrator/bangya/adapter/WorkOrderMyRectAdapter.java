/*
 * Binds a RecyclerView of work-order attachments (WorkFIle entries) to rounded Glide thumbnails,
 * with a play overlay on video entries. Three flags shape each cell. isread or system enables
 * long-press reporting. delete switches cells into a selection mode whose check icon follows the
 * ImageSelecteddelt singleton. work skips URL prefixing and makes a thumbnail tap always open the
 * viewer as editable. Outside delete mode, a thumbnail tap opens Workorder_fujian_image with the
 * whole list and the tapped index, and taps on the quxiao icon always go to the listener's
 * onItemClick.
 */
package com.example.administrator.bangya.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.work.Activity.Workorder_fujian_image;
import com.example.administrator.bangya.work.Interface.onRecyclerViewItemLongClickListener;
import com.example.modlue.visittask_modlue.visittask.ImageSelecteddelt;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;

import java.io.Serializable;
import java.util.List;

public class WorkOrderMyRectAdapter extends RecyclerView.Adapter<MyWorkViewHolder> {
    /**
     * Attachment list; refs replaces the reference, while ref appends into whatever list object is
     * currently held, mutating the caller's list too.
     */
    private List<WorkFIle> products;
    public Activity context;
    private onRecyclerViewItemLongClickListener itemClickListener = null;
    /**
     * delete is toggled at runtime by refinter; the other flags are fixed at construction.
     */
    private boolean delete, isread, system ,work;

    public void setOnItemClickListener(onRecyclerViewItemLongClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;

    }


    public WorkOrderMyRectAdapter(List<WorkFIle> products, Activity context, boolean isread, boolean delete, boolean system,boolean work) {
        this.products = products;
        this.context = context;
        this.isread = isread;
        this.delete = delete;
        this.system = system;
        this.work = work;
    }

    public void refs(List<WorkFIle> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    public void ref(List<WorkFIle> products) {
        this.products.addAll(products);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        return products.size();
    }


    /**
     * Flips between selection mode and normal mode and rebinds every cell so icons and click
     * handling switch together.
     */
    public void refinter() {
        delete = !delete;
        notifyDataSetChanged();
    }

    @Override
    public MyWorkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing the parent with attach false lets the RecyclerView's layout params apply without
        // adding the view twice.
        View view = inflater.inflate(R.layout.workorderencumimage_item, parent, false);
        return new MyWorkViewHolder(view, context);

    }

    @Override
    public void onBindViewHolder(final MyWorkViewHolder holder, @SuppressLint("RecyclerView") final int position) {


        // Rounded 6px corners, with the loading image shown until Glide delivers the thumbnail.
        RequestOptions options =
                RequestOptions.bitmapTransform(new RoundedCorners(6)).placeholder(R.mipmap.loading);

        String imageurl = products.get(position).uri;
        if (!imageurl.contains("https://")&&!work) {
            imageurl = "https://oss.cdn.example/" + products.get(position).uri;
        }
        // The test runs on the raw uri: entries already on the CDN host that are not .mp4 load a
        // 200x200 fill-resized variant, and everything else loads imageurl unresized.
        if (products.get(position).uri.contains("oss.cdn.example")&&!products.get(position).uri.contains(".mp4")){
            Glide.with(context).load(products.get(position).uri+"?x-oss-process=image/resize,m_fill,h_200,w_200").apply(options).into(holder.imageView);
        }else {
            Glide.with(context).load(imageurl).apply(options).into(holder.imageView);
        }



        System.out.println(products.get(position).uri + "sdfsdfsdf");
        // Any URI containing "mp4" gets the play overlay; the check is redone on every bind
        // because holders are recycled.
        if (products.get(position).uri.contains("mp4")) {
            holder.bofang.setVisibility(View.VISIBLE);
        } else {
            holder.bofang.setVisibility(View.GONE);
        }

        // Returning true consumes the long press so the tap listener does not also fire. The
        // quxiao visibility set here is always overridden by the delete branch below.
        if (isread || system ) {
            holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemLongClick(v, position);
                    }

                    return true;
                }
            });
            holder.quxiao.setVisibility(View.VISIBLE);
        } else {
            holder.quxiao.setVisibility(View.INVISIBLE);
        }
        // In selection mode the thumbnail tap is cleared, and the icon shows checked or unchecked
        // according to the ImageSelecteddelt selection.
        if (delete) {
            holder.quxiao.setVisibility(View.VISIBLE);
            holder.imageView.setOnClickListener(null);
            if (ImageSelecteddelt.getInstance().isImageSelect(products.get(position))) {
                holder.quxiao.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_image_checked));

            } else {
                holder.quxiao.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_image_check));
            }
        } else {
            holder.quxiao.setVisibility(View.INVISIBLE);
            // In normal mode the viewer receives the full list plus the tapped index, and is
            // read-only when isread is true.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, Workorder_fujian_image.class);
                    intent.putExtra("ID", position);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("workimage", (Serializable) products);
                    bundle.putBoolean("isreadonly", isread);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
        // Runs after the delete branch, so with work set the thumbnail opens the viewer as
        // editable even in selection mode.
        if(work){
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, Workorder_fujian_image.class);
                    intent.putExtra("ID", position);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("workimage", (Serializable) products);
                    bundle.putBoolean("isreadonly", false);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }


        // Icon taps are forwarded with the bound position whatever mode the cell is in; the
        // listener decides whether that means toggle or remove.
        holder.quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null)
                {
                    itemClickListener.onItemClick(view, position);
                }

            }
        });
    }



}
