/*
 * Exercises four list screens, who liked me, visitors, my likes and matches, against a web API
 * server whose data lives in a JSON store in a temporary folder. setUp starts the server on that
 * folder and signs up bob and ann. Each test first creates likes, visits or matches through the
 * app's own repositories under one account. It then logs in as another, opens a screen and drives
 * it with swipes, clicks and VIP purchases. Results are checked on screen and in the server's
 * store through swipeKind, match and readBy. The last tests cover a new account's empty states and
 * the error view while the server is down, then a retry once it serves the same folder on the same
 * port.
 */
package adult.women.hookup.view.activity;

import static adult.women.hookup.testing.AccountsSupport.OWNER;
import static adult.women.hookup.testing.AccountsSupport.await;
import static adult.women.hookup.testing.AccountsSupport.logIn;
import static adult.women.hookup.testing.AccountsSupport.signUp;
import static adult.women.hookup.testing.AccountsSupport.started;
import static adult.women.hookup.testing.AccountsSupport.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.R;
import adult.women.hookup.bean.ChatObjInfo;
import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.business.impl.InteractiveRepositoryImpl;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.net.response.FriendDetailResp;
import adult.women.hookup.net.response.SwipeResult;
import adult.women.hookup.testing.AccountsSupport;
import adult.women.hookup.view.DiscoverTest;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kennyc.view.MultiStateView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;

import webapi.WebApiServer;

/**
 * Who liked me, visitors, my likes and matches, with two accounts on the web API
 * stand-in; then the VIP gates, the empty states of a new account and the error state.
 */
@RunWith(RobolectricTestRunner.class)
public class LikesScreensTest {

    /**
     * TemporaryFolder gives each test a fresh directory that is deleted afterwards, so no account,
     * swipe or match carries over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The server's data folder, kept so the store can be read directly and the server restarted on
     * it.
     */
    private Path data;
    private WebApiServer server;
    private LoginInfo bob;
    private LoginInfo ann;

    @Before
    public void setUp() throws IOException {
        data = tmp.getRoot().toPath();
        server = AccountsSupport.startServer(data);
        // Interested in both genders: no sample person of the seed likes them on sign-up.
        bob = signUp("Bob", 1, 3);
        ann = signUp("Ann", 2, 3);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void likedMeIsBehindTheVipGateThenLikingBackMatchesAndPassingIsKept() {
        LoginInfo cleo = signUp("Cleo", 2, 3);
        like(cleo, bob);
        like(ann, bob);
        logIn(bob);
        LikeMeActivity screen = Robolectric.buildActivity(LikeMeActivity.class).setup().get();
        await(() -> screen.mPresenter.likeMe.size() == 2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mOpenVipTv).getVisibility());

        // A non-VIP's right swipe keeps the row, opens the guide and a second later the VIP screen.
        LoginInfo first = screen.mPresenter.likeMe.get(0).getUserId() == ann.getUserId() ? ann : cleo;
        // first is whoever sits in row 0, so the test does not rely on the order of the two likes;
        // second is the other one.
        LoginInfo second = first == ann ? cleo : ann;
        swipe(screen, R.id.mLikeRlv, 0, ItemTouchHelper.RIGHT);
        assertEquals(2, screen.mPresenter.likeMe.size());
        // Advancing the main looper by a second runs the delayed start of the VIP screen without a
        // real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent vip = started(screen, VipDialogActivity.class);
        assertEquals(2, vip.getIntExtra("FEATURE_ID", 0));

        // Bought and back: the guide's like goes out, and as the first liked Bob first, they match.
        AccountsSupport.buyVip(screen);
        // buyVip has already made bob VIP; the VIP screen's result is then delivered as RESULT_OK
        // with no data.
        shadowOf(screen).receiveResult(vip, Activity.RESULT_OK, null);
        // match returns null until the server has stored the match, so this waits for the like's
        // request to complete.
        await(() -> match(bob, first) != null);
        View decor = screen.getWindow().getDecorView();
        // The match view is searched from the window's decor view, which also holds views outside
        // the activity's content.
        await(() -> decor.findViewById(R.id.mNicknameAndAgeTv) != null);
        String matched = ((TextView) decor.findViewById(R.id.mNicknameAndAgeTv)).getText().toString();
        assertTrue(matched, matched.startsWith(first == ann ? "Ann" : "Cleo"));
        assertEquals(1, screen.mPresenter.likeMe.size());
        assertEquals(View.GONE, screen.findViewById(R.id.mOpenVipTv).getVisibility());

        // A VIP's left swipe passes on the second.
        swipe(screen, R.id.mLikeRlv, 0, ItemTouchHelper.LEFT);
        // The store is polled because the pass reaches the server asynchronously; the emptied list
        // is checked only after that.
        await(() -> swipeKind(bob, second) == 0);
        assertTrue(screen.mPresenter.likeMe.isEmpty());
    }

