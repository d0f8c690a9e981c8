package com.example.administrator.bangya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.administrator.bangya.bootpage.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/** The start path: launcher -> privacy consent -> guide -> login screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    @Test
    public void launcherLeadsToLogin() throws Exception {
        try (AppHost host = new AppHost("StartTest")) {
            Login login = host.toLogin();
            assertTrue(login.findViewById(R.id.login_btn).isShown());
        }
    }

    /** What the app's fixed http:// host (port 80, e.g. the remote part's base_url) changes, the setting screen's address sees. */
    @Test
    public void everyPortReachesOneServerState() throws Exception {
        try (AppHost host = new AppHost("StartOneState")) {
            host.serve(80);
            String api = "http://api.helpdesk.example/osp2016/gnapi/app/", rand;
            try (InputStream in = new URL(api + "V1/getrand.php").openStream()) {
                rand = new String(in.readAllBytes(), "UTF-8").split(";")[1];
            }
            String phrase = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest((rand + "demo123").getBytes("UTF-8"))));
            HttpURLConnection c = (HttpURLConnection) new URL(api + "tickets/V1/resetPassword.php?UserName=demo&PassPhrase=" + phrase).openConnection();
            c.setDoOutput(true);                                    // demo's password changed through port 80
            c.getOutputStream().write("{\"password\":\"demo123\",\"new_pwd\":\"port80new\"}".getBytes("UTF-8"));
            assertEquals(200, c.getResponseCode());
            host.toLogin();
            host.login("demo", "port80new");                        // and used through the setting screen's address
            host.await("the main screen", () -> host.find(MainActivity.class) != null);
        }
    }
}
