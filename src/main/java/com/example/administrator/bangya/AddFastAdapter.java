/*
 * Shows work order categories as a reorderable grid, where each tile gets a colour picked from its
 * rId, a capped count badge and an add icon. At construction the saved quick-entrance JSON is
 * parsed into kuaiJieRuKos, and binding hides the add icon for any category already in that list.
 * Tapping the icon reports the holder's current position through goback. The list is held by
 * reference, so onItemMove and onItemDissmiss reorder or delete items in the caller's list and
 * then notify the view.
 */
package com.example.administrator.bangya;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.adapter.AddFast_Entry_Adapter;
import com.example.administrator.bangya.im.utils.SpHelper;
import com.example.administrator.bangya.utils.DES;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkKuaiJieRuKo;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderClassfiy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class   AddFastAdapter extends RecyclerView.Adapter<AddAdap> {
     public Map<String,String> map = new HashMap<>();
     private Activity activity;
    private boolean islaiyuan;
    private   List<WorkOrderClassfiy> list = new ArrayList<>();
    private List<WorkKuaiJieRuKo> kuaiJieRuKos = new ArrayList<>();
     /**
      * Backgrounds chosen per tile; the index comes from a hash of the rId, so a category keeps
      * the same colour each time it is bound.
      */
     int[] colors = new int[]{R.drawable.lanseback,R.drawable.ziseback,R.drawable.luseback
            , R.drawable.chengse, R.drawable.hongseback};
    public void setGoback(AddFast_Entry_Adapter.Goback goback) {
        this.goback = goback;
    }

    public AddFast_Entry_Adapter.Goback goback ;




     public AddFastAdapter(Activity activity, List<WorkOrderClassfiy> list) {
         this.activity = activity;
            this.list = list;
         this.islaiyuan=islaiyuan;
        // Each element must carry both rId and ticketName. The try wraps the whole loop, so a bad
        // element or an unparsable string stops parsing there and keeps only the entries read
        // before it.
        String quickEntrance = SpHelper.getInstance(MyApplication.getContext()).getQuickEntrance();
         try {
             JSONArray jsonArray = new JSONArray(quickEntrance);
             for (int i = 0; i < jsonArray.length(); i++) {
                 JSONObject object = new JSONObject(jsonArray.get(i).toString());
                 String rId = object.getString("rId");
                 String ticketName = object.getString("ticketName");
                 WorkKuaiJieRuKo workKuaiJieRuKo = new WorkKuaiJieRuKo();
                 workKuaiJieRuKo.rId=rId;
                 workKuaiJieRuKo.ticketName=ticketName;
                 kuaiJieRuKos.add(workKuaiJieRuKo);
             }
         } catch (JSONException e) {
             e.printStackTrace();
         }

     }

    /**
     * Swaps in the caller's list by reference and rebinds every row.
     */
    public  void refs(List<WorkOrderClassfiy> list){
        this.list=list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AddAdap onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.additemfast, parent, false);
        return new AddAdap(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AddAdap holder, final int position) {
        // The colour index takes four characters of the rId's digest, converts their bytes to an
        // int and reduces it modulo the five colours; for example, a value of 12 gives 12 % 5 = 2,
        // the third background.
        String md5 = list.get(position).rId;
        String substring = DES.md5(md5).substring(15, 19);
        int i = DES.byteToInt2(substring.getBytes()) % (colors.length);
        holder.textView.setBackgroundResource(colors[i]);
        // A non-empty count is parsed as an int, so it must be numeric. Values above 999 show as
        // "999+", so "1500" becomes "999+" while "42" shows as is.
        if (list.get(position).count != null&&!list.get(position).count.equals("")) {
            if (Integer.parseInt(list.get(position).count) > 999) {
                holder.textView1.setText("999+");
            } else {
                holder.textView1.setText(list.get(position).count);
            }
        } else {
            holder.textView1.setText(list.get(position).count);
        }
        holder.appRecyclerView_text.setText(list.get(position).name);
        String s = list.get(position).rId;
        boolean show=false;
        // Linear search over the saved quick entries; a match hides the icon with INVISIBLE, which
        // keeps its space so the tiles stay aligned.
        for (int j = 0; j < kuaiJieRuKos.size(); j++) {
            if (s.equals(kuaiJieRuKos.get(j).rId)){
             show=true;
            }
        }
         if (show){
             holder.imageView.setVisibility(View.INVISIBLE);
         }else {
             holder.imageView.setVisibility(View.VISIBLE);
         }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goback!=null){
                    // The position is read at click time rather than captured at bind time, so the
                    // index stays right after drags have moved the item.
                    int adapterPosition = holder.getAdapterPosition();
                    goback.goback(adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface Goback{
        void goback(int position);
    }

    public void onItemMove(RecyclerView.ViewHolder paramViewHolder1, RecyclerView.ViewHolder paramViewHolder2) {
        int position1 = paramViewHolder1.getAdapterPosition();
        int position2 = paramViewHolder2.getAdapterPosition();
        // Removing and then inserting shifts the items between the two slots; for example, [A,B,C]
        // moving 0 to 2 becomes [B,C] and then [B,C,A].
        if (position1 < list.size()&&position2<list.size()) {
            WorkOrderClassfiy workOrderClassfiy = list.get(position1);
            list.remove(position1);
            list.add(position2, workOrderClassfiy);
            //这个方法是来刷新视图的
            this.notifyItemMoved(position1, position2);
        }
        // Resets the enlarged scale from onItemSelect on the dragged holder, whether or not the
        // move was applied.
        onItemClear(paramViewHolder1);
        for (int i = 0; i < list.size(); i++) {
            System.out.println("kjsdkjf="+list.get(i).name);
        }
    }

    public void onItemDissmiss(RecyclerView.ViewHolder viewHolder) {
        // Deletes straight from the shared list and notifies only that slot, so the remaining rows
        // animate up.
        int position = viewHolder.getAdapterPosition();
        //这里我只做了删除动作，刷新了adapter
        list.remove(position);
        notifyItemRemoved(position);
    }

    public void onItemSelect(RecyclerView.ViewHolder viewHolder) {
        // Enlarges the item by 20% to mark it as picked up; onItemClear restores it to normal
        // size.
        viewHolder.itemView.setScaleX(1.2f);
        viewHolder.itemView.setScaleY(1.2f);
    }

    public void onItemClear(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setScaleX(1f);
        viewHolder.itemView.setScaleY(1f);
    }

}
