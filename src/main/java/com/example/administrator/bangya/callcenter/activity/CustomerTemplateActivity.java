/*
 * Lets the user pick a customer template from a server list and returns the choice to the calling
 * screen. onCreate reads the current template's id, name and a module from the intent, binds
 * views, and starts a background request through OkHttpHelper for that module. The worker marks
 * the template whose name matches the current one and hands the list to a main-thread handler,
 * which fills the adapter's list; a failed request shows a network error instead. Tapping a row
 * finishes, returning id and name with RESULT_OK only when the name differs from the current one.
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

public class CustomerTemplateActivity extends BaseActivity {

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
     * The same list instance backs ChoiceTicketAdapter; it is changed only in the handler on the
     * main thread, right before notifyDataSetChanged.
     */
    private List<TemplateItem> customer=new ArrayList<>();
    private ChoiceTicketAdapter choiceWorkTempAdapter;
    /**
     * Built while the activity is constructed on the main thread, so worker messages are handled
     * there: what 0 is a failed request, what 1 carries the loaded list. Returning false lets the
     * Handler's own handleMessage run as well.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what){
                case 0:
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(CustomerTemplateActivity.this, MyApplication.getContext().getString(R.string.network_anomalies),Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    progressBar.setVisibility(View.GONE);
                    customer.addAll((List<TemplateItem>) message.obj);
                    choiceWorkTempAdapter.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    });

    //默认选中的选项id，即用户上次选择的模板id
    private String selectId;
    private String selectName;
    private String module;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);

        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        ActivityColleror2.addActivitymain(this);
        setContentView(R.layout.activity_customer_template);
        ButterKnife.bind(this);
        SetActivityHeight.setbarHeight3(MyApplication.getContext(),statusBar);
        // Only the name is compared, both to mark the current row and to decide whether a tap
        // returns a result.
        selectId=getIntent().getStringExtra("templateId");
        selectName=getIntent().getStringExtra("templateName");
        module=getIntent().getStringExtra("module");
        choiceWorkTempAdapter=new ChoiceTicketAdapter(customer,getLayoutInflater());
        listview.setAdapter(choiceWorkTempAdapter);
        listview.setDivider(getResources().getDrawable(R.drawable.list_view_divider));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String id=customer.get(i).getId();
                String name=customer.get(i).getName();
                //当前选项和上次所选项目不同，才返回
                if (!name.equals(selectName)){
                    Intent intent=new Intent();
                    intent.putExtra("id",id);
                    intent.putExtra("name",name);
                    setResult(RESULT_OK,intent);
                }
                finish();
            }
        });
        // Runs after the adapter exists, since the handler calls notifyDataSetChanged on it when
        // message 1 arrives.
        getCustomerTemplate();
    }

    @Override
    protected void initView() {

    }

    private void getCustomerTemplate(){
        Thread thread=new Thread(){
            @Override
            public void run() {
              ArrayList<TemplateItem> templateItems=OkHttpHelper.getInstance().getCustomerTemplate(Constant.USER_NAME,Constant.PASS_WORD,Constant.AGENT_ID,Constant.SERVICE_ID,module);
                    // A null list means the request failed; an empty list still goes through
                    // message 1 and leaves the list empty. Only the first item with a matching
                    // name is marked.
                    if (templateItems!=null){
                        for (int i=0;i<templateItems.size();i++){
                            TemplateItem item=templateItems.get(i);
                            if (item.getName().equals(selectName)){
                                item.setSelect(true);
                                break;
                            }
                        }
                        // The items travel with message 1 and are added on the main thread just
                        // before notifyDataSetChanged.
                        handler.obtainMessage(1, templateItems).sendToTarget();
                    }else {
                        handler.sendEmptyMessage(0);
                    }
            }
        };
        thread.start();
    }


    @OnClick(R.id.goback)
    public void onViewClicked() {
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivitymain in onCreate.
        ActivityColleror2.removeActivitymain(this);
    }
}
