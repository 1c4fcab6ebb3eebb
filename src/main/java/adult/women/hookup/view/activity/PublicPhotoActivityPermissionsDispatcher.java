/*
 * Runs the camera capture for PublicPhotoActivity only once the CAMERA permission is held, asking
 * the user for it when it is missing. getPhotoByCameraWithPermissionCheck either calls the
 * activity at once or stores the request as the pending one and starts the system prompt. The
 * activity must pass the prompt's answer to onRequestPermissionsResult, which replays the stored
 * request on grant or reports a permanent denial, and then clears it.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.net.request.PublicPicUpdateReq;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class PublicPhotoActivityPermissionsDispatcher {
    private static final String[] PERMISSION_GETPHOTOBYCAMERA = new String[] {"android.permission.CAMERA"};
    private static final int REQUEST_GETPHOTOBYCAMERA = 10;
    /**
     * Static slot shared by every activity instance that holds the single request waiting for the
     * prompt's answer, so a second check before the answer overwrites the first.
     */
    private static GrantableRequest PENDING_GETPHOTOBYCAMERA;
    private PublicPhotoActivityPermissionsDispatcher() { }
    static void getPhotoByCameraWithPermissionCheck(PublicPhotoActivity target, final PublicPicUpdateReq req) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETPHOTOBYCAMERA)) {
            target.getPhotoByCamera(req);
        } else {
            PENDING_GETPHOTOBYCAMERA = new PublicPhotoActivityGetPhotoByCameraPermissionRequest(target, req);
            // The request code ties the later result back to this permission in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(target, PERMISSION_GETPHOTOBYCAMERA, REQUEST_GETPHOTOBYCAMERA);
        }
    }

    static void onRequestPermissionsResult(PublicPhotoActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GETPHOTOBYCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_GETPHOTOBYCAMERA != null) {
                        PENDING_GETPHOTOBYCAMERA.grant();
                    }
                } else {
                    // The system shows no rationale after the user chose not to be asked again, so
                    // that case is reported to the activity as a permanent denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETPHOTOBYCAMERA)) {
                        target.onCameraPermissionDeniedForever();
                    }
                }
                // Cleared after both grant and denial so a later result cannot replay an old
                // request.
                PENDING_GETPHOTOBYCAMERA = null;
                break;
            default:
                break;
        }
    }

    private static final class PublicPhotoActivityGetPhotoByCameraPermissionRequest implements GrantableRequest {
        /**
         * Held weakly so the static pending slot does not keep a finished activity in memory;
         * grant and proceed do nothing once it has been collected.
         */
        private final WeakReference<PublicPhotoActivity> weakTarget;
        private final PublicPicUpdateReq req;

        private PublicPhotoActivityGetPhotoByCameraPermissionRequest(PublicPhotoActivity target, PublicPicUpdateReq req) {
            this.weakTarget = new WeakReference<>(target);
            this.req = req;
        }

        @Override
        public void proceed() {
            PublicPhotoActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_GETPHOTOBYCAMERA, REQUEST_GETPHOTOBYCAMERA);
        }

        @Override
        public void cancel() {

        }

        @Override
        public void grant() {
            PublicPhotoActivity target = weakTarget.get();
            if (target == null) return;
            target.getPhotoByCamera(req);
        }
    }
}
