/*
 * Bundles a profile summary so it can cross screens as a Parcelable: nickname, age, gender,
 * relationship, country, state and city ids, numeric user id, head image, chat id and a picture
 * size suffix. writeToParcel and the protected Parcel constructor must handle the fields in the
 * same order and with the same types. CREATOR is the entry point Android uses to rebuild the
 * object on the receiving side.
 */
package adult.women.hookup.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the profile screen shows before the full profile has loaded. It travels in the intent
 * extra "KEY_PLACEHOLDER_DATA".
 */
public class ProfilePlaceholderData implements Parcelable {
    private String nickName;
    private int age;
    private int gender;
    private int relationship;
    private long country;
    private long state;
    private long city;
    private int userId;
    private String head;
    private String hxUserId;
    /**
     * Not covered by the ten-argument constructor; only setPicSizeSuffix fills it, so it is
     * parceled as null unless set first.
     */
    private String picSizeSuffix;

    /**
     * Leaves every string null and every number zero, so values must come from the setters.
     */
    public ProfilePlaceholderData() {
    }

    public ProfilePlaceholderData(String nickName, int age, int gender, int relationship, long country, long state, long city, int userId, String head, String hxUserId) {
        this.nickName = nickName;
        this.age = age;
        this.gender = gender;
        this.relationship = relationship;
        this.country = country;
        this.state = state;
        this.city = city;
        this.userId = userId;
        this.head = head;
        this.hxUserId = hxUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * The relationship status.
     */
    public void setStatus(int relationship) {
        this.relationship = relationship;
    }

    public long getCountry() {
        return country;
    }

    public void setCountry(long country) {
        this.country = country;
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

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getHxUserId() {
        return hxUserId;
    }

    public void setHxUserId(String hxUserId) {
        this.hxUserId = hxUserId;
    }

    public String getPicSizeSuffix() {
        return picSizeSuffix;
    }

    public void setPicSizeSuffix(String picSizeSuffix) {
        this.picSizeSuffix = picSizeSuffix;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: a string, three ints, three longs, an int, then three
        // strings. A new field has to be added at the same position here and in the Parcel
        // constructor.
        dest.writeString(nickName);
        dest.writeInt(age);
        dest.writeInt(gender);
        dest.writeInt(relationship);
        dest.writeLong(country);
        dest.writeLong(state);
        dest.writeLong(city);
        dest.writeInt(userId);
        dest.writeString(head);
        dest.writeString(hxUserId);
        dest.writeString(picSizeSuffix);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote. Reading out of step would, for example,
     * put gender into age, or pair a long read with an int slot and shift every later field.
     */
    protected ProfilePlaceholderData(Parcel in) {
        nickName = in.readString();
        age = in.readInt();
        gender = in.readInt();
        relationship = in.readInt();
        country = in.readLong();
        state = in.readLong();
        city = in.readLong();
        userId = in.readInt();
        head = in.readString();
        hxUserId = in.readString();
        picSizeSuffix = in.readString();
    }

    /**
     * Android finds this static field by name when it unparcels; newArray lets it build arrays of
     * this type.
     */
    public static final Creator<ProfilePlaceholderData> CREATOR = new Creator<ProfilePlaceholderData>() {
        @Override
        public ProfilePlaceholderData createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, so the read order is defined in one place.
            return new ProfilePlaceholderData(source);
        }

        @Override
        public ProfilePlaceholderData[] newArray(int size) {
            return new ProfilePlaceholderData[size];
        }
    };
}
