/*
 * Customizes an EaseUI one-to-one chat screen hosted by ChatActivity: it replaces the extend menu
 * with camera and gallery items, guards the send button against blank text, stamps outgoing
 * messages with sender attributes and adds a long-press popup for copy, delete, resend and recall.
 * It also enforces a chat limit for non-VIP users. availableChat decides whether sending is
 * allowed, consumeChatCount decrements the cached quota, and showVipInterceptViewClick or
 * mVipLauncher route blocked users to VipDialogActivity. Setup runs in onActivityCreated, which
 * registers with EventBus and the EMClient message listener; onDestroyView undoes both. Most
 * actions delegate to the host activity or its presenter and quietly return when the fragment is
 * detached.
 */
package adult.women.hookup.view.fragment;

import adult.women.hookup.app.App;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.ChatLimitParams;
import adult.women.hookup.bean.ChatObjInfo;
import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.business.ChatLimitService;
import adult.women.hookup.business.impl.ChatLimitServiceImpl;
import adult.women.hookup.db.DB;
import adult.women.hookup.event.ChatStatusChangeEvent;
import adult.women.hookup.event.HxMsgSyncCompleteEvent;
import adult.women.hookup.event.MsgRecalledEvent;
import adult.women.hookup.event.RefreshConversationListEvent;
import adult.women.hookup.net.response.RecommendChatResp;
import adult.women.hookup.util.CompatPicPicker;
import adult.women.hookup.util.ErrorToastUtil;
import adult.women.hookup.util.L;
import adult.women.hookup.view.activity.ChatActivity;
import adult.women.hookup.view.activity.ProfilePreviewActivity;
import adult.women.hookup.view.activity.VipDialogActivity;
import adult.women.hookup.view.adapter.RecommendChatSuperLikeAdapter;
import adult.women.hookup.view.weiget.CompatAlertDialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.ChatLimitCallback;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.modules.chat.EaseChatFragment;
import com.hyphenate.easeui.modules.chat.EaseChatPrimaryMenu;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowVoicePlayer;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.dialogs.PopTip;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.kongzue.dialogx.util.TextInfo;
import com.noober.background.drawable.DrawableCreator;
import com.orhanobut.hawk.Hawk;

import cougar.dating.older.mature.women.sugar.life.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

/**
 * PermissionsDispatcher generates ChatFragmentPermissionsDispatcher from this annotation; the
 * camera flow and onRequestPermissionsResult depend on that generated class.
 */
