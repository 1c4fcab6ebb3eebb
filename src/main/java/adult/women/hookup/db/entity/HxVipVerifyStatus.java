package adult.women.hookup.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills these fields from the server JSON keys below; Room caches one row per hx user id.
 */
@Entity
public class HxVipVerifyStatus {

    @PrimaryKey
    @NonNull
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
