// Stand-in for CameraX (device: there is no camera here).
package androidx.camera.core;

/** Stand-in for CameraX's CameraSelector (see ProcessCameraProvider): which of the device's two cameras to use. */
public class CameraSelector {
    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;

    private final int lensFacing;

    private CameraSelector(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    /** LENS_FACING_FRONT or LENS_FACING_BACK. */
    public int getLensFacing() {
        return lensFacing;
    }

    public static class Builder {
        private int lensFacing = LENS_FACING_BACK;

        public Builder requireLensFacing(int lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector(lensFacing);
        }
    }
}
