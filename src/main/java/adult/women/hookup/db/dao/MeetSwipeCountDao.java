package adult.women.hookup.db.dao;

import adult.women.hookup.db.entity.MeetSwipeCount;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

/**
 * Each reduce method takes one swipe back: it lowers the overall, day and lifecycle counters of
 * that action together, the three that a swipe raises.
 */
@Dao
public interface MeetSwipeCountDao {
    /**
     * Returns null when the user has no row yet.
     */
    @Query("SELECT * FROM MeetSwipeCount WHERE userId = :userId")
    MeetSwipeCount getMeetSwipeCount(int userId);

    @Insert
    void insert(MeetSwipeCount meetSwipeCount);

    @Update
    void update(MeetSwipeCount meetSwipeCount);

    @Query("UPDATE MeetSwipeCount SET likeTotal = likeTotal - 1, dayLikeTotal = dayLikeTotal - 1, lifecycleLikeTotal = lifecycleLikeTotal - 1 WHERE userId = :userId")
    void reduceLikeSwipeCount(int userId);

    @Query("UPDATE MeetSwipeCount SET nopeTotal = nopeTotal - 1, dayNopeTotal = dayNopeTotal - 1, lifecycleNopeTotal = lifecycleNopeTotal - 1 WHERE userId = :userId")
    void reduceNopeSwipeCount(int userId);

    @Query("UPDATE MeetSwipeCount SET superLikeTotal = superLikeTotal - 1, daySuperLikeTotal = daySuperLikeTotal - 1, lifecycleSuperLikeTotal = lifecycleSuperLikeTotal - 1 WHERE userId = :userId")
    void reduceSuperLikeSwipeCount(int userId);
}
