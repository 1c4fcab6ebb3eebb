/*
 * Carries the like counters returned after a swipe, namely the total number of users who like the
 * current user and how many of those are unread.
 */
package adult.women.hookup.net.response;

import com.google.gson.annotations.SerializedName;

public class NopeSwipeResult {

    @SerializedName("like_me_total")
    private int likeMeTotal;
    @SerializedName("like_me_unread")
    private int likeMeUnReadTotal;

    public NopeSwipeResult() {

    }

    /**
     * Both counts default to 0 when the no-arg constructor is used or when the keys like_me_total
     * and like_me_unread are missing from the JSON.
     */
    public NopeSwipeResult(int likeMeTotal, int likeMeUnReadTotal) {
        this.likeMeTotal = likeMeTotal;
        this.likeMeUnReadTotal = likeMeUnReadTotal;
    }

    public int getLikeMeTotal() {
        return likeMeTotal;
    }

    public void setLikeMeTotal(int likeMeTotal) {
        this.likeMeTotal = likeMeTotal;
    }

    public int getLikeMeUnReadTotal() {
        return likeMeUnReadTotal;
    }

    public void setLikeMeUnReadTotal(int likeMeUnReadTotal) {
        this.likeMeUnReadTotal = likeMeUnReadTotal;
    }
}
