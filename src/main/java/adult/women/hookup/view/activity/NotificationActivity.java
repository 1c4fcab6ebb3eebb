/*
 * Shows the user's system notifications in a paged, pull-to-refresh list grouped under per-day
 * date headers. It requests a page from NotificationPresenter on start, on refresh, on load-more
 * and on retry, and the presenter answers through the load success or failure callbacks. Tapping a
 * notification routes by its type to an in-app screen, an external viewer or an in-app web page.
 * If a profile opened from a notification comes back with a block result, every notification from
 * that user is dropped locally and the presenter is told about the block.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.InteractiveRecord;
import adult.women.hookup.bean.ProfilePlaceholderData;
import adult.women.hookup.net.response.SysNotificationResp;
import adult.women.hookup.presenter.NotificationPresenter;
import adult.women.hookup.presenter.contact.NotificationContact;
import adult.women.hookup.util.L;
import adult.women.hookup.view.adapter.SysNotificationAdapter;
import adult.women.hookup.view.base.BaseMvpActivity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.kennyc.view.MultiStateView;
import com.kongzue.dialogx.DialogX;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The adapter's list is the single source of truth here: load callbacks replace it or append to
 * it, and the block result and clear-all paths remove items from it.
 */
public class NotificationActivity extends BaseMvpActivity<NotificationContact.View, NotificationPresenter> implements NotificationContact.View {
    private SmartRefreshLayout mSrl;
    private MultiStateView mMultiStateView;
    // 系统通知列表适配器
    private final SysNotificationAdapter mSysNotificationAdapter = new SysNotificationAdapter(null);
    // 标记上次点击时间
    private long mLastClickTime;

    public final static String EXT_KEY_LAST_NOTIFICATION = "EXT_KEY_LAST_NOTIFICATION";
    // 右上角操作按钮
    private TextView mRightTv;

