/*
 * Holds the views of one quick-entry grid item, looked up once by id when the holder is made, so
 * that AddFastAdapter can bind each row without searching the layout again.
 */
package com.example.administrator.bangya;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

class AddAdap extends RecyclerView.ViewHolder {

    TextView  appRecyclerView_text;
    TextView textView ,textView1;
    ImageView imageView;
    public AddAdap(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.text);
        textView1 = (TextView) itemView.findViewById(R.id.text1);
        appRecyclerView_text = itemView.findViewById(R.id.appRecyclerView_text);
        imageView = itemView.findViewById(R.id.image);
    }
}
