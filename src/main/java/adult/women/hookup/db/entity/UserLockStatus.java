/*
 * Room table user_lock_status keeps one is_check flag per Hx user id, where 1 marks that this
 * user's lock status was already checked.
 */
package adult.women.hookup.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "user_lock_status")
public class UserLockStatus {
    @PrimaryKey(autoGenerate = true)
    public int uid;

    @ColumnInfo(name = "hx_user_id")
    public String hxUserId="";

    /**
     * 1 表示检查过这个人的锁定状态
     */
    @ColumnInfo(name = "is_check")
    public int isCheck;

}
