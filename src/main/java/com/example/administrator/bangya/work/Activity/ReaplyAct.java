/*
 * Hosts a ReaplyFragment for one ticket's replies and shows a blocking progress dialog while a
 * submission runs. onCreate reads every intent extra before calling super.onCreate, and initView
 * builds the fragment from those fields. The progress runs on EventBus: a TUIHUI event opens the
 * dialog, and a TUIHUICHENGGONG event is turned into handler message 1 on success or 5 on failure.
 * Delayed messages 2 (close the dialog and post WorkShuaxin) and 6 (finish) then close the flow. A
 * reply result from request code 30 is passed to the fragment and rebroadcast.
 */
package com.example.administrator.bangya.work.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder_nav_fragment.ReaplyFragment;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkShuaxin;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReaplyAct extends BaseActivity {

    /**
     * Created in initcaozuoFragment; initView and onActivityResult call into it, so both depend on
     * that method having run first.
     */
    private ReaplyFragment reaplyFragment;
    private int tid;
    /**
     * These three flags come from intent extras and default to false when an extra is missing.
     */
    private boolean hideOthersReply1;
    private boolean guanbi;
    private boolean isread;
    private String rid;
    /**
     * The dialog and the three views below stay null until tintDialog runs, so handler messages 1
     * and 5 assume a TUIHUI event has already opened the dialog.
     */
    private AlertDialog dialogupdata;
    private TextView jinxingzhong;
    private ImageView digimage2;
    private ProgressBar digpro2;
    @Override
    protected void initView() {
        View view=findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), view);
        View fanhui=(View)findView(R.id.goback);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.finish(ReaplyAct.this);
            }
        });
        initcaozuoFragment();
        // Called right after the add is committed; the commit is asynchronous, so the fragment
        // gets these flags before it is attached.
        reaplyFragment.sethideOthersReply(hideOthersReply1,isread);
    }

    private void initcaozuoFragment() {
        FragmentManager manager=getSupportFragmentManager();
        FragmentTransaction transaction=manager.beginTransaction();
        ReaplyFragment fragment1=new ReaplyFragment();
        reaplyFragment=ReaplyFragment.newInstance(tid,hideOthersReply1,"0",guanbi);
        transaction.add(R.id.caozuorizhi,reaplyFragment);
        // commitAllowingStateLoss lets the add go through even if the activity's state has already
        // been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(ReaplyAct.this);
        ActivityColleror2.addActivitymain(this);
        setContentView(R.layout.activity_reaply);
        // Registered before any event can be handled and unregistered in onDestroy;
        // onReceiveMessage is the subscriber.
        EventBus.getDefault().register(this);
        Intent intent=getIntent();
        // A missing "tid" extra gives 0.
        tid=intent.getIntExtra("tid",0);
        hideOthersReply1=intent.getBooleanExtra("hideOthersReply1",false);
        guanbi=intent.getBooleanExtra("guanbi",false);
        isread=intent.getBooleanExtra("isread",false);
        rid=intent.getStringExtra("rid");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 30 with RESULT_OK is handled, and data is then expected to be
        // non-null. The returned ticketReplyId goes to the fragment and also out as a
        // SHUANXINLIEBIAO event for other screens.
        if(requestCode==30&&resultCode== Activity.RESULT_OK){
            String ticketReplyId=data.getStringExtra("ticketReplyId");
            reaplyFragment.setzhishi(ticketReplyId);
            Noticenworkorder noticenworkorder=new Noticenworkorder();
            noticenworkorder.setType(Noticenworkorder.SHUANXINLIEBIAO);
            noticenworkorder.setTicketReplyId(ticketReplyId);
            EventBus.getDefault().post(noticenworkorder);
        }
    }

    /**
     * Delivered on the main thread, so this method may open the dialog directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Noticenworkorder noticenworkorder) {
        int type=noticenworkorder.getType();
        if(type==Noticenworkorder.TUIHUI){
            String tiuajiaoz= MyApplication.getContext().getString(R.string.tijiaozhong);
            tintDialog(tiuajiaoz);
        }else if(type==Noticenworkorder.TUIHUICHENGGONG){
            if(noticenworkorder.getState()==0) {
                handler.sendEmptyMessage(1);
            }else{
                Message msg=handler.obtainMessage();
                msg.what=5;
                msg.obj=noticenworkorder.getPrompt();
                handler.sendMessage(msg);
            }
        }

    }
    /*
       数据处理
    */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Success timeline: at 0 ms the success icon and text are shown and HEBINSHUAXIN is
            // posted. At 2000 ms message 2 closes the dialog, and at 2500 ms message 6 finishes
            // the activity.
            if(msg.what==1){
                digimage2.setImageResource(R.mipmap.chenggong);
                digimage2.setVisibility(View.VISIBLE);
                digpro2.setVisibility(View.GONE);
                String chenggong= MyApplication.getContext().getString(R.string.tijiaochenggong);
                jinxingzhong.setText(chenggong);
                Noticenworkorder noticenworkorder=new Noticenworkorder();
                noticenworkorder.setType(Noticenworkorder.HEBINSHUAXIN);
                EventBus.getDefault().post(noticenworkorder);
                handler.sendEmptyMessageDelayed(2,2000);
                handler.sendEmptyMessageDelayed(6,2500);
            }else if(msg.what==2) {
                // The dialog is checked for null before dismissing; WorkShuaxin then carries the
                // intent's "rid", which may be null.
                if(dialogupdata!=null){
                    dialogupdata.dismiss();
                }
                WorkShuaxin workShuaxin=new WorkShuaxin();
                workShuaxin.rid=rid;
                EventBus.getDefault().post(workShuaxin);
            }else if(msg.what==5)
            {
                // Failure path: the prompt text replaces the spinner, and only message 2 is
                // scheduled, so the dialog closes after 2000 ms but the activity stays open.
                digimage2.setVisibility(View.VISIBLE);
                digpro2.setVisibility(View.GONE);
                jinxingzhong.setText(msg.obj.toString());
                handler.sendEmptyMessageDelayed(2,2000);
            }else if(msg.what==6){
                finish();
            }
            return false;
        }
    });
    /**
     * Shows a non-cancelable dialog that is 53% of the screen width, for example 1080 px × 0.53 =
     * 572.4, cast to 572 px. Back and outside touches are ignored, so only handler message 2
     * closes it.
     */
    private void tintDialog(String yijihu) {
        View viewdialog = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
        dialogupdata=new AlertDialog.Builder(this).setView(viewdialog).show();
        Window window = dialogupdata.getWindow();
        /*
         *获取屏幕的宽度，是为了让dialog的宽是屏幕的多少
         */
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽
        android.view.WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.53);    //宽度设置为屏幕的0.53
        window.setAttributes(p);     //设置生效
        dialogupdata.setCanceledOnTouchOutside(false);
        dialogupdata.setCancelable(false);
        dialogupdata.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        // These views are kept in fields so that later handler messages can swap the spinner for
        // the image and change the text.
        jinxingzhong = (TextView) viewdialog.findViewById(R.id.text2);
        digimage2 = (ImageView) viewdialog.findViewById(R.id.imageto);
        digpro2 = (ProgressBar) viewdialog.findViewById(R.id.reg_req_code_gif_view);
        jinxingzhong.setText(yijihu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        EventBus.getDefault().unregister(this);
    }
}
