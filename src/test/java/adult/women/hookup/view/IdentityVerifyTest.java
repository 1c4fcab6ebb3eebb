/*
 * Exercises identity verification against a local server, with one front-facing camera registered
 * in setUp. The upload tests go through takeSelfie, which plays the camera and crop screens by
 * hand and returns to verification with a new intent; the server's resulting status is then read
 * with ProfileSupport.detail. open builds the screen and waits for its MultiStateView to show
 * content, and is used to compare a state kept in Hawk with the server's answer across two
 * accounts. One test points the static Url.baseUrl at an unreachable port to force the error
 * state, then restores it before retrying.
 */
package adult.women.hookup.view;

import static adult.women.hookup.testing.ProfileSupport.await;
import static adult.women.hookup.testing.ProfileSupport.awaitToast;
import static adult.women.hookup.testing.ProfileSupport.click;
import static adult.women.hookup.testing.ProfileSupport.detail;
import static adult.women.hookup.testing.ProfileSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.R;
import adult.women.hookup.net.Url;
import adult.women.hookup.net.request.IdentityVerifyReq;
import adult.women.hookup.net.response.VerifyDetailStatusResp;
import adult.women.hookup.testing.ProfileSupport;
import adult.women.hookup.view.activity.CameraActivity;
import adult.women.hookup.view.activity.CropPhotoActivity;
import adult.women.hookup.view.activity.IdentityVerifyActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.view.View;

import com.google.gson.Gson;

import com.kennyc.view.MultiStateView;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import rxhttp.wrapper.param.RxHttp;
import webapi.WebApiServer;

/** Verify my identity with a pose selfie: camera, crop, upload, and the state the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class IdentityVerifyTest {

    private WebApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ProfileSupport.startServer();
        // Registers camera "1" with a front lens so CameraActivity has a front camera; takeSelfie
        // later expects the crop request to ask for mirroring.
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf((CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE)).addCamera("1", front);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aSelfieTakenCroppedAndSentVerifiesTheAccount() {
        logIn("oli@example.com", "secret1");
        ActivityController<IdentityVerifyActivity> controller = open();
        IdentityVerifyActivity verify = controller.get();

        // The first tap opens the camera; takeSelfie asserts that CameraActivity is the next
        // started activity.
        click(verify, R.id.mGetVerifyTv);
        takeSelfie(controller, 60 * 1024);
        // The second tap, made with the cropped photo present, uploads it; mDoneTv then sets the
        // result and finishes.
        click(verify, R.id.mGetVerifyTv);
        click(verify, R.id.mDoneTv);

        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        assertTrue(verify.isFinishing());
        // A 60 KiB photo is accepted and the server reports status 2.
        assertEquals(2, detail().getVerifyStatus());
    }

    @Test
    public void aSmallSelfieIsRefusedAndAFailedLoadOffersRetry() {
        logIn("pat@example.com", "secret1");
        // Url.baseUrl is static, so the real value is saved and restored below; otherwise later
        // requests would keep failing.
        String live = Url.baseUrl;
        Url.baseUrl = "http://127.0.0.1:1/";
        ActivityController<IdentityVerifyActivity> controller = Robolectric.buildActivity(IdentityVerifyActivity.class).setup();
        IdentityVerifyActivity verify = controller.get();
        MultiStateView state = verify.findViewById(R.id.mMultiStateView);
        // The first load must reach ERROR before the address is restored, or the retry would not
        // be tested.
        await(() -> state.getViewState() == MultiStateView.ViewState.ERROR);
        Url.baseUrl = live;
        click(verify, R.id.mRetryTv);
        await(() -> state.getViewState() == MultiStateView.ViewState.CONTENT);

        click(verify, R.id.mGetVerifyTv);
        // 50 KiB, 51200 bytes, is refused with min_pic_error while 60 KiB passes, so the lower
        // limit lies between them.
        takeSelfie(controller, 50 * 1024);
        click(verify, R.id.mGetVerifyTv);

        awaitToast(verify.getString(R.string.min_pic_error));
        // Nothing was uploaded, so the server still reports status 0.
        assertEquals(0, detail().getVerifyStatus());
    }

    /** A review pending at the last visit is asked for again (the photo was turned down since), and the next account sees its own state. */
    @Test
    public void aPendingReviewAndTheLastAccountsStateAreAskedForAgain() {
        logIn("quin@example.com", "secret1");
        // The stand-in decides at once: a photo it never received is turned down. The screen, visited while the
        // review was pending, kept that state.
        RxHttp.postForm("api/user/identityAuthenticate").add("code", new IdentityVerifyReq("http://127.0.0.1:1/lost.jpg").encrypt())
                .asClass(adult.women.hookup.net.Response.class).blockingFirst();
        // Writes verifyState 1 into Hawk as the state kept from the earlier visit; the failed
        // title at the next line shows only if the screen asks the server again.
        Hawk.put("IDENTITY_VERIFY_STATUS", new Gson().fromJson("{\"verifyState\":1}", VerifyDetailStatusResp.class));
        assertEquals(View.VISIBLE, open().get().findViewById(R.id.mVerifyFailedTitleTv).getVisibility());

        // A second account opened on the same device must see its own state, not the failed review
        // stored for the first.
        logIn("rae@example.com", "secret1");
        assertEquals(View.GONE, open().get().findViewById(R.id.mVerifyFailedTitleTv).getVisibility());
    }

    /** Opens verification and waits for the state it loads. */
    private static ActivityController<IdentityVerifyActivity> open() {
        ActivityController<IdentityVerifyActivity> controller = Robolectric.buildActivity(IdentityVerifyActivity.class).setup();
        // Callers receive the screen only after its state has loaded and the content is shown.
        await(() -> ((MultiStateView) controller.get().findViewById(R.id.mMultiStateView)).getViewState() == MultiStateView.ViewState.CONTENT);
        return controller;
    }

    /**
     * The camera screen that verification opened: shoot with the front lens, use the photo, and crop it
     * (CropPhotoActivity: its result, a file of this size, is played back here). The camera
     * screen then brings verification (singleTask) back to the front with the photo, which closes the camera.
     */
    private static void takeSelfie(ActivityController<IdentityVerifyActivity> verify, int cropBytes) {
        Intent openCamera = shadowOf(verify.get()).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), openCamera.getComponent().getClassName());
        // Verification is paused and stopped as it would be behind the camera, so the later
        // restart and resume follow the real lifecycle.
        verify.pause().stop();
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, openCamera).setup();
        CameraActivity camera = controller.get();
        // Lets the camera open before the shutter is tapped.
        ProfileSupport.idle(500);
        click(camera, R.id.mTakePhotoCiv);
        click(camera, R.id.mConfirmIv);
        Intent crop = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(CropPhotoActivity.class.getName(), crop.getComponent().getClassName());
        // The front lens makes the camera ask the crop screen to mirror the picture.
        assertTrue(crop.getBooleanExtra("PIC_MIRRORING", false));
        // Plays back the crop screen's result as a file of cropBytes bytes from
        // ProfileSupport.photo.
        shadowOf(camera).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("EXT_KEY_COMPLETE_PHOTO_PATH", ProfileSupport.photo(camera, cropBytes).getPath()));
        Intent back = shadowOf(camera).getNextStartedActivity();
        assertEquals(IdentityVerifyActivity.class.getName(), back.getComponent().getClassName());
        controller.pause().stop().destroy();
        // Delivers the camera's intent to the existing verification instance through newIntent, as
        // a singleTask activity receives it, then brings it back to the front.
        verify.newIntent(back).restart().resume();
    }
}