    @Test
    public void visitingAProfileShowsInVisitorsAndAVipLikeIsKept() {
        visit(bob);
        logIn(bob);
        VisitorActivity screen = Robolectric.buildActivity(VisitorActivity.class).setup().get();
        await(() -> screen.mPresenter.visitorMe.size() == 1);
        // The visitor is ann, because visit ran before logIn(bob) and so used the account setUp
        // signed up last.
        assertEquals(ann.getUserId(), screen.mPresenter.visitorMe.get(0).getUser().getId());

        // A non-VIP's tap on the photo opens VIP (FEATURE_ID 5) instead of the profile.
        row(screen, R.id.mRlv, 0).findViewById(R.id.mPhotoCiv).performClick();
        Intent vip = started(screen, VipDialogActivity.class);
        assertEquals(5, vip.getIntExtra("FEATURE_ID", 0));

        AccountsSupport.buyVip(screen);
        shadowOf(screen).receiveResult(vip, Activity.RESULT_OK, null);
        swipe(screen, R.id.mRlv, 0, ItemTouchHelper.RIGHT);
        // getIsLike 1 on the row mirrors the like kind 1 that the server stores.
        await(() -> screen.mPresenter.visitorMe.get(0).getIsLike() == 1);
        assertEquals(1, swipeKind(bob, ann));
        assertEquals(View.VISIBLE, row(screen, R.id.mRlv, 0).findViewById(R.id.mStatusIv).getVisibility());
    }

    @Test
    public void myLikesListWhomILikedSuperLikeNeedsVipAndANopeRemovesTheRow() {
        // like logs in as bob, so the screen below opens as bob with no further logIn.
        like(bob, ann);
        MyLikeActivity screen = Robolectric.buildActivity(MyLikeActivity.class).setup().get();
        await(() -> screen.mPresenter.myLike.size() == 1);

        swipe(screen, R.id.mRlv, 0, ItemTouchHelper.RIGHT);
        // Without VIP the right swipe opens VIP with FEATURE_ID 9, and the stored swipe stays at
        // 1, the earlier like.
        assertEquals(9, started(screen, VipDialogActivity.class).getIntExtra("FEATURE_ID", 0));
        assertEquals(1, swipeKind(bob, ann));

        AccountsSupport.buyVip(screen);
        swipe(screen, R.id.mRlv, 0, ItemTouchHelper.RIGHT);
        // With VIP the same swipe raises the like to kind 2, on the row and on the server.
        await(() -> screen.mPresenter.myLike.get(0).getIsLike() == 2);
        assertEquals(2, swipeKind(bob, ann));

        // A finger's left swipe, begun on the name strip below the photo, nopes her and removes the row.
        DiscoverTest.swipe(screen.findViewById(R.id.mRlv), 0, false);
        // The nope is confirmed in the store before the list is checked for emptiness.
        await(() -> swipeKind(bob, ann) == 0);
        assertTrue(screen.mPresenter.myLike.isEmpty());
    }

