/*
 * Loads pages of nearby profiles into the observable list data, sends nope, like and rewind
 * actions through the interactive repository, and sends a first chat message after a VIP match.
 * getNearbyData fills the request from the cached location and the paging state. The like and nope
 * callbacks call preLoad, so the list is topped up once six or fewer cards remain. The isLoading
 * flag and the mNearbyPage counter are shared by these calls, and isLoading stops a second page
 * request while one is pending. Sending a message chains the chat send, two server reports and an
 * in-app notification.
 */
package adult.women.hookup.presenter;

import adult.women.hookup.R;
import adult.women.hookup.app.App;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.LocationInfo;
import adult.women.hookup.business.HxRepository;
import adult.women.hookup.business.InteractiveRepository;
import adult.women.hookup.business.impl.HxRepositoryImpl;
import adult.women.hookup.business.impl.InteractiveRepositoryImpl;
import adult.women.hookup.exception.ServerLogicException;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.request.FriendCardInfoReq;
import adult.women.hookup.net.response.ChatByMatchedResp;
import adult.women.hookup.net.response.FriendBaseInfo;
import adult.women.hookup.net.response.NopeSwipeResult;
import adult.women.hookup.net.response.SwipeResult;
import adult.women.hookup.presenter.contact.NearbyContact;
import adult.women.hookup.util.L;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.gson.JsonElement;
import com.hyphenate.EMCallBack;
import com.orhanobut.hawk.Hawk;

import java.util.List;

public class NearbyPresenter extends BasePresenter<NearbyContact.View> implements NearbyContact.Presenter {

    /**
     * Next page number to request; it starts at 1, a reset load sets it back to 1, and it advances
     * only after a page arrives.
     */
    private int mNearbyPage = 1;
    private final InteractiveRepository mInteractiveRepository;
    private final HxRepository mHxRepository;
    /**
     * Profiles passed to nope, appended in swipe order and exposed publicly.
     */
    public ObservableList<FriendBaseInfo> nopeCacheData = new ObservableArrayList<>();
    /**
     * Cards shown to the view; a reset load replaces them and any other load appends to them.
     */
    public ObservableList<FriendBaseInfo> data = new ObservableArrayList<>();
    /**
     * True while a nearby request is pending; getNearbyData and preLoad both check it before
     * asking for a page.
     */
    private boolean isLoading;

    public NearbyPresenter(LifecycleOwner lifecycleOwner) {
        mInteractiveRepository = new InteractiveRepositoryImpl(lifecycleOwner);
        mHxRepository = new HxRepositoryImpl(lifecycleOwner);
    }

    /**
     * 回退
     */
    @Override
    public void rewind(int userId) {
        // On success only a debug log is written; data and nopeCacheData are not changed.
        mInteractiveRepository.rewind(userId, new RequestListener<NopeSwipeResult>(getView()) {
            @Override
            public void success(NopeSwipeResult nopeSwipeResult) {
                L.d("rewind success");
            }
        });
    }

    @Override
    public void getNearbyData(boolean paramReset, FriendCardInfoReq filter) {

        // A pending request or a null filter is reported to the view as failure code 1 instead of
        // being queued.
        if (isLoading || filter == null) {
            getView().onNearByLoadFailed(1);
            return;
        }
        // Falls back to a new LocationInfo when nothing is stored under this key, so the
        // coordinates then come from its defaults.
        LocationInfo info = Hawk.get("KEY_LOCATION_INFO", new LocationInfo());
        filter.setLat(info.getLat() + "");
        filter.setLng(info.getLng() + "");
        filter.addAdminAreaParams(info);
        // These five fixed values overwrite whatever the caller put in the filter.
        filter.setNear(-1);
        filter.setIsShowNear(0);
        filter.setType(0);
        filter.setIsVerify(0);
        filter.setIsOnline(0);
        // A reset restarts at page 1; otherwise the page after the last successful load is used.
        if (paramReset) {
            mNearbyPage = 1;
        }
        filter.setPage(mNearbyPage);
        // VIP users get 20 cards per page, others 8.
        filter.setPageSize(AppUser.getInstance().isVip() ? 20 : 8);
        //loading
        isLoading = true;
        mInteractiveRepository.getNearBy(paramReset, filter, new RequestListener<List<FriendBaseInfo>>(getView()) {
            @Override
            public void success(List<FriendBaseInfo> friendBaseInfo) {
                isLoading = false;
                final NearbyContact.View view = getView();
                if (view == null) return;
                // On reset the old cards are dropped before the new page is added, so the list
                // then holds only that page.
                if (paramReset) {
                    if (!data.isEmpty()) {
                        data.clear();
                    }
                }
                data.addAll(friendBaseInfo);
                view.onNearByLoadSuccess();
                // The page advances only after a success, so a failed page is asked for again with
                // the same number.
                mNearbyPage++;
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                getView().onNearByLoadFailed(e.getErrorCode());
            }

            @Override
            public void onError(Throwable e) {
                // isLoading is cleared after the base handling so that later calls can request
                // again.
                super.onError(e);
                isLoading = false;
            }
        });

    }

