/*
 * Holds five independent flags for swipe-gesture guides, with plain accessors and a factory for
 * the all-false state.
 */
package adult.women.hookup.bean;

public class NewUserSwipeGuide {
    /**
     * 首次左滑手势指导
     *
     * 首次右滑手势指导
     *
     * 前5次随机手势指导
     *
     * 1/5次随机手势指导
     *
     * 2/5次随机手势指导
     */
    private boolean firstLeftSwipeGuide;
    private boolean firstRightSwipeGuide;
    private boolean swipeGuide5;
    private boolean swipeGuide15;
    private boolean swipeGuide25;

    public boolean isFirstLeftSwipeGuide() {
        return firstLeftSwipeGuide;
    }

    public void setFirstLeftSwipeGuide(boolean firstLeftSwipeGuide) {
        this.firstLeftSwipeGuide = firstLeftSwipeGuide;
    }

    public boolean isFirstRightSwipeGuide() {
        return firstRightSwipeGuide;
    }

    public void setFirstRightSwipeGuide(boolean firstRightSwipeGuide) {
        this.firstRightSwipeGuide = firstRightSwipeGuide;
    }

    public boolean isSwipeGuide5() {
        return swipeGuide5;
    }

    public void setSwipeGuide5(boolean swipeGuide5) {
        this.swipeGuide5 = swipeGuide5;
    }

    public boolean isSwipeGuide15() {
        return swipeGuide15;
    }

    public void setSwipeGuide15(boolean swipeGuide15) {
        this.swipeGuide15 = swipeGuide15;
    }

    public boolean isSwipeGuide25() {
        return swipeGuide25;
    }

    public void setSwipeGuide25(boolean swipeGuide25) {
        this.swipeGuide25 = swipeGuide25;
    }

    /**
     * All five parameters are booleans taken in field order, so two swapped arguments still
     * compile but mark the wrong guides. Check the order at each call.
     */
    public NewUserSwipeGuide(boolean firstLeftSwipeGuide, boolean firstRightSwipeGuide, boolean swipeGuide5, boolean swipeGuide15, boolean swipeGuide25) {
        this.firstLeftSwipeGuide = firstLeftSwipeGuide;
        this.firstRightSwipeGuide = firstRightSwipeGuide;
        this.swipeGuide5 = swipeGuide5;
        this.swipeGuide15 = swipeGuide15;
        this.swipeGuide25 = swipeGuide25;
    }

    /**
     * The only constructor needs all five values, so this is the shorthand for a new instance with
     * no guide marked. Each call returns a separate object.
     */
    public static NewUserSwipeGuide buildDefValue(){
        return new NewUserSwipeGuide(false, false, false, false, false);
    }
}
