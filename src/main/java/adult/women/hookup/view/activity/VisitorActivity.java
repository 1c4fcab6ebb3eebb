/*
 * Shows the users who visited the current user's profile and gates most actions on VIP status. The
 * list comes from the presenter's `visitorMe` list, which also backs the adapter. `initView` wires
 * the views, pull-to-refresh and load-more, row clicks and the swipe helper, then asks for the
 * first page. Results come back through the `VisitorContact.View` methods. Three
 * `ActivityResultLauncher` fields open the VIP dialog, the chat screen and the detail screen, and
 * their callbacks patch the list in place. `mQuickMsgContent` and `syncAfterMatched` are set just
 * before a chat launch and are read when the chat intent is built.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.ChatObjInfo;
import adult.women.hookup.bean.InteractiveBean;
import adult.women.hookup.bean.InteractiveRecord;
import adult.women.hookup.bean.ProfilePlaceholderData;
import adult.women.hookup.db.entity.City;
import adult.women.hookup.db.entity.Country;
import adult.women.hookup.db.entity.State;
import adult.women.hookup.event.PublicPhotoUploadSuccessEvent;
import adult.women.hookup.net.response.RecommendChatResp;
import adult.women.hookup.net.response.VisitorsMeResp;
import adult.women.hookup.presenter.VisitorPresenter;
import adult.women.hookup.presenter.contact.VisitorContact;
import adult.women.hookup.util.RedDotNotification;
import adult.women.hookup.view.adapter.AdapterChangedNotifier;
import adult.women.hookup.view.adapter.RecommendChatSuperLikeAdapter;
import adult.women.hookup.view.adapter.VisitorsAdapter;
import adult.women.hookup.view.base.BaseMvpActivity;
import adult.women.hookup.view.weiget.DiscoverItemDecoration;
import adult.women.hookup.view.weiget.ItemChildClickListener;
import adult.women.hookup.view.weiget.SwipeItemTouchHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.kennyc.view.MultiStateView;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.orhanobut.hawk.Hawk;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VisitorActivity extends BaseMvpActivity<VisitorContact.View, VisitorPresenter> implements VisitorContact.View {
    private ConstraintLayout mContentListCl;
    private TextView mHeadTextTv;
    private ImageView mEmptyIv;
    private TextView mEmptyHintTv;
    private TextView mCompleteMyProfileTv;
    private MultiStateView mMultiStateView;
    private VisitorsAdapter mVisitorsAdapter;
    private SmartRefreshLayout mSrl;
    /**
     * Preset message for the next chat launch. The `createIntent` of `mSendMsgLauncher` reads it
     * and then clears it, so each value reaches at most one chat intent.
     */
    private String mQuickMsgContent;
    private TextView mOpenVipTv;
    private AppBarLayout mAppBarLayout;


    @Override
    public void initView(Bundle savedInstanceState) {
        // Paired with the unregister in `onDestroy`. Without this registration
        // `onPublicPhotoUploadSuccessEvent` is never delivered.
        EventBus.getDefault().register(this);
        ConstraintLayout titleBarCl = findViewById(R.id.mTitleBarCl);
        ImageView backIv = findViewById(R.id.mBackIv);
        TextView titleTv = findViewById(R.id.mTitleTv);
        mMultiStateView = findViewById(R.id.mMultiStateView);
        mAppBarLayout = findViewById(R.id.mAppBarLayout);
        mHeadTextTv = findViewById(R.id.mHeadTextTv);
        mContentListCl = findViewById(R.id.mContentListCl);
        mSrl = findViewById(R.id.mSrl);
        RecyclerView rlv = findViewById(R.id.mRlv);
        mOpenVipTv = findViewById(R.id.mOpenVipTv);
        TextView retryTv = findViewById(R.id.mRetryTv);
        mEmptyIv = findViewById(R.id.mEmptyIv);
        mEmptyHintTv = findViewById(R.id.mEmptyHintTv);
        mCompleteMyProfileTv = findViewById(R.id.mCompleteMyProfileTv);

        // Installs an observer that rewrites the title with the visitor count. The fixed title set
        // on the next line may later be replaced by that observer.
        showTotalCount(titleTv);
        titleTv.setText(R.string.visitors);

        BarUtils.addMarginTopEqualStatusBarHeight(titleBarCl);
        mHeadTextTv.setText(R.string.vip_guide_visitor_subtitle);
        mSrl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Non-VIP users cannot page beyond the first load. The load-more spinner is closed
                // at once and the VIP dialog opens with feature id 5 instead of a request.
                if (!AppUser.getInstance().isVip()) {
                    mSrl.finishLoadMore();
                    mVipLauncher.launch(5);
                    return;
                }
                // `false` is passed here for the next page. Refresh, retry, the first load and the
                // photo-upload event pass `true`.
                mPresenter.getVisitors(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPresenter.getVisitors(true);
            }
        });

        // The adapter is built on the presenter's own `visitorMe` list. An
        // `AdapterChangedNotifier` is registered as that list's change callback, so the adapter is
        // told about changes made through the presenter.
        mVisitorsAdapter = new VisitorsAdapter(mPresenter.visitorMe);
        mPresenter.visitorMe.addOnListChangedCallback(new AdapterChangedNotifier<>(mVisitorsAdapter));

        // `mItemSwipeCallback` is a field initialiser, so it already exists when `initView` runs.
        // The adapter's drag-start hook is pointed at `startSwipe` on this helper.
        ItemTouchHelper helper = new ItemTouchHelper(mItemSwipeCallback);
        mVisitorsAdapter.setOnDragStartListener(helper::startSwipe);
        helper.attachToRecyclerView(rlv);
        mVisitorsAdapter.setItemChildClickListener(new ItemChildClickListener() {
            @Override
            public void onSingleClick(View v, int position) {
                List<VisitorsMeResp.VisitorMe> data = mVisitorsAdapter.getData();
                if (data == null || data.isEmpty()) {
                    return;
                }
                // Rejects stale or out-of-range positions. With 3 rows the last valid index is 2,
                // so position 3 or -1 returns without action.
                if (position < 0 || position > data.size() - 1) {
                    return;
                }
                VisitorsMeResp.VisitorMe visitorMe = data.get(position);
                // A photo tap sends VIPs to the detail screen through `mDetailLauncher`, whose
                // result later edits this list. Everyone else gets the VIP dialog.
                if (v.getId() == R.id.mPhotoCiv) {
                    if (AppUser.getInstance().isVip()) {
                        Intent i = buildSeeDetailPlaceholderData(visitorMe);
                        mDetailLauncher.launch(i);
                        return;
                    }
                    mVipLauncher.launch(5);
                    return;
                }

                if (v.getId() == R.id.mGoChatIv) {
                    // Chat opened from the list icon is not flagged as coming from the matched
                    // dialog. That flag is read in `createIntent` when the launch happens.
                    syncAfterMatched = false;
                    mSendMsgLauncher.launch(buildInteractiveReq(visitorMe));
                }
            }
        });

        mItemSwipeCallback.setListener(new SwipeItemTouchHelper.OnDeleteListener() {
            @Override
            public void onDelete(int position, int direction) {
                // VIP swipe handling. A LEFT or START swipe calls `nope` and removes the row. Any
                // other direction likes the visitor only when `isLike` is 0; otherwise the row
                // snaps back. A liked row is not removed here: `likeSuccess` or `likeFailed` reset
                // it later.
                if (AppUser.getInstance().isVip()) {
                    VisitorsMeResp.VisitorMe visitorMe = mVisitorsAdapter.getData().get(position);
                    if (direction == ItemTouchHelper.LEFT || direction == ItemTouchHelper.START) {
                        mPresenter.nope(visitorMe);
                        mVisitorsAdapter.deleteItem(position);
                    } else if (visitorMe.getIsLike() == 0) {
                        mPresenter.like(visitorMe);
                    } else {
                        mVisitorsAdapter.resetSwipedItem(position);
                    }
                    // An emptied list shows LOADING rather than EMPTY. `visitorMeLoadSuccess`
                    // later sets EMPTY or CONTENT.
                    if (mVisitorsAdapter.getData().isEmpty()) {
                        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                    }
                } else {
                    // Non-VIP swipes are routed through `onCancelSwipe`, which undoes the swipe
                    // and then opens the VIP dialog.
                    onCancelSwipe(position);
                }
            }

            @Override
            public void onCancelSwipe(int position) {
                mVisitorsAdapter.resetSwipedItem(position);
                if (!AppUser.getInstance().isVip()) {
                    mVipLauncher.launch(5);
                }
            }
        });
        rlv.setAdapter(mVisitorsAdapter);
        rlv.addItemDecoration(new DiscoverItemDecoration());
        // Requests the first page. The MultiStateView state is only set when a load callback or
        // `onNetworkError` arrives.
        mPresenter.getVisitors(true);

        mOpenVipTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mVipLauncher.launch(5);
            }
        });

        retryTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Retry restarts from the first page and shows LOADING until a result replaces it.
                mPresenter.getVisitors(true);
                mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
            }
        });

        backIv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                finish();
            }
        });
    }

    /**
     * Title rule: a total of 0 or less shows only the label. A total of 42 appends " (42)", and
     * 150 is capped to " (99+)". This activity is passed as the observer's owner.
     */
    private void showTotalCount(TextView mTitleTv) {
        RedDotNotification.getInstance().observe(this, redDotEntity -> {

            int visitorMeTotal = redDotEntity.getVisitorMeTotal();

            if (visitorMeTotal <= 0){
                mTitleTv.setText(getText(R.string.who_visited_you));
                return;
            }

            String visitorCountText;

            if (visitorMeTotal > 99){
                visitorCountText = "99+";
            }else {
                visitorCountText = ""+visitorMeTotal;
            }

            mTitleTv.setText(getText(R.string.who_visited_you) + " (" + visitorCountText + ")");

        });
    }

    /**
     * Written to the chat intent as `KEY_IS_SYNC_CHAT_BY_MATCHED`. It is `true` when chat is
     * launched from the matched dialog and `false` when launched from the list's chat icon.
     */
    private boolean syncAfterMatched;

    @Override
    public void matched(VisitorsMeResp.VisitorMe visitorMe) {
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_matched) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView nicknameAndAgeTv = v.findViewById(R.id.mNicknameAndAgeTv);
                TextView locationTv = v.findViewById(R.id.mLocationTv);
                RecyclerView recommendContentRlv = v.findViewById(R.id.mRecommendContentRlv);
                EditText chatContentEt = v.findViewById(R.id.mChatContentEt);
                CircleImageView avatarCiv = v.findViewById(R.id.mCiv);
                TextView sendTv = v.findViewById(R.id.mSendTv);
                TextView cancelTv = v.findViewById(R.id.mCancelTv);
                ConstraintLayout dialogContentCl = v.findViewById(R.id.mDialogContentCl);
                ImageView vipInterceptIv = v.findViewById(R.id.mVipInterceptIv);


                nicknameAndAgeTv.setText(visitorMe.getUser().getNickname() + ",  " + visitorMe.getUser().getAge());

                InteractiveBean interactiveBean = buildInteractiveReq(visitorMe);
                City city = interactiveBean.getCityObj();
                Country country = interactiveBean.getCountryObj();
                State state = interactiveBean.getStateObj();

                // The city name wins over the state, and the country ISO code is appended after
                // either. Example: city null, state "Texas", ISO "US" gives "Texas,  US". All
                // three null gives an empty string.
                locationTv.setText((city == null ? (state == null ? "" : state.getName() + ",  ") : city.getName() + ",  ") + (country == null ? "" : country.getIso()));
                dialogContentCl.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        KeyboardUtils.hideSoftInput(VisitorActivity.this);
                    }
                });

                // A resize query asking for a 120x120 fill is appended to the avatar URL. The
                // default avatar is shown if loading fails.
                Glide.with(VisitorActivity.this)
                        .load(visitorMe.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_120,w_120")
                        .error(R.drawable.ic_def_avatar)
                        .into(avatarCiv);

                // Quick replies come from the Hawk cache and only those with level "matched" are
                // kept. When none remain, the list gets no adapter and stays blank.
                List<RecommendChatResp> recommendChatData = Hawk.get("KEY_LIST_RECOMMEND_CHAT", null);

                List<RecommendChatResp> datas = new ArrayList<>();
                if (recommendChatData != null && !recommendChatData.isEmpty()) {
                    for (RecommendChatResp recommendChatResp : recommendChatData) {
                        if (recommendChatResp.getLevel().equals("matched")) {
                            datas.add(recommendChatResp);
                        }
                    }
                }
                if (!datas.isEmpty()) {
                    RecommendChatSuperLikeAdapter recommendChatAdapter = new RecommendChatSuperLikeAdapter(datas, visitorMe.getUser().getNickname());
                    recommendContentRlv.setAdapter(recommendChatAdapter);
                    recommendChatAdapter.setOnItemClickListener((adapter, view, position) -> {
                        String content = recommendChatAdapter.getItem(position).getContent(visitorMe.getUser().getNickname());
                        // VIPs send the chosen reply straight away. Non-VIPs have it stored in
                        // `mQuickMsgContent` before launching, because `createIntent` reads it at
                        // launch time.
                        if (AppUser.getInstance().isVip()) {
                            mPresenter.sendMsg(visitorMe.getSysUserId(),content,visitorMe.getUser().getHxUserName(), visitorMe.getUser().getNickname(), visitorMe.getUser().getAvatarUrl());
                        } else {
                            InteractiveBean interactiveBean1 = buildInteractiveReq(visitorMe);
                            mQuickMsgContent = content;
                            syncAfterMatched = true;
                            mSendMsgLauncher.launch(interactiveBean1);
                        }
                        dialog.dismiss();
                    });
                }
                cancelTv.setOnClickListener(v1 -> {
                    dialog.dismiss();
                });

                // Blank input returns early and keeps the dialog open. Only non-empty text is
                // sent, and the dialog is then dismissed.
                sendTv.setOnClickListener(view -> {
                    String input = chatContentEt.getText().toString();
                    if (TextUtils.isEmpty(input)) {
                        return;
                    }
                    mPresenter.sendMsg(visitorMe.getSysUserId(),input,visitorMe.getUser().getHxUserName(),visitorMe.getUser().getNickname(),visitorMe.getUser().getAvatarUrl());
                    dialog.dismiss();
                });
                // `vipInterceptIv` is visible only for non-VIP users. Tapping it opens chat with
                // `syncAfterMatched` set and closes the dialog.
                vipInterceptIv.setVisibility(AppUser.getInstance().isVip() ? View.GONE : View.VISIBLE);
                vipInterceptIv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        InteractiveBean interactiveBean = buildInteractiveReq(visitorMe);
                        syncAfterMatched = true;
                        mSendMsgLauncher.launch(interactiveBean);
                        dialog.dismiss();
                    }
                });
            }
        }).setAutoUnsafePlacePadding(true).setCancelable(false)
                .setAlign(CustomDialog.ALIGN.CENTER).setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(200).setExitAnimDuration(200)
                .show();
    }

    /**
     * Copies the visitor's user fields into an `InteractiveBean`, with a fixed 1 in the ninth
     * argument. The result feeds chat launches and the matched dialog's location objects.
     */
    private InteractiveBean buildInteractiveReq(VisitorsMeResp.VisitorMe visitorMe) {
        return new InteractiveBean(visitorMe.getUser().getHxUserName(),
                visitorMe.getUser().getNickname(),
                visitorMe.getUser().getAvatarUrl(),
                visitorMe.getUser().getCountry(),
                visitorMe.getUser().getState(),
                visitorMe.getUser().getCity(),
                visitorMe.getUser().getAge(),
                visitorMe.getUser().getGender(),
                1,
                visitorMe.getUser().getId());
    }

    /**
     * Registered as a field initialiser because AndroidX requires `registerForActivityResult`
     * before the activity is started. `createIntent` maps the bean's fields onto a `ChatObjInfo`
     * for `ChatActivity`.
     */
    private final ActivityResultLauncher<InteractiveBean> mSendMsgLauncher = registerForActivityResult(new ActivityResultContract<InteractiveBean, InteractiveRecord>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, InteractiveBean input) {
            ChatObjInfo chatObjInfo = new ChatObjInfo();
            chatObjInfo.setSysUserId(input.getUserId());
            chatObjInfo.setGender(input.getGender());
            chatObjInfo.setNickName(input.getNickName());
            chatObjInfo.setAvatar(input.getAvatar());
            chatObjInfo.setCountry(input.getCountry());
            chatObjInfo.setState(input.getState());
            chatObjInfo.setCity(input.getCity());
            chatObjInfo.setAge(input.getAge());
            chatObjInfo.setHxUserId(input.getHxUserId());

            Intent intent = new Intent(VisitorActivity.this, ChatActivity.class);
            // If `ChatActivity` is already in the task, `FLAG_ACTIVITY_CLEAR_TOP` clears the
            // activities above it instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("CHAT_OBJ_KEY", chatObjInfo);
            intent.putExtra("KEY_IS_SYNC_CHAT_BY_MATCHED", syncAfterMatched);
            // VIPs get the quick message as a separate `PRE_MSG` extra. Non-VIPs get it as the
            // `ChatObjInfo`'s initial message content.
            if (AppUser.getInstance().isVip()) {
                intent.putExtra("PRE_MSG", mQuickMsgContent);
            } else {
                chatObjInfo.setInitMsgContent(mQuickMsgContent);
            }
            // Cleared so a later launch, such as from the list chat icon, does not resend an old
            // quick message.
            mQuickMsgContent = null;
            return intent;

        }

        @Override
        public InteractiveRecord parseResult(int resultCode, @Nullable Intent intent) {
            // Only an OK result with data yields an `InteractiveRecord`. The callback below does
            // nothing with it.
            if (resultCode != RESULT_OK || intent == null) {
                return null;
            }
            return intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
        }
    }, new ActivityResultCallback<InteractiveRecord>() {
        @Override
        public void onActivityResult(InteractiveRecord result) {
        }
    });

    @Override
    public void likeSuccess(VisitorsMeResp.VisitorMe visitorMe) {
        mVisitorsAdapter.resetSwipedItemByILiked(visitorMe);
    }

    @Override
    public void likeFailed(VisitorsMeResp.VisitorMe visitorMe) {
        mVisitorsAdapter.resetSwipedItemByILiked(visitorMe);
    }

    /**
     * Both arguments allow all four directions; `onDelete` decides the outcome from the direction
     * it receives.
     */
    private final SwipeItemTouchHelper mItemSwipeCallback = new SwipeItemTouchHelper(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    /**
     * Maps RESULT_OK to 1 and anything else to 0. The callback acts only on 1: it refreshes the
     * adapter for the new user status, hides the open-VIP button if the user is now VIP, and in
     * that case adjusts the red-dot unread total with 3.
     */
    private final ActivityResultLauncher<Integer> mVipLauncher = registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, @NonNull Integer input) {
            Intent intent = new Intent(VisitorActivity.this, VipDialogActivity.class);
            intent.putExtra("FEATURE_ID", input);
            return intent;
        }

        @Override
        public Integer parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                return 1;
            }
            return 0;
        }
    }, new ActivityResultCallback<Integer>() {
        @Override
        public void onActivityResult(@NonNull Integer result) {
            if (result != 1) {
                return;
            }
            mVisitorsAdapter.refreshByUserStatusChanged();

            mOpenVipTv.setVisibility(AppUser.getInstance().isVip() ? View.GONE : View.VISIBLE);
            if (AppUser.getInstance().isVip()) {
                RedDotNotification.getInstance().adjustVisitorMeUnreadTotal(3);
            }
        }
    });

    /**
     * `createIntent` tags the caller's intent with interactive type "visitor_me" and returns that
     * same intent object.
     */
    private final ActivityResultLauncher<Intent> mDetailLauncher = registerForActivityResult(new ActivityResultContract<Intent, InteractiveRecord>() {
        @Override
        public Intent createIntent(@NonNull Context context, Intent input) {
            input.putExtra("KEY_INTERACTIVE_TYPE", "visitor_me");
            return input;
        }

        @Override
        public InteractiveRecord parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                return intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
            }
            return null;
        }
    }, new ActivityResultCallback<InteractiveRecord>() {
        @Override
        public void onActivityResult(InteractiveRecord result) {
            // Does nothing without a record or a `hxUserId`. The `block`, `like`, `superLike`,
            // `nope` and `matched` flags are then each checked in turn, so one record can trigger
            // several edits.
            if (result == null) {
                return;
            }

            String hxUserName = result.hxUserId;
            boolean lock = result.block;
            if (TextUtils.isEmpty(hxUserName)) {
                return;
            }

            if (lock) {
                // On block, the row is removed by hx name and the returned index goes to
                // `hasBeenLocked`. A preload check runs, and the red-dot visitor total is adjusted
                // with 2.
                int index = mVisitorsAdapter.removeItemByUserHxUserName(hxUserName);
                mPresenter.hasBeenLocked(index);
                mPresenter.preLoadCheck();

                RedDotNotification.getInstance().adjustVisitorMeTotal(2);
                if (mPresenter.visitorMe.isEmpty()) {//do loading
                    mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                }
            }

            // Like sets `isLike` to 1 and super-like sets it to 2. Only the first row with the
            // matching hx name is updated.
            if (result.like) {
                for (VisitorsMeResp.VisitorMe visitorMe : mVisitorsAdapter.getData()) {
                    if (visitorMe.getUser().getHxUserName().equals(hxUserName)) {
                        visitorMe.setIsLike(1);
                        mVisitorsAdapter.resetSwipedItemByILiked(visitorMe);
                        break;
                    }
                }
            }

            if (result.superLike) {
                for (VisitorsMeResp.VisitorMe visitorMe : mVisitorsAdapter.getData()) {
                    if (visitorMe.getUser().getHxUserName().equals(hxUserName)) {
                        visitorMe.setIsLike(2);
                        mVisitorsAdapter.resetSwipedItemByILiked(visitorMe);
                        break;
                    }
                }
            }

            if (result.nope) {
                List<VisitorsMeResp.VisitorMe> data = mVisitorsAdapter.getData();
                // An index loop is used because `deleteItem` takes a position. It breaks right
                // after deleting so iteration never continues over the shrunken list.
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getUser().getHxUserName().equals(hxUserName)) {
                        mVisitorsAdapter.deleteItem(i);

                        mPresenter.preLoadCheck();
                        if (mPresenter.visitorMe.isEmpty()) {//do loading
                            mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                        }

                        break;
                    }
                }
            }

            if (result.matched) {
                // A matched visitor leaves the list, then the same preload check and
                // empty-to-LOADING rule as block and nope apply.
                mVisitorsAdapter.removeItemByUserHxUserName(hxUserName);

                mPresenter.preLoadCheck();
                if (mPresenter.visitorMe.isEmpty()) {//do loading
                    mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                }
            }
        }
    });

    /**
     * Builds a `DetailActivity` intent carrying a `ProfilePlaceholderData` under
     * `KEY_PLACEHOLDER_DATA`. The data is filled from the visitor's user fields, with a fixed 1 in
     * the fourth argument.
     */
    private Intent buildSeeDetailPlaceholderData(VisitorsMeResp.VisitorMe visitorMe) {
        Intent intent = new Intent(this, DetailActivity.class);

        ProfilePlaceholderData profilePlaceholderData = new ProfilePlaceholderData(visitorMe.getUser().getNickname(),
                visitorMe.getUser().getAge(),
                visitorMe.getUser().getGender(),
                1,
                visitorMe.getUser().getCountry(),
                visitorMe.getUser().getState(),
                visitorMe.getUser().getCity(),
                visitorMe.getUser().getId(),
                visitorMe.getUser().getAvatarUrl(),
                visitorMe.getUser().getHxUserName());

        intent.putExtra("KEY_PLACEHOLDER_DATA", profilePlaceholderData);
        return intent;
    }

    @Override
    public void visitorMeLoadSuccess(boolean doRefresh) {
        // Both spinners are ended whichever one was running. The state comes from the shared list:
        // EMPTY when it has no rows, CONTENT otherwise.
        mSrl.finishLoadMore();
        mSrl.finishRefresh();
        if (mPresenter.visitorMe.isEmpty()) {
            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        } else {
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }

        setVipStatusView();
    }

    /**
     * VIPs lose the open-VIP button, app bar and header, and the list drops its scrolling
     * behaviour so it no longer follows the hidden app bar. Non-VIPs get all of these back.
     * `requestLayout` is needed because the behaviour is changed on the existing `LayoutParams`.
     */
    private void setVipStatusView() {
        if (AppUser.getInstance().isVip()) {
            mOpenVipTv.setVisibility(View.GONE);
            mAppBarLayout.setVisibility(View.GONE);
            mHeadTextTv.setVisibility(View.GONE);
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) mContentListCl.getLayoutParams();
            lp.setBehavior(null);
        }else {
            mOpenVipTv.setVisibility(View.VISIBLE);
            mAppBarLayout.setVisibility(View.VISIBLE);
            mHeadTextTv.setVisibility(View.VISIBLE);
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) mContentListCl.getLayoutParams();
            lp.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        }
        mContentListCl.requestLayout();
    }

    @Override
    public void visitorMeLoadFailed(int errorCode) {
        mSrl.finishLoadMore();
        mSrl.finishRefresh();
        // A failure with rows already shown is ignored, keeping the visible content. Otherwise
        // only codes 105 and 106 configure the empty view; any other code leaves the view state as
        // it was.
        if (!mVisitorsAdapter.getData().isEmpty()) {
            return;
        }
        mOpenVipTv.setVisibility(View.GONE);

        switch (errorCode) {
            case 105:
                mCompleteMyProfileTv.setText(getString(R.string.swipe_to_match));
                mEmptyHintTv.setText(R.string.visitors_no_data_go_match);
                // For 105 the button opens `MainActivity` at page index 0 and finishes this
                // screen.
                mCompleteMyProfileTv.setOnClickListener(view -> {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("PAGE_INDEX", 0);
                    startActivity(intent);
                    finish();
                });
                mEmptyIv.setImageResource(R.drawable.ic_empty_visitor);
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                break;

            case 106:
                mCompleteMyProfileTv.setText(getString(R.string.complete_profile));
                mEmptyHintTv.setText(R.string.visitors_no_data_go_complete_profile);
                // For 106 the button opens `ProfileEditActivity` and this screen stays open
                // underneath.
                mCompleteMyProfileTv.setOnClickListener(view -> startActivity(new Intent(this, ProfileEditActivity.class)));
                mEmptyIv.setImageResource(R.drawable.ic_empty_visitor);
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                break;
        }
    }

    @Override
    public void onNetworkError(IOException e) {
        // After the base handling, both spinners end. ERROR is shown only when no rows are loaded,
        // so existing rows stay visible.
        super.onNetworkError(e);
        mSrl.finishRefresh();
        mSrl.finishLoadMore();
        if (mPresenter.visitorMe.isEmpty()) {
            mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublicPhotoUploadSuccessEvent(PublicPhotoUploadSuccessEvent event) {
        // Reloads from the first page only if the upload added at least one photo and the list is
        // still empty. The handler runs on the main thread.
        if (event.getNewPhotoSize() <= 0) {
            return;
        }
        if (!mVisitorsAdapter.getData().isEmpty()) {
            return;
        }
        mPresenter.getVisitors(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in `initView` so the event bus stops delivering to this activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected VisitorPresenter initPresenter() {
        // The presenter is handed this activity as its view.
        return new VisitorPresenter(this);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_visitor;
    }
}
