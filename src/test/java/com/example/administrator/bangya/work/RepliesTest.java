package com.example.administrator.bangya.work;

import static com.example.administrator.bangya.work.NewTicketTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.example.administrator.bangya.AppHost;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.work.Activity.ReaplyAct;
import com.example.administrator.bangya.workorder.Emil_Work;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job 15: a ticket's replies (ReaplyAct with ReaplyFragment and Returnrecord_item), all or only mine, and a reply's mail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RepliesTest {
    @Test
    public void seeRepliesAndOpenTheMail() throws Exception {
        try (AppHost host = new AppHost("Replies")) {
            MainActivity m = host.mainTab(0);
            m.startActivity(new Intent(m, ReaplyAct.class).putExtra("tid", 1001));
            ReaplyAct first = host.await(ReaplyAct.class);
            View all = first.getWindow().getDecorView();
            host.await("the replies", () -> withText(all, "已联系客户，明天上门检查打印机。") != null);
            assertNotNull(withText(all, "管理员"));
            host.shoot("replies");
            withText(all, "邮件内容").performClick();
            assertEquals("<p>您好，备用搓纸轮已寄出。</p>", host.await(Emil_Work.class).getIntent().getStringExtra("html"));
            host.top().finish();

            m.startActivity(new Intent(m, ReaplyAct.class).putExtra("tid", 1001).putExtra("hideOthersReply1", true));
            host.await("my replies only", () -> host.top() instanceof ReaplyAct && host.top() != first
                    && withText(host.top().getWindow().getDecorView(), "演示客服") != null);
            assertNull(withText(host.top().getWindow().getDecorView(), "管理员"));
        }
    }
}
