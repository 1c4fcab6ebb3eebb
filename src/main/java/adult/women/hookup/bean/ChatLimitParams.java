/*
 * Tracks how many chats one user has started within a time window and whether another is allowed.
 * availableChat takes the limit for the current user's gender, rolls the window over through
 * resetChatCount once it has expired, and then compares the used count against that limit.
 * Instances live in a Hawk map keyed by user id, and resetChatCount writes back to that map when
 * it resets.
 */
package adult.women.hookup.bean;

import adult.women.hookup.app.App;
import adult.women.hookup.app.AppUser;

import com.orhanobut.hawk.Hawk;

import java.util.Map;

public class ChatLimitParams {
    /**
     * Window length in milliseconds, because it is compared against the server time multiplied by
     * 1000.
     */
    private long unitTime;
    private int maleAvailableChatCount;
    private int femaleAvailableChatCount;
    private long lastUpdateTime;
    private int chattedCount;
    private int userId;

    public long getUnitTime() {
        return unitTime;
    }

    public void setUnitTime(long unitTime) {
        this.unitTime = unitTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void resetChatCount() {
        // The server time is scaled by 1000 before the comparison. For example, with unitTime
        // 3600000 and a lastUpdateTime 3600000 behind now, the difference equals unitTime, so the
        // counter resets.
        long now = App.getInstance().getCurrentServerTime() * 1000L;
        if (now - lastUpdateTime >= unitTime) {
            lastUpdateTime = now;
            chattedCount = 0;
            // The reset is saved only when the map already exists. Without the map, the reset
            // stays in memory.
            Map<Integer, ChatLimitParams> map = Hawk.get("MAP_CHAT_LIMIT_PARAMS", null);
            if (map != null) {
                map.put(userId, this);
                Hawk.put("MAP_CHAT_LIMIT_PARAMS", map);
            }
        }
    }

    public boolean availableChat() {
        int availableChatCount = getAvailableChatCountByCurrentGender();
        // A limit of zero, or a missing user detail, blocks chat before the window is checked.
        if (availableChatCount == 0 ) return false;
        resetChatCount();
        return chattedCount < availableChatCount;
    }

    private int getAvailableChatCountByCurrentGender() {
        UserDetail userDetail = AppUser.getInstance().latestUserDetail();
        if (userDetail == null) return 0;

        if (userDetail.getGender() == 1) {
            // 男
            return maleAvailableChatCount;
        }

        return femaleAvailableChatCount;
    }

    public void consumeCountToChat() {
        // Increments in memory only; nothing is written to Hawk here.
        chattedCount++;
    }

    public int getMaleAvailableChatCount() {
        return maleAvailableChatCount;
    }

    public void setMaleAvailableChatCount(int maleAvailableChatCount) {
        this.maleAvailableChatCount = maleAvailableChatCount;
    }

    public int getFemaleAvailableChatCount() {
        return femaleAvailableChatCount;
    }

    public void setFemaleAvailableChatCount(int femaleAvailableChatCount) {
        this.femaleAvailableChatCount = femaleAvailableChatCount;
    }
}
