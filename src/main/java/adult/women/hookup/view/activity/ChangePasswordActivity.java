/*
 * Lets the user type a new password twice and submit it. Every edit in either field restyles the
 * complete button through refreshButtonEnableStatus: filled when both fields have text, outlined
 * otherwise. Tapping complete checks length and equality locally, shows the loading indicator and
 * passes the password to the presenter's setNewPwd. The presenter reports back through
 * onNewPwdSetSuccess, which shows a success message and closes the screen. Two checkboxes switch
 * each field between masked and plain text, and tapping the background hides the keyboard.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.app.App;
import adult.women.hookup.presenter.ChangePasswordPresenter;
import adult.women.hookup.presenter.contact.ChangePasswordContact;
import adult.women.hookup.view.base.BaseMvpActivity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.noober.background.drawable.DrawableCreator;

public class ChangePasswordActivity extends BaseMvpActivity<ChangePasswordContact.View, ChangePasswordPresenter> implements ChangePasswordContact.View {

    private TextView mCompleteTv;
    private EditText mPwdEt;
    private EditText mRePwdEt;

    /**
     * Filled, rounded background for the complete button once both fields hold text. It is built
     * in a field initializer, before this activity has a context attached, so its colors come from
     * the application instance.
     */
    private final Drawable enabledDrawable = new DrawableCreator.Builder()
            .setSolidColor(ContextCompat.getColor(App.getInstance(), R.color.theme_color))
            .setGradientAngle(180)
            .setRipple(true, ContextCompat.getColor(App.getInstance(), R.color.c_ffffff))
            .setCornersRadius(SizeUtils.dp2px(30))
            .build();

    /**
     * Grey outlined background with the same 30dp corners, shown while either field is empty.
     */
    private final Drawable unEnabledDrawable = new DrawableCreator.Builder()
            .setStrokeColor(ContextCompat.getColor(App.getInstance(), R.color.c_bfbfbf))
            .setStrokeWidth(SizeUtils.dp2px(1))
            .setCornersRadius(SizeUtils.dp2px(30))
            .build();

    @Override
    public int layoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ConstraintLayout rootView = findViewById(R.id.mRootCl);
        ImageView backIv = findViewById(R.id.mBackIv);
        TextView titleTv = findViewById(R.id.mTitleTv);
        mPwdEt = findViewById(R.id.mPwdEt);
        CheckBox showPwdCb = findViewById(R.id.mShowPwdCb);
        mRePwdEt = findViewById(R.id.mRePwdEt);
        CheckBox reShowPwdCb = findViewById(R.id.mReShowPwdCb);
        mCompleteTv = findViewById(R.id.mCompleteTv);

        // Checked shows the typed characters and unchecked masks them again; the other field is
        // not affected.
        showPwdCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Puts the cursor back at the end of the text after the display mode changes.
            mPwdEt.setSelection(mPwdEt.getText().toString().length());
        });

        reShowPwdCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mRePwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mRePwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            mRePwdEt.setSelection(mRePwdEt.getText().toString().length());
        });

        titleTv.setText(getString(R.string.password));
        backIv.setOnClickListener(v -> finish());

        // Both fields call the same refresh on every edit, so the button's look always reflects
        // the contents of both fields, not just the one being edited.
        mPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshButtonEnableStatus();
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
                refreshButtonEnableStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Checks run in a fixed order and stop at the first failure: first field empty, first
        // field shorter than 6, the same two checks for the second field, then a mismatch. For
        // example "abc12" fails on length before the second field is read, while "abc123" against
        // "abc124" passes every length check and fails on inequality.
        mCompleteTv.setOnClickListener(v -> {
            String pwd = mPwdEt.getText().toString();
            String rePwd = mRePwdEt.getText().toString();
            if (pwd.isEmpty()) {
                showErrorMsg(getString(R.string.sign_up_password_is_required));
                return;
            }
            if (pwd.length() < 6) {
                showErrorMsg(getString(R.string.sign_up_password_is_too_short));
                return;
            }
            if (rePwd.isEmpty()) {
                showErrorMsg(getString(R.string.sign_up_password_is_required));
                return;
            }
            if (rePwd.length() < 6) {
                showErrorMsg(getString(R.string.sign_up_password_is_too_short));
                return;
            }
            if (!pwd.equals(rePwd)) {
                showErrorMsg(getString(R.string.inconsistent_password));
                return;
            }
            showLoading(this, "");
            // Only the first field's value is sent, which the equality check has just made
            // identical to the second.
            mPresenter.setNewPwd(pwd);
        });

        rootView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                KeyboardUtils.hideSoftInput(ChangePasswordActivity.this);
            }
        });
    }

    /**
     * 设置按钮状态
     */
    private void refreshButtonEnableStatus() {
        // Only the background and text color change here; the button stays clickable, and its
        // click handler repeats the emptiness checks. If either field is empty the button gets the
        // grey outlined look; once both are non-empty it gets the filled look.
        if (mPwdEt.getText().toString().isEmpty()) {
            mCompleteTv.setBackground(unEnabledDrawable);
            mCompleteTv.setTextColor(ContextCompat.getColor(this, R.color.c_bfbfbf));
            return;
        }
        if (mRePwdEt.getText().toString().isEmpty()) {
            mCompleteTv.setBackground(unEnabledDrawable);
            mCompleteTv.setTextColor(ContextCompat.getColor(this, R.color.c_bfbfbf));
            return;
        }
        mCompleteTv.setBackground(enabledDrawable);
        mCompleteTv.setTextColor(ContextCompat.getColor(this, R.color.c_ffffff));
    }

    @Override
    public ChangePasswordPresenter initPresenter() {
        return new ChangePasswordPresenter(this);
    }

    @Override
    public void onNewPwdSetSuccess() {
        // Callback from the presenter once setNewPwd succeeds; the message is shown, then the
        // screen closes.
        showMsg(getString(R.string.success));
        finish();
    }
}
