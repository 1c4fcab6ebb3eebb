/*
 * Exercises the account screens under Settings with the ProfileSupport helpers, against a
 * WebApiServer that is started and stopped around each test. logIn signs a user in, type and click
 * drive the views, await and awaitToast poll for asynchronous results, and login(email, password)
 * returns the code that the server gives a fresh sign-in attempt. Refused input is checked through
 * its toast. Accepted changes are checked both in local state (Hawk or the user detail) and by
 * signing in again.
 */
package adult.women.hookup.view;

import static adult.women.hookup.testing.ProfileSupport.await;
import static adult.women.hookup.testing.ProfileSupport.awaitToast;
import static adult.women.hookup.testing.ProfileSupport.click;
import static adult.women.hookup.testing.ProfileSupport.detail;
import static adult.women.hookup.testing.ProfileSupport.logIn;
import static adult.women.hookup.testing.ProfileSupport.login;
import static adult.women.hookup.testing.ProfileSupport.mailedCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.R;
import adult.women.hookup.bean.AccountInfo;
import adult.women.hookup.testing.ProfileSupport;
import adult.women.hookup.view.activity.ChangePasswordActivity;
import adult.women.hookup.view.activity.EmailConfirmActivity;
import adult.women.hookup.view.activity.RemoveAccountActivity;
import adult.women.hookup.view.activity.RemoveAccountHintActivity;
import adult.women.hookup.view.activity.SettingsActivity;
import adult.women.hookup.view.activity.WelcomeActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import webapi.WebApiServer;

