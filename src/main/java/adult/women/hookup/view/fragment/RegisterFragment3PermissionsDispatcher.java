/*
 * Gates the camera flow on the CAMERA permission. If it is already granted, getPhotoByCamera runs
 * at once; otherwise the fragment requests it. The fragment forwards the answer back here, which
 * either launches the camera or, if the permission was refused and no rationale should be shown,
 * shows the settings dialog.
 */
package adult.women.hookup.view.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class RegisterFragment3PermissionsDispatcher {

  /**
   * Request code matched when the answer comes back; any other code is ignored.
   */
  private static final int REQUEST_GETPHOTOBYCAMERA = 12;

  private static final String[] PERMISSION_GETPHOTOBYCAMERA = new String[] {"android.permission.CAMERA"};

  private RegisterFragment3PermissionsDispatcher() {
  }

  static void getPhotoByCameraWithPermissionCheck(@NonNull RegisterFragment3 target) {
    FragmentActivity activity = target.requireActivity();
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_GETPHOTOBYCAMERA)) {
      target.getPhotoByCamera();
    } else {
      target.requestPermissions(PERMISSION_GETPHOTOBYCAMERA, REQUEST_GETPHOTOBYCAMERA);
    }
  }

  static void onRequestPermissionsResult(@NonNull RegisterFragment3 target, int requestCode,
                                         @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETPHOTOBYCAMERA:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.getPhotoByCamera();
      } else {
        // Rationale is false after a denial usually when the user chose "don't ask again"; an
        // ordinary denial does nothing.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETPHOTOBYCAMERA)) {
          target.onCameraPermissionDeniedForever();
        }
      }
      break;
      default:
      break;
    }
  }
}
