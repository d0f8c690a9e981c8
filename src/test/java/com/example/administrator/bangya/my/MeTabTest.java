/*
 * Robolectric tests that drive the app's "me" tab through an AppHost named for each test. They
 * check that the profile and company screens show the server's values, and that settings are
 * written to shared preferences. They check that choosing English recreates the main screen in
 * English, and that logout clears the stored password and sends a pass phrase built from a server
 * random. They check that a new avatar is uploaded, or its failure reported. A file-based check
 * compares the Chinese and English string resources, and newAvatar, jpeg and isAvatar share the
 * AVATAR colour, so pictures written in it are matched on read-back within a JPEG tolerance.
 */
package com.example.administrator.bangya.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.administrator.bangya.AppHost;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.Login;
import com.example.administrator.bangya.im.activity.NotificationSetActivity;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.utils.SpHelper;
import com.example.administrator.bangya.notice.DiglogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

/** Jobs 36 (my profile and company, a new avatar) and 35 (preferences, language, logout) from the "me" tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MeTabTest {
    /**
     * Casts the view found by id to TextView, so an id of another view type throws
     * ClassCastException and an id missing from the activity throws NullPointerException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileAndCompanyShowWhatTheServerHolds() throws Exception {
        try (AppHost host = new AppHost("MeProfile")) {
            MainActivity m = host.mainTab(3);
            // Each assertion after this one reads the screen only once the awaited name has
            // arrived, so all of them see the server's data rather than the layout's defaults.
            host.await("my name", () -> text(m, R.id.servicename).equals("演示客服"));
            assertEquals("demo", text(m, R.id.passname));
            host.click(R.id.myinfo);
            MyDataInfo d = host.await(MyDataInfo.class);
            assertEquals("演示客服", text(d, R.id.name));
            assertEquals("13800000001", text(d, R.id.phonenumber));
            assertEquals("示例科技有限公司", text(d, R.id.companyname));
            assertEquals("010-12345678", text(d, R.id.telephone));
            // Going back to MainActivity first is needed because myqiye is clicked on the tab, not
            // on the profile screen.
            host.click(R.id.goback);
            host.await(MainActivity.class);
            host.click(R.id.myqiye);
            MyCompanyInfo c = host.await(MyCompanyInfo.class);
            assertEquals("示例科技有限公司", text(c, R.id.name));
            assertEquals("10001", text(c, R.id.vendorid));
            assertEquals("北京市海淀区示例路 1 号", text(c, R.id.jingyingdizhi));
            assertEquals("软件与技术支持", text(c, R.id.zyyw));
        }
    }

    @Test
    public void preferencesAreKeptAndLogoutForgetsThePassword() throws Exception {
        try (AppHost host = new AppHost("MeSetUp")) {
            host.mainTab(3);
            host.click(R.id.setup);
            host.await(SetUp.class);
            // The userInfo preferences are read right after each click below, so every toggle must
            // be written before the click returns.
            SharedPreferences sp = host.top().getSharedPreferences("userInfo", Context.MODE_PRIVATE);

            host.click(R.id.individualization);                    // push off
            host.await(Individualization.class);
            assertTrue(((CheckBox) host.top().findViewById(R.id.checkBox)).isChecked());
            host.click(R.id.checkBox);
            // The default of true makes this fail both when the key was never written and when it
            // was written true, so only an explicit false passes.
            assertFalse(sp.getBoolean("individualization", true));
            host.click(R.id.goback);

            host.await(SetUp.class);                                // ask before leaving a ticket (cache setting)
            host.click(R.id.huancun);
            host.await(TicketHuancunSetting.class);
            host.click(R.id.checkBox);
            // Here the default is false, so the assertion passes only if the click actually stored
            // true.
            assertTrue(sp.getBoolean("is_ticket_dilog", false));
            host.click(R.id.goback);

            host.await(SetUp.class);                                // queue messages without sound
            host.click(R.id.line_up_message);
            NotificationSetActivity n = host.await(NotificationSetActivity.class);
            assertEquals(n.getString(R.string.line_up_the_message), text(n, R.id.notification_title));
            // The starting value is read rather than assumed; after the toggle only the 排队消息 flag
            // may flip, while 普通消息 must still equal that starting value.
            boolean sound = SpHelper.getInstance(n).getNotificationSound(Constant.USER_NAME, "排队消息");
            host.click(R.id.notification_sound_set);
            assertEquals(!sound, SpHelper.getInstance(n).getNotificationSound(Constant.USER_NAME, "排队消息"));
            assertEquals(sound, SpHelper.getInstance(n).getNotificationSound(Constant.USER_NAME, "普通消息"));
            host.click(R.id.notification_set_back);

            host.await(SetUp.class);
            // The log length before the tap marks where logout's own entries begin, so older
            // getrand.php answers cannot satisfy the check below.
            int tapped = host.serverLog().length();
            host.click(R.id.logout);
            host.await(Login.class);
            assertEquals("", sp.getString("password", ""));
            // The server log must show appTokenCleanup.php called with UserName=demo somewhere in
            // its query and answered 200 with APIResult;00;.
            host.await("the server's logout", () -> host.serverLog().matches("(?s).*appTokenCleanup\\.php\\?\\S*UserName=demo\\S* -> 200 APIResult;00;.*"));
            // The whole-string regex replaces the text with the PassPhrase group; if the pattern
            // does not match, phrase stays the full log text and the check below fails.
            String after = host.serverLog().substring(tapped), phrase = after.replaceAll("(?s).*appTokenCleanup\\.php\\?\\S*PassPhrase=(\\w+).*", "$1");
            // Any random answered by getrand.php after the tap may be the source: for a logged
            // random 4711, the phrase must equal md5 of "4711demo123".
            assertTrue("the logout's pass phrase made from a random it asked for", java.util.regex.Pattern.compile("getrand\\.php -> 200 APIResult;(\\d+);")
                    .matcher(after).results().anyMatch(r -> com.example.administrator.bangya.utils.DES.md5(r.group(1) + "demo123").equals(phrase)));
        }
    }

    @Test
    public void englishChosenInTheSettingsShowsEnglish() throws Exception {
        try (AppHost host = new AppHost("MeLanguage")) {
            MainActivity m = host.mainTab(3);
            // Before the switch, the decor view holds the Chinese tab label, so the English checks
            // below show a real change.
            assertNotNull(AppHost.withText(m.getWindow().getDecorView(), "我的"));
            host.click(R.id.setup);
            host.await(SetUp.class);
            host.click(R.id.language);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);   // English
            // After a language is chosen, a DiglogActivity comes up before the main screen; its
            // delete button dismisses it.
            host.await(DiglogActivity.class);          // the main screen again, its notice first
            host.click(R.id.delete);
            MainActivity e = host.await(MainActivity.class);
            // A different instance shows the main screen was recreated for the new locale rather
            // than reused.
            assertTrue(e != m);
            for (String tab : new String[]{"Messages", "Contacts", "Apps", "Me"}) assertNotNull(tab, AppHost.withText(e.getWindow().getDecorView(), tab));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);   // allowed before
            AppHost.tab(e, 2);
            host.tile(e, "Check-in");                  // a screen whose labels are the layout's own
            Activity s = host.await(com.example.administrator.bangya.SignIn.SignInActivity.class);
            // A label found in the check-in screen's layout shows that screens other than the main
            // one also follow the locale.
            assertNotNull(AppHost.withText(s.getWindow().getDecorView(), "Check-in records"));
        }
    }

    /** The strings by name of one file of src/main/res (dir values or values-en), less those marked translatable="false". */
    private static Map<String, String> strings(String dir, String name) throws Exception {
        // Parses the file with the JDK DOM parser, so a missing values-en counterpart throws
        // rather than being skipped.
        NodeList l = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/res/" + dir, name)).getElementsByTagName("string");
        Map<String, String> m = new HashMap<>();
        // getAttribute returns an empty string when the attribute is absent, so only an explicit
        // translatable="false" leaves a string out; a repeated name keeps the last entry.
        for (int i = 0; i < l.getLength(); i++)
            if (!"false".equals(((Element) l.item(i)).getAttribute("translatable"))) m.put(((Element) l.item(i)).getAttribute("name"), l.item(i).getTextContent());
        return m;
    }

    /**
     * Collects %s and %d, plus positional forms with a single-digit index, sorted so that
     * languages may order them differently: "%2$s 的 %1$d" gives [%1$d, %2$s].
     */
    private static List<String> specifiers(String s) {
        return Pattern.compile("%(\\d\\$)?[sd]").matcher(s).results().map(r -> r.group()).sorted().collect(Collectors.toList());
    }

    /** Each Chinese text of res/values/strings*.xml has its English in the same file of values-en, with the same format specifiers. */
    @Test
    public void everyChineseStringHasItsEnglish() throws Exception {
        Pattern han = Pattern.compile("\\p{IsHan}");
        // Every strings*.xml in values is paired with the file of the same name in values-en.
        for (String f : new File("src/main/res/values").list((d, n) -> n.startsWith("strings"))) {
            Map<String, String> en = strings("values-en", f);
            for (Map.Entry<String, String> zh : strings("values", f).entrySet()) {
                // Texts with no Han character need no translation and are skipped.
                if (!han.matcher(zh.getValue()).find()) continue;
                String t = en.get(zh.getKey());
                // The English entry must exist and contain no Han character at all.
                assertTrue(f + ": " + zh.getKey() + " has no English", t != null && !han.matcher(t).find());
                assertEquals(f + ": " + zh.getKey(), specifiers(zh.getValue()), specifiers(t));
            }
        }
    }

    /** On the profile: the avatar, the album (a picture the device's picker hands back), the crop app's output. */
    private static MyDataInfo newAvatar(AppHost host) throws Exception {
        // The storage permission is granted up front so the album flow runs without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.mainTab(3);
        host.click(R.id.myinfo);
        MyDataInfo d = host.await(MyDataInfo.class);
        host.click(R.id.textimage);
        // The avatar click opens a popup window; its photo item starts the album picker.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        File picked = File.createTempFile("picked", ".jpg");
        jpeg(picked);
        // Plays the picker's part: the first started activity-for-result gets RESULT_OK with the
        // URI of a JPEG written in AVATAR.
        shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        IntentForResult crop = shadowOf(d).getNextStartedActivityForResult();
        // The app then asks a crop app to write to the URI in EXTRA_OUTPUT; the test writes the
        // file there itself and returns null data, so the app must read that path.
        jpeg(new File(crop.intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()));
        shadowOf(d).receiveResult(crop.intent, Activity.RESULT_OK, null);
        return d;
    }

    /** A picture in one plain colour (AVATAR), as the picker and the crop app write it. */
    private static final int AVATAR = 0xFF3366CC;

    /**
     * Writes a 120×120 bitmap filled with AVATAR as JPEG at quality 90.
     */
    private static void jpeg(File f) throws Exception {
        Bitmap b = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        b.eraseColor(AVATAR);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Whether the colour c is AVATAR, give or take what JPEG changes. */
    private static boolean isAvatar(int c) {
        // Each channel must lie within 11 of AVATAR's: a channel 9 off passes, and one 12 off
        // fails.
        return Math.abs(Color.red(c) - Color.red(AVATAR)) < 12 && Math.abs(Color.green(c) - Color.green(AVATAR)) < 12
                && Math.abs(Color.blue(c) - Color.blue(AVATAR)) < 12;
    }

    @Test
    public void newAvatarIsUploadedAndShown() throws Exception {
        try (AppHost host = new AppHost("MeAvatar", AppHost.TLS_443)) {          // the avatar bucket's host answers on 443
            MyDataInfo d = newAvatar(host);
            // Waits until the dialog text in text2 equals the success string, which shows the
            // upload finished.
            host.await("the upload", () -> d.getString(R.string.avatar_upload_successful).equals(AppHost.dialogText(R.id.text2)));
            // The app keeps the uploaded picture's URL in the logoimageurl preferences; its prefix
            // shows it points into the avatar bucket.
            String url = d.getSharedPreferences("logoimageurl", Context.MODE_PRIVATE).getString("url", "");
            assertTrue(url, url.startsWith("https://oss.example/images/service/"));
            host.await("the new avatar", () -> ((ImageView) d.findViewById(R.id.image)).getDrawable() != null);
            try (InputStream in = new URL(url).openStream()) {                     // the stored object, read where the app reads it
                Bitmap stored = BitmapFactory.decodeStream(in);                    // the crop's picture (the app re-encodes it)
                // A width of 120 shows the cropped picture's size survived the app's re-encoding,
                // and the centre pixel at (60, 60) shows its colour did too.
                assertEquals(120, stored.getWidth());
                assertTrue(isAvatar(stored.getPixel(60, 60)));
            }
            host.click(R.id.goback);
            MainActivity m = host.await(MainActivity.class);
            View frame = (View) m.findViewById(R.id.image).getParent();           // the me tab's avatar, drawn as the user sees it
            host.await("the avatar on the me tab", () -> {
                // Redraws the frame on every poll, so the check passes only once the new picture
                // is actually drawn; a 200×400 frame is sampled at (100, 100).
                Bitmap shown = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
                frame.draw(new Canvas(shown));
                return isAvatar(shown.getPixel(frame.getWidth() / 2, frame.getHeight() / 4));
            });
        }
    }

    @Test
    public void avatarUploadFailureIsToldAndNothingIsKept() throws Exception {
        try (AppHost host = new AppHost("MeAvatarFails")) {                      // nothing answers on 443
            MyDataInfo d = newAvatar(host);
            // Without TLS_443 the upload cannot connect, and the dialog must show the failure
            // string.
            host.await("the failure", () -> d.getString(R.string.potop_upload_failed).equals(AppHost.dialogText(R.id.text2)));
            // No URL under the bucket may be stored; the empty default also passes.
            assertFalse(d.getSharedPreferences("logoimageurl", Context.MODE_PRIVATE).getString("url", "").startsWith("https://oss.example/"));
        }
    }
}
