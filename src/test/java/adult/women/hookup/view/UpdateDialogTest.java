package adult.women.hookup.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.R;
import adult.women.hookup.testing.J7Support;
import adult.women.hookup.view.activity.SplashActivity;
import adult.women.hookup.view.activity.WelcomeActivity;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import webapi.WebApiServer;

/** J02: the stand-in publishes a newer release; the start shows the update dialog, whose close goes on for an optional one (3).
 * (Close on a forced one, 4, calls AppUtils.exitApp(), which ends the JVM, so no test takes it.) */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    private WebApiServer server;

    @Before
    public void setUp() throws Exception {
        server = J7Support.startServer();
    }

    @After
    public void tearDown() {
        System.clearProperty("webapi.updateStatus");
        server.stop();
    }

    @Test
    public void optionalUpdateClosesIntoWelcome() {
        SplashActivity splash = showUpdate("3");
        J7Support.tap(splash.getWindow().getDecorView().findViewById(R.id.mCloseIv));
        J7Support.until(splash::isFinishing);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    private static SplashActivity showUpdate(String status) {
        System.setProperty("webapi.updateStatus", status);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View root = splash.getWindow().getDecorView();
        J7Support.until(() -> root.findViewById(R.id.mNotificationContentTv) != null);
        assertTrue(((TextView) root.findViewById(R.id.mNotificationContentTv)).getText().toString().startsWith("Version 2.0"));
        return splash;
    }
}
