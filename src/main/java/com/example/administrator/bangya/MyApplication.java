/*
 * Process-wide Application that sets up shared services at startup and keeps the device's push
 * token registered with the work-order server. onCreate installs a crash handler, a Volley queue,
 * language handling, and the analytics and map SDKs. It then asks one vendor push SDK for a token.
 * Each SDK callback that obtains a token stores it in the static deviceToken and calls loging,
 * which sends a login request containing it. A foreground/background listener reports module
 * status 1 or 2 to the server on background threads. An activity lifecycle callback clears
 * notifications when the app comes to the foreground.
 */
package com.example.administrator.bangya;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.danikula.videocache.HttpProxyCacheServer;
import com.example.administrator.bangya.im.bean.MessageFragmentEvent;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.global.OkHttpDns;
import com.example.administrator.bangya.im.global.Variable;
import com.example.administrator.bangya.im.manager.ByAppManager;
import com.example.administrator.bangya.im.manager.ByNotificationManager;
import com.example.administrator.bangya.im.manager.ChatXmppManager;
import com.example.administrator.bangya.im.manager.NoticeXmppManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.SpHelper;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.AppFrontBackHelper;

import com.example.administrator.bangya.utils.GetPageName;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.work.TintDialog.ChaiDanLoop;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.hihonor.push.sdk.HonorPushClient;
import com.hjq.language.LanguagesManager;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.push.HmsMessaging;
import com.umeng.commonsdk.UMConfigure;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yuyh.library.imgsel.utils.ActivityColleror4;

