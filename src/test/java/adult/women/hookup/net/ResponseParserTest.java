/*
 * Checks how replies from a local web API server reach the app's request listeners. setUp starts
 * the server with the seed file, points Url.baseUrl at its port and empties Hawk. Each test then
 * registers an account or plants a token, calls ExposureRepositoryImpl, and runs the main looper
 * through await until a listener or view has recorded the outcome. The three cases are a
 * successful reply, an unknown token reaching BaseView.onUserIdentifyException, and a refused
 * request reaching onRequestError with its raw body kept.
 */
package adult.women.hookup.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.business.impl.ExposureRepositoryImpl;
import adult.women.hookup.constant.HawkKey;
import adult.women.hookup.exception.ServerLogicException;
import adult.women.hookup.exception.UserIdentifyException;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.request.AddExposure;
import adult.women.hookup.net.request.RegisterReq;
import adult.women.hookup.net.request.TopExposureReq;
import adult.women.hookup.net.response.AddExposureResp;
import adult.women.hookup.net.response.ExposureResp;
import adult.women.hookup.presenter.view.BaseView;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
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

import rxhttp.wrapper.param.RxHttp;
import webapi.WebApiServer;

/**
 * Requests built by the app's request classes go through the RxHttp stand-in to the web API
 * stand-in on a free loopback port, and come back through ResponseParser.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    private WebApiServer server;
    /**
     * All tests share this repository; the state each test depends on lives in Hawk and the
     * server, and both are reset in setUp.
     */
    private final ExposureRepositoryImpl repository = new ExposureRepositoryImpl();

    @Before
    public void setUp() throws IOException {
        server = new WebApiServer(0, null, Paths.get("stubs/webapi/seed.json"));
        server.start(0, true);
        // Url.baseUrl is static, so it is rewritten for each test to the port that this server
        // instance got.
        Url.baseUrl = "http://127.0.0.1:" + server.getListeningPort() + "/";
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        // Clearing Hawk drops any login stored by an earlier test, so each test starts logged out.
        Hawk.deleteAll();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void successReturnsTheReplyData() {
        register("ann@example.com");
        TopExposureReq req = new TopExposureReq();
        req.setPage(1);
        req.setLimit(30);
        AtomicReference<ExposureResp> wall = new AtomicReference<>();

        repository.getTopExposure(req, new RequestListener<ExposureResp>() {
            @Override
            public void success(ExposureResp resp) {
                wall.set(resp);
            }
        });
        await(wall);
        assertFalse(wall.get().getPlan().isEmpty());
        // The account was registered just before the call and has bought nothing, and the test
        // expects expireTime 0 for it.
        assertEquals(0, wall.get().getExpireTime());
    }

    @Test
    public void unknownTokenIsUserIdentifyException() {
        LoginInfo expired = new LoginInfo();
        // The server never issued this token; it is stored as the login info, so the request
        // carries it.
        expired.setToken("not-a-token");
        Hawk.put(HawkKey.KEY_LOGIN_INFO, expired);
        RecordingView view = new RecordingView();

        // This listener is built with the view, and that is how the identity error reaches
        // RecordingView.
        repository.addExposure(new AddExposure(), new RequestListener<AddExposureResp>(view) {
            @Override
            public void success(AddExposureResp resp) {
            }
        });
        await(view.identity);
        assertEquals(UserIdentifyException.LOGIN_EXPIRED, view.identity.get().getErrorCode());
        // The raw JSON kept on the exception must parse back into a Response with the same status
        // code.
        assertEquals(UserIdentifyException.LOGIN_EXPIRED,
                new Gson().fromJson(view.identity.get().getOriginJsonStr(), Response.class).getStatus());
    }

    @Test
    public void otherErrorCodeIsServerLogicExceptionWithTheBody() {
        register("bob@example.com");
        AddExposure req = new AddExposure();
        req.setGoodsId(1);
        AtomicReference<ServerLogicException> error = new AtomicReference<>();

        // No account has coins until it buys some: the boost is refused with 103.
        repository.addExposure(req, new RequestListener<AddExposureResp>() {
            @Override
            public void success(AddExposureResp resp) {
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                error.set(e);
            }
        });
        await(error);
        assertEquals(103, error.get().getErrorCode());
        // The exception's message must match the msg field of the raw body it kept, so it carries
        // the server's own text.
        assertEquals(error.get().getMsg(),
                new Gson().fromJson(error.get().getOriginJsonStr(), Response.class).getMsg());
    }

    private void register(String email) {
        RegisterReq req = new RegisterReq();
        req.setEmail(email);
        req.setPwd("secret1");
        req.setNickname("Sam");
        req.setGender(1);
        req.setInterest("2");
        req.setBirthday("1990-04-01");
        // Registration goes straight through RxHttp rather than a repository and blocks for the
        // reply; the form carries only the output of req.encrypt() under the name code.
        LoginInfo login = RxHttp.postForm("/api/register/register")
                .add("code", req.encrypt())
                .asResponse(LoginInfo.class)
                .blockingFirst();
        assertNotNull(login.getToken());
        // Storing the returned login in Hawk makes the later repository requests in the test go
        // out as this account.
        Hawk.put(HawkKey.KEY_LOGIN_INFO, login);
    }

    /** Runs the main looper (where replies are observed) until the reference is set. */
    private static void await(AtomicReference<?> ref) {
        // The deadline limits a reply that never comes to about 10 s; each pass runs the queued
        // main-looper work and then sleeps 10 ms so the network threads can make progress.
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

    /**
     * Only onUserIdentifyException records anything; the other callbacks ignore their input, and
     * getLifecycleProvider returns null.
     */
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

        @Override
        public LifecycleOwner getLifecycleProvider() {
            return null;
        }
    }
}
