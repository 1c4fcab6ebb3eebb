package adult.women.hookup.business.impl;

/**
 * The built-in review account for the test server: the release one's, under its own address. LoginActivity fills
 * it in only in check mode, before AccountManager.REVIEW_END_TIME; the server's audit_account config replaces it.
 */
public class TestAccountManager extends ReleaseAccountManager {

    @Override
    public String email() {
        return "review-test@app.example";
    }
}
