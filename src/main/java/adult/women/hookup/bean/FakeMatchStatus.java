/*
 * Carries a match type code and a running like count between Android components as a Parcelable.
 * Both ints go into the parcel with matchType first, and every reader must follow that order.
 */
package adult.women.hookup.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FakeMatchStatus implements Parcelable {
    private int matchType;
    // 累计被点赞的量
    private int totalLikeCount;
    public int getMatchType() {
        return matchType;
    }
    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }
    public int getTotalLikeCount() {
        return totalLikeCount;
    }
    public void setTotalLikeCount(int totalLikeCount) {
        this.totalLikeCount = totalLikeCount;
    }
    /**
     * Leaves both counts at 0.
     */
    public FakeMatchStatus() {
    }
    public FakeMatchStatus(int matchType, int totalLikeCount) {
        this.matchType = matchType;
        this.totalLikeCount = totalLikeCount;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.matchType);
        dest.writeInt(this.totalLikeCount);
    }
    /**
     * Refills an existing instance; it reads in the same order that writeToParcel writes.
     */
    public void readFromParcel(Parcel source) {
        this.matchType = source.readInt();
        this.totalLikeCount = source.readInt();
    }
    protected FakeMatchStatus(Parcel in) {
        this.matchType = in.readInt();
        this.totalLikeCount = in.readInt();
    }
    /**
     * Android finds this static field by name to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<FakeMatchStatus> CREATOR = new Parcelable.Creator<FakeMatchStatus>() {
        @Override
        public FakeMatchStatus createFromParcel(Parcel source) {
            return new FakeMatchStatus(source);
        }
        @Override
        public FakeMatchStatus[] newArray(int size) {
            return new FakeMatchStatus[size];
        }
    };
}
