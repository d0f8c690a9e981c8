package com.example.administrator.bangya.work.Activity;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Cascade;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.DateSelected;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.LocationMap;
import com.example.administrator.bangya.custom_field_layout.SparePartDataUpdate;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.im.utils.SoftKeyBoardListener;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.Timeselector;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This screen builds the company custom-field form and implements the listeners its widgets call
 * back into.
 */
public class CreateWorkorder extends BaseActivity implements View.OnClickListener, FujiandeleteCall, SoftKeyBoardListener.OnSoftKeyBoardChangeListener,SparePartDataUpdate{


    private Activity activity;

    private String id;

    private String laiyuan;




    //传进来时公司的List
    public List<Map<String,String>> list=new ArrayList<>();




    //公司部分的map
    private Map<String, Work_xiala> companyxialaliebiao=new HashMap<>();
    private Map<String, Text_custom> comwenbenmap=new HashMap<>();
    private Map<String, Checkbox> comCheckboxMap= new HashMap<>();
    private Map<String, LocationMap> companylocationMapMap=new HashMap<>();
    private Map<String, DateSelected> companydates=new HashMap<>();
    private Map<String, WuXingCustom> comWuXingCustomMap=new HashMap<>();
    private Map<String, Cascade> companycascadeMap=new HashMap<>();
    //公司复选框的map
    private Map<String,AdvancedCheckbox> companyCheckboxMap=new HashMap<>();



    /**
     * This holds only values the user edits, in first-change order.
     */
    public Map<String, Object> companymap = new LinkedHashMap<>();
    //输入的map
    public Map<String, Object> companymaps = new LinkedHashMap<>();

    private String timetags;
    private Timeselector timeselector;
    //客户编辑自定义字段是否可以公用
    private boolean customer_edit=true;
    private PutObjectRequest put;
    private TextView companynameText;

    private boolean companyIsRead=true;


