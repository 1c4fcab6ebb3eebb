/*
 * Looks up rows of the state table, either every state of one country in name order or a single
 * state by id or by name.
 */
package adult.women.hookup.db.dao;

import adult.women.hookup.db.entity.State;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

@Dao
public interface StateDao {
    /**
     * An unknown country id yields an empty list.
     */
    @Query("SELECT * FROM state WHERE country_id = :countryId ORDER BY name ASC")
    List<State> getStateByCountryId(long countryId);

    /**
     * Returns null when no state has this id.
     */
    @Query("SELECT * FROM state WHERE id = :id")
    State getStateById(long id);

    /**
     * The name must match exactly; null comes back when no row matches.
     */
    @Query("SELECT * FROM state WHERE name = :name")
    State getStateByName(String name);
}
