/*
 * Drives the visitors list by paging visitor rows from the interactive repository into the
 * observable visitorMe list, sending like and nope for one visitor, and reporting outcomes to the
 * bound VisitorContact.View. The nope callbacks and the like callbacks (apart from a like network
 * error) then call preLoadCheck, which after a second either requests more rows or reports an
 * empty list. The isLoading flag is shared between getVisitors and preLoadCheck, so only one page
 * request runs at a time.
 */
package adult.women.hookup.presenter;

import adult.women.hookup.R;
import adult.women.hookup.app.App;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.business.HxRepository;
import adult.women.hookup.business.InteractiveRepository;
import adult.women.hookup.business.UserRepository;
import adult.women.hookup.business.impl.HxRepositoryImpl;
import adult.women.hookup.business.impl.InteractiveRepositoryImpl;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.exception.ServerLogicException;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.response.ChatByMatchedResp;
import adult.women.hookup.net.response.NopeSwipeResult;
import adult.women.hookup.net.response.SwipeResult;
import adult.women.hookup.net.response.VisitorsMeResp;
import adult.women.hookup.presenter.contact.VisitorContact;
import adult.women.hookup.util.RedDotNotification;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.gson.JsonElement;
import com.hyphenate.EMCallBack;

import java.io.IOException;

public class VisitorPresenter extends BasePresenter<VisitorContact.View> implements VisitorContact.Presenter {

    /**
     * Observable, so adds, removes and clears notify any registered list callbacks; pages are
     * appended here and a row is removed when a like ends in a match.
     */
    public ObservableList<VisitorsMeResp.VisitorMe> visitorMe = new ObservableArrayList<>();
    /**
     * Set before a page request and cleared on success or in onError; while it is set, getVisitors
     * calls, including those from preLoadCheck, return at once.
     */
    private boolean isLoading;
    private final UserRepository mUserRepository;
    private final InteractiveRepository mInteractiveRepository;
    private final HxRepository mHxRepository;

    public VisitorPresenter(LifecycleOwner lifecycleOwner) {
        mUserRepository = new UserRepositoryImpl(lifecycleOwner);
        mInteractiveRepository = new InteractiveRepositoryImpl(lifecycleOwner);
        mHxRepository = new HxRepositoryImpl(lifecycleOwner);
    }

