/*
 * Handles XMPP chat messages from the notice centre account. Each message is turned back into XML,
 * its GNCustField1 element is found with Jsoup, and that element's text is URL-decoded into JSON.
 * The JSON "type" field selects what happens next: updating the static status fields in
 * CallSettingActivityEvent and Constant, posting EventBus events to several screens, raising phone
 * notifications through ByNotificationManager, or asking RequestManager for fresh notice lists and
 * unread counts. Two values carry over between messages: the last call-centre item fetched for
 * calls, and a counter that supplies notification ids.
 */
package com.example.administrator.bangya.im.callback;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.callcenter.activity.CallRecordActivity;
import com.example.administrator.bangya.callcenter.bean.CompanyItem;
import com.example.administrator.bangya.callcenter.http.OkHttpHelper;
import com.example.administrator.bangya.im.bean.CallCenterActivityEvent;
import com.example.administrator.bangya.im.bean.CallCenterItem;
import com.example.administrator.bangya.im.bean.CallSettingActivityEvent;
import com.example.administrator.bangya.im.bean.ChatListItem;
import com.example.administrator.bangya.im.bean.LeaveMessageEvent;
import com.example.administrator.bangya.im.bean.MessageFragmentEvent;
import com.example.administrator.bangya.im.bean.NoticeActivityEvent;
import com.example.administrator.bangya.im.bean.NoticeData;
import com.example.administrator.bangya.im.bean.NoticeItem;
import com.example.administrator.bangya.im.bean.UnreadInfo;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.manager.ByNotificationManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.utils.ChatTimeUtil;
import com.example.administrator.bangya.notice.NoticInfo;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.select.Elements;
import org.jxmpp.jid.EntityBareJid;

/**
 * Registered as a Smack incoming chat listener. Every handler runs on whatever thread delivers the
 * message, and each RequestManager or OkHttpHelper result is used directly in that same thread.
 */
public class NoticeIncomingListener implements IncomingChatMessageListener {
    /**
     * Used to build notification intents, to reach the package manager for launch intents, and to
     * get the ByNotificationManager instance.
     */
    private Context context;
    public NoticeIncomingListener(Context context){
        this.context = context;
    }

    /**
     * Last call-centre item fetched for a call state of 2, 6 or 8. For any other call state it
     * keeps its earlier value, and that stale item is still posted in both call events.
     */
    private CallCenterItem centerItem;
    /**
     * Any message whose bare JID does not start with notice_center is ignored without any other
     * action.
     */
    @Override
    public void newIncomingMessage(EntityBareJid entityBareJid, Message message, Chat chat) {
        if (entityBareJid.asEntityBareJidString().startsWith("notice_center"))
        {
            // The whole stanza is serialised under the jabber:client namespace so that Jsoup can
            // search it for the custom GNCustField1 element.
            String xmlMsg = message.toXML("jabber:client").toString();
            handleBw8Message(xmlMsg);
        }
    }

