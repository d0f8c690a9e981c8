/*
 * Runs the message tab's conversation list. onCreateView builds the RecyclerView and queue bar and
 * registers on EventBus, addList reloads the rows from ImDbManager, and onReceiveMessage applies
 * MessageFragmentEvent updates to the in-memory list. All list state lives in this fragment and is
 * changed on the main thread, because the subscriber uses ThreadMode.MAIN and the HttpManager
 * runnables do not touch the list directly. Row taps come back through onChatListItemClick, which
 * deletes, ends or opens a conversation. Events that reload the list are ignored while the list is
 * still empty, so addList has to run once first.
 */
package com.example.administrator.bangya.im.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.activity.NoticeActivity;
import com.example.administrator.bangya.im.activity.QueueActivity;
import com.example.administrator.bangya.im.adapter.ChatListAdapter;
import com.example.administrator.bangya.im.bean.ChatListItem;
import com.example.administrator.bangya.im.bean.MessageFragmentEvent;
import com.example.administrator.bangya.im.bean.VisitorInfo;
import com.example.administrator.bangya.im.callback.NoticeIncomingListener;
import com.example.administrator.bangya.im.callback.OnChatListClickListener;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.global.Variable;
import com.example.administrator.bangya.im.manager.ChatXmppManager;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.manager.ImDbManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.manager.UiManager;
import com.example.administrator.bangya.im.view.SwipeMenuLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Map;

/**
 * 消息页的会话列表：通知中心在第一项，其后是按最后消息时间排列的访客会话。
 * 列表从数据库读取（addList），之后随 MessageFragmentEvent 更新；上方的排队条显示排队人数并打开排队页。
 */
