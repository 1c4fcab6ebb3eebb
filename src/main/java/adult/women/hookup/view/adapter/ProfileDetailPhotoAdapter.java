/*
 * Feeds photo URLs to a banner carousel. When the complete-profile guide is on, every page after
 * the first is blurred and covered by a guide panel whose button forwards clicks to the listener
 * set by setOnGuideBtnClickListener. Each URL gets picSizeSuffix appended before loading, and a
 * failed load shows an error drawable. The guide flag, suffix and listener are read at bind or
 * click time, so changing them affects pages bound or clicked afterwards.
 */
package adult.women.hookup.view.adapter;

import adult.women.hookup.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ProfileDetailPhotoAdapter extends BaseBannerAdapter<String> {

    private View.OnClickListener listener;
    private boolean completeProfileGuide;

    /**
     * Appended as-is to every URL in bindData; the setter replaces it for pages bound later.
     */
    private String picSizeSuffix = "?x-oss-process=image/resize,m_fill,h_450,w_375";

    public ProfileDetailPhotoAdapter(boolean completeProfileGuide) {
        this.completeProfileGuide = completeProfileGuide;
    }

    public boolean isCompleteProfileGuide() {
        return completeProfileGuide;
    }

    public void setCompleteProfileGuide(boolean completeProfileGuide) {
        this.completeProfileGuide = completeProfileGuide;
    }

    public String getPicSizeSuffix() {
        return picSizeSuffix;
    }

    public void setPicSizeSuffix(String picSizeSuffix) {
        this.picSizeSuffix = picSizeSuffix;
    }

    @Override
    protected void bindData(BaseViewHolder<String> holder, String data, int
            position, int pageSize) {
        ImageView photoIv = holder.findViewById(R.id.mPhotoIv);
        LinearLayout guideLL = holder.findViewById(R.id.mPublicPicCompleteGuideLl);
        TextView buttonTv = holder.findViewById(R.id.mAddPhotosTv);
        // Example: with the guide on, page 0 loads sharp and pages 1, 2 and on load blurred with
        // the panel shown; with it off, every page is sharp.
        if (completeProfileGuide && position > 0) {
            Glide.with(holder.itemView.getContext())
                    .load(data + picSizeSuffix)
                    .error(R.drawable.icon_detail_error)
                    .apply(RequestOptions
                            .bitmapTransform(new BlurTransformation(20, 10)))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(photoIv);
            guideLL.setVisibility(View.VISIBLE);
        } else {
            Glide.with(holder.itemView.getContext())
                    .load(data + picSizeSuffix)
                    .error(R.drawable.icon_detail_error)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(photoIv);
            guideLL.setVisibility(View.GONE);
        }
        // A new listener is set on each bind, and the listener field is read at click time, so one
        // set after binding still gets the click; while null, clicks do nothing.
        buttonTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        guideLL.setOnClickListener(
                v -> {
                    //隔绝轮播图点击跳转
                }
        );
    }

    public void setOnGuideBtnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Every page uses the same layout, whatever the view type.
     */
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_detail_photo;
    }

}
