package adult.women.hookup.net.request;

import adult.women.hookup.bean.LocationInfo;

/**
 * Asks the server for the user's location. Without arguments no coordinates are sent and the
 * server locates the request by its IP address; otherwise the GPS fix and its country, state and
 * city are sent.
 */
public class IpAddressLocationReq extends ApiBaseParams {
    private String lat;
    private String lng;
    private long regionCountry;
    private long regionState;
    private long regionCity;
    private String regionCountryIso;
    private String regionCountryName;
    private String regionStateName;
    private String regionCityName;

    public IpAddressLocationReq() {
    }

    public IpAddressLocationReq(LocationInfo location) {
        lat = location.getLat() + "";
        lng = location.getLng() + "";
        regionCountry = location.getCountryId();
        regionState = location.getStateId();
        regionCity = location.getCityId();
        regionCountryIso = location.getCountryIso();
        regionCountryName = location.getCountryName();
        regionStateName = location.getStateName();
        regionCityName = location.getCityName();
    }
}
