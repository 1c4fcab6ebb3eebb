/*
 * Shows a swipeable, paged list of recommended profiles inside the parent RootDiscoverFragment and
 * fills it through DiscoverTypePresenter. Pages come from the parent's filter parameters or, after
 * the user asks for new matches, from a random-profile feed. Swiping a card left records a nope
 * and swiping it the other way records a like, unless the presenter reports the swipe limit. After
 * each swipe the card is removed and another page is requested once ten or fewer cards remain. The
 * presenter's nopeCacheData list drives a rewind button that lets VIP users restore their last
 * nope. Detail, chat and VIP screens open through activity-result launchers, and returned
 * InteractiveRecords remove profiles that were acted on.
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
import adult.women.hookup.net.response.FriendBaseInfo;
import adult.women.hookup.net.response.RecommendChatResp;
import adult.women.hookup.presenter.DiscoverTypePresenter;
import adult.women.hookup.presenter.contact.DiscoverTypeContact;
import adult.women.hookup.view.activity.ChatActivity;
import adult.women.hookup.view.activity.DetailActivity;
import adult.women.hookup.view.activity.VipDialogActivity;
import adult.women.hookup.view.adapter.DiscoverAdapter;
import adult.women.hookup.view.adapter.RecommendChatSuperLikeAdapter;
import adult.women.hookup.view.weiget.DiscoverItemDecoration;
import adult.women.hookup.view.weiget.FullScreenBindView;
import adult.women.hookup.view.weiget.ItemChildClickListener;
import adult.women.hookup.view.weiget.SwipeItemTouchHelper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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
import androidx.databinding.ObservableList;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.kennyc.view.MultiStateView;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.MessageDialog;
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

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class HotFragment extends AbstractSquareFragment<DiscoverTypeContact.View, DiscoverTypePresenter> implements DiscoverTypeContact.View {

    public static final int TYPE_NEW = 1;
    private CustomDialog addExposureDialog;
    private CustomDialog alreadyExposureDialog;
    private TextView mExposureEndTimeTv;
    private CircularProgressBar mTimeCpb;
    /**
     * Set only when the user leaves for the app settings page from showDeniedDialog. onResume then
     * checks the grant on every resume and clears the flag after the permissions are granted and
     * the location has been updated.
     */
    private boolean isGoSettingPageOpenPermission = false;
    /**
     * Chooses which presenter feed the refresh and load-more listeners call. It becomes true after
     * "match new friend" or a random-feed success, and false again on any filter-based reload or
     * filter change.
     */
    private boolean isRandomProfileType = false;
    /**
     * The touch callback is attached to the list in initTopPicksView and reports finished or
     * cancelled swipes through the OnDeleteListener set there.
     */
    private final SwipeItemTouchHelper mItemTouchHelperCallback = new SwipeItemTouchHelper(15, 15);
    private MultiStateView mMsv;
    private SmartRefreshLayout mSrl;
    private RecyclerView mTopPicksRlv;
    private ImageView mRewindIv;
    private DiscoverAdapter mFriendListAdapter;
    /**
     * Read by mSendMsgLauncher's createIntent at launch time, so it must be assigned before each
     * launch. The list's chat button sets it to false, and the paths from the matched dialog set
     * it to true.
     */
    private boolean syncAfterMatched;


    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the fragment is started. The callback removes the card when the detail screen reports
     * any interaction with that profile.
     */
    private final ActivityResultLauncher<FriendBaseInfo> mDetailLauncher =
            registerForActivityResult(new ActivityResultContract<FriendBaseInfo, InteractiveRecord>() {
                @NonNull
                @Override
                public Intent createIntent(@NonNull Context context, FriendBaseInfo friendBaseInfo) {
                    // Copies the tapped card's fields into a ProfilePlaceholderData extra and
                    // marks the launch as coming from this list, so the detail screen gets the
                    // profile basics from the intent.
                    Intent intent = new Intent(requireContext(), DetailActivity.class);
                    ProfilePlaceholderData placeholderData = new ProfilePlaceholderData(friendBaseInfo.getNickname(), friendBaseInfo.getAge(), friendBaseInfo.getGender(), friendBaseInfo.getRelationship(),
                            friendBaseInfo.getCountry(), friendBaseInfo.getState(), friendBaseInfo.getCity(), friendBaseInfo.getId(), friendBaseInfo.getAvatar(), friendBaseInfo.getHxUserName());
                    intent.putExtra("KEY_PLACEHOLDER_DATA", placeholderData);
                    intent.putExtra("KEY_IS_SQUARE_JOIN", true);
                    return intent;
                }

                @Override
                public InteractiveRecord parseResult(int resultCode, @Nullable Intent intent) {
                    // A record is returned only for RESULT_OK with a data intent. Back presses and
                    // other results yield null, which the callback below ignores.
                    if (resultCode == Activity.RESULT_OK) {
                        if (intent != null) {
                            return intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
                        }
                    }
                    return null;
                }
            }, detailRecord -> {
                if (detailRecord == null) {
                    return;
                }
                final String hxUserId = detailRecord.hxUserId;
                if (TextUtils.isEmpty(hxUserId)) {
                    return;
                }
                // Nothing to remove from an empty list, so the search below would be wasted.
                if (mFriendListAdapter.getData().isEmpty()) {
                    return;
                }
                // Block, like, super-like or nope on the detail screen all mean the profile has
                // been handled and its card must leave the list. A record with none of these flags
                // leaves the list unchanged.
                boolean interactive = detailRecord.block || detailRecord.like || detailRecord.superLike || detailRecord.nope;
                if (interactive) {
                    //遍历当前的集合，就能找到该UserId在数据集合的索引了
                    for (FriendBaseInfo datum : mFriendListAdapter.getData()) {
                        // Cards are matched by their chat user name, not by position, because the
                        // list may have changed while the detail screen was open. The loop exits
                        // right after removal, so it never keeps iterating over a list it has just
                        // changed.
                        if (datum.getHxUserName().equals(hxUserId)) {
                            //同步删除当前数据，从而刷新界面
                            mFriendListAdapter.removeItemByUserHxUserName(datum.getHxUserName());
                            //检查删除当前数据后的界面显示：数据的有无此次显示
                            showContentByDataCheck();

                            preloadNextPageData();
                            break;
                        }
                    }
                }
            });

    /**
     * Switches the state view between EMPTY and CONTENT by the adapter's current size. The state
     * listener set in initView then recomputes the rewind button's visibility.
     */
    private void showContentByDataCheck() {
        final List<FriendBaseInfo> result = mFriendListAdapter.getData();
        mMsv.setViewState(result.isEmpty() ? MultiStateView.ViewState.EMPTY : MultiStateView.ViewState.CONTENT);
    }

    /**
     * Requests another filter-feed page only when ten or fewer cards remain and the parent
     * fragment is attached. For example, 11 cards returns at once, and 4 cards requests a page.
     * VIP users get a count of 30, and others get the presenter's page size for type 2. The count
     * only gates the request: an empty list with count 0 shows EMPTY and stops, and an empty list
     * with count above 0 shows LOADING before the load-more request.
     */
    private void preloadNextPageData() {
        final RootDiscoverFragment rootFragment = (RootDiscoverFragment) getParentFragment();
        if (rootFragment == null) {
            return;
        }
        if (!rootFragment.isAdded()) {
            return;
        }
        final int itemCount = mFriendListAdapter.getData().size();
        if (itemCount > 10) {
            return;
        }
        int count;
        if (AppUser.getInstance().isVip()) {
            count = 30;
        } else {
            count = DiscoverTypePresenter.getPageSize(2);
        }
        if (itemCount <= 0) {
            mMsv.setViewState(count > 0 ? MultiStateView.ViewState.LOADING : MultiStateView.ViewState.EMPTY);
        }
        if (count <= 0) {
            return;
        }
        // This is the same load-more call as onLoadMore's filter branch, so results arrive in
        // onTopPicksFriendLoadSuccess with isLoadMore true and are appended.
        mPresenter.getTopPicksFriend(rootFragment.getFilterParams(), true, true);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mSrl = view.findViewById(R.id.mSrl);
        mTopPicksRlv = view.findViewById(R.id.mRlv);
        mMsv = view.findViewById(R.id.mMsv);

        TextView retryTv = view.findViewById(R.id.mRetryTv);
        TextView changeFilterTv = view.findViewById(R.id.mChangeFilterTv);
        TextView matchNewFriendTv = view.findViewById(R.id.mMatchNewFriendTv);
        mRewindIv = view.findViewById(R.id.mRewindIv);

        // Mirrors the presenter's nope cache onto the rewind button. Only insertions and removals
        // change the size, so the other callbacks are left empty.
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
        //显示的规则依照MsvView的变化而发生变化
        mRewindIv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                // Rewind needs at least one cached nope, and an empty cache makes the click do
                // nothing.
                if (mPresenter.nopeCacheData.size() <= 0) {
                    return;
                }
                // Non-VIP users are sent to the VIP screen with feature id 10, and no card is
                // restored.
                if (!AppUser.getInstance().isVip()) {
                    //非会员去会员页面
                    mVipLauncher.launch(10);
                    return;
                }
                // The most recent nope is taken from the end of the cache, so rewinds go newest
                // first. Removing it fires onItemRangeRemoved above, which hides the button once
                // the cache is empty. The card goes back at index 0 with an insert notification,
                // the list scrolls there so the card is visible, and then the presenter is told
                // which profile id was rewound.
                FriendBaseInfo friendBaseInfo = mPresenter.nopeCacheData.remove(mPresenter.nopeCacheData.size() - 1);
                final List<FriendBaseInfo> data = mFriendListAdapter.getData();
                data.add(0, friendBaseInfo);
                mFriendListAdapter.notifyItemInserted(0);
                mTopPicksRlv.scrollToPosition(0);
                mPresenter.rewind(friendBaseInfo.getId());
            }
        });

        // The rewind button is shown only while content is displayed and the nope cache is
        // non-empty. Loading, empty and error states always hide it.
        mMsv.setListener(state -> {
            if (state != MultiStateView.ViewState.CONTENT) {
                mRewindIv.setVisibility(View.INVISIBLE);
            } else {
                mRewindIv.setVisibility(mPresenter.nopeCacheData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        retryTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                // LOADING is set before reloading so the error view is replaced right away; the
                // reload itself goes back to the filter feed.
                mMsv.setViewState(MultiStateView.ViewState.LOADING);
                loadDataByRefreshAddLimitCount();
            }
        });
        changeFilterTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                // The filter panel belongs to the parent, so the click does nothing unless the
                // parent is an attached RootDiscoverFragment.
                final Fragment fragment = getParentFragment();
                if (fragment == null) {
                    return;
                }
                if (!fragment.isAdded()) {
                    return;
                }
                if (!(fragment instanceof RootDiscoverFragment)) {
                    return;
                }
                final RootDiscoverFragment rootFragment = (RootDiscoverFragment) fragment;
                rootFragment.showFilter();
            }
        });
        matchNewFriendTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                // Switching the flag first makes the refresh started by autoRefresh go to
                // getRandomFriend(false), which replaces the list. CONTENT is forced so the empty
                // view with this button is hidden while the random page loads.
                isRandomProfileType = true;
                mSrl.autoRefresh();
                mMsv.setViewState(MultiStateView.ViewState.CONTENT);

            }
        });
        // Must run after the views above are found, because it wires the adapter, swipe helper and
        // refresh listener onto mTopPicksRlv and mSrl.
        initTopPicksView();
    }


    @Override
    public int layoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    public void onLikeSuccess(FriendBaseInfo friendBaseInfo) {

    }

    @Override
    public void firstLoadData() {
        // The first load always uses the filter feed, through the same path as the retry button.
        loadDataByRefreshAddLimitCount();
    }

    /**
     * Builds the card list: the adapter, a 6dp item decoration and the ItemTouchHelper. The
     * adapter is handed startSwipe so it can begin a swipe on a holder itself, and not only from a
     * user drag. Both the click listener and the swipe listener here read cards by adapter
     * position from getData().
     */
    private void initTopPicksView() {
        mFriendListAdapter = new DiscoverAdapter();
        mTopPicksRlv.setAdapter(mFriendListAdapter);
        mTopPicksRlv.addItemDecoration(new DiscoverItemDecoration(SizeUtils.dp2px(6)));
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mItemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(mTopPicksRlv);
        mFriendListAdapter.setOnDragStartListener(itemTouchHelper::startSwipe);
        mFriendListAdapter.setItemChildClickListener(new ItemChildClickListener() {
            @Override
            public void onSingleClick(View view, int position) {
                // Clicks can arrive for a position that is no longer valid after removals. The
                // empty check and the catch-all below drop such clicks silently, including an
                // out-of-range data.get.
                List<FriendBaseInfo> data = mFriendListAdapter.getData();
                if (data == null || data.isEmpty()) {
                    return;
                }
                try {
                    FriendBaseInfo friendBaseInfo = data.get(position);
                    AppUser.getInstance().isVip();
                    // The photo opens the detail screen. The chat button copies the card into a
                    // ChatObjInfo and opens chat with syncAfterMatched false, which marks this
                    // launch as not coming from a match.
                    if (view.getId() == R.id.mPhotoIv) {
                        mDetailLauncher.launch(friendBaseInfo);
                    } else if (view.getId() == R.id.mGoChatIv) {
                        FriendBaseInfo baseInfo = mFriendListAdapter.getItem(position);

                        ChatObjInfo info = new ChatObjInfo();
                        info.setAge(baseInfo.getAge());
                        info.setAvatar(baseInfo.getAvatar());
                        info.setHxUserId(baseInfo.getHxUserName());
                        info.setNickName(baseInfo.getNickname());

                        info.setCity(baseInfo.getCity());
                        info.setState(baseInfo.getState());
                        info.setCountry(baseInfo.getCountry());
                        info.setRelationship(baseInfo.getRelationship());
                        info.setSysUserId(baseInfo.getId());
                        info.setGender(baseInfo.getGender());

                        syncAfterMatched = false;
                        mSendMsgLauncher.launch(info);
                    }
                } catch (Exception ignore) {
                }
            }
        });
        mItemTouchHelperCallback.setListener(new SwipeItemTouchHelper.OnDeleteListener() {
            @Override
            public void onDelete(int position, int direction) {
                // The swiped card is read before deleteItem removes it, so the presenter receives
                // the profile that was actually swiped.
                FriendBaseInfo friendBaseInfo = mFriendListAdapter.getData().get(position);
                // A LEFT or START swipe counts as a nope. Every other direction reaches the like
                // branch.
                if (direction == ItemTouchHelper.LEFT || direction == ItemTouchHelper.START) {
                    mPresenter.nope(friendBaseInfo);
                    mFriendListAdapter.deleteItem(position);
                    showContentByDataCheck();
                    preloadNextPageData();
                } else {
                    //check是否达到滑动上限
                    if (mPresenter.swipeLimitCheck()) {
                        onCancelSwipe(position);
                        return;
                    }
                    mPresenter.like(friendBaseInfo);
                    mFriendListAdapter.deleteItem(position);
                    showContentByDataCheck();
                    preloadNextPageData();
                }
            }

            @Override
            public void onCancelSwipe(int position) {
                // Restores the card's swiped-away view at that position without changing the data.
                mFriendListAdapter.resetSwipedItem(position);
            }
        });

        // The adapter's callback halts any fling before checking location permission, so the
        // permission dialog does not open over a moving list.
        mFriendListAdapter.setListener(() -> {
            mTopPicksRlv.stopScroll();
            checkPermission();
        });
        // In the random feed, load-more passes true and refresh passes false to getRandomFriend.
        // In the filter feed, refresh passes (false, false) and load-more passes (true, true) to
        // getTopPicksFriend. Both filter branches need the parent attached to read its filter
        // parameters.
        mSrl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (isRandomProfileType) {
                    mPresenter.getRandomFriend(true);
                } else {
                    final RootDiscoverFragment rootFragment = (RootDiscoverFragment) getParentFragment();
                    if (rootFragment == null) {
                        return;
                    }
                    if (!rootFragment.isAdded()) {
                        return;
                    }
                    mPresenter.getTopPicksFriend(rootFragment.getFilterParams(), true, true);
                }

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (isRandomProfileType) {
                    mPresenter.getRandomFriend(false);
                } else {
                    final RootDiscoverFragment rootFragment = (RootDiscoverFragment) getParentFragment();
                    if (rootFragment == null) {
                        return;
                    }
                    if (!rootFragment.isAdded()) {
                        return;
                    }
                    mPresenter.getTopPicksFriend(rootFragment.getFilterParams(), false, false);
                }
            }
        });
    }

    /**
     * Starts only the refresh animation, so the refresh listener is not fired and the filter
     * request below is the only load. It also resets isRandomProfileType so later pulls and
     * load-mores stay on the filter feed. Callers include firstLoadData and the retry button.
     */
    public void loadDataByRefreshAddLimitCount() {
        mSrl.autoRefreshAnimationOnly();
        final RootDiscoverFragment rootFragment = (RootDiscoverFragment) getParentFragment();
        if (rootFragment == null) {
            return;
        }
        if (!rootFragment.isAdded()) {
            return;
        }
        isRandomProfileType = false;
        mPresenter.getTopPicksFriend(rootFragment.getFilterParams(), false, true);
    }


    @Override
    public void onRandomFriendLoadSuccess(List<FriendBaseInfo> friendBaseInfo, boolean isLoadMore) {
        // Both indicators are finished because this result can answer either a pull-to-refresh or
        // a load-more.
        mSrl.finishRefresh();
        mSrl.finishLoadMore();
        // A random page arriving keeps later refresh and load-more calls on the random feed.
        isRandomProfileType = true;
        List<FriendBaseInfo> data = mFriendListAdapter.getData();
        // A refresh replaces the list and a load-more appends to it. For example, 8 cards plus a
        // 20-card load-more gives 28, while a 20-card refresh gives 20.
        if (!isLoadMore) {
            data.clear();
        }
        data.addAll(friendBaseInfo);
        mFriendListAdapter.notifyDataSetChanged();
        showContentByDataCheck();
    }

    /**
     * On failure the existing cards are kept, and only the EMPTY/CONTENT state is recomputed.
     */
    @Override
    public void onRandomFriendLoadFailed(int errorCode, boolean isLoadMore) {
        mSrl.finishRefresh();
        mSrl.finishLoadMore();
        showContentByDataCheck();
    }

    /**
     * A DialogX custom dialog whose VIP link opens the VIP screen with feature id 11 and then
     * dismisses. The close icon only dismisses.
     */
    private void showCountLimitDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_count_limit) {
                    @Override
                    public void onBind(final CustomDialog customDialog, View v) {
                        TextView vipGuideTv = v.findViewById(R.id.mVipGuideTv);
                        ImageView closeIv = v.findViewById(R.id.mCloseIv);
                        vipGuideTv.setOnClickListener(new SingleClickListener() {
                            @Override
                            protected void onSingleClick(View view) {
                                mVipLauncher.launch(11);
                                customDialog.dismiss();
                            }
                        });
                        closeIv.setOnClickListener(v1 -> customDialog.dismiss());
                    }
                }).setCancelable(true)
                .setEnterAnimDuration(300)
                .setExitAnimDuration(300)
                .setMaskColor(getResources().getColor(R.color.c_8c262626, null));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a return from the settings page reached through showDeniedDialog is checked. While
        // permission is still missing the flag stays set, so each later resume checks again.
        if (isGoSettingPageOpenPermission) {
            if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                isGoSettingPageOpenPermission = false;
                mPresenter.updateLocation();
            }
        }
    }

    @Override
    public boolean isSupportExposure() {
        // Returns false, telling the base square fragment that this screen does not support
        // exposure.
        return false;
    }

    @Override
    public DiscoverTypePresenter initPresenter() {
        return new DiscoverTypePresenter(this);
    }


    @Override
    public void refreshDataByFilterChanged() {
        // isLoadData comes from the base class; filter changes before the first load are ignored,
        // so they do not trigger an early fetch.
        if (!isLoadData) {
            return;
        }
        final RootDiscoverFragment rootFragment = (RootDiscoverFragment) getParentFragment();
        if (rootFragment == null) {
            return;
        }
        if (!rootFragment.isAdded()) {
            return;
        }
        // Non-VIP users whose type-2 page size is 0 keep their current list, because a reload
        // could not return anything.
        if (DiscoverTypePresenter.getPageSize(2) <= 0 && !AppUser.getInstance().isVip()) {
            return;
        }
        // The list is cleared and LOADING shown before the request, so cards from the old filter
        // never mix with the new results.
        isRandomProfileType = false;
        mFriendListAdapter.getData().clear();
        mFriendListAdapter.notifyDataSetChanged();
        mMsv.setViewState(MultiStateView.ViewState.LOADING);

        mPresenter.getTopPicksFriend(rootFragment.getFilterParams(), false, true);
    }

    /**
     * The presenter calls this when a non-VIP load is refused. It opens the VIP screen with
     * feature id 11, and when no cards remain the empty view is shown.
     */
    @Override
    public void onLoadLimited() {
        mSrl.finishRefresh();
        mSrl.finishLoadMore();
        //非会员可能达到上限
        mVipLauncher.launch(11);
        if (mFriendListAdapter.getData().isEmpty()) {
            showContentByDataCheck();
        }
    }

    /**
     * The full-screen error view with the retry button appears only when there are no cards;
     * otherwise the current cards stay visible after a network failure.
     */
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
    public void onTopPicksFriendLoadSuccess(List<FriendBaseInfo> friendBaseInfo, boolean isLoadMore) {
        mSrl.finishRefresh();
        mSrl.finishLoadMore();
        final List<FriendBaseInfo> data = mFriendListAdapter.getData();
        // An empty page on refresh clears the list, while an empty page on load-more leaves it
        // unchanged. For example, 5 cards plus an empty load-more stays at 5, and a refresh
        // returning 12 gives exactly 12.
        if (friendBaseInfo.isEmpty()) {
            if (!isLoadMore) {
                data.clear();
                showContentByDataCheck();
            }
        } else {
            if (!isLoadMore) {
                data.clear();
            }
            data.addAll(friendBaseInfo);
        }
        mFriendListAdapter.notifyDataSetChanged();
        showContentByDataCheck();
    }

    @Override
    public void onTopPicksFriendLoadFailed(int errorCode, boolean isLoadMore) {
        mSrl.finishRefresh();
        mSrl.finishLoadMore();
        // Failures keep the current cards and only re-evaluate the EMPTY/CONTENT state.
        showContentByDataCheck();
    }

    @Override
    public void goTop() {
        mTopPicksRlv.smoothScrollToPosition(0);
    }

    /**
     * Compares the current activity's simple class name with "VipDialogActivity" so a second VIP
     * screen is not stacked on one already showing. Otherwise it opens one with feature id 7, the
     * limit end time and the limit type.
     */
    @Override
    public void countDown(long squareLimitEndTime, int limitType) {
        String name = App.getInstance().getCurrentActivity().getClass().getSimpleName();
        if (name.equals("VipDialogActivity")) {
            return;
        }
        Intent intent = new Intent(requireContext(), VipDialogActivity.class);
        intent.putExtra("FEATURE_ID", 7);
        intent.putExtra("KEY_COUNT_DOWN_END_TIME", squareLimitEndTime);
        intent.putExtra("KEY_LIMIT_TYPE", limitType);
        startActivity(intent);
    }

    /**
     * Shows a non-cancelable centered dialog after a like produces a match. It offers cached
     * recommended openers, a free-text send and, for non-VIP users, an overlay that opens chat.
     */
    @Override
    public void matchedByLike(FriendBaseInfo friendBaseInfo) {
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_matched) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView nicknameAndAgeTv = v.findViewById(R.id.mNicknameAndAgeTv);
                        TextView locationTv = v.findViewById(R.id.mLocationTv);
                        RecyclerView recommendContentRlv = v.findViewById(R.id.mRecommendContentRlv);

                        EditText text = v.findViewById(R.id.mChatContentEt);
                        CircleImageView avatarCiv = v.findViewById(R.id.mCiv);
                        TextView sendTv = v.findViewById(R.id.mSendTv);
                        TextView cancelTv = v.findViewById(R.id.mCancelTv);

                        ConstraintLayout dialogContentCl = v.findViewById(R.id.mDialogContentCl);

                        ImageView vipInterceptIv = v.findViewById(R.id.mVipInterceptIv);

                        nicknameAndAgeTv.setText(friendBaseInfo.getNickname() + ",  " + friendBaseInfo.getAge());
                        InteractiveBean interactiveBean = friendBaseInfo.buildInteractiveReq();
                        City city = interactiveBean.getCityObj();
                        Country country = interactiveBean.getCountryObj();
                        State state = interactiveBean.getStateObj();
                        // Location text is the city name, or the state name if there is no city,
                        // followed by the country ISO code. For example, a city "Austin" with ISO
                        // "US" gives "Austin,  US", with no city or state it gives just "US", and
                        // with no country it gives "Austin,  ".
                        String res = (city == null ? (state == null ? "" : state.getName() + ",  ") : city.getName() + ",  ") + (country == null ? "" : country.getIso());
                        locationTv.setText(res);

                        dialogContentCl.setOnClickListener(new SingleClickListener() {
                            @Override
                            protected void onSingleClick(View view) {
                                // Tapping the dialog body hides the soft keyboard opened by the
                                // message field.
                                KeyboardUtils.hideSoftInput(requireActivity());
                            }
                        });

                        // A resize query is appended to the avatar URL, and the default avatar is
                        // shown if loading fails.
                        Glide.with(requireActivity())
                                .load(friendBaseInfo.getAvatar() + "?x-oss-process=image/resize,m_fill,h_120,w_120")
                                .error(R.drawable.ic_def_avatar)
                                .into(avatarCiv);

                        // Only Hawk-cached openers whose level is "matched" are offered. With no
                        // cache or no such entries, the list gets no adapter and no opener can be
                        // tapped.
                        List<RecommendChatResp> result = Hawk.get("KEY_LIST_RECOMMEND_CHAT", null);
                        List<RecommendChatResp> resultList = new ArrayList<>();
                        if (result != null && !result.isEmpty()) {
                            for (RecommendChatResp recommendChatResp : result) {
                                if (recommendChatResp.getLevel().equals("matched")) {
                                    resultList.add(recommendChatResp);
                                }
                            }
                        }
                        if (!resultList.isEmpty()) {
                            RecommendChatSuperLikeAdapter recommendChatSuperLikeAdapter = new RecommendChatSuperLikeAdapter(resultList, friendBaseInfo.getNickname());
                            recommendContentRlv.setAdapter(recommendChatSuperLikeAdapter);
                            recommendChatSuperLikeAdapter.setOnItemClickListener((adapter, view, position) -> {
                                //点击推荐语：会员直接发消息，非会员进入聊天页
                                String content = recommendChatSuperLikeAdapter.getItem(position).getContent(friendBaseInfo.getNickname());
                                // VIP users send the opener through the presenter right away.
                                // Non-VIP users are taken to chat with the opener stored in
                                // ChatObjInfo as the initial message, with syncAfterMatched set to
                                // true for that launch.
                                if (AppUser.getInstance().isVip()) {
                                    mPresenter.sendMsgWhenVipUserMatched(friendBaseInfo.getId(), content, friendBaseInfo.getHxUserName(), friendBaseInfo.getNickname(), friendBaseInfo.getAvatar());
                                } else {
                                    final InteractiveBean interactive = friendBaseInfo.buildInteractiveReq();
                                    ChatObjInfo info = new ChatObjInfo();
                                    info.setSysUserId(interactive.getUserId());
                                    info.setGender(interactive.getGender());
                                    info.setNickName(interactive.getNickName());
                                    info.setAvatar(interactive.getAvatar());
                                    info.setCountry(interactive.getCountry());
                                    info.setState(interactive.getState());
                                    info.setCity(interactive.getCity());
                                    info.setAge(interactive.getAge());
                                    info.setHxUserId(interactive.getHxUserId());
                                    Intent intent = new Intent(requireContext(), ChatActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("CHAT_OBJ_KEY", (Parcelable) info);
                                    if (AppUser.getInstance().isVip()) {
                                        intent.putExtra("PRE_MSG", content);
                                    } else {
                                        info.setInitMsgContent(content);
                                    }
                                    syncAfterMatched = true;
                                    mSendMsgLauncher.launch(info);
                                }
                                dialog.dismiss();
                            });
                        }
                        cancelTv.setOnClickListener(v1 -> dialog.dismiss());
                        // Empty input is ignored and leaves the dialog open; non-empty text is
                        // sent through the presenter and closes the dialog.
                        sendTv.setOnClickListener(v12 -> {
                            String s = text.getText().toString();
                            if (TextUtils.isEmpty(s)) {
                                return;
                            }
                            mPresenter.sendMsgWhenVipUserMatched(friendBaseInfo.getId(), s, friendBaseInfo.getHxUserName(), friendBaseInfo.getNickname(), friendBaseInfo.getAvatar());
                            dialog.dismiss();
                        });

                        // The overlay is shown only to non-VIP users. Tapping it opens chat for
                        // the matched profile with no preset message and syncAfterMatched set to
                        // true.
                        vipInterceptIv.setVisibility(AppUser.getInstance().isVip() ? View.GONE : View.VISIBLE);
                        vipInterceptIv.setOnClickListener(new SingleClickListener() {
                            @Override
                            protected void onSingleClick(View view) {
                                final InteractiveBean interactive = friendBaseInfo.buildInteractiveReq();
                                ChatObjInfo info = new ChatObjInfo();
                                info.setSysUserId(interactive.getUserId());
                                info.setGender(interactive.getGender());
                                info.setNickName(interactive.getNickName());
                                info.setAvatar(interactive.getAvatar());
                                info.setCountry(interactive.getCountry());
                                info.setState(interactive.getState());
                                info.setCity(interactive.getCity());
                                info.setAge(interactive.getAge());
                                info.setHxUserId(interactive.getHxUserId());
                                Intent intent = new Intent(requireContext(), ChatActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("CHAT_OBJ_KEY", (Parcelable) info);
                                syncAfterMatched = true;
                                mSendMsgLauncher.launch(info);
                                dialog.dismiss();
                            }
                        });
                    }
                }).setAutoUnsafePlacePadding(true)
                .setCancelable(false)
                .setAlign(CustomDialog.ALIGN.CENTER)
                .setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(200)
                .setExitAnimDuration(200)
                .show();
    }

    /**
     * Does nothing when location is already granted. Otherwise it shows a bottom full-screen
     * explanation dialog: OK dismisses it and starts the generated permission request, and "maybe
     * later" only dismisses it.
     */
    private void checkPermission() {
        if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            //显示权限申请对话框
            CustomDialog.show(new FullScreenBindView(R.layout.dialog_gps_permission, R.id.mMaybeLaterTv, getActivity()) {
                @Override
                public void onBind(final CustomDialog dialog, View v) {
                    super.onBind(dialog, v);
                    TextView okTv = v.findViewById(R.id.mOkTv);
                    TextView maybeLaterTv = v.findViewById(R.id.mMaybeLaterTv);
                    okTv.setOnClickListener(v1 -> {
                        dialog.dismiss();
                        HotFragmentPermissionsDispatcher.requestLocationPermissionWithPermissionCheck(HotFragment.this);
                    });

                    maybeLaterTv.setOnClickListener(v12 -> dialog.dismiss());

                }

            }).setCancelable(false).setFullScreen(true).setAlign(CustomDialog.ALIGN.BOTTOM).setMaskColor(getResources().getColor(R.color.c_8c262626));

        }
    }

    /**
     * Called by the generated dispatcher once location permission is granted, and it pushes the
     * current location through the presenter.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void requestLocationPermission() {
        mPresenter.updateLocation();
    }

    /**
     * Runs when the user has chosen not to be asked again. It rechecks the grant, updates the
     * location if granted, and otherwise offers the settings page.
     */
    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void onLocationPermissionNeverDenied() {
        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            mPresenter.updateLocation();
        } else {
            showDeniedDialog();
        }
    }


    public void showDeniedDialog() {
        TextInfo okInfo = new TextInfo();
        TextInfo cancelInfo = new TextInfo();
        okInfo.setFontColor(ColorUtils.getColor(R.color.theme_color));
        cancelInfo.setFontColor(ColorUtils.getColor(R.color.c_bfbfbf));
        MessageDialog.build().setTitle("Location Service Disabled")
                .setMessage("In order to meet and search people nearby you need to enable your location.")
                .setOkButton("Go Settings")
                .setCancelButton("Cancel")
                .setOkTextInfo(okInfo)
                .setCancelTextInfo(cancelInfo)
                .setCancelButtonClickListener((baseDialog, v) -> false)
                .setOkButtonClickListener((baseDialog, v) -> {
                    // The flag set before leaving for settings is what lets onResume update the
                    // location once the user returns with the permission granted. Returning false
                    // lets the dialog close.
                    isGoSettingPageOpenPermission = true;
                    PermissionUtils.launchAppDetailsSettings();
                    return false;
                }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to the generated dispatcher is what makes the annotated permission
        // methods above run.
        HotFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Opens chat for a ChatObjInfo and reads syncAfterMatched at launch time. When chat returns a
     * record with block set, the blocked profile's card is removed from the list.
     */
    private final ActivityResultLauncher<ChatObjInfo> mSendMsgLauncher =
            registerForActivityResult(new ActivityResultContract<ChatObjInfo, InteractiveRecord>() {
                @NonNull
                @Override
                public Intent createIntent(@NonNull Context context, ChatObjInfo chatObjInfo) {
                    Intent intent = new Intent(requireContext(), ChatActivity.class);
                    intent.putExtra("CHAT_OBJ_KEY", (Parcelable) chatObjInfo);
                    intent.putExtra("KEY_IS_SYNC_CHAT_BY_MATCHED", syncAfterMatched);
                    return intent;
                }

                @Override
                public InteractiveRecord parseResult(int resultCode, @Nullable Intent intent) {
                    if (resultCode == Activity.RESULT_OK) {
                        if (intent != null) {
                            return intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
                        }
                    }
                    return null;
                }
            }, chatRecord -> {
                if (chatRecord == null) {
                    return;
                }

                // Only a block reported from chat removes a card; other interactions recorded in
                // chat leave the list as it is.
                boolean blockOthers = chatRecord.block;
                if (blockOthers && !TextUtils.isEmpty(chatRecord.hxUserId)) {
                    for (FriendBaseInfo datum : mFriendListAdapter.getData()) {
                        if (datum.getHxUserName().equals(chatRecord.hxUserId)) {
                            mFriendListAdapter.removeItemByUserHxUserName(datum.getHxUserName());
                            showContentByDataCheck();
                            break;
                        }
                    }
                }

            });

    /**
     * Opens the VIP screen for the feature id passed in, which is 10 from rewind and 11 from load
     * limits. parseResult maps RESULT_OK to 1 and anything else to 0, and the callback takes no
     * action on the result.
     */
    private final ActivityResultLauncher<Integer> mVipLauncher =
            registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
                @NonNull
                @Override
                public Intent createIntent(@NonNull Context context, Integer input) {
                    Intent intent = new Intent(getContext(), VipDialogActivity.class);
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
            }, result -> {
            });
}
