/*
 * Lets the user crop an image given by a URI to a 10:12 frame, then returns a JPEG file path to
 * the caller through setResult. initView reads the URI and the optional rotation and mirroring
 * extras, reads the EXIF orientation, and loads the image into a CropImageView whose crop rect is
 * set to the whole image once loading completes. Tapping the crop text saves the crop
 * asynchronously to a timestamped cache file. The crop-complete listener then checks the file
 * size, may flip and recompress it through compressPhoto, and finishes through saveTempImage.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.util.L;
import adult.women.hookup.view.base.BaseActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.CloseUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.UriUtils;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * 裁剪照片页面
 */
public class CropPhotoActivity extends BaseActivity implements CancelAdapt {

    /**
     * Degrees passed in through PIC_ROTATION, applied once after the image loads; 0 means no extra
     * rotation.
     */
    private int mRotation;

    public static final String EXT_KEY_URI = "EXT_KEY_URI";
    public static final String EXT_KEY_COMPLETE_PHOTO_PATH = "EXT_KEY_COMPLETE_PHOTO_PATH";
    public static final String PIC_ROTATION = "PIC_ROTATION";
    public static final String PIC_MIRRORING = "PIC_MIRRORING";
    /**
     * When true the image is only mirrored on screen by a negative X scale, so compressPhoto must
     * flip the saved crop before it is returned.
     */
    private boolean mMirroring;
    /**
     * EXIF orientation tag of the source file, set to the normal value when the tag is absent and
     * left at 0 when the URI has no file; it decides which way the rotate button turns.
     */
    private int mPhotoRealRotation;

    /**
     * Byte thresholds that pick the recompression quality in the crop-complete listener.
     */
    public static final long SIZE_1MB = 1024 * 1024;
    public static final long SIZE_2MB = SIZE_1MB * 2;
    public static final long SIZE_4MB = SIZE_1MB * 4;
    public static final long SIZE_5MB = SIZE_1MB * 5;
    public static final long SIZE_500KB = 1000 * 512;
    public static final long MIN_SIZE = 1024 * 50;
    public static final long MAX_SIZE = 1024 * 1024;
    public static final int DEF_QUALITY = 76;

    /**
     * Static and mutable, so it is shared across instances; the crop-complete listener sets it
     * just before each compressPhoto call, which reads it.
     */
    public static int quality = DEF_QUALITY;

    @Override
    public int layoutId() {
        return R.layout.activity_crop_photo;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Both early returns skip every listener set below, so the back, rotate and crop controls
        // stay inert.
        if (intent == null) {
            return;
        }
        Uri uri = intent.getParcelableExtra(EXT_KEY_URI);
        if (uri == null) {
            return;
        }
        mRotation = intent.getIntExtra(PIC_ROTATION, 0);
        mMirroring = intent.getBooleanExtra(PIC_MIRRORING, false);
        // Runs before the image loads so mPhotoRealRotation is ready for the rotate button.
        initExifInfo(uri);
        CropImageView civ = findViewById(R.id.mCiv);
        ConstraintLayout mTitleBarCl = findViewById(R.id.mTitleBarCl);

        civ.setImageUriAsync(uri);

        civ.setOnSetImageUriCompleteListener((view, uri1, error) -> {
            if (mRotation != 0) {
                civ.rotateImage(mRotation);
            }
            // Read back from the view after the optional rotation, so the check sees the angle
            // actually applied.
            int rotation = civ.getRotatedDegrees();
            Rect wholeImageRect = civ.getWholeImageRect();
            if (rotation == 90 || rotation == 270) {
                try {
                    // For a quarter turn, width and height are swapped: a whole-image rect with
                    // right 4000 and bottom 3000 gives a crop rect 3000 wide and 4000 tall. If the
                    // view rejects it, the unswapped rect is used.
                    civ.setCropRect(new Rect(0, 0, wholeImageRect.bottom, wholeImageRect.right));
                } catch (Exception e) {
                    civ.setCropRect(wholeImageRect);
                }
            } else {
                civ.setCropRect(wholeImageRect);
            }
        });

        // Runs after the crop button's saveCroppedImageAsync. Files of 51,200 bytes or less are
        // rejected, and files up to 512,000 bytes are returned as they are unless mirroring is
        // requested. Other files are recompressed at a quality set by their size; for example, a
        // 3 MB file is saved at quality 82.
        civ.setOnCropImageCompleteListener((view, result) -> {
            mLoading.showLoading(this, null);
            Uri cropUri = result.getUri();
            if (!result.isSuccessful() || cropUri == null) {
                mLoading.showErrorMsg(getString(R.string.crop_error));
                mLoading.dismissLoading();
                return;
            }

            // The crop was written to a URI made by file2Uri, so it converts back to that file to
            // read its size.
            File file = UriUtils.uri2File(cropUri);
            if (file == null || !file.exists()) {
                mLoading.showErrorMsg(getString(R.string.crop_error));
                mLoading.dismissLoading();
                return;
            }

            long size = file.length();
            if (size <= MIN_SIZE) {
                mLoading.showErrorMsg(getString(R.string.min_pic_error));
                mLoading.dismissLoading();
                return;
            } else if (size <= SIZE_500KB && !mMirroring) {
                // 图片小于500K,不压缩
                saveTempImage(file);
            } else if (size <= SIZE_1MB) {
                quality = 99;
                // A mirrored crop skips the no-compress branch above, so a mirrored 300,000-byte
                // file lands here and is re-encoded at quality 99.
                saveTempImage(compressPhoto(ImageUtils.getBitmap(file)));
            } else if (size <= SIZE_2MB) {
                quality = 97;
                saveTempImage(compressPhoto(ImageUtils.getBitmap(file)));
            } else if (size <= SIZE_4MB) {
                quality = 82;
                saveTempImage(compressPhoto(ImageUtils.getBitmap(file)));
            } else if (size <= SIZE_5MB) {
                quality = 70;
                saveTempImage(compressPhoto(ImageUtils.getBitmap(file)));
            } else {
                quality = 50;
                saveTempImage(compressPhoto(ImageUtils.getBitmap(file)));
            }
        });

        // Locks the crop frame to 10 wide by 12 tall.
        civ.setAspectRatio(10, 12);

        // Pushes the title bar below the status bar by adding its height to the existing top
        // padding.
        mTitleBarCl.setPadding(0, mTitleBarCl.getPaddingTop() + BarUtils.getStatusBarHeight(), 0, mTitleBarCl.getPaddingBottom());

        ImageView rotationIv = findViewById(R.id.mRotationIv);
        TextView cropTv = findViewById(R.id.mCropTv);

        ImageView backIv = findViewById(R.id.mBackIv);
        backIv.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        rotationIv.setVisibility(View.VISIBLE);
        rotationIv.setOnClickListener(v -> {
            // A stored orientation of 0 or 6 turns the image clockwise by 90 degrees. Any other
            // value, including the normal orientation read for an untagged file, turns it
            // counter-clockwise.
            if (mPhotoRealRotation == 0 || mPhotoRealRotation == 6) {
                civ.rotateImage(90);
            } else {
                civ.rotateImage(-90);
            }
        });

        cropTv.setOnClickListener(v -> {
            mLoading.showLoading(this, null);

            File file = new File(getCacheDir(), "photo");
            FileUtils.createOrExistsDir(file);
            String fileName = getCacheDir() + "/photo" + "/" + System.currentTimeMillis() + ".jpg";
            File file2 = new File(fileName);
            if (!FileUtils.createOrExistsFile(file2)) {
                mLoading.dismissLoading();
                mLoading.showErrorMsg(getString(R.string.crop_error));
                return;
            }
            Uri fileOutputUri = UriUtils.file2Uri(file2);
            // Quality 100 and no resizing keep the crop at full detail; size-based recompression
            // happens afterwards in the crop-complete listener.
            civ.saveCroppedImageAsync(fileOutputUri, Bitmap.CompressFormat.JPEG, 100, 0, 0, CropImageView.RequestSizeOptions.NONE);
        });

        if (mMirroring) {
            // Mirrors only the on-screen view, not the bitmap the cropper saves.
            civ.setScaleX(-1.0f);
        } else {
            civ.setScaleX(1.0f);
        }
    }

