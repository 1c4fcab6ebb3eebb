/*
 * Gates VerifiedFragment's location request behind the fine and coarse location permissions.
 * requestLocationPermissionWithPermissionCheck calls requestLocationPermission at once when both
 * are held, and otherwise asks the system with request code 13. The fragment must pass its
 * permission result to onRequestPermissionsResult, which calls requestLocationPermission on a full
 * grant and onLocationPermissionNeverDenied when the denial comes with no rationale to show.
 */
package adult.women.hookup.view.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class VerifiedFragmentPermissionsDispatcher {
    private static final String[] PERMISSION_REQUESTLOCATIONPERMISSION = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private static final int REQUEST_REQUESTLOCATIONPERMISSION = 13;

    private VerifiedFragmentPermissionsDispatcher() {
    }

    static void requestLocationPermissionWithPermissionCheck(@NonNull VerifiedFragment target) {
        FragmentActivity fragmentActivity = target.requireActivity();
        String[] PERMISSION_REQUESTLOCATIONPERMISSION = VerifiedFragmentPermissionsDispatcher.PERMISSION_REQUESTLOCATIONPERMISSION;
        if (PermissionUtils.hasSelfPermissions(fragmentActivity, PERMISSION_REQUESTLOCATIONPERMISSION)) {
            target.requestLocationPermission();
        } else {
            target.requestPermissions(PERMISSION_REQUESTLOCATIONPERMISSION, REQUEST_REQUESTLOCATIONPERMISSION);
        }
    }

    static void onRequestPermissionsResult(@NonNull VerifiedFragment target, int requestCode, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_REQUESTLOCATIONPERMISSION) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.requestLocationPermission();
                return;
            }
            // A denial where a rationale may still be shown does nothing, so the user can be asked
            // again later.
            if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTLOCATIONPERMISSION)) {
                target.onLocationPermissionNeverDenied();
            }
        }
    }
}
