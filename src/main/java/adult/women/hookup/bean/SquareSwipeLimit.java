/*
 * Holds one user's swipe quota state for the square. There are two stages, each with a maximum and
 * a used count, plus two end times. The class has no logic: it neither compares counts with their
 * maxima nor checks the times, so any limit rules live in the code that reads and writes these
 * fields. The no-arg constructor leaves every count and time at zero.
 */
package adult.women.hookup.bean;

public class SquareSwipeLimit {
    private int userId;// 用户id
    private int squareFirstMaxCount;//当前广场第一阶段当前允许滑动的最大次数
    private int squareFirstSwipedCount;//当前广场第一阶段已滑动的次数
    private int squareSecondMaxCount;//当前广场第二阶段当前允许滑动的最大次数
    private int squareSecondSwipedCount;//当前广场第二阶段已滑动的次数
    private long squareLimitTime;//当前广场第一阶段倒计时结束时间
    private long squareLimitEndTime;//当前广场第二阶段结束时间

    public SquareSwipeLimit() {
    }

    /**
     * Arguments are positional and several share a type. After userId come four ints in the order
     * first max, first used, second max, second used. Then come the two longs, the stage-one
     * countdown end before the stage-two end. Swapping two of the same type compiles but stores
     * the wrong values.
     */
    public SquareSwipeLimit(int userId, int squareFirstMaxCount, int squareFirstSwipedCount,
                            int squareSecondMaxCount, int squareSecondSwipedCount, long squareLimitTime, long squareLimitEndTime) {
        this.userId = userId;
        this.squareFirstMaxCount = squareFirstMaxCount;
        this.squareFirstSwipedCount = squareFirstSwipedCount;
        this.squareSecondMaxCount = squareSecondMaxCount;
        this.squareSecondSwipedCount = squareSecondSwipedCount;
        this.squareLimitTime = squareLimitTime;
        this.squareLimitEndTime = squareLimitEndTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getSquareFirstMaxCount() {
        return squareFirstMaxCount;
    }

    public void setSquareFirstMaxCount(int squareFirstMaxCount) {
        this.squareFirstMaxCount = squareFirstMaxCount;
    }

    public int getSquareFirstSwipedCount() {
        return squareFirstSwipedCount;
    }

    public void setSquareFirstSwipedCount(int squareFirstSwipedCount) {
        this.squareFirstSwipedCount = squareFirstSwipedCount;
    }

    public int getSquareSecondMaxCount() {
        return squareSecondMaxCount;
    }

    public void setSquareSecondMaxCount(int squareSecondMaxCount) {
        this.squareSecondMaxCount = squareSecondMaxCount;
    }

    public int getSquareSecondSwipedCount() {
        return squareSecondSwipedCount;
    }

    public void setSquareSecondSwipedCount(int squareSecondSwipedCount) {
        this.squareSecondSwipedCount = squareSecondSwipedCount;
    }

    public long getSquareLimitTime() {
        return squareLimitTime;
    }

    public void setSquareLimitTime(long squareLimitTime) {
        this.squareLimitTime = squareLimitTime;
    }

    public long getSquareLimitEndTime() {
        return squareLimitEndTime;
    }

    public void setSquareLimitEndTime(long squareLimitEndTime) {
        this.squareLimitEndTime = squareLimitEndTime;
    }
}
