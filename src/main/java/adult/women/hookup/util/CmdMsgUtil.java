/*
 * Sends command messages through the Hyphenate chat SDK to one chat user, one method per event
 * named in the method. Every send method reads the logged-in user's details from Hawk storage and
 * returns silently if none are stored. It then fills the same attribute set: sender avatar URL
 * with a resize suffix, nickname and id, a numeric type, server time in seconds, platform,
 * channel, app version and package name. The methods differ only in the command action string, the
 * type number, the avatar size and whether the two counter values are attached.
 */
package adult.women.hookup.util;

import adult.women.hookup.bean.UserDetail;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.orhanobut.hawk.Hawk;

public class CmdMsgUtil {

    private static CmdMsgUtil mInstance;

    private CmdMsgUtil() {
    }

    /**
     * Lazily creates the instance under a class lock; the instance holds no per-object state.
     */
    public static CmdMsgUtil getInstance() {

        if (mInstance == null) {
            synchronized (CmdMsgUtil.class) {
                if (mInstance == null) {
                    mInstance = new CmdMsgUtil();
                }
            }
        }

        return mInstance;
    }

    /**
     * Action "3" with type 3. sendLikeCmdMsg and sendMatchedCMDMsg use the same action string, so
     * a receiver has to read the type attribute to tell these apart. isAddNum and isAddNumPoint
     * are copied unchanged into the is_add_num attributes.
     */
    public void sendVisitorsCmdMsg(String hxUserId,int isAddNum,int isAddNumPoint) {

        // Without a stored user detail nothing is sent, and the caller is not told.
        UserDetail userDetail = Hawk.get("KEY_USER_DETAIL", null);
        if (userDetail == null) {
            return;
        }

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);

        EMCmdMessageBody body = new EMCmdMessageBody("3");

        // The avatar URL gets a suffix requesting an 88 by 88 filled resize; the two super-like
        // methods request 120 by 120.
        message.setAttribute("from_head", userDetail.getAvatar() + "?x-oss-process=image/resize,m_fill,h_88,w_88");
        message.setAttribute("from_nickName", userDetail.getNickname());
        message.setAttribute("from_userId", userDetail.getId());
        message.setAttribute("type", 3);
        // The stored server time is divided by 1000 with long division: 12345678 becomes 12345,
        // and the -1 default used when nothing is stored becomes 0.
        message.setAttribute("server_time", Hawk.get("KEY_SERVER_TIME", -1L) / 1000);
        message.setAttribute("is_add_num", isAddNum);
        message.setAttribute("is_add_num_point", isAddNumPoint);
        message.setAttribute("platform", "android");
        // Channel is read from the app's CHANNEL manifest metadata.
        message.setAttribute("channel", MetaDataUtils.getMetaDataInApp("CHANNEL"));
        message.setAttribute("version", AppUtils.getAppVersionName());
        message.setAttribute("package_name", AppUtils.getAppPackageName());

        message.setTo(hxUserId);
        message.addBody(body);