    /**
     * Notification id counter for ticket and announcement notifications. It starts at 10 and goes
     * up by one for each notification, so each new one gets an id it has not used before.
     */
    private int noticeId = 10;
    /**
     * The only handled path is a GNCustField1 element whose type attribute is notice. Any
     * JSONException from a missing key or bad JSON ends the handling at the final catch, so events
     * posted before the failing read stay posted and the later ones are skipped.
     */
    private void handleBw8Message(String xmlMsg){
        org.jsoup.nodes.Document jsoupDoc= Jsoup.parse(xmlMsg);
        // Jsoup lowercases tag names when parsing as HTML, and the select call matches tag names
        // case-insensitively, so the element is found whatever case the stanza uses.
        Elements es= jsoupDoc.select("GNCustField1");
        if(!es.isEmpty()){ //只存储>>GNCustField1>>内容的消息
            String type= es.attr("type"); //消息类型
            // The element text arrives percent-encoded. For example, %7B%22type%22%3A%22cc%22%7D
            // decodes to {"type":"cc"}.
            String message_result= es.text(); //消息结果，是个json字符串
            String jsonStr = null;
            try {
                jsonStr = URLDecoder.decode(message_result, "UTF-8");
                System.out.println("NOTICE-GNCustField1 "+jsonStr);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if(type.equals("notice")){
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String type2 = jsonObject.getString("type");
                    // In this branch the getString calls only check that the keys are present. A
                    // missing key throws JSONException, and nothing is posted.
                    if(type2.equals("Notification")){
                        //系统消息
                        System.out.println("Notification");
                        jsonObject.getString("passportName");
                        jsonObject.getString("title");
                        jsonObject.getString("body");
                        jsonObject.getString("icon");
                        jsonObject.getString("source");
                        jsonObject.getString("url");
                    }else if(type2.equals("update_callcenter_config")){
                        //更新呼叫消息设置
                        String status = jsonObject.getString("status"); //在线状态
                        String model = jsonObject.getString("model");
                        System.out.println("status:="+status);
                        System.out.println("model:="+model);
                        // Only a value other than the text null replaces the shared static field,
                        // but the event below still carries the raw value either way.
                        if(!model.equals("null")){
                            //是有效的值才更新
                            CallSettingActivityEvent.DEVICE_STATUS = model;
                        }
                        if(!status.equals("null")){
                            CallSettingActivityEvent.ONLINE_STATUS = status;
                        }
                        CallSettingActivityEvent event = new CallSettingActivityEvent();
                        // Event type 8 is what the call settings screen receives for a pushed
                        // call-centre configuration change.
                        event.setEventType(8);
                        event.setDeviceStatus(model);
                        event.setOnlineStatus(status);
                        EventBus.getDefault().post(event);
                    }else if(type2.equals("cc")){
                        //呼叫中心状态变化
                        if(jsonObject.get("callState") instanceof  Integer) {
                            String callStateStr = jsonObject.getString("callState"); //呼叫状态
                            if (callStateStr.equals("6") || callStateStr.equals("8")) {
                                return;
                            }
                        }

                        // Each of these reads throws if its key is missing, which aborts the whole
                        // cc message. agentMode is read only as a presence check.
                        String callId = jsonObject.getString("callId"); //见通话流水
                        String callState = jsonObject.getString("callState"); //呼叫状态
                        String callPhone = jsonObject.getString("phone"); //电话
                        jsonObject.getString("agentMode");
                        String direction = jsonObject.getString("direction"); //是点入还是点出
                        // Records the latest call state globally before branching, so this happens
                        // even when the item fetch below returns null and stops the handler.
                        Constant.CURRENT_CALL_STATUS = callState;
                        // State 2 means a ring has become an active call. Only this state can
                        // raise the incoming call notification, and only when direction is 0.
                        if(callState.equals("2")){
                            //如果从呼叫中切换到了通话中
                            Constant.CURRENT_CALLING_CALL_ID =callId;
                            // If no calling item comes back, the handler returns early, so neither
                            // screen event at the end is posted for this message.
                            centerItem  = RequestManager.getInstance().getCallingItem(Constant.USER_NAME,Constant.PASS_WORD,Constant.AGENT_ID,Constant.SERVICE_ID,2,1);
                            if(centerItem==null){
                                return;
                            }
                            //如果是呼入，生成呼入电话的通知
                            if(direction.equals("0")){
                                String contactorCount = centerItem.getContactorCount();

                                String contents = "";
                            // CLEAR_TOP lets the call record screen replace any copy already in
                            // the back stack. The intent carries the call id, phone and contact
                            // data, with an empty ticket id.
                            Intent intent = new Intent(context, CallRecordActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("callId",callId);
                            intent.putExtra("phone",callPhone);
                            intent.putExtra("contactorId",centerItem.getContactorId());
                            intent.putExtra("companyId",centerItem.getCompanyId());
                            intent.putExtra("contactorCount",contactorCount);
                            intent.putExtra("ticketId","");
                            // The starting text is the masked or plain phone number, which the
                            // branches below wrap in parentheses and follow with a name.
                            contents = getPhoneTextBySecret(callPhone);
                            try{
                                // A non-numeric contactorCount throws here. The catch below then
                                // leaves the notification text as the bare phone number.
                                int count = Integer.parseInt(contactorCount);
                                // With no known contact, the text is the stranger label, for
                                // example (138****5678)陌生人.
                                if(count==0){
                                    contents = "("+contents+")陌生人";
                                }else if(count==1){
                                    //如果是1，就去取单一数据
                                    ArrayList<CompanyItem> companyItemArrayList = OkHttpHelper.getInstance().getContactsInfoByPhone(Constant.USER_NAME,Constant.PASS_WORD,Constant.AGENT_ID,callPhone);
                                    if(companyItemArrayList!=null){
                                        if(companyItemArrayList.size()>0){
                                            CompanyItem item = companyItemArrayList.get(companyItemArrayList.size()-1);
                                            String contactorName = item.getContactorName();
                                            String contactorName2 = contactorName;
                                            if(contactorName.equals("")){
                                                contactorName2 = "陌生人";
                                            }
                                            // When pattern is "1", the raw contact name is
                                            // appended even if it is empty. Otherwise an empty
                                            // name becomes the stranger label, and the company
                                            // name is added in parentheses only when it is
                                            // non-empty.
                                            if(LoginMessage.getInstance().pattern.equals("1")){
                                                //如果是联系人模式
                                                contents = "("+contents+")"+contactorName;
                                            }else{
                                                String companyName = item.getCompanyName();
                                                if(companyName.equals("")){
                                                    contents = "("+contents+")"+contactorName2;
                                                }else{
                                                    contents = "("+contents+")"+contactorName2+"("+companyName+")";
                                                }
                                            }
                                        }
                                    }

                                }else{
                                    //如果是多个，也去取单一数据
                                    ArrayList<CompanyItem> companyItemArrayList = OkHttpHelper.getInstance().getContactsInfoByPhone(Constant.USER_NAME,Constant.PASS_WORD,Constant.AGENT_ID,callPhone);
                                    if(companyItemArrayList!=null){
                                        if(companyItemArrayList.size()>0){
                                            CompanyItem item = companyItemArrayList.get(companyItemArrayList.size()-1);
                                            String contactorName = item.getContactorName();
                                            String contactorName2 = "";
                                            if(contactorName.equals("")){
                                                contactorName2 = "陌生人";
                                            }else{
                                                contactorName2 = contactorName;
                                            }
                                            String companyName = item.getCompanyName();
                                            contents = "("+contents+")"+contactorName2+"("+companyName+")";
                                        }
                                    }

                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            // Uses the fixed id 21 rather than the noticeId counter, so every
                            // incoming call notification shares one id.
                            ByNotificationManager.getInstance(context).updateNotification2(intent,"您有一通来电",contents,21,"help_tooth_new_call_come","呼叫中心消息",Constant.USER_NAME);
                            }
                        }else if(callState.equals("6")){
                            //有未接电话
                            centerItem  = RequestManager.getInstance().getCallingItem(Constant.USER_NAME,Constant.PASS_WORD,Constant.AGENT_ID,Constant.SERVICE_ID,2,1);
                        }else if(callState.equals("8")){
                            //从通话切换到空闲
                            centerItem  = RequestManager.getInstance().getCallingItem(Constant.USER_NAME,Constant.PASS_WORD,Constant.AGENT_ID,Constant.SERVICE_ID,2,1);
                        }

                        // Tells the message list about the call state and item. Event type 20 is
                        // the call-state update it listens for.
                        MessageFragmentEvent event1 = new MessageFragmentEvent();
                        event1.setEventType(20);
                        event1.setCallStatus(callState);
                        event1.setCenterItem(centerItem);
                        EventBus.getDefault().post(event1);

                        //生成CallCenterActivity的状态改变Event
                        CallCenterActivityEvent event2 = new CallCenterActivityEvent();
                        event2.setEventType(6);
                        event2.setCallStatus(callState);
                        event2.setDirection(direction);
                        event2.setCenterItem(centerItem);
                        EventBus.getDefault().post(event2);

                    }else if(type2.equals("ticket")){
                        //工单消息
                        jsonObject.getString("id");
                        jsonObject.getString("cId");
                        String title = jsonObject.getString("title");
                        jsonObject.getString("timestamp");
                        int ticketSound = 0;
                        // ticketSound stays 0 unless the key is present and holds a JSON integer.
                        // A string value such as "1" is ignored.
                        if(jsonObject.has("ticketSound")){
                            Object obj = jsonObject.get("ticketSound");
                            if(obj instanceof  Integer){
                                ticketSound = (Integer)obj;
                            }
                        }
                        // true asks for a phone notification after the unread count and the first
                        // row are refreshed.
                        getFirstNoticeAndUnreadNumber(true,title,ticketSound);
                    }else if(type2.equals("news")){
                        //公告消息
                        String title = jsonObject.getString("title"); //公告标题
                        String url = jsonObject.getString("url"); //公告网页链接
                        String nrId = jsonObject.getString("id"); //公告ID
                        // The announcement's url and id go into the notification intent so that
                        // tapping it opens this announcement. The list refresh event type 27 is
                        // posted after the network calls return.
                        getFirstGonggaoAndUnreadNumber(true,title,url,nrId);
                        MessageFragmentEvent event1 = new MessageFragmentEvent();
                        event1.setEventType(27);
                        EventBus.getDefault().post(event1);
                    }else if(type2.equals("update_msg")){
                        // Signals the leave-message screen to reload, as event type 3, without
                        // passing any data.
                        LeaveMessageEvent event = new LeaveMessageEvent();
                        event.setEventType(3);
                        EventBus.getDefault().post(event);
                    }else if(type2.equals("notiCenter")){
                        //总的未读消息变化
                        if(jsonObject.has("total")){
                            JSONObject totalObj = jsonObject.getJSONObject("total");
                            String noChat = totalObj.getString("noChat"); //留言未读
                            try{
                                int leaveUnread = Integer.parseInt(noChat);
                                LeaveMessageEvent event = new LeaveMessageEvent();
                                event.setEventType(2);
                                event.setLeaveUnead(leaveUnread);
                                EventBus.getDefault().post(event);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    }else if(type2.equals("update_notice")){
                        //工单或公告的已读状态变化
                        String act = jsonObject.getString("act");
                        // act "1" produces NoticeActivityEvent type 3, and any other act produces
                        // type 2. Inside each, msgId "all" selects the update-everything action,
                        // and any other id selects the single-item action that carries that id.
                        if(act.equals("1")){
                            String msgId = jsonObject.getString("msgId"); //如果是all，则更新所有，否则更新单一消息
                            if(msgId.equals("all")){
                                NoticeActivityEvent event = new NoticeActivityEvent();
                                event.setEventType(3);
                                event.setActionType(16);
                                EventBus.getDefault().post(event);
                            }else{
                                NoticeActivityEvent event = new NoticeActivityEvent();
                                event.setEventType(3);
                                event.setActionType(17);
                                event.setNoticeId(msgId);
                                EventBus.getDefault().post(event);
                            }
                        }else{
                            String msgId = jsonObject.getString("msgId"); //如果是all，则更新所有，否则更新单一消息
                            if(msgId.equals("all")){
                                // For a bulk update, tabType "3" selects action 19 and any other
                                // tab selects action 20. tabType is read only when msgId is all.
                                String tabType = jsonObject.getString("tabType");
                                if(tabType.equals("3")){
                                    NoticeActivityEvent event = new NoticeActivityEvent();
                                    event.setEventType(2);
                                    event.setActionType(19);
                                    EventBus.getDefault().post(event);
                                }else{
                                    NoticeActivityEvent event = new NoticeActivityEvent();
                                    event.setEventType(2);
                                    event.setActionType(20);
                                    EventBus.getDefault().post(event);
                                }
                            }else{
                                NoticeActivityEvent event = new NoticeActivityEvent();
                                event.setEventType(2);
                                event.setActionType(18);
                                event.setNoticeId(msgId);
                                EventBus.getDefault().post(event);
                            }
                        }
                        // After any read-state change, the unread count and first row are
                        // refreshed without raising a phone notification.
                        getFirstNoticeAndUnreadNumber(false,"",0);
                    }else if(type2.equals("update_ticketservicerstate_config")){
                        //更新咨询消息设置
                        String onlineStatus = jsonObject.getString("status"); //在线状态
                        System.out.println("status:="+onlineStatus);
                        // As with the call settings, only a value other than the text null
                        // replaces the static ticket status, but the event carries the raw value.
                        if(!onlineStatus.equals("null")) {
                            //是有效的值才更新
                            CallSettingActivityEvent.TICKET_STATUS = onlineStatus;
                        }
                        //更新座席成员列表的数据
                        GetNetWork getNetWork = new GetNetWork();
                        getNetWork.getTicketServiceStatus("","");
                        CallSettingActivityEvent event = new CallSettingActivityEvent();
                        event.setEventType(9);
                        event.setOnlineStatus(onlineStatus);
                        EventBus.getDefault().post(event);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 更新工单或公告消息的个数和列表的第一行消息
     * @param bool 是否显示手机通知栏
     * @param noticTitle 通知标题
     */
    private void getFirstNoticeAndUnreadNumber(boolean bool,String noticTitle,int ticketSound){
        //从服务器取得公告消息
        long expireTime = System.currentTimeMillis()/1000+6000;
        String target = "noread"; //noread为取得未读数据,all为取所有数据
        String start = "0";
        String pagesize = "20";
        // The expiry is given in seconds, 6000 seconds after the current time. For example, a
        // clock at 1000 s gives the string "7000".
        String expire = String.valueOf(expireTime);
        String type = "1";
        // Requests the first page of up to 20 unread items of type 1. If the result is null, the
        // method does nothing: no fragment update, no fallback and no notification.
        NoticeData noticeData = RequestManager.getInstance().getNotificationFromPhpServer(Constant.USER_NAME,Constant.PASS_WORD,Constant.AGENT_ID,Constant.SERVICE_ID,target,start,expire,type,pagesize);

        if(noticeData!=null){
            // A status of "0" means success. Any other status, like an empty unread list, falls
            // back to getReadNotice, which shows the newest item of all items.
            if(noticeData.getStatus().equals("0")){
                //返回0代表成功

                //从服务器取得未读的总个数
                UnreadInfo unreadInfo = RequestManager.getInstance().getUnreadTotal(Constant.USER_NAME,Constant.PASS_WORD);
                String unReadNum = "";
                if(unreadInfo!=null){
                    unReadNum = unreadInfo.getNoRead();
                }else{
                    unReadNum = "";
                }

                ArrayList<NoticeItem> noticeList = noticeData.getNoticeList();
                if(noticeList.size()>0){
                    // The first row of the list is taken as the newest notice. Its title and post
                    // time are what the message list shows.
                    NoticeItem item = noticeList.get(0);
                    String postDatetime = item.getPostDatetime();
                    String noticTitle2 = item.getTitle();
                    long messageTime = ChatTimeUtil.string2Millis(postDatetime);

                    try{
                        // An empty or non-numeric unread total throws here, which skips the
                        // message list update but still allows the notification below.
                        int unReadNumberInt = Integer.parseInt(unReadNum);
                        //通知消息页面实时更新消息
                        updateMessageFragment(noticTitle2,messageTime,unReadNumberInt);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    if(bool){
                        //如果是需要产生手机通知的
                        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        boolean isTicketActivityBg = sp.getBoolean("ticket",false);

                        boolean isNoticeActivityBg = sp.getBoolean("underline",false);
                        boolean isGotoTicketDetail = sp.getBoolean("is_goto_ticket_detail",false);
                        // The notification text is the title passed in from the incoming message,
                        // not the title of the fetched first row.
                        if(isTicketActivityBg || isNoticeActivityBg){
                            updateNoticeActivity(item);
                            //如果在后台
                            String ticketId = item.getTicketId();
                            String nrId = item.getNrId();
                            try{
                                Intent intent;
                                // When is_goto_ticket_detail is set, tapping opens the ticket
                                // detail screen, with the ticket id parsed to an int. A
                                // non-numeric ticket id throws, is caught below, and no
                                // notification is shown. Otherwise the app's launch intent is
                                // used.
                                if(isGotoTicketDetail){
                                    int ticketId_int = Integer.parseInt(ticketId);
                                    intent = new Intent(context,WorkOrderInfo_company.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("tid",ticketId_int);
                                    intent.putExtra("nrId",nrId); //跳转到历史消息要用到
                                    intent.putExtra("isClickFromNotification",true);
                                }else{
                                    intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                                }
                                // noticeId++ uses the current value and then moves the counter on,
                                // so the next notification gets the following id.
                                ByNotificationManager.getInstance(context).updateNotification2(intent,MyApplication.getContext().getString(R.string.gongdantongzhi),noticTitle,noticeId++,"help_tooth_new_notice_come","工单消息",Constant.USER_NAME);
                            }catch(Exception e){
                                e.printStackTrace();
                            }

                        }else{
                            //如果在前台
                            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                            ByNotificationManager.getInstance(context).updateNotification2(intent,MyApplication.getContext().getString(R.string.gongdantongzhi),noticTitle,noticeId++,"help_tooth_new_notice_come","工单消息",Constant.USER_NAME);
                        }
                    }
                }else{
                    //没有任何公告消息的话，就去读取所有的消息
                    getReadNotice();
                }
            }else{
                //非0代表失败
                //没有任何公告消息的话，就去读取所有的消息
                getReadNotice();
            }
        }
    }

    /**
     * 更新工单或公告消息的个数和列表的第一行消息
     * @param bool 是否显示手机通知栏
     * @param noticTitle 通知标题
     * @param url 公告网页链接
     * @param nrId 公告ID
     */
    private void getFirstGonggaoAndUnreadNumber(boolean bool,String noticTitle,String url,String nrId){
        //从服务器取得公告消息
        long expireTime = System.currentTimeMillis()/1000+6000;
        String target = "noread"; //noread为取得未读数据,all为取所有数据
        String start = "0";
        String pagesize = "20";
        String expire = String.valueOf(expireTime);
        String type = "1";
        // Uses the same request as the ticket path (unread, page size 20, type 1). A null result
        // likewise does nothing.
        NoticeData noticeData = RequestManager.getInstance().getNotificationFromPhpServer(Constant.USER_NAME,Constant.PASS_WORD,Constant.AGENT_ID,Constant.SERVICE_ID,target,start,expire,type,pagesize);

        if(noticeData!=null){
            if(noticeData.getStatus().equals("0")){
                //返回0代表成功

                //从服务器取得未读的总个数
                UnreadInfo unreadInfo = RequestManager.getInstance().getUnreadTotal(Constant.USER_NAME,Constant.PASS_WORD);
                String unReadNum = "";
                if(unreadInfo!=null){
                    unReadNum = unreadInfo.getNoRead();
                }else{
                    unReadNum = "";
                }

                ArrayList<NoticeItem> noticeList = noticeData.getNoticeList();
                // On an empty list or a non-zero status, the method falls back to getReadNotice,
                // and no announcement notification is shown.
                if(noticeList.size()>0){
                    NoticeItem item = noticeList.get(0);
                    String postDatetime = item.getPostDatetime();
                    String noticTitle2 = item.getTitle();
                    long messageTime = ChatTimeUtil.string2Millis(postDatetime);

                    try{
                        int unReadNumberInt = Integer.parseInt(unReadNum);
                        updateMessageFragment(noticTitle2,messageTime,unReadNumberInt);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    // Unlike the ticket path, the notice screen update and the notification here
                    // do not depend on any preference flag.
                    updateNoticeActivity(item);

                    try{
                        // The notification opens the announcement page with the url and id from
                        // the incoming message, not from the fetched first row.
                        Intent intent = new Intent(context,NoticInfo.class);
                        intent.putExtra("url", url);
                        intent.putExtra("id", nrId);
                        ByNotificationManager.getInstance(context).updateNotification2(intent,MyApplication.getContext().getString(R.string.gonggaotongzhi),noticTitle,noticeId++,"help_tooth_new_notice_come","工单消息",Constant.USER_NAME);
                    }catch(Exception e){
                        e.printStackTrace();
                    }


                }else{
                    //没有任何公告消息的话，就去读取所有的消息
                    getReadNotice();
                }
            }else{
                //非0代表失败
                //没有任何公告消息的话，就去读取所有的消息
                getReadNotice();
            }
        }
    }

    /**
     * Public and static, so it can be called without a listener instance. It refreshes the message
     * list row from all notices, with the unread count forced to 0.
     */
    public static void getReadNotice(){
        //从服务器取得公告消息
        long expireTime = System.currentTimeMillis()/1000+6000;
        // Asks for all items, not only unread ones. This lets the row show the newest item even
        // when nothing is unread.
        String target = "all"; //noread为取得未读数据,all为取所有数据
        String start = "0";
        String pagesize = "20";
        String expire = String.valueOf(expireTime);
        String type = "1";
        NoticeData noticeData = RequestManager.getInstance().getNotificationFromPhpServer(Constant.USER_NAME,Constant.PASS_WORD,Constant.AGENT_ID,Constant.SERVICE_ID,target,start,expire,type,pagesize);

        if(noticeData!=null){
            if(noticeData.getStatus().equals("0")){
                //返回0代表成功

                ArrayList<NoticeItem> noticeList = noticeData.getNoticeList();
                if(noticeList.size()>0){
                    NoticeItem item = noticeList.get(0);
                    String postDatetime = item.getPostDatetime();
                    String noticTitle2 = item.getTitle();
                    long messageTime = ChatTimeUtil.string2Millis(postDatetime);
                    // The count is 0 because this path runs only when no unread items were found
                    // or the unread request failed.
                    updateMessageFragment(noticTitle2,messageTime,0);
                }else{
                    //没有任何消息时显示暂无通知消息
                    updateMessageFragment(MyApplication.getContext().getString(R.string.zanwutongzhixiaoxi),0,0);
                }
            }else{
                // A non-zero status shows the same placeholder. A null result changes nothing.
                updateMessageFragment(MyApplication.getContext().getString(R.string.zanwutongzhixiaoxi),0,0);
            }
        }
    }

    /**
     * 更新MessageFragment的界面
     */
    private static void updateMessageFragment(String noticTitle,long messageTime,int unReadNumber){
        // Event type 12 carries a ChatListItem that holds only a message time, a text and an
        // unread count for the notice row.
        MessageFragmentEvent event = new MessageFragmentEvent();
        event.setEventType(12);
        ChatListItem chatListItem = new ChatListItem();
        chatListItem.setMessageTime(messageTime);
        chatListItem.setChatMessage(noticTitle);
        chatListItem.setUnReadNumber(unReadNumber);
        event.setChatListItem(chatListItem);
        EventBus.getDefault().post(event);
    }

    /**
     * 更新NoticeActivity的界面
     */
    private void updateNoticeActivity(NoticeItem noticeItem){
        // Event type 1 hands the new first notice to the notice screen.
        NoticeActivityEvent event = new NoticeActivityEvent();
        event.setEventType(1);
        event.setNoticeItem(noticeItem);
        EventBus.getDefault().post(event);
    }

    /**
     * 根据是否加密返回字符串
     */
    private String getPhoneTextBySecret(String phone){
        // With no secret status set, or with "0", the number is returned unchanged. Only "1" masks
        // it, and any other value also returns it unchanged.
        if(LoginMessage.getInstance().secretStatus==null){
            return phone;
        }
        if(LoginMessage.getInstance().secretStatus.equals("0")){
            return phone;
        }else if(LoginMessage.getInstance().secretStatus.equals("1")){
            int len =phone.length();
            // An 11-digit number has positions 3 to 6 replaced. For example, 13812345678 becomes
            // 138****5678.
            if(len ==11){
                if(phone.length()>6){
                    StringBuilder sb = new StringBuilder();
                    for(int i=0;i<phone.length();i++){
                        char index = phone.charAt(i);
                        // A character is kept when its index is below 3 or above 6. Indices 3, 4,
                        // 5 and 6 become asterisks.
                        if(!(i<3 || i>6)){
                            sb.append('*');
                        }else{
                            sb.append(index);
                        }
                    }
                    phone = sb.toString();
                }
            }else{
                // For any other length above 4, the last four characters are masked. For example,
                // 0101234567 becomes 010123****. Numbers of four characters or fewer are returned
                // as they are.
                if(phone.length()>4){
                    StringBuilder sb = new StringBuilder();
                    for(int i=0;i<phone.length();i++){
                        char index = phone.charAt(i);
                        if(i<phone.length() && i>=(phone.length()-4)) {
                            sb.append('*');
                        }else{
                            sb.append(index);
                        }
                    }
                    phone = sb.toString();
                }
            }
        }
        return phone;
    }
}
