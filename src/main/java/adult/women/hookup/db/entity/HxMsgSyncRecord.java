package adult.women.hookup.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Ids default to empty strings so a freshly built record fits the NOT NULL columns.
 */
@Entity
public class HxMsgSyncRecord {

    @PrimaryKey(autoGenerate = true)
    public int uid;

    @NonNull
    public String myHxUserId = "";
    @NonNull
    public String friendHxUserId = "";
    public int hasBeenSync;
}
