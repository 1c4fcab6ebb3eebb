/*
 * Shows the users who liked the current user, held in the presenter's observable likeMe list,
 * which the adapter displays and getLikedMeInfo fills, answered by likeMeLoadSuccess,
 * likeMeLoadFailed or onNetworkError. VIP users can swipe cards to like or nope and can open
 * profiles. Other users are sent to the VIP screen through mVipLauncher, and an OK result from it
 * refreshes the adapter, the header views and any open guide dialog. Three activity-result
 * launchers carry the VIP, detail and chat flows, and the detail result removes users who were
 * handled. After list changes, up to ten items are posted on the default EventBus; registration
 * happens in initView and ends in onDestroy.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.app.App;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.ChatObjInfo;
import adult.women.hookup.bean.InteractiveBean;
import adult.women.hookup.bean.InteractiveRecord;
import adult.women.hookup.bean.ProfilePlaceholderData;
import adult.women.hookup.db.entity.City;
import adult.women.hookup.db.entity.Country;
import adult.women.hookup.db.entity.State;
import adult.women.hookup.event.PublicPhotoUploadSuccessEvent;
import adult.women.hookup.net.response.LikeMeResp;
import adult.women.hookup.net.response.RecommendChatResp;
import adult.women.hookup.presenter.LikesPresenter;
import adult.women.hookup.presenter.contact.LikesContact;
import adult.women.hookup.util.RedDotNotification;
import adult.women.hookup.view.adapter.AdapterChangedNotifier;
import adult.women.hookup.view.adapter.LikeMeAdapter;
import adult.women.hookup.view.adapter.RecommendChatSuperLikeAdapter;
import adult.women.hookup.view.base.BaseMvpActivity;
import adult.women.hookup.view.weiget.DiscoverItemDecoration;
import adult.women.hookup.view.weiget.ItemChildClickListener;
import adult.women.hookup.view.weiget.SwipeItemTouchHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.android.material.appbar.AppBarLayout;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.kennyc.view.MultiStateView;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.orhanobut.hawk.Hawk;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 点赞了的人
 */
