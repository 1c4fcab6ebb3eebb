/*
 * Binds one liked-you entry per banner page, showing its avatar and nickname. The VIP flag is
 * fixed at construction: when true, the avatar is cropped with 12dp rounded corners and
 * cross-fades in; when false, it is blurred and cropped without rounding or a fade. A change in
 * VIP status needs a new adapter instance. Every page uses the same layout.
 */
package adult.women.hookup.view.adapter;

import adult.women.hookup.R;
import adult.women.hookup.net.response.LikeMeResp;

import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class LikeMeVipGuideAdapter extends BaseBannerAdapter<LikeMeResp.LikeMe> {

    /**
     * Final and set only by the constructor, so the image style cannot change for this adapter's
     * lifetime.
     */
    private final boolean isVIP;

    public LikeMeVipGuideAdapter(boolean isVip) {
        isVIP = isVip;
    }

    @Override
    protected void bindData(BaseViewHolder<LikeMeResp.LikeMe> holder, LikeMeResp.LikeMe data, int position, int pageSize) {
        CircleImageView avatarCiv = holder.findViewById(R.id.mAvatarCiv);
        TextView nicknameTv = holder.findViewById(R.id.mNicknameTv);
        // Both branches ask the image server for a 167x253 fill crop. The branches differ only in
        // the transforms applied and in whether the image cross-fades in.
        if (isVIP){
            Glide.with(holder.itemView.getContext())
                    .load(data.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_253,w_167")
                    .placeholder(R.drawable.ic_def_avatar)
                    .error(R.drawable.ic_def_avatar)
                    .transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(12)))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(avatarCiv);
        }else {
            Glide.with(holder.itemView.getContext())
                    .load(data.getUser().getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_253,w_167")
                    .placeholder(R.drawable.ic_def_avatar)
                    .error(R.drawable.ic_def_avatar)
                    .transform(new BlurTransformation(5, 10),
                            new CenterCrop())
                    .into(avatarCiv);
        }
        // The nickname is shown in both branches; only the avatar depends on VIP status.
        nicknameTv.setText(data.getUser().getNickname());
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.banner_item_like_me_guide;
    }
}
