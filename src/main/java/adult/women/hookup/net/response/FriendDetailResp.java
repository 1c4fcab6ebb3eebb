/*
 * Gson maps the profile reply onto these fields and renames snake_case keys through
 * @SerializedName. buildInteractiveReq copies the identity and location fields into an
 * InteractiveBean. Only the like, nope and super-like flags have setters, so local code can update
 * them while every other field stays as received.
 */
package adult.women.hookup.net.response;

import adult.women.hookup.bean.InteractiveBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Full profile of another user. Each attribute such as height or eyeColor is a 1-based index into
 * its string array, 0 meaning not set.
 */
public class FriendDetailResp {
    private int id;
    @SerializedName("hxim_username")
    private String hxImUserName;
    private String nickname;
    @SerializedName("avatar_url")
    private String avatar;
    /**
     * Sent by the server here, unlike the list replies, which derive age from a birthday string.
     */
    private int age;
    private int gender;
    private int relationship;
    /**
     * Location as numbers rather than names, as are state and city.
     */
    private long country;
    private long state;
    private long city;
    private int height;
    @SerializedName("body_type")
    private int bodyType;
    @SerializedName("eye_color")
    private int eyeColor;
    @SerializedName("hair_color")
    private int hairColor;
    private int occupation;
    private int education;
    private int ethnicity;
    private int drinking;
    private int smoking;
    /**
     * Genders the user is interested in, joined with ",".
     */
    @SerializedName("we_interest_gender_group")
    private String interestGender;
    @SerializedName("is_add_num")
    private int isAddNum;
    @SerializedName("is_add_num_point")
    private int isAddNumPoint;
    @SerializedName("is_like")
    private int isLike;
    @SerializedName("is_nope")
    private int isNope;
    @SerializedName("is_super_like")
    private int isSuperLike;
    /**
     * The field name differs from the key: this holds the identity audit status exactly as sent,
     * not a plain yes/no.
     */
    @SerializedName("identity_audit_status")
    private int isVerify;
    @SerializedName("is_visitors")
    private int isVisitors;
    @SerializedName("personal_info")
    private String personalInfo;
    /**
     * A JSON array of URLs despite the Str suffix. It is null when the key is absent.
     */
    @SerializedName("public_photo_urlstr")
    private List<String> publicPhotoUrlStr;
    /**
     * In seconds.
     */
    @SerializedName("vip_end_time")
    private long vipEndTime;

    /**
     * Passes ten fields in the constructor's order. Swapping arguments of the same type, such as
     * country, state and city, or age, gender and relationship, still compiles but mixes up the
     * values.
     */
    public InteractiveBean buildInteractiveReq() {
        return new InteractiveBean(hxImUserName, nickname, avatar, country, state, city, age, gender, relationship, id);
    }

    public int getId() {
        return id;
    }

    public String getHxImUserName() {
        return hxImUserName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }

    public int getRelationship() {
        return relationship;
    }

    public long getCountry() {
        return country;
    }

    public long getState() {
        return state;
    }

    public long getCity() {
        return city;
    }

    public int getHeight() {
        return height;
    }

    public int getBodyType() {
        return bodyType;
    }

    public int getEyeColor() {
        return eyeColor;
    }

    public int getHairColor() {
        return hairColor;
    }

    public int getOccupation() {
        return occupation;
    }

    public int getEducation() {
        return education;
    }

    public int getEthnicity() {
        return ethnicity;
    }

    public int getDrinking() {
        return drinking;
    }

    public int getSmoking() {
        return smoking;
    }

    public String getInterestGender() {
        return interestGender;
    }

    public int getIsAddNum() {
        return isAddNum;
    }

    public int getIsAddNumPoint() {
        return isAddNumPoint;
    }

    public int getIsLike() {
        return isLike;
    }

    /**
     * Changes only this object. The server learns nothing from the setter.
     */
    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsNope() {
        return isNope;
    }

    public void setIsNope(int isNope) {
        this.isNope = isNope;
    }

    public int getIsSuperLike() {
        return isSuperLike;
    }

    public void setIsSuperLike(int isSuperLike) {
        this.isSuperLike = isSuperLike;
    }

    public int getIsVerify() {
        return isVerify;
    }

    public int getIsVisitors() {
        return isVisitors;
    }

    public String getPersonalInfo() {
        return personalInfo;
    }

    public List<String> getPublicPhotoUrlStr() {
        return publicPhotoUrlStr;
    }

    /**
     * Seconds, so multiply by 1000L before comparing with System.currentTimeMillis(): for example,
     * 1700000000 becomes 1700000000000.
     */
    public long getVipEndTime() {
        return vipEndTime;
    }
}
