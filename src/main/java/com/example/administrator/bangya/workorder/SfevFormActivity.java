/*
 * Builds a form from two JSON strings passed in the launching intent. "list" holds an array of
 * field definitions, and "info" holds saved values under "data". onCreate parses the definitions
 * into listmap and the first "data" record into frominfo. createLayout then walks listmap in order
 * and adds a divider and a field view for each definition to the workorderlayout container, filled
 * with the value frominfo holds for that field's columnName. The activity registers itself with
 * ActivityColleror2 on create and removes itself on destroy, and the back button finishes it.
 */
package com.example.administrator.bangya.workorder;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.custom_field_layout.Address_custom;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_custom;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;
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

public class SfevFormActivity extends BaseActivity {

    /**
     * Field definitions in array order, one map per definition. createLayout reads them by the
     * keys columnType, columnTitle, columnName, required, options and extraData.
     */
    public List<Map<String, String>> listmap = new ArrayList<>();
    /**
     * Saved values of the first record, keyed by column name. Every value is a string, and JSON
     * null is stored as an empty string.
     */
    Map<String, String> frominfo = new HashMap<>();
    /**
     * Raw JSON text of the two intent extras, kept after parsing.
     */
    private String list;
    private String info;
    @BindView(R.id.status_bar)
    RelativeLayout statusBar;
    @BindView(R.id.go)
    ImageView go;
    @BindView(R.id.goback)
    RelativeLayout goback;
    @BindView(R.id.title1)
    RelativeLayout title1;
    /**
     * Container that createLayout clears and then fills with every divider and field view.
     */
    @BindView(R.id.workorderlayout)
    LinearLayout linearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 使状态栏透明
        StatusBarUtil.transparencyBar(SfevFormActivity.this);
        // 这一句是改变状态栏字体颜色用的
        StatusBarUtil.StatusBarLightMode(SfevFormActivity.this);
        setContentView(R.layout.activity_sfev_form);
        // setContentView must come first, because binding looks up the annotated views in that
        // layout; statusBar is only usable after this line.
        ButterKnife.bind(this);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), statusBar);
        // Undone in onDestroy.
        ActivityColleror2.addActivitymain(SfevFormActivity.this);
        list = getIntent().getStringExtra("list");//[{},{}]
        info = getIntent().getStringExtra("info");//{data}
        // Order matters: createLayout reads both listmap and frominfo, so both parse steps must
        // finish before it runs.
        setlist(list);
        setinfo(info);
        createLayout();
    }

    /**
     * Fills frominfo from only the first element of the "data" array; an empty array leaves
     * frominfo empty. "data" is re-parsed from its string form, so it works whether it is an array
     * or a string holding one. On a JSONException the trace is printed and frominfo keeps whatever
     * was put before the failure.
     */
    public void setinfo(String info) {
        try {
            // Cleared first so that a repeat call cannot mix values from two records.
            frominfo.clear();
            JSONObject jsonObject = new JSONObject(info);
            Object data = jsonObject.get("data");
            JSONArray jsonArray = new JSONArray(data.toString());
            if (jsonArray.length() > 0) {
                Object json = jsonArray.get(0);
                JSONObject object = new JSONObject(json.toString());
                Iterator<String> iterator = object.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String string = object.get(key).toString();
                    // JSON null becomes the text "null" through toString, so it is stored as ""
                    // instead. Example: {"remark":null} gives remark -> "".
                    if (string.equals("null")) {
                        string = "";
                    }
                    frominfo.put(key, string);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns every value into its string form, so nested values such as options and extraData stay
     * JSON text that createLayout parses later. listmap is never cleared here, so each call
     * appends. A JSONException ends the loop but keeps the maps added before it.
     */
    private void setlist(String lsit) {
        try {
            JSONArray jsonArray = new JSONArray(lsit);
            for (int i = 0; i < jsonArray.length(); i++) {
                Object json = jsonArray.get(i);
                JSONObject object = new JSONObject(json.toString());
                Iterator<String> iterator = object.keys();
                // LinkedHashMap keeps the definition's own key order.
                Map<String, String> map = new LinkedHashMap<>();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = object.get(key).toString();
                    map.put(key, value);
                }
                listmap.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {

    }

    /**
     * Removes existing views first, then adds views in listmap order, so the on-screen order
     * follows the array order. Each case treats a field as required only when "required" is
     * exactly the string "1". A columnType matched by no case adds nothing. Every entry must carry
     * columnType, because a switch on a null String throws NullPointerException.
     */
    private void createLayout() {
        linearLayout.removeAllViews();
        // Counts the fields added so far. Only the drop-down case reads it, to skip its divider
        // when no earlier field was added.
        int i_jishu = 0;

        for (int i = 0; i < listmap.size(); i++) {
            String columnType = listmap.get(i).get("columnType");

            switch (columnType) {
                // The 数字, 文本, 小数 and 多行文本 cases call Text_custom with the same arguments except
                // three. 数字 sets the sixth argument true, 小数 sets the seventh true, and 多行文本
                // passes 1 instead of -1 as the fifth.
                case "数字":
                    new Divder(SfevFormActivity.this, linearLayout);
                    String numberTile = listmap.get(i).get("columnTitle");
                    String numberColumnName = listmap.get(i).get("columnName");
                    String numberRequired = listmap.get(i).get("required");
                    boolean isNumberPaiXu = false;
                    if (numberRequired != null && numberRequired.equals("1") && numberRequired.equals("1")) {
                        isNumberPaiXu = true;
                    } else {
                        isNumberPaiXu = false;
                    }
                    // A column with no saved value passes null as the shown value.
                    String numberSize = frominfo.get(numberColumnName);
                    new Text_custom(SfevFormActivity.this, linearLayout, numberTile, numberSize, -1, true, false, numberColumnName, false, true, isNumberPaiXu, "#333333");
                    i_jishu++;
                    break;
                case "文本":
                    new Divder(SfevFormActivity.this, linearLayout);
                    String Tile = listmap.get(i).get("columnTitle");
                    String ColumnName = listmap.get(i).get("columnName");
                    String Required = listmap.get(i).get("required");
                    boolean isPaiXu = false;
                    if (Required != null && Required.equals("1") && Required.equals("1")) {
                        isPaiXu = true;
                    } else {
                        isPaiXu = false;
                    }
                    String size = frominfo.get(ColumnName);
                    new Text_custom(SfevFormActivity.this, linearLayout, Tile, size, -1, false, false, ColumnName, false, true, isPaiXu, "#333333");
                    i_jishu++;
                    break;
                case "日期":
                    new Divder(SfevFormActivity.this, linearLayout);
                    String timeTile = listmap.get(i).get("columnTitle");
                    String timeColumnName = listmap.get(i).get("columnName");
                    String timeRequired = listmap.get(i).get("required");
                    boolean istimePaiXu = false;
                    if (timeRequired != null && timeRequired.equals("1") && timeRequired.equals("1")) {
                        istimePaiXu = true;
                    } else {
                        istimePaiXu = false;
                    }
                    String size1 = frominfo.get(timeColumnName);
                    // The date value is passed to Drop_down_custom as the stored string.
                    new Drop_down_custom(SfevFormActivity.this, linearLayout, timeTile, size1, timeColumnName, false, false, istimePaiXu, "#333333");
                    i_jishu++;
                    break;
                case "小数":
                    new Divder(SfevFormActivity.this, linearLayout);
                    String xiaoshuTile = listmap.get(i).get("columnTitle");
                    String xiaoshuColumnName = listmap.get(i).get("columnName");
                    String xiaoshuRequired = listmap.get(i).get("required");
                    boolean isxiaoshuPaiXu = false;
                    if (xiaoshuRequired != null && xiaoshuRequired.equals("1") && xiaoshuRequired.equals("1")) {
                        isxiaoshuPaiXu = true;
                    } else {
                        isxiaoshuPaiXu = false;
                    }
                    String size2 = frominfo.get(xiaoshuColumnName);
                    new Text_custom(SfevFormActivity.this, linearLayout, xiaoshuTile, size2, -1, false, true, xiaoshuColumnName, false, true, isxiaoshuPaiXu, "#333333");
                    i_jishu++;
                    break;
                case "多行文本":
                    new Divder(SfevFormActivity.this, linearLayout);
                    String PosuanngTile = listmap.get(i).get("columnTitle");
                    String PosuanngColumnName = listmap.get(i).get("columnName");
                    String PosuanngRequired = listmap.get(i).get("required");
                    boolean isPosuanngPaiXu = false;
                    if (PosuanngRequired != null && PosuanngRequired.equals("1") && PosuanngRequired.equals("1")) {
                        isPosuanngPaiXu = true;
                    } else {
                        isPosuanngPaiXu = false;
                    }
                    String size3 = frominfo.get(PosuanngColumnName);
                    new Text_custom(SfevFormActivity.this, linearLayout, PosuanngTile, size3, 1, false, false, PosuanngColumnName, false, true, isPosuanngPaiXu, "#333333");
                    i_jishu++;
                    break;
                case "复选框":
                    String Tile4 = listmap.get(i).get("columnTitle");
                    String ColumnName4 = listmap.get(i).get("columnName");
                    String Required4 = listmap.get(i).get("required");
                    boolean isPaiXu4 = false;
                    if (Required4 != null && Required4.equals("1") && Required4.equals("1")) {
                        isPaiXu4 = true;
                    } else {
                        isPaiXu4 = false;
                    }
                    String size4 = frominfo.get(ColumnName4);
                    String strvalue = "0";
                    // Gives "1" only when the stored value is exactly "1", "true" or ["Y"]; null,
                    // "[]" and any other text give "0". Example: ["Y"] gives "1" and "yes" gives
                    // "0".
                    if ((size4 == null) || size4.equals("[]") || size4.equals("flase") || !((size4.equals("1")) || (size4.equals("true") || size4.equals("[\"Y\"]") || size4.equals("true")))) {
                        strvalue = "0";
                    } else {
                        strvalue = "1";
                    }
                    new Divder(SfevFormActivity.this, linearLayout);
                    new Checkbox(SfevFormActivity.this, linearLayout, Tile4, ColumnName4, strvalue, false, isPaiXu4, getLayoutInflater(), "#333333");
                    i_jishu++;
                    break;
                case "下拉列表":
                    // Skips the divider when this drop-down is the first counted field.
                    if (i_jishu != 0) {
                        new Divder(SfevFormActivity.this, linearLayout);
                    }
                    String Tile3 = listmap.get(i).get("columnTitle");
                    String ColumnName3 = listmap.get(i).get("columnName");
                    String Required3 = listmap.get(i).get("required");
                    boolean isPaiXu3 = false;
                    if (Required3 != null && Required3.equals("1") && Required3.equals("1")) {
                        isPaiXu3 = true;
                    } else {
                        isPaiXu3 = false;
                    }
                    // Holds the options JSON object, mapping stored key to shown label. If parsing
                    // fails it stays empty, and the field shows "".
                    Map<String, String> options = new LinkedHashMap<>();
                    String xialakuang = listmap.get(i).get("options");
                    try {
                        JSONObject jsonObject = new JSONObject(xialakuang);
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            String string = jsonObject.get(key).toString();
                            options.put(key, string);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String StrSelect = frominfo.get(ColumnName3);
                    String kuangvalue = "";
                    // The saved value is a key and its label is shown. Example: options
                    // {"2":"Closed"} with saved "2" shows "Closed"; a missing or unknown key
                    // leaves "".
                    for (String key : options.keySet()) {
                        if (key.equals(StrSelect)) {
                            kuangvalue = options.get(key);
                        }
                    }

                    new Drop_down_custom(SfevFormActivity.this, linearLayout, Tile3, kuangvalue, ColumnName3, false, false, isPaiXu3, "#333333");
                    i_jishu++;
                    break;
                case "评星":
                    // Counted before its views are added, unlike the other cases.
                    i_jishu++;
                    new Divder(SfevFormActivity.this, linearLayout);
                    String Tile5 = listmap.get(i).get("columnTitle");
                    String ColumnName5 = listmap.get(i).get("columnName");
                    String Required5 = listmap.get(i).get("required");
                    boolean isPaiXu5 = false;
                    if (Required5 != null && Required5.equals("1") && Required5.equals("1")) {
                        isPaiXu5 = true;
                    } else {
                        isPaiXu5 = false;
                    }
                    // extraData's type picks the star count: "1" gives 3, "2" gives 5, any other
                    // number is used as is ("4" gives 4), and missing data gives 0. A non-numeric
                    // type makes parseInt throw NumberFormatException, which nothing here catches.
                    Xingxing xingxing = JsonUtil.parser(listmap.get(i).get("extraData"), Xingxing.class);
                    int i1 = 0;
                    if (xingxing != null && xingxing.type != null) {
                        int type = Integer.parseInt(xingxing.type);
                        if (type == 1) {
                            i1 = 3;
                        } else if (type == 2) {
                            i1 = 5;
                        } else {
                            i1 = type;
                        }
                    } else {
                        i1 = 0;
                    }
                    String size5 = frominfo.get(ColumnName5);
                    // A missing or empty score becomes 0. Otherwise it must be a whole number,
                    // since parseInt throws on text such as "3.5".
                    if (size5 == null || size5.equals("")) {
                        size5 = "0";
                    }
                    int score = Integer.parseInt(size5);
                    new WuXingCustom(SfevFormActivity.this, linearLayout, Tile5, ColumnName5, "", false, score, i1, getLayoutInflater(), isPaiXu5, "#333333");
                    break;
                case "附件":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String ColumnTittle = listmap.get(i).get("columnTitle");
                    String ColumnName6 = listmap.get(i).get("columnName");
                    // Starts as "" so the view receives an empty string when there is no saved
                    // value or parsing fails before "files" is read.
                    Object fileobj = "";
                    String info = frominfo.get(ColumnName6);
                    if (info != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(frominfo.get(ColumnName6));
                            // The saved value is a JSON object whose "files" member holds the
                            // attachment list. fileobj keeps that member even if a later entry
                            // fails to parse.
                            fileobj = jsonObject.get("files");
                            JSONArray jsonArray = new JSONArray(fileobj.toString());
                            List<WorkFIle> files = new ArrayList<>();
                            for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                                // Each array element is parsed into a WorkFIle.
                                WorkFIle workFIle = JsonUtil.parser(jsonArray.get(i2).toString(), WorkFIle.class);
                                files.add(workFIle);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The attachment view receives the "files" JSON as text, then setfragment is
                    // called right after construction with null and false.
                    new Address_custom(SfevFormActivity.this, linearLayout, ColumnTittle, "展开", ColumnName6, false, 1, getLayoutInflater(), fileobj.toString(), false, "#333333").setfragment(null, false);
                    i_jishu++;
                    break;
            }

        }

    }

    /**
     * Bound to the back button; it only finishes this activity.
     */
    @OnClick(R.id.goback)
    public void onViewClicked() {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made in onCreate.
        ActivityColleror2.removeActivitymain(SfevFormActivity.this);
    }
}
