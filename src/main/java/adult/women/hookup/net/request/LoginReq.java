/*
 * Request body with an e-mail address and a password, both fixed by the constructor; the getters
 * let callers read them back.
 */
package adult.women.hookup.net.request;

public class LoginReq extends ApiBaseParams {
    private String email;
    private String password;

    public LoginReq(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }
}
