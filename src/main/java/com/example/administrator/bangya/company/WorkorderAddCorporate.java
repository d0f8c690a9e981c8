/*
 * Collects a contact's name, mobile number and landline for a company, checks them and posts them
 * to the work-order API, showing progress and the outcome in a small modal dialog. A click on the
 * save icon opens the dialog through tintDialog, then addcon checks the inputs and, if they pass,
 * runs the request on a background thread. That thread reports back only through m_handler message
 * codes, and the handler updates the dialog, dismisses it and, on success, calls
 * ActivityColleror.finishlist. The company id comes either from the launching intent, which locks
 * the choice, or from a Workordercomp event received over EventBus.
 */
package com.example.administrator.bangya.company;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.workorder.Workordercomp;
import com.example.api.APIddress;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkorderAddCorporate extends BaseActivity {


    @BindView(R.id.status_bar)
    RelativeLayout statusBar;
    @BindView(R.id.title1)
    TextView title1;
    @BindView(R.id.go)
    ImageView go;
    @BindView(R.id.return_door)
    RelativeLayout returnDoor;
    @BindView(R.id.bianji)
    ImageView bianji;
    @BindView(R.id.activity_addcorporate_top)
    RelativeLayout activityAddcorporateTop;
    @BindView(R.id.LinearLayout_main)
    LinearLayout LinearLayoutMain;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.seatnumber)
    EditText seatnumber;
    @BindView(R.id.gocompany)
    TextView gocompany;
    /**
     * Dialog views assigned by tintDialog and used by addcon and m_handler, so they stay null
     * until the first dialog is shown.
     */
    private ImageView digimage;
    private ProgressBar digpro;
    private TextView t2;
    private AlertDialog dialog;
    private String companyname;
    /**
     * Company id sent as uId in the request; addcon refuses to send while it is null or empty.
     */
    private String uid;
    /**
     * True when the intent supplied a company, which stops the user from picking another one.
     */
    boolean iscompany;
    @Override
    protected void initView() {

    }
    /**
     * Built on the main thread with the activity, so the request thread can update views by
     * sending codes here. Code 1 dismisses the dialog; 2 shows success and sends 4 after 1.5 s; 3
     * shows a network error and 5 shows the server's text from obj, both then sending 1 after 1.5
     * s; 4 dismisses and calls ActivityColleror.finishlist.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (dialog != null && msg.what == 1) {
                dialog.dismiss();
            } else if (dialog != null && msg.what == 2) {
                digimage.setVisibility(View.VISIBLE);
                digpro.setVisibility(View.GONE);
                digimage.setImageResource(R.mipmap.chenggong);
                t2.setText("创建成功");
                m_handler.sendEmptyMessageDelayed(4, 1500);
            } else if (dialog != null && msg.what == 3) {
                digimage.setVisibility(View.VISIBLE);
                digpro.setVisibility(View.GONE);
                digimage.setImageResource(R.mipmap.shibai);
                t2.setText("网络异常");
                m_handler.sendEmptyMessageDelayed(1, 1500);
            } else if (msg.what == 5) {
                digimage.setVisibility(View.VISIBLE);
                digpro.setVisibility(View.GONE);
                digimage.setImageResource(R.mipmap.shibai);
                t2.setText(msg.obj.toString());
                m_handler.sendEmptyMessageDelayed(1, 1500);
            } else if(msg.what==4){
                dialog.dismiss();
                ActivityColleror.finishlist();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workorder_add_corporate);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy; onReceiveMessage only fires while
        // registered.
        EventBus.getDefault().register(this);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(),statusBar);
        companyname = getIntent().getStringExtra("name");
        uid = getIntent().getStringExtra("uId");
        // A company passed by the caller is shown and locked; otherwise the user must pick one
        // before saving.
        if (uid != null && !uid.equals("")) {
            gocompany.setText(companyname);
            iscompany =true;
        }

        // Added to both activity lists; onDestroy removes it from each.
        ActivityColleror.addactivityList(this);
        ActivityColleror2.addActivitymain(this);
    }


    @OnClick({R.id.gocompany, R.id.return_door,R.id.bianji})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.gocompany:
                // Opens the company picker only when the intent fixed no company; onReceiveMessage
                // then takes any Workordercomp event posted back.
                if (!iscompany) {
                    Intent intent = new Intent();
                    intent.setClass(WorkorderAddCorporate.this, CompanyName2.class);
                    intent.putExtra("orderid", 3);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                break;
            case R.id.return_door:
                finish();
                break;
            case R.id.bianji:
                // The dialog must exist before addcon runs, because addcon writes its messages
                // into the dialog's views.
                tintDialog("请求中...");
                addcon();
                break;
        }
    }

    private void addcon() {
        // Each failed check shows its message in the open dialog and dismisses it after 1.5 s
        // through code 1, without sending anything.
        if (name.getText().toString() == null || name.getText().toString().equals("")) {
            digimage.setVisibility(View.VISIBLE);
            digpro.setVisibility(View.GONE);
            t2.setText("请填写联系人姓名");
            m_handler.sendEmptyMessageDelayed(1, 1500);
            return;
        } else if (phone.getText().toString().equals("")&&seatnumber.getText().toString().equals("")) {
            digimage.setVisibility(View.VISIBLE);
            digpro.setVisibility(View.GONE);
            t2.setText("手机号和座机最少填写一项");
            m_handler.sendEmptyMessageDelayed(1, 1500);
            return;
        } else if (uid == null || uid.equals("")) {
            digimage.setVisibility(View.VISIBLE);
            digpro.setVisibility(View.GONE);
            t2.setText("请选择公司");
            m_handler.sendEmptyMessageDelayed(1, 1500);
            return;
        } else {
            // The phone field is sent under the key mobile and the seat-number field under the key
            // phone.
            Map map = new HashMap<>();
            map.put("realName", name.getText().toString());
            map.put("mobile", phone.getText().toString());
            map.put("phone", seatnumber.getText().toString());
            final String json = JsonUtil.objectToString(map);
            // The network call runs off the main thread; every result goes back through m_handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RequsetManagerApp.getInstance().getPass();
                    // The company id, user name and passphrase travel in the query string; the
                    // contact details go in the JSON body.
                    String path = APIddress.GONGDAN + APIddress.NEWMODFY + "VendorID=" + LoginMessage.getInstance().companyid + "&PassPhrase="
                            + APIddress.PASSPHRASEMA + "&UserName=" + LoginMessage.getInstance().username+"&uId="+uid;
                    String result = RequsetManagerApp.getInstance().PostGBK(path,json);
                    // Null, empty or the literal 100 are all treated as a network failure, code 3.
                    if (result == null || result.equals("") || result.equals("100")) {
                        m_handler.sendEmptyMessage(3);
                    } else {
                        // Only the text after the last APIResult; marker counts. The marker is put
                        // back and the whole string is split on semicolons. Example:
                        // 'xAPIResult;00;{...}' gives ['APIResult', '00', '{...}'], so str[1] is
                        // the status and str[2] the payload.
                        String results[] = result.split("APIResult;");
                        String[] str = ("APIResult;" + results[results.length - 1]).split("\\;");
                        if (str.length < 3) {
                            m_handler.sendEmptyMessage(3);
                        } else if (str[1].equals("00")) {
                            NnwWorkcontacts yy = JsonUtil.parser(str[2], NnwWorkcontacts.class);
                            EventBus.getDefault().post(yy);
                            m_handler.sendEmptyMessage(2);
                        } else {
                            Message message = m_handler.obtainMessage();
                            message.what = 5;
                            message.obj = str[2];
                            m_handler.sendMessage(message);
                        }
                    }
                }
            }).start();
        }

    }

    /**
     * Builds a non-cancelable dialog whose width is 0.53 of the screen, e.g. 572 px on a 1080 px
     * wide display, so only m_handler can close it. Every call makes a new dialog and replaces the
     * view fields.
     */
    private void tintDialog(String integ) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
        dialog = new AlertDialog.Builder(this).setView(inflate).show();
        Window dialogWindow = dialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.53); // 宽度设置为屏幕的0.53
        dialogWindow.setAttributes(p);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        t2 = inflate.findViewById(R.id.text2);
        digimage = inflate.findViewById(R.id.imageto);
        digpro = inflate.findViewById(R.id.reg_req_code_gif_view);
        t2.setText(integ);
    }
    /**
     * Delivered on the main thread; takes the picked company's name for display and its id for the
     * request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Workordercomp name) {
        gocompany.setText(name.companyname);
        uid=name.companyid;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        ActivityColleror.removeactivityList(this);
        EventBus.getDefault().unregister(this);
    }
}
