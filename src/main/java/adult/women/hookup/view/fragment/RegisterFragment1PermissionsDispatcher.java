/*
 * Asks for fine and coarse location before RegisterFragment1 runs its GPS country lookup, and
 * routes the system's answer back to the fragment. The first call either runs the lookup at once
 * or requests permission with code 11. The fragment's onRequestPermissionsResult then passes the
 * result here, where it is matched by that code.
 */
package adult.women.hookup.view.fragment;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class RegisterFragment1PermissionsDispatcher {
  private static final int REQUEST_ONSELECTCOUNTRYBYLOCATION = 11;

  private static final String[] PERMISSION_ONSELECTCOUNTRYBYLOCATION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private RegisterFragment1PermissionsDispatcher() {
  }

  static void onSelectCountryByLocationWithPermissionCheck(RegisterFragment1 target) {
    FragmentActivity activity = target.requireActivity();
    // Both permissions must already be held to skip the prompt.
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_ONSELECTCOUNTRYBYLOCATION)) {
      target.onSelectCountryByLocation();
    } else {
      target.requestPermissions(PERMISSION_ONSELECTCOUNTRYBYLOCATION, REQUEST_ONSELECTCOUNTRYBYLOCATION);
    }
  }

  static void onRequestPermissionsResult(RegisterFragment1 target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ONSELECTCOUNTRYBYLOCATION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.onSelectCountryByLocation();
      } else {
        // After a denial, no rationale flag usually means the user chose not to be asked again, so
        // only the settings route remains.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONSELECTCOUNTRYBYLOCATION)) {
          target.deniedPermissionNever();
        } else {
          target.onLocationPermissionDenied();
        }
      }
      break;
      default:
      break;
    }
  }
}
