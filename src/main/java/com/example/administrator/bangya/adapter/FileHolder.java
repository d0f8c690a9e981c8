/*
 * Row holder that looks up a row's text view and its tv_delete view once, so an adapter can bind
 * both without searching the view tree again.
 */
package com.example.administrator.bangya.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;

class FileHolder extends RecyclerView.ViewHolder {
    TextView textView;
    TextView textView1;
    public FileHolder(View itemView) {
        super(itemView);
        textView = (TextView)itemView.findViewById(R.id.text);
        textView1 = (TextView)itemView.findViewById(R.id.tv_delete);
    }
}
