/*
 * First step of email confirmation: collects an address, prefilled from the latest user detail,
 * and restyles the Next button as text appears. A click that passes an empty check and an
 * email-format check hands the address to the hosting EmailConfirmActivity so it can send a code.
 */
package adult.women.hookup.view.fragment;

import adult.women.hookup.R;
import adult.women.hookup.app.App;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.view.activity.EmailConfirmActivity;
import adult.women.hookup.view.base.BaseFragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.noober.background.drawable.DrawableCreator;

public class EmailConfirmFragment1 extends BaseFragment {
    /**
     * Outlined theme-colour pill shown while the field has text; it is built from the application
     * context, so it can be created before the fragment is attached.
     */
    private final Drawable enabledDrawable = new DrawableCreator.Builder()
            .setStrokeColor(ContextCompat.getColor(App.getInstance(), R.color.theme_color))
            .setStrokeWidth(SizeUtils.dp2px(1))
            .setCornersRadius(SizeUtils.dp2px(30))
            .build();

    /**
     * Grey outline shown while the field is empty.
     */
    private final Drawable unEnabledDrawable = new DrawableCreator.Builder()
            .setStrokeColor(ContextCompat.getColor(App.getInstance(), R.color.C_bfbfbf))
            .setStrokeWidth(SizeUtils.dp2px(1))
            .setCornersRadius(SizeUtils.dp2px(30))
            .build();

    @Override
    public int layoutId() {
        return R.layout.fragment_email_confirm_1;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        EditText mEmailEt = view.findViewById(R.id.mEmailEt);
        TextView mNextTv = view.findViewById(R.id.mNextTv);
        mEmailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the button's look changes and it stays clickable, so the click handler must
                // check for empty input again.
                String edit = mEmailEt.getText().toString();
                mNextTv.setBackground(TextUtils.isEmpty(edit) ? unEnabledDrawable : enabledDrawable);
                mNextTv.setTextColor(ContextCompat.getColor(requireContext(), !TextUtils.isEmpty(edit) ? R.color.theme_color : R.color.c_bfbfbf));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mNextTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // The cast assumes an EmailConfirmActivity host; when the fragment is detached,
                // getActivity() is null and the click does nothing.
                EmailConfirmActivity activity = (EmailConfirmActivity) getActivity();
                if (activity == null) {
                    return;
                }
                String emailStr = mEmailEt.getText().toString();
                if (TextUtils.isEmpty(emailStr)) {
                    mLoading.showErrorMsg(getString(R.string.email_is_required));
                    return;
                }
                // The empty and format checks are separate so each gets its own message; for
                // example, "user@" passes the first check but fails this one.
                if (!RegexUtils.isEmail(emailStr)) {
                    mLoading.showErrorMsg(getString(R.string.error_email_format));
                    return;
                }
                activity.sendVerifyCode(emailStr);
            }
        });

        // The prefill runs after the watcher is attached, so setText fires onTextChanged and the
        // button shows its enabled look at once when an email is stored.
        UserDetail userDetail = AppUser.getInstance().latestUserDetail();
        if (userDetail != null) {
            mEmailEt.setText(userDetail.getEmail());
        }
    }
}
