/*
 * Robolectric tests of IMFragment, the messages tab, hosted either in a bare AppCompatActivity or
 * in MainActivity's Messages page. Messages are put in place first, either by one account sending
 * through ChatActivity or through ChatSupport.relayText. Then the other account signs in, the
 * fragment is attached, and the tests wait on the conversation RecyclerView's adapter and rows.
 * The notification prompt is timed by idling the main looper for set durations. Blocking is driven
 * through DetailActivity's menu, and search is driven through the search adapter's data.
 */
package adult.women.hookup.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.R;
import adult.women.hookup.bean.JustBaseHxInfo;
import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.bean.ProfilePlaceholderData;
import adult.women.hookup.testing.ChatSupport;
import adult.women.hookup.testing.DiscoverSupport;
import adult.women.hookup.view.activity.ChatActivity;
import adult.women.hookup.view.activity.DetailActivity;
import adult.women.hookup.view.activity.MainActivity;
import adult.women.hookup.view.adapter.ConversationAdapter;
import adult.women.hookup.view.adapter.ConversationSearchAdapter;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The messages tab lists the conversations of the chat SDK, with their unread marks. */
@RunWith(RobolectricTestRunner.class)
public class IMFragmentTest {
    /**
     * Made per test with null settings and closed in tearDown.
     */
    private ChatSupport support;

    @Before
    public void setUp() throws Exception {
        support = new ChatSupport(null);
    }

    @After
    public void tearDown() {
        support.close();
    }

    /** A message sent by one account shows up in the other's conversation list. */
    @Test
    public void aMessageFromAnotherAccountShowsInTheConversationListAsUnread() {
        LoginInfo bob = ChatSupport.register("bob@example.com", "Bob", 1);
        ChatSupport.register("ann@example.com", "Ann", 2);
        support.signIn("ann@example.com");
        support.chatLogin();
        JustBaseHxInfo toBob = new JustBaseHxInfo();
        toBob.setHxUserId(bob.getHxUserName());
        toBob.setNickName("Bob");
        // Ann's side: a chat with Bob opened with his chat user name and nickname.
        ChatActivity chat = support.start(Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra(ChatActivity.CHAT_BASE_KEY, toBob)));
        ((EditText) chat.findViewById(com.hyphenate.easeui.R.id.ease_et_message)).setText("Hi Bob");
        chat.findViewById(com.hyphenate.easeui.R.id.btn_send).performClick();
        // Ann's message must reach SUCCESS before Bob signs in, or his list could load before it
        // arrives.
        ChatSupport.await(() -> EMClient.getInstance().chatManager().getConversation(bob.getHxUserName())
                .getLastMessage().status() == EMMessage.Status.SUCCESS);

        // Bob is signed in before the fragment is attached, but his chat login comes only after
        // commitNow, so the list has to fill in once chat is logged in.
        support.signIn("bob@example.com");
        AppCompatActivity host = support.start(Robolectric.buildActivity(AppCompatActivity.class));
        IMFragment messages = new IMFragment();
        // commitNow attaches the fragment synchronously, so requireView works on the next lines.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, messages).commitNow();
        support.chatLogin();
        RecyclerView list = messages.requireView().findViewById(R.id.mConversationRlv);
        // The row shows the sender's name once her chat profile has loaded.
        ChatSupport.await(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2 && "Ann".equals(
                ((TextView) list.getChildAt(0).findViewById(R.id.mConversationIdTv)).getText().toString()));

        View row = list.getChildAt(0);
        assertEquals("Ann", ((TextView) row.findViewById(R.id.mConversationIdTv)).getText().toString());
        // The last-message line shows the fixed string, not the text Ann sent.
        assertEquals(host.getString(R.string.you_got_a_new_message),
                ((TextView) row.findViewById(R.id.mLastMsgTv)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.mUnReadMsgTv).getVisibility());
        // One unread conversation, and the team row not opened yet.
        assertEquals("2", ((TextView) messages.requireView().findViewById(R.id.mUnreadConversationTotalTv)).getText().toString());

