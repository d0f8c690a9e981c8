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
import com.example.administrator.bangya.custom_field_layout.Phone_Call;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This screen renders the customer business fields. Each widget is kept in a per-type map keyed by
 * column name, and field values are tracked in contactermap and contactermaps.
 */
public class CreateWorkorder extends BaseActivity implements View.OnClickListener, FujiandeleteCall, SoftKeyBoardListener.OnSoftKeyBoardChangeListener,SparePartDataUpdate{

    //客户信息数据列表集合
    public List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    //客户业务字段数据集合
    public Map<String, Object> contactermap = new LinkedHashMap<String, Object>();
    //客户业务字段全部值集合
    public Map<String, Object> contactermaps = new LinkedHashMap<String, Object>();

    //客户下拉列表
    private Map<String, Work_xiala> contacxialaliebiao = new HashMap<String, Work_xiala>();
    //客户文本
    private Map<String, Text_custom> conwenbenmap = new HashMap<String, Text_custom>();
    //客戶多選
    private Map<String, Checkbox> conCheckboxMap = new HashMap<String, Checkbox>();
    //客戶星型
    private Map<String, WuXingCustom> conWuXingCustomMap = new HashMap<String, WuXingCustom>();
    //客户时间
    private Map<String, DateSelected> contacdates = new HashMap<String, DateSelected>();
    //客户级联
    private Map<String, Cascade> contaccascadeMap = new HashMap<String, Cascade>();
    //客户high多选
    private Map<String, AdvancedCheckbox> contacCheckboxMap = new HashMap<String, AdvancedCheckbox>();
    //客户电话号码
    private Map<String, Phone_Call> phone_callHashMap = new HashMap<String, Phone_Call>();
    //客户名称
    private TextView conrealNameText;
    //通用Activity
    private Activity activity;
    //指定客户或联系人的来源，防止拿错状态
    private String laiyuan;
    //客户编辑状态
    private boolean contatcsIsRead = true;

    /**
     * This field is the permission switch for editing customer fields. A field is editable only
     * when this is true and the field itself is not read-only.
     */
    private boolean customer_edit = true;
    //选择的时间类型标签存放变量
    private String timetags;

    private Timeselector timeselector;
    //存放的id
    private String id;
    //OSS上传对象
    private PutObjectRequest put;

