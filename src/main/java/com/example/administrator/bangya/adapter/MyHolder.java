/*
 * Holds the single image view of one cell in the selected-images grid.
 */
package com.example.administrator.bangya.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;

/**
 * 已选图片列表的一格, 只有一张图片
 */
class MyHolder extends RecyclerView.ViewHolder {
    ImageView imageView;

    public MyHolder(View itemView) {
        super(itemView);
        // Looked up once per holder, so each rebind only sets the image.
        imageView = itemView.findViewById(R.id.item_grida_image);
    }
}
