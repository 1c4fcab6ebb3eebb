/*
 * ServerLogicException subtype for account identity failures, with named negative server codes for
 * expired login, illegal use, suspension and cancellation; both constructors just forward to the
 * parent.
 */
package adult.women.hookup.exception;

public class UserIdentifyException extends ServerLogicException {


    /**
     *  登录过期
     */
    public static final int LOGIN_EXPIRED = -10021;

    /**
     * 账号存在非法操作
     */
    public static final int ILLEGAL_USERS = -10022;

    /**
     * 账号停用
     */
    public static final int ACCOUNT_SUSPEND = -11001;

    /**
     * 账号注销
     */
    public static final int ACCOUNT_CANCELED = -11002;

    public UserIdentifyException(int errorCode, String msg) {
        super(errorCode, msg);
    }

    public UserIdentifyException(int errorCode, String msg, String encryptOrOriginServerJsonStr) {
        super(errorCode, msg, encryptOrOriginServerJsonStr);
    }
}
