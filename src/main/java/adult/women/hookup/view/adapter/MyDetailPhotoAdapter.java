/*
 * Binds each banner page to one photo URL, requesting a 375x450 fill crop from the image server
 * with a cross-fade and an error image used as both placeholder and failure image.
 */
package adult.women.hookup.view.adapter;

import adult.women.hookup.R;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class MyDetailPhotoAdapter extends BaseBannerAdapter<String> {

    @Override
    protected void bindData(BaseViewHolder<String> holder, String data, int position, int pageSize) {
        ImageView detailIv = holder.findViewById(R.id.mPhotoIv);
        // The resize suffix is always appended, so `data` must be a remote address that accepts
        // it.
        Glide.with(holder.itemView.getContext())
                .load(data + "?x-oss-process=image/resize,m_fill,h_450,w_375")
                .error(R.drawable.icon_detail_error)
                .placeholder(R.drawable.icon_detail_error)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(detailIv);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_my_profile_photo;
    }
}
