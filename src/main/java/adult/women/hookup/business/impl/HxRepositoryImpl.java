/*
 * Wraps the EMClient chat SDK, the app's HTTP API and the local database into one repository. It
 * handles login, sending, recalling and deleting messages, and building the conversation list.
 * getAllConversation is the main path: on an IO thread it loads conversations, caches each peer's
 * nickname and avatar through preCacheHxUserInfo, syncs message records and VIP verification
 * status, and returns the list sorted newest first. Profiles are read through a reflectively
 * obtained SDK manager and stored in HxUserInfo, and ids whose SDK data lacks a nickname or avatar
 * go to the server through fixHxUserInfo. Two volatile flags stop overlapping profile loads and
 * VIP syncs, and late results arrive through HxTaskCallback or a RefreshConversationListEvent.
 */
package adult.women.hookup.business.impl;

import adult.women.hookup.app.App;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.CommonConfig;
import adult.women.hookup.bean.HxUserInfoExt;
import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.business.HxRepository;
import adult.women.hookup.db.DB;
import adult.women.hookup.db.dao.ConversationRelationshipDao;
import adult.women.hookup.db.dao.HxUserInfoDao;
import adult.women.hookup.db.dao.HxVipVerifyStatusDao;
import adult.women.hookup.db.entity.ConversationRelationship;
import adult.women.hookup.db.entity.HxUserInfo;
import adult.women.hookup.db.entity.HxVipVerifyStatus;
import adult.women.hookup.event.RefreshConversationListEvent;
import adult.women.hookup.im.HxMsgSyncUtil;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.request.ChatReq;
import adult.women.hookup.net.request.FixHxUserInfo;
import adult.women.hookup.net.request.SyncHxVipVerifyStatusReq;
import adult.women.hookup.net.response.FixedHxUserInfo;
import adult.women.hookup.net.response.HxVipVerifyStatusResp;
import adult.women.hookup.util.JustResultSimpleTask;
import adult.women.hookup.util.L;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ThreadUtils.SimpleTask;
import com.blankj.utilcode.util.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMUserInfo;
import com.hyphenate.chat.EMUserInfoManager;
import com.hyphenate.chat.adapter.EMAError;
import com.hyphenate.chat.adapter.EMAUserInfoManager;
import com.hyphenate.exceptions.HyphenateException;
import com.orhanobut.hawk.Hawk;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rxhttp.wrapper.param.RxHttp;

/**
 * Each instance holds its own busy flags and cached manager, so the single-run guards below apply
 * per instance, not across instances.
 */
public class HxRepositoryImpl implements HxRepository {

    // 是否在同步环信VIP认证状态
    volatile boolean hxVipStatusSyncing = false;
    /**
     * Set under synchronized(this) by preCacheHxUserInfo and cleared in each terminal callback of
     * its IO task, so at most one profile load runs per instance; a call that finds it set returns
     * without touching its callback.
     */
    private volatile boolean mHxUserInfoLoadingLock;
    /**
     * Cached result of initEmUserInfoManager; it stays null when the reflective lookup fails, so
     * the lookup is tried again on the next call.
     */
    private EMAUserInfoManager mHxUserInfoManager;

    /**
     * The RxHttp requests in fixHxUserInfo and chatToServer are bound to this lifecycle through
     * RxLife; the VIP status request is not bound to it.
     */
    private final LifecycleOwner lifecycleOwner;
    /**
     * Receives both the rebuilt conversation list and the VIP status map; it may be null, and each
     * use checks for that.
     */
    private HxTaskCallback mHxTaskCallback;

