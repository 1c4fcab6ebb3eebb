/*
 * Records when a popup was first shown and how many times it has been shown, per the field
 * comments. defaultValue and the no-arg constructor both give time 0 and count 0.
 */
package adult.women.hookup.bean;

public class RecommendRecord {
    private long firstShowTime;// 首次弹窗时间
    private int currentShowCount;// 当前弹窗次数

    public RecommendRecord() {
    }

    public long getFirstShowTime() {
        return firstShowTime;
    }

    public void setFirstShowTime(long firstShowTime) {
        this.firstShowTime = firstShowTime;
    }

    public int getCurrentShowCount() {
        return currentShowCount;
    }

    public void setCurrentShowCount(int currentShowCount) {
        this.currentShowCount = currentShowCount;
    }

    public RecommendRecord(long firstShowTime, int currentShowCount) {
        this.firstShowTime = firstShowTime;
        this.currentShowCount = currentShowCount;
    }

    /**
     * Returns a new object on each call, so updating one record does not touch another.
     */
    public static RecommendRecord defaultValue() {
        return new RecommendRecord(0, 0);
    }
}
