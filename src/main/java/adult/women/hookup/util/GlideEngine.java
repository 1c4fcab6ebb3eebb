/*
 * Supplies PictureSelector's image loading through Glide from one lazily created shared instance.
 * Every load method checks the context with ActivityCompatHelper before touching Glide, while
 * pause and resume go straight to Glide. Album covers and grid cells load at fixed small sizes
 * with the picker's shared placeholder.
 */
package adult.women.hookup.util;

import adult.women.hookup.R;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;

/**
 * PictureSelector's image loading, done by Glide. One shared instance; loads into a context whose
 * activity is gone are skipped.
 */
public class GlideEngine implements ImageEngine {

    private static GlideEngine mInstance;

    private GlideEngine() {
    }

    /**
     * The outer null check skips the lock once the instance exists; the inner one stops two
     * threads that both saw null from each creating an instance.
     */
    public static GlideEngine createGlideEngine() {
        if (mInstance == null) {
            synchronized (GlideEngine.class) {
                if (mInstance == null) {
                    mInstance = new GlideEngine();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // Album covers decode as bitmaps at 180 by 180, and sizeMultiplier 0.5 halves that target
        // to about 90 by 90 before the center crop and 8 pixel rounded corners.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .sizeMultiplier(0.5f)
                .transform(new CenterCrop(), new RoundedCorners(8))
                .placeholder(R.drawable.ps_image_placeholder)
                .into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // Grid cells load at 200 by 200 and are center-cropped, with no rounding.
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .placeholder(R.drawable.ps_image_placeholder)
                .into(imageView);
    }

    /**
     * Unlike the load methods, pause and resume run without the context check.
     */
    @Override
    public void pauseRequests(Context context) {
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }
}
