/*
 * Lists asset tables as tiles: each tile gets a background color chosen from a hash of the table
 * id, plus the first letter of the table name and the full name, with the image hidden. Tapping a
 * tile opens Work_com_asstes for that table with a slide-in animation. The constructor copies the
 * given entries into the adapter's own list, and nothing here changes them afterwards.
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
import com.example.administrator.bangya.utils.DES;
import com.example.modlue.visittask_modlue.visittask.workorder.Company_soalist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeZichanAdapter extends RecyclerView.Adapter<HomeZichan> {
    public Map<String, String> map = new HashMap<>();
    private List<Company_soalist> soalist = new ArrayList<>();
    int[] colors = {R.drawable.lanseback, R.drawable.ziseback, R.drawable.luseback, R.drawable.chengse, R.drawable.hongseback};
    private Activity activity;

    public HomeZichanAdapter(Activity activity, List<Company_soalist> wfs) {
        this.activity = activity;
        soalist.addAll(wfs);
    }


    @Override
    public HomeZichan onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.addfast_entry_item, parent, false);
        return new HomeZichan(view);
    }

    @Override
    public void onBindViewHolder(HomeZichan holder, final int position) {
        // The color index is taken from characters 15 to 18 of the tableId's MD5 string, turned
        // into an int by DES.byteToInt2 and taken modulo 5, so an unchanged tableId keeps its
        // color.
        int index = DES.byteToInt2(DES.md5(soalist.get(position).tableId).substring(15, 19).getBytes()) % colors.length;
        holder.textView.setBackgroundResource(colors[index]);
        final String str = soalist.get(position).tableName;
        // An empty or all-blank table name makes substring(0, 1) throw.
        holder.textView1.setText(str.trim().substring(0, 1));
        holder.appRecyclerView_text.setText(str);
        holder.imageView.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, Work_com_asstes.class);
                // The company and contact extras are sent empty, and laiyuan and iscom are false
                // while isYingyong is true; only the asset table id and name come from the tapped
                // row.
                intent.putExtra("companyId", "");
                intent.putExtra("conId", "");
                intent.putExtra("companyName", "");
                intent.putExtra("conName", "");
                intent.putExtra("laiyuan", false);
                intent.putExtra("iscom", false);
                intent.putExtra("assetTableVal", soalist.get(position).tableId);
                intent.putExtra("assetTableName",soalist.get(position).tableName);
                intent.putExtra("isYingyong", true);
                activity.startActivity(intent);
                // This call comes right after startActivity, so the push-left animation applies to
                // this transition.
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });

    }

    @Override
    public int getItemCount() {
        return soalist.size();
    }

}
