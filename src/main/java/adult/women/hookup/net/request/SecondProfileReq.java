/*
 * Request body with five appearance and lifestyle codes of the current user, all plain ints.
 * eyeColor and hairColor go out under eye_color and hair_color, and the rest under their field
 * names.
 */
package adult.women.hookup.net.request;

import com.google.gson.annotations.SerializedName;

public class SecondProfileReq extends ApiBaseParams {
    private int ethnicity;
    @SerializedName("eye_color")
    private int eyeColor;
    @SerializedName("hair_color")
    private int hairColor;
    private int drinking;
    private int smoking;

    /**
     * Values are stored as given with no range check, so callers must pass the codes the server
     * expects.
     */
    public SecondProfileReq(int ethnicity, int eyeColor, int hairColor, int drinking, int smoking) {
        this.ethnicity = ethnicity;
        this.eyeColor = eyeColor;
        this.hairColor = hairColor;
        this.drinking = drinking;
        this.smoking = smoking;
    }

    public int getEthnicity() {
        return ethnicity;
    }

    public int getEyeColor() {
        return eyeColor;
    }

    public int getHairColor() {
        return hairColor;
    }

    public int getDrinking() {
        return drinking;
    }

    public int getSmoking() {
        return smoking;
    }
}
