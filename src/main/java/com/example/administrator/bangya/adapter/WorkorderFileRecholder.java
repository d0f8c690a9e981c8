/*
 * Holds one RecyclerView cell's three ImageViews (photo_image, quxiao and bofang), looked up by id
 * once, when the holder is created, so binding code can reuse them.
 */
package com.example.administrator.bangya.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;

class WorkorderFileRecholder extends RecyclerView.ViewHolder {

    ImageView imageView,quxiao,videobofang;

    public WorkorderFileRecholder(View itemView) {
        super(itemView);
        quxiao=itemView.findViewById(R.id.quxiao);
        imageView=itemView.findViewById(R.id.photo_image);
        videobofang=itemView.findViewById(R.id.bofang);
    }
}
