/*
 * Tests the Meet card stack end to end under Robolectric: cards loaded from the local web API
 * server; the nope, like, super-like, rewind and boost buttons; and the gates that send a non-VIP
 * user to the VIP screen or to a daily prompt instead of sending the swipe. Tests change the
 * user's interaction record in the local database to put the user at a limit, tap a button, and
 * then check the next started activity, a dialog in the decor view, the server's detail for the
 * card and the record itself. card() and topName() read the adapter and the card stack's top view.
 */
package adult.women.hookup.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.NewUserSwipeGuide;
import adult.women.hookup.db.DB;
import adult.women.hookup.db.dao.UserInteractiveRecordDao;
import adult.women.hookup.db.entity.UserInteractiveRecord;
import adult.women.hookup.net.response.FriendBaseInfo;
import adult.women.hookup.presenter.MeetPresenter;
import adult.women.hookup.testing.BillingSupport;
import adult.women.hookup.testing.MainScreenSupport;
import adult.women.hookup.testing.DiscoverSupport;
import adult.women.hookup.view.activity.DialogCoinsActivity;
import adult.women.hookup.view.activity.MainActivity;
import adult.women.hookup.view.activity.VipDialogActivity;
import adult.women.hookup.view.adapter.FriendCardAdapter;
import adult.women.hookup.view.fragment.MeetFragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.orhanobut.hawk.Hawk;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import webapi.WebApiServer;

/** The Meet card stack, from the server, through the buttons, with the VIP gates. */
@RunWith(RobolectricTestRunner.class)
public class MeetTest {
    private WebApiServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private RecyclerView stack;

    @Before
    public void setUp() throws Exception {
        server = MainScreenSupport.startServer();
        MainScreenSupport.logIn("sam@example.com");
        controller = MainScreenSupport.openMain();
        main = controller.get();
        stack = main.findViewById(R.id.mProfileCsv);
        // Cards arrive asynchronously, so each test starts only once the adapter holds at least
        // one card.
        MainScreenSupport.await(() -> stack.getAdapter() != null && stack.getAdapter().getItemCount() > 0);
    }

    @After
    public void tearDown() {
        // The activity is closed before the server stops.
        MainScreenSupport.close(controller);
        server.stop();
    }

    @Test
    public void swipeThroughTheStackWithTheVipGates() {
        // The women of the sample people, online and verified first; the new-user guide covers the screen once.
        assertEquals(4, stack.getAdapter().getItemCount());
        assertEquals("Anna", topName());
        View close = main.findViewById(R.id.mCloseIv);
        assertNotNull(close);
        close.performClick();
        // Once closed, the guide is removed from the view hierarchy, so looking up its close
        // button finds nothing.
        assertNull(main.findViewById(R.id.mCloseIv));
        // The Hawk flag that records the guide as seen defaults to false when it is absent.
        assertTrue(Hawk.get("KEY_IS_GUIDE", false));

        // The first card is kept before the tap, since the tap moves it off the top.
        FriendBaseInfo anna = card(0);
        tap(R.id.mNopeNormalIv);
        // The nope reaches the server asynchronously, so the card's detail is polled until it
        // records the nope.
        MainScreenSupport.await(() -> MainScreenSupport.detail(anna.getId()).getIsNope() == 1);
        // The second card, the same item card(1) returns below, is now on top.
        assertEquals("Clara", topName());
        assertTrue(main.findViewById(R.id.mRewindIv).isEnabled());
        // With no stored value, the default guide object is used; after the first nope its
        // first-left-swipe flag must be set.
        assertTrue(Hawk.get("KEY_SWIPE_GUIDE", NewUserSwipeGuide.buildDefValue()).isFirstLeftSwipeGuide());

        // Rewind is VIP-only: a non-VIP user gets the VIP screen for feature 10.
        tap(R.id.mRewindIv);
        // Robolectric records started activities instead of starting them, and
        // getNextStartedActivity takes the next recorded intent.
        Intent vip = shadowOf(main).getNextStartedActivity();
        assertEquals(VipDialogActivity.class.getName(), vip.getComponent().getClassName());
        // The default of 0 makes a missing feature extra fail the check.
        assertEquals(10, vip.getIntExtra("FEATURE_ID", 0));

        // Super like too: the VIP prompt, and the card comes back.
        FriendBaseInfo clara = card(1);
        tap(R.id.mSuperlikeNormalIv);
        // The VIP prompt for super like is a dialog in the window's decor view.
        View upgrade = main.getWindow().getDecorView().findViewById(R.id.mUpgradeNowLl);
        assertNotNull(upgrade);
        assertEquals("Clara", topName());
        // The server has no super like for the card, and the card stays on top.
        assertEquals(0, MainScreenSupport.detail(clara.getId()).getIsSuperLike());
    }

