/*
 * Exercises the public photo screen under Robolectric against a local web API server: photos are
 * added to numbered slots through the camera and crop helpers or through the gallery, removed
 * after a confirm, and saved with the right button. Results are checked by toasts, slot views,
 * whether the activity finishes and the photo list ProfileSupport.detail() reads from the server.
 * One test seeds the cached UserDetail in Hawk with a photo marked incomplete to see how the
 * screen marks its slot.
 */
package adult.women.hookup.view;

import static adult.women.hookup.testing.ProfileSupport.await;
import static adult.women.hookup.testing.ProfileSupport.awaitToast;
import static adult.women.hookup.testing.ProfileSupport.click;
import static adult.women.hookup.testing.ProfileSupport.detail;
import static adult.women.hookup.testing.ProfileSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.R;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.testing.ProfileSupport;
import adult.women.hookup.view.activity.CropPhotoActivity;
import adult.women.hookup.view.activity.PublicPhotoActivity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import driver.Drive;
import webapi.WebApiServer;

/** My public photos: add through camera or gallery and crop, delete, and the checks on what is sent. */
@RunWith(RobolectricTestRunner.class)
public class PublicPhotoTest {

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
    public void aPhotoAddedToASlotIsUploadedAndKept() {
        logIn("kim@example.com", "secret1");
        PublicPhotoActivity photos = Robolectric.buildActivity(PublicPhotoActivity.class).setup().get();

        // A 60 KB photo in slot 2 is large enough to be accepted.
        addPhoto(photos, R.id.mAddPhoto2Iv, 60 * 1024);
        click(photos, R.id.mRightTv);

        // A successful upload shows this toast and finishes the screen.
        awaitToast(photos.getString(R.string.upload_new_photo_complete));
        assertTrue(photos.isFinishing());
        List<String> kept = detail().getPublicSubUrl();
        assertEquals(1, kept.size());
        // The kept photo is stored as a path under photo/.
        assertTrue(kept.get(0).startsWith("photo/"));
    }

    @Test
    public void deletingTheLastPhotoAfterConfirmingLeavesNone() {
        logIn("lea@example.com", "secret1");
        // A first screen saves one photo so that a second screen opens with it already in slot 1.
        PublicPhotoActivity first = Robolectric.buildActivity(PublicPhotoActivity.class).setup().get();
        addPhoto(first, R.id.mAddPhoto1Iv, 60 * 1024);
        click(first, R.id.mRightTv);
        // Saving is asynchronous, so the server is polled until it holds the photo.
        await(() -> detail().getPublicSubUrl().size() == 1);

        PublicPhotoActivity photos = Robolectric.buildActivity(PublicPhotoActivity.class).setup().get();
        // Removing a photo asks first, and the delete button confirms.
        click(photos, R.id.mPicClose1Iv);
        click(photos, R.id.mDeleteTv);
        // The emptied slot shows its add button again.
        assertEquals(View.VISIBLE, photos.findViewById(R.id.mAddPhoto1Iv).getVisibility());
        click(photos, R.id.mRightTv);

        // Saving with no photos left shows the delete-all toast and clears the list on the server.
        awaitToast(photos.getString(R.string.delete_all_photo));
        assertTrue(detail().getPublicSubUrl().isEmpty());
    }

    @Test
    public void aSmallPhotoIsRefusedBeforeSendingAndBackAsksToSave() {
        logIn("max@example.com", "secret1");
        PublicPhotoActivity photos = Robolectric.buildActivity(PublicPhotoActivity.class).setup().get();

        // 50 KB is refused before anything is sent, while the 60 KB crops in the other tests are
        // accepted.
        addPhoto(photos, R.id.mAddPhoto1Iv, 50 * 1024);
        click(photos, R.id.mRightTv);
        awaitToast(photos.getString(R.string.min_pic_error));
        // The refused photo is still unsaved, so back asks about it and cancel leaves.
        photos.onBackPressed();
        click(photos, R.id.mCancelTv);

        assertTrue(photos.isFinishing());
        assertTrue(detail().getPublicSubUrl().isEmpty());
    }

