/*
 * Formats a millisecond duration as a zero-padded "HH : MM : SS" string through a lazily created
 * shared instance.
 */
package adult.women.hookup.util;

public class CountdownTimeUtil {

    private static CountdownTimeUtil mInstance;

    public static CountdownTimeUtil getInstance() {
        if (mInstance == null) {
            synchronized (CountdownTimeUtil.class) {
                if (mInstance == null) {
                    mInstance = new CountdownTimeUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * Hours are not wrapped at 24, so 90,000,000 ms gives "25 : 00 : 00". 3,725,000 ms gives hour
     * 1, minute 2 and second 5, which is "01 : 02 : 05", and leftover milliseconds are dropped.
     */
    public String getTimeStr(long time) {
        long hour = time / (60 * 60 * 1000);
        long minute = (time % (60 * 60 * 1000)) / (60 * 1000);
        long second = ((time % (60 * 60 * 1000)) % (60 * 1000)) / 1000;

        String hourStr = hour < 10 ? "0" + hour : "" + hour;
        String minuteStr = minute < 10 ? "0" + minute : "" + minute;
        String secondStr = second < 10 ? "0" + second : "" + second;

        StringBuilder sb = new StringBuilder();
        sb.append(hourStr).append(" : ")
                .append(minuteStr).append(" : ")
                .append(secondStr);

        return sb.toString();
    }

}
