/*
 * Drives the login screen. On start it either refills the fields from the "userpwd" preferences
 * or, when "userInfo" holds saved credentials and the fast-login flag is not "yes", fills them
 * from "userInfo" and logs in at once. A manual login checks the fields, saves them to "userpwd"
 * and then runs the same login path. login runs its network calls on a worker thread and reports
 * each outcome as a message number to m_handler, which updates the shared status dialog or opens
 * MainActivity. tintDialog must run before fail, because fail reuses the dialog views that
 * tintDialog stores in fields.
 */
package com.example.administrator.bangya.bootpage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.database.ServiceData;
import com.example.administrator.bangya.im.bean.AuthorityItem;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.DES;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.hjq.language.LanguagesManager;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 登陆页面
 */
public class Login extends AppCompatActivity {
    /**
     * Passphrase built by the worker thread in login and copied into APIddress.PASSPHRASEMA.
     */
    String s = "";
    /**
     * URL-encoded user name that the worker thread passes to GetNetWork.login.
     */
    String encode = "";
    private CheckBox lookpass;//密码是否可见的CheckBox
    private EditText username;//用戶
    private EditText password;//密码
    /**
     * Views of the most recent status dialog; tintDialog reassigns them on every call, and fail
     * writes to them.
     */
    private TextView t2;
    private ImageView digimage;
    private ImageView delete;
    private TextView log_but;
    private ProgressBar digpro;
    private View queding;
    private View changpassword;//修改密码
    /**
     * Status dialog currently held; each tintDialog call replaces it, and m_handler and onDestroy
     * dismiss whichever one is stored here.
     */
    private AlertDialog dialog;

