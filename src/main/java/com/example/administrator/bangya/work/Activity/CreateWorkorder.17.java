package com.example.administrator.bangya.work.Activity;
import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.baidu.location.LocationClient;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.company.NnwWorkcontacts;
import com.example.administrator.bangya.custom_field_layout.EnclosureLayout;
import com.example.administrator.bangya.custom_field_layout.SpareForm;
import com.example.administrator.bangya.custom_field_layout.SparePartDataUpdate;
import com.example.administrator.bangya.custom_field_layout.WorkOrderfenzhuTou;
import com.example.administrator.bangya.im.activity.CameraActivity;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.SoftKeyBoardListener;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.RequserValue;
import com.example.administrator.bangya.workorder.Workservice;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;
import com.example.modlue.visittask_modlue.visittask.workorder.Workorder_Fileinfo;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateWorkorder extends BaseActivity implements View.OnClickListener, FujiandeleteCall, SoftKeyBoardListener.OnSoftKeyBoardChangeListener, SparePartDataUpdate{
    private TextView kefuname;
    private View servicelay;
    private TextView contatcsname;
    private EditText biaoti;

    private EditText miaoshu;

    private TextView chaosong;

    private LinearLayout corporatelayout;
    private LinearLayout contatcslayout;
    public List<Map<String, String>> list = new ArrayList<>();
    public List<Map<String, String>> companylist = new ArrayList<>();
    public List<Map<String, String>> contacterlist = new ArrayList<>();
    private Map<String, WorkOrderfenzhuTou> touMap = new HashMap<>();
    /**
     * Holds field values keyed by column name. Insertion order is kept.
     */
    private Map<String, Object> mm = new LinkedHashMap<>();
    private Map<String, SpareForm> spareFormMap = new HashMap<>();
    public Map<String, Object> companymap = new LinkedHashMap<>();
    public Map<String, Object> contactermap = new LinkedHashMap<>();
    private Map<String, EnclosureLayout> enclosureLayoutHashMap = new HashMap<>();
    public List<Workorder_Fileinfo> names = new ArrayList<>();
    /**
     * While this is false, type 13 linkage events are ignored.
     */
    private boolean ischangeMacro = false;
    private RequserValue requserValue;
    private LocationClient mLocationClient;
    private MyLocationListener myLocationListener;
    private ProgressBar progressBar;
    public List<Bean> beens = new ArrayList<>();
    private String FuJianColumnName;
    private ProgressBar digpro;
    private ImageView digimage;
    private AlertDialog dialog;
    private View ticketcoutemLay;
    private TextView t2;
    private boolean servicerhide;
    private boolean ccUserhide;
    private View ccuserlay;
    private TextView worktemname;
    private String id;
    private String contatcsid;
    private String contactsname;

    Map<String, String> company = new HashMap<>();
    Map<String, String> companyon = new HashMap<>();
    Map<String, String> contacter = new HashMap<>();
    Map<String, String> contacteron = new HashMap<>();
    public Map<String, List<String>> columnmap = new HashMap<>();
    private String ticketTemplate = "";
    private String ticketTemplatedisable = "";
    private List<String> foldlist = new ArrayList<>();

    /**
     * Shows the result icon and text, then posts handler message 2 after 1.5 seconds.
     */
    private void chenggong2(String l) {
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        t2.setText(l);
        m_handler.sendEmptyMessageDelayed(2, 1500);

    }

    private void chenggong(String s) {

        dialog.dismiss();
    }

    /**
     * Shows the failure icon and text, then posts handler message 1 after 2 seconds, which leaves
     * the text on screen longer than in chenggong2.
     */
    private void shibai(String s) {

        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        t2.setText(s);

        m_handler.sendEmptyMessageDelayed(1, 2000);
    }

    /**
     * On API 23 and above, the camera opens only when all three permissions are granted (0 is
     * PERMISSION_GRANTED). Otherwise all three are requested, with request code 100.
     */
    private void getPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0 && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == 0 && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == 0) {
                //申请的权限全部允许
                Intent intent = new Intent(this, CameraActivity.class);
                intent.putExtra("cameraVideoPath", "bangya/work/video");

                intent.putExtra("cameraImagePath", "bangya/work/image");
                // Request code 100 is used both for the camera result and for the permission
                // request above.
                startActivityForResult(intent, 100);


            } else {
                //进行权限请求
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.CAMERA},
                        100);
            }
        } else {
            // Below API 23, permissions are granted at install time, so the camera opens directly.
            Intent intent = new Intent(this, CameraActivity.class);

            intent.putExtra("cameraVideoPath", "bangya/work/video");

            intent.putExtra("cameraImagePath", "bangya/work/image");
            startActivityForResult(intent, 100);
        }


    }


    /**
     * Runs on the main thread because it updates views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(final NnwWorkcontacts msg) {

        final String id = msg.id;


        // Picking the contact that is already selected does nothing. This avoids reloading the cc
        // defaults and asset data and posting the linkage check again.
        if ((contatcsid != null && contatcsid.equals(id))) {

        } else {


            contatcsid = id;
            contactsname = msg.realName;
            contatcsname.setText(contactsname);
            getComppromoren(contatcsid, "ccUserId");
            getComStatementofassets();
            Noticenworkorder noticenworkorder = new Noticenworkorder();
            // Type 13 asks for a linkage check on custUserId. It only reaches requserValue while
            // ischangeMacro is true.
            noticenworkorder.setType(13);//进行联动检查
            noticenworkorder.setAdvancedname("custUserId");
            EventBus.getDefault().post(noticenworkorder);
        }


    }

    /**
     * Maps each asset table columnId to its edit and enable flags.
     */
    private Map<String, Map<String, Boolean>> assetAttribute = new HashMap<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(final Noticenworkorder value) {
        if (value.getType() == 28) {
            SpareForm spareForm = spareFormMap.get(value.getColumnName());
            spareForm.setbisowei();
        } else if (value.getType() == 3) {
            SpareForm spareForm = spareFormMap.get(value.getColumnName());
            spareForm.set();
        } else if (value.getType() == 4) {
            SpareForm spareForm = spareFormMap.get(value.getColumnName());
            spareForm.set();
        } else if (value.getType() == 9) {
            EnclosureLayout enclosureLayout = enclosureLayoutHashMap.get(value.getColumnName());
            if (enclosureLayout == null) {
                return;
            }

            // remvoe returns the files still in the layout. mm is rewritten from that list so the
            // stored value matches what is shown.
            List<WorkFIle> workFIleList = enclosureLayout.remvoe(value.getWorkFIle());
            if (workFIleList.size() > 0) {
                // The "filePaths" column is stored as a list of filename/fileurl maps with the
                // storage host prefix stripped, leaving only the relative path. Every other column
                // is stored as a map holding total and files.
                if (value.getColumnName().equals("filePaths")) {
                    List<Map<String, String>> objectList2 = new ArrayList<>();
                    for (int i = 0; i < workFIleList.size(); i++) {
                        Map<String, String> objectListMap = new HashMap<>();
                        objectListMap.put("filename", workFIleList.get(i).name);
                        objectListMap.put("fileurl", workFIleList.get(i).uri.replace("https://oss.example/", ""));
                        objectList2.add(objectListMap);
                    }
                    mm.put(value.getColumnName(), objectList2);
                } else {
                    final Map<String, Object> map = new HashMap<>();
                    map.put("total", workFIleList.size());
                    map.put("files", workFIleList);
                    mm.put(value.getColumnName(), map);
                }

            } else {
                // When no files are left, the column is stored as an empty string, not as an empty
                // list or map.
                mm.put(value.getColumnName(), "");
            }
            enclosureLayout.setformlayout(JsonUtil.objectToString(workFIleList));
        } else if (value.getType() == 10) {
            if (value.isWrok()) {
                // Adds to the attachment layout named by FuJianColumnName. That field is set only
                // by a type 11 event with isWrok true, so the type 11 event has to arrive before
                // this one.
                List<WorkFIle> workFIleList = enclosureLayoutHashMap.get(FuJianColumnName).add(value.getWorkFIleList(), value.isFile());
                if (workFIleList.size() > 0) {
                    if (FuJianColumnName.equals("filePaths")) {
                        List<Map<String, String>> objectList2 = new ArrayList<>();
                        for (int i = 0; i < workFIleList.size(); i++) {
                            Map<String, String> objectListMap = new HashMap<>();
                            objectListMap.put("filename", workFIleList.get(i).name);
                            objectListMap.put("fileurl", workFIleList.get(i).uri.replace("https://oss.example/", ""));

                            objectList2.add(objectListMap);
                        }
                        mm.put(FuJianColumnName, objectList2);
                    } else {
                        final Map<String, Object> map = new HashMap<>();
                        map.put("total", workFIleList.size());
                        map.put("files", workFIleList);
                        mm.put(FuJianColumnName, map);
                    }

                } else {
                    mm.put(FuJianColumnName, "");
                }
            }

        } else if (value.getType() == 11) {
            if (value.isWrok()) {
                FuJianColumnName = value.getColumnName();
            }

        } else if (value.getType() == 12) {

            Map<String, Object> objectMap = value.getMap();
            // putAll overwrites any value already stored in mm under the same key.
            mm.putAll(objectMap);

            if (objectMap.containsKey("servicerUserId")) {
                if (objectMap.get("servicerUserIdName").equals("")) {
                    kefuname.setText(valueOf(objectMap.get("servicerUserIdName")));
                } else {
                    kefuname.setText(valueOf(objectMap.get("servicerUserIdName")));
                }

            }
            if (objectMap.containsKey("subject")) {

                biaoti.setText(valueOf(objectMap.get("subject")));
            }
            if (objectMap.containsKey("descript")) {

                miaoshu.setText(valueOf(objectMap.get("descript")));
            }
            if (objectMap.containsKey("copyList") || objectMap.containsKey("copyGroup")) {
                // Cc names are joined with " 、" and no separator follows the last one. For
                // example, names A, B and C give "A 、B 、C".
                StringBuffer str = new StringBuffer();
                beens.clear();
                getbenn(objectMap);
                for (int i = 0; i < beens.size(); i++) {
                    if (i < beens.size() - 1) {
                        str.append(beens.get(i).name);
                        str.append(" " + "、");
                    } else {
                        str.append(beens.get(i).name);
                    }

                }
                chaosong.setText(str.toString());
            }
            Map<String, String> isHide = value.getIsHide();
            Map<String, String> readOnly = value.getReadOnly();

            // For hide flags, "0" means hidden and any other value means shown. For read-only
            // flags, only "1" means disabled.
            if (isHide.containsKey("ticketTemplateId")) {
                String s = (String) isHide.get("ticketTemplateId");
                if (s.equals("0")) {
                    ticketTemplate = "hide";
                    ticketcoutemLay.setVisibility(View.GONE);
                } else {
                    ticketTemplate = "show";
                    ticketcoutemLay.setVisibility(View.VISIBLE);
                }
            }
            if (readOnly.containsKey("ticketTemplateId")) {
                String s = (String) readOnly.get("ticketTemplateId");
                if (s.equals("1")) {
                    ticketTemplatedisable = "disable";
                } else {
                    ticketTemplatedisable = "";
                }
            }
            if (isHide.containsKey("servicerUserId")) {
                String s = (String) isHide.get("servicerUserId");
                if (s.equals("0")) {
                    servicerhide = true;
                } else {
                    servicerhide = false;
                }
                if (servicerhide) {
                    servicelay.setVisibility(View.GONE);
                } else {
                    servicelay.setVisibility(View.VISIBLE);
                }
            }
            if (isHide.containsKey("ccUserIdList[]")) {
                String s = (String) isHide.get("ccUserIdList[]");
                if (s.equals("0")) {
                    ccUserhide = true;
                } else {
                    ccUserhide = false;
                }
                if (ccUserhide) {
                    ccuserlay.setVisibility(View.GONE);
                } else {
                    ccuserlay.setVisibility(View.VISIBLE);
                }
            }


            // Rows are matched by containsValue, so a key marks the first row in list that holds
            // it anywhere among its values. The break stops the search at that first row.
            for (String s : isHide.keySet()) {
                for (Map<String, String> map : list) {
                    if (map.containsValue(s)) {
                        map.put("isHide", isHide.get(s));
                        break;
                    }
                }
            }

            for (String s : readOnly.keySet()) {
                for (Map<String, String> map : list) {
                    if (map.containsValue(s)) {
                        map.put("readOnly", readOnly.get(s));
                        // For asset table columns, readOnly "1" sets both edit and enable to
                        // false, and any other value sets both to true. The flags are kept per
                        // columnId, so a repeated event overwrites the earlier ones.
                        if (map.get("columnType").equals("资产表")) {
                            String columnId = map.get("columnId");
                            if (assetAttribute.containsKey(columnId)) {
                                Map<String, Boolean> stringBooleanMap = assetAttribute.get(columnId);
                                if (readOnly.get(s).equals("1")) {
                                    stringBooleanMap.put("edit", false);
                                    stringBooleanMap.put("enable", false);
                                } else {
                                    stringBooleanMap.put("edit", true);
                                    stringBooleanMap.put("enable", true);
                                }

                                assetAttribute.put(columnId, stringBooleanMap);
                            } else {
                                Map<String, Boolean> stringBooleanMap = new HashMap<>();
                                if (readOnly.get(s).equals("1")) {
                                    stringBooleanMap.put("edit", false);
                                    stringBooleanMap.put("enable", false);
                                } else {
                                    stringBooleanMap.put("edit", true);
                                    stringBooleanMap.put("enable", true);
                                }
                                assetAttribute.put(columnId, stringBooleanMap);

                            }

                        }
                        break;
                    }
                }
            }


            // When a template id is present, the layout is built later, after the template loads,
            // and the progress bar stays visible until then. Without a template id, the layout is
            // built right away.
            if (objectMap.containsKey("ticketTemplateId")) {

                id = valueOf(objectMap.get("ticketTemplateId"));

                progressBar.setVisibility(View.VISIBLE);
                String name = valueOf(objectMap.get("ticketTemplateName"));
                System.out.println("模板名字====" + name);
                worktemname.setText(name);
                getworkfile(getTicketPost(), false);
                getworkhong(id);

            } else {
                createLayout();
                setLocationItem();

                // Each folded group gets its header rotated, if that header exists, and its
                // columns hidden. This runs after createLayout so the views are already there.
                for (int i = 0; i < foldlist.size(); i++) {
                    WorkOrderfenzhuTou workOrderfenzhuTou = touMap.get(foldlist.get(i));
                    if (workOrderfenzhuTou != null) {
                        workOrderfenzhuTou.setRotation();
                    }
                    yincang(foldlist.get(i), true, columnmap);
                }


                Map<String, String> company = value.getCompany();
                Map<String, String> companyreadOnly = value.getCompanyreadOnly();

                // The company and contact sections are rebuilt only when at least one hide or
                // read-only override came with the event.
                if (company.size() > 0 || companyreadOnly.size() > 0) {
                    setcompanylay(company, companyreadOnly);
                }
                Map<String, String> contacter = value.getContacter();
                Map<String, String> contacterreadOnly = value.getContacterreadOnly();
                if (contacter.size() > 0 || contacterreadOnly.size() > 0) {
                    setCustomlay(contacter, contacterreadOnly);
                }


            }


        } else if (value.getType() == 13) {
            if (ischangeMacro) {
                String advancedname = value.getAdvancedname();

                requserValue.get(advancedname, getpost());


            }

        } else if (value.getType() == 32) {
            // Handled after a 500 ms delay through handler message 18, not inline.
            m_handler.sendEmptyMessageDelayed(18, 500);

        }  else if (value.getType() == 43) {
            EnclosureLayout enclosureLayout = enclosureLayoutHashMap.get(value.getColumnName());
            if (enclosureLayout == null) {
                return;
            }
            // Same bookkeeping as the type 9 branch, but the file is removed through remvoefile.
            List<WorkFIle> workFIleList = enclosureLayout.remvoefile(value.getWorkFIle());
            if (workFIleList.size() > 0) {
                if (value.getColumnName().equals("filePaths")) {
                    List<Map<String, String>> objectList2 = new ArrayList<>();
                    for (int i = 0; i < workFIleList.size(); i++) {
                        Map<String, String> objectListMap = new HashMap<>();
                        objectListMap.put("filename", workFIleList.get(i).name);
                        objectListMap.put("fileurl", workFIleList.get(i).uri.replace("https://oss.example/", ""));
                        objectList2.add(objectListMap);
                    }
                    mm.put(value.getColumnName(), objectList2);
                } else {
                    final Map<String, Object> map = new HashMap<>();
                    map.put("total", workFIleList.size());
                    map.put("files", workFIleList);
                    mm.put(value.getColumnName(), map);
                }

            } else {
                mm.put(value.getColumnName(), "");
            }
            enclosureLayout.setformlayout(JsonUtil.objectToString(workFIleList));

        } else if (value.getType() == 51) {
            // Passes the event's message text to the handler as the obj of message 25.
            Message message = m_handler.obtainMessage();
            message.what = 25;
            message.obj = value.getMessage();
            m_handler.sendMessage(message);

        } else if (value.getType() == 52) {
            m_handler.sendEmptyMessage(2);

        } else if (value.getType() == 57) {//某个表单没填数据


            // Shows the prompt naming the unfilled form, then posts handler message 27 after 2
            // seconds.
            tintDialog2("请填写"+value.getMessage());
            m_handler.sendEmptyMessageDelayed(27, 2000);

        }
    }

    /**
     * Keeps the override maps in fields, writes isHide and readOnly onto the matching companylist
     * rows, and rebuilds the company section from that list.
     */
    public void setcompanylay(Map<String, String> company, Map<String, String> companyreadOnly) {
        this.company = company;
        this.companyon = companyreadOnly;
        for (String s : company.keySet()) {
            for (Map<String, String> map : companylist) {
                if (map.containsValue(s)) {

                    map.put("isHide", company.get(s));

                    break;
                }
            }
        }

        for (String s : companyreadOnly.keySet()) {
            for (Map<String, String> map : companylist) {

                if (map.containsValue(s)) {
                    map.put("readOnly", companyreadOnly.get(s));
                    break;
                }
            }
        }
        createLayout2(companylist, corporatelayout, companymap);
    }

    /**
     * Same as setcompanylay, but for the contact rows and the contact section.
     */
    public void setCustomlay(Map<String, String> contacter, Map<String, String> contacterreadOnly) {
        this.contacter = contacter;
        contacteron = contacterreadOnly;
        for (String s : contacter.keySet()) {
            for (Map<String, String> map : contacterlist) {
                if (map.containsValue(s)) {
                    map.put("isHide", contacter.get(s));
                    break;
                }
            }
        }

        for (String s : contacterreadOnly.keySet()) {
            for (Map<String, String> map : contacterlist) {
                if (map.containsValue(s)) {
                    map.put("readOnly", contacterreadOnly.get(s));
                    break;
                }
            }
        }


        createLayout3(contacterlist, contatcslayout, contactermap);
    }

    /*
     * 获取抄送对象
     * */
    public void getbenn(Map<String, Object> objectMap) {
        beens.clear();
        final String copyGroup = JsonUtil.objectToString(objectMap.get("copyGroup"));
        final String copyList = JsonUtil.objectToString(objectMap.get("copyList"));
        try {
            if (copyGroup != null && !copyGroup.equals("") && !copyGroup.equals("null")) {
                JSONArray array = new JSONArray(copyGroup);
                for (int i = 0; i < array.length(); i++) {
                    final Object object = array.get(i);
                    JSONObject jsonObject = new JSONObject(object.toString());
                    Object sgId = jsonObject.get("sgId");
                    Object sgName = jsonObject.get("sgName");
                    Bean bean = new Bean();
                    bean.id = sgId.toString();
                    bean.name = sgName.toString();
                    bean.is = true;
                    bean.cont = "1";
                    beens.add(bean);

                }
            }

            if (copyList != null && !copyList.equals("") && !copyList.equals("null")) {
                JSONArray array = new JSONArray(copyList.toString());
                for (int i = 0; i < array.length(); i++) {
                    final Object object = array.get(i);
                    JSONObject jsonObject = new JSONObject(object.toString());
                    Object sgId = jsonObject.get("sId");
                    Object sgName = jsonObject.get("realName");
                    // A user with an empty realName falls back to sPassportName.
                    if (sgName == null || sgName.equals("")) {
                        sgName = jsonObject.get("sPassportName");
                    }
                    Bean bean = new Bean();
                    bean.id = sgId.toString();
                    bean.name = sgName.toString();
                    bean.is = true;
                    bean.cont = "2";
                    beens.add(bean);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates are stopped and the listener is unregistered so the client no longer
        // calls back into this finished activity.
        ActivityColleror2.removeActivitymain(this);

        if (mLocationClient != null) {
            // 停止服务时需要同时停止前台服务
            mLocationClient.disableLocInForeground(true);
            mLocationClient.unRegisterLocationListener(myLocationListener);
            mLocationClient.stop();
        }
        // Clears the shared servicer selection and the stored address and coordinates, so the next
        // screen starts without this order's values.
        Workservice.serid = null;
        Workservice.sername = null;
        Workservice.isser = false;
        names.clear();
        // Unregistering here stops events from reaching this activity after it is destroyed.
        EventBus.getDefault().unregister(this);

        if (Utils.toast != null) {
            Utils.toast = null;
        }
        MyApplication.ADDRESS = "";
        MyApplication.LogandLat = "";
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("新建工单页面");
        MobclickAgent.onResume(this);          //统计时长
        // Refreshes every attachment layout each time the page comes back into view, for example
        // after returning from the camera.
        for (EnclosureLayout enclosureLayout : enclosureLayoutHashMap.values()) {
            enclosureLayout.ref();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("新建工单页面");
        MobclickAgent.onPause(this);
    }

}
