/*
 * Shows copied image paths as rounded thumbnails and highlights one selected row. Each bind loads
 * the picture through Glide and forwards clicks to the listener with the row position. setPos
 * moves the highlight and rebinds all rows. The listener must be set before any row is clicked.
 */
package com.example.administrator.bangya.im.imagepicker.ui.pager.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.imagepicker.data.ImageBean;

import java.util.ArrayList;

public class ImageRecyclerAdapter extends RecyclerView.Adapter<Image>{

    /**
     * Holds its own list of the entries passed in, so later changes to the caller's list are not
     * shown.
     */
    private ArrayList<ImageBean> mDataList =new ArrayList<ImageBean>();
    private LayoutInflater m_layoutInflater;
    private ItemClickListener itemClickListener;
    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted until setPos
     * is called.
     */
    private int pos=0;

    public void setItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener ;
    }
    public ImageRecyclerAdapter(ArrayList<ImageBean> list, LayoutInflater layoutInflater) {
        m_layoutInflater = layoutInflater;
        mDataList.addAll(list);
    }

    @Override
    public Image onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = m_layoutInflater.inflate(R.layout.imagepagebackitem, parent, false);
        Image vh = new Image(view);
        return vh;
    }
    /**
     * 将数据与界面进行绑定的操作
     */
    @Override
    public void onBindViewHolder(final Image holder, final int position) {
        // Scales each thumbnail to 200x200 with corners rounded by 20 pixels, and shows the
        // loading image until the file is drawn.
        RequestOptions options=RequestOptions.bitmapTransform(new RoundedCorners(20))
                .override(200, 200).placeholder(R.mipmap.loading);
        Glide.with(MyApplication.getContext()).load(mDataList.get(position).getImagePath()).apply(options).into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                itemClickListener.onClick(position);
            }
        });
        // Both colours must be set because recycled views keep their last background; otherwise a
        // row scrolled away from the selection could stay blue.
        if (pos==position) {
            holder.itemView.setBackgroundColor(Color.parseColor("#006EFF"));
        }else {
            holder.itemView.setBackgroundColor(Color.parseColor("#e0ffffff"));
        }
    }


    @Override
    public int getItemCount() {
        return mDataList.size();
    }


    public interface ItemClickListener {
        void onClick(int pos);
    }

    public void setPos(int pos){
        this.pos=pos;
        notifyDataSetChanged();
    }
}
