/*
 * Sends the app's account, profile, chat-support and notification requests to the backend and
 * keeps some of the results on the device. Every network method here builds a request object and
 * posts its encrypt() output as the single form field "code". It then parses the response and
 * moves delivery to the Android main thread, and every one except userDetail ties the subscription
 * to the constructor's lifecycle owner through RxLife. Several success paths write to Hawk under
 * string keys (login info, account info, user detail, verify status, chat suggestions, match
 * config), and the getters here read those keys back, so they are the state the methods share.
 * userDetail and getHxToken need a stored login info first, which a successful register or login
 * writes.
 */
package adult.women.hookup.business.impl;

import adult.women.hookup.app.App;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.AccountInfo;
import adult.women.hookup.bean.CommonConfig;
import adult.women.hookup.bean.DayRecommendUser;
import adult.women.hookup.bean.FakeMatchConfig;
import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.bean.ReadMsgReq;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.business.UserRepository;
import adult.women.hookup.event.BlockEvent;
import adult.women.hookup.event.LatestUserInfoEvent;
import adult.women.hookup.exception.ServerLogicException;
import adult.women.hookup.exception.UserIdentifyException;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.request.ApiBaseParams;
import adult.women.hookup.net.request.BlockReq;
import adult.women.hookup.net.request.ChangeNewPwdReq;
import adult.women.hookup.net.request.CheckStatusReq;
import adult.women.hookup.net.request.CheckVerifyCodeReq;
import adult.women.hookup.net.request.DeleteAccountReq;
import adult.women.hookup.net.request.EmailCheckReq;
import adult.women.hookup.net.request.FeedbackReq;
import adult.women.hookup.net.request.FirstProfileReq;
import adult.women.hookup.net.request.FriendDetailByHxUserIdReq;
import adult.women.hookup.net.request.FriendDetailReq;
import adult.women.hookup.net.request.HasBeenLockedReq;
import adult.women.hookup.net.request.IdentityVerifyReq;
import adult.women.hookup.net.request.KeywordCheckReq;
import adult.women.hookup.net.request.LoginReq;
import adult.women.hookup.net.request.MsgNumReq;
import adult.women.hookup.net.request.OssReq;
import adult.women.hookup.net.request.RegisterReq;
import adult.women.hookup.net.request.ReportReq;
import adult.women.hookup.net.request.ResetNewPwdReq;
import adult.women.hookup.net.request.SecondProfileReq;
import adult.women.hookup.net.request.SendCodeReq;
import adult.women.hookup.net.request.SysNotificationReq;
import adult.women.hookup.net.request.UpdateUserDetailReq;
import adult.women.hookup.net.request.UserIdReq;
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
import adult.women.hookup.util.WebSocketUtil;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonElement;
import com.orhanobut.hawk.Hawk;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rxhttp.wrapper.param.RxHttp;

/**
 * Holds no state in fields other than the lifecycle owner, and each call builds a fresh request
 * and subscription. Anything that must outlast a single call is therefore kept in Hawk or handed
 * to singletons such as AppUser and CommonConfig.
 */
public class UserRepositoryImpl implements UserRepository {
    /**
     * Passed to RxLife.to in every request chain except userDetail's, so responses arriving after
     * this owner's lifecycle ends can be dropped instead of reaching a finished screen.
     */
    private final LifecycleOwner lifecycleOwner;

