package adult.women.hookup.db.dao;

import adult.women.hookup.db.entity.City;

import java.util.List;

public interface CityDao {
    List<City> all();

    City getCityById(long id);

    /**
     * Returns the first matching row, or null when none matches.
     */
    City getCityByName(String name);

    List<City> getCityByStateId(long state_id);
}
