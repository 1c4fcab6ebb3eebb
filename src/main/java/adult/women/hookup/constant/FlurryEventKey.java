/*
 * Holds a single string constant whose value equals its field name.
 */
package adult.women.hookup.constant;

public class FlurryEventKey {

    /**
     * 购买状态改变
     */
    public static final String KEY_BUY_STATUS = "KEY_BUY_STATUS";
}
