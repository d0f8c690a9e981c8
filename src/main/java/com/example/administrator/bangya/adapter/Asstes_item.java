/*
 * Row holder for Company_asstes_adapter that caches the single TextView showing an asset table
 * name.
 */
package com.example.administrator.bangya.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;

class Asstes_item extends RecyclerView.ViewHolder {
   TextView textview;
    public Asstes_item(View itemView) {
        super(itemView);
        textview=(TextView)itemView.findViewById(R.id.textview);
    }
}