    @Test
    public void matchesOpenTheChatAndMarkTheMatchViewed() {
        like(ann, bob);
        // Likes in both directions create the match, and this second like leaves bob logged in for
        // the screen.
        like(bob, ann);
        MatchActivity screen = Robolectric.buildActivity(MatchActivity.class).setup().get();
        await(() -> screen.mPresenter.matched.size() == 1);
        View dot = row(screen, R.id.mListDataRlv, 0).findViewById(R.id.mReadStatusCiv);
        // The read dot shows while bob has not yet viewed this match.
        assertEquals(View.VISIBLE, dot.getVisibility());

        row(screen, R.id.mListDataRlv, 0).findViewById(R.id.mPhotoCiv).performClick();
        // The chat intent carries ann's HX user name as the chat partner.
        ChatObjInfo chat = started(screen, ChatActivity.class).getParcelableExtra("CHAT_OBJ_KEY");
        assertEquals(ann.getHxUserName(), chat.getHxUserId());
        // readBy reads bob's own flag, readA or readB depending on which side of the match record
        // holds his id.
        await(() -> readBy(bob, ann));
        // The dot goes when the server's answer is back on the main thread.
        await(() -> row(screen, R.id.mListDataRlv, 0).findViewById(R.id.mReadStatusCiv).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void aNewAccountSeesEachListEmptyWithItsWayOn() {
        // Ann has no public photo: the stand-in answers 106 where the list offers "complete profile".
        assertEmpty(LikeMeActivity.class, R.string.complete_profile);
        assertEmpty(VisitorActivity.class, R.string.complete_profile);
        // My likes and matches offer swipe_to_match in their empty state instead of
        // complete_profile.
        assertEmpty(MyLikeActivity.class, R.string.swipe_to_match);
        assertEmpty(MatchActivity.class, R.string.swipe_to_match);
    }

    @Test
    public void aListShowsTheErrorViewWhileTheServerIsDownAndRetryLoadsIt() throws IOException {
        visit(bob);
        logIn(bob);
        // The port is kept so the restarted server listens at the address the app already uses.
        int port = server.getListeningPort();
        // The server is stopped before the screen opens, so its first load fails and the ERROR
        // state shows.
        server.stop();
        VisitorActivity screen = Robolectric.buildActivity(VisitorActivity.class).setup().get();
        MultiStateView state = screen.findViewById(R.id.mMultiStateView);
        await(() -> state.getViewState() == MultiStateView.ViewState.ERROR);

        // serve reuses the same data folder, so the visit recorded before the stop is still there
        // after the restart.
        server = AccountsSupport.serve(data, port);
        screen.findViewById(R.id.mRetryTv).performClick();
        await(() -> state.getViewState() == MultiStateView.ViewState.CONTENT);
        assertEquals(1, screen.mPresenter.visitorMe.size());
    }

    /**
     * Opens the screen for whoever is logged in, waits for its EMPTY state and compares
     * mCompleteMyProfileTv with the expected prompt, which differs by screen.
     */
    private static void assertEmpty(Class<? extends Activity> type, int way) {
        Activity screen = Robolectric.buildActivity(type).setup().get();
        MultiStateView state = screen.findViewById(R.id.mMultiStateView);
        await(() -> state.getViewState() == MultiStateView.ViewState.EMPTY);
        assertEquals(screen.getString(way), ((TextView) screen.findViewById(R.id.mCompleteMyProfileTv)).getText().toString());
    }

    /** The logged-in user opens to's profile as the detail screen does (type 2 records the visit). */
    private static void visit(LoginInfo to) {
        AccountsSupport.<FriendDetailResp>reply(l -> new UserRepositoryImpl(OWNER).getUserDetailById(to.getUserId(), 2, l));
    }

    /**
     * like changes the logged-in account to from, and it stays so for whatever the caller opens
     * next.
     */
    private void like(LoginInfo from, LoginInfo to) {
        logIn(from);
        AccountsSupport.<SwipeResult>reply(l -> new InteractiveRepositoryImpl(OWNER).like(to.getUserId(), to.getHxUserName(), false, "meet", l));
    }

    private static View row(Activity screen, int listId, int position) {
        // Pending main-thread work runs first, since findViewHolderForAdapterPosition returns null
        // for a row that is not yet laid out.
        AccountsSupport.idle();
        RecyclerView list = screen.findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The kind of from's swipe on to held by the stand-in (0 nope, 1 like, 2 super like), -1 for none. */
    private int swipeKind(LoginInfo from, LoginInfo to) {
        // The store is re-read on each call, so the answer reflects only requests finished by
        // then; the first record for the pair is returned.
        for (JsonElement e : AccountsSupport.store(data).getAsJsonArray("swipes")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("from").getAsInt() == from.getUserId() && s.get("to").getAsInt() == to.getUserId()) {
                return s.get("kind").getAsInt();
            }
        }
        // Also the answer right after setUp, when no swipe between the pair has been stored.
        return -1;
    }

    /** Whether reader has viewed the match with other on the stand-in. */
    private boolean readBy(LoginInfo reader, LoginInfo other) {
        JsonObject m = match(reader, other);
        // The reader's flag is picked by side: if the reader's id is in a, readA is read,
        // otherwise readB.
        return m.get(m.get("a").getAsInt() == reader.getUserId() ? "readA" : "readB").getAsBoolean();
    }

    private JsonObject match(LoginInfo x, LoginInfo y) {
        for (JsonElement e : AccountsSupport.store(data).getAsJsonArray("matches")) {
            JsonObject m = e.getAsJsonObject();
            int a = m.get("a").getAsInt();
            int b = m.get("b").getAsInt();
            // Pairs are unordered: with x id 7 and y id 9, a record a=9, b=7 matches just as a=7,
            // b=9 does.
            if (a == x.getUserId() && b == y.getUserId() || a == y.getUserId() && b == x.getUserId()) {
                return m;
            }
        }
        // null while no match exists yet, which the await in the first test relies on.
        return null;
    }
}
