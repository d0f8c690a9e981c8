package com.example.administrator.bangya.im.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.im.bean.ChatListItem;
import com.example.administrator.bangya.im.bean.ChatMessage;
import com.example.administrator.bangya.im.bean.VisitorInfo;
import com.example.administrator.bangya.im.global.ImOpenHelper;

import java.util.ArrayList;

/**
 * 关于im的所有DB操作都在这个管理类中
 *
 */
public class ImDbManager {

    private static ImDbManager dbManager;
    private SQLiteDatabase readableDb, writableDb;

    /**
     * One instance for the process. The Context of the first call opens the database, and later
     * contexts are ignored.
     */
    public static ImDbManager getInstance(Context context){
        if(dbManager == null)
            dbManager = new ImDbManager(context);
        return dbManager;
    }

    /**
     * Both handles stay open for the life of the instance. Reads use readableDb and writes use
     * writableDb.
     */
    private ImDbManager(Context context){
        ImOpenHelper openHelper = new ImOpenHelper(context);
        readableDb = openHelper.getReadableDatabase();
        writableDb = openHelper.getWritableDatabase();
    }


    public void upChatlistReovdeReadStateToDb(String listitemjid,String message) {

    }


    /**
     * 更新聊天消息表中的文件下载信息
     */
    public void upChatMessageDownloadFileParameterToDb(long messageTime,String downloadfilepath,int fileloadstate,String filezisze,String filename,int messageType,String content){

        ContentValues values = new ContentValues();
        if(downloadfilepath != null){

            values.put("mediafilepath",downloadfilepath);
        }

        if(filezisze != null){

            values.put("filesize",filezisze);
        }

        if(filename != null){

            values.put("filename",filename);
        }

        // -1 means leave fileloadstate unchanged. The same applies to messageType below, and null
        // does the same for the string arguments.
        if (fileloadstate != -1){
            values.put("fileloadstate",fileloadstate);
        }

        if (messageType != -1){
            values.put("holdertype",messageType);
        }

        if (content != null){
            values.put("message",content);
        }

        // Rows are matched by messagetime alone, so every message with this exact time in any room
        // or account gets the same values.
        writableDb.update("[bangya_group_message_list]", values, "messagetime = ?", new String[]{""+messageTime});
    }


    /**
     * 更新语音已读标记
     */
    public void upChatMessageAudioReadStateToDb(long messageTimel,int audioReadState){
        ContentValues values = new ContentValues();
        values.put("audioreadstate",audioReadState);
        // Matched by messagetime alone, like the file update above.
        writableDb.update("[bangya_group_message_list]", values, "messagetime = ?", new String[]{""+messageTimel});
    }

    /**
     * 读取没有结束的会话列表
     */
    public ArrayList<String> getNotEndSessionChatListFromDb(String loginuserjid){
        String isFinishStr = String.valueOf(19);
        // 23 is the conversation chattype, also used in readFromDbAddToChatList. Only rows whose
        // isfinish equals 19 are returned.
        String chatType = String.valueOf(23);
        Cursor cursor = readableDb.query("[bangya_chat_list]", null,"loginuserjid = ? and chattype = ? and isfinish = ?",
                new String[]{loginuserjid,chatType,isFinishStr}, null, null, null);
        ArrayList<String> arrayList = new ArrayList<String>();
        while(cursor.moveToNext()){
            // 聊天列表item的jid
            String listitemjid = cursor.getString(1);
            arrayList.add(listitemjid);
        }
        cursor.close();
        return arrayList;
    }


