/*
 * Holds one strip row's name TextView (R.id.text), found once so binding only has to set its text.
 */
package com.example.administrator.bangya.workorder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;

class GiveView  extends RecyclerView.ViewHolder  {
      TextView textView;
    public GiveView(View itemView) {
        super(itemView);

        textView= (TextView)itemView.findViewById(R.id.text);
    }
}
