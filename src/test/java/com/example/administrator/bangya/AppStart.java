package com.example.administrator.bangya;

import android.app.Activity;

import com.example.administrator.bangya.notice.DiglogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app from its launcher through the real MyApplication against the stand-in server and saves a
 * PNG of each screen shown to target/screens/. With -Dstart.user=demo -Dstart.password=demo123 it also points the app
 * at the server from the login screen, logs in and shows the main screen. Not a test (no *Test name); see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /** Lets the screen load what it asks the server for. */
    private static void settle(AppHost host) {
        long end = System.currentTimeMillis() + 3000;
        host.await("the screen to settle", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void start() throws Exception {
        try (AppHost host = new AppHost("start", AppHost.TLS_443)) {   // the app's fixed https:// hosts on 443
            host.serve(80);                                             // and its fixed http:// hosts on 80
            host.toLogin();
            String user = System.getProperty("start.user");
            if (user == null) return;
            host.login(user, System.getProperty("start.password", ""));
            String busy = host.top().getString(R.string.in_the_login);
            host.await("the main screen or a login message", () -> host.find(MainActivity.class) != null
                    || AppHost.dialogText(R.id.text2) != null && !AppHost.dialogText(R.id.text2).equals(busy)
                    || AppHost.dialogText(android.R.id.message) != null);
            if (AppHost.dialogText(android.R.id.message) != null) {   // the storage notice: the user goes on
                host.confirmDialog();
                host.await("the main screen", () -> host.find(MainActivity.class) != null);
            }
            settle(host);
            if (host.top() instanceof DiglogActivity) { // the forced notice: read, then closed as a user would
                host.click(R.id.delete);
                settle(host);
            }
            Activity top = host.top();
            host.shoot(top.getClass().getSimpleName() + "-settled");
            System.out.println("start: shown " + top.getClass().getName() + ", screens in " + new java.io.File(AppHost.BUILD, "screens"));
        }
    }
}
