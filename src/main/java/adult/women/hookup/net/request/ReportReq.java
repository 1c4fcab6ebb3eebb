/*
 * Request body for reporting another user: the reported user's id, sent as be_user_id, and a
 * reason code.
 */
package adult.women.hookup.net.request;

import com.google.gson.annotations.SerializedName;

public class ReportReq extends ApiBaseParams {
    @SerializedName("be_user_id")
    private int beUserId;
    private int reason;

    public ReportReq(int beUserId, int reason) {
        this.beUserId = beUserId;
        this.reason = reason;
    }
}
