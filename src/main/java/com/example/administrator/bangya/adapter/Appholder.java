/*
 * Caches the three views of one appadapteritem row: the clickable layout, the image and the title.
 * They are looked up once per holder, so AppAdapter can bind them on every reuse without searching
 * the view tree again.
 */
package com.example.administrator.bangya.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.XCRoundRectImageView;

class Appholder extends RecyclerView.ViewHolder {
    XCRoundRectImageView imageView;
    TextView textView;
    RelativeLayout appadaper_item;

    public Appholder(View itemView) {
        super(itemView);
        appadaper_item=(RelativeLayout)itemView.findViewById(R.id.appadaper_item);
        imageView=(XCRoundRectImageView) itemView.findViewById(R.id.appRecyclerView_image);
        textView=(TextView)itemView.findViewById(R.id.appRecyclerView_text);
    }
}
