package adult.women.hookup.net.response;

/**
 * Identity verification state; 3 means it failed, and failedPicUrl is the rejected photo.
 */
public class VerifyDetailStatusResp {
    private int verifyState;
    private String failedPicUrl;

    public int getVerifyState() {
        return verifyState;
    }

    public String getFailedPicUrl() {
        return failedPicUrl;
    }
}
