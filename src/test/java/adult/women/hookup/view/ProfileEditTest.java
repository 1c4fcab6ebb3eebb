/*
 * Runs the profile editor under Robolectric against a local web API server, filling text fields
 * with setText, choosing values in wheel pickers and making a new avatar through the camera and
 * crop helpers, then pressing the save button. Each test logs in before building the activity and
 * reads the result back from the server through ProfileSupport.detail(). Refused saves are checked
 * by their toast text, by the activity staying open and by the saved detail staying unchanged.
 */
package adult.women.hookup.view;

import static adult.women.hookup.testing.ProfileSupport.awaitToast;
import static adult.women.hookup.testing.ProfileSupport.click;
import static adult.women.hookup.testing.ProfileSupport.detail;
import static adult.women.hookup.testing.ProfileSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import adult.women.hookup.R;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.testing.ProfileSupport;
import adult.women.hookup.view.activity.ProfileEditActivity;

import android.app.Activity;
import android.widget.EditText;

import com.aigestudio.wheelpicker.WheelPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import webapi.WebApiServer;

/** Edit my profile: the fields, the pickers, a new avatar through camera and crop, and the checks before saving. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    private WebApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ProfileSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void editedFieldsAndANewAvatarAreSavedAfterTheMissingRelationshipIsPicked() {
        // The avatar from before the edit is kept so the test can show it was replaced.
        String oldAvatar = logIn("hal@example.com", "secret1").getAvatar();
        ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        type(edit, R.id.mAboutEt, "I like long walks.");
        type(edit, R.id.mNickNameValueTv, "Hal");
        // Height picker position 4; the saved height asserted below is 5.
        pick(edit, R.id.mHeightKeyTv, 4);
        click(edit, R.id.mBirthdayTv);
        ProfileSupport.idle(500);
        ((WheelPicker) edit.getWindow().getDecorView().findViewById(R.id.mYearPicker)).setSelectedItemPosition(2);
        click(edit, R.id.mDoneTv);
        // A 40 KB crop is large enough to be accepted, unlike the 20 KB crop in the next test.
        newAvatar(edit, 40 * 1024);

        // The first save is refused for the missing relationship, and the refusal opens the
        // relationship picker itself, which is why mPicker is set next without tapping a row.
        click(edit, R.id.mRightTv);
        awaitToast(edit.getString(R.string.relationship_is_required));
        ProfileSupport.idle(500);
        ((WheelPicker) edit.getWindow().getDecorView().findViewById(R.id.mPicker)).setSelectedItemPosition(1);
        click(edit, R.id.mDoneTv);
        ProfileSupport.idle(1000);
        click(edit, R.id.mRightTv);

        // The editor finishes only after a successful save.
        ProfileSupport.await(edit::isFinishing);
        UserDetail saved = detail();
        assertEquals("Hal", saved.getNickname());
        assertEquals("I like long walks.", saved.getPersonalInfo());
        assertEquals(2, saved.getRelationship());
        assertEquals(5, saved.getHeight());
        // The expected year is computed from the current year, so the check holds in any year.
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 20) + "-04-01", saved.getBirthday());
        assertNotEquals(oldAvatar, saved.getAvatar());
        // The new avatar is stored as a path under avatar/.
        assertTrue(saved.getSubHeadImage().startsWith("avatar/"));
    }

    @Test
    public void aTooSmallAvatarOrANicknameTheServerRefusesIsNotSaved() {
        logIn("ivy@example.com", "secret1");
        ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        type(edit, R.id.mAboutEt, "Hello");
        // A relationship is picked so that only the avatar and the nickname can cause refusals.
        pick(edit, R.id.mRelationshipTv, 0);

        // A 20 KB crop is refused before anything is sent.
        newAvatar(edit, 20 * 1024);
        click(edit, R.id.mRightTv);
        awaitToast(edit.getString(R.string.min_pic_error));

        newAvatar(edit, 40 * 1024);
        // The server refuses this nickname, and the app shows the sensitive-words toast.
        type(edit, R.id.mNickNameValueTv, "Support team");
        ProfileSupport.idle(1000);
        click(edit, R.id.mRightTv);
        awaitToast(edit.getString(R.string.sensitive_words));

        // Both refusals keep the editor open, and the server still has the old nickname and an
        // empty about text.
        assertFalse(edit.isFinishing());
        UserDetail kept = detail();
        assertEquals("Sam", kept.getNickname());
        assertEquals("", kept.getPersonalInfo());
    }

    @Test
    public void leavingWithChangesAsksAndCancelLeavesWithoutSaving() {
        logIn("jon@example.com", "secret1");
        ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        type(edit, R.id.mNickNameValueTv, "Jonathan");

        // Pressing back with an unsaved nickname asks first; cancel leaves without saving.
        edit.onBackPressed();
        click(edit, R.id.mCancelTv);

        assertTrue(edit.isFinishing());
        // The nickname on the server is unchanged.
        assertEquals("Sam", detail().getNickname());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens a one-wheel picker by its row and chooses the item at this position. */
    private static void pick(Activity activity, int row, int position) {
        // Every one-wheel picker uses the same mPicker id in the decor view, so one helper serves
        // any row.
        click(activity, row);
        ProfileSupport.idle(500);
        ((WheelPicker) activity.getWindow().getDecorView().findViewById(R.id.mPicker)).setSelectedItemPosition(position);
        click(activity, R.id.mDoneTv);
        // The longer idle lets the picker close and the chosen value reach its row.
        ProfileSupport.idle(1000);
    }

    /** Change photo → Take a photo, then the camera and the crop (see ProfileSupport.shootAndCrop). */
    private static void newAvatar(Activity edit, int cropBytes) {
        // Waits before the tap so the screen has settled.
        ProfileSupport.idle(1000);
        click(edit, R.id.mAvatarTv);
        click(edit, R.id.mTakePhotoTv);
        ProfileSupport.shootAndCrop(edit, cropBytes);
    }
}
