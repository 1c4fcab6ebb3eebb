package adult.women.hookup.db.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Not a Room table; Gson fills these fields from the server JSON keys below.
 */
public class HxVipVerifyStatus {

    @SerializedName("hxim_username")
    public String hxUserId = "";

    @SerializedName("user_id")
    public int userId;


    /**
     * 验证状态（1 验证通过，2 未通过，3 审核中）
     */
    @SerializedName("identity_audit_status")
    public int isVerified;

    @SerializedName("is_vip")
    public int isVip;
}
