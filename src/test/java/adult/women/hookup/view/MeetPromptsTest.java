/*
 * Drives the Meet card stack of a logged-in main screen under Robolectric to check the prompts
 * that a per-user swipe count in the local database triggers. Each test writes that count just
 * before a nope tap, so the tap lands on the threshold being tested. setUp dismisses the new-user
 * guide first so the buttons can be reached. Tips are read from the window's decor view, saved
 * profile fields from the server through a blocking detail request, and the location result from
 * the Hawk cache.
 */
package adult.women.hookup.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.LocationInfo;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.db.DB;
import adult.women.hookup.db.dao.MeetSwipeCountDao;
import adult.women.hookup.db.entity.MeetSwipeCount;
import adult.women.hookup.net.request.ApiBaseParams;
import adult.women.hookup.net.response.FriendBaseInfo;
import adult.women.hookup.testing.MainScreenSupport;
import adult.women.hookup.view.activity.MainActivity;
import adult.women.hookup.view.adapter.FriendCardAdapter;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import java.util.ArrayList;
import java.util.List;

import rxhttp.wrapper.param.RxHttp;
import webapi.WebApiServer;

/** The new-user tips and the profile and location prompts: the prompts Meet shows at the configured swipe counts (3/10/20: tips, 5: profile, 8: location). */
@RunWith(RobolectricTestRunner.class)
public class MeetPromptsTest {
    /**
     * A fresh server is started for each test in setUp and stopped in tearDown, so no server state
     * carries between tests.
     */
    private WebApiServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private RecyclerView stack;

    @Before
    public void setUp() throws Exception {
        // The server has to be running before the login and the opening of Main, because both talk
        // to it.
        server = MainScreenSupport.startServer();
        MainScreenSupport.logIn("sam@example.com");
        controller = MainScreenSupport.openMain();
        main = controller.get();
        stack = main.findViewById(R.id.mProfileCsv);
        // Cards load asynchronously, and every test assumes a top card exists, so setup waits for
        // at least one item.
        MainScreenSupport.await(() -> stack.getAdapter() != null && stack.getAdapter().getItemCount() > 0);
        // Closes the full-screen new-user guide, which otherwise lies over the card buttons.
        main.findViewById(R.id.mCloseIv).performClick();
    }

    @After
    public void tearDown() {
        // The activity is closed before the server stops.
        MainScreenSupport.close(controller);
        server.stop();
    }

    @Test
    public void swipeTipsShowOnceAtTheirCounts() {
        // setSwipes only updates an existing row, so the count row is created here first.
        swipedBefore(0);
        // Each pair holds the swipe count that should show a tip and the string resource expected
        // for that tip.
        int[][] tips = {{3, R.string.swipe_guide_5}, {10, R.string.swipe_guide_15}, {20, R.string.swipe_guide_25}};
        for (int[] tip : tips) {
            // Stores one less than the threshold so the nope tap brings the count up to it; for
            // the first pair, 2 is stored and the tap makes 3.
            setSwipes(tip[0] - 1);
            nope();
            List<String> shown = tips();
            // Tips are kept oldest first, so the last entry is the one this tap added.
            assertEquals(main.getString(tip[1]), shown.get(shown.size() - 1));
        }
        // Each tip shows once.
        setSwipes(2);
        // With the count back at 2, this tap reaches 3 again, yet the total stays at the three
        // tips already shown.
        nope();
        assertEquals(3, tips().size());
    }

