/*
 * Specializes DetailPresenter for profiles opened from the square screen. Like, nope and super
 * like requests are sent with the source tag user_info, and each outcome is written to the
 * inherited mInteractiveRecord before the view is told. Only like is gated, by swipeLimitCheck2.
 * That check reads the current user's SquareSwipeLimit from the Hawk map, advances a first-stage
 * or second-stage swipe counter, and starts or repeats a countdown through the view once both
 * stages are used up. The three private helpers write each changed entry back to that map, so the
 * counts and end times outlive the presenter.
 */
package adult.women.hookup.presenter;

import adult.women.hookup.app.App;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.SquareSwipeLimit;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.exception.ServerLogicException;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.request.SuperLike;
import adult.women.hookup.net.response.NopeSwipeResult;
import adult.women.hookup.net.response.SwipeResult;
import adult.women.hookup.presenter.contact.DetailContact;

import androidx.lifecycle.LifecycleOwner;

import com.orhanobut.hawk.Hawk;

import java.util.HashMap;

/**
 * 来自square页面的like、nope、superlike请求，like前通过MAP_SQUARE_SWIPE_LIMIT中的数据做滑动限制检查
 */
public class SquareDetailPresenter extends DetailPresenter{
    public SquareDetailPresenter(LifecycleOwner owner) {
        super(owner);
    }

    @Override
    public void like(int userId, String hxUserName) {
        // True also covers cases with no countdown: a null view, an empty map, or no entry for the
        // current user. In every true case no loading indicator is shown and no request is sent.
        if(swipeLimitCheck2()){
            //square like 触发限制page弹窗
            return;
        }
        getView().showLoading(App.getInstance(),null);
        // A system-match value of 1 marks the record as matched and calls matchedByLike; any other
        // value calls onLikeSuccess.
        mInteractiveRepository.like(userId, hxUserName, false,"user_info", new RequestListener<SwipeResult>(getView()) {
            @Override
            public void success(SwipeResult swipeResult) {
                getView().dismissLoading();
                mInteractiveRecord.like = true;
                if(swipeResult.getIsSystemMatch() == 1){
                    mInteractiveRecord.matched = true;
                    getView().matchedByLike();
                }else{
                    getView().onLikeSuccess();
                }
            }
            @Override
            public void onRequestError(ServerLogicException exception) {
                // Error code 102 takes the same path as a system match: like and matched are both
                // set and matchedByLike runs instead of an error message.
                if(exception.getErrorCode() == 102){
                    mInteractiveRecord.like = true;
                    mInteractiveRecord.matched = true;
                    getView().matchedByLike();
                }else{
                    getView().showErrorMsg(exception.getMsg());
                }

            }
        });
    }

    @Override
    public void nope(int userId) {
        getView().showLoading(App.getInstance(), null);
        // Nope has no limit check; only the success path changes the record.
        mInteractiveRepository.nope(userId, "user_info", new RequestListener<NopeSwipeResult>(getView()) {
            @Override
            public void success(NopeSwipeResult nopeResultResp) {
                getView().dismissLoading();
                mInteractiveRecord.nope = true;
                getView().nopeSuccess();
            }

            @Override
            public void onRequestError(ServerLogicException exception) {
                getView().showErrorMsg(exception.getMsg());
            }
        });
    }

    @Override
    public void superLike(int userId, String hxUserName) {

        getView().showLoading(App.getInstance(), null);
        new SuperLike(userId,"user_info",0);
        // A system-match value of 1 marks the record as matched and calls matchedBySuperLike;
        // otherwise superLikeSuccess runs.
        mInteractiveRepository.superLike(userId, hxUserName, false, "user_info", new RequestListener<SwipeResult>(getView()) {
            @Override
            public void success(SwipeResult swipeResultResp) {
                getView().dismissLoading();
                mInteractiveRecord.superLike = true;
                if(swipeResultResp.getIsSystemMatch() == 1){
                    mInteractiveRecord.matched = true;
                    getView().matchedBySuperLike();
                }else{
                    getView().superLikeSuccess();
                }
            }

            @Override
            public void onRequestError(ServerLogicException exception) {
                // Code 102 takes the match path; code 106 also marks the record matched but calls
                // superLikeSuccess rather than the match callback; any other code shows the
                // message.
                switch (exception.getErrorCode()){
                    case 102:
                        mInteractiveRecord.superLike = true;
                        mInteractiveRecord.matched = true;
                        getView().matchedBySuperLike();
                        break;
                    case 106:
                        mInteractiveRecord.matched = true;
                        mInteractiveRecord.superLike = true;
                        getView().superLikeSuccess();
                        break;
                    default:
                        getView().showErrorMsg(exception.getMsg());
                }
            }
        });
    }

