/*
 * Plain mutable holder of the id, name and ISO code of a country, plus the id and name of a state
 * and of a city. LocationInfo.setReverseGeocodeResult copies all seven values into its own fields.
 * Nothing here checks that the ids and names agree, or that the city lies in the state.
 */
package adult.women.hookup.bean;

/**
 * Country, state and city that a coordinate was resolved to.
 */
public class ReverseGeocodeResult {
    private long countryId;
    private String countryName;
    /**
     * Kept beside the country id and name; after the copy it is what LocationInfo returns from
     * getCountryIso.
     */
    private String countryIso;
    private long stateId;
    private String stateName;
    private long cityId;
    private String cityName;

    public long getCountryId() {
        return countryId;
    }

    public void setCountryId(long countryId) {
        this.countryId = countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryIso() {
        return countryIso;
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    public long getStateId() {
        return stateId;
    }

    public void setStateId(long stateId) {
        this.stateId = stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
