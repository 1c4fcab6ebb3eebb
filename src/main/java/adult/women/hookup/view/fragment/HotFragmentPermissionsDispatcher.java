/*
 * Routes HotFragment's location request. If fine and coarse location are both already granted,
 * requestLocationPermission runs at once; otherwise the system dialog is shown under request code
 * 2. The fragment must pass its onRequestPermissionsResult into this class so that the answer
 * reaches the same callbacks.
 */
package adult.women.hookup.view.fragment;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

@SuppressWarnings("ConstantConditions")
final class HotFragmentPermissionsDispatcher {

    private static final int REQUEST_REQUESTLOCATIONPERMISSION = 2;

    private static final String[] PERMISSION_REQUESTLOCATIONPERMISSION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private HotFragmentPermissionsDispatcher() {
    }

    static void requestLocationPermissionWithPermissionCheck(HotFragment target) {
        FragmentActivity activity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_REQUESTLOCATIONPERMISSION)) {
            target.requestLocationPermission();
        } else {
            target.requestPermissions(PERMISSION_REQUESTLOCATIONPERMISSION, REQUEST_REQUESTLOCATIONPERMISSION);
        }
    }

    /**
     * Results under other codes are ignored. An empty or partly denied result counts as refused,
     * and onLocationPermissionNeverDenied fires only when no rationale should be shown; in every
     * other case nothing is called.
     */
    static void onRequestPermissionsResult(HotFragment target, int requestCode, int[] grantResults) {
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
