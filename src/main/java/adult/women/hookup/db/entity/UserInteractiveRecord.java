package adult.women.hookup.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 用户添加本地缓存数据
 */
@Entity
public class UserInteractiveRecord {

    /**
     * 本地主键
     */
    @PrimaryKey(autoGenerate = true)
    public int uid;

    /**
     * 当前类与哪个userId有关
     */
    public int userId;

    /**
     * 现在导航
     * 第一阶段滑动了多少次
     */
    public int meetFirstSwipedCount;


    /**
     * 当日
     * Nope
     */
    public int meetDayNopeTotal;


    /**
     * 当日
     * Like
     */
    public int meetDayLikeTotal;

    /**
     * 当日
     * Super Like
     */
    public int meetDaySuperLikeTotal;

    /**
     * 第一阶段各种交互的最大滑动次数
     */
    public int meetFirstMaxCount;

    /**
     * 第二阶段各种交互的最大滑动次数
     */
    public int meetSecondMaxCount;

    /**
     * 第二阶段滑动了多少次
     */
    public int meetSecondSwipedCount;


    /**
     * 最少公共图片数
     */
    public int publicMinCount;

    /**
     * 完成公共图片的限制次数
     */
    public int completePublicPhotoLimitNum;

    /**
     * 链接会倒计时的时间，当日时间
     */
    public long meetSwipeCountDownTime;


    /**
     * 链接会倒计时的截止时间
     */
    public long meetSwipeCountDownEndTime;


    /**
     * 上一次重置的时间
     */
    public int daySwipeResetLastDay;
}
