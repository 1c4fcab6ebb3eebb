/*
 * Holds the key names of entries in the common settings list. CommonConfig.resetCommon switches on
 * these strings to decide which field each value updates. Because they are compile-time constants
 * they can serve as case labels, so each must stay unique and match exactly the key the server
 * sends.
 */
package adult.women.hookup.bean;

public class CommonConfigKey {
    public static final String KEY_SHARE_URL = "share_url";
    /**
     * The value is JSON whose default_user_refresh_time, in seconds, sets the exposure refresh
     * interval.
     */
    public static final String KEY_EXPOSURE_WALL_JSON = "exposure_wall_json";
    public static final String KEY_SHARE_CONTENT = "share_content";
    public static final String KEY_SHARE_TITLE = "share_title";
    public static final String KEY_COMPLETE_PROFILE_GUIDE1 = "complete_user_01";
    public static final String KEY_COMPLETE_PROFILE_GUIDE2 = "complete_user_02";
    public static final String KEY_ACTION_GUIDE1 = "behavioral_guidance_01";
    public static final String KEY_ACTION_GUIDE2 = "behavioral_guidance_02";
    public static final String KEY_ACTION_GUIDE3 = "behavioral_guidance_03";
    public static final String KEY_SWIPE_COUNT_OF_SHOW_PRAISE_GUIDE = "swipe_count_of_show_praise_guide";
    /**
     * The value lists channel names separated by ';'.
     */
    public static final String KEY_PRAISE_CLOSE = "praise_close";
    public static final String KEY_PRIVATE_MODE_CHECK = "privacy_mode_detection_switch";
    public static final String KEY_RECOMMEND_INTERVAL = "recommend_interval";
    public static final String KEY_RECOMMEND_COUNT = "recommend_number";
    public static final String KEY_RECOMMEND_DELAY = "recommend_delay";

    public static final String KEY_VIP_TRIAL_STATUS = "vip_trial_status";

    public static final String KEY_VIP_MARKET_STATUS = "vip_market_status";
    public static final String KEY_PRAISE_STATUS = "praise_status";

    /**
     * The value is in seconds and is stored multiplied by 1000.
     */
    public static final String KEY_SALE_END_TIME = "sale_end_time";

    public static final String KEY_MARKET_STATUS_JSON = "vip_market_status_json";

    public static final String KEY_PRAISE_STATUS_JSON = "praise_status_json";
    public static final String KEY_INTERACTIVE_LIMIT = "interactive_limit";
    /**
     * The value is JSON parsed as ChatLimitServerConfig.
     */
    public static final String KEY_CHAT_JSON = "chat_json";

    /**
     * An empty value clears the stored account.
     */
    public static final String KEY_REVIEW_ACCOUNT = "audit_account";
    public final static String KEY_IS_SHOW_MAIL_US = "is_show_mail_us";
    /**
     * The value lists channel:version pairs separated by ';'.
     */
    public final static String KEY_CHECK_MODE = "check_mode"; // 检查模式
    public final static String KEY_HX_USER_AVATAR_PREFIX = "oss_url"; // 头像地址前缀
    public final static String KEY_GPS_PERMISSION = "location_permission";
}
