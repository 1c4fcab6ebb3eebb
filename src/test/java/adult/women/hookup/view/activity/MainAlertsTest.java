package adult.women.hookup.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.bean.ProfilePlaceholderData;
import adult.women.hookup.net.request.LikeReq;
import adult.women.hookup.testing.AccountsSupport;
import adult.women.hookup.testing.ChatSupport;
import adult.women.hookup.testing.ProfileSupport;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.EMClient;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** What Main does with the chat SDK's events: another account's visit and like alerts, and the sign-out by another device. */
@RunWith(RobolectricTestRunner.class)
public class MainAlertsTest {
    private ChatSupport support;

    @Before
    public void setUp() throws Exception {
        support = new ChatSupport(null);
    }

    @After
    public void tearDown() {
        support.close();
    }

    /** Carl's visit, after Ann signed in, shows his alert on her Main, whose tap opens Visitors (she isn't VIP); Bob's, before, none. */
    @Test
    public void aVisitSinceSignInShowsTheInAppAlertAndAnOlderOneNone() throws Exception {
        LoginInfo ann = ChatSupport.register("ann@example.com", "Ann", 2);
        ChatSupport.register("bob@example.com", "Bob", 1);
        ChatSupport.register("carl@example.com", "Carl", 1);
        visit("bob@example.com", ann);
        support.signIn("ann@example.com");
        MainActivity main = visitedSinceSignIn("carl@example.com", ann);
        ViewGroup window = (ViewGroup) main.getWindow().getDecorView();
        ChatSupport.await(() -> !alerts(window).isEmpty());
        List<View> alerts = alerts(window);
        assertEquals(1, alerts.size());
        assertEquals("Carl", ((TextView) alerts.get(0).findViewById(R.id.mNicknameTv)).getText().toString());
        alerts.get(0).performClick();
        AccountsSupport.started(main, VisitorActivity.class);
    }

    /** A VIP's tap on the alert opens the visitor's profile. */
    @Test
    public void aVipsTapOnTheAlertOpensTheVisitorsProfile() throws Exception {
        LoginInfo ann = ChatSupport.register("ann@example.com", "Ann", 2);
        LoginInfo carl = ChatSupport.register("carl@example.com", "Carl", 1);
        support.signIn("ann@example.com");
        AccountsSupport.buyVip(support.start(Robolectric.buildActivity(AppCompatActivity.class)));
        MainActivity main = visitedSinceSignIn("carl@example.com", ann);
        ViewGroup window = (ViewGroup) main.getWindow().getDecorView();
        ChatSupport.await(() -> !alerts(window).isEmpty());
        alerts(window).get(0).performClick();
        ProfilePlaceholderData profile = AccountsSupport.started(main, DetailActivity.class).getParcelableExtra(DetailActivity.KEY_PLACEHOLDER_DATA);
        assertEquals(carl.getUserId(), profile.getUserId());
        assertEquals("Carl", profile.getNickName());
    }

