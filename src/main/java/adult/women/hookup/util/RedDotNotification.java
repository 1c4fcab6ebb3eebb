/*
 * Keeps one shared set of badge counters (likes, visitors, own likes, matches, two message counts
 * and system notifications) and publishes itself as its own LiveData value, so every observer gets
 * the same object and reads whichever counts it needs. Setters and the reset methods overwrite
 * counts directly. The adjust methods step one count up by one, down with a floor of zero, or to
 * zero, chosen by one of the ADJUST_TYPE constants. Every mutator method ends with postValue,
 * which hands the update to the main thread; several posts made before it runs are delivered as
 * one update showing the latest fields.
 */
package adult.women.hookup.util;

import androidx.lifecycle.LiveData;

public class RedDotNotification extends LiveData<RedDotNotification> {
    /**
     * Created lazily by getInstance; the private constructor leaves that method as the only way to
     * obtain an instance.
     */
    private static RedDotNotification mInstance;


    /**
     * Counters come in total/unread pairs per category; nothing here keeps unread at or below its
     * total, so callers must keep the pair consistent.
     */
    private int likeMeTotal;
    private int likeMeUnreadTotal;
    private int visitorMeTotal;
    private int visitorMeUnreadTotal;
    private int myLikeTotal;
    private int myLikeUnreadTotal;
    private int matchedTotal;
    private int matchedUnreadTotal;
    private int unreadHxMsgTotal;
    private int unreadTeamMsgTotal;

    private RedDotNotification() {
    }

    public static RedDotNotification getInstance(){
       // The outer check skips locking once the instance exists; the inner check, under the class
       // lock, stops two threads that both saw null from each creating an instance.
       if (null == mInstance){
            synchronized (RedDotNotification.class){
                if (null == mInstance){
                    mInstance = new RedDotNotification();
                }
            }
       }

       return mInstance;
    }

    /**
     * Public, so code can assign it directly, but that skips postValue and observers are not told;
     * go through setSysNotificationTotal to notify.
     */
    public int sysNotificationTotal;

    /**
     * Replaces all eleven counts and then posts once, so observers see one consistent update
     * instead of eleven partial ones.
     */
    public void resetAll(int likeMeTotal,
                         int likeMeUnreadTotal,
                         int visitorMeTotal,
                         int visitorMeUnreadTotal,
                         int myLikeTotal,
                         int myLikeUnreadTotal,
                         int matchedTotal,
                         int matchedUnreadTotal,
                         int unreadHxMsgTotal,
                         int unreadTeamMsgTotal,
                         int sysNotificationTotal) {
        this.likeMeTotal = likeMeTotal;
        this.likeMeUnreadTotal = likeMeUnreadTotal;
        this.visitorMeTotal = visitorMeTotal;
        this.visitorMeUnreadTotal = visitorMeUnreadTotal;
        this.myLikeTotal = myLikeTotal;
        this.myLikeUnreadTotal = myLikeUnreadTotal;
        this.matchedTotal = matchedTotal;
        this.matchedUnreadTotal = matchedUnreadTotal;
        this.unreadHxMsgTotal = unreadHxMsgTotal;
        this.unreadTeamMsgTotal = unreadTeamMsgTotal;
        this.sysNotificationTotal = sysNotificationTotal;

        postValue(this);
    }

    public int getLikeMeTotal() {
        return likeMeTotal;
    }

    public void setLikeMeTotal(int likeMeTotal) {
        this.likeMeTotal = likeMeTotal;
        postValue(this);
    }

    public int getLikeMeUnreadTotal() {
        return likeMeUnreadTotal;
    }

    public void setLikeMeUnreadTotal(int likeMeUnreadTotal) {
        this.likeMeUnreadTotal = likeMeUnreadTotal;
        postValue(this);
    }

    public int getVisitorMeTotal() {
        return visitorMeTotal;
    }

