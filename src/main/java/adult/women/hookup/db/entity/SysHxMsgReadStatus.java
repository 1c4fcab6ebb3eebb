/*
 * Room entity tracking one message id in a my/friend Hx conversation, with separate 0/1 flags for
 * read reported through the API and read locally, plus an integer reply count.
 */
package adult.women.hookup.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class SysHxMsgReadStatus {

    @PrimaryKey(autoGenerate = true)
    public int uid;

    @NonNull
    public String msgId = "";

    @NonNull
    public String myHxUserId = "";
    @NonNull
    public String friendHxUserId = "";

    
    /**
     * 是否被接口已读
     * 0 未读
     * 1 已读
     */
    public int callApiStatus;


    /**
     * 是否被本地已读
     * 0 未读
     * 1 已读
     */
    public int localReadStatus;

    /**
     * 当前会话回复的内容
     */
    public int replyNum;
}
