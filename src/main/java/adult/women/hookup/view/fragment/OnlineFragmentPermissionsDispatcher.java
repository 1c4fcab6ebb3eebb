/*
 * Handles OnlineFragment's location permission under request code 7. With fine and coarse location
 * both granted, requestLocationPermission is called at once; otherwise the fragment requests them,
 * and its onRequestPermissionsResult must pass the answer here so the callback can run.
 */
package adult.women.hookup.view.fragment;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

@SuppressWarnings("ConstantConditions")
final class OnlineFragmentPermissionsDispatcher {

    private static final int REQUEST_REQUESTLOCATIONPERMISSION = 7;

    private static final String[] PERMISSION_REQUESTLOCATIONPERMISSION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private OnlineFragmentPermissionsDispatcher() {
    }

    static void requestLocationPermissionWithPermissionCheck(OnlineFragment target) {
        FragmentActivity activity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_REQUESTLOCATIONPERMISSION)) {
            target.requestLocationPermission();
        } else {
            target.requestPermissions(PERMISSION_REQUESTLOCATIONPERMISSION, REQUEST_REQUESTLOCATIONPERMISSION);
        }
    }

    /**
     * Other request codes fall through to default and are ignored. Any refusal, including an empty
     * result array, calls onLocationPermissionNeverDenied only when the system would not show a
     * rationale.
     */
    static void onRequestPermissionsResult(OnlineFragment target, int requestCode, int[] grantResults) {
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
