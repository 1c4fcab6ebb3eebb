/*
 * Shows a paged list of verified profiles inside RootDiscoverFragment, fetched by
 * DiscoverTypePresenter with the parent's filter params and returned through the success, failure
 * and network-error callbacks. Swipes, taps, rewinds, refreshes and load-more are gated on VIP
 * status; otherwise the VIP screen opens through mVipLauncher. Three activity-result launchers
 * connect the list to the VIP, chat and detail screens, and chat or detail results that block,
 * like or nope a profile remove it from the adapter. The adapter's data list, the presenter's
 * nopeCacheData and the syncAfterMatched flag are shared across these paths, and a
 * location-permission flow runs when the adapter asks for it.
 */
package adult.women.hookup.view.fragment;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.ChatObjInfo;
import adult.women.hookup.bean.InteractiveBean;
import adult.women.hookup.bean.InteractiveRecord;
import adult.women.hookup.bean.ProfilePlaceholderData;
import adult.women.hookup.db.entity.City;
import adult.women.hookup.db.entity.Country;
import adult.women.hookup.event.LatestUserInfoEvent;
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

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;

public class VerifiedFragment extends AbstractSquareFragment<DiscoverTypeContact.View, DiscoverTypePresenter> implements DiscoverTypeContact.View {

    private DiscoverAdapter mFriendListAdapter;
    /**
     * Swipe callback shared by the ItemTouchHelper built in initView and the delete listener set
     * on it there; it is created once per fragment instance.
     */
    private final SwipeItemTouchHelper mItemTouchHelperCallback = new SwipeItemTouchHelper(15, 15);
    private MultiStateView mMsv;
    private SmartRefreshLayout mSrl;
    private RecyclerView mRlv;
    private TextView mUnlockTv;
    private ImageView mRewindIv;
    /**
     * Set just before the app settings page opens from the denied dialog, and cleared in onResume
     * once location is granted, so updateLocation runs only after a return from that page.
     */
    private boolean isGoSettingPageOpenPermission = false;
    /**
     * Written right before each mSendMsgLauncher launch and read in its createIntent: false for a
     * chat opened from the list, true for one opened from the match dialog.
     */
    private boolean syncAfterMatched;

