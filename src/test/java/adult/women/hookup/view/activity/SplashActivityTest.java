package adult.women.hookup.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.bean.LaunchAppApiStatus;
import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.net.Url;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.request.LoginReq;
import adult.women.hookup.net.request.RegisterReq;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import rxhttp.wrapper.param.RxHttp;
import webapi.WebApiServer;

/**
 * The app's start against the web API stand-in on a free loopback port: SplashActivity moves on to
 * WelcomeActivity with no saved login, and to MainActivity once a login is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private WebApiServer server;

    @Before
    public void setUp() throws IOException {
        server = new WebApiServer(0, null, Paths.get("stubs/webapi/seed.json"));
        server.start(0, true);
        Url.baseUrl = "http://127.0.0.1:" + server.getListeningPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void withNoSavedLoginTheStartOpensWelcome() throws InterruptedException {
        assertEquals(WelcomeActivity.class.getName(), nextScreen());
    }

    @Test
    public void withASavedLoginTheStartOpensMain() throws InterruptedException {
        RegisterReq req = new RegisterReq();
        req.setEmail("ann@example.com");
        req.setPwd("secret1");
        req.setNickname("Ann");
        req.setGender(1);
        req.setInterest("2");
        req.setBirthday("1990-04-01");
        RxHttp.postForm("/api/register/register").add("code", req.encrypt()).asResponse(LoginInfo.class).blockingFirst();
        // Logging in through the app's repository saves the login as LoginActivity's does.
        AtomicReference<LoginInfo> login = new AtomicReference<>();
        new UserRepositoryImpl(ProcessLifecycleOwner.get()).login(new LoginReq("ann@example.com", "secret1"), new RequestListener<LoginInfo>() {
            @Override
            public void success(LoginInfo info) {
                login.set(info);
            }
        });
        for (int i = 0; i < 500 && login.get() == null; i++) {
            step();
        }
        assertNotNull(login.get());

        assertEquals(MainActivity.class.getName(), nextScreen());
        // Each launch request that succeeded stays recorded, so Main does not send it again.
        for (int i = 0; i < 100 && !(launched().isUpdateDeviceInfo() && launched().isCommonList()); i++) {
            step();
        }
        assertTrue(launched().isUpdateDeviceInfo());
        assertTrue(launched().isCommonList());
    }

    private static LaunchAppApiStatus launched() {
        return Hawk.get("KEY_LAUNCH_APP_API_CALL_STATUS_LIST");
    }

    @Test
    public void aStartClosedBeforeItsFallbackOpensNothing() {
        // With the server down nothing replies, so only the 5 s fallback could move on.
        server.stop();
        ActivityController<SplashActivity> start = Robolectric.buildActivity(SplashActivity.class).setup();
        start.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(start.get()).getNextStartedActivity());
    }

    /** Starts the app's launcher screen and runs it until it opens the next one (its own fallback is 5 s). */
    private static String nextScreen() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            step();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the start opened no screen", next);
        assertTrue(splash.isFinishing());
        return next.getComponent().getClassName();
    }

    /** Replies come on other threads in real time and are observed on the main looper. */
    private static void step() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
