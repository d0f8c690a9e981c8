/*
 * Lets the user edit the form rows of one work-order column. It takes the rows and column settings
 * from the launching intent, downloads the column's field template on a worker thread, and shows
 * both in a WorkOrderGoodsInfo adapter once the main-thread handler gets message 2. Selected rows
 * live in count, which holds the same map objects as list and is always matched by reference, so
 * add, delete, select-all and batch-edit actions all compare identities. Rows come back from
 * AddWorkFormInfo (request 1) or by position (request 2), and FormSetings (request 3) returns
 * field values merged into each selected row. Leaving by the return button or the back key hands
 * list and columnName back with RESULT_OK.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkOrderGoodsInfo;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewWorkFrom extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.status_bar)
    RelativeLayout statusBar;
    @BindView(R.id.go)
    ImageView go;
    @BindView(R.id.title2)
    TextView title2;
    @BindView(R.id.bianjitext)
    TextView bianjitext;
    @BindView(R.id.tianjiatext)
    TextView tianjiatext;
    @BindView(R.id.tijiaotext)
    TextView tijiaotext;
    @BindView(R.id.bianji)
    ImageView bianji;
    @BindView(R.id.shezhi)
    RelativeLayout shezhi;
    @BindView(R.id.settext)
    TextView settext;
    @BindView(R.id.setimage)
    ImageView setimage;
    @BindView(R.id.reg_req_code_gif_view)
    ProgressBar regReqCodeGifView;
    /**
     * The rows being edited. onCreate replaces this with the "list" extra, and the same object
     * goes to the adapter and back to the caller, so in-place changes are what the caller
     * receives.
     */
    private List<Map<String,Object>>list=new ArrayList<>();
    @BindView(R.id.work_spareinfo)
    ListView listView;
    /**
     * One map per template field, with every value kept as a string; initworkinfo fills it on the
     * worker thread, and it is passed to the adapter, AddWorkFormInfo and FormSetings.
     */
    public List<Map<String,String>>listmap=new ArrayList<>();
    private WorkOrderGoodsInfo workOrderGoodsInfo;
    AlertDialog dialog;
    private boolean isgoods;
    @BindView(R.id.tijiao)
    ImageView tijiao;
    @BindView(R.id.tianjia)
    ImageView tianjia;
    private TextView ticket_commit_text;
    private View addimage;
    private int tid;
    private String payStart;

    @BindView(R.id.title)
    RelativeLayout title;
    @BindView(R.id.bianjilay)
    RelativeLayout bianjilay;
    @BindView(R.id.tianjialay)
    RelativeLayout tianjialay;
    @BindView(R.id.tijiaolay)
    RelativeLayout tijiaolay;
    @BindView(R.id.caozuo)
    LinearLayout caozuo;
    /**
     * Taken from the "isread" extra; when true, a long press on a row enters batch mode in onLong.
     */
    private boolean isread;
    private TextView delete;
    private CheckBox checkBox;
    private View piliangxiugai;
    private TextView quxiao;
    private TextView xuanzecount;
    private View backtouming;
    private String columnName;
    private String columnTitle;
    /**
     * Selected rows, holding references to maps inside list rather than copies; every lookup and
     * removal uses ==, so two equal-looking rows stay distinct.
     */
    private List<Map<String,Object>>count=new ArrayList<>();
    /**
     * Built in a field initializer, so it binds to the Looper of the thread that constructs the
     * activity, the main thread; the worker thread in gettemp reports through it. Message 1 means
     * the template failed, message 2 means listmap is ready.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what==1){
                regReqCodeGifView.setVisibility(View.GONE);

                Utils.showLongToast(MyApplication.getContext(),"请求模板失败");

            }else if (message.what==2){
                regReqCodeGifView.setVisibility(View.GONE);
                // The adapter exists only from this point, so every later call on
                // workOrderGoodsInfo relies on the template having loaded.
                workOrderGoodsInfo=new WorkOrderGoodsInfo( getLayoutInflater(),listmap,list,NewWorkFrom.this,columnName,payStart,"","","",isread,false,tid);

                listView.setAdapter(workOrderGoodsInfo);
                workOrderGoodsInfo.setButreturn(new WorkOrderGoodsInfo.Butreturn() {
                    @Override
                    public void back( String img, String he, int positon1, boolean isyuanzhu, String text,boolean isdelete) {

                        // The matching entry leaves count before the row leaves list, because the
                        // lookup reads list.get(positon1) and that index would point at the next
                        // row once the removal ran.
                        if (isdelete){
                            for (int i=0;i<count.size();i++){ if (count.get(i)==list.get(positon1)){ count.remove(i); break; } }
                            list.remove(positon1);
                            workOrderGoodsInfo.ref1(listmap,list);
                        }else {

                            // A row ticked adds its map to count. For example, with three rows and
                            // two already ticked, the third makes count.size() 3, equal to
                            // list.size(), so the header turns to 取消全选 and the adapter is told
                            // everything is selected.
                            if (isyuanzhu==true){
                                count.add(list.get(positon1));
                                if (count.size()==list.size()){
                                    bianjitext.setText("取消全选");
                                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequxiaoquan));
                                    workOrderGoodsInfo.setquanxuan(true);
                                }


                            }else {
                                // An unticked row drops out of count, and since the set can no
                                // longer be complete, the header goes back to 全选 right away.
                                for (int i=0;i<count.size();i++){ if (count.get(i)==list.get(positon1)){ count.remove(i); break; } }
                                bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                                bianjitext.setText("全选");
                                workOrderGoodsInfo.setquanxuan(false);

                            }

                            // Redraws the batch-mode bar from the new count: a full selection
                            // checks the box, a partial one leaves it unchecked but keeps delete
                            // active, and none greys the buttons out and shows 已选0个.
                            if (count.size()==list.size()){
                                checkBox.setChecked(true);
                                delete.setTextColor(Color.parseColor("#006EFF"));
                                xuanzecount.setText(Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.gongdanyixuan),count.size())));
                                delete.setBackgroundResource(R.drawable.ticketdeletebut);
                                ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_item);
                            }else {
                                checkBox.setChecked(false);
                                if (count.size()>0){
                                    delete.setBackgroundResource(R.drawable.ticketdeletebut);
                                    ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_item);
                                    delete.setTextColor(Color.parseColor("#006EFF"));
                                    xuanzecount.setText(Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.gongdanyixuan),count.size())));
                                }else {
                                    delete.setBackgroundResource(R.drawable.ticketdeletebutfa);
                                    ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_back_no);
                                    xuanzecount.setText("已选0个");
                                    delete.setTextColor(Color.parseColor("#A2A2A2"));
                                }
                            }
                        }



                    }

                    @Override
                    public void onLong() {/*长按*/
                        // Batch mode opens only when isread is set and quxiao is still hidden, so
                        // further long presses while it is open do nothing.
                        if (isread) {
                            if (quxiao.getVisibility() == View.GONE) {
                                quxiao.setVisibility(View.VISIBLE);
                                go.setVisibility(View.GONE);
                                workOrderGoodsInfo.ref(listmap, list, true,false);
                                piliangxiugai.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

            }
            // Returning false lets the Handler go on with its own handleMessage, which has no
            // further effect here.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status-bar setup, content view, ButterKnife binding and reading of the extras all
        // run before super.onCreate, which is called last.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_new_work_from);
        ButterKnife.bind(this);
        ActivityColleror2.addActivitymain(this);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(),statusBar);

        // The extras fill columnName, columnTitle, isread, list, payStart and tid; tid falls back
        // to 0 and isread to false when they are absent.
        columnName = getIntent().getStringExtra("columnName");
        columnTitle = getIntent().getStringExtra("columnTitle");
        isread = getIntent().getBooleanExtra("isread", false);
        list= (List<Map<String, Object>>) getIntent().getSerializableExtra("list");
        payStart=getIntent().getStringExtra("payStart");
        tid = getIntent().getIntExtra("tid", 0);
        title2.setText(columnTitle);
        caozuo.setVisibility(View.GONE);
        // A non-null payStart marks this as a goods form; an empty payStart also keeps the shezhi
        // button visible in edit mode.
        if (payStart!=null)isgoods=true;

        // The template request starts before super.onCreate returns; its result arrives only
        // through the handler, so no view is touched off the main thread.
        gettemp();
        super.onCreate(savedInstanceState);
    }
    private void gettemp() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();

                // Builds the template query from the login data and columnName by plain string
                // joining, with form_type fixed at 1.
                String email_url = APIddress.GONGDAN + APIddress.GETXINJIANWORKFORMTEMP + "user_name=" + LoginMessage.getInstance().username + "&support_id=" + LoginMessage.getInstance().uid
                        + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&vendor_id=" +LoginMessage. getInstance().companyid
                        + "&column_name=" +columnName +"&form_type=1";

               String info = RequsetManagerApp.getInstance().get(email_url);
                // A null response, an empty one or the literal "100" is reported as a failed
                // template with message 1.
                if (info!=null&&!info.equals("")&&!info.equals("100")){

                    if (!info.equals("")){
                        try {
                            JSONObject jsonObject=new JSONObject(info);
                            // The code is read through String.valueOf, so a code sent as the
                            // number 0 or as the text "0" both pass.
                            int code=Integer.parseInt(String.valueOf(jsonObject.get("code")));
                            // Only code 0 parses the data. Any other code is reported with message 1.
                            if (code==0){
                                String msg=jsonObject.get("data").toString();
                                initworkinfo(msg);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(1);
                        }
                    }


                }else {
                    handler.sendEmptyMessage(1);
                }

            }
        }).start();

    }
    //初始化下表单信息
    private void initworkinfo(String s) {
        // Runs on the worker thread and clears the old template first, so a reload never appends
        // to the earlier fields.
        listmap.clear();
        JSONArray array= null;
        try {
            array = new JSONArray(s);
        for (int a=0;a<array.length();a++){
            // Each array element is parsed again from its text, then copied key by key into a
            // LinkedHashMap so the fields keep the order in which keys() returned them.
            JSONObject jsonObject=new JSONObject(array.get(a).toString());

            Iterator<String> iterator = jsonObject.keys();
            Map<String,String> map=new LinkedHashMap<>();

            while (iterator.hasNext()) {

                   String key = iterator.next();
                    // Values are stored with toString, so a nested object or array ends up in the
                    // map as its JSON text.
                    map.put(key,jsonObject.get(key).toString());

            }
            listmap.add(map);
        }
            // Posted only once every element has parsed; the handler then builds the adapter from
            // the finished listmap.
            handler.sendEmptyMessage(2);
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse error partway through leaves listmap holding the rows read so far, and the
            // failure toast is shown.
            handler.sendEmptyMessage(1);
        }


    }

    @Override
    protected void initView() {
        // Finds the batch-mode bar, the translucent overlay and the add image, which ButterKnife
        // does not bind, and sends their clicks to onClick.
        piliangxiugai=findViewById(R.id.piliangxiugai);
        quxiao = (TextView) findViewById(R.id.quxiao);
        quxiao.setOnClickListener(this);
        ticket_commit_text = (TextView) findViewById(R.id.ticket_commit_text);
        ticket_commit_text.setOnClickListener(this);
        delete = (TextView) findViewById(R.id.delete);
        delete.setOnClickListener(this);
        checkBox = (CheckBox) findViewById(R.id.check);
        checkBox.setOnClickListener(this);
        xuanzecount = (TextView) findViewById(R.id.xuanzecount);
        backtouming = findViewById(R.id.backtouming);
        addimage = (View) findView(R.id.addimage);
        addimage.setOnClickListener(this);

    }

    @OnClick({R.id.reutrnworkorder, R.id.tijiaolay, R.id.tianjialay,R.id.shezhi,R.id.bianjilay})
    public void onViewClicked(View view) {
        // The header buttons run as a small state machine keyed on the exact text of bianjitext
        // and tianjiatext, so changing those labels elsewhere would break the mode switching.
        switch (view.getId()) {
            case R.id.reutrnworkorder:/*返回*/
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The possibly edited rows go back under "list", with columnName under "name" so
                // the caller can tell which column they belong to.
                bundle.putSerializable("list", (Serializable) list);
                intent.putExtras(bundle);
                intent.putExtra("name", columnName);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tijiaolay:        //提交

                // Leaves edit mode: the adapter redraws without checkboxes, the header labels and
                // icons are reset, and the selection is dropped.
                workOrderGoodsInfo.ref(listmap, list,false,false);
                tijiaolay.setVisibility(View.GONE);
                shezhi.setVisibility(View.GONE);
                bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparebianji));
                tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.sparetianjia));
                tianjiatext.setText("添加");
                bianjitext.setText("编辑");
                count.clear();

                break;
            case R.id.bianjilay:  /*本地制单    编辑*/    //全选

                // With 编辑, edit mode opens and the add button becomes a delete button; with 全选,
                // every row is selected; with any other label, which is 取消全选, the selection is
                // cleared.
                if (bianjitext.getText().equals("编辑")) {

                    workOrderGoodsInfo.ref(listmap, list,true,false);/*刷新数据*/
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                    tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.spareshanchu));
                    tianjiatext.setText("删除");
                    bianjitext.setText("全选");
                    tijiaolay.setVisibility(View.VISIBLE);
                    // The shezhi button appears only when payStart is null or empty, so goods
                    // forms cannot be batch-edited from the header.
                    if (payStart==null||payStart.equals(""))shezhi.setVisibility(View.VISIBLE);

                    } else if (bianjitext.getText().equals("全选")) {
                    // Fills count with every map in list, in the same order, so count.size()
                    // equals list.size() and the row callback treats the set as complete.
                    count.clear();
                    for (Map<String,Object> mapm:list){
                        count.add(mapm);
                    }
                    bianjitext.setText("取消全选");
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequxiaoquan));
                    workOrderGoodsInfo.ref2(listmap, list,true,true);/*刷新数据*/



                    } else {
                        count.clear();
                        bianjitext.setText("全选");
                        bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                        workOrderGoodsInfo.ref(listmap, list,true,false);/*刷新数据*/



                }
                break;
            case R.id.tianjialay:/*本地制单     添加，删除     */


                    // With the 添加 label this opens AddWorkFormInfo for request 1; in edit mode the
                    // same button deletes the selected rows at once, without the confirm dialog
                    // that the batch-bar delete goes through.
                    if (tianjiatext.getText().equals("添加")) {
                        Intent intent1 = new Intent();
                        intent1.setClass(MyApplication.getContext(), AddWorkFormInfo.class);
                        intent1.putExtra("columnName", columnName);
                        intent1.putExtra("paystart", payStart);
                        intent1.putExtra("tid", tid);
                        Bundle bundle1 = new Bundle();
                        bundle1.putSerializable("listmap", (Serializable) listmap);
                        intent1.putExtras(bundle1);
                        startActivityForResult(intent1, 1);
                    } else {
                        // Removes through the iterator, so list can shrink while it is walked;
                        // each row is compared by reference against every entry in count.
                        Iterator<Map<String, Object>>listiterator=list.iterator();
                        while (listiterator.hasNext()){
                            Map<String,Object> map1=listiterator.next();
                            for (int b=0;b<count.size();b++){

                                if (map1==count.get(b))listiterator.remove();

                            }
                        }
                        count.clear();

                        bianjitext.setText("全选");
                        workOrderGoodsInfo.ref(listmap, list,true,false);
                        bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                    }


                break;

            case R.id.shezhi:/*设置*/
                // Batch editing needs at least one selected row; FormSetings gets the template and
                // returns, under request 3, the values to apply.
                if (count.size()>0) {
                    Intent intent1 = new Intent(NewWorkFrom.this, FormSetings.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("listmap", (Serializable) listmap);
                    intent1.putExtras(bundle1);
                    startActivityForResult(intent1, 3);
                }else {
                    Utils.showLongToast(MyApplication.getContext(),"请选择表单");
                }
                break;
        }
    }
    @Override
    public void onClick(View view) {

        // Does the same thing as the 添加 header button: opens AddWorkFormInfo for request 1 with
        // the template, payStart and tid.
        if (view.getId()==R.id.addimage) {
            Intent intent1 = new Intent();
            intent1.setClass(MyApplication.getContext(), AddWorkFormInfo.class);
            intent1.putExtra("columnName", columnName);
            intent1.putExtra("paystart", payStart);
            intent1.putExtra("tid", tid);
            Bundle bundle1 = new Bundle();
            bundle1.putSerializable("listmap", (Serializable) listmap);
            intent1.putExtras(bundle1);
            startActivityForResult(intent1, 1);


        } else if (view.getId() == R.id.quxiao) {

            // Leaves batch mode: the back arrow returns, rows lose their checkboxes, the bar is
            // reset to 已选0个 and hidden, and the selection is dropped.
            go.setVisibility(View.VISIBLE);
            workOrderGoodsInfo.ref(listmap, list,false,false);/*刷新数据*/
            quxiao.setVisibility(View.GONE);
            delete.setBackgroundResource(R.drawable.ticketdeletebutfa);
            ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_back_no);
            xuanzecount.setText("已选0个");
            delete.setTextColor(Color.parseColor("#A2A2A2"));
            checkBox.setChecked(false);
            piliangxiugai.setVisibility(View.GONE);
            count.clear();
        } else if (view.getId() == R.id.check) {/*全选按钮*/


            // The checkbox state has already flipped by the time the click arrives, so a checked
            // box means select everything and an unchecked one means clear.
            if (checkBox.isChecked()) {
                count.clear();
                for (Map<String,Object> mapm:list){
                    count.add(mapm);
                }
                bianjitext.setText("取消全选");
                bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequxiaoquan));
                workOrderGoodsInfo.ref2(listmap, list,true,true);/*刷新数据*/
                delete.setBackgroundResource(R.drawable.ticketdeletebut);
                ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_item);
                delete.setTextColor(Color.parseColor("#006EFF"));
                // list.size() is the right count here, because count was just filled with every
                // row.
                xuanzecount.setText(Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.gongdanyixuan),list.size())));
            } else {
                count.clear();
                workOrderGoodsInfo.ref(listmap, list,true,false);/*刷新数据*/
                delete.setBackgroundResource(R.drawable.ticketdeletebutfa);
                ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_back_no);
                xuanzecount.setText("已选0个");
                delete.setTextColor(Color.parseColor("#A2A2A2"));
            }

        } else if (view.getId() == R.id.delete) {/*删除按钮*/

            // Deleting needs a selection and goes through the confirmation dialog in tint2; an
            // empty selection only shows a toast.
            if (count.size() > 0)
                tint2();
            else Utils.showLongToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.qingxuanzebiaodan));
        } else if (view.getId() == R.id.ticket_commit_text) {/*提交*/
            // The translucent overlay shown here is hidden again in onActivityResult, whatever the
            // outcome, or at once when no row is selected.
            backtouming.setVisibility(View.VISIBLE);
            if (count.size() > 0) {
                Intent intent1 = new Intent(NewWorkFrom.this, FormSetings.class);
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("listmap", (Serializable) listmap);
                intent1.putExtras(bundle1);
                startActivityForResult(intent1, 3);
            } else {
                backtouming.setVisibility(View.GONE);
                Utils.showLongToast(MyApplication.getContext(),"请选择表单");
            }

        }

    }
    public void tint2(){

        // Shows the confirm dialog for deleting selected rows. Its width is set after show(),
        // because the dialog window is used only once it exists.
        View view= LayoutInflater.from(this).inflate(R.layout.tishikuangda, null);
        dialog = new AlertDialog.Builder(this).setView(view).show();
        Window dialogWindow = dialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
        // The dialog takes 77 percent of the display width; on a 1080-pixel-wide screen that is
        // (int)(1080 * 0.77) = 831 pixels.
        p.width = (int) (d.getWidth() * 0.77); //宽度设置为屏幕的0.77
        dialogWindow.setAttributes(p);
        // Touching outside does not close the dialog, so the user has to pick one of its two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        TextView queding=(TextView) view.findViewById(R.id.queding);
        TextView qing=(TextView) view.findViewById(R.id.text2);
        qing.setText("确定删除所选表单吗?");
        TextView shi=(TextView) view.findViewById(R.id.text3);
        shi.setText("删除后不可恢复,请谨慎操作!");

        // This local quxiao hides the field of the same name, which is why the confirm handler
        // below reaches the activity's button through NewWorkFrom.this.quxiao.
        TextView quxiao=(TextView) view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // On confirm, removes every row whose map is in count by reference, the same walk
                // as the header delete, then clears the selection.
                Iterator<Map<String, Object>>listiterator=list.iterator();
                while (listiterator.hasNext()){
                    Map<String,Object> map1=listiterator.next();
                    for (int b=0;b<count.size();b++){

                        if (map1==count.get(b))listiterator.remove();

                    }
                }

                // The selection is emptied before the bar is redrawn, so the bar ends up showing
                // 已选0个 with the buttons greyed out.
                count.clear();

                workOrderGoodsInfo.ref(listmap, list,true,false);/*刷新数据*/
                checkBox.setChecked(false);
                if (count.size()>0){
                    delete.setBackgroundResource(R.drawable.ticketdeletebut);
                    ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_item);
                    delete.setTextColor(Color.parseColor("#006EFF"));
                    xuanzecount.setText(Html.fromHtml(String.format(MyApplication.getContext().getString(R.string.gongdanyixuan),count.size())));
                }else {
                    delete.setBackgroundResource(R.drawable.ticketdeletebutfa);
                    ticket_commit_text.setBackgroundResource(R.drawable.ticket_shape_back_no);
                    xuanzecount.setText("已选0个");
                    delete.setTextColor(Color.parseColor("#A2A2A2"));
                }

                // Once every row is gone, batch mode closes by itself, hiding the bar and the
                // cancel button and bringing the back arrow back.
                if (list.size()==0){
                    piliangxiugai.setVisibility(View.GONE);
                    go.setVisibility(View.VISIBLE);
                    NewWorkFrom.this.quxiao.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The overlay shown before launching FormSetings is hidden on every return, whatever the
        // request code or result.
        backtouming.setVisibility(View.GONE);
        if (requestCode == 1 && resultCode == RESULT_OK) {

            // A new row from AddWorkFormInfo is appended to the end of list and the adapter
            // redraws without selection boxes.
            Map<String, Object> map1 = (Map<String, Object>) data.getSerializableExtra("map");
            list.add(map1);

            workOrderGoodsInfo.ref(listmap, list,false,false);/*刷新数据*/




        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            Map<String, Object> map1 = (Map<String, Object>) data.getSerializableExtra("map");

            // The returned position says which row to replace; a missing extra falls back to 0,
            // the first row.
            int a = data.getIntExtra("position", 0);
            list.remove(a);
            list.add(a, map1);
            workOrderGoodsInfo.ref(listmap, list,false,false);/*刷新数据*/


        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            Map<String, Object> map1 = (Map<String, Object>) data.getSerializableExtra("map");
            // The returned map holds field values to apply to every selected row; the toast
            // appears only when it holds at least one entry.
            if (map1.size()>0){
                Utils.showShortToast(MyApplication.getContext(),"修改成功");

            }

            // Each returned key is written into every row found in count by reference, overwriting
            // that key where it already exists. For example, with two rows selected and {a=1}
            // returned, both rows end up with a=1. The selection is kept afterwards.
            for (Map<String, Object> map2:list){
                for (int b=0;b<count.size();b++){

                    if (map2==count.get(b)){
                        for (Map.Entry m : map1.entrySet()) {

                            map2.put((String) m.getKey(),m.getValue());
                        }

                    }

                }
            }
            workOrderGoodsInfo.ref1(listmap,list);


        }


    }
    /**
     * 设置监听器监听手机自带的返回键监听，拦截返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key returns the same result as the on-screen return button, so edits
        // are handed back however the screen is left.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent2 = new Intent();
            Bundle bundle2 = new Bundle();
            bundle2.putSerializable("list", (Serializable) list);
            intent2.putExtras(bundle2);
            intent2.putExtra("name", columnName);
            setResult(RESULT_OK, intent2);
            finish();
                // Returning true consumes the key, so the default back handling does not finish
                // the activity a second time.
                return true;

        }

        return super.onKeyDown(keyCode, event);
    }

}
