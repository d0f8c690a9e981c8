/*
 * Hosts a two-tab batch editor for the work orders whose ids arrive in the "idList" intent extra,
 * then submits the combined edits to the server. onCreate puts a details fragment and an
 * attributes fragment into a ViewPager. Tapping tijiao opens a progress dialog and calls push,
 * which merges both fragments' maps and posts them on a background thread. That thread reports
 * back only through numeric handler messages, which update the dialog, schedule its dismissal and,
 * on success, set RESULT_OK and finish. Touches outside a focused EditText hide the soft keyboard.
 */
package com.example.administrator.bangya.work.Activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.Fragment.PiliangShuxing;
import com.example.administrator.bangya.work.Fragment.PiliangXiangqing;
import com.example.administrator.bangya.workorder.WorkorderViewpage_adapter;
import com.example.api.APIddress;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditJob extends BaseActivity {


    @BindView(R.id.status_bar)
    RelativeLayout statusBar;
    @BindView(R.id.title2)
    TextView title2;
    @BindView(R.id.go)
    ImageView go;
    @BindView(R.id.goback)
    RelativeLayout goback;
    @BindView(R.id.gengduo)
    ImageView gengduo;
    @BindView(R.id.title)
    RelativeLayout title;
    @BindView(R.id.workorderpage)
    ViewPager workorderpage;
    @BindView(R.id.tice_tab_layout)
    SlidingTabLayout ticeTabLayout;
    @BindView(R.id.tijiao)
    TextView tijiao;
    @BindView(R.id.bottomview)
    RelativeLayout bottomview;

    private PiliangShuxing piliangShuxing;
    private PiliangXiangqing piliangXiangqing;

    private ArrayList<String> idList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_edit_job);
        ButterKnife.bind(this);
        SetActivityHeight.setbarHeight3(MyApplication.getContext(), statusBar);

        ActivityColleror2.addActivitymain(this);

        // The same list is given to the details fragment and later sent as ticketsEditId in push.
        idList = getIntent().getStringArrayListExtra("idList");

        // Titles follow the order of the fragments in mF: details first, attributes second.
        List<String> mLlist = new ArrayList<>();
        mLlist.add(MyApplication.getContext().getString(R.string.gongdanxinagqing));
        mLlist.add(MyApplication.getContext().getString(R.string.gongdanshuxing));

        piliangXiangqing = new PiliangXiangqing();
        // The fragment returned by newInstance(idList) replaces the plain instance, so the page
        // shown is the one that received the ids.
        piliangXiangqing = piliangXiangqing.newInstance(idList);
        piliangShuxing = new PiliangShuxing();

        Fragment[] mF = new Fragment[]{piliangXiangqing, piliangShuxing};

        WorkorderViewpage_adapter viewpage_adapter = new WorkorderViewpage_adapter(getSupportFragmentManager(), mLlist, mF);

        workorderpage.setAdapter(viewpage_adapter);

        ticeTabLayout.setViewPager(workorderpage);

        // With only two pages, a limit of 1 keeps both fragments alive whichever tab is showing,
        // so push can read both getMm maps.
        workorderpage.setOffscreenPageLimit(1);

        workorderpage.setCurrentItem(0);


    }

    @Override
    protected void initView() {

    }


    /**
     * EditJob_ViewBinding routes clicks on both views here.
     */
    @OnClick({R.id.goback, R.id.tijiao})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.tijiao:
                // The dialog must exist before push, because the handler writes into digimage2,
                // digpro2 and jinxingzhong, which tintDialog assigns.
                tintDialog(MyApplication.getContext().getString(R.string.tijiaozhong));
                push();
                break;
        }
    }

    /**
     * These stay null until the first submit creates the dialog; the handler's status codes assume
     * they are set.
     */
    private AlertDialog dialogupdata;
    private ImageView digimage2;
    private ProgressBar digpro2;
    private TextView jinxingzhong;
    /**
     * Set in onDestroy so late messages from the request thread do not touch views.
     */
    private boolean destroyed;

    /**
     * Builds a JSON body of the form {"ticketsEditId": [ids], "ticketInfo": {merged fields}} and
     * posts it off the main thread. The outcome arrives as handler codes: 1 for success, 3 for an
     * empty or "100" reply, 4 for unparseable JSON, and 5 with the server's message.
     */
    public void push() {
        Map<String, Object> mm1 = piliangXiangqing.getMm();
        Map<String, Object> mm2 = piliangShuxing.getMm();
        // If both maps hold the same key, the attributes fragment's value overwrites the details
        // value.
        mm1.putAll(mm2);
        Map<String, Object> tjData = new HashMap<>();
        tjData.put("ticketsEditId", idList);
        tjData.put("ticketInfo", mm1);
        final String data = JsonUtil.objectToString(tjData);
        System.out.println("数据==" + data);
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                // The query string carries the user name, pass phrase, support id and vendor id
                // read from the LoginMessage singleton.
                String url = APIddress.GONGDAN + APIddress.UPDATEBATCHTICKET + "user_name=" + LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&support_id=" + LoginMessage.getInstance().uid + "&vendor_id=" + LoginMessage.getInstance().companyid;
                String requsetdata = RequsetManagerApp.getInstance().post(url, data);
                // A null, empty or literal "100" response is treated as a network failure, not a
                // server reply.
                if (requsetdata == null || requsetdata.equals("") || requsetdata.equals("100")) {
                    handler.sendEmptyMessage(3);
                } else {
                    try {
                        JSONObject jb = new JSONObject(requsetdata);
                        // Going through String.valueOf lets both "code":0 and "code":"0" parse to
                        // 0.
                        int code = Integer.parseInt(String.valueOf((jb.get("code"))));
                        if (code == 0) {
                            handler.sendEmptyMessage(1);
                        } else {
                            Message message = handler.obtainMessage();
                            message.what = 5;
                            // If "message" is absent, getString throws JSONException, and the
                            // catch below reports code 4 instead.
                            message.obj = jb.getString("message");
                            handler.sendMessage(message);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(4);
                    }
                }
            }
        }).start();
    }

    // 1 成功, 2 关闭对话框, 3 网络异常, 4 服务器错误, 5 显示返回的错误信息, 7 网络异常提示, 8 返回结果并关闭
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // removeCallbacksAndMessages in onDestroy clears only messages already queued; the
            // worker thread can still post afterwards, and this check drops those.
            if (destroyed) {
                return true;
            }
            // Dismissal (code 2 at 1500 ms) comes 100 ms before the result-and-finish step (code 8
            // at 1600 ms).
            if (msg.what == 1) {
                digimage2.setImageResource(R.mipmap.chenggong);
                digimage2.setVisibility(View.VISIBLE);
                digpro2.setVisibility(View.GONE);
                jinxingzhong.setText(MyApplication.getContext().getString(R.string.tijiaochenggong));
                handler.sendEmptyMessageDelayed(2, 1500);
                handler.sendEmptyMessageDelayed(8, 1600);
            } else if (msg.what == 2) {
                dialogupdata.dismiss();
            } else if (msg.what == 3) {
                digimage2.setVisibility(View.VISIBLE);
                digpro2.setVisibility(View.GONE);
                jinxingzhong.setText(MyApplication.getContext().getString(R.string.network_anomalies));
                handler.sendEmptyMessageDelayed(2, 1500);
            } else if (msg.what == 4) {
                digimage2.setVisibility(View.VISIBLE);
                digpro2.setVisibility(View.GONE);
                jinxingzhong.setText(MyApplication.getContext().getString(R.string.server_error));
                handler.sendEmptyMessageDelayed(2, 1500);
            } else if (msg.what == 5){
                digimage2.setVisibility(View.VISIBLE);
                digpro2.setVisibility(View.GONE);
                jinxingzhong.setText(msg.obj.toString());
                // The server's own message stays up 2000 ms, longer than the fixed texts.
                handler.sendEmptyMessageDelayed(2, 2000);
            }else if (msg.what == 7) {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
            } else if (msg.what == 8) {
                setResult(RESULT_OK);
                finish();
            }
            return false;
        }
    });


    /**
     * Shows a dialog that cannot be cancelled, so during a request only handler code 2 or
     * onDestroy closes it. It must run on the main thread.
     */
    private void tintDialog(String msg) {
        View view = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
        //创建对话框
        dialogupdata = new AlertDialog.Builder(this)
                .setView(view)
                .show();
        Window dailogWindow = dialogupdata.getWindow();
        Display d = getWindowManager().getDefaultDisplay();  // 获取屏幕宽、高
        WindowManager.LayoutParams p = dailogWindow.getAttributes();
        // On a 1080-pixel-wide display, 1080 × 0.57 = 615.6, which the cast truncates to 615.
        p.width = (int) (d.getWidth() * 0.57);    // 宽度设置为屏幕的0.57
        dailogWindow.setAttributes(p);
        dialogupdata.setCanceledOnTouchOutside(false);
        dialogupdata.setCancelable(false);
        dialogupdata.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        // These views are kept in fields so the handler can switch the spinner for the result icon
        // and text.
        jinxingzhong = (TextView) view.findViewById(R.id.text2);//进行中
        digimage2 = (ImageView) view.findViewById(R.id.imageto);//动画和成功
        digpro2 = (ProgressBar) view.findViewById(R.id.reg_req_code_gif_view);//progressdialog
        jinxingzhong.setText(msg);
    }

    /**
     * Returns true only when the input manager reports that it hid the keyboard. It returns false
     * if the service is unavailable or no keyboard was shown.
     */
    public static Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * On ACTION_DOWN outside the focused EditText, focus is cleared and the keyboard hidden. If
     * hiding succeeded, the event is consumed, so the tap that closes the keyboard does not also
     * reach the view beneath it. If no keyboard was open, the touch goes on normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                v.clearFocus();
                boolean isok = hideInputMethod(this, v);
                if (isok) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its bounds in window
     * coordinates. The inequalities are strict, so a touch exactly on an edge counts as outside.
     * Example: for a field at (100, 200) sized 300×80, a touch at (150, 250) returns false and one
     * at (50, 250) returns true.
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // The flag is set before anything else so no handler callback can run against views that
        // are being torn down.
        destroyed = true;
        // This cancels the pending delayed codes 2 and 8, so a finished activity is not finished
        // again.
        handler.removeCallbacksAndMessages(null);
        // Dismissing here keeps the dialog window from outliving the activity that created it.
        if (dialogupdata != null && dialogupdata.isShowing()) {
            dialogupdata.dismiss();
        }
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
