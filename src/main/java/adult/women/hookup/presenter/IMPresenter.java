/*
 * Drives the conversation list screen: it loads Hyphenate conversations, turns unread counts into
 * the red-dot total, finds which listed conversation a recalled message belongs to, deletes
 * conversations with their local sync records, asks at most once per 24 hours for notifications to
 * be enabled, and fetches the likes list. Most callbacks look up the view again and stop when it
 * is null.
 */
package adult.women.hookup.presenter;

import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.business.HxRepository;
import adult.women.hookup.business.InteractiveRepository;
import adult.women.hookup.business.impl.HxRepositoryImpl;
import adult.women.hookup.business.impl.InteractiveRepositoryImpl;
import adult.women.hookup.db.DB;
import adult.women.hookup.db.entity.HxVipVerifyStatus;
import adult.women.hookup.event.MsgRecalledEvent;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.response.LikeMeResp;
import adult.women.hookup.presenter.contact.IMContact;
import adult.women.hookup.util.JustResultSimpleTask;
import adult.women.hookup.util.RedDotNotification;

import android.Manifest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.orhanobut.hawk.Hawk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class IMPresenter extends BasePresenter<IMContact.View> implements IMContact.Presenter {

	private final HxRepository mHxRepository;
	private final InteractiveRepository mInteractiveRepository;

	public IMPresenter(LifecycleOwner lifecycleOwner) {
		HxRepositoryImpl hxRepository = new HxRepositoryImpl(lifecycleOwner);
		// After user info syncs, the conversations reach the view through the same method that
		// getAllConversation uses.
		hxRepository.setHxVipVerifyStatusSyncListener(new HxRepositoryImpl.HxTaskCallback() {

			@Override
			public void onHxVipVerifyStatusSyncSuccess(HashMap<String, HxVipVerifyStatus> hxMap) {
				IMContact.View view = getView();
				if (view == null) return;
				view.onHxVipVerifyStatusSyncSuccess(hxMap);
			}

			@Override
			public void onHxUserInfoSyncSuccess(List<EMConversation> conversations) {
				IMContact.View v = getView();
				if (v == null) return;
				v.onAllConversationLoadSuccess(conversations);
			}
		});
		mHxRepository = hxRepository;
		mInteractiveRepository = new InteractiveRepositoryImpl(lifecycleOwner);
	}

	@Override
	public void deleteConversation(String hxUserId) {
		// The repository call gets no callback, so the view is told of success straight away,
		// whatever the outcome of the delete; the sync record for that peer is removed in between.
		mHxRepository.deleteConversation(hxUserId, null);
		deleteHxMsgSyncRecord(hxUserId);
		getView().deleteConversationSuccess(hxUserId);
	}

	@Override
	public void calculateUnReadConversationCount() {
		IMContact.View v = getView();
		if (v == null) return;

		int unreadHxMsgTotal = mHxRepository.calculateUnReadConversationCount();

		// Hawk holds a map from user id to whether the team notification has been shown. If the
		// repository counts 3 unread and the map is absent or has no true entry for the current
		// id, the total set below is 4.
		Map<String, Boolean> map = Hawk.get("KEY_MAP_IS_SHOW_TEAM_NOTIFICATION", null);

		Boolean aBoolean = null;
		if (map != null) {
			aBoolean = map.get(AppUser.getInstance().latestUserDetail().getId());
		}
		// 团队通知未显示过时计为一条未读
		if (aBoolean == null || !aBoolean) {
			unreadHxMsgTotal += 1;
		}

		RedDotNotification.getInstance().setUnreadHxMsgTotal(unreadHxMsgTotal);
	}

	@Override
	public void getAllConversation() {
		mHxRepository.getAllConversation(new JustResultSimpleTask<List<EMConversation>>() {
			@Override
			public void onSuccess(List<EMConversation> conversations) {
				IMContact.View v = getView();
				if (v == null) return;
				v.onAllConversationLoadSuccess(conversations);
			}

			@Override
			public void onFail(Throwable e) {
				IMContact.View v = getView();
				if (v == null) return;
				v.onAllConversationLoadFailed();
				// The unread total is still recomputed, so the red dot is refreshed even when the
				// list fails to load.
				calculateUnReadConversationCount();
			}
		});
	}

	@Override
	public void asyncFindRecalledMsg(List<EMMessage> messages, List<EMConversation> data) {
		ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Integer>() {
			@Override
			public Integer doInBackground() {
				// Only the first message that matches a listed conversation is handled: its recall
				// event is posted and that conversation's index returned, and later messages are
				// skipped. With messages [m1 in B, m2 in A] and data [A, B], only m1 is posted and
				// 1 is returned.
				for (EMMessage message : messages) {
					//寻找第一个跟当前消息对应的会话
					for (int i = 0; i < data.size(); i++) {
						EMConversation conversation = data.get(i);
						if (message.conversationId().equals(conversation.conversationId())) {
							EventBus.getDefault().post(new MsgRecalledEvent(message.getMsgId()));
							return i;
						}
					}
				}
				return -1;
			}

			@Override
			public void onSuccess(Integer result) {
				// -1 means no message matched any conversation, so the view is not called.
				if (result == null || result == -1) return;
				getView().onRecalledMsgFind(result);
			}
		});
	}

	@Override
	public void deleteHxMsgSyncRecord(String hxUserId) {
		// Records are keyed by the logged-in user's Hx user name and the peer id; with no login
		// info nothing is deleted.
		LoginInfo loginInfo = AppUser.getInstance().latestLoginInfo();
		if (loginInfo != null) {
			DB.getInstance().getAppDB().hxMsgSyncRecordDao().delete(loginInfo.getHxUserName(), hxUserId);
		}
	}

	/**
	 * 通知未开启时，每隔24小时弹窗提示开启通知
	 */
	@Override
	public void checkNotificationStatus() {
		boolean granted;
		if (Build.VERSION.SDK_INT >= 33) {
			//13以上
			granted = PermissionUtils.isGranted(Manifest.permission.POST_NOTIFICATIONS);
		} else {
			//13以下
			NotificationManagerCompat compat = NotificationManagerCompat.from(Utils.getApp());
			granted = compat.areNotificationsEnabled();//权限
		}
		if (granted) return;
		long lastTime = Hawk.get("KEY_LONG_LAST_TIME_FOR_CHECK_NOTIFICATION", -1L);
		// 24 * 60 * 60 * 1000 is 86,400,000 ms: a check 23 hours after the last one returns here,
		// one 25 hours after goes on, and the default -1 lets the first check through.
		if (System.currentTimeMillis() - lastTime <= 24 * 60 * 60 * 1000) {
			return;
		}

		// The time is stored before the delayed post, so the 24-hour window starts even if the
		// view is gone when the 3-second delay ends and no dialog shows.
		Hawk.put("KEY_LONG_LAST_TIME_FOR_CHECK_NOTIFICATION", System.currentTimeMillis());
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			IMContact.View v = getView();
			if (v == null) return;
			v.showNotificationConfigDialog();
		}, 3000);
	}

	@Override
	public void getLikeMe() {
		mInteractiveRepository.getLikeMe(true, false, new RequestListener<LikeMeResp>(getView()) {
			@Override
			public void success(LikeMeResp likeMeResp) {
				IMContact.View v = IMPresenter.this.getView();
				if (v == null) return;
				// An empty result leaves the view untouched.
				if (!likeMeResp.getRows().isEmpty()) v.onLikeMeLoadSuccess(likeMeResp.getRows());
			}
		});
	}

}
