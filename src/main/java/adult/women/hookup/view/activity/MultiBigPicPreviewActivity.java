/*
 * Shows a swipeable full-screen gallery of the image URLs passed in the launching intent, starting
 * at an optional index and showing a "current/total" counter in the title bar. Intent extras
 * configure the adapter, and they also set two static fields, lock and picSizeSuffix, before the
 * adapter is built. Tapping the add-photos child view in a page opens PublicPhotoActivity through
 * a result launcher. When that screen returns RESULT_OK, the adapter is unlocked and RESULT_OK is
 * passed back to this activity's own caller.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.view.adapter.MultiBigImageAdapter;
import adult.women.hookup.view.base.BaseActivity;
import adult.women.hookup.view.weiget.OnItemChildSingleClickListener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.BarUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

public class MultiBigPicPreviewActivity extends BaseActivity {
    public final static String MULTI_BIG_IMAGE_KEY = "MULTI_BIG_IMAGE_KEY";
    public final static String PREVIEW_INDEX = "PREVIEW_INDEX";

    public final static String LOCK = "LOCK";
    public final static String PAGE_LIMIT = "PAGE_LIMIT";
    /**
     * Static, so the value set by the last launch stays visible to other code and to later
     * instances until another launch overwrites it.
     */
    public static boolean lock = false;
    /**
     * Static default handed to the adapter. It is replaced only when a launch passes a non-empty
     * PIC_SIZE_SUFFIX, so a suffix from one launch stays in effect for later launches that pass
     * none.
     */
    public static String picSizeSuffix = "?x-oss-process=image/resize,m_fill,h_674,w_562";
    private MultiBigImageAdapter multiBigImageAdapter;
    public final static String PIC_SIZE_SUFFIX = "PIC_SIZE_SUFFIX";

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED. The Integer input is ignored; the contract only opens
     * PublicPhotoActivity.
     */
    private final ActivityResultLauncher<Integer>
            mCompletePublicPicLauncher = registerForActivityResult(
            new ActivityResultContract<Integer, Integer>() {

                @NonNull
                @Override
                public Intent createIntent(@NonNull Context context, Integer integer) {
                    return new Intent(MultiBigPicPreviewActivity.this, PublicPhotoActivity.class);
                }

                @Override
                public Integer parseResult(int i, @Nullable Intent intent) {
                    // Collapses the result code to a flag: RESULT_OK gives 1, and any other code,
                    // including a cancel, gives 0.
                    return i != RESULT_OK ? 0 : 1;
                }
            }, integer -> {
                if (integer != 1) {
                    return;
                }
                // Unlocking needs an adapter with at least two images, so a gallery with one image
                // stays locked. Setting RESULT_OK here tells whoever opened this gallery that the
                // lock state changed.
                if (multiBigImageAdapter != null && multiBigImageAdapter.getData().size() >= 2) {
                    multiBigImageAdapter.updateLockStatus(false);
                    setResult(RESULT_OK);
                }
            });


    @Override
    public int statusBarColor() {
        return ContextCompat.getColor(this, R.color.c_333333);
    }

    @Override
    public int navBarColor() {
        return ContextCompat.getColor(this, R.color.c_333333);
    }

    @Override
    public boolean isLightMode() {
        return false;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_multi_big_pic_preview;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ArrayList<String> allPhotoUrl = getIntent().getStringArrayListExtra(MULTI_BIG_IMAGE_KEY);
        // A missing or empty URL list gives nothing to page through, so the screen closes before
        // any view setup.
        if (allPhotoUrl == null || allPhotoUrl.isEmpty()) {
            finish();
            return;
        }
        // -1 marks "not supplied" for both the index and the page limit; each case is handled
        // separately below.
        int index = getIntent().getIntExtra(PREVIEW_INDEX, -1);
        int pageLimit = getIntent().getIntExtra(PAGE_LIMIT, -1);
        lock = getIntent().getBooleanExtra(LOCK, false);
        String stringExtra = getIntent().getStringExtra(PIC_SIZE_SUFFIX);
        if (!TextUtils.isEmpty(stringExtra)) {
            picSizeSuffix = stringExtra;
        }

        ViewPager2 multiPicVp2 = findViewById(R.id.mPhotoVp);
        ImageView backIv = findViewById(R.id.mBackIv);
        backIv.setImageResource(R.drawable.ic_white_back);
        ConstraintLayout titleBarCl = findViewById(R.id.mTitleBarCl);
        titleBarCl.setBackgroundColor(ContextCompat.getColor(this, R.color.c_333333));
        // The adapter gets the lock flag read just above, so LOCK must be read before this line.
        multiBigImageAdapter = new MultiBigImageAdapter(allPhotoUrl, lock);
        multiBigImageAdapter.setPicSizeSuffix(picSizeSuffix);
        multiBigImageAdapter.addChildClickViewIds(R.id.mAddPhotosTv);
        multiBigImageAdapter.setOnItemChildClickListener(new OnItemChildSingleClickListener() {
            @Override
            public void onItemChildSingleClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.mAddPhotosTv) {
                    mCompletePublicPicLauncher.launch(0);
                }
            }
        });
        multiPicVp2.setAdapter(multiBigImageAdapter);
        //设置选择的index，默认为0
        multiPicVp2.setCurrentItem(index == -1 ? 0 : index, false);
        backIv.setOnClickListener(v -> finish());
        TextView mRightTv = findViewById(R.id.mRightTv);
        mRightTv.setTextColor(getColor(R.color.c_ffffff));
        // The counter is filled in up front only when an index was given. For example, index 2
        // with 5 URLs shows "3/5". After that, onPageSelected keeps it current.
        if (index != -1) {
            mRightTv.setText((index + 1) + "/" + allPhotoUrl.size());
        }
        mRightTv.setVisibility(View.VISIBLE);
        multiPicVp2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                mRightTv.setText((position + 1) + "/" + allPhotoUrl.size());
            }
        });
        // Adds the status bar height to the existing top padding so the title bar content sits
        // below the status bar.
        titleBarCl.setPadding(0, titleBarCl.getPaddingTop() + BarUtils.getStatusBarHeight(), 0, titleBarCl.getPaddingBottom());
        // Without an explicit limit, ViewPager2 keeps its default offscreen behaviour.
        if (pageLimit != -1) {
            multiPicVp2.setOffscreenPageLimit(pageLimit);
        }

    }
}
