/*
 * Shows a pull-to-refresh list for spare parts and loads stock data from the server. initView sets
 * up the refresh layout, a divider and an AddAparePartAdapter, then calls autoRefresh, which fires
 * the refresh listener and thereby getKucun. getKucun builds a GET query and sends it on a new
 * thread, checks the JSON reply and posts message 1 for failure or 2 for success to the handler.
 * The handler then ends the refresh animation on the main thread. onCreate sets the layout and
 * status bar height before calling super.onCreate.
 */
package com.example.administrator.bangya.work.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.AddAparePartAdapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectSpareParts extends BaseActivity implements View.OnClickListener{

    private View statusBar;
    private View reutrnworkorder;
    private SmartRefreshLayout stockRefresh;
    private RecyclerView stock_recycler;
    @Override
    protected void initView() {
        reutrnworkorder = (View)findView(R.id.reutrnworkorder);
        reutrnworkorder.setOnClickListener(this);

        stockRefresh = (SmartRefreshLayout)findViewById(R.id.stock_refresh);
        stock_recycler = (RecyclerView)findViewById(R.id.stock_recycler);
        stockRefresh.setEnableRefresh(true);
        // Each pull, and the autoRefresh call below, starts a new getKucun thread; nothing stops
        // two requests from overlapping.
        stockRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                System.out.println("ssss");
                getKucun();
            }
        });

        // The orientation is read from a new LinearLayoutManager, whose default is vertical, so
        // the divider is drawn between rows.
        DividerItemDecoration decoration = new DividerItemDecoration(this,
                new LinearLayoutManager(this).getOrientation());
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.dividingline));
        stock_recycler.addItemDecoration(decoration);
        AddAparePartAdapter addAparePartAdapter = new AddAparePartAdapter(MyApplication.getContext());
        stock_recycler.setAdapter(addAparePartAdapter);
        // autoRefresh plays the pull animation and calls onRefresh, so the first load starts as
        // soon as the view is built.
        stockRefresh.autoRefresh();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(SelectSpareParts.this);
        setContentView(R.layout.activity_select_spare_parts);
        statusBar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight3(MyApplication.getContext(), statusBar);
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onClick(View view) {
        // The back view is the only one given this listener, so other ids do nothing.
        if(view.getId() == R.id.reutrnworkorder)
            finish();
    }
    /**
     * Both branches end the refresh animation. Message 1 (failed request) also shows an error
     * toast.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 1) {
                Utils.showShortToast(MyApplication.getContext(), "数据异常");
                stockRefresh.finishRefresh();
            } else {
                stockRefresh.finishRefresh();


            }
            return false;
        }
    });



    /**
     * Runs the request off the main thread, so UI updates go only through handler messages.
     * Example query tail:
     * page=1&page_size=500&action=goods&vendor_id=…&support_id=…&pass_phrase=…&user_name=…, which
     * asks for one page of up to 500 rows.
     */
    public void getKucun(){
        new Thread(new Runnable(){
            @Override
            public void run() {
                // Called before every request, ahead of building the URL.
                RequsetManagerApp.getInstance().getPass();
                StringBuilder sb = new StringBuilder();
                sb.append(APIddress.GONGDAN);
                sb.append(APIddress.GETGERENKU);
                sb.append("page=1");
                sb.append("&");
                sb.append("page_size=500");
                sb.append("&");
                sb.append("action=goods");
                sb.append("&");
                sb.append("vendor_id=" + LoginMessage.getInstance().companyid);
                sb.append("&");
                sb.append("support_id=" + LoginMessage.getInstance().uid);
                sb.append("&");
                sb.append("pass_phrase=" + APIddress.PASSPHRASEMA);
                sb.append("&");
                sb.append("user_name=" + LoginMessage.getInstance().username);
                String geturl = sb.toString();
                String result = RequsetManagerApp.getInstance().get(geturl);
                // An empty string from get counts as a failed request; the reply is assumed to be
                // non-null.
                if(result.equals("")) {
                    handler.sendEmptyMessage(1);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.get("code").toString();
                        // Only code "200" sends message 2. Any other code, or a JSONException,
                        // sends message 1.
                        if(code.equals("200")) {
                            String data = jsonObject.getString("data");
                            // Parsing "data" here means a data value that is not a JSON object
                            // throws, and the catch sends message 1 instead of 2.
                            JSONObject jsonObject1 = new JSONObject(data);
                            handler.sendEmptyMessage(2);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }).start();
    }
}
