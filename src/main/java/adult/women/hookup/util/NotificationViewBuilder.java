/*
 * A lazily created shared instance that inflates the visitor notification layout. It fills in the
 * nickname, stores the user id on the avatar view's tag and loads the avatar with Glide, showing
 * the default avatar while loading and when loading fails.
 */
package adult.women.hookup.util;

import adult.women.hookup.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import de.hdodenhof.circleimageview.CircleImageView;

public class NotificationViewBuilder {

    private NotificationViewBuilder() {
    }

    private static NotificationViewBuilder mInstance;

    public static NotificationViewBuilder getInstance() {
        if (mInstance == null) {
            synchronized (NotificationViewBuilder.class) {
                if (mInstance == null) {
                    mInstance = new NotificationViewBuilder();
                }
            }
        }
        return mInstance;
    }

    public View buildVisitorsNotification(Context context, String headImagePath, String nickname, int userId) {
        // Inflated without a parent, so the root's layout params are not applied; the caller
        // decides where the view is attached.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_visitors_notification, null);
        CircleImageView mHeadCiv = view.findViewById(R.id.mHeadCiv);
        TextView mNicknameTv = view.findViewById(R.id.mNicknameTv);
        mNicknameTv.setText(nickname);
        // The user id is kept on the avatar view so that code holding the returned view can read
        // it back.
        mHeadCiv.setTag(userId);
        // Glide is bound to the application rather than the passed context, so the load is not
        // tied to that context's lifecycle.
        RequestBuilder<Drawable> requestBuilder = Glide.with(Utils.getApp())
                .load(headImagePath)
                .error(R.drawable.ic_def_avatar);
        requestBuilder
                .placeholder(R.drawable.ic_def_avatar)
                .into(mHeadCiv);
        return view;
    }


}
