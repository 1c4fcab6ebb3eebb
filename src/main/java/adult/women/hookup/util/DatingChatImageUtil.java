package adult.women.hookup.util;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseFileUtils;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Loads the image of a chat image message and sizes its view.
 */
public class DatingChatImageUtil {

    /**
     * Shows the local file when it exists, else the remote image; a received image that AppUser
     * does not show yet is blurred. The view is a square of half the screen width until the image
     * arrives, then takes its proportions with the longer side at that size, and
     * ChatImageWidthResetUtil widens narrow images.
     */
    public static void showImage(Context context, ImageView imageView, EMMessage message) {
        EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        int maxSize = ScreenUtils.getScreenWidth() / 2;
        fitSize(imageView, maxSize, maxSize, maxSize);

        Object source = EaseFileUtils.isFileExistByUri(context, body.getLocalUri()) ? body.getLocalUri() : body.getRemoteUrl();
        RequestBuilder<Drawable> request = Glide.with(context)
                .load(source)
                .override(maxSize, maxSize)
                .placeholder(R.drawable.ic_big_image_placeholder)
                .error(R.drawable.ic_big_image_placeholder);
        if (message.direct() == EMMessage.Direct.RECEIVE && !AppUser.getInstance().isShowMsgFast(message)) {
            request = request.transform(new BlurTransformation(25, 3));
        }
        request.into(new DrawableImageViewTarget(imageView) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                fitSize(imageView, resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), maxSize);
                super.onResourceReady(resource, transition);
            }
        });
    }

    private static void fitSize(ImageView imageView, int width, int height, int maxSize) {
        if (width <= 0 || height <= 0) {
            width = maxSize;
            height = maxSize;
        }
        float scale = (float) maxSize / Math.max(width, height);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = Math.max(1, Math.round(width * scale));
        layoutParams.height = Math.max(1, Math.round(height * scale));
        ChatImageWidthResetUtil.getInstance().checkAndResetWidth(layoutParams);
        imageView.setLayoutParams(layoutParams);
    }
}
