/*
 * Mutable sign-up body that callers fill field by field through setters before the inherited
 * encrypt serializes it. Gson renames several fields (password, we_interest_gender_group,
 * personal_info, avatar_url) and leaves out null strings. The numeric ids are always written, so
 * an unset nation, state, city or region id goes out as 0.
 */
package adult.women.hookup.net.request;

import com.google.gson.annotations.SerializedName;

/**
 * Sign-up form, filled over the three register steps. The local avatar path is not sent.
 */
public class RegisterReq extends ApiBaseParams {
    private String email;
    @SerializedName("password")
    private String pwd;
    private String nickname;
    private String birthday;
    private int gender;
    /**
     * Only a setter exists for interest, personalInfo, avatarUrl, lat, lng and the region fields,
     * so callers outside this class can write them but not read them.
     */
    @SerializedName("we_interest_gender_group")
    private String interest;
    /**
     * Numeric location ids are never omitted; one that was never set is sent as 0.
     */
    private long nation;
    private long state;
    private long city;
    @SerializedName("personal_info")
    private String personalInfo;
    @SerializedName("avatar_url")
    private String avatarUrl;
    /**
     * transient makes Gson skip this field, so the path stays on the device and only avatarUrl
     * reaches the server.
     */
    private transient String avatarLocationPath;
    /**
     * Coordinates are strings, so callers convert numbers before setting them; null ones are
     * dropped from the JSON.
     */
    private String lat;
    private String lng;
    /**
     * Region ids and names are filled one by one through their setters; nothing in this class ties
     * them to nation, state and city.
     */
    private long regionCountry;
    private long regionState;
    private long regionCity;
    private String regionCountryIso;
    private String regionCountryName;
    private String regionStateName;
    private String regionCityName;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPwd() {
        return pwd;
    }

    /**
     * Stored as given and sent under "password"; this class does not transform it.
     */
    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public long getNation() {
        return nation;
    }

    public void setNation(long nation) {
        this.nation = nation;
    }

    public long getState() {
        return state;
    }

    public void setState(long state) {
        this.state = state;
    }

    public long getCity() {
        return city;
    }

    public void setCity(long city) {
        this.city = city;
    }

    public void setPersonalInfo(String personalInfo) {
        this.personalInfo = personalInfo;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAvatarLocationPath() {
        return avatarLocationPath;
    }

    public void setAvatarLocationPath(String avatarLocationPath) {
        this.avatarLocationPath = avatarLocationPath;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setRegionCountry(long regionCountry) {
        this.regionCountry = regionCountry;
    }

    public void setRegionState(long regionState) {
        this.regionState = regionState;
    }

    public void setRegionCity(long regionCity) {
        this.regionCity = regionCity;
    }

    public void setRegionCountryIso(String regionCountryIso) {
        this.regionCountryIso = regionCountryIso;
    }

    public void setRegionCountryName(String regionCountryName) {
        this.regionCountryName = regionCountryName;
    }

    public void setRegionStateName(String regionStateName) {
        this.regionStateName = regionStateName;
    }

    public void setRegionCityName(String regionCityName) {
        this.regionCityName = regionCityName;
    }
}
