/*
 * Runs the launcher path through AppHost.toLogin. It passes when the returned Login screen shows
 * its login button. The try-with-resources closes the host even when the assertion fails.
 */
package com.example.administrator.bangya;

import static org.junit.Assert.assertTrue;

import com.example.administrator.bangya.bootpage.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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
}
