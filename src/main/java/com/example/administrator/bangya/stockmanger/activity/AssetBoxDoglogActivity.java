/*
 * Lets the user send an item back to a chosen warehouse. onCreate reads the warehouse list and a
 * request map from the starting intent. Tapping the picker opens a dimmed drop-down list, and
 * choosing an entry sets the target warehouse id. The submit button then runs ret, which posts the
 * map, that id and the typed note from a worker thread. The worker reports back through handler
 * message codes, and these drive the progress dialog and, on success, finish the screen with
 * RESULT_OK.
 */
package com.example.administrator.bangya.stockmanger.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.widgets.tools.DImenUtil;
import com.example.administrator.bangya.stockmanger.adapter.OnLineStock_adapter;
import com.example.administrator.bangya.stockmanger.bean.WarhousesListBean;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog2;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetBoxDoglogActivity extends BaseActivity implements PopupWindow.OnDismissListener, AdapterView.OnItemClickListener {

    @BindView(com.example.administrator.bangya.R.id.text)
    TextView text;
    @BindView(com.example.administrator.bangya.R.id.delete)
    ImageView delete;
    @BindView(com.example.administrator.bangya.R.id.text1)
    TextView text1;
    @BindView(com.example.administrator.bangya.R.id.image)
    ImageView image;
    @BindView(com.example.administrator.bangya.R.id.choice)
    ConstraintLayout choice;
    @BindView(com.example.administrator.bangya.R.id.edit_lay)
    EditText editLay;
    @BindView(com.example.administrator.bangya.R.id.button)
    Button button;
    @BindView(com.example.administrator.bangya.R.id.name)
    TextView name;

    private PopupWindow loginStatePopWindow;
    private OnLineStock_adapter onLIneStatus_adapter;
    private int dpValue5;
    private int dpValue10;
    /**
     * Filled from the intent extra in onCreate. The same list object backs the popup adapter, so a
     * clicked list position indexes straight into it.
     */
    private List<WarhousesListBean> warhouseslist = new ArrayList<>();
    private TintDialog2 tintDialog;
    /**
     * Id of the selected target warehouse. It stays null until onItemClick sets it, and the submit
     * button refuses to send while it is null.
     */
    private String id;
    /**
     * Request fields supplied by the caller as infoMap. ret adds the target warehouse and note to
     * this map before serialising it, overwriting both keys on each new attempt.
     */
    Map<String, Object> value = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(com.example.administrator.bangya.R.layout.activity_asset_box_doglog);
        ButterKnife.bind(this);
        ActivityColleror2.addActivitymain(this);
        // Both drop-down offsets are converted from 0 dp, so the popup opens at the picker's
        // bottom-left corner.
        dpValue5 = DImenUtil.dip2px(this, 0.f);
        dpValue10 = DImenUtil.dip2px(this, 0.f);
        Intent intent = getIntent();
        warhouseslist = (List<WarhousesListBean>) intent.getSerializableExtra("warhouseslist");
        value = (Map<String, Object>) intent.getSerializableExtra("infoMap");
        // The first entry is dropped before the list is ever shown. The caller must therefore pass
        // a non-null list with at least one element, or this line throws.
        warhouseslist.remove(0);
        tintDialog = new TintDialog2(this);
    }

    //退回请求
    private void ret() {
        tintDialog.tintDialog("退回中...");
        // The request runs off the main thread. Results come back only as handler messages, with
        // any error text left in mes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN + APIddress.SENDBACKSPAREPART + "vendor_id=" + LoginMessage.getInstance().companyid + "&support_id=" + LoginMessage.getInstance().uid
                        + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&user_name=" + LoginMessage.getInstance().username + "&inventory_type=personal";
                value.put("wms_object_library", id);
                value.put("wms_note", editLay.getText().toString());
                String postbody = JsonUtil.objectToString(value);
                String requson = RequsetManagerApp.getInstance().post(url, postbody);
                System.out.println("退回数据=" + JsonUtil.objectToString(value));
                System.out.println("退回url=" + url);
                // An empty response is reported as a network failure (message 1), which is kept
                // apart from an error the server returns.
                if (requson.equals("")) {

                    handler.sendEmptyMessage(1);
                } else {
                    try {
                        JSONObject object = new JSONObject(requson);
                        // code is read as a plain value and parsed from its string form, so a
                        // numeric 0 and a string "0" both count as success.
                        int code = Integer.parseInt(String.valueOf(object.get("code")));
                        if (code == 0) {
                            handler.sendEmptyMessage(3);
                        } else {
                            mes = object.getString("message");
                            handler.sendEmptyMessage(2);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        mes = "数据错误";
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        }).start();

    }

    /**
     * Error text shared between the worker thread and the handler. It defaults to the generic
     * data-error text that is also used when the reply is not valid JSON.
     */
    private String mes = "数据错误";

    /**
     * Message codes are 1 for a network failure, 2 for a server or parse error and 3 for success.
     * Codes 4 and 5 are delayed follow-ups: both close the dialog, and 5 also returns RESULT_OK
     * and finishes.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                tintDialog.setShibai("网络异常");
                // The failure stays on screen for one second before message 4 closes the dialog.
                // The form stays open for another try.
                handler.sendEmptyMessageDelayed(4, 1000);
            } else if (message.what == 2) {
                tintDialog.setShibai(mes);
                handler.sendEmptyMessageDelayed(4, 1500);
            } else if (message.what == 3) {
                tintDialog.setInfoSuccess("退回成功");
                handler.sendEmptyMessageDelayed(5, 1000);
            } else if (message.what == 4) {
                tintDialog.diss();
            } else if (message.what == 5) {
                tintDialog.diss();
                Intent intent = new Intent();
                // RESULT_OK tells the caller the return went through.
                setResult(RESULT_OK, intent);
                finish();
            }
            return false;
        }
    });


    @Override
    protected void initView() {

    }

    @OnClick({com.example.administrator.bangya.R.id.delete, com.example.administrator.bangya.R.id.choice, com.example.administrator.bangya.R.id.button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.example.administrator.bangya.R.id.delete:
                finish();
                break;
            case com.example.administrator.bangya.R.id.choice:
                makeWindowDark();
                showLeftPopWindow(choice, warhouseslist);
                break;
            case com.example.administrator.bangya.R.id.button:
                // id is set only by choosing a warehouse, so this stops a submission that has no
                // target.
                if (id != null) {
                    ret();
                } else {
                    Utils.showShortToast(MyApplication.getContext(), "请选择目标仓库");
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }

    private void showLeftPopWindow(View v, List<WarhousesListBean> warhouseslist) {
        // The popup is built once and then reused. hideLeftPop nulls it after a selection, so the
        // next tap builds a fresh one, while a dismiss by an outside touch keeps the old instance.
        if (loginStatePopWindow == null) {
            RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.stockpopoutwindowbackw, null);
            int p = DImenUtil.dip2px(this, 200);
            loginStatePopWindow = new PopupWindow(contentView, p, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            //设置弹出窗体进入和退出的动画
            loginStatePopWindow.setAnimationStyle(R.style.PopupWindowAnimation);

            //设置popupwindow关闭监听
            loginStatePopWindow.setOnDismissListener(this);
            // A background drawable is set so that outside touches can dismiss the popup on older
            // platform versions, where setOutsideTouchable has no effect without one.
            loginStatePopWindow.setBackgroundDrawable(new BitmapDrawable());
            //设置点击popupWindow以外区域popupWindow会消失
            loginStatePopWindow.setOutsideTouchable(true);
            //设置PopWindow可获取焦点，如果没有获取焦点，popWindow上的控件是没办法点击的
            loginStatePopWindow.setFocusable(true);

            ListView onLineStatus_listView = contentView.findViewById(com.example.administrator.bangya.R.id.listview);
            onLineStatus_listView.setAdapter(onLIneStatus_adapter = new OnLineStock_adapter(getLayoutInflater(), this, warhouseslist));
            onLineStatus_listView.setOnItemClickListener(this);
        }
        loginStatePopWindow.showAsDropDown(v, dpValue5, dpValue10);
    }


    /**
     * 弹出窗口时背景变暗的效果
     */
    private void makeWindowDark() {
        WindowManager.LayoutParams windowManager = getWindow().getAttributes();
        // Dims the whole activity to 80% opacity while the popup is open. onDismiss puts it back
        // to 1.0.
        windowManager.alpha = 0.8f;
        getWindow().setAttributes(windowManager);
    }

    /**
     * PopupWindow closed callback method
     */
    @Override
    public void onDismiss() {
        WindowManager.LayoutParams windowManager = getWindow().getAttributes();
        // Runs on every dismissal, whether from an outside touch or from hideLeftPop after a
        // selection, so the dimming is always undone.
        windowManager.alpha = 1.0f;
        getWindow().setAttributes(windowManager);
    }

    /**
     * Selects the clicked warehouse as the target warehouse
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        hideLeftPop();
        WarhousesListBean warhousesListBean = warhouseslist.get(position);
        name.setText(warhousesListBean.wms_warehouses_name);
        // Storing the Id is what lets the submit button send; the name shown above is only for the
        // user.
        this.id = warhousesListBean.Id;

    }

    /**
     * Hide popWindow's method
     */
    private void hideLeftPop() {
        if (loginStatePopWindow != null) {
            loginStatePopWindow.dismiss();
            // Dropping the reference makes the next opening rebuild the popup and its adapter.
            loginStatePopWindow = null;
        }
    }

}
