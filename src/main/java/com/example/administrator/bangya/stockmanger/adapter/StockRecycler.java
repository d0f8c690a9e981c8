/*
 * Lists every column of one stock record as title/value pairs, one row per entry in fildList. Rows
 * 0 to 5 show fixed columns (owner, category number, name, model, warehouse, stock). The map
 * records each key shown, so rows from 6 on show only the remaining columns. The column
 * definitions are copied into the adapter's own map, while info stays the caller's map.
 */
package com.example.administrator.bangya.stockmanger.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.stockmanger.bean.Getinventorybean;
import com.example.administrator.bangya.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class StockRecycler extends RecyclerView.Adapter<MyStock> {
    private LayoutInflater layoutInflater;
    private Map<String, Getinventorybean> fildList = new HashMap<String, Getinventorybean>();
    private  Map<String,Object> info = new HashMap<>();
    private Map<String,String> map = new HashMap<String, String>();
    private boolean isIndividual;
    public StockRecycler(LayoutInflater layoutInflater,Map<String,Getinventorybean> fildList, Map<String, Object> info,boolean isIndividual) {
        this.layoutInflater = layoutInflater;
        this.fildList.putAll(fildList);
        this.info = info;
        this.isIndividual = isIndividual;
    }

    @Override
    public MyStock onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = layoutInflater.inflate(R.layout.handingdetailsitem, viewGroup, false);
        return new MyStock(v);
    }

    @Override
    public void onBindViewHolder(MyStock myHanding, int i) {
        // Row 0 is counted whatever the mode, and isIndividual only decides the value passed to
        // Utils.setVisibility. The "owner" column must exist either way, because its title and
        // value are read in both cases.
        if (i==0) {
            if(!isIndividual){
                Utils.setVisibility(false, myHanding.itemView);
            }else{
                Utils.setVisibility(true, myHanding.itemView);
            }
            myHanding.textView1.setText(fildList.get("owner").columnTitle);
            myHanding.textView2.setText(info.get("owner").toString());
            // A fixed row records its key against itself. These key names never match a position
            // string, so the loop for rows 6 and up skips them.
            map.put("owner", "owner");
        }else if (i == 1) {
            // Prefers the related category number, and otherwise takes the first key in fildList's
            // iteration order that contains "wms_category_number". When both kinds of key exist,
            // the plain one is not recorded here and later shows up among rows 6 and up.
            if (!fildList.containsKey("relative_wms_category_number")) {
                Set<String> s= fildList.keySet();
                for (String key:s){
                    if (key.contains("wms_category_number")) {
                        myHanding.textView1.setText(fildList.get(key).columnTitle);
                        myHanding.textView2.setText(Utils.valueOf1(info.get(key)));
                        map.put(key, key);
                        break;
                    }
                }
            }else{
                myHanding.textView1.setText(fildList.get("relative_wms_category_number").columnTitle);
                myHanding.textView2.setText(info.get("relative_wms_category_number").toString());
                map.put("relative_wms_category_number", "relative_wms_category_number");
            }
        } else if (i == 2) {
            myHanding.textView1.setText(fildList.get("wms_category_name").columnTitle);
            myHanding.textView2.setText(info.get("wms_category_name").toString());
            map.put("wms_category_name", "wms_category_name");
        } else if (i == 3) {
            //判断关联品类型号是否为空,如果为空,就使用普通品类型号
            if (!fildList.containsKey("relative_wms_category_model")) {
                Set<String> s= fildList.keySet();
                for (String key:s){
                    if (key.contains("wms_category_model")) {
                        myHanding.textView1.setText(fildList.get(key).columnTitle);
                        myHanding.textView2.setText(Utils.valueOf1(info.get(key)));
                        map.put(key, key);
                        break;
                    }
                }
            }else{
                myHanding.textView1.setText(fildList.get("relative_wms_category_model").columnTitle);
                myHanding.textView2.setText(info.get("relative_wms_category_model").toString());
                map.put("relative_wms_category_model", "relative_wms_category_model");
            }
        } else if (i == 4) {
            myHanding.textView1.setText(fildList.get("wms_warehouses_name").columnTitle);
            myHanding.textView2.setText(info.get("wms_warehouses_name").toString());
            map.put("wms_warehouses_name", "wms_warehouses_name");
        }else if (i == 5) {
            myHanding.textView1.setText(fildList.get("wms_stock_number").columnTitle);
            myHanding.textView2.setText(info.get("wms_stock_number").toString());
            map.put("wms_stock_number", "wms_stock_number");
        } else {
            // From position 6 on, a row shows the column already recorded in map for its position,
            // or else the first column not yet recorded in map, which is then recorded with it. A column
            // with no value in info leaves textView2 unchanged.
            Set<Map.Entry<String, Getinventorybean>> entrySet = fildList.entrySet();
            for (Map.Entry<String, Getinventorybean> entry : entrySet) {
                String key = entry.getKey();
                Getinventorybean fild = entry.getValue();
                // This relies on rows 0 to 5 having been bound first; otherwise a later row could
                // take a fixed column not yet in map. Example: with 8 columns, row 6 takes the
                // first leftover key and records it as "6", and row 7 takes the next one as "7".
                // When row 6 is bound again, it finds its key by "6", because every key before it
                // is recorded.
                if (!map.containsKey(key) || String.valueOf(i).equals(map.get(key))) {
                    myHanding.textView1.setText(fild.columnTitle);
                    if (info.containsKey(key)) {
                        myHanding.textView2.setText(info.get(key).toString());
                    }
                    map.put(key, String.valueOf(i));
                    break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // There is one row per column, so the fixed rows 0 to 5 expect at least six columns.
        return fildList.size();
    }
}