    public HxRepositoryImpl(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * Despite its name, the callback set here also receives onHxUserInfoSyncSuccess from
     * refreshConversationListAfterCacheUserInfo, so replacing it affects both results.
     */
    public void setHxVipVerifyStatusSyncListener(HxTaskCallback callback) {
        this.mHxTaskCallback = callback;
    }

    /**
     * Direct pass-through to EMClient; unlike sendTextMsg, the callback is not moved to the UI
     * thread.
     */
    @Override
    public void logout(boolean unbindDeviceToken, EMCallBack callBack) {
        EMClient.getInstance().logout(unbindDeviceToken, callBack);
    }

    /**
     * An empty target id or empty text returns without sending and without calling callBack, so
     * the caller gets no signal for that case.
     */
    @Override
    public void sendTextMsg(String toHxUserId, String textContent, boolean isRefreshConversationList, EMCallBack callBack) {
        if (TextUtils.isEmpty(toHxUserId) || TextUtils.isEmpty(textContent)) {
            return;
        }
        //创建一条文本消息
        EMMessage message = EMMessage.createTextSendMessage(textContent, toHxUserId);

        // 设置扩展数据
        addMessageExtInfo(message);

        // Installed before sendMessage so the SDK reports this send's outcome to it; both outcomes
        // are forwarded to the UI thread so the caller can touch views.
        if (null != callBack) {
            message.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    ThreadUtils.runOnUiThread(callBack::onSuccess);
                }

                @Override
                public void onError(int i, String s) {
                    ThreadUtils.runOnUiThread(() -> callBack.onError(i, s));
                }
            });
        }

        //发送消息
        EMClient.getInstance().chatManager().sendMessage(message);

        // The event is posted as soon as the send is handed to the SDK, before onSuccess or
        // onError arrives, so a refreshed list may show the message still in flight.
        if (isRefreshConversationList) {
            EventBus.getDefault().post(new RefreshConversationListEvent());
        }
    }

    /**
     * Stamps sender metadata on each outgoing message. updateConversationRelationshipByReceiveMsg
     * reads userId and serverTime back, and a userId of -1, stamped when no UserDetail is cached,
     * makes that message be skipped there.
     */
    @Override
    public void addMessageExtInfo(EMMessage message) {
        UserDetail latestUserDetail = AppUser.getInstance().latestUserDetail();
        message.setAttribute("isVip", AppUser.getInstance().isVip());
        message.setAttribute("userId", latestUserDetail == null ? -1 : latestUserDetail.getId());
        message.setAttribute("serverTime", App.getInstance().getCurrentServerTime());
        message.setAttribute("platform", "android");

        // The channel comes from the manifest meta-data key CHANNEL; version name and package name
        // identify the build that sent the message.
        message.setAttribute("channel", MetaDataUtils.getMetaDataInApp("CHANNEL"));

        message.setAttribute("version", AppUtils.getAppVersionName());

        message.setAttribute("package_name", AppUtils.getAppPackageName());
    }

    /**
     * Refreshes cached peer profiles for the given conversation ids on an IO thread. Null or empty
     * input, or a load already running, returns at once without calling simpleTask. Otherwise
     * simpleTask gets 1 when SDK data was processed, or null when nothing was stale or the SDK
     * lookup failed.
     */
    @Override
    public void preCacheHxUserInfo(List<String> allConversation, SimpleTask<Integer> simpleTask) {
        if (allConversation == null || allConversation.isEmpty()) {
            return;
        }
        // distinct keeps the first of each id so each profile is fetched once; for example [a, b,
        // a] becomes [a, b].
        allConversation = allConversation.stream().distinct().collect(Collectors.toList());
        // 如果没有关联用户，则不处理
        if (allConversation.isEmpty()) {
            return;
        }

        // The check and the set happen together under the monitor, so two concurrent callers
        // cannot both start a load.
        synchronized (this) {
            if (mHxUserInfoLoadingLock) {
                return;
            }
            mHxUserInfoLoadingLock = true;
        }

        List<String> finalAllConversation = allConversation;
        ThreadUtils.executeByIo(new SimpleTask<Integer>() {
            @Override
            public Integer doInBackground() throws Throwable {
                HxUserInfoDao hxUserInfoDao = DB.getInstance().getAppDB().hxUserInfoDao();
                Map<String, HxUserInfo> needUpdateHxUserMap = new HashMap<>();
                // One timestamp serves both as the staleness reference and as lastUpdateTime for
                // every row written in this pass.
                long currentTimeMillis = System.currentTimeMillis();
                for (String conversationId : finalAllConversation) {
                    HxUserInfo hxUserInfo = hxUserInfoDao.getHxUserInfo(conversationId);
                    if (hxUserInfo == null) {
                        // A null value marks an id with no row yet; HashMap accepts null values,
                        // and the write step below then inserts instead of updating.
                        needUpdateHxUserMap.put(conversationId, null);
                    } else {
                        // 本地有数据并且更新时间超过 24小时后再更新
                        if (currentTimeMillis > hxUserInfo.lastUpdateTime + 86400000) {
                            // A row stamped at T is refetched only once now exceeds T +
                            // 86,400,000; for example, a row stamped at 1,000 is refreshed only
                            // when now is past 86,401,000.
                            needUpdateHxUserMap.put(conversationId, hxUserInfo);
                        }
                    }
                }

                if (needUpdateHxUserMap.isEmpty()) {
                    return null;
                }
                // Missing and stale ids are sent to the SDK together in one batch.
                Set<String> needUpdateHxUserIds = needUpdateHxUserMap.keySet();
                String[] hxAccountIdArray = new String[needUpdateHxUserIds.size()];
                needUpdateHxUserIds.toArray(hxAccountIdArray);

                Map<String, EMUserInfo> emUserInfoMap = syncGetHxUserInfo(hxAccountIdArray);
                // Null means the internal manager was unavailable or the SDK set an error code;
                // the task then ends with null and nothing is written.
                if (emUserInfoMap == null) {
                    return null;
                }

                List<String> needFixUserInfoHxIdList = new ArrayList<>();
                for (Map.Entry<String, EMUserInfo> entry : emUserInfoMap.entrySet()) {
                    String hxId = entry.getKey();
                    String avatar = entry.getValue().getAvatarUrl();
                    String nickname = entry.getValue().getNickname();
                    // Profiles lacking either field are not stored here but sent for server
                    // repair; an existing row keeps its old timestamp, so the id stays stale for
                    // the next pass.
                    if (StringUtils.isEmpty(avatar) || StringUtils.isEmpty(nickname)) {
                        needFixUserInfoHxIdList.add(hxId);
                        continue;
                    }

                    String ext = entry.getValue().getExt();
                    HxUserInfoExt hxUserInfoExt = null;
                    // A missing or malformed ext only loses sysUserId, which is then stored as 0;
                    // the nickname and avatar are still written.
                    if (!TextUtils.isEmpty(ext)) {
                        try {
                            hxUserInfoExt = new Gson().fromJson(ext, HxUserInfoExt.class);
                        } catch (JsonSyntaxException e) {
                            L.d("Hx Ext Error");
                        }
                    }

                    // A null here means the id had no row when it was scanned, so a fresh row is
                    // inserted.
                    HxUserInfo hxUserInfo = needUpdateHxUserMap.get(hxId);
                    if (hxUserInfo == null) {
                        hxUserInfo = new HxUserInfo();
                        hxUserInfo.lastUpdateTime = currentTimeMillis;
                        hxUserInfo.hxUserId = hxId;
                        hxUserInfo.hxNickName = nickname;
                        // The stored avatar is the configured prefix followed by the SDK value.
                        hxUserInfo.hxAvatar = CommonConfig.getInstance().getHxUserAvatarPrefixUrl() + avatar;
                        hxUserInfo.sysUserId = hxUserInfoExt != null ? hxUserInfoExt.getSysUserId() : 0;

                        hxUserInfoDao.insert(hxUserInfo);
                    } else {
                        hxUserInfo.lastUpdateTime = currentTimeMillis;
                        hxUserInfo.hxUserId = hxId;
                        hxUserInfo.hxNickName = nickname;
                        hxUserInfo.hxAvatar = CommonConfig.getInstance().getHxUserAvatarPrefixUrl() + avatar;
                        hxUserInfo.sysUserId = hxUserInfoExt != null ? hxUserInfoExt.getSysUserId() : 0;
                        hxUserInfoDao.update(hxUserInfo);
                    }
                }

                // The repair request is started but not awaited: the task returns 1 before it
                // finishes, and the repair reports back only by posting
                // RefreshConversationListEvent.
                if (!needFixUserInfoHxIdList.isEmpty()) {
                    fixHxUserInfo(needFixUserInfoHxIdList, new RequestListener<List<FixedHxUserInfo>>() {
                        @Override
                        public void success(List<FixedHxUserInfo> fixedHxUserInfo) {
                            // 修复完成后，通知刷新会话列表
                            EventBus.getDefault().post(new RefreshConversationListEvent());
                        }
                    });
                }
                // 1 means a profile pass ran, whatever number of rows it changed.
                return 1;
            }

            @Override
            public void onSuccess(Integer result) {
                // Each terminal callback clears the lock before forwarding, so a failed or
                // cancelled load does not block later loads.
                mHxUserInfoLoadingLock = false;
                if (simpleTask != null) {
                    simpleTask.onSuccess(result);
                }
            }

            @Override
            public void onCancel() {
                mHxUserInfoLoadingLock = false;
                if (simpleTask != null) {
                    simpleTask.onCancel();
                }
            }

            @Override
            public void onFail(Throwable t) {
                mHxUserInfoLoadingLock = false;
                if (simpleTask != null) {
                    simpleTask.onFail(t);
                }
            }
        });
    }

    /**
     * Returns the SDK's EMAUserInfoManager by reading the private field emaObject of
     * EMUserInfoManager through reflection, and caches it. A missing field or denied access yields
     * null, which makes syncGetHxUserInfo return null.
     */
    @SuppressLint("PrivateApi")
    private EMAUserInfoManager initEmUserInfoManager() {
        if (mHxUserInfoManager != null) {
            return mHxUserInfoManager;
        }

        EMUserInfoManager emUserInfoManager = EMClient.getInstance().userInfoManager();
        Class<? extends EMUserInfoManager> emUserInfoManagerClass = emUserInfoManager.getClass();
        try {
            Field emaObject = emUserInfoManagerClass.getDeclaredField("emaObject");
            emaObject.setAccessible(true);
            try {
                mHxUserInfoManager = (EMAUserInfoManager) emaObject.get(emUserInfoManager);
            } catch (IllegalAccessException e) {
                mHxUserInfoManager = null;
            }
        } catch (NoSuchFieldException e) {
            mHxUserInfoManager = null;
        }
        return mHxUserInfoManager;
    }

    /**
     * Fetches profiles in one call that returns its result directly, so the caller waits;
     * preCacheHxUserInfo calls it from an IO task. Returns null when the manager is unavailable,
     * hxIds is empty or the SDK sets an error code, an empty map for an empty reply, and otherwise
     * a map keyed by requested id.
     */
    @Override
    public Map<String, EMUserInfo> syncGetHxUserInfo(String[] hxIds) {
        Map<String, EMUserInfo> infos = null;

        EMAUserInfoManager emUserInfoManager = initEmUserInfoManager();
        if (emUserInfoManager == null) {
            return null;
        }

        // A zero-length array returns null rather than an empty map.
        if (hxIds.length <= 0) {
            return null;
        }
        // The SDK reports failure through this out-parameter instead of throwing.
        EMAError error = new EMAError();
        List<String> userIds = new ArrayList<>();
        Collections.addAll(userIds, hxIds);
        //要获取的字段
        List<String> fields = new ArrayList<>();
        // The eight attribute names requested here are the same keys used below to read each
        // user's object from the reply.
        fields.add(EMUserInfo.EMUserInfoType.NICKNAME.getDesc());
        fields.add(EMUserInfo.EMUserInfoType.EMAIL.getDesc());
        fields.add(EMUserInfo.EMUserInfoType.PHONE.getDesc());
        fields.add(EMUserInfo.EMUserInfoType.GENDER.getDesc());
        fields.add(EMUserInfo.EMUserInfoType.AVATAR_URL.getDesc());
        fields.add(EMUserInfo.EMUserInfoType.SIGN.getDesc());
        fields.add(EMUserInfo.EMUserInfoType.BIRTH.getDesc());
        fields.add(EMUserInfo.EMUserInfoType.EXT.getDesc());
        String fetchResult = emUserInfoManager.fetchUserInfoByAttribute(userIds, fields, error);
        if (error.errCode() != EMError.EM_NO_ERROR) {
            return infos;
        }

        infos = new HashMap<>();
        if (fetchResult == null || fetchResult.length() <= 0) {
            return infos;
        }

        try {
            JSONObject allData = new JSONObject(fetchResult);
            // The reply is one JSON object keyed by id. An id that is absent is skipped, and the
            // map then holds only the ids present in the reply.
            for (String item : hxIds) {
                JSONObject itemObj = allData.optJSONObject(item);
                if (itemObj == null) {
                    continue;
                }
                EMUserInfo emUserInfo = new EMUserInfo();
                // optString returns an empty string for an absent key, so missing attributes
                // become empty strings, not null.
                String nickname = itemObj.optString(EMUserInfo.EMUserInfoType.NICKNAME.getDesc());
                emUserInfo.setNickName(nickname);

                String genderStr = itemObj.optString(EMUserInfo.EMUserInfoType.GENDER.getDesc());
                // An empty gender leaves the EMUserInfo default; a non-numeric value is stored as
                // 0.
                if (genderStr.length() > 0) {
                    try {
                        emUserInfo.setGender(Integer.parseInt(genderStr));
                    } catch (Exception e) {
                        emUserInfo.setGender(0);
                    }
                }

                String email = itemObj.optString(EMUserInfo.EMUserInfoType.EMAIL.getDesc());
                emUserInfo.setEmail(email);

                String phone = itemObj.optString(EMUserInfo.EMUserInfoType.PHONE.getDesc());
                emUserInfo.setPhoneNumber(phone);

                String signature = itemObj.optString(EMUserInfo.EMUserInfoType.SIGN.getDesc());
                emUserInfo.setSignature(signature);

                String avatar = itemObj.optString(EMUserInfo.EMUserInfoType.AVATAR_URL.getDesc());
                emUserInfo.setAvatarUrl(avatar);

                String ext = itemObj.optString(EMUserInfo.EMUserInfoType.EXT.getDesc());
                emUserInfo.setExt(ext);

                String birth = itemObj.optString(EMUserInfo.EMUserInfoType.BIRTH.getDesc());
                emUserInfo.setBirth(birth);
                // userId is set to the requested id, not to a value read from the reply.
                emUserInfo.setUserId(item);

                infos.put(item, emUserInfo);
            }
        } catch (JSONException e) {
            // A malformed reply ends the loop; entries added before it stay in the returned map,
            // so the result may be partial.
            error.errMsg();
        }
        return infos;
    }

    /**
     * Asks the server to repair profiles, writes the returned data into HxUserInfo, and then
     * passes only the usable entries to successListener. Null or empty hxIds returns without a
     * request. successListener must not be null, since its view field is read to build the
     * subscriber.
     */
    @Override
    public void fixHxUserInfo(List<String> hxIds, RequestListener<List<FixedHxUserInfo>> successListener) {
        if (hxIds == null || hxIds.isEmpty()) {
            return;
        }

        // The ids are joined with commas: [a, b] builds "a,b," and the trailing comma is cut to
        // give "a,b". The empty check above keeps length - 1 from reaching the empty case.
        StringBuilder hxIdBuilder = new StringBuilder();
        for (String hxId : hxIds) {
            hxIdBuilder.append(hxId).append(",");
        }
        String hxCalculateChainStr = hxIdBuilder.toString();
        String hxCalculateStr = hxCalculateChainStr.substring(0, hxCalculateChainStr.length() - 1);

        // The joined ids travel in the encrypted form field code, as in the other requests here.
        FixHxUserInfo fixHxUserInfo = new FixHxUserInfo(hxCalculateStr);
        RxHttp.postForm("api/common/handlerEasemobMetadata")
                .add("code", fixHxUserInfo.encrypt())
                .asResponseList(FixedHxUserInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(new RequestListener<List<FixedHxUserInfo>>(successListener.view) {
                    @Override
                    public void success(List<FixedHxUserInfo> fixedHxUserInfo) {
                        // 缓存到数据库
                        HxUserInfoDao hxUserInfoDao = DB.getInstance().getAppDB().hxUserInfoDao();
                        // One timestamp marks every row written from this reply as fresh.
                        long currentTimeMillis = System.currentTimeMillis();

                        List<FixedHxUserInfo> hasDataList = new ArrayList<>();

                        for (FixedHxUserInfo item : fixedHxUserInfo) {
                            String hxUserId = item.getHxUserId();
                            String nickname = item.getHxNickName();
                            String avatar = item.getHxHead();
                            // An entry is skipped when the id is empty, or when nickname and avatar
                            // are both empty.
                            if (TextUtils.isEmpty(hxUserId) || (TextUtils.isEmpty(nickname) && TextUtils.isEmpty(avatar))) {
                                continue;
                            }
                            hasDataList.add(item);

                            // Manual upsert: look up the row, insert it when absent, otherwise
                            // update the loaded row.
                            HxUserInfo hxUserInfo = hxUserInfoDao.getHxUserInfo(hxUserId);
                            boolean isNewRow = hxUserInfo == null;
                            if (isNewRow) {
                                hxUserInfo = new HxUserInfo();
                            }
                            hxUserInfo.hxUserId = hxUserId;
                            // The nickname is always overwritten, even with an empty value when
                            // only an avatar came back, while the avatar is replaced only when the
                            // server sent one, so an existing avatar survives.
                            hxUserInfo.hxNickName = nickname;
                            if (!TextUtils.isEmpty(avatar)) {
                                hxUserInfo.hxAvatar = CommonConfig.getInstance().getHxUserAvatarPrefixUrl() + avatar;
                            }
                            hxUserInfo.lastUpdateTime = currentTimeMillis;

                            if (isNewRow) {
                                hxUserInfoDao.insert(hxUserInfo);
                            } else {
                                hxUserInfoDao.update(hxUserInfo);
                            }
                        }

                        // successListener is called only when at least one entry was kept, so a
                        // reply where every entry is skipped produces no callback and no list
                        // refresh.
                        if (!hasDataList.isEmpty()) {
                            successListener.success(hasDataList);
                        }
                    }
                });
    }

    /**
     * Records who sent the first message of each conversation, using received messages. The work
     * runs on an IO thread and nothing is reported back.
     */
    @Override
    public void updateConversationRelationshipByReceiveMsg(List<EMMessage> messages) {
        ThreadUtils.executeByIo(new SimpleTask<Integer>() {
            @Override
            public Integer doInBackground() throws Throwable {
                UserDetail userDetail = AppUser.getInstance().latestUserDetail();
                // Without both the cached user detail and the login info, no rows are written and
                // the task ends with 0.
                if (userDetail == null) {
                    return 0;
                }
                LoginInfo loginInfo = AppUser.getInstance().latestLoginInfo();
                if (loginInfo == null) {
                    return 0;
                }

                ConversationRelationshipDao conversationRelationshipDao = DB.getInstance().getAppDB().conversationRelationshipDao();
                for (EMMessage message : messages) {
                    // These are the attributes addMessageExtInfo stamps; a message without userId
                    // is skipped, while a missing serverTime is stored as -1.
                    int fromUserUserId = message.getIntAttribute("userId", -1);
                    long fromUserServerTime = message.getLongAttribute("serverTime", -1);
                    if (fromUserUserId == -1) {
                        continue;
                    }

                    ConversationRelationship cr = conversationRelationshipDao.getHxConversationRelationship(loginInfo.getHxUserName(), message.conversationId());
                    // Rows are keyed by own hx user name and conversation id and are never changed
                    // once written, so when a batch holds several messages for one conversation,
                    // only the first in list order is recorded.
                    if (cr != null) {
                        continue;
                    }
                    ConversationRelationship conversationRelationship = new ConversationRelationship();
                    conversationRelationship.myUserId = userDetail.getId();
                    conversationRelationship.myHxUserId = loginInfo.getHxUserName();

                    conversationRelationship.friendUserId = fromUserUserId;
                    // The conversation id is stored as the friend's hx id, the same value
                    // getHxConversationRelationship later looks up.
                    conversationRelationship.friendHxUserId = message.conversationId();

                    // Here the peer is the first sender, unlike
                    // updateHxConversationRelationshipBySendMsg, which records the own user id.
                    conversationRelationship.firstMsgUserId = fromUserUserId;
                    conversationRelationship.firstMsgCreateTime = fromUserServerTime;

                    conversationRelationshipDao.insert(conversationRelationship);
                }
                return 1;
            }

            // The result is ignored; completion is not signalled to anyone.
            @Override
            public void onSuccess(Integer result) {

            }
        });
    }

    /**
     * Posts a chat message to the app server as an encrypted ChatReq; listener receives the
     * JsonElement response on the main thread, and the request is bound to lifecycleOwner.
     */
    @Override
    public void chatToServer(String toHxUserId, String textContent, int type, RequestListener<JsonElement> listener) {
        ChatReq chatReq = new ChatReq(toHxUserId, textContent, type);

        RxHttp.postForm("api/chat/chat")
                .add("code", chatReq.encrypt())
                .asResponse(JsonElement.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    /**
     * Deletes the conversation and its messages locally at once, then asks the server to delete it
     * as well; the local delete stands even if the server call fails. callBack may be null and,
     * when set, is called on the UI thread.
     */
    @Override
    public void deleteConversation(String hxUserId, EMCallBack callBack) {
        EMClient.getInstance().chatManager().deleteConversation(hxUserId, true);
        EMClient.getInstance().chatManager().deleteConversationFromServer(hxUserId, EMConversation.EMConversationType.Chat, true, new EMCallBack() {
            @Override
            public void onSuccess() {
                if (callBack == null) {
                    return;
                }

                ThreadUtils.runOnUiThread(callBack::onSuccess);
            }

            @Override
            public void onError(int i, String s) {
                if (callBack == null) {
                    return;
                }

                ThreadUtils.runOnUiThread(() -> callBack.onError(i, s));
            }
        });
    }

    /**
     * Synchronous database lookup on the caller's thread; it returns null for an empty id, for
     * missing login info, or when no row is stored.
     */
    @Override
    public ConversationRelationship getHxConversationRelationship(String toHxUserId) {
        if (TextUtils.isEmpty(toHxUserId)) {
            return null;
        }

        LoginInfo loginInfo = AppUser.getInstance().latestLoginInfo();
        if (loginInfo == null) {
            return null;
        }

        ConversationRelationshipDao conversationRelationshipDao = DB.getInstance().getAppDB().conversationRelationshipDao();
        return conversationRelationshipDao.getHxConversationRelationship(loginInfo.getHxUserName(), toHxUserId);
    }

    /**
     * Creates the relationship row when the user sends into a conversation that has none;
     * listener, when set, gets 1 if a row was inserted and 0 if user data was missing or a row
     * already existed.
     */
    @Override
    public void updateHxConversationRelationshipBySendMsg(EMMessage message, int toUserId, JustResultSimpleTask<Integer> listener) {
        ThreadUtils.executeByIo(new SimpleTask<Integer>() {
            @Override
            public Integer doInBackground() throws Throwable {
                UserDetail userDetail = AppUser.getInstance().latestUserDetail();
                if (userDetail == null) {
                    return 0;
                }
                LoginInfo loginInfo = AppUser.getInstance().latestLoginInfo();
                if (loginInfo == null) {
                    return 0;
                }

                ConversationRelationshipDao conversationRelationshipDao = DB.getInstance().getAppDB().conversationRelationshipDao();
                ConversationRelationship cr = conversationRelationshipDao.getHxConversationRelationship(loginInfo.getHxUserName(), message.conversationId());
                if (cr != null) {
                    return 0;
                }

                ConversationRelationship conversationRelationship = new ConversationRelationship();
                // serverTime is read from the outgoing message, so addMessageExtInfo must have run
                // on it first, or -1 is stored.
                long fromUserServerTime = message.getLongAttribute("serverTime", -1);
                conversationRelationship.myUserId = userDetail.getId();
                conversationRelationship.myHxUserId = loginInfo.getHxUserName();

                conversationRelationship.friendUserId = toUserId;
                conversationRelationship.friendHxUserId = message.conversationId();

                // No row existed, so this sent message is taken as the first one and the own user
                // id as its sender.
                conversationRelationship.firstMsgUserId = userDetail.getId();
                conversationRelationship.firstMsgCreateTime = fromUserServerTime;

                conversationRelationshipDao.insert(conversationRelationship);
                return 1;
            }

            @Override
            public void onSuccess(Integer result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }
        });
    }

    /**
     * Builds the conversation list on an IO thread and passes it to callback, or null when there
     * is none. Each call also starts the profile refresh, the message record sync and the VIP
     * status sync, so it may trigger network work.
     */
    @Override
    public void getAllConversation(SimpleTask<List<EMConversation>> callback) {
        ThreadUtils.executeByIo(new SimpleTask<List<EMConversation>>() {
            @Override
            public List<EMConversation> doInBackground() throws Throwable {
                Map<String, EMConversation> allConversations = EMClient.getInstance().chatManager().getAllConversations();
                // Only an empty local map falls back to the server; a server failure is swallowed
                // and ends the task with null.
                if (allConversations.isEmpty()) {
                    allConversations = null;
                    try {
                        // 本地没有会话时从服务器获取
                        allConversations = EMClient.getInstance().chatManager().fetchConversationsFromServer();
                    } catch (HyphenateException e) {
                    }
                }

                if (allConversations == null || allConversations.isEmpty()) {
                    return null;
                }
                List<EMConversation> allConversationList = new ArrayList<>();
                List<String> allUserIdList = new ArrayList<>();

                synchronized (this) {
                    // Conversations with no loaded messages are left out of the list; em_system is
                    // never listed, but its messages are marked read.
                    for (EMConversation emConversation : allConversations.values()) {
                        if (emConversation.getAllMessages().size() != 0) {
                            if (!TextUtils.equals(emConversation.conversationId(), "em_system")) {
                                allConversationList.add(emConversation);
                            } else {
                                // 如果是系统会话，则设置全部已读
                                emConversation.markAllMessagesAsRead();
                            }
                        }

                        // Ids are collected for every conversation, including empty ones and
                        // em_system, so their profiles are cached too.
                        allUserIdList.add(emConversation.conversationId());
                    }
                }
                if (!allUserIdList.isEmpty()) {
                    refreshConversationListAfterCacheUserInfo(allUserIdList);
                }
                // Called before sorting, with the same list object that is sorted next.
                syncConversationMsgRecord(allConversationList);
                // Newest last message first; a conversation without one counts as time 0 and sinks
                // to the end. For example, times 300, null and 100 sort to 300, 100, null.
                allConversationList.sort((o1, o2) -> {
                    EMMessage lastMessage1 = o1.getLastMessage();
                    EMMessage lastMessage2 = o2.getLastMessage();
                    long l1 = lastMessage1 != null ? lastMessage1.getMsgTime() : 0;
                    long l2 = lastMessage2 != null ? lastMessage2.getMsgTime() : 0;
                    return Long.compare(l2, l1);
                });

                // 同步环信VIP认证状态
                syncHxVipVerifyStatus(allConversationList);
                // The VIP sync above received this sorted list, so its 50-item cap selects the 50
                // most recent conversations.
                return allConversationList;
            }

            // SimpleTask callbacks are delivered on the main thread, so callback needs no thread
            // switch.
            @Override
            public void onSuccess(List<EMConversation> result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }
        });
    }

    /**
     * Synchronized on the repository, so calls from concurrent getAllConversation tasks run the
     * message sync one at a time.
     */
    @Override
    public synchronized void syncConversationMsgRecord(List<EMConversation> allConversationList) {
        HxMsgSyncUtil.getInstance().syncHxMsg(allConversationList);
    }

    /**
     * Fetches VIP verification status for up to 50 conversations, caches the rows in the database,
     * and delivers a map keyed by conversation id to mHxTaskCallback. At most one request runs at
     * a time per instance.
     */
    @Override
    public void syncHxVipVerifyStatus(List<EMConversation> allConversationList) {
        // Besides skipping needless work, this guard keeps the id builder non-empty, so the
        // substring below never gets a length of -1.
        if (allConversationList.isEmpty()) {
            return;
        }

        // 如果已经同步过，则不再同步
        boolean hasPostSyncHxVipVerifyStatus = Hawk.get("B_IS_SYNC_HX_VIP_STATUS", false);
        // While the stored flag B_IS_SYNC_HX_VIP_STATUS is true, every call returns here; onNext
        // sets it and onError clears it.
        if (hasPostSyncHxVipVerifyStatus) {
            return;
        }

        // 如果正在同步中
        synchronized (this) {
            // hxVipStatusSyncing is reset only in onNext and onError.
            if (hxVipStatusSyncing) {
                return;
            }
            hxVipStatusSyncing = true;
        }

        // 取最新的几个会话的环信VIP状态
        List<EMConversation> ec = new ArrayList<>(allConversationList);
        // 这里只取50个
        List<EMConversation> emConversations = ec.size() > 50 ? allConversationList.subList(0, 50) : ec;

        // For example, with 80 conversations, the first 50 ids of the sorted list are joined with
        // commas and the trailing comma is cut.
        StringBuilder hxIdBuilder = new StringBuilder();
        for (EMConversation conversation : emConversations) {
            hxIdBuilder.append(conversation.conversationId()).append(",");
        }
        String allHxIdChain = hxIdBuilder.substring(0, hxIdBuilder.length() - 1);
        // The joined ids go into the request, which travels encrypted in the code field.
        SyncHxVipVerifyStatusReq syncHxVipVerifyStatusReq = new SyncHxVipVerifyStatusReq();
        syncHxVipVerifyStatusReq.setAllHxUserId(allHxIdChain);

        RxHttp.postForm("api/notify/getUserInfoByHxIm")
                .add("code", syncHxVipVerifyStatusReq.encrypt())
                .asResponse(HxVipVerifyStatusResp.class)
                .flatMap(new Function<HxVipVerifyStatusResp, ObservableSource<HashMap<String, HxVipVerifyStatus>>>() {
                    @Override
                    public ObservableSource<HashMap<String, HxVipVerifyStatus>> apply(HxVipVerifyStatusResp hxVipVerifyStatusResp) {
                        // Returned rows go into the cache first. The map is then built from the
                        // cache for every conversation in the full list, not only the 50
                        // requested, so older conversations use rows stored earlier. This runs
                        // before observeOn switches to the main thread.
                        List<HxVipVerifyStatus> hxVipVerifyStatusList = hxVipVerifyStatusResp.getRows();
                        HxVipVerifyStatusDao hxVipVerifyStatusDao = DB.getInstance().getAppDB().hxVipVerifyStatusDao();
                        if (hxVipVerifyStatusList != null && !hxVipVerifyStatusList.isEmpty()) {
                            hxVipVerifyStatusDao.insertAll(hxVipVerifyStatusList);
                        }

                        HashMap<String, HxVipVerifyStatus> hxIdAndHxVipStatusMap = new HashMap<>();
                        for (EMConversation conversation : allConversationList) {
                            HxVipVerifyStatus hxVipVerifyStatus = hxVipVerifyStatusDao.get(conversation.conversationId());
                            if (hxVipVerifyStatus != null) {
                                hxIdAndHxVipStatusMap.put(conversation.conversationId(), hxVipVerifyStatus);
                            }
                        }
                        return Observable.just(hxIdAndHxVipStatusMap);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<HashMap<String, HxVipVerifyStatus>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull HashMap<String, HxVipVerifyStatus> hxIdAndVerifyStatusMap) {
                        // The done flag is stored on any successful reply, even one with no rows,
                        // so later calls skip the request.
                        Hawk.put("B_IS_SYNC_HX_VIP_STATUS", true);
                        hxVipStatusSyncing = false;

                        if (hxIdAndVerifyStatusMap == null) {
                            return;
                        }
                        if (mHxTaskCallback != null) {
                            mHxTaskCallback.onHxVipVerifyStatusSyncSuccess(hxIdAndVerifyStatusMap);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The done flag is cleared on failure, so a later call tries again.
                        Hawk.put("B_IS_SYNC_HX_VIP_STATUS", false);
                        hxVipStatusSyncing = false;

                        // Errors of any other type end here with nothing delivered; the cache read
                        // below runs on the main thread, and an empty result from it also delivers
                        // nothing.
                        if (e instanceof IOException) {
                            //如果网络异常，则去缓存拿数据
                            HxVipVerifyStatusDao dao = DB.getInstance().getAppDB().hxVipVerifyStatusDao();
                            HashMap<String, HxVipVerifyStatus> hxIdAndHxVipStatusMap = new HashMap<>();
                            // 从缓存中寻找
                            for (EMConversation conversation : allConversationList) {
                                HxVipVerifyStatus hxVipVerifyStatus = dao.get(conversation.conversationId());
                                if (hxVipVerifyStatus != null) {
                                    hxIdAndHxVipStatusMap.put(conversation.conversationId(), hxVipVerifyStatus);
                                }
                            }
                            if (hxIdAndHxVipStatusMap.isEmpty()) {
                                return;
                            }
                            if (mHxTaskCallback != null) {
                                mHxTaskCallback.onHxVipVerifyStatusSyncSuccess(hxIdAndHxVipStatusMap);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Refreshes cached profiles, then rebuilds the sorted conversation list and passes it to
     * onHxUserInfoSyncSuccess. Only onSuccess of the load leads to a rebuild, so an early return
     * from preCacheHxUserInfo delivers nothing; a load that found nothing stale still triggers
     * one.
     */
    @Override
    public void refreshConversationListAfterCacheUserInfo(List<String> allUserIdList) {
        preCacheHxUserInfo(allUserIdList, new JustResultSimpleTask<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                ThreadUtils.executeByIo(new SimpleTask<List<EMConversation>>() {
                    @Override
                    public List<EMConversation> doInBackground() throws Throwable {
                        // Same loading, filtering and ordering as getAllConversation, but without
                        // the id collection, message sync or VIP sync, so it does not start
                        // another profile load.
                        Map<String, EMConversation> allConversations = EMClient.getInstance().chatManager().getAllConversations();
                        if (allConversations.isEmpty()) {
                            allConversations = null;
                            try {
                                // 本地没有会话时从服务器获取
                                allConversations = EMClient.getInstance().chatManager().fetchConversationsFromServer();
                            } catch (HyphenateException e) {
                            }
                        }

                        if (allConversations == null || allConversations.isEmpty()) {
                            return null;
                        }
                        List<EMConversation> allConversationList = new ArrayList<>();
                        synchronized (this) {
                            for (EMConversation emConversation : allConversations.values()) {
                                if (emConversation.getAllMessages().size() != 0) {
                                    if (!TextUtils.equals(emConversation.conversationId(), "em_system")) {
                                        allConversationList.add(emConversation);
                                    } else {
                                        // 如果是系统会话，则设置全部已读
                                        emConversation.markAllMessagesAsRead();
                                    }
                                }
                            }
                        }
                        allConversationList.sort((o1, o2) -> {
                            EMMessage lastMessage1 = o1.getLastMessage();
                            EMMessage lastMessage2 = o2.getLastMessage();
                            long l1 = lastMessage1 != null ? lastMessage1.getMsgTime() : 0;
                            long l2 = lastMessage2 != null ? lastMessage2.getMsgTime() : 0;
                            return Long.compare(l2, l1);
                        });
                        return allConversationList;
                    }

                    @Override
                    public void onSuccess(List<EMConversation> result) {
                        // With no conversations, or no callback registered, nothing is delivered.
                        if (result == null) {
                            return;
                        }

                        if (mHxTaskCallback == null) {
                            return;
                        }
                        mHxTaskCallback.onHxUserInfoSyncSuccess(result);
                    }
                });
            }

        });
    }

    /**
     * Logs in to EMClient with a token, reusing the connection when it already belongs to
     * hxUserName. On every outcome conversations are loaded into memory before callBack runs, and
     * the FCM token is bound only on success. callBack must not be null; in the already-connected
     * case it is called synchronously on the caller's thread.
     */
    @Override
    public void login(String hxUserName, String hxLoginToken, EMCallBack callBack) {
        if (EMClient.getInstance().isConnected()) {
            if (EMClient.getInstance().getCurrentUser().equals(hxUserName)) {
                EMClient.getInstance().chatManager().loadAllConversations();
                bindFCMToken();
                callBack.onSuccess();
            } else {
                // A different user is connected: log out without unbinding the device token, and
                // start the new login only after that logout succeeds.
                EMClient.getInstance().logout(false, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        EMClient.getInstance().loginWithToken(hxUserName, hxLoginToken, new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                EMClient.getInstance().chatManager().loadAllConversations();
                                bindFCMToken();
                                callBack.onSuccess();
                            }

                            @Override
                            public void onError(int i, String s) {
                                EMClient.getInstance().chatManager().loadAllConversations();
                                callBack.onError(i, s);
                            }
                        });
                    }

                    @Override
                    public void onError(int i, String s) {
                        // 登出失败
                        EMClient.getInstance().chatManager().loadAllConversations();
                        callBack.onError(i, s);
                    }
                });
            }
        } else {
            EMClient.getInstance().loginWithToken(hxUserName, hxLoginToken, new EMCallBack() {
                @Override
                public void onSuccess() {
                    EMClient.getInstance().chatManager().loadAllConversations();
                    bindFCMToken();
                    callBack.onSuccess();
                }

                @Override
                public void onError(int i, String s) {
                    // 登录失败
                    EMClient.getInstance().chatManager().loadAllConversations();
                    callBack.onError(i, s);
                }
            });
        }
    }

    /**
     * Counts conversations with at least one unread message, not messages: 3 unread in one
     * conversation and 1 in another gives 2. Unlike the built list, em_system is counted too.
     */
    @Override
    public int calculateUnReadConversationCount() {
        Map<String, EMConversation> allConversations = EMClient.getInstance().chatManager().getAllConversations();
        if (allConversations == null || allConversations.isEmpty()) {
            return 0;
        }

        int unReadCount = 0;
        for (Map.Entry<String, EMConversation> item : allConversations.entrySet()) {
            boolean hasUnReadMsg = item.getValue().getUnreadMsgCount() > 0;
            if (hasUnReadMsg) {
                unReadCount += 1;
            }
        }
        return unReadCount;
    }

    /**
     * Passes straight to the SDK's asynchronous recall; callBack is not moved to the UI thread.
     */
    @Override
    public void recallMsg(EMMessage message, EMCallBack callBack) {
        EMClient.getInstance().chatManager().aysncRecallMessage(message, callBack);
    }

    /**
     * Sends the current FCM token to EMClient only when Google Play services report SUCCESS;
     * unavailable services or a failed token task are skipped without notice.
     */
    private void bindFCMToken() {
        if (GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(Utils.getApp()) == ConnectionResult.SUCCESS) {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (!task.isSuccessful()) {
                                return;
                            }

                            String token = task.getResult();
                            EMClient.getInstance().sendFCMTokenToServer(token);
                        }
                    });
        }
    }

    /**
     * Results pushed by the repository: the rebuilt, sorted conversation list after a profile
     * refresh, and VIP status rows keyed by conversation id, either from a fresh sync or from the
     * cache after a network error.
     */
    public interface HxTaskCallback {
        void onHxUserInfoSyncSuccess(List<EMConversation> resultList);

        void onHxVipVerifyStatusSyncSuccess(HashMap<String, HxVipVerifyStatus> hxVipVerifyStatusMap);
    }
}
