/*
 * Tests SettingsActivity against a local WebApiServer for two features: logging out and the
 * private-mode checkbox. Each test first logs in a user through ProfileSupport and then opens the
 * settings screen. After each UI step, the test checks the server's view of the account through
 * `status` and `detail`, or Hawk's stored login. A VIP is bought through `buyVip` before private
 * mode can be turned on. Without VIP, the same taps must lead to the VIP offer and leave the
 * setting off.
 */
package adult.women.hookup.view;

import static adult.women.hookup.testing.ProfileSupport.await;
import static adult.women.hookup.testing.ProfileSupport.awaitToast;
import static adult.women.hookup.testing.ProfileSupport.buyVip;
import static adult.women.hookup.testing.ProfileSupport.detail;
import static adult.women.hookup.testing.ProfileSupport.click;
import static adult.women.hookup.testing.ProfileSupport.logIn;
import static adult.women.hookup.testing.ProfileSupport.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.R;
import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.exception.UserIdentifyException;
import adult.women.hookup.testing.ProfileSupport;
import adult.women.hookup.view.activity.SettingsActivity;
import adult.women.hookup.view.activity.VipDialogActivity;
import adult.women.hookup.view.activity.WelcomeActivity;

import android.content.Intent;
import android.widget.CheckBox;

import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import webapi.WebApiServer;

/** Settings: log out and private mode. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private WebApiServer server;

    @Before
    public void setUp() throws Exception {
        // One server per test, stopped in tearDown, so accounts and sessions start empty each
        // time.
        server = ProfileSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void logOutEndsTheSessionOnTheServerAndOpensWelcome() {
        logIn("leo@example.com", "secret1");
        // Kept so the old token can be put back after logout and tried against the server.
        LoginInfo login = Hawk.get("KEY_LOGIN_INFO");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        click(settings, R.id.mLogoutTv);
        // The logout tap only opens a confirmation; mOkTv confirms it.
        click(settings, R.id.mOkTv);

        await(settings::isFinishing);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertNull(Hawk.get("KEY_LOGIN_INFO"));
        // Restoring the old login locally makes the next request carry the old token. The server
        // must reject it as LOGIN_EXPIRED, which shows the session ended on the server and not
        // just on the phone.
        Hawk.put("KEY_LOGIN_INFO", login);
        assertEquals(UserIdentifyException.LOGIN_EXPIRED, status("api/user/userDetail"));
    }

    @Test
    public void aVipTurnsPrivateModeOnAfterTheWarningAndOffWithOneTap() {
        logIn("mia@example.com", "secret1");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(buyVip(settings).isVip());
        CheckBox box = settings.findViewById(R.id.mPrivateModeCb);

        click(settings, R.id.mPrivateModeCb);
        // The first tap shows a warning; only mTurnOnTv in it asks the server to switch private
        // mode on.
        click(settings, R.id.mTurnOnTv);
        await(box::isChecked);
        // The server holds private mode as 2 when on and 1 when off, as this test's two checks
        // show.
        assertEquals(2, detail().getPrivateMode());
        // The hint flag is set once the warning has been accepted, with false as the default when
        // absent.
        assertTrue(Hawk.get("B_PRIVATE_MODE_HINT", false));

        // Switching off needs no warning: one tap sends the change and a toast confirms it.
        click(settings, R.id.mPrivateModeCb);
        awaitToast(settings.getString(R.string.private_has_been_closed));
        assertFalse(box.isChecked());
        assertEquals(1, detail().getPrivateMode());
    }

    @Test
    public void withoutVipTurningOnOpensTheVipOfferAndStaysOff() {
        logIn("noa@example.com", "secret1");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        click(settings, R.id.mPrivateModeCb);
        click(settings, R.id.mTurnOnTv);

        Intent offer = shadowOf(settings).getNextStartedActivity();
        assertEquals(VipDialogActivity.class.getName(), offer.getComponent().getClassName());
        // The offer is opened with feature id 12, the value this screen passes for private mode.
        assertEquals(12, offer.getIntExtra("FEATURE_ID", 0));
        assertFalse(((CheckBox) settings.findViewById(R.id.mPrivateModeCb)).isChecked());
        // Checks the server too, not just the checkbox, so a change sent before the offer opened
        // would still fail the test.
        assertNotEquals(2, detail().getPrivateMode());
    }
}
