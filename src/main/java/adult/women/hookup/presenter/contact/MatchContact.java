/*
 * Pairs a presenter that loads matches, preloads more, deletes conversations, checks locks and
 * marks a new match as viewed with a view told of loads, of failures with a code, and of viewed
 * matches.
 */
package adult.women.hookup.presenter.contact;

import adult.women.hookup.presenter.view.BaseView;

public interface MatchContact {
    interface Presenter {
        void getMatched(boolean isRefresh);

        void preLoadCheck();

        void deleteConversation(String hxUserName);

        void hasBeenLocked(int friendId);

        void viewedNewMatchedFriend(int matchedId);
    }

    interface View extends BaseView {
        void matchedLoadSuccess(boolean isRefresh);

        void matchedLoadFailed(int code);

        void viewMatchedSuccess(int matchedId);
    }
}