    @Override
    public void preLoad() {
        // Example: with 6 cards left and no request pending, the next page is requested with the
        // view's current filter and appended, because paramReset is false.
        if (data.size() <= 6 && !isLoading) {
            getNearbyData(false, getView().getFilter());
        }
    }

    @Override
    public void nope(FriendBaseInfo friendBaseInfo) {
        // The card is cached before the server call, so it is recorded even if the request fails.
        nopeCacheData.add(friendBaseInfo);
        mInteractiveRepository.nope(friendBaseInfo.getId(), "meet", new RequestListener<NopeSwipeResult>() {
            @Override
            public void success(NopeSwipeResult nopeSwipeResult) {
                // Both outcomes call preLoad, so the stack is topped up whether or not the nope
                // was accepted.
                preLoad();
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                preLoad();
            }
        });
    }

    @Override
    public void like(final FriendBaseInfo friendBaseInfo) {
        mInteractiveRepository.like(friendBaseInfo.getId(), friendBaseInfo.getHxUserName(), false, "meet", new RequestListener<SwipeResult>() {
            @Override
            public void success(SwipeResult swipeResult) {
                // The match view is shown only when the system-match flag is 1.
                if (swipeResult.getIsSystemMatch() == 1) {
                    getView().matchedSuccess(friendBaseInfo);
                }
                preLoad();
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                // Error code 102 is treated like a system match and also opens the match view.
                if (e.getErrorCode() ==
                        102) {
                    getView().matchedSuccess(friendBaseInfo);

                }
                preLoad();
            }
        });
    }

    @Override
    public void sendMsgWhenVipUserMatched(
            int userId,
            final String chatContent,
            final String hxUserName,
            String nickname,
            String avatar
    ) {
        // The server reports and the notification run only after the chat send succeeds; onError
        // is empty, so a failed send reaches no one.
        mHxRepository.sendTextMsg(
                hxUserName,
                chatContent,
                true,
                new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        //聊天配置到自己服务器
                        mHxRepository.chatToServer(
                                hxUserName,
                                chatContent,
                                1,
                                new RequestListener<JsonElement>() {
                                    @Override
                                    public void success(JsonElement jsonElement) {

                                    }
                                }
                        );
                        mInteractiveRepository.chatByMatched(userId, new RequestListener<ChatByMatchedResp>() {
                            @Override
                            public void success(ChatByMatchedResp chatByMatchedResp) {

                            }
                        });
                        // The notification is shown right after both server calls are started,
                        // without waiting for their results.
                        showMsgSendNotification(Utils.getApp(), nickname, avatar);
                    }

                    @Override
                    public void onError(int code, String error) {
                    }
                });
    }

    /**
     * Inflates the send-hint layout with no parent and loads the avatar into its head view, using
     * the default avatar as placeholder and error image, center-cropped with 15-pixel rounded
     * corners. It then hands the layout to App for display.
     */
    public void showMsgSendNotification(Context context, String nickName, String avatar) {
        LayoutInflater inflater = LayoutInflater.from(context);

        ConstraintLayout container = (ConstraintLayout) inflater.inflate(R.layout.layout_msg_send_hint, null);
        ImageView head = container.findViewById(R.id.mHeadCiv);
        Glide.with(Utils.getApp())
                .load(avatar)
                .error(R.drawable.ic_def_avatar)
                .placeholder(R.drawable.ic_def_avatar)
                .transform(new CenterCrop(), new RoundedCorners(15))
                .into(head);
        App.getInstance().showInteractiveNotification(container);
    }
}
