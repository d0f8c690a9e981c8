/*
 * Holds a LabeAdapter row's views: textview for the tag name, check for its checkbox, and yidong,
 * which LabeAdapter shows or hides with its isxianshi flag.
 */
package com.example.administrator.bangya.SignIn.signin_adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;

class LabeAdp extends RecyclerView.ViewHolder{
    TextView textView;
    CheckBox checkBox;
    ImageView yidong;
    public LabeAdp(View itemView) {
        super(itemView);
        textView=(TextView) itemView.findViewById(R.id.textview);
        checkBox=(CheckBox) itemView.findViewById(R.id.check);
        yidong=(ImageView) itemView.findViewById(R.id.yidong);

    }
}
