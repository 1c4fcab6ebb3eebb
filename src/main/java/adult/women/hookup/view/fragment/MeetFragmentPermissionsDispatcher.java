/*
 * Routes MeetFragment's location request through request code 4. When fine and coarse location are
 * both held, requestLocationPermission is called directly; otherwise the fragment asks the system.
 * MeetFragment must forward its permission result here, because this class is what turns that
 * answer into a callback.
 */
package adult.women.hookup.view.fragment;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

@SuppressWarnings("ConstantConditions")
final class MeetFragmentPermissionsDispatcher {

    private static final int REQUEST_REQUESTLOCATIONPERMISSION = 4;

    private static final String[] PERMISSION_REQUESTLOCATIONPERMISSION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private MeetFragmentPermissionsDispatcher() {
    }

    static void requestLocationPermissionWithPermissionCheck(MeetFragment target) {
        FragmentActivity activity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_REQUESTLOCATIONPERMISSION)) {
            target.requestLocationPermission();
        } else {
            target.requestPermissions(PERMISSION_REQUESTLOCATIONPERMISSION, REQUEST_REQUESTLOCATIONPERMISSION);
        }
    }

    /**
     * Codes other than 4 are ignored. Any denial, or an empty result array, is treated as refusal,
     * and onLocationPermissionNeverDenied is called only when the system no longer wants a
     * rationale shown; otherwise the refusal passes silently.
     */
    static void onRequestPermissionsResult(MeetFragment target, int requestCode, int[] grantResults) {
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
