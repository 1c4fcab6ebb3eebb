/*
 * Handles NewFragment's location permission under request code 6. requestLocationPermission is
 * invoked right away when fine and coarse location are both granted; otherwise the system prompt
 * is shown, and NewFragment must hand its result to onRequestPermissionsResult here to continue.
 */
package adult.women.hookup.view.fragment;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

@SuppressWarnings("ConstantConditions")
final class NewFragmentPermissionsDispatcher {

    private static final int REQUEST_REQUESTLOCATIONPERMISSION = 6;

    private static final String[] PERMISSION_REQUESTLOCATIONPERMISSION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private NewFragmentPermissionsDispatcher() {
    }

    static void requestLocationPermissionWithPermissionCheck(NewFragment target) {
        FragmentActivity activity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_REQUESTLOCATIONPERMISSION)) {
            target.requestLocationPermission();
        } else {
            target.requestPermissions(PERMISSION_REQUESTLOCATIONPERMISSION, REQUEST_REQUESTLOCATIONPERMISSION);
        }
    }

    /**
     * Only code 6 is handled. A full grant calls requestLocationPermission; an empty or partly
     * denied result calls onLocationPermissionNeverDenied only if no rationale should be shown,
     * and otherwise does nothing.
     */
    static void onRequestPermissionsResult(NewFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTLOCATIONPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestLocationPermission();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTLOCATIONPERMISSION)) {
                        target.onLocationPermissionNeverDenied();
                    }
                }
                break;
            default:
                break;
        }
    }
}
