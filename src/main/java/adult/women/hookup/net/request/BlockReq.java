/*
 * Request body carrying one target user id, which Gson sends under the JSON key be_user_id.
 */
package adult.women.hookup.net.request;

import com.google.gson.annotations.SerializedName;

public class BlockReq extends ApiBaseParams {
    @SerializedName("be_user_id")
    private int beUserId;

    public BlockReq(int beUserId) {
        this.beUserId = beUserId;
    }
}
