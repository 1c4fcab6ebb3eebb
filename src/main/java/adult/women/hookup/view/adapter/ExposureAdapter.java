/*
 * Binds exposure entries. Type 0 shows a user's rounded avatar, and any other type hides the
 * avatar and shows an add view instead. The current user's avatar URL and id are captured once in
 * the constructor, so user details must already be loaded, and a later avatar change does not
 * reach this instance.
 */
package adult.women.hookup.view.adapter;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.net.response.ExposureResp;
import adult.women.hookup.view.weiget.CornerImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class ExposureAdapter extends BaseQuickAdapter<ExposureResp.Exposure, BaseViewHolder> {

    private final String mMySelfAvatarUrl;
    private final int mMySelfId;
    private final int roundCorner;

    public ExposureAdapter(List<ExposureResp.Exposure> data) {
        super(R.layout.item_exposure, data);
        mMySelfAvatarUrl = AppUser.getInstance().latestUserDetail().getAvatar();
        mMySelfId = AppUser.getInstance().latestUserDetail().getId();
        roundCorner = SizeUtils.dp2px(8);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ExposureResp.Exposure exposureResp) {
        CornerImageView headCiv = baseViewHolder.getView(R.id.mHeadCiv);
        headCiv.setRoundCorner(roundCorner);
        if (exposureResp.getType() == 0) {
            baseViewHolder.setVisible(R.id.mAddExposureLav, false);
            baseViewHolder.setVisible(R.id.mHeadCiv, true);
            // The current user's own entry uses the cached avatar instead of the one in the
            // response.
            String headerUrl = mMySelfId == exposureResp.getUserId()
                    ? mMySelfAvatarUrl
                    : exposureResp.getUser().getAvatarUrl();
            // The same 375x450 fill-crop query as the other cards. The large placeholder covers
            // both loading and failure, and the corner radius is applied through Glide as well as
            // on the view.
            Glide.with(getContext())
                    .load(headerUrl + "?x-oss-process=image/resize,m_fill,h_450,w_375")
                    .placeholder(R.drawable.ic_big_image_placeholder)
                    .error(R.drawable.ic_big_image_placeholder)
                    .transform(new RoundedCorners(roundCorner), new CenterCrop())
                    .into(headCiv);
        } else {
            baseViewHolder.setVisible(R.id.mAddExposureLav, true);
            baseViewHolder.setVisible(R.id.mHeadCiv, false);
        }
        // Runs for every type, so each entry, including add placeholders, needs a user object.
        baseViewHolder.setText(R.id.mNickNameTv, exposureResp.getUser().getNickName());
    }
}
