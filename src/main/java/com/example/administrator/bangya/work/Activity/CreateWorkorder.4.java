package com.example.administrator.bangya.work.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.adapter.WorkorderFileRec;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.SparePartDataUpdate;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.im.utils.SoftKeyBoardListener;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.User;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.my.Companyid;
import com.example.modlue.visittask_modlue.visittask.workorder.Company_soalist;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderMObanlist;
import com.example.modlue.visittask_modlue.visittask.workorder.Workorder_Fileinfo;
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
 * Screen for creating a work order. Each network load runs on its own thread and reports its
 * outcome only by sending a numbered message.
 */
public class CreateWorkorder extends BaseActivity implements View.OnClickListener, FujiandeleteCall, SoftKeyBoardListener.OnSoftKeyBoardChangeListener, SparePartDataUpdate {

    private LocationClient mLocationClient;
    private MyLocationListener myLocationListener;


    /**
     * 初始化定位参数配置
     */
    private void initLocationOption() {
        //定位服务的客户端
        try {
            mLocationClient = new LocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //声明LocationClient类实例并配置定位参数
        LocationClientOption locationOption = new LocationClientOption();
        myLocationListener = new MyLocationListener();
        //注册监听函数
        mLocationClient.registerLocationListener(myLocationListener);
        //高精度定位模式：这种定位模式下，会同时使用网络定位和GPS定位，优先返回最高精度的定位结果；
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置首次定位返回的定位结果是否为卫星定位
        locationOption.setFirstLocType(LocationClientOption.FirstLocType.ACCURACY_IN_FIRST_LOC);
        //bd09ll: 百度经纬度坐标；gcj02: 国测局加密经纬度坐标；（中国坐标转换标准）
        //wgs84: wgs84: gps获取的原始经纬度（国际坐标）；
        locationOption.setCoorType("bd09ll");
        //Coor	String	否	设置返回定位结果是什么坐标类型，默认返回的是bd09ll
        locationOption.setScanSpan(1000);
        //ScanSpan	int	否	设置发起定位请求的间隔，int类型，单位ms如果设置为0，则代表单次定位，即仅定位一次，默认为0

        locationOption.setIsNeedAddress(true);
        // Address and location description are both requested; without setIsNeedAddress the result
        // carries no address text.
        locationOption.setIsNeedLocationDescribe(true);
        //IsNeedAddress	boolean	是	设置是否需要地址信息，默认为无地址。注意：如果不需要获取地址信息，则无法进行逆地址解析
        locationOption.setNeedDeviceDirect(false);
        // setNeedDeviceDirect	boolean	否	设置返回结果是否包含手机机头的方向，只在gps定位结果时才会有，默认false
        locationOption.setIsNeedLocationPoiList(true);
        //IsNeedLocationPoiList	boolean	否	可选，设置是否需要POI结果，可以在BDLocation中获取结果。默认false
        locationOption.setOpenAutoNotifyMode();
        // The scan span is 1000 ms, so after start the client keeps asking for a fix every second
        // instead of once. All options have to be set before setLocOption and start, or they do
        // not apply.
        locationOption.setOpenGps(true);
        //OpenGps	boolean	是	可选，设置是否使用gps，默认false
        mLocationClient.setLocOption(locationOption);
        //获取定位参数、设置完成后，需要重新启动客户端后才会生效。
        mLocationClient.start();
    }


    private String id;// 工作单模版id
    private String customerId;// 客户ID
    private String contactsname;
    private String companyid;
    public List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> lists = new ArrayList<Map<String, String>>();
    private Map<String, Text_custom> wenbenmap = new HashMap<>();
    private Map<String, Object> mm = new LinkedHashMap<String, Object>();

    public List<Workorder_Fileinfo> names = new ArrayList<>();

    private WorkorderFileRec workOrderFlieAdapter;
    private String contatcsid;

    private List<WorkOrderMObanlist> temlist = new ArrayList<>();
    private String ticketTemplateName;
    private List<WorkOrderMObanlist> customer = new ArrayList<>();


    /**
     * Index that queding removes from both names and lists; it has to be set before the delete is
     * confirmed and must be valid in both lists.
     */
    private int position;

    @Override
    public void queding() {
        // names and lists are paired by index, so the same position is removed from both; removing
        // from only one would pair every later file with the wrong entry. The adapter is then
        // refreshed with the shortened names.
        names.remove(position);
        lists.remove(position);
        workOrderFlieAdapter.res(names);
    }

    /**
     * 获取客户所属公司联系人
     */
    private void getconlist() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Companyid companyid2 = new Companyid();
                companyid2.companyId = "" + companyid;
                GetNetWork getNetWork = new GetNetWork();
                String content = JsonUtil.objectToString(companyid2);
                List<User> users = getNetWork.getCompanyContacts(APIddress.GETCOMPANYSERVICEv1, content);
                // Only a result with exactly one contact is applied; null, an empty list or
                // several contacts change nothing and send no message.
                if (users != null && users.size() == 1) {
                    User user = users.get(0);
                    contatcsid = user.companid;
                    for (Text_custom wb : wenbenmap.values()) {
                        // Every custom text field gets the company id and the contact id before
                        // setZichan runs.
                        wb.setCompanyID(companyid, mm, list, contatcsid);
                    }
                    setZichan();
                    contactsname = user.getName();
                    // contactsname is set before 25 is sent, so the receiver of 25 can read it.
                    h.sendEmptyMessage(25);
                }
            }
        }).start();
    }

    /**
     * 获取客户模版字段
     */
    private void getCustomTemp(final String json) {
        // Loads custom template fields for customerId and template id. An empty json makes a GET;
        // any other value is sent as the body of a POST.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String webUrl = APIddress.GONGDAN + APIddress.GETCUSTOMERTEMPFIELD + "user_name=" + LoginMessage.getInstance().username
                        + "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&vendor_id="
                        + LoginMessage.getInstance().companyid + "&check_option=" + customerId + "&template_id=" + id;
                System.out.println("获取客户模板post=" + json);
                String result = "";
                if (json.equals("")) {
                    result = RequsetManagerApp.getInstance().get(webUrl);
                } else {
                    result = RequsetManagerApp.getInstance().post(webUrl, json);
                }
                System.out.println("获取客户模板===" + webUrl);
                // Null, an empty body or the text "100" count as failure and send 10, the same
                // message as a nonzero code or unparsable JSON.
                if (result == null || result.equals("") || result.equals("100")) {
                    h.sendEmptyMessage(10);
                } else {
                    if (!result.equals("")) {
                        try {
                            JSONObject json = new JSONObject(result);
                            int code = Integer.parseInt(String.valueOf(json.get("code")));
                            if (code == 0) {
                                String data = json.get("data").toString();
                                // Only a zero code passes data on to customeritem. The code goes
                                // through String.valueOf before parsing, so it may arrive as a
                                // JSON number or a numeric string.
                                customeritem(data);
                            } else {
                                h.sendEmptyMessage(10);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            h.sendEmptyMessage(10);
                        }
                    }
                }
            }
        }).start();

    }

    private List<Company_soalist> soalist = new ArrayList<>();

    //获取公司对应资产信息
    private void getComStatementofassets() {
        // Loads company assets into soalist. An empty result sends 8 to m_handler; a nonzero code
        // or a parse error sends nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetNetWork getNetWork = new GetNetWork();
                String result = getNetWork.getComstoass();
                if (result.equals("")) {
                    m_handler.sendEmptyMessage(8);
                } else {
                    try {
                        JSONObject json2 = new JSONObject(result);
                        int code = Integer.parseInt(String.valueOf(json2.get("code")));
                        if (code == 0) {
                            String data = json2.get("data").toString();
                            // The list is cleared just before it is refilled, so each successful
                            // load replaces the old entries, and 15 is sent only after the whole
                            // array is added.
                            soalist.clear();
                            JSONArray jsonArray = new JSONArray(data);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Company_soalist soa = JsonUtil.parser(jsonArray.get(i).toString(), Company_soalist.class);
                                soalist.add(soa);

                            }
                            m_handler.sendEmptyMessage(15);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    /**获取工单模板数据*/
    private void getWorkorderlist() {
        // Loads work order templates into temlist. When the request gives null, "" or "100", the
        // copy cached in preferences "WorkOrderList2" under "workmobanlist" is used instead. 16
        // means a list was read and 17 means there was no cached copy.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String webUrl = APIddress.GONGDAN + APIddress.WORKORDERLIST + "vendor_id=" + LoginMessage.getInstance().companyid
                        + "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA +"&user_name=" + LoginMessage.getInstance().username ;
                String result = RequsetManagerApp.getInstance().get(webUrl);
                if (result == null || result.equals("") || result.equals("100")) {
                    SharedPreferences preferences = getSharedPreferences("WorkOrderList2", Context.MODE_PRIVATE);
                    String workmobanlist = preferences.getString("workmobanlist", "");
                    if (!workmobanlist.equals("")) {
                        try {
                            JSONArray data = new JSONArray(workmobanlist);
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jobj = new JSONObject(data.get(i).toString());
                                String isDefault = jobj.get("isDefault").toString();
                                // A default template is taken only while id is still null, so an
                                // id already chosen is kept, and among several entries with
                                // isDefault "1" the first one wins.
                                if (isDefault != null && isDefault.equals("1") && id == null) {
                                    ticketTemplateName = jobj.get("ticketTemplateName").toString();
                                    id = jobj.get("__EAVRowId__").toString();
                                }
                                WorkOrderMObanlist wb = new WorkOrderMObanlist();
                                wb.id = jobj.get("__EAVRowId__").toString();
                                wb.name = jobj.get("ticketTemplateName").toString();
                                temlist.add(wb);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        h.sendEmptyMessage(16);
                    } else {
                        h.sendEmptyMessage(17);
                    }
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        int code = Integer.parseInt(String.valueOf(json.get("code")));
                        if (code == 0) {
                            String data = json.get("data").toString();
                            try {
                                JSONArray jsonArray = new JSONArray(data);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jobj = new JSONObject(jsonArray.get(i).toString());
                                    String isDefault = jobj.get("isDefault").toString();
                                    if (isDefault != null && isDefault.equals("1") && id == null) {
                                        ticketTemplateName = jobj.get("ticketTemplateName").toString();
                                        id = jobj.get("__EAVRowId__").toString();
                                    }
                                    WorkOrderMObanlist wb = new WorkOrderMObanlist();
                                    wb.id = jobj.get("__EAVRowId__").toString();
                                    wb.name = jobj.get("ticketTemplateName").toString();
                                    temlist.add(wb);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                h.sendEmptyMessage(17);
                            }
                            h.sendEmptyMessage(16);
                            // The raw data array is cached after a successful load, so the offline
                            // branch above can rebuild the same list.
                            SharedPreferences sp = getSharedPreferences("WorkOrderList2", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("workmobanlist", json.get("data").toString());
                            editor.commit();
                        } else {
                            // A nonzero code sends 24, with the server's text in the bundle under
                            // "message".
                            Message message=new Message();
                            Bundle bundle=new Bundle();
                            bundle.putString("message",json.get("message").toString());
                            message.setData(bundle);
                            message.what=24;
                            h.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**获取客户模板*/
    private void getcustomerlist() {
        // Loads customer templates into customer. data is a JSON object whose keys become ids and
        // whose values become names. 18 means the list was read and 19 means there was neither a
        // response nor a cached copy.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String webUrl = APIddress.GONGDAN + APIddress.GETCUSTTEMPLIST + "vendor_id=" + LoginMessage.getInstance().companyid
                        + "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA +"&user_name=" + LoginMessage.getInstance().username ;
                String result = RequsetManagerApp.getInstance().get(webUrl);
                if (result == null || result.equals("") || result.equals("100")) {
                    SharedPreferences sp = getSharedPreferences("WorkOrderList2", Context.MODE_PRIVATE);
                    String customerlist = "";
                    // The cache read depends on the stored pattern: "0" reads "customerlist2b" and
                    // any other value reads "customerlist2c".
                    if (LoginMessage.getInstance().pattern.equals("0")) {
                        customerlist = sp.getString("customerlist2b", "");
                    } else {
                        customerlist = sp.getString("customerlist2c", "");
                    }
                    if (!customerlist.equals("")) {
                        try {
                            JSONObject data = new JSONObject(customerlist);
                            Iterator<String> it = data.keys();
                            while (it.hasNext()) {
                                String key = it.next();
                                Object value = data.get(key);
                                WorkOrderMObanlist wb = new WorkOrderMObanlist();
                                wb.id = key;
                                wb.name = value.toString();
                                customer.add(wb);
                            }
                            h.sendEmptyMessage(18);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        h.sendEmptyMessage(19);
                    }

                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        int code = Integer.parseInt(String.valueOf(json.get("code")));
                        if (code == 0) {
                            try {
                                JSONObject data = new JSONObject(json.get("data").toString());
                                Iterator<String> it = data.keys();
                                while (it.hasNext()) {
                                    String key = it.next();
                                    Object value = data.get(key);
                                    WorkOrderMObanlist wb = new WorkOrderMObanlist();
                                    wb.id = key;
                                    wb.name = value.toString();
                                    customer.add(wb);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            h.sendEmptyMessage(18);
                            SharedPreferences sp = getSharedPreferences("WorkOrderList2", Context.MODE_PRIVATE);
                            SharedPreferences s = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = s.edit();
                            // The server's userMode decides the pattern. It is stored on
                            // LoginMessage and in "userInfo", and the data is cached under the key
                            // for that pattern, so the offline branch reads the matching copy next
                            // time. Both modes end with message 21.
                            if (json.get("userMode").toString().equals("0")) {
                                LoginMessage.getInstance().pattern = "0";
                                SharedPreferences.Editor editor = sp.edit();
                                editor1.putString("pattern", "0");
                                editor1.commit();
                                editor.putString("customerlist2b", json.get("data").toString());
                                editor.commit();
                                h.sendEmptyMessage(21);
                            } else {
                                LoginMessage.getInstance().pattern = "1";
                                editor1.putString("pattern", "1");
                                editor1.commit();
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("customerlist2c", json.get("data").toString());
                                editor.commit();
                                h.sendEmptyMessage(21);
                            }
                        } else {
                            Utils.showLongToast(MyApplication.getContext(), json.get("message").toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // 20 is sent only when the outer response cannot be parsed; a bad data
                        // object is only printed and still ends in 18.
                        h.sendEmptyMessage(20);
                    }
                }
            }
        }).start();
    }

    /**
     * 获取模板字段*/
    private void getworkfile(final String json, final boolean isYhcf, final String temp_id) {
        // Loads the field layout for temp_id. templateInfo and isYhcf go to initworkinfo only on a
        // zero code. Null, "" or "100" and parse errors send 13; a nonzero code sends nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String webUrl = APIddress.GONGDAN + APIddress.WORKORDERCUSTOMFILES + "user_name=" + LoginMessage.getInstance().username
                        + "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&vendor_id=" + LoginMessage.getInstance().companyid
                        + "&template_id=" + temp_id;
                String result = RequsetManagerApp.getInstance().get(webUrl);
                System.out.println("获取模板字段===" + webUrl);
                if (result == null || result.equals("") || result.equals("100")) {
                    h.sendEmptyMessage(13);
                } else {
                    if (!result.equals("")) {
                        try {
                            JSONObject json = new JSONObject(result);
                            int code = Integer.parseInt(String.valueOf(json.get("code")));
                            if (code == 0) {
                                JSONObject jsonData = new JSONObject(json.get("data").toString());
                                String data = jsonData.get("templateInfo").toString();
                                initworkinfo(data, isYhcf);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            h.sendEmptyMessage(13);
                        }
                    }
                }
            }
        }).start();


    }

}