@RuntimePermissions
public class ChatFragment extends EaseChatFragment
        implements MessageListItemClickListener,
        EMMessageListener, ChatLimitCallback {

    /**
     * Recall window in milliseconds: 1000 * 2 * 60 = 120000, i.e. two minutes after the message's
     * local time.
     */
    public static final int MAX_RECALL_TIME = 1000 * 2 * 60;

    /**
     * Last message passed through addMsgAttrsBeforeSend; onMessageSuccess compares against it by
     * reference to detect the first sent message.
     */
    private EMMessage lastSendMsg;
    /**
     * Set through setUserLockedStatus and read only by onUserAvatarClick to block opening the
     * peer's detail page.
     */
    private boolean userLockStatus = false;
    /**
     * Current user's profile, read from Hawk in onActivityCreated; may be null, in which case
     * outgoing "userId" is -1 and the nickname attributes are omitted.
     */
    private UserDetail detail;
    /**
     * Message whose popup is currently open, so onMsgHasRecalled can close the popup only when
     * that message is recalled.
     */
    private EMMessage mPopMsg;
    private PopupWindow mChatPopupWindow;
    private ChatLimitService mChatLimitService;
    /**
     * True until the first successful send in this fragment instance; guards the one-time
     * relationship update in onMessageSuccess.
     */
    private boolean isSendFirstMsg = true;

    /**
     * Time of the last VIP launch from onBubbleClick, used for a one-second debounce.
     */
    private long mLastClickTime;

    /**
     * Shared between the ACTION_DOWN and ACTION_UP branches of the send button touch listener,
     * because the blank check happens on DOWN but the dialog is shown on UP.
     */
    private boolean isEmptyMsg = false;

    // region chatMenu
    private void initExtendMenu() {
        // Clears the library's default extend items so that only the camera and gallery entries
        // registered below appear; their ids are matched in onChatExtendMenuItemClick.
        chatLayout.getChatInputMenu().getChatExtendMenu().clear();
        chatLayout.getChatInputMenu().getChatExtendMenu().registerMenuItem(
                adult.women.hookup.R.string.message_ext_camera,
                com.hyphenate.easeui.R.drawable.ease_chat_takepic_pressed,
                R.id.extend_item_take_picture);
        chatLayout.getChatInputMenu().getChatExtendMenu().registerMenuItem(
                adult.women.hookup.R.string.message_ext_photo,
                com.hyphenate.easeui.R.drawable.ease_chat_image_pressed,
                R.id.extend_item_picture);
        chatLayout.getChatMessageListLayout().setBackgroundColor(requireContext().getColor(adult.women.hookup.R.color.c_f7f7f7));
        chatLayout.getChatInputMenu().setChatLimitCallback(this);
        chatLayout.setChatLimitCallback(this);
        // Created here, so availableChat and consumeChatCount only work after onActivityCreated
        // has called initExtendMenu.
        mChatLimitService = new ChatLimitServiceImpl(DB.getInstance().getAppDB().chatLimitDao());
    }
    // endregion

    //region sendButtonGroup
    private void reInitSendButton() {
        // Takes over the send button's look and adds a touch filter that blocks blank messages
        // before the library's own click handler runs.
        EaseChatPrimaryMenu primaryMenu = (EaseChatPrimaryMenu) chatLayout.getChatInputMenu().getPrimaryMenu();
        Button sendBtn = primaryMenu.findViewById(R.id.btn_send);
        sendBtn.setAllCaps(false);
        Drawable drawable = new DrawableCreator.Builder()
                .setSolidColor(ContextCompat.getColor(requireContext(), adult.women.hookup.R.color.theme_color))
                .setCornersRadius(SizeUtils.dp2px(5.0F))
                .setRipple(true, ContextCompat.getColor(requireContext(), adult.women.hookup.R.color.c_ffffff))
                .build();
        sendBtn.setBackground(drawable);
        sendBtn.setOnTouchListener((v, event) -> {
            String chatContent = primaryMenu.getEditText().getText().toString();
            // Only newline characters are stripped, so text made only of spaces still counts as
            // non-empty and is sent.
            String messageTrimWhiteSpace = chatContent.replace("\n", "");
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    if (TextUtils.isEmpty(chatContent) || TextUtils.isEmpty(messageTrimWhiteSpace)) {
                        isEmptyMsg = true;
                        // Returning true on DOWN consumes the gesture: the button's click never
                        // fires, but this listener still receives the matching UP, which shows the
                        // dialog.
                        return true;
                    }
                    isEmptyMsg = false;
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP: {
                    if (isEmptyMsg) {
                        MessageDialog.show("Note", "Can not send a blank message", "OK");
                        return true;
                    }
                    break;
                }
            }
            // Returning false for non-blank text lets the button's normal click handling send the
            // message.
            return false;
        });
    }