    @Test
    public void fifthSwipeAsksForTheFirstProfileAttributes() {
        // The top card is read before the swipe, because the swipe changes which card is on top.
        FriendBaseInfo anna = ((FriendCardAdapter) stack.getAdapter()).getItem(0);
        // Four earlier swipes make this tap the fifth.
        swipedBefore(4);
        nope();
        // The prompt is a dialog attached to the window's decor view rather than to the activity's
        // content, so it is looked up there.
        View decor = main.getWindow().getDecorView();
        assertNotNull(decor.findViewById(R.id.mHeightEt));
        // The prompt holds the swipe back: nothing is sent, and the card returns.
        assertEquals(0, MainScreenSupport.detail(anna.getId()).getIsNope());
        // Each field opens a picker and Done accepts its current selection, so the saved values
        // are the pickers' defaults, which the asserts below expect as height 20 and occupation
        // and education 1.
        for (int field : new int[]{R.id.mHeightEt, R.id.mOccEt, R.id.mBodyTypeEt, R.id.mEducationEt}) {
            decor.findViewById(field).performClick();
            MainScreenSupport.idle(600);
            decor.findViewById(R.id.mDoneTv).performClick();
            MainScreenSupport.idle(600);
        }
        decor.findViewById(R.id.mSaveTv).performClick();
        // Saving is asynchronous, so the server's profile is polled until the new height appears.
        MainScreenSupport.await(() -> profile().getHeight() == 20);
        assertEquals(1, profile().getOccupation());
        assertEquals(1, profile().getEducation());
    }

    @Test
    public void eighthSwipeAsksForTheLocationAndSyncsIt() {
        // Seven earlier swipes make this tap the eighth.
        swipedBefore(7);
        nope();
        View ok = main.getWindow().getDecorView().findViewById(R.id.mOkTv);
        assertNotNull(ok);
        // The user allows it; the device has a fix. Robolectric's geocoder knows no address, so the
        // app falls back to the IP location, which the stand-in answers and the app caches.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // A Location's time is zero unless it is set, so the fix is stamped with the current time.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.05);
        fix.setLongitude(-118.24);
        fix.setTime(System.currentTimeMillis());
        // The shadow LocationManager hands this fix to the app's location listeners.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ok.performClick();
        // Hawk returns the null default until the app has stored the location it resolved.
        MainScreenSupport.await(() -> Hawk.get("KEY_LOCATION_INFO", null) != null);
        LocationInfo location = Hawk.get("KEY_LOCATION_INFO");
        // These values come from the server's IP lookup, not from the coordinates of the fix.
        assertEquals("Los Angeles", location.getCityName());
        assertEquals(1, location.getCountryId());
    }

    /** The swipes made earlier in this session, as MeetSwipeCount keeps them. */
    private void swipedBefore(int count) {
        // The row is keyed by the logged-in user's id, and it only sets the lifecycle nope total.
        MeetSwipeCountDao dao = DB.getInstance().getAppDB().meetSwipeCountDao();
        MeetSwipeCount row = new MeetSwipeCount();
        row.userId = AppUser.getInstance().latestUserDetail().getId();
        row.lifecycleNopeTotal = count;
        dao.insert(row);
    }

    private void setSwipes(int count) {
        MeetSwipeCountDao dao = DB.getInstance().getAppDB().meetSwipeCountDao();
        // Reads the row that swipedBefore created for the same user, changes its total and writes
        // it back.
        MeetSwipeCount row = dao.getMeetSwipeCount(AppUser.getInstance().latestUserDetail().getId());
        row.lifecycleNopeTotal = count;
        dao.update(row);
    }

    /** The tips shown at the top, oldest first (DialogX adds each one to the end of the window's views). */
    private List<String> tips() {
        List<String> shown = new ArrayList<>();
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // Every tip is added as its own child of the decor view, so each direct child is searched,
        // and any child without a content text is skipped.
        for (int i = 0; i < decor.getChildCount(); i++) {
            TextView text = decor.getChildAt(i).findViewById(R.id.mContentTv);
            if (text != null) {
                shown.add(text.getText().toString());
            }
        }
        return shown;
    }

    private void nope() {
        // The 1500 ms idle gives the card animation and any prompt time to finish before the
        // asserts run.
        main.findViewById(R.id.mNopeNormalIv).performClick();
        MainScreenSupport.idle(1500);
    }

    /**
     * Posts a form with the encrypted base parameters as code, then blocks until the first
     * response arrives as a UserDetail, so each call reads the server's current profile.
     */
    private static UserDetail profile() {
        return RxHttp.postForm("api/user/userDetail").add("code", new ApiBaseParams().encrypt())
                .asResponse(UserDetail.class).blockingFirst();
    }
}
