/*
 * Looks up a work order from a code typed into the text field and opens the matching screen. A
 * click on the confirm button shows the progress bar, disables the button and starts a worker
 * thread. That thread reads the stored credentials, calls RequsetManagerGet twice, cuts the reply
 * at the "APIResult;" marker and parses the JSON ticket array. More than one ticket opens the list
 * screen with the typed code, and exactly one opens the detail screen with its numeric key. Error
 * and "04" replies post a message to handler2, which restores the button and hides the progress
 * bar on the UI thread.
 */
package com.example.administrator.bangya.scan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.JsonUtil;
import com.gym.zxingdemo.zxing.util.RequsetManagerGet;
import com.gym.zxingdemo.zxing.util.WorkisMinan;
import com.gym.zxingdemo.zxing.util.Workscpan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanKitActivityw extends AppCompatActivity {


    /**
     * All view fields are assigned by ScanKitActivityw_ViewBinding when ButterKnife.bind runs in
     * onCreate, so they are null before that call.
     */
    @BindView(R.id.status_bar)
    RelativeLayout statusBar;
    @BindView(R.id.go)
    ImageView go;
    @BindView(R.id.returnmain)
    RelativeLayout returnmain;
    @BindView(R.id.title)
    RelativeLayout title;
    @BindView(R.id.edit)
    EditText edit;
    @BindView(R.id.queidng)
    Button queidng;
    @BindView(R.id.open2)
    Button open2;
    @BindView(R.id.scan)
    Button scan;
    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.relativelayout)
    RelativeLayout relativelayout;
    @BindView(R.id.zing_input_message)
    ProgressBar zingInputMessage;

    private boolean isTorchOn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_scan_kit);
        // Binding must follow setContentView so the ids exist in the window, and must precede the
        // next line, which reads statusBar.
        ButterKnife.bind(this);
        SetActivityHeight.setbarHeight3(MyApplication.getContext(), statusBar);

    }

    /**
     * One handler serves the three bound clickable views; open2 is routed here but does nothing.
     */
    @OnClick({R.id.open2, R.id.returnmain, R.id.queidng})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.open2:


                break;
            case R.id.returnmain:
                finish();
                break;
            case R.id.queidng:
                final String input = edit.getText().toString();
                // Empty input starts no request and leaves the controls unchanged.
                if (!input.equals("")) {
                    zingInputMessage.setVisibility(View.VISIBLE);
                    // Disabling the button blocks a second concurrent lookup until handler2
                    // re-enables it or the activity finishes.
                    ScanKitActivityw.this.queidng.setEnabled(false);
                    // Both network calls run here so they never block the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Missing credentials come back as empty strings, which are still sent
                            // to getPass.
                            SharedPreferences prefes = getSharedPreferences("userInfo", MODE_PRIVATE);
                            String password = prefes.getString("password", "");//密码
                            String userName = prefes.getString("userName", "");//用户账号
                            String pass = RequsetManagerGet.getInstance().getPass(password);
                            // An empty result from getPass skips the lookup and posts message 1.
                            if (!pass.equals("")) {
                                // The lookup combines the company id from the LoginMessage
                                // singleton, the derived pass, the user name and the typed code;
                                // an empty reply posts message 1.
                                String workset = RequsetManagerGet.getInstance().getWork(LoginMessage.getInstance().companyid, pass, userName, input);
                                if (!workset.equals("")) {

                                    List<List<Workscpan>> dataList = new ArrayList<>();
                                    String[] workmessage;
                                    // Taking the last piece drops any text before the final
                                    // marker. For "xAPIResult;00;{...}" the pieces are "x" and
                                    // "00;{...}"; re-adding the marker and splitting gives
                                    // ["APIResult", "00", "{...}"].
                                    String[] result = workset.split("APIResult;");
                                    // The split stops after the status code, so workmessage[2]
                                    // holds the whole payload, ';' in a field's text included.
                                    workmessage = ("APIResult;" + result[result.length - 1]).split("\\;", 3);
                                    // workmessage[1] is the status field: "00" is parsed, "04"
                                    // posts message 2 and any other value posts message 1.
                                    if (workmessage[1].equals("00")) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(workmessage[2].toString());
                                            Object obj = jsonObject.get("ticket");
                                            // Going through toString lets "ticket" be either a
                                            // JSON array or a string that holds one.
                                            JSONArray jsonArray = new JSONArray(obj.toString());
                                            // For several tickets the list screen receives only
                                            // the typed code, not the parsed tickets.
                                            if (jsonArray.length() > 1) {
                                                //跳转到工单列表
                                                Intent localIntent = new Intent();
                                                localIntent.setAction("com.example.administrator.bangya.workorder.ZxingWorkorderTwo");
                                                localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                                localIntent.putExtra("qcodeIndo", input);
                                                startActivity(localIntent);
                                                finish();
                                            } else if (jsonArray.length() == 1) {


                                                // With a length of one, this loop visits a single
                                                // ticket object whose keys each map to an array of
                                                // fields.
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    Object ejson = jsonArray.get(i);
                                                    JSONObject object = new JSONObject(ejson.toString());
                                                    Iterator iterator = object.keys();
                                                    while (iterator.hasNext()) {
                                                        String d = (String) iterator.next();
                                                        Object s = object.get(d);
                                                        // Each key becomes one row in dataList.
                                                        JSONArray stateArray = new JSONArray(s.toString());
                                                        List<Workscpan> workscpanList = new ArrayList<>();

                                                        for (int j = 0; j < stateArray.length(); j++) {
                                                            // The entry at index 6 has a different shape: only
                                                            // its isMine text is kept, stored in title with an
                                                            // empty value.
                                                            if (j == 6) {
                                                                WorkisMinan workisMinan = JsonUtil.parser(stateArray.get(j).toString(), WorkisMinan.class);
                                                                Workscpan workscpan = new Workscpan();
                                                                workscpan.value = "";
                                                                workscpan.title = workisMinan.isMine;
                                                                workscpanList.add(workscpan);
                                                            } else {
                                                                // Every other entry maps directly onto a Workscpan.
                                                                Workscpan model = JsonUtil.parser(stateArray.get(j).toString(), Workscpan.class);
                                                                workscpanList.add(model);
                                                            }

                                                        }
                                                        // the ticket key is appended as the last entry of each row
                                                        Workscpan workscpan = new Workscpan();
                                                        workscpan.value = d;
                                                        workscpanList.add(workscpan);
                                                        dataList.add(workscpanList);
                                                    }
                                                }
                                                Intent localIntent = new Intent();
                                                localIntent.setAction("com.example.administrator.bangya.workorder.WorkOrderInfo_company");
                                                localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                                // dataList.get(0) is the first row, and its last
                                                // element is the entry appended after the loop, so
                                                // its value is the ticket key parsed to an int.
                                                localIntent.putExtra("tid", Integer.parseInt(dataList.get(0).get(dataList.get(0).size() - 1).value));
                                                startActivity(localIntent);
                                                finish();

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // Malformed JSON shows the same toast as a failed
                                            // request.
                                            handler2.sendEmptyMessage(1);
                                        }
                                        // After a "00" reply the thread returns here in every
                                        // case. A zero-length ticket array matches neither branch
                                        // and posts no message, so the progress bar stays visible
                                        // and the button stays disabled.
                                        return;
                                    } else if (workmessage[1].equals("04")) {
                                        // Message 2 differs from message 1 only in the toast text.
                                        handler2.sendEmptyMessage(2);
                                        return;

                                    } else {
                                        handler2.sendEmptyMessage(1);
                                    }
                                } else {
                                    handler2.sendEmptyMessage(1);
                                }
                            } else {
                                handler2.sendEmptyMessage(1);
                            }

                        }
                    }).start();
                }
                break;
        }
    }

    /**
     * The Handler is created while the activity is being constructed on the main thread, so it
     * uses the main looper and its callback runs there even when the worker thread sends the
     * message.
     */
    Handler handler2 = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Both message codes hide the progress bar and re-enable the button.
            if (msg.what == 1) {
                Utils.showShortToast(MyApplication.getContext(), getString(R.string.wangluoyixhang));
                zingInputMessage.setVisibility(View.GONE);
                ScanKitActivityw.this.queidng.setEnabled(true);

            } else if (msg.what == 2) {
                Utils.showShortToast(MyApplication.getContext(), getString(R.string.meiyoushuju));
                ScanKitActivityw.this.queidng.setEnabled(true);
                zingInputMessage.setVisibility(View.GONE);
            }
            // Returning false means Handler.handleMessage also runs after this callback.
            return false;
        }
    });

}
