/*
 * Holds one recommended user as parsed from JSON by Gson, with @SerializedName mapping server keys
 * onto fields, and passed between Android components as a Parcelable. buildContent turns type,
 * gender and remark into an HTML sentence, and buildChatContent fills the nickname into the chat
 * template held in chatContent. writeToParcel, readFromParcel and the Parcel constructor must keep
 * one field order, or values land in the wrong fields.
 */
package adult.women.hookup.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;


public class DayRecommendUser implements Parcelable {
    @SerializedName("hxim_username")
    private String hxUserId;
    @SerializedName("avatar_url")
    private String head;
    @SerializedName("nickname")
    private String nickName;
    private String birthday;
    private int gender;
    private int relationship;
    /**
     * Picks the sentence built by buildContent; only 1 to 7 are handled.
     */
    private int type;
    @SerializedName("say")
    private String chatContent;
    /**
     * Filled into the highlighted part of buildContent for types 3, 4, 5 and 7.
     */
    private String remark;

    @SerializedName("user_id")
    private int userId;

    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    /**
     * userId is not a parameter here, so it stays 0 until setUserId or JSON parsing fills it.
     */
    public DayRecommendUser(String hxUserId, String head, String nickName, String birthday,
                            int gender, int relationship, int type, String chatContent,
                            String remark) {
        this.hxUserId = hxUserId;
        this.head = head;
        this.nickName = nickName;
        this.birthday = birthday;
        this.gender = gender;
        this.relationship = relationship;
        this.type = type;
        this.chatContent = chatContent;
        this.remark = remark;
    }
    public int getUserId() {
        return userId;
    }
    public void setUserId(int userId) {
        this.userId = userId;
    }
    public String getHxUserId() {
        return hxUserId;
    }
    public void setHxUserId(String hxUserId) {
        this.hxUserId = hxUserId;
    }
    public String getHead() {
        return head;
    }
    public void setHead(String head) {
        this.head = head;
    }
    public String getNickName() {
        return nickName;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public String getBirthday() {
        return birthday;
    }
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
    public int getGender() {
        return gender;
    }
    public void setGender(int gender) {
        this.gender = gender;
    }
    public int getRelationship() {
        return relationship;
    }
    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public String getChatContent() {
        return chatContent;
    }
    public void setChatContent(String chatContent) {
        this.chatContent = chatContent;
    }

    /**
     * Returns markup with a gray lead-in (#717171) and a pink highlight (#FF55B2), meant for an
     * HTML-aware text view. Any type outside 1 to 7 returns the empty string. Example: type 7 with
     * remark "3 km" gives "You are only 3 km apart". A null remark is concatenated as the text
     * "null".
     */
    public String buildContent() {
        String content = "";
        switch (type) {
            case 1:
                content = "<font color='#717171'>You're in the</font> <font color='#FF55B2'>same City</font>";
                break;
            case 2:
                content = "<font color='#717171'>You have the same</font> <font color='#FF55B2'>Body type</font>";
                break;
            case 3:
                // Only gender 1 gives "He"; every other value, including 0, gives "She".
                content = "<font color='#717171'>" + (gender == 1 ? "He" : "She") + " prefers</font> <font color='#FF55B2'>" + remark + "</font>";
                break;
            case 4:
            // Types 4 and 5 share the same wording and differ only through remark.
            case 5:
                content = "<font color='#717171'>Both of you are</font> <font color='#FF55B2'>" + remark + "</font>";
                break;
            case 6:
                content = "<font color='#717171'>Both of you are</font> <font color='#FF55B2'>Photo verified</font>";
                break;
            case 7:
                content = "<font color='#717171'>You are only </font><font color='#FF55B2'>" + remark + "</font> <font color='#717171'>apart</font>";
                break;
        }
        return content;
    }

    public String buildChatContent() {
        // A null chatContent throws NullPointerException here. replace swaps every occurrence of
        // the placeholder for a space plus the nickname, so "Hi{{$other_nickname}}!" with nickName
        // "Ann" becomes "Hi Ann!".
        if (chatContent.contains("{{$other_nickname}}")) {
            return chatContent.replace("{{$other_nickname}}", " " + nickName);
        }
        return chatContent;
    }

    /**
     * Counted as in UserDetail.getAge, month and day included. A birthday shorter than four
     * characters throws StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
     */
    public int getAge() {
        return UserDetail.ageOf(birthday);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings and ints are written in this exact sequence, with userId last; readFromParcel
        // and the Parcel constructor read them back in the same sequence.
        dest.writeString(this.hxUserId);
        dest.writeString(this.head);
        dest.writeString(this.nickName);
        dest.writeString(this.birthday);
        dest.writeInt(this.gender);
        dest.writeInt(this.relationship);
        dest.writeInt(this.type);
        dest.writeString(this.chatContent);
        dest.writeString(this.remark);
        dest.writeInt(this.userId);
    }

    /**
     * Refills an existing instance instead of creating one, in the same order as writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.hxUserId = source.readString();
        this.head = source.readString();
        this.nickName = source.readString();
        this.birthday = source.readString();
        this.gender = source.readInt();
        this.relationship = source.readInt();
        this.type = source.readInt();
        this.chatContent = source.readString();
        this.remark = source.readString();
        this.userId = source.readInt();
    }

    /**
     * Called only through CREATOR when Android rebuilds the object from a Parcel.
     */
    protected DayRecommendUser(Parcel in) {
        this.hxUserId = in.readString();
        this.head = in.readString();
        this.nickName = in.readString();
        this.birthday = in.readString();
        this.gender = in.readInt();
        this.relationship = in.readInt();
        this.type = in.readInt();
        this.chatContent = in.readString();
        this.remark = in.readString();
        this.userId = in.readInt();
    }

    /**
     * Android looks up this static field by name to unparcel DayRecommendUser objects and arrays.
     */
    public static final Parcelable.Creator<DayRecommendUser> CREATOR = new Parcelable.Creator<DayRecommendUser>() {
        @Override
        public DayRecommendUser createFromParcel(Parcel source) {
            return new DayRecommendUser(source);
        }

        @Override
        public DayRecommendUser[] newArray(int size) {
            return new DayRecommendUser[size];
        }
    };
}
