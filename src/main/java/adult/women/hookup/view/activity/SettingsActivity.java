/*
 * Runs the settings screen: email confirmation, password change, legal web pages, logout, account
 * deletion, a private-mode toggle and an app-update indicator with update dialogs. initView binds
 * the views and listeners, then calls checkUpdate, which either uses update info cached in Hawk or
 * asks the presenter. The presenter answers through getUpdateInfoSuccess, onLogoutSuccess and
 * onPrivateModeChanged, which change the stored view fields. So initView must run before any of
 * those callbacks. Update dialogs send the user to the store app, the store web page or a raw
 * download URL, depending on the URL they were given.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.CommonConfig;
import adult.women.hookup.bean.LaunchAppApiStatus;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.net.Url;
import adult.women.hookup.net.response.AppUpdateInfo;
import adult.women.hookup.presenter.SettingsPresenter;
import adult.women.hookup.presenter.contact.SettingsContact;
import adult.women.hookup.util.WebSocketUtil;
import adult.women.hookup.view.base.BaseMvpActivity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.orhanobut.hawk.Hawk;

import de.hdodenhof.circleimageview.CircleImageView;

public class SettingsActivity extends BaseMvpActivity<SettingsContact.View, SettingsPresenter> implements SettingsContact.View {
    
    /**
     * Kept as fields because the email launcher callback, checkUpdate and the presenter callbacks
     * touch these views after initView has assigned them.
     */
    private ConstraintLayout mAboutCl;
    private CircleImageView mUpdateStatusCiv;
    private TextView mConfirmedEmailTv;
    private CheckBox mPrivateModeCb;
    
    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity reaches STARTED. The Integer input is ignored by
     * createIntent, so launch(0) just opens EmailConfirmActivity.
     */
    private final ActivityResultLauncher<Integer> mConfirmEmailLauncher = registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
        
        @NonNull
        @Override
        public Intent createIntent(Context context, Integer input) {
            return new Intent(SettingsActivity.this, EmailConfirmActivity.class);
        }
        
        @Override
        public Integer parseResult(int resultCode, @Nullable Intent intent) {
            // Collapses the activity result into 1 for RESULT_OK and 0 for anything else,
            // including a back press, so the callback below only compares integers.
            if (resultCode == RESULT_OK) {
                return 1;
            } else {
                return 0;
            }
        }
    }, result -> {
        // On success the user detail is re-read locally rather than taken from the result Intent.
        // The confirmed email is shown only when getIsVerifyEmail() equals 2, so a successful
        // return with any other value leaves the label as it was.
        if (result == 1) {
            UserDetail user = mPresenter.getUserDetailByLocal();
            if (user != null && user.getIsVerifyEmail() == 2) {
                mConfirmedEmailTv.setText(user.getEmail());
                mConfirmedEmailTv.setVisibility(View.VISIBLE);
            }
        }
    });
    
    @Override
    public void initView(Bundle savedInstanceState) {
        ImageView mBackIv = findViewById(R.id.mBackIv);
        TextView mTitleTv = findViewById(R.id.mTitleTv);
        TextView mConfirmEmailTv = findViewById(R.id.mConfirmEmailTv);
        mConfirmedEmailTv = findViewById(R.id.mConfirmedEmailTv);
        TextView mPwdTv = findViewById(R.id.mPwdTv);
        TextView mTermsOfUseTv = findViewById(R.id.mTermsOfUseTv);
        TextView mPrivacyPolicyTv = findViewById(R.id.mPrivacyPolicyTv);
        mAboutCl = findViewById(R.id.mAboutCl);
        TextView mVersionNameTv = findViewById(R.id.mVersionNameTv);
        mUpdateStatusCiv = findViewById(R.id.mUpdateStatusCiv);
        TextView mDeleteAccountTv = findViewById(R.id.mDeleteAccountTv);
        TextView mLogoutTv = findViewById(R.id.mLogoutTv);

        mPrivateModeCb = findViewById(R.id.mPrivateModeCb);
        // By the time this click listener runs, the CheckBox has already toggled itself. When the
        // current mode is 2 the presenter is called directly behind a loading indicator. Otherwise
        // the box is forced back to unchecked and the warning dialog decides; the final state
        // arrives through onPrivateModeChanged.
        mPrivateModeCb.setOnClickListener(v -> {
            if (AppUser.getInstance().latestUserDetail().getPrivateMode() == 2) {
                showLoading(this, null);
                mPresenter.setPrivateMode();
            } else {
                mPrivateModeCb.setChecked(false);
                showPrivateModeWarningDialog();
            }
        });

        // Version label is formatted from the R.string.version template and the installed version
        // name.
        mVersionNameTv.setText(getString(R.string.version, AppUtils.getAppVersionName()));
        mLogoutTv.setOnClickListener(v -> showLogOutDialog());
        mDeleteAccountTv.setOnClickListener(v -> showDeleteAccountDialog());
        // Both legal pages are built from Url.baseUrl plus query parameters for the package name,
        // the fixed platform "android" and the CHANNEL manifest meta-data. For example: baseUrl +
        // "index/webpage/useagreement?package_name=<pkg>&platform=android&channel=<channel>". The
        // page is then opened in H5Activity through the "URL" extra.
        mTermsOfUseTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                String url = Url.baseUrl + "index/webpage/useagreement?package_name=" + AppUtils.getAppPackageName() + "&platform=android&channel=" + MetaDataUtils.getMetaDataInApp("CHANNEL");
                Intent intent = new Intent(SettingsActivity.this, H5Activity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
            }
        });
        
        mPrivacyPolicyTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                String url = Url.baseUrl + "index/webpage/privacypolicy?package_name=" + AppUtils.getAppPackageName() + "&platform=android&channel=" + MetaDataUtils.getMetaDataInApp("CHANNEL");
                Intent intent = new Intent(SettingsActivity.this, H5Activity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
            }
        });
        
        mPwdTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                startActivity(new Intent(SettingsActivity.this, ChangePasswordActivity.class));
            }
        });
        
        mTitleTv.setText(getString(R.string.settings));
        
        // Initial email label uses the same rule as the launcher callback: it is shown only for a
        // local user whose verify value is 2. A null local user leaves it in its layout default.
        UserDetail user = mPresenter.getUserDetailByLocal();
        if (user != null && user.getIsVerifyEmail() == 2) {
            mConfirmedEmailTv.setText(user.getEmail());
            mConfirmedEmailTv.setVisibility(View.VISIBLE);
        }
        mConfirmEmailTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                mConfirmEmailLauncher.launch(0);
            }
        });
        
        // Called after all views are bound, because checkUpdate writes mUpdateStatusCiv and
        // installs the mAboutCl click listener.
        checkUpdate();
        mBackIv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                finish();
            }
        });

        // Initial checked state mirrors getPrivateMode() == 2 from the latest user detail, the
        // same test the click listener uses.
        mPrivateModeCb.setChecked(AppUser.getInstance().latestUserDetail().getPrivateMode() == 2);
    }
    
    /**
     * Update info is reused from Hawk only when the stored launch status exists and reports
     * isUpdateInfo(). In every other case, including a missing cached AppUpdateInfo, it falls back
     * to presenter.checkUpdate, whose answer arrives in getUpdateInfoSuccess. On the cached path
     * no dialog opens by itself; it opens only when the About row is tapped.
     */
    private void checkUpdate() {
        LaunchAppApiStatus appApiStatus = Hawk.get("KEY_LAUNCH_APP_API_CALL_STATUS_LIST", null);
        if (appApiStatus != null && appApiStatus.isUpdateInfo()) {
            AppUpdateInfo info = Hawk.get("KEY_UPDATE_INFO", null);
            if (info == null) {
                mPresenter.checkUpdate();
                return;
            }
            // The status is captured once in a local, so the lambdas below use the value read now,
            // not any later change to the cache.
            int status = info.getStatus();
            mUpdateStatusCiv.setVisibility(View.GONE);
            // Statuses 2, 3 and 4 show the update dot; any other value hides it.
            if (status == 2 || status == 3 || status == 4) {
                mUpdateStatusCiv.setVisibility(View.VISIBLE);
            } else {
                mUpdateStatusCiv.setVisibility(View.GONE);
            }
            // Any status other than 2, 3 or 4 just shows the "latest version" message. Those three
            // open the update dialog, which is not cancelable when status is 4.
            mAboutCl.setOnClickListener(view -> {
                if (status != 2 && status != 3 && status != 4) {
                    showMsg(getString(R.string.is_latest_version));
                } else {
                    CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_update_app) {
                        @Override
                        public void onBind(final CustomDialog dialog, View v) {
                            TextView mTitleTv = v.findViewById(R.id.mTitleTv);
                            TextView mNotificationContentTv = v.findViewById(R.id.mNotificationContentTv);
                            TextView mGotItTv = v.findViewById(R.id.mGotItTv);
                            ImageView mCloseIv = v.findViewById(R.id.mCloseIv);
                            mTitleTv.setText(getString(R.string.notifications));
                            mGotItTv.setText(getString(R.string.update));
                            mNotificationContentTv.setText(info.getContent());
                            mGotItTv.setOnClickListener(view1 -> {
                                // For status 4 the dialog stays open after the update tap, so the
                                // user returns to it. For other statuses it is dismissed before
                                // the store or URL is opened.
                                if (status != 4) {
                                    dialog.dismiss();
                                }
                                // An empty or null download URL falls back to the store web page
                                // for this app's own package name.
                                if (TextUtils.isEmpty(info.getDownloadUrl())) {
                                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } else {
                                    if (info.getDownloadUrl().startsWith("https://play.google.com/")) {
                                        String id = "";
                                        try {
                                            id = Uri.parse(info.getDownloadUrl()).getQueryParameter("id");
                                        } catch (Exception ignore) {
                                        }
                                        if (TextUtils.isEmpty(id)) {
                                            showErrorMsg(getString(R.string.update_url_error));
                                            return;
                                        }
                                        if (AppUtils.isAppInstalled("com.android.vending")) {
                                            Uri uri = Uri.parse("market://details?id=" + id);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            intent.setData(uri);
                                            intent.setPackage("com.android.vending");
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        } else {
                                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + id);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    } else {
                                        // Any non-store download URL is handed unchanged to an
                                        // ACTION_VIEW intent.
                                        Uri uri = Uri.parse(info.getDownloadUrl());
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                }
                            });
                            // In this cached-info dialog the close icon stays visible. For status
                            // 4, tapping it exits the whole app instead of dismissing.
                            mCloseIv.setOnClickListener(view1 -> {
                                if (status == 4) {
                                    AppUtils.exitApp();
                                } else {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }).setCancelable(status != 4).setMaskColor(getResources().getColor(R.color.c_8c262626, null));
                }
            });
        } else {
            mPresenter.checkUpdate();
        }
    }
    
    /**
     * Confirming logout dismisses the dialog and shows loading before calling presenter.logOut.
     * Loading is cleared in onLogoutSuccess; Cancel only dismisses.
     */
    private void showLogOutDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_logout) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                TextView mOkTv = v.findViewById(R.id.mOkTv);
                mOkTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                        showLoading(SettingsActivity.this, null);
                        mPresenter.logOut();
                    }
                });
                mCancelTv.setOnClickListener(view -> dialog.dismiss());
            }
        }).setCancelable(true).setEnterAnimDuration(200).setExitAnimDuration(200).setMaskColor(getResources().getColor(R.color.c_8c262626, null));
    }
    
    /**
     * Confirming only dismisses and opens RemoveAccountActivity. No deletion request is made from
     * this screen.
     */
    private void showDeleteAccountDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_delete_account) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                TextView mOkTv = v.findViewById(R.id.mOkTv);
                
                mCancelTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                    }
                });
                mOkTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                        startActivity(new Intent(SettingsActivity.this, RemoveAccountActivity.class));
                    }
                });
            }
        }).setCancelable(true).setMaskColor(getResources().getColor(R.color.c_8c262626, null));
    }
    
    /**
     * Finishes every other activity first, so that only this one remains to launch
     * WelcomeActivity. It then deletes the stored login info, disconnects the web socket and
     * resets the sync flag to false. This activity finishes last, once the welcome screen has been
     * started.
     */
    @Override
    public void onLogoutSuccess() {
        dismissLoading();
        ActivityUtils.finishAllActivitiesExceptNewest();
        startActivity(new Intent(SettingsActivity.this, WelcomeActivity.class));
        Hawk.delete("KEY_LOGIN_INFO");

        WebSocketUtil.getInstance().disconnection();
        Hawk.put("B_IS_SYNC_HX_VIP_STATUS", false);

        finish();
    }

    /**
     * Handles a fresh update result with the same dot rule as checkUpdate. Statuses 3 and 4 also
     * open the update dialog immediately, while status 2 only shows the dot. The About row
     * listener is then replaced, so a later tap uses this result.
     */
    @Override
    public void getUpdateInfoSuccess(AppUpdateInfo softUpdateInfo) {
        int status = softUpdateInfo.getStatus();
        if (status == 2 || status == 3 || status == 4) {
            mUpdateStatusCiv.setVisibility(View.VISIBLE);
        } else {
            mUpdateStatusCiv.setVisibility(View.GONE);
        }
        if (status == 3 || status == 4) {
            CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_update_app) {
                @Override
                public void onBind(final CustomDialog dialog, View v) {
                    TextView mTitleTv = v.findViewById(R.id.mTitleTv);
                    TextView mNotificationContentTv = v.findViewById(R.id.mNotificationContentTv);
                    TextView mGotItTv = v.findViewById(R.id.mGotItTv);
                    ImageView mCloseIv = v.findViewById(R.id.mCloseIv);
                    mTitleTv.setText(getString(R.string.notifications));
                    mGotItTv.setText(getString(R.string.update));
                    mNotificationContentTv.setText(softUpdateInfo.getContent());
                    // For status 4 the close icon is hidden and the dialog is not cancelable. The
                    // update button, which does not dismiss for status 4, is then the only control
                    // left.
                    mCloseIv.setVisibility(status == 4 ? View.GONE : View.VISIBLE);
                    mGotItTv.setOnClickListener(view -> {
                        if (status != 4) {
                            dialog.dismiss();
                        }
                        if (TextUtils.isEmpty(softUpdateInfo.getDownloadUrl())) {
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            // Same store-link handling as the cached path: the id is taken from
                            // the "id" parameter, and an empty id shows an error and returns,
                            // leaving the dialog in place for status 4.
                            if (softUpdateInfo.getDownloadUrl().startsWith("https://play.google.com/")) {
                                String id = "";
                                try {
                                    id = Uri.parse(softUpdateInfo.getDownloadUrl()).getQueryParameter("id");
                                } catch (Exception ignore) {
                                }
                                if (TextUtils.isEmpty(id)) {
                                    showErrorMsg(getString(R.string.update_url_error));
                                    return;
                                }
                                if (AppUtils.isAppInstalled("com.android.vending")) {
                                    Uri uri = Uri.parse("market://details?id=" + id);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.setData(uri);
                                    intent.setPackage("com.android.vending");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } else {
                                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + id);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            } else {
                                Uri uri = Uri.parse(softUpdateInfo.getDownloadUrl());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    });
                    // Only reachable when the icon is visible (status 3), so here closing just
                    // dismisses.
                    mCloseIv.setOnClickListener(view -> dialog.dismiss());
                }
            }).setCancelable(status != 4).setMaskColor(getResources().getColor(R.color.c_8c262626, null));
        }
        // Unlike the automatic dialog, this dialog's update button ignores getDownloadUrl(). It
        // always targets this app's own package id, through the store app when it is installed or
        // the web page otherwise.
        mAboutCl.setOnClickListener(view -> {
            if (status != 2 && status != 3 && status != 4) {
                showMsg(getString(R.string.is_latest_version));
            } else {
                CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_update_app) {
                    @Override
                    public void onBind(final CustomDialog dialog, View v) {
                        TextView mTitleTv = v.findViewById(R.id.mTitleTv);
                        TextView mNotificationContentTv = v.findViewById(R.id.mNotificationContentTv);
                        TextView mGotItTv = v.findViewById(R.id.mGotItTv);
                        ImageView mCloseIv = v.findViewById(R.id.mCloseIv);
                        mTitleTv.setText(getString(R.string.notifications));
                        mGotItTv.setText(getString(R.string.update));
                        mNotificationContentTv.setText(softUpdateInfo.getContent());
                        mCloseIv.setVisibility(status == 4 ? View.GONE : View.VISIBLE);
                        mGotItTv.setOnClickListener(view1 -> {
                            if (status != 4) {
                                dialog.dismiss();
                            }
                            if (AppUtils.isAppInstalled("com.android.vending")) {
                                Uri uri = Uri.parse("market://details?id=" + AppUtils.getAppPackageName());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.setData(uri);
                                intent.setPackage("com.android.vending");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + AppUtils.getAppPackageName());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
                        mCloseIv.setOnClickListener(view1 -> dialog.dismiss());
                    }
                }).setCancelable(status != 4).setMaskColor(getResources().getColor(R.color.c_8c262626, null));
            }
        });
    }

    /**
     * Reports the mode the presenter ended with, so the CheckBox follows that value rather than
     * the user's tap.
     */
    @Override
    public void onPrivateModeChanged(boolean isPrivateMode) {
        mPrivateModeCb.setChecked(isPrivateMode);
    }

    /**
     * Turning private mode on requires VIP. VIP users get a loading indicator and a presenter
     * call. Everyone else has the box forced unchecked and is sent to VipDialogActivity with
     * FEATURE_ID 1 when check mode is on, or 12 otherwise. Cancel leaves the box unchecked, as the
     * click listener already set it.
     */
    private void showPrivateModeWarningDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_open_private_mode_warning) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                TextView mTurnOnTv = v.findViewById(R.id.mTurnOnTv);

                mCancelTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                    }
                });

                mTurnOnTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                        if (AppUser.getInstance().isVip()) {
                            showLoading(SettingsActivity.this, null);
                            mPresenter.setPrivateMode();
                        } else {
                            mPrivateModeCb.setChecked(false);
                            Intent intent = new Intent(SettingsActivity.this, VipDialogActivity.class);
                            intent.putExtra("FEATURE_ID", CommonConfig.getInstance().isCheckMode() ? 1 : 12);
                            startActivity(intent);
                        }
                    }
                });
            }
        }).setCancelable(true).setMaskColor(getResources().getColor(R.color.c_8c262626)).setEnterAnimDuration(100).setExitAnimDuration(100);
    }

    /**
     * Builds the presenter with this activity as its view, so the callbacks above can be reached.
     */
    @Override
    protected SettingsPresenter initPresenter() {
        return new SettingsPresenter(this);
    }
    
    @Override
    public int layoutId() {
        return R.layout.activity_settings;
    }
}
