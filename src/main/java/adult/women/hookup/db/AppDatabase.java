/*
 * Declares the Room database over twelve entity tables and one DAO accessor per table. Room
 * generates the concrete subclass and the DAO implementations, such as ChatLimitDao_Impl, so each
 * abstract accessor returns a generated implementation bound to this database. DB.getAppDB builds
 * it.
 */
package adult.women.hookup.db;

import adult.women.hookup.db.dao.ChatLimitDao;
import adult.women.hookup.db.dao.CityDao;
import adult.women.hookup.db.dao.ConversationRelationshipDao;
import adult.women.hookup.db.dao.CountryDao;
import adult.women.hookup.db.dao.HxMsgSyncRecordDao;
import adult.women.hookup.db.dao.HxUserInfoDao;
import adult.women.hookup.db.dao.HxVipVerifyStatusDao;
import adult.women.hookup.db.dao.MeetSwipeCountDao;
import adult.women.hookup.db.dao.StateDao;
import adult.women.hookup.db.dao.SysHxMsgReadStatusDao;
import adult.women.hookup.db.dao.UserInteractiveRecordDao;
import adult.women.hookup.db.dao.UserLockStatusDao;
import adult.women.hookup.db.entity.*;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * Schema version is 1 with no exported schema. Changing any listed entity's columns without
 * raising the version and adding a migration makes Room refuse to open an existing database.
 */
@Database(entities = {City.class, Country.class, State.class, SysHxMsgReadStatus.class, HxUserInfo.class, HxMsgSyncRecord.class,
        HxVipVerifyStatus.class, ConversationRelationship.class, MeetSwipeCount.class, UserInteractiveRecord.class,
        UserLockStatus.class, ChatLimit.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract CityDao cityDao();

    public abstract CountryDao countryDao();

    public abstract StateDao stateDao();

    public abstract SysHxMsgReadStatusDao sysHxMsgReadStatusDao();

    public abstract HxUserInfoDao hxUserInfoDao();

    public abstract HxMsgSyncRecordDao hxMsgSyncRecordDao();

    public abstract HxVipVerifyStatusDao hxVipVerifyStatusDao();

    public abstract ConversationRelationshipDao conversationRelationshipDao();

    public abstract MeetSwipeCountDao meetSwipeCountDao();

    public abstract UserInteractiveRecordDao userInteractiveRecordDao();

    public abstract UserLockStatusDao userLockStatusDao();

    public abstract ChatLimitDao chatLimitDao();

}