    public Map<String, String> map = new LinkedHashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_login);
        ActivityColleror.addlogin(Login.this);
        ServiceData.initializeInstance(this,LoginMessage.getInstance().username);
        // Order matters: init must bind username, password and delete before nameset adds its
        // watcher and before setPassword fills the fields and toggles delete.
        init();
        nameset();
        if (password != null) {
            // Clears the field first, because setPassword fills it only when a saved password is
            // found.
            password.setText("");
            setPassword();
        }
    }

    /**
     * 用户名设置
     */
    private void nameset() {
        // Shows the clear button only while the account field has text; text set from preferences
        // also triggers this.
        username.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (username.length() != 0) {
                    delete.setVisibility(View.VISIBLE);
                } else {
                    delete.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                System.out.print("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.print("");
            }
        });
    }

    private void init() {
        lookpass = (CheckBox) findViewById(R.id.lookpass);
        username = (EditText) findViewById(R.id.inportaccount);
        password = (EditText) findViewById(R.id.inportpassword);
        changpassword = findViewById(R.id.changpassword);//修改密码
        changpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Login.this,ChangePassword.class);
                startActivity(intent);

            }
        });
        //密码是否出现
        lookpass.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // A checked box applies the password mask, and an unchecked box shows the password
                // as plain text.
                if (isChecked) {
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
        // Opens Main6Activity, which edits the static server settings in APIddress and Internet.
        TextView fast = (TextView) findViewById(R.id.fast_experience);
        fast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this, Main6Activity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_in, R.anim.enter_out);
            }
        });
        delete = (ImageView) findViewById(R.id.delete);
        log_but = (TextView) findViewById(R.id.login_btn);
        // One listener serves both buttons, and onClick tells them apart by view id.
        delete.setOnClickListener(onClick);
        log_but.setOnClickListener(onClick);
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clear button empties both fields; any other view is handled as the login button.
            if (delete.getId() == v.getId()) {
                username.setText("");
                password.setText("");
            } else {
                String s1 = username.getText().toString();
                String s2 = password.getText().toString();
                // An empty field shows a short message dialog that message 1 closes after one
                // second, and no request is sent.
                if (s1.equals("")) {
                    tintDialog(getString(R.string.the_account_is_empty), false);
                } else if (s2.equals("")) {
                    tintDialog(getString(R.string.the_password_is_empty), false);
                } else {
                    // Saves what was typed to "userpwd" before the request, so the fields are
                    // refilled on the next launch even if login fails; commit writes synchronously
                    // on the main thread.
                    SharedPreferences sp = getSharedPreferences("userpwd", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("user", s1);
                    editor.putString("pwd", s2);
                    editor.commit();
                    // Mode 2 takes credentials from the fields rather than from "userInfo".
                    login(2);
                }
            }
        }
    };

    /*
    设置输入密码
     */
    public void setPassword()

    {
        // "userInfo" holds the credentials that login writes after a successful manual login;
        // "userpwd" holds whatever was last submitted.
        SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        String user = sp.getString("userName", "");
        String pass = sp.getString("password", "");
        String isfestlogin = sp.getString("isfastlogin", "");
        // Auto-login is skipped when the fast-login flag is "yes" or either saved value is empty.
        // For example, userName "a" with password "" falls back to refilling the fields from
        // "userpwd".
        if (isfestlogin.equals("yes") || user.equals("") || pass.equals("")) {
            sp = getSharedPreferences("userpwd", MODE_PRIVATE);
            String user1 = sp.getString("user", "");
            String pass1 = sp.getString("pwd", "");
            if (!user1.equals("")) {
                username.setText(user1);
                delete.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.GONE);
            }
            if (!pass1.equals("")) {
                password.setText(pass1);
            }
        } else {
            password.setText(pass);
            username.setText(user);


            // Mode 1 logs in with the stored "userInfo" values without any user action.
            login(1);
        }

    }

    /**
     * 登陆
     */
    private void login(final int x) {
        // Shows the non-cancelable progress dialog first, because fail and every handler outcome
        // use its views.
        tintDialog(getString(R.string.in_the_login), true);
        // Without a network the worker is never started, and the dialog switches straight to the
        // error state.
        if (!Utils.getNetworkState(this)) {
            fail(getString(R.string.network_anomalies));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The value from getPass is the base of the passphrase; null, empty or "100" ends
                // the attempt as a network error (message 3).
                String pass = RequsetManagerApp.getInstance().getPass();
                if (pass == null || pass.equals("100") || pass.equals("")) {
                    m_handler.sendEmptyMessage(3);
                    return;
                }

                SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
                // For a manual login with no stored password, the passphrase is md5 of that value
                // followed by the typed password. For example, value "k" and typed "p" give
                // md5("kp"). When "userInfo" already has a password, the value is used as it is.
                if (x == 2) {
                    if (sp.getString("password", "").equals("")) {
                        s = DES.md5(pass + password.getText().toString());
                    } else {
                        s = pass;


                    }
                    encode = URLEncoder.encode(username.getText().toString().trim());
                    Constant.PASS_WORD = password.getText().toString();
                    Constant.USER_NAME = encode;

                } else {
                    // Auto-login reuses the user name and password saved in "userInfo" and takes
                    // the fetched value as the passphrase.
                    String user = sp.getString("userName", "");
                    String pass1 = sp.getString("password", "");
                    Constant.PASS_WORD = pass1;
                    Constant.USER_NAME = user;
                    s = pass;
                    encode = URLEncoder.encode(user);
                }
                // Published in a static field before GetNetWork.login, which then receives only
                // the encoded name.
                APIddress.PASSPHRASEMA = s;
                GetNetWork gnw = new GetNetWork();
                String lin = gnw.login(encode);
                // Result codes map to handler messages: "06" expired (4), "02" wrong account or
                // password (5), empty string server error (6), and "03" and "07" both to 7. Any
                // other result counts as success.
                if (lin.equals("06")) {
                    m_handler.sendEmptyMessage(4);
                    return;
                } else if (lin.equals("02")) {
                    m_handler.sendEmptyMessage(5);
                    return;
                } else if (lin.equals("")) {
                    m_handler.sendEmptyMessage(6);
                    return;
                } else if (lin.equals("03")) {
                    m_handler.sendEmptyMessage(7);
                    return;
                } else if (lin.equals("07")) {
                    m_handler.sendEmptyMessage(7);
                    return;
                } else {
                    // After a successful login, the setup requests below run in a fixed order, and
                    // any failing one aborts with message 3.
                    String url_roots = gnw.getRootdow();
                    if (url_roots.equals("no")) {
                        m_handler.sendEmptyMessage(3);
                        return;
                    }

                    // Edits on this editor persist only at the commit after the authority loop, so
                    // an abort at a later step leaves "userInfo" unchanged.
                    SharedPreferences.Editor editorAll = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
                    if (x == 2) {
                        editorAll.putString("userName", username.getText().toString().trim());
                        editorAll.putString("password", password.getText().toString());
                        editorAll.putString("isfastlogin", "");
                    }

                    if (gnw.getRootinfo().equals("no")) {
                        m_handler.sendEmptyMessage(3);
                        return;
                    }
                    // Clears the cached preference files before the remaining requests; this still
                    // happens if a later step aborts.
                    removeSharons();
                    if (gnw.getFunction().equals("")) {
                        m_handler.sendEmptyMessage(3);
                        return;
                    }
                    if (gnw.getGetRoleInfo().equals("")) {
                        m_handler.sendEmptyMessage(3);
                        return;
                    }

                    // Its return value is not checked, so a failure here does not stop the login.
                    gnw.getGetCustMenu();
                    RequestManager.getInstance().setContext(MyApplication.getContext());
                    // The authority list is requested with the user name prefixed by "kf_", the
                    // company id as held in LoginMessage at this point, and the password in
                    // Constant.
                    ArrayList<AuthorityItem> list = RequestManager.getInstance().getIMAuthority("kf_" + LoginMessage.getInstance().username, LoginMessage.getInstance().companyid, Constant.PASS_WORD);
                    // Each known module name becomes a boolean in "userInfo". Unknown modules are
                    // ignored, and a null list writes nothing, which leaves earlier values in
                    // place.
                    if (list != null) {
                        for (AuthorityItem item : list) {
                            String key = item.getModule();
                            if (key.equals("callcenter")) {
                                if (item.getCode().equals("true")) {
                                    editorAll.putBoolean("hasAuthority", true);
                                } else {
                                    editorAll.putBoolean("hasAuthority", false);
                                }
                            } else if (key.equals("ticket")) {
                                if (item.getCode().equals("true")) {
                                    editorAll.putBoolean("ticket", true);
                                } else {
                                    editorAll.putBoolean("ticket", false);
                                }

                            } else if (key.equals("positioningStatus")) {
                                // This flag is stored inverted: code "true" saves false, and any
                                // other code saves true.
                                if (item.getCode().equals("true")) {
                                    editorAll.putBoolean("positioningStatus", false);
                                } else {
                                    editorAll.putBoolean("positioningStatus", true);
                                }
                            } else if (key.equals("underline")) {
                                if (item.getCode().equals("true")) {
                                    editorAll.putBoolean("underline", true);
                                } else {
                                    editorAll.putBoolean("underline", false);
                                }
                            } else if (key.equals("balanceStatus")) {
                                if (item.getCode().equals("true")) {
                                    editorAll.putBoolean("balanceStatus", true);
                                } else {
                                    editorAll.putBoolean("balanceStatus", false);
                                }
                            } else if (key.equals("biReport")) {
                                if (item.getCode().equals("true")) {
                                    editorAll.putBoolean("biReport", true);
                                } else {
                                    editorAll.putBoolean("biReport", false);
                                }
                            } else if (key.equals("remote")) {
                                if (item.getCode().equals("true")) {
                                    editorAll.putBoolean("remote", true);
                                } else {
                                    editorAll.putBoolean("remote", false);
                                }
                            } else if (key.equals("addTicket")) {
                                if (item.getCode().equals("true")) {
                                    editorAll.putBoolean("addTicket", true);
                                } else {
                                    editorAll.putBoolean("addTicket", false);
                                }
                            } else if (key.equals("servicePower")) {
                                if (item.getCode().equals("true")) {
                                    editorAll.putBoolean("servicePower", true);
                                } else {
                                    editorAll.putBoolean("servicePower", false);
                                }
                            } else if (key.equals("im")) {
                                if (item.getCode().equals("true")) {
                                    editorAll.putBoolean("im", true);
                                } else {
                                    editorAll.putBoolean("im", false);
                                }
                            } else if (key.equals("knowledgeBaseCheck")) {
                                if (item.getCode().equals("true")) {
                                    editorAll.putBoolean("knowledgeBaseCheck", true);
                                } else {
                                    editorAll.putBoolean("knowledgeBaseCheck", false);
                                }
                            } else if (key.equals("ticketService")) {
                                if (item.getCode().equals("true")) {
                                    editorAll.putBoolean("ticketService", true);
                                } else {
                                    editorAll.putBoolean("ticketService", false);
                                }
                            }else if(key.equals("splitTicket")){
                                if (item.getCode().equals("true")) {
                                    editorAll.putBoolean("splitTicket", true);
                                } else {
                                    editorAll.putBoolean("splitTicket", false);
                                }
                            }else if(key.equals("IMVideo")){
                                if (item.getCode().equals("true")) {
                                    editorAll.putBoolean("IMVideo", true);
                                } else {
                                    editorAll.putBoolean("IMVideo", false);
                                }
                            }else if(key.equals("is_turn_to_service")){
                                // Unlike the other modules, this one counts as enabled when its
                                // code is "1".
                                if (item.getCode().equals("1")) {
                                    editorAll.putBoolean("is_turn_to_service", true);
                                } else {
                                    editorAll.putBoolean("is_turn_to_service", false);
                                }
                            }else if(key.equals("nearby_customers")){
                                if (item.getCode().equals("true")) {
                                    editorAll.putBoolean("nearby_customers", true);
                                } else {
                                    editorAll.putBoolean("nearby_customers", false);
                                }
                            }else if(key.equals("is_goto_ticket_detail")){
                                if (item.getCode().equals("true")) {
                                    editorAll.putBoolean("is_goto_ticket_detail", true);
                                } else {
                                    editorAll.putBoolean("is_goto_ticket_detail", false);
                                }
                            }else if(key.equals("enable_third_erp")){
                                if (item.getCode().equals("true")) {
                                    editorAll.putBoolean("enable_third_erp", true);
                                } else {
                                    editorAll.putBoolean("enable_third_erp", false);
                                }
                            }
                        }
                    }
                    // A single commit writes the credentials and the authority flags, and then
                    // message 2 opens the main screen.
                    editorAll.commit();
                    m_handler.sendEmptyMessage(2);
                    return;
                }
            }
        }).start();
    }

    @Override
    public Resources getResources() {
        //让APP的字体不随系统字体大小改变
        final Resources res = super.getResources();
        // A fresh Configuration reset to defaults is applied on every call, so the font scale
        // stays at the default whatever the system setting is.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * 回调信息
     */
    android.os.Handler m_handler = new android.os.Handler(new android.os.Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages posted from the worker thread run here on the thread that built the
            // activity. Message 1 is the timed close of a short message dialog, 2 is success, and
            // 3 to 7 show errors. Messages 4, 5 and 7 also wipe "userInfo", so the next launch
            // does not auto-login with the rejected values.
            if (dialog != null && msg.what == 1) {
                dialog.dismiss();
            } else if (dialog != null && msg.what == 2) {
                dialog.dismiss();
                SharedPreferences sp = MyApplication.getContext().getSharedPreferences("userInfo", MODE_PRIVATE);
                // When the "im" authority is granted on Android 11 or later and all-files access
                // is missing, the main screen opens only after the settings screen returns. In
                // every other case it opens at once.
                if (sp.getBoolean("im", false) != false) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            TintDialog tintDialog = new TintDialog(Login.this);
                            tintDialog.tint15("权限使用说明", "需要申请存储权限用于存储im接收图片");
                            tintDialog.setFujiandeleteCall(new FujiandeleteCall() {
                                @Override
                                public void queding() {
                                    // Opens the system access page for this package; the result
                                    // arrives in onActivityResult with request code 1.
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    startActivityForResult(intent, 1);
                                }
                            });
                        } else {
                            Utils.start_Activity(Login.this, MainActivity.class);
                        }
                    }else{
                        Utils.start_Activity(Login.this, MainActivity.class);
                    }
                } else {
                    Utils.start_Activity(Login.this, MainActivity.class);
                }

            } else if (msg.what == 3) {
                fail(getString(R.string.network_anomalies));
            } else if (msg.what == 4) {
                removeShar("userInfo");
                fail(getString(R.string.account_has_expired));
            } else if (msg.what == 5) {
                removeShar("userInfo");
                fail(getString(R.string.incorrect_account_or_password));
            } else if (msg.what == 6) {
                fail(getString(R.string.server_error));
            } else if (msg.what == 7) {
                removeShar("userInfo");
                fail(getString(R.string.due_account));
            } else if (msg.what == 8) {
                removeShar("userInfo");
                fail(getString(R.string.the_account_does_not_exist));
            }
            // Returning false lets the Handler pass the message on to its own handleMessage as
            // well.
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes whichever status dialog is still held before the activity goes away.
        if (dialog != null) {
            dialog.dismiss();
        }
        // Removes this screen from the tracker it was added to in onCreate.
        ActivityColleror.removelogin(Login.this);
    }

    /**
     * 弹出提示框
     */
    private void tintDialog(String s, boolean nding) {
        // Each call builds a new dialog and overwrites the dialog and view fields; an earlier
        // dialog is not closed here.
        View view = LayoutInflater.from(this).inflate(R.layout.login_xinxi, null);
        dialog = new AlertDialog.Builder(this).setView(view).show();
        Window dialog_window = dialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialog_window.getAttributes(); // 获取对话框当前的参数值
        // The width is 45% of the display width; for example, 1080 px gives 486 px.
        p.width = (int) (d.getWidth() * 0.45); // 宽度设置为屏幕的0.45
        dialog_window.setAttributes(p);
        // Back and outside taps cannot dismiss it; it closes only through queding, the timed
        // message 1 or onDestroy.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        t2 = (TextView) view.findViewById(R.id.text2);
        digimage = (ImageView) view.findViewById(R.id.imageto);
        digpro = (ProgressBar) view.findViewById(R.id.reg_req_code_gif_view);
        queding = view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Message calls show the icon instead of the spinner and close themselves after 1000 ms
        // through message 1. Loading calls stay open until fail or success.
        if (!nding) {
            digimage.setVisibility(View.VISIBLE);
            digpro.setVisibility(View.GONE);
            m_handler.sendEmptyMessageDelayed(1, 1000);
        }
        t2.setText(s);
    }

    /**
     * 登陆失败
     */
    private void fail(String s) {
        // Turns the loading dialog into an error state with a confirm button, and the dialog stays
        // until that button is pressed.
        queding.setVisibility(View.VISIBLE);
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        t2.setText(s);
    }

    /**
     * Wipes these cached files on every login that passes the root info step, with one synchronous
     * commit per file.
     */
    private void removeSharons() {
        removeShar("count");
        removeShar("dingdan");
        removeShar("workcount");
        removeShar("workhongdan");
        removeShar("WorkOrderList");
        removeShar("workitems");
        removeShar("workinfocount");
    }

    /**
     * 清楚存储文件
     *
     * @param str
     */
    private void removeShar(String str) {
        // Clears every key in the named preferences file; commit blocks until the change is
        // written.
        SharedPreferences whichTab = MyApplication.getContext().
                getSharedPreferences(str, MODE_PRIVATE);
        SharedPreferences.Editor ed = whichTab.edit();
        ed.clear();
        ed.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPause to time this screen in the analytics.
        MobclickAgent.onPageStart("登录页面"); //统计页面
        MobclickAgent.onResume(Login.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登录页面");//统计页面
        MobclickAgent.onPause(Login.this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the language chosen through LanguagesManager applies to this
        // activity.
        super.attachBaseContext(LanguagesManager.attach(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the all-files access screen, and the main screen opens whatever the user
        // chose there.
        if(requestCode == 1){
            Utils.start_Activity(Login.this,MainActivity.class);
        }
    }
}