public class LikeMeActivity extends BaseMvpActivity<LikesContact.View, LikesPresenter>
        implements LikesContact.View {

    private TextView mEmptyHintTv;
    private AppBarLayout mAppBarLayout;
    private TextView mOpenVipTv;
    private SmartRefreshLayout mLikeSrl;
    private LikeMeAdapter mLikeMeAdapter;

    private ConstraintLayout mContentListCl;
    private MultiStateView mMultiStateView;
    private TextView mHeadTextTv;
    /**
     * Quick-reply text picked in the matched dialog for a non-VIP user; mSendMsgLauncher's
     * createIntent hands it to the chat screen and then sets it back to null, so each text is used
     * for one launch only.
     */
    private String mQuickMsgContent;
    /**
     * Sent to the chat screen as KEY_IS_SYNC_CHAT_BY_MATCHED; the matched dialog paths set it true
     * and the list's chat button sets it false, always before mSendMsgLauncher is launched.
     */
    private boolean syncAfterMatched;

    /**
     * Non-null while the VIP guide dialog exists; showMatchedVipGuideDialog returns early while it
     * is set, and the dialog's onDismiss callback clears it, so at most one guide dialog is open.
     */
    private CustomDialog likeSwipeVipGuideDialog;
    /**
     * User the open guide dialog is about; the VIP result handler likes and removes this user when
     * the dialog came from a swipe.
     */
    private LikeMeResp.LikeMe mDialogVipGuideLikeMe;
    private TextView mCompleteMyProfileTv;
    /**
     * True when the guide dialog was opened by tapping a photo, false when it was opened by a
     * right swipe; only the swipe case ends in an automatic like after the user becomes VIP.
     */
    private boolean isClickMode = false;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Needed for onPublicPhotoUploadSuccessEvent to receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);

        ConstraintLayout titleBarCl = findViewById(R.id.mTitleBarCl);
        ImageView backIv = findViewById(R.id.mBackIv);
        TextView titleTv = findViewById(R.id.mTitleTv);
        mMultiStateView = findViewById(R.id.mMultiStateView);
        CoordinatorLayout mContentCl = findViewById(R.id.mContentCl);
        mAppBarLayout = findViewById(R.id.mAppBarLayout);
        mHeadTextTv = findViewById(R.id.mHeadTextTv);
        mContentListCl = findViewById(R.id.mContentListCl);
        mLikeSrl = findViewById(R.id.mLikeSrl);
        RecyclerView mLikeRlv = findViewById(R.id.mLikeRlv);
        mOpenVipTv = findViewById(R.id.mOpenVipTv);
        TextView retryTv = findViewById(R.id.mRetryTv);
        mEmptyHintTv = findViewById(R.id.mEmptyHintTv);
        mCompleteMyProfileTv = findViewById(R.id.mCompleteMyProfileTv);

        titleTv.setText(R.string.liked_me);
        // Adds a top margin equal to the status bar height so the custom title bar is not drawn
        // under it.
        BarUtils.addMarginTopEqualStatusBarHeight(titleBarCl);

        backIv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                LikeMeActivity.this.finish();
            }
        });

        mHeadTextTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mVipLauncher.launch(2);
            }
        });
        mHeadTextTv.setText(R.string.likes_upgrade_ead);
        // The swipe handlers below index mPresenter.likeMe with adapter positions, so the adapter
        // is expected to show this list in the same order.
        mLikeMeAdapter = new LikeMeAdapter(mPresenter.likeMe);
        // mItemSwipeCallback is a field initializer, so it already exists here; the adapter's
        // drag-start hook calls startSwipe so an item can begin a swipe on its own.
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(mItemSwipeCallback);
        mLikeMeAdapter.setOnDragStartListener(mItemTouchHelper::startSwipe);
        mItemTouchHelper.attachToRecyclerView(mLikeRlv);
        mItemSwipeCallback.setListener(new SwipeItemTouchHelper.OnDeleteListener() {
            // Remembers whether the last non-VIP swipe went right or end, so onCancelSwipe can
            // choose between the guide dialog and the VIP screen.
            private boolean dialogGuide = false;

            @Override
            public void onDelete(int position, int direction) {
                // The item is read before deleteItem so the user is still at that position. Only
                // LEFT or START counts as nope; every other direction, including UP or DOWN, which
                // the callback allows, counts as a like.
                if (AppUser.getInstance().isVip()) {
                    LikeMeResp.LikeMe likeMe = mPresenter.likeMe.get(position);
                    mLikeMeAdapter.deleteItem(position);
                    if (direction == ItemTouchHelper.LEFT
                            || direction == ItemTouchHelper.START) {
                        mPresenter.nope(likeMe);
                    } else {
                        mPresenter.like(likeMe);
                    }
                    syncDataToMessagePageBanner();

                    if (mPresenter.likeMe.isEmpty()) {
                        // With no cards left the view shows the loading state until another state
                        // is set.
                        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                    }
                } else {
                    // Non-VIP swipes remove nothing: a right or end swipe restores the card and
                    // opens the guide dialog, and any other direction restores it and opens the
                    // VIP screen.
                    dialogGuide = (direction == ItemTouchHelper.RIGHT || direction == ItemTouchHelper.END);
                    onCancelSwipe(position);
                }
            }

            @Override
            public void onCancelSwipe(int position) {
                // The card is reset before any dialog opens, so it is back in the list behind the
                // dialog.
                mLikeMeAdapter.resetSwipedItem(position);
                LikeMeResp.LikeMe likeMe = mPresenter.likeMe.get(position);
                if (dialogGuide) {
                    // Marks a swipe origin, so a later VIP result turns this into a like.
                    isClickMode = false;
                    showMatchedVipGuideDialog(likeMe);
                    return;
                }
                // For VIP users a cancelled swipe only restores the card.
                if (!AppUser.getInstance().isVip()) {
                    mVipLauncher.launch(2);
                }
            }
        });
        mLikeMeAdapter.setItemChildClickListener(new ItemChildClickListener() {
            @Override
            public void onSingleClick(View childView, int position) {
                List<LikeMeResp.LikeMe> likeMeList = mLikeMeAdapter.getData();
                // Ignores taps whose position no longer fits the data, such as a position equal to
                // the size after a removal.
                if (likeMeList == null
                        || likeMeList.isEmpty()
                        || position < 0
                        || position > likeMeList.size() - 1) {
                    return;
                }
                LikeMeResp.LikeMe likeMe = likeMeList.get(position);
                // A photo tap opens the detail screen for VIP users; for others it opens the guide
                // dialog in click mode, which closes without liking after a VIP purchase.
                if (childView.getId() == R.id.mPhotoCiv) {
                    if (AppUser.getInstance().isVip()) {
                        Intent intent = buildSeeDetailPlaceholderData(likeMe);
                        mDetailLauncher.launch(intent);
                    } else {
                        isClickMode = true;
                        showMatchedVipGuideDialog(likeMe);
                    }
                    return;
                }
                if (childView.getId() == R.id.mGoChatIv) {
                    // Chat from the list is not the after-match flow, and mQuickMsgContent is
                    // normally null here because createIntent clears it after each launch.
                    syncAfterMatched = false;
                    mSendMsgLauncher.launch(buildInteractiveReq(likeMe));
                }
            }
        });
        mLikeRlv.setAdapter(mLikeMeAdapter);
        // Forwards changes to the presenter's list to the adapter, so loads and removals done in
        // the presenter reach the view.
        mPresenter.likeMe.addOnListChangedCallback(new AdapterChangedNotifier<>(mLikeMeAdapter));
        mLikeRlv.addItemDecoration(new DiscoverItemDecoration());
        mLikeSrl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Paging is VIP only: for others the footer spinner stops at once and the VIP
                // screen opens. Pull-to-refresh stays open to everyone.
                if (!AppUser.getInstance().isVip()) {
                    mLikeSrl.finishLoadMore();
                    mVipLauncher.launch(2);
                    return;
                }
                mPresenter.getLikedMeInfo(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPresenter.getLikedMeInfo(true);
            }
        });
        // The adapter's VIP prompt does nothing for users who are already VIP.
        mLikeMeAdapter.setVipGuideListener(() -> {
            if (AppUser.getInstance().isVip()) {
                return;
            }
            mVipLauncher.launch(2);
        });
        mOpenVipTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mVipLauncher.launch(2);
            }
        });

        retryTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Reloads from the first page and shows the loading state until a load callback
                // picks the next state.
                mPresenter.getLikedMeInfo(true);
                mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
            }
        });

        // First load when the screen opens; true requests a refresh rather than a further page.
        mPresenter.getLikedMeInfo(true);
        // The title shows the like count, capped in text: 5 gives title plus "(5)", 150 gives
        // title plus "(99+)", and 0 or below shows the title alone.
        RedDotNotification.getInstance().observe(this, notification -> {
            int matchedCount = notification.getLikeMeTotal();
            String likeMe = getString(R.string.liked_me);
            if (matchedCount <= 0) {
                titleTv.setText(likeMe);
            } else {
                String countStr = matchedCount > 99 ? "99+" : matchedCount + "";
                titleTv.setText(likeMe + "(" + countStr + ")");
            }
        });
    }

    /**
     * Created during construction, before initView attaches it; both arguments pass the same
     * four-direction mask.
     */
    private final SwipeItemTouchHelper mItemSwipeCallback = new SwipeItemTouchHelper(
            ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
            ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);

    @Override
    public void likeSuccess(LikeMeResp.LikeMe likeMe) {

    }

    /**
     * Shows a centered dialog for a new match with name, age, location, avatar, stored quick
     * replies and a text box. VIP users send through the presenter, and non-VIP users are moved to
     * the chat screen.
     */
    @Override
    public void matched(LikeMeResp.LikeMe likeMe) {
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_matched) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView nicknameAndAgeTv = v.findViewById(R.id.mNicknameAndAgeTv);
                        TextView locationTv = v.findViewById(R.id.mLocationTv);
                        RecyclerView recommendContentRlv = v.findViewById(R.id.mRecommendContentRlv);

                        EditText chatContentEt = v.findViewById(R.id.mChatContentEt);
                        CircleImageView civ = v.findViewById(R.id.mCiv);
                        TextView sendTv = v.findViewById(R.id.mSendTv);
                        TextView cancelTv = v.findViewById(R.id.mCancelTv);
                        ConstraintLayout dialogContentCl = v.findViewById(R.id.mDialogContentCl);
                        ImageView vipInterceptIv = v.findViewById(R.id.mVipInterceptIv);

                        // Text is the nickname, a comma, two spaces and the age.
                        nicknameAndAgeTv.setText(likeMe.getUser().getNickname()
                                + ",  " + likeMe.getUser().getAge());

                        // The bean is built here only to read the city, country and state objects
                        // for the location line.
                        InteractiveBean interactiveBean = buildInteractiveReq(likeMe);
                        City city = interactiveBean.getCityObj();
                        Country country = interactiveBean.getCountryObj();
                        State state = interactiveBean.getStateObj();

                        // Shows the city, or the state if there is no city, then the country ISO
                        // code. For example, a city plus "US" gives "City,  US". An unknown country
                        // leaves the ISO out.
                        locationTv.setText(
                                (city == null
                                        ? (state == null
                                        ? ""
                                        : state.getName() + ",  ")
                                        : city.getName() + ",  ")
                                        + (country == null ? "" : country.getIso()));

                        dialogContentCl.setOnClickListener(new SingleClickListener() {
                            @Override
                            protected void onSingleClick(View v) {
                                KeyboardUtils.hideSoftInput(LikeMeActivity.this);
                            }
                        });

                        // The URL gets a resize query for a 120 by 120 fill, and a failed load
                        // shows the default avatar.
                        Glide.with(LikeMeActivity.this)
                                .load(likeMe.getUser().getAvatarUrl() +
                                        "?x-oss-process=image/resize,m_fill,h_120,w_120")
                                .error(R.drawable.ic_def_avatar).into(civ);

                        // Quick replies come from the Hawk store and only those at level "matched"
                        // are kept; with none stored or none matching, the recycler gets no
                        // adapter and shows nothing.
                        List<RecommendChatResp> recommendChatRespList = Hawk.get("KEY_LIST_RECOMMEND_CHAT", null);
                        List<RecommendChatResp> list = new ArrayList<>();
                        if (recommendChatRespList != null && !recommendChatRespList.isEmpty()) {
                            for (RecommendChatResp chat : recommendChatRespList) {
                                if (chat.getLevel().equals("matched")) {
                                    list.add(chat);
                                }
                            }
                        }

                        if (!list.isEmpty()) {
                            RecommendChatSuperLikeAdapter adapter = new RecommendChatSuperLikeAdapter(list, likeMe.getUser().getNickname());
                            recommendContentRlv.setAdapter(adapter);
                            adapter.setOnItemClickListener((adapter2, view, position) -> {
                                // getContent builds the reply text for this user's nickname.
                                String msg = adapter.getItem(position).getContent(likeMe.getUser().getNickname());
                                // VIP users send at once; others have the text stored in
                                // mQuickMsgContent and open chat flagged as after-match, where
                                // createIntent passes it on. Either way the dialog closes.
                                if (AppUser.getInstance().isVip()) {
                                    mPresenter.sendMsg(likeMe.getUserId(), msg, likeMe.getUser().getHxUserName(),
                                            likeMe.getUser().getNickname(), likeMe.getUser().getAvatarUrl());
                                } else {
                                    InteractiveBean interactiveBean1 = buildInteractiveReq(likeMe);
                                    mQuickMsgContent = msg;
                                    syncAfterMatched = true;
                                    mSendMsgLauncher.launch(interactiveBean1);
                                }
                                dialog.dismiss();
                            });
                        }
                        cancelTv.setOnClickListener(v1 -> dialog.dismiss());

                        // Empty text is ignored and the dialog stays open; typed text is sent
                        // through the presenter whatever the VIP status.
                        sendTv.setOnClickListener(v12 -> {
                            String msg = chatContentEt.getText().toString();
                            if (TextUtils.isEmpty(msg)) {
                                return;
                            }
                            mPresenter.sendMsg(likeMe.getUserId(),
                                    msg, likeMe.getUser().getHxUserName(),
                                    likeMe.getUser().getNickname(), likeMe.getUser().getAvatarUrl());
                            dialog.dismiss();
                        });

                        // The overlay is shown only to non-VIP users; a tap on it opens chat
                        // flagged as after-match with no preset text, because mQuickMsgContent is
                        // null unless a reply just set it.
                        vipInterceptIv.setVisibility(AppUser
                                .getInstance().isVip() ? View.GONE : View.VISIBLE);

                        vipInterceptIv.setOnClickListener(new SingleClickListener() {
                            @Override
                            protected void onSingleClick(View v) {
                                InteractiveBean interactiveBean12 = buildInteractiveReq(likeMe);
                                syncAfterMatched = true;
                                mSendMsgLauncher.launch(interactiveBean12);
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setAutoUnsafePlacePadding(true)
                .setCancelable(false)
                .setAlign(CustomDialog.ALIGN.CENTER)
                .setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(200)
                .setExitAnimDuration(200)
                .show();
    }

    /**
     * Copies the liked user's chat-relevant fields into an InteractiveBean with a fixed 1 in the
     * ninth argument; mSendMsgLauncher turns it into the chat screen's ChatObjInfo.
     */
    private InteractiveBean buildInteractiveReq(LikeMeResp.LikeMe likeMe) {
        return new InteractiveBean(likeMe.getUser().getHxUserName(),
                likeMe.getUser().getNickname(),
                likeMe.getUser().getAvatarUrl(),
                likeMe.getUser().getCountry(),
                likeMe.getUser().getState(),
                likeMe.getUser().getCity(),
                likeMe.getUser().getAge(),
                likeMe.getUser().getGender(),
                1,
                likeMe.getUser().getId());
    }

    /**
     * One callback serves both refresh and load-more, so both indicators are stopped. The state
     * then follows the list, EMPTY or CONTENT, and the header is updated for the current VIP
     * status.
     */
    @Override
    public void likeMeLoadSuccess() {
        mLikeSrl.finishLoadMore();
        mLikeSrl.finishRefresh();
        if (mPresenter.likeMe.isEmpty()) {
            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        } else {
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
        setVipStatusView();
        syncDataToMessagePageBanner();
    }

    /**
     * Codes 105 and 106 each show the empty state with their own hint and button; any other code
     * only stops the indicators and keeps the current state.
     */
    @Override
    public void likeMeLoadFailed(int code) {
        mLikeSrl.finishRefresh();
        mLikeSrl.finishLoadMore();
        if (code == 105) {
            mCompleteMyProfileTv.setText(getString(R.string.swipe_to_match));
            mEmptyHintTv.setText(R.string.like_me_no_data_go_match);
            mCompleteMyProfileTv.setOnClickListener(new SingleClickListener() {
                @Override
                protected void onSingleClick(View v) {
                    // The button opens MainActivity at page index 0 and closes this screen.
                    Intent intent = new Intent(LikeMeActivity.this, MainActivity.class);
                    intent.putExtra("PAGE_INDEX", 0);
                    startActivity(intent);
                    finish();
                }
            });
            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            // The list is cleared after showing the empty state, so the banner sync returns early
            // and posts nothing.
            mLikeMeAdapter.getData().clear();
            syncDataToMessagePageBanner();
        } else if (code == 106) {
            mCompleteMyProfileTv.setText(getString(R.string.complete_profile));
            mEmptyHintTv.setText(R.string.like_me_no_data_go_complete_profile);
            // Opens profile editing but keeps this screen open, unlike the 105 case.
            mCompleteMyProfileTv.setOnClickListener(v ->
                    startActivity(new Intent(LikeMeActivity.this,
                            ProfileEditActivity.class)));
            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            mLikeMeAdapter.getData().clear();
            syncDataToMessagePageBanner();
        }
    }

    @Override
    public void onNetworkError(IOException throwable) {
        super.onNetworkError(throwable);
        mLikeSrl.finishRefresh();
        mLikeSrl.finishLoadMore();
        // The error state is shown only when nothing is loaded; items already shown stay visible.
        if (mPresenter.likeMe.isEmpty()) {
            mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    @Override
    public int layoutId() {
        return R.layout.activity_likes;
    }

    @Override
    protected LikesPresenter initPresenter() {
        return new LikesPresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Registered as a field initializer because AndroidX needs registerForActivityResult called
     * before the activity starts. The input goes in as FEATURE_ID, and the result becomes 1 for
     * RESULT_OK and 0 for anything else.
     */
    private final ActivityResultLauncher<Integer> mVipLauncher = registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
        @Override
        public Intent createIntent(@NonNull Context context, Integer integer) {
            Intent intent = new Intent(LikeMeActivity.this, VipDialogActivity.class);
            intent.putExtra("FEATURE_ID", integer);
            return intent;
        }

        @Override
        public Integer parseResult(int i, @Nullable Intent intent) {
            if (i != Activity.RESULT_OK) {
                return 0;
            }
            return 1;
        }
    }, integer -> {
        // Only an OK result from the VIP screen changes anything.
        if (integer != 1) {
            return;
        }

        // Rebinds items and header views so VIP-only content appears without a reload.
        mLikeMeAdapter.refreshByUserStatusChanged();
        setVipStatusView();
        // If the guide dialog is still open and the user is now VIP, it closes. A swipe-opened
        // guide also likes that user and removes the card; a photo-opened guide only closes.
        if (likeSwipeVipGuideDialog != null
                && likeSwipeVipGuideDialog.isShow()
                && mDialogVipGuideLikeMe != null
                && AppUser.getInstance().isVip()) {
            likeSwipeVipGuideDialog.dismiss();
            if (!isClickMode) {
                mPresenter.like(mDialogVipGuideLikeMe);
                mLikeMeAdapter.removeItemByUserHxUserName(mDialogVipGuideLikeMe.getUser().getHxUserName());

                if (mLikeMeAdapter.getData().isEmpty()) {
                    mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                }
            }
        }

        // A VIP user has nothing locked, so the like-me counters are reset.
        if (AppUser.getInstance().isVip()) {
            RedDotNotification.getInstance().resetLikeMeCount(0, 0);
        }

    });

    /**
     * Takes the intent from buildSeeDetailPlaceholderData and tags it with KEY_INTERACTIVE_TYPE
     * "like_me"; the result is the returned InteractiveRecord, or null on a non-OK result or with
     * no data.
     */
    private final ActivityResultLauncher<Intent> mDetailLauncher = registerForActivityResult(new ActivityResultContract<Intent, InteractiveRecord>() {
        @Override
        public Intent createIntent(@NonNull Context context, Intent intent) {
            intent.putExtra("KEY_INTERACTIVE_TYPE", "like_me");
            return intent;
        }

        @Override
        public InteractiveRecord parseResult(int i, @Nullable Intent intent) {
            if (i != Activity.RESULT_OK || intent == null) {
                return null;
            }
            return intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
        }
    }, interactiveRecord -> {
        if (interactiveRecord == null) {
            return;
        }

        String hxUserId = interactiveRecord.hxUserId;
        boolean block = interactiveRecord.block;

        // Without an id no card can be matched, so nothing changes.
        if (TextUtils.isEmpty(hxUserId)) {
            return;
        }

        // The flags are checked one by one, so a single record can run several branches. A block
        // passes the removed item's index to hasBeenLocked and uses up one like count.
        if (block) {
            int index = mLikeMeAdapter.removeItemByUserHxUserName(hxUserId);
            mPresenter.consumeTotalLikeCount();
            mPresenter.hasBeenLocked(index);
            mPresenter.preLoadDataCheck();
        }

        if (interactiveRecord.matched) {
            mLikeMeAdapter.removeItemByUserHxUserName(hxUserId);
            mPresenter.preLoadDataCheck();
        }

        // The loop stops right after removing, so it never goes on iterating the list it just
        // changed.
        if (interactiveRecord.like) {
            for (LikeMeResp.LikeMe likeMe : mLikeMeAdapter.getData()) {
                if (likeMe.getUser().getHxUserName().equals(hxUserId)) {
                    mLikeMeAdapter.removeItemByUserHxUserName(likeMe.getUser().getHxUserName());
                    RedDotNotification.getInstance().adjustLikeMeTotal(2);
                    mPresenter.preLoadDataCheck();
                    break;
                }
            }
        }

        // Same pattern as the like branch, but syncs the banner instead of adjusting the total.
        if (interactiveRecord.nope) {
            for (LikeMeResp.LikeMe likeMe : mLikeMeAdapter.getData()) {
                if (likeMe.getUser().getHxUserName().equals(hxUserId)) {
                    mLikeMeAdapter.removeItemByUserHxUserName(likeMe.getUser().getHxUserName());
                    syncDataToMessagePageBanner();
                    mPresenter.preLoadDataCheck();
                    break;
                }
            }
        }

        // When every card has been handled, the view shows the loading state.
        if (mLikeMeAdapter.getData().isEmpty()) {
            mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        }

    });

    /**
     * Builds a ChatObjInfo from the bean and opens ChatActivity with CLEAR_TOP. VIP users get the
     * quick reply as the PRE_MSG extra and others as the chat object's initial message; the field
     * is then cleared so the next launch starts empty.
     */
    private final ActivityResultLauncher<InteractiveBean> mSendMsgLauncher = registerForActivityResult(new ActivityResultContract<InteractiveBean, InteractiveRecord>() {
        @Override
        public Intent createIntent(@NonNull Context context, InteractiveBean interactiveBean) {
            ChatObjInfo chatObjInfo = new ChatObjInfo();
            chatObjInfo.setSysUserId(interactiveBean.getUserId());
            chatObjInfo.setGender(interactiveBean.getGender());
            chatObjInfo.setNickName(interactiveBean.getNickName());
            chatObjInfo.setAvatar(interactiveBean.getAvatar());
            chatObjInfo.setCountry(interactiveBean.getCountry());
            chatObjInfo.setState(interactiveBean.getState());
            chatObjInfo.setCity(interactiveBean.getCity());
            chatObjInfo.setAge(interactiveBean.getAge());
            chatObjInfo.setHxUserId(interactiveBean.getHxUserId());
            Intent intent = new Intent(LikeMeActivity.this, ChatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("CHAT_OBJ_KEY", chatObjInfo);
            intent.putExtra("KEY_IS_SYNC_CHAT_BY_MATCHED", syncAfterMatched);
            if (AppUser.getInstance().isVip()) {
                intent.putExtra("PRE_MSG", mQuickMsgContent);
            } else {
                chatObjInfo.setInitMsgContent(mQuickMsgContent);
            }
            mQuickMsgContent = null;
            return intent;
        }

        @Override
        public InteractiveRecord parseResult(int i, @Nullable Intent intent) {
            if (i != Activity.RESULT_OK || intent == null) {
                return null;
            }
            return intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
        }
    }, interactiveRecord -> {
    });

    /**
     * VIP users always switch to content and auto-refresh. Others refresh only with fewer than 10
     * cards and fewer than the unread total: 4 cards and 7 unread refresh, 4 cards and 3 unread do
     * not, and 12 cards never do.
     */
    public void refreshData() {
        if (AppUser.getInstance().isVip()) {
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            mLikeSrl.autoRefresh();
            return;
        }
        int likeMeUnreadTotal = RedDotNotification.getInstance().getLikeMeUnreadTotal();
        if (mLikeMeAdapter.getItemCount() < 10
                && mLikeMeAdapter.getItemCount() < likeMeUnreadTotal) {
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            mLikeSrl.autoRefresh();
        }
    }

    private void syncDataToMessagePageBanner() {
        // A snapshot is taken so the posted sublist does not follow later edits to the presenter's
        // list.
        List<LikeMeResp.LikeMe> likeMeList = new ArrayList<>(mPresenter.likeMe);
        if (likeMeList.isEmpty()) {
            return;
        }
        // An empty list posts nothing; 25 items post items 0 to 9, and 6 items post all 6.
        List<LikeMeResp.LikeMe> result = likeMeList.size() > 10 ? likeMeList.subList(0, 10) : likeMeList;
        EventBus.getDefault().post(result);
    }

    /**
     * Carries the list item's profile fields to DetailActivity under KEY_PLACEHOLDER_DATA;
     * mDetailLauncher adds the interaction type when it launches.
     */
    private Intent buildSeeDetailPlaceholderData(LikeMeResp.LikeMe likeMe) {
        Intent intent = new Intent(this, DetailActivity.class);
        ProfilePlaceholderData profilePlaceholderData = new ProfilePlaceholderData(likeMe.getUser().getNickname(),
                likeMe.getUser().getAge(),
                likeMe.getUser().getGender(),
                1,
                likeMe.getUser().getCountry(),
                likeMe.getUser().getState(),
                likeMe.getUser().getCity(),
                likeMe.getUser().getId(),
                likeMe.getUser().getAvatarUrl(),
                likeMe.getUser().getHxUserName());
        intent.putExtra("KEY_PLACEHOLDER_DATA", profilePlaceholderData);
        return intent;
    }

    /**
     * Opens a full-screen guide for one user at a time, with a blurred picture of that user, the
     * current user's avatar, fixed quick messages and a VIP overlay. After one second it opens the
     * VIP screen by itself if the dialog is still up.
     */
    public void showMatchedVipGuideDialog(LikeMeResp.LikeMe likeMe) {
        if (likeSwipeVipGuideDialog != null) {
            return;
        }
        mDialogVipGuideLikeMe = likeMe;
        likeSwipeVipGuideDialog = CustomDialog.show(new OnBindView<CustomDialog>(R.layout.view_stub_like_me_vip_guide) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        ImageView bgIv = v.findViewById(R.id.mBgIv);
                        TextView nickNameTv = v.findViewById(R.id.mNickNameTv);
                        CircleImageView headCiv = v.findViewById(R.id.mHeadCiv);
                        CircleImageView beHeadCiv = v.findViewById(R.id.mBeHeadCiv);
                        ImageView emoji1Iv = v.findViewById(R.id.mEmoji1Iv);
                        ImageView emoji2Iv = v.findViewById(R.id.mEmoji2Iv);
                        ImageView emoji3Iv = v.findViewById(R.id.mEmoji3Iv);
                        ImageView emoji4Iv = v.findViewById(R.id.mEmoji4Iv);
                        EditText msgEt = v.findViewById(R.id.mMsgEt);
                        ImageView vipInterceptIv = v.findViewById(R.id.mVipInterceptIv);
                        TextView maybeLaterTv = v.findViewById(R.id.mMaybeLaterTv);

                        // Each button replaces the message box text with one fixed character
                        // rather than appending to it.
                        emoji1Iv.setOnClickListener(view -> msgEt.setText("\uD83D\uDE03"));
                        emoji2Iv.setOnClickListener(view -> msgEt.setText("\uD83D\uDE0E"));
                        emoji3Iv.setOnClickListener(view -> msgEt.setText("\uD83D\uDC96"));
                        emoji4Iv.setOnClickListener(view -> msgEt.setText("\uD83D\uDE0D"));

                        nickNameTv.setText(Html.fromHtml(getString(R.string.you_and_like_each_other, likeMe.getUser().getNickname())));
                        Glide.with(LikeMeActivity.this)
                                .load(likeMe.getUser().getAvatarUrl() +
                                        "?x-oss-process=image/resize,m_fill,h_253,w_167")
                                .transform(new BlurTransformation(20, 10),
                                        new CenterCrop()).into(bgIv);

                        Glide.with(LikeMeActivity.this)
                                .load(AppUser.getInstance().latestUserDetail().getAvatar() +
                                        "?x-oss-process=image/resize,m_fill,h_250,w_250")
                                .transform(new CenterCrop()).into(headCiv);

                        Glide.with(LikeMeActivity.this)
                                .load(likeMe.getUser().getAvatarUrl() +
                                        "?x-oss-process=image/resize,m_fill,h_450,w_375")
                                .transform(new BlurTransformation(5, 10),
                                        new CenterCrop()).into(beHeadCiv);

                        maybeLaterTv.setOnClickListener(v1 -> {
                            dialog.dismiss();
                        });

                        vipInterceptIv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                // Skips launching when the VIP screen is already in front, for
                                // example after the delayed auto-launch has opened it.
                                String classSimpleName = App.getInstance().getCurrentActivity().getClass().getSimpleName();
                                if (classSimpleName.equals("VipDialogActivity")) {
                                    return;
                                }
                                if (AppUser.getInstance().isVip()) {
                                    return;
                                }
                                mVipLauncher.launch(2);
                            }
                        });

                        // After 1000 ms the VIP screen opens unless it is already in front or the
                        // dialog has closed, which onDismiss marks by setting the field to null.
                        ThreadUtils.runOnUiThreadDelayed(() -> {
                            String classSimpleName = App.getInstance().getCurrentActivity().getClass().getSimpleName();
                            if (classSimpleName.equals("VipDialogActivity")) {
                                return;
                            }
                            if (likeSwipeVipGuideDialog == null || !likeSwipeVipGuideDialog.isShow()) {
                                return;
                            }
                            mVipLauncher.launch(2);
                        }, 1000);

                    }
                })
                .setFullScreen(true)
                .setMaskColor(ContextCompat.getColor(this, R.color.c_b30d0c14))
                .setDialogLifecycleCallback(new DialogLifecycleCallback<CustomDialog>() {
                    @Override
                    public void onDismiss(CustomDialog dialog) {
                        super.onDismiss(dialog);
                        // Clearing both fields lets the next swipe or tap open a new guide dialog
                        // and stops a later VIP result from liking this user.
                        likeSwipeVipGuideDialog = null;
                        mDialogVipGuideLikeMe = null;
                    }
                });
    }

    /**
     * Delivered on the main thread. Only an upload with at least one new photo while the list is
     * empty triggers a fresh load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublicPhotoUploadSuccessEvent(PublicPhotoUploadSuccessEvent event) {
        if (event.getNewPhotoSize() <= 0) {
            return;
        }
        if (!mPresenter.likeMe.isEmpty()) {
            return;
        }
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        mPresenter.getLikedMeInfo(true);
    }

    /**
     * VIP users lose the upgrade header, app bar and button, and the list drops its
     * ScrollingViewBehavior so it is no longer placed below the hidden app bar. Non-VIP users get
     * them back.
     */
    private void setVipStatusView() {
        if (AppUser.getInstance().isVip()) {
            mOpenVipTv.setVisibility(View.GONE);
            mAppBarLayout.setVisibility(View.GONE);
            mHeadTextTv.setVisibility(View.GONE);
            ((CoordinatorLayout.LayoutParams)
                    mContentListCl.getLayoutParams()).setBehavior(null);
        } else {
            mOpenVipTv.setVisibility(View.VISIBLE);
            mAppBarLayout.setVisibility(View.VISIBLE);
            mHeadTextTv.setVisibility(View.VISIBLE);
            ((CoordinatorLayout.LayoutParams)
                    mContentListCl.getLayoutParams()).setBehavior(new AppBarLayout.ScrollingViewBehavior());
        }
        // Relayout applies the changed behavior and visibilities at once.
        mContentListCl.requestLayout();
    }

}
