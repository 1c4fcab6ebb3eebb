/*
 * Shows a VIP subscription paywall with a looping banner of VIP features, a goods list the
 * presenter supplies, and buy or trial buttons that pass the checked goods item to
 * VipPresenter.startPayment. Closing the screen, by the close icon or by Back, runs a chain of
 * exit dialogs before finishing: rate-us, mail-us, flash sale with a countdown, trial, or free
 * VIP, chosen from CommonConfig values. The goods lists arrive through presenter callbacks, and
 * the sale timing is kept in Hawk across launches. firstChoice and praiseStartTime measure how
 * long the user stays away after the store page opens, and finish() returns RESULT_OK only when
 * the user became VIP during this visit.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.CommonConfig;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.bean.VipFeature;
import adult.women.hookup.net.Url;
import adult.women.hookup.net.response.Goods;
import adult.women.hookup.presenter.VipPresenter;
import adult.women.hookup.presenter.contact.VipContact;
import adult.women.hookup.util.CountdownTimeUtil;
import adult.women.hookup.view.adapter.GoodsAdapter;
import adult.women.hookup.view.adapter.VipFeatureAdapter;
import adult.women.hookup.view.base.BaseMvpActivity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.orhanobut.hawk.Hawk;
import com.zhpan.bannerview.BannerViewPager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the MVP view for VipPresenter; the presenter reports goods, payment and reward results
 * back through the overridden callbacks below.
 */
public class VipDialogActivity extends BaseMvpActivity<VipContact.View, VipPresenter> implements VipContact.View {
    /**
     * Intent extra holding a VipFeature id; initView moves the banner to the first feature with
     * that id, and with the default 0 the banner stays on its first page unless a feature has id
     * 0.
     */
    public static final String FEATURE_ID = "FEATURE_ID";
    /**
     * Intent extra with a countdown end time that is handed to VipFeatureAdapter; -1 when the
     * extra is absent.
     */
    public static final String KEY_COUNT_DOWN_END_TIME = "KEY_COUNT_DOWN_END_TIME";
    /**
     * Intent extra forwarded to VipFeatureAdapter.setLimitType; defaults to 1.
     */
    public static final String KEY_LIMIT_TYPE = "KEY_LIMIT_TYPE";
    private BannerViewPager<VipFeature> mBannerBvp;
    private RecyclerView mGoodsRlv;
    private ImageView mCloseIv;
    private GoodsAdapter mAdapter;
    /**
     * Time view inside the flash-sale dialog, assigned in showSaleDialog's onBind and refreshed by
     * mRunnable; while it is null the runnable skips the text update but keeps ticking.
     */
    private TextView mTimeTv;
    private TextView mTrialHintTv;
    private TextView mFooterTv;

    /**
     * Kept so mRunnable can dismiss the flash-sale dialog when the countdown runs out; null until
     * showSaleDialog runs.
     */
    private CustomDialog saleDialog;
    /**
     * Set only by onGoodsListLoadSuccess; while it is null or empty, showTrialDialog finishes the
     * activity instead of offering a trial.
     */
    private List<Goods.GoodsDetail> trialGoods;
    /**
     * Set only by onGoodsListLoadSuccess; checkSaleStatus offers only its first item and finishes
     * when the list is null or empty.
     */
    private List<Goods.GoodsDetail> saleGoods;
    private long countDownEndTime = -1;
    private int limitType;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Both extras are read before the banner is built because they go into the
        // VipFeatureAdapter created below.
        countDownEndTime = getIntent().getLongExtra(KEY_COUNT_DOWN_END_TIME, -1);
        limitType = getIntent().getIntExtra(KEY_LIMIT_TYPE, 1);

