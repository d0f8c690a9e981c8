/*
 * Brings the agent's visitor queue from the server into local state and XMPP rooms. It reads the
 * current chat list, stores each visitor's details in the static maps of Variable, and joins each
 * visitor's room, asking for history since the last message time kept in shared preferences. When
 * a start-chat callback names one visitor, the sync methods fetch the queue again and copy any
 * robot conversation into the local database with a divider row. They then either hand the join to
 * the queue screen through an EventBus event or join the room directly.
 * initVisitorReceiveByQueueList joins all listed rooms, closes local sessions the server no longer
 * lists, then asks for service once per free slot when the group queue has waiting visitors.
 */
package com.example.administrator.bangya.im.manager;

import android.content.Context;

import com.example.administrator.bangya.im.bean.ChatActivityEvent;
import com.example.administrator.bangya.im.bean.ChatListItem;
import com.example.administrator.bangya.im.bean.ChatMessage;
import com.example.administrator.bangya.im.bean.GroupQueueList;
import com.example.administrator.bangya.im.bean.JoinResponse;
import com.example.administrator.bangya.im.bean.JsonQueueData;
import com.example.administrator.bangya.im.bean.MessageFragmentEvent;
import com.example.administrator.bangya.im.bean.QueueActivityEvent;
import com.example.administrator.bangya.im.bean.VisitorInfo;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.global.Variable;
import com.example.administrator.bangya.im.utils.SpHelper;
import com.example.administrator.bangya.im.utils.UserSpUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no instance state; all working state lives in the static maps of Variable and in the local
 * database, so the instance only groups the queue operations.
 */
public class QueueManager {

    /**
     * Created lazily by getInstance and shared afterwards.
     */
    private static QueueManager queueManager;

    /**
     * Private so instances can only come from getInstance.
     */
    private QueueManager() {
    }

    /**
     * Builds the instance on the first call and returns that same object on later calls.
     */
    public static QueueManager getInstance() {
        if (queueManager == null) {
            queueManager = new QueueManager();
        }

        return queueManager;
    }

    /**
     * 排队中的访客加入房间
     */