    public void setVisitorMeTotal(int visitorMeTotal) {
        this.visitorMeTotal = visitorMeTotal;
        postValue(this);
    }

    /**
     * Argument order is unread first, then total, the reverse of the field order above;
     * resetLikeMeCount, resetMatchedCount and resetMyLikeCount use the same unread-then-total
     * order.
     */
    public void setVisitor(int visitorMeUnRead,int visitorMeTotal){
        visitorMeUnreadTotal = visitorMeUnRead;
        this.visitorMeTotal =visitorMeTotal;
        postValue(this);
    }

    public int getMyLikeTotal() {
        return myLikeTotal;
    }

    public void setMyLikeTotal(int myLikeTotal) {
        this.myLikeTotal = myLikeTotal;
        postValue(this);
    }

    public int getMyLikeUnreadTotal() {
        return myLikeUnreadTotal;
    }

    public void setMyLikeUnreadTotal(int myLikeUnreadTotal) {
        this.myLikeUnreadTotal = myLikeUnreadTotal;
        postValue(this);
    }

    public int getMatchedTotal() {
        return matchedTotal;
    }

    public void setMatchedTotal(int matchedTotal) {
        this.matchedTotal = matchedTotal;
        postValue(this);
    }


    public int getSysNotificationTotal() {
        return sysNotificationTotal;
    }

    public void setSysNotificationTotal(int sysNotificationTotal) {
        this.sysNotificationTotal = sysNotificationTotal;
        postValue(this);
    }

    public int getMatchedUnreadTotal() {
        return matchedUnreadTotal;
    }

    public void setMatchedUnreadTotal(int matchedUnreadTotal) {
        this.matchedUnreadTotal = matchedUnreadTotal;
        postValue(this);
    }

    public int getUnreadHxMsgTotal() {
        return unreadHxMsgTotal;
    }

    public void setUnreadHxMsgTotal(int unreadHxMsgTotal) {
        this.unreadHxMsgTotal = unreadHxMsgTotal;
        postValue(this);
    }


    public int getUnreadTeamMsgTotal() {
        return unreadTeamMsgTotal;
    }

    public void setUnreadTeamMsgTotal(int unreadTeamMsgTotal) {
        this.unreadTeamMsgTotal = unreadTeamMsgTotal;
        postValue(this);
    }

    /**
     * Selectors for the adjust methods; any other value matches no case, leaves the count
     * unchanged and still posts.
     */
    public final static int ADJUST_TYPE_ADD = 1;
    public final static int ADJUST_TYPE_REDUCE = 2;
    public final static int ADJUST_TYPE_RESET = 3;

    /**
     * Pattern shared by every adjust method below: ADD increments with no upper bound, REDUCE
     * decrements but never below zero, RESET sets zero, then the object is posted.
     */
    public void adjustLikeMeTotal(int adjustType){
        switch (adjustType){
            case ADJUST_TYPE_ADD :
                likeMeTotal ++;
                break;
            case ADJUST_TYPE_REDUCE :
                // Pre-decrement, then clamp: a count of 3 becomes 2, while a count of 0 becomes -1
                // and Math.max turns it back into 0.
                likeMeTotal = Math.max(-- likeMeTotal, 0);
                break;
            case ADJUST_TYPE_RESET :
                likeMeTotal = 0;
                break;
        }
        postValue(this);
    }

    public void adjustLikeMeUnreadTotal(int adjustType){
        switch (adjustType){
            case ADJUST_TYPE_ADD :
                likeMeUnreadTotal ++;
                break;
            case ADJUST_TYPE_REDUCE :
                likeMeUnreadTotal = Math.max(-- likeMeUnreadTotal, 0);
                break;
            case ADJUST_TYPE_RESET :
                likeMeUnreadTotal = 0;
                break;
        }
        postValue(this);
    }

