/*
 * Renders one voice message in the chat list, choosing a sent or received layout when the row is
 * inflated. After the base row calls onInflateView and onFindViewById, onSetUpView binds the
 * avatar, duration, unread dot and download progress. For received messages it also shows either
 * the playable bubble or a locked placeholder. The shared voice player singleton is checked so a
 * clip that is already playing keeps its animation when the row is bound again. Send-state
 * callbacks toggle the progress bar and resend icon, and both setTimestamp versions hide the time
 * label when the previous message is less than five minutes older.
 */
package adult.women.hookup.im;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.db.DB;
import adult.women.hookup.db.entity.HxUserInfo;
import adult.women.hookup.util.L;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.adapter.EaseBaseAdapter;
import com.hyphenate.easeui.utils.EaseDateUtils;
import com.hyphenate.easeui.utils.EaseVoiceLengthUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowVoicePlayer;
import com.orhanobut.hawk.Hawk;

import java.util.Date;

public class DatingVoiceChatRow extends EaseChatRow {

    private ImageView mVoiceIv;
    private TextView mVoiceDurationTv;
    private ImageView mUnreadIv;
    private ImageView mMsgStatusIv;
    private ImageView mMyHeadCiv;              //头像
    private TextView mTimeTv;              //时间
    private ProgressBar mProgressPb;

    /**
     * Set only by startVoicePlayAnimation and null until the first play, which is why
     * stopVoicePlayAnimation checks it before stopping.
     */
    private AnimationDrawable voiceAnimation;

    private TextView mUnlockHintTv;
    private ImageView mPlaceholderIv;
    private ImageView mArrowIv;
    /**
     * Its minimum and maximum widths are changed in onSetUpView depending on whether a received
     * clip is shown or hidden behind the unlock hint.
     */
    private ConstraintLayout bubble;

    public DatingVoiceChatRow(Context context, boolean isSender) {
        super(context, isSender);
    }

    public DatingVoiceChatRow(Context context, EMMessage message, int position, Object adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Fields used later without a null check rely on both layouts declaring those ids, since
        // findViewById returns null for an id the inflated layout lacks.
        inflater.inflate(isSender ? R.layout.item_send_voice :
                R.layout.item_receive_voice, this);
    }

    @Override
    protected void onFindViewById() {
        mVoiceDurationTv = (TextView) findViewById(R.id.mVoiceDurationTv);
        mVoiceIv = (ImageView) findViewById(R.id.mVoiceIv);
        mMsgStatusIv = (ImageView) findViewById(R.id.mMsgStatusIv);
        mMyHeadCiv = (ImageView) findViewById(R.id.mMyHeadCiv);
        mUnreadIv = (ImageView) findViewById(R.id.mUnreadIv);
        mProgressPb = (ProgressBar) findViewById(R.id.mProgressPb);
        mTimeTv = (TextView) findViewById(R.id.mTimeTv);
        mUnlockHintTv = (TextView) findViewById(R.id.mUnlockHintTv);
        mPlaceholderIv = (ImageView) findViewById(R.id.mPlaceholderIv);
        mArrowIv = (ImageView) findViewById(R.id.mArrowIv);
        bubble = (ConstraintLayout) findViewById(R.id.bubble);
    }

