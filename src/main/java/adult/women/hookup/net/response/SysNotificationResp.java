/*
 * Gson fills a notification and its nested sender from the list reply. formatContent and showTime
 * have no matching reply keys, so they start as null and false until the list code sets them
 * through their setters. FromUser renames country, state and city to id fields and carries age
 * directly, with no birthday to parse.
 */
package adult.women.hookup.net.response;

import com.google.gson.annotations.SerializedName;

/**
 * A system notification. type 2 opens an in-app screen named by jumpUrl, 3 an external URL and
 * 4 a URL in the app's web page. formatContent and showTime are set by the app.
 */
public class SysNotificationResp {
    private String content;
    private String formatContent;
    /**
     * In seconds.
     */
    @SerializedName("create_time")
    private int createTime;
    @SerializedName("from_user")
    private FromUser fromUser;
    /**
     * Sent apart from fromUser: when the from_user key is absent, fromUser is null, while this
     * still holds whatever id arrived, or 0.
     */
    @SerializedName("from_user_id")
    private int fromUserId;
    @SerializedName("jump_url")
    private String jumpUrl;
    private int type;
    private boolean showTime;

    public String getContent() {
        return content;
    }

    public String getFormatContent() {
        return formatContent;
    }

    public void setFormatContent(String formatContent) {
        this.formatContent = formatContent;
    }

    public int getCreateTime() {
        return createTime;
    }

    public FromUser getFromUser() {
        return fromUser;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getType() {
        return type;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    /**
     * The user the notification is about.
     */
    public static class FromUser {
        private int id;
        @SerializedName("hxim_username")
        private String hxUserId;
        private String nickname;
        @SerializedName("avatar_url")
        private String avatar;
        /**
         * Sent by the server as a number, so no birthday parsing can fail here.
         */
        private int age;
        private int gender;
        private int relationship;
        /**
         * The keys country, state and city land in countryId, stateId and cityId.
         */
        @SerializedName("country")
        private long countryId;
        @SerializedName("state")
        private long stateId;
        @SerializedName("city")
        private long cityId;

        public int getId() {
            return id;
        }

        public String getHxUserId() {
            return hxUserId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getAge() {
            return age;
        }

        public int getGender() {
            return gender;
        }

        public int getRelationship() {
            return relationship;
        }

        public long getCountryId() {
            return countryId;
        }

        public long getStateId() {
            return stateId;
        }

        public long getCityId() {
            return cityId;
        }
    }
}
