/*
 * Keeps the list of users this user liked and handles the actions on its rows. getMyLike fills the
 * shared myLike list page by page, with isLoading blocking overlapping requests. preLoadCheck runs
 * one second after it is called, and nope calls it after each reply. It asks for more rows when
 * six or fewer remain and the red-dot total is larger. superLike tells the view whether the row
 * matched, was liked, or must be restored. sendMsg sends a chat text over Hx before telling the
 * server and showing an in-app notification, and callbacks check getView() because the view may be
 * unbound before a reply arrives.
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
import adult.women.hookup.net.response.MyLikeResp;
import adult.women.hookup.net.response.NopeSwipeResult;
import adult.women.hookup.net.response.SwipeResult;
import adult.women.hookup.presenter.contact.MyLikeContact;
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

/**
 * Presenter for the users this user liked, in the shape of VisitorPresenter. myLike is the
 * observable list the view binds to; the view removes swiped rows from it itself.
 */
public class MyLikePresenter extends BasePresenter<MyLikeContact.View> implements MyLikeContact.Presenter {

    /**
     * Rows appear in the order the server returns them, appended page by page, and a refresh
     * clears them first; as an observable list, its changes reach views bound to it through data
     * binding's change callbacks.
     */
    public ObservableList<MyLikeResp.MyLike> myLike = new ObservableArrayList<>();
    /**
     * Blocks overlapping getMyLike requests. It is set before the request and cleared in success
     * and onError.
     */
    private boolean isLoading;
    private final UserRepository mUserRepository;
    private final InteractiveRepository mInteractiveRepository;
    private final HxRepository mHxRepository;

    /**
     * All three repositories are built from the same lifecycle owner that the screen passes in.
     */
    public MyLikePresenter(LifecycleOwner lifecycleOwner) {
        mUserRepository = new UserRepositoryImpl(lifecycleOwner);
        mInteractiveRepository = new InteractiveRepositoryImpl(lifecycleOwner);
        mHxRepository = new HxRepositoryImpl(lifecycleOwner);
    }

    @Override
    public void preLoadCheck() {
        // Because of the delay, getView() is read again when the body runs, so a view unbound
        // during that second is never touched.
        ThreadUtils.runOnUiThreadDelayed(() -> {
            MyLikeContact.View view;
            if ((view = getView()) == null) {
                return;
            }
            // Example: 4 rows held with a total of 10 loads the next page with refresh false. 0
            // rows with a total of 10 refreshes. 0 rows with a total of 3 skips loading and
            // reports failure below. With an empty list, the else branch is only reached when the
            // total is 6 or less.
            if (myLike.size() <= 6 && RedDotNotification.getInstance().getMyLikeTotal() > 6) {
                getMyLike(myLike.size() <= 0);
            } else if (myLike.isEmpty()) {
                // The code passed depends only on whether the latest user detail has any public
                // picture: 105 if so, else 106.
                boolean hasPhoto = AppUser.getInstance().latestUserDetail().getPublicPicUrl().size() > 0;
                view.getMyLikeFailed(hasPhoto ? 105 : 106);
            }
        }, 1000);
    }

    @Override
    public void getMyLike(boolean refresh) {
        if (isLoading) {
            return;
        }
        // Set before the call so that a second getMyLike made while this one is in flight returns
        // at once, for example when preLoadCheck fires after two quick nopes.
        isLoading = true;
        mInteractiveRepository.getMyLike(refresh, new RequestListener<MyLikeResp>(getView()) {
            @Override
            public void success(MyLikeResp myLikeResp) {
                MyLikePresenter.this.isLoading = false;
                // The list is cleared only here, after the reply, so the old rows stay visible
                // while a refresh is in flight; on a refresh, a null rows field still leaves the
                // list empty.
                if (refresh) {
                    myLike.clear();
                }
                if (myLikeResp.getRows() != null) {
                    myLike.addAll(myLikeResp.getRows());
                }
                if (getView() != null) {
                    getView().getMyLikeSuccess(refresh);
                }
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                // The server's own error code goes to the same view method that preLoadCheck calls
                // with its local codes.
                if (getView() != null) {
                    getView().getMyLikeFailed(e.getErrorCode());
                }
            }

            @Override
            public void onNetworkError(IOException e) {
                if (getView() != null) {
                    getView().onNetworkError(e);
                }
            }

            @Override
            public void onError(Throwable t) {
                isLoading = false;
            }
        });
    }

