/*
 * Puts two ProfileEditActivity actions behind runtime permission checks: taking a photo needs
 * CAMERA, and choosing a country by location needs both location permissions. Each
 * ...WithPermissionCheck method runs the action at once if the permissions are already held, and
 * otherwise requests them under its own request code. The activity must forward its
 * onRequestPermissionsResult to the static method here, which matches the request code and then
 * runs the action or one of the activity's denial callbacks.
 */
package adult.women.hookup.view.activity;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ProfileEditActivityPermissionsDispatcher {
    /**
     * The request codes 8 and 9 are the only link between a request and its result, so they must
     * stay distinct from any other request codes the activity uses.
     */
    private static final int REQUEST_GETPHOTOBYCAMERA = 8;

    private static final String[] PERMISSION_GETPHOTOBYCAMERA =
            new String[]{"android.permission.CAMERA"};

    private static final int REQUEST_ONSELECTCOUNTRYBYLOCATION = 9;

    private static final String[] PERMISSION_ONSELECTCOUNTRYBYLOCATION =
            new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private ProfileEditActivityPermissionsDispatcher() {
    }

    static void getPhotoByCameraWithPermissionCheck(ProfileEditActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETPHOTOBYCAMERA)) {
            target.getPhotoByCamera();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_GETPHOTOBYCAMERA, REQUEST_GETPHOTOBYCAMERA);
        }
    }

    static void onSelectCountryByLocationWithPermissionCheck(ProfileEditActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONSELECTCOUNTRYBYLOCATION)) {
            target.onSelectCountryByLocation();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_ONSELECTCOUNTRYBYLOCATION, REQUEST_ONSELECTCOUNTRYBYLOCATION);
        }
    }

    /**
     * A request counts as granted only when every result is granted, so for location both
     * permissions must be allowed. An empty result array, as from a cancelled dialog, takes the
     * denial path.
     */
    static void onRequestPermissionsResult(ProfileEditActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GETPHOTOBYCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getPhotoByCamera();
                } else {
                    // If no rationale should be shown after a denial, the user chose "don't ask
                    // again", so the forever-denied callback runs. An ordinary camera denial has
                    // no callback.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETPHOTOBYCAMERA)) {
                        target.onCameraPermissionDeniedForever();
                    }
                }
                break;
            case REQUEST_ONSELECTCOUNTRYBYLOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onSelectCountryByLocation();
                } else {
                    // Location handles both denial cases: the permanent denial gets
                    // deniedPermissionNever, and an ordinary denial gets
                    // onLocationPermissionDenied.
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
