/*
 * Request body holding one photo URL, sent under the key verifyPhotoUrl.
 */
package adult.women.hookup.net.request;

public class IdentityVerifyReq extends ApiBaseParams {
    private String verifyPhotoUrl;

    public IdentityVerifyReq(String verifyPhotoUrl) {
        this.verifyPhotoUrl = verifyPhotoUrl;
    }
}
