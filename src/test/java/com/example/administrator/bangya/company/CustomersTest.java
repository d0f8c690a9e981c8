package com.example.administrator.bangya.company;

import static com.example.administrator.bangya.workorder.TicketJobsTest.field;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.AppHost;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.com_asstes.Addaddtes_act;
import com.example.administrator.bangya.com_asstes.Work_com_asstes;
import com.example.administrator.bangya.im.view.SwipeMenuLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/** Jobs 22-25: customers and contacts, from the contacts tab after a real login as demo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CustomersTest {
    static boolean shows(View v, String text) {
        return AppHost.shows(v, text);
    }

    static boolean shows(Activity a, String text) {
        return AppHost.shows(a.getWindow().getDecorView(), text);
    }

    /** The row of list lv that shows text (built by the list's adapter), or null. */
    static View row(ListView lv, String text) {
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            View r = lv.getAdapter().getView(i, null, lv);
            if (shows(r, text)) return r;
        }
        return null;
    }

    /** The row showing text of any list under v, or null. */
    static View rowIn(View v, String text) {
        View r = v instanceof ListView ? row((ListView) v, text) : null;
        for (int i = 0; r == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) r = rowIn(((ViewGroup) v).getChildAt(i), text);
        return r;
    }

    /** The form field (Text_custom / Phone_Call) of column name in a, or null. */
    static final String GN = "/osp2016/gnapi/app/";

    static ListView list(Activity a) {
        return a.<PullToRefreshListView>findViewById(R.id.listView).getRefreshableView();
    }

    /** Job 22: the contacts tab's customer entry lists the contacts (user mode 1); a contact's page shows its fields;
     *  the contact search finds by name. */
    @Test
    public void browseAndSearchCustomers() throws Exception {
        try (AppHost host = new AppHost("Customers-browse")) {
            MainActivity m = host.mainTab(1);
            host.click(R.id.kehu_address);
            TwoCCompany contacts = host.await(TwoCCompany.class);
            host.await("the contacts", () -> row(list(contacts), "李娜") != null);
            row(list(contacts), "张伟").performClick();
            Company_service_info one = host.await(Company_service_info.class);
            host.await("the contact's fields", () -> shows(one, "13900000001"));
            host.shoot("contact");
            host.click(R.id.return_yingyong);
            host.await(TwoCCompany.class);
            host.click(R.id.sousuokuang);
            Search_contacts sc = host.await(Search_contacts.class);
            host.type(R.id.sousuo, "李");
            ListView found = sc.findViewById(R.id.listview);
            host.await("the contact found", () -> row(found, "李娜") != null && row(found, "张伟") == null);

        }
    }

    /** Job 23: a new contact from the contacts list; a contact's fields and a 9-digit ID saved. */
    @Test
    public void createAndEditCustomers() throws Exception {
        try (AppHost host = new AppHost("Customers-edit")) {
            MainActivity m = host.mainTab(1);
            host.click(R.id.kehu_address);
            TwoCCompany contacts = host.await(TwoCCompany.class);
            host.await("the contacts", () -> row(list(contacts), "张伟") != null);
            host.click(R.id.tianjia);
            AddCorporate add = host.await(AddCorporate.class);
            host.await("the contact form", () -> field(add, "mobile") != null);
            host.click(R.id.bianji);
            host.await("the required name asked for", () -> "请填写姓名".equals(AppHost.dialogText(R.id.text2)));
            field(add, "realName").setText("赵六");
            field(add, "mobile").setText("13900000009");
            host.click(R.id.bianji);
            host.await("the new contact in the list", () -> host.find(AddCorporate.class) == null && row(list(contacts), "赵六") != null);
            host.shoot("contacts");
            String zl = "contactorName=" + URLEncoder.encode("赵六", "UTF-8");
            assertTrue(host.serverGet(GN + "customer/V2/getContacterList.php?" + zl).contains("13900000009"));

            row(list(contacts), "赵六").performClick();
            Company_service_info one = host.await(Company_service_info.class);
            String values = GN + "tickets/V1/getCustomerFieldValue.php?type=ccUserId&uId=" + one.getIntent().getStringExtra("cId");
            host.await("the contact's form", () -> field(one, "email") != null);
            field(one, "email").setText("zl@example.com");
            host.click(R.id.bianji);
            host.await("the saved email", () -> host.serverGet(values).contains("zl@example.com"));
            ListView ids = one.findViewById(R.id.mylistview);
            ids.getAdapter().getView(ids.getAdapter().getCount() - 1, null, ids).performClick();
            host.await(NineBitIdInfo.class);
            host.shoot("id");
            host.type(R.id.edittext1, "123456789");
            host.type(R.id.edittext2, "主设备");
            host.shoot("id-typed");
            host.click(R.id.complete);
            host.await("back on the contact", () -> host.top() == one);
            host.shoot("ids");
            assertTrue(host.serverGet(values).contains("123456789"));
            ListView shown = one.findViewById(R.id.mylistview);       // the form is drawn anew on the return
            View row = AppHost.withText(shown, "123456789");
            while (!(row instanceof SwipeMenuLayout)) row = (View) row.getParent();
            AppHost.drag(row, -row.getWidth() / 2, 0);
            host.click(R.id.delete);
            host.await("the ID's row gone", () -> row(shown, "123456789") == null);
            host.shoot("id-deleted");
            assertFalse(host.serverGet(values).contains("123456789"));

        }
    }

    static EditText edit(View v) {
        EditText e = v instanceof EditText ? (EditText) v : null;
        for (int i = 0; e == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) e = edit(((ViewGroup) v).getChildAt(i));
        return e;
    }

    /** The company list as corp (user mode 0) opens it from the contacts tab's customer entry. */
    static CompanyName companies(AppHost host) throws Exception {
        host.mainTab("corp", "corp123", 1);
        host.click(R.id.kehu_address);
        CompanyName companies = host.await(CompanyName.class);
        host.await("the companies", () -> row(list(companies), "北京示例商贸") != null && row(list(companies), "上海示例物流") != null);
        return companies;
    }

    /** Jobs 22-23 in company mode: the company list; a new company (a taken name refused); the company search finds it
     *  by name; a company's page shows its fields and contacts. */
    @Test
    public void companiesInCompanyMode() throws Exception {
        try (AppHost host = new AppHost("Customers-companies")) {
            CompanyName companies = companies(host);
            host.shoot("companies");
            for (String name : new String[]{"杭州示例科技", "北京示例商贸"}) {
                host.click(R.id.newcompany);
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                edit(dialog.getWindow().getDecorView()).setText(name);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            host.await("the new company listed and the taken name refused", () -> row(list(companies), "杭州示例科技") != null
                    && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "公司名称已存在"));
            ShadowDialog.getLatestDialog().dismiss();
            host.click(R.id.sousuo);
            Search_company scom = host.await(Search_company.class);
            ListView cfound = scom.findViewById(R.id.listview);
            host.type(R.id.sousuo, "杭州");
            host.await("the new company found", () -> row(cfound, "杭州示例科技") != null && row(cfound, "北京示例商贸") == null);
            host.type(R.id.sousuo, "上海");
            host.await("the company found", () -> row(cfound, "上海示例物流") != null && row(cfound, "杭州示例科技") == null);
            row(cfound, "上海示例物流").performClick();
            CompanyDetails d = host.await(CompanyDetails.class);
            host.await("the company's fields", () -> shows(d, "世纪大道 100 号"));
            host.await("the company's contacts", () -> rowIn(d.getWindow().getDecorView(), "李娜") != null);
            host.shoot("company");
            com.example.administrator.bangya.workorder.TicketJobsTest.tap(host, d.getString(R.string.lianxiren));   // the 联系人 tab: its search bar over the list
            host.look(500);                                                       // the page slides in
            host.shoot("contacts");
            host.click(R.id.goback);                                              // on a slow network, opened again and left before
            host.await(Search_company.class);                                     // its load ends: no form is built on the left screen
            long server = ProcessHandle.current().children().filter(p -> p.info().commandLine().orElse("").contains("helpdesk.py"))
                    .findFirst().get().pid();
            new ProcessBuilder("kill", "-STOP", "" + server).start().waitFor();   // the server's answers held back
            row(cfound, "上海示例物流").performClick();
            host.await("the details again", () -> host.top() instanceof CompanyDetails && host.top() != d);
            host.click(R.id.goback);
            host.await(Search_company.class);
            new ProcessBuilder("kill", "-CONT", "" + server).start().waitFor();
            host.look(1500);
        }
    }

    /** The nearby map's list, as corp opens the map from the company list's locate icon (location access granted). */
    static ListView map(AppHost host) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        companies(host);
        host.click(R.id.dingwei);
        return host.await(MarkerClusterDemo.class).findViewById(R.id.listView);
    }

    /** Job 24: the company list's locate icon (nearby_customers on) opens the map, nearest customer first for the
     *  device's position (near Shanghai here); a customer's details open from the list. */
    @Test
    public void nearbyCustomersOnTheMap() throws Exception {
        System.setProperty("location.lat", "31.20");
        System.setProperty("location.lng", "121.45");
        try (AppHost host = new AppHost("Customers-map")) {
            ListView near = map(host);
            host.await("the nearby customers", () -> near.getAdapter() != null && near.getAdapter().getCount() == 2);
            host.shoot("nearby");
            assertTrue(shows(near.getAdapter().getView(0, null, near), "上海示例物流"));
            assertTrue(shows(near.getAdapter().getView(1, null, near), "北京示例商贸"));
            near.getAdapter().getView(0, null, near).findViewById(R.id.xiangqing).performClick();
            Company_Info info = host.await(Company_Info.class);
            host.await("the company's fields", () -> shows(info, "世纪大道 100 号"));
        } finally {
            System.clearProperty("location.lat");
            System.clearProperty("location.lng");
        }
    }

    /** Without a location fix the map tells so and lists no customers. */
    @Test
    public void noNearbyCustomersWithoutALocationFix() throws Exception {
        try (AppHost host = new AppHost("Customers-nofix")) {
            ListView near = map(host);
            host.await("the failed fix", () -> "定位失败".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(near.getAdapter() == null || near.getAdapter().getCount() == 0);
        }
    }

    /** Job 25: a contact's asset table: its rows, a row added, a row deleted (the server keeps both). */
    @Test
    public void customerAssetTable() throws Exception {
        try (AppHost host = new AppHost("Customers-assets")) {
            host.mainTab(1);
            host.click(R.id.kehu_address);
            TwoCCompany contacts = host.await(TwoCCompany.class);
            host.await("the contacts", () -> row(list(contacts), "张伟") != null);
            row(list(contacts), "张伟").performClick();
            Company_service_info one = host.await(Company_service_info.class);
            RecyclerView tables = one.findViewById(R.id.customer_asset_statement);
            host.await("the asset tables", () -> tables.getAdapter().getItemCount() == 2 && tables.getChildCount() == 2);
            host.shoot("tables");
            tables.getChildAt(0).performClick();                   // the shown row of the first table
            Work_com_asstes assets = host.await(Work_com_asstes.class);
            View root = assets.getWindow().getDecorView();
            host.await("the contact's asset", () -> rowIn(root, "笔记本电脑") != null);
            host.shoot("assets");
            host.click(R.id.tianjialay);
            Addaddtes_act addRow = host.await(Addaddtes_act.class);
            host.await("the asset form", () -> field(addRow, "deviceName") != null);
            field(addRow, "deviceName").setText("投影仪");
            host.click(R.id.but);
            host.await("the new asset listed", () -> host.top() == assets && rowIn(root, "投影仪") != null);
            String rows = GN + "customer/V1/getBalanceInfo.php?table_id=31&uid=&cid=601&page=1&size=10";
            assertTrue(host.serverGet(rows).contains("\\u6295\\u5f71\\u4eea"));
            rowIn(root, "投影仪").findViewById(R.id.delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
            host.await("the asset deleted", () -> rowIn(root, "投影仪") == null && rowIn(root, "笔记本电脑") != null);
            assertFalse(host.serverGet(rows).contains("\\u6295\\u5f71\\u4eea"));
        }
    }

    /** Job 25 from the apps tab: the asset tile's table lists the rows of every owner; an asset added there (its form
     *  offers no owner on this path) shows in the table; it and another selected after a long press are deleted together. */
    @Test
    public void assetTableFromTheAppsTab() throws Exception {
        try (AppHost host = new AppHost("Customers-assettile")) {
            MainActivity m = host.mainTab(2);
            RecyclerView tiles = m.findViewById(R.id.zichanRecyclerView);
            host.await("the asset tiles", () -> tiles.getChildCount() == 2);
            tiles.getChildAt(0).performClick();
            Work_com_asstes assets = host.await(Work_com_asstes.class);
            View root = assets.getWindow().getDecorView();
            host.await("the table's rows", () -> rowIn(root, "激光打印机") != null && rowIn(root, "笔记本电脑") != null);
            host.click(R.id.tianjialay);
            Addaddtes_act addRow = host.await(Addaddtes_act.class);
            host.await("the asset form", () -> field(addRow, "deviceName") != null);
            field(addRow, "deviceName").setText("扫描仪");             // the tile names no customer: the form offers no owner
            host.click(R.id.but);
            host.await("the new asset listed", () -> host.top() == assets && rowIn(root, "扫描仪") != null);
            rowIn(root, "扫描仪").performLongClick();                          // a long press selects: two rows deleted at once
            View list = assets.findViewById(R.id.work_goodsinfo);
            host.await("the rows' check boxes", () -> list.findViewById(R.id.check).isShown());
            for (String n : new String[] {"扫描仪", "激光打印机"}) ((View) AppHost.find(list, n).getParent().getParent()).findViewById(R.id.check).performClick();   // the shown rows' boxes
            root.jumpDrawablesToCurrentState();                                // the boxes' tick animation at its end (Robolectric runs none)
            host.shoot("selected");
            host.click(R.id.delete);
            ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
            String rows = GN + "customer/V1/getBalanceInfo.php?table_id=31&uid=&cid=&page=1&size=10";
            host.await("both deleted", () -> !host.serverGet(rows).contains("\\u626b\\u63cf\\u4eea")
                    && !host.serverGet(rows).contains("\\u6fc0\\u5149\\u6253\\u5370\\u673a") && host.serverGet(rows).contains("SN0002"));
            host.await("the rows gone", () -> rowIn(root, "扫描仪") == null && rowIn(root, "激光打印机") == null && rowIn(root, "交换机") != null);
            View all = assets.findViewById(R.id.piliangxiugai).findViewById(R.id.check);   // 全选 ticked, then unticked: nothing to delete
            all.performClick();
            all.performClick();
            host.click(R.id.delete);
            host.await("nothing selected", () -> assets.getString(R.string.qingxuanzebiaodan).equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(host.serverGet(rows).contains("\\u7b14\\u8bb0\\u672c\\u7535\\u8111"));
        }
    }
}
