package adult.women.hookup.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.net.Url;
import adult.women.hookup.net.request.RegisterReq;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.orhanobut.hawk.Hawk;

import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import rxhttp.wrapper.param.RxHttp;
import webapi.WebApiServer;

/** The web API stand-in on a free loopback port, waiting for replies, toasts. */
public final class SignInSupport {

    private SignInSupport() {
    }

    private static final List<String> LOG = new CopyOnWriteArrayList<>();

    /** Starts a fresh stand-in (memory only), points the app at it and forgets any stored login. */
    public static WebApiServer startServer() throws IOException {
        if (!(System.out instanceof Tee)) {
            System.setOut(new Tee(System.out));
        }
        WebApiServer server = new WebApiServer(0, null, Paths.get("stubs/webapi/seed.json"));
        server.start(0, true);
        Url.baseUrl = "http://127.0.0.1:" + server.getListeningPort() + "/";
        Hawk.deleteAll();
        return server;
    }

    /** Creates an account on the stand-in through the app's request class, without logging the app in. */
    public static LoginInfo register(String email, String pwd) {
        RegisterReq req = new RegisterReq();
        req.setEmail(email);
        req.setPwd(pwd);
        req.setNickname("Sam");
        req.setGender(1);
        req.setInterest("2");
        req.setBirthday("1990-04-01");
        return RxHttp.postForm("/api/register/register").add("code", req.encrypt()).asResponse(LoginInfo.class).blockingFirst();
    }

    /** The last verification code the stand-in mailed to this address (it writes its mails to its log). */
    public static String mailedCode(String email) {
        String code = null;
        for (String line : LOG) {
            if (line.contains("e-mail to " + email + ": your verification code is ")) {
                code = line.substring(line.length() - 4);
            }
        }
        return code;
    }

    /** Keeps the lines printed to standard output, where the stand-in logs. */
    private static final class Tee extends PrintStream {
        Tee(PrintStream out) {
            super(out, true);
        }

        @Override
        public void println(String line) {
            LOG.add(line);
            super.println(line);
        }
    }

    /** The view of page i of a ViewPager2 whose adapter is a FragmentStateAdapter. */
    public static View page(FragmentActivity a, int i) {
        return a.getSupportFragmentManager().findFragmentByTag("f" + i).requireView();
    }

    /**
     * Runs the main looper (replies are observed there) until the condition holds, for up to 20 s. The app's clock moves
     * on with real time, 10 ms a step, so its own delays and timers run as they would.
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not met within 20 s", condition.getAsBoolean());
    }

    /** A tap as a person makes it: a second after the last action (the app drops double taps), then the click. */
    public static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
    }

    /** The text of the latest toast (plain or with a custom view), or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        return text != null && !text.isEmpty() ? text : textIn(toast.getView());
    }

    private static String textIn(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = textIn(((ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
