/*
 * Backs the screen of people who liked the current user. Loaded rows accumulate in the observable
 * likeMe list; like and nope send the choice to the server and then call preLoadDataCheck, which a
 * second later either loads more rows or reports an empty list to the view. The isLoading flag
 * keeps getLikedMeInfo from starting a second request while one is pending. sendMsg sends a text
 * through Hyphenate and, once it succeeds, reports the chat to the server and shows an in-app
 * notice.
 */
package adult.women.hookup.presenter;

import adult.women.hookup.R;
import adult.women.hookup.app.App;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.business.HxRepository;
import adult.women.hookup.business.InteractiveRepository;
import adult.women.hookup.business.UserRepository;
import adult.women.hookup.business.impl.HxRepositoryImpl;
import adult.women.hookup.business.impl.InteractiveRepositoryImpl;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.exception.ServerLogicException;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.response.ChatByMatchedResp;
import adult.women.hookup.net.response.LikeMeResp;
import adult.women.hookup.net.response.NopeSwipeResult;
import adult.women.hookup.net.response.SwipeResult;
import adult.women.hookup.presenter.contact.LikesContact;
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

public class LikesPresenter extends BasePresenter<LikesContact.View> implements LikesContact.Presenter {
	private final UserRepository mUserRepository;
	private final InteractiveRepository mInteractiveRepository;
	private final HxRepository mHxRepository;
	/**
	 * Refresh loads replace the rows and other loads append to them.
	 */
	public ObservableList<LikeMeResp.LikeMe> likeMe = new ObservableArrayList<>();
	/**
	 * Set when getLikedMeInfo starts a request and cleared in its success and onError callbacks;
	 * while set, further calls return at once.
	 */
	private boolean isLoading;

	public LikesPresenter(LifecycleOwner lifecycleOwner) {
		mUserRepository = new UserRepositoryImpl(lifecycleOwner);
		mInteractiveRepository = new InteractiveRepositoryImpl(lifecycleOwner);
		mHxRepository = new HxRepositoryImpl(lifecycleOwner);
	}

	@Override
	public void consumeTotalLikeCount() {
		RedDotNotification.getInstance().adjustLikeMeTotal(2);
	}

	@Override
	public void hasBeenLocked(int userId) {
		// Non-positive ids are ignored, and the response body is not used.
		if (userId <= 0) return;
		mUserRepository.hasBeenLocked("liked_me", userId, new RequestListener<JsonElement>(getView()) {
			@Override
			public void success(JsonElement jsonElement) {
			}
		});
	}

	/**
	 * 1秒后检查：已加载的likeMe不多于6条且总数大于6时继续加载，
	 * 否则列表为空时通知视图加载失败
	 */
	@Override
	public void preLoadDataCheck() {

		ThreadUtils.runOnUiThreadDelayed(() -> {

			LikesContact.View v = getView();
			if (v == null) return;

			int size = likeMe.size();

			int likeMeTotal = RedDotNotification.getInstance().getLikeMeTotal();

			// With 4 rows loaded and a total of 10, more rows load without refresh; with 0 rows
			// and a total of 8, a refresh load starts. With an empty list and a total of 6 or
			// less, the view gets 105 if the user has a public picture, else 106.
			if (size <= 6 && likeMeTotal > 6) {
				getLikedMeInfo(size <= 0);
			} else if (likeMe.isEmpty()) {
				v.likeMeLoadFailed(AppUser.getInstance().latestUserDetail().getPublicPicUrl().size() > 0 ? 105 : 106);
			}

		}, 1000);
	}

	@Override
	public void nope(LikeMeResp.LikeMe mLikeMe) {
		mInteractiveRepository.nope(mLikeMe.getUserId(), "like_me", new RequestListener<NopeSwipeResult>(getView()) {
			@Override
			public void success(NopeSwipeResult swipeResult) {
				// The server's unread and total counts replace the red-dot like counts, so
				// preLoadDataCheck below reads the new total.
				RedDotNotification.getInstance().resetLikeMeCount(swipeResult.getLikeMeUnReadTotal(), swipeResult.getLikeMeTotal());
				preLoadDataCheck();
			}

			@Override
			public void onError(Throwable throwable) {
				// The check still runs after a failed nope, so the list can be topped up either
				// way.
				super.onError(throwable);
				preLoadDataCheck();
			}
		});
	}

