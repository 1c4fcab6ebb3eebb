/*
 * First step of password recovery: takes an email, prefilled from the AccountInfo saved in Hawk
 * under KEY_ACCOUNT_INFO, and switches Next between a filled theme-colour pill and a grey outline
 * as text appears. A click that passes an empty check and an email-format check asks the hosting
 * ForgotPasswordActivity to send a code. Tapping the root layout hides the keyboard.
 */
package adult.women.hookup.view.fragment;

import adult.women.hookup.R;
import adult.women.hookup.app.App;
import adult.women.hookup.bean.AccountInfo;
import adult.women.hookup.view.activity.ForgotPasswordActivity;
import adult.women.hookup.view.base.BaseFragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.noober.background.drawable.DrawableCreator;
import com.orhanobut.hawk.Hawk;

public class ForgotPasswordFragment1 extends BaseFragment {
    /**
     * Filled theme-colour pill with a white ripple, paired with white text while the field has
     * input; it is built from the application context, so no attached fragment is needed.
     */
    private final Drawable enabledDrawable = new DrawableCreator.Builder()
            .setGradientAngle(0)
            .setSolidColor(ContextCompat.getColor(App.getInstance(), R.color.theme_color))
            .setStrokeWidth(SizeUtils.dp2px(1))
            .setCornersRadius(SizeUtils.dp2px(30))
            .setRipple(true, ContextCompat.getColor(App.getInstance(), R.color.c_ffffff))
            .build();

    /**
     * Grey outline with the ripple turned off, paired with grey text while the field is empty.
     */
    private final Drawable unEnabledDrawable = new DrawableCreator.Builder()
            .setStrokeColor(ContextCompat.getColor(App.getInstance(), R.color.c_bfbfbf))
            .setStrokeWidth(SizeUtils.dp2px(1))
            .setCornersRadius(SizeUtils.dp2px(30))
            .setRipple(false, ContextCompat.getColor(App.getInstance(), R.color.c_ffffff))
            .build();

    @Override
    public int layoutId() {
        return R.layout.fragment_forgot_password_1;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        EditText mEmailEt = view.findViewById(R.id.mEmailEt);
        TextView mNextTv = view.findViewById(R.id.mNextTv);
        LinearLayout mRootLl = view.findViewById(R.id.mRootLl);
        // Taps on the background close the soft keyboard.
        mRootLl.setOnClickListener(v -> KeyboardUtils.hideSoftInput(getActivity()));

        mEmailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the look changes and the button stays clickable when empty, which is why
                // the click handler checks for empty input too.
                String edit = mEmailEt.getText().toString();
                mNextTv.setBackground(TextUtils.isEmpty(edit) ? unEnabledDrawable : enabledDrawable);
                mNextTv.setTextColor(ContextCompat.getColor(requireContext(), !TextUtils.isEmpty(edit) ? R.color.c_ffffff : R.color.c_bfbfbf));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mNextTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // The cast assumes a ForgotPasswordActivity host; when the fragment is detached,
                // getActivity() is null and the click is ignored.
                ForgotPasswordActivity activity = (ForgotPasswordActivity) getActivity();
                if (activity == null) {
                    return;
                }
                String emailStr = mEmailEt.getText().toString();
                if (TextUtils.isEmpty(emailStr)) {
                    mLoading.showErrorMsg(getString(R.string.email_is_required));
                    return;
                }
                // For example, "user@" passes the empty check but fails here, showing
                // error_email_format instead of calling sendVerifyCode.
                if (!RegexUtils.isEmail(emailStr)) {
                    mLoading.showErrorMsg(getString(R.string.error_email_format));
                    return;
                }
                activity.sendVerifyCode(emailStr);
            }
        });

        // Hawk returns the null default when the key is absent; the field is set after the watcher
        // is attached, so the button takes its enabled look when a saved email is filled in.
        AccountInfo accountInfo = Hawk.get("KEY_ACCOUNT_INFO", null);
        if (accountInfo != null) {
            mEmailEt.setText(accountInfo.getEmail());
        }
    }
}
