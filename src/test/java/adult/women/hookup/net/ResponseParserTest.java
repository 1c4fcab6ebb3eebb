package adult.women.hookup.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.constant.HawkKey;
import adult.women.hookup.exception.ServerLogicException;
import adult.women.hookup.exception.UserIdentifyException;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.request.RegisterReq;
import adult.women.hookup.presenter.view.BaseView;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import webapi.WebApiServer;

/**
 * Requests built by the app's request classes go through the RxHttp stand-in to the web API
 * stand-in on a free loopback port, and come back through ResponseParser.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    private WebApiServer server;
    private UserRepositoryImpl repository;

    @Before
    public void setUp() throws IOException {
        server = new WebApiServer(0, null, Paths.get("stubs/webapi/seed.json"));
        server.start(0, true);
        Url.baseUrl = "http://127.0.0.1:" + server.getListeningPort() + "/";
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        Hawk.deleteAll();
        LifecycleOwner owner = new LifecycleOwner() {
            final LifecycleRegistry registry = LifecycleRegistry.createUnsafe(this);

            {
                registry.setCurrentState(Lifecycle.State.RESUMED);
            }

            @Override
            public Lifecycle getLifecycle() {
                return registry;
            }
        };
        repository = new UserRepositoryImpl(owner);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void successReturnsTheReplyData() {
        LoginInfo login = register("ann@example.com");
        assertNotNull(login.getToken());

        AtomicReference<UserDetail> detail = new AtomicReference<>();
        repository.userDetail(new RequestListener<UserDetail>() {
            @Override
            public void success(UserDetail userDetail) {
                detail.set(userDetail);
            }
        });
        await(detail);
        assertEquals(login.getUserId(), detail.get().getId());
        assertEquals("ann@example.com", detail.get().getEmail());
    }

    @Test
    public void unknownTokenIsUserIdentifyException() {
        LoginInfo expired = new LoginInfo();
        expired.setToken("not-a-token");
        Hawk.put(HawkKey.KEY_LOGIN_INFO, expired);
        RecordingView view = new RecordingView();

        repository.hasBeenLocked("liked_me", 1000, new RequestListener<JsonElement>(view) {
            @Override
            public void success(JsonElement data) {
            }
        });
        await(view.identity);
        assertEquals(UserIdentifyException.LOGIN_EXPIRED, view.identity.get().getErrorCode());
        assertEquals(UserIdentifyException.LOGIN_EXPIRED,
                (int) new Gson().fromJson(view.identity.get().getOriginJsonStr(), Response.class).getStatus());
    }

    @Test
    public void otherErrorCodeIsServerLogicExceptionWithTheBody() {
        register("bob@example.com");
        AtomicReference<ServerLogicException> error = new AtomicReference<>();

        repository.checkEmailExists("bob@example.com", new RequestListener<JsonElement>() {
            @Override
            public void success(JsonElement data) {
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                error.set(e);
            }
        });
        await(error);
        assertEquals(ServerLogicException.SERVER_LOGIC_ERROR, error.get().getErrorCode());
        assertEquals(error.get().getMsg(),
                new Gson().fromJson(error.get().getOriginJsonStr(), Response.class).getMsg());
    }

    private LoginInfo register(String email) {
        RegisterReq req = new RegisterReq();
        req.setEmail(email);
        req.setPwd("secret1");
        req.setNickname("Sam");
        req.setGender(1);
        req.setInterest("2");
        req.setBirthday("1990-04-01");
        AtomicReference<LoginInfo> login = new AtomicReference<>();
        repository.register(req, new RequestListener<LoginInfo>() {
            @Override
            public void success(LoginInfo loginInfo) {
                login.set(loginInfo);
            }
        });
        await(login);
        return login.get();
    }

    /** Runs the main looper (where replies are observed) until the reference is set. */
    private static void await(AtomicReference<?> ref) {
        long end = System.currentTimeMillis() + 10_000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("no reply within 10 s", ref.get());
    }

    private static class RecordingView implements BaseView {
        final AtomicReference<UserIdentifyException> identity = new AtomicReference<>();

        @Override
        public void showLoading(Context ctx, String message) {
        }

        @Override
        public void dismissLoading() {
        }

        @Override
        public void goSuspendedPage() {
        }

        @Override
        public void showMsg(String msg) {
        }

        @Override
        public void showErrorMsg(String msg) {
        }

        @Override
        public void onUserIdentifyException(UserIdentifyException ex) {
            identity.set(ex);
        }

        @Override
        public void onNetworkError(IOException e) {
        }
    }
}