    public void joinAllChatListVisitorRoom(Context context, JSONArray chatList) {

        // An empty chat list skips the loop, so no room is joined.
        int length = chatList.length();
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                try {
                    // Each entry must be a JSONObject with roomJid and bw8Lang; a missing key
                    // throws JSONException, which is caught per entry so the remaining visitors
                    // are still processed.
                    JSONObject chatLIst = (JSONObject) chatList.get(i);
                    String roomJid = chatLIst.getString("roomJid");
                    // nickName is optional; when the key is absent the empty string is passed on
                    // with the bare jid to getNickNameByQueueInfo.
                    String nickName = "";
                    if (chatLIst.has("nickName")) {
                        nickName = chatLIst.getString("nickName");
                    }
                    String bw8Lang = chatLIst.getString("bw8Lang");
                    // The server's room jid is reduced to its first part before being used as the
                    // visitor key.
                    String firstJid = Bw8MessageManager.getFirstJidByStringFullJid(roomJid);
                    String nickname = Bw8MessageManager.getNickNameByQueueInfo(nickName, firstJid);

                    // The lower-cased jid is the single key for the Variable maps, the
                    // shared-preference time lookup and the room join, so all of them agree
                    // whatever case the server sends.
                    String lowerJid = firstJid.toLowerCase();
                    // saveVisitorInfo reads further required keys; if any is missing it throws,
                    // and the catch below skips the join for this visitor.
                    saveVisitorInfo(context, chatLIst, firstJid, lowerJid, nickname);

                    // The preference key is the jid plus "time", e.g. "abc@host" gives
                    // "abc@hosttime"; the stored value is the time from which history is
                    // requested.
                    long lastMessageFromSp = SpHelper.getInstance(context).getLastMessageFromSp(lowerJid + "time");
                    // Passes welcome flag "2" and true as the fourth argument, whereas the
                    // start-message sync passes the stored canSayHi value and false.
                    ChatXmppManager.getInstance().joinRoomRequestHistorySinceLastMessageTime(lowerJid, lastMessageFromSp, "2", true, bw8Lang);


                } catch (JSONException e) {
                    // A failed entry is logged and the loop moves on to the next index.
                    e.printStackTrace();
                }
            }

        }

    }


    /**
     * For each of the first queueCount entries it asks the server to start service, then to join
     * service, and on status "0" records the welcome flag and robot chat id per visitor.
     */
    private void receiveQueueListVisitor(Context context, String userName, String agentId, String serviceId, int queueCount, JSONArray enqueueQueue, String passWord) {
        // The loop is bounded by queueCount rather than enqueueQueue.length(); if the count is
        // larger, get(j) throws JSONException and the break below ends the loop.
        for (int j = 0; j < queueCount; j++) {
            try {
                JSONObject visitor = (JSONObject) enqueueQueue.get(j);
                String nickName = "";
                if (visitor.has("nickName")) {
                    nickName = visitor.getString("nickName");
                }
                String fullJid = visitor.getString("roomJid");
                String chatId = visitor.getString("chatId");
                String jid = Bw8MessageManager.getFirstJidByStringFullJid(fullJid);
                String visitorName = Bw8MessageManager.getNickNameByQueueInfo(nickName, jid);


                //一个一个去请求后台接入访客，后台会返回聊天相关的信息，客服依次去请求
                JSONObject startServiceResult = RequestManager.getInstance().startService(userName, agentId, serviceId, jid, jid, chatId, passWord);
                // A null response returns from the whole method, so later visitors in the queue
                // are not attempted.
                if (startServiceResult == null) {
                    return;
                }
                if (startServiceResult.equals("0")) {
                    //接入访客成功
                    //调用接口，得到回话信息
                    JoinResponse joinServiceResult = RequestManager.getInstance().joinService(userName, agentId, serviceId, jid, jid, chatId, passWord);
                    // A null join response also ends the whole method, not just this visitor.
                    if (joinServiceResult == null) {
                        return;
                    }

                    //是否发送欢迎语
                    String canSayHi;
                    //机器人相关的信息
                    String robotChatId;

                    // Only status "0" stores values; for any other status the maps stay untouched,
                    // so syncJoinRoomWhenStartMessageCome later finds no entry and falls back to
                    // "3".
                    if (joinServiceResult.getStatus().equals("0")) {
                        canSayHi = joinServiceResult.getCanSendWelCome();
                        robotChatId = joinServiceResult.getRobotChatID();
                        // Lower-cased so the keys match the lookups in the sync methods.
                        String smallJid = jid.toLowerCase();
                        //保存该用户是否发送欢迎语
                        Variable.canSayHiMap.put(smallJid, canSayHi);
                        //保存和机器人聊天时的机器人的sessionId
                        Variable.robotChatIdMap.put(smallJid, robotChatId);
                    }

                }


            } catch (JSONException e) {
                e.printStackTrace();
                // Unlike joinAllChatListVisitorRoom, a parse failure here stops the loop instead
                // of continuing with the next visitor.
                break;
            }
        }
    }


    /**
     * 收到启动对话的回调，同步加入房间
     */
    public void syncJoinRoomWhenStartMessageCome(Context context, String userName, String passWord, String agentId, String serviceId, String roomFirstJid) {
        //获取自己的队列
        JsonQueueData visitorQueue = RequestManager.getInstance().getCurrentVisitorQueueFromPhpServer(userName, passWord, agentId, serviceId);
        // A null queue response ends the method with nothing joined and no events posted.
        if (visitorQueue == null) {
            return;
        }
        JSONArray chatList = visitorQueue.getChatList();
        String chatMode = visitorQueue.getChatMode();
        // Walks the whole chat list but acts only on entries whose first jid equals roomFirstJid;
        // the comparison is case-sensitive and made before lower-casing, so roomFirstJid must
        // match the server's case.
        for (int i = 0; i < chatList.length(); i++) {
            try {
                JSONObject chatLIst = (JSONObject) chatList.get(i);

                String roomJid = chatLIst.getString("roomJid");
                String nickName = "";
                if (chatLIst.has("nickName")) {
                    nickName = chatLIst.getString("nickName");
                }
                // bw8Lang is read before the target check, so an entry without it throws even when
                // it is not the target visitor and is then skipped by the catch.
                String bw8Lang = chatLIst.getString("bw8Lang");
                String firstJid = Bw8MessageManager.getFirstJidByStringFullJid(roomJid);
                final String nickname = Bw8MessageManager.getNickNameByQueueInfo(nickName, firstJid);

                //为指定的客户加入房间
                if (firstJid.equals(roomFirstJid)) {
                    // From here on only the lower-cased jid is used as the key.
                    String lowerJid = firstJid.toLowerCase();
                    saveVisitorInfo(context, chatLIst, firstJid, lowerJid, nickname);
                    // Uses the welcome flag stored by receiveQueueListVisitor; when none was
                    // stored for this jid, "3" is sent on.
                    String canSayHi = Variable.canSayHiMap.get(lowerJid);
                    if (canSayHi == null) {
                        canSayHi = "3";
                    }

                    //是否是机器人聊天会话
                    String robotChatID = chatLIst.getString("robotChatID");
                    // "0" means there is no robot session; any other id makes the robot transcript
                    // load before the room join or the event below.
                    if (!robotChatID.equals("0")) {
                        //获取机器人聊天记录
                        String robotMsg = RequestManager.getInstance().getRobotMessageFromPhpServer2(context, passWord, robotChatID, lowerJid);
                        // A null transcript skips the import, but the join or event below still
                        // happens.
                        if (robotMsg != null) {
                            try {
                                JSONObject robotJson = new JSONObject(robotMsg);
                                String robotRecordReturn = robotJson.getString("status");
                                // data must be an array, and each record needs sayer, time and
                                // content, or the catch ends the import.
                                JSONArray robotRecords = robotJson.getJSONArray("data");
                                // Each record goes through handleRobotMessage, which posts UI
                                // events and writes both the message and the list databases.
                                for (int j = 0; j < robotRecords.length(); j++) {
                                    JSONObject robotRecord = (JSONObject) robotRecords.get(j);
                                    String robotRecordSayer = robotRecord.getString("sayer");
                                    String robotRecordTime = robotRecord.getString("time");
                                    String robotRecordContent = robotRecord.getString("content");
                                    //保存到指定的数据库
                                    handleRobotMessage(context, lowerJid, robotRecordSayer, robotRecordContent, robotRecordTime);
                                }
                                //加入机器人消息记录与在线客服聊天记录的分割时间
                                //获取最后一个时间
                                JSONObject robotRecord = (JSONObject) robotRecords.get(robotRecords.length() - 1);
                                // The divider is based on the last record's time; an empty data
                                // array makes index -1 throw JSONException, so the catch skips the
                                // divider while the join below still runs.
                                String robotRecordTime = robotRecord.getString("time");

                                //20为机器人回答和在线客服问答的时间间隔
                                long splitTime = Bw8MessageManager.parseJsonMessageTime(robotRecordTime) + 20;
                                // Divider row: if the last robot record is at time T, the divider
                                // is stamped T + 20, which stays after a robot reply at T that
                                // handleRobotMessage stored as T + 10.
                                ChatMessage messageObj = new ChatMessage();
                                messageObj.setLoginUserJid(Constant.USER_NAME);
                                messageObj.setChatRoomJid(lowerJid);
                                messageObj.setMessageTime(splitTime);
                                messageObj.setChatVisitorJid(lowerJid);
                                messageObj.setMessageType(93);
                                // The divider goes only to the message database, with no list item
                                // and no event.
                                ImDbManager.getInstance(context).saveChatMessageToDb(messageObj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }


                    // When the queue screen is in front, the join is handed to it as event 76 with
                    // the welcome flag, jid, nickname and language; otherwise this method joins
                    // the room itself.
                    if (Variable.isQueueActivityTop) {
                        QueueActivityEvent queueActivityEvent = new QueueActivityEvent();
                        queueActivityEvent.setSendWelCome(canSayHi);
                        queueActivityEvent.setEventType(76);
                        queueActivityEvent.setChatWithJid(lowerJid);
                        queueActivityEvent.setChatWithNickName(nickname);
                        queueActivityEvent.setBw8Lang(bw8Lang);
                        EventBus.getDefault().post(queueActivityEvent);
                    } else {
                        // Same preference key as in joinAllChatListVisitorRoom, the jid followed
                        // by "time".
                        long lastMessageFromSp = SpHelper.getInstance(context).getLastMessageFromSp(lowerJid + "time");
                        // Passes false as the fourth argument, unlike the true used when joining
                        // all listed rooms.
                        ChatXmppManager.getInstance().joinRoomRequestHistorySinceLastMessageTime(lowerJid, lastMessageFromSp, canSayHi, false, bw8Lang);

                    }

                    // Event 6 is posted for the matched visitor in both branches, after the
                    // hand-off or the direct join.
                    MessageFragmentEvent event = new MessageFragmentEvent();
                    event.setEventType(6);
                    EventBus.getDefault().post(event);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Follows the same steps as syncJoinRoomWhenStartMessageCome, including the robot transcript
     * import and divider; only the direct join differs, using the invitation variant of the join
     * call.
     */
    public void syncJoinRoomWhenStartMessageComeInvitation(Context context, String userName, String passWord, String agentId, String serviceId, String roomFirstJid) {
        //获取自己的队列
        JsonQueueData visitorQueue = RequestManager.getInstance().getCurrentVisitorQueueFromPhpServer(userName, passWord, agentId, serviceId);
        // Without a queue response nothing is joined and no event is posted.
        if (visitorQueue == null) {
            return;
        }
        JSONArray chatList = visitorQueue.getChatList();
        String chatMode = visitorQueue.getChatMode();
        for (int i = 0; i < chatList.length(); i++) {
            try {
                JSONObject chatLIst = (JSONObject) chatList.get(i);

                String roomJid = chatLIst.getString("roomJid");
                String bw8Lang = chatLIst.getString("bw8Lang");
                String nickName = "";
                if (chatLIst.has("nickName")) {
                    nickName = chatLIst.getString("nickName");
                }
                String firstJid = Bw8MessageManager.getFirstJidByStringFullJid(roomJid);
                final String nickname = Bw8MessageManager.getNickNameByQueueInfo(nickName, firstJid);

                //为指定的客户加入房间
                if (firstJid.equals(roomFirstJid)) {
                    // The lower-cased jid keys the maps, the preference lookup and the join.
                    String lowerJid = firstJid.toLowerCase();
                    saveVisitorInfo(context, chatLIst, firstJid, lowerJid, nickname);
                    // Falls back to "3" when no welcome flag was stored for this visitor.
                    String canSayHi = Variable.canSayHiMap.get(lowerJid);
                    if (canSayHi == null) {
                        canSayHi = "3";
                    }

                    //是否是机器人聊天会话
                    String robotChatID = chatLIst.getString("robotChatID");
                    // Any robot chat id other than "0" loads the robot transcript first.
                    if (!robotChatID.equals("0")) {
                        //获取机器人聊天记录
                        String robotMsg = RequestManager.getInstance().getRobotMessageFromPhpServer2(context, passWord, robotChatID, lowerJid);
                        // A null transcript skips only the import; the join below still runs.
                        if (robotMsg != null) {
                            try {
                                JSONObject robotJson = new JSONObject(robotMsg);
                                String robotRecordReturn = robotJson.getString("status");
                                JSONArray robotRecords = robotJson.getJSONArray("data");
                                for (int j = 0; j < robotRecords.length(); j++) {
                                    JSONObject robotRecord = (JSONObject) robotRecords.get(j);
                                    String robotRecordSayer = robotRecord.getString("sayer");
                                    String robotRecordTime = robotRecord.getString("time");
                                    String robotRecordContent = robotRecord.getString("content");
                                    //保存到指定的数据库
                                    handleRobotMessage(context, lowerJid, robotRecordSayer, robotRecordContent, robotRecordTime);
                                }
                                //加入机器人消息记录与在线客服聊天记录的分割时间
                                //获取最后一个时间
                                JSONObject robotRecord = (JSONObject) robotRecords.get(robotRecords.length() - 1);
                                // An empty data array throws at the index -1 lookup just above, so
                                // the divider is skipped while the join continues.
                                String robotRecordTime = robotRecord.getString("time");

                                //20为机器人回答和在线客服问答的时间间隔
                                long splitTime = Bw8MessageManager.parseJsonMessageTime(robotRecordTime) + 20;
                                // The divider is stamped 20 after the last robot record, matching
                                // the non-invitation path.
                                ChatMessage messageObj = new ChatMessage();
                                messageObj.setLoginUserJid(Constant.USER_NAME);
                                messageObj.setChatRoomJid(lowerJid);
                                messageObj.setMessageTime(splitTime);
                                messageObj.setChatVisitorJid(lowerJid);
                                messageObj.setMessageType(93);
                                ImDbManager.getInstance(context).saveChatMessageToDb(messageObj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }


                    // The foreground branch posts the same event 76 as the non-invitation path;
                    // only the direct-join branch differs.
                    if (Variable.isQueueActivityTop) {
                        QueueActivityEvent queueActivityEvent = new QueueActivityEvent();
                        queueActivityEvent.setSendWelCome(canSayHi);
                        queueActivityEvent.setEventType(76);
                        queueActivityEvent.setChatWithJid(lowerJid);
                        queueActivityEvent.setChatWithNickName(nickname);
                        queueActivityEvent.setBw8Lang(bw8Lang);
                        EventBus.getDefault().post(queueActivityEvent);
                    } else {
                        long lastMessageFromSp = SpHelper.getInstance(context).getLastMessageFromSp(lowerJid + "time");
                        // The invitation variant of the join, given the same arguments as the
                        // ordinary join.
                        ChatXmppManager.getInstance().joinRoomRequestHistorySinceLastMessageTimeInvitaion(lowerJid, lastMessageFromSp, canSayHi, false, bw8Lang);

                    }

                    // Event 6 follows the hand-off or join for the matched visitor.
                    MessageFragmentEvent event = new MessageFragmentEvent();
                    event.setEventType(6);
                    EventBus.getDefault().post(event);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    //加载到数据库
    private void handleRobotMessage(Context context, String roomFirstJid, String robotRecordSayer, String robotRecordContent, String robotRecordTime) {
        // Parsed first because robot replies shift this value before it is stored.
        long time = Bw8MessageManager.parseJsonMessageTime(robotRecordTime);
        // Strips wrapping HTML so the list and chat rows show the bare text.
        String content = formatHyperlink(robotRecordContent);

        // Builds a conversation-list row of chat type 23 and finish state 19, marked as history
        // and excluded from unread counting.
        ChatListItem listItem = new ChatListItem();
        listItem.setListItemJid(roomFirstJid);
        listItem.setLoginUserJid(Constant.USER_NAME);
        listItem.setChatType(23);
        listItem.setListItemName(robotRecordSayer);
        listItem.setIsFinish(19);
        listItem.setHistoryMessage(true);
        listItem.setCountUnread(false);
        listItem.setChatMessage(content);


        // The matching chat row; file load state 9 and the history flag are fixed for every
        // imported record.
        ChatMessage messageObj = new ChatMessage();
        messageObj.setLoginUserJid(Constant.USER_NAME);
        messageObj.setChatRoomJid(roomFirstJid);
        messageObj.setFileLoadState(9);
        messageObj.setHistoryMessage(true);
        messageObj.setMessage(content);
        // The sayer decides the row: a "kf_" prefix, e.g. "kf_1001", gives type 58 with the sayer
        // as agent jid and name; a sayer starting with the robot prefix gives type 141; anything
        // else is a visitor row of type 142.
        if (robotRecordSayer.startsWith("kf_")) {
            messageObj.setChatServiceJid(robotRecordSayer);
            messageObj.setChatServiceName(robotRecordSayer);
            messageObj.setMessageType(58);
        } else if (robotRecordSayer.startsWith("机器人")) {
            // Robot replies are stored 10 units later than their recorded time.
            time = time + 10;
            messageObj.setChatServiceName("机器人小8");
            messageObj.setMessageType(141);
        } else {
            // For visitor rows the sayer becomes the display name, and the room jid is used as the
            // visitor jid.
            messageObj.setChatVisitorName(robotRecordSayer);
            messageObj.setChatVisitorJid(roomFirstJid);
            messageObj.setMessageType(142);
        }
        // Set after the branch so both the list row and the message carry the shifted robot time.
        listItem.setMessageTime(time);
        messageObj.setMessageTime(time);

        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
        // Event 10 hands the list row to the message list.
        messageFragmentEvent.setEventType(10);
        messageFragmentEvent.setChatListItem(listItem);
        EventBus.getDefault().post(messageFragmentEvent);

        // CHAT_MESSAGE_COME lets an open chat screen show the record right away; both events are
        // posted before the database writes below.
        ChatActivityEvent eventBusChatActivityWantChatWithOneVisitor = new ChatActivityEvent();
        eventBusChatActivityWantChatWithOneVisitor.setEventType(ChatActivityEvent.CHAT_MESSAGE_COME);
        eventBusChatActivityWantChatWithOneVisitor.setChatMessage(messageObj);
        EventBus.getDefault().post(eventBusChatActivityWantChatWithOneVisitor);

        //保存文本消息到数据库
        ImDbManager.getInstance(context).saveChatMessageToDb(messageObj);
        //保存到会话列表数据库
        ImDbManager.getInstance(context).saveChatListToDb(listItem);
    }

    /**
     * 初始化获取可接待群数据
     */
    public void initVisitorReceiveByQueueList(Context context, String userName, String passWord, String agentId, String serviceId) {
        // Without a queue response nothing is joined, cleaned up or requested.
        JsonQueueData visitorQueue = RequestManager.getInstance().getCurrentVisitorQueueFromPhpServer(userName, passWord, agentId, serviceId);
        if (visitorQueue == null) {
            return;
        }
        // The same array is used both to join rooms and to detect sessions that ended elsewhere.
        JSONArray chatList = visitorQueue.getChatList();

        //获取所有排队中的queue
        QueueManager.getInstance().joinAllChatListVisitorRoom(context, chatList);

        // The locally stored user name selects which not-ended sessions to load from the database.
        String userNamechatId = UserSpUtil.getInstance(context).getUserName();
        // Rooms that the local database still treats as open sessions.
        ArrayList<String> notEndSessionChatListFromDb = ImDbManager.getInstance(context).getNotEndSessionChatListFromDb(userNamechatId);
        //当客服在别的终端结束会话之后，当前客户端需要收到一个消息。但是如果是实在离线状态下操作的，就没有任何收到的通知。所以要在这里做处理。
        notifyUiEndSessionIfEndSessionByOtherClientWhenOffline(context, notEndSessionChatListFromDb, chatList);

        //当所有访客信息同步加入房间之后，再同步访客列表头像
        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
        // Event 35 is posted only after every listed room has been joined and the cleanup of ended
        // sessions has run.
        messageFragmentEvent.setEventType(35);
        EventBus.getDefault().post(messageFragmentEvent);


        //查看是否有群排队的访客。有的话启动接入。
        GroupQueueList groupQueueList = RequestManager.getInstance().getGroupQueueList(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);
        // Without a group queue the method stops here, so no service requests are made.
        if (groupQueueList == null) {
            return;
        }
        MessageFragmentEvent groupQueueListEvent = new MessageFragmentEvent();
        // Event 3 carries the count as the raw string returned by the server.
        groupQueueListEvent.setEventType(3);
        groupQueueListEvent.setGroupQueuCount(groupQueueList.getQueueCount());
        EventBus.getDefault().post(groupQueueListEvent);

        // A non-numeric count throws NumberFormatException, which this method does not catch.
        int groupQueueCount = Integer.parseInt(groupQueueList.getQueueCount());
        //如果群的接待数大于自己的接待数，只能接几个几个访客
        int freeChatCount;
        // freeChatCount is the smaller of the group queue and the free slots: with limit 5 and 3
        // active chats, a queue of 4 gives 2 requests and a queue of 1 gives 1; with no free slots
        // the loop does not run.
        if (groupQueueCount > Variable.chatLimit - Variable.chat) {
            freeChatCount = Variable.chatLimit - Variable.chat;
        } else {
            freeChatCount = groupQueueCount;
        }
        for (int ii = 0; ii < freeChatCount; ii++) {
            // Sends one start-service request per free slot, each with the same arguments.
            RequestManager.getInstance().requestStartService(Constant.USER_NAME, Constant.AGENT_ID, Constant.SERVICE_ID);
        }
    }

    /**
     * 当客服在别的终端结束会话之后，当前客户端需要收到一个消息。但是如果是实在离线状态下操作的，就没有任何收到的通知。所以要在这里做处理。
     */
    private void notifyUiEndSessionIfEndSessionByOtherClientWhenOffline(Context context, ArrayList<String> notEndSessionRoomList, JSONArray chatList) {

        // A not-ended room that is missing from the server's chat list is treated as ended
        // elsewhere; rooms still listed are skipped.
        for (String room : notEndSessionRoomList) {
            boolean stillInChatList = Bw8MessageManager.isChatListContainsNotEndRoom(room, chatList);
            if (stillInChatList) {
                continue;
            }
            // One timestamp is shared by the end message and the list row.
            long l = System.currentTimeMillis();
            //结束聊天，离开房间
            MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
            // Event 11 with end type 130 closes the session in the message list.
            messageFragmentEvent.setEventType(11);
            messageFragmentEvent.setEndSessionType(130);
            messageFragmentEvent.setChatWithJid(room);
            EventBus.getDefault().post(messageFragmentEvent);

            // CONVERSATION_ALREADY_END carries no jid, so every open chat screen receives it.
            ChatActivityEvent leftChatEvent = new ChatActivityEvent();
            leftChatEvent.setEventType(ChatActivityEvent.CONVERSATION_ALREADY_END);
            EventBus.getDefault().post(leftChatEvent);
            // Records in the shared map that this room has been left.
            Variable.isJoinedRoomMap.put(room, "leavedRoom");

            // Type 66 end row stored in the room's message history.
            ChatMessage messageObj = new ChatMessage();
            messageObj.setLoginUserJid(Constant.USER_NAME);
            messageObj.setChatRoomJid(room);
            messageObj.setMessageTime(l);
            messageObj.setMessageType(66);

            // The list row is saved with finish state 18 and then deleted for the same room, so
            // only the end message remains in the database.
            ChatListItem messageObjToChatList = new ChatListItem();
            messageObjToChatList.setLoginUserJid(Constant.USER_NAME);
            messageObjToChatList.setListItemJid(room);
            messageObjToChatList.setListItemName(room);
            messageObjToChatList.setChatMessage("bw8_会话结束");
            messageObjToChatList.setChatType(23);
            messageObjToChatList.setMessageTime(l);
            messageObjToChatList.setIsFinish(18);
            //将最后一条消息更新至数据库
            ImDbManager.getInstance(context).saveChatMessageToDb(messageObj);
            //将最后一条消息更新到会话列表
            ImDbManager.getInstance(context).saveChatListToDb(messageObjToChatList);
            //会话列表结束之后，当前客户端需要从数据库中删除。
            ImDbManager.getInstance(context).deleteChatListItemFromDb(UserSpUtil.getInstance(context).getUserName(), room);

        }


    }

    //去掉消息首尾的p、br标签，列表项li替换为p
    private String formatHyperlink(String robotRecordContent) {
        //消息处理
        String temp = robotRecordContent;
        // Only content that starts with "<" is changed; plain text is returned as is.
        if (temp.startsWith("<")) {
            // Ordered lists keep their outer tags; each li becomes a p so items show on separate
            // lines.
            if (temp.contains("<ol")) {
                temp = temp.replace("<li", "<p").replace("</li", "</p");
            } else {
                // Cuts fixed lengths: "<p>hi</p>" loses three leading and four trailing characters
                // and becomes "hi".
                if (temp.startsWith("<p")) {
                    temp = temp.substring(3, temp.length() - 4);
                }
                // Runs after the p strip, so "<p><br/>hi</p>" becomes "<br/>hi" and then "hi".
                if (temp.startsWith("<br")) {
                    temp = temp.substring(5, temp.length());
                }
                // Removes a five-character trailing "<br/>", e.g. "hi<br/>" becomes "hi".
                if (temp.endsWith("br/>")) {
                    temp = temp.substring(0, temp.length() - 5);
                }
            }
        }
        // Returned unchanged when no rule matched.
        return temp;
    }


    public void receiveByChatMode(Context context, JsonQueueData visitorQueue, String enqueueVisitorJid, String userName, String agentId, String serviceId) {
    }


    /**
     * Reads 12 keys before storing anything, so a missing key throws to the caller and no partial
     * VisitorInfo reaches the maps.
     */
    public void saveVisitorInfo(Context context, JSONObject chatLIst, String jid, final String lowerJid, String nickname) throws JSONException {
        String visitorInfoGetChatId = chatLIst.getString("chatId");
        String visitorInfoGetJid = chatLIst.getString("jid");
        String ipInfo = chatLIst.getString("ipInfo");
        String unread = chatLIst.getString("unread");
        String enqueueTime = chatLIst.getString("enqueueTime");
        String customerInfo = chatLIst.getString("customerInfo");
        String robotChatID = chatLIst.getString("robotChatID");
        String tranStatus = chatLIst.getString("tranStatus");
        String transferServicer = chatLIst.getString("transferServicer");
        String evaluateStatus = chatLIst.getString("evaluateStatus");
        //邀请房间参数
        String groupID = chatLIst.getString("groupID");
        String participants = chatLIst.getString("participants");
        // Empty unread stays 0, "3" gives 3, and a non-numeric value is logged and also stays 0.
        int unRead = 0;
        if (!unread.equals("")) {
            try {
                unRead = Integer.parseInt(unread);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        VisitorInfo visitorInfo = new VisitorInfo();
        visitorInfo.setNickName(nickname);
        visitorInfo.setChatId(visitorInfoGetChatId);
        // The interface jid keeps its original case, while the room and visitor jids are
        // lower-cased.
        visitorInfo.setInterfaceJid(jid);
        visitorInfo.setRoomJid(lowerJid);
        visitorInfo.setVisitorJid(lowerJid);
        visitorInfo.setEnqueueTime(enqueueTime);
        visitorInfo.setIpInfo(ipInfo);
        visitorInfo.setUnread(unRead);
        visitorInfo.setCustomerInfo(customerInfo);
        visitorInfo.setEvaluateStatus(evaluateStatus);
        visitorInfo.setTransferServicer(transferServicer);
        visitorInfo.setRobotChatID(robotChatID);
        visitorInfo.setGroupID(groupID);
        visitorInfo.setTranStatus(tranStatus);
        visitorInfo.setParticipants(participants);
        // Replaces any earlier entry for the same jid, so the newest queue data wins.
        Variable.visitorInfoMap.put(lowerJid, visitorInfo);
        // Participants are also kept in a separate map under the same lower-cased key.
        Variable.roomInvtaionmap.put(lowerJid, participants);
    }


}