public class ChatMessageFragment extends Fragment implements OnChatListClickListener {
    /**
     * Shared with ChatListAdapter by reference and final, so it is only cleared and refilled,
     * never replaced. Every change must be followed by refresh so the adapter redraws. mergeItem
     * treats a NOTICE row at index 0 as pinned and inserts new activity below it.
     */
    private final ArrayList<ChatListItem> list = new ArrayList<>();
    private ChatListAdapter adapter;
    private View queueBar;
    private TextView queueCount;
    private View emptyView;
    /**
     * Last queue size from a type 3 event. It survives view recreation because it belongs to the
     * fragment, and 0 hides the bar.
     */
    private int queueNumber;
    /**
     * Never reset, so the server notice fetch happens at most once per fragment instance, however
     * often addList runs.
     */
    private boolean noticeFetched;
    /**
     * Null until a type 12 event arrives; while it is null, showNotice does nothing.
     */
    private ChatListItem newestNotice;   //通知中心项的最新通知，重新读数据库后仍显示

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_chat_message, container, false);
        RecyclerView recycler = (RecyclerView) root.findViewById(R.id.chat_message_recycler);
        queueBar = root.findViewById(R.id.chat_message_queue);
        queueCount = (TextView) root.findViewById(R.id.chat_message_queue_count);
        emptyView = root.findViewById(R.id.chat_message_empty);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter holds this same list object, which is why every later update mutates list in
        // place.
        adapter = new ChatListAdapter(list, getActivity());
        adapter.setOnItemClickListener(this);
        recycler.setAdapter(adapter);
        queueBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QueueActivity.class);
                // Hands the last known queue size to the queue page as an int extra.
                intent.putExtra("queueNumber", queueNumber);
                startActivity(intent);
            }
        });
        // Applies the kept queueNumber and the empty state at once, so a recreated view shows the
        // values from before.
        showQueue();
        refresh();
        // EventBus rejects registering the same subscriber twice, so the check skips registration
        // when it is already in place.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered when the view goes away; setting adapter to null makes any later refresh,
        // for example from a late addList, return without touching views.
        EventBus.getDefault().unregister(this);
        adapter = null;
    }

    /** 有聊天权限后从数据库读取会话列表（没有通知中心项时先建立）；首次读取时通知中心项再取服务器上最新的通知（NoticeIncomingListener.getReadNotice） */
    public void addList() {
        // Rebuilds from scratch, so rows removed from the database also disappear here.
        list.clear();
        ImDbManager db = ImDbManager.getInstance(MyApplication.getContext());
        db.addNoticeItemToChatListDb(Constant.USER_NAME);
        db.readFromDbAddToChatList(Constant.USER_NAME, list);
        // Must follow the database read, because it writes onto the freshly loaded NOTICE row
        // objects; the view refresh comes after both.
        showNotice();
        refresh();
        // noticeFetched is set before the request is queued, so a second call that arrives while
        // the first fetch is pending does not queue another.
        if (noticeFetched) return;
        noticeFetched = true;
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; any return value is not used here.
                NoticeIncomingListener.getReadNotice();
            }
        });
    }

    /**
     * Copies the message, time and unread count from newestNotice onto every NOTICE row; with no
     * newest notice the rows keep what the database gave. It does not redraw, so callers run
     * refresh afterwards.
     */
    private void showNotice() {
        if (newestNotice == null) return;
        for (ChatListItem item : list) {
            if (item.getChatType() == ChatListItem.NOTICE) {
                item.setChatMessage(newestNotice.getChatMessage());
                item.setMessageTime(newestNotice.getMessageTime());
                item.setUnReadNumber(newestNotice.getUnReadNumber());
            }
        }
    }

    /**
     * The one place that redraws: it notifies the adapter of a full change and shows the empty
     * view when the list has no rows. It returns early once the view is destroyed, when adapter is
     * null.
     */
    private void refresh() {
        if (adapter == null) return;
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the bar only for a positive count: 0 or a failed parse hides it, and 4 shows the bar
     * with "4". It is skipped before the view exists.
     */
    private void showQueue() {
        if (queueBar == null) return;
        queueBar.setVisibility(queueNumber > 0 ? View.VISIBLE : View.GONE);
        queueCount.setText(String.valueOf(queueNumber));
    }

    /**
     * Linear search by listItemJid that returns the first match or -1; a null jid always gives -1
     * rather than matching a row whose jid is null.
     */
    private int indexOf(String jid) {
        for (int i = 0; i < list.size(); i++) {
            if (jid != null && jid.equals(list.get(i).getListItemJid())) return i;
        }
        return -1;
    }

    /** 与 ImDbManager.saveChatListToDb 相同的规则合并到列表；新消息的会话移到通知中心之后 */
    private void mergeItem(ChatListItem item) {
        int index = indexOf(item.getListItemJid());
        // target is the existing row when one matches; otherwise the incoming item itself becomes
        // the new row.
        ChatListItem target = index >= 0 ? list.get(index) : item;
        if (index >= 0) {
            if (item.getListItemName() != null) target.setListItemName(item.getListItemName());
            // Text and time update for live messages, and for history messages only when they are
            // newer. For example, a history item at time 1000 does not overwrite a row at 2000.
            if (!item.isHistoryMessage() || item.getMessageTime() > target.getMessageTime()) {
                if (item.getChatMessage() != null) target.setChatMessage(item.getChatMessage());
                if (item.getMessageTime() > 0) target.setMessageTime(item.getMessageTime());
            }
            // 0 means the value was not given, so chatType and isFinish keep their old values when
            // the event leaves them at 0.
            if (item.getChatType() != 0) target.setChatType(item.getChatType());
            if (item.getIsFinish() != 0) target.setIsFinish(item.getIsFinish());
            // Unlike the fields above, idReoved is always overwritten from the incoming item.
            target.idReoved = item.idReoved;
            // Unread goes up by one for counted messages and otherwise resets to 0. Math.max lifts
            // a negative stored count first, so -1 becomes 1 and 3 becomes 4.
            target.setUnReadNumber(item.isCountUnread() ? Math.max(target.getUnReadNumber(), 0) + 1 : 0);
            // Removed before it is reinserted so the row is not listed twice.
            list.remove(index);
        } else {
            // A new row starts with 1 unread when the message counts, and 0 otherwise.
            target.setUnReadNumber(item.isCountUnread() ? 1 : 0);
        }
        // top is 1 when the first row is the notice center, so new activity lands just below it;
        // otherwise it is 0.
        int top = !list.isEmpty() && list.get(0).getChatType() == ChatListItem.NOTICE ? 1 : 0;
        // A history update to an existing row returns to its old index, keeping the order;
        // anything else moves to top. The index stays valid after the removal: a row at 5 in a
        // 6-row list is removed and reinserted at 5 in the 5-row list, which appends it.
        list.add(item.isHistoryMessage() && index >= 0 ? index : top, target);
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageFragmentEvent event) {
        int index;
        switch (event.getEventType()) {
            case 9:   //自己发出的消息
            case 10:  //收到的消息
            case 33:  //撤回消息
                // An event with no list item changes nothing.
                if (event.getChatListItem() != null) mergeItem(event.getChatListItem());
                break;
            case 12:  //通知中心的最新通知
                // Kept so that later reloads in addList can re-apply it; a null item clears it,
                // after which showNotice does nothing.
                newestNotice = event.getChatListItem();
                showNotice();
                refresh();
                break;
            case 15:  //进入会话，清除未读
                // A jid that is not in the list gives -1, and nothing changes.
                index = indexOf(event.getChatWithJid());
                if (index >= 0) {
                    list.get(index).setUnReadNumber(0);
                    refresh();
                }
                break;
            case 11:  //会话结束（129 因转接结束）
                index = indexOf(event.getChatWithJid());
                if (index >= 0) {
                    ChatListItem item = list.get(index);
                    item.setIsFinish(ChatListItem.CONVERSATION_FINISHED);
                    // Chooses between two fixed closing strings depending on whether
                    // endSessionType marks an end by transfer. The row is marked finished and
                    // stamped with the current time but keeps its position.
                    item.setChatMessage(event.getEndSessionType() == ChatListItem.END_SESSION_BY_TRANSFER ? "bw8_转接_gw" : "bw8_结束会话");
                    item.setMessageTime(System.currentTimeMillis());
                    refresh();
                }
                break;
            case 3:   //排队人数
                // A null count leaves the bar unchanged; text that is not a number becomes 0 and
                // hides the bar.
                if (event.getGroupQueuCount() != null) {
                    try {
                        queueNumber = Integer.parseInt(event.getGroupQueuCount());
                    } catch (NumberFormatException e) {
                        queueNumber = 0;
                    }
                    showQueue();
                }
                break;
            case 1:   //服务端结束会话完成
            case 6:   //接入了排队的访客
            case 7:   //回到前台
            case 32:  //被邀请加入会话
            case 34:  //其它终端发起的会话
            case 35:  //访客信息同步完成
                // Reloads from the database only when rows are already shown, so these events do
                // nothing before the first addList.
                if (!list.isEmpty()) addList();
                break;
            case 24:  //在线状态在别处修改，重新获取后按 16 更新
                // Fetches the module state off the main thread with the stored credentials, then
                // posts a new type 16 event carrying the modules and Variable.onlineStatus; this
                // switch has no case for 16, so other subscribers handle it.
                HttpManager.getInstance().executeRequest(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<Map<String, String>> modules = RequestManager.getInstance().getModuleStateFromPhpServer(Constant.USER_NAME,
                                Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);
                        MessageFragmentEvent statusEvent = new MessageFragmentEvent();
                        statusEvent.setEventType(16);
                        statusEvent.setOnlineState(Variable.onlineStatus);
                        statusEvent.moduleStateFromPhpServer = modules;
                        EventBus.getDefault().post(statusEvent);
                    }
                });
                break;
            case 5:   //访客名片下载完成
                // Only redraws; no list data changes here.
                refresh();
                break;
            case 8:   //被挤下线
                // Skipped while the fragment is detached, because the dialog needs an Activity
                // context.
                if (getActivity() != null) {
                    new AlertDialog.Builder(getActivity()).setMessage(R.string.zhanghaozaibiechudenglu)
                            .setPositiveButton(R.string.queding, null).show();
                }
                break;
        }
    }

    @Override
    public void onChatListItemClick(int position, String listItemJid, String listItemName, int chatType, int isFinish, View view, long messageTime) {
        // Keeps list access within 0 to size-1 when the reported position does not fit the current
        // list.
        if (position < 0 || position >= list.size()) return;
        int id = view.getId();
        // Both swipe-menu buttons close their menu first; the cast requires the button's direct
        // parent to be a SwipeMenuLayout.
        if (id == R.id.tv_delete || id == R.id.tv_finish) ((SwipeMenuLayout) view.getParent()).quickClose();
        if (id == R.id.tv_delete) {
            // The database row is deleted before the in-memory row, so a later addList does not
            // bring it back.
            ImDbManager.getInstance(MyApplication.getContext()).deleteChatListItemFromDb(Constant.USER_NAME, listItemJid);
            list.remove(position);
            refresh();
        } else if (id == R.id.tv_finish) {
            // The row itself is left unchanged here; it changes only when an event updates it.
            endSession(listItemJid);
        } else if (chatType == ChatListItem.NOTICE) {
            list.get(position).setUnReadNumber(0);
            if (newestNotice != null) newestNotice.setUnReadNumber(0);   //重新读数据库后仍为 0
            refresh();
            startActivity(new Intent(getActivity(), NoticeActivity.class));
        } else {
            list.get(position).setUnReadNumber(0);
            refresh();
            // Looks up per-room transfer state, invitation flag and visitor record. Missing
            // entries fall back to TRANSFER_WITH_REPLY, an empty invitation and the room jid as
            // the interface jid.
            Integer transferState = Variable.roomTransferMap.get(listItemJid);
            String invitation = Variable.roomInvtaionmap.get(listItemJid);
            VisitorInfo info = Variable.visitorInfoMap.get(listItemJid);
            startActivity(UiManager.createChatActivityIntent(getActivity(), listItemJid, "0", listItemName, chatType, isFinish, 0, "",
                    false, transferState == null ? ChatListItem.TRANSFER_WITH_REPLY : transferState,
                    info == null ? listItemJid : info.getInterfaceJid(), invitation == null ? "" : invitation, "", messageTime));
        }
    }

    /** 结束会话；被邀请加入的会话则退出 */
    private void endSession(final String roomJid) {
        final VisitorInfo info = Variable.visitorInfoMap.get(roomJid);
        // A missing visitor record gives an empty chat id rather than null.
        final String chatId = info == null ? "" : info.getChatId();
        final String invitation = Variable.roomInvtaionmap.get(roomJid);
        // Only "1" and "2" count as invited; null or any other text leads to a normal end.
        final boolean invited = "1".equals(invitation) || "2".equals(invitation);
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                String kfCount = "";
                // For invited rooms the invitation is returned to the server first, and its reply,
                // kfCount, is forwarded with the end message; a null reply becomes an empty
                // string.
                if (invited) {
                    kfCount = RequestManager.getInstance().returnInvitation(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID,
                            Constant.SERVICE_ID, chatId, info == null ? roomJid : info.getInterfaceJid());
                }
                // Runs on the same HttpManager task after returnInvitation, so the end message is
                // sent only once that call has returned.
                ChatXmppManager.getInstance().sendEndSessionMessageToRoom(roomJid, chatId, invited, kfCount == null ? "" : kfCount);
            }
        });
    }
}
