/*
 * Gates NearbyFragment's location-based data load behind fine and coarse location. If both are
 * already granted, getNearbyDataWhenGPSPermissionGranted runs immediately; otherwise permission is
 * requested under code 5, and the load runs only after NearbyFragment forwards a granted result to
 * onRequestPermissionsResult here.
 */
package adult.women.hookup.view.fragment;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

@SuppressWarnings("ConstantConditions")
final class NearbyFragmentPermissionsDispatcher {

    private static final int REQUEST_GETNEARBYDATAWHENGPSPERMISSIONGRANTED = 5;

    private static final String[] PERMISSION_GETNEARBYDATAWHENGPSPERMISSIONGRANTED = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private NearbyFragmentPermissionsDispatcher() {
    }

    static void getNearbyDataWhenGPSPermissionGrantedWithPermissionCheck(NearbyFragment target) {
        FragmentActivity activity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_GETNEARBYDATAWHENGPSPERMISSIONGRANTED)) {
            target.getNearbyDataWhenGPSPermissionGranted();
        } else {
            target.requestPermissions(PERMISSION_GETNEARBYDATAWHENGPSPERMISSIONGRANTED, REQUEST_GETNEARBYDATAWHENGPSPERMISSIONGRANTED);
        }
    }

    /**
     * A result under any other code does nothing. If any permission was denied, or the result
     * array is empty, the data load is skipped; onLocationPermissionNeverDenied is then called
     * only when no rationale should be shown.
     */
    static void onRequestPermissionsResult(NearbyFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GETNEARBYDATAWHENGPSPERMISSIONGRANTED:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getNearbyDataWhenGPSPermissionGranted();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETNEARBYDATAWHENGPSPERMISSIONGRANTED)) {
                        target.onLocationPermissionNeverDenied();
                    }
                }
                break;
            default:
                break;
        }
    }
}
