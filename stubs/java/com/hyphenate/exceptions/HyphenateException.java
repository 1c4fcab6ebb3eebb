// Stand-in for the Hyphenate chat SDK's com.hyphenate.exceptions.HyphenateException: a failed blocking SDK call,
// with its EMError code.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    private final int errorCode;

    public HyphenateException(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
