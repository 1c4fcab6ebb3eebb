package adult.women.hookup.testing;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.business.impl.CommonRepositoryImpl;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.net.Url;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.request.RegisterReq;
import adult.women.hookup.presenter.MainPresenter;
import adult.women.hookup.view.fragment.RootDiscoverFragment;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orhanobut.hawk.Hawk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import rxhttp.wrapper.param.RxHttp;
import webapi.WebApiServer;

/**
 * The web API stand-in on a free loopback port with its store in a temp folder (read back as JSON),
 * a freshly registered user set up as the app does after start (config list, user detail, swipe limits), and the
 * Discover tab hosted in an activity.
 */
public final class DiscoverSupport {
    public static WebApiServer server;
    public static Path data;
    private static int users;

    private DiscoverSupport() {
    }

    /** Starts the stand-in (call from @BeforeClass, before the app reads Url.baseUrl). */
    public static void startServer() throws IOException {
        data = Files.createTempDirectory("discover-webapi");
        server = new WebApiServer(0, data, Paths.get("stubs/webapi/seed.json"));
        server.start(0, true);
        Url.baseUrl = "http://127.0.0.1:" + server.getListeningPort() + "/";
    }

    /** Stops the stand-in (call from @AfterClass). */
    public static void stopServer() {
        server.stop();
    }

    /** Registers a new user who likes women and sets the app up as Splash and Main leave it. */
    public static UserDetail logIn() {
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        Hawk.deleteAll();
        RegisterReq req = new RegisterReq();
        req.setEmail("discover" + (++users) + "_" + System.nanoTime() + "@example.com");
        req.setPwd("secret1");
        req.setNickname("Sam");
        req.setGender(1);
        req.setInterest("2");
        req.setBirthday("1990-04-01");
        LoginInfo login = RxHttp.postForm("/api/register/register").add("code", req.encrypt())
                .asResponse(LoginInfo.class).blockingFirst();
        Hawk.put("KEY_LOGIN_INFO", login);
        AtomicReference<Object> done = new AtomicReference<>();
        new CommonRepositoryImpl(ProcessLifecycleOwner.get()).commonList(new RequestListener<List<adult.women.hookup.net.response.CommonList>>() {
            @Override
            public void success(List<adult.women.hookup.net.response.CommonList> list) {
                done.set(list);
            }
        });
        await(() -> done.get() != null);
        AtomicReference<UserDetail> me = new AtomicReference<>();
        new UserRepositoryImpl(null).userDetail(new RequestListener<UserDetail>() {
            @Override
            public void success(UserDetail detail) {
                me.set(detail);
            }
        });
        await(() -> me.get() != null);
        new MainPresenter(null).resetSwipeLimitByStartApp();
        return me.get();
    }

    /** The Discover tab in an activity, resumed. */
    public static RootDiscoverFragment discover() {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).setup();
        RootDiscoverFragment fragment = new RootDiscoverFragment();
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    /** The stand-in's store as saved after the last call. */
    public static JsonObject store() {
        // The stand-in rewrites the file after each call: a read in the middle of a write is tried again.
        for (int i = 0; ; i++) {
            try {
                JsonElement e = JsonParser.parseString(Files.readString(data.resolve("store.json"), StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    return e.getAsJsonObject();
                }
            } catch (IOException | RuntimeException e) {
                if (i >= 100) {
                    throw new AssertionError(e);
                }
            }
            if (i >= 100) {
                throw new AssertionError("store.json unreadable");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Entries of a store list (swipes, matches, blocks, reports, visits) made by user {@code from}. */
    public static List<JsonObject> byUser(String list, int from) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray array = store().has(list) ? store().getAsJsonArray(list) : new JsonArray();
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("from") && o.get("from").getAsInt() == from || o.has("a") && o.get("a").getAsInt() == from) {
                out.add(o);
            }
        }
        return out;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (where replies are observed) until the condition holds, at most 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** The first shown view whose text is {@code text}. */
    public static TextView text(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, text, found);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Texts of all shown TextViews under root. */
    public static List<String> texts(View root) {
        List<TextView> found = new ArrayList<>();
        collect(root, null, found);
        List<String> out = new ArrayList<>();
        for (TextView t : found) {
            out.add(t.getText().toString());
        }
        return out;
    }

    private static void collect(View v, String text, List<TextView> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && (text == null || text.contentEquals(((TextView) v).getText()))) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text, out);
            }
        }
    }

    /** Waits (bounded) for a shown view reading {@code text}, then taps it. */
    public static void click(View root, String text) {
        long end = System.currentTimeMillis() + 5_000;
        while (text(root, text) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        TextView v = text(root, text);
        assertNotNull("no shown view reads " + text, v);
        v.performClick();
        idle();
    }
}
