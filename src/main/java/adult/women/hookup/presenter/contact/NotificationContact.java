package adult.women.hookup.presenter.contact;

import adult.women.hookup.net.response.SysNotificationResp;
import adult.women.hookup.presenter.view.BaseView;

import java.util.List;

/**
 * Contract for the system message list.
 */
public interface NotificationContact {
    interface Presenter {

        /**
         * @desc 获取系统消息
         */
        void loadSysMsg(boolean loadMore);

        /**
         * @desc 清空系统消息
         */
        void emptyMsg();

        /**
         * 当消息被锁时，给用户提示
         */
        void hasBeenLocked(int fromUserId);
    }

    interface View extends BaseView {
        /**
         * loadMore has the same name and type as the flag passed to loadSysMsg.
         */
        void onSysNotificationLoadSuccess(List<SysNotificationResp> data, boolean loadMore);

        /**
         * Failure carries no code, unlike the other load failures in these contracts.
         */
        void onSysNotificationLoadFailed();

        void emptyMsgSuccess();
    }
}
