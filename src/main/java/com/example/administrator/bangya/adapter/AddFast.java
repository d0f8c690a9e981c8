/*
 * Holds the views of one quick-entry tile, a colored label, count text, name text and image,
 * looked up once at inflation for AddFast_Entry_Adapter to fill.
 */
package com.example.administrator.bangya.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;

class AddFast extends RecyclerView.ViewHolder {
    TextView textView, appRecyclerView_text;
    TextView textView1;
    ImageView imageView;

    public AddFast(View itemView) {
        super(itemView);

        textView = itemView.findViewById(R.id.text);
        textView1 = itemView.findViewById(R.id.text1);
        appRecyclerView_text = itemView.findViewById(R.id.appRecyclerView_text);
        imageView = itemView.findViewById(R.id.image);

    }
}
