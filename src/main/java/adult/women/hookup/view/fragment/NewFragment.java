/*
 * Runs a swipeable list of recommended user cards together with a horizontal strip of exposure
 * entries, with DiscoverTypePresenter doing the loading and calling back through the
 * DiscoverTypeContact.View methods. Cards arrive through getNewFriend and onNewFriendLoadSuccess.
 * Swipes and results from the detail and chat screens remove cards and call preloadNextPageData,
 * which fetches more once ten or fewer remain. The rewind button restores the last entry of the
 * presenter's nopeCacheData for VIP users. The exposure strip shares mCurrentExposureStatus,
 * exposurePlans and topExposure with the presenter, and the exposure, coin-purchase and
 * add-exposure flows keep those fields current.
 */
package adult.women.hookup.view.fragment;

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
import adult.women.hookup.event.UserDetailUpdateSuccessEvent;
import adult.women.hookup.net.response.AddExposureResp;
import adult.women.hookup.net.response.ExposureResp;
import adult.women.hookup.net.response.FriendBaseInfo;
import adult.women.hookup.net.response.RecommendChatResp;
import adult.women.hookup.presenter.DiscoverTypePresenter;
import adult.women.hookup.presenter.contact.DiscoverTypeContact;
import adult.women.hookup.util.CountdownTimeUtil;
import adult.women.hookup.view.activity.ChatActivity;
import adult.women.hookup.view.activity.DetailActivity;
import adult.women.hookup.view.activity.DialogCoinsActivity;
import adult.women.hookup.view.activity.ExposureActivity;
import adult.women.hookup.view.activity.MainActivity;
import adult.women.hookup.view.activity.ProfilePreviewActivity;
import adult.women.hookup.view.activity.VipDialogActivity;
import adult.women.hookup.view.adapter.BaseQuickAdapterChangedNotifier;
import adult.women.hookup.view.adapter.DiscoverAdapter;
import adult.women.hookup.view.adapter.RecommendChatSuperLikeAdapter;
import adult.women.hookup.view.adapter.TopExposureAdapter;
import adult.women.hookup.view.weiget.DiscoverItemDecoration;
import adult.women.hookup.view.weiget.FullScreenBindView;
import adult.women.hookup.view.weiget.ItemChildClickListener;
import adult.women.hookup.view.weiget.SwipeItemTouchHelper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.ObservableList;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.kennyc.view.MultiStateView;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.kongzue.dialogx.util.TextInfo;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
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

/**
 * Presenter and view are paired through the base class: initPresenter supplies the presenter, and
 * the presenter reports back through the overridden view methods below, such as
 * onNewFriendLoadSuccess, onLoadLimited, matchedByLike and addExposureFailed.
 */
