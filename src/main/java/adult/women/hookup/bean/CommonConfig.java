/*
 * Holds app-wide settings that arrive as a list of key/value entries, kept in one lazily created
 * singleton. resetCommon reads that list from Hawk storage and applies each entry by key, either
 * to a field directly or through a parser or helper. Fields whose key is absent keep their initial
 * value, or whatever an earlier reset set. Getters then serve the values, and a few add fallbacks:
 * the email texts, the recommend delay and the interactive limit. Check mode also depends on a
 * persisted Hawk flag, which initCheckMode writes and isCheckMode reads, so that flag lasts beyond
 * this object.
 */
package adult.women.hookup.bean;

import adult.women.hookup.R;
import adult.women.hookup.net.response.CommonList;
import adult.women.hookup.presenter.DiscoverTypePresenter;
import adult.women.hookup.util.L;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  对应 {@link CommonList}
 */
public class CommonConfig {
    /**
     * Created on the first getInstance call. The init helpers write through this reference rather
     * than this, which is the same object because the constructor is private.
     */
    private static CommonConfig mInstance;
    private boolean isCheckPrivateMode = false;
    /**
     * Starts true, so praise stays closed until a praise-close entry is applied and finds no
     * matching channel.
     */
    private boolean isClosePraise = true;
    /**
     * Starts true. initCheckMode overwrites it, and isCheckMode can still return false because of
     * the stored Hawk flag.
     */
    private boolean isCheckMode = true;
    private String shareUrl; // 分享链接
    private String shareContent;
    private String shareTitle;
    private InteractiveLimit interactiveLimit;
    /**
     * Set by setUpPraiseInfo, and null when the praise_status_2 block lacks a required key or
     * fails to parse.
     */
    public PraiseDialogConfig praiseDialogConfig;
    private JSONObject marketStatusJson;

    private int recommendInterval = 86400;
    private int recommendCount = 0;
    private int recommendDelay = 5;
    /**
     * This and the next four stay at -1 until their keys arrive, and the getters return them
     * unchanged, so callers see -1 when the server sends nothing.
     */
    private int completeProfile1Count = -1;
    private int completeProfile2Count = -1;
    private int actionGuide1 = -1;
    private int actionGuide2 = -1;
    private int actionGuide3 = -1;
    private int praiseGuideCount = 40;
    private boolean isShowMailUs = true;
    private int gpsPermissionCount = 8; // gps弹窗主接口次数
    private String hxUserAvatarPrefixUrl = "http://files.example/";
    private int goodsListMode = 1;
    private int saleMode = 1;
    private int praiseMode = 1;

    private String emailSubject = "";
    private String emailSubTitle = "";
    private String emailTitle = "";

    private String email = "support@mail.example";

    private String emailBaseContent = "";

    private boolean isPraise = false;

    /**
     * Holds milliseconds because resetCommon multiplies the server value by 1000. It stays 0 until
     * that entry is applied.
     */
    private long saleEndTime = 0;
    /**
     * Stays null until a review-account entry with a non-empty value is parsed. An empty value
     * clears it again.
     */
    private CheckAccount reviewAccount = null;

    private String mailUs = "support@mail.example";
    private String mailUsContent = "";
    /**
     * Holds milliseconds: 1000 * 60 * 30 = 1,800,000. parseExposureJson returns the same value
     * when parsing fails.
     */
    private int exposureRefreshInterval = 1000 * 60 * 30;


    public String getMailUsContent() {
        return mailUsContent;
    }

    public void setMailUsContent(String mailUsContent) {
        this.mailUsContent = mailUsContent;
    }

    public String getMailUs() {
        return mailUs;
    }

    public void setMailUs(String mailUs) {
        this.mailUs = mailUs;
    }


    public boolean isShowMailUs() {
        return isShowMailUs;
    }

    public String getEmailSubject() {
        // Returns "Get free VIP" when the stored subject is null or empty.
        return TextUtils.isEmpty(emailSubject) ? "Get free VIP" : emailSubject;
    }

    public void setEmailSubject(String emailSubject) {
        this.emailSubject = emailSubject;
    }

    public String getEmailTitle() {
        // The fallback is looked up in app resources through Utils.getApp on each call, so the
        // utility's application context must already be set.
        return TextUtils.isEmpty(emailTitle) ? Utils.getApp().getString(R.string.mail_us_get_free_vip_title) : emailTitle;
    }

    /**
     * Stores the value getEmailTitle returns. Setting null or an empty string brings back the
     * resource fallback.
     */
    public void setEmailUITitle(String emailTitle) {
        this.emailTitle = emailTitle;
    }

    public String getEmailSubTitle() {
        return TextUtils.isEmpty(emailSubTitle) ? Utils.getApp().getString(R.string.mail_us_and_get_free_vip) : emailSubTitle;
    }

