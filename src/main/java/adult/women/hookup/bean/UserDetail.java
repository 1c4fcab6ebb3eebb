/*
 * Holds one user's profile as exchanged with the server in JSON, with Gson's SerializedName
 * mapping snake_case keys onto the fields. Most members are plain accessors that read or replace
 * one field. A few values are derived. isVip compares the VIP end time with the app's server time,
 * and getAge and ageOf work out an age from the birthday string. The country, state and city
 * getters turn the stored ids into entities through the local database DAOs, with a new lookup on
 * every call. getCoin reports a non-positive balance as zero.
 */
package adult.women.hookup.bean;

import adult.women.hookup.app.App;
import adult.women.hookup.db.DB;
import adult.women.hookup.db.entity.City;
import adult.women.hookup.db.entity.Country;
import adult.women.hookup.db.entity.State;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.List;

public class UserDetail {
    private int id;
    /**
     * Filled from the JSON key avatar_url; the cropped counterpart is kept separately in
     * subHeadImage.
     */
    @SerializedName("avatar_url")
    private String avatar;
    @SerializedName("hash_id")
    private String hashId;
    /**
     * Fields without a SerializedName annotation, such as email, nickname and platform, use the
     * field name itself as the JSON key.
     */
    private String email;
    /**
     * Together with state and city, holds a numeric id rather than a name; getCountryObj,
     * getStateObj and getCityObj pass these ids to the DAO lookups.
     */
    private long country;
    private long state;
    private long city;
    private String nickname;
    private int gender;// 0: 异性(女性视角异性为男性), 1: 同性(女性视角同性为女性)
    /**
     * Read by ageOf, which needs the first four characters to be a numeric year and, for strings
     * of ten or more characters, digits at positions 5–6 and 8–9.
     */
    private String birthday;
    private int orientation;
    private int relationship;
    /**
     * Maps the server key identity_audit_status; this class only stores the value and gives it no
     * meaning.
     */
    @SerializedName("identity_audit_status")
    private int verifyStatus;
    @SerializedName("is_verify_email")
    private int isVerifyEmail;
    @SerializedName("is_online")
    private int isOnline;
    @SerializedName("is_hide")
    private int privateMode;// 是否隐藏，1：隐藏，0：不隐藏
    @SerializedName("equipment_id")
    private String equipmentId;
    private String platform;
    private String channel;
    @SerializedName("package_name")
    private String packageName;
    private String version;
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("public_photo_urlstr")
    private List<String> publicPicUrl;
    @SerializedName("private_photo_urlstr")
    private List<String> privatePicUrl;
    @SerializedName("personal_info")
    private String personalInfo;
    private int height;// 身高
    private int occupation;// 职业
    @SerializedName("body_type")
    private int bodyType;// 体型
    private int education; //教育程度
    @SerializedName("eye_color")
    private int eyeColor;// 眼睛颜色
    @SerializedName("hair_color")
    private int hairColor;// 头发颜色
    private int drinking;// 是否饮酒（1：是；0：否）
    private int smoking;// 是否吸烟(1：是；0：否)
    @SerializedName("detail_create_time")
    private long detailCreateTime;
    @SerializedName("vip_end_time")
    private long vipEndTime; // vip结束时间
    private int ethnicity;// 民族生物
    @SerializedName("we_interest_gender_group")
    private int interest;// 兴趣

    /**
     * Stored exactly as received or set, negative values included; only getCoin hides them.
     */
    private float coin;//钻石

    //裁剪地址
    @SerializedName("avatar_url_incomplete")
    private String subHeadImage;
    @SerializedName("public_photo_urlstr_incomplete")
    private List<String> publicSubUrl;
    @SerializedName("private_photo_urlstr_incomplete")
    private List<String> privateSubUrl;

