/*
 * Reports whether the client IP counts as mainland-China and whether it is whitelisted; both
 * arrive as ints, and the boolean getters turn them into flags.
 */
package adult.women.hookup.net.response;

import com.google.gson.annotations.SerializedName;

public class IPCheckResultResp {
    @SerializedName("is_china_mainland_ip")
    private int isChinaIP;
    @SerializedName("is_ip_whitelist")
    private int whiteList;

    /**
     * Only exactly 1 gives true; 0, a missing key or any other number such as 2 gives false.
     */
    public boolean isChinaIP() {
        return isChinaIP==1;
    }

    public boolean isWhiteList() {
        return whiteList==1;
    }

    public void setIsChinaIP(int isChinaIP) {
        this.isChinaIP = isChinaIP;
    }

    public int getIsChinaIP() {
        return isChinaIP;
    }

    public int getWhiteList() {
        return whiteList;
    }

    public void setWhiteList(int whiteList) {
        this.whiteList = whiteList;
    }

    /**
     * Takes the raw int codes, so passing 1 is what makes the boolean getters return true.
     */
    public IPCheckResultResp(int isChinaIP, int whiteList) {
        this.isChinaIP = isChinaIP;
        this.whiteList = whiteList;
    }
}