    public void setEmailUISubTitle(String emailSubTitle) {
        this.emailSubTitle = emailSubTitle;
    }

    public static CommonConfig getInstance() {
        // The first null check skips the lock once the instance exists. The second, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (CommonConfig.class) {
                if (mInstance == null) {
                    mInstance = new CommonConfig();
                }
            }
        }
        return mInstance;
    }

    private CommonConfig() {
    }

    public void resetCommon() {
        List<CommonList> commonList = Hawk.get("KEY_COMMON_LIST", null);
        // With nothing cached, the method returns and every field keeps its current value.
        if (commonList == null) return;

        for (CommonList common : commonList) {
            // Keys with no case are skipped. Entries are applied in list order, so a later
            // duplicate key overwrites an earlier one.
            switch (common.getKey()) {
                case CommonConfigKey.KEY_REVIEW_ACCOUNT:
                    if (!TextUtils.isEmpty(common.getValue())) {
                        reviewAccount = new Gson().fromJson(common.getValue(), CheckAccount.class);
                    } else {
                        reviewAccount = null;
                    }
                    break;
                case CommonConfigKey.KEY_HX_USER_AVATAR_PREFIX:
                    initHxUserAvatarPrefix(common);
                    break;
                case CommonConfigKey.KEY_SHARE_TITLE:
                    initShareTitle(common);
                    break;
                case CommonConfigKey.KEY_SHARE_URL:
                    initShareUrl(common);
                    break;
                case CommonConfigKey.KEY_SHARE_CONTENT:
                    initShareContent(common);
                    break;
                case CommonConfigKey.KEY_COMPLETE_PROFILE_GUIDE1:
                    // Integer.parseInt here and in the other numeric cases throws
                    // NumberFormatException on a non-numeric value. Nothing catches it in this
                    // loop, so later entries are left unapplied.
                    completeProfile1Count = Integer.parseInt(common.getValue());
                    break;
                case CommonConfigKey.KEY_COMPLETE_PROFILE_GUIDE2:
                    completeProfile2Count = Integer.parseInt(common.getValue());
                    break;
                case CommonConfigKey.KEY_ACTION_GUIDE1:
                    actionGuide1 = Integer.parseInt(common.getValue());
                    break;
                case CommonConfigKey.KEY_ACTION_GUIDE2:
                    actionGuide2 = Integer.parseInt(common.getValue());
                    break;
                case CommonConfigKey.KEY_ACTION_GUIDE3:
                    actionGuide3 = Integer.parseInt(common.getValue());
                    break;
                case CommonConfigKey.KEY_SWIPE_COUNT_OF_SHOW_PRAISE_GUIDE:
                    praiseGuideCount = Integer.parseInt(common.getValue());
                    break;
                case CommonConfigKey.KEY_PRAISE_CLOSE:
                    initPraiseClose(common);
                    break;
                case CommonConfigKey.KEY_CHECK_MODE:
                    initCheckMode(common);
                    break;
                case CommonConfigKey.KEY_IS_SHOW_MAIL_US:
                    // Only a value of exactly 1 shows the mail-us entry; any other number hides
                    // it.
                    isShowMailUs = Integer.parseInt(common.getValue()) == 1;
                    break;
                case CommonConfigKey.KEY_PRIVATE_MODE_CHECK:
                    initPrivateModeCheck(common);
                    break;
                case CommonConfigKey.KEY_CHAT_JSON:
                    setUpChatLimit(common.getValue());
                    break;
                case CommonConfigKey.KEY_GPS_PERMISSION:
                    gpsPermissionCount = Integer.parseInt(common.getValue());
                    break;
                case CommonConfigKey.KEY_RECOMMEND_DELAY:
                    recommendDelay = Integer.parseInt(common.getValue());
                    break;
                case CommonConfigKey.KEY_RECOMMEND_COUNT:
                    recommendCount = Integer.parseInt(common.getValue());
                    break;
                case CommonConfigKey.KEY_VIP_TRIAL_STATUS:
                    goodsListMode = Integer.parseInt(common.getValue());
                    break;
                case CommonConfigKey.KEY_VIP_MARKET_STATUS:
                    saleMode = Integer.parseInt(common.getValue());
                    break;
                case CommonConfigKey.KEY_PRAISE_STATUS:
                    praiseMode = Integer.parseInt(common.getValue());
                    break;
                case CommonConfigKey.KEY_SALE_END_TIME:
                    // Converts seconds to milliseconds, so 1700000000 becomes 1700000000000. The
                    // long literal keeps the product from overflowing int.
                    saleEndTime = Long.parseLong(common.getValue()) * 1000L;
                    break;
                case CommonConfigKey.KEY_MARKET_STATUS_JSON:
                    try {
                        // On malformed JSON the stack trace is printed and the previous
                        // marketStatusJson is kept.
                        marketStatusJson = new JSONObject(common.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case CommonConfigKey.KEY_RECOMMEND_INTERVAL:
                    recommendInterval = Integer.parseInt(common.getValue());
                    break;
                case CommonConfigKey.KEY_PRAISE_STATUS_JSON:
                    setUpPraiseInfo(common.getValue());
                    break;
                case CommonConfigKey.KEY_INTERACTIVE_LIMIT:
                    interactiveLimit = new Gson().fromJson(common.getValue(), InteractiveLimit.class);
                    // Gson yields null for empty input. Breaking here leaves the field null, and
                    // getInteractiveLimit later builds the default.
                    if (interactiveLimit == null) break;
                    int limit = interactiveLimit.getSquareShowLimitCount();
                    // The same square limit count is passed to DiscoverTypePresenter twice, once
                    // with 1 and once with 2.
                    DiscoverTypePresenter.resetSquareDataCount(limit, 1);
                    DiscoverTypePresenter.resetSquareDataCount(interactiveLimit.getSquareShowLimitCount(), 2);
                    break;
                case CommonConfigKey.KEY_EXPOSURE_WALL_JSON:
                    // Replaced on every matching entry, either by the parsed value or by the
                    // 30-minute default.
                    exposureRefreshInterval = parseExposureJson(common.getValue());
                    break;
            }
        }
    }

    private int parseExposureJson(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // getInt throws when the key is missing or not numeric, and the catch then returns
            // 1,800,000. For example, {"default_user_refresh_time":600} gives 600,000.
            int time = jsonObject.getInt("default_user_refresh_time");
            return time * 1000;
        } catch (Exception e) {
            return 1000 * 60 * 30;
        }
    }

    private void initHxUserAvatarPrefix(CommonList commonListResp) {
        mInstance.hxUserAvatarPrefixUrl = commonListResp.getValue();
    }

    private void initShareTitle(CommonList commonListResp) {
        mInstance.shareTitle = commonListResp.getValue();
    }

    private void initShareUrl(CommonList commonListResp) {
        mInstance.shareUrl = commonListResp.getValue();
    }

    private void initShareContent(CommonList commonListResp) {
        mInstance.shareContent = commonListResp.getValue();
    }

    private void initCheckMode(CommonList commonListResp) {
        // The value is "channel:version" pairs separated by ';'. With "a:1.0;b:2.0", CHANNEL
        // meta-data "b" and version name "2.0", the second pair matches. A pair without ':' throws
        // at childArray[1], and the exception is not caught here.
        String[] strings = commonListResp.getValue().split(";");

        String currentChannel = MetaDataUtils.getMetaDataInApp("CHANNEL");
        String currentVersion = AppUtils.getAppVersionName();

        for (String str : strings) {
            String[] childArray = str.split(":");
            String channel = childArray[0];
            String version = childArray[1];
            // A null currentChannel never matches, because equals(null) is false.
            if (channel.equals(currentChannel) && version.equals(currentVersion)) {
                mInstance.isCheckMode = true;
                // Returning here on a match skips writing the Hawk flag below.
                return;
            }
        }
        // This flag is persisted, and this class never clears it. Once it is written, isCheckMode
        // returns false on every later call, whatever the check-mode field holds.
        Hawk.put("B_IS_GO_CORE_VIEW", true);
        mInstance.isCheckMode = false;
    }

    private void setUpPraiseInfo(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject praiseStatus2 = jsonObject.getJSONObject("praise_status_2");
            // Only free_give_day, title and content are checked. If either button key is missing,
            // getString throws, and the catch sets the config to null.
            boolean has1 = praiseStatus2.has("free_give_day");
            boolean has2 = praiseStatus2.has("title");
            boolean has3 = praiseStatus2.has("content");
            if (!has1 || !has2 || !has3) {
                praiseDialogConfig = null;
                return;
            }

            int vipDateCount = praiseStatus2.getInt("free_give_day");
            String title = praiseStatus2.getString("title");
            String content = praiseStatus2.getString("content");
            String guide_into_content = praiseStatus2.getString("copy_button_content");
            String button_content = praiseStatus2.getString("sure_button_content");

            praiseDialogConfig = new PraiseDialogConfig(title, content, vipDateCount, guide_into_content, button_content);
        } catch (Exception e) {
            L.d("free vip dialog config parse failed");
            praiseDialogConfig = null;
        }
    }

    private void setUpChatLimit(String json) {
        try {
            Gson gson = new Gson();
            ChatLimitServerConfig config = gson.fromJson(json, ChatLimitServerConfig.class);
            // The whole server config is stored before the parameter map is touched, so it is
            // saved even if the map update fails.
            Hawk.put("CHAT_LIMIT_SERVER_CONFIG", config);

            // Each stored parameter entry is updated in place and the map is written back. The
            // refresh time goes from seconds to milliseconds, so 60 becomes 60,000. A null map
            // means nothing is stored yet, so only the config is saved.
            Map<Integer, ChatLimitParams> map = Hawk.get("MAP_CHAT_LIMIT_PARAMS", null);
            if (map != null) {
                for (Map.Entry<Integer, ChatLimitParams> entry : map.entrySet()) {
                    entry.getValue().setUnitTime(config.getRefreshTime() * 1000L);
                    entry.getValue().setMaleAvailableChatCount(config.getMaleLimit());
                    entry.getValue().setFemaleAvailableChatCount(config.getFemaleLimit());
                }
                Hawk.put("MAP_CHAT_LIMIT_PARAMS", map);
            }
        } catch (Exception ignored) {
        }
    }

    private void initPraiseClose(CommonList commonListResp) {
        // The value is a ';'-separated channel list. With "a;b" and CHANNEL "b", praise closes;
        // with no match it opens.
        String[] strings = commonListResp.getValue().split(";");

        String currentChannel = MetaDataUtils.getMetaDataInApp("CHANNEL");

        for (String str : strings) {
            if (str.equals(currentChannel)) {
                mInstance.isClosePraise = true;
                return;
            }
        }
        mInstance.isClosePraise = false;
    }

    /**
     * 是否开启隐私模式检测
     */
    private void initPrivateModeCheck(CommonList commonListResp) {
        String checked = commonListResp.getValue();
        // Only the exact lowercase string "on" enables the check; "ON" or "1" disable it.
        mInstance.isCheckPrivateMode = checked.equals("on");
    }

    public boolean isCheckPrivateMode() {
        return isCheckPrivateMode;
    }

    public void setCheckPrivateMode(boolean checkPrivateMode) {
        isCheckPrivateMode = checkPrivateMode;
    }

    public boolean isClosePraise() {
        return isClosePraise;
    }

    public void setClosePraise(boolean closePraise) {
        isClosePraise = closePraise;
    }

    public boolean isCheckMode() {
        // The stored flag takes priority over the field, which is only consulted when the flag is
        // absent or false.
        boolean isReview = Hawk.get("B_IS_GO_CORE_VIEW", false);
        if (isReview) return false;

        return isCheckMode;
    }

    public void setCheckMode(boolean checkMode) {
        isCheckMode = checkMode;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getHxUserAvatarPrefixUrl() {
        return hxUserAvatarPrefixUrl;
    }

    public int getCompleteProfile1Count() {
        return completeProfile1Count;
    }

    public int getCompleteProfile2Count() {
        return completeProfile2Count;
    }

    public int getActionGuide1() {
        return actionGuide1;
    }

    public int getActionGuide2() {
        return actionGuide2;
    }

    public int getActionGuide3() {
        return actionGuide3;
    }

    public int getPraiseGuideCount() {
        return praiseGuideCount;
    }

    public int getGpsPermissionCount() {
        return gpsPermissionCount;
    }

    public int getGoodsListMode() {
        return goodsListMode;
    }

    public int getSaleMode() {
        return saleMode;
    }

    public int getPraiseMode() {
        return praiseMode;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailBaseContent() {
        return emailBaseContent;
    }

    public long getSaleEndTime() {
        return saleEndTime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailBaseContent(String emailBaseContent) {
        this.emailBaseContent = emailBaseContent;
    }

    public void setIsPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }

    public boolean isPraise() {
        return isPraise;
    }

    public int getRecommendInterval() {
        return recommendInterval;
    }

    public int getRecommendCount() {
        return recommendCount;
    }

    public int getRecommendDelay() {
        // Clamps negative server values to zero, so -3 gives 0.
        return Math.max(recommendDelay, 0);
    }

    public InteractiveLimit getInteractiveLimit() {
        if (interactiveLimit == null) {
            // The default is cached in the field. A later reset with valid JSON replaces it.
            interactiveLimit = InteractiveLimit.buildDefaultConfig();
        }
        return interactiveLimit;
    }

    public CheckAccount getReviewAccount() {
        // Null when no review-account entry has been applied or its value was empty.
        return reviewAccount;
    }

    public JSONObject getMarketStatusJson() {
        // Null until a market-status entry parses successfully or the setter assigns one.
        return marketStatusJson;
    }


    public void setMarketStatusJson(JSONObject marketStatusJson) {
        this.marketStatusJson = marketStatusJson;
    }

    public int getExposureRefreshInterval() {
        // Returns milliseconds, as computed by parseExposureJson or set by the initial value.
        return exposureRefreshInterval;
    }
}
