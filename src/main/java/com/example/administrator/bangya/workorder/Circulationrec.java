/*
 * Shows a list of Bean names in a RecyclerView, one cirulationrecitem row per entry, and reports
 * taps on a row's text, with its position, to an optional listener. ref swaps in a new list and
 * redraws every row.
 */
package com.example.administrator.bangya.workorder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;

import java.util.ArrayList;
import java.util.List;

public class Circulationrec extends RecyclerView.Adapter<Holderview> {
LayoutInflater m_layoutinflater;
/**
 * Starts empty, so getItemCount returns 0 until ref supplies data.
 */
List<Bean> list=new ArrayList<>();
        private onRecyclerViewItemClickListener itemClickListener=null;
public Circulationrec(LayoutInflater layoutInflater){
        m_layoutinflater=layoutInflater;
        }

public void ref(List<Bean> list){
        this.list=list;
        // Rebinds all rows, because no finer change is known.
        notifyDataSetChanged();
        }

@Override
public Holderview onCreateViewHolder(ViewGroup viewGroup,int i){
        View view=m_layoutinflater.inflate(R.layout.cirulationrecitem,viewGroup,false);
        Holderview holderview=new Holderview(view);

        return holderview;
        }

@Override
public void onBindViewHolder(Holderview holderview,final int i){
    // Every row except position 0 gets a trailing 、, so names A, B and C display as "A", "B、" and
    // "C、".
    if (i==0){
        holderview.textView.setText(list.get(i).name);
    }else {
        holderview.textView.setText(list.get(i).name+"、");

    }
        // The listener is set again on every bind, so a recycled holder reports the position it is
        // bound to now.
        holderview.textView.setOnClickListener(new View.OnClickListener(){

@Override
public void onClick(View view){

    // Taps are ignored until setOnItemClickListener has supplied a listener.
    if(itemClickListener!=null){
        itemClickListener.onItemClick(view,i);
    }
        }
        });
        }

@Override
public int getItemCount(){
        return list.size();
        }
        public void setOnItemClickListener(onRecyclerViewItemClickListener listener){
        this.itemClickListener=listener;
        }


}
