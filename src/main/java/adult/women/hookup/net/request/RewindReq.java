/*
 * Request body naming one target user by integer id, sent under be_user_id together with the
 * ApiBaseParams fields.
 */
package adult.women.hookup.net.request;

import com.google.gson.annotations.SerializedName;

public class RewindReq extends ApiBaseParams {
    @SerializedName("be_user_id")
    private int beUserId;

    /**
     * beUserId stays 0 until setBeUserId is called.
     */
    public RewindReq() {}

    public int getBeUserId() {
        return beUserId;
    }

    public void setBeUserId(int beUserId) {
        this.beUserId = beUserId;
    }

    public RewindReq(int beUserId) {
        this.beUserId = beUserId;
    }

}