    public void adjustVisitorMeTotal(int adjustType){
        switch (adjustType){
            case ADJUST_TYPE_ADD :
                visitorMeTotal ++;
                break;
            case ADJUST_TYPE_REDUCE :
                visitorMeTotal = Math.max(-- visitorMeTotal, 0);
                break;
            case ADJUST_TYPE_RESET :
                visitorMeTotal = 0;
                break;
        }
        postValue(this);
    }

    public void adjustVisitorMeUnreadTotal(int adjustType){
        switch (adjustType){
            case ADJUST_TYPE_ADD :
                visitorMeUnreadTotal ++;
                break;
            case ADJUST_TYPE_REDUCE :
                visitorMeUnreadTotal = Math.max(-- visitorMeUnreadTotal, 0);
                break;
            case ADJUST_TYPE_RESET :
                visitorMeUnreadTotal = 0;
                break;
        }
        postValue(this);
    }

    public void adjustMyLikeTotal(int adjustType){
        switch (adjustType){
            case ADJUST_TYPE_ADD :
                myLikeTotal ++;
                break;
            case ADJUST_TYPE_REDUCE :
                myLikeTotal = Math.max(-- myLikeTotal, 0);
                break;
            case ADJUST_TYPE_RESET :
                myLikeTotal = 0;
                break;
        }
        postValue(this);
    }

    public void adjustMyLikeUnreadTotal(int adjustType){
        switch (adjustType){
            case ADJUST_TYPE_ADD :
                myLikeUnreadTotal ++;
                break;
            case ADJUST_TYPE_REDUCE :
                myLikeUnreadTotal = Math.max(-- myLikeUnreadTotal, 0);
                break;
            case ADJUST_TYPE_RESET :
                myLikeUnreadTotal = 0;
                break;
        }
        postValue(this);
    }

    public void adjustMatchedTotal(int adjustType){
        switch (adjustType){
            case ADJUST_TYPE_ADD :
                matchedTotal ++;
                break;
            case ADJUST_TYPE_REDUCE :
                matchedTotal = Math.max(-- matchedTotal, 0);
                break;
            case ADJUST_TYPE_RESET :
                matchedTotal = 0;
                break;
        }
        postValue(this);
    }

    public void adjustMatchedUnreadTotal(int adjustType){
        switch (adjustType){
            case ADJUST_TYPE_ADD :
                matchedUnreadTotal ++;
                break;
            case ADJUST_TYPE_REDUCE :
                matchedUnreadTotal = Math.max(-- matchedUnreadTotal, 0);
                break;
            case ADJUST_TYPE_RESET :
                matchedUnreadTotal = 0;
                break;
        }
        postValue(this);
    }

    /**
     * No adjust method exists for unreadHxMsgTotal or sysNotificationTotal; those change only
     * through their setters or resetAll.
     */
    public void adjustUnreadTeamMsgTotal(int adjustType){
        switch (adjustType){
            case ADJUST_TYPE_ADD :
                unreadTeamMsgTotal ++;
                break;
            case ADJUST_TYPE_REDUCE :
                unreadTeamMsgTotal = Math.max(-- unreadTeamMsgTotal, 0);
                break;
            case ADJUST_TYPE_RESET :
                unreadTeamMsgTotal = 0;
                break;
        }
        postValue(this);
    }

    /**
     * Sets both like-me counts together so observers never see one updated without the other.
     */
    public void resetLikeMeCount(int unReadLikeMeCount,int likeMeTotal) {
        this.likeMeTotal = likeMeTotal;
        this.likeMeUnreadTotal = unReadLikeMeCount;

        postValue(this);
    }



    public int getVisitorMeUnreadTotal() {
        return visitorMeUnreadTotal;
    }


    /**
     * Same paired update for the matched counts, posted once.
     */
    public void resetMatchedCount(int unRead, int total) {
        matchedUnreadTotal = unRead;
        matchedTotal = total;

        postValue(this);
    }

    public void resetMyLikeCount(int unRead,int total) {
        myLikeTotal = total;
        myLikeUnreadTotal = unRead;
        postValue(this);
    }
}
