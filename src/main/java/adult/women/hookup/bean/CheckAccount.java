package adult.women.hookup.bean;

/**
 * Review account parsed from the common-list entry "audit_account".
 */
public class CheckAccount {
    private String account;
    private String password;

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
