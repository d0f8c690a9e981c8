package com.example.administrator.bangya.work.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.SparePartDataUpdate;
import com.example.administrator.bangya.im.utils.SoftKeyBoardListener;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateWorkorder extends BaseActivity implements View.OnClickListener, FujiandeleteCall, SoftKeyBoardListener.OnSoftKeyBoardChangeListener, SparePartDataUpdate  {


    public Map<String, String> zuMap = new HashMap<>();//字段名对应所在模板名
    public List<Map<String, String>> list = new ArrayList<>();  //传给适配器里面的自定义字段的信息这里面会包含工单模板也会包含客户和联系人模板
    public Map<String, List<String>> columnmap = new HashMap<>();//工单每个模板内的自定义字段的字段名的集合
    private Map<String, Object> mm = new LinkedHashMap<>();//字段名对应的值

    public Map<String, Object> companymap = new LinkedHashMap<>();//公司用来传给补充信息的表头的map
    public Map<String, Object> contactermap = new LinkedHashMap<>(); //联系人传给补充信息的表头的map

    private String companyid;//传过去的公司id
    private LinearLayout ll_map;//地图传过来的

    private PopupWindow mappop = null;//地图popuowindwo的对象
    private View viewpop;   //地图位置

    private void initworkinfo(String verificationworkorder, boolean yhcfflag) {
        list.clear();
        columnmap.clear();
        try {
            JSONArray datas = new JSONArray(verificationworkorder);
            for (int i = 0; i < datas.length(); i++) {
                // 解析 templatesField对应的值,取   templatesFieldGroup(模板名称)
                List<String> columns = new ArrayList<>();    //每个模板的自定义字段的字段名
                JSONArray array = new JSONArray(datas.get(i).toString());
                // An inner array with no elements throws here, and the catch below then stops
                // parsing every later group.
                JSONObject headObj = new JSONObject(array.get(0).toString());
                boolean isshowzuname = false;
                // The group header shows only if at least one field either has no "isHide" key or
                // has "isHide" equal to "1".
                for (int j = 0; j < array.length(); j++) {
                    JSONObject obj = new JSONObject(array.get(j).toString());
                    if (obj.has("isHide") && !obj.getString("isHide").equals("1")) {
                        continue;
                    }
                    isshowzuname = true;
                    break;
                }
                // 解析 templatesFieldGroup对应的值,取每个字段的全部属性
                Map<String, String> hear = new LinkedHashMap<>();//模板头位置
                hear.put("columnType", "头");
                hear.put("readOnly", "0");
                hear.put("columnName", headObj.get("templatesFieldGroup").toString());
                hear.put("templatesFieldGroup", headObj.get("templatesFieldGroup").toString());
                // A header row is added only for groups whose first field has templatesFieldType
                // "0" and that have at least one shown field.
                if (headObj.get("templatesFieldType").toString().equals("0") && isshowzuname) {
                    list.add(hear);
                }

                for (int j = 0; j < array.length(); j++) {
                    JSONObject obj = new JSONObject(array.get(j).toString());
                    Iterator<String> itt = obj.keys();
                    Map<String, String> map = new LinkedHashMap<>();

                    while (itt.hasNext()) {
                        String key = itt.next();
                        String value = obj.get(key).toString();
                        map.put(key, value);
                        if (key.equals("columnName")) {
                            columns.add(value);
                            // A stored value that contains "{{systemTip:" is copied onto the field
                            // as "systemTip", so the prompt survives a rebuild of the list.
                            if (mm.containsKey(value) && Utils.valueOf1(mm.get(value)).contains("{{systemTip:")) {
                                map.put("systemTip", Utils.valueOf1(mm.get(value)));
                            }
                        }
                    }
                    //这里把字段数组放进去

                    list.add(map);
                    // If a field name appears in more than one group, the later group replaces the
                    // earlier one here.
                    zuMap.put(map.get("columnName"), hear.get("columnName"));
                }
                Map<String, String> weibu = new LinkedHashMap<>();//模板尾部位置
                weibu.put("columnType", "尾");
                weibu.put("readOnly", "0");
                weibu.put("columnName", headObj.get("templatesFieldGroup").toString());
                weibu.put("templatesFieldGroup", headObj.get("templatesFieldGroup").toString());
                // The last group never gets a footer row, so only the groups before it are closed
                // this way.
                if (headObj.get("templatesFieldType").toString().equals("0") && i != datas.length() - 1 && isshowzuname) {
                    list.add(weibu);
                }
                // Each group's name list ends with a made-up entry built from its index, e.g.
                // "columnName2" for the third group.
                columns.add("columnName" + i);
                // Groups with the same name replace each other, so only the last one's field names
                // are kept.
                columnmap.put(headObj.get("templatesFieldGroup").toString(), columns);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Message 14 is sent even after a parse error, so the handler can get a partly built list.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isYhcf", yhcfflag);
        msg.what = 14;
        msg.setData(bundle);
        h.sendMessage(msg);

    }


    //初始化公司自定义字段或联系人自定义字段
    private void initcompcostom(String initworkinfo, String is) {
        // Any type other than "company" fills the contact map.
        if (is.equals("company")) {
            companymap.clear();
        } else {
            contactermap.clear();
        }
        try {
            JSONObject obj = new JSONObject(initworkinfo);
            Iterator<String> itt = obj.keys();
            while (itt.hasNext()) {
                String key = itt.next();
                String value = obj.get(key).toString();
                // A JSON null and the literal text "null" both become an empty string.
                if (value.equals("null")) {
                    value = "";
                }
                if (is.equals("company")) {
                    companymap.put(key, value);
                } else {
                    contactermap.put(key, value);
                }

            }
            // No message is sent if the JSON fails to parse.
            if (is.equals("company")) {
                h.sendEmptyMessage(11);
            } else {
                h.sendEmptyMessage(12);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    private void initMap() {
        mappop = new PopupWindow(MyApplication.getContext());
        viewpop = getLayoutInflater().inflate(R.layout.map_popupwindows, null);
        ll_map = (LinearLayout) viewpop.findViewById(R.id.ll_map);

    }



    //获取公司的和联系人的自定义字段的信息,传进来的是id
    private void getComppromoren(final String id, final String type) {
        // The request runs off the main thread, and the maps are filled on this thread before the
        // handler is told.
        new Thread(new Runnable() {
            @Override
            public void run() {

                RequsetManagerApp.getInstance().getPass();


                String url = APIddress.GONGDAN + APIddress.GETCOMPPROMOREN + "user_name=" + LoginMessage.getInstance().username
                        + "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&vendor_id=" + LoginMessage.getInstance().companyid + "&uId=" + id + "&type=" + type;
                String postjob = RequsetManagerApp.getInstance().get(url);


                // 日志中不输出带 pass_phrase 的完整地址
                System.out.println("获取公司或者联系人=" + APIddress.GONGDAN + APIddress.GETCOMPPROMOREN + "uId=" + id + "&type=" + type);
                // An empty reply, a null reply or "100" counts as a failure and sends message 15.
                if (postjob == null || postjob.equals("") || postjob.equals("100")) {
                    h.sendEmptyMessage(15);
                } else {


                    if (!postjob.equals("")) {
                        try {
                            JSONObject obj = new JSONObject(postjob);
                            int code = Integer.parseInt(String.valueOf(obj.get("code")));
                            // A non-zero code sends no message at all.
                            if (code == 0) {
                                initcompcostom(obj.get("data").toString(), type);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                }

            }
        }).start();

    }


}
