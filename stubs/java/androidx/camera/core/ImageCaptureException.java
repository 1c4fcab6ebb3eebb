// Stand-in for CameraX (device: there is no camera here).
package androidx.camera.core;

/** Stand-in for CameraX's ImageCaptureException (see ImageCapture): why a capture failed. */
public class ImageCaptureException extends Exception {
    public ImageCaptureException(String message, Throwable cause) {
        super(message, cause);
    }
}