    // Builds the company custom-field form from the column definitions and records the current values in companymaps.
    private void createLayout2(List<Map<String, String>> data, LinearLayout parent, Map<String, Object> linkHashMap) {
        // This is reset on every rebuild. Only a companyName column overwrites it, so without that
        // column it stays true.
        companyIsRead=true;
        String type;
        boolean readonly;
        String readOnly;
        // Views are cleared, but the widget maps are not. Entries are replaced only when the same
        // column name is built again.
        parent.removeAllViews();
        for (int i = 0; i < data.size(); i++) {

            Map<String, String> map = data.get(i);
            readOnly = map.get("readOnly");
            // Every column must carry "readOnly", otherwise equals() throws NullPointerException.
            // Only "0" combined with customer_edit makes the field read-only. Every other value
            // gives an editable one.
            if(customer_edit&&readOnly.equals("0")){
                readonly = true;
            }else{
                readonly = false;
            }



            // columnType must be present, because a null switch key throws. Types not listed here
            // produce neither a widget nor a companymaps entry.
            type=map.get("columnType");

            switch (type){
                case "文本":
                    String text_title=map.get("columnTitle");
                    String text_bianhao=map.get("columnName");
                    String text_biao=map.get("required");
                    boolean text_biaoshi=false;
                    // Only the exact text "1" marks the field as required. A missing or other
                    // value leaves it optional.
                    if(text_biao!=null){
                        if(text_biao.equals("1")){
                            if(text_biao.equals("1")){
                                text_biaoshi=true;
                            }
                        }
                    }else{
                        text_biaoshi=false;
                    }

                    // Stored values for this type must be strings. Any other object throws
                    // ClassCastException, and a missing one becomes "".
                    String text_contains =(String)linkHashMap.get(text_bianhao);
                    if(text_contains!=null){
                    }else{
                        text_contains="";
                    }
                    // The value is recorded even for hidden fields, so they still carry their
                    // stored or empty value.
                    companymaps.put(text_bianhao,text_contains);
                  // A value of isHide "0" hides the field. companyName is exempt from this. It
                  // never gets a Text_custom: its title goes into companynameText and its
                  // read-only flag into companyIsRead.
                  if(!map.containsKey("isHide")||text_bianhao.equals("companyName")||!map.get("isHide").equals("0")){

                      if(text_bianhao.equals("companyName")){
                          companyIsRead=readonly;
                          companynameText.setText(text_title);
                      }else{
                          Text_custom text_custom;
                          text_custom = new Text_custom(activity,parent,text_title, text_contains, 1, false, false, text_bianhao, readonly, true, text_biaoshi,"#333333");
                          text_custom.setType(2);
                          comwenbenmap.put(text_bianhao, text_custom);
                          text_custom.setReturninter(new Text_custom.Returninter() {
                              @Override
                              public void ret(String type, String data) {
                                  // companymap collects only fields the user changed, while
                                  // companymaps holds every value. Both must be updated together.
                                  companymap.put(type, data);
                                  companymaps.put(type, data);
                              }
                          });
                      }

                  }
                    break;
                case "正则表达式":
                    String regex_title=map.get("columnTitle");
                    String regex_bianhao=map.get("columnName");
                    String regex_biao=map.get("required");
                    boolean regex_biaoshi=false;
                    if(regex_biao!=null){
                        if(regex_biao.equals("1")){
                            if(regex_biao.equals("1")){
                                regex_biaoshi=true;
                            }
                        }
                    }else{
                        regex_biaoshi=false;
                    }
                    String regex_contains =(String)linkHashMap.get(regex_bianhao);
                    if(regex_contains!=null){
                    }else{
                        regex_contains="";
                    }
                    companymaps.put(regex_bianhao,regex_contains);
                    if(!map.containsKey("isHide")||!map.get("isHide").equals("0")){
                        Text_custom regex_custom;
                        // Unlike the other text types, the regex field is not kept in
                        // comwenbenmap.
                        regex_custom = new Text_custom(activity,parent,regex_title, regex_contains, -1, false, true, regex_bianhao, readonly, true, regex_biaoshi,"#333333");
                        regex_custom.setType(2);
                        regex_custom.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String type, String data) {
                                companymap.put(type, data);
                                companymaps.put(type, data);
                            }
                        });
                    }
                    break;
                case "多行文本(19)":
                    String location_title=map.get("columnTitle");
                    String location_bianhao=map.get("columnName");
                    // This type reads "requiredForServicer", not "required".
                    String location_biao=map.get("requiredForServicer");
                    boolean location_biaoshi=false;
                    if(location_biao!=null){
                        if(location_biao.equals("1")){
                            if(location_biao.equals("1")){
                                location_biaoshi=true;
                            }
                        }
                    }else{
                        location_biaoshi=false;
                    }
                    String location_contains =(String)linkHashMap.get(location_bianhao);
                    // A stored literal "null" is treated as empty.
                    if(location_contains!=null&&!location_contains.equals("null")){
                    }else{
                        location_contains="";
                    }
                    // No companymaps entry is made for this type, whether it is shown or hidden.
                    if(!map.containsKey("isHide")||!map.get("isHide").equals("0")){
                        LocationMap locationMap = new LocationMap(activity, parent, location_title, location_biaoshi, "#141F2B", getLayoutInflater(), readonly,
                                location_contains, location_bianhao, null, "", "2");
                        locationMap.setCompany(true);
                        companylocationMapMap.put(location_bianhao, locationMap);
                    }
                    break;
                case "日期":

                    String date_title=map.get("columnTitle");
                    String date_bianhao=map.get("columnName");
                    String date_biao=map.get("required");
                    boolean date_biaoshi=false;
                    if(date_biao!=null){
                        if(date_biao.equals("1")){
                            if(date_biao.equals("1")){
                                date_biaoshi=true;
                            }
                        }
                    }else{
                        date_biaoshi=false;
                    }
                    String date_contains =(String) linkHashMap.get(date_bianhao);
                    if(date_contains!=null){

                    }else{
                        date_contains="";
                    }
                    companymaps.put(date_bianhao,date_contains);
                    if(!map.containsKey("isHide")||!map.get("isHide").equals("0")){
                        DateSelected dateSelected;
                        dateSelected = new DateSelected(activity,parent,date_title,date_contains, date_bianhao,readonly,false, date_biaoshi,"");
                        companydates.put(date_bianhao,dateSelected);
                        dateSelected.setReturninter(new DateSelected.Returninter() {
                            @Override
                            public void ret(String tag) {
                                // timetags and laiyuan record which field and which form opened
                                // the shared time picker. They must be set per tap because the
                                // picker is shared.
                                timetags=tag;
                                timeselector.show();
                                laiyuan="company";
                            }
                        });
                    }