    @Override
    protected void onSetUpView() {

        if (isSender) {
            // The sender's own avatar comes from the Hawk entry "KEY_USER_DETAIL", with a resize
            // suffix asking for an 88 by 88 filled image. When no detail is stored, an empty path
            // is loaded and the placeholder or error drawable shows the default avatar.
            UserDetail userDetail = Hawk.get("KEY_USER_DETAIL", null);
            Glide.with(getContext())
                    .load(userDetail != null ? userDetail.getAvatar() + "?x-oss-process=image/resize,m_fill,h_88,w_88" : "")
                    .placeholder(R.drawable.ic_def_avatar)
                    .error(R.drawable.ic_def_avatar)
                    .into(mMyHeadCiv);
        } else {
            // The peer's avatar is read from the local database row keyed by this message's
            // conversation id. A missing row falls back to the default avatar in the same way as
            // the sender branch.
            HxUserInfo hxUserInfo = DB.getInstance().getAppDB().hxUserInfoDao().getHxUserInfo(message.conversationId());
            Glide.with(getContext())
                    .load(hxUserInfo != null ? hxUserInfo.hxAvatar + "?x-oss-process=image/resize,m_fill,h_88,w_88" : "")
                    .placeholder(R.drawable.ic_def_avatar)
                    .error(R.drawable.ic_def_avatar)
                    .into(mMyHeadCiv);
        }

        if (mMsgStatusIv != null) {
            // The status icon doubles as the resend button; onMessageError makes it visible and
            // onMessageSuccess hides it again.
            mMsgStatusIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 点击重新发送
                    if (itemClickListener != null) {
                        itemClickListener.onResendClick(message);
                    }
                }
            });
        }

        if (mMyHeadCiv != null) {
            mMyHeadCiv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Passes the message's sender id, so on a sent row this reports the
                        // current user's own id.
                        itemClickListener.onUserAvatarClick(message.getFrom());
                    }
                }
            });
        }

        EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) message.getBody();
        // The length is shown with a trailing double quote, so a length of 12 reads 12". A length
        // of zero or less hides the label but keeps its space.
        int len = voiceBody.getLength();
        int voiceLength = 0;
        if (len > 0) {
            // Converts the clip length into a padding width that grows with the clip. It is
            // applied on the left for sent rows and on the right for received rows, which widens
            // the bubble for longer clips.
            voiceLength = EaseVoiceLengthUtils.getVoiceLength(getContext(), len);
            mVoiceDurationTv.setText(voiceBody.getLength() + "\"");
            mVoiceDurationTv.setVisibility(VISIBLE);
        } else {
            mVoiceDurationTv.setVisibility(INVISIBLE);
        }

        if (isSender) {
            mVoiceIv.setImageResource(cougar.dating.older.mature.women.sugar.life.R.drawable.ease_chatto_voice_playing);
            mVoiceDurationTv.setPadding(voiceLength, 0, 0, 0);
        } else {
            mVoiceIv.setImageResource(cougar.dating.older.mature.women.sugar.life.R.drawable.ease_chatfrom_voice_playing);
            mVoiceDurationTv.setPadding(0, 0, voiceLength, 0);
        }

        if (message.direct() == EMMessage.Direct.RECEIVE) {
            if (mUnreadIv != null) {
                if (message.isListened()) {
                    // hide the unread icon
                    mUnreadIv.setVisibility(INVISIBLE);
                } else {
                    mUnreadIv.setVisibility(VISIBLE);
                }
            }

            // The progress bar only appears while downloading when the client's
            // autodownloadThumbnail option is on. A PENDING body starts its download here each
            // time the row is bound, and onViewUpdate refreshes the bar as the status changes.
            if (voiceBody.downloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING
                    || voiceBody.downloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING) {
                if (EMClient.getInstance().getOptions().getAutodownloadThumbnail()) {
                    mProgressPb.setVisibility(View.VISIBLE);
                } else {
                    mProgressPb.setVisibility(View.INVISIBLE);
                }
                if (voiceBody.downloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING) {
                    EMClient.getInstance().chatManager().downloadAttachment(message);
                }
            } else {
                mProgressPb.setVisibility(View.INVISIBLE);
            }



            // When this check passes, the duration and voice icon are shown in a 70 to 225 dp
            // bubble. Otherwise the placeholder and unlock hint replace them, and the bubble is
            // held between 135 and 247 dp.
            if (AppUser.getInstance().isShowMsgFast(message)) {
                mVoiceDurationTv.setVisibility(len > 0 ? VISIBLE : INVISIBLE);
                mVoiceIv.setVisibility(VISIBLE);
                mPlaceholderIv.setVisibility(View.GONE);
                mUnlockHintTv.setVisibility(View.GONE);

                mArrowIv.setImageResource(R.drawable.icon_receive_msg_arrow);

                bubble.setMaxWidth(SizeUtils.dp2px(225));
                bubble.setMinWidth(SizeUtils.dp2px(70));
            } else {
                mVoiceDurationTv.setVisibility(View.GONE);
                mVoiceIv.setVisibility(View.GONE);
                mPlaceholderIv.setVisibility(View.VISIBLE);
                mUnlockHintTv.setVisibility(View.VISIBLE);

                mArrowIv.setImageResource(R.drawable.ic_receive_msg_arraw_shadow);

                bubble.setMaxWidth(SizeUtils.dp2px(247));
                bubble.setMinWidth(SizeUtils.dp2px(135));
            }
        } else {
            // Sent rows never show the unread dot.
            mUnreadIv.setVisibility(INVISIBLE);
        }
        EaseChatRowVoicePlayer voicePlayer = EaseChatRowVoicePlayer.getInstance(getContext());
        // Rebinding happens while a clip plays, so without this check the icon set just above
        // would stop the animation of the message being heard.
        if (voicePlayer.isPlaying() && message.getMsgId().equals(voicePlayer.getCurrentPlayingId())) {
            startVoicePlayAnimation();
        }
    }

    /**
     * The chosen drawable must be an AnimationDrawable, or the cast on the next step throws. The
     * drawable differs by direction so it matches the bubble side.
     */
    public void startVoicePlayAnimation() {
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            mVoiceIv.setImageResource(R.drawable.voice_from_icon);
        } else {
            mVoiceIv.setImageResource(R.drawable.voice_to_icon);
        }
        voiceAnimation = (AnimationDrawable) mVoiceIv.getDrawable();
        voiceAnimation.start();

        // hide the unread icon while playing a received voice message
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            mUnreadIv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stops the stored animation if one was started, then puts back the same static icon that
     * onSetUpView uses for this direction.
     */
    public void stopVoicePlayAnimation() {
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            mVoiceIv.setImageResource(cougar.dating.older.mature.women.sugar.life.R.drawable.ease_chatfrom_voice_playing);
        } else {
            mVoiceIv.setImageResource(cougar.dating.older.mature.women.sugar.life.R.drawable.ease_chatto_voice_playing);
        }
    }

    @Override
    protected void onViewUpdate(EMMessage msg) {
        // The base update runs first, and sent messages then return before the download check,
        // since only received voice bodies are downloaded.
        super.onViewUpdate(msg);
        L.d("onViewUpdate============");
        if (message.direct() == EMMessage.Direct.SEND) {
            return;
        }
        EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) msg.getBody();
        if (voiceBody.downloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING
                || voiceBody.downloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING) {
            mProgressPb.setVisibility(View.VISIBLE);
        } else {
            mProgressPb.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onMessageSuccess() {
        // Success clears both the progress bar and the resend icon.
        mProgressPb.setVisibility(View.INVISIBLE);
        if (mMsgStatusIv != null)
            mMsgStatusIv.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onMessageError() {
        mProgressPb.setVisibility(View.INVISIBLE);
        if (mMsgStatusIv != null)
            mMsgStatusIv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onMessageInProgress() {
        super.onMessageInProgress();
        // The visibility check avoids setting VISIBLE again on progress callbacks that arrive
        // repeatedly.
        if (mProgressPb.getVisibility() != View.VISIBLE) {
            mProgressPb.setVisibility(View.VISIBLE);
        }
        if (mMsgStatusIv != null)
            mMsgStatusIv.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void setTimestamp(TextView timestamp) {
        // Without an adapter there is no previous message to compare against, so the time label is
        // left as it was.
        if (adapter == null) {
            return;
        }

        // The first row always shows its time.
        if (position == 0) {
            mTimeTv.setText(EaseDateUtils.getTimestampString(getContext(), new Date(message.getMsgTime())));
            mTimeTv.setVisibility(View.VISIBLE);
        } else {
            // show time stamp if interval with prev chat message bigger than 5 minutes
            EMMessage prevMessage = null;
            if (adapter instanceof BaseAdapter) {
                prevMessage = (EMMessage) ((BaseAdapter) adapter).getItem(position - 1);
            }
            // An adapter matching both types uses the EaseBaseAdapter item, since it is assigned
            // last. An adapter matching neither leaves prevMessage null, so the time is shown.
            if (adapter instanceof EaseBaseAdapter) {
                prevMessage = (EMMessage) ((EaseBaseAdapter) adapter).getItem(position - 1);
            }
            // The limit is 300000 ms. A previous message at 10:00:00 and this one at 10:04:59
            // differ by 299000, so the label is hidden. At 10:05:00 the gap reaches the limit and
            // the time is shown.
            if (prevMessage != null && message.getMsgTime() - prevMessage.getMsgTime() < (5 * 60 * 1000)) {
                mTimeTv.setVisibility(View.GONE);
            } else {
                mTimeTv.setText(EaseDateUtils.getTimestampString(getContext(), new Date(message.getMsgTime())));
                mTimeTv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setTimestamp(EMMessage prevMessage) {
        // The caller supplies the previous message directly. A null value at any position after
        // the first shows the time, and the same five-minute rule as the adapter version applies.
        if (position == 0) {
            mTimeTv.setText(EaseDateUtils.getTimestampString(getContext(), new Date(message.getMsgTime())));
            mTimeTv.setVisibility(VISIBLE);
        } else {
            // show time stamp if interval with prev chat message bigger than 5 minutes
            if (prevMessage != null && message.getMsgTime() - prevMessage.getMsgTime() < (5 * 60 * 1000)) {
                mTimeTv.setVisibility(GONE);
            } else {
                mTimeTv.setText(EaseDateUtils.getTimestampString(getContext(), new Date(message.getMsgTime())));
                mTimeTv.setVisibility(VISIBLE);
            }
        }
    }
}