    /**
     * 读取聊天列表：先添加类型为24的item（通知中心），再添加类型为23的会话，返回未读消息总数
     */
    public int readFromDbAddToChatList(String loginuserjid, ArrayList<ChatListItem> chatlist_list) {
        int unReadTotalNum = 0;

        // The type 24 item is read first, so it is always element 0 of the list.
        // addNoticeItemToChatListDb inserts that row and should run before this.
        Cursor cursor = readableDb.query("[bangya_chat_list]", null,"loginuserjid = ? and chattype = ?",new String[]{ loginuserjid,"24" }, null, null, null);
        // The return value is ignored. addToChatListItem calls moveToFirst itself and reads only
        // the first matching row.
        cursor.moveToNext();
            // With no type 24 row, this is a ChatListItem with no fields set, and it is still
            // added.
            ChatListItem chatlist_Item1 = addToChatListItem(cursor);
            unReadTotalNum += chatlist_Item1.getUnReadNumber(); //累计未读消息总数
            chatlist_list.add(chatlist_Item1);
        cursor.close();


        //添加所有类型为 23 的会话，按消息时间倒序
        Cursor cursor2 = readableDb.query("[bangya_chat_list]", null, "loginuserjid = ? and chattype = ?",new String[]{ loginuserjid,"23" }, null, null, "messagetime desc");
        while (cursor2.moveToNext()){
            ChatListItem chatlist_Items = new ChatListItem();
            //将 cursor 的内容加入 chatlist_Item 对象中
            // 聊天列表item的jid
            String listitemjid = cursor2.getString(1);
            // 最后一条消息
            String lastmessage = cursor2.getString(2);
            // 消息时间
            long messagetime = cursor2.getLong(3);
            //会话是否结束
            int isFinish = cursor2.getInt(4);
            // 未读消息数
            int unreadnumber = cursor2.getInt(5);
            //会话类型
            int chatType = cursor2.getInt(6);
            // item 标题
            String itemname = cursor2.getString(7);
            // 当前的登录用户jid
            String loginuserjid1 = cursor2.getString(8);

            chatlist_Items.setListItemName(itemname);
            chatlist_Items.setMessageTime(messagetime);
            chatlist_Items.setChatMessage(lastmessage);
            chatlist_Items.setUnReadNumber(unreadnumber);
            chatlist_Items.setIsFinish(isFinish);
            chatlist_Items.setChatType(chatType);
            chatlist_Items.setListItemJid(listitemjid);
            chatlist_Items.setLoginUserJid(loginuserjid1);

            // The notice item is counted too. For example, notice 2 plus sessions 3 and 1 returns
            // 6.
            unReadTotalNum += chatlist_Items.getUnReadNumber(); //累计未读消息总数

            //添加到返回数据容器对象中
            chatlist_list.add( chatlist_Items);

        }
        cursor2.close();
        return unReadTotalNum;
    }

    /**
     * 判断聊天列表是否有通知item  没有则创建。不读取数据
     */
    public void addNoticeItemToChatListDb(String loginuserjid) {
        // The notice row is found by its fixed listitemjid "systemnotice", not by chattype.
        // Calling this again for the same user inserts nothing.
        Cursor cursor = readableDb.query("[bangya_chat_list]", null,"loginuserjid = ? and listitemjid = ?", new String[]{ loginuserjid,"systemnotice" }, null, null, null);
        if(!cursor.moveToNext()) {
            ContentValues values = new ContentValues();
            values.put("loginuserjid", loginuserjid);
            values.put("listitemname", "通知中心");
            values.put("message", "暂无通知消息");
            // Time 0 places the notice item below any real message time.
            values.put("messagetime", "0");
            // 24 is the chattype that readFromDbAddToChatList reads first as the notice item.
            values.put("chattype", "24");

            values.put("unreadnumber", "0");
            values.put("listitemjid", "systemnotice");
            writableDb.insert("[bangya_chat_list]", null, values);
        }
        cursor.close();
    }

    /** 更新数据库聊天列表 */
    public  synchronized void saveChatListToDb(ChatListItem chatlist_item) {//注意: 声明为同步是为了防止多线程操作同一数据库表时导致的线程安全问题
        ContentValues chatListContentValues;
        String loginuserjid;
        String chatlistjid = chatlist_item.getListItemJid();
        loginuserjid = chatlist_item.getLoginUserJid();
        Cursor cursor = readableDb.query("[bangya_chat_list]", null,"loginuserjid = ? and listitemjid = ?", new String[]{ loginuserjid,chatlistjid }, null, null, null);
        if(cursor.moveToNext()) { //如果会话已经存在
            // Column 3 is messagetime and column 5 is unreadnumber, by position in the table. They
            // feed the history-time check and the unread increment.
            long oldMessageTime = cursor.getLong(3);
            int unreadNumber = cursor.getInt(5);
            // Passed so that the builder can add to the unread count and compare history times.
            chatListContentValues = makeChatListContentValues(chatlist_item,unreadNumber,oldMessageTime);
            writableDb.update("[bangya_chat_list]", chatListContentValues, "loginuserjid = ? and listitemjid = ?", new String[]{ loginuserjid,chatlistjid });
        } else {
            // New row: unread starts from 0, so the first counted message gives 1. The old time of
            // 0 lets any history message with a positive time set the last message.
            chatListContentValues = makeChatListContentValues(chatlist_item,0,0);
            writableDb.insert("[bangya_chat_list]", null, chatListContentValues);
        }
        cursor.close();
    }


