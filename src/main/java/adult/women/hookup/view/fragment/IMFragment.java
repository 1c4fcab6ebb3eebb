package adult.women.hookup.view.fragment;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.CommonConfig;
import adult.women.hookup.bean.InteractiveRecord;
import adult.women.hookup.bean.JustBaseHxInfo;
import adult.women.hookup.db.DB;
import adult.women.hookup.db.entity.HxUserInfo;
import adult.women.hookup.db.entity.HxVipVerifyStatus;
import adult.women.hookup.event.BlockEvent;
import adult.women.hookup.event.ChatStatusChangeEvent;
import adult.women.hookup.event.DeleteConversationEvent;
import adult.women.hookup.event.HxUserInfoLoadSuccessEvent;
import adult.women.hookup.event.LatestUserInfoEvent;
import adult.women.hookup.event.MsgRecalledEvent;
import adult.women.hookup.event.PartMsgSyncCompleteEvent;
import adult.women.hookup.event.RefreshConversationListEvent;
import adult.women.hookup.event.RefreshMsgUnReadCountEvent;
import adult.women.hookup.net.response.LikeMeResp;
import adult.women.hookup.presenter.IMPresenter;
import adult.women.hookup.presenter.contact.IMContact;
import adult.women.hookup.util.L;
import adult.women.hookup.util.RedDotNotification;
import adult.women.hookup.view.activity.ChatActivity;
import adult.women.hookup.view.activity.LikeMeActivity;
import adult.women.hookup.view.activity.MainActivity;
import adult.women.hookup.view.activity.MatchActivity;
import adult.women.hookup.view.activity.MyLikeActivity;
import adult.women.hookup.view.activity.TeamActivity;
import adult.women.hookup.view.activity.VipDialogActivity;
import adult.women.hookup.view.activity.VisitorActivity;
import adult.women.hookup.view.adapter.ConversationAdapter;
import adult.women.hookup.view.adapter.ConversationSearchAdapter;
import adult.women.hookup.view.adapter.LikeMeVipGuideAdapter;
import adult.women.hookup.view.base.BaseMvpFragment;
import adult.women.hookup.view.weiget.FullScreenBindView;
import adult.women.hookup.view.weiget.OnItemChildSingleClickListener;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseDateUtils;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.orhanobut.hawk.Hawk;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息会话列表页面
 * 从聊天页面返回时，根据返回的结果删除被拉黑的会话或重新加载列表
 */

