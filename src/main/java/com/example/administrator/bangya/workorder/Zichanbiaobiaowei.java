/*
 * Shows an editable form of template fields for one table record, fills it with values fetched
 * from the server, and posts the edited values back when the user leaves. onCreate reads the
 * template rows and record ids from the intent, prepares the date picker, then calls get(), which
 * fetches values on a worker thread and sends message 1 so that createLayout builds one widget per
 * visible row on the main thread. Every widget callback, the date picker and onActivityResult
 * write into the shared infomap keyed by column name. Text edits also trigger jisuan, which
 * recomputes every formula field. bock() serializes infomap, uploads it and posts an EventBus
 * notice.
 */
package com.example.administrator.bangya.workorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.Address_custom;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Cascade;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Code;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_custom;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.Calculator;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.widget.SerializableList;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkCode;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：表尾
 **/
public class Zichanbiaobiaowei extends BaseActivity {
    /**
     * Template rows, one map per field, read through keys such as columnType, columnTitle,
     * columnName, readOnly, required, isHide and options. onCreate replaces this list with the
     * "biaoweilist" intent extra.
     */
    public List<Map<String, String>> listmap = new ArrayList<>();//传过来的集合
    /**
     * Field values keyed by columnName. get() replaces this map from a worker thread and never
     * leaves it null. Widget callbacks and onActivityResult edit it, and bock() uploads it as
     * JSON.
     */
    public Map<String, Object> infomap = new HashMap<>();//工单详情集合
    /**
     * Date widgets keyed by columnName, so the picker callback can find the widget whose name was
     * stored in timetags.
     */
    Map<String, Drop_down_custom> dates= new HashMap<>();//时间控件

    private TimePickerView pvTime;
    /**
     * Set by a date widget just before pvTime.show(). onTimeSelect matches keys against it, so it
     * must be set before the picker can be confirmed.
     */
    private String timetags;//点击的日期控件的名称
    @BindView(R.id.workorderlayout)
    LinearLayout linearLayout;
    private Activity activity;
    /**
     * Read from the intent and sent as the column name in the EventBus notice that bock() posts
     * after uploading.
     */
    private String advancedname; //点击高级复选的名字