    /** 查询访客信息
     * @param xmppRoomJid 访客房间jid
     * @return 访客信息类，不存在时为null
     */
    public  VisitorInfo queryVisitorInfo(String xmppRoomJid) {
        VisitorInfo info = null;
        Cursor cursor = readableDb.query("[bangya_visitor_info]", null,"room_jid = ?", new String[]{ xmppRoomJid }, null, null, null);
        if(cursor.moveToNext()) {
            String visitor_jid     = cursor.getString(1); //访客用户jid
            String room_jid        = cursor.getString(2); //房间jid
            String interface_jid   = cursor.getString(3); //接口jid
            String ip_info         = cursor.getString(4); //IP信息
            String nick_name       = cursor.getString(5); //昵称
            int    unread          = cursor.getInt(6); //未读数
            String enqueue_time    = cursor.getString(7); //排队等待时间
            String chat_id         = cursor.getString(8);//聊天系统id
            String customer_info   = cursor.getString(9);//顾客资料
            String robot_chat_id   = cursor.getString(10);//机器人聊天系统
            String tran_status     = cursor.getString(11);//转接状态
            String transfer_servicer = cursor.getString(12);//转接客服jid
            String evaluate_status = cursor.getString(13);//评价状态
            String group_id        = cursor.getString(14);//服务分组id

            info = new VisitorInfo();
            info.setVisitorJid(visitor_jid);
            info.setRoomJid(room_jid);
            info.setInterfaceJid(interface_jid);
            info.setIpInfo(ip_info);
            info.setNickName(nick_name);
            info.setUnread(unread);
            info.setEnqueueTime(enqueue_time);
            info.setChatId(chat_id);
            info.setCustomerInfo(customer_info);
            info.setRobotChatID(robot_chat_id);
            info.setTranStatus(tran_status);
            info.setTransferServicer(transfer_servicer);
            info.setEvaluateStatus(evaluate_status);
            info.setGroupID(group_id);
        }
        cursor.close();
        return info;
    }

