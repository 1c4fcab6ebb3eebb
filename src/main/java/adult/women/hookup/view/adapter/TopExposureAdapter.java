/*
 * Binds the top exposure strip. Items of type 0 show a rounded, cropped avatar photo, and any
 * other type shows the add-exposure view instead. The current user's id and avatar URL are read
 * once when the adapter is built, so the user's own entry uses that cached avatar.
 * setMySelfAvatarUrl can replace the cached avatar before the next rebind.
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

public class TopExposureAdapter extends BaseQuickAdapter<ExposureResp.Exposure, BaseViewHolder> {

    private String mMySelfAvatarUrl;
    private final int mMySelfId;
    private final int roundCorner;

    public TopExposureAdapter(List<ExposureResp.Exposure> data) {
        super(R.layout.item_top_exposure, data);
        this.mMySelfAvatarUrl = AppUser.getInstance().latestUserDetail().getAvatar();
        mMySelfId = AppUser.getInstance().latestUserDetail().getId();
        // Eight dp is converted to pixels once and used both for the view's corner and for Glide's
        // RoundedCorners transform.
        roundCorner = SizeUtils.dp2px(8);
    }

    @Override
    protected void convert(BaseViewHolder holder, ExposureResp.Exposure exposureResp) {

        CornerImageView exposureAvatarCiv = holder.getView(R.id.mExposureAvatarCiv);
        exposureAvatarCiv.setRoundCorner(roundCorner);

        holder.setGone(R.id.mAddExposureLav, exposureResp.getType() == 0);
        if (exposureResp.getType() == 0) {
            holder.setVisible(R.id.mAddExposureLav, false);
            holder.setVisible(R.id.mExposureAvatarCiv,true);

            // When the entry belongs to the current user, the cached avatar is used instead of the
            // URL carried in the item, so a replaced avatar shows without new data.
            String avatarUrl = mMySelfId == exposureResp.getUserId() ? mMySelfAvatarUrl
                    : exposureResp.getUser().getAvatarUrl();

            Glide.with(getContext()).load(avatarUrl + "?x-oss-process=image/resize,m_fill,h_450,w_375")
                .placeholder(R.drawable.ic_big_image_placeholder)
                .error(R.drawable.ic_big_image_placeholder)
                .transform(new RoundedCorners(roundCorner), new CenterCrop())
                .into(exposureAvatarCiv);

        } else {
            holder.setVisible(R.id.mAddExposureLav, true);
            holder.setVisible(R.id.mExposureAvatarCiv,false);
        }
        // The nickname is set in both branches, so every item reads getUser() here.
        holder.setText(R.id.mNickNameTv, exposureResp.getUser().getNickName());
    }

    public void setMySelfAvatarUrl(String mySelfAvatarUrl) {
        this.mMySelfAvatarUrl = mySelfAvatarUrl;
    }
}
