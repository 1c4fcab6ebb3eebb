/*
 * Request body with one e-mail address, sent under the key email.
 */
package adult.women.hookup.net.request;

public class EmailCheckReq extends ApiBaseParams {
    private String email;

    public EmailCheckReq(String email) {
        this.email = email;
    }
}
