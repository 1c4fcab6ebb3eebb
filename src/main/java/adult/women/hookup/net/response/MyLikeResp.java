package adult.women.hookup.net.response;

import adult.women.hookup.bean.UserDetail;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the users I liked; unRead and total map to the JSON keys of the same names.
 */
public class MyLikeResp {
    private List<MyLike> rows;
    private int unRead;
    private int total;

    public List<MyLike> getRows() {
        return rows;
    }

    public int getUnRead() {
        return unRead;
    }

    public int getTotal() {
        return total;
    }

    public static class MyLike {
        /**
         * The Java name is sysUserId but the JSON key is user_id, the same key LikeMe reads into
         * userId.
         */
        @SerializedName("user_id")
        private int sysUserId;

        /**
         * 2 once the user was super-liked.
         */
        @SerializedName("is_like")
        private int isLike;

        /**
         * 1 when the profile may be shown.
         */
        @SerializedName("is_show")
        private int isShow;

        private User user;

        public int getSysUserId() {
            return sysUserId;
        }

        public int getIsLike() {
            return isLike;
        }

        /**
         * Changes only this object; nothing here sends the new value anywhere.
         */
        public void setIsLike(int isLike) {
            this.isLike = isLike;
        }

        public int getIsShow() {
            return isShow;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }

        public User getUser() {
            return user;
        }

        /**
         * Same fields and keys as LikeMeResp.LikeMe.User, but a separate class, so a change to one
         * does not reach the other.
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
            /**
             * country, state and city are plain longs, 0 when the key is absent.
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