public class NewFragment extends AbstractSquareFragment<DiscoverTypeContact.View, DiscoverTypePresenter>
        implements DiscoverTypeContact.View {

    /**
     * Switches between the loading, content, empty and error layouts; its listener in initView
     * also decides whether the rewind button can be seen.
     */
    private MultiStateView mMsv;
    private TextView mViewAllTv;
    private RecyclerView mExposureRlv;
    private LinearLayout mExposureEmptyView;

    /**
     * Swipe callback attached to mRlv in initNew; its OnDeleteListener decides between like and
     * nope from the swipe direction.
     */
    private final SwipeItemTouchHelper mItemTouchHelperCallback = new SwipeItemTouchHelper(15, 15);
    /**
     * Set only when the denied-permission dialog sends the user to the app settings page, and
     * cleared in onResume once both location permissions are granted, so the location update there
     * runs only after that settings round trip.
     */
    private boolean isGoSettingPageOpenPermission = false;
    /**
     * Read by mSendMsgLauncher.createIntent as KEY_IS_SYNC_CHAT_BY_MATCHED, so it must be assigned
     * right before each launch: false when the chat starts from a card's chat icon, true when it
     * starts from the match dialog.
     */
    private boolean syncAfterMatched;
    private SmartRefreshLayout mSrl;
    private RecyclerView mRlv;
    private ImageView mRewindIv;
    private DiscoverAdapter mFriendListAdapter;
    private TopExposureAdapter mExposureAdapter;

    /**
     * Opens the detail screen for a card with ProfilePlaceholderData built from the card, marked
     * with KEY_IS_SQUARE_JOIN; the result is the InteractiveRecord that screen returns, or null
     * for any result other than RESULT_OK or for a missing intent.
     */
    private final ActivityResultLauncher<FriendBaseInfo> mDetailLauncher = registerForActivityResult(new ActivityResultContract<FriendBaseInfo, InteractiveRecord>() {
        @Override
        public Intent createIntent(@NonNull Context context, FriendBaseInfo input) {
            Intent intent = new Intent(requireContext(), DetailActivity.class);
            intent.putExtra("KEY_PLACEHOLDER_DATA", new ProfilePlaceholderData(input.getNickname(), input.getAge(), input.getGender(), input.getRelationship(), input.getCountry(), input.getState(), input.getCity(), input.getId(), input.getAvatar(), input.getHxUserName()));
            intent.putExtra("KEY_IS_SQUARE_JOIN", true);
            return intent;
        }

        @Override
        public InteractiveRecord parseResult(int resultCode, Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    return intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
                }
            }
            return null;
        }
    }, data -> {
        // Any one of block, like, superLike or nope reported by the detail screen removes the card
        // with the same hxUserName, updates the view state and may start a preload. The break
        // means only the first matching card is removed.
        if (data == null) {
            return;
        }
        String hxUserId = data.hxUserId;
        if (TextUtils.isEmpty(hxUserId)) {
            return;
        }
        // With no cards there is nothing to remove.
        if (mFriendListAdapter.getData().isEmpty()) {
            return;
        }

        if (data.block || data.like || data.superLike || data.nope) {
            for (FriendBaseInfo friendBaseInfo : mFriendListAdapter.getData()) {
                if (friendBaseInfo.getHxUserName().equals(hxUserId)) {
                    mFriendListAdapter.removeItemByUserHxUserName(friendBaseInfo.getHxUserName());
                    showContentByDataCheck();
                    preloadNextPageData();
                    break;
                }
            }
        }
    });
    /**
     * Opens the VIP dialog with the given value as FEATURE_ID; parseResult maps RESULT_OK to 1 and
     * any other result to 0.
     */
    private final ActivityResultLauncher<Integer> mVipLauncher = registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
        @Override
        public Intent createIntent(@NonNull Context context, Integer input) {
            Intent intent = new Intent(requireContext(), VipDialogActivity.class);
            intent.putExtra("FEATURE_ID", input);
            return intent;
        }

        @Override
        public Integer parseResult(int resultCode, Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                return 1;
            } else {
                return 0;
            }
        }
    }, integer -> { });
    /**
     * Opens the chat screen for a ChatObjInfo and passes the current syncAfterMatched value along
     * with it; the result is handled the same way as the detail launcher's result.
     */
    private final ActivityResultLauncher<ChatObjInfo> mSendMsgLauncher = registerForActivityResult(new ActivityResultContract<ChatObjInfo, InteractiveRecord>() {
        @Override
        public Intent createIntent(@NonNull Context context, ChatObjInfo input) {
            Intent intent = new Intent(requireContext(), ChatActivity.class);
            intent.putExtra("CHAT_OBJ_KEY", input);
            intent.putExtra("KEY_IS_SYNC_CHAT_BY_MATCHED", syncAfterMatched);
            return intent;
        }

        @Override
        public InteractiveRecord parseResult(int resultCode, Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    return intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
                }
            }
            return null;
        }
    }, data -> {
        // Only a block reported by the chat screen removes a card. Unlike the detail result, a
        // like from chat leaves the list unchanged, and no preload is started after a removal.
        if (data == null) {
            return;
        }
        if (!data.block || TextUtils.isEmpty(data.hxUserId)) {
            return;
        }
        for (FriendBaseInfo friendBaseInfo : mFriendListAdapter.getData()) {
            if (friendBaseInfo.getHxUserName().equals(data.hxUserId)) {
                mFriendListAdapter.removeItemByUserHxUserName(friendBaseInfo.getHxUserName());
                showContentByDataCheck();
                break;
            }
        }
    });
    /**
     * The caller builds the ExposureActivity intent itself, so createIntent returns it unchanged.
     */
    private final ActivityResultLauncher<Intent> mExposureLauncher = registerForActivityResult(new ActivityResultContract<Intent, ArrayList<ExposureResp.Exposure>>() {

        @Override
        public Intent createIntent(@NonNull Context context, Intent input) {
            return input;
        }

        @Override
        public ArrayList<ExposureResp.Exposure> parseResult(int resultCode, Intent intent) {
            // parseResult also writes into the presenter before it returns the latest exposure
            // list. The returned own-exposure status is copied into mCurrentExposureStatus, and a
            // returned plan list replaces exposurePlans.
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    AddExposureResp addExposureResp = intent.getParcelableExtra("KEY_LATEST_EXPOSURE_MYSELF_STATUS");
                    if (addExposureResp != null) {
                        // A new status object is created only when none exists; otherwise the
                        // existing object is updated field by field, so code that already holds
                        // that reference sees the new times.
                        if (mPresenter.mCurrentExposureStatus == null) {
                            mPresenter.mCurrentExposureStatus = new AddExposureResp(addExposureResp.getExpireTime(), addExposureResp.getExposureTime());
                        } else {
                            mPresenter.mCurrentExposureStatus.setExposureTime(addExposureResp.getExposureTime());
                            mPresenter.mCurrentExposureStatus.setExpireTime(addExposureResp.getExpireTime());
                        }
                    }

                    ArrayList<ExposureResp.ExposurePlan> exposurePlans = intent.getParcelableArrayListExtra("KEY_EXPOSURE_PLANS");
                    if (exposurePlans != null) {
                        mPresenter.exposurePlans = exposurePlans;
                    }
                    return intent.getParcelableArrayListExtra("KEY_LATEST_EXPOSURE");
                }
            }
            return null;
        }
    }, data -> {
        // A null result, from a cancel or from missing extras, leaves the strip as it is;
        // otherwise the returned list replaces the adapter's contents.
        if (data == null) {
            return;
        }

        mExposureAdapter.setList(data);
    });
    /**
     * Opens the coin purchase screen with the exposure plan to apply after payment; a RESULT_OK
     * result with extras yields the AddExposureResp from that purchase, and anything else yields
     * null.
     */
    private final ActivityResultLauncher<ExposureResp.ExposurePlan> mBuyCoinLauncher = registerForActivityResult(new ActivityResultContract<ExposureResp.ExposurePlan, AddExposureResp>() {
        @Override
        public Intent createIntent(@NonNull Context context, ExposureResp.ExposurePlan input) {
            Intent intent = new Intent(getContext(), DialogCoinsActivity.class);
            intent.putExtra("KEY_EXPOSURE_PLAN_AFTER_PAYMENT", input);
            return intent;
        }

        @Override
        public AddExposureResp parseResult(int resultCode, Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    return intent.getParcelableExtra("KEY_EXPOSURE_RESULT_AFTER_PAYMENT");
                }
            }
            return null;
        }
    }, data -> {
        // After a paid exposure, the returned status becomes the presenter's current status and
        // the countdown dialog opens. The confirm dialog from showExposureConfirmDialog stays open
        // during the purchase, so it is closed here.
        if (data == null) {
            return;
        }
        mPresenter.mCurrentExposureStatus = data;

        showAlreadyExposureDialog(data.getExposureTime(), data.getExpireTime());
        if (this.addExposureDialog != null) {
            this.addExposureDialog.dismiss();
        }
    });
    /**
     * mTimeCpb and mExposureEndTimeTv are bound in the onBind of showAlreadyExposureDialog and
     * updated by its countdown runnable every second; mExposureEndTimeTv is cleared when that
     * dialog is dismissed.
     */
    private CircularProgressBar mTimeCpb;
    private TextView mExposureEndTimeTv;
    /**
     * Non-null only while the countdown dialog exists; the countdown runnable stops as soon as
     * this is null or no longer showing.
     */
    private CustomDialog alreadyExposureDialog;
    /**
     * Latest confirm dialog from showExposureConfirmDialog, kept so that a finished coin purchase
     * can close it.
     */
    private CustomDialog addExposureDialog;


    /**
     * Binds the views and wires every listener. The presenter must already exist, because
     * initExposure reads mPresenter.topExposure, and both initExposure and initNew depend on the
     * views found just above. The EventBus registration here is paired with the unregister call in
     * onDestroy.
     */
    @Override
    public void initView(View contentView, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        mSrl = contentView.findViewById(R.id.mSrl);
        mRlv = contentView.findViewById(R.id.mRlv);
        mMsv = contentView.findViewById(R.id.mMsv);
        TextView mRetryTv = contentView.findViewById(R.id.mRetryTv);
        TextView mChangeFilterTv = contentView.findViewById(R.id.mChangeFilterTv);
        mRewindIv = contentView.findViewById(R.id.mRewindIv);
        mViewAllTv = contentView.findViewById(R.id.mViewAllTv);
        mExposureRlv = contentView.findViewById(R.id.mExposureRlv);
        initExposure();
        initNew();
        mMsv.setListener(viewState -> {
            // Outside the CONTENT state the rewind button is hidden. In CONTENT it shows only when
            // the nope cache has entries, and the list callback in initNew keeps it in step as
            // that cache changes size.
            if (viewState != MultiStateView.ViewState.CONTENT) {
                mRewindIv.setVisibility(View.INVISIBLE);
            } else {
                mRewindIv.setVisibility(mPresenter.nopeCacheData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        mRetryTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                // Retry shows the loading state first, then requests the first page through the
                // same path that firstLoadData uses.
                mMsv.setViewState(MultiStateView.ViewState.LOADING);
                loadDataByRefreshAddLimitCount();
            }
        });
        mChangeFilterTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                // Filters belong to the parent RootDiscoverFragment; nothing happens when the
                // parent is missing, detached or of another type.
                Fragment parentFragment = getParentFragment();
                if (parentFragment != null && parentFragment.isAdded()) {
                    if (parentFragment instanceof RootDiscoverFragment) {
                        ((RootDiscoverFragment) parentFragment).showFilter();
                    }
                }
            }
        });
    }

    /**
     * Wires the card list: the rewind button over the nope cache, pull-to-refresh and load-more,
     * the swipe helper, item clicks and the location-permission prompt.
     */
    private void initNew() {
        // Only inserts and removals change the cache size, so only those two callbacks update the
        // rewind button's visibility.
        mPresenter.nopeCacheData.addOnListChangedCallback(new ObservableList.OnListChangedCallback<ObservableList<FriendBaseInfo>>() {
            @Override
            public void onChanged(ObservableList<FriendBaseInfo> sender) {

            }

            @Override
            public void onItemRangeChanged(ObservableList<FriendBaseInfo> sender, int positionStart, int itemCount) {

            }

            @Override
            public void onItemRangeInserted(ObservableList<FriendBaseInfo> sender, int positionStart, int itemCount) {
                mRewindIv.setVisibility(sender.size() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onItemRangeMoved(ObservableList<FriendBaseInfo> sender, int fromPosition, int toPosition, int itemCount) {

            }

            @Override
            public void onItemRangeRemoved(ObservableList<FriendBaseInfo> sender, int positionStart, int itemCount) {
                mRewindIv.setVisibility(sender.size() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        mRewindIv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                // The cache works as a stack. With entries [A, B, C], a rewind removes C, puts it
                // at position 0 of the card list, scrolls to it and leaves [A, B]; the presenter
                // is then told the id of the restored card.
                if (mPresenter.nopeCacheData.size() <= 0) {
                    return;
                }

                // Non-VIP users are sent to the VIP screen instead, and the cache is left
                // untouched.
                if (!AppUser.getInstance().isVip()) {
                    mVipLauncher.launch(10);
                    return;
                }
                FriendBaseInfo data = mPresenter.nopeCacheData.remove(mPresenter.nopeCacheData.size() - 1);
                mFriendListAdapter.getData().add(0, data);
                mFriendListAdapter.notifyItemInserted(0);
                mRlv.scrollToPosition(0);
                mPresenter.rewind(data.getId());
            }
        });

        mSrl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // Pull-up passes loadMore true and pull-down passes false; both use the parent's
            // current filter parameters and do nothing when the parent is missing or detached.
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                RootDiscoverFragment parentFragment = (RootDiscoverFragment) getParentFragment();
                if (parentFragment == null || !parentFragment.isAdded()) {
                    return;
                }
                mPresenter.getNewFriend(parentFragment.getFilterParams(), true, true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                RootDiscoverFragment parentFragment = (RootDiscoverFragment) getParentFragment();
                if (parentFragment == null || !parentFragment.isAdded()) {
                    return;
                }
                mPresenter.getNewFriend(parentFragment.getFilterParams(), false, false);
            }
        });

        mFriendListAdapter = new DiscoverAdapter();
        mRlv.setAdapter(mFriendListAdapter);
        mRlv.addItemDecoration(new DiscoverItemDecoration(0));

        // When the adapter reports a drag start for a holder, the swipe is started through this
        // same helper, so it ends in the same OnDeleteListener as a finger swipe.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mItemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(mRlv);
        mFriendListAdapter.setOnDragStartListener(holder -> {
            itemTouchHelper.startSwipe(holder);
        });
        mFriendListAdapter.setItemChildClickListener(new ItemChildClickListener() {
            @Override
            public void onSingleClick(View view, int position) {
                // position indexes the adapter's list. A photo tap opens the detail screen, and a
                // tap on the chat icon opens the chat screen with a ChatObjInfo copied from the
                // card.
                final List<FriendBaseInfo> data = mFriendListAdapter.getData();
                if (data == null || data.isEmpty()) {
                    return;
                }
                FriendBaseInfo temp = data.get(position);
                if (view.getId() == R.id.mPhotoIv) {
                    mDetailLauncher.launch(temp);
                } else if (view.getId() == R.id.mGoChatIv) {
                    FriendBaseInfo friendBaseInfo = mFriendListAdapter.getItem(position);
                    ChatObjInfo chatObjInfo = new ChatObjInfo();
                    chatObjInfo.setAge(friendBaseInfo.getAge());
                    chatObjInfo.setAvatar(friendBaseInfo.getAvatar());
                    chatObjInfo.setHxUserId(friendBaseInfo.getHxUserName());
                    chatObjInfo.setNickName(friendBaseInfo.getNickname());
                    chatObjInfo.setCity(friendBaseInfo.getCity());
                    chatObjInfo.setState(friendBaseInfo.getState());
                    chatObjInfo.setCountry(friendBaseInfo.getCountry());
                    chatObjInfo.setRelationship(friendBaseInfo.getRelationship());
                    chatObjInfo.setSysUserId(friendBaseInfo.getId());
                    chatObjInfo.setGender(friendBaseInfo.getGender());

                    // A chat started from a card is not a new match, so the flag is cleared before
                    // launch.
                    syncAfterMatched = false;
                    mSendMsgLauncher.launch(chatObjInfo);
                }
            }
        });
        mItemTouchHelperCallback.setListener(new SwipeItemTouchHelper.OnDeleteListener() {
            @Override
            public void onDelete(int position, int direction) {
                // Any direction other than LEFT or START counts as a like. For example, a RIGHT
                // swipe goes to the like branch, while LEFT and START both go to the nope branch.
                FriendBaseInfo friendInfo = mFriendListAdapter.getData().get(position);
                if (direction != ItemTouchHelper.LEFT && direction != ItemTouchHelper.START) {
                    // 喜欢
                    if (!mPresenter.swipeLimitCheck()) {
                        mPresenter.like(friendInfo);
                        mFriendListAdapter.deleteItem(position);
                        showContentByDataCheck();
                        preloadNextPageData();
                    } else {
                        onCancelSwipe(position);
                    }
                } else {
                    // Nopes are not limit-checked; the card goes to the presenter's nope and is
                    // removed, and more cards may then be preloaded.
                    mPresenter.nope(friendInfo);
                    mFriendListAdapter.deleteItem(position);
                    showContentByDataCheck();
                    preloadNextPageData();
                }
            }

            @Override
            public void onCancelSwipe(int position) {
                // Puts a partly swiped card back in its resting position in the list.
                mFriendListAdapter.resetSwipedItem(position);

            }
        });
        mFriendListAdapter.setListener(() -> {
            // Invoked from the adapter. When either the fine or the coarse location permission is
            // missing, scrolling is stopped and the GPS permission dialog is offered; when both
            // are granted, nothing happens.
            if (ActivityCompat.checkSelfPermission(Utils.getApp(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    ||
                    ActivityCompat.checkSelfPermission(Utils.getApp(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                mRlv.stopScroll();
                checkPermission();
            }

        });
    }

    @Override
    public void firstLoadData() {
        // The first load fetches the first card page and the top exposure strip. The strip is
        // fetched with true and "outside", the same arguments every strip refresh in this class
        // uses.
        loadDataByRefreshAddLimitCount();
        mPresenter.getTopExposure(true, "outside");
    }

    @Override
    public DiscoverTypePresenter initPresenter() {
        return new DiscoverTypePresenter(this);
    }

    /**
     * Picks EMPTY or CONTENT from the adapter list alone, so it never shows LOADING or ERROR; it
     * runs after every change to the card list.
     */
    private void showContentByDataCheck() {
        final List<FriendBaseInfo> data = mFriendListAdapter.getData();
        mMsv.setViewState(data.isEmpty() ? MultiStateView.ViewState.EMPTY : MultiStateView.ViewState.CONTENT);
    }

    /**
     * autoRefreshAnimationOnly plays the header animation without calling onRefresh. The request
     * then differs from pull-to-refresh only in its third argument, which is true here.
     */
    private void loadDataByRefreshAddLimitCount() {
        mSrl.autoRefreshAnimationOnly();
        RootDiscoverFragment parentFragment = (RootDiscoverFragment) getParentFragment();
        if (parentFragment == null || !parentFragment.isAdded()) {
            return;
        }
        mPresenter.getNewFriend(parentFragment.getFilterParams(), false, true);
    }

    /**
     * 筛选项发生变化 自动触发刷新
     */
    @Override
    public void refreshDataByFilterChanged() {
        if (!isLoadData) {
            // 还未初始化 跳过自动刷新
            return;
        }
        RootDiscoverFragment parentFragment = (RootDiscoverFragment) getParentFragment();
        if (parentFragment == null || !parentFragment.isAdded()) {
            return;
        }

        // A filter change reloads only when the presenter's page size for argument 1 is above zero
        // or the user is VIP; otherwise the current cards stay. Before the request, any running
        // header and footer animations are finished, the list is cleared and LOADING is shown.
        int currentNewSwipeCount = DiscoverTypePresenter.getPageSize(1);
        if (currentNewSwipeCount > 0 || AppUser.getInstance().isVip()) {
            mSrl.finishLoadMore();
            mSrl.finishRefresh();
            mFriendListAdapter.getData().clear();
            mFriendListAdapter.notifyDataSetChanged();
            mMsv.setViewState(MultiStateView.ViewState.LOADING);

            mPresenter.getNewFriend(parentFragment.getFilterParams(), false, true);
        }

    }

    @Override
    public void onLoadLimited() {
        mSrl.finishRefresh();
        mSrl.finishLoadMore();
        mVipLauncher.launch(11);
        if (mFriendListAdapter.getData().isEmpty()) {
            showEmptyView();
        }
    }

    /**
     * Same EMPTY or CONTENT choice as showContentByDataCheck, made from the adapter list.
     */
    private void showEmptyView() {
        final List<FriendBaseInfo> data = mFriendListAdapter.getData();
        mMsv.setViewState(data.isEmpty() ? MultiStateView.ViewState.EMPTY : MultiStateView.ViewState.CONTENT);
    }

    @Override
    public void onNewFriendLoadSuccess(List<FriendBaseInfo> data, boolean loadMore) {
        mSrl.finishRefresh();
        mSrl.finishLoadMore();
        List<FriendBaseInfo> sourceData = mFriendListAdapter.getData();
        if (data.isEmpty()) {
            if (!loadMore) {
                sourceData.clear();
                mFriendListAdapter.notifyDataSetChanged();
                showEmptyView();
            }
        } else {
            if (!loadMore) {
                sourceData.clear();
            }
            sourceData.addAll(data);
            mFriendListAdapter.notifyDataSetChanged();
        }
        showContentByDataCheck();

    }

    /**
     * Delivered on the main thread by EventBus. A change of interests resets the stored
     * L_EXPOSURE_LAST_REFRESH_TIME to 0 and refetches the strip. Every event sets the user's
     * latest avatar on the exposure adapter and redraws it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDetailUpdateEvent(UserDetailUpdateSuccessEvent event) {
        if (event.isChangeInterested()) {
            Hawk.put("L_EXPOSURE_LAST_REFRESH_TIME", 0L);
            mPresenter.getTopExposure(true, "outside");
        }
        mExposureAdapter.setMySelfAvatarUrl(AppUser.getInstance().latestUserDetail().getAvatar());
        mExposureAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNetworkError(IOException e) {
        super.onNetworkError(e);
        mSrl.finishRefresh();
        mSrl.finishLoadMore();
        if (mFriendListAdapter.getData().isEmpty()) {
            mMsv.setViewState(MultiStateView.ViewState.ERROR);
        } else {
            mMsv.setViewState(MultiStateView.ViewState.CONTENT);
        }
    }

    @Override
    public void onNewFriendLoadFailed(int code) {
        mSrl.finishRefresh();
        mSrl.finishLoadMore();
        showContentByDataCheck();
    }

    @Override
    public void countDown(long squareLimitEndTime, int type) {
        // Skips the launch when the foreground activity's simple class name is already
        // VipDialogActivity, so a second copy is not stacked; otherwise it opens with FEATURE_ID
        // 7, the countdown end time and the limit type.
        if (App.getInstance().getCurrentActivity().getClass().getSimpleName().equals("VipDialogActivity")) {
            return;
        }
        Intent intent = new Intent(requireContext(), VipDialogActivity.class);
        intent.putExtra("FEATURE_ID", 7);
        intent.putExtra("KEY_COUNT_DOWN_END_TIME", squareLimitEndTime);
        intent.putExtra("KEY_LIMIT_TYPE", type);
        startActivity(intent);
    }

    @Override
    public void matchedByLike(FriendBaseInfo data) {
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_matched) {

            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mNicknameAndAgeTv = v.findViewById(R.id.mNicknameAndAgeTv);
                TextView mLocalTv = v.findViewById(R.id.mLocationTv);
                RecyclerView recyclerView = v.findViewById(R.id.mRecommendContentRlv);
                EditText mChatContentEt = v.findViewById(R.id.mChatContentEt);
                CircleImageView mCiv = v.findViewById(R.id.mCiv);
                TextView mSendTv = v.findViewById(R.id.mSendTv);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                ConstraintLayout mDialogContentCl = v.findViewById(R.id.mDialogContentCl);
                ImageView mVipInterceptIv = v.findViewById(R.id.mVipInterceptIv);

                mNicknameAndAgeTv.setText(data.getNickname() + ",  " + data.getAge());

                // The location line is built from the city, state and country objects resolved by
                // the InteractiveBean built from the matched user.
                InteractiveBean interactiveBean = data.buildInteractiveReq();
                City cityObj = interactiveBean.getCityObj();
                Country countryObj = interactiveBean.getCountryObj();
                State stateObj = interactiveBean.getStateObj();
                String pre = "", after = "";
                // City is preferred over state, and the country ISO code always ends the line. For
                // example, a city "Paris" in country "FR" shows "Paris,  FR", and with neither
                // city nor state it shows "FR" alone. An unknown country adds nothing.
                if (cityObj == null) {
                    if (stateObj != null) {
                        pre += stateObj.getName() + ",  ";
                    }
                } else {
                    pre += cityObj.getName() + ",  ";
                }
                after += countryObj == null ? "" : countryObj.getIso();
                mLocalTv.setText(pre + after);

                // Tapping the dialog body hides the soft keyboard opened by the message field.
                mDialogContentCl.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View view) {
                        KeyboardUtils.hideSoftInput(requireActivity());
                    }
                });
                // An image-processing query asking for a 120 by 120 fill is appended to the avatar
                // URL; a failed load falls back to the default avatar.
                Glide.with(requireActivity()).load(data.getAvatar() + "?x-oss-process=image/resize,m_fill,h_120,w_120").error(R.drawable.ic_def_avatar).into(mCiv);


                // Suggested openers come from the Hawk cache under KEY_LIST_RECOMMEND_CHAT, and
                // only entries whose level is "matched" are kept. With no cache, or no matching
                // entry, the list gets no adapter and stays empty.
                List<RecommendChatResp> list = Hawk.get("KEY_LIST_RECOMMEND_CHAT", null);
                List<RecommendChatResp> data1 = new ArrayList<>();
                if (list != null && !list.isEmpty()) {
                    for (RecommendChatResp resp : list) {
                        if (resp.getLevel().equals("matched")) {
                            data1.add(resp);
                        }
                    }
                }
                if (!data1.isEmpty()) {
                    RecommendChatSuperLikeAdapter adapter = new RecommendChatSuperLikeAdapter(data1, data.getNickname());
                    recyclerView.setAdapter(adapter);

                    // The opener text is built with the matched user's nickname. VIP users send it
                    // straight through the presenter. Other users are taken to the chat screen
                    // with the text stored as the ChatObjInfo's initial message, and the sync flag
                    // is set to true.
                    adapter.setOnItemClickListener((a, v1, position) -> {
                        RecommendChatResp item = adapter.getItem(position);
                        String content = item.getContent(data.getNickname());

                        if (AppUser.getInstance().isVip()) {
                            mPresenter.sendMsgWhenVipUserMatched(data.getId(), content, data.getHxUserName(), data.getNickname(), data.getAvatar());
                        } else {
                            InteractiveBean interactiveBean1 = data.buildInteractiveReq();
                            ChatObjInfo chatObjInfo = new ChatObjInfo();
                            chatObjInfo.setSysUserId(interactiveBean1.getUserId());
                            chatObjInfo.setGender(interactiveBean1.getGender());
                            chatObjInfo.setNickName(interactiveBean1.getNickName());
                            chatObjInfo.setAvatar(interactiveBean1.getAvatar());
                            chatObjInfo.setCountry(interactiveBean1.getCountry());
                            chatObjInfo.setState(interactiveBean1.getState());
                            chatObjInfo.setCity(interactiveBean1.getCity());
                            chatObjInfo.setAge(interactiveBean1.getAge());
                            chatObjInfo.setHxUserId(interactiveBean1.getHxUserId());

                            Intent intent = new Intent(requireContext(), ChatActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("CHAT_OBJ_KEY", chatObjInfo);
                            if (AppUser.getInstance().isVip()) {
                                intent.putExtra("PRE_MSG", content);
                            } else {
                                chatObjInfo.setInitMsgContent(content);
                            }

                            syncAfterMatched = true;
                            mSendMsgLauncher.launch(chatObjInfo);
                        }
                        dialog.dismiss();
                    });
                }

                mCancelTv.setOnClickListener(view -> dialog.dismiss());

                // Send ignores empty input; otherwise the typed text goes through
                // sendMsgWhenVipUserMatched and the dialog closes.
                mSendTv.setOnClickListener(view -> {
                    String content = mChatContentEt.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }

                    mPresenter.sendMsgWhenVipUserMatched(data.getId(), content, data.getHxUserName(), data.getNickname(), data.getAvatar());

                    dialog.dismiss();
                });

                // The intercept image is visible only to non-VIP users. Tapping it opens the chat
                // screen with no prefilled message, with the sync flag set to true.
                mVipInterceptIv.setVisibility(AppUser.getInstance().isVip() ? View.GONE : View.VISIBLE);
                mVipInterceptIv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View view) {
                        InteractiveBean interactiveBean = data.buildInteractiveReq();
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

                        Intent intent = new Intent(requireContext(), ChatActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("CHAT_OBJ_KEY", chatObjInfo);

                        syncAfterMatched = true;
                        mSendMsgLauncher.launch(chatObjInfo);
                        dialog.dismiss();
                    }
                });
            }
        }).setAutoUnsafePlacePadding(true).setCancelable(false).setAlign(CustomDialog.ALIGN.CENTER).setMaskColor(getResources().getColor(R.color.c_8c262626)).setEnterAnimDuration(200).setExitAnimDuration(200).show();
    }

    /**
     * Cancelable dialog with a button that opens the VIP screen with FEATURE_ID 11 and a close
     * icon; each choice dismisses the dialog.
     */
    private void showCountLimitDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_count_limit) {
            @Override
            public void onBind(CustomDialog dialog, View view) {
                TextView mVipGuideTv = view.findViewById(R.id.mVipGuideTv);
                ImageView mCloseIv = view.findViewById(R.id.mCloseIv);
                mVipGuideTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View view) {
                        mVipLauncher.launch(11);
                        dialog.dismiss();
                    }
                });
                mCloseIv.setOnClickListener(view1 -> {
                    dialog.dismiss();
                });
            }
        }).setCancelable(true).setEnterAnimDuration(300).setExitAnimDuration(300).setMaskColor(getResources().getColor(R.color.c_8c262626, null));
    }

    /**
     * Wires the exposure strip. "View all" opens the exposure screen through mExposureLauncher,
     * and tapping an entry either starts the user's own exposure flow or opens the tapped user's
     * profile.
     */
    private void initExposure() {
        mViewAllTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mExposureLauncher.launch(new Intent(getContext(), ExposureActivity.class));
            }
        });
        // The adapter works directly on the presenter's observable topExposure list, and
        // BaseQuickAdapterChangedNotifier passes each list change on to the adapter, so the
        // presenter can edit the list without touching the view.
        mExposureAdapter = new TopExposureAdapter(mPresenter.topExposure);
        mExposureRlv.setAdapter(mExposureAdapter);
        mPresenter.topExposure.addOnListChangedCallback(new BaseQuickAdapterChangedNotifier<>(mExposureAdapter));

        mExposureAdapter.addChildClickViewIds(R.id.mExposureAvatarCiv, R.id.mAddExposureLav);
        mExposureAdapter.setOnItemChildClickListener((adapter, view, position) -> {

            ExposureResp.Exposure itemData = mExposureAdapter.getItem(position);
            // An entry of type 1 starts the own-exposure flow. Any other type is a user entry: the
            // user's own entry opens the profile preview, and any other user's entry opens the
            // detail screen.
            if (itemData.getType() == 1) {
                AddExposureResp currentExposureStatus = mPresenter.mCurrentExposureStatus;
                List<ExposureResp.ExposurePlan> exposurePlans = mPresenter.exposurePlans;
                // Missing status or missing plans start a refetch and show a network error; the
                // user has to tap again after the data arrives.
                if (currentExposureStatus == null) {
                    mPresenter.getTopExposure(true, "outside");
                    showErrorMsg(getString(R.string.network_error));
                    return;
                }
                if (exposurePlans == null || exposurePlans.isEmpty()) {
                    mPresenter.getTopExposure(true, "outside");
                    showErrorMsg(getString(R.string.network_error));
                    return;
                }

                long endExposureTime = currentExposureStatus.getExpireTime();
                long totalExposureTime = currentExposureStatus.getExposureTime();
                // The expiry is compared with App's server time. An expire time still in the
                // future means an exposure is running, so the countdown is shown instead of a
                // purchase offer.
                long timeMillis = App.getInstance().getCurrentServerTime();
                if (endExposureTime > timeMillis) {
                    //show already exposure dialog
                    showAlreadyExposureDialog(totalExposureTime, endExposureTime);
                } else {
                    AppUser instance = AppUser.getInstance();
                    // When private mode equals 2, the hint for turning it off is shown instead of
                    // the purchase. Otherwise the confirm dialog is built for the first plan in
                    // the list.
                    if (instance.latestUserDetail().getPrivateMode() == 2) {
                        showPrivateModeHintDialog();
                        return;
                    }
                    //show add exposure dialog
                    showExposureConfirmDialog(exposurePlans.get(0));
                }
            } else {
                if (itemData.getUserId() == AppUser.getInstance().latestUserDetail().getId()) {
                    startActivity(new Intent(getActivity(), ProfilePreviewActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), DetailActivity.class);
                    // The placeholder has zeros for relationship, country, state and city, because
                    // an exposure entry supplies only the name, age, gender, id, avatar and
                    // hxUserName.
                    intent.putExtra("KEY_PLACEHOLDER_DATA", new ProfilePlaceholderData(
                            itemData.getUser().getNickName(),
                            itemData.getUser().getAge(),
                            itemData.getUser().getGender(),
                            0,
                            0L,
                            0L,
                            0L,
                            itemData.getUserId(),
                            itemData.getUser().getAvatarUrl(),
                            itemData.getUser().getHxUserName()
                    ));
                    startActivity(intent);
                }
            }
        });
        // Asks the presenter to build the strip's view data, after the adapter and its change
        // notifier are already in place.
        mPresenter.buildAddExposureViewData();
    }

    @Override
    public void addExposureSuccess() {
        AddExposureResp currentExposureStatus = mPresenter.mCurrentExposureStatus;
        if (currentExposureStatus == null) {
            return;
        }
        showAlreadyExposureDialog(currentExposureStatus.getExposureTime(), currentExposureStatus.getExpireTime());
    }

    /**
     * Full-screen, non-cancelable countdown for a running exposure. The ring's maximum is the
     * total exposure time and its value the time left, so with an exposureTime of 3600 and 1800
     * left the ring is half full. A tick every second updates the ring and the text until expiry.
     */
    private void showAlreadyExposureDialog(long exposureTime, long exposureExpireTime) {
        // new Handler() binds to the looper of the calling thread, so the countdown runnable runs
        // on the same thread that shows the dialog.
        Handler mHandler = new Handler();
        Runnable mExposureCountDownRunnable = new Runnable() {
            @Override
            public void run() {
                // Stops ticking once the dialog has been dismissed or replaced, even if a callback
                // is still queued.
                if (alreadyExposureDialog == null || !alreadyExposureDialog.isShow()) {
                    return;
                }
                long now = App.getInstance().getCurrentServerTime();
                long expireTime = exposureExpireTime;
                long leftSeconds = expireTime - now;
                // At expiry the dialog closes and the presenter removes the user's own exposure
                // from the strip; no further tick is posted.
                if (expireTime <= now) {
                    alreadyExposureDialog.dismiss();
                    mPresenter.removeMySelfExposure();
                } else {
                    mTimeCpb.setProgress(leftSeconds);
                    mExposureEndTimeTv.setText(CountdownTimeUtil.getInstance().getTimeStr(leftSeconds * 1000));
                    mHandler.postDelayed(this, 1000);
                }
            }
        };
        alreadyExposureDialog = CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_exposure_time) {
            @Override
            public void onBind(CustomDialog dialog, View contentView) {
                TextView mOkTv = contentView.findViewById(R.id.mOkTv);
                mTimeCpb = contentView.findViewById(R.id.mTimeCpb);
                mExposureEndTimeTv = contentView.findViewById(R.id.mTimeTv);
                ImageView mCloseIv = contentView.findViewById(R.id.mCloseIv);

                mCloseIv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                    }
                });
                // The initial ring and text are set at bind time from the current server time, so
                // the dialog is correct before the first tick.
                mTimeCpb.setProgressMax(exposureTime);

                long now = App.getInstance().getCurrentServerTime();

                long expireTime = exposureExpireTime;
                mTimeCpb.setProgress(expireTime - now);
                long leftSeconds = expireTime - now;
                mExposureEndTimeTv.setText(CountdownTimeUtil.getInstance().getTimeStr(leftSeconds * 1000));
                mOkTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                        // The OK button closes the dialog and opens the VIP screen with FEATURE_ID
                        // 8.
                        mVipLauncher.launch(8);
                    }
                });

                // The first tick is posted from onBind, after mTimeCpb and mExposureEndTimeTv have
                // been bound for this dialog.
                mHandler.postDelayed(mExposureCountDownRunnable, 1000);
            }
        }).setAutoUnsafePlacePadding(true).setCancelable(false).setAlign(CustomDialog.ALIGN.CENTER).setMaskColor(ContextCompat.getColor(requireContext(), R.color.c_ec262626)).setEnterAnimDuration(200).setExitAnimDuration(200).setFullScreen(true).setDialogLifecycleCallback(new DialogLifecycleCallback<CustomDialog>() {
            @Override
            public void onDismiss(CustomDialog dialog) {
                // However the dialog closes, pending ticks are removed and the dialog and text
                // view references are cleared.
                super.onDismiss(dialog);
                mHandler.removeCallbacks(mExposureCountDownRunnable);
                alreadyExposureDialog = null;
                mExposureEndTimeTv = null;
            }
        });
        alreadyExposureDialog.show();
    }

    /**
     * Bottom sheet that confirms spending coins on an exposure plan, showing the balance and the
     * plan's price.
     */
    private void showExposureConfirmDialog(ExposureResp.ExposurePlan exposurePlan) {
        addExposureDialog = CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_add_exposure_confirm) {
            @Override
            public void onBind(CustomDialog dialog, View contentView) {
                // The balance is read once at bind time, and both the text and the OK check use
                // this value.
                float coin = AppUser.getInstance().latestUserDetail().getCoin();
                ImageView mCloseIv = contentView.findViewById(R.id.mCloseIv);
                TextView mBalanceTv = contentView.findViewById(R.id.mBalanceTv);
                TextView mConsumeTv = contentView.findViewById(R.id.mConsumeTv);
                TextView mOkTv = contentView.findViewById(R.id.mOkTv);

                // The int casts truncate the numbers: a balance of 49.9 displays as 49, and a
                // price of 50.0 is passed to consume_coins_hint as "50coins" and rendered as HTML.
                mBalanceTv.setText((int) coin + "");
                mConsumeTv.setText(Html.fromHtml(getString(R.string.consume_coins_hint, (int) exposurePlan.getPrice() + "coins")));

                mCloseIv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                    }
                });
                mOkTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // The comparison uses the untruncated values, so 49.9 coins against a
                        // price of 50 opens the buy-coins dialog, and the confirm dialog stays
                        // open underneath.
                        if (coin < exposurePlan.getPrice()) {
                            showBuyCoinsDialog(exposurePlan, CustomDialog.ALIGN.BOTTOM);
                        } else {
                            // With enough coins, the dialog closes and a loading indicator shows
                            // while the presenter adds the exposure; addExposureFailed dismisses
                            // that indicator on failure.
                            dialog.dismiss();
                            showLoading(getContext(), null);
                            mPresenter.addExposure(exposurePlan);
                        }
                    }
                });
                // Runs after layout. The activity null check covers the fragment detaching before
                // then. When a navigation bar is shown, its height is added to the OK button's
                // bottom margin so the full-screen sheet keeps the button above the bar.
                mOkTv.post(() -> {

                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mOkTv.getLayoutParams();
                    if (BarUtils.isSupportNavBar() && BarUtils.isNavBarVisible(activity)) {
                        layoutParams.bottomMargin += BarUtils.getNavBarHeight();
                        mOkTv.setLayoutParams(layoutParams);
                    }

                });
            }
        }).setCancelable(true).setAlign(CustomDialog.ALIGN.BOTTOM).setMaskColor(ContextCompat.getColor(requireContext(), R.color.c_ec262626)).setEnterAnimDuration(100).setExitAnimDuration(100).setFullScreen(true);
        addExposureDialog.show();
    }

    /**
     * Asks the user to buy coins; OK opens the coin purchase screen for the plan, whose result is
     * handled by mBuyCoinLauncher, and Cancel just closes the dialog.
     */
    private void showBuyCoinsDialog(final ExposureResp.ExposurePlan exposurePlan, CustomDialog.ALIGN align) {
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_coins_enough) {
            @Override
            public void onBind(CustomDialog dialog, View contentView) {
                TextView mCancelTv = contentView.findViewById(R.id.mCancelTv);
                TextView mOkTv = contentView.findViewById(R.id.mOkTv);

                mCancelTv.setOnClickListener((v) -> {
                    dialog.dismiss();
                });

                mOkTv.setOnClickListener((v) -> {
                    dialog.dismiss();
                    mBuyCoinLauncher.launch(exposurePlan);
                });

            }
        }).setCancelable(false).setMaskColor(ContextCompat.getColor(requireContext(), R.color.c_33262626)).setEnterAnimDuration(100).setExitAnimDuration(100).setAlign(align).setFullScreen(true).show();
    }

    /**
     * Bottom dialog that offers to turn off private mode through the presenter, or to leave it as
     * it is.
     */
    public void showPrivateModeHintDialog() {
        CustomDialog.show(new FullScreenBindView(R.layout.dialog_private_mode_hint, R.id.mMaybeLaterTv, getActivity()) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                super.onBind(dialog, v);
                TextView mTurnOffTv = v.findViewById(R.id.mTurnOffTv);
                TextView mMaybeLaterTv = v.findViewById(R.id.mMaybeLaterTv);
                mTurnOffTv.setOnClickListener((clickedView) -> {
                    dialog.dismiss();
                    mPresenter.turnOffPrivateMode();
                });
                mMaybeLaterTv.setOnClickListener((clickedView) -> {
                    dialog.dismiss();
                });
            }
        }).setCancelable(false).setAlign(CustomDialog.ALIGN.BOTTOM).setFullScreen(true).setMaskColor(getResources().getColor(R.color.c_8c262626));
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs the deferred location update only after a trip to the settings page, and only if
        // both location permissions are now granted.
        if (isGoSettingPageOpenPermission && PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            isGoSettingPageOpenPermission = false;
            mPresenter.updateLocation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Offers the GPS permission dialog only when the location permissions are not granted. Its OK
     * button requests the permission through NewFragmentPermissionsDispatcher.
     */
    private void checkPermission() {
        if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            CustomDialog.show(new FullScreenBindView(R.layout.dialog_gps_permission, R.id.mMaybeLaterTv, getActivity()) {
                @Override
                public void onBind(final CustomDialog dialog, View v) {
                    super.onBind(dialog, v);
                    TextView mOkTv = v.findViewById(R.id.mOkTv);
                    TextView mMaybeLaterTv = v.findViewById(R.id.mMaybeLaterTv);
                    mOkTv.setOnClickListener((clickedView) -> {
                        dialog.dismiss();
                        NewFragmentPermissionsDispatcher.requestLocationPermissionWithPermissionCheck(NewFragment.this);
                    });
                    mMaybeLaterTv.setOnClickListener((clickedView) -> {
                        dialog.dismiss();
                    });
                }
            }).setCancelable(false).setAlign(CustomDialog.ALIGN.BOTTOM).setFullScreen(true).setMaskColor(getResources().getColor(R.color.c_8c262626));
        }

    }

    /**
     * Checks both permissions again: if they are granted the location is updated, otherwise a
     * dialog points the user to the app settings.
     */
    public void onLocationPermissionNeverDenied() {
        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            mPresenter.updateLocation();
        } else {
            showDeniedDialog();
        }
    }

    public void requestLocationPermission() {
        // Updates the location through the presenter.
        mPresenter.updateLocation();
    }

    public void showDeniedDialog() {

        // Both buttons get their own text colors; OK marks the settings trip in
        // isGoSettingPageOpenPermission before opening the app details page, so onResume can pick
        // it up.
        TextInfo mOkTextInfo = new TextInfo();
        TextInfo mCancelTextInfo = new TextInfo();
        mOkTextInfo.setFontColor(ColorUtils.getColor(R.color.theme_color));
        mCancelTextInfo.setFontColor(ColorUtils.getColor(R.color.c_bfbfbf));

        MessageDialog.build()
                .setTitle("Location Service Disabled")
                .setMessage("In order to meet and search people nearby you need to enable your location.")
                .setOkButton("Go Settings")
                .setCancelButton("Cancel")
                .setOkTextInfo(mOkTextInfo)
                .setCancelTextInfo(mCancelTextInfo)
                .setCancelButtonClickListener((baseDialog, v) -> {
                    return false;
                }).setOkButtonClickListener((baseDialog, v) -> {
            isGoSettingPageOpenPermission = true;
            PermissionUtils.launchAppDetailsSettings();
            return false;
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the permission results to NewFragmentPermissionsDispatcher, the same class that
        // checkPermission uses to request them.
        NewFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Keeps the list filled. With more than ten cards it does nothing. At ten or fewer it requests
     * the next page, unless the page size is zero or less. VIP users always get a page size of 30;
     * others get the presenter's page size for argument 1. With zero cards, LOADING is shown when
     * a page will be requested and EMPTY when it will not. For example, a non-VIP user with 0
     * cards and a page size of 0 sees EMPTY and no request is made.
     */
    private void preloadNextPageData() {
        RootDiscoverFragment parentFragment = (RootDiscoverFragment) getParentFragment();
        if (parentFragment == null || !parentFragment.isAdded()) {
            return;
        }
        int count = mFriendListAdapter.getData().size();
        if (count > 10) {
            return;
        }

        int pageSize = AppUser.getInstance().isVip() ? 30 : DiscoverTypePresenter.getPageSize(1);
        if (count <= 0) {
            // 用户数据加载完毕
            mMsv.setViewState(pageSize > 0 ? MultiStateView.ViewState.LOADING : MultiStateView.ViewState.EMPTY);
        }

        if (pageSize <= 0) {
            return;
        }
        // 预加载下一页
        mPresenter.getNewFriend(parentFragment.getFilterParams(), true, true);
    }

    @Override
    public void addExposureFailed(int errCode, String msg) {
        mLoading.dismissLoading();
        switch (errCode) {
            case 103: {
                if (mPresenter.exposurePlans != null && !mPresenter.exposurePlans.isEmpty()) {
                    showBuyCoinsDialog(mPresenter.exposurePlans.get(0), CustomDialog.ALIGN.CENTER);
                }
            }
            break;
            case 101: {
                addExposureSuccess();
            }
            break;
            case 104: {
                MainActivity activity = (MainActivity) getActivity();
                if (activity != null) {
                    activity.privateModeHint();
                }
            }
            break;
            default: {
                showErrorMsg(msg);
            }
        }

    }

    @Override
    public boolean isSupportExposure() {
        return true;
    }

    @Override
    public void goTop() {
        mRlv.smoothScrollToPosition(0);
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_new;
    }
}
