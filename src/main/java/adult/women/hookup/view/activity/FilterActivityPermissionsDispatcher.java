/*
 * Routes the current-location permission flow for FilterActivity. If both fine and coarse location
 * are already held, it calls selectMyLocationByGrantPermission directly; otherwise it requests
 * them under its own request code. When the activity forwards the result, it calls the grant
 * handler or one of the two denial handlers.
 */
package adult.women.hookup.view.activity;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class FilterActivityPermissionsDispatcher {
    /**
     * onRequestPermissionsResult reacts only to this code.
     */
    private static final int REQUEST_SELECTMYLOCATIONBYGRANTPERMISSION = 1;

    private static final String[] PERMISSION_SELECTMYLOCATIONBYGRANTPERMISSION = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private FilterActivityPermissionsDispatcher() {
    }

    static void selectMyLocationByGrantPermissionWithPermissionCheck(FilterActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SELECTMYLOCATIONBYGRANTPERMISSION)) {
            target.selectMyLocationByGrantPermission();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SELECTMYLOCATIONBYGRANTPERMISSION, REQUEST_SELECTMYLOCATIONBYGRANTPERMISSION);
        }
    }

    static void onRequestPermissionsResult(FilterActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SELECTMYLOCATIONBYGRANTPERMISSION:
                // Both requested permissions must be granted in the results before the grant
                // handler runs.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.selectMyLocationByGrantPermission();
                } else {
                    // A denial with no rationale to show is treated as "don't ask again" and leads
                    // to the settings dialog; otherwise the list scrolls to the presenter's
                    // country.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SELECTMYLOCATIONBYGRANTPERMISSION)) {
                        target.requestLocationPermissionDeniedNeverAsk();
                    } else {
                        target.requestLocationPermissionDenied();
                    }
                }
                break;
            // Results for any other request code are ignored here.
            default:
                break;
        }
    }
}
