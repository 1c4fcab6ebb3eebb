/*
 * Shows a grid of matched users, each with an avatar, a nickname and age, and an unread dot. The
 * name is revealed when the cached VIP flag is true or the user's `isShow` is 1; otherwise a mask
 * covers it. The adapter can remove a match by chat user name, mark a match as read with the
 * header offset applied, and re-evaluate VIP status. Removal changes the data without notifying,
 * so the caller must send the notify call.
 */
package adult.women.hookup.view.adapter;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.net.response.MatchedResp;
import adult.women.hookup.view.weiget.CornerImageView;

import android.text.Html;
import android.text.TextUtils;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class MatchAdapter extends BaseQuickAdapter<MatchedResp.Matched, BaseViewHolder> {

    /**
     * 8dp in pixels, used to clip the view, while Glide itself rounds the image at 12dp.
     */
    private final int mRoundCorner;
    private boolean isVip;

    public MatchAdapter(List<MatchedResp.Matched> data) {
        super(R.layout.item_matched, data);
        mRoundCorner = SizeUtils.dp2px(8);
        isVip = AppUser.getInstance().isVip();
    }

    @Override
    protected void convert(BaseViewHolder helper, MatchedResp.Matched item) {
        CornerImageView image = helper.getView(R.id.mPhotoCiv);
        image.setRoundCorner(mRoundCorner);
        Glide.with(getContext())
                .load(item.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_450,w_375")
                .placeholder(R.drawable.ic_profile_def)
                .error(R.drawable.ic_profile_def)
                .transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(12)))
                .into(image);
        // When revealed, the mask image is hidden, the name frame is shown, and the unread dot
        // appears only when `isRead` is 0. When not revealed, the name is cleared and the dot is
        // hidden as well, so nothing leaks from a recycled row.
        boolean hideLuckNameVisible = isVip || item.getUser().getIsShow() == 1;
        if (hideLuckNameVisible) {
            helper.setVisible(R.id.mMaskIv, false);
            helper.setVisible(R.id.mMaskFl, true);
            helper.setText(R.id.mNicknameTV, Html.fromHtml(getContext().getString(R.string.small_card_nickname_age, item.getUser().getNickname(), item.getUser().getAge())));
            helper.setVisible(R.id.mReadStatusCiv, item.getIsRead() == 0);
        } else {
            helper.setVisible(R.id.mMaskIv, true);
            helper.setVisible(R.id.mMaskFl, false);
            helper.setText(R.id.mNicknameTV, "");
            helper.setVisible(R.id.mReadStatusCiv, false);
        }
    }

    /**
     * Returns -1 for an empty name, an empty list, or no match. Otherwise it removes the first
     * matching match and returns its user's id, without notifying the adapter.
     */
    public int removeItemByUserHxUserName(String hxUsername) {
        if (TextUtils.isEmpty(hxUsername)) {
            return -1;
        }
        List<MatchedResp.Matched> data = getData();
        if (data.isEmpty()) {
            return -1;
        }
        int target = -1, userId = target, matchSize = data.size();
        for (int i = 0; i < matchSize; i++) {
            MatchedResp.Matched.User user = data.get(i).getUser();
            if (user.getHxUserName().equals(hxUsername)) {
                target = i;
                userId = user.getId();
                break;
            }
        }
        if (target == -1) {
            return userId;
        }
        data.remove(target);
        return userId;
    }
    //刷新页面已读和未读的点
    public void  refreshDataByViewed(int viewedUserId){
        List<MatchedResp.Matched> dataSources = getData();
        for (int i=0;i<getData().size();i++){
            MatchedResp.Matched matched = dataSources.get(i);
            if (viewedUserId == matched.getSysUserId() ){
                matched.setIsRead(1);
                matched.setIsReadTrue(1);
                int matchIndex = hasHeaderLayout() ? i + 1 : i;
                notifyItemChanged(matchIndex);
                break;
            }
        }
    }
    /**
     * When VIP, it writes `isShow` = 1 into every user. That value stays even if a later call
     * finds the user not VIP, so those names remain revealed. It then rebinds everything.
     */
    public void refreshStatusByVipStatusChanged() {
        isVip = AppUser.getInstance().isVip();
        List<MatchedResp.Matched> data = getData();
        for (MatchedResp.Matched matched : data) {
            MatchedResp.Matched.User user = matched.getUser();
            user.setIsShow(isVip ? 1 : user.getIsShow());
        }
        notifyDataSetChanged();
    }
}
