/*
 * Declares the contract for the list of users the current user has liked. The refresh flag passed
 * to getMyLike comes back in getMyLikeSuccess. A superLike outcome returns as superLikeSuccess or
 * superLikeFailedByNetworkError, each carrying a MyLike.
 */
package adult.women.hookup.presenter.contact;

import adult.women.hookup.net.response.MyLikeResp;
import adult.women.hookup.presenter.view.BaseView;

public interface MyLikeContact {
    interface Presenter {

        /**
         * 进入 MyLike页面的预检查
         */
        void preLoadCheck();

        /**
         * 获取我喜欢的
         */
        void getMyLike(boolean refresh);

        /**
         * 不喜欢
         */
        void nope(MyLikeResp.MyLike myLike);

        /**
         * 向上滑动喜欢
         */
        void superLike(MyLikeResp.MyLike myLike);

        /**
         * 发送消息
         */
        void sendMsg(int userId, String chatContent, String hxUserName, String nickname, String avatarUrl);

        /**
         * 当数据被锁时，预先检测
         */
        void hasBeenLocked(int userId);
    }

    interface View extends BaseView {
        /**
         * 获取我喜欢的数据成功
         */
        void getMyLikeSuccess( boolean refresh);

        /**
         * 获取我喜欢的数据失败
         */
        void getMyLikeFailed(int code);

        /**
         * Receives the same MyLike type that nope and superLike take, so the view can find the
         * affected entry.
         */
        void matched(MyLikeResp.MyLike myLike);

        /**
         * 向上滑动喜欢成功
         */
        void superLikeSuccess(MyLikeResp.MyLike myLike);

        /**
         * 向上滑动失败后续处理
         */
        void superLikeFailedByNetworkError(MyLikeResp.MyLike myLike);
    }
}