    private void initExifInfo(Uri uri) {
        try {
            File file = UriUtils.uri2File(uri);
            if (file == null) {
                return;
            }
            // Reads the tag through the file path, so the URI must map to a real file.
            ExifInterface mExifInterface = new ExifInterface(file);
            mPhotoRealRotation = mExifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e1) {
            L.d("can not find photo");
        }
    }

    /**
     * Hands the file's absolute path back under EXT_KEY_COMPLETE_PHOTO_PATH and closes the screen.
     */
    private void saveTempImage(File compressFile) {
        try {
            Intent intent = new Intent();
            intent.putExtra(EXT_KEY_COMPLETE_PHOTO_PATH, compressFile.getAbsolutePath());
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File compressPhoto(Bitmap bmp) {
        Bitmap target = bmp;
        // Flips into a new bitmap; the caller's original bitmap is the one recycled after the
        // write.
        if (mMirroring && bmp != null) {
            target = flip(bmp);
        }

        // Uses the static quality set by the crop-complete listener just before this call.
        byte[] bytes = ImageUtils.compressByQuality(target, quality);

        File fileSave = new File(getCacheDir(), "photo");
        FileUtils.createOrExistsDir(fileSave);
        // A separate timestamped file in the same folder, so the uncompressed crop file stays in
        // the cache beside it.
        String fileName = getCacheDir() + "/photo" + "/" + System.currentTimeMillis() + ".jpg";
        File file = new File(fileName);
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
            bos.flush();
            bmp.recycle();
            if (file.exists()) {
                return file;
            } else {
                mLoading.showErrorMsg(getString(R.string.image_save_failed));
                mLoading.dismissLoading();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mLoading.showErrorMsg(getString(R.string.image_save_failed));
            mLoading.dismissLoading();
            return null;
        } finally {
            // Closes both streams whether the write succeeded or threw.
            CloseUtils.closeIO(fos, bos);
        }
    }

    /*
     * 镜像反转
     */
    private Bitmap flip(Bitmap src) {
        Matrix m = new Matrix();
        // A scale of -1 on X mirrors left to right; the Y scale of 1 keeps the vertical order.
        m.preScale(-1, 1);
        // Copies the full source size through the matrix; filtering is off since a pure flip needs
        // no smoothing.
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, false);
        dst.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        return dst;
    }

    @Override
    public int statusBarColor() {
        // Colors the status bar with the c_333333 resource.
        return ContextCompat.getColor(this, R.color.c_333333);
    }
}
