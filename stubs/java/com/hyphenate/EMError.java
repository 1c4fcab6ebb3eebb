// Stand-in for the Hyphenate chat SDK's com.hyphenate.EMError: the error codes the SDK stand-in reports.
package com.hyphenate;

public class EMError {
    public static final int EM_NO_ERROR = 0;
    public static final int GENERAL_ERROR = 1;
    public static final int NETWORK_ERROR = 2;
    public static final int INVALID_PARAM = 101;
    public static final int USER_ALREADY_LOGIN = 200;
    public static final int USER_NOT_LOGIN = 201;
    public static final int USER_AUTHENTICATION_FAILED = 202;
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    /** The sender may not message the recipient (e.g. the recipient blocked the sender). */
    public static final int USER_PERMISSION_DENIED = 210;
    public static final int SERVER_UNKNOWN_ERROR = 303;
    /** The attachment is not on the server (any more). */
    public static final int FILE_NOT_FOUND = 400;
    public static final int FILE_UPLOAD_FAILED = 401;
    public static final int MESSAGE_INVALID = 500;
    public static final int MESSAGE_RECALL_TIME_LIMIT = 504;
}
