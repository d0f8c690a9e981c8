package com.example.administrator.bangya.work.Activity;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.Poi;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Autograph_layout;
import com.example.administrator.bangya.custom_field_layout.CascadeNew;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Code;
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
import com.example.administrator.bangya.custom_field_layout.SparePartDataUpdate;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.WorkOrderPay;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.Workorderfenzhuwei;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.im.utils.SoftKeyBoardListener;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.utils.Calculator;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.RequserValue;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds a work order form from custom field widgets. Each widget kind has its own map keyed by
 * field key, and mm holds every field value in insertion order.
 */
public class CreateWorkorder extends BaseActivity implements View.OnClickListener, FujiandeleteCall, SoftKeyBoardListener.OnSoftKeyBoardChangeListener, SparePartDataUpdate {

    private LocationClient mLocationClient;
    private MyLocationListener myLocationListener;

    private PutObjectRequest put;
    private PopupWindow window;

    private RequserValue requserValue;

    public List<Map<String, String>> list = new ArrayList<>();

    //分割线
    private Map<String, Divder1> divder1Map = new HashMap<>();
    //文本域
    private Map<String, Text_custom> wenbenmap = new HashMap<>();
    //包含复选框和单选
    private Map<String, Checkbox> Checkboxmap = new HashMap<>();
    //位置控件
    private Map<String, Workorderfenzhuwei> weicon = new HashMap<>();
    //下拉列表
    private Map<String, Work_xiala> xialaliebiao = new HashMap<>();
    //支付
    private Map<String, WorkOrderPay> workOrderPayHashMap = new HashMap<>();
    //定位点位控件
    private Map<String, LocationMap> locationMapMap = new HashMap<>();
    //普通表单
    private Map<String, NormalFormNew> normalFormNewHashMap = new HashMap<>();
    //常规表单
    private Map<String, CommForm> commFormmap = new HashMap<>();
    //日期
    private Map<String, DateSelected> dates = new HashMap<>();
    //时间日期
    private Map<String, DateSelected> dates1 = new HashMap<>();
    //所有的值
    private Map<String, Object> mm = new LinkedHashMap<>();
    //签名布局
    private Map<String, Autograph_layout> qianminglibao = new HashMap<>();
    //留言单
    private Map<String, PlayMent> playMentMap = new HashMap<>();
    //验证码
    private Map<String, Code> codes = new HashMap<>();
    //级联
    private Map<String, CascadeNew> cascadeMap = new HashMap<>();
    //备件表单
    private Map<String, SpareForm> spareFormMap = new HashMap<>();
    //高级复选框
    private Map<String, AdvancedCheckbox> advancedCheckboxMap = new HashMap<>();
    //附件上传布局
    private Map<String, EnclosureLayout> enclosureLayoutHashMap = new HashMap<>();
    //计算
    private Map<String, String> calculationinfo = new HashMap<>();
    //计算控件
    private Map<String, Text_custom> Calculations = new HashMap<>();
    //sfe表单
    private Map<String, SfevForm> sfevFormMap = new HashMap<>();
    //当前功能计算完毕
    private Map<String, String> jisuanok = new HashMap<>();
    //提示控件
    private Map<String, Expression> tipsmap = new HashMap<>();
    //无行字段
    private Map<String, WuXingCustom> wuXingCustomHashMap = new HashMap<>();
    //是否需要改变宏控件
    private boolean ischangeMacro = false;
    //当前所在的位置
    public Map<String, String> signLocation = new HashMap<>();
    //当前的位置
    public String currentLocation = "";
    /**
     * Request text waiting for the next keyboard hide; "" means nothing is waiting.
     */
    private String zhengze = "";

