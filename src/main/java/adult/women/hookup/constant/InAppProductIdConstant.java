/*
 * Lists the four in-app product IDs as string constants and exposes them together through
 * allProductId.
 */
package adult.women.hookup.constant;

import java.util.ArrayList;
import java.util.List;

public class InAppProductIdConstant {
    public static final String COIN_200 = "inapp_cougar.dating.older_999";

    public static final String COIN_500 = "inapp_cougar.dating.older_1999";

    public static final String COIN_1000 = "inapp_cougar.dating.older_2999";

    public static final String COIN_5000 = "inapp_cougar.dating.older_9999";

    /**
     * Builds a new list on each call, ordered COIN_200, COIN_500, COIN_1000, COIN_5000, so callers
     * may modify it without touching the constants.
     */
    public static List<String> allProductId(){
        List<String> list = new ArrayList<>();
        list.add(COIN_200);
        list.add(COIN_500);
        list.add(COIN_1000);
        list.add(COIN_5000);
        return list;
    }
}
