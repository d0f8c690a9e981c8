/*
 * Shows visitor queues grouped by skill group in a RecyclerView and lets the agent pick a visitor
 * to start serving. set() turns a JSON object with one key per group into a list of single-entry
 * maps, each from a group key to its parsed queue items. It then passes that list, with the name
 * map it was given, to the adapter. A tap on a queue item posts event 200, then starts the service
 * on a background executor, and the reply status decides which EventBus events follow.
 * onCreateView must have run before set(), because set() uses the adapter created there.
 */
package com.example.administrator.bangya.im.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.adapter.GroupQueuAdapter;
import com.example.administrator.bangya.im.bean.QueueActivityEvent;
import com.example.administrator.bangya.im.bean.VisitorQueueListItem;
import com.example.administrator.bangya.im.callback.OnCustomerQueenItemClickListener;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.global.Variable;
import com.example.administrator.bangya.im.manager.Bw8MessageManager;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.manager.ImJsonManager;
import com.example.administrator.bangya.im.manager.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 技能组
 */

public class Skillsgroup extends Fragment implements OnCustomerQueenItemClickListener {
    private View view;
    private RecyclerView recyclerView;
    private GroupQueuAdapter groupQueuAdapter;
    //    技能组
    private List<HashMap<String, ArrayList<VisitorQueueListItem>>> grouplist = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_personalqueue, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        groupQueuAdapter = new GroupQueuAdapter(getActivity(), true);
        recyclerView.setAdapter(groupQueuAdapter);
        // The fragment registers itself as the click listener so that taps on queue items reach
        // OnQueenItemClick.
        groupQueuAdapter.setListener(this);
        return view;

    }

    /**
     * Rebuilds grouplist from scratch on every call; a null skillsgroup leaves it empty, and the
     * adapter is still refreshed so it shows no groups.
     */
    public void set(JSONObject skillsgroup, Map<String, String> sikllmap) {
        grouplist.clear();
        if (skillsgroup != null) {
            Iterator<String> keys = skillsgroup.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                HashMap<String, ArrayList<VisitorQueueListItem>> mHashMap = new HashMap<>();
                try {
                    // The value is re-parsed from its string form, so it may be a JSON array or a
                    // string holding one. A group whose value fails to parse is skipped, and the
                    // other groups are kept. For example, {"a":[...],"b":[...]} yields
                    // [{a:[...]},{b:[...]}], in the key iterator's order.
                    mHashMap.put(key, ImJsonManager.getQueueListByJsonArray(new JSONArray(skillsgroup.get(key).toString())));
                    grouplist.add(mHashMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        groupQueuAdapter.refskill(grouplist,sikllmap);
    }

    @Override
    public void OnQueenItemClick(VisitorQueueListItem list, View view) {
        String visitorId = list.getJid();
        // The agent id comes from the item's room JID, not its own JID; in lower case it later
        // keys the sayHi and robot chat maps.
        String agentId = Bw8MessageManager.getFirstJidByStringFullJid(list.getRoomJid());
        String visitorNickname = list.getChatId();
        String skillCode = list.getGroupId();
        QueueActivityEvent event1 = new QueueActivityEvent();
        // Event 200 is posted on the clicking thread before any network work starts.
        event1.setEventType(200);
        EventBus.getDefault().post(event1);

        // All later events in this method are posted from the executor's thread, not the UI
        // thread.
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                String password2 = RequestManager.getInstance().getPassphrase2(Constant.PASS_WORD);
                JSONObject startServiceResult = RequestManager.getInstance().startService(Constant.USER_NAME, Constant.AGENT_ID,
                        Constant.SERVICE_ID, visitorId, agentId, visitorNickname, password2, skillCode);
                String status = null;
                try {
                    // If the reply has no "status" key, status stays null and the request is
                    // reported as event 6.
                    status = startServiceResult.get("status").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(status == null)
                {
                    QueueActivityEvent event1 = new QueueActivityEvent();
                    event1.setEventType(6);
                    EventBus.getDefault().post(event1);
                }
                else if(status.equals("0"))    //请求成功，保存该会话的信息
                {
                    try {
                        // Success reads data.sayHi and data.chatList[0].robotChatID; if any of
                        // these is missing, only a stack trace is printed and no event is posted.
                        JSONObject dataJson = new JSONObject(startServiceResult.get("data").toString());
                        JSONArray chatListJson = new JSONArray(dataJson.get("chatList").toString());
                        JSONObject chatEntryJson = new JSONObject(chatListJson.get(0).toString());
                        String robotChatId = chatEntryJson.get("robotChatID").toString();
                        String sayHi = dataJson.get("sayHi").toString();
                        String lowerCaseAgentId = agentId.toLowerCase();
                        // Both maps are keyed by the lower-cased agent id, so anything that reads
                        // them must lower-case its key the same way.
                        Variable.canSayHiMap.put(lowerCaseAgentId, sayHi);
                        Variable.robotChatIdMap.put(lowerCaseAgentId, robotChatId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else if(status.equals("1013"))
                {
                    // Statuses 1013, 1003, 1004 and 1011 become event 1 with request results 2, 3,
                    // 4 and 5, and each then asks for a queue refresh. For example, "1003" posts
                    // event 1 with result 3, followed by event 201.
                    QueueActivityEvent event1 = new QueueActivityEvent();
                    event1.setEventType(1);
                    event1.setRequestResult(2);
                    EventBus.getDefault().post(event1);

                    getVisitorQueue();
                }
                else if(status.equals("1003"))
                {
                    QueueActivityEvent event1 = new QueueActivityEvent();
                    event1.setEventType(1);
                    event1.setRequestResult(3);
                    EventBus.getDefault().post(event1);

                    getVisitorQueue();
                }
                else if(status.equals("1004"))
                {
                    QueueActivityEvent event1 = new QueueActivityEvent();
                    event1.setEventType(1);
                    event1.setRequestResult(4);
                    EventBus.getDefault().post(event1);

                    getVisitorQueue();
                }
                else if(status.equals("1011"))
                {
                    QueueActivityEvent event1 = new QueueActivityEvent();
                    event1.setEventType(1);
                    event1.setRequestResult(5);
                    EventBus.getDefault().post(event1);

                    getVisitorQueue();
                }
                else
                {
                    // Any unlisted status is reported as event 6, the same as a missing status.
                    QueueActivityEvent event1 = new QueueActivityEvent();
                    event1.setEventType(6);
                    EventBus.getDefault().post(event1);
                }
            }
        });
    }

    /**
     * Only posts event 201 and fetches nothing itself, so the refresh is left to whichever
     * subscriber handles that event.
     */
    public void getVisitorQueue() {
        QueueActivityEvent event1 = new QueueActivityEvent();
        event1.setEventType(201);
        EventBus.getDefault().post(event1);
    }
}
