package com.example.administrator.bangya.work.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.SpareForm;
import com.example.administrator.bangya.custom_field_layout.SparePartDataUpdate;
import com.example.administrator.bangya.im.utils.SoftKeyBoardListener;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.CasedeBean;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkPlay;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateWorkorder extends BaseActivity implements View.OnClickListener, FujiandeleteCall, SoftKeyBoardListener.OnSoftKeyBoardChangeListener, SparePartDataUpdate {

    private EditText biaoti;
    private EditText miaoshu;
    public List<Map<String, String>> list = new ArrayList<>();//所有字段都在其中，
    private Map<String, Object> mm = new LinkedHashMap<>();
    private ScrollView scrollview;
    private View companyView, serviceview;
    private boolean yitijiao;
    private Map<String, SpareForm> spareFormMap = new HashMap<>();
    public Map<String, Object> companymaps = new LinkedHashMap<>();
    public Map<String, Object> contactermaps = new LinkedHashMap<>();
    private Map<String, Boolean> verifying_regular = new HashMap<>();//保存验证状态
    public List<Bean> beens = new ArrayList<>();

    public Map<String, String> signLocation = new HashMap<>();//签到反馈
    public String currentLocation = "";//当前定位

    private List<String> zichanrequired = new ArrayList<>();
    private String ticket_create_unique_id;
    private boolean checks = true;
    private TintDialog tintDialog;
    private int TicketId = 0;

    private String customerId;

    private String contatcsid;
    private String companyid;
    private PutObjectRequest put;
    private String flow_id;
    private String id;


    /**
     * Unlike newworkorder, this path adds zichanrequired to the required names. It reports a
     * stopped submission through message 19 instead of resetting checks, shows no progress dialog,
     * and posts without the per-id preferences mark.
     */
    private void newworkorder1(final String marco) {
        // The first missing field is expanded and scrolled to. The rest are only marked as
        // required.
        List<String> requireds = required1(list, mm);
        requireds.addAll(zichanrequired);
        if (requireds.size() > 0) {
            for (int i = 0; i < requireds.size(); i++) {
                if (i == 0) {
                    setZhanKai(requireds.get(i));
                    setScrollview(requireds.get(i));
                } else {
                    setBitian(requireds.get(i));
                }
            }
            m_handler.sendEmptyMessage(19);
            return;
        }
        // Any value other than 3 runs the company and contact checks. A value of 1 stops with a
        // prompt to pick a contact.
        int compCon = getCompCon();
        if (compCon != 3) {
            if (compCon == 1) {
                Utils.showShortToast(MyApplication.getContext(), "请选择联系人");
                m_handler.sendEmptyMessage(19);
                return;
            }
            List<String> stringList = comrequired();
            if (stringList.size() > 0) {
                for (int i = 0; i < stringList.size(); i++) {
                    if (i == 0) {
                        setComScrollview(stringList.get(i));
                    } else {
                        setComBitian(stringList.get(i));
                    }
                }
                m_handler.sendEmptyMessage(19);
                return;
            }
            List<String> conrequired = conrequired();
            if (conrequired.size() > 0) {
                for (int i = 0; i < conrequired.size(); i++) {
                    if (i == 0) {
                        setconScrollview(conrequired.get(i));
                    } else {
                        setconBitian(conrequired.get(i));
                    }
                }
                m_handler.sendEmptyMessage(19);
                return;
            }
        }
        //判断资产表
        String spareFormRequired = spareFormRequired();
        if (!spareFormRequired.equals("")) {
            String[] divide = spareFormRequired.split("分割/");
            setZichanVis(divide[1]);
            Utils.showLongToast(MyApplication.getContext(), "请填写:" + divide[0]);
            m_handler.sendEmptyMessage(19);
            return;
        }
        boolean verifying = Verifying();
        if (!verifying) {
            Message message = new Message();
            Bundle data = new Bundle();
            data.putString("data", MyApplication.getContext().getString(R.string.biaodashiwuxiao));
            message.what = 5;
            message.setData(data);
            m_handler.sendMessage(message);
            return;
        }
        // mm is a field reused across calls. Keys put here stay in the map, and re-putting a key
        // keeps its original position.
        mm.put("signLocation", signLocation);
        mm.put("currentLocation", currentLocation);

        mm.put("subject", biaoti.getText().toString());
        mm.put("descript", miaoshu.getText().toString());
        mm.put("ticketTemplateId", id);
        List<String> copyGroup = new ArrayList<>();
        List<String> copyList = new ArrayList<>();
        // Entries with cont "1" go to copyGroup, and all others go to copyList. Each list is only
        // put when non-empty, so an empty list leaves any earlier value under that key in mm as it
        // was.
        if (beens != null) {
            for (int i = 0; i < beens.size(); i++) {
                if (beens.get(i).cont.equals("1")) {
                    copyGroup.add(beens.get(i).id);
                } else {
                    copyList.add(beens.get(i).id);
                }
            }
        }
        if (copyGroup.size() > 0) {
            mm.put("copyGroup", copyGroup);
        }
        if (copyList.size() > 0) {
            mm.put("copyList", copyList);
        }


        //准备工单内容
        for (Map.Entry<String, Object> entry : mm.entrySet()) {
            String key = entry.getKey();
            String value = Utils.valueOf1(entry.getValue());
            if (value.contains("{{systemTip:")) {
                mm.put(key, "");
            }
        }
        String json = JsonUtil.objectToString(mm);
        Map<String, Object> customInfo = new HashMap<>();
        // The ids are always written into the maps, even when null. The maps are only attached
        // below. With pattern "1", only contacts is attached. Otherwise, contacts is only attached
        // when a company id is also present.
        companymaps.put("companyId", companyid);
        contactermaps.put("contactId", contatcsid);
        if (customerId == null) {
            customerId = "";
        }
        customInfo.put("customTemplateIdForclick", customerId);
        if (LoginMessage.getInstance().pattern.equals("1")) {
            if (contatcsid != null && !contatcsid.equals("")) {
                customInfo.put("contacts", contactermaps);
            }
        } else {
            if (companyid != null && !companyid.equals("")) {
                customInfo.put("company", companymaps);
                if (contatcsid != null && !contatcsid.equals("")) {
                    customInfo.put("contacts", contactermaps);
                }
            }
        }
        // Once a submission has succeeded, yitijiao is true and every later call returns here
        // without posting.
        if (yitijiao) {
            return;
        }
        // The body is built by hand as {"customInfo":…,"ticketInfo":…}. ticketInfo is the
        // serialized mm, so it must be a JSON object.
        String body = "{\"customInfo\":" + JsonUtil.objectToString(customInfo) + ",\"ticketInfo\":" + json + "}";
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String urls = APIddress.GONGDAN + APIddress.NEWWORKORDERSUBMIT + "vendor_id=" + LoginMessage.getInstance().companyid + "&support_id=" + LoginMessage.getInstance().uid + "&user_name=" + LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&user_mode=" + LoginMessage.getInstance().pattern + "&macro_id=" + marco + "&ticket_create_unique_id=" + ticket_create_unique_id + "&workflow_id=" + flow_id;
                String data = RequsetManagerApp.getInstance().post(urls, body);
                // Message codes: 3 for an empty response, 4 for success, 5 for a server-side
                // refusal with its message, 6 for a response that is not valid JSON.
                if (data.equals("")) {
                    m_handler.sendEmptyMessage(3);
                } else {
                    try {
                        JSONObject object = new JSONObject(data);
                        // code may arrive as a number or a string. String.valueOf followed by
                        // parseInt accepts both, as long as the value is an integer.
                        int aanswer = Integer.parseInt(String.valueOf(object.get("code")));
                        if (aanswer == 0) {
                            // These flags are written on the worker thread.
                            yitijiao = true;
                            checks = false;
                            Message message = new Message();
                            Bundle budle = new Bundle();
                            budle.putString("data", object.getString("data"));
                            // optionData is itself a JSON string and is parsed a second time to
                            // read ticketId. Without optionData, the server's data text is
                            // replaced by "创建成功".
                            if (object.has("optionData")) {
                                JSONObject objects = new JSONObject(object.getString("optionData"));
                                TicketId = Integer.parseInt(objects.getString("ticketId"));
                            } else {
                                budle.putString("data", "创建成功");
                            }
                            message.what = 4;
                            message.setData(budle);
                            m_handler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            Bundle budle = new Bundle();
                            budle.putString("data", object.getString("message"));
                            message.what = 5;
                            message.setData(budle);
                            m_handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        m_handler.sendEmptyMessage(6);
                    }
                }
            }
        }).

                start();

    }

    /**
     * 新建工单
     */
    private void newworkorder(final String marco) {
        List<String> requireds = required(list, mm);
        if (requireds.size() > 0) {
            for (int i = 0; i < requireds.size(); i++) {
                if (i == 0) {
                    setZhanKai(requireds.get(i));
                    setScrollview(requireds.get(i));
                } else {
                    setBitian(requireds.get(i));
                }
            }
            // On every early return, checks is set back to true so the user can submit again.
            checks = true;
            return;
        }
        int compCon = getCompCon();
        if (compCon != 3) {
            if (compCon == 1) {
                Utils.showShortToast(MyApplication.getContext(), "请选择联系人");
                checks = true;
                return;
            }
            List<String> stringList = comrequired();
            if (stringList.size() > 0) {
                for (int i = 0; i < stringList.size(); i++) {
                    if (i == 0) {
                        setComScrollview(stringList.get(i));
                    } else {
                        setComBitian(stringList.get(i));
                    }
                }
                checks = true;
                return;
            }
            List<String> conrequired = conrequired();
            if (conrequired.size() > 0) {
                for (int i = 0; i < conrequired.size(); i++) {
                    if (i == 0) {
                        setconScrollview(conrequired.get(i));
                    } else {
                        setconBitian(conrequired.get(i));
                    }
                }
                checks = true;
                return;
            }

        }
        //判断资产表
        String spareFormRequired = spareFormRequired();
        if (!spareFormRequired.equals("")) {
            String[] divide = spareFormRequired.split("分割/");
            setZichanVis(divide[1]);
            Utils.showLongToast(MyApplication.getContext(), "请填写:" + divide[0]);
            checks = true;
            return;
        }
        // The progress dialog is shown only after all local required checks pass. It is shown
        // before the expression check.
        tintDialog(MyApplication.getContext().getString(R.string.tijiaozhong), null, null, false);
        boolean verifying = Verifying();
        if (!verifying) {
            Message message = new Message();
            Bundle data = new Bundle();
            data.putString("data", MyApplication.getContext().getString(R.string.biaodashiwuxiao));
            message.what = 5;
            message.setData(data);
            m_handler.sendMessage(message);
            checks = true;
            return;
        }
        mm.put("currentLocation", currentLocation);
        mm.put("signLocation", signLocation);
        mm.put("subject", biaoti.getText().toString());
        mm.put("descript", miaoshu.getText().toString());
        mm.put("ticketTemplateId", id);
        List<String> copyGroup = new ArrayList<>();
        List<String> copyList = new ArrayList<>();
        if (beens != null) {
            for (int i = 0; i < beens.size(); i++) {
                if (beens.get(i).cont.equals("1")) {
                    copyGroup.add(beens.get(i).id);
                } else {
                    copyList.add(beens.get(i).id);
                }
            }
        }
        if (copyGroup.size() > 0) {
            mm.put("copyGroup", copyGroup);
        }
        if (copyList.size() > 0) {
            mm.put("copyList", copyList);
        }
        //准备工单内容
        //系统标签不传
        for (Map.Entry<String, Object> entry : mm.entrySet()) {
            String key = entry.getKey();
            String value = Utils.valueOf1(entry.getValue());
            if (value.contains("{{systemTip:")) {
                mm.put(key, "");
            }
        }
        String json = JsonUtil.objectToString(mm);
        Map<String, Object> customInfo = new HashMap<>();
        companymaps.put("companyId", companyid);
        contactermaps.put("contactId", contatcsid);
        if (customerId == null) {
            customerId = "";
        }
        customInfo.put("customTemplateIdForclick", customerId);
        if (LoginMessage.getInstance().pattern.equals("1")) {
            if (contatcsid != null && !contatcsid.equals("")) {
                customInfo.put("contacts", contactermaps);
            }
        } else {
            if (companyid != null && !companyid.equals("")) {
                customInfo.put("company", companymaps);
                if (contatcsid != null && !contatcsid.equals("")) {
                    customInfo.put("contacts", contactermaps);

                }
            }
        }

        if (yitijiao) {
            return;
        }
        String body = "{\"customInfo\":" + JsonUtil.objectToString(customInfo) + ",\"ticketInfo\":" + json + "}";
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String urls = APIddress.GONGDAN + APIddress.NEWWORKORDERSUBMIT + "vendor_id=" + LoginMessage.getInstance().companyid + "&support_id=" + LoginMessage.getInstance().uid + "&user_name=" + LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&user_mode=" + LoginMessage.getInstance().pattern + "&macro_id=" + marco + "&ticket_create_unique_id=" + ticket_create_unique_id + "&workflow_id=" + flow_id;

                // 防止同一工单重复提交
                SharedPreferences shareds = MyApplication.getContext().getSharedPreferences("cascade", MODE_PRIVATE);
                // The mark lives in the "cascade" preferences file, which also holds cascade
                // option lists keyed by column name. It is keyed by ticket_create_unique_id and
                // written with commit(), so it is on disk before the post starts. A second run
                // with the same id stops with message 24 and never posts.
                boolean b = shareds.getBoolean(ticket_create_unique_id, false);
                if (b) {
                    m_handler.sendEmptyMessage(24);
                    checks = true;
                    return;
                } else {
                    SharedPreferences.Editor edite = shareds.edit();
                    edite.putBoolean(ticket_create_unique_id, true);
                    edite.commit();
                }
                String data = RequsetManagerApp.getInstance().post(urls, body);
                System.out.println("工单数据==" + body);
                System.out.println("新建工单返回数据=" + data);
                // checks goes back to true as soon as the post returns, before the result is read.
                // The success branch then sets it to false.
                checks = true;
                if (data.equals("")) {
                    // The mark is removed on an empty response, a non-zero code and a JSON
                    // failure, so those can be retried. It is kept only after a successful create.
                    SharedPreferences.Editor edite = shareds.edit();
                    edite.remove(ticket_create_unique_id);
                    edite.commit();
                    m_handler.sendEmptyMessage(3);
                } else {
                    try {
                        JSONObject object = new JSONObject(data);
                        int aanswer = Integer.parseInt(String.valueOf(object.get("code")));
                        if (aanswer == 0) {
                            yitijiao = true;
                            checks = false;
                            Message message = new Message();
                            Bundle budle = new Bundle();
                            budle.putString("data", object.getString("data"));
                            if (object.has("optionData")) {
                                JSONObject objects = new JSONObject(object.getString("optionData"));
                                TicketId = Integer.parseInt(objects.getString("ticketId"));
                            } else {
                                budle.putString("data", "创建成功");
                            }
                            message.what = 4;
                            message.setData(budle);
                            m_handler.sendMessage(message);
                        } else {
                            SharedPreferences.Editor edite = shareds.edit();
                            edite.remove(ticket_create_unique_id);
                            edite.commit();
                            Message message = new Message();
                            Bundle budle = new Bundle();
                            budle.putString("data", object.getString("message"));
                            message.what = 5;
                            message.setData(budle);
                            m_handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        SharedPreferences.Editor edite = shareds.edit();
                        edite.remove(ticket_create_unique_id);
                        edite.commit();
                        m_handler.sendEmptyMessage(6);
                    }
                }

            }
        }).

                start();

    }

    /**
     * Returns the first non-empty required() result, or "" when all forms pass. spareFormMap is a
     * HashMap, so with several incomplete forms, which one is reported is not fixed.
     */
    public String spareFormRequired() {
        for (SpareForm spareForm : spareFormMap.values()) {
            String required = spareForm.required();
            if (!required.equals("")) {
                return required;
            }
        }
        return "";
    }

    /**
     * Scroll target is the form's top plus the heights of the two views above it. For example, top
     * 300, company 200 and service 150 gives 650. An unknown key leaves the scroll position
     * unchanged.
     */
    public void setZichanVis(String divide) {
        SpareForm spareForm = spareFormMap.get(divide);
        int companyHeight = companyView.getHeight();
        int serviceHeight = serviceview.getHeight();
        int top = 0;
        if (spareForm != null) {
            top = spareForm.getTop();
            scrollview.smoothScrollTo(0, top + 0 + companyHeight + serviceHeight);
        }
    }

    /**
     * One false entry fails the whole check. An empty map passes.
     */
    public boolean Verifying() {
        Set<String> strings = verifying_regular.keySet();
        for (String string : strings) {
            Boolean aBoolean = verifying_regular.get(string);
            if (!aBoolean) {
                return false;
            }
        }
        return true;
    }

    /**
     * 必填
     *
     * @param list         包含全部数据
     * @param columnValues 各字段的值
     * @return 未填写的必填字段名
     */
    public List<String> required1(List<Map<String, String>> list, Map<String, Object> columnValues) {
        List<String> requiredList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);
            if (map.containsKey("required")) {
                if (map.get("required").equals("1")) {
                    if (map.containsKey("isHide") && map.get("isHide").equals("0")) {
                        continue;
                    }
                    String columnType = map.get("columnType");
                    // The payment value is serialized to JSON. null, "null", "\"\"" and "" count
                    // as missing. Otherwise money must parse to a number greater than 0.
                    if (columnType.equals("支付")) {
                        WorkPlay bean = new WorkPlay();
                        String object = JsonUtil.objectToString(columnValues.get(map.get("columnName")));
                        if (object != null && !object.equals("null") && !object.equals("\"\"") && !object.equals("")) {
                            bean = JsonUtil.parser(object, bean.getClass());
                            double price = 0;
                            try {
                                price = Double.parseDouble(bean.money);
                            } catch (Exception e) {
                                requiredList.add(map.get("columnName"));
                            }
                            if (price <= 0) {
                                requiredList.add(map.get("columnName"));
                            }
                        } else {
                            requiredList.add(map.get("columnName"));
                        }

                    } else if (columnType.equals("复选框")) {
                        Object object = columnValues.get(map.get("columnName"));
                        String value = valueOf(object);
                        if (value != null) {
                            if (value.equals("0") || value.equals("") || value.equals("[]")) {
                                requiredList.add(map.get("columnName"));
                            }
                        } else {
                            requiredList.add(map.get("columnName"));
                        }
                    } else if (columnType.equals("下拉列表")) {
                        Object object = columnValues.get(map.get("columnName"));
                        String value = valueOf(object);
                        if (value != null) {
                            if (value.equals("") || value.equals("[]") || value.equals("0")) {
                                requiredList.add(map.get("columnName"));
                            }
                        } else {
                            requiredList.add(map.get("columnName"));
                        }
                    } else if (columnType.equals("验证码")) {

                    } else if (columnType.equals("级联")) {
                        try {
                            List<Map<String, String>> new_maps = new ArrayList<>();
                            String json = JsonUtil.objectToString(columnValues.get(map.get("columnName")));
                            new_maps = JsonUtil.parser(json, new_maps.getClass());
                            if (new_maps != null && new_maps.size() != 0) {
                                if (new_maps.get(new_maps.size() - 1).get("gid").equals("default")) {
                                    requiredList.add(map.get("columnName"));
                                    continue;
                                }
                                String pid = new_maps.get(new_maps.size() - 1).get("gid");
                                SharedPreferences cascade = MyApplication.getContext().getSharedPreferences("cascade", MODE_PRIVATE);
                                String string = cascade.getString(map.get("columnName"), "");
                                Map<String, CasedeBean> cada = new LinkedHashMap<>();
                                cada = JsonUtil.parsermap(string, cada.getClass());
                                // The gid without its first character is matched against the pid
                                // of the cached options. For example, gid "x12" is compared as
                                // "12".
                                String pidString = pid.substring(1);
                                // 所选项还有下级时视为未填完
                                for (CasedeBean casedeBean : cada.values()) {
                                    if (casedeBean.pid.equals(pidString)) {
                                        requiredList.add(map.get("columnName"));
                                        break;
                                    }
                                }
                            } else {
                                requiredList.add(map.get("columnName"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            requiredList.add(map.get("columnName"));
                        }
                    } else if (columnType.equals("评星")) {

                    } else if (columnType.equals("资产表")) {

                    } else if (columnType.equals("附件")) {
                        Object object = columnValues.get(map.get("columnName"));
                        String valueOf = valueOf(object);
                        if (valueOf != null) {
                            if (valueOf.equals("") || valueOf.equals("[]") || valueOf.equals("1")) {
                                requiredList.add(map.get("columnName"));
                            }
                        } else {
                            requiredList.add(map.get("columnName"));
                        }
                    } else {
                        Object object = columnValues.get(map.get("columnName"));
                        String value = valueOf(object);
                        if (value != null) {
                            if (value.equals("") || value.equals("[]")) {
                                requiredList.add(map.get("columnName"));
                            }
                        } else {
                            requiredList.add(map.get("columnName"));
                        }
                    }
                }
            }
        }
        return requiredList;
    }

}
