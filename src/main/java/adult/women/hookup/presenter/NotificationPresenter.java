/*
 * Loads pages of system notifications, rewrites each item's text as HTML with the sender's
 * nickname and certain keywords highlighted, and handles clearing the list and the hasBeenLocked
 * report. The paging state lives in mReq: each load advances or resets its page before the
 * request, and a failed load-more steps it back.
 */
package adult.women.hookup.presenter;

import adult.women.hookup.business.UserRepository;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.exception.ServerLogicException;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.request.SysNotificationReq;
import adult.women.hookup.net.response.SysNotificationResp;
import adult.women.hookup.presenter.contact.NotificationContact;
import adult.women.hookup.util.RedDotNotification;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonElement;

import java.util.List;

public class NotificationPresenter extends BasePresenter<NotificationContact.View> implements NotificationContact.Presenter {

    private final UserRepository mUserRepository;
    /**
     * Page state shared across loads; it starts at page 1 with size 30, and each request also
     * passes 30.
     */
    private final SysNotificationReq mReq = new SysNotificationReq(1, 30);

    public NotificationPresenter(LifecycleOwner lifecycleOwner) {
        mUserRepository = new UserRepositoryImpl(lifecycleOwner);
    }

    @Override
    public void hasBeenLocked(int fromUserId) {
        // Sends the report with the "notifications" source tag; success only hides the loading
        // indicator.
        mUserRepository.hasBeenLocked("notifications", fromUserId, new RequestListener<JsonElement>(getView()) {
            @Override
            public void success(JsonElement anonymous) {
                getView().dismissLoading();
            }
        });
    }

    @Override
    public void loadSysMsg(boolean loadMore) {
        // A load-more advances the page before the request; a fresh load restarts at 1.
        if (loadMore) {
            mReq.setPage(mReq.getPage() + 1);
        } else {
            mReq.setPage(1);
        }
        mUserRepository.loadSysMsg(mReq.getPage(), 30, new RequestListener<List<SysNotificationResp>>(getView()) {
            @Override
            public void success(List<SysNotificationResp> sysNotificationResps) {
                for (SysNotificationResp resp : sysNotificationResps) {
                    SysNotificationResp.FromUser user = resp.getFromUser();

                    // Items without a sender keep no formatted content.
                    if (user != null) {
                        String c = resp.getContent();
                        // Each phrase is wrapped in a font tag with the highlight colour, and
                        // replace covers every occurrence. The inserted tags contain none of the
                        // phrases, so later checks do not match them.
                        if (c.contains("public photos")) {
                            c = c.replace("public photos", "<font color='#FF55B2'>public photos</font>");
                        }
                        if (c.contains("private photos")) {
                            c = c.replace("private photos", "<font color='#FF55B2'>private photos</font>");
                        }
                        if (c.contains("personal introduction")) {
                            c = c.replace("personal introduction", "<font color='#FF55B2'>personal introduction</font>");
                        }
                        if (c.contains("avatar")) {
                            c = c.replace("avatar", "<font color='#FF55B2'>avatar</font>");
                        }
                        // Example: content "changed avatar" from a sender becomes the highlighted
                        // nickname, two spaces, then "changed" and a highlighted "avatar".
                        resp.setFormatContent("<font color='#FF55B2'>" + user.getNickname() + "</font>" + "  " + c);
                    }
                }
                getView().dismissLoading();
                getView().onSysNotificationLoadSuccess(sysNotificationResps, loadMore);
                // The red-dot count is cleared after any successful load, including load-more.
                RedDotNotification.getInstance().setSysNotificationTotal(0);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                getView().onSysNotificationLoadFailed();
                // Example: a failed load-more from page 3 steps back to 2, so the next load-more
                // asks for 3 again; max keeps the page at 1 or more.
                if (loadMore) {
                    // 加载更多失败时回退页码
                    mReq.setPage(Integer.max(mReq.getPage() - 1, 1));
                }
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                // Server logic errors only show the message; the page is not stepped back on this
                // path.
                getView().showErrorMsg(e.getMsg());
            }
        });
    }

    @Override
    public void emptyMsg() {
        // The view is told the list is empty only after the server call succeeds.
        mUserRepository.emptySysNotification(new RequestListener<JsonElement>(getView()) {
            @Override
            public void success(JsonElement anonymous) {
                getView().dismissLoading();
                getView().emptyMsgSuccess();
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                getView().showErrorMsg(e.getMsg());
            }
        });
    }
}
