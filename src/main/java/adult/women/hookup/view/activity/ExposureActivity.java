/*
 * Shows a paged list of top-placed user entries and lets the user buy a timed top placement with
 * coins. initView asks the presenter to build its observable topExposure list, wraps that list in
 * the adapter, wires refresh, load-more and item taps, then starts the first fetch. The
 * presenter's mCurrentExposureStatus and exposurePlans decide what a tap on the add item opens: a
 * countdown dialog, a private-mode hint, or a purchase confirmation. When coins run short, the
 * purchase goes through DialogCoinsActivity, and its returned status feeds the same countdown
 * dialog. On finish, up to 21 entries, the user's own status and the plans go back to the caller
 * as the result.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.app.App;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.ProfilePlaceholderData;
import adult.women.hookup.net.response.AddExposureResp;
import adult.women.hookup.net.response.ExposureResp;
import adult.women.hookup.presenter.ExposurePresenter;
import adult.women.hookup.presenter.contact.ExposureContact;
import adult.women.hookup.util.CountdownTimeUtil;
import adult.women.hookup.view.adapter.BaseQuickAdapterChangedNotifier;
import adult.women.hookup.view.adapter.ExposureAdapter;
import adult.women.hookup.view.base.BaseMvpActivity;
import adult.women.hookup.view.weiget.FullScreenBindView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExposureActivity extends BaseMvpActivity<ExposureContact.View, ExposurePresenter> implements ExposureContact.View {
    /* 保存附近最新21个exposure的key */
    public static final String KEY_LATEST_EXPOSURE = "KEY_LATEST_EXPOSURE";
    /* 保存曝光的状态的key */
    public static final String KEY_LATEST_EXPOSURE_MYSELF_STATUS = "KEY_LATEST_EXPOSURE_MYSELF_STATUS";
    /* 保存置顶套餐的key */
    public static final String KEY_EXPOSURE_PLANS = "KEY_EXPOSURE_PLANS";
    private ExposureAdapter mExposureAdapter;
    private SmartRefreshLayout mExposureSrl;
    /**
     * Read once in initView and read again from AppUser when the VIP screen returns. It decides
     * whether pull-to-refresh is enabled and whether load-more fetches a page or opens the VIP
     * screen.
     */
    private boolean isVip;
    /**
     * Set only while the countdown dialog exists, and cleared to null in its onDismiss. The
     * countdown runnable stops rescheduling itself once this is null or no longer showing.
     */
    private CustomDialog alreadyExposureDialog;
    /**
     * Bound in the countdown dialog's onBind. The runnable updates it and the end-time text every
     * tick, so it is only meaningful while that dialog is shown.
     */
    private CircularProgressBar mTimeCpb;
    private TextView mExposureEndTimeTv;

    @Override
    public void initView(Bundle savedInstanceState) {
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.mTitleBarCl));
        TextView titleTv = findViewById(R.id.mTitleTv);
        ImageView backIv = findViewById(R.id.mBackIv);

        titleTv.setText(R.string.add_exposure);
        titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        mExposureSrl = findViewById(R.id.mExposureSrl);
        RecyclerView exposureRlv = findViewById(R.id.mExposureRlv);
        // Read before the listeners are set up, because the refresh setting and the load-more
        // branch below depend on it.
        isVip = AppUser.getInstance().isVip();
        //构建数据
        mPresenter.buildAddExposureViewData();
        exposureRlv.setAdapter(mExposureAdapter = new ExposureAdapter(mPresenter.topExposure));
        // Connects the adapter to changes in topExposure, so the presenter can change the list
        // without this class calling notify methods itself.
        mPresenter.topExposure.addOnListChangedCallback(new BaseQuickAdapterChangedNotifier<>(mExposureAdapter));

        backIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        // Refresh is limited to VIP users, but load-more stays active. A non-VIP user who scrolls
        // to the end is sent to the VIP screen instead of getting a new page.
        mExposureSrl.setEnableRefresh(isVip);
        mExposureSrl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (isVip) {
                    // Passes false here and true in onRefresh, which separates paging from
                    // reloading. "inside" is passed to the presenter unchanged.
                    mPresenter.getTopExposure(false, "inside");
                } else {
                    // Ends the load-more animation before opening the VIP screen, so the footer
                    // does not keep spinning behind it.
                    mExposureSrl.finishLoadMore();
                    // 8 is delivered to VipDialogActivity as the FEATURE_ID extra.
                    mVipLauncher.launch(8);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPresenter.getTopExposure(true, "inside");
            }
        });

        // Only these two child views trigger the listener below. The listener branches on the
        // item's type, not on which view was tapped.
        mExposureAdapter.addChildClickViewIds(R.id.mHeadCiv, R.id.mAddExposureLav);
        mExposureAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ExposureResp.Exposure exposure = mExposureAdapter.getItem(position);
            // Type 1 is the add-placement item; every other type is treated as a user entry with a
            // user and userId.
            if (exposure.getType() == 1) {//点击置顶按钮
                AddExposureResp mCurrentExposureStatus = mPresenter.mCurrentExposureStatus;
                List<ExposureResp.ExposurePlan> exposurePlans = mPresenter.exposurePlans;
                // If the status or the plans have not loaded yet, the tap only triggers a reload,
                // and the user must tap again once the data arrive.
                if (mCurrentExposureStatus == null) {
                    mPresenter.getTopExposure(true, "inside");
                    return;
                }
                if (exposurePlans == null || exposurePlans.isEmpty()) {
                    mPresenter.getTopExposure(true, "inside");
                    return;
                }
                long expireTime = mCurrentExposureStatus.getExpireTime();
                long exposureTime = mCurrentExposureStatus.getExposureTime();
                // Compares against server time, not device time. For example, with expireTime 1000
                // and server time 900 the placement is still running, so the countdown opens with
                // 100 left; at server time 1000 or later a new purchase path is taken.
                if (expireTime > App.getInstance().getCurrentServerTime()) {
                    showAlreadyExposureDialog(exposureTime, expireTime);
                } else {
                    // A privateMode of 2 blocks buying and shows the hint that offers to turn
                    // private mode off.
                    if (AppUser.getInstance().latestUserDetail().getPrivateMode() == 2) {
                        showPrivateModeHintDialog();
                    } else {
                        // Only the first plan in the list is ever offered from this tap.
                        showExposureConfirmDialog(exposurePlans.get(0));
                    }
                }
            } else {
                //如果点击当前登录用户
                if (exposure.getUserId() == AppUser.getInstance().latestUserDetail().getId()) {
                    startActivity(new Intent(this, ProfilePreviewActivity.class));
                } else {
                    Intent intent = new Intent(this, DetailActivity.class);
                    // Gives the detail screen the fields already known from the list entry. The
                    // fields the entry does not carry are filled with zeros.
                    intent.putExtra("KEY_PLACEHOLDER_DATA", new ProfilePlaceholderData(
                            exposure.getUser().getNickName(),
                            exposure.getUser().getAge(),
                            exposure.getUser().getGender(),
                            0,
                            0L,
                            0L,
                            0L,
                            exposure.getUserId(),
                            exposure.getUser().getAvatarUrl(),
                            exposure.getUser().getHxUserName()
                    ));
                    startActivity(intent);
                }
            }
        });
        mPresenter.getTopExposure(true, "inside");
    }

    /**
     * Shows a full-screen, non-cancelable dialog that counts down the remaining placement time and
     * refreshes itself once a second. The ring's maximum is the total exposureTime and its
     * progress is the remaining time, so it empties as time runs out. For example, exposureTime
     * 3600 with 900 left shows a quarter-full ring and a time formatted from 900000.
     */
    private void showAlreadyExposureDialog(long exposureTime, long exposureExpireTime) {

        // Created with no arguments, so it posts to the calling thread's looper, here the UI
        // thread. Pending posts are removed in onDismiss.
        Handler mHandler = new Handler();
        Runnable mExposureCountDownRunnable = new Runnable() {
            @Override
            public void run() {
                if (alreadyExposureDialog != null && alreadyExposureDialog.isShow()) {
                    long currentServerTime = App.getInstance().getCurrentServerTime();
                    long remainingTime = exposureExpireTime - currentServerTime;
                    // When the placement expires while the dialog is open, the dialog closes and
                    // the presenter is asked to remove the user's own entry.
                    if (exposureExpireTime <= currentServerTime) {
                        alreadyExposureDialog.dismiss();
                        mPresenter.removeMySelfExposure();
                        return;
                    }
                    mTimeCpb.setProgress(remainingTime);
                    mExposureEndTimeTv.setText(CountdownTimeUtil.getInstance().getTimeStr(remainingTime * 1000));
                    // Reschedules itself only from inside the isShow check, so the loop ends on
                    // its own once the dialog is gone.
                    mHandler.postDelayed(this, 1000);
                }
            }
        };

        alreadyExposureDialog = CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_exposure_time) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView okTv = v.findViewById(R.id.mOkTv);
                        mTimeCpb = v.findViewById(R.id.mTimeCpb);
                        mExposureEndTimeTv = v.findViewById(R.id.mTimeTv);

                        ImageView closeIv = v.findViewById(R.id.mCloseIv);
                        closeIv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        // Sets the max before the progress, so the first progress value is scaled
                        // against the full placement length.
                        mTimeCpb.setProgressMax(exposureTime);
                        long currentServerTime = App.getInstance().getCurrentServerTime();
                        mTimeCpb.setProgress(exposureExpireTime - currentServerTime);

                        long remainingTime = exposureExpireTime - currentServerTime;
                        mExposureEndTimeTv.setText(CountdownTimeUtil.getInstance().getTimeStr(remainingTime * 1000));

                        okTv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                dialog.dismiss();
                                // The OK button does not extend the placement here. It closes the
                                // dialog and opens the VIP screen with the same feature value as
                                // load-more.
                                mVipLauncher.launch(8);
                            }
                        });

                        // The values above are already set when the dialog binds, so the first
                        // tick is delayed a full second.
                        mHandler.postDelayed(mExposureCountDownRunnable, 1000);
                    }
                })
                .setAutoUnsafePlacePadding(true)
                .setCancelable(false)
                .setAlign(CustomDialog.ALIGN.CENTER)
                .setMaskColor(ContextCompat.getColor(this, R.color.c_ec262626))
                .setEnterAnimDuration(200)
                .setExitAnimDuration(200)
                .setFullScreen(true)
                .setDialogLifecycleCallback(new DialogLifecycleCallback<CustomDialog>() {
                    @Override
                    public void onDismiss(CustomDialog dialog) {
                        super.onDismiss(dialog);
                        // Stops any queued tick and clears the dialog fields, so a later call to
                        // this method starts with fresh state.
                        mHandler.removeCallbacks(mExposureCountDownRunnable);
                        alreadyExposureDialog = null;
                        mExposureEndTimeTv = null;
                    }
                });
        alreadyExposureDialog.show();
    }

    /**
     * 显示私密模式的提示
     */
    public void showPrivateModeHintDialog() {
        CustomDialog.show(new FullScreenBindView(R.layout.dialog_private_mode_hint, R.id.mMaybeLaterTv, this) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                super.onBind(dialog, v);
                TextView turnOffTv = v.findViewById(R.id.mTurnOffTv);
                TextView maybeLaterTv = v.findViewById(R.id.mMaybeLaterTv);
                turnOffTv.setOnClickListener(v1 -> {
                    dialog.dismiss();
                    mPresenter.switchPrivateMode();
                });
                maybeLaterTv.setOnClickListener(v1 -> dialog.dismiss());
            }
        }).setCancelable(false)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setFullScreen(true)
                .setMaskColor(getResources().getColor(R.color.c_8c262626));

    }

    /**
     * Confirms spending coins on one plan, showing the current balance and the plan price. The
     * coin balance is read once when the dialog binds.
     */
    private void showExposureConfirmDialog(ExposureResp.ExposurePlan exposurePlan) {
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_add_exposure_confirm) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                float coin = AppUser.getInstance().latestUserDetail().getCoin();

                ImageView closeIv = v.findViewById(R.id.mCloseIv);
                TextView balanceTv = v.findViewById(R.id.mBalanceTv);
                TextView consumeTv = v.findViewById(R.id.mConsumeTv);
                TextView okTv = v.findViewById(R.id.mOkTv);

                // The int cast truncates the balance for display, so 12.9 coins shows as 12.
                balanceTv.setText((int) coin + "");
                consumeTv.setText(Html.fromHtml(getString(R.string.consume_coins_hint, (int) exposurePlan.getPrice() + "coins")));

                closeIv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                    }
                });

                okTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Compares the float balance, not the truncated one. With 9.5 coins and a
                        // price of 10 the buy-coins dialog opens on top, and this dialog stays
                        // open.
                        if (coin < exposurePlan.getPrice()) {
                            showBuyCoinsDialog(exposurePlan);
                        } else {
                            dialog.dismiss();
                            // The loading indicator is dismissed in addExposureFailed; the success
                            // path goes on to the countdown dialog.
                            showLoading(ExposureActivity.this, null);
                            mPresenter.addExposure(exposurePlan);
                        }
                    }
                });

                // Posted so the layout params exist after layout. It adds the navigation bar
                // height to the button's bottom margin only when a navigation bar is supported and
                // visible.
                okTv.post(()->{
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) okTv.getLayoutParams();
                    if (BarUtils.isSupportNavBar() && BarUtils.isNavBarVisible(ExposureActivity.this)) {
                        layoutParams.bottomMargin += BarUtils.getNavBarHeight();
                        okTv.setLayoutParams(layoutParams);
                    }
                });
            }
        }).setCancelable(true)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setMaskColor(ContextCompat.getColor(this, R.color.c_ec262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100)
                .setFullScreen(true)
                .show();
    }

    /**
     * Offers to buy coins when the balance is short. OK hands the plan to DialogCoinsActivity
     * through mBuyCoinLauncher, so the placement can be added after payment.
     */
    private void showBuyCoinsDialog(ExposureResp.ExposurePlan exposurePlan) {
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_coins_enough) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView cancelTv = v.findViewById(R.id.mCancelTv);
                TextView okTv = v.findViewById(R.id.mOkTv);

                cancelTv.setOnClickListener(v1 -> dialog.dismiss());

                okTv.setOnClickListener(v12 -> {
                    dialog.dismiss();
                    mBuyCoinLauncher.launch(exposurePlan);
                });
            }
        }).setCancelable(false)
                .setMaskColor(ContextCompat.getColor(this, R.color.c_33262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setFullScreen(true)
                .show();
    }

    /**
     * 当退出该界面的时候，把数据封装带进去
     */
    @Override
    public void finish() {
        // Sets a result only after the first load has succeeded; otherwise the caller receives no
        // data.
        if (mPresenter.firstLoadSuccess) {
            List<ExposureResp.Exposure> data = mExposureAdapter.getData();
            ArrayList<ExposureResp.Exposure> exposures = new ArrayList<>();
            // Caps the returned list at 21 entries: 30 loaded entries send back the first 21, and
            // 15 send back all 15. The entries are copied into an ArrayList because the extra
            // needs one.
            if (data.size() > 21) {
                exposures.addAll(data.subList(0, 21));
            } else {
                exposures.addAll(data);
            }
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra(KEY_LATEST_EXPOSURE, exposures);
            if (mPresenter.mCurrentExposureStatus != null) {
                intent.putExtra(KEY_LATEST_EXPOSURE_MYSELF_STATUS, mPresenter.mCurrentExposureStatus);
            }
            if (mPresenter.exposurePlans != null) {
                intent.putParcelableArrayListExtra(KEY_EXPOSURE_PLANS, new ArrayList<>(mPresenter.exposurePlans));
            }
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_exposure;
    }

    @Override
    protected ExposurePresenter initPresenter() {
        return new ExposurePresenter(this);
    }


    /**
     * Registered as a field initializer, so registration happens before the activity starts, as
     * registerForActivityResult requires. The contract maps RESULT_OK to 1 and anything else to 0,
     * but the callback ignores that value and reads the VIP status again from AppUser.
     */
    private final ActivityResultLauncher<Integer> mVipLauncher = registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
        @Override
        public Intent createIntent(Context context, Integer input) {
            Intent intent = new Intent(context, VipDialogActivity.class);
            intent.putExtra("FEATURE_ID", input);
            return intent;
        }

        @Override
        public Integer parseResult(int resultCode, Intent intent) {
            boolean isBuy = resultCode == RESULT_OK;
            return isBuy ? 1 : 0;
        }
    }, result -> {
        isVip = AppUser.getInstance().isVip();
        mExposureSrl.setEnableRefresh(isVip);
    });
    /**
     * Returns the AddExposureResp that DialogCoinsActivity puts in its result, or null if it was
     * canceled or sent no extra.
     */
    private final ActivityResultLauncher<ExposureResp.ExposurePlan> mBuyCoinLauncher = registerForActivityResult(new ActivityResultContract<ExposureResp.ExposurePlan, AddExposureResp>() {
        /**
         * 启动activity的回调
         */
        @Override
        public Intent createIntent(Context context, ExposureResp.ExposurePlan input) {
            Intent intent = new Intent(ExposureActivity.this, DialogCoinsActivity.class);
            intent.putExtra("KEY_EXPOSURE_PLAN_AFTER_PAYMENT", input);
            return intent;
        }

        /**
         * 关闭时的回调
         */
        @Override
        public AddExposureResp parseResult(int resultCode, Intent intent) {
            AddExposureResp exposureResp = null;
            if (resultCode == RESULT_OK && intent != null) {
                exposureResp = intent.getParcelableExtra("KEY_EXPOSURE_RESULT_AFTER_PAYMENT");
            }
            return exposureResp;
        }
    }, mCurrentExposureStatus -> {
        // A null result means nothing was bought, so the screen stays as it is.
        if (mCurrentExposureStatus == null) {
            return;
        }
        // Stores the returned status in the presenter, so a later tap on the add item sees the
        // running placement and opens the countdown instead of buying again.
        mPresenter.mCurrentExposureStatus = mCurrentExposureStatus;
        showAlreadyExposureDialog(mCurrentExposureStatus.getExposureTime(),mCurrentExposureStatus.getExpireTime());
    });

    @Override
    public void onExposureLoadSuccess(boolean isRefresh) {
        mExposureSrl.finishRefresh();
        mExposureSrl.finishLoadMore();
    }

    @Override
    public void onNetworkError(IOException e) {
        super.onNetworkError(e);
        // Ends both indicators on failure too, so a failed page does not leave the list stuck in a
        // loading state.
        mExposureSrl.finishRefresh();
        mExposureSrl.finishLoadMore();
    }

    /**
     * 购买/续费置顶成功后，显示已经曝光的对话框！
     */
    @Override
    public void addExposureSuccess() {
        AddExposureResp mCurrentExposureStatus = mPresenter.mCurrentExposureStatus;
        if(mCurrentExposureStatus==null){
            return;
        }
        showAlreadyExposureDialog(mCurrentExposureStatus.getExposureTime(),mCurrentExposureStatus.getExpireTime());
    }

    @Override
    public void addExposureFailed(int errorCode, String msg) {
        dismissLoading();
        // Code 104 shows the private-mode hint. Code 103 shows the buy-coins dialog for the first
        // plan, or nothing if there are no plans. Any other code shows msg.
        if (errorCode == 104) {
            showPrivateModeHintDialog();
        } else if (errorCode == 103) {
            if (mPresenter.exposurePlans != null && !mPresenter.exposurePlans.isEmpty()) {
                showBuyCoinsDialog(mPresenter.exposurePlans.get(0));
            }
        } else {
            showErrorMsg(msg);
        }
    }
}
