/*
 * Lists the agent's selectable IM online states and applies the one the user taps. onCreate styles
 * the status bar, binds the views and starts a worker thread that loads the state list from the
 * server. That thread reports through handler, sending message 1 on failure and 2 on success. On
 * success the handler, running on the main thread, fills the ListView and installs a click
 * listener. A click sends the chosen state key on another worker thread and checks the server's
 * echo. A match updates the XMPP presence, and the screen finishes at once without waiting for the
 * answer.
 */
package com.example.administrator.bangya.im.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.callcenter.adapter.CallSetAdapter;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.global.Variable;
import com.example.administrator.bangya.im.manager.ChatXmppManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetImOnlinStatus extends BaseActivity {

    @BindView(R.id.callsetting_status_bar_view)
    View callsettingStatusBarView;
    @BindView(R.id.activity_call_back)
    LinearLayout activityCallBack;
    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.setting_title)
    RelativeLayout settingTitle;
    @BindView(R.id.list_view)
    ListView listView;
    /**
     * Rows from the server; the click handler treats the first key of each map as the numeric
     * state code.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    private CallSetAdapter callSetAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        StatusBarUtil.transparencyBar(SetImOnlinStatus.this);
        //状态栏字体颜色
        StatusBarUtil.StatusBarLightMode(SetImOnlinStatus.this);
        setContentView(R.layout.activity_set_im_onlin_status);
        // Must run after setContentView, because it looks up the annotated views in the inflated
        // layout.
        ButterKnife.bind(this);
        ActivityColleror2.addActivitymain(this);
        SetActivityHeight.setbarHeight3(MyApplication.getContext(), callsettingStatusBarView);
        getStatusOrDevice();
    }

    @OnClick(R.id.activity_call_back)
    public void onViewClicked() {
        finish();
    }

    private void getStatusOrDevice() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker thread assigns the field directly, and the handler reads it only
                // after the message below arrives.
                list = RequestManager.getInstance().getModuleStateFromPhpServer(Constant.USER_NAME, Constant.PASS_WORD,
                        Constant.AGENT_ID, Constant.SERVICE_ID);
                if (list == null) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * Created during field initialization on the thread that builds the activity, so its messages
     * are handled on the main looper.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 1 means the list request returned null; any other value takes the success
            // path.
            if (msg.what == 1) {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.huoquzhuangtaishibai));
            } else {
                // The current online status is passed to the adapter as a string.
                callSetAdapter = new CallSetAdapter(list, getLayoutInflater(), Variable.onlineStatus + "");
                listView.setAdapter(callSetAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Map<String, String> map = list.get(position);
                        Iterator<String> iterator = map.keySet().iterator();
                        // A map with no keys sends nothing, but the screen still finishes.
                        if (iterator.hasNext()) {
                            String key = iterator.next();
                            // Parsed on the main thread before the request is sent; parseInt
                            // throws if the key is not numeric.
                            int imStatus = Integer.parseInt(key);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String result = RequestManager.getInstance().setImStateFromPhpServer
                                                (Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, key);

                                        if (result == null) {
                                            showToast("网络异常");
                                            return;
                                        }

                                        JSONObject jsonObject = new JSONObject(result);
                                        String data = jsonObject.getString("data");
                                        // The server's "data" field must echo the requested key.
                                        // Any other value counts as a failure and leaves the XMPP
                                        // state unchanged.
                                        if (!data.equals(key)) {
                                            showToast("IM 状态设置失败");
                                            return;
                                        }

                                        // The local presence changes only after the server
                                        // confirms, which keeps the two in agreement.
                                        ChatXmppManager.getInstance().changeOnlineState(Constant.AGENT_ID, Constant.SERVICE_ID
                                                , imStatus);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // Also covers a response that has no "data" string.
                                        showToast("IM 状态设置失败");
                                    }
                                }
                            }).start();
                        }
                        // Runs immediately, so the toasts above may appear after this screen has
                        // closed. They use the application context, which outlives the activity.
                        finish();
                    }
                });
                callSetAdapter.set(list);
            }
            // Returning false also passes the message on to Handler.handleMessage, which is not
            // overridden here.
            return false;
        }
    });

    /**
     * Posts to the main looper, so the worker threads above can call it; toasts need a looper
     * thread.
     */
    public void showToast(final String content) {
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                Utils.showLongToast(MyApplication.getContext(), content);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(SetImOnlinStatus.this);
    }

    @Override
    protected void initView() {

    }
}
