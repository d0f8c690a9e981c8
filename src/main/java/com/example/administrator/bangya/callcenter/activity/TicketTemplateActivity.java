/*
 * Lets the user pick one ticket template from a list fetched from the server, then creates a work
 * order from it and returns the new ticket id to the caller. onCreate reads the caller's extras
 * and starts the template fetch on a worker thread. Both worker threads report back through
 * `handler`, which runs on the main thread and is the only place that fills `customer`, the list
 * the adapter shows. A template id saved by an earlier confirm is preselected while the fetch
 * result is processed. Confirm saves the choice, shows a modal dialog and starts order creation;
 * success sets RESULT_OK with a "ticketId" extra and finishes, while any failure hides the
 * progress views and shows a toast.
 */
package com.example.administrator.bangya.callcenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.callcenter.adapter.ChoiceTicketAdapter;
import com.example.administrator.bangya.callcenter.bean.TemplateItem;
import com.example.administrator.bangya.callcenter.http.OkHttpHelper;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.SpHelper;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class TicketTemplateActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Message codes posted to `handler` by the two worker threads; REQUEST_ERROR is shared by both
     * requests.
     */
    private static final int REQUEST_ERROR = 0;
    private static final int GET_TEMPLATE_SUCCESS = 1;
    private static final int CREATE_ORDER_SUCCESS = 2;
    @BindView(R.id.status_bar)
    public RelativeLayout statusBar;
    @BindView(R.id.goback)
    public RelativeLayout goback;
    @BindView(R.id.listview)
    public ListView listview;
    @BindView(R.id.confirm_select)
    public TextView confirmSelect;
    @BindView(R.id.template_progress)
    public ProgressBar progressBar;
    private ChoiceTicketAdapter choiceWorkTempAdapter;
    /**
     * Backing list of the adapter; it is only filled in the GET_TEMPLATE_SUCCESS branch, and its
     * items are flagged selected or unselected in place by onItemClick.
     */
    private List<TemplateItem> customer = new ArrayList<>();
    private String cid; //ID
    /**
     * Id of the chosen template; the empty string means nothing is chosen, which the confirm
     * branch checks before saving or creating anything.
     */
    private String templateId = "";
    private AlertDialog alertDialog;
    private String chatId; //聊天ID
    private String roomId; //房间ID
    private String phone;  //电话号码
    private String callId; //通话记录ID
    private String summary; //小结
    /**
     * Read from the "module" extra; only the exact value "im" selects the chat-based order
     * request, any other value selects the call-record one.
     */
    private String module;
    /**
     * Index in `customer` of the selected row, or -1 when none, so onItemClick can clear the
     * previous row without scanning the list.
     */
    private int lastSelectPosition = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        ActivityColleror2.addActivitymain(this);
        
        setContentView(R.layout.activity_order_template);
        // Binding must follow setContentView, because the @BindView ids are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        SetActivityHeight.setbarHeight3(MyApplication.getContext(), statusBar);
        // The adapter wraps this same `customer` instance, so a later addAll followed by
        // notifyDataSetChanged is enough to show the fetched templates.
        choiceWorkTempAdapter = new ChoiceTicketAdapter(customer,getLayoutInflater());
        listview.setAdapter(choiceWorkTempAdapter);
        listview.setDivider(getResources().getDrawable(R.drawable.list_view_divider));
        listview.setOnItemClickListener(this);
        // These extras are only used by createWorkOrder: chatId and roomId for the "im" module,
        // callId and phone otherwise, cid and summary in both cases.
        module = getIntent().getStringExtra("module");
        chatId = getIntent().getStringExtra("chatId");
        roomId = getIntent().getStringExtra("roomId");
        phone =  getIntent().getStringExtra("phone");
        callId  = getIntent().getStringExtra("callId");
        cid = getIntent().getStringExtra("cid");
        summary = getIntent().getStringExtra("summary");
        // progressBar stays visible until the handler receives either GET_TEMPLATE_SUCCESS or
        // REQUEST_ERROR.
        getOrderTemplate();

    }
    @Override
    protected void initView() {
    }
    @OnClick({R.id.goback, R.id.confirm_select})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.confirm_select: // 选择工单模板
                if (templateId.equals("")){
                    Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getString(R.string.xuanzegongdanmoban),Toast.LENGTH_SHORT).show();
                    return;
                }
                //将上次选择的模板保存
                SpHelper.getInstance(this).putSelectTicketTemplate(Constant.USER_NAME, templateId);
                // The dialog is shown before the request starts and is dismissed only by the
                // handler, on success or on error.
                showDialog();
                createWorkOrder();
                break;
        }
    }
    private void showDialog(){
        // Built once and reused on later confirms; touches outside it do not close it.
        if (alertDialog == null){
            View view = LayoutInflater.from(this).inflate(R.layout.commit_dialog_layout, null);
            TextView dialog_text = (TextView) view.findViewById(R.id.dialog_commit_text);
            dialog_text.setText(MyApplication.getContext().getString(R.string.zhengzaichuagnjiangongdan));
            AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AudioDialog);
            builder.setView(view);
            alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
        }
        alertDialog.show();
    }
    private void hideDialog(){
        if (alertDialog != null){
            alertDialog.dismiss();
        }
    }
    /**
     * Fetches templates on a worker thread. If an item's id equals the saved id, that item is
     * flagged selected and becomes the current choice; the loop stops at the first match, and when
     * nothing matches templateId stays empty.
     */
    private void getOrderTemplate(){
        new Thread(){
            @Override
            public void run() {
                ArrayList<TemplateItem> list = OkHttpHelper.getInstance().getWorkOrderTemplate2(
                        Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);

                // A null result is reported as a network error; an empty list is a success and
                // simply shows no rows.
                if (list != null){
                    String savedId = SpHelper.getInstance(TicketTemplateActivity.this).getSelectTicketTemplate(Constant.USER_NAME);
                    if (!savedId.equals("")){
                        for (int i=0; i<list.size(); i++){
                            TemplateItem item = list.get(i);
                            if (item.getId().equals(savedId)){
                                templateId = savedId;
                                item.setSelect(true);
                                lastSelectPosition = i;
                                break;
                            }
                        }
                    }
                    // The list travels in msg.obj and is only added to `customer` on the main
                    // thread.
                    handler.sendMessage(handler.obtainMessage(GET_TEMPLATE_SUCCESS, list));
                }else{
                    handler.sendEmptyMessage(REQUEST_ERROR);
                }
            }
        }.start();
    }
    /**
     * Sends the create request on a worker thread with the currently chosen templateId; a non-null
     * string reply is passed on as the new ticket id.
     */
    private void createWorkOrder(){
        new Thread(){
            @Override
            public void run() {
                String str;
                if (module.equals("im")){
                    str = OkHttpHelper.getInstance().createWorkOrderForIm(Constant.USER_NAME,
                            Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, cid, templateId, chatId, roomId, summary);
                }else{
                    str = OkHttpHelper.getInstance().createWorkOrderForCall(Constant.USER_NAME,
                            Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, callId, cid, phone, templateId, summary);

                }
                if (str != null) {
                    Message message = Message.obtain();
                    message.obj = str;
                    message.what = CREATE_ORDER_SUCCESS;
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(REQUEST_ERROR);
                }
            }
        }.start();
    }
    /**
     * Created with no Looper argument while the activity is constructed, so it is tied to the main
     * thread's looper and every branch may touch views.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_ERROR:
                    // Because both requests share this code, it clears both the list spinner and
                    // the create dialog.
                    progressBar.setVisibility(View.GONE);
                    hideDialog();
                    Toast.makeText(TicketTemplateActivity.this,
                            MyApplication.getContext().getString(R.string.network_anomalies), Toast.LENGTH_SHORT).show();
                    break;
                case GET_TEMPLATE_SUCCESS:
                    progressBar.setVisibility(View.GONE);
                    // The cast matches the ArrayList that getOrderTemplate posts with this code.
                    customer.addAll((ArrayList<TemplateItem>) msg.obj);
                    choiceWorkTempAdapter.notifyDataSetChanged();
                    break;
                case CREATE_ORDER_SUCCESS:
                    hideDialog();
                    String str = (String) msg.obj;
                    // The caller receives the server's reply string under "ticketId" in its
                    // activity result.
                    TicketTemplateActivity.this.setResult(RESULT_OK, new Intent().putExtra("ticketId", str));
                    TicketTemplateActivity.this.finish();
                    break;
            }
            // Returning false lets the Handler go on to its own handleMessage, which does nothing
            // here.
            return false;
        }
    });
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the addActivitymain call in onCreate.
        ActivityColleror2.removeActivitymain(this);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the row that is already selected does nothing, so a choice can be changed but
        // not cleared. Example: with row 2 selected, tapping row 5 flags item 5, unflags item 2
        // and stores 5.
        if (lastSelectPosition != position){
            TemplateItem item = customer.get(position);
            templateId = item.getId();
            item.setSelect(true);
            if (lastSelectPosition != -1)   customer.get(lastSelectPosition).setSelect(false);
            lastSelectPosition = position;
            choiceWorkTempAdapter.notifyDataSetChanged();
        }
    }
}