                    break;
                case "数字":
                    String intnumber_title=map.get("columnTitle");
                    String intbumber_bianhao=map.get("columnName");
                    String intnumber_biao=map.get("required");
                    boolean intnumber_biaoshi=false;
                    if(intnumber_biao!=null){
                        if(intnumber_biao.equals("1")){
                            if(intnumber_biao.equals("1")){
                                intnumber_biaoshi=true;
                            }
                        }
                    }else{
                        intnumber_biaoshi=false;
                    }
                    String intnumber_contains=(String) linkHashMap.get(intbumber_bianhao);
                    if(intnumber_contains!=null){

                    }else{
                        intnumber_contains="";

                    }
                    companymaps.put(intbumber_bianhao,intnumber_contains);
                    if(!map.containsKey("isHide")||!map.get("isHide").equals("0")){
                        Text_custom text_custom;
                        text_custom = new Text_custom(activity,parent,intnumber_title,intnumber_contains, -1, true, false, intbumber_bianhao, readonly, true, intnumber_biaoshi,"#333333");
                        text_custom.setType(2);

                        comwenbenmap.put(intbumber_bianhao,text_custom);
                        text_custom.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String type, String data) {
                                companymap.put(type, data);
                                companymaps.put(type, data);
                            }
                        });

                    }



                    break;
                case "小数":
                    String decimal_title=map.get("columnTitle");
                    String decimal_bianhao=map.get("columnName");
                    String decimal_biao=map.get("required");
                    boolean decimal_biaoshi=false;
                    if(decimal_biao!=null){
                        if(decimal_biao.equals("1")){
                            if(decimal_biao.equals("1")){
                                decimal_biaoshi=true;
                            }
                        }
                    }else{
                        decimal_biaoshi=false;
                    }
                    String decimal_contains=(String)linkHashMap.get(decimal_bianhao);
                    if(decimal_contains!=null){

                    }else{
                        decimal_contains="";
                    }
                    companymaps.put(decimal_bianhao,decimal_contains);
                    if(!map.containsKey("isHide")||!map.get("isHide").equals("0")){
                        Text_custom text_custom;

                        text_custom = new Text_custom(activity,parent,decimal_title, decimal_contains, -1, false, true, decimal_bianhao, readonly, true, decimal_biaoshi,"#333333");
                        text_custom.setType(2);
                        comwenbenmap.put(decimal_bianhao,text_custom);
                        text_custom.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String type, String data) {
                                companymap.put(type, data);
                                companymaps.put(type, data);
                            }
                        });

                    }



                    break;
                case "评星":
                    String innni= map.get("columnTitle");
                    String clevell= map.get("columnName");
                    String evvvvv=map.get("extraData");
                    String geizbiao=map.get("required");
                    boolean biao=false;
                    if(geizbiao!=null){
                        if(geizbiao.equals("1")){
                            if(geizbiao.equals("1")){
                                biao=true;
                            }
                        }
                    }else{
                        biao=false;
                    }

                    Xingxing xingxing=JsonUtil.parser(evvvvv, Xingxing.class);
                    int type0000 = 0;
                    // The extraData type "1" becomes 3 and "2" becomes 5. Other numbers pass
                    // through unchanged, and a missing or empty type gives 0. A non-numeric type
                    // throws NumberFormatException.
                    if(xingxing!=null&&xingxing.type!=null&&!xingxing.type.equals("")){
                        type0000=Integer.parseInt(xingxing.type);
                        if(type0000==1){
                            type0000=3;
                        }else if(type0000==2){
                            type0000=5;
                        }

                    }
                    String rank0000=(String) linkHashMap.get(clevell);
                    // A missing or empty rating counts as "0". Any other non-integer text makes
                    // the parseInt below throw.
                    if(rank0000==null||rank0000.equals("")){
                        rank0000="0";
                    }
                    int rank00 = Integer.parseInt(rank0000);
                    companymaps.put(clevell,rank0000);
                    if(!map.containsKey("isHide")||!map.get("isHide").equals("0")){
                        // This widget is built with the application context, not the activity.
                        WuXingCustom wuXingCustom= new WuXingCustom(MyApplication.getContext(), parent, innni, clevell,"", readonly, rank00, type0000, getLayoutInflater(), biao,"#333333");
                        comWuXingCustomMap.put(clevell, wuXingCustom);
                        wuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                            @Override
                            public void ret(String clev, int cou) {
                                companymap.put(clev,""+cou);
                                companymaps.put(clev,""+cou);
                            }
                        });

                    }


                    break;
                case "级联":
                    String jilian_title = map.get("columnTitle");
                    String jilian_bianhao = map.get("columnName");
                    String jilian_biao = map.get("required");
                    boolean jilian_biaoshi = false;
                    if (jilian_biao != null) {
                        if (jilian_biao.equals("1")) {
                            if (jilian_biao.equals("1")) {
                                jilian_biaoshi = true;
                            }
                        }
                    } else {
                        jilian_biaoshi = false;
                    }
                    String jilian_value;
                    // A non-string stored value is serialized with JsonUtil before it is parsed as
                    // a JSON array.
                    if ( linkHashMap.get(jilian_bianhao)!=null) {
                        if (linkHashMap.get(jilian_bianhao) instanceof String) {
                            jilian_value=(String) linkHashMap.get(jilian_bianhao);
                        } else {
                            jilian_value=JsonUtil.objectToString( linkHashMap.get(jilian_bianhao));
                        }
                    }else {
                        // This branch only ever assigns null, which the next check turns into "".
                        jilian_value=(String)  linkHashMap.get(jilian_bianhao);
                    }
                    StringBuffer contains_id=new StringBuffer();
                    if (jilian_value != null) {
                        try {
                            JSONArray jsonArray = new JSONArray(jilian_value);
                            // An empty array counts as no value, so companymaps gets "" rather
                            // than an empty list.
                            if (jsonArray.length() == 0) {
                                jilian_value = "";
                            }
                            for (int k = 0; k < jsonArray.length(); k++) {
                                // Each array element must carry "opt". Otherwise the JSONException
                                // is caught, and contains_id keeps only the parts joined so far.
                                JSONObject jsonObject=new JSONObject(jsonArray.get(k).toString());
                                Object opt=jsonObject.get("opt");
                                // Selected opts are joined with "-". For example,
                                // [{"opt":"a"},{"opt":"b"}] gives "a-b".
                                contains_id.append(opt.toString());
                                if (k != jsonArray.length() - 1) {
                                    contains_id.append("-");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        jilian_value = "";
                    }

                    String jilian_json = map.get("options");
                    if (jilian_value != null && !jilian_value.equals("")) {
                        companymaps.put(jilian_bianhao, JsonUtil.parserToList(jilian_value));
                    } else {
                        companymaps.put(jilian_bianhao, "");
                    }

                    if(!map.containsKey("isHide")||!map.get("isHide").equals("0")){
                        Cascade cascade = new Cascade(activity, parent, jilian_value, "#333333",  getLayoutInflater(),null,readonly,
                                jilian_biaoshi, jilian_title, jilian_json, contains_id.toString(), jilian_value, jilian_bianhao,"company");
                        companycascadeMap.put(jilian_bianhao, cascade);

                    }

                    break;
                case "多行文本":
                    String center_title=map.get("columnTitle");
                    String center_bianhao=map.get("columnName");
                    String center_biao=map.get("required");
                    boolean center_biaoshi=false;
                    if(center_biao!=null){
                        if(center_biao.equals("1")){
                            if(center_biao.equals("1")){
                                center_biaoshi=true;
                            }
                        }
                    }else{
                        center_biaoshi=false;
                    }
                    String center_contains =(String)linkHashMap.get(center_bianhao);
                    if(center_contains!=null){
                    }else{
                        center_contains="";
                    }
                    companymaps.put(center_bianhao,center_contains);

                    if(!map.containsKey("isHide")||!map.get("isHide").equals("0")){
                        Text_custom center_custom;
                        center_custom = new Text_custom(activity,parent,center_title, center_contains, 1, false, false, center_bianhao, readonly, true, center_biaoshi,"#333333");

                        center_custom.setType(2);
                        comwenbenmap.put(center_bianhao, center_custom);
                        center_custom.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String type, String data) {
                                companymap.put(type, data);
                                companymaps.put(type, data);
                            }
                        });

                    }
                    break;
                case "复选框":

                    String double_title=map.get("columnTitle");
                    String double_bianhao=map.get("columnName");
                    String double_biao=map.get("required");
                    boolean double_biaoshi=false;
                    if(double_biao!=null){
                        if(double_biao.equals("1")){
                            if(double_biao.equals("1")){
                                double_biaoshi=true;
                            }
                        }
                    }else{
                        double_biaoshi=false;
                    }

                    String double_checkbox =(String) linkHashMap.get(double_bianhao);
                    // Only "1" or ["Y"] counts as checked. Null, "[]" and any other text count as
                    // unchecked.
                    if(double_checkbox==null||double_checkbox.equals("[]")){
                        double_checkbox="0";
                    }else if (double_checkbox.equals("1")||double_checkbox.equals("[\"Y\"]")){
                        double_checkbox="1";
                    }else{
                        double_checkbox="0";
                    }
                    // companymaps stores "1" for checked and "" for unchecked, never "0".
                    companymaps.put(double_bianhao,(!(double_checkbox.equals("0")))?"1":"");
                    if(!map.containsKey("isHide")||!map.get("isHide").equals("0")){
                        // The divider is added to parent before the checkbox, so it appears above
                        // it.
                        new Divder(MyApplication.getContext(), parent);
                        // double_checkbox is already "0" or "1" at this point, so this passes it
                        // through unchanged.
                        Checkbox checkbox = new Checkbox(MyApplication.getContext(), parent, double_title, double_bianhao, (!(double_checkbox.equals("0")))?"1":double_checkbox, readonly, double_biaoshi,getLayoutInflater(),"#333333");
                        comCheckboxMap.put(double_bianhao, checkbox);
                        checkbox.setReturninter(new Checkbox.Returninter() {

                            @Override
                            public void ret(String data, String type) {
                                // Any value other than "1" from the widget is stored as "".
                                String num="1";
                                if (!data.equals("1")) {
                                    num="";
                                } else {
                                    num="1";
                                }
                                companymap.put(type,num);
                                companymaps.put(type, num);
                            }

                        });

                    }

                    break;

                case "下拉":
                    // Only the customer-group drop-down is built, as an advanced checkbox
                    if(!map.get("columnTitle").equals("客户分组")){
                        break;
                    }
                // Filtered "下拉" columns fall through into this case on purpose. The two cases must
                // stay adjacent with no break between them.
                case "高级复选框":

                    String multile_title=map.get("columnTitle");
                    String multile_bianhao=map.get("columnName");
                    String multile_biao=map.get("required");
                    boolean multile_biaoshi=false;
                    if(multile_biao!=null){
                        if(multile_biao.equals("1")){
                            if(multile_biao.equals("1")){
                                multile_biaoshi=true;
                            }
                        }
                    }else{
                        multile_biaoshi=false;
                    }
                    String multile_phone=map.get("options");
                    String multileid="";
                    Map<String, String> multileptionMap = new LinkedHashMap<>();
                    if(multile_phone!=null){
                        try {
                            JSONObject multilejsonObject = new JSONObject(multile_phone);
                            Iterator<String> multileit = multilejsonObject.keys();
                            while (multileit.hasNext()) {
                                multileid = multileit.next();
                                // This map is inverted as label → option key. Two options with the
                                // same label keep only the key seen last.
                                multileptionMap.put(multilejsonObject.get(multileid).toString(), multileid);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        multile_phone="";
                    }
                    String multile;
                    // A non-string stored value is serialized first, and a missing one becomes "".
                    if(linkHashMap.get(multile_bianhao)!=null){
                        if(linkHashMap.get(multile_bianhao) instanceof String){
                            multile=(String) linkHashMap.get(multile_bianhao);
                        }else{
                            multile=JsonUtil.objectToString(linkHashMap.get(multile_bianhao));
                        }
                    }else{
                        multile="";
                    }
                    Set<String> multilemultileids = multileptionMap.keySet();
                    StringBuffer multileiDs=new StringBuffer();
                    try {
                        // An empty value ("") is not valid JSON. The exception is caught and
                        // nothing is preselected.
                        JSONArray jsonArray = new JSONArray(multile);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            for (String multilemultileid : multilemultileids) {
                                // multileptionMap is keyed by label, so get() returns the option
                                // key. Each stored key is matched against it, and the label is
                                // appended. Labels are joined by "\n" only between positions. With
                                // options {"1":"A","2":"B"} and stored ["2","1"], the result is
                                // "B\nA". If the last stored key matches nothing, the text ends in
                                // "\n".
                                if (multileptionMap.get(multilemultileid).equals(jsonArray.get(j).toString())) {
                                    if(j==jsonArray.length()-1) {
                                        multileiDs.append(multilemultileid);

                                    }else {
                                        multileiDs.append(multilemultileid);
                                        multileiDs.append("\n");
                                    }

                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A non-empty value is stored as a parsed list, and an empty one as "".
                    if( (multile!=null&&!multile.equals(""))){
                        companymaps.put(multile_bianhao,JsonUtil.parserToList(multile));
                    }else{
                        companymaps.put(multile_bianhao,"");
                    }
                    if(!map.containsKey("isHide")||!map.get("isHide").equals("0")){
                        AdvancedCheckbox dynamicWriteTX;
                        // Only a genuine "高级复选框" column takes the first branch. The fall-through
                        // drop-down uses this activity as context and is tagged settype("kehu").
                        if(map.get("columnType").equals("高级复选框")){
                            dynamicWriteTX= new AdvancedCheckbox(activity,parent, multile_title, multile_biaoshi,"#333333",getLayoutInflater(),readonly,
                                    multileiDs.toString(), multile_bianhao,null,multile_phone,JsonUtil.parserToList(multile), "company");
                        }else{
                            dynamicWriteTX= new AdvancedCheckbox(this,parent, multile_title, multile_biaoshi,"#333333",getLayoutInflater(),readonly,
                                    multileiDs.toString(), multile_bianhao,null,multile_phone,JsonUtil.parserToList(multile),"company");
                            dynamicWriteTX.settype("kehu");
                        }
                        companyCheckboxMap.put(multile_bianhao,dynamicWriteTX);
                    }


                    break;
                case "下拉列表":

                    String dabiao=map.get("required");
                    String xiala=map.get("options");
                    String bianhao=map.get("columnName");
                    boolean beis=false;
                    if(dabiao!=null){
                        if(dabiao.equals("1")){
                            if(dabiao.equals("1")){
                                beis=true;
                            }
                        }
                    }else{
                        beis=false;
                    }
                    // The stored value is an option id, while the widget shows the matching label.
                    // If no id matches, the label is "".
                    String contains_ids = (String)linkHashMap.get(bianhao);
                    if(contains_ids==null||contains_ids.equals("")){
                        contains_ids="";
                    }
                    String xiala_title=map.get("columnTitle");
                    String nameid="";


                    Map<String, String> idandmap = new LinkedHashMap<>();
                    try {
                        JSONObject jsonObject = new JSONObject(xiala);
                        Iterator<String> it = jsonObject.keys();
                        while (it.hasNext()) {
                            nameid = it.next();
                            idandmap.put(nameid, jsonObject.get(nameid).toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Set<String> ids = idandmap.keySet();
                    String contains = "";
                    for (String id : ids) {
                        if (id.equals(contains_ids)) {
                            contains = idandmap.get(id);
                        }
                    }
                    companymaps.put(bianhao,contains_ids);
                    // A hidden list still has its id recorded above but gets no widget.
                    if(map.containsKey("isHide")&&map.get("isHide").equals("0")){
                        break;
                    }
                    Work_xiala work_xiala;

                    work_xiala = new Work_xiala(activity, parent, xiala_title, contains, bianhao,readonly,false, beis,"#333333", xiala,null,"company");
                    // Only lists with fewer than 6 options get setTanchuan(true) and this
                    // callback. Larger lists are built without a callback here, so their picks
                    // never reach companymap or companymaps from this method.
                    if (idandmap.size() < 6)
                    {

                        work_xiala.setTanchuan(true);

                        // The callback reads companyxialaliebiao by column name, but the widget is
                        // only put there further down. This works because back() runs on a later
                        // user pick, so registration must stay in place before any pick can
                        // happen.
                        work_xiala.setXialaBack(new Work_xiala.XialaBack() {

                            public void back(String data, String texttype,String Type) {

                                companymap.put(Type, data);
                                companymaps.put(Type, data);

                                companyxialaliebiao.get(Type).setText(texttype);
                                companyxialaliebiao.get(Type).setId(data);
                            }
                        });

                    }

                    // Here `id` resolves to the activity's `id` field, because the loop variable
                    // of the same name went out of scope above. The stored selection
                    // (contains_ids) is not what gets passed.
                    work_xiala.setId(id);
                    companyxialaliebiao.put(bianhao, work_xiala);
                    break;
            }

        }
    }
}
