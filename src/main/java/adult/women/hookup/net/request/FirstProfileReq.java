/*
 * Request body with four integer profile fields (height, occupation, body type and education),
 * fixed at construction. The getters let callers read them back, and bodyType goes out under the
 * key body_type.
 */
package adult.women.hookup.net.request;

import com.google.gson.annotations.SerializedName;

public class FirstProfileReq extends ApiBaseParams {
    private int height;
    private int occupation;
    @SerializedName("body_type")
    private int bodyType;
    private int education;

    public FirstProfileReq(int height, int occupation, int bodyType, int education) {
        this.height = height;
        this.occupation = occupation;
        this.bodyType = bodyType;
        this.education = education;
    }

    public int getHeight() {
        return height;
    }

    public int getOccupation() {
        return occupation;
    }

    public int getBodyType() {
        return bodyType;
    }

    public int getEducation() {
        return education;
    }
}