    @Test
    public void likesStopAtTheSwipeLimitUntilTheCountdownEnds() {
        // Closes the new-user guide so the like button can be reached.
        main.findViewById(R.id.mCloseIv).performClick();
        // Both tiers of today's free likes are used up.
        UserInteractiveRecordDao dao = DB.getInstance().getAppDB().userInteractiveRecordDao();
        // The current user's record holds the swiped counts and maximums for both free-like tiers.
        UserInteractiveRecord record = dao.getUserInteractiveRecord(AppUser.getInstance().latestUserDetail().getId());
        // Setting each swiped count to its maximum fills both tiers.
        record.meetFirstSwipedCount = record.meetFirstMaxCount;
        record.meetSecondSwipedCount = record.meetSecondMaxCount;
        dao.update(record);

        FriendBaseInfo anna = card(0);
        tap(R.id.mLikeNormalIv);
        Intent vip = shadowOf(main).getNextStartedActivity();
        assertEquals(VipDialogActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(7, vip.getIntExtra("FEATURE_ID", 0));
        assertEquals(1, vip.getIntExtra("KEY_LIMIT_TYPE", 0));
        // The countdown end time that is passed on must lie in the future.
        assertTrue(vip.getLongExtra("KEY_COUNT_DOWN_END_TIME", 0) > System.currentTimeMillis());
        // The like is not sent and the card comes back.
        assertEquals(0, MainScreenSupport.detail(anna.getId()).getIsLike());
        assertEquals("Anna", topName());

        // Once the countdown has ended, the tiers start again with this like.
        record = dao.getUserInteractiveRecord(record.userId);
        // An end time one millisecond in the past counts as an expired countdown.
        record.meetSwipeCountDownEndTime = System.currentTimeMillis() - 1;
        dao.update(record);
        tap(R.id.mLikeNormalIv);
        MainScreenSupport.await(() -> MainScreenSupport.detail(anna.getId()).getIsLike() == 1);
        // The first-tier count starts again at 1, for the like that has just been sent.
        assertEquals(1, dao.getUserInteractiveRecord(record.userId).meetFirstSwipedCount);
    }

    @Test
    public void dailyInterceptsHoldTheSwipeUncounted() {
        main.findViewById(R.id.mCloseIv).performClick();
        UserInteractiveRecordDao dao = DB.getInstance().getAppDB().userInteractiveRecordDao();
        int me = AppUser.getInstance().latestUserDetail().getId();
        FriendBaseInfo anna = card(0);
        View decor = main.getWindow().getDecorView();
        // An unverified user's 15th like of the day asks for a photo verification instead.
        UserInteractiveRecord record = dao.getUserInteractiveRecord(me);
        // 14 likes so far make the next like the 15th of the day.
        record.meetDayLikeTotal = 14;
        dao.update(record);
        tap(R.id.mLikeNormalIv);
        assertNotNull(decor.findViewById(R.id.mGoToVerifyTv));
        assertEquals(0, MainScreenSupport.detail(anna.getId()).getIsLike());
        // The intercepted like is not counted, so the day total stays at 14.
        assertEquals(14, dao.getUserInteractiveRecord(me).meetDayLikeTotal);

        // Over 50 swipes in a day with fewer public photos than required: the add-photo prompt.
        record = dao.getUserInteractiveRecord(me);
        // With the 14 likes still in the record, 36 nopes make 50 swipes, so this tap is the 51st.
        record.meetDayNopeTotal = 36;
        dao.update(record);
        tap(R.id.mNopeNormalIv);
        // The add-photo prompt, with its complete button, appears in the decor view.
        assertNotNull(decor.findViewById(R.id.mCompleteTv));
        assertEquals(0, MainScreenSupport.detail(anna.getId()).getIsNope());
        assertEquals(36, dao.getUserInteractiveRecord(me).meetDayNopeTotal);
        // The intercepted swipe leaves the first card on top.
        assertEquals("Anna", topName());
    }

    @Test
    public void aBoostBoughtOnMeetPutsTheUserInTheEmptyExposureStrip() {
        main.findViewById(R.id.mCloseIv).performClick();
        // Finds the MeetFragment among the activity's fragments and takes its presenter so the
        // exposure strip can be read directly; get() throws if no such fragment exists.
        MeetPresenter meet = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MeetFragment).map(f -> ((MeetFragment) f).mPresenter).findFirst().get();
        // No one in the sample people is boosted.
        assertTrue(meet.topExposure.isEmpty());

        // Boost with no coins: the coins bought on the way pay for it.
        BillingClient.setTestPurchasesPaid(true);
        try {
            tap(R.id.mExposureIv);
            View decor = main.getWindow().getDecorView();
            // Buttons in this dialog are found by their visible text.
            DiscoverSupport.click(decor, main.getString(R.string.add_exposure));
            DiscoverSupport.click(decor, main.getString(R.string.buy_now));
            // Turns the recorded intent into a running coins activity, because Robolectric does
            // not start it on its own.
            DialogCoinsActivity coins = Robolectric.buildActivity(DialogCoinsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            // Waits until the coin list has loaded its two packages before buying.
            MainScreenSupport.await(() -> ((RecyclerView) coins.findViewById(R.id.mCoinRlv)).getAdapter().getItemCount() == 2);
            BillingSupport.click(coins, R.id.mBuyTv);
            BillingSupport.click(coins, R.id.mOkTv);
        } finally {
            BillingClient.setTestPurchasesPaid(false);
        }

        // The strip now holds one entry, the current user.
        assertEquals(1, meet.topExposure.size());
        assertEquals(AppUser.getInstance().latestUserDetail().getId(), meet.topExposure.get(0).getUserId());
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        // The 1500 ms idle lets the card animation, network calls and dialogs settle before the
        // caller asserts.
        MainScreenSupport.idle(1500);
    }

    private FriendBaseInfo card(int position) {
        return ((FriendCardAdapter) stack.getAdapter()).getItem(position);
    }

    private String topName() {
        // The layout manager's top view is the card currently shown on top, and its nickname view
        // gives the name.
        View top = ((CardStackLayoutManager) stack.getLayoutManager()).getTopView();
        return ((TextView) top.findViewById(R.id.mNickname)).getText().toString();
    }
}
