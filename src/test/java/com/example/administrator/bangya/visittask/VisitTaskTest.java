/*
 * Robolectric tests that drive the visit-task screens against a test server that each AppHost
 * starts and that try-with-resources closes. Every test enters through open(), which goes from the
 * main tab to the list screen and waits for a known row. row() then climbs from a matched text
 * view up to its ListView row so that row can be clicked. Results are checked on screen and also
 * in the server's GetServiceTodoorInfo reply. remark() changes the static CompanyService data
 * after the lists have loaded and before a task's detail is built, so the detail sees the added
 * column.
 */
package com.example.administrator.bangya.visittask;

import static com.example.administrator.bangya.AppHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.AppHost;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.SignIn.CheckInTest;
import com.example.administrator.bangya.company.CompanyName2;
import com.example.administrator.bangya.request_network.CompanyService;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.modlue.visittask_modlue.visittask.customfields.AllInfo;
import com.example.modlue.visittask_modlue.visittask.visittask_ban.Zidingyi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job 42: the visit tasks from their apps tile: both lists from the server, accepting a task, its flow record, a new task. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VisitTaskTest {
    /** Logs in and taps the visit-task tile (apps tile code 2), until the list to handle shows. */
    private static TheDoorActivity open(AppHost host) throws Exception {
        // The host logs in and hands back the main activity on tab index 2; the tile is then
        // matched by its label resource rather than by its place in the grid.
        MainActivity m = host.mainTab(2);
        host.tile(m, m.getString(R.string.shangmenrenwu));
        TheDoorActivity d = host.await(TheDoorActivity.class);
        // Waiting only for the activity is not enough because the list fills after a server reply,
        // so this waits for a known company row inside the pager.
        host.await("the list", () -> withText(d.findViewById(R.id.visit_task_page), "北京示例商贸") != null);
        return d;
    }

    @Test
    public void listsAcceptAndRecord() throws Exception {
        try (AppHost host = new AppHost("VisitTasks")) {
            // Both tab pages sit under the same pager view, so one reference serves both the
            // dispatched list and the to-handle list.
            View pages = open(host).findViewById(R.id.visit_task_page);
            // The dispatched list loads separately, and this waits for one of its rows before its
            // tab is tapped and shot.
            host.await("the dispatched list", () -> withText(pages, "上海示例物流") != null);
            host.click(R.id.visit_task_yipaifa);                                    // the dispatched tab
            host.shoot("dispatched");
            // The test goes back to the to-handle tab before row() looks for 北京示例商贸, so the click
            // lands on the task to handle.
            host.click(R.id.visit_task_daichuli);
            row(pages, "北京示例商贸").performClick();
            TheDoorDatalis t = host.await(TheDoorDatalis.class);
            // A task that has not been taken yet shows 未接收, and the accept step below has to move
            // it to 已接收.
            assertEquals("未接收", ((TextView) t.findViewById(R.id.xinjian_taskstate)).getText().toString());
            // The title cell is found first and then its parent, so the name check that follows
            // stays inside the engineer row.
            View engineer = (View) withText(t.findViewById(R.id.LinearLayout_main), "上门工程师").getParent();
            assertNotNull("task 601's engineer", withText(engineer, "演示客服"));     // its 上门工程师, shown by name
            // Passing true scrolls the row into view at once, so the screenshot that follows shows
            // it.
            engineer.requestRectangleOnScreen(new android.graphics.Rect(0, 0, engineer.getWidth(), engineer.getHeight()), true);
            host.shoot("task");
            // A Baidu Map activity is registered with an ACTION_VIEW filter for the baidumap
            // scheme, so a package-manager query for such an intent resolves to an activity.
            android.content.ComponentName baidu = new android.content.ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.Route");
            shadowOf(t.getPackageManager()).addActivityIfNotPresent(baidu);                 // 百度地图 installed
            android.content.IntentFilter route = new android.content.IntentFilter(android.content.Intent.ACTION_VIEW);
            route.addCategory(android.content.Intent.CATEGORY_DEFAULT);
            route.addDataScheme("baidumap");
            shadowOf(t.getPackageManager()).addIntentFilterForActivity(baidu, route);
            host.scrollTo(R.id.navigation);                                         // 导航 beside 详细地址: the map choice
            host.click(R.id.navigation);
            // Robolectric keeps the last popup window that was shown on the application shadow,
            // and that is how the test reaches the map choice without holding a reference to it.
            android.widget.PopupWindow maps = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            View around = maps.getContentView().findViewById(R.id.parent), panel = maps.getContentView().findViewById(R.id.ll_map);
            // The panel's bottom has to equal the height of the surrounding view, and its top has
            // to lie below half that height. For example, if the surrounding view is 1000 px tall,
            // the bottom must be 1000 and the top above 500.
            assertTrue("the rows on a solid panel at the window's bottom, the area around above", maps.isShowing() && withText(panel, "百度地图") != null
                    && withText(panel, "取消") != null && panel.getBackground().getOpacity() == android.graphics.PixelFormat.OPAQUE
                    && panel.getBottom() == around.getHeight() && panel.getTop() > around.getHeight() / 2);
            host.shoot("map-choice");
            withText(panel, "百度地图").performClick();                              // not host.tap: it would start the absent Baidu screen
            // The started intent is only recorded, not run. Its baidumap URI has to carry as
            // destination the exact detailed address the screen shows.
            android.content.Intent nav = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("baidumap", nav.getData().getScheme());
            assertEquals(((TextView) t.findViewById(R.id.importxinagxidizhi)).getText().toString(), nav.getData().getQueryParameter("destination"));
            assertFalse(maps.isShowing());
            host.click(R.id.navigation);                                            // again, then a tap above the rows closes it
            // A drag at (0, 0) touches the area above the panel, and that should dismiss the
            // window. The await allows for the dismissal being posted rather than done at once.
            AppHost.drag(around, 0, 0);
            host.await("the map choice closed", () -> !maps.isShowing());
            host.click(R.id.right);                                                 // 接收
            // The accept is checked on the server: a serviceState of 1 in the task reply.
            host.await("the task accepted on the server", () -> host.serverGet("/osp2016/gnapi/app/V1/GetServiceTodoorInfo.php?flag=1")
                    .contains("\"serviceState\":{\"value\":\"1\"}"));
            // The detail reloads after accepting, so the test waits until it is back on top and
            // shows 已接收.
            host.await("the accepted state shown", () -> host.top() == t && "已接收".equals(((TextView) t.findViewById(R.id.xinjian_taskstate)).getText().toString()));
            host.click(R.id.go_renwu_jilu);
            TaskRecord r = host.await(TaskRecord.class);
            ListView list = r.findViewById(R.id.task_recore_list);
            // The flow record lists one entry per step taken, and after the accept there are two.
            host.await("the two steps of the flow", () -> list.getAdapter().getCount() == 2);
            host.shoot("record");
            host.click(R.id.return_door);                                           // back to the task: 到达, then two photos from the album
            // With the state now accepted, the same right-hand button performs 到达.
            host.click(R.id.right);
            host.await("the arrived state", () -> host.top() == t && "已到达".equals(((TextView) t.findViewById(R.id.xinjian_taskstate)).getText().toString()));
            // After this call the album below is awaited with exactly two photos in its grid.
            CheckInTest.photos();
            host.scrollTo(R.id.xinjian_phtot);
            host.click(R.id.xinjian_phtot);
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
            // On this first album visit one photo is picked and then left through goback; the
            // second visit below starts its picks from scratch.
            GridView left = host.await(AlbumActivity.class).findViewById(R.id.gridview);   // one picked, then 返回: not kept
            host.await("the album's photos", () -> left.getChildCount() == 2);
            left.performItemClick(left.getChildAt(0), 0, 0);
            host.click(R.id.goback);
            host.await("the task", () -> host.top() == t);
            host.click(R.id.xinjian_phtot);
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
            GridView grid = host.await(AlbumActivity.class).findViewById(R.id.gridview);
            host.await("the album's photos", () -> grid.getChildCount() == 2);
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            grid.performItemClick(grid.getChildAt(1), 1, 1);
            // The album's confirm button counts the picks in parentheses, so two picks read 完成(2).
            host.await("the picks counted", () -> "完成(2)".equals(((TextView) host.top().findViewById(R.id.ok)).getText().toString()));
            host.shoot("album");
            host.click(R.id.ok);
            RecyclerView picked = t.findViewById(R.id.visittask_listview_photo);
            // The photo strip is a RecyclerView, so its child count is the number of photos laid
            // out, and both picks are expected.
            host.await("the picked photos", () -> host.top() == t && picked.getChildCount() == 2);
            host.scrollTo(R.id.visittask_listview_photo);
            android.graphics.Rect strip = new android.graphics.Rect();
            assertTrue("the strip within the screen", picked.getGlobalVisibleRect(strip));
            // The second photo's right edge must not pass the strip's width, which means the two
            // photos fit side by side.
            assertTrue("both photos in view", picked.getChildAt(1).getRight() <= picked.getWidth());   // side by side, the second not cut off
            host.shoot("photos");
            host.click(R.id.item_grida_image);
            GalleryActivity g = host.await(GalleryActivity.class);
            // The gallery's decor view must carry the light-status-bar flag, so the status icons
            // are drawn dark.
            assertTrue("dark status icons on the light spacer", (g.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
            host.shoot("photo");
            host.click(R.id.goback);                                                // 去收款: the task's bill page
            host.await("the task", () -> host.top() == t);
            host.scrollTo(R.id.qushoukuan);
            host.click(R.id.qushoukuan);
            // The bill page is a WebView, so its shadow gives the last URL loaded. That URL ends
            // with the task's id 601 and a card id.
            android.webkit.WebView bill = host.await(PayActivity.class).findViewById(R.id.webwiew_pay);
            assertTrue(shadowOf(bill).getLastLoadedUrl().endsWith("&orderId=601&cardId=1"));
        }
    }

    /** 完成 with no photo: task 601's custom text column (备注, as a server with one sends it), edited, goes out with it. */
    @Test
    public void finishWithoutPhotosKeepsTheCustomColumns() throws Exception {
        try (AppHost host = new AppHost("VisitTaskFinish")) {
            View pages = open(host).findViewById(R.id.visit_task_page);
            // Called after open() because the lists are filled by then; the column goes in at
            // index 1 and the value into the first task's map.
            remark();
            row(pages, "北京示例商贸").performClick();
            TheDoorDatalis t = host.await(TheDoorDatalis.class);
            TextView state = t.findViewById(R.id.xinjian_taskstate);
            // The same button steps through the states, and each press is awaited before the next
            // one.
            host.click(R.id.right);                                                 // 接收, 到达, 完成
            host.await("accepted", () -> host.top() == t && "已接收".equals(state.getText().toString()));
            host.click(R.id.right);
            host.await("arrived", () -> host.top() == t && "已到达".equals(state.getText().toString()));
            // The address row opens a dialog whose wheels are reached by child position below.
            host.scrollTo(R.id.xinjian_xiangxidizhi);                               // the site picker, after two reloads: each province once
            host.click(R.id.xinjian_xiangxidizhi);
            android.app.Dialog sites = ShadowDialog.getLatestDialog();
            // The wheels container is the third child of the content's first child, and its first
            // child is the province wheel.
            View wheels = ((android.view.ViewGroup) ((android.view.ViewGroup) sites.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
            // A NumberPicker runs from 0 to its max value, so n provinces give a max of n - 1. A
            // list loaded twice would show 2n - 1 instead.
            assertEquals(CompanyService.provinceAndCity.getProvinces().size() - 1, ((android.widget.NumberPicker) ((android.view.ViewGroup) wheels).getChildAt(0)).getMaxValue());
            // The picker is cancelled, so the address stays as it was.
            withText(sites.getWindow().getDecorView(), "取消").performClick();
            ((TextView) ((View) withText(t.findViewById(R.id.LinearLayout_main), "备注").getParent()).findViewById(R.id.edit)).setText("三楼机房");
            // The third press is 完成, and no photo has been added.
            host.click(R.id.right);
            host.await("the task finished", () -> host.serverGet("/osp2016/gnapi/app/V1/GetServiceTodoorInfo.php?flag=1").contains("\"serviceState\":{\"value\":\"3\"}"));
            // The edited custom column is sent together with the finish, replacing the 二楼机房 that
            // remark() put in.
            assertTrue(host.serverGet("/osp2016/gnapi/app/V1/GetServiceTodoorInfo.php?flag=1").contains("\"remark\":{\"value\":\"三楼机房\"}"));
            // The detail closes itself once the finish is done.
            host.await("the task closed", t::isFinishing);
            // Any progress dialog opened while submitting must have been dismissed by now.
            assertTrue("no 提交中 left open", ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
        }
    }

    /** 取消此单 with a reason: task 601's custom text column (as above) goes out quoted, so the server takes the request. */
    @Test
    public void cancelKeepsTheCustomColumns() throws Exception {
        // The cancel flow: the left button opens a reason dialog, and confirming it sends the
        // request.
        try (AppHost host = new AppHost("VisitTaskCancel")) {
            View pages = open(host).findViewById(R.id.visit_task_page);
            remark();
            row(pages, "北京示例商贸").performClick();
            host.await(TheDoorDatalis.class);
            // The left button of the detail is the cancel action for this task.
            host.click(R.id.left);
            ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edittext)).setText("客户改期");
            ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
            // The cancel request shows on the server as taskState 1.
            host.await("the cancel asked", () -> host.serverGet("/osp2016/gnapi/app/V1/GetServiceTodoorInfo.php?flag=1").contains("\"taskState\":{\"value\":\"1\"}"));
            // The unedited custom value from remark() goes out with the cancel, which means the
            // column was carried along.
            assertTrue(host.serverGet("/osp2016/gnapi/app/V1/GetServiceTodoorInfo.php?flag=1").contains("\"remark\":{\"value\":\"二楼机房\"}"));
        }
    }

    /** A text column 备注 that task 601 holds, as the server's lists would have parsed it. */
    private static void remark() {
        // add(1, …) needs the column list to hold at least one entry already, so this runs only
        // after the lists have loaded.
        CompanyService.allInfo.FreeColumn.add(1, JsonUtil.parser("{\"columnName\":\"remark\",\"columnTitle\":\"备注\",\"columnType\":\"2\","
                + "\"required\":\"0\",\"visibleState\":\"1\"}", AllInfo.Column.class));
        // The value is keyed by the same columnName as the column, which is how the detail pairs
        // the two; get(0) is the first task's custom map.
        CompanyService.zidingyi.get(0).put("remark", JsonUtil.parser("{\"value\":\"二楼机房\"}", Zidingyi.class));
    }

    /**
     * The loop has no other stopping point, so the text must sit inside a ListView row. The
     * returned view is the direct child of the list.
     */
    private static View row(View list, String text) {
        View row = withText(list, text);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        return row;
    }

    @Test
    public void newTaskNeedsItsRequiredColumnsThenJoinsTheList() throws Exception {
        // A new task is refused while a required field is empty. Once saved, it appears in the
        // list under the next task number.
        try (AppHost host = new AppHost("VisitTaskNew")) {
            TheDoorActivity d = open(host);
            View pages = d.findViewById(R.id.visit_task_page);
            // This opens the same detail screen, empty, for a new task.
            host.click(R.id.goxinjian);
            TheDoorDatalis t = host.await(TheDoorDatalis.class);
            host.click(R.id.companylist);                                           // the company, from the customer list
            host.await("the companies", () -> host.top() instanceof CompanyName2
                    && withText(host.top().getWindow().getDecorView(), "上海示例物流") != null);
            // The customer list is a ListView, so row() finds the tappable row around the company
            // name.
            row(host.top().getWindow().getDecorView(), "上海示例物流").performClick();
            host.await("the chosen company", () -> host.top() == t && "上海示例物流".equals(((TextView) t.findViewById(R.id.newcompanyname)).getText().toString()));
            host.type(R.id.importkehuname, "赵工");
            host.type(R.id.importkehuphone, "13800000009");
            host.click(R.id.xinjian_issue);                                         // problem type 硬件
            // The problem-type picker is confirmed with its current choice.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
            // With no visit time set yet, the save is refused with a warning and nothing reaches
            // the server, as the next checks show.
            host.click(R.id.generate_the_repair_order);                             // no visit time yet: refused
            assertEquals("请填写上门时间", AppHost.dialogText(R.id.text2));
            host.await("the warning to close", () -> !ShadowDialog.getLatestDialog().isShowing());
            assertFalse(host.serverGet("/osp2016/gnapi/app/V1/GetServiceTodoorInfo.php?flag=1").contains("赵工"));
            host.click(R.id.xinjian_visittime);
            // 确定 accepts the date dialog's preset value, which is enough to fill the required
            // time.
            withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
            host.click(R.id.generate_the_repair_order);
            // After the save the detail closes, and the test waits until the list screen is back
            // on top and holds the new contact's row.
            host.await("the list with the new task", () -> host.top() == d && withText(pages, "赵工") != null);
            View r = row(pages, "赵工");
            assertEquals("上海示例物流", ((TextView) r.findViewById(R.id.visit_item_text6)).getText().toString());
            // The new task gets number 603.
            assertEquals("603", ((TextView) r.findViewById(R.id.visit_item_text5)).getText().toString());
            host.shoot("list");
        }
    }
}
