/*
 * Declares storage for user info rows keyed by hx_user_id. It covers insert, which aborts on
 * conflict, plus update, and delete and lookup by that id. It also lists every row, checks whether
 * an id exists and clears the whole table.
 */
package adult.women.hookup.db.dao;

import adult.women.hookup.db.entity.HxUserInfo;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * 环信用户信息dao
 */
@Dao
public interface HxUserInfoDao {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(HxUserInfo info);
    @Update
    void update(HxUserInfo info);
    @Query("delete from hxuserinfo where hx_user_id =:hxUserId")
    void delete(String hxUserId);

    @Query("select * from hxuserinfo where hx_user_id =:hxUserId")
    HxUserInfo getHxUserInfo(String hxUserId);

    @Query("select * from hxuserinfo")
    List<HxUserInfo> getAllHxUserInfo();

    /**
     * count(uid) > 0 yields 1 or 0, which maps to true when at least one row has that id.
     */
    @Query("select count(uid) > 0 from hxuserinfo where hx_user_id =:hxUserId")
    boolean isExist(String hxUserId);

    @Query("delete from hxuserinfo")
    void clearAllHxUserInfo();
}
