/*
 * Shows a swipeable list of online users that DiscoverTypePresenter fetches with filter params
 * taken from the parent RootDiscoverFragment, and reports page results back through the
 * DiscoverTypeContact.View callbacks. For VIP users, a swipe toward left or start nopes a user and
 * any other direction likes them; non-VIP users are sent to the VIP screen for swipes, card taps,
 * refresh and load more. Noped users are kept in the presenter's nopeCacheData, and the rewind
 * button puts the last one back at the top of the list. The detail and chat screens return an
 * InteractiveRecord, which can remove that user from the list, and each removal may trigger a
 * preload of the next page. The location permission flow goes through the generated
 * OnlineFragmentPermissionsDispatcher, and the fragment listens on EventBus from initView until
 * onDestroy.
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
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class OnlineFragment extends AbstractSquareFragment<DiscoverTypeContact.View, DiscoverTypePresenter> implements DiscoverTypeContact.View {

    private DiscoverAdapter mFriendListAdapter;
    private SmartRefreshLayout mSrl;
    private RecyclerView mRlv;
    /**
     * One swipe callback instance, attached to the list through an ItemTouchHelper in initView,
     * which also sets its delete listener there.
     */
    private final SwipeItemTouchHelper mItemTouchHelperCallback = new SwipeItemTouchHelper(15,15);
    private ImageView mRewindIv;
    private TextView mUnlockTv;
    private MultiStateView mMsv;

    /**
     * Set to true only just before opening the app settings screen from the denied dialog;
     * onResume reads it to update the location once the permission is on, then clears it so the
     * update runs once.
     */
    private boolean isGoSettingPageOpenPermission = false;
    /**
     * Read in createIntent of mSendMsgLauncher when the launch happens, so it must be set before
     * each launch: true from the match dialog, false from the chat button on a list card.
     */
    private boolean syncAfterMatched;

    /**
     * Opens the VIP screen with the input as FEATURE_ID (10 from rewind, 7 from every other gate)
     * and maps RESULT_OK to 1 and any other result to 0.
     */
    private final ActivityResultLauncher<Integer> mVipLauncher = registerForActivityResult(new ActivityResultContract<Integer,Integer>(){

        @Override
        public Intent createIntent(@NonNull Context context, Integer input) {
            Intent intent = new Intent(requireContext(), VipDialogActivity.class);
            intent.putExtra("FEATURE_ID", input);
            return intent;
        }

        @Override
        public Integer parseResult(int resultCode, @Nullable Intent intent) {
            if(resultCode == Activity.RESULT_OK) return 1;
            return 0;
        }
    },integer -> {
        // Changes nothing unless the VIP screen returned OK and AppUser now reports VIP; only then
        // is the unlock label hidden.
        if(integer != 1) return;
        if(AppUser.getInstance().isVip()){
            mUnlockTv.setVisibility(View.GONE);
        }
    });
    /**
     * Opens a chat for a ChatObjInfo and returns the InteractiveRecord the chat screen sends back,
     * or null.
     */
    private final ActivityResultLauncher<ChatObjInfo> mSendMsgLauncher = registerForActivityResult(new ActivityResultContract<ChatObjInfo,InteractiveRecord>(){
        @Override
        public Intent createIntent(@NonNull Context context, ChatObjInfo input) {
            Intent intent = new Intent(requireContext(), ChatActivity.class);
            intent.putExtra("CHAT_OBJ_KEY", input);
            intent.putExtra("KEY_IS_SYNC_CHAT_BY_MATCHED",syncAfterMatched);
            return intent;
        }

        @Override
        public InteractiveRecord parseResult(int resultCode, @Nullable Intent intent) {
            // A cancelled result, or one without data, gives null, and the callback below then
            // does nothing.
            if(resultCode != Activity.RESULT_OK) return null;
            if(intent != null){
                return intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
            }
            return null;
        }
    },record -> {
        // Only a record that marks the user as blocked changes the list, and the match is made on
        // the chat user name.
        if(record == null) return;
        /**判断对方是否被block*/
        if(!record.block) return;
        if(TextUtils.isEmpty(record.hxUserId)) return;
        // Returns right after the first removal, so the loop never moves on over the changed list.
        for (FriendBaseInfo baseInfo:mFriendListAdapter.getData()){
            if(baseInfo.getHxUserName().equals(record.hxUserId)){
                mFriendListAdapter.removeItemByUserHxUserName(baseInfo.getHxUserName());
                /**更新内容*/
                showContentByDataCheck();
                return;
            }
        }
    });
    /**
     * Opens the profile detail screen, packing the card's profile fields into
     * ProfilePlaceholderData and flagging KEY_IS_SQUARE_JOIN.
     */
    private final ActivityResultLauncher<FriendBaseInfo> mDetailLauncher = registerForActivityResult(new ActivityResultContract<FriendBaseInfo,InteractiveRecord>(){
        @Override
        public Intent createIntent(@NonNull Context context, FriendBaseInfo input) {
            Intent intent = new Intent(requireContext(), DetailActivity.class);
            ProfilePlaceholderData profilePlaceholderData = new ProfilePlaceholderData(
                    input.getNickname(),
                    input.getAge(),
                    input.getGender(),
                    input.getRelationship(),
                    input.getCountry(),
                    input.getState(),
                    input.getCity(),
                    input.getId(),
                    input.getAvatar(),
                    input.getHxUserName());
            intent.putExtra("KEY_PLACEHOLDER_DATA",profilePlaceholderData);
            intent.putExtra("KEY_IS_SQUARE_JOIN",true);
            return intent;
        }

        @Override
        public InteractiveRecord parseResult(int resultCode, @Nullable Intent intent) {
            // A cancelled result, or one without data, gives null, which the callback ignores.
            if(resultCode != Activity.RESULT_OK) return null;
            if(intent != null){
               return intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
            }
            return null;
        }
    },record -> {
        /**来自数据的核对*/
        if(record == null) return;
        String hxUserName = record.hxUserId;
        if(TextUtils.isEmpty(hxUserName)) return;
        List<FriendBaseInfo> data = mFriendListAdapter.getData();
        // With nothing shown there is nothing to remove.
        if(data.isEmpty()) return;
        // Any action taken on the detail screen (block, like, super like or nope) takes the user
        // out of this list, then shows the empty or content state and may preload more, because
        // the list just got shorter.
        if(record.block || record.like || record.superLike || record.nope){
            /**列表中剔除该元素*/
            for (FriendBaseInfo baseInfo:mFriendListAdapter.getData()){
                if(baseInfo.getHxUserName().equals(hxUserName)){
                    mFriendListAdapter.removeItemByUserHxUserName(baseInfo.getHxUserName());
                    /**更新内容*/
                    showContentByDataCheck();
                    preloadNextPageData();
                    return;
                }
            }
        }
    });

    @Override
    public int layoutId() {
        return R.layout.fragment_online;
    }

    @Override
    public void onNetworkError(IOException e) {
        // Stops both spinners; shows the error state only when nothing is on screen, so users
        // already loaded stay visible after a failed page.
        super.onNetworkError(e);
        mSrl.finishRefresh();
        mSrl.finishLoadMore();
        if(mFriendListAdapter.getData().isEmpty()){
            mMsv.setViewState(MultiStateView.ViewState.ERROR);
        }else{
            mMsv.setViewState(MultiStateView.ViewState.CONTENT);
        }
    }

    /**
     * Switches between EMPTY and CONTENT from the adapter's current size; called after every
     * change that can shrink or fill the list.
     */
    private void showContentByDataCheck() {
        List<FriendBaseInfo> data = mFriendListAdapter.getData();
        mMsv.setViewState(data.isEmpty() ? MultiStateView.ViewState.EMPTY : MultiStateView.ViewState.CONTENT);
    }

    /**
     * Shows a centered, non-cancelable dialog for a mutual match, with a nickname and age header,
     * a location line, suggested opening lines and a free-text field.
     */
    @Override
    public void matchedByLike(FriendBaseInfo friendBaseInfo) {
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_matched) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                /**昵称,年龄位置*/
                TextView mNicknameAndAgeTv = v.findViewById(R.id.mNicknameAndAgeTv);
                TextView mLocationTv = v.findViewById(R.id.mLocationTv);
                RecyclerView mRecommendContentRlv = v.findViewById(R.id.mRecommendContentRlv);
                EditText mChatContentEt = v.findViewById(R.id.mChatContentEt);
                CircleImageView mCiv = v.findViewById(R.id.mCiv);
                TextView mSendTv = v.findViewById(R.id.mSendTv);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                ConstraintLayout mDialogContentCl = v.findViewById(R.id.mDialogContentCl);
                ImageView mVipInterceptIv = v.findViewById(R.id.mVipInterceptIv);

                mNicknameAndAgeTv.setText(friendBaseInfo.getNickname() + ",  " + friendBaseInfo.getAge());
                InteractiveBean interactiveBean = friendBaseInfo.buildInteractiveReq();
                City cityObj = interactiveBean.getCityObj();
                Country countryObj = interactiveBean.getCountryObj();
                adult.women.hookup.db.entity.State stateObj = interactiveBean.getStateObj();
                // Uses the city name if present, otherwise the state name, and then adds the
                // country ISO code. With no city, state "Ohio" and ISO "US" this gives "Ohio,
                // US"; with none of the three it gives "".
                mLocationTv.setText(
                        (cityObj == null ? (stateObj == null ? "" : (stateObj.getName() + ",  ")) : (cityObj.getName() + ",  ")) + (countryObj == null ? "" : countryObj.getIso())
                );
                // Tapping the dialog body hides the soft keyboard.
                mDialogContentCl.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        KeyboardUtils.hideSoftInput(requireActivity());
                    }
                });

                // The appended query asks the image host for a 120 by 120 fill-resized avatar, and
                // the default avatar is shown on error.
                Glide.with(requireActivity()).load(friendBaseInfo.getAvatar() + "?x-oss-process=image/resize,m_fill,h_120,w_120").error(R.drawable.ic_def_avatar).into(mCiv);

                // Suggested lines come from the Hawk cache, and only entries whose level equals
                // "matched" are kept; if none are left, the recommendation list gets no adapter
                // and stays blank.
                List<RecommendChatResp> respExists = Hawk.get("KEY_LIST_RECOMMEND_CHAT", null);
                List<RecommendChatResp> respOut = new ArrayList<>();
                if (respExists != null && !respExists.isEmpty()) {
                    for (RecommendChatResp item : respExists) {
                        if (item.getLevel().equals("matched")) {
                            respOut.add(item);
                        }
                    }
                }
                if (!respOut.isEmpty()) {
                    RecommendChatSuperLikeAdapter recommendChatSuperLikeAdapter = new RecommendChatSuperLikeAdapter(respOut, friendBaseInfo.getNickname());
                    mRecommendContentRlv.setAdapter(recommendChatSuperLikeAdapter);
                    recommendChatSuperLikeAdapter.setOnItemClickListener((adapter, view, position) -> {
                        // The suggested text is built with the match's nickname.
                        RecommendChatResp item = recommendChatSuperLikeAdapter.getItem(position);
                        String content = item.getContent(friendBaseInfo.getNickname());
                        /**发送消息*/
                        if (AppUser.getInstance().isVip()) {
                            mPresenter.sendMsgWhenVipUserMatched(friendBaseInfo.getId(), content, friendBaseInfo.getHxUserName(),
                                    friendBaseInfo.getNickname(), friendBaseInfo.getAvatar());
                        } else {
                            InteractiveBean interactiveBean1 = friendBaseInfo.buildInteractiveReq();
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
                            Intent chatIntent = new Intent(requireContext(), ChatActivity.class);
                            chatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            chatIntent.putExtra("CHAT_OBJ_KEY", chatObjInfo);
                            if (AppUser.getInstance().isVip()) {
                                chatIntent.putExtra("PRE_MSG", content);
                            } else {
                                chatObjInfo.setInitMsgContent(content);
                            }
                            // Set before the launch because the launcher's createIntent reads it
                            // to fill KEY_IS_SYNC_CHAT_BY_MATCHED.
                            syncAfterMatched = true;
                            mSendMsgLauncher.launch(chatObjInfo);
                        }
                        // The dialog closes after either branch.
                        dialog.dismiss();
                    });
                }

                mCancelTv.setOnClickListener(v1 -> {
                    dialog.dismiss();
                });
                // Blank input is ignored and the dialog stays open; otherwise the text is sent
                // through the presenter. This path checks no VIP state itself; for non-VIP users
                // the intercept image set up below is shown instead.
                mSendTv.setOnClickListener(v12 -> {
                    String msgContent = mChatContentEt.getText().toString();
                    if (TextUtils.isEmpty(msgContent)) {
                        return;
                    }
                    mPresenter.sendMsgWhenVipUserMatched(friendBaseInfo.getId(), msgContent, friendBaseInfo.getHxUserName(),friendBaseInfo.getNickname(),friendBaseInfo.getAvatar());
                    dialog.dismiss();
                });

                /**VIP信息设置*/
                mVipInterceptIv.setVisibility(AppUser.getInstance().isVip() ? View.GONE : View.VISIBLE);
                // For non-VIP users, a tap on the intercept image opens the chat screen for the
                // match without any message and closes the dialog.
                mVipInterceptIv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        InteractiveBean interactiveBean = friendBaseInfo.buildInteractiveReq();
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
                        Intent chatIntent = new Intent(requireContext(), ChatActivity.class);
                        chatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        chatIntent.putExtra("CHAT_OBJ_KEY", chatObjInfo);
                        syncAfterMatched = true;
                        mSendMsgLauncher.launch(chatObjInfo);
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

    @Override
    public void initView(View v, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        mMsv = v.findViewById(R.id.mMsv);
        mSrl = v.findViewById(R.id.mSrl);
        mRlv = v.findViewById(R.id.mRlv);
        mUnlockTv = v.findViewById(R.id.mUnlockTv);
        mRewindIv = v.findViewById(R.id.mRewindIv);
        TextView mRetryTv = v.findViewById(R.id.mRetryTv);
        TextView mChangeFilterTv = v.findViewById(R.id.mChangeFilterTv);

        mRewindIv = v.findViewById(R.id.mRewindIv);

        // Only inserts and removals change the rewind button's visibility, which shows when at
        // least one noped user is cached; the other callbacks are left empty.
        mPresenter.nopeCacheData.addOnListChangedCallback(new ObservableList.OnListChangedCallback<ObservableList<FriendBaseInfo>>() {
            @Override
            public void onChanged(ObservableList<FriendBaseInfo> sender) {

            }

            @Override
            public void onItemRangeChanged(ObservableList<FriendBaseInfo> sender, int positionStart, int itemCount) {

            }

            @Override
            public void onItemRangeInserted(ObservableList<FriendBaseInfo> sender, int positionStart, int itemCount) {
                mRewindIv.setVisibility( sender.size() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onItemRangeMoved(ObservableList<FriendBaseInfo> sender, int fromPosition, int toPosition, int itemCount) {

            }

            @Override
            public void onItemRangeRemoved(ObservableList<FriendBaseInfo> sender, int positionStart, int itemCount) {
                mRewindIv.setVisibility( sender.size() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        mRewindIv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Nothing happens when no noped user is cached. A non-VIP user is sent to the VIP
                // screen with feature 10 and nothing is restored.
                if (mPresenter.nopeCacheData.size() <= 0) return;
                /**VIP拦截*/
                if (!AppUser.getInstance().isVip()) {
                    /**拉起vip弹窗*/
                    mVipLauncher.launch( 10);
                    return;
                }
                // Takes the last cached entry, puts it at position 0 with an insert notify,
                // scrolls there, and only then tells the presenter to rewind that user id.
                FriendBaseInfo rewindEntity = mPresenter.nopeCacheData.remove(mPresenter.nopeCacheData.size() - 1);
                mFriendListAdapter.getData().add(0, rewindEntity);
                mFriendListAdapter.notifyItemInserted(0);
                mRlv.scrollToPosition(0);
                mPresenter.rewind(rewindEntity.getId());
            }
        });

        // In any state other than content, both rewind and unlock are hidden; in content, rewind
        // shows only if users are cached and unlock shows only for non-VIP users.
        mMsv.setListener(viewState -> {
            if (viewState != MultiStateView.ViewState.CONTENT) {
                mRewindIv.setVisibility(View.INVISIBLE);
                mUnlockTv.setVisibility(View.INVISIBLE);
            } else {
                mRewindIv.setVisibility(mPresenter.nopeCacheData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
                mUnlockTv.setVisibility(AppUser.getInstance().isVip() ? View.INVISIBLE : View.VISIBLE);
            }
        });

        mUnlockTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                /**跳转Vip界面*/
                mVipLauncher.launch(7);
            }
        });
        mRetryTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Shows loading and asks for the first page again (isLoadMore false); the cast
                // assumes the parent is a RootDiscoverFragment.
                mMsv.setViewState(MultiStateView.ViewState.LOADING);
                /**请求本类型数据*/
                Fragment parentFragment = getParentFragment();
                if (parentFragment != null && parentFragment.isAdded()) {
                    RootDiscoverFragment rootDiscoverFragment = (RootDiscoverFragment) parentFragment;
                    mPresenter.getOnlineFriend(rootDiscoverFragment.getFilterParams(), false);
                }
            }
        });

        mChangeFilterTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Opens the parent's filter only when the parent is a RootDiscoverFragment that is
                // still added.
                Fragment parentFragment = getParentFragment();
                if (parentFragment != null && parentFragment.isAdded()) {
                    if(parentFragment instanceof RootDiscoverFragment){
                        ((RootDiscoverFragment)parentFragment).showFilter();
                    }
                }
            }
        });

        // Pull to refresh and load more both fetch only for VIP users; load more passes isLoadMore
        // true so results are appended.
        mSrl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                /**获取过滤器信息*/
                Fragment parentFragment = getParentFragment();
                if (parentFragment != null && parentFragment.isAdded()) {
                    RootDiscoverFragment rootDiscoverFragment = (RootDiscoverFragment) parentFragment;
                    if(AppUser.getInstance().isVip()){
                        /**请求本类型数据*/
                        mPresenter.getOnlineFriend(rootDiscoverFragment.getFilterParams(), true);
                    }else{
                        // Stops both spinners at once, because no request is made whose callback
                        // would stop them, and then opens the VIP screen.
                        mSrl.finishRefresh();
                        mSrl.finishLoadMore();
                        mVipLauncher.launch(7);
                    }
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                /**获取过滤器信息*/
                Fragment parentFragment = getParentFragment();
                if (parentFragment != null && parentFragment.isAdded()) {
                    RootDiscoverFragment rootDiscoverFragment = (RootDiscoverFragment) parentFragment;
                    if(AppUser.getInstance().isVip()){
                        /**请求本类型数据*/
                        mPresenter.getOnlineFriend(rootDiscoverFragment.getFilterParams(), false);
                    }else{
                        // Same VIP gate as load more: stop the spinners, then open the VIP screen.
                        mSrl.finishRefresh();
                        mSrl.finishLoadMore();
                        mVipLauncher.launch(7);
                    }
                }
            }
        });
        // Must be created before any callback that uses mFriendListAdapter runs, including the
        // presenter load callbacks.
        mFriendListAdapter = new DiscoverAdapter();
        mRlv.setAdapter(mFriendListAdapter);
        mRlv.addItemDecoration(new DiscoverItemDecoration(SizeUtils.dp2px(6)));

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mItemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(mRlv);

        // The adapter asks for a swipe by handing its view holder to ItemTouchHelper.startSwipe.
        mFriendListAdapter.setOnDragStartListener(itemTouchHelper::startSwipe);
        mItemTouchHelperCallback.setListener(new SwipeItemTouchHelper.OnDeleteListener() {
            @Override
            public void onDelete(int pos, int direction) {
                /**Vip信息判断*/
                if (!AppUser.getInstance().isVip()) {
                    onCancelSwipe(pos);
                    /**通知去打开提示弹窗*/

                    mVipLauncher.launch(7);
                    return;
                }
                /**取出数据*/
                FriendBaseInfo friendBaseInfo = mFriendListAdapter.getData().get(pos);
                /**左滑不喜欢，其他方向喜欢*/
                if (direction == ItemTouchHelper.LEFT || direction == ItemTouchHelper.START) {
                    mPresenter.nope(friendBaseInfo);
                } else {
                    mPresenter.like(friendBaseInfo);
                }
                mFriendListAdapter.deleteItem(pos);
                /**更新内容*/
                showContentByDataCheck();
                preloadNextPageData();
            }

            @Override
            public void onCancelSwipe(int pos) {
                // Resets the swiped card at that position to its place.
                mFriendListAdapter.resetSwipedItem(pos);
            }
        });

        // Stops the list scroll and then runs the location permission check.
        mFriendListAdapter.setListener(() -> {
            mRlv.stopScroll();
            checkPermission();
        });

        mFriendListAdapter.setItemChildClickListener(new ItemChildClickListener() {
            @Override
            public void onSingleClick(View v, int position) {
                /**Vip信息判断*/
                if(!AppUser.getInstance().isVip()){
                    mVipLauncher.launch(7);
                    return;
                }
                List<FriendBaseInfo> data = mFriendListAdapter.getData();
                if(data == null || data.isEmpty()) return;
                FriendBaseInfo friendBaseInfo = data.get(position);
                // The photo opens the detail screen, whose result may remove the card; the chat
                // icon opens a chat built from the card's fields with syncAfterMatched set to
                // false.
                if (v.getId() == R.id.mPhotoIv) {
                    /**详细信息*/
                    mDetailLauncher.launch(friendBaseInfo);
                    return;
                } else if (v.getId() == R.id.mGoChatIv) {
                    FriendBaseInfo datum = mFriendListAdapter.getItem(position);
                    /**前往聊天界面*/
                    ChatObjInfo chatObjInfo = new ChatObjInfo();
                    chatObjInfo.setAge(datum.getAge());
                    chatObjInfo.setAvatar(datum.getAvatar());
                    chatObjInfo.setHxUserId(datum.getHxUserName());
                    chatObjInfo.setNickName(datum.getNickname());
                    chatObjInfo.setCity(datum.getCity());
                    chatObjInfo.setState(datum.getState());
                    chatObjInfo.setCountry(datum.getCountry());
                    chatObjInfo.setRelationship(datum.getRelationship());
                    chatObjInfo.setSysUserId(datum.getId());
                    chatObjInfo.setGender(datum.getGender());
                    syncAfterMatched = false;
                    mSendMsgLauncher.launch(chatObjInfo);
                }
            }
        });
    }

    @Override
    public DiscoverTypePresenter initPresenter() {
        return new DiscoverTypePresenter(this);
    }

    @Override
    public void refreshDataByFilterChanged() {
        // Does nothing until isLoadData is set; otherwise it stops the spinners, clears the list,
        // shows loading and fetches page one with the parent's current filter.
        if (!isLoadData) return;
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment.isAdded()) {
            RootDiscoverFragment rootDiscoverFragment = (RootDiscoverFragment) parentFragment;
            /**删除数据，通知界面数据清空，刷新界面*/
            mSrl.finishLoadMore();
            mSrl.finishRefresh();
            mFriendListAdapter.getData().clear();
            mFriendListAdapter.notifyDataSetChanged();
            mMsv.setViewState(MultiStateView.ViewState.LOADING);
            mPresenter.getOnlineFriend(rootDiscoverFragment.getFilterParams(), false);
        }
    }

    @Override
    public void firstLoadData() {
        // Shows loading and fetches the first page, but only while the parent fragment is
        // attached.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment.isAdded()) {
            RootDiscoverFragment rootDiscoverFragment = (RootDiscoverFragment) parentFragment;
            mMsv.setViewState(MultiStateView.ViewState.LOADING);
            mPresenter.getOnlineFriend(rootDiscoverFragment.getFilterParams(), false);
        }
    }

    @Override
    public void onlineFriendDataLoadFailed(int errorCode, boolean isLoadMore) {
        mSrl.finishRefresh();
        mSrl.finishLoadMore();
        showContentByDataCheck();
    }

    @Override
    public void onlineFriendDataLoadSuccess(List<FriendBaseInfo> friendBaseInfo, boolean isLoadMore) {
        mSrl.finishRefresh();
        mSrl.finishLoadMore();
        // An empty first page clears the list, while an empty extra page keeps what is shown. A
        // non-empty first page replaces the list and an extra page appends: 5 shown plus 8 loaded
        // gives 13.
        if (friendBaseInfo.isEmpty()) {
            /**无数据处理*/
            if (!isLoadMore) {
                mFriendListAdapter.getData().clear();
                mFriendListAdapter.notifyDataSetChanged();
            }
        } else {
            /**有数据处理*/
            if (!isLoadMore) {
                mFriendListAdapter.getData().clear();
            }
            mFriendListAdapter.getData().addAll(friendBaseInfo);
            mFriendListAdapter.notifyDataSetChanged();
        }
        showContentByDataCheck();
    }

    @Override
    public boolean isSupportExposure() {
        // Returns false.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        /**检测用户是否在设置页面开启了定位权限*/
        if (isGoSettingPageOpenPermission && PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            isGoSettingPageOpenPermission = false;
            mPresenter.updateLocation();
        }
    }

    private void checkPermission() {
        // The bottom full-screen explainer dialog appears only when PermissionUtils does not
        // report the location permissions as granted.
        if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {


            CustomDialog.show(new FullScreenBindView(R.layout.dialog_gps_permission,R.id.mMaybeLaterTv,getActivity()) {
                @Override
                public void onBind(final CustomDialog dialog, View v) {
                    super.onBind(dialog, v);
                    TextView mOkTv = v.findViewById(R.id.mOkTv);
                    TextView mMaybeLaterTv = v.findViewById(R.id.mMaybeLaterTv);
                    mOkTv.setOnClickListener(v1 -> {
                        dialog.dismiss();
                        // Closes the dialog first, then asks for the permissions through the
                        // generated dispatcher, which calls requestLocationPermission once they
                        // are granted.
                        OnlineFragmentPermissionsDispatcher.requestLocationPermissionWithPermissionCheck(OnlineFragment.this);
                    });
                    mMaybeLaterTv.setOnClickListener(v12 -> dialog.dismiss());
                }
            }).setCancelable(false)
                    .setAlign(CustomDialog.ALIGN.BOTTOM)
                    .setFullScreen(true)
                    .setMaskColor(getResources().getColor(R.color.c_8c262626));
        }
    }

    /**
     * Called by the generated dispatcher when the location permissions are granted.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void requestLocationPermission() {
        mPresenter.updateLocation();
    }

    /**
     * Called when the system will no longer show the request; it checks again and updates the
     * location if granted, or else explains and offers the settings screen.
     */
    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void onLocationPermissionNeverDenied() {
        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            mPresenter.updateLocation();
        } else {
            showDeniedDialog();
        }
    }

    /**
     * Shows the settings prompt; its OK button sets isGoSettingPageOpenPermission so that onResume
     * can finish the update after the user returns.
     */
    public void showDeniedDialog() {

        TextInfo ok = new TextInfo();
        TextInfo cancel = new TextInfo();
        ok.setFontColor(ColorUtils.getColor(R.color.theme_color));
        cancel.setFontColor(ColorUtils.getColor(R.color.c_bfbfbf));
        /**弹窗提示没有开启定位权限，可能无法顺利定位查找附近的人*/
        MessageDialog.build()
                .setTitle("Location Service Disabled")
                .setMessage("In order to meet and search people nearby you need to enable your location.")
                .setOkButton("Go Settings")
                .setCancelButton("Cancel")
                .setOkTextInfo(ok)
                .setCancelTextInfo(cancel)
                .setCancelButtonClickListener((dialog, v) -> false)
                .setOkButtonClickListener((dialog, v) -> {
                    /**跳转到应用设置界面,开启定位权限*/
                    isGoSettingPageOpenPermission = true;
                    PermissionUtils.launchAppDetailsSettings();
                    return false;
                }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the generated dispatcher, which needs it to call
        // requestLocationPermission or onLocationPermissionNeverDenied.
        OnlineFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 数据不够了，预先加载下一页
     */
    private void preloadNextPageData() {
        // Needs an attached parent for the filter params. It fetches only when 10 or fewer users
        // are left (10 fetches, 11 does not) and shows loading first when the list is empty. The
        // request uses isLoadMore true, so the results are appended.
        Fragment parentFragment = getParentFragment();
        if (parentFragment == null || !parentFragment.isAdded()) return;
        final int size = mFriendListAdapter.getData().size();
        if(size > 10) return;
        if(size <= 0){
            mMsv.setViewState(MultiStateView.ViewState.LOADING);
        }
        RootDiscoverFragment rootDiscoverFragment = (RootDiscoverFragment) parentFragment;
        /**预请求下一页数据*/
        mPresenter.getOnlineFriend(rootDiscoverFragment.getFilterParams(), true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLatestUserDetailEvent(LatestUserInfoEvent event) {
        // When the user info event arrives and the user is now VIP, the unlock label is hidden.
        if (AppUser.getInstance().isVip()) {
            mUnlockTv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the EventBus subscription made in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void goTop() {
        // Smoothly scrolls the list back to its first card.
        mRlv.smoothScrollToPosition(0);
    }
}