    /**
     * Returns false when there is no input method service or when nothing was hidden.
     */
    public static Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    //点击空白位置 隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                v.clearFocus();
                if (hideInputMethod(this, v)) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * True only when an EditText has focus and the touch lies outside its on-screen bounds. A
     * touch exactly on an edge counts as outside because the comparisons are strict.
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    public void jisuan(final String title, final String name) {
        // Runs the whole pass once per formula, so a result written to mm in one pass can be read
        // by formulas that depend on it in the next pass, whatever order the HashMap visits them
        // in.
        for (int i = 0; i < calculationinfo.size(); i++) {
            for (String s : calculationinfo.keySet()) {
                String instruction = calculationinfo.get(s);
                // A null formula ends the whole method, so formulas not yet visited are skipped as
                // well.
                if (instruction == null) {
                    return;
                }
                Pattern compile = Pattern.compile("\\{\\{([^}]*)\\}\\}");
                Matcher matcher = compile.matcher(instruction);
                boolean oki = true;
                while (matcher.find()) {
                    String group = matcher.group();
                    String id = group.replace("{{", "").replace("}}", "");
                    String value = Utils.valueOf1(mm.get(id));
                    if (value.equals("")) {
                        value = "0";
                    }
                    // 未计算完毕的字段按 0 代入
                    String checked = "0";
                    // Only fields listed in jisuanok give their real value. An empty value counts
                    // as 0, so "{{a}}+{{b}}" with a = 1.5 listed and b not listed becomes "1.5+0".
                    if (jisuanok.containsKey(id)) {
                        checked = value;
                    }
                    if (checked != null && !checked.equals("") && isNumeric(checked)) {
                        instruction = instruction.replace("{{" + id + "}}", checked);
                        continue;
                    }
                    // A listed field holding a non-numeric value leaves the formula uncalculated.
                    // If it is the field that just changed, message 13 carries this formula's
                    // title to the handler.
                    if (name.equals(id) && !checked.equals("")) {
                        Message message = new Message();
                        message.what = 13;
                        Bundle bundle = new Bundle();
                        bundle.putString("title", title);
                        message.setData(bundle);
                        m_handler.sendMessage(message);
                    }
                    oki = false;
                }
                if (oki) {
                    try {
                        String instruction1 = instruction;
                        // A plain number is stored as written; only an expression goes through
                        // Calculator and is rounded to two places, so "1.5+0" is stored as "1.50".
                        if (!isNumeric(instruction)) {
                            instruction1 = String.format("%.2f", Calculator.conversion(instruction));
                        }
                        mm.put(s, instruction1);
                        Text_custom text_custom = Calculations.get(s);
                        if (text_custom != null) {
                            text_custom.setText(instruction1);
                        }
                    } catch (IllegalArgumentException e) {
                        m_handler.sendEmptyMessage(14);
                    }
                }
            }

        }
    }

    /**
     * The pattern "[0-9]*" also matches "", so an empty string counts as numeric; callers check
     * for "" themselves. There is no sign or exponent, so "-1" and "1e3" are false.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        // A dot is handled only after the first character, so ".5" falls through to the pattern
        // and is false.
        if (str.indexOf(".") > 0) {        //判断小数点后一位的数字的位数
            // The appended "0" makes a trailing dot split into two parts: "3." becomes "3.0" and
            // is true, while "1.2.3" has two dots and is false.
            String endStr = str + "0";
            if (endStr.indexOf(".") == endStr.lastIndexOf(".")
                    && endStr.split("\\.").length == 2) {          //确保字符串中小数点只有一个
                String newStr = endStr.replace(".", "");
                Matcher isNum = pattern.matcher(newStr);
                return isNum.matches();
            } else {
                return false;
            }
        }
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * Keeps null as null, where String.valueOf would give the text "null".
     */
    public static String valueOf(Object o) {
        return o == null ? null : o.toString();
    }

