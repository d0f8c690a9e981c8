/*
 * Gives each test class that extends it a Prosody XMPP server on local port 7222, and logs both of
 * the app's XMPP managers out after every test so no session carries into the next one. startXmpp
 * runs the start script only when nothing accepts a connection on that port, and sets started only
 * in that case. So stopXmpp kills only a server these methods launched, found through the pid in
 * XMPP_DIR/prosody.pid.
 */
package com.example.administrator.bangya.im;

import static org.junit.Assert.assertEquals;

import com.example.administrator.bangya.AppHost;
import com.example.administrator.bangya.im.manager.ChatXmppManager;
import com.example.administrator.bangya.im.manager.NoticeXmppManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;

/** For the test classes that extend it: the XMPP server the app's two connections use, both logged out after each test. */
public abstract class WithProsody {
    static final File XMPP_DIR = new File(AppHost.BUILD, "prosody");
    private static boolean started;

    /** prosody on port 7222 (stubs/prosody/start.sh), unless one already runs. */
    @BeforeClass
    public static void startXmpp() throws Exception {
        // If the connection succeeds, a server is already listening; the socket is closed at once
        // and nothing is started.
        try (Socket ignored = new Socket("127.0.0.1", 7222)) {
            return;
        } catch (java.io.IOException notRunning) {
            Process p = new ProcessBuilder("sh", "stubs/prosody/start.sh", XMPP_DIR.getPath()).inheritIO().start();
            assertEquals("stubs/prosody/start.sh", 0, p.waitFor());
            started = true;
        }
    }

    @AfterClass
    public static void stopXmpp() throws Exception {
        if (started) ProcessHandle.of(Long.parseLong(Files.readString(new File(XMPP_DIR, "prosody.pid").toPath()).trim()))
                .ifPresent(ProcessHandle::destroy);
        started = false;
    }

    @After
    public void logoutXmpp() {
        ChatXmppManager.getInstance().logout();
        NoticeXmppManager.getInstance().logout();
    }
}
