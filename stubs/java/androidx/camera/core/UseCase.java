// Stand-in for CameraX (device: there is no camera here).
package androidx.camera.core;

import androidx.annotation.Nullable;

/**
 * Stand-in for CameraX's UseCase (see ProcessCameraProvider): something a camera is bound to,
 * a preview or a still capture.
 */
public abstract class UseCase {
    @Nullable
    CameraSelector camera;

    /** Called by ProcessCameraProvider: the use case now runs on {@code camera}, or on none (null). */
    public void onCameraBound(@Nullable CameraSelector camera) {
        this.camera = camera;
    }
}
