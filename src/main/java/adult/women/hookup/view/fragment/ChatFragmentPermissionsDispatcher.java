/*
 * Gates the camera action of ChatFragment behind the CAMERA runtime permission. If the permission
 * is already granted it runs the action at once; otherwise it requests the permission and, in the
 * result callback, runs the action when granted or reports a permanent denial.
 */
package adult.women.hookup.view.fragment;

import permissions.dispatcher.PermissionUtils;

final class ChatFragmentPermissionsDispatcher {
  private static final int REQUEST_SELECTPICFROMCAMERAPERMISSIONPROXY = 0;

  private static final String[] PERMISSION_SELECTPICFROMCAMERAPERMISSIONPROXY = new String[] {"android.permission.CAMERA"};

  private ChatFragmentPermissionsDispatcher() {
  }

  static void selectPicFromCameraPermissionProxyWithPermissionCheck(ChatFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_SELECTPICFROMCAMERAPERMISSIONPROXY)) {
      target.selectPicFromCameraPermissionProxy();
    } else {
      target.requestPermissions(PERMISSION_SELECTPICFROMCAMERAPERMISSIONPROXY, REQUEST_SELECTPICFROMCAMERAPERMISSIONPROXY);
    }
  }

  static void onRequestPermissionsResult(ChatFragment target, int requestCode, int[] grantResults) {
    if (requestCode == REQUEST_SELECTPICFROMCAMERAPERMISSIONPROXY) {
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.selectPicFromCameraPermissionProxy();
      } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SELECTPICFROMCAMERAPERMISSIONPROXY)) {
        // Reached only when the permission was denied and no rationale should be shown, as happens
        // after the user blocks further prompts; an ordinary denial does nothing.
        target.onCameraPermissionDeniedForever();
      }
    }
  }
}
