/*
 * Shows tag maps as tappable rows and tracks which are selected in mapList by position. A selected
 * row shows its image, the selected background and blue text. A tap in multi-select mode flips
 * only that row; in single-select mode it clears every row first and then flips the tapped one.
 * After each tap all rows are redrawn and the whole selection map goes to OnclickCheck.
 */
package com.example.administrator.bangya.SignIn.signin_adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubmitcheckinAdapter extends RecyclerView.Adapter<SunBase> {
    //声明数据集
    private List<Map<String, String>> list = new ArrayList<>();
    private Activity activity;
    private OnclickCheck onclickCheck;
    /**
     * Selection by position. res clears the map and sets positions 0 to size-1 to false.
     */
    private Map<Integer, Boolean> mapList = new HashMap<>();
    private boolean isduoxuan;

    /**
     * The list starts empty, so nothing is bound until res supplies data and fills mapList.
     */
    public SubmitcheckinAdapter(Activity activity) {
        this.activity = activity;
    }

    //点击事件回调
    public interface OnclickCheck {
        //回调方法
        void onChekc(Map<Integer, Boolean> map);

    }

    public void setOnclickCheck(OnclickCheck onclickCheck) {
        this.onclickCheck = onclickCheck;
    }

    //数据源set 和 刷新
    public void res(List<Map<String, String>> list, boolean isduoxuan) {
        // Keeps the caller's list and resets every selection, so each res starts with no row
        // selected.
        this.list = list;
        this.isduoxuan = isduoxuan;
        mapList.clear();
        for (int i = 0; i < list.size(); i++) {
            mapList.put(i, false);
        }
        notifyDataSetChanged();
    }

    @Override

    public SunBase onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.submittagitem, parent, false);
        return new SunBase(view);
    }

    @Override
    public void onBindViewHolder(final SunBase holder, final int position) {
        holder.textView.setText(list.get(position).get("tag_name"));

        if (mapList.get(position)) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.itemView.setBackgroundResource(R.drawable.submitsingon);
            holder.textView.setTextColor(Color.parseColor("#006EFF"));
        } else {
            holder.imageView.setVisibility(View.GONE);
            holder.itemView.setBackgroundResource(R.drawable.submitsingu);
            holder.textView.setTextColor(Color.parseColor("#333333"));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isduoxuan) {
                    // Multi-select: only the tapped row flips. The full redraw rebinds every row,
                    // so each listener's captured position stays current.
                    mapList.put(position, !mapList.get(position));
                    notifyDataSetChanged();
                } else {
                    // Single-select example: rows 0 to 2 with row 1 selected. Tapping row 1 reads
                    // b=true, clears all and stores false, leaving none selected. Tapping row 2
                    // reads false and leaves only row 2 selected.
                    Boolean b = mapList.get(position);
                    for (int i = 0; i < list.size(); i++) {
                        mapList.put(i, false);
                    }

                    mapList.put(position, !b);
                    notifyDataSetChanged();
                }
                if (onclickCheck != null) {
                    // The callback gets the adapter's own map, not a copy, so a held reference
                    // also shows later taps.
                    onclickCheck.onChekc(mapList);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


}
