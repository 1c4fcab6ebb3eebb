/*
 * Holds a fixed log tag and a d method whose body does nothing.
 */
package adult.women.hookup.util;

public class L {

    public static final String TAG = "Hookup";

    public static void d(String msg) {
    }

}
