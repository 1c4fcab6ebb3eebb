/*
 * Runs a chat between two registered accounts, Ann and Bob, on one device by signing in and out of
 * the chat client in turn. Ann sends text, a camera photo and a voice clip, and opens the photo
 * full size. Bob sees her three messages and replies. Ann sees the reply and recalls her first
 * message. Bob's side must then lack that message. Camera and recorder output are faked by writing
 * bytes to the files the chat screen chose, which `newest` and `recording` find. ChatSupport
 * starts each activity and closes them in tearDown.
 */
package adult.women.hookup.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.R;
import adult.women.hookup.bean.JustBaseHxInfo;
import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.im.HxBigImagePreviewActivity;
import adult.women.hookup.testing.ChatSupport;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;

/** One-to-one chat between two accounts through the chat screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private ChatSupport support;
    private LoginInfo ann;
    private LoginInfo bob;

    @Before
    public void setUp() throws Exception {
        // Both accounts are registered before the test, so each can open a chat with the other by
        // its chat user name.
        support = new ChatSupport(null);
        bob = ChatSupport.register("bob@example.com", "Bob", 1);
        ann = ChatSupport.register("ann@example.com", "Ann", 2);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Granted up front so the picture and voice buttons proceed without a permission prompt.
        app.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        support.close();
    }

    @Test
    public void twoAccountsChatBothWaysWithTextPictureAndVoiceAndARecallLeavesBothSides() throws IOException {
        as("ann@example.com");
        ChatActivity chat = open(bob, "Bob");
        send(chat, "Hi Bob");
        // A photo from the camera app.
        chat.findViewById(com.hyphenate.easeui.R.id.extend_item_take_picture).performClick();
        Intent capture = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Camera output is faked by writing a short fixed byte sequence into the newest file under
        // cache/photo, which the chat screen created as the capture target.
        Files.write(newest("photo").toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // A voice clip: hold to talk for two seconds (the shadow recorder writes no sound, so the clip is put there).
        chat.findViewById(com.hyphenate.easeui.R.id.ease_btn_voice).performClick();
        View talk = chat.findViewById(com.hyphenate.easeui.R.id.ease_btn_press_to_speak);
        // The down event starts the recorder; its target file exists only after this, so the bytes
        // are written next.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Files.write(recording(chat).toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n', 0, 0});
        // The clock moves two seconds so that the up event's time is two seconds after the down
        // event, the hold length used for the clip.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        EMConversation withBob = EMClient.getInstance().chatManager().getConversation(bob.getHxUserName());
        // Waits until all three messages are in the conversation and every one was sent
        // successfully; the order is checked next.
        ChatSupport.await(() -> withBob.getAllMsgCount() == 3 && withBob.getAllMessages().stream()
                .allMatch(m -> m.status() == EMMessage.Status.SUCCESS));
        assertEquals(Arrays.asList(EMMessage.Type.TXT, EMMessage.Type.IMAGE, EMMessage.Type.VOICE),
                withBob.getAllMessages().stream().map(EMMessage::getType).collect(java.util.stream.Collectors.toList()));
        // Kept to check later that recall removes this message on both sides.
        String hiBob = withBob.getAllMessages().get(0).getMsgId();
        // A tap on the picture opens it full size.
        RecyclerView sent = chat.findViewById(com.hyphenate.easeui.R.id.message_list);
        ChatSupport.await(() -> sent.getChildCount() == 3);
        // Row 1 is the picture, as the message order above shows.
        sent.getChildAt(1).findViewById(com.hyphenate.easeui.R.id.bubble).performClick();
        Intent preview = shadowOf(chat).getNextStartedActivity();
        assertEquals(HxBigImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(withBob.getAllMessages().get(1).getMsgId(), preview.getStringExtra(HxBigImagePreviewActivity.HX_MSG_ID));
        assertNotNull(support.start(Robolectric.buildActivity(HxBigImagePreviewActivity.class, preview)).findViewById(R.id.mPhotoIv));

        as("bob@example.com");
        ChatActivity bobsChat = open(ann, "Ann");
        RecyclerView rows = bobsChat.findViewById(com.hyphenate.easeui.R.id.message_list);
        // Bob must see Ann's three messages before he replies, so his reply is the fourth.
        ChatSupport.await(() -> rows.getChildCount() == 3);
        send(bobsChat, "Hi Ann");
        EMConversation withAnn = EMClient.getInstance().chatManager().getConversation(ann.getHxUserName());
        ChatSupport.await(() -> withAnn.getLastMessage().status() == EMMessage.Status.SUCCESS);

        as("ann@example.com");
        ChatActivity annsChat = open(bob, "Bob");
        RecyclerView annsRows = annsChat.findViewById(com.hyphenate.easeui.R.id.message_list);
        // Ann's list now holds her three messages plus Bob's reply at index 3.
        ChatSupport.await(() -> annsRows.getChildCount() == 4);
        View reply = annsRows.getChildAt(3);
        assertEquals("Hi Ann", ((TextView) reply.findViewById(R.id.mMsgContentTv)).getText().toString());
        // Ann wrote first, so Bob's reply is shown to her without VIP.
        assertEquals(View.GONE, reply.findViewById(R.id.mUnlockHintTv).getVisibility());

        // A long press on Ann's first message opens a popup; its recall entry is used to take "Hi
        // Bob" back.
        annsRows.getChildAt(0).findViewById(R.id.mMsgContentTv).performLongClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.mRecallTv).performClick();
        EMConversation annWithBob = EMClient.getInstance().chatManager().getConversation(bob.getHxUserName());
        // Recall must remove the message from the conversation and from the visible list, leaving
        // 3 rows.
        ChatSupport.await(() -> annWithBob.getMessage(hiBob) == null && annsRows.getChildCount() == 3);

        as("bob@example.com");
        // The conversation object is fetched again each time, since it may not exist until Bob's
        // client has synced after signing in.
        ChatSupport.await(() -> EMClient.getInstance().chatManager().getConversation(ann.getHxUserName()) != null
                && EMClient.getInstance().chatManager().getConversation(ann.getHxUserName()).getAllMsgCount() == 3);
        // After the recall, Bob keeps three messages: the picture, the voice clip and his own
        // reply, which is the last one.
        assertNull(EMClient.getInstance().chatManager().getMessage(hiBob));
        assertEquals("Hi Ann", ((EMTextMessageBody) EMClient.getInstance().chatManager()
                .getConversation(ann.getHxUserName()).getLastMessage().getBody()).getMessage());
    }

    /**
     * Signs in to the app before logging in to chat; the chat login follows the app sign-in.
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
        // A friend id above 0 shows the screen has looked up the peer; sending before that could
        // go to no one.
        ChatSupport.await(() -> chat.getFriendUserId() > 0);
        return chat;
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(com.hyphenate.easeui.R.id.ease_et_message)).setText(text);
        chat.findViewById(com.hyphenate.easeui.R.id.btn_send).performClick();
    }

    /** Where the chat's voice recorder is recording to. */
    private static File recording(ChatActivity chat) {
        try {
            // Follows chatLayout, then its voiceRecorder, then that recorder's file through
            // reflection. A missing field fails the test with an AssertionError instead of writing
            // to the wrong place.
            Object layout = ((adult.women.hookup.view.fragment.ChatFragment) chat.getSupportFragmentManager()
                    .findFragmentByTag("ChatFragment")).chatLayout;
            java.lang.reflect.Field recorder = layout.getClass().getDeclaredField("voiceRecorder");
            recorder.setAccessible(true);
            Object voice = recorder.get(layout);
            java.lang.reflect.Field file = voice.getClass().getDeclaredField("file");
            file.setAccessible(true);
            return (File) file.get(voice);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The file the chat screen created last in the cache folder (the camera's or the recorder's target). */
    private static File newest(String folder) {
        File[] files = new File(RuntimeEnvironment.getApplication().getCacheDir(), folder).listFiles();
        assertNotNull(files);
        // Picks the file modified last; files with the same time are ordered by name. A missing
        // folder fails the assertNotNull above, and an empty one makes get() throw.
        return Arrays.stream(files).max(Comparator.comparingLong(File::lastModified).thenComparing(File::getName)).get();
    }
}
