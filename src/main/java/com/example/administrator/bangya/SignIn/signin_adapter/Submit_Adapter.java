/*
 * Lists Workorder_Fileinfo entries, using each entry's type field as the row's view type. Type 1
 * inflates siginimageitem into an ImageSigin; any other type inflates siginitemtwo into an
 * ImageSigin2. Only type 1 rows receive content: the entry's path is loaded through Glide with
 * rounded corners and the bofang icon is hidden. Tapping the image opens SiginImageBase with the
 * position and the whole list, and tapping quxiao reports the position to itemClickListener. set
 * replaces the list and redraws every row.
 */
package com.example.administrator.bangya.SignIn.signin_adapter;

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
import com.example.administrator.bangya.SignIn.SiginImageBase;
import com.example.administrator.bangya.tintdialog_box_class.PhotoAndAlbums;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.modlue.visittask_modlue.visittask.workorder.Workorder_Fileinfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Submit_Adapter extends RecyclerView.Adapter {
    //　列表绑定的数据
    private List<Workorder_Fileinfo> list = new ArrayList<>();
    private Activity activity;

    /**
     * Receives quxiao taps; while it is null those taps do nothing.
     */
    private onRecyclerViewItemClickListener itemClickListener = null;

    //RecyclerView绑定监听
    public void setItemClickListener(onRecyclerViewItemClickListener itemClickListener) {

        this.itemClickListener = itemClickListener;
    }
    private final PhotoAndAlbums andAlbums;
    /**
     * @param list     绑定数据
     * @param activity 上下文
     */
    public Submit_Adapter(List<Workorder_Fileinfo> list, Activity activity, View view, PhotoAndAlbums andAlbums) {
        this.activity = activity;
        this.list = list;
        this.andAlbums = andAlbums;
    }

    /**
     * Replaces the list reference without copying it and redraws every row.
     */
    public void set(List<Workorder_Fileinfo> list1) {
        list = list1;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType is the entry's type field, returned by getItemViewType.
        if (viewType == 1) {
            view = LayoutInflater.from(activity).inflate(R.layout.siginimageitem, parent, false);
            return new ImageSigin(view);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.siginitemtwo, parent, false);
            return new ImageSigin2(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);


        // RecyclerView reuses a holder only for the same view type, so an ImageSigin here always
        // has type 1. Rows of other types get no data and show their layout as inflated.
        if (holder instanceof ImageSigin) {
            final ImageSigin sigin = (ImageSigin) holder;
            if (type == 1) {
                // RoundedCorners takes its radius in pixels, so the corners are 6 px at every
                // screen density.
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(6));
                Glide.with(activity).load(list.get(position).path).apply(requestOptions).into(sigin.imageView);
                sigin.videobofang.setVisibility(View.GONE);
                sigin.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        // position is the index captured when the row was bound; the whole list is
                        // sent along with it.
                        intent.putExtra("ID", position);
                        Bundle bundle = new Bundle();
                        // The cast needs the List object passed in to be Serializable, as
                        // ArrayList is, and its entries must serialize for the intent to be
                        // delivered.
                        bundle.putSerializable("list", (Serializable) list);
                        intent.putExtras(bundle);
                        intent.setClass(activity, SiginImageBase.class);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                    }
                });

                sigin.quxiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            // The adapter removes nothing itself; the listener has to drop the
                            // entry and call set or a notify method to update the rows.
                            itemClickListener.onItemClick(view, position);
                        }
                    }
                });

            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each entry's type picks its layout: 1 for the image item, anything else for
        // siginitemtwo.
        return list.get(position).type;
    }
}