    public UserRepositoryImpl(final LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public void userDetail(final RequestListener<UserDetail> listener) {
        // Without a stored login there is nothing to fetch. The caller's loading indicator is
        // closed and the listener gets no callback at all, neither success nor error.
        if (getLocalLoginInfo() == null) {
            if (listener.view != null) {
                listener.view.dismissLoading();
            }
            return;
        }
        final ApiBaseParams requestParam = new ApiBaseParams();
        // This chain has no RxLife binding, so the response is still handled after the owner ends,
        // and the cache, AppUser and WebSocket updates below happen either way.
        RxHttp.postForm("api/user/userDetail")
                .add("code", requestParam.encrypt())
                .asResponse(UserDetail.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestListener<UserDetail>(listener.view) {
                    // Order matters here: the detail is stored first, then AppUser and the
                    // WebSocket helper are refreshed, then the caller's success runs. Only after
                    // that is LatestUserInfoEvent posted and the loading indicator closed.
                    @Override
                    public void success(UserDetail userDetail) {
                        // 缓存用户信息并刷新 WebSocket 用户 id
                        Hawk.put("KEY_USER_DETAIL", userDetail);
                        AppUser.getInstance().refreshUserInfo();
                        WebSocketUtil.getInstance().refreshUserId(userDetail.getId());
                        listener.success(userDetail);
                        EventBus.getDefault().post(new LatestUserInfoEvent());
                        if (listener.view != null) {
                            listener.view.dismissLoading();
                        }
                    }

                    // A server error closes the loading state and shows the server's message on
                    // the view. The caller's own onRequestError is never invoked, so callers
                    // cannot react to it.
                    @Override
                    public void onRequestError(ServerLogicException e) {
                        if (listener.view != null) {
                            listener.view.dismissLoading();
                            listener.view.showErrorMsg(e.getMsg());
                        }
                    }
                });

    }

    @Override
    public void nickNameCheck(final String nickName, final RequestListener<KeywordCheckResult> listener) {
        // The first KeywordCheckReq argument is fixed at 1 for every nickname check, and the
        // server's verdict is passed to the listener unchanged.
        final KeywordCheckReq requestParam = new KeywordCheckReq(1, nickName);
        RxHttp.postForm("api/common/filterKeyword")
                .add("code", requestParam.encrypt())
                .asResponse(KeywordCheckResult.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void checkEmailExists(final String email, final RequestListener<JsonElement> listener) {
        // The result is handed over as a raw JsonElement, so the caller has to read whether the
        // email is already taken from that JSON.
        final EmailCheckReq emailCheckReq = new EmailCheckReq(email);
        RxHttp.postForm("api/register/checkEmail")
                .add("code", emailCheckReq.encrypt())
                .asResponse(JsonElement.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void getOss(final int type, final RequestListener<OssResp> listener) {
        // The type is forwarded as given, and the OssResp reaches the listener untouched with
        // nothing cached here.
        final OssReq req = new OssReq(type);
        RxHttp.postForm("api/common/getAliOssSts")
                .add("code", req.encrypt())
                .asResponse(OssResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void register(final RegisterReq req, final RequestListener<LoginInfo> listener) {
        RxHttp.postForm("/api/register/register")
                .add("code", req.encrypt())
                .asResponse(LoginInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(new RequestListener<LoginInfo>(listener.view) {
                    // Stores the login info and the email and password used to register, so
                    // getCachedAccountInfo can return them later. These writes finish before the
                    // caller's success runs, so a caller that reads Hawk in its callback sees the
                    // new account.
                    @Override
                    public void success(LoginInfo loginInfo) {
                        Hawk.put("KEY_LOGIN_INFO", loginInfo);
                        Hawk.put("KEY_ACCOUNT_INFO", new AccountInfo(req.getEmail(), req.getPwd()));
                        // The last account's verification state is not this one's.
                        Hawk.delete("IDENTITY_VERIFY_STATUS");
                        listener.success(loginInfo);
                    }

                    // Unlike login, server errors here are forwarded to the caller's listener
                    // rather than shown by this class.
                    @Override
                    public void onRequestError(ServerLogicException e) {
                        listener.onRequestError(e);
                    }
                });
    }

    @Override
    public AccountInfo getCachedAccountInfo() {
        // Returns null until a register or login has succeeded and stored the email and password
        // pair.
        return Hawk.get("KEY_ACCOUNT_INFO", null);
    }

    @Override
    public void login(final LoginReq req, final RequestListener<LoginInfo> listener) {
        RxHttp.postForm("api/login/login")
                .add("code", req.encrypt())
                .asResponse(LoginInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(new RequestListener<LoginInfo>(listener.view) {
                    // Login refreshes AppUser before any Hawk write. It also records the current
                    // server time under KEY_CMD_MSG_START_TIME, which register does not do.
                    @Override
                    public void success(final LoginInfo loginInfo) {
                        AppUser.getInstance().refreshLoginInfo(loginInfo);
                        Hawk.put("KEY_LOGIN_INFO", loginInfo);
                        Hawk.put("KEY_CMD_MSG_START_TIME", App.getInstance().getCurrentServerTime());
                        Hawk.put("KEY_ACCOUNT_INFO", new AccountInfo(req.getEmail(), req.getPassword()));
                        // The last account's verification state is not this one's.
                        Hawk.delete("IDENTITY_VERIFY_STATUS");
                        listener.success(loginInfo);
                    }

                    // A server error is shown as a message on the view and is not forwarded to the
                    // caller; if there is no view, the error is dropped.
                    @Override
                    public void onRequestError(ServerLogicException e) {
                        if (listener.view != null) {
                            listener.view.showErrorMsg(e.getMsg());
                        }
                    }
                });
    }

    @Override
    public void sendVerifyCode(final int type, final String content, final RequestListener<JsonElement> listener) {
        // The JsonElement reply is passed through raw; this method stores nothing.
        final SendCodeReq req = new SendCodeReq(type, content);
        RxHttp.postForm("api/verify/getCode")
                .add("code", req.encrypt())
                .asResponse(JsonElement.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void checkVerifyCode(final int type, final String code, final String content, final RequestListener<JsonElement> listener) {
        // CheckVerifyCodeReq takes code, content and type in that order, which is the reverse of
        // this method's type-first parameter order.
        final CheckVerifyCodeReq req = new CheckVerifyCodeReq(code, content, type);
        RxHttp.postForm("api/verify/verifyCode")
                .add("code", req.encrypt())
                .asResponse(JsonElement.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void confirmEmailByCode(final String verifyCode, final String email, final RequestListener<JsonElement> listener) {
        // Builds the same request shape as checkVerifyCode, with the type fixed at 3, and sends it
        // to the email confirmation endpoint instead.
        final CheckVerifyCodeReq req = new CheckVerifyCodeReq(verifyCode, email, 3);
        RxHttp.postForm("api/user/emailConfirmByCode")
                .add("code", req.encrypt())
                .asResponse(JsonElement.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void resetPwdByForgotPwd(final String newPwd, final String email, final int verifyCode, final RequestListener<JsonElement> listener) {
        // Here verifyCode is an int, unlike the String code used by checkVerifyCode. The trailing
        // 2 is fixed for every reset.
        final ResetNewPwdReq req = new ResetNewPwdReq(newPwd, email, verifyCode, 2);
        RxHttp.postForm("api/verify/resetPasswordByCode")
                .add("code", req.encrypt())
                .asResponse(JsonElement.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void commonInfo(final RequestListener<CommonInfoResp> listener) {
        final ApiBaseParams req = new ApiBaseParams();
        RxHttp.postForm("api/user/getCommonInfo")
                .add("code", req.encrypt())
                .asResponse(CommonInfoResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(new RequestListener<CommonInfoResp>(listener.view) {
                    // Copies the email and feedback settings into the CommonConfig singleton
                    // before the caller hears of the result, so code that reads CommonConfig
                    // inside the callback already sees the new values.
                    @Override
                    public void success(CommonInfoResp emailConfigResp) {
                        CommonConfig.getInstance().setEmail(emailConfigResp.getEmailConfig().getEmail());
                        CommonConfig.getInstance().setEmailBaseContent(emailConfigResp.getEmailConfig().getContent());
                        CommonConfig.getInstance().setIsPraise(emailConfigResp.getIsPraise());
                        CommonConfig.getInstance().setEmailUITitle(emailConfigResp.getEmailConfig().getEmailUsTitle());
                        CommonConfig.getInstance().setEmailUISubTitle(emailConfigResp.getEmailConfig().getEmailUsSubTitle());
                        CommonConfig.getInstance().setEmailSubject(emailConfigResp.getEmailConfig().getSubject());
                        CommonConfig.getInstance().setEmailSubject(emailConfigResp.getEmailConfig().getSubject());

                        // The feedback settings come from a second section of the response,
                        // separate from the email settings read above.
                        CommonConfig.getInstance().setMailUs(emailConfigResp.getFeedbackEmailConfig().getMailUs());
                        CommonConfig.getInstance().setMailUsContent(emailConfigResp.getFeedbackEmailConfig().getMailUsAdditionalContent());

                        listener.success(emailConfigResp);
                    }
                });
    }

    @Override
    public void getHxToken(final RequestListener<HxTokenResp> listener) {
        // With no stored login, the view is told the login expired, with an empty message, and no
        // request is made. Without a view, the call just returns silently.
        if (getLocalLoginInfo() == null) {
            if (listener.view != null) {
                listener.view.onUserIdentifyException(new UserIdentifyException(UserIdentifyException.LOGIN_EXPIRED, ""));
            }
            return;
        }
        final ApiBaseParams requestParam = new ApiBaseParams();
        RxHttp.postForm("api/user/getImAccount")
                .add("code", requestParam.encrypt())
                .asResponse(HxTokenResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(new RequestListener<HxTokenResp>(listener.view) {
                    @Override
                    public void success(final HxTokenResp hxTokenResp) {
                        final String hxToken = hxTokenResp.getToken();
                        final String hxUserName = hxTokenResp.getUserName();
                        // The login info is read from Hawk again after the response, not captured
                        // before the request, so the login stored at that moment is the one
                        // updated. If it has been cleared, the token is dropped and the caller
                        // gets no success.
                        final LoginInfo loginInfo = UserRepositoryImpl.this.getLocalLoginInfo();
                        if (loginInfo == null) {
                            return;
                        }
                        // The token and user name are written into the stored login and then
                        // pushed to AppUser, so the Hawk copy and the in-memory copy match.
                        loginInfo.setHxLoginToken(hxToken);
                        loginInfo.setHxUserName(hxUserName);
                        UserRepositoryImpl.this.updateLoginInfo(loginInfo);
                        AppUser.getInstance().refreshLoginInfo(loginInfo);
                        listener.success(hxTokenResp);
                    }

                    // Only network errors are forwarded to the caller here; other failures get the
                    // base listener's handling against the caller's view.
                    @Override
                    public void onNetworkError(IOException e) {
                        listener.onNetworkError(e);
                    }
                });
    }

    @Override
    public LoginInfo getLocalLoginInfo() {
        // Returns null when no login has been stored. userDetail and getHxToken use this null as
        // their logged-out check.
        return Hawk.get("KEY_LOGIN_INFO", null);
    }

    @Override
    public void updateLoginInfo(final LoginInfo latestLoginInfo) {
        // Replaces the whole stored login object, so callers pass a complete LoginInfo and not a
        // partial one.
        Hawk.put("KEY_LOGIN_INFO", latestLoginInfo);
    }

    @Override
    public void recommendChatContent(final RequestListener<List<RecommendChatResp>> listener) {
        final ApiBaseParams requestParams = new ApiBaseParams();
        RxHttp.postForm("api/chat/getCandidateChat")
                .add("code", requestParams.encrypt())
                .asResponseList(RecommendChatResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(new RequestListener<List<RecommendChatResp>>() {
                    @Override
                    public void success(List<RecommendChatResp> recommendChatResp) {
                        // formatContent runs on every item before caching, so the cached list and
                        // the list handed to the caller are the same formatted objects.
                        for (RecommendChatResp item : recommendChatResp) {
                            item.formatContent();
                        }
                        // 缓存聊天内容
                        Hawk.put("KEY_LIST_RECOMMEND_CHAT", recommendChatResp);
                        listener.success(recommendChatResp);
                    }
                });
    }

    @Override
    public void checkProfileCheckStatus(final RequestListener<CheckStatusResp> listener) {
        // Reads the user id from AppUser's latest detail, so a user detail has to be loaded before
        // this check can run.
        UserDetail userDetail = AppUser.getInstance().latestUserDetail();
        final CheckStatusReq req = new CheckStatusReq(userDetail.getId());
        RxHttp.postForm("api/user/getUserProfileAuditInfo")
                .add("code", req.encrypt())
                .asResponse(CheckStatusResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void readMsgToServer(final String hxUserIds,
                                final RequestListener<JsonElement> listener) {
        // hxUserIds is sent as one string, so any joining of several ids is the caller's job.
        final ReadMsgReq req = new ReadMsgReq(hxUserIds);
        RxHttp.postForm("api/chat/read")
                .add("code", req.encrypt())
                .asResponse(JsonElement.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void switchPrivateMode(final RequestListener<PrivateModeResp> listener) {
        final ApiBaseParams requestParams = new ApiBaseParams();
        // Only the base params are sent, so the request names no target mode; the resulting state
        // comes back in PrivateModeResp.
        RxHttp.postForm("api/user/setStealthMode")
                .add("code", requestParams.encrypt())
                .asResponse(PrivateModeResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public UserDetail userDetailFromLocal() {
        // Reads the copy that userDetail and updateUserDetail write. It is null before either of
        // them has run.
        return Hawk.get("KEY_USER_DETAIL", null);
    }

    @Override
    public void updateUserDetail(final UserDetail userDetail) {
        // Writes the same key as a successful userDetail fetch, so whichever call runs last wins.
        Hawk.put("KEY_USER_DETAIL", userDetail);
    }

    @Override
    public void loadSystemNotification(final RequestListener<NotificationCountResp> listener) {
        // MsgNumReq is built with the fixed value 2 on every call.
        final MsgNumReq msgNumReq = new MsgNumReq(2);
        RxHttp.postForm("api/notify/messageNum")
                .add("code", msgNumReq.encrypt())
                .asResponse(NotificationCountResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void dayRecommend(final RequestListener<List<DayRecommendUser>> listener) {
        final ApiBaseParams req = new ApiBaseParams();
        // The recommended users are passed through as parsed, with no caching.
        RxHttp.postForm("api/home/recommendedUsers")
                .add("code", req.encrypt())
                .asResponseList(DayRecommendUser.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void levelMatchConfig(final RequestListener<FakeMatchConfigResp> listener) {
        // 预先设置一个默认的配置
        FakeMatchConfigResp.buildDefaultConfig();
        // When the request fails, or the response lacks either section, nothing below writes
        // O_FAKE_MATCH_CONFIG, and the caller's success is not called.
        final ApiBaseParams baseParams = new ApiBaseParams();
        RxHttp.postForm("api/common/getLevelMatchConfig")
                .add("code", baseParams.encrypt())
                .asResponse(FakeMatchConfigResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(new RequestListener<FakeMatchConfigResp>(listener.view) {
                    @Override
                    public void success(FakeMatchConfigResp resp) {
                        // Both the meet and top-pick sections must be present. If either is null,
                        // the response is dropped silently and the caller's listener is not
                        // called.
                        if (resp.getMeet() == null || resp.getTopPick() == null) {
                            return;
                        }
                        List<Integer> meetConfig = resp.buildMeetMatchPosition();
                        List<Integer> topPicksConfig = resp.buildTopPicksMatchPosition();
                        boolean meetUnlimitedCanMatch = resp.meetHasUnlimitedMatch();
                        boolean topPicksUnlimitedCanMatch = resp.topPicksHasUnlimitedMatch();
                        // Each of the two sections is reduced to match positions, an unlimited
                        // flag, a cycle and a count. All of them are stored together as one
                        // FakeMatchConfig before the caller is told.
                        Hawk.put("O_FAKE_MATCH_CONFIG", new FakeMatchConfig(meetConfig, topPicksConfig,
                                meetUnlimitedCanMatch, topPicksUnlimitedCanMatch,
                                resp.meetUnlimitedMatchCycle(), resp.topPicksUnlimitedMatchCycle(),
                                resp.meetUnlimitedMatchedCount(), resp.topPicksUnlimitedMatchedCount()));
                        listener.success(resp);
                    }
                });
    }

    @Override
    public void getUserDetailById(final int userId, final int type,
                                  final RequestListener<FriendDetailResp> listener) {
        // type is passed straight to the server. getUserDetailByHxUserId hits the same endpoint,
        // but looks the user up by chat id with the type fixed at 1.
        final FriendDetailReq baseParams = new FriendDetailReq(userId, type);
        RxHttp.postForm("api/home/getUserInfoById")
                .add("code", baseParams.encrypt())
                .asResponse(FriendDetailResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void updateSecondProfile(final int ethnicity, final int eyeColor, final int hairColor, final int drinking, final int smoking, final RequestListener<JsonElement> listener) {
        // The five values go out as int codes in the order SecondProfileReq takes them; nothing is
        // cached locally.
        final SecondProfileReq req = new SecondProfileReq(ethnicity, eyeColor, hairColor, drinking, smoking);
        RxHttp.postForm("api/user/editSlideProfile2")
                .add("code", req.encrypt())
                .asResponse(JsonElement.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void updateFirstProfile(final int height, final int occupation, final int bodyType, final int education, final RequestListener<JsonElement> listener) {
        // Same pattern as updateSecondProfile, but for the first set of profile fields and its own
        // endpoint.
        final FirstProfileReq req = new FirstProfileReq(height, occupation, bodyType, education);
        RxHttp.postForm("api/user/editSlideProfile1")
                .add("code", req.encrypt())
                .asResponse(JsonElement.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void block(final int userId, final String hxUserName, final RequestListener<SuccessEmptyResp> listener) {
        // Only the numeric id goes to the server. hxUserName is used only for the BlockEvent after
        // a success.
        final BlockReq req = new BlockReq(userId);
        RxHttp.postForm("api/user/addBlocklist")
                .add("code", req.encrypt())
                .asClass(SuccessEmptyResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(new RequestListener<SuccessEmptyResp>(listener.view) {
                    @Override
                    public void success(SuccessEmptyResp resp) {
                        // The BlockEvent is posted before the caller's success runs, carrying the
                        // chat user name rather than the numeric id.
                        EventBus.getDefault().post(new BlockEvent(hxUserName));
                        listener.success(resp);
                    }

                    // Server errors appear through showMsg here, not showErrorMsg, and the
                    // caller's listener is not told.
                    @Override
                    public void onRequestError(ServerLogicException e) {
                        if (listener.view != null) {
                            listener.view.showMsg(e.getMsg());
                        }
                    }
                });
    }

    @Override
    public void report(final int userId, final int reason, final RequestListener<JsonElement> listener) {
        // The reason is sent as an int code exactly as given.
        final ReportReq req = new ReportReq(userId, reason);
        RxHttp.postForm("api/user/addReport")
                .add("code", req.encrypt())
                .asResponse(JsonElement.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void getUserIdByHxUserId(final String hxUserId, final RequestListener<UserIdResp> listener) {
        final UserIdReq req = new UserIdReq(hxUserId);
        // Maps a chat id back to the numeric user id that the other user calls here expect.
        RxHttp.postForm("api/notify/getUserIdByHxIm")
                .add("code", req.encrypt())
                .asResponse(UserIdResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void getUserDetailByHxUserId(final String hxUserId, final RequestListener<FriendDetailResp> listener) {
        final FriendDetailByHxUserIdReq req = new FriendDetailByHxUserIdReq(hxUserId, 1);
        RxHttp.postForm("api/home/getUserInfoById")
                .add("code", req.encrypt())
                .asResponse(FriendDetailResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void editPublicPhotoUrl(final List<String> urls, final RequestListener<JsonElement> listener) {
        final UpdateUserDetailReq req = new UpdateUserDetailReq();
        // Edit type 2 is fixed for this method. updateProfileWithoutPublicPhoto posts to the same
        // endpoint with whatever request the caller built.
        req.setEditType(2);
        // Joins the URLs with commas and cuts the last one off, so [a, b] becomes "a,b". An empty
        // list sends an empty string, which also keeps substring away from an empty builder, where
        // length minus one would be negative.
        if (!urls.isEmpty()) {
            StringBuilder photoUrlStr = new StringBuilder();
            for (String temp : urls) {
                photoUrlStr.append(temp).append(",");
            }
            String latest = photoUrlStr.toString();
            latest = latest.substring(0, latest.length() - 1);
            req.setPublicPhotoUrlStr(latest);
        } else {
            req.setPublicPhotoUrlStr("");
        }
        RxHttp.postForm("api/user/editProfile")
                .add("code", req.encrypt())
                .asResponse(JsonElement.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void identityVerify(final String verifyPhotoUrl, final RequestListener<JsonElement> listener) {
        // The cached verification state is cleared before sending, so the next getVerifyDetail
        // goes to the server instead of returning the state from before this upload.
        Hawk.delete("IDENTITY_VERIFY_STATUS");
        final IdentityVerifyReq req = new IdentityVerifyReq(verifyPhotoUrl);
        RxHttp.postForm("api/user/identityAuthenticate")
                .add("code", req.encrypt())
                .asResponse(JsonElement.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void getVerifyDetail(final RequestListener<VerifyDetailStatusResp> listener) {
        // Example: a cached state of 2 is returned at once with no request. A cached state of 1,
        // or no cache at all, leads to a request whose answer replaces the cache.
        final VerifyDetailStatusResp localResp = Hawk.get("IDENTITY_VERIFY_STATUS", null);
        // A review still pending (1) is decided on the server, so that state is asked for again.
        if (localResp != null && localResp.getVerifyState() != 1) {
            listener.success(localResp);
            return;
        }
        final ApiBaseParams req = new ApiBaseParams();
        RxHttp.postForm("api/user/getIdentityAuthenticateInfo")
                .add("code", req.encrypt())
                .asResponse(VerifyDetailStatusResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(new RequestListener<VerifyDetailStatusResp>() {
                    @Override
                    public void success(VerifyDetailStatusResp verifyDetailStatusResp) {
                        // Every server answer is cached, including a pending one; the check above
                        // still refetches a pending state on the next call.
                        Hawk.put("IDENTITY_VERIFY_STATUS", verifyDetailStatusResp);
                        listener.success(verifyDetailStatusResp);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base handling runs first and then the caller is told, because this
                        // listener has no view and the caller needs to learn of the failure
                        // itself.
                        super.onError(e);
                        listener.onError(e);
                    }
                });
    }

    @Override
    public void updateProfileWithoutPublicPhoto(final UpdateUserDetailReq req, final RequestListener<SuccessEmptyResp> listener) {
        // The request is sent exactly as the caller built it, edit type included, and the reply is
        // parsed with asClass like the other SuccessEmptyResp calls here.
        RxHttp.postForm("api/user/editProfile")
                .add("code", req.encrypt())
                .asClass(SuccessEmptyResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void feedback(final String content, final String email, final String urls, final RequestListener<SuccessEmptyResp> listener) {
        // urls is already a single string here, unlike editPublicPhotoUrl and removeAccount, which
        // join a list themselves.
        final FeedbackReq req = new FeedbackReq(content, email, urls);
        RxHttp.postForm("api/common/feedBackAdd")
                .add("code", req.encrypt())
                .asClass(SuccessEmptyResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void hasBeenLocked(final String type, final int userId, final RequestListener<JsonElement> listener) {
        // type is a String here and goes second in HasBeenLockedReq, after the user id.
        final HasBeenLockedReq req = new HasBeenLockedReq(userId, type);
        RxHttp.postForm("api/user/deleteInteraction")
                .add("code", req.encrypt())
                .asResponse(JsonElement.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void loadSysMsg(final int page, final int pageSize, final RequestListener<List<SysNotificationResp>> listener) {
        // page and pageSize are forwarded as given, with no range check in this method.
        final SysNotificationReq req = new SysNotificationReq(page, pageSize);
        RxHttp.postForm("api/notify/getNotify")
                .add("code", req.encrypt())
                .asResponseList(SysNotificationResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void emptySysNotification(final RequestListener<JsonElement> listener) {
        final ApiBaseParams params = new ApiBaseParams();
        // Only the base params are sent; this method clears no local notification data.
        RxHttp.postForm("api/notify/setEmptyNotify")
                .add("code", params.encrypt())
                .asResponse(JsonElement.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void logout(RequestListener<JsonElement> listener) {
        final ApiBaseParams params = new ApiBaseParams();
        // Only the server is told. No Hawk entry is removed here, so stored login, account and
        // user detail data stay until something else clears them.
        RxHttp.postForm("api/login/logout")
                .add("code", params.encrypt())
                .asResponse(JsonElement.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void setNewPwd(String newPwd, RequestListener<JsonElement> listener) {
        // Only the new password is sent. The pair saved under KEY_ACCOUNT_INFO at register or
        // login is not changed by this call.
        final ChangeNewPwdReq req = new ChangeNewPwdReq(newPwd);
        RxHttp.postForm("api/user/updateUserPassword")
                .add("code", req.encrypt())
                .asResponse(JsonElement.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void removeAccount(final int reason,
                              final String otherReason,
                              final List<String> photoUrl,
                              RequestListener<SuccessEmptyResp> listener) {
        // Photo URLs are joined the same way as in editPublicPhotoUrl: [a, b] becomes "a,b". A
        // null or empty list sends an empty string.
        String photoUrlStr = "";
        if (photoUrl != null && !photoUrl.isEmpty()) {
            StringBuilder temp = new StringBuilder();
            for (String item : photoUrl) {
                temp.append(item + ",");
            }
            // The list is non-empty when this runs, so the builder ends in a comma and cutting one
            // character removes exactly that comma.
            photoUrlStr = temp.substring(0, temp.length() - 1);
        }
        // DeleteAccountReq takes the joined photo string first, then the reason code and the
        // free-text reason.
        final DeleteAccountReq req = new DeleteAccountReq(photoUrlStr, reason, otherReason);
        RxHttp.postForm("api/user/cancel")
                .add("code", req.encrypt())
                .asClass(SuccessEmptyResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void faq(RequestListener<List<FAQResp>> listener) {
        final ApiBaseParams params = new ApiBaseParams();
        // The FAQ entries are handed over as parsed, with nothing cached, so every call goes to
        // the server.
        RxHttp.postForm("api/common/getFaq")
                .add("code", params.encrypt())
                .asResponseList(FAQResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }
}
