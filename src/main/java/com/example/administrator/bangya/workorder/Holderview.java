/*
 * Holds a RecyclerView row and caches its text view, found by the id text, so binding skips
 * repeated lookups.
 */
package com.example.administrator.bangya.workorder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;

class Holderview extends RecyclerView.ViewHolder {
    TextView textView ;

    public Holderview(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.text);
    }
}
