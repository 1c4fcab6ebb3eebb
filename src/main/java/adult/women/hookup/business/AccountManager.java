/*
 * Exposes the current account's id, credentials and tokens and builds an offline UserDetail;
 * version() defaults to the installed app's version name.
 */
package adult.women.hookup.business;

import adult.women.hookup.bean.UserDetail;

import com.blankj.utilcode.util.AppUtils;

public interface AccountManager {

    long REVIEW_END_TIME = 1709222400000L;

    default String version() {
        return AppUtils.getAppVersionName();
    }

    int userId();

    String pwd();

    String email();

    String hxToken();

    String hxUserId();

    String token();

    UserDetail buildOfflineUserDetail();

}
