package adult.women.hookup.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.R;
import adult.women.hookup.bean.ChatObjInfo;
import adult.women.hookup.testing.J8Support;
import adult.women.hookup.view.activity.ChatActivity;
import adult.women.hookup.view.activity.MainActivity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import webapi.WebApiServer;

/** J30: a like that is liked back opens the matched dialog; a non-VIP user goes on to the chat. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {
    private WebApiServer server;

    @Before
    public void setUp() throws Exception {
        server = J8Support.startServer();
        J8Support.logIn("sam@example.com");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void likedBackOpensTheMatchedDialog() {
        MainActivity main = J8Support.openMain().get();
        RecyclerView stack = main.findViewById(R.id.mProfileCsv);
        J8Support.await(() -> stack.getAdapter() != null && stack.getAdapter().getItemCount() > 0);
        main.findViewById(R.id.mCloseIv).performClick();

        main.findViewById(R.id.mLikeNormalIv).performClick();
        View decor = main.getWindow().getDecorView();
        J8Support.await(() -> decor.findViewById(R.id.mNicknameAndAgeTv) != null);
        TextView name = decor.findViewById(R.id.mNicknameAndAgeTv);
        assertTrue(name.getText().toString().startsWith("Anna,"));
        View overlay = decor.findViewById(R.id.mVipInterceptIv);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        overlay.performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        ChatObjInfo info = chat.getParcelableExtra("CHAT_OBJ_KEY");
        assertEquals("Anna", info.getNickName());
        assertTrue(chat.getBooleanExtra("KEY_IS_SYNC_CHAT_BY_MATCHED", false));
    }
}
