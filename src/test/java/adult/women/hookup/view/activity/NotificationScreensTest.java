/*
 * Exercises NotificationActivity and TeamActivity under Robolectric against a local web API server
 * whose data lives in a per-test temporary folder. Accounts are created and logged in through
 * AccountsSupport. sendNotice writes notices straight into the server's store.json. The assertions
 * read that store back to see what the screens changed. The server is restarted on the same port
 * whenever the store is rewritten, so the base URL the app uses stays valid.
 */
package adult.women.hookup.view.activity;

import static adult.women.hookup.testing.AccountsSupport.OWNER;
import static adult.women.hookup.testing.AccountsSupport.await;
import static adult.women.hookup.testing.AccountsSupport.logIn;
import static adult.women.hookup.testing.AccountsSupport.signUp;
import static adult.women.hookup.testing.AccountsSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.R;
import adult.women.hookup.bean.InteractiveRecord;
import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.bean.ProfilePlaceholderData;
import adult.women.hookup.business.impl.InteractiveRepositoryImpl;
import adult.women.hookup.net.Url;
import adult.women.hookup.net.response.SwipeResult;
import adult.women.hookup.testing.AccountsSupport;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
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
import java.nio.file.Files;
import java.nio.file.Path;

import webapi.WebApiServer;

/**
 * System notifications and team messages.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationScreensTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Path data;
    /**
     * Reassigned by sendNotice, which stops the server and starts it again; tearDown stops
     * whichever instance is current.
     */
    private WebApiServer server;

    @Before
    public void setUp() throws IOException {
        data = tmp.getRoot().toPath();
        server = AccountsSupport.startServer(data);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void notificationsOpenTheSenderOrTheWebPageAndEmptyClearsThem() throws Exception {
        LoginInfo bob = signUp("Bob", 1, 3);
        LoginInfo ann = signUp("Ann", 2, 3);
        // Sends a like to Bob through InteractiveRepositoryImpl with OWNER; the test relies on
        // this like producing the notice that later names Ann.
        AccountsSupport.<SwipeResult>reply(l -> new InteractiveRepositoryImpl(OWNER).like(bob.getUserId(), bob.getHxUserName(), false, "meet", l));
        sendNotice(bob, 4, Url.baseUrl + "index/webpage/safety", "Read our safety tips");
        logIn(bob);
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.mNotificationRlv);
        // Two rows are expected: the like's notice and the web notice written by sendNotice.
        await(() -> list.getAdapter().getItemCount() == 2);
        TextView clear = screen.findViewById(R.id.mRightTv);
        assertEquals(View.VISIBLE, clear.getVisibility());

        // The like's notice (type 2, user_info) opens Ann's profile; blocking her there removes it.
        int likeRow = text(list, 0).contains("Ann") ? 0 : 1;
        // The like row is found by its text because the test does not fix the order of the two
        // rows.
        assertTrue(text(list, likeRow).contains("liked you"));
        // Tapping it starts DetailActivity; started returns that intent, whose placeholder data
        // must carry Ann's id.
        list.findViewHolderForAdapterPosition(likeRow).itemView.performClick();
        Intent detail = started(screen, DetailActivity.class);
        ProfilePlaceholderData profile = detail.getParcelableExtra("KEY_PLACEHOLDER_DATA");
        assertEquals(ann.getUserId(), profile.getUserId());
        InteractiveRecord record = new InteractiveRecord();
        record.hxUserId = ann.getHxUserName();
        record.block = true;
        // Hands back a block result: hxUserId names Ann and block is true, so the list is expected
        // to drop her notice.
        shadowOf(screen).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("KEY_INTERACTIVE_RECORD", record));
        // Both sides must change: the list shrinks to one row, and the server's hidden table gains
        // a row from Bob to Ann under the type notifications.
        await(() -> list.getAdapter().getItemCount() == 1 && hidden(bob, ann, "notifications"));

        // The web notice (type 4) opens its page in the app (taps within a second count once).
        Thread.sleep(1000);
        // After the block only the web notice remains, so it sits at position 0.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Url.baseUrl + "index/webpage/safety", started(screen, H5Activity.class).getStringExtra("URL"));

        // Clearing must switch the screen to its empty state and leave the server's notices array
        // empty.
        clear.performClick();
        MultiStateView state = screen.findViewById(R.id.mMultiStateView);
        await(() -> state.getViewState() == MultiStateView.ViewState.EMPTY);
        assertEquals(0, AccountsSupport.store(data).getAsJsonArray("notices").size());
    }

    @Test
    public void aScreenNoticeWithoutATargetIsListedAndATapStaysHere() throws Exception {
        LoginInfo bob = signUp("Bob", 1, 3);
        // A type 2 notice with a null jumpUrl; Gson's addProperty stores a JSON null for a null
        // string.
        sendNotice(bob, 2, null, "Please update your profile");
        logIn(bob);
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.mNotificationRlv);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Please update your profile", text(list, 0));

        // With no target the tap starts no activity and leaves the screen open.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void teamShowsItsTwoMessagesAndContactUsOpensFeedback() {
        // No login happens in this test; the list is checked after setup and one idle pass.
        TeamActivity screen = Robolectric.buildActivity(TeamActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.mTeamMsgRlv);
        AccountsSupport.idle();
        assertEquals(2, list.getAdapter().getItemCount());
        // The expected text is built from the app label read at run time, so the check holds
        // whatever the label is; team_msg_2 takes the label twice.
        String app = screen.getApplicationInfo().loadLabel(screen.getPackageManager()).toString();
        assertEquals(screen.getString(R.string.team_msg_2, app, app), text(list, 1));

        screen.findViewById(R.id.mFeedbackTv).performClick();
        // The check needs 2 in KEY_OSS_TYPE; a missing extra would read as the default 0 and fail.
        assertEquals(2, started(screen, FeedbackActivity.class).getIntExtra("KEY_OSS_TYPE", 0));
    }

    /** Writes a notice for the user into the stand-in's store, as its operators would (jumpUrl: a screen for type 2, a page for 4). */
    private void sendNotice(LoginInfo to, int type, String jumpUrl, String content) throws IOException {
        // The port is kept so the restarted server answers at the address the app already uses.
        int port = server.getListeningPort();
        // The server is stopped around the rewrite and started again through serve on the kept
        // port, so it comes back with the store that holds the new notice.
        server.stop();
        JsonObject store = AccountsSupport.store(data);
        JsonObject notice = new JsonObject();
        // Every notice written here gets id 9000, so two calls in one test would give duplicate
        // ids; each test calls it once.
        notice.addProperty("id", 9000);
        notice.addProperty("to", to.getUserId());
        notice.addProperty("type", type);
        notice.addProperty("jumpUrl", jumpUrl);
        notice.addProperty("content", content);
        // Sixty seconds in the past, in whole seconds: at 1,700,000,000,123 ms this writes
        // 1699999940.
        notice.addProperty("time", System.currentTimeMillis() / 1000 - 60);
        store.getAsJsonArray("notices").add(notice);
        Files.writeString(data.resolve("store.json"), store.toString());
        server = AccountsSupport.serve(data, port);
    }

    /**
     * Scans the store's hidden rows for one that matches both user ids and the list name; returns
     * false when none does, including when the array is empty.
     */
    private boolean hidden(LoginInfo from, LoginInfo to, String list) {
        JsonArray rows = AccountsSupport.store(data).getAsJsonArray("hidden");
        for (JsonElement e : rows) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("from").getAsInt() == from.getUserId() && p.get("to").getAsInt() == to.getUserId()
                    && list.equals(p.get("type").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static String text(RecyclerView list, int position) {
        // Idling first lets the adapter bind its latest data before the holder is looked up; the
        // holder is null for a position that is not laid out.
        AccountsSupport.idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The two screens use different row layouts: the text is in mMsgTv where that view exists,
        // and otherwise in mContentTv.
        return ((TextView) row.findViewById(row.findViewById(R.id.mMsgTv) != null ? R.id.mMsgTv : R.id.mContentTv))
                .getText().toString();
    }
}
