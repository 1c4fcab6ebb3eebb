/*
 * Gson model of one page of the users who liked me. rows holds one LikeMe per liker, each with the
 * liker's user_id and a nested User profile, next to the unRead and total counters. Nothing here
 * is Parcelable and nothing has setters, so instances are read-only once parsed.
 */
package adult.women.hookup.net.response;

import adult.women.hookup.bean.UserDetail;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the users who liked me; unRead and total map to the JSON keys of the same names.
 */
public class LikeMeResp {
    /**
     * Null when the reply has no "rows" key; an empty JSON array gives an empty list.
     */
    private List<LikeMe> rows;
    private int unRead;
    private int total;

    public List<LikeMe> getRows() {
        return rows;
    }

    public int getUnRead() {
        return unRead;
    }

    public int getTotal() {
        return total;
    }

    /**
     * userId, read from user_id, sits beside user.id; they are separate fields and nothing here
     * checks that they agree.
     */
    public static class LikeMe {
        @SerializedName("user_id")
        private int userId;

        private User user;

        public int getUserId() {
            return userId;
        }

        public User getUser() {
            return user;
        }

        public static class User {
            private int id;
            @SerializedName("avatar_url")
            private String avatarUrl;
            private String nickname;
            private String birthday;
            @SerializedName("hxim_username")
            private String hxUserName;
            private int gender;
            /**
             * The location fields stay raw longs with no lookup here; a missing key leaves 0.
             */
            private long country;
            private long state;
            private long city;

            public int getId() {
                return id;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHxUserName() {
                return hxUserName;
            }

            public int getGender() {
                return gender;
            }

            public long getCountry() {
                return country;
            }

            public long getState() {
                return state;
            }

            public long getCity() {
                return city;
            }

            /**
             * Counted as in UserDetail.getAge: "1990-12-31" read in 2024 gives 33 until the birthday.
             */
            public int getAge() {
                return UserDetail.ageOf(birthday);
            }
        }
    }
}
