/*
 * Declares read-only queries on the country table: all rows, all rows ordered by name, and
 * single-row lookups by id or by iso code.
 */
package adult.women.hookup.db.dao;

import adult.women.hookup.db.entity.Country;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

@Dao
public interface CountryDao {
    @Query("SELECT * FROM country")
    List<Country> all();
    @Query("SELECT * FROM country WHERE id =:id")
    Country getCountryById(long id);
    @Query("SELECT * FROM country WHERE iso=:iso")
    Country getCountryByISO(String iso);

    @Query("SELECT * FROM country ORDER BY name ASC")
    List<Country> ascAll();
}
