/*
 * Shows each recommended chat entry as one line of HTML-formatted text, which the entry builds
 * from the user name given at construction.
 */
package adult.women.hookup.view.adapter;

import adult.women.hookup.R;
import adult.women.hookup.net.response.RecommendChatResp;

import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class RecommendChatSuperLikeAdapter extends BaseQuickAdapter<RecommendChatResp, BaseViewHolder> {

    /**
     * Fixed for the adapter's life and passed to every entry's getHtmlContent, so each row is
     * built around the same name.
     */
    private final String userName;

    public RecommendChatSuperLikeAdapter(List<RecommendChatResp> data, String userName) {
        super(R.layout.item_recommend_chat_superlike, data);
        this.userName = userName;
    }

    @Override
    protected void convert(BaseViewHolder holder, RecommendChatResp data) {
        holder.setText(R.id.mContentTv, Html.fromHtml(data.getHtmlContent(userName)));
    }
}
