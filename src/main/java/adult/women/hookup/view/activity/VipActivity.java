/*
 * Shows a membership upgrade screen with a looping banner of features, a goods list loaded by the
 * presenter, and buy or trial buttons that start payment for the checked item. The back icon and
 * system back never close the screen directly; they walk a chain of praise, mail-us, flash-sale,
 * trial and free-VIP dialogs chosen from CommonConfig flags, and most paths end in finish(). A
 * flash-sale countdown runs on a main-thread Handler that reads an end time persisted with Hawk
 * and updates a TextView inside the sale dialog. The rate-us reward is tracked across the
 * lifecycle: goMarket sets firstChoice, onStop records when the user left, and onResume grants the
 * reward if enough time passed. finish() reports RESULT_OK only when the user became VIP while
 * this screen was open.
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
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.blankj.utilcode.util.AppUtils;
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
 * Acts as the MVP view: the presenter does loading, payment and server calls, then calls back into
 * the show* and on* methods below. Callers show mLoading before each request, and the result
 * callbacks react to it.
 */
public class VipActivity extends BaseMvpActivity<VipContact.View, VipPresenter> implements VipContact.View {
    /**
     * Intent extra with a countdown end time, read once in initView and passed to
     * VipFeatureAdapter; -1 when the caller sends none.
     */
    public static final String KEY_COUNT_DOWN_END_TIME = "KEY_COUNT_DOWN_END_TIME";
    /**
     * Intent extra matched against VipFeature.getId(), not against a list position; 0 when absent.
     */
    public static final String FEATURE_INDEX_KEY = "FEATURE_INDEX_KEY";
    private ImageView mBackIv;
    private BannerViewPager<VipFeature> mBannerBvp;
    private RecyclerView mGoodsRlv;
    private TextView mFooterTv;
    private TextView mTrialHintTv;
    /**
     * Null until the presenter delivers a goods list, so the buy and trial buttons do nothing
     * before that.
     */
    private GoodsAdapter mAdapter;
    /**
     * Filled by onGoodsListLoadSuccess and read by showTrialDialog; it stays null if back is
     * pressed before the list arrives.
     */
    private List<Goods.GoodsDetail> trialGoods;
    /**
     * Snapshot of VIP state at open, compared in finish() to decide whether to report RESULT_OK.
     */
    private boolean initVipStatus = false;
    /**
     * -1 means no store visit is being timed; otherwise it holds the time onStop ran after
     * goMarket.
     */
    private long praiseStartTime = -1L;
    private long countDownEndTime = -1L;
    /**
     * Only the first element is offered in the flash-sale dialog.
     */
    private List<Goods.GoodsDetail> saleGoods;
    /**
     * Points at the countdown TextView of the current sale dialog; set in showSaleDialog's onBind
     * and written by mRunnable each tick.
     */
    private TextView mTimeTv;
    /**
     * Kept so mRunnable can dismiss the sale dialog when the countdown runs out.
     */
    private CustomDialog saleDialog;
    /**
     * Set by goMarket and cleared in onResume, so only a resume that follows a store launch can
     * grant the praise reward.
     */
    private boolean firstChoice;
    /**
     * Created during construction on the main thread, so posted runnables may touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * Countdown tick for the flash-sale dialog, reposting itself every second until the stored end
     * time passes. For example, with 90,500 ms left it shows getTimeStr(90500), and the next tick
     * about a second later shows about 89,500.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Written by checkSaleStatus when a sale starts; the default 0 means no sale has ever
            // started.
            long endTime = Hawk.get("KEY_LONG_SALE_END_TIME", 0L);
            long nowTime = System.currentTimeMillis();
            if (endTime <= 0) {
                if (saleDialog != null && saleDialog.isShow()) {
                    saleDialog.dismiss();
                }
                // Removes any pending repost so the loop stops once the sale is over.
                mHandler.removeCallbacks(this);
                return;
            }
            // Remaining time in milliseconds.
            long l = endTime - nowTime;
            if (l <= 0) {
                if (saleDialog != null && saleDialog.isShow()) {
                    saleDialog.dismiss();
                }
                mHandler.removeCallbacks(this);
                return;
            }
            if (mTimeTv != null) {
                mTimeTv.setText(CountdownTimeUtil.getInstance().getTimeStr(l));
            }
            // Schedules the next tick; the loop ends only through the two return branches above or
            // in onDestroy.
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public int layoutId() {
        return R.layout.activity_vip;
    }

    @Override
    public boolean isLightMode() {
        return true;
    }

    @Override
    protected VipPresenter initPresenter() {
        return new VipPresenter(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Stays -1 when the caller passes no end time.
        countDownEndTime = intent.getLongExtra(KEY_COUNT_DOWN_END_TIME, -1L);

        //Back icon
        mBackIv = findViewById(R.id.mBackIv);
        TextView mTitleTv = findViewById(R.id.mTitleTv);
        mBannerBvp = findViewById(R.id.mBannerBvp);
        mGoodsRlv = findViewById(R.id.mGoodsRlv);
        //Buy button
        TextView mBuyTv = findViewById(R.id.mBuyTv);
        TextView mTrialTv = findViewById(R.id.mTrialTv);
        mTrialHintTv = findViewById(R.id.mTrialHintTv);
        mFooterTv = findViewById(R.id.mFooterTv);

        // Read before any purchase can happen, so finish() can tell whether VIP was gained on this
        // screen.
        initVipStatus = AppUser.getInstance().latestUserDetail().isVip();

        //title
        mTitleTv.setText(getString(R.string.upgrade_membership));
        mPresenter.checkPraiseCommentCount();
        initBackLogic();
        // Falls back to 0 when the extra is missing, and then the loop below selects the page with
        // id 0 if there is one.
        int featureId = getIntent().getIntExtra(FEATURE_INDEX_KEY, 0);
        mBannerBvp.setOnPageClickListener((view, position) -> {

        });
        mBannerBvp.setAutoPlay(true);
        // The loop has no break, so the last feature with ID_UNLIMITED_LIKE_AND_SUPER_LIKE wins;
        // newVipFeature stays null if none has that id.
        List<VipFeature> vipFeatures = VipFeature.buildDefFeatureList();
        VipFeature newVipFeature = null;
        for (VipFeature vipFeature : vipFeatures) {
            if (vipFeature.getId() == VipFeature.ID_UNLIMITED_LIKE_AND_SUPER_LIKE) {
                newVipFeature = vipFeature;
            }
        }
        // All settings must come before create(vipFeatures), which builds the pager from them. The
        // adapter gets the countdown end time and the found feature.
        mBannerBvp.setLifecycleRegistry(getLifecycle())
                .setAdapter(new VipFeatureAdapter(countDownEndTime, newVipFeature))
                .setPageStyle(0)
                .setCanLoop(true)
                .setIndicatorMargin(0, 0, 0, 0)
                .setPageMargin(SizeUtils.dp2px(16f))
                .setIndicatorSliderRadius(SizeUtils.dp2px(3f))
                .setIndicatorSliderColor(ContextCompat.getColor(this, R.color.c_cccccc), ContextCompat.getColor(this, R.color.theme_color))
                .create(vipFeatures);
        initBottomText();
        // Jumps to the page whose feature id equals featureId; if none matches, the banner stays
        // on its first page.
        for (int i = 0; i < vipFeatures.size(); i++) {
            if (vipFeatures.get(i).getId() == featureId) {
                mBannerBvp.setCurrentItem(i);
                break;
            }
        }
        // Pays for the first checked goods item only. If none is checked, nothing happens and no
        // loading is shown.
        mBuyTv.setOnClickListener(v -> {
            if (mAdapter == null) {
                return;
            }
            List<Goods.GoodsDetail> data = mAdapter.getData();
            for (Goods.GoodsDetail datum : data) {
                if (datum.isChecked()) {
                    mLoading.showLoading(this, null);
                    mPresenter.startPayment(VipActivity.this, datum);
                    break;
                }
            }
        });
        // Behaves exactly like the buy button; the two differ only in which one is visible.
        mTrialTv.setOnClickListener(v -> {
            if (mAdapter == null) {
                return;
            }
            List<Goods.GoodsDetail> data = mAdapter.getData();
            for (Goods.GoodsDetail datum : data) {
                if (datum.isChecked()) {
                    mLoading.showLoading(this, null);
                    mPresenter.startPayment(VipActivity.this, datum);
                    break;
                }
            }
        });
        // Mode 2 shows the trial button only to users with no VIP end time (vipEndTime <= 0).
        // Everyone else sees the buy button.
        int goodsListMode = CommonConfig.getInstance().getGoodsListMode();
        UserDetail userDetail = AppUser.getInstance().latestUserDetail();
        if (goodsListMode == 2 && userDetail.getVipEndTime() <= 0L) {
            mBuyTv.setVisibility(View.GONE);
            mTrialTv.setVisibility(View.VISIBLE);
        } else {
            mBuyTv.setVisibility(View.VISIBLE);
            mTrialTv.setVisibility(View.GONE);
        }
        // Asynchronous; results arrive through one of the show*GoodsList callbacks and
        // onGoodsListLoadSuccess.
        mPresenter.goodsList();
    }

    /**
     * Builds the footer with two tappable links, one to the use agreement page and one to the
     * privacy policy page, each opened in H5Activity.
     */
    private void initBottomText() {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(getString(R.string.vip_footer));
        ClickableSpan serviceClickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String pkg = AppUtils.getAppPackageName();
                String channel = MetaDataUtils.getMetaDataInApp("CHANNEL");
                // The web page URL carries the app package, the platform and the CHANNEL value
                // from manifest metadata as query parameters.
                String url = Url.baseUrl + "index/webpage/useagreement?package_name=" + pkg + "&platform=android&channel=" + channel;
                Intent intent1 = new Intent(VipActivity.this, H5Activity.class);
                intent1.putExtra("URL", url);
                startActivity(intent1);
            }
        };
        ClickableSpan terms = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String pkg = AppUtils.getAppPackageName();
                String channel = MetaDataUtils.getMetaDataInApp("CHANNEL");
                String url = Url.baseUrl + "index/webpage/privacypolicy?package_name=" + pkg + "&platform=android&channel=" + channel;
                Intent intent1 = new Intent(VipActivity.this, H5Activity.class);
                intent1.putExtra("URL", url);
                startActivity(intent1);
            }
        };
        // Offsets are fixed character positions in R.string.vip_footer: 69–87 (18 chars) for the
        // agreement link and 91–107 (16 chars) for the policy link. The string must be at least
        // 107 chars long, or setSpan throws IndexOutOfBoundsException, and every translation must
        // keep the link text at these positions.
        spannableString.setSpan(serviceClickSpan, 69, 87, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(terms, 91, 107, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each range needs its own span instance, because setting the same span object again on a
        // Spannable moves it instead of adding a second one.
        ForegroundColorSpan greySpan00 = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.c_999999));
        ForegroundColorSpan greySpan11 = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.c_999999));
        StyleSpan bold0 = new StyleSpan(Typeface.BOLD);
        StyleSpan bold1 = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(greySpan00, 69, 87, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(greySpan11, 91, 107, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(bold0, 69, 87, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(bold1, 91, 107, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Removes the default highlight drawn while a link is pressed.
        mFooterTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
        mFooterTv.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpans receive no clicks.
        mFooterTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows a plain list with the trial hint hidden; tapping a row passes its product id to
     * checkGoods.
     */
    @Override
    public void showInAppGoodsList(List<Goods.GoodsDetail> goodsList) {
        mAdapter = new GoodsAdapter(goodsList);
        mGoodsRlv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, i) -> mAdapter.checkGoods(mAdapter.getItem(i).getProductId()));
        mTrialHintTv.setVisibility(View.GONE);
    }

    /**
     * Decides what a back press does. In check mode, or when isClosePraise is set, the praise step
     * is skipped. Otherwise praiseMode 2 shows the rate-us dialog, 3 shows the mail-us dialog at
     * most once per 24 h, and any other value goes straight to checkSaleStatus.
     */
    private void initBackLogic() {
        mBackIv.setOnClickListener(v -> {
            //Praise
            boolean praiseFreeVip = CommonConfig.getInstance().isClosePraise();
            int praiseMode = CommonConfig.getInstance().getPraiseMode();
            boolean praise = CommonConfig.getInstance().isPraise();
            if (CommonConfig.getInstance().isCheckMode() || praiseFreeVip) {
                checkSaleStatus();
                return;
            }
            switch (praiseMode) {
                case 2:
                    if (!praise) {
                        showPraiseGuideDialog();
                    } else {
                        checkSaleStatus();
                    }
                    break;
                case 3:
                    long nowTime = System.currentTimeMillis();
                    long latestShowDialogTime = Hawk.get("KEY_LONG_LATEST_CONTACT_US_GET_VIP_TIME", 0L);
                    // 24 * 60 * 60 * 1000 = 86,400,000 ms. If the dialog was last shown at T, a
                    // press at T + 23 h goes to checkSaleStatus and a press at T + 25 h shows it
                    // again, unless praise is already set.
                    if (!praise && nowTime >= (latestShowDialogTime + 24 * 60 * 60 * 1000L)) {
                        showContactUsGuideDialog();
                        // Recorded when the dialog is shown, whether or not the user sends mail.
                        Hawk.put("KEY_LONG_LATEST_CONTACT_US_GET_VIP_TIME", nowTime);
                    } else {
                        checkSaleStatus();
                    }
                    break;
                case 1:
                default:
                    checkSaleStatus();
                    break;
            }
        });
    }

    /**
     * Offers free VIP days, and finishes instead whenever the user already has a VIP end time,
     * market status JSON is missing, the key is absent, or the day count is 0 or less. It is
     * reached only from sale mode 4, so the key read is "vip_market_status_4".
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
        int finalFreeVipDayCount;
        try {
            finalFreeVipDayCount = marketStatusJson.getInt("vip_market_status_" + CommonConfig.getInstance().getSaleMode());
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
            return;
        }
        if (finalFreeVipDayCount <= 0) {
            finish();
            return;
        }
        // Not cancelable, so only its two buttons close it.
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_get_vip_for_free) {
                              @Override
                              public void onBind(CustomDialog dialog, View v) {
                                  TextView mGetFreeVipTv = v.findViewById(R.id.mGetFreeVipTv);
                                  TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                                  TextView mTitleTv = v.findViewById(R.id.mTitleTv);
                                  mTitleTv.setText(Html.fromHtml(getString(R.string.get_vip_for_free, finalFreeVipDayCount)));

                                  mCancelTv.setOnClickListener(v1 -> {
                                      dialog.dismiss();
                                      finish();
                                  });

                                  mGetFreeVipTv.setOnClickListener(v1 -> {
                                      dialog.dismiss();
                                      mLoading.showLoading(VipActivity.this, null);
                                      // The dialog closes right away; the result arrives through
                                      // onGetVipForFreeSuccess, which shows the success dialog.
                                      mPresenter.getVipForFree();
                                  });
                              }
                          }
        ).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    /**
     * Offers to mail support for VIP. Pressing mail-us leaves this screen open behind the mail
     * app; only cancel, or a failed launch, finishes.
     */
    private void showContactUsGuideDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_mail_us) {
                @Override
                public void onBind(CustomDialog dialog, View v) {
                    TextView mTitleTv = v.findViewById(R.id.mTitleTv);
                    TextView mSubTitleTv = v.findViewById(R.id.mSubTitleTv);
                    TextView mMailUsTv = v.findViewById(R.id.mMailUsTv);
                    TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                    mTitleTv.setText(CommonConfig.getInstance().getEmailTitle());
                    mSubTitleTv.setText(CommonConfig.getInstance().getEmailSubTitle());

                    mMailUsTv.setOnClickListener(v1 -> {
                        dialog.dismiss();
                        try {
                            // Subject and body are URI-encoded so spaces and symbols in the
                            // configured text survive the mailto URI.
                            Uri uri = Uri.parse("mailto:" + CommonConfig.getInstance().getEmail()
                                    + "?subject=" + Uri.encode(CommonConfig.getInstance().getEmailSubject())
                                    + "&body=" + Uri.encode(CommonConfig.getInstance().getEmailBaseContent()));
                            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(it);
                        } catch (Exception e) {
                            mLoading.showErrorMsg(getString(R.string.not_installed_email_app));
                            finish();
                        }
                    });

                    mCancelTv.setOnClickListener(v1 -> {
                        dialog.dismiss();
                        finish();
                    });
                }
        })
                .setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    /**
     * Rate-us dialog; with no title from the presenter it skips the dialog and finishes.
     */
    private void showPraiseGuideDialog() {
        String title = mPresenter.getPraiseDialogTitle();
        if (title == null) {
            finish();
            return;
        }

        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_rate_us_and_get_vip) {
                @Override
                public void onBind(CustomDialog dialog, View v) {
                    TextView mRateUsTv = v.findViewById(R.id.mRateUsTv);
                    TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                    TextView mTitleTv = v.findViewById(R.id.mTitleTv);
                    mTitleTv.setText(title);

                    mRateUsTv.setOnClickListener(v1 -> {
                        // When the server has review text, it is fetched and delivered to
                        // onRateUsContentLoadSuccess. Otherwise that method is called with null,
                        // which goes straight to the store.
                        if (mPresenter.hasCommentContentInServer) {
                            mLoading.showLoading(VipActivity.this, null);
                            mPresenter.getRateUsContent();
                        } else {
                            onRateUsContentLoadSuccess(null);
                        }
                        dialog.dismiss();
                    });

                    mCancelTv.setOnClickListener(v1 -> {
                        dialog.dismiss();
                        finish();
                    });
                }
            })
                .setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    /**
     * Final back-press step, chosen by sale mode: 2 shows the trial dialog, 3 the flash sale, 4
     * the free-VIP offer, and 1 or any unknown value finishes.
     */
    private void checkSaleStatus() {
        int saleMode = CommonConfig.getInstance().getSaleMode();
        UserDetail userDetail = AppUser.getInstance().latestUserDetail();
        switch (saleMode) {
            case 1:
            default:
                finish();
                break;
            case 2:
                showTrialDialog();
                break;
            case 3:
                if (userDetail.isVip()) {
                    finish();
                    return;
                }
                // Null when back is pressed before the goods list has loaded, or when the server
                // sent no sale goods.
                if (saleGoods == null || saleGoods.isEmpty()) {
                    finish();
                    return;
                }
                Goods.GoodsDetail goodsDetail = saleGoods.get(0);
                long nowTimeMillis = System.currentTimeMillis();
                long endTime = Hawk.get("KEY_LONG_SALE_END_TIME", 0L);
                long lastTime = endTime - nowTimeMillis;
                // A value of 0 or less covers both "never started" (stored end time 0) and
                // "expired".
                if (lastTime <= 0) {
                    //The countdown has ended, and there is a chance to pop up the dialog after 24 hours; or there is no chance to pop up the dialog
                    long latestShowDialogTime = Hawk.get("KEY_LONG_SALE_DIALOG_LATEST_SHOW_TIME", 0L);
                    // At most one new sale per 24 h. If one was last shown at T, a press before T
                    // + 86,400,000 ms just finishes.
                    if (nowTimeMillis <= (latestShowDialogTime + 24 * 60 * 60 * 1000L)) {
                        finish();
                        return;
                    }
                    // Used as a duration from now. For example, a value of 3,600,000 at time N
                    // stores an end of N + 3,600,000, a one-hour sale.
                    long endTime1 = CommonConfig.getInstance().getSaleEndTime();
                    if (endTime1 <= 0L) {
                        finish();
                        return;
                    }
                    Hawk.put("KEY_LONG_SALE_END_TIME", endTime1 + nowTimeMillis);
                    Hawk.put("KEY_LONG_SALE_DIALOG_LATEST_SHOW_TIME", nowTimeMillis);
                    showSaleDialog(goodsDetail);
                } else {
                    showSaleDialog(goodsDetail);
                }
                break;
            case 4:
                showGetVipForFreeDialog();
                break;
        }
    }

    /**
     * The dialog stays open after the buy tap; only cancel, or a later success dialog, closes the
     * screen.
     */
    private void showSaleDialog(Goods.GoodsDetail goodsDetail) {
        saleDialog = CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_flash_sale) {
                @Override
                public void onBind(CustomDialog dialog, View v) {
                    TextView mTimeTv = v.findViewById(R.id.mTimeTv);
                    TextView mSalePriceTv = v.findViewById(R.id.mSalePriceTv);
                    TextView mGetDiscountTv = v.findViewById(R.id.mGetDiscountTv);
                    TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                    // Concatenating with "" turns the price into text, so setText(CharSequence) is
                    // used rather than the resource-id overload.
                    mSalePriceTv.setText(goodsDetail.getRealPrice() + "");

                    mGetDiscountTv.setOnClickListener(v1 -> {
                        mLoading.showLoading(VipActivity.this, null);
                        mPresenter.startPayment(VipActivity.this, goodsDetail);
                    });

                    mCancelTv.setOnClickListener(v1 -> {
                        dialog.dismiss();
                        finish();
                    });
                    // The countdown view must be assigned before posting, because the first tick
                    // runs at once and writes to mTimeTv.
                    VipActivity.this.mTimeTv = mTimeTv;
                    mHandler.post(mRunnable);
                }
            })
                    .setCancelable(false)
                    .setMaskColor(getResources().getColor(R.color.c_8c262626))
                    .setEnterAnimDuration(100)
                    .setExitAnimDuration(100);
    }

    /**
     * Shows the trial offer only to a known user with no VIP end time and a non-empty trial list;
     * every other case finishes.
     */
    private void showTrialDialog() {
        UserDetail userDetail = AppUser.getInstance().latestUserDetail();
        if (userDetail == null) {
            finish();
            return;
        }
        boolean vip = userDetail.getVipEndTime() > 0;
        if (vip) {
            finish();
            return;
        }
        if (trialGoods == null || trialGoods.isEmpty()) {
            finish();
            return;
        }

        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_trial_then_renew) {
                @Override
                public void onBind(CustomDialog dialog, View v) {
                    TextView mGetFreeVipTv = v.findViewById(R.id.mGetFreeVipTv);
                    TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                    mGetFreeVipTv.setOnClickListener(v1 -> {
                        dialog.dismiss();
                        for (Goods.GoodsDetail trialGood : trialGoods) {
                            // Only the trial item with this product id is bought. If it is
                            // missing, the dialog closes and nothing is paid, and the screen stays
                            // open.
                            if (trialGood.getProductId().equals("subs_cougar.dating.older_2999_trial")) {
                                mLoading.showLoading(VipActivity.this, null);
                                mPresenter.startPayment(VipActivity.this, trialGood);
                                break;
                            }
                        }
                    });

                    mCancelTv.setOnClickListener(v1 -> {
                        dialog.dismiss();
                        finish();
                    });

                }
            })
                .setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    /**
     * Null or empty content skips the copy dialog and opens the store directly.
     */
    @Override
    public void onRateUsContentLoadSuccess(String content) {
        if (!TextUtils.isEmpty(content)) {
            CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_comment_content) {
                // Per-dialog flag; the paste button acts only after the copy row has been tapped.
                boolean isCopy;

                @Override
                public void onBind(CustomDialog dialog, View v) {
                    TextView mCommentContentTv = v.findViewById(R.id.mCommentContentTv);
                    LinearLayout mCopyLl = v.findViewById(R.id.mCopyLl);
                    TextView mPasteTv = v.findViewById(R.id.mPasteTv);
                    TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                    TextView mTitleTv = v.findViewById(R.id.mTitleTv);
                    String dialogContent = mPresenter.getPraiseDialogContent();
                    mTitleTv.setText(dialogContent == null ? "" : dialogContent);
                    mCommentContentTv.setText(content);

                    mCommentContentTv.setMovementMethod(new ScrollingMovementMethod());
                    mCommentContentTv.setScrollbarFadingEnabled(true);

                    //Operate the button
                    mPasteTv.setOnClickListener(new SingleClickListener() {
                        @Override
                        protected void onSingleClick(View v) {
                            // Before copying, the copy row shakes: it moves 10 px along x with
                            // CycleInterpolator(3), three back-and-forth cycles in 500 ms, and a
                            // centered toast explains the step.
                            if (!isCopy) {
                                Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
                                translateAnimation.setInterpolator(new CycleInterpolator(3));
                                translateAnimation.setDuration(500);
                                mCopyLl.startAnimation(translateAnimation);
                                String sureContent = mPresenter.getSureButtonContent();
                                String text = TextUtils.isEmpty(sureContent) ? getString(R.string.sure_button_content) : sureContent;

                                ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0).setBgColor(getColor(R.color.c_ff000000)).setTextColor(getColor(R.color.c_ffffff)).show(text);
                            } else {
                                // Copies again so the clipboard holds the review text even if it
                                // changed since the copy tap, then opens the store.
                                ClipboardUtils.copyText(content);
                                goMarket();
                                dialog.dismiss();
                            }
                        }
                    });

                    mCopyLl.setOnClickListener(new SingleClickListener() {
                        @Override
                        protected void onSingleClick(View v) {
                            isCopy = true;
                            ClipboardUtils.copyText(content);
                            String copyContent = mPresenter.getCopyButtonContent();
                            String text = TextUtils.isEmpty(copyContent) ? getString(R.string.success) : copyContent;

                            ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0).setDurationIsLong(true).setBgColor(getColor(R.color.c_ff000000)).setTextColor(getColor(R.color.c_ffffff)).show(text);
                        }
                    });

                    mCancelTv.setOnClickListener(new SingleClickListener() {
                        @Override
                        protected void onSingleClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                }
            })
                    .setCancelable(false)
                    .setMaskColor(getResources().getColor(R.color.c_8c262626))
                    .setEnterAnimDuration(100)
                    .setExitAnimDuration(100);
        } else {
            goMarket();
        }
    }

    /**
     * Opens this app's store page, preferring the Play Store app. It falls back to a generic
     * ACTION_VIEW of the same URL when that app is missing or its launch throws.
     */
    private void goMarket() {
        boolean installed = AppUtils.isAppInstalled("com.android.vending");
        if (installed) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + AppUtils.getAppPackageName()));
                intent.setPackage("com.android.vending");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + AppUtils.getAppPackageName());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
            }
        } else {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + AppUtils.getAppPackageName());
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        }
        // Arms the reward: onStop, which follows once the store covers this screen, records the
        // start time used by onResume.
        firstChoice = true;
    }

    @Override
    public void onRateUsGetFreeVipSuccess() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_vip_upgradle_success) {
                @Override
                public void onBind(CustomDialog dialog, View v) {
                    TextView mOkTv = v.findViewById(R.id.mOkTv);
                    mOkTv.setOnClickListener(v1 -> {
                        dialog.dismiss();
                        finish();
                    });
                }
            })
                .setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    /**
     * The success dialog is shown 200 ms later on the UI thread.
     */
    @Override
    public void onUpgradeSuccess() {
        ThreadUtils.runOnUiThreadDelayed(() -> CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_vip_upgradle_success) {
                @Override
                public void onBind(CustomDialog dialog, View v) {
                    TextView mOkTv = v.findViewById(R.id.mOkTv);

                    mOkTv.setOnClickListener(v1 -> {
                        dialog.dismiss();
                        finish();
                    });
                }
            })
                .setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100), 200);
    }

    /**
     * Shown when a subscription was found that can be resumed. The link uses the purchase's first
     * SKU, so getSkus() must not be empty.
     */
    @Override
    public void resumeAutoRenew(Purchase purchase) {
        mLoading.dismissLoading();
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_resume_subs) {
                @Override
                public void onBind(CustomDialog dialog, View v) {
                    TextView mViewNowTv = v.findViewById(R.id.mViewNowTv);
                    TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                    mViewNowTv.setOnClickListener(v1 -> {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String url = "https://play.google.com/store/account/subscriptions?sku="
                                + purchase.getSkus().get(0)
                                + "&package=" + AppUtils.getAppPackageName();
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    });


                    mCancelTv.setOnClickListener(v1 -> {
                        // Cancel only closes the dialog; the screen stays open.
                        dialog.dismiss();
                    });
                }
            })
                .setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    /**
     * Shows trial goods with a hint describing the renewal price for the selected item. Product
     * ids outside the three listed cases leave the hint text unchanged.
     */
    @Override
    public void showTrialGoodsList(List<Goods.GoodsDetail> goodsList) {
        mAdapter = new GoodsAdapter(goodsList);
        mGoodsRlv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, i) -> {
            mAdapter.checkGoods(mAdapter.getItem(i).getProductId());
            Goods.GoodsDetail goodsDetail = mAdapter.getData().get(i);
            float giveCoin = goodsDetail.getGiveCoin();
            // The coin count is truncated to int: 150.7 shows as 150, and 0 or less adds no coin
            // text.
            String text = giveCoin > 0 ? getString(R.string.and_get_coins, (int) giveCoin) : "";
            switch (goodsDetail.getProductId()) {
                case "subs_cougar.dating.older_1499_trial":
                    // The price is prefixed with "$" in code, so the string resources hold only
                    // the surrounding words.
                    mTrialHintTv.setText(getString(R.string.trial_then_one_month, "$" + goodsDetail.getRealPrice(), text));
                    break;
                case "subs_cougar.dating.older_2999_trial":
                    mTrialHintTv.setText(getString(R.string.trial_then_three_month, "$" + goodsDetail.getRealPrice(), text));
                    break;
                case "subs_cougar.dating.older_4999_trial":
                    mTrialHintTv.setText(getString(R.string.trial_then_six_month, "$" + goodsDetail.getRealPrice(), text));
                    break;
            }
        });
        // Fills the first hint from the first pre-checked item; the break after the switch stops
        // at that item.
        for (Goods.GoodsDetail goodsDetail : mAdapter.getData()) {
            if (!goodsDetail.isChecked()) {
                continue;
            }
            float giveCoin = goodsDetail.getGiveCoin();
            String text = giveCoin > 0 ? getString(R.string.and_get_coins, (int) giveCoin) : "";
            switch (goodsDetail.getProductId()) {
                case "subs_cougar.dating.older_1499_trial":
                    mTrialHintTv.setText(getString(R.string.trial_then_one_month, "$" + goodsDetail.getRealPrice(), text));
                    break;
                case "subs_cougar.dating.older_2999_trial":
                    mTrialHintTv.setText(getString(R.string.trial_then_three_month, "$" + goodsDetail.getRealPrice(), text));
                    break;
                case "subs_cougar.dating.older_4999_trial":
                    mTrialHintTv.setText(getString(R.string.trial_then_six_month, "$" + goodsDetail.getRealPrice(), text));
                    break;
            }
            break;
        }
        // Shown even when no item is checked, in which case it keeps its layout text.
        mTrialHintTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNormalGoodsList(List<Goods.GoodsDetail> goodsList) {
        mAdapter = new GoodsAdapter(goodsList);
        mGoodsRlv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, i) -> mAdapter.checkGoods(mAdapter.getItem(i).getProductId()));
        mTrialHintTv.setVisibility(View.GONE);
    }

    /**
     * Stored only for the dialogs; the visible list comes through the separate show*GoodsList
     * callbacks.
     */
    @Override
    public void onGoodsListLoadSuccess(List<Goods.GoodsDetail> trialGoodsList, List<Goods.GoodsDetail> saleGoodsList) {
        trialGoods = trialGoodsList;
        saleGoods = saleGoodsList;
    }

    @Override
    public void onGetVipForFreeSuccess() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_vip_upgradle_success) {
                @Override
                public void onBind(CustomDialog dialog, View v) {
                    TextView mOkTv = v.findViewById(R.id.mOkTv);
                    mOkTv.setOnClickListener(v1 -> {
                        dialog.dismiss();
                        finish();
                    });
                }
            })
                .setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    /**
     * Sends system back through the same dialog chain as the back icon, so the screen does not
     * close at once.
     */
    @Override
    public void onBackPressed() {
        mBackIv.performClick();
    }

    @Override
    public void onPause() {
        if (mBannerBvp != null) {
            mBannerBvp.stopLoop();
        }
        super.onPause();
    }

    /**
     * Records the leave time only when the stop follows goMarket.
     */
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
        // The praise reward is granted only if the user stayed away for at least 12 seconds after opening the store
        boolean praise = praiseStartTime != -1L && System.currentTimeMillis() - praiseStartTime >= 12 * 1000L;
        if (praise && firstChoice) {
            praiseStartTime = -1L;
            mLoading.showLoading(this, null);
            // Set before the server call, so later back presses in praise mode 2 skip the rate-us
            // dialog.
            CommonConfig.getInstance().setIsPraise(true);
            mPresenter.getPraiseFreeVip();
        } else {
            praiseStartTime = -1L;
        }
        // Always cleared, so an ordinary resume later cannot grant the reward.
        firstChoice = false;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (mBannerBvp != null) {
            mBannerBvp.stopLoop();
        }
        super.onDestroy();
        // Stops any pending countdown tick before the handler and runnable references are dropped.
        mHandler.removeCallbacks(mRunnable);
        mHandler = null;
        mRunnable = null;
    }

    /**
     * Reports RESULT_OK only when the locally stored user is VIP now but was not when the screen
     * opened. It then stops the banner adapter's countdown before the activity closes.
     */
    @Override
    public void finish() {
        UserDetail userDetail = mPresenter.getUserDetailByLocal();
        if (userDetail != null && userDetail.isVip() && !initVipStatus) {
            setResult(RESULT_OK);
        }
        ((VipFeatureAdapter) mBannerBvp.getAdapter()).finishCountDown();
        super.finish();
    }
}
