/*
 * Custom RelativeLayout that inflates a floating function panel in two copies, one for portrait
 * and one for landscape. onClick routes each button tap to the OclickVnc callbacks, to the gesture
 * help screen or to an orientation request. setOclickVnc must be called before any tap that
 * reaches oclickVnc or setGone, because both fields start null. The mode flag is shared by the two
 * pointer-mode buttons, so toggling in one orientation flips the state the other one toggles from.
 * setVis shows the panel copy that matches the current orientation, and setGone hides both copies
 * and shows morelay.
 */
package aldaza.osp.androidVNC;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aldaza.com.Gesture_Instruction;
import aldaza.com.util.OclickVnc;
import aldaza.osp.android.R;

public class OpenFunction extends RelativeLayout implements View.OnClickListener{
    private Activity mActivity;
    private View mFunctionView;
    private boolean mode=false;
    private View pointermode,putitaway,endremote,chat,openFunction,gesture,morelay,sethengping,setshuping;
    private OclickVnc oclickVnc;
    private ImageView pointermode_image;
    private TextView pointermode_text;
    //横屏
    private ImageView pointermode_image1;
    private TextView pointermode_text1;
    private View putitaway1,pointermode1,endremote1,chat1,openFunction1,gesture1;
    public OpenFunction(Context context) {
        super(context);
        // Cast to Activity because the panel later starts activities and requests orientations; a
        // non-Activity context makes construction throw ClassCastException.
        mActivity=(Activity) context;
        initView();
    }

    public OpenFunction(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity=(Activity) context;
        initView();
    }

    public OpenFunction(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mActivity=(Activity) context;
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated layout to this view, so every
        // findViewById below searches inside it.
        mFunctionView = LayoutInflater.from(mActivity).inflate(R.layout.openfunction, this);
        openFunction=mFunctionView.findViewById(R.id.openlay);
        endremote=mFunctionView.findViewById(R.id.endremote);
        chat=mFunctionView.findViewById(R.id.chat);
        pointermode=mFunctionView.findViewById(R.id.pointermode);
        endremote=mFunctionView.findViewById(R.id.endremote);
        endremote.setOnClickListener(this);
        pointermode.setOnClickListener(this);
        chat=mFunctionView.findViewById(R.id.chat);
        chat.setOnClickListener(this);
        gesture=mFunctionView.findViewById(R.id.gesture);
        gesture.setOnClickListener(this);
        putitaway=mFunctionView.findViewById(R.id.putitaway);
        pointermode_image=(ImageView)mFunctionView.findViewById(R.id.pointermode_image);
        pointermode_text=(TextView)mFunctionView.findViewById(R.id.pointermode_text);
        pointermode_image1=(ImageView)mFunctionView.findViewById(R.id.pointermode_image1);
        pointermode_text1=(TextView)mFunctionView.findViewById(R.id.pointermode_text1);
        putitaway.setOnClickListener(this);
        //横屏初始化
        openFunction1=mFunctionView.findViewById(R.id.openlay1);
        putitaway1=mFunctionView.findViewById(R.id.putitaway1);
        putitaway1.setOnClickListener(this);
        pointermode1=mFunctionView.findViewById(R.id.pointermode1);
        pointermode1.setOnClickListener(this);
        endremote1=mFunctionView.findViewById(R.id.endremote1);
        endremote1.setOnClickListener(this);
        chat1=mFunctionView.findViewById(R.id.chat1);
        chat1.setOnClickListener(this);
        gesture1=mFunctionView.findViewById(R.id.gesture1);
        gesture1.setOnClickListener(this);
        sethengping=mFunctionView.findViewById(R.id.sethengping);
        sethengping.setOnClickListener(this);
        setshuping=mFunctionView.findViewById(R.id.setshuping);
        setshuping.setOnClickListener(this);
    }

    /**
     * morelay is the view shown again each time setGone hides the panel.
     */
    public void setOclickVnc(OclickVnc oclickVnc,View morelay){
        this.oclickVnc=oclickVnc;
        this.morelay=morelay;
    }
    public void setVis(){
        if (getOrientation(mActivity).equals("landscape")){
            openFunction1.setVisibility(View.VISIBLE);
        }else{
            openFunction.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets both pointer-mode buttons to the touch-mode icon and label, clears mode and reports
     * false to the callback, so the next tap on either button switches to pointer mode.
     */
    public void setzhizhen(){
        pointermode_image.setImageResource(R.mipmap.touch_mode);
        pointermode_text.setText("触屏模式");
        pointermode_image1.setImageResource(R.mipmap.touch_mode);
        pointermode_text1.setText("触屏模式");
        mode=false;
        oclickVnc.more(false);
        oclickVnc.more(false);
    }
    public void setGone(){
        openFunction.setVisibility(View.GONE);
        openFunction1.setVisibility(View.GONE);
        morelay.setVisibility(View.VISIBLE);
    }
    /**
     * Ignores its argument and reads mActivity's configuration; any orientation other than
     * portrait, including an undefined one, counts as landscape.
     */
    public String getOrientation(Context context){return this.mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait": "landscape";}
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.putitaway) {
            setGone();
        }else if(v.getId()==R.id.pointermode){
            // Only the portrait button's icon and text change here, but mode and the callback
            // state apply to both orientations.
            mode=!mode;
            if(mode){
                pointermode_image.setImageResource(R.mipmap.pointermode);
                pointermode_text.setText("指针模式");
                oclickVnc.more(true);
            }else{
                pointermode_image.setImageResource(R.mipmap.touch_mode);
                pointermode_text.setText("触屏模式");
                oclickVnc.more(false);
            }
        }else if(v.getId()==R.id.endremote){
            oclickVnc.close();
        }else if (v.getId()==R.id.putitaway1) {
            setGone();
        }else if(v.getId()==R.id.pointermode1){
            mode=!mode;
            if(mode){
                pointermode_image1.setImageResource(R.mipmap.pointermode);
                pointermode_text1.setText("指针模式");
                oclickVnc.more(true);
            }else{
                pointermode_image1.setImageResource(R.mipmap.touch_mode);
                pointermode_text1.setText("触屏模式");
                oclickVnc.more(false);
            }
        }else if(v.getId()==R.id.endremote1){
            oclickVnc.close();
        }else if(v.getId()==R.id.chat || v.getId()==R.id.chat1){
            // From API R on, chat needs all-files access. Without it, the settings page is opened
            // with request code 10000 and chat does not open, so the user must tap again after
            // granting access.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                    mActivity.startActivityForResult(intent,10000);
                }else{
                    setGone();
                    oclickVnc.openChat();
                }
            }else{
                setGone();
                oclickVnc.openChat();
            }
        }else if (v.getId()==R.id.gesture || v.getId()==R.id.gesture1){
            // The panel is hidden before the gesture help activity starts, so it is already closed
            // when the user comes back.
            setGone();
            Intent intent = new Intent(mActivity, Gesture_Instruction.class);
            mActivity.startActivity(intent);
        }else if(v.getId()==R.id.sethengping){
            // Only requests a fixed orientation on the host activity; getOrientation reports the
            // new value once the configuration changes, so a later setVis shows the matching panel
            // copy.
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else if (v.getId()==R.id.setshuping){
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
