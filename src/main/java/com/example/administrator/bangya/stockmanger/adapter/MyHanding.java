/*
 * View holder for HandingDetailsRecycler rows, which keeps the title view (text1) and value view
 * (text2) so each bind skips the lookups.
 */
package com.example.administrator.bangya.stockmanger.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;

class MyHanding extends RecyclerView.ViewHolder {
    /**
     * textView1 gets the field's title and textView2 gets its value.
     */
    public TextView textView1,textView2;
    public MyHanding( View itemView) {
        super(itemView);
        textView1= (TextView) itemView.findViewById(R.id.text1);
        textView2= (TextView) itemView.findViewById(R.id.text2);
    }
}
