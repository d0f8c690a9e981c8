/*
 * Holds a row's photo_image view; Submit_Adapter creates it for every type other than 1 and binds
 * nothing into it.
 */
package com.example.administrator.bangya.SignIn.signin_adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;

class ImageSigin2 extends RecyclerView.ViewHolder{
    ImageView  imageView;
    public ImageSigin2(View itemView) {
        super(itemView);
        imageView=(ImageView) itemView.findViewById(R.id.photo_image);
    }
}
