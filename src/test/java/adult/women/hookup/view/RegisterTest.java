/*
 * Drives sign-up through RegisterActivity's three ViewPager2 pages against a local WebApiServer,
 * and separately checks the birthday wheel and the crop screen. Each page's rejections (short
 * nickname, used email, missing avatar) are triggered before the valid input that moves the pager
 * on. The parameters gathered so far sit in `a.registerParams`, which the test reads and also
 * writes directly for the birthday. The flow ends when the activity finishes, opens MainActivity
 * and leaves a login token and a user detail in Hawk. Camera and crop screens are never run. Their
 * results are fed back through Robolectric's shadow of the activity.
 */
package adult.women.hookup.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.R;
import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.testing.SignInSupport;
import adult.women.hookup.view.activity.CropPhotoActivity;
import adult.women.hookup.view.activity.MainActivity;
import adult.women.hookup.view.activity.RegisterActivity;
import adult.women.hookup.view.fragment.RegisterFragment3;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.aigestudio.wheelpicker.WheelPicker;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.imageio.ImageIO;

import webapi.WebApiServer;

/** Sign up in three steps; the stand-in checks the nickname and email, stores the uploaded avatar and the account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Created fresh before each test and stopped after it, so no account or upload outlives a
     * test.
     */
    private WebApiServer server;

    @Before
    public void setUp() throws Exception {
        server = SignInSupport.startServer();
        // Registers this email up front so that step two's first attempt with the same address is
        // refused.
        SignInSupport.register("taken@example.com", "secret1");
        // FileProvider keeps each authority's roots in a static cache; each test has its own data directory.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
        // Granted location: the picker opens without the permission explanation first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void threeStepsCreateTheAccountAndOpenMain() throws Exception {
        // setup() runs create, start and resume, so the pager's first page is laid out before it
        // is read.
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ViewPager2 pages = a.findViewById(R.id.mFragmentControllerVp);
        View one = SignInSupport.page(a, 0);
        ((EditText) one.findViewById(R.id.mNicknameTv)).setText("A");
        SignInSupport.tap(one.findViewById(R.id.mMyGenderFemaleRb));
        SignInSupport.tap(one.findViewById(R.id.mNextTv));
        // A one-letter nickname must be refused before the page checks anything else, and the
        // pager must stay on page 0.
        assertEquals(a.getString(R.string.sign_up_nickname_is_too_short), SignInSupport.toast());
        ((EditText) one.findViewById(R.id.mNicknameTv)).setText("Alex");
        SignInSupport.tap(one.findViewById(R.id.mLocationTv));
        View decor = a.getWindow().getDecorView();
        // Taps the first row three times, waiting each time until the list has rows, because the
        // list is filled after the previous tap.
        for (int tab = 0; tab < 3; tab++) {
            RecyclerView list = decor.findViewById(R.id.mLocationRlv);
            SignInSupport.until(() -> list.getChildCount() > 0);
            SignInSupport.tap(list.getChildAt(0));
        }
        SignInSupport.tap(decor.findViewById(R.id.mDoneTv));
        // A picked location is shown as parts joined by ", ", so a comma proves all three taps
        // reached the text view.
        assertTrue(((TextView) one.findViewById(R.id.mLocationTv)).getText().toString().contains(", "));
        SignInSupport.tap(one.findViewById(R.id.mNextTv));
        SignInSupport.until(() -> pages.getCurrentItem() == 1);
        // Gender 2 comes from the female radio button tapped earlier.
        assertEquals(2, a.registerParams.getGender());

        View two = SignInSupport.page(a, 1);
        ((EditText) two.findViewById(R.id.mEmailEt)).setText("taken@example.com");
        ((EditText) two.findViewById(R.id.mPwdEt)).setText("secret1");
        // The birthday wheel (dialog_date_picker): its Done stores yyyy-MM-dd here.
        a.registerParams.setBirthday("1995-03-05");
        SignInSupport.tap(two.findViewById(R.id.mNextTv));
        // The refusal text comes from the server's reply, so the test polls for the toast instead
        // of reading it once.
        SignInSupport.until(() -> "This email is already registered.".equals(SignInSupport.toast()));
        ((EditText) two.findViewById(R.id.mEmailEt)).setText("alex@example.com");
        SignInSupport.tap(two.findViewById(R.id.mNextTv));
        SignInSupport.until(() -> pages.getCurrentItem() == 2);

        View three = SignInSupport.page(a, 2);
        SignInSupport.tap(three.findViewById(R.id.mCompleteTv));
        assertEquals(a.getString(R.string.avatar_is_required), SignInSupport.toast());
        // The camera (the phone's own app) writes the photo; the crop screen hands back the cropped file.
        ((RegisterFragment3) a.getSupportFragmentManager().findFragmentByTag("f2")).getPhotoByCamera();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result has no data intent; the activity must still go on to start the crop
        // screen with the file it chose.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CropPhotoActivity.class.getName(), crop.getComponent().getClassName());
        File photo = new File(a.getCacheDir(), "avatar.jpg");
        // Writes a real 300 by 360 JPEG in the cache, so the path handed back points to a
        // decodable image.
        ImageIO.write(new BufferedImage(300, 360, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("EXT_KEY_COMPLETE_PHOTO_PATH", photo.getPath()));
        ((EditText) three.findViewById(R.id.mAboutYouEt)).setText("Hi there");
        // "Hi there" is 8 characters long, so the counter reads 8 out of the 300 allowed.
        assertEquals("8/300", ((TextView) three.findViewById(R.id.mCountTv)).getText().toString());
        SignInSupport.tap(three.findViewById(R.id.mCompleteTv));
        // Finishing is the signal that the upload and account creation returned, after which Main
        // has been started.
        SignInSupport.until(a::isFinishing);

        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Both Hawk entries are written only by a successful registration, so their presence ties
        // the flow to the stored account.
        assertNotNull(Hawk.<LoginInfo>get("KEY_LOGIN_INFO").getToken());
        assertEquals("Alex", Hawk.<adult.women.hookup.bean.UserDetail>get("KEY_USER_DETAIL").getNickname());
    }

    @Test
    public void theBirthdayWheelOffersThe29thOfFebruaryOnlyInALeapYear() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((ViewPager2) a.findViewById(R.id.mFragmentControllerVp)).setCurrentItem(1, false);
        // Jumping straight to page 1 does not create its fragment at once, so the test waits for
        // fragment "f1" and its view.
        SignInSupport.until(() -> a.getSupportFragmentManager().findFragmentByTag("f1") != null
                && a.getSupportFragmentManager().findFragmentByTag("f1").getView() != null);
        View two = SignInSupport.page(a, 1);
        View decor = a.getWindow().getDecorView();
        // The wheel lists the years newest first, from 18 years ago.
        int newest = Calendar.getInstance().get(Calendar.YEAR) - 18;
        // Walks down from the newest offered year to the first leap year, then tests that year and
        // the one below it.
        int leap = newest;
        while (!new GregorianCalendar().isLeapYear(leap)) {
            leap--;
        }
        for (int year = leap; year >= leap - 1; year--) {
            SignInSupport.tap(two.findViewById(R.id.mBirthdayTv));
            // Lets the dialog open and its wheels fill before positions are set.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            ((WheelPicker) decor.findViewById(R.id.mYearPicker)).setSelectedItemPosition(newest - year);
            ((WheelPicker) decor.findViewById(R.id.mMonthPicker)).setSelectedItemPosition(1);
            ((WheelPicker) decor.findViewById(R.id.mDayPicker)).setSelectedItemPosition(28);
            SignInSupport.tap(decor.findViewById(R.id.mDoneTv));
            // Day index 28 is the 29th and month index 1 is February. In a leap year the 29th is
            // kept, and in the year before it the Done handler stores the 28th instead.
            assertEquals(year + (year == leap ? "-02-29" : "-02-28"), a.registerParams.getBirthday());
        }
    }

    @Test
    public void cropScreenHandsBackTheCroppedPhoto() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera.jpg");
        // Random pixels keep the JPEG large; a flat image would compress far below the 50 KB
        // checked at the end. The fixed seed 7 makes the bytes the same on every run.
        BufferedImage image = new BufferedImage(600, 720, BufferedImage.TYPE_INT_RGB);
        java.util.Random noise = new java.util.Random(7);
        for (int y = 0; y < 720; y++) {
            for (int x = 0; x < 600; x++) {
                image.setRGB(x, y, noise.nextInt(0xFFFFFF));
            }
        }
        ImageIO.write(image, "jpg", picture);
        // The photo is passed as a file Uri under "EXT_KEY_URI", which the crop screen reads on
        // creation.
        CropPhotoActivity crop = Robolectric.buildActivity(CropPhotoActivity.class,
                new Intent().putExtra("EXT_KEY_URI", android.net.Uri.fromFile(picture))).setup().get();
        // Gives the crop screen three seconds of wall-clock time to load the picture before Crop
        // is tapped.
        long loaded = System.currentTimeMillis() + 3000;
        SignInSupport.until(() -> System.currentTimeMillis() > loaded);
        SignInSupport.tap(crop.findViewById(R.id.mCropTv));
        SignInSupport.until(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The returned path must name a file of more than 50 KB, so an empty or near-empty output
        // fails.
        assertTrue(new File(shadowOf(crop).getResultIntent().getStringExtra("EXT_KEY_COMPLETE_PHOTO_PATH")).length() > 50 * 1024);
    }
}
