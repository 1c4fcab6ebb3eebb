/*
 * Checks the five Discover pages (New, Hot, Nearby, Verified, Online) as a logged-in user sees
 * them, against a server that DiscoverSupport starts once for the class. A test selects a page by
 * clicking its tab label, reads the cards through names, drives gestures with swipe, and finds the
 * VIP screen Discover opened through vipFeature. Allowances, location and VIP status are set up
 * beforehand through Hawk keys, Robolectric shadows or AccountsSupport. Stored server records are
 * read back with byUser or account. DetailTest also uses the static helpers page, names and swipe.
 */
package adult.women.hookup.view;

import static adult.women.hookup.testing.DiscoverSupport.await;
import static adult.women.hookup.testing.DiscoverSupport.byUser;
import static adult.women.hookup.testing.DiscoverSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import adult.women.hookup.R;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.business.impl.CommonRepositoryImpl;
import adult.women.hookup.testing.AccountsSupport;
import adult.women.hookup.testing.DiscoverSupport;
import adult.women.hookup.view.fragment.RootDiscoverFragment;

import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.bean.FilterParams;
import adult.women.hookup.bean.LocationInfo;
import adult.women.hookup.bean.ProfilePlaceholderData;
import adult.women.hookup.net.Url;
import adult.women.hookup.presenter.DiscoverTypePresenter;
import adult.women.hookup.view.activity.DetailActivity;
import adult.women.hookup.view.activity.VipDialogActivity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.kennyc.view.MultiStateView;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import driver.Drive;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** The Discover lists, as a user sees and swipes them. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    @BeforeClass
    public static void startServer() throws IOException {
        DiscoverSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        DiscoverSupport.stopServer();
    }

    @Test
    public void newListShowsNewestPeopleAndSwipeRightLikes() {
        UserDetail me = DiscoverSupport.logIn();
        RootDiscoverFragment discover = DiscoverSupport.discover();
        View page = page(discover, 0);
        RecyclerView list = page.findViewById(R.id.mRlv);
        await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(MultiStateView.ViewState.CONTENT, ((MultiStateView) page.findViewById(R.id.mMsv)).getViewState());
        // The names are compared as a set, so this checks only who appears on New, not in what
        // order.
        assertEquals(Set.of("Anna, ", "Beth, ", "Clara, ", "Dana, "), Set.copyOf(names(list)));

        // A right swipe on Clara's card must store one swipe of kind 1 and take the card out,
        // leaving 3 of the 4.
        swipe(list, names(list).indexOf("Clara, "), true);
        await(() -> !byUser("swipes", me.getId()).isEmpty());
        assertEquals(1, byUser("swipes", me.getId()).get(0).get("kind").getAsInt());
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void hotListsTopPicksOnlineAndVerifiedFirst() {
        DiscoverSupport.logIn();
        RootDiscoverFragment discover = DiscoverSupport.discover();
        DiscoverSupport.click(discover.requireView(), "Hot");
        RecyclerView list = page(discover, 1).findViewById(R.id.mRlv);
        await(() -> list.getAdapter().getItemCount() > 0);
        // Unlike New, Hot is checked in order: Anna and Clara come before Beth and Dana.
        assertEquals(List.of("Anna, ", "Clara, ", "Beth, ", "Dana, "), names(list));
    }

    @Test
    public void hotOutOfAllowanceAsksForVipAndMatchNewFriendsListsRandomPeople() {
        DiscoverSupport.logIn();
        // With the Hot allowance at 0, the Hot page opens EMPTY and Discover at once starts the
        // VIP screen with FEATURE_ID 11.
        Hawk.put("TOPPICKS_DATA_END_COUNT", 0);
        RootDiscoverFragment discover = DiscoverSupport.discover();
        DiscoverSupport.click(discover.requireView(), "Hot");
        View page = page(discover, 1);
        assertEquals(MultiStateView.ViewState.EMPTY, ((MultiStateView) page.findViewById(R.id.mMsv)).getViewState());
        assertEquals(11, vipFeature(discover));

        // Match new friends must still fill the page with all four people and switch it to
        // CONTENT.
        DiscoverSupport.click(page, "Match new friends");
        RecyclerView list = page.findViewById(R.id.mRlv);
        await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(MultiStateView.ViewState.CONTENT, ((MultiStateView) page.findViewById(R.id.mMsv)).getViewState());
    }

    @Test
    public void nearbyListsPeopleAroundWithOpenVipForNonVip() {
        DiscoverSupport.logIn();
        // With location allowed and a Los Angeles location stored, Nearby lists the people in this
        // order and shows the open-VIP prompt to a user without VIP.
        locatedInLosAngeles();
        RootDiscoverFragment discover = DiscoverSupport.discover();
        DiscoverSupport.click(discover.requireView(), "Nearby");
        View page = page(discover, 2);
        RecyclerView list = page.findViewById(R.id.mRlv);
        await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(List.of("Anna, ", "Beth, ", "Dana, ", "Clara, "), names(list));
        assertEquals(View.VISIBLE, page.findViewById(R.id.mOpenVipTv).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.mNoPermissionLl).getVisibility());
    }

    /** A fix the phone's geocoder places in New York City goes to the server and Nearby sorts from there. */
    @Test
    @Config(shadows = Drive.Places.class)
    public void aFixInNewYorkReachesTheServerAndNearbySortsFromThere() {
        UserDetail me = DiscoverSupport.logIn();
        // Both location permissions are granted, so that uploadLocation can read the simulated GPS
        // location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Address newYork = new Address(Locale.ENGLISH);
        newYork.setCountryCode("US");
        newYork.setAdminArea("New York");
        newYork.setLocality("New York City");
        // The key uses the same latitude and longitude as the location below, so the geocoder
        // shadow from Drive.Places answers with this New York address.
        Drive.Places.known.put(List.of(40.71, -74.00), newYork);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.71);
        fix.setLongitude(-74.00);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation makes this the last known GPS location.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The repository is built with null, and uploadLocation sends the location. The test then
        // polls the stored account until its lat is 40.71.
        new CommonRepositoryImpl(null).uploadLocation();
        await(() -> "40.71".equals(account(me.getId()).get("lat").getAsString()));
        JsonObject region = account(me.getId()).getAsJsonObject("region");
        // The stored region must carry state id 2 and city id 5 for the geocoded address.
        assertEquals(2, region.get("stateId").getAsInt());
        assertEquals(5, region.get("cityId").getAsInt());

        RootDiscoverFragment discover = DiscoverSupport.discover();
        DiscoverSupport.click(discover.requireView(), "Nearby");
        RecyclerView list = page(discover, 2).findViewById(R.id.mRlv);
        await(() -> list.getAdapter().getItemCount() > 0);
        // Starting from New York, Nearby's order differs from the Los Angeles order: Clara, Dana,
        // Anna, Beth.
        assertEquals(List.of("Clara, ", "Dana, ", "Anna, ", "Beth, "), names(list));
    }

    /** The account as the stand-in stored it. */
    private static JsonObject account(int id) {
        // Scans the users array of DiscoverSupport.store() for the matching id.
        for (com.google.gson.JsonElement u : DiscoverSupport.store().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("id").getAsInt() == id) {
                return u.getAsJsonObject();
            }
        }
        // Throwing here makes a missing account fail the test instead of returning null.
        throw new AssertionError("no account " + id);
    }

    @Test
    public void nearbyWithoutLocationPermissionShowsThePermissionOverlay() {
        // No location permission is granted here, so Nearby shows its permission overlay and stays
        // EMPTY.
        DiscoverSupport.logIn();
        RootDiscoverFragment discover = DiscoverSupport.discover();
        DiscoverSupport.click(discover.requireView(), "Nearby");
        View page = page(discover, 2);
        assertEquals(View.VISIBLE, page.findViewById(R.id.mNoPermissionLl).getVisibility());
        assertEquals(MultiStateView.ViewState.EMPTY, ((MultiStateView) page.findViewById(R.id.mMsv)).getViewState());
    }

    @Test
    public void verifiedListsVerifiedPeopleAndNonVipTapOpensVip() {
        DiscoverSupport.logIn();
        RootDiscoverFragment discover = DiscoverSupport.discover();
        DiscoverSupport.click(discover.requireView(), "Verified");
        View page = page(discover, 3);
        RecyclerView list = page.findViewById(R.id.mRlv);
        await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(List.of("Anna, ", "Clara, "), names(list));
        // A user without VIP sees the unlock prompt on Verified, and tapping a card starts the VIP
        // screen with FEATURE_ID 7 instead of a profile.
        assertEquals(View.VISIBLE, page.findViewById(R.id.mUnlockTv).getVisibility());

        list.getChildAt(0).findViewById(R.id.mPhotoIv).performClick();
        idle();
        assertEquals(7, vipFeature(discover));
    }

    @Test
    public void onlineListsOnlinePeopleAndUnlockOpensVip() {
        DiscoverSupport.logIn();
        RootDiscoverFragment discover = DiscoverSupport.discover();
        DiscoverSupport.click(discover.requireView(), "Online");
        View page = page(discover, 4);
        RecyclerView list = page.findViewById(R.id.mRlv);
        await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(List.of("Anna, ", "Clara, "), names(list));

        // On Online, the unlock prompt itself starts the VIP screen with the same FEATURE_ID 7.
        page.findViewById(R.id.mUnlockTv).performClick();
        idle();
        assertEquals(7, vipFeature(discover));
    }

    @Test
    public void vipOpensProfilesFromNearbyVerifiedAndOnline() {
        DiscoverSupport.logIn();
        locatedInLosAngeles();
        RootDiscoverFragment discover = DiscoverSupport.discover();
        // After a VIP purchase, a card tap on the three locked pages must open the profile
        // directly.
        AccountsSupport.buyVip(discover.requireActivity());
        String[] tabs = {"Nearby", "Verified", "Online"};
        for (int i = 0; i < tabs.length; i++) {
            DiscoverSupport.click(discover.requireView(), tabs[i]);
            // Nearby is page 2, so page index = tab index + 2: 2, 3 and 4 for Nearby, Verified and
            // Online.
            RecyclerView list = page(discover, i + 2).findViewById(R.id.mRlv);
            await(() -> list.getAdapter().getItemCount() > 0);
            // Reads and discards every start recorded so far, so the next read returns only what
            // this tap started.
            while (shadowOf(discover.requireActivity()).getNextStartedActivity() != null) {
                // screens started before this tap
            }
            list.getChildAt(0).findViewById(R.id.mPhotoIv).performClick();
            idle();
            Intent started = shadowOf(discover.requireActivity()).getNextStartedActivity();
            assertEquals(tabs[i], DetailActivity.class.getName(), started.getComponent().getClassName());
            ProfilePlaceholderData person = started.getParcelableExtra(DetailActivity.KEY_PLACEHOLDER_DATA);
            // The profile opened must be the first card's person: the nickname plus ", " equals
            // that card's prefix.
            assertEquals(tabs[i], names(list).get(0), person.getNickName() + ", ");
        }
    }

    @Test
    public void newListIsCutToTheDailyAllowanceThenAsksForVip() {
        DiscoverSupport.logIn();
        // With the New allowance at 3, the first load shows only 3 of the 4 cards, and
        // getPageSize(1) returns 0.
        Hawk.put("NEW_DATA_END_COUNT", 3);
        RootDiscoverFragment discover = DiscoverSupport.discover();
        RecyclerView list = page(discover, 0).findViewById(R.id.mRlv);
        await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(0, DiscoverTypePresenter.getPageSize(1));

        ((SmartRefreshLayout) page(discover, 0).findViewById(R.id.mSrl)).autoLoadMore();
        // Loading more with no allowance left must ask for VIP and add no cards, so the count
        // stays at 3.
        await(() -> vipFeature(discover) != -1);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void filterMatchingNobodyShowsTheEmptyState() {
        DiscoverSupport.logIn();
        RootDiscoverFragment discover = DiscoverSupport.discover();
        View page = page(discover, 0);
        RecyclerView list = page.findViewById(R.id.mRlv);
        await(() -> list.getAdapter().getItemCount() > 0);

        // These filter parameters match none of the four people, so the page must switch to EMPTY
        // and show the Update your filter hint.
        discover.refreshDataByNewFilterParams(new FilterParams("2", "", 99, 0, 0, 0, 0));
        MultiStateView msv = page.findViewById(R.id.mMsv);
        await(() -> msv.getViewState() == MultiStateView.ViewState.EMPTY);
        assertTrue(DiscoverSupport.text(page, "Update your filter").isShown());
    }

    @Test
    public void networkErrorShowsErrorAndRetryLoads() {
        DiscoverSupport.logIn();
        String base = Url.baseUrl;
        // Requests fail against this base URL, so the page reaches ERROR. The original URL is put
        // back before Retry, which must then load all 4 people.
        Url.baseUrl = "http://127.0.0.1:9/";
        RootDiscoverFragment discover = DiscoverSupport.discover();
        View page = page(discover, 0);
        MultiStateView msv = page.findViewById(R.id.mMsv);
        await(() -> msv.getViewState() == MultiStateView.ViewState.ERROR);

        Url.baseUrl = base;
        DiscoverSupport.click(page, "Retry");
        RecyclerView list = page.findViewById(R.id.mRlv);
        await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(MultiStateView.ViewState.CONTENT, msv.getViewState());
    }

    /** Location allowed, with the last fix in Los Angeles. */
    private static void locatedInLosAngeles() {
        // Grants both location permissions and stores a Los Angeles location under
        // KEY_LOCATION_INFO. Nearby sorts from this location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationInfo losAngeles = new LocationInfo();
        losAngeles.setLat(34.05);
        losAngeles.setLng(-118.24);
        Hawk.put("KEY_LOCATION_INFO", losAngeles);
    }

    /** FEATURE_ID of the last VIP screen the Discover host was asked to open, or -1. */
    static int vipFeature(RootDiscoverFragment discover) {
        Intent last = null;
        // Reads through every recorded start and keeps only the last one. This uses up those
        // starts, so a later call returns -1 unless something new was started.
        for (Intent i; (i = shadowOf(discover.requireActivity()).getNextStartedActivity()) != null; ) {
            last = i;
        }
        if (last == null) {
            return -1;
        }
        // If the last start is anything other than VipDialogActivity, the test fails here instead
        // of returning a feature id.
        assertEquals(VipDialogActivity.class.getName(), last.getComponent().getClassName());
        return last.getIntExtra("FEATURE_ID", -1);
    }

    /** The visible pages of Discover: 0 New, 1 Hot, 2 Nearby, 3 Verified, 4 Online. */
    static View page(RootDiscoverFragment discover, int index) {
        // Takes the fragment at this index from the child fragment manager. This relies on the
        // pages being listed there in tab order.
        Fragment f = discover.getChildFragmentManager().getFragments().get(index);
        return f.requireView();
    }

    /** The name prefixes ("Anna, ") of the cards laid out. */
    static List<String> names(RecyclerView list) {
        // Idles first, so pending layout has placed the cards. Only laid-out children are read,
        // not every adapter item.
        idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            String s = ((android.widget.TextView) list.getChildAt(i).findViewById(R.id.mNicknameTv)).getText().toString();
            // Keeps the text up to and including the first space; for example, "Anna, 30" gives
            // "Anna, ". With no space, indexOf returns -1 and the prefix is empty.
            out.add(s.substring(0, s.indexOf(' ') + 1));
        }
        return out;
    }

    /** Drags card {@code index} sideways across the list, as a finger does. */
    public static void swipe(RecyclerView list, int index, boolean right) {
        View card = list.getChildAt(index);
        // The touch starts a quarter of the card's width from its left edge and 18 px above its
        // bottom.
        float y = card.getBottom() - 18;
        float x = card.getLeft() + card.getWidth() / 4f;
        // Ten moves of a tenth of the list width each carry the finger across the whole width. On
        // a 1000 px list, each step is 100 px, to the right or to the left.
        float step = (right ? 1 : -1) * list.getWidth() / 10f;
        long t = SystemClock.uptimeMillis();
        // All events share one down time t. The moves are 10 ms apart and the up comes at t + 120,
        // so the gesture reads as one continuous drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + i * step, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + 10 * step, y, 0));
        // Fifty steps of 20 ms, one simulated second, let the work posted after the release run
        // before the caller checks the list.
        for (int i = 0; i < 50; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }
}
