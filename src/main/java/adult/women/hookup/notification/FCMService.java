package adult.women.hookup.notification;

import adult.women.hookup.R;
import adult.women.hookup.app.App;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.util.NotificationViewBuilder;
import adult.women.hookup.view.activity.SplashActivity;
import adult.women.hookup.view.activity.VisitorActivity;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.hyphenate.chat.EMClient;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives the FCM pushes and tokens. The chat server sends its pushes through FCM, so a new token
 * goes to it once a user is logged in. A push carrying a visitor (the from_head, from_nickName and
 * from_userId of the visitor command, type 3) shows the visitor notification that
 * NotificationViewBuilder builds, at the top of the current screen; a push with a notification
 * part shows it on the interactive channel, opening the app when tapped.
 */
public class FCMService extends FirebaseMessagingService {

    private static final String TYPE_VISITOR = "3";

    @Override
    public void onNewToken(String token) {
        if (AppUser.getInstance().latestLoginInfo() != null) {
            EMClient.getInstance().sendFCMTokenToServer(token);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String head = data.get("from_head");
        String nickName = data.get("from_nickName");
        String userId = data.get("from_userId");
        if (TYPE_VISITOR.equals(data.get("type")) && !TextUtils.isEmpty(head) && !TextUtils.isEmpty(nickName)
                && !TextUtils.isEmpty(userId) && TextUtils.isDigitsOnly(userId)) {
            ThreadUtils.runOnUiThread(() -> showVisitorNotification(head, nickName, Integer.parseInt(userId)));
            return;
        }
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            showSystemNotification(notification.getTitle(), notification.getBody());
        }
    }

    private void showVisitorNotification(String head, String nickName, int userId) {
        Activity activity = App.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        View view = NotificationViewBuilder.getInstance().buildVisitorsNotification(activity, head, nickName, userId);
        view.setOnClickListener(v -> {
            activity.startActivity(new Intent(activity, VisitorActivity.class));
            App.getInstance().closeNotification((long) view.getTag());
        });
        App.getInstance().showInteractiveNotification(view);
    }

    private void showSystemNotification(String title, String body) {
        NotificationUtils.ChannelConfig channelConfig = new NotificationUtils.ChannelConfig(NotificationChannelID.INTERACTIVE_CHANNEL,
                getString(R.string.interactive_channel_name), NotificationManager.IMPORTANCE_HIGH);
        Intent intent = new Intent(this, SplashActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationUtils.notify((int) System.currentTimeMillis(), channelConfig, builder -> {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setSmallIcon(R.mipmap.ic_logo);
            builder.setContentTitle(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);
            builder.setContentText(body);
            builder.setAutoCancel(true);
            builder.setContentIntent(pendingIntent);
        });
    }
}
