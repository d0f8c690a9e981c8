/*
 * Runs one chat screen, either a visitor room (chatType 23) or a single chat (22). It reads intent
 * extras and fills messageList from the local database or from paged server history, then joins
 * the XMPP room. Text, voice, image, video, file and video-call messages go out through
 * ChatXmppManager, and each one is also added to the list and announced to the chat list. Incoming
 * messages and transfer, upload, download and revoke updates arrive as ChatActivityEvent posts
 * handled on the main thread. Rows are found again by message time, and a footer row at the end of
 * the list holds the paging state.
 */
package com.example.administrator.bangya.im.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.administrator.bangya.CustMenu;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.adapter.ChatMessageAdapter;
import com.example.administrator.bangya.im.bean.ChatActivityEvent;
import com.example.administrator.bangya.im.bean.ChatListItem;
import com.example.administrator.bangya.im.bean.ChatMessage;
import com.example.administrator.bangya.im.bean.MessageFragmentEvent;
import com.example.administrator.bangya.im.bean.VisitorInfo;
import com.example.administrator.bangya.im.callback.OnChatBoxShowListener;
import com.example.administrator.bangya.im.callback.OnChatMessageClickListener;
import com.example.administrator.bangya.im.callback.OnGifImageClickListener;
import com.example.administrator.bangya.im.callback.OnScrollStopListener;
import com.example.administrator.bangya.im.callback.OnTextUrlClickListener;
import com.example.administrator.bangya.im.callback.RecordCompleteListener;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.global.FilePath;
import com.example.administrator.bangya.im.global.Variable;
import com.example.administrator.bangya.im.manager.Bw8MessageManager;
import com.example.administrator.bangya.im.manager.ChatXmppManager;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.manager.ImDbManager;
import com.example.administrator.bangya.im.manager.ProgressOkManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.manager.UiManager;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.ChatTimeUtil;
import com.example.administrator.bangya.im.utils.FileUtil;
import com.example.administrator.bangya.im.utils.FitWindowUtils;
import com.example.administrator.bangya.im.utils.ImageUtil;
import com.example.administrator.bangya.im.utils.MediaManager;
import com.example.administrator.bangya.im.utils.SoftKeyBoardListener2;
import com.example.administrator.bangya.im.utils.SpHelper;
import com.example.administrator.bangya.im.view.CRecyclerView;
import com.example.administrator.bangya.im.view.RecyclerDivider2;
import com.example.administrator.bangya.im.widgets.ChatInputFragment;
import com.example.administrator.bangya.im.widgets.tools.DImenUtil;
import com.example.administrator.bangya.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class ChatActivity extends ImBaseActivity implements View.OnClickListener, OnChatMessageClickListener, ChatInputFragment.InputChatListener, View.OnTouchListener,
        OnTextUrlClickListener,OnGifImageClickListener,PopupWindow.OnDismissListener,SoftKeyBoardListener2.OnSoftKeyBoardChangeListener,OnScrollStopListener,OnChatBoxShowListener{

    /**
     * Request code sent with the storage permission request and checked again in
     * onRequestPermissionsResult before a video starts.
     */
    private static final int GET_READ_EXTERNAL_STORAGE_PERMISSION = 100;
    /**
     * Kept as a field so incoming-message handling can ask for the first visible position; it is
     * built with reverse layout in initViewAndData.
     */
    private LinearLayoutManager layoutManager;
    private CRecyclerView recycle;
    private ChatMessageAdapter chatAdapter;
    /**
     * Newest row sits at index 0 and the footer row is kept as the last element; the adapter holds
     * this same list, so changes need only a notify call.
     */
    private ArrayList<ChatMessage> messageList;
    private ChatInputFragment chatInputFragment;
    /**
     * Starts true and is updated by the delayed online-state query and by CUSTOMER_ONLINE events;
     * while false, every send also fires sendMessgeNotit.
     */
    private boolean customer_Online =true;
    private String test;
    /**
     * Server history page to ask for next; it goes up by one each time the server reports a
     * non-zero next page.
     */
    private int cloudPage = 0;
    private TextView messageCopy, messageResend,newMessageTip,revoke;
    /**
     * roomFirstJid keys the database rows, the shared-preference history time (roomFirstJid +
     * "time") and Variable.visitorInfoMap; interfaceJid is only passed to the history request.
     */
    private String roomFirstJid,interfaceJid,chatWithNickName,sendWelCome,bw8Lang;
    /**
     * longClickPosition is set when a long click ends and is read by the popup's copy, delete,
     * resend and revoke actions.
     */
    private int longClickPosition,chatType;
    /**
     * Start time for the history request when the conversation arrives with isFinish 18.
     */
    private long messageTime;
    /**
     * A new Timer is assigned by each startTiming call; handler message 1 cancels whichever one is
     * current.
     */
    private Timer timer;
    /**
     * Set when a REFRESH_CHAT_UI event arrives mid-scroll, so the refresh is done by onScrollStop
     * type 2 instead.
     */
    private boolean notifyWhenRollingStop =  false;
    /**
     * Read from the isFinish extra, default 19; an incoming message turns 18 into 19, and the info
     * screen gets isEndService true only for 18.
     */
    private int isConversationFinish;
    /**
     * Last message from another room, shown in the banner; tapping the banner opens that message's
     * visitor.
     */
    private ChatMessage otherChatMessage;
    private TextView showOtherChat;
    private boolean isDisableAllSend = false;
    /**
     * Copied onto the footer row: 1 means another local page can be read, 2 means another server
     * page, and 3 (fewer than 20 rows read) means onScrollStop does nothing.
     */
    private int refreshStatus = 0;
    private AlertDialog loadMessageDialog;
    private boolean isFromTransfer;
    private String invtation;
    /**
     * Message time of the voice row last started; 0 means nothing has been played yet.
     */
    private long currentAudioPlayItemMessageTime = 0;
    private AlertDialog networkDialog;
    /**
     * Position and view of the last tapped video or file row, kept so the permission result can
     * still open the video player.
     */
    private int currentSelectPosition;
    private View currentSelectView = null;

    private PopupWindow popWindow;
    /**
     * Popup height in pixels, computed once from 55dp and reused to place the popup above a row.
     */
    private int popHeight;
    /**
     * Stays null until a room is joined, and is passed to every send call; single chats never
     * assign it.
     */
    private MultiUserChat multiUserChat;
    private TextView titleVisitorName;
    private ImageView userInfo;
    //Handler定时器
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the thread that built the handler. Message 1 comes from the timer thread
            // after the banner has shown for about four seconds. Message 2 comes two seconds after
            // a room join and queries whether the visitor is online.
            if (msg.what == 1) {
                timer.cancel();
                showOtherChat.setVisibility(View.GONE);
            } else if (msg.what == 2) {
                customer_Online = ChatXmppManager.getInstance().sendOnlineStateIQ(roomFirstJid);
            }
            return false;
        }
    });
    /**
     * Counter shown in the new-message tip; it goes up with each message that arrives while the
     * user is scrolled away and goes back to 1 when the tip hides.
     */
    private int newMessageTipCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the status-bar view can be found. EventBus registration
        // happens before initViewAndData starts the room join, so events raised by the join reach
        // a registered subscriber.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        SoftKeyBoardListener2.setListener(this, this);
        FitWindowUtils.addFitWindowStatus(this, findViewById(R.id.chat_status_bar_view));
        EventBus.getDefault().register(this);
        ActivityColleror2.addActivitymain(this);
        initViewAndData();
    }

    /**
     * The order matters here: extras first, then the input fragment, then the list with its footer
     * and first page, then the adapter, and last the room join that starts incoming events.
     */
    private void initViewAndData(){

        bw8Lang = getIntent().getStringExtra("bw8Lang");
        sendWelCome = getIntent().getStringExtra("sendWelCome");
        roomFirstJid = getIntent().getStringExtra("chatWithJid");
        interfaceJid= getIntent().getStringExtra("interfaceJid");
        //聊天列表过来的
        chatWithNickName = getIntent().getStringExtra("chatWithNickName");

        // Defaults are 23 for chatType, 134 for transferState and 19 for isFinish; a caller that
        // sends only jid and nickname gets a visitor room that is not ended and not being
        // transferred.
        chatType = getIntent().getIntExtra("chatType", 23);

        //转接主动邀请过来的
        isFromTransfer = getIntent().getBooleanExtra("isFromTransfer",false);

        messageTime = getIntent().getLongExtra("messageTime",0);
        invtation= getIntent().getStringExtra("invtation");
        if (invtation==null){
            invtation="";
        }
        // Any transferState other than 134 adds the transferring label after the visitor name in
        // the title.
        int transferState = getIntent().getIntExtra("transferState", 134);
        isConversationFinish = getIntent().getIntExtra("isFinish", 19);

        // Starts as an empty message so the banner click handler has an object to read even before
        // any other room has written to it.
        otherChatMessage = new ChatMessage();

        titleVisitorName = findViewById(R.id.tv_title_text);
        newMessageTip = findViewById(R.id.new_message_tip);
        recycle = findViewById(R.id.recylerView);
        LinearLayout back = findViewById(R.id.chat_back);
        userInfo = findViewById(R.id.chat_user_info);
        showOtherChat = findViewById(R.id.receive_other_chat);
        FragmentManager fm = getSupportFragmentManager();

        //聊天fragment相关
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment is configured before the commit so its first layout already knows the
        // finish state, visitor, invitation and transfer state.
        chatInputFragment = new ChatInputFragment();
        chatInputFragment.setIsFinish(isConversationFinish);
        chatInputFragment.setVisitorJid(roomFirstJid);
        chatInputFragment.setInviation(invtation);
        chatInputFragment.setTransferState(transferState);
        chatInputFragment.setOnGifImageClickListener(this);
        chatInputFragment.setOnChatBoxShowListener(this);
        ft.replace(R.id.bottom_input, chatInputFragment).commit();

        //监听
        showOtherChat.setOnClickListener(this);
        back.setOnClickListener(this);
        newMessageTip.setOnClickListener(this);
        userInfo.setOnClickListener(this);
        chatInputFragment.setInputChatListener(this);
        recycle.setOnScrollStopListener(this);
        recycle.setOnTouchListener(this);
        if (transferState == 134){
            titleVisitorName.setText(chatWithNickName);
        }else {
            titleVisitorName.setText(chatWithNickName + MyApplication.getContext().getString(R.string.zhuanjiezhong));
        }

        // With reverse layout, index 0 (the newest message) is drawn at the bottom and the footer,
        // the last index, sits at the top where scrolling up reaches it.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recycle.setLayoutManager(layoutManager);
        recycle.addItemDecoration(new RecyclerDivider2(this, LinearLayoutManager.VERTICAL, 0, Color.parseColor("#cfcfcf")));
        // addFooter must run before readFromDbAddToList2, because that method inserts before the
        // last element and writes refreshStatus onto it.
        messageList = new ArrayList<>();
        //添加尾巴
        addFooter();
        // A normal open reads the local page older than now. A transfer wipes the local copy of
        // this conversation instead, and loads it from the server in
        // createChatWithVisitorOrFriend.
        if (!isFromTransfer){
            readFromDbAddToList2(System.currentTimeMillis());
        }else {
            //转接删除本地会话缓存
            ImDbManager.getInstance(this).delete(Constant.USER_NAME,roomFirstJid);
        }
        // The adapter is built after the first page is in messageList, so its first draw already
        // shows those rows.
        chatAdapter = new ChatMessageAdapter(messageList, this);
        chatAdapter.isEndSession = isConversationFinish;
        chatAdapter.setOnChatItemClickListener(this);
        chatAdapter.setOnTextUrlClickListener(this);
        recycle.setAdapter(chatAdapter);

        // Position 0 is the newest row, drawn at the bottom because of the reverse layout.
        recycle.scrollToPosition(0);
        createChatWithVisitorOrFriend();
        //记录当前聊天对象并且告诉消息通知接收者清除未读数
        Variable.currentChatUser = roomFirstJid;
        // Marks this visitor as the open chat and, except on a transfer, tells the chat list to
        // clear its unread count; the database unread count is cleared in either case.
        if (!isFromTransfer){
            notifyClearCurrentItemUnread();
        }
        //清除未读数
        ImDbManager.getInstance(this).clearChatListChatUnreadFromDb(Constant.USER_NAME,roomFirstJid);
    }

    /**
     * Posts event type 15 with this room's jid to the chat list subscriber.
     */
    private void notifyClearCurrentItemUnread(){
        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
        messageFragmentEvent.setEventType(15);
        messageFragmentEvent.setChatWithJid(roomFirstJid);
        EventBus.getDefault().post(messageFragmentEvent);
    }

    /**
     * Picks how the conversation starts. A visitor room with isFinish 19 either loads the transfer
     * history from the server or joins the room, asking for history since the last saved time.
     * Other isFinish values pull history on a new thread, starting from messageTime for 18 and
     * from 0 otherwise. A single chat hides the visitor-info button and opens a one-to-one chat.
     */
    private void createChatWithVisitorOrFriend(){
        if (chatType == 23){
            if (isConversationFinish == 19) {
               if (isFromTransfer){
                   showLoadMessageDialog();
                   // Page 0 with isJoinTransfer false, so the UPDATE_CLOUD_MESSAGE_NUMBER handler
                   // will add the transfer marker and join the room once this page is in.
                   getMoreMessageFromPhpServer(cloudPage,false);
               }else {
                   // This time is written by transformJsonToChatMessageAndSaveToDb as the newest
                   // server message time plus 1000 ms; it is read back here as the history start
                   // for the join.
                   long getLastMessageTime = SpHelper.getInstance(this).getLastMessageFromSp(roomFirstJid + "time");
                   multiUserChat = ChatXmppManager.getInstance().joinRoomRequestHistorySinceLastMessageTime(roomFirstJid, getLastMessageTime, sendWelCome, false,bw8Lang);
                   // Waits two seconds after the join before the handler sends the online-state
                   // query.
                   handler.sendEmptyMessageDelayed(2, 2000);
               }
            } else {
                if (isConversationFinish == 18) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ChatXmppManager.getInstance().getHistorymessge1(roomFirstJid, messageTime);
                        }
                    }).start();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ChatXmppManager.getInstance().getHistorymessge1(roomFirstJid,0);
                        }
                    }).start();
                }
            }
        }else if (chatType == 22){
            userInfo.setVisibility(View.GONE);
            ChatXmppManager.getInstance().createSingleChat(roomFirstJid);
        }
    }


    //从数据库读取消息到列表中（加载更多）
    private void readFromDbAddToList2(long fTime){
        // Asks for 20 rows at fTime. A short page sets status 3 and a full page sets 1, so the
        // next scroll to the top reads again. Rows go in before the footer so it stays last.
        // Example: [m3, m2, footer] with 2 rows read becomes [m3, m2, r1, r2, footer], and status
        // becomes 3. Callers pass the time of the last real row, at size() - 2.
        ArrayList<ChatMessage> list = ImDbManager.getInstance(this).readMessageFromDb3(Constant.USER_NAME, roomFirstJid, fTime,20);
            if (list.size() < 20) {
                refreshStatus = 3;
            } else {
                refreshStatus = 1;
            }
        updateFooterStatus();
        messageList.addAll(messageList.size() - 1, list);
    }

    /**
     * Footer row of type 67 that carries the current refreshStatus; every paging step reads and
     * writes this last element.
     */
    private void addFooter() {
        ChatMessage item = new ChatMessage();
        item.setRefreshStatus(refreshStatus);
        item.setMessageType(67);
        messageList.add(item);
    }

    /**
     * Removes the last element, which is the footer whenever the list is in its usual state; an
     * empty list is left as it is.
     */
    private void removeFooter() {
        if (messageList.size() > 0) {
            messageList.remove(messageList.size() - 1);
        }
    }

    /**
     * Expects the footer to be the last element; on an empty list, get(-1) throws.
     */
    private void updateFooterStatus(){
        messageList.get(messageList.size() - 1).setRefreshStatus(refreshStatus);
    }


    //转接手动加载更多消息，和转接提示一样操作
    private void getMoreMessageFromPhpServer(final int page,final boolean isJoinTransfer){
        // Runs on the HttpManager worker. A null result ends quietly, and a JSON error is only
        // printed. On success, data.content is parsed into rows, each queued onto the UI thread,
        // and data.next is carried on to the UPDATE_CLOUD_MESSAGE_NUMBER handler.
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                String result = RequestManager.getInstance().getMoreHistoryChatMessageFromPhpServer(Constant.USER_NAME,Constant.PASS_WORD,Constant.AGENT_ID,Constant.SERVICE_ID,interfaceJid,page);
                if (result == null){
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONObject dataObj = obj.getJSONObject("data");
                    // next arrives as a string and is parsed with Integer.parseInt by the event
                    // handler; "0" there means no more server pages.
                    String next = dataObj.getString("next");
                    JSONArray dataJsonArr = dataObj.getJSONArray("content");
                    parseJsonArrayMessage(dataJsonArr,roomFirstJid, ChatActivity.this);
                    final ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
                    chatActivityEvent.setEventType(ChatActivityEvent.UPDATE_CLOUD_MESSAGE_NUMBER);
                    chatActivityEvent.setNextPage(next);
                    chatActivityEvent.setJoinTransfer(isJoinTransfer);
                    // Posted from the UI thread, so it comes after the rows that parsing added there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(chatActivityEvent);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showLoadMessageDialog(){
        // The dialog is built once and reused; it cannot be closed by touching outside, so it
        // stays until the cloud-page handler dismisses it.
        if (loadMessageDialog == null){
            View view = LayoutInflater.from(this).inflate(R.layout.load_message_dialog_layout, null);
            AlertDialog.Builder normalDialog = new AlertDialog.Builder(this, R.style.DialogTransparent);
            normalDialog.setView(view);
            loadMessageDialog = normalDialog.create();
            loadMessageDialog.setCanceledOnTouchOutside(false);
        }
        loadMessageDialog.show();
    }

    //访客下线或者会话结束，禁止发送
    private void disableAllSend(){
        // The flag lets a later incoming message in this room turn sending back on.
        chatInputFragment.disableAllSend3();
        isDisableAllSend = true;
    }

    private void enableAllSend(){
        chatInputFragment.enableAllSend3();
        isDisableAllSend = false;
    }

    //加入新的转接者的时候在当前第一条消息的消息时间+100毫秒 放在第一条
    private void addTransferItem2(){
        // Does nothing on an empty list. Example: a newest row at 1 700 000 000 000 ms gets a type
        // 138 marker at 1 700 000 000 100 ms, added at index 0.
        if (messageList.size() > 0 ){
           long topTime = messageList.get(0).getMessageTime();
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMessageType(138);
            chatMessage.setMessageTime(topTime+100);
            messageList.add(0,chatMessage);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the header buttons, the new-message tip, the other-room banner and the
        // long-click popup; the popup actions read the row at longClickPosition.
        int id = v.getId();
        if (id == R.id.chat_back) {
            UiManager.backToMainActivityDirect(this);
        } else if (id == R.id.chat_user_info) {
            Intent intent = new Intent(this, ImCustomerInfoActivity.class);
            intent.putExtra("roomId", roomFirstJid);
            intent.putExtra("isEndService",isConversationFinish == 18 ? true:false);
            startActivity(intent);
        } else if (id == R.id.message_delete) {
            // The row is removed from messageList only; this branch makes no database call.
            popWindow.dismiss();
            messageList.remove(longClickPosition);
            chatAdapter.notifyDataSetChanged();
            Toast.makeText(this, MyApplication.getContext().getString(R.string.shanchuchenggong), Toast.LENGTH_SHORT).show();
        } else if (id == R.id.message_resend) {
            popWindow.dismiss();
            ChatMessage chatMessage = messageList.get(longClickPosition);
            int messageType = chatMessage.getMessageType();
            // Only image (57) and voice (56) rows can be resent. They reuse the row's stored path
            // and original message time, so upload events still find the same row.
            if (messageType == 57) {
                ChatXmppManager.getInstance().sendImageMessage(this, chatMessage.getFilepath(), roomFirstJid, chatType, chatMessage.getMessageTime(),multiUserChat);
            } else
            if (messageType == 56) {
                ChatXmppManager.getInstance().sendAudioMessage(this, chatMessage.getFilepath(), roomFirstJid, chatType, chatMessage.getMessageTime(),multiUserChat);
            }
        } else if (id == R.id.message_copy) {
            // Copies the row's message text to the clipboard; the clipboard service can be null,
            // so the null check only skips the copy.
            String nickname = messageList.get(longClickPosition).getMessage();
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", nickname);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            }
            popWindow.dismiss();
            Toast.makeText(this, MyApplication.getContext().getString(R.string.yifuzhi), Toast.LENGTH_SHORT).show();

        } else if (id == R.id.new_message_tip) {
            // Hides the tip, resets its counter and scrolls to the newest row.
            hideWithAnimal(newMessageTip);
            recycle.smoothScrollToPosition(0);
        } else if (id == R.id.receive_other_chat) {
            // Only jid and nickname are sent, so the new screen falls back to chatType 23,
            // isFinish 19 and transferState 134.
            Intent intent = new Intent(this,ChatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("chatWithJid",otherChatMessage.getChatVisitorJid());
            intent.putExtra("chatWithNickName",otherChatMessage.getChatVisitorName());
            startActivity(intent);


        } else if (id == R.id.revoke) {
            ChatMessage chatMessage = messageList.get(longClickPosition);
            long time = chatMessage.getMessageTime();
            long i = System.currentTimeMillis()-time;
            // 120000 ms is two minutes. Example: a message sent 90 s ago gives 90000 < 120000, so
            // the revoke is requested; one sent 150 s ago only shows the toast.
            if (i < 120000) {
                String visitorId = Variable.visitorInfoMap.get(roomFirstJid).getChatId();
                revokeMessage(visitorId,roomFirstJid,chatMessage.getMessageId());
            } else {
                Utils.showShortToast(MyApplication.getContext(),"超过两分钟,撤回失败");
            }
            popWindow.dismiss();

        }
    }

    /**
     * 给服务器发送撤销的消息
     * @param chatId
     * @param VisitorJid
     * @param messageId
     */
    private void revokeMessage(final String chatId,final String VisitorJid,final long messageId){
        // Runs on the HttpManager worker. The revoke is announced over XMPP only when the server
        // answers exactly "ok"; null or any other answer drops it without notice. The row itself
        // changes later, when a REVOKE_MSG event comes in.
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                String result = RequestManager.getInstance().reovke(Constant.USER_NAME,Constant.PASS_WORD,
                        Constant.AGENT_ID,Constant.SERVICE_ID,chatId,VisitorJid,messageId);

                if (result != null){
                    if (result.equals("ok")) {
                        ChatXmppManager.getInstance().sendRevokeMessage(VisitorJid,Constant.USER_NAME,messageId);
                    }
                }
            }
        });


    }

    /**
     * Hides the view at once, with no animation, and resets the counter to 1 so the next tip
     * starts again at one.
     */
    private void hideWithAnimal(TextView mTextView) {
        newMessageTipCount = 1;
        mTextView.setVisibility(View.GONE);
    }

    /**
     * Slides the view in from 70 px to the right while fading it in over 300 ms.
     */
    private void showWithAnimal(TextView mTextView) {
        mTextView.setVisibility(View.VISIBLE);
        mTextView.setTranslationX(70);
        mTextView.setAlpha(0);
        ViewCompat.animate(mTextView)
                .translationX(0)
                .alpha(1)
                .setDuration(300)
                .start();
    }

    /**
     * Pauses voice playback whenever the screen leaves the foreground; onResume picks it up again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MediaManager.pause();
    }


    /**
     * Shared visibility flag read by code outside this class; it is true only between onStart and
     * onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Variable.isChatActivityVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Variable.isChatActivityVisible = false;
    }

    /**
     * A first back press closes an open input panel; only with the panel closed does back return
     * to the main screen.
     */
    @Override
    public void onBackPressed() {
        //如果聊天面板展示了，就返回隐藏聊天面板
        if (chatInputFragment.isBoxShow()) {
            chatInputFragment.hideAll();
        } else {
            UiManager.backToMainActivityDirect(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaManager.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber added in onCreate and frees the media player, so no event or
        // playback callback reaches a destroyed screen.
        EventBus.getDefault().unregister(this);
        ActivityColleror2.removeActivitymain(this);
        MediaManager.release();
    }


    /**
     * Only a double tap on a text bubble opens the enlarged-text screen; double taps on other
     * views are ignored.
     */
    @Override
    public void onChatMessageDoubleTap(int position, View view) {
        if (view.getId() == R.id.text_content) {
            ChatMessage chatMessage = messageList.get(position);
            Intent intent = new Intent(this, EnlargeTextActivity.class);
            intent.putExtra("messageType", chatMessage.getMessageType());
            intent.putExtra("message", chatMessage.getMessage());
            startActivity(intent);
            overridePendingTransition(R.anim.scale_enter_new_show, R.anim.vertical_enter_old_hide);
        }
    }


    /**
     * Opens the photo viewer over every image row in the conversation and starts it at the tapped
     * picture.
     */
    private void openImageLookActivity(int position,View view){
        ArrayList<String> list = new ArrayList<>();
        // Walks from the end of the list to index 0, so pictures are collected oldest first; the
        // footer's type 67 is never collected.
        for (int i = messageList.size()-1;i>=0;i--) {
            int type = messageList.get(i).getMessageType();
            if (type == 57 || type == 54) {
                list.add(messageList.get(i).getFilepath());
            }
        }
        String path = messageList.get(position).getFilepath();
        int listPosition = 0;
        //拿到图片位置
        for (int i =0;i<list.size();i++){
            // If no path matches, the viewer opens at 0; if several match, the last one wins.
            // Example: list [C, text, B, A, footer] gives [A, B, C], and tapping C starts at 2.
            String temp = list.get(i);
            if (temp.equals(path)){
                listPosition = i;
            }
        }
        // The image list travels as a Serializable extra, and the tapped view is the shared
        // element named "image" for the transition.
        Intent intent = new Intent(this, PhotoLookActivity.class);
        intent.putExtra("position", listPosition);
        Bundle bundle = new Bundle();
        bundle.putSerializable("imageList", list);
        intent.putExtras(bundle);
        ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.
                makeSceneTransitionAnimation(this, view, "image");
        ActivityCompat.
                startActivity(this, intent, transitionActivityOptions.toBundle());
    }


    @Override
    public void onChatMessageItemClick(int position, View view) {
        // Dispatches on the tapped child view: image, voice, video, file, or the cancel control of
        // a video or file download.
        int id = view.getId();
        if (id == R.id.image_text) {
            openImageLookActivity(position,view);
        } else if (id == R.id.audio_item) {
            //音频
            ChatMessage chatMessage = messageList.get(position);
            long messageTime = chatMessage.getMessageTime();
            //点击语音将之前的语音播放标志修改为停止了
            if (currentAudioPlayItemMessageTime != 0 ){
              ChatMessage temp = getMessageItemByTimeInMessageList(messageList,currentAudioPlayItemMessageTime);
                if (temp != null){
                    //修改为停止了
                    temp.setRecordPlayState(13);
                }
            }
            currentAudioPlayItemMessageTime = messageTime;
            chatMessage.setRecordPlayState(12);
            chatAdapter.setData(messageList);
            chatAdapter.notifyDataSetChanged();
            // The completion listener carries this row's time; when playback ends,
            // UPDATE_RECORD_PLAY_STATE sets that row back to 13.
            MediaManager.playSound(chatMessage.getFilepath(), new RecordCompleteListener(messageTime));
            //接收的是语音，检查查看状态为未查看
            if (chatMessage.getMessageType() == 53) {
                // A received voice row (53) still in read state 15 becomes 14 in memory and in the
                // database, so a second play changes nothing.
                if (chatMessage.getAudioReadState() == 15) {
                    chatMessage.setAudioReadState(14);
                    //同时修改数据库中状态
                    ImDbManager.getInstance(this).upChatMessageAudioReadStateToDb(messageTime,14);
                }
            }
        } else if (id == R.id.video_content_layout) {
            //视频
            ChatMessage chatMessage = messageList.get(position);
            long messageTime = chatMessage.getMessageTime();
            // Download states for a video: 150 starts after a network check, 8 (set while
            // downloading) pauses to 151, 151 resumes to 8, and 9 plays the file. For these rows
            // fileSize holds the bytes downloaded and fileName holds the total length.
            int type = chatMessage.getFileLoadState();
            if (type == 150){

               // Network status 13 downloads at once; 14 and 15 ask first through the dialog, and
               // other values do nothing.
               int status = UiManager.getNetWorkStatus(this);
               if (status == 13){
                   initDownload(chatMessage);
               }else if (status == 14){
                   showNetworkMobileDialog(status,chatMessage);
               }else if (status == 15){
                   showNetworkMobileDialog(status,chatMessage);
               }
            }else if (type == 8){
                // Progress is downloaded bytes over total length. Example: "2500000" / "10000000"
                // gives 0.25, which is 25 after the cast; it is saved with state 151 after the
                // transfer is cancelled.
                String imgLength = chatMessage.getFileSize();
                String videoLength = chatMessage.getFileName();
                int progress = (int)((Float.parseFloat(imgLength) / Float.parseFloat(videoLength))*100);
                chatMessage.setFileLoadState(151);
                chatAdapter.notifyDataSetChanged();
                ProgressOkManager.getInstance().cancelFileDownload(messageTime);
                ImDbManager.getInstance(this).upChatMessageDownloadFileParameterToDb(messageTime,null,151,
                        imgLength,videoLength,progress,null);
            }else if (type == 151){
                //开始下载
                String downloadUrl = chatMessage.getDownloadurl();
                String imgLength = chatMessage.getFileSize();
                String videoLength = chatMessage.getFileName();
                // The stored path is "thumbnail=video", so the part after "=" is where the partial
                // video lives and where the download continues.
                String[] temp = chatMessage.getFilepath().split("=");
                String videoPath = temp[1];
                chatMessage.setFileLoadState(8);
                chatAdapter.notifyDataSetChanged();
                // The stored total and downloaded lengths are passed on, so the download restarts
                // at the byte it reached instead of at the start.
                startDownloadFile(downloadUrl,videoPath,messageTime,Long.parseLong(videoLength),Long.parseLong(imgLength));
                ImDbManager.getInstance(this).upChatMessageDownloadFileParameterToDb(messageTime,null,8,
                        null,null,-1,null);
            }else if (type == 9){
                //视频播放权限（6.0）
               requestPermissionBeforeStartActivity(position,view);
            }
            // Saved after any state so the permission callback can open the same row.
            currentSelectPosition = position;
            currentSelectView = view;
        }else if (id == R.id.file_content_layout){

            ChatMessage chatMessage = messageList.get(position);
            int type = chatMessage.getFileLoadState();
            // A file in state 153 or 9 opens from its stored path; other file states do nothing on
            // this tap.
            if (type == 153){
                File file = new File(chatMessage.getFilepath());
                openFile(file);

            }else if (type == 9){
                File file = new File(chatMessage.getFilepath());
                openFile(file);
            }
            currentSelectPosition = position;
            currentSelectView = view;
        }else if (id == R.id.video_chat_loading){

            // Cancelling the video download throws away the partial file and resets the row to
            // state 150 with size "0", in memory and in the database, so the next tap starts over.
            ChatMessage chatMessage = messageList.get(position);
            long messageTime = chatMessage.getMessageTime();
            ProgressOkManager.getInstance().cancelFileDownload(messageTime);
            String videoPath = chatMessage.getFilepath().split("=")[1];
            UiManager.deleteFile(videoPath);
            chatMessage.setFileSize("0");
            chatMessage.setFileLoadState(150);
            chatAdapter.notifyDataSetChanged();
            ImDbManager.getInstance(this).upChatMessageDownloadFileParameterToDb(messageTime,null,
                    150,"0",null,0,null);

        }else if (id == R.id.file_chat_loading){
            ChatMessage chatMessage = messageList.get(position);
            long messageTime = chatMessage.getMessageTime();
            int type = chatMessage.getFileLoadState();
            // The same state steps as the video branch, but files read their progress from the row
            // and always restart from the first byte.
            if (type == 150){

                int status = UiManager.getNetWorkStatus(this);
                if (status == 13){

                    initDownloadfile(chatMessage);
                }else if (status == 14){
                    showNetworkMobileDialog(status,chatMessage);
                }else if (status == 15){
                    showNetworkMobileDialog(status,chatMessage);
                }

            }else if (type == 8){

                // A file keeps its name and formatted size here, not lengths: its progress is the
                // one its download reported.
                String imgLength = chatMessage.getFileSize();
                String videoLength = chatMessage.getFileName();
                int progress = chatMessage.getLoadProgress();
                chatMessage.setFileLoadState(151);
                chatAdapter.notifyDataSetChanged();
                ProgressOkManager.getInstance().cancelFileDownload(messageTime);
                ImDbManager.getInstance(this).upChatMessageDownloadFileParameterToDb(messageTime,null,151,
                        imgLength,videoLength,progress,null);

            }else if (type == 151){
                //开始下载
                String downloadUrl = chatMessage.getDownloadurl();
                String imgLength = chatMessage.getFileSize();
                String videoLength = chatMessage.getFileName();
                String[] temp = chatMessage.getFilepath().split("=");
                String videoPath = temp[1];

                chatMessage.setFileLoadState(8);
                chatAdapter.notifyDataSetChanged();
                // No downloaded length is kept for a file, so it loads again from the first byte.
                startDownloadFile2(downloadUrl,videoPath,messageTime,0,0);
                ImDbManager.getInstance(this).upChatMessageDownloadFileParameterToDb(messageTime,null,8,
                        null,null,-1,null);

            }else if (type == 9){
                //视频播放权限（6.0）
                requestPermissionBeforeStartActivity(position,view);
            }
            currentSelectPosition = position;
            currentSelectView = view;
        }
    }

    private void openFile(File file){
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // Type can be null when the name has no extension or the extension is unknown; the intent
        // is then set up with a null type.
        String type = getMimeType(file);
        intent.setDataAndType(Uri.fromFile(file), type);
        boolean result = intent.resolveActivity(MyApplication.getContext().getPackageManager()) != null; //注意resolveActivity必须放在setDataAndType后面
        if (result){
            startActivity(intent);
        }else {
            Utils.showShortToast(MyApplication.getContext(),"没有支持该文件的应用,请下载相关应用");
        }
    }

    /**
     * 获取Mime
     *
     * @param file
     * @return
     */
    public static String getMimeType(File file) {

        // Example: "report.pdf" gives "pdf", which MimeTypeMap turns into "application/pdf"; a
        // name with no dot returns null without a lookup.
        String extension = getFileExtension(file.getName());

        if (extension != null) {
            return android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        }

        return null;
    }

    public static String getFileExtension(String fileName)
    {
        // Uses the last dot, so "backup.tar.gz" gives "gz"; a name ending with a dot gives an
        // empty string.
        int index = fileName.lastIndexOf('.');
        if(index < 0) {
            return null;
        }
        else {
            return fileName.substring(index+1);
        }
    }

    /**
     * 视频文件存储的路径是文件存储路径+"="+视频文件路径，需要用=号拆分拿到视频的路径
     * @param chatMessage
     */
    private void initDownload(ChatMessage chatMessage){
        // For a video row, fileSize and fileName hold the downloaded and total lengths as decimal
        // strings; parseLong throws if they are not numbers. Rows parsed from server history start
        // at "0" and "0", and a total of 0 makes startDownloadFile look up the length first.
        long messageTime = chatMessage.getMessageTime();
        String downloadUrl = chatMessage.getDownloadurl();
        String imgLength =chatMessage.getFileSize();
        String videoLength = chatMessage.getFileName();

        // The row switches to downloading before the path is made, and the adapter is notified
        // only after the new path is stored.
        chatMessage.setFileLoadState(8);

        // The local video is named after the current time in milliseconds; that path is added
        // after "=" to the stored path and saved to the database.
        String videoPath = UiManager.createBangyaImVideoPath("/bangya/im/video",System.currentTimeMillis()+".mp4");
        String filePath = chatMessage.getFilepath() + "=" + videoPath;
        chatMessage.setFilepath(filePath);
        chatAdapter.notifyDataSetChanged();
        startDownloadFile(downloadUrl,videoPath,messageTime,Long.parseLong(videoLength), Long.parseLong(imgLength));
        ImDbManager.getInstance(this).upChatMessageDownloadFileParameterToDb(messageTime,filePath,8,
                imgLength,videoLength,-1,null);
    }

    private void initDownloadfile(ChatMessage chatMessage){
        // File variant: fileName holds the real file name here, so it becomes the local name
        // (reduced by localFileName), and the download always starts at 0 with the length looked
        // up.
        long messageTime = chatMessage.getMessageTime();
        String downloadUrl = chatMessage.getDownloadurl();
        String imgLength =chatMessage.getFileSize();
        String videoLength = chatMessage.getFileName();

        chatMessage.setFileLoadState(8);

        String videoPath = UiManager.createBangyaImVideoPath("/bangya/im/video",localFileName(videoLength));
        String filePath = chatMessage.getFilepath() + "=" + videoPath;
        chatMessage.setFilepath(filePath);
        chatAdapter.notifyDataSetChanged();
        startDownloadFile2(downloadUrl,videoPath,messageTime,0,0);
        ImDbManager.getInstance(this).upChatMessageDownloadFileParameterToDb(messageTime,filePath,8,
                null,null,-1,null);
    }


    /**
     * Reduces a name to its last path part. Example: "docs/report.pdf" gives "report.pdf", and
     * "../x.txt" gives "x.txt". An empty result, "." or ".." is replaced by the current time in
     * milliseconds, and null stays null.
     */
    private static String localFileName(String name) {
        if (name == null) {
            return null;
        }
        String baseName = new File(name).getName();
        if (baseName.isEmpty() || baseName.equals(".") || baseName.equals("..")) {
            return String.valueOf(System.currentTimeMillis());
        }
        return baseName;
    }

    /**
     * Asks before downloading. For status 14 the positive button starts the download. For status
     * 15 both buttons only close the dialog. Any other status shows a title with no message.
     */
    private void showNetworkMobileDialog(final int net,final ChatMessage chatMessage){
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setCancelable(true);
        String title = MyApplication.getContext().getString(R.string.xiazaitishi);
        normalDialog.setTitle(title);
        if (net == 14){
            String moblieTip = MyApplication.getContext().getString(R.string.dangqianwangluoshi);
            normalDialog.setMessage(moblieTip);
        }else if (net == 15){
            String noTip = MyApplication.getContext().getString(R.string.lianjieduankai);
            normalDialog.setMessage(noTip);
        }
        String positiveWords = MyApplication.getContext().getString(R.string.jixuxiazai);
        normalDialog.setPositiveButton(positiveWords, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The decision depends on the row type, because file rows and video rows store
                // different things in fileSize and fileName.
                if (net == 14){
                    // A file row (81, 82) holds its name and size where a video holds its lengths.
                    if (chatMessage.getMessageType() == 81 || chatMessage.getMessageType() == 82){
                        initDownloadfile(chatMessage);
                    }else {
                        initDownload(chatMessage);
                    }
                }else if (net == 15){
                    networkDialog.dismiss();
                }
            }

        });
        String negativeWords = MyApplication.getContext().getString(R.string.quxiao);
        normalDialog.setNegativeButton(negativeWords, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                networkDialog.dismiss();
            }
        });
        // networkDialog holds the dialog shown last, and the button listeners dismiss it through
        // this field.
        networkDialog = normalDialog.create();
        networkDialog.show();
        // AlertDialog buttons can only be fetched after show(), which is why the colors are set
        // here and not on the builder.
        networkDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#4794f2"));
        networkDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#9f9f9f"));
    }

    private void startDownloadFile(final String downloadUrl,final String loadPath,final long messageTime,final long totoalLength,final long currentLength){
        // Runs on the HttpManager worker because it can block on the network twice: first for the
        // length lookup, then for the transfer.
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                long totalLength = totoalLength;

                // A total of 0 means no length is known yet. It is fetched and posted as
                // NOTIFY_GET_CONTENT_LENGTH, whose handler stores it in fileName and the database
                // so a later pause can compute progress. Example: a resume with 10 000 000 and 2
                // 500 000 skips the lookup.
                if (totoalLength == 0){
                    totalLength = ProgressOkManager.getInstance().getContentLength(downloadUrl);
                    notifyGetContentLength(totalLength,messageTime);
                }
                //第一次下载是 断点续传 长度肯定是 0 整个长度
                ProgressOkManager.getInstance().downloadFileByUrl(downloadUrl,loadPath,totalLength,currentLength,messageTime);
            }
        });
    }

    private void startDownloadFile2(final String downloadUrl,final String loadPath,final long messageTime,final long totoalLength,final long currentLength){
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                long totalLength = totoalLength;

                // Same as startDownloadFile, but the length found is not posted back; callers
                // always pass 0, so the lookup runs every time.
                if (totoalLength == 0){
                    totalLength = ProgressOkManager.getInstance().getContentLength(downloadUrl);
                }
                //第一次下载是 断点续传 长度肯定是 0 整个长度
                ProgressOkManager.getInstance().downloadFileByUrl2(downloadUrl,loadPath,totalLength,currentLength,messageTime);
            }
        });
    }

    //下载前,拿到长度之后通知UI更新整体大小
    private void notifyGetContentLength(long contentLength,long messageTime){
        // Called from the worker thread; the subscriber runs in MAIN mode, so the row is updated
        // on the UI thread.
        ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
        chatActivityEvent.setEventType(ChatActivityEvent.NOTIFY_GET_CONTENT_LENGTH);
        chatActivityEvent.setMessageTime(messageTime);
        chatActivityEvent.setContentLength(contentLength);
        EventBus.getDefault().post(chatActivityEvent);
    }


    private void requestPermissionBeforeStartActivity(int position,View view){
            // Below API 23 permissions are granted at install, so the player opens at once.
            // Otherwise a missing permission starts the request, and the player opens from
            // onRequestPermissionsResult using the position and view saved when the tap was
            // handled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                boolean first = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (first){
                    startVideoPlayActivity(position,view);
                }else {
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},GET_READ_EXTERNAL_STORAGE_PERMISSION);
                }
            }else {
                startVideoPlayActivity(position,view);
            }
    }

    private void startVideoPlayActivity(int position,View view){
        Intent intent = new Intent(this, VideoPlayActivity.class);
        String contain = messageList.get(position).getFilepath();
        // The stored path "thumbnail=video" is split so the player gets both; a path without "="
        // would throw on temp[1].
        String[] temp = contain.split("=");
        String imagePath = temp[0];
        String videoPath = temp[1];
        intent.putExtra("imagePath", imagePath);
        intent.putExtra("videoPath",videoPath);
        ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.
                makeSceneTransitionAnimation(this, view, "video");

        ActivityCompat.
                startActivity(this, intent, transitionActivityOptions.toBundle());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == GET_READ_EXTERNAL_STORAGE_PERMISSION) {
            //有可能长度为0
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Uses the row and view saved at tap time, because the permission result arrives
                // long after the click handler has returned.
                startVideoPlayActivity(currentSelectPosition,currentSelectView);
            } else {
                String permission = MyApplication.getContext().getString(R.string.permissions);
                Toast.makeText(this, permission, Toast.LENGTH_SHORT).show();
            }
        }
    }


    private void initPopupWindow() {
        // Built once and reused; every later long click only changes which actions are visible
        // before the popup is shown again.
        if (popWindow == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.popup_layout_copy, null);
            messageCopy = (TextView) contentView.findViewById(R.id.message_copy);
            TextView messageDelete = (TextView) contentView.findViewById(R.id.message_delete);
            messageResend = (TextView) contentView.findViewById(R.id.message_resend);
            revoke = (TextView) contentView.findViewById(R.id.revoke);
            messageCopy.setOnClickListener(this);
            messageDelete.setOnClickListener(this);
            messageResend.setOnClickListener(this);
            revoke.setOnClickListener(this);
            int lrPadding = DImenUtil.dip2px(this, 90);
            // The fixed height is kept in popHeight so popupCopyWindow can place the popup that
            // distance above the row.
            popHeight = DImenUtil.dip2px(this, 55);
            popWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, popHeight, false);

            // The popup is focusable and closes on outside touches, and it reports its dismissal
            // to onDismiss.
            popWindow.setBackgroundDrawable(new BitmapDrawable());
            popWindow.setOutsideTouchable(true);
            popWindow.setFocusable(true);
            popWindow.setOnDismissListener(this);
        }

    }
    @Override
    public void onChatMessageItemLongClick(int position, View view, int x, int y, int rawX, int rawY) {
        initPopupWindow();
        long millis = System.currentTimeMillis();
        long time = messageList.get(position).getMessageTime();
        int items = messageList.get(position).getMessageType();

        // Revoke is hidden first so no earlier row's setting carries over; it is then shown only
        // for the listed types when the message is at most 120000 ms old.
        revoke.setVisibility(View.GONE);

        System.out.println("消息时间--当前时间="+(millis-time));

        if ((millis-time)<=120000) {
            //只有两分钟以内可以撤回
           if (items == 58 || items == 141 || items ==  56  || items ==  57 || items ==  100){
               //撤回
               revoke.setVisibility(View.VISIBLE);
           }
        }else {
            revoke.setVisibility(View.GONE);
        }

        // A text bubble offers copy. Voice, image and video offer no copy and no resend. Any other
        // row shows the popup only when its file state is 10, with resend available.
        if (view.getId() == R.id.text_content) {
            messageCopy.setVisibility(View.VISIBLE);
            messageResend.setVisibility(View.GONE);
            popupCopyWindow(view);
        } else {
            if (items == 56 || items ==  57 || items ==  100 ){
                //语音，图片，视频
                messageCopy.setVisibility(View.GONE);
                revoke.setVisibility(View.VISIBLE);
                messageResend.setVisibility(View.GONE);
                popupCopyWindow(view);
            }else {
                messageCopy.setVisibility(View.GONE);
                if (messageList.get(position).getFileLoadState() == 10){
                    messageResend.setVisibility(View.VISIBLE);
                    popupCopyWindow(view);
                }else {
                    messageResend.setVisibility(View.GONE);
                }
            }

        }
        // Stored even when no popup was shown; onClick reads it only from the popup buttons.
        longClickPosition = position;
    }

    private void popupCopyWindow(View v) {
        int h = v.getHeight();
        int w = v.getWidth();
        // showAsDropDown places the popup under the row's bottom edge, so moving it up by the row
        // height plus the popup height puts it just above. Example: a 120 px row and a 165 px
        // popup give an offset of -285.
        popWindow.showAsDropDown(v, 0, -(popHeight + h));
    }

    /**
     * 发送文本消息
     */
    @Override
    public void onSendMessage(String message) {
        // Sending is blocked only when the device reports no network and XMPP is not connected;
        // either one alone lets the send go ahead.
        System.out.println("文本消息="+message);
        //判断网络
        if (!Utils.getNetworkState(ChatActivity.this) && !ChatXmppManager.getInstance().isConnect()) {
            String tip = MyApplication.getContext().getString(R.string.fasongshibai);
            Utils.showShortToast(MyApplication.getContext(),tip);
        } else {

            // The row is added to the list before the XMPP send, and when the visitor is offline
            // an HTTP notice follows the send.
            long msgTime = System.currentTimeMillis();
            updateUiAndDbForMessageSend(msgTime, 58, message, null,0,"","");
            System.out.println("roomFirstJid="+ roomFirstJid);
            ChatXmppManager.getInstance().sendTextMessage(message, roomFirstJid, chatType,multiUserChat);
            if (!customer_Online){
                sendMessgeNotit();
            }
        }
    }

    @Override
    public void onSendVoiceMessage(float seconds, String filePath) {
        if (!Utils.getNetworkState(ChatActivity.this) && !ChatXmppManager.getInstance().isConnect()) {
            String tip = MyApplication.getContext().getString(R.string.fasongshibai);
            Utils.showShortToast(MyApplication.getContext(),tip);
        } else {
            // The same msgTime goes into the row and into sendAudioMessage, so upload events can
            // find this row by time.
            long msgTime = System.currentTimeMillis();
            String vioceString = MyApplication.getContext().getString(R.string.yuyin);
            updateUiAndDbForMessageSend(msgTime, 56, vioceString, filePath,seconds,"","");
            ChatXmppManager.getInstance().sendAudioMessage(this, filePath, roomFirstJid, chatType, msgTime,multiUserChat);
            if (!customer_Online){
                sendMessgeNotit();
            }
        }
    }

    @Override
    public void onPickPhotoMessage(String filePath) {

        if (!Utils.getNetworkState(ChatActivity.this) && !ChatXmppManager.getInstance().isConnect()) {
            String tip = MyApplication.getContext().getString(R.string.fasongshibai);
            Utils.showShortToast(MyApplication.getContext(),tip);
        } else {
                // GIFs are sent uncompressed so they keep their animation; other pictures are
                // shrunk to 816x612 at quality 60, saved under a "large" prefix, and that copy is
                // sent.
                String imageName = UiManager.splitFileNameByFilePath(filePath);
                if (!imageName.endsWith(".gif")){
                    //压缩
                    filePath  = UiManager.compressImage(this,filePath,UiManager.createBangyaCompressImageDirectory(FilePath.IMAGE_FILE_PATH),"large"+imageName,816,612,60);
                }
                long msgTime = System.currentTimeMillis();
                String imageString = MyApplication.getContext().getString(R.string.tupianim);
                updateUiAndDbForMessageSend(msgTime, 57, imageString, filePath,0,"","");
                ChatXmppManager.getInstance().sendImageMessage(this, filePath, roomFirstJid, chatType, msgTime,multiUserChat);
                if (!customer_Online){
                    sendMessgeNotit();
                }
        }
    }

    @Override
    public void onTakePhotoMessage(String filePath) {
        if (!Utils.getNetworkState(ChatActivity.this) && !ChatXmppManager.getInstance().isConnect()) {
            String tip = MyApplication.getContext().getString(R.string.fasongshibai);
            Utils.showShortToast(MyApplication.getContext(),tip);
        } else {

                // A camera picture is compressed the same way and the original is deleted; only
                // the compressed copy is shown and sent.
                String fileName = UiManager.splitFileNameByFilePath(filePath);
                //压缩
                String newPath = UiManager.compressImage(this,filePath,UiManager.createBangyaCompressImageDirectory(FilePath.IMAGE_FILE_PATH),"large"+fileName,816,612,60);
                //删除原图
                UiManager.deleteFile(filePath);
                long msgTime = System.currentTimeMillis();
            String imageString = MyApplication.getContext().getString(R.string.tupianim);
                updateUiAndDbForMessageSend(msgTime, 57, imageString, newPath,0,"","");
                ChatXmppManager.getInstance().sendImageMessage(this, newPath, roomFirstJid, chatType, msgTime,multiUserChat);
                if (!customer_Online){
                    sendMessgeNotit();
                }
        }
    }

    @Override
    public void onVideocallMessage(String roomid, String chatid) {
        if (!Utils.getNetworkState(ChatActivity.this) && !ChatXmppManager.getInstance().isConnect()) {
            String tip = MyApplication.getContext().getString(R.string.fasongshibai);
            Utils.showShortToast(MyApplication.getContext(),tip);
        } else {
            long msgTime = System.currentTimeMillis();
            // The XMPP call runs first because it returns the text shown in the row, type 141,
            // whose path is a fixed placeholder; no offline notice is sent for calls.
            String text = ChatXmppManager.getInstance().sendVideoCallMessage(roomFirstJid, chatid, Constant.AGENT_ID, roomid,multiUserChat);
            updateUiAndDbForMessageSend(msgTime, 141, text, "111111111",0,"","");

        }

    }

    @Override
    public void onRecordVideoMessage(String imgUrl, String videoUrl) {
        // imgUrl is null when no frame could be read from the video: it is not sent either.
        if (imgUrl == null || (!Utils.getNetworkState(ChatActivity.this) && !ChatXmppManager.getInstance().isConnect())) {
            String tip = MyApplication.getContext().getString(R.string.fasongshibai);
            Utils.showShortToast(MyApplication.getContext(),tip);
        } else {

            //先将图片进行压缩
            String imageName = UiManager.splitFileNameByFilePath(imgUrl);
            String newPath = UiManager.compressImage(this,imgUrl,UiManager.createBangyaCompressImageDirectory("/bangya/im/image"),"large"+imageName,816,612,60);
            //删除旧图片
            UiManager.deleteFile(imgUrl);
            // The compressed thumbnail path and the video path are joined with "=", the form that
            // the video branches split again.
            long msgTime = System.currentTimeMillis();
            //图片路径和视频路径用=拼接
            String filePath = newPath + "=" + videoUrl;
            String imageString = MyApplication.getContext().getString(R.string.shipin);
            updateUiAndDbForMessageSend(msgTime, 100, imageString, filePath,0,"","");
            ChatXmppManager.getInstance().sendVideoMessage(this,videoUrl, roomFirstJid, chatType, msgTime,multiUserChat);
            if (!customer_Online){
                sendMessgeNotit();
            }
        }
    }

    @Override
    public void onPickFileMessage(String path){

        if (!Utils.getNetworkState(ChatActivity.this) && !ChatXmppManager.getInstance().isConnect()) {
            String tip = MyApplication.getContext().getString(R.string.fasongshibai);
            Utils.showShortToast(MyApplication.getContext(),tip);
        } else {
            // The size is formatted before sending and stored with the row. The shown name is the
            // last "/" part, so "/sdcard/Download/a.pdf" gives "a.pdf".
            File file = new File(path);
            String fileSize = FileUtil.FormetFileSize(file.length());
            long msgTime = System.currentTimeMillis();
            String fileString = MyApplication.getContext().getString(R.string.shipin);
            String[] temp = path.split("/");
            String fineName = temp[temp.length-1];

            updateUiAndDbForMessageSend(msgTime, 82, fileString, path,0,fineName,fileSize);
            //发送文件消息
            ChatXmppManager.getInstance().sendFileMessage(this, path, roomFirstJid, chatType, msgTime,multiUserChat,fileSize);
            if (!customer_Online){
                sendMessgeNotit();
            }
        }
    }

    @Override
    public void gifImageClick(String filePath) {
        if (!Utils.getNetworkState(ChatActivity.this) && !ChatXmppManager.getInstance().isConnect()) {
            String tip = MyApplication.getContext().getString(R.string.fasongshibai);
            Utils.showShortToast(MyApplication.getContext(),tip);
        } else {
            // A picked GIF goes out as an image row (57) with no compression.
            long msgTime = System.currentTimeMillis();
            String imageString = MyApplication.getContext().getString(R.string.fasongshibai);
            updateUiAndDbForMessageSend(msgTime, 57, imageString, filePath,0,"","");
            ChatXmppManager.getInstance().sendImageMessage(this, filePath, roomFirstJid, chatType, msgTime,multiUserChat);
            if (!customer_Online){
                sendMessgeNotit();
            }
        }

    }
    /**
     * Builds a sent row from this account and room. Text and call rows start complete (state 9),
     * while voice, image, video and file rows start at 8 until upload events change them. The row
     * goes in at index 0, the view scrolls to it, and a chat-list event is posted.
     */
    private void updateUiAndDbForMessageSend(long messageTime, int messageType, String message, String filePath, float audioDuration,String fileName,String fileSize) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setLoginUserJid(Constant.USER_NAME);
        chatMessage.setChatRoomJid(roomFirstJid);
        chatMessage.setMessageTime(messageTime);
        chatMessage.setMessageType(messageType);
        chatMessage.setChatServiceName(Constant.USER_NAME);
        chatMessage.setChatServiceJid(Constant.USER_NAME);
        chatMessage.setChatVisitorJid(roomFirstJid);
        if (messageType == 58) {
            chatMessage.setMessage(message);
            chatMessage.setFileLoadState(9);
        } else if (messageType == 56) {
            chatMessage.setFilepath(filePath);
            chatMessage.setAudioDuration(audioDuration);
            chatMessage.setFileLoadState(8);
        } else if (messageType == 57) {
            chatMessage.setFilepath(filePath);
            chatMessage.setFileLoadState(8);
            UiManager.decodeImageByPath(this, filePath, chatMessage);
        } else if (messageType == 100) {
            chatMessage.setFilepath(filePath);
            chatMessage.setFileLoadState(8);
            // A video row's path must contain "=". The thumbnail gives the picture size, and the
            // duration read from the video file becomes the row text through
            // ChatTimeUtil.timeParse.
            String[] temp = filePath.split("=");
            String imagePath = temp[0];
            String videoPath = temp[1];
            UiManager.decodeImageByPath2(this, imagePath, chatMessage);
            String videoTime = UiManager.getVideoDurationByPath2(videoPath);
            chatMessage.setMessage(ChatTimeUtil.timeParse(Long.parseLong(videoTime)));
        } else if (messageType == 141) {
            chatMessage.setFileLoadState(9);
            chatMessage.setMessage(message);
        }else if (messageType == 82){
            chatMessage.setFilepath(filePath);
            chatMessage.setFileLoadState(8);
            //上传文件的大小保存在此
            chatMessage.setFileSize(fileSize);
            //文件名保存在此
            chatMessage.setFileName(fileName);
        }
        // Adding at 0 keeps newest-first order and leaves the footer last.
        messageList.add(0, chatMessage);
        chatAdapter.notifyDataSetChanged();
        recycle.smoothScrollToPosition(0);

        ChatListItem messageItem = new ChatListItem();
        messageItem.setLoginUserJid(Constant.USER_NAME);
        messageItem.setListItemJid(roomFirstJid);
        messageItem.setListItemName(chatWithNickName);
        messageItem.setMessageTime(messageTime);
        messageItem.setIsFinish(19);
        messageItem.setChatMessage(message);
        messageItem.setHistoryMessage(false);
        // The list entry is marked as not finished and not counted as unread, so a sent message
        // does not raise the unread badge.
        messageItem.setCountUnread(false);
        messageItem.setChatType(chatType);

        //发送消息，更新聊天列表
        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
        // Event type 9 hands the entry to the chat list subscriber, which updates the conversation
        // preview.
        messageFragmentEvent.setEventType(9);
        messageFragmentEvent.setChatListItem(messageItem);
        EventBus.getDefault().post(messageFragmentEvent);
    }

    private void sendMessgeNotit(){
        // Runs the offline-visitor notice on the HttpManager worker; its result is not read.
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                RequestManager.getInstance().sendMessNot(Constant.AGENT_ID,roomFirstJid,Constant.USER_NAME);
            }
        });
    }

    /**
     * 接受touch或点击事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When a finger lifts from the message list, an open input panel is closed. Returning
        // false lets the list still scroll and handle item touches.
        int action = event.getAction();
        switch (v.getId()) {
            //聊天消息滚动，代表软键盘收起，要隐藏发表选择框
            case R.id.recylerView:
                if (action == MotionEvent.ACTION_UP) {
                    if (chatInputFragment.isBoxShow()) {
                        chatInputFragment.hideAll();
                    }
                }
                break;
        }
        return false;
    }

    private void startTiming() {
        timer = new Timer();
        // The task runs on the Timer's thread, so it only posts to the handler. It starts at once
        // and repeats each second, so i reaches 5 on the fifth run, about four seconds in, when
        // message 1 stops the timer and hides the banner.
        TimerTask task = new TimerTask() {
            int i = 0;

            @Override
            public void run() {
                i++;
                if (i == 5) {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }
        };
        timer.schedule(task, 0, 1000);
    }

    /**
     * Drops the banner in from 100 px above over 300 ms and starts its four-second hide timer.
     */
    private void animateView(TextView linearLayout) {
        linearLayout.setTranslationY(-100f);
        ViewCompat.animate(linearLayout)
                .translationY(0f)
                .setDuration(300).start();
        startTiming();
    }

    /**
     * EventBus delivers these on the main thread, so list and view changes here need no thread
     * switch. Events come both from worker threads and from this class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(ChatActivityEvent msg) {
        // An open popup is dismissed because adding at index 0 moves every row, and
        // longClickPosition would then point at another message.
        if (msg.getEventType() == ChatActivityEvent.CHAT_MESSAGE_COMEHIS) {
            if (isConversationFinish == 18){
                isConversationFinish = 19;
            }
            if (popWindow != null && popWindow.isShowing()) {
                popWindow.dismiss();
            }
            ChatMessage chatMessage = msg.getChatMessage();
            String messageString = chatMessage.getMessage();
            String roomJid = chatMessage.getChatRoomJid();
            boolean historyMessage = chatMessage.isHistoryMessage();

            // Messages for this room are shown in the list; non-history messages for another room
            // go to the banner instead.
            if (roomFirstJid.equals(roomJid)) {
                messageList.add(0, chatMessage);
                //拉取历史消息或客服消息时排序
                if (historyMessage || messageString.startsWith("客服[")) {
                    // History and service messages can be older than the current top row, so the
                    // list is sorted. The footer is taken out first so sorting cannot move it,
                    // then added back with the current refreshStatus.
                    removeFooter();
                    Collections.sort(messageList);
                    addFooter();
                }
                // Positions below 3 mean the user is near the newest rows, so the list follows the
                // message; further up, only the tip counter grows.
                int position = layoutManager.findFirstVisibleItemPosition();
                if (position < 3) {
                    chatAdapter.notifyDataSetChanged();
                    recycle.smoothScrollToPosition(0);
                } else {
                    newMessageTip.setText(newMessageTipCount++ + " 条新消息");
                    showWithAnimal(newMessageTip);
                }
            } else {

                if (!historyMessage) {
                    otherChatMessage = chatMessage;
                    showOtherChat.setVisibility(View.VISIBLE);
                    // "自动回复" is the fallback sender label when the message has no visitor name.
                    String name ="自动回复";
                    if (chatMessage.getChatVisitorName() !=null){
                        name = chatMessage.getChatVisitorName();
                    }
                    showOtherChat.setText(name+": "+messageString);
                    animateView(showOtherChat);
                }
            }
        } else if (msg.getEventType() == ChatActivityEvent.CHAT_MESSAGE_COME) {
            // Same as the history branch above, but a live message in this room also turns sending
            // back on after an ended session.
            if (isConversationFinish == 18){
                isConversationFinish = 19;
            }
            if (popWindow != null && popWindow.isShowing()) {
                popWindow.dismiss();
            }
            ChatMessage chatMessage = msg.getChatMessage();
            String messageString = chatMessage.getMessage();
            String roomJid = chatMessage.getChatRoomJid();
            boolean historyMessage = chatMessage.isHistoryMessage();
            if (roomFirstJid.equals(roomJid)) {
                messageList.add(0, chatMessage);
                //拉取历史消息或客服消息时排序
                if (historyMessage || messageString.startsWith("客服[")) {
                    removeFooter();
                    Collections.sort(messageList);
                    addFooter();
                }
                int position = layoutManager.findFirstVisibleItemPosition();
                if (position < 3) {
                    chatAdapter.notifyDataSetChanged();
                    recycle.smoothScrollToPosition(0);
                } else {
                    newMessageTip.setText(newMessageTipCount++ + " 条新消息");
                    showWithAnimal(newMessageTip);
                }

                // A new message in this room reopens input that was closed when the session ended,
                // and the adapter's session flag goes back to 19.
                if (isDisableAllSend){
                    enableAllSend();
                    chatAdapter.isEndSession = 19;
                }
            } else {
                if (!historyMessage) {
                    otherChatMessage = chatMessage;
                    showOtherChat.setVisibility(View.VISIBLE);
                    String name ="自动回复";
                    if (chatMessage.getChatVisitorName() !=null){
                        name = chatMessage.getChatVisitorName();
                    }
                    showOtherChat.setText(name+": "+messageString);
                    animateView(showOtherChat);
                }
            }
        } else if (msg.getEventType() == ChatActivityEvent.UPDATE_RECORD_PLAY_STATE) {
            //音频播放完成
            long messageTime = msg.getMessageTime();
            // The adapter is notified even if no row has this time any more.
            ChatMessage chatMessage = getMessageItemByTimeInMessageList(messageList, messageTime);
            if (chatMessage != null) {
                chatMessage.setRecordPlayState(13);
            }
            chatAdapter.notifyDataSetChanged();
        } else if (msg.getEventType() == ChatActivityEvent.UPDATE_FILE_UPLOAD_STATE) {
            int imageLoadState = msg.getFileSendState();
            int imageProgress = msg.getUploadProgress();
            long messageTime = msg.getMessageTime();
            // Upload progress for a sent row, matched by the message time given when it was sent.
            ChatMessage chatMessage = getMessageItemByTimeInMessageList(messageList, messageTime);
            if (chatMessage != null) {
                chatMessage.setFileLoadState(imageLoadState);
                chatMessage.setLoadProgress(imageProgress);
                chatAdapter.notifyDataSetChanged();
            }
        } else if (msg.getEventType() == ChatActivityEvent.UPDATE_FILE_DOWNLOAD_STATE) {
            int audioLoadState = msg.getFileSendState();
            int audioProgress = msg.getUploadProgress();
            long downloadLength = msg.getDownloadLength();
            String audioDuration = msg.getDuration();
            long messageTime = msg.getMessageTime();
            ChatMessage chatMessage = getMessageItemByTimeInMessageList(messageList, messageTime);
            if (chatMessage != null) {
                //音频下载保存 长度
                chatMessage.setFileSize(String.valueOf(downloadLength));
                // Besides the downloaded length, the row takes the new state, the progress, and a
                // duration string written into its message text.
                chatMessage.setFileLoadState(audioLoadState);
                chatMessage.setLoadProgress(audioProgress);
                chatMessage.setMessage(audioDuration);
                chatAdapter.notifyDataSetChanged();
            }
        } else if (msg.getEventType() == ChatActivityEvent.FILE_UPLODING_OK) {
            int fileLoadState = msg.getFileSendState();
            int fileProgress = msg.getUploadProgress();
            long messageTime = msg.getMessageTime();
            ChatMessage chatMessage = getMessageItemByTimeInMessageList(messageList, messageTime);
            if (chatMessage != null) {
                chatMessage.setFileLoadState(fileLoadState);
                chatMessage.setLoadProgress(fileProgress);
                chatAdapter.notifyDataSetChanged();
            }
        }else if (msg.getEventType() == ChatActivityEvent.FILE_UPLODING) {
            int videoProgress = msg.getUploadProgress();
            long messageTime = msg.getMessageTime();
            ChatMessage chatMessage = getMessageItemByTimeInMessageList(messageList, messageTime);
            if (chatMessage != null) {
                chatMessage.setLoadProgress(videoProgress);
                chatAdapter.notifyDataSetChanged();
            }
        }else if (msg.getEventType() == ChatActivityEvent.FILE_LOAD_SUCCESS_ANIMAL_END) {
            long messageTime = msg.getMessageTime();
            ChatMessage chatMessage = getMessageItemByTimeInMessageList(messageList, messageTime);
            if (chatMessage != null) {
                // A finished video (100) gets its duration read from the local file after "=";
                // every finished row is then set to state 9.
                if (chatMessage.getMessageType() == 100){
                    String videoPath = chatMessage.getFilepath().split("=")[1];
                    String videoTime = UiManager.getVideoDurationByPath2(videoPath);
                    chatMessage.setMessage(ChatTimeUtil.timeParse(Long.parseLong(videoTime)));
                }
                chatMessage.setFileLoadState(9);
                chatAdapter.notifyDataSetChanged();
            }
        }else if (msg.getEventType() == ChatActivityEvent.NOTIFY_GET_CONTENT_LENGTH) {
            //初次点击下载，获取contentlength
            long contentLength = msg.getContentLength();
            long messageTime = msg.getMessageTime();
            ChatMessage chatMessage = getMessageItemByTimeInMessageList(messageList, messageTime);
            if (chatMessage != null) {
                // The looked-up total goes into fileName, and the database row is rewritten with
                // the current path, state and downloaded size so a later pause has both lengths.
                chatMessage.setFileName(String.valueOf(contentLength));
                int loadState = chatMessage.getFileLoadState();
                String filePath = chatMessage.getFilepath();
                String contentSize= chatMessage.getFileSize();
                ImDbManager.getInstance(this).upChatMessageDownloadFileParameterToDb(messageTime,filePath,loadState,contentSize,String.valueOf(contentLength),-1,null);

            }
        } else if (msg.getEventType() == ChatActivityEvent.CONVERSATION_ALREADY_END) {
            //访客离开房间或下线
            if (popWindow != null && popWindow.isShowing()) {
                popWindow.dismiss();
            }
            String roomJid = msg.getRoomFirstJid();
            // The end marker (type 66) is added only if the top row is not already one, so
            // repeated end events add a single marker and clear and lock the input once.
            if (roomJid.equals(roomFirstJid)) {
                //列表0位置如果不已经是会话结束，添加会话结束
                if (messageList.get(0).getMessageType() != 66) {
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setMessageType(66);
                    messageList.add(0, chatMessage);
                    chatAdapter.isEndSession =18;
                    chatAdapter.notifyDataSetChanged();
                    chatInputFragment.clearInput();
                    disableAllSend();
                }
            }
        }else if (msg.getEventType() == ChatActivityEvent.DISABLE_ALL_SEND_FOR_FIRST_INIT_FRAGMENT) {
            // Locks the input as soon as the fragment reports it was created for a finished
            // conversation.
            disableAllSend();
        }else if (msg.getEventType() == ChatActivityEvent.UPDATE_CLOUD_MESSAGE_NUMBER) {
            //手动刷新获取到下一页的地址
            int next = Integer.parseInt(msg.getNextPage());
            // A next page of 0 means the server has no more, so paging moves to the local database
            // from the last real row. Otherwise cloudPage goes up and status 2 makes the next
            // scroll to the top fetch that page. Example: "3" on page 0 gives cloudPage 1.
            if (next == 0){
                long time = messageList.get(messageList.size()-2).getMessageTime();
                //获取到本地
                readFromDbAddToList2(time);
            }else {
                cloudPage++;
                refreshStatus = 2;
                updateFooterStatus();
            }
            chatAdapter.notifyDataSetChanged();
            if (loadMessageDialog != null){
                loadMessageDialog.dismiss();
            }
            //如果不是加入房间就加提示
            if (!msg.isJoinTransfer()){
                // Only the first transfer page (isJoinTransfer false) adds the marker, sets the
                // title from visitor info and joins the room; later manual pages skip all of this.
                addTransferItem2();

                VisitorInfo info = Variable.visitorInfoMap.get(roomFirstJid);
                //访客的名称
                String transferVisitorName =info.getNickName();
                //加入房间需要用到ChatId
                String chatId = info.getChatId();
                titleVisitorName.setText(transferVisitorName);

                // Joins without history from the saved time, sends the stored transfer welcome
                // setting, then resets it to "0" so it is used once.
                long getLastMessageTime = SpHelper.getInstance(this).getLastMessageFromSp(roomFirstJid + "time");
                sendWelCome = SpHelper.getInstance(MyApplication.getContext()).getTransferwelcomeStatus();
                // The agree-transfer message carries the visitor's chatId, taken from
                // Variable.visitorInfoMap for this room.
                multiUserChat = ChatXmppManager.getInstance().joinRoomRequestNoHistory(roomFirstJid, sendWelCome, false, getLastMessageTime);
                //加入房间后重置欢迎语状态
                SpHelper.getInstance(MyApplication.getContext()).setTransferwelcomeStatus("0");
                //发送给接待接受者消息
                ChatXmppManager.getInstance().sendAgreeTransferMessageToRoom(Constant.SERVICE_ID, Constant.WORK_ORDER, Constant.USER_NAME, chatId);
            }
        } else if (msg.getEventType() == ChatActivityEvent.TRANSFER_REPLY_BY_OTHER_SERVICE) {
            //转接结果
            if (msg.getTransferVisitor().equals(roomFirstJid)) {
                // A reply for this visitor restores the transfer button and the plain title; a
                // reply of "1" also leaves for the main screen.
                chatInputFragment.enableTransfer();
                titleVisitorName.setText(chatWithNickName);
                if (msg.getTransferReply().equals("1")){
                    //拒绝
                    UiManager.backToMainActivityDirect(ChatActivity.this);
                }
            }
        } else if (msg.getEventType() == ChatActivityEvent.UPDATE_TRANSFER_RESULT) {
            //收到转接通知
            if (msg.getTransferResult().equals("1")) {
                //对象转接中
                chatInputFragment.disableTransfer();
                titleVisitorName.setText(chatWithNickName + "[转接中]");
            }
        } else if (msg.getEventType() == ChatActivityEvent.TRANSFER_SERVICE_NO_REPLY) {
            //转接取消
            chatInputFragment.enableTransfer();
            titleVisitorName.setText(chatWithNickName);
        }else if (msg.getEventType() == ChatActivityEvent.UPDATE_CHAT_TITLE_NAME) {
            //接收对方名字改变
            String visitorVcardName = msg.getChatTitleName();
            chatWithNickName = getShowName(chatWithNickName,visitorVcardName);
            titleVisitorName.setText(chatWithNickName);
        }else if (msg.getEventType() == ChatActivityEvent.REFRESH_CHAT_UI) {
            //滚动结束后更新ui
            if (recycle.getScrollState() == 0) {
                // A scroll state of 0 is RecyclerView's idle state, so the refresh happens now;
                // during a scroll it waits for onScrollStop type 2.
                chatAdapter.notifyDataSetChanged();
            }else {
                notifyWhenRollingStop = true;
            }
        }else if (msg.getEventType() == ChatActivityEvent.INVTATION_CHAT_UI) {
            //系统消息
            ChatMessage chatMessage = msg.getChatMessage();
            // System messages for this room are added at the top without sorting or scrolling.
            if (chatMessage.getChatRoomJid().equals(roomFirstJid)) {
                messageList.add(0, chatMessage);
                chatAdapter.notifyDataSetChanged();
            }
        } else if (msg.getEventType() == ChatActivityEvent.CUSTOMER_ONLINE) {
            //访客在线状态
            if (msg.getChatWithJid().equals(roomFirstJid)) {
                // Only updates the state for this room's visitor; events for other visitors are
                // ignored.
                customer_Online = msg.isConlne();
            }
        } else if (msg.getEventType() == ChatActivityEvent.MODIFYMESSAGE) {
            ChatMessage chatMessage = msg.getChatMessage();
            // The message sent is the newest one of this room with the same type and sender, so a
            // message received since it was sent keeps its own id and path.
            for (ChatMessage sent : messageList) {
                // Walks from index 0, the newest row, takes the first row with the same type and
                // service jid, copies the server's id and path onto it, and stops.
                if (roomFirstJid.equals(chatMessage.getChatRoomJid()) && sent.getMessageType() == chatMessage.getMessageType()
                        && chatMessage.getChatServiceJid().equals(sent.getChatServiceJid())) {
                    sent.setMessageId(chatMessage.getMessageId());
                    sent.setFilepath(chatMessage.getFilepath());
                    break;
                }
            }
        } else if (msg.getEventType() == ChatActivityEvent.REVOKE_MSG) {
            String msgid = msg.getMsgid();
            String username =msg.getUsername();

            // Message ids are compared as strings. The first matching row becomes type 133, and a
            // text row is also flagged before the type changes; the method returns at once, so
            // later rows with the same id are not touched.
            for (int i =0;i<messageList.size();i++) {
                if ((messageList.get(i).getMessageId()+"").equals(msgid)){
                    ChatMessage message = messageList.get(i);
                    int type;
                    if (message.getMessageType() == 58) {
                        message.setIsreovde(true);
                    }
                    type = 133;
                    message.setMessageType(type);
                    chatAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * The vCard name wins only when the current nickname starts with "u" and the vCard name is not
     * empty. Example: ("u1024", "Guest") gives "Guest", while ("kf_1", "Guest") keeps "kf_1".
     */
    private String getShowName(String nickName,String vCardNickName){
        String showName = "";
        if (nickName.startsWith("u") && !vCardNickName.equals("")){
            showName = vCardNickName;
        }else {
            showName = nickName;
        }
        return showName;
    }

    //返回messagelist中对应的item
    private ChatMessage getMessageItemByTimeInMessageList(ArrayList<ChatMessage> cmlist, long messageTime) {
        // Linear scan from index 0, so with duplicate times the newest matching row is returned;
        // null when none matches, which every caller checks.
        for (int i = 0; i < cmlist.size(); i++) {
            ChatMessage chatMessage = cmlist.get(i);
            if (messageTime == chatMessage.getMessageTime()) {
                return chatMessage;
            }
        }

        return null;
    }

    /**
     * Opens the in-app web screen for a tapped link, with a fixed title.
     */
    @Override
    public void textUrlClick(String url) {
        Intent intent = new Intent(this, CustMenu.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "信息");
        startActivity(intent);
        overridePendingTransition(R.anim.enter_in, R.anim.enter_out);
    }
    /**
     * Runs on the HttpManager worker. Items are processed from last to first, and each is added
     * just before the footer, so the list ends [..., item n-1, ..., item 0, footer]. A bad item is
     * printed and skipped.
     */
    private void parseJsonArrayMessage(JSONArray dataJsonArr,String chatJid,Context context){
        for (int i = dataJsonArr.length() - 1; i >= 0; i--) {
            try {
                JSONObject itemObj = (JSONObject) dataJsonArr.get(i);
                String sayer = itemObj.getString("sayer");
                String content = itemObj.getString("content");
                String time = itemObj.getString("time");
                // Only the item processed first, the array's last element, has its time saved as
                // the history start for the next room join.
                if (i == dataJsonArr.length()-1){
                    transformJsonToChatMessageAndSaveToDb(context,chatJid, sayer, content,time,23,true);
                }else {
                    transformJsonToChatMessageAndSaveToDb(context,chatJid, sayer, content,time,23,false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns one history item into a row and a chat-list entry on the worker thread: it downloads
     * media, picks the type from the sender and content, posts the list update, queues the UI
     * insert and saves both records. A sender starting with "kf_" fills the service fields and
     * gets the service-side types.
     */
    private void transformJsonToChatMessageAndSaveToDb(Context context,String roomFirstJid,String roomResource,String content,String time,int chatType,boolean islastMessage){
        long parseTime = Bw8MessageManager.parseJsonMessageTime(time);
        String visitorName = Variable.visitorInfoMap.get(roomFirstJid).getNickName();
        ChatListItem chatListItem = new ChatListItem();
        chatListItem.setLoginUserJid(Constant.USER_NAME);
        chatListItem.setListItemJid(roomFirstJid);
        chatListItem.setChatType(chatType);
        chatListItem.setListItemName(visitorName);
        chatListItem.setIsFinish(19);
        chatListItem.setMessageTime(parseTime);
        chatListItem.setHistoryMessage(true);
        chatListItem.setCountUnread(false);
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setLoginUserJid(Constant.USER_NAME);
        chatMessage.setChatRoomJid(roomFirstJid);
        chatMessage.setChatType(chatType);
        chatMessage.setFileLoadState(9);
        chatMessage.setMessageTime(parseTime);
        chatMessage.setHistoryMessage(true);
        if (roomResource.startsWith("kf_")) {
            chatMessage.setChatServiceJid(roomResource);
            chatMessage.setChatServiceName(roomResource);
        } else {
            chatMessage.setChatVisitorName(visitorName);
            chatMessage.setChatVisitorJid(roomResource);
        }

        // Content is parsed as HTML and checked for audio, img, wxvoice, wxvideo, video, file,
        // then wximg; the first tag found wins, and content with none of them is text.
        Document doc = Jsoup.parse(content);

        Element auidoElement = doc.select("audio").first();
        Element imageElement = doc.select("img").first();
        Element fileElement = doc.select("file").first();

        Element wxelementImage = doc.select("wximg").first();
        Element wxelementAudio = doc.select("wxvoice").first();
        Element wxelementVideo = doc.select("wxvideo").first();
        Element videoElement = doc.select("video").first();

        String message ="";

        if (auidoElement!=null){
            String amrAdress = auidoElement.attr("src");
            String amrName = localFileName(UiManager.splitFileNameByFilePath(amrAdress));
            String localAmrAdress = RequestManager.getInstance().downloadFileByUrl(amrAdress,"/bangya/im/audio",amrName);
            // A failed download returns early, so nothing for this item is posted, shown or saved.
            if (localAmrAdress == null){
                return;
            }
            chatMessage.setAudioDuration(UiManager.getVoiceTime(localAmrAdress));
            chatMessage.setFilepath(localAmrAdress);
            if (roomResource.startsWith("kf_")) {
                chatMessage.setMessageType(56);
            } else {
                chatMessage.setMessageType(53);
            }
            // Audio from an audio tag starts as read (14), while wxvoice audio below starts as
            // unread (15).
            chatMessage.setAudioReadState(14);
            chatListItem.setChatMessage("bw8_语音_gw");
            message=MyApplication.getContext().getString(R.string.yuyin);
            chatMessage.setMessage(message);
        }else if (imageElement!=null){
            String imageAdress = imageElement.attr("src");
            String imageName = localFileName(UiManager.splitFileNameByFilePath(imageAdress));
            String localPath = RequestManager.getInstance().downloadFileByUrl(imageAdress,"/bangya/im/image",imageName);
            if (localPath == null){
                return;
            }
            // Dimensions are read from the downloaded copy. Non-gif messages keep the network
            // address because their local copy is deleted below; a gif keeps its local copy.
            UiManager.decodeImageByPath(context, localPath, chatMessage);
            if (imageName.endsWith(".gif")){
                //本地路径
                chatMessage.setFilepath(localPath);
            }else {
                //网络路径
                chatMessage.setFilepath(imageAdress);
            }
            //删除临时文件
            if (!imageName.endsWith(".gif")){
                UiManager.deleteFile(localPath);
            }
            if (roomResource.startsWith("kf_")) {
                if (imageName.endsWith(".gif")){
                    chatMessage.setMessageType(95);
                }else {
                    chatMessage.setMessageType(57);
                }
            } else {
                if (imageName.endsWith(".gif")){
                    chatMessage.setMessageType(94);
                }else {
                    chatMessage.setMessageType(54);
                }
            }
            chatListItem.setChatMessage("bw8_图片_gw");
            chatMessage.setMessage(MyApplication.getContext().getString(R.string.tupianim));

        }else if (wxelementAudio!=null){

            String amrAdress = wxelementAudio.text();
            String amrName =  "wx"+parseTime+".amr";
            String localAmrAdress = RequestManager.getInstance().downloadFileByUrl(amrAdress,"/bangya/im/audio",amrName);
            if (localAmrAdress == null){
                return;
            }
            chatMessage.setAudioDuration(UiManager.getVoiceTime(localAmrAdress));
            chatMessage.setFilepath(localAmrAdress);
            if (roomResource.startsWith("kf_")) {
                chatMessage.setMessageType(56);
            } else {
                chatMessage.setMessageType(53);
            }
            // This unread state is the one the voice tap branch turns into 14.
            chatMessage.setAudioReadState(15);
            chatListItem.setChatMessage("bw8_语音_gw");
            message=MyApplication.getContext().getString(R.string.yuyin);
            chatMessage.setMessage(message);

        }else if (wxelementVideo != null) {

            String videoAdress = wxelementVideo.text();
            String fileName = System.currentTimeMillis()+".jpg";
            // No video is downloaded here: only the first frame is saved as the row picture. The
            // row starts at state 150 with both lengths "0", so the first tap looks up the length
            // before downloading.
            Bitmap bmp = UiManager.getFirstFrameForInternetVideo(videoAdress);
            //生成一个本地文件就不删除了
            String imageFilePath = ImageUtil.saveBitmap2file(bmp,fileName);
            UiManager.decodeImageByPath(context, imageFilePath, chatMessage);
            //4字段分别存             本地首帧图像,加载完成词汇长度（本地视频时间）,视频已经加载大小，视频总大小（空白），文件下载地址，视频本地存储地址
            chatMessage.setMessage(""); //时间会自动从视频地址获取--在加载完成后可以获得
            chatMessage.setFileSize("0");
            chatMessage.setFileName("0");
            chatMessage.setFileLoadState(150);
            chatMessage.setFilepath(imageFilePath);
            chatMessage.setDownloadurl(videoAdress);

            if (roomResource.startsWith("kf_")){
                chatMessage.setMessageType(100);
            }else {
                chatMessage.setMessageType(101);
            }
            chatListItem.setChatMessage("bw8_视频_gw");
        }else if (videoElement!=null){

            String videoAdress = videoElement.attr("src");
            String videoName = localFileName(UiManager.splitFileNameByFilePath(videoAdress));
            String localVideoPath = RequestManager.getInstance().downloadFileByUrl(videoAdress,"/bangya/im/video",videoName);
            if (localVideoPath == null){
                return;
            }
            // A video tag is downloaded right away. Its first frame is compressed into the image
            // folder under the video's name, and the path becomes "thumbnail=video", typed as an
            // image row (57 or 54).
            String localFirstPath = UiManager.getLocalVideoFirstFrameImagePath(localVideoPath);
            //本地图像路径imageLocalPath 截取视频首帧图像
            String imageLocalPath = UiManager.compressImage(context,localFirstPath,UiManager.createBangyaCompressImageDirectory("/bangya/im/image"),videoName, 816, 612, 60);
            UiManager.decodeImageByPath(context, imageLocalPath, chatMessage);
            videoName = imageLocalPath + "=" + localVideoPath;
            chatMessage.setFilepath(videoName);
            if (roomResource.startsWith("kf_")){
                chatMessage.setMessageType(57);
            }else {
                chatMessage.setMessageType(54);
            }
            chatListItem.setChatMessage("bw8_视频_gw");
            chatMessage.setMessage(MyApplication.getContext().getString(R.string.shipin));
        }else if (fileElement!=null){
            String fileAdress = fileElement.attr("src");
            String fileName = UiManager.splitFileNameByFilePath(fileAdress);
            // The file itself is not downloaded, only its size. A null size skips the item, and
            // the row starts in state 11 with name, size and address stored.
            String fileSize = RequestManager.getInstance().getFileInfoFromOss(context,fileName);
            //文件字段说明  文件名，文件大小，下载路径
            if (fileSize==null){
                return;
            }
            chatMessage.setFileName(fileName);
            chatMessage.setFileSize(fileSize);
            chatMessage.setDownloadurl(fileAdress);

            if (roomResource.startsWith("kf_")) {
                chatMessage.setMessageType(82);
            } else {
                chatMessage.setMessageType(81);
            }
            chatMessage.setFileLoadState(11);
            chatListItem.setChatMessage("bw8_文件_gw");
            chatMessage.setMessage(MyApplication.getContext().getString(R.string.wenjianim));

        }else if (wxelementImage!=null){

            String imageAdress = wxelementImage.text();
            String imageName = "wx"+parseTime+".jpg";
            String localPath = RequestManager.getInstance().downloadFileByUrl(imageAdress,"/bangya/im/image",imageName);
            if (localPath == null){
                return;
            }
            // A WeChat picture is downloaded under a time-based name, then compressed to a "large"
            // copy, which the row uses.
            String newPath  = UiManager.compressImage(context,localPath,UiManager.createBangyaCompressImageDirectory("/bangya/im/image"),"large"+imageName,816,612,60);
            UiManager.decodeImageByPath(context, newPath, chatMessage);
            chatMessage.setFilepath(newPath);
            if (roomResource.startsWith("kf_")) {
                    chatMessage.setMessageType(57);
            } else {
                    chatMessage.setMessageType(54);
            }
            chatListItem.setChatMessage("bw8_图片_gw");
            chatMessage.setMessage(MyApplication.getContext().getString(R.string.tupianim));

        }else {

            // Text starting with "<a" is a link row (141 from the service side, 142 from the
            // visitor); other text is 58 or 55.
            if (roomResource.startsWith("kf_")) {
                if (content.startsWith("<a")){
                    //超链接消息
                    chatMessage.setMessageType(141);
                }else {
                    chatMessage.setMessageType(58);
                }
            } else {
                if (content.startsWith("<a")) {
                    chatMessage.setMessageType(142);
                }else {
                    chatMessage.setMessageType(55);
                }
            }
            chatListItem.setChatMessage(content);
            chatMessage.setMessage(content);
        }

        //更新聊天列表
        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
        // Event type 10 hands the history entry to the chat list.
        messageFragmentEvent.setEventType(10);
        messageFragmentEvent.setChatListItem(chatListItem);
        EventBus.getDefault().post(messageFragmentEvent);
        //更新ui

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the list change moves to the UI thread. The inserts queue up in item order,
                // ahead of the cloud-page event posted after parsing, while the database writes
                // below run at once on the worker.
                messageList.add(messageList.size() - 1, chatMessage);
            }
        });
        ImDbManager.getInstance(context).saveChatMessageToDb(chatMessage);
        ImDbManager.getInstance(context).saveChatListToDb(chatListItem);
        // Saves the message time plus 1000 ms. Example: 1 700 000 000 000 is stored as 1 700 000
        // 001 000 under roomFirstJid + "time".
        if (islastMessage){
            SpHelper.getInstance(context).putLastMessageToSp(roomFirstJid + "time",parseTime+1000);
        }
    }

    /**
     * Nothing is reset when the popup closes; longClickPosition keeps its last value until the
     * next long click.
     */
    @Override
    public void onDismiss() {

    }

    /**
     * Passes the keyboard height on so the input fragment can size its panels to match.
     */
    @Override
    public void keyBoardShow(int height) {
        System.out.println("gaodu="+height);
        chatInputFragment.onKeyboardShow(height);
    }

    @Override
    public void keyBoardHide(int height) {
        chatInputFragment.onKeyboardDismiss();
    }

    /**
     * Type 1 loads older rows according to the footer status, type 2 applies a refresh deferred
     * during scrolling, and type 3 hides the new-message tip.
     */
    @Override
    public void onScrollStop(int type) {
        switch (type) {
            case 1:
                if (refreshStatus == 1) {
                    // Pages locally from the time of the last real row, the one just before the
                    // footer, and notifies the adapter 300 ms later instead of at once.
                    long time = messageList.get(messageList.size()-2).getMessageTime();
                    readFromDbAddToList2(time);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            chatAdapter.notifyDataSetChanged();
                        }
                    }, 300);
                }else if (refreshStatus == 2){
                    showLoadMessageDialog();
                    // isJoinTransfer true, so the cloud-page handler only pages and does not add a
                    // transfer marker or rejoin the room.
                    getMoreMessageFromPhpServer(cloudPage,true);
                }
                break;
            case 2:
                // Only notifies if a REFRESH_CHAT_UI event was held back during the scroll, and
                // clears the flag so it happens once.
                if (notifyWhenRollingStop) {
                    chatAdapter.notifyDataSetChanged();
                    notifyWhenRollingStop = false;
                }
                break;
            case 3:
                hideWithAnimal(newMessageTip);
                break;
        }
    }

    /**
     * When the input panel opens, the list jumps to the newest row at the bottom.
     */
    @Override
    public void chatBoxShow() {
        recycle.scrollToPosition(0);

    }
}
