/*
 * Lists work order categories as tiles, each with a hash-chosen color, a count badge, the name,
 * and an add icon shown only for categories not yet in the selected list. The categories in woc
 * are copied at construction. The selected list yixuan is kept by reference and replaced by ref,
 * which redraws every tile. Tapping a visible icon passes the tile position to the callback given
 * through setWork.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.DES;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderClassfiy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KuaijierukoAdapter extends RecyclerView.Adapter<KuaijieTicket> {
    public Map<String, String> map = new HashMap<>();
    private List<WorkOrderClassfiy> woc = new ArrayList<>();
    private List<WorkOrderClassfiy> yixuan = new ArrayList<>();
    int[] colors = {R.drawable.lanseback, R.drawable.ziseback, R.drawable.luseback, R.drawable.chengse, R.drawable.hongseback};
    private Activity activity;
    public KuaijierukoAdapter(Activity activity, List<WorkOrderClassfiy> woc2,List<WorkOrderClassfiy> y) {
        this.activity = activity;
        woc.addAll(woc2);
        yixuan=y;
    }

    /**
     * This callback is optional; while it is unset, taps on the add icon do nothing.
     */
    private WorkMoBanlist.Work work;
    public void setWork(WorkMoBanlist.Work ww){
        work=ww;
    }
    public void ref(List<WorkOrderClassfiy> woc2){
        yixuan=woc2;
        notifyDataSetChanged();
    }
    @Override
    public KuaijieTicket onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.addfast_entry_item, parent, false);
        return new KuaijieTicket(view);
    }

    @Override
    public void onBindViewHolder(KuaijieTicket holder, int position) {
        // This uses the same color rule as the other tile adapters: characters 15 to 18 of the
        // rId's MD5 string are turned into an int and taken modulo 5.
        int index = DES.byteToInt2(DES.md5(woc.get(position).rId).substring(15, 19).getBytes()) % colors.length;
        holder.textView.setBackgroundResource(colors[index]);
        final String str =woc.get(position).name;
        // A count above 999 shows as 999+, so "1500" becomes "999+" while "42" shows as is. A
        // non-numeric count makes parseInt throw, and a null or empty count is set unchanged.
        if(woc.get(position).count!=null&&!woc.get(position).count.equals("")){
            if(Integer.parseInt(woc.get(position).count)>999){
                holder.textView1.setText("999+");
            }else {
                holder.textView1.setText(woc.get(position).count);
            }
        }else {
            holder.textView1.setText(woc.get(position).count);
        }

        holder.appRecyclerView_text.setText(str);
        //判断是不是已选
        final WorkOrderClassfiy cl = woc.get(position);
        // The icon is reset to visible on every bind because holders are recycled. If the rId
        // matches any entry in yixuan, the icon becomes INVISIBLE, which keeps its layout space so
        // tiles stay aligned.
        holder.imageView.setVisibility(View.VISIBLE);
        for (int i = 0; i < yixuan.size(); i++) {

            if (yixuan.get(i).rId.equals(cl.rId)) {

                holder.imageView.setVisibility(View.INVISIBLE);
                break;
            }

        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(work!=null)
                    work.work(position);
            }
        });
    }
    @Override
    public int getItemCount() {
        return woc.size();
    }

}
