/*
 * Shows a suspension notice whose content depends on two intent extras. EXT_KEY_SUSPEND_TYPE
 * decides whether the close button appears, and defaults to the IP-address type. An optional
 * LockDetail parcel fills in the reason, time and description, and adds a tappable span that opens
 * the behavior rules page in H5Activity. Closing goes to WelcomeActivity, and the profile button
 * opens FeedbackActivity.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.bean.LockDetail;
import adult.women.hookup.net.Url;
import adult.women.hookup.view.base.BaseActivity;
import adult.women.hookup.view.weiget.NoLineClickSpan;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.MetaDataUtils;

public class UserLockedActivity extends BaseActivity {

    /**
     * Values for EXT_KEY_SUSPEND_TYPE. Only the IP address value is ever compared, so any other
     * value, including one not listed here, shows the close button.
     */
    public static final String SUSPEND_TYPE_ACCOUNT = "SUSPEND_TYPE_ACCOUNT";
    public static final String SUSPEND_TYPE_IP_ADDRESS = "SUSPEND_TYPE_IP_ADDRESS";
    public static final String EXT_KEY_SUSPEND_TYPE = "EXT_KEY_SUSPEND_TYPE";
    public static final String EXT_KEY_LOCK_DETAIL = "EXT_KEY_LOCK_DETAIL";

    @Override
    public boolean isLightMode() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        TextView mCompleteMyProfileTv = findViewById(R.id.mCompleteMyProfileTv);
        ImageView mCloseIv = findViewById(R.id.mCloseIv);
        ConstraintLayout mReasonCl = findViewById(R.id.mReasonCl);
        TextView mReasonTv = findViewById(R.id.mReasonTv);
        TextView mTimeTv = findViewById(R.id.mTimeTv);
        TextView mLockDetailDescTv = findViewById(R.id.mLockDetailDescTv);
        TextView mTitleDescTv = findViewById(R.id.mTitleDescTv);

        Intent intent = getIntent();
        String suspendType = intent.getStringExtra(EXT_KEY_SUSPEND_TYPE);
        // A missing type is treated as an IP suspension, which hides the close button.
        if (suspendType == null) {
            suspendType = SUSPEND_TYPE_IP_ADDRESS;
        }
        LockDetail lockDetail = intent.getParcelableExtra(EXT_KEY_LOCK_DETAIL);
        // Without a LockDetail, the reason block is hidden and the title description is not built,
        // so it keeps whatever the layout gives it.
        if (lockDetail != null) {
            mReasonCl.setVisibility(View.VISIBLE);
            // The formatted strings go through Html.fromHtml, so markup in the resources and in
            // the inserted reason or time text is rendered rather than shown literally.
            mReasonTv.setText(Html.fromHtml(getString(R.string.blocked_reason, lockDetail.reasonStr)));
            mTimeTv.setText(Html.fromHtml(getString(R.string.blocked_time, lockDetail.lockTimeStr)));
            mLockDetailDescTv.setText(Html.fromHtml(getString(R.string.lock_detail_desc, lockDetail.lockTimeStr)));

            SpannableStringBuilder spStr = new SpannableStringBuilder();
            spStr.append(getString(R.string.probable_reason_are));

            NoLineClickSpan userAgreementSpan = new NoLineClickSpan(view -> {
                // The page URL carries the package name, a fixed android platform value and the
                // CHANNEL meta-data from the app manifest.
                String url = Url.baseUrl + "index/webpage/codeOfBehavior" + "?package_name=" + AppUtils.getAppPackageName() + "&platform=android" + "&channel=" + MetaDataUtils.getMetaDataInApp("CHANNEL");
                Intent intent1 = new Intent(this, H5Activity.class);
                intent1.putExtra("URL", url);
                startActivity(intent1);
            });

            ForegroundColorSpan spanUserAgreementColor = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.theme_color));
            // The link and its color cover characters 22 to 43 of probable_reason_are. The string
            // must be at least 44 characters long in each locale, or setSpan throws, and the
            // linked words must fall in that range.
            spStr.setSpan(userAgreementSpan, 22, 44, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spStr.setSpan(spanUserAgreementColor, 22, 44, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTitleDescTv.setHighlightColor(getResources().getColor(android.R.color.transparent)); //设置点击后的颜色为透明
            mTitleDescTv.setText(spStr);
            mTitleDescTv.setMovementMethod(LinkMovementMethod.getInstance()); //开始响应点击事件
        } else {
            mReasonCl.setVisibility(View.GONE);
        }

        // Shown for every type except the IP address type.
        mCloseIv.setVisibility(suspendType.equals(SUSPEND_TYPE_IP_ADDRESS) ? View.GONE : View.VISIBLE);

        mCloseIv.setOnClickListener(v -> {
            // Closing opens WelcomeActivity and finishes this screen instead of just going back.
            Intent intent1 = new Intent(UserLockedActivity.this, WelcomeActivity.class);
            startActivity(intent1);
            finish();
        });
        mCompleteMyProfileTv.setOnClickListener(v -> {
            Intent intent1 = new Intent(this, FeedbackActivity.class);
            intent1.putExtra("KEY_OSS_TYPE", 2);
            startActivity(intent1);
        });

    }

    @Override
    public int layoutId() {
        return R.layout.activity_suspended;
    }
}
