/*
 * Declares the contract for the list of profile visitors. The isRefresh flag given to getVisitors
 * comes back in visitorMeLoadSuccess, while a failure carries an int code. A like outcome returns
 * as likeSuccess or likeFailed with a VisitorMe entry.
 */
package adult.women.hookup.presenter.contact;

import adult.women.hookup.net.response.VisitorsMeResp;
import adult.women.hookup.presenter.view.BaseView;

public interface VisitorContact {
    interface Presenter {
        /**
         * 进入 VisitMe页面的预检查
         */
        void preLoadCheck();

        /**
         * @desc 获取访客数据
         */
        void getVisitors(boolean isRefresh);

        /**
         * 喜欢
         */

        void like(VisitorsMeResp.VisitorMe visitorMes);

        /**
         * 不喜欢
         */

        void nope(VisitorsMeResp.VisitorMe visitorMes);

        /**
         * 发送消息
         */
        void sendMsg(int toUserId, String chatContent, String hxUserName, String nickname, String avatarUrl);

        /**
         * 当数据被锁时，预先检测
         */
        void hasBeenLocked(int visitorId);
    }

    interface View extends BaseView {

        /**
         * 喜欢
         */
        void likeSuccess(VisitorsMeResp.VisitorMe visitorMe);

        /**
         * Receives a VisitorMe, the type like takes, so the view can update the entry that failed.
         */
        void likeFailed(VisitorsMeResp.VisitorMe visitorMe);

        /**
         * 延迟删除数据
         */
        void matched(VisitorsMeResp.VisitorMe visitorsMe);

        /**
         * 获取查看他们的数据
         */
        void visitorMeLoadSuccess(boolean isRefresh);

        /**
         * Reports failure as an int code, in the same way getMyLikeFailed does in the liked-users
         * contract.
         */
        void visitorMeLoadFailed(int code);
    }
}
