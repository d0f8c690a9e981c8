/*
 * Wraps one Smack XMPP TCP connection in a process-wide singleton and runs an agent's chat session
 * over it: configuring, connecting, logging in, reconnecting, publishing presence, reading and
 * writing vCards, joining rooms and sending room or one-to-one messages. Calls must go
 * initSmackConfiguration, then connect, then login, because the connection and its managers are
 * set only by connect. The multiUserChat and chat fields hold the room last joined and the peer
 * last chosen, and several send methods act on them rather than on a target argument. Files are
 * uploaded to OSS first and then announced as HTML message bodies. Room history comes from an HTTP
 * request on background threads and is parsed by tag in firsthistory, deduplicated by message id,
 * posted to EventBus and stored through ImDbManager.
 */
package com.example.administrator.bangya.im.manager;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.bean.ChatActivityEvent;
import com.example.administrator.bangya.im.bean.ChatListItem;
import com.example.administrator.bangya.im.bean.ChatMessage;
import com.example.administrator.bangya.im.bean.ExtensionXml;
import com.example.administrator.bangya.im.bean.MessageFragmentEvent;
import com.example.administrator.bangya.im.bean.SendExtension;
import com.example.administrator.bangya.im.bean.VCardInfo;
import com.example.administrator.bangya.im.bean.VisitorInfo;
import com.example.administrator.bangya.im.callback.FileSendListener;
import com.example.administrator.bangya.im.callback.XmppMessageListener;
import com.example.administrator.bangya.im.callback.XmppStanzaFilter;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.global.FilePath;
import com.example.administrator.bangya.im.global.OkHttpDns;
import com.example.administrator.bangya.im.global.Variable;
import com.example.administrator.bangya.im.utils.ImageUtil;
import com.example.administrator.bangya.im.utils.OssManager;
import com.example.administrator.bangya.im.utils.SpHelper;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.Internet;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager2;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MucEnterConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.EntityFullJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

public class ChatXmppManager {
    /**
     * Built by initSmackConfiguration and read by connect, so the configuration step must run
     * before the first connect.
     */
    private XMPPTCPConnectionConfiguration configuration;
    /**
     * Replaced on every connect and set to null by logout; the null checks below stand for "never
     * connected or already logged out".
     */
    private XMPPTCPConnection connection;
    /**
     * These per-connection managers are fetched right after connect succeeds and stay bound to
     * that connection even after logout clears the field.
     */
    private VCardManager vCardManager;
    private ChatManager chatManager;
    /**
     * One-to-one chat stored by createSingleChat; sendSingleChatMessage always sends to this chat,
     * so it must be set before any single-chat send.
     */
    private Chat chat;
    private MultiUserChatManager multiChatManager;
    /**
     * Room most recently looked up in joinRoomByJid; sendAgreeTransferMessageToRoom,
     * sendRevokeMessage and sendOnlineStateIQ act on it, so the intended room has to be joined
     * last.
     */
    private MultiUserChat multiUserChat;
    //重连管理器
    private ReconnectionManager2 reconnectionManager;
    //连接状态监听者
    private ConnectionListener connectionListener;
    /**
     * The one sync stanza listener currently registered, kept so it can be removed before a new
     * one is added or at logout.
     */
    private XmppMessageListener messageListener;
    /**
     * Receives progress, success and failure from the OSS upload callbacks, which call it
     * directly; it must be set with addFileUploadProgressListener before any file is sent.
     */
    private FileSendListener fileSendListener;

    private static ChatXmppManager xmppManager;
    //单例
    private ChatXmppManager() {
    }
    /**
     * Lazily created on first call; the instance and all of its connection state are shared by
     * every caller in the process.
     */
    public static ChatXmppManager getInstance() {
        if(xmppManager == null) {
            xmppManager = new ChatXmppManager();
        }
        return xmppManager;
    }

    /**
     * Only builds and stores the configuration; apart from resolving the host name, no network
     * connection is made here.
     */
    public void initSmackConfiguration(Context context) throws XmppStringprepException, UnknownHostException {
        Resourcepart resourcepart = Resourcepart.from("Mobile");
        XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();

        String host = Internet.XMPP_SERVICE_NAME;
        InetAddress inetAddress;
        OkHttpDns okHttpDns = OkHttpDns.getInstance(context);
        // When the HTTP DNS lookup returns an address it replaces the host name; when it returns
        // null, the service name is resolved by the system resolver below.
        String addr = okHttpDns.httpdns.getIpByHostAsync(Internet.XMPP_SERVICE_NAME);
        if(addr != null) {
            host = addr;
        }
        // A failed resolution propagates as UnknownHostException, and the configuration built by
        // an earlier call stays in place.
        inetAddress = InetAddress.getByName(host);
        builder.setHostAddress(inetAddress);

        // The connect timeout is given in milliseconds, here five seconds.
        builder.setConnectTimeout(5 * 1000);
        builder.setPort(7222);
        builder.setResource(resourcepart);
        // The XMPP domain stays the service name even when the socket goes to a raw IP, so the
        // JIDs built below from XMPP_SERVICE_NAME match the server's domain.
        builder.setXmppDomain(Internet.XMPP_SERVICE_NAME);
        builder.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        // Smack sends a plain available presence at login; reportOnlineState and changeOnlineState
        // later send presences that carry status JSON.
        builder.setSendPresence(true);
        configuration = builder.build();
    }

    /**
     *
     * @param connectionListener
     * @throws InterruptedException
     * @throws XMPPException
     * @throws SmackException
     * @throws IOException
     */
    public void connect(ConnectionListener connectionListener) throws InterruptedException, XMPPException, SmackException, IOException {
        // Each call builds a fresh connection from the stored configuration and drops the
        // reference to any earlier one without disconnecting it.
        connection = new XMPPTCPConnection(configuration);
        this.connectionListener = connectionListener;
        // The listener is added before connect, so it also sees the outcome of this first attempt.
        connection.addConnectionListener(this.connectionListener);
        //一定要在登录操作前调用
        connection.connect();
        // The managers are fetched only after connect returns, so a failed connect leaves them
        // null or bound to the previous connection.
        vCardManager = VCardManager.getInstanceFor(connection);
        chatManager = ChatManager.getInstanceFor(connection);
        multiChatManager = MultiUserChatManager.getInstanceFor(connection);
    }


    /**
     * 开启自动重连
     */
    public void enableAutomaticReconnection(String id,String secret,String sId,String aId) {
        // Does nothing before connect. The four values go to ReconnectionManager2 before it is
        // enabled, and the fixed-delay policy makes every retry wait 5 seconds instead of a
        // growing delay.
        if(connection != null) {
            System.out.println("启动重连");
            reconnectionManager = ReconnectionManager2.getInstanceFor(connection);
            reconnectionManager.setBangwo8Fields(id,secret,sId,aId);
            reconnectionManager.enableAutomaticReconnection();
            // Set the reconnection policy to fixed delay
            reconnectionManager.setReconnectionPolicy(ReconnectionManager2.ReconnectionPolicy.FIXED_DELAY);
            // Set the delay to 5 seconds
            reconnectionManager.setFixedDelay(5);
        }
    }

    /**
     * 重连线程是否正在执行
     * @return
     */
    public boolean isReconnectionThreadAlive() {
        // False both when reconnection was never enabled and when the retry thread is not running.
        if(reconnectionManager != null) {
            boolean isRunning = reconnectionManager.isReconnectionThreadAlive();
            return isRunning;
        }
        return false;
    }

    /**
     * 登陆
     * @param username
     * @param password
     * @throws InterruptedException
     * @throws IOException
     * @throws SmackException
     * @throws XMPPException
     */
    public void login(String username, String password) throws InterruptedException, IOException, SmackException, XMPPException {
        // Needs a prior successful connect; with a null connection, never connected or after
        // logout, this throws NullPointerException.
        connection.login(username, password);
    }

