/*
 * Declares read-only queries on the city table: all rows, one row by id or by name, and the cities
 * of a state sorted by name.
 */
package adult.women.hookup.db.dao;

import adult.women.hookup.db.entity.City;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

@Dao
public interface CityDao {
    @Query("SELECT * FROM city")
    List<City> all();

    @Query("SELECT * FROM city WHERE id=:id")
    City getCityById(long id);

    @Query("SELECT * FROM city WHERE name=:name")
    City getCityByName(String name);

    @Query("SELECT * FROM city WHERE state_id=:state_id ORDER BY name ASC")
    List<City> getCityByStateId(long state_id);
}
