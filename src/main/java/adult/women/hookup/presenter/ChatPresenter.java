/*
 * Drives a one-to-one chat screen. View requests go to three repositories for network and IM
 * calls, and results come back through ChatContact.View callbacks inside RequestListener
 * subclasses. Several methods also keep per-conversation flags in local DAO tables so that work
 * already done for a friend is not repeated: message sync records, a friend's lock status, and the
 * read status of a system message carrying a reply_num attribute. Chat-limit settings live in Hawk
 * under fixed keys and are rebuilt from the stored server config. The login info from AppUser
 * supplies the local IM user name that keys most of these rows, and the methods that need it
 * return early when it is null.
 */
package adult.women.hookup.presenter;

import adult.women.hookup.app.App;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.ChatLimitParams;
import adult.women.hookup.bean.ChatLimitServerConfig;
import adult.women.hookup.bean.CommonConfig;
import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.business.HxRepository;
import adult.women.hookup.business.InteractiveRepository;
import adult.women.hookup.business.UserRepository;
import adult.women.hookup.business.impl.HxRepositoryImpl;
import adult.women.hookup.business.impl.InteractiveRepositoryImpl;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.db.DB;
import adult.women.hookup.db.dao.HxMsgSyncRecordDao;
import adult.women.hookup.db.dao.SysHxMsgReadStatusDao;
import adult.women.hookup.db.dao.UserLockStatusDao;
import adult.women.hookup.db.entity.ConversationRelationship;
import adult.women.hookup.db.entity.HxMsgSyncRecord;
import adult.women.hookup.db.entity.HxUserInfo;
import adult.women.hookup.db.entity.SysHxMsgReadStatus;
import adult.women.hookup.db.entity.UserLockStatus;
import adult.women.hookup.event.BlockEvent;
import adult.women.hookup.exception.ServerLogicException;
import adult.women.hookup.im.HxMsgSyncUtil;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.response.ChatByMatchedResp;
import adult.women.hookup.net.response.FriendDetailResp;
import adult.women.hookup.net.response.SuccessEmptyResp;
import adult.women.hookup.net.response.UserIdResp;
import adult.women.hookup.presenter.contact.ChatContact;
import adult.women.hookup.util.ErrorToastUtil;
import adult.women.hookup.util.JustResultSimpleTask;
import adult.women.hookup.util.L;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.JsonElement;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMUserInfo;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChatPresenter extends BasePresenter<ChatContact.View> implements ChatContact.Presenter {

    private final HxRepository mHxRepository;
    private final UserRepository mUserRepository;
    private final InteractiveRepository mInteractiveRepository;

    /**
     * Each repository receives the same owner passed in by the screen.
     */
    public ChatPresenter(LifecycleOwner owner) {
        mHxRepository = new HxRepositoryImpl(owner);
        mUserRepository = new UserRepositoryImpl(owner);
        mInteractiveRepository = new InteractiveRepositoryImpl(owner);
    }

    @Override
    public void getUserIdToShowMoreMenu(String hxUserName) {
        mUserRepository.getUserIdByHxUserId(hxUserName, new RequestListener<UserIdResp>(getView()) {
            @Override
            public void success(UserIdResp userIdResp) {
                getView().dismissLoading();
                getView().showMoreMenu(userIdResp);
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                getView().showErrorMsg(e.getMsg());
            }
        });
    }

    @Override
    public void getUserIdByHxUserId(String hxUserName) {
        mUserRepository.getUserIdByHxUserId(hxUserName, new RequestListener<UserIdResp>(getView()) {

            @Override
            public void success(UserIdResp userIdResp) {
                getView().dismissLoading();
                getView().onUserIdLoadSuccess(userIdResp);
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                getView().showErrorMsg(e.getMsg());
            }
        });
    }

    @Override
    public void checkHxMsgSyncRecord(final String userId) {
        if (HxMsgSyncUtil.getInstance().isSynchronizing(userId)) {
            return;
        }

        LoginInfo loginInfo = AppUser.getInstance().latestLoginInfo();
        if (loginInfo == null) {
            return;
        }

        HxMsgSyncRecordDao dao = DB.getInstance().getAppDB().hxMsgSyncRecordDao();
        HxMsgSyncRecord syncRecord = dao.getSyncRecord(loginInfo.getHxUserName(), userId);
        if (syncRecord != null && syncRecord.hasBeenSync == 1) {
            return;
        }

        // With no local conversation there is nothing to pull, so a record with hasBeenSync 1 is
        // inserted and later calls stop at the check above. Otherwise the single conversation is
        // wrapped in a list for syncHxMsg.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
        if (conversation == null) {
            HxMsgSyncRecord record = new HxMsgSyncRecord();
            record.hasBeenSync = 1;
            record.myHxUserId = loginInfo.getHxUserName();
            record.friendHxUserId = userId;
            dao.insert(record);

        } else {
            List<EMConversation> conversationList = new ArrayList<>();
            conversationList.add(conversation);
            HxMsgSyncUtil.getInstance().syncHxMsg(conversationList);
        }
    }

    @Override
    public void refreshUserInfoNow(String userId) {
        HxUserInfo oldHxUserInfo = DB.getInstance().getAppDB().hxUserInfoDao().getHxUserInfo(userId);
        final boolean isNewFriend = oldHxUserInfo == null;

        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Integer>() {

            @Override
            public Integer doInBackground() throws Throwable {
                Map<String, EMUserInfo> map = mHxRepository.syncGetHxUserInfo(new String[]{userId});
                // 取头像、昵称
                if (map != null && !userId.isEmpty()) {
                    EMUserInfo info = map.get(userId);
                    // Both avatar and nickname must be non-empty; otherwise nothing is written and
                    // the task returns 0.
                    if (info != null && !TextUtils.isEmpty(info.getAvatarUrl()) && !StringUtils.isEmpty(info.getNickname())) {
                        if (isNewFriend) {
                            HxUserInfo userInfo = new HxUserInfo();
                            userInfo.lastUpdateTime = System.currentTimeMillis();
                            userInfo.hxUserId = userId;
                            userInfo.hxNickName = info.getNickname();
                            // The stored avatar is the configured prefix followed by the avatar
                            // value from the IM profile, e.g. prefix "p/" and avatar "a.jpg" give
                            // "p/a.jpg".
                            userInfo.hxAvatar = CommonConfig.getInstance().getHxUserAvatarPrefixUrl() + info.getAvatarUrl();
                            DB.getInstance().getAppDB().hxUserInfoDao().insert(userInfo);
                        } else {
                            oldHxUserInfo.lastUpdateTime = System.currentTimeMillis();
                            oldHxUserInfo.hxUserId = userId;
                            oldHxUserInfo.hxNickName = info.getNickname();
                            oldHxUserInfo.hxAvatar = CommonConfig.getInstance().getHxUserAvatarPrefixUrl() + info.getAvatarUrl();
                            DB.getInstance().getAppDB().hxUserInfoDao().update(oldHxUserInfo);
                        }
                        // The result is 1 on a write and 0 otherwise. onSuccess only logs, so
                        // callers see no difference between the two.
                        return 1;
                    }
                }
                // 更新失败
                return 0;
            }

            @Override
            public void onSuccess(Integer result) {
                L.d("success");
            }
        });
    }

    @Override
    public ConversationRelationship getHxConversationRelationship(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        return mHxRepository.getHxConversationRelationship(userId);
    }

    @Override
    public void report(int userId, int reportType) {
        mUserRepository.report(userId, reportType, new RequestListener<JsonElement>(getView()) {
            @Override
            public void success(JsonElement jsonElement) {
                getView().dismissLoading();
                getView().reportSuccess();
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                getView().showErrorMsg(e.getMsg());
            }

            @Override
            public void onNetworkError(IOException e) {
                getView().dismissLoading();
            }
        });
    }

    @Override
    public void checkUserStatus(final String userId) {
        final UserLockStatusDao userLockStatusDao = DB.getInstance().getAppDB().userLockStatusDao();
        final UserLockStatus readStatus = userLockStatusDao.getLockStatus(userId);
        // 数据库没有或者isCheck==0时都需要向服务器更新，其他情况说明已经有结果了，不用再询问服务器
        if (readStatus != null && readStatus.isCheck > 0) {
            // 给定结果为 1：用户被封锁
            if (readStatus.isCheck == 1) {
                // A cached 2 returns silently, so the view hears nothing unless the friend is
                // locked.
                getView().userHasBeenLocked();
            }
            return;
        }

        // On success the friend is stored with isCheck 2 so later calls skip the server. A new row
        // takes its id from the response's IM user name rather than from the argument.
        mUserRepository.getUserDetailByHxUserId(userId, new RequestListener<FriendDetailResp>(getView()) {

            @Override
            public void success(FriendDetailResp friendDetailResp) {
                if (readStatus != null) {
                    readStatus.isCheck = 2;
                    userLockStatusDao.update(readStatus);

                } else {
                    UserLockStatus newStatus = new UserLockStatus();
                    newStatus.hxUserId = friendDetailResp.getHxImUserName();
                    newStatus.isCheck = 2;
                    userLockStatusDao.insert(newStatus);
                }
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                // Error codes -91 and -92 are the cases this code treats as a lock: the row is
                // saved with isCheck 1 and the view is told. Other errors store nothing, so the
                // next call asks the server again.
                switch (e.getErrorCode()) {
                    case -91:
                    case -92: {
                        if (readStatus != null) {
                            readStatus.isCheck = 1;
                            userLockStatusDao.update(readStatus);
                        } else {
                            UserLockStatus newStatus = new UserLockStatus();
                            newStatus.hxUserId = userId;
                            newStatus.isCheck = 1;
                            userLockStatusDao.insert(newStatus);
                        }

                        getView().userHasBeenLocked();
                    }
                    break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void block(int userId, String hxUserId) {
        mUserRepository.block(userId, hxUserId, new RequestListener<SuccessEmptyResp>(getView()) {
            @Override
            public void success(SuccessEmptyResp successEmptyResp) {
                getView().dismissLoading();
                ErrorToastUtil.showErrorMsg(successEmptyResp.getMsg(), true);
                EventBus.getDefault().post(new BlockEvent(hxUserId));
                getView().blockSuccess(userId);
            }
        });
    }

    @Override
    public void uploadChat(String userId, EMMessage message) {
        String content = "";
        int msgType = 0;
        if (message.getType() == EMMessage.Type.TXT) {
            EMTextMessageBody body = (EMTextMessageBody) message.getBody();
            content = body.getMessage();
            msgType = 1;

        } else if (message.getType() == EMMessage.Type.VOICE) {
            EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
            content = body.getRemoteUrl();
            msgType = 3;

        } else if (message.getType() == EMMessage.Type.IMAGE) {
            EMImageMessageBody body = (EMImageMessageBody) message.getBody();
            content = body.getRemoteUrl();
            msgType = 2;
        }

        mHxRepository.chatToServer(userId, content, msgType, new RequestListener<JsonElement>(getView()) {
            @Override
            public void success(JsonElement jsonElement) {
                getView().dismissLoading();
            }
        });
    }

    @Override
    public void updateHxConversationRelationshipBySendMsg(EMMessage messages, int friendUserId) {
        mHxRepository.updateHxConversationRelationshipBySendMsg(messages, friendUserId, new JustResultSimpleTask<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                ChatContact.View view = getView();
                if (view == null) {
                    return;
                }
                view.onRelationshipUpdateSuccess();
            }
        });
    }

    @Override
    public LoginInfo getLocalLoginInfo() {
        return Hawk.get("KEY_LOGIN_INFO", null);
    }

    @Override
    public void readSysMsg(List<EMMessage> messages, String userId) {
        SysHxMsgReadStatusDao sysHxMsgReadStatusDao = DB.getInstance().getAppDB().sysHxMsgReadStatusDao();

        LoginInfo loginInfo = AppUser.getInstance().latestLoginInfo();
        if (loginInfo == null) {
            return;
        }

        for (EMMessage item : messages) {
            // -1 is the default when the attribute is absent, so any reply_num of 0 or more counts
            // as a system message.
            int replyNum = item.getIntAttribute("reply_num", -1);
            boolean hasSysMsg = item.getFrom().equals(userId);
            // 命中
            if (replyNum >= 0 && hasSysMsg) {
                List<SysHxMsgReadStatus> allSuccessStatus = sysHxMsgReadStatusDao.getAllSuccessStatus(loginInfo.getHxUserName(), userId);
                // 如果该会话本地存在一个已经读取过的状态，就直接退出
                if (!allSuccessStatus.isEmpty()) {
                    return;
                }

                // The row is written before the request with callApiStatus 2, so if the call fails
                // the row stays for checkSysReadStatus to retry.
                SysHxMsgReadStatus readStatus = new SysHxMsgReadStatus();
                readStatus.localReadStatus = 1;
                readStatus.callApiStatus = 2;
                readStatus.myHxUserId = loginInfo.getHxUserName();
                readStatus.friendHxUserId = userId;
                readStatus.replyNum = replyNum;
                readStatus.msgId = item.getMsgId();
                sysHxMsgReadStatusDao.insert(readStatus);
                // This listener gets no view, so no loading state or error message reaches the
                // screen.
                mUserRepository.readMsgToServer(readStatus.friendHxUserId, new RequestListener<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement) {
                        // If a success row already exists for the pair, nothing is updated.
                        // Otherwise the row that getFailedStatus returns for this msgId is set to
                        // callApiStatus 1.
                        SysHxMsgReadStatusDao statusDao = DB.getInstance().getAppDB().sysHxMsgReadStatusDao();
                        List<SysHxMsgReadStatus> list = statusDao.getAllSuccessStatus(readStatus.myHxUserId, readStatus.friendHxUserId);
                        if (!list.isEmpty()) {
                            return;
                        }

                        SysHxMsgReadStatus sysHxMsgReadStatus = statusDao.getFailedStatus(readStatus.myHxUserId, readStatus.friendHxUserId, readStatus.msgId);
                        if (sysHxMsgReadStatus == null) {
                            return;
                        }

                        // 接口调用成功了，更新数据库
                        sysHxMsgReadStatus.callApiStatus = 1;
                        statusDao.update(sysHxMsgReadStatus);
                    }
                });

                return;
            }
        }
    }

    @Override
    public void initChatLimitConfig() {
        UserDetail latestUserDetail = AppUser.getInstance().latestUserDetail();
        ChatLimitServerConfig config = Hawk.get("CHAT_LIMIT_SERVER_CONFIG", null);
        if (config == null) {
            config = new ChatLimitServerConfig();
        }

        Map<Object, ChatLimitParams> chatLimitParamsMap = Hawk.get("MAP_CHAT_LIMIT_PARAMS", null);
        if (chatLimitParamsMap == null) {
            chatLimitParamsMap = new HashMap<>();
        }

        if (chatLimitParamsMap.get(latestUserDetail.getId()) == null) {
            ChatLimitParams params = new ChatLimitParams();
            // Refresh time and server time are multiplied by 1000, e.g. a refresh time of 60 gives
            // a unit time of 60000. The last update time is set only when the entry is created, so
            // an existing entry keeps its own.
            params.setUnitTime(config.getRefreshTime()*1000L);
            params.setMaleAvailableChatCount(config.getMaleLimit());
            params.setFemaleAvailableChatCount(config.getFemaleLimit());
            params.setUserId(latestUserDetail.getId());
            params.setLastUpdateTime(App.getInstance().getCurrentServerTime()*1000L);

            chatLimitParamsMap.put(latestUserDetail.getId(), params);
        }

        // 所有用户的限制次数和时间都更新成最新的服务器配置
        for (Map.Entry<Object, ChatLimitParams> entry : chatLimitParamsMap.entrySet()) {
            entry.getValue().setUnitTime(config.getRefreshTime()*1000L);
            entry.getValue().setMaleAvailableChatCount(config.getMaleLimit());
            entry.getValue().setFemaleAvailableChatCount(config.getFemaleLimit());
        }

        // Writing back replaces the whole map stored under MAP_CHAT_LIMIT_PARAMS, including
        // entries for other user ids.
        Hawk.put("MAP_CHAT_LIMIT_PARAMS", chatLimitParamsMap);
    }

    @Override
    public void chatByMatched(int userId) {
        if (userId <= 0) {
            return;
        }

        mInteractiveRepository.chatByMatched(userId, new RequestListener<ChatByMatchedResp>() {
            @Override
            public void success(ChatByMatchedResp chatByMatchedResp) {

            }
        });
    }

    @Override
    public void recalledMsgByMySelf(EMMessage message, EMCallBack callBack) {
        mHxRepository.recallMsg(message, callBack);
    }

    /**
     * Retries or starts the read report for a conversation's system message. It stops when nobody
     * is logged in, when a success row exists, or when the conversation is missing or has no
     * messages. A stored failed row is retried first, and only when none exists does the method
     * look for a received message with reply_num.
     */
    public void checkSysReadStatus(String userId) {
        LoginInfo loginInfo = AppUser.getInstance().latestLoginInfo();
        if (loginInfo == null) {
            return;
        }

        SysHxMsgReadStatusDao sysHxMsgReadStatusDao = DB.getInstance().getAppDB().sysHxMsgReadStatusDao();
        List<SysHxMsgReadStatus> allSuccessStatus = sysHxMsgReadStatusDao.getAllSuccessStatus(loginInfo.getHxUserName(), userId);
        // 如果该会话本地存在一个已经读取过的状态，就直接退出
        if (!allSuccessStatus.isEmpty()) {
            return;
        }

        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
        if (conversation == null) {
            return;
        }

        List<EMMessage> allMessages = conversation.getAllMessages();
        if (allMessages == null || allMessages.isEmpty()) {
            return;
        }

        // This two-argument form returns a list of rows for the pair, unlike the three-argument
        // form used with a msgId.
        List<SysHxMsgReadStatus> statusList = sysHxMsgReadStatusDao.getFailedStatus(loginInfo.getHxUserName(), userId);
        // 命中有就接口再调用一次试试
        if (!statusList.isEmpty()) {
            // Success here marks the stored row with callApiStatus 1, so it is not sent again.
            final SysHxMsgReadStatus failedStatus = statusList.get(0);
            mUserRepository.readMsgToServer(failedStatus.friendHxUserId, new RequestListener<JsonElement>() {
                @Override
                public void success(JsonElement jsonElement) {
                    failedStatus.callApiStatus = 1;
                    sysHxMsgReadStatusDao.update(failedStatus);
                }
            });
            return;
        }

        // 命中无则遍历查找第一条收到的系统消息
        EMMessage message = null;
        // Unlike readSysMsg, the sender is not compared here. Any received message with a
        // reply_num of 0 or more qualifies, and the loop keeps the first one in getAllMessages
        // order.
        for (EMMessage item : allMessages) {
            EMMessage.Direct direct = item.direct();
            int replyNum = item.getIntAttribute("reply_num", -1);
            if (direct == EMMessage.Direct.RECEIVE && replyNum >= 0) {
                message = item;
                break;
            }
        }

        if (message != null) {
            int replyNum = message.getIntAttribute("reply_num", -1);
            // The new row follows the same pattern as readSysMsg: it is saved with callApiStatus 2
            // first and set to 1 once the server call succeeds. This lets a failed call be retried
            // by the branch above on a later visit.
            SysHxMsgReadStatus readStatus = new SysHxMsgReadStatus();
            readStatus.localReadStatus = 1;
            readStatus.callApiStatus = 2;
            readStatus.myHxUserId = loginInfo.getHxUserName();
            readStatus.friendHxUserId = userId;
            readStatus.replyNum = replyNum;
            readStatus.msgId = message.getMsgId();
            sysHxMsgReadStatusDao.insert(readStatus);
            mUserRepository.readMsgToServer(readStatus.friendHxUserId, new RequestListener<JsonElement>() {
                @Override
                public void success(JsonElement jsonElement) {
                    // The row is looked up again by msgId rather than by updating readStatus
                    // directly, and nothing is written if no such row comes back.
                    SysHxMsgReadStatus savedStatus = sysHxMsgReadStatusDao.getFailedStatus(readStatus.myHxUserId, readStatus.friendHxUserId, readStatus.msgId);
                    if (savedStatus != null) {
                        savedStatus.callApiStatus = 1;
                        sysHxMsgReadStatusDao.update(savedStatus);
                    }
                }
            });
        }
    }
}
