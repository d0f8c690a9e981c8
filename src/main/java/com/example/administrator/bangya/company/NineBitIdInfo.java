/*
 * Adds or edits a nine-character client ID and its remark for the record named by the passed cid,
 * saves it on the server and hands the result back to the calling screen. onCreate reads the
 * intent extras into fields and, in edit mode, fills the form. The complete button starts a worker
 * thread that checks the input, builds a JSON request, calls the network and reports back by
 * sending numbered messages to handler. The handler moves a progress dialog to a success or
 * failure state and then either closes it or returns the form values with RESULT_OK. Leaving
 * through go_back or the back key compares the form with the starting values to decide whether to
 * ask before exiting.
 */
package com.example.administrator.bangya.company;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog2;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NineBitIdInfo extends BaseActivity {

    /**
     * Left empty: all view setup happens in onCreate, after ButterKnife.bind has filled the bound
     * fields.
     */
    @Override
    protected void initView() {

    }

    /**
     * The bound views are null until ButterKnife.bind runs in onCreate and are set back to null by
     * the binding's unbind.
     */
    @BindView(R.id.userinfo_status_bar_view)
    View userinfoStatusBarView;
    @BindView(R.id.go_back)
    LinearLayout goBack;
    @BindView(R.id.titletext)
    TextView titletext;
    @BindView(R.id.complete)
    TextView complete;
    @BindView(R.id.title)
    ConstraintLayout title;
    @BindView(R.id.kehuduan)
    TextView kehuduan;
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.idlayout)
    ConstraintLayout idlayout;
    @BindView(R.id.remarks)
    TextView remarks;
    @BindView(R.id.edittext1)
    EditText edittext1;
    @BindView(R.id.edittext2)
    EditText edittext2;


    /**
     * Created at the end of onCreate and shared by the submit click, which shows it in its pending
     * state, and the handler, which switches it to success or failure and later dismisses it.
     */
    private TintDialog2 tintDialog2;
    //类型, 2：编辑   3：新增
    private int type;
    /**
     * id and remark keep the values the screen was opened with, for change detection and, in edit
     * mode, client_id_old. cId is sent with every request, while uniqueNumbername is only passed
     * back to the caller.
     */
    private String cId, id, remark, uniqueNumbername;
    /**
     * The caller's list index; it is returned unchanged in the result intent so the caller can
     * update that entry.
     */
    private int position;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nine_bit_id_info);
        // Must run before any bound field is touched, since those views are null until this call.
        ButterKnife.bind(this);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        ActivityColleror2.addActivitymain(this);
        // Sizes the placeholder view to the status bar height, because the bar is made transparent
        // just above.
        SetActivityHeight.setbarHeight3(this, userinfoStatusBarView);

        // A missing extra yields 0, which matches neither mode. The title and fields then keep
        // their layout defaults, and a submit sends only cid.
        type = getIntent().getIntExtra("type", 0);//判断类型
        cId = getIntent().getStringExtra("cid");
        position = getIntent().getIntExtra("position", 0);
        uniqueNumbername = getIntent().getStringExtra("uniqueNumbername");
        id = getIntent().getStringExtra("id");
        // Missing extras become empty strings so the equals checks never run on null. In add mode,
        // empty fields therefore count as unchanged.
        if (id == null) {
            id = "";
        }
        remark = getIntent().getStringExtra("remarks");//备注
        if (remark == null) {
            remark = "";
        }

        if (type == 2) {
            //2代表修改  3代表新增
            titletext.setText(MyApplication.getContext().getString(R.string.bianji) + "ID");
            edittext1.setText(id);
            edittext2.setText(remark);
            delete.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            titletext.setText(MyApplication.getContext().getString(R.string.xinzehng));
        }

        edittext1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The delete icon shows only while the ID field has text. Typing one character
                // shows it, and clearing the field hides it again.
                if (edittext1.length() != 0) {
                    delete.setVisibility(View.VISIBLE);
                } else {
                    delete.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        tintDialog2 = new TintDialog2(this);

    }


    @OnClick({R.id.go_back, R.id.complete, R.id.delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.go_back:
                // Unchanged means both fields equal the starting values, and then the screen
                // closes at once. Otherwise a confirmation dialog is shown and the screen stays
                // open.
                if (id.equals(edittext1.getText().toString()) && remark.equals(edittext2.getText().toString())) {
                    finish();
                } else {
                    TintDialog dialog = new TintDialog(this);
                    dialog.tint3(MyApplication.getContext().getString(R.string.tuichuxiugai), "是否退出？");
                }
                break;
            case R.id.complete:
                // The pending dialog appears before validation, so an invalid ID also passes
                // through the failure state and is dismissed one second later by message 1.
                tintDialog2.tintDialog(MyApplication.getContext().getString(R.string.tijiaozhong));
                //发送网络请求
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> map = new HashMap<>();
                        // Only the length is checked. Exactly 9 characters passes, while
                        // "12345678" (8 characters) posts what=3 with the invalid-ID text and
                        // sends no request.
                        if (edittext1.getText().toString().length() != 9) {
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("info", MyApplication.getContext().getString(R.string.qingshuruzhengqueid));
                            message.what = 3;
                            message.setData(bundle);
                            handler.sendMessage(message);
                            return;
                        }
                        // Edit sends both the new and the old ID so the server can find the
                        // existing entry; add sends only the new one.
                        if (type == 2) {
                            map.put("client_id", edittext1.getText().toString());
                            map.put("client_id_old", id);
                            map.put("remarks", edittext2.getText().toString());

                        } else if (type == 3) {
                            map.put("client_id", edittext1.getText().toString());
                            map.put("remarks", edittext2.getText().toString());
                        }
                        map.put("cid", cId);
                        // The map is serialized to a JSON string that forms the request body.
                        String tid = JsonUtil.objectToString(map);
                        GetNetWork getNetWork = new GetNetWork();
                        String info = getNetWork.editnineid(tid);
                        // An empty reply is treated as a network failure.
                        if (info.equals("")) {
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("info", MyApplication.getContext().getString(R.string.network_anomalies));
                            message.what = 3;
                            message.setData(bundle);
                            handler.sendMessage(message);
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(info);
                                //解析请求，根据code进行判断
                                int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                                if (code == 0) {
                                    //成功

                                    JSONObject data = (JSONObject) jsonObject.get("data");
                                    // The server's success text becomes the message shown in the
                                    // dialog's success state.
                                    String success = data.get("success").toString();

                                    Message message = new Message();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("info", success);
                                    message.what = 2;
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                } else {
                                    //失败
                                    String message = jsonObject.get("message").toString();
                                    Message message1 = new Message();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("info", message);
                                    message1.what = 3;
                                    message1.setData(bundle);
                                    handler.sendMessage(message1);
                                }
                            } catch (JSONException e) {
                                // A reply that is not valid JSON, or lacks code or message, is
                                // reported as a server error.
                                e.printStackTrace();
                                Message message = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putString("info", MyApplication.getContext().getString(R.string.server_error));
                                message.what = 3;
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                        }
                    }
                }).start();

                break;

            case R.id.delete:
                // Clearing the field also fires the text watcher, which hides the delete icon.
                edittext1.setText("");
                break;
        }
    }

    /**
     * Created during construction on the main thread, so the worker's UI updates arrive here.
     * Message 1 dismisses the dialog. Message 2 shows success and sends 4 after 1000 ms, while 3
     * shows failure and sends 1 after 1000 ms. Message 4 returns the result.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                //关闭提示框
                tintDialog2.diss();
            } else if (msg.what == 2) {
                Bundle bundle = msg.getData();
                String info = bundle.getString("info");
                tintDialog2.setInfoSuccess(info);
                handler.sendEmptyMessageDelayed(4, 1000);

            } else if (msg.what == 3) {
                Bundle bundle = msg.getData();
                String info = bundle.getString("info");
                tintDialog2.setShibai(info);
                handler.sendEmptyMessageDelayed(1, 1000);
            } else if (msg.what == 4) {
                // Returns the form values as they stand, together with type, uniqueNumbername and
                // position, so the caller can add or replace the matching entry.
                Intent intent = new Intent();
                intent.putExtra("type", type);
                intent.putExtra("id", edittext1.getText().toString());
                intent.putExtra("remarks", edittext2.getText().toString());
                intent.putExtra("uniqueNumbername", uniqueNumbername);
                intent.putExtra("position", position);
                setResult(RESULT_OK, intent);
                finish();
            }
            // Returning false lets the Handler's own handleMessage run as well; it does nothing
            // here.
            return false;
        }
    });


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivitymain in onCreate, so the shared activity list drops this screen
        // when it is destroyed.
        ActivityColleror2.removeActivitymain(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Uses the same unchanged check as go_back. Returning true consumes the key, so the
        // default back action never finishes the screen behind the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {//点击了返回键
            if (id.equals(edittext1.getText().toString()) && remark.equals(edittext2.getText().toString())) {
                finish();
            } else {
                TintDialog dialog = new TintDialog(this);
                dialog.tint3(MyApplication.getContext().getString(R.string.tuichuxiugai), "是否退出？");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
