/*
 * A chat panel for one remote client that shows a message list, sends text, shake, image and file
 * messages over GNSocket, and starts a remote-desktop connection. InitChat must run before use: it
 * binds the client ID and chat index, loads history from GNChatManager, attaches the list adapter
 * and registers this view to receive OnRecvData and OnRecvChat. Incoming callbacks post what codes
 * to ChatViewHandler, which calls back into the view, so list refreshes and accept and disconnect
 * handling run on the handler's thread. Images are announced by name first, and their bytes go out
 * only when the peer asks for them. The bottom bar swaps between the keyboard, the send button and
 * a tool box whose height is taken from the last keyboard height.
 */
package aldaza.com;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import aldaza.com.util.FileUtil;
import aldaza.com.util.GNChatInfo;
import aldaza.com.util.GNChatInfoAdapter;
import aldaza.com.util.GNChatManager;
import aldaza.com.util.GNSocket;
import aldaza.com.util.GNTransFile;
import aldaza.com.util.GNUtilFunction;
import aldaza.com.util.GNVNCSocketListener;
import aldaza.com.util.ImageUtil;
import aldaza.com.util.OnlyView;
import aldaza.osp.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GNChatView extends RelativeLayout implements GNChatManager.GNChatListener, View.OnClickListener{
	/**
	 * What codes for Message objects sent to mMsgHandler; ChatViewHandler acts on ACCEPT,
	 * DISCONNECT and REFRESH, plus the literal 40 posted by setList.
	 */
	public static final int CHAT_MSG_TYPE_CHAT = 10000;
	public static final int CHAT_MSG_TYPE_ACCEPT = 10001;
	public static final int CHAT_MSG_TYPE_SHAKE = 10002;
	public static final int CHAT_MSG_TYPE_ASK_IMAGE = 10003;
	public static final int CHAT_MSG_TYPE_REPLY_IMAGE = 10004;
	public static final int CHAT_MSG_TYPE_DISCONNECT = 10005;
	public static final int CHAT_MSG_TYPE_VNC_CLOSE = 10006;

	public static final int CHAT_MSG_TYPE_REFRESH = 9999; //强制刷新
	public static final int CHAT_USER_ACCEPT_TIMEOUT = 100; //用户没有确认连接
	public static final int USER_ACCEPT_TIMEOUT_INTERVAL = 12000; //等待连接确认超时时间间隔

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult_2; the
	 * camera uses the literal 200 instead.
	 */
	public static final int CHAT_REQUSET_TYPE_FILE = 1000; //响应文件请求
	public static final int CHAT_REQUSET_TYPE_IMAGE = 1001; //响应文件请求
	public static final int CHAT_REQUSET_TYPE_IMAGE_AFTER19 = 1002; //响应文件请求
	/**
	 * Each GNChatView has its own list. InitChat replaces its contents, and ReleaseChat sets it
	 * to null.
	 */
	public List<GNChatInfo> mChatDataList;//聊天列表数据
	public static final String TAG = GNChatView.class.getSimpleName();

	private Activity mActivity;
	private AlertDialog mDlg;
	public String mClientID;
	public String mUserName;
	/**
	 * Passed as the chat index in every SendMsgByStun call and used as the low byte of the VNC
	 * index.
	 */
	public int mChatIndex; //连接当前聊天的索引
	/**
	 * Runs from 1 to 255; it is shifted into the high byte of the VNC index and advanced on each
	 * accept.
	 */
	private int mVncSocketIndex = 1; //第几个连接VNC的socket
	private ListView mChatList;//聊天列表
	private GNChatInfoAdapter mChatAdapter;//聊天列表适配器
	private Button mSendMsg,mConnect,mClean,mShake;
	private ImageView mSendImg,mSendFile;
	private TextView sendBtn;
	private EditText mInpuText,editText;
	private Button emoji_button;
	private GNTransFile mTransFile;
	private GNChatManager mChatManager;
	private GNVNCSocketListener mVNCListener;
	private ChatViewHandler mMsgHandler;
	private ConstraintLayout chatToolFunction;
	protected LinearLayout buttonView;
	private String imageSavePath;
	private ImageView tool_wenjian_image;
	private LinearLayout chat_back;
	private View mRootView;


	private String mSendImagePath; //发送的图片路径
	private String mSendImageName; //发送的图片名称

	private String mLastOpenPath; //最后打开的文件夹
	private GNApplication mApp;
	/**
	 * Matches characters in two surrogate-pair ranges and one single-char range; the input watcher
	 * on mInpuText strips any inserted text that contains a match.
	 */
	private Pattern mEmojiReg = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
			Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
	/**
	 * Both permissions are requested together with request code 1, the same code requestPermission
	 * uses.
	 */
	private static String[] PERMISSIONS_STORAGE = {
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	/**
	 * 获取sd卡的读写权限
	 * @param activity
	 */
	public static void verifyStoragePermissions(Activity activity) {
		try {
			//检测是否有写的权限
			int permission = ActivityCompat.checkSelfPermission(activity,
					"android.permission.WRITE_EXTERNAL_STORAGE");
			// Only the write permission is checked; if it is missing, both are requested and the
			// call returns at once without waiting for the user's answer, and any exception is
			// printed and swallowed.
			if (permission != PackageManager.PERMISSION_GRANTED) {
				// 没有写的权限，去申请写的权限，会弹出对话框
				ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}



	/**
	 * The context must be an Activity; each constructor casts it, which throws ClassCastException
	 * for any other context, and then builds the layout.
	 */
	public GNChatView(Context context) {
		super(context);
		mActivity = (Activity) context;

		initView();
	}
	public GNChatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = (Activity) context;
		initView();
	}
	public GNChatView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mActivity= (Activity) context;
		initView();
	}

	/**
	 * Inflates chat_view into this layout, looks up the views, wires the bottom-bar buttons and
	 * creates the handler; the send, connect, clean, picture, camera and shake click listeners are
	 * attached later by InitChat.
	 */
	private void initView() {
		mApp=(GNApplication) mActivity.getApplication();
		mRootView = LayoutInflater.from(mActivity).inflate(R.layout.chat_view, this);
		chat_back = (LinearLayout) mRootView.findViewById(R.id.chat_back);
		chat_back.setOnClickListener(this);
		chatToolFunction = (ConstraintLayout) mRootView.findViewById(R.id.chat_tool_function);
		mConnect = (Button)mRootView.findViewById(R.id.chat_connect_bt);
		mConnect.setEnabled(false);
		mClean = (Button)mRootView.findViewById(R.id.chat_clean_bt);
		mChatList = (ListView)mRootView.findViewById(R.id.chat_listView);
		mInpuText = (EditText)mRootView.findViewById(R.id.chat_input_msg);
		mSendMsg = (Button)mRootView.findViewById(R.id.chat_send_bt);
		mSendImg = (ImageView)mRootView.findViewById(R.id.tool_picture_image);
		mSendFile = (ImageView)mRootView.findViewById(R.id.tool_camera_image);
		tool_wenjian_image = (ImageView)mRootView.findViewById(R.id.tool_wenjian_image);
		tool_wenjian_image.setOnClickListener(this);
		mShake = (Button)mRootView.findViewById(R.id.chat_shake_bt);
		editText = (EditText) mRootView.findViewById(R.id.id_edit);
		sendOrMoreFuntion = (OnlyView) mRootView.findViewById(R.id.button_3);
		RecordOrEdit = (OnlyView) mRootView.findViewById(R.id.voice_view);
		boxView = (OnlyView) mRootView.findViewById(R.id.box_view);
		moreFuntion = (Button) mRootView.findViewById(R.id.send2tool_button);
		keyBoardChangeByMoreFuntion = (Button) mRootView.findViewById(R.id.send2toolOn_button);
		buttonView = (LinearLayout) mRootView.findViewById(R.id.chat_button);
		sendBtn = (TextView) mRootView.findViewById(R.id.send_button);
		emoji_button = (Button)mRootView.findViewById(R.id.emoji_button);
		emoji_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setList();
			}
		});
		sendBtn.setOnClickListener(this);
		// The handler is created here, so its messages run on the thread that constructs the view.
		mMsgHandler=new ChatViewHandler(this);
		this.mInpuText.addTextChangedListener(new TextWatcher() {
			// nStart and nCount carry the span of the last insertion from onTextChanged over to
			// afterTextChanged.
			private int nStart=0;
			private int nCount=0;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				nStart = start;
				nCount=count;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Example: typing one character at index 3 gives nStart 3 and nCount 1, so
				// sChanged is that character; if it matches, the text is rebuilt without it. A
				// pasted chunk is removed whole, not only its matching characters, and the setText
				// call fires this watcher again with the new text as the changed span.
				if(nCount>0) {
					String sAfter=s.toString();
					String sChanged=sAfter.substring(nStart, nStart+nCount);
					Matcher matcher=mEmojiReg.matcher(sChanged);
					if(matcher.find()) {
						//去除emoji
						String sFinal=sAfter.substring(0, nStart)+sAfter.substring(nStart+nCount);
						mInpuText.setText(sFinal);
					}
				}
			}
		});
