package adult.women.hookup.db.entity;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * The unique index allows only one row per (myHxUserId, friendHxUserId) pair; inserting the same
 * pair again conflicts with it.
 */
@Entity(indices = {@Index(value = {"myHxUserId", "friendHxUserId"}, unique = true)})
public class ConversationRelationship {

    @PrimaryKey(autoGenerate = true)
    public int uid;

    /**
     * 我的环信Id
     */
    public String myHxUserId;

    /**
     * 我的用户id
     */
    public int myUserId;


    /**
     * 好友的环信Id
     */
    public String friendHxUserId;

    /**
     * 好友的用户Id
     */
    public int friendUserId;



    /**
     * 首条消息发送方的用户id
     */
    public int firstMsgUserId;


    /**
     * 首条消息的发送时间
     */
    public long firstMsgCreateTime;
}
