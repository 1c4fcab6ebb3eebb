/*
 * Opens a person's profile from Discover's New list and checks what the profile shows and what it
 * sends. The server is started once for the whole class through DiscoverSupport, so checks of
 * stored records go through byUser with the logged-in user's id. Every activity built here is
 * collected in the static screens list, and closeScreens tears all of them down after each test.
 * openFromNewList taps a card, builds the started DetailActivity (or a subclass) from its intent
 * and waits for it to load. close passes the profile's result back to the Discover host, so the
 * lists react as they would when the profile returns.
 */
package adult.women.hookup.view;

import static adult.women.hookup.testing.DiscoverSupport.await;
import static adult.women.hookup.testing.DiscoverSupport.byUser;
import static adult.women.hookup.testing.DiscoverSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.R;
import adult.women.hookup.bean.InteractiveRecord;
import adult.women.hookup.bean.ProfilePlaceholderData;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.net.Url;
import adult.women.hookup.testing.DiscoverSupport;
import adult.women.hookup.view.activity.DetailActivity;
import adult.women.hookup.view.activity.MultiBigPicPreviewActivity;
import adult.women.hookup.view.fragment.RootDiscoverFragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.kennyc.view.MultiStateView;

import org.junit.After;
import org.junit.AfterClass;
import org.robolectric.android.controller.ActivityController;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Set;

