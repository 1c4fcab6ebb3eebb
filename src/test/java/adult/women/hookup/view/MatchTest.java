/*
 * Checks the match dialog that opens when the top card is liked and liked back, against a local
 * server whose store lives in a temporary folder. setUp logs in, opens Main, waits for cards and
 * taps close; likeAnna records the top card's id in a field and waits for the dialog's name view
 * to appear. Without VIP an overlay covers the dialog and tapping it starts ChatActivity; after
 * AccountsSupport.buyVip the overlay is gone, and a message sent from the dialog reaches both the
 * stored chat messages and the server's chat log.
 */
package adult.women.hookup.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.R;
import adult.women.hookup.bean.ChatObjInfo;
import adult.women.hookup.testing.MainScreenSupport;
import adult.women.hookup.view.activity.ChatActivity;
import adult.women.hookup.view.activity.MainActivity;

import adult.women.hookup.testing.AccountsSupport;
import adult.women.hookup.view.adapter.FriendCardAdapter;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import webapi.WebApiServer;

/** A like that is liked back opens the matched dialog; a non-VIP user goes on to the chat, a VIP sends from it. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private WebApiServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * The dialog's views are looked up from Main's decor view, not through main.findViewById.
     */
    private View decor;

    @Before
    public void setUp() throws Exception {
        server = MainScreenSupport.startServer(tmp.getRoot().toPath());
        MainScreenSupport.logIn("sam@example.com");
        controller = MainScreenSupport.openMain();
        main = controller.get();
        decor = main.getWindow().getDecorView();
        RecyclerView stack = main.findViewById(R.id.mProfileCsv);
        MainScreenSupport.await(() -> stack.getAdapter() != null && stack.getAdapter().getItemCount() > 0);
        main.findViewById(R.id.mCloseIv).performClick();
    }

    @After
    public void tearDown() {
        MainScreenSupport.close(controller);
        server.stop();
    }

    @Test
    public void likedBackOpensTheMatchedDialog() {
        likeAnna();
        TextView name = decor.findViewById(R.id.mNicknameAndAgeTv);
        // The label starts with the nickname and a comma, followed by the age.
        assertTrue(name.getText().toString().startsWith("Anna,"));
        View overlay = decor.findViewById(R.id.mVipInterceptIv);
        // The overlay stays visible for a user without VIP and stands in front of the dialog's
        // send controls.
        assertEquals(View.VISIBLE, overlay.getVisibility());

        overlay.performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        ChatObjInfo info = chat.getParcelableExtra("CHAT_OBJ_KEY");
        assertEquals("Anna", info.getNickName());
        // The chat is told the conversation comes from a match through this flag.
        assertTrue(chat.getBooleanExtra("KEY_IS_SYNC_CHAT_BY_MATCHED", false));
    }

    @Test
    public void vipSendsTheFirstMessageFromTheDialog() {
        AccountsSupport.buyVip(main);
        likeAnna();
        assertEquals(View.GONE, decor.findViewById(R.id.mVipInterceptIv).getVisibility());
        // The openers loaded at Main's start, those of level "matched" only.
        assertEquals(2, ((RecyclerView) decor.findViewById(R.id.mRecommendContentRlv)).getAdapter().getItemCount());
        // A blank message is ignored and the dialog stays.
        decor.findViewById(R.id.mSendTv).performClick();
        // After a second of idle time both the send button and the dialog stay, and mHeadCiv,
        // which appears only after a send, is still absent.
        MainScreenSupport.idle(1000);
        assertNotNull(decor.findViewById(R.id.mSendTv));
        assertNull(decor.findViewById(R.id.mHeadCiv));

        ((EditText) decor.findViewById(R.id.mChatContentEt)).setText("Hi Anna!");
        decor.findViewById(R.id.mSendTv).performClick();
        // Through the chat SDK to Anna's conversation, then the "message sent" notification.
        MainScreenSupport.await(() -> decor.findViewById(R.id.mHeadCiv) != null);
        assertNull(decor.findViewById(R.id.mSendTv));
        // The profile's chat user name is what the stored messages carry in their "to" field.
        String annaHx = MainScreenSupport.detail(anna).getHxImUserName();
        boolean got = false;
        // All messages are scanned and OR-ed, so the check does not depend on their order or
        // count.
        for (JsonElement m : AccountsSupport.store(tmp.getRoot().toPath()).getAsJsonArray("messages")) {
            got |= m.getAsJsonObject().get("to").getAsString().equals(annaHx)
                    && m.getAsJsonObject().get("body").getAsString().contains("Hi Anna!");
        }
        assertTrue(got);
        // Then the server's copy, as a chat of type 1 (from a match).
        MainScreenSupport.await(() -> AccountsSupport.store(tmp.getRoot().toPath()).getAsJsonArray("chatLog").size() == 1);
        // The one chat log entry has type 1, the type used for a chat started from a match.
        assertEquals(1, AccountsSupport.store(tmp.getRoot().toPath()).getAsJsonArray("chatLog").get(0).getAsJsonObject().get("type").getAsInt());
    }

    /**
     * Set by likeAnna to the liked card's id and read after the send to look up that profile.
     */
    private int anna;

    /** Likes the top card, Anna, who likes back: the matched dialog opens. */
    private void likeAnna() {
        // Reads the id of the top card before the like is sent.
        anna = ((FriendCardAdapter) ((RecyclerView) main.findViewById(R.id.mProfileCsv)).getAdapter()).getItem(0).getId();
        main.findViewById(R.id.mLikeNormalIv).performClick();
        MainScreenSupport.await(() -> decor.findViewById(R.id.mNicknameAndAgeTv) != null);
    }
}