    /**
     * The view has already removed the row, so only the server and the counts are updated here.
     */
    @Override
    public void nope(MyLikeResp.MyLike item) {
        // The row is already gone from myLike, so both the reply and an error call preLoadCheck to
        // top up the list; the error path calls super first to keep the base listener's handling.
        mInteractiveRepository.nope(item.getSysUserId(), "my_like", new RequestListener<NopeSwipeResult>(getView()) {
            @Override
            public void success(NopeSwipeResult nopeSwipeResult) {
                RedDotNotification.getInstance().adjustMyLikeTotal(2);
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
     * The swiped row stays swiped until one of the view callbacks below restores or removes it.
     */
    @Override
    public void superLike(MyLikeResp.MyLike item) {
        mInteractiveRepository.superLike(item.getSysUserId(), item.getUser().getHxUserName(), false, "my_like", new RequestListener<SwipeResult>(getView()) {
            @Override
            public void success(SwipeResult swipeResult) {
                if (getView() == null) {
                    return;
                }
                // A system match takes precedence: the view gets matched instead of
                // superLikeSuccess, and isLike is left unchanged.
                if (swipeResult.getIsSystemMatch() == 1) {
                    getView().matched(item);
                } else {
                    // 2 marks the row as already liked, so a later right swipe only snaps back.
                    item.setIsLike(2);
                    getView().superLikeSuccess(item);
                }
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                if (getView() == null) {
                    return;
                }
                // 102: the two users are already matched. 106, as in DetailPresenter, counts as a
                // super like that was already made.
                if (e.getErrorCode() == 102) {
                    getView().matched(item);
                } else if (e.getErrorCode() == 106) {
                    item.setIsLike(2);
                    getView().superLikeSuccess(item);
                } else {
                    // Any other server error shows its message and then restores the row through
                    // the same callback used for network failures.
                    getView().showErrorMsg(e.getMsg());
                    getView().superLikeFailedByNetworkError(item);
                }
            }

            @Override
            public void onNetworkError(IOException e) {
                if (getView() != null) {
                    getView().superLikeFailedByNetworkError(item);
                }
            }
        });
    }

    @Override
    public void sendMsg(int userId, String chatContent, String hxUserName, String nickname, String avatarUrl) {
        mHxRepository.sendTextMsg(hxUserName, chatContent, true, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Both follow-up calls run only after the Hx send succeeds. They use listeners
                // built without a view, so they complete even after the screen is unbound, and
                // their replies are ignored.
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
                // The application context is used, so the hint does not depend on the screen that
                // sent the message.
                showMsgSendNotification(Utils.getApp(), nickname, avatarUrl);
            }

            @Override
            public void onError(int code, String error) {

            }
        });
    }

    /**
     * Inflates the hint layout with no parent and hands it to the app-wide notification.
     */
    public void showMsgSendNotification(Context context, String nickName, String avatar) {
        // With a null parent, the root's layout_ attributes from the XML are not applied.
        ConstraintLayout layChatHead = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.layout_msg_send_hint,
                null);
        ImageView mHeadCiv = layChatHead.findViewById(R.id.mHeadCiv);
        // The load is tied to the application rather than a screen. The avatar is centre-cropped
        // and rounded with a 15 px radius, and the default avatar shows while loading and on
        // failure.
        Glide.with(Utils.getApp()).load(avatar)
                .error(R.drawable.ic_def_avatar)
                .placeholder(R.drawable.ic_def_avatar)
                .transform(new CenterCrop(), new RoundedCorners(15)).into(mHeadCiv);

        App.getInstance().showInteractiveNotification(layChatHead);
    }

    /**
     * The argument is the removed user's id, or -1 when no row was removed.
     */
    @Override
    public void hasBeenLocked(int userId) {
        // Zero is treated like -1, so only positive ids reach the server.
        if (userId <= 0)
            return;
        mUserRepository.hasBeenLocked("my_like", userId, new RequestListener<JsonElement>(getView()) {
            @Override
            public void success(JsonElement jsonElement) {
            }
        });
    }
}
