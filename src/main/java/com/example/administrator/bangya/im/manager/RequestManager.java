/*
 * Wraps the chat back end's HTTP API for the agent app. Most public methods build one URL from
 * Internet.CHAT_MAIN_IP plus a path and query, send it synchronously through the one shared
 * OkHttpClient, and turn the JSON reply into beans, maps, raw strings or null. Authentication is
 * carried per call: getPassphrase2 or getPassphrase1 first fetches a fresh number from the server
 * and hashes it with the password, so a typical method makes two blocking round trips and must run
 * off the Android main thread. Several methods also write shared state, namely Variable's static
 * fields, SpHelper preferences and EventBus events. The client built in the private constructor
 * adds a language cookie to every request and keeps no cookies the server returns.
 */
package com.example.administrator.bangya.im.manager;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.callcenter.bean.TemplateItem;
import com.example.administrator.bangya.im.bean.AuthorityItem;
import com.example.administrator.bangya.im.bean.CallCenterItem;
import com.example.administrator.bangya.im.bean.CallListData;
import com.example.administrator.bangya.im.bean.ChatListItem;
import com.example.administrator.bangya.im.bean.GroupQueueList;
import com.example.administrator.bangya.im.bean.ImBindInfo;
import com.example.administrator.bangya.im.bean.ImCustomerFieldInfo;
import com.example.administrator.bangya.im.bean.ImSummaryFieldInfo;
import com.example.administrator.bangya.im.bean.JoinResponse;
import com.example.administrator.bangya.im.bean.JsonQueueData;
import com.example.administrator.bangya.im.bean.LeaveMessage;
import com.example.administrator.bangya.im.bean.ListQueueData;
import com.example.administrator.bangya.im.bean.NoticeData;
import com.example.administrator.bangya.im.bean.NoticeItem;
import com.example.administrator.bangya.im.bean.QuickReplyItem;
import com.example.administrator.bangya.im.bean.TransferActivityEvent;
import com.example.administrator.bangya.im.bean.TransferServiceInfo;
import com.example.administrator.bangya.im.bean.UnreadInfo;
import com.example.administrator.bangya.im.bean.VisitorChatListItem;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.global.OkHttpDns;
import com.example.administrator.bangya.im.global.Variable;
import com.example.administrator.bangya.im.utils.FileUtil;
import com.example.administrator.bangya.im.utils.MD5Encoder;
import com.example.administrator.bangya.im.utils.OssManager;
import com.example.administrator.bangya.im.utils.SpHelper;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.api.APIddress;
import com.example.api.Internet;
import com.google.gson.Gson;
import com.hjq.language.LanguagesManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Timestamp;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Process-wide singleton reached through getInstance. Apart from the client, the methods keep no
 * state in instance fields. Everything a call needs comes from its parameters, from Constant's
 * static login values, or from a passphrase fetched at the start of the call. The only other thing
 * an instance holds is the client, so two calls on different threads share connections and
 * timeouts but nothing else.
 */
public class RequestManager {

    /**
     * Static, so calling setContext on any instance replaces it for all of them.
     * getVisitorEnqueueTimeFromChatList passes it to QueueManager when it saves visitor info. The
     * constructor hands it to OkHttpDns, so the value the resolver receives is whatever this field
     * holds at the moment the singleton is first created.
     */
    public static Context context;
    /**
     * Built once in the private constructor and reused by every request in this class. All
     * requests therefore share one connection pool, the 30-second connect and read timeouts, the
     * custom DNS resolver and the language cookie jar.
     */
    private OkHttpClient okHttpClient;
    /**
     * Lazily created by getInstance on its first call and never reset afterwards. Every later call
     * to getInstance returns this same object and the client it holds.
     */
    private static RequestManager requestManager;

    /**
     * Creates the manager and its HTTP client on the first call, then returns that same object on
     * every later call. Because the constructor runs at that first call, the DNS resolver is built
     * with whatever the static context held just then.
     */
    public static RequestManager getInstance() {
        if (requestManager == null) {
            requestManager = new RequestManager();
        }
        return requestManager;
    }

    /**
     * Writes the shared static field rather than an instance field. The new value is used by later
     * visitor-info saves in getVisitorEnqueueTimeFromChatList.
     */
    public void setContext(Context con) {
        RequestManager.context = con;
    }


