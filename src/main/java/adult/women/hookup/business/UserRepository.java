/*
 * Declares the account and profile operations: registration, login and logout, profile edits,
 * identity verification, email codes and password reset, blocking and reporting, and system
 * notifications. Most calls are asynchronous and deliver a typed response through the caller's
 * RequestListener. updateUserDetail, userDetailFromLocal, updateLoginInfo, getCachedAccountInfo
 * and getLocalLoginInfo take no listener: the setters return nothing and the getters return their
 * value directly. Public photos are edited through editPublicPhotoUrl, separately from
 * updateProfileWithoutPublicPhoto.
 */
package adult.women.hookup.business;

import adult.women.hookup.bean.AccountInfo;
import adult.women.hookup.bean.DayRecommendUser;
import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.request.LoginReq;
import adult.women.hookup.net.request.RegisterReq;
import adult.women.hookup.net.request.UpdateUserDetailReq;
import adult.women.hookup.net.response.CheckStatusResp;
import adult.women.hookup.net.response.CommonInfoResp;
import adult.women.hookup.net.response.FAQResp;
import adult.women.hookup.net.response.FakeMatchConfigResp;
import adult.women.hookup.net.response.FriendDetailResp;
import adult.women.hookup.net.response.HxTokenResp;
import adult.women.hookup.net.response.KeywordCheckResult;
import adult.women.hookup.net.response.NotificationCountResp;
import adult.women.hookup.net.response.OssResp;
import adult.women.hookup.net.response.PrivateModeResp;
import adult.women.hookup.net.response.RecommendChatResp;
import adult.women.hookup.net.response.SuccessEmptyResp;
import adult.women.hookup.net.response.SysNotificationResp;
import adult.women.hookup.net.response.UserIdResp;
import adult.women.hookup.net.response.VerifyDetailStatusResp;

import com.google.gson.JsonElement;

import java.util.List;

public interface UserRepository {

    void register(RegisterReq registerReq, RequestListener<LoginInfo> requestListener);

    void login(LoginReq loginReq, RequestListener<LoginInfo> requestListener);

    void logout(RequestListener<JsonElement> requestListener);

    /**
     * Public photos are excluded here; they go through editPublicPhotoUrl.
     */
    void updateProfileWithoutPublicPhoto(UpdateUserDetailReq updateUserDetailReq, RequestListener<SuccessEmptyResp> requestListener);

    /**
     * Takes the complete list of public photo URLs in one call.
     */
    void editPublicPhotoUrl(List<String> publicPhotoUrlLis, RequestListener<JsonElement> requestListener);

    void userDetail(RequestListener<UserDetail> requestListener);

    /**
     * The profile is split across two calls; each attribute is passed as an int.
     */
    void updateFirstProfile(int height, int occupation, int bodyType, int education, RequestListener<JsonElement> requestListener);

    /**
     * Ethnicity, eye color, hair color, drinking and smoking are all passed as int.
     */
    void updateSecondProfile(int ethnicity, int eyeColor, int hairColor, int drinking, int smoking, RequestListener<JsonElement> requestListener);

    void getOss(int imgType, RequestListener<OssResp> requestListener);

    void switchPrivateMode(RequestListener<PrivateModeResp> requestListener);

    void commonInfo(RequestListener<CommonInfoResp> requestListener);

    void getHxToken(RequestListener<HxTokenResp> requestListener);

    /**
     * Resolves a chat ID to the numeric user ID used by the other calls.
     */
    void getUserIdByHxUserId(String userHxId, RequestListener<UserIdResp> requestListener);

    /**
     * Looks a user up by numeric ID plus an int type; getUserDetailByHxUserId returns the same
     * FriendDetailResp keyed by chat ID instead.
     */
    void getUserDetailById(int userId, int type, RequestListener<FriendDetailResp> requestListener);

    void getUserDetailByHxUserId(String userHxId, RequestListener<FriendDetailResp> requestListener);

    void getVerifyDetail(RequestListener<VerifyDetailStatusResp> requestListener);

    void identityVerify(String verifyPhotoUrl, RequestListener<JsonElement> requestListener);

    void dayRecommend(RequestListener<List<DayRecommendUser>> requestListener);

    void hasBeenLocked(String type, int userId, RequestListener<JsonElement> requestListener);

    /**
     * Several chat IDs are passed together in one String rather than as a List.
     */
    void readMsgToServer(String hxUserIds, RequestListener<JsonElement> requestListener);

    void feedback(String content, String email, String urls, RequestListener<SuccessEmptyResp> requestListener);

    /**
     * reason is an int code, with otherReason and images carried alongside it.
     */
    void removeAccount(int reason, String otherReason, List<String> images, RequestListener<SuccessEmptyResp> requestListener);

    void report(int userId, int reason, RequestListener<JsonElement> requestListener);

    /**
     * Needs both the numeric user ID and the chat ID of the user being blocked.
     */
    void block(int userId, String userHxId, RequestListener<SuccessEmptyResp> requestListener);

    void loadSysMsg(int page, int pageSize, RequestListener<List<SysNotificationResp>> requestListener);

    void emptySysNotification(RequestListener<JsonElement> requestListener);

    void loadSystemNotification(RequestListener<NotificationCountResp> requestListener);

    void sendVerifyCode(int type, String email, RequestListener<JsonElement> requestListener);

    void checkEmailExists(String email, RequestListener<JsonElement> requestListener);

    void confirmEmailByCode(String verifyCode, String email, RequestListener<JsonElement> requestListener);

    /**
     * The code is a String here but an int in resetPwdByForgotPwd, so callers must convert between
     * the two.
     */
    void checkVerifyCode(int type, String code, String content, RequestListener<JsonElement> requestListener);

    /**
     * Password reset by email takes the new password, the email and the verification code as an
     * int.
     */
    void resetPwdByForgotPwd(String newPwd, String email, int verifyCode, RequestListener<JsonElement> requestListener);

    void setNewPwd(String newPwd, RequestListener<JsonElement> requestListener);

    /**
     * Stores the detail without a listener; userDetailFromLocal returns it directly without a
     * server call.
     */
    void updateUserDetail(UserDetail userDetail);

    UserDetail userDetailFromLocal();

    /**
     * Stores login info that getLocalLoginInfo later returns directly.
     */
    void updateLoginInfo(LoginInfo loginInfo);

    AccountInfo getCachedAccountInfo();

    LoginInfo getLocalLoginInfo();

    void faq(RequestListener<List<FAQResp>> requestListener);

    void levelMatchConfig(RequestListener<FakeMatchConfigResp> requestListener);

    /**
     * Returns a KeywordCheckResult for the given nickname.
     */
    void nickNameCheck(String nickName, RequestListener<KeywordCheckResult> requestListener);

    void checkProfileCheckStatus(RequestListener<CheckStatusResp> requestListener);

    void recommendChatContent(RequestListener<List<RecommendChatResp>> requestListener);
}