/** The account screens behind Settings: change password, confirm email, delete account. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private WebApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ProfileSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void changePasswordRefusesAShortOneThenSetsTheNewOne() {
        logIn("ada@example.com", "secret1");
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();

        // A matching pair of only three characters is refused with the too-short toast, and the
        // screen stays open for the second attempt.
        type(screen, R.id.mPwdEt, "abc");
        type(screen, R.id.mRePwdEt, "abc");
        click(screen, R.id.mCompleteTv);
        awaitToast(screen.getString(R.string.sign_up_password_is_too_short));

        type(screen, R.id.mPwdEt, "better2");
        type(screen, R.id.mRePwdEt, "better2");
        click(screen, R.id.mCompleteTv);
        await(screen::isFinishing);
        // The new password is also written to the AccountInfo stored under KEY_ACCOUNT_INFO, and
        // login returning 1 shows that the server accepts it.
        assertEquals("better2", Hawk.<AccountInfo>get("KEY_ACCOUNT_INFO").getPwd());
        assertEquals(1, login("ada@example.com", "better2"));
    }

    @Test
    public void changePasswordChecksEachFieldThenTheMatchBeforeSending() {
        logIn("bea@example.com", "secret1");
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();

        // Checks each refusal in turn, one toast per click: first an empty password, then a
        // confirmation of 4 characters ("bett"), then two valid passwords that differ.
        click(screen, R.id.mCompleteTv);
        awaitToast(screen.getString(R.string.sign_up_password_is_required));
        type(screen, R.id.mPwdEt, "better2");
        type(screen, R.id.mRePwdEt, "bett");
        click(screen, R.id.mCompleteTv);
        awaitToast(screen.getString(R.string.sign_up_password_is_too_short));
        type(screen, R.id.mRePwdEt, "better3");
        click(screen, R.id.mCompleteTv);
        awaitToast(screen.getString(R.string.inconsistent_password));

        // The old password still signs in, so none of the three refused attempts changed it.
        assertEquals(1, login("bea@example.com", "secret1"));
    }

    @Test
    public void confirmEmailWithTheMailedCodeAfterAWrongOne() {
        logIn("cat@example.com", "secret1");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, R.id.mConfirmEmailTv);
        // Settings starts the confirm screen for a result, but Robolectric only records that
        // start. The test therefore builds the screen itself from the recorded intent.
        Intent open = shadowOf(settings).getNextStartedActivityForResult().intent;
        EmailConfirmActivity screen = Robolectric.buildActivity(EmailConfirmActivity.class, open).setup().get();

        assertEquals("cat@example.com", ((EditText) page(screen, 0).findViewById(R.id.mEmailEt)).getText().toString());
        page(screen, 0).findViewById(R.id.mNextTv).performClick();
        // Waits for two things: the server must have recorded a mailed code, and ViewPager2 must
        // have created page 1.
        await(() -> mailedCode("cat@example.com") != null && page(screen, 1) != null);
        String code = mailedCode("cat@example.com");
        ((EditText) page(screen, 1).findViewById(R.id.mVerifyPiv)).setText(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        // The code entered is always different from the mailed one: it is one more, wrapped to
        // four digits. For example, 0427 becomes 0428 and 9999 becomes 0000.
        page(screen, 1).findViewById(R.id.mNextTv).performClick();
        awaitToast("The verification code is wrong or has expired.");
        // Waits until no mLoadingMsgTv is left in the window, meaning the loading shown for the
        // wrong code has closed, before the real code is entered.
        await(() -> screen.getWindow().getDecorView().findViewById(R.id.mLoadingMsgTv) == null);

        ((EditText) page(screen, 1).findViewById(R.id.mVerifyPiv)).setText(code);
        ProfileSupport.idle(1000);
        page(screen, 1).findViewById(R.id.mNextTv).performClick();
        // mOkTv closes the success dialog, after which the confirm screen's result must be
        // RESULT_OK.
        click(screen, R.id.mOkTv);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The server's user detail must now report getIsVerifyEmail as 2.
        assertEquals(2, detail().getIsVerifyEmail());

        // Robolectric does not pass results between activities, so the test hands the result to
        // Settings itself. Settings must then show the confirmed email.
        shadowOf(settings).receiveResult(open, Activity.RESULT_OK, null);
        TextView confirmed = settings.findViewById(R.id.mConfirmedEmailTv);
        assertEquals(View.VISIBLE, confirmed.getVisibility());
        assertEquals("cat@example.com", confirmed.getText().toString());
    }

    @Test
    public void deleteAccountAsksForAReasonThenTheAccountCannotLogIn() {
        logIn("dan@example.com", "secret1");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Delete account asks for confirmation first. mOkTv accepts it, and Settings then starts
        // the reason screen, which the test builds from the recorded intent.
        click(settings, R.id.mDeleteAccountTv);
        click(settings, R.id.mOkTv);
        RemoveAccountActivity reasons = Robolectric.buildActivity(RemoveAccountActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        // Submitting with no reason chosen only shows the hint toast. After reason 3 is chosen,
        // that value must reach the hint screen as EXTRA_KEY_REASON.
        click(reasons, R.id.mSubmitTv);
        awaitToast(reasons.getString(R.string.reason_select_hint));
        click(reasons, R.id.mReason3Rb);
        ProfileSupport.idle(1000);
        click(reasons, R.id.mSubmitTv);
        Intent next = shadowOf(reasons).getNextStartedActivity();
        assertEquals(3, next.getIntExtra(RemoveAccountHintActivity.EXTRA_KEY_REASON, 0));
        RemoveAccountHintActivity hint = Robolectric.buildActivity(RemoveAccountHintActivity.class, next).setup().get();

        // After mDeleteTrueTv and then mDeleteTv are tapped, the hint screen must finish and start
        // Welcome.
        click(hint, R.id.mDeleteTrueTv);
        click(hint, R.id.mDeleteTv);
        await(hint::isFinishing);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(hint).getNextStartedActivity().getComponent().getClassName());
        // A sign-in of the deleted account must now get the code -11002.
        assertEquals(-11002, login("dan@example.com", "secret1"));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The view of the confirm-email page at this position (ViewPager2 tags its fragments "f" + position). */
    private static View page(FragmentActivity activity, int position) {
        // ViewPager2 tags its page fragments "f" + position. This returns null while a page has
        // not been created yet, so callers can poll until it exists.
        androidx.fragment.app.Fragment page = activity.getSupportFragmentManager().findFragmentByTag("f" + position);
        return page == null ? null : page.getView();
    }
}
