/*
 * Drives the main screen under Robolectric against a local web API server whose data lives in a
 * per-test temporary folder. It checks two flows: the filter screen returning its parameters so
 * the card stack reloads with fewer cards, and the recommendation screen that Main starts by
 * itself after a delay, whose result makes Main send greetings that the server's store records.
 * Both tests start from setUp, which logs in, opens Main, waits for the first cards and taps the
 * close button, so each test begins after that view is dismissed.
 */
package adult.women.hookup.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.R;
import adult.women.hookup.bean.FilterParams;
import adult.women.hookup.testing.AccountsSupport;
import adult.women.hookup.testing.MainScreenSupport;
import adult.women.hookup.view.activity.FilterActivity;
import adult.women.hookup.view.activity.MainActivity;
import adult.women.hookup.view.activity.RecommendActivity;
import adult.women.hookup.view.activity.VipDialogActivity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaygoo.widget.RangeSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import webapi.WebApiServer;

/** Filtering the Meet cards, and the daily recommendations after the new-user guide. */
@RunWith(RobolectricTestRunner.class)
public class FilterAndRecommendTest {
    /**
     * Each test gets a fresh root, which is handed to the server and later read back through
     * AccountsSupport.store, so stored messages from one test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private WebApiServer server;
    /**
     * Kept so tearDown can close Main before the server stops.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private RecyclerView stack;

    @Before
    public void setUp() throws Exception {
        server = MainScreenSupport.startServer(tmp.getRoot().toPath());
        MainScreenSupport.logIn("sam@example.com");
        main = (controller = MainScreenSupport.openMain()).get();
        stack = main.findViewById(R.id.mProfileCsv);
        // Waits until the adapter exists and holds at least one card, so both tests start with
        // loaded cards.
        MainScreenSupport.await(() -> stack.getAdapter() != null && stack.getAdapter().getItemCount() > 0);
        // Closing this view starts the recommendation delay that recommendationsFollowTheGuide
        // polls for.
        main.findViewById(R.id.mCloseIv).performClick();
    }

    @After
    public void tearDown() {
        MainScreenSupport.close(controller);
        server.stop();
    }

    @Test
    public void nextCardsFollowTheFilter() {
        // Both location permissions are granted before the filter button is pressed, so the filter
        // screen is built with location access.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        main.findViewById(R.id.mFilterIv).performClick();
        // getNextStartedActivity consumes this intent; it is kept because receiveResult below
        // needs it as the request intent.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("MeetFragment", open.getStringExtra(FilterActivity.EXT_ORIGIN));
        // Built from the captured intent so the activity sees the EXT_ORIGIN extra.
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, open).setup().get();
        ((RadioButton) filter.findViewById(R.id.mFemaleRb)).performClick();

        // "Verified" is VIP-only: the box stays clear and the VIP screen opens for feature 11.
        CheckBox verified = filter.findViewById(R.id.mVerifiedCb);
        verified.performClick();
        assertFalse(verified.isChecked());
        Intent vip = shadowOf(filter).getNextStartedActivity();
        assertEquals(VipDialogActivity.class.getName(), vip.getComponent().getClassName());
        // The default of 0 makes a missing extra fail this check instead of passing it.
        assertEquals(11, vip.getIntExtra("FEATURE_ID", 0));

        ((RangeSeekBar) filter.findViewById(R.id.mAgeSeek)).setProgress(25f, 32f);
        // The label joins the range with a hyphen, while FilterParams carries it comma-separated,
        // "25,32".
        assertEquals("25-32", ((TextView) filter.findViewById(R.id.mAgeValueTv)).getText().toString());
        filter.findViewById(R.id.mSearchTv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        Intent result = shadowOf(filter).getResultIntent();
        FilterParams params = result.getParcelableExtra(FilterActivity.FILTER_KEY);
        assertEquals("25,32", params.getAge());
        // The female button maps to gender "2"; isVerify stays 0 because the VIP-only box was
        // refused.
        assertEquals("2", params.getGender());
        assertEquals(0, params.getIsVerify());

        // Back on Meet the stack reloads with the filter: of the four women only Anna (31) and Clara (28).
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, result);
        // Passes only once the reloaded stack holds exactly two cards.
        MainScreenSupport.await(() -> stack.getAdapter().getItemCount() == 2);
    }

    @Test
    public void recommendationsFollowTheGuide() {
        // recommend_delay is 5 s after the guide is closed.
        MainScreenSupport.await(() -> {
            // Each poll advances the clock by 200 ms so the delayed start can fire; peek leaves
            // the intent queued for getNextStartedActivity below.
            MainScreenSupport.idle(200);
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(RecommendActivity.class.getName(), open.getComponent().getClassName());
        RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class, open).setup().get();
        assertEquals("Welcome back, Sam",
                ((TextView) recommend.findViewById(R.id.mWelcomeBackTv)).getText().toString());
        RecyclerView list = recommend.findViewById(R.id.mRecommendRlv);
        assertEquals(3, list.getAdapter().getItemCount());

        // Say hi: Main greets each of them through the chat SDK with their own line.
        recommend.findViewById(R.id.mTitleTv).performClick();
        // The recommendation screen's result goes back to Main with the intent that opened it as
        // the request.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(recommend).getResultIntent());
        // Waits for three stored messages, one per recommended profile.
        MainScreenSupport.await(() -> AccountsSupport.store(tmp.getRoot().toPath()).getAsJsonArray("messages").size() == 3);
        assertTrue(AccountsSupport.store(tmp.getRoot().toPath()).getAsJsonArray("messages").toString()
                .contains("how is your day going?"));
    }
}
