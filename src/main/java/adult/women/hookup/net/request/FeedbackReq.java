package adult.women.hookup.net.request;

/**
 * urls holds the uploaded image URLs joined with ",".
 */
public class FeedbackReq extends ApiBaseParams {
    private String content;
    private String email;
    private String urls;

    public FeedbackReq(String content, String email, String urls) {
        this.content = content;
        this.email = email;
        this.urls = urls;
    }
}
