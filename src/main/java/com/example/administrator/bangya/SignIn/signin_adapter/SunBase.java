/*
 * Holds a SubmitcheckinAdapter row's textView and image; the adapter shows the image and recolours
 * the text while the row is selected.
 */
package com.example.administrator.bangya.SignIn.signin_adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;

class SunBase extends RecyclerView.ViewHolder{
    TextView textView;
    ImageView imageView;
    public SunBase(View itemView) {
        super(itemView);
        textView=(TextView)itemView.findViewById(R.id.textView);
        imageView=(ImageView)itemView.findViewById(R.id.image);
    }
}