    /**
     * 退出登陆
     */
    public void logout() {
        // Both listeners are removed before disconnecting so neither sees the teardown; clearing
        // the field makes isConnect and isAuthenticated return false afterwards.
        if(connection != null) {
            connection.removeConnectionListener(connectionListener);
            connection.removeSyncStanzaListener(messageListener);
            connection.disconnect();
            connection = null;
        }
    }

    /**
     * 判断连接是否建立
     * @return
     */
    public boolean isConnect() {
        // A null connection, before connect or after logout, counts as not connected.
        if(connection != null) {
            return connection.isConnected();
        }
        return false;
    }
    /**
     * 判断连接是否认证成功
     * @return
     */
    public boolean isAuthenticated() {
        return connection != null && connection.isAuthenticated();
    }

    /**
     * 上传自己的头像到服务器
     */
    public void uploadVCardHead(String headUrl) {
        if(vCardManager == null) {
            return;
        }
        // The current vCard is loaded first so saving keeps its other fields; if loading fails, a
        // new vCard holding only the URL field is saved instead. Save errors are printed, not
        // thrown.
        VCard vCard = downloadVCard();
        if (vCard == null) {
            vCard = new VCard();
        }
        vCard.setField("URL", headUrl);
        try {
            vCardManager.saveVCard(vCard);
        } catch (SmackException.NoResponseException | InterruptedException |
                SmackException.NotConnectedException | XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        }
    }


