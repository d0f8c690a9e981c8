/*
 * A Robolectric test that opens the announcement list from the apps tab, opens the second notice,
 * and checks that its WebView loads notice/2.html with the expected text. It then checks that the
 * server's notice list marks that notice read. The read state is checked before the click, so the
 * final wait shows it was the opening that set it.
 */
package com.example.administrator.bangya.notice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.AppHost;
import com.example.administrator.bangya.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job 7: the apps tab's "more" opens the announcements; opening one shows its page and marks it read on the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NoticesTest {
    @Test
    public void readAnAnnouncement() throws Exception {
        try (AppHost host = new AppHost("Notices", AppHost.TLS_443)) {   // the pages are on https://www.helpdesk.example
            host.mainTab(2);
            host.click(R.id.more);
            NoticList list = host.await(NoticList.class);
            RecyclerView rv = list.findViewById(R.id.unread_call_recycler);
            // The view holder at position 1 must exist as well as the count, because its itemView
            // is clicked below.
            host.await("the two notices", () -> rv.getAdapter().getItemCount() == 2 && rv.findViewHolderForAdapterPosition(1) != null);
            host.shoot("list");
            // [^}]* keeps the match inside one JSON object, so isRead 1 must belong to the object
            // with nrId 2 and not to a later one.
            String read2 = "(?s).*\"nrId\": \"2\"[^}]*\"isRead\": \"1\".*";
            assertFalse(host.serverGet("/osp2016/gnapi/app/common/V1/getNoticeList.php").matches(read2));
            rv.findViewHolderForAdapterPosition(1).itemView.performClick();
            NoticInfo info = host.await(NoticInfo.class);
            String page = shadowOf(info.mwebView).getLastLoadedUrl();
            assertTrue(page.endsWith("notice/2.html"));
            // The loaded URL is fetched directly to check that the page's body holds the notice
            // text.
            try (java.io.InputStream in = new java.net.URL(page).openStream()) {
                assertTrue(new String(in.readAllBytes(), "UTF-8").contains("报修工单模板新增设备型号字段。"));
            }
            host.await("notice 2 read on the server", () -> host.serverGet("/osp2016/gnapi/app/common/V1/getNoticeList.php").matches(read2));
        }
    }
}
