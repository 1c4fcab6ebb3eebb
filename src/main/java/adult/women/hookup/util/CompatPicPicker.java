/*
 * Asks for image-reading permission, then opens a single-image gallery picker on the current top
 * activity and passes the chosen media to a caller's Callback. The shared instance holds no state,
 * so each call to pickSinglePicByGallery stands alone. Permission results go through Callback: a
 * grant opens the gallery, and denials are reported as lists. A permanent denial also shows an
 * optional dialog, widened to 95% and centered.
 */
package adult.women.hookup.util;

import adult.women.hookup.view.weiget.DefPicSelectorStyle;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Build;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.List;

public class CompatPicPicker {

    /**
     * Set once, by the first call to getInstance.
     */
    private static CompatPicPicker mInstance;

    private CompatPicPicker() {
    }

    /**
     * The null check outside the lock skips synchronization once the instance exists. The check
     * inside stops two threads that both passed the first check from each creating an instance.
     */
    public static CompatPicPicker getInstance() {
        if (mInstance == null) {
            synchronized (CompatPicPicker.class) {
                if (mInstance == null) {
                    mInstance = new CompatPicPicker();
                }
            }
        }
        return mInstance;
    }


    /**
     * The dialog may be null. Results arrive asynchronously through the callback, after request
     * has returned.
     */
    public void pickSinglePicByGallery(Callback callback, AlertDialog permissionDeniedForeverDialog) {

        String[] permissions;
        // On API 33 and later, image access needs READ_MEDIA_IMAGES. Older releases use the
        // external-storage read and write pair instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
            };
        }

        PermissionUtils
                .permission(permissions)
                .callback(new PermissionUtils.FullCallback() {

                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        // Both the style and the selector are built on the activity that is on top
                        // when permission is granted, so the picker opens over whatever screen is
                        // current.
                        DefPicSelectorStyle ss = new DefPicSelectorStyle(
                                ActivityUtils.getTopActivity());

                        // Single mode with a maximum of 1 and direct return means tapping an image
                        // returns at once with a one-element list. The camera tile is hidden.
                        PictureSelector.create(ActivityUtils.getTopActivity())
                                .openGallery(SelectMimeType.ofImage())
                                .setSelectionMode(SelectModeConfig.SINGLE)
                                .setMaxSelectNum(1)
                                .isDirectReturnSingle(true)
                                .setSelectorUIStyle(ss)
                                .isDisplayCamera(false)
                                .setImageEngine(GlideEngine.createGlideEngine())
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        callback.onResult(result);
                                    }

                                    // Cancelling is silent, and the callback gets no notice of it.
                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever,
                                         List<String> permissionsDenied) {
                        // One call can fill both lists, so both callbacks may fire, with temporary
                        // denials reported first.
                        if (!permissionsDenied.isEmpty()) {
                            callback.onPermissionDenied(permissionsDenied);
                        }
                        if (!permissionsDeniedForever.isEmpty()) {
                            callback.onPermissionDeniedForever(permissionsDeniedForever);

                            if (permissionDeniedForeverDialog != null) {
                                // This runs on show, when the window exists. A fixed non-negative
                                // width is kept, while MATCH_PARENT (-1) and WRAP_CONTENT (-2)
                                // fall back to the screen width. For example, a 1080 screen gives
                                // (int)(1080 * 0.95f) = 1026.
                                permissionDeniedForeverDialog.setOnShowListener(di -> {
                                    Window window = permissionDeniedForeverDialog.getWindow();
                                    if (window == null) {
                                        return;
                                    }
                                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                                    if (layoutParams == null) {
                                        return;
                                    }
                                    int width = layoutParams.width >= 0
                                            ? layoutParams.width
                                            : ScreenUtils.getScreenWidth();
                                    layoutParams.width = (int) (width * 0.95f);
                                    layoutParams.gravity = Gravity.CENTER;
                                    window.setAttributes(layoutParams);
                                });
                                // The listener is set before show so it applies to this showing. A
                                // later permanent denial sets it again, replacing the earlier one.
                                permissionDeniedForeverDialog.show();
                            }
                        }
                    }

                })
                .request();
    }


    /**
     * Only onResult must be implemented. Both denial hooks default to doing nothing.
     */
    public interface Callback {

        void onResult(ArrayList<LocalMedia> result);

        default void onPermissionDenied(List<String> permissionsDenied) {
        }

        default void onPermissionDeniedForever(List<String> permissionsDeniedForever) {
        }

    }


}
