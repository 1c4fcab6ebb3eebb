/*
 * Resets the user's identity status, either from an int flag or on logout.
 */
package adult.women.hookup.business;

public interface UserStatusExceptionHandler {

    void resetUserIdentityStatus(int identityFlag);

    void resetUserIdentityStatusWhenLogout();

}
