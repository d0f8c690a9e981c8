package com.example.administrator.bangya.work.Activity;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Autograph_layout;
import com.example.administrator.bangya.custom_field_layout.CascadeNew;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.CommForm;
import com.example.administrator.bangya.custom_field_layout.DateSelected;
import com.example.administrator.bangya.custom_field_layout.Divder1;
import com.example.administrator.bangya.custom_field_layout.EnclosureLayout;
import com.example.administrator.bangya.custom_field_layout.Expression;
import com.example.administrator.bangya.custom_field_layout.LocationMap;
import com.example.administrator.bangya.custom_field_layout.NormalFormNew;
import com.example.administrator.bangya.custom_field_layout.PlayMent;
import com.example.administrator.bangya.custom_field_layout.SfevForm;
import com.example.administrator.bangya.custom_field_layout.SpareForm;
import com.example.administrator.bangya.custom_field_layout.SparePart;
import com.example.administrator.bangya.custom_field_layout.SparePartDataUpdate;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.WorkOrderfenzhuTou;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.Workorderfenzhuwei;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.im.utils.SoftKeyBoardListener;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.Timeselector;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.widget.Fifth_degree;
import com.example.administrator.bangya.work.RequserValue;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkPlay;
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
 * Builds the work-order creation form from template field descriptors. Each entry of list
 * describes one field. Field values live in mm under the field's columnName, and each widget type
 * is kept in its own map under the same name.
 */
public class CreateWorkorder extends BaseActivity implements View.OnClickListener , FujiandeleteCall,SoftKeyBoardListener.OnSoftKeyBoardChangeListener, SparePartDataUpdate
{
    public List<Map<String,String>> list = new ArrayList<>();
    public Map<String, List<String>> columnmap = new HashMap<>();
    public boolean isRead;
    private String id;
    private Timeselector timeselector1;
    private Timeselector timeselector;
    private LinearLayout linearLayout;
    private Map<String, Divder1> divder1Map = new HashMap<>();
    private Map<String, Text_custom> wenbenmap = new HashMap<>();
    private Map<String, Checkbox> Checkboxmap = new HashMap<>();
    private Map<String, Workorderfenzhuwei> weicon = new HashMap<>();
    private Map<String, WorkOrderfenzhuTou> touMap = new HashMap<>();
    private Map<String, Work_xiala> xialaliebiao = new HashMap<>();
    private Map<String, LocationMap> locationMapMap = new HashMap<>();
    private Map<String, NormalFormNew> normalFormNewHashMap = new HashMap<>();
    private Map<String, CommForm> commFormmap = new HashMap<>();
    private Map<String, DateSelected> dates = new HashMap<>();
    private Map<String, DateSelected> dates1 = new HashMap<>();
    /**
     * Field values by columnName, in insertion order. createLayout adds missing fields, and widget
     * callbacks overwrite them: with strings, or with objects for payment and cascade fields.
     */
    private Map<String, Object>  mm = new LinkedHashMap<>();
    private Activity activity;
    private String contatcsid;
    private Map<String, Autograph_layout> qianminglibao = new HashMap<>();