    /**
     * 客户业务字段列表
     */
    private void createLayout3(List<Map<String, String>> lists, LinearLayout layout, Map<String, Object> map) {

        //客户添加可编辑
        contatcsIsRead = true;
        // The layout is emptied before rebuilding, but the widget maps are not. Each map is keyed
        // by column name, so a rebuild replaces the entries for columns that appear again.
        layout.removeAllViews();

        // Widgets are built in the order of lists. Every field's starting value goes into
        // contactermaps, even when the field is hidden. contactermap only receives values that the
        // widget callbacks report after user edits.
        for (int i = 0; i < lists.size(); i++) {
            //当前所在的字段map集合
            Map<String, String> fmap = lists.get(i);
            //获取当前字段是否被禁用 0 可用
            String readOnly = fmap.get("readOnly");
            //编辑状态初始化为false
            boolean editabel = false;
            //权限是可编辑 并且 当前状态是 0 可用，则设置为可编辑
            if (customer_edit && readOnly.equals("0")) {
                editabel = true;
            }
            // Every field map must carry columnType, since a switch on a null string throws. Types
            // not listed here add no widget and no value.
            switch (fmap.get("columnType")) {
                case "高级复选框"://高级复选框

                    String columncheckboxTitle = fmap.get("columnTitle");
                    String columncheckboxName = fmap.get("columnName");
                    String ischeckRequired = fmap.get("required");
                    boolean isaCheckboxRequired = false;
                    if (null != ischeckRequired && ischeckRequired.equals("1")) {
                        // A field is required only when required is exactly "1"; a missing value
                        // or any other value means optional.
                        isaCheckboxRequired = ischeckRequired.equals("1") == true ? true : false;
                    }
                    //下拉选项集合
                    Map<String, String> xialacheckboilist = new LinkedHashMap<String, String>();
                    //选项列表
                    String xialachecklistss = fmap.get("options");
                    //初始化选项
                    if (xialachecklistss != null) {
                        // options is a JSON object that maps id to label. It is inverted into
                        // label to id so a label can be looked up from a stored id. Two options
                        // with the same label keep only the later id.
                        try {
                            JSONObject jsonObject = new JSONObject(xialachecklistss);
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                xialacheckboilist.put(jsonObject.get(key).toString(), key);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        xialachecklistss = "";
                    }
                    //初始化默认复选框的选中
                    String checkboxvalue = "";
                    // The stored value may be a JSON string or an already parsed object.
                    // Non-strings are serialized back to JSON text so that both cases can be
                    // parsed the same way below.
                    if (map.get(columncheckboxName) != null) {
                        if (map.get(columncheckboxName) instanceof String) {
                            checkboxvalue = (String) map.get(columncheckboxName);
                        } else {
                            checkboxvalue = JsonUtil.objectToString(map.get(columncheckboxName));
                        }
                    } else {
                        // This branch runs only when the value is null, so it yields null, which
                        // the next check turns into "".
                        checkboxvalue = (String) map.get(columncheckboxName);
                    }
                    if (null == checkboxvalue) {
                        checkboxvalue = "";
                    }

                    StringBuffer buffer = new StringBuffer();


                    try {

                        // The value is a JSON array of option ids. Each id is mapped back to its
                        // label, and labels are joined with "\n". For example, ["a","b"] with
                        // options {"a":"Red","b":"Blue"} gives "Red\nBlue". An empty or unparsable
                        // value throws here and leaves the display text empty.
                        JSONArray jsonArray = new JSONArray(checkboxvalue);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            for (String key : xialacheckboilist.keySet()) {
                                if (xialacheckboilist.get(key).equals(jsonArray.get(j).toString())) {
                                    //初始化值

                                    if (j == jsonArray.length() - 1) {
                                        buffer.append(key);
                                    } else {

                                        buffer.append(key).append("\n");

                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (!(checkboxvalue == null || checkboxvalue.equals(""))) {
                        // contactermaps holds the parsed list of ids rather than the JSON string.
                        // An empty value is stored as "".
                        contactermaps.put(columncheckboxName, JsonUtil.parserToList(checkboxvalue));
                    } else {
                        contactermaps.put(columncheckboxName, "");
                    }

                    // A field is shown unless it has an isHide entry equal to "0". Hidden fields
                    // still keep their value in contactermaps above.
                    if (!(fmap.containsKey("isHide")) || !fmap.get("isHide").equals("0")) {
                        AdvancedCheckbox advancedCheckbox = new AdvancedCheckbox(activity, layout, columncheckboxTitle,
                                isaCheckboxRequired, "#333333",
                                getLayoutInflater(), editabel, buffer.toString(), columncheckboxName, null, xialachecklistss, JsonUtil.parserToList(checkboxvalue), "contac");

                        contacCheckboxMap.put(columncheckboxName, advancedCheckbox);
                    }


                    break;
                case "小数":
                    String columnNames1 = fmap.get("columnTitle");
                    String field1 = fmap.get("columnName");
                    String requireds1 = fmap.get("required");
                    boolean flag41 = false;
                    if (null != requireds1 && requireds1.equals("1")) {
                        flag41 = requireds1.equals("1") == true ? true : false;
                    }

                    // The value is cast straight to String. A number field whose stored value is a
                    // non-string object would throw here.
                    String fieldValue = (String) map.get(field1);
                    //如果是空，赋值一个空字符串
                    if (fieldValue == null) {
                        fieldValue = "";
                    }

                    //封装客户业务字段集合
                    contactermaps.put(field1, fieldValue);

                    if (!(fmap.containsKey("isHide")) || !fmap.get("isHide").equals("0")) {
                        Text_custom conwentext = new Text_custom(activity, layout, columnNames1,
                                fieldValue, -1, false, true, field1, editabel, true,
                                flag41, "#333333");

                        conwentext.setType(3);

                        conwenbenmap.put(field1, conwentext);
                        conwentext.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String field, String fieldvaluss) {

                                contactermap.put(field, fieldvaluss);
                                contactermaps.put(field, fieldvaluss);
                            }
                        });

                    }


                    break;
                case "数字":
                    String columnNames = fmap.get("columnTitle");
                    String field = fmap.get("columnName");
                    String requireds = fmap.get("required");
                    boolean flag4 = false;
                    if (null != requireds && requireds.equals("1")) {
                        flag4 = requireds.equals("1") == true ? true : false;
                    }

                    String fieldValue1 = (String) map.get(field);
                    //如果是空，赋值一个空字符串
                    if (fieldValue1 == null) {
                        fieldValue1 = "";
                    }

                    //封装客户业务字段集合
                    contactermaps.put(field, fieldValue1);

                    if (!(fmap.containsKey("isHide")) || !fmap.get("isHide").equals("0")) {
                        Text_custom conwentext = new Text_custom(activity, layout, columnNames,
                                fieldValue1, -1, true, false, field, editabel, true,
                                flag4, "#333333");

                        conwentext.setType(3);

                        conwenbenmap.put(field, conwentext);
                        conwentext.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String field, String fieldvaluss) {

                                contactermap.put(field, fieldvaluss);
                                contactermaps.put(field, fieldvaluss);
                            }
                        });

                    }

                    break;
                case "文本":
                    //文本框渲染

                    String columnName = fmap.get("columnTitle");
                    String field0 = fmap.get("columnName");
                    String textRequired = fmap.get("required");
                    boolean flag0 = false;
                    if (null != textRequired) {
                        if (textRequired.equals("1")) {
                            flag0 = textRequired.equals("1") == true ? true : false;
                        }
                    }

                    String fieldValue2 = (String) map.get(field0);
                    //如果是空，赋值一个空字符串
                    if (fieldValue2 == null) {
                        fieldValue2 = "";
                    }

                    //封装客户业务字段集合
                    contactermaps.put(field0, fieldValue2);
                    // The customer name field passes this check even when isHide is "0", so its
                    // title always reaches conrealNameText. It never gets a Text_custom of its
                    // own, and conrealNameText must already be set before this method runs.
                    if (!(fmap.containsKey("isHide")) || field0.equals("conrealName") || !fmap.get("isHide").equals("0")) {

                        //渲染名称和电话框
                        if (!field0.contains("phone") && !field0.contains("mobile")) {

                            if (!field0.equals("conrealName")) {

                                Text_custom conwentext = new Text_custom(this, layout, columnName,
                                        fieldValue2, 1, false, false, field0, editabel, true,
                                        flag0, "#333333");

                                conwentext.setType(3);

                                conwenbenmap.put(field0, conwentext);
                                conwentext.setReturninter(new Text_custom.Returninter() {
                                    @Override
                                    public void ret(String field, String fieldvaluss) {

                                        contactermap.put(field, fieldvaluss);
                                        contactermaps.put(field, fieldvaluss);
                                    }
                                });
                            } else {
                                // This overwrites the true set at the start of the method with the
                                // name field's editability. A list without "conrealName" leaves
                                // contatcsIsRead true.
                                contatcsIsRead = editabel;
                                conrealNameText.setText(columnName);
                            }

                        } else {
                            Phone_Call phone_call = new Phone_Call(activity, layout, columnName, fieldValue2, 1,
                                    false, false, field0, editabel, flag0, "#333333", field0, false, false);
                            phone_call.setType(3);
                            phone_call.setReturninter(new Phone_Call.Returninter() {
                                @Override
                                public void ret(String field, String fieldvaluss, boolean lean) {

                                    contactermap.put(field, fieldvaluss);
                                    contactermaps.put(field, fieldvaluss);
                                }
                            });

                        }


                    }
                    break;
                case "复选框":

                    String checkTitle = fmap.get("columnTitle");
                    String checkColumn = fmap.get("columnName");
                    String required = fmap.get("required");
                    boolean isCheckRequired = false;
                    String huahype = "0";
                    if (null != required && required.equals("1")) {
                        if (required.equals("1")) {
                            isCheckRequired = true;
                        }
                    }
                    String isant = (String) map.get(checkColumn);

                    // A checkbox counts as checked only when its value is "1" or ["Y"]. Null, "[]"
                    // and anything else count as unchecked.
                    if (!(isant == null || isant.equals("[]"))) {
                        if (isant.equals("1") || isant.equals("[\"Y\"]")) {
                            huahype = "1";
                        } else {
                            huahype = "0";
                        }

                    }
                    // The value is normalized to "1" when checked and "" when not. The callback
                    // below writes the same two values.
                    contactermaps.put(checkColumn, (huahype.equals("0") ? "" : huahype));


                    //渲染分割线
                    if (!(fmap.containsKey("isHide")) || !fmap.get("isHide").equals("0")) {
                        // A divider is added before each visible checkbox.
                        new Divder(MyApplication.getContext(), layout);


                        Checkbox workorderdetailchceck = new Checkbox(MyApplication.getContext(), layout, checkTitle, checkColumn, huahype, editabel, isCheckRequired, getLayoutInflater(), "#333333");
                        conCheckboxMap.put(checkColumn, workorderdetailchceck);


                        workorderdetailchceck.setReturninter(new Checkbox.Returninter() {
                            @Override
                            public void ret(String types, String fieldss) {

                                contactermap.put(fieldss, types.equals("1") ? "1" : "");
                                contactermaps.put(fieldss, types.equals("1") ? "1" : "");


                            }
                        });
                    }


                    break;
                case "评星":
                    //星星个数由服务端extraData决定，类型1为三星，类型2为五星

                    String wusingcolumnTitle = fmap.get("columnTitle");
                    String wuxingcolumnName = fmap.get("columnName");
                    String wuxingdata = fmap.get("extraData");
                    String wuxingrequired = fmap.get("required");
                    boolean wuxingfield45 = false;
                    if (null != wuxingrequired && wuxingrequired.equals("1")) {


                        wuxingfield45 = wuxingrequired.equals("1") == true ? true : false;
                    }

                    // extraData type "1" becomes 3 stars and "2" becomes 5 stars. Any other number
                    // is passed through unchanged, and a missing or empty type leaves 0. The type
                    // must be numeric, because parseInt throws otherwise.
                    Xingxing xingxing = JsonUtil.parser(wuxingdata, Xingxing.class);
                    int wuxintype = 0;

                    if (xingxing != null && xingxing.type != null) {

                        if (!xingxing.type.equals("")) {

                            wuxintype = Integer.parseInt(xingxing.type);

                            if (wuxintype == 1) {
                                wuxintype = 3;
                            } else if (wuxintype == 2) {
                                wuxintype = 5;
                            }

                        }

                    }


                    //客户map中取出的值

                    String wuxingfieldValue = (String) map.get(wuxingcolumnName);


                    // An empty or missing rating is treated as 0 stars. The stored value must
                    // otherwise be an integer string for parseInt below.
                    if (wuxingfieldValue == null || wuxingfieldValue.equals("")) {
                        wuxingfieldValue = "0";
                    }

                    int fieldValues = Integer.parseInt(wuxingfieldValue);

                    //封装客户业务字段集合
                    contactermaps.put(wuxingcolumnName, wuxingfieldValue);

                    if (!(fmap.containsKey("isHide")) || !fmap.get("isHide").equals("0")) {

                        WuXingCustom wuXingCustom = new WuXingCustom(MyApplication.getContext(), layout, wusingcolumnTitle, wuxingcolumnName, "", editabel, fieldValues, wuxintype, getLayoutInflater(), wuxingfield45, "#333333");


                        conWuXingCustomMap.put(wuxingcolumnName, wuXingCustom);

                        wuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                            @Override
                            public void ret(String field, int fieldValuess) {

                                // The star count comes back as an int and is stored as a string,
                                // for example 4 becomes "4".
                                contactermap.put(field, fieldValuess + "");


                                contactermaps.put(field, fieldValuess + "");


                            }
                        });
                    }