public class IMFragment extends BaseMvpFragment<IMContact.View, IMPresenter> implements IMContact.View,
        EMConnectionListener, EMMessageListener, BannerViewPager.OnPageClickListener {
    private SmartRefreshLayout mConversationSrl;
    private RecyclerView mConversationRlv;
    private ViewStub mSearchVs;
    private EditText mSearchEt;
    private ImageView mClearIv;
    private ConversationAdapter mConversationAdapter;
    private TextView mUnReadMsgTv;
    private TextView mLastMsgTv;
    private TextView mLastMsgTimeTv;
    private TextView mUnreadConversationTotalTv;
    private final ConversationSearchAdapter mSearchConversationAdapter = new ConversationSearchAdapter(null);
    private ConstraintLayout mConversationHeader;
    private TextView mUnReadTeamMsgTv;
    private boolean isInitHx = false;
    private BannerViewPager<LikeMeResp.LikeMe> mConversationBanner;
    private ConstraintLayout mSearchRootCl;
    private TextView mUnReadLikeTv;
    private TextView mUnReadMatchedTv;
    private TextView mUnReadVisitorsTv;

    @Override
    public int layoutId() {
        return R.layout.fragment_im;
    }

    @Override
    public IMPresenter initPresenter() {
        return new IMPresenter(this);
    }

    @Override
    public void initView(View inflate, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        TextView mTitleTv = inflate.findViewById(R.id.mTitleTv);
        ConstraintLayout mInteractiveCl = inflate.findViewById(R.id.mInteractiveCl);
        ImageView mLikesIv = inflate.findViewById(R.id.mLikesIv);
        mUnReadLikeTv = inflate.findViewById(R.id.mUnReadLikeTv);
        TextView mLikesTv = inflate.findViewById(R.id.mLikesTv);
        mUnReadMatchedTv = inflate.findViewById(R.id.mUnReadMatchedTv);


        ImageView mVisitors = inflate.findViewById(R.id.mVisitors);
        ImageView mMatchedIv = inflate.findViewById(R.id.mMatchedIv);
        mUnReadVisitorsTv = inflate.findViewById(R.id.mUnReadVisitorsTv);
        TextView mVisitorsTv = inflate.findViewById(R.id.mVisitorsTv);
        ImageView mMyLike = inflate.findViewById(R.id.mMyLike);
        TextView mSuperLikeTv = inflate.findViewById(R.id.mSuperLikeTv);
        ImageView mLineIv = inflate.findViewById(R.id.mLineIv);


        ImageView mSearchIv = inflate.findViewById(R.id.mSearchIv);
        mConversationSrl = inflate.findViewById(R.id.mConversationSrl);
        mConversationRlv = inflate.findViewById(R.id.mConversationRlv);
        mSearchVs = inflate.findViewById(R.id.mSearchVs);

        mUnreadConversationTotalTv = inflate.findViewById(R.id.mUnreadConversationTotalTv);
        //喜欢我的列表
        mLikesIv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                Intent intent = new Intent(requireContext(), LikeMeActivity.class);
                startActivity(intent);
            }
        });
        mMatchedIv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                startActivity(new Intent(requireContext(), MatchActivity.class));
            }
        });
        mVisitors.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                startActivity(new Intent(requireContext(), VisitorActivity.class));
            }
        });
        //我喜欢的列表
        mMyLike.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                Intent intent = new Intent(requireContext(), MyLikeActivity.class);
                startActivity(intent);
            }
        });
        //下拉刷新消息会话
        mConversationSrl.setEnableRefresh(true);
        mConversationSrl.setOnRefreshListener(refreshLayout -> loadConversationData());
        //初始化列表adapter
        mConversationAdapter = new ConversationAdapter(null);
        mConversationRlv.setAdapter(mConversationAdapter);
        mConversationAdapter.addChildClickViewIds(R.id.mContentCl, R.id.mDeleteTv);
        mConversationAdapter.setOnItemChildClickListener(new OnItemChildSingleClickListener(300) {
            @Override
            public void onItemChildSingleClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                //聊天
                EMConversation item = mConversationAdapter.getItem(position);
                if (view.getId() == R.id.mContentCl) {
                    // 点击item，进入聊天页面
                    HxUserInfo hxUserInfo = DB.getInstance().getAppDB().hxUserInfoDao().getHxUserInfo(item.conversationId());
                    JustBaseHxInfo userInfo = new JustBaseHxInfo();
                    if (hxUserInfo == null) {
                        userInfo.setAvatar("");
                        userInfo.setHxUserId(item.conversationId());
                        userInfo.setNickName(item.conversationId().substring(0, 8));
                    } else {
                        userInfo.setAvatar(hxUserInfo.hxAvatar);
                        userInfo.setHxUserId(hxUserInfo.hxUserId);
                        userInfo.setNickName(hxUserInfo.hxNickName);
                    }
                    mDeleteChatLauncher.launch(userInfo);
                    new Handler().postDelayed(() -> setLatestUnReadMsgCount(), 1500);
                } else if (view.getId() == R.id.mDeleteTv) {
                    //删除对话
                    showDeleteConversationDialog(item.conversationId(), position);
                }
            }
        });
        //初始化监听
        EMClient.getInstance().addConnectionListener(this);
        //初始化团队消息
        initListHead();
        //禁止上拉加载更多
        mConversationSrl.setEnableLoadMore(false);
        //搜索逻辑
        mSearchIv.setOnClickListener(v -> {
            if (mSearchVs != null) {
                initSearchView(inflate);
            } else {
                mSearchRootCl.setVisibility(View.VISIBLE);
                mSearchEt.setFocusable(true);
                mSearchEt.setFocusableInTouchMode(true);
                mSearchEt.requestFocus();
                new Handler().postDelayed(() -> {
                    MainActivity context = (MainActivity) getActivity();
                    if (context == null) return;
                    KeyboardUtils.showSoftInput(mSearchEt);
                }, 200);
            }
        });
        RedDotNotification.getInstance().observe(this, it -> {
            //更新用户查看各种消息的数量
            int unreadHxMsgTotal = it.getUnreadHxMsgTotal();
            if (unreadHxMsgTotal <= 0) {
                mUnreadConversationTotalTv.setVisibility(View.GONE);
            } else {
                mUnreadConversationTotalTv.setVisibility(View.VISIBLE);
                mUnreadConversationTotalTv.setText(unreadHxMsgTotal > 99 ? "99+" : unreadHxMsgTotal + "");
            }


            int likeMeUnreadTotal = it.getLikeMeUnreadTotal();
            if (likeMeUnreadTotal > 0) {
                mUnReadLikeTv.setText(likeMeUnreadTotal > 99 ? "99+" : likeMeUnreadTotal + "");
                mUnReadLikeTv.setVisibility(View.VISIBLE);
            } else {
                mUnReadLikeTv.setVisibility(View.GONE);
                onNewLikeMeDataSyncedEvent(new ArrayList<>());
                mConversationAdapter.removeAllHeaderView();
            }

            int visitorMeUnreadTotal = it.getVisitorMeUnreadTotal();
            if (visitorMeUnreadTotal > 0) {
                mUnReadVisitorsTv.setText(visitorMeUnreadTotal > 99 ? "99+" : visitorMeUnreadTotal + "");
                mUnReadVisitorsTv.setVisibility(View.VISIBLE);
            } else {
                mUnReadVisitorsTv.setVisibility(View.GONE);
            }

            int matchedUnreadTotal = it.getMatchedUnreadTotal();
            if (matchedUnreadTotal > 0) {
                mUnReadMatchedTv.setText(matchedUnreadTotal > 99 ? "99+" : matchedUnreadTotal + "");
                mUnReadMatchedTv.setVisibility(View.VISIBLE);
            } else {
                mUnReadMatchedTv.setVisibility(View.GONE);
            }
        });
    }

    private void setLatestUnReadMsgCount() {
        mPresenter.calculateUnReadConversationCount();
    }

    /**
     * 初始化列表底部团队消息内容
     **/
    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    private void initListHead() {
        mConversationAdapter.setHeaderWithEmptyEnable(true);
        @SuppressLint("InflateParams") View footerView = LayoutInflater.from(requireContext()).inflate(R.layout.view_footer_notifications, null);
        mUnReadTeamMsgTv = footerView.findViewById(R.id.mUnReadTeamMsgTv);
        mLastMsgTv = footerView.findViewById(R.id.mLastTeamMsgTv);
        mLastMsgTv.setText(getString(R.string.team_msg_1, AppUtils.getAppName(), AppUtils.getAppName()));
        mLastMsgTimeTv = footerView.findViewById(R.id.mLastTeamMsgTimeTv);
        footerView.setOnClickListener(v -> {
            // 跳转到团队消息通知
            Map<Integer, Boolean> map = Hawk.get("KEY_MAP_IS_SHOW_TEAM_NOTIFICATION", null);
            if (map == null) {
                map = new HashMap<>();
            }

            map.put(AppUser.getInstance().latestUserDetail().getId(), true);
            Hawk.put("KEY_MAP_IS_SHOW_TEAM_NOTIFICATION", map);
            mUnReadTeamMsgTv.setVisibility(View.GONE);
            mPresenter.calculateUnReadConversationCount();
            startActivity(new Intent(requireContext(), TeamActivity.class));
        });
        mConversationAdapter.addFooterView(footerView);
        mConversationAdapter.setFooterWithEmptyEnable(true);

        // 将查询团队消息放在这了
        Map<String, Boolean> teamMap = Hawk.get("KEY_MAP_IS_SHOW_TEAM_NOTIFICATION", null);
        if (teamMap != null) {
            //判断团队消息是否已读
            Boolean isShow = teamMap.get(AppUser.getInstance().latestUserDetail().getId());
            //用户已经看过团队消息
            if (isShow != null && isShow) {
                mLastMsgTimeTv.setVisibility(View.GONE);
                mUnReadTeamMsgTv.setVisibility(View.GONE);
            } else {
                long lastMsgTime = Hawk.get("KEY_SERVER_TIME", -1L);
                mLastMsgTimeTv.setText(EaseDateUtils.getTimestampString(getContext(), new Date(lastMsgTime)));
                mUnReadTeamMsgTv.setVisibility(View.VISIBLE);
            }
        } else {
            long lastMsgTime = Hawk.get("KEY_SERVER_TIME", -1L);
            mLastMsgTimeTv.setText(EaseDateUtils.getTimestampString(getContext(), new Date(lastMsgTime)));
            mUnReadTeamMsgTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * -----------------------------------------ID连接成功回调开始--------------------------------------
     */
    @Override
    public void onConnected() {
        L.d("链接成功开始初始化环信监听");
        if (isInitHx) return;
        EMClient.getInstance().chatManager().addMessageListener(this);
        isInitHx = true;
        //列表为空，加载对应的数据
        if (mConversationAdapter.getData().isEmpty()) {
            L.d("加载点----------4");
            mPresenter.getAllConversation();
        }
    }

    @Override
    public void onDisconnected(int i) {
    }
    /**
     * -----------------------------------------ID连接成功回调结束--------------------------------------
     */


    /**
     * -----------------------------------------ID消息发送 撤回 等状态监听开始--------------------------------------
     */

    @Override
    public void onMessageReceived(List<EMMessage> list) {
        //重新加载会话列表，并标记收到新消息的会话
        loadConversationData();
        mConversationAdapter.addNewConversationStatus(list);
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> list) {
    }

    @Override
    public void onMessageRead(List<EMMessage> list) {
    }

    @Override
    public void onMessageDelivered(List<EMMessage> list) {
    }

    @Override
    public void onMessageRecalled(List<EMMessage> list) {
        //需要定位消息对应的列表位置，然后更新状态
        mPresenter.asyncFindRecalledMsg(list, mConversationAdapter.getData());
    }

    @Override
    public void onMessageChanged(EMMessage emMessage, Object o) {
    }

    /**
     * -----------------------------------------ID消息发送 撤回状态监听结束--------------------------------------
     */

    public void loadConversationData() {
        L.d("加载点----------3");
        mPresenter.getAllConversation();
    }

    private void initSearchView(View inflate) {
        mSearchVs.setVisibility(View.VISIBLE);
        mSearchRootCl = inflate.findViewById(R.id.mSearchRootCl);
        mSearchEt = inflate.findViewById(R.id.mSearchEt);
        TextView mCancelTv = inflate.findViewById(R.id.mCancelTv);

        mClearIv = inflate.findViewById(R.id.mClearIv);
        RecyclerView mSearchConversationRlv = inflate.findViewById(R.id.mSearchConversationRlv);
        mSearchConversationRlv.setAdapter(mSearchConversationAdapter);
        mSearchConversationAdapter.setEmptyView(R.layout.view_empty);

        mSearchConversationAdapter.setOnItemClickListener((adapter, view, position) -> {
            EMConversation item = this.mSearchConversationAdapter.getItem(position);
            HxUserInfo hxUserInfo = DB.getInstance().getAppDB().hxUserInfoDao().getHxUserInfo(item.conversationId());
            JustBaseHxInfo userInfo = new JustBaseHxInfo();
            if (hxUserInfo == null) {
                userInfo.setAvatar("");
                userInfo.setHxUserId(item.conversationId());
                userInfo.setNickName(item.conversationId().substring(0, 8));
            } else {
                userInfo.setAvatar(hxUserInfo.hxAvatar);
                userInfo.setHxUserId(hxUserInfo.hxUserId);
                userInfo.setNickName(hxUserInfo.hxNickName);
            }
            mDeleteChatLauncher.launch(userInfo);
            new Handler().postDelayed(this::setLatestUnReadMsgCount, 1500);

        });
        mSearchConversationRlv.setOnTouchListener((v, event) -> {
            KeyboardUtils.hideSoftInput(requireActivity());
            return false;
        });
        mCancelTv.setOnClickListener(v -> {
            mSearchEt.setText("");
            mSearchConversationAdapter.setList(null);
            mSearchRootCl.setVisibility(View.GONE);
            MainActivity context = (MainActivity) getActivity();
            if (context == null) return;
            KeyboardUtils.hideSoftInput(context);
        });

        // 键盘监听
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                startSearch();
                String s1 = mSearchEt.getText().toString();
                mClearIv.setVisibility(TextUtils.isEmpty(s1) ? View.INVISIBLE : View.VISIBLE);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mClearIv.setOnClickListener(v -> {
            mSearchEt.setText("");
            mSearchConversationAdapter.setList(null);
        });


        mSearchEt.setFocusable(true);
        mSearchEt.setFocusableInTouchMode(true);
        mSearchEt.requestFocus();

        new Handler().postDelayed(() -> {
            MainActivity context = (MainActivity) getActivity();
            if (context == null) return;
            KeyboardUtils.showSoftInput(mSearchEt);
        }, 200);

        mSearchVs = null; //view stub 已展开，置空

    }


    private void startSearch() {
        String key = mSearchEt.getText().toString();
        if (TextUtils.isEmpty(key)) {
            mClearIv.setVisibility(View.GONE);
            mSearchConversationAdapter.setList(null);
            return;
        }

        mClearIv.setVisibility(View.VISIBLE);
        // 对用户名字进行检测
        List<EMConversation> list = mConversationAdapter.getData();
        filter.clear();
        for (EMConversation emConversation : list) {
            HxUserInfo hxUserInfo = DB.getInstance().getAppDB().hxUserInfoDao()
                    .getHxUserInfo(emConversation.conversationId());
            if (hxUserInfo == null) continue;
            if (hxUserInfo.hxNickName.toLowerCase().contains(key.toLowerCase())) {
                // 可以是前辍、后辍、
                filter.add(emConversation);
            }
        }
        if (filter.isEmpty()) {
            mSearchConversationAdapter.setList(null);
        } else {
            mSearchConversationAdapter.setList(filter);
        }
    }

    private final List<EMConversation> filter = new ArrayList<>();

    public boolean onBackPressed() {
        if (mSearchRootCl != null
                && mSearchRootCl.getVisibility() == View.VISIBLE) {
            mSearchEt.setText("");
            mSearchConversationAdapter.setList(null);
            mSearchRootCl.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        EMClient.getInstance().removeConnectionListener(this);
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchChatEvent(ChatStatusChangeEvent event) {
        //让搜索状态退出
        if (mSearchRootCl != null && mSearchRootCl.getVisibility() == View.VISIBLE) {
            mSearchEt.setText("");
            mSearchRootCl.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshConversationListEvent(RefreshConversationListEvent event) {
        loadConversationData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLatestHxUserInfoLoadEvent(HxUserInfoLoadSuccessEvent event) {
        //用户信息加载完成后刷新列表
        mConversationAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlockUser(BlockEvent event) {
        mPresenter.deleteConversation(event.getUserId());
    }

    private final ActivityResultLauncher<JustBaseHxInfo> mDeleteChatLauncher = registerForActivityResult(new ActivityResultContract<JustBaseHxInfo, InteractiveRecord>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, JustBaseHxInfo input) {
            Intent intent = new Intent(requireContext(), ChatActivity.class);
            intent.putExtra("CHAT_BASE_KEY", input);
            intent.putExtra("chatType", 1);
            return intent;
        }

        @Override
        public InteractiveRecord parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                return intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
            }
            return null;
        }
    }, record -> {
        if (record == null) return;
        String mChatId = record.hxUserId;
        boolean block = record.block;
        if (TextUtils.isEmpty(mChatId) || !block) {
            loadConversationData();
            return;
        }

        List<EMConversation> data = mConversationAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).conversationId().equals(mChatId)) {
                //被拉黑的会话从列表中删除
                mPresenter.deleteConversation(mChatId);
                break;
            }
        }

        List<EMConversation> data1 = mSearchConversationAdapter.getData();
        for (int i = 0; i < data1.size(); i++) {
            if (data1.get(i).conversationId().equals(mChatId)) {
                mSearchConversationAdapter.removeAt(i);
                break;
            }
        }
    });

    /**
     * hx登录成功监听，主要为了拉取最新列表的数据
     */
    public void onHxLoginSuccess() {
        if (mConversationAdapter.getData().size() == 0) {
            //获取会话列表
            mPresenter.getAllConversation();
        }
    }

    @Override
    public void showNotificationConfigDialog() {
        CustomDialog.show(new FullScreenBindView(R.layout.dialog_open_notification, R.id.mMaybeLaterTv, getActivity()) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                super.onBind(dialog, v);
                TextView mAllowItTv = v.findViewById(R.id.mAllowItTv);
                TextView mMaybeLaterTv = v.findViewById(R.id.mMaybeLaterTv);
                mAllowItTv.setOnClickListener(v1 -> {
                    // 去开启通知权限
                    dialog.dismiss();
                    if (Build.VERSION.SDK_INT >= 33) {
                        //申请通知权限
                        PermissionUtils.permission(Manifest.permission.POST_NOTIFICATIONS)
                                .callback(new PermissionUtils.SimpleCallback() {
                                    @Override
                                    public void onGranted() {
                                        LogUtils.d("onGranted");
                                    }

                                    @Override
                                    public void onDenied() {
                                        LogUtils.d("onDenied");
                                    }
                                }).request();
                    } else {
                        try {
                            Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                            intent.putExtra("android.provider.extra.APP_PACKAGE", AppUtils.getAppPackageName());
                            startActivity(intent);
                        } catch (Exception e) {
                            //此包名找不到Activity
                            PermissionUtils.launchAppDetailsSettings();
                        }
                    }
                });
                mMaybeLaterTv.setOnClickListener(v12 -> {
                    dialog.dismiss();
                });
            }
        }).setCancelable(false)
                .setFullScreen(true)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(100L)
                .setExitAnimDuration(100L);
    }

    @Override
    public void onLikeMeLoadSuccess(List<LikeMeResp.LikeMe> rows) {
        filterDefAvatar(rows);
        if (AppUser.getInstance().isVip()) {
            return;
        }

        showConversationTopLikeMeBanner(rows);
    }


    @Override
    public void onRecalledMsgFind(int position) {
        mPresenter.calculateUnReadConversationCount();
        mConversationAdapter.notifyItemChanged(position + mConversationAdapter.getHeaderLayoutCount());
    }

    @Override
    public void deleteConversationSuccess(String hxUserId) {
        mConversationAdapter.removeByConversationId(hxUserId);
        ThreadUtils.runOnUiThreadDelayed(this::setLatestUnReadMsgCount, 500);
    }

    @Override
    public void onAllConversationLoadSuccess(List<EMConversation> result) {
        mConversationAdapter.setList(result);
        mConversationSrl.finishRefresh();
        //更新下当前信箱的未读消息数量
        setLatestUnReadMsgCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgRecalled(MsgRecalledEvent event) {
        //撤回消息后重新加载列表
        loadConversationData();
    }

    @Override
    public void onAllConversationLoadFailed() {
        mConversationSrl.finishLoadMore();
        mConversationSrl.finishRefresh();

    }

    @Override
    public void onHxVipVerifyStatusSyncSuccess(HashMap<String, HxVipVerifyStatus> cachedStatus) {
        mConversationAdapter.setVipVerifyStatusCache(cachedStatus);
        mSearchConversationAdapter.setVipVerifyStatusCache(cachedStatus);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mConversationAdapter.getData().isEmpty()) {
            mPresenter.getAllConversation();
        }
        //让搜索状态退出
        if (mSearchRootCl != null && mSearchRootCl.getVisibility() == View.VISIBLE) {
            mSearchEt.setText("");
            mSearchConversationAdapter.setList(null);
            mSearchRootCl.setVisibility(View.GONE);
        }
        mPresenter.checkNotificationStatus();
        checkLikeMeData();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchChatEvent(RefreshMsgUnReadCountEvent event) {
        //更新未读消息数量
        setLatestUnReadMsgCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteConversationEvent(DeleteConversationEvent event) {
        EMClient.getInstance().chatManager().deleteConversation(event.getHxUserId(), true);
        mConversationAdapter.removeByConversationId(event.getHxUserId());
        setLatestUnReadMsgCount();
    }

    private void showDeleteConversationDialog(String conversationId, int position) {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_delete_conversation) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                TextView mDeleteTv = v.findViewById(R.id.mDeleteTv);
                //取消
                mCancelTv.setOnClickListener(v1 -> dialog.dismiss());
                //删除
                mDeleteTv.setOnClickListener(v12 -> {
                    dialog.dismiss();
                    // 删除对话
                    mPresenter.deleteConversation(conversationId);
                });
            }
        }).setMaskColor(getResources().getColor(R.color.c_8c262626));

    }

    public void goConversationListTop() {
        mConversationRlv.scrollToPosition(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPartHxMsgSyncCompeteEvent(PartMsgSyncCompleteEvent event) {
        setLatestUnReadMsgCount();
        loadConversationData();
    }

    private void showConversationTopLikeMeBanner(List<LikeMeResp.LikeMe> mLooperShowData) {
        filterDefAvatar(mLooperShowData);
        if (mLooperShowData.isEmpty()) return;

        //首次展示时创建并添加头部banner
        if (mConversationHeader == null) {
            @SuppressLint("InflateParams") View headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_conversation_head_like_me, null);
            mConversationHeader = (ConstraintLayout) headerView;
            mConversationBanner = mConversationHeader.findViewById(R.id.mLikeMeBvp);
            mConversationBanner.setAutoPlay(true);
            mConversationBanner.setOnPageClickListener(this);
            mConversationAdapter.addHeaderView(mConversationHeader);
            mConversationRlv.scrollToPosition(0);
        }

        if (!mLooperShowData.isEmpty()) {
            try {
                mConversationBanner.setLifecycleRegistry(getLifecycle())
                        .setAdapter(new LikeMeVipGuideAdapter(AppUser.getInstance().isVip()))
                        .setPageStyle(0)
                        .setUserInputEnabled(false)
                        .setIndicatorVisibility(View.GONE)
                        .setInterval(30000)
                        .setAutoPlay(true)
                        .setCanLoop(true)
                        .create(mLooperShowData);
            } catch (Exception e) {
                L.d("refresh conversation header like me failed");
            }
        }
        mConversationHeader.setVisibility(CommonConfig.getInstance().isCheckMode() ? View.GONE : View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewLikeMeDataSyncedEvent(List<LikeMeResp.LikeMe> latestLikeMeData) {
        filterDefAvatar(latestLikeMeData);
        if (latestLikeMeData.isEmpty()) {
            if (mConversationBanner != null) {
                mConversationBanner.stopLoop();
                mConversationBanner.getData().clear();
                mConversationHeader.setVisibility(View.GONE);
            }
        } else {
            if (AppUser.getInstance().isVip()) return;
            showConversationTopLikeMeBanner(latestLikeMeData);
        }

    }

    private void filterDefAvatar(List<LikeMeResp.LikeMe> data) {
        // 过滤使用默认头像的数据
        data.removeIf(me -> me.getUser().getAvatarUrl().endsWith("dating/production/common/image/sys/default_avatar.png"));
        L.d("filter finish");
    }

    @Override
    public void onPageClick(View clickedView, int position) {
        if (!AppUser.getInstance().isVip()) {
            //触发Vip引导
            mVipLauncher.launch(2);
        }
    }

    /**
     * banner没有数据、有喜欢我的数据且不是VIP时，请求喜欢我的数据
     */
    public void checkLikeMeData() {
        int likeMeTotal = RedDotNotification.getInstance().getLikeMeTotal();
        List<LikeMeResp.LikeMe> mLooperShowData = mConversationBanner == null ? null : mConversationBanner.getData();
        if ((mLooperShowData == null || mLooperShowData.isEmpty()) && likeMeTotal > 0 && !AppUser.getInstance().isVip()) {
            mPresenter.getLikeMe();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLikeMeUpdateEvent(RedDotNotification redDotNotification) {
        checkLikeMeData();
    }

    private final ActivityResultLauncher<Integer> mVipLauncher = registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Integer input) {
            Intent intent = new Intent(requireContext(), VipDialogActivity.class);
            intent.putExtra("FEATURE_ID", input);
            return intent;
        }

        @Override
        public Integer parseResult(int resultCode, @Nullable Intent intent) {
            return resultCode == Activity.RESULT_OK ? 1 : 0;
        }
    }, integer -> {
        if (integer == 1) {
            mConversationAdapter.removeAllHeaderView();
        }
    });

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDetailUpdateEvent(LatestUserInfoEvent event) {
        if (AppUser.getInstance().isVip()) {
            //VIP用户移除头部banner
            mConversationAdapter.removeAllHeaderView();
        }
    }
}
