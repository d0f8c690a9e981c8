/*
 * Drives the apps tab (MainActivity tab 2) against the server behind AppHost and checks its three
 * tile lists. tiles and texts flatten a RecyclerView into one string, row by row, so a whole list
 * can be compared with a single equals. The test waits for the quick entries' counts, asserts the
 * new-ticket and asset tiles, waits for the notice banner, then taps the first quick entry and
 * checks which ticket the work-order screen opens.
 */
package com.example.administrator.bangya;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.workorder.WorkOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job 6: the apps tab shows the server's quick entries with counts, new-ticket, flow and asset tiles and the notices. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppsTabTest {
    /**
     * Only rows currently laid out as children are read, so rows scrolled out of view are absent.
     * Each row ends with '|', e.g. two rows give "2 我的待处理 |3 全部未关闭 |".
     */
    private static String tiles(MainActivity m, int list) {
        RecyclerView rv = m.findViewById(list);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) s.append(texts(rv.getChildAt(i))).append('|');
        return s.toString();
    }

    /**
     * Walks the view tree depth-first. A TextView adds its text and a space only when it is shown
     * and non-empty, so hidden or blank labels drop out. Any other view that is not a ViewGroup
     * adds nothing.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return v.isShown() && ((TextView) v).length() > 0 ? ((TextView) v).getText() + " " : "";
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    @Test
    public void workbenchShowsServerTilesAndOpensAQuickEntry() throws Exception {
        try (AppHost host = new AppHost("AppsTab")) {
            MainActivity m = host.mainTab(2);
            // An await rather than an assert, because the counts come from the server after the
            // tab is first drawn.
            host.await("the quick entries with the server's counts", () -> tiles(m, R.id.fastRecyclerView).equals("2 我的待处理 |3 全部未关闭 |"));
            assertEquals("报 报修工单 |咨 咨询工单 |上 上门维修流程 |", tiles(m, R.id.addRecyclerView));
            assertEquals("设 设备台账 |备 备件表 |", tiles(m, R.id.zichanRecyclerView));
            host.await("the notice banner", () -> texts(m.findViewById(R.id.notice)).contains("系统维护通知"));
            host.shoot("workbench");
            RecyclerView fast = m.findViewById(R.id.fastRecyclerView);
            // The first quick entry must open WorkOrderActivity with the extra rid set to "1".
            fast.getChildAt(0).performClick();
            WorkOrderActivity w = host.await(WorkOrderActivity.class);
            assertEquals("1", w.getIntent().getStringExtra("rid"));
        }
    }
}
