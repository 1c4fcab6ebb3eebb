/*
 * Drives a three-step password reset inside one activity. A ViewPager2 holds three fragments in a
 * fixed order. The public methods sendVerifyCode, checkVerifyCode and setNewPwd show a loading
 * indicator and pass input to the presenter. The presenter answers through the contract callbacks,
 * which move the pager forward or finish the activity. The email from the first step is kept in a
 * field so the last callback can save it with the new password. Back navigation steps one page
 * backward, and closes the activity only from the first page.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.bean.AccountInfo;
import adult.women.hookup.presenter.ForgotPasswordPresenter;
import adult.women.hookup.presenter.contact.ForgotPasswordContact;
import adult.women.hookup.view.adapter.FragmentViewPagerAdapter;
import adult.women.hookup.view.base.BaseMvpActivity;
import adult.women.hookup.view.fragment.ForgotPasswordFragment1;
import adult.women.hookup.view.fragment.ForgotPasswordFragment2;
import adult.women.hookup.view.fragment.ForgotPasswordFragment3;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.hyphenate.easeui.utils.SingleClickListener;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

public class ForgotPasswordActivity extends BaseMvpActivity<ForgotPasswordContact.View, ForgotPasswordPresenter> implements ForgotPasswordContact.View {

    private ViewPager2 mVp2;
    /**
     * Pages in pager order; index 1 is cast to ForgotPasswordFragment2 in
     * forgotVerifyCodeSendSuccess, so the order must not change.
     */
    private List<Fragment> mAllFragment;
    /**
     * Set only by sendVerifyCode; if that step never ran it stays null, and onNewPwdSetSuccess
     * then skips saving.
     */
    private String email;

    @Override
    public void initView(Bundle savedInstanceState) {
        ImageView backIv = findViewById(R.id.mBackIv);
        TextView mTitleTv = findViewById(R.id.mTitleTv);
        TextView mRightTv = findViewById(R.id.mRightTv);
        mVp2 = findViewById(R.id.mFragmentControllerVp);
        backIv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                finish();
            }
        });
        // The title is hidden on the first two pages and shown only on the third, by the page
        // callback below.
        mTitleTv.setVisibility(View.INVISIBLE);
        mTitleTv.setText(getString(R.string.password));
        mRightTv.setText("1/3");
        mRightTv.setVisibility(View.VISIBLE);
        mVp2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Rebuilds the counter with the current page number in one color and "/3" in
                // another; the number is current item plus one, so page index 0 shows 1/3.
                mRightTv.setText(Html.fromHtml("<font color='#FF55B2'>" + (mVp2.getCurrentItem() + 1) + "</font><font color='#010101'>/" + "3</font>"));
                mTitleTv.setVisibility(position == 2 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        mAllFragment = new ArrayList<>();
        mAllFragment.add(new ForgotPasswordFragment1());
        mAllFragment.add(new ForgotPasswordFragment2());
        mAllFragment.add(new ForgotPasswordFragment3());
        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), getLifecycle(), mAllFragment);
        // Swiping is disabled, so pages change only through the setCurrentItem calls made by
        // presenter callbacks and back navigation.
        mVp2.setUserInputEnabled(false);
        mVp2.setAdapter(adapter);
        // Sets the styled counter for the starting page, replacing the plain "1/3" text set above.
        mRightTv.setText(Html.fromHtml("<font color='#FF55B2'>" + (mVp2.getCurrentItem() + 1) + "</font><font color='#010101'>/" + "3</font>"));
        // Replaces the listener set earlier on the same view, so the back arrow mirrors
        // onBackPressed: page 2 goes to 1, page 1 goes to 0, and only page 0 closes the activity.
        backIv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                switch (mVp2.getCurrentItem()) {
                    case 0:
                        finish();
                        break;
                    case 1:
                        mVp2.setCurrentItem(0);
                        break;
                    case 2:
                        mVp2.setCurrentItem(1);
                        break;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // System back follows the same page-by-page rule as the back arrow; the default handling
        // runs only on the first page.
        switch (mVp2.getCurrentItem()) {
            case 0:
                super.onBackPressed();
                break;
            case 1:
                mVp2.setCurrentItem(0);
                break;
            case 2:
                mVp2.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected ForgotPasswordPresenter initPresenter() {
        return new ForgotPasswordPresenter(this);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_forgot_password;
    }

    /**
     * Remembers the email before the request so the new password can later be stored with it.
     */
    public void sendVerifyCode(String email) {
        this.email = email;
        mLoading.showLoading(this, null);
        mPresenter.sendForgotPwdVerifyCode(email);
    }

    @Override
    public void forgotVerifyCodeSendSuccess() {
        // Moves to the code-entry page, then tells that fragment the code was sent; this call is
        // made only when the fragment is attached to a host.
        mVp2.setCurrentItem(1);
        ForgotPasswordFragment2 fragment2 = (ForgotPasswordFragment2) mAllFragment.get(1);
        if (fragment2.isAdded()) {
            fragment2.resendVerifyCodeSuccess();
        }
    }

    @Override
    public void forgotPwdVerifyCodeCheckPass() {
        mVp2.setCurrentItem(2);
    }

    @Override
    public void onNewPwdSetSuccess(String newPwd) {
        // Account info is stored under KEY_ACCOUNT_INFO and RESULT_OK is set only when both email
        // and password are non-empty. The activity closes either way, so when saving is skipped
        // the caller gets the default result.
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(newPwd)) {
            Hawk.put("KEY_ACCOUNT_INFO", new AccountInfo(email, newPwd));
            setResult(RESULT_OK);
        }
        finish();
    }

    public void checkVerifyCode(String code) {
        mLoading.showLoading(this, null);
        mPresenter.checkForgotPwdVerifyCode(code);
    }

    public void setNewPwd(String newPwd) {
        showLoading(this, null);
        mPresenter.setNewPwd(newPwd);
    }

}
