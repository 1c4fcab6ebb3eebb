/*
 * Holds the coordinates together with the ids and names of the country, state and city they fall
 * in. Only lat and lng have setters; the seven region fields change together, through
 * setReverseGeocodeResult.
 */
package adult.women.hookup.bean;

/**
 * Current location: the coordinates plus the country, state and city they belong to. Comes from
 * the server and is cached in Hawk under "KEY_LOCATION_INFO".
 */
public class LocationInfo {
    private double lat;
    private double lng;
    private long countryId;
    private String countryIso;
    private String countryName;
    private long stateId;
    private String stateName;
    private long cityId;
    private String cityName;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public long getCountryId() {
        return countryId;
    }

    public String getCountryIso() {
        return countryIso;
    }

    public String getCountryName() {
        return countryName;
    }

    public long getStateId() {
        return stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public long getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * Overwrites all seven region fields from the result at once and leaves lat and lng untouched,
     * so coordinates and region can be set in separate steps. A null result throws
     * NullPointerException on the first getter call.
     */
    public void setReverseGeocodeResult(ReverseGeocodeResult result) {
        countryId = result.getCountryId();
        countryIso = result.getCountryIso();
        countryName = result.getCountryName();
        stateId = result.getStateId();
        stateName = result.getStateName();
        cityId = result.getCityId();
        cityName = result.getCityName();
    }
}
