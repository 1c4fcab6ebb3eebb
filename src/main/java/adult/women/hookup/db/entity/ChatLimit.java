package adult.women.hookup.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room table keyed only by the generated uid, so nothing here stops two rows for the same user
 * pair.
 */
@Entity
public class ChatLimit {

    @PrimaryKey(autoGenerate = true)
    public int uid;
    public int myUserId;

    @NonNull
    public String myHxUserId = "";

    public int friendUserId;
    @NonNull
    public String friendHxUserId = "";


    /**
     * 聊天明文限制类型：  1.不能发消息 2可以发消息 3消息加速，我与某人的聊天，exit表示自己有没有被验证
     */
    public int chatAvailable;


    /**
     * 好友身份验证是否通过
     */
    public int friendVipStatus;


}
