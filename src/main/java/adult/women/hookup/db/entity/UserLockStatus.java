package adult.women.hookup.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class UserLockStatus {
    @PrimaryKey(autoGenerate = true)
    public int uid;

    /**
     * Without NonNull this column allows null despite the empty default.
     */
    public String hxUserId="";

    /**
     * 1 表示检查过这个人的锁定状态
     */
    public int isCheck;

}
