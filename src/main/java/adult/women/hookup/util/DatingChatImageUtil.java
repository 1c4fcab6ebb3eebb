package adult.women.hookup.util;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseFileUtils;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Sizes and loads the image of a chat image message.
 */
public class DatingChatImageUtil {

    /**
     * The view takes the image's proportions with its longer side at half the screen width, then
     * ChatImageWidthResetUtil widens narrow images. The local file is shown when it exists, else
     * the remote image. A received image that AppUser does not show yet is blurred.
     */
    public static ViewGroup.LayoutParams showImage(Context context, ImageView imageView, EMMessage message) {
        EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        int maxSize = ScreenUtils.getScreenWidth() / 2;
        int width = body.getWidth();
        int height = body.getHeight();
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

        Object source = EaseFileUtils.isFileExistByUri(context, body.getLocalUri()) ? body.getLocalUri() : body.getRemoteUrl();
        RequestBuilder<Drawable> request = Glide.with(context)
                .load(source)
                .placeholder(R.drawable.ic_big_image_placeholder)
                .error(R.drawable.ic_big_image_placeholder);
        if (message.direct() == EMMessage.Direct.RECEIVE && !AppUser.getInstance().isShowMsgFast(message)) {
            request = request.transform(new CenterCrop(), new BlurTransformation(25, 3));
        } else {
            request = request.transform(new CenterCrop());
        }
        request.into(imageView);
        return layoutParams;
    }
}