    /** 更新访客信息
     * @param visitorInfo 访客信息类
     */
    public  void updateVisitorInfo(VisitorInfo visitorInfo) {
        ContentValues chatListContentValues;
        String room_jid = visitorInfo.getVisitorJid();
        Cursor cursor = readableDb.query("[bangya_visitor_info]", null,"room_jid = ?", new String[]{ room_jid }, null, null, null);
        if(cursor.moveToNext()) {
            // ContentValues keeps null entries, so every null field in visitorInfo overwrites its
            // column with NULL. The insert below writes the same 14 columns.
            chatListContentValues = makeContentValues(visitorInfo);
            writableDb.update("[bangya_visitor_info]", chatListContentValues, "room_jid = ?", new String[]{ room_jid });
        }else{
            chatListContentValues = makeContentValues(visitorInfo);
            writableDb.insert("[bangya_visitor_info]", null, chatListContentValues);
        }
        cursor.close();
    }
    /** 构造访客信息列ContentValues数据 */
    private ContentValues makeContentValues(VisitorInfo visitorInfo){

        String chat_id          =  visitorInfo.getChatId();
        String enqueuetime      =  visitorInfo.getEnqueueTime();
        String ip_info          =  visitorInfo.getIpInfo();
        String nick_name        =  visitorInfo.getNickName();
        String room_jid         =  visitorInfo.getRoomJid();
        String visitor_jid      =  visitorInfo.getVisitorJid();
        int    unread           =  visitorInfo.getUnread();
        String interface_jid    =  visitorInfo.getInterfaceJid();
        String customer_info    =  visitorInfo.getCustomerInfo();
        String evaluate_status  =  visitorInfo.getEvaluateStatus();
        String group_id         =  visitorInfo.getGroupID();
        String transfer_servicer=  visitorInfo.getTransferServicer();
        String tranStatus       =  visitorInfo.getTranStatus();
        String robot_chat_id    =  visitorInfo.getRobotChatID();

        ContentValues values = new ContentValues();
        values.put("visitor_jid",    visitor_jid);
        values.put("room_jid",       room_jid);
        values.put("interface_jid",  interface_jid);
        values.put("ip_info",        ip_info);
        values.put("nick_name",      nick_name);
        values.put("unread",         unread);
        values.put("enqueue_time",   enqueuetime);
        values.put("chat_id",        chat_id);
        values.put("customer_info",  customer_info);
        values.put("robot_chat_id",  robot_chat_id);
        values.put("tran_status",    tranStatus);
        values.put("transfer_servicer", transfer_servicer);
        values.put("evaluate_status",evaluate_status);
        values.put("group_id",       group_id);
        return values;
    }
    /** 聊天列构造ContentValues数据 */
    private ContentValues makeChatListContentValues(ChatListItem chatlist_item ,int oldUnRead,long oldMessageTime){
        String listItemName = chatlist_item.getListItemName(); //item标题
        String chatMessage  = chatlist_item.getChatMessage(); //最后一条聊天消息
        long   messageTime = chatlist_item.getMessageTime(); //最新消息接收时间
        int   chatType = chatlist_item.getChatType(); //会话类型
        int   isFinish = chatlist_item.getIsFinish(); //会话是否结束
        boolean isHistoryMsg = chatlist_item.isHistoryMessage(); //此条消息是否为聊天历史消息
        boolean isCountUnread = chatlist_item.isCountUnread();//未读数是否需要增加

        String listItemJID  = chatlist_item.getListItemJid(); //会话的jid
        String loginUserJid = chatlist_item.getLoginUserJid();
        ContentValues values = new ContentValues();

        if (listItemName != null){
            values.put("listitemname",listItemName);
        }

        // A history message replaces the last message only if it is strictly newer than the stored
        // time. With stored 1000, a history message at 900 or 1000 changes nothing, while one at
        // 1200 is written. A time of 0 is never written.
        if (isHistoryMsg){ //若为历史消息，仅当比已保存的时间更新时才更新
            if (messageTime > oldMessageTime) {
                if (chatMessage != null) values.put("message", chatMessage); //更新item内容所包含的 最后一条聊天消息
                if (messageTime != 0) values.put("messagetime", messageTime); //更新item的最后消息接收时间
            }
        } else { //若为最新消息，直接更新
            if (chatMessage != null) values.put("message", chatMessage); //更新item内容所包含的 最后一条聊天消息
            if (messageTime != 0) values.put("messagetime", messageTime); //更新item的最后消息接收时间
        }

        if (chatType != 0){
            values.put("chattype",chatType);
        }
        if (isFinish != 0){
            values.put("isfinish",isFinish);
        }
        // Either the stored count plus one or a reset to 0. For example, stored 4 becomes 5 when
        // counted, and 0 when not counted.
        if (isCountUnread){
            values.put("unreadnumber", oldUnRead + 1);
        } else {
            values.put("unreadnumber",0);
        }
        if (listItemJID != null){
            values.put("listitemjid",listItemJID);
        }
        if (loginUserJid != null){
            values.put("loginuserjid",loginUserJid);
        }
        return values;
    }

    /**
     * 删除当前用户下此jid的聊天列表Item
     */
    public void deleteChatListItemFromDb(String loginUserJid,String chatRoomJid) {
        writableDb.delete("[bangya_chat_list]", "listitemjid = ? and loginuserjid = ?", new String[]{chatRoomJid,loginUserJid});
    }

    public void clearChatListChatUnreadFromDb(String loginUserJid,String chatRoomJid) {
        ContentValues values = new ContentValues();
        values.put("unreadnumber",0);
        writableDb.update("[bangya_chat_list]", values, "loginuserjid = ? and listitemjid = ?", new String[]{ loginUserJid,chatRoomJid });
    }

