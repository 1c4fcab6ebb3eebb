package adult.women.hookup.net.request;

/**
 * photoUrls holds the uploaded photo URLs joined with ",".
 */
public class DeleteAccountReq extends ApiBaseParams {
    private String photoUrls;
    private int reason;
    private String otherReason;

    public DeleteAccountReq(String photoUrls, int reason, String otherReason) {
        this.photoUrls = photoUrls;
        this.reason = reason;
        this.otherReason = otherReason;
    }
}
