/*
 * Shows work-order categories as tiles, each with a background color derived from its rId, a count
 * capped at "999+" and its name. Tapping a tile of type "1" opens a TintDialog for that rId; any
 * other tile opens WorkOrderActivity with the name, rId and count. The drag and swipe methods at
 * the end reorder or drop entries in the adapter's own copy of the list, which the constructor and
 * refs refill from the given list.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.utils.DES;
import com.example.administrator.bangya.workorder.WorkOrderActivity;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderClassfiy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFast_Entry_Adapter extends RecyclerView.Adapter<AddFast> {
    public Goback goback;
    public Map<String, String> map = new HashMap<String, String>();
    /**
     * Own copy of the entries, so later changes to the caller's list are not seen until refs is
     * called again.
     */
    private List<WorkOrderClassfiy> list = new ArrayList<>();
    /**
     * A tile's color is picked by index from here, so changing the number of entries changes which
     * color a given rId gets.
     */
    int[] colors = {
            R.drawable.lanseback,
            R.drawable.ziseback,
            R.drawable.luseback,
            R.drawable.chengse,
            R.drawable.hongseback
    };

    public void setGoback(Goback goback) {
        this.goback = goback;
    }


    public interface Goback {
        void goback(int i);
    }

    private Activity activity;

    public AddFast_Entry_Adapter(Activity activity, List<WorkOrderClassfiy> listque) {
        this.activity = activity;

        this.list.clear();
        this.list.addAll(listque);
    }


    public void refs(List<WorkOrderClassfiy> listque) {
        this.list.clear();
        this.list.addAll(listque);
        notifyDataSetChanged();
    }

    @Override
    public AddFast onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.addfast_entry_item, parent, false);
        return new AddFast(inflate);

    }


    @Override
    public void onBindViewHolder(final AddFast holder, final int position) {
        // The color depends only on rId, so a tile keeps its color wherever it moves. A slice of
        // the rId's md5 string goes through DES.byteToInt2 and is reduced modulo the number of
        // colors.
        String rId = list.get(position).rId;
        String md5 = DES.md5(rId);
        String substring = md5.substring(15, 19);
        byte[] bytes = substring.getBytes();
        int i = DES.byteToInt2(bytes);
        int color = i % colors.length;


        holder.textView.setBackgroundResource(colors[color]);
        // For example, a count of "1500" shows "999+" and "42" shows "42"; a null or empty count
        // is passed through unchanged.
        if (list.get(position).count != null && !list.get(position).count.equals("")) {
            if (Integer.parseInt(list.get(position).count) > 999) {
                holder.textView1.setText("999+");
            } else {
                holder.textView1.setText(list.get(position).count);
            }
        } else {
            holder.textView1.setText(list.get(position).count);
        }


        holder.appRecyclerView_text.setText(list.get(position).name);

        holder.imageView.setVisibility(View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so a tile moved by onItemMove still opens
                // its own entry; a holder being removed reports NO_POSITION and the click is
                // ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }

                if (list.get(pos).type != null && list.get(pos).type.equals("1")) {
                    TintDialog tintDialog = new TintDialog(activity);
                    tintDialog.tint5(list.get(pos).rId);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(activity, WorkOrderActivity.class);
                    intent.putExtra("name", list.get(pos).name);
                    intent.putExtra("rid", list.get(pos).rId);
                    intent.putExtra("count", list.get(pos).count);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    //下面是itemTouchHelper的操作方法

    //Item移动
    public void onItemMove(RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder) {
        // Swaps only when both positions fall inside the list, and always resets the dragged
        // tile's scale afterwards.
        int formPos = srcViewHolder.getAdapterPosition();
        int toPos = targetViewHolder.getAdapterPosition();
        if (formPos < list.size() && toPos < list.size()) {
            Collections.swap(list, formPos, toPos);
            notifyItemMoved(formPos, toPos);
        }
        onItemClear(srcViewHolder);
    }

    //Item滑动
    public void onItemDissmiss(RecyclerView.ViewHolder srcViewHolder) {
        // Removes the swiped entry from this adapter's copy only; the caller's list is unchanged.
        int pos = srcViewHolder.getAdapterPosition();
        list.remove(pos);
        notifyItemRemoved(pos);
    }

    //选中时
    public void onItemSelect(RecyclerView.ViewHolder srcViewHolder) {
        // Enlarges the picked-up tile by 20% until onItemClear restores it.
        srcViewHolder.itemView.setScaleX(1.2f);
        srcViewHolder.itemView.setScaleY(1.2f);
    }

    //清除恢复默认
    public void onItemClear(RecyclerView.ViewHolder srcViewHolder) {
        srcViewHolder.itemView.setScaleX(1f);
        srcViewHolder.itemView.setScaleY(1f);
    }


}
