/*
 * Shows the service-summary templates for the module passed in, marks the one whose id matches the
 * templateId extra, and returns the tapped template's id and name. onCreate wires a
 * ChoiceTicketAdapter over the customer list and starts one background fetch; the handler then
 * brings the result onto the main thread. The status bar calls run before super.onCreate. The
 * activity is registered with ActivityColleror2 on create and removed in onDestroy.
 */
package com.example.administrator.bangya.callcenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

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
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class ServiceTemplateActivity extends BaseActivity {


    private ChoiceTicketAdapter choiceWorkTempAdapter;
    /**
     * Id of the template the caller already uses. When the extra is absent it is null: no item is
     * marked, and any tap returns a result.
     */
    private String selectId;
    /**
     * Passed unchanged to the template request to choose which templates are fetched.
     */
    private String module;
    @BindView(R.id.status_bar)
    public RelativeLayout statusBar;
    @BindView(R.id.go)
    public ImageView go;
    @BindView(R.id.goback)
    public RelativeLayout goback;
    @BindView(R.id.title)
    public ConstraintLayout title;
    @BindView(R.id.listview)
    public ListView listview;
    @BindView(R.id.template_progress)
    public ProgressBar progressBar;

    /**
     * Appended to only in the handler, on the main thread.
     */
    private List<TemplateItem> customer = new ArrayList<>();
    /**
     * Created on the main thread during construction, so messages run there. Message 0 means the
     * fetch failed. Message 1 carries the fetched items, which are added to customer before the list refreshes.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(ServiceTemplateActivity.this,MyApplication.getContext().getString(R.string.network_anomalies), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    progressBar.setVisibility(View.GONE);
                    // Items are appended, not replaced; since the screen fetches only once in
                    // onCreate, the list holds one result set.
                    customer.addAll((ArrayList<TemplateItem>) msg.obj);
                    choiceWorkTempAdapter.notifyDataSetChanged();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback, and a
            // plain Handler does nothing there.
            return false;
        }
    });
    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);

        super.onCreate(savedInstanceState);
        ActivityColleror2.addActivitymain(this);

        setContentView(R.layout.activity_service_template);
        ButterKnife.bind(this);
        SetActivityHeight.setbarHeight3(MyApplication.getContext(),statusBar);
        Intent intent = getIntent();
        selectId = intent.getStringExtra("templateId");
        module = intent.getStringExtra("module");
        // The adapter wraps the customer list itself, so adding message 1's items to it on the main
        // thread and notifying is enough to refresh the view.
        choiceWorkTempAdapter = new ChoiceTicketAdapter(customer,getLayoutInflater());
        listview.setAdapter(choiceWorkTempAdapter);
        listview.setDivider(getResources().getDrawable(R.drawable.list_view_divider));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String templateId = customer.get(position).getId();
                String templateName = customer.get(position).getName();
                // Tapping the current template finishes without a result, so the caller gets
                // RESULT_CANCELED and keeps its choice. Any other template is returned as id and
                // name.
                if (!templateId.equals(selectId)){
                    Intent intent = new Intent();
                    intent.putExtra("id",templateId);
                    intent.putExtra("name",templateName);
                    setResult(RESULT_OK,intent);
                }
                finish();
            }
        });
        getServiceSummaryTemplate();
    }

    /**
     * Fetches on a background thread. Only the first item whose id equals selectId is marked.
     * The items are sent with message 1. A null result sends message 0.
     */
    private void getServiceSummaryTemplate() {
        new Thread(){
            @Override
            public void run() {
                // The request runs on this worker thread with the stored login and agent values.
                // The list is marked here before it is posted.
                ArrayList<TemplateItem> list = OkHttpHelper.getInstance().getServiceSummaryTemplate(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, module);
                if (list!=null){
                    for (int i = 0;i<list.size();i++){
                        TemplateItem selectItem = list.get(i);
                        if (selectItem.getId().equals(selectId)){
                            selectItem.setSelect(true);
                            break;
                        }
                    }
                    handler.obtainMessage(1, list).sendToTarget();
                }else{
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }

    /**
     * Wired by the view binding to the goback view's click; closes without setting a result.
     */
    @OnClick(R.id.goback)
    public void onViewClicked() {
        finish();
    }
}
