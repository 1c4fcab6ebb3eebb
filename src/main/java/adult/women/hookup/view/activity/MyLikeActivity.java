/*
 * Lists the people the current user has liked, as a swipeable, pageable list whose data lives in
 * an observable list owned by the presenter. The presenter fills and edits that list, and the
 * activity reacts through its view callbacks (success, failure, super like, match, network error).
 * Swipes, item taps and dialogs send work back to the presenter or open other screens through
 * three result launchers: a VIP screen, a profile detail screen and a chat screen. Non-VIP users
 * are steered to the VIP screen on refresh, on hidden items and on swipes. The shared fields
 * mQuickMsgContent and syncAfterMatched must be set before the chat launcher runs, because its
 * createIntent reads them.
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
import adult.women.hookup.net.response.MyLikeResp;
import adult.women.hookup.net.response.RecommendChatResp;
import adult.women.hookup.presenter.MyLikePresenter;
import adult.women.hookup.presenter.contact.MyLikeContact;
import adult.women.hookup.util.L;
import adult.women.hookup.util.RedDotNotification;
import adult.women.hookup.view.adapter.AdapterChangedNotifier;
import adult.women.hookup.view.adapter.MyLikeAdapter;
import adult.women.hookup.view.adapter.RecommendChatSuperLikeAdapter;
import adult.women.hookup.view.base.BaseMvpActivity;
import adult.women.hookup.view.weiget.DiscoverItemDecoration;
import adult.women.hookup.view.weiget.ItemChildClickListener;
import adult.women.hookup.view.weiget.SwipeItemTouchHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ObservableList;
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

/**
 * The presenter is created through initPresenter, and initView needs it in place because it reads
 * mPresenter.myLike to build the adapter.
 */
public class MyLikeActivity extends BaseMvpActivity<MyLikeContact.View, MyLikePresenter> implements MyLikeContact.View {
    private TextView mHeadTextTv, mOpenVipTv, mEmptyHintTv, mCompleteMyProfileTv;
    private SmartRefreshLayout mSrl;
    private MyLikeAdapter mMyLikeAdapter;
    private final SwipeItemTouchHelper mItemSwipeCallback = new SwipeItemTouchHelper(15, 15);
    private MultiStateView mMultiStateView;
    /**
     * Holds a one-shot quick message for the chat launcher. It is set just before launch, read in
     * createIntent, then cleared so a later chat opened from the list starts without it.
     */
    private String mQuickMsgContent;
    private AppBarLayout mAppBarLayout;
    private ConstraintLayout mContentListCl;
    /**
     * Opens the VIP screen with the given feature id as the FEATURE_ID extra. The result maps to 1
     * on RESULT_OK and 0 otherwise, so any other result code is ignored by the callback.
     */
    private final ActivityResultLauncher<Integer> mVipLauncher = registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
        @Override
        public Intent createIntent(@NonNull Context context, Integer input) {
            Intent intent = new Intent(MyLikeActivity.this, VipDialogActivity.class);
            intent.putExtra("FEATURE_ID", input);
            return intent;
        }

