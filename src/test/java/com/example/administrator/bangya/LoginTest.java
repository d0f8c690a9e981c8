/*
 * Logs in through the Login screen against the server behind AppHost with three accounts: a good
 * one that reaches MainActivity, an IM user who declines all-files access, and a wrong password.
 * Each test goes to Login with toLogin and calls login. It then awaits the state the app reaches
 * asynchronously instead of checking at once.
 */
package com.example.administrator.bangya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentTabHost;

import com.example.administrator.bangya.bootpage.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Log in through the login screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginTest {
    @Test
    public void goodLoginShowsMainScreenWithFourTabs() throws Exception {
        try (AppHost host = new AppHost("LoginTest-good")) {
            host.toLogin();
            host.login("demo", "demo123");
            host.await("the main screen", () -> host.find(MainActivity.class) != null);
            FragmentTabHost tabs = host.find(MainActivity.class).findViewById(R.id.main_tabHost);
            // The main screen's FragmentTabHost must hold exactly four tabs.
            assertEquals(4, tabs.getTabWidget().getTabCount());
        }
    }

    @Test
    public void imUserGoesOnWithAllFilesAccessRefused() throws Exception {
        try (AppHost host = new AppHost("LoginTest-storage")) {
            host.toLogin();
            host.login("admin", "admin123");                 // IM on: Login asks for all-files access first
            // The dialog message is compared by its exact text, so any change to the storage
            // notice's wording fails here.
            host.await("the storage notice", () -> "需要申请存储权限用于存储im接收图片".equals(AppHost.dialogText(android.R.id.message)));
            host.confirmDialog();                             // to the system's setting, back without granting
            // Access was not granted, yet the login goes on: the forced notice screen appears,
            // with MainActivity already created beneath it.
            host.await(com.example.administrator.bangya.notice.DiglogActivity.class);
            assertTrue(host.find(MainActivity.class) != null);
        }
    }

    @Test
    public void wrongPasswordShowsTheAppsMessage() throws Exception {
        try (AppHost host = new AppHost("LoginTest-wrong")) {
            Login login = host.toLogin();
            host.login("demo", "wrong");
            String msg = login.getString(R.string.incorrect_account_or_password);
            // The expected message is read from the app's resources, so the check follows the
            // app's own string. The screen must still be Login afterwards.
            host.await("the wrong-password message", () -> msg.equals(AppHost.dialogText(R.id.text2)));
            assertTrue(host.top() instanceof Login);
            host.shoot("message");
        }
    }
}
