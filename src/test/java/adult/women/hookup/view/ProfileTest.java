/*
 * Checks the Profile tab of the main screen and the preview of the user's own profile under
 * Robolectric, with a local web API server started and stopped around each test. Each test logs
 * in, opens a screen, then reads TextViews, the clipboard and the intents Robolectric records
 * instead of starting activities. hostProfileTab() opens Main, switches to the Profile tab and
 * clears the intents recorded on the way, so assertOpens sees only the intent its own click
 * causes.
 */
package adult.women.hookup.view;

import static adult.women.hookup.testing.ProfileSupport.buyVip;
import static adult.women.hookup.testing.ProfileSupport.click;
import static adult.women.hookup.testing.ProfileSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.CommonConfig;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.testing.ProfileSupport;
import adult.women.hookup.testing.MainScreenSupport;
import adult.women.hookup.view.activity.IdentityVerifyActivity;
import adult.women.hookup.view.activity.MultiBigPicPreviewActivity;
import adult.women.hookup.view.activity.ProfileEditActivity;
import adult.women.hookup.view.activity.ProfilePreviewActivity;
import adult.women.hookup.view.activity.SettingsActivity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;

import webapi.WebApiServer;

/** The Profile tab of Main and the preview of my own profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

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
    public void profileTabShowsTheAccountCopiesTheIdAndLeadsToItsScreens() {
        UserDetail me = logIn("eve@example.com", "secret1");
        Activity host = hostProfileTab();

        assertEquals("Sam", text(host, R.id.mNicknameTv));
        // A new account has no coins, is unverified and is not VIP, which sets these three texts.
        assertEquals("0", text(host, R.id.mCoinTv));
        assertEquals(host.getString(R.string.verify_now), text(host, R.id.mVerifyStatusTv));
        assertEquals(host.getString(R.string.unlock_all_features), text(host, R.id.mGuideOrTimeTv));
        click(host, R.id.mUserIdTv);
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the user id copies the hash id, not the numeric id.
        assertEquals(me.getHashId(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertOpens(host, R.id.mSettingsIv, SettingsActivity.class);
        assertOpens(host, R.id.mAvatarCiv, ProfilePreviewActivity.class);
        assertOpens(host, R.id.mNicknameLl, ProfileEditActivity.class);
        // The verification row first opens a prompt, and its go-to-verify button starts the verify
        // screen.
        click(host, R.id.mVerificationTv);
        assertOpens(host, R.id.mGoToVerifyTv, IdentityVerifyActivity.class);
    }

    /** "Mail us" opens the mail app addressed to the configured support address. */
    @Test
    public void mailUsWritesToTheConfiguredAddress() {
        logIn("gus@example.com", "secret1");
        Activity host = hostProfileTab();
        click(host, R.id.mMailUsTv);
        Intent mail = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Only the start of the mailto URI is checked, so any further query parts after the
        // subject are allowed.
        assertTrue(mail.getData().toString().startsWith("mailto:" + CommonConfig.getInstance().getMailUs() + "?subject=Feedback"));
    }

    @Test
    public void profileTabRedrawsAsVipWhenTheProfileIsReloaded() {
        logIn("fay@example.com", "secret1");
        Activity host = hostProfileTab();

        buyVip(host);
        // Gives the profile time to reload so the tab can redraw.
        ProfileSupport.idle(500);

        // startsWith is used because the VIP text continues after its fixed prefix.
        assertTrue(text(host, R.id.mGuideOrTimeTv).startsWith(host.getString(R.string.vip_valid)));
        assertEquals(host.getString(R.string.renewal), text(host, R.id.mUpgradeTv));
    }

    @Test
    public void previewShowsMyProfileAndOpensThePhotosAndTheEditor() {
        logIn("gil@example.com", "secret1");
        ProfilePreviewActivity preview = Robolectric.buildActivity(ProfilePreviewActivity.class).setup().get();
        ProfileSupport.idle(500);

        assertTrue(text(preview, R.id.mNickNameTv).startsWith("Sam"));
        assertEquals(preview.getString(R.string.male), text(preview, R.id.mGenderTv));
        assertEquals("United States", text(preview, R.id.mLocationTv));
        // An empty about text hides its view completely.
        assertEquals(View.GONE, preview.findViewById(R.id.mAboutMeTv).getVisibility());

        // The banner's first child is a ViewPager2, whose first child is its internal
        // RecyclerView, so the first page view can be clicked.
        RecyclerView pages = (RecyclerView) ((androidx.viewpager2.widget.ViewPager2) ((android.view.ViewGroup)
                preview.findViewById(R.id.mBannerBvp)).getChildAt(0)).getChildAt(0);
        pages.getChildAt(0).performClick();
        Intent big = shadowOf(preview).getNextStartedActivity();
        assertEquals(MultiBigPicPreviewActivity.class.getName(), big.getComponent().getClassName());
        // The viewer receives the photo list under this extra key.
        ArrayList<String> photos = big.getStringArrayListExtra("MULTI_BIG_IMAGE_KEY");
        assertEquals(1, photos.size());
        assertOpens(preview, R.id.mEditTv, ProfileEditActivity.class);
    }

    @Test
    public void previewCountsOnlyABirthdayAlreadyPassedThisYear() {
        UserDetail me = logIn("hua@example.com", "secret1");
        // A birthday on 31 December is still to come this year on every day but that one.
        LocalDate born = LocalDate.of(LocalDate.now().getYear() - 30, 12, 31);
        me.setBirthday(born.toString());
        // The changed detail is written to the Hawk cache and AppUser is refreshed from it, so the
        // preview reads the new birthday.
        Hawk.put("KEY_USER_DETAIL", me);
        AppUser.getInstance().refreshUserInfo();
        ProfilePreviewActivity preview = Robolectric.buildActivity(ProfilePreviewActivity.class).setup().get();
        ProfileSupport.idle(500);

        // The preview shows the nickname, a comma and the age.
        assertEquals("Sam, " + Period.between(born, LocalDate.now()).getYears(), text(preview, R.id.mNickNameTv));
    }

    /** Main, then the Profile tab. */
    private static Activity hostProfileTab() {
        Activity main = MainScreenSupport.openMain().get();
        main.findViewById(R.id.mProfileRb).performClick();
        ProfileSupport.idle(500);
        // Clears the intents recorded while Main opened so they are not taken for ones a later
        // click starts.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertOpens(android.app.Activity activity, int id, Class<?> screen) {
        click(activity, id);
        ProfileSupport.idle(1000);
        // A click that starts nothing leaves no intent here, and the test fails on it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }
}