/** A person's profile, opened from a Discover list: view, like, report, block. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @BeforeClass
    public static void startServer() throws IOException {
        DiscoverSupport.startServer();
    }

    /**
     * This list is static because build is static. It holds every controller built during the
     * current test until closeScreens runs.
     */
    private static final java.util.List<ActivityController<?>> screens = new java.util.ArrayList<>();

    private static <T extends Activity> ActivityController<T> build(Class<T> type, android.content.Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        screens.add(screen);
        return screen;
    }

    /** Closes this test's screens, so that no layout pass of theirs runs after the test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            try {
                // The lifecycle is unwound in order: pause, then stop, then destroy.
                screen.pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // finished by the test itself
            }
        }
        // Cleared so that the next test starts with no controllers left from this one.
        screens.clear();
    }

    @AfterClass
    public static void stopServer() {
        DiscoverSupport.stopServer();
    }

    /** Opens the card of {@code name} in the New list; returns the profile screen, loaded. */
    private static DetailActivity openFromNewList(RootDiscoverFragment discover, String name, Class<? extends DetailActivity> type) {
        // Uses DiscoverTest.page and DiscoverTest.names, so both test classes read the New list
        // the same way.
        RecyclerView list = DiscoverTest.page(discover, 0).findViewById(R.id.mRlv);
        await(() -> list.getAdapter().getItemCount() > 0);
        // names reads the laid-out children in index order, so the position of "Clara, " in that
        // list is also that card's child index.
        list.getChildAt(DiscoverTest.names(list).indexOf(name + ", ")).findViewById(R.id.mPhotoIv).performClick();
        idle();
        Intent intent = shadowOf(discover.requireActivity()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra(DetailActivity.KEY_IS_SQUARE_JOIN, false));
        // type lets a subclass such as MatchRecordingDetail be built from the same intent that
        // Discover produced.
        DetailActivity detail = build(type, intent).setup().get();
        // The state view starts as content, so the sign of the loaded detail is More, which only its reply sets up.
        await(() -> detail.findViewById(R.id.mMoreIv).hasOnClickListeners());
        return detail;
    }

    /** Hands the closed profile's result back to the Discover host, as the system does. */
    private static InteractiveRecord close(DetailActivity detail, RootDiscoverFragment discover) {
        detail.finish();
        // Reads back the result intent that the profile set before finishing.
        Intent result = shadowOf(detail).getResultIntent();
        // receiveResult finds the pending request by comparing intents, so a new intent that names
        // DetailActivity matches the one Discover started for a result.
        Intent started = new Intent(discover.requireContext(), DetailActivity.class);
        shadowOf(discover.requireActivity()).receiveResult(started, Activity.RESULT_OK, result);
        idle();
        // Returns the record from the result, so a test can check its like, matched or block flag.
        return result.getParcelableExtra(DetailActivity.KEY_INTERACTIVE_RECORD);
    }

    private static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    @Test
    public void profileShowsTheirDetailsCountsAVisitAndLikeLeavesTheList() {
        UserDetail me = DiscoverSupport.logIn();
        RootDiscoverFragment discover = DiscoverSupport.discover();
        DetailActivity detail = openFromNewList(discover, "Clara", DetailActivity.class);
        assertTrue(((TextView) detail.findViewById(R.id.mNickNameTv)).getText().toString().startsWith("Clara"));
        assertEquals("Runner, reader, night owl.", ((TextView) detail.findViewById(R.id.mAboutMeTextContentTv)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.mVerifyIv).getVisibility());
        // Opening the profile must store exactly one visit by this user.
        assertEquals(1, byUser("visits", me.getId()).size());

        // Like must store one swipe of kind 1, and must then disable the like button.
        detail.findViewById(R.id.mLikeIv).performClick();
        await(() -> !byUser("swipes", me.getId()).isEmpty());
        await(() -> !detail.findViewById(R.id.mLikeIv).isEnabled());
        assertEquals(1, byUser("swipes", me.getId()).get(0).get("kind").getAsInt());

        InteractiveRecord record = close(detail, discover);
        assertTrue(record.like);
        RecyclerView list = DiscoverTest.page(discover, 0).findViewById(R.id.mRlv);
        // After the host handles the result, Clara is gone from the New list. The names are
        // compared as sets, so only who remains is checked, not the card order.
        assertEquals(Set.of("Anna, ", "Beth, ", "Dana, "), Set.copyOf(DiscoverTest.names(list)));
    }

    /** Stands in for the matched dialog and records that the screen was told of the match. */
    public static class MatchRecordingDetail extends DetailActivity {
        /**
         * Stays false unless matchedByLike is called; the test polls it with await.
         */
        boolean matched;

        @Override
        public void matchedByLike() {
            matched = true;
        }
    }

    @Test
    public void likingSomeoneWhoLikesBackIsAMatch() {
        UserDetail me = DiscoverSupport.logIn();
        RootDiscoverFragment discover = DiscoverSupport.discover();
        MatchRecordingDetail detail = (MatchRecordingDetail) openFromNewList(discover, "Anna", MatchRecordingDetail.class);

        detail.findViewById(R.id.mLikeIv).performClick();
        await(() -> detail.matched);
        // A match must be stored for this user, and the record handed back must carry matched.
        assertEquals(1, byUser("matches", me.getId()).size());
        assertTrue(close(detail, discover).matched);
    }

    @Test
    public void photoOpensThePhotoViewerAndSuperLikeNeedsVip() {
        DiscoverSupport.logIn();
        RootDiscoverFragment discover = DiscoverSupport.discover();
        DetailActivity detail = openFromNewList(discover, "Beth", DetailActivity.class);

        ((View) detail.findViewById(R.id.mBannerBvp).findViewById(R.id.mPhotoIv).getParent()).performClick();
        // The click goes to the parent of the first mPhotoIv inside the banner, and it must start
        // the photo viewer.
        idle();
        Intent photos = shadowOf(detail).getNextStartedActivity();
        assertEquals(MultiBigPicPreviewActivity.class.getName(), photos.getComponent().getClassName());
        MultiBigPicPreviewActivity viewer = build(MultiBigPicPreviewActivity.class, photos).setup().get();
        // The viewer's counter must read 1/2 when it opens.
        assertEquals("1/2", ((TextView) viewer.findViewById(R.id.mRightTv)).getText().toString());

        // The test bought no VIP, so the super-like button starts the VIP screen instead, with
        // FEATURE_ID 9.
        detail.findViewById(R.id.mMyLike).performClick();
        idle();
        Intent vip = shadowOf(detail).getNextStartedActivity();
        assertEquals(9, vip.getIntExtra("FEATURE_ID", -1));
    }

    @Test
    public void reportSendsTheChosenReasonAndShowsThanks() {
        UserDetail me = DiscoverSupport.logIn();
        RootDiscoverFragment discover = DiscoverSupport.discover();
        DetailActivity detail = openFromNewList(discover, "Dana", DetailActivity.class);

        detail.findViewById(R.id.mMoreIv).performClick();
        idle();
        // Report, and then the reason Scam, are picked from the menus by their text. Choosing Scam
        // must store a report with reason 2.
        DiscoverSupport.click(screen(detail), "Report");
        DiscoverSupport.click(screen(detail), "Scam");
        await(() -> !byUser("reports", me.getId()).isEmpty());
        JsonObject report = byUser("reports", me.getId()).get(0);
        assertEquals(2, report.get("reason").getAsInt());
        // Waits for the Done button of the thanks dialog; tapping it must finish the profile.
        await(() -> DiscoverSupport.text(screen(detail), "Done") != null);

        DiscoverSupport.click(screen(detail), "Done");
        assertTrue(detail.isFinishing());
    }

    @Test
    public void blockSendsTheBlockClosesTheProfileAndTheyLeaveTheLists() {
        UserDetail me = DiscoverSupport.logIn();
        RootDiscoverFragment discover = DiscoverSupport.discover();
        DetailActivity detail = openFromNewList(discover, "Anna", DetailActivity.class);

        detail.findViewById(R.id.mMoreIv).performClick();
        idle();
        DiscoverSupport.click(screen(detail), "Block");
        // Confirming the block must finish the profile and store one block by this user.
        DiscoverSupport.click(screen(detail), "Yes");
        await(detail::isFinishing);
        assertEquals(1, byUser("blocks", me.getId()).size());

        assertTrue(close(detail, discover).block);
        RecyclerView list = DiscoverTest.page(discover, 0).findViewById(R.id.mRlv);
        // The record carries block, so the host removes Anna from the cards it already shows.
        assertEquals(Set.of("Beth, ", "Clara, ", "Dana, "), Set.copyOf(DiscoverTest.names(list)));
        // Reloading with new filter parameters fetches the list from the server again. The server
        // must also leave Anna out, so three cards come back instead of four.
        discover.refreshDataByNewFilterParams(new adult.women.hookup.bean.FilterParams("2", "", 0, 0, 0, 0, 0));
        await(() -> list.getAdapter().getItemCount() == 3);
        assertFalse(DiscoverTest.names(list).contains("Anna, "));
    }

    @Test
    public void deletedAccountShowsTheLockedDialogWhoseDeleteClosesAsBlocked() {
        DiscoverSupport.logIn();
        // This profile opens from placeholder data alone, for a person with no live account. The
        // locked dialog with Delete must appear, and the message input area must be hidden.
        Intent intent = new Intent().putExtra(DetailActivity.KEY_PLACEHOLDER_DATA,
                new ProfilePlaceholderData("Gone", 30, 2, 1, 1, 1, 1, 99999, "", "nobody"));
        DetailActivity detail = build(DetailActivity.class, intent).setup().get();
        await(() -> DiscoverSupport.text(screen(detail), "Delete") != null);
        assertEquals(View.GONE, detail.findViewById(R.id.mInputAreaCl).getVisibility());

        // Delete finishes the profile with a record marked block, so the caller treats the person
        // as blocked.
        DiscoverSupport.click(screen(detail), "Delete");
        assertTrue(detail.isFinishing());
        InteractiveRecord record = shadowOf(detail).getResultIntent().getParcelableExtra(DetailActivity.KEY_INTERACTIVE_RECORD);
        assertTrue(record.block);
    }

    @Test
    public void networkErrorShowsErrorAndRetryLoadsTheProfile() {
        DiscoverSupport.logIn();
        String base = Url.baseUrl;
        // Points requests at a base URL that the load fails against, so the profile reaches ERROR.
        // The original URL is put back before Retry is tapped.
        Url.baseUrl = "http://127.0.0.1:9/";
        Intent intent = new Intent().putExtra(DetailActivity.KEY_PLACEHOLDER_DATA,
                new ProfilePlaceholderData("Anna", 30, 2, 1, 1, 1, 1, 1000, "", ""));
        DetailActivity detail = build(DetailActivity.class, intent).setup().get();
        // Nope before the profile has loaded is ignored.
        detail.findViewById(R.id.mNopeIv).performClick();
        // Nope is tapped before the profile has loaded, and the state view must still reach ERROR
        // from the failed load.
        MultiStateView msv = detail.findViewById(R.id.mMultiStateView);
        await(() -> msv.getViewState() == MultiStateView.ViewState.ERROR);

        Url.baseUrl = base;
        DiscoverSupport.click(screen(detail), "Retry");
        await(() -> msv.getViewState() == MultiStateView.ViewState.CONTENT);
        // Retry must load the real profile and show its about-me text.
        assertEquals("Coffee, hiking and old films.", ((TextView) detail.findViewById(R.id.mAboutMeTextContentTv)).getText().toString());
    }
}
