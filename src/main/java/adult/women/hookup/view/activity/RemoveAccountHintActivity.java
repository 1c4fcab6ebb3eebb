/*
 * Second step of account deletion: it reads the reason code, the optional other-reason text and
 * the photo paths from the launching Intent, shows text chosen by reason and lets the user leave
 * or confirm. Reasons up to 2 get the first title and description and a link to MainActivity page
 * 0. Higher codes get the second pair and a link to FeedbackActivity. Confirming opens a dialog
 * whose delete button shows loading and asks the presenter to delete the account. On success,
 * onAccountDeleteSuccess passes an ACCOUNT_CANCELED UserIdentifyException to
 * onUserIdentifyException.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.exception.UserIdentifyException;
import adult.women.hookup.presenter.RemoveAccountHintPresenter;
import adult.women.hookup.presenter.contact.RemoveAccountHintContact;
import adult.women.hookup.view.base.BaseMvpActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.BarUtils;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

import java.util.ArrayList;

public class RemoveAccountHintActivity extends BaseMvpActivity<RemoveAccountHintContact.View, RemoveAccountHintPresenter> implements RemoveAccountHintContact.View {

    /**
     * Keys under which RemoveAccountActivity puts the reason, the other text and the photo path
     * list.
     */
    public static final String EXTRA_KEY_REASON = "EXTRA_KEY_REASON";
    public static final String EXTRA_KEY_OTHER_REASON = "EXTRA_KEY_OTHER_REASON";
    public static final String EXTRA_KEY_PIC = "EXTRA_KEY_PIC";


    /**
     * These defaults hold when there is no Intent. Reason 1 selects the first set of text and the
     * MainActivity link.
     */
    private int reason = 1;
    private String otherReasonContent = "";
    /**
     * Photo paths in slot order. This is replaced by the Intent's list, and
     * getStringArrayListExtra gives null when that extra is absent.
     */
    private ArrayList<String> deleteAccountBeans = new ArrayList<>();


    @Override
    public void onAccountDeleteSuccess() {
        // Success is reported as an account-canceled identity exception with an empty message.
        onUserIdentifyException(new UserIdentifyException(UserIdentifyException.ACCOUNT_CANCELED, ""));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ImageView backIv = findViewById(R.id.mBackIv);
        ConstraintLayout titleBarCl = findViewById(R.id.mTitleBarCl);
        TextView titleTv = findViewById(R.id.mTitleTv);
        TextView reasonTitleTv = findViewById(R.id.mReasonTitleTv);
        TextView reasonDescTv = findViewById(R.id.mDeleteReasonDescTv);
        TextView discoverMoreTv = findViewById(R.id.mDiscoverMoreTv);
        TextView deleteTrueTv = findViewById(R.id.mDeleteTrueTv);

        titleTv.setText(getString(R.string.delete_account));

        BarUtils.addMarginTopEqualStatusBarHeight(titleBarCl);
        backIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });


        Intent intent = getIntent();
        if (intent != null) {
            // A missing reason extra falls back to 1.
            reason = intent.getIntExtra(EXTRA_KEY_REASON, 1);
            otherReasonContent = intent.getStringExtra(EXTRA_KEY_OTHER_REASON);
            deleteAccountBeans = intent.getStringArrayListExtra(EXTRA_KEY_PIC);
            // Null or empty text is stored as "".
            otherReasonContent = TextUtils.isEmpty(otherReasonContent) ? "" : otherReasonContent;
            // For example, reason 2 shows title_1 and desc_1, and reason 5 shows title_2 and
            // desc_2.
            if (reason <= 2) {
                reasonTitleTv.setText(R.string.delete_reason_title_1);
                reasonDescTv.setText(R.string.delete_reason_desc_1);
            } else {
                reasonTitleTv.setText(R.string.delete_reason_title_2);
                reasonDescTv.setText(R.string.delete_reason_desc_2);
            }
        }
        // Uses the same threshold of 2 for the link label. It sits outside the Intent check, so it
        // also runs with the default reason 1.
        discoverMoreTv.setText(getString(reason > 2 ? R.string.feedback_to_us : R.string.discover_more_people));

        discoverMoreTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent();
                if (reason > 2) {
                    intent.setClass(RemoveAccountHintActivity.this, FeedbackActivity.class);
                    intent.putExtra("KEY_OSS_TYPE", 2);
                } else {
                    intent.setClass(RemoveAccountHintActivity.this, MainActivity.class);
                    intent.putExtra("PAGE_INDEX", 0);
                }
                startActivity(intent);
                // Closes this screen after opening the chosen destination.
                finish();
            }
        });
        deleteTrueTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showPleaseNoteDialog();
            }
        });
    }

    @Override
    protected RemoveAccountHintPresenter initPresenter() {
        return new RemoveAccountHintPresenter(this);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_remove_account_hint;
    }

    /**
     * Cancel closes the dialog, opens SettingsActivity and finishes this screen. Delete closes the
     * dialog, shows loading and calls the presenter.
     */
    private void showPleaseNoteDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_remove_please_note) {
                              @Override
                              public void onBind(final CustomDialog dialog, View v) {
                                  TextView cancelTv = v.findViewById(R.id.mCancelTv);
                                  TextView deleteTv = v.findViewById(R.id.mDeleteTv);
                                  cancelTv.setOnClickListener(new SingleClickListener() {
                                      @Override
                                      public void onSingleClick(View v) {
                                          dialog.dismiss();
                                          startActivity(new Intent(RemoveAccountHintActivity.this, SettingsActivity.class));
                                          finish();
                                      }
                                  });
                                  deleteTv.setOnClickListener(new SingleClickListener() {
                                      @Override
                                      public void onSingleClick(View v) {
                                          dialog.dismiss();
                                          showLoading(RemoveAccountHintActivity.this, null);
                                          // The other text goes only with reason 7, otherwise
                                          // null. The photo list is passed on as received.
                                          mPresenter.deleteAccount(reason, (reason == 7 ? otherReasonContent : null), deleteAccountBeans);
                                      }
                                  });
                              }
                          }
        ).setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(200)
                .setExitAnimDuration(200);
    }

    @Override
    public void showErrorMsg(String eMsg) {
        // Empty messages are dropped, and nothing is shown while mLoading is still null.
        if (TextUtils.isEmpty(eMsg)) return;
        if (mLoading == null) return;
        mLoading.showLongErrorMsg(eMsg);
    }
}
