/*
 * Holds the parsed reply for the exposure wall. Gson fills the two lists and the two time fields,
 * with keys taken from the field names or from @SerializedName. Each Exposure carries a nested
 * User, and Exposure, User and ExposurePlan all implement Parcelable: each writes its fields into
 * a Parcel in a fixed order and rebuilds itself by reading them back in that same order through
 * its Parcel constructor. Keys missing from the JSON leave Java defaults: null lists and objects,
 * zero numbers.
 */
package adult.women.hookup.net.response;

import adult.women.hookup.bean.UserDetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The exposure wall: the users on it, the plans that buy a place, and the time span of the
 * current user's own place.
 */
public class ExposureResp {
    /**
     * Keyed "exposure" and "plan" by field name; either is null when the reply lacks that key, so
     * callers must check before iterating.
     */
    private List<Exposure> exposure;
    private List<ExposurePlan> plan;
    /**
     * Both times come straight from the JSON as longs; nothing here converts them or checks that
     * expire_time comes after add_time.
     */
    @SerializedName("add_time")
    private long addTime;
    @SerializedName("expire_time")
    private long expireTime;

    public List<Exposure> getExposure() {
        return exposure;
    }

    public List<ExposurePlan> getPlan() {
        return plan;
    }

    public long getAddTime() {
        return addTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    /**
     * One place on the wall. Type 0 is a user, type 1 the local "Add me" entry.
     */
    public static class Exposure implements Parcelable {
        private int type;
        @SerializedName("user_id")
        private int userId;
        /**
         * Null survives a parcel round trip: writeParcelable writes a null marker and
         * readParcelable then returns null.
         */
        private User user;

        /**
         * Lets Gson or other code build an empty entry, since the Parcel constructor is protected.
         */
        public Exposure() {
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order type, userId, user is a contract with the Parcel constructor below;
            // adding or reordering a field means changing both in step, or the reads shift onto
            // the wrong values.
            dest.writeInt(type);
            dest.writeInt(userId);
            dest.writeParcelable(user, flags);
        }

        protected Exposure(Parcel in) {
            type = in.readInt();
            userId = in.readInt();
            // User's class loader is passed so the nested Parcelable class can be found while
            // unmarshalling.
            user = in.readParcelable(User.class.getClassLoader());
        }

        /**
         * Android's Parcelable contract looks up this static field by name to rebuild instances;
         * renaming or removing it breaks unparcelling.
         */
        public static final Creator<Exposure> CREATOR = new Creator<Exposure>() {
            @Override
            public Exposure createFromParcel(Parcel source) {
                return new Exposure(source);
            }

            @Override
            public Exposure[] newArray(int size) {
                return new Exposure[size];
            }
        };

        /**
         * Unlike the users of the list replies, this one is Parcelable and mutable through
         * setters; id can be set but has no getter here.
         */
        public static class User implements Parcelable {
            private int id;
            @SerializedName("nickname")
            private String nickName;
            private int gender;
            @SerializedName("hxim_username")
            private String hxUserName;
            private String birthday;
            @SerializedName("avatar_url")
            private String avatarUrl;

            public User() {
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public int getGender() {
                return gender;
            }

            public void setGender(int gender) {
                this.gender = gender;
            }

            public String getHxUserName() {
                return hxUserName;
            }

            public void setHxUserName(String hxUserName) {
                this.hxUserName = hxUserName;
            }

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public void setAvatarUrl(String avatarUrl) {
                this.avatarUrl = avatarUrl;
            }

            /**
             * Counted as in UserDetail.getAge: "1990-12-31" read in 2024 gives 33 until the birthday.
             */
            public int getAge() {
                return UserDetail.ageOf(birthday);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Six fields in the order id, nickName, gender, hxUserName, birthday, avatarUrl;
                // the Parcel constructor reads the same order, and null strings pass through
                // writeString and readString.
                dest.writeInt(id);
                dest.writeString(nickName);
                dest.writeInt(gender);
                dest.writeString(hxUserName);
                dest.writeString(birthday);
                dest.writeString(avatarUrl);
            }

            protected User(Parcel in) {
                id = in.readInt();
                nickName = in.readString();
                gender = in.readInt();
                hxUserName = in.readString();
                birthday = in.readString();
                avatarUrl = in.readString();
            }

            public static final Creator<User> CREATOR = new Creator<User>() {
                @Override
                public User createFromParcel(Parcel source) {
                    return new User(source);
                }

                @Override
                public User[] newArray(int size) {
                    return new User[size];
                }
            };
        }
    }

    /**
     * A plan that buys a place on the wall; price is in coins.
     */
    public static class ExposurePlan implements Parcelable {
        /**
         * Filled only by Gson or from a Parcel; there are no setters, so id and price can't change
         * after parsing.
         */
        private int id;
        /**
         * Kept as a float in memory and in the parcel, so fractional coin amounts carry float
         * precision.
         */
        private float price;

        public int getId() {
            return id;
        }

        public float getPrice() {
            return price;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // id then price, matching the order of reads in the Parcel constructor.
            dest.writeInt(id);
            dest.writeFloat(price);
        }

        protected ExposurePlan(Parcel in) {
            id = in.readInt();
            price = in.readFloat();
        }

        public static final Creator<ExposurePlan> CREATOR = new Creator<ExposurePlan>() {
            @Override
            public ExposurePlan createFromParcel(Parcel source) {
                return new ExposurePlan(source);
            }

            @Override
            public ExposurePlan[] newArray(int size) {
                return new ExposurePlan[size];
            }
        };
    }
}
