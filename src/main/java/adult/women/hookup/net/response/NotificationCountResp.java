package adult.women.hookup.net.response;

import adult.women.hookup.util.RedDotNotification;

import com.google.gson.annotations.SerializedName;

/**
 * The badge counters from the server. teamNum is set by the app before the counters are
 * published.
 */
public class NotificationCountResp {
    @SerializedName("like_me_total")
    private int likeMeTotal;
    @SerializedName("like_me_unread")
    private int likeMeUnread;
    @SerializedName("visitor_me_total")
    private int visitorMeTotal;
    @SerializedName("visitor_me_unread")
    private int visitorMeUnread;
    @SerializedName("my_like_total")
    private int myLikeTotal;
    @SerializedName("my_like_unread")
    private int myLikeUnread;
    @SerializedName("matched_total")
    private int matchedTotal;
    @SerializedName("matched_unread")
    private int matchedUnread;
    @SerializedName("sys_notification_total")
    private int sysNotificationTotal;
    private transient int teamNum;

    public void setTeamNum(int teamNum) {
        this.teamNum = teamNum;
    }

    /**
     * Publishes every counter at once; the unread chat count is local and stays as it is.
     */
    public void resetRedDotNotificationLiveData() {
        RedDotNotification redDot = RedDotNotification.getInstance();
        redDot.resetAll(likeMeTotal, likeMeUnread, visitorMeTotal, visitorMeUnread, myLikeTotal, myLikeUnread,
                matchedTotal, matchedUnread, redDot.getUnreadHxMsgTotal(), teamNum, sysNotificationTotal);
    }
}
