/*
 * Hosts a two-page screen for choosing assets for a ticket: one page ("添加列表") lists assets to add,
 * and the other ("已选中") shows those already chosen. The pages talk to this activity only through
 * EventBus ZichanAddEvent messages, whose type selects an action. The activity keeps the shared
 * chosen list in addinfo and pushes its size and contents back into both fragments. Submitting
 * opens a blocking progress dialog and posts the list with the ticket JSON from a worker thread.
 * The outcome comes back through m_handler, which on success clears the list, broadcasts a
 * Noticenworkorder and closes the screen.
 */
package com.example.administrator.bangya.workorder;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加到工单界面
 */
public class AddToSpareForm extends BaseActivity {
    /**
     * Overlay shown when a page sends event type 1 and hidden again on type 2.
     */
    private View backtouming;
    private ViewPager viewPager;
    private SlidingTabLayout tablayout;
    //私有关联标识
    private String rowId,tableid,columnId,type,titleStr,advancedname,tableNameId;
    //是否有外联地址
    private String isopenoutsideex,outsideexurl;
    //详情跳转标识
    private boolean laiyuan;
    /**
     * Sent as column_id in the submit URL, whereas columnId is only handed to the fragments.
     */
    private String zccolumnId;
    private String ticket_create_unique_id;

    /**
     * Both maps are replaced in onCreate by the intent extras, so they are null if the caller sent
     * no such extra; they are passed unchanged to both fragments.
     */
    private Map<String, Map<String, String>> map = new HashMap<>();
    private Map<String, Map<String, Boolean>> assetAttribute = new HashMap<>();

    /**
     * Ticket JSON text spliced verbatim into the submit body as the value of ticketInfo, so it
     * must already be a valid JSON value.
     */
    private String json;

    private View status_bar;
    private View goback;

    /**
     * These dialog views are created by tintDialog and only read by m_handler; they stay null
     * until the first submit opens the dialog.
     */
    private AlertDialog dialog;
    private ProgressBar digpro;
    private TextView t2;//对话框显示的文字
    private ImageView digimage;//失败成功 对钩叉号

