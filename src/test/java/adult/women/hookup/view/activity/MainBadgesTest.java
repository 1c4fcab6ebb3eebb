/*
 * Drives MainActivity under Robolectric against a local web API server and checks the visibility
 * of two badges inside the tab bar. setUp starts the server and logs a user in before each test.
 * tearDown closes whichever activity controller is current and then stops the server. The test
 * opens Main and waits for the counts it loads. It then makes a match through the profile stack,
 * closes Main and reopens it to see the notice badge appear.
 */
package adult.women.hookup.view.activity;

import static org.junit.Assert.assertEquals;

import adult.women.hookup.R;
import adult.women.hookup.testing.MainScreenSupport;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import webapi.WebApiServer;

/** The badges of Main's tab bar: Messages for unread likes, matches and chats; Profile for notices. */
@RunWith(RobolectricTestRunner.class)
public class MainBadgesTest {
    private WebApiServer server;
    /**
     * Replaced on each call to open, so tearDown closes only the most recently opened Main; the
     * test closes the first one itself before reopening.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = MainScreenSupport.startServer();
        MainScreenSupport.logIn("sam@example.com");
    }

    @After
    public void tearDown() {
        MainScreenSupport.close(controller);
        server.stop();
    }

    @Test
    public void badgesFollowTheCountsLoadedAtStart() {
        // Two sample women like new users; no notice yet.
        MainActivity main = open();
        MainScreenSupport.await(() -> badge(main, R.id.mUnreadCountTv) == View.VISIBLE
                && badge(main, R.id.mNotificationCiv) == View.GONE);

        // A match leaves a notice, which the Profile badge shows from the next start.
        RecyclerView stack = main.findViewById(R.id.mProfileCsv);
        // The stack fills asynchronously, and clicking before it has items would act on an empty
        // stack.
        MainScreenSupport.await(() -> stack.getAdapter().getItemCount() > 0);
        // The top card is passed over and the next one liked; the test relies on that like
        // producing a match dialog, which shows the nickname and age view.
        main.findViewById(R.id.mCloseIv).performClick();
        main.findViewById(R.id.mLikeNormalIv).performClick();
        // The search starts from the window's decor view, so it finds the view even when it is not
        // part of the activity's content.
        MainScreenSupport.await(() -> main.getWindow().getDecorView().findViewById(R.id.mNicknameAndAgeTv) != null);
        MainScreenSupport.close(controller);
        MainActivity again = open();
        MainScreenSupport.await(() -> badge(again, R.id.mNotificationCiv) == View.VISIBLE);
        assertEquals(View.VISIBLE, badge(again, R.id.mUnreadCountTv));
    }

    private MainActivity open() {
        controller = MainScreenSupport.openMain();
        return controller.get();
    }

    /**
     * The lookup starts inside the tab bar container, so a view with the same id elsewhere in Main
     * is not picked up.
     */
    private static int badge(MainActivity main, int id) {
        return main.findViewById(R.id.mTabCl).findViewById(id).getVisibility();
    }
}
