/*
 * Loads the user's matches into an observable list page by page and reports each outcome to the
 * bound view, letting only one load run at a time. preLoadCheck waits a second, then either
 * fetches more rows when few are loaded and the server reports more, or tells the view the list is
 * empty. The other methods pass single actions to the repositories: deleting a chat conversation
 * and posting a refresh event, reporting a removed user, and marking a match as viewed. Each
 * callback checks getView() since the view may be unbound when a response comes back.
 */
package adult.women.hookup.presenter;

import adult.women.hookup.app.AppUser;
import adult.women.hookup.business.HxRepository;
import adult.women.hookup.business.InteractiveRepository;
import adult.women.hookup.business.UserRepository;
import adult.women.hookup.business.impl.HxRepositoryImpl;
import adult.women.hookup.business.impl.InteractiveRepositoryImpl;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.event.RefreshConversationListEvent;
import adult.women.hookup.exception.ServerLogicException;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.response.MatchedResp;
import adult.women.hookup.presenter.contact.MatchContact;
import adult.women.hookup.util.RedDotNotification;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.JsonElement;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * Presenter for the matches list, in the shape of VisitorPresenter. matched is the observable list
 * the view binds to; the view removes rows from it directly.
 */
public class MatchPresenter extends BasePresenter<MatchContact.View> implements MatchContact.Presenter {

    /**
     * Public so the view can bind to it; this presenter only adds rows to it or clears it.
     */
    public ObservableList<MatchedResp.Matched> matched = new ObservableArrayList<>();
    /**
     * Blocks overlapping getMatched requests. It is set before the request and cleared in success
     * and onError.
     */
    private boolean isLoading;
    private final UserRepository mUserRepository;
    private final InteractiveRepository mInteractiveRepository;
    private final HxRepository mHxRepository;

    public MatchPresenter(LifecycleOwner lifecycleOwner) {
        mUserRepository = new UserRepositoryImpl(lifecycleOwner);
        mInteractiveRepository = new InteractiveRepositoryImpl(lifecycleOwner);
        mHxRepository = new HxRepositoryImpl(lifecycleOwner);
    }

    @Override
    public void getMatched(boolean isRefresh) {
        // A call made while a load is in flight is dropped, not queued.
        if (isLoading) {
            return;
        }
        isLoading = true;
        mInteractiveRepository.getMatched(isRefresh, new RequestListener<MatchedResp>(getView()) {
            @Override
            public void success(MatchedResp matchedResp) {
                // Cleared before the view check so the flag resets even when the view is gone.
                MatchPresenter.this.isLoading = false;
                // A refresh replaces the list with the returned page; otherwise the rows are
                // appended, and a null rows list adds nothing.
                if (isRefresh) {
                    matched.clear();
                }
                if (matchedResp.getRows() != null) {
                    matched.addAll(matchedResp.getRows());
                }
                if (getView() != null) {
                    getView().matchedLoadSuccess(isRefresh);
                }
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                if (getView() != null) {
                    getView().matchedLoadFailed(e.getErrorCode());
                }
            }

            @Override
            public void onNetworkError(IOException e) {
                if (getView() != null) {
                    getView().onNetworkError(e);
                }
            }

            @Override
            public void onError(Throwable t) {
                isLoading = false;
            }
        });
    }

    @Override
    public void preLoadCheck() {
        // Runs on the UI thread after 1000 ms and does nothing if the view has gone by then.
        ThreadUtils.runOnUiThreadDelayed(() -> {
            MatchContact.View view;
            if ((view = getView()) == null) {
                return;
            }
            // Example: with 0 rows and a total of 10 this refreshes; with 4 rows and a total of 10
            // it loads the next page; with 4 rows and a total of 5 neither branch runs.
            if (matched.size() <= 6 && RedDotNotification.getInstance().getMatchedTotal() > 6) {
                getMatched(matched.size() <= 0);
            } else if (matched.isEmpty()) {
                // 105 is reported when the user has at least one public photo, 106 when there is
                // none.
                boolean hasPhoto = AppUser.getInstance().latestUserDetail().getPublicPicUrl().size() > 0;
                view.matchedLoadFailed(hasPhoto ? 105 : 106);
            }
        }, 1000);
    }

    @Override
    public void deleteConversation(String hxUserName) {
        // No callback is given, so the refresh event is posted whatever the delete's outcome.
        mHxRepository.deleteConversation(hxUserName, null);
        EventBus.getDefault().post(new RefreshConversationListEvent());
    }

    /**
     * The argument is the removed user's id, or -1 when no row was removed.
     */
    @Override
    public void hasBeenLocked(int friendId) {
        // Zero and below, including the -1 case, send no request.
        if (friendId <= 0)
            return;
        mUserRepository.hasBeenLocked("matched", friendId, new RequestListener<JsonElement>(getView()) {
            @Override
            public void success(JsonElement jsonElement) {
            }
        });
    }

    @Override
    public void viewedNewMatchedFriend(int matchedId) {
        // The view hears of the viewed id only when the request succeeds.
        mInteractiveRepository.viewMatched(matchedId, new RequestListener<JsonElement>(getView()) {
            @Override
            public void success(JsonElement jsonElement) {
                if (getView() != null) {
                    getView().viewMatchedSuccess(matchedId);
                }
            }
        });
    }
}
