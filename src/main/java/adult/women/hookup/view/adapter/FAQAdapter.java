/*
 * Shows FAQ entries as collapsible rows labelled "Q" plus the entry id. The answer block and arrow
 * follow each entry's expand flag, so a row opens or closes by toggling that flag and then
 * rebinding the row.
 */
package adult.women.hookup.view.adapter;

import adult.women.hookup.R;
import adult.women.hookup.net.response.FAQResp;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class FAQAdapter extends BaseQuickAdapter<FAQResp, BaseViewHolder> {
    public FAQAdapter(@Nullable List<FAQResp> data) {
        super(R.layout.item_faq, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, FAQResp item) {
        helper.setText(R.id.mFaqIv, "Q" + item.getId());
        helper.setText(R.id.mQuestionTv, item.getQuestion());
        helper.setText(R.id.mAnswerTv, item.getAnswer());

        // setGone removes the answer from the layout entirely when collapsed, so the row shrinks
        // to the question.
        helper.setGone(R.id.mAnswerLl, !item.isExpand());
        ImageView arrowIv = helper.getView(R.id.mArrowIv);
        // The arrow is at 270 degrees when expanded and 90 when collapsed.
        arrowIv.setRotation(item.isExpand() ? 270.0f : 90.0f);
    }
}
