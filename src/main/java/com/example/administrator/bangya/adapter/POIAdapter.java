/*
 * Lists map place search results by name and address and marks one selected row with an icon.
 * count holds the index of the marked row. A tap reports the position and PoiInfo to the
 * registered listener, stores the position in count, and redraws every row so only that one shows
 * the mark. updateList appends results, updateList1 replaces the contents in place, and setback
 * adopts the caller's list and selection together.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.example.administrator.bangya.R;

import java.util.ArrayList;
import java.util.List;

//检索地点适配器
public class POIAdapter extends RecyclerView.Adapter<POIAdapter.POIViewHolder> {
    private LayoutInflater layoutInflater;
    private List<PoiInfo> allPoi = new ArrayList<PoiInfo>();
    private Activity activity;
    private OnItemClickListener mItemClickListener;
    /**
     * Index of the marked row; a value outside 0 to size minus 1 marks no row.
     */
    private int count;

    public interface OnItemClickListener {
        void onItemClick(int postion, PoiInfo poiinfo);
    }

    class POIViewHolder extends RecyclerView.ViewHolder {
        TextView text1;
        TextView text2;
        ImageView imageview;
    public POIViewHolder(View view){//控件资源
        super(view);
        text1 = (TextView)view.findViewById(R.id.text1);
        text2 = (TextView)view.findViewById(R.id.text2);
        imageview=(ImageView)view.findViewById(R.id.imageview);
    }
}

    public void setonItemClickListener(OnItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    public POIAdapter(Activity activity, List<PoiInfo> allPoi, LayoutInflater layoutInflater, int count) {//从外部传入Activity 数据LayoutInflater
        this.activity = activity;
        // Copies the given results, so the caller's list is not changed by later appends.
        this.allPoi.addAll(allPoi);//存数据
        this.layoutInflater = layoutInflater;
        this.count=count;
    }
    @Override
    public POIViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v=layoutInflater.inflate(R.layout.poiitem,parent,false);
        return new POIViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final POIViewHolder holder, final int position) {
        holder.text1.setText(allPoi.get(position).name);
        holder.text2.setText(allPoi.get(position).address);
        if(position==count){
            holder.imageview.setVisibility(View.VISIBLE);

        }else {
            // INVISIBLE rather than GONE keeps the icon's space, so the text stays aligned across
            // marked and unmarked rows.
            holder.imageview.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//注册点击事件
                if(mItemClickListener!=null){
                    // The listener runs before count changes, so it gets the tapped position and
                    // its PoiInfo while the old selection is still stored.
                    mItemClickListener.onItemClick(position,allPoi.get(position));
                }
                count=position;//保存点击
                // A full refresh is needed because the previously marked row must also be rebound
                // to hide its icon.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return allPoi.size();
    }
    public void updateList(List<PoiInfo> resultposi){//更新数据
        if(resultposi!=null)
            allPoi.addAll(resultposi);
        notifyDataSetChanged();
    }
    public void updateList1(List<PoiInfo> resultposi){//更新数据1
        if(resultposi!=null){
            allPoi.clear();
            allPoi.addAll(resultposi);
        }
        notifyDataSetChanged();
    }
    public void setback(List<PoiInfo> list,int co){
        if(list!=null) {
            // The caller's list object itself becomes the data, not a copy, so later appends
            // through updateList also change the caller's list.
            allPoi=list;
            count=co;
        }
        notifyDataSetChanged();
    }
}
