/*
 * Last step of password recovery: the user enters a new password twice and submits it to the host
 * ForgotPasswordActivity. Both text watchers call refreshButtonStatus, which only restyles the
 * complete button, and does so when both entries are at least six characters long and equal. The
 * click handler then runs the full checks in order, first field, then second field, then the
 * match, and stops at the first failure with a message. A checkbox toggles whether the first field
 * shows its characters.
 */
package adult.women.hookup.view.fragment;

import adult.women.hookup.R;
import adult.women.hookup.app.App;
import adult.women.hookup.view.activity.ForgotPasswordActivity;
import adult.women.hookup.view.base.BaseFragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.noober.background.drawable.DrawableCreator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 忘记密码 - 重置密码
 */
public class ForgotPasswordFragment3 extends BaseFragment {

    private EditText mPwdEt;
    private EditText mRePwdEt;
    private TextView mCompleteTv;

    /**
     * Anchored at both ends, so find succeeds only when the whole input is 6 to 20 ASCII letters
     * or digits; for example abc123 passes, while abc12! and any 21-character string fail.
     */
    private final String mPwdPattern = "(^[A-Za-z0-9]{6,20}$)";

    /**
     * Filled style for the complete button, created once from the application context.
     */
    private final Drawable enabledDrawable = new DrawableCreator.Builder()
            .setGradientAngle(0)
            .setSolidColor(ContextCompat.getColor(App.getInstance(), R.color.theme_color))
            .setStrokeWidth(SizeUtils.dp2px(1))
            .setCornersRadius(SizeUtils.dp2px(30))
            .setRipple(true, ContextCompat.getColor(App.getInstance(), R.color.c_ffffff))
            .build();

    /**
     * Outlined style used whenever the two entries fail the length-and-match test.
     */
    private final Drawable unEnabledDrawable = new DrawableCreator.Builder()
            .setStrokeColor(ContextCompat.getColor(App.getInstance(), R.color.c_bfbfbf))
            .setStrokeWidth(SizeUtils.dp2px(1))
            .setCornersRadius(SizeUtils.dp2px(30))
            .build();

    @Override
    public int layoutId() {
        return R.layout.fragment_forgot_password_3;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        mPwdEt = rootView.findViewById(R.id.mPwdEt);
        mRePwdEt = rootView.findViewById(R.id.mRePwdEt);
        mCompleteTv = rootView.findViewById(R.id.mCompleteTv);
        final CheckBox mShowPwdCb = rootView.findViewById(R.id.mShowPwdCb);

        ConstraintLayout mRootCl = rootView.findViewById(R.id.mRootCl);
        // Tapping the background hides the keyboard.
        mRootCl.setOnClickListener(v -> KeyboardUtils.hideSoftInput(getActivity()));

        // 输入监听显示
        mPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshButtonStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mRePwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshButtonStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mCompleteTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                // The cast requires ForgotPasswordActivity as the host; a null activity means the
                // fragment is detached, so nothing happens.
                final ForgotPasswordActivity activity = ((ForgotPasswordActivity) getActivity());
                if (activity == null) {
                    return;
                }
                String pwd = mPwdEt.getText().toString();
                // Each failed check shows its message through mLoading and returns, so only the
                // first problem found is reported.
                if (pwd.isEmpty()) {
                    mLoading.showErrorMsg(getString(R.string.password_is_required));
                    return;
                }
                if (pwd.length() < 6) {
                    mLoading.showErrorMsg(getString(R.string.sign_up_password_is_too_short));
                    return;
                }
                Matcher matcher = Pattern.compile(mPwdPattern).matcher(pwd);
                // Length is already at least 6 here, so a failure means either a character outside
                // A-Z, a-z and 0-9 or more than 20 characters, and both get the same message.
                if (!matcher.find()) {
                    mLoading.showErrorMsg(getString(R.string.sign_up_english_letters_and_numbers_only));
                    return;
                }
                // The second entry goes through the same three checks before the two entries are
                // compared.
                String rePwd = mRePwdEt.getText().toString();
                if (rePwd.isEmpty()) {
                    mLoading.showErrorMsg(getString(R.string.password_is_required));
                    return;
                }
                if (rePwd.length() < 6) {
                    mLoading.showErrorMsg(getString(R.string.sign_up_password_is_too_short));
                    return;
                }
                Matcher reMatcher = Pattern.compile(mPwdPattern).matcher(rePwd);
                if (!reMatcher.find()) {
                    mLoading.showErrorMsg(getString(R.string.sign_up_english_letters_and_numbers_only));
                    return;
                }
                // Equality is checked last; pwd reaches setNewPwd only when both entries are valid
                // and identical.
                if (!rePwd.equals(pwd)) {
                    mLoading.showErrorMsg(getString(R.string.different_password));
                    return;
                }
                activity.setNewPwd(pwd);
            }
        });

        // Only the first field changes visibility; the repeat field keeps its own display mode.
        mShowPwdCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                mPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else {
                mPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Puts the cursor back at the end of the text after the display mode changes, so
            // typing continues there.
            mPwdEt.setSelection(mPwdEt.getText().toString().length());
        });

    }

    /**
     * Runs on every change to either field. Only length and equality count here, so two matching
     * 6-character strings containing symbols still get the enabled look and are then rejected by
     * the click checks.
     */
    private void refreshButtonStatus() {
        String pwd = mPwdEt.getText().toString();
        String rePwd = mRePwdEt.getText().toString();
        if (pwd.length() >= 6 && rePwd.length() >= 6 && pwd.equals(rePwd)) {
            mCompleteTv.setBackground(enabledDrawable);
            mCompleteTv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.c_ffffff));
        } else {
            mCompleteTv.setBackground(unEnabledDrawable);
            mCompleteTv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.c_bfbfbf));
        }
    }

}
