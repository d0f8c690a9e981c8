/*
 * Lets the user pick customer groups from a list loaded on a worker thread. getFenzu makes a GET
 * request built from the login data and reads the "data" object of a response with code "0". Each
 * key becomes a group id and each value its name, stored as User rows in list. Handler message 1
 * then shows them with a multi-select AdvancedAdapter. Ticking or unticking a row adds or removes
 * its id in ids, and setnub shows the selected count in the top label.
 */
package com.example.administrator.bangya.company;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.visittask.User;
import com.example.administrator.bangya.workorder.AdvancedAdapter;
import com.example.api.APIddress;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户分组
 */
public class Kehufenzu extends BaseActivity {
    private ListView listView;
    private AdvancedAdapter adapter;
    private View goback;
    private View status_bar;
    /**
     * Filled by the worker thread before message 1 is sent, then handed to the adapter on the main
     * thread.
     */
    private List<User> list = new ArrayList<>();
    /**
     * Ids of the selected groups; the same list is given to the adapter and changed by its tick
     * callback.
     */
    private List<String> ids = new ArrayList<>();
    private TextView return_xinjian;
    private View sousuokuang;

    private View  fangdajing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_kehufenzu);

        status_bar=findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        goback = findViewById(R.id.go);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Kehufenzu.this.finish();
            }
        });
        listView=(ListView) findViewById(R.id.listView);
        return_xinjian=(TextView) findViewById(R.id.return_xinjian);
        // The views that the handler needs are already found here, before the worker thread can
        // post its message.
        getFenzu();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
    }

    private void getFenzu() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                RequsetManagerApp.getInstance().getPass();
                String URL = "vendor_id=" + LoginMessage.getInstance().companyid + "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&user_name=" + LoginMessage.getInstance().username + "&&api_skip=1";

                 String username = APIddress.GONGDAN + APIddress.GETKEHUFENZU + URL;
                String l = RequsetManagerApp.getInstance().get(username);
                // 不打印带口令的完整地址
                System.out.println("获取客户分组+" + APIddress.GONGDAN + APIddress.GETKEHUFENZU);
                // An empty response sends no message, so no list is shown.
                if (!l.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(l);
                        String code = jsonObject.get("code").toString();
                        // Only code "0" builds the list; any other code, or a JSONException, ends
                        // with no list shown.
                        if (code.equals("0")) {
                            JSONObject data = new JSONObject(jsonObject.get("data").toString());
                            Iterator<String> iterator = data.keys();
                            while (iterator.hasNext()) {
                                String next = iterator.next();//id
                                String next1 = data.get(next).toString();//name
                                // Each key-value pair becomes one row: {"7":"VIP"} gives
                                // User("VIP", "7", "1", ...), with the name first and the id
                                // second.
                                list.add(new User(next1, next, "1","","","","",""));
                            }
                            handler.sendEmptyMessage(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void initData(final List<User> list) {

        adapter = new AdvancedAdapter(this, list, 1,true,ids);
        listView.setAdapter(adapter);
        adapter.setButreturn(new AdvancedAdapter.Butreturn() {
            @Override
            public void back(String uid, String remergency, int phone ,boolean ischeck,String nichen) {
                // A tick appends the id and an untick removes its first occurrence; either way the
                // label is recomputed from the list size.
                if(ischeck){
                    ids.add(uid);
                    setnub();
                }else{
                    ids.remove(uid);
                    setnub();
                }

            }
        });
    }

    /**
     * Bound to the main thread, so initData touches the ListView from the UI thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                initData(list);
            }
            return false;
        }
    });
    public void setnub() {
        // With no selection the label reads "返回"; otherwise the yixuan format gets the count, for
        // example 2 when two groups are ticked.
        if(ids.size()==0){
            return_xinjian.setText("返回");
        }else {
            return_xinjian.setText(String.format(MyApplication.getContext().getString(R.string.yixuan),ids.size()));
        }
    }

}
