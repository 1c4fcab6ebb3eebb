package adult.women.hookup.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.business.impl.CommonRepositoryImpl;
import adult.women.hookup.business.impl.HxRepositoryImpl;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.im.DatingImageAdapterDelegate;
import adult.women.hookup.im.DatingTextAdapterDelegate;
import adult.women.hookup.im.DatingVoiceAdapterDelegate;
import adult.women.hookup.im.WarningAdapterDelegate;
import adult.women.hookup.net.Url;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.request.LoginReq;
import adult.women.hookup.net.request.RegisterReq;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.delegate.EaseTextAdapterDelegate;
import com.hyphenate.easeui.manager.EaseMessageTypeSetManager;
import com.orhanobut.hawk.Hawk;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import rxhttp.wrapper.param.RxHttp;
import webapi.WebApiServer;

/**
 * The web API stand-in (with its chat relay) on a free loopback port, accounts registered on it, and
 * signing in as the app does it (api/login/login, commonList, userDetail, then the chat SDK login that MainPresenter
 * starts), so that two accounts can take turns on the one chat client of the process.
 */
public final class ChatSupport implements LifecycleOwner {
    public final WebApiServer server;
    private final String baseUrl = Url.baseUrl;
    private final LifecycleRegistry lifecycle = LifecycleRegistry.createUnsafe(this);
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> activities = new java.util.ArrayList<>();

    /** Starts the stand-in with the seed, its chat_json replaced when chatJson is not null. */
    public ChatSupport(String chatJson) throws IOException {
        Path seed = Paths.get("stubs/webapi/seed.json");
        if (chatJson != null) {
            com.google.gson.JsonObject json = com.google.gson.JsonParser.parseString(Files.readString(seed)).getAsJsonObject();
            json.getAsJsonObject("config").addProperty("chat_json", chatJson);
            seed = Files.createTempFile("seed", ".json");
            Files.writeString(seed, json.toString());
        }
        server = new WebApiServer(0, null, seed);
        server.start(0, true);
        Url.baseUrl = "http://127.0.0.1:" + server.getListeningPort() + "/";
        Hawk.deleteAll();
        // The chat state of earlier tests (the same user names come again with each new server): the app's chat
        // tables and the chat SDK's local store.
        androidx.sqlite.db.SupportSQLiteDatabase db = adult.women.hookup.db.DB.getInstance().getAppDB().getOpenHelper().getWritableDatabase();
        for (String table : new String[]{"ChatLimit", "ConversationRelationship", "HxUserInfo", "HxVipVerifyStatus",
                "SysHxMsgReadStatus", "hx_msg_sync_record", "user_lock_status"}) {
            db.execSQL("DELETE FROM " + table);
        }
        java.io.File[] stores = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "hyphenate").listFiles();
        for (java.io.File store : stores == null ? new java.io.File[0] : stores) {
            store.delete();
        }
        AppUser.getInstance().refreshLoginInfo(null);
        AppUser.getInstance().refreshUserInfo();
        clearCounts();
        // As App.onCreate does, now that the address is known.
        EMOptions options = new EMOptions();
        options.setRestServer(Url.baseUrl);
        EMClient.getInstance().init(RuntimeEnvironment.getApplication(), options);
        // As MainActivity.initHxUIStyle does.
        EaseMessageTypeSetManager.getInstance().addMessageType(DatingTextAdapterDelegate.class)
                .addMessageType(WarningAdapterDelegate.class).addMessageType(DatingImageAdapterDelegate.class)
                .addMessageType(DatingVoiceAdapterDelegate.class).setDefaultMessageType(EaseTextAdapterDelegate.class);
        lifecycle.setCurrentState(Lifecycle.State.RESUMED);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /** A new account (password "secret1"); gender 1 male, 2 female. */
    public static LoginInfo register(String email, String nickname, int gender) {
        RegisterReq req = new RegisterReq();
        req.setEmail(email);
        req.setPwd("secret1");
        req.setNickname(nickname);
        req.setGender(gender);
        req.setInterest(String.valueOf(3 - gender));
        req.setBirthday("1990-04-01");
        return RxHttp.postForm("/api/register/register").add("code", req.encrypt()).asResponse(LoginInfo.class).blockingFirst();
    }

