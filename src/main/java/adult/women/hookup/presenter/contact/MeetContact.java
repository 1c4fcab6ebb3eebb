/*
 * Declares the contract between the card-swiping screen's presenter and its view as two nested
 * interfaces. The view forwards user actions such as like, nope, superLike, rewind and card paging
 * to Presenter. Every Presenter method except currentLikeTotal returns void, so outcomes reach the
 * screen through View callbacks. For example, the isLoadMore flag given to getFriendCardInfo
 * reappears in getFriendCardInfoSuccess. The View also answers synchronous queries from the
 * presenter, such as the current filter, card count and permission state.
 */
package adult.women.hookup.presenter.contact;

import adult.women.hookup.bean.ChatObjInfo;
import adult.women.hookup.bean.InteractiveBean;
import adult.women.hookup.net.request.FirstProfileReq;
import adult.women.hookup.net.request.FriendCardInfoReq;
import adult.women.hookup.net.request.SecondProfileReq;
import adult.women.hookup.net.response.ExposureResp;
import adult.women.hookup.net.response.FriendBaseInfo;
import adult.women.hookup.presenter.view.BaseView;

import java.util.List;

public interface MeetContact {

    /**
     * initTotalLikeCount takes a starting total from the view, and currentLikeTotal reads a total
     * back synchronously as the only non-void member here.
     */
    interface Presenter {

        /**
         * 同步位置信息到后台
         */
        void syncLocation();

        /**
         * 获取首页卡片列表
         */
        void getFriendCardInfo(FriendCardInfoReq filterCondition, boolean isLoadMore);

        /**
         * 喜欢
         ***/
        void like(InteractiveBean likeBean);

        /**
         * 不喜欢
         */
        void nope(InteractiveBean interactiveBean);

        /**
         * 向上滑动
         */
        void superLike(InteractiveBean likeBean);

        /**
         * 回退
         *
         * @param beUserId the user whose card the rewind brings back
         */
        void rewind(int beUserId);

        /**
         * 获取对方资料后去聊天
         */
        void getFriendDetailToChat(int toUserId);

        /**
         * @param initTotal 进入ViewPager的时候，总的喜欢数量由ViewPager传入
         *                  这时候获取当前交友模式的初始LikedCount
         */
        void initTotalLikeCount(int initTotal);

        /**
         * 发送消息
         */
        void sendMsg(int toUserId, String chatContent, String hxUserId, String nickName, String avatar);

        /**
         * 关闭隐私模式
         */
        void closePrivateMode();

        /**
         * 回应对方的喜欢
         */
        void likeBack(int toUserId);

        /**
         * 购买相应的顶部曝光推广
         */
        void addExposure(ExposureResp.ExposurePlan exposurePlan);

        /**
         * 取消隐身符，去除隐身，“我”是否在其他用户的卡片列表中出现
         */
        void removeMySelfExposure();

        /**
         * 顶部曝光信息获取
         */
        void getTopExposure(boolean isRefresh);

        /**
         * 更新第一次填写的个人资料
         */
        void updateFirstProfile(FirstProfileReq profileReq);

        /**
         * 更新第二次填写的个人资料
         */
        void updateSecondProfile(SecondProfileReq profileReq);

        /**
         * 当前喜欢的数量
         */
        int currentLikeTotal();

    }


    /**
     * Unlike its void callbacks, currentFilter, currentCardCount, checkPermission and the two
     * profile-dialog methods return values, so the presenter can read view state while handling a
     * request.
     */
    interface View extends BaseView {


        /**
         * 同步位置信息成功
         **/
        void onUserDetailUploadSuccess();

        /**
         * 显示匹配成功的提示信息
         */
        void matchedSuccess(InteractiveBean matchBean);

        /**
         * 向上滑动喜欢成功
         */
        void superLikeSuccess(InteractiveBean likeBean);

        /***
         * 向上滑动喜欢失败
         */
        void superLikeFailed(int code);

        /**
         * 显示引导用户升级VIP对话框
         */
        void showVipGuideDialogBySuperLike(InteractiveBean superLikeBean);

        /**
         * 获取交友列表数据成功
         */
        void getFriendCardInfoSuccess(List<FriendBaseInfo> friendBaseInfoList, boolean isLoadMore);

        /**
         * 根据Code显示不同的缺省视图
         */
        void showExceptionViewByCode(int code);

        /**
         * 倒计时
         */
        void countDown(long expireTime, int limitType);

        /**
         * 移除已喜欢的数据
         */
        void removeLikedData(int userId);

        /**
         * Supplies a FriendCardInfoReq, the same type getFriendCardInfo takes as its filter
         * condition.
         */
        FriendCardInfoReq currentFilter();

        /**
         * Reports how many cards the view holds, as an int the presenter can read at any point.
         */
        int currentCardCount();

        /**
         * 私密模式提示
         */
        void privateModeHint();

        /**
         * 当匹配成功时去消息页
         */
        void toChat(ChatObjInfo chatObj);

        /**
         * 当消息被锁时，给用户提示
         */
        void toChatFailedByLocked();

        /**
         * 弹出等级置顶曝光 使用引导动画,
         * 当使用向上滑动喜欢后，弹出等级置顶曝光 使用引导动画及对话框,
         */
        void showUpSwipeGuide(int count);

        /**
         * 增加精华曝光成功
         */
        void addExposureSuccess();

        /**
         * 增加精华曝光失败
         */
        void addExposureFailed(int code, String dialogContent);

        /**
         * 弹框展示头像审核失败
         */
        void showVerifyDialog();

        /**
         * Answers with a boolean the presenter can branch on before continuing an action.
         */
        boolean checkPermission();

        /**
         * 显示审核失败弹框，添加public Photo
         */
        void showAddPublicPhotoDialog();

        /**
         * Pairs with Presenter.updateFirstProfile, and its boolean result lets the caller branch
         * on the view's answer.
         */
        boolean showFirstProfileCompleteDialog();

        /**
         * Pairs with Presenter.updateSecondProfile in the same way its first-profile counterpart
         * pairs with updateFirstProfile.
         */
        boolean showSecondProfileCompleteDialog();

    }
}