    /* ************************************************ 聊天会话数据库表读取操作 ************************************************* */

    /**
     * 加载一页聊天记录追加到列表中，返回记录总数减去加载前列表大小
     */
    public int readMessageFromDb2(String loginUserJid,String chatRoomJid,long lastMessageTime,ArrayList<ChatMessage> chatMessage_list){
        // This counts every message of the room for this user, not just the page.
        int totalMessageNumber = getMessageDbCount("[bangya_group_message_list]",loginUserJid,chatRoomJid); //获取记录总数
        // The bound is strict, so a message exactly at lastMessageTime is not returned. Pass the
        // time of the oldest loaded message to get the next older page, newest first.
        Cursor cursor = readableDb.query("[bangya_group_message_list]", null,"chatroomjid = ? and loginuserjid = ? and messagetime < ?",
                new String[]{ chatRoomJid,loginUserJid, String.valueOf(lastMessageTime) }, null, null, "messagetime desc","15");
        //一次最多加载15条数据

        int lastSize = chatMessage_list.size(); //本地缓存列表的记录总数
        addToList(cursor, chatMessage_list); //追加到本地缓存
        // This subtracts the list size before the append, not the rows just loaded. For example,
        // 40 in total and 15 already in the list returns 25, even though up to 15 more were
        // appended.
        int remainMessageNumber = totalMessageNumber - lastSize;

        return remainMessageNumber;
    }

