package adult.women.hookup.presenter.contact;

import adult.women.hookup.net.request.FriendCardInfoReq;
import adult.women.hookup.net.response.FriendBaseInfo;
import adult.women.hookup.presenter.view.BaseView;

/**
 * Contract for the nearby user list. The filter is passed into getNearbyData, and the view can
 * also return one through getFilter.
 */
public interface NearbyContact {
    /**
     * Here rewind takes a user id, and like and nope take a FriendBaseInfo rather than an
     * InteractiveBean.
     */
    interface Presenter {
        /**
         * 获取附近交友的信息
         */
        void getNearbyData(boolean refresh, FriendCardInfoReq nearbyReq);

        /**
         * 喜欢
         */
        void like(FriendBaseInfo likeBean);

        /**
         * 不喜欢
         */
        void nope(FriendBaseInfo baseInfo);

        /**
         * 回退
         */
        void rewind(int userId);

        /**
         * vip 匹配后，发送一条消息给对方
         */
        void sendMsgWhenVipUserMatched(int userId, String chatContent, String hxUserName,
                                       String nickname, String avatar);

        /**
         * 预加载数据
         */
        void preLoad();
    }

    /**
     * Load results arrive only as a success signal or an int code.
     */
    interface View extends BaseView {
        /**
         * @return 拿到筛选的信息
         */
        FriendCardInfoReq getFilter();

        /**
         * 加载完成
         */
        void onNearByLoadSuccess();

        /**
         * 加载失败
         */
        void onNearByLoadFailed(int code);

        /**
         * 当匹配成功时去消息页
         */
        void matchedSuccess(FriendBaseInfo baseFriend);
    }
}
