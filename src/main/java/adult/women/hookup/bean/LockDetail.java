/*
 * Carries a lock reason and a lock time, each as a number and a display string. Gson fills it from
 * the JSON keys in the annotations, and Android passes it between components as a Parcelable.
 */
package adult.women.hookup.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LockDetail implements Parcelable {
    @SerializedName("lock_reason")
    public int reasonCode;
    @SerializedName("lock_reason_str")
    public String reasonStr;
    @SerializedName("lock_time")
    public int lockTime;
    @SerializedName("lock_time_str")
    public String lockTimeStr;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order int, String, int, String must match the read order in readFromParcel and
        // in the Parcel constructor. Reordering or adding a field in only one of these places
        // misreads every later value.
        dest.writeInt(reasonCode);
        dest.writeString(reasonStr);
        dest.writeInt(lockTime);
        dest.writeString(lockTimeStr);
    }

    /**
     * Refills an existing instance, reading in the same order as the protected constructor below.
     */
    public void readFromParcel(Parcel source) {
        reasonCode = source.readInt();
        reasonStr = source.readString();
        lockTime = source.readInt();
        lockTimeStr = source.readString();
    }

    public LockDetail() {
    }

    protected LockDetail(Parcel in) {
        this.reasonCode = in.readInt();
        this.reasonStr = in.readString();
        this.lockTime = in.readInt();
        this.lockTimeStr = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the protected constructor, and
     * to allocate typed arrays.
     */
    public static final Parcelable.Creator<LockDetail> CREATOR = new Parcelable.Creator<LockDetail>() {
        @Override
        public LockDetail createFromParcel(Parcel source) {
            return new LockDetail(source);
        }

        @Override
        public LockDetail[] newArray(int size) {
            return new LockDetail[size];
        }
    };
}
