/*
 * Robolectric test of the three-page forgot-password flow held in a ViewPager2: email, code, new
 * password. Each page's view comes from J7Support.page and is driven with J7Support.tap, and
 * toasts are read with J7Support.toast. Checks made on the device are asserted straight after the
 * tap, while steps that need the server are waited on with J7Support.until. The test ends when the
 * activity finishes with RESULT_OK, Hawk holds the new password, and a direct login request with
 * it returns a token.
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
import adult.women.hookup.testing.J7Support;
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

/** J06: reset a forgotten password in three steps, the code read from the stand-in's mail log. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    private static final String EMAIL = "kim@example.com";
    private WebApiServer server;

    @Before
    public void setUp() throws Exception {
        server = J7Support.startServer();
        // The account exists with its old password before the flow starts, so the reset has a
        // password to replace.
        J7Support.register(EMAIL, "secret1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void codeFromTheMailSetsTheNewPassword() {
        ForgotPasswordActivity a = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        ViewPager2 pages = a.findViewById(R.id.mFragmentControllerVp);
        View one = J7Support.page(a, 0);
        ((EditText) one.findViewById(R.id.mEmailEt)).setText("kim@example");
        J7Support.tap(one.findViewById(R.id.mNextTv));
        // The toast is read right after the tap with no wait, so the format check runs before any
        // request.
        assertEquals(a.getString(R.string.error_email_format), J7Support.toast());
        ((EditText) one.findViewById(R.id.mEmailEt)).setText(EMAIL);
        J7Support.tap(one.findViewById(R.id.mNextTv));
        // Both conditions must hold together: the pager is on the code page and a code has been
        // mailed to this address.
        J7Support.until(() -> pages.getCurrentItem() == 1 && J7Support.mailedCode(EMAIL) != null);

        View two = J7Support.page(a, 1);
        TextView resend = two.findViewById(R.id.mIntervalTv);
        assertTrue(((TextView) two.findViewById(R.id.mEmailHintTv)).getText().toString().contains(EMAIL));
        // Resend starts disabled right after the code is sent; idling the main looper 61 seconds
        // re-enables it, so its countdown is at most 61 seconds.
        assertFalse(resend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(resend.isEnabled());

        String code = J7Support.mailedCode(EMAIL);
        ((EditText) two.findViewById(R.id.mVerifyPiv)).setText(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        J7Support.tap(two.findViewById(R.id.mNextTv));
        J7Support.until(() -> "The verification code is wrong or has expired.".equals(J7Support.toast()));
        ((EditText) two.findViewById(R.id.mVerifyPiv)).setText(code);
        J7Support.tap(two.findViewById(R.id.mNextTv));
        J7Support.until(() -> pages.getCurrentItem() == 2);

        View three = J7Support.page(a, 2);
        ((EditText) three.findViewById(R.id.mPwdEt)).setText("newpass1");
        ((EditText) three.findViewById(R.id.mRePwdEt)).setText("newpass2");
        J7Support.tap(three.findViewById(R.id.mCompleteTv));
        // Mismatched passwords are caught on the device, so the toast is asserted without waiting.
        assertEquals(a.getString(R.string.different_password), J7Support.toast());
        ((EditText) three.findViewById(R.id.mRePwdEt)).setText("newpass1");
        J7Support.tap(three.findViewById(R.id.mCompleteTv));
        // Finishing is the signal that the server accepted the new password.
        J7Support.until(a::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The account cached in Hawk must already carry the new password.
        assertEquals("newpass1", Hawk.<AccountInfo>get("KEY_ACCOUNT_INFO").getPwd());
        // A login request built directly with RxHttp, with the encrypted request, confirms that
        // the server accepts the new password.
        assertNotNull(RxHttp.postForm("api/login/login").add("code", new LoginReq(EMAIL, "newpass1").encrypt())
                .asResponse(LoginInfo.class).blockingFirst().getToken());
    }
}