/**
 *  根据输入内容切换发送按钮和更多功能按钮
 */
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				//显示或隐藏更多功能ImageView
				if (TextUtils.isEmpty(s.toString())) {
					// An empty field shows the more-functions button; otherwise the send button is
					// animated in, but only if it is not already visible.
					sendOrMoreFuntion.setChildViewWithAnimal(moreFuntion);
				} else {
					if (sendBtn.getVisibility() != View.VISIBLE)    //只有当前正在显示输入框时,才显示发送按钮
						sendOrMoreFuntion.setChildViewWithAnimal(sendBtn);
				}
				buttonView.postInvalidate();
			}
		});

		moreFuntion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the keyboard is up, hideBoxToo is cleared so the coming onKeyboardDismiss
				// keeps the box open instead of hiding it.
				if (keyBoardShow) {
					hideBoxToo = false;
				}
				// hideSoftInput runs showBoxView at once, while the keyboard itself is hidden 100
				// ms later; the bar then shows the keyboard button, the edit field and the tool
				// panel.
				hideSoftInput(new Runnable() {
					public void run() {
						showBoxView();
					}
				});
				scrollToEnd();
				sendOrMoreFuntion.setChildView(keyBoardChangeByMoreFuntion);
				RecordOrEdit.setChildView(editText);
				boxView.setChildView(chatToolFunction);
			}
		});

		keyBoardChangeByMoreFuntion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// toggleSoftInput flips the keyboard state rather than forcing it on.
				showInputKeyboard();
				RecordOrEdit.setChildView(editText);
				editText.requestFocus();
			}
		});
	}
