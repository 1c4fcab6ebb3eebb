package adult.women.hookup.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.exception.ServerLogicException;
import adult.women.hookup.net.Url;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.request.RegisterReq;
import adult.women.hookup.net.response.Goods;
import adult.women.hookup.presenter.VipPresenter;
import adult.women.hookup.presenter.contact.VipContact;
import adult.women.hookup.view.weiget.SwipeItemTouchHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import rxhttp.wrapper.param.RxHttp;
import webapi.WebApiServer;

/**
 * The web API stand-in on a free loopback port, accounts made on it and made the
 * app's logged-in user, VIP bought through the billing stand-in, and waiting on the main looper.
 */
public final class AccountsSupport {

    /** A lifecycle that stays resumed, for repository calls made outside a screen. */
    public static final LifecycleOwner OWNER = new LifecycleOwner() {
        private final LifecycleRegistry registry = LifecycleRegistry.createUnsafe(this);

        {
            registry.setCurrentState(Lifecycle.State.RESUMED);
        }

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    };

    private AccountsSupport() {
    }

    /** Starts the stand-in keeping its store in dataDir (store.json, files/), logged out. */
    public static WebApiServer startServer(Path dataDir) throws IOException {
        WebApiServer server = serve(dataDir, 0);
        Hawk.deleteAll();
        logIn(null);
        return server;
    }

    /** Starts (or starts again) the stand-in on the port (0: a free one) for the app. */
    public static WebApiServer serve(Path dataDir, int port) throws IOException {
        WebApiServer server = new WebApiServer(port, dataDir, Paths.get("stubs/webapi/seed.json"));
        server.start(0, true);
        Url.baseUrl = "http://127.0.0.1:" + server.getListeningPort() + "/";
        return server;
    }

    /**
     * Registers an account (country 1, gender 1 or 2, interested in the other one; 3 for both) and
     * makes it the logged-in user.
     */
    public static LoginInfo signUp(String nickname, int gender, int interest) {
        RegisterReq req = new RegisterReq();
        req.setEmail(nickname.toLowerCase() + "@example.com");
        req.setPwd("secret1");
        req.setNickname(nickname);
        req.setGender(gender);
        req.setInterest(String.valueOf(interest));
        req.setBirthday("1990-04-01");
        req.setNation(1);
        req.setState(1);
        req.setCity(1);
        LoginInfo login = RxHttp.postForm("/api/register/register").add("code", req.encrypt())
                .asResponse(LoginInfo.class).blockingFirst();
        logIn(login);
        return login;
    }

    /** Makes the account the app's logged-in user (null logs out) and loads its user detail. */
    public static void logIn(LoginInfo login) {
        Hawk.delete("KEY_USER_DETAIL");
        AppUser.getInstance().refreshUserInfo();
        AppUser.getInstance().refreshLoginInfo(login);
        if (login == null) {
            Hawk.delete("KEY_LOGIN_INFO");
            return;
        }
        Hawk.put("KEY_LOGIN_INFO", login);
        refreshUserDetail();
    }

    public static UserDetail refreshUserDetail() {
        AtomicReference<UserDetail> detail = new AtomicReference<>();
        new UserRepositoryImpl(OWNER).userDetail(new RequestListener<UserDetail>() {
            @Override
            public void success(UserDetail userDetail) {
                detail.set(userDetail);
            }
        });
        await(() -> detail.get() != null);
        return detail.get();
    }

    /** The stand-in's store as it stands after the last request. */
    public static JsonObject store(Path dataDir) {
        // The stand-in rewrites the file after each request: a read may meet it half written.
        for (int i = 0; ; i++) {
            try {
                return JsonParser.parseString(Files.readString(dataDir.resolve("store.json"))).getAsJsonObject();
            } catch (IOException | RuntimeException e) {
                if (i == 50) {
                    throw new AssertionError(e);
                }
                sleep();
            }
        }
    }

    /** Makes a request through the app's repositories and waits for its reply (null after an error). */
    public static <T> T reply(Consumer<RequestListener<T>> request) {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        request.accept(new RequestListener<T>() {
            @Override
            public void success(T t) {
                result.set(t);
                done.set(true);
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                done.set(true);
            }

            @Override
            public void onNetworkError(IOException e) {
                done.set(true);
            }
        });
        await(done::get);
        return result.get();
    }

    /** Swipes the row at position of the screen's list through the screen's SwipeItemTouchHelper. */
    public static void swipe(Activity activity, int listId, int position, int direction) {
        try {
            Field field = activity.getClass().getDeclaredField("mItemSwipeCallback");
            field.setAccessible(true);
            RecyclerView list = activity.findViewById(listId);
            idle();
            ((SwipeItemTouchHelper) field.get(activity)).onSwiped(list.findViewHolderForAdapterPosition(position), direction);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity of this type that was started (others, such as a permission request, are passed over). */
    public static Intent started(Activity activity, Class<? extends Activity> type) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
            assertTrue(type.getSimpleName() + " not started", intent != null);
        } while (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** Buys the first VIP goods as the logged-in user, through VipPresenter and the billing stand-in. */
    public static void buyVip(Activity activity) {
        AtomicReference<List<Goods.GoodsDetail>> goods = new AtomicReference<>();
        AtomicBoolean upgraded = new AtomicBoolean();
        VipContact.View view = (VipContact.View) Proxy.newProxyInstance(VipContact.View.class.getClassLoader(),
                new Class<?>[]{VipContact.View.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getLifecycleProvider":
                            return OWNER;
                        case "showNormalGoodsList":
                        case "showTrialGoodsList":
                            goods.set((List<Goods.GoodsDetail>) args[0]);
                            return null;
                        case "onUpgradeSuccess":
                            upgraded.set(true);
                            return null;
                        default:
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                });
        VipPresenter presenter = new VipPresenter(OWNER);
        presenter.bindView(view);
        presenter.goodsList();
        await(() -> goods.get() != null);
        BillingClient.setTestPurchasesPaid(true);
        try {
            presenter.startPayment(activity, goods.get().get(0));
            await(upgraded::get);
        } finally {
            BillingClient.setTestPurchasesPaid(false);
        }
        assertTrue(AppUser.getInstance().isVip());
    }

    /** Runs the main looper (where replies are observed) until the condition holds, at most 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            sleep();
        }
        assertTrue("not within 10 s", condition.getAsBoolean());
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
