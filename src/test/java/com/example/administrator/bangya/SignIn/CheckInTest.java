package com.example.administrator.bangya.SignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.AppHost;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.view.TagContainerLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Job 40: check in at the current position with a remark and a tag, then see the day's records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CheckInTest {
    @After
    public void noPosition() {
        System.clearProperty("location.lat");
        System.clearProperty("location.lng");
        System.clearProperty("location.addr");
        System.clearProperty("location.poi");
    }

    /** With the device at 39.98,116.31: the check-in screen from its tile, once it has the fix. */
    private SignInActivity open(AppHost host, String user, String password) throws Exception {
        System.setProperty("location.lat", "39.98");
        System.setProperty("location.lng", "116.31");
        System.setProperty("location.addr", "北京市海淀区示例路 1 号");
        System.setProperty("location.poi", "示例大厦");
        SignInActivity a = tile(host, user, password);
        host.await("today's count", () -> text(a, R.id.count).equals(a.getString(R.string.jinri_weiqiandao)));
        return a;
    }

    /** Logs in as user and taps the check-in tile (apps tile 5); the user has allowed the location before. */
    private static SignInActivity tile(AppHost host, String user, String password) throws Exception {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity m = host.mainTab(user, password, 2);
        host.tile(m, m.getString(R.string.sign_in));
        return host.await(SignInActivity.class);
    }

    /** From the check-in screen, once it has the position: the form, with its tags. */
    private static Submitcheckin form(AppHost host, SignInActivity a) {
        host.await("the position", () -> text(a, R.id.text1).equals("示例大厦 >"));
        host.click(R.id.timelay);
        Submitcheckin s = host.await(Submitcheckin.class);
        host.await("the tags", () -> ((RecyclerView) s.findViewById(R.id.tagrecycler)).getChildCount() == 3);
        return s;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void checkInWithRemarkAndTagShowsResultAndRecord() throws Exception {
        try (AppHost host = new AppHost("CheckIn")) {
            SignInActivity a = open(host, "demo", "demo123");
            Submitcheckin s = form(host, a);
            assertEquals("北京市海淀区示例路 1 号", text(s, R.id.place));
            assertFalse(s.findViewById(R.id.setting).isShown());                // tag settings are for admins
            ((RecyclerView) s.findViewById(R.id.tagrecycler)).getChildAt(1).performClick();
            host.type(R.id.edit, "更换电源");
            host.shoot("form");
            host.click(R.id.button);
            Check_in_results r = host.await(Check_in_results.class);
            assertEquals("示例大厦", text(r, R.id.position));
            assertEquals("更换电源", text(r, R.id.remarks));
            assertEquals("上门维修", ((TagContainerLayout) r.findViewById(R.id.tag_container)).getTagView(0).getText().toString());
            assertTrue(host.serverGet("/osp2016/gnapi/app/signin/V1/getSignInList.php?support_id=20001&date=").contains("\"remark\": \"更换电源\""));

            host.click(R.id.go_back);               // back closes the result and the form
            host.await("the check-in screen", () -> host.top() == a);
            host.click(R.id.record);
            Location_record rec = host.await(Location_record.class);
            host.await("the day's records", () -> ((RecyclerView) rec.findViewById(R.id.recyclerView)).getChildCount() == 1);
            assertEquals(rec.getString(R.string.qiandao_cishu, 1), text(rec, R.id.count));
            ((RecyclerView) rec.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
            Check_details det = host.await(Check_details.class);
            assertEquals("示例大厦", text(det, R.id.position));
            assertEquals("更换电源", text(det, R.id.remarks));
        }
    }

    @Test
    public void adminAddsATagFromTheForm() throws Exception {
        try (AppHost host = new AppHost("CheckInTagSettings")) {
            Submitcheckin s = form(host, open(host, "admin", "admin123"));
            RecyclerView tags = s.findViewById(R.id.tagrecycler);
            host.click(R.id.setting);
            Setlabel l = host.await(Setlabel.class);
            TagContainerLayout c = l.findViewById(R.id.tag_container);
            host.await("the tags and the add entry", () -> c.getChildCount() == 4);
            c.getTagView(3).performClick();
            View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ((TextView) pop.findViewById(R.id.editext)).setText("设备安装");
            pop.findViewById(R.id.queding).performClick();
            host.await("the new tag", () -> c.getChildCount() == 5 && "设备安装".equals(c.getTagView(3).getText().toString()));
            host.click(R.id.go_back);
            host.await("the form with the new tag", () -> host.top() == s && tags.getChildCount() == 4);
        }
    }

    @Test
    public void noPositionOrNoRequiredTagBlocksTheCheckIn() throws Exception {
        try (AppHost host = new AppHost("CheckInRules")) {
            SignInActivity a = tile(host, "demo", "demo123");
            host.await("the no-location text", () -> text(a, R.id.text1).equals(a.getString(R.string.weikaiqi_dingwei)));
            assertFalse(a.findViewById(R.id.timelay).isEnabled());

            System.setProperty("location.lat", "39.98");         // a position again: the form opens
            System.setProperty("location.lng", "116.31");
            org.greenrobot.eventbus.EventBus.getDefault().post(new SiginEvent());
            host.await("the enabled button", () -> a.findViewById(R.id.timelay).isEnabled());
            host.click(R.id.timelay);
            Submitcheckin s = host.await(Submitcheckin.class);
            host.await("the tags", () -> ((RecyclerView) s.findViewById(R.id.tagrecycler)).getChildCount() == 3);
            host.click(R.id.button);                             // the company requires a tag (data_misc.json)
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            long end = System.currentTimeMillis() + 2500;       // the warning closes after 2 s; nothing was sent
            host.await("the warning to close", () -> System.currentTimeMillis() > end);
            assertTrue(host.top() == s);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("{\"code\": 0, \"data\": []}", host.serverGet("/osp2016/gnapi/app/signin/V1/getSignInList.php?support_id=20001&date="));
        }
    }
}
