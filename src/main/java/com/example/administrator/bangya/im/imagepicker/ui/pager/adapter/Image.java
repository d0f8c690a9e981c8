/*
 * Caches the item view's ImageView with id image, so the adapter can load pictures into it without
 * looking it up on every bind.
 */
package com.example.administrator.bangya.im.imagepicker.ui.pager.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;

class Image extends RecyclerView.ViewHolder {
    ImageView imageView;

    public Image(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image);//用于显示图片
    }
}