    /** Carl likes Ann while her Main runs: the like's CMD, sent as his app sends it after the like, updates her Likes badge. */
    @Test
    public void aLikeWhileMainRunsShowsOnTheLikesBadge() throws Exception {
        LoginInfo ann = ChatSupport.register("ann@example.com", "Ann", 2);
        LoginInfo carl = ChatSupport.register("carl@example.com", "Carl", 1);
        support.signIn("ann@example.com");
        MainActivity main = support.start(Robolectric.buildActivity(MainActivity.class));
        TextView likes = main.findViewById(R.id.mUnReadLikeTv);
        ChatSupport.await(() -> main.mPresenter.loadSysNotificationSuccess && EMClient.getInstance().isConnected() && likes.isShown());
        int before = Integer.parseInt(likes.getText().toString());

        // The alerts' times are whole seconds.
        Thread.sleep(1100);
        JsonObject liked = JsonParser.parseString(ChatSupport.post("api/slide/like", carl,
                new Gson().toJsonTree(new LikeReq(ann.getUserId(), 0, "meet")).getAsJsonObject())).getAsJsonObject();
        JsonObject ext = new JsonObject();
        ext.addProperty("from_head", "http://127.0.0.1:9/carl.png?x-oss-process=image/resize,m_fill,h_88,w_88");
        ext.addProperty("from_nickName", "Carl");
        ext.addProperty("from_userId", carl.getUserId());
        ext.addProperty("type", 4);
        ext.add("server_time", liked.get("server_time"));
        ext.add("is_add_num", liked.getAsJsonObject("data").get("is_add_num"));
        ext.add("is_add_num_point", liked.getAsJsonObject("data").get("is_add_num_point"));
        JsonObject code = new JsonObject();
        code.addProperty("to", ann.getHxUserName());
        code.addProperty("type", "cmd");
        code.addProperty("body", "3");
        code.add("ext", ext);
        ChatSupport.relay("send", carl, code);
        ChatSupport.await(() -> String.valueOf(before + 1).equals(likes.getText().toString()));

        // A like that adds only to the unread count (is_add_num, not is_add_num_point) raises the badge too.
        ext.addProperty("is_add_num_point", 0);
        ChatSupport.relay("send", carl, code);
        ChatSupport.await(() -> String.valueOf(before + 2).equals(likes.getText().toString()));
    }

    /** The chat SDK reports a sign-in of the same account elsewhere: Main says so and signs out to Welcome. */
    @Test
    public void aSignInOnAnotherDeviceSignsOut() throws Exception {
        LoginInfo ann = ChatSupport.register("ann@example.com", "Ann", 2);
        support.signIn("ann@example.com");
        MainActivity main = support.start(Robolectric.buildActivity(MainActivity.class));
        ChatSupport.await(() -> ann.getHxUserName().equals(EMClient.getInstance().getCurrentUser()));

        ChatSupport.relay("login", ann, new JsonObject());
        ChatSupport.await(main::isFinishing);
        ProfileSupport.awaitToast(main.getString(R.string.logged_in_on_another_device));
        assertTrue(AccountsSupport.started(main, WelcomeActivity.class).getBooleanExtra(WelcomeActivity.KEY_LOG_OUT_HX, false));
        assertNull(AppUser.getInstance().latestLoginInfo());
        assertFalse(Hawk.contains("KEY_LOGIN_INFO"));
    }

    /** The account opens the person's profile, as a visitor does. */
    private void visit(String email, LoginInfo person) {
        support.signIn(email);
        support.chatLogin();
        DetailActivity detail = support.start(Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra(DetailActivity.KEY_PLACEHOLDER_DATA,
                new ProfilePlaceholderData("Ann", 30, 2, 1, 1, 1, 1, person.getUserId(), "", person.getHxUserName()))));
        // The state view starts as content; More is set up only by the detail's reply.
        ChatSupport.await(() -> detail.findViewById(R.id.mMoreIv).hasOnClickListeners());
    }

    /** The visitor, then Ann, signed in (just now) from before the visit; then her Main. */
    private MainActivity visitedSinceSignIn(String visitor, LoginInfo ann) throws InterruptedException {
        long annSince = Hawk.get("KEY_CMD_MSG_START_TIME", 0L);
        // The alerts' times are whole seconds.
        Thread.sleep(1100);
        visit(visitor, ann);
        support.signIn("ann@example.com");
        Hawk.put("KEY_CMD_MSG_START_TIME", annSince);
        return support.start(Robolectric.buildActivity(MainActivity.class));
    }

    /** The in-app alerts on the window (App tags each with its notification id). */
    private static List<View> alerts(ViewGroup window) {
        List<View> alerts = new ArrayList<>();
        for (int i = 0; i < window.getChildCount(); i++) {
            if (window.getChildAt(i).getTag() instanceof Long) {
                alerts.add(window.getChildAt(i));
            }
        }
        return alerts;
    }
}
