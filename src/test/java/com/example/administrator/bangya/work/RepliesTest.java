/*
 * Robolectric tests that drive the app through AppHost and check what the reply screens show. The
 * first test reaches ReaplyAct from the ticket detail's more menu. It then checks the replies and
 * both call recordings, and thaws the archived recording by clicking and polling the server's
 * restore state until it is done. It also downloads, plays and pauses the readable recording,
 * checks the saved file, and opens a reply's mail. The second test checks that corp's role sees
 * only its own reply, both on the detail and in the full list.
 */
package com.example.administrator.bangya.work;

import static com.example.administrator.bangya.AppHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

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

/** Job 15: a ticket's replies from the detail's more menu (ReaplyAct), a reply's mail and its call recording; an archived
 *  recording thawed on request. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RepliesTest {
    /** The i-th call recording among the replies. */
    static View recording(ViewGroup replies, int i) {
        // Only rows holding a dongjie view are counted, because the short-circuit && skips the
        // post-decrement for any other row. For i = 1, the first recording row tests 1 == 0 and
        // leaves i at 0, and the second tests 0 == 0 and is returned. If there are fewer than i +
        // 1 recording rows, the method returns null.
        for (int k = 0; k < replies.getChildCount(); k++) if (replies.getChildAt(k).findViewById(R.id.dongjie) != null && i-- == 0) return replies.getChildAt(k);
        return null;
    }

    @Test
    public void seeRepliesMailAndRecording() throws Exception {
        try (AppHost host = new AppHost("Replies", AppHost.TLS_443)) {     // the recording is an OSS object, read on 443
            // Every source reports a 1000 ms duration with no preparation delay, so the player
            // prepares at once and pause can appear.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));   // the device plays it
            TicketJobsTest.detail(host);
            host.click(R.id.gengduo);
            TicketJobsTest.tap(host, "回复记录");
            // The decor view covers the whole window, so every later text and id lookup reaches
            // all of the replies.
            View all = host.await(ReaplyAct.class).getWindow().getDecorView();
            host.await("the replies", () -> withText(all, "已联系客户，明天上门检查打印机。") != null);
            assertNotNull(withText(all, "管理员"));
            ViewGroup replies = all.findViewById(R.id.replylayout);    // the recordings: 9004's archived, 9003's readable
            // Index 0 and index 1 follow the order of the rows in replylayout, so the archived row
            // must come before the readable one.
            View archived = recording(replies, 0), ready = recording(replies, 1), download = ready.findViewById(R.id.download_call);
            host.await("the recording", () -> download.isShown());
            // Before the download, the readable row offers neither play nor pause.
            assertFalse(ready.findViewById(R.id.play).isShown() || ready.findViewById(R.id.pause).isShown());   // 下载 only
            host.await("the archived recording", () -> archived.findViewById(R.id.jiedong).isShown());
            assertTrue(withText(archived, "1001-9004.wav").isShown());
            // While archived, the row shows only the thaw control, not the recording, failure or
            // refresh views.
            for (int id : new int[] {R.id.luyin, R.id.shibai, R.id.shuaxin}) assertFalse(archived.findViewById(id).isShown());
            for (int id : new int[] {R.id.jiedong, R.id.textview3, R.id.tishi}) assertFalse(ready.findViewById(id).isShown());
            host.shoot("replies");
            Rect seen = new Rect();      // 9003's row, below the first screen, scrolls into sight
            // With immediate set to true, the parents scroll at once, so the next line measures
            // the final position.
            ready.requestRectangleOnScreen(new Rect(0, 0, ready.getWidth(), ready.getHeight()), true);
            // The visible rectangle must be the row's full height, not just a clipped part of it.
            assertTrue(ready.getGlobalVisibleRect(seen) && seen.height() == ready.getHeight());
            archived.findViewById(R.id.jiedong).performClick();                                 // thawed on request
            String state = "/osp2016/gnapi/app/V1/recordVoiceRestore.php?restore=1&query=1&url=https://oss.files.example/record/1001-9004.wav";
            // The test polls the same restore query the app sends, until the server reports that
            // the thaw is under way.
            host.await("the thaw asked", () -> host.serverGet(state).contains("RestoreAlreadyInProgress"));
            assertTrue(archived.findViewById(R.id.shuaxin).isShown());
            host.shoot("thawing");
            // Refresh is pressed only after the server reports the thaw finished; pressing it
            // earlier would keep the row in its thawing state.
            host.await("the thaw done", () -> host.serverGet(state).contains("CorrectStatus"));
            archived.findViewById(R.id.shuaxin).performClick();
            host.await("the thawed recording", () -> archived.findViewById(R.id.download_call).isShown() && !archived.findViewById(R.id.jiedong).isShown());
            download.performClick();
            host.await("the recording playing", () -> ready.findViewById(R.id.pause).isShown());
            host.shoot("playing");
            ready.findViewById(R.id.pause).performClick();
            // A paused recording offers play again, and the download control stays hidden.
            assertTrue(ready.findViewById(R.id.play).isShown() && !download.isShown());
            host.look(1600);                                        // the download's note closes
            host.shoot("paused");
            // A canonical WAV header is 44 bytes, so any greater length means the download wrote
            // audio data after the header.
            assertTrue(new File(Environment.getExternalStorageDirectory(), "demobangya/1001-9003.wav").length() > 44);
            withText(all, "邮件内容").performClick();
            // The mail row opens Emil_Work, which receives the reply's mail body as HTML in the
            // html extra.
            assertEquals("<p>您好，备用搓纸轮已寄出。</p>", host.await(Emil_Work.class).getIntent().getStringExtra("html"));
        }
    }

    /** corp's role shows a ticket's replies of its own only. */
    @Test
    public void onlyOwnRepliesForTheRole() throws Exception {
        // No port 443 here, because this test reads no recording.
        try (AppHost host = new AppHost("OwnReplies")) {
            View detail = TicketJobsTest.corpDetail(host).findViewById(R.id.replylayout);   // the detail's own reply list
            host.await("corp's reply on the detail", () -> withText(detail, "已与客户确认上门时间。") != null);
            // The other account's reply must be missing from the detail's list even after corp's
            // reply has appeared.
            assertNull(withText(detail, "已联系客户，明天上门检查打印机。"));
            host.click(R.id.gengduo);
            TicketJobsTest.tap(host, "回复记录");
            View all = host.await(ReaplyAct.class).getWindow().getDecorView();
            host.await("corp's reply", () -> withText(all, "已与客户确认上门时间。") != null);
            assertNull(withText(all, "管理员"));
            assertNull(withText(all, "已联系客户，明天上门检查打印机。"));
        }
    }
}