    /**
     * versions maps a trigger field to the ids it shows or hides. An unknown trigger does nothing.
     * Each id is passed to every widget map, and only the first match in each map is changed.
     */
    public void yincang(String view_id, boolean shengorxiao, Map<String, List<String>> versions) {
        List<String> strings = versions.get(view_id);
        if (strings == null) {
            return;
        }
        for (int i = 0; i < strings.size(); i++) {
            String s = strings.get(i);
            for (Divder1 value : divder1Map.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }
            for (Work_xiala value : xialaliebiao.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }
            for (Workorderfenzhuwei value : weicon.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }
            // Text_custom, Calculations and SfevForm are matched by getName(); all other maps are
            // matched by getTag().
            for (Text_custom value : wenbenmap.values()) {
                if (value.getName().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }

            for (Checkbox value : Checkboxmap.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }

            for (DateSelected value : dates.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;

                }
            }

            for (DateSelected value : dates1.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;

                }
            }
            for (Expression value : tipsmap.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }

            for (WuXingCustom value : wuXingCustomHashMap.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }
            for (Autograph_layout value : qianminglibao.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }
            for (PlayMent value : playMentMap.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }

            for (Code value : codes.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }

            for (NormalFormNew value : normalFormNewHashMap.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }

            for (EnclosureLayout value : enclosureLayoutHashMap.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }
            for (WorkOrderPay value : workOrderPayHashMap.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }
            for (LocationMap value : locationMapMap.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }
            for (AdvancedCheckbox value : advancedCheckboxMap.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }
            for (CascadeNew value : cascadeMap.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }
            for (SpareForm value : spareFormMap.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }


            for (Text_custom value : Calculations.values()) {
                if (value.getName().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }

            for (SfevForm value : sfevFormMap.values()) {
                if (value.getName().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }

            for (CommForm value : commFormmap.values()) {
                if (value.getTag().equals(s)) {
                    value.hidden(shengorxiao);
                    break;
                }
            }
        }
    }


    @Override
    public void keyBoardShow(int height) {
        if (window != null && window.isShowing()) {

        }
        // Adds the navigation bar height so the bar is placed above both the keyboard and the
        // navigation bar.
        int navigationBarHeight = Utils.getNavigationBarHeight(this);
        // The account "iosshenhe" never gets the scan bar.
        if (!LoginMessage.getInstance().username.equals("iosshenhe")) {
            showPopWindow(height + navigationBarHeight);
        }
    }

    @Override
    public void keyBoardHide(int height) {
        if (window != null) {
            window.dismiss();
        }
        // The queued request is sent once, on the first hide after it was set. Clearing zhengze
        // stops later hides from sending it again.
        if (ischangeMacro && !zhengze.equals("")) {
            String command = getpost();
            requserValue.get(zhengze, command);
            zhengze = "";
        }

    }

    /**
     * Fills the shared address fields and signLocation from the first usable fix.
     */
    class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A radius of 0.0 is treated as no fix, so the listener stays registered and waits for
            // the next callback.
            if (location == null || location.getRadius() == 0.0) {
                return;
            }
            MyApplication.ADDRESS = location.getAddrStr();
            List<Poi> poiList = location.getPoiList();
            // The address is completed by the first POI name when there is one, otherwise by the
            // location description.
            if (poiList != null && poiList.size() > 0) {
                MyApplication.ADDRESS = MyApplication.ADDRESS + poiList.get(0).getName();
            } else {
                MyApplication.ADDRESS = MyApplication.ADDRESS + location.getLocationDescribe();
            }
            MyApplication.LogandLat = "经度：" + location.getLongitude() + "、纬度：" + location.getLatitude();
            signLocation.put("address", location.getAddrStr());
            signLocation.put("landmark", location.getLocationDescribe());
            signLocation.put("latitude", location.getLatitude() + "");
            signLocation.put("longitude", location.getLongitude() + "");
            currentLocation = location.getCity() + location.getLocationDescribe() + ","
                    + MyApplication.getContext().getString(R.string.jingdu)
                    + ":" + location.getLongitude() + "、" + MyApplication.getContext().getString(R.string.weidu) + ":" + location.getLatitude() + "";
            // Only fields that still hold the "{{ticket.currentLocation}}" placeholder are filled,
            // so a value the user already entered is kept.
            for (String key : locationMapMap.keySet()) {
                if (mm.get(key) != null && mm.get(key).equals("{{ticket.currentLocation}}")) {
                    LocationMap locationMap = locationMapMap.get(key);
                    locationMap.setText(currentLocation);
                    mm.put(key, currentLocation);
                }
            }
            // One-shot: after the first accepted fix, the client stops and drops this listener.
            mLocationClient.disableLocInForeground(true);
            mLocationClient.unRegisterLocationListener(myLocationListener);
            mLocationClient.stop();

        }
    }


    /**
     * bot is the offset in pixels from the bottom of the screen. Each call builds a new window and
     * replaces the one kept in window.
     */
    public void showPopWindow(final int bot) {
        final View layout = LayoutInflater.from(this).inflate(R.layout.keybutpop, null);

        final View saoyisao = layout.findViewById(R.id.saoyisao);

        this.window = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, so the focused EditText and its keyboard keep input while the bar is
        // shown.
        window.setFocusable(false);

        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setOutsideTouchable(false);
        window.showAtLocation(layout, Gravity.BOTTOM, 0, bot);


        saoyisao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before the permission prompt. The bar is then dismissed
                // because keyBoardHide may not run for this.
                Utils.hideInput(CreateWorkorder.this);
                uestPermission(111, 1);
                window.dismiss();
            }
        });
    }


    private void uestPermission(int requestCode, int mode) {
        // From Android M onward this only asks for camera and storage; the scan is not started
        // here. Before M those permissions are granted at install time, so scanning starts at once
        // with request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        } else {
            ScanUtil.startScan(this, 1, new HmsScanAnalyzerOptions.Creator()
                    .setHmsScanTypes(0).create());
        }
    }

}