    /**
     * square页面的滑动限制检查
     * @return true 表示受限，不能继续操作
     */
    @Override
    public boolean swipeLimitCheck2(){
        // VIP users get false (allowed) before any stored state is read; true means blocked.
        DetailContact.View view = getView();
        if (view == null) return true;
        //vip check
        if (AppUser.getInstance().isVip()) {
            return false;
        }
        UserDetail userDetail = AppUser.getInstance().latestUserDetail();
        // The default is a new empty map, so a missing key returns true through the empty check
        // below.
        HashMap<Integer, SquareSwipeLimit> squareSwipeLimitMap = Hawk.get("MAP_SQUARE_SWIPE_LIMIT", new HashMap<>());
        if (squareSwipeLimitMap.isEmpty()) return true;
        int myUserId = userDetail.getId();
        SquareSwipeLimit squareSwipeLimit = squareSwipeLimitMap.get(myUserId);
        if (squareSwipeLimit == null) return true;
        // A limit time of 0 or less selects a branch that never advances counters. There, a
        // positive first or second max allows the swipe uncounted, and only when both maxes are 0
        // does the normal countdown run.
        boolean isSuspend = squareSwipeLimit.getSquareLimitTime() <= 0;
        if (isSuspend) {
            if(squareSwipeLimit.getSquareFirstMaxCount() > 0){
                return false;
            }else if(squareSwipeLimit.getSquareSecondMaxCount() > 0){
                return false;
            }else{
                return countDownOrResetCountByNormal(view, squareSwipeLimit, squareSwipeLimitMap);
            }


        } else {
            //condition 1,  catch the minCheck first
            if(squareSwipeLimit.getSquareFirstMaxCount() > 0){
                // Stage one counts the swipe and allows it while the first count is below its max.
                // With max 3, counts 0, 1 and 2 are allowed and leave the count at 3, so the
                // fourth swipe falls to stage two.
                boolean isMinCheckCountLimitation = squareSwipeLimit.getSquareFirstSwipedCount() < squareSwipeLimit.getSquareFirstMaxCount();
                if (isMinCheckCountLimitation) {
                    int squareFirstSwipedCount = squareSwipeLimit.getSquareFirstSwipedCount();
                    squareSwipeLimit.setSquareFirstSwipedCount(squareFirstSwipedCount + 1);
                    updateSquareSwipeLimit(squareSwipeLimitMap, squareSwipeLimit);
                    return false;
                }else {
                    // Stage two applies only when its max is positive; otherwise, or once its
                    // count reaches the max, the first-check helper decides.
                    if(squareSwipeLimit.getSquareSecondMaxCount() > 0){
                        boolean isCheck2 = squareSwipeLimit.getSquareSecondSwipedCount() < squareSwipeLimit.getSquareSecondMaxCount();
                        if(isCheck2){
                            int squareSwipedCount2 = squareSwipeLimit.getSquareSecondSwipedCount();
                            squareSwipeLimit.setSquareSecondSwipedCount(squareSwipedCount2 + 1);
                            updateSquareSwipeLimit(squareSwipeLimitMap, squareSwipeLimit);
                            return false;
                        }else{
                            return countDownOrResetSwipeCountByFirstCheck(view, squareSwipeLimit, squareSwipeLimitMap);
                        }
                    }else{
                        return countDownOrResetSwipeCountByFirstCheck(view, squareSwipeLimit, squareSwipeLimitMap);
                    }
                }
            }else if(squareSwipeLimit.getSquareSecondMaxCount() > 0){
                //condition 2, minCheck1 的count上限被置位0，接下来如果接着触发swipe操作。
                //应该看看maxCheck2是否有被设置。
                boolean isMinCheckCountLimitation = squareSwipeLimit.getSquareSecondSwipedCount() < squareSwipeLimit.getSquareSecondMaxCount();
                // With the first max at 0 only the second counter is used, and when it runs out
                // the second-check helper takes over.
                if (isMinCheckCountLimitation) {
                    int squareSecondSwipeCount = squareSwipeLimit.getSquareSecondSwipedCount();
                    squareSwipeLimit.setSquareSecondSwipedCount(squareSecondSwipeCount + 1);
                    updateSquareSwipeLimit(squareSwipeLimitMap, squareSwipeLimit);
                    return false;
                } else {
                    return countDownOrResetSwipeCountBySecondCheck(view, squareSwipeLimit, squareSwipeLimitMap);
                }
            }else{
                // When both maxes are 0 and the limit time is positive, every like goes to the
                // normal countdown.
                return countDownOrResetCountByNormal(view, squareSwipeLimit, squareSwipeLimitMap);
            }

        }
    }

