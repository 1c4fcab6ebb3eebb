/*
 * Records what has happened with one other user, identified by hxUserId. It holds block, like,
 * nope, super like and matched flags, a sent-message count and a guide action code. All fields are
 * public and mutable. The parcel stores each boolean as one byte, 1 or 0, and any non-zero byte
 * reads back as true.
 */
package adult.women.hookup.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class InteractiveRecord implements Parcelable {
    /**
     * Only the no-arg constructor keeps this -1 start value; a parcel overwrites it with whatever
     * was written.
     */
    public int guideAction = -1;
    public boolean block;
    public boolean like;
    public boolean nope;
    public boolean superLike;
    public String hxUserId;
    public boolean matched;
    public int sendMsgCount;

    public InteractiveRecord() {

    }

    protected InteractiveRecord(Parcel in) {
        this.block = in.readByte() != 0;
        this.like = in.readByte() != 0;
        this.nope = in.readByte() != 0;
        this.superLike = in.readByte() != 0;
        this.guideAction = in.readInt();
        this.hxUserId = in.readString();
        this.matched = in.readByte() != 0;
        this.sendMsgCount = in.readInt();
    }

    /**
     * True only when all five flags are false. guideAction and sendMsgCount are ignored, so a
     * record with three messages sent and no flags set still returns true.
     */
    public boolean noAnythingAction() {
        return !block && !like && !nope && !superLike && !matched;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is the four flag bytes, guideAction, hxUserId, then matched and sendMsgCount. Both
        // readers follow this exact order.
        dest.writeByte(this.block ? (byte) 1 : (byte) 0);
        dest.writeByte(this.like ? (byte) 1 : (byte) 0);
        dest.writeByte(this.nope ? (byte) 1 : (byte) 0);
        dest.writeByte(this.superLike ? (byte) 1 : (byte) 0);
        dest.writeInt(this.guideAction);
        dest.writeString(this.hxUserId);
        dest.writeByte(this.matched ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sendMsgCount);
    }

    public void readFromParcel(Parcel source) {
        this.block = source.readByte() != 0;
        this.like = source.readByte() != 0;
        this.nope = source.readByte() != 0;
        this.superLike = source.readByte() != 0;
        this.guideAction = source.readInt();
        this.hxUserId = source.readString();
        this.matched = source.readByte() != 0;
        this.sendMsgCount = source.readInt();
    }

    public static final Creator<InteractiveRecord> CREATOR = new Creator<InteractiveRecord>() {
        @Override
        public InteractiveRecord createFromParcel(Parcel source) {
            return new InteractiveRecord(source);
        }

        @Override
        public InteractiveRecord[] newArray(int size) {
            return new InteractiveRecord[size];
        }
    };
}
