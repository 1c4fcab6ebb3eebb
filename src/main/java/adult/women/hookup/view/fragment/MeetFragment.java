/*
 * Runs the swipe-card discovery screen: MeetPresenter loads profile cards using the query in
 * mFilter, a CardStackView shows them, and each drag or button press becomes a like, nope or
 * super-like request. Cards swiped left are kept in nopeData, so a VIP rewind can bring them back
 * and a fresh load can put them in front of the new cards. mRemainingCardCount counts unswiped
 * cards and decides between the loading, content, empty and error pages. The presenter calls back
 * through the MeetContact.View methods, which open dialogs for matches, exposure, profile
 * completion, verification, location and limits; several of them set isNeedRewind so the last
 * swiped card returns once the stack is idle. Activity-result launchers pass data to and from the
 * filter, detail, chat, coin and VIP screens, and EventBus handlers, registered in initView and
 * released in onDestroy, trigger reloads and chats.
 */
package adult.women.hookup.view.fragment;

import adult.women.hookup.R;
import adult.women.hookup.app.App;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.ChatObjInfo;
import adult.women.hookup.bean.CommonConfig;
import adult.women.hookup.bean.FakeMatchStatus;
import adult.women.hookup.bean.FilterParams;
import adult.women.hookup.bean.InteractiveBean;
import adult.women.hookup.bean.InteractiveRecord;
import adult.women.hookup.bean.NewUserSwipeGuide;
import adult.women.hookup.bean.ProfilePlaceholderData;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.db.entity.City;
import adult.women.hookup.db.entity.Country;
import adult.women.hookup.event.AlreadyMatchedEvent;
import adult.women.hookup.event.DeleteConversationEvent;
import adult.women.hookup.event.LikeBackEvent;
import adult.women.hookup.event.PublicPhotoUploadSuccessEvent;
import adult.women.hookup.event.UserDetailUpdateSuccessEvent;
import adult.women.hookup.net.request.FirstProfileReq;
import adult.women.hookup.net.request.FriendCardInfoReq;
import adult.women.hookup.net.request.SecondProfileReq;
import adult.women.hookup.net.response.AddExposureResp;
import adult.women.hookup.net.response.ExposureResp;
import adult.women.hookup.net.response.FriendBaseInfo;
import adult.women.hookup.net.response.RecommendChatResp;
import adult.women.hookup.presenter.MeetPresenter;
import adult.women.hookup.presenter.contact.MeetContact;
import adult.women.hookup.util.CountdownTimeUtil;
import adult.women.hookup.util.L;
import adult.women.hookup.util.OnItemSingleClickListener;
import adult.women.hookup.view.activity.ChatActivity;
import adult.women.hookup.view.activity.DetailActivity;
import adult.women.hookup.view.activity.DialogCoinsActivity;
import adult.women.hookup.view.activity.FilterActivity;
import adult.women.hookup.view.activity.IdentityVerifyActivity;
import adult.women.hookup.view.activity.MainActivity;
import adult.women.hookup.view.activity.ProfileEditActivity;
import adult.women.hookup.view.activity.VipDialogActivity;
import adult.women.hookup.view.adapter.FriendCardAdapter;
import adult.women.hookup.view.adapter.RecommendChatSuperLikeAdapter;
import adult.women.hookup.view.base.BaseMvpFragment;
import adult.women.hookup.view.weiget.FullScreenBindView;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.kennyc.view.MultiStateView;
import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.dialogs.PopTip;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.kongzue.dialogx.interfaces.DialogXStyle;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.kongzue.dialogx.util.TextInfo;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.noober.background.drawable.DrawableCreator;
import com.orhanobut.hawk.Hawk;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.CardStackListener;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.Direction;
import com.yuyakaido.android.cardstackview.Duration;
import com.yuyakaido.android.cardstackview.RewindAnimationSetting;
import com.yuyakaido.android.cardstackview.StackFrom;
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting;
import com.yuyakaido.android.cardstackview.SwipeableMethod;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class MeetFragment extends BaseMvpFragment<MeetContact.View, MeetPresenter>
        implements MeetContact.View {
    private MultiStateView mStateView;
    private CircularProgressBar mTimeCpb;
    /**
     * Dialog that shows the running exposure countdown. It is set in showAlreadyExposureDialog and
     * nulled in that dialog's onDismiss, and the countdown runnable stops as soon as it finds it
     * null or hidden.
     */
    private CustomDialog alreadyExposureDialog;
    /**
     * Holds the card list. Its positions are the card stack positions, so getTopPosition() indexes
     * straight into it, and the position just below the top is the card swiped last.
     */
    private FriendCardAdapter mAdapter;
    /**
     * The card stack widget. Buttons and result callbacks call swipe() and rewind() on it, which
     * animate using whatever setting was last placed on mCardStackLayoutManager.
     */
    private CardStackView mProfileCsv;
    private CardStackLayoutManager mCardStackLayoutManager;
    /**
     * Cards swiped left, in swipe order. The last entry is what a rewind restores and reports to
     * the presenter, a non-empty list enables the rewind button, and a load that is not load-more
     * puts these cards ahead of the new data.
     */
    private final List<FriendBaseInfo> nopeData = new ArrayList<>();
    private ImageView mNopeNormalIv;
    private ImageView mSuperLikeNormalIv;
    private ImageView mLikeNormalIv;
    private ImageView mFilterIv;
    /**
     * Persisted one-time guide flags. They are read from Hawk under KEY_SWIPE_GUIDE in initView
     * and written back under the same key each time a flag is set, so each hint shows once across
     * launches.
     */
    private NewUserSwipeGuide mNewUserSwipeGuide;
    /**
     * The add-public-photo dialog. It is non-null while that dialog exists, which stops
     * showAddPublicPhotoDialog from stacking a second copy and lets the photo upload event close
     * it.
     */
    private CustomDialog mCompeteProfileDialog;
    /**
     * Set when the never-ask-again dialog sends the user to app settings, so that onResume
     * rechecks location permission on the way back.
     */
    private boolean isGoSettingPageOpenPermission = false;
    /**
     * Number of cards not yet swiped. A first load sets it, load-more and rewind raise it, and
     * each swipe lowers it; zero or less means the stack is used up, and several state switches
     * depend on that.
     */
    private int mRemainingCardCount = 0;
    /**
     * True between onResume and onPause. A first load that arrives while the screen is hidden
     * defers the new-user guide through mWaitShowUserGuide instead of showing it.
     */
    private boolean mUserVisible = false;
    private View mEmptyView;
    private boolean mWaitShowUserGuide = false;
    private ImageView mRewindIv;
    /**
     * Whichever profile-completion dialog was opened last, kept so that onUserDetailUploadSuccess
     * can dismiss it after the presenter saves.
     */
    private CustomDialog completeProfileDialog;
    /**
     * Recommended message that a non-VIP picked in the match dialog. createIntent of
     * mSendMsgLauncher copies it into the chat request and clears it, so it is passed on once.
     */
    private String mQuickMsgContent;
    private TextView mExposureEndTimeTv;
    /**
     * Set by the dialogs that block an action (VIP upgrade, profile completion, location, add
     * photo, verify, limit). onScrollStateChanged consumes it once the stack is idle, bringing the
     * last swiped card back or showing the empty view.
     */
    private boolean isNeedRewind;
    /**
     * Direction of the latest swipe, so an isNeedRewind rewind brings the card back along the path
     * it left; Bottom is used while it is still null.
     */
    private Direction directionForLastCard;
    /**
     * Current card query sent with every load. onUserDetailUpdateEvent rebuilds it with these same
     * arguments. Its location, when set, is a comma-separated id list that mFilterLauncher splits
     * for the filter screen.
     */
    private FriendCardInfoReq mFilter = new FriendCardInfoReq("", "0", "", 0, 0, 1, 15,
            "", "",0L,0L,0L,"","","","");
    /**
     * 申请身份验证
     */
    private final ActivityResultLauncher<Integer> mVerifyLauncher =
            registerForActivityResult(new ActivityResultContract<Integer, Integer>() {

                @NonNull
                @Override
                public Intent createIntent(@NonNull Context context, Integer integer) {
                    // The Integer input is not used; the verify screen opens with no extras.
                    return new Intent(getContext(), IdentityVerifyActivity.class);
                }

                @Override
                public Integer parseResult(int i, @Nullable Intent intent) {
                    // Maps the result to 1 for RESULT_OK and to 0 for anything else, including a
                    // back press.
                    if (i == Activity.RESULT_OK) {
                        return 1;
                    }
                    return 0;
                }
            }, integer -> {
                //验证成功
                if (integer == 1) {
                    // On success, posts UserDetailUpdateSuccessEvent with false so subscribers can
                    // refresh the user; any other result does nothing.
                    EventBus.getDefault().post(new UserDetailUpdateSuccessEvent(false));
                }
            });
    /**
     * Opens a chat with a matched user and passes along any quick message chosen in the match
     * dialog. The returned record is parsed, but the callback below does nothing with it.
     */
    private ActivityResultLauncher<InteractiveBean> mSendMsgLauncher =
            registerForActivityResult(new ActivityResultContract<InteractiveBean, InteractiveRecord>() {
                @NonNull
                @Override
                public Intent createIntent(@NonNull Context context, InteractiveBean req) {
                    // Copies the match's identity from the InteractiveBean into the ChatObjInfo
                    // that ChatActivity reads under CHAT_OBJ_KEY.
                    ChatObjInfo chatObjInfo = new ChatObjInfo();
                    chatObjInfo.setSysUserId(req.getUserId());
                    chatObjInfo.setGender(req.getGender());
                    chatObjInfo.setNickName(req.getNickName());
                    chatObjInfo.setAvatar(req.getAvatar());
                    chatObjInfo.setCountry(req.getCountry());
                    chatObjInfo.setState(req.getState());
                    chatObjInfo.setCity(req.getCity());
                    chatObjInfo.setAge(req.getAge());
                    chatObjInfo.setHxUserId(req.getHxUserId());
                    chatObjInfo.setInitMsgContent(mQuickMsgContent);
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    // With CLEAR_TOP, an existing ChatActivity in the task is brought forward and
                    // the activities above it are cleared, instead of a second chat being stacked.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("CHAT_OBJ_KEY", chatObjInfo);
                    intent.putExtra("KEY_IS_SYNC_CHAT_BY_MATCHED", true);
                    // Cleared once copied into the request, so a later launch from the VIP
                    // overlay, which sets no message, does not carry an old one.
                    mQuickMsgContent = null;
                    return intent;
                }

                @Override
                public InteractiveRecord parseResult(int resultCode, @Nullable Intent intent) {
                    // The interactive record comes back only on RESULT_OK with data; every other
                    // case yields null.
                    if (resultCode == Activity.RESULT_OK) {
                        if (intent != null) {
                            return intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
                        }
                    }
                    return null;
                }
            }, interactiveRecord -> {
            });
    /**
     * 筛选
     */
    private ActivityResultLauncher<FriendCardInfoReq> mFilterLauncher =
            registerForActivityResult(new ActivityResultContract<FriendCardInfoReq, FilterParams>() {
                @NonNull
                @Override
                public Intent createIntent(@NonNull Context context, FriendCardInfoReq filter) {
                    Intent intent = new Intent(requireContext(), FilterActivity.class);
                    FilterParams filterParams;
                    // An empty or null location sends all three ids as 0.
                    if (TextUtils.isEmpty(filter.getLocation())) {
                        filterParams = new FilterParams(
                                filter.getShowMe(),
                                filter.getAge(),
                                0L, 0L, 0L,
                                filter.getIsVerify(),
                                filter.getIsOnline());
                    } else {
                        // Location is split on commas into at most three ids, filled in order: for
                        // example "12,34" gives 12, 34, 0 and "12,34,56" gives all three. A part
                        // that is not a number makes Long.parseLong throw NumberFormatException.
                        String[] split = filter.getLocation().split(",");
                        switch (split.length) {
                            case 1:
                                filterParams = new FilterParams(
                                        filter.getShowMe(),
                                        filter.getAge(),
                                        Long.parseLong(split[0]), 0L, 0L,
                                        filter.getIsVerify(),
                                        filter.getIsOnline());
                                break;
                            case 2:
                                filterParams = new FilterParams(
                                        filter.getShowMe(),
                                        filter.getAge(),
                                        Long.parseLong(split[0]), Long.parseLong(split[1]), 0L,
                                        filter.getIsVerify(),
                                        filter.getIsOnline());
                                break;
                            case 3:
                                filterParams = new FilterParams(
                                        filter.getShowMe(),
                                        filter.getAge(),
                                        Long.parseLong(split[0]), Long.parseLong(split[1]), Long.parseLong(split[2]),
                                        filter.getIsVerify(),
                                        filter.getIsOnline());
                                break;
                            // Four or more parts fall back to all three ids being 0.
                            default:
                                filterParams = new FilterParams(
                                        filter.getShowMe(),
                                        filter.getAge(),
                                        0L, 0L, 0L,
                                        filter.getIsVerify(),
                                        filter.getIsOnline());
                                break;
                        }
                    }
                    intent.putExtra("EXT_KEY_PARAMS", filterParams);
                    // Tells FilterActivity which screen opened it.
                    intent.putExtra("EXT_ORIGIN", "MeetFragment");
                    return intent;
                }

                @Override
                public FilterParams parseResult(int resultCode, @Nullable Intent intent) {
                    if (resultCode == Activity.RESULT_OK) {
                        if (intent != null) {
                            // The new params are read from FILTER_KEY only on RESULT_OK with data;
                            // otherwise null is returned.
                            return intent.getParcelableExtra("FILTER_KEY");
                        }
                    }
                    return null;
                }
            }, filterParams -> {
                // Null means the filter screen was cancelled or sent nothing back; the current
                // filter and cards stay as they are.
                if (filterParams == null) {
                    return;
                }
                refreshDataByNewFilterParams(filterParams);
            });
    /**
     * Opens a card's detail page. If the user acted there on the card that is still on top, the
     * card is locked and swiped in the matching direction; onCardSwiped then sends no second
     * request.
     */
    private final ActivityResultLauncher<FriendBaseInfo> mDetailLauncher =
            registerForActivityResult(new ActivityResultContract<FriendBaseInfo, InteractiveRecord>() {
                @NonNull
                @Override
                public Intent createIntent(@NonNull Context context, FriendBaseInfo friendBaseInfo) {
                    Intent intent = new Intent(requireContext(), DetailActivity.class);
                    // Hands the card's basic fields to DetailActivity as a ProfilePlaceholderData,
                    // so the page has them at launch.
                    ProfilePlaceholderData placeholderData = new ProfilePlaceholderData(
                            friendBaseInfo.getNickname(),
                            friendBaseInfo.getAge(),
                            friendBaseInfo.getGender(),
                            friendBaseInfo.getRelationship(),
                            friendBaseInfo.getCountry(),
                            friendBaseInfo.getState(),
                            friendBaseInfo.getCity(),
                            friendBaseInfo.getId(),
                            friendBaseInfo.getAvatar(),
                            friendBaseInfo.getHxUserName()
                    );
                    // Suffix added to image URLs, asking the image service for a 450x540
                    // fill-resized picture.
                    placeholderData.setPicSizeSuffix(
                            "?x-oss-process=image/resize,m_fill,h_540,w_450"
                    );
                    intent.putExtra("KEY_PLACEHOLDER_DATA", placeholderData);
                    intent.putExtra("KEY_IS_HOT_JOIN", true);
                    // Passes 1 together with the presenter's current like total in a
                    // FakeMatchStatus.
                    intent.putExtra("KEY_FAKE_MATCH_STATUS",
                            new FakeMatchStatus(1, mPresenter.currentLikeTotal()));
                    return intent;
                }

                @Override
                public InteractiveRecord parseResult(int resultCode, @Nullable Intent intent) {
                    if (resultCode == Activity.RESULT_OK) {
                        if (intent != null) {
                            // -1 marks the extra as absent. Any other value resets the presenter's
                            // like total, e.g. a returned 7 makes initTotalLikeCount(7).
                            int key_fake_liked_total = intent.getIntExtra("KEY_FAKE_LIKED_TOTAL", -1);
                            if (key_fake_liked_total != -1) {
                                mPresenter.initTotalLikeCount(key_fake_liked_total);
                            }
                            return intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
                        }
                    }
                    return null;
                }
            }, interactiveRecord -> {
                if (interactiveRecord == null) {
                    return;
                }
                //获取需要进一步操作数据的id
                String id = interactiveRecord.hxUserId;
                if (TextUtils.isEmpty(id)) {
                    return;
                }
                //当前是否已经没有数据
                if (mAdapter.getData().isEmpty()) {
                    return;
                }
                //从数据源中获取
                FriendBaseInfo friendBaseInfo =
                        mAdapter.getItem(mCardStackLayoutManager.getTopPosition());
                //不是当前顶部卡片则不处理
                if (!id.equals(friendBaseInfo.getHxUserName())) {
                    return;
                }
                // The action flags from the detail page choose the swipe direction below.
                boolean nope = interactiveRecord.nope;
                boolean block = interactiveRecord.block;
                boolean superLike = interactiveRecord.superLike;
                //未做任何操作，则不处理
                boolean b = interactiveRecord.noAnythingAction();
                if (b) {
                    return;
                }
                //修改卡片数据为锁定状态
                friendBaseInfo.setLocked(true);
                // Locking comes first because onCardSwiped, on seeing the lock, only updates local
                // lists, since the action was already taken on the detail page. Direction is Right
                // for a like, Left for nope or block, and super-like overrides both: nope and
                // superLike both set gives Top.
                Direction direction = Direction.Right;
                if (nope || block) {
                    direction = Direction.Left;
                }
                if (superLike) {
                    direction = Direction.Top;
                }
                SwipeAnimationSetting setting = new SwipeAnimationSetting.Builder()
                        .setDirection(direction)
                        .setDuration(Duration.Slow.duration)
                        .setInterpolator(new AccelerateInterpolator())
                        .build();
                // swipe() uses whatever animation setting is current, so the setting has to be
                // placed on the layout manager before the call.
                mCardStackLayoutManager.setSwipeAnimationSetting(setting);
                mProfileCsv.swipe();
                // A block also posts an event to delete the conversation with that user, after the
                // card has started leaving.
                if (block) {
                    //删除会话
                    EventBus.getDefault().post(new DeleteConversationEvent(id));
                }
            });
    /**
     * Launches any prepared VipDialogActivity intent. On RESULT_OK it leaves the empty page if
     * that page is showing; any other result changes nothing.
     */
    private ActivityResultLauncher<Intent> mVIPLauncherFromOutOfBounds = registerForActivityResult(
            new ActivityResultContract<Intent, Integer>() {
                @Override
                public Integer parseResult(int resultCode, @Nullable Intent intent) {
                    if (resultCode == Activity.RESULT_OK) {
                        return 1;
                    }
                    return 0;
                }

                @NonNull
                @Override
                public Intent createIntent(@NonNull Context context, Intent intent) {
                    return intent;
                }
            }, integer -> {
                if (integer != 1) {
                    return;
                }
                // Only acts while the EMPTY page is showing and an empty view exists; from
                // loading, content or error the page is left alone.
                if (mStateView.getViewState() != MultiStateView.ViewState.EMPTY) {
                    return;
                }
                if (mStateView.getView(MultiStateView.ViewState.EMPTY) == null) {
                    return;
                }
                // Either reloads or shows the remaining cards, depending on mRemainingCardCount.
                resumeNormalPageState();
            });
    /**
     * Sends the chosen exposure plan to the coin purchase screen, which may return the exposure it
     * bought. That result becomes the presenter's exposure status and the countdown dialog opens.
     */
    private final ActivityResultLauncher<ExposureResp.ExposurePlan> mBuyCoinLauncher =
            registerForActivityResult(new ActivityResultContract<ExposureResp.ExposurePlan, AddExposureResp>() {
                @NonNull
                @Override
                public Intent createIntent(@NonNull Context context, ExposureResp.ExposurePlan exposurePlan) {
                    Intent intent = new Intent(getContext(), DialogCoinsActivity.class);
                    intent.putExtra("KEY_EXPOSURE_PLAN_AFTER_PAYMENT", exposurePlan);
                    return intent;
                }

                @Override
                public AddExposureResp parseResult(int resultCode, @Nullable Intent intent) {
                    if (resultCode == Activity.RESULT_OK) {
                        if (intent != null) {
                            return intent.getParcelableExtra("KEY_EXPOSURE_RESULT_AFTER_PAYMENT");
                        }
                    }
                    return null;
                }
            }, mCurrentExposureStatus -> {
                if (mCurrentExposureStatus == null) {
                    return;
                }
                //修改本地数据
                mPresenter.mCurrentExposureStatus = mCurrentExposureStatus;
                showAlreadyExposureDialog(mCurrentExposureStatus.getExposureTime(),
                        mCurrentExposureStatus.getExpireTime());
                // Closes the confirm sheet if it is still open under the purchase flow.
                if (this.addExposureDialog != null) {
                    this.addExposureDialog.dismiss();
                }
            });
    private CustomDialog addExposureDialog;
    private long mRewindLastClickTime;

    @Override
    public int layoutId() {
        return R.layout.fragment_meet;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Paired with unregister in onDestroy; the @Subscribe methods of this fragment receive
        // events between those two calls.
        EventBus.getDefault().register(this);
        mStateView = view.findViewById(R.id.mStateView);
        mProfileCsv = view.findViewById(R.id.mProfileCsv);
        mNopeNormalIv = view.findViewById(R.id.mNopeNormalIv);
        mSuperLikeNormalIv = view.findViewById(R.id.mSuperlikeNormalIv);
        mLikeNormalIv = view.findViewById(R.id.mLikeNormalIv);
        TextView mRetryTv = view.findViewById(R.id.mRetryTv);
        mRewindIv = view.findViewById(R.id.mRewindIv);
        ImageView mExposureIv = view.findViewById(R.id.mExposureIv);
        mFilterIv = view.findViewById(R.id.mFilterIv);
        // SingleClickListener filters repeated taps; the filter screen gets the live mFilter,
        // which createIntent converts to FilterParams.
        mFilterIv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                mFilterLauncher.launch(mFilter);
            }
        });
        // The card stack and its layout manager must exist before the swipe buttons below use
        // mCardStackLayoutManager.
        initCardView();
        mNopeNormalIv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                // The three buttons use the same slow, accelerating animation and differ only in
                // direction. onCardSwiped handles these swipes exactly like manual drags, sending
                // the request and updating the counts.
                SwipeAnimationSetting setting = new SwipeAnimationSetting.Builder()
                        .setDirection(Direction.Left)
                        .setDuration(Duration.Slow.duration)
                        .setInterpolator(new AccelerateInterpolator())
                        .build();
                mCardStackLayoutManager.setSwipeAnimationSetting(setting);
                mProfileCsv.swipe();
            }
        });
        mLikeNormalIv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                SwipeAnimationSetting setting = new SwipeAnimationSetting.Builder()
                        .setDirection(Direction.Right)
                        .setDuration(Duration.Slow.duration)
                        .setInterpolator(new AccelerateInterpolator())
                        .build();
                mCardStackLayoutManager.setSwipeAnimationSetting(setting);
                mProfileCsv.swipe();
            }
        });
        mSuperLikeNormalIv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                SwipeAnimationSetting setting = new SwipeAnimationSetting.Builder()
                        .setDirection(Direction.Top)
                        .setDuration(Duration.Slow.duration)
                        .setInterpolator(new AccelerateInterpolator())
                        .build();
                mCardStackLayoutManager.setSwipeAnimationSetting(setting);
                mProfileCsv.swipe();
            }
        });

        // Retry from the error page switches to loading and reloads from scratch (isLoadMore
        // false) with the current filter.
        mRetryTv.setOnClickListener(v -> {
            mStateView.setViewState(MultiStateView.ViewState.LOADING);
            mPresenter.getFriendCardInfo(mFilter, false);
        });

        // NewUserSwipeGuide.buildDefValue() supplies the flags when nothing is stored yet.
        mNewUserSwipeGuide = Hawk.get("KEY_SWIPE_GUIDE", NewUserSwipeGuide.buildDefValue());
        mRewindIv.setOnClickListener(v -> {
            // VIP rewind: the newest noped card's id is sent to the presenter before the stack
            // animates it back, and onCardRewound then pops it from nopeData. With nopeData empty
            // the stack still rewinds, but no request is sent.
            if (AppUser.getInstance().isVip()) {
                //撤销需要保存的最后一条数据
                if (!nopeData.isEmpty()) {
                    FriendBaseInfo info = nopeData.get(nopeData.size() - 1);
                    mPresenter.rewind(info.getId());
                }
                RewindAnimationSetting setting = new RewindAnimationSetting.Builder()
                        .setDirection(Direction.Left)
                        .setDuration(Duration.Normal.duration)
                        .setInterpolator(new DecelerateInterpolator())
                        .build();
                mCardStackLayoutManager.setRewindAnimationSetting(setting);
                mProfileCsv.rewind();
            } else {
                // Non-VIP taps open the VIP screen, throttled at 600 ms: taps at 0 ms and 400 ms
                // open it once, and a third tap at 700 ms opens it again.
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - mRewindLastClickTime > 600L) {
                    mRewindLastClickTime = currentTimeMillis;
                    Intent intent = new Intent(requireContext(), VipDialogActivity.class);
                    intent.putExtra("FEATURE_ID", 10);
                    mVIPLauncherFromOutOfBounds.launch(intent);
                }
            }
        });
        //曝光
        mExposureIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Reads the exposure status and plan list that getTopExposure cached on the
                // presenter.
                AddExposureResp mCurrentExposureStatus = mPresenter.mCurrentExposureStatus;
                List<ExposureResp.ExposurePlan> exposurePlans = mPresenter.exposurePlans;
                // With no status yet, an error message is shown and the status is fetched again;
                // the user has to tap once more.
                if (mCurrentExposureStatus == null) {
                    mLoading.showErrorMsg(getString(R.string.retry_exposure));
                    mPresenter.getTopExposure(true);
                    return;
                }
                long expireTime = mCurrentExposureStatus.getExpireTime();
                long exposureTime = mCurrentExposureStatus.getExposureTime();
                long currentServerTime = App.getInstance().getCurrentServerTime();
                // Exposure counts as running while expireTime is later than the app's server
                // clock; for example expire 1000 and server time 900 counts as running.
                boolean isExposure = expireTime > currentServerTime;
                if (isExposure) {
                    //已经曝光处于中
                    showAlreadyExposureDialog(exposureTime, expireTime);
                    return;
                }
                // An empty or missing plan list is handled like a missing status, with an error
                // and a refetch.
                if (exposurePlans != null && !exposurePlans.isEmpty()) {
                    //私密模式下拦截
                    int privateMode = AppUser.getInstance().latestUserDetail().getPrivateMode();
                    // A private mode value of 2 blocks exposure, and the main activity shows its
                    // private-mode hint instead; a missing activity means nothing is shown.
                    if (privateMode == 2) {
                        MainActivity activity = (MainActivity) getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.privateModeHint();
                        return;
                    }
                    // Only the first plan is offered.
                    showExposureConfirmDialog(exposurePlans.get(0));
                } else {
                    mLoading.showErrorMsg(getString(R.string.retry_exposure));
                    mPresenter.getTopExposure(true);
                }
            }
        });
        //初始化数据
        mPresenter.getTopExposure(true);
    }

    @Override
    public void addExposureSuccess() {
        AddExposureResp mCurrentExposureStatus = mPresenter.mCurrentExposureStatus;
        if (mCurrentExposureStatus == null) {
            return;
        }
        showAlreadyExposureDialog(
                mCurrentExposureStatus.getExposureTime(),
                mCurrentExposureStatus.getExpireTime());
    }

    @Override
    public void addExposureFailed(int errorCode, String errorMsg) {
        mLoading.dismissLoading();
        // Error routing: 101 is handled like success and shows the countdown, 103 offers buying
        // coins for the first plan if any exists, 104 shows the private-mode hint, and any other
        // code shows the server's message. Loading is dismissed in every case.
        switch (errorCode) {
            case 101:
                addExposureSuccess();
                break;
            case 103:
                if (mPresenter.exposurePlans != null && !mPresenter.exposurePlans.isEmpty()) {
                    showBuyCoinsDialog(mPresenter.exposurePlans.get(0), CustomDialog.ALIGN.CENTER);
                }
                break;
            case 104:
                MainActivity activity = (MainActivity) getActivity();
                if (activity == null) {
                    return;
                }
                activity.privateModeHint();
                break;
            default:
                showErrorMsg(errorMsg);
                break;
        }
    }

    @Override
    public void firstLoadData() {
        mPresenter.getFriendCardInfo(mFilter, false);
    }

    @Override
    public void superLikeFailed(int errorCode) {
        showExceptionViewByCode(errorCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MeetFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Reached once location is granted, through the generated WithPermissionCheck call started
     * from checkPermission's dialog.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void requestLocationPermission() {
        mPresenter.syncLocation();
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void onLocationPermissionNeverDenied() {
        boolean granted = PermissionUtils.isGranted("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        if (granted) {
            mPresenter.syncLocation();
            return;
        }
        showNeverAskAgainDialog();
    }

    /**
     * Both button listeners return false, which lets DialogX dismiss the dialog after the click.
     */
    public void showNeverAskAgainDialog() {
        TextInfo positiveTextInfo = new TextInfo();
        TextInfo negativeTextInfo = new TextInfo();
        positiveTextInfo.setFontColor(ColorUtils.getColor(R.color.theme_color));
        negativeTextInfo.setFontColor(ColorUtils.getColor(R.color.c_bfbfbf));
        MessageDialog.build()
                .setTitle("Location Service Disabled")
                .setMessage("In order to meet and search people nearby you need to enable your location.")
                .setOkButton("Go Settings")
                .setCancelButton("cancel")
                .setOkTextInfo(positiveTextInfo)
                .setCancelTextInfo(negativeTextInfo)
                .setCancelButtonClickListener((baseDialog, v1) -> false)
                .setOkButtonClickListener((baseDialog, v) -> {
                    // Set before leaving for settings, so onResume knows to recheck.
                    isGoSettingPageOpenPermission = true;
                    PermissionUtils.launchAppDetailsSettings();
                    return false;
                })
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag stays set while permission is still denied, so each later resume rechecks until
        // it is granted.
        if (isGoSettingPageOpenPermission) {
            boolean granted = PermissionUtils.isGranted("android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_COARSE_LOCATION");
            if (granted) {
                isGoSettingPageOpenPermission = false;
                mPresenter.syncLocation();
            }
        }
        //用户可见
        mUserVisible = true;
        //开局指引
        if (mWaitShowUserGuide) {
            // A guide deferred by getFriendCardInfoSuccess is shown on the first resume that has
            // an activity. The flag is cleared only after showing, so a null activity leaves it
            // pending for the next resume.
            MainActivity activity = (MainActivity) getActivity();
            if (activity == null) {
                return;
            }
            activity.showNewUserGuideView();
            mWaitShowUserGuide = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Later first loads defer the guide while hidden.
        mUserVisible = false;
    }

    @Override
    public void privateModeHint() {
        CustomDialog.show(new FullScreenBindView(R.layout.dialog_private_mode_hint, R.id.mMaybeLaterTv, getActivity()) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        super.onBind(dialog, v);
                        TextView mTurnOffTv = v.findViewById(R.id.mTurnOffTv);
                        TextView mMaybeLaterTv = v.findViewById(R.id.mMaybeLaterTv);
                        mTurnOffTv.setOnClickListener(v1 -> {
                            dialog.dismiss();
                            mPresenter.closePrivateMode();
                        });
                        mMaybeLaterTv.setOnClickListener(v1 -> {
                            dialog.dismiss();
                        });
                    }
                }).setCancelable(false)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setFullScreen(true)
                .setMaskColor(getResources().getColor(R.color.c_8c262626));
    }

    /**
     * Bottom sheet offering the given plan for coins. It is kept in addExposureDialog so the coin
     * purchase callback can close it after buying.
     */
    private void showExposureConfirmDialog(ExposureResp.ExposurePlan exposurePlan) {
        addExposureDialog = CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_add_exposure_confirm) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        // The balance is read once when the sheet binds, and the Ok check below
                        // compares the price against this snapshot.
                        float coin = AppUser.getInstance().latestUserDetail().getCoin();
                        ImageView mCloseIv = v.findViewById(R.id.mCloseIv);
                        TextView mBalanceTv = v.findViewById(R.id.mBalanceTv);
                        TextView mConsumeTv = v.findViewById(R.id.mConsumeTv);
                        TextView mOkTv = v.findViewById(R.id.mOkTv);
                        // Both the balance and the price are shown cut to whole numbers: 12.7
                        // coins shows as 12.
                        mBalanceTv.setText((int) coin + "");
                        mConsumeTv.setText(Html.fromHtml(
                                getString(R.string.consume_coins_hint,
                                        (int) exposurePlan.getPrice() + "coins")));
                        mCloseIv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        mOkTv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                // A balance below the price opens the buy-coins dialog on top of
                                // this sheet without closing it. Balance 40 with price 50 goes
                                // there; balance 50 with price 50 closes the sheet and requests
                                // the exposure.
                                if (coin < exposurePlan.getPrice()) {
                                    showBuyCoinsDialog(exposurePlan, CustomDialog.ALIGN.BOTTOM);
                                } else {
                                    dialog.dismiss();
                                    mLoading.showLoading(getContext(), null);
                                    mPresenter.addExposure(exposurePlan);
                                }
                            }
                        });
                        // Runs after the button is attached. When the device has a visible
                        // navigation bar, the button's bottom margin grows by the bar's height so
                        // it sits above the bar; the activity check skips this if the fragment was
                        // detached in between.
                        mOkTv.post(() -> {
                            FragmentActivity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            ConstraintLayout.LayoutParams layoutParams =
                                    (ConstraintLayout.LayoutParams) mOkTv.getLayoutParams();
                            if (BarUtils.isSupportNavBar() && BarUtils.isNavBarVisible(activity)) {
                                layoutParams.bottomMargin += BarUtils.getNavBarHeight();
                                mOkTv.setLayoutParams(layoutParams);
                            }
                        });
                    }
                }).setCancelable(true)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setMaskColor(ContextCompat.getColor(requireContext(), R.color.c_ec262626))
                .setEnterAnimDuration(100L)
                .setExitAnimDuration(100L)
                .setFullScreen(true);
        addExposureDialog.show();
    }

    /**
     * Buy-coins prompt that cannot be cancelled. Ok closes it and opens the coin purchase screen
     * with the plan, whose result mBuyCoinLauncher handles. The align argument centers it after a
     * 103 error and puts it at the bottom over the confirm sheet.
     */
    private void showBuyCoinsDialog(ExposureResp.ExposurePlan exposurePlan, CustomDialog.ALIGN align) {
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_coins_enough) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                        TextView mOkTv = v.findViewById(R.id.mOkTv);
                        mCancelTv.setOnClickListener(v1 -> dialog.dismiss());
                        mOkTv.setOnClickListener(v1 -> {
                            dialog.dismiss();
                            mBuyCoinLauncher.launch(exposurePlan);
                        });
                    }
                }).setCancelable(false)
                .setMaskColor(ContextCompat.getColor(requireContext(), R.color.c_33262626))
                .setEnterAnimDuration(100L)
                .setExitAnimDuration(100L)
                .setAlign(align)
                .setFullScreen(true)
                .show();
    }

    private void showAlreadyExposureDialog(long exposureTime, long exposureExpireTime) {
        // The Handler is tied to the calling thread's looper, and the runnable reposts itself
        // every second until expiry or dismissal.
        Handler mHandler = new Handler();
        Runnable mExposureCountDownRunnable = new Runnable() {
            @Override
            public void run() {
                // Stops the loop once the dialog has been dismissed (field nulled) or hidden.
                if (alreadyExposureDialog == null || !alreadyExposureDialog.isShow()) {
                    return;
                }
                long currentServerTime = App.getInstance().getCurrentServerTime();
                // Time left, in the same units as the server clock. For example, expire 1000 and
                // now 940 give 60, shown as progress 60 and formatted from 60 times 1000.
                long offset = exposureExpireTime - currentServerTime;
                // On expiry the dialog closes, the presenter removes the user's own exposure, and
                // no further tick is posted.
                if (exposureExpireTime <= currentServerTime) {
                    alreadyExposureDialog.dismiss();
                    mPresenter.removeMySelfExposure();
                    return;
                }
                mTimeCpb.setProgress(offset);
                mExposureEndTimeTv.setText(
                        CountdownTimeUtil.getInstance().getTimeStr(offset * 1000L));
                // Reposting from inside keeps exactly one tick queued while the dialog is open.
                mHandler.postDelayed(this, 1000L);
            }
        };
        alreadyExposureDialog = CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_exposure_time) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView mOkTv = v.findViewById(R.id.mOkTv);
                        // These views are fields, not locals, because the runnable was created
                        // before binding and reaches them through the fragment.
                        mTimeCpb = v.findViewById(R.id.mTimeCpb);
                        mExposureEndTimeTv = v.findViewById(R.id.mTimeTv);
                        ImageView mCloseIv = v.findViewById(R.id.mCloseIv);
                        mCloseIv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        // Max is the full exposure time and progress the time left, so the ring
                        // empties as time runs out: an exposure time of 600 with 240 left draws 40
                        // percent.
                        mTimeCpb.setProgressMax(exposureTime);
                        long currentServerTime = App.getInstance().getCurrentServerTime();
                        mTimeCpb.setProgress(exposureExpireTime - currentServerTime);
                        long offset = exposureExpireTime - currentServerTime;
                        mExposureEndTimeTv.setText(
                                CountdownTimeUtil.getInstance().getTimeStr(offset * 1000L));
                        mOkTv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                dialog.dismiss();
                                // Ok closes the countdown and opens the VIP screen through the
                                // launcher that may leave the empty page on success.
                                Intent intent = new Intent(requireContext(), VipDialogActivity.class);
                                intent.putExtra("FEATURE_ID", 8);
                                mVIPLauncherFromOutOfBounds.launch(intent);
                            }
                        });
                        // The first tick is scheduled only after the views are bound, so the
                        // runnable never finds them null while the dialog is open.
                        mHandler.postDelayed(mExposureCountDownRunnable, 1000L);
                    }
                }).setAutoUnsafePlacePadding(true)
                .setCancelable(false)
                .setAlign(CustomDialog.ALIGN.CENTER)
                .setMaskColor(ContextCompat.getColor(requireContext(), R.color.c_ec262626))
                .setEnterAnimDuration(200L)
                .setExitAnimDuration(200L)
                .setFullScreen(true)
                .setDialogLifecycleCallback(new DialogLifecycleCallback<CustomDialog>() {
                    @Override
                    public void onDismiss(CustomDialog dialog) {
                        super.onDismiss(dialog);
                        // Removing the pending tick and nulling the fields keeps the runnable from
                        // touching views of a closed dialog and lets the next call start fresh.
                        mHandler.removeCallbacks(mExposureCountDownRunnable);
                        alreadyExposureDialog = null;
                        mExposureEndTimeTv = null;
                    }
                });
        alreadyExposureDialog.show();
    }

    /**
     * Leaves the empty page: reloads from scratch when no cards remain, otherwise simply shows the
     * cards still in the stack.
     */
    private void resumeNormalPageState() {
        if (mRemainingCardCount <= 0) {
            mStateView.setViewState(MultiStateView.ViewState.LOADING);
            mPresenter.getFriendCardInfo(mFilter, false);
        } else {
            mStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
    }

    /**
     * Builds the layout manager with the swipe listener, configures the stack, and attaches an
     * empty adapter whose card taps open the detail page.
     */
    private void initCardView() {
        mCardStackLayoutManager = new CardStackLayoutManager(requireContext(),
                new CardStackListener() {
                    @Override
                    public void onCardDragging(Direction direction, float v) {
                        // While dragging, the button for the drag direction shows its checked icon
                        // and the other two go back to their selectors. Bottom is not an allowed
                        // direction and has no case here.
                        switch (direction) {
                            case Left:
                                mNopeNormalIv.setImageResource(R.drawable.icon_meet_nope_checked);
                                mLikeNormalIv.setImageResource(R.drawable.selector_like);
                                mSuperLikeNormalIv.setImageResource(R.drawable.selector_super_like);
                                break;
                            case Right:
                                mNopeNormalIv.setImageResource(R.drawable.selector_nope);
                                mLikeNormalIv.setImageResource(R.drawable.icon_meet_like_checked);
                                mSuperLikeNormalIv.setImageResource(R.drawable.selector_super_like);
                                break;
                            case Top:
                                mNopeNormalIv.setImageResource(R.drawable.selector_nope);
                                mLikeNormalIv.setImageResource(R.drawable.selector_like);
                                mSuperLikeNormalIv.setImageResource(R.drawable.icon_meet_super_like_checked);
                                break;
                        }
                    }

                    @Override
                    public void onCardSwiped(Direction direction) {
                        // Called after every swipe, whether dragged, from a button or from code.
                        // The top position has already moved on, so top minus one is the card just
                        // swiped: with cards 0 to 4 and card 2 swiped, getTopPosition() returns 3
                        // and info is card 2.
                        directionForLastCard = direction;
                        mRemainingCardCount--;
                        // Icons go back to their normal selectors, undoing any highlight set while
                        // dragging.
                        mLikeNormalIv.setImageResource(R.drawable.selector_like);
                        mNopeNormalIv.setImageResource(R.drawable.selector_nope);
                        mSuperLikeNormalIv.setImageResource(R.drawable.selector_super_like);
                        FriendBaseInfo info = mAdapter.getItem(mCardStackLayoutManager.getTopPosition() - 1);
                        //已锁定的好友，无视接下来操作
                        if (info.isLocked()) {
                            // Prefetches another page, appended, when three or fewer cards remain.
                            if (mRemainingCardCount <= 3) {
                                mPresenter.getFriendCardInfo(mFilter, true);
                            }
                            // Left swipes of locked cards still go to nopeData for rewind; other
                            // directions remove the card from the adapter by id.
                            if (direction == Direction.Left) {
                                nopeData.add(info);
                                refreshRewindButtonStatus();
                            } else {
                                //赞需要从UI中删除数据
                                removeLikedData(info.getId());
                            }
                            return;
                        }
                        // Normal swipe: each request carries the card's own InteractiveBean. The
                        // like and nope hints show only the first time each happens.
                        switch (direction) {
                            case Right:
                                mPresenter.like(info.buildInteractiveReq());
                                showRightSwipeGuide(info.getNickname());
                                break;
                            case Left:
                                mPresenter.nope(info.buildInteractiveReq());
                                showLeftSwipeGuide(info.getNickname());
                                // Only noped cards are kept for rewind, and the rewind button is
                                // refreshed to match.
                                nopeData.add(info);
                                //刷新撤销按钮状态
                                refreshRewindButtonStatus();
                                break;
                            case Top:
                                mPresenter.superLike(info.buildInteractiveReq());
                                break;
                        }
                        // Switches to the loading page when the last card has gone.
                        if (mRemainingCardCount == 0) {
                            //显示加载中
                            mStateView.setViewState(MultiStateView.ViewState.LOADING);
                        }
                    }

                    @Override
                    public void onCardRewound() {
                        // A rewind puts a card back, so the count rises by one and the newest
                        // nopeData entry, if any, is popped.
                        mRemainingCardCount = mRemainingCardCount + 1;
                        //移除最后一条nope数据
                        if (!nopeData.isEmpty()) {
                            nopeData.remove(nopeData.size() - 1);
                            //刷新按钮状态
                            refreshRewindButtonStatus();
                        }
                    }

                    @Override
                    public void onCardCanceled() {
                        // A drag that falls short of the threshold snaps back, so the icons return
                        // to their selectors.
                        mLikeNormalIv.setImageResource(R.drawable.selector_like);
                        mNopeNormalIv.setImageResource(R.drawable.selector_nope);
                        mSuperLikeNormalIv.setImageResource(R.drawable.selector_super_like);
                    }

                    @Override
                    public void onCardAppeared(View view, int position) {
                        L.d("onCardAppeared");
                    }

                    @Override
                    public void onCardDisappeared(View view, int position) {
                        L.d("onCardDisappeared");
                    }
                }) {
            // Consumes isNeedRewind once the stack is idle. With no cards left it shows the
            // no-more-cards view; otherwise it rewinds the last swiped card in the direction it
            // left, so a card swiped Top flies back in from the top.
            @Override
            public void onScrollStateChanged(int state) {
                super.onScrollStateChanged(state);
                boolean busy = mCardStackLayoutManager.getCardStackState().status.isBusy();
                if (!busy && isNeedRewind) {
                    isNeedRewind = false;
                    if (mRemainingCardCount == 0) {
                        showExceptionViewByCode(1);
                    } else {
                        RewindAnimationSetting setting = new RewindAnimationSetting.Builder()
                                .setDirection(directionForLastCard == null ? Direction.Bottom : directionForLastCard)
                                .setDuration(Duration.Normal.duration)
                                .setInterpolator(new DecelerateInterpolator())
                                .build();
                        mCardStackLayoutManager.setRewindAnimationSetting(setting);
                        mProfileCsv.rewind();
                    }
                }
            }
        };
        // Default rewind animation, used by any rewind that does not set its own first.
        RewindAnimationSetting setting = new RewindAnimationSetting.Builder()
                .setDirection(Direction.Top)
                .setDuration(Duration.Slow.duration)
                .setInterpolator(new DecelerateInterpolator())
                .build();
        // Three cards are visible, each lower level offset by 2 dp and scaled by 0.90, tilting up
        // to 30 degrees while dragged; a drag beyond 0.3 of the card's size completes a swipe, and
        // only Left, Right and Top are allowed.
        mCardStackLayoutManager.setStackFrom(StackFrom.Bottom);
        mCardStackLayoutManager.setVisibleCount(3);
        mCardStackLayoutManager.setTranslationInterval(SizeUtils.dp2px(2));
        mCardStackLayoutManager.setScaleInterval(0.90f);
        mCardStackLayoutManager.setMaxDegree(30f);
        List<Direction> directions = Arrays.asList(Direction.Left, Direction.Right, Direction.Top);
        mCardStackLayoutManager.setDirections(directions);
        mCardStackLayoutManager.setSwipeThreshold(0.3f);
        mCardStackLayoutManager.setCanScrollHorizontal(true);
        mCardStackLayoutManager.setCanScrollVertical(true);
        // AutomaticAndManual allows both finger drags and the swipe() and rewind() calls made from
        // code.
        mCardStackLayoutManager.setSwipeableMethod(SwipeableMethod.AutomaticAndManual);
        mCardStackLayoutManager.setRewindAnimationSetting(setting);
        mCardStackLayoutManager.setOverlayInterpolator(new DecelerateInterpolator());
        List<FriendBaseInfo> paths = new ArrayList<>();
        // The adapter starts empty; getFriendCardInfoSuccess fills it.
        mAdapter = new FriendCardAdapter(paths);
        mProfileCsv.setLayoutManager(mCardStackLayoutManager);
        mProfileCsv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemSingleClickListener() {
            @Override
            public void onItemSingleClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // A tapped card opens its detail page; the result may swipe it through
                // mDetailLauncher.
                FriendBaseInfo friendBaseInfo = mAdapter.getItem(position);
                mDetailLauncher.launch(friendBaseInfo);
            }
        });
    }

    /**
     * 滑动之后的提醒引导
     *
     * @param nickName
     */
    public void showLeftSwipeGuide(String nickName) {
        try {
            // Shown once: the flag is set and saved right after the first display.
            if (mNewUserSwipeGuide.isFirstLeftSwipeGuide()) {
                return;
            }
            // 自定义布局View
            TextView mTabContentTv =
                    (TextView) LayoutInflater.from(getContext())
                            .inflate(R.layout.view_new_user_bottom_swipe_guide, null);
            // The string's placeholder receives the nickname wrapped in bold colored font markup,
            // rendered by Html.fromHtml.
            mTabContentTv.setText(Html.fromHtml(getString(R.string.left_swipe_guide,
                    "<font color='#FF55B2'><b>" + nickName + "</b></font>")));
            // A toast with a custom view, centered horizontally and lifted 260 dp from the bottom.
            ToastUtils.make()
                    .setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, SizeUtils.dp2px(260))
                    .show(mTabContentTv);
            mNewUserSwipeGuide.setFirstLeftSwipeGuide(true);
            Hawk.put("KEY_SWIPE_GUIDE", mNewUserSwipeGuide);
        } catch (Exception e) {
            // Any exception is logged, and because the flag is set only after showing, the hint
            // may show on a later swipe.
            L.d("show guide failed");
        }
    }

    /**
     * Same one-time hint as the left one, for the first like, with the right_swipe_guide text and
     * its own flag.
     */
    public void showRightSwipeGuide(String nickName) {
        try {
            if (mNewUserSwipeGuide.isFirstRightSwipeGuide()) {
                return;
            }
            // 自定义布局View
            TextView mTabContentTv =
                    (TextView) LayoutInflater.from(getContext())
                            .inflate(R.layout.view_new_user_bottom_swipe_guide, null);
            mTabContentTv.setText(Html.fromHtml(getString(R.string.right_swipe_guide,
                    "<font color='#FF55B2'><b>" + nickName + "</b></font>")));
            ToastUtils.make()
                    .setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, SizeUtils.dp2px(260))
                    .show(mTabContentTv);
            mNewUserSwipeGuide.setFirstRightSwipeGuide(true);
            Hawk.put("KEY_SWIPE_GUIDE", mNewUserSwipeGuide);
        } catch (Exception e) {
            L.d("show guide failed");
        }
    }

    private void refreshRewindButtonStatus() {
        // The rewind button is enabled and shows its checked icon exactly while nopeData has
        // entries.
        mRewindIv.setImageResource(nopeData.isEmpty() ?
                R.drawable.icon_meet_rewind_normal :
                R.drawable.icon_meet_rewind_checked);
        mRewindIv.setEnabled(nopeData.size() > 0);
    }

    /**
     * Returns the live filter object itself, so changes made by a caller affect later loads.
     */
    public FriendCardInfoReq getFilterParams() {
        return mFilter;
    }

    /**
     * Copies the new params into mFilter, then reloads from scratch unless a round limit is still
     * running.
     */
    public void refreshDataByNewFilterParams(FilterParams filterParams) {
        //更新筛选条件
        mFilter.setShowMe(filterParams.getGender());
        mFilter.setAge(filterParams.getAge());
        mFilter.setIsOnline(filterParams.getOnline());
        mFilter.setIsVerify(filterParams.getIsVerify());
        // Location is always written as three parts: ids 12, 0 and 0 give "12,0,0", which
        // mFilterLauncher splits back into three ids.
        String locationParams = filterParams.getCountryId() + "," + filterParams.getStateId() + ","
                + filterParams.getCityId();
        mFilter.setLocation(locationParams);
        //出圈时间未过，则不刷新
        long currentServerTime = Hawk.get("KEY_SERVER_TIME", Long.valueOf(-1));
        long mOutOfRoundExpireTime = Hawk.get("KEY_OUT_OF_ROUNDS_TIME", Long.valueOf(-1));
        if (mOutOfRoundExpireTime - currentServerTime > 1000L) {
            return;
        }
        if (mStateView.getViewState() != MultiStateView.ViewState.LOADING) {
            mStateView.setViewState(MultiStateView.ViewState.LOADING);
        }
        // The count and the adapter are cleared before the request, so the success callback treats
        // the result as the only cards.
        mRemainingCardCount = 0;
        mAdapter.setList(null);
        mPresenter.getFriendCardInfo(mFilter, false);
    }

    @Override
    public void removeLikedData(int userId) {
        List<FriendBaseInfo> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            FriendBaseInfo info = data.get(i);
            if (info.getId() == userId) {
                data.remove(info);
                mAdapter.notifyItemRemoved(i);
                break;
            }
        }
    }

    @Override
    public void showExceptionViewByCode(int code) {
        switch (code) {
            case 400:
                if (mRemainingCardCount <= 0) {
                    mStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
                break;
            case 1:
                //提示无卡片
                mStateView.setViewForState(buildEmptyView(), MultiStateView.ViewState.EMPTY, true);
                break;
            case 404:
                if (mRemainingCardCount <= 0) {
                    if (mStateView.getViewState() != MultiStateView.ViewState.ERROR) {
                        mStateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Inflated once and reused. Its buttons switch the main activity to page 1, or act as a tap on
     * the filter icon so the same filter flow runs.
     */
    private View buildEmptyView() {
        if (mEmptyView == null) {
            //无卡片
            mEmptyView = LayoutInflater.from(requireContext()).inflate(R.layout.view_meet_no_more_data, null);
            TextView mFindConnectionsTv = mEmptyView.findViewById(R.id.mFindConnectionsTv);
            TextView mUpdateFilterTv = mEmptyView.findViewById(R.id.mUpdateFilterTv);
            mFindConnectionsTv.setOnClickListener(v -> {
                MainActivity activity = (MainActivity) getActivity();
                if (activity == null) {
                    return;
                }
                activity.switchPage(1);
            });
            mUpdateFilterTv.setOnClickListener(new SingleClickListener() {
                @Override
                protected void onSingleClick(View view) {
                    mFilterIv.performClick();
                }
            });
        }
        return mEmptyView;
    }

    @Subscribe
    public void onLikeBack(LikeBackEvent event) {
        mPresenter.likeBack(event.getUserId());
    }

    @Override
    public FriendCardInfoReq currentFilter() {
        return mFilter;
    }

    @Override
    public void superLikeSuccess(InteractiveBean req) {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_super_like_success) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                CircleImageView headerCiv = v.findViewById(R.id.mCiv);
                LinearLayout mChatNowLl = v.findViewById(R.id.mChatNowLl);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                CircleImageView mMyAvatarCiv = v.findViewById(R.id.mMyAvatarCiv);
                //加载图片
                Glide.with(MeetFragment.this)
                        .load(req.getAvatar() + "?x-oss-process=image/resize,m_fill,h_120,w_120")
                        .error(R.drawable.ic_def_avatar)
                        .into(headerCiv);
                Glide.with(App.getInstance())
                        .load(AppUser.getInstance().latestUserDetail().getAvatar() +
                                "?x-oss-process=image/resize,m_fill,h_250,w_250")
                        .error(R.drawable.ic_def_avatar)
                        .placeholder(R.drawable.ic_def_avatar)
                        .into(mMyAvatarCiv);
                mChatNowLl.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View view) {
                        ChatObjInfo chatObjInfo = new ChatObjInfo();
                        chatObjInfo.setSysUserId(req.getUserId());
                        chatObjInfo.setGender(req.getGender());
                        chatObjInfo.setRelationship(req.getRelationship());
                        chatObjInfo.setNickName(req.getNickName());
                        chatObjInfo.setAvatar(req.getAvatar());
                        chatObjInfo.setCountry(req.getCountry());
                        chatObjInfo.setState(req.getState());
                        chatObjInfo.setCity(req.getCity());
                        chatObjInfo.setAge(req.getAge());
                        chatObjInfo.setHxUserId(req.getHxUserId());
                        Intent intent = new Intent(requireContext(), ChatActivity.class);
                        intent.putExtra("CHAT_OBJ_KEY", chatObjInfo);
                        intent.putExtra("KEY_IS_SYNC_CHAT_BY_MATCHED", true);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                mCancelTv.setOnClickListener(v1 -> dialog.dismiss());
            }
        }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(200L)
                .setExitAnimDuration(200L);
    }

    @Override
    public void matchedSuccess(InteractiveBean req) {
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_matched) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView mNicknameAndAgeTv = v.findViewById(R.id.mNicknameAndAgeTv);
                        TextView mLocationTv = v.findViewById(R.id.mLocationTv);
                        RecyclerView mRecommendContentRlv = v.findViewById(R.id.mRecommendContentRlv);
                        EditText mChatContentEt = v.findViewById(R.id.mChatContentEt);
                        CircleImageView headerCiv = v.findViewById(R.id.mCiv);
                        TextView mSendTv = v.findViewById(R.id.mSendTv);
                        ImageView mVipInterceptIv = v.findViewById(R.id.mVipInterceptIv);
                        ConstraintLayout mDialogContentCl = v.findViewById(R.id.mDialogContentCl);
                        TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                        //设置昵称和年龄
                        mNicknameAndAgeTv.setText(req.getNickName() + ",  " + req.getAge());
                        //城市对象
                        City cityObj = req.getCityObj();
                        Country countryObj = req.getCountryObj();
                        if (cityObj != null) {
                            // City plus country ISO, e.g. "Paris, FR"; without a city, just the
                            // country name; without either, an empty string.
                            mLocationTv.setText(cityObj.getName() + ", " + (countryObj == null ? "" : countryObj.getIso()));
                        } else {
                            mLocationTv.setText(countryObj == null ? "" : countryObj.getName());
                        }
                        mDialogContentCl.setOnClickListener(new SingleClickListener() {
                            @Override
                            protected void onSingleClick(View view) {
                                // Tapping the dialog background hides the keyboard.
                                KeyboardUtils.hideSoftInput(getActivity());
                            }
                        });
                        Glide.with(MeetFragment.this)
                                .load(req.getAvatar() + "?x-oss-process=image/resize,m_fill,h_120,w_120")
                                .error(R.drawable.ic_def_avatar)
                                .into(headerCiv);
                        // Recommendations cached in Hawk are reduced to the "matched" level; if
                        // none remain, the list gets no adapter and shows nothing.
                        List<RecommendChatResp> models = Hawk.get("KEY_LIST_RECOMMEND_CHAT", null);
                        List<RecommendChatResp> mCurrentDialogChatData = new ArrayList<>();
                        if (models != null && !models.isEmpty()) {
                            for (RecommendChatResp model : models) {
                                //仅取matched的级别
                                if (model.getLevel().equals("matched")) {
                                    mCurrentDialogChatData.add(model);
                                }
                            }
                        }
                        if (!mCurrentDialogChatData.isEmpty()) {
                            RecommendChatSuperLikeAdapter adapter =
                                    new RecommendChatSuperLikeAdapter(mCurrentDialogChatData, req.getNickName());
                            mRecommendContentRlv.setAdapter(adapter);
                            adapter.setOnItemClickListener((adapter1, view, position) -> {
                                RecommendChatResp item = adapter.getItem(position);
                                // The recommendation text is built with the match's nickname.
                                String recommendContent = item.getContent(req.getNickName());
                                boolean vip = AppUser.getInstance().isVip();
                                if (vip) {
                                    //直接发送消息
                                    mPresenter.sendMsg(req.getUserId(),
                                            recommendContent,
                                            req.getHxUserId(),
                                            req.getNickName(),
                                            req.getAvatar());
                                } else {
                                    //非VIP等级，进行跳转
                                    mQuickMsgContent = recommendContent;
                                    mSendMsgLauncher.launch(req);
                                }
                                // The dialog closes after any pick, on both paths.
                                dialog.dismiss();
                            });
                        }
                        mCancelTv.setOnClickListener(v1 -> dialog.dismiss());
                        mSendTv.setOnClickListener(v1 -> {
                            String message = mChatContentEt.getText().toString();
                            // Empty text does nothing and keeps the dialog open.
                            if (TextUtils.isEmpty(message)) {
                                return;
                            }
                            mPresenter.sendMsg(req.getUserId(),
                                    message,
                                    req.getHxUserId(),
                                    req.getNickName(),
                                    req.getAvatar());
                            dialog.dismiss();
                        });
                        mVipInterceptIv.setVisibility(
                                AppUser.getInstance().isVip() ? View.GONE : View.VISIBLE);
                        mVipInterceptIv.setOnClickListener(new SingleClickListener() {
                            @Override
                            protected void onSingleClick(View view) {
                                mSendMsgLauncher.launch(req);
                                dialog.dismiss();
                            }
                        });
                    }
                }).setAutoUnsafePlacePadding(true)
                .setCancelable(false)
                .setAlign(CustomDialog.ALIGN.CENTER)
                .setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(200L)
                .setExitAnimDuration(200L)
                .show();
    }

    @Override
    public int currentCardCount() {
        return mRemainingCardCount;
    }

    @Override
    public void getFriendCardInfoSuccess(List<FriendBaseInfo> newFriendData, boolean isLoadMore) {
        // An empty result changes the page only when no cards remain, showing the no-more-cards
        // view; cards already in the stack stay.
        if (newFriendData == null || newFriendData.isEmpty()) {
            if (mRemainingCardCount <= 0) {
                //提示无卡片
                showExceptionViewByCode(1);
            }
            return;
        }
        if (isLoadMore) {
            //非首次刷新，新数据进行追加，扩大mRemainingCardCount
            mRemainingCardCount += newFriendData.size();
            mAdapter.addData(newFriendData);
        } else {
            //首次刷新，直接结果赋值给mRemainingCardCount
            mRemainingCardCount = newFriendData.size();
            //把已划走的nope数据放到最前面
            int size = nopeData.size();
            if (size > 0) {
                newFriendData.addAll(0, nopeData);
            }
            mAdapter.setList(newFriendData);
            //跳过已划走的卡片
            if (size > 0) {
                mCardStackLayoutManager.scrollToPosition(size);
            }
            //新用户引导
            Boolean mHasGuide = Hawk.get("KEY_IS_GUIDE", false);
            if (!mHasGuide) {
                MainActivity mainActivity = (MainActivity) getActivity();
                // Returning here also skips the switch to the content page below.
                if (mainActivity == null) {
                    return;
                }
                // Shown right away when visible; otherwise deferred until onResume.
                if (mUserVisible) {
                    mainActivity.showNewUserGuideView();
                    mCardStackLayoutManager.getTopView();
                } else {
                    mWaitShowUserGuide = true;
                }
            }
        }
        // Any non-empty result ends on the content page.
        if (mStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
            mStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
    }

    @Subscribe
    public void onCompleteProfilePhotoEvent(PublicPhotoUploadSuccessEvent event) {
        if (event.getNewPhotoSize() <= 0) {
            return;
        }
        if (mCompeteProfileDialog == null) {
            return;
        }
        mCompeteProfileDialog.dismiss();
        mCompeteProfileDialog = null;
        if (mRemainingCardCount <= 0) {
            mStateView.setViewState(MultiStateView.ViewState.LOADING);
            mPresenter.getFriendCardInfo(mFilter, true);
        } else {
            mStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
    }

    @Override
    public MeetPresenter initPresenter() {
        return new MeetPresenter(this);
    }

    @Subscribe
    public void onAlreadyMatchedEvent(AlreadyMatchedEvent event) {
        // Loading stays up until toChat dismisses it.
        mLoading.showLoading(requireContext(), null);
        mPresenter.getFriendDetailToChat(event.getUserId());
    }

    @Override
    public void toChat(ChatObjInfo chatObjInfo) {
        mLoading.dismissLoading();
        Intent intent = new Intent(requireContext(), ChatActivity.class);
        intent.putExtra("CHAT_OBJ_KEY", chatObjInfo);
        intent.putExtra("KEY_FINISH_REFRESH_LIST", true);
        intent.putExtra("KEY_IS_SYNC_CHAT_BY_MATCHED", true);
        startActivity(intent);
    }

    @Subscribe
    public void onUserDetailUpdateEvent(UserDetailUpdateSuccessEvent event) {
        //交友兴趣有修改
        if (event.isChangeInterested()) {
            mFilter = new FriendCardInfoReq(
                    "", "0", "", 0, 0,
                    1, 15, "",
                    "",0L,0L,0L,"","","","");
            if (mStateView.getViewState() != MultiStateView.ViewState.LOADING) {
                mStateView.setViewState(MultiStateView.ViewState.LOADING);
            }
            mRemainingCardCount = 0;
            mAdapter.setList(null);
            mPresenter.getFriendCardInfo(mFilter, false);
        }
    }

    @Override
    public void showVipGuideDialogBySuperLike(InteractiveBean req) {
        isNeedRewind = true;
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_vip_gradle) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                CircleImageView headerCiv = v.findViewById(R.id.mCiv);
                LinearLayout mUpgradeNowLl = v.findViewById(R.id.mUpgradeNowLl);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                CircleImageView mMyAvatarCiv = v.findViewById(R.id.mMyAvatarCiv);
                mUpgradeNowLl.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View view) {
                        dialog.dismiss();
                        // Upgrade opens the VIP screen with startActivity, so no result comes back
                        // here.
                        Intent intent = new Intent(requireContext(), VipDialogActivity.class);
                        intent.putExtra("FEATURE_ID", 9);
                        startActivity(intent);
                    }
                });
                mCancelTv.setOnClickListener(v1 -> dialog.dismiss());
                //加载图片
                Glide.with(App.getInstance())
                        .load(req.getAvatar() + "?x-oss-process=image/resize,m_fill,h_120,w_120")
                        .error(R.drawable.ic_def_avatar)
                        .placeholder(R.drawable.ic_def_avatar)
                        .into(headerCiv);
                Glide.with(App.getInstance())
                        .load(AppUser.getInstance().latestUserDetail().getAvatar() +
                                "?x-oss-process=image/resize,m_fill,h_250,w_250")
                        .error(R.drawable.ic_def_avatar)
                        .placeholder(R.drawable.ic_def_avatar)
                        .into(mMyAvatarCiv);
            }
        }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(100L)
                .setExitAnimDuration(100L);
    }

    @Override
    public void toChatFailedByLocked() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_friend_locked) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mOkTv = v.findViewById(R.id.mOkTv);
                mOkTv.setOnClickListener(view -> dialog.dismiss());
            }
        }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.c_8c262626, null));
    }

    @Override
    public void showUpSwipeGuide(int count) {
        try {
            if (count == CommonConfig.getInstance().getActionGuide1()) {
                if (mNewUserSwipeGuide.isSwipeGuide5()) {
                    return;
                }
                mNewUserSwipeGuide.setSwipeGuide5(true);
                Hawk.put("KEY_SWIPE_GUIDE", mNewUserSwipeGuide);
            } else if (count == CommonConfig.getInstance().getActionGuide2()) {
                if (mNewUserSwipeGuide.isSwipeGuide15()) {
                    return;
                }
                mNewUserSwipeGuide.setSwipeGuide15(true);
                Hawk.put("KEY_SWIPE_GUIDE", mNewUserSwipeGuide);
            } else if (count == CommonConfig.getInstance().getActionGuide3()) {
                if (mNewUserSwipeGuide.isSwipeGuide25()) {
                    return;
                }
                mNewUserSwipeGuide.setSwipeGuide25(true);
                Hawk.put("KEY_SWIPE_GUIDE", mNewUserSwipeGuide);
            }
            //指引
            DialogX.onlyOnePopTip = true;
            PopTip.build().setCustomView(new OnBindView<PopTip>(R.layout.view_top_swipe_guide) {
                @Override
                public void onBind(PopTip dialog, View v) {
                    TextView mContentTv = v.findViewById(R.id.mContentTv);
                    if (count == CommonConfig.getInstance().getActionGuide1()) {
                        mContentTv.setText(getString(R.string.swipe_guide_5));
                    } else if (count == CommonConfig.getInstance().getActionGuide2()) {
                        mContentTv.setText(getString(R.string.swipe_guide_15));
                    } else if (count == CommonConfig.getInstance().getActionGuide3()) {
                        mContentTv.setText(getString(R.string.swipe_guide_25));
                    }
                }
            }).autoDismiss(3000L)
                    .setMarginLeft(SizeUtils.dp2px(20))
                    .setMarginRight(SizeUtils.dp2px(20))
                    .show()
                    .setAlign(DialogXStyle.PopTipSettings.ALIGN.TOP)
                    .getDialogImpl().boxBody
                    .setBackgroundColor(ColorUtils.getColor(R.color.c_00000000));
        } catch (Exception e) {
            // Any failure is logged and no tip is shown.
            L.d("");
        }
    }

    @Override
    public boolean showSecondProfileCompleteDialog() {
        UserDetail userDetail = AppUser.getInstance().latestUserDetail();
        if (userDetail == null) {
            return false;
        }
        //判断资料是否完善
        int mEthnicity = userDetail.getEthnicity();
        int mEyeColor = userDetail.getEyeColor();
        int mHairColor = userDetail.getHairColor();
        int mDrinking = userDetail.getDrinking();
        int mSmoking = userDetail.getSmoking();
        //个人资料已填
        if (mEthnicity != 0 && mEyeColor != 0 &&
                mHairColor != 0 && mDrinking != 0 && mSmoking != 0) {
            return false;
        }
        // Set so that the last swiped card returns once the stack settles behind the dialog.
        isNeedRewind = true;
        completeProfileDialog = CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_second_profile_complete) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        ImageView mCloseIv = v.findViewById(R.id.mCloseIv);
                        TextView mEthnicityTv = v.findViewById(R.id.mEthnicityTv);
                        TextView mEyeColorTv = v.findViewById(R.id.mEyeColorTv);
                        TextView mHaircolorTv = v.findViewById(R.id.mHaircolorTv);
                        TextView mDrinkingTv = v.findViewById(R.id.mDrinkingTv);
                        TextView mSmokingTv = v.findViewById(R.id.mSmokingTv);
                        TextView mSaveTv = v.findViewById(R.id.mSaveTv);
                        mCloseIv.setOnClickListener(v1 -> {
                            //数据恢复为初始状态
                            userDetail.setEthnicity(mEthnicity);
                            userDetail.setEyeColor(mEyeColor);
                            userDetail.setHairColor(mHairColor);
                            userDetail.setDrinking(mDrinking);
                            userDetail.setSmoking(mSmoking);
                            dialog.dismiss();
                        });
                        // Each field underlines itself, clears the other underlines and opens the
                        // shared picker with its array and type code. The preselected index is the
                        // stored value minus one, or 0 when unset: stored 3 preselects index 2.
                        mEthnicityTv.setOnClickListener(v12 -> {
                            mEthnicityTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_checked);
                            mEyeColorTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mHaircolorTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mDrinkingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mSmokingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            showCompleteProfileDialog(
                                    getResources().getStringArray(R.array.ethnicity),
                                    6,
                                    userDetail.getEthnicity() > 0 ?
                                            userDetail.getEthnicity() - 1 : 0,
                                    mEthnicityTv);
                        });
                        // Only fields still at 0 are shown, and only shown fields are checked on
                        // save.
                        mEthnicityTv.setVisibility(userDetail.getEthnicity() == 0 ?
                                View.VISIBLE : View.GONE);
                        mEyeColorTv.setOnClickListener(v13 -> {
                            mEyeColorTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_checked);
                            mEthnicityTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mHaircolorTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mDrinkingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mSmokingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            showCompleteProfileDialog(
                                    getResources().getStringArray(R.array.eye_color),
                                    2,
                                    userDetail.getEyeColor() > 0 ?
                                            userDetail.getEyeColor() - 1 : 0,
                                    mEyeColorTv);
                        });
                        mEyeColorTv.setVisibility(userDetail.getEyeColor() == 0 ?
                                View.VISIBLE : View.GONE);
                        mHaircolorTv.setOnClickListener(v14 -> {
                            mHaircolorTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_checked);
                            mEthnicityTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mEyeColorTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mDrinkingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mSmokingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            showCompleteProfileDialog(
                                    getResources().getStringArray(R.array.hair_color),
                                    3,
                                    userDetail.getHairColor() > 0 ?
                                            userDetail.getHairColor() - 1 : 0,
                                    mHaircolorTv);
                        });
                        mHaircolorTv.setVisibility(userDetail.getHairColor() == 0 ?
                                View.VISIBLE : View.GONE);
                        mDrinkingTv.setOnClickListener(v15 -> {
                            mDrinkingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_checked);
                            mEthnicityTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mEyeColorTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mHaircolorTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mSmokingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            showCompleteProfileDialog(
                                    getResources().getStringArray(R.array.drinking),
                                    7,
                                    userDetail.getDrinking() > 0 ?
                                            userDetail.getDrinking() - 1 : 0,
                                    mDrinkingTv);
                        });
                        mDrinkingTv.setVisibility(userDetail.getDrinking() == 0 ?
                                View.VISIBLE : View.GONE);
                        mSmokingTv.setOnClickListener(v16 -> {
                            mSmokingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_checked);
                            mEthnicityTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mEyeColorTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mHaircolorTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mDrinkingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            showCompleteProfileDialog(
                                    getResources().getStringArray(R.array.smoking),
                                    8,
                                    userDetail.getSmoking() > 0 ?
                                            userDetail.getSmoking() - 1 : 0,
                                    mSmokingTv);
                        });
                        mSmokingTv.setVisibility(userDetail.getSmoking() == 0 ?
                                View.VISIBLE : View.GONE);
                        // The Save button uses the solid theme background when all fields are set
                        // and a flat gray one otherwise.
                        Drawable enableDrawable =
                                new DrawableCreator.Builder()
                                        .setRipple(true, ColorUtils.getColor(R.color.c_ffffff))
                                        .setCornersRadius(SizeUtils.dp2px(30))
                                        .setSolidColor(ColorUtils.getColor(R.color.theme_color))
                                        .build();
                        Drawable unEnableDrawable =
                                new DrawableCreator.Builder()
                                        .setRipple(true, ColorUtils.getColor(R.color.c_ffffff))
                                        .setGradientAngle(180)
                                        .setCornersRadius(SizeUtils.dp2px(30))
                                        .setGradientColor(ColorUtils.getColor(R.color.c_f2f2f2),
                                                ColorUtils.getColor(R.color.c_f2f2f2))
                                        .build();
                        // The picker sets each field's text, so these watchers restyle Save as
                        // soon as all five values are non-zero, reading the userDetail the picker
                        // has just written.
                        mEthnicityTv.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (userDetail.getEthnicity() != 0 &&
                                        userDetail.getEyeColor() != 0 &&
                                        userDetail.getHairColor() != 0 &&
                                        userDetail.getDrinking() != 0 &&
                                        userDetail.getSmoking() != 0) {
                                    mSaveTv.setBackground(enableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.c_ffffff));
                                } else {
                                    mSaveTv.setBackground(unEnableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.c_c2c2c2));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        mEyeColorTv.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (userDetail.getEthnicity() != 0 &&
                                        userDetail.getEyeColor() != 0 &&
                                        userDetail.getHairColor() != 0 &&
                                        userDetail.getDrinking() != 0 &&
                                        userDetail.getSmoking() != 0) {
                                    mSaveTv.setBackground(enableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.c_ffffff));
                                } else {
                                    mSaveTv.setBackground(unEnableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.c_c2c2c2));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        mHaircolorTv.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (userDetail.getEthnicity() != 0 &&
                                        userDetail.getEyeColor() != 0 &&
                                        userDetail.getHairColor() != 0 &&
                                        userDetail.getDrinking() != 0 &&
                                        userDetail.getSmoking() != 0) {
                                    mSaveTv.setBackground(enableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.c_ffffff));
                                } else {
                                    mSaveTv.setBackground(unEnableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.c_c2c2c2));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        mDrinkingTv.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (userDetail.getEthnicity() != 0 &&
                                        userDetail.getEyeColor() != 0 &&
                                        userDetail.getHairColor() != 0 &&
                                        userDetail.getDrinking() != 0 &&
                                        userDetail.getSmoking() != 0) {
                                    mSaveTv.setBackground(enableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.c_ffffff));
                                } else {
                                    mSaveTv.setBackground(unEnableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.c_c2c2c2));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        mSmokingTv.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (userDetail.getEthnicity() != 0 &&
                                        userDetail.getEyeColor() != 0 &&
                                        userDetail.getHairColor() != 0 &&
                                        userDetail.getDrinking() != 0 &&
                                        userDetail.getSmoking() != 0) {
                                    mSaveTv.setBackground(enableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.c_ffffff));
                                } else {
                                    mSaveTv.setBackground(unEnableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.c_c2c2c2));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        // Save checks only the visible fields for empty text and stops with a hint
                        // on the first empty one. Save stays clickable while styled as disabled,
                        // so this check is what holds it back.
                        mSaveTv.setOnClickListener(v17 -> {
                            List<TextView> mCheckViews = new ArrayList<>();
                            if (mEthnicityTv.getVisibility() == View.VISIBLE) {
                                mCheckViews.add(mEthnicityTv);
                            }
                            if (mEyeColorTv.getVisibility() == View.VISIBLE) {
                                mCheckViews.add(mEyeColorTv);
                            }
                            if (mHaircolorTv.getVisibility() == View.VISIBLE) {
                                mCheckViews.add(mHaircolorTv);
                            }
                            if (mDrinkingTv.getVisibility() == View.VISIBLE) {
                                mCheckViews.add(mDrinkingTv);
                            }
                            if (mSmokingTv.getVisibility() == View.VISIBLE) {
                                mCheckViews.add(mSmokingTv);
                            }
                            for (TextView mCheckView : mCheckViews) {
                                String mCheckText = mCheckView.getText().toString();
                                if (TextUtils.isEmpty(mCheckText)) {
                                    showErrorMsg(getString(R.string.complete_profile_hint));
                                    return;
                                }
                            }
                            //提交资料
                            showLoading(requireContext(), null);
                            SecondProfileReq req = new SecondProfileReq(
                                    userDetail.getEthnicity(),
                                    userDetail.getEyeColor(),
                                    userDetail.getHairColor(),
                                    userDetail.getDrinking(),
                                    userDetail.getSmoking()
                            );
                            mPresenter.updateSecondProfile(req);
                        });
                    }
                }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(100L)
                .setExitAnimDuration(100L);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the registration made in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean showFirstProfileCompleteDialog() {
        UserDetail userDetail = AppUser.getInstance().latestUserDetail();
        if (userDetail == null) {
            return false;
        }
        //判断资料是否完善
        int mHeight = userDetail.getHeight();
        int mOccupation = userDetail.getOccupation();
        int mBodyType = userDetail.getBodyType();
        int mEducation = userDetail.getEducation();
        //个人资料已填
        if (mHeight != 0 && mOccupation != 0 &&
                mBodyType != 0 && mEducation != 0) {
            return false;
        }
        // Set so that the last swiped card returns once the stack settles.
        isNeedRewind = true;
        completeProfileDialog = CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_first_profile_complete) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        ImageView mCloseIv = v.findViewById(R.id.mCloseIv);
                        TextView mHeightEt = v.findViewById(R.id.mHeightEt);
                        TextView mOccEt = v.findViewById(R.id.mOccEt);
                        TextView mBodyTypeEt = v.findViewById(R.id.mBodyTypeEt);
                        TextView mEducationEt = v.findViewById(R.id.mEducationEt);
                        TextView mSaveTv = v.findViewById(R.id.mSaveTv);
                        // Closing writes the original four values back, dropping any picks made in
                        // this dialog.
                        mCloseIv.setOnClickListener(v1 -> {
                            //数据恢复为初始状态
                            userDetail.setHeight(mHeight);
                            userDetail.setOccupation(mOccupation);
                            userDetail.setBodyType(mBodyType);
                            userDetail.setEducation(mEducation);
                            dialog.dismiss();
                        });
                        mHeightEt.setOnClickListener(v13 -> {
                            mHeightEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_checked);
                            mOccEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mBodyTypeEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mEducationEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            // An unset height preselects index 19 instead of 0; a set height h
                            // preselects index h minus one.
                            showCompleteProfileDialog(
                                    getResources().getStringArray(R.array.height),
                                    0,
                                    userDetail.getHeight() <= 0 ? 19 : userDetail.getHeight() - 1,
                                    mHeightEt);
                        });
                        mHeightEt.setVisibility(userDetail.getHeight() == 0 ?
                                View.VISIBLE : View.GONE);
                        mOccEt.setOnClickListener(v12 -> {
                            mOccEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_checked);
                            mHeightEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mBodyTypeEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mEducationEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            showCompleteProfileDialog(
                                    getResources().getStringArray(R.array.occ),
                                    4,
                                    userDetail.getOccupation() > 0 ?
                                            userDetail.getOccupation() - 1 : 0,
                                    mOccEt);
                        });
                        mOccEt.setVisibility(userDetail.getOccupation() == 0 ?
                                View.VISIBLE : View.GONE);
                        mBodyTypeEt.setOnClickListener(v15 -> {
                            mBodyTypeEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_checked);
                            mHeightEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mOccEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mEducationEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            showCompleteProfileDialog(
                                    getResources().getStringArray(R.array.body_type),
                                    1,
                                    userDetail.getBodyType() > 0 ?
                                            userDetail.getBodyType() - 1 : 0,
                                    mBodyTypeEt);
                        });
                        mBodyTypeEt.setVisibility(userDetail.getBodyType() == 0 ?
                                View.VISIBLE : View.GONE);
                        mEducationEt.setOnClickListener(v16 -> {
                            mEducationEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_checked);
                            mHeightEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mOccEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            mBodyTypeEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bottom_line_normal);
                            showCompleteProfileDialog(
                                    getResources().getStringArray(R.array.education),
                                    5,
                                    userDetail.getEducation() > 0 ?
                                            userDetail.getEducation() - 1 : 0,
                                    mEducationEt);
                        });
                        mEducationEt.setVisibility(userDetail.getEducation() == 0 ?
                                View.VISIBLE : View.GONE);
                        Drawable enableDrawable =
                                new DrawableCreator.Builder()
                                        .setRipple(true, ColorUtils.getColor(R.color.white))
                                        .setCornersRadius(SizeUtils.dp2px(30))
                                        .setSolidColor(ColorUtils.getColor(R.color.theme_color))
                                        .build();
                        Drawable unEnableDrawable =
                                new DrawableCreator.Builder()
                                        .setRipple(true, ColorUtils.getColor(R.color.white))
                                        .setGradientAngle(180)
                                        .setCornersRadius(SizeUtils.dp2px(30))
                                        .setGradientColor(ColorUtils.getColor(R.color.c_f2f2f2),
                                                ColorUtils.getColor(R.color.c_f2f2f2))
                                        .build();
                        // Same completeness restyling as the second dialog, over these four
                        // fields.
                        mHeightEt.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (userDetail.getHeight() != 0 &&
                                        userDetail.getOccupation() != 0 &&
                                        userDetail.getBodyType() != 0 &&
                                        userDetail.getEducation() != 0) {
                                    mSaveTv.setBackground(enableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.c_ffffff));
                                } else {
                                    mSaveTv.setBackground(unEnableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.c_c2c2c2));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        mOccEt.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (userDetail.getHeight() != 0 &&
                                        userDetail.getOccupation() != 0 &&
                                        userDetail.getBodyType() != 0 &&
                                        userDetail.getEducation() != 0) {
                                    mSaveTv.setBackground(enableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.c_ffffff));
                                } else {
                                    mSaveTv.setBackground(unEnableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.c_c2c2c2));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        mBodyTypeEt.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (userDetail.getHeight() != 0 &&
                                        userDetail.getOccupation() != 0 &&
                                        userDetail.getBodyType() != 0 &&
                                        userDetail.getEducation() != 0) {
                                    mSaveTv.setBackground(enableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.c_ffffff));
                                } else {
                                    mSaveTv.setBackground(unEnableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.c_c2c2c2));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        mEducationEt.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (userDetail.getHeight() != 0 &&
                                        userDetail.getOccupation() != 0 &&
                                        userDetail.getBodyType() != 0 &&
                                        userDetail.getEducation() != 0) {
                                    mSaveTv.setBackground(enableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.c_ffffff));
                                } else {
                                    mSaveTv.setBackground(unEnableDrawable);
                                    mSaveTv.setTextColor(ColorUtils.getColor(R.color.c_c2c2c2));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        // Only visible fields are checked for empty text; the four values are then
                        // sent with loading shown.
                        mSaveTv.setOnClickListener(v17 -> {
                            List<TextView> mCheckViews = new ArrayList<>();
                            if (mHeightEt.getVisibility() == View.VISIBLE) {
                                mCheckViews.add(mHeightEt);
                            }
                            if (mOccEt.getVisibility() == View.VISIBLE) {
                                mCheckViews.add(mOccEt);
                            }
                            if (mBodyTypeEt.getVisibility() == View.VISIBLE) {
                                mCheckViews.add(mBodyTypeEt);
                            }
                            if (mEducationEt.getVisibility() == View.VISIBLE) {
                                mCheckViews.add(mEducationEt);
                            }
                            for (TextView mCheckView : mCheckViews) {
                                String mCheckText = mCheckView.getText().toString();
                                if (TextUtils.isEmpty(mCheckText)) {
                                    showErrorMsg(getString(R.string.complete_profile_hint));
                                    return;
                                }
                            }
                            //提交资料
                            FirstProfileReq req = new FirstProfileReq(
                                    userDetail.getHeight(),
                                    userDetail.getOccupation(),
                                    userDetail.getBodyType(),
                                    userDetail.getEducation()
                            );
                            mLoading.showLoading(getContext(), null);
                            mPresenter.updateFirstProfile(req);
                        });
                    }
                }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(100L)
                .setExitAnimDuration(100L);
        return true;
    }

    @Override
    public boolean checkPermission() {
        boolean granted = PermissionUtils.isGranted("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        if (!granted) {
            isNeedRewind = true;
            CustomDialog.show(
                            new FullScreenBindView(
                                    R.layout.dialog_gps_permission, R.id.mMaybeLaterTv, getActivity()) {
                                @Override
                                public void onBind(CustomDialog dialog, View v) {
                                    super.onBind(dialog, v);
                                    TextView mOkTv = v.findViewById(R.id.mOkTv);
                                    TextView mMaybeLaterTv = v.findViewById(R.id.mMaybeLaterTv);
                                    mOkTv.setOnClickListener(v1 -> {
                                        dialog.dismiss();
                                        MeetFragmentPermissionsDispatcher
                                                .requestLocationPermissionWithPermissionCheck(MeetFragment.this);
                                    });
                                    mMaybeLaterTv.setOnClickListener(v1 -> dialog.dismiss());
                                }
                            })
                    .setCancelable(false)
                    .setFullScreen(true)
                    .setAlign(CustomDialog.ALIGN.BOTTOM)
                    .setMaskColor(getResources().getColor(R.color.c_8c262626));
            return true;
        }
        return false;
    }

    @Override
    public void onUserDetailUploadSuccess() {
        if (completeProfileDialog != null) {
            completeProfileDialog.dismiss();
        }
    }

    /**
     * Bottom picker shared by both profile dialogs. type picks the field Done writes: 0 height, 1
     * body type, 2 eye color, 3 hair color, 4 occupation, 5 education, 6 ethnicity, 7 drinking, 8
     * smoking. Values are stored as position plus one, keeping 0 for unset: picking the third item
     * stores 3.
     */
    private void showCompleteProfileDialog(
            String[] itemStr, int type, int selectIndex, TextView textView) {
        // Writes go to the UserDetail that latestUserDetail() returns when the picker opens.
        UserDetail userDetail = AppUser.getInstance().latestUserDetail();
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_common_picker) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                        TextView mDoneTv = v.findViewById(R.id.mDoneTv);
                        WheelPicker mPickerWp = v.findViewById(R.id.mPickerWp);
                        mCancelTv.setOnClickListener(v1 -> dialog.dismiss());
                        List<String> data = Arrays.asList(itemStr);
                        mDoneTv.setOnClickListener(v12 -> {
                            int currentItemPosition = mPickerWp.getCurrentItemPosition();
                            // Each case stores the value before setting the text, so the text
                            // watchers in the profile dialogs already see the new value when they
                            // recheck completeness.
                            switch (type) {
                                case 0:
                                    //写入data
                                    userDetail.setHeight(currentItemPosition + 1);
                                    textView.setText(itemStr[currentItemPosition]);
                                    break;
                                case 1:
                                    //写入data
                                    userDetail.setBodyType(currentItemPosition + 1);
                                    textView.setText(itemStr[currentItemPosition]);
                                    break;
                                case 2:
                                    //写入data
                                    userDetail.setEyeColor(currentItemPosition + 1);
                                    textView.setText(itemStr[currentItemPosition]);
                                    break;
                                case 3:
                                    //写入data
                                    userDetail.setHairColor(currentItemPosition + 1);
                                    textView.setText(itemStr[currentItemPosition]);
                                    break;
                                case 4:
                                    //写入data
                                    userDetail.setOccupation(currentItemPosition + 1);
                                    textView.setText(itemStr[currentItemPosition]);
                                    break;
                                case 5:
                                    //写入data
                                    userDetail.setEducation(currentItemPosition + 1);
                                    textView.setText(itemStr[currentItemPosition]);
                                    break;
                                case 6:
                                    //写入data
                                    userDetail.setEthnicity(currentItemPosition + 1);
                                    textView.setText(itemStr[currentItemPosition]);
                                    break;
                                case 7:
                                    //写入data
                                    userDetail.setDrinking(currentItemPosition + 1);
                                    textView.setText(itemStr[currentItemPosition]);
                                    break;
                                case 8:
                                    //写入data
                                    userDetail.setSmoking(currentItemPosition + 1);
                                    textView.setText(itemStr[currentItemPosition]);
                                    break;
                            }
                            // Cancel and Done both close the picker; only Done writes.
                            dialog.dismiss();
                        });
                        mPickerWp.setData(data);
                        // The selection is applied after 300 ms, the same length as this dialog's
                        // enter animation.
                        new Handler().postDelayed(() -> {
                            mPickerWp.setSelectedItemPosition(selectIndex);
                        }, 300L);
                    }
                }).setCancelable(true)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setEnterAnimDuration(300L)
                .setExitAnimDuration(300L)
                .setMaskColor(getResources().getColor(R.color.c_8c262626, null));
    }

    @Override
    public void showAddPublicPhotoDialog() {
        if (mRemainingCardCount <= 0) {
            mStateView.setViewForState(buildEmptyView(),
                    MultiStateView.ViewState.EMPTY, true);
        }
        if (mCompeteProfileDialog != null) {
            return;
        }
        isNeedRewind = true;
        mCompeteProfileDialog =
                CustomDialog.build(new OnBindView<CustomDialog>(R.layout.dialog_complete_profile) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView mCompleteTv = v.findViewById(R.id.mCompleteTv);
                        // Complete opens profile editing and leaves this dialog open until photos
                        // are uploaded.
                        mCompleteTv.setOnClickListener(v1 ->
                                startActivity(new Intent(requireContext(), ProfileEditActivity.class)));
                    }
                }).setCancelable(false).setMaskColor(getResources()
                        .getColor(R.color.c_8c262626)).setEnterAnimDuration(100L).setExitAnimDuration(100L);
        mCompeteProfileDialog.show();
    }

    @Override
    public void showVerifyDialog() {
        // Sets isNeedRewind, then offers identity verification with the user's own avatar.
        isNeedRewind = true;
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_verify_first_hint) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView mGoToVerifyTv = v.findViewById(R.id.mGoToVerifyTv);
                        TextView mMaybeLaterTv = v.findViewById(R.id.mMaybeLaterTv);
                        CircleImageView mVerifyHeadCiv = v.findViewById(R.id.mVerifyHeadCiv);
                        Glide.with(Utils.getApp())
                                .load(AppUser.getInstance().latestUserDetail().getAvatar()
                                        + "?x-oss-process=image/resize,m_fill,h_250,w_250")
                                .error(R.drawable.ic_def_avatar)
                                .placeholder(R.drawable.ic_def_avatar)
                                .into(mVerifyHeadCiv);
                        mMaybeLaterTv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        mGoToVerifyTv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                dialog.dismiss();
                                // The launch argument 1 is not used by the contract.
                                mVerifyLauncher.launch(1);
                            }
                        });
                    }
                }).setCancelable(false).setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(100L).setExitAnimDuration(100L);
    }

    @Override
    public void countDown(long expireTime, int limitType) {
        // Skips when VipDialogActivity is already in front, judged by the current activity's
        // simple class name.
        Activity currentActivity = App.getInstance().getCurrentActivity();
        if (currentActivity.getClass().getSimpleName().equals("VipDialogActivity")) {
            return;
        }
        isNeedRewind = true;
        // Stored under KEY_OUT_OF_ROUNDS_TIME, which refreshDataByNewFilterParams reads to hold
        // off reloads until this expiry.
        Hawk.put("KEY_OUT_OF_ROUNDS_TIME", expireTime);
        // The VIP screen gets the end time and limit type; on RESULT_OK the launcher callback
        // leaves the empty page if that page is showing.
        Intent intent = new Intent(requireContext(), VipDialogActivity.class);
        intent.putExtra("FEATURE_ID", 7);
        intent.putExtra("KEY_COUNT_DOWN_END_TIME", expireTime);
        intent.putExtra("KEY_LIMIT_TYPE", limitType);
        mVIPLauncherFromOutOfBounds.launch(intent);
    }
}
