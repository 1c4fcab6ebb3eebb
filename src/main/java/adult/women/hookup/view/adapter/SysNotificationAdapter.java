/*
 * Binds system notification items to list rows, each with an optional date header, an avatar, the
 * message text and a warning label. Items without a sending user get a theme-colored avatar and
 * plain content. Items with a sending user get that user's avatar and content rendered as HTML.
 */
package adult.women.hookup.view.adapter;

import adult.women.hookup.R;
import adult.women.hookup.net.response.SysNotificationResp;

import android.text.Html;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class SysNotificationAdapter extends BaseQuickAdapter<SysNotificationResp, BaseViewHolder> {
    private final SimpleDateFormat simpleDateFormat;

    public SysNotificationAdapter(List<SysNotificationResp> data) {
        super(R.layout.item_system_notification, data);
        // The pattern uses the device locale, so the abbreviated month name follows the system
        // language.
        this.simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
    }

    @Override
    protected void convert(BaseViewHolder helper, SysNotificationResp item) {
        CircleImageView headIv = helper.getView(R.id.mHeadCIv);
        SysNotificationResp.FromUser fromUser = item.getFromUser();

        if (item.isShowTime()) {
            // Creation time is in seconds and is multiplied by 1000 for the formatter; a value of
            // 5 becomes 5000 ms.
            helper.setText(R.id.mTimeTv, simpleDateFormat.format(item.getCreateTime() * 1000L));
            helper.setGone(R.id.mTimeTv, false);
        } else {
            helper.setGone(R.id.mTimeTv, true);
        }

        if (fromUser == null) {
            Glide.with(getContext()).load(R.color.theme_color).into(headIv);
            helper.setText(R.id.mContentTv, item.getContent());
        } else {
            Glide.with(getContext())
                    .load(fromUser.getAvatar() + "?x-oss-process=image/resize,m_fill,h_88,w_88")
                    .error(R.drawable.ic_def_avatar)
                    .placeholder(R.drawable.ic_def_avatar)
                    .into(headIv);

            helper.setText(R.id.mContentTv, Html.fromHtml(item.getFormatContent()));
        }

        // The warning label is visible only when the type is 2 and the jump target equals
        // user_identity_audit; any other combination hides it.
        helper.setGone(R.id.mWarningTv, item.getType() != 2 || !"user_identity_audit".equals(item.getJumpUrl()));
    }
}
