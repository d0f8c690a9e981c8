/*
 * Runs the remote-connect screen: the user enters a nine-digit remote ID, and the screen drives a
 * socket handshake that ends in a VNC session. A connect click goes through remoteConnect, which
 * picks a new socket index and opens a channel. OnRemoteConnected and OnRecvData turn socket
 * events into uiHandler message codes, so that dialogs, EventBus notifications and the VNC
 * activity are handled on the handler's looper. The session code is fetched over HTTP when the
 * chat begins and reported closed when the VNC activity returns. State is shared through the
 * static socket index, m_unique_id and m_port, the RemoteGlobal fields and the per-login ID
 * history kept in GNConfigHelper.
 */
package aldaza.com;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import aldaza.com.util.GNAsyncHttpResponseHandler;
import aldaza.com.util.GNAsyncHttpResponseReceiver;
import aldaza.com.util.GNClient;
import aldaza.com.util.GNConfigHelper;
import aldaza.com.util.GNSocket;
import aldaza.com.util.NetWorkInfo;
import aldaza.com.util.RemtoeNotification;
import aldaza.com.util.Warifor;
import aldaza.osp.android.R;
import aldaza.osp.androidVNC.VncCanvasActivity;
import aldaza.remote.OnRemoteClickListener;
import aldaza.remote.ReDbManager;
import aldaza.remote.RemoteGlobal;
import aldaza.remote.RemoteItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 远程连接界面
 */
