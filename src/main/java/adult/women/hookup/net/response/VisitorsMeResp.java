/*
 * Gson model of one page of profile visitors: rows of VisitorMe, each with the visitor's user_id,
 * an is_like state and a nested User, plus the unread and total counters. Only isLike can be
 * changed after parsing, through its setter.
 */
package adult.women.hookup.net.response;

import adult.women.hookup.bean.UserDetail;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the users who visited my profile.
 */
public class VisitorsMeResp {
    private List<VisitorMe> rows;
    /**
     * Spelled unread, so the JSON key is "unread", not the "unRead" read by the like pages; moving
     * code between these classes must keep each spelling.
     */
    private int unread;
    private int total;

    public List<VisitorMe> getRows() {
        return rows;
    }

    public int getUnread() {
        return unread;
    }

    public int getTotal() {
        return total;
    }

    public static class VisitorMe {
        /**
         * Named sysUserId in Java while the JSON key is user_id.
         */
        @SerializedName("user_id")
        private int sysUserId;

        /**
         * 0 not liked back, 1 liked, 2 super-liked.
         */
        @SerializedName("is_like")
        private int isLike;

        private User user;

        public int getSysUserId() {
            return sysUserId;
        }

        public int getIsLike() {
            return isLike;
        }

        /**
         * Nothing here limits the value to the 0, 1 and 2 listed above.
         */
        public void setIsLike(int isLike) {
            this.isLike = isLike;
        }

        public User getUser() {
            return user;
        }

        /**
         * A separate copy of the user shape of the like pages; birthday stays a raw string and the
         * age is worked out again on each getAge call.
         */
        public static class User {
            private int id;
            @SerializedName("avatar_url")
            private String avatarUrl;
            private String nickname;
            private String birthday;
            @SerializedName("hxim_username")
            private String hxUserName;
            private int gender;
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
