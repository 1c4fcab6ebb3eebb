/*
 * Drives FCMService through two push intents on one created service and checks the outcome of
 * each. The first carries the title and body extras and must produce exactly one system
 * notification with that text. The second is a type "3" push with sender fields, whose nickname
 * must show up in the resumed activity's window while the notification count stays at one.
 */
package adult.women.hookup.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.R;
import adult.women.hookup.testing.ChatSupport;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

/** A push delivered to FCMService shows its notification; a visitor push shows the in-app banner. */
@RunWith(RobolectricTestRunner.class)
public class FCMServiceTest {

    @Test
    public void aPushShowsItsNotificationAndAVisitorPushTheInAppBanner() {
        // The banner is searched for in this activity's decor view, so the activity must be set up
        // (created and resumed) before the visitor push arrives.
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ServiceController<FCMService> service = Robolectric.buildService(FCMService.class).create();
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

        // startCommand is given start id 1 here and 2 for the second push, both on the same
        // created service.
        service.withIntent(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("gcm.notification.title", "Ann").putExtra("gcm.notification.body", "Hi Bob")).startCommand(0, 1);
        // ChatSupport.await runs the main looper until the condition holds or 30 s pass, so the
        // notification may be posted asynchronously.
        ChatSupport.await(() -> notifications.getAllNotifications().size() == 1);
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Ann", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hi Bob", shown.extras.getString(Notification.EXTRA_TEXT));

        service.withIntent(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("type", "3")
                .putExtra("from_head", "http://127.0.0.1:9/a.png").putExtra("from_nickName", "Cat")
                .putExtra("from_userId", "7")).startCommand(0, 2);
        View decor = screen.getWindow().getDecorView();
        ChatSupport.await(() -> decor.findViewById(R.id.mNicknameTv) != null);
        assertEquals("Cat", ((TextView) decor.findViewById(R.id.mNicknameTv)).getText().toString());
        // Still one notification: the visitor push adds only the in-app banner, not a second
        // system notification.
        assertEquals(1, notifications.getAllNotifications().size());
        screen.finish();
    }
}
