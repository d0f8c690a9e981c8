/*
 * Shows one visitor message, with its contact details and time, from Intent extras and sends the
 * typed reply. The reply goes to the server off the main thread through HttpManager. The status
 * comes back through a main-thread Handler, which re-enables the button and then either finishes
 * with the message id or shows a failure toast.
 */
package com.example.administrator.bangya.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.FitWindowUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 访客留言详情与回复。回复成功后把 msgId 交回留言列表，由列表移除这条留言
 */
public class LeaveMessageActivity extends ImBaseActivity implements View.OnClickListener {
    private String msgId;
    private EditText answerEdit;
    private CheckBox knowledgeCheck;
    private View submit;
    /**
     * Bound to the main looper so the reply callback can touch views no matter which thread the
     * request ran on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_message);
        FitWindowUtils.addFitWindowStatus(this, findViewById(R.id.leave_message_status_bar_view));
        ActivityColleror2.addActivitymain(this);
        Intent intent = getIntent();
        msgId = intent.getStringExtra("msgId");
        ((TextView) findViewById(R.id.leave_message_content)).setText(intent.getStringExtra("leaveMessageContent"));
        ((TextView) findViewById(R.id.leave_message_mobile)).setText(intent.getStringExtra("mobile"));
        ((TextView) findViewById(R.id.leave_message_email)).setText(intent.getStringExtra("email"));
        // A missing time gives 0, which shows as the epoch start in the device time zone.
        long time = intent.getLongExtra("time", 0);
        ((TextView) findViewById(R.id.leave_message_time)).setText(
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time)));
        answerEdit = (EditText) findViewById(R.id.leave_message_answer);
        knowledgeCheck = (CheckBox) findViewById(R.id.leave_message_knowledge);
        submit = findViewById(R.id.leave_message_submit);
        submit.setOnClickListener(this);
        findViewById(R.id.leave_message_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back and submit views have this listener, so any other id is treated as submit.
        if (v.getId() == R.id.leave_message_back) {
            finish();
            return;
        }
        final String answer = answerEdit.getText().toString().trim();
        // Input of only spaces counts as empty after trim and sends nothing.
        if (answer.isEmpty()) {
            Toast.makeText(this, MyApplication.getContext().getString(R.string.qingshuruhuifuneirong), Toast.LENGTH_SHORT).show();
            return;
        }
        // The server receives 1 when the knowledge box is checked, and 0 otherwise.
        final int knowledge = knowledgeCheck.isChecked() ? 1 : 0;
        // Disabled until the reply returns, so repeated taps cannot send the same reply twice.
        submit.setEnabled(false);
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                // Uses the login values held in Constant. msgId is the value read in onCreate and
                // is null if the caller did not pass it.
                final String status = RequestManager.getInstance().replyLeaveMessage(Constant.USER_NAME, Constant.PASS_WORD,
                        Constant.SERVICE_ID, Constant.AGENT_ID, msgId, answer, knowledge);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        submit.setEnabled(true);
                        // Written this way so that a null status counts as failure instead of
                        // throwing.
                        if ("0".equals(status)) {
                            Toast.makeText(LeaveMessageActivity.this, MyApplication.getContext().getString(R.string.huifuchenggong), Toast.LENGTH_SHORT).show();
                            Intent data = new Intent();
                            data.putExtra("msgId", msgId);
                            // RESULT_OK with msgId is the only result this screen sets; leaving
                            // through back gives RESULT_CANCELED with no data.
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            Toast.makeText(LeaveMessageActivity.this, MyApplication.getContext().getString(R.string.huifushibai), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        ActivityColleror2.removeActivitymain(this);
    }
}
