/*
 * Shows full-size zoomable images from URLs or local paths. Remote http addresses get a resize
 * suffix that callers can change. When locked, every image except the first is blurred and covered
 * by a guide overlay. `updateLockStatus` switches the lock and redraws all pages.
 */
package adult.women.hookup.view.adapter;

import adult.women.hookup.R;

import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class MultiBigImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * When true, all images after the first are blurred and overlaid; the first image is always
     * clear.
     */
    private boolean lock;
    /**
     * Appended only to items starting with "http", so local paths load unchanged.
     */
    private String picSizeSuffix = "?x-oss-process=image/resize,m_fill,h_674,w_562";

    public MultiBigImageAdapter(List<String> data, boolean lock) {
        super(R.layout.item_multi_big_image, data);
        this.lock = lock;
    }

    public String getPicSizeSuffix() {
        return picSizeSuffix;
    }

    public void setPicSizeSuffix(String picSizeSuffix) {
        this.picSizeSuffix = picSizeSuffix;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        PhotoView image = helper.getView(R.id.mPhotoIv);
        boolean isHttpUrl = item.startsWith("http");
        LinearLayout lock = helper.getView(R.id.mPublicPicCompleteGuideLl);
        // Unlocked mode, or an item whose position is 0 (or -1 when it is not found), loads
        // clearly and hides the overlay; every other item is blurred with radius 20 and sampling
        // 10.
        if (!this.lock || getItemPosition(item) <= 0) {
            Glide.with(getContext())
                    .load(isHttpUrl ? item + picSizeSuffix : item)
                    .error(R.drawable.icon_detail_error)
                    .placeholder(R.drawable.icon_detail_error)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(image);
            lock.setVisibility(View.GONE);
        } else {
            Glide.with(getContext())
                    .load(isHttpUrl ? item + picSizeSuffix : item)
                    .error(R.drawable.icon_detail_error)
                    .placeholder(R.drawable.icon_detail_error)
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(20, 10)))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(image);

            lock.setVisibility(View.VISIBLE);
        }
        // consumes clicks on the lock overlay
        lock.setOnClickListener((v) -> {
        });
    }

    /**
     * Rebinds every item so the blur and the overlay follow the new lock state.
     */
    public void updateLockStatus(boolean lock) {
        this.lock = lock;
        notifyDataSetChanged();
    }
}
