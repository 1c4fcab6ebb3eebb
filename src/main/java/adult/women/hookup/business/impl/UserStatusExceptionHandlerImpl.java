package adult.women.hookup.business.impl;

import adult.women.hookup.app.AppUser;
import adult.women.hookup.business.UserStatusExceptionHandler;

import com.orhanobut.hawk.Hawk;

/**
 * Drops the local identity: the stored login and user detail, and AppUser's copies of them. The
 * next start then finds no login and opens the welcome screen. Every identity flag is treated the
 * same way.
 */
public class UserStatusExceptionHandlerImpl implements UserStatusExceptionHandler {

    @Override
    public void resetUserIdentityStatus(int identityFlag) {
        clearLocalIdentity();
    }

    @Override
    public void resetUserIdentityStatusWhenLogout() {
        clearLocalIdentity();
    }

    private void clearLocalIdentity() {
        Hawk.delete("KEY_LOGIN_INFO");
        Hawk.delete("KEY_USER_DETAIL");
        AppUser.getInstance().refreshLoginInfo(null);
        AppUser.getInstance().refreshUserInfo();
    }
}
