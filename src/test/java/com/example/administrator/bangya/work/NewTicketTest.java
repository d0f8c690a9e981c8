/*
 * Robolectric tests of the new-work-order form and a ticket's detail, each against its own AppHost
 * server. They are driven through a set of helpers: open() logs in and opens the form from a tile,
 * fill() and the picker helpers set fields, and submit() sends the form and reads the new ticket
 * back. Most checks compare the server's JSON replies with what was entered. Rows are found in two
 * ways: row() and near() search views already laid out, while rowOf() and item() build rows
 * freshly from the adapter. Some helpers here are public or package-level and are imported by
 * other test classes.
 */
package com.example.administrator.bangya.work;

import static com.example.administrator.bangya.AppHost.shows;
import static com.example.administrator.bangya.AppHost.withText;
import static com.example.administrator.bangya.workorder.TicketJobsTest.shown;
import static com.example.administrator.bangya.workorder.TicketJobsTest.showsSoon;
import static com.example.administrator.bangya.workorder.TicketJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.example.administrator.bangya.workorder.TicketJobsTest.field;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.AppHost;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.SparePartAdapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.Fieldsrequired;
import com.example.administrator.bangya.custom_field_layout.Phone_Call;
import com.example.administrator.bangya.company.CompanyName2;
import com.example.administrator.bangya.company.Corporateservice2;
import com.example.administrator.bangya.company.TwoCCompany2;
import com.example.administrator.bangya.company.WorkorderAddCorporate;
import com.example.administrator.bangya.notice.DiglogActivity;
import com.example.administrator.bangya.widget.Cascaed_New_activity;
import com.example.administrator.bangya.workMap.LocationDemo;
import com.example.administrator.bangya.workMap.SearchPositionActivity;
import com.example.administrator.bangya.workorder.Autograph;
import com.example.administrator.bangya.workorder.PlayMentwork;
import com.example.administrator.bangya.workorder.TicketJobsTest;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.administrator.bangya.work.Activity.External_targets;
import com.example.administrator.bangya.work.Activity.AddBalanceSheet;
import com.example.administrator.bangya.work.Activity.SelectedBalanceSheet;
import com.example.administrator.bangya.work.Activity.CreateWorkorder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.example.administrator.bangya.workorder.AddWorkFormInfo;
import com.example.administrator.bangya.workorder.AdvancedCheckBoxActivity;
import com.example.administrator.bangya.workorder.AssetAdditionDetails;
import com.example.administrator.bangya.workorder.ChoiceWorkTemp;
import com.example.administrator.bangya.workorder.FormSetings;
import com.example.administrator.bangya.workorder.ModifyWorkFrom;
import com.example.administrator.bangya.workorder.NewWorkFrom;
import com.example.administrator.bangya.workorder.ServiceGroupChaoSong;
import com.example.administrator.bangya.workorder.ServiegroupanService;
import com.example.administrator.bangya.workorder.SpareSheetActivity;
import com.example.administrator.bangya.workorder.WorkFormSheetActivity;
import com.example.administrator.bangya.workorder.WorkSpinner;
import com.example.administrator.bangya.workorder.Zichanbiaobiaowei;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 10-12 and 16: a new work order from the apps tab's template tile; its template, customer, assignee, copy-to,
 * drop-down, multi-choice and special fields and asset-sheet rows filled; the special fields of a ticket edited in its detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewTicketTest {
    /** The row of list (a RecyclerView) that shows text, or null. */
    public static View row(RecyclerView list, String text) {
        // Only children already laid out are searched, so a row scrolled out of the RecyclerView's
        // view is not found and null comes back.
        for (int i = 0; i < list.getChildCount(); i++) if (withText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        return null;
    }

    /** Taps the row of list lv (built by its adapter) that shows text, once the list holds it. */
    static void pick(AppHost host, ListView lv, String text) {
        // The list loads after a server reply, so the test waits until a freshly built row shows
        // the text.
        host.await(text + " in the list", () -> rowOf(lv, text) != null);
        // The row comes fresh from the adapter and is not attached to the list. performClick
        // reaches only listeners set on the row itself, not the list's item-click listener.
        rowOf(lv, text).performClick();
        // The condition is always true, so this await passes at its first check.
        host.await("the tap on " + text, () -> true);
    }

    /**
     * Each position is built with getView(i, null, lv). This reaches rows that are not on screen,
     * but it returns new views rather than the ones the list shows.
     */
    static View rowOf(ListView lv, String text) {
        ListAdapter a = lv.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View r = a.getView(i, null, lv);
            if (r != null && withText(r, text) != null) return r;
        }
        return null;
    }

    /** How many data rows list (a pull-to-refresh list) holds. */
    public static int rows(ListView list) {
        // Headers and footers are subtracted from the adapter count. For example, a count of 5
        // with one header and one footer gives 3 data rows; with no adapter the result is 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The nearest view with id id around v (v's own subtree, then its parents'). */
    static View near(View v, int id) {
        while (v.findViewById(id) == null) v = (View) v.getParent();
        // The match is the first one in the ancestor that was reached, so if a sibling row comes
        // earlier in that subtree its view is returned. The climb has no other stop, so the id
        // must exist somewhere above v.
        return v.findViewById(id);
    }

    /** Logs in (as demo, or as user[0] with password user[1]), taps the "报修工单" tile of the apps tab and waits for the template's fields. */
    static CreateWorkorder open(AppHost host, String... user) throws Exception {
        // With no user given, the host logs in with its default account and opens tab 2. Otherwise
        // the login screen is used below.
        MainActivity m = user.length == 0 ? host.mainTab(2) : null;
        if (m == null) {
            host.toLogin();
            host.login(user[0], user[1]);
            // After a login by name a notice screen opens, and its delete button closes it before
            // the main activity is awaited.
            host.await(DiglogActivity.class);
            host.click(R.id.delete);
            m = host.await(MainActivity.class);
            AppHost.tab(m, 2);
        }
        MainActivity main = m;
        // The tile list may not exist yet when the tab first shows, so the null check comes before
        // row().
        host.await("the new-ticket tiles", () -> main.findViewById(R.id.addRecyclerView) != null
                && row(main.findViewById(R.id.addRecyclerView), "报修工单") != null);
        row(m.findViewById(R.id.addRecyclerView), "报修工单").performClick();
        CreateWorkorder c = host.await(CreateWorkorder.class);
        // The form is ready once the template's 设备型号 field appears; only then are its fields
        // looked up.
        host.await("the template's fields", () -> withText(c.findViewById(R.id.workorderlayout), "设备型号") != null);
        return c;
    }

    /** Types into the custom text field titled title. */
    static void fill(AppHost host, CreateWorkorder c, String title, String text) {
        ((TextView) ((View) withText(c.findViewById(R.id.workorderlayout), title).getParent()).findViewById(R.id.edit)).setText(text);
    }

    /** How many open tickets the server holds. */
    static int count(AppHost host) {
        try {
            // Splitting the reply on the ticket-number label gives one more piece than there are
            // labels: three labels give four pieces, so a count of 3. Only the first page of 50
            // tickets is counted.
            return host.serverGet("/osp2016/gnapi/app/tickets/V6/ticketList.php?rId=2&pageSize=50").split("工单编号").length - 1;
        } catch (Exception e) {
            // A failed request becomes an unchecked error, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /** Submits by 提交, or (macro not null) by the template's macro button the screen shows instead, and returns the new
     *  ticket as the server's detail reply. */
    static JSONObject submit(AppHost host, String title, String macro) throws Exception {
        // The count is taken before sending so that the wait below can tell when the new ticket
        // has arrived.
        int before = count(host);
        host.type(R.id.biaotineinong, title);
        if (macro == null) host.click(R.id.tijiao);
        else TicketJobsTest.macro(host, macro);
        // The form posts in the background, so the test polls until the server holds one more
        // ticket than before.
        host.await("the ticket on the server", () -> count(host) > before);
        // A page of size 1 holds the first ticket in the list, which is taken as the new one. Its
        // id is the first key of that row object.
        String id = new JSONObject(host.serverGet("/osp2016/gnapi/app/tickets/V6/ticketList.php?rId=2&pageSize=1"))
                .getJSONArray("data").getJSONObject(0).keys().next();
        // The detail endpoint is asked by that id, and only its data object is returned.
        return new JSONObject(host.serverGet("/osp2016/gnapi/app/tickets/V4/getTicketInfo.php?ticket_Id=" + id)).getJSONObject("data");
    }

    @Test
    public void createTicketFromTemplate() throws Exception {
        try (AppHost host = new AppHost("NewTicket")) {
            // The form opens with template 报修工单, whose 设备型号 field is required.
            CreateWorkorder c = open(host);
            assertEquals("报修工单", c.<TextView>findViewById(R.id.worktemname).getText().toString());
            host.type(R.id.miaoshu, "二楼打印机卡纸");
            int before = count(host);
            TicketJobsTest.macro(host, "开始处理");   // the template's macros stand for 提交; the required 设备型号 is empty:
            // The macro's check shows a dialog, and the test waits for it to close.
            host.await("the macro's check", () -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(before, count(host));      // nothing is sent
            // The server log has no add-ticket call, so the check stopped the send before any
            // request went out.
            assertFalse(host.serverLog().contains("addTickets.php"));
            fill(host, c, "设备型号", "HP M1136");
            host.shoot("filled");
            // The macro button submits, and its status becomes the ticket's status.
            JSONObject t = submit(host, "打印机无法进纸", "开始处理");
            assertEquals("打印机无法进纸", t.getString("title"));
            assertEquals("二楼打印机卡纸", t.getString("description"));
            assertEquals("待回应", t.getString("status"));    // the macro's status
            // Fieldsrequired.colorAnimation is static, so once the form has closed it must be null
            // again and must not carry over into the next form.
            host.await("the form closed, and the pulse of its required row with it", () -> host.find(CreateWorkorder.class) == null
                    && Fieldsrequired.colorAnimation == null);
        }
    }

    @Test
    public void pickContactAssigneeAndCopyTo() throws Exception {
        try (AppHost host = new AppHost("NewTicketPickers")) {
            CreateWorkorder c = open(host);
            host.click(R.id.contatcs);
            // The contact picker is a pull-to-refresh list, so its inner ListView is the one
            // searched.
            pick(host, host.await(TwoCCompany2.class).<PullToRefreshListView>findViewById(R.id.listView).getRefreshableView(), "张伟");
            host.await(CreateWorkorder.class);
            assertEquals("张伟", c.<TextView>findViewById(R.id.contatcsname).getText().toString());
            // The contact's fields follow their customer template: 个人客户模板 shows 手机 but not 邮箱.
            host.await("个人客户模板's contact fields", () -> withText(c.findViewById(R.id.contatcslayout), "手机") != null);
            assertNull(withText(c.findViewById(R.id.contatcslayout), "邮箱"));
            host.click(R.id.customtemp);                           // 张伟 with 重点客户模板, which has its own fields
            // Picking another template redraws the contact fields, and 邮箱 appears.
            tap(host, "重点客户模板");
            host.await("重点客户模板's contact fields", () -> withText(c.findViewById(R.id.contatcslayout), "邮箱") != null);

            host.scrollTo(R.id.kefuname);                          // below the description and attachments
            host.click(R.id.kefuname);
            RecyclerView groups = host.await(ServiegroupanService.class).findViewById(R.id.group_recycler);
            host.await("the groups", () -> row(groups, "客户服务部") != null);
            // A group row expands through its 展开 button, and only then do its agents show as rows.
            row(groups, "客户服务部").findViewById(R.id.zhankaishouqi).performClick();
            host.await("the group's agents", () -> row(groups, "管理员") != null);
            host.shoot("agents");
            // Ticking an agent returns to the form, which the next line awaits.
            row(groups, "管理员").findViewById(R.id.check).performClick();
            host.await(CreateWorkorder.class);

            host.scrollTo(R.id.recyclerView);
            host.click(R.id.recyclerView);
            RecyclerView copy = host.await(ServiceGroupChaoSong.class).findViewById(R.id.group_recycler);
            host.await("the copy-to groups", () -> row(copy, "技术支持部") != null);
            // The copy-to picker lets the user tick groups and then confirm with 确定.
            row(copy, "技术支持部").findViewById(R.id.check).performClick();
            host.click(R.id.queding);
            host.await(CreateWorkorder.class);
            // The copy-to row shows the names of the groups that were picked.
            assertTrue(c.<TextView>findViewById(R.id.recyclerView).getText().toString().contains("技术支持部"));

            fill(host, c, "设备型号", "HP M1136");
            JSONObject t = submit(host, "上门更换硒鼓", "开始处理");
            assertEquals("管理员", t.getString("servicerName"));
            assertEquals("北京示例商贸", t.getString("customerName"));
            // The customer record on the server keeps the template that was chosen, here id 42.
            assertEquals("42", customer(host, t.getString("ticketId")).getString("customTemplateIdForclick"));
            // After submitting, the new ticket's detail opens, and its attribute tab is checked
            // against the server reply.
            WorkOrderInfo_company d = host.await(WorkOrderInfo_company.class);          // the new ticket's 工单属性 tab
            tap(host, d.getString(R.string.gongdanshuxing));
            String id = t.getString("ticketId");
            host.await("the ticket's number", () -> id.equals(d.<TextView>findViewById(R.id.code).getText().toString()));
            assertEquals("演示客服", d.<TextView>findViewById(R.id.founder).getText().toString());
            assertEquals(t.getString("createTime"), d.<TextView>findViewById(R.id.creation_time).getText().toString());
            // The assignee row reads the group and the agent on two lines.
            assertEquals("客户服务部\n管理员", d.<TextView>findViewById(R.id.serevcename).getText().toString());
            assertEquals("技术支持部", d.<TextView>findViewById(R.id.recyclerView).getText().toString());
            String secret = LoginMessage.getInstance().secretStatus;            // secret mode: a mobile row built with no title, no value
            // LoginMessage is a shared singleton, so the flag is set only around building the row
            // and is then put back, so later tests are not affected.
            LoginMessage.getInstance().secretStatus = "1";
            // A Phone_Call row is built in secret mode with no title or value. No assertion
            // follows, so the check is that building it does not throw.
            new Phone_Call(d, new LinearLayout(d), null, null, 1, false, false, "mobile", false, false, "#333333", "mobile", true, false);
            LoginMessage.getInstance().secretStatus = secret;
        }
    }

    /** The server's customer record of ticket id (template, contact, company). */
    static JSONObject customer(AppHost host, String id) throws Exception {
        // Only the data object of the reply is returned.
        return new JSONObject(host.serverGet("/osp2016/gnapi/app/tickets/V1/getTicketCheckedValue.php?ticket_id=" + id)).getJSONObject("data");
    }

    /** The date dialog the field opened: picks the day, then (hour >= 0) the time in the next dialog. */
    static void pickDate(AppHost host, String field, int day, int hour) {
        // The date field is found by its title and then by the textview1 nearest to it, which
        // opens the date dialog.
        near(withText(host.top().getWindow().getDecorView(), field), R.id.textview1).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so 11 is December: day 20 is saved as 2026-12-20.
        date.updateDate(2026, 11, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A negative hour skips the time dialog, for date-only fields. Otherwise the minute is
        // fixed at 30, so hour 9 gives 09:30:00.
        if (hour >= 0) {
            host.await("the time dialog", () -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
            TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
            time.updateTime(hour, 30);
            time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // The last dialog shown must be closed before the field is read back.
        host.await("the dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** 服务区域 (cascade) set to 华东/上海 and 设备序列号 taken from an asset row (external target), on the screen on top. */
    static void pickRegionAndSerial(AppHost host) {
        // The screen is remembered so the awaits below can tell when the pickers have returned to
        // it.
        Activity screen = host.top();
        near(withText(screen.getWindow().getDecorView(), "服务区域"), R.id.text2).performClick();
        host.await(Cascaed_New_activity.class);
        // The cascade is walked level by level, 华东 and then 上海, and is then confirmed.
        for (String t : new String[] {"华东", "上海", "确定"}) tap(host, t);
        host.await("the region", () -> host.top() == screen && withText(screen.getWindow().getDecorView(), "华东/上海") != null);
        // The serial field is found by its column name; tapping it opens the external-target list.
        TicketJobsTest.field(host, "serialNo").performClick();
        External_targets rows = host.await(External_targets.class);
        host.await("the asset rows", () -> shown("激光打印机", true) != null);
        ListView list = rows.findViewById(R.id.stock_recycler);              // several rows on screen, each with its check box
        int boxes = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View box = list.getChildAt(i).findViewById(R.id.check);
            Rect r = new Rect();
            // A box counts only if it is shown and its visible rectangle is as tall as the box, so
            // boxes clipped at the screen's edge are left out.
            if (box.isShown() && box.getGlobalVisibleRect(r) && r.height() == box.getHeight()) boxes++;
        }
        // At least two whole rows must fit on screen.
        assertTrue(boxes + " rows with their check box", boxes > 1);
        host.shoot("targets");
        // The check box nearest to the 激光打印机 text is ticked, and its serial fills the field once
        // confirmed.
        near(shown("激光打印机", true), R.id.check).performClick();
        host.click(R.id.queding);
        host.await("the serial", () -> host.top() == screen && "SN0001".equals(TicketJobsTest.field(host, "serialNo").getText().toString()));
    }

    /** Job 11 in company mode (corp): the company picked from the list, then a new contact added to it from its contacts. */
    @Test
    public void pickCompanyAndAddItsContact() throws Exception {
        try (AppHost host = new AppHost("NewTicketCompany")) {
            // Logging in as a company-mode user puts a company picker on the form ahead of the
            // contact.
            CreateWorkorder c = open(host, "corp", "corp123");
            host.click(R.id.corporate);
            ListView companies = host.await(CompanyName2.class).<PullToRefreshListView>findViewById(R.id.listView).getRefreshableView();
            host.await("the companies", () -> rowOf(companies, "北京示例商贸") != null);
            host.shoot("companies");
            // The company list is a pull-to-refresh list, and pick() taps its row through the
            // adapter.
            pick(host, companies, "北京示例商贸");
            host.await(CreateWorkorder.class);
            assertEquals("北京示例商贸", c.<TextView>findViewById(R.id.corporatename).getText().toString());
            host.click(R.id.contatcs);
            // The contact picker now lists only the chosen company's contacts.
            ListView contacts = host.await(Corporateservice2.class).<PullToRefreshListView>findViewById(R.id.listView).getRefreshableView();
            host.await("the company's contacts", () -> rowOf(contacts, "张伟") != null);
            host.shoot("contacts");
            host.click(R.id.tianjia);
            host.await(WorkorderAddCorporate.class);
            host.shoot("new-contact");
            host.type(R.id.name, "王强");
            host.type(R.id.phone, "13900000009");
            // Saving the new contact closes both pickers and sets it on the form.
            host.click(R.id.bianji);
            host.await(CreateWorkorder.class);                       // the new contact is the ticket's, the pickers close
            assertEquals("王强", c.<TextView>findViewById(R.id.contatcsname).getText().toString());
            fill(host, c, "设备型号", "HP M1136");
            String id = submit(host, "新联系人报修", "开始处理").getString("ticketId");
            // The customer record of the new ticket names the contact that was added.
            assertTrue(host.serverGet("/osp2016/gnapi/app/tickets/V1/getTicketCheckedValue.php?ticket_id=" + id).contains("王强"));
        }
    }

    /** Jobs 10 and 12: template 咨询工单 picked; its drop-down, multi-choice, date, time, cascade, external-target,
     *  signature and payment fields filled through their pickers, a place picked in the location picker (searched by
     *  name), the satisfaction form opened;
     *  the values stored with the ticket. */
    @Test
    public void pickAnotherTemplateAndFillItsSpecialFields() throws Exception {
        // These system properties set the device's location fix for the location picker. They are
        // cleared in the finally block so that other tests do not see them.
        System.setProperty("location.lat", "39.98");     // the device is in Beijing, near AppHost.Places
        System.setProperty("location.lng", "116.31");
        System.setProperty("location.city", "北京市");
        System.setProperty("location.describe", "在中关村示例大厦附近");
        try (AppHost host = new AppHost("NewTicketSpecial", AppHost.TLS_443)) {    // the signature goes to OSS (443)
            // Permissions, the GPS provider and the all-files app-op are set before the form
            // opens, so every check the form makes on them finds them granted.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                    android.os.Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_ALLOWED);
            CreateWorkorder c = open(host);
            host.click(R.id.worktenview);
            ListView temps = host.await(ChoiceWorkTemp.class).findViewById(R.id.listview);
            // The second template in the chooser, position 1, is picked through the list's item
            // click.
            temps.performItemClick(temps.getAdapter().getView(1, null, temps), 1, 1);
            host.await("the fields of 咨询工单", () -> withText(c.findViewById(R.id.workorderlayout), "问题类型") != null);
            assertEquals("咨询工单", c.<TextView>findViewById(R.id.worktemname).getText().toString());
            ((View) withText(c.findViewById(R.id.workorderlayout), "问题类型").getParent()).findViewById(R.id.textview1).performClick();
            ListView options = host.await(WorkSpinner.class).findViewById(R.id.listView);
            int i = 0;
            while (withText(options.getAdapter().getView(i, null, options), "网络") == null) i++;
            options.performItemClick(options.getAdapter().getView(i, null, options), i, i);
            host.await(CreateWorkorder.class);
            assertEquals("网络", ((TextView) ((View) withText(c.findViewById(R.id.workorderlayout), "问题类型").getParent())
                    .findViewById(R.id.textview1)).getText().toString());
            ((View) withText(c.findViewById(R.id.workorderlayout), "涉及设备").getParent()).findViewById(R.id.textname).performClick();
            ListView boxes = host.await(AdvancedCheckBoxActivity.class).findViewById(R.id.listView);
            // Each box is toggled by clicking its freshly built row, and the field then lists the
            // picks one per line.
            for (String n : new String[] {"主机", "键盘"}) {
                int k = 0;
                while (withText(boxes.getAdapter().getView(k, null, boxes), n) == null) k++;
                boxes.getAdapter().getView(k, null, boxes).performClick();
            }
            host.click(R.id.queding);
            host.await(CreateWorkorder.class);
            assertEquals("主机\n键盘", ((TextView) ((View) withText(c.findViewById(R.id.workorderlayout), "涉及设备").getParent())
                    .findViewById(R.id.textname)).getText().toString());
            pickDate(host, "预约日期", 20, -1);
            pickDate(host, "到场时间", 21, 9);
            pickRegionAndSerial(host);
            near(withText(c.findViewById(R.id.workorderlayout), "服务地点"), R.id.image).performClick();
            // The picker lists the places around the location fix and puts the nearest first.
            ListView places = host.await(LocationDemo.class).findViewById(R.id.lvPoiList);   // the places near the fix,
            host.await("the places near the fix", () -> rows(places) > 0);
            assertTrue(shows(places.getAdapter().getView(0, null, places), "中关村示例大厦"));       // nearest first
            host.shoot("places");
            host.click(R.id.tv_search_send);                                    // and one searched for by name
            host.await(SearchPositionActivity.class);
            host.type(R.id.edit, "科技园");
            // An Enter key press in the search box starts the search.
            host.top().findViewById(R.id.edit).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            showsSoon(host, "北京市海淀区科学院南路 2 号");
            host.shoot("search");
            tap(host, "示例科技园");
            host.await(LocationDemo.class);                                      // the map there; its row tapped
            host.await("示例科技园 in the list", () -> places.getChildCount() > 0 && withText(places.getChildAt(0), "示例科技园") != null);
            host.shoot("found");
            // The found place's row is clicked through the list, using its adapter position.
            places.performItemClick(places.getChildAt(0), places.getFirstVisiblePosition(), 0);
            host.await(CreateWorkorder.class);
            tap(host, c.getString(R.string.weiqianming));
            Autograph sign = host.await(Autograph.class);
            View pad = sign.findViewById(R.id.palette);
            // A single stroke: down at (20, 20), moved to (120, 120), and lifted there. Each event
            // is built with both coordinates equal.
            for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 120}, {MotionEvent.ACTION_UP, 120}})
                pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], e[1], 0));
            // Saving the signature uploads it, which is why this host serves TLS on 443.
            host.click(R.id.tijiao);
            host.await(CreateWorkorder.class);
            TicketJobsTest.field(host, "fee").setText("50");
            tap(host, c.getString(R.string.weipingjia));
            showsSoon(host, "服务态度");
            host.shoot("survey");
            // The survey screen is closed without answering; only its opening is checked.
            host.top().finish();
            host.await(CreateWorkorder.class);
            host.shoot("special");
            // A null macro makes submit() press 提交. The full column reply is then read for the new
            // ticket's id.
            JSONObject t = new JSONObject(host.serverGet("/osp2016/gnapi/app/tickets/V3/getTicketClumnAndTicketInfo.php?ticket_Id="
                    + submit(host, "咨询工单的标题", null).getString("ticketId"))).getJSONObject("data").getJSONObject("ticketInfo");
            assertEquals("2026-12-20", t.getString("visitDate"));
            assertEquals("2026-12-21 09:30:00", t.getString("visitTime"));
            assertEquals("上海", t.getJSONArray("region").getJSONObject(1).getString("opt"));
            assertEquals("SN0001", t.getString("serialNo"));
            // The stored signature is an https URL with a 10001 path segment and a .png name, and
            // reading it back must give at least one byte.
            assertTrue(t.getString("sign").matches("https://.+/10001/.+\\.png"));      // the uploaded signature, read back
            try (InputStream in = new URL(t.getString("sign")).openStream()) {
                assertTrue(in.readAllBytes().length > 0);
            }
            assertEquals("50", t.getJSONObject("fee").getString("money"));
            // The site value starts with the searched address followed by the place name.
            assertTrue(t.getString("site"), t.getString("site").startsWith("北京市海淀区科学院南路 2 号示例科技园"));
        } finally {
            System.clearProperty("location.lat");
            System.clearProperty("location.lng");
            System.clearProperty("location.city");
            System.clearProperty("location.describe");
        }
    }

    @Test
    public void addAssetRowsToTheTicketsSheet() throws Exception {
        try (AppHost host = new AppHost("NewTicketSheet")) {
            CreateWorkorder c = open(host);
            // The sheet field's row opens the sheet screen of the ticket that is still being
            // created.
            near(withText(c.findViewById(R.id.workorderlayout), "涉及设备台账"), R.id.xiangqinglay).performClick();
            SpareSheetActivity sheet = host.await(SpareSheetActivity.class);
            host.click(R.id.addimage);
            ListView rows = host.await(AddBalanceSheet.class).<PullToRefreshListView>findViewById(R.id.work_spareinfo).getRefreshableView();
            // Three asset rows can be added, and the first is 激光打印机.
            host.await("the rows to add", () -> rows(rows) == 3);
            item(rows, 0).findViewById(R.id.addimage).performClick();   // 激光打印机
            host.await(AssetAdditionDetails.class);
            // The details screen is confirmed as it is, which adds the row to the picks.
            host.click(R.id.button_sele);
            host.await(AddBalanceSheet.class);
            host.click(R.id.tijiao);
            host.await(SpareSheetActivity.class);
            ListView added = sheet.<PullToRefreshListView>findViewById(R.id.work_spareinfo).getRefreshableView();
            // After the sheet screen is confirmed it reloads and holds the one added row.
            host.await("the added row in the sheet", () -> rows(added) == 1);
            host.shoot("sheet");
            sheet.finish();
            host.await(CreateWorkorder.class);
            View rowsOf = near(withText(c.findViewById(R.id.workorderlayout), "涉及设备台账"), R.id.recyclerViewlayout);   // the row under its field
            // The row under its field is scrolled into view for the shot.
            rowsOf.requestRectangleOnScreen(new Rect(0, 0, rowsOf.getWidth(), rowsOf.getHeight()), true);
            host.shoot("sheet-row");
            fill(host, c, "设备型号", "LP-3000");
            String id = submit(host, "打印机更换硒鼓", "开始处理").getString("ticketId");
            // The ticket's sheet data on the server names the added asset.
            assertTrue(host.serverGet("/osp2016/gnapi/app/tickets/V5/getTicketFormData.php?source=ticketList&tableNameId=31&columnId=deviceSheet&ticket_id=" + id).contains("激光打印机"));
        }
    }

    /** Job 14 with template 咨询工单's fields: in ticket 1002's detail the multi-choice, cascade, external-target, date-time
     *  and payment fields are edited through their pickers (the payment page answers done), the customer tab's template
     *  changed, and saved by 提交. */
    @Test
    public void editSpecialFieldsInTheDetail() throws Exception {
        try (AppHost host = new AppHost("DetailSpecial", AppHost.TLS_443)) {     // the payment page is on 443
            TicketJobsTest.list(host);
            // The ticket list shows ids as #1002, and that label is tapped to open the detail.
            tap(host, shown("#1002", false).getText().toString());
            WorkOrderInfo_company d = host.await(WorkOrderInfo_company.class);
            host.await("the template's fields", () -> withText(d.getWindow().getDecorView(), "服务区域") != null);
            TextView tpl = d.findViewById(R.id.customtempname);                  // 李娜's customer template
            // The customer template loads separately, so the test waits for 重点客户模板 before changing
            // it.
            host.await("the contact's customer template", () -> "重点客户模板".equals(tpl.getText().toString()));
            near(withText(d.getWindow().getDecorView(), "涉及设备"), R.id.textname).performClick();
            host.await(AdvancedCheckBoxActivity.class);
            // A single tap on 键盘 changes the ticket's existing choices; the saved value is checked
            // below as the option keys a and c.
            tap(host, "键盘");
            host.click(R.id.queding);
            host.await(WorkOrderInfo_company.class);
            pickRegionAndSerial(host);
            pickDate(host, "到场时间", 22, 14);
            TicketJobsTest.field(host, "fee").setText("80");
            // The pay button of the fee field opens the payment screen in a WebView.
            near(withText(d.getWindow().getDecorView(), "上门费"), R.id.play).performClick();
            PlayMentwork pay = host.await(PlayMentwork.class);
            android.webkit.WebView page = pay.findViewById(R.id.wordwebview);
            String html;                                                 // the page the web view shows, and its pay link
            // The page the WebView last loaded is fetched again directly to read its HTML.
            try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
                html = new String(in.readAllBytes(), "UTF-8");
            }
            assertTrue(html, html.contains("<p>应付 80 元</p>"));                 // the amount the page asks
            // The greedy regex keeps the last href in the page. That link is handed to the
            // screen's WebViewClient as if the page had navigated to it, and the screen then
            // returns to the detail.
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, html.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1"));
            host.await(WorkOrderInfo_company.class);
            tap(host, d.getString(R.string.kehuxinxi));                          // the customer tab: 重点客户模板's fields,
            host.await("重点客户模板's contact fields", () -> withText(d.findViewById(R.id.contatcslayout), "邮箱") != null);
            host.scrollTo(R.id.customtemp);                                     // the template row, scrolled to on the tab
            host.click(R.id.customtemp);                                        // then 个人客户模板 picked: its own fields
            tap(host, "个人客户模板");
            host.await(WorkOrderInfo_company.class);
            host.await("个人客户模板's contact fields", () -> "个人客户模板".equals(tpl.getText().toString())
                    && withText(d.findViewById(R.id.contatcslayout), "手机") != null && withText(d.findViewById(R.id.contatcslayout), "邮箱") == null);
            host.shoot("special");
            host.click(R.id.tijiao);
            // The save is done once the server holds the new visit time, 22 December at 14:30.
            host.await("the saved fields", () -> host.serverGet("/osp2016/gnapi/app/tickets/V3/getTicketClumnAndTicketInfo.php?ticket_Id=1002")
                    .contains("2026-12-22 14:30:00"));
            JSONObject t = new JSONObject(host.serverGet("/osp2016/gnapi/app/tickets/V3/getTicketClumnAndTicketInfo.php?ticket_Id=1002"))
                    .getJSONObject("data").getJSONObject("ticketInfo");
            assertEquals("[\"a\",\"c\"]", t.getJSONArray("devices").toString());
            assertEquals("上海", t.getJSONArray("region").getJSONObject(1).getString("opt"));
            assertEquals("SN0001", t.getString("serialNo"));
            // The fee is saved with state 1 and the amount that was entered.
            assertEquals("1", t.getJSONObject("fee").getString("state"));
            assertEquals("80", t.getJSONObject("fee").getString("money"));              // the fee paid, saved
            // The customer template is now id 41, where a ticket created with 重点客户模板 had 42.
            assertEquals("41", customer(host, "1002").getString("customTemplateIdForclick"));   // the customer template, saved
        }
    }

    /** The i-th data row of list (a pull-to-refresh list), as its adapter builds it. */
    public static View item(ListView list, int i) {
        // The header count is added to i, so item(list, 0) is the first data row and not a
        // pull-to-refresh header.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /** Job 16: the sub-tables of a new ticket. The spare-part sheet (更换备件): two parts added, one's quantity changed
     *  in its row screen, the footer's total worked out and its remark saved, the other changed as a selection, then
     *  taken out again; then a row added to the data-table field (配件清单). */
    @Test
    public void editTheSubTablesOfANewTicket() throws Exception {
        try (AppHost host = new AppHost("NewTicketSubTables")) {
            CreateWorkorder c = open(host);
            near(withText(c.findViewById(R.id.workorderlayout), "更换备件"), R.id.xiangqinglay).performClick();
            SpareSheetActivity sheet = host.await(SpareSheetActivity.class);
            // The sheet shows this view while it reloads, and several waits below require it to be
            // GONE before the rows are read.
            View spinner = sheet.findViewById(R.id.reg_req_code_gif_view);      // shown while the sheet reloads its rows
            host.click(R.id.addimage);
            ListView add = host.await(AddBalanceSheet.class).<PullToRefreshListView>findViewById(R.id.work_spareinfo).getRefreshableView();
            // Two parts can be added, and both are added through their details screens.
            host.await("the parts to add", () -> rows(add) == 2);
            for (int i = 0; i < 2; i++) {
                item(add, i).findViewById(R.id.addimage).performClick();
                host.await(AssetAdditionDetails.class);
                host.click(R.id.button_sele);
                host.await(AddBalanceSheet.class);
            }
            host.click(R.id.chakan);                                             // 查看: the two parts picked
            ListView picked = host.await(SelectedBalanceSheet.class).<PullToRefreshListView>findViewById(R.id.work_spareinfo).getRefreshableView();
            host.await("the picked parts", () -> rows(picked) == 2);
            host.shoot("picked");
            item(picked, 0).findViewById(R.id.addimage).performClick();         // a row's 删除 then 取消: that row is not selected
            // The delete dialog is cancelled, and the short look lets the list settle before its
            // row is read by position.
            ShadowDialog.getLatestDialog().findViewById(R.id.quxiao).performClick();
            host.look(300);
            // Here the on-screen child is used, not an adapter copy, because the long click has to
            // reach the list's own row.
            View other = picked.getChildAt(picked.getHeaderViewsCount() + 1);  // batch mode, the other row ticked alone
            other.performLongClick();
            other.performClick();
            // The batch bar counts the ticked rows; one row is ticked.
            assertEquals("已选 1 个工单", host.top().<TextView>findViewById(R.id.xuanzecount).getText().toString());
            // Batch mode is left and the picks screen closed, and both parts stay picked.
            host.click(R.id.quxiao);
            host.click(R.id.goback);
            host.await(AddBalanceSheet.class);
            host.click(R.id.tijiao);
            host.await(SpareSheetActivity.class);
            ListView parts = sheet.<PullToRefreshListView>findViewById(R.id.work_spareinfo).getRefreshableView();
            // The reload has to finish, with the spinner gone, before rows are read or clicked.
            host.await("the parts in the sheet", () -> rows(parts) == 2 && spinner.getVisibility() == View.GONE);
            host.await("the first part on screen", () -> shown("搓纸轮", true) != null);
            item(parts, 0).performClick();                                      // 搓纸轮
            WorkFormSheetActivity part = host.await(WorkFormSheetActivity.class);
            host.await("the part's fields", () -> field(part, "quantity") != null);
            field(part, "quantity").setText("3");
            host.click(R.id.button_sele);
            // The new quantity is saved to the server, and the sheet reloads its rows.
            host.await("the changed part", () -> host.top() == sheet
                    && host.serverGet("/osp2016/gnapi/app/customer/V1/getBalanceInfo.php?table_id=32").contains("\"quantity\": \"3\"")
                    && spinner.getVisibility() == View.GONE);                   // the rows reloaded, as a user waits
            host.click(R.id.biaowei);
            Zichanbiaobiaowei footer = host.await(Zichanbiaobiaowei.class);
            // The footer sums the quantities: 3 for 搓纸轮 plus 1 for 硒鼓 gives 4.
            host.await("the footer's total", () -> field(footer, "totalQty") != null && field(footer, "totalQty").getText().toString().equals("4"));
            field(footer, "remark").setText("已更换两件");
            host.shoot("footer");
            host.click(R.id.goback);
            host.await(SpareSheetActivity.class);
            String footerData = "/osp2016/gnapi/app/tickets/V2/getTicketFormFooterData.php?table_name_id=32&columnId=spareSheet&ticket_id="
                    + sheet.getIntent().getStringExtra("ticket_create_unique_id");
            host.await("the saved remark", () -> host.serverGet(footerData).contains("已更换两件"));
            // Selection mode is entered, and 硒鼓 alone is picked for the batch change.
            host.click(R.id.bianjilay);                                          // 硒鼓 selected and changed as a selection
            item(parts, 1).performClick();
            host.click(R.id.piliangxiugai);
            FormSetings batch = host.await(FormSetings.class);
            host.await("the batch fields", () -> field(batch, "quantity") != null);
            field(batch, "quantity").setText("5");
            host.click(R.id.tijiao);
            // Setting 硒鼓 to 5 makes the total 3 + 5 = 8.
            host.await("the batch change", () -> host.top() == sheet && host.serverGet(footerData).contains("\"totalQty\": \"8\""));
            // The sheet's own row data must show the new quantity once the reload has finished.
            host.await("the rows reloaded after it", () -> "5".equals(String.valueOf(sheet.infomap.get(1).get("quantity")))
                    && spinner.getVisibility() == View.GONE);
            item(parts, 0).findViewById(R.id.addimage).performClick();          // 搓纸轮's 删除 cancelled: it stays
            ShadowDialog.getLatestDialog().findViewById(R.id.quxiao).performClick();
            item(parts, 1).findViewById(R.id.addimage).performClick();          // 硒鼓 taken out
            ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
            // With 硒鼓 gone, the total falls back to 搓纸轮's 3.
            host.await("one part left", () -> rows(parts) == 1 && host.serverGet(footerData).contains("\"totalQty\": \"3\""));
            sheet.finish();

            host.await(CreateWorkorder.class);
            near(withText(c.findViewById(R.id.workorderlayout), "配件清单"), R.id.xiangqinglay).performClick();
            NewWorkFrom form = host.await(NewWorkFrom.class);
            // The add button is used only once the form's columns have loaded.
            host.await("the form's columns", () -> !form.listmap.isEmpty());      // as a user waits for the screen to load
            host.click(R.id.addimage);
            AddWorkFormInfo row = host.await(AddWorkFormInfo.class);
            host.await("the form's fields", () -> field(row, "partName") != null);
            field(row, "partName").setText("定影组件");
            host.click(R.id.but);
            host.await(NewWorkFrom.class);
            // The new row is read through the adapter as the first data row.
            host.await("the form's new row", () -> withText(item(form.<ListView>findViewById(R.id.work_spareinfo), 0), "定影组件") != null);
            item(form.<ListView>findViewById(R.id.work_spareinfo), 0).performClick();     // the row's screen
            ModifyWorkFrom one = host.await(ModifyWorkFrom.class);
            host.await("the row's fields", () -> field(one, "partName") != null);
            host.shoot("row");
            List<Map<String, Object>> rows = new ArrayList<>();                // SparePart's spare-part rows: counts 2 and 3, stock 9
            // Map.of is copied into HashMaps so that the adapter can write counts back into the
            // rows.
            for (int n = 2; n <= 3; n++) rows.add(new HashMap<>(Map.of("bj_num", n, "cknumy", 9)));
            SparePartAdapter spare = new SparePartAdapter(one);
            spare.add(rows);
            RecyclerView parent = new RecyclerView(one);
            parent.setLayoutManager(new LinearLayoutManager(one));
            RecyclerView.Adapter a = spare;
            // The holder is bound to row 0 and then to row 1. Typing into it afterwards must
            // change only row 1, which shows the binding follows the last row bound.
            RecyclerView.ViewHolder h = a.createViewHolder(parent, 0);          // a holder of row 0 rebound to row 1
            a.bindViewHolder(h, 0);
            a.bindViewHolder(h, 1);
            assertEquals(2, rows.get(0).get("bj_num"));                         // row 0 keeps its count
            ((EditText) h.itemView.findViewById(R.id.edit)).setText("-");       // a minus typed first: row 1 keeps its count
            assertEquals(3, rows.get(1).get("bj_num"));
            ((EditText) h.itemView.findViewById(R.id.edit)).setText("12345678901");   // a count past int range: the stock
            // The typed value is larger than an int can hold, whose largest value is 2147483647,
            // and the count then becomes the stock of 9.
            assertEquals(9, rows.get(1).get("bj_num"));
        }
    }
}