    /**
     * Registered in a field initializer so the call happens before the fragment is started, as the
     * Activity Result API requires; each launch passes a feature id, such as 7 from the unlock
     * text or 10 from rewind.
     */
    private final ActivityResultLauncher<Integer> mVipLauncher = registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Integer integer) {
            Intent intent = new Intent(requireContext(), VipDialogActivity.class);
            intent.putExtra("FEATURE_ID", integer);
            return intent;
        }

        @Override
        public Integer parseResult(int i, @Nullable Intent intent) {
            // Collapses the outcome to 1 for RESULT_OK and 0 for anything else, including a back
            // press; the returned intent is ignored.
            if (i != Activity.RESULT_OK) {
                return 0;
            }
            return 1;
        }
    }, integer -> {
        // Only an OK result re-checks VIP status; the unlock text is hidden only if AppUser now
        // reports VIP.
        if (integer != 1) {
            return;
        }

        if (AppUser.getInstance().isVip()) {
            mUnlockTv.setVisibility(View.GONE);
        }
    });

    @Override
    public void firstLoadData() {
        // Casts the parent to RootDiscoverFragment, which provides the filter params; a detached
        // or missing parent skips the load with no state change.
        RootDiscoverFragment parentFragment = (RootDiscoverFragment) getParentFragment();
        if (parentFragment == null || !parentFragment.isAdded()) {
            return;
        }

        // LOADING makes the state listener set in initView hide the rewind and unlock controls
        // until content returns.
        mMsv.setViewState(MultiStateView.ViewState.LOADING);
        mPresenter.getVerifiedFriend(parentFragment.getFilterParams(), false);
    }

    @Override
    public void onVerifiedFriendLoadFailed(int errorCode, boolean loadMore) {
        // The same callback serves refresh and load-more, so both indicators are stopped whichever
        // one started the request.
        mSrl.finishRefresh();
        mSrl.finishLoadMore();
        showContentByDataCheck();
    }

    @Override
    public void onVerifiedFriendLoadSuccess(List<FriendBaseInfo> friendBaseInfo, boolean loadMore) {
        mSrl.finishRefresh();
        mSrl.finishLoadMore();

        if (friendBaseInfo.isEmpty()) {
            if (!loadMore) {
                mFriendListAdapter.getData().clear();
                mFriendListAdapter.notifyDataSetChanged();
            }
        } else {
            if (!loadMore) {
                mFriendListAdapter.getData().clear();
            }
            mFriendListAdapter.getData().addAll(friendBaseInfo);
            mFriendListAdapter.notifyDataSetChanged();
        }

        showContentByDataCheck();
    }

    @Override
    public DiscoverTypePresenter initPresenter() {
        return new DiscoverTypePresenter(this);
    }

    /**
     * Opens the chat screen for a profile and reads back an InteractiveRecord under
     * KEY_INTERACTIVE_RECORD; any result other than RESULT_OK with data becomes null and is
     * ignored.
     */
    private final ActivityResultLauncher<ChatObjInfo> mSendMsgLauncher = registerForActivityResult(new ActivityResultContract<ChatObjInfo, InteractiveRecord>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, ChatObjInfo chatObjInfo) {
            Intent intent = new Intent(requireContext(), ChatActivity.class);
            intent.putExtra("CHAT_OBJ_KEY", chatObjInfo);
            intent.putExtra("KEY_IS_SYNC_CHAT_BY_MATCHED", syncAfterMatched);
            return intent;
        }

        @Override
        public InteractiveRecord parseResult(int i, @Nullable Intent intent) {
            if (i == Activity.RESULT_OK && intent != null) {
                return intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
            }
            return null;
        }
    }, record -> {
        if (record == null) {
            return;
        }

        // Only a block with a non-empty chat id removes a profile here; likes or nopes reported by
        // the chat screen leave the list as it is.
        if (record.block && !TextUtils.isEmpty(record.hxUserId)) {
            for (FriendBaseInfo friendBaseInfo : mFriendListAdapter.getData()) {
                // Returns right after the first match is removed, so the for-each loop never keeps
                // iterating over the list it just changed.
                if (friendBaseInfo.getHxUserName().equals(record.hxUserId)) {
                    mFriendListAdapter.removeItemByUserHxUserName(friendBaseInfo.getHxUserName());
                    showContentByDataCheck();
                    return;
                }
            }
        }
    });

    /**
     * Picks EMPTY or CONTENT from the adapter's current list size; the MultiStateView listener
     * then shows or hides the rewind and unlock controls to match.
     */
    private void showContentByDataCheck() {
        List<FriendBaseInfo> data = mFriendListAdapter.getData();
        mMsv.setViewState(data.isEmpty() ? MultiStateView.ViewState.EMPTY : MultiStateView.ViewState.CONTENT);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Registers for LatestUserInfoEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        mMsv = view.findViewById(R.id.mMsv);
        mSrl = view.findViewById(R.id.mSrl);
        mRlv = view.findViewById(R.id.mRlv);
        mUnlockTv = view.findViewById(R.id.mUnlockTv);
        mRewindIv = view.findViewById(R.id.mRewindIv);
        TextView retryTv = view.findViewById(R.id.mRetryTv);
        TextView changeFilterTv = view.findViewById(R.id.mChangeFilterTv);
        mRewindIv = view.findViewById(R.id.mRewindIv);

        // Shows the rewind button only while the presenter's nope cache holds entries; just
        // inserts and removes are handled, the other change types are left empty.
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
            protected void onSingleClick(View v) {
                // Nothing to rewind when the cache is empty; the click is dropped without opening
                // the VIP screen.
                if (mPresenter.nopeCacheData.size() <= 0) {
                    return;
                }

                if (!AppUser.getInstance().isVip()) {
                    mVipLauncher.launch(10);
                } else {
                    // Pops the last cache entry and puts it back at position 0 of the list, then
                    // scrolls there and reports its id to the presenter. The removal fires
                    // onItemRangeRemoved above, which hides the button once the cache is empty.
                    FriendBaseInfo remove = mPresenter.nopeCacheData.remove(mPresenter.nopeCacheData.size() - 1);
                    mFriendListAdapter.getData().add(0, remove);
                    mFriendListAdapter.notifyItemInserted(0);
                    mRlv.scrollToPosition(0);
                    mPresenter.rewind(remove.getId());
                }
            }
        });

        // Outside CONTENT (loading, empty, error) both the rewind and unlock controls are hidden;
        // in CONTENT rewind follows the nope cache and unlock shows only for non-VIP users.
        mMsv.setListener(viewState -> {
            if (viewState != MultiStateView.ViewState.CONTENT) {
                mRewindIv.setVisibility(View.INVISIBLE);
                mUnlockTv.setVisibility(View.INVISIBLE);
            } else {
                mRewindIv.setVisibility(mPresenter.nopeCacheData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
                mUnlockTv.setVisibility(AppUser.getInstance().isVip() ? View.INVISIBLE : View.VISIBLE);
            }
        });

        // Opens the VIP screen with feature id 7; on OK the launcher callback hides this text if
        // the user is now VIP.
        mUnlockTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                mVipLauncher.launch(7);
            }
        });

        retryTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // The LOADING state is set before the parent check, so with no attached parent the
                // view stays in LOADING until another load runs.
                mMsv.setViewState(MultiStateView.ViewState.LOADING);
                RootDiscoverFragment parentFragment = (RootDiscoverFragment) getParentFragment();
                if (parentFragment != null && parentFragment.isAdded()) {
                    mPresenter.getVerifiedFriend(parentFragment.getFilterParams(), false);
                }
            }
        });

        changeFilterTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Checks the parent's type before calling showFilter, so a parent of another type
                // is ignored here rather than cast.
                Fragment parentFragment = getParentFragment();
                if(parentFragment != null && parentFragment.isAdded()){
                    if(parentFragment instanceof RootDiscoverFragment){
                        ((RootDiscoverFragment) parentFragment).showFilter();
                    }
                }
            }
        });

        mSrl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more and pull-to-refresh both need VIP. A non-VIP user gets both indicators
                // stopped and the VIP screen, and no request is sent.
                RootDiscoverFragment parentFragment = (RootDiscoverFragment) getParentFragment();
                if (parentFragment != null && parentFragment.isAdded()) {
                    if (AppUser.getInstance().isVip()) {
                        mPresenter.getVerifiedFriend(parentFragment.getFilterParams(), true);
                    } else {
                        mSrl.finishRefresh();
                        mSrl.finishLoadMore();
                        mVipLauncher.launch(7);
                    }
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                RootDiscoverFragment parentFragment = (RootDiscoverFragment) getParentFragment();
                if (parentFragment != null && parentFragment.isAdded()) {
                    if (AppUser.getInstance().isVip()) {
                        mPresenter.getVerifiedFriend(parentFragment.getFilterParams(), false);
                    } else {

                        mSrl.finishRefresh();
                        mSrl.finishLoadMore();
                        mVipLauncher.launch(7);
                    }
                }
            }
        });

        // The listeners set above read mFriendListAdapter only when they fire, by which time this
        // assignment has run.
        mFriendListAdapter = new DiscoverAdapter();

        mRlv.setAdapter(mFriendListAdapter);
        mRlv.addItemDecoration(new DiscoverItemDecoration(SizeUtils.dp2px(6)));

        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(mItemTouchHelperCallback);
        mItemTouchHelper.attachToRecyclerView(mRlv);

        // Lets the adapter start a swipe on a row's view holder through the same ItemTouchHelper
        // that handles finger swipes.
        mFriendListAdapter.setOnDragStartListener(mItemTouchHelper::startSwipe);

        mItemTouchHelperCallback.setListener(new SwipeItemTouchHelper.OnDeleteListener() {
            @Override
            public void onDelete(int pos, int direction) {
                // A non-VIP swipe is undone by resetting the row, then the VIP screen opens; the
                // profile stays in the list.
                if (!AppUser.getInstance().isVip()) {
                    onCancelSwipe(pos);
                    mVipLauncher.launch(7);
                    return;
                }

                // The item is read before deleteItem, so nope or like applies to the swiped
                // profile and not to whatever moves into its position.
                FriendBaseInfo item = mFriendListAdapter.getData().get(pos);
                // LEFT or START counts as nope; any other direction, such as RIGHT or END, counts
                // as like.
                if (direction == ItemTouchHelper.LEFT || direction == ItemTouchHelper.START) {
                    mPresenter.nope(item);
                } else {
                    mPresenter.like(item);
                }

                mFriendListAdapter.deleteItem(pos);
                showContentByDataCheck();
                // After each removal the list may drop to 10 or fewer items, which triggers a
                // load-more through preloadNextPageData.
                preloadNextPageData();
            }

            @Override
            public void onCancelSwipe(int pos) {
                mFriendListAdapter.resetSwipedItem(pos);
            }
        });

        // Fired by the adapter; scrolling is stopped first so the permission dialog is not shown
        // over a moving list.
        mFriendListAdapter.setListener(() -> {
            mRlv.stopScroll();
            checkPermission();
        });

        mFriendListAdapter.setItemChildClickListener(new ItemChildClickListener() {
            @Override
            public void onSingleClick(View view, int position) {
                // Both photo and chat taps need VIP; for others the VIP screen opens and the tap
                // goes no further.
                if (!AppUser.getInstance().isVip()) {
                    mVipLauncher.launch(7);
                    return;
                }

                List<FriendBaseInfo> data = mFriendListAdapter.getData();
                if (data == null || data.isEmpty()) {
                    return;
                }
                FriendBaseInfo baseInfo = data.get(position);
                // A photo tap opens the detail screen; a chat-button tap builds a ChatObjInfo from
                // the same profile and opens the chat screen.
                if (view.getId() == R.id.mPhotoIv) {
                    mDetailLauncher.launch(baseInfo);
                } else if (view.getId() == R.id.mGoChatIv) {
                    FriendBaseInfo friendBaseInfo = mFriendListAdapter.getItem(position);
                    ChatObjInfo objInfo = new ChatObjInfo();
                    objInfo.setAge(friendBaseInfo.getAge());
                    objInfo.setAvatar(friendBaseInfo.getAvatar());
                    objInfo.setHxUserId(friendBaseInfo.getHxUserName());
                    objInfo.setNickName(friendBaseInfo.getNickname());
                    objInfo.setCity(friendBaseInfo.getCity());
                    objInfo.setState(friendBaseInfo.getState());
                    objInfo.setCountry(friendBaseInfo.getCountry());
                    objInfo.setRelationship(friendBaseInfo.getRelationship());
                    objInfo.setSysUserId(friendBaseInfo.getId());
                    objInfo.setGender(friendBaseInfo.getGender());
                    // Marks this chat as opened from the list, so createIntent sends false for the
                    // match-sync extra.
                    syncAfterMatched = false;
                    mSendMsgLauncher.launch(objInfo);
                }
            }
        });
    }

    /**
     * Keeps any already loaded items visible on a network error; the ERROR state, with its retry
     * text, appears only when the list is empty.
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

    /**
     * Opens the detail screen with a ProfilePlaceholderData copied from the list item, so the
     * screen can show basic fields before its own load; KEY_IS_SQUARE_JOIN is always true from
     * here.
     */
    private final ActivityResultLauncher<FriendBaseInfo> mDetailLauncher = registerForActivityResult(new ActivityResultContract<FriendBaseInfo, InteractiveRecord>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, FriendBaseInfo basePlaceholderData) {
            Intent intent = new Intent(requireContext(), DetailActivity.class);
            intent.putExtra("KEY_PLACEHOLDER_DATA", new ProfilePlaceholderData(basePlaceholderData.getNickname(),
                    basePlaceholderData.getAge(),
                    basePlaceholderData.getGender(),
                    basePlaceholderData.getRelationship(),
                    basePlaceholderData.getCountry(),
                    basePlaceholderData.getState(),
                    basePlaceholderData.getCity(),
                    basePlaceholderData.getId(),
                    basePlaceholderData.getAvatar(),
                    basePlaceholderData.getHxUserName()));
            intent.putExtra("KEY_IS_SQUARE_JOIN", true);
            return intent;
        }

        @Override
        public InteractiveRecord parseResult(int i, @Nullable Intent intent) {
            if (i == Activity.RESULT_OK && intent != null) {
                return intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
            }
            return null;
        }
    }, interactiveRecord -> {
        // A missing record, an empty chat id or an empty list ends the callback before the list is
        // searched.
        if (interactiveRecord == null) {
            return;
        }

        String hxUserId = interactiveRecord.hxUserId;
        if (TextUtils.isEmpty(hxUserId)) {
            return;
        }


        if (mFriendListAdapter.getData().isEmpty()) {
            return;
        }

        // Any of block, like, super like or nope reported by the detail screen removes the
        // profile, then the empty state is checked and the next page may be preloaded.
        if (interactiveRecord.block || interactiveRecord.like || interactiveRecord.superLike || interactiveRecord.nope) {
            for (FriendBaseInfo friendBaseInfo : mFriendListAdapter.getData()) {
                if (friendBaseInfo.getHxUserName().equals(hxUserId)) {
                    mFriendListAdapter.removeItemByUserHxUserName(friendBaseInfo.getHxUserName());
                    showContentByDataCheck();
                    preloadNextPageData();
                    return;
                }
            }
        }
    });

    @Override
    public void matchedByLike(FriendBaseInfo friendBaseInfo) {
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_matched) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView mNicknameAndAgeTv = v.findViewById(R.id.mNicknameAndAgeTv);
                        TextView mLocationTv = v.findViewById(R.id.mLocationTv);
                        RecyclerView recommendContentRlv = v.findViewById(R.id.mRecommendContentRlv);
                        EditText chatContentEt = v.findViewById(R.id.mChatContentEt);
                        CircleImageView civ = v.findViewById(R.id.mCiv);
                        TextView sendTv = v.findViewById(R.id.mSendTv);
                        TextView cancelTv = v.findViewById(R.id.mCancelTv);
                        ConstraintLayout dialogContentCl = v.findViewById(R.id.mDialogContentCl);
                        ImageView mVipInterceptIv = v.findViewById(R.id.mVipInterceptIv);

                        // Name and age are joined by a comma and two spaces, e.g. a nickname and
                        // an age of 25 give the nickname followed by ",  25".
                        mNicknameAndAgeTv.setText(friendBaseInfo.getNickname() + ",  " + friendBaseInfo.getAge());

                        InteractiveBean bean = friendBaseInfo.buildInteractiveReq();
                        City city = bean.getCityObj();
                        Country country = bean.getCountryObj();
                        adult.women.hookup.db.entity.State state = bean.getStateObj();
                        StringBuilder address = new StringBuilder();
                        // Uses the city name, otherwise the state name, otherwise nothing, then
                        // the country ISO code; e.g. city Austin with country US gives "Austin,
                        // US", a null city with state Texas gives "Texas,  US", and a null country
                        // leaves the trailing separator.
                        address.append(city == null ? (state == null ? "" : (state.getName() + ",  ")) : (city.getName() + ",  ")).append(country == null ? "" : country.getIso());
                        mLocationTv.setText(address.toString());

                        dialogContentCl.setOnClickListener(new SingleClickListener() {
                            @Override
                            protected void onSingleClick(View v) {
                                KeyboardUtils.hideSoftInput(requireActivity());
                            }
                        });

                        // Appends a resize query to the avatar URL and falls back to the default
                        // avatar drawable if loading fails.
                        Glide.with(requireActivity()).load(friendBaseInfo.getAvatar() + "?x-oss-process=image/resize,m_fill,h_120,w_120").error(R.drawable.ic_def_avatar).into(civ);

                        // Reads the cached opener list from Hawk storage and keeps only entries
                        // whose level is "matched"; a missing or empty cache leaves the list
                        // empty.
                        List<RecommendChatResp> cache = Hawk.get("KEY_LIST_RECOMMEND_CHAT", null);
                        List<RecommendChatResp> level = new ArrayList<>();
                        if (cache != null && !cache.isEmpty()) {
                            for (RecommendChatResp recommendChatResp : cache) {
                                if (recommendChatResp.getLevel().equals("matched")) {
                                    level.add(recommendChatResp);
                                }
                            }
                        }

                        // With no matching openers, the recommendation list gets no adapter and
                        // only the free-text box and the buttons work.
                        if (!level.isEmpty()) {
                            RecommendChatSuperLikeAdapter recommendChatSuperLikeAdapter = new RecommendChatSuperLikeAdapter(level, friendBaseInfo.getNickname());
                            recommendContentRlv.setAdapter(recommendChatSuperLikeAdapter);
                            recommendChatSuperLikeAdapter.setOnItemClickListener((adapter, view1, position) -> {
                                RecommendChatResp item = recommendChatSuperLikeAdapter.getItem(position);
                                String content = item.getContent(friendBaseInfo.getNickname());
                                // A VIP user's opener goes straight to the presenter as the first
                                // message; for others, the chat screen opens with the opener
                                // stored as the initial message content.
                                if (AppUser.getInstance().isVip()) {
                                    mPresenter.sendMsgWhenVipUserMatched(friendBaseInfo.getId(), content, friendBaseInfo.getHxUserName(), friendBaseInfo.getNickname(), friendBaseInfo.getAvatar());
                                } else {
                                    InteractiveBean bean1 = friendBaseInfo.buildInteractiveReq();
                                    ChatObjInfo info = new ChatObjInfo();
                                    info.setSysUserId(bean1.getUserId());
                                    info.setGender(bean1.getGender());
                                    info.setNickName(bean1.getNickName());
                                    info.setAvatar(bean1.getAvatar());
                                    info.setCountry(bean1.getCountry());
                                    info.setState(bean1.getState());
                                    info.setCity(bean1.getCity());
                                    info.setAge(bean1.getAge());
                                    info.setHxUserId(bean1.getHxUserId());

                                    Intent intent = new Intent(requireContext(), ChatActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("CHAT_OBJ_KEY", info);
                                    if (AppUser.getInstance().isVip()) {
                                        intent.putExtra("PRE_MSG", content);
                                    } else {
                                        info.setInitMsgContent(content);
                                    }
                                    // Marks the chat as opened from a match, so createIntent
                                    // passes true for the match-sync extra.
                                    syncAfterMatched = true;
                                    mSendMsgLauncher.launch(info);
                                }

                                // Any opener tap closes the dialog, whichever of the two branches
                                // ran.
                                dialog.dismiss();
                            });
                        }

                        cancelTv.setOnClickListener(v1 -> dialog.dismiss());
                        sendTv.setOnClickListener(v1 -> {
                            String s = chatContentEt.getText().toString();
                            // Empty input is ignored and the dialog stays open; the dialog can
                            // only be closed with cancel, send, an opener or the intercept image,
                            // since it is not cancelable.
                            if (TextUtils.isEmpty(s)) {
                                return;
                            }

                            mPresenter.sendMsgWhenVipUserMatched(friendBaseInfo.getId(), s, friendBaseInfo.getHxUserName(), friendBaseInfo.getNickname(), friendBaseInfo.getAvatar());
                            dialog.dismiss();
                        });

                        // For non-VIP users the intercept image is shown; its click opens the chat
                        // screen for the matched profile instead of sending from the dialog.
                        mVipInterceptIv.setVisibility(AppUser.getInstance().isVip() ? View.GONE : View.VISIBLE);
                        mVipInterceptIv.setOnClickListener(new SingleClickListener() {
                            @Override
                            protected void onSingleClick(View v) {
                                InteractiveBean bean1 = friendBaseInfo.buildInteractiveReq();
                                ChatObjInfo info = new ChatObjInfo();
                                info.setSysUserId(bean1.getUserId());
                                info.setGender(bean1.getGender());
                                info.setNickName(bean1.getNickName());
                                info.setAvatar(bean1.getAvatar());
                                info.setCountry(bean1.getCountry());
                                info.setState(bean1.getState());
                                info.setCity(bean1.getCity());
                                info.setAge(bean1.getAge());
                                info.setHxUserId(bean1.getHxUserId());

                                Intent intent = new Intent(requireContext(), ChatActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("CHAT_OBJ_KEY", info);
                                syncAfterMatched = true;
                                mSendMsgLauncher.launch(info);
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
     * Runs only when the two location permissions are not both granted; the dialog's OK button
     * starts the runtime request, and "maybe later" just closes it.
     */
    private void checkPermission() {
        if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            CustomDialog.show(new FullScreenBindView(R.layout.dialog_gps_permission, R.id.mMaybeLaterTv, getActivity()) {
                @Override
                public void onBind(final CustomDialog dialog, View v) {
                    super.onBind(dialog, v);
                    TextView okTv = v.findViewById(R.id.mOkTv);
                    TextView maybeLaterTv = v.findViewById(R.id.mMaybeLaterTv);

                    okTv.setOnClickListener(v1 -> {
                        dialog.dismiss();
                        // Goes through the PermissionsDispatcher helper, which calls
                        // requestLocationPermission once the permissions are granted and
                        // onLocationPermissionNeverDenied when the user has chosen never to be
                        // asked again.
                        VerifiedFragmentPermissionsDispatcher.requestLocationPermissionWithPermissionCheck(VerifiedFragment.this);
                    });
                    maybeLaterTv.setOnClickListener(v12 -> dialog.dismiss());
                }
            }).setCancelable(false)
                    .setFullScreen(true)
                    .setAlign(CustomDialog.ALIGN.BOTTOM)
                    .setMaskColor(getResources().getColor(R.color.c_8c262626));
        }
    }


    /**
     * Reached only with location granted; it asks the presenter to update the user's location.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void requestLocationPermission() {
        mPresenter.updateLocation();
    }


    /**
     * Checks the permissions again, since they may already be granted; only when they are not does
     * the settings dialog appear.
     */
    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void onLocationPermissionNeverDenied() {
        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            mPresenter.updateLocation();
        } else {
            showDeniedDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isGoSettingPageOpenPermission && PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            isGoSettingPageOpenPermission = false;
            mPresenter.updateLocation();
        }
    }

    /**
     * Offers the app details settings page. Both click listeners return false, which lets DialogX
     * dismiss the dialog after the click; the OK path sets the flag that onResume checks.
     */
    public void showDeniedDialog() {
        TextInfo cancelTextInfo = new TextInfo();
        TextInfo okTextInfo = new TextInfo();

        cancelTextInfo.setFontColor(ColorUtils.getColor(R.color.theme_color));
        okTextInfo.setFontColor(ColorUtils.getColor(R.color.c_bfbfbf));

        MessageDialog.build()
                .setTitle("Location Service Disabled")
                .setMessage("In order to meet and search people nearby you need to enable your location.")
                .setOkButton("Go Settings")
                .setCancelButton("Cancel")
                .setOkTextInfo(cancelTextInfo)
                .setCancelTextInfo(okTextInfo)
                .setCancelButtonClickListener((baseDialog, v) -> false)
                .setOkButtonClickListener((baseDialog, v) -> {
                    isGoSettingPageOpenPermission = true;
                    PermissionUtils.launchAppDetailsSettings();
                    return false;
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result to the PermissionsDispatcher helper so it can route the outcome
        // to the annotated methods.
        VerifiedFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Load-more only when 10 or fewer items remain: with 11 nothing is fetched, with 10 the next
     * page is requested, and with 0 the LOADING state is shown while it loads.
     */
    private void preloadNextPageData() {
        RootDiscoverFragment parentFragment = (RootDiscoverFragment) getParentFragment();
        if (parentFragment == null || !parentFragment.isAdded()) {
            return;
        }

        // Only fetch the next page once the remaining list runs low
        int size = mFriendListAdapter.getData().size();
        if (size > 10) {
            return;
        }

        if (size <= 0) {
            mMsv.setViewState(MultiStateView.ViewState.LOADING);
        }
        // loadMore is true, so the success callback appends the page rather than replacing the
        // list.
        mPresenter.getVerifiedFriend(parentFragment.getFilterParams(), true);
    }

    @Override
    public void refreshDataByFilterChanged() {
        if (!isLoadData) {
            return;
        }

        RootDiscoverFragment parentFragment = (RootDiscoverFragment) getParentFragment();
        if (parentFragment == null || !parentFragment.isAdded()) {
            return;
        }

        // Stops any running indicators and clears the list first, so results from the old filter
        // are not shown while the new first page loads.
        mSrl.finishLoadMore();
        mSrl.finishRefresh();
        mFriendListAdapter.getData().clear();
        mFriendListAdapter.notifyDataSetChanged();
        mMsv.setViewState(MultiStateView.ViewState.LOADING);
        mPresenter.getVerifiedFriend(parentFragment.getFilterParams(), false);
    }

    /**
     * Runs on the main thread per the subscription, so the view can be changed directly; it only
     * hides the unlock text, and only when the user is now VIP.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLatestUserDetailEvent(LatestUserInfoEvent latestUserInfoEvent) {
        if (AppUser.getInstance().isVip()) {
            mUnlockTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unregisters from EventBus, matching the registration done in initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_verified;
    }

    @Override
    public boolean isSupportExposure() {
        return false;
    }

    @Override
    public void goTop() {
        // Scrolls smoothly back to the first profile; this does not reload data.
        mRlv.smoothScrollToPosition(0);
    }
}
