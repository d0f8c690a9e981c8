/*
 * Shows one row per Company_soalist entry with its asset table name. Tapping a row opens
 * Work_com_asstes with a left-slide transition. The intent carries that entry's table value and
 * name, the adapter's companyId, conId, companyName and conName, and the laiyuan and iscom flags.
 * The constructor sets the list and flags, while ref replaces the list, sets those four fields and
 * refreshes. Rows tapped before any ref call therefore send null for the four fields.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.com_asstes.Work_com_asstes;
import com.example.modlue.visittask_modlue.visittask.workorder.Company_soalist;

import java.util.ArrayList;
import java.util.List;

public class Company_asstes_adapter extends RecyclerView.Adapter{
    private Activity activity;
    private List<Company_soalist> soalist= new ArrayList<>();
    private boolean laiyuan;
    private String companyId;
    private String conId;
    private String companyName;
    private String conName;
    private boolean iscom;
    /**
     * laiyuan and is go unchanged into the laiyuan and iscom extras of every launched intent.
     */
    public  Company_asstes_adapter(Activity activity, List<Company_soalist> soalist, boolean laiyuan, boolean is) {
        this.activity=activity;
        this.soalist=soalist;
        this.laiyuan=laiyuan;
        this.iscom=is;
    }
    public void ref(List<Company_soalist> soa ,String companyId,String conId,String companyName,String conName){
        this.soalist=soa;
        this.companyId=companyId;
        this.conId=conId;
        this.companyName=companyName;
        this.conName=conName;
        this.notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.company_addtes_item,parent,false);
        return new Asstes_item(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder returns only Asstes_item.
        Asstes_item va = (Asstes_item) holder;
        va.textview.setText(soalist.get(position).assetTableName);
        va. itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are read at tap time, so the extras reflect the latest ref call, not
                // the state when the row was bound.
                Intent intent=new Intent();
                intent.setClass(activity,Work_com_asstes.class);
                intent.putExtra("companyId",companyId);
                intent.putExtra("conId",conId);
                intent.putExtra("companyName",companyName);
                intent.putExtra("conName",conName);
                intent.putExtra("laiyuan",laiyuan);
                intent.putExtra("iscom",iscom);
                intent.putExtra("assetTableVal",soalist.get(position).assetTableVal);
                intent.putExtra("assetTableName",soalist.get(position).assetTableName);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });
    }

    @Override
    public int getItemCount() {
        return soalist.size();
    }
}
