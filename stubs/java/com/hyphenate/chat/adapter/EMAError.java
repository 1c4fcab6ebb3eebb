// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.adapter.EMAError: the error slot that the SDK's low-level
// calls fill in.
package com.hyphenate.chat.adapter;

import com.hyphenate.EMError;

public class EMAError {
    private int errCode = EMError.EM_NO_ERROR;
    private String errMsg = "";

    public int errCode() {
        return errCode;
    }

    public String errMsg() {
        return errMsg;
    }

    public void setError(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
