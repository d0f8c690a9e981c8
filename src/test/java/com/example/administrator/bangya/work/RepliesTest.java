package com.example.administrator.bangya.work;

import static com.example.administrator.bangya.AppHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import com.example.administrator.bangya.AppHost;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.work.Activity.ReaplyAct;
import com.example.administrator.bangya.workorder.Emil_Work;
import com.example.administrator.bangya.workorder.TicketJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

/** Job 15: a ticket's replies from the detail's more menu (ReaplyAct), a reply's mail and its call recording. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RepliesTest {
    @Test
    public void seeRepliesMailAndRecording() throws Exception {
        try (AppHost host = new AppHost("Replies", AppHost.TLS_443)) {     // the recording is an OSS object, read on 443
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));   // the device plays it
            TicketJobsTest.detail(host);
            host.click(R.id.gengduo);
            TicketJobsTest.tap(host, "回复记录");
            View all = host.await(ReaplyAct.class).getWindow().getDecorView();
            host.await("the replies", () -> withText(all, "已联系客户，明天上门检查打印机。") != null);
            assertNotNull(withText(all, "管理员"));
            View download = all.findViewById(R.id.download_call);
            host.await("the recording", () -> download.getVisibility() == View.VISIBLE);
            host.shoot("replies");
            download.performClick();
            host.await("the recording playing", () -> all.findViewById(R.id.pause).getVisibility() == View.VISIBLE);
            assertTrue(new File(Environment.getExternalStorageDirectory(), "demobangya/1001-9003.wav").length() > 44);
            withText(all, "邮件内容").performClick();
            assertEquals("<p>您好，备用搓纸轮已寄出。</p>", host.await(Emil_Work.class).getIntent().getStringExtra("html"));
        }
    }
}
