/*
 * Gathers string constants used as keys. No member has logic, so only each value's text matters to
 * code that reads or writes by a key. Most values equal their field names, but several do not, so
 * code must use the constant rather than retyping the field name. Every value here is distinct,
 * and giving two constants the same text would make them address one entry.
 */
package adult.women.hookup.constant;

public class HawkKey {
    /**
     * Kept apart from KEY_LOGIN_INFO further down: the two texts differ by the CM_ prefix, so they
     * name two separate entries.
     */
    public static final String CM_KEY_LOGIN_INFO = "CM_KEY_LOGIN_INFO";


    /**
     * app环信用户信息汇总
     */
    public static final String KEY_ACCOUNT_INFO = "KEY_ACCOUNT_INFO";
    /**
     * is first time open this app
     */
    public static final String KEY_IS_GUIDE = "KEY_IS_GUIDE";
    public static final String KEY_UPDATE_INFO = "KEY_UPDATE_INFO";
    /**
     * Separate from KEY_RECOMMEND_RECORD below; the two share the word RECOMMEND but not their
     * text.
     */
    public static final String KEY_LIST_RECOMMEND_CHAT = "KEY_LIST_RECOMMEND_CHAT";
    /**
     * key permission request record
     */
    public static final String KEY_PERMISSION_REQ_RECORD = "KEY_PERMISSION_REQ_RECORD";
    /**
     * has uploaded location info
     */
    public static final String KEY_IS_SYNC_LOCATION_INFO = "KEY_IS_SYNC_LOCATION_INFO";
    /**
     * user location info
     */
    public static final String KEY_LOCATION_INFO = "KEY_LOCATION_INFO";
    /**
     * current location
     */
    public static final String KEY_CURRENT_LOCATION = "KEY_CURRENT_LOCATION";
    /**
     * admin area id of current location
     */
    public static final String KEY_CURRENT_LOCATION_ADMIN_AREA_ID = "KEY_CURRENT_LOCATION_ADMIN_AREA_ID";
    /**
     * get user info data
     */
    public static final String KEY_USER_INFO = "KEY_USER_INFO";
    /**
     * get login info data
     */
    public static final String KEY_LOGIN_INFO = "KEY_LOGIN_INFO";
    /**
     * get user info param
     */
    public static final String KEY_USER_DETAIL = "KEY_USER_DETAIL";
    /**
     * user info on edit
     */
    public static final String CM_USER_DETAIL = "CM_USER_DETAIL";
    /**
     * public list
     */
    public static final String KEY_COMMON_LIST = "KEY_COMMON_LIST";
    public static final String KEY_RECOMMEND_RECORD = "KEY_RECOMMEND_RECORD";
    public static final String KEY_SWIPE_GUIDE = "KEY_SWIPE_GUIDE";
    public static final String KEY_SERVER_TIME = "KEY_SERVER_TIME";
    public static final String KEY_CMD_MSG_START_TIME="KEY_CMD_MSG_START_TIME";
    /**
     * The value adds APP_ and _LIST to the field name, so KEY_LAUNCH_APP_API_CALL_STATUS_LIST, the
     * value, is what a lookup by this key matches.
     */
    public static final String KEY_LAUNCH_API_CALL_STATUS="KEY_LAUNCH_APP_API_CALL_STATUS_LIST";
    /**
     * 是否跳过审核
     */
    public static final String KEY_SKIP_CHECK="KEY_SKIP_CHECK";
    /**
     * LIST_GOODS_LIST and LIST_COINS_LIST below are two independent keys, so reading one never
     * sees data stored under the other.
     */
    public static final String LIST_GOODS_LIST="LIST_GOODS_LIST";
    public static final String LIST_COINS_LIST = "LIST_COINS_LIST";
    /**
     * Separate from KEY_LONG_SALE_DIALOG_LATEST_SHOW_TIME further down; the two texts differ, so
     * each holds its own value.
     */
    public static final String KEY_LONG_SALE_END_TIME="KEY_LONG_SALE_END_TIME";
    /**
     * 首次进入热点界面加载全量数据
     */
    public static final String KEY_FIRST_LOAD_HOT_DATA="I_FIRST_LOAD_HOT_DATA";
    /**
     * 首次进入搜索界面加载全量数据
     */
    public static final String KEY_FIRST_LOAD_SEARCH_DATA="I_FIRST_LOAD_SEARCH_DATA";
    /**
     * NEW用户分类最后一页页码
     */
    public static final String NEW_DATA_END_COUNT="NEW_DATA_END_COUNT";
    /**
     * top picks用户分类的最后一页
     */
    public static final String TOPPICKS_DATA_END_COUNT="TOPPICKS_DATA_END_COUNT";
    /**
     * hot界面停留的最后用户列表
     */
    public static final String LIST_EXPOSURE_LAST_DATA="LIST_EXPOSURE_LAST_DATA";
    /**
     * 最后一次提交列表
     */
    public static final String L_EXPOSURE_LAST_REFRESH_TIME="L_EXPOSURE_LAST_REFRESH_TIME";
    /**
     * 用户经过弹窗次数
     */
    public static final String KEY_OUT_OF_ROUNDS_TIME="KEY_OUT_OF_ROUNDS_TIME";