/**
 *  隐藏软键盘处理
 */

	Runnable runOnKeyboardDismiss;

	private void hideSoftKeyboard(){
		if(null != mRootView){
			final InputMethodManager mgr = (InputMethodManager) mActivity.getSystemService(
					Context.INPUT_METHOD_SERVICE);

			// The hide is posted to the root view with a 100 ms delay, so it runs after the
			// current click has been processed.
			mRootView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mgr.hideSoftInputFromWindow(mRootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, 100);
		}
	}

	/**
	 * Stores the runnable, schedules the delayed hide, then runs the runnable straight away and
	 * clears the field; it always returns false.
	 */
	private boolean hideSoftInput(Runnable runnable) {
		//隐藏软键盘前，先记录即将执行的操作，此操作将在软键盘隐藏时被执行
		runOnKeyboardDismiss = runnable;
		//隐藏软键盘
		hideSoftKeyboard();
		//如果执行时key board已经不现实，则直接运行
		if (runOnKeyboardDismiss != null) {
			runOnKeyboardDismiss.run();
		}
		runOnKeyboardDismiss = null;
		return false;
	}

	protected void hideInputKeyboard(View view){
		InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	protected void showInputKeyboard(){
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, 0);
	}

	/**
	 * Does nothing if the box is already visible; otherwise sets its height from getBoxViewHeight
	 * so the tool box takes the keyboard's place. boxView's layout params are cast to
	 * LinearLayout.LayoutParams.
	 */
	private void showBoxView() {
		if (boxView == null) return;
		if (isBoxViewShow()) return;
		LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) boxView.getLayoutParams();
		ll.height = getBoxViewHeight();

		boxView.setLayoutParams(ll);
		boxView.setVisibility(View.VISIBLE);
	}
	/**
	 *
	 * @return true:boxView显示OR正在显示;false:隐藏
	 */
	private boolean isBoxViewShow() {
		if (boxView == null) return false;

		return boxView.getVisibility() == View.VISIBLE;
	}


	private int boxViewHeight;

	/**
	 * The value is cached in boxViewHeight; on first use it reads the height that onKeyboardShow
	 * saved in the sys_variable preferences and falls back to 230 dp if none was saved.
	 * onKeyboardShow also writes the cache directly.
	 */
	private int getBoxViewHeight() {
		if (boxViewHeight == 0) {
			boxViewHeight = mActivity.getSharedPreferences("sys_variable", Context.MODE_PRIVATE).getInt("virtual_keyboard_height_aldaza", 0);
			if (boxViewHeight == 0) {
				if (mActivity != null)
					boxViewHeight = dip2px(mActivity, 230);
				else
					boxViewHeight = 460;
			}
		}
		System.out.println("键盘高度="+boxViewHeight);
		return boxViewHeight;
	}

	/** * 根据手机的分辨率从 dp 的单位 转成为 px(像素) */
	public int dip2px(Context context, float dpValue) {
		// Rounds to the nearest pixel: at density 2.0, 230 dp gives 230*2+0.5 = 460.5, which the
		// cast cuts to 460.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * 初始化聊天界面
	 * @param Listener:该对话框对应上层VNCViewer对象回调
	 * @param sUsername:该对话框对应的用户名
	 * @param sClientID:该对话框对应的用户ID
	 * @param nScreen:当前聊天连接的索引
	 */
	public void InitChat(GNVNCSocketListener Listener, String sUsername, String sClientID, int nScreen)
	{
		// Call once per view before any user action: it attaches the click listeners, fetches the
		// shared GNChatManager and GNTransFile and registers this view for callbacks on sClientID.
		mVNCListener = Listener;
		mClientID = sClientID;
		mUserName = sUsername;
		mChatIndex = nScreen;

		mSendMsg.setOnClickListener(this);
		mConnect.setOnClickListener(this);
		mClean.setOnClickListener(this);
		mSendImg.setOnClickListener(this);
		mSendFile.setOnClickListener(this);
		mShake.setOnClickListener(this);

		mChatManager = GNChatManager.getInstance((GNApplication) mActivity.getApplication());
		mTransFile = GNTransFile.getGnTransFile(mChatManager.getRecvPath());
		// The transfer helper gets this view's handler along with the view itself.
		mTransFile.setmMsgHandler(mMsgHandler,this);
		ArrayList<GNChatInfo> mHisRecod = mChatManager.getChatRecords(mClientID);
		if(mHisRecod == null) {
			mChatDataList = new ArrayList<GNChatInfo>();
		}
		else {
			// The shown list is a clone, so separators added with AddChatToList stay out of the
			// manager's record list; RecordChat adds new entries to both.
			mChatDataList = (ArrayList<GNChatInfo>) mHisRecod.clone();
			// Non-empty history gets a LocalRecord marker with empty text after it, which is not
			// saved; the list is refreshed one second later through the handler.
			if(mChatDataList.size() > 0) {
				//历史记录分隔标记
				AddChatToList(GNChatInfo.GNChatType.LocalRecord, "");
				Message msg = mMsgHandler.obtainMessage(CHAT_MSG_TYPE_REFRESH);
				msg.obj = GNChatInfo.GNChatType.LocalRecord;
				mMsgHandler.sendMessageDelayed(msg, 1000);
			}
		}
		mChatAdapter = new GNChatInfoAdapter(mActivity,mChatDataList,mClientID,mUserName,mTransFile);
		mChatList.setAdapter(mChatAdapter);
		// Registration comes last, after the adapter exists, because OnRecvChat writes to the list
		// and posts to the handler.
		mChatManager.addChatListener(mClientID,this);
	}

	/**
	 * Registers again under the same client ID; onDetachedFromWindow and ReleaseChat both remove
	 * the registration.
	 */
	public void addchatlist(){
		mChatManager.addChatListener(mClientID,this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Text is read from editText, not mInpuText. An empty field sends nothing, and the entry
		// is saved and shown locally before it goes to the peer.
		if (id == R.id.send_button) {//发送信息
			String sMsg=editText.getText().toString();
			if(sMsg.length()>0) {

				editText.setText("");

				//保存消息
				RecordChat(GNChatInfo.GNChatType.OutputMsg, sMsg);
				RefreshList(GNChatInfo.GNChatType.OutputMsg);

				// Fields are key:value pairs separated by NUL characters; the length passed is the
				// Java char count of the string.
				String sReq="header:chat_message\0time:"+GNUtilFunction.FormatDateToWindowDoubleString()+"\0text:"+sMsg;
				System.out.println("发送的信息="+sReq);
				GNSocket.SendMsgByStun(mClientID, mChatIndex, sReq, sReq.length());

				//时间戳转换为正常日期格式
				long times = System.currentTimeMillis();
				// The same text is also sent through the app's HTTP client: the content and a
				// yyyy-MM-dd HH-mm-ss timestamp are each Base64-encoded and then URL-encoded.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
				String timetamp  = simpleDateFormat.format(times);
				String sContentUTF8 = URLEncoder.encode(Base64.encodeToString(sMsg.getBytes(), Base64.DEFAULT));
				String sSender = URLEncoder.encode(Base64.encodeToString(timetamp.getBytes(), Base64.DEFAULT));
				mApp.getHttpClient().putChatMes(mClientID,sSender,sContentUTF8,2);

			}
		} else if (id == R.id.tool_camera_image) {//拍照
			// The camera opens only if both permissions are already granted; otherwise this click
			// just asks for them.
			requestPermission();
		} else if (id == R.id.tool_wenjian_image) {//文件
			// The picker starts right after the permission request without waiting for its answer;
			// the chosen file comes back in onActivityResult_2 under CHAT_REQUSET_TYPE_FILE.
			verifyStoragePermissions(mActivity);
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");//设置类型，我这里是任意类型，任意后缀的可以这样写。
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			mActivity.startActivityForResult(intent,CHAT_REQUSET_TYPE_FILE);
		} else if (id == R.id.tool_picture_image) {//发送图片
			verifyStoragePermissions(mActivity);
			// KitKat and later use a different selection helper and request code, so the result is
			// decoded by the matching path helper.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				GNUtilFunction.selectImageUriAfterAndroid19(mActivity, this.CHAT_REQUSET_TYPE_IMAGE_AFTER19);
			}
			else {
				GNUtilFunction.selectImageUri(mActivity, this.CHAT_REQUSET_TYPE_IMAGE);
			}
		} else if (id == R.id.chat_back) {//返回
			// moveTaskToBack sends the whole task to the background instead of closing the chat.
			mActivity.moveTaskToBack(true);
		} else if (id == R.id.chat_clean_bt) {//清除图标,删除传输完毕后的历史传文件，不删除正在传输的文件
			// Walks backward so each removal does not shift entries that are still to be visited.
			// File entries waiting for acceptance or still running are kept; every other entry,
			// text included, is removed from the shown list only, since the manager's records are
			// a separate list.
			for(int i=mChatDataList.size()-1;i>=0;--i) {
				GNChatInfo chatInfo = mChatDataList.get(i);
				if((GNChatInfo.GNChatType.InputFile == chatInfo.getType())||(GNChatInfo.GNChatType.OutputFile == chatInfo.getType())) {
					GNChatInfo.GNTransState state = chatInfo.getState();
					if((GNChatInfo.GNTransState.Send_Wait_Accept == state) || (GNChatInfo.GNTransState.Send_Running == state)
							|| (GNChatInfo.GNTransState.Recv_Wait_Accept == state) || (GNChatInfo.GNTransState.Recv_Running == state))
						continue;
				}
				mChatDataList.remove(i);
			}
			mChatAdapter.notifyDataSetChanged();
		} else if (id == R.id.chat_shake_bt) {//抖动窗口
			// The shake is a header-only message, recorded locally with empty text.
			GNSocket.SendMsgByStun(mClientID, mChatIndex, "header:chat_shake", "header:chat_shake".length());
			RecordChat(GNChatInfo.GNChatType.OutputShake,"");
			RefreshList(GNChatInfo.GNChatType.OutputShake);
		} else if (id == R.id.chat_connect_bt) {//连接远程桌面

			ConnectToRemote();
		}
	}
	/**
	 * Only removes the listener; unlike ReleaseChat it sends no disconnect and keeps the list.
	 */
	@Override
	protected void onDetachedFromWindow()
	{
		//主动释放该对话框
		mChatManager.removeChatListener(mClientID);
		super.onDetachedFromWindow();
	}
	/**
	 * 释放该对话框
	 * */
	public void ReleaseChat()
	{

		//主动释放该对话框
		mChatManager.removeChatListener(mClientID);
		System.out.println("sdsdfsdf==="+mClientID+"=="+mChatIndex);
		// The peer is told to disconnect after the listener is removed.
		GNSocket.SendMsgByStun(mClientID, mChatIndex, "header:disconnect", "header:disconnect".length());

		// After this clear, OnRemoteDisconnect does nothing because mActivity is null, and methods
		// that use mChatDataList must not be called.
		mActivity=null;
		mDlg=null;
		mChatDataList=null;
	}
	/**
	 * 连接远程电脑
	 */
	public void ConnectToRemote()
	{
		System.out.println("ConnectToRemote");
		// The high byte is the VNC socket counter and the low byte the chat index: counter 1 and
		// chat index 3 give 256 + 3 = 259. The counter is not advanced here.
		int vncIndex = ((mVncSocketIndex << 8) + (mChatIndex&0xff));
		GNSocket.connectedRemote(mClientID, vncIndex);

		//发送免费请求
		String sReq = "header:"+"free_service?"+
				"\0id:4"+
				"\0name:"+"免费服务"+
				"\0type:1";
		// Then asks the peer for the free service; its accept_free_service reply reaches
		// OnRemoteAccept through the handler.
		GNSocket.SendMsgByStun(mClientID, mChatIndex, sReq, sReq.length());
	}
	//远程电脑“允许”连接我
	public void OnRemoteAccept()
	{
		// Builds the index from the current counter, then advances it and wraps from 255 back to 1
		// so it fits the high byte: counter 255 with chat index 3 gives 65283, and the next index
		// is 259.
		int vncIndex = ((mVncSocketIndex << 8) + (mChatIndex&0xff));
		mVncSocketIndex++;
		if(mVncSocketIndex > 0x0ff)
			mVncSocketIndex = 1;
		mVNCListener.OnVNCConnect(vncIndex);
	}
	//远程电脑已连接回调
	@Override
	public void OnRemoteConnected(String sClientID, int nIndex) {
	}
	/**
	 * 远程电脑断开链接
	 */
	public void OnRemoteDisconnect() {
		try {
			// Re-enables the connect button, notifies the listener and shows a single reused
			// dialog; any exception is printed and swallowed.
			if (mActivity != null) {
				mConnect.setEnabled(true);
				mVNCListener.OnVNCDisconnect();
				// The dialog is built once and kept in mDlg, and later disconnects show it again
				// if it is hidden. Its OK button dismisses it and tells the listener to close VNC.
				if (mDlg == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setTitle(R.string.info_tip).setIcon(R.drawable.icon_log);
					builder.setMessage(R.string.vnc_disconnect);
					builder.setCancelable(false);
					builder.setPositiveButton(R.string.ok_button,
							new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mDlg.dismiss();
							mVNCListener.OnVNCClose();
						}
					});
					mDlg = builder.show();
				}
				if (!mDlg.isShowing()) {
					mDlg.show();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 更新聊天记录到本地
	 */
	public GNChatInfo RecordChat(GNChatInfo.GNChatType nType, String sMsg)
	{
		// Timestamps are local HH:mm:ss with no date. The entry goes to both the shown list and
		// the manager's saved records, and it is returned so callers can attach more data, such as
		// a file path.
		String sDate=new SimpleDateFormat("HH:mm:ss",Locale.getDefault()).format(new Date());
		GNChatInfo chatInfo=new GNChatInfo(nType,sDate,sMsg);
		mChatDataList.add(chatInfo);
		mChatManager.addChatRecord(mClientID, chatInfo);
		return chatInfo;
	}
	/**
	 * 将消息添加到聊天列表，不保存到聊天记录
	 */
	private GNChatInfo AddChatToList(GNChatInfo.GNChatType nType, String sMsg)
	{

		// Works like RecordChat but does not save the entry; it is used for the history separator.
		String sDate=new SimpleDateFormat("HH:mm:ss",Locale.getDefault()).format(new Date());
		GNChatInfo chatInfo=new GNChatInfo(nType,sDate,sMsg);
		mChatDataList.add(chatInfo);
		return chatInfo;
	}
	/**
	 * 将聊天内容刷新到屏幕上
	 * @param nType
	 */
	public void RefreshList(GNChatInfo.GNChatType nType)
	{
		// Selecting the last index jumps to the newest entry. An incoming shake makes the device
		// vibrate for 3000 ms when it has a vibrator.
		mChatAdapter.notifyDataSetChanged();

		mChatList.setSelection(mChatDataList.size()-1);
		if(GNChatInfo.GNChatType.InputShake == nType)
		{
			Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
			if(vibrator.hasVibrator()) { //判断是否有振动器
				vibrator.vibrate(3000);
			}
		}
	}
	@Override
	public boolean OnRecvData(String sClientID, int nIndex, String sHeader, HashMap<String, String> mapValue,
			byte[] data) {
		// UI work is posted to mMsgHandler rather than done here. A message is obtained up front
		// even on paths that never send it.
		Message msg=mMsgHandler.obtainMessage();
		if(sHeader.equals("ask_chat_image"))
		{

			String image = mapValue.get("image_type");


			String sParam0=mapValue.get("image");
			String sParam1=mapValue.get("image_pos");
			String sParam2=mapValue.get("image_type");

			// Requests with image_type "1" are ignored; for the others a new thread reads and
			// sends the image bytes.
			if(!image.equals("1")){
				GNReplyImageRunnable runnable=new GNReplyImageRunnable(sParam0,sParam1,sParam2);
				new Thread(runnable).start();
			}
		}

		else if(sHeader.equals("accept_free_service"))
		{
			msg.what=CHAT_MSG_TYPE_ACCEPT;
			mMsgHandler.sendMessage(msg);
		}
		else if(sHeader.equals("disconnect")){
			msg.what=CHAT_MSG_TYPE_DISCONNECT;
			mMsgHandler.sendMessage(msg);
		}
		else if(sHeader.equals("vnc_socket_close")){
			msg.what=CHAT_MSG_TYPE_DISCONNECT;
			mMsgHandler.sendMessage(msg);
		}
		else
			return mTransFile.OnRecvData(sClientID, nIndex, sHeader, mapValue, data);
		return true;
	}

	/**
	 *  回复正在请求的图片数据
	 *
	 */
	private class GNReplyImageRunnable implements Runnable
	{
		/**
		 * Name, position and type come from the peer's ask_chat_image request and are echoed back
		 * in the reply header.
		 */
		private String mFileName;
		private String mPos;
		private String mType;

		public GNReplyImageRunnable(String sFile,String sPos,String sType)
		{
			mFileName=sFile;
			mPos=sPos;
			mType=sType;
		}
		@Override
		public void run() {
			// Only the image most recently announced by CheckAndSendImage can be served; a request
			// for any other name, compared without case, is dropped.
			if(!mFileName.equalsIgnoreCase(mSendImageName))
				return;
			FileInputStream in=null;
			try {
				File file=new File(mSendImagePath);
				// The whole file is read into one buffer sized from its length; the header carries
				// that length as data_length, and read, the number of bytes actually read, is
				// passed as the data size.
				int nSize=(int) file.length();
				byte[] buf=new byte[nSize];
				in=new FileInputStream(file);
				int read =in.read(buf, 0, nSize);
				in.close();
				String header = "header:reply_chat_image\0text: \0"+"image:"+mFileName+"\0"
						+"image_pos"+":"+mPos+"\0"
						+"image_type"+":"+mType+"\0"
						+"data_length:"+nSize+"\0data:";

				GNSocket.SendFileDataByStun(mClientID, mChatIndex, header, header.length(), buf, read);
			} catch (Exception e) {
				if(in != null)
				{
					try{in.close();}catch(Exception ex){}
				}
				in=null;
			}


		}

	}
	/**
	 * Handles only RESULT_OK results, and returns true when the request code belongs to this view
	 * so the caller can skip its own handling; otherwise it returns false.
	 */
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data){
		if(Activity.RESULT_OK == resultCode)
		{

			if(CHAT_REQUSET_TYPE_IMAGE == requestCode)
			{
				mSendImagePath = GNUtilFunction.getImagePathFromUri(mActivity, data.getData(), null, null);
				CheckAndSendImage();
				return true;
			}
			else if(CHAT_REQUSET_TYPE_IMAGE_AFTER19 == requestCode)
			{
				mSendImagePath = GNUtilFunction.getImagePathFromUriAfter19(mActivity, data.getData());
				CheckAndSendImage();
				return true;
			}
			else if(CHAT_REQUSET_TYPE_FILE == requestCode) {
				// A file must resolve to a path, exist, be a regular file and be non-empty before
				// GNTransFile.sendNewFile takes it; each failure shows a toast and still returns
				// true.
				String mSendFilePath = GNUtilFunction.getFilePathForN(mActivity,data.getData());
				System.out.println("图片的路径=="+mSendFilePath);
				if(mSendFilePath == null)
				{
					Toast.makeText(mActivity, R.string.chat_send_file_invalid, Toast.LENGTH_LONG).show();
					return true;
				}

				File file = new File(mSendFilePath);
				if(!file.exists() || !file.isFile() || (file.length() <= 0))
				{
					Toast.makeText(mActivity, R.string.chat_send_file_invalid, Toast.LENGTH_LONG).show();
					return true;
				}

				mTransFile.sendNewFile(mSendFilePath);
				RefreshList(GNChatInfo.GNChatType.OutputFile);

				return true;
			}
			else if (200 == requestCode) {
				// Camera result: the photo at imageSavePath is passed through ImageUtil.ratio with
				// 1000 by 1000 and saved with FileUtil.saveBitmap, and the returned path becomes
				// the image to send.
				mSendImagePath = FileUtil.saveBitmap("bangya/yuancheng/image", ImageUtil.ratio(imageSavePath, 1000f, 1000f), mActivity);
				CheckAndSendImage();
				return true;
			}
		}
		return false;
	}

	/**
	 * Parses a URI string and sends the image it resolves to through the same checks.
	 */
	public void sendima(String imagepath){
		Uri uri = Uri.parse(imagepath);
		mSendImagePath = GNUtilFunction.getImagePathFromUri(mActivity, uri, null, null);

		CheckAndSendImage();

	}

	/**
	 * 检查选择的图片可发送性
	 */
	private void CheckAndSendImage()
	{
		//判断图片合理性
		if((mSendImagePath == null)||(mSendImagePath.isEmpty()))
		{
			Toast.makeText(mActivity, R.string.chat_send_file_invalid, Toast.LENGTH_LONG).show();
			return;
		}
		// The path must name an existing, non-empty regular file of at most 15621440 bytes; each
		// failure shows a toast and sends nothing.
		File file = new File(mSendImagePath);
		if(!file.exists() || !file.isFile() || (file.length() <= 0))
		{
			Toast.makeText(mActivity, R.string.chat_send_file_invalid, Toast.LENGTH_LONG).show();
			return;
		}

		if(file.length() > 15621440L)
		{
			Toast.makeText(mActivity, R.string.chat_send_image_toolarge, Toast.LENGTH_LONG).show();
			return;
		}

		// The name is the part after the last '/': /sdcard/pics/a.jpg gives a.jpg. A path with no
		// slash, or with only a leading one, is used whole.
		int pos = mSendImagePath.lastIndexOf('/');
		if(pos > 0)
			mSendImageName = mSendImagePath.substring(pos + 1);
		else
			mSendImageName = mSendImagePath;
		// Only the name goes out now; the bytes follow when the peer sends ask_chat_image, which
		// GNReplyImageRunnable answers from mSendImagePath and mSendImageName. Announcing a new
		// image therefore changes which file can be fetched.
		String header = "header:chat_message\0time:"+GNUtilFunction.FormatDateToWindowDoubleString()+"\0";
		header += "image0:"+mSendImageName+"\0";
		header += "image_pos0:"+0+"\0";
		header += "image_type0:"+0;
		GNSocket.SendMsgByStun(mClientID, mChatIndex, header, header.length());
		// The saved entry carries the local path through setFilePath.
		RecordChat(GNChatInfo.GNChatType.OutputImg,mSendImageName).setFilePath(mSendImagePath);//保存消息
		RefreshList(GNChatInfo.GNChatType.OutputImg);
	}

	@Override
	public boolean OnRecvChat(GNChatInfo Info) {
		//直接添加，当前收到的信息是最新消息，无需进行时间比较
		mChatDataList.add(Info);
		// The entry is appended at the end with no sorting, and the refresh is posted 500 ms later
		// with the entry's type so that an incoming shake vibrates.
		Message msg = mMsgHandler.obtainMessage(CHAT_MSG_TYPE_REFRESH);
		msg.obj = Info.getType();
		mMsgHandler.sendMessageDelayed(msg, 500);
		return true;
	}

    /**
     * True between onKeyboardShow and onKeyboardDismiss; the more-functions click reads it to
     * decide whether to keep the box open.
     */
    private boolean keyBoardShow = false;
    private OnlyView sendOrMoreFuntion, RecordOrEdit;
    protected OnlyView  boxView;
    public Button keyBoardChangeByMoreFuntion;
    public Button moreFuntion;

    public void setList(){
        // 40 is the what code that ChatViewHandler maps to scrollToEnd; it runs 100 ms later.
        mMsgHandler.sendEmptyMessageDelayed(40,100);
    }

    /**
     * The height is saved to preferences as well as cached, so the tool box opens at the
     * keyboard's size in later sessions too. The right-hand button then follows the field: send
     * when there is text, more-functions when it is empty.
     */
    public void onKeyboardShow(int height) {
            System.out.println("gaodu="+height);
            mActivity.getSharedPreferences("sys_variable", Context.MODE_PRIVATE).edit().putInt("virtual_keyboard_height_aldaza", height).apply();
            boxViewHeight = height;
			keyBoardShow = true;
			showBoxView();
		if(!editText.getText().toString().equals("")) {
			sendOrMoreFuntion.setChildView(sendBtn);
		}else{
			sendOrMoreFuntion.setChildView(moreFuntion);
		}
	}

	/**
	 * Hides the box unless a more-functions click cleared hideBoxToo; the flag is reset either
	 * way, so it covers one dismissal only.
	 */
	public void onKeyboardDismiss() {
		keyBoardShow = false;
		if (hideBoxToo){
			hideBoxView();
		}
		hideBoxToo = true;
	}
	/**
	 * When the box hides with an empty field, the more-functions button takes the place of send.
	 */
	public void hideBoxView(){
		if (isBoxViewShow()) {
			boxView.setVisibility(View.GONE);
			if (TextUtils.isEmpty(editText.getText().toString())){
				sendOrMoreFuntion.setChildView(moreFuntion);
			}
		}
	}
private boolean hideBoxToo = true;
	public void scrollToEnd(){
		// Position size() is one past the last entry.
		mChatList.smoothScrollToPosition(mChatDataList.size());
	}
private void requestPermission() {
	//1.检查权限 相机 读写文件
	if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
			== PackageManager.PERMISSION_GRANTED
			&& ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA)
			== PackageManager.PERMISSION_GRANTED) {
		//权限都赋予
		//2.请求相机
		requestCamera();
	} else {
		// Asks for both permissions with request code 1; the camera is not opened on this path.
		ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA}, 1);
	}
}
	private void requestCamera(){
		//跳转到系统照相机
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		//设置拍照后图片存放的位置
		File photoFIle = null;
		photoFIle = createImageSaveFile(mActivity);

		/*
		 * 7.0以上要通过FileProvider将File转化为Uri
		 * 参数一：上下文
		 * 参数二：清单文件中provider中的provider中的authorities中的值
		 * 参数三：建立的File对象
		 */

		android.net.Uri uri = FileProvider.getUriForFile(mActivity,mActivity.getPackageName()+".fileprovider",photoFIle);
		// The authority is the package name plus .fileprovider; FileProvider throws if no provider
		// with that authority covers the file.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
		// 200 is the code that onActivityResult_2 treats as a camera result, and the photo is
		// written to the file whose path is in imageSavePath.
		mActivity.startActivityForResult(cameraIntent,200);
	}

	private File createImageSaveFile(Context ctx) {
		File imageFile = null;
		try {

			//为了方便 存放在了私有目录下
			File storageDir = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES+"/save");
			// Uses the app's own external pictures directory under save; createTempFile gives a
			// unique utc-prefixed .jpg name, and imageSavePath records it for the 200 result. On
			// IOException the method returns null and imageSavePath keeps its old value.
			if (!storageDir.exists()) {
				storageDir.mkdirs();
			}
			imageFile = File.createTempFile("utc", ".jpg", storageDir);

			if (!imageFile.exists()) {
				imageFile.createNewFile();
			}
			imageSavePath = imageFile.getAbsolutePath();
		}catch (IOException e){
			e.printStackTrace();
		}
		return imageFile;
	}

	/**
	 * 处理滚动和刷新聊天列表的消息
	 */
	private static class ChatViewHandler extends Handler
	{
		/**
		 * Holds the view weakly so that pending delayed messages do not keep a detached view
		 * alive; messages for a view that has been collected are dropped.
		 */
		private WeakReference<GNChatView> wrView;

		public ChatViewHandler(GNChatView chatView)
		{
			wrView = new WeakReference<>(chatView);
		}

		@Override
		public void handleMessage(Message msg) {
			GNChatView view = wrView.get();
			if (view == null)
				return;
			// Message codes without a case here are ignored.
			switch (msg.what) {
				case 40:
					view.scrollToEnd();
					break;
				case CHAT_MSG_TYPE_REFRESH:
					view.RefreshList((GNChatInfo.GNChatType) msg.obj);
					break;
				case CHAT_MSG_TYPE_ACCEPT:
					view.OnRemoteAccept();
					break;
				case CHAT_MSG_TYPE_DISCONNECT:
					view.OnRemoteDisconnect();
					break;
			}
		}
	}

}
