/*
 * View holder that looks up a row's seven text views once, with ids text1 to text7, so an adapter
 * can fill them on each bind without searching the item layout again.
 */
package com.example.administrator.bangya.stockmanger.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;

class MyHolder extends RecyclerView.ViewHolder {
    /**
     * Each field matches the id with the same number; a view missing from the inflated layout
     * leaves its field null.
     */
    public TextView textView1,textView2,textView3,textView4,textView5,textView6,textView7;
    public MyHolder( View itemView) {
        super(itemView);
        textView1= (TextView) itemView.findViewById(R.id.text1);
        textView2= (TextView) itemView.findViewById(R.id.text2);
        textView3= (TextView) itemView.findViewById(R.id.text3);
        textView4= (TextView) itemView.findViewById(R.id.text4);
        textView5= (TextView) itemView.findViewById(R.id.text5);
        textView6= (TextView) itemView.findViewById(R.id.text6);
        textView7= (TextView) itemView.findViewById(R.id.text7);
    }
}
