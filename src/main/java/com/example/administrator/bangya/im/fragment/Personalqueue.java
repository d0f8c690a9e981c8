/*
 * Shows queued visitors in groups and lets the agent take one from the queue. The owner feeds it a
 * JSON object through set, which turns each key's array into a list of VisitorQueueListItem and
 * hands the groups to GroupQueuAdapter. A click posts a type-200 QueueActivityEvent, then calls
 * startService from a Runnable given to HttpManager. The outcome goes out through further
 * QueueActivityEvents, with a queue reload requested on the four listed refusal codes. set needs
 * the view, since the adapter exists only after onCreateView.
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

public class Personalqueue extends Fragment implements OnCustomerQueenItemClickListener {
    private View view;
    private RecyclerView recyclerView;
    private GroupQueuAdapter groupQueuAdapter;
    /**
     * Each element is a single-entry map from one JSON key to that key's visitors. The list is
     * cleared and refilled on each set call and passed to the adapter.
     */
    private List<HashMap<String, ArrayList<VisitorQueueListItem>>> grouplist = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_personalqueue, container, false);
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
     * Must be called after onCreateView, since groupQueuAdapter is created there. A null object
     * yields an empty list, and a key whose value does not parse as a JSON array is skipped while
     * the rest are kept. Groups follow the order of jsonObject.keys().
     */
    public void set(JSONObject jsonObject) {
        grouplist.clear();
        if (jsonObject != null) {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String k = iterator.next();
                HashMap<String, ArrayList<VisitorQueueListItem>> hashMap = new HashMap<>();
                try {
                    // Example: {"a":[...],"b":[...]} becomes two maps, {a=items} and {b=items}.
                    hashMap.put(k, ImJsonManager.getQueueListByJsonArray(new JSONArray(jsonObject.get(k).toString())));
                    grouplist.add(hashMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        groupQueuAdapter.ref(grouplist);
    }

    //    跳转到开始排队
    @Override
    public void OnQueenItemClick(VisitorQueueListItem visitorQueueListItem, View view) {
        // Read on the calling thread and captured as finals so the Runnable below can use them.
        final String firstJid = visitorQueueListItem.getJid();
        // The room jid is reduced by Bw8MessageManager and used both in the request and,
        // lowercased, as the key under which the robot data is stored.
        final String interfaceJid = Bw8MessageManager.getFirstJidByStringFullJid(visitorQueueListItem.getRoomJid());
        final String chatId = visitorQueueListItem.getChatId();
        QueueActivityEvent event = new QueueActivityEvent();
        event.setEventType(200);
        EventBus.getDefault().post(event);
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                // The passphrase is derived from the stored password for each request and sent
                // with startService.
                String passphrase2 = RequestManager.getInstance().getPassphrase2(Constant.PASS_WORD);
                JSONObject object = RequestManager.getInstance().startService(Constant.USER_NAME, Constant.AGENT_ID, Constant.SERVICE_ID, firstJid, interfaceJid, chatId, passphrase2);
                String status = null;
                try {
                    status = object.get("status").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // status stays null when the response has no "status" entry, and that case is
                // reported like an unknown status, as type 6.
                if (status == null) {
                    QueueActivityEvent event1 = new QueueActivityEvent();
                    event1.setEventType(6);
                    EventBus.getDefault().post(event1);
                } else {
                    // On status "0" no event is posted here. The response's
                    // data.chatList[0].robotChatID and data.sayHi are saved in the shared Variable
                    // maps, and a parse failure only prints the trace.
                    if (status.equals("0")) {
                        try {
                            JSONObject js = new JSONObject(object.get("data").toString());
                            //保存机器人的会话Id和打招呼语
                            JSONArray internalArray = new JSONArray(js.get("chatList").toString());
                            JSONObject internalObject = new JSONObject(internalArray.get(0).toString());
                            // Shadows the outer chatId; this one is the robot's session id from
                            // the response, not the visitor's.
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