                    break;
                case "日期":
                    String datecolumnTitle = fmap.get("columnTitle");
                    String dateruleName = fmap.get("columnName");
                    String daterequried = fmap.get("required");
                    boolean datefield5 = false;
                    if (null != daterequried && daterequried.equals("1")) {
                        datefield5 = daterequried.equals("1") == true ? true : false;
                    }

                    String datefieldValue5 = (String) map.get(dateruleName);
                    //如果是空，赋值一个空字符串
                    if (datefieldValue5 == null) {
                        datefieldValue5 = "";
                    }

                    //封装客户业务字段集合
                    contactermaps.put(dateruleName, datefieldValue5);
                    DateSelected datesd;
                    if (!(fmap.containsKey("isHide")) || !fmap.get("isHide").equals("0")) {
                        datesd = new DateSelected(activity, layout, datecolumnTitle, datefieldValue5, dateruleName, editabel, false, datefield5, "");

                        contacdates.put(dateruleName, datesd);
                        datesd.setReturninter(new DateSelected.Returninter() {
                            @Override
                            public void ret(String field) {
                                // The callback records which date field was tapped and marks the
                                // source as "contac" before the time selector result is applied.
                                // timeselector must be created before any date field is tapped.
                                timetags = field;


                                timeselector.show();
                                laiyuan = "contac";

                            }
                        });
                    }