    /**
     * With isRefresh true the list is cleared only when the new page arrives, so old rows stay
     * visible until then; with false the rows are appended. The flag also goes to the repository
     * and back to the view.
     */
    @Override
    public void getVisitors(boolean isRefresh) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        mInteractiveRepository.getVisitorMe(isRefresh, new RequestListener<VisitorsMeResp>(getView()) {
            @Override
            public void success(VisitorsMeResp visitorsMeResp) {
                VisitorPresenter.this.isLoading = false;
                if (isRefresh) {
                    visitorMe.clear();
                }
                visitorMe.addAll(visitorsMeResp.getRows());
                getView().visitorMeLoadSuccess(isRefresh);
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                getView().visitorMeLoadFailed(e.getErrorCode());
            }

            @Override
            public void onNetworkError(IOException e) {
                getView().onNetworkError(e);
            }

            @Override
            public void onError(Throwable t) {
                isLoading = false;
            }
        });
    }

    /**
     * Sends the visitor's user id with the source visitor_me. The success and onError paths both
     * call preLoadCheck, and onError runs the base handling first. The row is not removed from
     * visitorMe here.
     */
    @Override
    public void nope(VisitorsMeResp.VisitorMe nopeUser) {
        mInteractiveRepository.nope(nopeUser.getUser().getId(), "visitor_me", new RequestListener<NopeSwipeResult>(getView()) {
            @Override
            public void success(NopeSwipeResult nopeSwipeResult) {
                RedDotNotification.getInstance().adjustVisitorMeTotal(2);
                preLoadCheck();
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                preLoadCheck();
            }
        });
    }

    /**
     * Sends the visitor's id and Hyphenate user name, false for the third flag, and the source
     * visitor_me. An isSystemMatch of 1 drops the row from the list. Any other result keeps the
     * row, sets isLike to 1 and passes it to likeSuccess.
     */
    @Override
    public void like(VisitorsMeResp.VisitorMe likeUser) {
        mInteractiveRepository.like(likeUser.getUser().getId(), likeUser.getUser().getHxUserName(), false, "visitor_me", new RequestListener<SwipeResult>(getView()) {
            @Override
            public void success(SwipeResult swipeResult) {
                if (swipeResult.getIsSystemMatch() == 1) {
                    // The view is told before the removal, so the row is still in visitorMe when
                    // matched runs.
                    getView().matched(likeUser);
                    visitorMe.remove(likeUser);
                } else {
                    likeUser.setIsLike(1);
                    getView().likeSuccess(likeUser);
                }
                preLoadCheck();
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                // 102: the two users are already matched
                if (e.getErrorCode() == 102) {
                    getView().matched(likeUser);
                    visitorMe.remove(likeUser);
                } else {
                    getView().showErrorMsg(e.getMsg());
                    getView().likeFailed(likeUser);
                }
                preLoadCheck();
            }

            // A network failure only reports likeFailed and, unlike the other outcomes, schedules
            // no preLoadCheck.
            @Override
            public void onNetworkError(IOException e) {
                getView().likeFailed(likeUser);
            }
        });
    }

    /**
     * The text goes out through the Hyphenate repository first. The two server records and the
     * notification happen only in onSuccess, so a failed send records nothing and shows nothing.
     */
    @Override
    public void sendMsg(int userId, String chatContent, String hxUserName, String nickname, String avatarUrl) {
        mHxRepository.sendTextMsg(hxUserName, chatContent, true, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Both server listeners are built without the view and have empty success bodies,
                // so their results are not shown.
                mInteractiveRepository.chatByMatched(userId, new RequestListener<ChatByMatchedResp>() {
                    @Override
                    public void success(ChatByMatchedResp chatByMatchedResp) {
                    }
                });
                mHxRepository.chatToServer(hxUserName, chatContent, 1, new RequestListener<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement) {
                    }
                });
                showMsgSendNotification(Utils.getApp(), nickname, avatarUrl);
            }

            @Override
            public void onError(int code, String error) {

            }
        });
    }

    /**
     * Inflates the send hint layout with no parent. Loads the avatar URL into mHeadCiv, using the
     * default avatar as placeholder and error image, center-cropped with a 15 pixel corner radius.
     * Then hands the whole layout to the app's interactive notification.
     */
    public void showMsgSendNotification(Context context, String nickName, String avatar) {

        ConstraintLayout layChatHead = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.layout_msg_send_hint,
                null);

        ImageView mHeadCiv = layChatHead.findViewById(R.id.mHeadCiv);
        Glide.with(Utils.getApp()).load(avatar)
                .error(R.drawable.ic_def_avatar)
                .placeholder(R.drawable.ic_def_avatar)
                .transform(new CenterCrop(), new RoundedCorners(15)).into(mHeadCiv);

        App.getInstance().showInteractiveNotification(layChatHead);
    }

    /**
     * Ids of zero or below return before any request. Otherwise the id is sent with the source
     * visitors, and the success result is ignored.
     */
    @Override
    public void hasBeenLocked(int visitorId) {
        if (visitorId <= 0)
            return;
        mUserRepository.hasBeenLocked("visitors", visitorId, new RequestListener<JsonElement>(getView()) {
            @Override
            public void success(JsonElement jsonElement) {
            }
        });
    }

    /**
     * Runs one second later on the UI thread and does nothing if the view is gone by then.
     */
    @Override
    public void preLoadCheck() {
        ThreadUtils.runOnUiThreadDelayed(() -> {
            VisitorContact.View view;
            if ((view = getView()) == null) {
                return;
            }
            // With 4 rows left and a server total of 10, this loads more. With 0 rows it calls
            // getVisitors(true), which clears the list.
            if (visitorMe.size() <= 6 && RedDotNotification.getInstance().getVisitorMeTotal() > 6) {
                getVisitors(visitorMe.size() <= 0);
            } else if (visitorMe.isEmpty()) {
                boolean hasAvatar = AppUser.getInstance().latestUserDetail().getPublicPicUrl().size() > 0;
                view.visitorMeLoadFailed(hasAvatar ? 105 : 106);
            }
        }, 1000);
    }
}
