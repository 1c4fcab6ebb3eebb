/*
 * Second step of password recovery: it shows where a verification code was sent, lets the user
 * type the code and lets them ask for a new one after a countdown. initView wires the inputs and
 * starts the 61-second timer, whose ticks rewrite the resend label and keep it disabled until
 * onFinish enables it again. Confirming and resending both go through the host
 * ForgotPasswordActivity, which must be the host because getActivity is cast to it, and the email
 * comes from its presenter. resendVerifyCodeSuccess clears the code and restarts the same timer,
 * setEmail runs on every onResume, and onDestroyView cancels the timer.
 */
package adult.women.hookup.view.fragment;

import adult.women.hookup.R;
import adult.women.hookup.app.App;
import adult.women.hookup.util.L;
import adult.women.hookup.view.activity.ForgotPasswordActivity;
import adult.women.hookup.view.base.BaseFragment;
import adult.women.hookup.view.weiget.PasswordInputView;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.noober.background.drawable.DrawableCreator;

import java.util.regex.Pattern;

/**
 * 忘记密码 - 输入验证码
 */
public class ForgotPasswordFragment2 extends BaseFragment {

    private TextView mEmailHintTv;
    private PasswordInputView mVerifyPiv;
    /**
     * Resend label that also shows the countdown; it is disabled while counting, so its click
     * listener does not fire then.
     */
    private TextView mIntervalTv;

    /**
     * Built once when the fragment is created from the application context, and reused each time
     * the next button switches to the enabled look.
     */
    private final Drawable enabledDrawable = new DrawableCreator.Builder()
            .setGradientAngle(0)
            .setSolidColor(ContextCompat.getColor(App.getInstance(), R.color.theme_color))
            .setStrokeWidth(SizeUtils.dp2px(1))
            .setCornersRadius(SizeUtils.dp2px(30))
            .setRipple(true, ContextCompat.getColor(App.getInstance(), R.color.c_ffffff))
            .build();

    /**
     * Outline-only look for the next button whenever the code is not exactly four characters long.
     */
    private final Drawable unEnabledDrawable = new DrawableCreator.Builder()
            .setStrokeColor(ContextCompat.getColor(App.getInstance(), R.color.c_bfbfbf))
            .setStrokeWidth(SizeUtils.dp2px(1))
            .setCornersRadius(SizeUtils.dp2px(30))
            .build();

    /**
     * Runs for 61 s with a tick each second; as a field it is the single timer that initView,
     * resendVerifyCodeSuccess and onDestroyView all start or cancel.
     */
    private final CountDownTimer mCountDownTimer = new CountDownTimer(61 * 1000, 1 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down: 59,400 ms remaining shows as 59 s.
            long second = millisUntilFinished / 1000;
            // With under one second left the label would read 0 s, so it switches straight to the
            // resend state instead.
            if (second <= 0) {
                mCountDownTimer.onFinish();
                return;
            }
            // requireContext throws once the fragment is detached, so a tick that arrives then is
            // caught and only logged.
            try {
                String waitString = requireContext().getString(R.string.resend_email) + "<font color='#FF55B2'> " + second + " s</font>";
                mIntervalTv.setText(Html.fromHtml(waitString));
                mIntervalTv.setEnabled(false);
            } catch (Exception e) {
                L.d("the page view maybe destroyed");
            }
}

