/*
 * Backs a stock list in which each row shows one inventory record from listmap, with column titles
 * taken from fildList. set() replaces both collections and calls init(), which marks every row
 * unselected in isSelected and sets its "numberofoperations" quantity to "0". add() appends rows
 * the same way, but it needs init() to have run first, because isSelected is created there. In
 * edit mode each row has a checkbox, a quantity field and plus/minus buttons, which keep the
 * quantity within the row's "wms_stock_number" and keep isSelected in step. Outside edit mode a
 * tap opens the record's details screen.
 */
package com.example.administrator.bangya.stockmanger.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.stockmanger.activity.LibraryDatails;
import com.example.administrator.bangya.stockmanger.bean.Getinventorybean;
import com.example.administrator.bangya.stockmanger.bean.WarhousesListBean;
import com.example.administrator.bangya.utils.Utils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class StockActivityadapter extends RecyclerView.Adapter<MyStockHolder> {
    private LayoutInflater layoutInflater;
    /**
     * Maps a column key to its column definition. onBindViewHolder reads columnTitle for
     * "wms_category_name", "wms_stock_number", "wms_warehouses_name", a category-number key and,
     * when isIndividual is set, "owner", so these entries must be present.
     */
    public Map<String,Getinventorybean> fildList = new HashMap<String, Getinventorybean>();
    /**
     * Holds one map per row, read by position. Besides the server columns each row gets a
     * "numberofoperations" entry, which may hold a String, an Integer or a Double depending on
     * which handler wrote it last.
     */
    public List<Map<String,Object>> listmap = new ArrayList<Map<String,Object>>();
    private Activity activity ;
    private boolean isEdit;
    private boolean isTuihuo;
    //用来记录各个CheckBox的选中状态
    public Map<String,Boolean> isSelected;
    /**
     * Only passed on to the details screen. It is set through serlist.
     */
    private List<WarhousesListBean> warhouseslist = new ArrayList<WarhousesListBean>();
    private boolean isIndividual;
    /**
     * Only forwarded to the details screen as the "isgeren" extra.
     */
    boolean isgeren;
    public StockActivityadapter(LayoutInflater layoutInflater, Activity activity,boolean isgeren) {
        this.activity = activity;
        this.layoutInflater = layoutInflater;
        this.isgeren = isgeren;
    }
    public void serlist(List<WarhousesListBean> warhouseslist){
        this.warhouseslist = warhouseslist;
    }
    /**
     * Copies the given entries into the adapter's own collections, but the row maps themselves are
     * shared, so init() also writes "numberofoperations" into the caller's row maps. Selection and
     * quantities are then reset before the list is redrawn.
     */
    public void set(Map<String,Getinventorybean> fildList,List<Map<String,Object>> listmap, boolean isIndividual, boolean isTuihuo){
        this.isIndividual = isIndividual;
        this.isTuihuo = isTuihuo;
        this.fildList.clear();
        this.listmap.clear();
        this.fildList.putAll(fildList);
        this.listmap.addAll(listmap);
        init();
        notifyDataSetChanged();
    }
    /**
     * Appends a page of rows and leaves existing selections as they are. isSelected must already
     * exist, so set() or refresh(false) must have run before this, or the put fails.
     */
    public void add(List<Map<String,Object>> listmap) {
        this.listmap.addAll(listmap);
        for(int p = 0;p<listmap.size();p++){
            isSelected.put(Utils.valueOf(listmap.get(p).get("_id")), false);
            listmap.get(p).put("numberofoperations","0");
        }
        notifyDataSetChanged();
    }
    public void init() {
        //子项未选择
        isSelected = new HashMap<String, Boolean>();
        for (int i = 0; i < listmap.size(); i++){
            isSelected.put(Utils.valueOf(listmap.get(i).get("_id")), false);
            listmap.get(i).put("numberofoperations","0");
        }

    }
    public List<Map<String,Object>> getlist(){
        return listmap;
    }
    public Map<String,Boolean> getmap(){
        return isSelected;
    }
    /**
     * Switches edit mode and redraws. Leaving edit mode also clears all selections and quantities
     * through init(), while entering it keeps them.
     */
    public void refresh(boolean isEdit) {
        this.isEdit = isEdit;
        if(!isEdit){
            init();
        }
        notifyDataSetChanged();
    }
    /**
     * Changes the mode flag only, with no reset and no redraw, so rows already on screen keep
     * their old mode until they are bound again.
     */
    public void ref(boolean isEdit){
        this.isEdit = isEdit;
    }
    @Override
    public MyStockHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = layoutInflater.inflate(R.layout.stockadapteritem, viewGroup, false);
        return new MyStockHolder(v);
    }
    @Override
    public void onBindViewHolder(final MyStockHolder myStockHolder, final int i) {
        String str1 = fildList.get("wms_category_name").columnTitle + " : " + listmap.get(i).get("wms_category_name");
        myStockHolder.textView1.setText(str1);
        //判断关联品类编码是否为空,如果为空,就使用普通品类编码
        String str2 = "";
        // Row 2 prefers the related category number. Without that key it shows the first key, in
        // fildList's iteration order, that contains "wms_category_number", and it stays empty if
        // no key does.
        if(fildList.containsKey("relative_wms_category_number")){
            str2 = fildList.get("relative_wms_category_number").columnTitle + " : " + listmap.get(i).get("relative_wms_category_number");
        }else{
            for (String key:fildList.keySet()){
                if(key.contains("wms_category_number")){
                    str2 = fildList.get(key).columnTitle + " : " + Utils.valueOf1(listmap.get(i).get(key));
                    break;
                }
            }
        }
        myStockHolder.textView2.setText(str2);
        // Stock as text. Only the exact string "0" disables the quantity field, so a value such as
        // "0.0" leaves it enabled.
        String datastr = listmap.get(i).get("wms_stock_number").toString();
        String str3 = fildList.get("wms_stock_number").columnTitle + " : " + listmap.get(i).get("wms_stock_number");
        myStockHolder.textView3.setText(str3);
        String str4 = fildList.get("wms_warehouses_name").columnTitle + " : " + listmap.get(i).get("wms_warehouses_name");
        myStockHolder.textView4.setText(str4);
        // A recycled row still carries the watcher of the row it showed before, which would read
        // that row's position (gone after a reload to fewer rows): it is removed first.
        myStockHolder.editText.removeTextChangedListener((TextWatcher) myStockHolder.editText.getTag());
        // The stored quantity is restored before the new watcher is attached, so this setText does
        // not run the input logic below.
        myStockHolder.editText.setText(listmap.get(i).get("numberofoperations").toString());
        if(datastr.equals("0")){
            myStockHolder.editText.setEnabled(false);
        }else{
            myStockHolder.editText.setEnabled(true);
        }
        // The owner line appears only for individual stock, and it then needs the "owner" column.
        if(isIndividual){
            myStockHolder.textView5.setVisibility(View.VISIBLE);
            final String str5 = fildList.get("owner").columnTitle + " : " + listmap.get(i).get("owner");
            myStockHolder.textView5.setText(str5);
        }else{
            myStockHolder.textView5.setVisibility(View.GONE);
        }
        //判斷 是否是寄庫界面 顯示checkbox 還是跳轉至詳情界面
        if (isEdit) {
            myStockHolder.check.setVisibility(View.VISIBLE);
            myStockHolder.addanddel.setVisibility(View.VISIBLE);
        }else{
            myStockHolder.check.setVisibility(View.GONE);
            myStockHolder.addanddel.setVisibility(View.GONE);
        }
        //输入数量时限制不超过可用库存并记录
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs only when the row's stock is above zero; start is never negative, so
                // maxDouble alone decides. Text with a dot is parsed as a double, other text as an
                // int. Empty text makes Scanner.nextLine throw NoSuchElementException, and
                // unparsable text (a lone "-", or a whole number beyond int range) throws
                // NumberFormatException; both reset the row to 0 and unchecked.
                String str = listmap.get(i).get("wms_stock_number").toString();
                double maxDouble = Double.parseDouble(str);
                if(start >= 0 && maxDouble>0){
                    try {
                        if(new Scanner(s.toString()).nextLine().contains(".")){
                            Double tempDouble = Double.parseDouble(s.toString());
                            // Above the stock, the text is replaced by the stock string. That
                            // setText runs this watcher again, which now finds the value equal to
                            // the stock, ticks the box and records a number, and the put just
                            // after overwrites it with the string. Example: stock "10" and typed
                            // "12" give text "10", a ticked box and quantity "10".
                            if(tempDouble>maxDouble){
                                myStockHolder.editText.setText(str);
                                listmap.get(i).put("numberofoperations",str);
                                isSelected.put(listmap.get(i).get("_id").toString(), true);
                            }else if(tempDouble>0){
                                myStockHolder.check.setChecked(true);
                                listmap.get(i).put("numberofoperations",tempDouble);
                                isSelected.put(listmap.get(i).get("_id").toString(), true);
                            }
                        }else{
                            int tempint = Integer.parseInt(s.toString());
                            if(tempint>maxDouble){
                                myStockHolder.editText.setText(str);
                                listmap.get(i).put("numberofoperations",str);
                                isSelected.put(listmap.get(i).get("_id").toString(), true);
                            }else if(tempint>0){
                                myStockHolder.check.setChecked(true);
                                listmap.get(i).put("numberofoperations",tempint);
                                isSelected.put(listmap.get(i).get("_id").toString(), true);
                            }else{
                                myStockHolder.check.setChecked(false);
                                isSelected.put(listmap.get(i).get("_id").toString(), false);
                                listmap.get(i).put("numberofoperations","0");
                            }
                        }
                    }catch (NumberFormatException n){
                        System.out.println("错误了");
                        myStockHolder.check.setChecked(false);
                        isSelected.put(listmap.get(i).get("_id").toString(), false);
                        listmap.get(i).put("numberofoperations","0");
                    }catch(NoSuchElementException n){
                        myStockHolder.check.setChecked(false);
                        isSelected.put(listmap.get(i).get("_id").toString(), false);
                        listmap.get(i).put("numberofoperations","0");
                    }
                }
            }
        };
        // The watcher is kept in the tag so that the next bind of this holder can remove it.
        myStockHolder.editText.setTag(watcher);
        myStockHolder.editText.addTextChangedListener(watcher);
        //加号增加对应的数量
        myStockHolder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text counts as 0. The value steps up by 1 only while it is below the
                // stock. The setText runs the watcher, which ticks the box and records the new
                // number, and the explicit put after it stores the value as a string. Example:
                // with stock 5, text "4" becomes "5", and at "5" nothing happens.
                String kshuliang = myStockHolder.editText.getText().toString();
                if (kshuliang.equals("")) {
                    kshuliang = "0";
                }
                double maxDouble = Double.parseDouble(listmap.get(i).get("wms_stock_number").toString());
                if(new Scanner(kshuliang).nextLine().contains(".")){
                    double tempDouble = Double.parseDouble(kshuliang);
                    if(tempDouble<maxDouble){
                        tempDouble = tempDouble+1;
                        myStockHolder.editText.setText(tempDouble+"");
                        listmap.get(i).put("numberofoperations",tempDouble+"");
                        myStockHolder.check.setChecked(true);
                        isSelected.put(listmap.get(i).get("_id").toString(), true);
                    }
                }else{
                    int tempint = Integer.parseInt(kshuliang);
                    if(tempint<maxDouble){
                        tempint = tempint+1;
                        myStockHolder.editText.setText(tempint+"");
                        listmap.get(i).put("numberofoperations",tempint+"");
                        myStockHolder.check.setChecked(true);
                        isSelected.put(listmap.get(i).get("_id").toString(), true);
                    }
                }
            }
        });
        //减号减少对应的数量
        myStockHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is first shown as 0. With stock above zero the watcher then unchecks
                // the row and records 0.
                String kshuliang = myStockHolder.editText.getText().toString();
                if (kshuliang.equals("")) {
                    myStockHolder.editText.setText("0");
                    kshuliang = "0";
                }
                if(new Scanner(kshuliang).nextLine().contains(".")){
                    double tempDouble = Double.parseDouble(kshuliang);
                    // Building the BigDecimal from Double.toString keeps decimal steps exact: 2.3
                    // - 1 in double arithmetic gives 1.2999999999999998, while this gives 1.3.
                    BigDecimal b1 = new BigDecimal(Double.toString(tempDouble));
                    BigDecimal b2 = new BigDecimal("1");
                    // A fraction below 1 drops straight to 0 and unselects the row, so the value
                    // never goes negative.
                    if(tempDouble>0.0&&tempDouble<1.0){
                        myStockHolder.editText.setText("0");
                        listmap.get(i).put("numberofoperations","0");
                        myStockHolder.check.setChecked(false);
                        isSelected.put(listmap.get(i).get("_id").toString(), false);
                    }else if(tempDouble>1){
                        tempDouble = b1.subtract(b2).doubleValue();
                        myStockHolder.editText.setText(tempDouble+"");
                        listmap.get(i).put("numberofoperations",tempDouble+"");
                    }else if(tempDouble == 0.0){
                        myStockHolder.check.setChecked(false);
                        isSelected.put(listmap.get(i).get("_id").toString(), false);
                        listmap.get(i).put("numberofoperations","0");
                    }
                }else{
                    // Whole numbers step down by 1 and stop at 0. Reaching 0, whether now or
                    // already there, unchecks the row.
                    int tempint = Integer.parseInt(kshuliang);
                    if(tempint>0){
                        tempint = tempint-1;
                        myStockHolder.editText.setText(tempint+"");
                        listmap.get(i).put("numberofoperations",tempint+"");
                    }
                    if(tempint == 0){
                        myStockHolder.check.setChecked(false);
                        isSelected.put(listmap.get(i).get("_id").toString(), false);
                        listmap.get(i).put("numberofoperations",tempint+"");
                    }
                }
            }
        });
        //可用库存为0的时候不能点off
        myStockHolder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row with no stock cannot be ticked. The click has already toggled the box, so
                // it is forced back off.
                if(listmap.get(i).get("wms_stock_number").toString().equals("0")){
                    Utils.showShortToast(MyApplication.getContext(),"可用数量为0");
                    myStockHolder.check.setChecked(false);
                }else{
                    // Otherwise the box's new state is recorded, and an empty or "0" quantity is
                    // set to 1. That setText runs the watcher as well.
                    isSelected.put(Utils.valueOf(listmap.get(i).get("_id")), myStockHolder.check.isChecked());
                    String kshuliang = myStockHolder.editText.getText().toString();
                    if (kshuliang.equals("") || kshuliang.equals("0")) {
                        myStockHolder.editText.setText("1");
                        listmap.get(i).put("numberofoperations","1");
                    }
                }
            }
        });
        // Restores the tick after the listeners are set. setChecked does not fire the click
        // listener, so this has no side effects. The "_id" is looked up in its string form, the
        // form isSelected is keyed by, because a missing entry cannot unbox to boolean.
        myStockHolder.check.setChecked(isSelected.get(Utils.valueOf(listmap.get(i).get("_id"))));
        myStockHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a row tap toggles the checkbox, with the default of 1 applied only
                // when the box ends up ticked. Outside edit mode it opens LibraryDatails with the
                // row, the column definitions, both mode flags, the isgeren flag and the warehouse
                // list, under request code 2, so the result returns to this activity's
                // onActivityResult.
                if (isEdit) {
                    if(listmap.get(i).get("wms_stock_number").toString().equals("0")){
                        Utils.showShortToast(MyApplication.getContext(),"可用数量为0");
                    }else{
                        myStockHolder.check.setChecked(!myStockHolder.check.isChecked());
                        isSelected.put(Utils.valueOf(listmap.get(i).get("_id")), myStockHolder.check.isChecked());
                        if(myStockHolder.check.isChecked()){
                            String kshuliang = myStockHolder.editText.getText().toString();
                            if (kshuliang.equals("") || kshuliang.equals("0")) {
                                myStockHolder.editText.setText("1");
                                listmap.get(i).put("numberofoperations","1");
                            }
                        }
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("info", (Serializable) listmap.get(i));
                    intent.putExtra("comont", (Serializable) fildList);
                    intent.putExtra("isTuihuo", isTuihuo);
                    intent.putExtra("isIndividual", isIndividual);
                    intent.putExtra("warhouseslist", (Serializable) warhouseslist);
                    intent.putExtra("isgeren", isgeren);
                    intent.setClass(activity, LibraryDatails.class);
                    activity.startActivityForResult(intent, 2);
                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
        // The empty listener makes the plus/minus container clickable, so a tap between the
        // buttons is consumed there and does not reach the row's item click handler.
        myStockHolder.addanddel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    @Override
    public int getItemCount() {
        return listmap.size();
    }
}
