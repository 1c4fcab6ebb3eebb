/*
 * Runs a two-step email confirmation in a ViewPager2 with swiping turned off, so pages change only
 * from code: page 0 sends a code and page 1 checks it. The public sendVerifyCode and
 * checkVerifyCode methods show a loading indicator and hand the work to the presenter. The
 * presenter's callbacks then move the pager to page 1 or show a success dialog. A colored
 * "current/2" counter in the title bar follows the page. Both the back icon and the system back
 * button return from page 1 to page 0 before leaving the screen, and a confirmed code ends the
 * screen with RESULT_OK.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.presenter.EmailConfirmPresenter;
import adult.women.hookup.presenter.contact.EmailConfirmContact;
import adult.women.hookup.view.adapter.RegisterAdapter;
import adult.women.hookup.view.base.BaseMvpActivity;
import adult.women.hookup.view.fragment.EmailConfirmFragment1;
import adult.women.hookup.view.fragment.EmailConfirmFragment2;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.KeyboardUtils;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

import java.util.ArrayList;

public class EmailConfirmActivity extends BaseMvpActivity<EmailConfirmContact.View, EmailConfirmPresenter> implements EmailConfirmContact.View {

    private ViewPager2 mFragmentControllerVp;

    /**
     * Holds the two pages in order; onConfirmEmailCodeSendSuccess casts index 1 back to
     * EmailConfirmFragment2, so the order must stay fixed.
     */
    private ArrayList<Fragment> mAllFragment;

    @Override
    public int layoutId() {
        return R.layout.activity_confirm_email;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ImageView mBackIv = findViewById(R.id.mBackIv);
        TextView mTitleTv = findViewById(R.id.mTitleTv);
        TextView mRightTv = findViewById(R.id.mRightTv);
        LinearLayout mRootLl = findViewById(R.id.mRootLl);
        mFragmentControllerVp = findViewById(R.id.mFragmentControllerVp);

        // A view keeps only one click listener, so this one is replaced by the page-aware listener
        // set further down.
        mBackIv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                finish();
            }
        });

        mTitleTv.setText(getString(R.string.email_confirm));
        // This plain text is overwritten by the colored counter once the adapter is set.
        mRightTv.setText("1/2");
        mRightTv.setVisibility(View.VISIBLE);
        mFragmentControllerVp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Shows the 1-based page number highlighted before a fixed "/2"; for example, page
                // index 1 renders as "2/2". It reads getCurrentItem rather than the callback's
                // position argument.
                mRightTv.setText(Html.fromHtml("<font color='#FF55B2'>" + (mFragmentControllerVp.getCurrentItem() + 1) + "</font><font color='#010101'>/2</font>"));
            }
        });

        mAllFragment = new ArrayList<>();
        mAllFragment.add(new EmailConfirmFragment1());
        mAllFragment.add(new EmailConfirmFragment2());
        RegisterAdapter adapter = new RegisterAdapter(getSupportFragmentManager(), getLifecycle(), mAllFragment);
        // With swiping off, the user cannot reach the code-check page by hand.
        mFragmentControllerVp.setUserInputEnabled(false);
        mFragmentControllerVp.setAdapter(adapter);

        // Sets the colored counter for the initial page directly, giving "1/2".
        mRightTv.setText(Html.fromHtml("<font color='#FF55B2'>" + (mFragmentControllerVp.getCurrentItem() + 1) + "</font><font color='#010101'>/2</font>"));

        // On page 1 it steps back to page 0; on page 0 it closes the screen.
        mBackIv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                int currentItem = mFragmentControllerVp.getCurrentItem();
                switch (currentItem) {
                    case 0:
                        finish();
                        break;
                    case 1:
                        mFragmentControllerVp.setCurrentItem(0);
                        break;
                    default:
                        break;
                }
            }
        });

        // Tapping the background hides the soft keyboard.
        mRootLl.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                KeyboardUtils.hideSoftInput(EmailConfirmActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        int currentItem = mFragmentControllerVp.getCurrentItem();
        // Mirrors the back icon: page 0 uses the default back behaviour and page 1 returns to page
        // 0.
        switch (currentItem) {
            case 0:
                super.onBackPressed();
                break;
            case 1:
                mFragmentControllerVp.setCurrentItem(0);
                break;
            case 2:
                mFragmentControllerVp.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    protected EmailConfirmPresenter initPresenter() {
        return new EmailConfirmPresenter(this);
    }

    @Override
    public void onConfirmEmailCodeSendSuccess() {
        // Moves to the code page first. The fragment is told that the code was sent only if it is
        // already added, so a fragment that is not attached is never called.
        mFragmentControllerVp.setCurrentItem(1);
        EmailConfirmFragment2 emailConfirmFragment2 = (EmailConfirmFragment2) mAllFragment.get(1);
        if (emailConfirmFragment2.isAdded()) {
            emailConfirmFragment2.resendVerifyCodeSuccess();
        }
    }

    @Override
    public void confirmEmailVerifyCodeCheckPass() {
        // Clears the loading indicator that checkVerifyCode showed before the success dialog
        // appears.
        dismissLoading();
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_confirm_email_success) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView okTv = v.findViewById(R.id.mOkTv);

                okTv.setOnClickListener(view -> {
                    dialog.dismiss();
                    // RESULT_OK is set only from this dialog button; every other exit leaves the
                    // result unset.
                    setResult(Activity.RESULT_OK);
                    finish();
                });

            }
        }).setCancelable(false).setMaskColor(getResources().getColor(R.color.c_8c262626, null));
    }

    public void sendVerifyCode(String email) {
        // Shows a loading indicator, then asks the presenter to send a code to the given email.
        showLoading(EmailConfirmActivity.this, null);
        mPresenter.sendConfirmEmailCode(email);
    }

    public void checkVerifyCode(String code) {
        showLoading(EmailConfirmActivity.this, null);
        mPresenter.checkConfirmEmailVerifyCode(code);
    }

    public EmailConfirmPresenter getPresenter() {
        return mPresenter;
    }
}