        // No status callback is attached to the message here, so the send result is not reported
        // back to the caller.
        EMClient.getInstance().chatManager().sendMessage(message);

    }

    /**
     * Action "1" with type 1 and a 120 by 120 avatar; sendSuperLikeAlreadyMatchedCMDMsg sends the
     * same action and size with another type.
     */
    public void sendSuperLikeCmdMsg(String hxUserId,int isAddNum,int isAddNumPoint) {

        UserDetail userDetail = Hawk.get("KEY_USER_DETAIL", null);
        if (userDetail == null) {
            return;
        }

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);

        EMCmdMessageBody body = new EMCmdMessageBody("1");

        message.setAttribute("from_head", userDetail.getAvatar() + "?x-oss-process=image/resize,m_fill,h_120,w_120");
        message.setAttribute("from_nickName", userDetail.getNickname());
        message.setAttribute("from_userId", userDetail.getId());
        message.setAttribute("type", 1);
        message.setAttribute("server_time", Hawk.get("KEY_SERVER_TIME", -1L) / 1000);
        message.setAttribute("is_add_num", isAddNum);
        message.setAttribute("is_add_num_point", isAddNumPoint);
        message.setAttribute("platform", "android");
        message.setAttribute("channel", MetaDataUtils.getMetaDataInApp("CHANNEL"));
        message.setAttribute("version", AppUtils.getAppVersionName());
        message.setAttribute("package_name", AppUtils.getAppPackageName());

        message.setTo(hxUserId);
        message.addBody(body);

        EMClient.getInstance().chatManager().sendMessage(message);

    }

    /**
     * Differs from sendSuperLikeCmdMsg only in its type attribute, 6, so receivers separate the
     * two by type.
     */
    public void sendSuperLikeAlreadyMatchedCMDMsg(String hxUserId,int isAddNum,int isAddNumPoint) {

        UserDetail userDetail = Hawk.get("KEY_USER_DETAIL", null);
        if (userDetail == null) {
            return;
        }

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);

        EMCmdMessageBody body = new EMCmdMessageBody("1");

        message.setAttribute("from_head", userDetail.getAvatar() + "?x-oss-process=image/resize,m_fill,h_120,w_120");
        message.setAttribute("from_nickName", userDetail.getNickname());
        message.setAttribute("from_userId", userDetail.getId());
        message.setAttribute("type", 6);
        message.setAttribute("server_time", Hawk.get("KEY_SERVER_TIME", -1L) / 1000);
        message.setAttribute("is_add_num", isAddNum);
        message.setAttribute("is_add_num_point", isAddNumPoint);
        message.setAttribute("platform", "android");
        message.setAttribute("channel", MetaDataUtils.getMetaDataInApp("CHANNEL"));
        message.setAttribute("version", AppUtils.getAppVersionName());
        message.setAttribute("package_name", AppUtils.getAppPackageName());

        message.setTo(hxUserId);
        message.addBody(body);

        EMClient.getInstance().chatManager().sendMessage(message);

    }

    /**
     * Action "2" and type 2. Unlike the other send methods, it takes no counter values and sets no
     * is_add_num or is_add_num_point attributes.
     */
    public void sendKissCmdMsg(String hxUserId) {

        UserDetail userDetail = Hawk.get("KEY_USER_DETAIL", null);
        if (userDetail == null) {
            return;
        }

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);

        EMCmdMessageBody body = new EMCmdMessageBody("2");

        message.setAttribute("from_head", userDetail.getAvatar() + "?x-oss-process=image/resize,m_fill,h_88,w_88");
        message.setAttribute("from_nickName", userDetail.getNickname());
        message.setAttribute("from_userId", userDetail.getId());
        message.setAttribute("type", 2);
        message.setAttribute("server_time", Hawk.get("KEY_SERVER_TIME", -1L) / 1000);
        message.setAttribute("platform", "android");
        message.setAttribute("channel", MetaDataUtils.getMetaDataInApp("CHANNEL"));
        message.setAttribute("version", AppUtils.getAppVersionName());
        message.setAttribute("package_name", AppUtils.getAppPackageName());

        message.setTo(hxUserId);
        message.addBody(body);

        EMClient.getInstance().chatManager().sendMessage(message);

    }

    /**
     * Action "3", type 4 and an 88 by 88 avatar; otherwise identical to sendVisitorsCmdMsg.
     */
    public void sendLikeCmdMsg(String hxUserId,int isAddNum,int isAddNumPoint) {

        UserDetail userDetail = Hawk.get("KEY_USER_DETAIL", null);
        if (userDetail == null) {
            return;
        }

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);

        EMCmdMessageBody body = new EMCmdMessageBody("3");

        message.setAttribute("from_head", userDetail.getAvatar() + "?x-oss-process=image/resize,m_fill,h_88,w_88");
        message.setAttribute("from_nickName", userDetail.getNickname());
        message.setAttribute("from_userId", userDetail.getId());
        message.setAttribute("type", 4);
        message.setAttribute("server_time", Hawk.get("KEY_SERVER_TIME", -1L) / 1000);
        message.setAttribute("is_add_num", isAddNum);
        message.setAttribute("is_add_num_point", isAddNumPoint);
        message.setAttribute("platform", "android");
        message.setAttribute("channel", MetaDataUtils.getMetaDataInApp("CHANNEL"));
        message.setAttribute("version", AppUtils.getAppVersionName());
        message.setAttribute("package_name", AppUtils.getAppPackageName());

        message.setTo(hxUserId);
        message.addBody(body);

        EMClient.getInstance().chatManager().sendMessage(message);

    }

    /**
     * Action "3" and type 5. It shares the action and avatar size with sendVisitorsCmdMsg and
     * sendLikeCmdMsg, so only the type attribute identifies it.
     */
    public void sendMatchedCMDMsg(String hxUserId,int isAddNum,int isAddNumPoint) {

        UserDetail userDetail = Hawk.get("KEY_USER_DETAIL", null);
        if (userDetail == null) {
            return;
        }

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);

        EMCmdMessageBody body = new EMCmdMessageBody("3");

        message.setAttribute("from_head", userDetail.getAvatar() + "?x-oss-process=image/resize,m_fill,h_88,w_88");
        message.setAttribute("from_nickName", userDetail.getNickname());
        message.setAttribute("from_userId", userDetail.getId());
        message.setAttribute("type", 5);
        message.setAttribute("server_time", Hawk.get("KEY_SERVER_TIME", -1L) / 1000);
        message.setAttribute("is_add_num", isAddNum);
        message.setAttribute("is_add_num_point", isAddNumPoint);
        message.setAttribute("platform", "android");
        message.setAttribute("channel", MetaDataUtils.getMetaDataInApp("CHANNEL"));
        message.setAttribute("version", AppUtils.getAppVersionName());
        message.setAttribute("package_name", AppUtils.getAppPackageName());

        message.setTo(hxUserId);
        message.addBody(body);

        EMClient.getInstance().chatManager().sendMessage(message);

    }
}
