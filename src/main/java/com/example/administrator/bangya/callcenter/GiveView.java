/*
 * Holds the text view with id text for one item of a RecyclerView list.
 */
package com.example.administrator.bangya.callcenter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;

class GiveView extends RecyclerView.ViewHolder {
    TextView textView;
    public GiveView(View itemView) {
        super(itemView);
        textView=(TextView)itemView.findViewById(R.id.text);

    }
}
