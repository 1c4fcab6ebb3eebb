/*
 * Room entity storing, for each my-Hx-id and friend-Hx-id pair, both numeric user ids plus the
 * first message's sender and send time.
 */
package adult.women.hookup.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * The unique index on the two Hx id columns allows one row per ordered pair; inserting that pair
 * again fails unless the insert names a conflict strategy.
 */
@Entity(indices = {@Index(value = {"my_hx_user_id", "friend_hx_user_id"}, unique = true)})
public class ConversationRelationship {

    @PrimaryKey(autoGenerate = true)
    public int uid;

    /**
     * 我的环信Id
     */
    @ColumnInfo(name = "my_hx_user_id")
    public String myHxUserId;

    /**
     * 我的用户id
     */
    @ColumnInfo(name = "my_user_id")
    public int myUserId;


    /**
     * 好友的环信Id
     */
    @ColumnInfo(name = "friend_hx_user_id")
    public String friendHxUserId;

    /**
     * 好友的用户Id
     */
    @ColumnInfo(name = "friend_user_id")
    public int friendUserId;



    /**
     * 首条消息发送方的用户id
     */
    @ColumnInfo(name = "first_msg_user_id")
    public int firstMsgUserId;


    /**
     * 首条消息的发送时间
     */
    @ColumnInfo(name = "first_msg_create_time")
    public long firstMsgCreateTime;
}
