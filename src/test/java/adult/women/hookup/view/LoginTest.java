/*
 * Tests the login screen against a locally started web API server with one registered account. A
 * wrong password shows the server's message and leaves the screen usable; the right one finishes
 * the screen, starts MainActivity and stores the token and password in Hawk. The second test
 * checks the order of the local checks (missing email, bad format, missing password), each of
 * which stops before a loading dialog appears.
 */
package adult.women.hookup.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.R;
import adult.women.hookup.bean.AccountInfo;
import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.testing.SignInSupport;
import adult.women.hookup.view.activity.LoginActivity;
import adult.women.hookup.view.activity.MainActivity;

import android.widget.EditText;

import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import webapi.WebApiServer;

/** Log in with email and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private WebApiServer server;

    @Before
    public void setUp() throws Exception {
        server = SignInSupport.startServer();
        SignInSupport.register("lee@example.com", "secret1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndTheRightOneOpensMain() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.mEmailEt)).setText("lee@example.com");
        ((EditText) a.findViewById(R.id.mPwdEt)).setText("wrong1");
        SignInSupport.tap(a.findViewById(R.id.mLoginTv));
        // The toast text comes from the server's reply, so it is polled rather than read at once.
        SignInSupport.until(() -> "The email or password is incorrect.".equals(SignInSupport.toast()));
        // The error closes the loading dialog, so the user can try again.
        SignInSupport.until(() -> a.getWindow().getDecorView().findViewById(R.id.mLoadingMsgTv) == null);

        ((EditText) a.findViewById(R.id.mPwdEt)).setText("secret1");
        SignInSupport.tap(a.findViewById(R.id.mLoginTv));
        // Login is asynchronous; the screen finishes only once the server has returned a token.
        SignInSupport.until(a::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Hawk keeps both the login token and the account's password after a successful login.
        assertNotNull(Hawk.<LoginInfo>get("KEY_LOGIN_INFO").getToken());
        assertEquals("secret1", Hawk.<AccountInfo>get("KEY_ACCOUNT_INFO").getPwd());
    }

    @Test
    public void localChecksStopBeforeTheServer() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SignInSupport.tap(a.findViewById(R.id.mLoginTv));
        // With both fields empty the email check fires first.
        assertEquals(a.getString(R.string.email_is_required), SignInSupport.toast());
        ((EditText) a.findViewById(R.id.mEmailEt)).setText("lee@example");
        SignInSupport.tap(a.findViewById(R.id.mLoginTv));
        // An address without a dot in the domain fails the format check.
        assertEquals(a.getString(R.string.error_email_format), SignInSupport.toast());
        ((EditText) a.findViewById(R.id.mEmailEt)).setText("lee@example.com");
        SignInSupport.tap(a.findViewById(R.id.mLoginTv));
        assertEquals(a.getString(R.string.password_is_required), SignInSupport.toast());
        // No loading dialog means no request was sent for any of the three attempts.
        assertNull(a.getWindow().getDecorView().findViewById(R.id.mLoadingMsgTv));
    }
}
