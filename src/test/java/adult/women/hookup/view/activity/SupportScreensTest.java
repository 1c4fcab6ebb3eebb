/*
 * Covers FeedbackActivity and FAQActivity under Robolectric against a local web API server whose
 * data sits in a temporary subfolder. Feedback is filled in, given a photo through addPhoto and
 * sent through submit; the server's store and files directory are then read to see what arrived.
 * assertToast reads validation toasts and falls back to a toast's custom view when it has no plain
 * text. The FAQ tests read bound rows through row and check the loading order, folding, and the
 * retry path after a restart on the same port.
 */
package adult.women.hookup.view.activity;

import static adult.women.hookup.testing.AccountsSupport.await;
import static adult.women.hookup.testing.AccountsSupport.signUp;
import static adult.women.hookup.testing.AccountsSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.R;
import adult.women.hookup.testing.AccountsSupport;
import adult.women.hookup.view.adapter.FAQAdapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import webapi.WebApiServer;

/**
 * Feedback (logged out and logged in) and FAQ, with their empty-field and network-error
 * branches.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportScreensTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Path data;
    private WebApiServer server;

    @Before
    public void setUp() throws IOException {
        // A named subfolder keeps the photo file, which is later created in tmp's root, outside
        // the server's data.
        data = tmp.newFolder("webapi").toPath();
        server = AccountsSupport.startServer(data);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void feedbackReachesTheStandInWithItsPhotoLoggedOutAndLoggedIn() throws Exception {
        // Logged out, as the suspended and IP-limit screens open it.
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent().putExtra("KEY_OSS_TYPE", 2)).setup().get();
        ((EditText) screen.findViewById(R.id.mEmailEt)).setText("guest@example.com");
        ((EditText) screen.findViewById(R.id.mContentEt)).setText("The app closes on start.");
        // Three arbitrary bytes are enough, since only the stored .jpg path and the file's
        // presence on the server are checked.
        File photo = tmp.newFile("shot.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        addPhoto(screen, photo);
        submit(screen);

        JsonObject sent = feedback(0);
        assertEquals("guest@example.com", sent.get("email").getAsString());
        // Sent while logged out, the feedback carries user_id 0.
        assertEquals(0, sent.get("user_id").getAsInt());
        String img = sent.get("img").getAsString();
        // The path itself is the failure message, so a mismatch shows what was stored.
        assertTrue(img, img.startsWith("feedback/guest/") && img.endsWith(".jpg"));
        assertTrue(Files.exists(data.resolve("files").resolve(img)));

        // Logged in: the email comes from the account.
        signUp("Ann", 2, 3);
        // Opened after signUp and without KEY_OSS_TYPE; the email field is expected to be
        // prefilled from the new account.
        FeedbackActivity mine = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("ann@example.com", ((EditText) mine.findViewById(R.id.mEmailEt)).getText().toString());
        ((EditText) mine.findViewById(R.id.mContentEt)).setText("Please add dark mode.");
        submit(mine);
        // No photo was added this time, so img is an empty string and user_id is the account's
        // positive id.
        assertEquals("", feedback(1).get("img").getAsString());
        assertTrue(feedback(1).get("user_id").getAsInt() > 0);
    }

    @Test
    public void feedbackNamesTheFieldThatIsEmptyOrWrong() {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        View send = screen.findViewById(R.id.mCompleteMyProfileTv);
        EditText email = screen.findViewById(R.id.mEmailEt);

        // The checks run in order: empty email, malformed email, then empty content, and each
        // click stops at the first failure.
        send.performClick();
        assertToast(screen.getString(R.string.sign_up_email_is_required));
        email.setText("ann@");
        send.performClick();
        assertToast(screen.getString(R.string.sign_up_wrong_format_of_email_address));
        email.setText("ann@example.com");
        send.performClick();
        assertToast(screen.getString(R.string.feedback_content_is_required));
        // None of the three clicks reached the server.
        assertTrue(AccountsSupport.store(data).getAsJsonArray("feedback").isEmpty());
    }

    @Test
    public void faqOpensExpandedInOrderAndAQuestionTapFoldsItsAnswer() {
        FAQActivity screen = Robolectric.buildActivity(FAQActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.mFAQRlv);
        FAQAdapter faq = (FAQAdapter) list.getAdapter();
        // At least two items are needed to compare the first two ids.
        await(() -> faq.getData().size() > 1);
        // Ascending ids mean the questions are listed in id order.
        assertTrue(faq.getItem(0).getId() < faq.getItem(1).getId());
        View row = row(list, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.mAnswerLl).getVisibility());

        row.findViewById(R.id.mQuestionLl).performClick();
        // The row is looked up again after the click in case the adapter rebound its holder.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.mAnswerLl).getVisibility());
    }

    @Test
    public void faqShowsRetryWhileTheServerIsDownAndRetryLoadsIt() throws IOException {
        // The port is kept so the restarted server is reachable at the base URL the app already
        // uses.
        int port = server.getListeningPort();
        server.stop();
        FAQActivity screen = Robolectric.buildActivity(FAQActivity.class).setup().get();
        // The retry view exists only after the failed load switches the screen to its error state,
        // so its presence is the signal.
        await(() -> screen.findViewById(R.id.mRetryTv) != null);

        server = AccountsSupport.serve(data, port);
        screen.findViewById(R.id.mRetryTv).performClick();
        FAQAdapter faq = (FAQAdapter) ((RecyclerView) screen.findViewById(R.id.mFAQRlv)).getAdapter();
        await(() -> !faq.getData().isEmpty());
    }

    /** The gallery and the crop screen are other jobs: the crop screen's result is handed back. */
    @SuppressWarnings("unchecked")
    private static void addPhoto(FeedbackActivity screen, File photo) throws ReflectiveOperationException {
        // The slot is clicked before the launcher is used. The field name must match
        // FeedbackActivity, or getDeclaredField throws.
        screen.findViewById(R.id.mPhoto1Iv).performClick();
        Field launcher = FeedbackActivity.class.getDeclaredField("mCropPhotoLauncher");
        launcher.setAccessible(true);
        ((ActivityResultLauncher<Uri>) launcher.get(screen)).launch(Uri.fromFile(photo));
        // started returns the CropPhotoActivity intent that the launcher produced; receiveResult
        // answers it with the photo's path.
        Intent crop = started(screen, CropPhotoActivity.class);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("EXT_KEY_COMPLETE_PHOTO_PATH", photo.getPath()));
        AccountsSupport.idle();
        // The slot's close icon is visible only once the photo has been set.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mPhoto1CloseIv).getVisibility());
    }

    /** Submits and closes the success dialog with OK, which closes the screen. */
    private static void submit(FeedbackActivity screen) {
        screen.findViewById(R.id.mCompleteMyProfileTv).performClick();
        View decor = screen.getWindow().getDecorView();
        // The success dialog is in the window's decor view, not the activity content, and appears
        // only after the server replies.
        await(() -> decor.findViewById(R.id.mOkTv) != null);
        decor.findViewById(R.id.mOkTv).performClick();
        assertTrue(screen.isFinishing());
    }

    private JsonObject feedback(int index) {
        JsonArray sent = AccountsSupport.store(data).getAsJsonArray("feedback");
        // The index follows the order in which feedback arrived; get throws if fewer entries
        // exist.
        return sent.get(index).getAsJsonObject();
    }

    private static View row(RecyclerView list, int position) {
        AccountsSupport.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertToast(String text) {
        // Idling one second lets any queued toast show before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Toast toast = ShadowToast.getLatestToast();
        String shown = ShadowToast.getTextOfLatestToast();
        // Some toasts use a custom view with no plain text, so the text is taken from the first
        // TextView inside that view.
        assertEquals(text, shown != null && !shown.isEmpty() ? shown : textIn(toast.getView()));
    }

    private static String textIn(View v) {
        // Depth-first, this returns the text of the first TextView in child order, or null when v
        // is null or holds none.
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = textIn(((ViewGroup) v).getChildAt(i));
            if (t != null) {
                return t;
            }
        }
        return null;
    }
}
