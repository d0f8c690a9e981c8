/*
 * View holder for an editable stock row that caches five text views, a numeric-style input, a
 * checkbox, add and delete icons and their container, all looked up once when the holder is
 * created.
 */
package com.example.administrator.bangya.stockmanger.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;

class MyStockHolder extends RecyclerView.ViewHolder {
    public TextView textView1,textView2,textView3,textView4,textView5;
    /**
     * Bound to the id text6, so this row's sixth text slot is an EditText and not a TextView.
     */
    public EditText editText;
    public ImageView add,delete;
    public CheckBox check;
    /**
     * Container holding the add and delete icons, kept separately so the pair can be handled as
     * one view.
     */
    public ConstraintLayout addanddel;
    public MyStockHolder(View itemView) {
        super(itemView);
        textView1= (TextView) itemView.findViewById(R.id.text1);
        textView2= (TextView) itemView.findViewById(R.id.text2);
        textView3= (TextView) itemView.findViewById(R.id.text3);
        textView4= (TextView) itemView.findViewById(R.id.text4);
        textView5= (TextView) itemView.findViewById(R.id.text5);
        editText= (EditText) itemView.findViewById(R.id.text6);
        addanddel= (ConstraintLayout) itemView.findViewById(R.id.addanddel);
        check= (CheckBox) itemView.findViewById(R.id.check);
        add= (ImageView) itemView.findViewById(R.id.add);
        delete= (ImageView) itemView.findViewById(R.id.delete);
    }


}
