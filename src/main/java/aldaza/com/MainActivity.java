/*
 * Runs the main screen, where three tabs swap fragments in one container while the activity drives
 * the socket login and reacts to its state. onCreate copies saved credentials and intent extras
 * into RemoteGlobal, sets up the client, and schedules InitMain through MainActivityHandler;
 * InitMain starts the socket only while the activity is resumed. Socket and network callbacks
 * become handler messages, so StateChange handles them in order, logs each stun transition and
 * calls OnVpnLogin or OnVpnLogoff. After login, a Timer polls the socket status and posts
 * PutRemoveStatus events on EventBus, and it raises a dialog if the account is kicked out.
 * onDestroy undoes these registrations and shuts the socket and client down.
 */
package aldaza.com;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import aldaza.com.util.ActivityColleror3;
import aldaza.com.util.BubbleLinearLayout3;
import aldaza.com.util.GNChatManager;
import aldaza.com.util.GNClient;
import aldaza.com.util.GNNetworkChangeReceiver;
import aldaza.com.util.GNOrderManager;
import aldaza.com.util.GNRequestLocationReceive;
import aldaza.com.util.GNSocket;
import aldaza.com.util.GNSupportList;
import aldaza.com.util.GNUtilFunction;
import aldaza.com.util.NetWorkInfo;
import aldaza.com.util.NetWorkStateReceiver;
import aldaza.com.util.PutRemoveStatus;
import aldaza.com.util.StatusBarUtil;
import aldaza.osp.android.R;
import aldaza.remote.RemoteGlobal;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends Activity implements
		View.OnClickListener,
		GNOrderManager.GNOrderChangeListener,
        GNSocket.GNStunStateListener,
        GNNetworkChangeReceiver.GNNetworkListener {
    /**
     * Label table that StateChange indexes by stun state number. The last entry, "UnKnown" at
     * index 10, is also the start value of both last-state fields, so the first logged transition
     * reads Old=UnKnown.
     */
    private static final String[] mGNStunState = { "Initialize", "Logining", "Logined", "LoginFail",
            "ServerQuit", "NICError", "KickOut", "ContactIndex", "CONNECTED",
            "DISCONNECTED", "UnKnown" };
	private View status_bar;
	private GNApplication mApp;
	private GNClient mClient;
	private GNSocket mGNSocket;
	private GNSupportList mSupportList;
	private GNOrderManager mOrderManager;
	private GNChatManager mChatManager;
	private ImageButton mRightBt;
	private TextView textView;
	private RadioButton mTabRemote;
	private RadioButton mTabContacter;
	private RadioButton mTabSelf;
	private RadioGroup mTabGroup;
    private MainConnectView mConnectView;
    private MainUserView mUserView;
    private GNMainSelfView mSelfView;
    
    private ImageView gengduo;
	private Drawable mTabSelfNormal, mTabSelfOrder;

	/**
	 * True between onResume and onPause. InitMain wires the socket only when this is set.
	 */
	private boolean mbActive;
	/**
	 * Created in onCreate on the main thread. The state, login and order callbacks and every click
	 * are funneled through it, so the UI work they trigger runs there.
	 */
	protected MainActivityHandler m_uiHandler;
	/**
	 * Message codes handled by MainActivityHandler. GNNETWORK_TYPE and GNSTUN_TYPE are case labels
	 * in the same switch, so all these values must stay distinct.
	 */
	public static final int MAIN_DELAY_INIT = 1000;
	public static final int OSP_SOCKET_STATE = 1001;
	public static final int MSG_Order_Change = 1002;
	public static final int MSG_RELOGIN = 1003;
	private boolean ifInitSuccess;
	private NetWorkStateReceiver networkReceiver;
	private int mLastNetState = mGNStunState.length-1;
	private int mLastGNStunState = mGNStunState.length-1;
	
	private boolean isNetWork = false;
	/**
	 * Set to 1 only when the user confirms the login-elsewhere dialog. onDestroy posts the type 0
	 * PutRemoveStatus only while this is still 0, because in that case the polling task has
	 * already posted type 2.
	 */
	private int removeLianjieStatus = 0;
	private PopupWindow loginStatePopWindow;
	/**
	 * Kept so that a later dingshi call and onDestroy can cancel the running status poll.
	 */
	private Timer mStatusTimer;
	/**
	 * Built during construction on the main thread, so its callback runs there. The polling
	 * TimerTask sends an empty message here to show the login-elsewhere dialog from its own
	 * thread. The message content is ignored.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			AlertDialog.Builder ad=new AlertDialog.Builder(MainActivity.this);
			ad.setTitle("提示");
			ad.setMessage("账号在其它地方登录");
			ad.setCancelable(false);
			ad.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
				@Override
				public void onClick(DialogInterface dialog, int which) {
					removeLianjieStatus = 1;
					MainActivity.this.finish();
				} 
			});
			AlertDialog a=ad.create(); 
			a.show();
			return false;
		}
	});


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.transparencyBar(this);
		StatusBarUtil.StatusBarLightMode(this);
		setContentView(R.layout.main);
		// 加入List
		ActivityColleror3.addActivitymain(this);
		// Unregistered only in onDestroy, so onReceiveMessage keeps getting NetWorkInfo events
		// while the activity is paused.
		EventBus.getDefault().register(this);
		/**把内网登录的jid赋值*/
		SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		// Missing keys become empty strings. loginUserJid is also handed to the client as its user
		// name below.
		RemoteGlobal.loginUserJid = preferences.getString("userName","");
		RemoteGlobal.passworld = preferences.getString("password","");

		/**加上沉浸式状态栏*/
		status_bar = findViewById(R.id.status_bar);// 获取状态栏的id
		// The placeholder view is stretched to the status-bar height because the bar is made
		// transparent above. If getStatusBarHeight fails it returns 0, which collapses the view.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) status_bar
				.getLayoutParams();//获取上下文控件的布局参数(根据父类)
		layoutParams.height = getStatusBarHeight(MainActivity.this);//获取状态栏高度
		status_bar.setLayoutParams(layoutParams);
		
		mApp = (GNApplication) getApplication();
		mApp.create();
		mClient = mApp.getClient();

		// Extras that describe the remote target go into RemoteGlobal. A missing name becomes an
		// empty string, while a missing id, pattern or remarks stays null.
		Intent intent = getIntent();
		String login = intent.getStringExtra("login");
		String name = intent.getStringExtra("name");
		String id = intent.getStringExtra("id");
		String pattern = intent.getStringExtra("pattern");
		String remarks = intent.getStringExtra("remarks");
		RemoteGlobal.pattern = pattern;
		RemoteGlobal.remoteName = name==null?"":name;
		RemoteGlobal.remoteId = id;
		RemoteGlobal.remarks = remarks;
		RemoteGlobal.isclick = false;
		// the module reuses the bangya login: its login name is the saved user name
		mClient.setUserName(RemoteGlobal.loginUserJid);
		mClient.InitByWeb(login);
		// Created before the click listeners are attached, since onClick sends MSG_Order_Change
		// through it.
		m_uiHandler = new MainActivityHandler(this);

		mGNSocket = mApp.getSocket();
		mSupportList = mApp.getSupportList();
		
		// Initialize
		mTabRemote = (RadioButton) findViewById(R.id.tab_remote);
		mTabContacter = (RadioButton) findViewById(R.id.tab_contacts);
		mTabSelf = (RadioButton) findViewById(R.id.tab_self);
		mTabGroup = (RadioGroup) findViewById(R.id.main_tab);

		mRightBt = (ImageButton) findViewById(R.id.right_button);
		textView = (TextView) findViewById(R.id.title);
		textView.setOnClickListener(this);
		mTabRemote.setOnClickListener(this);
		mTabContacter.setOnClickListener(this);
		mTabSelf.setOnClickListener(this);
		mRightBt.setOnClickListener(this);

		// Each tab fragment is created once and reused. Switching tabs puts the same instance back
		// into the container, so its fields persist.
		mConnectView = new MainConnectView();
		mUserView = new MainUserView();
		mSelfView = new GNMainSelfView();
		gengduo = (ImageView)findViewById(R.id.gengduo);
		gengduo.setOnClickListener(this);

		InitTabSelfDrawable();
		_switchFragment(R.id.fl, mConnectView);

		// mbActive stays false until onResume. MAIN_DELAY_INIT runs InitMain about 600 ms later,
		// so the socket starts only if the activity is resumed by then.
		mbActive = false;
		m_uiHandler.sendEmptyMessageDelayed(MAIN_DELAY_INIT, 600);
	}

	/**
	 * Reads the platform's internal status_bar_height dimension id through reflection and converts
	 * it to pixels. Any failure, such as a missing class or field, is printed and yields 0.
	 */
	public static int getStatusBarHeight(Context context) {
		int result = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			result = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * Creates the aldaza_osp work folder on external storage and ignores any failure. Then, only
	 * while mbActive is true, it wires observers and managers and starts the socket. mOrderManager
	 * must be set before the state observer is registered, because a Logined report leads to
	 * OnVpnLogin, which calls it.
	 */
	private void InitMain() {
		String strWorkPath = android.os.Environment.getExternalStorageDirectory().getPath();
		try {
			strWorkPath += "/aldaza_osp/";
			File file_GN_WORK = new File(strWorkPath);
			if (!file_GN_WORK.exists()) {
				// mkdir creates only the last path level, and its result is not checked. The path
				// is passed to InitSocket either way.
				file_GN_WORK.mkdir();
			}
		} catch (Exception ex) {
		}

		if (mbActive) {
			GNSocket.addTcpDataObserver(mConnectView); // 监听服务器数据对象

			mSupportList.RefreshSupportList();

			mOrderManager = GNOrderManager.getInstance(mApp);
			mSelfView.setOrderManager(mOrderManager);
			mChatManager = GNChatManager.getInstance(mApp);
			mChatManager.InitChatManager(mClient.getUserName());

			GNSocket.setStateObserver(this); // 监听GNSocket的状态变化

			// The client's unique ID is passed for both of the first two arguments.
			mGNSocket.InitSocket(mClient.getUniqueID(),mClient.getUniqueID(),strWorkPath);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		String login = intent.getStringExtra("login");
		// 从详情页“远程”进入时没有登录串，沿用已有的登录信息
		if (null != login)
			mApp.getClient().InitByWeb(login);

		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// "Action" equal to Login reruns InitMain. Otherwise an ID extra opens the remote tab
			// aimed at that ID. Other bundles are ignored.
			if (bundle.containsKey("Action") && bundle.getString("Action").equals("Login")) {
				InitMain();
			} else if (bundle.containsKey("ID")) {
				mConnectView.setArguments(bundle);
				mTabRemote.performClick();
				// 连接页恢复输入框（会改写 remoteId）之后再给出要连接的ID，其 onResume 从 remoteId 取
				getFragmentManager().executePendingTransactions();
				RemoteGlobal.remoteId = bundle.getString("ID");
			}
		} 
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity on key down, and super still handles the event afterwards.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
        	finish();
        }
        return super.onKeyDown(keyCode, event);
    }

	
	@Override
	protected void onResume() {
		// mOrderManager stays null until InitMain has run, so the first resume registers only the
		// network listener.
		if (mOrderManager != null) {
			mOrderManager.addOnOrderChangeListener(this);
		}
		GNNetworkChangeReceiver.addListener(this);

		mbActive = true;
		// The receiver is registered on the first resume and kept across pause and resume. Only
		// onDestroy unregisters it.
		if (networkReceiver == null){
			networkReceiver = new NetWorkStateReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(networkReceiver, filter);
		}

		super.onResume();
	}

	/**
	 * Runs on the main thread. The first NetWorkInfo after creation only sets isNetWork. When a
	 * later event reports the network back, the socket restarts with the same folder and IDs as
	 * InitMain. When it reports the network gone, the connect view is marked offline and the
	 * socket is uninitialized.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveMessage(NetWorkInfo message) {
		if (isNetWork) {
			if (message.isNetwork) {
				System.out.println("有网了");
				mGNSocket = mApp.getSocket();
				String strWorkPath = android.os.Environment.getExternalStorageDirectory().getPath();
				try {
					strWorkPath += "/aldaza_osp/";
					File file_GN_WORK = new File(strWorkPath);
					if (!file_GN_WORK.exists()) {
						file_GN_WORK.mkdir();
					}
				} catch (Exception ex) {
				}
				mGNSocket.InitSocket(mClient.getUniqueID(),mClient.getUniqueID(),strWorkPath);
			} else {
				mConnectView.setConnect(false);
				System.out.println("没网了");
				GNSocket.UnInitSocket();
			}
		}
		isNetWork = true;
	}
	@Override
	protected void onPause() {
		// While paused, order-change and network-listener reports are not delivered until onResume
		// adds the listeners back. The socket state observer stays registered.
		if (mOrderManager != null) {
			mOrderManager.removeOnOrderChangeListener(this);
		}
		GNNetworkChangeReceiver.removeListener(this);

		mbActive = false;
		super.onPause();
	}
	

	@Override
    protected void onDestroy() {
		ActivityColleror3.removeActivitymain(this);
		GNSocket.OnCloseSocket();
		EventBus.getDefault().unregister(this);

		mApp.getWebLog().Log("Main Destroy");
		
		if (mGNSocket != null) {
			GNSocket.removeStateObserver(this);
		}
		mSupportList.release();

		if (mOrderManager != null) {
			mOrderManager.releaseInstance();
		}
		if (mChatManager != null) {
			mChatManager.ReleaseInstance();
		}
		
		GNSocket.UnInitSocket();
		mApp.releaseSocket();
		mClient.Logoff();

		// 清除通知栏
		NotificationManager noManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		noManager.cancelAll();
		// 停止定时获取经纬度通知
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent alarmintent = new Intent(getApplicationContext(),GNRequestLocationReceive.class);
		PendingIntent p = PendingIntent.getBroadcast(getApplicationContext(), 1,
				alarmintent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(p);
		unregisterBroadcast();
		if (mStatusTimer != null) {
			mStatusTimer.cancel();
		}
		// Type 0 is posted unless the login-elsewhere dialog already ended the session.
		if (removeLianjieStatus==0){
			PutRemoveStatus putRemoveStatus = new PutRemoveStatus();
			putRemoveStatus.type = 0;
			EventBus.getDefault().post(putRemoveStatus);
		}
		super.onDestroy();
    }

	private void unregisterBroadcast() {
		unregisterReceiver(networkReceiver);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.tab_remote) {
			mRightBt.setVisibility(View.GONE);
			_switchFragment(R.id.fl, mConnectView);
		} else if (vid == R.id.tab_contacts) {
			mRightBt.setVisibility(View.VISIBLE);
			_switchFragment(R.id.fl, mUserView);
		} else if (vid == R.id.tab_self) {
			mRightBt.setVisibility(View.GONE);
			_switchFragment(R.id.fl, mSelfView);
		} else if (vid == R.id.right_button) {
			mUserView.Refresh();
		} else if (v.getId() == R.id.title) {
			finish();
		} else if (v.getId() == R.id.gengduo) {
			makeWindowDark();
			showLeftPopWindow(v);
		}

		m_uiHandler.sendEmptyMessage(MSG_Order_Change);
	}

    /**
     * Dims the whole window to 80% opacity while the popup shows. The popup's dismiss listener
     * restores it to 1.
     */
    private void makeWindowDark() {

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.8f;
        getWindow().setAttributes(params);

    }
    /**
     * The popup is inflated only on the first call, 130 dp wide, and reused afterwards. It drops
     * down below the clicked view with no offset.
     */
    private void showLeftPopWindow(View view) {
        if (loginStatePopWindow == null) {
        	View contentView = LayoutInflater.from(this).inflate(R.layout.gengduo3, null);
        	BubbleLinearLayout3 popupView = (BubbleLinearLayout3) contentView;
        	int mPopupWidth = dip2px(this, 130);
			loginStatePopWindow = new PopupWindow(
					popupView,
					mPopupWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT, false);
			loginStatePopWindow.setAnimationStyle(R.style.PopupWindowAnimation);

			loginStatePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams params = getWindow().getAttributes();
					params.alpha = 1f;
					getWindow().setAttributes(params);
				}
			});
			// A background drawable is set together with outside-touchable and focusable, so a
			// touch outside dismisses the popup, which also restores the window alpha.
			loginStatePopWindow.setBackgroundDrawable(new BitmapDrawable());

			loginStatePopWindow.setOutsideTouchable(true);
			loginStatePopWindow.setFocusable(true);
			TextView lookinfo = (TextView) popupView.findViewById(R.id.lookinfo);
			lookinfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			});
			TextView openinfo = (TextView) popupView.findViewById(R.id.openinfo);
			openinfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			});
		}

        loginStatePopWindow.showAsDropDown(view,0,0);

    }

	/**
	 * Converts dp to pixels, rounding to the nearest pixel. At density 2.75, 130 dp gives 130 *
	 * 2.75 + 0.5 = 358.0, so 358 px. At density 1.5 the sum is 195.5, which truncates to 195.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/*GNOrderManager的状态改变监听接口*/
	@Override
	public void OnOrderChange(int nType) {
		// Only these exact order change types refresh the tab icon.
		if (Type_New_Order == nType || Type_Refresh_Order == nType || Type_Order_Action == nType) {
			// Goes through the handler instead of refreshing directly, so RefreshTipDrawable runs
			// on the handler's thread.
			m_uiHandler.sendEmptyMessage(MSG_Order_Change);
		}
	}
	
	@Override
	public void OnStateChanged(int nType, int nOldState, int nNewState) {
		// Non-positive states are dropped. nType becomes msg.what, so only GNNETWORK_TYPE and
		// GNSTUN_TYPE reach StateChange, on the main thread.
		if (nNewState > 0) {
			Message msg = m_uiHandler.obtainMessage(nType); 
			msg.arg1 = nOldState;
			msg.arg2 = nNewState;
			m_uiHandler.sendMessage(msg);
		}
	}

	/**
	 * Forwards a login result like OnStateChanged, but without the positive-state filter. arg1 is
	 * 0 and the error code goes in arg2, so for GNSTUN_TYPE, StateChange treats iErrCode as the
	 * new state and uses it as an index into mGNStunState.
	 */
	@Override
	public void OnLogin_new(int nType, int iErrCode, String errMsg){
		System.out.println("登录成功===22222");
		Message msg = m_uiHandler.obtainMessage(nType);
		msg.arg1 = 0;
		msg.arg2 = iErrCode;
		m_uiHandler.sendMessage(msg);
	}
	
	private void StateChange(int nType, int nOldState, int nNewState) {
		// For GNSTUN_TYPE, Logined runs OnVpnLogin on every report, even repeated ones, while
		// the logoff branches and the log line run only when the state differs from
		// mLastGNStunState. KickOut shows the kick-out dialog; ServerQuit and NICError log off
		// silently. nNewState indexes mGNStunState, so it must be within 0..10.
		if (GNSocket.GNStunStateListener.GNSTUN_TYPE == nType) {
			if (GNSocket.GNStunStateListener.Logined == nNewState) {
				OnVpnLogin();
			}
			if (mLastGNStunState != nNewState) { // 控制显示
				if (GNSocket.GNStunStateListener.KickOut == nNewState) {
					OnVpnLogoff(true);
				} else if (GNSocket.GNStunStateListener.ServerQuit == nNewState) {
					OnVpnLogoff(false);
				} else if (GNSocket.GNStunStateListener.NICError == nNewState) {
					OnVpnLogoff(false);
				} 
				
				Date dDate = new Date();
				SimpleDateFormat sDateformat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault());
				String strDate_Local = sDateformat.format(dDate);				
				// Example: a first report of state 2 appends "<MM-dd HH:mm:ss>  Old=UnKnown;
				// New=Logined", because mLastGNStunState still holds index 10.
				String strLabel = strDate_Local + "  Old=" + mGNStunState[mLastGNStunState]
						+ "; New=" + mGNStunState[nNewState];
				// Writes straight into the connect fragment's list and adapter, which is one
				// reason StateChange is reached only through the handler.
				mConnectView.mStateList.add(strLabel);
				mConnectView.mStateAdapter.notifyDataSetChanged();
				mLastGNStunState = nNewState;
			}
		} else {
			// For the other type, only a change into DISCONNECTED logs off, with no dialog.
			if (mLastNetState != nNewState 
				&& GNNetworkChangeReceiver.DISCONNECTED == nNewState) {
				OnVpnLogoff(false);
			}
		}		
	}
	
	// Vpn已经登录
	private void OnVpnLogin() {
		// Marks the connect view and the support group online and starts status polling via
		// putStatus. It then registers for order changes and forces one refresh, so the self-tab
		// dot matches the current orders.
		System.out.println("登录成功===444444");
		mConnectView.OnVpnLogin();
		mSupportList.NotifyGroupOnline(true);

		putStatus();

		mOrderManager.addOnOrderChangeListener(this);
		OnOrderChange(Type_Refresh_Order);
		RefreshTipDrawable();
	}

	/**
	 * Announces the logged-in state as a type 1 PutRemoveStatus, then restarts the status poll. In
	 * this class, type 0 is posted when the polled state is neither Logined nor KickOut or on
	 * destroy, and type 2 on kick-out.
	 */
	private void putStatus() {
		PutRemoveStatus putRemoveStatus = new PutRemoveStatus();
		putRemoveStatus.type = 1;
		EventBus.getDefault().post(putRemoveStatus);
		dingshi();
	}

	/**
	 * Polls GNSocket.getStatus() every 3000 ms, first run immediately, on the Timer's own thread.
	 * Logined and KickOut keep polling. Any other state posts type 0 and stops. KickOut stops, posts
	 * type 2 and raises the login-elsewhere dialog. Each call cancels the previous Timer and starts a new one.
	 */
	public void dingshi(){
		if (mStatusTimer != null) {
			mStatusTimer.cancel();
		}
		final Timer timer = new Timer();
		mStatusTimer = timer;
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// A single status read decides both branches below, so KickOut skips the first
				// branch and takes only the second.
				int status = GNSocket.getStatus();
				if (status == GNSocket.GNStunStateListener.KickOut || status == GNSocket.GNStunStateListener.Logined){

				}else {
					PutRemoveStatus putRemoveStatus = new PutRemoveStatus();
					putRemoveStatus.type = 0;
					EventBus.getDefault().post(putRemoveStatus);
					timer.cancel();
				}
				if (status == GNSocket.GNStunStateListener.KickOut){
					timer.cancel();
					PutRemoveStatus putRemoveStatus = new PutRemoveStatus();
					putRemoveStatus.type = 2;
					EventBus.getDefault().post(putRemoveStatus);

					// The dialog must be built on the main thread, not the Timer thread, so an
					// empty message to handler moves that work there.
					handler.sendEmptyMessage(1);
				}
			}
		},0,3000);

	}
	
	/**
	 * Marks the connect view and the support list offline. A kick-out also shows a platform dialog
	 * whose one button finishes the activity. The dialog stays cancelable, so dismissing it any
	 * other way leaves the activity open.
	 */
	private void OnVpnLogoff(boolean bKickOff) {
		mConnectView.OnVpnLogoff();
		mSupportList.OnLogoff();
		
		if (bKickOff) {
			android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
			dialog.setIcon(R.drawable.icon_log);
			dialog.setTitle(R.string.info_tip);
			dialog.setMessage(R.string.user_kickout);
			dialog.setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MainActivity.this.finish();
				}
			});
			dialog.show();
		}
	}

	/*刷新TabSelf*/
	private void RefreshTipDrawable() {		
		// Does nothing until InitMain has set mOrderManager. The red-dot icon is chosen when there
		// is at least one unfinished order or order message, and both lists are read on every
		// call.
		if (mOrderManager != null) {
			if (mOrderManager.getUnFinishedOrders().size() > 0 || mOrderManager.getOrdersMessges().size() > 0) {
				mTabSelf.setCompoundDrawablesWithIntrinsicBounds(
								null, mTabSelfOrder, null, null);
			} else {
				mTabSelf.setCompoundDrawablesWithIntrinsicBounds(
								null, mTabSelfNormal, null, null);
			}
		}
	}

	/**
	 * Replaces whatever occupies frameId with f and commits asynchronously. An exception, such as
	 * IllegalStateException from committing after the state was saved, is printed instead of
	 * thrown, and the old fragment stays shown.
	 */
	protected void _switchFragment(int frameId, Fragment f) {
		try {
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

			//替换fragment
			fragmentTransaction.replace(frameId, f);
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			fragmentTransaction.commit();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Builds two selector drawables for the self tab: a plain one, and one with red_point merged
	 * in by GNUtilFunction.UnitBitmap. In each, the checked state is added before the empty state
	 * set, because StateListDrawable uses the first matching entry and an empty set matches every
	 * state.
	 */
	private void InitTabSelfDrawable() {
		Resources res = getResources();

        Bitmap tipBmp = BitmapFactory.decodeResource(res, R.drawable.red_point);
        Bitmap normalBmp = BitmapFactory.decodeResource(res, R.drawable.tab_self_normal);
        Bitmap pressBmp = BitmapFactory.decodeResource(res, R.drawable.tab_self_pressed);
        
        Drawable normalDrawable = new BitmapDrawable(res, normalBmp);
        normalDrawable.setBounds(0, 0, normalBmp.getWidth(), normalBmp.getWidth());
    	Drawable pressDrawable = new BitmapDrawable(res, pressBmp);
        pressDrawable.setBounds(0, 0, pressBmp.getWidth(), pressBmp.getWidth());
        
        StateListDrawable seltorDrawable = new StateListDrawable();
        seltorDrawable.addState(new int[]{android.R.attr.state_checked}, pressDrawable);
        seltorDrawable.addState(new int[]{}, normalDrawable);
        mTabSelfNormal = seltorDrawable;

        // nX is the icon width minus the dot width minus 2: a 96 px icon with a 24 px dot gives 96
        // - 24 - 2 = 70. It is computed from the normal bitmap and reused for the pressed one.
        int nX = normalBmp.getWidth() - tipBmp.getWidth() - 2;
    	Bitmap tmpNormalBmp = GNUtilFunction.UnitBitmap(normalBmp, tipBmp, nX, 3);        
    	Bitmap tmpPressBmp = GNUtilFunction.UnitBitmap(pressBmp, tipBmp, nX, 3);

    	seltorDrawable = new StateListDrawable();
	    normalDrawable = new BitmapDrawable(res, tmpNormalBmp);
	    pressDrawable = new BitmapDrawable(res, tmpPressBmp);
		seltorDrawable.addState(new int[]{android.R.attr.state_checked}, pressDrawable);
		seltorDrawable.addState(new int[]{}, normalDrawable);
		mTabSelfOrder = seltorDrawable;
	}
	
	/**
	 * Sets a wake-up alarm to GNRequestLocationReceive that first fires 10 minutes from now and
	 * then repeats every 1000 * 60 * 15 = 900000 ms. It also registers a receiver for the
	 * per-minute time-tick broadcast. Request code 1 with FLAG_UPDATE_CURRENT reuses one
	 * PendingIntent, so a second call replaces the alarm rather than adding another.
	 */
	private void startLocationService(){
		Calendar rightNow = Calendar.getInstance();
		rightNow.add(Calendar.MINUTE, 10);
		long firstime = rightNow.getTimeInMillis();
		// 设置重复闹钟
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		int ELAPSED_TIME = 1000 * 60 * 15;
		Intent i = new Intent(getApplicationContext(),GNRequestLocationReceive.class);
		PendingIntent p = PendingIntent.getBroadcast(getApplicationContext(),
				1, i, PendingIntent.FLAG_UPDATE_CURRENT);
		am.setRepeating(AlarmManager.RTC_WAKEUP, firstime, ELAPSED_TIME, p);
		
		IntentFilter intent = new IntentFilter(	Intent.ACTION_TIME_TICK);
		GNRequestLocationReceive receiver = new GNRequestLocationReceive();
		//注册时间广播接收器   
		registerReceiver(receiver,intent);  
	}
	
	/**
	 * Static with a WeakReference, so pending messages such as the delayed MAIN_DELAY_INIT do not
	 * keep a finished activity alive. Messages that arrive after the activity is collected are
	 * dropped.
	 */
	private static class MainActivityHandler extends Handler {
		private WeakReference<MainActivity> wrActivity;
		
		public MainActivityHandler(MainActivity activity) {
			wrActivity = new WeakReference<MainActivity>(activity);			
		}
		
		@Override
		public void handleMessage(Message msg) {
			MainActivity activity = wrActivity.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
				case MAIN_DELAY_INIT: {
					activity.InitMain();
					break;
				}
				case GNNetworkChangeReceiver.GNNetworkListener.GNNETWORK_TYPE:
				case GNSocket.GNStunStateListener.GNSTUN_TYPE: {
					activity.StateChange(msg.what, msg.arg1, msg.arg2);
					break;
				}
				case MSG_Order_Change: {
					activity.RefreshTipDrawable();
					break;	
				}
				case MSG_RELOGIN: {
					// Opens LoginActivity with a relogin action string. This activity is not
					// finished here.
					Intent intent = new Intent(activity, LoginActivity.class);
					intent.setAction("AldaZa.OSP.Relogin");
					activity.startActivity(intent);
					break;	
				}
				default:
					break;
			}
		}
	}
}
