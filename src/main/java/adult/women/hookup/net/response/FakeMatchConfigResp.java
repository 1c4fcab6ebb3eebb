/*
 * Turns tiered schedule settings into lists of 1-based positions and saves the result so it can be
 * extended later. Each Meet or TopPick tier means: repeat pollCount windows of cycleCount slots
 * and draw matchCount distinct slots at random in each one; a pollCount of -1 marks the repeating
 * tier. buildDefaultConfig parses a built-in JSON config, computes both finite position lists and
 * the repeating tier's cycle and count, and saves them under a Hawk key. The static buildMore
 * methods read that saved object back, so that key must be written first.
 */
package adult.women.hookup.net.response;

import adult.women.hookup.bean.FakeMatchConfig;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class FakeMatchConfigResp {

    /**
     * Gson fills this from the meet key; it and topPick must be non-null before any instance
     * method runs, because each method loops over them directly.
     */
    private List<Meet> meet;

    @SerializedName("top_pick")
    private List<TopPick> topPick;

    /**
     * Returns true at the first tier whose pollCount is -1; with no such tier, or an empty list,
     * it returns false.
     */
    public boolean meetHasUnlimitedMatch() {
        for (Meet meet : meet) {
            if (meet.pollCount == -1) {
                return true;
            }
        }
        return false;
    }

    public boolean topPicksHasUnlimitedMatch() {
        for (TopPick topPicks : topPick) {
            if (topPicks.pollCount == -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the cycle length of the first -1 tier, or 0 when there is none; the default config
     * gives 20. A saved 0 would make Random.nextInt throw in buildMoreMeetMatchPosition, since its
     * bound must be positive.
     */
    public int meetUnlimitedMatchCycle() {
        for (Meet meet : meet) {
            if (meet.pollCount == -1) {
                return meet.getCycleCount();
            }
        }
        return 0;
    }

    public int topPicksUnlimitedMatchCycle() {
        for (TopPick topPicks : topPick) {
            if (topPicks.pollCount == -1) {
                return topPicks.getCycleCount();
            }
        }
        return 0;
    }

    /**
     * Unlike the finite tiers, this count is not clamped here; the buildMore methods clamp it to
     * the cycle length themselves.
     */
    public int meetUnlimitedMatchedCount() {
        for (Meet meet : meet) {
            if (meet.pollCount == -1) {
                return meet.getMatchCount();
            }
        }
        return 0;
    }

    public int topPicksUnlimitedMatchedCount() {
        for (TopPick topPicks : topPick) {
            if (topPicks.pollCount == -1) {
                return topPicks.getMatchCount();
            }
        }
        return 0;
    }

    public static void buildDefaultConfig() {
        Gson gson = new Gson();
        // The built-in config is the same for both lists: four finite tiers with one window each,
        // of 4, 6, 12 and 20 slots and one pick per window, then a repeating tier of 20 slots with
        // one pick.
        FakeMatchConfigResp fakeMatchConfigResp = gson.fromJson("{\"meet\":[{\"pollCount\":1,\"cycleCount\":4,\"matchCount\":1},{\"pollCount\":1,\"cycleCount\":6,\"matchCount\":1},{\"pollCount\":1,\"cycleCount\":12,\"matchCount\":1},{\"pollCount\":1,\"cycleCount\":20,\"matchCount\":1},{\"pollCount\":-1,\"cycleCount\":20,\"matchCount\":1}],\"top_pick\":[{\"pollCount\":1,\"cycleCount\":4,\"matchCount\":1},{\"pollCount\":1,\"cycleCount\":6,\"matchCount\":1},{\"pollCount\":1,\"cycleCount\":12,\"matchCount\":1},{\"pollCount\":1,\"cycleCount\":20,\"matchCount\":1},{\"pollCount\":-1,\"cycleCount\":20,\"matchCount\":1}]}", FakeMatchConfigResp.class);

        List<Integer> meetPositionList = fakeMatchConfigResp.buildMeetMatchPosition();
        List<Integer> topPicksPositionList = fakeMatchConfigResp.buildTopPicksMatchPosition();
        boolean isMeetUnlimitedMatch = fakeMatchConfigResp.meetHasUnlimitedMatch();
        boolean isTopPicksUnlimitedMatch = fakeMatchConfigResp.topPicksHasUnlimitedMatch();
        int meetUnlimitedCycle = fakeMatchConfigResp.meetUnlimitedMatchCycle();
        int topPicksUnlimitedCycle = fakeMatchConfigResp.topPicksUnlimitedMatchCycle();
        int meetUnlimitedCount = fakeMatchConfigResp.meetUnlimitedMatchedCount();
        int topPicksUnlimitedCount = fakeMatchConfigResp.topPicksUnlimitedMatchedCount();
        FakeMatchConfig fakeMatchConfig = new FakeMatchConfig(meetPositionList, topPicksPositionList, isMeetUnlimitedMatch, isTopPicksUnlimitedMatch, meetUnlimitedCycle, topPicksUnlimitedCycle, meetUnlimitedCount, topPicksUnlimitedCount);

        // Both buildMore methods read from this key, so renaming it on only one side breaks them.
        Hawk.put("O_FAKE_MATCH_CONFIG", fakeMatchConfig);
    }

    /**
     * Extends the schedule past currentMaxPosition with 20 back-to-back blocks of the repeating
     * tier's cycle length, draws the clamped count of distinct slots in each block and returns
     * them sorted. With cycle 20, count 1 and currentMaxPosition 42, block 0 covers 43 to 62 and
     * block 19 covers 423 to 442, which gives 20 positions.
     */
    public static List<Integer> buildMoreMeetMatchPosition(int currentMaxPosition) {
        // Null when nothing has been saved under the key, in which case the first getter call
        // below throws NullPointerException.
        FakeMatchConfig fakeMatchConfig = Hawk.get("O_FAKE_MATCH_CONFIG", null);

        List<Integer> positionResult = new ArrayList<>();
        Random random = new Random();
        int unlimitedCount = fakeMatchConfig.getMeetUnlimitedMatchedCount();
        int unlimitedCycle = fakeMatchConfig.getMeetUnlimitedCycle();
        // Clamping lets the retry loop end, because a block of unlimitedCycle slots holds at most
        // that many distinct picks.
        if (unlimitedCount > unlimitedCycle) {
            unlimitedCount = unlimitedCycle;
        }
        for (int i = 0; i < 20; i++) {
            for (int j = 0; j < unlimitedCount; j++) {
                int randomPosition = random.nextInt(unlimitedCycle) + 1 + currentMaxPosition + i * unlimitedCycle;
                // Redraws within the same block until the slot is unused; blocks never overlap, so
                // only picks from the same block can collide.
                while (positionResult.contains(randomPosition)) {
                    randomPosition = random.nextInt(unlimitedCycle) + 1 + currentMaxPosition + i * unlimitedCycle;
                }
                positionResult.add(randomPosition);
            }
        }
        Collections.sort(positionResult);

        return positionResult;
    }

    /**
     * Uses the same algorithm as buildMoreMeetMatchPosition, driven by the top-pick cycle and
     * count from the saved config.
     */
    public static List<Integer> buildMoreTopPicksMatchPosition(int currentMaxPosition) {
        FakeMatchConfig fakeMatchConfig = Hawk.get("O_FAKE_MATCH_CONFIG", null);

        List<Integer> positionResult = new ArrayList<>();
        Random random = new Random();
        int unlimitedCount = fakeMatchConfig.getTopPicksUnlimitedMatchedCount();
        int unlimitedCycle = fakeMatchConfig.getTopPicksUnlimitedCycle();

        if (unlimitedCount > unlimitedCycle) {
            unlimitedCount = unlimitedCycle;
        }

        for (int i = 0; i < 20; i++) {
            for (int j = 0; j < unlimitedCount; j++) {
                int randomPosition = random.nextInt(unlimitedCycle) + 1 + currentMaxPosition + i * unlimitedCycle;
                while (positionResult.contains(randomPosition)) {
                    randomPosition = random.nextInt(unlimitedCycle) + 1 + currentMaxPosition + i * unlimitedCycle;
                }
                positionResult.add(randomPosition);
            }
        }
        Collections.sort(positionResult);
        return positionResult;
    }

    public List<Integer> buildTopPicksMatchPosition() {
        List<Integer> positionResult = new ArrayList<>();
        for (TopPick topPicks : topPick) {
            if (topPicks.getMatchCount() > topPicks.getCycleCount()) {
                topPicks.setMatchCount(topPicks.getCycleCount());
            }
        }
        int lastPosition = 0;
        for (int i = 0; i < topPick.size(); i++) {
            TopPick topPicks = topPick.get(i);
            if (topPicks.getPollCount() == -1) continue;
            int matchCount = topPicks.getMatchCount();
            int cycleCount = topPicks.getCycleCount();
            int pollCount = topPicks.getPollCount();
            for (int j = 0; j < pollCount; j++) {
                int previousOffset = 0;
                for (TopPick previous : topPick.subList(0, i)) {
                    previousOffset += previous.cycleCount * previous.pollCount;
                }
                List<Integer> positions = getMultiRandomInt(cycleCount, matchCount, previousOffset + topPicks.cycleCount * j);
                positionResult.addAll(positions);
            }

            lastPosition += topPicks.getPollCount() * topPicks.getCycleCount();
        }
        if (!positionResult.isEmpty()) {
            positionResult.set(positionResult.size() - 1, lastPosition);
        }

        return positionResult;
    }

    /**
     * matchCount 不能大于 cycleCount
     */
    public List<Integer> buildMeetMatchPosition() {
        // Lays the tiers end to end and gives each poll its own window of cycleCount slots,
        // drawing matchCount sorted picks from each window. With the default tiers the windows are
        // 1 to 4, 5 to 10, 11 to 22 and 23 to 42, so a result might be 3, 7, 15, and then 42 in
        // place of the last pick.
        List<Integer> positionResult = new ArrayList<>();
        // Clamps the tiers in place, so later getters on this instance see the clamped count;
        // without this, getMultiRandomInt would run out of slots and call nextInt(0).
        for (Meet meet : meet) {
            if (meet.getMatchCount() > meet.getCycleCount()) {
                meet.setMatchCount(meet.getCycleCount());
            }
        }
        // Sums only the finite tiers, ending at the last slot of the finite schedule, which is 42
        // for the default config.
        int lastPosition = 0;
        for (int i = 0; i < meet.size(); i++) {
            Meet meet = this.meet.get(i);
            if (meet.getPollCount() == -1) continue;
            int matchCount = meet.getMatchCount();
            int cycleCount = meet.getCycleCount();
            int pollCount = meet.getPollCount();
            for (int j = 0; j < pollCount; j++) {
                //将随机位置叠加在一起
                int previousOffset = 0;
                // Adds up the span of every earlier tier. An earlier -1 tier would add a negative
                // span, so these offsets match lastPosition only when the repeating tier comes
                // last.
                for (Meet previous : this.meet.subList(0, i)) {
                    previousOffset += previous.cycleCount * previous.pollCount;
                }
                // The window for poll j starts after the earlier tiers and j full cycles of this
                // tier; for the third default tier, offset 10 and j 0 give slots 11 to 22.
                List<Integer> positions = getMultiRandomInt(cycleCount, matchCount, previousOffset + meet.cycleCount * j);
                positionResult.addAll(positions);
            }

            lastPosition += meet.getPollCount() * meet.getCycleCount();
        }
        // Replaces the last pick with lastPosition, so a non-empty result ends at the end of the
        // finite schedule. Order is kept because no slot goes past lastPosition when the -1 tier
        // comes last.
        if (!positionResult.isEmpty()) {
            positionResult.set(positionResult.size() - 1, lastPosition);
        }

        return positionResult;
    }

    /**
     * Draws randomCount distinct values from startValue+1 to startValue+random without replacement
     * and returns them in ascending order. For random 6, randomCount 1 and startValue 4, the pool
     * is 5 to 10 and one of those values is returned. randomCount must lie between 0 and random.
     */
    public List<Integer> getMultiRandomInt(int random, int randomCount, int startValue) {
        Random generator = new Random();
        List<Integer> origin = new ArrayList<>();
        for (int i = 0; i < random; i++) {
            origin.add(i + 1 + startValue);
        }

        List<Integer> result = new ArrayList<>();
        while (result.size() != randomCount) {
            int randomValue = generator.nextInt(origin.size());
            result.add(origin.get(randomValue));
            origin.remove(randomValue);
        }

        Collections.sort(result);

        return result;
    }

    public List<Meet> getMeet() {
        return meet;
    }

    public void setMeet(List<Meet> meet) {
        this.meet = meet;
    }

    public List<TopPick> getTopPick() {
        return topPick;
    }

    public void setTopPick(List<TopPick> topPick) {
        this.topPick = topPick;
    }

    /**
     * One tier of the schedule, filled by Gson from the JSON keys pollCount, cycleCount and
     * matchCount, which match the field names.
     */
    public static class Meet {

        //一次循环多少次
        private int pollCount;
        //概率总数
        private int cycleCount;
        //概率成立数
        private int matchCount;

        public Meet() {
        }

        public Meet(int pollCount, int cycleCount, int matchCount) {
            this.pollCount = pollCount;
            this.cycleCount = cycleCount;
            this.matchCount = matchCount;
        }

        public int getPollCount() {
            return pollCount;
        }

        public void setPollCount(int pollCount) {
            this.pollCount = pollCount;
        }

        public int getCycleCount() {
            return cycleCount;
        }

        public void setCycleCount(int cycleCount) {
            this.cycleCount = cycleCount;
        }

        public int getMatchCount() {
            return matchCount;
        }

        public void setMatchCount(int matchCount) {
            this.matchCount = matchCount;
        }
    }

    /**
     * Has the same shape and meaning as Meet and is used for the top_pick list.
     */
    public static class TopPick {

        //一次循环多少次
        private int pollCount;
        //概率总数
        private int cycleCount;
        //概率成立数
        private int matchCount;

        public TopPick() {
        }

        public TopPick(int pollCount, int cycleCount, int matchCount) {
            this.pollCount = pollCount;
            this.cycleCount = cycleCount;
            this.matchCount = matchCount;
        }

        public int getPollCount() {
            return pollCount;
        }

        public void setPollCount(int pollCount) {
            this.pollCount = pollCount;
        }

        public int getCycleCount() {
            return cycleCount;
        }

        public void setCycleCount(int cycleCount) {
            this.cycleCount = cycleCount;
        }

        public int getMatchCount() {
            return matchCount;
        }

        public void setMatchCount(int matchCount) {
            this.matchCount = matchCount;
        }
    }
}
