/*
 * Keeps a row's quxiao, photo_image and bofang views; Submit_Adapter uses it for type 1 rows,
 * hiding bofang and wiring clicks on the others.
 */
package com.example.administrator.bangya.SignIn.signin_adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;

class ImageSigin extends RecyclerView.ViewHolder{
    ImageView quxiao;
    ImageView imageView,videobofang;
    public ImageSigin(View itemView) {
        super(itemView);
        quxiao=(ImageView)itemView. findViewById(R.id.quxiao);
        imageView=(ImageView) itemView.findViewById(R.id.photo_image);
        videobofang=(ImageView) itemView.findViewById(R.id.bofang);
    }
}
