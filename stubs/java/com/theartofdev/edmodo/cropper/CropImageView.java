// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper), which no registry serves here.
package com.theartofdev.edmodo.cropper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo.cropper, not served
 * by any registry here). It loads a picture from a Uri in the background, shows it fitted and
 * turned by the chosen rotation, with a crop window that the finger moves (drag) and resizes
 * (pinch) inside the picture, kept at the chosen aspect ratio. saveCroppedImageAsync cuts the
 * turned picture to that window and writes it to the given Uri. Rectangles are in pixels of the
 * loaded picture; the crop window is measured in the turned picture.
 */
public class CropImageView extends FrameLayout {

    /**
     * The library's RequestSizeOptions also has sampling and resizing options. With only NONE
     * here, reqWidth and reqHeight never change the saved size, just as NONE leaves them unused in
     * the library.
     */
    public enum RequestSizeOptions { NONE }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /**
     * Only the Uri and success are exposed here; the library's CropResult also gives the error,
     * the bitmap, the crop rectangle and the rotation.
     */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public boolean isSuccessful() {
            return error == null;
        }
    }

    /** Largest side a picture is loaded at; larger ones are loaded at a power-of-two fraction. */
    private static final int MAX_SIDE = 4096;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF crop = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private int rotation;
    private int aspectX;
    private int aspectY;
    private float scale = 1f;
    private float lastX;
    private float lastY;
    private OnSetImageUriCompleteListener setImageListener;
    private OnCropImageCompleteListener cropListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float f = detector.getScaleFactor();
                float cx = crop.centerX();
                float cy = crop.centerY();
                float w = Math.min(crop.width() * f, turnedWidth());
                float h = Math.min(crop.height() * f, turnedHeight());
                if (w >= 32 && h >= 32) {
                    crop.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
                    fitCrop(new RectF(crop), true);
                    invalidate();
                }
                return true;
            }
        });
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        setImageListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        cropListener = listener;
    }

    public void setImageUriAsync(Uri uri) {
        Context context = getContext();
        new Thread(() -> {
            Bitmap loaded = null;
            Exception error = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                options.inSampleSize = 1;
                while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    loaded = BitmapFactory.decodeStream(in, null, options);
                }
                if (loaded == null) {
                    error = new IllegalArgumentException("Cannot decode " + uri);
                }
            } catch (Exception e) {
                error = e;
            }
            Bitmap result = loaded;
            Exception failure = error;
            main.post(() -> {
                if (result != null) {
                    bitmap = result;
                    // The library turns a picture loaded from a Uri by its EXIF orientation and
                    // reports that as the rotation; this stub always starts at 0.
                    rotation = 0;
                    fitCrop(new RectF(0, 0, turnedWidth(), turnedHeight()), false);
                    invalidate();
                }
                if (setImageListener != null) {
                    setImageListener.onSetImageUriComplete(this, uri, failure);
                }
            });
        }).start();
    }

    public void rotateImage(int degrees) {
        if (bitmap == null) {
            return;
        }
        rotation = ((rotation + degrees) % 360 + 360) % 360;
        // The crop window is reset to the whole turned picture here, while the library turns the
        // existing window along with the picture.
        fitCrop(new RectF(0, 0, turnedWidth(), turnedHeight()), false);
        invalidate();
    }

    public int getRotatedDegrees() {
        return rotation;
    }

    public Rect getWholeImageRect() {
        // Gives the loaded size, which is a power-of-two fraction of a large picture; the library
        // scales this back to the original picture's pixels.
        return bitmap == null ? null : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /** @throws IllegalArgumentException when the rectangle lies outside the turned picture */
    public void setCropRect(Rect rect) {
        RectF wanted = new RectF(rect);
        if (bitmap == null || !wanted.intersect(0, 0, turnedWidth(), turnedHeight()) || wanted.isEmpty()) {
            throw new IllegalArgumentException("Crop rect outside the image: " + rect);
        }
        fitCrop(wanted, false);
        invalidate();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        aspectX = aspectRatioX;
        aspectY = aspectRatioY;
        if (bitmap != null) {
            fitCrop(new RectF(crop), false);
            invalidate();
        }
    }

    public void saveCroppedImageAsync(Uri saveUri, Bitmap.CompressFormat format, int quality,
                                      int reqWidth, int reqHeight, RequestSizeOptions options) {
        Bitmap source = bitmap;
        int turn = rotation;
        Rect area = new Rect(Math.round(crop.left), Math.round(crop.top), Math.round(crop.right), Math.round(crop.bottom));
        Context context = getContext();
        new Thread(() -> {
            Exception error = null;
            try {
                if (source == null) {
                    throw new IllegalStateException("No image loaded");
                }
                Matrix turnMatrix = new Matrix();
                turnMatrix.postRotate(turn);
                // The cut is taken from the loaded bitmap, so a picture loaded at reduced size is
                // saved at reduced size; the library crops from the original Uri at full
                // resolution.
                Bitmap turned = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), turnMatrix, true);
                area.intersect(0, 0, turned.getWidth(), turned.getHeight());
                Bitmap cropped = Bitmap.createBitmap(turned, area.left, area.top, area.width(), area.height());
                try (OutputStream out = context.getContentResolver().openOutputStream(saveUri)) {
                    if (out == null || !cropped.compress(format, quality, out)) {
                        throw new IllegalStateException("Cannot write " + saveUri);
                    }
                }
            } catch (Exception e) {
                error = e;
            }
            CropResult result = new CropResult(saveUri, error);
            main.post(() -> {
                if (cropListener != null) {
                    cropListener.onCropImageComplete(this, result);
                }
            });
        }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        scale = Math.min(vw / turnedWidth(), vh / turnedHeight());
        float left = getPaddingLeft() + (vw - turnedWidth() * scale) / 2;
        float top = getPaddingTop() + (vh - turnedHeight() * scale) / 2;
        matrix.reset();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postRotate(rotation);
        matrix.postTranslate(turnedWidth() / 2f, turnedHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postTranslate(left, top);
        canvas.drawBitmap(bitmap, matrix, paint);

        RectF window = new RectF(left + crop.left * scale, top + crop.top * scale,
                left + crop.right * scale, top + crop.bottom * scale);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, getWidth(), window.top, paint);
        canvas.drawRect(0, window.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, window.top, window.left, window.bottom, paint);
        canvas.drawRect(window.right, window.top, getWidth(), window.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRect(window, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // A pinch resizes the crop window here; in the library a pinch zooms the picture, and the
        // window is resized by dragging its edges and corners.
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
            float dx = (event.getX() - lastX) / scale;
            float dy = (event.getY() - lastY) / scale;
            // The window moves with the finger but never leaves the picture.
            dx = Math.max(-crop.left, Math.min(turnedWidth() - crop.right, dx));
            dy = Math.max(-crop.top, Math.min(turnedHeight() - crop.bottom, dy));
            crop.offset(dx, dy);
            lastX = event.getX();
            lastY = event.getY();
            invalidate();
        }
        return true;
    }

    private int turnedWidth() {
        return rotation % 180 == 0 ? bitmap.getWidth() : bitmap.getHeight();
    }

    private int turnedHeight() {
        return rotation % 180 == 0 ? bitmap.getHeight() : bitmap.getWidth();
    }

    /**
     * Sets the crop window to the largest rectangle of the aspect ratio inside {@code area},
     * centred on it, then pulls it back inside the picture when {@code keepInside} moved it out.
     */
    private void fitCrop(RectF area, boolean keepInside) {
        float w = area.width();
        float h = area.height();
        if (aspectX > 0 && aspectY > 0) {
            if (w * aspectY > h * aspectX) {
                w = h * aspectX / aspectY;
            } else {
                h = w * aspectY / aspectX;
            }
        }
        crop.set(area.centerX() - w / 2, area.centerY() - h / 2, area.centerX() + w / 2, area.centerY() + h / 2);
        if (keepInside) {
            crop.offset(Math.max(0, -crop.left) - Math.max(0, crop.right - turnedWidth()),
                    Math.max(0, -crop.top) - Math.max(0, crop.bottom - turnedHeight()));
        }
    }
}
