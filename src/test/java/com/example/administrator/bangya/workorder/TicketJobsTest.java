package com.example.administrator.bangya.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.example.administrator.bangya.work.NewTicketTest.item;
import static com.example.administrator.bangya.work.NewTicketTest.row;
import static com.example.administrator.bangya.work.NewTicketTest.rows;
import static com.example.administrator.bangya.AppHost.withText;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.AppHost;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.notice.DiglogActivity;
import com.example.administrator.bangya.scan.ScanKitActivityw;
import com.example.administrator.bangya.work.Activity.EditJob;
import com.example.administrator.bangya.work.Activity.MergeTicket;
import com.example.administrator.bangya.work.Activity.Original_list;
import com.example.administrator.bangya.work.Activity.WorkOrder_Shaixuan;
import com.example.api.APIddress;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.huawei.hms.ml.scan.HmsScan;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The work-order jobs, each driven from the main screen after a real login against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TicketJobsTest {
    /** The shown view in any window (screen, dialog, popup; topmost first) whose text is text (or contains it), on screen. */
    public static TextView shown(String text, boolean exact) {
        return shown(text, exact, true);
    }

    static TextView shown(String text, boolean exact, boolean onScreen) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            TextView v = find(roots.get(i), text, exact, onScreen);
            if (v != null) return v;
        }
        return null;
    }

    private static TextView find(View v, String text, boolean exact, boolean onScreen) {
        if (!v.isShown() || onScreen && !v.getGlobalVisibleRect(new Rect())) return null;
        if (v instanceof TextView) {
            TextView tv = (TextView) v;                // an empty field shows its hint
            String t = String.valueOf(tv.getText().length() > 0 ? tv.getText() : tv.getHint());
            if (exact ? t.equals(text) : t.contains(text)) return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView f = find(((ViewGroup) v).getChildAt(i), text, exact, onScreen);
            if (f != null) return f;
        }
        return null;
    }

    /** A user's tap on the shown text, scrolled into view first (a list row's text taps the row). */
    public static void tap(AppHost host, String text) {
        host.await(text + " shown", () -> shown(text, true, false) != null);
        if (shown(text, true) == null) {
            View far = shown(text, true, false);
            far.requestRectangleOnScreen(new Rect(0, 0, far.getWidth(), far.getHeight()), true);
            host.await(text + " scrolled into view", () -> shown(text, true) != null);
        }
        View v = shown(text, true);
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.isClickable()) {
                p.performClick();
                break;
            }
            if (p.getParent() instanceof AdapterView) {
                AdapterView<?> a = (AdapterView<?>) p.getParent();
                int i = a.getPositionForView(p);
                a.performItemClick(p, i, a.getItemIdAtPosition(i));
                break;
            }
        }
        host.await("the tap on " + text, () -> true);
    }

    /** A user's long press on the list row that shows text. */
    static void longPress(AppHost host, String text) {
        View row = shown(text, false);
        while (!row.isLongClickable()) row = (View) row.getParent();
        row.performLongClick();
        host.await("the long press", () -> true);
    }

    public static void showsSoon(AppHost host, String... texts) {
        host.await(String.join(", ", texts), () -> {
            for (String t : texts) if (shown(t, false) == null) return false;
            return true;
        });
    }

    /** A field of the server's copy of a ticket (WORKORDERINFO). */
    public static String ticket(AppHost host, String tid, String key) {
        try {
            return new JSONObject(host.serverGet("/osp2016/gnapi/app/tickets/V4/getTicketInfo.php?ticket_Id=" + tid)).getJSONObject("data").getString(key);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The work-order list from the apps tab, on its first class (我的待处理: 1001 and 1002 of demo). */
    public static WorkOrderActivity list(AppHost host) throws Exception {
        MainActivity m = host.mainTab(2);
        tap(host, m.getString(R.string.work_order));
        WorkOrderActivity w = host.await(WorkOrderActivity.class);
        showsSoon(host, "#1001", "#1002");
        return w;
    }

    @Test
    public void listAndFilterMyTickets() throws Exception {
        try (AppHost host = new AppHost("TicketList")) {
            list(host);
            host.shoot("list");
            host.click(R.id.fenzulay);                                  // the 所有 group list
            host.shoot("groups");
            tap(host, "所有");
            host.click(R.id.shaixuan);
            WorkOrder_Shaixuan f = host.await(WorkOrder_Shaixuan.class);
            host.await("the filter fields", () -> shown("优先级", true) != null);
            EditText title = null;
            for (View v : f.findViewById(R.id.lay_main).getFocusables(View.FOCUS_DOWN)) if (v instanceof EditText && title == null) title = (EditText) v;
            title.setText("打印");
            host.shoot("filter");
            host.click(R.id.queding);
            host.await(WorkOrderActivity.class);
            host.await("only the matching ticket", () -> shown("#1001", false) != null && shown("#1002", false) == null);
            for (String typed : new String[] {"复印", null}) {          // a change left by 返回 is not kept in the filter
                host.click(R.id.shaixuan);
                WorkOrder_Shaixuan again = host.await(WorkOrder_Shaixuan.class);
                host.await("the filter fields", () -> shown("优先级", true) != null);
                EditText kept = null;
                for (View v : again.findViewById(R.id.lay_main).getFocusables(View.FOCUS_DOWN)) if (v instanceof EditText && kept == null) kept = (EditText) v;
                assertEquals("打印", kept.getText().toString());
                if (typed != null) kept.setText(typed);
                host.click(R.id.goback);
                host.await(WorkOrderActivity.class);
            }
            host.click(R.id.worktitle);                                 // the classes drop from the title
            showsSoon(host, "全部未关闭");
            host.shoot("classes");
            tap(host, "全部未关闭");
        }
    }

    @Test
    public void batchEditSelectedTickets() throws Exception {
        try (AppHost host = new AppHost("BatchEdit")) {
            // demo has no batch-edit right (02050611); admin has IM on, so Login asks for all-files access: granted
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                    android.os.Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_ALLOWED);
            host.toLogin();
            host.login("admin", "admin123");
            host.await(DiglogActivity.class);
            host.click(R.id.delete);
            MainActivity m = host.await(MainActivity.class);
            AppHost.tab(m, 2);
            tap(host, "全部未关闭");
            host.await(WorkOrderActivity.class);
            showsSoon(host, "#1002", "#1003");                  // both of template 12 (咨询工单): its fields are shared
            longPress(host, "#1002");
            tap(host, "批量编辑");
            tap(host, shown("#1002", false).getText().toString());
            tap(host, shown("#1003", false).getText().toString());
            View pull = shown("#1002", false);                          // a pull up at the list's end keeps the selection
            while (pull.getId() != R.id.stock_refresh) pull = (View) pull.getParent();
            AppHost.drag(pull, 0, -400);
            host.await("page 2 asked for", () -> host.serverLog().matches("(?s).*ticketList\\.php\\S*&page=2&.*"));
            host.look(500);
            host.click(R.id.ticket_commit_text);
            EditJob edit = host.await(EditJob.class);
            showsSoon(host, "优先级", "咨询产品");
            tap(host, m.getString(R.string.qingxuanze));
            tap(host, "高");
            field(edit, "product").setText("开票系统");
            host.shoot("batch");
            host.scrollTo(R.id.choicedata);                             // the attachments' 添加, further down the form
            host.shoot("batch attachments");
            tap(host, m.getString(R.string.gongdanshuxing));            // copy-to, in the 工单属性 tab
            host.click(R.id.button);                                    // the agent picker: 企业客服 as their agent,
            Workservice agents = host.await(Workservice.class);
            host.await("the agents", () -> !agents.findViewById(R.id.companyprogress).isShown());
            host.shoot("agents");
            tap(host, "技术支持部\n企业客服");
            host.await(EditJob.class);
            host.click(R.id.serevcename);                               // then again, the pick listed as recent, left by 返回
            Workservice again = host.await(Workservice.class);
            host.await("the agents", () -> !again.findViewById(R.id.companyprogress).isShown());
            host.shoot("recent");
            host.click(R.id.go);
            host.await(EditJob.class);
            host.click(R.id.button1);
            Give give = host.await(Give.class);
            host.await("the people", () -> !give.findViewById(R.id.companyprogress).isShown());
            tap(host, "客户服务部");
            tap(host, "演示客服");
            host.shoot("picked");
            host.type(R.id.sousuo, "演示");
            host.shoot("search");
            host.click(R.id.queding);
            host.await(EditJob.class);
            showsSoon(host, "客户服务部 、演示客服");
            host.shoot("attributes");
            host.click(R.id.tijiao);
            host.await(WorkOrderActivity.class);
            for (String t : new String[] {"1002", "1003"}) {
                assertEquals("高", ticket(host, t, "priority"));
                assertEquals("企业客服", ticket(host, t, "servicerName"));
                JSONObject info = new JSONObject(host.serverGet("/osp2016/gnapi/app/tickets/V3/getTicketClumnAndTicketInfo.php?ticket_Id="
                        + t)).getJSONObject("data").getJSONObject("ticketInfo");
                assertEquals("开票系统", info.getString("product"));
                assertEquals("客户服务部", info.getJSONArray("copyGroup").getJSONObject(0).getString("sgName"));
                assertEquals("演示客服", info.getJSONArray("copyList").getJSONObject(0).getString("realName"));
                assertEquals("1002".equals(t) ? "演示客服" : "管理员", info.getString("createrId"));     // its creator kept
            }
            tap(host, "取消");                                           // 1001 processed, its agent untouched
            tap(host, shown("#1001", false).getText().toString());
            host.await(WorkOrderInfo_company.class);
            macro(host, "开始处理");
            host.await("1001 processed", () -> "待回应".equals(ticket(host, "1001", "status")));
            assertEquals("演示客服", ticket(host, "1001", "servicerName"));
        }
    }

    @Test
    public void noBatchEditWithoutTheRight() throws Exception {
        try (AppHost host = new AppHost("NoBatchEdit")) {
            list(host);
            longPress(host, "#1001");
            showsSoon(host, "复 制");
            assertNull(shown("批量编辑", true));
        }
    }

    @Test
    public void browseSplitTickets() throws Exception {
        try (AppHost host = new AppHost("SplitTickets")) {
            list(host);
            tap(host, "原");
            host.await(Original_list.class);
            showsSoon(host, "其子单", "#1002", "#1003");
            host.shoot("children");
        }
    }

    /** Job 18: corp (module splitTicket) splits ticket 1001 in two from the detail's menu, asking to be taken to the first
     *  new ticket; the list marks the new tickets as children, and a child's split list shows its original. */
    @Test
    public void splitATicket() throws Exception {
        try (AppHost host = new AppHost("SplitATicket")) {
            WorkOrderInfo_company d = corpDetail(host);
            tap(host, d.getString(R.string.kehuxinxi));                    // company mode: the customer tab has the company's fields
            host.await("the company's fields", () -> withText(d.findViewById(R.id.corporatelayout), "公司电话") != null);
            host.click(R.id.gengduo);
            tap(host, "拆单");
            AlertDialog split = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) shown("拆分数量", true)).setText("2");
            tap(host, "拆单后跳转到新工单");
            split.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            showsSoon(host, "拆单完成");
            host.shoot("split");
            host.await("the first new ticket shown", () -> host.top() != d && host.top().getIntent().getIntExtra("tid", 0) == 1005);
            host.click(R.id.goback);
            host.await("the split ticket", () -> host.top() == d);
            host.click(R.id.goback);
            host.await(WorkOrderActivity.class);
            showsSoon(host, "#1006", "#1005");
            tap(host, "子");                                   // the newest child's mark opens its split list
            host.await(Original_list.class);
            showsSoon(host, "其原单", "#1001");
        }
    }

    @Test
    public void findTicketByTypedCode() throws Exception {
        try (AppHost host = new AppHost("TypedCode")) {
            typeCode(host, "1004");
            WorkOrderInfo_company d = host.await(WorkOrderInfo_company.class);
            assertEquals(1004, d.getIntent().getIntExtra("tid", 0));
            showsSoon(host, "网络交换机更换");
        }
    }

    /** corp's detail of ticket 1001, opened from its row in the list of all open tickets. */
    public static WorkOrderInfo_company corpDetail(AppHost host) throws Exception {
        host.mainTab("corp", "corp123", 2);
        tap(host, "全部未关闭");
        host.await(WorkOrderActivity.class);
        showsSoon(host, "#1001");
        tap(host, shown("#1001", false).getText().toString());
        WorkOrderInfo_company d = host.await(WorkOrderInfo_company.class);
        showsSoon(host, "打印机卡纸");
        return d;
    }

    /** The detail of ticket 1001, opened from its row in the list. */
    public static WorkOrderInfo_company detail(AppHost host) throws Exception {
        list(host);
        tap(host, shown("#1001", false).getText().toString());
        WorkOrderInfo_company d = host.await(WorkOrderInfo_company.class);
        showsSoon(host, "打印机卡纸", "优先级");
        TextView tpl = d.findViewById(R.id.customtempname);        // the customer tab: its contact's template, loaded at once
        host.await("the customer's template", () -> "个人客户模板".equals(tpl.getText().toString()));
        assertFalse(ShadowToast.showedToast(d.getString(R.string.qingqiukehumobanshibai)));
        return d;
    }

    /** From the messages tab's scan icon, the code typed by hand instead of scanned. */
    static void typeCode(AppHost host, String code) throws Exception {
        host.mainTab(0);
        host.click(R.id.zxing_open);
        tap(host, "手动输入");
        host.await(ScanKitActivityw.class);
        host.type(R.id.edit, code);
        host.click(R.id.queidng);
    }

    /** The text field of column name on the screen on top (Text_custom tags its EditText with the name). */
    public static EditText field(AppHost host, String name) {
        return field(host.top(), name);
    }

    public static EditText field(android.app.Activity a, String name) {
        return a.getWindow().getDecorView().findViewWithTag(name);
    }

    /** Taps the detail's macro button title once it is enabled (blue; grey while the macros shown are the cached ones). */
    public static void macro(AppHost host, String title) {
        host.await(title + " enabled", () -> shown(title, true) != null && shown(title, true).getCurrentTextColor() == 0xFF006DFF);
        tap(host, title);
    }

    /** Job 14: fields and title changed, then template 11's macro 开始处理 saves them; the list shows the new title. */
    @Test
    public void processTicket() throws Exception {
        try (AppHost host = new AppHost("TicketDetail")) {
            detail(host);
            host.shoot("detail");
            field(host, "subject").setText("打印机卡纸已修复");
            tap(host, "高");
            tap(host, "低");
            macro(host, "开始处理");
            host.await("the saved change", () -> "待回应".equals(ticket(host, "1001", "status")));
            assertEquals("低", ticket(host, "1001", "priority"));
            assertEquals("打印机卡纸已修复", ticket(host, "1001", "title"));
            host.await("the success note to close", () -> !ShadowDialog.getLatestDialog().isShowing());
            tap(host, "工单属性");
            host.look(1000);
            host.shoot("attributes");
            host.click(R.id.goback);
            host.await(WorkOrderActivity.class);
            showsSoon(host, "打印机卡纸已修复");
        }
    }

    /** The title is required: emptied, the macro sends nothing and the title row is marked. */
    @Test
    public void emptyTitleIsNotSubmitted() throws Exception {
        try (AppHost host = new AppHost("EmptyTitle")) {
            detail(host);
            field(host, "subject").setText("");
            macro(host, "开始处理");
            host.await("the title row marked", () -> {
                for (View v = field(host, "subject"); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
                    if (v.getBackground() instanceof ColorDrawable && ((ColorDrawable) v.getBackground()).getColor() == 0xFFFFF0F0) return true;
                return false;
            });
            assertEquals("打印机卡纸", ticket(host, "1001", "title"));
            assertEquals("已开启", ticket(host, "1001", "status"));
        }
    }

    /** A macro with a confirmation (已解决) asks first: 取消 leaves the detail free and the ticket as it was; it runs once confirmed,
     *  with the agent picked meanwhile in the 工单属性 tab. */
    @Test
    public void macroAsksBeforeItRuns() throws Exception {
        try (AppHost host = new AppHost("MacroConfirm")) {
            detail(host);
            macro(host, "已解决");
            host.await("the question", () -> "确定工单已解决吗?".equals(AppHost.dialogText(android.R.id.message)));
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            host.await("no dialog or note over the detail", () -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()));
            host.shoot("cancelled");
            assertEquals("已开启", ticket(host, "1001", "status"));
            tap(host, "工单属性");                                  // a new agent, saved with the macro once confirmed
            host.click(R.id.serevcename);
            RecyclerView groups = host.await(ServiegroupanService.class).findViewById(R.id.group_recycler);
            host.await("the groups", () -> row(groups, "客户服务部") != null);
            row(groups, "客户服务部").findViewById(R.id.zhankaishouqi).performClick();
            host.await("the group's agents", () -> row(groups, "管理员") != null);
            row(groups, "管理员").findViewById(R.id.check).performClick();
            host.await(WorkOrderInfo_company.class);
            macro(host, "已解决");
            host.await("the question", () -> "确定工单已解决吗?".equals(AppHost.dialogText(android.R.id.message)));
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            host.await("the solved ticket", () -> "已解决".equals(ticket(host, "1001", "status")));
            assertEquals("管理员", ticket(host, "1001", "servicerName"));
            host.click(R.id.serevcename);                          // then 技术支持部 alone (a group, no one in it), saved with 开始处理
            RecyclerView again = host.await(ServiegroupanService.class).findViewById(R.id.group_recycler);
            host.await("the groups", () -> row(again, "技术支持部") != null);
            row(again, "技术支持部").findViewById(R.id.check).performClick();
            host.await(WorkOrderInfo_company.class);
            macro(host, "开始处理");
            host.await("the group saved", () -> "待回应".equals(ticket(host, "1001", "status")));
            assertEquals("", ticket(host, "1001", "servicerName"));
            assertEquals("技术支持部", new JSONObject(host.serverGet("/osp2016/gnapi/app/tickets/V3/getTicketClumnAndTicketInfo.php?ticket_Id=1001"))
                    .getJSONObject("data").getJSONObject("ticketInfo").getString("servicerGroupId"));
        }
    }

    /** demo has no split module: the detail's menu offers 合并工单 but no 拆单. */
    @Test
    public void noSplitWithoutTheModule() throws Exception {
        try (AppHost host = new AppHost("NoSplit")) {
            detail(host);
            host.click(R.id.gengduo);
            showsSoon(host, "合并工单");
            assertNull(shown("拆单", true));
            host.shoot("menu");
        }
    }

    /** Job 16: the goods form (服务收费) of ticket 1001 from its detail: its rows; a row added, changed in its screen,
     *  changed as a selection and deleted again, the server keeping each step. */
    @Test
    public void goodsFormOfATicket() throws Exception {
        try (AppHost host = new AppHost("GoodsForm")) {
            detail(host);
            ((View) shown("服务收费", true, false).getParent()).findViewById(R.id.tolayout).performClick();
            ListView list = host.await(GoodsInfo.class).<PullToRefreshListView>findViewById(R.id.work_goodsinfo).getRefreshableView();
            host.await("the ticket's row", () -> rows(list) == 1 && withText(item(list, 0), "上门服务费") != null);
            host.find(GoodsInfo.class).listmap.get(3).remove("required");   // the template says nothing of 金额 being required
            host.await("the row on screen", () -> shown("上门服务费", true) != null);
            host.click(R.id.tianjialay);
            AddWorkFormInfo add = host.await(AddWorkFormInfo.class);
            host.await("the form's fields", () -> field(add, "product_num") != null);
            field(add, "product_name").setText("更换搓纸轮");
            field(add, "product_price").setText(".");               // a price begun with its point: no total yet
            field(add, "product_price").setText("35");
            field(add, "product_num").setText("2");
            host.click(R.id.but);
            String data = "/osp2016/gnapi/app/tickets/V1/getTicketFormData.php?form_type=1&column_name=goodsForm&ticket_id=1001";
            host.await("the new row", () -> host.top() instanceof GoodsInfo && rows(list) == 2
                    && host.serverGet(data).contains("\"product_sum\": \"70.00\""));
            item(list, 1).performClick();
            WorkFormInfo one = host.await(WorkFormInfo.class);
            host.await("the row's fields", () -> field(one, "product_num") != null);
            field(one, "product_num").setText("3");
            host.click(R.id.but);
            host.await("the changed row", () -> host.top() instanceof GoodsInfo && host.serverGet(data).contains("\"product_num\": \"3\""));
            longPress(host, "更换搓纸轮");                          // a long press: the batch bar, the row ticked there
            tap(host, "更换搓纸轮");
            host.shoot("ticked");
            host.click(R.id.ticket_commit_text);                  // the selected rows changed at once
            WorkGoods_edit_act batch = host.await(WorkGoods_edit_act.class);
            host.await("the batch fields", () -> field(batch, "product_price") != null);
            field(batch, "product_price").setText("50");
            host.click(R.id.tijiao);
            host.await("the batch change", () -> host.top() instanceof GoodsInfo && host.serverGet(data).contains("\"product_price\": \"50\""));
            assertTrue(host.serverGet(data).contains("\"product_sum\": \"150.00\""));           // 3 x 50, the amount worked out
            host.click(R.id.delete);                              // the bar's 删除: the row still selected
            ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
            host.await("the row deleted", () -> rows(list) == 1 && !host.serverGet(data).contains("更换搓纸轮"));
        }
    }

    @Test
    public void mergeTicketIntoAnother() throws Exception {
        try (AppHost host = new AppHost("MergeTicket")) {
            detail(host);
            host.click(R.id.gengduo);
            tap(host, "合并工单");
            host.await(MergeTicket.class);
            showsSoon(host, "1003");
            tap(host, shown("1003", false).getText().toString());
            host.shoot("target");
            host.click(R.id.tijiao);
            host.await("the merged ticket closed", () -> "已关闭".equals(ticket(host, "1001", "status")));
        }
    }

    @Test
    public void customerTicketHistory() throws Exception {
        try (AppHost host = new AppHost("History")) {
            detail(host);
            host.click(R.id.gengduo);
            tap(host, "历史工单");
            HistoricalWorkorder h = host.await(HistoricalWorkorder.class);
            showsSoon(host, "#1001", "#1003");
            host.shoot("history");
            host.click(R.id.shaixuan);                                  // filtered by title, then a pull up: the filter's page 2
            WorkOrder_Shaixuan f = host.await(WorkOrder_Shaixuan.class);
            host.await("the filter fields", () -> shown("优先级", true) != null);
            EditText title = null;
            for (View v : f.findViewById(R.id.lay_main).getFocusables(View.FOCUS_DOWN)) if (v instanceof EditText && title == null) title = (EditText) v;
            title.setText("打印");
            host.click(R.id.queding);
            host.await(HistoricalWorkorder.class);
            host.await("only the matching ticket", () -> shown("#1001", false) != null && shown("#1003", false) == null);
            pullUp(h.findViewById(R.id.work_daichuli));
            host.await("the filter's page 2 asked for", () -> host.serverLog().matches("(?s).*POST \\S*getHistoryTicketsByCustomer\\.php\\S*&page=2&.*"));
        }
    }

    /** A pull up at the end of the list pl, as a finger moves. */
    static void pullUp(View pl) {
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, -40}, {MotionEvent.ACTION_MOVE, -60},
                {MotionEvent.ACTION_MOVE, -400}, {MotionEvent.ACTION_UP, -400}})
            pl.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], pl.getWidth() / 2, pl.getHeight() / 2 + e[1], 0));
    }

    /** What the scan kit hands back for a link to the ticket list of class filter, titled title. */
    static Intent listScan(String filter, String title) throws Exception {
        String link = "ticketList.php?x=1&filter=" + filter + "&title=" + Base64.encodeToString(title.getBytes("UTF-8"), Base64.NO_WRAP);
        return new Intent().putExtra("SCAN_RESULT", new HmsScan("https://www.helpdesk.example/qrcodelink?version=1&ticket="
                + Base64.encodeToString(link.getBytes("UTF-8"), Base64.NO_WRAP)));
    }

    @Test
    public void scannedListLinkShowsItsTickets() throws Exception {
        try (AppHost host = new AppHost("ScannedList")) {
            MainActivity m = host.mainTab(0);
            m.onActivityResult(1, Activity.RESULT_OK, listScan("3", "已关闭"));
            ZxingWorklist z = host.await(ZxingWorklist.class);
            showsSoon(host, "已关闭", "#1004");
            assertEquals(View.GONE, z.findViewById(R.id.work_pro).getVisibility());   // no progress over the loaded list
            host.shoot("list");
            String base = APIddress.APIBASEURL;                  // a pull up while the network is down, then one again: page 2 asked for
            APIddress.APIBASEURL = "http://127.0.0.1:1";
            int toasts = ShadowToast.shownToastCount();
            pullUp(z.findViewById(R.id.work_daichuli));
            host.await("the network message", () -> ShadowToast.shownToastCount() > toasts && "网络异常".equals(ShadowToast.getTextOfLatestToast()));
            APIddress.APIBASEURL = base;
            pullUp(z.findViewById(R.id.work_daichuli));
            host.await("the next page asked for", () -> host.serverLog().matches("(?s).*GET \\S*ticketListData\\.php\\S*&page=[23]&.*"));
            assertTrue(host.serverLog().matches("(?s).*GET \\S*ticketListData\\.php\\S*&page=2&.*"));
            host.click(R.id.goback);                             // a class the server doesn't know (04): told, the progress gone
            int before = ShadowToast.shownToastCount();
            m.onActivityResult(1, Activity.RESULT_OK, listScan("7", "未知"));
            host.await("the second list", () -> host.top() instanceof ZxingWorklist && host.top() != z);
            View progress = host.top().findViewById(R.id.work_pro);
            host.await("the failure told", () -> ShadowToast.shownToastCount() > before && progress.getVisibility() == View.GONE);
        }
    }

    @Test
    public void unknownCodeFindsNothing() throws Exception {
        try (AppHost host = new AppHost("UnknownCode")) {
            host.mainTab(0);
            host.click(R.id.zxing_open);
            tap(host, "手动输入");
            ScanKitActivityw s = host.await(ScanKitActivityw.class);
            host.click(R.id.queidng);                                      // nothing typed yet: the button stays usable
            host.type(R.id.edit, "XYZ-404");
            host.click(R.id.queidng);
            host.await("the no-data message", () -> s.getString(R.string.meiyoushuju).equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(host.top() == s && s.findViewById(R.id.queidng).isEnabled());
        }
    }
}
