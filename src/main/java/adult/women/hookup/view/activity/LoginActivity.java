/*
 * Drives a login screen: it checks the email and password the user typed, shows a loading
 * indicator and passes them to the presenter, which reports back through onLoginSuccess. On
 * start-up the fields are filled from the presenter's stored account info. When the shared config
 * is in check mode, they may be overwritten with credentials from the static account manager or
 * from the config. A text watcher hides the show-password checkbox whenever the email equals the
 * account manager's email. The forgot-password screen is launched for a result, and on success the
 * fields are refilled from the account info stored in Hawk.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.bean.AccountInfo;
import adult.women.hookup.bean.CheckAccount;
import adult.women.hookup.bean.CommonConfig;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.business.AccountManager;
import adult.women.hookup.business.impl.ReleaseAccountManager;
import adult.women.hookup.business.impl.TestAccountManager;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.event.GoMainEvent;
import adult.women.hookup.net.Url;
import adult.women.hookup.presenter.LoginPresenter;
import adult.women.hookup.presenter.contact.LoginContact;
import adult.women.hookup.view.base.BaseMvpActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseMvpActivity<LoginContact.View, LoginPresenter> implements LoginContact.View {
    private ConstraintLayout mRootCl;
    private EditText mEmailEt;
    private EditText mPwdEt;
    /**
     * Shared by all instances and chosen once when the class loads: the release manager only when
     * Url.baseUrl equals the given string exactly, otherwise the test manager.
     */
    private static AccountManager mAccountManager = null;
    static {
        if(Url.baseUrl.equals("https://api.backend.example/")){
            mAccountManager = new ReleaseAccountManager();
        }else{
            mAccountManager = new TestAccountManager();
        }
    }
    @Override
    public void initView(Bundle savedInstanceState) {
        TextView mTitleTv = findViewById(R.id.mTitleTv);
        mRootCl = findViewById(R.id.mRootCl);
        mEmailEt = findViewById(R.id.mEmailEt);
        mPwdEt = findViewById(R.id.mPwdEt);
        CheckBox mShowPwdCb = findViewById(R.id.mShowPwdCb);
        TextView loginTv = findViewById(R.id.mLoginTv);
        TextView mForgotPwdTv = findViewById(R.id.mForgotPwdTv);
        ConstraintLayout mTitleBarCl = findViewById(R.id.mTitleBarCl);
        ImageView mBackIv = findViewById(R.id.mBackIv);
        mTitleTv.setText(getString(R.string.log_in));
        BarUtils.addMarginTopEqualStatusBarHeight(mTitleBarCl);
        // Changing the transformation method can move the cursor, so the selection is put back at
        // the end of the text after each toggle.
        mShowPwdCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                mPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else{
                mPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            mPwdEt.setSelection(mPwdEt.getText().toString().length());
        });
        // Checks run in order and stop at the first failure, so only one error shows: empty email,
        // then badly formed email, then empty password. Only when all pass does the loading
        // indicator appear and the presenter's login start.
        loginTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                String email = mEmailEt.getText().toString();
                String pwd = mPwdEt.getText().toString();
                if (TextUtils.isEmpty(email)) {
                    showErrorMsg(getString(R.string.email_is_required));
                    return;
                }
                if (!RegexUtils.isEmail(email)) {
                    showErrorMsg(getString(R.string.error_email_format));
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    showErrorMsg(getString(R.string.password_is_required));
                    return;
                }
                mLoading.showLoading(LoginActivity.this,null);
                mPresenter.login(email,pwd);
            }
        });
        mBackIv.setOnClickListener(v -> {
            finish();
        });
        // Runs on every layout pass. The keyboard height is the decor view height minus the bottom
        // of the visible frame. If it is more than the space below the login button, the root
        // scrolls up by the overlap plus 60 pixels. Example: a height of 2000 with a visible
        // bottom of 1200 gives a keyboard of 800. A login bottom of 1500 leaves 500 below it, so
        // moveLength is 300 and the scroll is 360. With no keyboard the height is 0, moveLength is
        // negative and the scroll resets to 0.
        mRootCl.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = getWindow().getDecorView().getHeight();
            int keyboardHeight = screenHeight - r.bottom;

            int moveLength = keyboardHeight - (screenHeight - loginTv.getBottom());
            if(moveLength > 0){
                mRootCl.scrollTo(0, moveLength + 60);
            }else{
                mRootCl.scrollTo(0, 0);
            }
        });
        // Tapping empty space in the root layout dismisses the soft keyboard.
        mRootCl.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                KeyboardUtils.hideSoftInput(LoginActivity.this);
            }
        });
        // Stored account info fills the fields first; the check-mode block below can overwrite
        // them.
        AccountInfo accountInfo = mPresenter.getAccountInfo();
        if(accountInfo != null){
            mEmailEt.setText(accountInfo.getEmail());
            mPwdEt.setText(accountInfo.getPwd());
        }
        // Autofill needs three things: check mode is on, the presenter's end time is at or before
        // the fixed threshold, and the app's version name equals the account manager's version.
        // Otherwise the fields keep what was filled above.
        long endTimeForFillAccount = mPresenter.getEndTimeForAutoFillAccount();
        if(CommonConfig.getInstance().isCheckMode()){
            if(endTimeForFillAccount <= 1709222400000L){ // 2024-03-01 00:00 (UTC+8)
                String appVersionName = AppUtils.getAppVersionName();
                if(appVersionName.equals(mAccountManager.version())){
                    String reviewAccountEmail = mAccountManager.email();
                    String reviewAccountPwd = mAccountManager.pwd();
                    String email = reviewAccountEmail;
                    String pwd = reviewAccountPwd;
                    // The config's account replaces the manager's credentials only when both its
                    // account and password are non-empty. A null config account, or one empty
                    // field, keeps the manager's pair.
                    CheckAccount checkAccount = CommonConfig.getInstance().getReviewAccount();
                    if(checkAccount != null){
                        String account = checkAccount.getAccount();
                        String password = checkAccount.getPassword();
                        if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)){
                            email = account;
                            pwd = password;
                        }
                    }
                    mEmailEt.setText(email);
                    mPwdEt.setText(pwd);
                }
            }
        }
        //监听邮箱文字改变，判断是否是审核账号
        mEmailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String trim = s.toString();
                hidePwdByTestAccountCheck(trim, mShowPwdCb);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The watcher only fires on later edits, so the check runs once here for text the code
        // above has already put into the field.
        hidePwdByTestAccountCheck(mEmailEt.getText().toString(), mShowPwdCb);
        mForgotPwdTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                mForgotPwdLauncher.launch(0);
            }
        });
        // The keyboard's Go action hides the keyboard and clicks the login button, reusing its
        // checks. Returning true only for Go marks that action as handled and leaves other actions
        // to default handling.
        mPwdEt.setOnEditorActionListener((v, actionId, event) -> {
            if(actionId == EditorInfo.IME_ACTION_GO){
                KeyboardUtils.hideSoftInput(this);
                loginTv.performClick();
            }
            return actionId == EditorInfo.IME_ACTION_GO;
        });
    }

    /**
     * 审核账号隐藏密码显示开关
     */
    private void hidePwdByTestAccountCheck(String trim,CheckBox mShowPwdCb) {
        String testAccount = mAccountManager.email();
        if(trim.equals(testAccount)){
            mShowPwdCb.setVisibility(View.INVISIBLE);
            mPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }else{
            mShowPwdCb.setVisibility(View.VISIBLE);
            if(mShowPwdCb.isChecked()){
                mPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else{
                mPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }
    /**
     * Registered as a field initializer so it exists before the activity starts, as
     * registerForActivityResult requires. The contract ignores its integer input and maps
     * RESULT_OK to 1 and any other result code to 0.
     */
    private final ActivityResultLauncher<Integer> mForgotPwdLauncher = registerForActivityResult(new ActivityResultContract<Integer, Integer>() {

            @Override
            public Intent createIntent(@NonNull Context context, Integer input) {
                return new Intent(LoginActivity.this, ForgotPasswordActivity.class);
            }

            @Override
            public Integer parseResult(int resultCode, @Nullable Intent intent) {
                return resultCode == RESULT_OK ? 1 : 0;
            }
        }, result -> {
            if(result == 1) { // 重置成功，则自动填充邮箱和密码重新登录
                // Reads the account info saved under this key; if none is stored, the fields are
                // left as they were.
                AccountInfo info = Hawk.get("KEY_ACCOUNT_INFO", null);
                if(info != null){
                    mEmailEt.setText(info.getEmail());
                    mPwdEt.setText(info.getPwd());
                }
        }
    });

    @Override
    public int layoutId() {
        return R.layout.activity_login;
    }


    @Override
    protected LoginPresenter initPresenter() {
        return new LoginPresenter(new UserRepositoryImpl(this));
    }

    /**
     * The main screen is started and the event posted before this screen is finished.
     */
    @Override
    public void onLoginSuccess(UserDetail userDetail) {
        startActivity(new Intent(this, MainActivity.class));
        EventBus.getDefault().post(new GoMainEvent());
        finish();
    }
}