    // 保存最后登录信息
    private String lng;// 经度
    private String lat;// 纬度
    /**
     * Named with underscores, so Gson uses last_login_ip and last_login_time as JSON keys without
     * any annotation.
     */
    private String last_login_ip;
    private long last_login_time;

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(long vipEndTime) {
        this.vipEndTime = vipEndTime;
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public int getIsVerifyEmail() {
        return isVerifyEmail;
    }

    public void setIsVerifyEmail(int isVerifyEmail) {
        this.isVerifyEmail = isVerifyEmail;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public int getPrivateMode() {
        return privateMode;
    }

    public void setPrivateMode(int privateMode) {
        this.privateMode = privateMode;
    }

    public String getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public List<String> getPublicPicUrl() {
        return publicPicUrl;
    }

    public void setPublicPicUrl(List<String> publicPicUrl) {
        this.publicPicUrl = publicPicUrl;
    }

    public List<String> getPrivatePicUrl() {
        return privatePicUrl;
    }

    public void setPrivatePicUrl(List<String> privatePicUrl) {
        this.privatePicUrl = privatePicUrl;
    }

    public String getPersonalInfo() {
        return personalInfo;
    }

    public void setPersonalInfo(String personalInfo) {
        this.personalInfo = personalInfo;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getOccupation() {
        return occupation;
    }

    public void setOccupation(int occupation) {
        this.occupation = occupation;
    }

    public int getBodyType() {
        return bodyType;
    }

    public void setBodyType(int bodyType) {
        this.bodyType = bodyType;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public int getEyeColor() {
        return eyeColor;
    }

    public void setEyeColor(int eyeColor) {
        this.eyeColor = eyeColor;
    }

    public int getHairColor() {
        return hairColor;
    }

    public void setHairColor(int hairColor) {
        this.hairColor = hairColor;
    }

    public int getDrinking() {
        return drinking;
    }

    public void setDrinking(int drinking) {
        this.drinking = drinking;
    }

    public int getSmoking() {
        return smoking;
    }

    public void setSmoking(int smoking) {
        this.smoking = smoking;
    }

    public long getDetailCreateTime() {
        return detailCreateTime;
    }

    public void setDetailCreateTime(long detailCreateTime) {
        this.detailCreateTime = detailCreateTime;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLast_login_ip() {
        return last_login_ip;
    }

    public void setLast_login_ip(String last_login_ip) {
        this.last_login_ip = last_login_ip;
    }

    public long getLast_login_time() {
        return last_login_time;
    }

    public void setLast_login_time(long last_login_time) {
        this.last_login_time = last_login_time;
    }

    public int getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(int ethnicity) {
        this.ethnicity = ethnicity;
    }

    public int getInterest() {
        return interest;
    }

    public void setInterest(int interest) {
        this.interest = interest;
    }

    public String getSubHeadImage() {
        return subHeadImage;
    }

    public void setSubHeadImage(String subHeadImage) {
        this.subHeadImage = subHeadImage;
    }

    public List<String> getPublicSubUrl() {
        return publicSubUrl;
    }

    public void setPublicSubUrl(List<String> publicSubUrl) {
        this.publicSubUrl = publicSubUrl;
    }

    public List<String> getPrivateSubUrl() {
        return privateSubUrl;
    }

    public void setPrivateSubUrl(List<String> privateSubUrl) {
        this.privateSubUrl = privateSubUrl;
    }

    public boolean isVip() {
        // Uses a strict comparison, so an end time equal to the server time already counts as
        // expired; the default of 0 is non-VIP whenever the server time is positive.
        return vipEndTime > App.getInstance().getCurrentServerTime();
    }

    /**
     * Uses the first four characters of birthday as the year. A null, too short or
     * non-numeric prefix throws. When birthday is in the form "yyyy-MM-dd", month and day are
     * also used, so "1990-12-31" gives 33 in 2024 until the birthday and 34 from then on.
     */
    public int getAge() {
        return ageOf(birthday);
    }

    /** The age that {@link #getAge()} gives for this birthday. */
    public static int ageOf(String birthday) {
        // A string of 4 to 9 characters gets only this year difference, so the result can be one
        // year too high before the birthday.
        int birthYear = Integer.parseInt(birthday.substring(0, 4));
        // The current date comes from the device clock and default time zone, not from the server
        // time that isVip uses.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int age = year - birthYear;
        // Characters 4 and 7 are skipped without being checked as separators; a non-digit month or
        // day part throws NumberFormatException.
        if (birthday.length() >= 10) {
            int birthMonth = Integer.parseInt(birthday.substring(5, 7));
            int birthDay = Integer.parseInt(birthday.substring(8, 10));
            // Calendar.MONTH counts from 0, so one is added to compare it with the 1-based month
            // in the string.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // With birth month 6 and day 15, a current month 6 and day 14 lowers the year
            // difference by one, while day 15 or any later month keeps it.
            if (month < birthMonth || (month == birthMonth && day < birthDay)) {
                age--;
            }
        }
        return age;
    }

    public Country getCountryObj() {
        // No result is cached, so each call runs a new query; what comes back when no row has this
        // id is up to the DAO.
        return DB.getInstance().getAppDB().countryDao().getCountryById(country);
    }

    public State getStateObj() {
        // Same per-call lookup as getCountryObj, but by the state id.
        return DB.getInstance().getAppDB().stateDao().getStateById(state);
    }

    public City getCityObj() {
        // Same per-call lookup as getCountryObj, but by the city id.
        return DB.getInstance().getAppDB().cityDao().getCityById(city);
    }

    public float getCoin() {
        // Negative balances and -0.0 come back as 0, but NaN fails this comparison and is returned
        // as it is.
        if (coin <= 0) {
            return 0;
        }
        return coin;
    }

    public void setCoin(float coin) {
        // No clamping happens here, so a negative value is stored and only masked later by
        // getCoin.
        this.coin = coin;
    }

    public String getHashId() {
        return hashId;
    }

    public void setHashId(String hashId) {
        this.hashId = hashId;
    }
}
