/*
 * Main tabbed home screen shown after login. onCreate copies the saved login fields into the
 * LoginMessage singleton, builds four tabs, and starts background jobs: forced notices, service
 * status, an expiry notice, a once-a-day version check and a recent-updates check. EventBus events
 * switch tabs, open the camera, or start and stop a timer that reports online status every minute.
 * Scan results come back through onActivityResult and are turned into work-order screens on a
 * worker thread. Worker threads report back through handler2 with message codes 1 to 4, which show
 * a toast or the update badge.
 */
package com.example.administrator.bangya;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentTabHost;

import com.bumptech.glide.Glide;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.activity.CameraActivity;
import com.example.administrator.bangya.im.bean.MessageFragmentEvent;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.notice.DiglogActivity;
import com.example.administrator.bangya.notice.ExpireDiglogActivity;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.upgrade.Upgrade;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.GPS_Interface;
import com.example.administrator.bangya.utils.GPS_Presenter;
import com.example.administrator.bangya.utils.GetPageName;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.yingyong.NoticeInfo;
import com.gym.zxingdemo.zxing.util.RequsetManagerGet;
import com.gym.zxingdemo.zxing.util.WorkisMinan;
import com.gym.zxingdemo.zxing.util.Workscpan;
import com.hjq.language.LanguagesManager;
import com.huawei.hms.ml.scan.HmsScan;
import com.umeng.analytics.MobclickAgent;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;

