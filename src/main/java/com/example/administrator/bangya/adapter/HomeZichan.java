/*
 * Holds the four child views of one inflated asset-table row (two labels, a caption and an image),
 * looked up once by id so each bind only sets their content.
 */
package com.example.administrator.bangya.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;

class HomeZichan extends RecyclerView.ViewHolder{
    TextView textView;
    TextView textView1;
  TextView appRecyclerView_text;
    ImageView imageView;
    public HomeZichan(View itemView) {
      super(itemView);
      textView=itemView.findViewById(R.id.text);
      textView1=itemView.findViewById(R.id.text1);
      appRecyclerView_text=itemView.findViewById(R.id.appRecyclerView_text);
      imageView=itemView.findViewById(R.id.image);
    }

}
