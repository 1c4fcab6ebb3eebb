/*
 * Starts SplashActivity while a system property tells the local server which update status to
 * report, then closes the update dialog. With status 3 the close button lets the app go on to
 * WelcomeActivity. With status 4 it ends the app. `showUpdate` sets the property, builds the
 * activity and waits until the dialog text is shown, so both tests begin from the same visible
 * dialog. The property is cleared in tearDown so later tests see no update.
 */
package adult.women.hookup.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.R;
import adult.women.hookup.testing.SignInSupport;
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

/** The stand-in publishes a newer release; the start shows the update dialog, whose close goes on for an optional one (3)
 * and ends the app for a forced one (4). */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    private WebApiServer server;

    @Before
    public void setUp() throws Exception {
        server = SignInSupport.startServer();
    }

    @After
    public void tearDown() {
        // Cleared before the server stops, so no later test in the same JVM inherits an update
        // status.
        System.clearProperty("webapi.updateStatus");
        server.stop();
    }

    @Test
    public void optionalUpdateClosesIntoWelcome() {
        SplashActivity splash = showUpdate("3");
        SignInSupport.tap(splash.getWindow().getDecorView().findViewById(R.id.mCloseIv));
        SignInSupport.until(splash::isFinishing);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forcedUpdateCloseEndsTheApp() {
        SplashActivity splash = showUpdate("4");
        // A one-element array lets the anonymous SecurityManager record the exit status; -1 stays
        // if no exit is asked for.
        int[] exit = {-1};
        // AppUtils.exitApp() ends the process: the exit is caught here so that the test run goes on.
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other permission keeps the rest of the run working, including the
            // reset to null in the finally block.
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            // Throwing here stops System.exit from ending the JVM; the status is stored first so
            // the test can assert it.
            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            SignInSupport.tap(splash.getWindow().getDecorView().findViewById(R.id.mCloseIv));
        } catch (SecurityException expected) {
            // the exit, as asked for
        } finally {
            // Removed in finally so that later tests can exit normally and are not affected by
            // this manager.
            System.setSecurityManager(null);
        }
        assertEquals(0, exit[0]);
        assertTrue(splash.isFinishing());
        // A forced update must not lead anywhere: nothing was started after the activity finished.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    private static SplashActivity showUpdate(String status) {
        // Set before the activity is built, since the dialog's content comes from the request made
        // during start-up.
        System.setProperty("webapi.updateStatus", status);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View root = splash.getWindow().getDecorView();
        SignInSupport.until(() -> root.findViewById(R.id.mNotificationContentTv) != null);
        // The text must start with "Version 2.0", so the dialog shows the newer release and not an
        // empty one.
        assertTrue(((TextView) root.findViewById(R.id.mNotificationContentTv)).getText().toString().startsWith("Version 2.0"));
        return splash;
    }
}
