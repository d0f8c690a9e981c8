/*
 * A single Handler serialises the session's flow. OnRecvData and the EventBus subscriber turn peer
 * replies and lost links into Handler messages. The Handler then starts the VNC client through
 * startVnc, refits the picture once VncCanvas reports a connection, or closes the session. Touch
 * gestures, the floating mouse and key events are converted to desktop coordinates or keysyms and
 * written to vncCanvas.rfb, which stays null until the handshake succeeds. close is guarded by
 * mClosed, so it runs once whether it is reached from a disconnect, the back dialog or onDestroy.
 */
package aldaza.osp.androidVNC;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import aldaza.com.util.ChatActivity;
import aldaza.com.util.ConversationService;
import aldaza.com.util.GNInputStream;
import aldaza.com.util.GNOutputStream;
import aldaza.com.util.GNSocket;
import aldaza.com.util.LInkNot;
import aldaza.com.util.NoticeCamera;
import aldaza.com.util.OclickVnc;
import aldaza.com.util.SoftKeyBoardListener2;
import aldaza.osp.android.R;
import aldaza.remote.AutoScrollTimerTask;
import aldaza.remote.OnMouseBehaviorListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Remote desktop screen. Extras: ClientID (the peer's ID), SocketIndex (the session's chat index), UserName.
 * It opens the VNC channel ((1<<8) + chat index); once the peer has connected it, the desktop is asked for on the
 * chat channel (free_service?), and after accept_free_service the VNC client runs on the VNC channel. In touch mode a
 * tap on the picture clicks there; in pointer mode the floating mouse is used.
 */
