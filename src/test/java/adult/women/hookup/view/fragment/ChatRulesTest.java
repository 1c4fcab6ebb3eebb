/*
 * Robolectric tests of ChatActivity's rules for a non-VIP account, run against a ChatSupport
 * fixture whose settings JSON caps each account at one new conversation. Each step goes through
 * the helpers. as() signs an account in to the app and to chat, open() starts a chat with a peer,
 * send() types and taps send, and firstRow() waits for the single message row. Accounts take turns
 * in a fixed order: one account sends, then the other signs in and reads. Results are checked both
 * in the chat SDK's conversation state and in the chat screen's views.
 */
package adult.women.hookup.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.R;
import adult.women.hookup.bean.JustBaseHxInfo;
import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.testing.ChatSupport;
import adult.women.hookup.view.activity.ChatActivity;
import adult.women.hookup.view.activity.VipDialogActivity;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.MaskFilterSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat's rules: the chat limit of a non-VIP and which received messages a non-VIP sees. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {
    /**
     * Built fresh in setUp and closed in tearDown, so no chat state carries over between tests.
     */
    private ChatSupport support;
    private LoginInfo ann;
    private LoginInfo bob;

    @Before
    public void setUp() throws Exception {
        // One new conversation a day for everyone.
        support = new ChatSupport("{\"refresh_time\":86400,\"chat_limit\":1,\"chat_limit_male\":1,\"chat_limit_female\":1}");
        bob = ChatSupport.register("bob@example.com", "Bob", 1);
        ann = ChatSupport.register("ann@example.com", "Ann", 2);
    }

    @After
    public void tearDown() {
        support.close();
    }

    /** A started conversation stays open; a new one past the limit gets the upgrade prompt, which opens VIP feature 3. */
    @Test
    public void aNonVipMeetsTheChatLimitAsTheSettingsSetIt() {
        // Registered only here, so Cat is a peer with no conversation yet.
        LoginInfo cat = ChatSupport.register("cat@example.com", "Cat", 2);
        as("bob@example.com");
        ChatActivity toAnn = open(ann, "Ann");
        send(toAnn, "Hi Ann");
        send(toAnn, "Still there?");
        EMConversation withAnn = EMClient.getInstance().chatManager().getConversation(ann.getHxUserName());
        // Both messages must be in the SDK conversation with status SUCCESS before Cat's chat
        // opens, so Ann's conversation counts as the one allowed.
        ChatSupport.await(() -> withAnn.getAllMsgCount() == 2
                && withAnn.getAllMessages().stream().allMatch(m -> m.status() == EMMessage.Status.SUCCESS));

        ChatActivity toCat = open(cat, "Cat");
        send(toCat, "Hi Cat");
        View decor = toCat.getWindow().getDecorView();
        // Polled, because the upgrade prompt is added to the chat window after the send is
        // refused.
        ChatSupport.await(() -> decor.findViewById(R.id.mUpgradeTv) != null);
        // Cat's conversation holds no message, so the refused send never reached the SDK.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation(cat.getHxUserName()).getAllMsgCount());
        decor.findViewById(R.id.mUpgradeTv).performClick();
        // The prompt starts VipDialogActivity for a result, and the -1 default makes a missing
        // FEATURE_ID fail the assertion.
        Intent vip = shadowOf(toCat).getNextStartedActivityForResult().intent;
        assertEquals(VipDialogActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(3, vip.getIntExtra("FEATURE_ID", -1));
    }

    /** Hidden when the peer wrote first (blurred, no long-press menu, a tap opens VIP feature 15); shown when from no app user. */
    @Test
    public void aNonVipSeesAReceivedMessageOnlyWhenItComesFromNoAppUser() throws Exception {
        // Team's text goes in through relayText rather than a chat screen.
        LoginInfo team = ChatSupport.register("team@example.com", "Team", 2);
        as("ann@example.com");
        send(open(bob, "Bob"), "Hi Bob");
        // Waiting for SUCCESS before Bob signs in keeps Ann's message ahead of the account switch.
        ChatSupport.await(() -> EMClient.getInstance().chatManager().getConversation(bob.getHxUserName())
                .getLastMessage().status() == EMMessage.Status.SUCCESS);
        ChatSupport.relayText(team, bob.getHxUserName(), "Welcome to the app");

        as("bob@example.com");
        ChatActivity fromAnn = open(ann, "Ann");
        // Ann wrote first and Bob has not replied, so the one row is her message.
        View row = firstRow(fromAnn);
        assertEquals(View.VISIBLE, row.findViewById(R.id.mUnlockHintTv).getVisibility());
        TextView text = row.findViewById(R.id.mMsgContentTv);
        // Exactly one MaskFilterSpan over the whole text, which is the blur.
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), MaskFilterSpan.class).length);
        text.performLongClick();
        // No popup window after the long press means the message menu stays closed.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        text.performClick();
        Intent vip = shadowOf(fromAnn).getNextStartedActivityForResult().intent;
        assertEquals(15, vip.getIntExtra("FEATURE_ID", -1));

        // A second ChatActivity, with Team, whose only row is the relayed text.
        View teamRow = firstRow(open(team, "Team"));
        assertEquals(View.GONE, teamRow.findViewById(R.id.mUnlockHintTv).getVisibility());
        TextView teamText = teamRow.findViewById(R.id.mMsgContentTv);
        assertEquals(0, ((Spanned) teamText.getText()).getSpans(0, teamText.length(), MaskFilterSpan.class).length);
        assertTrue(teamText.getText().toString().startsWith("Welcome"));
    }

    /** Blocking from the chat closes it with block=true; the blocked peer's next message is rejected (210) and fails. */
    @Test
    public void aBlockFromTheChatClosesItAndThePeersMessagesAreRejected() {
        as("ann@example.com");
        ChatActivity withBob = open(bob, "Bob");
        // The block is called on the presenter directly, with the resolved friend id and Bob's
        // chat user name.
        withBob.mPresenter.block(withBob.getFriendUserId(), bob.getHxUserName());
        ChatSupport.await(withBob::isFinishing);
        adult.women.hookup.bean.InteractiveRecord record =
                shadowOf(withBob).getResultIntent().getParcelableExtra("KEY_INTERACTIVE_RECORD");
        assertTrue(record.block);

        as("bob@example.com");
        ChatActivity withAnn = open(ann, "Ann");
        send(withAnn, "Hello?");
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(ann.getHxUserName());
        ChatSupport.await(() -> conversation.getLastMessage() != null
                && conversation.getLastMessage().status() == EMMessage.Status.FAIL);
        View row = firstRow(withAnn);
        // The row's failure icon becomes visible once the SDK reports the failure.
        ChatSupport.await(() -> row.findViewById(R.id.mMsgStatusIv).getVisibility() == View.VISIBLE);
    }

    /**
     * Signs in first and then logs in to chat, so the chat login is made for the account just
     * signed in.
     */
    private void as(String email) {
        support.signIn(email);
        support.chatLogin();
    }

    private ChatActivity open(LoginInfo peer, String nickname) {
        JustBaseHxInfo info = new JustBaseHxInfo();
        info.setHxUserId(peer.getHxUserName());
        info.setNickName(nickname);
        ChatActivity chat = support.start(Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra(ChatActivity.CHAT_BASE_KEY, info)));
        // The chat is usable only after it has resolved the peer's user id from the HX user name,
        // so a result of 0 or below means it has not loaded.
        ChatSupport.await(() -> chat.getFriendUserId() > 0);
        return chat;
    }

    private static View firstRow(ChatActivity chat) {
        RecyclerView rows = chat.findViewById(com.hyphenate.easeui.R.id.message_list);
        // Waits for exactly one row whose content view is bound, so callers can read that row's
        // views at once.
        ChatSupport.await(() -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.mMsgContentTv) != null);
        return rows.getChildAt(0);
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(com.hyphenate.easeui.R.id.ease_et_message)).setText(text);
        // Tapping the send button sends whatever text was just set in the input field.
        chat.findViewById(com.hyphenate.easeui.R.id.btn_send).performClick();
    }
}
