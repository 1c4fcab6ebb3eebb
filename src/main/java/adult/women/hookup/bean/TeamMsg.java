/*
 * Wraps a single message string, set at construction and read-only.
 */
package adult.women.hookup.bean;

public class TeamMsg {
    private String msg;

    public TeamMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
