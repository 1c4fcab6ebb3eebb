/*
 * Plain holder of settings for two flows named meet and top picks, with no logic of its own. Each
 * flow has a list of integer positions, an unlimited flag, a cycle number and a matched count. The
 * no-arg constructor leaves both lists null, both flags false and every number 0. The two matched
 * counts have getters but no setters, so only the eight-argument constructor can set them.
 */
package adult.women.hookup.bean;

import java.util.List;

public class FakeMatchConfig {
    /**
     * The constructor and setters store the caller's list reference itself, so later changes to
     * that list show through the getters.
     */
    private List<Integer> meetFakeMatchPositions;
    private List<Integer> topPickFakesMatchPositions;
    private boolean meetUnlimited;
    private boolean topPicksUnlimited;
    private int meetUnlimitedCycle;
    private int topPicksUnlimitedCycle;
    private int meetUnlimitedMatchedCount;
    private int topPicksUnlimitedMatchedCount;

    public FakeMatchConfig() {
    }
    public FakeMatchConfig(List<Integer> meetFakeMatchPositions,
                           List<Integer> topPickFakesMatchPositions,
                           boolean meetUnlimited, boolean topPicksUnlimited,
                           int meetUnlimitedCycle, int topPicksUnlimitedCycle,
                           int meetUnlimitedMatchedCount, int topPicksUnlimitedMatchedCount) {
        this.meetFakeMatchPositions = meetFakeMatchPositions;
        this.topPickFakesMatchPositions = topPickFakesMatchPositions;
        this.meetUnlimited = meetUnlimited;
        this.topPicksUnlimited = topPicksUnlimited;
        this.meetUnlimitedCycle = meetUnlimitedCycle;
        this.topPicksUnlimitedCycle = topPicksUnlimitedCycle;
        this.meetUnlimitedMatchedCount = meetUnlimitedMatchedCount;
        this.topPicksUnlimitedMatchedCount = topPicksUnlimitedMatchedCount;
    }
    public List<Integer> getMeetFakeMatchPositions() {
        return meetFakeMatchPositions;
    }
    public void setMeetFakeMatchPositions(List<Integer> meetFakeMatchPositions) {
        this.meetFakeMatchPositions = meetFakeMatchPositions;
    }
    public List<Integer> getTopPickFakesMatchPositions() {
        return topPickFakesMatchPositions;
    }
    public void setTopPickFakesMatchPositions(List<Integer> topPickFakesMatchPositions) {
        this.topPickFakesMatchPositions = topPickFakesMatchPositions;
    }
    public boolean isMeetUnlimited() {
        return meetUnlimited;
    }
    public void setMeetUnlimited(boolean meetUnlimited) {
        this.meetUnlimited = meetUnlimited;
    }
    public boolean isTopPicksUnlimited() {
        return topPicksUnlimited;
    }
    public void setTopPicksUnlimited(boolean topPicksUnlimited) {
        this.topPicksUnlimited = topPicksUnlimited;
    }

    public int getMeetUnlimitedCycle() {
        return meetUnlimitedCycle;
    }

    public void setMeetUnlimitedCycle(int meetUnlimitedCycle) {
        this.meetUnlimitedCycle = meetUnlimitedCycle;
    }

    public int getTopPicksUnlimitedCycle() {
        return topPicksUnlimitedCycle;
    }

    public void setTopPicksUnlimitedCycle(int topPicksUnlimitedCycle) {
        this.topPicksUnlimitedCycle = topPicksUnlimitedCycle;
    }

    /**
     * No setter exists for this count or the top-picks one below; build a new instance to change
     * them.
     */
    public int getMeetUnlimitedMatchedCount() {
        return meetUnlimitedMatchedCount;
    }

    public int getTopPicksUnlimitedMatchedCount() {
        return topPicksUnlimitedMatchedCount;
    }


}
