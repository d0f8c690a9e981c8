/*
 * Shows a list of warehouse operation records, each row built from a map in listmap, with titles
 * from the WarhousesefildBean entries in fildList. res() replaces the data and the type string,
 * res2() appends a further page, and remove() drops one row. Tapping a row opens HandingDetails
 * through the hosting fragment, passing the row, the column definitions, the type and the row's
 * position.
 */
package com.example.administrator.bangya.stockmanger.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.stockmanger.activity.HandingDetails;
import com.example.administrator.bangya.stockmanger.bean.WarhousesefildBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WarehousesAdapter extends RecyclerView.Adapter<MyHolder> {
    private LayoutInflater m_layoutinflater;
    /**
     * Must contain every key read in onBindViewHolder, because each title is read from the entry
     * without a check.
     */
    private Map<String, WarhousesefildBean> fildList = new HashMap<String, WarhousesefildBean>();
    private List<Map<String, Object>> listmap = new ArrayList<Map<String, Object>>();
    /**
     * Forwarded unchanged to the details screen with each tapped row.
     */
    private String type;
    private Fragment fragmentActivity;
    private Activity activity;
    public WarehousesAdapter(LayoutInflater layoutInflater, Activity activity,Fragment fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
        m_layoutinflater = layoutInflater;
        this.activity=activity;
    }

    public void res(Map<String, WarhousesefildBean> fildList,List<Map<String, Object>> listmap,String type) {
        this.type = type;
        this.fildList.clear();
        this.listmap.clear();
        this.fildList.putAll(fildList);
        this.listmap.addAll(listmap);
        notifyDataSetChanged();
    }
    /**
     * Removes a row by index and redraws the whole list, so later rows shift up one position and
     * are bound again with their new index.
     */
    public void remove(int position){
        listmap.remove(position);
        notifyDataSetChanged();
    }
    public void res2(List<Map<String, Object>> listmap) {
        this.listmap.addAll(listmap);
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = m_layoutinflater.inflate(R.layout.warehousesitem, viewGroup, false);
        return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(MyHolder myHolder, final int i) {
        String str1 = fildList.get("wms_category_name").title + " : " + listmap.get(i).get("wms_category_name");
        myHolder.textView1.setText(str1);
        String str2 = fildList.get("wms_category_number").title + " : " + listmap.get(i).get("wms_category_number");
        myHolder.textView2.setText(str2);
        String str3 = fildList.get("wms_operation_type").title + " : " + listmap.get(i).get("wms_operation_type");
        myHolder.textView3.setText(str3);
        String str4 = fildList.get("wms_initiator").title + " : " + listmap.get(i).get("wms_initiator");
        myHolder.textView4.setText(str4);
        String str5 = fildList.get("wms_initiate_time").title + " : " + listmap.get(i).get("wms_initiate_time");
        myHolder.textView5.setText(str5);
        String str7 = fildList.get("wms_transact_num").title + " : " + listmap.get(i).get("wms_transact_num");
        myHolder.textView7.setText(str7);
        // The state sets the status label: pending ("待处理") shows the state in red, handled ("已处理")
        // shows the row's "operation_show" text in blue, and any other state only sets the colour
        // to grey.
        String state = listmap.get(i).get("wms_state").toString();
        if (state.equals("待处理")) {
            myHolder.textView6.setText(state);
            myHolder.textView6.setTextColor(Color.parseColor("#f34e4e"));
        } else if (state.equals("已处理")) {
            String ispast = listmap.get(i).get("operation_show").toString();
            myHolder.textView6.setText(ispast);
            myHolder.textView6.setTextColor(Color.parseColor("#006EFF"));
        } else {
            myHolder.textView6.setTextColor(Color.parseColor("#6e6e6e"));
        }

        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("info", (Serializable) listmap.get(i));
                intent.putExtra("comont", (Serializable) fildList);
                intent.putExtra("type", type);
                // The position is the index at bind time, the same kind of index that remove()
                // takes.
                intent.putExtra("position",i);
                intent.setClass(activity, HandingDetails.class);
                // The activity is started from the fragment with request code 1, so the result
                // reaches the fragment's onActivityResult. The slide animation is still applied
                // through the activity.
                fragmentActivity.startActivityForResult(intent, 1);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listmap.size();
    }
}
