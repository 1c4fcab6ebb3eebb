/*
 * Holds daily interaction limits that Gson reads from snake_case JSON keys for a hot area and a
 * square area. These are swipe limits for a first and a second period, the second period's
 * interval as a string, a square display cap, and card increments granted after photo actions. The
 * five-argument constructor sets only the hot and photo fields. The four square fields stay 0 or
 * null unless setters fill them, which buildDefaultConfig does to give a complete fallback.
 */
package adult.women.hookup.bean;

import com.google.gson.annotations.SerializedName;

public class InteractiveLimit {
    /**
     * Hot每天第一时间的点击后的计数条上线
     */
    @SerializedName("hot_first_swipe_limit_num")
    private int hotFirstSwipeLimitNum;
    /**
     * Hot每天第二时间的点击后的计数条上线
     */
    @SerializedName("hot_second_swipe_limit_num")
    private int hotSecondSwipeLimitNum;
    /**
     * 完成公开个人照片后给予的点击卡片数增量
     */
    @SerializedName("complete_public_photo_limit_num")
    private int completePublicPhotoLimitNum;
    /**
     * 个人照片审核状态更新后给予的点击卡片数增量
     */
    @SerializedName("check_public_photo_limit_num")
    private int checkPublicPhotoLimitNum;
    /**
     * hot每天第二次计数的间隔时间
     */
    @SerializedName("hot_swipe_limit_time")
    private String hotSwipeLimitTime;
    /**
     * 广场每天最大展示数量
     */
    @SerializedName("square_first_show_limit_num")
    private int squareShowLimitCount;
    /**
     * 广场每天第一时间的点击后的计数条上线
     */
    @SerializedName("square_first_swipe_limit_num")
    private int squareFirstSwipeLimitNum;
    /**
     * 广场每天第二时间的点击后的计数条上线
     */
    @SerializedName("square_second_swipe_limit_num")
    private int squareSecondSwipeLimitNum;
    /**
     * 广场每天第二次计数的间隔时间
     */
    @SerializedName("square_swipe_limit_time")
    private String squareSwipeLimitTime;

    /**
     * Used by Gson; any key absent from the JSON leaves its int at 0 and its string null.
     */
    public InteractiveLimit() {
    }

    /**
     * Leaves squareShowLimitCount, both square swipe limits and squareSwipeLimitTime unset.
     */
    public InteractiveLimit(int hotFirstSwipeLimitNum, int hotSecondSwipeLimitNum,
                            int completePublicPhotoLimitNum, int checkPublicPhotoLimitNum,
                            String hotSwipeLimitTime) {
        this.hotFirstSwipeLimitNum = hotFirstSwipeLimitNum;

        this.hotSecondSwipeLimitNum = hotSecondSwipeLimitNum;
        this.completePublicPhotoLimitNum = completePublicPhotoLimitNum;
        this.checkPublicPhotoLimitNum = checkPublicPhotoLimitNum;
        this.hotSwipeLimitTime = hotSwipeLimitTime;
    }

    /**
     * Fills every field: hot limits 50 and 10, photo increments 50 for completing and 1 for the
     * check, hot interval "18000"; square display cap 50, square limits 25 and 5, square interval
     * "18000". The four setter calls are needed because the constructor skips the square fields;
     * without them the square limits would be 0 and the interval null.
     */
    public static InteractiveLimit buildDefaultConfig() {
        InteractiveLimit defaultLimit = new InteractiveLimit(50,
                10, 50, 1, "18000");
        defaultLimit.setSquareShowLimitCount(50);
        defaultLimit.setSquareFirstSwipeLimitNum(25);
        defaultLimit.setSquareSecondSwipeLimitNum(5);
        defaultLimit.setSquareSwipeLimitTime("18000");
        return defaultLimit;
    }

    public int getHotFirstSwipeLimitNum() {
        return hotFirstSwipeLimitNum;
    }

    public void setHotFirstSwipeLimitNum(int hotFirstSwipeLimitNum) {
        this.hotFirstSwipeLimitNum = hotFirstSwipeLimitNum;
    }

    public int getHotSecondSwipeLimitNum() {
        return hotSecondSwipeLimitNum;
    }

    public void setHotSecondSwipeLimitNum(int hotSecondSwipeLimitNum) {
        this.hotSecondSwipeLimitNum = hotSecondSwipeLimitNum;
    }


    public int getCompletePublicPhotoLimitNum() {
        return completePublicPhotoLimitNum;
    }

    public void setCompletePublicPhotoLimitNum(int completePublicPhotoLimitNum) {
        this.completePublicPhotoLimitNum = completePublicPhotoLimitNum;
    }

    public int getCheckPublicPhotoLimitNum() {
        return checkPublicPhotoLimitNum;
    }

    public void setCheckPublicPhotoLimitNum(int checkPublicPhotoLimitNum) {
        this.checkPublicPhotoLimitNum = checkPublicPhotoLimitNum;
    }

    public String getHotSwipeLimitTime() {
        return hotSwipeLimitTime;
    }

    public void setHotSwipeLimitTime(String hotSwipeLimitTime) {
        this.hotSwipeLimitTime = hotSwipeLimitTime;
    }

    public int getSquareShowLimitCount() {
        return squareShowLimitCount;
    }

    public void setSquareShowLimitCount(int squareShowLimitCount) {
        this.squareShowLimitCount = squareShowLimitCount;
    }

    public int getSquareFirstSwipeLimitNum() {
        return squareFirstSwipeLimitNum;
    }

    public void setSquareFirstSwipeLimitNum(int squareFirstSwipeLimitNum) {
        this.squareFirstSwipeLimitNum = squareFirstSwipeLimitNum;
    }

    public int getSquareSecondSwipeLimitNum() {
        return squareSecondSwipeLimitNum;
    }

    public void setSquareSecondSwipeLimitNum(int squareSecondSwipeLimitNum) {
        this.squareSecondSwipeLimitNum = squareSecondSwipeLimitNum;
    }

    public String getSquareSwipeLimitTime() {
        return squareSwipeLimitTime;
    }

    public void setSquareSwipeLimitTime(String squareSwipeLimitTime) {
        this.squareSwipeLimitTime = squareSwipeLimitTime;
    }

}
