/*
 * Hosts a GNChatView chat screen. On creation it sizes a status-bar spacer, registers with
 * ActivityColleror3 and the default EventBus, and hands the socket index, client ID and user name
 * from the launching Intent to InitChat. Keyboard show and hide callbacks from
 * SoftKeyBoardListener2 are passed on to the chat view. NoticeCamera events either send an image
 * or close the screen. Both registrations made in onCreate are undone in onDestroy.
 */
package aldaza.com.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import aldaza.com.GNChatView;
import aldaza.osp.android.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatActivity extends AppCompatActivity implements GNVNCSocketListener, SoftKeyBoardListener2.OnSoftKeyBoardChangeListener{

    private GNChatView mChatView;
    private String mUserName, mClientID;
    private int mChatSocketIndex;
    private View status_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_chat_gn);
        status_bar = findViewById(R.id.status_bar);
        setbarHeight2(status_bar);

        ActivityColleror3.addActivitymain(this);
        EventBus.getDefault().register(this);
        mChatView =  findViewById(R.id.chat);
        Intent intent = getIntent();
        // 255 is used when the launching Intent carries no SocketIndex extra; the client ID and
        // user name are null when their extras are absent.
        mChatSocketIndex = intent.getIntExtra("SocketIndex", 255);
        mClientID = intent.getStringExtra("ClientID");
        mUserName = intent.getStringExtra("UserName");


        // InitChat runs only after all three extras are read, so the view gets the launch values
        // rather than field defaults.
        mChatView.InitChat(this, mUserName, mClientID, mChatSocketIndex);
        SoftKeyBoardListener2.setListener(this, this);//键盘监听
    }

    /**
     * The cast requires the spacer to sit in a RelativeLayout, otherwise a ClassCastException is
     * thrown.
     */
    public void setbarHeight2(View status_bar) {
        RelativeLayout.LayoutParams LayoutParams = (RelativeLayout.LayoutParams) status_bar.getLayoutParams();
        LayoutParams.height = getStatusBarHeight(this);
        status_bar.setLayoutParams(LayoutParams);
    }
    /**
     * Looks up the framework dimension named status_bar_height in the system Resources and returns
     * it in pixels.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A true result means the chat view consumed the result; only otherwise does the default
        // handling run.
        if(!mChatView.onActivityResult_2(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror3.removeActivitymain(this);
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void OnVNCConnect(int nSocketIndex) {

    }

    @Override
    public void OnVNCDisconnect() {

    }

    @Override
    public void OnVNCClose() {

    }

    @Override
    public void keyBoardShow(int height) {
        // In both keyboard callbacks the list is refreshed before the view reacts to the keyboard.
        mChatView.setList();
        mChatView.onKeyboardShow(height);
    }

    @Override
    public void keyBoardHide(int height) {
        mChatView.setList();
        mChatView.onKeyboardDismiss();
    }

    /**
     * Runs on the main thread because it touches the chat view: type 2 sends the event's image
     * path, type 3 closes this activity, and other types are only printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(NoticeCamera mes) {
        System.out.println(""+mes.type);
        if (mes.type==2){
            mChatView.sendima(mes.imagePath);
        }else if (mes.type==3){
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed, so the activity stays open; the code shown here closes it on
        // a type 3 event.
        if(keyCode ==
                KeyEvent.KEYCODE_BACK){
            // Do nothing
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