public class VncCanvasActivity extends Activity implements OclickVnc, OnMouseBehaviorListener,
		GNSocket.GNTcpDataListener, SoftKeyBoardListener2.OnSoftKeyBoardChangeListener {
	/**
	 * These codes sit above VncCanvas's MSG_CONNECTED (1) and MSG_CLOSED (2), so one Handler can
	 * tell all four apart.
	 */
	private static final int MSG_ACCEPT = 100, MSG_DISCONNECT = 101;

	VncCanvas vncCanvas;
	MouseView mouseView;
	/** Top of the picture within its parent */
	int height;
	/** true in touch mode (the tapped point is the mouse position), false in pointer mode (floating mouse) */
	boolean pointer_Mode = true;
	private FunctionKey functionKey;
	private OpenFunction openFunction;
	private View morelay;
	private String mClientID, mUserName;
	private int mChatIndex, mVncIndex;
	private AbstractGestureInputHandler inputHandler;
	private Timer mScrollTimer;
	/**
	 * Set by the first close call. Later disconnect messages and the close from onDestroy then do
	 * nothing.
	 */
	private boolean mClosed;

	/**
	 * The Handler is created with the activity, so it runs on the main thread. Messages from the
	 * VNC thread and from data callbacks reach the UI through it.
	 */
	private final Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == MSG_ACCEPT) {
				startVnc();
			} else if (msg.what == VncCanvas.MSG_CONNECTED) {
				// fitScreen needs the framebuffer bitmap, which exists only after the handshake.
				// Any earlier onSizeChanged call returned early.
				vncCanvas.fitScreen();
			} else if (msg.what == VncCanvas.MSG_CLOSED || msg.what == MSG_DISCONNECT) {
				// Both the VNC thread's closed report and peer disconnects arrive here. After a
				// close the user started, mClosed suppresses the toast and a second close.
				if (!mClosed) {
					Toast.makeText(VncCanvasActivity.this, "远程连接已断开" + (msg.obj == null ? "" : ":" + msg.obj), Toast.LENGTH_LONG).show();
					close();
				}
			}
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window does not resize for the soft keyboard. keyBoardShow instead sets a bottom
		// inset so the covered part can be panned up.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		setContentView(R.layout.canvas);
		Intent intent = getIntent();
		mClientID = intent.getStringExtra("ClientID");
		// The chat index defaults to 1 when the extra is missing.
		mChatIndex = intent.getIntExtra("SocketIndex", 1);
		mUserName = intent.getStringExtra("UserName");
		// Only the low byte of the chat index is kept. For example, chat index 3 gives 256 + 3 =
		// 259.
		mVncIndex = (1 << 8) + (mChatIndex & 0xff);

		vncCanvas = (VncCanvas) findViewById(R.id.vncCanvas);
		vncCanvas.setFocusableInTouchMode(true);
		mouseView = (MouseView) findViewById(R.id.mouseView);
		mouseView.setOnMouseBehaviorListener(this);
		// Hidden at start because pointer_Mode starts true (touch mode). more(true) shows it.
		mouseView.setVisibility(View.GONE);
		((MouseWheel) findViewById(R.id.mouseWheel)).setVnc(vncCanvas);
		functionKey = (FunctionKey) findViewById(R.id.functionKey);
		functionKey.setOclickVnc(this, vncCanvas);
		morelay = findViewById(R.id.morelay);
		openFunction = (OpenFunction) findViewById(R.id.openFunction);
		openFunction.setOclickVnc(this, morelay);
		morelay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				morelay.setVisibility(View.GONE);
				openFunction.setVis();
			}
		});
		findViewById(R.id.keyboard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In this class offKey(false) shows the soft keyboard and offKey(true) hides it.
				offKey(false);
			}
		});
		inputHandler = new TouchInputHandler();
		vncCanvas.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The canvas top is refreshed before each event, because Scaling.adjust and
				// mouseEvent subtract it from Y. Returning true consumes every touch on the
				// canvas.
				height = vncCanvas.getTop();
				inputHandler.onTouchEvent(event);
				return true;
			}
		});
		SoftKeyBoardListener2.setListener(this, this);
		EventBus.getDefault().register(this);

		// The observer is registered before the channel is requested, so OnRemoteConnected and
		// OnRecvData can be delivered once the channel comes up.
		GNSocket.addTcpDataObserver(this);
		GNSocket.connectedRemote(mClientID, mVncIndex);
		// close stops this service again.
		startService(new Intent(this, ConversationService.class).putExtra("mClientID", mClientID));
	}

	/** Runs the VNC client on the VNC channel once the peer agreed; the password is the one saved for this ID */
	private void startVnc() {
		// The bean carries only the peer ID as address and the VNC channel as port.
		// COLORMODEL.valueOf needs its colour model name to be C24bit or C16bit.
		ConnectionBean bean = new ConnectionBean();
		bean.setAddress(mClientID);
		bean.setPort(mVncIndex);
		bean.setUserName(mUserName);
		// The saved password is keyed by peer ID and is empty when none has been saved.
		String password = getSharedPreferences("Remotepasswordsaving", Context.MODE_PRIVATE).getString(mClientID, "");
		// The outcome comes back through handler as MSG_CONNECTED or MSG_CLOSED.
		vncCanvas.initializeVncCanvas(new GNInputStream(bean.getAddress(), bean.getPort()),
				new GNOutputStream(bean.getAddress(), bean.getPort()), password,
				COLORMODEL.valueOf(bean.getColorModel()), handler);
	}

	/** The peer connected this session's VNC channel: the desktop is asked for on the chat channel */
	@Override
	public void OnRemoteConnected(String sUniqueId, int iIndex) {
		// Ignores other peers and other channels, including this session's chat channel.
		if (!sUniqueId.equals(mClientID) || iIndex != mVncIndex)
			return;
		// The request is key:value fields separated by NUL characters. The reply is the
		// accept_free_service header handled in OnRecvData.
		String sReq = "header:free_service?\0id:4\0name:免费服务\0type:1";
		GNSocket.SendMsgByStun(mClientID, mChatIndex, sReq, sReq.length());
	}

	@Override
	public boolean OnRecvData(String sClientID, int iIndex, String sHeader, HashMap<String, String> mapValue, byte[] transData) {
		// Returns false for other peers and unknown headers, so the data is not claimed here.
		if (!sClientID.equals(mClientID))
			return false;
		if (sHeader.equals("accept_free_service")) {
			// startVnc runs through the Handler rather than in this callback.
			handler.sendEmptyMessage(MSG_ACCEPT);
		} else if (sHeader.equals("vnc_socket_close") || sHeader.equals("disconnect")) {
			handler.sendEmptyMessage(MSG_DISCONNECT);
		} else {
			return false;
		}
		return true;
	}

	/** The session's heartbeat timed out */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveMessage(LInkNot msg) {
		// A LInkNot event takes the same path as a peer disconnect.
		handler.sendEmptyMessage(MSG_DISCONNECT);
	}

	private float offX() {
		// This is the same centring offset onDraw uses. It is subtracted because
		// changeTouchCoordinatesToFullFrame expects view coordinates without it. Example: an
		// 800-wide image at scale 1 in a 1080-wide view gives (1080 - 800) / 2 = 140.
		return Math.max(0, (vncCanvas.getWidth() - vncCanvas.getImageWidth() * vncCanvas.getScale()) / 2);
	}

	private float offY() {
		return Math.max(0, (vncCanvas.getHeight() - vncCanvas.getImageHeight() * vncCanvas.getScale()) / 2);
	}

	/** Clicks times at the view coordinates */
	private void clickAt(float x, float y, boolean right, int times) {
		// Example: a tap at x = 500 with offset 140, scale 1 and absX 0 reaches desktop x 360.
		int[] coords = {(int) (x - offX()), (int) (y - offY())};
		vncCanvas.changeTouchCoordinatesToFullFrame(coords);
		for (int i = 0; i < times; i++) {
			// Each pass sends a DOWN with the button mask (left, or right when right is set) and
			// an UP with mask 0, so times = 2 gives a double click.
			vncCanvas.processPointerEvent(coords[0], coords[1], MotionEvent.ACTION_DOWN, 0, true, right);
			vncCanvas.processPointerEvent(coords[0], coords[1], MotionEvent.ACTION_UP, 0, false, right);
		}
	}

	/** Sends a mouse event at the floating mouse's position */
	private void mouseEvent(int action, boolean down, boolean right) {
		// The floating mouse's position is shifted up by height, the canvas top, as well as by the
		// centring offset before it is mapped to the desktop.
		int[] coords = {(int) (mouseView.getX() - offX()), (int) (mouseView.getY() - height - offY())};
		vncCanvas.changeTouchCoordinatesToFullFrame(coords);
		vncCanvas.processPointerEvent(coords[0], coords[1], action, 0, down, right);
	}

	/**
	 * In touch mode, a single tap clicks left once, a double tap clicks left twice and a long
	 * press clicks right. In pointer mode, a single tap moves the floating mouse and the other
	 * gestures do nothing.
	 */
	private class TouchInputHandler extends AbstractGestureInputHandler {
		TouchInputHandler() {
			super(VncCanvasActivity.this);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (pointer_Mode)
				clickAt(e.getX(), e.getY(), false, 1);
			else
				mouseView.updateViewPosition2(e, vncCanvas.getWidth(), vncCanvas.getHeight(),
						vncCanvas.getImageHeight(), vncCanvas.getImageWidth(), vncCanvas.getScale());
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (pointer_Mode)
				clickAt(e.getX(), e.getY(), false, 2);
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			if (pointer_Mode)
				clickAt(e.getX(), e.getY(), true, 1);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Pans only with one finger and not during a pinch. Screen distance is divided by
			// scale to get desktop pixels: a 100 px drag at scale 0.5 pans 200.
			if (!inScaling && e2.getPointerCount() == 1)
				vncCanvas.pan2((int) (distanceX / vncCanvas.getScale()), (int) (distanceY / vncCanvas.getScale()));
			return true;
		}
	}

	@Override
	public void onMouseReachOrLeaveEdge(int edgeOrientationX, int edgeOrientationY) {
		// Any running timer is cancelled first, so at most one scroll timer exists.
		if (mScrollTimer != null) {
			mScrollTimer.cancel();
			mScrollTimer = null;
		}
		// SCREEN_CENTER on both axes means the mouse has left every edge, so no new timer is
		// started. Otherwise the task runs at once and then every 50 ms.
		if (edgeOrientationX != MouseView.SCREEN_CENTER || edgeOrientationY != MouseView.SCREEN_CENTER) {
			mScrollTimer = new Timer();
			mScrollTimer.schedule(new AutoScrollTimerTask(vncCanvas, edgeOrientationX, edgeOrientationY), 0, 50);
		}
	}

	@Override
	public void onMouseLeftTap(MouseView view) {
		// A full left click at the floating mouse's position: button down, then released.
		mouseEvent(MotionEvent.ACTION_DOWN, true, false);
		mouseEvent(MotionEvent.ACTION_UP, false, false);
	}

	@Override
	public void onMouseRightTap(MouseView view) {
		mouseEvent(MotionEvent.ACTION_DOWN, true, true);
		mouseEvent(MotionEvent.ACTION_UP, false, true);
	}

	@Override
	public void onMouseDrag(MouseView view) {
		// down = true with MOVE keeps the left button mask set, so the desktop sees a drag.
		// onMouseDragCancel releases it with mask 0.
		mouseEvent(MotionEvent.ACTION_MOVE, true, false);
	}

	@Override
	public void onMouseDragCancel(MouseView view) {
		mouseEvent(MotionEvent.ACTION_UP, false, false);
	}

	@Override
	public void offKey(boolean open) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (open) {
			imm.hideSoftInputFromWindow(vncCanvas.getWindowToken(), 0);
		} else {
			// Focus goes to the canvas, which onCreate made focusable in touch mode, so the forced
			// keyboard sends its keys to this activity.
			vncCanvas.requestFocus();
			imm.showSoftInput(vncCanvas, InputMethodManager.SHOW_FORCED);
		}
	}

	@Override
	public void more(boolean pointer) {
		// The argument means floating-mouse mode, so it is stored inverted in pointer_Mode.
		pointer_Mode = !pointer;
		mouseView.setVisibility(pointer ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setHeight(int height) {
		// The key panel's height becomes the bottom inset, so pan2 can bring the rows it covers
		// into view.
		vncCanvas.setBottomInset(height);
	}

	@Override
	public void keyBoardShow(int height) {
		// The inset is the keyboard height plus the value functionKey.setkey returns.
		vncCanvas.setBottomInset(height + functionKey.setkey(true, height));
	}

	@Override
	public void keyBoardHide(int height) {
		functionKey.setkey(false, 0);
		// With the inset back at 0, pan2 clamps absY to the new limit.
		vncCanvas.setBottomInset(0);
	}

	@Override
	public void openChat() {
		Intent intent = new Intent(this, ChatActivity.class);
		// Passes the same three extras this activity received, so the chat opens for the same peer
		// and chat index.
		intent.putExtra("ClientID", mClientID);
		intent.putExtra("SocketIndex", mChatIndex);
		intent.putExtra("UserName", mUserName);
		startActivity(intent);
	}

	/** Ends the session: closes the VNC and chat channels, the session chat and the keep-alive service */
	@Override
	public void close() {
		// Makes close idempotent, because it is reachable from the Handler, the back dialog and
		// onDestroy.
		if (mClosed)
			return;
		mClosed = true;
		// The scroll timer is stopped so AutoScrollTimerTask no longer acts on vncCanvas.
		if (mScrollTimer != null)
			mScrollTimer.cancel();
		// Setting running false first means that, once the closed streams make the VNC thread's
		// read fail, the thread does not post MSG_CLOSED.
		vncCanvas.closeConnection();
		GNSocket.removeTcpDataObserver(this);
		GNSocket.CloseSocket(mClientID, mVncIndex);
		// Tells the peer on the chat channel before that channel is closed. 17 is the length of
		// "header:disconnect".
		GNSocket.SendMsgByStun(mClientID, mChatIndex, "header:disconnect", 17);
		GNSocket.CloseSocket(mClientID, mChatIndex);
		stopService(new Intent(this, ConversationService.class));
		// Type 3 is the notice to close the session chat.
		NoticeCamera notice = new NoticeCamera();
		notice.type = 3;
		EventBus.getDefault().post(notice);
		setResult(RESULT_OK);
		finish();
	}

	/** Sends a key to the peer as a keysym: backspace, delete, return, tab, escape and characters */
	private boolean sendKey(KeyEvent event, boolean down) {
		int keySym;
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DEL: keySym = XKeySymDefine.XK_BackSpace; break;
			case KeyEvent.KEYCODE_FORWARD_DEL: keySym = XKeySymDefine.XK_Delete; break;
			case KeyEvent.KEYCODE_ENTER: keySym = XKeySymDefine.XK_Return; break;
			case KeyEvent.KEYCODE_TAB: keySym = XKeySymDefine.XK_Tab; break;
			case KeyEvent.KEYCODE_ESCAPE: keySym = XKeySymDefine.XK_Escape; break;
			default:
				int c = event.getUnicodeChar();
				// A key without a character, such as Shift alone, gives 0. The method then returns
				// false so the caller can fall back to super.
				if (c <= 0)
					return false;
				// Latin-1 characters are their own keysyms. Others use 0x01000000 plus the code
				// point, e.g. U+4E2D becomes 0x01004E2D.
				keySym = c < 0x100 ? c : 0x01000000 | c;
		}
		try {
			// Before the handshake rfb is null. The key is then dropped but still reported as
			// handled.
			if (vncCanvas.rfb != null)
				vncCanvas.rfb.writeKeyEvent(keySym, 0, down);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never goes to the peer. It only asks for confirmation and consumes the event, and
		// close runs only on confirm.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setMessage("确定结束远程吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							close();
						}
					}).setNegativeButton("取消", null).show();
			return true;
		}
		return sendKey(event, true) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back's key-up is excluded so it is not sent to the peer as a key release.
		return (keyCode != KeyEvent.KEYCODE_BACK && sendKey(event, false)) || super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		String chars = event.getCharacters();
		// Only a multiple event that carries text (ACTION_MULTIPLE with characters) is handled
		// here, and only once connected. Each character is sent as a press followed by a release.
		if (chars == null || vncCanvas.rfb == null)
			return super.onKeyMultiple(keyCode, repeatCount, event);
		try {
			for (int i = 0; i < chars.length(); i++) {
				int c = chars.charAt(i);
				int keySym = c < 0x100 ? c : 0x01000000 | c;
				vncCanvas.rfb.writeKeyEvent(keySym, 0, true);
				vncCanvas.rfb.writeKeyEvent(keySym, 0, false);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// close is idempotent, so after an earlier close this call does nothing and only the
		// EventBus unregister remains.
		close();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