    /**
     * Both fragments are kept so the event handler and m_handler can push the selected count and
     * list into the pages directly.
     */
    private ZichanAddFragment zichanAddFragment;
    private ZichanSelected zichanSelected;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_add_to_spare_form);
        ActivityColleror2.addActivitymain(this);
        ActivityColleror.addActivity(this);
        // Registering here lets the fragments' ZichanAddEvent posts reach onReceiveMessage;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);

        rowId=getIntent().getStringExtra("rowId");
        tableid=getIntent().getStringExtra("tableid");
        columnId=getIntent().getStringExtra("columnId");
        type=getIntent().getStringExtra("type");
        titleStr=getIntent().getStringExtra("title");
        advancedname=getIntent().getStringExtra("advancedname");
        tableNameId=getIntent().getStringExtra("tableNameId");
        isopenoutsideex=getIntent().getStringExtra("isopenoutsideex");
        outsideexurl=getIntent().getStringExtra("outsideexurl");
        laiyuan=getIntent().getBooleanExtra("laiyuan",false);
        zccolumnId=getIntent().getStringExtra("zccolumnId");
        //添加工单标识
        ticket_create_unique_id=getIntent().getStringExtra("ticket_create_unique_id");
        json=getIntent().getStringExtra("json");

        //所有下拉的集合
        map= (Map<String, Map<String, String>>) getIntent().getSerializableExtra("map");
        //动态增加的字段
        assetAttribute= (Map<String, Map<String, Boolean>>) getIntent().getSerializableExtra("assetAttribute");

        // Every extra is already read into a field before the base class's creation logic runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        viewPager=findViewById(R.id.workorderpage);
        tablayout=findViewById(R.id.tice_tab_layout);
        backtouming=findViewById(R.id.backtouming);


        goback = findViewById(R.id.goback);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.finish(AddToSpareForm.this);
            }
        });
        //        添加相对应的片距
        status_bar =  findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight3(MyApplication.getContext(), status_bar);


        List<String> list=new ArrayList<>();
        list.add("添加列表");
        list.add("已选中");

        zichanAddFragment=new ZichanAddFragment();
        // Both fragments get the same ticket identifiers and dropdown maps; only the add page also
        // receives the ticket JSON.
        zichanAddFragment=zichanAddFragment.newInstance(rowId,tableid,columnId,type,advancedname,tableNameId,isopenoutsideex,outsideexurl,laiyuan,zccolumnId,ticket_create_unique_id,map,assetAttribute,json);



        zichanSelected=new ZichanSelected();
        zichanSelected=zichanSelected.newInstance(rowId,tableid,columnId,type,advancedname,tableNameId,isopenoutsideex,outsideexurl,laiyuan,zccolumnId,ticket_create_unique_id,map,assetAttribute);


        Fragment fragments[]={zichanAddFragment,zichanSelected};


        WorkorderViewpage_adapter adapter = new WorkorderViewpage_adapter(getSupportFragmentManager(), list, fragments);
        viewPager.setAdapter(adapter);
        tablayout.setViewPager(viewPager);
        // A limit of 2 keeps both pages alive, so setYixuanzong and res can be called on either
        // one while the other is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
    }


    //已选中的资产数据集合
    public List<Map<String,Object>> addinfo=new ArrayList<>();
    //接收消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(ZichanAddEvent zichanAddEvent){
        // Event codes: 1 and 2 show or hide the overlay, 3 appends one picked row, 4 and 5 switch
        // to the selected or add page, 6 replaces the whole list with the one sent, and 7 submits.
        // For example, three type 3 events leave addinfo at size 3 and the add page's count at 3.
        if (zichanAddEvent.type==1){
            backtouming.setVisibility(View.VISIBLE);
        }else if (zichanAddEvent.type==2){
            backtouming.setVisibility(View.GONE);
        }else if (zichanAddEvent.type==3){
            addinfo.add(zichanAddEvent.addinfo);
            zichanAddFragment.setYixuanzong(addinfo.size());
            zichanSelected.res(addinfo);
        }else if (zichanAddEvent.type==4){
            viewPager.setCurrentItem(1);
        }else if (zichanAddEvent.type==5){
            viewPager.setCurrentItem(0);
        }else if (zichanAddEvent.type==6){
            addinfo.clear();
            addinfo.addAll(zichanAddEvent.addlist);
            zichanAddFragment.setYixuanzong(addinfo.size());
        }else if (zichanAddEvent.type==7){
            // An empty selection is ignored without any dialog or request.
            if (addinfo.size()>0){
                tintDialog("提交中...");
                submit();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        ActivityColleror.removeActivity(this);
        EventBus.getDefault().unregister(this);
        // Drops pending delayed messages, including the success path's delayed 6, so no event is
        // posted and finish is not called after the activity is gone.
        m_handler.removeCallbacksAndMessages(null);
    }
    /**
     * Opens a non-cancelable dialog whose views m_handler later switches from spinner to icon and
     * text. It must run before submit, because the handler's result branches use t2, digimage and
     * digpro.
     */
    private void tintDialog(String yesInfo) {
        View view = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
        dialog = new AlertDialog.Builder(this).setView(view).show();
        Window dialogWindow = dialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // For example, a 1080-pixel-wide display gives 572 pixels, because the cast truncates
        // 572.4.
        p.width = (int) (d.getWidth() * 0.53); // 宽度设置为屏幕的0.53
        dialogWindow.setAttributes(p);


        // Neither outside taps nor the back key close it, so the dialog stays until m_handler
        // receives what 1.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        t2 = (TextView) view.findViewById(R.id.text2);
        digimage= (ImageView) view.findViewById(R.id.imageto);
        digpro = (ProgressBar) view.findViewById(R.id.reg_req_code_gif_view);

        t2.setText(yesInfo);
    }

    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message codes: 1 dismisses, 3 means an empty or unreadable response, 4 means success,
            // 5 shows the server's message, and 6 notifies and closes.
            if (dialog!=null && msg.what==1)
                dialog.dismiss();
            else if (msg.what == 3) {
                digimage.setVisibility(View.VISIBLE);
                digpro.setVisibility(View.GONE);
                t2.setText(MyApplication.getContext().getString(R.string.network_anomalies));
                m_handler.sendEmptyMessageDelayed(1, 1000);
            } else if (msg.what == 4) {
                digimage.setVisibility(View.VISIBLE);
                digpro.setVisibility(View.GONE);
                digimage.setImageResource(R.mipmap.chenggong);
                t2.setText(MyApplication.getContext().getString(R.string.tijiaochenggong));
                // Dismiss and close are both scheduled at the same 2000 ms delay, so the success
                // text stays visible until the screen finishes.
                m_handler.sendEmptyMessageDelayed(1, 2000);
                //清空数据列表
                addinfo.clear();
                zichanAddFragment.setYixuanzong(addinfo.size());
                zichanSelected.res(addinfo);
                m_handler.sendEmptyMessageDelayed(6, 2000);
            }  else if (msg.what == 5) {
                digimage.setVisibility(View.VISIBLE);
                digpro.setVisibility(View.GONE);
                t2.setText(msg.getData().getString("string"));
                m_handler.sendEmptyMessageDelayed(1, 1000);
            }else if (msg.what==6){
                Noticenworkorder noticenworkorder=new Noticenworkorder();
                noticenworkorder.setType(Noticenworkorder.WORKZICHANTONGHZI);
                noticenworkorder.setColumnName(advancedname);
                EventBus.getDefault().post(noticenworkorder);
                Utils.finish(AddToSpareForm.this);
            }
            return false;
        }
    });

    /**
     * Runs the network call off the main thread and reports every outcome by posting to m_handler,
     * which was created on the main thread and updates the dialog there.
     */
    private void submit() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                // The query carries the login identity, the ticket id (rowId), the table
                // (tableNameId), the column name and id, and the creation id; the asset rows go
                // separately in the JSON body.
                String interfaces = APIddress.GONGDAN + APIddress.ASSETMODIFYADDLIST + "user_name=" + LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&vendor_id=" + LoginMessage.getInstance().companyid + "&support_id=" + LoginMessage.getInstance().uid + "&form_type=2&table_id="+tableNameId+"&source=ticket&ticket_id="+rowId+"&column_name="+advancedname+"&column_id="+zccolumnId+"&ticket_create_unique_id="+ticket_create_unique_id;
                Map<String,List<Map<String,Object>>> maps=new HashMap<>();
                maps.put("assetTableData",addinfo);
                System.out.println("assetTableData=="+addinfo);
                String string=JsonUtil.objectToString(maps);
                StringBuffer stringBuffer=new StringBuffer(string);
                // Inserts before the final closing brace, so {"assetTableData":[...]} becomes
                // {"assetTableData":[...],"ticketInfo":<json>}.
                stringBuffer.insert(string.length()-1, ",\"ticketInfo\":"+json);
                String jsonData=stringBuffer.toString();
                String resultefurther = RequsetManagerApp.getInstance().post(interfaces,jsonData);
                System.out.println("提交数据="+jsonData);
                // An empty response is treated like a network error (message 3).
                if (resultefurther.equals("")) {
                    m_handler.sendEmptyMessage(3);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(resultefurther);
                        // code is turned to text and then parsed, so both 0 and "0" count as
                        // success; any other value shows the server's message through message 5.
                        if (Integer.parseInt(String.valueOf(jsonObject.get("code")))==0){
                            m_handler.sendEmptyMessage(4);
                        }else {
                            Message message = new Message();
                            Bundle data = new Bundle();
                            data.putString("string",jsonObject.get("message").toString());
                            message.what =5;
                            message.setData(data);
                            m_handler.sendMessage(message);
                        }
                    }  catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not a JSON object also ends in message 3.
                        m_handler.sendEmptyMessage(3);
                    }
                }
            }
        }).start();
    }
}
