/*
 * Shows the transfer records of one visit task. onCreate wires the list adapter and the back
 * button, then access builds a query URL from the LoginMessage account fields and the orderid
 * extra and hands it to MyVolley. The callback parses the semicolon-separated reply by hand into
 * TaskRecordBean objects, reverses them and passes them to the adapter through res. A network
 * failure shows a dialog instead, which m_handler dismisses one second later and onDestroy also
 * dismisses. onResume and onPause report the page to Umeng under the same name, so both strings
 * must stay equal.
 */
package com.example.administrator.bangya.visittask;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.MyVolley;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittaskadapter.TaskRecord_adapre;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.visittask_ban.TaskRecordBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询流转记录
 */
public class TaskRecord extends BaseActivity {
    private View view;
    private ListView listView;
    private AlertDialog dialog;
    LayoutInflater m_layoutInflater;
    /**
     * Fills the list; access replaces its data only after a successful, non-empty reply.
     */
    TaskRecord_adapre taskRecord_adapre;
    private View status_bar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(TaskRecord.this);
        StatusBarUtil.StatusBarLightMode(TaskRecord.this);
        setContentView(R.layout.activity_task_record);
        ActivityColleror2.addActivitymain(this);
        status_bar=findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight(MyApplication.getContext(), status_bar);
        m_layoutInflater = LayoutInflater.from(this);
        listView = findViewById(R.id.task_recore_list);
        taskRecord_adapre = new TaskRecord_adapre(this, m_layoutInflater);
        listView.setAdapter(taskRecord_adapre);
        view = findViewById(R.id.return_door);
        view.setOnClickListener(onClick);
        // A missing orderid extra is sent as orderId=0.
        access(getIntent().getIntExtra("orderid", 0));
        super.onCreate(savedInstanceState);
    }


    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Utils.finish(TaskRecord.this);
        }
    };

    @Override
    protected void initView() {

    }

    //获取流传记录
    private void access(int orderId) {
        // Account values come from the LoginMessage singleton, so they must be filled before this
        // screen opens.
        String url = APIddress.APIBASEURL + APIddress.ACCESSTASKRECORD + "VendorID=" + LoginMessage.getInstance().companyid + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&UserName=" + LoginMessage.getInstance().username + "&SupportID=" + LoginMessage.getInstance().uid + "&orderId=" + orderId;
        MyVolley myVolley = new MyVolley(url);
        myVolley.setM_ReturnShuJu(new MyVolley.ReturnShuJu() {
            @Override
            public void shuju(String result) {
                // The string "100" counts as a network failure and only shows the dialog, unless the
                // screen is closing or gone (left, or turned); the list keeps its previous contents.
                if (result.equals("100")) {
                    if (!isFinishing() && !isDestroyed()) {
                        tintDialog("网络异常", "请检查网络设置");
                    }
                } else {
                    // Only the text after the last "APIResult;" marker is kept and the marker is
                    // put back, so anything before it is dropped and the fixed offsets below line
                    // up.
                    String[] res1 = result.split("APIResult;");
                    result = "APIResult;" + res1[res1.length - 1];
                    // res[1] is the status between the first and second semicolons; any code other
                    // than "00" leaves the list and the screen unchanged.
                    String[] res = result.split("\\;");
                    if (res[1].equals("00")) {
                        List<TaskRecordBean> beans = new ArrayList<>();
                        List<TaskRecordBean> beans1 = new ArrayList<>();
                        // For a reply such as APIResult;00;[{"a":1},{"a":2}]; the cut at 13 skips
                        // "APIResult;00;" (10 + 3 characters) and drops the final character,
                        // leaving [{"a":1},{"a":2}]; the next line strips the brackets to
                        // {"a":1},{"a":2}.
                        result = result.substring(13, result.length() - 1);
                        result = result.substring(1, result.length() - 1);
                        // An empty array ends up as "", and then the adapter keeps its previous
                        // records.
                        if (!result.equals("")) {
                            // Splitting on } gives {"a":1 and ,{"a":2 (split drops the trailing
                            // empty piece), so the first piece only needs its brace restored while
                            // later pieces also lose their leading comma.
                            String[] res2 = result.split("\\}");

                            for (int a = 0; a < res2.length; a++) {
                                if (a == 0) {
                                    res2[a] = res2[a] + "}";
                                } else {
                                    res2[a] = res2[a].substring(1, res2[a].length()) + "}";
                                }
                                TaskRecordBean bean = JsonUtil.parser(res2[a], TaskRecordBean.class);
                                beans.add(bean);
                            }
                            // Copies the records back to front, so the last record in the reply is
                            // shown first.
                            for (int a = beans.size(); a > 0; a--) {
                                beans1.add(beans.get(a - 1));
                            }
                            taskRecord_adapre.res(beans1);
                        }
                    }

                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is finished through Utils.finish and consumed; other keys reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Utils.finish(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Message 1 closes the current dialog; tintDialog posts it with a one-second delay, so the
     * network-error dialog closes itself. Returning false lets the Handler's own handleMessage run
     * as well.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Inflates dia_log with the title and content in text1 and text2, shows it as a dialog that an
     * outside touch cannot close, and keeps it in dialog so m_handler and onDestroy can dismiss
     * it.
     */
    private void tintDialog(String title, String content) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dia_log, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(inflate);
        dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        TextView textView1 = inflate.findViewById(R.id.text1);
        TextView textView2 = inflate.findViewById(R.id.text2);
        textView1.setText(title);
        textView2.setText(content);
        m_handler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog that is still showing from outliving the activity when
        // the screen closes within the one-second delay.
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("上门任务流转记录");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("上门任务流转记录");
        MobclickAgent.onPause(this);
    }

}
