/*
 * Checks the check-in flow: position, form, photo upload, tags, the result, the day's records and
 * details, tag management, and the rules that block a check-in. The device position is fed in
 * through the system properties location.lat, location.lng, location.addr and location.poi. open
 * sets these properties and the @After method clears them, so a later test starts with no
 * position. tile logs in and opens the check-in screen from the apps tab. open also sets the
 * position first and waits for today's count. form goes on from there into Submitcheckin once the
 * place name shows. photos writes two JPEGs and registers a media-store provider so the image
 * picker can list them.
 */
package com.example.administrator.bangya.SignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.AppHost;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.imagepicker.ui.ImagePickerActivity;
import com.example.administrator.bangya.im.view.TagContainerLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/** Job 40: check in at the current position with a remark and a tag, then see the day's records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CheckInTest {
    /**
     * Runs after every test, failed ones included. noPositionOrNoRequiredTagBlocksTheCheckIn
     * relies on this, because it calls tile alone and expects no location.
     */
    @After
    public void noPosition() {
        System.clearProperty("location.lat");
        System.clearProperty("location.lng");
        System.clearProperty("location.addr");
        System.clearProperty("location.poi");
    }

    /** With the device at 39.98,116.31: the check-in screen from its tile, once it has the fix. */
    private SignInActivity open(AppHost host, String user, String password) throws Exception {
        // Set before tile, so the fix is already in place when SignInActivity starts.
        System.setProperty("location.lat", "39.98");
        System.setProperty("location.lng", "116.31");
        System.setProperty("location.addr", "北京市海淀区示例路 1 号");
        System.setProperty("location.poi", "示例大厦");
        SignInActivity a = tile(host, user, password);
        // Waits until the count shows R.string.jinri_weiqiandao, so the screen has loaded the day
        // before the caller goes on.
        host.await("today's count", () -> text(a, R.id.count).equals(a.getString(R.string.jinri_weiqiandao)));
        return a;
    }

    /** Logs in as user and taps the check-in tile (apps tile 5); the user has allowed the location before. */
    private static SignInActivity tile(AppHost host, String user, String password) throws Exception {
        // Granted before login, so the app finds location already allowed when the check-in screen
        // opens.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
        // Logs in as the given user and lands on tab 2, the apps tab that holds the check-in tile.
        MainActivity m = host.mainTab(user, password, 2);
        host.tile(m, m.getString(R.string.sign_in));
        return host.await(SignInActivity.class);
    }

    /** From the check-in screen, once it has the position: the form, with its tags. */
    private static Submitcheckin form(AppHost host, SignInActivity a) {
        // The POI name followed by " >" shows the position has arrived. Before that, timelay is
        // disabled, as the rules test checks.
        host.await("the position", () -> text(a, R.id.text1).equals("示例大厦 >"));
        host.click(R.id.timelay);
        Submitcheckin s = host.await(Submitcheckin.class);
        // Waits for the three tags the server holds to load into the form's tag list.
        host.await("the tags", () -> ((RecyclerView) s.findViewById(R.id.tagrecycler)).getChildCount() == 3);
        return s;
    }

    /** Two photos on the device, as its media store lists them; the user has granted the storage and all-files access. */
    public static void photos() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Setting the manage_external_storage app-op to allowed and granting
        // WRITE_EXTERNAL_STORAGE make both storage and all-files access count as granted.
        shadowOf(app.getSystemService(android.app.AppOpsManager.class)).setMode("android:manage_external_storage",
                android.os.Process.myUid(), app.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both files sit in DCIM on external storage; mkdirs on the first file's parent creates
        // the folder for both.
        File[] photos = {new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/1.jpg"), new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/2.jpg")};
        photos[0].getParentFile().mkdirs();
        for (int i = 0; i < 2; i++) {
            // Each photo is a 160x120 bitmap filled with its own solid colour, so the two look
            // different in screenshots.
            Bitmap b = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
            b.eraseColor(i == 0 ? Color.rgb(0x2E, 0x7D, 0x32) : Color.rgb(0xF9, 0xA8, 0x25));
            try (FileOutputStream out = new FileOutputStream(photos[i])) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // Answers every media-store query the same way, with one row per photo. Each row holds
        // only the file path, whatever the columns asked for.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new AppHost.QueryProvider() {
            @Override
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor c = new MatrixCursor(columns);
                for (File f : photos) c.addRow(new Object[]{f.getPath()});
                return c;
            }
        });
    }

    /**
     * Casts the view to TextView, so it works for labels and edit fields alike.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void checkInWithRemarkAndTagShowsResultAndRecord() throws Exception {
        try (AppHost host = new AppHost("CheckIn", AppHost.TLS_443)) {      // the photos go to the OSS stand-in on 443
            photos();
            SignInActivity a = open(host, "demo", "demo123");
            host.await("the position", () -> text(a, R.id.text1).equals("示例大厦 >"));
            host.click(R.id.currentlacition);                                  // 调整位置: the nearby places, none for a name not near
            // Returning from this screen with goback must bring back the same SignInActivity
            // instance, which is checked by identity below.
            POIActivity poi = host.await(POIActivity.class);
            host.await("the nearby places", () -> ((RecyclerView) poi.findViewById(R.id.recyclerView)).getChildCount() > 0);
            host.shoot("places");
            host.type(R.id.edit, "火星");
            host.shoot("noplace");
            host.click(R.id.goback);
            host.await("the check-in screen", () -> host.top() == a);
            Submitcheckin s = form(host, a);
            assertEquals("北京市海淀区示例路 1 号", text(s, R.id.place));
            assertFalse(s.findViewById(R.id.setting).isShown());                // tag settings are for admins
            host.click(R.id.photo_image);                                       // 相册 in the photo menu: the picker
            // The photo menu is a PopupWindow, so its album item is clicked through Robolectric's
            // latest popup rather than through host.click.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
            RecyclerView grid = host.await(ImagePickerActivity.class).findViewById(R.id.image_picker_grid);
            host.await("the device's photos", () -> grid.getChildCount() == 2);
            // One click on each grid cell ticks it; the await then checks that both tick views are
            // selected.
            grid.getChildAt(0).performClick();
            grid.getChildAt(1).performClick();
            host.await("the two ticked", () -> grid.getChildAt(0).findViewById(R.id.image_picker_item_check).isSelected()
                    && grid.getChildAt(1).findViewById(R.id.image_picker_item_check).isSelected());
            host.look(1000);                                                   // the picked ones' strip loads its pictures
            host.shoot("picked");
            host.click(R.id.image_picker_done);
            RecyclerView strip = s.findViewById(R.id.recyclerView);
            // Done must bring the form back to the top with two photos in its strip, and the
            // latest dialog must no longer be showing.
            host.await("the two uploaded photos", () -> host.top() == s && strip.getChildCount() == 2 && !ShadowDialog.getLatestDialog().isShowing());
            // Equal tops mean the strip lays out the two photos in one row.
            assertEquals(strip.getChildAt(0).getTop(), strip.getChildAt(1).getTop());  // side by side
            host.shoot("photos");
            ((RecyclerView) s.findViewById(R.id.tagrecycler)).getChildAt(1).performClick();
            host.type(R.id.edit, "更换电源");
            host.shoot("form");
            host.click(R.id.button);
            Check_in_results r = host.await(Check_in_results.class);
            assertEquals("示例大厦", text(r, R.id.position));
            assertEquals("更换电源", text(r, R.id.remarks));
            assertEquals("上门维修", ((TagContainerLayout) r.findViewById(R.id.tag_container)).getTagView(0).getText().toString());
            // The server's list for support_id 20001 with an empty date must now contain the
            // remark, which proves the check-in was sent.
            assertTrue(host.serverGet("/osp2016/gnapi/app/signin/V1/getSignInList.php?support_id=20001&date=").contains("\"remark\": \"更换电源\""));

            host.click(R.id.go_back);               // back closes the result and the form
            host.await("the check-in screen", () -> host.top() == a);
            host.click(R.id.record);
            Location_record rec = host.await(Location_record.class);
            host.await("the day's records", () -> ((RecyclerView) rec.findViewById(R.id.recyclerView)).getChildCount() == 1);
            // R.string.qiandao_cishu formatted with 1 is the text for a single record today.
            assertEquals(rec.getString(R.string.qiandao_cishu, 1), text(rec, R.id.count));
            host.look(1000);                                                   // the record's photos load
            host.shoot("records");
            ((RecyclerView) rec.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
            Check_details det = host.await(Check_details.class);
            assertEquals("示例大厦", text(det, R.id.position));
            assertEquals("更换电源", text(det, R.id.remarks));
            // Passes when the detail's photo has a drawable and the server log shows a GET of a
            // .jpe under 10001/ answered with 200.
            host.await("the record's photo from the OSS stand-in", () -> ((android.widget.ImageView) det.findViewById(R.id.photo_image)).getDrawable() != null
                    && host.serverLog().matches("(?s).*GET bangwo8\\.oss-cn-hangzhou\\.aliyuncs\\.com/10001/\\d+\\.jpe -> 200.*"));
        }
    }

    @Test
    public void adminAddsATagFromTheForm() throws Exception {
        try (AppHost host = new AppHost("CheckInTagSettings")) {
            // Logs in as admin, so the form's setting entry is present, unlike for demo in the
            // first test.
            Submitcheckin s = form(host, open(host, "admin", "admin123"));
            RecyclerView tags = s.findViewById(R.id.tagrecycler);
            host.click(R.id.setting);
            Setlabel l = host.await(Setlabel.class);
            TagContainerLayout c = l.findViewById(R.id.tag_container);
            // Four children: the three tags, plus the add entry last at index 3.
            host.await("the tags and the add entry", () -> c.getChildCount() == 4);
            // Tapping the add entry opens a popup with an edit field; its confirm button adds the
            // typed tag.
            c.getTagView(3).performClick();
            View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ((TextView) pop.findViewById(R.id.editext)).setText("设备安装");
            pop.findViewById(R.id.queding).performClick();
            // The new tag takes index 3, and the add entry moves to index 4, giving five children.
            host.await("the new tag", () -> c.getChildCount() == 5 && "设备安装".equals(c.getTagView(3).getText().toString()));
            host.click(R.id.bianlay);                                          // 管理标签: tick a tag, 删除 shows
            LabelSettings ls = host.await(LabelSettings.class);
            RecyclerView rows = ls.findViewById(R.id.labelRecycler);
            // Four rows: the three original tags plus the new one.
            host.await("the tags to manage", () -> rows.getChildCount() == 4);
            assertFalse(ls.findViewById(R.id.delete).isShown());
            host.shoot("tags");
            // host.click hits the first check view found, which ticks the first row.
            host.click(R.id.check);
            assertTrue(ls.findViewById(R.id.delete).isShown());
            ls.getWindow().getDecorView().jumpDrawablesToCurrentState();       // the box's tick animation at its end (Robolectric runs none)
            host.shoot("ticked");
            View first = rows.getChildAt(0);                                   // the ticked 客户拜访 dragged below 上门维修: a long press, then down
            // x at a quarter of the row width and y at its middle. The moves go down 0.6h and then
            // 1.2h, so the finger goes from 0.5h through 1.1h to 1.7h, past the second row's
            // centre at 1.5h, and is released there.
            int x = first.getWidth() / 4, y = first.getHeight() / 2, h = first.getHeight();
            // All events of the gesture share this one downTime.
            long down = android.os.SystemClock.uptimeMillis();
            rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            // The pause after ACTION_DOWN lets the long press fire, which starts the drag before
            // any move arrives.
            host.look(1000);
            for (int[] m : new int[][]{{MotionEvent.ACTION_MOVE, h * 3 / 5}, {MotionEvent.ACTION_MOVE, h * 6 / 5}, {MotionEvent.ACTION_UP, h * 6 / 5}}) {
                rows.dispatchTouchEvent(MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), m[0], x, y + m[1], 0));
            }
            host.look(500);
            // After the drop, adapter position 1 must hold the dragged row.
            View moved = rows.findViewHolderForAdapterPosition(1).itemView;
            assertEquals("客户拜访", ((TextView) moved.findViewById(R.id.textview)).getText().toString());
            moved.findViewById(R.id.check).performClick();                      // unticked where it now lies: 删除 goes
            assertFalse(ls.findViewById(R.id.delete).isShown());
            moved.findViewById(R.id.check).performClick();                      // and ticked again
            host.type(R.id.shousuo, "设备");                                     // a search empties the selection, 删除 goes
            assertFalse(ls.findViewById(R.id.delete).isShown());
            host.click(R.id.go_back);
            // The tag settings screen still has five children, the four tags and the add entry, so
            // managing the tags deleted none.
            host.await("the tag settings", () -> host.top() == l && c.getChildCount() == 5);
            host.click(R.id.go_back);
            // The form's tag list now shows four rows, the new tag included.
            host.await("the form with the new tag", () -> host.top() == s && tags.getChildCount() == 4);
        }
    }

    @Test
    public void noPositionOrNoRequiredTagBlocksTheCheckIn() throws Exception {
        try (AppHost host = new AppHost("CheckInRules")) {
            // No location properties are set here, so the screen shows the no-location text and
            // its check-in button stays disabled.
            SignInActivity a = tile(host, "demo", "demo123");
            host.await("the no-location text", () -> text(a, R.id.text1).equals(a.getString(R.string.weikaiqi_dingwei)));
            assertFalse(a.findViewById(R.id.timelay).isEnabled());

            System.setProperty("location.lat", "39.98");         // a position again: the form opens
            System.setProperty("location.lng", "116.31");
            // With the properties set again, the test posts a SiginEvent on the default EventBus.
            // The await below then requires timelay to become enabled.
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
            // The server's list is still empty, code 0 with no data, so the blocked check-in sent
            // nothing.
            assertEquals("{\"code\": 0, \"data\": []}", host.serverGet("/osp2016/gnapi/app/signin/V1/getSignInList.php?support_id=20001&date="));
        }
    }
}
