/*
 * Shows a list of FAQ entries loaded by the presenter; tapping a question row expands or collapses
 * its answer. The adapter starts empty and is filled with setList when loading succeeds. A failed
 * load, including a network error, shows a retry view only while the list is still empty.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.net.response.FAQResp;
import adult.women.hookup.presenter.FAQPresenter;
import adult.women.hookup.presenter.contact.FAQContact;
import adult.women.hookup.view.adapter.FAQAdapter;
import adult.women.hookup.view.base.BaseMvpActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.hyphenate.easeui.utils.SingleClickListener;

import java.io.IOException;
import java.util.List;

/**
 * FAQ页面
 */
public class FAQActivity extends BaseMvpActivity<FAQContact.View, FAQPresenter> implements FAQContact.View {

    /**
     * Created with null data; it is filled by onFAQLoadSuccess, and getData is checked in
     * onFAQLoadFailed.
     */
    private final FAQAdapter faqAdapter = new FAQAdapter(null);

    @Override
    public void initView(Bundle savedInstanceState) {
        TextView titleTv = findViewById(R.id.mTitleTv);
        ImageView backIv = findViewById(R.id.mBackIv);
        RecyclerView faqRlv = findViewById(R.id.mFAQRlv);
        titleTv.setText(getString(R.string.faq));
        // Removing the item animator lets notifyItemChanged redraw a toggled row without the
        // default change animation.
        faqRlv.setItemAnimator(null);
        faqRlv.setAdapter(faqAdapter);
        faqAdapter.addChildClickViewIds(R.id.mQuestionLl);
        ConstraintLayout titleBarCl = findViewById(R.id.mTitleBarCl);

        faqAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.mQuestionLl) {
                FAQResp item = faqAdapter.getItem(position);
                // The expanded flag is stored on the item itself and only that row is redrawn, so
                // each question keeps its own state.
                item.setExpand(!item.isExpand());
                faqAdapter.notifyItemChanged(position);
            }
        });
        faqRlv.setAdapter(faqAdapter);
        mPresenter.getFaq();


        BarUtils.addMarginTopEqualStatusBarHeight(titleBarCl);
        backIv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                finish();
            }
        });
    }

    @Override
    public FAQPresenter initPresenter() {
        return new FAQPresenter(this);
    }

    @Override
    public void onFAQLoadSuccess(List<FAQResp> faq) {
        faqAdapter.setList(faq);
    }

    @Override
    public void onFAQLoadFailed() {
        // When entries are already showing, a failed reload leaves them in place and shows no
        // error view. Retry simply calls getFaq again.
        if (faqAdapter.getData().isEmpty()) {
            View emptyView = LayoutInflater.from(this).inflate(R.layout.view_network_error, null);
            emptyView.findViewById(R.id.mRetryTv).setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    mPresenter.getFaq();
                }
            });
            faqAdapter.setEmptyView(emptyView);
        }
    }

    @Override
    public void onNetworkError(IOException exception) {
        super.onNetworkError(exception);
        // Network errors go through the same path as other load failures, after the base class has
        // handled them.
        onFAQLoadFailed();
    }

    @Override
    public int statusBarColor() {
        return ContextCompat.getColor(this, android.R.color.white);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_faq;
    }
}
