/*
 * Declares the server calls behind matching and discovery: matched lists, who liked or visited the
 * user, nearby, hot and square feeds, swipe actions (like, super like, nope, rewind) and paid
 * exposure. Every method returns void and delivers its typed response through the RequestListener
 * passed in. List-style calls take either a refresh flag or a FriendCardInfoReq filter, and
 * getRandomSquareData takes explicit page and pageSize. Swipe results come in two shapes: like and
 * superLike yield SwipeResult, while nope and rewind yield NopeSwipeResult.
 */
package adult.women.hookup.business;

import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.request.FriendCardInfoReq;
import adult.women.hookup.net.response.AddExposureResp;
import adult.women.hookup.net.response.ChatByMatchedResp;
import adult.women.hookup.net.response.FriendBaseInfo;
import adult.women.hookup.net.response.LikeMeResp;
import adult.women.hookup.net.response.MatchedResp;
import adult.women.hookup.net.response.MyLikeResp;
import adult.women.hookup.net.response.NopeSwipeResult;
import adult.women.hookup.net.response.SwipeResult;
import adult.women.hookup.net.response.VisitorsMeResp;

import com.google.gson.JsonElement;

import java.util.List;

public interface InteractiveRepository {

    /**
     * The refresh flag lets the caller choose between reloading the list and continuing from
     * earlier results.
     */
    void getMatched(boolean refresh, RequestListener<MatchedResp> requestListener);

    void viewMatched(int userId, RequestListener<JsonElement> requestListener);

    void chatByMatched(int userId, RequestListener<ChatByMatchedResp> requestListener);

    /**
     * clearUnread is a separate flag from refresh, so a reload and clearing the unread state can
     * be requested independently.
     */
    void getLikeMe(boolean refresh, boolean clearUnread, RequestListener<LikeMeResp> requestListener);

    void getNearBy(boolean refresh, FriendCardInfoReq friendCardInfoReq, RequestListener<List<FriendBaseInfo>> requestListener);

    /**
     * like and superLike have the same signature, including the isLevelMatched flag.
     */
    void like(int userId, String userHxId, boolean isLevelMatched, String type, RequestListener<SwipeResult> requestListener);

    void superLike(int userId, String userHxId, boolean isLevelMatched, String type, RequestListener<SwipeResult> requestListener);

    /**
     * Unlike like, nope takes no chat ID and no isLevelMatched flag, only the user ID and type.
     */
    void nope(int userId, String type, RequestListener<NopeSwipeResult> requestListener);

    /**
     * rewind takes only a user ID and shares NopeSwipeResult with nope.
     */
    void rewind(int userId, RequestListener<NopeSwipeResult> requestListener);

    void getMyLike(boolean refresh, RequestListener<MyLikeResp> requestListener);

    void getVisitorMe(boolean isRefresh,RequestListener<VisitorsMeResp> requestListener);

    void hot(FriendCardInfoReq friendCardInfoReq, RequestListener<List<FriendBaseInfo>> requestListener);

    void getSquareData(FriendCardInfoReq friendCardInfoReq, RequestListener<List<FriendBaseInfo>> requestListener);

    /**
     * Pages by explicit page and pageSize instead of a FriendCardInfoReq.
     */
    void getRandomSquareData(int page, int pageSize, RequestListener<List<FriendBaseInfo>> requestListener);

    /**
     * goodsId is an int while countryId is a long, so callers must pass the country as a long.
     */
    void addExposure(int goodsId, long countryId, RequestListener<AddExposureResp> requestListener);
}
