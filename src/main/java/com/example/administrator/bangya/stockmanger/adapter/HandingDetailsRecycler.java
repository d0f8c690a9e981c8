/*
 * Shows a record's details as title/value rows, with titles from fildList and values from info,
 * both keyed by field name. Positions 0 to 10 show eleven fixed keys in a set order. Each later
 * position shows the non-fixed key that comes at its offset in fildList's HashMap iteration order.
 * When type is not "2", one extra last row shows info's "operation_show" under "办理结果".
 */
package com.example.administrator.bangya.stockmanger.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.stockmanger.bean.WarhousesefildBean;

import java.util.HashMap;
import java.util.Map;

public class HandingDetailsRecycler extends RecyclerView.Adapter<MyHanding> {
    private LayoutInflater layoutInflater;
    /**
     * A copy of the caller's map; positions 0 to 10 read .title directly, so it must hold every
     * fixed key.
     */
    private Map<String, WarhousesefildBean>fildList=new HashMap<>();
    /**
     * Held by reference. Positions 0 to 10 call toString on their values without a check, so each
     * fixed key except "wms_transact_time" must be present.
     */
    private Map<String,Object>info=new HashMap<>();
    /**
     * Records keys already shown. Each bind past position 10 resets it to the fixed keys and takes
     * the unused key matching its position, so the field a later row shows depends on its position
     * alone.
     */
    private Map<String,String>map=new HashMap<>();
    /**
     * "2" means no trailing result row; any other value adds one, which changes both getItemCount
     * and the last bind.
     */
    private String type;
    /**
     * Changes the caller makes to fildList later are not seen here, but changes to info are.
     */
    public HandingDetailsRecycler(LayoutInflater layoutInflater,Map<String, WarhousesefildBean>fildList,Map<String,Object>info,String type){
        this.layoutInflater=layoutInflater;
        this.fildList.putAll(fildList);
        this.info=info;
        this.type=type;
    }

    @Override
    public MyHanding onCreateViewHolder( ViewGroup viewGroup, int i) {
        View view=layoutInflater.inflate(R.layout.handingdetailsitem,viewGroup,false);
        return new MyHanding(view);
    }

    @Override
    public void onBindViewHolder( MyHanding myHanding, int position) {
        if(position==0){
            myHanding.textView1.setText(fildList.get("wms_category_name").title);
            myHanding.textView2.setText(info.get("wms_category_name").toString());
            map.put("wms_category_name","wms_category_name");
        }else if(position==1){
            myHanding.textView1.setText(fildList.get("wms_category_number").title);
            myHanding.textView2.setText(info.get("wms_category_number").toString());
            map.put("wms_category_number","wms_category_number");
        }else if(position==2){
            myHanding.textView1.setText(fildList.get("wms_operation_type").title);
            myHanding.textView2.setText(info.get("wms_operation_type").toString());
            map.put("wms_operation_type","wms_operation_type");
        }else  if(position==3){
            myHanding.textView1.setText(fildList.get("wms_initiator").title);
            myHanding.textView2.setText(info.get("wms_initiator").toString());
            map.put("wms_initiator","wms_initiator");
        }else if(position==4){
            myHanding.textView1.setText(fildList.get("wms_initiate_time").title);
            myHanding.textView2.setText(info.get("wms_initiate_time").toString());
            map.put("wms_initiate_time","wms_initiate_time");
        }else if(position==5){
            myHanding.textView1.setText(fildList.get("wms_transactor").title);
            myHanding.textView2.setText(info.get("wms_transactor").toString());
            map.put("wms_transactor","wms_transactor");
        }else if(position==6){
            myHanding.textView1.setText(fildList.get("wms_transact_time").title);
            // If the time is absent, textView2 is cleared in this bind.
            if(info.containsKey("wms_transact_time")){
                myHanding.textView2.setText(info.get("wms_transact_time").toString());
            }else{
                myHanding.textView2.setText("");
            }
            map.put("wms_transact_time","wms_transact_time");
        }else if(position==7){
            myHanding.textView1.setText(fildList.get("wms_warehouses_name").title);
            myHanding.textView2.setText(info.get("wms_warehouses_name").toString());
            map.put("wms_warehouses_name","wms_warehouses_name");
        }else if(position==8){
            myHanding.textView1.setText(fildList.get("wms_object_library").title);
            myHanding.textView2.setText(info.get("wms_object_library").toString());
            map.put("wms_object_library","wms_object_library");
        }else if(position==9){
            myHanding.textView1.setText(fildList.get("wms_transact_num").title);
            myHanding.textView2.setText(info.get("wms_transact_num").toString());
            map.put("wms_transact_num","wms_transact_num");
        }else if(position==10){
            myHanding.textView1.setText(fildList.get("wms_state").title);
            myHanding.textView2.setText(info.get("wms_state").toString());
            map.put("wms_state","wms_state");
        }else {
            map.clear();
            for(String fixed:new String[]{"wms_category_name","wms_category_number","wms_operation_type",
                    "wms_initiator","wms_initiate_time","wms_transactor","wms_transact_time",
                    "wms_warehouses_name","wms_object_library","wms_transact_num","wms_state"}){
                map.put(fixed,fixed);
            }
            // Offset among the non-fixed keys; for example, position 13 gives skip 2, which picks
            // the third non-fixed key met in iteration order.
            int skip=position-11;
            if(type.equals("2")){
                // Show this position's field among those not fixed
                for(Map.Entry<String, WarhousesefildBean> entry:fildList.entrySet()){

                    String key=entry.getKey();
                    // Because of short-circuiting, skip is only tested and decremented for
                    // non-fixed keys, and the post-decrement compares before subtracting, so the
                    // first non-fixed key matches skip 0.
                    if(!map.containsKey(key)&&skip--==0){
                        myHanding.textView1.setText(entry.getValue().title);
                        if(info.containsKey(key)){
                            myHanding.textView2.setText(info.get(key).toString());
                        }else{
                            myHanding.textView2.setText("");
                        }
                        map.put(key,key);
                        break;
                    }
                }
            }else{

                // Prints the item count and position to standard output on every bind past
                // position 10.
                System.out.println(getItemCount()+"=="+position);
                // Every position here except the last maps to a non-fixed key; with 14 keys in
                // fildList the count is 15, positions 11 to 13 show the three extra keys, and
                // position 14 falls to the else branch.
                if(position!=getItemCount()-1){
                    for(Map.Entry<String, WarhousesefildBean> entry:fildList.entrySet()){

                        String key=entry.getKey();
                        if(!map.containsKey(key)&&skip--==0){
                            myHanding.textView1.setText(entry.getValue().title);
                            if(info.containsKey(key)){
                                myHanding.textView2.setText(info.get(key).toString());
                            }else{
                                myHanding.textView2.setText("");
                            }
                            map.put(key,key);
                            break;
                        }
                    }
                }else{

                    System.out.println(getItemCount()+"=="+position);
                    myHanding.textView1.setText("办理结果");
                    // info must contain "operation_show" when type is not "2", or toString is
                    // called on null.
                    myHanding.textView2.setText(info.get("operation_show").toString());
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        // With type "2" there is one row per field; with any other type there is one more for the
        // result row. For example, 14 fields give 14 or 15 rows.
        if(type.equals("2")){
            return fildList.size();
        }else{
            return fildList.size()+1;
        }
    }
}
