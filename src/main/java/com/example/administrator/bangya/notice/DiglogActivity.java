/*
 * Dialog-style activity that pages through a serialized list of NoticeInfo notices with previous
 * (button1) and next (button2) buttons, on a NoScrollViewPager with setNoScroll(true). The current
 * page index lives in conunt, which the page listener updates, and the button handlers enable,
 * disable and recolour both buttons based on it. A notice is marked read locally by setting isRead
 * to "1" and on the server through updateNoticeReadStatus. The first notice is reported two
 * seconds after opening; later ones are reported when next moves onto an unread one.
 */
package com.example.administrator.bangya.notice;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.NoScrollViewPager;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.modlue.visittask_modlue.visittask.yingyong.NoticeInfo;

import java.util.ArrayList;
import java.util.List;

public class DiglogActivity extends BaseActivity {

    @BindView(R.id.button1)
    TextView button1;
    @BindView(R.id.button2)
    TextView button2;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.viewPage)
    NoScrollViewPager viewPage;

    private Dialog_fragadapter m_adapter;
    private List<NoticeInfo> list = new ArrayList<>();
    /**
     * Index of the current page, written only by onPageSelected; starts at 0.
     */
    private int conunt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.activity_diglog);
        ActivityColleror2.addActivitymain(this);
        ButterKnife.bind(this);
        setFinishOnTouchOutside(false);
        // The extras must hold a serializable "list" with at least one entry, because list.get(0)
        // below needs it.
        list = (List<NoticeInfo>) getIntent().getExtras().getSerializable("list");
        m_adapter = new Dialog_fragadapter(getSupportFragmentManager(), list);
        viewPage.setAdapter(m_adapter);
        viewPage.setNoScroll(true);

        viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                conunt = position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // The first notice is marked read locally right away, but its server update waits for the
        // delayed message below.
        list.get(0).isRead = "1";

        // After 2000 ms the handler reports the notice at index 0, whatever page is showing by
        // then.
        handler.sendEmptyMessageDelayed(1, 2000);

        // The first page shows on open, so previous starts disabled and grey.
        button1.setEnabled(false);
        button1.setTextColor(Color.parseColor("#b1b1b1"));

        // With a single notice there is no next page, so next starts disabled and grey; otherwise
        // it gets the blue background and white text.
        if (list.size() == 1) {
            button2.setEnabled(false);
            button2.setTextColor(Color.parseColor("#b1b1b1"));
            button2.setBackgroundResource(R.drawable.huiseanniux);

        } else {
            button2.setEnabled(true);
            button2.setTextColor(Color.parseColor("#ffffff"));
            button2.setBackgroundResource(R.drawable.lansebeijingx);
        }
    }

    @Override
    protected void initView() {
    }

    /**
     * Every message reaching this callback reports index 0; only the delayed message from onCreate
     * is sent here. Returning false lets Handler's own handleMessage run as well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            updatanocite(0);
            return false;
        }
    });

    /**
     * Looks up the notice id at index x and reports it as read; x must be a valid index into list.
     */
    public void updatanocite(final int x) {
        updateNoticeUnread(list.get(x).nrId);
    }

    /**
     * 读取公告
     *
     * @param noticeId
     */
    private void updateNoticeUnread(final String noticeId) {
        // Hands the request to HttpManager.executeRequest as a Runnable, using the credentials and
        // ids held in Constant; nothing here reads the result.
        HttpManager.getInstance().executeRequest(new Runnable() {

            @Override
            public void run() {
                RequestManager.getInstance().
                        updateNoticeReadStatus(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, noticeId);
            }
        });

    }


    @OnClick({R.id.button1, R.id.button2, R.id.delete})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.button1:
                // Moves one page back; stepping back always leaves a page ahead, so next is
                // re-enabled with white text on blue.
                viewPage.setCurrentItem(conunt - 1, true);

                button2.setEnabled(true);
                button2.setTextColor(Color.parseColor("#ffffff"));
                button2.setBackgroundResource(R.drawable.lansebeijingx);
                // Checks conunt after setCurrentItem: when it is 0, previous is disabled in grey;
                // otherwise previous gets black text on grey.
                if (conunt == 0) {
                    button1.setEnabled(false);
                    button1.setTextColor(Color.parseColor("#b1b1b1"));
                    button1.setBackgroundResource(R.drawable.huiseanniux);

                } else {
                    button1.setEnabled(true);
                    button1.setTextColor(Color.parseColor("#000000"));
                    button1.setBackgroundResource(R.drawable.huiseanniux);
                }

                break;

            case R.id.button2:

                // Before moving forward, the next notice is reported only if its isRead is still
                // "0" and is marked "1" at the same time, so revisiting a notice sends nothing.
                if (list.get(conunt + 1).isRead.equals("0")) {

                    list.get(conunt + 1).isRead = "1";
                    updatanocite((conunt + 1));
                }

                viewPage.setCurrentItem(conunt + 1, true);


                // When list.size() equals conunt + 1, next is disabled in grey and previous turns
                // blue with white text; otherwise previous gets black text on grey.
                if (list.size() == conunt + 1) {
                    button2.setEnabled(false);
                    button2.setTextColor(Color.parseColor("#b1b1b1"));
                    button2.setBackgroundResource(R.drawable.huiseanniux);
                    button1.setEnabled(true);
                    button1.setTextColor(Color.parseColor("#ffffff"));
                    button1.setBackgroundResource(R.drawable.lansebeijingx);


                } else {
                    button1.setEnabled(true);
                    button1.setTextColor(Color.parseColor("#000000"));
                    button1.setBackgroundResource(R.drawable.huiseanniux);
                }


                break;


            case R.id.delete:
                // The close icon only finishes; no read status is sent for the page that is
                // showing.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
