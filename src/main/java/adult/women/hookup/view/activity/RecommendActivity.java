package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.DayRecommendUser;
import adult.women.hookup.bean.InteractiveRecord;
import adult.women.hookup.bean.ProfilePlaceholderData;
import adult.women.hookup.event.DeleteConversationEvent;
import adult.women.hookup.view.adapter.RecommendAdapter;
import adult.women.hookup.view.base.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.hyphenate.easeui.utils.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecommendActivity extends BaseActivity {

    public static final String KEY_RECOMMEND_USER = "KEY_RECOMMEND_USER";
    public static final String KEY_RESULT_DATA = "KEY_RESULT_DATA";

    private RecommendAdapter mAdapter;

    /**
     * Opens the detail screen for a tapped user and turns its reply into an InteractiveRecord.
     * Must be registered as a field initializer, because the Activity Result API requires
     * registration before the activity is started.
     */
    private final ActivityResultLauncher<DayRecommendUser> mDetailLauncher = registerForActivityResult(new ActivityResultContract<DayRecommendUser, InteractiveRecord>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, DayRecommendUser input) {
            Intent intent = new Intent(context, DetailActivity.class);
            // The detail screen gets the nickname, age, gender, ids and head already known from
            // the list, with zero filled in for the three long fields and the int field.
            intent.putExtra("KEY_PLACEHOLDER_DATA", new ProfilePlaceholderData(input.getNickName(), input.getAge(), input.getGender(), 0, 0L, 0L, 0L, input.getUserId(), input.getHead(), input.getHxUserId()));
            return intent;
        }

        @Override
        public InteractiveRecord parseResult(int resultCode, @Nullable Intent intent) {
            // Any result other than RESULT_OK, or a missing intent, gives null, which the callback
            // below ignores.
            if (resultCode == RESULT_OK
                    && intent != null) {
                return intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
            }
            return null;
        }
    }, record -> {
        // Only a record with a non-empty hxUserId whose block flag is set leads to an event asking
        // for that user's conversation to be deleted; all other results change nothing.
        if (record == null) return;
        String hxUserId = record.hxUserId;
        if (TextUtils.isEmpty(hxUserId)) return;
        if (record.block) {
            EventBus.getDefault().post(new DeleteConversationEvent(hxUserId));
        }
    });

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        TextView skipTv = findViewById(R.id.mSkipTv);
        TextView welcomeBackTv = findViewById(R.id.mWelcomeBackTv);
        TextView titleTv = findViewById(R.id.mTitleTv);
        RecyclerView recommendRlv = findViewById(R.id.mRecommendRlv);

        BarUtils.addMarginTopEqualStatusBarHeight(skipTv);
        Intent intent = getIntent();
        // Without a non-empty recommendation list there is nothing to show, so the screen closes
        // before any view is filled.
        if (intent == null) {
            finish();
            return;
        }
        List<DayRecommendUser> recommendUserList = intent.getParcelableArrayListExtra(KEY_RECOMMEND_USER);
        if (recommendUserList == null || recommendUserList.isEmpty()) {
            finish();
            return;
        }
        // The welcome string is built with the current user's nickname and parsed as HTML, so
        // markup inside the string resource is rendered.
        welcomeBackTv.setText(Html.fromHtml(getString(R.string.welcome_back, AppUser.getInstance().latestUserDetail().getNickname())));
        skipTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Skipping closes without calling setResult, so the caller sees the default
                // cancelled result.
                finish();
            }
        });
        titleTv.setOnClickListener(v -> {
            // Tapping the title returns the whole list, copied into an ArrayList because the
            // parcelable list extra needs one, as a RESULT_OK answer.
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(KEY_RESULT_DATA, new ArrayList<>(recommendUserList)));
            finish();
        });
        mAdapter = new RecommendAdapter(recommendUserList);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The tapped item is looked up by position from the adapter and sent to the detail
            // launcher declared above.
            DayRecommendUser item = mAdapter.getItem(position);
            mDetailLauncher.launch(item);
        });
        recommendRlv.setAdapter(mAdapter);
        recommendRlv.setItemAnimator(null);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_recommend_user;
    }
}
