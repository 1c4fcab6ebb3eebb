/*
 * Request body for one page of cards, holding filter, paging, coordinate and region fields that
 * Gson sends under their field names. The sixteen-argument constructor fills everything except
 * type, near, isShowNear and firstLoad, which stay 0 until set; the longer constructor chains to
 * it and adds type and near. addAdminAreaParams can later overwrite the seven region fields from a
 * LocationInfo. The setters let one instance be reused from page to page.
 */
package adult.women.hookup.net.request;

import adult.women.hookup.bean.LocationInfo;

/**
 * Filter and paging of the card feeds. location is "countryId,stateId,cityId"; the region fields
 * carry the user's own location.
 */
public class FriendCardInfoReq extends ApiBaseParams {
    private String location;
    private String showMe;
    private String age;
    /**
     * Primitive fields are never null, so Gson always writes them; an int or long that was never
     * set goes out as 0 rather than being left out.
     */
    private int isVerify;
    private int isOnline;
    private int page;
    private int pageSize;
    /**
     * Coordinates travel as strings; left null, they are omitted from the JSON.
     */
    private String lat;
    private String lng;
    private long regionCountry;
    private long regionState;
    private long regionCity;
    /**
     * Name and ISO strings left null are omitted, unlike the numeric region ids above, which are
     * always sent.
     */
    private String regionCountryIso;
    private String regionCountryName;
    private String regionStateName;
    private String regionCityName;
    /**
     * 0 recommended friends, 1 new friends.
     */
    private int type;
    private int near;
    /**
     * isShowNear and firstLoad are set only through their setters; until then both go out as 0.
     */
    private int isShowNear;
    private int firstLoad;

    public FriendCardInfoReq(String location, String showMe, String age, int isVerify, int isOnline, int page, int pageSize, String lat, String lng,
                             long regionCountry, long regionState, long regionCity, String regionCountryIso, String regionCountryName, String regionStateName, String regionCityName) {
        this.location = location;
        this.showMe = showMe;
        this.age = age;
        this.isVerify = isVerify;
        this.isOnline = isOnline;
        this.page = page;
        this.pageSize = pageSize;
        this.lat = lat;
        this.lng = lng;
        this.regionCountry = regionCountry;
        this.regionState = regionState;
        this.regionCity = regionCity;
        this.regionCountryIso = regionCountryIso;
        this.regionCountryName = regionCountryName;
        this.regionStateName = regionStateName;
        this.regionCityName = regionCityName;
    }

    public FriendCardInfoReq(String location, String showMe, String age, int isVerify, int isOnline, int page, int pageSize, String lat, String lng,
                             long regionCountry, long regionState, long regionCity, String regionCountryIso, String regionCountryName, String regionStateName, String regionCityName,
                             int type, int near) {
        // Chaining keeps the sixteen shared fields assigned in one place; type and near are added
        // after it.
        this(location, showMe, age, isVerify, isOnline, page, pageSize, lat, lng, regionCountry, regionState, regionCity, regionCountryIso, regionCountryName, regionStateName, regionCityName);
        this.type = type;
        this.near = near;
    }

    /**
     * Copies the country, state and city of the user's location into the region fields.
     */
    public void addAdminAreaParams(LocationInfo info) {
        // Overwrites whatever region values a constructor set; lat, lng and location keep their
        // earlier values.
        regionCountry = info.getCountryId();
        regionState = info.getStateId();
        regionCity = info.getCityId();
        regionCountryIso = info.getCountryIso();
        regionCountryName = info.getCountryName();
        regionStateName = info.getStateName();
        regionCityName = info.getCityName();
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getShowMe() {
        return showMe;
    }

    public void setShowMe(String showMe) {
        this.showMe = showMe;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getIsVerify() {
        return isVerify;
    }

    public void setIsVerify(int isVerify) {
        this.isVerify = isVerify;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public int getPage() {
        return page;
    }

    /**
     * Only page changes here; the filters, region and page size stay as set, so the same instance
     * can ask for another page.
     */
    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setNear(int near) {
        this.near = near;
    }

    public void setIsShowNear(int isShowNear) {
        this.isShowNear = isShowNear;
    }

    public void setFirstLoad(int firstLoad) {
        this.firstLoad = firstLoad;
    }
}
