/*
 * Binds team message rows: every row shows the same fixed team logo and the item's message text,
 * and no image is loaded per item.
 */
package adult.women.hookup.view.adapter;

import adult.women.hookup.R;
import adult.women.hookup.bean.TeamMsg;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TeamMsgAdapter extends BaseQuickAdapter<TeamMsg, BaseViewHolder> {
    public TeamMsgAdapter(List<TeamMsg> data) {
        super(R.layout.item_team_notification, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeamMsg item) {
        CircleImageView headIv = helper.getView(R.id.mTeamHeadCiv);
        // The logo is set on each bind so a recycled row never keeps another image.
        headIv.setImageResource(R.drawable.icon_team_logo);
        helper.setText(R.id.mMsgTv, item.getMsg());
    }
}