        // Tapping the row's content starts ChatActivity for a result with the peer's
        // JustBaseHxInfo.
        row.findViewById(R.id.mContentCl).performClick();
        Intent open = shadowOf(host).getNextStartedActivityForResult().intent;
        JustBaseHxInfo peer = open.getParcelableExtra(ChatActivity.CHAT_BASE_KEY);
        assertNotNull(peer);
        // The HX id passed must be the key of the first SDK conversation, which here is the one
        // with Ann.
        assertEquals(EMClient.getInstance().chatManager().getAllConversations().keySet().iterator().next(), peer.getHxUserId());
    }

    /** With notifications off, the tab asks 3 s after it opens, at most once a day; "Allow it" asks for the permission. */
    @Test
    public void theNotificationPromptShowsOnceADayAndAllowItAsksForThePermission() {
        ChatSupport.register("ann@example.com", "Ann", 2);
        support.signIn("ann@example.com");
        AppCompatActivity host = support.start(Robolectric.buildActivity(AppCompatActivity.class));
        IMFragment messages = new IMFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, messages).commitNow();
        View decor = host.getWindow().getDecorView();
        // After 2 s of looper time the prompt is still absent.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(decor.findViewById(R.id.mAllowItTv));
        // One more second brings the total to 3 s, when the prompt's view must be present to be
        // clicked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        decor.findViewById(R.id.mAllowItTv).performClick();
        // The idle runs what the click posted before the started activity is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(ask);

        messages.onPause();
        // A pause and resume would start the delay again, yet after 4 s no prompt shows, because
        // it already showed once today.
        messages.onResume();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(decor.findViewById(R.id.mAllowItTv));
    }

    /** Blocking someone from their profile (BlockEvent) takes their conversation off the Messages tab. */
    @Test
    public void aBlockedUserLeavesTheConversationList() throws Exception {
        LoginInfo bob = ChatSupport.register("bob@example.com", "Bob", 1);
        LoginInfo ann = ChatSupport.register("ann@example.com", "Ann", 2);
        // Bob's text reaches Ann before she signs in, so her list loads it on chat login.
        ChatSupport.relayText(bob, ann.getHxUserName(), "Hi Ann");
        support.signIn("ann@example.com");
        AppCompatActivity host = support.start(Robolectric.buildActivity(AppCompatActivity.class));
        IMFragment messages = new IMFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, messages).commitNow();
        support.chatLogin();
        ConversationAdapter list = (ConversationAdapter) ((RecyclerView) messages.requireView().findViewById(R.id.mConversationRlv)).getAdapter();
        // Ann's list must show exactly Bob's conversation before the block starts.
        ChatSupport.await(() -> list.getData().size() == 1);

        DetailActivity detail = support.start(Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra(DetailActivity.KEY_PLACEHOLDER_DATA,
                new ProfilePlaceholderData("Bob", 35, 1, 1, 1, 1, 1, bob.getUserId(), "", bob.getHxUserName()))));
        // The state view starts as content; More is set up only by the detail's reply.
        ChatSupport.await(() -> detail.findViewById(R.id.mMoreIv).hasOnClickListeners());
        detail.findViewById(R.id.mMoreIv).performClick();
        // The menu item and then the confirmation are clicked by their visible text.
        DiscoverSupport.click(detail.getWindow().getDecorView(), "Block");
        DiscoverSupport.click(detail.getWindow().getDecorView(), "Yes");
        ChatSupport.await(() -> list.getData().isEmpty());
        // The SDK no longer has Bob's conversation, so the block deletes it rather than only
        // hiding the row.
        assertNull(EMClient.getInstance().chatManager().getConversation(bob.getHxUserName()));
    }

    /** On Main's Messages tab, the search box finds a conversation by the peer's name. */
    @Test
    public void searchFindsTheConversationByThePeersName() throws Exception {
        LoginInfo bob = ChatSupport.register("bob@example.com", "Bob", 1);
        LoginInfo ann = ChatSupport.register("ann@example.com", "Ann", 2);
        ChatSupport.relayText(bob, ann.getHxUserName(), "Hi Ann");
        support.signIn("ann@example.com");
        MainActivity main = support.start(Robolectric.buildActivity(MainActivity.class));
        // Page index 2 is the Messages tab, and its IMFragment is then found among the fragments
        // by type.
        main.switchPage(2);
        View tab = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof IMFragment).findFirst().get().requireView();
        RecyclerView list = tab.findViewById(R.id.mConversationRlv);
        // Waits until Bob's name is shown in the list, so the search has a named conversation to
        // match.
        ChatSupport.await(() -> DiscoverSupport.text(list, "Bob") != null);

        tab.findViewById(R.id.mSearchIv).performClick();
        EditText search = tab.findViewById(R.id.mSearchEt);
        ConversationSearchAdapter found = (ConversationSearchAdapter) ((RecyclerView) tab.findViewById(R.id.mSearchConversationRlv)).getAdapter();
        // "bO" finds "Bob", so matching ignores case.
        search.setText("bO");
        // The results are read only after 300 ms of main-looper time, which lets the search apply.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, found.getData().size());
        // The single hit is Bob's conversation, identified by its conversation id.
        assertEquals(bob.getHxUserName(), found.getData().get(0).conversationId());
        search.setText("Cat");
        // "Cat" matches no peer, and the emptied results are checked without idling the looper.
        assertTrue(found.getData().isEmpty());
    }
}