    // 点击查看用户详情跳转器
    private final ActivityResultLauncher<ProfilePlaceholderData>
            mUserDetailLauncher = registerForActivityResult(new ActivityResultContract<ProfilePlaceholderData, InteractiveRecord>() {
        // The result contract uses a profile placeholder as input and returns the interactive
        // record that DetailActivity puts under "KEY_INTERACTIVE_RECORD".
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, ProfilePlaceholderData profilePlaceholderData) {
            Intent intent = new Intent(NotificationActivity.this, DetailActivity.class);
            // CLEAR_TOP reuses an existing DetailActivity in the task instead of stacking a second
            // copy on top of it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("KEY_PLACEHOLDER_DATA", profilePlaceholderData);
            return intent;
        }

        @Override
        public InteractiveRecord parseResult(int code, @Nullable Intent intent) {
            // A cancelled result or a missing intent yields null, and the callback below ignores
            // null.
            if (code == RESULT_OK && intent != null) {
                return intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
            }
            return null;
        }
    }, record -> {
        if (record == null) {
            return;
        }
        String hxUserId = record.hxUserId;
        boolean block = record.block;
        // Only a record with a non-empty hxUserId and block set to true changes the list, so
        // closing a profile without blocking leaves it untouched.
        if (TextUtils.isEmpty(hxUserId) || !block) {
            return;
        }
        List<SysNotificationResp> data = mSysNotificationAdapter.getData();
        if (data.isEmpty()) {
            return;
        }
        // Matches are collected first and removed afterwards, so the list is never changed while
        // it is being indexed.
        List<SysNotificationResp> blockList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            SysNotificationResp sysNotificationResp = data.get(i);
            SysNotificationResp.FromUser fromUser = sysNotificationResp.getFromUser();
            if (fromUser == null) {
                continue;
            }
            if (fromUser.getHxUserId().equals(hxUserId)) {
                blockList.add(sysNotificationResp);
            }
        }
        for (SysNotificationResp blockNotify : blockList) {
            mSysNotificationAdapter.remove(blockNotify);
        }
        // Removing the last item switches the screen to the empty state through the same path used
        // by clear-all.
        if (mSysNotificationAdapter.getData().isEmpty()) {
            emptyMsgSuccess();
        }
        if (blockList.isEmpty()) {
            return;
        }
        // Every removed item has the same hxUserId, so the first one's fromUserId is enough to
        // report the block once.
        mPresenter.hasBeenLocked(blockList.get(0).getFromUserId());
    });

    @Override
    protected NotificationPresenter initPresenter() {
        return new NotificationPresenter(this);
    }

    @Override
    public int statusBarColor() {
        return ContextCompat.getColor(this, R.color.c_ededed);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_notification;
    }

    /**
     * Loads the first page only after every listener is set, so the presenter's callbacks always
     * find the views ready.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ConstraintLayout mTitleBarCl = findViewById(R.id.mTitleBarCl);
        ImageView mBackIv = findViewById(R.id.mBackIv);
        TextView mTitleTv = findViewById(R.id.mTitleTv);
        mRightTv = findViewById(R.id.mRightTv);
        mMultiStateView = findViewById(R.id.mMultiStateView);
        mSrl = findViewById(R.id.mSrl);
        RecyclerView mNotificationRlv = findViewById(R.id.mNotificationRlv);
        // fit notch screen
        mTitleBarCl.setPadding(0, mTitleBarCl.getPaddingTop() + BarUtils.getStatusBarHeight(), 0, mTitleBarCl.getPaddingBottom());
        TextView mRetryTv = findViewById(R.id.mRetryTv);
        mTitleTv.setText(getString(R.string.notifications));
        mNotificationRlv.setAdapter(mSysNotificationAdapter);
        mSysNotificationAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Ignores taps less than 1000 ms after the last accepted one. For example, a tap at
            // t=1500 after one at t=800 is only 700 ms later and is dropped.
            if (System.currentTimeMillis() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = System.currentTimeMillis();
            SysNotificationResp data = mSysNotificationAdapter.getItem(position);
            // Type 2 opens a named in-app page, 3 opens the URL outside the app and 4 opens it in
            // the in-app web view. Any other type does nothing.
            switch (data.getType()) {
                case 2:
                    // 跳转应用内页面
                    jumpInApp(data);
                    break;
                case 3:
                    // 跳转应用外
                    jumpOutApp(data);
                    break;
                case 4:
                    // 跳转应用内相应地址
                    jumpInAppByUrl(data);
                    break;
                default:
                    break;
            }
        });
        // Retry puts the view in the loading state and reloads page one, the same request a
        // pull-to-refresh sends.
        mRetryTv.setOnClickListener(v -> {
            mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
            mPresenter.loadSysMsg(false);
        });
        mSrl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPresenter.loadSysMsg(false);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // true asks the presenter for the next page, which arrives as an append. false on
                // refresh asks for a replacement.
                mPresenter.loadSysMsg(true);
            }
        });

        // The loading indicator stays up until emptyMsgSuccess runs after the server confirms the
        // clear.
        mRightTv.setOnClickListener(v -> {
            showLoading(this, null);
            mPresenter.emptyMsg();
        });

        mBackIv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                finish();
            }
        });
        // 开始请求
        mPresenter.loadSysMsg(false);
    }

    /**
     * An empty jump URL does nothing. Otherwise the URL goes to H5Activity under the "URL" extra.
     */
    private void jumpInAppByUrl(SysNotificationResp data) {
        String jumpUrl = data.getJumpUrl();
        if (com.blankj.utilcode.util.StringUtils.isEmpty(jumpUrl)) {
            return;
        }

        Intent intent = new Intent(this, H5Activity.class);
        intent.putExtra("URL", jumpUrl);
        startActivity(intent);
    }

    private void jumpOutApp(SysNotificationResp data) {
        if (com.blankj.utilcode.util.StringUtils.isEmpty(data.getJumpUrl())) {
            return;
        }
        // ACTION_VIEW can fail, for example when no app handles the URI, so the exception is
        // caught and the tap just has no effect.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(data.getJumpUrl());
            intent.setData(content_url);
            startActivity(intent);
        } catch (Exception e) {
            L.d("jump failed");
        }

    }

    /**
     * jumpUrl holds a route key here, not a URL. A null key or any key not listed below is
     * ignored.
     */
    private void jumpInApp(SysNotificationResp data) {
        String jumpUrl = data.getJumpUrl();
        Intent intent = null;
        if (jumpUrl == null) {
            return;
        }
        switch (jumpUrl) {
            case "user_profile":
                intent = new Intent(this, ProfileEditActivity.class);
                intent.putExtra("KEY_UPGRADE_ABOUT_ME", true);
                startActivity(intent);
                break;
            case "user_info":
                SysNotificationResp.FromUser fromUser = data.getFromUser();
                if (fromUser == null) {
                    return;
                }
                // Fills a placeholder from the notification's sender so the detail screen has the
                // basic profile fields to show before it loads the full one.
                ProfilePlaceholderData placeholderData = new ProfilePlaceholderData();
                placeholderData.setUserId(fromUser.getId());
                placeholderData.setNickName(fromUser.getNickname());
                placeholderData.setHead(fromUser.getAvatar());
                placeholderData.setAge(fromUser.getAge());
                placeholderData.setCountry(fromUser.getCountryId());
                placeholderData.setState(fromUser.getStateId());
                placeholderData.setCity(fromUser.getCityId());
                placeholderData.setGender(fromUser.getGender());
                placeholderData.setStatus(fromUser.getRelationship());
                placeholderData.setHxUserId(data.getFromUser().getHxUserId());
                mUserDetailLauncher.launch(placeholderData);
                break;
            case "user_identity_audit":
                // Status 1 and 2 show only a tip based on the cached user detail. Any other status
                // opens the identity verification flow.
                int verifyStatus = AppUser.getInstance().latestUserDetail().getVerifyStatus();
                if (verifyStatus == 1) {
                    DialogX.onlyOnePopTip = true;
                    mLoading.showLongMsg(getString(R.string.wait_verification_check));
                } else if (verifyStatus == 2) {
                    DialogX.onlyOnePopTip = true;
                    mLoading.showLongMsg(getString(R.string.verified_success));
                } else {
                    intent = new Intent(this, IdentityVerifyActivity.class);
                    startActivity(intent);
                }
                break;
            case "user_public_photo":
                intent = new Intent(this, PublicPhotoActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Both refresh and load-more are finished together because this one callback serves both kinds
     * of request.
     */
    @Override
    public void onSysNotificationLoadSuccess(List<SysNotificationResp> data, boolean loadMore) {
        mSrl.finishRefresh();
        mSrl.finishLoadMore();
        // An empty page shows the empty state only when nothing is listed yet. An empty load-more
        // on a filled list keeps the current content.
        if (data.isEmpty()) {
            if (mSysNotificationAdapter.getData().isEmpty() && mSysNotificationAdapter.getData().isEmpty()) {
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            }
        } else {
            // recalculate
            resetNotificationDate(data);
            if (loadMore) {
                // Days already headed in the shown list get no second header.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Set<String> shownDates = new HashSet<>();
                for (SysNotificationResp shown : mSysNotificationAdapter.getData()) {
                    // createTime is in seconds. It is cast to long before multiplying, because
                    // 1,700,000,000 × 1000 would overflow an int.
                    shownDates.add(sdf.format((long) shown.getCreateTime() * 1000));
                }
                for (SysNotificationResp datum : data) {
                    // Suppose the last shown item and the first new one share a day. The new item
                    // got a header from resetNotificationDate, and this clears it so that day
                    // keeps one header.
                    if (shownDates.contains(sdf.format((long) datum.getCreateTime() * 1000))) {
                        datum.setShowTime(false);
                    }
                }
                mSysNotificationAdapter.addData(data);
            } else {
                // A refresh replaces the whole list, so the flags set by resetNotificationDate on
                // this page alone are already correct.
                mSysNotificationAdapter.setList(data);
            }
            if (mMultiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            }
        }
        // 是否需要显示清空所有按钮
        mRightTv.setVisibility(mSysNotificationAdapter.getData().isEmpty() ? View.GONE : View.VISIBLE);
        // The button's text and colour are reset here because emptyMsgSuccess only hides it.
        mRightTv.setText(R.string.empty);
        mRightTv.setTextColor(getColor(R.color.c_262626));
    }

    // reset notification date
    private void resetNotificationDate(List<SysNotificationResp> data) {
        // 以年-月-日为key分组
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Each day's list keeps the page's order, so the first item of a day in page order gets
        // the header. The map's own iteration order does not matter.
        Map<String, List<SysNotificationResp>> map = new HashMap<>();
        for (SysNotificationResp datum : data) {
            String date = sdf.format((long) datum.getCreateTime() * 1000);
            List<SysNotificationResp> sysNotificationResps = map.get(date);
            if (sysNotificationResps == null) {
                List<SysNotificationResp> sysNotificationResps1 = new ArrayList<>();
                sysNotificationResps1.add(datum);
                map.put(date, sysNotificationResps1);
            } else {
                sysNotificationResps.add(datum);
            }
        }
        // 设置第一个为需要显示日期的
        for (Map.Entry<String, List<SysNotificationResp>> entry : map.entrySet()) {
            // This only sets flags to true and never clears them, so other items keep whatever
            // showTime value they arrived with.
            entry.getValue().get(0).setShowTime(true);
        }
    }

    /**
     * Both finishes run whichever request failed. Keeping the error view to an empty list means a
     * failed load-more leaves the shown items in place.
     */
    @Override
    public void onSysNotificationLoadFailed() {
        mSrl.finishLoadMore();
        mSrl.finishRefresh();
        // 为空则进行服务器错误
        if (mSysNotificationAdapter.getData().isEmpty()) {
            mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    // 清空所有通知成功时回调
    @Override
    public void emptyMsgSuccess() {
        // Passing null clears the adapter, and the empty view replaces the list.
        mSysNotificationAdapter.setList(null);
        if (mMultiStateView.getViewState() != MultiStateView.ViewState.EMPTY) {
            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        }
        // INVISIBLE hides the clear button but keeps its space in the title bar, unlike GONE in
        // the load callback.
        mRightTv.setVisibility(View.INVISIBLE);
    }

}
