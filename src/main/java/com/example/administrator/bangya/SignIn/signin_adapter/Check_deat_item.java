/*
 * Keeps a row's photo_image ImageView, found once when the holder is created, so binding can set
 * it without searching the row again.
 */
package com.example.administrator.bangya.SignIn.signin_adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;

class Check_deat_item extends  RecyclerView.ViewHolder{
    ImageView imageView;
    public Check_deat_item(View itemView) {
        super(itemView);
        imageView=(ImageView) itemView.findViewById(R.id.photo_image);
    }
}
