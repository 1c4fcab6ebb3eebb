/*
 * Holds one user's profile as received from the server, with Gson filling the fields tagged by
 * SerializedName, and derives display values from it. Country, state and city ids become database
 * rows through lookups that run the first time each getter is asked. Age is worked out once from
 * the birthday and then kept. Raw codes are read as follows: the relationship code maps to an
 * English label, audit status 2 counts as verified, and VIP compares the end time with the app's
 * server time. buildInteractiveReq packs the profile into an InteractiveBean.
 */
package adult.women.hookup.net.response;

import adult.women.hookup.app.App;
import adult.women.hookup.bean.InteractiveBean;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.db.DB;
import adult.women.hookup.db.entity.City;
import adult.women.hookup.db.entity.Country;
import adult.women.hookup.db.entity.State;

import com.google.gson.annotations.SerializedName;


public class FriendBaseInfo {
    private boolean locked = false; //用户是否被锁定
    /**
     * -1 means the age has not been computed yet; getAge replaces it on the first call.
     */
    private int age = -1; //年龄
    private int id; //用户id
    @SerializedName("avatar_url")
    private String avatar; // 头像url
    @SerializedName("public_photo_url")
    private String publicPhotoUrl;//写真
    private String nickname; //用户名
    private String birthday; //生日
    @SerializedName("identity_audit_status")
    private int isVerify;//是否通过人工审核 2为审核通过
    @SerializedName("vip_end_time")
    private long vipEndTime;
    private int gender;// 用户的性别 1 男 2 女
    private int relationship;//用户的婚姻状况
    private long country;//国家
    private long state; //州
    private long city; //城市
    @SerializedName("hxim_username")
    private String hxUserName;//环信名字

    private Country countryObj;
    private State stateObj;
    private City cityObj;

    public FriendBaseInfo() {
    }

    public FriendBaseInfo(int id, String avatar, String publicPhotoUrl, String nickname, String birthday, int isVerify, long vipEndTime, int gender, int relationship, long country, long state, long city, String hxUserName) {
        this.id = id;
        this.avatar = avatar;
        this.publicPhotoUrl = publicPhotoUrl;
        this.nickname = nickname;
        this.birthday = birthday;
        this.isVerify = isVerify;
        this.vipEndTime = vipEndTime;
        this.gender = gender;
        this.relationship = relationship;
        this.country = country;
        this.state = state;
        this.city = city;
        this.hxUserName = hxUserName;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPublicPhotoUrl() {
        return publicPhotoUrl;
    }

    public void setPublicPhotoUrl(String publicPhotoUrl) {
        this.publicPhotoUrl = publicPhotoUrl;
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

    public int getIsVerify() {
        return isVerify;
    }

    public void setIsVerify(int isVerify) {
        this.isVerify = isVerify;
    }

    public long getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(long vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Clamps any code at or below 0 up to 1, so an unset 0 reads the same as 1 ("Single");
     * getOriginRelationship returns the stored code unchanged.
     */
    public int getRelationship() {
        return Math.max(relationship, 1);
    }

    public int getOriginRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public long getCountry() {
        return country;
    }

    public void setCountry(long country) {
        this.country = country;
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

    public String getHxUserName() {
        return hxUserName;
    }

    public void setHxUserName(String hxUserName) {
        this.hxUserName = hxUserName;
    }

    /**
     * Looks the country up by id on the first call and keeps the row. If the lookup returns null,
     * nothing is kept, so each later call queries again. The query runs synchronously inside this
     * call.
     */
    public Country getCountryObj() {
        if (countryObj == null) {
            countryObj = DB.getInstance().getAppDB().countryDao().getCountryById(country);
        }
        return countryObj;
    }

    /**
     * Same lazy lookup as getCountryObj, keyed by the state id; a null result is not kept.
     */
    public State getStateObj() {
        if (stateObj == null) {
            stateObj = DB.getInstance().getAppDB().stateDao().getStateById(state);
        }
        return stateObj;
    }

    /**
     * Same lazy lookup as getCountryObj, keyed by the city id; a null result is not kept.
     */
    public City getCityObj() {
        if (cityObj == null) {
            cityObj = DB.getInstance().getAppDB().cityDao().getCityById(city);
        }
        return cityObj;
    }

    public int getAge() {
        // Counted as in UserDetail.getAge: "1990-12-31" read in 2024 gives 33 until the birthday.
        // A null birthday, one shorter than four characters, or non-digits there throw. The result
        // is computed once and kept.
        if (age == -1) {
            age = UserDetail.ageOf(birthday);
        }
        return age;
    }

    /**
     * Only audit status 2 counts. Any other value, including the default 0 when the field is
     * absent, reads as unverified.
     */
    public boolean isVerified() {
        return isVerify == 2;
    }

    /**
     * Codes 0 and 1 both give "Single", and 2 to 5 each have their own label. Everything else,
     * negatives and codes above 5 alike, falls to the default. For example 4 gives "Married but
     * looking" and 7 gives "In an open relationship".
     */
    public String getRelationshipStr() {
        String str;
        switch (relationship) {
            case 0:
            case 1:
                str = "Single";
                break;
            case 2:
                str = "Divorced";
                break;
            case 3:
                str = "Separated";
                break;
            case 4:
                str = "Married but looking";
                break;
            case 5:
                str = "Widowed";
                break;
            default:
                str = "In an open relationship";
                break;
        }
        return str;
    }

    /**
     * The comparison is strictly greater, so an end time equal to the current server time already
     * counts as expired. Both values must be on the same clock and unit for the comparison to mean
     * anything.
     */
    public boolean isVip() {
        return vipEndTime > App.getInstance().getCurrentServerTime();
    }

    /**
     * Passes the stored relationship code, not the clamped value from getRelationship. It also
     * calls getAge, so a birthday that getAge cannot read makes this method throw as well.
     */
    public InteractiveBean buildInteractiveReq() {
        return new InteractiveBean(hxUserName, nickname, avatar, country, state, city, getAge(), gender, relationship, id);
    }
}