    /**
     * onCreate calls equals on this extra, so the caller must always supply it. When it is
     * non-empty it replaces rowId for both fetch and upload.
     */
    private String ticket_create_unique_id;
    private LayoutInflater layoutInflater;
    /**
     * When false, every field is editable whatever the template says. When true, the row's
     * readOnly flag decides.
     */
    boolean isread;
    /**
     * Dropdown widgets keyed by columnName. A request-code 80 result is routed to the widget named
     * by its "Unique" extra.
     */
    private Map<String, Work_xiala> xialaliebiao = new HashMap<>();
    private Map<String, Address_custom> address_customHashMap = new HashMap<>();
    private Map<String, AdvancedCheckbox>AdvancedCheckboxMap =new HashMap<>();
    /**
     * taleid, rowId and columnId identify the record, both in the fetch in get() and in the upload
     * URL in bock().
     */
    private String taleid;
    private String rowId;
    private String columnId;
    /**
     * Maps a computed column to its expression, with operands written as {{columnName}}.
     * Expressions starting with "sum" are never added, so jisuan does not evaluate them.
     */
    private Map<String, String>calculationinfo=new HashMap<>();
    @BindView(R.id.status_bar)
    RelativeLayout statusBar;
    @BindView(R.id.title1)
    RelativeLayout title1;
    @BindView(R.id.go)
    ImageView go;
    @BindView(R.id.goback)
    RelativeLayout goback;
    /**
     * Display widgets of computed columns, so jisuan can show a new result. Hidden computed
     * columns have no entry, and jisuan guards that lookup against null.
     */
    private Map<String, Text_custom >Calculations=new HashMap<>();
    /**
     * Maps a computed column to the operand columns listed in its exprField. Text callbacks scan
     * every list to decide whether the edited field must hold a number.
     */
    private Map<String, List<String>> calculationlist = new HashMap<>();
    /**
     * Cascade widgets keyed by columnName. A request-code 150 result updates the widget named by
     * its "name" extra.
     */
    private Map<String, Cascade> cascadeMap=new HashMap<>();
    /**
     * Columns allowed as formula operands: text, number, decimal and computed. jisuan substitutes
     * 0 for any placeholder not listed here, for example a date column.
     */
    private Map<String, String> jisuanok = new HashMap<>();//可参与计算的字段
    //数据展示
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                // The fetch in get() runs off the main thread, so view building is posted back
                // here once infomap is ready.
                createLayout();

            } else if (message.what == 12) {
            } else if (message.what == 13) {
                // The title of the edited field, which jisuan puts in the bundle when one of its
                // operands is not numeric.
                String title =message.getData().getString("title");
                Utils.showShortToast(MyApplication.getContext(), title + MyApplication.getContext().getString(R.string.shurudewuxiao));
            } else if (message.what == 14) {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.biaodashiwuxiao));
            }
            return false;
        }
    });

    @Override
    protected void initView() {

    }
    /**
     * 创建布局
     */
    private void createLayout() {
        // Clears views left from an earlier build, so a second message 1 does not add the fields
        // twice.
        linearLayout.removeAllViews();
        // Counts the fields already shown. It is only read by the 下拉列表 branch, to skip the divider
        // when the dropdown would be the first field.
        int count=0;//已显示的字段数
        for (int i = 0; i < listmap.size(); i++) {//遍历模版集合
            Map<String, String> tempmap = listmap.get(i);
            String columnTitle = "";//字段名称
            String columnName = "";//字段编码（唯一）
            boolean isHide = true;//是否隐藏
            boolean required = false;//是否必填
            // The logic is inverted: readOnly "0" locks the field. Example: readOnly "0" with
            // isread true gives a locked widget, and with isread false an editable one. Every row
            // must carry readOnly and columnType, because equals is called on their values
            // directly.
            boolean isReadonly = tempmap.get("readOnly").equals("0") ? true : false;
            if (!isread){
                isReadonly=false;
            }
            if (infomap==null){
                isReadonly=false;
            }

            // Text rows register as formula operands before the hide check, so a hidden text
            // column can still feed a formula through its value in infomap.
            if (tempmap.get("columnType").equals("文本")) {
                columnTitle = tempmap.get("columnTitle");
                columnName = tempmap.get("columnName");
                String fulfil = tempmap.get("required");
                jisuanok.put(columnName,"1");
                // isHide "0" skips the row entirely, with no divider and no widget. Its value
                // stays in infomap and is still uploaded.
                if (tempmap.containsKey("isHide")) {//判断是否显示
                    String ishides = tempmap.get("isHide");
                    if (ishides.equals("0")) {
                        continue;
                    }
                }
                new Divder(this, linearLayout);
                // required is true only when the template value is exactly "1". A missing or other
                // value leaves it false.
                if (fulfil != null && fulfil.equals("1")) {
                    required = fulfil.equals("1") ? true : false;
                }
                String values = "";
                if (infomap != null) {
                    values = Utils.valueOf(infomap.get(columnName));
                }
                // The -1 and the two false flags are the only arguments that differ between the
                // text, number and decimal widgets.
                Text_custom  text_custom = new Text_custom(this, linearLayout, columnTitle, values, -1, false, false, columnName, isReadonly, isHide, required,"#333333");
                text_custom.setReturninter(new Text_custom.Returninter() {
                    @Override
                    public void ret(String tag, String value) {


                        // If this column is an operand of any formula, the input must be numeric
                        // and non-empty. Example: operand "a" typed as "1x" is reset to the value
                        // stored in infomap and a toast is shown. Typed as "", only the toast is
                        // shown. Either way infomap keeps its old value and nothing is recomputed.
                        for (String materID : calculationlist.keySet()) {
                            List<String> zhuobiaomap = calculationlist.get(materID);
                            for (int k = 0; k < zhuobiaomap.size(); k++) {
                                if (zhuobiaomap.get(k).equals(text_custom.getName())) {
                                    if (!isNumeric(value) || value.equals("")) {
                                        if (!value.equals("")) {
                                            String jisuanvalue = Utils.valueOf(infomap.get(tag));
                                            text_custom.setText(jisuanvalue);
                                        }

                                        Utils.showShortToast(MyApplication.getContext(), text_custom.gettitle() + getString(R.string.shurudewuxiao));
                                        return;
                                    }
                                }
                            }
                        }

                        // The value is stored before jisuan runs, because jisuan reads every
                        // operand from infomap.
                        infomap.put(tag, value);
                        jisuan(text_custom.gettitle(), text_custom.getName());
                    }
                });
                count++;

            } else if (tempmap.get("columnType").equals("数字")) {
                columnName = tempmap.get("columnName");
                columnTitle = tempmap.get("columnTitle");
                String fulfil = tempmap.get("required");
                jisuanok.put(columnName,"1");
                if (tempmap.containsKey("isHide")) {//判断是否显示
                    String ishides = tempmap.get("isHide");
                    if (ishides.equals("0")) {
                        continue;
                    }
                }
                new Divder(this, linearLayout);
                if (fulfil != null && fulfil.equals("1")) {//判断是否必填
                    required = fulfil.equals("1") ? true : false;
                }
                String values = "";
                if (infomap != null) {
                    values = Utils.valueOf(infomap.get(columnName));
                }

                // Same as the text branch except for the true in the sixth argument. The operand
                // check and recompute in the callback are identical.
                Text_custom text_custom = new Text_custom(this, linearLayout, columnTitle, values, -1, true, false, columnName, isReadonly, isHide, required,"#333333");
                text_custom.setReturninter(new Text_custom.Returninter() {
                    @Override
                    public void ret(String tag, String value) {


                        for (String materID : calculationlist.keySet()) {
                            List<String> zhuobiaomap = calculationlist.get(materID);
                            for (int k = 0; k < zhuobiaomap.size(); k++) {
                                if (zhuobiaomap.get(k).equals(text_custom.getName())) {
                                    if (!isNumeric(value) || value.equals("")) {
                                        if (!value.equals("")) {
                                            String jisuanvalue = Utils.valueOf(infomap.get(tag));
                                            text_custom.setText(jisuanvalue);
                                        }

                                        Utils.showShortToast(MyApplication.getContext(), text_custom.gettitle() + MyApplication.getContext().getString(R.string.shurudewuxiao));
                                        return;
                                    }
                                }
                            }
                        }

                        infomap.put(tag, value);
                        jisuan(text_custom.gettitle(), text_custom.getName());
                    }
                });
                count++;


            } else if (tempmap.get("columnType").equals("小数")) {
                columnName = tempmap.get("columnName");
                columnTitle = tempmap.get("columnTitle");
                String fulfil = tempmap.get("required");
                jisuanok.put(columnName,"1");
                if (tempmap.containsKey("isHide")) {//判断是否显示
                    String ishides = tempmap.get("isHide");
                    if (ishides.equals("0")) {
                        continue;
                    }
                }
                new Divder(this, linearLayout);
                if (fulfil != null && fulfil.equals("1")) {//判断是否必填
                    required = fulfil.equals("1") ? true : false;
                }
                String values = "";
                if (infomap != null) {
                    values = Utils.valueOf(infomap.get(columnName));
                }

                // Same as the text branch except for the true in the seventh argument.
                Text_custom text_custom = new Text_custom(this, linearLayout, columnTitle, values, -1, false, true, columnName, isReadonly, isHide, required,"#333333");

                text_custom.setReturninter(new Text_custom.Returninter() {
                    @Override
                    public void ret(String tag, String value) {
                        for (String materID : calculationlist.keySet()) {
                            List<String> zhuobiaomap = calculationlist.get(materID);
                            for (int k = 0; k < zhuobiaomap.size(); k++) {
                                if (zhuobiaomap.get(k).equals(text_custom.getName())) {
                                    if (!isNumeric(value) || value.equals("")) {
                                        if (!value.equals("")) {
                                            String jisuanvalue = Utils.valueOf(infomap.get(tag));
                                            text_custom.setText(jisuanvalue);
                                        }

                                        Utils.showShortToast(MyApplication.getContext(), text_custom.gettitle() + MyApplication.getContext().getString(R.string.shurudewuxiao));
                                        return;
                                    }
                                }
                            }
                        }

                        infomap.put(tag, value);
                        jisuan(text_custom.gettitle(), text_custom.getName());
                    }
                });
                count++;
            } else if (tempmap.get("columnType").equals("日期")) {
                if (tempmap.containsKey("isHide")) {//判断是否显示
                    String ishides = tempmap.get("isHide");
                    if (ishides.equals("0")) {
                        continue;
                    }
                }
                new Divder(this, linearLayout);
                columnTitle = tempmap.get("columnTitle");
                columnName = tempmap.get("columnName");
                String fulfil = tempmap.get("required");
                if (fulfil != null && fulfil.equals("1")) {//判断是否必填
                    required = fulfil.equals("1") ? true : false;
                }
                String values = "";
                if (infomap != null) {
                    values = Utils.valueOf(infomap.get(columnName));
                }

                // The widget does not pick a date itself. Its callback opens the shared picker,
                // and onTimeSelect writes the chosen value.
                Drop_down_custom drop_down_custom = new Drop_down_custom(this, linearLayout, columnTitle, values, columnName, isReadonly, false, required, "#333333");
                dates.put(columnName, drop_down_custom);
                drop_down_custom.setReturninter(new Drop_down_custom.Returninter() {
                    @Override
                    public void ret(String tag) {
                        // The picker is shared by all date fields, so the tapped field's name is
                        // remembered first to tell onTimeSelect where the result goes.
                        timetags = tag;
                        pvTime.show();
                    }
                });
                count++;

            } else if (tempmap.get("columnType").equals("下拉列表")) {
                if (tempmap.containsKey("isHide")) {//判断是否显示
                    String ishides = tempmap.get("isHide");
                    if (ishides.equals("0")) {
                        continue;
                    }
                }
                // No divider is drawn above a dropdown that is the first visible field.
                if (count != 0) {
                    new Divder(this, linearLayout);
                }
                columnName = tempmap.get("columnName");
                columnTitle = tempmap.get("columnTitle");
                String fulfil = tempmap.get("required");
                if (fulfil != null && fulfil.equals("1")) {//判断是否必填
                    required = fulfil.equals("1") ? true : false;
                }
                // options is a JSON object from stored key to label. It is inverted into
                // label→key, and LinkedHashMap keeps the parse order. Example: {"1":"Red"} becomes
                // Red→1. If two keys share a label, the later one wins.
                Map<String, String> map = new LinkedHashMap<>();
                String options = tempmap.get("options");
                try {
                    JSONObject data2 = new JSONObject(options);
                    Iterator keys = data2.keys();
                    while (keys.hasNext()) {//遍历值
                        String value = (String) keys.next();
                        map.put(data2.get(value).toString(), value);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
                String values = "";
                if (infomap != null) {
                    String value = Utils.valueOf(infomap.get(columnName));
                    // Finds the label whose key equals the stored value. If more than one label
                    // matches, the last wins. If none matches, the widget starts empty.
                    for (String str : map.keySet()) {
                        if (map.get(str).equals(value)) {
                            values = str;
                        }
                    }
                }

                // Registered so that the request-code 80 result in onActivityResult can set the
                // chosen label on this widget.
                Work_xiala work_xiala = new Work_xiala(this, linearLayout, columnTitle, values, columnName, isReadonly, false, required,"#333333",options,null,"");
                xialaliebiao.put(columnName, work_xiala);
                count++;


            } else if (tempmap.get("columnType").equals("复选框")) {
                if (tempmap.containsKey("isHide")) {//判断是否显示
                    String ishides = tempmap.get("isHide");
                    if (ishides.equals("0")) {
                        continue;
                    }
                }
                columnTitle = tempmap.get("columnTitle");
                columnName = tempmap.get("columnName");
                String fulfil = tempmap.get("required");
                if (fulfil != null && fulfil.equals("1")) {//判断是否必填
                    required = fulfil.equals("1") ? true : false;
                }


                // Only "1", "true" or ["Y"] mean checked. Every other value, including "[]",
                // "flase" or an empty string, gives "0".
                String values = "0";
                if (infomap != null) {
                    String checkvalue = Utils.valueOf(infomap.get(columnName));


                    if (checkvalue == null || checkvalue.equals("[]")) {
                        values = "0";
                    } else if (checkvalue.equals("flase")) {
                        values = "0";
                    } else if (checkvalue.equals("1") || checkvalue.equals("true")) {
                        values = "1";
                    } else if (checkvalue.equals("[\"Y\"]") || checkvalue.equals("true")) {
                        values = "1";
                    } else {
                        values = "0";
                    }
                }

                new Divder(this, linearLayout);
                Checkbox checkbox =new Checkbox(this, linearLayout, columnTitle, columnName, values, isReadonly, required, layoutInflater,"#333333");
                checkbox.setReturninter(new Checkbox.Returninter() {

                    @Override
                    public void ret(String string, String tag) {
                        String values = "";
                        // The widget may report other strings, but the stored value is always "1"
                        // or "0".
                        if (string.equals("1")) {
                            values = "1";
                        } else {
                            values = "0";
                        }
                        infomap.put(tag, values);
                    }
                });
                count++;

            } else if (tempmap.get("columnType").equals("级联")) {
                if (tempmap.containsKey("isHide")) {//判断是否显示
                    String ishides = tempmap.get("isHide");
                    if (ishides.equals("0")) {
                        continue;
                    }
                }
                // Cascade rows count as shown before their widget exists. This branch, the 计算字段
                // branch and the rows after it (评星, 验证码, 正则表达式, 高级复选框) are never registered in
                // jisuanok.
                count++;
                new Divder(MyApplication.getContext(), linearLayout);
                columnTitle = tempmap.get("columnTitle");
                columnName = tempmap.get("columnName");
                String fulfil = tempmap.get("required");


                if (fulfil != null && fulfil.equals("1")) {//判断是否必填
                    required = fulfil.equals("1") ? true : false;
                }
                // The stored value is a JSON array of objects, each with an "opt" label, and the
                // labels are joined with "-". Example: [{"opt":"X"},{"opt":"Y"}] shows "X-Y". An
                // empty array also clears the hint text. A parse failure leaves the joined text
                // empty and the raw string as the hint.
                StringBuffer pinjstr=new StringBuffer();//显示的级联文字
                String jsonstring = "";
                if (infomap != null) {
                    jsonstring = JsonUtil.objectToString(infomap.get(columnName));
                }
                String settexthind = jsonstring;
                if (jsonstring!=null){
                    try {
                        JSONArray arrysjson=new JSONArray(jsonstring);
                        if (arrysjson.length()==0){
                            settexthind="";
                        }
                        for (int j = 0; j < arrysjson.length(); j++) {

                            String vd=new JSONObject(arrysjson.get(j).toString()).get("opt").toString();
                            pinjstr.append(vd);
                            if (j!=arrysjson.length()-1){
                                pinjstr.append("-");
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // Registered so that the request-code 150 result can replace the displayed path
                // and its JSON.
                Cascade cascade = new Cascade(activity, linearLayout, settexthind, "#333333", layoutInflater, null, isReadonly, required, columnTitle, tempmap.get("options"), pinjstr.toString(), settexthind, columnName,"");
                cascadeMap.put(columnName, cascade);

            } //是否是计算字段
            else if (tempmap.get("columnType").equals("计算字段")) {
                // Computed rows register their operands and formula before the hide check. A
                // hidden computed column is therefore still recomputed into infomap, just without
                // a widget.
                columnTitle = tempmap.get("columnTitle");
                columnName = tempmap.get("columnName");
                String fulfil = tempmap.get("required");
                jisuanok.put(columnName,"1");
                boolean fulfil2 = fulfil != null && fulfil.equals("1") ? true : false;

                required = fulfil2;
                ArrayList<String> fgd = new ArrayList<>();
                List<String> expr = JsonUtil.parserToList(tempmap.get("exprField"));
                calculationlist.put(columnName, expr);

                String mu_shi = Utils.valueOf(tempmap.get("expr"));
                String title = mu_shi;
                // Expressions starting with "sum" keep their operand list, which is used for input
                // validation, but are never evaluated by jisuan.
                if (!title.startsWith("sum")) {
                    calculationinfo.put(columnName, mu_shi);
                }
                String values = "";
                if (infomap != null) {
                    values = Utils.valueOf(infomap.get(columnName));
                }

                if (tempmap.containsKey("isHide")) {//判断是否显示
                    String ishides = tempmap.get("isHide");
                    if (ishides.equals("0")) {
                        continue;
                    }
                }
                count++;
                new Divder(MyApplication.getContext(), linearLayout);

                // Always built editable and with isHide true, whatever the template says. The
                // displayed value is replaced by jisuan after each operand edit.
                Text_custom text_custom = new Text_custom(activity, linearLayout, columnTitle, values, 1, false, false, columnName, false, true, required,"#333333");
                text_custom.setTexhintt("");
                Calculations.put(columnName, text_custom);



            }//计算字段
            else if (tempmap.get("columnType").equals("评星")) {
                if (tempmap.containsKey("isHide")) {//判断是否显示
                    String ishides = tempmap.get("isHide");
                    if (ishides.equals("0")) {
                        continue;
                    }
                }
                count++;
                new Divder(this, linearLayout);
                columnTitle = tempmap.get("columnTitle");
                columnName = tempmap.get("columnName");
                String fulfil = tempmap.get("required");
                if (fulfil != null && fulfil.equals("1")) {//判断是否必填
                    required = fulfil.equals("1") ? true : false;
                }



                // The star count comes from extraData.type: "1" gives 3 stars, "2" gives 5, and
                // any other integer is used as is. A missing type gives 0. A non-integer type
                // makes parseInt throw.
                int count2 = 0;
                Xingxing xingxing = JsonUtil.parser(tempmap.get("extraData"), Xingxing.class);
                if (xingxing != null) {
                    if (xingxing.type != null && !xingxing.type.equals("")) {
                        String stararrt = xingxing.type;
                        int starts = Integer.parseInt(stararrt);
                        if (starts == 1) {
                            starts = 3;
                        } else if (starts == 2) {
                            starts = 5;
                        }
                        count2 = starts;
                    }

                }
                String values="";
                if (infomap!=null){
                    values=Utils.valueOf(infomap.get(columnName));
                }
                // An empty stored rating becomes 0 stars. Any other stored value must be an
                // integer string, or parseInt throws.
                if (values==null||values.equals("")){
                    values="0";
                }

                int xingxing2 = Integer.parseInt(values);
                WuXingCustom wuXingCustom = new WuXingCustom(this, linearLayout, columnTitle, columnName, "", isReadonly, xingxing2, count2, layoutInflater, required,"#333333");
                wuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                    @Override
                    public void ret(String tag, int xing) {
                        // The rating is stored as a string, for example 4 becomes "4".
                        infomap.put(tag, xing + "");

                    }
                });



            }//评星结束
            else if (tempmap.get("columnType").equals("验证码")) {
                if (tempmap.containsKey("isHide")) {//判断是否显示
                    String ishides = tempmap.get("isHide");
                    if (ishides.equals("0")) {
                        continue;
                    }
                }
                count++;
                new Divder(this, linearLayout);
                columnTitle = tempmap.get("columnTitle");
                columnName = tempmap.get("columnName");
                String fulfil = tempmap.get("required");

                if (fulfil != null && fulfil.equals("1")) {//判断是否必填
                    required = fulfil.equals("1") ? true : false;
                }
                WorkCode workCode = null;
                String code = "";
                boolean re = false;
                String values = "";
                if (infomap != null) {
                    values = Utils.valueOf(infomap.get(columnName));
                }
                // The stored value is parsed as a WorkCode. Its code is shown, and re turns true
                // only when a vrycode is present. If parsing gives null, the field starts empty
                // and false.
                workCode = JsonUtil.parser(values, WorkCode.class);
                if (workCode != null) {
                    code = workCode.code;
                    if (workCode.vrycode != null) {
                        re = true;
                    }

                }

                Code code1 = new Code(this, linearLayout, columnTitle, columnName, isReadonly, code, re, required,"#333333");
                code1.setReturninter(new Code.Returninter() {
                    @Override
                    public void ret(String tag, String infostr) {
                        infomap.put(tag, infostr);
                    }
                });

            } //验证码结束
            else if (tempmap.get("columnType").equals("正则表达式")) {
                // 正则表达式 rows only raise the count. No widget is built and nothing is read from
                // infomap.
                count++;
            }//正则表达式
            else if (tempmap.get("columnType").equals("高级复选框")) {
                if (tempmap.containsKey("isHide")) {//判断是否显示
                    String ishides = tempmap.get("isHide");
                    if (ishides.equals("0")) {
                        continue;
                    }
                }
                count++;
                new Divder(MyApplication.getContext(), linearLayout);
                columnTitle = tempmap.get("columnTitle");
                columnName = tempmap.get("columnName");
                String fulfil = tempmap.get("required");
                if (fulfil != null && fulfil.equals("1")) {//判断是否必填
                    required = fulfil.equals("1") ? true : false;
                }


                // Options are inverted to label→key exactly as in the dropdown branch. With no
                // options, an empty string is passed to the widget.
                Map<String, String> map = new LinkedHashMap<>();
                String options = tempmap.get("options");
                if (options != null) {
                    try {
                        JSONObject data2 = new JSONObject(options);
                        Iterator keys = data2.keys();
                        while (keys.hasNext()) {//遍历值
                            String value = (String) keys.next();
                            map.put(data2.get(value).toString(), value);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                } else {
                    options = "";
                }

                String values = "";
                if (infomap != null) {
                    values = JsonUtil.objectToString(infomap.get(columnName));
                }
                if (values == null) {
                    values = "";
                }

                // The stored value is a JSON array of option keys, turned into labels one per
                // line. Example: options {"a":"L1","b":"L2"} with stored ["a","b"] gives "L1\nL2".
                // Keys with no option add nothing. A non-array value leaves the text empty.
                StringBuffer st =new StringBuffer();
                try {
                    JSONArray itemsjosn=new JSONArray(values);
                    for (int j = 0; j < itemsjosn.length(); j++) {
                        for (String name : map.keySet()){

                            String key = map.get(name).toString();
                            if (key.equals(itemsjosn.get(j).toString())){
                                if (j==itemsjosn.length()-1){
                                    st.append(name);
                                }else {
                                    st.append(name);
                                    st.append("\n");
                                }

                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Receives the parsed key list as its current selection. The edited selection
                // comes back through request code 70.
                AdvancedCheckbox advancedCheckbox = new AdvancedCheckbox(activity, linearLayout, columnTitle, required,"#333333", layoutInflater, isReadonly, st.toString(), columnName, null, options, JsonUtil.parserToList(values),"");
                AdvancedCheckboxMap.put(columnName,advancedCheckbox);


            }
            /**多行文本**/
            else if (tempmap.get("columnType").equals("多行文本")) {
                if (tempmap.containsKey("isHide")) {//判断是否显示
                    String ishides = tempmap.get("isHide");
                    if (ishides.equals("0")) {
                        continue;
                    }
                }
                new Divder(this, linearLayout);
                columnTitle = tempmap.get("columnTitle");
                columnName = tempmap.get("columnName");
                String fulfil = tempmap.get("required");
                if (fulfil != null && fulfil.equals("1")) {//判断是否必填
                    required = fulfil.equals("1") ? true : false;
                }
                String values = "";
                if (infomap != null) {
                    values = Utils.valueOf(infomap.get(columnName));
                }

                // Multi-line text is stored as typed, with no numeric check and no recompute, even
                // if a formula lists it.
                Text_custom  text_custom2 = new Text_custom(this, linearLayout, columnTitle, values, 1, false, false, columnName, isReadonly, isHide, required,"#333333");
                text_custom2.setReturninter(new Text_custom.Returninter() {
                    @Override
                    public void ret(String tag, String value) {
                        infomap.put(tag, value);
                    }
                });
                count++;

            }//多行文本结束


        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 80: the chosen id is stored and the widget shows the returned name.
        if (requestCode == 80 && resultCode == RESULT_OK) {
            String userid = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            String tag = data.getStringExtra("Unique");
            infomap.put(tag, userid);
            xialaliebiao.get(tag).setText(name);

        } else if (requestCode == 200) {
            // Code 200 does not check resultCode. The list is stored as a JSON string, not as a
            // list.
            List<String> list = (List<String>) data.getSerializableExtra("info");
            String name = data.getStringExtra("name");
            infomap.put(name, JsonUtil.objectToString(list));
            address_customHashMap.get(name).setformlayout(JsonUtil.objectToString(list));

        } else if (requestCode == 70 && resultCode == RESULT_OK) {

            // Code 70 stores the ArrayList itself, so it is serialized as a JSON array when bock()
            // uploads infomap.
            ArrayList<String> values = data.getStringArrayListExtra("value");
            String ali = data.getStringExtra("string");
            String name = data.getStringExtra("advancedname");
            infomap.put(name, values);
            AdvancedCheckboxMap.get(name).setTextname(ali,values);

        } else if (requestCode == 150 && resultCode == RESULT_OK) {
            // Code 150 stores the cascade map object in infomap, while the widget gets both the
            // display text and the same data as JSON.
            SerializableList list = (SerializableList) data.getSerializableExtra("info");
            String name = data.getStringExtra("name");
            String string = data.getStringExtra("string");
           Cascade cascade=cascadeMap.get(name);
            cascade.setTextView(string);
            cascade.setString(JsonUtil.objectToString(list.getMap()));

            infomap.put(name, list.getMap());


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before statusBar is sized. initTimePicker must run before
        // get(), so pvTime exists before any date field is built.
        super.onCreate(savedInstanceState);
        activity = this;
        StatusBarUtil.transparencyBar(Zichanbiaobiaowei.this);
        StatusBarUtil.StatusBarLightMode(Zichanbiaobiaowei.this);
        setContentView(R.layout.activity_zichanbiaobiaowei);
        ButterKnife.bind(this);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(),statusBar);
        ActivityColleror2.addActivitymain(this);
        rowId = getIntent().getStringExtra("rowId");
        taleid = getIntent().getStringExtra("tableid");
        // isread defaults to true when the caller omits it, which leaves the template's readOnly
        // flags in force.
        isread = getIntent().getBooleanExtra("isread", true);
        listmap = (List<Map<String, String>>) getIntent().getSerializableExtra("biaoweilist");
        columnId = getIntent().getStringExtra("columnId");
        advancedname=getIntent().getStringExtra("advancedname");
        ticket_create_unique_id = getIntent().getStringExtra("ticket_create_unique_id");
        if (!ticket_create_unique_id.equals("")) {
            rowId = ticket_create_unique_id;
        }
        layoutInflater = getLayoutInflater();
        initTimePicker();

        get();


    }





    /**
     * 请求网络
     */
    public void get() {


        // The network call runs on a plain thread. getPass is called first on the request manager,
        // then the values are fetched, and the view work is handed to the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                GetNetWork getNetWork = new GetNetWork();
                infomap = getNetWork.getTemplateifobiaowei(rowId, taleid, columnId);
                // A failed fetch becomes an empty map, so the form still builds with blank values
                // and later puts cannot fail on null.
                if (infomap == null) {
                    infomap = new HashMap<>();
                }
                handler.sendEmptyMessage(1);
            }
        }).start();

    }

    /**
     * Recomputes every evaluable formula from the values in infomap. The whole pass repeats once
     * per formula, so results that feed other formulas settle. Example: c1={{a}}+1 and
     * c2={{c1}}*2: if c2 is visited first it uses the old c1, and the next pass corrects it. name
     * and name2 are the edited field's title and column, used only for the error toast.
     */
    public void jisuan(String name, String name2) {

        for (int j = 0; j < calculationinfo.size(); j++) {//计算集合次数
            for (String materID : calculationinfo.keySet()) {

                String zhuobiaomap = calculationinfo.get(materID);//计算公式

                // A null expression stops the whole recomputation, not just this formula.
                if (zhuobiaomap == null) {
                    return;
                }
                // Each {{column}} placeholder is replaced by that column's value. A missing, empty
                // or non-operand value becomes "0". Example: "{{a}}*{{b}}" with a="3" and b=""
                // becomes "3*0".
                Pattern regex = Pattern.compile("\\{\\{([^}]*)\\}\\}");
                Matcher matcher = regex.matcher(zhuobiaomap);
                boolean okok = true;
                while (matcher.find()) {
                    String de = matcher.group();
                    de = de.replace("{{", "");
                    de = de.replace("}}", "");
                    String moneyhj = Utils.valueOf(infomap.get(de));//设置值
                    if (moneyhj == null || moneyhj.equals("")) {
                        moneyhj = "0";
                    }
                    if (!jisuanok.containsKey(de)){
                        moneyhj = "0";
                    }
                    // A non-numeric operand blocks this formula's result. The toast is sent only
                    // when that operand is the field just edited, so other fields' bad values stay
                    // silent.
                    if (moneyhj == null || moneyhj.equals("") || !isNumeric(moneyhj)) {
                        okok = false;
                        if (name2.equals(de)) {
                            if (!moneyhj.equals("")) {
                                Message message = new Message();
                                message.what = 13;
                                Bundle nGdle = new Bundle();
                                nGdle.putString("title", name);
                                message.setData(nGdle);
                                handler.sendMessage(message);

                            }


                        }
                    } else {
                        zhuobiaomap = zhuobiaomap.replace("{{" + de + "}}", moneyhj);
                    }
                }

                // A result that is already a plain number is stored as is, for example "4".
                // Otherwise Calculator evaluates the text and the result is formatted to two
                // decimals, so "3*2.5" becomes "7.50". An IllegalArgumentException from evaluation
                // only triggers message 14.
                if (okok) {

                    try {
                        if (!isNumeric(zhuobiaomap)) {
                            double j1 = Calculator.conversion(zhuobiaomap);
                            zhuobiaomap = String.format("%.2f", j1);
                        }

                        infomap.put(materID, zhuobiaomap);
                        Text_custom text_custom = Calculations.get(materID);
                        if (text_custom != null) {
                            text_custom.setText(zhuobiaomap);
                        }
                    } catch (IllegalArgumentException e) {
                        handler.sendEmptyMessage(14);

                    }

                }

            }
        }
    }

    //整数和小数
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        if (str.indexOf(".") > 0) {//判断是否有小数位
            // Appending "0" lets a trailing dot pass the two-part split check: "5." becomes "5.0".
            str = str + "0";
            if (str.indexOf(".") == str.lastIndexOf(".") && str.split("\\.").length == 2) {
                return pattern.matcher(str.replace(".", "")).matches();
            } else {
                return false;
            }

        } else {
            return pattern.matcher(str).matches();
        }
    }

    /**
     * 时间选择器
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        //开始时间
        Calendar startDate = Calendar.getInstance();
        // The start bound is parsed from a fixed year-month-day string. The month is decremented
        // because Calendar months start at zero, and only the first two characters of the day part
        // are used, so the time portion is dropped.
        String date1 = "2000-12-12 00:00:00";
        String[] date1s = date1.split("\\-");
        startDate.set(Integer.parseInt(date1s[0]), Integer.parseInt(date1s[1]) - 1, Integer.parseInt(date1s[2].substring(0, 2)));
        //结束时间
        Calendar endDate = Calendar.getInstance();
        // Month index 11 is December, because Calendar months count from zero.
        endDate.set(2100, 11, 28);
        //时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Every key is compared with timetags. The matching widget shows the formatted
                // date, and the same string is stored in infomap.
                for (String name : dates.keySet()) {
                    if (timetags.equals(name)) {
                        Drop_down_custom dates_custom = dates.get(name);
                        dates_custom.setText(getTime(date));
                        infomap.put(timetags, getTime(date));
                        infomap.put(timetags, getTime(date));

                    }
                }
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel(MyApplication.getContext().getString(R.string.pickerview_year), MyApplication.getContext().getString(R.string.pickerview_month), MyApplication.getContext().getString(R.string.pickerview_day), "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
    }

    private String getTime(Date date) {
        // The yyyy-MM-dd string is both what the date widgets show and what is uploaded.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addActivitymain registration made in onCreate.
        ActivityColleror2.removeActivitymain(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first key-down event uploads. Repeats while the key is held are ignored, and
        // super still handles the back press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
           bock();
        }
        return super.onKeyDown(keyCode, event);
    }


    @OnClick(R.id.goback)
    public void onViewClicked() {
        bock();
        finish();
    }


    /**
     * 上传表尾
     */
    private void bock() {
        // Login name, company, user id and record ids go in the query string, and infomap goes in
        // the body as JSON. The EventBus notice is posted after the post returns, whatever the
        // response, and the response is only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String realUrl;
                realUrl = APIddress.GONGDAN + APIddress.UPDATABIAOWEI + "user_name=" +
                        LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&vendor_id=" +
                        LoginMessage.getInstance().companyid + "&support_id=" + LoginMessage.getInstance().uid + "&table_name_id=" + taleid + "&ticket_id=" + rowId
                        + "&columnId=" + columnId;
                String postString = JsonUtil.objectToString(infomap);
                String jsonString = RequsetManagerApp.getInstance().post(realUrl, postString);
               System.out.println("表尾保存=="+APIddress.GONGDAN + APIddress.UPDATABIAOWEI);
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(Noticenworkorder.GENXINBIAOWEI);
                noticenworkorder.setColumnName(advancedname);
                EventBus.getDefault().post(noticenworkorder);
                System.out.println(jsonString);

            }
        }).start();
    }

    /**
     * 多种隐藏软件盘方法的其中一种
     */
    public static Boolean hideInputMethod(Context context, View v) {
        // Returns true only when the keyboard was actually hidden, which dispatchTouchEvent uses
        // to decide whether to consume the touch.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * 多种隐藏软件盘方法的其中一种
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press outside the focused EditText hides the keyboard and consumes that touch. If
        // nothing was hidden, the touch is dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                if (hideInputMethod(this, v)) {
                    return true; //隐藏键盘时，其他控件不响应点击事件
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 多种隐藏软件盘方法的其中一种
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        // Compares the touch coordinates with the field's position in its window. The comparisons
        // are strict, so a touch exactly on the edge counts as outside. Any focused view that is
        // not an EditText returns false.
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
