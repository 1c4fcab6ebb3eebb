/*
 * Walks the three-page password reset pager against a locally started web API server, with the
 * account registered in setUp. Page one checks the email format and asks for a code, page two
 * holds a resend countdown and checks the code read back through SignInSupport.mailedCode, and
 * page three checks that both passwords match. The test ends by confirming that Hawk holds the new
 * password and that the server accepts it on a fresh login.
 */
package adult.women.hookup.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.R;
import adult.women.hookup.bean.AccountInfo;
import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.net.request.LoginReq;
import adult.women.hookup.testing.SignInSupport;
import adult.women.hookup.view.activity.ForgotPasswordActivity;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import rxhttp.wrapper.param.RxHttp;
import webapi.WebApiServer;

/** Reset a forgotten password in three steps, the code read from the stand-in's mail log. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    /**
     * Registered with the password "secret1" in setUp; the reset replaces it with "newpass1".
     */
    private static final String EMAIL = "kim@example.com";
    private WebApiServer server;

    @Before
    public void setUp() throws Exception {
        server = SignInSupport.startServer();
        SignInSupport.register(EMAIL, "secret1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void codeFromTheMailSetsTheNewPassword() {
        ForgotPasswordActivity a = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        ViewPager2 pages = a.findViewById(R.id.mFragmentControllerVp);
        View one = SignInSupport.page(a, 0);
        ((EditText) one.findViewById(R.id.mEmailEt)).setText("kim@example");
        SignInSupport.tap(one.findViewById(R.id.mNextTv));
        // A malformed address is refused locally with an immediate toast, and the pager stays on
        // page one.
        assertEquals(a.getString(R.string.error_email_format), SignInSupport.toast());
        ((EditText) one.findViewById(R.id.mEmailEt)).setText(EMAIL);
        SignInSupport.tap(one.findViewById(R.id.mNextTv));
        // Waits for both the move to page two and the server having issued a code for this
        // address.
        SignInSupport.until(() -> pages.getCurrentItem() == 1 && SignInSupport.mailedCode(EMAIL) != null);

        View two = SignInSupport.page(a, 1);
        TextView resend = two.findViewById(R.id.mIntervalTv);
        assertTrue(((TextView) two.findViewById(R.id.mEmailHintTv)).getText().toString().contains(EMAIL));
        assertFalse(resend.isEnabled());
        // Advancing the main looper by 61 s must enable resend, so the countdown is shorter than
        // that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(resend.isEnabled());

        String code = SignInSupport.mailedCode(EMAIL);
        ((EditText) two.findViewById(R.id.mVerifyPiv)).setText(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        SignInSupport.tap(two.findViewById(R.id.mNextTv));
        // Polled with until because the code is checked by the server, not locally.
        SignInSupport.until(() -> "The verification code is wrong or has expired.".equals(SignInSupport.toast()));
        ((EditText) two.findViewById(R.id.mVerifyPiv)).setText(code);
        SignInSupport.tap(two.findViewById(R.id.mNextTv));
        SignInSupport.until(() -> pages.getCurrentItem() == 2);

        View three = SignInSupport.page(a, 2);
        ((EditText) three.findViewById(R.id.mPwdEt)).setText("newpass1");
        ((EditText) three.findViewById(R.id.mRePwdEt)).setText("newpass2");
        SignInSupport.tap(three.findViewById(R.id.mCompleteTv));
        // The mismatch is caught locally, so the toast is there at once without waiting.
        assertEquals(a.getString(R.string.different_password), SignInSupport.toast());
        ((EditText) three.findViewById(R.id.mRePwdEt)).setText("newpass1");
        SignInSupport.tap(three.findViewById(R.id.mCompleteTv));
        // The screen finishes only after the server accepts the new password.
        SignInSupport.until(a::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("newpass1", Hawk.<AccountInfo>get("KEY_ACCOUNT_INFO").getPwd());
        // Logs in directly through RxHttp with an encrypted LoginReq; a non-null token shows the
        // server accepted the new password.
        assertNotNull(RxHttp.postForm("api/login/login").add("code", new LoginReq(EMAIL, "newpass1").encrypt())
                .asResponse(LoginInfo.class).blockingFirst().getToken());
    }
}
