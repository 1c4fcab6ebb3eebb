/*
 * Request body for editing the user's profile. It holds avatar, photo, text, location and
 * attribute values, which Gson serializes with ApiBaseParams. Annotated fields use the snake_case
 * keys shown; the rest use their Java names. Every numeric field is a primitive, so an unset one
 * is sent as 0, not left out. With Gson's default settings an unset String is dropped from the
 * JSON instead. Callers fill it through the long constructor or the no-arg constructor plus
 * setters.
 */
package adult.women.hookup.net.request;

import com.google.gson.annotations.SerializedName;

public class UpdateUserDetailReq extends ApiBaseParams {

    /**
     * Sent as edit_type; nothing in this class checks the other fields against it.
     */
    @SerializedName("edit_type")
    private int editType;

    @SerializedName("avatar_url")
    private String avatarUrl;

    /**
     * Fields without SerializedName, like this one, use the Java field name as the JSON key, so
     * renaming the field changes the request.
     */
    private String nickname;

    /**
     * A single String, so whatever layout the server expects for several photos must already be
     * encoded in it by the caller.
     */
    @SerializedName("public_photo_urlstr")
    private String publicPhotoUrlStr;

    /**
     * The key keeps its mixed case exactly as written, and Gson uses it verbatim.
     */
    @SerializedName("private_photoUrlstr")
    private String privatePhotoUrlStr;

    @SerializedName("personal_info")
    private String personalInfo;

    /**
     * Sent as text; no format is checked here.
     */
    private String birthday;

    private int gender;

    private int relationship;

    /**
     * nation, state and city are long while every other number is int, so their setters and
     * constructor arguments take long.
     */
    private long nation;

    private long state;

    private long city;

    private int height;

    private int occupation;

    @SerializedName("body_type")
    private int bodyType;

    private int education;

    @SerializedName("eye_color")
    private int eyeColor;

    @SerializedName("hair_color")
    private int hairColor;

    private int drinking;

    private int smoking;

    private int ethnicity;

    /**
     * The Java name interest differs from the JSON key we_interest_gender_group.
     */
    @SerializedName("we_interest_gender_group")
    private int interest;

    public int getInterest() {
        return interest;
    }

    public void setInterest(int interest) {
        this.interest = interest;
    }

    public int getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(int ethnicity) {
        this.ethnicity = ethnicity;
    }

    public int getEditType() {
        return editType;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getPublicPhotoUrlStr() {
        return publicPhotoUrlStr;
    }

    public void setPublicPhotoUrlStr(String publicPhotoUrlStr) {
        this.publicPhotoUrlStr = publicPhotoUrlStr;
    }

    public String getPrivatePhotoUrlStr() {
        return privatePhotoUrlStr;
    }

    public void setPrivatePhotoUrlStr(String privatePhotoUrlStr) {
        this.privatePhotoUrlStr = privatePhotoUrlStr;
    }

    public String getPersonalInfo() {
        return personalInfo;
    }

    public void setPersonalInfo(String personalInfo) {
        this.personalInfo = personalInfo;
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

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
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

    /**
     * Leaves every int and long at 0 and every String null.
     */
    public UpdateUserDetailReq() {
    }

    /**
     * The argument order differs from the field order. nickname comes sixth, after avatarUrl,
     * publicPhotoUrlStr, privatePhotoUrlStr and personalInfo. Swapping any of these adjacent
     * String arguments compiles without error but sends values under the wrong keys.
     */
    public UpdateUserDetailReq(int editType, String avatarUrl, String publicPhotoUrlStr, String privatePhotoUrlStr, String personalInfo, String nickname, String birthday, int gender, int relationship, long nation, long state, long city, int height, int occupation, int bodyType, int education, int eyeColor, int hairColor, int drinking, int smoking, int ethnicity, int interest) {
        this.editType = editType;
        this.avatarUrl = avatarUrl;
        this.publicPhotoUrlStr = publicPhotoUrlStr;
        this.privatePhotoUrlStr = privatePhotoUrlStr;
        this.personalInfo = personalInfo;
        this.nickname = nickname;
        this.birthday = birthday;
        this.gender = gender;
        this.relationship = relationship;
        this.nation = nation;
        this.state = state;
        this.city = city;
        this.height = height;
        this.occupation = occupation;
        this.bodyType = bodyType;
        this.education = education;
        this.eyeColor = eyeColor;
        this.hairColor = hairColor;
        this.drinking = drinking;
        this.smoking = smoking;
        this.ethnicity = ethnicity;
        this.interest = interest;
    }
}
