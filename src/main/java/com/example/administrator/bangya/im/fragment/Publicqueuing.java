/*
 * Shows grouped visitor queues and lets the agent take a visitor. A flag read from the fragment
 * arguments is forwarded with each request. set rebuilds the groups from a JSON object keyed by
 * name and gives them to GroupQueuAdapter. A click posts a type-200 QueueActivityEvent, then runs
 * startService in a Runnable given to HttpManager, passing the visitor's group id and the flag.
 * The resulting status goes out through more QueueActivityEvents. Both set and clicks rely on
 * onCreateView having run.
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class Publicqueuing extends Fragment implements OnCustomerQueenItemClickListener {
    private View view;
    private RecyclerView recyclerView;
    private GroupQueuAdapter groupQueuAdapter;
    private List<HashMap<String, ArrayList<VisitorQueueListItem>>> grouplist = new ArrayList<>();
    /**
     * Set from the arguments in onCreateView, false when there are no arguments or no entry, and
     * read later inside the request Runnable.
     */
    private Boolean is_groupAllQueueList_;

    /**
     * This constructor sets no arguments, so the flag ends up false.
     */
    public Publicqueuing() {
    }

    public Publicqueuing(Boolean is_groupAllQueueList) {
        // Kept in the arguments, so a fragment the framework makes again still has it.
        Bundle args = new Bundle();
        args.putBoolean("is_groupAllQueueList", is_groupAllQueueList);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read here rather than in the constructor so that a fragment rebuilt by the framework,
        // which keeps only the arguments, gets the same value.
        is_groupAllQueueList_ = getArguments() != null && getArguments().getBoolean("is_groupAllQueueList");
        view = inflater.inflate(R.layout.fragment_publicqueuing, container, false);
        initView();
        return view;
    }

    private void initView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
//       为recyclerView设置排列方式
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //实例化并设置adapter
        groupQueuAdapter = new GroupQueuAdapter(getActivity(), false);
        recyclerView.setAdapter(groupQueuAdapter);
//        设置点击监听
        groupQueuAdapter.setListener(this);
    }

    /**
     * Needs groupQueuAdapter from onCreateView. Each JSON key becomes one single-entry map of its
     * parsed visitor list. Keys whose value is not a JSON array are skipped, and a null object
     * leaves the list empty. Example: {"x":[v1,v2]} gives one group x with two items.
     */
    public void set(JSONObject jsonObject) {
        grouplist.clear();
        if (jsonObject != null) {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String k = iterator.next();
                HashMap<String, ArrayList<VisitorQueueListItem>> hashMap = new HashMap<>();
                try {
                    hashMap.put(k, ImJsonManager.getQueueListByJsonArray(new JSONArray(jsonObject.get(k).toString())));
                    grouplist.add(hashMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        groupQueuAdapter.ref(grouplist);
    }


    @Override
    public void OnQueenItemClick(VisitorQueueListItem visitorQueueListItem, View view) {
        final String firstJid = visitorQueueListItem.getJid();
        final String interfaceJid = Bw8MessageManager.getFirstJidByStringFullJid(visitorQueueListItem.getRoomJid());
        final String chatId = visitorQueueListItem.getChatId();
        // Sent, together with the flag, as the last two startService arguments.
        final String groupIdStr = visitorQueueListItem.getGroupId();
        QueueActivityEvent event = new QueueActivityEvent();
        event.setEventType(200);
        EventBus.getDefault().post(event);
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                // A fresh passphrase is derived from the stored password for each request.
                String passphrase2 = RequestManager.getInstance().getPassphrase2(Constant.PASS_WORD);
                JSONObject object = RequestManager.getInstance().startService(Constant.USER_NAME,Constant.AGENT_ID,  Constant.SERVICE_ID, firstJid, interfaceJid, chatId, passphrase2, groupIdStr, is_groupAllQueueList_);
                String status = null;
                try {
                    status = object.get("status").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A response lacking "status" leaves status null and is reported as type 6, like
                // an unrecognised status.
                if (status == null) {
                    QueueActivityEvent event1 = new QueueActivityEvent();
                    event1.setEventType(6);
                    EventBus.getDefault().post(event1);
                } else {
                    // Success posts no event here. data.sayHi and data.chatList[0].robotChatID are
                    // stored in the shared Variable maps under the lowercased interface jid, and a
                    // parse error only prints the trace.
                    if (status.equals("0")) {
                        try {
                            JSONObject js = new JSONObject(object.get("data").toString());
                            //保存机器人的会话Id和打招呼语
                            JSONArray internalArray = new JSONArray(js.get("chatList").toString());
                            JSONObject internalObject = new JSONObject(internalArray.get(0).toString());
                            // Hides the outer chatId; it holds the robot's session id from the
                            // response.
                            final String chatId = internalObject.get("robotChatID").toString();
                            final String robotSayHi = js.get("sayHi").toString();
                            final String robot_jid = interfaceJid.toLowerCase();
                            Variable.canSayHiMap.put(robot_jid, robotSayHi);
                            Variable.robotChatIdMap.put(robot_jid, chatId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (status.equals("1013")) {
                        QueueActivityEvent event1 = new QueueActivityEvent();
                        event1.setEventType(1);
                        event1.setRequestResult(2);
                        EventBus.getDefault().post(event1);
                        getVisitorQueue();
                    } else if (status.equals("1003")) {
                        QueueActivityEvent event1 = new QueueActivityEvent();
                        event1.setEventType(1);
                        event1.setRequestResult(3);
                        EventBus.getDefault().post(event1);
                        getVisitorQueue();
                    } else if (status.equals("1004")) {
                        QueueActivityEvent event1 = new QueueActivityEvent();
                        event1.setEventType(1);
                        event1.setRequestResult(4);
                        EventBus.getDefault().post(event1);
                        getVisitorQueue();
                    } else if (status.equals("1011")) {
                        QueueActivityEvent event1 = new QueueActivityEvent();
                        event1.setEventType(1);
                        event1.setRequestResult(5);
                        EventBus.getDefault().post(event1);
                        getVisitorQueue();
                    } else {
                        QueueActivityEvent event1 = new QueueActivityEvent();
                        event1.setEventType(6);
                        EventBus.getDefault().post(event1);
                    }
                }
            }
        });
    }

    /**
     * Only posts a type-201 QueueActivityEvent; nothing is fetched here.
     */
    public void getVisitorQueue() {
        QueueActivityEvent event = new QueueActivityEvent();
        event.setEventType(201);
        EventBus.getDefault().post(event);
    }

}
