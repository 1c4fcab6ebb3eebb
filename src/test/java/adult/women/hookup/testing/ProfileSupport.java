package adult.women.hookup.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.business.impl.CommonRepositoryImpl;
import adult.women.hookup.business.impl.PayRepositoryImpl;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.net.Url;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.request.ApiBaseParams;
import adult.women.hookup.net.request.LoginReq;
import adult.women.hookup.net.request.RegisterReq;
import adult.women.hookup.net.response.CommonList;
import adult.women.hookup.presenter.SplashPresenter;
import adult.women.hookup.view.activity.CropPhotoActivity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.gson.JsonElement;
import com.hyphenate.chat.EMClient;
import com.orhanobut.hawk.Hawk;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rxhttp.wrapper.param.RxHttp;
import webapi.WebApiServer;

/** The web API stand-in on a free port, a new account logged in as the app keeps it, waiting. */
public final class ProfileSupport {
    /** What this JVM has printed: the stand-in "e-mails" verification codes to its log. */
    private static final StringBuffer LOG = new StringBuffer();

    static {
        PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                LOG.append((char) b);
            }
        }, true));
    }

    private ProfileSupport() {
    }

    /** The last verification code the stand-in logged as sent to this address. */
    public static String mailedCode(String email) {
        Matcher m = Pattern.compile("e-mail to " + Pattern.quote(email) + ": your verification code is (\\d{4})").matcher(LOG);
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** The reply status of a login with this email and password (1 = success), sent as the login screen sends it. */
    public static int login(String email, String password) {
        return RxHttp.postForm("api/login/login").add("code", new LoginReq(email, password).encrypt())
                .asClass(adult.women.hookup.net.Response.class).blockingFirst().getStatus();
    }

    /** Starts the stand-in with the sample people, points the app and the chat SDK at it, and resets local state as Splash does. */
    public static WebApiServer startServer() throws IOException {
        WebApiServer server = new WebApiServer(0, null, Paths.get("stubs/webapi/seed.json"));
        server.start(0, true);
        Url.baseUrl = "http://127.0.0.1:" + server.getListeningPort() + "/";
        EMClient.getInstance().getOptions().setRestServer(Url.baseUrl);
        Hawk.deleteAll();
        BillingClient.setTestPurchasesPaid(false);
        new SplashPresenter(ProcessLifecycleOwner.get()).resetOldData();
        // The user allows the camera when the app asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Each test has its own data dir, but FileProvider keeps the first test's paths in a static cache.
        try {
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return server;
    }

    /** Registers through the app's repository (as sign-up does), then loads the settings list and the profile. */
    public static UserDetail logIn(String email, String password) {
        RegisterReq req = new RegisterReq();
        req.setEmail(email);
        req.setPwd(password);
        req.setNickname("Sam");
        req.setGender(1);
        req.setInterest("2");
        req.setBirthday("1990-04-01");
        req.setNation(1);
        UserRepositoryImpl users = new UserRepositoryImpl(ProcessLifecycleOwner.get());
        AtomicReference<LoginInfo> login = new AtomicReference<>();
        users.register(req, new RequestListener<LoginInfo>() {
            @Override
            public void success(LoginInfo info) {
                login.set(info);
            }
        });
        await(() -> login.get() != null);
        AppUser.getInstance().refreshLoginInfo(login.get());
        AtomicReference<List<CommonList>> common = new AtomicReference<>();
        new CommonRepositoryImpl(ProcessLifecycleOwner.get()).commonList(new RequestListener<List<CommonList>>() {
            @Override
            public void success(List<CommonList> list) {
                common.set(list);
            }
        });
        await(() -> common.get() != null);
        return detail();
    }

    /** What the server holds about the logged-in user now (read as the app reads it; it is also cached locally). */
    public static UserDetail detail() {
        AtomicReference<UserDetail> detail = new AtomicReference<>();
        new UserRepositoryImpl(ProcessLifecycleOwner.get()).userDetail(new RequestListener<UserDetail>() {
            @Override
            public void success(UserDetail d) {
                detail.set(d);
            }
        });
        await(() -> detail.get() != null);
        return detail.get();
    }

    /** Buys one-time VIP: a paid purchase from the billing stand-in (its test hook), verified by the server as the app does. */
    public static UserDetail buyVip(Activity activity) {
        BillingClient.setTestPurchasesPaid(true);
        AtomicReference<Purchase> bought = new AtomicReference<>();
        AtomicReference<SkuDetails> sku = new AtomicReference<>();
        BillingClient client = BillingClient.newBuilder(activity).enablePendingPurchases()
                .setListener((result, purchases) -> bought.set(purchases.get(0))).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList("inapp_vip_1"))
                        .setType(BillingClient.SkuType.INAPP).build(), (r, list) -> sku.set(list.get(0)));
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        await(() -> sku.get() != null);
        client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(sku.get()).build());
        await(() -> bought.get() != null);
        AtomicReference<JsonElement> verified = new AtomicReference<>();
        new PayRepositoryImpl(ProcessLifecycleOwner.get()).checkBuyStateByServer(bought.get(), null, new RequestListener<JsonElement>() {
            @Override
            public void success(JsonElement reply) {
                verified.set(reply);
            }
        });
        await(() -> verified.get() != null);
        return detail();
    }

    /** The reply status of an API call with the stored token (1 = success). */
    public static int status(String path) {
        return RxHttp.postForm(path).add("code", new ApiBaseParams().encrypt())
                .asClass(adult.women.hookup.net.Response.class).blockingFirst().getStatus();
    }

    /** Runs the main looper (and its clock) until the condition holds, at most 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("not reached within 10 s", condition.getAsBoolean());
    }

    /** A photo file of this size in the app's cache (random bytes: only its upload and its size matter here). */
    public static File photo(Context context, int bytes) {
        try {
            File file = File.createTempFile("photo", ".jpg", context.getCacheDir());
            byte[] data = new byte[bytes];
            new Random(bytes).nextBytes(data);
            Files.write(file.toPath(), data);
            return file;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Writes a photo of this size where the app asked a camera app to put it (the FileProvider's cache/photo/). */
    public static void fill(Context context, Uri output, int bytes) {
        File target = new File(new File(context.getCacheDir(), "photo"), output.getLastPathSegment());
        assertTrue(photo(context, bytes).renameTo(target));
    }

    /**
     * After the app has asked a camera app for a photo: the camera app fills the file the app handed it, the app
     * sends the photo to be cropped (CropPhotoActivity: its result, a file of this size, is played
     * back here) and takes the crop.
     */
    public static void shootAndCrop(Activity activity, int cropBytes) {
        ShadowActivity screen = shadowOf(activity);
        Intent camera = screen.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        fill(activity, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 60 * 1024);
        screen.receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = screen.getNextStartedActivityForResult().intent;
        assertEquals(CropPhotoActivity.class.getName(), crop.getComponent().getClassName());
        File cropped = photo(activity, cropBytes);
        screen.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("EXT_KEY_COMPLETE_PHOTO_PATH", cropped.getPath()));
        idle(500);
    }

    /** Runs the main looper and its clock for this long (the app drops a second tap within a second). */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for a toast with this text (ToastUtils shows it in a view of its own). */
    public static void awaitToast(String text) {
        await(() -> {
            for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
                ArrayList<View> found = new ArrayList<>();
                if (toast.getView() != null) {
                    toast.getView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
                }
                if (!found.isEmpty()) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Waits for a shown view with this id on the activity's window (DialogX dialogs attach there) and clicks it. */
    public static void click(Activity activity, int id) {
        await(() -> find(activity, id) != null);
        find(activity, id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    public static View find(Activity activity, int id) {
        View view = activity.getWindow().getDecorView().findViewById(id);
        return view != null && view.isShown() ? view : null;
    }
}