        @Override
        public void onFinish() {
            try {
                // Same text without the seconds, all in the highlight colour, and enabled so a tap
                // can request a new code.
                String string = "<font color='#FF55B2'>" + requireContext().getString(R.string.resend_email) + "</font >";
                mIntervalTv.setText(Html.fromHtml(string));
                mIntervalTv.setEnabled(true);
            } catch (Exception e) {
                L.d("the page view maybe destroyed");
            }
        }
    };

    @Override
    public int layoutId() {
        return R.layout.fragment_forgot_password_2;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        ConstraintLayout mTitleBarCl = rootView.findViewById(R.id.mTitleBarCl);

        ImageView mBackIv = rootView.findViewById(R.id.mBackIv);
        TextView mTitleTv = rootView.findViewById(R.id.mTitleTv);
        ImageView mRightIv = rootView.findViewById(R.id.mRightIv);
        TextView mRightTv = rootView.findViewById(R.id.mRightTv);
        mEmailHintTv = rootView.findViewById(R.id.mEmailHintTv);
        mVerifyPiv = rootView.findViewById(R.id.mVerifyPiv);
        mIntervalTv = rootView.findViewById(R.id.mIntervalTv);
        TextView mNextTv = rootView.findViewById(R.id.mNextTv);
        LinearLayout mRootLl = rootView.findViewById(R.id.mRootLl);
        // Tapping the background dismisses the keyboard.
        mRootLl.setOnClickListener(v -> KeyboardUtils.hideSoftInput(getActivity()));

        // Starts the resend countdown every time the view is built, including when it is rebuilt.
        mCountDownTimer.start();

        mVerifyPiv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String pwd = mVerifyPiv.getText().toString();
                // Only the button's look follows the length, four characters giving the enabled
                // style and anything else the outlined one; clicks are not blocked either way.
                mNextTv.setBackground(pwd.length() == 4 ? enabledDrawable : unEnabledDrawable);
                mNextTv.setTextColor(ContextCompat.getColor(requireContext(), pwd.length() == 4 ? R.color.c_ffffff : R.color.c_bfbfbf));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mNextTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                // A null activity means the fragment is no longer attached, so the click is
                // dropped.
                final ForgotPasswordActivity activity = ((ForgotPasswordActivity) getActivity());
                if (activity == null) {
                    return;
                }
                String verifyCode = mVerifyPiv.getText().toString();
                // Only emptiness is checked here; a partial code is passed to checkVerifyCode
                // exactly as typed.
                if (TextUtils.isEmpty(verifyCode)) {
                    mLoading.showErrorMsg(getString(R.string.enter_verification_code));
                    return;
                }
                activity.checkVerifyCode(verifyCode);
            }
        });

        mIntervalTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                final ForgotPasswordActivity activity = ((ForgotPasswordActivity) getActivity());
                if (activity == null) {
                    return;
                }
                // Resending reuses the email kept by the activity's presenter; with none stored
                // the tap does nothing.
                String email = activity.mPresenter.getSendForgotPwdEmail();
                if (TextUtils.isEmpty(email)) {
                    return;
                }
                activity.sendVerifyCode(email);
            }
        });

    }

    /**
     * Clears the old code, restarts the countdown from 61 s and redraws the hint with the current
     * email.
     */
    public void resendVerifyCodeSuccess() {
        mVerifyPiv.setText("");
        // Cancelling first drops any pending tick, so after start only one countdown is running.
        mCountDownTimer.cancel();
        mCountDownTimer.start();
        setEmail();
    }

    public void setEmail() {
        // Without an attached activity or a stored email the hint keeps whatever text it already
        // had.
        final ForgotPasswordActivity activity = ((ForgotPasswordActivity) getActivity());
        if (activity == null) {
            return;
        }
        String email = activity.mPresenter.getSendForgotPwdEmail();
        if (TextUtils.isEmpty(email)) {
            return;
        }

        // the email is split on literally, not as a regular expression
        String[] split = getString(R.string.we_have_sent_a_confirmation_code_email_to, email).split(Pattern.quote(email));
        String sourceString = "<font color='#6B6B6B'>" + split[0] + "</font>" +
                "<font color='#010101'>" + email + "</font>" +
                "<font color='#6B6B6B'>" + split[1] + "</font>";
        mEmailHintTv.setText(Html.fromHtml(sourceString));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Running on every resume keeps the hint in step with the email the presenter holds.
        setEmail();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops ticks once the view is gone; initView starts the timer again if the view is
        // rebuilt.
        mCountDownTimer.cancel();
    }

}
