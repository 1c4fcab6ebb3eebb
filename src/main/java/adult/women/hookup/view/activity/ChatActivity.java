/*
 * Runs a one-to-one chat screen. It reads the partner from the launching intent as either a full
 * ChatObjInfo or a minimal JustBaseHxInfo, fills the title bar and an optional profile card, and
 * hosts a ChatFragment keyed by the partner's Hyphenate id. The partner's numeric user id comes
 * from ChatObjInfo, from the local HxUserInfo table, or later from a ChatPresenter lookup. That id
 * gates the more menu, profile navigation and the matched-chat sync. ChatPresenter callbacks for
 * block, report, lock and user id open dialogs or close the screen, and finish() returns an
 * InteractiveRecord and detaches the fragment's message listener.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.ChatObjInfo;
import adult.women.hookup.bean.InteractiveRecord;
import adult.women.hookup.bean.JustBaseHxInfo;
import adult.women.hookup.bean.ProfilePlaceholderData;
import adult.women.hookup.db.DB;
import adult.women.hookup.db.entity.City;
import adult.women.hookup.db.entity.Country;
import adult.women.hookup.db.entity.HxUserInfo;
import adult.women.hookup.event.BlockEvent;
import adult.women.hookup.event.DeleteConversationEvent;
import adult.women.hookup.event.RefreshConversationListEvent;
import adult.women.hookup.event.RefreshMsgUnReadCountEvent;
import adult.women.hookup.net.response.UserIdResp;
import adult.women.hookup.presenter.ChatPresenter;
import adult.women.hookup.presenter.contact.ChatContact;
import adult.women.hookup.view.base.BaseMvpActivity;
import adult.women.hookup.view.fragment.ChatFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseIM;
import com.hyphenate.easeui.provider.EaseSettingsProvider;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.hyphenate.easeui.utils.StatusBarCompat;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;

public class ChatActivity extends BaseMvpActivity<ChatContact.View, ChatPresenter> implements ChatContact.View {

    /**
     * Intent extra holding a ChatObjInfo. Either this or CHAT_BASE_KEY must be present; when both
     * are, every getter here prefers the ChatObjInfo.
     */
    public static final String CHAT_OBJ_KEY = "CHAT_OBJ_KEY";
    public static final String CHAT_BASE_KEY = "CHAT_BASE_KEY";
    /**
     * When true, finish() posts RefreshConversationListEvent.
     */
    public static final String KEY_FINISH_REFRESH_LIST = "KEY_FINISH_REFRESH_LIST";
    /**
     * When true, the first updateChatData call made while userId is known also calls
     * chatByMatched, once.
     */
    public static final String KEY_IS_SYNC_CHAT_BY_MATCHED = "KEY_IS_SYNC_CHAT_BY_MATCHED";
    /**
     * Set when the screen is opened from a notification. It schedules an unread-count refresh and
     * changes what the locked dialog's delete button does.
     */
    public static final String KEY_IS_NOTIFICATION_ENTER = "KEY_IS_NOTIFICATION_ENTER";
    public static final String HX_USER_ID = "HX_USER_ID";
    public static final String PRE_MSG = "PRE_MSG";
    /**
     * Argument key read by ChatFragment; initChat always passes 1.
     */
    public static final String CHAT_TYPE = "chatType";
    private ChatObjInfo chatObjInfo;
    private JustBaseHxInfo baseChatInfo;
    /**
     * Collects what happened in this session (block flag, sent-message count, partner id) and is
     * put into the result by finish().
     */
    private final InteractiveRecord mInteractiveRecord = new InteractiveRecord();
    private CircleImageView mHeadIv;
    private TextView mNameAndAgeTv;
    private TextView mGenderAndStatusTv;
    private TextView mLocationTv;
    private TextView mTitleTv;
    private FrameLayout mUserProfileFl;
    private TextView mFirstChatWarningTv;
    /**
     * Set by userHasBeenLocked. While true, the about row reopens the locked dialog instead of the
     * profile.
     */
    private boolean isLocked = false;
    /**
     * Ensures the fragment attach listener is registered once, even though initView and therefore
     * initChat can run again from onNewIntent.
     */
    private boolean mChatAttachListenerAdded = false;
    private boolean isNotificationBarEnter; //是否为通知栏进入

    private boolean needRefresh = false;
    private boolean needSyncChatByMatched = false;
    /**
     * Partner's system user id. -1 means unknown until a lookup fills it, and several actions wait
     * or return while it is -1.
     */
    private int userId = -1;
    /**
     * Opens DetailActivity with profile data and gets back the user id it reports, or -1 when the
     * result is not OK or carries no intent.
     */
    private final ActivityResultLauncher<ProfilePlaceholderData> mQuickReplyLauncher = registerForActivityResult(new ActivityResultContract<ProfilePlaceholderData, Integer>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, ProfilePlaceholderData data) {
            Intent intent = new Intent(ChatActivity.this, DetailActivity.class);
            // With CLEAR_TOP, an existing DetailActivity in the task is brought forward and the
            // activities above it are cleared, instead of another one being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("KEY_PLACEHOLDER_DATA", data);
            return intent;
        }

        @Override
        public Integer parseResult(int resultCode, Intent intent) {
            return (resultCode == Activity.RESULT_OK && intent != null) ? intent.getIntExtra("KEY_USER_ID", -1) : -1;
        }
    }, userId -> {
        // The returned id is compared with the current partner, and a match closes this chat. For
        // example, partner 42 with result 42 finishes the screen, while result 7 leaves it open.
        int friendUserId = chatObjInfo == null ? ChatActivity.this.userId : chatObjInfo.getSysUserId();
        if (friendUserId == userId) {
            Intent data = new Intent();
            data.putExtra(HX_USER_ID, getHxUserId());
            ChatActivity.this.setResult(Activity.RESULT_OK, data);
            ChatActivity.this.finish();
        }
    });

    @Override
    public void initView(Bundle savedInstanceState) {
        // Keeps autofill off for the whole window and the keyboard hidden on entry.
        getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        fixInputProblem();
        chatObjInfo = getIntent().getParcelableExtra(CHAT_OBJ_KEY);
        baseChatInfo = getIntent().getParcelableExtra(CHAT_BASE_KEY);
        // With neither extra there is no partner, so nothing below is bound.
        if (chatObjInfo == null && baseChatInfo == null) return;
        needRefresh = getIntent().getBooleanExtra(KEY_FINISH_REFRESH_LIST, false);
        // A partner without a Hyphenate id cannot form a conversation, so the screen closes.
        if (chatObjInfo != null && StringUtils.isEmpty(chatObjInfo.getHxUserId())) {
            finish();
            return;
        }
        if (baseChatInfo != null && StringUtils.isEmpty(baseChatInfo.getHxUserId())) {
            finish();
            return;
        }
        needSyncChatByMatched = getIntent().getBooleanExtra(KEY_IS_SYNC_CHAT_BY_MATCHED, false);
        isNotificationBarEnter = getIntent().getBooleanExtra(KEY_IS_NOTIFICATION_ENTER, false);
        if (isNotificationBarEnter) {
            // Posts the unread-count refresh on the UI thread 1500 ms later instead of right away.
            ThreadUtils.runOnUiThreadDelayed(() -> EventBus.getDefault().post(new RefreshMsgUnReadCountEvent()), 1500L);
        }
        // Caches the relationship the presenter reports for this conversation in AppUser.
        refreshConversationRelationship();
        ConstraintLayout mTitleBarCl = findViewById(R.id.mTitleBarCl);
        ImageView mBackIv = findViewById(R.id.mBackIv);
        mTitleTv = findViewById(R.id.mTitleTv);
        ImageView mRightIv = findViewById(R.id.mRightIv);
        TextView mRightTv = findViewById(R.id.mRightTv);
        ConstraintLayout mUserProfileCl = findViewById(R.id.mUserProfileCl);
        mUserProfileFl = findViewById(R.id.mUserProfileFl);
        mHeadIv = findViewById(R.id.mHeadIv);
        mNameAndAgeTv = findViewById(R.id.mNameAndAgeTv);
        mGenderAndStatusTv = findViewById(R.id.mGenderAndStatusTv);
        mTitleBarCl.setBackgroundColor(ContextCompat.getColor(ChatActivity.this, R.color.c_f7f7f7));
        mLocationTv = findViewById(R.id.mLocationTv);
        mFirstChatWarningTv = findViewById(R.id.mFirstChatWarningTv);
        LinearLayout mAboutLl = findViewById(R.id.mAboutLl);
        ImageView mHeadCiv = findViewById(R.id.mHeadCiv);

        // The card reads ChatObjInfo fields directly; it is hidden further down when only
        // baseChatInfo was passed.
        mUserProfileCl.setOnClickListener(v -> {
            ProfilePlaceholderData data = new ProfilePlaceholderData(
                    chatObjInfo.getNickName(),
                    chatObjInfo.getAge(),
                    chatObjInfo.getGender(),
                    chatObjInfo.getRelationship(),
                    chatObjInfo.getCountry(),
                    chatObjInfo.getState(),
                    chatObjInfo.getCity(),
                    chatObjInfo.getSysUserId(),
                    chatObjInfo.getAvatar(),
                    getHxUserId()
            );
            mQuickReplyLauncher.launch(data);
        });

        //返回
        mBackIv.setOnClickListener(v -> finish());

        mRightIv.setImageResource(R.drawable.ic_post_more);
        mRightIv.setVisibility(View.VISIBLE);
        // If the user id is still unknown, a loading overlay is shown and the presenter looks the
        // id up, and showMoreMenu opens the dialog when it returns. If there is also no
        // baseChatInfo, the tap does nothing.
        mRightIv.setOnClickListener(v -> {
            int friendUserId = userId;
            if (friendUserId == -1) {
                if (baseChatInfo == null) return;
                mLoading.showLoading(ChatActivity.this, null);
                mPresenter.getUserIdToShowMoreMenu(baseChatInfo.getHxUserId());
            } else {
                showMoreDialog(friendUserId);
            }
        });

        // The user id is resolved in this order: ChatObjInfo, then the cached HxUserInfo row, then
        // an asynchronous lookup that fills it in onUserIdLoadSuccess.
        if (chatObjInfo != null) {
            userId = chatObjInfo.getSysUserId();
        } else {
            HxUserInfo hxUserInfo = DB.getInstance().getAppDB().hxUserInfoDao().getHxUserInfo(getHxUserId());
            // A cached sysUserId of 0 or less counts as missing.
            if (hxUserInfo != null && hxUserInfo.sysUserId > 0) {
                userId = hxUserInfo.sysUserId;
            } else {
                userId = -1;
                mPresenter.getUserIdByHxUserId(baseChatInfo.getHxUserId());
            }
            // The profile card needs fields that only ChatObjInfo carries.
            mUserProfileFl.setVisibility(View.GONE);
        }

        // Reset because onNewIntent can rerun initView for a different partner.
        isLocked = false;
        // initChat sets a provisional title; the code below may replace it with the cached
        // nickname.
        initChat();
        initChatNotificationSettings();
        // Both calls are keyed by the Hyphenate id, so they also work when the numeric user id is
        // still unknown.
        mPresenter.checkHxMsgSyncRecord(getHxUserId());
        mPresenter.refreshUserInfoNow(getHxUserId());
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(ChatActivity.this, R.color.c_f7f7f7));
        BarUtils.setNavBarColor(this, ContextCompat.getColor(ChatActivity.this, R.color.c_ffffff));
        // Removes the notification posted with the partner's Hyphenate id as tag and 1 as id.
        NotificationUtils.cancel(getHxUserId(), 1);


        mAboutLl.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (isLocked) {
                    userHasBeenLocked();
                    return;
                }
                goUserDetailPage();
            }
        });
        String nickName;
        if (chatObjInfo == null) {
            nickName = baseChatInfo.getNickName();
        } else {
            nickName = chatObjInfo.getNickName();
        }
        HxUserInfo hxUserInfo = DB.getInstance().getAppDB().hxUserInfoDao().getHxUserInfo(getHxUserId());
        // The cached name replaces the passed one only when the passed one is non-empty and
        // differs. For example, 'Ann' passed with 'Anna' cached shows 'Anna', while an empty
        // passed name stays empty.
        if (!TextUtils.isEmpty(nickName) && hxUserInfo != null && !nickName.equals(hxUserInfo.hxNickName)) {
            nickName = hxUserInfo.hxNickName;
        }
        mTitleTv.setText(nickName);
        String avatarUrl;
        if (chatObjInfo == null) {
            avatarUrl = baseChatInfo.getAvatar();
        } else {
            avatarUrl = chatObjInfo.getAvatar();
        }
        // The cached avatar is used only when no avatar was passed.
        if (TextUtils.isEmpty(avatarUrl) && hxUserInfo != null) {
            avatarUrl = hxUserInfo.hxAvatar;
        }

        // Appends a resize query for an 88 by 88 fill, and falls back to the default avatar if
        // loading fails.
        Glide.with(this).load(avatarUrl + "?x-oss-process=image/resize,m_fill,h_88,w_88").error(R.drawable.ic_def_avatar).into(mHeadCiv);
    }

    private String getHxUserId() {
        // Needs at least one of the two infos to be non-null, with ChatObjInfo taking precedence.
        return chatObjInfo == null ? baseChatInfo.getHxUserId() : chatObjInfo.getHxUserId();
    }

    public ChatObjInfo getChatObjInfo() {
        return chatObjInfo;
    }

    public void hideWarningMsg() {
        mFirstChatWarningTv.setVisibility(View.GONE);
    }

    /**
     * The content root fits system windows while the window lays out full screen behind drawn
     * bars. This gives the root padding for the status bar, which is tinted and set to light
     * icons.
     */
    private void fixInputProblem() {
        View view = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (view != null) {
            view.setFitsSystemWindows(true);
        }
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        StatusBarCompat.compat(this, ContextCompat.getColor(this, R.color.c_f7f7f7));
        StatusBarCompat.setLightStatusBar(this, true);
    }

    /**
     * Fills the profile card from ChatObjInfo, so chatObjInfo must be non-null.
     */
    private void initUserTitle() {
        Glide.with(this).load(chatObjInfo.getAvatar() + "?x-oss-process=image/resize,m_fill,h_88,w_88").error(R.drawable.ic_def_avatar).placeholder(R.drawable.ic_def_avatar).into(mHeadIv);
        String nickName = chatObjInfo.getNickName();
        // Names over 12 characters are cut to 12 plus an ellipsis; for example, 'Alexandrina
        // Smith' becomes 'Alexandrina …'.
        if (nickName.length() > 12) {
            nickName = nickName.substring(0, 12) + "…";
        }
        mNameAndAgeTv.setText(nickName + ", " + chatObjInfo.getAge());
        // Relationship is treated as 1-based, so value 1 reads array index 0.
        String relationship = getResources().getStringArray(R.array.relationship)[chatObjInfo.getRelationship() - 1];
        // Gender 1 shows Male; any other value shows Female.
        mGenderAndStatusTv.setText((chatObjInfo.getGender() == 1 ? "Male •" : "Female •") + relationship);
        // Country 0 means no location. With a city found it shows 'City • ISO', with only the
        // country it shows the full country name, and if the country is not found the text is left
        // as it was.
        if (chatObjInfo.getCountry() != 0) {
            Country country = DB.getInstance().getAppDB().countryDao().getCountryById(chatObjInfo.getCountry());
            City city = DB.getInstance().getAppDB().cityDao().getCityById(chatObjInfo.getCity());
            if (country != null) {
                if (city != null) {
                    mLocationTv.setText(city.getName() + " • " + country.getIso());
                } else {
                    mLocationTv.setText(country.getName());
                }
            }
        }
        // The location line is hidden whenever no text was set.
        mLocationTv.setVisibility(TextUtils.isEmpty(mLocationTv.getText().toString()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_chat;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that a rerun of initView reads the new extras through getIntent().
        setIntent(intent);
        // Runs only when the fragment is attached; otherwise the new intent is just stored.
        ChatFragment chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag(ChatFragment.class.getSimpleName());
        if (chatFragment != null && chatFragment.isAdded()) {
            chatFragment.scrollToBottom();
            chatFragment.preSendMsg();
            // Missing from the new intent means the previous value is kept.
            needSyncChatByMatched = intent.getBooleanExtra(KEY_IS_SYNC_CHAT_BY_MATCHED, needSyncChatByMatched);

            ChatObjInfo chatObjInfo = intent.getParcelableExtra(CHAT_OBJ_KEY);
            JustBaseHxInfo baseChatInfo = intent.getParcelableExtra(CHAT_BASE_KEY);

            if (chatObjInfo == null && baseChatInfo == null) return;

            String newChatHxUserId = chatObjInfo == null ? baseChatInfo.getHxUserId() : chatObjInfo.getHxUserId();
            // For the same partner, only the scroll and the pre-send happen. A different partner
            // makes initView rebuild the screen and replace the fragment.
            if (newChatHxUserId.equals(conversationId())) return;

            initView(null);
        }

    }

    public void refreshConversationRelationship() {
        AppUser.getInstance().preCacheConversationRelationship(mPresenter.getHxConversationRelationship(getHxUserId()));
    }

    /**
     * Bottom sheet offering report and block for the given user id; its content-report row is
     * hidden.
     */
    private void showMoreDialog(int userId) {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_report_block) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mReportContentTv = v.findViewById(R.id.mReportContentTv);
                TextView mReportUserTv = v.findViewById(R.id.mReportUserTv);
                TextView mBlockTv = v.findViewById(R.id.mBlockTv);
                TextView mCancel = v.findViewById(R.id.mCancel);

                mReportContentTv.setVisibility(View.GONE);
                mReportUserTv.setText(getString(R.string.report));
                mReportUserTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                        showReportReasonDialog(userId);
                    }
                });

                mBlockTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                        showConfirmBlackDialog(userId);
                    }
                });

                mCancel.setOnClickListener(v1 -> dialog.dismiss());

            }
        }).setCancelable(true).setAlign(CustomDialog.ALIGN.BOTTOM).setEnterAnimDuration(300).setExitAnimDuration(300).setMaskColor(getResources().getColor(R.color.c_8c262626, null));
    }

    private void showReportReasonDialog(int userId) {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_report_reason) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mStolenPhotoTv = v.findViewById(R.id.mStolenPhotoTv);
                TextView mScamTv = v.findViewById(R.id.mScamTv);
                TextView mInappropriateContentTv = v.findViewById(R.id.mInappropriateContentTv);
                TextView mRudeTv = v.findViewById(R.id.mRudeTv);
                TextView mSensitiveTv = v.findViewById(R.id.mSensitiveTv);
                TextView mCancel = v.findViewById(R.id.mCancel);

                // Reason codes sent to the presenter: 1 stolen photo, 2 scam, 3 inappropriate
                // content, 4 rude, 5 sensitive. Each choice closes the sheet first.
                mStolenPhotoTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                        mPresenter.report(userId, 1);

                    }
                });

                mScamTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                        mPresenter.report(userId, 2);

                    }
                });

                mInappropriateContentTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                        mPresenter.report(userId, 3);

                    }
                });

                mRudeTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                        mPresenter.report(userId, 4);

                    }
                });

                mSensitiveTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                        mPresenter.report(userId, 5);

                    }
                });

                mCancel.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }).setCancelable(true).setAlign(CustomDialog.ALIGN.BOTTOM).setEnterAnimDuration(300).setExitAnimDuration(300)
                .setMaskColor(getResources().getColor(R.color.c_8c262626, null));
    }

    /**
     * Installs a settings provider on the EaseIM instance. It blocks notification, sound and
     * vibration for every message and reports the speaker as on.
     */
    private void initChatNotificationSettings() {
        //Hyphenate chat message notification config
        EaseIM.getInstance().setSettingsProvider(new EaseSettingsProvider() {
            @Override
            public boolean isMsgNotifyAllowed(EMMessage message) {
                return false;
            }

            @Override
            public boolean isMsgSoundAllowed(EMMessage message) {
                return false;
            }

            @Override
            public boolean isMsgVibrateAllowed(EMMessage message) {
                return false;
            }

            @Override
            public boolean isSpeakerOpened() {
                return true;
            }
        });
    }

    /**
     * Builds a new ChatFragment for the current partner and sets the title to the passed nickname.
     */
    private void initChat() {
        Bundle bundle = new Bundle();
        bundle.putInt(CHAT_TYPE, 1);
        ChatFragment chatFragment = new ChatFragment();

        if (chatObjInfo != null) {
            bundle.putString("conversationId", chatObjInfo.getHxUserId());
            mTitleTv.setText(chatObjInfo.getNickName());
        } else {
            bundle.putString("conversationId", baseChatInfo.getHxUserId());
            mTitleTv.setText(baseChatInfo.getNickName());
        }

        chatFragment.setArguments(bundle);
        // The listener stays on the fragment manager, so registering it on every initChat would
        // make each attach run several status checks.
        if (!mChatAttachListenerAdded) {
            mChatAttachListenerAdded = true;
            getSupportFragmentManager().addFragmentOnAttachListener((fragmentManager, fragment) -> {
                if (fragment instanceof ChatFragment) {
                    // Every ChatFragment attach, including a replacement after onNewIntent, checks
                    // the status of the partner current at that moment.
                    mPresenter.checkUserStatus(getHxUserId());
                }
            });
        }
        // The simple class name is the tag that every findFragmentByTag lookup in this class uses.
        getSupportFragmentManager().beginTransaction().replace(R.id.mChatControllerFl, chatFragment, chatFragment.getClass().getSimpleName()).commit();

    }

    /**
     * Back finishes the screen only when the input menu's onBackPressed returns true. Otherwise
     * back is consumed, and with no fragment or chat layout it does nothing.
     */
    @Override
    public void onBackPressed() {

        ChatFragment chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag(ChatFragment.class.getSimpleName());
        if (chatFragment == null || chatFragment.chatLayout == null) return;
        if (chatFragment.chatLayout.getChatInputMenu().onBackPressed()) {
            finish();
        }
    }

    /**
     * Shows and fills the profile card; it has no effect when only baseChatInfo exists.
     */
    public void showProfileGuide() {
        if (chatObjInfo != null) {
            mUserProfileFl.setVisibility(View.VISIBLE);
            initUserTitle();
        }
    }


    /**
     * Prefers ChatObjInfo's id and otherwise returns the resolved userId, which may still be -1.
     */
    public int getFriendUserId() {
        return chatObjInfo == null ? userId : chatObjInfo.getSysUserId();
    }

    /**
     * Broadcasts the block with the partner's Hyphenate id and marks the record, so finish()
     * returns block = true.
     */
    @Override
    public void blockSuccess(int userId) {
        if (chatObjInfo != null) {
            EventBus.getDefault().post(new BlockEvent(chatObjInfo.getHxUserId()));
        } else if (baseChatInfo != null) {
            EventBus.getDefault().post(new BlockEvent(baseChatInfo.getHxUserId()));
        }
        mInteractiveRecord.block = true;

        finish();
    }

    @Override
    public void onUserIdLoadSuccess(UserIdResp resp) {
        userId = resp.getUserId();
    }

    /**
     * Marks the partner as locked and shows a dialog that cannot be cancelled by tapping outside.
     */
    @Override
    public void userHasBeenLocked() {
        isLocked = true;

        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_friend_locked) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mOkTv = v.findViewById(R.id.mOkTv);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);

                mOkTv.setText(getString(R.string.delete));
                mOkTv.setOnClickListener((v1) -> {
                    // Normal entry marks the record as blocked and closes the screen. Notification
                    // entry only posts DeleteConversationEvent and leaves the dialog open.
                    if (!isNotificationBarEnter) {
                        mInteractiveRecord.block = true;
                        Intent data = new Intent();
                        data.putExtra(HX_USER_ID, getHxUserId());
                        setResult(Activity.RESULT_OK, data);
                        dialog.dismiss();
                        finish();
                    } else {
                        EventBus.getDefault().post(new DeleteConversationEvent(getHxUserId()));
                    }
                });

                mCancelTv.setVisibility(View.VISIBLE);
                mCancelTv.setOnClickListener((v2) -> dialog.dismiss());
            }
        }).setCancelable(false).setMaskColor(getResources().getColor(R.color.c_8c262626, null));

        // Lets the fragment switch its UI to the locked state.
        ChatFragment chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag(ChatFragment.class.getSimpleName());
        if (chatFragment != null && chatFragment.isAdded()) {
            chatFragment.setUserLockedStatus(true);
        }
    }

    @Override
    public void onRelationshipUpdateSuccess() {
        refreshConversationRelationship();
    }

    @Override
    protected ChatPresenter initPresenter() {
        return new ChatPresenter(this);
    }

    /**
     * With ChatObjInfo the full profile is passed. With only baseChatInfo, the name, avatar and id
     * are passed, and nothing happens while the id is unknown.
     */
    public void goUserDetailPage() {
        if (chatObjInfo != null) {
            ProfilePlaceholderData data = new ProfilePlaceholderData(
                    chatObjInfo.getNickName(),
                    chatObjInfo.getAge(),
                    chatObjInfo.getGender(),
                    chatObjInfo.getRelationship(),
                    chatObjInfo.getCountry(),
                    chatObjInfo.getState(),
                    chatObjInfo.getCity(),
                    chatObjInfo.getSysUserId(),
                    chatObjInfo.getAvatar(),
                    getHxUserId()
            );
            mQuickReplyLauncher.launch(data);
        } else if (baseChatInfo != null) {
            if (userId == -1) return;
            ProfilePlaceholderData data = new ProfilePlaceholderData();
            data.setNickName(baseChatInfo.getNickName());
            data.setHead(baseChatInfo.getAvatar());
            data.setUserId(userId);
            mQuickReplyLauncher.launch(data);
        }
    }

    /**
     * Returns an empty string when neither info is present.
     */
    public String getNickName() {
        if (chatObjInfo != null) {
            return chatObjInfo.getNickName();
        } else if (baseChatInfo != null) {
            return baseChatInfo.getNickName();
        } else {
            return "";
        }
    }

    @Override
    public void reportSuccess() {
        showReportSuccessDialog();
    }

    /**
     * Asks for confirmation, then shows loading and asks the presenter to block. On success,
     * blockSuccess closes the screen.
     */
    private void showConfirmBlackDialog(int userId) {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_confirm_block) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                TextView mYesTv = v.findViewById(R.id.mYesTv);

                mCancelTv.setOnClickListener(v2 -> dialog.dismiss());

                mYesTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                        mLoading.showLoading(ChatActivity.this, null);
                        mPresenter.block(userId, getHxUserId());
                    }
                });
            }
        }).setCancelable(true).setEnterAnimDuration(300).setExitAnimDuration(300).setMaskColor(getResources().getColor(R.color.c_8c262626, null));
    }

    /**
     * Pressing Done also closes the chat screen.
     */
    private void showReportSuccessDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_report_success) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mDoneTv = v.findViewById(R.id.mDoneTv);

                mDoneTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        }).setCancelable(true).setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(100).setExitAnimDuration(100);
    }


    /**
     * Needs at least one info non-null; ChatObjInfo takes precedence.
     */
    public String getInitMsgContent() {
        return chatObjInfo == null ? baseChatInfo.getInitMsgContent() : chatObjInfo.getInitMsgContent();
    }


    /**
     * Each message passed in is uploaded for the current partner.
     */
    public void updateChatData(EMMessage message) {
        //上传chat内容
        mPresenter.uploadChat(getHxUserId(), message);

        // Clearing the flag first makes the matched sync run only once. If the id is still -1, the
        // sync is retried on a later message.
        if (needSyncChatByMatched && userId != -1) {
            needSyncChatByMatched = false;
            mPresenter.chatByMatched(userId);
        }


    }


    /**
     * Every call builds a fresh result, so any result set earlier is replaced by one carrying only
     * the interactive record.
     */
    @Override
    public void finish() {
        if (needRefresh) {
            EventBus.getDefault().post(new RefreshConversationListEvent());
        }
        Intent data = new Intent();
        // The partner id is filled at the last moment so the record matches the current partner,
        // even after onNewIntent.
        mInteractiveRecord.hxUserId = getHxUserId();
        data.putExtra("KEY_INTERACTIVE_RECORD", mInteractiveRecord);
        setResult(Activity.RESULT_OK, data);
        ChatFragment chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag(ChatFragment.class.getSimpleName());
        if (chatFragment != null && chatFragment.isAdded()) {
            // Unregisters the fragment's chat layout from the chat manager's message listeners.
            EMClient.getInstance().chatManager().removeMessageListener(chatFragment.chatLayout);
        }
        super.finish();
    }

    @Override
    public int navBarColor() {
        return ContextCompat.getColor(this, R.color.c_f5f5f5);
    }

    /**
     * Returns null when no ChatFragment is attached; onNewIntent compares this with the new
     * partner.
     */
    public String conversationId() {
        ChatFragment chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag(ChatFragment.class.getSimpleName());
        if (chatFragment != null && chatFragment.isAdded()) {
            return chatFragment.conversationId;
        }
        return null;
    }


    @Override
    public void showMoreMenu(UserIdResp resp) {
        userId = resp.getUserId();
        dismissLoading();
        showMoreDialog(userId);
    }

    /**
     * Counted into the record that finish() returns.
     */
    public void addSendMsgCount() {
        mInteractiveRecord.sendMsgCount++;
    }

    /**
     * Hands the recall of the user's own message to the presenter, which reports through the given
     * callback.
     */
    public void recalledMsgByMySelf(EMMessage msg, EMCallBack emCallBack) {
        mPresenter.recalledMsgByMySelf(msg, emCallBack);
    }

}
