/*
 * Opens RecommendActivity with one recommended user in its launch intent. It checks that a tap on
 * the title view finishes with RESULT_OK and hands the same users back under KEY_RESULT_DATA. A
 * local web API server runs on a temporary folder, and Bob is signed up before the screen starts.
 */
package adult.women.hookup.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.R;
import adult.women.hookup.bean.DayRecommendUser;
import adult.women.hookup.testing.AccountsSupport;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;

import webapi.WebApiServer;

/** KEY_RESULT_DATA, which MainActivity reads to say hi, is what the recommendations' Say hi returns. */
@RunWith(RobolectricTestRunner.class)
public class RecommendSayHiTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Started before and stopped after each test, so each run gets its own server.
     */
    private WebApiServer server;

    @Before
    public void setUp() throws IOException {
        server = AccountsSupport.startServer(tmp.getRoot().toPath());
        AccountsSupport.signUp("Bob", 1, 3);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sayHiReturnsTheRecommendedUsers() {
        ArrayList<DayRecommendUser> users = new ArrayList<>();
        // Only the hx user id is checked on the way back; the other constructor values just fill
        // in a complete user.
        users.add(new DayRecommendUser("hx-anna", "", "Anna", "1995-03-14", 2, 1, 1, "Hi {{$other_nickname}}", ""));
        RecommendActivity screen = Robolectric.buildActivity(RecommendActivity.class,
                new Intent().putParcelableArrayListExtra(RecommendActivity.KEY_RECOMMEND_USER, users)).setup().get();

        // The result must be set by this click alone; nothing is awaited before it is read.
        screen.findViewById(R.id.mTitleTv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ArrayList<DayRecommendUser> back = shadowOf(screen).getResultIntent()
                .getParcelableArrayListExtra(RecommendActivity.KEY_RESULT_DATA);
        assertEquals("hx-anna", back.get(0).getHxUserId());
    }
}
