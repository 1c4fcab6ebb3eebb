package adult.women.hookup.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Each action has overall, lifecycle and per-day counters. The day counters go with
 * daySwipeResetLastDay, which is stored as an int, not a long.
 */
@Entity
public class MeetSwipeCount {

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
     * Nope总数
     */
    public int nopeTotal;


    /**
     * Like 总数
     */
    public int likeTotal;


    /**
     * Super Like 总数
     */
    public int superLikeTotal;

    /**
     * 生命周期内的
     * Nope
     */
    public int lifecycleNopeTotal;


    /**
     * 生命周期内的
     * Like
     */
    public int lifecycleLikeTotal;


    /**
     * 生命周期内的
     * Super Like
     */
    public int lifecycleSuperLikeTotal;


    /**
     * 当日
     * Nope
     */
    public int dayNopeTotal;


    /**
     * 当日
     * Like
     */
    public int dayLikeTotal;

    /**
     * 当日
     * Super Like
     */
    public int daySuperLikeTotal;


    /**
     * 上一次重置的时间
     */
    public int daySwipeResetLastDay;

}
