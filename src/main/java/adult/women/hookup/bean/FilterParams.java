/*
 * Holds search filter choices and passes them between Android components as a Parcelable. These
 * are a gender code string, an age string, country, state and city ids, and verify and online
 * ints. Values are stored as given, with no checks. The parcel layout is two strings, three longs,
 * then two ints, and writeToParcel, readFromParcel and the Parcel constructor all use that order.
 */
package adult.women.hookup.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterParams implements Parcelable {
    private String gender;
    private String age;
    private long countryId;
    private long stateId;
    private long cityId;
    private int isVerify;
    private int online;

    /**
     * These are the only gender codes the class defines, but setGender accepts any string,
     * including null.
     */
    public static final String GENDER_ALL = "0";
    public static final String GENDER_MALE = "1";
    public static final String GENDER_FEMALE = "2";
    /**
     * Leaves gender and age null and every id and flag at 0.
     */
    public FilterParams() {

    }

    public FilterParams(String gender, String age, long countryId, long stateId, long cityId, int isVerify, int online) {
        this.gender = gender;
        this.age = age;
        this.countryId = countryId;
        this.stateId = stateId;
        this.cityId = cityId;
        this.isVerify = isVerify;
        this.online = online;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public long getCountryId() {
        return countryId;
    }

    public void setCountryId(long countryId) {
        this.countryId = countryId;
    }

    public long getStateId() {
        return stateId;
    }

    public void setStateId(long stateId) {
        this.stateId = stateId;
    }

    public long getCityId() {
        return cityId;
    }

    public int getIsVerify() {
        return isVerify;
    }

    public void setIsVerify(int isVerify) {
        this.isVerify = isVerify;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes gender and age first, then countryId, stateId and cityId as longs, then isVerify
        // and online as ints.
        dest.writeString(this.gender);
        dest.writeString(this.age);
        dest.writeLong(this.countryId);
        dest.writeLong(this.stateId);
        dest.writeLong(this.cityId);
        dest.writeInt(this.isVerify);
        dest.writeInt(this.online);
    }

    /**
     * Refills an existing instance; reading a long where an int was written would shift every
     * later field, so this order must match writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.gender = source.readString();
        this.age = source.readString();
        this.countryId = source.readLong();
        this.stateId = source.readLong();
        this.cityId = source.readLong();
        this.isVerify = source.readInt();
        this.online = source.readInt();
    }

    protected FilterParams(Parcel in) {
        this.gender = in.readString();
        this.age = in.readString();
        this.countryId = in.readLong();
        this.stateId = in.readLong();
        this.cityId = in.readLong();
        this.isVerify = in.readInt();
        this.online = in.readInt();
    }

    /**
     * Android finds this static field by name to rebuild instances; it delegates to the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<FilterParams> CREATOR = new Parcelable.Creator<FilterParams>() {
        @Override
        public FilterParams createFromParcel(Parcel source) {
            return new FilterParams(source);
        }

        @Override
        public FilterParams[] newArray(int size) {
            return new FilterParams[size];
        }
    };
}
