/*
 * Room table hx_msg_sync_record keeping an integer has_been_sync flag per my-Hx-id and
 * friend-Hx-id pair; both ids start as empty strings to satisfy their non-null columns.
 */
package adult.women.hookup.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "hx_msg_sync_record")
public class HxMsgSyncRecord {

    @PrimaryKey(autoGenerate = true)
    public int uid;

    @NonNull
    @ColumnInfo(name = "my_hx_user_id")
    public String myHxUserId = "";
    @NonNull
    @ColumnInfo(name = "friend_hx_user_id")
    public String friendHxUserId = "";
    @ColumnInfo(name = "has_been_sync")
    public int hasBeenSync;
}
