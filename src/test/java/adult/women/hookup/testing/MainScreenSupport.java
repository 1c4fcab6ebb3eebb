package adult.women.hookup.testing;

import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.app.App;
import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.business.impl.CommonRepositoryImpl;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.db.DB;
import adult.women.hookup.net.Url;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.request.FriendDetailReq;
import adult.women.hookup.net.request.RegisterReq;
import adult.women.hookup.net.response.CommonList;
import adult.women.hookup.net.response.FakeMatchConfigResp;
import adult.women.hookup.net.response.FriendDetailResp;
import adult.women.hookup.view.activity.MainActivity;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.orhanobut.hawk.Hawk;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import rxhttp.wrapper.param.RxHttp;
import webapi.WebApiServer;

/** The web API stand-in on a free port, a new user logged in as Splash leaves it, and Main opened. */
public final class MainScreenSupport {
    private MainScreenSupport() {
    }

    /** Starts the stand-in with the sample people and points the app and the chat SDK at it. */
    public static WebApiServer startServer() throws IOException {
        return startServer(null);
    }

    /** The same, with the stand-in's store kept in dataDir (store.json). */
    public static WebApiServer startServer(Path dataDir) throws IOException {
        WebApiServer server = new WebApiServer(0, dataDir, Paths.get("stubs/webapi/seed.json"));
        server.start(0, true);
        Url.baseUrl = "http://127.0.0.1:" + server.getListeningPort() + "/";
        EMClient.getInstance().getOptions().setRestServer(Url.baseUrl);
        Hawk.deleteAll();
        // The database outlives a test (DB is a singleton): empty the app's own tables, keep the address ones.
        for (String table : new String[]{"MeetSwipeCount", "UserInteractiveRecord", "ChatLimit", "HxUserInfo",
                "SysHxMsgReadStatus", "HxVipVerifyStatus", "ConversationRelationship", "hx_msg_sync_record", "user_lock_status"}) {
            DB.getInstance().getAppDB().getOpenHelper().getWritableDatabase().execSQL("DELETE FROM " + table);
        }
        return server;
    }

    /** Registers a man looking for women, then loads what Splash loads: settings, match config and the profile. */
    public static LoginInfo logIn(String email) {
        RegisterReq req = new RegisterReq();
        req.setEmail(email);
        req.setPwd("secret1");
        req.setNickname("Sam");
        req.setGender(1);
        req.setInterest("2");
        req.setBirthday("1990-04-01");
        req.setNation(1);
        LoginInfo login = RxHttp.postForm("/api/register/register").add("code", req.encrypt())
                .asResponse(LoginInfo.class).blockingFirst();
        Hawk.put("KEY_LOGIN_INFO", login);
        AtomicBoolean common = new AtomicBoolean();
        AtomicBoolean match = new AtomicBoolean();
        AtomicBoolean detail = new AtomicBoolean();
        new CommonRepositoryImpl(ProcessLifecycleOwner.get()).commonList(new RequestListener<List<CommonList>>() {
            @Override
            public void success(List<CommonList> data) {
                common.set(true);
            }
        });
        UserRepositoryImpl users = new UserRepositoryImpl(ProcessLifecycleOwner.get());
        users.levelMatchConfig(new RequestListener<FakeMatchConfigResp>() {
            @Override
            public void success(FakeMatchConfigResp data) {
                match.set(true);
            }
        });
        users.userDetail(new RequestListener<adult.women.hookup.bean.UserDetail>() {
            @Override
            public void success(adult.women.hookup.bean.UserDetail data) {
                detail.set(true);
            }
        });
        await(() -> common.get() && match.get() && detail.get());
        return login;
    }

    /** Opens Main on the Meet tab. */
    public static ActivityController<MainActivity> openMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(500);
        return controller;
    }

    /** Closes Main and what outlives it in the process: DialogX's dialogs and the chat SDK login that Main started. */
    public static void close(ActivityController<MainActivity> main) {
        BaseDialog.cleanAll();
        main.pause().stop().destroy();
        AtomicBoolean out = new AtomicBoolean();
        EMClient.getInstance().logout(false, new EMCallBack() {
            @Override
            public void onSuccess() {
                out.set(true);
            }

            @Override
            public void onError(int code, String error) {
                out.set(true);
            }
        });
        await(out::get);
    }

    /** What the server holds about the logged-in user's swipe on another user. */
    public static FriendDetailResp detail(int userId) {
        return RxHttp.postForm("api/home/getUserInfoById").add("code", new FriendDetailReq(userId, 1).encrypt())
                .asResponse(FriendDetailResp.class).blockingFirst();
    }

    /** Runs the main looper (and its clock) for the given time, in small steps. */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the main looper, where replies are observed, until the condition holds (at most 10 s). */
    public static void await(BooleanSupplier condition) {
        AccountsSupport.await(condition);
    }

    public static App app() {
        return App.getInstance();
    }
}
