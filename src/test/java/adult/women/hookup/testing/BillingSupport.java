package adult.women.hookup.testing;

import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.business.impl.CommonRepositoryImpl;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.constant.HawkKey;
import adult.women.hookup.net.Url;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.request.RegisterReq;
import adult.women.hookup.net.response.CommonInfoResp;
import adult.women.hookup.net.response.CommonList;
import adult.women.hookup.util.BillingClientUtil;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orhanobut.hawk.Hawk;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import rxhttp.wrapper.param.RxHttp;
import webapi.WebApiServer;

/**
 * The web API stand-in on a free loopback port (its commonList config changed by
 * key/value pairs), a new account logged in the way the app keeps it, and waiting for replies.
 */
public final class BillingSupport {

    private BillingSupport() {
    }

    /** Starts the stand-in with the seed's config changed by the given key/value pairs; billing unpaid, its store empty. */
    public static WebApiServer start(String... config) throws IOException {
        JsonObject seed = JsonParser.parseString(Files.readString(Paths.get("stubs/webapi/seed.json"))).getAsJsonObject();
        for (int i = 0; i < config.length; i += 2) {
            seed.getAsJsonObject("config").addProperty(config[i], config[i + 1]);
        }
        Path file = Files.createTempFile("seed", ".json");
        file.toFile().deleteOnExit();
        Files.writeString(file, seed.toString(), StandardCharsets.UTF_8);
        WebApiServer server = new WebApiServer(0, null, file);
        server.start(0, true);
        Url.baseUrl = "http://127.0.0.1:" + server.getListeningPort() + "/";
        Hawk.deleteAll();
        BillingClient.setTestPurchasesPaid(false);
        // The billing helper lives as long as the process: let it forget a subscription an earlier test held.
        BillingClientUtil.getInstance(null).initWhenConnected();
        shadowOf(Looper.getMainLooper()).idle();
        return server;
    }

    /** Registers a new account, then loads commonList, commonInfo and userDetail as Main does at its start. */
    public static void login(String email) {
        RegisterReq req = new RegisterReq();
        req.setEmail(email);
        req.setPwd("secret1");
        req.setNickname("Sam");
        req.setGender(1);
        req.setInterest("2");
        req.setBirthday("1990-04-01");
        LoginInfo login = RxHttp.postForm("/api/register/register").add("code", req.encrypt())
                .asResponse(LoginInfo.class).blockingFirst();
        Hawk.put(HawkKey.KEY_LOGIN_INFO, login);
        AppUser.getInstance().refreshLoginInfo(login);
        boolean[] done = new boolean[3];
        new CommonRepositoryImpl(new Owner()).commonList(new RequestListener<List<CommonList>>() {
            @Override
            public void success(List<CommonList> list) {
                done[0] = true;
            }
        });
        new UserRepositoryImpl(null).userDetail(new RequestListener<UserDetail>() {
            @Override
            public void success(UserDetail detail) {
                done[1] = true;
            }
        });
        new UserRepositoryImpl(new Owner()).commonInfo(new RequestListener<CommonInfoResp>() {
            @Override
            public void success(CommonInfoResp info) {
                done[2] = true;
            }
        });
        await(() -> done[0] && done[1] && done[2]);
    }

    /**
     * A test's own purchase on the billing stand-in (it must be set paid first), made outside the app, so
     * that the app has not seen it yet.
     */
    public static void buyOutsideTheApp(String productId, String type) {
        buyOutsideTheApp(productId, type, null);
    }

    /** The same, carrying the obfuscated profile id the app gives its own purchases (null for none). */
    public static void buyOutsideTheApp(String productId, String type, String obfuscatedProfileId) {
        BillingClient client = BillingClient.newBuilder(RuntimeEnvironment.getApplication())
                .setListener((result, purchases) -> { }).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        List<ProductDetails> details = new ArrayList<>();
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(
                QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(type).build())).build(),
                (result, list) -> details.addAll(list));
        await(() -> client.isReady() && !details.isEmpty());
        client.launchBillingFlow(null, BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details.get(0)).build()))
                .setObfuscatedProfileId(obfuscatedProfileId).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (where replies are observed) until the condition holds, at most 10 s. */
    public static void await(BooleanSupplier condition) {
        ProfileSupport.await(condition);
    }

    /** Waits for a toast (ToastUtils shows its text in a view of its own) with this text. */
    public static void awaitToast(String text) {
        ProfileSupport.awaitToast(text);
    }

    /** Waits for a view with this id on the activity's window (DialogX dialogs attach there) and clicks it. */
    public static void click(Activity activity, int id) {
        await(() -> find(activity, id) != null);
        find(activity, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View find(Activity activity, int id) {
        return ProfileSupport.find(activity, id);
    }

    /** A lifecycle owner that stays resumed, for presenters and repositories used without their screen. */
    public static class Owner implements LifecycleOwner {
        private final LifecycleRegistry lifecycle = LifecycleRegistry.createUnsafe(this);

        public Owner() {
            lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        }

        @Override
        public Lifecycle getLifecycle() {
            return lifecycle;
        }
    }
}
