/*
 * Landing screen for signed-out users: it offers login and registration, both gated by an
 * agreement checkbox, over an auto-scrolling list. initView registers with EventBus, asks the
 * presenter to log out when KEY_LOG_OUT_HX is set, builds the agreement links and sets up the
 * list. onResume and onStop start and stop the scrolling, and a GoMainEvent finishes the screen.
 * The EventBus registration in initView is paired with unregister in onDestroy, so each created
 * instance registers once.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.bean.CommonConfig;
import adult.women.hookup.event.GoMainEvent;
import adult.women.hookup.net.Url;
import adult.women.hookup.presenter.WelcomePresenter;
import adult.women.hookup.presenter.contact.WelcomeContact;
import adult.women.hookup.view.adapter.AutoPollAdapter;
import adult.women.hookup.view.base.BaseMvpActivity;
import adult.women.hookup.view.weiget.AutoPollRecyclerView;
import adult.women.hookup.view.weiget.NoLineClickSpan;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.easeui.utils.SingleClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WelcomeActivity extends BaseMvpActivity<WelcomeContact.View, WelcomePresenter> implements WelcomeContact.View {


    /**
     * Boolean intent extra that initView reads; it defaults to false when absent.
     */
    public static final String KEY_LOG_OUT_HX = "KEY_LOG_OUT_HX";

    private ConstraintLayout mRootCl;
    private CheckBox mAgreementCb;
    private AutoPollRecyclerView mArv;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registration lets onRegisterSuccess receive GoMainEvent; it must be undone in onDestroy,
        // which it is.
        EventBus.getDefault().register(this);
        mRootCl = findViewById(R.id.mRootCl);
        TextView mLoginTv = findViewById(R.id.mLoginTv);
        TextView mRegisterTv = findViewById(R.id.mRegisterTv);
        mAgreementCb = findViewById(R.id.mAgreementCb);
        ImageView mMaskIv = findViewById(R.id.mMaskIv);
        mArv = findViewById(R.id.mArv);

        //清除环信的登录信息
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getBooleanExtra(KEY_LOG_OUT_HX, false)) {
                // The true flag is passed straight to the presenter, and both callbacks are empty,
                // so the screen carries on whether the logout succeeds or fails.
                mPresenter.logoutHx(true, new EMCallBack() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                });
            }
        }

        initAgreementTextStyle();

        mRegisterTv.setOnClickListener(view -> {
            // Both buttons share this gate: while the box is unchecked, the keyboard is hidden and
            // the agreement popup is shown instead of navigating.
            if (!mAgreementCb.isChecked()) {
                if (KeyboardUtils.isSoftInputVisible(this)) {
                    KeyboardUtils.hideSoftInput(this);
                }
                showAgreementPop();
                return;
            }
            Intent intent1 = new Intent(this, RegisterActivity.class);
            startActivity(intent1);
        });

        mLoginTv.setOnClickListener(view -> {
            // Same gate as the register button, then LoginActivity.
            if (!mAgreementCb.isChecked()) {
                if (KeyboardUtils.isSoftInputVisible(this)) {
                    KeyboardUtils.hideSoftInput(this);
                }
                showAgreementPop();
                return;
            }

            Intent intent1 = new Intent(this, LoginActivity.class);
            startActivity(intent1);
        });

        // Starts ticked unless CommonConfig is in check mode, in which case the user must tick it
        // before either button navigates.
        mAgreementCb.setChecked(!CommonConfig.getInstance().isCheckMode());

        mArv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Built with the application context rather than the activity.
        AutoPollAdapter mAutoAdapter = new AutoPollAdapter(getApplicationContext());
        mArv.setAdapter(mAutoAdapter);
        //给背景添加点击监听防止点击穿透
        mMaskIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
            }
        });
    }

    /**
     * Builds the agreement text with two clickable white ranges, characters 32 to 43 for the user
     * agreement and 49 to 62 for the privacy policy. Each range opens its page in H5Activity, with
     * the same URL query as the other agreement pages.
     */
    private void initAgreementTextStyle() {
        TextView mAgreementTv = findViewById(R.id.mAgreementTv);
        String agreement = getString(R.string.login_agreement);
        SpannableStringBuilder spStr = new SpannableStringBuilder();
        spStr.append(agreement);
        //条款和隐私政策 添加点击
        NoLineClickSpan userAgreementSpan = new NoLineClickSpan(view -> {
            // Adds the package name, a fixed android platform and the CHANNEL meta-data to the
            // page path.
            String url = Url.baseUrl + "index/webpage/useagreement" + "?package_name=" + AppUtils.getAppPackageName() + "&platform=android" + "&channel=" + MetaDataUtils.getMetaDataInApp("CHANNEL");
            Intent intent1 = new Intent(this, H5Activity.class);
            intent1.putExtra("URL", url);
            startActivity(intent1);
        });
        NoLineClickSpan privacyPolicySpan = new NoLineClickSpan(view -> {
            String url = Url.baseUrl + "index/webpage/privacypolicy" + "?package_name=" + AppUtils.getAppPackageName() + "&platform=android" + "&channel=" + MetaDataUtils.getMetaDataInApp("CHANNEL");
            Intent intent1 = new Intent(this, H5Activity.class);
            intent1.putExtra("URL", url);
            startActivity(intent1);
        });
        // These offsets are fixed, so login_agreement must be at least 63 characters in every
        // translation, or setSpan throws, and the linked words must fall inside these ranges.
        spStr.setSpan(userAgreementSpan, 32, 44, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spStr.setSpan(privacyPolicySpan, 49, 63, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan spanUserAgreementColor = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.c_ffffff));
        ForegroundColorSpan spanPrivacyPolicyColor = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.c_ffffff));
        spStr.setSpan(spanUserAgreementColor, 32, 44, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spStr.setSpan(spanPrivacyPolicyColor, 49, 63, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAgreementTv.setHighlightColor(getResources().getColor(android.R.color.transparent)); //设置点击后的颜色为透明
        mAgreementTv.setText(spStr);
        mAgreementTv.setMovementMethod(LinkMovementMethod.getInstance()); //开始响应点击事件
    }

    /**
     * A new popup is built on each call, and touches outside it are allowed so they can dismiss
     * it.
     */
    public void showAgreementPop() {

        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_agreement, null);
        PopupWindow popupwindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupwindow.setContentView(contentView);
        popupwindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupwindow.setOutsideTouchable(true);
        // Anchored at the bottom-start of mRootCl. x is the checkbox x minus 15 dp. y, measured up
        // from the bottom, is root height minus checkbox top, plus the nav bar height when it is
        // visible, plus 10 px. For example, with a root of 2000, a checkbox top of 1800 and a
        // visible 100 px nav bar, y is 2000 − 1800 + 100 + 10 = 310, which places the popup just
        // above the checkbox.
        popupwindow.showAtLocation(mRootCl, Gravity.START | Gravity.BOTTOM, (int) mAgreementCb.getX() - SizeUtils.dp2px(15f), mRootCl.getHeight() - mAgreementCb.getTop() + (BarUtils.isNavBarVisible(this) ? BarUtils.getNavBarHeight() : 0) + 10);
    }

    @Override
    public int navBarColor() {
        return ContextCompat.getColor(this, android.R.color.black);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected WelcomePresenter initPresenter() {
        return new WelcomePresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The auto-poll list scrolls only between onResume and onStop; stopping it in onStop halts
        // scrolling while the screen is hidden.
        mArv.start();

    }

    @Override
    protected void onStop() {
        super.onStop();
        mArv.stop();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterSuccess(GoMainEvent event) {
        // Any GoMainEvent closes this screen, delivered on the main thread.
        finish();
    }
}