    /**
     * The field name starts with KEY_ but the value starts with B_, so a search by the field
     * name's text will not find what is stored under it.
     */
    public static final String KEY_PRIVATE_MODE_HINT = "B_PRIVATE_MODE_HINT";

    public static final String B_IS_GO_CORE_VIEW="B_IS_GO_CORE_VIEW";

    public static final String B_IS_SYNC_HX_VIP_STATUS="B_IS_SYNC_HX_VIP_STATUS";
    /**
     * VERIFY_DIALOG_LAST_SHOW_TIME
     */
    public static final String LONG_VERIFY_DIALOG_LAST_SHOW_TIME="LONG_VERIFY_DIALOG_LAST_SHOW_TIME";
    public static final String KEY_LONG_SALE_DIALOG_LATEST_SHOW_TIME="KEY_LONG_SALE_DIALOG_LATEST_SHOW_TIME";
    /**
     * 保存当前登录用户身份审核状态
     */
    public static final String IDENTITY_VERIFY_STATUS="IDENTITY_VERIFY_STATUS";
    public static final String CHAT_LIMIT_SERVER_CONFIG = "CHAT_LIMIT_SERVER_CONFIG";
    /**
     * CHAT_LIMIT_SERVER_CONFIG above and this key share the words CHAT_LIMIT but are distinct
     * texts, so they address separate entries.
     */
    public static final String MAP_CHAT_LIMIT_PARAMS = "MAP_CHAT_LIMIT_PARAMS";
    public static final String KEY_LONG_LATEST_CONTACT_US_GET_VIP_TIME="KEY_LONG_LATEST_CONTACT_US_GET_VIP_TIME";
    /**
     * This key and KEY_MAP_IS_SHOW_TEAM_NOTIFICATION below differ only after KEY_MAP_IS_, so a
     * typo in either text would silently create a new key.
     */
    public static final String KEY_MAP_IS_USER_CLEAR_ALL_CONVERSATION = "KEY_MAP_IS_USER_CLEAR_ALL_CONVERSATION";
    public static final String KEY_MAP_IS_SHOW_TEAM_NOTIFICATION = "KEY_MAP_IS_SHOW_TEAM_NOTIFICATION";
    public static final String KEY_USER_INFO_REVIEW_STATUS = "KEY_USER_INFO_REVIEW_STATUS";
    /**
     * 检查未读消息弹窗时间
     */
    public static final String KEY_LONG_LAST_TIME_FOR_CHECK_NOTIFICATION = "KEY_LONG_LAST_TIME_FOR_CHECK_NOTIFICATION";
    /**
     * 搓合最新用户列表的刷新策略
     */
    public static final String MAP_SQUARE_SWIPE_LIMIT = "MAP_SQUARE_SWIPE_LIMIT";

    /**
     * 假用户配置准则
     */
    public static final String O_FAKE_MATCH_CONFIG = "O_FAKE_MATCH_CONFIG";
}
