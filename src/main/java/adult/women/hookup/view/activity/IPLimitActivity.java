/*
 * Shows the layout activity_vpn_limit, whose one button opens FeedbackActivity with the extra
 * KEY_OSS_TYPE set to 2; there is no other way forward from this screen.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.view.base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class IPLimitActivity extends BaseActivity {

    @Override
    public void initView(Bundle savedInstanceState) {
        TextView mNextStepTv = findViewById(R.id.mCompleteMyProfileTv);
        mNextStepTv.setOnClickListener(v -> {
            Intent intent = new Intent(this, FeedbackActivity.class);
            intent.putExtra("KEY_OSS_TYPE", 2);
            startActivity(intent);
        });
    }

    @Override
    public boolean isLightMode() {
        return true;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_vpn_limit;
    }

}
