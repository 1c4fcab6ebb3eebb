/*
 * Gates IdentityVerifyActivity.startTakePhoto behind the CAMERA runtime permission. If the
 * permission is already held, the call goes straight through. Otherwise it requests the permission
 * with code 3 and finishes in onRequestPermissionsResult, which the activity must forward.
 */
package adult.women.hookup.view.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class IdentityVerifyActivityPermissionsDispatcher {
    private static final int REQUEST_STARTTAKEPHOTO = 3;

    private static final String[] PERMISSION_STARTTAKEPHOTO = new String[]{Manifest.permission.CAMERA};

    private IdentityVerifyActivityPermissionsDispatcher() {
    }

    static void startTakePhotoWithPermissionCheck(IdentityVerifyActivity target) {
        // When CAMERA is already held, the photo screen opens at once and no dialog is shown.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTTAKEPHOTO)) {
            target.startTakePhoto();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTTAKEPHOTO, REQUEST_STARTTAKEPHOTO);
        }
    }

    static void onRequestPermissionsResult(IdentityVerifyActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STARTTAKEPHOTO:
                // On a grant the capture goes ahead. If denied and no rationale may be shown, the
                // denial counts as permanent and the settings dialog opens. A denial that still
                // allows a rationale does nothing.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startTakePhoto();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTTAKEPHOTO)) {
                    target.onCameraPermissionDeniedForever();
                }
                break;
            // Other request codes belong to other callers and are ignored.
            default:
                break;
        }
    }
}
