/*
 * Turns WorkOrderClassfiy entries into adapter views, each an image with the entry's name below or
 * beside it. Tapping an item's image calls the Work callback with that item's position, and the
 * host decides what happens next. The callback is optional and set through setWork; until then,
 * taps do nothing.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderClassfiy;

import java.util.ArrayList;
import java.util.List;

public class Fast_Entry_adapter extends BaseAdapter {
    private List<WorkOrderClassfiy> woc=new ArrayList<>();
    private Activity activity;
    private LayoutInflater layoutInflater;
    private WorkMoBanlist.Work work;
    public void setWork(WorkMoBanlist.Work work) {
        this.work = work;
    }

    public Fast_Entry_adapter(List<WorkOrderClassfiy> woc, Activity activity, LayoutInflater inflater){
        this.woc=woc;
        this.activity=activity;
        this.layoutInflater=inflater;
    }
    public int getCount() {
        return woc.size();
    }

    public Object getItem(int i) {
        return  null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(final int i, View convertView, ViewGroup viewGroup) {
    // A fresh view and holder are built on each call and convertView is not used, so nothing from
    // a previous row carries over. The holder is never stored in a tag.
    Fast_Entry fast_entry=new Fast_Entry();
  View v=layoutInflater.inflate(R.layout.fast_entry_item,null);
        fast_entry.imageView=v.findViewById(R.id.image);
        fast_entry.textview=v.findViewById(R.id.text);
        fast_entry.textview.setText(woc.get(i).name);
        fast_entry.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (work!=null){
                    work.work(i);
                }
            }
        });
   return v;
    }

}
