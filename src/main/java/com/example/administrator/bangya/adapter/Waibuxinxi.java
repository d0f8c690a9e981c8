/*
 * Holds the two text views of one record-field row: textView1 takes the column title and textView2
 * its value, both found once at creation.
 */
package com.example.administrator.bangya.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;

class Waibuxinxi extends RecyclerView.ViewHolder {
    public TextView textView1;
    public TextView textView2;

    public Waibuxinxi(View itemView) {
        super(itemView);
        textView1 = (TextView) itemView.findViewById(R.id.workorder_text1);
        textView2 = (TextView) itemView.findViewById(R.id.workorder_text2);
    }
}
