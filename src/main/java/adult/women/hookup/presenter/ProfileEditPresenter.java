/*
 * Saves an edited profile in up to three network stages: an optional nickname keyword check, an
 * optional avatar upload to OSS, and then the profile update itself. Each stage starts the next
 * one from its success callback. The repository is the only state kept across stages, and the view
 * gets loading, message and result callbacks. After a successful update the presenter reloads the
 * user detail and compares its interest with the view's old value. It then resets discover square
 * counts and broadcasts events, and photo rejections go back to the view together with the
 * detail's avatar.
 */
package adult.women.hookup.presenter;

import adult.women.hookup.R;
import adult.women.hookup.bean.CommonConfig;
import adult.women.hookup.bean.InteractiveLimit;
import adult.women.hookup.bean.PhotoCheckFailed;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.business.UserRepository;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.event.AvatarUpdateEvent;
import adult.women.hookup.event.UserDetailUpdateSuccessEvent;
import adult.women.hookup.exception.ServerLogicException;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.request.UpdateUserDetailReq;
import adult.women.hookup.net.response.KeywordCheckResult;
import adult.women.hookup.net.response.OssResp;
import adult.women.hookup.net.response.SuccessEmptyResp;
import adult.women.hookup.presenter.contact.ProfileEditContact;
import adult.women.hookup.util.ErrorToastUtil;
import adult.women.hookup.util.OssUtil;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.Utils;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class ProfileEditPresenter extends BasePresenter<ProfileEditContact.View> implements ProfileEditContact.Presenter {

    /**
     * Created from the constructor's lifecycle owner; every request and the local read in this
     * class go through it.
     */
    private final UserRepository mUserRepository;

    public ProfileEditPresenter(LifecycleOwner lifecycleOwner) {
        mUserRepository = new UserRepositoryImpl(lifecycleOwner);
    }

    @Override
    public UserDetail getUserDetailByLocal() {
        return mUserRepository.userDetailFromLocal();
    }

    @Override
    public void updateUserInfo(UserDetail latestDetail, String latestAvatarPath, boolean needCheckNickname) {
        // When needCheckNickname is false the nickname is sent without checking; otherwise the
        // update goes on only if the check result reports success.
        if (needCheckNickname) {//检测用户昵称
            mUserRepository.nickNameCheck(latestDetail.getNickname(), new RequestListener<KeywordCheckResult>(getView()) {
                @Override
                public void success(KeywordCheckResult keywordCheckResult) {
                    // A failed check ends the flow here: the local sensitive-words string is shown
                    // instead of any server text, and nothing is uploaded or saved.
                    if (!keywordCheckResult.isSuccess()) {
                        getView().dismissLoading();
                        getView().showErrorMsg(Utils.getApp().getString(R.string.sensitive_words));
                    } else {
                        updateUserInfoAfterNicknameCheck(latestDetail, latestAvatarPath);
                    }
                }

                @Override
                public void onRequestError(ServerLogicException e) {
                    // Shows the server message and stops; neither the upload nor the update
                    // follows.
                    getView().showErrorMsg(e.getMsg());
                }
            });
        } else {
            updateUserInfoAfterNicknameCheck(latestDetail, latestAvatarPath);
        }
    }

    private void updateUserInfoAfterNicknameCheck(UserDetail latestDetail, String latestAvatarPath) {
        //头像没有改
        if (TextUtils.isEmpty(latestAvatarPath)) {
            // In this branch the path is empty, so the flag evaluates to false and no avatar event
            // will be posted.
            realUpdateUserInfo(latestDetail, !TextUtils.isEmpty(latestAvatarPath));
        } else {//头像有改变，需要将头像传到Oss服务器上
            // Upload parameters come first; OssUtil then uploads the local file with them and
            // emits a string that becomes the detail's sub head image.
            mUserRepository.getOss(1, new RequestListener<OssResp>() {
                @Override
                public void success(OssResp ossResp) {
                    OssUtil.updateFile(latestAvatarPath, ossResp, new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String s) {
                            // Writing the emitted value into the detail before sending is what
                            // puts the new avatar into the request; the true flag later posts
                            // AvatarUpdateEvent.
                            latestDetail.setSubHeadImage(s);
                            realUpdateUserInfo(latestDetail, true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Upload failure stops the flow before any profile change is sent.
                            getView().dismissLoading();
                            getView().showMsg("File save failed, please try again");
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                }

                @Override
                public void onRequestError(ServerLogicException e) {
                    getView().showErrorMsg(e.getMsg());
                }
            });
        }
    }


    /**
     * Builds the request from the detail and sends it; hasBeenUploadAvatar only decides whether
     * the avatar event is posted after success.
     */
    private void realUpdateUserInfo(UserDetail latestDetail, final boolean hasBeenUploadAvatar) {
        // The sub head image goes in the second position and the third and fourth arguments are
        // null; every later argument is copied directly from the detail.
        UpdateUserDetailReq req = new UpdateUserDetailReq(
                1,
                latestDetail.getSubHeadImage(),
                null,
                null,
                latestDetail.getPersonalInfo(),
                latestDetail.getNickname(),
                latestDetail.getBirthday(),
                latestDetail.getGender(),
                latestDetail.getRelationship(),
                latestDetail.getCountry(),
                latestDetail.getState(),
                latestDetail.getCity(),
                latestDetail.getHeight(),
                latestDetail.getOccupation(),
                latestDetail.getBodyType(),
                latestDetail.getEducation(),
                latestDetail.getEyeColor(),
                latestDetail.getHairColor(),
                latestDetail.getDrinking(),
                latestDetail.getSmoking(),
                latestDetail.getEthnicity(),
                latestDetail.getInterest()
        );
        mUserRepository.updateProfileWithoutPublicPhoto(
                req,
                new RequestListener<SuccessEmptyResp>(getView()) {

                    @Override
                    public void success(SuccessEmptyResp successEmptyResp) {
                        getView().dismissLoading();
                        // Any status other than 1 is wrapped in a ServerLogicException and passed
                        // to onRequestError below, so rejected responses and request errors share
                        // one error path.
                        if (successEmptyResp.getStatus() == 1) {
                            getView().showMsg(successEmptyResp.getMsg());
                            if (hasBeenUploadAvatar) {
                                EventBus.getDefault().post(new AvatarUpdateEvent());
                            }
                            // Read before the reload so that the fresh detail's interest can be
                            // compared with the value the form started from; for example, old 1
                            // and new 2 resets both square counts and posts the event with true.
                            final int oldInterested = getView().oldInterested();
                            mUserRepository.userDetail(new RequestListener<UserDetail>(getView()) {
                                @Override
                                public void success(UserDetail userDetail) {
                                    // 兴趣有变化时重置广场数据计数
                                    if (oldInterested != userDetail.getInterest()) {
                                        // With no limit config loaded, the interest change still
                                        // posts the event but resets nothing.
                                        InteractiveLimit interactiveLimit = CommonConfig.getInstance().getInteractiveLimit();
                                        if (interactiveLimit != null) {
                                            // Types 1 and 2 are both reset to the same configured
                                            // square show limit.
                                            DiscoverTypePresenter.resetSquareDataCount(
                                                    interactiveLimit.getSquareShowLimitCount(),
                                                    1);
                                            DiscoverTypePresenter.resetSquareDataCount(
                                                    interactiveLimit.getSquareShowLimitCount(),
                                                    2);
                                        }
                                    }
                                    // Posted whether or not the interest changed, carrying false
                                    // when it is unchanged.
                                    EventBus.getDefault().post(new UserDetailUpdateSuccessEvent(
                                            oldInterested == userDetail.getInterest() ? false : true));

                                    // The view is null-checked only for the final callback; the
                                    // events above have already been posted by then.
                                    ProfileEditContact.View view = getView();
                                    if (view == null) {
                                        return;
                                    }
                                    view.onUserDetailUpdateSuccess();
                                }

                            });
                        } else {
                            // A null data field becomes an empty origin string, which makes the
                            // -11 parse below fail and fall through to a toast.
                            onRequestError(
                                    new ServerLogicException(
                                            successEmptyResp.getStatus(),
                                            successEmptyResp.getMsg(),
                                            successEmptyResp.getData() == null ? "" : successEmptyResp.getData().toString()
                                    )
                            );
                        }
                    }

                    @Override
                    public void onRequestError(ServerLogicException e) {
                        getView().dismissLoading();
                        // Loading is dismissed before the branches, so each error case only needs
                        // to report.
                        switch (e.getErrorCode()) {
                            case -111://头像审核没有通过
                                // Passes the server message and the detail's avatar field to the
                                // view.
                                getView().onAvatarCheckFailed(e.getMsg(), latestDetail.getAvatar());
                                break;
                            case -11:
                                PhotoCheckFailed photoCheckFailed = null;
                                // Parse errors are swallowed and leave null, which leads to the
                                // toast branch.
                                try {
                                    photoCheckFailed = GsonUtils.fromJson(e.getOriginJsonStr(), PhotoCheckFailed.class);
                                } catch (Exception exception) {
                                }
                                //图片有违规
                                if (photoCheckFailed != null && photoCheckFailed.haveData()) {
                                    // Only a parsed body that has data is handled like -111;
                                    // anything else is shown as a toast.
                                    getView().onAvatarCheckFailed(e.getMsg(), latestDetail.getAvatar());
                                } else {
                                    ErrorToastUtil.showErrorMsg(e.getMsg(), true);
                                }
                                break;
                            default:
                                // Every other code, including non-1 statuses from a completed
                                // response, shows the server message as a toast.
                                ErrorToastUtil.showErrorMsg(e.getMsg(), true);
                                break;
                        }
                    }
                });

    }

}
