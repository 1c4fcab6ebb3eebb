/*
 * Holds one saved email and password pair; the constructor sets both, and each setter replaces one
 * of them without touching the other.
 */
package adult.women.hookup.bean;

/**
 * Saved login credentials, kept in Hawk under "KEY_ACCOUNT_INFO".
 */
public class AccountInfo {
    private String email;
    private String pwd;

    public AccountInfo(String email, String pwd) {
        this.email = email;
        this.pwd = pwd;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
