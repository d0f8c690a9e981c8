/*
 * Builds a product and payment list section inside the given LinearLayout. It parses rows out of a
 * JSON string into infomap, hands them to a WorkPayListView adapter on a MyListView, and adds a
 * footer with the item count, the total price, an expand toggle and a pay button. The class is its
 * own click listener for that footer: the toggle changes what the adapter shows, and the pay
 * button opens the WorkPay screen for a result. infomap and the four product_* key names are
 * filled during construction, before the adapter that reads them is created.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.MyListView;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.WorkPay;
import com.example.administrator.bangya.workorder.WorkPayListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderPay implements  View.OnClickListener{
    private Activity context;
    public  String  payStart;
    /**
     * Actual JSON key names that contain product_price, product_num, product_sum or product_name.
     * Each stays null when no row key matches it, and a matching key in a later row replaces the
     * one found earlier.
     */
    public String product_name,product_num,product_price,product_sum;
    private WorkPayListView workPayListView;
    /**
     * textView is the footer's expand/collapse toggle and gopay is the pay button; both are bound
     * in addlistview.
     */
    private  TextView textView,gopay;
    private  String rowId,columnId,tableid,name;
    private boolean isread;
    /**
     * Footer view, shown or hidden by hidden(). It is attached to the list only when at least one
     * row was parsed.
     */
    private LinearLayout linearLayout1;
    /**
     * One map per parsed row, from each field key to its value as a string; the adapter receives
     * this same list.
     */
    public       List<Map<String,String>> infomap=new ArrayList<>();//列表内容
    /**
     * formlayout1 becomes the name returned by getTag and sent as the name extra. formlayout2 is
     * the JSON holding the rows, and infocount and totalSum are shown in the footer. payStart must
     * not be null, because addlistview calls equals on it.
     */
    public  WorkOrderPay(Activity context, LinearLayout cili, String formlayout1, String formlayout2, LayoutInflater layoutInflater, String payStart, String infocount, String totalSum, String rowId, String columnId, String tableid, boolean isread){
        this.context=context;
        this.payStart=payStart;
        this.rowId=rowId;
        this.columnId=columnId;
        this.tableid=tableid;
        this.isread=isread;
        this.name=formlayout1;
        addlistview(context,cili,formlayout1,formlayout2,layoutInflater,infocount,totalSum);
    }
    private void addlistview(Activity context, LinearLayout cili, String formlayout1,String formlayout2, LayoutInflater layoutInflater,String infocount,String totalSum){

        String parentdata=formlayout2;
        //1. 解析JSON字符串，得到JSONObject对象
        if(parentdata!=null&&!parentdata.equals("")){
            try {
                // Expected shape: an object whose data entry is an array, where each element is an
                // object whose values are themselves objects of field key to value. Each of those
                // inner objects becomes one row, so data:[{a:{product_name_1:x,product_num_1:2}}]
                // yields one map with two entries.
                JSONObject jsonObj = new JSONObject(parentdata);
                Object dajson = jsonObj.get("data");
                JSONArray jsonArray = new JSONArray(dajson.toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object object = jsonArray.get(i);
                    JSONObject jsonreturn=new JSONObject(object.toString());
                    Iterator<?> keys = jsonreturn.keys();
                    while(keys.hasNext()){//里层key
                        String key = (String) keys.next();
                        Object value = jsonreturn.get(key);
                        JSONObject jnexobj=new JSONObject(value.toString());
                        Iterator<?> nextkeys = jnexobj.keys();
                        Map<String ,String> map=new HashMap<String ,String>();
                        while(nextkeys.hasNext()){
                            String nextkey = (String) nextkeys.next();
                            // Keys are matched by substring in this order, so a key such as
                            // product_price_5 sets product_price to product_price_5. The key and
                            // value are stored in the row whatever the key matches.
                            if(nextkey.contains("product_price")){
                                product_price=nextkey;
                            }
                            else   if(nextkey.contains("product_num")){
                                product_num=nextkey;
                            }
                            else    if(nextkey.contains("product_sum")){
                                product_sum=nextkey;
                            }else  if(nextkey.contains("product_name")){
                                product_name=nextkey;
                            }
                            Object nextvalue = jnexobj.get(nextkey);
                            map.put(nextkey,nextvalue.toString());
                        }
                        infomap.add(map);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        MyListView listView = new MyListView(MyApplication.getContext());
        listView.setDivider(new ColorDrawable(Color.parseColor("#ececec")));
        listView.setDividerHeight(0);
        // The adapter gets the key names found above so it can look up each row's price, quantity,
        // sum and name.
        workPayListView=new WorkPayListView(layoutInflater,context, infomap,product_price,product_num,product_sum,product_name);
        listView.setAdapter(workPayListView);
        // payStart equal to 1 selects the workpaylistfoottwo footer; any other value uses
        // workpaylistfoot.
        if(payStart.equals("1")){
            linearLayout1 = (LinearLayout) layoutInflater.inflate(R.layout.workpaylistfoottwo, null);
        } else{
            linearLayout1 = (LinearLayout) layoutInflater.inflate(R.layout.workpaylistfoot, null);
        }
        cili.addView(listView);

        //合计Txt
        linearLayout1.findViewById(R.id.pays);
        //去支付
        gopay=(TextView)  linearLayout1.findViewById(R.id.gopay);
        gopay.setOnClickListener(this);
        //展开更多
        textView=(TextView)  linearLayout1.findViewById(R.id.chakan);
        //数量
        TextView textView=(TextView)  linearLayout1.findViewById(R.id.infocount);
        //总价
        TextView zongjia=(TextView)  linearLayout1.findViewById(R.id.totalSum);
        // An empty count is shown as 0.
        if(infocount.equals("")){
            infocount="0";
        }
        //如果数量大于99 就显示为 99+
        int infos;
        // The parsed number only decides the 99+ cap: 150 shows 99+ and 7 shows 7. A non-numeric
        // string parses to 0, so the string itself is shown.
        try {
            infos=Integer.parseInt(infocount);
        }catch (Exception e){
            infos=0;
        }
        if(infos>99){
           textView.setText("99+");
        }else {
            textView.setText(infocount);
        }
        zongjia.setText("¥"+totalSum);
        this.textView.setOnClickListener(this);
        if(infomap.size()>0){  //列表至少得有一项才加底部
             listView.addFooterView(linearLayout1);
        }
       // With fewer than four rows the expand toggle is hidden.
       if(infomap.size()<4){
           this.textView.setVisibility(View.GONE);
       }
    }
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.chakan){
            // The adapter switches what it shows and is refreshed. The toggle label then flips
            // between the view-more and collapse strings, chosen by comparing its current text.
            workPayListView.setItem();
            workPayListView.notifyDataSetChanged();
            if(this.textView.getText().equals(MyApplication.getContext().getString(R.string.chankangengduo))){
                this.textView.setText(MyApplication.getContext().getString(R.string.shouqi));
            }else {
                this.textView.setText(MyApplication.getContext().getString(R.string.chankangengduo));
            }
        }else if(v.getId()==R.id.gopay){
            // WorkPay opens only when isread is true, with request code 20, so the result arrives
            // in the host Activity's onActivityResult. Otherwise a toast is shown.
            if(isread){
                Intent intent = new Intent();
                intent.putExtra("rowId",rowId);
                intent.putExtra("columnId",columnId);
                intent.putExtra("tableid",tableid);
                intent.putExtra("name",name);
                intent.setClass(context, WorkPay.class);
                context.startActivityForResult(intent, 20);
                context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
            else {
                Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.zhidubukezhifu));
            }
        }
    }
    /**
     * Returns formlayout1, so callers can find this section by its name.
     */
    public  String  getTag(){
        return   name;
    }
    /**
     * Shows or hides only the footer, not the list above it.
     */
    public  void hidden(boolean n){
        if(n){
            linearLayout1.setVisibility(View.GONE);
        }else {
            linearLayout1.setVisibility(View.VISIBLE);
        }
    }
}
