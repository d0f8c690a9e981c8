package com.example.administrator.bangya.work.Activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.SparePartDataUpdate;
import com.example.administrator.bangya.im.utils.SoftKeyBoardListener;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkPlay;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateWorkorder extends BaseActivity implements View.OnClickListener, FujiandeleteCall, SoftKeyBoardListener.OnSoftKeyBoardChangeListener, SparePartDataUpdate {
    private String id;
    private EditText biaoti;
    private EditText miaoshu;
    public List<Map<String, String>> list = new ArrayList<>();

    private Map<String, Object> mm = new LinkedHashMap<>();
    public Map<String, Object> companymaps = new LinkedHashMap<>();
    public Map<String, Object> contactermaps = new LinkedHashMap<>();
    private TextView worktemname;
    private TextView chaosong;
    private TextView kefuname;
    private String companyid;
    private String contatcsid;
    public List<Bean> beens = new ArrayList<>();
    private TintDialog tintDialog;
    private PutObjectRequest put;

    private String customerId;

    /**
     * 签到
     */
    public Map<String, String> signLocation = new HashMap<>();
    public String currentLocation = "";


    String splitTicketType = null;
    String splitTicketNum = null;
    //屏蔽失败原因
    String blockTicketsubmit = null;

    private String ticket_create_unique_id;//客户重复提交


    public Object copyListmap = new Object();
    public Object copyGroupmap = new Object();
    private List<String> zichanrequired = new ArrayList<>();

    private String flow_id; //工作流id
    private boolean checks = true;


    /**
     * 用户触发宏
     *
     * @param macro
     */
    private void yongHuchufa(final String macro) {

        tintDialog(MyApplication.getContext().getString(R.string.tijiaozhong), null, null, false);

        mm.put("currentLocation", currentLocation);
        mm.put("signLocation", signLocation);
        mm.put("subject", biaoti.getText().toString());
        mm.put("descript", miaoshu.getText().toString());
        mm.put("ticketTemplateId", id);

        List<String> copystring = new ArrayList<>();
        List<String> copygroup = new ArrayList<>();
        if (beens != null) {
            for (int i = 0; i < beens.size(); i++) {
                if (beens.get(i).cont.equals("1")) {
                    copystring.add(beens.get(i).id);
                } else {
                    copygroup.add(beens.get(i).id);
                }
            }
        }

        copyListmap = mm.get("copyList");
        copyGroupmap = mm.get("copyGroup");
        if (copystring.size() > 0) {
            mm.put("copyGroup", copystring); //组别
        }
        if (copygroup.size() > 0) {
            mm.put("copyList", copygroup); // 人员
        }


        // This must run before the restore at 143–144, or the request would carry the held copy
        // values instead of the picks.
        String workline = JsonUtil.objectToString(mm);
        Map<String, Object> custom = new HashMap<>();

        companymaps.put("companyId", companyid);
        contactermaps.put("contactId", contatcsid);
        //自定义表单客户点击
        if (customerId == null) {
            customerId = "";
        }
        custom.put("customTemplateIdForclick", customerId);

        // In pattern "1" only the contact is sent. In any other pattern the contact is sent only
        // when a company is also set.
        if (LoginMessage.getInstance().pattern.equals("1")) {
            if (contatcsid != null && !contatcsid.equals("")) {
                custom.put("contacts", contactermaps);
            }
        } else {

            //设置客户，联系人
            if (companyid != null && !companyid.equals("")) {
                custom.put("company", companymaps);
                if (contatcsid != null && !contatcsid.equals("")) {
                    custom.put("contacts", contactermaps);
                }
            }
        }
        zichanrequired.clear();

        zichanrequired = zichanrequired(list);
        String customjson = JsonUtil.objectToString(custom);

        mm.put("copyList", copyListmap);
        mm.put("copyGroup", copyGroupmap);

        // The body is put together by hand from two serialized parts, customInfo first and then
        // ticketInfo.
        String newstring = "{\"customInfo\":" + customjson + "," + "\"ticketInfo\":" + workline + "}";


        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String uri = APIddress.GONGDAN + APIddress.YONGHUCHUFA
                        + "vendor_id=" + LoginMessage.getInstance().companyid
                        + "&support_id=" + LoginMessage.getInstance().uid
                        + "&user_name=" + LoginMessage.getInstance().username
                        + "&pass_phrase=" + APIddress.PASSPHRASEMA
                        + "&user_mode=" + LoginMessage.getInstance().pattern
                        + "&macro_id=" + macro
                        + "&ticket_create_unique_id=" + ticket_create_unique_id
                        + "&workflow_id=" + flow_id;

                String requt = RequsetManagerApp.getInstance().post(uri, newstring);
                System.out.println("请求返回=" + requt);
                System.out.println("请求返回post=" + newstring);
                // Reset before the reply is read, so every path re-enables the check, even an
                // empty reply or one that fails to parse.
                checks = true;
                if (requt.equals("")) {
                    m_handler.sendEmptyMessage(3);
                } else {
                    try {
                        JSONObject jsonobject = new JSONObject(requt);
                        // Going through String.valueOf accepts the code whether the JSON holds it
                        // as a number or as a string, e.g. 0 or "0".
                        int code = Integer.parseInt(String.valueOf(jsonobject.get("code")));

                        if (code == 0) {
                            Message message = m_handler.obtainMessage();
                            message.what = 17;
                            message.obj = jsonobject.getString("data");
                            m_handler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("data", jsonobject.getString("message"));
                            message.what = 5;
                            message.setData(bundle);
                            m_handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        m_handler.sendEmptyMessage(6);
                    }
                }
            }
        }).start();

    }


    /**
     * 解析返回的字段数据并填入工单
     *
     * @param string
     */
    private void processingData(String string) {

        // Cleared on each call, so a rule set without these columns does not keep the split or
        // block values from the previous template.
        splitTicketNum = null;
        splitTicketType = null;
        blockTicketsubmit = null;
        JSONArray mArray;
        String iszhukong = null;
        String ticketTemplateName = null;
        try {
            mArray = new JSONArray(string);
            for (int j = 0; j < mArray.length(); j++) {
                Object row = mArray.get(j);
                HashMap<String, Object> map = new HashMap<>();
                Map<String, Object> erp = JsonUtil.parser(row.toString(), map.getClass());
                String name = Utils.valueOf1(erp.get("name"));
                String colid = Utils.valueOf1(erp.get("columnId"));

                // Only value "1" stores a block reason. "5" and every other value leave
                // blockTicketsubmit null.
                if (colid.equals("-103")) {
                    //屏蔽提交
                    String isssfx = Utils.valueOf1(erp.get("value"));
                    if (isssfx.equals("5")) {

                    } else {
                        if (isssfx.equals("1")) {
                            blockTicketsubmit = Utils.valueOf1(erp.get("formErrorReson"));
                        }
                    }
                } else if (name.equals("ccUserIdList[]")) { // 抄送人员
                    String listgroup = Utils.valueOf1(erp.get("value"));
                    List<Map<String, String>> cclist = new ArrayList<>();
                    if (!listgroup.equals("")) {
                        String[] valuelist = listgroup.split(",");
                        String valueName = Utils.valueOf1(erp.get("valueName"));
                        String[] namelist = valueName.split(",");
                        for (int i = 0; i < valuelist.length; i++) {
                            Map<String, String> map2 = new HashMap<>();
                            // Each person id loses its first character, e.g. "x12" becomes "12".
                            // valueName must have at least as many comma-separated entries as
                            // value.
                            String remoevename = valuelist[i].substring(1);// 去除人员id开头的标识字符
                            map2.put("sId", remoevename);
                            map2.put("realName", namelist[i]);
                            map2.put("sPassportName", namelist[i]);
                            cclist.add(map2);
                        }
                        setChaosonren("copyList", cclist);
                    } else {
                        // An empty value still calls setChaosonren with an empty list, so earlier
                        // CC entries are cleared.
                        setChaosonren("copyList", cclist);
                    }
                } else if (name.equals("ccGroupIdList[]")) {
                    String listgroup = Utils.valueOf1(erp.get("value"));
                    List<Map<String, String>> cclist = new ArrayList<>();
                    if (!listgroup.equals("")) {
                        String[] valuelist = listgroup.split(",");
                        String valueName = Utils.valueOf1(erp.get("valueName"));
                        String[] namelist = valueName.split(",");
                        for (int i = 0; i < valuelist.length; i++) {
                            Map<String, String> map2 = new HashMap<>();
                            // Each group id loses its last character, e.g. "12x" becomes "12".
                            // Names are matched to ids by position.
                            String remoevename = valuelist[i].substring(0, valuelist[i].length() - 1);// 去除组别id末尾的标识字符
                            map2.put("sgId", remoevename);
                            map2.put("sgName", namelist[i]);
                            cclist.add(map2);
                        }
                        setChaosonren("copyGroup", cclist);
                    } else {
                        setChaosonren("copyGroup", cclist);
                    }

                } else if (name.equals("servicerUserId")) {// 客服
                    String columnType = Utils.valueOf1(erp.get("value"));
                    String valueName = Utils.valueOf1(erp.get("valueName"));
                    setTicketInfoandService(valueName, name, columnType);

                } else if (name.equals("ticketTemplateId")) { // 主控
                    iszhukong = Utils.valueOf1(erp.get("value"));
                    ticketTemplateName = Utils.valueOf1(erp.get("valueName"));
                } else if (name.equals("subject") || name.equals("ticketReply") || name.equals("descript")) {//普通标题
                    String value = Utils.valueOf1(erp.get("value"));
                    setTicketInfo(name, value);
                } else {
                    if (erp.containsKey("columnType")) {//要进行查找
                        String columnType = Utils.valueOf1(erp.get("columnType"));
                        if (columnType.equals("签名")) {
                            String isshouxi = Utils.valueOf1(erp.get("value"));
                            // Only "0" clears the signature. Any other value leaves the field in
                            // mm as it was.
                            if (isshouxi.equals("0")) {
                                setTicketInfo(name, "");
                            } else {

                            }
                        } else if (columnType.equals("支付")) { // 支付

                            String zhifuvalue = Utils.valueOf1(erp.get("value"));
                            setZhifu(name, zhifuvalue);
                        } else if (columnType.equals("下拉列表")) { // 下拉列表

                            String value = Utils.valueOf1(erp.get("value"));
                            // A dropdown value of "0" is stored as an empty selection.
                            if (value.equals("0")) {
                                value = "";
                            }
                            setTicketInfo(name, value);

                        } else if (columnType.equals("地理位置")) { // 地理位置
                            String valueName = Utils.valueOf1(erp.get("value"));  //地理位置
                            // This placeholder is swapped for the device's current location, not
                            // stored as text.
                            if (valueName.equals("{{ticket.currentLocation}}")) {
                                setLocation(name);
                            } else {
                                setTicketInfo(name, valueName);
                            }
                        } else {
                            setTicketInfo(name, erp.get("value"));
                        }
                    } else {
                        setTicketInfo(name, erp.get("value"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If template rows appear more than once, the last one wins. 20 carries its id and name,
        // and 16 is sent when no row named one.
        if (iszhukong != null) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("value", iszhukong);
            bundle.putString("name", ticketTemplateName);
            message.what = 20;
            message.setData(bundle);
            m_handler.sendMessage(message);
        } else {
            m_handler.sendEmptyMessage(16);
        }
    }

    public void setLocation(String name) {
        mm.put(name, currentLocation);
    }

    /**
     * 添加入属性表
     *
     * @param key
     * @param object
     */
    public void setTicketInfo(String key, Object object) {
        mm.put(key, object);
        if (key.equals("subject")) {
            biaoti.setText(object.toString());
        } else if (key.equals("descript")) {
            miaoshu.setText(object.toString());
        }

    }

    /**
     * 客服
     *
     * @param key
     * @param object
     */
    public void setTicketInfoandService(String valueName, String key, Object object) {
        mm.put(key, object);
        if (valueName.equals("/")) {
            kefuname.setText("");
        } else {
            kefuname.setText(valueName);
        }

    }

    /**
     * 抄送
     *
     * @param key
     * @param object
     */
    public void setChaosonren(String key, Object object) {
        mm.put(key, object);
        getbenn(mm);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < beens.size(); i++) {
            if (i < beens.size() - 1) {
                sb.append(beens.get(i).name).append(" 、");
            } else {
                sb.append(beens.get(i).name);
            }
        }
        chaosong.setText(sb.toString());
    }

    /**
     * 支付
     *
     * @param key
     * @param object
     */
    public void setZhifu(String key, String object) {
        WorkPlay workPlay;
        //put 操作 要保证指向改变
        if (mm.get(key) == null || mm.get(key).equals("")) {
            workPlay = null;
        } else {
            workPlay = (WorkPlay) mm.get(key);
        }
        // Always a fresh object, so mm holds a new reference after the put. The branch above does
        // not affect the result.
        workPlay = new WorkPlay();

        // The format is "state,money", e.g. "1,20" gives state "1" and money "20". Without a comma
        // the whole string is money and state is left unset.
        if (object.contains(",")) {
            String[] zhifu = object.split(",");
            workPlay.money = zhifu[1];
            workPlay.state = zhifu[0];
        } else {
            workPlay.money = object;
        }
        mm.put(key, workPlay);
    }


    /**
     * Stores the chosen template, then loads its custom form and its macros for that id.
     */
    public void getTemp(String name, String id) {
        worktemname.setText(name);
        mm.put("ticketTemplateId", id);
        mm.put("ticketTemplateName", name);
        getworkfile("", true, id);//获取自定义表单
        getworkhong(id);
    }
}
