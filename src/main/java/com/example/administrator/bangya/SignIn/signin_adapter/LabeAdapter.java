/*
 * Shows tag maps as rows with their "tag_name" text and a checkbox, and keeps each row's check
 * state in booleanList keyed by position. refs swaps in a new list, resets every state to false
 * and decides whether the drag handle yidong is shown. A checkbox click reports the new state to
 * OnclickCheck and then stores it. onItemMove and onItemDissmiss change the list for a drag or a
 * removal and carry the check states along with the rows. onItemSelect and onItemClear enlarge a
 * row and restore it.
 */
package com.example.administrator.bangya.SignIn.signin_adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabeAdapter extends RecyclerView.Adapter<LabeAdp> {
    //设置list
    private List<Map<String, String>> list = new ArrayList<>();
    private Activity activity;//上下文
    private OnclickCheck onclickCheck;
    /**
     * Check state by row position. Only refs fills this map, so refs must run before rows are
     * bound, because onBindViewHolder unboxes the stored value.
     */
    private Map<Integer, Boolean> booleanList = new HashMap<>();
    /**
     * Whether the drag handle shows; it is also passed to each checkbox callback.
     */
    private boolean isxianshi;

    public void setOnclickCheck(OnclickCheck onclickCheck) {
        this.onclickCheck = onclickCheck;
    }

    //接口
    public interface OnclickCheck {
        void onChekc(boolean b, int position, boolean isxianshi);

        void onsort();
    }

    //构造方法   上下文和数据集
    public LabeAdapter(Activity activity, List<Map<String, String>> list) {
        this.activity = activity;
        // Keeps the caller's list itself, not a copy, so swaps and removals below change that list
        // too.
        this.list = list;
    }

    //添加刷新
    public void refs(List<Map<String, String>> list, boolean isxinashi) {
        this.list = list;
        this.isxianshi = isxinashi;
        booleanList.clear();
        for (int i = 0; i < list.size(); i++) {
            booleanList.put(i, false);
        }
        notifyDataSetChanged();

    }

    @Override
    public LabeAdp onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.singlabeitem, parent, false);
        return new LabeAdp(view);
    }

    /**
     * 对数据进行加载
     */
    @Override
    public void onBindViewHolder(final LabeAdp holder, final int position) {
        holder.textView.setText(list.get(position).get("tag_name"));
        holder.checkBox.setChecked(booleanList.get(position));
        if (isxianshi) {
            holder.yidong.setVisibility(View.VISIBLE);
        } else {
            holder.yidong.setVisibility(View.GONE);
        }
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's position now: a drag or a removal moves rows without binding them again.
                if (onclickCheck != null) {
                    // A CheckBox has already toggled when onClick runs, so isChecked is the new
                    // state.
                    onclickCheck.onChekc(holder.checkBox.isChecked(), holder.getAdapterPosition(), isxianshi);
                }
                booleanList.put(holder.getAdapterPosition(), holder.checkBox.isChecked());
            }

        });
    }

    /**
     * 获取数据集长度
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Handles a drag. It swaps the two rows' data and check states only when both positions are
     * below the list size. It then always restores the source row's scale and calls onsort.
     */
    public void onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();//得到拖动ViewHolder开始的位置
        // Example of the state swap below: moving from 1 (checked) to 3 (unchecked), put(3, true)
        // returns false, which put(1, ...) stores, so the two states trade places.
        int toPosition = target.getAdapterPosition();//跟拖动的ViewHolder所交换的ViewHolder位置
        //两个位置都小于集合总数时才交换
        if (fromPosition < list.size() && toPosition < list.size()) {
            //把集合中的数据对换
            Collections.swap(list, fromPosition, toPosition);
            //勾选状态随条目对换
            booleanList.put(fromPosition, booleanList.put(toPosition, booleanList.get(fromPosition)));
            //通知Adapter刷新移动
            notifyItemMoved(fromPosition, toPosition);
        }
        // Runs even when no swap happened, so the row shrinks back after every move.
        onItemClear(source);
        System.out.println("替换后的位置=" + toPosition);
        if (onclickCheck != null) {
            onclickCheck.onsort();
        }

    }


    //从集合中删除条目并通知刷新
    public void onItemDissmiss(RecyclerView.ViewHolder source) {
        // Example: with four rows, removing position 1 leaves three; the loop copies states 2 and
        // 3 down to keys 1 and 2, and key 3 is removed.
        int position = source.getAdapterPosition();
        list.remove(position);
        // The check states below the removed row move up with their rows.
        for (int i = position; i < list.size(); i++) {
            booleanList.put(i, booleanList.get(i + 1));
        }
        // After the removal list.size() equals the old last index, whose state has already moved
        // up one row, so that key is dropped.
        booleanList.remove(list.size());
        notifyItemRemoved(position);
    }

    //选中的item 放大
    public void onItemSelect(RecyclerView.ViewHolder viewHolder) {
        // Only the row view is scaled; onItemClear, which onItemMove also calls, sets it back to
        // 1.
        viewHolder.itemView.setScaleX(1.2f);
        viewHolder.itemView.setScaleY(1.2f);
    }

    //item 恢复复位
    public void onItemClear(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setScaleX(1);
        viewHolder.itemView.setScaleY(1);
    }
}
