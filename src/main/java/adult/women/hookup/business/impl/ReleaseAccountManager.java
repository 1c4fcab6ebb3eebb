package adult.women.hookup.business.impl;

import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.business.AccountManager;

/**
 * The built-in review account for the release server. LoginActivity fills it in only in check mode,
 * before AccountManager.REVIEW_END_TIME; the server's audit_account config replaces it. No
 * session is built in: the token and chat fields stay empty until a real login.
 */
public class ReleaseAccountManager implements AccountManager {

    @Override
    public int userId() {
        return 0;
    }

    @Override
    public String pwd() {
        return "";
    }

    @Override
    public String email() {
        return "review-release@app.example";
    }

    @Override
    public String hxToken() {
        return "";
    }

    @Override
    public String hxUserId() {
        return "";
    }

    @Override
    public String token() {
        return "";
    }

    @Override
    public UserDetail buildOfflineUserDetail() {
        UserDetail userDetail = new UserDetail();
        userDetail.setId(userId());
        userDetail.setEmail(email());
        return userDetail;
    }
}