	@Override
	public void getLikedMeInfo(boolean isRefresh) {
		if (isLoading) return;
		isLoading = true;
		mInteractiveRepository.getLikeMe(isRefresh, AppUser.getInstance().isVip(), new RequestListener<LikeMeResp>(getView()) {
			@Override
			public void success(LikeMeResp likeMeResp) {
				isLoading = false;
				// A refresh clears the old rows only once new ones have arrived, so a failed
				// refresh keeps them.
				if (isRefresh) likeMe.clear();
				likeMe.addAll(likeMeResp.getRows());
				LikesPresenter.this.getView().likeMeLoadSuccess();
			}

			@Override
			public void onRequestError(ServerLogicException e) {
				LikesPresenter.this.getView().likeMeLoadFailed(e.getErrorCode());
			}

			@Override
			public void onNetworkError(IOException e) {
				LikesPresenter.this.getView().onNetworkError(e);
			}

			@Override
			public void onError(Throwable throwable) {
				isLoading = false;
			}
		});
	}

	@Override
	public UserDetail getUserDetailByLocal() {
		return mUserRepository.userDetailFromLocal();
	}

	@Override
	public void sendMsg(int userId, String words, String hxUserName, String nickname, String avatar) {
		// The follow-up server calls and the notice happen only after Hyphenate reports the text
		// sent; their responses are ignored, and a send error does nothing.
		mHxRepository.sendTextMsg(hxUserName, words, true, new EMCallBack() {
			@Override
			public void onSuccess() {
				mInteractiveRepository.chatByMatched(userId, new RequestListener<ChatByMatchedResp>() {
					@Override
					public void success(ChatByMatchedResp chatByMatchedResp) {
					}
				});

				mHxRepository.chatToServer(hxUserName, words, 1, new RequestListener<JsonElement>() {
					@Override
					public void success(JsonElement jsonElement) {
					}
				});

				showMsgSendNotification(Utils.getApp(), nickname, avatar);
			}

			@Override
			public void onError(int i, String s) {
			}
		});
	}

	public void showMsgSendNotification(Context context, String nickname, String avatar) {

		// Inflated with a null parent, then handed to App to display; Glide fills the avatar image
		// asynchronously, with the default avatar as placeholder and on error.
		ConstraintLayout layout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.layout_msg_send_hint, null);
		ImageView iv = layout.findViewById(R.id.mHeadCiv);

		Glide.with(Utils.getApp())
				.load(avatar)
				.error(R.drawable.ic_def_avatar)
				.placeholder(R.drawable.ic_def_avatar)
				.transform(new CenterCrop(), new RoundedCorners(15))
				.into(iv);

		App.getInstance().showInteractiveNotification(layout);
	}

	@Override
	public void like(LikeMeResp.LikeMe likeMe) {
		mInteractiveRepository.like(likeMe.getUserId(), likeMe.getUser().getHxUserName(), false, "like_me", new RequestListener<SwipeResult>(getView()) {
			@Override
			public void success(SwipeResult swipeResult) {
				// An isSystemMatch of 1 makes the view show a match; any other value is an
				// ordinary like.
				if (swipeResult.getIsSystemMatch() == 1) {
					LikesPresenter.this.getView().matched(likeMe);
				} else {
					LikesPresenter.this.getView().likeSuccess(likeMe);
				}

				preLoadDataCheck();
			}

			@Override
			public void onRequestError(ServerLogicException e) {
				// Error code 102 is also shown as a match; other errors show the server message.
				// Both paths run preLoadDataCheck.
				if (e.getErrorCode() == 102) {
					LikesPresenter.this.getView().matched(likeMe);
				} else {
					LikesPresenter.this.getView().showErrorMsg(e.getMsg());
				}

				preLoadDataCheck();
			}
		});
	}

}