    /** Logs in by e-mail as the login screen does, then loads the settings and the user detail as the start does. */
    public UserDetail signIn(String email) {
        UserRepositoryImpl users = new UserRepositoryImpl(this);
        AtomicBoolean in = new AtomicBoolean();
        users.login(new LoginReq(email, "secret1"), new RequestListener<LoginInfo>() {
            @Override
            public void success(LoginInfo loginInfo) {
                in.set(true);
            }
        });
        await(in::get);
        AtomicBoolean settings = new AtomicBoolean();
        new CommonRepositoryImpl(this).commonList(new RequestListener<List<adult.women.hookup.net.response.CommonList>>() {
            @Override
            public void success(List<adult.women.hookup.net.response.CommonList> list) {
                settings.set(true);
            }
        });
        await(settings::get);
        AtomicBoolean detail = new AtomicBoolean();
        users.userDetail(new RequestListener<UserDetail>() {
            @Override
            public void success(UserDetail userDetail) {
                detail.set(true);
            }
        });
        await(detail::get);
        return AppUser.getInstance().latestUserDetail();
    }

    /** The chat SDK login of the signed-in user, as MainPresenter.initHxWhenOpenApp starts it. */
    public void chatLogin() {
        LoginInfo login = AppUser.getInstance().latestLoginInfo();
        CountDownLatch done = new CountDownLatch(1);
        new HxRepositoryImpl(this).login(login.getHxUserName(), login.getHxLoginToken(), new EMCallBack() {
            @Override
            public void onSuccess() {
                done.countDown();
            }

            @Override
            public void onError(int code, String error) {
                throw new AssertionError("chat login failed: " + error);
            }
        });
        await(() -> done.getCount() == 0);
    }

    /** Creates, starts and resumes the activity; close() destroys it. */
    public <T extends android.app.Activity> T start(org.robolectric.android.controller.ActivityController<T> activity) {
        activities.add(activity);
        return activity.setup().get();
    }

    public void close() {
        for (org.robolectric.android.controller.ActivityController<?> activity : activities) {
            activity.pause().stop().destroy();
        }
        CountDownLatch out = new CountDownLatch(1);
        EMClient.getInstance().logout(false, new EMCallBack() {
            @Override
            public void onSuccess() {
                out.countDown();
            }

            @Override
            public void onError(int code, String error) {
                out.countDown();
            }
        });
        try {
            out.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
            // The server stops anyway.
        }
        lifecycle.setCurrentState(Lifecycle.State.DESTROYED);
        server.stop();
        Url.baseUrl = baseUrl;
        clearCounts();
    }

    /** The red-dot counts of the process (a singleton) back to none. */
    private static void clearCounts() {
        adult.women.hookup.util.RedDotNotification.getInstance().resetAll(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A text message with no app attributes, as the server's own senders send them, straight through the chat relay. */
    public static void relayText(LoginInfo from, String to, String text) throws IOException {
        com.google.gson.JsonObject code = new com.google.gson.JsonObject();
        code.addProperty("to", to);
        code.addProperty("type", "txt");
        code.addProperty("body", text);
        code.add("ext", new com.google.gson.JsonObject());
        assertTrue(relay("send", from, code).contains("\"status\":1"));
    }

    /** A call of the chat relay (api/im/{call}) as the account's other device makes it; returns the reply. */
    public static String relay(String call, LoginInfo as, com.google.gson.JsonObject code) throws IOException {
        code.addProperty("hxim_username", as.getHxUserName());
        code.addProperty("hxim_login_token", as.getHxLoginToken());
        return post("api/im/" + call, as, code);
    }

    /** A web API call as the account's other device makes it (the request's fields and its token); returns the reply. */
    public static String post(String path, LoginInfo as, com.google.gson.JsonObject code) throws IOException {
        code.addProperty("token", as.getToken());
        okhttp3.Request request = new okhttp3.Request.Builder().url(Url.baseUrl + path)
                .post(new okhttp3.FormBody.Builder().add("code", code.toString()).build()).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** Runs the main looper until the condition holds (at most 30 s). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("not within 30 s", condition.getAsBoolean());
    }
}
