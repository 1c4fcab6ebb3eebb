/*
 * Holds the string constant naming the interactive notification channel.
 */
package adult.women.hookup.notification;

public class NotificationChannelID {

    public static final String INTERACTIVE_CHANNEL = "INTERACTIVE_CHANNEL";
}
