/*
 * Checks the Room database under Robolectric. Before each test the database is built from the
 * address.db asset under a fixed file name, with main-thread queries allowed so that DAO calls
 * return at once, and it is closed after each test. One test walks the prebuilt country, state and
 * city rows; the other writes and reads the chat limit and message sync tables.
 */
package adult.women.hookup.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import adult.women.hookup.db.entity.ChatLimit;
import adult.women.hookup.db.entity.City;
import adult.women.hookup.db.entity.Country;
import adult.women.hookup.db.entity.HxMsgSyncRecord;
import adult.women.hookup.db.entity.State;

import androidx.room.Room;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The app's Room database as DB opens it: the prebuilt address asset plus the tables Room creates. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    private AppDatabase db;

    @Before
    public void open() {
        // Room copies the asset only when the named database file does not exist yet.
        db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class, "Hookup")
                .createFromAsset("address.db")
                .allowMainThreadQueries()
                .build();
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void addressDatabaseIsReadThroughItsDaos() {
        // The chain relies on the asset holding a US country row with at least one state, whose
        // first state has at least one city.
        Country country = db.countryDao().getCountryByISO("US");
        List<State> states = db.stateDao().getStateByCountryId(country.getId());
        assertFalse(states.isEmpty());
        List<City> cities = db.cityDao().getCityByStateId(states.get(0).getId());
        assertFalse(cities.isEmpty());
        assertEquals(cities.get(0).getName(), db.cityDao().getCityById(cities.get(0).getId()).getName());
        // all and ascAll are compared only by row count, so their order is not checked here.
        assertEquals(db.countryDao().all().size(), db.countryDao().ascAll().size());
    }

    @Test
    public void checkedInDaoSqlRunsAgainstTheCreatedSchema() {
        // Only the two user ids are set; the other fields keep their Java defaults until the
        // update sets chatAvailable to 1.
        ChatLimit limit = new ChatLimit();
        limit.myHxUserId = "me";
        limit.friendHxUserId = "friend";
        db.chatLimitDao().insert(limit);
        ChatLimit saved = db.chatLimitDao().getChatLimit("me", "friend");
        saved.chatAvailable = 1;
        db.chatLimitDao().update(saved);
        assertEquals(1, db.chatLimitDao().getChatLimit("me", "friend").chatAvailable);

        HxMsgSyncRecord record = new HxMsgSyncRecord();
        record.myHxUserId = "me";
        record.friendHxUserId = "friend";
        record.hasBeenSync = 1;
        db.hxMsgSyncRecordDao().insert(record);
        // The reset is keyed by the first user id alone, and it must turn the row inserted with
        // hasBeenSync 1 into 0.
        db.hxMsgSyncRecordDao().resetSyncStatusByHxUserId("me");
        assertEquals(0, db.hxMsgSyncRecordDao().getSyncRecord("me", "friend").hasBeenSync);
        db.hxMsgSyncRecordDao().delete("me", "friend");
        // For a missing row the DAO returns null rather than throwing.
        assertNull(db.hxMsgSyncRecordDao().getSyncRecord("me", "friend"));
    }
}