        LinearLayout pageBgLl = findViewById(R.id.mPageBgLl);
        TextView titleTv = findViewById(R.id.mTitleTv);
        mCloseIv = findViewById(R.id.mCloseIv);
        mCloseIv = findViewById(R.id.mCloseIv);
        mBannerBvp = findViewById(R.id.mBannerBvp);
        FrameLayout goodsFl = findViewById(R.id.mGoodsFl);
        mGoodsRlv = findViewById(R.id.mGoodsRlv);
        FrameLayout payFl = findViewById(R.id.mPayFl);
        TextView buyTv = findViewById(R.id.mBuyTv);
        TextView trialTv = findViewById(R.id.mTrialTv);
        mTrialHintTv = findViewById(R.id.mTrialHintTv);
        mFooterTv = findViewById(R.id.mFooterTv);
        // Posted so it runs after the view is attached and laid out. The top margin shrinks by the
        // navigation bar height only when that bar is supported and visible; for example, a 200 px
        // top margin with a 48 px bar becomes 152 px.
        pageBgLl.post(() -> {
            int hideNavigationBarMargin = 0;
            if (BarUtils.isSupportNavBar() && BarUtils.isNavBarVisible(this)) {
                hideNavigationBarMargin = BarUtils.getNavBarHeight();
            }
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) pageBgLl.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin - hideNavigationBarMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
            pageBgLl.setLayoutParams(layoutParams);
        });
        // Records whether the user was already VIP on entry, which finish() compares against; a
        // null detail leaves initVipStatus false.
        UserDetail latestUserDetail = AppUser.getInstance().latestUserDetail();
        if (latestUserDetail != null) {
            initVipStatus = latestUserDetail.isVip();
        }
        // 检查是否进入商城后评论过
        mPresenter.checkPraiseCommentCount();
        initBackLogic();
        // Page clicks are consumed with no action.
        mBannerBvp.setOnPageClickListener((pageView, position) -> {
        });
        mBannerBvp.setAutoPlay(true);
        // The unlimited-likes feature is handed to the adapter separately. If several features
        // match, the last one wins, and if none matches the adapter receives null.
        List<VipFeature> taskItems = VipFeature.buildDefFeatureList();
        VipFeature freezeFeature = null;
        for (VipFeature vipFeature : taskItems) {
            if (vipFeature.getId() == VipFeature.ID_UNLIMITED_LIKES) {
                freezeFeature = vipFeature;
            }
        }
        VipFeatureAdapter adapter = new VipFeatureAdapter(countDownEndTime, freezeFeature);
        adapter.setLimitType(limitType);
        // Binds the banner to the activity lifecycle; create(taskItems) supplies the pages after
        // the configuration calls above.
        mBannerBvp.setLifecycleRegistry(getLifecycle())
                .setAdapter(adapter)
                .setPageStyle(0)
                .setCanLoop(true)
                .setIndicatorMargin(0, 0, 0, 0)
                .setPageMargin(SizeUtils.dp2px(16))
                .setIndicatorSliderRadius(SizeUtils.dp2px(3))
                .setIndicatorSliderColor(ContextCompat.getColor(this, R.color.c_cccccc),
                        ContextCompat.getColor(this, R.color.theme_color))
                .create(taskItems);
        initBottomText();
        int featureId = getIntent().getIntExtra(FEATURE_ID, 0);
        // Only the first feature whose id matches is selected; with no match the banner keeps its
        // default page.
        for (int i = 0; i < taskItems.size(); i++) {
            VipFeature taskItem = taskItems.get(i);
            if (taskItem.getId() != featureId) {
                continue;
            }
            mBannerBvp.setCurrentItem(i);
            break;
        }
        // Pays for the first checked goods item. Nothing happens before a goods list has created
        // mAdapter, or when no item is checked.
        buyTv.setOnClickListener(v -> {
            if (mAdapter == null) {
                return;
            }
            for (Goods.GoodsDetail item : mAdapter.getData()) {
                if (!item.isChecked()) {
                    continue;
                }
                mLoading.showLoading(this, null);
                mPresenter.startPayment(this, item);
                break;
            }
        });
        // Has the same behaviour as the buy button; only one of the two buttons is visible at a
        // time, chosen below.
        trialTv.setOnClickListener(v -> {
            if (mAdapter == null) {
                return;
            }
            for (Goods.GoodsDetail item : mAdapter.getData()) {
                if (!item.isChecked()) {
                    continue;
                }
                mLoading.showLoading(this, null);
                mPresenter.startPayment(this, item);
                break;
            }
        });
        // Goods-list mode 2 for a user whose VIP end time is zero or less shows the trial button
        // instead of buy; every other case shows buy.
        if (CommonConfig.getInstance().getGoodsListMode() == 2 && latestUserDetail.getVipEndTime() <= 0) {
            buyTv.setVisibility(View.GONE);
            trialTv.setVisibility(View.VISIBLE);
        } else {
            buyTv.setVisibility(View.VISIBLE);
            trialTv.setVisibility(View.GONE);
        }
        // mAdapter stays null, and both pay buttons do nothing, until one of the show…GoodsList
        // callbacks builds it.
        mPresenter.goodsList();
    }

    /**
     * Builds the footer with two ranges that are clickable, grey and bold. Each range opens
     * H5Activity with a web page URL carrying the package name, the platform and the CHANNEL
     * meta-data value.
     */
    private void initBottomText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String privacy = getString(R.string.vip_footer);
        builder.append(privacy);
        ClickableSpan clickableSpanAgreement = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String url = Url.baseUrl + "index/webpage/useagreement?package_name=" + AppUtils.getAppPackageName()
                        + "&platform=android&channel=" + MetaDataUtils.getMetaDataInApp("CHANNEL");
                Intent intent = new Intent(VipDialogActivity.this, H5Activity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
            }
        };

        ClickableSpan clickableSpanPolicy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String url = Url.baseUrl + "index/webpage/privacypolicy?package_name=" + AppUtils.getAppPackageName()
                        + "&platform=android&channel=" + MetaDataUtils.getMetaDataInApp("CHANNEL");
                Intent intent = new Intent(VipDialogActivity.this, H5Activity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
            }
        };

        // 69–87 and 91–107 are fixed character offsets into vip_footer, so any edit or translation
        // of that string must keep them on the intended words. setSpan throws
        // IndexOutOfBoundsException when an end exceeds the text length.
        builder.setSpan(clickableSpanAgreement, 69, 87, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(clickableSpanPolicy, 91, 107, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpanAgreement = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.c_999999));
        ForegroundColorSpan colorSpanPolicy = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.c_999999));
        StyleSpan boldSpanAgreement = new StyleSpan(Typeface.BOLD);
        StyleSpan boldSpanPolicy = new StyleSpan(Typeface.BOLD);
        builder.setSpan(colorSpanAgreement, 69, 87, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(colorSpanPolicy, 91, 107, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(boldSpanAgreement, 69, 87, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(boldSpanPolicy, 91, 107, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight removes the tint LinkMovementMethod paints on tap;
        // LinkMovementMethod itself is what makes the ClickableSpans respond.
        mFooterTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
        mFooterTv.setText(builder);
        mFooterTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initBackLogic() {
        // Serves as the close path for Back too, because onBackPressed calls performClick on this
        // view.
        mCloseIv.setOnClickListener(v -> {
            boolean isClosePraise = CommonConfig.getInstance().isClosePraise();
            int praiseMode = CommonConfig.getInstance().getPraiseMode();
            boolean isPraise = CommonConfig.getInstance().isPraise();
            // Check mode or a closed praise feature skips the praise branches entirely. Praise
            // mode 2 shows the rate-us dialog until isPraise is set. Mode 3 shows the mail-us
            // dialog at most once per 86,400,000 ms and never once isPraise is true. Any other
            // mode goes straight to checkSaleStatus.
            if (CommonConfig.getInstance().isCheckMode() || isClosePraise) {
                checkSaleStatus();
            } else {
                switch (praiseMode) {
                    case 2:
                        if (!isPraise) {
                            showPraiseGuideDialog();
                        } else {
                            checkSaleStatus();
                        }
                        break;
                    case 3:
                        long currentTimeMillis = System.currentTimeMillis();
                        // For example, a mail-us dialog shown at time T stays suppressed until T +
                        // 86,400,000. The stored time is updated only when the dialog is actually
                        // shown.
                        long latestContactUsShowTime = Hawk.get("KEY_LONG_LATEST_CONTACT_US_GET_VIP_TIME", 0L);
                        if (isPraise || currentTimeMillis < latestContactUsShowTime + 24 * 60 * 60 * 1000L) {
                            checkSaleStatus();
                        } else {
                            showContactUsGuideDialog();
                            Hawk.put("KEY_LONG_LATEST_CONTACT_US_GET_VIP_TIME", currentTimeMillis);
                        }
                        break;
                    default:
                        checkSaleStatus();
                        break;
                }
            }
        });
    }

    /**
     * Builds the mail-us dialog from CommonConfig texts and cannot be dismissed by Back or an
     * outside tap. Cancel and a failed mail launch both finish the activity, while a successful
     * mail launch leaves it open.
     */
    private void showContactUsGuideDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_mail_us) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mailUsTv = v.findViewById(R.id.mMailUsTv);
                TextView cancelTv = v.findViewById(R.id.mCancelTv);
                TextView dialogTitleTv = v.findViewById(R.id.mTitleTv);
                TextView subTitleTv = v.findViewById(R.id.mSubTitleTv);
                dialogTitleTv.setText(CommonConfig.getInstance().getEmailTitle());
                subTitleTv.setText(CommonConfig.getInstance().getEmailSubTitle());
                mailUsTv.setOnClickListener(V -> {
                    dialog.dismiss();
                    try {
                        // Subject and body are URI-encoded so spaces and ampersands in the
                        // configured text keep the mailto query intact; the address is inserted
                        // unencoded. If no app handles ACTION_SENDTO, startActivity throws, and
                        // the catch shows an error and finishes.
                        Uri uri = Uri.parse("mailto:" + CommonConfig.getInstance().getEmail() + "?subject=" + Uri.encode(CommonConfig.getInstance().getEmailSubject())
                                + "&body=" + Uri.encode(CommonConfig.getInstance().getEmailBaseContent()));
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception ignore) {
                        showErrorMsg(getString(R.string.not_installed_email_app));
                        VipDialogActivity.this.finish();
                    }
                });
                cancelTv.setOnClickListener(V -> {
                    dialog.dismiss();
                    VipDialogActivity.this.finish();
                });
            }
        }).setCancelable(false).setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    private void showPraiseGuideDialog() {
        // 标题如果为空，关闭
        String titleValue = mPresenter.getPraiseDialogTitle();
        // Only null finishes here; an empty string still shows the dialog with a blank title.
        if (titleValue == null) {
            finish();
            return;
        }
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_rate_us_and_get_vip) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView rateUsTv = v.findViewById(R.id.mRateUsTv);
                TextView cancelTv = v.findViewById(R.id.mCancelTv);
                TextView dialogTitleTv = v.findViewById(R.id.mTitleTv);
                dialogTitleTv.setText(titleValue);
                rateUsTv.setOnClickListener(V -> {
                    // When the presenter has server comment content, it is fetched and shown later
                    // through onRateUsContentLoadSuccess. Otherwise that callback runs with null,
                    // which goes straight to the store page.
                    boolean hasCommentContentInServer = mPresenter.hasCommentContentInServer;
                    if (hasCommentContentInServer) {
                        mLoading.showLoading(VipDialogActivity.this, null);
                        mPresenter.getRateUsContent();
                    } else {
                        onRateUsContentLoadSuccess(null);
                    }
                    dialog.dismiss();
                });
                cancelTv.setOnClickListener(V -> {
                    dialog.dismiss();
                    VipDialogActivity.this.finish();
                });
            }
        }).setCancelable(false).setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    private void checkSaleStatus() {
        // The sale mode picks the exit offer: 2 gives the trial dialog, 3 the flash sale and 4 the
        // free-VIP dialog. Any other value finishes immediately.
        int saleMode = CommonConfig.getInstance().getSaleMode();
        UserDetail userDetail = AppUser.getInstance().latestUserDetail();
        switch (saleMode) {
            case 2:
                showTrialDialog();
                break;
            case 3:
                // Current VIP users and an empty sale list end the activity with no offer.
                if (userDetail.isVip()) {
                    finish();
                    return;
                }
                if (saleGoods == null || saleGoods.isEmpty()) {
                    finish();
                    return;
                }
                Goods.GoodsDetail goodsDetail = saleGoods.get(0);
                long currentTimeMillis = System.currentTimeMillis();
                // The sale end time persists in Hawk, so a countdown started on an earlier visit
                // resumes while it still runs. After it expires, a new sale starts only if the
                // last one was shown more than 24 hours ago and the configured duration is
                // positive. For example, a duration of 3,600,000 ms started at T ends at T +
                // 3,600,000, and the next sale can begin after T + 86,400,000.
                long saleEndTime = Hawk.get("KEY_LONG_SALE_END_TIME", 0L);
                long countdownMillis = saleEndTime - currentTimeMillis;
                if (countdownMillis <= 0) {
                    long latestShowDialogTime = Hawk.get("KEY_LONG_SALE_DIALOG_LATEST_SHOW_TIME", 0L);
                    if (currentTimeMillis > latestShowDialogTime + 24 * 60 * 60 * 1000L) {
                        long countDownTime = CommonConfig.getInstance().getSaleEndTime();
                        // A configured duration of zero or less means no sale starts, and the
                        // activity finishes.
                        if (countDownTime > 0) {
                            Hawk.put("KEY_LONG_SALE_END_TIME", currentTimeMillis + countDownTime);
                            Hawk.put("KEY_LONG_SALE_DIALOG_LATEST_SHOW_TIME", currentTimeMillis);
                            showSaleDialog(goodsDetail);
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                } else {
                    showSaleDialog(goodsDetail);
                }
                break;
            case 4:
                showGetVipForFreeDialog();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Offers free VIP only to users whose VIP end time is zero or less. The day count is read from
     * the market-status JSON under vip_market_status_ plus the current sale mode, for example
     * vip_market_status_4 when reached from case 4 of checkSaleStatus.
     */
    private void showGetVipForFreeDialog() {
        UserDetail userDetail = AppUser.getInstance().latestUserDetail();
        if (userDetail.getVipEndTime() > 0) {
            finish();
            return;
        }
        JSONObject marketStatusJson = CommonConfig.getInstance().getMarketStatusJson();
        if (marketStatusJson == null) {
            finish();
            return;
        }
        int freeVipDayCount = 0;
        try {
            // A missing key or a non-integer value throws JSONException and finishes; a count of
            // zero or less also finishes without showing anything.
            freeVipDayCount = marketStatusJson.getInt("vip_market_status_" + CommonConfig.getInstance().getSaleMode());
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
            return;
        }
        if (freeVipDayCount <= 0) {
            finish();
            return;
        }
        // Copied into an effectively final local so the anonymous OnBindView can capture it.
        int finalFreeVipDayCount = freeVipDayCount;
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_get_vip_for_free) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView getFreeTv = v.findViewById(R.id.mGetFreeVipTv);
                TextView cancelTv = v.findViewById(R.id.mCancelTv);
                TextView titleTv = v.findViewById(R.id.mTitleTv);
                // The string resource is formatted with the day count and then parsed as HTML, so
                // markup inside get_vip_for_free is rendered.
                titleTv.setText(Html.fromHtml(getString(R.string.get_vip_for_free, finalFreeVipDayCount)));
                cancelTv.setOnClickListener(V -> {
                    dialog.dismiss();
                    VipDialogActivity.this.finish();
                });
                getFreeTv.setOnClickListener(V -> {
                    dialog.dismiss();
                    mLoading.showLoading(VipDialogActivity.this, null);
                    mPresenter.getVipForFree();
                });
            }
        }).setCancelable(false).setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    /**
     * The dialog stays open after the discount button starts a payment. Within this code, only
     * Cancel or an expired countdown in mRunnable dismisses it.
     */
    private void showSaleDialog(Goods.GoodsDetail goodsDetail) {
        saleDialog = CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_flash_sale) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView timeTv = v.findViewById(R.id.mTimeTv);
                TextView priceTv = v.findViewById(R.id.mSalePriceTv);
                TextView getDiscountTv = v.findViewById(R.id.mGetDiscountTv);
                TextView cancelTv = v.findViewById(R.id.mCancelTv);
                priceTv.setText(goodsDetail.getRealPrice() + "");

                getDiscountTv.setOnClickListener(V -> {
                    mLoading.showLoading(VipDialogActivity.this, null);
                    mPresenter.startPayment(VipDialogActivity.this, goodsDetail);
                });
                cancelTv.setOnClickListener(V -> {
                    dialog.dismiss();
                    VipDialogActivity.this.finish();
                });
                // Hands this dialog's time view to mRunnable and starts the tick loop on mHandler.
                mTimeTv = timeTv;
                mHandler.post(mRunnable);
            }
        }).setCancelable(false).setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    /**
     * Created with no Looper argument, so it uses the looper of the thread that constructs the
     * activity. onDestroy nulls it together with mRunnable.
     */
    private Handler mHandler = new Handler();

    /**
     * Re-reads the end time from Hawk on every tick. When the time is absent (0) or already past,
     * it dismisses the sale dialog and stops; otherwise it shows the remaining time and reposts
     * itself after 1000 ms. For example, an end time 90,500 ms ahead shows CountdownTimeUtil's
     * text for 90,500 and runs again about one second later.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            long saleEndTime = Hawk.get("KEY_LONG_SALE_END_TIME", 0L);
            long currentTimeMillis = System.currentTimeMillis();
            if (saleEndTime <= 0) {
                if (saleDialog != null && saleDialog.isShow()) {
                    saleDialog.dismiss();
                }
                // Also clears any still-queued copy of this runnable, so the loop fully stops.
                mHandler.removeCallbacks(this);
                return;
            }
            long countdown = saleEndTime - currentTimeMillis;
            if (countdown <= 0) {
                if (saleDialog != null && saleDialog.isShow()) {
                    saleDialog.dismiss();
                }
                mHandler.removeCallbacks(this);
                return;
            }
            if (mTimeTv != null) {
                mTimeTv.setText(CountdownTimeUtil.getInstance().getTimeStr(countdown));
            }
            mHandler.postDelayed(this, 1_000);
        }
    };

    /**
     * Offers the trial only to a known user whose VIP end time is zero or less and only when a
     * trial list has loaded; each failed check finishes the activity.
     */
    private void showTrialDialog() {
        UserDetail userDetail = AppUser.getInstance().latestUserDetail();
        if (userDetail == null) {
            finish();
            return;
        }
        if (userDetail.getVipEndTime() > 0) {
            finish();
            return;
        }
        if (this.trialGoods == null || this.trialGoods.isEmpty()) {
            finish();
            return;
        }
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_trial_then_renew) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView getVipTv = v.findViewById(R.id.mGetFreeVipTv);
                TextView cancelTv = v.findViewById(R.id.mCancelTv);
                getVipTv.setOnClickListener(V -> {
                    dialog.dismiss();
                    // Buys only the trial item with this exact product id. If none matches, the
                    // dialog closes and the activity stays open with no payment started.
                    for (Goods.GoodsDetail trialGood : trialGoods) {
                        String productId = trialGood.getProductId();
                        if (productId.equals("subs_cougar.dating.older_2999_trial")) {
                            mLoading.showLoading(VipDialogActivity.this, null);
                            mPresenter.startPayment(VipDialogActivity.this, trialGood);
                            break;
                        }
                    }
                });
                cancelTv.setOnClickListener(V -> {
                    dialog.dismiss();
                    VipDialogActivity.this.finish();
                });
            }
        }).setCancelable(false).setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    @Override
    public void onRateUsContentLoadSuccess(String commentContent) {
        // Null or empty content goes straight to the store page. Otherwise a dialog shows the
        // content, and its paste button only shakes and toasts until the copy area has been tapped
        // once. After that, the paste button copies, opens the store page and closes.
        if (TextUtils.isEmpty(commentContent)) {
            goMarket();
        } else {
            CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_comment_content) {
                // Belongs to this anonymous OnBindView instance, so each new comment dialog starts
                // with the flag unset; only a tap on copyLl sets it.
                boolean isCopy;

                @Override
                public void onBind(CustomDialog dialog, View v) {
                    TextView commentContentTv = v.findViewById(R.id.mCommentContentTv);
                    LinearLayout copyLl = v.findViewById(R.id.mCopyLl);
                    TextView copyTv = v.findViewById(R.id.mPasteTv);
                    TextView cancelTv = v.findViewById(R.id.mCancelTv);
                    TextView dialogTitleTv = v.findViewById(R.id.mTitleTv);
                    String praiseDialogContent = mPresenter.getPraiseDialogContent();
                    dialogTitleTv.setText(praiseDialogContent == null ? "" : praiseDialogContent);
                    commentContentTv.setText(commentContent);
                    commentContentTv.setMovementMethod(new ScrollingMovementMethod());
                    commentContentTv.setScrollbarFadingEnabled(true);
                    copyTv.setOnClickListener(new SingleClickListener() {
                        @Override
                        protected void onSingleClick(View v) {
                            if (!isCopy) {
                                // Shakes the copy area horizontally with a 10 px translation
                                // cycled 3 times over 500 ms.
                                Animation shake = new TranslateAnimation(0, 10, 0.0f, 0.0f);
                                shake.setInterpolator(new CycleInterpolator(3));
                                shake.setDuration(500);
                                copyLl.startAnimation(shake);

                                String sureButtonContent = mPresenter.getSureButtonContent();
                                // Uses the local string resource when the presenter gives no text;
                                // the copy toast below falls back the same way.
                                if (TextUtils.isEmpty(sureButtonContent)) {
                                    sureButtonContent = getString(R.string.sure_button_content);
                                }
                                ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
                                        .setBgColor(getColor(R.color.c_ff000000))
                                        .setTextColor(getColor(R.color.c_ffffff))
                                        .show(sureButtonContent);
                            } else {
                                // Copies the content again right before opening the store page,
                                // then closes the dialog.
                                ClipboardUtils.copyText(commentContent);
                                goMarket();
                                dialog.dismiss();
                            }
                        }
                    });
                    copyLl.setOnClickListener(new SingleClickListener() {
                        @Override
                        protected void onSingleClick(View v) {
                            // Switches the paste button from the reminder to the store step; the
                            // copy toast uses the long duration.
                            isCopy = true;
                            ClipboardUtils.copyText(commentContent);
                            String copyButtonContent = mPresenter.getCopyButtonContent();
                            if (TextUtils.isEmpty(copyButtonContent)) {
                                copyButtonContent = getString(R.string.success);
                            }
                            ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0).setDurationIsLong(true)
                                    .setBgColor(getColor(R.color.c_ff000000))
                                    .setTextColor(getColor(R.color.c_ffffff))
                                    .show(copyButtonContent);
                        }
                    });
                    cancelTv.setOnClickListener(new SingleClickListener() {
                        @Override
                        protected void onSingleClick(View v) {
                            dialog.dismiss();
                            VipDialogActivity.this.finish();
                        }
                    });

                }
            }).setCancelable(false).setMaskColor(getResources().getColor(R.color.c_8c262626))
                    .setEnterAnimDuration(100)
                    .setExitAnimDuration(100);
        }
    }

    /**
     * Opens this app's store page. It prefers the Play Store app when its package is installed and
     * falls back to a plain ACTION_VIEW of the https URL if that launch throws.
     */
    private void goMarket() {
        if (AppUtils.isAppInstalled("com.android.vending")) {
            try {
                // 尝试通过 Google Play 应用打开
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + AppUtils.getAppPackageName()));
                intent.setPackage("com.android.vending");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                // 如果失败，则使用 https:// 方式打开
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + AppUtils.getAppPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else {
            // 如果 Google Play Store 没有安装，则使用 https:// 方式打开
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + AppUtils.getAppPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // Signals onStop and onResume to time how long the user stays away after the store page
        // opens.
        firstChoice = true;
    }

    @Override
    public void onRateUsGetFreeVipSuccess() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_vip_upgradle_success) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView okTv = v.findViewById(R.id.mOkTv);
                okTv.setOnClickListener(V -> {
                    dialog.dismiss();
                    VipDialogActivity.this.finish();
                });
            }
        }).setCancelable(false).setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    @Override
    public void onUpgradeSuccess() {
        // Shows the success dialog 200 ms later on the UI thread; its OK button finishes the
        // activity.
        ThreadUtils.runOnUiThreadDelayed(() -> {
            CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_vip_upgradle_success) {
                @Override
                public void onBind(CustomDialog dialog, View v) {
                    TextView okTv = v.findViewById(R.id.mOkTv);
                    okTv.setOnClickListener(V -> {
                        dialog.dismiss();
                        VipDialogActivity.this.finish();
                    });
                }
            }).setCancelable(false).setMaskColor(getResources().getColor(R.color.c_8c262626))
                    .setEnterAnimDuration(100)
                    .setExitAnimDuration(100);
        }, 200);
    }

    @Override
    public void resumeAutoRenew(Purchase purchase) {
        // Dismisses the payment loading indicator and offers to open the store subscriptions page
        // for the purchase's first SKU. Cancel only closes the dialog and leaves the paywall open.
        mLoading.dismissLoading();
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_resume_subs) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView viewNowTv = v.findViewById(R.id.mViewNowTv);
                TextView cancelTv = v.findViewById(R.id.mCancelTv);
                viewNowTv.setOnClickListener(V -> {
                    dialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + purchase.getSkus().get(0) + "&package=" + AppUtils.getAppPackageName()));
                    startActivity(intent);
                });
                cancelTv.setOnClickListener(V -> {
                    dialog.dismiss();
                });
            }
        }).setCancelable(false).setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    @Override
    public void showTrialGoodsList(List<Goods.GoodsDetail> goodsDetails) {
        mAdapter = new GoodsAdapter(goodsDetails);
        mGoodsRlv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // checkGoods is keyed by product id rather than position. The coin count is a float
            // cut to an int, so 150.7 shows as 150, and a count of zero or less adds no coin text.
            mAdapter.checkGoods(mAdapter.getItem(position).getProductId());
            Goods.GoodsDetail item = mAdapter.getData().get(position);
            float giveCoinCount = item.getGiveCoin();
            String giveCoinText = "";
            if (giveCoinCount > 0) {
                giveCoinText = getString(R.string.and_get_coins, (int) giveCoinCount);
            }
            switch (item.getProductId()) {
                case "subs_cougar.dating.older_2999_trial":
                    mTrialHintTv.setText(getString(R.string.trial_then_three_month, "$" + item.getRealPrice(), giveCoinText));
                    break;
                case "subs_cougar.dating.older_4999_trial":
                    mTrialHintTv.setText(getString(R.string.trial_then_six_month, "$" + item.getRealPrice(), giveCoinText));
                    break;
                case "subs_cougar.dating.older_1499_trial":
                    mTrialHintTv.setText(getString(R.string.trial_then_one_month, "$" + item.getRealPrice(), giveCoinText));
                    break;
                default:
                    break;
            }
        });
        // Only the first checked item sets the initial hint. If no item is checked, the hint view
        // is still made visible with whatever text it already had.
        for (Goods.GoodsDetail item : mAdapter.getData()) {
            if (item.isChecked()) {
                float giveCoinCount = item.getGiveCoin();
                String giveCoinText = "";
                if (giveCoinCount > 0) {
                    giveCoinText = getString(R.string.and_get_coins, (int) giveCoinCount);
                }
                switch (item.getProductId()) {
                    case "subs_cougar.dating.older_2999_trial":
                        mTrialHintTv.setText(getString(R.string.trial_then_three_month, "$" + item.getRealPrice(), giveCoinText));
                        break;
                    case "subs_cougar.dating.older_4999_trial":
                        mTrialHintTv.setText(getString(R.string.trial_then_six_month, "$" + item.getRealPrice(), giveCoinText));
                        break;
                    case "subs_cougar.dating.older_1499_trial":
                        mTrialHintTv.setText(getString(R.string.trial_then_one_month, "$" + item.getRealPrice(), giveCoinText));
                        break;
                    default:
                        break;
                }
                break;
            }
        }
        mTrialHintTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNormalGoodsList(List<Goods.GoodsDetail> goodsDetails) {
        mAdapter = new GoodsAdapter(goodsDetails);
        mGoodsRlv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            mAdapter.checkGoods(mAdapter.getItem(position).getProductId());
        });
        mTrialHintTv.setVisibility(View.GONE);
    }

    @Override
    public void onGoodsListLoadSuccess(List<Goods.GoodsDetail> trialGoods, List<Goods.GoodsDetail> saleGoods) {
        this.trialGoods = trialGoods;
        this.saleGoods = saleGoods;
    }

    @Override
    public void showInAppGoodsList(List<Goods.GoodsDetail> goodsDetails) {
        mAdapter = new GoodsAdapter(goodsDetails);
        mGoodsRlv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            mAdapter.checkGoods(mAdapter.getItem(position).getProductId());
        });
        mTrialHintTv.setVisibility(View.GONE);
    }

    @Override
    public void onGetVipForFreeSuccess() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_vip_upgradle_success) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView okTv = v.findViewById(R.id.mOkTv);
                okTv.setOnClickListener(V -> {
                    dialog.dismiss();
                    VipDialogActivity.this.finish();
                });
            }
        }).setCancelable(false).setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    @Override
    public void onBackPressed() {
        mCloseIv.performClick();
    }

    /**
     * Set in initView from the latest user detail and stays false when that detail is null. The
     * field initializer runs at construction, so it cannot overwrite the value initView stores.
     */
    private boolean initVipStatus = false;

    @Override
    public void finish() {
        UserDetail userDetail = mPresenter.getUserDetailByLocal();
        if (userDetail != null) {
            if (userDetail.isVip() && !initVipStatus) {
                setResult(RESULT_OK);
            }
        }
        VipFeatureAdapter adapter = (VipFeatureAdapter) mBannerBvp.getAdapter();
        // Tells the VipFeatureAdapter built in initView to finish its countdown before the
        // activity finishes.
        adapter.finishCountDown();
        super.finish();
    }

    @Override
    public void onPause() {
        // Pauses banner auto-play while the activity is not in the foreground; onResume restarts
        // it.
        if (mBannerBvp != null) {
            mBannerBvp.stopLoop();
        }
        super.onPause();
    }

    /**
     * Time of the first onStop after goMarket, or -1 when no store visit is being timed.
     */
    private long praiseStartTime = -1;
    /**
     * Set by goMarket and cleared on every onResume, so only the first trip away after opening the
     * store page counts.
     */
    private boolean firstChoice;

    @Override
    protected void onStop() {
        super.onStop();
        if (firstChoice) {
            praiseStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onResume() {
        if (mBannerBvp != null) {
            mBannerBvp.startLoop();
        }
        // A return at least 12,000 ms after leaving for the store page asks the presenter for the
        // praise reward. For example, a stop at T with a resume at T + 15,000 qualifies, while a
        // resume at T + 8,000 only resets the timer.
        if (praiseStartTime != -1 && System.currentTimeMillis() - praiseStartTime >= 12000 && firstChoice) {
            praiseStartTime = -1;
            mLoading.showLoading(VipDialogActivity.this, null);
            // isPraise is set before the reward request answers, so later closes skip the rate-us
            // dialog in praise mode 2 and the mail-us dialog in mode 3 whatever the request's
            // outcome.
            CommonConfig.getInstance().setIsPraise(true);
            mPresenter.getPraiseFreeVip();
        } else {
            praiseStartTime = -1;
        }
        firstChoice = false;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (mBannerBvp != null) {
            mBannerBvp.stopLoop();
        }
        super.onDestroy();
        // Pending countdown ticks are removed before the handler and runnable references are
        // dropped, so no queued tick runs after destruction.
        mHandler.removeCallbacks(mRunnable);
        mHandler = null;
        mRunnable = null;
    }

    @Override
    protected VipPresenter initPresenter() {
        return new VipPresenter(this);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_dialog_vip;
    }
}
