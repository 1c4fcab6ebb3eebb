// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMUserInfo: the profile fields a chat user publishes
// (nickname, avatar, ext ...), as the relay's user-info query returns them.
package com.hyphenate.chat;

/**
 * A plain holder of profile fields; getDesc gives the JSON keys that EMRelay and EMUserInfoManager
 * use to fill it.
 */
public class EMUserInfo {

    public enum EMUserInfoType {
        NICKNAME("nickname"),
        AVATAR_URL("avatarurl"),
        EMAIL("mail"),
        PHONE("phone"),
        GENDER("gender"),
        SIGN("sign"),
        BIRTH("birth"),
        EXT("ext");

        private final String desc;

        EMUserInfoType(String desc) {
            this.desc = desc;
        }

        /** The field's name in the relay's user-info JSON. */
        public String getDesc() {
            return desc;
        }
    }

    private String userId;
    private String nickname;
    private String avatarUrl;
    private String email;
    private String phoneNumber;
    private int gender;
    private String signature;
    private String birth;
    private String ext;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickName(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
