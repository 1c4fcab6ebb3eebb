/*
 * Shows the user's matched contacts in a pull-to-refresh list that shares the presenter's
 * observable `matched` list with its adapter. Refresh, load-more and retry call
 * `mPresenter.getMatched` with true or false. The presenter answers through `matchedLoadSuccess`,
 * `matchedLoadFailed`, `onNetworkError` and `viewMatchedSuccess`, which stop the refresh
 * indicators and switch the `MultiStateView` among content, empty, error and loading. Tapping a
 * photo opens a chat through a result launcher, and the returned `InteractiveRecord` decides
 * whether the item leaves the list and whether an empty conversation is deleted. Tapping the mask
 * opens a VIP dialog, and an OK result refreshes the adapter.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.ChatObjInfo;
import adult.women.hookup.bean.InteractiveRecord;
import adult.women.hookup.net.response.MatchedResp;
import adult.women.hookup.presenter.MatchPresenter;
import adult.women.hookup.presenter.contact.MatchContact;
import adult.women.hookup.util.RedDotNotification;
import adult.women.hookup.view.adapter.BaseQuickAdapterChangedNotifier;
import adult.women.hookup.view.adapter.MatchAdapter;
import adult.women.hookup.view.base.BaseMvpActivity;
import adult.women.hookup.view.weiget.DiscoverItemDecoration;
import adult.women.hookup.view.weiget.OnItemChildSingleClickListener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.kennyc.view.MultiStateView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.IOException;

public class MatchActivity extends BaseMvpActivity<MatchContact.View, MatchPresenter> implements MatchContact.View {
    private MultiStateView mMultiStateView;
    private SmartRefreshLayout mSrl;
    private MatchAdapter mAllMatchAdapter;
    private TextView mCompleteMyProfileTv;
    private TextView mEmptyHintTv;
    private ImageView mEmptyIv;

    @Override
    public void initView(Bundle savedInstanceState) {
        ConstraintLayout mTitleBarCl = findViewById(R.id.mTitleBarCl);
        ImageView mBackIv = findViewById(R.id.mBackIv);
        TextView mTitleTv = findViewById(R.id.mTitleTv);
        mMultiStateView = findViewById(R.id.mMultiStateView);
        mSrl = findViewById(R.id.mSrl);
        RecyclerView mListDataRlv = findViewById(R.id.mListDataRlv);
        TextView mRetryTv = findViewById(R.id.mRetryTv);
        mEmptyHintTv = findViewById(R.id.mEmptyHintTv);
        mCompleteMyProfileTv = this.findViewById(R.id.mCompleteMyProfileTv);
        mEmptyIv = this.findViewById(R.id.mEmptyIv);
        mTitleTv.setText(R.string.matched);
        // Pushes the title bar down by the status bar height so it is not drawn under the status
        // bar.
        BarUtils.addMarginTopEqualStatusBarHeight(mTitleBarCl);
        mBackIv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                finish();
            }
        });
        mSrl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // false asks for the next page; `onRefresh` passes true to reload from the start.
                mPresenter.getMatched(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPresenter.getMatched(true);
            }
        });
        // The adapter is built over the presenter's own list object, so `mPresenter` must already
        // be non-null when `initView` runs.
        mAllMatchAdapter = new MatchAdapter(mPresenter.matched);
        // Registers a notifier wrapping the adapter as the list's change callback, so edits the
        // presenter makes to `matched` reach the adapter.
        mPresenter.matched.addOnListChangedCallback(new BaseQuickAdapterChangedNotifier<>(mAllMatchAdapter));
        mListDataRlv.addItemDecoration(new DiscoverItemDecoration());
        // The first load is requested as a refresh, before the adapter is attached at the end of
        // this method.
        mPresenter.getMatched(true);
        mAllMatchAdapter.addChildClickViewIds(R.id.mPhotoCiv,R.id.mMaskIv);
        mAllMatchAdapter.setOnItemChildClickListener(new OnItemChildSingleClickListener() {
            @Override
            public void onItemChildSingleClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if(view.getId() == R.id.mPhotoCiv){
                    // Guards against a click delivered after the data was cleared, which would
                    // make `getItem(position)` invalid.
                    if(mAllMatchAdapter.getData().isEmpty()) return;
                    MatchedResp.Matched matched = mAllMatchAdapter.getItem(position);
                    ChatObjInfo chatObjInfo = matched.buildChatObjInfo(); // 进入聊天
                    mDeleteChatLauncher.launch(chatObjInfo);
                    // Items already marked read (value 1) open the chat but skip the viewed report
                    // and the red-dot adjustment, so each unread item reports at most once.
                    if(matched.getIsReadTrue() == 1){
                        return;
                    }
                    mPresenter.viewedNewMatchedFriend(matched.getSysUserId());
                    RedDotNotification.getInstance().adjustMatchedUnreadTotal(2);
                }else if(view.getId() == R.id.mMaskIv){
                    // The 0 argument is not used; `createIntent` always sends `FEATURE_ID` 1.
                    mVipLauncher.launch(0);
                }
            }
        });
        mRetryTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mPresenter.getMatched(true);
                // Shows the loading state at once, since the error view stays up until the
                // presenter answers.
                mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
            }
        });
        mListDataRlv.setAdapter(mAllMatchAdapter);
    }
    /**
     * Registered as a field initializer so the launcher exists before the activity starts, which
     * the Activity Result API requires.
     */
    private final ActivityResultLauncher<Integer> mVipLauncher = registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
            @Override
            public Intent createIntent(@NonNull Context context, Integer input) {
                Intent intent = new Intent(MatchActivity.this, VipDialogActivity.class);
                intent.putExtra("FEATURE_ID", 1);
                return intent;
            }

            @Override
            public Integer parseResult(int resultCode, @Nullable Intent intent) {
                // Maps the dialog outcome to 1 for `RESULT_OK` and 0 otherwise; only 1 triggers
                // the adapter refresh below.
                return resultCode == RESULT_OK ? 1 : 0;
            }
        }, result -> {
            if (result != 1) return;
            mAllMatchAdapter.refreshStatusByVipStatusChanged();
        });

    @Override
    public void onNetworkError(IOException e) {
        super.onNetworkError(e);
        mSrl.finishRefresh();
        mSrl.finishLoadMore();
        // The error view replaces the list only when nothing has loaded; otherwise the items
        // already shown stay visible.
        if(mPresenter.matched.isEmpty()){
            mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    @Override
    protected MatchPresenter initPresenter() {
        return new MatchPresenter(this);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_match;
    }

    private final ActivityResultLauncher<ChatObjInfo> mDeleteChatLauncher = registerForActivityResult(new ActivityResultContract<ChatObjInfo, InteractiveRecord>() {
        @Override
        public Intent createIntent(@NonNull Context context, ChatObjInfo input) {
            Intent intent = new Intent(MatchActivity.this, ChatActivity.class);
            // The chat screen gets the contact info plus chat type 1 and the matched-sync flag.
            intent.putExtra("CHAT_OBJ_KEY", input);
            intent.putExtra("chatType", 1);
            intent.putExtra("KEY_IS_SYNC_CHAT_BY_MATCHED",true);
            return intent;
        }

        @Override
        public InteractiveRecord parseResult(int resultCode, @Nullable Intent intent) {
            // A cancelled chat, or one returning no data, yields null, which the callback ignores.
            if(resultCode != RESULT_OK || intent == null) return null;
            return intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
        }
    }, result -> {
        if(result == null) return;
        String userHxUserName = result.hxUserId;
        if(TextUtils.isEmpty(userHxUserName)) return;
        if(result.block){ // 处理删除逻辑
            // Returns -1 when no item has that user name; only a real removal notifies the
            // presenter and adjusts the matched total.
            int position = mAllMatchAdapter.removeItemByUserHxUserName(userHxUserName);
            if(position != -1){
                mPresenter.hasBeenLocked(position);
                RedDotNotification.getInstance().adjustMatchedTotal(2);
            }
            if(mPresenter.matched.isEmpty()){
                // An emptied list shows loading rather than empty while `preLoadCheck` runs.
                mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
            }
            mPresenter.preLoadCheck();
        }
        // This check runs whether or not the block branch above ran.
        if(result.sendMsgCount > 0){ //处理发消息逻辑
            mAllMatchAdapter.removeItemByUserHxUserName(userHxUserName);
            if(mPresenter.matched.isEmpty()){
                mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
            }
            mPresenter.preLoadCheck();
        }else{ // 未发送消息，如果环信还有空会话则删除它
            // Reached when no message was sent in the chat; the conversation is looked up by the
            // same user name used for removal.
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userHxUserName);
            // A conversation is deleted only if it exists and holds zero messages.
            if(conversation != null && conversation.getAllMsgCount() == 0){
                mPresenter.deleteConversation(userHxUserName);
            }
        }
    });

    @Override
    public void matchedLoadSuccess(boolean isRefresh) {
        // Both indicators are finished because this callback serves refresh and load-more alike.
        mSrl.finishLoadMore();
        mSrl.finishRefresh();
        if(mPresenter.matched.isEmpty()){
            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            // Example: with no public pictures the size is 0, so `hasPhoto` is false and code 106
            // is passed; with one or more pictures it is 105.
            boolean hasPhoto = AppUser.getInstance().latestUserDetail().getPublicPicUrl().size() > 0;
            matchedLoadFailed(hasPhoto ? 105 : 106);
        }else{
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
    }

    @Override
    public void matchedLoadFailed(int errorCode) {
        mSrl.finishLoadMore();
        mSrl.finishRefresh();
        // A failure with items already loaded keeps the current list and changes nothing else.
        if(!mPresenter.matched.isEmpty()) return;
        // 无匹配好友
        if(errorCode == 105 || errorCode == 106){
            mCompleteMyProfileTv.setText(getString(R.string.swipe_to_match));
            mEmptyHintTv.setText(R.string.match_no_data_go_match);
            mCompleteMyProfileTv.setOnClickListener(v -> {
                // Opens the main screen on page index 0 and closes this activity.
                startActivity(new Intent(MatchActivity.this,MainActivity.class).putExtra("PAGE_INDEX",0));
                finish();
            });
            mEmptyIv.setImageResource(R.drawable.ic_empty_matched);
            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        }
    }

    @Override
    public void viewMatchedSuccess(int userId) {
        // Guards callbacks that arrive before `initView` has created the adapter.
        if(mAllMatchAdapter == null) return;
        mAllMatchAdapter.refreshDataByViewed(userId);
    }
}