    /**
     * The entry is stored under its own userId, not the id used for the lookup, and the whole map
     * is rewritten to Hawk on each call.
     */
    private void updateSquareSwipeLimit(HashMap<Integer, SquareSwipeLimit> map, SquareSwipeLimit squareSwipeLimit){
        map.put(squareSwipeLimit.getUserId(), squareSwipeLimit);
        Hawk.put("MAP_SQUARE_SWIPE_LIMIT", map);
    }

    /**
     * Unlike the other two helpers, this one never resets counters and always returns true. Inside
     * an open window it shows the existing end time; otherwise it opens a window of limit time
     * starting now and saves it. For example, now 10000 and limit time 60000 give an end time of
     * 70000. A limit time of 0 or less gives an end time no later than now.
     */
    private boolean countDownOrResetCountByNormal(DetailContact.View view, SquareSwipeLimit squareSwipeLimit,HashMap<Integer, SquareSwipeLimit> swipeLimitMap){
        long currentTime = System.currentTimeMillis();
        if (currentTime< squareSwipeLimit.getSquareLimitEndTime()) {
            view.countDown(squareSwipeLimit.getSquareLimitEndTime(), 2);
        } else {
            long limitEndTime = currentTime+ squareSwipeLimit.getSquareLimitTime();
            squareSwipeLimit.setSquareLimitEndTime(limitEndTime);

            view.countDown(squareSwipeLimit.getSquareLimitEndTime(), 2);

            swipeLimitMap.put(squareSwipeLimit.getUserId(), squareSwipeLimit);
            Hawk.put("MAP_SQUARE_SWIPE_LIMIT", swipeLimitMap);
        }
        return true;
    }
    /**
     * End time 0 means no window is open yet: one is opened from now, shown, saved, and true is
     * returned. While now is before the end time, the countdown is shown again and the swipe is
     * blocked.
     */
    private boolean countDownOrResetSwipeCountBySecondCheck(DetailContact.View view, SquareSwipeLimit squareSwipeLimit, HashMap<Integer, SquareSwipeLimit> swipeLimitMap) {
        long currentTime = System.currentTimeMillis();
        if (squareSwipeLimit.getSquareLimitEndTime() == 0) {
            long limitEndTime = currentTime + squareSwipeLimit.getSquareLimitTime();
            squareSwipeLimit.setSquareLimitEndTime(limitEndTime);

            view.countDown(squareSwipeLimit.getSquareLimitEndTime(), 2);
            updateSquareSwipeLimit(swipeLimitMap, squareSwipeLimit);
            return true;
        }

        if (currentTime < squareSwipeLimit.getSquareLimitEndTime()) {
            view.countDown(squareSwipeLimit.getSquareLimitEndTime(), 2);
            return true;
        }

        // After the window, this swipe counts as the first of a new stage two. Clearing the end
        // time lets the next exhaustion open a fresh window. For example, a window opened at 10000
        // with limit 60000 blocks until 70000; a like at 70000 sets the counts to 0 and 1 and
        // returns false.
        squareSwipeLimit.setSquareFirstSwipedCount(0);
        squareSwipeLimit.setSquareSecondSwipedCount(1);
        squareSwipeLimit.setSquareLimitEndTime(0);

        updateSquareSwipeLimit(swipeLimitMap, squareSwipeLimit);

        return false;
    }

    /**
     * 第一段次数用尽后开始倒计时，倒计时结束后重置滑动计数
     * @return true 表示受限
     */
    private boolean countDownOrResetSwipeCountByFirstCheck(DetailContact.View view, SquareSwipeLimit squareSwipeLimit, HashMap<Integer, SquareSwipeLimit> swipeLimitMap) {

        long currentTime = System.currentTimeMillis();
        // The window logic is the same as in the second-check helper; the two differ only in how
        // they reset.
        if (squareSwipeLimit.getSquareLimitEndTime() == 0) {
            long limitEndTime = currentTime + squareSwipeLimit.getSquareLimitTime();
            squareSwipeLimit.setSquareLimitEndTime(limitEndTime);

            view.countDown(squareSwipeLimit.getSquareLimitEndTime(), 2);
            updateSquareSwipeLimit(swipeLimitMap, squareSwipeLimit);
            return true;
        }

        if (currentTime < squareSwipeLimit.getSquareLimitEndTime()) {
            view.countDown(squareSwipeLimit.getSquareLimitEndTime(), 2);
            return true;
        }

        // This swipe becomes the first of a new stage one, and stage two starts again from 0. With
        // first max 3, this like and the next two pass stage one before stage two is used again.
        squareSwipeLimit.setSquareFirstSwipedCount(1);
        squareSwipeLimit.setSquareSecondSwipedCount(0);
        squareSwipeLimit.setSquareLimitEndTime(0);

        updateSquareSwipeLimit(swipeLimitMap, squareSwipeLimit);

        return false;

    }
}
