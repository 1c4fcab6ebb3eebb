// Stand-in for CameraX (device: there is no camera here).
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;
import java.util.concurrent.Executor;

/**
 * Stand-in for CameraX's ImageCapture (the device's camera is not here). takePicture, once the use
 * case is bound to a camera, "shoots" on a background thread: it writes a 960x1280 JPEG to the
 * file the options name (a grainy gradient, warm from the front camera and cool from the back
 * one, with a dark square in its top-left corner, or top-right when the metadata asks for a
 * horizontally reversed picture) and then calls onImageSaved on the given executor. Unbound, or
 * when the file cannot be written, it calls onError there instead.
 */
public class ImageCapture extends UseCase {
    private static final int WIDTH = 960;
    private static final int HEIGHT = 1280;

    private ImageCapture() {
    }

    public void takePicture(@NonNull OutputFileOptions options, @NonNull Executor executor,
                            @NonNull OnImageSavedCallback callback) {
        CameraSelector shooting = camera;
        new Thread(() -> {
            if (shooting == null) {
                executor.execute(() -> callback.onError(new ImageCaptureException("Not bound to a camera", null)));
                return;
            }
            try (OutputStream out = new FileOutputStream(options.file)) {
                Bitmap picture = shoot(shooting.getLensFacing() == CameraSelector.LENS_FACING_FRONT);
                if (options.metadata.reversedHorizontal) {
                    Matrix mirror = new Matrix();
                    mirror.setScale(-1, 1);
                    picture = Bitmap.createBitmap(picture, 0, 0, WIDTH, HEIGHT, mirror, false);
                }
                if (!picture.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    throw new IOException("JPEG encoding failed");
                }
            } catch (IOException e) {
                executor.execute(() -> callback.onError(new ImageCaptureException("Cannot save " + options.file, e)));
                return;
            }
            executor.execute(() -> callback.onImageSaved(new OutputFileResults()));
        }).start();
    }

    private static Bitmap shoot(boolean front) {
        int[] pixels = new int[WIDTH * HEIGHT];
        Random grain = new Random();
        int mark = WIDTH / 5;
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                int shade = 60 + 140 * y / HEIGHT + grain.nextInt(40);
                int other = 40 + 100 * x / WIDTH + grain.nextInt(40);
                pixels[y * WIDTH + x] = x < mark && y < mark ? 0xFF202020
                        : front ? 0xFF000000 | shade << 16 | other << 8 | 60
                        : 0xFF000000 | 60 << 16 | other << 8 | shade;
            }
        }
        return Bitmap.createBitmap(pixels, WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
    }

    public static class Builder {
        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture();
        }
    }

    public static class Metadata {
        boolean reversedHorizontal;

        public void setReversedHorizontal(boolean reversedHorizontal) {
            this.reversedHorizontal = reversedHorizontal;
        }
    }

    public static class OutputFileOptions {
        final File file;
        final Metadata metadata;

        private OutputFileOptions(File file, Metadata metadata) {
            this.file = file;
            this.metadata = metadata;
        }

        public static class Builder {
            private final File file;
            private Metadata metadata = new Metadata();

            public Builder(@NonNull File file) {
                this.file = file;
            }

            public Builder setMetadata(@NonNull Metadata metadata) {
                this.metadata = metadata;
                return this;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file, metadata);
            }
        }
    }

    public static class OutputFileResults {
        private OutputFileResults() {
        }
    }

    public interface OnImageSavedCallback {
        void onImageSaved(@NonNull OutputFileResults outputFileResults);

        void onError(@NonNull ImageCaptureException exception);
    }
}
