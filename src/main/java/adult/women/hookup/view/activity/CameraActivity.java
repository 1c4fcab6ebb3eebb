/*
 * Lets the user take a photo with CameraX, review it, and send it through a crop screen to
 * identity verification. initView binds a front-lens preview and ImageCapture once the camera
 * provider is ready, then wires the shutter, lens-switch, confirm and cancel buttons. A saved shot
 * switches the screen into result mode through showPhoto, and retake switches it back. Confirm
 * sends the file URI through mCropPhotoLauncher, whose contract adds rotation and mirroring hints,
 * and a returned path opens the verification screen.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.util.L;
import adult.women.hookup.view.base.BaseActivity;
import adult.women.hookup.view.weiget.CornerImageView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.google.common.util.concurrent.ListenableFuture;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;

public class CameraActivity extends BaseActivity {
    private ImageView mConfirmIv;
    private ImageCapture mImageCapture;
    /**
     * Set only by showPhoto; confirm refuses to crop when it is null or the file is gone.
     */
    private File mPhotoPath;
    private ImageView mResultIv;
    private PreviewView mPreview;
    private CircleImageView mTakePhotoCiv;

    /**
     * Chooses what cancel does: return to the preview when true, close the screen when false.
     */
    private boolean isResultState = false;
    /**
     * Lens currently bound; isPhotoFrontCamera instead holds the lens of the last saved photo,
     * which differs if the user switches after shooting.
     */
    private boolean isFrontCamera = false;
    private boolean isPhotoFrontCamera = false;

    @Override
    public void initView(Bundle savedInstanceState) {
        TextView mPhotoTv = findViewById(R.id.mPhotoTv);
        mTakePhotoCiv = findViewById(R.id.mTakePhotoCiv);
        ImageView mCancelIv = findViewById(R.id.mCancelIv);
        ImageView mSwitchCameraIv = findViewById(R.id.mSwitchCameraIv);
        mConfirmIv = findViewById(R.id.mConfirmIv);
        mPreview = findViewById(R.id.mPreview);
        mResultIv = findViewById(R.id.mResultIv);
        CornerImageView mSampleIv = findViewById(R.id.mSampleIv);
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);

        // Runs on the main thread when the provider is ready. Until then mImageCapture is null and
        // the shutter ignores clicks. Any exception leaves the camera unbound and shows only an
        // error message.
        cameraProviderFuture.addListener(()->{
            try {
                ProcessCameraProvider processCameraProvider = cameraProviderFuture.get();
                CameraSelector selector = new CameraSelector.Builder()
                        .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                        .build();

                // Preview
                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(mPreview.getSurfaceProvider());

                // Target rotation is pinned to the natural orientation instead of following the
                // display.
                mImageCapture = new ImageCapture.Builder().setTargetRotation(Surface.ROTATION_0).build();

                // Attach use cases to the camera with the same lifecycle owner
                processCameraProvider.unbindAll();
                processCameraProvider.bindToLifecycle(this,selector,preview,mImageCapture);
                // Set only after binding succeeds, so after a failed start the flag stays false
                // and the next switch aims for the front lens.
                isFrontCamera = true;
            } catch (Exception e) {
                mLoading.showErrorMsg("Can't open camera. Please try again later");
            }

        },ContextCompat.getMainExecutor(this));

        mTakePhotoCiv.setOnClickListener(v->{
            if (mImageCapture == null){
                return;
            }
            // Each shot gets its own file under cache/photo, named by the current time in
            // milliseconds; the folder is created on first use.
            File cacheDir = new File(getCacheDir(), "photo");
            if (!cacheDir.exists()){
                cacheDir.mkdirs();
            }
            File tmpPhoto = new File(cacheDir,System.currentTimeMillis()+".jpg");
            ImageCapture.Metadata metadata = new ImageCapture.Metadata();
            // The lens is read at click time, so a switch during the asynchronous save cannot
            // change the mirroring written into the file or the lens recorded for cropping.
            boolean capturedFront = isFrontCamera;
            metadata.setReversedHorizontal(capturedFront);
            ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(tmpPhoto)
                    .setMetadata(metadata)
                    .build();
            mImageCapture.takePicture(outputFileOptions, ContextCompat.getMainExecutor(this),new ImageCapture.OnImageSavedCallback() {
                @Override
                public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                    // If the file is missing, the screen silently stays in preview mode.
                    if (!tmpPhoto.exists()){
                        return;
                    }
                    isResultState = true;
                    isPhotoFrontCamera = capturedFront;
                    showPhoto(tmpPhoto);
                }

                @Override
                public void onError(@NonNull ImageCaptureException exception) {
                    mLoading.showErrorMsg("Take photo error, Please try again later");
                }
            });
        });

        mSwitchCameraIv.setOnClickListener(v->{
            try {
                // get() is called directly on the shared future; if the provider failed to load,
                // it throws here and only the error message appears.
                ProcessCameraProvider processCameraProvider = cameraProviderFuture.get();
                CameraSelector selector = isFrontCamera ? new CameraSelector.Builder()
                                .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                                .build() :
                        new CameraSelector.Builder()
                                .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                                .build();
                // Preview
                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(mPreview.getSurfaceProvider());

                // Attach use cases to the camera with the same lifecycle owner
                processCameraProvider.unbindAll();
                // A fresh ImageCapture replaces the field because unbindAll detached the old one.
                // The flag flips only after binding succeeds: from the front lens, a good switch
                // binds the back lens and sets the flag false, while a failure leaves the flag
                // unchanged.
                processCameraProvider.bindToLifecycle(this,selector,preview,mImageCapture = new ImageCapture.Builder().setTargetRotation(Surface.ROTATION_0).build());
                isFrontCamera = !isFrontCamera;
            } catch (Exception e) {
                mLoading.showErrorMsg("Switch camera error");
            }
        });

        mConfirmIv.setOnClickListener(v->{
            if (mPhotoPath == null || !mPhotoPath.exists()){
                mLoading.showErrorMsg("Can not find photo");
                return;
            }
            mCropPhotoLauncher.launch(Uri.fromFile(mPhotoPath));
        });

        // In result mode, cancel goes back to the live preview rather than closing. The file stays
        // in the cache, and the next shot replaces mPhotoPath.
        mCancelIv.setOnClickListener(v->{
            if (isResultState){
                retake();
            }else {
                finish();
            }
        });

        mSampleIv.setRoundCorner(SizeUtils.dp2px(8));
    }

    /**
     * Undoes showPhoto's visibility swap; the camera stays bound, so the preview resumes without
     * rebinding.
     */
    private void retake(){
        mConfirmIv.setVisibility(View.INVISIBLE);
        mResultIv.setVisibility(View.INVISIBLE);
        mPreview.setVisibility(View.VISIBLE);
        mTakePhotoCiv.setVisibility(View.VISIBLE);
        isResultState = false;
    }

    private void showPhoto(File photoFile){
        mPhotoPath = photoFile;
        isResultState = true;
        Glide.with(this).load(photoFile).into(mResultIv);
        mResultIv.setVisibility(View.VISIBLE);
        mPreview.setVisibility(View.INVISIBLE);
        mConfirmIv.setVisibility(View.VISIBLE);
        mTakePhotoCiv.setVisibility(View.INVISIBLE);
    }

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity starts. The contract turns a photo URI into a CropPhotoActivity intent
     * and turns its reply into the cropped file path, or null.
     */
    private final ActivityResultLauncher<Uri> mCropPhotoLauncher = registerForActivityResult(new ActivityResultContract<Uri, String>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Uri input) {
            Intent intent = new Intent(CameraActivity.this,CropPhotoActivity.class);
            intent.putExtra("EXT_KEY_URI",input);
            try {
                File photo = UriUtils.uri2File(input);
                // Only EXIF ORIENTATION_TRANSVERSE adds a 270-degree rotation hint. Any other
                // value, or a missing tag read as NORMAL, adds none, and an unreadable file is
                // only logged, so the intent is still returned.
                ExifInterface exifInterface = new ExifInterface(photo);
                int attributeInt = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                if (attributeInt == ExifInterface.ORIENTATION_TRANSVERSE){
                    intent.putExtra("PIC_ROTATION",270);
                }
            } catch (IOException e) {
                L.d("can not find photo");
            }
            // Mirroring follows the lens that took the photo.
            if (isPhotoFrontCamera){
                intent.putExtra("PIC_MIRRORING",true);
            }
            return intent;
        }

        @Override
        public String parseResult(int resultCode, @Nullable Intent intent) {
            // A non-OK result or a missing intent yields null, which the callback below treats as
            // a cancelled crop.
            if (resultCode == Activity.RESULT_OK && intent != null){
                return intent.getStringExtra("EXT_KEY_COMPLETE_PHOTO_PATH");
            }
            return null;
        }
    }, result -> {
        // A returned path is handed on to identity verification, and this screen stays open
        // underneath.
        if (result == null){
            return;
        }
        Intent intent = new Intent(CameraActivity.this,IdentityVerifyActivity.class);
        intent.putExtra("PHOTO_PATH",result);
        startActivity(intent);
    });

    @Override
    public int navBarColor() {
        // Hides the status bar as a side effect of supplying the navigation bar color.
        BarUtils.setStatusBarVisibility(this,false);
        return ContextCompat.getColor(this, R.color.c_191919);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_camera;
    }
}
