/*
 * Drives the sign-in screens against a WebApiServer that SignInSupport starts before each test and
 * tearDown stops after it. Each test sets up a condition on the server side: three reports against
 * one account, a blocked client address in the webapi.blockedIps system property, or a stored
 * login with a replaced token. It then waits for the current screen to finish and checks the next
 * started activity, its extras, and what Hawk still holds under KEY_LOGIN_INFO.
 */
package adult.women.hookup.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.R;
import adult.women.hookup.bean.LockDetail;
import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.testing.SignInSupport;
import adult.women.hookup.view.activity.FeedbackActivity;
import adult.women.hookup.view.activity.IPLimitActivity;
import adult.women.hookup.view.activity.LoginActivity;
import adult.women.hookup.view.activity.SplashActivity;
import adult.women.hookup.view.activity.UserLockedActivity;
import adult.women.hookup.view.activity.WelcomeActivity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rxhttp.wrapper.param.RxHttp;
import webapi.WebApiServer;

/**
 * Account codes end the session (-10021) or open the suspended screen (-11001); a blocked address stops the start at
 * the IP-limit screen. Contact us on both screens opens Feedback without a login.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCodeTest {

    private WebApiServer server;

    @Before
    public void setUp() throws Exception {
        server = SignInSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void reportedAccountIsSuspendedAtLoginAndCanContactUs() {
        // Three other registered users each report this account. Each report posts a JSON code
        // with the reported user's id, reason 2 and the reporter's own token, and blockingFirst
        // waits for every reply before the login starts.
        LoginInfo victim = SignInSupport.register("pat@example.com", "secret1");
        for (String reporter : new String[]{"r1@example.com", "r2@example.com", "r3@example.com"}) {
            String token = SignInSupport.register(reporter, "secret1").getToken();
            RxHttp.postForm("api/user/addReport")
                    .add("code", "{\"be_user_id\":" + victim.getUserId() + ",\"reason\":2,\"token\":\"" + token + "\"}")
                    .asString().blockingFirst();
        }
        // setup() takes the activity through create, start and resume, so its views exist before
        // the email and password fields are filled in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mEmailEt)).setText("pat@example.com");
        ((EditText) login.findViewById(R.id.mPwdEt)).setText("secret1");
        SignInSupport.tap(login.findViewById(R.id.mLoginTv));
        // The login reply arrives asynchronously, so the started intent is read only after the
        // screen has finished.
        SignInSupport.until(login::isFinishing);

        Intent locked = shadowOf(login).getNextStartedActivity();
        assertEquals(UserLockedActivity.class.getName(), locked.getComponent().getClassName());
        // The lock detail travels as a Parcelable extra. Its reasonStr is the same text that the
        // locked screen must show in mReasonTv below.
        assertEquals("Reported by other members", locked.<LockDetail>getParcelableExtra("EXT_KEY_LOCK_DETAIL").reasonStr);
        assertNull(Hawk.get("KEY_LOGIN_INFO")); // the log-in itself is answered -11001: nothing for a relaunch to resume
        UserLockedActivity screen = Robolectric.buildActivity(UserLockedActivity.class, locked).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.mReasonTv)).getText().toString().contains("Reported by other members"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mCloseIv).getVisibility());
        // The tap on mCompleteMyProfileTv must start Feedback with KEY_OSS_TYPE 2. Because
        // getIntExtra is given a default of 0, a missing extra fails this check.
        SignInSupport.tap(screen.findViewById(R.id.mCompleteMyProfileTv));
        Intent feedback = shadowOf(screen).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals(2, feedback.getIntExtra("KEY_OSS_TYPE", 0));
    }

    @Test
    public void blockedAddressStopsTheStartAtIpLimit() {
        System.setProperty("webapi.blockedIps", "127.0.0.1");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            SignInSupport.until(splash::isFinishing);
            Intent limit = shadowOf(splash).getNextStartedActivity();
            assertEquals(IPLimitActivity.class.getName(), limit.getComponent().getClassName());
            IPLimitActivity screen = Robolectric.buildActivity(IPLimitActivity.class, limit).setup().get();
            SignInSupport.tap(screen.findViewById(R.id.mCompleteMyProfileTv));
            assertEquals(FeedbackActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        } finally {
            System.clearProperty("webapi.blockedIps");
        }
    }

    @Test
    public void expiredLoginIsClearedAndWelcomeOpens() {
        // The registration is real but its token is overwritten. Any request that carries this
        // stored login then meets the expired-token answer.
        LoginInfo stale = SignInSupport.register("max@example.com", "secret1");
        stale.setToken("expired-token");
        Hawk.put("KEY_LOGIN_INFO", stale);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // userDetail is just one authenticated request to trigger that answer, and its success
        // body is empty. The test checks only the shared expiry handling: it must finish this
        // screen, start Welcome with KEY_LOG_OUT_HX, clear the stored login and show the toast.
        new UserRepositoryImpl(screen).userDetail(new RequestListener<UserDetail>(screen) {
            @Override
            public void success(UserDetail userDetail) {
            }
        });
        SignInSupport.until(screen::isFinishing);

        Intent welcome = shadowOf(screen).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertTrue(welcome.getBooleanExtra(WelcomeActivity.KEY_LOG_OUT_HX, false));
        assertNull(Hawk.get("KEY_LOGIN_INFO"));
        assertEquals("Your login has expired. Please log in again.", SignInSupport.toast());
    }
}