import aldaza.com.util.MyActyManager;
import aldaza.com.util.NoticeCamera;
import aldaza.com.util.PutRemoveStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class MainActivity extends AppCompatActivity implements GPS_Interface {

    /**
     * Assigned only in initView. onResume and the EventBus handlers call setCurrentTab on it, so
     * initView must run before any of them.
     */
    private FragmentTabHost tabhost;
    private int indexs = 0;
    /**
     * Request code passed to requestPermissions in showContacts. onRequestPermissionsResult does
     * not branch on it.
     */
    private int BAIDU_READ_PHONE_STATE = 100;
    /**
     * Request code that onActivityResult matches to treat a result as a scan. Camera results
     * started with code 403 are not handled there.
     */
    private int REQUEST_CODE = 1;
    /**
     * resTitles, icons and fragment are parallel arrays: index i supplies the title, icon and
     * fragment class of tab i. The loop in initView runs over fragment.length, so all three must
     * keep the same length and order.
     */
    private int[] resTitles = new int[]{R.string.xiaoxi, R.string.tongxunlu, R.string.yingyong, R.string.my};
    private int[] icons = new int[]{R.drawable.tab_home_selector, R.drawable.tab_around_selector, R.drawable.tab_me_selector, R.drawable.tab_more_selector};
    private Class[] fragment = new Class[]{Xiaoxi_Fragment.class, Tongxunlu_Fragment.class, Yingyong_Fragment.class, My_Fragment.class};

    private Activity activity;

    /**
     * Time in ms of the last back press that showed the hint toast. It is used for the double-back
     * exit check in onKeyDown.
     */
    private long firstTime = 0;//退出软件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 means no ticket was passed. Any other value opens that work order once the tabs are
        // set up.
        int tid = getIntent().getIntExtra("tid", -1);

        activity = this;
        StatusBarUtil.transparencyBar(this);

        StatusBarUtil.StatusBarLightMode( this );

        gps_presenter = new GPS_Presenter(this, this);

        // Missing keys default to "". These fields must be set before setStatus, the scan lookup
        // and the username check in onCreate read them.
        SharedPreferences s = getSharedPreferences("userInfo", MODE_PRIVATE);
        LoginMessage.getInstance().companyid = s.getString("agentId", "");
        LoginMessage.getInstance().uid = s.getString("serviceId", "");
        LoginMessage.getInstance().username = s.getString("userName", "");


        // Registered before any event can arrive and unregistered in onDestroy. The three
        // @Subscribe handlers depend on this registration.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_main);
        ActivityColleror.addActivitymain(this);
        ActivityColleror2.addActivitymain(this);


        // Gives the image selector library a loader that draws each path into its ImageView with
        // Glide.
        ISNav.getInstance().init(new com.yuyh.library.imgsel.common.ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {

                Glide.with(context)
                        .load(path)
                        .into(imageView);
            }
        });


        // True on API 18 and above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                TintDialog tintDialog = new TintDialog(this);
                // Shown only when notifications are turned off for the app.
                tintDialog.tint8(MyApplication.getContext().getString(R.string.tongzhiquanxian));
            }
            // The location and storage permission request is skipped for this single username.
            if(!LoginMessage.getInstance().username.equals("demo_reviewer"))
            showContacts();
        }

        initView();




        // Runs after initView, so the tab screen already exists when the work order opens on top
        // of it.
        if(tid!=-1){
            Intent intent =new Intent(activity,WorkOrderInfo_company.class);
            intent.putExtra("tid",tid);
            startActivity(intent);
        }



        //获取公告
        getGonggao();
        //获取当前状态

            getStatusOrDevice("","");



        //过期提醒
        expirationReminder();

        //获取版本更新
        getVersion();
        //获取最近更新纪录
        getRecentUpdates();


        // The memory cache is cleared on the main thread. The disk cache is cleared on a new
        // thread because Glide requires clearDiskCache to run off the main thread.
        Glide.get(this).clearMemory();
        Thread thread = new Thread(() -> Glide.get(this).clearDiskCache());
        thread.start();

    }

    /**
     * Fetches notices on a worker thread and keeps those marked forced-show, unread and not
     * deleted. If any remain, it opens DiglogActivity with them as a serialized list.
     */
    private void getGonggao() {

        new Thread(new Runnable() {


            @Override
            public void run() {
                GetNetWork get = new GetNetWork();
                String result = get.getGonggao();

                List<NoticeInfo> noticeInfoList = new ArrayList<>();

                // An empty response means there is nothing to show, so parsing is skipped.
                if (!result.equals("")) {

                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        // The code is passed through String.valueOf first, so both a JSON number 0
                        // and the string "0" count as success.
                        if (Integer.parseInt(String.valueOf(jsonObject.get("code"))) == 0) {
                            Object data = jsonObject.get("data");
                            JSONArray dataArray = new JSONArray(data.toString());

                            for (int i = 0; i < dataArray.length(); i++) {
                                Object object = dataArray.get(i);
                                NoticeInfo noticeInfo = JsonUtil.parser(object.toString(), NoticeInfo.class);

                                // All three flags are compared as strings: isForcedShow "1",
                                // isRead "0" and isDel "0".
                                if (noticeInfo.isForcedShow.equals("1") && noticeInfo.isRead.equals("0") && noticeInfo.isDel.equals("0")) {
                                    noticeInfoList.add(noticeInfo);
                                    // The check runs after the add, so collection stops at 101
                                    // entries: when the 101st match is added, size becomes 101 and
                                    // the loop breaks.
                                    if (noticeInfoList.size() > 100) {
                                        break;
                                    }
                                }
                            }

                            if (noticeInfoList.size() > 0) {

                                // The dialog is started from the activity returned by
                                // MyActyManager rather than from this one, and the call is made
                                // from the worker thread.
                                Intent intent = new Intent(MyActyManager.getInstance().getCurrentActivity(), DiglogActivity.class);
                                Bundle bundle = new Bundle();
                                // The list is an ArrayList, which is Serializable, so the cast
                                // holds.
                                bundle.putSerializable("list", (Serializable) noticeInfoList);
                                intent.putExtras(bundle);
                                MyActyManager.getInstance().getCurrentActivity().startActivity(intent);

                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();

    }

    /**
     * Passes status and flag to GetNetWork on a new thread. onCreate calls it with two empty
     * strings.
     */
    private void getStatusOrDevice(String status,String isChenge) {

        new Thread() {

            @Override
            public void run() {
                GetNetWork getNetWork = new GetNetWork();
                getNetWork.getTicketServiceStatus(status,isChenge);
            }
        }.start();
    }


    /**
     * Skipped entirely when the app_config flag is set. Otherwise the check runs at most once per
     * local day: "appversion" holds the earliest time of the next check.
     */
    private void getVersion() {

        SharedPreferences sp2 = getSharedPreferences("app_config", MODE_PRIVATE);
        boolean noUpdateNotState = sp2.getBoolean("no_update_notify_str", false);
        if (noUpdateNotState){
            return;
        }else {
            SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
            long appVersion = sp.getLong("appversion", 0);
            // The default of 0 is always in the past, so the first run always checks.
            if(appVersion<System.currentTimeMillis()){
                Upgrade upgrade=new Upgrade();
                upgrade.checkAppVersion(GetPageName.packageName(),MainActivity.this,2);
                // Moves the calendar to today's local midnight; milliseconds are not reset. For
                // example, a check at 15:20 stores today's 00:00:00 plus one day, so the next
                // check runs at the first launch after the coming midnight.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY,0);
                calendar.set(Calendar.MINUTE,0);
                calendar.set(Calendar.SECOND,0);
                long time = calendar.getTimeInMillis();
                //保存下次检查时间
                SharedPreferences.Editor edit = sp.edit();
                // 24*60*60*1000 = 86,400,000 ms, which fits in an int before it is added to the
                // long.
                edit.putLong("appversion",time+24*60*60*1000);
                edit.commit();
            }
        }

    }


    /**
     * Fetches the support notice only when the stored "expire" time has passed. A missing key
     * defaults to 0, so the fetch always runs then. Nothing in this class writes "expire".
     */
    private void expirationReminder() {

        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        long expire = sharedPreferences.getLong("expire",0);

        if(expire<System.currentTimeMillis()){

            new Thread(new Runnable() {


                @Override
                public void run() {

                    GetNetWork get=new GetNetWork();
                    String result=get.appGetSupportNotice();
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        // Only code 0 opens the dialog. The title goes under the key "title", not
                        // "msg_title".
                        if (Integer.parseInt(String.valueOf(jsonObject.get("code"))) == 0) {
                            Object data=jsonObject.get("data");
                            JSONObject dataJson=new JSONObject(data.toString());
                            String msg_content = dataJson.getString("msg_content");
                            String msg_title = dataJson.getString("msg_title");



                            Intent intent = new Intent(MyActyManager.getInstance().getCurrentActivity(), ExpireDiglogActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("msg_content", msg_content);
                            bundle.putString("title", msg_title);
                            intent.putExtras(bundle);
                            MyActyManager.getInstance().getCurrentActivity().startActivity(intent);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).start();
        }

    }


    /**
     * Builds one tab per entry of the parallel arrays and keeps the badge views of tab 0 and tab
     * 3.
     */
    private void initView() {
        tabhost = findViewById(R.id.main_tabHost);
        tabhost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        for (int i = 0; i < fragment.length; i++
        ) {
            // Inflated without a parent. The tab host sizes the indicator view when it is added.
            View view = getLayoutInflater().inflate(R.layout.item_tab, null);
            ImageView inco = view.findViewById(R.id.item_tab_iv);
            TextView tv = view.findViewById(R.id.item_tab_tv);

            // Tab 0 keeps its badge as the message count. Tab 3's badge is forced to a 15dp square
            // and serves as the recent-updates dot that handler2 message 4 shows.
            if (i == 0) {
                messageNumberTextView = (TextView) view.findViewById(R.id.message_number);

            }else if(i == 3){
                final int px = Utils.dipToPixel(MyApplication.getContext(),15);
                myUpdateTextView= (TextView) view.findViewById(R.id.message_number);
                ViewGroup.LayoutParams layoutParams = myUpdateTextView.getLayoutParams();
                layoutParams.height = px;
                layoutParams.width = px;
                myUpdateTextView.setLayoutParams(layoutParams);
            }

            inco.setImageResource(icons[i]);
            tv.setText(resTitles[i]);
            // Each tab's tag is its index as a string, "0" to "3".
            tabhost.addTab(tabhost.newTabSpec(i + "").setIndicator(view), fragment[i], null);
            // A copy of i made for the click listener.
            final int finalI = i;
            // Replaces the default tab click. It switches only when the tab is not already
            // current, but it plays the animation on every click.
            tabhost.getTabWidget().getChildTabViewAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (tabhost.getCurrentTab() != finalI) {
                        tabhost.setCurrentTab(finalI);
                    }
                    Animation anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.main_button);
                    v.setAnimation(anim);
                }
            });
        }
    }

    /**
     * 解决app的字体大小不随着系统的字体大小发生改变的问题
     */
    @Override
    public Resources getResources() {
        // A fresh default Configuration is applied on each call, so every resource lookup uses the
        // default font scale instead of the system one.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();//设置默认
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("主界面");
        //统计获取时长
        MobclickAgent.onResume(this);

        // A one-shot flag from "yuncheng" prefs: when set, the screen jumps to tab 2 and clears
        // the flag, so the jump happens once per setting.
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("yuncheng", MODE_PRIVATE);
        boolean laiyuan = sharedPreferences.getBoolean("laiyuan", false);
        if (laiyuan){
            tabhost.setCurrentTab(2);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean("laiyuan",false);
            edit.commit();
        }

    }


    //主页退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("1111");
        // 判断back键 和down事情
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A press more than 1500 ms after the last hint shows the hint again. For example,
            // presses at t and t+1000 send the app home, while presses at t and t+2000 show the
            // hint twice.
            if ((System.currentTimeMillis() - firstTime) > 1500) {
                //提示
                Toast.makeText(this, getString(R.string.once_back),Toast.LENGTH_SHORT).show();
                firstTime = System.currentTimeMillis();
            } else {
                // Sends the user to the home screen instead of finishing, so this activity stays
                // in the back stack.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
            // Consuming the back press stops the default handling from finishing the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public void showContacts() {

        // All three permissions are requested together if any one of them is not granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE}, BAIDU_READ_PHONE_STATE);
        }
    }


    private Timer timer;


    private GPS_Presenter gps_presenter;
    public static String field_name;
    public static int Tcctype ;


    /**
     * An event of type 26 switches to tab 2. Other types are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageFragmentEvent bean) {
        if (bean.getEventType() == 26) {
            tabhost.setCurrentTab(2);
        }
    }

    /**
     * Type 1 opens CameraActivity with relative video and image folders and request code 403.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(NoticeCamera bean) {
        if ( bean.type == 1){
            Intent intent = new Intent(MainActivity.this, CameraActivity.class);
            intent.putExtra("cameraVideoPath", "bangya/work/video");
            intent.putExtra("cameraImagePath", "bangya/yuancheng/image");
            intent.putExtra("craema", true);
            startActivityForResult(intent, 403);

        }

    }




    /**
     * Type 1 starts or restarts the per-minute online report. Type 0 stops it and sends one "0"
     * report, but only if a timer was ever created. Type 2 stops it without reporting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(PutRemoveStatus bean) {
        if (bean.type == 1) {
            time();
        } else if (bean.type == 0) {
            if (timer != null) {
                timer.cancel();
                setStatus("0");
            }
        } else if (bean.type == 2) {
            if (timer != null) {
                timer.cancel();
            }
        }

    }

    /**
     * Sends "1" at once (delay 0) and then every 60,000 ms on the Timer's own thread, until the
     * timer is cancelled by an event or by onDestroy.
     */
    public void time() {

        // Each call cancels any earlier Timer, then creates a new one and stores it in this
        // field.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                System.out.println("任务正在执行，当前时间：" + System.currentTimeMillis());
                setStatus("1");
            }
        };
        timer.scheduleAtFixedRate(task, 0, 60000);

    }


    /**
     * Sends the given state with the stored username, service id and company id as a GET request
     * on a new thread. The response is only printed, and getPass is called first, as in
     * getRecentUpdates.
     */
    private void setStatus(final String s) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                final RequsetManagerApp requsetManagerApp = RequsetManagerApp.getInstance();
                requsetManagerApp.getPass();
                final String url = APIddress.GONGDAN + "/osp2016/gnapi/SetServiceOnlineStat.php?State=" + s + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&UserName=" + LoginMessage.getInstance().username
                        + "&SupportID=" + LoginMessage.getInstance().uid + "&VendorID=" + LoginMessage.getInstance().companyid+"&device=app";
                final String jieguo = requsetManagerApp.get(url);
                System.out.println("fanhui" + jieguo);
            }
        }).start();

    }

    /**
     * Removes this activity from both collectors, releases the GPS presenter, cancels the timer so
     * status reports stop, and unregisters from EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror.removeActivitymain(this);
        ActivityColleror2.removeActivitymain(this);
        gps_presenter.onDestroy();
        if (timer != null) {
            timer.cancel();
        }

        EventBus.getDefault().unregister(this);

    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("主界面");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // 绑定语种
        super.attachBaseContext(LanguagesManager.attach(newBase));
    }


    /**
     * Intentionally empty implementation of the GPS_Interface callback.
     */
    @Override
    public void gpsSwitchState(boolean isOpen) {

    }


    /**
     * Both are assigned in initView. myUpdateTextView is made visible by handler2 message 4 and is
     * never hidden in this class.
     */
    public TextView messageNumberTextView, myUpdateTextView;

    /**
     * 扫码结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode,
                data);

        // Cancelled results and results without data are ignored.
        if (resultCode == RESULT_OK && data != null) {

            if (requestCode == REQUEST_CODE) {

                // The scan result is read from the "SCAN_RESULT" extra, and its originalValue is
                // the raw decoded text.
                HmsScan obj = data.getParcelableExtra("SCAN_RESULT");

                if (obj != null) {

                    String singHtml = obj.originalValue;

                    releaseImgThread(singHtml);
                }
            }
        }
    }


    /**
     * Runs on a worker thread. Link-form codes with version=1 are decoded locally; any other
     * scanned text is sent to the work-order lookup. Failures post handler2 codes 1, 2 or 3.
     */
    private void releaseImgThread(final String scanValue) {
        System.out.println("扫码结果=="+scanValue);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (scanValue.contains("https://www.helpdesk.example/qrcodelink")) {
                    if (scanValue.contains("version=1")) {
                        // The text after the last "ticket=" is Base64-decoded. If it is not valid
                        // Base64, message 3 is posted and processing stops.
                        String[] split = scanValue.split("ticket=");
                        String s2;
                        try {
                            s2 = new String(Base64.decode(split[split.length - 1].getBytes(), Base64.DEFAULT));
                        } catch (IllegalArgumentException e) {
                            handler2.sendEmptyMessage(3);
                            return;
                        }
                        // For a list link, the last &-separated parameter holds the Base64 title
                        // and the second-to-last holds the filter. For example,
                        // "…ticketList.php?x=1&f=A&t=B" gives filter A and the decoded title B.
                        // Any split or decode failure posts message 3.
                        if (s2.contains("ticketList.php?")) {
                            try {
                                String[] split1 = s2.split("&");
                                String[] split2 = split1[split1.length - 1].split("=");
                                String[] split3 = split1[split1.length - 2].split("=");

                                Intent intent = new Intent();
                                intent.setAction("com.example.administrator.bangya.workorder.ZxingWorklist");
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.putExtra("filter", split3[split3.length - 1]);
                                intent.putExtra("filtertitle", new String(Base64.decode(split2[split2.length - 1].getBytes(), Base64.DEFAULT)));
                                startActivity(intent);
                            } catch (Exception e) {
                                handler2.sendEmptyMessage(3);
                            }
                        } else if (s2.contains("ticketView.php?")) {
                            // For a view link, the value of the first parameter is the ticket id,
                            // and the value of the last parameter must equal the logged-in company
                            // id. Otherwise message 3 is posted.
                            String[] parts = s2.split("&");
                            String[] split1 = parts[0].split("=");
                            String[] split2 = parts[parts.length - 1].split("=");
                            if (!LoginMessage.getInstance().companyid.equals(split2[split2.length - 1])) {
                                handler2.sendEmptyMessage(3);
                                return;
                            }
                            int tid;
                            try {
                                // A ticket id that is not numeric posts message 3 instead of
                                // opening a screen.
                                tid = Integer.parseInt(split1[split1.length - 1]);
                            } catch (NumberFormatException e) {
                                handler2.sendEmptyMessage(3);
                                return;
                            }
                            Intent intent = new Intent();
                            intent.setAction("com.example.administrator.bangya.workorder.WorkOrderInfo_company");
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.putExtra("tid", tid);
                            startActivity(intent);
                        }
                    }
                } else {

                    // Builds one list of fields per ticket. Only the first list is used, to pick
                    // the ticket id.
                    List<List<Workscpan>> lists = new ArrayList<>(); //工单消息
                    SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                    String pass_true = sharedPreferences.getString("password", "");
                    String user = sharedPreferences.getString("userName", "");
                    RequsetManagerGet instance = RequsetManagerGet.getInstance();
                    // The stored password is passed through getPass. An empty result posts message
                    // 1 and skips the lookup.
                    String pass = instance.getPass(pass_true);

                    if (!pass.equals("")) {

                        String work = instance.getWork(LoginMessage.getInstance().companyid, pass, user, scanValue);
                        if (!work.equals("")) {
                            // Keeps only the text after the last "APIResult;" marker, then splits
                            // it into at most three parts so the JSON may contain ';'. For
                            // example, "APIResult;00;{…}" gives ["APIResult","00","{…}"].
                            String[] splits = work.split("APIResult;");
                            String s = "APIResult;" + splits[splits.length - 1];
                            String[] resultIofo = s.split("\\;", 3);
                            // "00" means success and "04" posts message 2. Any other code shows
                            // nothing.
                            if (resultIofo[1].equals("00")) {

                                try {
                                    JSONObject jsonObject = new JSONObject(resultIofo[2].toString());
                                    Object ticket = jsonObject.get("ticket");

                                    JSONArray jsonArray = new JSONArray(ticket.toString());


                                    // More than one ticket opens the chooser screen with the raw
                                    // scan text. Exactly one ticket is parsed below. Zero tickets
                                    // do nothing.
                                    if (jsonArray.length() > 1) {
                                        Intent intent = new Intent();
                                        intent.setAction("com.example.administrator.bangya.workorder.ZxingWorkorderTwo");
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        intent.putExtra("qcodeIndo", scanValue);
                                        startActivity(intent);

                                    } else if (jsonArray.length() == 1) {
                                        for (int i = 0; i < jsonArray.length(); i++
                                        ) {
                                            Object o = jsonArray.get(i);
                                            JSONObject object = new JSONObject(o.toString());
                                            // Each key of a ticket object is a ticket id, and its
                                            // value is a JSON array of field objects.
                                            Iterator<String> sIterator = object.keys();
                                            while (sIterator.hasNext()) {
                                                String key = sIterator.next();
                                                Object value = object.get(key);
                                                JSONArray jsonArray1 = new JSONArray(value.toString());
                                                List<Workscpan> strings = new ArrayList<>();
                                                for (int i1 = 0; i1 < jsonArray1.length(); i1++
                                                ) {
                                                    // The element at index 6 is parsed as WorkisMinan.
                                                    // Its isMine becomes the title of an entry whose
                                                    // value is empty.
                                                    if (i1 == 6) {
                                                        WorkisMinan workisMinansCa = JsonUtil.parser(jsonArray1.get(i1).toString(), WorkisMinan.class);
                                                        Workscpan workscpan = new Workscpan();
                                                        workscpan.value = "";
                                                        workscpan.title = workisMinansCa.isMine;
                                                        strings.add(workscpan);
                                                    } else {
                                                        strings.add(JsonUtil.parser(jsonArray1.get(i1).toString(), Workscpan.class));
                                                    }

                                                }

                                                // the ticket id (the key) is appended as the last entry
                                                Workscpan workscpan1 = new Workscpan();
                                                workscpan1.value = key;
                                                strings.add(workscpan1);

                                                lists.add(strings);

                                            }
                                        }


                                        Intent intent = new Intent();
                                        intent.setAction("com.example.administrator.bangya.workorder.WorkOrderInfo_company");
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        // The ticket id is the value of the last entry of the
                                        // first list, which is the key appended above, parsed as
                                        // an int.
                                        intent.putExtra("tid", Integer.parseInt(lists.get(0).get(lists.get(0).size() - 1).value));
                                        startActivity(intent);

                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (resultIofo[1].equals("04")) {
                                handler2.sendEmptyMessage(2);
                            }

                        } else {
                            handler2.sendEmptyMessage(1);
                        }
                    } else {
                        handler2.sendEmptyMessage(1);
                    }
                }
            }
        }).start();
    }


    /**
     * Created while the activity is constructed on the main thread, so messages posted from worker
     * threads are handled there. The codes are 1 for network error, 2 for no data, 3 for scan
     * failure and 4 to refresh the update badge.
     */
    Handler handler2 = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == 1) {
                //无防网络
                Toast.makeText(MainActivity.this, getString(R.string.wangluoyixhang), Toast.LENGTH_LONG).show();

            } else if (msg.what == 2) {
                //没有数据
                Toast.makeText(MainActivity.this, getString(R.string.meiyoushuju), Toast.LENGTH_LONG).show();
            } else if (msg.what == 3) {
                //扫面失败
                Toast.makeText(MainActivity.this, getString(R.string.saomianshibai), Toast.LENGTH_LONG).show();
            }else if(msg.what == 4){
                // Shows the update dot when the "boo" flag is set. Nothing here clears the flag or
                // hides the dot.
                SharedPreferences boo = getSharedPreferences("RecentUpdates", MODE_PRIVATE);
                boolean b = boo.getBoolean("boo", false);
                if (b)
                myUpdateTextView.setVisibility(View.VISIBLE);
            }
            return false;
        }
    });

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        System.out.println("sdssfsdf" + keyCode);
        return super.onKeyUp(keyCode, event);
    }



    /**
     * 最近更新记录
     *
     */
    public void getRecentUpdates(){

        // Fetches the updates page and joins the text of all <p> elements. If the text differs
        // from the stored text, it saves the new text and sets "boo". Message 4 is posted in every
        // branch.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp requsetManagerApp = RequsetManagerApp.getInstance();
                requsetManagerApp.getPass();
                String url = APIddress.GETRECENTUPDATES;

                String result = requsetManagerApp.get(url);
                // An empty response still posts message 4, so a "boo" flag saved by an earlier run
                // still shows the dot.
                if (result.equals("")){
                    handler2.sendEmptyMessage(4);
                }else {
                    Document document = Jsoup.parse(result);
                    Elements p = document.select("p");
                    String text = p.text();
                    SharedPreferences sharedPreferences = getSharedPreferences("RecentUpdates", MODE_PRIVATE);
                    String url2 = sharedPreferences.getString("url", "");


                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    // Unchanged text leaves "boo" as it was, so the dot persists until the flag is
                    // cleared elsewhere.
                    if (url2.equals(text)){
                        handler2.sendEmptyMessage(4);
                    }else {

                        edit.putString("url",text);
                        edit.putBoolean("boo",true).commit();   // stored before message 4 reads it on the main thread
                        handler2.sendEmptyMessage(4);
                    }

                    edit.commit();



                }
            }

        }).start();
    }

}
