/*
 * Pulls the server-side message history for a list of conversations in the background and stores,
 * per logged-in user and conversation, whether that pull succeeded. syncHxMsg keeps the
 * conversations not yet marked done and deals them round-robin into three maps. It hands each map
 * to a HxMsgSyncRunnable on a shared three-thread pool. Each runnable pages through the history,
 * writes the outcome to the record table and posts events. The isSynchronizing methods read the
 * pool's active count and the latest batch map, so getInstance must run first to create the pool.
 */
package adult.women.hookup.im;

import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.db.DB;
import adult.women.hookup.db.dao.HxMsgSyncRecordDao;
import adult.women.hookup.db.entity.HxMsgSyncRecord;
import adult.women.hookup.event.HxMsgSyncCompleteEvent;
import adult.women.hookup.event.PartMsgSyncCompleteEvent;
import adult.women.hookup.util.L;

import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMCursorResult;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class HxMsgSyncUtil {
    /**
     * Created together with the singleton in getInstance; three core and maximum threads let the
     * three maps of one call run in parallel, with up to 1024 tasks queued.
     */
    private static ThreadPoolExecutor executor;
    private static HxMsgSyncUtil mInstance;

    /**
     * Conversation id to stored record, or null when none exists, for the most recent batch;
     * replaced on each call that passes the login check, and read by isSynchronizing(String).
     */
    private HashMap<String, HxMsgSyncRecord> mCurrentSyncTask;

    public static HxMsgSyncUtil getInstance() {
        if (mInstance == null) {
            synchronized (HxMsgSyncUtil.class) {
                if (mInstance == null) {
                    mInstance = new HxMsgSyncUtil();
                    executor = new ThreadPoolExecutor(3, 3, 1, TimeUnit.MINUTES, new ArrayBlockingQueue<>(1024));
                }
            }
        }
        return mInstance;
    }

    /**
     * 加载环信的消息
     *
     * @param list 会话
     */
    public void syncHxMsg(List<EMConversation> list) {
        // Any active pool thread means a batch is still in progress, so a new request is dropped
        // rather than queued.
        if (executor.getActiveCount() > 0) {
            return;
        }
        LoginInfo loginInfo = AppUser.getInstance().latestLoginInfo();
        if (loginInfo == null) {
            return;
        }
        HxMsgSyncRecordDao hxMsgSyncRecordDao = DB.getInstance().getAppDB().hxMsgSyncRecordDao();
        mCurrentSyncTask = new HashMap<>();
        for (EMConversation conversation : list) {
            HxMsgSyncRecord syncRecord = hxMsgSyncRecordDao.getSyncRecord(loginInfo.getHxUserName(), conversation.conversationId());
            // Status 1 marks a finished pull; a missing record or status 2 (a failed pull) puts
            // the conversation back in the batch, so failures are retried on the next call.
            if (syncRecord == null || syncRecord.hasBeenSync != 1) {
                mCurrentSyncTask.put(conversation.conversationId(), syncRecord);
            }
        }
        if (mCurrentSyncTask.isEmpty()) {
            return;
        }

        HashMap<String, HxMsgSyncRecord> conversations0 = new HashMap<>();
        HashMap<String, HxMsgSyncRecord> conversations1 = new HashMap<>();
        HashMap<String, HxMsgSyncRecord> conversations2 = new HashMap<>();
        int index = 0;
        // Round-robin split by position: with five pending conversations, positions 0 and 3 go to
        // the first map, 1 and 4 to the second, and 2 to the third; an empty map makes its
        // runnable return at once.
        for (Map.Entry<String, HxMsgSyncRecord> item : mCurrentSyncTask.entrySet()) {
            int i = index % 3;
            if (i == 0) {
                conversations0.put(item.getKey(), mCurrentSyncTask.get(item.getKey()));
            } else if (i == 1) {
                conversations1.put(item.getKey(), mCurrentSyncTask.get(item.getKey()));
            } else {
                conversations2.put(item.getKey(), mCurrentSyncTask.get(item.getKey()));
            }
            index++;
        }
        executor.execute(new HxMsgSyncRunnable(conversations0));
        executor.execute(new HxMsgSyncRunnable(conversations1));
        executor.execute(new HxMsgSyncRunnable(conversations2));
    }

    public static class HxMsgSyncRunnable implements Runnable {
        private HashMap<String, HxMsgSyncRecord> conversationsId;
        private String myHxUserId;
        private HxMsgSyncRecordDao hxMsgSyncRecordDao;

        public HxMsgSyncRunnable(HashMap<String, HxMsgSyncRecord> conversationsId) {
            this.conversationsId = conversationsId;
            myHxUserId = AppUser.getInstance().latestLoginInfo().getHxUserName();
            hxMsgSyncRecordDao =
                    DB.getInstance().getAppDB().hxMsgSyncRecordDao();
        }

        @Override
        public void run() {
            if (conversationsId == null || conversationsId.isEmpty()) {
                return;
            }
            EMChatManager chatManager = EMClient.getInstance().chatManager();
            for (Map.Entry<String, HxMsgSyncRecord> item : conversationsId.entrySet()) {
                boolean errorFlag = false;
                try {
                    // History is fetched in pages of 50, each request using the id of the first
                    // message of the previous page as its cursor; a page shorter than 50 ends the
                    // loop, so 120 messages take three requests returning 50, 50 and 20.
                    int loadCount = 50;
                    String loadMsgId = null;
                    while (true) {
                        EMCursorResult<EMMessage> c = chatManager.fetchHistoryMessages(item.getKey(), EMConversation.EMConversationType.Chat, loadCount, loadMsgId);
                        if (c == null) {
                            break;
                        }
                        List<EMMessage> messageList = c.getData();
                        if (messageList == null || messageList.isEmpty() || messageList.size() < loadCount) {
                            break;
                        }
                        loadMsgId = messageList.get(0).getMsgId();
                    }
                } catch (HyphenateException e) {
                    errorFlag = true;
                    L.d("拉取消息出错（HyphenateException），结束当前线程的任务");
                    e.printStackTrace();
                } catch (Exception e) {
                    errorFlag = true;
                    L.d("拉取消息出错（Exception），结束当前线程的任务");
                    e.printStackTrace();
                }

                HxMsgSyncRecord syncRecord = item.getValue();
                if (syncRecord == null) {
                    syncRecord = new HxMsgSyncRecord();
                    syncRecord.hasBeenSync = errorFlag ? 2 : 1;
                    syncRecord.myHxUserId = myHxUserId;
                    syncRecord.friendHxUserId = item.getKey();
                    hxMsgSyncRecordDao.insert(syncRecord);
                } else {
                    syncRecord.hasBeenSync = errorFlag ? 2 : 1;
                    hxMsgSyncRecordDao.update(syncRecord);
                }

                // One completion event per conversation, posted whether or not the pull failed;
                // the batch event after the loop is posted once per non-empty map, so one
                // syncHxMsg call yields up to three of them.
                EventBus.getDefault().post(new HxMsgSyncCompleteEvent(item.getKey()));

                // After the pull, up to ten messages are loaded from the local database into the
                // conversation, starting from its last message.
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(item.getKey());

                if (conversation != null) {
                    EMMessage message = conversation.getLastMessage();
                    if (message != null) {
                        conversation.loadMoreMsgFromDB(message.getMsgId(), 10);
                    }
                }
            }

            //部分消息同步完成
            EventBus.getDefault().post(new PartMsgSyncCompleteEvent());

            // Fields are cleared after the batch event, so a second call to run stops at the null
            // check.
            conversationsId = null;
            myHxUserId = null;
            hxMsgSyncRecordDao = null;
        }
    }

    public boolean isSynchronizing() {
        if (executor == null) {
            return false;
        }
        if (executor.getActiveCount() > 0) {
            return true;
        }
        return false;
    }

    /**
     * The map value is the stored record, which is null for a conversation with no record yet,
     * so membership is checked by key.
     */
    public boolean isSynchronizing(String conId) {
        if (executor == null) {
            return false;
        }
        if (executor.getActiveCount() > 0) {
            if (mCurrentSyncTask == null || mCurrentSyncTask.isEmpty()) {
                return false;
            }
            // The map holds the whole latest batch, finished conversations included, so this
            // answers true for any of them while any task is still active.
            if (mCurrentSyncTask.containsKey(conId)) {
                return true;
            }
            return false;
        }
        return false;
    }
}
