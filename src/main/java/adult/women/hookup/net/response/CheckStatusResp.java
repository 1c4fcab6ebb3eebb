/*
 * Holds per-item audit status codes from a JSON response: avatar, public photos, private photos
 * and personal info, plus the is_passed_avatar value. hasDeny combines the four status codes into
 * a single check for whether any of them equals 3.
 */
package adult.women.hookup.net.response;

import com.google.gson.annotations.SerializedName;

public class CheckStatusResp {


    @SerializedName("avatar_url_audit_status")
    private int headCheckStatus;
    @SerializedName("public_photo_urlstr_audit_status")
    private int publicPhotoCheckStatus;
    @SerializedName("private_photo_urlstr_audit_status")
    private int privatePhotoCheckStatus;
    @SerializedName("personal_info_audit_status")
    private int aboutMeCheckStatus;
    @SerializedName("is_passed_avatar")
    private int hasPassedAvatar;

    /**
     * Sets only the four audit statuses, so hasPassedAvatar stays 0 until Gson or
     * setHasPassedAvatar fills it. With no no-arg constructor, Gson creates instances without
     * running this one.
     */
    public CheckStatusResp(int headCheckStatus, int publicPhotoCheckStatus, int privatePhotoCheckStatus, int aboutMeCheckStatus) {
        this.headCheckStatus = headCheckStatus;
        this.publicPhotoCheckStatus = publicPhotoCheckStatus;
        this.privatePhotoCheckStatus = privatePhotoCheckStatus;
        this.aboutMeCheckStatus = aboutMeCheckStatus;
    }

    public int getHeadCheckStatus() {
        return headCheckStatus;
    }

    public void setHeadCheckStatus(int headCheckStatus) {
        this.headCheckStatus = headCheckStatus;
    }

    public int getPublicPhotoCheckStatus() {
        return publicPhotoCheckStatus;
    }

    public void setPublicPhotoCheckStatus(int publicPhotoCheckStatus) {
        this.publicPhotoCheckStatus = publicPhotoCheckStatus;
    }

    public int getPrivatePhotoCheckStatus() {
        return privatePhotoCheckStatus;
    }

    public void setPrivatePhotoCheckStatus(int privatePhotoCheckStatus) {
        this.privatePhotoCheckStatus = privatePhotoCheckStatus;
    }

    public int getAboutMeCheckStatus() {
        return aboutMeCheckStatus;
    }

    public void setAboutMeCheckStatus(int aboutMeCheckStatus) {
        this.aboutMeCheckStatus = aboutMeCheckStatus;
    }

    /**
     * True if at least one of the four audit fields equals 3; hasPassedAvatar is not checked.
     * Statuses 1, 3, 1, 0 give true, and 1, 2, 1, 0 give false.
     */
    public boolean hasDeny(){
        return headCheckStatus == 3 || publicPhotoCheckStatus == 3 || privatePhotoCheckStatus == 3 || aboutMeCheckStatus == 3;
    }

    public int getHasPassedAvatar() {
        return hasPassedAvatar;
    }

    public void setHasPassedAvatar(int hasPassedAvatar) {
        this.hasPassedAvatar = hasPassedAvatar;
    }
}
