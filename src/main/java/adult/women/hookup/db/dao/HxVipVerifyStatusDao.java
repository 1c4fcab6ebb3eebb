package adult.women.hookup.db.dao;

import adult.women.hookup.db.entity.HxVipVerifyStatus;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface HxVipVerifyStatusDao {
    /**
     * A row already stored for the same hx user id is replaced, so each sync refreshes the cache.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<HxVipVerifyStatus> list);

    /**
     * Returns null when nothing is cached for this hx user id.
     */
    @Query("SELECT * FROM HxVipVerifyStatus WHERE hxUserId = :hxUserId")
    HxVipVerifyStatus get(String hxUserId);
}
