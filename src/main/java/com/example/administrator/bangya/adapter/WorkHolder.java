/*
 * Caches the single TextView of a row, found once by id when the holder is created, so binding
 * need not search again.
 */
package com.example.administrator.bangya.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;

class WorkHolder extends RecyclerView.ViewHolder {
    TextView textView;

    public WorkHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.textview);
    }
}