    private Map<String, PlayMent> playMentMap = new HashMap<>();
    private Map<String, CascadeNew> cascadeMap = new HashMap<>();
    private Map<String, SpareForm> spareFormMap = new HashMap<>();
    private Map<String, AdvancedCheckbox> advancedCheckboxMap = new HashMap<>();
    private Map<String ,EnclosureLayout> enclosureLayoutHashMap = new HashMap<>();
    /**
     * Maps an attachment column to its watermark flag. It is true unless the field's watermark
     * list lacks "1".
     */
    private Map<String,Boolean> enclocurewatermark=new HashMap<>();
    /**
     * Maps a calculated field name to the names of the fields its expression reads. A "文本" field
     * listed here accepts only numeric input.
     */
    private Map<String,List<String>> calculationlist=new HashMap<>();
    private Map<String,String>calculationinfo=new HashMap<>();
    private Map<String,Text_custom> Calculations=new HashMap<>();
    private Map<String, SfevForm> sfevFormMap = new HashMap<>();
    private String timetags;
    private Map<String,String> jisuanok=new HashMap<>();
    /**
     * Maps a regex column name to whether its current value matches. It is false while a non-empty
     * value fails the pattern.
     */
    private Map<String,Boolean>verifying_regular=new HashMap<>();
    private Map<String,String>expressions=new HashMap<>();
    private Map<String,Expression>tipsmap=new HashMap<>();
    private Map<String,WuXingCustom>wuXingCustomHashMap=new HashMap<>();
    /**
     * When true, dropdown popup picks and checkbox changes re-request dependent values through
     * requserValue.
     */
    private boolean ischangeMacro=false;
    private List<String>foldlist=new ArrayList<>();
    private Map<String,Map<String,String>> fieldMap=new HashMap<>();
    private Map<String, Map<String,Boolean>> assetAttribute=new HashMap<>();
    private String laiyuan;
    private String companyid;
    private PutObjectRequest put;
    private String ticket_create_unique_id;
    private boolean enable_third_erp;
    private RequserValue requserValue;
    /**
     * Holds the column name of the regex field last edited, set in that field's callback, not a
     * regular expression. The "正则表达式" case declares a local of the same name for the pattern
     * itself.
     */
    private String zhengze = "";
    /**
     * A location column present here does not get its defaultValue.
     */
    private Map<String, Boolean> locationmap = new HashMap<>();
    /**
     * Rebuilds the form from list, in order. For each field it reads the template settings and
     * seeds mm when the field has no value. Then, unless the field is hidden, it adds a divider
     * and the field widget and registers both by columnName.
     */
    private void createLayout() {
        // Views are cleared, but the widget maps are not. A rebuilt field replaces its entry under
        // the same column name.
        linearLayout.removeAllViews();

        // field counter; a dropdown only adds its divider when this is non-zero
        int cheXiaY = 0;
        for (int s = 0; s < list.size(); s++) {
            Map<String, String> strings = list.get(s);
            String  tem = strings.get("readOnly");
            // A field is read-only only when the whole form is (isRead) and its own readOnly is
            // "0". readOnly is dereferenced only when isRead is true, so it must be present then.
            boolean read = false;
            //判断是否为只读模式
            if (isRead&&tem.equals("0")) {
                read = true;
            } else {
                read = false;
            }
            final boolean finalRead = read;
            // columnType must be non-null, since switching on a null String throws. Types not
            // listed here add nothing to the layout and nothing to mm.
            switch (strings.get("columnType"))
            {
                case "头": {//头
                    String title = strings.get("templatesFieldGroup");
                    String columnName = strings.get("columnName");
                    WorkOrderfenzhuTou t = new WorkOrderfenzhuTou(linearLayout, title, activity, columnName);
                    t.setReturninter(new WorkOrderfenzhuTou.Returninter() {
                        @Override
                        public void ret(String name, boolean is) {
                            yincang(name, is, columnmap);
                            // foldlist keeps the names of folded groups. An unfold removes only
                            // the first matching entry.
                            if (is) {
                                foldlist.add(name);
                            }else {
                                for (int i=0;i<foldlist.size();i++){
                                    if (foldlist.get(i).equals(name)){
                                        foldlist.remove(i);
                                        break;

                                    }
                                }

                            }
                        }
                    });
                    touMap.put(columnName, t);
                    cheXiaY++;
                    break;
                }
                // A group tail gets no divider and does not count toward cheXiaY.
                case "尾": {
                    String weiName = strings.get("columnName");
                    Workorderfenzhuwei fenzhuwei = new Workorderfenzhuwei(activity, linearLayout, weiName);
                    weicon.put(weiName, fenzhuwei);
                    break;
                }
                case "签名": {
                    cheXiaY++;
                    String qianmingNmae = strings.get("columnTitle");
                    String columnName1 = strings.get("columnName");
                    String required12 = strings.get("required");
                    // A missing font color defaults to "#141F2B", and templatesIsBold "1" makes
                    // the title bold. Every case below uses the same defaults.
                    String color=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"):"#141F2B";
                    String isBold=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    boolean required1 = false;
                    // Only required "1" marks the field as required; a missing value does not.
                    if (required12 != null && required12.equals("1") ) {
                        if (required12.equals("1")) required1 = true;
                    }
                    String autograh;

                    // A field with no stored value is seeded in mm, so it has an entry even when
                    // it is hidden below.
                    if (mm.containsKey(columnName1)) {
                        autograh = valueOf(mm.get(columnName1));
                    }else {
                        mm.put(columnName1,"");
                        autograh = "";
                    }
                    // An isHide of "0" means hidden. The value seeded above stays in mm, but no
                    // divider or widget is created.
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }
                    Divder1 divder1 = new Divder1(this, linearLayout, columnName1);
                    divder1Map.put(columnName1, divder1);
                    Autograph_layout ail = new Autograph_layout(activity, linearLayout, color, getLayoutInflater(),null, qianmingNmae, finalRead, columnName1, required1, autograh);
                   if (isBold.equals("1")) ail.setTextBold();
                    qianminglibao.put(columnName1, ail);
                    break;
                }
                case"文本": {
                    String textNmae = strings.get("columnTitle");
                    String columnName2 = strings.get("columnName");
                    String required2=strings.get("required");
                    String opent1 =strings.get("isopenoutsideex");
                    String opent2 =strings.get("outsideexurl");
                    String extraData=strings.get("extraData");
                    String color1=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"): "#141F2B";
                    String isBold1=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    // jisuanok gets "1" for text, number, decimal and calculated fields, whether
                    // or not they are hidden.
                    jisuanok.put(columnName2,"1");
                    boolean required2Tip=false;
                    if (required2!=null&&required2.equals("1")){
                        if (required2.equals("1"))required2Tip=true;
                    }
                    String textVal=null;

                    if (mm.containsKey(columnName2)){
                        textVal=valueOf(mm.get(columnName2));
                    }else {
                        mm.put(columnName2,"");
                        textVal="";
                    }
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }
                    Xingxing xingxing = JsonUtil.parser(extraData, Xingxing.class);
                    Divder1 divder111 = new Divder1(this, linearLayout, columnName2);
                    divder1Map.put(columnName2, divder111);
                    Text_custom t1 = new Text_custom(this, linearLayout, textNmae, textVal, 1, false, false, columnName2, finalRead, true, required2Tip,color1);
                    // Click-through to another model is set up only in read-only display, and only
                    // when extraData names a clicktypetomodel. extraData that does not parse gives
                    // a null Xingxing and skips it.
                    if (finalRead && xingxing != null && xingxing.clicktypetomodel != null) {
                        t1.setWaiBuMuBiao(opent1, opent2, null, textNmae, companyid, mm, list, contatcsid, xingxing.clicktypetomodel, xingxing.isdoubleclicktoedit,xingxing.isclicktoedit);

                    }
                    if (strings.containsKey("popover_tip")) {
                        String popover_tip = strings.get("popover_tip");
                        if (!popover_tip.equals("")) {
                            t1.setWenhao(popover_tip);
                        }
                    }
                  if (isBold1.equals("1")) t1.setTextBold();
                    if (strings.containsKey("systemTip")){
                        // A value of the form {{systemTip:...}} is a placeholder, not user text.
                        // substring(12, length - 2) drops the 12-character "{{systemTip:" prefix
                        // and the closing "}}". Example: "{{systemTip:Phone}}" gives the hint
                        // "Phone", and "{{systemTip:}}" gives "", which falls back to "请输入". The
                        // cut assumes the marker starts the value, since contains() also matches
                        // it further in.
                        if (textVal.contains("{{systemTip:")){
                            String shuju=textVal.substring(12,textVal.length()-2);
                            if (shuju.equals(""))shuju="请输入";
                            t1.setTexhintt2(shuju);
                        }else if (textVal.equals("")){
                            String shuiju1=strings.get("systemTip");
                            // The template's systemTip carries the same wrapper and must be at
                            // least 14 characters long, or substring throws. It is only used while
                            // the field is empty.
                            shuiju1=shuiju1.substring(12,shuiju1.length()-2);
                            if (shuiju1.equals(""))shuiju1="请输入";
                           t1.setTexhintt2(shuiju1);
                        }
                    }
                    t1.setType(1);
                    wenbenmap.put(columnName2, t1);
                    t1.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String value) {
                            // a field used by a calculated field only accepts numbers
                            boolean iscalculations=false;
                            // calculationlist is read when input arrives, not when the layout is
                            // built. So a calculated field placed after this text field in the
                            // template still makes it numeric-only.
                            Set<String> keySet = calculationlist.keySet();
                            String key=t1.getName();
                            for (String temp:keySet){
                                // This local list shadows the field list of template fields.
                                List<String> list = calculationlist.get(temp);
                                for (int i=0;i<list.size();i++){
                                    if (list.get(i).equals(key)){
                                        iscalculations=true;
                                        break;
                                    }
                                }
                                if (iscalculations)break;
                            }
                            if (iscalculations){
                                // A rejected value is not stored. The widget text is reset to the
                                // value still held in mm, and a toast names the field.
                                if (!isNumeric(value)){
                                    t1.setText(Utils.valueOf(mm.get(name)));
                                    Utils.showShortToast(MyApplication.getContext(),t1.gettitle()+MyApplication.getContext().getString(R.string.shurudewuxiao));
                                    return;
                                }
                            }
                            // The value goes into mm before jisuan runs, so the recalculation
                            // reads the new input.
                            mm.put(name, value);
                            jisuan(t1.gettitle(),t1.getName());
                        }
                    });
                        break;
                }
                    case"高级复选框": {
                        cheXiaY++;
                        String title4 = strings.get("columnTitle");
                        String columnName8 = strings.get("columnName");
                        String required4 = strings.get("required");
                        String colo4=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"): "#141F2B";
                        String isBold4=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                        boolean required5 = false;
                        if (required4 != null && required4.equals("1") ) {
                            if (required4.equals("1")) required5 = true;
                        }
                       Map<String,String> maps= new LinkedHashMap<>();
                        String options2 = strings.get("options");
                        StringBuffer buffer = new StringBuffer();
                        if (options2!=null){
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(options2);
                                Iterator<String> iterator = jsonObject.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    String value = jsonObject.get(key).toString();
                                    maps.put(key,value);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else options2="";

                        String potint;
                        if (mm.containsKey(columnName8)) {
                            // A null serialization becomes "", which does not parse as a JSON
                            // array. The exception is printed and no labels are shown.
                            potint = JsonUtil.objectToString(mm.get(columnName8));
                            if (potint==null){
                                potint="";
                            }
                            JSONArray jsonArray1 = null;
                            try {
                                jsonArray1 = new JSONArray(potint);
                                // Stored ids become labels in the order of the stored array, one
                                // per line. Example: options {"a":"Red","b":"Blue"} with stored
                                // ["b","a"] give "Blue\nRed". The newline is skipped only after
                                // the array's last element.
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                   Set<String> strings1 = maps.keySet();
                                    for (String s1:strings1){
                                        if (s1.equals(jsonArray1.get(i).toString())){
                                            if (i==jsonArray1.length()-1){
                                                buffer.append(maps.get(s1));

                                            }else {

                                                buffer.append(maps.get(s1));
                                                buffer.append("\n");

                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            mm.put(columnName8,"");
                            potint = "";
                        }
                        if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                            break;
                        }
                        Divder1 divx4 = new Divder1(this, linearLayout, columnName8);
                        divder1Map.put(columnName8, divx4);

                        AdvancedCheckbox xialbiao = new AdvancedCheckbox(activity, linearLayout, title4, required5, colo4, getLayoutInflater(),finalRead, buffer.toString(), columnName8, null,options2, JsonUtil.parserToList(potint), "");

                        if (isBold4.equals("1")) xialbiao.setTextBold();
                        if (strings.containsKey("popover_tip")) {
                            String popover_tip = strings.get("popover_tip");
                            if (!popover_tip.equals("")) xialbiao.setWenhao(popover_tip);
                        }
                        advancedCheckboxMap.put(columnName8, xialbiao);
                        break;
                    }
                case "评星": {
                    cheXiaY++;
                    String title5 = strings.get("columnTitle");
                    String columnName9 = strings.get("columnName");
                    String extraData3=strings.get("extraData");
                    String required6=strings.get("required");
                    String color5=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"): "#141F2B";
                    String isbold5=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    boolean req=false;
                    if (required6!=null&&required6.equals("1")) {
                        if (required6.equals("1"))req=true;
                    }
                    int select=0;
                    Xingxing xingxing1 = JsonUtil.parser(extraData3, Xingxing.class);
                    // A type of "1" means 3 stars and "2" means 5. Other numbers pass through
                    // unchanged, and a missing or empty type leaves 0. A non-numeric type throws
                    // from parseInt, which is not caught.
                    if (xingxing1!=null&&xingxing1.type!=null&&!xingxing1.type.equals("")){
                        select = Integer.parseInt(xingxing1.type);
                        if (select ==1){
                            select=3;
                        }else if (select==2){
                            select=5;
                        }

                    }
                   if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }
                    Divder1 divder16 = new Divder1(this, linearLayout, columnName9);
                    divder1Map.put(columnName9, divder16);
                    WuXingCustom wuXingCustom = new WuXingCustom(this, linearLayout, title5, columnName9, "", false, 0, select, getLayoutInflater(),req,color5);

                    wuXingCustomHashMap.put(columnName9,wuXingCustom);
                    if (isbold5.equals("1"))wuXingCustom.setTextBold();
                    wuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String name, int s) {

                        }
                    });
                    break;
                }
                case "小数":
                // Number and decimal share this case and differ only in the two flags passed to
                // Text_custom: true,false for "数字" and false,true for "小数".
                case "数字": {
                    String   textTilte3 = strings.get("columnTitle");;
                    String columnName6 = strings.get("columnName");;
                    String required4Txt=strings.get("required");;
                    String color2=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"): "#141F2B";
                    String isBold2=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    jisuanok.put(columnName6,"1");
                    boolean re=false;
                    if (required4Txt !=null&& required4Txt.equals("1")) {
                        if (required4Txt.equals("1"))re=true;
                    }
                    String tex="";
                    if (mm.containsKey(columnName6))tex=valueOf(mm.get(columnName6));
                    else mm.put(columnName6,"");
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }
                    Divder1 divder12 = new Divder1(this, linearLayout , columnName6);
                    divder1Map.put(columnName6, divder12);
                    if (strings.get("columnType").equals("数字")) {
                        Text_custom t3 = new Text_custom(this, linearLayout, textTilte3, tex, -1, true, false, columnName6, finalRead,true,re,color2);
                        t3.setType(1);
                        wenbenmap.put(columnName6, t3);
                        if (isBold2.equals("1")) t3.setTextBold();
                        t3.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String columnNmae, String shuju) {
                                // Numbers are stored without the numeric check the text fields
                                // use, and jisuan then recalculates.
                                mm.put(columnNmae, shuju);
                                jisuan(t3.gettitle(),t3.getName());
                            }
                        });

                    } else {
                        Text_custom pq = new Text_custom(this, linearLayout, textTilte3, tex, -1, false, true, columnName6, finalRead,true,re,color2);
                        pq.setType(1);
                        wenbenmap.put(columnName6, pq);
                        if (isBold2.equals("1")) pq.setTextBold();
                        pq.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String columnNmae, String shuju) {
                                mm.put(columnNmae, shuju);
                                jisuan(pq.gettitle(),pq.getName());
                            }
                        });

                    }
                        break;
                }
                case "支付": {
                    cheXiaY++;
                    String title4Zhifu = (String) strings.get("columnTitle");
                    String columnName7= (String) strings.get("columnName");
                    String required7Zhifu=strings.get("required");
                    String color6=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"): "#141F2B";
                    String isBold5=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    boolean re3=false;
                    if (required7Zhifu!=null&&required7Zhifu.equals("1")){
                        if (required7Zhifu.equals("1")) re3=true;
                    }
                   String ffffff="";
                    WorkPlay workPlay = new WorkPlay();
                    workPlay.money="";
                    // A stored payment value that serializes to null, "null", "\"\"" or "" shows
                    // money "0". A value that does not parse as WorkPlay shows money "". An absent
                    // column is seeded "" and also shows money "", not "0".
                    if (mm.containsKey(columnName7)) {
                        ffffff=JsonUtil.objectToString(mm.get(columnName7));
                        if (ffffff==null||ffffff.equals("null")||ffffff.equals("\"\"")||ffffff.equals("")){
                            workPlay.money="0";
                        }else {
                            workPlay =  JsonUtil.parser(ffffff,WorkPlay.class);
                            if (workPlay==null){
                                workPlay=new WorkPlay();
                                workPlay.money="";
                            }
                        }
                    }else {
                        mm.put(columnName7,"");
                    }
                        if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                            break;
                        }
                        Divder1 divder20 = new Divder1(this, linearLayout, columnName7);
                        divder1Map.put(columnName7, divder20);
                    PlayMent p=new PlayMent(getLayoutInflater(),activity,color6,linearLayout,null,title4Zhifu,columnName7,re3,finalRead,"","",workPlay.money,workPlay);
                    if(isBold5.equals("1"))p.setTextBold();
                    playMentMap.put(columnName7, p);
                        p.setReturninter(new PlayMent.Returninter() {
                            @Override
                            public void ret(String name, String value, WorkPlay workPlay) {
                                // mm receives the WorkPlay object itself, which the branch above
                                // reads back through objectToString on a rebuild.
                                mm.put(name,workPlay);
                            }
                        },p);

                    break;
                }
                case "日期": {
                    String riqititle = strings.get("columnTitle");
                    String riqiname = strings.get("columnName");
                    String required8=strings.get("required");
                    String color7=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"): "#141F2B";
                    String isBold6=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    boolean req3 = false;
                    if (required8 != null && required8.equals("1")) {
                        if (required8.equals("1"))req3=true;
                    }

                    String finalRdata2;
                    if (mm.containsKey(riqiname)) {
                        finalRdata2 = valueOf(mm.get(riqiname));
                    } else {
                        mm.put(riqiname,"");
                        finalRdata2 = "";
                    }
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }
                    Divder1 divder13 = new Divder1(this, linearLayout, riqiname);
                    divder1Map.put(riqiname, divder13);

                    DateSelected dateSelected = new DateSelected(this, linearLayout, riqititle, finalRdata2, riqiname, finalRead, false,req3,color7);
                    if (isBold6.equals("1"))dateSelected.setTextBold();
                    dates.put(riqiname, dateSelected);
                    dateSelected.setReturninter(new DateSelected.Returninter() {
                        @Override
                        public void ret(String name) {
                            // timetags records which date column the shared selector is serving,
                            // and it is set before the selector is shown.
                            timetags = name;
                            timeselector.show();
                            laiyuan = "";
                        }
                    });
                    cheXiaY++;
                    break;
                }
                case "级联": {
                    cheXiaY++;
                    String title20= strings.get("columnTitle");
                    String columnName20= strings.get("columnName");
                    String required20=strings.get("required");
                    String color20=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"): "#141F2B";
                    String isBold7=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    boolean require20=false;
                    if (required20!=null&&required20.equals("1")) {
                        if (required20.equals("1"))require20=true;
                    }
                    String options1 = strings.get("options");
                    StringBuffer buffro=new StringBuffer();
                    // ori_data must be a JSON object with a "selects" entry. Otherwise the error
                    // is only printed, and oripotint stays "", which the widget then receives as
                    // its option data.
                    String oriData=strings.get("ori_data");
                    String oripotint="";
                    try {
                        JSONObject jsonObject = new JSONObject(oriData);
                        oripotint=jsonObject.getString("selects");
                        System.out.println("级联数据="+oripotint);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String potint2;
                    if (mm.containsKey(columnName20)) {
                        // Stored values may carry HTML-escaped quotes; they are turned back into
                        // plain quotes before parsing.
                        potint2=Utils.valueOf1(mm.get(columnName20)).replaceAll("&quot;","\"");
                        Map<String,String> map5=new LinkedHashMap<>();
                        map5=JsonUtil.parser(potint2,map5.getClass());
                        int size=0;
                        if (map5!=null){
                            size=map5.size();
                        }

                        if (map5!=null&&map5.size()>0){
                            // stored as level id -> option id; resolve each level to its option text
                            Map<String,Object> map8 = new LinkedHashMap<>();
                            map8=   JsonUtil.parser(oripotint,map8.getClass());
                            List<Fifth_degree> fifth_degrees = new ArrayList<>();
                            Set<Map.Entry<String, String>> entries = map5.entrySet();
                            // Example: stored {"L1":"o3","L2":"o7"}, with selects giving L1 opts
                            // {"o3":"Asia"} and L2 opts {"o7":"Japan"}, builds two Fifth_degree
                            // entries and the text "Asia/Japan/". size is above zero throughout
                            // this branch, so every label is followed by "/".
                            for (Map.Entry<String,String> item:entries){
                                String key = item.getKey();
                                String val = item.getValue();
                                // Every level id in the stored value must appear in ori_data's
                                // selects, and oripotint must parse to a map. Otherwise map8 or
                                // selects is null, and the resulting NullPointerException is not
                                // caught by the JSONException handler.
                                Object selects= map8.get(key);
                                Object o = null;
                                try {
                                    o = new JSONObject(selects.toString()).get("opts");
                                    Map<String,String> new_tree_options=new HashMap<>();
                                    new_tree_options=JsonUtil.parser(o.toString(),new_tree_options.getClass());

                                    Fifth_degree d= new Fifth_degree();
                                    // An option id not listed under opts gives a null opt. No text
                                    // is added for it, but the entry still goes into the list with
                                    // its ids.
                                    d.opt=new_tree_options.get(val);
                                    d.id=key;
                                    d.gid=val;
                                    if (d.opt!=null) {
                                        if (size>0) {
                                            buffro.append(d.opt + "/");

                                        }else buffro.append(d.opt);
                                    }
                                    fifth_degrees.add(d);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            potint2 = JsonUtil.objectToString(fifth_degrees);
                            // After this write mm holds a list of Fifth_degree rather than the
                            // level-to-option map. The else-if branch below is the one that reads
                            // that list form, joining each entry's opt.
                            mm.put(columnName20 ,fifth_degrees);

                        }else if (potint2!=null){
                            potint2= JsonUtil.objectToString(mm.get(columnName20));
                            try {
                                JSONArray jsonArray2 = new JSONArray(potint2);
                                // An empty stored list counts as no selection, and the widget gets
                                // "" as its value. Otherwise the opts are joined with "/" and no
                                // trailing slash. Example: [{"opt":"Asia"},{"opt":"Japan"}] gives
                                // "Asia/Japan".
                                if (jsonArray2.length()==0)potint2="";
                                for (int i =0;i<jsonArray2.length();i++){
                                    Object o = new JSONObject(jsonArray2.get(i).toString()).get("opt");
                                    buffro.append(o.toString());
                                    if (i!=jsonArray2.length()-1){
                                        buffro.append("/");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        mm.put(columnName20,"");
                        potint2 = "";
                    }
                        if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                            break;
                        }
                        Divder1 divder211 = new Divder1(this, linearLayout, columnName20);
                        divder1Map.put(columnName20, divder211);
                        CascadeNew casc=new CascadeNew(activity,linearLayout,potint2,color20,getLayoutInflater(),null,finalRead,require20,title20,oripotint,buffro.toString(),potint2,columnName20,"");
                        if (isBold7.equals("1"))casc.setTextBold();
                        if (strings.containsKey("popover_tip")) {
                            String popover_tip = strings.get("popover_tip");
                            if (!popover_tip.equals("")) casc.setWenhao(popover_tip);
                        }
                         cascadeMap.put(columnName20,casc);
                    break;
                }
                    case"下拉列表": {
                    String title6 = strings.get("columnTitle");
                    String columnName10 = strings.get("columnName");
                    String required9 = strings.get("required");
                    String color9=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"): "#141F2B";
                    String isBold8=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    // A dropdown with an empty title is skipped entirely: no mm entry, no divider,
                    // no widget. columnTitle must be present, since it is dereferenced.
                    if (title6.equals("")) break;
                    boolean req4=false;
                    // Unlike the other cases, required is dereferenced here without a null check,
                    // so every "下拉列表" field must carry it.
                    if (required9.equals("1")) req4=true;

                    Map<String,String> listxia = new LinkedHashMap<>();
                    String options = strings.get("options");
                    JSONObject jsonObject = null;
                    try {
                        // options must be a JSON object mapping option id to label. If it does not
                        // parse, the error is only printed and listxia stays empty, so no stored
                        // id or default resolves to a label.
                        jsonObject = new JSONObject(options);
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            String value = jsonObject.get(key).toString();
                            listxia.put(key,value);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // mm stores the option id, and the widget shows its label. An empty stored id
                    // falls back to defaultOption, which is written to mm only when it is one of
                    // the option ids.
                    String finalRdata = "";
                    if (mm.containsKey(columnName10)) {
                        String point = valueOf(mm.get(columnName10));
                        if (point != null && !point.equals("")) {
                            Set<String> strings1 = listxia.keySet();
                            for (String s1 : strings1) {
                                if (s1.equals(point)) {
                                    finalRdata = (String) listxia.get(s1);
                                }
                            }
                        } else {
                            String op=strings.get("defaultOption");
                            if (op!=null&&!op.equals("")){
                                Set<String> strings1 = listxia.keySet();
                                for (String s1 : strings1) {
                                    if (s1.equals(op)) {
                                        finalRdata = (String) listxia.get(s1);
                                        mm.put(columnName10,op);
                                    }
                                }
                            }

                        }
                    } else {
                        String op=strings.get("defaultOption");
                        mm.put(columnName10,"");
                        if (op!=null&&!op.equals("")){
                            Set<String> strings1 = listxia.keySet();
                            for (String s1 : strings1) {
                                if (s1.equals(op)) {
                                    finalRdata = (String) listxia.get(s1);
                                    mm.put(columnName10,op);
                                }
                            }
                        }
                    }
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }
                    // Types that never increment cheXiaY are text, number, decimal, multi-line
                    // text, checkbox, dropdown and group tail. A dropdown preceded only by these
                    // gets no divider.
                    if (cheXiaY != 0) {
                        Divder1 divx = new Divder1(this, linearLayout, columnName10);
                        divder1Map.put(columnName10, divx);
                    }
                    Work_xiala xiala = new Work_xiala(activity, linearLayout, title6, finalRdata, columnName10, finalRead, false, req4,color9,options,null,"");
                    if (columnName10.equals("ticketStatus")) xiala.setWorkState();
                    if (strings.containsKey("popover_tip")) {
                        String popover_tip = strings.get("popover_tip");
                        if (!popover_tip.equals("")) xiala.setWenhao(popover_tip);
                    }
                    if (isBold8.equals("1"))xiala.setTextBold();
                    // few options: pick from a popup instead of a list page
                    if (listxia.size()<6){
                        // With the threshold of 6, five or fewer options use the popup; six or
                        // more get no XialaBack here.
                        xiala.setTanchuan(true);
                        xiala.setXialaBack(new Work_xiala.XialaBack() {
                            @Override
                            public void back(String tiem, String tMmana, String itemname) {
                                // A previous value of null or "0" counts as empty, so the first
                                // pick from an unset dropdown is seen as a change.
                                String ptem=valueOf(mm.get(itemname));
                                if (ptem==null||ptem.equals("0"))ptem="";
                                mm.put(itemname,tiem);
                                xialaliebiao.get(itemname).setText(tMmana);
                                xialaliebiao.get(itemname).setId(tiem);
                                if (ischangeMacro){
                                    // Dependent values are re-requested only when macro mode is on
                                    // and the id actually changed.
                                    if (!ptem.equals(tiem))requserValue.get(itemname,getpost());

                                }
                            }
                        });
                    }
                    // id is the same value stored under ticketTemplateId for asset tables, not
                    // this column's name.
                    xiala.setId(id);
                    xialaliebiao.put(columnName10, xiala);
                    break;
                    }
                case "复选框": {
                    String checkboxName = strings.get("columnTitle");
                    String columnName5 = strings.get("columnName");
                    String required3=strings.get("required");
                    String color4=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"):"#141F2B";
                    String isBold3=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    boolean req2 = false;
                    if (required3!=null&&required3.equals("1") ) {
                        if (required3.equals("1"))req2=true;
                    }
                    String kk1;
                    if (mm.containsKey(columnName5)) {
                        kk1 = valueOf(mm.get(columnName5));
                    }else {
                        // An absent checkbox value is seeded as "0" in mm, while the widget starts
                        // from "".
                        mm.put(columnName5,"0");
                        kk1 = "";
                    }
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }
                    Divder1 divder14 = new Divder1(this, linearLayout, columnName5);
                     divder1Map.put(columnName5, divder14);
                    Checkbox c = new Checkbox(this, linearLayout, checkboxName, columnName5, kk1, finalRead, req2,getLayoutInflater(),color4);
                    Checkboxmap.put(columnName5, c);
                    if (isBold3.equals("1"))c.setTextBold();
                    c.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String shuju, String columnName) {
                            mm.put(columnName, shuju);
                            // Unlike the dropdown, every checkbox callback triggers the request in
                            // macro mode, even when the value did not change.
                            if (ischangeMacro) {
                                requserValue.get(columnName, getpost());
                            }

                        }
                    });

                    break;
                }
                case "资产表": {
                    // Here the hide check comes first, so a hidden asset table gets no counter
                    // increment, no divider and nothing in mm.
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }
                    cheXiaY++;
                    String assetTitle = strings.get("columnTitle");
                    String assetName = strings.get("columnName");
                    String assetRequired = strings.get("required");
                    String tableId = strings.get("table_id");
                    String tableNameId = strings.get("tableNameId");
                    String columnId = strings.get("columnId");
                    String assetColor=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"):"#141F2B";
                    String assetBold=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    // with a third-party ERP, new spare parts get their own layout
                    if (enable_third_erp && assetName.contains("new_spare_part")) {
                        // This SparePart is kept in no map and gets no divider; only bold styling
                        // is applied to it.
                        SparePart part = new SparePart(getLayoutInflater(), linearLayout, true, assetTitle, activity, null, assetName, "", "", "", assetName, "", tableNameId, "", false, this, assetColor, true);
                        if (assetBold.equals("1"))part.setTextBold();
                        break;
                    }
                    Divder1 divAsset = new Divder1(this, linearLayout, assetName);
                    divder1Map.put(assetName, divAsset);
                    boolean assetReq = false;
                    if (assetRequired!=null&&assetRequired.equals("1")) {
                        assetReq=true;
                    }
                    String outsideOpen=strings.containsKey("isopenoutsideex")?strings.get("isopenoutsideex"):"";
                    String outsideUrl=strings.containsKey("outsideexurl")?strings.get("outsideexurl"):"";
                    SpareForm spareForm = new SpareForm(activity, linearLayout, assetTitle, assetReq, assetColor, getLayoutInflater(), finalRead, ticket_create_unique_id, assetName, "", tableId, assetName, "", null, "", "", null, tableNameId, columnId, this, null);
                    if (assetBold.equals("1"))spareForm.setTextBold();
                    // The template id is put into mm before mm is handed to setisopenoutsideex, so
                    // it is present there. Every visible asset table writes the same key.
                    mm.put("ticketTemplateId", id);
                    spareForm.setisopenoutsideex(outsideOpen, outsideUrl, companyid, contatcsid, mm, list, fieldMap, assetAttribute);
                    spareFormMap.put(assetName, spareForm);
                    break;
                }
                case "验证码": {
                    cheXiaY++;
                    String codeTitle = strings.get("columnTitle");
                    String codeName = strings.get("columnName");
                    String codeRequired = strings.get("required");
                    String codeColor=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"):"#141F2B";
                    String codeBold=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    boolean codeReq=false;
                    if (codeRequired!=null&&codeRequired.equals("1")) {
                        codeReq=true;
                    }
                    String codeValue;
                    if (mm.containsKey(codeName)) {
                        codeValue = valueOf(mm.get(codeName));
                    }else {
                        mm.put(codeName,"");
                        codeValue="";
                    }
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }
                    Divder1 divCode = new Divder1(this, linearLayout, codeName);
                    divder1Map.put(codeName, divCode);
                    Text_custom codeText = new Text_custom(this, linearLayout, codeTitle, codeValue, 1, false, false, codeName, finalRead, true, codeReq, codeColor);
                    codeText.setType(1);
                    if (codeBold.equals("1"))codeText.setTextBold();
                    wenbenmap.put(codeName, codeText);
                    codeText.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String value) {
                            mm.put(name, value);
                        }
                    });
                    break;
                }
                case "地理位置": {
                    cheXiaY++;
                    String title9 = strings.get("columnTitle");
                    String columnName11 = strings.get("columnName");
                    String required11=strings.get("required");
                    String moren=strings.get("defaultValue");
                    String color1sss=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"):"#141F2B";
                    String isBold9=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    // The value is read without seeding. So a location column with no stored value
                    // and no default gets no mm entry.
                    String dizhi =Utils.valueOf1(mm.get(columnName11));
                    if (moren==null){
                        moren="";
                    }
                    // A column listed in locationmap ignores its defaultValue.
                    if (locationmap.containsKey(columnName11)){
                        moren="";
                    }
                    // The default is written to mm only while the stored value is empty.
                    if (dizhi.equals("")) {
                        if (!moren.equals("")) {
                         mm.put(columnName11,moren);
                        dizhi = moren;
                        }else dizhi="";
                    }
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }

                    Divder1 divder17 = new Divder1(this, linearLayout, columnName11);
                    divder1Map.put(columnName11, divder17);
                    boolean req3Dili = false;
                    if (required11!=null&&required11.equals("1")) {
                        if (required11.equals("1"))req3Dili=true;
                    }
                    LocationMap localMap = new LocationMap(activity, linearLayout, title9, req3Dili, color1sss, getLayoutInflater(), finalRead, dizhi, columnName11, null,"","1");
                    if (isBold9.equals("1"))localMap.setTextBold();
                    locationMapMap.put(columnName11, localMap);
                    break;
                }
                case "多行文本": { //多行文本
                    String textTitle4 = strings.get("columnTitle");
                    String columnName2Lie = strings.get("columnName");
                    String required2Txt=strings.get("required");
                    String color2lie1=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"): "#141F2B";
                    String isBold2lie1=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    boolean requilie2=false;
                    if (required2Txt!=null&&required2Txt.equals("1")){
                        if (required2Txt.equals("1"))requilie2=true;
                    }
                    String textval2lie2;
                    if (mm.containsKey(columnName2Lie)) {
                        textval2lie2 = valueOf(mm.get(columnName2Lie));
                    }else {
                        mm.put(columnName2Lie,"");
                      textval2lie2="";
                    }
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }
                    Divder1 divder110 = new Divder1(this, linearLayout, columnName2Lie);
                    divder1Map.put(columnName2Lie, divder110);
                    Text_custom t1lie = new Text_custom(this, linearLayout, textTitle4, textval2lie2, 1, false, false, columnName2Lie, finalRead,true,requilie2,color2lie1);
                    t1lie.setType(1);
                    if (isBold2lie1.equals("1"))t1lie.setTextBold();
                    if (strings.containsKey("popover_tip")) {
                        String popover_tip = strings.get("popover_tip");
                        if (!popover_tip.equals("")) {
                            t1lie.setWenhao(popover_tip);
                        }
                    }
                    if (strings.containsKey("systemTip")){
                        // Same placeholder handling as the "文本" case: the 12 characters of
                        // "{{systemTip:" and the 2 of "}}" are cut off, and an empty tip falls
                        // back to "请输入".
                        if (textval2lie2.contains("{{systemTip:")){
                            String shuju=textval2lie2.substring(12,textval2lie2.length()-2);
                            if (shuju.equals(""))shuju="请输入";
                            t1lie.setTexhintt2(shuju);
                        }else if (textval2lie2.equals("")){
                            String shuiju1=strings.get("systemTip");
                            shuiju1=shuiju1.substring(12,shuiju1.length()-2);
                            if (shuiju1.equals(""))shuiju1="请输入";
                            t1lie.setTexhintt2(shuiju1);
                        }
                    }
                    wenbenmap.put(columnName2Lie, t1lie);
                    t1lie.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String value) {
                            mm.put(name, value);
                        }
                    });
                    break;
                }
                case "数据表格": { //数据表格
                    cheXiaY++;
                    String   tableTilte = strings.get("columnTitle");;
                    String tableName = strings.get("columnName");;
                    String colorbiaoge=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"):"#141F2B";
                    String isBoldbiaoge=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    // The whole field descriptor, as Map.toString(), is handed to the table widget
                    // as its configuration.
                    String tableField=list.get(s).toString();
                    String vallue="";
                    if (mm.containsKey(tableName))	 {
                        vallue= JsonUtil.objectToString(mm.get(tableName));
                        if (vallue.equals("null"))vallue="";
                    }else {
                        // An absent table value is seeded as null, not "". A stored value that
                        // serializes to "null" is shown as empty.
                        mm.put(tableName,null);
                    }
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }
                    Divder1 divderbiaoge = new Divder1(this, linearLayout , tableName);
                    divder1Map.put(tableName, divderbiaoge);
                    NormalFormNew normalFormNew = new NormalFormNew(activity, linearLayout, tableTilte, tableName, finalRead, getLayoutInflater(), true, tableField, vallue,colorbiaoge);
                    if (isBoldbiaoge.equals("1"))normalFormNew.setTextBold();
                    normalFormNewHashMap.put(tableName, normalFormNew);
                    break;
                }
                case "商品表": {
                    cheXiaY++;
                    String tiiteFApIaoGe = strings.get("columnTitle");
                    String columnNaGe = strings.get("columnName");
                    String colorgoods=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"):"#141F2B";
                    String isBoldgoods=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    String taPiaoge=list.get(s).toString();
                    String canshu="";
                    if (mm.containsKey(columnNaGe)){
                        canshu=JsonUtil.objectToString(mm.get(columnNaGe));
                      if (canshu.equals("null"))canshu="";

                    }else {
                        mm.put(columnNaGe,null);
                    }
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }
                    Divder1 divderbiaoge3 = new Divder1(this, linearLayout , columnNaGe);
                    divder1Map.put(columnNaGe, divderbiaoge3);
                    CommForm cform=new CommForm(this,linearLayout,tiiteFApIaoGe,taPiaoge,columnNaGe,true,2,getLayoutInflater(),canshu,"2",false,false,colorgoods,finalRead,0);
                    if (isBoldgoods.equals("1"))cform.setTextBold();
                    // Only a non-empty stored value is also handed over as a list, and mm must
                    // hold a List there for setlist to run.
                    if (!canshu.equals("")){
                        try {
                            List list = (List) mm.get(columnNaGe);
                            cform.setlist(list);
                        }catch (Exception e){
                            // a stored value of another type is left out
                        }
                    }
                    commFormmap.put(columnNaGe, cform);

                    break;
                }
                case "文本(电话类型)": {
                    cheXiaY++;
                    String textTilte2 = strings.get("columnTitle");
                    String columnNamediaph = strings.get("columnName");
                    String required5diaph = strings.get("required");
                    String color=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"): "#141F2B";
                    String isBox=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    boolean re2=false;
                    if (required5diaph!=null&&required5diaph.equals("1")) {
                       if (required5diaph.equals("1"))re2=true;
                    }
                    String finalDIanhua = "";
                    if (mm.containsKey(columnNamediaph)) {
                        finalDIanhua= valueOf(mm.get(columnNamediaph));
                    }else {
                        mm.put(columnNamediaph,"");
                    }
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }
                    Divder1 divder18 = new Divder1(this, linearLayout, columnNamediaph);
                    divder1Map.put(columnNamediaph, divder18);
                    Text_custom t2 = new Text_custom(activity, linearLayout, textTilte2, finalDIanhua, 1, false, false, columnNamediaph, finalRead, true,re2,color);
                    t2.setType(1);
                    if (isBox.equals("1"))t2.setTextBold();
                    wenbenmap.put(columnNamediaph, t2);
                    t2.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String value) {
                            mm.put(name, value);
                        }
                    });
                    break;
                }
                case "正则表达式": {
                    String biaodashi = strings.get("columnTitle");
                    String guize = strings.get("columnName");
                    String required4regular=strings.get("required");
                    String zhengze = strings.get("regularExpression");
                    String color3reLar=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"):"#141F2B";
                    String isBold3regLar=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    boolean req4Zhengze = false;
                    // strip the delimiters around the stored pattern
                    if (zhengze==null) zhengze="";
                    else if (zhengze.length()>2) zhengze = zhengze.substring(1, zhengze.length() - 1);
                    if (required4regular!=null&&required4regular.equals("1") ) {
                        if (required4regular.equals("1"))req4Zhengze=true;
                    }
                    // Example: a stored "/^\d+$/" becomes "^\d+$". A pattern of two characters or
                    // fewer is kept as is, and a missing one becomes "", which accepts any value.
                    expressions.put(guize, zhengze);
                    verifying_regular.put(guize, true);
                    String finavalue="";
                    boolean expressionsType = true;
                    if (mm.containsKey(guize)) {
                        finavalue = valueOf(mm.get(guize));
                        if (finavalue == null) finavalue = "";
                        // The stored value is checked once at build time. A mismatch marks the
                        // field false in verifying_regular and passes false to the widget.
                        if (!finavalue.equals("") && !zhengze.equals("")) {
                            if (!Utils.match(zhengze, finavalue)) {
                                verifying_regular.put(guize, false);
                                expressionsType = false;
                            }
                        }
                    }else {
                        mm.put(guize,"");
                    }
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }
                    Divder1 divder15 = new Divder1(this, linearLayout, guize);
                    divder1Map.put(guize, divder15);
                    Expression e = new Expression(activity, linearLayout, biaodashi, finavalue, false, guize, finalRead, true, req4Zhengze, expressionsType,color3reLar);
                    e.setType(1);
                    if (isBold3regLar.equals("1"))e.setTextBold();
                    if (strings.containsKey("popover_tip")) {
                        String popover_tip = strings.get("popover_tip");
                        if (!popover_tip.equals("")) {
                            e.setWenhao(popover_tip);
                        }
                    }

                    tipsmap.put(guize, e);
                    e.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String value) {
                            // The local zhengze in this case shadows the field, so the field is
                            // reached through CreateWorkorder.this. It receives the column name of
                            // the regex field last edited, not a pattern.
                            CreateWorkorder.this.zhengze=name;
                                // An empty value is accepted as valid, whatever the pattern.
                                if (value.equals("")) {
                                    mm.put(name, value);
                                    WorkOrderInfo_company.modify=true;
                                    tipsmap.get(name).setVis(true);
                                    verifying_regular.put(name, true);
                                }else {
                                    // With no pattern, any value is stored, but the tip visibility
                                    // and verifying_regular are left as they were.
                                    if (expressions.get(name).equals("")) {
                                        mm.put(name, value);
                                        WorkOrderInfo_company.modify=true;
                                    }
                                    else if (Utils.match(expressions.get(name), value)) {
                                        mm.put(name, value);
                                        WorkOrderInfo_company.modify=true;
                                        tipsmap.get(name).setVis(true);
                                        verifying_regular.put(name, true);
                                    }else{
                                        // A mismatching value is still stored in mm. Only
                                        // verifying_regular and the tip mark it, and modify is not
                                        // set.
                                        mm.put(name, value);
                                        tipsmap.get(name).setVis(false);
                                        verifying_regular.put(name, false);
                                    }
                                }
                        }
                    });
                    cheXiaY++;
                        break;
                }
                case "计算字段": {
                    cheXiaY++;
                    String deste = strings.get("columnTitle");
                    String columnNajis = strings.get("columnName");
                    String required6jis=strings.get("required");
                    String color4js=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"):"#141F2B";
                    String isBold4=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    jisuanok.put(columnNajis,"1");
                    boolean requir6js=false;
                    if (required6jis!=null&&required6jis.equals("1")) {
                        if (required6jis.equals("1"))requir6js=true;
                    }
                    List<String> list1 = new ArrayList<>();
                    String clagu = strings.get("exprField");
                    list1 = JsonUtil.parserToList(clagu);
                    // The input list and the expression are registered before the hide check. So a
                    // hidden calculated field still restricts its "文本" inputs to numbers, and
                    // jisuanok is set for it as well.
                    calculationlist.put(columnNajis,list1);

                    String dd = strings.get("expr");
                    calculationinfo.put(columnNajis,dd);
                    String msgce = "";
                    if (mm.containsKey(columnNajis)) {
                        msgce = valueOf(mm.get(columnNajis));
                                            }else {
                       mm.put(columnNajis,"");
                    }
                    if (strings.containsKey("isHide") && strings.get("isHide").equals("0")) {
                        break;
                    }
                    Divder1 divder16js = new Divder1(this, linearLayout, columnNajis);
                    divder1Map.put(columnNajis, divder16js);
                    // The read flag is passed as false here rather than finalRead, whatever isRead
                    // is. No change listener is set on this widget here.
                    Text_custom tiny = new Text_custom(activity, linearLayout, deste  , msgce, 1, false, false, columnNajis, false, true, requir6js,color4js);
                    if (isBold4.equals("1"))tiny.setTextBold();
                    tiny.setTexhintt("");
                    Calculations.put(columnNajis, tiny);
                    break;
                }
                case "附件": {
                    String title12 = strings.get("columnTitle");
                    String columnName14 = strings.get("columnName");
                    String colo5=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"):"#141F2B";
                    String isBold5=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    String required10 = strings.get("required");
                    boolean req5 = false;
                    if (required10!=null&&required10.equals("1")) {
                        if (required10.equals("1"))req5=true;
                    }
                    List<WorkFIle> workfiles = new ArrayList<>();
                    String shuju8 = null;
                    if (mm.containsKey(columnName14)) {
                         shuju8 = JsonUtil.objectToString(mm.get(columnName14));
                         if (shuju8!=null) {
                             JSONObject object = null;
                             try {
                                 object = new JSONObject(shuju8);
                                 // Stored attachments have the shape {"total": n, "files": [...]}.
                                 // A value without a "files" array leaves the list empty.
                                 Object files = object.get("files");
                                 JSONArray array = new JSONArray(files.toString());
                                 workfiles = new ArrayList<>();
                                 for (int x = 0; x < array.length(); x++) {
                                    workfiles.add((WorkFIle) JsonUtil.parser(array.get(x).toString(),WorkFIle.class));

                                 }

                             } catch (JSONException e1) {
                                 e1.printStackTrace();
                             }
                         }
                    } else {
                        if (strings.containsKey("attachDefault")){
                          String ff=  strings.get("attachDefault");
                          try {
                              JSONArray array2 = new JSONArray(ff);
                              // attachDefault is a JSON array of JSON strings, each with uri and
                              // name. A parse failure stops at that entry and keeps the files read
                              // before it.
                              for (int i=0;i<array2.length();i++){
                                  JSONObject jsonObject = new JSONObject(array2.getString(i));
                                  WorkFIle files = new WorkFIle();
                                  String uri = jsonObject.getString("uri");
                                  // A uri that does not start with http is taken as a path under
                                  // the fixed storage host and prefixed with it.
                                  if (uri.startsWith("http")){
                                      files.uri=uri;
                                  }else {
                                      files.uri="https://oss.helpdesk.example/"+uri;
                                  }

                                  files.name=jsonObject.getString("name");
                                  workfiles.add(files);

                              }

                          } catch (JSONException e1) {
                              e1.printStackTrace();
                          }
                          // Defaults are stored in the same total/files shape read above, so the
                          // next rebuild takes the stored-value branch.
                          if (workfiles.size()>0){
                              Map<String, Object> map = new HashMap<>();
                              map.put("total",workfiles.size());
                              map.put("files",workfiles);
                              mm.put(columnName14,map);
                          }else {
                              mm.put(columnName14,"");
                          }



                        }else {
                            mm.put(columnName14,"");
                        }
                    }
                    // The divider and the default watermark flag of true are registered before the
                    // hide check, so they exist even for a hidden attachment field.
                    Divder1 divder19 = new Divder1(this, linearLayout, columnName14);
                    enclocurewatermark.put(columnName14, true);
                    divder1Map.put(columnName14, divder19);
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }

                    EnclosureLayout enclosureLayout = new EnclosureLayout(activity,linearLayout,getLayoutInflater(),finalRead,JsonUtil.objectToString(workfiles),title12,columnName14,null,workfiles,true);
                    enclosureLayout.setcolor(colo5);
                    if (strings.containsKey("file_from")){
                        String wenjian = strings.get("file_from");
                        boolean camera=false;
                        boolean album=false;
                        boolean file=false;
                        try {
                            JSONArray where = new JSONArray(wenjian);
                            for (int i=0;i<where.length();i++){
                                String str = where.getString(i);
                                // In file_from, "1" allows camera, "2" album and "3" file; other
                                // codes are ignored. Without file_from, setQuanxian is not called.
                                if (str.equals("1")){
                                    camera = true;
                                }else if (str.equals("2")){
                                    album = true;

                                }else if (str.equals("3")){
                                    file = true;
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                           enclosureLayout.setQuanxian(camera,album,file);
                    }

                    if (strings.containsKey("watermark")){
                        String wenjian = strings.get("watermark");
                        boolean camera=false;
                        try {
                            JSONArray where = new JSONArray(wenjian);
                            for (int i=0;i<where.length();i++){
                                String str = where.getString(i);
                                // Only a "1" in watermark turns it on, and the result replaces the
                                // default true set above.
                                if (str.equals("1")){
                                    camera = true;
                                }

                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        enclosureLayout.setwatermark(camera);
                        enclocurewatermark.put(columnName14, camera);

                    }

                    enclosureLayout.setVis(req5);
                    if (isBold5.equals("1"))enclosureLayout.setTextBold();
                    if (strings.containsKey("popover_tip")) {
                        String popover_tip = strings.get("popover_tip");
                        if (!popover_tip.equals("")) enclosureLayout.setWenhao(popover_tip);
                    }
                    enclosureLayoutHashMap.put(columnName14,enclosureLayout);
                    break;
                }
                // The hide check comes first, so a hidden satisfaction form gets no counter
                // increment and no divider. This case never writes to mm.
                case "满意度评价表": {
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }
                    cheXiaY++;
                    String title11 = strings.get("columnTitle");
                    String columnName13 = strings.get("columnName");
                    Divder1 divder110X = new Divder1(this, linearLayout, columnName13);
                    divder1Map.put(columnName13, divder110X);
                    String numperMIy = strings.get("tableData");
                    String color77=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"): "#141F2B";
                    String isBold6=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    SfevForm sf = new SfevForm(activity, getLayoutInflater(), title11, linearLayout, numperMIy, "", false, columnName13,color77);
                    if (isBold6.equals("1"))sf.setTextBold();
                    sfevFormMap.put(columnName13, sf);
                    break;
                }
                case "日期时间": {
                    String title8 = strings.get("columnTitle");
                    String columnName12 = strings.get("columnName");
                    String required9r = strings.get("required");
                    String colorr=strings.containsKey("templatesFontColor")?strings.get("templatesFontColor"): "#141F2B";
                    String isBoldc=strings.containsKey("templatesIsBold")?strings.get("templatesIsBold"):"0";
                    boolean req9rq = false;
                    if (required9r!=null&&required9r.equals("1")) {
                        if (required9r.equals("1"))req9rq=true;
                    }

                    String finalRdata1;
                    if (mm.containsKey(columnName12)) {
                        finalRdata1 = valueOf(mm.get(columnName12));
                    } else {
                        mm.put(columnName12,"");
                        finalRdata1 = "";
                    }
                    if (strings.containsKey("isHide")&&strings.get("isHide").equals("0")) {
                        break;
                    }
                    Divder1 divder15f = new Divder1(this, linearLayout, columnName12);
                    divder1Map.put(columnName12, divder15f);

                    DateSelected dateSelected1 = new DateSelected(activity, linearLayout, title8, finalRdata1, columnName12, finalRead, false,req9rq,colorr);
                   if(isBoldc.equals("1"))dateSelected1.setTextBold();
                    dates1.put(columnName12, dateSelected1);
                    dateSelected1.setReturninter(new DateSelected.Returninter() {
                        @Override
                        public void ret(String name) {
                            timetags = name;
                            // Date-time fields use the second selector and its show1. They are
                            // kept in dates1, apart from plain dates in dates.
                            timeselector1.show1();
                            laiyuan = "";
                        }
                    });
                    cheXiaY++;
                    break;
                }
            }
        }

    }

}
