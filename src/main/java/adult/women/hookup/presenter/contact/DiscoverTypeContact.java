/*
 * Declares the discover screen contract. The Presenter loads several friend lists (random, new,
 * online, top picks, verified), handles nope, like and rewind, and manages top exposure and
 * private mode, while the View receives list results and exposure outcomes. Every View method
 * except matchedByLike and isSupportExposure has an empty default body, so an implementing view
 * overrides only the callbacks it uses. Most load callbacks pass the isLoadMore flag back to the
 * view.
 */
package adult.women.hookup.presenter.contact;

import adult.women.hookup.net.request.FriendCardInfoReq;
import adult.women.hookup.net.response.ExposureResp;
import adult.women.hookup.net.response.FriendBaseInfo;
import adult.women.hookup.presenter.view.BaseView;

import java.util.List;

public interface DiscoverTypeContact {
    interface View extends BaseView {
        default void onRandomFriendLoadSuccess(List<FriendBaseInfo> friendBaseInfos, boolean isLoadMore) {

        }

        default void onRandomFriendLoadFailed(int errorCode, boolean isLoadMore) {

        }

        default void onNewFriendLoadSuccess(List<FriendBaseInfo> friendBaseInfos, boolean isLoadMore) {

        }

        /**
         * Unlike the other load failure callbacks, this one carries no isLoadMore flag.
         */
        default void onNewFriendLoadFailed(int errorCode) {

        }

        default void onlineFriendDataLoadSuccess(List<FriendBaseInfo> friendBaseInfos, boolean isLoadMore) {

        }

        default void onlineFriendDataLoadFailed(int errorCode, boolean isLoadMore) {

        }


        default void onTopPicksFriendLoadSuccess(List<FriendBaseInfo> friendBaseInfos, boolean isLoadMore) {

        }

        default void onTopPicksFriendLoadFailed(int errorCode, boolean isLoadMore) {

        }

        default void onVerifiedFriendLoadSuccess(List<FriendBaseInfo> friendBaseInfos, boolean isLoadMore) {

        }

        default void onVerifiedFriendLoadFailed(int errorCode, boolean isLoadMore) {

        }

        default void countDown(long endTime, int limitType) {

        }

        /**
         * Exposure results arrive as a list together with the refresh flag; the same callback in
         * ExposureContact.View takes only the flag.
         */
        default void onExposureLoadSuccess(boolean isRefresh, List<ExposureResp.Exposure> exposures) {

        }

        /**
         * Has the same name and parameters as Presenter.getVerifiedFriend, and its default does
         * nothing.
         */
        default void getVerifiedFriend(FriendCardInfoReq filterParamsDTO, boolean isLoadMore) {

        }

        default void onLoadLimited() {

        }

        /**
         * One of only two View methods without a default, so every implementing view must supply
         * it.
         */
        void matchedByLike(FriendBaseInfo friendBaseInfo);

        default void onLikeSuccess(FriendBaseInfo friendBaseInfo){

        }

        default void addExposureSuccess() {

        }

        default void addExposureFailed(int errorCode, String msg) {


        }

        boolean isSupportExposure();

    }

    interface Presenter {
        void getRandomFriend(boolean isLoadMore);

        /**
         * The flags differ across loaders. This one takes isLoadMore and isAddLimitCount,
         * getOnlineFriend and getVerifiedFriend only isLoadMore.
         */
        void getNewFriend(FriendCardInfoReq filterParamsDTO, boolean isLoadMore, boolean isAddLimitCount);

        void nope(FriendBaseInfo friend);

        void like(FriendBaseInfo friend);

        void rewind(int userId);

        void getOnlineFriend(FriendCardInfoReq filterParamsDTO, boolean isLoadMore);

        /**
         * Takes the same two flags as getNewFriend, isLoadMore and isAddLimitCount.
         */
        void getTopPicksFriend(FriendCardInfoReq filterParamsDTO, boolean isLoadMore, boolean isAddLimitCount);

        void getTopExposure(boolean isRefresh, String position);

        void getVerifiedFriend(FriendCardInfoReq filterParamsDTO, boolean isLoadMore);

        void buildAddExposureViewData();

        void removeMySelfExposure();

        void addExposure(ExposureResp.ExposurePlan exposurePlan);

        void turnOffPrivateMode();

        void sendMsgWhenVipUserMatched(int userId, String chatContent, String hxUserName, String nickname, String avatarUrl);
    }
}
