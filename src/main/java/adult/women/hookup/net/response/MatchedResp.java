/*
 * Models one server page of matched users: a list of rows plus unread and total counts. Each row
 * carries the other user's system id, two read flags recording who has seen whom, and a nested
 * User whose profile fields Gson fills. buildChatObjInfo turns a row into a ChatObjInfo, taking
 * the id from the row and the profile fields from its User. Age comes from the birthday and is
 * computed once per User, then kept.
 */
package adult.women.hookup.net.response;

import adult.women.hookup.bean.ChatObjInfo;
import adult.women.hookup.bean.UserDetail;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MatchedResp {
    /**
     * Null when the field is absent from the response or the no-argument constructor is used, so
     * callers must check before iterating.
     */
    private List<Matched> rows;
    /**
     * unRead and total are kept as the server sends them; neither is computed from rows.
     */
    private int unRead;
    private int total;

    public MatchedResp(List<Matched> rows) {
        this.rows = rows;
    }

    public MatchedResp() {
    }

    public List<Matched> getRows() {
        return rows;
    }

    public void setRows(List<Matched> rows) {
        this.rows = rows;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public static class Matched {
        @SerializedName("user_id")
        private int sysUserId; //系统用户id

        @SerializedName("is_read")
        private int isRead; //用户看过我

        @SerializedName("is_read_true")
        private int isReadTrue;//我是否看过用户

        private User user;

        public Matched() {

        }

        /**
         * Leaves isReadTrue at its default of 0.
         */
        public Matched(int sysUserId, int isRead, User user) {
            this.sysUserId = sysUserId;
            this.isRead = isRead;
            this.user = user;
        }

        public int getSysUserId() {
            return sysUserId;
        }

        public void setSysUserId(int sysUserId) {
            this.sysUserId = sysUserId;
        }

        public int getIsRead() {
            return isRead;
        }

        public void setIsRead(int isRead) {
            this.isRead = isRead;
        }

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public int getIsReadTrue() {
            return isReadTrue;
        }

        public void setIsReadTrue(int isReadTrue) {
            this.isReadTrue = isReadTrue;
        }

        /**
         * The user must be non-null, since its fields are read directly; a row without a user
         * throws NullPointerException. Gender is set to 1 whatever the User holds. Neither isShow
         * nor the read flags are copied. getAge is called, so an unreadable birthday throws here
         * too.
         */
        public ChatObjInfo buildChatObjInfo() {
            ChatObjInfo info = new ChatObjInfo();
            info.setSysUserId(sysUserId);
            info.setGender(1);
            info.setNickName(user.nickname);
            info.setAvatar(user.avatarUrl);
            info.setCountry(user.country);
            info.setState(user.state);
            info.setCity(user.city);
            info.setAge(user.getAge());
            info.setHxUserId(user.getHxUserName());
            return info;
        }

        public static class User {
            /**
             * buildChatObjInfo does not read this id; it uses the row's sysUserId.
             */
            private int id;
            @SerializedName("avatar_url")
            private String avatarUrl;
            private String nickname;
            private String birthday;
            @SerializedName("hxim_username")
            private String hxUserName;//环信id
            private long country;
            private long state;
            private long city;
            @SerializedName("we_interest_gender_group")
            private String weInterestGenderGroup;
            @SerializedName("is_show")
            private int isShow;// 是否对外个人信息，比如用户注销
            /**
             * -1 marks the age as not yet computed. getAge fills it from the birthday on the first
             * call and returns the kept value after that.
             */
            private int age = -1;

            public User() {
            }

            /**
             * Leaves isShow at 0 and age at -1, so age is still computed lazily on the first
             * getAge call.
             */
            public User(int id, String avatarUrl, String nickname, String birthday, String hxUserName, long country, long state, long city, String weInterestGenderGroup) {
                this.id = id;
                this.avatarUrl = avatarUrl;
                this.nickname = nickname;
                this.birthday = birthday;
                this.hxUserName = hxUserName;
                this.country = country;
                this.state = state;
                this.city = city;
                this.weInterestGenderGroup = weInterestGenderGroup;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public void setAvatarUrl(String avatarUrl) {
                this.avatarUrl = avatarUrl;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getBirthday() {
                return birthday;
            }

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }

            public String getHxUserName() {
                return hxUserName;
            }

            public void setHxUserName(String hxUserName) {
                this.hxUserName = hxUserName;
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

            public String getWeInterestGenderGroup() {
                return weInterestGenderGroup;
            }

            public void setWeInterestGenderGroup(String weInterestGenderGroup) {
                this.weInterestGenderGroup = weInterestGenderGroup;
            }

            public int getIsShow() {
                return isShow;
            }

            public void setIsShow(int isShow) {
                this.isShow = isShow;
            }

            public int getAge() {
                // Counted as in UserDetail.getAge: "1990-12-31" read in 2024 gives 33 until the birthday.
                // A null birthday, one shorter than four characters, or non-digits throw. The
                // result is cached.
                if (age == -1) {
                    age = UserDetail.ageOf(birthday);
                }
                return age;
            }
        }
    }
}
