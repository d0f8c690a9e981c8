/*
 * Shows a server-supplied list of tags in which the user can filter by name, tick tags for
 * deletion and drag tags into a new order. query fetches the tags on the HttpManager worker and
 * posts message 1 to handler, which hands the list to LabeAdapter on the main thread. delete and
 * sort post other codes that the same handler turns into toasts, a reload or finish. Ticked tags
 * are kept in idlist as _id strings, and idlist is cleared whenever the search text changes. A
 * drag sets issort, and the back button then uploads the order before closing instead of finishing
 * at once.
 */
package com.example.administrator.bangya.SignIn;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.SignIn.signin_adapter.LabeAdapter;
import com.example.administrator.bangya.SignIn.signin_adapter.SingLabelSimpleItemTouchHelperCallback;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the TintDialog's FujiandeleteCall, so confirming the delete prompt comes back to
 * queding.
 */
public class LabelSettings extends BaseActivity implements View.OnClickListener,FujiandeleteCall {

    private View go_back;
    private TextView delete;
    private View bottom_layout;
    private TintDialog tintDialog;
    private EditText shousuo;
    private AlertDialog alertDialog;
    private TextView textView;
    /**
     * Full tag list; each map carries at least "_id" and "tag_name". query replaces the whole
     * list, so the adapter is re-pointed through refs rather than keeping the reference it got at
     * construction.
     */
    private List<Map<String,String>> tagslist=new ArrayList<>();
    /**
     * Subset of tagslist matching the search text; it is rebuilt on every edit and shown instead
     * of tagslist while the text is non-empty.
     */
    private List<Map<String,String>> suosuo =new ArrayList<>();
    private RecyclerView labelRecycler;
    private LabeAdapter appAdapter;
    /**
     * Request body for deletion; queding overwrites its "id" entry on each confirm.
     */
    private  Map<String,List<String>> map=new HashMap<>();
    /**
     * Set once a drag happens and never cleared; it decides whether leaving uploads the order.
     */
    private   boolean  issort;
    private View userinfoStatusBarView;
    /**
     * _id values of ticked tags, in tick order; they drive both the delete request and whether the
     * bottom bar is shown.
     */
    private List<String> idlist=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_label_settings);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        ActivityColleror.addactivityList(this);
        ActivityColleror2.addActivitymain(this);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initView() {
        go_back = findView(R.id.go_back);
        go_back.setOnClickListener(this);
        delete=(TextView) findView(R.id.delete);
        delete.setOnClickListener(this);
        bottom_layout=(View) findView(R.id.bottom_layout);
        userinfoStatusBarView = findView(R.id.userinfo_status_bar_view);
        SetActivityHeight.setbarHeight3(this,userinfoStatusBarView);
        labelRecycler=(RecyclerView) findView(R.id.labelRecycler);
        LinearLayoutManager layoutManagerSys=new LinearLayoutManager(this);
        labelRecycler.setLayoutManager(layoutManagerSys);
        labelRecycler.setNestedScrollingEnabled(false);
        appAdapter=new LabeAdapter(this,tagslist);
        labelRecycler.setAdapter(appAdapter);
        appAdapter.setOnclickCheck(new LabeAdapter.OnclickCheck() {
            @Override
            public void onChekc(boolean isCheck,int position, boolean ischang) {
                if(isCheck) {
                    if (ischang) {
                        idlist.add(tagslist.get(position).get("_id"));
                    } else {
                        idlist.add(suosuo.get(position).get("_id"));
                    }
                }else {
                    if (ischang) {
                        idlist.remove(tagslist.get(position).get("_id"));
                    } else {
                        idlist.remove(suosuo.get(position).get("_id"));
                    }
                }
                // The bottom bar with the delete button shows only while at least one tag is
                // ticked.
                if(idlist.size()>0){
                    bottom_layout.setVisibility(View.VISIBLE);
                }else {
                    bottom_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onsort() {
            // Any drag marks the order as changed; the new order is sent only when the back button
            // is pressed.
            issort=true; }
        });
       /**
         * 回调 */
        SingLabelSimpleItemTouchHelperCallback callback = new SingLabelSimpleItemTouchHelperCallback(appAdapter);
        //用于Recycler将ItemTouchHelper绑定，其实ItemTouchHelper就是ItemDecoration的子类
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
         // Attaching the helper lets the callback built on appAdapter handle drag gestures on this
         // list.
         itemTouchHelper.attachToRecyclerView(labelRecycler);
        //搜索
         shousuo=(EditText) findView(R.id.shousuo);
        shousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit drops the selection and hides the bottom bar, so a delete covers only
                // tags ticked in the list now visible.
                suosuo.clear();
                idlist.clear();
                bottom_layout.setVisibility(View.GONE);
                if(!s.toString().equals("")){
                    for (int i=0;i<tagslist.size();i++){
                        // Case-sensitive substring match on tag_name; for example, typing "Sale"
                        // keeps "Sales" and "Sale team" but not "sale" or "Ops".
                        if(tagslist.get(i).get("tag_name").contains(s.toString())){
                            suosuo.add(tagslist.get(i));
                        }
                    }
                        // false tells the adapter, and through it onChekc, that positions refer to
                        // suosuo; empty text restores tagslist with true.
                        appAdapter.refs(suosuo,false);
                }else {
                    appAdapter.refs(tagslist,true);
                }
            }
        });

        query();


        tintDialog=new TintDialog(this);

        tintDialog.setFujiandeleteCall(this);
    }

    /**
     * Fetches all tags off the main thread. An empty reply or a non-zero code leaves the list as
     * it was, with no message to the user.
     */
    public void query(){
        HttpManager.getInstance().executeRequest(new Runnable() {
                                                     @Override
                                                     public void run() {
                                                         String s = RequestManager.getInstance().postSingIntagsquery();
                                                        if (!s.equals("")) {
                                                            try {
                                                                JSONObject jsonObject = new JSONObject(s);
                                                                if (jsonObject.get("code").toString().equals("0")) {
                                                                    // Parses the "data" array into a new list and
                                                                    // replaces tagslist on the worker thread; message 1
                                                                    // then passes that new list to the adapter on the
                                                                    // main thread.
                                                                    tagslist = JsonUtil.parser(jsonObject.get("data").toString(),tagslist.getClass());
                                                                    handler.sendEmptyMessage(1);
                                                               }
                                                           } catch (JSONException e) {
                                                               e.printStackTrace();
                                                            }
                                                        }
                                                    }

            });
    }
    /**
     * Built during field initialization on the main thread, so every message runs there and may
     * touch views. Codes: 1 list loaded, 2 delete got no reply, 3 delete succeeded, 4 delete
     * rejected with the server's message, 5 delete reply not parseable, 6 order saved, 7 order not
     * saved.
     */
    Handler handler=new Handler( new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what==1){
                appAdapter.refs(tagslist,true);
            }else if (msg.what==2){
                hideDialog();
                Utils.showShortToast(MyApplication.getContext(),"网络异常");
            }else if(msg.what==3){
                // After a delete, reloads the list and clears the search box; clearing the text
                // fires afterTextChanged, which empties idlist, hides the bottom bar and shows
                // tagslist.
                query();
                Utils.showShortToast(MyApplication.getContext(),"删除成功");
                shousuo.setText("");
                hideDialog();
            }else if(msg.what==4){
                hideDialog();
                String message=msg.getData().getString("message");
                Utils.showShortToast(MyApplication.getContext(),message);
            }else if(msg.what==5){
                hideDialog();
                Utils.showShortToast(MyApplication.getContext(),"数据异常");
            }else if(msg.what==6){//排序成功
                hideDialog();
                finish();
            }else if(msg.what==7){
                Utils.showShortToast(MyApplication.getContext(),"排序更新失败");
                hideDialog();
                finish();
            }
            // Returning false also lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.go_back) {
            // Each tag's order is its index in tagslist when back is pressed. For example, three
            // tags give orders "0", "1" and "2" next to their _id values, sent as
            // {"sorts":[{"id":…,"order":"0"},…]}.
            if(issort){
                showDialog("排序上传中");
                Map<String,Object> map=new HashMap<>();
                List<Map<String,String>> list=new ArrayList<>();
                for (int j=0;j<tagslist.size();j++){
                    Map<String,String> sortmap=new HashMap<>();
                    sortmap.put("id",tagslist.get(j).get("_id"));
                    sortmap.put("order",j+"");
                    list.add(sortmap);
                }
                map.put("sorts",list);
                sort(JsonUtil.objectToString(map));
            }else {
                finish();
            }
        } else if (i == R.id.delete) {
            if(idlist.size()>0){
                // Only asks for confirmation here; the request is sent from queding once the user
                // confirms in tintDialog.
                tintDialog.tint15("确定删除所选标签吗?", MyApplication.getContext().getString(R.string.shanchubukehuifu));
            }else {
                Utils.showShortToast(MyApplication.getContext(),"请先选择标签");
            }
        }
    }


    private void showDialog(String message) {
        // The dialog is inflated once and reused, and later calls only change its text. Touches
        // outside it do not dismiss it, so it stays until a handler message hides it.
        if (alertDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.commit_dialog_layout, null);
            textView = (TextView) view.findViewById(R.id.dialog_commit_text);
            AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AudioDialog);
            builder.setView(view);
            alertDialog= builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
        }
        textView.setText(message);
        alertDialog.show();
    }
    private void hideDialog() {
        // Does nothing if showDialog has never run.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Sends the "delete" action with the id list. Success is posted with a one-second delay before
     * the list is reloaded; the other outcomes hide the progress dialog at once.
     */
    public void delete(final String json){
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                String s = RequestManager.getInstance().postSingIntags("delete",json);
                if (s.equals("")) {
                    handler.sendEmptyMessage(2);
                } else {
                    try {
                        JSONObject jsonObject=new JSONObject(s);
                        if(jsonObject.get("code").toString().equals("0")){
                            handler.sendEmptyMessageDelayed(3,1000);
                        }else {
                            Bundle bundle=new Bundle();
                            // The server's "message" text travels in the bundle so the handler can
                            // show it as the toast.
                            bundle.putString("message",jsonObject.getString("message").toString());
                            Message msg=new Message();
                            msg.setData(bundle);
                            msg.what=4;
                            handler.sendMessage(msg);
                        }
                        } catch (JSONException e) {
                        e.  printStackTrace();
                        handler.sendEmptyMessage( 5);
                    }
                }
            }
        });
    }

    /**
     * 排序*/
    public void sort(final String json){
        // Sends the "sort" action. An empty reply, a non-zero code and an unparseable reply are
        // all reported as code 7, so the activity finishes whether or not the order was saved.
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                String s = RequestManager.getInstance().postSingIntags("sort",json);
                if (s.equals("")) {
                    handler.sendEmptyMessage(7);
                } else {
                    try {
                        JSONObject jsonObject=new JSONObject(s);
                        if(jsonObject.get("code").toString().equals("0")){
                            handler.sendEmptyMessage(6);
                        }else {
                            handler.sendEmptyMessage(7);
                        }
                    } catch (JSONException e) {
                        e.  printStackTrace();
                        handler.sendEmptyMessage( 7);
                    }
                }
            }
        });
    }

    @Override
    public void queding() {
        showDialog("正在删除");
        // Puts idlist itself under "id", giving a body such as {"id":["a1","b2"]}.
        map.put("id",idlist);
        delete(JsonUtil.objectToString(map));
    }
}
