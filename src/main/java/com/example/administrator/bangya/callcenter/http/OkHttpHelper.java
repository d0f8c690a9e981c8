/*
 * Wraps blocking HTTP calls to the help-desk back end for the call-center and ticket screens, and
 * turns each JSON reply into app beans or plain strings. Every authenticated method first fetches
 * a fresh random token from the server and hashes it with the password into a pass phrase. It then
 * strips the first three characters of the user name and builds a GET or POST URL with the token
 * on the query string. It runs the request synchronously on one shared OkHttpClient. Failures of
 * network or JSON parsing are printed and turned into a null return, so callers must check for
 * null and call these methods off the UI thread.
 */
package com.example.administrator.bangya.callcenter.http;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.bean.CallListData;
import com.example.administrator.bangya.callcenter.adapter.CallRecordAdapter;
import com.example.administrator.bangya.callcenter.bean.CallRecordInfo;
import com.example.administrator.bangya.callcenter.bean.CompanyItem;
import com.example.administrator.bangya.callcenter.bean.TemplateItem;
import com.example.administrator.bangya.im.bean.CallCenterItem;
import com.example.administrator.bangya.im.bean.CallSettingActivityEvent;
import com.example.administrator.bangya.im.bean.CallStatus;
import com.example.administrator.bangya.im.global.OkHttpDns;
import com.example.administrator.bangya.im.utils.MD5Encoder;
import com.example.administrator.bangya.im.utils.SpHelper;
import com.example.api.APIddress;
import com.example.api.Internet;
import com.google.gson.Gson;
import com.hjq.language.LanguagesManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpHelper {

    /**
     * The one client behind every request in this class, so its DNS resolver, timeouts and
     * language cookie apply to all of them.
     */
    private OkHttpClient okHttpClient;
    /**
     * Lazily created by getInstance and kept for the life of the process.
     */
    private static OkHttpHelper okHttpHelper;

    private OkHttpHelper() {

        // Retries on connection failure are turned off, so a dropped connection surfaces as an
        // IOException that each method catches and turns into a null result. Connects may take up
        // to 30 seconds and reads up to 60 seconds before failing.
        okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .dns(OkHttpDns.getInstance(MyApplication.getContext()))
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {
                    // Cookies set by the server are dropped, so no session cookie is ever kept
                    // between requests; the only cookie sent is the one built in loadForRequest.
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        // The setting is read again on every request, so a language change in
                        // settings affects the next call without rebuilding the client.
                        int langType = SpHelper.getInstance(MyApplication.getContext()).getLanguageType();
                        String lang = "";
                        // 0: follow system language, 1: simplified Chinese, 2: English
                        if (langType == 0) {
                            String languageChina = LanguagesManager.getSystemLanguage().getLanguage();
                            if (!languageChina.startsWith("en")) {
                                lang = "";
                            } else {
                                lang = "en_US";
                            }
                        } else if (langType == 1) {
                            lang = "";
                        } else if (langType == 2) {
                            lang = "en_US";
                        }

                        List<Cookie> cookies = new ArrayList<Cookie>();
                        // Each name/value call on Cookie.Builder replaces the one before it, so
                        // this builds a single cookie named bw8_lang holding lang, scoped to
                        // exactly the host being requested.
                        cookies.add(new Cookie.Builder().hostOnlyDomain(url.host()).name("debug").value("true").name("bw8_lang").value(lang).build());
                        return cookies;

                    }
                })
                .build();

    }

    /**
     * The first call builds the client and later calls return that same instance.
     */
    public static OkHttpHelper getInstance() {
        if (okHttpHelper == null) {
            okHttpHelper = new OkHttpHelper();
        }
        return okHttpHelper;
    }


    /**
     * 登录后获取的密码字符串，对它进行的md5
     */
    private String getPassphrase1(String psw) {
        // Makes one extra network round trip per call, because a new random token is fetched each
        // time. The pass phrase is the MD5 of the token followed by the password; for example,
        // token "123" and password "pw" hash the string "123pw". Returns null if the token could
        // not be fetched or encoding throws.
        String randomNumber = getRandomNumberFromPhpServer();
        String passchar = null;
        if (randomNumber != null) {
            try {
                passchar = MD5Encoder.encode(randomNumber + psw);
                return passchar;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /* 对登录的密码 进行拼接操作 */
    public String getPassphrase2(String psw) {
        // Uses a different formula from getPassphrase1. The password is hashed first, the token is
        // appended to that hash, and the result is hashed again. As with getPassphrase1, a fresh
        // token is fetched on every call, and null is returned when there is none.
        String randomNumber = getRandomNumberFromPhpServer();
        String passchar = null;
        if (randomNumber != null) {
            try {
                passchar = MD5Encoder.encode(MD5Encoder.encode(psw) + randomNumber);
                return passchar;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private String getRandomNumberFromPhpServer() {
        // Runs synchronously, so it blocks the calling thread until the server answers or the
        // client timeouts expire.
        String url = Internet.CHAT_MAIN_IP + "/osp2016/gnapi/app/V1/getrand.php";
        Request request;
        Request.Builder builder = new Request.Builder().get().url(url);
        // When Internet.isPointHuidu is set, every authenticated request in this class sends the
        // User-Agent "huidu". The same check repeats before each build below.
        if (Internet.isPointHuidu)
            builder.addHeader("User-Agent", "huidu");
        request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String content = response.body().string();
            // The reply is split on semicolons and the second field is taken as the token: a body
            // "a;b" yields "b". A body with no semicolon, or a failed request, gives null.
            String[] s = content.split(";");
            if(s.length > 1) {
                return s[1];
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取呼叫中心电话列表
     */
    public CallListData getIncomingCallList(String username, String psw, String vendorId,
                                            String serviceId, int direction, int page, int pageSize) {
        // If the token could not be fetched, passchar is null, and string concatenation puts the
        // text "null" into the pass_phrase parameter.
        String passchar = getPassphrase1(psw);
        // Drops the first three characters, so "abcjohn" becomes "john". A name shorter than three
        // characters throws StringIndexOutOfBoundsException, which the catch below does not
        // handle. The same applies in every method that copies this line.
        String user_name = username.substring(3);// 从第四位开始截取字符串
        String url = APIddress.GONGDAN + "/osp2016/gnapi/app/tickets/V2/getIncomingCallList.php?vendor_id=" + vendorId +
                "&user_name=" + user_name +
                "&support_id=" + serviceId +
                "&miss_call=" + direction +
                "&page=" + page +
                "&pageSize=" + pageSize +
                "&pass_phrase=" + passchar;

        // The pass phrase is cut out of the URL before logging, so the printed URL omits it.
        System.out.println("获取通话记录=" + url.replace("&pass_phrase=" + passchar, ""));

        Request request;
        Request.Builder builder = new Request.Builder().get().url(url);
        if (Internet.isPointHuidu)
            builder.addHeader("User-Agent", "huidu");
        request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String content = response.body().string();

            System.out.println("获取通话记录=" + content);
            JSONObject jsonObject = new JSONObject(content);
            // A missing or non-numeric code throws JSONException, and the method then returns null
            // rather than a CallListData.
            int code = jsonObject.getInt("code");
            CallListData data = new CallListData();
            data.setCode(code);
            // With code 0 the result carries the call list. With any other code it carries only
            // the server message and no list, so callers must read the code before the list.
            if (code == 0) {
                ArrayList<CallCenterItem> list = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // Every key read with getString must be present in every record; one record
                    // missing a key aborts the whole parse and returns null.
                    String companyId = object.getString("companyId");
                    String contactorId = object.getString("contactorId");
                    String callid = object.getString("callid");
                    String eventFlowState = object.getString("eventFlowState");
                    String beginTime = object.getString("beginTime");
                    String fromPhone = object.getString("fromPhone");
                    String callduration = object.getString("callduration");
                    String direct = object.getString("direction");
                    String sstime = object.getString("sstime");
                    String text = object.getString("text");
                    String realName = object.getString("realName");
                    String ticketId = object.getString("ticketId");
                    String num = object.getString("num");

                    CallCenterItem callCenterItem = new CallCenterItem();
                    // companyName is the only optional field and is copied only when the record
                    // has it.
                    if (object.has("companyName")) {
                        String companyName = object.getString("companyName");
                        callCenterItem.setUserCompanyName(companyName);
                    }
                    callCenterItem.setCompanyId(companyId);
                    callCenterItem.setContactorId(contactorId);
                    // The server's "num" field is stored as the contact count, and the "text"
                    // field is stored as the call status.
                    callCenterItem.setContactorCount(num);
                    callCenterItem.setCallid(callid);
                    callCenterItem.setBeginTime(beginTime);
                    callCenterItem.setFromPhone(fromPhone);
                    callCenterItem.setCallDuration(callduration);
                    callCenterItem.setDirection(direct);
                    callCenterItem.setSstime(sstime);
                    callCenterItem.setCallstatus(text);
                    callCenterItem.setRealName(realName);
                    callCenterItem.setTicketId(ticketId);
                    list.add(callCenterItem);
                }
                data.setCallList(list);
            } else {
                String msgNew = jsonObject.getString("message");
                data.setMessage(msgNew);
            }
            return data;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取通话记录的日志信息
     */
    public ArrayList<CallRecordInfo> getCallRecord(String username, String psw, String vendor_id,
                                                   String support_id, String call_id) {
        String passchar = getPassphrase1(psw);
        String user_name = username.substring(3);// 从第四位开始截取字符串
        String url = APIddress.GONGDAN + "/osp2016/gnapi/app/tickets/V1/getCallRecord.php?vendor_id=" + vendor_id +
                "&support_id=" + support_id +
                "&user_name=" + user_name +
                "&call_id=" + call_id +
                "&pass_phrase=" + passchar;

        Request request;
        Request.Builder builder = new Request.Builder().get().url(url);
        if (Internet.isPointHuidu)
            builder.addHeader("User-Agent", "huidu");
        request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String content = response.body().string();
            System.out.println("getCallRecord " + content);
            JSONObject jsonObject = new JSONObject(content);
            int code = jsonObject.getInt("code");
            // Only code 0 yields a list; any other code skips to the final return and gives null,
            // the same as a network or parse failure.
            if (code == 0) {
                ArrayList<CallRecordInfo> list = new ArrayList<>();
                // The record comes back as a single object, which is flattened into display rows.
                // Each row pairs a localized label, loaded from the application context's string
                // resources, with a value and a row type for CallRecordAdapter.
                JSONObject callRecordInfo = jsonObject.getJSONObject("data");

                String direction = callRecordInfo.getString("direction");
                // The order of the adds below is the order the rows are shown in: 16 rows in all.
                // The phone number row uses TYPE_PHONE, the recording URL row uses TYPE_RECORD,
                // and every other row uses TYPE_TEXT.
                list.add(new CallRecordInfo(MyApplication.getContext().getString(R.string.hujiaoleixing), direction, CallRecordAdapter.TYPE_TEXT));

                String fromPhone = callRecordInfo.getString("fromPhone");
                list.add(new CallRecordInfo(MyApplication.getContext().getString(R.string.dianhua), fromPhone, CallRecordAdapter.TYPE_PHONE));

                String callLabel = callRecordInfo.getString("callLabel");
                list.add(new CallRecordInfo(MyApplication.getContext().getString(R.string.biaoqian), callLabel, CallRecordAdapter.TYPE_TEXT));

                String fromAttr = callRecordInfo.getString("fromattr");
                list.add(new CallRecordInfo(MyApplication.getContext().getString(R.string.fromattr), fromAttr, CallRecordAdapter.TYPE_TEXT));

                String appraise = callRecordInfo.getString("appraise");
                list.add(new CallRecordInfo(MyApplication.getContext().getString(R.string.manyidu), appraise, CallRecordAdapter.TYPE_TEXT));

                String beginTime = callRecordInfo.getString("beginTime");
                list.add(new CallRecordInfo(MyApplication.getContext().getString(R.string.hujiaoshijian), beginTime, CallRecordAdapter.TYPE_TEXT));

                String answerTime = callRecordInfo.getString("answerTime");
                list.add(new CallRecordInfo(MyApplication.getContext().getString(R.string.jietingshijian), answerTime, CallRecordAdapter.TYPE_TEXT));

                String alertSec = callRecordInfo.getString("alertSec");
                list.add(new CallRecordInfo(MyApplication.getContext().getString(R.string.zhenlingshichang), alertSec, CallRecordAdapter.TYPE_TEXT));

                String status = callRecordInfo.getString("status");
                list.add(new CallRecordInfo(MyApplication.getContext().getString(R.string.chulizhuangtai), status, CallRecordAdapter.TYPE_TEXT));

                String name = callRecordInfo.getString("name");
                list.add(new CallRecordInfo(MyApplication.getContext().getString(R.string.chulizuoxi), name, CallRecordAdapter.TYPE_TEXT));

                String hangType = callRecordInfo.getString("hangType");
                list.add(new CallRecordInfo(MyApplication.getContext().getString(R.string.guajileixing), hangType, CallRecordAdapter.TYPE_TEXT));

                String recordurl = callRecordInfo.getString("recordurl");
                list.add(new CallRecordInfo(MyApplication.getContext().getString(R.string.luyin), recordurl, CallRecordAdapter.TYPE_RECORD));

                String duration = callRecordInfo.getString("callduration");
                list.add(new CallRecordInfo(MyApplication.getContext().getString(R.string.tonghuashichangca), duration, CallRecordAdapter.TYPE_TEXT));

                String line = callRecordInfo.getString("lineNumber");
                list.add(new CallRecordInfo(MyApplication.getContext().getString(R.string.jieruhaoma), line, CallRecordAdapter.TYPE_TEXT));

                String caltrack = callRecordInfo.getString("calltrack");
                list.add(new CallRecordInfo(MyApplication.getContext().getString(R.string.anjianguiji), caltrack, CallRecordAdapter.TYPE_TEXT));

                String taskTransfer = callRecordInfo.getString("taskTransfer");
                list.add(new CallRecordInfo(MyApplication.getContext().getString(R.string.renwuliuzhuan), taskTransfer, CallRecordAdapter.TYPE_TEXT));
                return list;
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取话务工作状态以及可用工作状态和话务的接入方式
     */
    public CallStatus getOrSetStatusOrDevice(String username, String psw, String vendorId,
                                             String serviceId, String command_type, String status, String accessMode) {
        String passchar = getPassphrase1(psw);
        String user_name;
        try {
            // Unlike the other methods, a user name too short to cut falls back to the user name
            // stored in LoginMessage.
            user_name = username.substring(3);// 从第四位开始截取字符串
        } catch (Exception e) {
            user_name = LoginMessage.getInstance().username;
        }

        // The same endpoint both reads and changes the status. command_type selects which one, and
        // status and accessMode are the values to set.
        String url = APIddress.GONGDAN + "/osp2016/gnapi/app/tickets/V2/getSetStatus.php?vendor_id=" + vendorId +
                "&user_name=" + user_name +
                "&support_id=" + serviceId +
                "&command_type=" + command_type +
                "&status=" + status +
                "&setAccessMode=" + accessMode +
                "&pass_phrase=" + passchar;
        System.out.println("获取呼叫中心状态=" + url.replace("&pass_phrase=" + passchar, ""));
        Request request;
        Request.Builder builder = new Request.Builder().get().url(url);
        if (Internet.isPointHuidu)
            builder.addHeader("User-Agent", "huidu");
        request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String content = response.body().string();
            JSONObject jsonObject = new JSONObject(content);
            // Here the code is read as a string and compared with "0", so a numeric or textual
            // code in the reply both work.
            String code = jsonObject.getString("code");
            CallStatus callstatus = new CallStatus();
            callstatus.setCode(code);
            // With a non-zero code the returned CallStatus carries only its code, with no list,
            // status or access mode.
            if (code.equals("0")) {
                JSONObject object = jsonObject.getJSONObject("data");
                String setStatus = object.getString("setStatus");
                String setAccessMode = object.getString("accessMode");
                String define = object.getString("define");
                // The define field holds a JSON array encoded as a string, so it is parsed a
                // second time. Each element is rebuilt from its own text.
                JSONArray array = new JSONArray(define);
                List<Map<String, String>> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject1 = new JSONObject(array.get(i).toString());
                    Map<String, String> map = new HashMap<>();
                    // Each available status becomes a one-entry map from its status value to its
                    // display text; an element {"status":"1","text":"Online"} becomes {1=Online}.
                    map.put(jsonObject1.getString("status"), jsonObject1.getString("text"));
                    list.add(map);
                }

                callstatus.setList(list);
                callstatus.setSetStatus(setStatus);
                callstatus.setAccessMode(setAccessMode);

                // Besides returning them, the current access mode and status are written into
                // static fields of CallSettingActivityEvent, where other code can read them
                // without holding this result.
                CallSettingActivityEvent.DEVICE_STATUS = setAccessMode;
                CallSettingActivityEvent.ONLINE_STATUS = setStatus;
            }
            callstatus.setCode(code);
            return callstatus;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取服务汇总模板
     */
    public ArrayList<TemplateItem> getServiceSummaryTemplate(String username, String psw, String vendorId,
                                                             String serviceId, String logType) {
        String passchar = getPassphrase1(psw);
        String user_name = username.substring(3);// 从第四位开始截取字符串
        String url = APIddress.GONGDAN + "/osp2016/gnapi/app/tickets/V1/getServiceSummaryTemplate.php?vendor_id=" + vendorId +
                "&user_name=" + user_name +
                "&support_id=" + serviceId +
                "&pass_phrase=" + passchar;

        // A logType of exactly "2" switches to the service-summary template endpoint and adds
        // module_type. Any other value uses the ticket endpoint, and a null logType throws
        // NullPointerException.
        if (logType.equals("2")) {
            url = APIddress.GONGDAN + "/osp2016/gnapi/app/servicesummary/V1/getTemplateList.php?vendor_id=" + vendorId +
                    "&user_name=" + user_name +
                    "&support_id=" + serviceId +
                    "&pass_phrase=" + passchar +
                    "&module_type=" + logType;
        }

        Request request;
        Request.Builder builder = new Request.Builder().get().url(url);
        if (Internet.isPointHuidu)
            builder.addHeader("User-Agent", "huidu");
        request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String content = response.body().string();
            JSONObject jsonObject = new JSONObject(content);
            // The data array is read without first checking the code, so a reply without a data
            // array is a JSONException and yields null.
            JSONArray array = jsonObject.getJSONArray("data");
            String code = jsonObject.getString("code");

            ArrayList<TemplateItem> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // This endpoint's id key is written with single underscores, unlike the
                // double-underscore key used in getWorkOrderTemplate.
                String rowId = object.getString("_EAVRowId_");
                String templateName = object.getString("ticketTemplateName");
                TemplateItem item = new TemplateItem();
                item.setId(rowId);
                item.setName(templateName);
                list.add(item);
            }
            return list;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取工单的模板
     */
    public ArrayList<TemplateItem> getWorkOrderTemplate(String username, String psw, String vendor_id,
                                                        String support_id) {
        String passchar = getPassphrase1(psw);
        String user_name = username.substring(3);// 从第四位开始截取字符串
        String url = APIddress.GONGDAN + "/osp2016/gnapi/app/tickets/V1/getTicketTemplate.php?vendor_id=" + vendor_id +
                "&support_id=" + support_id +
                "&pass_phrase=" + passchar +
                "&user_name=" + user_name;
        Request request;
        Request.Builder builder = new Request.Builder().get().url(url);
        if (Internet.isPointHuidu)
            builder.addHeader("User-Agent", "huidu");
        request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String content = response.body().string();
            JSONObject jsonObject = new JSONObject(content);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            ArrayList<TemplateItem> items = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // A record lacking __EAVRowId__, ticketTemplateName or isDefault throws
                // JSONException, and the whole call returns null.
                String id = object.getString("__EAVRowId__");
                String name = object.getString("ticketTemplateName");
                String isDefault = object.getString("isDefault");
                TemplateItem item = new TemplateItem();
                item.setId(id);
                item.setName(name);
                items.add(item);
            }
            return items;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取工单的模板（跳过 id 为 0 的模板）
     */
    public ArrayList<TemplateItem> getWorkOrderTemplate2(String username, String psw, String vendor_id,
                                                         String support_id) {
        String passchar = getPassphrase1(psw);
        String user_name = username.substring(3);// 从第四位开始截取字符串
        String url = APIddress.GONGDAN + "/osp2016/gnapi/app/tickets/V1/getTicketTemplate.php?vendor_id=" + vendor_id +
                "&support_id=" + support_id +
                "&pass_phrase=" + passchar +
                "&user_name=" + user_name;

        Request request;
        Request.Builder builder = new Request.Builder().get().url(url);
        if (Internet.isPointHuidu)
            builder.addHeader("User-Agent", "huidu");
        request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String content = response.body().string();
            JSONObject jsonObject = new JSONObject(content);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            ArrayList<TemplateItem> items = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String id = object.getString("__EAVRowId__");
                // A template whose id is the string "0" is left out of the result. Every other
                // record is kept, and its fields are still read with getString.
                if (!id.equals("0")) {
                    String name = object.getString("ticketTemplateName");
                    String isDefault = object.getString("isDefault");
                    TemplateItem item = new TemplateItem();
                    item.setId(id);
                    item.setName(name);
                    items.add(item);
                }
            }
            return items;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据电话获取联系人信息
     */
    public ArrayList<CompanyItem> getContactsInfoByPhone(String username, String psw, String vendor_id,
                                                         String phone) {
        String passchar = getPassphrase1(psw);
        String user_name = username.substring(3);// 从第四位开始截取字符串
        String url = APIddress.GONGDAN + "/osp2016/gnapi/app/common/V1/getContactsInfoByPhone.php?vendor_id=" + vendor_id +
                "&phone=" + android.net.Uri.encode(phone) +
                "&pass_phrase=" + passchar +
                "&user_name=" + user_name;
        Request request;
        Request.Builder builder = new Request.Builder().get().url(url);
        if (Internet.isPointHuidu)
            builder.addHeader("User-Agent", "huidu");
        request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String content = response.body().string();
            JSONObject jsonObject = new JSONObject(content);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            ArrayList<CompanyItem> items = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // All seven keys must be present in each record even though only some are copied.
                // A missing key fails the whole lookup with null.
                String companyName = object.getString("companyName");
                String cId = object.getString("cId");
                String realName = object.getString("realName");
                String agentId = object.getString("agentId");
                String mobile = object.getString("mobile");
                String phone2 = object.getString("phone");
                String userId = object.getString("userId");
                CompanyItem item = new CompanyItem();
                // The contact id comes from cId, and the stored phone comes from the mobile field
                // rather than the phone field. The company id comes from userId.
                item.setContactorId(cId);
                item.setContactorName(realName);
                item.setPhone(mobile);
                item.setCompanyName(companyName);
                item.setCompanyId(userId);
                items.add(item);
            }
            return items;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取客户档案模板
     */
    public ArrayList<TemplateItem> getCustomerTemplate(String username, String psw, String vendor_id,
                                                       String support_id, String type) {
        String passchar = getPassphrase1(psw);
        String user_name = username.substring(3);// 从第四位开始截取字符串
        String url = APIddress.GONGDAN + "/osp2016/gnapi/app/tickets/V1/getUserTemplate.php?vendor_id=" + vendor_id +
                "&support_id=" + support_id +
                "&pass_phrase=" + passchar +
                "&user_name=" + user_name;

        // A type of exactly "2" switches to the customer module's template list and adds
        // module_type; any other value uses the ticket endpoint.
        if (type.equals("2")) {
            url = APIddress.GONGDAN + "/osp2016/gnapi/app/customer/V1/getTemplateList.php?vendor_id=" + vendor_id +
                    "&support_id=" + support_id +
                    "&pass_phrase=" + passchar +
                    "&user_name=" + user_name +
                    "&module_type=" + type;
        }

        Request request;
        Request.Builder builder = new Request.Builder().get().url(url);
        if (Internet.isPointHuidu)
            builder.addHeader("User-Agent", "huidu");
        request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String content = response.body().string();
            JSONObject jsonObject = new JSONObject(content);
            String code = jsonObject.getString("code");
            if (code.equals("0")) {
                ArrayList<TemplateItem> list = new ArrayList<>();
                // The templates arrive as an object mapping template id to template name. Each key
                // becomes an id and each value a name; the values are cast to String.
                if (jsonObject.get("data") instanceof JSONObject) {
                    JSONObject object = jsonObject.getJSONObject("data");
                    Iterator iterator = object.keys();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        String value = (String) object.get(key);
                        TemplateItem item = new TemplateItem();
                        item.setId(key);
                        item.setName(value);
                        list.add(item);
                    }
                }
                return list;
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存客户档案
     */
    public String updateCustomerInfo(String username, String psw, String vendorId,
                                   String support_id, String call_id, String contactor_Id, String user_id, String template_id, String postValues) {
        String passchar = getPassphrase1(psw);
        String user_name = username.substring(3);// 从第四位开始截取字符串
        // postValues is sent unchanged as the JSON body, while the identifiers travel on the query
        // string.
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        String url = APIddress.GONGDAN + "/osp2016/gnapi/app/tickets/V1/updateCustomerInfo.php?vendor_id=" + vendorId +
                "&user_name=" + user_name +
                "&support_id=" + support_id +
                "&call_id=" + call_id +
                "&contactor_id=" + contactor_Id +
                "&user_id=" + user_id +
                "&template_id=" + template_id +
                "&type=" + "V2" +
                "&pass_phrase=" + passchar;
        RequestBody body = RequestBody.create(JSON, postValues);
        Request request;
        Request.Builder builder = new Request.Builder().post(body).url(url);
        if (Internet.isPointHuidu)
            builder.addHeader("User-Agent", "huidu");
        request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String content = response.body().string();
            System.out.println("content " + content);
            JSONObject jsonObject = new JSONObject(content);
            String code = jsonObject.getString("code");
            // The same String return carries the new record id when code is 0 and the server's
            // error message otherwise. A caller cannot tell them apart from the return value
            // alone, and gets null only on network or parse failure.
            if (code.equals("0")) {
                String postId = jsonObject.getString("data");
                return postId;
            }else {
                String postId = jsonObject.getString("message");
                return postId;
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates a ticket linked to a call. The call id, contact id, caller phone and template go on
     * the query string, and values is posted unchanged as the JSON body. Returns the server's data
     * field on success.
     */
    public String createWorkOrderForCall(String username, String psw, String vendorId,
                                         String serviceId, String callId, String cid, String phone, String tempId, String values) {
        String passchar = getPassphrase1(psw);
        String user_name = username.substring(3);// 从第四位开始截取字符串
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        String url = APIddress.GONGDAN + "/osp2016/gnapi/app/tickets/V1/callCenterCreateTicket.php?vendor_id=" + vendorId +
                "&user_name=" + user_name +
                "&support_id=" + serviceId +
                "&call_id=" + callId +
                "&cId=" + cid +
                "&from_phone=" + android.net.Uri.encode(phone) +
                "&template_id=" + tempId +
                "&pass_phrase=" + passchar;
        RequestBody body = RequestBody.create(JSON, values);
        Request request;
        Request.Builder builder = new Request.Builder().post(body).url(url);
        if (Internet.isPointHuidu)
            builder.addHeader("User-Agent", "huidu");
        request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String content = response.body().string();
            JSONObject jsonObject = new JSONObject(content);
            String code = jsonObject.getString("code");
            // data is read before the code is checked, so a failure reply without a data field
            // throws JSONException and yields null. A failure reply with data also yields null.
            String postId = jsonObject.getString("data");
            if (code.equals("0")) {
                return postId;
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates a ticket from a chat session. Unlike createWorkOrderForCall, it rebuilds the body
     * instead of posting values as they are.
     */
    public String createWorkOrderForIm(String username, String psw, String vendorId, String serviceId,
                                       String cId, String tempId, String custChatId, String custId, String values) {
        String passchar = getPassphrase1(psw);
        String user_name = username.substring(3);// 从第四位开始截取字符串
        String url = APIddress.GONGDAN + "/osp2016/gnapi/app/im/V1/addTicketFromIM.php?vendor_id=" + vendorId +
                "&user_name=" + user_name +
                "&support_id=" + serviceId +
                "&contact_id=" + cId +
                "&template_id=" + tempId +
                "&module_type=" + "2" +
                "&pass_phrase=" + passchar;

        // A LinkedHashMap keeps the key order custChatID, chatId, serviceSummaryValue in the
        // posted JSON. Note that custId is sent as custChatID and custChatId as chatId.
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("custChatID", custId);
        param.put("chatId", custChatId);

        Gson gson = new Gson();
        // Only the "data" member of values is forwarded. If values has no data member,
        // serviceSummaryValue becomes null. Gson reads untyped JSON numbers as Double, so a number
        // 3 inside data is written back as 3.0.
        LinkedHashMap<String, Object> hashMap = gson.fromJson(values, LinkedHashMap.class);
        Object object = hashMap.get("data");
        param.put("serviceSummaryValue", object);
        String jsonPost = gson.toJson(param);

        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonPost);

        Request request;
        Request.Builder builder = new Request.Builder().post(body).url(url);
        if (Internet.isPointHuidu)
            builder.addHeader("User-Agent", "huidu");
        request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String content = response.body().string();
            JSONObject jsonObject = new JSONObject(content);
            String code = jsonObject.getString("code");
            String postId = jsonObject.getString("data");
            if (code.equals("0")) {
                return postId;
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Saves the body of a URL to filepath and returns the file's absolute path, or null on any
     * failure. Only http and https URLs are fetched; any other string returns null without a
     * request. This request never adds the huidu User-Agent.
     */
    public String downloadFileByUrl(String url, String filepath) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Request request = new Request.Builder().get().url(url).build();
            Call call = okHttpClient.newCall(request);
            try {
                Response response = call.execute();
                // A non-2xx status closes the response and returns null before any file is
                // created.
                if (!response.isSuccessful()) {
                    response.close();
                    return null;
                }
                ResponseBody body = response.body();
                InputStream inputStream = body.byteStream();
                // The body is streamed through a 2048-byte buffer, so large files are never held
                // in memory whole. FileOutputStream replaces any existing file at that path.
                byte[] bytes = new byte[2048];
                int len = 0;
                try {
                    File file = new File(filepath);
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                        while ((len = inputStream.read(bytes)) != -1) {
                            fileOutputStream.write(bytes, 0, len);
                        }
                    } finally {
                        fileOutputStream.close();
                    }
                    // This return is reached only after the copy loop hits end of stream. A write
                    // error falls through to the final return null.
                    return file.getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    response.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 请求注册验证码
     */
    public String requestSendVerificationCode(String phone) {
        // Uses a fixed host and vendor id instead of Internet or APIddress settings. It needs no
        // pass phrase, and the huidu User-Agent is always sent whatever Internet.isPointHuidu
        // holds.
        String url = "https://mapi.helpdesk.example/osp2016/gnapi/apiGetCode.php?VendorID=140667";
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        // The JSON body is built by string concatenation, so the phone is inserted without any
        // escaping.
        String jsonPost = "{\"mobile\":\"" + phone + "\"}";
        RequestBody body = RequestBody.create(JSON, jsonPost);
        Request request = new Request.Builder().addHeader("User-Agent", "huidu").post(body).url(url).build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String content = response.body().string();
            System.out.println("requestSendVerificationCode " + content);
            // As with the token endpoint, the useful value is the second semicolon-separated
            // field: "x;y" returns "y". A reply without a semicolon returns null.
            String[] values = content.split(";");
            if (values.length > 1) return values[1];
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取体验账号
     */
    public String requestExperienceAccount(String phone, String code, String tid) {
        // Same fixed host, vendor id and always-on huidu User-Agent as
        // requestSendVerificationCode.
        String url = "https://mapi.helpdesk.example/osp2016/gnapi/apiQuickRegister.php?VendorID=140667";
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        // The phone, the verification code from the SMS step and tid are posted as one JSON
        // object, built by concatenation without escaping.
        String jsonPost = "{\"mobile\":\"" + phone + "\",\"mobileCode\":\"" + code + "\",\"tid\":\"" + tid + "\"}";
        System.out.println("requestExperienceAccount post " + jsonPost);
        RequestBody body = RequestBody.create(JSON, jsonPost);

        Request request = new Request.Builder().addHeader("User-Agent", "huidu").post(body).url(url).build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String content = response.body().string();
            System.out.println("requestExperienceAccount " + content);
            // The raw response body is returned without parsing, so the caller interprets its
            // format. The method returns null only when the request itself fails.
            return content;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