        @Override
        public Integer parseResult(int resultCode, @Nullable Intent intent) {
            return resultCode == RESULT_OK ? 1 : 0;
        }
    }, result -> {
        // Only a confirmed result refreshes the rows, since VIP status changes which items the
        // adapter may reveal, and then the open-VIP button is hidden once the user has become VIP.
        if (result != 1) {
            return;
        }
        mMyLikeAdapter.refreshByUserStatusChanged();
        mOpenVipTv.setVisibility(AppUser.getInstance().isVip() ? View.GONE : View.VISIBLE);
    });

    /**
     * Launches the given detail intent tagged with the "my_like" interaction type and returns the
     * InteractiveRecord the detail screen sends back. That record is null when the result is not
     * OK or carries no data.
     */
    private final ActivityResultLauncher<Intent> mDetailLauncher = registerForActivityResult(new ActivityResultContract<Intent, InteractiveRecord>() {
        @Override
        public Intent createIntent(@NonNull Context context, Intent input) {
            input.putExtra("KEY_INTERACTIVE_TYPE", "my_like");
            return input;
        }

        @Override
        public InteractiveRecord parseResult(int resultCode, @Nullable Intent intent) {
            return resultCode == RESULT_OK && intent != null ? intent.getParcelableExtra("KEY_INTERACTIVE_RECORD") : null;
        }
    }, record -> {
        // The four record flags are checked in turn (block, superLike, nope, matched), and more
        // than one can apply to the same record.
        if (record == null) return;
        // 如果有锁定用户，需要手动删除 Adapter中的数据
        String hxUserId = record.hxUserId;
        boolean block = record.block;
        if (!TextUtils.isEmpty(hxUserId) && block) {
            // The row is removed by its chat user name, and the returned position is handed to the
            // presenter so it can update its own state for that index.
            int position = mMyLikeAdapter.removeItemByUserHxUserName(hxUserId);
            mPresenter.hasBeenLocked(position);
            RedDotNotification.getInstance().adjustMyLikeTotal(2);
            mPresenter.preLoadCheck();
        }

        // 如果是超级喜欢
        boolean superLike = record.superLike;
        if (!TextUtils.isEmpty(hxUserId) && superLike) {
            // Marks the liked row with isLike 2, the same value the right-swipe handler treats as
            // already liked. A later right swipe on it then only snaps the row back.
            for (MyLikeResp.MyLike item : mMyLikeAdapter.getData()) {
                if (item.getUser().getHxUserName().equals(hxUserId)) {
                    item.setIsLike(2);
                    mMyLikeAdapter.resetSwipedItemByILiked(item);
                    break;
                }
            }
        }


        boolean nope = record.nope;
        if (!TextUtils.isEmpty(hxUserId) && nope) {
            List<MyLikeResp.MyLike> data = mMyLikeAdapter.getData();
            // An indexed loop is used so the index can be passed to deleteItem. It breaks right
            // after the delete, so it never walks the shifted list.
            for (int i = 0; i < data.size(); i++) {
                MyLikeResp.MyLike item = data.get(i);
                if (item.getUser().getHxUserName().equals(hxUserId)) {
                    mPresenter.nope(item);
                    mMyLikeAdapter.deleteItem(i);
                    break;
                }
            }
        }

        // A match removes the row from this list and asks the presenter whether more should be
        // loaded.
        boolean matched = record.matched;
        if (!TextUtils.isEmpty(hxUserId) && matched) {
            mMyLikeAdapter.removeItemByUserHxUserName(hxUserId);
            mPresenter.preLoadCheck();
        }

        // When the edits above empty the list, code 105 routes to the swipe-to-match empty page
        // that getMyLikeFailed builds.
        if (mMyLikeAdapter.getData().isEmpty()) {
            getMyLikeFailed(105);
        }
    });

    // 我发送给某人的消息 是否在聊天表中 同步一下聊天表中的数据
    private boolean syncAfterMatched;

    /**
     * Builds a ChatActivity intent from the InteractiveBean. FLAG_ACTIVITY_CLEAR_TOP is added, and
     * the current syncAfterMatched value is passed through, so callers must set that field before
     * calling launch.
     */
    private final ActivityResultLauncher<InteractiveBean> mSendMsgLauncher = registerForActivityResult(new ActivityResultContract<InteractiveBean, InteractiveRecord>() {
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
            Intent intent = new Intent(MyLikeActivity.this, ChatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("CHAT_OBJ_KEY", chatObjInfo);
            intent.putExtra("KEY_IS_SYNC_CHAT_BY_MATCHED", syncAfterMatched);
            // VIP users get the quick message as a PRE_MSG extra, while other users get it as the
            // chat object's initial message content.
            if (AppUser.getInstance().isVip()) {
                intent.putExtra("PRE_MSG", mQuickMsgContent);
            } else {
                chatObjInfo.setInitMsgContent(mQuickMsgContent);
            }
            mQuickMsgContent = null;
            return intent;
        }

        @Override
        public InteractiveRecord parseResult(int resultCode, @Nullable Intent intent) {
            return resultCode == RESULT_OK && intent != null ? intent.getParcelableExtra("KEY_INTERACTIVE_RECORD") : null;
        }
    }, record -> {
    });

    /**
     * Binds views, wires refresh, swipe, click and list-change handling, and starts the first
     * load. The adapter is created only after mPresenter exists, and the first getMyLike(true) is
     * issued after all listeners are in place.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        ConstraintLayout mTitleBarCl = findViewById(R.id.mTitleBarCl);
        ImageView mBackIv = findViewById(R.id.mBackIv);
        TextView mTitleTv = findViewById(R.id.mTitleTv);
        mMultiStateView = findViewById(R.id.mMultiStateView);
        mAppBarLayout = findViewById(R.id.mAppBarLayout);
        mHeadTextTv = findViewById(R.id.mHeadTextTv);
        mContentListCl = findViewById(R.id.mContentListCl);
        mSrl = findViewById(R.id.mSrl);
        RecyclerView mRlv = findViewById(R.id.mRlv);
        mOpenVipTv = findViewById(R.id.mOpenVipTv);
        mEmptyHintTv = findViewById(R.id.mEmptyHintTv);
        mCompleteMyProfileTv = findViewById(R.id.mCompleteMyProfileTv);
        TextView mRetryTv = findViewById(R.id.mRetryTv);
        mTitleTv.setText(R.string.my_like);
        showTotalCount(mTitleTv);
        BarUtils.addMarginTopEqualStatusBarHeight(mTitleBarCl);

        mSrl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // false asks for the next page, while onRefresh below passes true to reload from
                // the start.
                mPresenter.getMyLike(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads only for VIP users. Others get the VIP screen with
                // feature 4, and the spinner is ended at once so it does not keep spinning.
                if (!AppUser.getInstance().isVip()) {
                    mVipLauncher.launch(4);
                    mSrl.finishRefresh();
                } else {
                    mPresenter.getMyLike(true);
                }
            }
        });
        // Swipe results from the item touch helper: left/start means nope, right/end means super
        // like. Both are gated by item visibility or VIP status.
        mItemSwipeCallback.setListener(new SwipeItemTouchHelper.OnDeleteListener() {
            // Shared between onDelete and onCancelSwipe. The branch that cancels a swipe sets it
            // first, so onCancelSwipe opens the VIP screen with feature 4 for a hidden nope and 9
            // for a non-VIP super like.
            int vipFeatureIndex = 4;

            @Override
            public void onDelete(int position, int direction) {
                MyLikeResp.MyLike item = mMyLikeAdapter.getData().get(position);
                boolean mIsVisitorMeVisible = item.getIsShow() == 1;
                boolean isVip = AppUser.getInstance().isVip();
                switch (direction) {
                    case ItemTouchHelper.LEFT:
                    case ItemTouchHelper.START: {
                        // A nope is allowed only on items with isShow 1. A hidden item is snapped
                        // back and, for non-VIP users, leads to the VIP screen.
                        if (mIsVisitorMeVisible) {
                            mPresenter.nope(item);
                            mMyLikeAdapter.deleteItem(position);
                        } else {
                            vipFeatureIndex = 4;
                            onCancelSwipe(position);
                        }
                        break;
                    }
                    case ItemTouchHelper.RIGHT:
                    case ItemTouchHelper.END: {
                        // isLike 2 means the item was already super liked, so the row is simply
                        // restored and no request is sent.
                        boolean alreadyLike = item.getIsLike() == 2;
                        if (alreadyLike) {
                            mMyLikeAdapter.resetSwipedItem(position);
                            break;
                        }

                        // The row is not reset here for VIP users. superLikeSuccess or
                        // superLikeFailedByNetworkError resets it when the presenter reports back.
                        if (isVip) {
                            mPresenter.superLike(item);
                        } else {
                            vipFeatureIndex = 9;
                            onCancelSwipe(position);
                        }
                        break;
                    }
                }
                // An emptied list shows the loading state rather than the empty state after a
                // swipe.
                if (mMyLikeAdapter.getData().isEmpty()) {
                    mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                }
            }

            @Override
            public void onCancelSwipe(int position) {
                mMyLikeAdapter.resetSwipedItem(position);
                if (!AppUser.getInstance().isVip()) {
                    mVipLauncher.launch(vipFeatureIndex);
                }
            }
        });
        // The adapter is given the presenter's list, and a change callback on that list is
        // registered with the adapter. Edits the presenter makes to myLike are passed on to the
        // RecyclerView this way.
        mMyLikeAdapter = new MyLikeAdapter(mPresenter.myLike);
        mPresenter.myLike.addOnListChangedCallback(new AdapterChangedNotifier<>(mMyLikeAdapter));
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mItemSwipeCallback);
        itemTouchHelper.attachToRecyclerView(mRlv);
        // The adapter can start a swipe on a row itself by calling the touch helper's startSwipe.
        mMyLikeAdapter.setOnDragStartListener(itemTouchHelper::startSwipe);
        mRlv.setAdapter(mMyLikeAdapter);
        mRlv.addItemDecoration(new DiscoverItemDecoration());
        // The adapter's VIP prompt is skipped for VIP users, and also when the foreground
        // activity's simple class name is VipDialogActivity, so a second VIP screen is not stacked
        // on top.
        mMyLikeAdapter.setVipGuideListener(() -> {
            if (AppUser.getInstance().isVip()) {
                return;
            }
            Activity currentActivity = App.getInstance().getCurrentActivity();
            if (currentActivity.getClass().getSimpleName().equals("VipDialogActivity")) {
                return;
            }
            mVipLauncher.launch(4);
        });

        // Handles taps on a row's child views. Taps that arrive while the list is null or empty
        // are ignored.
        mMyLikeAdapter.setItemChildClickListener(new ItemChildClickListener() {
            @Override
            public void onSingleClick(View view, int position) {
                List<MyLikeResp.MyLike> data = mMyLikeAdapter.getData();
                if (data == null || data.isEmpty()) {
                    return;
                }
                MyLikeResp.MyLike item = data.get(position);
                if (view.getId() == R.id.mPhotoCiv) {
                    // Only items with isShow 1 open the detail screen with placeholder data.
                    // Others open the VIP screen with feature 4.
                    if (item.getIsShow() == 1) {
                        Intent intent = buildSeeDetailPlaceholderData(item);
                        mDetailLauncher.launch(intent);
                    } else {
                        mVipLauncher.launch(4);
                    }
                } else if (view.getId() == R.id.mGoChatIv) {
                    // Chat opened from the list is not flagged for match syncing, unlike the paths
                    // from the match dialog.
                    syncAfterMatched = false;
                    mSendMsgLauncher.launch(buildInteractiveReq(item));
                }
            }
        });

        mPresenter.getMyLike(true);

        // Has the same foreground-activity check as the adapter's VIP prompt, so repeated taps
        // cannot open a second VIP screen.
        mOpenVipTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Activity currentActivity = App.getInstance().getCurrentActivity();
                if (currentActivity.getClass().getSimpleName().equals("VipDialogActivity")) {
                    return;
                }
                mVipLauncher.launch(4);
            }
        });

        mBackIv.setOnClickListener(v -> finish());

        // Reloads from the first page and shows the loading state while the request runs.
        mRetryTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                mPresenter.getMyLike(true);
                mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
            }
        });

        // A second observer on the same list. It keeps the open-VIP button in sync with the data
        // for non-VIP users and only logs the other change kinds.
        mPresenter.myLike.addOnListChangedCallback(new ObservableList.OnListChangedCallback<ObservableList<MyLikeResp.MyLike>>() {
            @Override
            public void onChanged(ObservableList<MyLikeResp.MyLike> sender) {
                L.d("onChanged");
            }

            @Override
            public void onItemRangeChanged(ObservableList<MyLikeResp.MyLike> sender, int positionStart, int itemCount) {
                L.d("onItemRangeChanged");
            }

            @Override
            public void onItemRangeInserted(ObservableList<MyLikeResp.MyLike> sender, int positionStart, int itemCount) {
                if (AppUser.getInstance().isVip()) return;
                // The button shows while any remaining item has isShow other than 1. For example,
                // items with isShow 1, 1, 0 show it, and removing the 0 item hides it.
                boolean hasUnlock = sender.stream().anyMatch(v -> v.getIsShow() != 1);
                mOpenVipTv.setVisibility(hasUnlock ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onItemRangeMoved(ObservableList<MyLikeResp.MyLike> sender, int fromPosition, int toPosition, int itemCount) {
                L.d("onItemRangeMoved");
            }

            @Override
            public void onItemRangeRemoved(ObservableList<MyLikeResp.MyLike> sender, int positionStart, int itemCount) {
                if (AppUser.getInstance().isVip()) return;
                boolean hasUnlock = sender.stream().anyMatch(v -> v.getIsShow() != 1);
                mOpenVipTv.setVisibility(hasUnlock ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Wraps the liked user's profile fields into ProfilePlaceholderData, passing the constant 1 in
     * the fourth position.
     */
    private Intent buildSeeDetailPlaceholderData(MyLikeResp.MyLike item) {
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra("KEY_PLACEHOLDER_DATA",
                new ProfilePlaceholderData(item.getUser().getNickname(), item.getUser().getAge(),
                        item.getUser().getGender(), 1,
                        item.getUser().getCountry(), item.getUser().getState(),
                        item.getUser().getCity(), item.getUser().getId(),
                        item.getUser().getAvatarUrl(), item.getUser().getHxUserName()));
        return intent;
    }

    /**
     * Keeps the title in step with the red-dot total for this list, observed for the activity's
     * lifecycle. A total of 0 or less shows the plain title.
     */
    private void showTotalCount(TextView mTitleTv) {
        RedDotNotification.getInstance().observe(this, redDot -> {
            int totalRedDot = redDot.getMyLikeTotal();
            String text = getString(R.string.my_like);
            boolean showRedTotalDot = totalRedDot > 0;
            if (!showRedTotalDot) {
                mTitleTv.setText(text);
            } else {
                // Counts above 99 are capped. For example, 7 gives "(7)" after the title and 150
                // gives "(99+)".
                String count = totalRedDot > 99 ? "99+" : totalRedDot + "";
                mTitleTv.setText(text + "(" + count + ")");
            }
        });

    }

    @Override
    public int layoutId() {
        return R.layout.activity_my_like;
    }

    @Override
    protected MyLikePresenter initPresenter() {
        return new MyLikePresenter(this);
    }

    /**
     * Ends whichever of refresh or load-more was running, picks the empty or content state from
     * the list's size, then applies the VIP layout.
     */
    @Override
    public void getMyLikeSuccess(boolean isRefresh) {
        mSrl.finishLoadMore();
        mSrl.finishRefresh();
        if (mPresenter.myLike.isEmpty()) {
            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        } else {
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
        setVipStatusView();
    }

    /**
     * VIP users lose the app bar and header, and the scrolling behaviour is removed so the list is
     * not laid out as if the app bar were still present. Non-VIP users get both back, and
     * ScrollingViewBehavior places the list below the app bar and scrolls it with the bar.
     */
    private void setVipStatusView() {
        if (AppUser.getInstance().isVip()) {
            mAppBarLayout.setVisibility(View.GONE);
            mHeadTextTv.setVisibility(View.GONE);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mContentListCl.getLayoutParams();
            params.setBehavior(null);
        } else {
            mAppBarLayout.setVisibility(View.VISIBLE);
            mHeadTextTv.setVisibility(View.VISIBLE);
            CoordinatorLayout.LayoutParams contentListParams = (CoordinatorLayout.LayoutParams) mContentListCl.getLayoutParams();
            contentListParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        }
        // Changing the behaviour on existing LayoutParams does not lay the view out again on its
        // own, so a new layout pass is requested here.
        mContentListCl.requestLayout();
    }

    /**
     * Stops both spinners. A failure with data already on screen leaves the list as it is.
     */
    @Override
    public void getMyLikeFailed(int code) {
        mSrl.finishLoadMore();
        mSrl.finishRefresh();
        if (!mPresenter.myLike.isEmpty()) {
            return;
        }

        // Only code 105 builds and shows the empty page, whose button opens MainActivity at page
        // index 0 and closes this screen. Other codes leave the view state unchanged.
        if (code == 105) {
            mCompleteMyProfileTv.setText(getString(R.string.swipe_to_match));
            mEmptyHintTv.setText(R.string.my_like_empty_data_guide);

            mCompleteMyProfileTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyLikeActivity.this, MainActivity.class);
                    intent.putExtra("PAGE_INDEX", 0);
                    startActivity(intent);
                    finish();
                }
            });
            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        }
        // This line is reached only with an empty list, so there is nothing for the open-VIP
        // button to unlock.
        mOpenVipTv.setVisibility(View.GONE);
    }

    /**
     * Restores the swiped row, now marked as liked, then shows a dialog that cannot be dismissed
     * by tapping outside, with both avatars and a chat shortcut.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void superLikeSuccess(MyLikeResp.MyLike myLike) {
        mMyLikeAdapter.resetSwipedItemByILiked(myLike);
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_super_like_success) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                CircleImageView otherAvatarCiv = v.findViewById(R.id.mCiv);
                LinearLayout chatNowLl = v.findViewById(R.id.mChatNowLl);
                TextView cancelTv = v.findViewById(R.id.mCancelTv);
                CircleImageView myAvatarCiv = v.findViewById(R.id.mMyAvatarCiv);

                // Avatar URLs get a resize query so a fixed 120 by 120 image is fetched, or 250 by
                // 250 for the user's own avatar. The default avatar is used if loading fails.
                Glide.with(MyLikeActivity.this)
                        .load(myLike.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_120,w_120")
                        .error(R.drawable.ic_def_avatar)
                        .into(otherAvatarCiv);

                Glide.with(App.getInstance())
                        .load(AppUser.getInstance().latestUserDetail().getAvatar() + "?x-oss-process=image/resize,m_fill,h_250,w_250")
                        .error(R.drawable.ic_def_avatar)
                        .placeholder(R.drawable.ic_def_avatar)
                        .into(myAvatarCiv);

                // Dismisses the dialog, then opens chat with relationship 1 and match syncing
                // turned on. It starts the activity directly and not through mSendMsgLauncher, so
                // no quick message is attached.
                chatNowLl.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                        ChatObjInfo chatObjInfo = new ChatObjInfo();
                        chatObjInfo.setSysUserId(myLike.getSysUserId());
                        chatObjInfo.setGender(myLike.getUser().getGender());
                        chatObjInfo.setRelationship(1);
                        chatObjInfo.setNickName(myLike.getUser().getNickname());
                        chatObjInfo.setAvatar(myLike.getUser().getAvatarUrl());
                        chatObjInfo.setCountry(myLike.getUser().getCountry());
                        chatObjInfo.setState(myLike.getUser().getState());
                        chatObjInfo.setCity(myLike.getUser().getCity());
                        chatObjInfo.setAge(myLike.getUser().getAge());
                        chatObjInfo.setHxUserId(myLike.getUser().getHxUserName());
                        Intent intent = new Intent(MyLikeActivity.this, ChatActivity.class);
                        intent.putExtra("CHAT_OBJ_KEY", chatObjInfo);
                        intent.putExtra("KEY_IS_SYNC_CHAT_BY_MATCHED", true);
                        startActivity(intent);
                    }
                });

                cancelTv.setOnClickListener(v1 -> dialog.dismiss());
            }
        }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(200)
                .setExitAnimDuration(200);
    }

    /**
     * Puts the swiped row back when a super like fails on the network, so the row does not stay
     * dragged aside.
     */
    @Override
    public void superLikeFailedByNetworkError(MyLikeResp.MyLike myLike) {
        mMyLikeAdapter.resetSwipedItemByILiked(myLike);
    }

    /**
     * Removes the matched user from this list, then shows the match dialog with location,
     * suggested openers and a free-text send box.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void matched(MyLikeResp.MyLike myLike) {
        mMyLikeAdapter.removeItemByUserHxUserName(myLike.getUser().getHxUserName());

        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_matched) {
                    @SuppressLint("SetTextI18n")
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
                        nicknameAndAgeTv.setText(myLike.getUser().getNickname() + ",  " + myLike.getUser().getAge());
                        // The location objects come from the same InteractiveBean that the chat
                        // launcher uses.
                        InteractiveBean interactiveBean = buildInteractiveReq(myLike);
                        City cityObj = interactiveBean.getCityObj();
                        Country countryObj = interactiveBean.getCountryObj();
                        State stateObj = interactiveBean.getStateObj();
                        // City wins over state, and the country ISO is appended when the country
                        // is known. For example, no city, state "Ohio" and ISO
                        // "US" give "Ohio,  US".
                        locationTv.setText(
                                (cityObj == null ? (stateObj == null ? "" : (stateObj.getName() + ",  ")) : (cityObj.getName() + ",  "))
                                        + (countryObj == null ? "" : countryObj.getIso())
                        );

                        dialogContentCl.setOnClickListener(new SingleClickListener() {
                            @Override
                            protected void onSingleClick(View v) {
                                KeyboardUtils.hideSoftInput(MyLikeActivity.this);
                            }
                        });

                        Glide.with(MyLikeActivity.this)
                                .load(myLike.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_120,w_120")
                                .error(R.drawable.ic_def_avatar)
                                .into(avatarCiv);

                        // Suggested openers come from the Hawk cache, keeping only entries whose
                        // level is "matched". With no cache or no such entries, the list gets no
                        // adapter and stays empty.
                        List<RecommendChatResp> content = Hawk.get("KEY_LIST_RECOMMEND_CHAT", null);
                        List<RecommendChatResp> adapterData = new ArrayList<>();
                        if (content == null || content.isEmpty()) {
                            // do nothing
                        } else {
                            for (RecommendChatResp item : content) {
                                if (item.getLevel().equals("matched")) {
                                    adapterData.add(item);
                                }
                            }
                        }
                        if (!adapterData.isEmpty()) {
                            RecommendChatSuperLikeAdapter mRecommendChatAdapter = new RecommendChatSuperLikeAdapter(adapterData, myLike.getUser().getNickname());
                            recommendContentRlv.setAdapter(mRecommendChatAdapter);
                            mRecommendChatAdapter.setOnItemClickListener((adapter1, view, position) -> {
                                RecommendChatResp item = mRecommendChatAdapter.getItem(position);
                                String msgContent = item.getContent(myLike.getUser().getNickname());
                                // VIP users send the opener straight through the presenter. Others
                                // have it stored as the quick message and open chat with match
                                // syncing, where createIntent sets it as the initial content.
                                boolean isVip = AppUser.getInstance().isVip();
                                if (isVip) {
                                    mPresenter.sendMsg(myLike.getSysUserId(), msgContent, myLike.getUser().getHxUserName(), myLike.getUser().getNickname(), myLike.getUser().getAvatarUrl());
                                } else {
                                    InteractiveBean interactiveBean1 = buildInteractiveReq(myLike);
                                    mQuickMsgContent = msgContent;
                                    syncAfterMatched = true;
                                    mSendMsgLauncher.launch(interactiveBean1);
                                }
                                dialog.dismiss();
                            });
                        }

                        cancelTv.setOnClickListener(v1 -> dialog.dismiss());

                        // Free text is sent only when not empty. An empty box leaves the dialog
                        // open.
                        sendTv.setOnClickListener(v1 -> {
                            String msgContent = chatContentEt.getText().toString();
                            if (TextUtils.isEmpty(msgContent)) {
                                return;
                            }
                            mPresenter.sendMsg(myLike.getSysUserId(), msgContent, myLike.getUser().getHxUserName(), myLike.getUser().getNickname(), myLike.getUser().getAvatarUrl());
                            dialog.dismiss();
                        });

                        // Non-VIP users see an overlay over the input. Tapping it opens chat with
                        // match syncing and no quick message, and closes the dialog.
                        boolean isVip = AppUser.getInstance().isVip();
                        vipInterceptIv.setVisibility(isVip ? View.GONE : View.VISIBLE);

                        vipInterceptIv.setOnClickListener(new SingleClickListener() {
                            @Override
                            protected void onSingleClick(View v) {
                                InteractiveBean interactiveBean = buildInteractiveReq(myLike);
                                syncAfterMatched = true;
                                mSendMsgLauncher.launch(interactiveBean);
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
                .setExitAnimDuration(200).show();
    }

    /**
     * Maps a liked item's user to the InteractiveBean the chat launcher and match dialog consume,
     * passing the constant 1 before the user id.
     */
    private InteractiveBean buildInteractiveReq(MyLikeResp.MyLike visitorMe) {
        return new InteractiveBean(
                visitorMe.getUser().getHxUserName(),
                visitorMe.getUser().getNickname(),
                visitorMe.getUser().getAvatarUrl(),
                visitorMe.getUser().getCountry(),
                visitorMe.getUser().getState(),
                visitorMe.getUser().getCity(),
                visitorMe.getUser().getAge(),
                visitorMe.getUser().getGender(),
                1,
                visitorMe.getUser().getId()
        );
    }

    /**
     * After the base handling, both spinners are stopped. The error page is shown only when
     * nothing is loaded, so a failed load-more keeps the current list.
     */
    @Override
    public void onNetworkError(IOException e) {
        super.onNetworkError(e);
        mSrl.finishRefresh();
        mSrl.finishLoadMore();
        if (mPresenter.myLike.isEmpty()) {
            mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

}
