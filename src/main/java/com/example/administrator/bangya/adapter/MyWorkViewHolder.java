/*
 * Holds one grid cell's views and, when the holder is created, sizes its image as a square based
 * on the screen width.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;

class MyWorkViewHolder extends RecyclerView.ViewHolder {
    ImageView quxiao ;
    ImageView imageView;
    ImageView bofang;
    View view_rel;

    /**
     * The image's layout params are cast to ConstraintLayout.LayoutParams, so its parent must be a
     * ConstraintLayout or the cast throws.
     */
    public MyWorkViewHolder(View itemView, Activity context) {
        super(itemView);
        quxiao = itemView.findViewById(R.id.quxiao);
        imageView = itemView.findViewById(R.id.masonry_item_img);
        bofang = itemView.findViewById(R.id.bofang);
        view_rel =itemView.findViewById(R.id.view_rel);
        Display display = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int weidth = size.x;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)imageView.getLayoutParams();
        // Three squares fill the screen width minus 80dp converted by Utils.dipToPixel. For
        // example, if that conversion gives 240px on a 1080px screen, each side is (1080-240)/3 =
        // 280px.
        layoutParams.height =  layoutParams.width = (weidth-Utils.dipToPixel(MyApplication.getContext(),80))/3;
        imageView.setLayoutParams(layoutParams);
    }
}
