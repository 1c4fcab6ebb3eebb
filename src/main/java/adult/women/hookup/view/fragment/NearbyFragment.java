/*
 * Shows nearby users as swipeable cards in a RecyclerView, gated by location permission and by VIP
 * status. Loading starts from firstLoadData, a refresh, a filter change or a permission grant and
 * calls mPresenter.getNearbyData; the presenter answers through onNearByLoadSuccess,
 * onNearByLoadFailed or onNetworkError, which stop the refresh spinners and switch mMsv between
 * loading, empty, error and content. The adapter is built over mPresenter.data, and an
 * AdapterChangedNotifier forwards that list's changes to it. Swipes turn into nope or like calls,
 * and noped profiles kept in mPresenter.nopeCacheData feed the rewind button. Three
 * activity-result launchers (VIP purchase, profile detail, chat) report back and may remove a card
 * and trigger a preload.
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
import adult.women.hookup.db.entity.State;
import adult.women.hookup.event.LatestUserInfoEvent;
import adult.women.hookup.net.request.FriendCardInfoReq;
import adult.women.hookup.net.response.FriendBaseInfo;
import adult.women.hookup.net.response.RecommendChatResp;
import adult.women.hookup.presenter.NearbyPresenter;
import adult.women.hookup.presenter.contact.NearbyContact;
import adult.women.hookup.util.LocationService;
import adult.women.hookup.util.LocationServiceImpl;
import adult.women.hookup.view.activity.ChatActivity;
import adult.women.hookup.view.activity.DetailActivity;
import adult.women.hookup.view.activity.VipDialogActivity;
import adult.women.hookup.view.adapter.AdapterChangedNotifier;
import adult.women.hookup.view.adapter.NearbyAdapter;
import adult.women.hookup.view.adapter.RecommendChatSuperLikeAdapter;
import adult.women.hookup.view.weiget.DiscoverItemDecoration;
import adult.women.hookup.view.weiget.ItemChildClickListener;
import adult.women.hookup.view.weiget.SwipeItemTouchHelper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import androidx.databinding.ObservableList;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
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

public class NearbyFragment extends AbstractSquareFragment<NearbyContact.View, NearbyPresenter> implements NearbyContact.View {

    /**
     * Switches between LOADING, EMPTY, ERROR and CONTENT; its listener in initView also shows or
     * hides the rewind button for each state.
     */
    private MultiStateView mMsv;
    private SmartRefreshLayout mSrl;
    private RecyclerView mRlv;
    /**
     * Built over mPresenter.data in initView, so every field and callback that touches it must run
     * after initView.
     */
    private NearbyAdapter mNearbyAdapter;

    /**
     * locationAndSyncToServer is called every time getNearbyDataWhenGPSPermissionGranted runs,
     * right before data is requested.
     */
    private final LocationService mLocationService = new LocationServiceImpl();

    /**
     * 滑动删除回调
     */
    private final SwipeItemTouchHelper mItemTouchHelperCallback = new SwipeItemTouchHelper(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    private View mEmptyDataView;
    private View mPermissionEmptyView;
    private TextView mOpenVipTv;
    //同意了位置权限是否需要延迟一段时间接近附近数据
    private boolean mNeedDelay;
    //是否由匹配成功进入聊天页
    private boolean syncAfterMatched;

    @Override
    public int layoutId() {
        return R.layout.fragment_nearby;
    }

    /**
     * Drives the no-permission panel: true hides it and false shows it. postValue delivers the
     * value later on the main thread, not during the call.
     */
    private final MutableLiveData<Boolean> permission = new MutableLiveData<>(false);


    /**
     * Opens VipDialogActivity with the given feature id under FEATURE_ID; parseResult maps
     * RESULT_OK to 1 and any other result code to 0.
     */
    private final ActivityResultLauncher<Integer> mVipLauncher = registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Integer featureId) {
            Intent intent = new Intent(requireContext(), VipDialogActivity.class);
            intent.putExtra("FEATURE_ID", featureId);
            return intent;
        }

        @Override
        public Integer parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                return 1;

            } else return 0;
        }
    }, result -> {
        // Only a successful purchase rebinds every row and recomputes the open-VIP prompt. The
        // prompt stays hidden when the list is empty or the user is now VIP, and is visible
        // otherwise.
        if (result != 1) {
            return;
        }
        mNearbyAdapter.notifyDataSetChanged();
        mOpenVipTv.setVisibility(mPresenter.data.isEmpty() || AppUser.getInstance().isVip() ? View.GONE : View.VISIBLE);
    });


    /**
     * Opens the profile detail with placeholder fields copied from the card and KEY_IS_SQUARE_JOIN
     * set to true. The result is the InteractiveRecord under KEY_INTERACTIVE_RECORD, or null on a
     * non-OK result or a missing intent.
     */
    private final ActivityResultLauncher<FriendBaseInfo> mDetailLauncher = registerForActivityResult(new ActivityResultContract<FriendBaseInfo, InteractiveRecord>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, FriendBaseInfo friendBaseInfo) {
            Intent intent = new Intent(requireContext(), DetailActivity.class);
            ProfilePlaceholderData placeholderData = new ProfilePlaceholderData(friendBaseInfo.getNickname(), friendBaseInfo.getAge(), friendBaseInfo.getGender(),
                    friendBaseInfo.getRelationship(), friendBaseInfo.getCountry(), friendBaseInfo.getState(),
                    friendBaseInfo.getCity(), friendBaseInfo.getId(), friendBaseInfo.getAvatar(), friendBaseInfo.getHxUserName());
            intent.putExtra("KEY_PLACEHOLDER_DATA", placeholderData);
            intent.putExtra("KEY_IS_SQUARE_JOIN", true);
            return intent;
        }

        @Override
        public InteractiveRecord parseResult(int result, @Nullable Intent intent) {
            if (result != Activity.RESULT_OK || intent == null) {
                return null;
            }
            return intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
        }
    }, interactiveRecord -> {
        if (interactiveRecord == null) {
            return;
        }
        String hxUserName = interactiveRecord.hxUserId;
        if (TextUtils.isEmpty(hxUserName)) {
            return;
        }

        // Nothing to remove from an empty list, so the record is ignored.
        if (mNearbyAdapter.getData().isEmpty()) {
            return;
        }
        // Any of block, like, super-like or nope made on the detail page drops the card with the
        // same hx user name. The list then shows LOADING if it became empty, and the presenter
        // preloads more cards. The loop breaks right after the removal, so the for-each iterator
        // is not advanced over the changed list.
        if (interactiveRecord.block || interactiveRecord.like || interactiveRecord.superLike || interactiveRecord.nope) {
            for (FriendBaseInfo friendBaseInfo : mNearbyAdapter.getData()) {
                if (friendBaseInfo.getHxUserName().equals(hxUserName)) {
                    mNearbyAdapter.removeItemByUserHxUserName(friendBaseInfo.getHxUserName());
                    if (mNearbyAdapter.getData().isEmpty()) {
                        mMsv.setViewState(MultiStateView.ViewState.LOADING);
                    }
                    mPresenter.preLoad();
                    break;
                }
            }
        }
    });

    /**
     * Opens ChatActivity with the chat target under CHAT_OBJ_KEY. Like the detail contract, it
     * returns the InteractiveRecord from KEY_INTERACTIVE_RECORD or null.
     */
    private final ActivityResultLauncher<ChatObjInfo> mSendMsgLauncher = registerForActivityResult(new ActivityResultContract<ChatObjInfo, InteractiveRecord>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, ChatObjInfo chatObjInfo) {
            Intent intent = new Intent(requireContext(), ChatActivity.class);
            intent.putExtra("CHAT_OBJ_KEY", chatObjInfo);
            // Reading then clearing the flag here ties it to exactly one launch; a later launch
            // from a list item sends false.
            intent.putExtra("KEY_IS_SYNC_CHAT_BY_MATCHED", syncAfterMatched);
            syncAfterMatched = false;
            return intent;
        }

        @Override
        public InteractiveRecord parseResult(int result, @Nullable Intent intent) {
            if (result != Activity.RESULT_OK || intent == null) {
                return null;
            }
            return intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
        }
    }, interactiveRecord -> {
        if (interactiveRecord == null) {
            return;
        }
        String hxUserName = interactiveRecord.hxUserId;
        if (TextUtils.isEmpty(hxUserName)) {
            return;
        }
        // Only a block made inside the chat removes the card; other outcomes leave the list as it
        // is. The loop exits right after remove so the iterator never steps past the changed list,
        // and the empty check then shows LOADING before preload refills the list.
        if (interactiveRecord.block) {

            for (FriendBaseInfo friendBaseInfo : mNearbyAdapter.getData()) {
                if (friendBaseInfo.getHxUserName().equals(hxUserName)) {
                    mNearbyAdapter.getData().remove(friendBaseInfo);
                    if (mPresenter.data.isEmpty()) {
                        mMsv.setViewState(MultiStateView.ViewState.LOADING);
                    }
                    mPresenter.preLoad();
                    break;
                }
            }
        }
    });


    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy so onLatestUserDetailEvent stops receiving after
        // the fragment is destroyed.
        EventBus.getDefault().register(this);
        TextView mRetryTv;
        TextView mOkTv;
        LinearLayout mNoPermissionLl;
        ImageView mRewindIv;
        mMsv = view.findViewById(R.id.mMsv);
        mSrl = view.findViewById(R.id.mSrl);
        mRlv = view.findViewById(R.id.mRlv);
        mRewindIv = view.findViewById(R.id.mRewindIv);
        mOpenVipTv = view.findViewById(R.id.mOpenVipTv);
        mNoPermissionLl = view.findViewById(R.id.mNoPermissionLl);
        mOkTv = view.findViewById(R.id.mOkTv);
        mRetryTv = view.findViewById(R.id.mRetryTv);

        // Goes through the generated permission wrapper: it requests both location permissions if
        // needed and runs getNearbyDataWhenGPSPermissionGranted once they are granted.
        mOkTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                NearbyFragmentPermissionsDispatcher.getNearbyDataWhenGPSPermissionGrantedWithPermissionCheck(NearbyFragment.this);
            }
        });

        // Same path as the OK button, so a retry after an error also re-checks location permission
        // before loading.
        mRetryTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                NearbyFragmentPermissionsDispatcher.getNearbyDataWhenGPSPermissionGrantedWithPermissionCheck(NearbyFragment.this);
            }
        });


        // Only insertions and removals in the nope cache matter here. Each one shows the rewind
        // button while at least one noped profile is cached, and hides it (INVISIBLE, keeping its
        // space) when none is.
        mPresenter.nopeCacheData.addOnListChangedCallback(new ObservableList.OnListChangedCallback<ObservableList<FriendBaseInfo>>() {
            @Override
            public void onChanged(ObservableList<FriendBaseInfo> observableList) {

            }

            @Override
            public void onItemRangeChanged(ObservableList<FriendBaseInfo> observableList, int i, int i1) {

            }

            @Override
            public void onItemRangeInserted(ObservableList<FriendBaseInfo> observableList, int i, int i1) {
                mRewindIv.setVisibility(observableList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onItemRangeMoved(ObservableList<FriendBaseInfo> observableList, int i, int i1, int i2) {

            }

            @Override
            public void onItemRangeRemoved(ObservableList<FriendBaseInfo> observableList, int i, int i1) {
                mRewindIv.setVisibility(observableList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });


        // Observed with the fragment as lifecycle owner, so updates reach the panel only while the
        // fragment is started.
        permission.observe(this, aBoolean -> {
            mNoPermissionLl.setVisibility(aBoolean ? View.GONE : View.VISIBLE);
        });

        // Rewind moves the last entry of nopeCacheData back to the top of the list. Example: with
        // a cache of [A, B], B is removed, inserted at index 0 and scrolled to, and the presenter
        // is told to rewind B's id. A non-VIP user is sent to the VIP page with feature id 10
        // instead, and the cache stays unchanged.
        mRewindIv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                //没数据
                if (mPresenter.nopeCacheData.size() <= 0) {
                    return;
                }
                //不是VIP
                if (!AppUser.getInstance().isVip()) {
                    mVipLauncher.launch(10);
                    return;
                }

                FriendBaseInfo baseInfoToFirst = mPresenter.nopeCacheData.remove(mPresenter.nopeCacheData.size() - 1);
                mNearbyAdapter.getData().add(0, baseInfoToFirst);
                mRlv.scrollToPosition(0);
                mPresenter.rewind(baseInfoToFirst.getId());
            }
        });

        // The rewind button is visible only in the CONTENT state with a non-empty nope cache;
        // loading, empty and error states hide it.
        mMsv.setListener(viewState -> {
            if (viewState == MultiStateView.ViewState.CONTENT) {
                mRewindIv.setVisibility(mPresenter.nopeCacheData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
            } else {
                mRewindIv.setVisibility(View.INVISIBLE);
            }
        });


        mNearbyAdapter = new NearbyAdapter(mPresenter.data);
        mPresenter.data.addOnListChangedCallback(new AdapterChangedNotifier<>(mNearbyAdapter));
        mRlv.setAdapter(mNearbyAdapter);
        mRlv.addItemDecoration(new DiscoverItemDecoration(0));
        // Attaches the swipe callback. The adapter's drag-start callback is routed to startSwipe,
        // so the adapter can begin a swipe on a row itself.
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(mItemTouchHelperCallback);
        mItemTouchHelper.attachToRecyclerView(mRlv);
        //手势
        mNearbyAdapter.setOnDragStartListener(mItemTouchHelper::startSwipe);

        //单击
        mNearbyAdapter.setItemChildClickListener(new ItemChildClickListener() {
            // Rejects out-of-range positions first. Example: with 3 items, position 3 fails the
            // position > size - 1 check and -1 fails the lower bound. Any tap by a non-VIP user
            // opens the VIP page with feature id 1 before the tapped view is checked.
            @Override
            public void onSingleClick(View view, int position) {
                List<FriendBaseInfo> infoList = mNearbyAdapter.getData();
                if (infoList == null || infoList.isEmpty()) {
                    return;
                }
                if (position < 0 || position > infoList.size() - 1) {
                    return;
                }
                FriendBaseInfo friendBaseInfo = infoList.get(position);
                if (!AppUser.getInstance().isVip()) {
                    mVipLauncher.launch(1);
                    return;
                }
                if (view.getId() == R.id.mPhotoIv) {
                    mDetailLauncher.launch(friendBaseInfo);
                    return;
                }


                // Copies the card's profile fields into a ChatObjInfo and opens the chat; taps on
                // other child views fall through and do nothing.
                if (view.getId() == R.id.mGoChatIv) {

                    FriendBaseInfo mNearbyInfo = mNearbyAdapter.getItem(position);
                    ChatObjInfo info = new ChatObjInfo();
                    info.setAge(mNearbyInfo.getAge());
                    info.setAvatar(mNearbyInfo.getAvatar());
                    info.setHxUserId(mNearbyInfo.getHxUserName());
                    info.setNickName(mNearbyInfo.getNickname());
                    info.setCity(mNearbyInfo.getCity());

                    info.setState(mNearbyInfo.getState());
                    info.setCountry(mNearbyInfo.getCountry());
                    info.setRelationship(mNearbyInfo.getRelationship());
                    info.setSysUserId(mNearbyInfo.getId());
                    info.setGender(mNearbyInfo.getGender());

                    mSendMsgLauncher.launch(info);
                }
            }
        });


        //左右滑动回调
        mItemTouchHelperCallback.setListener(new SwipeItemTouchHelper.OnDeleteListener() {
            @Override
            public void onDelete(int position, int i) {
                // Non-VIP swipes are reverted via onCancelSwipe, which puts the row back and opens
                // the VIP page, so no like or nope is sent.
                if (!AppUser.getInstance().isVip()) {
                    onCancelSwipe(position);
                    return;
                }
                // The item is read before deleteItem so the position still points at the swiped
                // card.
                FriendBaseInfo friendBaseInfo = mNearbyAdapter.getData().get(position);
                mNearbyAdapter.deleteItem(position);
                //left ：nope ，其他 ： like
                if (i == ItemTouchHelper.LEFT || i == ItemTouchHelper.START) {
                    mPresenter.nope(friendBaseInfo);
                } else {
                    mPresenter.like(friendBaseInfo);
                }
                // When the last card is swiped away the view shows LOADING until the presenter
                // delivers more data.
                if (mNearbyAdapter.getData().isEmpty()) {
                    mMsv.setViewState(MultiStateView.ViewState.LOADING);
                }
            }

            @Override
            public void onCancelSwipe(int position) {
                mNearbyAdapter.resetSwipedItem(position);
                if (!AppUser.getInstance().isVip()) {
                    mVipLauncher.launch(1);
                }
            }
        });


        // For a non-VIP user with cards already shown, both spinners are stopped and the VIP page
        // opens, so paging and refreshing are blocked. A non-VIP user with an empty list can still
        // load.
        mSrl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (!AppUser.getInstance().isVip() && !mNearbyAdapter.getData().isEmpty()) {
                    mSrl.finishLoadMore();
                    mSrl.finishRefresh();
                    mVipLauncher.launch(1);
                    return;
                }
                // The only call here that passes false as the first argument; every other
                // getNearbyData call in this class passes true.
                mPresenter.getNearbyData(false, getFilter());
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (!AppUser.getInstance().isVip() && !mNearbyAdapter.getData().isEmpty()) {
                    mSrl.finishLoadMore();
                    mSrl.finishRefresh();
                    mVipLauncher.launch(1);
                    return;
                }
                // A pull-to-refresh re-checks permission through the dispatcher rather than
                // calling the presenter directly.
                NearbyFragmentPermissionsDispatcher.getNearbyDataWhenGPSPermissionGrantedWithPermissionCheck(NearbyFragment.this);
            }
        });
        // Shows the list area at once when permission already exists. When it is missing,
        // firstLoadData posts false and shows the panel.
        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            permission.postValue(true);
        }
    }

    /**
     * Run by the generated dispatcher only once both listed permissions are granted. It marks
     * permission true, starts location sync and shows LOADING if no cards are present yet.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void getNearbyDataWhenGPSPermissionGranted() {
        permission.postValue(true);
        mLocationService.locationAndSyncToServer();
        if (mPresenter.data.isEmpty()) {
            mMsv.setViewState(MultiStateView.ViewState.LOADING);
        }
        // After a fresh grant the load is postponed 1500 ms on the UI thread. The flag is cleared
        // first, so later calls load immediately.
        if (mNeedDelay) {
            mNeedDelay = false;
            ThreadUtils.runOnUiThreadDelayed(() -> mPresenter.getNearbyData(true, getFilter()), 1500);
        } else {
            mPresenter.getNearbyData(true, getFilter());
        }

    }

    @Override
    public void firstLoadData() {
        // With permission granted, loads straight away. Without it, shows EMPTY plus the
        // no-permission panel and asks for the permission, which loads on grant.
        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            permission.postValue(true);
            mPresenter.getNearbyData(true, getFilter());

        } else {
            permission.postValue(false);
            mMsv.setViewState(MultiStateView.ViewState.EMPTY);
            NearbyFragmentPermissionsDispatcher.getNearbyDataWhenGPSPermissionGrantedWithPermissionCheck(NearbyFragment.this);
        }
    }

    /**
     * Runs when the user has permanently denied the location permission; the only way left is the
     * system app settings.
     */
    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void onLocationPermissionNeverDenied() {
        showNeverAskAgainDialog();
    }

    private boolean isGoSettingPageOpenPermission;

    /**
     * Both button listeners return false, which lets DialogX close the dialog after the click. Go
     * Settings also sets isGoSettingPageOpenPermission so onResume can re-check on return.
     */
    public void showNeverAskAgainDialog() {
        TextInfo leftTxtInfo = new TextInfo();
        TextInfo rightTxtInfo = new TextInfo();
        leftTxtInfo.setFontColor(ColorUtils.getColor(R.color.theme_color));
        rightTxtInfo.setFontColor(ColorUtils.getColor(R.color.c_bfbfbf));
        MessageDialog.build().setTitle("Location Service Disabled")
                .setMessage("In order to meet and search people nearby you need to enable your location.")
                .setOkButton("Go Settings")
                .setCancelButton("Cancel")
                .setOkTextInfo(leftTxtInfo)
                .setCancelTextInfo(rightTxtInfo)
                .setCancelButtonClickListener((baseDialog, v) -> false)
                .setOkButtonClickListener((baseDialog, v) -> {
                    isGoSettingPageOpenPermission = true;
                    PermissionUtils.launchAppDetailsSettings();
                    return false;
                }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // mNeedDelay must be set before the dispatcher call below, because that call may run
        // getNearbyDataWhenGPSPermissionGranted at once and read the flag.
        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            mNeedDelay = true;
        }
        NearbyFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reacts only on the first resume after leaving for settings. The flag is cleared before
        // the check, so a later resume does nothing even if permission is still missing.
        if (isGoSettingPageOpenPermission) {
            isGoSettingPageOpenPermission = false;
            if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                NearbyFragmentPermissionsDispatcher.getNearbyDataWhenGPSPermissionGrantedWithPermissionCheck(NearbyFragment.this);
            }
        }
    }

    private View buildPermissionEmptyView() {
        if (mPermissionEmptyView == null) {
            mPermissionEmptyView = View.inflate(requireContext(), R.layout.view_gps_permission, null);
            TextView okTv = mPermissionEmptyView.findViewById(R.id.mOkTv);
            okTv.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    NearbyFragmentPermissionsDispatcher.getNearbyDataWhenGPSPermissionGrantedWithPermissionCheck(NearbyFragment.this);
                }
            });
        }
        return mPermissionEmptyView;
    }

    private View buildEmptyDataView() {
        if (mEmptyDataView == null) {
            mEmptyDataView = View.inflate(requireContext(), R.layout.empty_view_nearby, null);
        }
        return mEmptyDataView;
    }

    @Override
    public NearbyPresenter initPresenter() {
        return new NearbyPresenter(this);
    }

    @Override
    public void refreshDataByFilterChanged() {
        // Without location permission a filter change is ignored. Otherwise the list is cleared,
        // the adapter rebound, LOADING shown and a fresh load started with the new filter.
        if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return;
        }
        mPresenter.data.clear();
        mNearbyAdapter.notifyDataSetChanged();
        mMsv.setViewState(MultiStateView.ViewState.LOADING);
        mPresenter.getNearbyData(true, getFilter());
    }

    @Override
    public void onNearByLoadFailed(int code) {
        mSrl.finishLoadMore();
        mSrl.finishRefresh();
        if (code == -10023 || code == 1) {
            if (mPresenter.data.isEmpty()) {
                mMsv.setViewState(MultiStateView.ViewState.EMPTY);
            }

        } else if (code == 101) {
            if (mPresenter.data.isEmpty()) {
                mMsv.setViewState(MultiStateView.ViewState.EMPTY);
            }
            mVipLauncher.launch(1);

        } else if (code == 404) {
            if (mPresenter.data.isEmpty()) {
                mMsv.setViewState(MultiStateView.ViewState.ERROR);
            }
        }

    }

    @Override
    public void onNetworkError(IOException e) {
        super.onNetworkError(e);
        mSrl.finishRefresh();
        mSrl.finishLoadMore();
        if (mPresenter.data.isEmpty()) {
            mMsv.setViewState(MultiStateView.ViewState.ERROR);
        }
    }


    @Override
    public void onNearByLoadSuccess() {
        mSrl.finishLoadMore();
        mSrl.finishRefresh();
        if (mPresenter.data.isEmpty()) {
            mMsv.setViewState(MultiStateView.ViewState.EMPTY);
        } else {
            mMsv.setViewState(MultiStateView.ViewState.CONTENT);
        }
        mOpenVipTv.setVisibility(mPresenter.data.isEmpty() || AppUser.getInstance().isVip() ? View.GONE : View.VISIBLE);
    }

    @Override
    public FriendCardInfoReq getFilter() {
        RootDiscoverFragment parentFragment = (RootDiscoverFragment) getParentFragment();
        if (parentFragment != null && parentFragment.isAdded()) {
            return parentFragment.getFilterParams();
        }
        return null;
    }

    /**
     * Shows a non-cancelable match dialog for the given profile. Canned openers, a free-text box,
     * and for non-VIP users an intercept image that leads into the chat screen.
     */
    @Override
    public void matchedSuccess(FriendBaseInfo friendBaseInfo) {
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_matched) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView nicknameAndAgeTv = v.findViewById(R.id.mNicknameAndAgeTv);
                TextView locationTv = v.findViewById(R.id.mLocationTv);
                RecyclerView recommendRlv = v.findViewById(R.id.mRecommendContentRlv);
                EditText chatContentEt = v.findViewById(R.id.mChatContentEt);
                CircleImageView avatarCiv = v.findViewById(R.id.mCiv);
                TextView sendTv = v.findViewById(R.id.mSendTv);
                TextView cancelTv = v.findViewById(R.id.mCancelTv);
                ConstraintLayout contentCl = v.findViewById(R.id.mDialogContentCl);
                ImageView vipInterceptIv = v.findViewById(R.id.mVipInterceptIv);
                nicknameAndAgeTv.setText(friendBaseInfo.getNickname() + ",  " + friendBaseInfo.getAge());
                InteractiveBean interactiveBean = friendBaseInfo.buildInteractiveReq();
                City city = interactiveBean.getCityObj();
                Country country = interactiveBean.getCountryObj();
                State state = interactiveBean.getStateObj();
                // Location text uses the city name, falls back to the state name, then to nothing,
                // and appends the country ISO code. Example: city "Springfield" and ISO "US" give
                // "Springfield,  US"; no city with state "Ohio" gives "Ohio,  US"; none of the
                // three gives "".
                String mCity = city == null ? (state == null ? "" : state.getName() + ",  ") : city.getName() + ",  ";
                locationTv.setText(mCity + (country == null ? "" : country.getIso()));

                // Tapping the dialog body hides the soft keyboard opened by the message box.
                contentCl.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        KeyboardUtils.hideSoftInput(requireActivity());
                    }
                });

                // Requests a 120 by 120 resized avatar through a query appended to the URL and
                // falls back to the default avatar drawable on error.
                RequestBuilder<Drawable> requestBuilder = Glide.with(requireActivity()).load(friendBaseInfo.getAvatar() + "?x-oss-process=image/resize,m_fill,h_120,w_120");
                requestBuilder.error(R.drawable.ic_def_avatar).into(avatarCiv);


                // Canned openers come from the Hawk cache under KEY_LIST_RECOMMEND_CHAT, filtered
                // to level "matched". With no such entries the recycler gets no adapter and shows
                // nothing.
                List<RecommendChatResp> list = Hawk.get("KEY_LIST_RECOMMEND_CHAT", null);
                List<RecommendChatResp> list1 = new ArrayList<>();
                if (list != null && !list.isEmpty()) {
                    for (RecommendChatResp chatResp : list) {
                        if (chatResp.getLevel().equals("matched")) {
                            list1.add(chatResp);
                        }
                    }
                }
                if (!list1.isEmpty()) {
                    RecommendChatSuperLikeAdapter adapter = new RecommendChatSuperLikeAdapter(list1, friendBaseInfo.getNickname());
                    recommendRlv.setAdapter(adapter);
                    adapter.setOnItemClickListener((adapter1, view, position) -> {
                        String content = adapter.getItem(position).getContent(friendBaseInfo.getNickname());
                        // A VIP user's tapped opener is sent directly through the presenter. A
                        // non-VIP user is taken to the chat screen with the opener stored as the
                        // initial message and syncAfterMatched set for that launch; both paths
                        // close the dialog.
                        if (AppUser.getInstance().isVip()) {
                            mPresenter.sendMsgWhenVipUserMatched(friendBaseInfo.getId(), content, friendBaseInfo.getHxUserName(), friendBaseInfo.getNickname(), friendBaseInfo.getAvatar());
                        } else {
                            InteractiveBean interactiveReq = friendBaseInfo.buildInteractiveReq();
                            ChatObjInfo info = new ChatObjInfo();
                            info.setSysUserId(interactiveReq.getUserId());
                            info.setGender(interactiveReq.getGender());
                            info.setNickName(interactiveReq.getNickName());
                            info.setAvatar(interactiveReq.getAvatar());
                            info.setCountry(interactiveReq.getCountry());
                            info.setState(interactiveReq.getState());
                            info.setCity(interactiveReq.getCity());
                            info.setAge(interactiveReq.getAge());
                            info.setHxUserId(interactiveReq.getHxUserId());
                            Intent intent = new Intent(requireContext(), ChatActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("CHAT_OBJ_KEY", info);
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
                // Empty text is ignored and keeps the dialog open; otherwise the typed message is
                // sent through the presenter and the dialog closes.
                sendTv.setOnClickListener(v12 -> {
                    String content = chatContentEt.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    mPresenter.sendMsgWhenVipUserMatched(friendBaseInfo.getId(), content, friendBaseInfo.getHxUserName(), friendBaseInfo.getNickname(), friendBaseInfo.getAvatar());
                    dialog.dismiss();
                });
                // The intercept image is shown only to non-VIP users; tapping it opens the chat
                // screen for this profile without any message.
                vipInterceptIv.setVisibility(AppUser.getInstance().isVip() ? View.GONE : View.VISIBLE);
                vipInterceptIv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        InteractiveBean interactiveBean = friendBaseInfo.buildInteractiveReq();
                        ChatObjInfo info = new ChatObjInfo();
                        info.setSysUserId(interactiveBean.getUserId());
                        info.setGender(interactiveBean.getGender());
                        info.setNickName(interactiveBean.getNickName());
                        info.setAvatar(interactiveBean.getAvatar());
                        info.setCountry(interactiveBean.getCountry());
                        info.setState(interactiveBean.getState());
                        info.setCity(interactiveBean.getCity());
                        info.setAge(interactiveBean.getAge());
                        info.setHxUserId(interactiveBean.getHxUserId());
                        Intent intent = new Intent(requireContext(), ChatActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("CHAT_OBJ_KEY", info);
                        // Must be set before launch, because the chat contract's createIntent
                        // reads and resets it while building the intent.
                        syncAfterMatched = true;
                        mSendMsgLauncher.launch(info);
                        dialog.dismiss();
                    }
                });
            }
        }).setAutoUnsafePlacePadding(true).setCancelable(false).setAlign(CustomDialog.ALIGN.CENTER).setMaskColor(getResources().getColor(R.color.c_8c262626)).setEnterAnimDuration(200).setExitAnimDuration(200).show();

    }

    /**
     * Delivered on the main thread. Only acts when the refreshed user is now VIP: it rebinds every
     * row and hides the open-VIP prompt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLatestUserDetailEvent(LatestUserInfoEvent userInfoEvent) {
        if (AppUser.getInstance().isVip()) {
            mNearbyAdapter.notifyDataSetChanged();
            mOpenVipTv.setVisibility(mPresenter.data.isEmpty() || AppUser.getInstance().isVip() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean filterIntercept() {
        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return false;
        } else {
            NearbyFragmentPermissionsDispatcher.getNearbyDataWhenGPSPermissionGrantedWithPermissionCheck(NearbyFragment.this);
            return true;
        }
    }

    @Override
    public void goTop() {
        mRlv.smoothScrollToPosition(0);
    }


}
