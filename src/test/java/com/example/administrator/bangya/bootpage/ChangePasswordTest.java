/*
 * Tests changing the password from the login screen, then logging in. First a server address is
 * typed on the screen behind the fast-experience button. The test checks the four fields' hints
 * and which fields hide their text. Three submits follow: mismatched new passwords, a wrong old
 * password, then the right one. After the change the old password is refused and the new one logs
 * in.
 */
package com.example.administrator.bangya.bootpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.example.administrator.bangya.AppHost;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: change the password from the login screen, then log in with the new one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChangePasswordTest {
    @Test
    public void changePasswordThenLogInWithIt() throws Exception {
        try (AppHost host = new AppHost("ChangePassword")) {
            Login login = host.toLogin();
            // The server address is set first, so the change request and the logins below go to
            // host.address.
            host.click(R.id.fast_experience);
            host.await(Main6Activity.class);
            host.type(R.id.edit, host.address);
            host.click(R.id.button);
            host.await(Login.class);
            host.click(R.id.changpassword);
            ChangePassword c = host.await(ChangePassword.class);
            java.util.Set<String> hints = new java.util.HashSet<>();   // four fields told apart, the passwords typed unseen
            for (int id : new int[]{R.id.username, R.id.oldpass, R.id.newpass, R.id.newpass2}) {
                EditText e = c.findViewById(id);
                // Only non-empty hints are collected; the set drops duplicates, so four entries
                // mean four distinct hints.
                if (e.getHint() != null && e.getHint().length() > 0) hints.add(e.getHint().toString());
                // Every field but the user name must hide its text with a
                // PasswordTransformationMethod.
                assertEquals(id != R.id.username, e.getTransformationMethod() instanceof PasswordTransformationMethod);
            }
            assertEquals(4, hints.size());
            host.type(R.id.username, "demo");
            host.type(R.id.oldpass, "wrong");
            host.type(R.id.newpass, "fresh456");
            host.type(R.id.newpass2, "fresh457");
            host.click(R.id.submit);
            // The mismatch toast is read right after the click with no wait, so this check must
            // happen before any request is sent.
            assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
            host.type(R.id.newpass2, "fresh456");
            host.click(R.id.submit);
            String wrong = login.getString(R.string.incorrect_account_or_password);
            // With the new passwords equal, the wrong old password is refused after a round trip,
            // hence the await.
            host.await("the wrong-password toast", () -> wrong.equals(ShadowToast.getTextOfLatestToast()));
            host.type(R.id.oldpass, "demo123");
            host.click(R.id.submit);
            // A successful change closes ChangePassword; only then is the success toast read.
            host.await("the screen to close", () -> host.find(ChangePassword.class) == null);
            assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
            host.login("demo", "demo123");
            // The old password is now refused, shown as text2 in a dialog rather than as a toast.
            host.await("the wrong-password message", () -> wrong.equals(AppHost.dialogText(R.id.text2)));
            ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();   // its 确定 closes it, as a user does
            // The new password must reach MainActivity.
            host.login("demo", "fresh456");
            host.await("the main screen", () -> host.find(MainActivity.class) != null);
        }
    }
}
