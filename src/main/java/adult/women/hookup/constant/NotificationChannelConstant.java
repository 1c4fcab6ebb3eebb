/*
 * Holds the id and display name of one notification channel as string constants.
 */
package adult.women.hookup.constant;

public class NotificationChannelConstant {
    /**
     * 新消息通知channelID
     */
    public static final String CHANNEL_ID_HX_MSG_RECEIVE = "HX_MSG_RECEIVE";
    public static final String CHANNEL_NAME_NEW_MESSAGE_NOTIFICATION = "New Msg Notice";


}
