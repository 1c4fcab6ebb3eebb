/*
 * Second step of the flow: the user enters a 4-character code sent to the address held by the
 * activity's presenter. A 61-second countdown, started in initView and restarted after a
 * successful resend, keeps the resend link disabled and shows the remaining seconds. When it ends,
 * the link is re-enabled and a click asks the activity to send a new code. Next passes any
 * non-empty code to checkVerifyCode, and the hint is rebuilt with the address highlighted on each
 * resume or resend.
 */
package adult.women.hookup.view.fragment;

import adult.women.hookup.R;
import adult.women.hookup.app.App;
import adult.women.hookup.util.L;
import adult.women.hookup.view.activity.EmailConfirmActivity;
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.noober.background.drawable.DrawableCreator;

import java.util.regex.Pattern;

public class EmailConfirmFragment2 extends BaseFragment {

    private final Drawable enabledDrawable = new DrawableCreator.Builder()
            .setStrokeColor(ContextCompat.getColor(App.getInstance(), R.color.theme_color))
            .setStrokeWidth(SizeUtils.dp2px(1))
            .setCornersRadius(SizeUtils.dp2px(30))
            .build();

    private final Drawable unEnabledDrawable = new DrawableCreator.Builder()
            .setStrokeColor(ContextCompat.getColor(App.getInstance(), R.color.c_bfbfbf))
            .setStrokeWidth(SizeUtils.dp2px(1))
            .setCornersRadius(SizeUtils.dp2px(30))
            .build();

    private PasswordInputView mVerifyPiv;
    private TextView mIntervalTv;
    private TextView mEmailHintTv;
    /**
     * Counts down 61000 ms in 1000 ms ticks; it is kept as a field so resendVerifyCodeSuccess can
     * restart it and onDestroyView can cancel it.
     */
    private final CountDownTimer mCountDownTimer = new CountDownTimer(61000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59500 ms left shows "59 s"; a last tick under 1000 ms
            // gives 0 and switches to the finished state early.
            long second = millisUntilFinished / 1000;
            if (second <= 0) {
                mCountDownTimer.onFinish();
                return;
            }
            // requireContext throws when the fragment is detached while the timer still runs, and
            // that case is only logged here.
            try {
                String content = requireContext().getString(R.string.resend_email) + "<font color='#FF55B2'> " + second + " s</font>";
                mIntervalTv.setText(Html.fromHtml(content));
                mIntervalTv.setEnabled(false);
            } catch (Exception e) {
                L.d("the page view maybe destroyed");
            }

        }

        @Override
        public void onFinish() {
            try {
                String content = "<font color='#FF55B2'>" + requireContext().getString(R.string.resend_email) + "</font >";
                mIntervalTv.setText(Html.fromHtml(content));
                mIntervalTv.setEnabled(true);
            } catch (Exception e) {
                L.d("the page view maybe destroyed");
            }

        }
    };

    @Override
    public int layoutId() {
        return R.layout.fragment_email_confirm_2;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mVerifyPiv = view.findViewById(R.id.mVerifyPiv);
        mIntervalTv = view.findViewById(R.id.mIntervalTv);
        mEmailHintTv = view.findViewById(R.id.mEmailHintTv);
        TextView mNextTv = view.findViewById(R.id.mNextTv);

        // The countdown starts as soon as the view is built, and its first tick disables the
        // resend link.
        mCountDownTimer.start();

        mVerifyPiv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String verifyCode = mVerifyPiv.getText().toString();
                // The look tracks a length of exactly 4, while the click check below rejects only
                // empty input.
                mNextTv.setBackground(verifyCode.length() != 4 ? unEnabledDrawable : enabledDrawable);
                mNextTv.setTextColor(ContextCompat.getColor(requireContext(), verifyCode.length() == 4 ? R.color.theme_color : R.color.c_bfbfbf));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mNextTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                EmailConfirmActivity activity = (EmailConfirmActivity) getActivity();
                if (activity == null) {
                    return;
                }
                String verifyCode = mVerifyPiv.getText().toString();
                if (TextUtils.isEmpty(verifyCode)) {
                    mLoading.showErrorMsg(getString(R.string.enter_verification_code));
                    return;
                }
                activity.checkVerifyCode(verifyCode);
            }
        });

        mIntervalTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                EmailConfirmActivity activity = (EmailConfirmActivity) getActivity();
                if (activity == null) {
                    return;
                }
                // Resend uses the address stored by the presenter, not any field on this page; if
                // none is stored, the click does nothing.
                String waitConfirmEmailAddress = activity.getPresenter().getWaitConfirmEmailAddress();
                if (TextUtils.isEmpty(waitConfirmEmailAddress)) {
                    return;
                }
                activity.sendVerifyCode(waitConfirmEmailAddress);
            }
        });


    }

    /**
     * Called after a resend succeeds: it clears the entered code, cancels and restarts the timer
     * so the countdown begins again from 61 s, and refreshes the hint.
     */
    public void resendVerifyCodeSuccess() {
        mVerifyPiv.setText("");
        mCountDownTimer.cancel();
        mCountDownTimer.start();

        setEmail();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the hint on each resume so it matches the presenter's current address.
        setEmail();
    }

    public void setEmail() {
        EmailConfirmActivity activity = (EmailConfirmActivity) getActivity();
        if (activity == null) {
            return;
        }
        String waitConfirmEmailAddress = activity.getPresenter().getWaitConfirmEmailAddress();
        if (TextUtils.isEmpty(waitConfirmEmailAddress)) {
            return;
        }
        String content = getString(R.string.we_have_sent_a_confirmation_code_email_to, waitConfirmEmailAddress);
        // the address is split on literally, not as a regex
        String[] array = content.split(Pattern.quote(waitConfirmEmailAddress));
        String final_html = "<font color='#6B6B6B'>" + array[0] + "</font><font color='#010101'>" + waitConfirmEmailAddress + "</font><font color='#6B6B6B'>" + array[1] + "</font>";
        mEmailHintTv.setText(Html.fromHtml(final_html));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer stops along with the view; a rebuilt view starts it again in initView.
        mCountDownTimer.cancel();
    }
}