import aldaza.com.GNApplication;
import aldaza.com.util.ActivityColleror3;
import aldaza.com.util.MyActyManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyApplication extends GNApplication implements Thread.UncaughtExceptionHandler {
    public static final String APP_ID = "YOUR_BUGLY_APP_ID";
    // 来自应用配置的app id和app key
    public static final String MIAPP_ID = "YOUR_MI_APP_ID";
    public static final String MIAPP_KEY = "YOUR_MI_APP_KEY";
    public static final String APP_CHANNEL = "BUGLY";
    public static final String cKey = "YOUR_CIPHER_KEY";

    public static final String accessKeyId = "YOUR_ACCESS_KEY_ID";
    public static final String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";

    public static final String TAG = "MyApplication";

    //获取token
    public static String deviceToken = "";

    public static String LogandLat = "";//经纬度
    public static String ADDRESS = "";//地理位置
    public static String phonenumber;//手机号吗

    /**
     * Defaults to false. When true, Umeng and Baidu map initialisation runs even if the
     * privacy-policy flag is not set.
     */
    public static boolean OEM;

    private RequestQueue queues;
    /**
     * Assigned partway through onCreate, so getInstance returns null before that point.
     */
    private static MyApplication instance;

    /**
     * Holds whatever default handler was installed before this class replaced it.
     * uncaughtException passes crashes on to it.
     */
    private Thread.UncaughtExceptionHandler previousHandler;

    /**
     * Set in onCreate. getContext returns null for any caller that runs before then.
     */
    private static Context m_context;

    public static Map<Integer, ChaiDanLoop> ChaidanMap = new HashMap<>();


    /**
     * Returns the single Application object. It is null until onCreate has run its assignment.
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }

    private HttpProxyCacheServer proxy;

    /**
     * Creates the video cache proxy on the first call and returns the same instance after that.
     * Any Context works because it is resolved to this Application.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        MyApplication app = (MyApplication) context.getApplicationContext();
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //自定义类判断程序是否在前台显示
        AppFrontBackHelper appFrontBackHelper = new AppFrontBackHelper();
        // The callbacks fire when the whole app moves between foreground and background, not once
        // per activity.
        appFrontBackHelper.register(this, new AppFrontBackHelper.OnAppStatusListener() {

            @Override
            public void onFront() {
                //从后台回到前台，modules设为在线
                System.out.println("222222222222222222222");

                // modules and initImOnlineStatus make network requests, so they run on a new
                // thread instead of the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RequestManager.getInstance().modules(1);
                        initImOnlineStatus();
                    }
                }).start();

                //刷新
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                // Posts a work-order refresh event so open screens reload after the app returns
                // from the background.
                noticenworkorder.setType(Noticenworkorder.HUOTAISHJIANCHAOGUOLIANGFEZHONG);
                EventBus.getDefault().post(noticenworkorder);

            }

            @Override
            public void onBack() {
                //modules设为忙线
                System.out.println("11111111111111111111111111");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Status 2 marks the modules as busy while the app is in the background.
                        // Status 1 in onFront marks them online again.
                        RequestManager.getInstance().modules(2);
                    }
                }).start();
            }
        });


        // Must run before any resources are loaded so the stored app language applies.
        LanguagesManager.init(this);

        //初始化okhttpsdns
        OkHttpDns.getInstance(getApplicationContext());
        // 捕获异常
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        // One shared Volley queue for the whole process. addToRequestQueue and canleQueue both
        // work on it.
        queues = Volley.newRequestQueue(getApplicationContext());
        instance = this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StrictMode.VmPolicy.Builder b = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(b.build());
            b.detectFileUriExposure();
        }

        m_context = getApplicationContext();


        UMConfigure.setLogEnabled(true);
        // preInit always runs. The full UMConfigure.init call below runs only when the user has
        // accepted the privacy policy or OEM is set.
        UMConfigure.preInit(this,"YOUR_UMENG_APP_KEY","umeng");

        SharedPreferences sharedPreferences = getSharedPreferences("Privacypolicy",Context.MODE_PRIVATE);
        // The flag is read from the Privacypolicy preferences and defaults to false, so SDK
        // initialisation is skipped until the flag is saved as true.
        boolean agree = sharedPreferences.getBoolean("isok", false);

        if(agree||MyApplication.OEM){
            UMConfigure.init(this,"YOUR_UMENG_APP_KEY","umeng", UMConfigure.DEVICE_TYPE_PHONE,"YOUR_UMENG_MESSAGE_SECRET");



            //百度地图定位sdk初始化代码
            SDKInitializer.setAgreePrivacy(this,true);
            SDKInitializer.initialize(this);
            SDKInitializer.setCoordType(CoordType.BD09LL);

            LocationClient.setAgreePrivacy(true);//百度地图定位SDK合规
        }

        // oppo初始化
        HeytapPushManager.init(this, true);

        // Only one vendor SDK is chosen. Heytap is used if the device supports it; otherwise the
        // manufacturer string is compared against xiaomi, huawei and vivo, in that order. Honor is
        // checked separately below. MiPush returns its token through a receiver rather than here.
        if (HeytapPushManager.isSupportPush(this)) {

            HeytapPushManager.register(m_context, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", new ICallBackResultService() {
                @Override
                public void onRegister(int i, String s) {
                    // Code 0 means registration succeeded and s is the token. Any other code calls
                    // HeytapPushManager.getRegister and leaves deviceToken as it was.
                    if (i == 0) {
                        deviceToken = s;
                        loging();
                    } else {
                        // 注册失败，请稍后重试
                        HeytapPushManager.getRegister();
                    }
                }

                @Override
                public void onUnRegister(int i) {

                }

                @Override
                public void onGetPushStatus(int i, int i1) {

                }

                @Override
                public void onGetNotificationStatus(int i, int i1) {

                }

                @Override
                public void onSetPushTime(int i, String s) {

                }

                @Override
                public void onError(int i, String s) {

                }
            });
        }

        // 小米手机 初始化
        else if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            MiPushClient.registerPush(this, MIAPP_ID, MIAPP_KEY);
        }
        // 华为手机获取token
        else if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
            // 在工作线程中获取Token
            new Thread() {
                @Override
                public void run() {
                    try {
                        String appId = AGConnectServicesConfig.fromContext(MyApplication.getContext()).getString("client/app_id");

                        // The app id from the AGConnect config is used to request the HCM token,
                        // which is then stored in the shared deviceToken.
                        deviceToken = HmsInstanceId.getInstance(MyApplication.getContext()).getToken(appId, "HCM");
                        System.out.println("华为手机token==" + deviceToken);

                        if(!deviceToken.isEmpty()){
                            loging();
                        }

                        // Push is switched on even when the token is empty. The listener only logs
                        // the result.
                        HmsMessaging.getInstance(getContext()).turnOnPush().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    System.out.println("开启通知111");

                                } else {
                                    System.out.println("开启通知22222");
                                }
                            }
                        });


                    } catch (Exception e) {
                        Log.i(TAG, "getToken failed.", e);
                        System.out.println(e);
                    }
                }
            }.start();
        }
        // vivo手机初始化
        else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
            try {
                PushClient.getInstance(getApplicationContext()).initialize();
            } catch (VivoPushException e) {
                e.printStackTrace();
            }
            SharedPreferences userinfo = getContext().getSharedPreferences("userInfo", MODE_PRIVATE);
            // Defaults to true, so vivo push is enabled unless the user has saved the
            // individualization setting as false.
            boolean individualization = userinfo.getBoolean("individualization", true);
            if(individualization){

                PushClient.getInstance(getApplicationContext()).turnOnPush(new IPushActionListener() {
                    @Override
                    public void onStateChanged(int i) {
                        // State 0 means push was turned on, and only then is the registration id
                        // read and sent through loging.
                        if (i == 0) {
                            deviceToken = PushClient.getInstance(getApplicationContext()).getRegId();
                            System.out.println("vivo="+deviceToken);
                            loging();

                        }
                    }
                });
            }
        }

        // This check is independent of the chain above, so a supported device can also initialise
        // Honor push. Its token arrives in MyHonorMsgService.onNewToken.
        if (HonorPushClient.getInstance().checkSupportHonorPush(getApplicationContext())) {
            // 初始化push
            HonorPushClient.getInstance().init(getApplicationContext(), true);

        }

        //注册事件接收回调
        registCallback();
    }

    /**
     * Sends the device token together with the user's login so the server can push to this device.
     * It does nothing while deviceToken is empty, and the user name, brand and model are
     * URL-encoded before they are concatenated into the URL.
     */
    public void loging() {
        // The outer thread only checks the token and starts an inner thread. The inner thread
        // reads the user name from preferences and sends the GET request.
        new Thread() {
            @Override
            public void run() {
                try {
                    if (!deviceToken.equals("")) {
                        // 发送登录请求

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferences userinfo = MyApplication.getContext().getSharedPreferences("userInfo", MODE_PRIVATE);
                                String userName = userinfo.getString("userName", "");

                                // getPass is called before the URL is built; its return value is
                                // not used here.
                                RequsetManagerApp.getInstance().getPass();

                                // The user name, brand and model are encoded with encodeParam. The
                                // token, release and version name are appended as they are.
                                String url = APIddress.GONGDAN + APIddress.LOGIN  + "mobileState=1&UserName=" + encodeParam(userName) +
                                        "&PassPhrase=" + APIddress.PASSPHRASEMA + "&deviceToken=" + deviceToken + "&deviceType=android&phone_brand=" + encodeParam(Build.MANUFACTURER) + "&model=" + encodeParam(Build.MODEL) + "&release=" + Build.VERSION.RELEASE + "&versionName=" + GetPageName.packageName();

                                RequsetManagerApp.getInstance().get(url);


                            }
                        }).start();
                    }

                } catch (Exception e) {
                    Log.i(TAG, "getToken failed.", e);
                    System.out.println(e);
                }
            }
        }.start();

    }

    /**
     * Encodes the value for use in a query string, for example "a b&c" becomes "a+b%26c". If UTF-8
     * is reported as unsupported, the raw value is returned.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Every request is tagged with TAG, so canleQueue can cancel all requests added here in one
     * call.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        queues.add(req);
    }

    public <T> void canleQueue() {
        // Cancels only requests that carry the TAG tag. Requests added to the queue in other ways
        // stay queued.
        queues.cancelAll(TAG);
    }

    public static Context getContext() {
        return m_context;
    }

    /**
     * Closes activities tracked by all four collectors, then gives the previous handler a chance
     * to report the crash before the process is ended.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.e(TAG, "Uncaught exception in thread " + t.getName(), e);
        ActivityColleror.finishAllmain();
        ActivityColleror2.finishAllmain();
        ActivityColleror3.finishAllmain();
        ActivityColleror4.finishAllmain();

        if (previousHandler != null) {
            previousHandler.uncaughtException(t, e);
        }

        // The process is killed even when no previous handler exists, so the app never continues
        // after an uncaught exception.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);

    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped so that resources resolve with the stored app language.
        // MultiDex is installed before any class from a secondary dex is needed.
        super.attachBaseContext(LanguagesManager.attach(base));
        MultiDex.install(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Language type 0 follows the system: for example, a system language starting with "en"
        // gives English and anything else gives simplified Chinese. Type 1 forces Chinese, and any
        // other value forces English.
        int languageType = SpHelper.getInstance(this).getLanguageType();
        if (languageType == 0) {
            //判断当前是否为英文,自动切换到英文或者中文
            if (LanguagesManager.getSystemLanguage().getLanguage().startsWith("en")) {
                LanguagesManager.setAppLanguage(this, Locale.ENGLISH);
            } else {
                LanguagesManager.setAppLanguage(this, Locale.CHINA);
            }
        } else if (languageType == 1) {
            LanguagesManager.setAppLanguage(this, Locale.CHINA);
        } else {
            LanguagesManager.setAppLanguage(this, Locale.ENGLISH);
        }
    }



    private void registCallback() {
        //注册App生命周期
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }
            @Override
            public void onActivityStarted(Activity activity) {
                // ByAppManager is told about every start and stop so it can report whether the app
                // is in the foreground.
                ByAppManager byAppManager = ByAppManager.getInstance();
                byAppManager.onActivityStarted();
                //程序在前台，清除通知栏
                if (byAppManager.isAppForeground()) {
                    // When the app is in the foreground, all shown notifications are cleared and a
                    // type 7 event is posted so the message list updates.
                    ByNotificationManager.getInstance(getApplicationContext()).clearAll();
                    //清除通知栏
                    MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
                    messageFragmentEvent.setEventType(7);
                    EventBus.getDefault().post(messageFragmentEvent);
                }

            }

            @Override
            public void onActivityResumed(Activity activity) {
                    // Records the resumed activity as the current one in MyActyManager.
                    MyActyManager.getInstance().setCurrentActivity(activity);

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }
            @Override
            public void onActivityStopped(Activity activity) {
                ByAppManager.getInstance().onActivityStopped();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }
            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    public void onTerminate() {
        //应用终止，退出xmpp
        ChatXmppManager.getInstance().logout();
        NoticeXmppManager.getInstance().logout();
        super.onTerminate();
    }
    /**
     * Makes a blocking request for module states using the credentials stored in Constant. It then
     * posts a type 16 event carrying that list and the current online status. It runs only on the
     * thread started from onFront.
     */
    private void initImOnlineStatus(){
        ArrayList<Map<String, String>> moduleStateFromPhpServer = RequestManager.getInstance().getModuleStateFromPhpServer(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);
        MessageFragmentEvent m = new MessageFragmentEvent();
        m.setEventType(16);
        m.setOnlineState(Variable.onlineStatus);
        m.moduleStateFromPhpServer = moduleStateFromPhpServer;
        EventBus.getDefault().post(m);
    }

}
