/*
 * Builds a collapsible spare-parts panel inside the given LinearLayout. The panel has a title, a
 * RecyclerView of part rows with plus, minus and delete actions, and a total line. When asked to,
 * a background thread fetches the parts saved on the server for this record, optionally attaches
 * available stock from the user's inventory, and keeps a deep copy in old_list. It then posts
 * message 2 (nothing saved) or 3 (parts found) to the Handler, which fills the adapter and wires
 * the add button to open NoticList2. Every quantity or row change goes through setheji, which
 * pushes the rows to the SparePartDataUpdate callback under columnName, recomputes the sum of
 * bj_num × bjtrade and posts the total on EventBus. The static helpers read map values that may be
 * stored as Integer, String or Double.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.SparePartAdapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.notice.NoticList2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SparePart {

    /**
     * Rows currently shown and edited. setDataSource replaces this reference wholesale, and the
     * plus/minus callbacks, row deletion and setheji all work on it.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    /**
     * Stock rows loaded by getKucun. mergeKucun matches them to parts by bjId to copy cknumy
     * across; the list stays empty if the stock request fails.
     */
    private List<Map<String, Object>> kucun_list = new ArrayList<>();
    //填充初始 备件数据（单例获得）
    private List<Map<String, Object>> infomap = new ArrayList<>();
    /**
     * Taken after the stock merge, so it also carries cknumy and cknum. The add-button handler for
     * message 3 compares it against list to find server rows that are no longer shown.
     */
    private List<Map<String, Object>> old_list = new ArrayList<>();  //用来记住从服务器读回的备件数据(补充操作时，正确显示从远程读回的备件)


    private LinearLayoutManager linearLayoutManager;
    private Activity m_context;
    /**
     * str1 to str4 are passed straight to getTemplateifo, and the fetch stops if any of them is
     * empty. tableNameId is sent to NoticList2 as table_id.
     */
    private String  columnName,tab_id,str1,str2,str3,str4, tableNameId, columnId;
    private SparePartAdapter sparePartAdapter;
    private ImageView lookSpare;
    private LinearLayout biaoweilay;
    private TextView edit;
    private AlertDialog dialog;
    private TextView textTitle;
    private RecyclerView zichangrec;
    private LayoutInflater layoutInflater;
    private LinearLayout linearLayout;
    private RelativeLayout recyclerViewlayout;
    private Fragment fragmentActivity;
    private View layout;

    private View addanddel, addlooklay;
    /**
     * May be null; every use below checks for null first.
     */
    private SparePartDataUpdate workorderInfo;

    /**
     * An empty string keeps the layout's own title colour; any other value goes through
     * Color.parseColor, e.g. "#FF0000".
     */
    private String color;
    private ProgressBar reg_req_code_gif_view;
    /**
     * When true, the add/remove bar is shown and stock limits are fetched; when false, the bar is
     * hidden and stock is not looked up.
     */
    private boolean isreadOnly;
    private boolean isnew; //是否是新建状态
    /**
     * Starts true and is set by the fetch thread before it posts its message. It is passed to
     * NoticList2 and decides which extras the message-3 button sends.
     */
    private boolean is_old_empty; //从网络获取 到的old少了 是不是空的

    /**
     * Stores every argument first because createView reads color, isreadOnly and the str fields.
     * isanniu only decides whether a server fetch starts.
     */
    public SparePart(LayoutInflater layoutInflaters , LinearLayout linearLayouts , boolean isreadOnlys, String textTitles, Activity m_contexts,
                     Fragment fragmentActivitys, String columnNames, String tab_ids,
                     String str1s, String str2s, String str3s, String str4s , String tableNameIdss , String columnIds, boolean isanniu, SparePartDataUpdate workorderInfos , String colors , boolean isnews){
        layoutInflater = layoutInflaters;
        linearLayout = linearLayouts;
        fragmentActivity = fragmentActivitys;
        m_context = m_contexts;
        columnName = columnNames;
        tab_id = tab_ids;
        str1 = str1s;str2 = str2s;str3 = str3s;str4 = str4s;   tableNameId = tableNameIdss;
        columnId = columnIds;
        workorderInfo = workorderInfos;
        color = colors;
        isreadOnly = isreadOnlys;
        isnew = isnews;
        is_old_empty = true;

        createView( textTitles ,  isanniu);
    }

    /**
     * The panel is added to linearLayout at once, so it appears with its progress bar before any
     * data arrives. The bar is hidden either here (no fetch) or by the Handler.
     */
    public void createView(String columnNames , boolean isanniu) {
        layout = layoutInflater.inflate(R.layout.sparepartitem, null);
        textTitle = (TextView)layout.findViewById(R.id.textTitle);
        textTitle.setText(columnNames);
        if(!color.equals("")){
            textTitle.setTextColor(Color.parseColor(color));
        }
        addlooklay = layout.findViewById(R.id.addlooklay);
        reg_req_code_gif_view = (ProgressBar) layout.findViewById(R.id.reg_req_code_gif_view);
        zichangrec = (RecyclerView) layout.findViewById(R.id.zichangrec);
        linearLayoutManager = new LinearLayoutManager(m_context);
        zichangrec.setLayoutManager(linearLayoutManager);
        // Nested scrolling is off so the rows scroll with the enclosing page instead of inside
        // their own box.
        zichangrec.setNestedScrollingEnabled(false);
        zichangrec.setFocusable(false);
        DividerItemDecoration divider = new DividerItemDecoration(m_context, linearLayoutManager.getOrientation());
        divider.setDrawable(ContextCompat.getDrawable(m_context, R.drawable.dividingline));
        zichangrec.addItemDecoration(divider);
        sparePartAdapter = new SparePartAdapter(m_context);
        sparePartAdapter.setOnClickItemBack(new SparePartAdapter.onClickItemBack() {//每一个备件的加减号点击回调，改变数量，改变list
            @Override
            public void addkucunback(int position) {
                // Allows +1 only while the new count stays within cknumy; the 0.0001 margin
                // absorbs floating-point error. Example: bj_num 3, cknumy 4 gives 4 ≤ 4.0001, so 4
                // is stored; the next tap gives 5, which is refused with a toast. A row without
                // cknumy reads as 0, so every increment is refused. The count is truncated before
                // adding, e.g. 2.5 becomes 3.
                double buffnumn = getDoubleValueForkey(position , "bj_num" , list);
                if(buffnumn + 1.0 <= getDoubleValueForkey(position , "cknumy" , list) + 0.0001) {
                    list.get(position).put("bj_num" , (int)buffnumn +1 );
                    list.get(position).put("select",true);
                    sparePartAdapter.shuaxin();
                }else{
                    Utils.showShortToast(MyApplication.getContext() , "不能超过可用库存");
                }
                // Runs even when the increment was refused, so the callback and the total always
                // get refreshed.
                setheji(list);
            }

            @Override
            public void deleteback(int position) {
                // Keeps the count at least 1. A result at or below 0.999999 forces 1. Example:
                // bj_num 2 gives 1 ≤ 0.999999, which is false, so 1 is stored through the else
                // branch; bj_num 1.5 gives 0.5, so 1 is forced and the toast shows.
                double buffnumn = getDoubleValueForkey(position , "bj_num" , list);
                if( (buffnumn - 1.0) <= 0.999999){
                    list.get(position).put("bj_num" , 1);
                    Utils.showShortToast(MyApplication.getContext() , "备件数量不可少于1");
                }else{
                    // "select" is set to true on every successful plus or minus, marking the row
                    // as touched.
                    list.get(position).put("select",true);
                    list.get(position).put("bj_num" ,(int) buffnumn -1);
                }
                sparePartAdapter.shuaxin();
                setheji(list);
            }
            @Override
            public void deleteItem(int position) {
                //在备件内，删除列表某一项
                deleteItemInThis(position);
            }
            // The adapter has already changed the row itself, so only the total and callback need
            // refreshing.
            @Override
            public void editback(int position) {
                setheji(list);
            }

        });
        zichangrec.setAdapter(sparePartAdapter);
        linearLayout.addView(layout);

        lookSpare = (ImageView) layout.findViewById(R.id.lookSpare);
        biaoweilay = (LinearLayout) layout.findViewById(R.id.biaoweilay);
        edit = (TextView) layout.findViewById(R.id.edit);
        addanddel =  layout.findViewById(R.id.addanddel);
        recyclerViewlayout = (RelativeLayout) layout.findViewById(R.id.recyclerViewlayout);
        //点击箭头 收起 或 展开 recyclerViewlayout
        lookSpare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new record's panel cannot be collapsed or expanded.
                if(isnew == true){
                    return;
                }
                if (recyclerViewlayout.getVisibility() == View.VISIBLE) {
                    lookSpare.setImageResource(R.mipmap.zhankai);
                    recyclerViewlayout.setVisibility(View.GONE);
                    biaoweilay.setVisibility(View.GONE);
                } else {
                    lookSpare.setImageResource(R.mipmap.shouqi);
                    recyclerViewlayout.setVisibility(View.VISIBLE);
                    // The total line comes back only when there are rows either in list or in the
                    // fetched infomap.
                    if (list.size() > 0 || infomap.size() > 0) {
                        biaoweilay.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        if(isanniu == true){
            fetchListFromWeb(); //去网络上抓取 以前的备件数组
        }else{
            reg_req_code_gif_view.setVisibility(View.GONE);
        }
        // This is the initial state only; the Handler sets addanddel again for each message it
        // receives.
        if(isreadOnly == false){

            addanddel.setVisibility(View.GONE);
        }else{

            addanddel.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Copies by serializing to JSON and parsing back into src's class, so the result shares no map
     * objects with src.
     */
    public static List<Map<String,Object>> deepCopy(List<Map<String,Object>> src){
        return JsonUtil.parser(JsonUtil.objectToString(src), src.getClass());
    }
    public static Map<String,Object> deepCopy(Map<String,Object> src){
        return JsonUtil.parser(JsonUtil.objectToString(src), src.getClass());
    }  //深拷贝功能 函数

    /**
     * Missing or null values give 0.0. Integer and Double values are widened or unboxed, and
     * Strings are parsed, e.g. "2.5" gives 2.5. A non-numeric String throws NumberFormatException.
     * Any other type, such as Long, also gives 0.0.
     */
    public static double getDoubleValueForkey(int position , String key , List<Map<String, Object>> listt){
        double return_val = 0.0;
        if(listt.get(position).get(key) == null){
            return return_val;
        }else{
            if(listt.get(position).get(key) instanceof Integer){
                return_val = (double)((Integer)listt.get(position).get(key) ).intValue() ;
            }
            if(listt.get(position).get(key) instanceof String){
                return_val = Double.parseDouble(  listt.get(position).get(key).toString() ) ;
            }
            if(listt.get(position).get(key) instanceof Double) {
                return_val = ((Double) listt.get(position).get(key) ).doubleValue();
            }
        }
        return return_val;
    }//使用不确定类型获取一个数据值 函数

    /**
     * Accepts only an optional minus sign followed by digits: "12" and "-3" match, while "1.5" and
     * "" do not.
     */
    public static boolean isNumeric(String str){
        return str.matches("-?\\d+");  // 匹配0-9 \\d   *多次
    }

    /**
     * Works on a deep copy, so map_src is left unchanged. It drops rows whose bj_num is null or
     * not positive; Doubles count as zero up to 0.00001, and other types are kept. Example: bj_num
     * values 3, "0", null and 0.5 leave the rows with 3 and 0.5.
     */
    public static List<Map<String,Object>>  shangchuan(List<Map<String,Object>> map_src){
        List<Map<String,Object>>  map_des = deepCopy(map_src);
        Iterator<Map<String,Object>> it = map_des.iterator();
        while(it.hasNext()){
            Map<String,Object>  ps = it.next();
            if( ps.get("bj_num") == null ){
                it.remove();
                continue; //如果一个备件值为null 就删除他
            }
            if(ps.get("bj_num") instanceof  Integer ){
                if( ((Integer)ps.get("bj_num")).intValue() <= 0){
                    it.remove();
                    continue;
                }
            }
            if(ps.get("bj_num") instanceof  String ){
                if( Double.parseDouble(ps.get("bj_num").toString()) <= 0 ){
                    it.remove();
                    continue;
                }
            }
            if(ps.get("bj_num") instanceof  Double ){
                if( (Double)ps.get("bj_num")  <= 0.00001 ){
                    it.remove();
                    continue;
                }
            }
        }

        System.out.println("new_spare_part_log shangchuan size=" + map_des.size());
        return map_des;
    }

    public void setTextBold(){
            textTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }

    /**
     * Prefers the "bjId" key, then "bjid", and returns "" when both are absent. Two rows with
     * neither key therefore compare equal in the id matching below.
     */
    public static String getbjId(int position, List<Map<String, Object>> listt){
        String return_val = "";
        if(listt.get(position).get("bjId") != null) {
            return_val = listt.get(position).get("bjId").toString() ;
        }else {
            if (listt.get(position).get("bjid") != null) {
                return_val = listt.get(position).get("bjid").toString();
            }
        }
        return return_val;
    } //使用键获得不确定类型

    /**
     * Doubles are cut to their integer part, e.g. 2.9 gives "2". Integer 5 gives "5". Null and any
     * other type give "".
     */
    public static String getStrForKey(int position , String key , List<Map<String, Object>> listt){
        String return_val = "";   //用不确定类型 获得 String 值
        if(listt.get(position).get(key) == null){
            return return_val;
        }else{
            if(listt.get(position).get(key) instanceof String){
                return_val =  listt.get(position).get(key).toString()   ;
            }
            if(listt.get(position).get(key) instanceof Integer) {
                return_val = String.format("%d" ,(int) (Integer)listt.get(position).get(key) ) ;
            }
            if(listt.get(position).get(key) instanceof Double) {
                return_val = String.format("%d" ,(int) (double)(Double) listt.get(position).get(key) ) ;
            }
        }
        return return_val;
    }

    /**
     * Returns true only for Boolean true or a value whose text is exactly "true".
     */
    public static boolean getBooleanForkey(int position , String key , List<Map<String, Object>> listt){
        Object v = listt.get(position).get(key);   //用不确定类型 获得 boolean 值, 没有为false
        if(v instanceof Boolean){
            return (Boolean) v;
        }
        return v != null && "true".equals(v.toString());
    }

    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that constructs this
     * object. Messages from the fetch thread are handled there, where the views can be touched.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override  //判段从服务器上抓取的 备件 是为空还是有数值 并作出对应的显示和View 设定
        public boolean handleMessage(Message msg) {
            // Every message ends the loading state.
            reg_req_code_gif_view.setVisibility(View.GONE);
            // The fetched rows are shown as editable; setheji1 sets the total without posting an
            // EventBus notice.
            if(msg.what == 1){//新备件
                sparePartAdapter.setxiugai(true);
                sparePartAdapter.add(infomap);
                addanddel.setVisibility(View.GONE);
                setheji1(infomap);
            }else if(msg.what == 2){//网络获取非新备件,且 云备件为空,不检索库存
                sparePartAdapter.setxiugai(false);
                List<Map<String, Object>> listt = null;
                if(workorderInfo != null) {
                    listt = workorderInfo.getData(columnName);
                }
                if(listt != null && listt.size() >0) {
                    setDataSource(listt);
                }
                addanddel.setVisibility(View.VISIBLE);
                addlooklay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent =  new Intent();
                        intent.setClass(m_context,NoticList2.class);
                        intent.putExtra("is_old_empty" , is_old_empty);
                        intent.putExtra("table_id" , tableNameId);//传入的是组件的id
                        // sublist is sent only when there are rows, so NoticList2 gets no sublist
                        // extra for an empty panel.
                        if(list.size() > 0){
                            intent.putExtra( "sublist",(Serializable)list );   //网络上读到的数据
                        }
                        intent.putExtra("columnName" , columnName);
                        // With no fragment the screen opens with a slide animation and no result;
                        // with a fragment, the result returns to it under request code 405.
                        if(fragmentActivity == null){
                            m_context.startActivity(intent);
                            m_context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }else{
                            fragmentActivity.startActivityForResult(intent, 405);
                        }
                    }
                });

            }else if(msg.what == 3){//网络获取源备件有值 检查库存
                if(isreadOnly == false){//编辑状态,不检索库存
                    sparePartAdapter.setxiugai(true);
                    if(infomap != null && infomap.size() >0) {
                        setDataSource(infomap);
                    }
                    addanddel.setVisibility(View.GONE);
                }else {
                    // The stock-merged server rows become the live list, so later edits also
                    // change infomap, because it is the same object.
                    setDataSource(infomap);
                    sparePartAdapter.setxiugai(false);
                    addanddel.setVisibility(View.VISIBLE);
                    addlooklay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent =  new Intent();
                            intent.setClass(m_context,NoticList2.class);
                            intent.putExtra("is_old_empty" , is_old_empty);
                            intent.putExtra("table_id" , tableNameId);//传入的是组件的id
                            // When the server had nothing, only the current list is sent.
                            // Otherwise the screen also receives the server rows missing from
                            // list.
                            if(is_old_empty == true) {
                                intent.putExtra("sublist", (Serializable) list);   //网络上读到的数据
                            }else {//就是有的，不为空的 备件
                                // Collects server rows whose bjId does not appear in list.
                                // Example: old_list ids A, B, C and list ids A, C give [B], which
                                // is sent as will_append_list only when non-empty.
                                List<Map<String, Object>> hebingList = new ArrayList<>();
                                for(int i = 0; i < old_list.size(); i++){//network
                                    String bjid =  getbjId(i  , old_list );
                                    Boolean is_second_have = false;
                                    for(int j = 0; j < list.size(); j++) { //new
                                        if(getbjId(j , list).equals(bjid)){
                                            is_second_have = true;
                                            break;  //找到了    ,应该轮不到合并的
                                        }
                                    }
                                    if(is_second_have == false){
                                        hebingList.add(old_list.get(i));
                                    }
                                }
                                if(hebingList.size() > 0) {
                                    intent.putExtra("will_append_list", (Serializable) hebingList);
                                }
                            }
                            // In this branch sublist is always sent, even when list is empty.
                            intent.putExtra( "sublist",(Serializable)list );   //网络上读到的数据
                            intent.putExtra("columnName" , columnName);
                            if(fragmentActivity == null){
                                m_context.startActivity(intent);
                                m_context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            }else{
                                fragmentActivity.startActivityForResult(intent, 405);
                            }
                        }
                    });
                }
            }
            return false;
        }
    });



    /**
     * Fetch work runs on a new thread. infomap, is_old_empty, kucun_list and old_list are all
     * written there before the message is sent, and the Handler reads them afterwards. If any str
     * field is empty, no message is posted and the Handler never runs for this panel.
     */
    public void fetchListFromWeb() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(str1.isEmpty() | str2.isEmpty() | str3.isEmpty() | str4.isEmpty()){
                    return;
                }
                RequsetManagerApp.getInstance().getPass();
                GetNetWork getNetWork = new GetNetWork();
                // Asks for page 1 with up to 1000 rows in one request.
                infomap = getNetWork.getTemplateifo(str1,str2,str3,str4,"ticketList",1,1000,tableNameId,columnId,"","");
                if( infomap == null || infomap.size() <= 0){ ///为空
                    is_old_empty = true;
                    handler.sendEmptyMessage(2);    //从web读回的备件无值
                }else {
                    is_old_empty = false;
                    // The stock merge runs before the snapshot so that old_list keeps the cknumy
                    // limits too.
                    if(isreadOnly == true) {
                        getKucun();
                        mergeKucun(kucun_list, infomap);
                    }
                    old_list = deepCopy(infomap);
                    handler.sendEmptyMessage(3);
                }
            }
        }).start();
    }

    /**
     * For each part, the first stock row with the same id supplies cknumy as an int and cknum as
     * its text, e.g. stock 7.8 gives 7 and "7". Parts with no match keep their current values.
     */
    private void mergeKucun(List<Map<String, Object>> src_kucun_list, List<Map<String, Object>> newtoken_list){//对读回来的，没有的备注加入

        String  buff_str;
        for(int t = 0; t < newtoken_list.size(); t++) {

            String bjidstr = getbjId( t , newtoken_list );
            for (int i = 0; i < src_kucun_list.size(); i++) {
                buff_str = getbjId( i  , src_kucun_list );
                if(bjidstr.equals(buff_str)){//需要加入cknumy库存
                    int maxcknum = (int)getDoubleValueForkey(i ,"cknumy" , src_kucun_list);
                    String maxknum_str = String.valueOf( maxcknum );
                    newtoken_list.get(t).put("cknumy" , maxcknum);
                    newtoken_list.get(t).put("cknum" , maxknum_str);
                    break;
                }
            }
        }

    }

    /**
     * Makes a blocking GET request, so it is called only from the fetch thread. It asks for page 1
     * with up to 500 stock rows. An empty reply or a code other than 200 leaves kucun_list as it
     * was, and JSON errors are only printed.
     */
    public void getKucun(){//获取库存
        RequsetManagerApp.getInstance().getPass();
        String urlStr = APIddress.GONGDAN + APIddress.GETGERENKU  //库存
                + "page=1" + "&" + "page_size=500" + "&"
                + "action=goods" + "&" + "vendor_id=" + LoginMessage.getInstance().companyid + "&"
                + "support_id=" + LoginMessage.getInstance().uid + "&"  + "pass_phrase=" + APIddress.PASSPHRASEMA + "&"
                 +"user_name="+ LoginMessage.getInstance().username;
        String resultstr = RequsetManagerApp.getInstance().get(urlStr);
        if(resultstr.equals("")){
            return;
        }
        JSONObject jsonObjects = null;
        try {
            jsonObjects = new JSONObject(resultstr);
            if (jsonObjects.get("code").toString().equals("200")) {
                JSONObject jsonObject = new JSONObject(jsonObjects.getString("data"));
                kucun_list = JsonUtil.parser(jsonObject.getString("rows"), kucun_list.getClass());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }//从库存中，更新 备件表

    /**
     * list now points at the caller's list itself, so row edits and deletions change that list
     * directly.
     */
    public void setDataSource(List<Map<String, Object>> listt) {
        list = listt;
        sparePartAdapter.add(listt);
        setheji(list);
    }

    /**
     * Asks for confirmation in a dialog that cannot be dismissed by tapping outside. The position
     * is captured now and removed only on confirm.
     */
    public void deleteItemInThis(int positions) {

        final int positionthis = positions;
        View view =  LayoutInflater.from(m_context).inflate(R.layout.tishikuangda ,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context).setView(view);
        dialog= builder.show();
        Window window = dialog.getWindow();
        Display display = m_context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp= window.getAttributes();
        // 77% of the screen width, truncated, e.g. 1080 gives 831.6, so the width is 831.
        Double d=display.getWidth()*0.77;
        lp.width=d.intValue();
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        TextView queding = (TextView) view.findViewById(R.id.queding);
        TextView text2 = (TextView) view.findViewById(R.id.text2);
        text2.setText("确定删除所选备件吗?");
        TextView text3 = (TextView) view.findViewById(R.id.text3);
        text3.setText("删除后不可恢复,请谨慎操作!");
        TextView quxiao = (TextView) view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                list.remove(positionthis);
                sparePartAdapter.notifyItemRemoved(positionthis);
                // The rows after the removed one shift up and must rebind. Example: removing index
                // 1 from 5 rows leaves size 4, so positions 1 to 3 are refreshed.
                sparePartAdapter.notifyItemRangeChanged(positionthis, list.size() - positionthis);
                setheji(list);
                dialog.dismiss();
            }
        });
    }

    /**
     * Pushes the rows to the callback before computing the total. Example: rows (bj_num 2, bjtrade
     * 15.5) and (1, 3) sum to 34, so "￥34.00" is shown and "34.00" is posted under
     * "ticket.<columnName>.sparesum". An empty list hides the total and posts "".
     */
    public void setheji(List<Map<String, Object>> listt){//提交标签内所有备件数据 并更新总价 （有过备件修改都调用此方法）
        if(workorderInfo != null){
            workorderInfo.updateDataForKey(columnName , listt);
        }
        double sum = 0.0;
        for(int i=0;i <listt.size();i++){

            double bjnum = getDoubleValueForkey(i ,"bj_num" , listt);
            double bjtrade = getDoubleValueForkey(i, "bjtrade" , listt);
            sum= sum + bjnum * bjtrade;
        }
        if(listt.size()>0){
            biaoweilay.setVisibility(View.VISIBLE);
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            // 设置精确到小数点后2位
            numberFormat.setMaximumFractionDigits(2);
            edit.setText("￥"+String.format("%.2f",sum));
            Noticenworkorder noticenworkorder = new Noticenworkorder();
            noticenworkorder.setType(Noticenworkorder.BEIJIANBIAOBAIWEIXIUGAI);
            noticenworkorder.setMessage("ticket."  + columnName+".sparesum" );
            noticenworkorder.setTargetTid(String.format("%.2f",sum));
            EventBus.getDefault().post(noticenworkorder);
        }else {
            biaoweilay.setVisibility(View.GONE);
            Noticenworkorder noticenworkorder = new Noticenworkorder();
            noticenworkorder.setType(Noticenworkorder.BEIJIANBIAOBAIWEIXIUGAI);
            noticenworkorder.setMessage("ticket."  + columnName+".sparesum" );
            noticenworkorder.setTargetTid("" );
            EventBus.getDefault().post(noticenworkorder);
        }
    }


    /**
     * Computes the same total as setheji but posts no EventBus notice, and updates the callback
     * after the views rather than before.
     */
    public void setheji1(List<Map<String, Object>> listt){//提交标签内所有备件数据
        double sum = 0.0;
        for(int i=0;i <listt.size();i++){
            double bjnum = getDoubleValueForkey(i ,"bj_num" , listt);
            double bjtrade = getDoubleValueForkey(i, "bjtrade" , listt);
            sum = sum + bjnum * bjtrade;
        }
        if(listt.size()>0){
            biaoweilay.setVisibility(View.VISIBLE);
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            // 设置精确到小数点后2位
            numberFormat.setMaximumFractionDigits(2);
            edit.setText("￥"+String.format("%.2f",sum));
        }else {
            biaoweilay.setVisibility(View.GONE);
        }
        if(workorderInfo != null){
            workorderInfo.updateDataForKey(columnName , listt);
        }
    }

}