    /**
     * 获取满足查询条件的记录数量
     */
    private int getMessageDbCount(String dbName,String loginUserJid,String chatRoomJid){
        // String.valueOf turns a null jid into the text "null", which is then matched as a value.
        Cursor cursor = readableDb.query(dbName, null, "chatroomjid = ? and loginuserjid = ?", new String[]{String.valueOf(chatRoomJid),loginUserJid}, null, null, null,null);
        // getCount walks the whole result to count it.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
    /** 追加到聊天历史消息列表 */
    private void addToList(Cursor cursorLimit, ArrayList<ChatMessage> chatMessage_list){
        while (cursorLimit.moveToNext()){
            // Column 0 is read and dropped.
            cursorLimit.getString(0);

            String loginuserjid = cursorLimit.getString(1);
            String chatroomjid = cursorLimit.getString(2);
            String message = cursorLimit.getString(3);
            long messagetime = cursorLimit.getLong(4);

            int loadprogress         = cursorLimit.getInt(5);
            int messagetype          = cursorLimit.getInt(6); //消息类型（文本/音频/图片等等）

            String filepath    = cursorLimit.getString(7);
            float audioduration      = cursorLimit.getFloat(8);

            String filename          = cursorLimit.getString(9);
            String filesize          = cursorLimit.getString(10);
            String downloadurl       = cursorLimit.getString(11);
            int fileloadstate        = cursorLimit.getInt(12);
            int audioReadState       = cursorLimit.getInt(13);
            int imageWidth = cursorLimit.getInt(14);
            int imageHeight = cursorLimit.getInt(15);

            String chatVisitorName = cursorLimit.getString(16);
            String chatServiceName = cursorLimit.getString(17);
            String chatServiceJid = cursorLimit.getString(18);
            String chatVisitorJid = cursorLimit.getString(19);

            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setLoginUserJid(loginuserjid);
            chatMessage.setChatRoomJid(chatroomjid);
            chatMessage.setMessage(message);
            chatMessage.setMessageTime(messagetime);
            chatMessage.setLoadProgress(loadprogress);
            chatMessage.setMessageType(messagetype);
            chatMessage.setFilepath(filepath);
            chatMessage.setAudioDuration(audioduration);
            chatMessage.setFileName(filename);
            chatMessage.setFileSize(filesize);
            chatMessage.setDownloadurl(downloadurl);
            chatMessage.setFileLoadState(fileloadstate);
            chatMessage.setAudioReadState(audioReadState);
            chatMessage.setImageWidth(imageWidth);
            chatMessage.setImageHeight(imageHeight);

            chatMessage.setChatVisitorName(chatVisitorName);
            chatMessage.setChatServiceName(chatServiceName);
            chatMessage.setChatServiceJid(chatServiceJid);
            chatMessage.setChatVisitorJid(chatVisitorJid);

            chatMessage_list.add(chatMessage);
        }
        cursorLimit.close();
    }

    /** 向数据表中 聊天记录表“bangya_group_message_list” 中写入聊天信息 */
    public void saveChatMessageToDb(ChatMessage chatmessage){

        String loginuserjid = chatmessage.getLoginUserJid();
        String chatroomjid  = chatmessage.getChatRoomJid();
        String message      = chatmessage.getMessage();
        long messagetime    = chatmessage.getMessageTime();
        int audioReadState  = chatmessage.getAudioReadState();

        String chatVisitorJid = chatmessage.getChatVisitorJid();
        String chatVisitorName = chatmessage.getChatVisitorName();
        String chatServiceJid = chatmessage.getChatServiceJid();
        String chatServiceName = chatmessage.getChatServiceName();

        int holdertype           = chatmessage.getHolderType();
        String filepath    = chatmessage.getFilepath();
        String filename          = chatmessage.getFileName();
        String filesize          = chatmessage.getFileSize();
        float audioduration      = chatmessage.getAudioDuration();
        int messagetype          = chatmessage.getMessageType(); //消息类型（文本/音频/图片等等）
        String downloadurl       = chatmessage.getDownloadurl();
        int fileloadstate        = chatmessage.getFileLoadState();
        int imageheight          = chatmessage.getImageHeight();
        int imagewidth           = chatmessage.getImageWidth();

        // It is stored so that whether_exists and upChatMessageReovdeReadStateToDb can find this
        // row again by messageid.
        long messageid           = chatmessage.getMessageId();

        ContentValues values = new ContentValues();
        values.put("loginuserjid",loginuserjid);
        values.put("chatroomjid",chatroomjid);
        values.put("message",message);
        values.put("messagetime",messagetime);
        values.put("holdertype",holdertype);
        values.put("messagetype",messagetype);
        values.put("mediafilepath",filepath);
        values.put("audioduration",audioduration);
        values.put("filename",filename);
        values.put("filesize",filesize);
        values.put("downloadurl",downloadurl);
        values.put("fileloadstate",fileloadstate);
        values.put("audioreadstate",audioReadState);
        values.put("imagepxwidth",imagewidth);
        values.put("imagepxheight",imageheight);

        values.put("chatvisitorname",chatVisitorName);
        values.put("chatservicename",chatServiceName);
        values.put("chatservicejid",chatServiceJid);
        values.put("chatvisitorjid",chatVisitorJid);
        values.put("messageid",messageid);
        writableDb.insert("[bangya_group_message_list]", null, values);
    }

    public void upChatMessageReovdeReadStateToDb(String messageid,int messagetype){
        ContentValues values = new ContentValues();
        values.put("messagetype",messagetype);
        // Rows are matched by messageid as text, and only the messagetype column is changed.
        int row = writableDb.update("[bangya_group_message_list]", values, "messageid = ?", new String[]{""+messageid});
        System.out.println("修改数据库=="+row);
    }

    /** 判断数据是否存在 */
    public boolean whether_exists(long id) {
        Cursor cursor = readableDb.query("[bangya_group_message_list]", null, "messageid =?",new String[]{String.valueOf(id)},null,null,null);
        // This is true when at least one row has this messageid.
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }


    /**
     * 从聊天列表数据库提取一条数据，然后转化成Item对象实例
     */
    private ChatListItem addToChatListItem(Cursor cursor) {
        // moveToFirst always reads the first row, wherever the cursor stands. An empty cursor
        // gives a ChatListItem with no fields set.
        ChatListItem chatlist_item = new ChatListItem();
        if(cursor.moveToFirst()){
            // 聊天列表item的jid
            String listitemjid = cursor.getString(1);
            // 消息
            String lastmessage = cursor.getString(2);
            // 消息时间
            long messagetime = cursor.getLong(3);
            //会话是否结束
            int isFinish = cursor.getInt(4);
            // 未读消息数
            int unreadnumber = cursor.getInt(5);
            //会话类型
            int chatType = cursor.getInt(6);
            // item 标题
            String itemname = cursor.getString(7);
            // 当前的登录用户jid
            String loginuserjid = cursor.getString(8);

            chatlist_item.setListItemName(itemname);
            chatlist_item.setMessageTime(messagetime);
            chatlist_item.setChatMessage(lastmessage);
            chatlist_item.setUnReadNumber(unreadnumber);
            chatlist_item.setIsFinish(isFinish);
            chatlist_item.setChatType(chatType);
            chatlist_item.setListItemJid(listitemjid);
            chatlist_item.setLoginUserJid(loginuserjid);
        }
        return chatlist_item;
    }

    /**
     * 获取聊天记录
     */
    public  ArrayList<ChatMessage> readMessageFromDb3(String loginUser,String chatRoomJid,long lastTime,int pageSize){
        ArrayList<ChatMessage> chatMessage_list = new ArrayList<ChatMessage>();
        // A null room or user returns an empty list without querying.
        if (chatRoomJid != null && loginUser != null){
            Cursor cursor = readableDb.query("[bangya_group_message_list]", null,"chatroomjid = ? and loginuserjid = ? and messagetime < ?",
                    new String[]{chatRoomJid,loginUser,String.valueOf(lastTime)}, null, null, "messagetime desc",String.valueOf(pageSize));
            chatMessage_list = addToList2(cursor);
        }

        return chatMessage_list;
    }

    /**
     * 清除聊天记录
     */
    public void delete(String loginUser,String chatRoomJid){
        // A null room or user deletes nothing.
        if (chatRoomJid != null && loginUser != null){
            readableDb.delete("[bangya_group_message_list]","chatroomjid = ? and loginuserjid = ?",new String[]{chatRoomJid,loginUser});
        }
    }

    /** 追加到聊天历史消息列表 */
    private ArrayList<ChatMessage> addToList2(Cursor cursorLimit){
        ArrayList<ChatMessage> chatMessage_list = new ArrayList<ChatMessage>();
        while (cursorLimit.moveToNext()){
            cursorLimit.getString(0);

            String loginuserjid = cursorLimit.getString(1);
            String chatroomjid = cursorLimit.getString(2);
            String message = cursorLimit.getString(3);
            long messagetime = cursorLimit.getLong(4);

            int loadprogress         = cursorLimit.getInt(5);
            int messagetype          = cursorLimit.getInt(6); //消息类型（文本/音频/图片等等）

            String filepath    = cursorLimit.getString(7);
            float audioduration      = cursorLimit.getFloat(8);

            String filename          = cursorLimit.getString(9);
            String filesize          = cursorLimit.getString(10);
            String downloadurl       = cursorLimit.getString(11);
            int fileloadstate        = cursorLimit.getInt(12);
            int audioReadState       = cursorLimit.getInt(13);
            int imageWidth = cursorLimit.getInt(14);
            int imageHeight = cursorLimit.getInt(15);

            String chatVisitorName = cursorLimit.getString(16);
            String chatServiceName = cursorLimit.getString(17);
            String chatServiceJid = cursorLimit.getString(18);
            String chatVisitorJid = cursorLimit.getString(19);

            long messageid       = cursorLimit.getLong(20);

            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setLoginUserJid(loginuserjid);
            chatMessage.setChatRoomJid(chatroomjid);
            chatMessage.setMessage(message);
            chatMessage.setMessageTime(messagetime);
            chatMessage.setLoadProgress(loadprogress);
            chatMessage.setMessageType(messagetype);
            chatMessage.setFilepath(filepath);
            chatMessage.setAudioDuration(audioduration);
            chatMessage.setFileName(filename);
            chatMessage.setFileSize(filesize);
            chatMessage.setDownloadurl(downloadurl);
            chatMessage.setFileLoadState(fileloadstate);
            chatMessage.setAudioReadState(audioReadState);
            chatMessage.setImageWidth(imageWidth);
            chatMessage.setImageHeight(imageHeight);

            chatMessage.setChatVisitorName(chatVisitorName);
            chatMessage.setChatServiceName(chatServiceName);
            chatMessage.setChatServiceJid(chatServiceJid);
            chatMessage.setChatVisitorJid(chatVisitorJid);
            chatMessage.setMessageId(messageid);

            chatMessage_list.add(chatMessage);
        }
        cursorLimit.close();
        return chatMessage_list;
    }

}
