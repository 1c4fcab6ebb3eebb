/*
 * Declares the profile detail contract between a presenter that loads a friend's details and sends
 * nope, like, super like, report, block, conversation delete and message actions, and a view that
 * shows the results. Like and super like each have their own success and match callbacks on the
 * View.
 */
package adult.women.hookup.presenter.contact;

import adult.women.hookup.bean.FakeMatchStatus;
import adult.women.hookup.net.response.FriendDetailResp;
import adult.women.hookup.presenter.view.BaseView;

public interface DetailContact {

    interface Presenter {
        void getUserDetailToShow(int friendUserId);

        void nope(int userId);

        void like(int userId, String hxUserName);

        void superLike(int userId, String hxUserName);

        void report(int reportUserId, int reportType);

        void block(int blockUserId, String hxUserId);

        void deleteConversation(String hxUserId);

        void sendMsg(int userId, String chatContent, String hxUserName, String nickname, String avatarUrl);

        void initFakeMatchStatus(FakeMatchStatus fakeMatchStatus);

        int currentLikeTotal();
    }

    interface View extends BaseView {
        void getFriendDetailSuccess(FriendDetailResp friendDetailResp);

        void countDown(long endTime, int limitType);

        void reportSuccess();

        void blockSuccess();

        void nopeSuccess();

        void onLikeSuccess();

        void superLikeSuccess();

        void matchedByLike();

        void matchedBySuperLike();

        void showVerifyDialog();

        /**
         * Receives the server's lock code (-91 or -92).
         */
        void userHasBeenLocked(int errorCode);

        void showAddPublicPhotoDialog();

        void loadFriendDetailFailed();

        /**
         * The View also answers two queries, isHotJoin and getInteractiveType, which a presenter
         * can read.
         */
        boolean isHotJoin();

        String getInteractiveType();
    }
}