//endregion

    //region msgListener
    @Override
    public void onMessageCreate(EMMessage emMessage) {

    }

    /**
     * Runs its body at most once per fragment: for the first sent message, and only when the
     * callback's message is the very object stored in lastSendMsg.
     */
    @Override
    public void onMessageSuccess(EMMessage message) {
        if (!isSendFirstMsg) {
            return;
        }
        if (message != lastSendMsg) {
            return;
        }
        isSendFirstMsg = false;
        EventBus.getDefault().post(new ChatStatusChangeEvent());
        EventBus.getDefault().post(new RefreshConversationListEvent());
        ChatActivity activity = (ChatActivity) getActivity();
        if (activity == null) {
            return;
        }
        // The relationship update uses the sys user id from ChatObjInfo when present, otherwise
        // the activity's friend user id; -1 means no id is known and the update is skipped.
        ChatObjInfo chatObjInfo = activity.getChatObjInfo();
        if (chatObjInfo == null) {
            int friendUserId = activity.getFriendUserId();
            if (friendUserId == -1) {
                return;
            }
            activity.mPresenter.updateHxConversationRelationshipBySendMsg(message, friendUserId);
        } else {
            int sysUserId = chatObjInfo.getSysUserId();
            activity.mPresenter.updateHxConversationRelationshipBySendMsg(message, sysUserId);
        }

    }

    /**
     * After a message sync for this conversation, pulls older history when fewer than 10 messages
     * are loaded, so a short list gets filled from local storage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgSyncCompeteEvent(HxMsgSyncCompleteEvent event) {
        String id = event.getConversationId();
        if (!id.equals(conversationId)) {
            return;
        }
        int size = chatLayout.getChatMessageListLayout().getMessageAdapter().getData().size();
        if (size >= 10) {
            return;
        }
        chatLayout.getChatMessageListLayout().loadMorePreviousData();
    }

    /**
     * Forwards every successful send to the activity, unlike onMessageSuccess, which reacts only
     * to the first one.
     */
    @Override
    public void onMessageSendSuccess(EMMessage message) {
        ChatActivity activity = (ChatActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.updateChatData(message);
    }

    @Override
    public void onMessageError(EMMessage message, int code, String error) {
        // Error code 210 is the only code handled here; it shows the blocked-rejection text
        // through the activity, and all other errors are ignored.
        if (code == 210) {
            ChatActivity activity = (ChatActivity) getActivity();
            if (activity == null) {
                return;
            }
            activity.showErrorMsg(getString(adult.women.hookup.R.string.msg_rejected_from_blocked));
        }
    }
    //endregion

    //region permission
    @NeedsPermission(Manifest.permission.CAMERA)
    public void selectPicFromCameraPermissionProxy() {
        selectPicFromCamera();
    }

    /**
     * Called when CAMERA was denied with "don't ask again"; the only remaining route is the app's
     * system settings page.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    public void onCameraPermissionDeniedForever() {
        CompatAlertDialog.fixShow(new AlertDialog.Builder(requireActivity())
                .setCancelable(true)
                .setTitle("Permission Denied")
                .setMessage(getString(adult.women.hookup.R.string.camera_permission_denied_desc))
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("Go Settings", (dialog, which) -> {
                    dialog.dismiss();
                    PermissionUtils.launchAppDetailsSettings();
                })
                .create());
    }
    //endregion

    // region init
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Setup order matters: the extend menu must create mChatLimitService before any send path
        // can call availableChat, and the pre-sent and pre-filled messages go last, after the
        // views are configured.
        super.onActivityCreated(savedInstanceState);
        // Balanced by unregister in onDestroyView; registering again without that would make
        // EventBus throw for a duplicate subscriber.
        EventBus.getDefault().register(this);
        // 默认为长按才弹出Item菜单
        chatLayout.showItemDefaultMenu(false);
        chatLayout.getChatMessageListLayout().setMessageListItemClickListener(this);
        detail = Hawk.get("KEY_USER_DETAIL", null);
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        List<EMMessage> messages = conversation.getAllMessages();
        initExtendMenu();
        reInitSendButton();
        ChatActivity activity = (ChatActivity) getActivity();
        // An empty conversation gets the profile guide and the recommended-message strip;
        // otherwise the activity's warning is hidden.
        if (messages.isEmpty()) {
            if (activity != null) {
                activity.showProfileGuide();
            }
            initRecommendChat();
        } else {
            if (activity != null) {
                activity.hideWarningMsg();
            }
        }
        // Removed in onDestroyView; this makes the fragment receive onMessageReceived and the
        // other EMMessageListener callbacks.
        EMClient.getInstance().chatManager().addMessageListener(this);

        if (activity != null) {
            activity.mPresenter.checkSysReadStatus(conversationId);
        }
        chatLayout.getChatMessageListLayout().getMessageAdapter().setOnEmptyViewClickListener(() -> KeyboardUtils.hideSoftInput(requireActivity()));
        hideKeyboardListen();
        preSendMsg();
        showInitMsg();
    }

    /**
     * 界面创建完成后，立即发送预设消息
     */
    public void preSendMsg() {
        ChatActivity activity = (ChatActivity) getActivity();
        if (activity == null) {
            return;
        }
        String preMsg = activity.getIntent().getExtras().getString("PRE_MSG");
        if (TextUtils.isEmpty(preMsg)) {
            return;
        }
        chatLayout.onSendMessage(preMsg);
    }

    /**
     * Unlike preSendMsg, this only places the activity's initial text in the input box and opens
     * the keyboard, leaving sending to the user.
     */
    private void showInitMsg() {
        ChatActivity activity = (ChatActivity) getActivity();
        if (activity == null) {
            return;
        }
        String content = activity.getInitMsgContent();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        chatLayout.getChatInputMenu().getPrimaryMenu().onTextInsert(content);
        // The 500 ms delay gives the view time to attach before the soft keyboard is requested.
        chatLayout.getChatInputMenu().getPrimaryMenu().getEditText().postDelayed(() -> KeyboardUtils.showSoftInput((ChatActivity) getActivity()), 500);
    }

    /**
     * Hides the keyboard when a touch starts on blank space in the list (no child under the
     * finger) or on the empty-message layout; touches on real message rows keep the keyboard.
     */
    private void hideKeyboardListen() {
        RecyclerView msgRecycleView = chatLayout.getChatMessageListLayout().findViewById(R.id.message_list);
        msgRecycleView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    View view = msgRecycleView.findChildViewUnder(e.getX(), e.getY());
                    if (view != null) {
                        if (view.getId() != com.hyphenate.easeui.R.id.mEmptyMsgLayoutRl) {
                            return false;
                        }
                    }
                    KeyboardUtils.hideSoftInput(requireActivity());
                }
                // Always false, so the listener never steals events and scrolling or item clicks
                // still work.
                return false;
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }
        });
    }

    /**
     * Builds a strip of suggested opening lines from the cached recommendation list, keeping only
     * entries whose level is "chat", and shows it only when the activity has a nickname to fill
     * them with.
     */
    private void initRecommendChat() {
        List<RecommendChatResp> all = Hawk.get("KEY_LIST_RECOMMEND_CHAT", null);
        if (all == null || all.isEmpty()) {
            return;
        }
        List<RecommendChatResp> recommendChatList = new ArrayList<>();
        for (RecommendChatResp resp : all) {
            if (resp.getLevel().equals("chat")) {
                recommendChatList.add(resp);
            }
        }
        if (recommendChatList.isEmpty()) {
            return;
        }
        ChatActivity activity = (ChatActivity) requireActivity();
        String nickName = activity.getNickName();
        if (TextUtils.isEmpty(nickName)) {
            return;
        }
        RecyclerView recommendChatView =
                (RecyclerView) LayoutInflater.from(requireContext()).inflate(adult.women.hookup.R.layout.view_recommend_chat_content, null);
        RecommendChatSuperLikeAdapter adapter = new RecommendChatSuperLikeAdapter(recommendChatList, nickName);
        recommendChatView.setAdapter(adapter);
        EaseChatPrimaryMenu primaryMenu = (EaseChatPrimaryMenu) chatLayout.getChatInputMenu().getPrimaryMenu();
        LinearLayout wrapper = (LinearLayout) primaryMenu.getChildAt(0);
        // Inserted at index 0 of the primary menu's first child, so the strip sits before the
        // existing input row.
        wrapper.addView(recommendChatView, 0);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // A suggestion is sent only when the chat limit allows it; a successful send also
            // consumes one quota unit and refreshes the conversation list, while a blocked tap
            // opens the upgrade dialog.
            if (availableChat()) {
                String content = adapter.getItem(position).getContent(nickName);
                chatLayout.sendTextMessage(content);
                consumeChatCount();
                EventBus.getDefault().post(new RefreshConversationListEvent());
            } else {
                showVipInterceptViewClick();
            }
        });
    }

    //endregion

    // region permission
    @Override
    public void onChatExtendMenuItemClick(View view, int itemId) {
        if (itemId == R.id.extend_item_take_picture) {
            // Goes through the generated dispatcher, which requests CAMERA if needed and then
            // calls selectPicFromCameraPermissionProxy.
            ChatFragmentPermissionsDispatcher.selectPicFromCameraPermissionProxyWithPermissionCheck(this);
        } else if (itemId == R.id.extend_item_picture) {
            CompatPicPicker
                    .getInstance()
                    .pickSinglePicByGallery(
                            list -> {
                                // An empty selection or a blank path ends the flow without sending
                                // anything.
                                if (list.isEmpty()) {
                                    return;
                                }
                                String path = list.get(0).getPath();
                                if (TextUtils.isEmpty(path)) {
                                    return;
                                }
                                Uri uri = Uri.parse(path);
                                chatLayout.sendImageMessage(uri);

                            },
                            new AlertDialog.Builder(requireContext())
                                    .setCancelable(true)
                                    .setTitle("Permission Denied")
                                    .setMessage(getString(adult.women.hookup.R.string.storage_permission_denied_desc))
                                    .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                                    .setPositiveButton("Go Settings", (dialog, which) -> {
                                        dialog.dismiss();
                                        PermissionUtils.launchAppDetailsSettings();
                                    })
                                    .create()
                    );
        }
    }
    // endregion

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Required for the generated dispatcher to see the permission result and call the
        // annotated camera methods.
        ChatFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Registered as a field initializer because AndroidX needs the launcher registered while the
     * fragment is being created. The Integer input becomes the "FEATURE_ID" extra; callers pass 15
     * for message gating and 3 from the upgrade dialog.
     */
    private final ActivityResultLauncher<Integer> mVipLauncher =
            registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
                @Override
                public Intent createIntent(Context context, Integer integer) {
                    Intent intent = new Intent(requireContext(), VipDialogActivity.class);
                    intent.putExtra("FEATURE_ID", integer);
                    return intent;
                }

                @Override
                public Integer parseResult(int i, @Nullable Intent intent) {
                    // RESULT_OK maps to 1 and any other result to 0; only 1 makes the callback
                    // refresh the message list.
                    if (i != Activity.RESULT_OK) {
                        return 0;
                    }
                    return 1;
                }
            }, result -> {
                if (result != 1) {
                    return;
                }
                chatLayout.getChatMessageListLayout().refreshMessages();
            });

    //region actionImp
    @Override
    public void addMsgAttrsBeforeSend(EMMessage message) {
        // Every outgoing message carries these sender attributes; availableChat later reads
        // "isVip" and "userId" back from the conversation's last message with the same defaults,
        // false and -1.
        message.setAttribute("isVip", AppUser.getInstance().isVip());
        message.setAttribute("userId", detail == null ? -1 : detail.getId());
        message.setAttribute("serverTime", App.getInstance().getCurrentServerTime());
        if (detail != null) {
            message.setAttribute("nickname", detail.getNickname());
            message.setAttribute("identity_audit_status", detail.getVerifyStatus());
        }
        message.setAttribute("platform", "android");
        message.setAttribute("channel", MetaDataUtils.getMetaDataInApp("CHANNEL"));
        message.setAttribute("version", AppUtils.getAppVersionName());
        message.setAttribute("package_name", AppUtils.getAppPackageName());
        // Called after the custom attributes are set, so they are already on the message when the
        // library's own handling runs.
        super.addMsgAttrsBeforeSend(message);
        // Recorded for the first-send check in onMessageSuccess.
        lastSendMsg = message;
        ChatActivity activity = (ChatActivity) getActivity();
        if (activity != null) {
            activity.addSendMsgCount();
        }
    }

    /**
     * Only received messages that AppUser.isShowMsg rejects are intercepted here; sent and
     * viewable messages return false and keep the default bubble behaviour.
     */
    @Override
    public boolean onBubbleClick(EMMessage message) {
        if (message.direct() != EMMessage.Direct.RECEIVE) {
            return false;
        }
        if (AppUser.getInstance().isShowMsg(message)) {
            return false;
        }
        L.d("双击");
        long currentTime = System.currentTimeMillis();
        long interval = 1000;
        // Debounce: with mLastClickTime at 5000 ms, a tap at 5800 ms returns true without
        // launching; a tap at 6100 ms launches and stores 6100.
        if (currentTime - mLastClickTime < interval) {
            return true;
        }
        mVipLauncher.launch(15);
        mLastClickTime = currentTime;
        return true;
    }

    @Override
    public boolean onResendClick(EMMessage message) {
        chatLayout.resendMessage(message);
        return true;
    }

    /**
     * Replaces the library's item menu with the custom popup and consumes the long click.
     */
    @Override
    public boolean onBubbleLongClick(View v, EMMessage message) {
        showChatItemPop(v, message);
        return true;
    }

    /**
     * Peer avatar opens the detail page unless the user is locked; own avatar, matched against the
     * local login's user name, opens ProfilePreviewActivity; any other name does nothing.
     */
    @Override
    public void onUserAvatarClick(String username) {
        ChatActivity activity = (ChatActivity) getActivity();
        if (activity == null) {
            return;
        }
        // conversationId 是对方 userName;
        if (username.equals(conversationId)) {
            if (userLockStatus) {
                activity.userHasBeenLocked();
                return;
            }
            activity.goUserDetailPage();
            return;
        }

        LoginInfo loginInfo = activity.mPresenter.getLocalLoginInfo();

        if (loginInfo != null && loginInfo.getHxUserName().equals(username)) {
            startActivity(new Intent(getContext(), ProfilePreviewActivity.class));
        }
    }

    /**
     * Builds the long-press popup each time. Received messages that isShowMsgFast rejects get no
     * popup, and copy, recall and resend are each shown only when their conditions below hold.
     */
    private void showChatItemPop(View vPopItemAnchor, EMMessage msg) {
        if ((msg.direct() == EMMessage.Direct.RECEIVE)
                && !AppUser.getInstance().isShowMsgFast(msg)) {
            return;
        }
        mChatPopupWindow = new PopupWindow(requireContext());
        View mPopView = LayoutInflater.from(requireContext()).inflate(adult.women.hookup.R.layout.pop_chat_content_option, null);

        TextView mDeleteTv = mPopView.findViewById(adult.women.hookup.R.id.mDeleteTv);
        TextView mCopyTv = mPopView.findViewById(adult.women.hookup.R.id.mCopyTv);
        TextView mResendTv = mPopView.findViewById(adult.women.hookup.R.id.mResendTv);
        TextView mRecallTv = mPopView.findViewById(adult.women.hookup.R.id.mRecallTv);

        mResendTv.setOnClickListener(v -> {
            mChatPopupWindow.dismiss();
            //重发消息
            onResendClick(msg);
        });

        mDeleteTv.setOnClickListener(v -> {
            mChatPopupWindow.dismiss();
            //删除消息
            chatLayout.deleteMessage(msg);
        });

        mCopyTv.setOnClickListener(v -> {
            // Checked again on tap: a message that is not one of ours and still fails
            // isShowMsgFast launches the VIP screen, leaves the popup open and copies nothing.
            if ((msg.direct() != EMMessage.Direct.SEND)
                    && !AppUser.getInstance().isShowMsgFast(msg)) {
                mVipLauncher.launch(15);
            } else {
                mChatPopupWindow.dismiss();
                // The cast holds because the copy item is only visible for text bodies.
                ClipboardUtils.copyText(((EMTextMessageBody) msg.getBody()).getMessage());
            }
        });

        if (msg.getBody() instanceof EMTextMessageBody) {
            mCopyTv.setVisibility(View.VISIBLE);
        } else {
            mCopyTv.setVisibility(View.GONE);
        }

        mRecallTv.setOnClickListener(v -> {
            mChatPopupWindow.dismiss();
            ChatActivity activity = (ChatActivity) getActivity();
            if (activity == null) {
                return;
            }
            // The activity performs the recall; the callback only updates this screen and notifies
            // others.
            activity.recalledMsgByMySelf(msg, new EMCallBack() {
                @Override
                public void onSuccess() {
                    // getResources and getString throw if the fragment is no longer attached when
                    // the callback arrives; the catch logs that instead of crashing.
                    try {
                        chatLayout.getChatMessageListLayout().removeMessage(msg);
                        if (msg.getBody() instanceof EMTextMessageBody) {
                            TextInfo textInfo = new TextInfo();
                            textInfo.setFontColor(getResources().getColor(adult.women.hookup.R.color.theme_color, null));
                            // For text messages the tip offers an edit button that puts the
                            // recalled text back into the input box with the cursor at the end, so
                            // it can be corrected and sent again.
                            PopTip.show(adult.women.hookup.R.drawable.icon_recall_msg, getString(adult.women.hookup.R.string.you_recalled_a_msg), getString(adult.women.hookup.R.string.edit))
                                    .setButtonTextInfo(textInfo)
                                    .autoDismiss(3000)
                                    .setOnButtonClickListener((tip, buttonView) -> {
                                        String recalledContent = ((EMTextMessageBody) msg.getBody()).getMessage();
                                        chatLayout.getChatInputMenu().getPrimaryMenu().getEditText().setText(recalledContent);
                                        chatLayout.getChatInputMenu().getPrimaryMenu().getEditText().setSelection(recalledContent.length());
                                        return false;
                                    });
                        } else {
                            TextInfo recallMsgTextInfo = new TextInfo();
                            recallMsgTextInfo.setFontColor(getResources().getColor(adult.women.hookup.R.color.theme_color, null));
                            PopTip.show(adult.women.hookup.R.drawable.icon_recall_msg, getString(adult.women.hookup.R.string.you_recalled_a_msg))
                                    .autoDismiss(3000);
                        }
                        ChatActivity chatActivity = (ChatActivity) getActivity();
                        if (chatActivity == null) {
                            return;
                        }
                        // Other subscribers, and this fragment's own onMsgHasRecalled, learn of
                        // the recall through this event.
                        EventBus.getDefault().post(new MsgRecalledEvent(msg.getMsgId()));
                    } catch (Exception e) {
                        L.d(e.toString());
                    }

                }

                @Override
                public void onError(int code, String error) {
                    L.d("消息测回失败");
                    // Guards getString, which needs an attached context.
                    if (getContext() == null) {
                        return;
                    }
                    ErrorToastUtil.showErrorMsg(getString(adult.women.hookup.R.string.cannot_recall_msg));
                }
            });
        });

        // Recall shows only for our own successfully sent messages within MAX_RECALL_TIME: with
        // localTime 1,000,000 ms it stays visible while now is at most 1,120,000 ms.
        if (msg.status() == EMMessage.Status.SUCCESS
                && System.currentTimeMillis() <= msg.localTime() + MAX_RECALL_TIME
                && msg.direct() == EMMessage.Direct.SEND) {
            mRecallTv.setVisibility(View.VISIBLE);
        } else {
            mRecallTv.setVisibility(View.GONE);
        }

        if (msg.status() == EMMessage.Status.FAIL) {
            mResendTv.setVisibility(View.VISIBLE);
        } else {
            mResendTv.setVisibility(View.GONE);
        }
        mChatPopupWindow.setOutsideTouchable(true);
        mChatPopupWindow.setContentView(mPopView);
        // A null background together with outside-touchable lets taps outside the popup dismiss
        // it.
        mChatPopupWindow.setBackgroundDrawable(null);
        int[] pos = new int[2];
        vPopItemAnchor.getLocationOnScreen(pos);
        int popWidth = SizeUtils.dp2px(60);
        // Places the popup with its right edge at the anchor's horizontal centre and above it:
        // anchor x 100, width 200 and popWidth 180 px give x = 100 + 100 - 180 = 20, and y = top -
        // 180 - dp2px(20).
        mChatPopupWindow.showAtLocation(vPopItemAnchor, Gravity.NO_GRAVITY,
                pos[0] + vPopItemAnchor.getWidth() / 2 - popWidth, pos[1] - popWidth - SizeUtils.dp2px(20));

        // Remembered so a recall event for this message can close the popup.
        mPopMsg = msg;
    }
    //endregion

    @Override
    public boolean onRecordTouch(View v, MotionEvent event) {
        // Without RECORD_AUDIO the press only triggers a request and returns false, so no
        // recording starts; both callbacks are empty, so after granting the user has to press
        // again.
        if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
            PermissionUtils
                    .permission(Manifest.permission.RECORD_AUDIO)
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {

                        }

                        @Override
                        public void onDenied() {

                        }
                    })
                    .request();
            return false;
        }
        return super.onRecordTouch(v, event);
    }

    //region other
    @Override
    public void onStop() {
        super.onStop();
        // Stops voice playback when the screen is no longer visible.
        EaseChatRowVoicePlayer.getInstance(requireContext()).stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EaseChatRowVoicePlayer.getInstance(requireContext()).stop();
        // Released in addition to stopped because the player is not reused after the view is gone.
        EaseChatRowVoicePlayer.getInstance(requireContext()).release();
        EventBus.getDefault().unregister(this);
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }
    //endregion

    //region chatPageStatus
    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // Posted to the main looper so getActivity and the presenter are used on the UI thread
        // rather than on the thread that delivers the callback.
        new Handler(Looper.getMainLooper()).post(() -> {
            ChatActivity activity = (ChatActivity) getActivity();
            if (activity == null) {
                return;
            }
            activity.mPresenter.readSysMsg(messages, conversationId);
        });
    }

    /**
     * Set from outside the fragment; only onUserAvatarClick reads it.
     */
    public void setUserLockedStatus(boolean lockStatus) {
        userLockStatus = lockStatus;
    }
    //endregion

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgHasRecalled(MsgRecalledEvent event) {
        String messageId = event.getMsgId();
        if (mChatPopupWindow == null || !mChatPopupWindow.isShowing()) {
            return;
        }
        if (mPopMsg == null || !mPopMsg.getMsgId().equals(messageId)) {
            return;
        }
        mChatPopupWindow.dismiss();
    }


    //region Chat Limit
    @Override
    public boolean availableChat() {
        if (AppUser.getInstance().isVip()) {
            return true;
        }
        LoginInfo loginInfo = AppUser.getInstance().latestLoginInfo();
        if (loginInfo == null) {
            return false;
        }
        if (mChatLimitService.chatAvailableByDB(loginInfo.getHxUserName(), conversationId)) {
            return true;
        }
        if (mChatLimitService.chatAvailableByHistoryChatData(conversationId)) {
            String hxUserName = loginInfo.getHxUserName();
            int sysUserId = detail == null ? -1 : detail.getId();
            String hxUserId = conversationId;
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
            EMMessage lastMessage = conversation.getLastMessage();
            // Reads the attributes stamped by addMsgAttrsBeforeSend on the last message, which may
            // come from either side of the conversation.
            boolean isSendUserVip = lastMessage.getBooleanAttribute("isVip", false);
            int receiveSysUserId = lastMessage.getIntAttribute("userId", -1);
            // The row is written only when both user ids are known; history still allows the chat
            // even when it isn't.
            if (receiveSysUserId != -1 && sysUserId != -1) {
                mChatLimitService.updateAvailableChatStatusInDB(sysUserId, receiveSysUserId, hxUserName, hxUserId, 1, (isSendUserVip ? 1 : 0));
            }
            return true;
        }
        Map<Integer, ChatLimitParams> cache = Hawk.get("MAP_CHAT_LIMIT_PARAMS", null);
        if (cache == null) {
            // On a missing quota cache the presenter is asked to load the config, and the cache is
            // read once more; if it is still absent the chat is denied.
            ChatActivity activity = (ChatActivity) getActivity();
            if (activity != null) {
                activity.mPresenter.initChatLimitConfig();
            }
            cache = Hawk.get("MAP_CHAT_LIMIT_PARAMS", null);
        }
        if (cache != null) {
            ChatLimitParams limitParams = cache.get(AppUser.getInstance().latestUserDetail().getId());
            if (limitParams == null) {
                return false;
            }
            return limitParams.availableChat();
        }
        return false;
    }

    /**
     * Takes one unit from the current user's cached quota unless the user is VIP or the database
     * already allows this conversation; it runs after a send, from msgHasBeenSend and the
     * suggestion strip.
     */
    private void consumeChatCount() {
        if (AppUser.getInstance().isVip()) {
            return;
        }
        if (mChatLimitService.chatAvailableByDB(AppUser.getInstance().latestLoginInfo().getHxUserName(), conversationId)) {
            return;
        }
        Map<Integer, ChatLimitParams> cache = Hawk.get("MAP_CHAT_LIMIT_PARAMS", null);
        if (cache != null) {
            ChatLimitParams limitParams = cache.get(AppUser.getInstance().latestUserDetail().getId());
            if (limitParams != null) {
                limitParams.consumeCountToChat();
                // The map is put back so the decremented count is stored in Hawk, not only changed
                // in memory.
                Hawk.put("MAP_CHAT_LIMIT_PARAMS", cache);
            }
            ChatActivity activity = (ChatActivity) getActivity();
            if (activity == null) {
                return;
            }
            // Records the send against this conversation with the activity's friend user id;
            // skipped when no quota map is cached.
            mChatLimitService.updateChatAvailableStatusToDBWhenMegSend(conversationId, activity.getFriendUserId());
        }
    }

    @Override
    public void showVipInterceptViewClick() {
        CustomDialog.show(new OnBindView<CustomDialog>(adult.women.hookup.R.layout.dialog_chat_limit_upgrade_vip) {

            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mUpgradeTv = v.findViewById(adult.women.hookup.R.id.mUpgradeTv);
                TextView mCancelTv = v.findViewById(adult.women.hookup.R.id.mCancelTv);

                mUpgradeTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        mVipLauncher.launch(3);
                        dialog.dismiss();
                    }
                });

                mCancelTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }).setCancelable(false)
                .setEnterAnimDuration(0).setExitAnimDuration(0)
                .setMaskColor(getResources().getColor(adult.women.hookup.R.color.c_8c262626, null))
                .show();
    }

    /**
     * Library callback after a send goes through; it charges the chat quota for that message.
     */
    @Override
    public void msgHasBeenSend() {
        consumeChatCount();
    }

    @Override
    public void onMessageInProgress(EMMessage message, int progress) {

    }
    //endregion
}
