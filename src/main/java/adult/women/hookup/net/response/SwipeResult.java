package adult.women.hookup.net.response;

import adult.women.hookup.util.RedDotNotification;

import com.google.gson.annotations.SerializedName;

/**
 * Result of a like or super like. isSystemMatch is 1 when the swipe made a match; the like-me
 * counters are those after the swipe, as in NopeSwipeResult.
 */
public class SwipeResult {
    @SerializedName("hxim_username")
    private String hxUserName;
    @SerializedName("is_add_num")
    private int isAddNum;
    @SerializedName("is_add_num_point")
    private int isAddNumPoint;
    @SerializedName("is_system_match")
    private int isSystemMatch;
    /**
     * 0 unread, 1 read.
     */
    @SerializedName("read_status")
    private int readStatus;
    /**
     * 1 when the pair was already matched before this swipe.
     */
    @SerializedName("before_match_status")
    private int beforeMatchStatus;
    @SerializedName("like_me_total")
    private int likeMeTotal;
    @SerializedName("like_me_unread")
    private int likeMeUnReadTotal;

    public String getHxUserName() {
        return hxUserName;
    }

    public int getIsAddNum() {
        return isAddNum;
    }

    public int getIsAddNumPoint() {
        return isAddNumPoint;
    }

    public int getIsSystemMatch() {
        return isSystemMatch;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public int getBeforeMatchStatus() {
        return beforeMatchStatus;
    }

    /**
     * Publishes the like-me counters of this result to the badges.
     */
    public void resetRedDotNotificationLiveData() {
        RedDotNotification.getInstance().resetLikeMeCount(likeMeUnReadTotal, likeMeTotal);
    }
}
