/*
 * Gson mapping of the server's chat limit settings: a refresh window in seconds, an overall limit
 * and per-gender limits. CommonConfig.setUpChatLimit stores it in Hawk and copies the refresh time
 * and gender limits onto each stored ChatLimitParams.
 */
package adult.women.hookup.bean;

import com.google.gson.annotations.SerializedName;

public class ChatLimitServerConfig {
    /**
     * Multiplied by 1000 when it is applied as a ChatLimitParams unit time.
     */
    @SerializedName("refresh_time")
    private int refreshTime; // 单位秒
    @SerializedName("chat_limit")
    private int chatLimit;

    @SerializedName("chat_limit_male")
    private int maleLimit;
    @SerializedName("chat_limit_female")
    private int femaleLimit;

    public ChatLimitServerConfig() {
    }

    /**
     * Leaves the male and female limits at zero.
     */
    public ChatLimitServerConfig(int refreshTime, int chatLimit) {
        this.refreshTime = refreshTime;
        this.chatLimit = chatLimit;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(int refreshTime) {
        this.refreshTime = refreshTime;
    }

    public int getChatLimit() {
        return chatLimit;
    }

    public void setChatLimit(int chatLimit) {
        this.chatLimit = chatLimit;
    }

    public int getMaleLimit() {
        return maleLimit;
    }

    public void setMaleLimit(int maleLimit) {
        this.maleLimit = maleLimit;
    }

    public int getFemaleLimit() {
        return femaleLimit;
    }

    public void setFemaleLimit(int femaleLimit) {
        this.femaleLimit = femaleLimit;
    }
}
