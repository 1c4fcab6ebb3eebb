/*
 * Drives sign-up as three pages in a ViewPager2 whose swiping is turned off, so pages move only
 * through code. The nickname and email checks go to the presenter, and its callbacks move forward
 * one page when a value passes. register sends the public registerParams request. On success the
 * user detail is loaded, and once that arrives MainActivity opens, GoMainEvent is posted and this
 * screen finishes. The back icon and the back key both step one page backwards and close the
 * screen on the first page. An avatar rejection shows a dialog that sends the user back to the
 * third page's photo step.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.bean.LocationInfo;
import adult.women.hookup.event.GoMainEvent;
import adult.women.hookup.net.request.RegisterReq;
import adult.women.hookup.presenter.RegisterPresenter;
import adult.women.hookup.presenter.contact.RegisterContact;
import adult.women.hookup.view.adapter.FragmentViewPagerAdapter;
import adult.women.hookup.view.base.BaseMvpActivity;
import adult.women.hookup.view.fragment.RegisterFragment1;
import adult.women.hookup.view.fragment.RegisterFragment2;
import adult.women.hookup.view.fragment.RegisterFragment3;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends BaseMvpActivity<RegisterContact.View, RegisterPresenter> implements RegisterContact.View {

    /**
     * Public, so other classes can fill in the request before register() sends it.
     */
    public RegisterReq registerParams = new RegisterReq();

    private ViewPager2 mVp2;
    private FragmentViewPagerAdapter mAdapter;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ImageView backIv = findViewById(R.id.mBackIv);
        TextView titleTv = findViewById(R.id.mTitleTv);
        TextView rightTv = findViewById(R.id.mRightTv);
        mVp2 = findViewById(R.id.mFragmentControllerVp);
        backIv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                finish();
            }
        });
        titleTv.setText(getString(R.string.sign_up));
        rightTv.setText("1/3");
        rightTv.setVisibility(View.VISIBLE);

        mVp2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The counter shows the page number counted from one, the current page colored,
                // for example "2/3" on the second page.
                rightTv.setText(Html.fromHtml("<font color='#FF55B2'>" + (mVp2.getCurrentItem() + 1) + "</font><font color='#010101'>/3</font>"));
            }
        });
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new RegisterFragment1());
        fragmentList.add(new RegisterFragment2());
        fragmentList.add(new RegisterFragment3());
        mAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), getLifecycle(), fragmentList);
        // With swiping off, only the check callbacks and the back handling below change the page.
        mVp2.setUserInputEnabled(false);
        mVp2.setAdapter(mAdapter);

        rightTv.setText(Html.fromHtml("<font color='#FF55B2'>" + mVp2.getCurrentItem() + "</font><font color='#010101'>/3</font>"));
        // This listener replaces the one set above, so the back icon steps backwards through pages
        // like onBackPressed does.
        backIv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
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

    public void checkNickname(String nickname) {
        // An empty nickname shows an error at once and never reaches the presenter; otherwise the
        // answer comes back in onNicknameCheckCompleted.
        if (TextUtils.isEmpty(nickname)) {
            mLoading.showErrorMsg(getString(R.string.nickname_is_required));
            return;
        }
        mLoading.showLoading(this, null);
        mPresenter.checkNickname(nickname);
    }

    @Override
    public void onNicknameCheckCompleted(boolean correct) {
        if (!correct) {
            showErrorMsg(getString(R.string.sensitive_characters));
            return;
        }
        // Advances one page from wherever the pager is, so the same callback works for any page.
        mVp2.setCurrentItem(mVp2.getCurrentItem() + 1);
    }

    @Override
    public void onEmailCheckFinish(boolean available) {
        // When the email is taken, the pager stays on the current page.
        if (!available) {
            return;
        }
        mVp2.setCurrentItem(mVp2.getCurrentItem() + 1);
    }

    @Override
    public void registerSuccess(LocationInfo locationInfo) {
        // The LocationInfo from registration is not used here; the next step is loading the user
        // detail, which ends in onUserDetailLoadSuccess.
        mPresenter.userDetailByServer();
    }

    @Override
    public void onUserDetailLoadSuccess() {
        startActivity(new Intent(this, MainActivity.class));
        // The event is posted after starting MainActivity and before this screen finishes, so
        // listeners can react to entering the main screen.
        EventBus.getDefault().post(new GoMainEvent());
        finish();
    }

    @Override
    public void onAvatarCheckFailed(String msg, String locationPath) {
        // The dialog shows the rejected photo loaded from locationPath together with the server
        // message. Retry switches the third page to its failed-avatar state, opens the
        // photo-format hint, and dismisses the dialog.
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_avatar_check_failed) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                CircleImageView avatarCiv = (CircleImageView) v.findViewById(R.id.mAvatarCiv);
                TextView failedDescTv = (TextView) v.findViewById(R.id.mFailedDescTv);
                TextView retryTv = (TextView) v.findViewById(R.id.mRetryTv);
                Glide.with(RegisterActivity.this).load(locationPath).into(avatarCiv);
                retryTv.setOnClickListener(view -> {
                    // The page at position 2 is taken from the adapter and cast to
                    // RegisterFragment3, which matches the order of fragmentList.
                    RegisterFragment3 registerFragment3 = (RegisterFragment3) mAdapter.createFragment(2);
                    registerFragment3.toggleAvatarCheckFailedView(true);
                    registerFragment3.showPhotoFormatHintDialog();
                    dialog.dismiss();
                });
                failedDescTv.setText(msg);
            }
        })
                .setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.c_8c262626, null));
    }

    public void checkEmail(String email) {
        // An empty email is rejected here, the same way as an empty nickname; the presenter's
        // answer arrives in onEmailCheckFinish.
        if (TextUtils.isEmpty(email)) {
            mLoading.showErrorMsg(getString(R.string.email_is_required));
            return;
        }
        mLoading.showLoading(this, null);
        mPresenter.checkEmailExit(email);
    }

    public void register() {
        mLoading.showLoading(this, null);
        mPresenter.register(registerParams);
    }

    @Override
    public void onBackPressed() {
        // Only the first page passes the back key to the default handling, which closes the
        // activity; later pages go back one step.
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
    protected RegisterPresenter initPresenter() {
        return new RegisterPresenter(this);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_register;
    }
}