public class MainConnectView extends Fragment implements View.OnClickListener, GNSocket.GNTcpDataListener
        , GNDropdownListView.GNDropdownListCallback, GNAsyncHttpResponseReceiver {
    /**
     * Exclusive upper bound for chat socket indices: remoteConnect wraps the index back to 1 when
     * it reaches this value, so chat sessions use 1..255.
     */
    protected static int BASE_VNC_SOCKET_INDEX = 256;
    /**
     * Request code for the VNC activity; onActivityResult matches it to close the server session.
     */
    private static final int VNC_VIEW_RETURN_CODE = 10000;
    /**
     * what codes handled by uiHandler; USER_CHANNEL_OPEN (1008) is declared further down and
     * continues this range.
     */
    private static final int USER_RESPONSE_TIMEOUT = 1000;
    private static final int USER_ACCEPT_TIMEOUT = 1001;
    private static final int USER_CONNECTED = 1002;
    private static final int USER_BEGIN_CHAT = 1003;
    private static final int USER_REJECT_CHAT = 1004;
    private static final int CONNECT_PASSWORD = 1005;
    private static final int CONNECT_PASSWORD_ERROR = 1006;
    private static final int CONNECT_NO_PASSWORD = 1007;
    /**
     * uiHandler expects msg.obj to be a non-null String for this code: empty restores the last
     * chosen history entry, otherwise the text is used as the ID.
     */
    private static final int AUTO_SET_UNIQUEID = 11000;

    /**
     * Key suffixes prefixed with mLoginID, so each login keeps its own history: USER_LIST holds
     * semicolon-separated IDs and USER_INDEX the last chosen position in that list.
     */
    private static final String USER_LIST = "_Remote_User_List";
    private static final String USER_INDEX = "_Remote_User_Index";

    //主界面
    protected View m_view = null;
    /**
     * Remote ID with spaces removed, for example "123456789"; it is checked for nine characters
     * before a connection and is sent with every socket message.
     */
    protected String m_unique_id = null;
    /**
     * Socket index of the current session, copied from s_chat_socket_index in remoteConnect and
     * cancelRemote.
     */
    protected int m_port = 0;
    /**
     * Set by OnVpnLogin and cleared by OnVpnLogoff or setConnect(false); the text watcher enables
     * the connect button only while this is true.
     */
    private boolean mVPNLogin = false;
    //进度框
    protected ProgressDialog mProgress;
    protected Button m_btn_connect = null;
    protected ImageButton mClear;
    protected EditText mUserID;
    protected View mUserGroup;
    protected LinearLayout mDropdown_bt;

    /**
     * Static, so every instance shares one counter; it is persisted under "chat_socket_index" and
     * restored in onCreate.
     */
    protected static int s_chat_socket_index = 1;
    protected String mLoginID;

    protected GNConfigHelper mConfigHelper;
    protected GNDropdownListView mDropdownListView;
    protected PopupWindow mPopupWindow;

    /**
     * Filled by onWebSuccess for the "GetSession" request and sent back in the close-session URL
     * after the VNC view returns.
     */
    public String mRemoteSessionCode;
    private Activity mCtx;
    private GNApplication mApp;
    /**
     * Counts session-code attempts: incremented by CreateSessionCode and reset to 0 by success,
     * failure or a given-up key error.
     */
    private int mRetryCount;
    protected Context mContext;

    /**
     * Backing list for mStateAdapter, which onCreate builds over it.
     */
    public List<String> mStateList = new ArrayList<String>();
    /**
     * History entries shared with GNDropdownListView; whoever changes the list must call
     * NotifyDataChanged, as establishLinks does.
     */
    public List<GNDropdownListView.GNDropdownListInfo> mListData = new ArrayList<GNDropdownListView.GNDropdownListInfo>();
    private ObjectAnimator animator;

    private View imagecompany;
    private ImageView remote_xiala;
    /**
     * Saved remote IDs for RemoteGlobal.loginUserJid, read from ReDbManager; used by the arrow
     * popup.
     */
    private ArrayList<RemoteItem> remoteList;
    private RelativeLayout popWindowView;
    private PopupWindow popWindow;
    private ListView poplistView;
    private RemoteListAdapter remoteAdapter;

    /**
     * The button is enabled only once the view exists and the global ID has exactly nine
     * characters; imagecompany is set in onCreateView together with m_btn_connect.
     */
    public void OnVpnLogin() {
        RemoteGlobal.isclick = true;
        mVPNLogin = true;
        m_unique_id = RemoteGlobal.remoteId;
        if (m_btn_connect != null && m_unique_id != null && m_unique_id.length() == 9) {
            m_btn_connect.setEnabled(true);
            imagecompany.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Disables connecting; afterTextChanged keeps the button disabled while mVPNLogin is false.
     */
    public void OnVpnLogoff() {
        mVPNLogin = false;
        if (m_btn_connect != null) {
            m_btn_connect.setEnabled(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy; onReceiveMessage is the subscriber.
        EventBus.getDefault().register(this);
        // mCtx is set in onAttach, which the fragment lifecycle runs before onCreate.
        mApp = (GNApplication) mCtx.getApplication();
        mLoginID = mApp.getClient().getUniqueID();
        mContext = mCtx.getApplicationContext();
        mConfigHelper = GNConfigHelper.getInstance(mCtx);
        mStateAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, mStateList);

        // A stored value that is not a number falls back to 1, as if no index had been saved.
        String sChatIndex = mConfigHelper.load("chat_socket_index");
        if (!sChatIndex.isEmpty()) {
            try {
                s_chat_socket_index = Integer.parseInt(sChatIndex);
            } catch (NumberFormatException e) {
                s_chat_socket_index = 1;
            }
        }
        //加下拉列表到list
        mListData.clear();
        // A stored list shorter than one nine-character ID counts as empty; "111222333;444555666;"
        // gives two entries with mIndex 0 and 1, since split drops the trailing empty field.
        String sList = mConfigHelper.load(mLoginID + USER_LIST);
        if (sList.length() >= 9) {
            String[] sUsers = sList.split(";");
            for (int i = 0; i < sUsers.length; i++) {
                GNDropdownListView.GNDropdownListInfo info = new GNDropdownListView.GNDropdownListInfo();
                info.mIndex = i;
                info.mMsg = sUsers[i];
                mListData.add(info);
            }
        }
        // The base onCreate runs last, after the socket index and the history are loaded.
        super.onCreate(savedInstanceState);
    }

    /**
     * Disconnecting also clears the VPN flag and RemoteGlobal.isclick, so OnVpnLogin must run
     * again before a new connect.
     */
    public void setConnect(boolean connnected) {
        if (connnected) {
            m_btn_connect.setEnabled(true);
        } else {
            mVPNLogin = false;
            RemoteGlobal.isclick = false;
            m_btn_connect.setEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The view is inflated and wired once; later calls return the cached m_view with its listeners
     * and current text.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 主界面视图
        if (m_view == null) {
            m_view = inflater.inflate(R.layout.main_connect, container, false);
            m_btn_connect = (Button) m_view.findViewById(R.id.button_connect);
            m_btn_connect.setOnClickListener(this);
            // The button starts disabled unless the VPN login has already happened.
            if (!mVPNLogin) {
                m_btn_connect.setEnabled(false);
            }
            mUserID = (EditText) m_view.findViewById(R.id.edit_unique_id);
            mUserGroup = m_view.findViewById(R.id.userid_group);
            mClear = (ImageButton) m_view.findViewById(R.id.clear_user);
            mDropdown_bt = (LinearLayout) m_view.findViewById(R.id.dropdown);
            mUserID.setOnClickListener(this);
            // setText fires the text watcher below, which formats the ID and syncs
            // RemoteGlobal.remoteId.
            mUserID.setText(RemoteGlobal.remoteId);

            // Returning false lets the EditText still handle the touch itself; this only reveals
            // the clear button.
            mUserID.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (mUserID.getText().toString().length() > 0)
                        mClear.setVisibility(View.VISIBLE);
                    return false;
                }
            });

            mUserID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && mUserID.getText().toString().length() > 0)
                        mClear.setVisibility(View.VISIBLE);
                    else
                        mClear.setVisibility(View.GONE);
                }
            });
            // Formats the field into groups of three digits, "123 456 789", whether the text is
            // typed one character at a time or inserted in one piece.
            mUserID.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // One typed character: when the text reaches 3 or 7 characters a space is
                    // appended, so "123" becomes "123 ". The setText re-enters this watcher with
                    // count 4, and because the text now holds a space the block below is skipped.
                    if (count == 1) {
                        int number = s.toString().length();
                        switch (number) {
                            case 3:
                            case 7:
                                mUserID.setText(s + " ");
                                mUserID.setSelection(mUserID.getText().toString().length());
                                break;
                        }
                    }
                    // Text set or pasted without spaces, where count is the number of inserted
                    // characters: 9 turns "123456789" into "123 456789" and then "123 456 789"; 6
                    // turns "123456" into "123 456 "; 3 to 5 insert only the first space; 8 or
                    // more insert both. A count of 7 leaves the text as it is.
                    if (!s.toString().contains(" ")) {
                        if (count == 9) {
                            StringBuffer stringBuffer = new StringBuffer(s);
                            stringBuffer.insert(3, " ").insert(7, " ");
                            mUserID.setText(stringBuffer.toString());
                            mUserID.setSelection(mUserID.getText().toString().length());
                        } else if (count == 6) {
                            StringBuffer stringBuffer = new StringBuffer(s);
                            stringBuffer.insert(3, " ").insert(7, " ");
                            mUserID.setText(stringBuffer.toString());
                            mUserID.setSelection(mUserID.getText().toString().length());
                        } else if (count > 2 && count < 7) {
                            StringBuffer stringBuffer = new StringBuffer(s);
                            stringBuffer.insert(3, " ");
                            mUserID.setText(stringBuffer.toString());
                            mUserID.setSelection(mUserID.getText().toString().length());
                        } else if (count > 7) {
                            StringBuffer stringBuffer = new StringBuffer(s);
                            stringBuffer.insert(3, " ").insert(7, " ");
                            mUserID.setText(stringBuffer.toString());
                            mUserID.setSelection(mUserID.getText().toString().length());
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    System.out.println("hhhhhhhhh");
                    // Eleven characters means nine digits plus two spaces; the button needs that
                    // and a VPN login.
                    if (mUserID.getText().length() == 11 && mVPNLogin == true) {
                        m_btn_connect.setEnabled(true);
                    } else {
                        m_btn_connect.setEnabled(false);
                    }
                    // Keeps the global ID in sync with the field, without spaces, so other screens
                    // and onResume see it.
                    RemoteGlobal.remoteId = mUserID.getText().toString().replace(" ", "");
                    if (mUserID.isFocused() && s.toString().length() > 0)
                        mClear.setVisibility(View.VISIBLE);
                    else
                        mClear.setVisibility(View.GONE);
                }
            });
            mClear.setOnClickListener(this);

            // The dropdown shares mListData, so changes made in this class appear after
            // NotifyDataChanged.
            mDropdownListView = new GNDropdownListView(mCtx, mListData, this);
            mProgress = new ProgressDialog(m_view.getContext());
            mProgress.setTitle(R.string.info_tip);
            mProgress.setIcon(R.drawable.icon_log);
            // The progress dialog can be closed only through the negative button defined next.
            mProgress.setCancelable(false);
            mProgress.setCanceledOnTouchOutside(false);
            mProgress.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel_button),
                    new DialogInterface.OnClickListener() {

                        // Cancels a pending connection: drops both timeout messages, then tells
                        // the peer and closes the socket. The 17 is the length of
                        // "header:disconnect".
                        public void onClick(DialogInterface dialog, int whichbutton) {
                            dialog.dismiss();
                            uiHandler.removeMessages(USER_RESPONSE_TIMEOUT);
                            uiHandler.removeMessages(USER_ACCEPT_TIMEOUT);
                            m_unique_id = mUserID.getText().toString().replace(" ", "");
                            m_port = s_chat_socket_index;
                            GNSocket.SendMsgByStun(m_unique_id, m_port, "header:disconnect", 17);
                            GNSocket.CloseSocket(m_unique_id, m_port);
                        }
                    }
            );
            //跳公司版（通讯录）
            imagecompany = m_view.findViewById(R.id.tongxunlulay);
            imagecompany.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A pattern of "0" opens one contacts screen by implicit action, and any other
                    // value opens the other; both pass orderid 1.
                    if(RemoteGlobal.pattern.equals("0")){
                    Intent intent = new Intent();
                    // 设置Action
                    intent.setAction("com.example.administrator.bangya.company.CompanyName");
                    // 设置Category
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.putExtra("orderid",1);
                    startActivity(intent);
                }else{
                        Intent intent = new Intent();
                        // 设置Action
                        intent.setAction("com.example.administrator.bangya.company.TwoCCompamy");
                        // 设置Category
                        intent.addCategory("android.intent.category.DEFAULT");
                        intent.putExtra("orderid",1);
                        startActivity(intent);

                    }
                }
            });
            remote_xiala = (ImageView) m_view.findViewById(R.id.remote_xiala);
            // The first saved ID prefills the field and the arrow appears; the spacing expects a
            // nine-digit ID.
            remoteList = ReDbManager.getInstance(mCtx).getRemoteListFromDb(RemoteGlobal.loginUserJid);
            if (remoteList.size() > 0) {
                remote_xiala.setVisibility(View.VISIBLE);
                m_unique_id = remoteList.get(0).getRemoteId();
                StringBuffer stringBuffer = new StringBuffer(m_unique_id);
                stringBuffer.insert(3, " ").insert(7, " ");
                mUserID.setText(stringBuffer.toString());
            }

            //设置点击监听
            remote_xiala.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reloads the saved list each time so that earlier deletions and saves show,
                    // then rotates the arrow, builds a new popup and shows it 10dp to the left of
                    // the input group.
                    remoteList = ReDbManager.getInstance(mCtx).getRemoteListFromDb(RemoteGlobal.loginUserJid);
                    setAnimator();
                    initpop();
                    int popWidthinPx = dipToPixel(mCtx, 10);
                    popWindow.showAsDropDown(mUserGroup, -popWidthinPx, 0);
                }
            });
        }
        return m_view;
    }

    /**
     * Runs on the main thread: type 1 cancels, type 2 answers the password prompt with
     * msg.password, and type 4 connects without the transition screen. Types this class posts
     * itself (3, 7, 9, 10, 11) arrive here too and are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(RemtoeNotification msg) {
        if (msg.type == 1) {
            cancelRemote();
        } else if (msg.type == 2) {
            passwordConnection(msg.password);
        } else if (msg.type == 4) {
            remoteConnect(false);
        }
    }

    /**
     * Reads the ID again from the field rather than trusting m_unique_id, then disconnects on the
     * current socket index.
     */
    public void cancelRemote() {
        m_unique_id = mUserID.getText().toString().replace(" ", "");
        m_port = s_chat_socket_index;
        GNSocket.SendMsgByStun(m_unique_id, m_port, "header:disconnect", 17);
        GNSocket.CloseSocket(m_unique_id, m_port);
    }

    /**
     * Builds a NUL-separated header naming the session from the last "connect_pwd?" message; the
     * password goes as a separate argument with its own length. The dialog state is dropped
     * afterwards, but mSessionIndex is kept.
     */
    public void passwordConnection(String password) {
        String sExtraData = "header:reply_connect_pwd" + '\0' +
                "session_id:" + mSessionIndex + '\0' + "password:";
        GNSocket.SendConnectMsgByStun(m_unique_id, m_port, sExtraData,
                sExtraData.length(), password, password.length()
        );
        ReleaseConnectPassword();
    }

    /**
     * The popup is 20dp wider than the input group. With fewer than six entries it wraps its
     * content; otherwise it is fixed at 270dp so the list scrolls (540px at density 2).
     */
    private void initpop() {
        int popupWidth = mUserGroup.getWidth();//PopupWindow的宽度
        int popWidthinPx = dipToPixel(mCtx, 20);//偏移的距离
        popWindowView = (RelativeLayout) mCtx.getLayoutInflater().inflate(R.layout.remotepopuplist, null);
        if (remoteList.size() < 6) {
            popWindow = new PopupWindow(popWindowView, popupWidth + popWidthinPx, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            int popHeightInPx = dipToPixel(mCtx, 270);

            popWindow = new PopupWindow(popWindowView, popupWidth + popWidthinPx, popHeightInPx);
        }
        // Closing the popup in any way rotates the arrow back.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAnimator2();
            }
        });
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);
        popWindow.setClippingEnabled(false);
        // 设置、绑定popwindow显示的Item和其它
        poplistView = (ListView) (popWindowView.findViewById(R.id.state_list));
        remoteAdapter = new RemoteListAdapter(remoteList, mCtx);
        poplistView.setAdapter(remoteAdapter);
        remoteAdapter.setOnRemoteClickListener(new OnRemoteClickListener() {
            @Override
            public void onItemClick(int postion) {
                // Deletes from the database and the in-memory list together; when the last entry
                // goes, the popup closes and the arrow is hidden.
                ReDbManager.getInstance(mCtx).deleteToDb(remoteList.get(postion).getRemoteId(), RemoteGlobal.loginUserJid);
                remoteList.remove(postion);
                remoteAdapter.setList(remoteList);
                remoteAdapter.notifyDataSetChanged();
                if (remoteList.size() == 0) {
                    popWindow.dismiss();
                    remote_xiala.setVisibility(View.GONE);
                }
            }

            @Override
            public void OnItemClickOk(int postion) {
                // Puts the chosen ID into the field in "123 456 789" form; the text watcher then
                // updates the button and the global ID.
                RemoteItem remoteItem = remoteList.get(postion);
                m_unique_id = remoteItem.getRemoteId();
                StringBuffer stringBuffer = new StringBuffer(m_unique_id);
                stringBuffer.insert(3, " ").insert(7, " ");
                mUserID.setText(stringBuffer.toString());
                popWindow.dismiss();
            }
        });
    }

    /**
     * Truncates toward zero: 10dp at density 2.75 gives 27.5, which becomes 27px.
     */
    public static int dipToPixel(Context context, int dip) {
        WindowManager winmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        winmanager.getDefaultDisplay().getMetrics(metrics);
        int pixel = (int) (dip * metrics.density);
        return pixel;
    }

    /**
     * Rotates the arrow from 0 to 180 degrees over 500ms when the popup opens; setAnimator2
     * continues from 180 to 360, so the arrow ends in its first orientation.
     */
    public void setAnimator() {
        animator = ObjectAnimator.ofFloat(remote_xiala, "rotation", 0, 180);//后面是从180变到360，所以角度是180度
        animator.setDuration(500);

        animator.setRepeatMode(ValueAnimator.RESTART);

        animator.start();
    }

    /**
     * Runs from the popup's dismiss listener and undoes setAnimator's half turn.
     */
    public void setAnimator2() {
        animator = ObjectAnimator.ofFloat(remote_xiala, "rotation", 180, 360);//后面是从180变到360，所以角度是180度
        animator.setDuration(500);

        animator.setRepeatMode(ValueAnimator.RESTART);

        animator.start();
    }

    /**
     * VNC视图返回后结束会话
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // BeginChat stopped observing socket data, so observation resumes here before the server
        // is told the session closed. The reply comes to the onWeb* callbacks under the key
        // "CloseSession".
        if (VNC_VIEW_RETURN_CODE == requestCode) {
            GNSocket.addTcpDataObserver(this);
            /**
             * 请求网络报文
             */
            String sCloseSessionUrl = "/osp2016/gnapi/SetServiceStatus_v3_7.php?SessionID="
                    + mRemoteSessionCode + "&ClientID=" + m_unique_id
                    + "&SessionStatus=closed";

            mApp.getHttpClient().get(mContext, sCloseSessionUrl, new GNAsyncHttpResponseHandler(this, "CloseSession"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * m_unique_id must be set before this call. IDs that are not nine characters show a toast and
     * nothing is sent.
     */
    private void remoteConnect(boolean flag) {
        if (m_unique_id.length() != 9) {
            Toast.makeText(mCtx, R.string.auth_ID_hint, Toast.LENGTH_LONG).show();
            return;
        }
        // true shows the Warifor screen, with a shared-element transition from the button on API
        // 21 and later; the EventBus path passes false.
        if (flag) {
            Intent intent = new Intent();
            intent.setClass(mApp, Warifor.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以后有效果
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity(), m_btn_connect, "shareNames").toBundle());
            } else {
                startActivity(intent);
            }
        }
        /**
         * 递增并保存通信序号，然后发起连接
         */
        s_chat_socket_index++;
        // Wraps the index: 255 becomes 256, which is reset to 1, so the index stays below
        // BASE_VNC_SOCKET_INDEX.
        if (s_chat_socket_index >= BASE_VNC_SOCKET_INDEX) {
            s_chat_socket_index = 1;
        }
        // Saved before connecting so a restart continues from this index.
        mConfigHelper.save("chat_socket_index", Integer.toString(s_chat_socket_index));
        m_port = s_chat_socket_index;

        mProgress.setMessage(getString(R.string.wait_progress));
        // The result arrives through OnRemoteConnected, which leads on to establishLinks.
        GNSocket.connectedClient(m_unique_id, s_chat_socket_index);
    }

    /**
     * 发送连接报文，ID不在列表中时添加到列表
     */
    private void establishLinks() {
        // The 14 is the length of "header:connect". If nothing removes the timeout within 12
        // seconds, uiHandler changes the progress text.
        GNSocket.SendMsgByStun(m_unique_id, m_port, "header:connect", 14);
        uiHandler.sendEmptyMessageDelayed(USER_RESPONSE_TIMEOUT, 12 * 1000);
        int index;
        // Linear search of the history; when the loop ends without a break, the ID is new.
        for (index = 0; index < mListData.size(); index++) {
            if (mListData.get(index).mMsg.equals(m_unique_id))
                break;
        }
        // A new ID is put at the front: "444555666" with "111222333;" stored gives
        // "444555666;111222333;". The saved index goes to 0 to match, and the list is rebuilt from
        // the split.
        if (index >= mListData.size()) {
            String sOldList = mConfigHelper.load(mLoginID + USER_LIST);
            sOldList = m_unique_id + ";" + sOldList;
            mConfigHelper.save(mLoginID + USER_LIST, sOldList);
            mConfigHelper.saveLong(mLoginID + USER_INDEX, 0);
            mListData.clear();
            String[] sUsers = sOldList.split(";");
            for (int i = 0; i < sUsers.length; i++) {
                GNDropdownListView.GNDropdownListInfo info = new GNDropdownListView.GNDropdownListInfo();
                info.mIndex = i;
                info.mMsg = sUsers[i];
                mListData.add(info);
            }
            mDropdownListView.NotifyDataChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // For "123456789", the first insert gives "123 456789" and the second "123 456 789"; the
        // text watcher then writes the spaceless form back to RemoteGlobal.remoteId.
        if (RemoteGlobal.remoteId != null && !RemoteGlobal.remoteId.equals("")) {
            // Same 3/7 spacing as elsewhere; a space is inserted only where the ID is long enough.
            StringBuffer stringBuffer = new StringBuffer(RemoteGlobal.remoteId);
            if (stringBuffer.length() >= 3) {
                stringBuffer.insert(3, " ");
            }
            if (stringBuffer.length() >= 7) {
                stringBuffer.insert(7, " ");
            }
            mUserID.setText(stringBuffer.toString());// 在此跳转回来时获取数据；
        }
    }

    /**
     * Handles clicks for the connect button, the clear button, the dropdown, the ID field and the
     * password dialog's confirm and cancel buttons.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.button_connect == id) {
            // The lines after remoteConnect run even when it rejected the ID, but the database
            // save below is done only for nine-character IDs.
            m_unique_id = mUserID.getText().toString().replace(" ", "");
            remoteConnect(true);
            // A different ID clears the stored remote name, so the name of the previous peer is
            // not saved with the new ID.
            if (RemoteGlobal.remoteId == null || !RemoteGlobal.remoteId.equals(m_unique_id)) {
                RemoteGlobal.remoteName = "";
                RemoteGlobal.remoteId = m_unique_id;
            }
            if (m_unique_id.length() == 9) {
                ReDbManager.getInstance(mCtx).saveRemoteUserToDb(RemoteGlobal.loginUserJid, m_unique_id, RemoteGlobal.remoteName, RemoteGlobal.remarks);
            }
            remote_xiala.setVisibility(View.VISIBLE);
        } else if (R.id.clear_user == id) {
            mUserID.setText("");
            mClear.setVisibility(View.GONE);
        } else if (R.id.dropdown == id) {

            mClear.setVisibility(View.GONE);
            // The history popup is created once and reused; later clicks toggle it.
            if (mPopupWindow == null) {
                mPopupWindow = new PopupWindow(mDropdownListView, mUserGroup.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopupWindow.setAnimationStyle(R.anim.dropdown_anim);
                mPopupWindow.setFocusable(true);
                mPopupWindow.setTouchable(true);
                mPopupWindow.setOutsideTouchable(true);
            }
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            } else
                mPopupWindow.showAsDropDown(mUserGroup);
        } else if (R.id.edit_unique_id == id) {
            if (mUserID.getText().toString().length() > 0)
                mClear.setVisibility(View.VISIBLE);
        } else if (R.id.queding == id) {
            // An empty password shows a message box whose cancel disconnects the pending session;
            // the password dialog is released either way.
            final EditText editText = (EditText) mSessionPWDlg.findViewById(R.id.edittext);
            String sPassword = editText.getText().toString();
            if (sPassword.isEmpty()) {
                AlertDialog.Builder dlgMsgBox = new AlertDialog.Builder(mCtx);
                dlgMsgBox.setIcon(R.drawable.icon_log).setTitle(R.string.info_tip);
                dlgMsgBox.setMessage(R.string.connect_pwd_hint);
                dlgMsgBox.setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        GNSocket.SendMsgByStun(m_unique_id, m_port, "header:disconnect", 17);
                        GNSocket.CloseSocket(m_unique_id, m_port);
                    }
                });
                dlgMsgBox.show();
                mSessionPWDlg.dismiss();
                ReleaseConnectPassword();
                return;
            }
            // Same reply format as passwordConnection, with the text typed into the dialog.
            String sExtraData = "header:reply_connect_pwd" + '\0' +
                    "session_id:" + mSessionIndex + '\0' + "password:";

            GNSocket.SendConnectMsgByStun(m_unique_id, m_port, sExtraData,
                    sExtraData.length(), sPassword, sPassword.length()
            );
            ReleaseConnectPassword();
        } else if (R.id.quxiao == id) {
            // Declining the password prompt disconnects, closes the socket and drops the dialog
            // state.
            GNSocket.SendMsgByStun(m_unique_id, m_port, "header:disconnect", 17);
            GNSocket.CloseSocket(m_unique_id, m_port);
            ReleaseConnectPassword();
        }
    }

    /**
     * Passwords are saved per remote ID in the "Remotepasswordsaving" preferences. Without one, a
     * type-7 notification is posted for a prompt; with one, the reply is sent right away.
     */
    private synchronized void AutoConnectPassword() {
        //自动登陆密码
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("Remotepasswordsaving", Context.MODE_PRIVATE);
        String password = sharedPreferences.getString(m_unique_id, "");
        if (password.equals("")) {
            RemtoeNotification notification = new RemtoeNotification();
            notification.type = 7;
            EventBus.getDefault().post(notification);
        } else {
            passwordConnection(password);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cleared in onDetach; the methods that use mCtx expect to run between these two calls.
        mCtx = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCtx = null;
    }

    /**
     * Shows mSessionList entries as check boxes and checks the one whose ID equals mSessionIndex.
     * mInflater is taken from mCtx when the adapter is built, so it must be built while the
     * fragment is attached.
     */
    class GNConnectPWDAdapter extends BaseAdapter {
        private LayoutInflater mInflater = mCtx.getLayoutInflater();

        @Override
        public int getCount() {
            // A released (null) session list shows as empty.
            return mSessionList == null ? 0 : mSessionList.size();
        }

        @Override
        public Object getItem(int i) {
            return mSessionList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            GNSessionInfo sessionInfo = mSessionList.get(i);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.connect_password_item, viewGroup, false);
            }
            convertView.setTag(sessionInfo);
            CheckBox cbCheckBox = (CheckBox) convertView;
            // The label reads "user - id", with " (name)" added when a name is present, for
            // example "user1 - 42 (desk)".
            String sSessionName = sessionInfo.sUser + " - " + sessionInfo.sID;
            if (sessionInfo.sName != null && !sessionInfo.sName.isEmpty()) {
                sSessionName += " (" + sessionInfo.sName + ")";
            }
            cbCheckBox.setText(sSessionName);
            if (sessionInfo.sID.equals(mSessionIndex)) {
                cbCheckBox.setChecked(true);
                cbCheckBox.invalidate();
            }
            return cbCheckBox;
        }
    }

    /**
     * One session from a "connect_pwd?" message, filled from hash keys ending in the session slot
     * number.
     */
    class GNSessionInfo {
        public String sID;
        public String sState;
        public String sUser;
        public String sClient;
        public String sName;
    }

    /**
     * Password dialog state: ReleaseConnectPassword clears the dialog, adapter and list.
     * mSessionIndex survives and names the session in the next reply.
     */
    private Dialog mSessionPWDlg;
    private GNConnectPWDAdapter mSessionAdapter;
    public List<GNSessionInfo> mSessionList;
    public String mSessionIndex;

    /**
     * Safe to call when nothing is open: it dismisses only a showing dialog, then drops the
     * references so the next prompt starts fresh.
     */
    private void ReleaseConnectPassword() {
        if (mSessionPWDlg != null && mSessionPWDlg.isShowing())
            mSessionPWDlg.dismiss();
        mSessionPWDlg = null;
        mSessionAdapter = null;
        mSessionList = null;
    }


    /**
     * Passes the open channel to uiHandler, so establishLinks runs on the handler's looper rather
     * than in the socket callback.
     */
    @Override
    public void OnRemoteConnected(String sRemoteUniqueID, int nRemoteIndex) {
        uiHandler.sendEmptyMessage(USER_CHANNEL_OPEN);
    }

    /**
     * Continues the what codes above; handled by uiHandler, which calls establishLinks.
     */
    private static final int USER_CHANNEL_OPEN = 1008;

    /**
     * Maps the peer's message name in sUDPKernelName to a uiHandler code. It returns true for the
     * names handled here and false for all others.
     */
    @Override
    public boolean OnRecvData(String sRemoteIP, int iRemoteIndex, String sUDPKernelName,
                              HashMap<String, String> hashMap, byte[] aTCPData) {
        boolean bRet = false;
        System.out.println("connect_pwd==" + sUDPKernelName);
        System.out.println(hashMap);
        if (sUDPKernelName.equals("connected")) {//消息3
            bRet = true;
            String child_count = hashMap.get("child_count");
            // With no child_count, or a value of 0 or less, a chat request carrying this client's
            // identity fields is sent, NUL-separated, and auto_connect is echoed back. With "2",
            // no request is sent, but USER_CONNECTED is still queued.
            if (child_count == null || Integer.parseInt(child_count) <= 0) {
                GNClient client = mApp.getClient();
                //发送消息4
                String sExtraData = "header:chat?" + '\0'//消息4
                        + "auto_connect:" + hashMap.get("auto_connect") + '\0'
                        + "company_id:" + client.getVendorID() + '\0'
                        + "company_name:" + client.getCompanyName() + '\0'
                        + "client_id:" + client.getUserID() + '\0'
                        + "login_name:" + client.getUserName() + '\0'
                        + "real_name:" + client.getRealName() + '\0'
                        + "phone:" + client.getPhone() + '\0'
                        + "mobile:" + client.getMobile() + '\0';

                // s_chat_socket_index equals m_port after remoteConnect, so this uses the same
                // channel.
                GNSocket.SendMsgByStun(m_unique_id, s_chat_socket_index, sExtraData, sExtraData.length());//发送消息4
            }
            uiHandler.sendEmptyMessage(USER_CONNECTED);
        } else if (sUDPKernelName.equals("accept_chat")) {
            bRet = true;
            uiHandler.sendEmptyMessage(USER_BEGIN_CHAT);
        } else if (sUDPKernelName.equals("refuse_chat")) {
            bRet = true;
            uiHandler.sendEmptyMessage(USER_REJECT_CHAT);
        } else if (sUDPKernelName.equals("connect_pwd?")) {//消息5
            System.out.println("connect_pwd");
            bRet = true;
            // The list is created on the first prompt and kept until ReleaseConnectPassword sets
            // it to null.
            if (mSessionList == null) {
                mSessionList = new ArrayList<>();
            }
            // Only session slot 0 is read. Only sessions with an empty or missing state are
            // offered, and the password reply names the offered one (empty when none is).
            mSessionIndex = "";
            for (int i = 0; i < 1; i++) {
                GNSessionInfo sessionInfo = new GNSessionInfo();
                sessionInfo.sUser = hashMap.get("session_user_name" + i);
                sessionInfo.sID = hashMap.get("session_id" + i);
                sessionInfo.sState = hashMap.get("session_state" + i);
                sessionInfo.sClient = hashMap.get("session_client_name" + i);
                sessionInfo.sName = hashMap.get("session_name" + i);
                if (sessionInfo.sState == null || sessionInfo.sState.isEmpty()) {
                    mSessionList.add(sessionInfo);
                    if (sessionInfo.sID != null) {
                        mSessionIndex = sessionInfo.sID;
                    }
                }
            }
            // Both branches queue CONNECT_PASSWORD 10ms later, with or without a notified session
            // count.
            String session_index = hashMap.get("notified_session_count");
            if (session_index != null && !session_index.isEmpty()) {
                uiHandler.sendEmptyMessageDelayed(CONNECT_PASSWORD, 10);
            } else {
                uiHandler.sendEmptyMessageDelayed(CONNECT_PASSWORD, 10);
            }
        } else if (sUDPKernelName.equals("right_connect_pwd")) {//消息8
            bRet = true;
            // A correct password goes down the same path as an accepted chat.
            uiHandler.sendEmptyMessage(USER_BEGIN_CHAT);
        } else if (sUDPKernelName.equals("wrong_connect_pwd")) {
            bRet = true;
            uiHandler.sendEmptyMessage(CONNECT_PASSWORD_ERROR);
        } else if (sUDPKernelName.equals("no_connect_pwd")) {
            bRet = true;
            uiHandler.sendEmptyMessage(CONNECT_NO_PASSWORD);
        }
        return bRet;
    }

    /**
     * 网络状态通知：what为1表示网络断开
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            NetWorkInfo netWorkInfo = new NetWorkInfo();
            if (msg.what == 1)//网络断开
            {
                netWorkInfo.isNetwork = false;
            } else//网络打开
            {
                netWorkInfo.isNetwork = true;

            }
            EventBus.getDefault().post(netWorkInfo);
            return false;
        }
    });

    /**
     * The session-code request is asynchronous, so mRemoteSessionCode is filled in later by
     * onWebSuccess while the VNC activity is already starting. Socket observation stops here until
     * onActivityResult adds it back.
     */
    private void BeginChat() {
        mProgress.setMessage(getString(R.string.wait_progress));
        mProgress.dismiss();
        if (mSessionPWDlg != null)
            mSessionPWDlg.dismiss();

        CreateSessionCode();
        GNClient client = mApp.getClient();
        // 新建本地VNC视图
        Intent intent = new Intent(mCtx, VncCanvasActivity.class);
        intent.putExtra("ClientID", m_unique_id);
        intent.putExtra("SocketIndex", s_chat_socket_index);
        intent.putExtra("UserName", client.getUserName());
        startActivityForResult(intent, VNC_VIEW_RETURN_CODE);
        GNSocket.removeTcpDataObserver(this);

    }

    /**
     * Each call counts one attempt and clears the old code before requesting a new one. The reply
     * goes to onWebSuccess or onWebKeyError under the key "GetSession".
     */
    private void CreateSessionCode() {
        mRetryCount++;
        mRemoteSessionCode = "";
        //生成链接协助码：用于调取
        String sCreateSessionUrl = "/osp2016/gnapi/CreateSession_v3_7.php?"
                + "ClientID=" + m_unique_id
                + "&Version=" + packageName()
                + "&isSuperior=0"
                + "&source=3";
        System.out.println("远程协助的url===" + sCreateSessionUrl);

        mApp.getHttpClient().get(mContext, sCreateSessionUrl, new GNAsyncHttpResponseHandler(this, "GetSession"));
    }

    /**
     * Returns the app's versionName, or null if the package is not found; null is added to the URL
     * as the text "null".
     */
    public String packageName() {
        String versionNames;
        PackageManager pm = getContext().getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(getContext().getPackageName(), 0);
            versionNames = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionNames = null;
        }
        return versionNames;
    }

    public String GetClientID() {
        return m_unique_id;
    }

    /**
     * The shared static index used by the current or last connection.
     */
    public int GetChatIndex() {
        return s_chat_socket_index;
    }

    /**
     * Cancelled and cleared by uiHandler on a timeout, on chat start and on a password prompt.
     */
    public Timer mReconnectTimer;
    public ArrayAdapter<String> mStateAdapter;

    // 界面消息处理
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 超时提醒
            if (USER_RESPONSE_TIMEOUT == msg.what) {
                // This test stands alone; a USER_RESPONSE_TIMEOUT message then goes through the
                // else-if chain below and ends in super.handleMessage.
                if (mReconnectTimer != null) {
                    mReconnectTimer.cancel();
                    mReconnectTimer = null;
                }
                // Timeouts only change the text of a progress dialog that is showing; the
                // connection itself is left open.
                if (mProgress.isShowing()) {
                    mProgress.setMessage(getString(R.string.connect_response_timeout));
                }
            }
            // 超时提醒
            if (USER_ACCEPT_TIMEOUT == msg.what) {
                if (mReconnectTimer != null) {
                    mReconnectTimer.cancel();
                    mReconnectTimer = null;
                }
                if (mProgress.isShowing()) {
                    mProgress.setMessage(getString(R.string.connect_user_timeout));
                }
            } else if (USER_BEGIN_CHAT == msg.what) {//消息8
                if (mReconnectTimer != null) {
                    mReconnectTimer.cancel();
                    mReconnectTimer = null;
                }
                //加个标记，表示远程协助
                RemtoeNotification notification = new RemtoeNotification();
                notification.type = 9;
                //当前远程ID
                notification.uId = m_unique_id;
                EventBus.getDefault().post(notification);
                BeginChat();

            } else if (USER_CHANNEL_OPEN == msg.what) {
                establishLinks();
            } else if (USER_CONNECTED == msg.what) {//消息2
                RemtoeNotification notification = new RemtoeNotification();
                notification.type = 11;
                EventBus.getDefault().post(notification);
            } else if (USER_REJECT_CHAT == msg.what) {//拒绝连接
                RemtoeNotification notification = new RemtoeNotification();
                notification.type = 3;
                EventBus.getDefault().post(notification);
            } else if (CONNECT_PASSWORD == msg.what) {//消息5要求输入密码
                // A password prompt stops the timer and hides the progress. If a password dialog
                // is already showing, the prompt is ignored; otherwise a saved password is tried
                // first.
                if (mReconnectTimer != null) {
                    mReconnectTimer.cancel();
                    mReconnectTimer = null;
                }
                if (mProgress.isShowing()){
                    mProgress.dismiss();
                }

                if (mSessionPWDlg != null && mSessionPWDlg.isShowing()) {
                    return;
                }else {
                    AutoConnectPassword();
                }
            } else if (CONNECT_PASSWORD_ERROR == msg.what) {//密码错误
                // Type 10 reports a wrong password, with the ID it was tried for.
                RemtoeNotification notification = new RemtoeNotification();
                notification.type = 10;
                notification.uId = m_unique_id;
                EventBus.getDefault().post(notification);
            } else if (CONNECT_NO_PASSWORD == msg.what) { //无需密码，不处理
            } else if (AUTO_SET_UNIQUEID == msg.what) { //自动填入远程ID
                String sAuto = (String) msg.obj;
                if (sAuto.isEmpty()) {
                    // Restores the last chosen history entry, with an out-of-range index reset to
                    // 0: saved index 5 with three entries gives entry 0. An empty history leaves
                    // the field as it is.
                    long oldIndex = mConfigHelper.loadLong(mLoginID + USER_INDEX);
                    if (mListData.size() > 0) {
                        if (oldIndex >= mListData.size())
                            oldIndex = 0;
                        mUserID.setText(mListData.get((int) oldIndex).mMsg);
                    }
                } else
                    mUserID.setText(sAuto);
            } else
                super.handleMessage(msg);
        }
    };

    /**
     * mPopupWindow must already exist; it is created when the dropdown is first clicked.
     */
    @Override
    public void OnItemClick(int index) {
        mUserID.setText(mListData.get(index).mMsg);
        mConfigHelper.saveLong(mLoginID + USER_INDEX, index);
        mPopupWindow.dismiss();
    }

    /**
     * If the deleted entry was the saved choice, the saved index goes back to 0. The stored list
     * is rewritten with a trailing ";", so entries A and B are saved as "A;B;".
     */
    @Override
    public void OnItemDelete(int index) {
        mListData.remove(index);
        long saveIndex = mConfigHelper.loadLong(mLoginID + USER_INDEX);
        if (saveIndex == index)
            mConfigHelper.saveLong(mLoginID + USER_INDEX, 0);
        String sOldList = "";
        for (GNDropdownListView.GNDropdownListInfo info : mListData) {
            sOldList += info.mMsg + ";";
        }
        mConfigHelper.save(mLoginID + USER_LIST, sOldList);
        mPopupWindow.dismiss();
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * Any success resets the retry count. For "GetSession", data of the form "X;Y" sets the code
     * to X and Base64-decodes Y into text for the log; data without ";" sets only the code. Other
     * keys, such as "CloseSession", do nothing more.
     */
    @Override
    public void onWebSuccess(String sKey, String sData) {
        mRetryCount = 0;
        if (sKey.equals("GetSession")) {//获取服务器session
            String[] sResult = sData.split(";");

            String sLimitTime = "";
            if (sResult.length > 0) {
                mRemoteSessionCode = sResult[0];
                if (sResult.length > 1) {
                    // 将Base64解码
                    byte[] decode64 = Base64.decode(sResult[1],
                            Base64.DEFAULT);
                    // 将解码后的数据再转为文字
                    sLimitTime = new String(decode64);
                }
            }
            mApp.getWebLog().Log(sKey + ":" + mRemoteSessionCode + ";Time:" + sLimitTime);

        }
    }

    /**
     * Traced: CreateSessionCode sets the count to 1, and a first key error clears the web key and
     * calls it again, making 2. A second error sees 2 > 1, logs it and resets, so at most one
     * retry is made. Whatever key failed, the retry requests a new session code.
     */
    @Override
    public void onWebKeyError(String sKey) {
        if (mRetryCount > 1) {
            mApp.getWebLog().Log(sKey + " pass error:retrycont=" + mRetryCount);
            mRetryCount = 0;
            return;
        }
        mApp.getHttpClient().clearWebKey();
        CreateSessionCode();
    }

    /**
     * A plain failure is logged without a retry and resets the count for the next attempt.
     */
    @Override
    public void onWebFail(String sKey, String sMsg) {
        mRetryCount = 0;
        mApp.getWebLog().Log(sKey + " Fail:" + sMsg);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current global ID under "remoteid" with the fragment state.
        outState.putString("remoteid", RemoteGlobal.remoteId);
    }

}