    /**
     * Sends a chat invitation to other agents with a POST to the invitation endpoint and returns
     * data.result from the reply. It returns null when the request fails or the reply lacks any
     * key it reads. Top-level message and status must exist too, because getString throws on a
     * missing key and that JSONException sends the method to return null.
     */
    public String requestInvitation(String username, String password, String agentId,
                                    String supportId,
                                    String toService,
                                    String visitroJid,
                                    String msg,
                                    String invitationtype) {
        String passphrase2 = getPassphrase2(password);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/im1/agents/" + agentId + "/servicers/" + supportId +
                "/invitation?UserName=" + username + "&PassPhrase2=" + passphrase2;
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        String encodedMsg = null;
        try {
            // Percent-encodes the message before it goes into the JSON, so "a b&c" travels as
            // "a+b%26c". UTF-8 is a charset every Java platform must support, so the catch is not
            // expected to run. A null msg makes encode throw a NullPointerException, which this
            // method does not catch.
            encodedMsg = URLEncoder.encode(msg, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A LinkedHashMap keeps insertion order, so Gson writes the keys in the order they are
        // put: invitationMsg, visitorID, toServicers, invitationType, type. The other request
        // bodies in this class are built the same way.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("invitationMsg", encodedMsg);
        map.put("visitorID", visitroJid);
        map.put("toServicers", toService);
        map.put("invitationType", invitationtype);
        map.put("type", "invitation");
        String content = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(mediaType, content);
        Request.Builder builder = new Request.Builder().post(requestBody).url(urlStr);
        // When the Internet.isPointHuidu flag is set, the request carries this User-Agent value.
        // Nearly every method in the class repeats this check before building its request.
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        String Result = "";
        try {
            // execute blocks the calling thread until the reply arrives or the 30-second timeout
            // set in the constructor expires. string() then reads the whole body into memory and
            // closes it.
            Response response = call.execute();
            String invitationInfo = response.body().string();
            System.out.println("requestInvitation " + invitationInfo);
            JSONObject json = new JSONObject(invitationInfo);
            JSONObject data = json.getJSONObject("data");

            Result = data.getString("result");
            String message = json.getString("message");
            String status = json.getString("status");
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }

        return Result;
    }

    /**
     * Ends an invitation with a PUT to the same invitation URL that requestInvitation posts to.
     * The body carries action endInvitation, endType "2" and parEndType "kf". It returns
     * data.kfCount, not data.result. Both keys must be present, as must top-level message and
     * status, or the JSONException makes the method return null.
     */
    public String returnInvitation(String username, String password, String agentId,
                                   String supportId,
                                   String chatID,
                                   String visitroJid) {
        String passphrase2 = getPassphrase2(password);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/im1/agents/" + agentId + "/servicers/" + supportId +
                "/invitation?UserName=" + username + "&PassPhrase2=" + passphrase2;
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");

        Map<String, String> map = new LinkedHashMap<>();
        map.put("chatID", chatID);
        map.put("visitorID", visitroJid);
        map.put("endType", "2");
        map.put("parEndType", "kf");
        map.put("action", "endInvitation");
        String content = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(mediaType, content);
        Request.Builder builder = new Request.Builder().put(requestBody).url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        String Result = "";
        String kfCount = "";
        try {
            Response response = call.execute();
            String invitationInfo = response.body().string();
            System.out.println("requestInvitation " + invitationInfo);
            JSONObject json = new JSONObject(invitationInfo);
            JSONObject data = json.getJSONObject("data");

            Result = data.getString("result");
            String message = json.getString("message");
            String status = json.getString("status");
            kfCount = data.getString("kfCount");
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }

        return kfCount;
    }

    /**
     * Withdraws a sent message with a PUT to the visitor's withdrawalMessage endpoint. roomName
     * and sender come from visitroJid and username. The long timestamp is sent as its decimal
     * text, so 1700000000000 becomes "1700000000000". It returns the top-level message string from
     * the reply, or null when the request or the parsing fails.
     */
    public String reovke(String username, String password, String agentId,
                         String supportId,
                         String chatID,
                         String visitroJid,
                         long timestamp) {
        String passphrase2 = getPassphrase2(password);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/im1/agents/" + agentId + "/visitors/" + visitroJid +
                "/withdrawalMessage?UserName=" + username + "&PassPhrase2=" + passphrase2;
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");

        Map<String, String> map = new LinkedHashMap<>();

        map.put("roomName", visitroJid);
        map.put("sender", username);
        map.put("timestamp", timestamp + "");
        map.put("chatId", chatID);
        String content = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(mediaType, content);
        Request.Builder builder = new Request.Builder().put(requestBody).url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        String message = "";
        try {
            Response response = call.execute();
            String invitationInfo = response.body().string();
            System.out.println("reovke== " + invitationInfo);
            JSONObject json = new JSONObject(invitationInfo);

            message = json.getString("message");


        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }

        return message;
    }

    /**
     * Reports the app's status using the login values in Constant rather than parameters. type 1
     * sends imAppStatus "1"; any other value, such as 0, 2 or -1, sends "2". The reply is printed
     * and parsed but nothing is returned, and a failure is only logged, so the caller cannot tell
     * whether the change was accepted.
     */
    public void modules(int type) {
        String passphrase2 = getPassphrase2(Constant.PASS_WORD);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/im1/agents/" + Constant.AGENT_ID + "/servicers/" + Constant.SERVICE_ID +
                "/modules?UserName=" + Constant.USER_NAME + "&PassPhrase2=" + passphrase2;
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");

        Map<String, String> map = new LinkedHashMap<>();
        if (type == 1) {
            map.put("imAppStatus", "1");
        } else {
            map.put("imAppStatus", "2");
        }

        String content = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(mediaType, content);
        Request.Builder builder = new Request.Builder().post(requestBody).url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String transferData = response.body().string();
            System.out.println("requestTransfer " + transferData);
            JSONObject json = new JSONObject(transferData);
            JSONObject data = json.getJSONObject("data");
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to hand the current visitor to another agent or to a group, and returns
     * data.result or null on failure. transferType "single" puts the target in toServicers; any
     * other value, such as "group", puts it in toGroup. equals is called on transferType, so a
     * null type throws a NullPointerException that is not caught here.
     */
    public String requestTransfer(String username, String password, String agentId,
                                  String supportId, //你的工号
                                  String toService, //目标客服ID（目标员工），群转接传群ID
                                  String visitroJid, //当前咨询的客户
                                  String msg, //留言
                                  String transferType) { //single单人转接 群转接group
        String passphrase2 = getPassphrase2(password);
        // Internet.isjindei picks the API path segment: "im" when true, "im1" otherwise. Most
        // methods below use this switch, while requestInvitation, returnInvitation, reovke,
        // modules and the video and notification-list calls always use "im1".
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/"+ (Internet.isjindei ? "im":"im1")+"/agents/" + agentId + "/servicers/" + supportId +
                "/transfer?UserName=" + username + "&PassPhrase2=" + passphrase2;
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        String encodedMsg = null;
        try {
            encodedMsg = URLEncoder.encode(msg, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new LinkedHashMap<>();
        map.put("transferMsg", encodedMsg);
        map.put("visitorID", visitroJid);

        if (transferType.equals("single")) {
            map.put("toServicers", toService);
        } else {
            map.put("toGroup", toService);
        }
        map.put("transferType", transferType);
        String content = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(mediaType, content);
        Request.Builder builder = new Request.Builder().post(requestBody).url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        String Result = "";
        try {
            Response response = call.execute();
            String transferData = response.body().string();
            System.out.println("requestTransfer " + transferData);
            JSONObject json = new JSONObject(transferData);
            JSONObject data = json.getJSONObject("data");

            Result = data.getString("result");
            String message = json.getString("message");
            String status = json.getString("status");
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }

        return Result;
    }

    /**
     * Answers a transfer request with a PUT whose reply field holds the caller's isAgree value.
     * fromTransferTime is the device clock in milliseconds at the moment the body is built. On
     * success it stores data.welcomeStatus through SpHelper. On any failure nothing is stored and
     * the previously saved value stays in place.
     */
    public void replyTransfer(String username, String password, String agentId,
                              String supportId,
                              String senderID, //进行转接的源 用户
                              String visitroJid, //当前咨询的客户
                              String isAgree //0 拒绝 1 通过
    ) {
        String passphrase2 = getPassphrase2(password);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/"+ (Internet.isjindei ? "im":"im1") +"/agents/" + agentId + "/servicers/" + supportId +
                "/transfer?UserName=" + username + "&PassPhrase2=" + passphrase2;
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");

        Map<String, String> map = new LinkedHashMap<>();
        map.put("reply", isAgree);
        map.put("visitorID", visitroJid);
        map.put("toServicers", senderID);
        map.put("source", "app");
        map.put("fromTransferTime", System.currentTimeMillis() + "");

        String content = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(mediaType, content);
        System.out.println("RequestBody " + System.currentTimeMillis());
        Request.Builder builder = new Request.Builder().put(requestBody).url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String transferData = response.body().string();
            JSONObject json0 = new JSONObject(transferData);
            // org.json's getString turns a nested object into its JSON text, so re-parsing that
            // text works whether data arrives as an object or as a JSON-encoded string.
            String data0 = json0.getString("data");
            JSONObject json1 = new JSONObject(data0);
            String welcomeStatus = json1.getString("welcomeStatus");
            SpHelper.getInstance(MyApplication.getContext()).setTransferwelcomeStatus(welcomeStatus);
            System.out.println("replyTransfer " + transferData);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers an invitation with a PUT and hands back the raw reply body for the caller to parse.
     * It returns "" rather than null when the request fails. Only IOException is caught, because
     * nothing here parses JSON.
     */
    public String replyInvtation(String username, String password, String agentId,
                                 String supportId,
                                 String senderID, //进行转接的源 用户
                                 String visitroJid, //当前咨询的客户
                                 String isAgree //0 拒绝 1 通过
    ) {
        String passphrase2 = getPassphrase2(password);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/"+ (Internet.isjindei ? "im":"im1") +"/agents/" + agentId + "/servicers/" + supportId +
                "/invitation?UserName=" + username + "&PassPhrase2=" + passphrase2;
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");

        Map<String, String> map = new LinkedHashMap<>();
        map.put("reply", isAgree);
        map.put("visitorID", visitroJid);
        map.put("toServicers", senderID);
        map.put("action", "invitation");

        String content = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(mediaType, content);
        System.out.println("RequestBody " + content);
        Request.Builder builder = new Request.Builder().put(requestBody).url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {

            Response response = call.execute();
            String transferData = response.body().string();

            System.out.println("replyTransfer " + transferData);


            return transferData;


        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Loads left messages with a GET and maps each entry of data to a LeaveMessage. Every entry
     * must be an object holding mobile, email, createTime, msgId and msgContent. One missing key
     * throws a JSONException, which discards the whole list and returns null. An empty data array
     * gives an empty list.
     */
    public ArrayList<LeaveMessage> getLeaveMessageFromPhpServer(String userName, String passWord, String supportID
            , String agentId) {
        String passphrase2 = getPassphrase2(passWord);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/"+ (Internet.isjindei ? "im":"im1") +"/agents/" + agentId + "/servicers/" + supportID + "/leaveMessage"
                + "?UserName=" + userName + "&PassPhrase2=" + passphrase2;
        Request.Builder builder = new Request.Builder().get().url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            JSONObject object = new JSONObject(body);
            JSONArray data = object.getJSONArray("data");
            ArrayList<LeaveMessage> leaveMessageList = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject message = (JSONObject) data.get(i);
                String mobile = message.getString("mobile");
                String email = message.getString("email");
                String createTime = message.getString("createTime");
                String msgId = message.getString("msgId");
                String msgContent = message.getString("msgContent");
                LeaveMessage leaveMessage = new LeaveMessage();
                leaveMessage.setLeaveMessageId(msgId);
                leaveMessage.setMobile(mobile);
                leaveMessage.setEmail(email);
                // createTime text goes through Bw8MessageManager.parseJsonMessageTime, so the bean
                // holds the numeric time that method produces rather than the server's string.
                leaveMessage.setLeaveTime(Bw8MessageManager.parseJsonMessageTime(createTime));
                leaveMessage.setLeaveMessageContent(msgContent);

                leaveMessageList.add(leaveMessage);
            }
            System.out.println("getLeaveMessageFromPhpServer " + body);
            return leaveMessageList;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Posts a reply to one left message. The int knowledge flag is sent as text, so 1 becomes "1".
     * It returns the top-level status string. On failure it returns the literal "error" instead of
     * null, so callers must compare strings rather than check for null.
     */
    public String replyLeaveMessage(String userName, String passWord, String supportID
            , String agentId, String messageId, String message, int knowledge) {
        String passphrase2 = getPassphrase2(passWord);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/"+ (Internet.isjindei ? "im":"im1") +"/agents/" + agentId + "/servicers/" + supportID + "/leaveMessage"
                + "?UserName=" + userName + "&PassPhrase2=" + passphrase2;

        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");

        Map<String, String> map = new LinkedHashMap<>();
        map.put("msgId", messageId);
        map.put("answer", message);
        map.put("knowLedge", String.valueOf(knowledge));
        String content = new Gson().toJson(map);
        System.out.println("replyLeaveMessageRequestBody " + content);
        RequestBody requestBody = RequestBody.create(mediaType, content);
        Request.Builder builder = new Request.Builder().post(requestBody).url(urlStr);


        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }

        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {

            Response response = call.execute();
            String body = response.body().string();
            JSONObject object = new JSONObject(body);
            System.out.println("replyLeaveMessage " + body);
            return object.getString("status");


        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return "error";
    }

    /**
     * Fetches quick replies and hands the raw body to ImJsonManager.parseJsonToQuickReplyList for
     * parsing. Only network errors are caught here, so how malformed JSON is treated depends on
     * that parser.
     */
    public ArrayList<QuickReplyItem> getQuickReplyFromPhpServer(String userName, String passWord, String supportID, String agentId) {
        String passphrase2 = getPassphrase2(passWord);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/"+ (Internet.isjindei ? "im":"im1") +"/agents/" + agentId + "/servicers/" + supportID + "/replies"
                + "?UserName=" + userName + "&PassPhrase2=" + passphrase2;
        Request.Builder builder = new Request.Builder().get().url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            return ImJsonManager.parseJsonToQuickReplyList(body);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists the agents who can be invited for one visitor. Before the list is built it posts a
     * TransferActivityEvent of type 8 carrying data.superior_limit. That event therefore reaches
     * subscribers even when a later entry fails to parse and the method returns null. Each
     * returned item carries realName, count, sgString, participants, sId and ppName.
     */
    public ArrayList<TransferServiceInfo> getOnlineServiceInvitation(String userName, String passWord, String agentId, String supportId, String us) {
        String passphrase2 = getPassphrase2(passWord);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/im1/agents/" + agentId + "/servicers/" + supportId + "/invitation"
                + "?UserName=" + userName + "&PassPhrase2=" + passphrase2 + "&visitorId=" + us;
        Request.Builder builder = new Request.Builder().get().url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            System.out.println("getOnlineServiceFromPhpServer " + body);
            JSONObject object = new JSONObject(body);
            JSONObject data = (JSONObject) object.get("data");
            // Converting to text and re-parsing accepts data.single whether the server sends a
            // JSON array or a string that contains one.
            JSONArray onlineServiceList = new JSONArray(data.get("single").toString());
            String sId = data.getString("superior_limit");
            TransferActivityEvent transferActivityEvent = new TransferActivityEvent();
            transferActivityEvent.setEventType(8);
            transferActivityEvent.setsId(sId);
            EventBus.getDefault().post(transferActivityEvent);
            ArrayList<TransferServiceInfo> list = new ArrayList<>();

            for (int i = 0; i < onlineServiceList.length(); i++) {
                JSONObject service = (JSONObject) onlineServiceList.get(i);
                String servicePpName = service.getString("ppName");
                String from = "kf_" + servicePpName;
                // Skips the logged-in agent. With userName "kf_alice", the entry whose ppName is
                // "alice" is dropped, so an agent cannot pick themselves.
                if (userName.equals(from)) {
                    continue;
                }
                String serviceRealName = service.getString("realName");
                String receiveCount = service.getString("count");
                String serviceGroup = service.getString("sgString");
                String Participants = service.getString("participants");
                String sids = service.getString("sId");
                TransferServiceInfo transferServiceInfo = new TransferServiceInfo();
                transferServiceInfo.setServiceRealName(serviceRealName);
                transferServiceInfo.setReceiveCount(receiveCount);
                transferServiceInfo.setServicePpName(servicePpName);
                transferServiceInfo.setServiceGroup(serviceGroup);
                transferServiceInfo.setParticipants(Participants);
                transferServiceInfo.setsId(sids);


                list.add(transferServiceInfo);
            }


            return list;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists transfer targets for one visitor. It returns the individual agents from data.single.
     * The groups from data.groups are sent to subscribers as a TransferActivityEvent of type 5
     * instead of being returned. The event is posted only after both arrays have parsed. A failure
     * in either part returns null and posts nothing.
     */
    public ArrayList<TransferServiceInfo> getOnlineServiceFromPhpServer(String userName, String passWord, String agentId, String supportId, String userId) {
        String passphrase2 = getPassphrase2(passWord);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/"+ (Internet.isjindei ? "im":"im1") +"/agents/" + agentId + "/servicers/" + supportId + "/servicersGroups"
                + "?UserName=" + userName + "&PassPhrase2=" + passphrase2+"&visitorId="+userId;
        Request.Builder builder = new Request.Builder().get().url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            System.out.println("getOnlineServiceFromPhpServer " + body);
            JSONObject object = new JSONObject(body);
            JSONObject data = (JSONObject) object.get("data");
            JSONArray onlineServiceList = new JSONArray(data.get("single").toString());

            ArrayList<TransferServiceInfo> list = new ArrayList<>();

            for (int i = 0; i < onlineServiceList.length(); i++) {
                JSONObject service = (JSONObject) onlineServiceList.get(i);
                String servicePpName = service.getString("ppName");
                String from = "kf_" + servicePpName;
                if (userName.equals(from)) {
                    continue;
                }
                String serviceRealName = service.getString("realName");
                String receiveCount = service.getString("count");
                String serviceGroup = service.getString("sgString");

                TransferServiceInfo transferServiceInfo = new TransferServiceInfo();
                transferServiceInfo.setServiceRealName(serviceRealName);
                transferServiceInfo.setReceiveCount(receiveCount);
                transferServiceInfo.setServicePpName(servicePpName);
                transferServiceInfo.setServiceGroup(serviceGroup);

                list.add(transferServiceInfo);
            }

            ArrayList<TransferServiceInfo> list1 = new ArrayList<>();
            JSONArray object1 = new JSONArray(data.get("groups").toString());
            for (int i = 0; i < object1.length(); i++) {
                JSONObject service = (JSONObject) object1.get(i);

                // Group entries reuse the agent bean: the group name sgString goes into realName
                // and the group id sgid goes into ppName, so receivers of the type-5 event must
                // read them that way.
                String serviceRealName = service.getString("sgString");
                String receiveCount = service.getString("count");
                String serviceGroup = service.getString("sgid");

                TransferServiceInfo transferServiceInfo = new TransferServiceInfo();
                transferServiceInfo.setServiceRealName(serviceRealName);
                transferServiceInfo.setReceiveCount(receiveCount);
                transferServiceInfo.setServicePpName(serviceGroup);


                list1.add(transferServiceInfo);
            }


            TransferActivityEvent transferActivityEvent = new TransferActivityEvent();
            transferActivityEvent.setEventType(5);
            transferActivityEvent.setServiceInfo(list1);
            EventBus.getDefault().post(transferActivityEvent);
            return list;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches one page of a room's history from the moment the visitor entered the queue. It first
     * loads configInfo, which also refreshes Variable's counters and saves the visitor's info. It
     * then reuses that call's passphrase for the history request. It returns null when configInfo
     * fails or the visitor is not in the chat list, and otherwise returns the raw reply body.
     */
    public String getMoreHistoryChatMessageFromPhpServer(String userName, String passWord, String vendorId, String userId, String chatWithFirstJid, int page) {
        JsonQueueData queueData = getCurrentVisitorQueueFromPhpServer(userName, passWord, vendorId, userId);
        if (queueData == null) {
            return null;
        }
        String passphrase2 = queueData.getPassphrase2();
        String enqueueTime = getVisitorEnqueueTimeFromChatList(queueData, chatWithFirstJid);
        if (enqueueTime == null) {
            return null;
        }
        long startTimestamp = Bw8MessageManager.parseJsonMessageTime(enqueueTime);
        // Splits the jid at its first underscore: "abc_room_1" gives the prefix "abc" and roomName
        // "room_1", because the substring starts at index 4. A jid without an underscore makes
        // substring start past the end and throw StringIndexOutOfBoundsException, which this
        // version does not catch.
        String[] s = chatWithFirstJid.split("_");
        String prefix = s[0];
        String roomName = chatWithFirstJid.substring(prefix.length() + 1, chatWithFirstJid.length());
        // The start time is sent in seconds, so integer division turns 1700000000123 ms into
        // "1700000000". Pages are 20 items long, with the page number passed through unchanged.
        String startTime = String.valueOf(startTimestamp / 1000);
        String pageSize = "20";
        String page2 = String.valueOf(page);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/"+ (Internet.isjindei ? "im":"im1") +"/agents/" + vendorId + "/rooms/" + roomName
                + "/history?UserName=" + userName + "&PassPhrase2=" + passphrase2 + "&prefix=" + prefix + "&startTime=" + startTime + "&pageSize=" + pageSize + "&page=" + page2;
        Request request = new Request.Builder().get().url(urlStr).build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            return body;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Like the method above but able to resume. A lastMessageTime of 0 means starting from the
     * visitor's enqueue time, looked up as before. Any other value is used directly as the start
     * in milliseconds. The query adds type=1. A jid without an underscore returns null here
     * instead of throwing.
     */
    public String getMoreHistoryChatMessageFromPhpServer2(String userName, String passWord, String vendorId, String userId, String chatWithFirstJid, int page, long lastMessageTime) {
        JsonQueueData queueData = getCurrentVisitorQueueFromPhpServer(userName, passWord, vendorId, userId);
        if (queueData == null) {
            return null;
        }
        String passphrase2 = queueData.getPassphrase2();
        long startTimestamp = 0;
        if (lastMessageTime == 0L) {
            String enqueueTime = getVisitorEnqueueTimeFromChatList(queueData, chatWithFirstJid);
            if (enqueueTime == null) {
                return null;
            }
            startTimestamp = Bw8MessageManager.parseJsonMessageTime(enqueueTime);
        } else {
            startTimestamp = lastMessageTime;
        }
        String[] s = chatWithFirstJid.split("_");
        String prefix = s[0];
        int index = prefix.length() + 1;
        String roomName;
        try {
            roomName = chatWithFirstJid.substring(index, chatWithFirstJid.length());
        } catch (Exception e) {
            return null;
        }
        String startTime = String.valueOf(startTimestamp / 1000);
        String pageSize = "20";
        String page2 = String.valueOf(page);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/"+ (Internet.isjindei ? "im":"im1") +"/agents/" + vendorId + "/rooms/" + roomName
                + "/history?UserName=" + userName + "&PassPhrase2=" + passphrase2 + "&prefix=" + prefix + "&startTime=" + startTime + "&pageSize=" + pageSize + "&page=" + page2 + "&type=1";
        System.out.println("lastMessageTime=" + lastMessageTime);
        Request request = new Request.Builder().get().url(urlStr).build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            return body;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches history older than a point without the configInfo lookup, so Variable and the
     * visitor cache are left untouched. It uses its own fresh passphrase. The window runs from
     * startTime "0", since 0/1000 is 0, up to lastMessageTime converted to seconds; for example
     * 1700000000999 ms is sent as endTime "1700000000". It uses 20 items per page with type=1.
     */
    public String getMoreHistoryChatMessageFromPhpServer3(String userName, String passWord, String vendorId, String userId, String chatWithFirstJid, int page, long lastMessageTime) {
        String passphrase2 = getPassphrase2(passWord);

        String[] s = chatWithFirstJid.split("_");
        String prefix = s[0];
        int index = prefix.length() + 1;
        String roomName;
        try {
            roomName = chatWithFirstJid.substring(index, chatWithFirstJid.length());
        } catch (Exception e) {
            return null;
        }
        String startTime = String.valueOf(0 / 1000);
        String endTime = String.valueOf(lastMessageTime / 1000);
        String pageSize = "20";
        String page2 = String.valueOf(page);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/"+ (Internet.isjindei ? "im":"im1") +"/agents/" + vendorId + "/rooms/" + roomName
                + "/history?UserName=" + userName + "&PassPhrase2=" + passphrase2 + "&prefix=" + prefix + "&startTime=" + startTime
                + "&endTime=" + endTime + "&pageSize=" + pageSize + "&page=" + page2 + "&type=1";
        System.out.println("lastMessageTime=" + lastMessageTime);
        Request request = new Request.Builder().get().url(urlStr).build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            return body;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches a one-time password and returns data.pwd. It returns null when the request fails or
     * data or pwd is missing.
     */
    public String getOtpPasswordFromPhPServer(String userName, String passWord, String agentId, String supportId) {
        String passphrase2 = getPassphrase2(passWord);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/"+ (Internet.isjindei ? "im":"im1") +"/agents/" + agentId + "/servicers/" + supportId + "/otp"
                + "?UserName=" + userName + "&PassPhrase2=" + passphrase2;

        Request.Builder builder = new Request.Builder().get().url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            JSONObject object = new JSONObject(body);
            JSONObject data = (JSONObject) object.get("data");
            return data.getString("pwd");
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }


        return null;
    }

    /**
     * Builds the status menu in a fixed order and returns it; on failure it returns null. The
     * order is "1" with the zai_xian text, then "2" with the mang_lu text, then one single-entry
     * map per custom_state key in its iteration order, and last "4" with the li_xian text. For
     * example, custom_state {"5":"x"} gives [{1}, {2}, {5:x}, {4}]. It also stores modules.im as
     * Variable.onlineStatus.
     */
    public ArrayList<Map<String,String>> getModuleStateFromPhpServer(String userName, String passWord, String agentId, String supportId) {
        ArrayList<Map<String,String>> modules = new ArrayList<>();
        String passphrase2 = getPassphrase2(passWord);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/"+ (Internet.isjindei ? "im":"im1") +"/agents/" + agentId  + "/servicers/" + supportId + "/modules"
                + "?UserName=" + userName + "&PassPhrase2=" + passphrase2;

        Request.Builder builder = new Request.Builder().get().url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            System.out.println("getModuleStateFromPhpServer    " + body);
            JSONObject object = new JSONObject(body);
            JSONObject data = (JSONObject) object.get("data");

            JSONObject object1 = (JSONObject) data.get("modules");
            Object custom_state = data.get("custom_state");
            Map<String, String> onlineState =new HashMap<>();
            onlineState.put("1",MyApplication.getContext().getString(R.string.zai_xian));
            Map<String, String> offlineState2 =new HashMap<>();
            offlineState2.put("2",MyApplication.getContext().getString(R.string.mang_lu));
            Map<String, String> offlineState =new HashMap<>();
            offlineState.put("4",MyApplication.getContext().getString(R.string.li_xian));
            modules.add(onlineState);
            modules.add(offlineState2);
            // custom_state is used only when it is a JSON object. Any other type, such as an empty
            // array, adds no custom entries and the list holds just the three fixed states.
            if (custom_state instanceof JSONObject) {
                JSONObject customState = (JSONObject) data.get("custom_state");
                Iterator<String> it = customState.keys();
                while (it.hasNext()) {
                    Map<String, String> desc =new HashMap<>();
                    String key = it.next();
                    desc.put(key,customState.getString(key).toString());
                    modules.add(desc);
                }

            }

            modules.add(offlineState);

            // A non-numeric modules.im throws NumberFormatException, which neither catch branch
            // handles. The exception propagates to the caller and Variable.onlineStatus keeps its
            // old value.
            Variable.onlineStatus = Integer.parseInt(object1.getString("im"));
            return modules;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }


        return null;
    }


    public String downloadFileByUrl(String url, String userName, String attachMessageBody) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Request request = new Request.Builder().get().url(url).build();
            Call call = okHttpClient.newCall(request);
            try {
                Response response = call.execute();
                if (!response.isSuccessful()) {
                    response.close();
                    return null;
                }
                InputStream inputStream = response.body().byteStream();
                byte[] buffer = new byte[2048];
                try {
                    // The target path comes from UiManager.createBangyaImFilePath using the user
                    // name and the attachment message body, so the same pair maps to the same
                    // file.
                    String bangyaImFilePath = UiManager.createBangyaImFilePath(userName, attachMessageBody);
                    File f = new File(bangyaImFilePath);
                    FileOutputStream outStream = new FileOutputStream(f);
                    try {
                        while (true) {
                            int len = inputStream.read(buffer);
                            if (len == -1) {
                                break;
                            } else {
                                outStream.write(buffer, 0, len);
                            }
                        }
                    } finally {
                        // Closing the output stream in its own finally releases the file handle
                        // even when a read or write fails halfway. The outer finally then closes
                        // the response.
                        outStream.close();
                    }

                    return f.getAbsolutePath();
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
     * Sends a HEAD request to OSS for the object under attachKey in the fixed bucket, which
     * fetches only metadata and no file data. It returns the content length formatted by
     * FileUtil.FormetFileSize. It returns null on client or service errors. The SDK call is
     * synchronous, so it must also run off the main thread.
     */
    public String getFileInfoFromOss(Context mContext, String attachKey) {
        OSS oss = OssManager.getInstance(mContext).getOss();
        HeadObjectRequest head = new HeadObjectRequest("bangwo8", attachKey);
        try {
            HeadObjectResult result = oss.headObject(head);
            ObjectMetadata metadata = result.getMetadata();
            return FileUtil.FormetFileSize(metadata.getContentLength());
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Hashes as MD5(MD5(password) + number), where the number is a fresh value fetched from the
     * server on every call. A passphrase is therefore tied to the one number it was built with.
     * When the fetch or the hashing fails it returns null. Callers that concatenate that null into
     * a URL send the text "null".
     */
    public String getPassphrase2(String password) {
        String numberText = getRandomNumberFromPhpServer();
        if (numberText != null) {
            try {
                return MD5Encoder.encode(MD5Encoder.encode(password) + numberText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Hashes as MD5(number + password). The number comes first and the password is not pre-hashed,
     * unlike getPassphrase2. This form is used by the gnapi/app endpoints, which take it as
     * PassPhrase or pass_phrase.
     */
    private String getPassphrase1(String password) {
        String numberText = getRandomNumberFromPhpServer();
        if (numberText != null) {
            try {
                return MD5Encoder.encode(numberText + password);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Walks the configInfo chat list for the first entry whose roomJid reduces to
     * chatWithFirstJid. For that entry it saves the visitor's info through QueueManager under the
     * lower-cased jid. It then returns that entry's enqueueTime. If nothing matches, or any
     * entry's JSON fails to read, it returns null and nothing is saved.
     */
    private String getVisitorEnqueueTimeFromChatList(JsonQueueData queueData, String chatWithFirstJid) {
        JSONArray chatList = queueData.getChatList();
        try {
            for (int i = 0; i < chatList.length(); i++) {
                JSONObject jsonObject = (JSONObject) chatList.get(i);
                String roomJid = jsonObject.getString("roomJid");
                String chatRoomFirstJid = Bw8MessageManager.getFirstJidByStringFullJid(roomJid);
                if (chatRoomFirstJid.equals(chatWithFirstJid)) {
                    // nickName is optional and falls back to "".
                    // Bw8MessageManager.getNickNameByQueueInfo then produces the display value
                    // that is stored for the visitor.
                    String nickName = jsonObject.has("nickName") ? jsonObject.getString("nickName") : "";
                    String enqueueTime = jsonObject.getString("enqueueTime");
                    String value = Bw8MessageManager.getNickNameByQueueInfo(nickName, chatRoomFirstJid);
                    String key = chatRoomFirstJid.toLowerCase();
                    QueueManager.getInstance().saveVisitorInfo(context, jsonObject, chatRoomFirstJid, key, value);
                    return enqueueTime;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Loads the agent's configInfo: the chat mode, the chat limit and the current chat list. The
     * returned JsonQueueData also carries the passphrase used, so callers can reuse it for a
     * follow-up request instead of fetching another number. It returns null on network or JSON
     * failure. A non-numeric chatLimit throws NumberFormatException, which is not caught.
     */
    public JsonQueueData getCurrentVisitorQueueFromPhpServer(String userName, String passWord, String vendorId, String userId) {
        String passphrase2 = getPassphrase2(passWord);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/"+ (Internet.isjindei ? "im":"im1") +"/agents/" + vendorId + "/servicers/" + userId + "/configInfo"
                + "?UserName=" + userName + "&PassPhrase2=" + passphrase2;
        Request.Builder builder = new Request.Builder().get().url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            System.out.println("获取队列====" + body);
            JSONObject jsonObject = new JSONObject(body);
            JSONObject data = jsonObject.getJSONObject("data");
            String string = data.getString("chatMode");
            String chatLimitStr = data.getString("chatLimit");
            JSONArray chatList = data.getJSONArray("chatList");
            JsonQueueData queueData = new JsonQueueData();
            queueData.setChatList(chatList);
            queueData.setChatMode(string);
            // Updates the global counters before returning. A chatLimit of "5" with three chat
            // entries sets Variable.chatLimit to 5 and Variable.chat to 3.
            Variable.chatLimit=Integer.parseInt(chatLimitStr);
            Variable.chat=chatList.length();
            queueData.setChatLimit(Integer.parseInt(chatLimitStr));
            queueData.setPassphrase2(passphrase2);


            return queueData;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Loads the queue overview: four optional queue objects plus the queueCount text, packed into
     * a GroupQueueList. It returns null on failure. All four queue keys must exist even when they
     * hold nothing, because getString throws on a missing key.
     */
    public GroupQueueList getGroupQueueList(String userName, String passWord, String vendorId, String userId) {
        String passphrase2 = getPassphrase2(passWord);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/"+ (Internet.isjindei ? "im":"im1") +"/agents/" + vendorId + "/servicers/" + userId + "/queueList"
                + "?UserName=" + userName + "&PassPhrase2=" + passphrase2;
        Request.Builder builder = new Request.Builder().get().url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            System.out.println("排队队列=" + body);
            JSONObject jsonObject = new JSONObject(body);
            JSONObject data = jsonObject.getJSONObject("data");

            // Each queue field is kept only when its text parses as a JSON object. An empty array
            // "[]" tokenizes to a JSONArray, so that field is set to null instead of making
            // getJSONObject throw.
            JSONObject servicerGroupQueueList = new JSONTokener(data.getString("servicerGroupQueueList")).nextValue() instanceof JSONObject ? data.getJSONObject("servicerGroupQueueList") : null;
            JSONObject servicerQueueList = new JSONTokener(data.getString("servicerQueueList")).nextValue() instanceof JSONObject ? data.getJSONObject("servicerQueueList") : null;
            JSONObject agentQueueList = new JSONTokener(data.getString("agentQueueList")).nextValue() instanceof JSONObject ? data.getJSONObject("agentQueueList") : null;
            JSONObject groupAllQueueList = new JSONTokener(data.getString("groupAllQueueList")).nextValue() instanceof JSONObject ? data.getJSONObject("groupAllQueueList") : null;
            String queueCount = data.getString("queueCount");

            GroupQueueList gq = new GroupQueueList();
            gq.setServicerGroupQueueList(servicerGroupQueueList);
            gq.setServicerQueueList(servicerQueueList);
            gq.setAgentQueueList(agentQueueList);
            gq.setQueueCount(queueCount);
            gq.setGroupAllQueueList(groupAllQueueList);


            return gq;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads data.basicSet.skillList from the chat config and parses it with JsonUtil into a map.
     * When the request or the parsing fails it returns the empty HashMap created above, never
     * null. skillList.getClass() serves only as the HashMap type passed to the parser.
     */
    public Map<String,String> getSkillGroupList(String userName, String passWord, String vendorId, String userId) {

        String passphrase2 = getPassphrase2(passWord);

        Map<String, String> skillList = new HashMap();
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/"+ (Internet.isjindei ? "im":"im1") +"/agents/" + vendorId + "/chatConfig"
                + "?UserName=" + userName + "&PassPhrase2=" + passphrase2;
        Request.Builder builder = new Request.Builder().get().url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            JSONObject jsonObject = new JSONObject(body);
            JSONObject data = jsonObject.getJSONObject("data");
            JSONObject basicSet = data.getJSONObject("basicSet");
            String skill = basicSet.get("skillList").toString();
            Map<String,String> list = JsonUtil.parser(skill, skillList.getClass());

            return list;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return skillList;
    }

    /**
     * Converts the configInfo reply into list form. ImJsonManager turns the chat list into
     * VisitorChatListItem beans and the chat mode is copied over. Variable's counters are
     * refreshed on the way through getCurrentVisitorQueueFromPhpServer. It returns null when that
     * call fails.
     */
    public ListQueueData getCurrentVisitorQueenTransformToList(String userName, String passWord, String vendorId, String userId) {
        JsonQueueData currentVisitorQueueFromPhpServer = getCurrentVisitorQueueFromPhpServer(userName, passWord, vendorId, userId);
        if (currentVisitorQueueFromPhpServer == null) {
            return null;
        }
        JSONArray chatList = currentVisitorQueueFromPhpServer.getChatList();
        ArrayList<VisitorChatListItem> queueList = ImJsonManager.getChatListByJsonArray(chatList);
        ListQueueData queueData = new ListQueueData();
        queueData.setChatMode(currentVisitorQueueFromPhpServer.getChatMode());
        queueData.setChatList(queueList);

        return queueData;
    }

    /**
     * Fetches the number that both passphrase hashes mix with the password. The body is split on
     * ';' and the second field is returned: "a;4821;b" gives "4821". A body with no ';' returns
     * null. The HTTP status is not checked, so an error page that happens to contain ';' still
     * yields a value.
     */
    private String getRandomNumberFromPhpServer() {
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/gnapi/app/V1/getrand.php";
        Request.Builder builder = new Request.Builder().get().url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            String[] split = body.split(";");
            if (split.length > 1) {
                return split[1];
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches one chat history record by id, using the login values in Constant for the agent and
     * user. It returns the body only when it starts with "{", so a reply that is not a JSON object
     * comes back as null, as does a network failure.
     */
    public String getRobotMessageFromPhpServer2(Context context, String passWord, String chatHistoryId, String roomFirstJid) {
        String passphrase2 = getPassphrase2(passWord);

        String url = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/"+ (Internet.isjindei ? "im":"im1") +"/agents/" + Constant.AGENT_ID + "/chatHistory/" + chatHistoryId +
        "?UserName=" + Constant.USER_NAME + "&PassPhrase2=" + passphrase2;
        Request.Builder builder = new Request.Builder().get().url(url);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            System.out.println("getRobotMessageFromPhpServer " + body);
            if (body.startsWith("{")) {
                return body;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads the agent's permission list from the gnapi endpoint. The user name is sent with its
     * first three characters removed, so "kf_alice" is sent as "alice". A name shorter than three
     * characters throws StringIndexOutOfBoundsException. Code "0" yields one AuthorityItem per
     * entry; any other code returns null.
     */
    public ArrayList<AuthorityItem> getIMAuthority(String username, String agentId, String password) {
        String passphrase = getPassphrase1(password);
        String userName = username.substring(3);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/gnapi/app/V1/getServicersAuthorize.php?VendorID=" + agentId + "&UserName=" + userName + "&PassPhrase=" + passphrase;
        Request.Builder builder = new Request.Builder().get().url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            System.out.println("getIMAuthority ==========" + body);
            JSONObject jsonObject = new JSONObject(body);
            String code = jsonObject.getString("code");
            if (code.equals("0")) {
                JSONArray data = jsonObject.getJSONArray("data");
                ArrayList<AuthorityItem> authorityItemList = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject auth = (JSONObject) data.get(i);
                    String module = auth.getString("module");
                    String authorityMsg = auth.getString("msg");
                    String authorityCode = auth.getString("code");
                    AuthorityItem authorityItem = new AuthorityItem();
                    authorityItem.setModule(module);
                    authorityItem.setCode(authorityCode);
                    authorityItem.setMsg(authorityMsg);

                    authorityItemList.add(authorityItem);
                }
                return authorityItemList;
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches the welcome text for a visitor, sending Constant's agent and service ids both in the
     * path and in the query. It returns data as a string. When the request fails or the reply is
     * not JSON with a data key, it returns the gonghaoweininfuwu resource text formatted with
     * groupNum instead of null.
     */
    public String getWelcom(String password, String roomFirstJid, String groupNum) {
        String passphrase2 = getPassphrase2(password);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/"+ (Internet.isjindei ? "im":"im1") +"/agents/" + Constant.AGENT_ID + "/servicers/" + Constant.SERVICE_ID + "/reception/" + roomFirstJid + "?UserName=" + Constant.USER_NAME + "&PassPhrase2=" + passphrase2 + "&aid=" + Constant.AGENT_ID + "&sid=" + Constant.SERVICE_ID + "&visitorId=" + roomFirstJid;
        Request.Builder builder = new Request.Builder().get().url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        String errorMessage = MyApplication.getContext().getString(R.string.gonghaoweininfuwu);
        try {
            Response response = call.execute();
            String body = response.body().string();
            try {
                JSONObject jsonObject = new JSONObject(body);
                String welcom = jsonObject.getString("data");
                return welcom;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();

        }

        return String.format(errorMessage, groupNum);
    }

    /**
     * Starts serving a visitor with no group. It delegates with an empty group id and IswType
     * false, so the body carries neither allServiceType nor groupId.
     */
    public JSONObject startService(String userName, String vendorId,
                                   String userId,
                                   String visitorRmoteJid,
                                   String roomFirstJid,
                                   String chatId,
                                   String passphrase2) {
        return startService(userName, vendorId, userId, visitorRmoteJid, roomFirstJid, chatId, passphrase2, "", false);
    }
    /**
     * Sends the start action for a visitor's room with a PUT and returns the whole reply object,
     * or null on failure. The passphrase is not fetched here; the caller passes one, for example
     * from JsonQueueData. When IswType is true the body also carries allServiceType "1" and
     * groupId.
     */
    public JSONObject startService(String userName, String vendorId,
                                   String userId,
                                   String visitorRmoteJid,
                                   String roomFirstJid,
                                   String chatId,
                                   String passphrase2,String groupid,Boolean IswType) {
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/"+ (Internet.isjindei ? "im":"im1") +"/agents/" + vendorId + "/servicers/" + userId + "/services?UserName=" + userName + "&PassPhrase2=" + passphrase2;
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        Map<String, String> map = new LinkedHashMap<>();
        map.put("visitorID", visitorRmoteJid);
        map.put("roomName", roomFirstJid);
        map.put("chatID", chatId);
        map.put("action", "start");
        map.put("source", "app");
        map.put("serviceType", "1");
        if(IswType){
            map.put("allServiceType", "1");
            map.put("groupId", groupid);
        }
        String content = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(mediaType, content);
        Request.Builder builder = new Request.Builder().put(requestBody).url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String starServiceRet = response.body().string();
            System.out.println("startService " + starServiceRet);
            JSONObject jsonObject = new JSONObject(starServiceRet);

            return jsonObject;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Variant that always sends groupId, adds a type key, and puts source=app in both the query
     * and the body. It returns the parsed reply or null, like the overloads above.
     */
    public JSONObject startService(String userName, String vendorId,
                                   String userId,
                                   String visitorRmoteJid,
                                   String roomFirstJid,
                                   String chatId,
                                   String passphrase2,String groupid) {
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/"+ (Internet.isjindei ? "im":"im1") +"/agents/" + vendorId + "/servicers/" + userId + "/services?UserName=" + userName + "&PassPhrase2=" + passphrase2+ "&source=app";
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        Map<String, String> map = new LinkedHashMap<>();
        map.put("visitorID", visitorRmoteJid);
        map.put("groupId", groupid);
        map.put("roomName", roomFirstJid);
        map.put("chatID", chatId);
        map.put("action", "start");
        map.put("type", "是");
        map.put("source", "app");
        map.put("serviceType", "1");
        String content = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(mediaType, content);
        Request.Builder builder = new Request.Builder().put(requestBody).url(urlStr);
        if (Internet.isPointHuidu) {

            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String starServiceRet = response.body().string();
            System.out.println("startService " + starServiceRet);
            JSONObject jsonObject = new JSONObject(starServiceRet);

            return jsonObject;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asks the server to assign a visitor to this agent, using Constant.PASS_WORD. From the last
     * entry of data.chatList it stores sayHi and robotChatID into Variable.canSayHiMap and
     * Variable.robotChatIdMap under that entry's roomName. It returns the top-level status, or
     * null on failure.
     */
    public String requestStartService(String userName, String vendorId, String servicerID){
        String passphrase2 = getInstance().getPassphrase2(Constant.PASS_WORD);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/"+ (Internet.isjindei ? "im":"im1") +"/agents/" + vendorId + "/servicers/" + servicerID + "/services?UserName=" + userName + "&PassPhrase2=" + passphrase2+ "&source=app";
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        Map<String, String> map = new LinkedHashMap<>();

        map.put("action", "requestStartService");
        map.put("source", "app");

        String content = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(mediaType, content);
        Request.Builder builder = new Request.Builder().put(requestBody).url(urlStr);
        if (Internet.isPointHuidu) {

            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String starServiceRet = response.body().string();
            System.out.println("startService " + starServiceRet);
            JSONObject jsonObject = new JSONObject(starServiceRet);
            String status = jsonObject.getString("status");

            Object data = jsonObject.get("data");

            JSONObject object = new JSONObject(data.toString());
            JSONArray chatList = new JSONArray(object.get("chatList").toString());
            // The newest assignment is taken to be the last element: with three entries it reads
            // index 2. An empty chatList asks for index -1, which throws JSONException, so the
            // method returns null and both maps stay unchanged.
            JSONObject jsonObject1 = new JSONObject(chatList.get(chatList.length() - 1).toString());
            String roomName = jsonObject1.get("roomName").toString();
            String robotChatID = jsonObject1.get("robotChatID").toString();
            String sayHi = object.get("sayHi").toString();

            Variable.canSayHiMap.put(roomName,sayHi);
            Variable.robotChatIdMap.put(roomName,robotChatID);

            return status;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Joins an existing conversation. The JSON body is assembled by string concatenation, so the
     * four values are inserted exactly as given, in the order visitorID, roomName, chatID, action.
     * It returns a JoinResponse holding the status. Only status "0" also fills robotChatID and the
     * welcome flag from the first chatList entry. It returns null on failure.
     */
    public JoinResponse joinService(String userName, String vendorID, String servicerID, String visitorFirstJid, String roomFirstJid, String chatId, String passphrase2) {
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/"+ (Internet.isjindei ? "im":"im1") +"/agents/" + vendorID + "/servicers/" + servicerID + "/services?UserName=" + userName + "&PassPhrase2=" + passphrase2;
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");

        String content = "{\"visitorID\":\"" + visitorFirstJid + "\",\"roomName\":\"" + roomFirstJid + "\",\"chatID\":\"" + chatId + "\",\"action\":\"join\"}";
        RequestBody requestBody = RequestBody.create(mediaType, content);
        Request.Builder builder = new Request.Builder().put(requestBody).url(urlStr);
        if (Internet.isPointHuidu) {

            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String starServiceRet = response.body().string();
            System.out.println("joinService  " + starServiceRet);
            JSONObject jsonObject = new JSONObject(starServiceRet);
            String status = jsonObject.getString("status");
            JoinResponse response1 = new JoinResponse();
            response1.setStatus(status);
            if (status.equals("0")) {
                JSONObject data =jsonObject.getJSONObject("data");
                String sayHi = data.getString("sayHi");
                JSONArray chatList = data.getJSONArray("chatList");
                JSONObject o = (JSONObject) chatList.get(0);
                String robotChatID = o.getString("robotChatID");
                response1.setRobotChatID(robotChatID);
                response1.setCanSendWelCome(sayHi);
            }

            return response1;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Ends a conversation with a PUT whose body carries action end, endType "2" and unreadMsgCount
     * "0", and returns the top-level status. It returns null when the request fails or status is
     * missing.
     */
    public String requestEndService(String visitorRmoteJid, String userName, String passWord, String vendorId, String userId, String roomFirstJid, String chatId) {
        String passphrase2 = getPassphrase2(passWord);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/"+ (Internet.isjindei ? "im":"im1") +"/agents/" + vendorId + "/servicers/" + userId + "/services?UserName=" + userName + "&PassPhrase2=" + passphrase2;
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");

        Map<String, String> map = new LinkedHashMap<>();
        map.put("visitorID", visitorRmoteJid);
        map.put("roomName", roomFirstJid);
        map.put("chatID", chatId);
        map.put("endType", "2");
        map.put("action", "end");
        map.put("unreadMsgCount", "0");
        String content = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(mediaType, content);
        Request.Builder builder = new Request.Builder().put(requestBody).url(urlStr);
        if (Internet.isPointHuidu) {

            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            System.out.println("结束会话接口 " + body);
            JSONObject jsonObject = new JSONObject(body);
            String status = jsonObject.getString("status");

            return status;

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads unread counters from the gnapi endpoint, sending the user name without its first three
     * characters. Code "0" gives an UnreadInfo with total, noChat and noRead as text. Any other
     * code, or any failure, returns null.
     */
    public UnreadInfo getUnreadTotal(String username, String password) {
        String passphrase = getPassphrase1(password);
        String supportId = username.substring(3, username.length());
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/gnapi/app/countUnreadMessageV1.php?UserName=" + supportId + "&PassPhrase=" + passphrase;
        Request.Builder builder = new Request.Builder().get().url(urlStr);
        if (Internet.isPointHuidu) {

            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            System.out.println("getUnreadTotal " + body);
            JSONObject jsonObject = new JSONObject(body);
            String code = jsonObject.getString("code");
            if (code.equals("0")) {
                JSONObject data = jsonObject.getJSONObject("data");
                String total = data.getString("total");
                String noChat = data.getString("noChat");
                String noRead = data.getString("noRead");

                UnreadInfo unreadInfo = new UnreadInfo();
                unreadInfo.setTotal(total);
                unreadInfo.setNoChat(noChat);
                unreadInfo.setNoRead(noRead);

                return unreadInfo;
            } else {
                String message = jsonObject.getString("message");
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Pages through notifications. The query always asks for a page size of 200. Status "0" with a
     * plain-value data returns only the total. Status "0" with an object holding total returns the
     * parsed list and the next flag. Status "1002" returns a status-only result. Every other case
     * returns null, including a data object without total.
     */
    public NoticeData getNotificationFromPhpServer(String username, String password, String agentId, String supportId, String type, String fromdate, String todate, String page, String pageSize) {
        String passphrase2 = getPassphrase2(password);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/im1/agents/" + agentId + "/servicers/" + supportId + "/notifications"
                + "?UserName=" + username + "&PassPhrase2=" + passphrase2 + "&type=" + type + "&startTime=" + fromdate + "&endTime=" + todate + "&page=" + page + "&pageSize="+200;
        Request.Builder builder = new Request.Builder().get().url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            System.out.println("getNotificationFromPhpServer " + body);
            JSONObject jsonObject = new JSONObject(body);
            String status = jsonObject.getString("status");
            if (status.equals("0")) {
                Object data = jsonObject.get("data");

                if (!(data instanceof JSONObject)) {
                    // Here data is cast straight to String. A numeric data value therefore throws
                    // ClassCastException, which is not among the caught exceptions.
                    String total = (String) data;
                    NoticeData noticeData = new NoticeData();
                    noticeData.setStatus("0");
                    noticeData.setTotal(total);

                    return noticeData;
                } else {
                    JSONObject data1 = (JSONObject) data;
                    if (data1.has("total")) {


                        String total = data1.getString("total");
                        JSONArray list = data1.getJSONArray("list");
                        String next = data1.getString("next");
                        ArrayList<NoticeItem> noticeItems = new ArrayList<>();
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject o = (JSONObject) list.get(i);
                            String contentType = o.getString("contentType");
                            // Only content types "2" and "1" become items; entries of any other
                            // type are silently skipped. Type "2" also needs its body field to
                            // parse as JSON holding ticketId. Type "1" takes contentUrl instead.
                            // One failing entry aborts the whole page and returns null.
                            if (contentType.equals("2")) {
                                String nrId = o.getString("nrId");
                                String fromUserId = o.getString("fromUserId");
                                String fromSystem = o.getString("fromSystem");
                                String recvUserId = o.getString("recvUserId");
                                String title = o.getString("title");
                                String postDatetime = o.getString("postDatetime");
                                String isRead = o.getString("isRead");
                                String msgType = o.getString("msgType");
                                String readDatetime = o.getString("readDatetime");
                                String isDel = o.getString("isDel");
                                String thumb = o.getString("thumb");
                                String fromUserName = o.getString("fromUserName");
                                String body1 = o.getString("body");
                                NoticeItem item = new NoticeItem();
                                item.setNrId(nrId);
                                item.setFromUserId(fromUserId);
                                item.setFromSystem(fromSystem);
                                item.setRecvUserId(recvUserId);
                                item.setTitle(title);
                                item.setPostDatetime(postDatetime);
                                item.setIsRead(isRead);
                                item.setMsgType(msgType);
                                item.setReadDatetime(readDatetime);
                                item.setIsDel(isDel);
                                item.setThumb(thumb);
                                item.setFromUserName(fromUserName);
                                item.setLoginUserJid(username);
                                item.setContentType(contentType);
                                item.setBody(body1);
                                JSONObject object = new JSONObject(body1);
                                String ticketId = object.getString("ticketId");
                                item.setTicketId(ticketId);
                                noticeItems.add(item);
                            } else if (contentType.equals("1")) {
                                String nrId = o.getString("nrId");
                                String fromUserId = o.getString("fromUserId");
                                String fromSystem = o.getString("fromSystem");
                                String recvUserId = o.getString("recvUserId");
                                String title = o.getString("title");
                                String postDatetime = o.getString("postDatetime");
                                String isRead = o.getString("isRead");
                                String msgType = o.getString("msgType");
                                String readDatetime = o.getString("readDatetime");
                                String isDel = o.getString("isDel");
                                String thumb = o.getString("thumb");
                                String fromUserName = o.getString("fromUserName");
                                String contentUrl = o.getString("contentUrl");
                                NoticeItem item = new NoticeItem();
                                item.setNrId(nrId);
                                item.setFromUserId(fromUserId);
                                item.setFromSystem(fromSystem);
                                item.setRecvUserId(recvUserId);
                                item.setTitle(title);
                                item.setPostDatetime(postDatetime);
                                item.setIsRead(isRead);
                                item.setMsgType(msgType);
                                item.setReadDatetime(readDatetime);
                                item.setIsDel(isDel);
                                item.setThumb(thumb);
                                item.setFromUserName(fromUserName);
                                item.setContentUrl(contentUrl);
                                item.setLoginUserJid(username);
                                item.setContentType(contentType);
                                noticeItems.add(item);
                            }

                        }
                        NoticeData noticeData = new NoticeData();
                        noticeData.setTotal(total);
                        noticeData.setHasNext(next);
                        noticeData.setStatus("0");
                        noticeData.setNoticeList(noticeItems);
                        return noticeData;
                    }
                }
            } else if (status.equals("1002")) {
                NoticeData noticeData = new NoticeData();
                noticeData.setStatus("1002");
                return noticeData;
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Marks one notification as read with a PUT carrying msgId. Nothing is returned, and errors
     * are only logged.
     */
    public void updateNoticeReadStatus(String username, String password, String agentId, String supportId, String msgId) {
        String passphrase2 = getPassphrase2(password);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/"+ (Internet.isjindei ? "im":"im1") +"/agents/" + agentId + "/servicers/" + supportId
                + "/notifications?UserName=" + username + "&PassPhrase2=" + passphrase2;
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");

        Map<String, String> map = new LinkedHashMap<>();
        map.put("msgId", msgId);
        String content = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(mediaType, content);
        Request.Builder builder = new Request.Builder().put(requestBody).url(urlStr);
        if (Internet.isPointHuidu) {

            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            System.out.println("updateNoticeReadStatus " + body);
            JSONObject jsonObject = new JSONObject(body);
            String status = jsonObject.getString("status");
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes one notification with a DELETE request that carries the JSON body {"msgId":...}.
     * Nothing is returned, and errors are only logged.
     */
    public void deleteNoticeItem(String username, String password, String agentId, String supportId, String msgId) {
        String passphrase2 = getPassphrase2(password);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/"+ (Internet.isjindei ? "im":"im1") +"/agents/" + agentId + "/servicers/" + supportId
                + "/notifications?UserName=" + username + "&PassPhrase2=" + passphrase2;
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");

        Map<String, String> map = new LinkedHashMap<>();
        map.put("msgId", msgId);
        String content = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(mediaType, content);
        Request.Builder builder = new Request.Builder().delete(requestBody).url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            System.out.println("deleteNoticeItem " + body);
            JSONObject jsonObject = new JSONObject(body);
            String status = jsonObject.getString("status");
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the cached call list. A code of 0 fills one CallCenterItem per entry. Any other code
     * fills only the message, so callers check getCode before reading the list. Entries must carry
     * every field except companyName, which becomes null when absent. The server's text field is
     * stored as the call status.
     */
    public CallListData getCallCache(String username, String password, String agentId, String supportId) {
        String passphrase = getPassphrase1(password);
        String name = username.substring(3);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/gnapi/app/tickets/V1/getCallCache.php?vendor_id=" + agentId + "&support_id=" + supportId
                + "&pass_phrase=" + passphrase + "&user_name=" + name;
        Request.Builder builder = new Request.Builder().get().url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            System.out.println("getCallCache " + body);
            JSONObject jsonObject = new JSONObject(body);
            int code = jsonObject.getInt("code");
            CallListData callListD = new CallListData();
            callListD.setCode(code);
            if (code == 0) {
                ArrayList<CallCenterItem> callList = new ArrayList<>();
                JSONArray data = jsonObject.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject callObj = data.getJSONObject(i);
                    String callid = callObj.getString("callid");
                    String contactorId = callObj.getString("contactorId");
                    String companyId = callObj.getString("companyId");
                    String beginTime = callObj.getString("beginTime");
                    String fromPhone = callObj.getString("fromPhone");
                    String callDuration = callObj.getString("callduration");
                    String direction = callObj.getString("direction");
                    String sstime = callObj.getString("sstime");
                    String realName = callObj.getString("realName");
                    String num = callObj.getString("num");
                    String text = callObj.getString("text");
                    String eventFlowState = callObj.getString("eventFlowState");
                    String companyName = callObj.has("companyName") ? callObj.getString("companyName") : null;
                    CallCenterItem callItem = new CallCenterItem();
                    callItem.setCallid(callid);
                    callItem.setContactorId(contactorId);
                    callItem.setCompanyId(companyId);

                    callItem.setBeginTime(beginTime);
                    callItem.setFromPhone(fromPhone);
                    callItem.setCallDuration(callDuration);
                    callItem.setDirection(direction);
                    callItem.setSstime(sstime);
                    callItem.setUserCompanyName(companyName);

                    callItem.setCallstatus(text);

                    callItem.setEventFlowState(eventFlowState);
                    callItem.setRealName(realName);
                    callItem.setContactorCount(num);
                    callList.add(callItem);
                }
                callListD.setCallList(callList);

            } else {
                String message = jsonObject.getString("message");
                callListD.setMessage(message);
            }

            return callListD;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches a single call: pageSize is 1 and index selects which page, so index 3 returns the
     * third call. type is passed as miss_call. It returns null when the code is not 0, the page is
     * empty, or any required field such as ticketId is missing.
     */
    public CallCenterItem getCallingItem(String username, String password, String venodeID, String supportID, int type, int index) {
        String passphrase = getPassphrase1(password);
        String name = username.substring(3);

        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/gnapi/app/tickets/V2/getIncomingCallList.php?vendor_id=" + venodeID + "&user_name=" + name + "&support_id=" + supportID + "&miss_call=" + type + "&page=" + index + "&pageSize=1"
                + "&pass_phrase=" + passphrase;
        Request.Builder builder = new Request.Builder().get().url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();

            JSONObject jsonObject = new JSONObject(body);
            int code = jsonObject.getInt("code");
            if (code == 0) {
                JSONArray data = jsonObject.getJSONArray("data");
                if (data.length() > 0) {
                    JSONObject callJsonObj = data.getJSONObject(0);
                    System.out.println("getCallingItem " + callJsonObj.toString());
                    String companyId = callJsonObj.getString("companyId");
                    String contactorId = callJsonObj.getString("contactorId");
                    String callid = callJsonObj.getString("callid");
                    String beginTime = callJsonObj.getString("beginTime");
                    String fromPhone = callJsonObj.getString("fromPhone");
                    String callDuration = callJsonObj.getString("callduration");
                    String direction = callJsonObj.getString("direction");
                    String sstime = callJsonObj.getString("sstime");
                    String text = callJsonObj.getString("text");
                    String eventFlowState = callJsonObj.getString("eventFlowState");
                    String realName = callJsonObj.getString("realName");

                    String ticketId = callJsonObj.getString("ticketId");
                    String num = callJsonObj.getString("num");

                    CallCenterItem callItem = new CallCenterItem();
                    if (callJsonObj.has("companyName")) {
                        String companyName = callJsonObj.getString("companyName");
                        callItem.setUserCompanyName(companyName);
                    }
                    callItem.setEventFlowState(eventFlowState);
                    callItem.setCompanyId(companyId);
                    callItem.setContactorId(contactorId);
                    callItem.setContactorCount(num);
                    callItem.setCallid(callid);
                    callItem.setBeginTime(beginTime);
                    callItem.setFromPhone(fromPhone);
                    callItem.setCallDuration(callDuration);
                    callItem.setDirection(direction);
                    callItem.setSstime(sstime);
                    callItem.setCallstatus(text);
                    callItem.setRealName(realName);
                    callItem.setTicketId(ticketId);
                    return callItem;
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists templates for a module type: each key of data becomes an id and its value the name.
     * Order follows the JSON object's key iteration. Top-level code and userMode must exist, or
     * the JSONException returns null.
     */
    public ArrayList<TemplateItem> getImTemplateList(String username, String password, String agentId, String supportId, String modulType) {
        String passphrase = getPassphrase1(password);
        String name = username.substring(3);

        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/gnapi/app/customer/V1/getTemplateList.php?vendor_id=" + agentId
                + "&user_name=" + name + "&support_id=" + supportId + "&module_type=" + modulType
                + "&pass_phrase=" + passphrase;
        Request.Builder builder = new Request.Builder().get().url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            JSONObject jsonObject = new JSONObject(body);
            String code = jsonObject.getString("code");
            String userMode = jsonObject.getString("userMode");
            JSONObject data = jsonObject.getJSONObject("data");

            ArrayList<TemplateItem> templateList = new ArrayList<>();
            Iterator<String> it = data.keys();
            while (it.hasNext()) {
                String key = it.next();
                String templateName = data.getString(key);
                TemplateItem templateItem = new TemplateItem();
                templateItem.setId(key);
                templateItem.setName(templateName);
                templateList.add(templateItem);
            }

            return templateList;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Fetches how a chat is bound to a customer. It returns an ImBindInfo only when code is "0",
     * and null otherwise. autoCreate is true only for the exact text "1", so "0", "" or "true" all
     * give false.
     */
    public ImBindInfo getImBindInfo(String username, String password, String vendorId, String supportId, String account, String chatId) {
        String passphrase = getPassphrase1(password);
        String name = username.substring(3);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/gnapi/app/im/V1/getIMBindInfo.php?vendor_id=" + vendorId
                + "&user_name=" + name + "&support_id=" + supportId + "&chat_id=" + chatId + "&account=" + account
                + "&pass_phrase=" + passphrase;
        Request.Builder builder = new Request.Builder().get().url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            JSONObject jsonObject = new JSONObject(body);
            String code = jsonObject.getString("code");

            if (code.equals("0")) {
                JSONObject data = jsonObject.getJSONObject("data");
                String cid = data.getString("cid");
                String uid = data.getString("uid");
                String ticketId_ = data.getString("ticketId");
                String chatId_ = data.getString("chatId");
                String autoCreateTicket = data.getString("autoCreateTicket");
                String imcustomtemplate_id = data.getString("customTemplateId");
                String imworklogtemplate_id = data.getString("serviceSummaryTemplateId");

                ImBindInfo bindInfo = new ImBindInfo();
                bindInfo.setCid(cid);
                bindInfo.setUid(uid);
                bindInfo.setChatId(chatId_);

                bindInfo.setAutoCreate(autoCreateTicket.equals("1"));
                bindInfo.setTicketId(ticketId_);
                bindInfo.setCustomTemplateId(imcustomtemplate_id);
                bindInfo.setSummaryTemplateId(imworklogtemplate_id);
                return bindInfo;
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads a customer template's fields. Each field object becomes an ordered map of key to
     * string. Company fields are read only when userMode is "0". For any other mode
     * companyFieldList stays null, which getImCustomerInfo later turns into a null result for
     * "company" lookups.
     */
    public ImCustomerFieldInfo getImTemplateColumn(String username, String password, String agentId, String supportId, String templateId) {
        String passphrase = getPassphrase1(password);
        String name = username.substring(3);

        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/gnapi/app/customer/V1/getTemplateColumn.php?vendor_id=" + agentId
                + "&user_name=" + name + "&support_id=" + supportId + "&template_id=" + templateId
                + "&pass_phrase=" + passphrase;
        Request.Builder builder = new Request.Builder().get().url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            JSONObject jsonObject = new JSONObject(body);
            String code = jsonObject.getString("code");

            if (code.equals("0")) {
                ImCustomerFieldInfo fieldInfo = new ImCustomerFieldInfo();
                JSONObject data = jsonObject.getJSONObject("data");
                String userMode = jsonObject.getString("userMode");
                String templateName = data.getString("templateName");
                String templateId_ = data.getString("templateId");
                fieldInfo.setTemplateName(templateName);
                fieldInfo.setTemplateId(templateId_);
                fieldInfo.setUserMode(userMode);
                List<Map<String, String>> companyFieldList = null;
                if (userMode.equals("0")) {
                    JSONArray company = data.getJSONArray("company");
                    companyFieldList = new ArrayList<>();
                    for (int i = 0; i < company.length(); i++) {
                        JSONObject jsonObject1 = company.getJSONObject(i);
                        Iterator<String> it = jsonObject1.keys();
                        Map<String, String> companyFieldMap = new LinkedHashMap<>();
                        while (it.hasNext()) {
                            String key = it.next();
                            String value = jsonObject1.get(key).toString();
                            companyFieldMap.put(key, value);
                        }
                        companyFieldList.add(companyFieldMap);
                    }
                }

                JSONArray contacter = data.getJSONArray("contacter");
                List<Map<String, String>> contactFieldList = new ArrayList<>();
                for (int i = 0; i < contacter.length(); i++) {
                    JSONObject jsonObject1 = contacter.getJSONObject(i);
                    Iterator<String> it = jsonObject1.keys();
                    Map<String, String> contactFieldMap = new LinkedHashMap<>();
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = jsonObject1.get(key).toString();
                        contactFieldMap.put(key, value);
                    }
                    contactFieldList.add(contactFieldMap);
                }


                fieldInfo.setCompanyFieldList(companyFieldList);
                fieldInfo.setContactFieldList(contactFieldList);


                return fieldInfo;
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads one customer record and orders it by the template. "company" picks the company field
     * list, and any other type value picks the contact list. Each field with a columnName maps to
     * the record's value, or "" when the record lacks it. A null field list, or a code other than
     * "0", returns null.
     */
    public Map<String, Object> getImCustomerInfo(String username, String password, String agentId, String supportId, String email_or_phone, String cid, ImCustomerFieldInfo fieldInfo) {
        String passphrase = getPassphrase1(password);
        String name = username.substring(3);

        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/gnapi/app/customer/V1/getCustomerInfo.php?vendor_id=" + agentId
                + "&user_name=" + name + "&support_id=" + supportId + "&uid=" + cid + "&type=" + email_or_phone
                + "&pass_phrase=" + passphrase;
        Request.Builder builder = new Request.Builder().get().url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            JSONObject jsonObject = new JSONObject(body);
            String code = jsonObject.getString("code");

            if (code.equals("0")) {
                JSONObject data = jsonObject.getJSONObject("data");
                List<Map<String, String>> list;


                if (email_or_phone.equals("company")) {
                    list = fieldInfo.getCompanyFieldList();
                } else {
                    list = fieldInfo.getContactFieldList();
                }
                if (list != null) {
                    Map<String, Object> summaryFieldMap = new LinkedHashMap<>();
                    for (int i = 0; i < list.size(); i++) {

                        Map<String, String> map_ = list.get(i);
                        String columnName = map_.get("columnName");
                        if (columnName == null) {
                            continue;
                        }
                        Object value_ = "";
                        if (data.has(columnName)) {
                            value_ = data.get(columnName).toString();
                        }

                        summaryFieldMap.put(columnName, value_);
                    }

                    return summaryFieldMap;
                }


            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public CallCenterItem getImSummaryTemplateList(String username, String password, String agentId, String supportId, int userMode, int page) {
        String passphrase = getPassphrase1(password);
        String name = username.substring(3);

        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/gnapi/app/servicesummary/V1/getTemplateList.php?vendor_id=" + agentId
                + "&user_name=" + name + "&support_id=" + supportId + "&module_type=" + userMode
                + "&pass_phrase=" + passphrase;
        Request.Builder builder = new Request.Builder().get().url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            JSONObject jsonObject = new JSONObject(body);


        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads a service-summary template: its name, id and one ordered key-to-string map per column
     * from serviceSummaryTplColumnInfo. It returns null unless code is "0" and every part parses.
     */
    public ImSummaryFieldInfo getImSummaryTemplateColumn(String username, String password, String agentId, String supportId, String moduleType, String templateId) {
        String passphrase = getPassphrase1(password);
        String name = username.substring(3);

        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/gnapi/app/servicesummary/V1/getTemplateColumn.php?vendor_id=" + agentId
                + "&user_name=" + name + "&support_id=" + supportId + "&module_type=" + moduleType + "&template_id=" + templateId
                + "&pass_phrase=" + passphrase;
        Request.Builder builder = new Request.Builder().get().url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            JSONObject jsonObject = new JSONObject(body);
            String code = jsonObject.getString("code");
            if (code.equals("0")) {
                ImSummaryFieldInfo fieldInfo = new ImSummaryFieldInfo();
                JSONObject data = jsonObject.getJSONObject("data");
                String templateName = data.getString("templateName");
                String templateId_ = data.getString("templateId");
                fieldInfo.setTemplateId(templateId_);
                fieldInfo.setTemplateName(templateName);
                JSONArray serviceSummaryTplColumnInfo = data.getJSONArray("serviceSummaryTplColumnInfo");
                List<Map<String, String>> fieldList = new ArrayList<>();
                for (int i = 0; i < serviceSummaryTplColumnInfo.length(); i++) {
                    JSONObject jsonObject1 = serviceSummaryTplColumnInfo.getJSONObject(i);
                    Iterator<String> it = jsonObject1.keys();
                    Map<String, String> summaryFieldMap = new LinkedHashMap<>();
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = jsonObject1.get(key).toString();
                        summaryFieldMap.put(key, value);
                    }
                    fieldList.add(summaryFieldMap);
                }

                fieldInfo.setSummaryFieldList(fieldList);

                return fieldInfo;

            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads a saved service summary. When data is an object, all its keys are copied as strings in
     * iteration order. Otherwise each template column gets "", and fieldInfo must then be
     * non-null. Code other than "0" returns null.
     */
    public Map<String, Object> getImServiceSummaryInfo(String username, String password, String agentId, String supportId, String moduleType, String chatId, ImSummaryFieldInfo fieldInfo) {
        String passphrase = getPassphrase1(password);
        String name = username.substring(3);

        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/gnapi/app/servicesummary/V1/getServiceSummaryInfo.php?vendor_id=" + agentId
                + "&user_name=" + name + "&support_id=" + supportId + "&module_type=" + moduleType + "&id=" + chatId
                + "&pass_phrase=" + passphrase;
        Request.Builder builder = new Request.Builder().get().url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            JSONObject jsonObject = new JSONObject(body);
            String code = jsonObject.getString("code");
            if (code.equals("0")) {
                Map<String, Object> summaryFieldMap = new LinkedHashMap<>();
                if (jsonObject.get("data") instanceof JSONObject) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    Iterator<String> it = data.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = data.get(key).toString();
                        summaryFieldMap.put(key, value);
                    }
                } else {
                    // no saved summary yet: every template column starts empty
                    List<Map<String, String>> list = fieldInfo.getSummaryFieldList();
                    for (int i = 0; i < list.size(); i++) {

                        Map<String, String> map_ = list.get(i);
                        String columnName = map_.get("columnName");
                        if (columnName == null) {
                            continue;
                        }
                        summaryFieldMap.put(columnName, "");
                    }
                }

                return summaryFieldMap;
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts the caller's already-serialized JSON text unchanged as the summary body and returns
     * the raw reply. The caller checks that reply for success. It returns null only on network
     * failure.
     */
    public String commitEdit(String username, String password, String agentId, String supportId, String content) {
        String passphrase = getPassphrase1(password);
        String name = username.substring(3);

        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/gnapi/app/im/V1/addServiceSummary.php?vendor_id=" + agentId
                + "&user_name=" + name + "&support_id=" + supportId
                + "&pass_phrase=" + passphrase;
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, content);
        Request.Builder builder = new Request.Builder().post(requestBody).url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);

        try {
            Response response = call.execute();
            String body = response.body().string();
            return body;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getNoticeTitle(String username, String password, String agentId, String supportId, String fromPhone) {
        String passphrase = getPassphrase1(password);
        String name = username.substring(3);

        // The phone number is percent-encoded, so "+1 555" is sent as "%2B1%20555" and a plus sign
        // is not read as a space by the server.
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/gnapi/app/tickets/V1/getNoticeInfo.php?vendor_id=" + agentId
                + "&user_name=" + name + "&support_id=" + supportId + "&from_phone=" + android.net.Uri.encode(fromPhone)
                + "&pass_phrase=" + passphrase;
        Request.Builder builder = new Request.Builder().get().url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);

        try {
            Response response = call.execute();
            String body = response.body().string();
            System.out.println(body);
            JSONObject jsonObject = new JSONObject(body);

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Queries the video service for a room and chat with a GET and returns the raw reply, or null
     * on network failure. agentId fills both the path and aId, and supportId fills both userId and
     * sId.
     */
    public String getvideoService(String username, String password, String agentId, String supportId, String roomFirstJid, String chatId) {
        String passphrase2 = getPassphrase2(password);

        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/im1/agents/" + agentId + "/videoService?UserName=" +
                username + "&&PassPhrase2=" + passphrase2 + "&roomId=" + roomFirstJid + "&chatId=" + chatId + "&aId=" + agentId + "&type=service&userId=" + supportId +
                "&sId=" + supportId;
        Request.Builder builder = new Request.Builder().get().url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }

        Request request = builder.build();
        Call call = okHttpClient.newCall(request);

        try {
            Response response = call.execute();
            String body = response.body().string();
            System.out.println(body);
            return body;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Starts a video session with a POST to the same videoService URL and returns the raw reply.
     * Resolution "360" maps to resolution_type "1" and "720" to "2". Any other text, including
     * "1080" or "", maps to "3". A null resolution throws NullPointerException, which is not
     * caught.
     */
    public String startvideoService(String username, String password, String agentId, String supportId, String roomFirstJid, String chatId, String resolution) {
        String passphrase2 = getPassphrase2(password);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/im1/agents/" + agentId + "/videoService?UserName=" +
                username + "&&PassPhrase2=" + passphrase2 + "&roomId=" + roomFirstJid + "&chatId=" + chatId + "&aId=" + agentId + "&type=service&userId=" + supportId +
                "&sId=" + supportId;

        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        Map<String, String> map = new LinkedHashMap<>();
        map.put("action", "start");
        map.put("visitor_id", roomFirstJid);
        map.put("chatId", chatId);
        map.put("start_type", "2");
        map.put("video_type", "2");
        map.put("room_count", "1");
        if (resolution.equals("360")) {
            map.put("resolution_type", "1");

        } else if (resolution.equals("720")) {

            map.put("resolution_type", "2");
        } else {
            map.put("resolution_type", "3");
        }

        String content = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(mediaType, content);
        System.out.println("start="+content);
        Request.Builder builder = new Request.Builder().post(requestBody).url(urlStr);
        if (Internet.isPointHuidu) {

            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);

        try {
            Response response = call.execute();
            String body = response.body().string();
            System.out.println(body);
            return body;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Joins a video session. Beside the same fields and resolution mapping as the start call, the
     * body holds a push object keyed by supportId. For supportId "7" it becomes
     * "push":{"7":{"start_time":<seconds>,"video_type":"2","resolution_type":...}}. start_time is
     * a Long, so Gson writes it as a number, not text.
     */
    public String joinvideoService(String username, String password, String agentId, String supportId, String roomFirstJid, String chatId, String resolution) {
        String passphrase2 = getPassphrase2(password);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/im1/agents/" + agentId + "/videoService?UserName=" +
                username + "&&PassPhrase2=" + passphrase2 + "&roomId=" + roomFirstJid + "&chatId=" + chatId + "&aId=" + agentId + "&type=service&userId=" + supportId +
                "&sId=" + supportId;

        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("action", "join");
        map.put("visitor_id", roomFirstJid);
        map.put("chatId", chatId);
        map.put("start_type", "2");
        map.put("video_type", "2");
        map.put("room_count", "1");
        map.put("userId", supportId);
        if (resolution.equals("360")) {
            map.put("resolution_type", "1");

        } else if (resolution.equals("720")) {

            map.put("resolution_type", "2");
        } else {
            map.put("resolution_type", "3");
        }
        Map<String, Object> push = new HashMap<>();
        Map<String, Object> push1 = new HashMap<>();
        push1.put("start_time", System.currentTimeMillis() / 1000);
        push1.put("video_type", "2");
        if (resolution.equals("360")) {
            push1.put("resolution_type", "1");

        } else if (resolution.equals("720")) {

            push1.put("resolution_type", "2");
        } else {
            push1.put("resolution_type", "3");
        }
        push.put(supportId,push1);

        map.put("push",push);

        String content = new Gson().toJson(map);
        System.out.println("join="+content);


        RequestBody requestBody = RequestBody.create(mediaType, content);
        Request.Builder builder = new Request.Builder().post(requestBody).url(urlStr);
        if (Internet.isPointHuidu) {

            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);

        try {
            Response response = call.execute();
            String body = response.body().string();
            System.out.println(body);
            return body;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Ends a video session, passing the video id vid along with the same resolution mapping as the
     * start call, and returns the raw reply or null.
     */
    public String endvideoService(String username, String password, String agentId, String supportId, String roomFirstJid, String chatId, String resolution, String vid) {
        String passphrase2 = getPassphrase2(password);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/im1/agents/" + agentId + "/videoService?UserName=" +
                username + "&&PassPhrase2=" + passphrase2 + "&roomId=" + roomFirstJid + "&chatId=" + chatId + "&aId=" + agentId + "&type=service&userId=" + supportId +
                "&sId=" + supportId;

        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        Map<String, String> map = new LinkedHashMap<>();
        map.put("action", "end");
        map.put("visitor_id", roomFirstJid);
        map.put("chatId", chatId);
        map.put("end_type", "2");
        map.put("video_type", "2");
        map.put("room_count", "1");
        map.put("type", "service");
        map.put("userId", supportId);
        map.put("video_id", vid);
        if (resolution.equals("360")) {
            map.put("resolution_type", "1");

        } else if (resolution.equals("720")) {

            map.put("resolution_type", "2");
        } else {
            map.put("resolution_type", "3");
        }

        String content = new Gson().toJson(map);
        System.out.println("end="+content);

        RequestBody requestBody = RequestBody.create(mediaType, content);

        Request.Builder builder = new Request.Builder().post(requestBody).url(urlStr);
        if (Internet.isPointHuidu) {

            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);

        try {
            Response response = call.execute();
            String body = response.body().string();
            System.out.println(body);
            return body;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keeps a video room alive with a PUT carrying the heartbeat action and roomId. It returns the
     * raw reply, or null on network failure, so the caller decides how often to call it.
     */
    public String heartbeatService(String username, String password, String agentId, String supportId, String roomFirstJid, String chatId) {
        String passphrase2 = getPassphrase2(password);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/im1/agents/" + agentId + "/videoService?UserName=" +
                username + "&&PassPhrase2=" + passphrase2 + "&roomId=" + roomFirstJid + "&chatId=" + chatId + "&aId=" + agentId + "&type=service&userId=" + supportId +
                "&sId=" + supportId;

        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");

        Map<String, String> map = new LinkedHashMap<>();
        map.put("action", "heartbeat");
        map.put("roomId", roomFirstJid);
        String content = new Gson().toJson(map);
        System.out.println("heartbeat="+content);

        RequestBody requestBody = RequestBody.create(mediaType, content);

        Request.Builder builder = new Request.Builder().put(requestBody).url(urlStr);
        if (Internet.isPointHuidu) {

            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);

        try {
            Response response = call.execute();
            String body = response.body().string();
            System.out.println(body);
            return body;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Registers an offline message for a visitor with a POST whose body is {"action":"add"}. key
     * is used as the UserName in the query. The reply is only printed.
     */
    public void sendMessNot(String vendorId, String roomFirstJid, String key) {
        String passphrase2 = getInstance().getPassphrase2(Constant.PASS_WORD);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/"+ (Internet.isjindei ? "im":"im1") +"/agents/" + vendorId + "/visitors/" + roomFirstJid + "/offlinemsg" +
                "?UserName=" + key + "&PassPhrase2=" + passphrase2;
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        Map<String, String> map = new LinkedHashMap<>();
        map.put("action", "add");
        String content = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(mediaType, content);
        Request.Builder builder = new Request.Builder().post(requestBody).url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            System.out.println("发送离线消息 " + body);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a room timer event entirely through the GET query, identifying the agent by
     * Constant's values and LoginMessage's username. A non-null msg is URL-encoded first. A null
     * msg stays null and is concatenated as the text "null". The reply is only printed.
     */
    public void chatTimer(String roomFirstJid, String action, String chatId, String msg) {

        String passphrase2 = getInstance().getPassphrase2(Constant.PASS_WORD);
        String chatMsg = msg;
        if (msg != null) {
            try {
                chatMsg = URLEncoder.encode(msg, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        String url = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/"+ (Internet.isjindei ? "im":"im1") +"/agents/" + Constant.AGENT_ID +
                "/servicers/" + Constant.SERVICE_ID + "/chatTimer?UserName=" + Constant.USER_NAME + "&PassPhrase2=" + passphrase2 + "&sId=" + Constant.SERVICE_ID + "&sPassportName=" + LoginMessage.getInstance().username + "&visitorID=" + roomFirstJid + "&action=" + action + "&aId=" + Constant.AGENT_ID + "&chatId=" + chatId + "&chatMsg=" + chatMsg + "&source=app";
        Request.Builder builder = new Request.Builder().get().url(url);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            System.out.println("房间倒计时=" + body);
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Loads one page of finished conversations as list items. Each item is marked with isFinish
     * 18, chatType 23, an unread count of 0 and a fixed closing message. On a network failure it
     * returns the empty list rather than null.
     */
    public List<ChatListItem> getHistryList(int page) {
        List<ChatListItem> list = new ArrayList<>();
        String passphrase2 = getInstance().getPassphrase2(Constant.PASS_WORD);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/"+ (Internet.isjindei ? "im":"im1") +"/agents/" + Constant.AGENT_ID + "/servicers/" + Constant.SERVICE_ID + "/historyList"
                + "?UserName=" + Constant.USER_NAME + "&PassPhrase2=" + passphrase2 + "&sId=" + Constant.SERVICE_ID + "&sPassportName=" + LoginMessage.getInstance().username + "&currentPage=" + page;
        Request.Builder builder = new Request.Builder().get().url(urlStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            JSONObject object = new JSONObject(body);
            JSONObject data = object.getJSONObject("data");
            String list1 = data.getString("list");
            JSONArray array = new JSONArray(list1);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = new JSONObject(array.get(i).toString());
                ChatListItem item1 = new ChatListItem();
                item1.setChatMessage("bw8_结束会话");
                String s = item.getString("chatRoom");
                item1.setListItemJid(s);
                item1.setIsFinish(18);
                item1.setHistoryMessage(false);
                item1.setChatType(23);
                // Timestamp.valueOf needs the "yyyy-[m]m-[d]d hh:mm:ss[.f]" form and reads it in
                // the device time zone. Any other format throws IllegalArgumentException, which is
                // not caught here.
                long time = Timestamp.valueOf(item.getString("endTime")).getTime();
                item1.setMessageTime(time);

                String uname = item.getString("uname");
                // A visitor without a name is listed under the room id instead, so the list never
                // shows an empty title.
                if (uname.equals("")) {
                    item1.setListItemName(item.getString("chatRoom"));
                } else {
                    item1.setListItemName(uname);
                }
                item1.setUnReadNumber(0);
                list.add(item1);
            }


            return list;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            // malformed data: return the items parsed so far
        }
        return list;
    }

    /**
     * Posts the caller's model JSON to the sign-in tags endpoint for the given action and returns
     * the raw reply. It returns "" on failure, like the three methods below.
     */
    public String postSingIntags(String action, String model) {
        String passphrase = getPassphrase1(Constant.PASS_WORD);
        String url = Internet.CHAT_MAIN_IP + APIddress.SINGINTAGS + "api_skip=1&vendor_id=" + Constant.AGENT_ID + "&support_id=" + Constant.SERVICE_ID + "&user_name=" + Constant.USER_NAME+
                "&pass_phrase="+ passphrase  + "&action=" + action;

        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, model);
        Request.Builder builder = new Request.Builder().post(requestBody).url(url);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            return body;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Fetches the sign-in tag list with action=list and returns the raw reply, or "" on failure.
     */
    public String postSingIntagsquery(){
        String passphrase = getPassphrase1(Constant.PASS_WORD);
        String url = Internet.CHAT_MAIN_IP + APIddress.SINGINTAGS + "api_skip=1&vendor_id=" + Constant.AGENT_ID + "&support_id=" + Constant.SERVICE_ID + "&user_name=" + Constant.USER_NAME+
                "&pass_phrase="+ passphrase  + "&action=list" ;
        Request.Builder builder = new Request.Builder().get().url(url);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            return body;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the sign-in configuration for the given action and returns the raw reply, or "" on
     * failure.
     */
    public String getsignInConfigs(String action){
        String passphrase = getPassphrase1(Constant.PASS_WORD);
        String url = Internet.CHAT_MAIN_IP + APIddress.SINGINCONIGS + "api_skip=1&vendor_id=" + Constant.AGENT_ID + "&support_id=" + Constant.SERVICE_ID + "&user_name=" + Constant.USER_NAME+
                "&pass_phrase="+ passphrase  + "&action=" + action;
        Request.Builder builder = new Request.Builder().get().url(url);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            return body;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Posts the caller's models JSON to the sign-in configuration endpoint with action=update and
     * returns the raw reply, or "" on failure.
     */
    public String setsignInConfigs(String models){
        String passphrase = getPassphrase1(Constant.PASS_WORD);
        String url = Internet.CHAT_MAIN_IP + APIddress.SINGINCONIGS + "api_skip=1&vendor_id=" + Constant.AGENT_ID + "&support_id=" + Constant.SERVICE_ID + "&user_name=" + Constant.USER_NAME+
                "&pass_phrase="+ passphrase  + "&action=update";
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, models);
        Request.Builder builder = new Request.Builder().post(requestBody).url(url);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            return body;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }



    /**
     * Sets the agent's IM status. The request is a PUT that also carries _method=PUT in the query,
     * with a body of action update and the given imStatus. It returns the raw reply, or null on
     * network failure.
     */
    public String setImStateFromPhpServer(String userName, String passWord, String agentId, String supportId, String im_status) {
        String passphrase2 = getPassphrase2(passWord);
        String urlStr = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/im1/agents/" + agentId+ "/servicers/" + supportId + "/modules"
                + "?UserName=" + userName + "&PassPhrase2=" + passphrase2 + "&_method=" + "PUT";
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");

        Map<String, String> map = new LinkedHashMap<>();
        map.put("action", "update" );
        map.put("imStatus", im_status);
        String content = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(mediaType, content);
        Request.Builder builder = new Request.Builder().put(requestBody).url(urlStr);
        if (Internet.isPointHuidu) {

            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String body = response.body().string();
            return body;
        } catch (IOException e) {
            e.printStackTrace();
        }


        return null;
    }



    /**
     * Builds the shared client: no automatic retry on connection failure, DNS through OkHttpDns,
     * and 30-second connect and read timeouts. The cookie jar below carries the language choice on
     * every request.
     */
    private RequestManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .dns(OkHttpDns.getInstance(context))
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);

        okHttpClient = builder
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {

                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        // language cookie: 0 follows the system language, 1 is the default, 2 is English
                        String cookie="";
                        // Read on every request, so a language change in SpHelper applies to the
                        // next call without rebuilding the client. Values other than 0, 1 and 2
                        // leave the cookie value empty.
                        int languageType = SpHelper.getInstance(MyApplication.getContext()).getLanguageType();
                        if (languageType==0) {
                            if(LanguagesManager.getSystemLanguage().getLanguage().startsWith("en")){
                                cookie = "en_US";
                            }else {
                                cookie = "";
                            }
                        }else if(languageType==1){
                            cookie = "";
                        }else if(languageType==2){
                            cookie = "en_US";
                        }
                        List<Cookie> cookies = new ArrayList<Cookie>();
                        // hostOnlyDomain ties the cookie to the exact host being called. It
                        // therefore matches any host, including attachment download URLs. The name
                        // and value set last are the ones the built cookie carries: bw8_lang with
                        // the chosen value.
                        Cookie cookie_lang = new Cookie.Builder()
                                .hostOnlyDomain(url.host())
                                .name("debug").value("true")
                                .name("bw8_lang").value(cookie)
                                .build();
                        cookies.add(cookie_lang);


                        return cookies;
                    }
                }).build();
    }
}
