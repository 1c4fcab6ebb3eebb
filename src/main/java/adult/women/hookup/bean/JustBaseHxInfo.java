/*
 * Minimal chat contact passed between Android components as a Parcelable: an avatar, a nickname,
 * an hx user id and an optional initial message text. It has no logic. The four strings go into
 * the parcel in field order, and both readers take them back in that same order.
 */
package adult.women.hookup.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class JustBaseHxInfo implements Parcelable {
    private String avatar;
    private String nickName;
    private String hxUserId;
    private String initMsgContent;

    public String getInitMsgContent() {
        return initMsgContent;
    }

    public void setInitMsgContent(String initMsgContent) {
        this.initMsgContent = initMsgContent;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHxUserId() {
        return hxUserId;
    }

    public void setHxUserId(String hxUserId) {
        this.hxUserId = hxUserId;
    }

    /**
     * Leaves initMsgContent null; set it afterwards with setInitMsgContent if needed.
     */
    public JustBaseHxInfo(String avatar, String nickName, String hxUserId){
        this.avatar = avatar;
        this.nickName  = nickName;
        this.hxUserId = hxUserId;
    }

    /**
     * Leaves all four strings null.
     */
    public JustBaseHxInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avatar);
        dest.writeString(this.nickName);
        dest.writeString(this.hxUserId);
        dest.writeString(this.initMsgContent);
    }

    /**
     * Refills an existing instance; it reads in the same order that writeToParcel writes.
     */
    public void readFromParcel(Parcel source) {
        this.avatar = source.readString();
        this.nickName = source.readString();
        this.hxUserId = source.readString();
        this.initMsgContent = source.readString();
    }

    protected JustBaseHxInfo(Parcel in) {
        this.avatar = in.readString();
        this.nickName = in.readString();
        this.hxUserId = in.readString();
        this.initMsgContent = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild instances; it delegates to the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<JustBaseHxInfo> CREATOR = new Parcelable.Creator<JustBaseHxInfo>() {
        @Override
        public JustBaseHxInfo createFromParcel(Parcel source) {
            return new JustBaseHxInfo(source);
        }

        @Override
        public JustBaseHxInfo[] newArray(int size) {
            return new JustBaseHxInfo[size];
        }
    };
}
