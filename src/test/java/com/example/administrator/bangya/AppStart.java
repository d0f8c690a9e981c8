package com.example.administrator.bangya;

import android.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.example.administrator.bangya.im.ImJobsTest;
import com.example.administrator.bangya.im.WithProsody;
import com.example.administrator.bangya.im.manager.ChatXmppManager;
import com.example.administrator.bangya.im.manager.NoticeXmppManager;
import com.example.administrator.bangya.notice.DiglogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: runs the app from its launcher through the real MyApplication against the stand-in server and saves a
 * PNG of each screen shown to target/screens/. With -Dstart.user=demo -Dstart.password=demo123 it also points the app
 * at the server from the login screen, logs in and shows the main screen (an IM user online, over the XMPP stand-in
 * that WithProsody starts when port 7222 is free); with -Daldaza.relay=HOST:PORT (the relay stand-in,
 * stubs/relay/relay.py) it then opens the apps tab's 远程服务 tile. Not a test (no *Test name); see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends WithProsody {
    @Test
    public void start() throws Exception {
        File[] earlier = new File(AppHost.BUILD, "screens").listFiles((dir, n) -> n.matches("start-\\d+-.*\\.png"));
        for (File f : earlier == null ? new File[0] : earlier) f.delete();   // an earlier start's screens: only this one's stay
        try (AppHost host = new AppHost("start", AppHost.TLS_443)) {   // the app's fixed https:// hosts on 443
            host.serve(80);                                             // and its fixed http:// hosts on 80, one state
            Context app = RuntimeEnvironment.getApplication();
            app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));   // the device's network is up
            if (new File(AppHost.BUILD, "prosody/notice.crt").exists()) {   // the XMPP stand-in's self-signed notice domain,
                ImJobsTest.acceptNoticeCertificate(app);                 // accepted by the user as the app expects
            }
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
            host.look(3000);
            if (host.top() instanceof DiglogActivity) { // the forced notice: read, then closed as a user would
                host.click(R.id.delete);
                host.look(3000);
            }
            if (app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getBoolean("im", false)) {   // an IM user goes online
                host.await("the chat and notice connections", () -> ChatXmppManager.getInstance().isAuthenticated()
                        && NoticeXmppManager.getInstance().isAuthenticated());
                host.look(3000);
            }
            if (System.getProperty("aldaza.relay") != null && host.top() instanceof MainActivity) { // a relay given: the remote module
                aldaza.com.RemoteModuleTest.openTile(host, (MainActivity) host.top());
                host.await("the relay login", () -> aldaza.com.util.GNSocket.getStatus() == aldaza.com.util.GNSocket.GNStunStateListener.Logined);
                host.look(3000);
            }
            Activity top = host.top();
            host.shoot(top.getClass().getSimpleName() + "-settled");
            System.out.println("start: shown " + top.getClass().getName() + ", screens in " + new java.io.File(AppHost.BUILD, "screens"));
        }
    }
}
