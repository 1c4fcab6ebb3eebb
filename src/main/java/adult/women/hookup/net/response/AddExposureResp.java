/*
 * Holds two timestamps that Gson fills from the JSON keys expire_time and add_time, and lets the
 * object travel between Android components as a Parcelable. writeToParcel, readFromParcel and the
 * Parcel constructor all move the same two longs in the same order, so CREATOR rebuilds an object
 * equal to the one written.
 */
package adult.women.hookup.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AddExposureResp implements Parcelable {

    @SerializedName("expire_time")
    private long expireTime;
    @SerializedName("add_time")
    private long exposureTime;

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public long getExposureTime() {
        return exposureTime;
    }

    public void setExposureTime(long exposureTime) {
        this.exposureTime = exposureTime;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in readFromParcel and the Parcel constructor;
        // swapping either side silently exchanges the two times.
        dest.writeLong(this.expireTime);
        dest.writeLong(this.exposureTime);
    }

    /**
     * Refills an existing instance instead of allocating one; it reads in write order and expects
     * the Parcel to be positioned at this object's data.
     */
    public void readFromParcel(Parcel source) {
        this.expireTime = source.readLong();
        this.exposureTime = source.readLong();
    }

    public AddExposureResp() {
    }

    public AddExposureResp(long expireTime, long exposureTime) {
        this.expireTime = expireTime;
        this.exposureTime = exposureTime;
    }

    protected AddExposureResp(Parcel in) {
        this.expireTime = in.readLong();
        this.exposureTime = in.readLong();
    }

    public static final Creator<AddExposureResp> CREATOR = new Creator<AddExposureResp>() {
        @Override
        public AddExposureResp createFromParcel(Parcel source) {
            return new AddExposureResp(source);
        }

        @Override
        public AddExposureResp[] newArray(int size) {
            return new AddExposureResp[size];
        }
    };
}
