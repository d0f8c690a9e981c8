/*
 * Adapter that lists product rows, showing name, line total and price times quantity, each read
 * from the row map under the key passed to the constructor. While is is true only the first three
 * rows show; setItem flips it and refreshes, toggling between collapsed and full lists.
 */
package com.example.administrator.bangya.workorder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WorkPayListView extends BaseAdapter {
    private LayoutInflater layoutInflater;
    public List<Map<String,String>> listmap = new ArrayList<>();
    /**
     * These hold keys into each row map, not the values themselves.
     */
    public String product_price;
    public String product_num;
    public String product_sum;
    public String product_name;


    public WorkPayListView(LayoutInflater layoutInflater, Activity context, List<Map<String, String>> listmap, String product_price, String product_num, String product_sum, String product_name) {
        this.layoutInflater = layoutInflater;
        this.listmap = listmap;
        this.product_price = product_price;
        this.product_num = product_num;
        this.product_sum = product_sum;
        this.product_name = product_name;
    }

    public boolean is = true;

    /**
     * Each call flips between collapsed and full; with 5 rows getCount goes 3, then 5, then 3.
     */
    public void setItem() {
        is = !is;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (is) {
            int size = listmap.size() <= 3 ? listmap.size() : 3;
            return size;
        } else
            return listmap.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row view is inflated for every position and the passed view is not reused; each
        // text is set only when its key is present, and the quantity is appended after "*" as
        // stored.
        view = layoutInflater.inflate(R.layout.workorderpayitem, null);
        TextView goodname = (TextView) view.findViewById(R.id.goodname);
        TextView zong = (TextView)view.findViewById(R.id.zong);
        TextView geshu = (TextView)view.findViewById(R.id.geshu);
        if(listmap.get(position).get(product_name) != null){
            goodname.setText(listmap.get(position).get(product_name));//商品名称

        }
        if(listmap.get(position).get(product_sum) != null){
            zong.setText("¥"+listmap.get(position).get(product_sum));//总价
        }
        if(listmap.get(position).get(product_price) != null){
            geshu.setText("¥"+listmap.get(position).get(product_price)+"*"+listmap.get(position).get(product_num));//单价*数量
        }
        return view;
    }
}
