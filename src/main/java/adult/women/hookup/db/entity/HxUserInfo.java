/*
 * Room cache of an Hx user's nickname and avatar URL, with a last update time and the matching
 * system user id; the image chat row reads avatars from it.
 */
package adult.women.hookup.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class HxUserInfo {

    @PrimaryKey(autoGenerate = true)
    public int uid;

    @NonNull
    @ColumnInfo(name = "hx_user_id")
    public String hxUserId = "";

    @NonNull
    public String hxNickName = "";

    @NonNull
    public String hxAvatar = "";

    /**
     * 更新时间
     */
    public long lastUpdateTime;

    /**
     * 环信对应的系统userId
     */
    public int sysUserId;

}
