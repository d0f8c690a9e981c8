/*
 * View holder caching a two-text row's views, text1 and text2, found once at creation for reuse on
 * every bind.
 */
package com.example.administrator.bangya.stockmanger.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;

class MyStock extends RecyclerView.ViewHolder {
    public TextView textView1,textView2;
    public MyStock(View itemView) {
        super(itemView);
        textView1= (TextView) itemView.findViewById(R.id.text1);
        textView2= (TextView) itemView.findViewById(R.id.text2);
    }
}
