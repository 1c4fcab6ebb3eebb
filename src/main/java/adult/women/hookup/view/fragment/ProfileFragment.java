/*
 * Shows the signed-in user's profile screen: avatar, nickname, VIP state, verification state, coin
 * balance and share ID, plus links to settings, feedback, FAQ, notifications, coins and mail.
 * initView finds the views, wires the fixed navigation clicks and calls showUserInfo, which reads
 * the latest cached user detail from AppUser and rebinds every user-dependent view and click. The
 * fragment registers with EventBus in initView and unregisters in onDestroy. Between those calls,
 * user-update, latest-info and VIP-refresh events each rerun showUserInfo, as does a successful
 * return from identity verification.
 */
package adult.women.hookup.view.fragment;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.AccountInfo;
import adult.women.hookup.bean.CommonConfig;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.db.DB;
import adult.women.hookup.db.entity.UserInteractiveRecord;
import adult.women.hookup.event.LatestUserInfoEvent;
import adult.women.hookup.event.UserDetailUpdateSuccessEvent;
import adult.women.hookup.event.VipStatusRefreshEvent;
import adult.women.hookup.presenter.ProfilePresenter;
import adult.women.hookup.presenter.contact.ProfileContact;
import adult.women.hookup.util.ErrorToastUtil;
import adult.women.hookup.util.RedDotNotification;
import adult.women.hookup.view.activity.CoinsActivity;
import adult.women.hookup.view.activity.FAQActivity;
import adult.women.hookup.view.activity.FeedbackActivity;
import adult.women.hookup.view.activity.IdentityVerifyActivity;
import adult.women.hookup.view.activity.NotificationActivity;
import adult.women.hookup.view.activity.ProfileEditActivity;
import adult.women.hookup.view.activity.ProfilePreviewActivity;
import adult.women.hookup.view.activity.SettingsActivity;
import adult.women.hookup.view.activity.VipActivity;
import adult.women.hookup.view.base.BaseMvpFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ClipboardUtils;
import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.orhanobut.hawk.Hawk;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileFragment extends BaseMvpFragment<ProfileContact.View, ProfilePresenter>
        implements ProfileContact.View {

    /**
     * Only views that showUserInfo rebinds on each refresh are kept as fields; views used only for
     * one-time click wiring stay local to initView.
     */
    private LinearLayout mNicknameLl;
    private CircleImageView mAvatarCiv;
    private TextView mNicknameTv, mGuideOrTimeTv, mUpgradeTv, mVerifyStatusTv, mVerificationTv, mCoinTv, mUserIdTv;
    private ImageView mVipStatusIv;
    private View mLine4;
    private CircleImageView mNotificationCiv;

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so the subscriber methods below run only
        // while the fragment is between those calls.
        EventBus.getDefault().register(this);
        ConstraintLayout mVipGuideCl = view.findViewById(R.id.mVipGuideCl);
        TextView mFeedbackTv = view.findViewById(R.id.mFeedbackTv);
        ImageView mSettingsIv = view.findViewById(R.id.mSettingsIv);
        mNicknameLl = view.findViewById(R.id.mNicknameLl);
        mAvatarCiv = view.findViewById(R.id.mAvatarCiv);
        mNicknameTv = view.findViewById(R.id.mNicknameTv);
        mVipStatusIv = view.findViewById(R.id.mVipStatusIv);
        mGuideOrTimeTv = view.findViewById(R.id.mGuideOrTimeTv);
        mUpgradeTv = view.findViewById(R.id.mUpgradeTv);
        mVerifyStatusTv = view.findViewById(R.id.mVerifyStatusTv);
        mVerificationTv = view.findViewById(R.id.mVerificationTv);
        TextView mFAQTv = view.findViewById(R.id.mFAQTv);
        TextView mMailUsTv = view.findViewById(R.id.mMailUsTv);
        mLine4=view.findViewById(R.id.mLine4);
        LinearLayout mCoinsLl = view.findViewById(R.id.mCoinsLl);
        mCoinTv = view.findViewById(R.id.mCoinTv);
        mUserIdTv = view.findViewById(R.id.mUserIdTv);
        mNotificationCiv = view.findViewById(R.id.mNotificationCiv);
        TextView mNotificationTv = view.findViewById(R.id.mNotificationTv);
        // The notification dot is shown only while the system notification count is above zero; a
        // count of 0 hides it with GONE so it takes no space.
        RedDotNotification.getInstance().observe(this, redDotNotification -> {
            int sysNotificationTotal = redDotNotification.getSysNotificationTotal();
            mNotificationCiv.setVisibility(sysNotificationTotal>0?View.VISIBLE:View.GONE);
        });
        // Runs before the user-dependent listeners exist, and it is what installs them; if no user
        // detail is cached yet, those views stay unbound until one of the events arrives.
        showUserInfo();
        mSettingsIv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                startActivity(new Intent(requireContext(), SettingsActivity.class));
            }
        });
        mFeedbackTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                Intent intent = new Intent(requireContext(), FeedbackActivity.class);
                // The extra's value is passed through unchanged; its meaning belongs to
                // FeedbackActivity.
                intent.putExtra("KEY_OSS_TYPE", 2);
                startActivity(intent);
            }
        });
        mVipGuideCl.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // The countdown extra is added only for a known non-VIP user whose stored swipe
                // countdown has not yet ended. For example, an end time 60000 ms after now is
                // passed on, while an end time already in the past is omitted.
                UserDetail userDetail = AppUser.getInstance().latestUserDetail();
                Intent intent = new Intent(getContext(), VipActivity.class);
                intent.putExtra("FEATURE_INDEX_KEY", 1);
                if (userDetail != null && !userDetail.isVip()) {
                    // Looks up the interaction record by the current user's ID; a missing record
                    // simply leaves the countdown extra off.
                    UserInteractiveRecord userInteractiveRecord = DB.getInstance().getAppDB().userInteractiveRecordDao()
                            .getUserInteractiveRecord(AppUser.getInstance().latestUserDetail().getId());
                    long now = System.currentTimeMillis();
                    if (userInteractiveRecord != null && now < userInteractiveRecord.meetSwipeCountDownEndTime) {
                        intent.putExtra("KEY_COUNT_DOWN_END_TIME", userInteractiveRecord.meetSwipeCountDownEndTime);
                    }
                }
                startActivity(intent);
            }
        });
        mNotificationTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                startActivity(new Intent(getActivity(), NotificationActivity.class));
            }
        });
        mUpgradeTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Delegates to the VIP guide click so both entry points build the same intent and
                // countdown extra.
                mVipGuideCl.performClick();
            }
        });
        mFAQTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                Context context = getContext();
                // getContext can be null once the fragment is detached, so the click is ignored
                // instead of failing.
                if (context == null) return;
                startActivity(new Intent(context, FAQActivity.class));
            }
        });
        // The mail entry and its divider line are shown or hidden together, based on the common
        // config flag.
        if (CommonConfig.getInstance().isShowMailUs()){
            mMailUsTv.setVisibility(View.VISIBLE);
            mLine4.setVisibility(View.VISIBLE);
        }else {
            mMailUsTv.setVisibility(View.GONE);
            mLine4.setVisibility(View.GONE);
        }
        mMailUsTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
               // The URI is "mailto:" plus the configured address, "?subject=Feedback", an
               // optional "[email:...]" tag taken from the stored account info, and "&body=" plus
               // the URI-encoded configured body. Without stored account info the subject stays
               // plain "Feedback".
               try {
                   AccountInfo info = Hawk.get("KEY_ACCOUNT_INFO", null);
                   String emailinfo = "";
                   if (info != null) {
                       emailinfo = "[email:" + info.getEmail() + "]";
                   }
                   String content = "mailto:" + CommonConfig.getInstance().getMailUs() + "?subject=Feedback" + emailinfo + "&body=" + Uri.encode(CommonConfig.getInstance().getMailUsContent());
                   Uri uri = Uri.parse(content);
                   Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   startActivity(intent);
               }catch (Exception e){
                   ErrorToastUtil.showErrorMsg(getString(R.string.not_installed_email_app));
               }
            }
        });
        mCoinsLl.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(getContext(), CoinsActivity.class));
            }
        });
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_profile;
    }

    @Override
    public ProfilePresenter initPresenter() {
        return new ProfilePresenter(this);
    }

    /**
     * Rebinds every user-dependent view from the current cached user detail and returns without
     * changing anything when none is cached. Because it replaces the click listeners each time, it
     * can be called repeatedly from the events and the verification result.
     */
    public void showUserInfo() {
        UserDetail userDetail = AppUser.getInstance().latestUserDetail();
        if (userDetail == null) {
            return;
        }
        mNicknameLl.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                startActivity(new Intent(requireContext(), ProfileEditActivity.class));
            }
        });
        // The query suffix asks the image server for a 250 by 250 filled resize. The default
        // avatar is used both while loading and when the load fails.
        Glide.with(this)
                .load(userDetail.getAvatar() + "?x-oss-process=image/resize,m_fill,h_250,w_250")
                .error(R.drawable.ic_def_avatar)
                .placeholder(R.drawable.ic_def_avatar)
                .into(mAvatarCiv);
        mNicknameTv.setText(userDetail.getNickname());
        // Resource 0 clears the tag image, so non-VIP users show no badge.
        mVipStatusIv.setImageResource(userDetail.isVip() ? R.drawable.ic_profile_vip_tag : 0);
        // The VIP end time is multiplied by 1000 because SimpleDateFormat.format expects
        // milliseconds, so a stored value of 1700000000 becomes 1700000000000 ms before
        // formatting. Non-VIP users see the unlock prompt instead of a date.
        mGuideOrTimeTv.setText(userDetail.isVip() ? (getString(R.string.vip_valid)+new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
                .format(userDetail.getVipEndTime() * 1000L)) : getString(R.string.unlock_all_features));
        mUpgradeTv.setText(getString(userDetail.isVip() ? R.string.renewal : R.string.upgrade));
        // Status codes 0 to 3 map to text and color here. Any other value leaves the previous text
        // and color in place.
        switch (userDetail.getVerifyStatus()) {
            case 0:
                mVerifyStatusTv.setText(getString(R.string.verify_now));
                mVerifyStatusTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.theme_color));
                break;
            case 1:
                mVerifyStatusTv.setText(getString(R.string.processing));
                mVerifyStatusTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.c_717171));
                break;
            case 2:
                mVerifyStatusTv.setText(getString(R.string.verify_success));
                mVerifyStatusTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.c_2baaff));
                break;
            case 3:
                mVerifyStatusTv.setText(getString(R.string.verify_failed));
                mVerifyStatusTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.c_ee4930));
                break;
        }
        mVerificationTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // This switch reads the userDetail captured when showUserInfo last ran. The status
                // only changes here after a later refresh rebinds the listener.
                switch (userDetail.getVerifyStatus()) {
                    case 0:
                        //状态为0：未验证时，要弹出引导dialog
                        showVerifyHintDialog();
                        break;
                    case 1:
                        showMsg(getString(R.string.wating_for_verify));
                        //状态为1：验证审核中时，toast提示
                        break;
                    case 2:
                        showMsg(getString(R.string.verified_successfully));
                        //状态为2：已验证时，toast提示
                        break;
                    case 3:
                        //状态为3：验证失败时，点击Verfication文字进入<Verify>页面处理
                        mVerifyLauncher.launch(1);
                        break;
                }
            }
        });
        // An int cast turns the balance into a whole number before it is shown as text.
        mCoinTv.setText("" + (int) userDetail.getCoin());
        mAvatarCiv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                startActivity(new Intent(getContext(), ProfilePreviewActivity.class));
            }
        });
        String hashId = userDetail.getHashId();
        // A non-empty hash ID is shown with a copy icon. Otherwise the row falls back to the
        // edit-profile prompt with no icon.
        if (!TextUtils.isEmpty(hashId)) {
            mUserIdTv.setText(getString(R.string.hash_id, hashId));
            mUserIdTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_id_copied, 0);
        } else {
            mUserIdTv.setText(getString(R.string.view_and_edit_profile));
            mUserIdTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }
        mUserIdTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Clicks on the edit-profile fallback do nothing because there is no ID to copy.
                if (TextUtils.isEmpty(hashId)) return;
                ClipboardUtils.copyText(hashId);
                mLoading.showLongMsg(getString(R.string.hash_id_copied));
            }
        });
    }

    /**
     * Shows a cancelable guide dialog with the user's avatar; either button dismisses it, and the
     * verify button then starts identity verification. It reads latestUserDetail again at bind
     * time rather than taking a captured value.
     */
    private void showVerifyHintDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_user_verify_guide) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                CircleImageView mCiv = v.findViewById(R.id.mCiv);
                TextView mGoToVerifyTv = v.findViewById(R.id.mGoToVerifyTv);
                TextView mMaybeLaterTv = v.findViewById(R.id.mMaybeLaterTv);
                Glide.with(ProfileFragment.this)
                        .load(AppUser.getInstance().latestUserDetail().getAvatar() + "?x-oss-process=image/resize,m_fill,h_250,w_250")
                        .error(R.drawable.ic_def_avatar)
                        .into(mCiv);
                mMaybeLaterTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                    }
                });
                mGoToVerifyTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                        mVerifyLauncher.launch(1);
                    }
                });
            }
        }).setCancelable(true)
                .setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    /**
     * Registered in a field initializer so it exists before the fragment is created, as
     * registerForActivityResult requires. The contract turns RESULT_OK into 1 and anything else,
     * including a back press, into 0.
     */
    private final ActivityResultLauncher<Integer> mVerifyLauncher = registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Integer input) {
            return new Intent(requireContext(), IdentityVerifyActivity.class);
        }

        @Override
        public Integer parseResult(int resultCode, @Nullable Intent intent){
            return resultCode == Activity.RESULT_OK ? 1 : 0;
        }
    }, result -> {
        // Only a successful verification rebinds the views, so the status text and the click
        // behaviour pick up the new state.
        if (result == 1) {
            showUserInfo();
        }
    });

    /**
     * Delivered on the main thread because showUserInfo touches views. The refresh is skipped
     * while the presenter has no locally stored user detail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDetailUpdateEvent(UserDetailUpdateSuccessEvent event) {
        if (mPresenter.getUserDetailByLocal() == null) {
            return;
        }
        showUserInfo();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLatestUserInfoEvent(LatestUserInfoEvent event) {
        showUserInfo();
    }
    /**
     * No thread mode is given, so EventBus calls this on the posting thread.
     */
    @Subscribe
    public void onVipStatusChangedEvent(VipStatusRefreshEvent event) {
        showUserInfo();
    }

    @Override
    public void onDestroy() {
        // Unregistering matches the register call in initView, so EventBus stops calling this
        // fragment once it is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
