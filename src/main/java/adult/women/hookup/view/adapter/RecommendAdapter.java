/*
 * Binds daily recommended users into a BaseQuickAdapter list, showing a shortened nickname, age, a
 * round avatar, a gender and relationship label, and an HTML-formatted description built by each
 * item.
 */
package adult.women.hookup.view.adapter;

import adult.women.hookup.R;
import adult.women.hookup.bean.DayRecommendUser;

import android.text.Html;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RecommendAdapter extends BaseQuickAdapter<DayRecommendUser, BaseViewHolder> {

    /**
     * Loaded once per adapter from the application's resources and indexed by the relationship
     * code in convert.
     */
    private final String[] status = Utils.getApp().getResources().getStringArray(R.array.relationship);

    public RecommendAdapter(List<DayRecommendUser> data) {
        super(R.layout.item_recommend, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DayRecommendUser data) {
        String nickName = data.getNickName();
        // Names longer than 10 characters are cut to their first 10 plus "...", so a 12-character
        // name shows 10 characters and the dots.
        holder.setText(R.id.mNickNameAndAge, nickName.length() > 10 ? nickName.substring(0, 10) + "..." : nickName);
        holder.setText(R.id.mAgeTv, "" + data.getAge());
        CircleImageView circleImageView = holder.getView(R.id.mHeadCiv);
        Glide.with(getContext()).load(data.getHead()).placeholder(R.drawable.ic_def_avatar).into(circleImageView);
        // Gender 1 gives "Male", any other value "Female". The relationship code is treated as
        // 1-based and clamped at 1: code 3 reads index 2, and 0 or a negative value reads index 0.
        holder.setText(R.id.mGenderAndStatusTv, (data.getGender() == 1 ? "Male • " : "Female • ") + status[Math.max(data.getRelationship(), 1) - 1]);
        holder.setText(R.id.mDescTv, Html.fromHtml(data.buildContent()));
    }
}
