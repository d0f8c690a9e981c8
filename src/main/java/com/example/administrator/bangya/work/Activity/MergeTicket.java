/*
 * Merges the ticket named by the "tid" extra into another ticket that the user types or picks. On
 * start, getInfo fetches two ticket lists on a background thread, flattens them into row maps and
 * asks the handler to show them. Tapping a row copies its text into the edit field. The submit
 * button sends the merge request for that text, and the reply drives a status dialog. The request
 * threads never touch views: every outcome is posted to handler as a numbered message and handled
 * on the main thread.
 */
package com.example.administrator.bangya.work.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.MergeTicketAdapter;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.TintDialog.MergTicketDig;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MergeTicket extends BaseActivity {
    /**
     * The source ticket id, used by both the list request and the merge request.
     */
    private String tid;
    private RecyclerView recycler;
    /**
     * A new dialog replaces this on every submit tap; messages 5, 6 and 7 act on the latest one.
     */
    private MergTicketDig mergTicketDig;
    /**
     * Rows for the adapter. Header rows carry only type "1" or "3"; ticket rows carry type "2"
     * plus ticketId, subject, createrId and updateDT. It is written on the request thread and read
     * by the handler only after message 1 is posted.
     */
    private List<Map<String,String>> mapList=new ArrayList<Map<String,String>>();
    private MergeTicketAdapter mergeTicketAdapter;
    private Button tijiao;
    private EditText editText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        ActivityColleror2.addActivitymain(this);
        setContentView(R.layout.activity_merge_ticket);
        // tid is read before super.onCreate, so it is already set for anything the base onCreate
        // runs.
        tid = getIntent().getStringExtra("tid");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        View status_bar=findViewById(R.id.status_bar);
        recycler=findView(R.id.recycler);
        tijiao=findView(R.id.tijiao);
        editText=findViewById(R.id.edit);
        tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created before the request starts, so it already exists when
                // message 5 or 7 arrives.
                mergTicketDig=new MergTicketDig(MergeTicket.this);
setmergeTicket(editText.getText().toString());

            }
        });
        LinearLayoutManager manager=new LinearLayoutManager(MergeTicket.this);
        recycler.setLayoutManager(manager);
        mergeTicketAdapter=new MergeTicketAdapter(MergeTicket.this);
        // The string the adapter passes for a tapped row goes into the edit field, and submit
        // sends that field as the target ticket.
        mergeTicketAdapter.setOclick(new MergeTicketAdapter.Oclick() {
            @Override
            public void onclick(String data) {
                editText.setText(data);
            }
        });
        DividerItemDecoration itemDecoration = new DividerItemDecoration(MergeTicket.this,manager.getOrientation());
        itemDecoration.setDrawable(ContextCompat.getDrawable(MergeTicket.this, R.drawable.dividingline));
        recycler.addItemDecoration(itemDecoration);
        recycler.setAdapter(mergeTicketAdapter);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.finish(MergeTicket.this);
            }
        });
        getInfo();

    }
    /**
     * Runs the merge off the main thread. A "code" of "0" posts message 5; any other code posts 7
     * with the server's "message". A reply that cannot be parsed, an empty one included, posts 7
     * with a generic error text.
     */
    private void setmergeTicket(String toTicketId){
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                String json = new GetNetWork().mergeTicket(tid + "", toTicketId);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getString("code").equals("0")) {
                        handler.sendEmptyMessage(5);
                    }else {
                        String  message = jsonObject.getString("message");

                        Bundle bundle=new Bundle();
                        bundle.putString("msg",message);
                        Message messag=new Message();
                        messag.what =  7;
                        messag.setData(bundle);
                        handler.sendMessage(messag);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Bundle bundle=new Bundle();
                    bundle.putString("msg","数据错误");
                    Message messag=new Message();
                    messag.what =  7;
                    messag.setData(bundle);
                    handler.sendMessage(messag);
                }
            }
        });
    }
    /**
     * mapList is only appended to and never cleared, so each call adds its rows after any rows
     * already there.
     */
    public void getInfo(){
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                String json = new GetNetWork().recently_Modified(tid);
                        // An empty reply posts 4. A "code" other than "0" posts 2, and a parse
                        // error posts 3; each of these only shows a toast.
                        if (json.equals("")){
                            handler.sendEmptyMessage(4);
                        }else {
                            try {
                                JSONObject jsonObject=new JSONObject(json);
                                if (jsonObject.getString("code").equals("0")){
                                    JSONObject jsonObject1=new JSONObject(jsonObject.getString("data"));
                                    JSONArray jsonArray1=new JSONArray(jsonObject1.getString("current_list"));
                                    // This header comes before the current_list items. For
                                    // example, 2 current items and 1 updated item give 5 rows:
                                    // header 1, two type-2 rows, header 3 and one type-2 row.
                                    Map<String,String> mapx =new HashMap<String, String>();
                                    mapx.put("type","1");
                                    mapList.add(mapx);
                                    for (int i=0;i<jsonArray1.length();i++){
                                        Map<String,String> map =new HashMap<String, String>();
                                        JSONObject jsonObject2=new JSONObject(jsonArray1.get(i).toString());
                                        map.put("ticketId",jsonObject2.getString("ticketId"));
                                        map.put("subject",jsonObject2.getString("subject"));
                                        map.put("createrId",jsonObject2.getString("createrId"));
                                        map.put("updateDT",jsonObject2.getString("updateDT"));
                                        map.put("type","2");
                                        mapList.add(map);
                                    }
                                    JSONArray jsonArray=new JSONArray(jsonObject1.getString("update_list"));
                                    Map<String,String> map =new HashMap<String, String>();
                                    // The second header is added even when update_list is empty.
                                    map.put("type","3");
                                    mapList.add(map);
                                    for (int i=0;i<jsonArray.length();i++){
                                        Map<String,String> map1 =new HashMap<String, String>();
                                        JSONObject jsonObject2=new JSONObject(jsonArray.get(i).toString());
                                        map1.put("ticketId",jsonObject2.getString("ticketId"));
                                        map1.put("subject",jsonObject2.getString("subject"));
                                        map1.put("createrId",jsonObject2.getString("createrId"));
                                        map1.put("updateDT",jsonObject2.getString("updateDT"));
                                        map1.put("type","2");
                                        mapList.add(map1);
                                    }
                                    handler.sendEmptyMessage(1);

                                }else {
                                    handler.sendEmptyMessage(2);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(3);
                            }
                        }

            }
        });
    }
    /**
     * The handler is created while the activity is built on the main thread, so its callback runs
     * there. The codes mean: 1 show the list, 2 to 4 load errors, 5 merge succeeded, 6 close the
     * dialog, 7 merge failed, 8 finish.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what==1){
                mergeTicketAdapter.up(mapList);
            }else if (msg.what==2){
                Utils.showShortToast(MyApplication.getContext(),"数据错误");
            }else if (msg.what==3){
                Utils.showShortToast(MyApplication.getContext(),"数据错误");
            }else if (msg.what==4){
                Utils.showShortToast(MyApplication.getContext(),"网络异常");
            }else if (msg.what==5){
                // On success the dialog shows its success state and other listeners get a
                // HEBINSHUAXIN event; 2000 ms later the dialog closes and the activity finishes.
                mergTicketDig.setChenggong();
                Noticenworkorder noticenworkorder=new Noticenworkorder();
                noticenworkorder.setType(Noticenworkorder.HEBINSHUAXIN);
                EventBus.getDefault().post(noticenworkorder);
                handler.sendEmptyMessageDelayed(6,2000);
                handler.sendEmptyMessageDelayed(8,2000);
            }else if (msg.what==6){
                mergTicketDig.dismiss();
            }else if (msg.what==7){
                // On failure only the dialog closes, after 2000 ms, and the screen stays open so
                // another ticket can be chosen.
                mergTicketDig.setShibai(msg.getData().getString("msg"));
                handler.sendEmptyMessageDelayed(6,2000);
            }else if (msg.what==8){
                finish();
            }
            // Returning false passes the message on to Handler's own handleMessage, which does
            // nothing for this plain Handler.
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);

    }
}