    public VCardInfo getVCardInfoByJid(String visitorJid) {
        // Returns null unless logged in, and also on any vCard load error below.
        if(!isAuthenticated()) {
            return null;
        }
        EntityBareJid jid = null;
        try {
            // Appends the server domain to the bare name, e.g. "v1" becomes v1@ plus
            // XMPP_SERVICE_NAME; if that fails, jid stays null and null is passed to loadVCard.
            jid = JidCreate.entityBareFrom(visitorJid + "@" + Internet.XMPP_SERVICE_NAME);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
        VCard vCard;
        try {
            vCard = vCardManager.loadVCard(jid);
            VCardInfo vCardInfo = new VCardInfo();
            vCardInfo.setNickName(vCard.getNickName());
            // The nickname comes from the vCard's nickname element and the head URL from the
            // custom "URL" field, the same field uploadVCardHead writes.
            vCardInfo.setHeadUrl(vCard.getField("URL"));
            return vCardInfo;
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 下载好友头像
     * @param visitorJid
     * @return
     */
    public String downloadVCardHeadForOther(String visitorJid) {
        // Same lookup as getVCardInfoByJid but with no login or manager check, returning only the
        // "URL" field, or null on any load error.
        EntityBareJid jid = null;
        try {
            jid = JidCreate.entityBareFrom(visitorJid + "@" + Internet.XMPP_SERVICE_NAME);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
        VCard vCard;
        try {
            vCard = vCardManager.loadVCard(jid);
            String url = vCard.getField("URL");
            return url;
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads the "logo_url" field of the user's own vCard, whereas uploadVCardHead and
     * downloadVCard2 use "URL"; null when there is no manager, no vCard or no such field.
     */
    public String downloadVCardHead() {
        if(vCardManager == null) {
            return null;
        }
        VCard vCard = downloadVCard();
        if (vCard == null) {
            return null;
        }
        String headurl = vCard.getField("logo_url");
        return headurl;
    }

    /**
     * Returns the own vCard's "URL" field, the one uploadVCardHead writes; null when there is no
     * manager or the load fails.
     */
    public String downloadVCard2() {
        VCard vCard = null;
        try {
            if(vCardManager == null) {
                return null;
            }
            vCard = vCardManager.loadVCard();
        } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException
                | InterruptedException e) {
            e.printStackTrace();
            return null;
        }
        String headurl = vCard.getField("URL");
        return headurl;
    }

    /**
     * 从XMPP服务器下載自己的个人信息
     * @return VCard 信息
     */
    private VCard downloadVCard() {
        // Loads the logged-in user's own vCard; every failure is printed and mapped to null, which
        // callers treat as "no vCard".
        VCard vCard;
        try {
            if(vCardManager == null) {
                return null;
            }
            vCard = vCardManager.loadVCard();
            return vCard;
        } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException
                | InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    //监听
    /**
     * 添加message的监听者
     * @param xmppMessageListener
     * @param xmppStanzaFilter
     */
    public void addMessageListener(XmppMessageListener xmppMessageListener, XmppStanzaFilter xmppStanzaFilter) {
        // Ignored before connect. Removing the previous listener first keeps exactly one message
        // listener on the connection; sync listeners run on Smack's stanza processing in order, so
        // slow work inside one holds back later stanzas.
        if (connection != null) {
            if (messageListener != null) {
                connection.removeSyncStanzaListener(messageListener);
            }
            messageListener = xmppMessageListener;
            connection.addSyncStanzaListener(xmppMessageListener, xmppStanzaFilter);
        }
    }

    public void removeMessageListener() {
        if(connection != null) {
            // The field keeps its reference, so a later addMessageListener or logout removes the
            // same listener again, which has no further effect.
            connection.removeSyncStanzaListener(messageListener);
        }else {
            System.out.println("");
        }
    }
    /**
     * 报告在线状态
     * @param aId
     * @param sId
     * @param onlineStatus
     */
    public void reportOnlineState(String aId, String sId, int onlineStatus) {
        // Routes to sendOnlineStatePresence1, whose status entry is an empty JSON object, unlike
        // changeOnlineState, which sends im and cc values.
        sendOnlineStatePresence1(aId, sId, onlineStatus);
    }

    private void sendOnlineStatePresence1(String aId, String sId, int status) {
        // Payload: type available, mode chat, and a status text holding URL-encoded JSON.
        Presence presence = new Presence(Presence.Type.available);
        long timestamp = new Date().getTime();
        // LinkedHashMap keeps insertion order, so Gson writes the keys as deviceType, loginTime,
        // deviceID, sId, aId, status; loginTime is the send time in epoch milliseconds.
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap();
        hashMap.put("deviceType", "Android");
        hashMap.put("loginTime", timestamp);
        hashMap.put("deviceID", "123456");
        hashMap.put("sId", sId);
        hashMap.put("aId", aId);
        hashMap.put("status", new LinkedHashMap());
        String msg = new Gson().toJson(hashMap);
        System.out.println("sendOnlineStatePresence " + msg);
        try {
            // The JSON is percent-encoded with the GBK charset, e.g. {"a":1} becomes
            // %7B%22a%22%3A1%7D, and non-ASCII characters become their GBK byte pairs. If encoding
            // threw, mode and status stay unset and a bare available presence is sent.
            msg = URLEncoder.encode(msg, "GBK");
            presence.setMode(Presence.Mode.chat);
            presence.setStatus(msg);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // Sent only while a connection object exists; send errors are printed, not thrown.
            if (connection != null) {
                connection.sendStanza(presence);
            }
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void changeOnlineState(String aId, String sId, int status) {
        sendOnlineStatePresence(aId, sId, status);
    }

    private void sendOnlineStatePresence(String aId, String sId, int status) {
        Presence presence = new Presence(Presence.Type.available);
        long timestamp = new Date().getTime();
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap();
        hashMap.put("deviceType", "Android");
        hashMap.put("loginTime", timestamp);
        hashMap.put("deviceID", "123456");
        hashMap.put("sId", sId);
        hashMap.put("aId", aId);
        // The status object carries the given value under "im" and a fixed 1 under "cc", e.g.
        // status 2 yields {"im":2,"cc":1}, encoded the same way as the presence above.
        LinkedHashMap<String, Integer> statusMap = new LinkedHashMap<>();
        statusMap.put("im",status);
        statusMap.put("cc",1);
        hashMap.put("status",statusMap);
        String msg = new Gson().toJson(hashMap);
        System.out.println("sendOnlineStatePresence " + msg);
        try {
            msg = URLEncoder.encode(msg, "GBK");
            presence.setMode(Presence.Mode.chat);
            presence.setStatus(msg);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            if(connection != null) {
                connection.sendStanza(presence);
            }
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public boolean sendOnlineStateIQ(String customerFirstJid) {
        List<EntityFullJid> list = null;
        // Sends nothing over the network: it scans the occupants of the room in multiUserChat and
        // returns true at the first one whose value from
        // Bw8MessageManager.getRoomResourceByFromJid equals customerFirstJid, else false.
        list = multiUserChat.getOccupants();
        for (EntityFullJid entityFullJid : list) {
            String customer = Bw8MessageManager.getRoomResourceByFromJid(entityFullJid);
            if (customer.equals(customerFirstJid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 组装服务状态改变报文体
     * @param timestamp
     * @param sessionTime
     * @param operator
     * @param serviceId
     * @param serviceName
     * @param sId
     * @param orderId
     * @param kfcount
     * @param endtype
     * @return
     */
    private String makeServiceControlBody( long timestamp,String sessionTime,
                                          String operator, String serviceId, String serviceName,
                                          String sId,String orderId,String kfcount,String endtype) {
        // Builds {"type":"service_control","timestamp":...,"content":{...}} with ordered keys.
        // Parameter names differ from keys: for "end", sessionTime goes to username, sId to
        // message and serviceId to servicer_id; otherwise serviceId goes to sId, sId to chatID and
        // orderId to sNum.
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap();
        hashMap.put("type", "service_control");
        hashMap.put("timestamp", timestamp);
        LinkedHashMap<String, Object> hashMap1 = new LinkedHashMap<>();
        hashMap1.put("operation", operator);
        // Only the exact string "end" picks the end layout; any other operation, such as
        // "transferYes", gets the transfer layout, which does not use sessionTime, kfcount or
        // endtype.
        if(operator.equals("end")){
            hashMap1.put("servicer_name",serviceName);
            hashMap1.put("servicer_id",serviceId);
            hashMap1.put("username",sessionTime);
            hashMap1.put("message",sId);
            hashMap1.put("end_type",endtype );
            hashMap1.put("kfCount",kfcount );
            // The real name is read from the LoginMessage singleton when the body is built.
            hashMap1.put("servicer_realName",LoginMessage.getInstance().real_name);
            hashMap1.put("servicer_nickName","");
        }else {
            hashMap1.put("servicerName", serviceName);
            hashMap1.put("sId", serviceId);
            hashMap1.put("chatID",sId);
            hashMap1.put("servicersLogo","");
            hashMap1.put("sNum",orderId);
        }


        hashMap.put("content", hashMap1);
        return new Gson().toJson(hashMap);
    }



    /**
     * 同意转移到自己
     * @param newserviceId
     * @param newservicerName
     */
    public void sendAgreeTransferMessageToRoom( String newserviceId, String orderId,String newservicerName,String sId) {
        // Sent to the room last joined, not to a room named by the caller.
        Message message = multiUserChat.createMessage();
        ExtensionXml extensionXml = new ExtensionXml();
        // This timestamp is in milliseconds, while sendRevokeMessage and
        // sendEndSessionMessageToRoom send seconds. substring(3) drops the first three characters,
        // e.g. "xyzName" becomes "Name"; a name shorter than three characters throws
        // StringIndexOutOfBoundsException.
        String transfer =makeServiceControlBody(System.currentTimeMillis(), "", "transferYes", newserviceId, newservicerName.substring(3,newservicerName.length()),sId, orderId,"","2");
        System.out.println("sendAgreeTransferMessageToRoom " + transfer);
        try {
            // The JSON travels GBK-encoded in the ExtensionXml custom field rather than as the
            // message body; on an encoding failure the field is set to null.
            transfer = URLEncoder.encode(transfer, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            transfer = null;
        }
        extensionXml.setGnCustField1Body(transfer);
        message.addExtension(extensionXml);
        try {
            multiUserChat.sendMessage(message);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 撤回消息
     * @param username
     * @param customerUserName
     * @param messageId
     */
    public void sendRevokeMessage( String username,String customerUserName,long messageId) {
        // Uses the room in multiUserChat, so the room that holds the message must be the one
        // joined last.
        Message message = multiUserChat.createMessage();
        ExtensionXml extensionXml = new ExtensionXml();
        // Timestamp in whole seconds by integer division, e.g. 12,345 ms becomes 12.
        long timestamp = System.currentTimeMillis()/1000;
        Constant.USER_NAME.split("_");
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap();
        hashMap.put("type", "service_control");
        hashMap.put("timestamp", timestamp);
        LinkedHashMap<String, Object> hashMap1 = new LinkedHashMap<>();
        hashMap1.put("operation", "revoke");
        hashMap1.put("username", username);
        // The id goes out as a decimal string, not a JSON number.
        hashMap1.put("msgId", ""+messageId);
        hashMap1.put("serviceName", LoginMessage.getInstance().username);
        hashMap1.put("sender", customerUserName);
        hashMap.put("content", hashMap1);
        String end = new Gson().toJson(hashMap);
        System.out.println("sendEndSessionMessageToRoom " + end);
        try {
            // Encoded with UTF-8 here, unlike the GBK used for presences and for transfer
            // acceptance.
            end = URLEncoder.encode(end, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            end = null;
        }
        extensionXml.setGnCustField1Body(end);
        message.addExtension(extensionXml);
        try {
            multiUserChat.sendMessage(message);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Newest message time per room JID in milliseconds, written by firsthistory on history
     * threads, hence the concurrent map; it feeds the per-room time saved in SpHelper.
     */
    private java.util.concurrent.ConcurrentHashMap<String, Long> roomLastMessageTimeMap = new java.util.concurrent.ConcurrentHashMap<>();//用户每一个房间的最新的消息 时间。
    /**
     * 向房间发送结束会话的系统消息，然后离开房间
     * @param jid 房间的jid
     * @param sId 会话id
     * @param isAtion 为true时结束类型为1，否则为2
     * @param kfcount
     */
    public void sendEndSessionMessageToRoom(String jid,String sId,boolean isAtion,String kfcount) {
        // Called only to point multiUserChat at this room, joining if needed without history or
        // welcome; its history thread does nothing because history is not requested.
        joinRoomByJid(jid, false, 0, false,"",false,"");

        Message message = multiUserChat.createMessage();
        ExtensionXml extensionXml = new ExtensionXml();
        long timestamp = System.currentTimeMillis()/1000;
        // The service name is the last "_" segment of USER_NAME, e.g. "a_b_c" gives "c"; with no
        // underscore it is the whole name.
        String[] split = Constant.USER_NAME.split("_");
        final String serviceName = split[split.length - 1];
        String end = "";
        // isAtion picks end_type "1" over "2"; the room jid is written under the username key and
        // sId under message.
        if(isAtion){
            end =makeServiceControlBody(timestamp, jid, "end", Constant.SERVICE_ID, serviceName, sId, "",kfcount,"1");
        }else {
            end =makeServiceControlBody(timestamp, jid, "end", Constant.SERVICE_ID, serviceName, sId, "",kfcount,"2");
        }
        System.out.println("sendEndSessionMessageToRoom " + end);
        try {
            end = URLEncoder.encode(end, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            end = null;
        }
        extensionXml.setGnCustField1Body(end);
        message.addExtension(extensionXml);
        try {
            // The room is left only after the end message is sent; if sending throws, leave is
            // skipped and the room stays joined.
            multiUserChat.sendMessage(message);
            multiUserChat.leave();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 离开房间
     * @param jid
     */
    public void leaveRoom(String jid){
        // The join call first makes multiUserChat refer to this room, joining it if needed, so
        // that leave acts on the right room.
        joinRoomByJid(jid, false, 0, false,"",false,"");
        try {
            multiUserChat.leave();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送文本消息
     * @param messageContent -- 文本消息
     * @param toJid -- 消息要发送的目的地址
     * @param chatType
     */
    public void sendTextMessage(String messageContent, String toJid, int chatType,MultiUserChat multiUserChat) {
    	// Only chatType 23 goes to a room, through the given muc; every other type goes to the
    	// chat set by createSingleChat, so toJid does not choose the peer.
    	if (chatType == 23) {
    		sendMultiChatMessage(toJid, messageContent,multiUserChat);
        } else {
        	sendSingleChatMessage(messageContent);
        }
    }

    /**
     * 添加文件上传的监听事件
     * @param fileSendListener 消息上传监听器
     */
    public void addFileUploadProgressListener(FileSendListener fileSendListener) {
        // Replaces any earlier listener; one listener serves all uploads, which it tells apart by
        // the messageTime passed back.
        this.fileSendListener = fileSendListener;
    }
    /**
     * 发送音频消息
     * @param context 上下文
     * @param audioFilePath 音频文件的存储路径
     * @param toJid 接收该音频的jid
     * @param chatType 和客户之间的聊天类型
     * @param messageTime 音频文件消息的发送时间
     */
    public void sendAudioMessage(Context context, String audioFilePath, String toJid,
                                 int chatType, long messageTime,MultiUserChat multiUserChat) {
        // Type 56 makes uploadFileToOssAndSendUrl send an audio element pointing at the uploaded
        // object.
        uploadFileToOssAndSendUrl(context, audioFilePath,
                56, toJid, chatType, messageTime,multiUserChat,"");
    }

    /**
     * 发送图片消息
     * @param context 上下文
     * @param imageFilePath 图片文件路径
     * @param toJid 接收该图片的jid
     * @param chatType 和客户之间的聊天类型
     * @param messageTime 图片消息的发送时间
     */
    public void sendImageMessage(Context context, String imageFilePath, String toJid,
                                 int chatType, long messageTime,MultiUserChat multiUserChat) {
        // Type 57 makes the upload step send an img element pointing at the uploaded object.
        uploadFileToOssAndSendUrl(context, imageFilePath,
                57, toJid, chatType, messageTime,  multiUserChat, "");
    }

    /**
     * 发送视频消息
     * @param context 上下文
     * @param videoFilePath 视频文件路径
     * @param toJid 接收该视频的jid, 可以是个人的jid，也可以是房间的jid
     * @param chatType 和客户之间的聊天类型
     * @param messageTime 文件消息的发送时间
     */
    public void sendVideoMessage(Context context, String videoFilePath, String toJid,
                                 int chatType, long messageTime,MultiUserChat multiUserChat) {
        // Type 100 makes the upload step send a link whose file-size attribute is fixed rather
        // than measured.
        uploadFileToOssAndSendUrl(context, videoFilePath,
                100, toJid, chatType, messageTime, multiUserChat, "");
    }

    /**
     * 发送文件消息
     * @param context 上下文
     * @param filefilePath 文件路径
     * @param toJid 接收该文件的jid
     * @param chatType 和客户之间的聊天类型
     * @param messageTime 文件消息的发送时间
     * @param fileSize 文件的大小
     */
    public void sendFileMessage(Context context, String filefilePath, String toJid,
                                int chatType, long messageTime,MultiUserChat multiUserChat,String fileSize) {
        // Type 82 is the only one whose link carries the caller's fileSize.
        uploadFileToOssAndSendUrl(context, filefilePath,
                82, toJid, chatType, messageTime, multiUserChat, fileSize);
    }

    /**
     * 发送视频对话文本信息
     * @param jid 接收该文件的jid
     * @param dateTime 视频对话id
     * @param serviceid
     * @param roomId 房间的名称
     */
    public String sendVideoCallMessage(String jid,String dateTime,String serviceid, String roomId,MultiUserChat multiUserChat) {
        // The link text contains 视频房间, which firsthistory checks to tell this link apart from file
        // links; the parameters are inserted as they are, without URL escaping.
        String messageBody = "<a class=\"bw8-video-href\" href=\"/osp2016/im/rtc/index.html?userId=" + jid +  "&roomId=" + roomId + "&chatId="+dateTime+"&aId="+serviceid+"&type=client\""+" target=\"_blank\">点击此链接进入视频房间</a>";
        sendMultiChatMessage(jid, messageBody,multiUserChat);
        // Returns the exact body that was sent so the caller can store or show the same text.
        return messageBody;
    }
    /**
     * 先把文件上传到OSS再发消息
     * @param context
     * @param filePath 文件路径
     * @param messageType 消息类型
     * @param toJid 接收消息的jid
     * @param chatType 聊天类型
     * @param messageTime  消息的创建时间
     */
    private void uploadFileToOssAndSendUrl(Context context, final String filePath, final int messageType,
                                           final String toJid, final int chatType, final long messageTime,MultiUserChat multiUserChat,String fileSize) {
        // The file name is the last path segment, e.g. /sdcard/a/b.jpg gives b.jpg, and it is also
        // the object key, so uploads with equal names share one key.
        String[] pathName = filePath.split("/");
        final String fileName = pathName[pathName.length - 1];
        // 获取读写层操作类
        OSS oss = OssManager.getInstance(context).getOss();
        // 创建上传请求
        PutObjectRequest put = new PutObjectRequest("bangwo8", fileName, filePath);
        ObjectMetadata metadata = new ObjectMetadata();
        // Uploaded as generic binary whatever the file kind.
        metadata.setContentType("application/octet-stream");
        put.setMetadata(metadata);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress becomes a whole percentage: 512 of 2048 bytes gives 0.25 and then 25. A
                // zero totalSize yields NaN or infinity, which the int cast turns into 0 or
                // Integer.MAX_VALUE.
                float progress = ((float) currentSize) / totalSize;
                int progressInt = (int) (progress * 100);
                fileSendListener.fileUploadProgress(messageTime, progressInt);
            }
        });
        // The call returns at once; the chat message is sent only from onSuccess, after the object
        // exists.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Room sends use the multiUserChat parameter captured by this callback, not the
                // field, so a join made while uploading does not redirect this message.
                if (chatType == 23) {
                    if (messageType == 57) {
                        sendMultiChatMessage(toJid, "<img class=\"bw8_server_oss_upload\" style=\"width:100px;\" " +
                                "src=\"" + "https://files.example/" + fileName + "\">",multiUserChat);
                    } else if (messageType == 82) {
                        // The room variant carries the sender's local filePath attribute, which
                        // firsthistory later reads back as the stored file path.
                        sendMultiChatMessage(toJid, "<a class=\"bw8_server_oss_upload\" "
                                        + "filePath=\"" +filePath+ "\""
                                        + " file-size=\"" + fileSize + "\""
                                        + " style=\"text-decoration-line: underline;\" " +
                                        "href=\"" + "https://files.example/" + fileName + "\" " +
                                        " file-id=\"o_1h56l54rr12suqn318ugmhq1r5pn\">" + fileName + "</a>",multiUserChat);
                    } else if (messageType == 56) {
                        sendMultiChatMessage(toJid, "<audio style=\"width:100px;\" " +
                                "src=\"" + "https://files.example/" + fileName + "\">",multiUserChat);
                    } else if (messageType == 100) {
                        // For type 100 the file-size attribute is the fixed text 261, not the real
                        // size.
                        sendMultiChatMessage(toJid, "<a class=\"bw8_server_oss_upload\" "
                                        + "filePath=\"" +filePath+ "\""
                                        + " file-size=\"" + "261" + "\""
                                        + " style=\"width:100px;\" " +
                                        "href=\"" + "https://files.example/" + fileName + "\">" + fileName + "</a>",multiUserChat);
                    }
                }  else {
                    if (messageType == 57) {
                        sendSingleChatMessage("<img style=\"width:100px;\" " +
                                "src=\"" + "https://files.example/" + fileName + "\">");
                    } else if (messageType == 82) {
                        // The single-chat file link carries size and href but no filePath
                        // attribute.
                        sendSingleChatMessage("<a class=\"bw8_server_oss_upload\""
                                        + " file-size=\"" + fileSize + "\""
                                        + "  href=\"" + "https://files.example/" + fileName + "\""
                                        + ">" + fileName + "</a>");
                    } else if (messageType == 56) {
                        sendSingleChatMessage("<audio style=\"width:100px;\" " +
                                "src=\"" + "https://files.example/"+fileName + "\">");
                    } else if (messageType == 100) {
                        sendSingleChatMessage("<a class=\"bw8_server_oss_upload\" "
                                + " filePath=\"" +filePath+ "\""
                                + "  file-size=\"" + "261" + "\""
                                + " style=\"width:100px;\" " +
                                "href=\"" + "https://files.example/" + fileName + "\">" + fileName + "</a>");
                    }
                }
                // Success is reported after the send attempt even when messageType matched none of
                // the four cases, because the send helpers catch their own errors.
                fileSendListener.fileUploadSuccess(toJid, messageTime, messageType);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion,
                                  ServiceException serviceException) {
                // No chat message is sent on failure; the listener gets the target and messageTime
                // so it can mark that entry.
                fileSendListener.fileUploadFailed(toJid, messageTime);
            }
        });
    }

    /**
     * 获取MultiUserChat
     * @param roomJid
     * @return
     */
    private MultiUserChat getMultiUserChatWithRoom(String roomJid) {

        EntityBareJid jid = null;
        try {
            // Room JIDs are the room name plus "@conference." and the domain, e.g. "r1" becomes
            // r1@conference. plus XMPP_SERVICE_NAME; null is returned only when that JID is
            // invalid.
            jid = JidCreate.entityBareFrom(roomJid + "@conference." + Internet.XMPP_SERVICE_NAME);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
            return null;
        }
        MultiUserChat multiUserChat  = multiChatManager.getMultiUserChat(jid);
        return multiUserChat;
    }

    /**
     * 返回是否已加入该房间
     * @param jid
     *
     * @return
     */
    public boolean isJoined(String jid){
        EntityBareJid entityBareJid = null;
        try {
            entityBareJid = JidCreate.entityBareFrom(jid + "@conference." + Internet.XMPP_SERVICE_NAME);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
        // The manager hands back the instance it keeps for this room JID, so the answer reflects
        // joins made through joinRoomByJid on the same connection.
        MultiUserChat multiUserChat  = multiChatManager.getMultiUserChat(entityBareJid);

        boolean isJoin=multiUserChat.isJoined();
        return  isJoin;
    }

    /**
     * 加入房间，并请求该客户lastMessageTime之后的聊天记录。
     * 已读取的数据，直接存应用自己的DB里
     * @param roomJid
     * @param lastMessageTime
     * @param sendWelCome 是否需要进入房间就发送欢迎语 1表示发，0表示不发
     * @param needReJoin 如果已经在房间了，是否需要重新加入
     * @param bw8Lang
     */
    public MultiUserChat joinRoomRequestHistorySinceLastMessageTime(String roomJid,  long lastMessageTime,String sendWelCome,boolean needReJoin,String bw8Lang) {
       // Requests HTTP history from lastMessageTime and lets sendWelCome decide whether a greeting
       // is sent.
       return joinRoomByJid(roomJid, true, lastMessageTime, true,sendWelCome,needReJoin,bw8Lang);
    }

    public void joinRoomRequestHistorySinceLastMessageTimeInvitaion(String roomJid, long lastMessageTime,String sendWelCome,boolean needReJoin,String bw8Lang){
        // Same as the method above, but never sends a welcome whatever sendWelCome says, and
        // returns nothing.
        joinRoomByJid(roomJid, true, lastMessageTime, false,sendWelCome,needReJoin,bw8Lang);
    }
    /**
     * 该客户第一次和商家会话，加入房间
     * @param roomJid
     * @param sendWelCome 是否需要进入房间就发送欢迎语
     * @param needReJon 如果已经在房间了，是否需要重新加入
     * @param lastTime
     */
    public MultiUserChat joinRoomRequestNoHistory(String roomJid,String sendWelCome,boolean needReJon,final long lastTime) {
       // Also requests history, starting at lastTime, and passes an empty language value.
       return joinRoomByJid(roomJid, true, lastTime, true,sendWelCome,needReJon,"");
    }

    public void getHistorymessge1(String jid ,long lastMessageTime){
        try {
            // Runs on the calling thread and blocks on the network. Entries are stored with iSHis
            // true, so firsthistory treats them as history and keeps them out of the chat list.
            String messageHistory = RequestManager.getInstance().getMoreHistoryChatMessageFromPhpServer3(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, jid, 1, lastMessageTime);
            // 说明没有服务，聊天记录获取失败了。
            if (messageHistory == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject(messageHistory);
            // data and content are read through toString and reparsed, so each may arrive either
            // as nested JSON or as a JSON-encoded string.
            JSONObject object2 = new JSONObject(jsonObject.get("data").toString());
            JSONArray array = new JSONArray(object2.get("content").toString());
            for (int i = 0;i<array.length();i++){
                JSONObject object = new JSONObject(array.get(i).toString());
                String content = object.get("content").toString();
                String username1 = object.get("sayer").toString();
                String timestampStr = object.get("time").toString();
                String messageIdStr = object.get("messageId").toString();
                String messageType = object.get("messageType").toString();
                //只保存客户与客服之间的文本消息
                if(messageType.equals("1")){
                    // A messageId that is not numeric throws NumberFormatException, which no catch
                    // here handles, so the remaining entries are not processed.
                    long messageId = Long.parseLong(messageIdStr);
                    long messageTime;
                    Calendar calendar = Calendar.getInstance();
                    // The time text is parsed as yyyy-MM-dd HH:mm:ss in the device's default time
                    // zone into epoch milliseconds; an unparseable entry alone is skipped.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date date = simpleDateFormat.parse(timestampStr);
                        calendar.setTime(date);
                        messageTime = calendar.getTimeInMillis();
                        firsthistory( jid,username1, content,23, messageTime, messageId,true);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Points the multiUserChat field at the room, joins unless already joined or rejoins when
     * needReJoin is set, then optionally sends a welcome and requests history on separate threads.
     * Join errors are printed and the history thread still starts. Returns the field, which is the
     * previous room if looking up this one threw.
     */
    private MultiUserChat joinRoomByJid(final String jid, final boolean isRequestHistory, final long lastMessageTime, boolean needSendWelCome, String sendWelCome, boolean needReJoin,String bw8Lang) {
        System.out.println("正在加入" + jid + "房间");
        System.out.println("请求历史消息的开始时间是 " + lastMessageTime);
        EntityBareJid entityBareJid = null;
        try {
            entityBareJid = JidCreate.entityBareFrom(jid + "@conference." + Internet.XMPP_SERVICE_NAME);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
            try {
                multiUserChat = multiChatManager.getMultiUserChat(entityBareJid);
                // The nickname used in the room is USER_NAME.
                Resourcepart resourcepart = Resourcepart.from(Constant.USER_NAME);
                MucEnterConfiguration.Builder mucEnterConfigurationBuilder = multiUserChat.getEnterConfigurationBuilder(resourcepart);
                // Server-side room history is always suppressed, so old messages arrive only
                // through getHistorymessge and are not received twice.
                mucEnterConfigurationBuilder.requestNoHistory();
                MucEnterConfiguration mucEnterConfiguration = mucEnterConfigurationBuilder.build();
                if (!multiUserChat.isJoined()) {
                    multiUserChat.join(mucEnterConfiguration);
                } else {
                    System.out.println("已经加入了" + jid + "房间");
                    if (needReJoin) {
                        // Rejoining is leave then join with the same configuration, so the server
                        // sees a fresh presence in the room.
                        multiUserChat.leave();
                        multiUserChat.join(mucEnterConfiguration);
                    } else {
                        System.out.println("不需要重新加入"+jid+"房间");
                    }
                }
                if(needSendWelCome) {
                    if(sendWelCome.equals("1")) {
                        // The room is copied to a local so the welcome thread keeps this room even
                        // if another join replaces the field before it runs.
                        final MultiUserChat welcomeChat = multiUserChat;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String orderId = Constant.WORK_ORDER;
                                // The welcome text is fetched over the network, hence the thread;
                                // a non-empty WORK_ORDER is used in place of SERVICE_ID for both
                                // the request and the speech.
                                String personalWelcomeMessage = RequestManager.getInstance().getWelcom(Constant.PASS_WORD,jid, orderId.equals("") ? Constant.SERVICE_ID : Constant.WORK_ORDER);
                                if(Constant.WORK_ORDER.equals("")) {
                                    sendWelcomeSpeech(Constant.SERVICE_ID, bw8Lang, personalWelcomeMessage, welcomeChat);
                                }else {
                                    sendWelcomeSpeech(Constant.WORK_ORDER,bw8Lang,personalWelcomeMessage, welcomeChat);
                                }
                            }
                        }).start();
                    }
                }
            } catch (Exception e) {
                System.out.println("加入"+jid+"房间失败"+e.getMessage());
                e.printStackTrace();
            }
        //请求消息历史记录

        new Thread(new Runnable() {
            @Override
            public void run() {
                // A lastMessageTime of 0 means no lower bound is known; both branches pass the
                // value on unchanged.
                if (isRequestHistory) {
                    if (lastMessageTime != 0) {
                        getHistorymessge(jid,lastMessageTime);
                    } else {
                        getHistorymessge(jid,0);
                    }
                }
            }
        }).start();
        return multiUserChat;
    }

    private void getHistorymessge(String jid,long lastMessageTime){
        // Same parsing as getHistorymessge1 but with the Server2 request, and entries are stored
        // with iSHis false, so they enter the chat list and reach the chat screen as
        // CHAT_MESSAGE_COME. It runs on the history thread started by joinRoomByJid.
        String messageHistory = RequestManager.getInstance().getMoreHistoryChatMessageFromPhpServer2(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, jid, 1, lastMessageTime);
        // 说明没有服务，聊天记录获取失败了。
        if (messageHistory == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(messageHistory);
            JSONObject object2 = new JSONObject(jsonObject.get("data").toString());
            JSONArray array = new JSONArray(object2.get("content").toString());
            for (int i = 0;i<array.length();i++){
                JSONObject object = new JSONObject(array.get(i).toString());
                String content = object.get("content").toString();
                String username1 = object.get("sayer").toString();
                String timestampStr = object.get("time").toString();
                String messageIdStr = object.get("messageId").toString();
                String messageType = object.get("messageType").toString();
                //只保存客户与客服之间的文本消息
                if(messageType.equals("1")){
                    long messageId = Long.parseLong(messageIdStr);
                    long messageTime;
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date date = simpleDateFormat.parse(timestampStr);
                        calendar.setTime(date);
                        messageTime = calendar.getTimeInMillis();
                        firsthistory( jid,username1, content,23, messageTime, messageId,false);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 把一条消息存到聊天列表和聊天信息的DB里，并刷新界面
    private void firsthistory(String roomJid, String customJid, String messageBody, int chatType, long messageTime, long mMessageId,boolean iSHis) {
        String customName = roomJid;
        // A message id already in the database ends the call before any work, so rejoining and
        // refetching history does not repeat messages; an early return after a failed download
        // leaves the id unsaved, so the next fetch tries it again.
        boolean getNickName  = ImDbManager.getInstance(MyApplication.getContext()).whether_exists(mMessageId);
        if(getNickName ==true){
            return;
        }
        long mCurrentMillis = System.currentTimeMillis();
        //获取请求的客户信息

        VisitorInfo visitorInfo = Variable.visitorInfoMap.get(roomJid);
        // The list title defaults to the room JID and becomes the visitor's nickname when
        // Variable.visitorInfoMap has an entry.
        if (visitorInfo != null) {
            customName = visitorInfo.getNickName();
        }
        System.out.println("getNickName " + customName);
        ChatListItem chatListItem2 = new ChatListItem();
        chatListItem2.setLoginUserJid(Constant.USER_NAME);


        chatListItem2.setChatType(chatType);
        chatListItem2.setListItemJid(roomJid);
        chatListItem2.setListItemName(customName);

        // iSHis selects 18 or 19 for the list item and decides below whether the list item is
        // saved and which chat event is posted.
        if(iSHis){
            //是历史消息
            chatListItem2.setIsFinish(18);
        }else {
            //是非历史消息
            chatListItem2.setIsFinish(19);
        }

        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setLoginUserJid(Constant.USER_NAME);
        chatMessage.setChatRoomJid(roomJid);
        chatMessage.setFileLoadState(9);

        chatMessage.setMessageId(mMessageId);
        // Unread counting is off only for the room currently open in the chat screen.
        if (roomJid.equals(Variable.currentChatUser)) {
            chatListItem2.setCountUnread(false);
        } else {
            chatListItem2.setCountUnread(true);
        }
        // A sayer equal to the room JID is stored as the visitor; any other sayer is stored as
        // service, with its JID doubling as display name. The same comparison picks the first type
        // of each pair below, e.g. 53 over 56.
        if(customJid .equals(roomJid)){
            chatMessage.setChatVisitorJid(customJid);
            chatMessage.setChatVisitorName(customName);
        }else {
            chatMessage.setChatServiceJid(customJid);
            chatMessage.setChatServiceName(customJid);
        }
        // A non-zero time advances the stored room time only when newer: stored 2000 and incoming
        // 1500 keeps 2000. A zero time stamps the message with now and always overwrites.
        if(messageTime != 0){
            Long roomTime = roomLastMessageTimeMap.get(roomJid);
            if (roomTime == null || messageTime > roomTime) {
                roomLastMessageTimeMap.put(roomJid, messageTime);
            }
            chatListItem2.setMessageTime(messageTime);
            chatListItem2.setHistoryMessage(true);
            chatMessage.setMessageTime(messageTime);
            chatMessage.setHistoryMessage(true);
        }else {
            roomLastMessageTimeMap.put(roomJid, mCurrentMillis);
            chatListItem2.setMessageTime(mCurrentMillis);
            chatListItem2.setHistoryMessage(false);
            chatMessage.setMessageTime(mCurrentMillis);
            chatMessage.setHistoryMessage(false);
        }

        // Jsoup parses the body as HTML and only the first element of each tag is used; the
        // branches run in fixed order, so a body with both audio and a tags is handled as audio.
        Document htmlDoc = Jsoup.parse(messageBody);
        Element audioElement = htmlDoc.select("audio").first();
        Element imageElement = htmlDoc.select("img").first();
        Element fileElement = htmlDoc.select("file").first();
        Element wxvoice = htmlDoc.select("wxvoice").first();
        Element weixinVideoElement = htmlDoc.select("wxvideo").first();
        Element wximg = htmlDoc.select("wximg").first();
        Element videoElement = htmlDoc.select("video").first();
        Element aElement = htmlDoc.select("a").first();

        // 解析保存音频
        if (audioElement != null) {
            String oosAudioUrl = audioElement.attr("src");
            // Audio is downloaded because its duration is read from the local file; a failed
            // download drops the message without saving or posting it.
            String audioLocalUrl = RequestManager.getInstance().downloadFileByUrl(oosAudioUrl, "/bangya/im/audio",
                    UiManager.splitFileNameByFilePath(oosAudioUrl));
            if (audioLocalUrl == null) {
                return;
            }
            int audioDuration = (int) UiManager.getVoiceTime(audioLocalUrl); // 音频的时长
            chatMessage.setAudioDuration(audioDuration);
            chatMessage.setFilepath(audioLocalUrl);
             if (customJid .equals(roomJid)){
                chatMessage.setMessageType(53);
            } else {
                chatMessage.setMessageType(56);
            }
            chatMessage.setAudioReadState(15);
            chatListItem2.setChatMessage("bw8_语音_gw");
            chatMessage.setMessage("[语音]");
        } else if (wxvoice != null) {
            // wxvoice carries its URL as element text rather than in src, and the download gets a
            // time-based .amr name.
            String oosAudioUrl = wxvoice.text();
            String audioLocalUrl = RequestManager.getInstance().downloadFileByUrl(oosAudioUrl,"/bangya/im/audio","wx"+mCurrentMillis+".amr");
            if (audioLocalUrl == null) {
                return;
            }
            int audioDuration = (int) UiManager.getVoiceTime(audioLocalUrl); // 音频的时长
            chatMessage.setAudioDuration(audioDuration);
            chatMessage.setFilepath(audioLocalUrl);
            if (customJid .equals(roomJid)){
                chatMessage.setMessageType(53);
            } else {
                chatMessage.setMessageType(56);
            }
            chatMessage.setAudioReadState(15);
            chatListItem2.setChatMessage("bw8_语音_gw");
            chatMessage.setMessage("[语音]");

        }else if (imageElement != null) {
            String imageUrl = imageElement.attr("src");
            String imgFileName = UiManager.splitFileNameByFilePath(imageUrl);
                // The image is downloaded only to be decoded into chatMessage; the file path then
                // holds the remote URL in both branches, and the local copy is deleted unless the
                // name ends with .gif.
                String imageLocalUrl = RequestManager.getInstance().downloadFileByUrl(imageUrl, "/bangya/im/image", imgFileName);
                if (imageLocalUrl == null) {
                    return;
                }
                UiManager.decodeImageByPath(MyApplication.getContext(), imageLocalUrl, chatMessage);
                if (imgFileName.endsWith(".gif")) {
                    chatMessage.setFilepath(imageUrl);
                } else {
                    chatMessage.setFilepath(imageUrl);
                    UiManager.deleteFile(imageLocalUrl);
                }
                if (customJid .equals(roomJid)){
                    chatMessage.setMessageType(54);
                } else {
                    chatMessage.setMessageType(57);
                }
                chatListItem2.setChatMessage("bw8_图片_gw");
                chatMessage.setMessage("[图片]");

        }
        else if(aElement !=null){
            String hrefurl = aElement.attr("href");
            // Links ending in one of the listed video extensions become video entries with a saved
            // first-frame thumbnail as file path and the href as download URL.
            if (hrefurl.endsWith("mp4")||hrefurl.endsWith("flv")||hrefurl.endsWith("avi")||hrefurl.endsWith("rm")||hrefurl.endsWith("rmvb")) {
                String videoName = System.currentTimeMillis() + ".jpg";
                String imageLocalUrl = ImageUtil.saveBitmap2file(UiManager.getFirstFrameForInternetVideo(hrefurl), videoName);
                UiManager.decodeImageByPath(MyApplication.getContext(), imageLocalUrl, chatMessage);
                chatMessage.setMessage("");
                chatMessage.setFileSize("0");
                chatMessage.setFileName("0");
                chatMessage.setFileLoadState(150);
                chatMessage.setFilepath(imageLocalUrl);
                chatMessage.setDownloadurl(hrefurl);
                if (customJid .equals(roomJid)) {
                    chatMessage.setMessageType(101);
                } else {
                    chatMessage.setMessageType(100);
                }
                chatListItem2.setChatMessage("bw8_视频_gw");
            } else{
                chatMessage.setMessage(messageBody);
                if(customJid .equals(roomJid)) {
                    // Visitor links starting with <a become file entries built from the href,
                    // file-size and filePath attributes; the type is set to 142 and then to 81,
                    // since the sender equals the room here.
                    if (messageBody.startsWith("<a")) {
                        chatListItem2.setChatMessage("bw8_文件_gw");
                        chatMessage.setMessageType(142);
                        chatListItem2.setChatMessage("bw8_文件_gw");
                        String url = aElement.attr("href");
                        String fileSize = aElement.attr("file-size");
                        String localFilePath = aElement.attr("filePath");
                        if (fileSize == null) {
                            return;
                        }
                        // The file name is the anchor's first child node as HTML text, or empty
                        // when the anchor has no children.
                        String fileName = aElement.childNodes().size() > 0 ? aElement.childNodes().get(0).toString() : "";
                        chatMessage.setFileLoadState(150);
                        chatMessage.setFileSize(fileSize);
                        chatMessage.setDownloadurl(url);
                        chatMessage.setFilepath(localFilePath);
                        chatMessage.setFileName(fileName);
                        if (customJid.equals(roomJid)) {
                            chatMessage.setMessageType(81);
                        } else {
                            chatMessage.setMessageType(82);
                        }
                        chatListItem2.setChatMessage("bw8_文件_gw");
                        chatMessage.setMessage(MyApplication.getContext().getString(R.string.wenjianim));
                    } else {
                        chatListItem2.setChatMessage(messageBody);
                        chatMessage.setMessageType(55);
                    }
                } else {
                    if (messageBody.startsWith("<a")) {
                        // Service links containing 视频房间, as built by sendVideoCallMessage, only
                        // set the list preview; no message type is set here and the message keeps
                        // the raw body.
                        if(messageBody.contains("视频房间")){
                            chatListItem2.setChatMessage("bw8_视频客服_gw");
                        }else {
                            chatListItem2.setChatMessage("bw8_文件_gw");
                            chatMessage.setMessageType(142);
                            chatListItem2.setChatMessage("bw8_文件_gw");
                            String url = aElement.attr("href");
                            String fileSize = aElement.attr("file-size");
                            String localFilePath = aElement.attr("filePath");
                            if (fileSize == null) {
                                return;
                            }
                            String fileName = aElement.childNodes().size() > 0 ? aElement.childNodes().get(0).toString() : "";
                            chatMessage.setFileLoadState(150);
                            chatMessage.setFileSize(fileSize);
                            chatMessage.setDownloadurl(url);
                            chatMessage.setFilepath(localFilePath);
                            chatMessage.setFileName(fileName);
                            // The sender differs from the room in this branch, so the final type
                            // is 82.
                            if (customJid.equals(roomJid)) {
                                chatMessage.setMessageType(81);
                            } else {
                                chatMessage.setMessageType(82);
                            }
                            chatListItem2.setChatMessage("bw8_文件_gw");
                            chatMessage.setMessage(MyApplication.getContext().getString(R.string.wenjianim));
                        }
                    } else {
                        chatListItem2.setChatMessage(messageBody);
                        chatMessage.setMessageType(58);
                    }
                }
            }
        }else if (videoElement != null) {
            // A video element's src is handled like a video link: first-frame thumbnail locally,
            // remote URL kept for download.
            String videoUrl = videoElement.attr("src");
            String videoName = System.currentTimeMillis() + ".jpg";
            String imageLocalUrl = ImageUtil.saveBitmap2file(UiManager.getFirstFrameForInternetVideo(videoUrl), videoName);
            UiManager.decodeImageByPath(MyApplication.getContext(), imageLocalUrl, chatMessage);
            chatMessage.setMessage("");
            chatMessage.setFileSize("0");
            chatMessage.setFileName("0");
            chatMessage.setFileLoadState(150);
            chatMessage.setFilepath(imageLocalUrl);
            chatMessage.setDownloadurl(videoUrl);
            if (customJid .equals(roomJid)) {
                chatMessage.setMessageType(101);
            } else {
                chatMessage.setMessageType(100);
            }
            chatListItem2.setChatMessage("bw8_视频_gw");
        }
        else if (weixinVideoElement != null) {
            // wxvideo carries its URL as text and is handled like video, but the list preview uses
            // the file label.
            String videoUrl = weixinVideoElement.text();
            String videoName = System.currentTimeMillis() + ".jpg";
            String imageLocalUrl = ImageUtil.saveBitmap2file(UiManager.getFirstFrameForInternetVideo(videoUrl), videoName);
            UiManager.decodeImageByPath(MyApplication.getContext(), imageLocalUrl, chatMessage);
            chatMessage.setMessage("");
            chatMessage.setFileSize("0");
            chatMessage.setFileName("0");
            chatMessage.setFileLoadState(150);
            chatMessage.setFilepath(imageLocalUrl);
            chatMessage.setDownloadurl(videoUrl);
            if (customJid .equals(roomJid)) {
                chatMessage.setMessageType(101);
            } else {
                chatMessage.setMessageType(100);
            }
            chatListItem2.setChatMessage("bw8_文件_gw");
        } else if (fileElement != null) {
            String fileUrl = fileElement.attr("src");
            String fileName = UiManager.splitFileNameByFilePath(fileUrl);
            // The size of a file element comes from an OSS lookup by file name; when that returns
            // null the message is dropped.
            String fileInfo = RequestManager.getInstance().getFileInfoFromOss(MyApplication.getContext(), fileName);
            if(fileInfo ==null){
                return;
            }
            chatMessage.setFileName(fileName);
            chatMessage.setFileSize(fileInfo);
            chatMessage.setDownloadurl(fileUrl);
            if (customJid .equals(roomJid)) {
                chatMessage.setMessageType(81);
            } else {
                chatMessage.setMessageType(82);
            }
            chatMessage.setFileLoadState(11);
            chatListItem2.setChatMessage("bw8_文件_gw");
            chatMessage.setMessage("[文件]");
        } else if(wximg != null) {
            String oosAudioUrl = wximg.text();
            // wximg is downloaded, compressed into a separate directory with the given size and
            // quality arguments, decoded from the compressed copy, and the original download is
            // deleted.
            String audioLocalUrl = RequestManager.getInstance().downloadFileByUrl(oosAudioUrl,FilePath.IMAGE_FILE_PATH,"wx"+mCurrentMillis+".jpg");
            if (audioLocalUrl == null) {
                return;
            }
            String mAudioCompressFileFolderPath = UiManager.createBangyaCompressImageDirectory(FilePath.IMAGE_FILE_PATH);
            String imageCompressLocalUrl = UiManager.compressImage(MyApplication.getContext(), audioLocalUrl, mAudioCompressFileFolderPath,
                    "large" + "wx" + mCurrentMillis+".jpg", 816 , 612 , 60);
            UiManager.decodeImageByPath(MyApplication.getContext(), imageCompressLocalUrl, chatMessage);
            chatMessage.setFilepath(imageCompressLocalUrl);
            UiManager.deleteFile(audioLocalUrl);
            if (customJid .equals(roomJid)){
                chatMessage.setMessageType(54);
            } else {
                chatMessage.setMessageType(57);
            }
            chatListItem2.setChatMessage("bw8_图片_gw");
            chatMessage.setMessage("[图片]");

        }  else { //文本消息
            // No tag matched, so the raw body becomes both the message and the list preview.
            System.out.println("收到文本消息了 " + messageBody);
            if (customJid .equals(roomJid)) {
                if (messageBody.startsWith("<a")) { //文件
                    chatListItem2.setChatMessage("bw8_文件_gw");
                    chatMessage.setMessageType(142);
                } else {
                    chatListItem2.setChatMessage(messageBody);
                    chatMessage.setMessageType(55);
                }
            } else {
                if (messageBody.startsWith("<a")) {
                    chatListItem2.setChatMessage("bw8_文件_gw");
                    chatMessage.setMessageType(141);
                } else {
                    chatListItem2.setChatMessage(messageBody);
                    chatMessage.setMessageType(58);
                }
            }
            chatMessage.setMessage(messageBody);
        }
        // UI events are posted before the database writes below.
        final EventBus eventBus = EventBus.getDefault();
        //先更新UI。
        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
        // The list item goes to MessageFragmentEvent subscribers as event type 10, then the
        // message goes to ChatActivityEvent subscribers as history or live according to iSHis.
        messageFragmentEvent.setEventType(10);
        messageFragmentEvent.setChatListItem(chatListItem2);
        eventBus.post(messageFragmentEvent);
        ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
        if(iSHis){
            chatActivityEvent.setEventType(ChatActivityEvent.CHAT_MESSAGE_COMEHIS);
        }else {
            chatActivityEvent.setEventType(ChatActivityEvent.CHAT_MESSAGE_COME);
        }
        chatActivityEvent.setChatMessage(chatMessage);
        eventBus.post(chatActivityEvent);

        if (messageTime == 0 && !customJid.equals(Constant.USER_NAME)) {
            boolean isChatActivityVisible = Variable.isChatActivityVisible;
        }

        //聊天列表只存新消息
        if (!iSHis) {
            ImDbManager.getInstance(MyApplication.getContext()).saveChatListToDb(chatListItem2);
        }
        // The room time is saved under the room JID plus "time", e.g. room "r1" uses "r1time"; the
        // map always holds a value here because both time branches above write it when needed.
        SpHelper.getInstance(MyApplication.getContext()).putLastMessageToSp(roomJid+"time", roomLastMessageTimeMap.get(roomJid));
        //保存消息记录到db
        ImDbManager.getInstance(MyApplication.getContext()).saveChatMessageToDb(chatMessage);
    }
    /**
     * 向当前房间发送欢迎语
     * @param jobNumber
     * @param bw8Lang
     * @param welcom 欢迎语内容
     */
    private void sendWelcomeSpeech(String jobNumber, String bw8Lang,String welcom, MultiUserChat multiUserChat) {
        // The body is added with an empty language tag and marked with the resource name
        // WelcomeMessage, which differs from the android mark on ordinary room messages.
        Message welcomeMessage = multiUserChat.createMessage();
        try {
            welcomeMessage.addBody("", welcom);
            SendExtension bw8Extension = new SendExtension();
            bw8Extension.setResourceName("WelcomeMessage");
            welcomeMessage.addExtension(bw8Extension);
            multiUserChat.sendMessage(welcomeMessage);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void sendMultiChatMessage(String chatWithJid, String messageBody,MultiUserChat muc) {
        System.out.println("消息内容="+messageBody);
        try {
            // The room is chosen by muc alone; a null muc shows a short toast instead of sending,
            // and send errors are printed, not thrown.
            if(muc!=null){
                Message message=muc.createMessage();
                message.addBody("",messageBody);
                SendExtension resourceNameExtension = new SendExtension();
                // Each ordinary outgoing room message carries a SendExtension with resource name
                // android.
                resourceNameExtension.setResourceName("android");
                message.addExtension(resourceNameExtension);
                try {
                    muc.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }else{
                Utils.showShortToast(MyApplication.getContext(),"连接断开");
            }

        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    public void createSingleChat(String toJid) {
        EntityBareJid entityBareJid = null;
        try {
            // Builds the peer JID as name@domain; if that fails, chatWith receives null.
            entityBareJid = JidCreate.entityBareFrom(toJid + "@" + Internet.XMPP_SERVICE_NAME);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
        // Stores the chat that sendSingleChatMessage will use; until this runs, single-chat sends
        // have no target.
        chat = chatManager.chatWith(entityBareJid);
    }
    private void sendSingleChatMessage(String messageBody) {
        Message message = new Message();
        // A chat-type message sent to the stored chat; a call before createSingleChat throws
        // NullPointerException on the null chat.
        message.setType(Message.Type.chat);
        message.setBody(messageBody);
        try {
            chat.send(message);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