                    break;
                case "正则表达式":
                    //文本框渲染

                    String regcolumnName = fmap.get("columnTitle");
                    String regfield0 = fmap.get("columnName");
                    String regii0 = fmap.get("required");
                    boolean regflag0 = false;
                    if (null != regii0) {
                        if (regii0.equals("1")) {
                            regflag0 = regii0.equals("1") == true ? true : false;
                        }
                    }

                    String regfieldValue2 = (String) map.get(regfield0);
                    //如果是空，赋值一个空字符串
                    if (regfieldValue2 == null) {
                        regfieldValue2 = "";
                    }

                    //封装客户业务字段集合
                    contactermaps.put(regfield0, regfieldValue2);

                    if (!(fmap.containsKey("isHide")) || !fmap.get("isHide").equals("0")) {
                        Text_custom conwentext = new Text_custom(activity, layout, regcolumnName,
                                regfieldValue2, -1, false, true, regfield0, editabel, true,
                                regflag0, "#333333");

                        conwentext.setType(3);

                        conwenbenmap.put(regfield0, conwentext);
                        conwentext.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String field, String fieldvaluss) {
                                contactermap.put(field, fieldvaluss);
                                contactermaps.put(field, fieldvaluss);

                            }
                        });

                    }
                    break;
                case "文本(电话类型)":
                    String columnTitle = fmap.get("columnTitle");
                    String columnColumn = fmap.get("columnName");
                    String requiredPhone = fmap.get("required");
                    boolean flag = false;
                    if (null != requiredPhone && requiredPhone.equals("1")) {
                        flag = requiredPhone.equals("1") == true ? true : false;
                    }
                    String columnValue = (String) map.get(columnColumn);
                    //如果是空，赋值一个空字符串
                    if (columnValue == null) {
                        columnValue = "";
                    }

                    //封装客户业务字段集合
                    contactermaps.put(columnColumn, columnValue);
                    if (!(fmap.containsKey("isHide")) || !fmap.get("isHide").equals("0")) {
                        Phone_Call phone_call = new Phone_Call(activity, layout, columnTitle, columnValue, 1,
                                false, false, columnColumn, editabel,
                                flag, "#333333", "", true, false);

                        phone_call.setType(3);
                        // Only fields declared as phone type are kept in phone_callHashMap.
                        this.phone_callHashMap.put(columnColumn, phone_call);

                        phone_call.setReturninter(new Phone_Call.Returninter() {
                            @Override
                            public void ret(String field, String fieldvaluss, boolean lean) {

                                contactermap.put(field, fieldvaluss);
                                contactermaps.put(field, fieldvaluss);
                            }
                        });
                    }

                    break;
                case "级联":

                    String caslecolumnTitle = fmap.get("columnTitle");
                    String caslecolumnName = fmap.get("columnName");
                    String caslerequried = fmap.get("required");
                    boolean caslefield5 = false;
                    if (null != caslerequried && caslerequried.equals("1")) {
                        caslefield5 = caslerequried.equals("1") == true ? true : false;
                    }

                    String caslefieldValue5;
                    if (map.get(caslecolumnName) != null) {
                        if (map.get(caslecolumnName) instanceof String) {
                            caslefieldValue5 = (String) map.get(caslecolumnName);
                        } else {
                            caslefieldValue5 = JsonUtil.objectToString(map.get(caslecolumnName));
                        }
                    } else {
                        caslefieldValue5 = (String) map.get(caslecolumnName);
                    }
                    StringBuffer sb = new StringBuffer();

                    if (caslefieldValue5 != null) {
                        try {
                            // The value is a JSON array of objects, and each "opt" is joined with
                            // "-". For example, [{"opt":"A"},{"opt":"B"}] displays as "A-B". An
                            // empty array clears the value so that it is stored as "".
                            JSONArray jsonArray = new JSONArray(caslefieldValue5);
                            if (jsonArray.length() == 0) {
                                caslefieldValue5 = "";
                            }
                            for (int k = 0; k < jsonArray.length(); k++) {
                                {

                                    JSONObject jb = new JSONObject(jsonArray.get(k).toString());


                                    sb.append(jb.get("opt").toString());
                                    if (k != jsonArray.length() - 1) {
                                        sb.append("-");
                                    }


                                }

                            }


                        } catch (JSONException e) {
                            // A parse failure keeps the raw value and whatever labels were joined
                            // before the failure.
                            e.printStackTrace();
                        }
                    } else {
                        caslefieldValue5 = "";
                    }
                    //封装客户业务字段集合
                    String options = fmap.get("options");

                    if (!(caslefieldValue5 == null || caslefieldValue5.equals(""))) {
                        // As with the advanced checkbox, contactermaps holds the parsed list
                        // rather than the JSON text.
                        contactermaps.put(caslecolumnName, JsonUtil.parserToList(caslefieldValue5));
                    } else {
                        contactermaps.put(caslecolumnName, "");
                    }


                    if (!(fmap.containsKey("isHide")) || !fmap.get("isHide").equals("0")) {
                        // The cascade widget receives both the joined display text and the raw
                        // value, with "contac" as its source tag.
                        Cascade cascadeselect = new Cascade(activity, layout, caslefieldValue5, "#333333", getLayoutInflater(), null, editabel, caslefield5, caslecolumnTitle, options, sb.toString(), caslefieldValue5, caslecolumnName, "contac");

                        contaccascadeMap.put(caslecolumnName, cascadeselect);
                    }


                    break;
                case "下拉列表":

                    String dropNames = fmap.get("columnTitle");
                    String dropRule = fmap.get("columnName");
                    // A dropdown field must carry required, since it is compared without a null
                    // check. Only "1" makes the field required.
                    boolean field6 = fmap.get("required").equals("1");
                    //下拉选项集合
                    Map<String, String> xialanamelist = new LinkedHashMap<String, String>();
                    //选项列表
                    String xialanamlistss = fmap.get("options");
                    //初始化选项
                    try {
                        JSONObject jsonObject = new JSONObject(xialanamlistss);

                        Iterator<String> iterator = jsonObject.keys();

                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            xialanamelist.put(jsonObject.get(key).toString(), key);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //通过id查找显示名称
                    String dropRulevalue = (String) map.get(dropRule);
                    //如果是空，赋值一个空字符串

                    if (null == dropRulevalue) {
                        dropRulevalue = "";
                    }

                    // The stored value is an option id, and the display text is the label whose id
                    // matches it. No match leaves the display empty, while contactermaps still
                    // keeps the id.
                    String xialadaohvalue = "";
                    for (String key : xialanamelist.keySet()) {
                        if (xialanamelist.get(key).equals(dropRulevalue)) {

                            //初始化值
                            xialadaohvalue = key;
                        }
                    }

                    String dropName = xialadaohvalue;
                    //封装客户业务字段集合
                    contactermaps.put(dropRule, dropRulevalue);


                    if (!(fmap.containsKey("isHide")) || !fmap.get("isHide").equals("0")) {
                        Work_xiala work_xiala = new Work_xiala(activity, layout, dropNames, dropName, dropRule, editabel,
                                false, field6, "#333333", xialanamlistss, null, "contac");


                        // The selection callback is attached only when there are fewer than 6
                        // options. For example, 5 options get it and 6 do not.
                        if (xialanamelist.size() < 6) {
                            work_xiala.setTanchuan(true);
                            work_xiala.setXialaBack(new Work_xiala.XialaBack() {
                                @Override
                                public void back(String id, String fields, String name) {

                                    // Here id is the callback parameter, which is the chosen
                                    // option id and shadows the field of the same name. The widget
                                    // is looked up by column name, and this works because the put
                                    // below runs before any selection can happen.
                                    contactermap.put(name, id);
                                    contactermaps.put(name, id);
                                    contacxialaliebiao.get(name).setText(fields);
                                    contacxialaliebiao.get(name).setId(id);

                                }
                            });
                        }

                        // This passes the activity's id field, not the dropdown's stored value.
                        work_xiala.setId(id);
                        contacxialaliebiao.put(dropRule, work_xiala);
                    }

                    break;
                case "多行文本":

                    String manycolumnName = fmap.get("columnTitle");
                    String manyfield0 = fmap.get("columnName");
                    String manyii0 = fmap.get("required");
                    boolean manyflag0 = false;
                    if (null != manyii0) {
                        if (manyii0.equals("1")) {
                            manyflag0 = manyii0.equals("1") == true ? true : false;
                        }
                    }

                    String manyfieldValue2 = (String) map.get(manyfield0);
                    //如果是空，赋值一个空字符串
                    if (manyfieldValue2 == null) {
                        manyfieldValue2 = "";
                    }

                    //封装客户业务字段集合
                    contactermaps.put(manyfield0, manyfieldValue2);

                    if (!(fmap.containsKey("isHide")) || !fmap.get("isHide").equals("0")) {
                        Text_custom conwentext = new Text_custom(activity, layout, manycolumnName,
                                manyfieldValue2, 1, false, false, manyfield0, editabel, true,
                                manyflag0, "#333333");
                        conwentext.setType(3);

                        conwenbenmap.put(manyfield0, conwentext);
                        conwentext.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String field, String fieldvaluss) {
                                contactermap.put(field, fieldvaluss);
                                contactermaps.put(field, fieldvaluss);

                            }
                        });

                    }
                    break;

            }

        }//这个括号是for循环的括号
    }

}
