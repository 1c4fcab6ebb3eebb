// Stand-in for CameraX (device: there is no camera here).
package androidx.camera.core;

import androidx.annotation.Nullable;

/**
 * Stand-in for CameraX's Preview (see ProcessCameraProvider): hands the frames of the bound
 * camera to a SurfaceProvider (a PreviewView), which is told which camera streams, or none.
 */
public class Preview extends UseCase {

    public interface SurfaceProvider {
        void onSurfaceRequested(@Nullable CameraSelector camera);
    }

    private SurfaceProvider surfaceProvider;

    private Preview() {
    }

    public void setSurfaceProvider(@Nullable SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
        if (surfaceProvider != null) {
            surfaceProvider.onSurfaceRequested(camera);
        }
    }

    @Override
    public void onCameraBound(@Nullable CameraSelector camera) {
        super.onCameraBound(camera);
        if (surfaceProvider != null) {
            surfaceProvider.onSurfaceRequested(camera);
        }
    }

    public static class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