    @Test
    public void aPhotoTheServerDidNotReceiveIsMarkedOnItsSlot() {
        UserDetail me = logIn("ned@example.com", "secret1");
        // The detail is turned into JSON so that fields can be set by their JSON names, then read
        // back into a UserDetail and cached in Hawk, where the screen loads it from.
        JsonObject cached = new Gson().toJsonTree(me).getAsJsonObject();
        // Slot 1 gets a photo URL whose path is also listed as incomplete.
        cached.add("public_photo_urlstr", new Gson().toJsonTree(new String[]{"http://127.0.0.1:1/files/photo/gone.jpg"}));
        cached.add("public_photo_urlstr_incomplete", new Gson().toJsonTree(new String[]{"photo/gone.jpg"}));
        Hawk.put("KEY_USER_DETAIL", new Gson().fromJson(cached, UserDetail.class));
        PublicPhotoActivity photos = Robolectric.buildActivity(PublicPhotoActivity.class).setup().get();

        addPhoto(photos, R.id.mAddPhoto2Iv, 60 * 1024);
        click(photos, R.id.mRightTv);

        // The check-failed title shows once the save result has come back; slot 1, holding the
        // incomplete photo, gets a mask and the new photo in slot 2 does not.
        await(() -> photos.findViewById(R.id.mCheckFailedTitleTv).isShown());
        assertEquals(View.VISIBLE, photos.findViewById(R.id.mPhoto1MaskIv).getVisibility());
        assertEquals(View.GONE, photos.findViewById(R.id.mPhoto2MaskIv).getVisibility());
        assertFalse(photos.isFinishing());
        // The failed save keeps the screen open and leaves no photos on the server.
        assertTrue(detail().getPublicSubUrl().isEmpty());
    }

    /** The gallery (PictureSelector over the phone's media store) hands the picked picture to the crop screen. */
    @Test
    public void aPictureFromTheGalleryGoesToTheCropScreen() {
        logIn("uma@example.com", "secret1");
        // Registers the Drive.Gallery provider under the MediaStore authority, so the selector's
        // media queries return its pictures.
        Robolectric.setupContentProvider(Drive.Gallery.class, MediaStore.AUTHORITY);
        // The selector needs read access to images before it can list them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        PublicPhotoActivity photos = Robolectric.buildActivity(PublicPhotoActivity.class).setup().get();
        ProfileSupport.idle(1000);
        click(photos, R.id.mAddPhoto1Iv);
        click(photos, R.id.mAlbumTv);

        // Turns the recorded intent into a running selector activity so its picture list can be
        // used.
        PictureSelectorSupporterActivity gallery = Robolectric.buildActivity(PictureSelectorSupporterActivity.class,
                shadowOf(photos).getNextStartedActivity()).setup().get();
        RecyclerView pictures = gallery.findViewById(com.luck.picture.lib.R.id.recycler);
        // Waits until the first picture's view has been bound before clicking it.
        await(() -> pictures.findViewHolderForAdapterPosition(0) != null);
        pictures.findViewHolderForAdapterPosition(0).itemView.performClick();
        ProfileSupport.idle(500);

        // The crop screen is started for a result by the photo screen, and its URI extra must come
        // from the MediaStore authority, that is, from the picked picture.
        Intent crop = shadowOf(photos).getNextStartedActivityForResult().intent;
        assertEquals(CropPhotoActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(MediaStore.AUTHORITY, ((Uri) crop.getParcelableExtra("EXT_KEY_URI")).getAuthority());
    }

    /** Taps a slot's add button, chooses Take a photo, then the camera and the crop give a photo of this size. */
    private static void addPhoto(Activity photos, int addButton, int cropBytes) {
        // Waits before the tap so the screen has settled.
        ProfileSupport.idle(1000);
        click(photos, addButton);
        click(photos, R.id.mTakePhotoTv);
        ProfileSupport.shootAndCrop(photos, cropBytes);
    }
}
