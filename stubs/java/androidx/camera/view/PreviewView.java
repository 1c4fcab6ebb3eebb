// Stand-in for CameraX (device: there is no camera here).
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;

/**
 * Stand-in for CameraX's PreviewView (the device's cameras are not here): a plain placeholder
 * that stands where the camera picture would be, dark grey while no camera streams to it, dark
 * red-brown for the front camera and dark blue for the back one.
 */
public class PreviewView extends FrameLayout {
    private static final int IDLE = 0xFF303030;
    private static final int FRONT = 0xFF5A3A30;
    private static final int BACK = 0xFF2E3A5A;

    private final Preview.SurfaceProvider surfaceProvider = this::show;

    public PreviewView(@NonNull Context context) {
        this(context, null);
    }

    public PreviewView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(IDLE);
    }

    @NonNull
    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    private void show(CameraSelector camera) {
        int color = camera == null ? IDLE
                : camera.getLensFacing() == CameraSelector.LENS_FACING_FRONT ? FRONT : BACK;
        post(() -> setBackgroundColor(color));
    }
}
