package adult.women.hookup.constant;

/**
 * 接口请求响应码
 */
public class RequestErrorCode {
    /**
     * 服务器错误
     */
    public static final int SERVER_LOGIC_ERROR = 400;
    /**
     * 网络连接失败
     */
    public static final int NETWORK_ERROR = 404;
    /***【注销】账号已删除，**/
    public static final int ACCOUNT_CANCELED = -11002;
    /*** 【封禁】账号被暂停，若被封号了，就退出登录**/
    public static final int ACCOUNT_SUSPEND = -11001;
    /**
     * 登录过期
     */
    public static final int LOGIN_EXPIRED=-10021;
    /**
     * 非法用户
     */
    public static final int ILLEGAL_USERS=-10022;

    /*** 锁号**/
    public static final int ERROR_CODE_FRIEND_LOCKED = -91;
    /*** 封号**/
    public static final int ERROR_CODE_FRIEND_DESTROY = -92;
}
