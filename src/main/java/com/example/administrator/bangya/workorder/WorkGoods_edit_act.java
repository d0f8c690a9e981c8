/*
 * Builds an edit form from the field descriptions passed in the "listmap" extra, collects what the
 * user enters, and hands it back to the caller as a JSON string. onCreate reads the extras, and
 * initView wires the buttons and calls createLayout. createLayout adds one custom view per
 * editable field and registers callbacks that write into frominfo. Dropdown and date fields share
 * picker dialogs: each tap records the tapped column name in dropdowntags or timetags, and the
 * picker's select callback uses it to find the view and key to update. Submit serializes frominfo,
 * adding the staff id when confirmed, and finishes with RESULT_OK.
 */
package com.example.administrator.bangya.workorder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_custom;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.modlue.visittask_modlue.visittask.istener.CustomListener;
import com.example.modlue.visittask_modlue.visittask.selectben.CardBean;
import com.example.modlue.visittask_modlue.visittask.view.OptionsPickerView;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkGoods_edit_act extends BaseActivity implements View.OnClickListener {
    private View status_bar;
    private View goback;
    private View goback1;
    private LinearLayout linearLayout;
    private boolean isZiduan;
    /**
     * Dropdown views keyed by columnName, so the options picker can find the view whose key
     * matches dropdowntags.
     */
    Map<String,Drop_down_custom> xialaliebiao = new HashMap<>();
    /**
     * Edited values keyed by columnName; only fields the user has set appear here, and this map is
     * what submit returns.
     */
    Map<String,String> frominfo = new HashMap<>();
    private CheckBox checkBox;
    /**
     * Starts from the "isqueren" extra and follows the checkbox afterwards; when true at submit,
     * "sid" is added to the result.
     */
    private boolean isqueren;//是否确认修改
    public List<Map<String,String>> listmap = new ArrayList<>();
    /**
     * Column name of the dropdown tapped last; read by the options picker's select callback to
     * know which field to fill.
     */
    private String dropdowntags;
    /**
     * Rebuilt from the tapped dropdown's options on every tap, with list positions matching the
     * picker's rows.
     */
    private ArrayList<CardBean> cardItem;
    public List<Map<String,String>> par = new ArrayList<>();
    public List<Map<String,String>> parse = new ArrayList<>();
    private OptionsPickerView pvCustomOptions;
    private TimePickerView pvTime;
    /**
     * Column name of the date field tapped last; the single shared pvTime reads it when a date is
     * chosen.
     */
    private String timetags;
    /**
     * Date field views keyed by columnName, looked up by timetags when a date is picked.
     */
    Map<String,Drop_down_custom> dates = new HashMap<>();
    private Button tijiao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        ActivityColleror2.addActivitymain(this);
        setContentView(R.layout.activity_work_goods_edit_act);
        Intent intent = getIntent();
        // Both extras are read before super.onCreate; createLayout iterates listmap directly, so
        // the caller must supply the "listmap" extra.
        listmap = (List<Map<String, String>>) intent.getSerializableExtra("listmap");
        isqueren = intent.getBooleanExtra("isqueren",false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        status_bar = this.findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(),status_bar);
        goback = this.findViewById(R.id.goback);
        goback1 = this.findViewById(R.id.goback1);
        goback1.setOnClickListener(this);
        goback.setOnClickListener(this);
        tijiao = this.findViewById(R.id.tijiao);
        tijiao.setOnClickListener(this);
        linearLayout = this.findViewById(R.id.lay_main);
        checkBox = this.findViewById(R.id.bangya_work_chec);
        if(isqueren){
            checkBox.setChecked(true);
        }else {
            checkBox.setChecked(false);
        }
        // Keeps isqueren in step with the checkbox, so the value read at submit is whatever the
        // box shows at that moment.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    isqueren = true;
                }else {
                    isqueren = false;
                }
            }

        });

        createLayout();
        // pvTime is built once here and shared by every date field; it is only shown from a date
        // field's tap callback, which can only happen after this setup.
        initTimePicker();
    }

    @Override
    public void onClick(View view) {
        // goback and goback1 both leave through Utils.finish without calling setResult, so the
        // caller receives no frominfo.
        if(view.getId() == R.id.goback){
            Utils.finish(WorkGoods_edit_act.this);
        }else if(view.getId() == R.id.tijiao){
            if(isqueren){
                // "sid" is added only while the confirm box is checked at the moment submit is
                // pressed.
                frominfo.put("sid", LoginMessage.getInstance().uid);//员工ID
            }
            Intent intent = new Intent();
            // frominfo is sent back as a JSON string under "frominfo"; with no edits and no
            // confirmation the map is empty.
            intent.putExtra("frominfo", JsonUtil.objectToString(frominfo));
            setResult(RESULT_OK, intent);
            WorkGoods_edit_act.this.finish();
            // Passing 0 and 0 removes the exit animation.
            overridePendingTransition(0, 0);
        }else if(view.getId() == R.id.goback1){
            Utils.finish(WorkGoods_edit_act.this);
        }
    }
    /**
     * Clears lay_main and adds one view per entry whose readOnly is "0", choosing the widget by
     * columnType; entries with any other readOnly value are skipped, and a columnType that matches
     * no case adds nothing. Text-like, checkbox and date fields always get a divider first, while
     * a dropdown gets one only when pangindex shows an editable field was already added.
     */
    private void createLayout() {
        //已添加的字段数，用于决定下拉列表前是否加分隔线
        int pangindex = 0;
        linearLayout.removeAllViews();
        for (int i = 0 ; i < listmap.size(); i++){
            Map<String, String> mapinfo = listmap.get(i);
            //列表中是否可读可写
            String readable = mapinfo.get("readOnly");
            // isZiduan is set for any entry with readOnly "0", even one whose columnType adds no
            // view, and it alone decides the submit label at the end.
            if(readable.equals("0")) {
                //是否包含可编辑的标签
                isZiduan = true;
                //字段类型
                String columntype = mapinfo.get("columnType");
                switch (columntype) {
                    case "文本":
                        //单行文本
                        new Divder(MyApplication.getContext(), linearLayout);
                        String columnTitle = mapinfo.get("columnTitle");
                        String columnName = mapinfo.get("columnName");
                        String required = mapinfo.get("required");
                        // In the three text-like cases showData starts true, so these fields pass
                        // true whatever required holds; dropdown, checkbox and date fields start
                        // false and only "1" turns them true.
                        boolean showData = true;
                        if (required != null) {
                            if (required.equals("1")) {
                                //是必填项；
                                showData = true;
                            } else {
                                //不是必填项
                            }
                        }
                        // The int and two booleans differ per case: -1, false, false here; 1 for
                        // multi-line text; true in the first boolean for numbers; true in the
                        // second for decimals.
                        new Text_custom(this, linearLayout, columnTitle, "", -1, false, false, columnName, showData, true, false,"#333333").setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String key, String text) {
                                // Putting and then removing on empty text means clearing a field
                                // drops its key entirely, so text fields never leave an empty
                                // string in the result.
                                frominfo.put(key,text);
                                if(text.equals("")){
                                    frominfo.remove(key);
                                }
                            }
                        });
                        pangindex ++;
                        break;
                    case "多行文本":
                        //多行文本
                        new Divder(MyApplication.getContext(), linearLayout);
                        String columnTitle0 = mapinfo.get("columnTitle");
                        String columnName0 = mapinfo.get("columnName");
                        String required0 = mapinfo.get("required");
                        boolean showData0 = true;
                        if (required0 != null) {
                            if (required0.equals("1")) {
                                //是必填项；
                                showData0 = true;
                            } else {
                                //不是必填项
                            }
                        }
                        new Text_custom(this, linearLayout, columnTitle0, "", 1, false, false, columnName0, showData0, true, false,"#333333").setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String key, String text) {
                                frominfo.put(key,text);
                                if(text.equals("")){
                                    frominfo.remove(key);
                                }
                            }
                        });
                        pangindex ++;
                        break;
                    case "数字":
                        //数字
                        new Divder(MyApplication.getContext(), linearLayout);
                        String columnTitle1 = mapinfo.get("columnTitle");
                        String columnName1 = mapinfo.get("columnName");
                        String required1 = mapinfo.get("required");
                        boolean showData1 = true;
                        if (required1 != null) {
                            if (required1.equals("1")) {
                                //是必填项；
                                showData1 = true;
                            } else {
                                //不是必填项
                            }
                        }
                        new Text_custom(this, linearLayout, columnTitle1, "", -1, true, false, columnName1, showData1, true, false,"#333333").setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String key, String text) {
                                frominfo.put(key,text);
                                if(text.equals("")){
                                    frominfo.remove(key);
                                }
                            }
                        });
                        pangindex ++;
                        break;
                    case "小数":
                        //小数
                        new Divder(MyApplication.getContext(), linearLayout);
                        String columnTitle2 = mapinfo.get("columnTitle");
                        String columnName2 = mapinfo.get("columnName");
                        String required2 = mapinfo.get("required");
                        boolean showData2 = true;
                        if (required2 != null) {
                            if (required2.equals("1")) {
                                //是必填项；
                                showData2 = true;
                            } else {
                                //不是必填项
                            }
                        }
                        new Text_custom(this, linearLayout, columnTitle2, "", -1, false, true, columnName2, showData2, true, false,"#333333").setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String key, String text) {
                                frominfo.put(key,text);
                                if(text.equals("")){
                                    frominfo.remove(key);
                                }
                            }
                        });
                        pangindex ++;
                        break;
                    case "下拉列表":
                        // pangindex counts editable fields already added, so a dropdown that comes
                        // first, or after only read-only entries, gets no leading divider; entries
                        // [dropdown, text] give dropdown, divider, text.
                        if(pangindex != 0){
                            new Divder(MyApplication.getContext(), linearLayout);
                        }
                        String columnTitle3 = mapinfo.get("columnTitle");
                        String columnName3 = mapinfo.get("columnName");
                        String required3 = mapinfo.get("required");
                        boolean showData3 = false;
                        if (required3 != null) {
                            if (required3.equals("1")) {
                                //是必填项；
                                showData3 = true;
                            } else {
                                //不是必填项
                            }
                        }
                        // Options are inverted into label to key: options {"a":"Red","b":"Blue"}
                        // give maps {"Red":"a","Blue":"b"}. If two keys share a label, the later
                        // key replaces the earlier one but keeps the first position in the
                        // LinkedHashMap.
                        Map<String,String> maps = new LinkedHashMap<>();
                        String options = mapinfo.get("options");
                        try {
                            JSONObject jsonObject = new JSONObject(options);
                            Iterator<String> sKeys = jsonObject.keys();
                            while(sKeys.hasNext()){
                                String key = sKeys.next();
                                Object value = jsonObject.get(key);
                                maps.put(value.toString(),key);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Drop_down_custom drop_down_custom = new Drop_down_custom(MyApplication.getContext(),linearLayout,columnTitle3,"",columnName3,true,false,showData3,"#333333");
                        xialaliebiao.put(columnName3,drop_down_custom);
                        drop_down_custom.setReturninter(new Drop_down_custom.Returninter() {
                            @Override
                            public void ret(String tags) {
                                dropdowntags = tags;
                                getCarDataCustom(maps);
                                initCustomOptionPicker(cardItem);
                                pvCustomOptions.show();
                            }
                        });

                        pangindex ++;
                        break;
                    case "复选框":
                        //复选框
                        String columnTitle4 = mapinfo.get("columnTitle");
                        String columnName4 = mapinfo.get("columnName");
                        String required4 = mapinfo.get("required");
                        boolean showData4 = false;
                        if (required4 != null) {
                            if (required4.equals("1")) {
                                //是必填项；
                                showData4 = true;
                            } else {
                                //不是必填项
                            }
                        }
                        new Divder(MyApplication.getContext(), linearLayout);
                        new Checkbox(MyApplication.getContext(), linearLayout, columnTitle4, columnName4, "", true, showData4, getLayoutInflater(),"#333333").setReturninter(new Checkbox.Returninter() {
                            @Override
                            public void ret(String newtext,String newtag) {
                                // An unchecked box stores an empty string instead of removing the
                                // key, unlike text fields, so a box toggled off still appears in
                                // the result.
                                String newss = "";
                                if(newtext.equals("1")){
                                    newss = "1";
                                }else {
                                    newss = "";
                                }
                                frominfo.put(newtag,newss);
                            }
                        });

                        pangindex ++;
                        break;
                    case "日期":
                        new Divder(WorkGoods_edit_act.this, linearLayout);
                        String columnTitle5 = mapinfo.get("columnTitle");
                        String columnName5 = mapinfo.get("columnName");
                        String required5 = mapinfo.get("required");
                        boolean showData5 = false;
                        if (required5 != null) {
                            if (required5.equals("1")) {
                                //是必填项；
                                showData5 = true;
                            }
                        }
                        // Date fields reuse Drop_down_custom as a tappable display; tapping shows
                        // the shared pvTime instead of the options picker.
                        Drop_down_custom timedata = new Drop_down_custom(this, linearLayout, columnTitle5, "", columnName5, true, false, showData5, "#333333");
                        dates.put(columnName5,timedata);

                        timedata.setReturninter(new Drop_down_custom.Returninter() {
                            @Override
                            public void ret(String tags) {
                                timetags = tags;
                                pvTime.show();
                            }
                        });

                        pangindex ++;
                        break;
                }
            }
        }
        // Only the label changes; the submit button stays active and still returns frominfo, empty
        // or holding just "sid".
        if(!isZiduan){
            tijiao.setText("无可编辑字段");
        }
    }


    /**
     * Numbers entries from 1 in maps' iteration order, giving each CardBean the counter, the label
     * and the option key; {"Red":"a","Blue":"b"} yields (1, "Red", "a") and (2, "Blue", "b").
     */
    private void getCarDataCustom(Map<String,String> maps) {
        cardItem = new ArrayList<>();
        int s = 0;
        for(String key : maps.keySet()){
            s++;
            cardItem.add(new CardBean(s, key,maps.get(key)));
        }
    }

    /**
     * Builds a new picker over cardItem; on selection, options1 picks the CardBean, its
     * getCardNo() text goes on the dropdown whose column name equals dropdowntags, and its value
     * is stored in frominfo under that name.
     */
    private void initCustomOptionPicker(final ArrayList<CardBean> cardItem) {//条件选择器初始化，自定义布局
        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                for(String key : xialaliebiao.keySet()){
                    // A dropdowntags value with no registered dropdown matches nothing, so neither
                    // the view nor frominfo changes.
                    if(dropdowntags.equals(key)){
                        xialaliebiao.get(key).setText(cardItem.get(options1).getCardNo());
                        frominfo.put(key,cardItem.get(options1).value);
                    }
                }

            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                final TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);

                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm calls returnData before dismissing; cancel skips returnData and
                        // only dismisses.
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                    }
                });

                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomOptions.dismiss();
                    }
                });

            }
        })
                .build();

        pvCustomOptions.setPicker(cardItem);//添加数据源
    }

    /**
     * Formats as four-digit year, month and day joined by dashes; the same string is shown on the
     * field and stored in frominfo.
     */
    private String getTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    private void initTimePicker() {
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();//获取时间
        String time = "2000-12-12 00:00:00";//起始时间
        Calendar startDate = Calendar.getInstance();
        // Splitting on "-" gives "2000", "12" and "12 00:00:00"; the month minus 1 becomes index
        // 11 because Calendar months start at 0, and substring(0, 2) trims the third part to day
        // 12.
        String[] strArray = time.split("\\-");
        startDate.set(Integer.parseInt(strArray[0]), Integer.parseInt(strArray[1]) - 1, Integer.parseInt(strArray[2].substring(0, 2)));
        Calendar endDate = Calendar.getInstance();
        // Month index 11 is the twelfth month, so the range ends on day 28 of that month in 2100.
        endDate.set(2100, 11, 28);//这是截止的时间

        // The picker opens on selectedDate, the current time, allows only dates between startDate
        // and endDate, and setType limits the wheels to year, month and day.
        pvTime = new TimePickerView.Builder(WorkGoods_edit_act.this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Only the date field whose column name equals timetags is updated, both on screen
                // and in frominfo.
                for(String key : dates.keySet()){
                    if(timetags.equals(key)){
                        dates.get(key).setText(getTime(date));
                        frominfo.put(timetags,getTime(date));
                    }
                }

            }
        })
                //只显示年月日
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel(MyApplication.getContext().getString(R.string.pickerview_year), MyApplication.getContext().getString(R.string.pickerview_month), MyApplication.getContext().getString(R.string.pickerview_day), "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        // Drops the static Utils.toast reference when this screen is destroyed.
        if(Utils.toast != null){
            Utils.toast = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name in onPageStart and onPageEnd pairs the two calls for Umeng page
        // statistics.
        MobclickAgent.onPageStart("批量修改表单");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("批量修改表单");
        MobclickAgent.onPause(this);
    }
    /**
     * 隐藏键盘
     *
     * @param context 上下文context
     * @param view    焦点所在view
     * @return 是否已隐藏
     */
    public static Boolean hideInputMethod(Context context, View view) {
        // Returns what hideSoftInputFromWindow reports, or false when the input method service is
        // not available.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return false;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, if the focused view is an EditText and the touch lands outside it,
        // the keyboard is hidden; when hiding succeeds the event is consumed, so that tap does not
        // reach the view under it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                boolean handled = hideInputMethod(this, v);
                if (handled) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // Compares the touch point with the EditText's rectangle in the window, counting edges
            // as outside; at left 40, top 200, width 300, height 50 the box spans 40 to 340 by 200
            // to 250, so a touch at (100, 260) fails y < 250 and returns true. Any other focused
            // view returns false.
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }
}
