/*
 * Binds chat conversations to list rows. Each row shows a preview of the last message, its time,
 * an unread marker, VIP and verification icons, and a name and avatar. The preview text and colour
 * depend on the message direction, whether it is unread and its body type. The icons come from a
 * map keyed by conversation id, set through setVipVerifyStatusCache and extended by
 * addNewConversationStatus. That method reads message attributes on an IO thread and merges only
 * unseen ids, then redraws. Names and avatars are read from the local database on each bind.
 * removeByConversationId drops one row and reports the new size to an optional listener.
 */
package adult.women.hookup.view.adapter;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.db.DB;
import adult.women.hookup.db.entity.HxUserInfo;
import adult.women.hookup.db.entity.HxVipVerifyStatus;

import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.utils.EaseDateUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.exceptions.HyphenateException;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationAdapter extends BaseQuickAdapter<EMConversation, BaseViewHolder> {

    /**
     * Keyed by conversation id. While this is null, both icons are hidden on every row and
     * addNewConversationStatus does nothing.
     */
    private HashMap<String, HxVipVerifyStatus> mVipVerifyStatusCache;
    private OnConversationListChangedListener mOnConversationListChangedListener;

    /**
     * Any row's icons may change with a new map, so every row is redrawn.
     */
    public void setVipVerifyStatusCache(HashMap<String, HxVipVerifyStatus> vipVerifyStatusCache) {
        mVipVerifyStatusCache = vipVerifyStatusCache;
        notifyDataSetChanged();
    }

    public ConversationAdapter(List<EMConversation> data) {
        super(R.layout.item_conversation, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, EMConversation emConversation) {
        EMMessage lastMessage = emConversation.getLastMessage();

        // Clearing both fields stops a recycled row from keeping the text of another conversation.
        if (lastMessage == null) {
            baseViewHolder.setText(R.id.mLastMsgTv, "");
            baseViewHolder.setText(R.id.mLastMsgTimeTv, "");
        } else {
            EMMessageBody body = lastMessage.getBody();

            // For received messages, an unread last message always shows the generic notice in the
            // c_ff0000 colour, whatever its body type. A read text message shows its content only
            // if isShowReceiveMsg allows it.
            if (lastMessage.direct() == EMMessage.Direct.RECEIVE) {
                if (lastMessage.isUnread()) {
                    baseViewHolder.setText(R.id.mLastMsgTv, getContext().getResources().getString(R.string.you_got_a_new_message));
                    baseViewHolder.setTextColor(R.id.mLastMsgTv, getContext().getResources().getColor(R.color.c_ff0000));
                } else if (body instanceof EMTextMessageBody) {
                    if (isShowReceiveMsg(lastMessage)) {
                        baseViewHolder.setText(R.id.mLastMsgTv, EaseSmileUtils.getSmiledText(getContext(), ((EMTextMessageBody) body).getMessage()));
                    } else {
                        baseViewHolder.setText(R.id.mLastMsgTv, getContext().getResources().getString(R.string.you_got_a_new_message));
                    }
                    baseViewHolder.setTextColor(R.id.mLastMsgTv, getContext().getResources().getColor(R.color.c_717171));
                } else if (body instanceof EMImageMessageBody) {
                    baseViewHolder.setText(R.id.mLastMsgTv, getContext().getResources().getString(R.string.have_read_photo_msg));
                    baseViewHolder.setTextColor(R.id.mLastMsgTv, getContext().getResources().getColor(R.color.c_717171));
                } else if (body instanceof EMVoiceMessageBody) {
                    baseViewHolder.setText(R.id.mLastMsgTv, getContext().getResources().getString(R.string.have_read_voice_msg));
                    baseViewHolder.setTextColor(R.id.mLastMsgTv, getContext().getResources().getColor(R.color.c_717171));
                }
            } else {
                // For sent messages, text is shown with smileys rendered, and image or voice
                // bodies get fixed labels. The colour is then set to c_717171 whatever the body
                // type.
                if (body instanceof EMTextMessageBody) {
                    baseViewHolder.setText(R.id.mLastMsgTv, EaseSmileUtils.getSmiledText(getContext(), ((EMTextMessageBody) body).getMessage()));
                } else if (body instanceof EMImageMessageBody) {
                    baseViewHolder.setText(R.id.mLastMsgTv, getContext().getResources().getString(R.string.have_read_photo_msg));
                } else if (body instanceof EMVoiceMessageBody) {
                    baseViewHolder.setText(R.id.mLastMsgTv, getContext().getResources().getString(R.string.have_read_voice_msg));
                }
                baseViewHolder.setTextColor(R.id.mLastMsgTv, getContext().getResources().getColor(R.color.c_717171));
            }

            baseViewHolder.setText(R.id.mLastMsgTimeTv, EaseDateUtils.getTimestampString(getContext(), new Date(lastMessage.getMsgTime())));
        }

        // Only the marker's visibility depends on the count; the number itself is not written
        // here.
        int unReadMsgCount = emConversation.getUnreadMsgCount();
        baseViewHolder.setVisible(R.id.mUnReadMsgTv, unReadMsgCount > 0);

        if (mVipVerifyStatusCache != null) {
            HxVipVerifyStatus hxVipVerifyStatus = mVipVerifyStatusCache.get(emConversation.conversationId());

            // A conversation with no cached entry hides both icons. Otherwise the VIP icon shows
            // only when isVip is 1, and the verify icon only when isVerified is 2.
            if (hxVipVerifyStatus == null) {
                baseViewHolder.setGone(R.id.mVipStatusIv, true);
                baseViewHolder.setGone(R.id.mVerifyStatusIv, true);
            } else {
                baseViewHolder.setGone(R.id.mVipStatusIv, !(hxVipVerifyStatus.isVip == 1));
                baseViewHolder.setGone(R.id.mVerifyStatusIv, !(hxVipVerifyStatus.isVerified == 2));
            }
        } else {
            baseViewHolder.setGone(R.id.mVipStatusIv, true);
            baseViewHolder.setGone(R.id.mVerifyStatusIv, true);
        }

        CircleImageView headView = baseViewHolder.getView(R.id.mUserHeadCiv);
        // This database lookup by conversation id runs synchronously each time a row is bound.
        HxUserInfo hxUserInfo = DB.getInstance().getAppDB().hxUserInfoDao().getHxUserInfo(emConversation.conversationId());

        if (hxUserInfo == null) {
            // With no stored user info, the first eight characters of the conversation id stand in
            // as the name, and the default avatar is loaded.
            baseViewHolder.setText(R.id.mConversationIdTv, emConversation.conversationId().substring(0, 8));

            Glide
                    .with(Utils.getApp())
                    .load(R.drawable.ic_def_avatar)
                    .error(R.drawable.ic_def_avatar)
                    .placeholder(R.drawable.ic_def_avatar)
                    .into(headView);
        } else {
            baseViewHolder.setText(R.id.mConversationIdTv, hxUserInfo.hxNickName);

            String hxAvatar = hxUserInfo.hxAvatar;
            // The query string asks for an image resized to fill 88 by 88. The default avatar is
            // used both while loading and on error.
            Glide
                    .with(Utils.getApp())
                    .load(hxAvatar + "?x-oss-process=image/resize,m_fill,h_88,w_88")
                    .error(R.drawable.ic_def_avatar)
                    .placeholder(R.drawable.ic_def_avatar)
                    .into(headView);
        }
    }

    /**
     * 判断该消息是否需要显示
     *
     * @param message
     */
    private boolean isShowReceiveMsg(EMMessage message) {
        // With no current user, received text is never shown, so the row falls back to the generic
        // notice.
        if (AppUser.getInstance() == null) return false;
        return AppUser.getInstance().isShowMsg(message);
    }

    /**
     * Removes the conversation with the given id and reports the new list size.
     *
     * @param conversationId
     */
    public void removeByConversationId(String conversationId) {
        // An empty id or an empty list returns at once. Only the first matching conversation is
        // removed, and the listener is told the size after that removal. If no conversation
        // matches, nothing is removed and no callback is made.
        if (TextUtils.isEmpty(conversationId)) return;

        List<EMConversation> data = getData();
        if (data.isEmpty()) return;

        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).conversationId().equals(conversationId)) {
                removeAt(i);

                if (mOnConversationListChangedListener != null) {
                    mOnConversationListChangedListener.onSizeChanged(getData().size());
                }

                break;
            }
        }
    }

    public void setOnConversationListChangedListener(OnConversationListChangedListener onConversationListChangedListener) {
        mOnConversationListChangedListener = onConversationListChangedListener;
    }

    /**
     * Receives the list size after a conversation is removed through removeByConversationId.
     */
    public interface OnConversationListChangedListener {
        void onSizeChanged(int size);
    }

    /**
     * Builds VIP and verification entries from message attributes off the main thread, at most one
     * per conversation id. Messages without an integer "userId" attribute are skipped. isVip is
     * stored as 1 or 0, and identity_audit_status defaults to 0.
     */
    public void addNewConversationStatus(List<EMMessage> messages) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<HashMap<String, HxVipVerifyStatus>>() {
            @Override
            public HashMap<String, HxVipVerifyStatus> doInBackground() throws Throwable {
                // Returning null makes onSuccess exit, so nothing is merged while no map is set.
                if (mVipVerifyStatusCache == null) return null;

                HashMap<String, HxVipVerifyStatus> newStatus = new HashMap<>();
                for (EMMessage message : messages) {
                    String hxMsgFrom = message.conversationId();

                    // The first usable message for a conversation wins, and later ones are
                    // skipped.
                    if (newStatus.containsKey(hxMsgFrom)) continue;

                    boolean booleanAttribute = message.getBooleanAttribute("isVip", false);
                    int userId;
                    try {
                        // This overload has no default and throws when the attribute is absent.
                        // Such a message is skipped without an entry, so a later message from the
                        // same conversation can still supply one.
                        userId = message.getIntAttribute("userId");
                    } catch (HyphenateException e) {
                        continue;
                    }
                    int identityAuditStatus = message.getIntAttribute("identity_audit_status", 0);

                    HxVipVerifyStatus hxVipVerifyStatus = new HxVipVerifyStatus();
                    hxVipVerifyStatus.isVerified = identityAuditStatus;
                    hxVipVerifyStatus.hxUserId = hxMsgFrom;
                    hxVipVerifyStatus.userId = userId;
                    hxVipVerifyStatus.isVip = booleanAttribute ? 1 : 0;

                    newStatus.put(hxMsgFrom, hxVipVerifyStatus);
                }

                return newStatus;
            }

            @Override
            public void onSuccess(HashMap<String, HxVipVerifyStatus> result) {
                // Existing entries are never overwritten; only new ids are added. Example: with a
                // cached {a} and a result {a, b}, only b is added, followed by a single redraw.
                // When nothing is new, no redraw happens.
                if (result == null || mVipVerifyStatusCache == null) return;

                boolean isDataSetChanged = false;
                for (Map.Entry<String, HxVipVerifyStatus> entry : result.entrySet()) {
                    if (mVipVerifyStatusCache.containsKey(entry.getKey())) continue;

                    isDataSetChanged = true;
                    mVipVerifyStatusCache.put(entry.getKey(), entry.getValue());
                }

                if (isDataSetChanged) {
                    notifyDataSetChanged();
                }
            }
        });
    }
}
