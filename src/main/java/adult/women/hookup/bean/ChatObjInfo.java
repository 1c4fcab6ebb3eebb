/*
 * Holds profile details of the other party in the current chat, passed between Android components
 * as a Parcelable. writeToParcel, readFromParcel and the Parcel constructor all walk the same
 * eleven fields in the same order, so adding or moving a field means changing all three together.
 * CREATOR rebuilds instances through that constructor.
 */
package adult.women.hookup.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 当前聊天对象的相关信息
 */

public class ChatObjInfo implements Parcelable {

    /**
     * String id kept alongside the numeric sysUserId; both travel through the parcel.
     */
    private String hxUserId;
    private String nickName;
    private String avatar;
    /**
     * Country, state and city are held as long values, not as text.
     */
    private long country;
    private long state;
    private long city;
    private int age;
    private int gender;
    private int relationship;
    private String initMsgContent;
    private int sysUserId;

    public int getSysUserId() {
        return sysUserId;
    }

    public void setSysUserId(int sysUserId) {
        this.sysUserId = sysUserId;
    }

    public ChatObjInfo() {}

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getRelationship() {
        // Clamps the result to at least 1, so an unset 0 or a negative value reads as 1. The raw
        // field, not the clamped value, is what gets parcelled.
        return Math.max(relationship, 1);
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public String getHxUserId() {
        return hxUserId;
    }

    public void setHxUserId(String hxUserId) {
        this.hxUserId = hxUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getCountry() {
        return country;
    }

    public void setCountry(long country) {
        this.country = country;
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

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getInitMsgContent() {
        return initMsgContent;
    }

    public void setInitMsgContent(String initMsgContent) {
        this.initMsgContent = initMsgContent;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format. A Parcel carries no field names, so readFromParcel
        // and the constructor must read in exactly this order or values land in the wrong fields.
        dest.writeString(this.hxUserId);
        dest.writeString(this.nickName);
        dest.writeString(this.avatar);
        dest.writeLong(this.country);
        dest.writeLong(this.state);
        dest.writeLong(this.city);
        dest.writeInt(this.age);
        dest.writeInt(this.gender);
        dest.writeInt(this.relationship);
        dest.writeString(this.initMsgContent);
        dest.writeInt(this.sysUserId);
    }

    /**
     * Refills an existing instance in writeToParcel order. It duplicates the constructor's reads,
     * so the two must change together.
     */
    public void readFromParcel(Parcel source) {
        this.hxUserId = source.readString();
        this.nickName = source.readString();
        this.avatar = source.readString();
        this.country = source.readLong();
        this.state = source.readLong();
        this.city = source.readLong();
        this.age = source.readInt();
        this.gender = source.readInt();
        this.relationship = source.readInt();
        this.initMsgContent = source.readString();
        this.sysUserId = source.readInt();
    }

    /**
     * Used by CREATOR. It reads fields in the same order that writeToParcel writes them.
     */
    protected ChatObjInfo(Parcel in) {
        this.hxUserId = in.readString();
        this.nickName = in.readString();
        this.avatar = in.readString();
        this.country = in.readLong();
        this.state = in.readLong();
        this.city = in.readLong();
        this.age = in.readInt();
        this.gender = in.readInt();
        this.relationship = in.readInt();
        this.initMsgContent = in.readString();
        this.sysUserId = in.readInt();
    }

    /**
     * Android uses this to rebuild instances from a Parcel. newArray only allocates an empty typed
     * array.
     */
    public static final Parcelable.Creator<ChatObjInfo> CREATOR = new Parcelable.Creator<ChatObjInfo>() {
        @Override
        public ChatObjInfo createFromParcel(Parcel source) {
            return new ChatObjInfo(source);
        }

        @Override
        public ChatObjInfo[] newArray(int size) {
            return new ChatObjInfo[size];
        }
    };
}
