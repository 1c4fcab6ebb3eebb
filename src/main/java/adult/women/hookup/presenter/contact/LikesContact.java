/*
 * Declares the likes screen contract, shaped like the visitors flow: paged loading with a refresh
 * flag, like and nope for one LikeMe entry, a preload check, a locked check, and a sendMsg with
 * the same parameters as VisitorPresenter.sendMsg.
 */
package adult.women.hookup.presenter.contact;

import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.net.response.LikeMeResp;
import adult.women.hookup.presenter.view.BaseView;

public interface LikesContact {
    interface Presenter {

        void getLikedMeInfo(boolean isRefresh);

        void like(LikeMeResp.LikeMe likeMe);

        void nope(LikeMeResp.LikeMe likeMe);

        void preLoadDataCheck();

        void consumeTotalLikeCount();

        void hasBeenLocked(int userId);

        void sendMsg(int userId, String chatContent, String hxUserName, String nickname, String avatarUrl);

        UserDetail getUserDetailByLocal();

    }

    interface View extends BaseView {

        void likeMeLoadSuccess();

        void likeMeLoadFailed(int errCode);

        void matched(LikeMeResp.LikeMe likeMe);

        void likeSuccess(LikeMeResp.LikeMe likeMe);

    }
}
