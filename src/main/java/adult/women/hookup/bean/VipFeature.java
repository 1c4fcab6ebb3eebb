/*
 * Models one VIP benefit row (title, subtitle, icon drawable id, numeric id and optional countdown
 * text) and builds the default list of twelve benefits from app resources. buildDefFeatureList
 * reads the application context and the like-me unread total, creates each entry with the
 * four-argument constructor, and appends the entries in a fixed order, so list position is display
 * position. Only the like-me entry depends on runtime state: a positive unread count is formatted
 * into its title. countDownStr is set separately, and the builder never fills it.
 */
package adult.women.hookup.bean;

import adult.women.hookup.R;
import adult.women.hookup.app.App;
import adult.women.hookup.util.RedDotNotification;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class VipFeature {

    /**
     * 全部权益
     */
    public static final int ID_UNLOCK_ALL_FEATURES = 1;

    /**
     * 解锁「看到喜欢我的人」
     */
    public static final int ID_UNLOCK_LIKE_ME = 2;

    /**
     * 跳过匹配直接私聊
     */
    public static final int ID_SKIP_MATCH_TO_CHAT = 3;

    /**
     * 解锁「我喜欢的人」
     */
    public static final int ID_UNLOCK_MY_LIKE = 4;

    /**
     * 解锁「查看访客」
     */
    public static final int ID_UNLOCK_VISITOR = 5;

    /**
     * 在 Top picks 中查看更多
     */
    public static final int ID_SEE_MORE_TOP_PICKS = 6;

    /**
     * 无限喜欢
     */
    public static final int ID_UNLIMITED_LIKES = 7;

    /**
     * 自己的信息能够被更多人看到
     */
    public static final int ID_EXPOSURE = 8;

    /**
     * 解锁「超级喜欢」
     */
    public static final int ID_UNLOCK_SUPER_LIKE = 9;

    /**
     * 无限Rewind回退
     */
    public static final int ID_UNLIMITED_REWINDS = 10;

    /**
     * 全权限查询
     */
    public static final int ID_FULL_ACCESS_TO_SEARCH = 11;

    /**
     * 更多其他高级功能
     */
    public static final int ID_OTHER_ADVANCES_FEATURES = 12;

    /**
     * 私密模式
     */
    public static final int ID_PRIVATE_MODE = 13;

    /**
     * 无上限的 like/super like
     */
    public static final int ID_UNLIMITED_LIKE_AND_SUPER_LIKE = 14;

    /**
     * 查看所有消息
     */
    public static final int ID_VIEW_ALL_MESSAGE = 15;

    /**
     * vip皇冠
     */
    public static final int ID_GET_VIP_EMBLEM = 16;

    /**
     * The builder sets this to one of the ID_ constants, but the setter accepts any int and
     * nothing here checks for duplicates or range.
     */
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private String featureTitle;    //权益标题
    private String featureSubTitle; //权益子标题
    /**
     * Android drawable resource id for the icon; the builder passes R.drawable values, while the
     * no-arg constructor leaves it 0.
     */
    private int featureDrawable;

    /**
     * Public as well as exposed through accessors; nothing in this class assigns it, so it stays
     * null until setCountDownStr is called.
     */
    public String countDownStr;  //倒计时字符串

    public void setCountDownStr(String countDownStr) {
        this.countDownStr = countDownStr;
    }

    public String getCountDownStr() {
        return countDownStr;
    }

    /**
     * Leaves the strings null and id and featureDrawable at 0, so callers must fill every field
     * through the setters.
     */
    public VipFeature(){

    }

    /**
     * featureDrawable and id are both int and sit next to each other, so swapping them compiles
     * without error but gives an entry with the wrong icon and id.
     */
    public VipFeature(String featureTitle, String featureSubTitle, int featureDrawable, int id){
        this.featureTitle = featureTitle;
        this.featureSubTitle = featureSubTitle;
        this.featureDrawable = featureDrawable;
        this.id = id;
    }

    public String getFeatureTitle() {
        return featureTitle;
    }

    public void setFeatureTitle(String featureTitle) {
        this.featureTitle = featureTitle;
    }

    public String getFeatureSubTitle() {
        return featureSubTitle;
    }

    public void setFeatureSubTitle(String featureSubTitle) {
        this.featureSubTitle = featureSubTitle;
    }

    public int getFeatureDrawable() {
        return featureDrawable;
    }

    public void setFeatureDrawable(int featureDrawable) {
        this.featureDrawable = featureDrawable;
    }

    /**
     * Builds a new list on every call, resolving strings against App.getInstance(), so the text
     * follows the locale in effect at call time; the caller receives its own ArrayList and can
     * modify it.
     */
    public static List<VipFeature> buildDefFeatureList(){

        Context context = App.getInstance();

        // Read once up front; only the like-me entry below uses it.
        int unreadCount = RedDotNotification
                .getInstance()
                .getLikeMeUnreadTotal();

        VipFeature vipFeature1 = new VipFeature(context.getString(R.string.vip_feature_title_unlimited_likes),
                context.getString(R.string.vip_feature_subtitle_unlimited_likes),
                R.drawable.icon_vip_feature_unlimit_like,
                ID_UNLIMITED_LIKES);

        VipFeature vipFeature2 = new VipFeature(context.getString(R.string.vip_feature_title_exposure),
                context.getString(R.string.vip_feature_subtitle_exposure),
                R.drawable.icon_vip_feature_exposure,
                ID_EXPOSURE);

        VipFeature vipFeature3 = new VipFeature(context.getString(R.string.vip_feature_title_super_like),
                context.getString(R.string.vip_feature_subtitle_super_like),
                R.drawable.icon_vip_feature_super_like,
                ID_UNLOCK_SUPER_LIKE);

        VipFeature vipFeature4 = new VipFeature(context.getString(R.string.vip_feature_title_unlimited_rewinds),
                context.getString(R.string.vip_feature_subtitle_unlimited_rewinds),
                R.drawable.icon_vip_feature_rewind,
                ID_UNLIMITED_REWINDS);

        VipFeature vipFeature5 = new VipFeature(context.getString(R.string.vip_feature_title_full_search),
                context.getString(R.string.vip_feature_subtitle_full_search),
                R.drawable.icon_vip_feature_full_search,
                ID_FULL_ACCESS_TO_SEARCH);

        // Starts empty so that appending the count turns it into its decimal string.
        String badgeText = "";
        VipFeature vipFeature6;
        if (unreadCount > 0) {
            // Caps the badge text: 5 gives "5" (empty string plus 5), 99 gives "99", 100 gives
            // "99+".
            badgeText = unreadCount > 99 ? "99+" : (badgeText + unreadCount);
            // The title resource takes badgeText as its format argument.
            String title = context.getString(R.string.vip_feature_title_see_who_like_me, badgeText);
            vipFeature6 = new VipFeature(title,
                    context.getString(R.string.vip_feature_subtitle_see_who_like_me),
                    R.drawable.icon_vip_feature_see_who_like_me,
                    ID_UNLOCK_LIKE_ME);
        } else {
            // With a count of zero or less, generic strings are used but the icon and
            // ID_UNLOCK_LIKE_ME stay the same, so anything keyed by id or icon treats both
            // variants alike.
            vipFeature6 = new VipFeature(context.getString(R.string.see_who_like_you),
                    context.getString(R.string.match_with_them_instantly),
                    R.drawable.icon_vip_feature_see_who_like_me,
                    ID_UNLOCK_LIKE_ME);
        }

        VipFeature vipFeature7 = new VipFeature(context.getString(R.string.vip_feature_title_unlock_visitor),
                context.getString(R.string.vip_feature_subtitle_unlock_visitor),
                R.drawable.icon_vip_feature_see_who_visitor_me,
                ID_UNLOCK_VISITOR);

        VipFeature vipFeatureX = new VipFeature(context.getString(R.string.vip_feature_title_unlock_all_feature),
                context.getString(R.string.vip_feature_subtitle_unlock_all_feature),
                R.drawable.icon_vip_feature_unlock_all,
                ID_UNLOCK_ALL_FEATURES);

        VipFeature vipFeatureY = new VipFeature(context.getString(R.string.vip_feature_title_view_all_msg),
                context.getString(R.string.vip_feature_subtitle_view_all_msg),
                R.drawable.icon_vip_feature_unlock_all_msg,
                ID_VIEW_ALL_MESSAGE);

        VipFeature vipFeature8 = new VipFeature(context.getString(R.string.vip_feature_title_other_adv),
                context.getString(R.string.vip_feature_subtitle_other_adv),
                R.drawable.icon_vip_feature_other_adv,
                ID_OTHER_ADVANCES_FEATURES);

        VipFeature vipFeature9 = new VipFeature(
                context.getString(R.string.skip_match_chat_title),
                context.getString(R.string.skip_match_chat_sub_title),
                R.drawable.icon_vip_feature_unlock_chat,
                ID_SKIP_MATCH_TO_CHAT);

        VipFeature vipFeature10 = new VipFeature(
                context.getString(R.string.unlock_my_likes),
                context.getString(R.string.unlock_my_likes_sub_title),
                R.drawable.icon_vip_feature_unlock_my_like,
                ID_UNLOCK_MY_LIKE);

        // The order of the add calls is the order of the returned list: like-me is sixth,
        // ID_UNLOCK_ALL_FEATURES eighth, ID_VIEW_ALL_MESSAGE ninth and ID_UNLOCK_MY_LIKE last.
        List<VipFeature> featureList = new ArrayList<>();
        featureList.add(vipFeature1);
        featureList.add(vipFeature2);
        featureList.add(vipFeature3);
        featureList.add(vipFeature4);
        featureList.add(vipFeature5);
        featureList.add(vipFeature6);
        featureList.add(vipFeature7);
        featureList.add(vipFeatureX);
        featureList.add(vipFeatureY);
        featureList.add(vipFeature8);
        featureList.add(vipFeature9);
        featureList.add(vipFeature10);

        return featureList;
    }

}
