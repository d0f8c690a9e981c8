/*
 * Shows applist entries as RecyclerView rows, each with an image loaded through Glide and a title.
 * Tapping a row opens CustMenu and passes that entry's url and title as extras. Appholder supplies
 * the row views. The list given to the constructor becomes the backing list, so later changes to
 * it appear only after the adapter is notified.
 */
package com.example.administrator.bangya.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.administrator.bangya.CustMenu;
import com.example.administrator.bangya.R;
import com.example.modlue.visittask_modlue.visittask.applist;

import java.util.ArrayList;
import java.util.List;

public class AppAdapter extends RecyclerView.Adapter<Appholder> {
private LayoutInflater m_inflater;
private Context context;
   private List<applist>list=new ArrayList<>();
    /**
     * The inflater builds every row. The context serves both Glide and startActivity, so it must
     * be one that can start activities.
     */
    public AppAdapter(LayoutInflater mLayoutInflater, Context context,List<applist>lists){
        this.m_inflater=mLayoutInflater;
        this.context=context;
        this.list=lists;
    }
    @Override
    public Appholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=m_inflater.inflate(R.layout.appadapteritem,parent,false);
        return new Appholder(view);
    }

    @Override
    public void onBindViewHolder(Appholder holder,final int position) {
        // asBitmap decodes the source as a single static bitmap, so an animated image shows one
        // frame.
        Glide.with(context).asBitmap().load(list.get(position).imageUrl).into(holder.imageView);
        holder.textView.setText(list.get(position).title);
        holder.appadaper_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras are read from the list when the tap happens, at the index this row
                // was bound with.
                Intent intent = new Intent(context, CustMenu.class);
                intent.putExtra("url", list.get(position).url);
                intent.putExtra("title", list.get(position).title);
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
