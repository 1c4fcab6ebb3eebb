/*
 * Request body with an integer type and a content string; null content is omitted.
 */
package adult.women.hookup.net.request;

public class KeywordCheckReq extends ApiBaseParams {
    private int type;
    private String content;

    public KeywordCheckReq(int type, String content) {
        this.type = type;
        this.content = content;
    }
}
