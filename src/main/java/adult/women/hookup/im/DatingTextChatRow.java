/*
 * Renders one text chat message as a list row, with the layout picked by isSender. onInflateView
 * and onFindViewById build the row and cache its views. onSetUpView then loads the avatar and
 * shows the text either readable or blurred. It also wires the click, long-click, resend and
 * avatar handlers to the shared itemClickListener. The onMessage* callbacks switch the progress
 * bar and status icon as the send state changes, and the two setTimestamp overloads hide the time
 * label when this message came less than five minutes after the previous one.
 */
package adult.women.hookup.im;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.db.DB;
import adult.women.hookup.db.entity.HxUserInfo;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.MaskFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.MaskFilterSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.adapter.EaseBaseAdapter;
import com.hyphenate.easeui.utils.EaseDateUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;

public class DatingTextChatRow extends EaseChatRow {

    private CircleImageView mMyHeadCiv;
    private TextView mMsgContentTv;
    private ImageView mMsgStatusIv;
    private TextView mTimeTv;
    private ProgressBar mProgressPb;
    private ImageView mArrowIv;
    /**
     * Shown only while a received message is blurred; hidden whenever the text is readable.
     */
    private TextView mUnlockHintTv;

    public DatingTextChatRow(Context context, boolean isSender) {
        super(context, isSender);
    }

    /**
     * The adapter arrives as a plain Object because setTimestamp accepts either a BaseAdapter or
     * an EaseBaseAdapter and checks which one at run time.
     */
    public DatingTextChatRow(Context context, EMMessage message, int position, Object adapter) {
        super(context, message, position, adapter);
    }


    @Override
    protected void onInflateView() {
        // Both layouts are expected to hold the ids looked up in onFindViewById; a lookup that
        // finds nothing leaves its field null, which is why later uses are guarded.
        inflater.inflate(isSender ? R.layout.item_dating_chat_sender_row : R.layout.item_dating_chat_receive_row, this);
    }

    @Override
    protected void onFindViewById() {
        mMsgContentTv = (TextView) findViewById(R.id.mMsgContentTv);
        mMsgStatusIv = (ImageView) findViewById(R.id.mMsgStatusIv);
        mProgressPb = (ProgressBar) findViewById(R.id.mProgressPb);
        mMyHeadCiv = (CircleImageView)findViewById(R.id.mMyHeadCiv);
        mTimeTv = (TextView) findViewById(R.id.mTimeTv);
        mArrowIv = (ImageView) findViewById(R.id.mArrowIv);
        mUnlockHintTv = (TextView) findViewById(R.id.mUnlockHintTv);
    }

    @Override
    protected void onSetUpView() {
        // The cast assumes this row is bound only to text messages; any other body type throws
        // ClassCastException here.
        final EMTextMessageBody body = ((EMTextMessageBody) message.getBody());
        if (isSender) {
            // Own avatar comes from the cached user detail; when that is null an empty string is
            // loaded instead of a URL. The appended query asks the image host for an 88 by 88
            // fill-resized copy.
            UserDetail userDetail = AppUser.getInstance().latestUserDetail();
            Glide.with(getContext())
                    .load(userDetail != null ? userDetail.getAvatar() + "?x-oss-process=image/resize,m_fill,h_88,w_88" : "")
                    .placeholder(R.drawable.ic_def_avatar)
                    .error(R.drawable.ic_def_avatar)
                    .into(mMyHeadCiv);
        } else {
            // The peer's avatar is looked up in the local database by conversation id, and the
            // query runs synchronously within this bind.
            HxUserInfo hxUserInfo = DB.getInstance().getAppDB().hxUserInfoDao().getHxUserInfo(message.conversationId());
            Glide.with(getContext())
                    .load(hxUserInfo != null ? hxUserInfo.hxAvatar + "?x-oss-process=image/resize,m_fill,h_88,w_88" : "")
                    .placeholder(R.drawable.ic_def_avatar)
                    .error(R.drawable.ic_def_avatar)
                    .into(mMyHeadCiv);
        }

        // Text is readable when this user sent it or when isShowMsgFast allows the received
        // message. For example, a received message for which isShowMsgFast returns false takes the
        // else branch and is blurred, with the unlock hint shown.
        if (message.direct() == EMMessage.Direct.SEND || AppUser.getInstance().isShowMsgFast(message)) {
            // getSmiledText turns emoji codes in the text into image spans, which the readable
            // branch uses.
            Spannable span = EaseSmileUtils.getSmiledText(context, body.getMessage());
            // 设置内容
            if (mMsgContentTv != null) {
                // Sent and received readable text get different colours; the blurred branch uses a
                // third, muted colour.
                mMsgContentTv.setTextColor(context.getColor(message.direct() == EMMessage.Direct.SEND ? R.color.c_010101 : R.color.c_040404));
                mMsgContentTv.setText(span, TextView.BufferType.SPANNABLE);

                // Both branches set the minimum and maximum width, so bounds left from an earlier
                // bind of this view, such as the 110dp minimum, are overwritten.
                mMsgContentTv.setMinWidth(SizeUtils.dp2px(20));
                mMsgContentTv.setMaxWidth(SizeUtils.dp2px(225));
                mMsgContentTv.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                mMsgContentTv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            if (mArrowIv != null) {
                mArrowIv.setImageResource(R.drawable.icon_receive_msg_arrow);
            }
            if (mUnlockHintTv != null) {
                mUnlockHintTv.setVisibility(View.GONE);
            }
        } else {
            // The raw text is used without emoji conversion. A blur of radius 15 then covers it
            // from index 0 to its length, and an empty message gives a zero-length span with
            // nothing to blur.
            SpannableString spannableString = new SpannableString(body.getMessage());
            MaskFilter maskFilter = new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL);
            MaskFilterSpan maskSpan = new MaskFilterSpan(maskFilter);
            spannableString.setSpan(maskSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 设置内容
            if (mMsgContentTv != null) {
                mMsgContentTv.setText(spannableString, TextView.BufferType.SPANNABLE);
                // Only the blurred branch attaches a click handler; a tap forwards the message to
                // onBubbleClick.
                mMsgContentTv.setOnClickListener(v -> {
                    if (itemClickListener != null)
                        itemClickListener.onBubbleClick(message);
                });
                mMsgContentTv.setTextColor(context.getColor(R.color.c_73261f2c));
                mMsgContentTv.setMinWidth(SizeUtils.dp2px(110));
                mMsgContentTv.setMaxWidth(SizeUtils.dp2px(225));
                mMsgContentTv.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                mMsgContentTv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            if (mArrowIv != null) {
                mArrowIv.setImageResource(R.drawable.ic_receive_msg_arraw_shadow);
            }
            if (mUnlockHintTv != null) {
                mUnlockHintTv.setVisibility(View.VISIBLE);
            }
        }


        if (mMsgContentTv != null) {
            mMsgContentTv.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        return itemClickListener.onBubbleLongClick(v, message);
                    }
                    return true;
                }
            });
        }

        if (mMsgContentTv != null) {
            mMsgContentTv.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (mMsgContentTv == null) {
                        return true;
                    }
                    // The bubble is tagged true under action_chat_long_click before the listener
                    // runs, so code reading that tag sees the mark during the callback.
                    mMsgContentTv.setTag(cougar.dating.older.mature.women.sugar.life.R.id.action_chat_long_click, true);

                    if (itemClickListener != null) {
                        return itemClickListener.onBubbleLongClick(v, message);
                    }
                    // Returning true without a listener still consumes the long press, so no
                    // normal click follows it.
                    return true;
                }
            });
        }

        if (mMsgStatusIv != null) {
            mMsgStatusIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 点击重新发送
                    if (itemClickListener != null) {
                        // The message time is reset to now before resending, so the timestamp
                        // logic compares the resend time rather than the first attempt.
                        message.setMsgTime(System.currentTimeMillis());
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
                        // Passes the sender id, which for a sent message is this user's own id.
                        itemClickListener.onUserAvatarClick(message.getFrom());
                    }
                }
            });
        }
    }

    @Override
    protected void onMessageSuccess() {
        if (mMsgStatusIv != null) {
            mMsgStatusIv.setVisibility(View.INVISIBLE);
        }
        if (mProgressPb != null) {
            mProgressPb.setVisibility(View.INVISIBLE);
        }

        if (itemClickListener != null) {
            // The listener is notified only after both indicators are hidden.
            itemClickListener.onMessageSuccess(message);
        }
    }


    @Override
    protected void onMessageError() {
        if (mMsgStatusIv != null) {
            // The status icon shown here carries the resend click handler set in onSetUpView.
            mMsgStatusIv.setVisibility(View.VISIBLE);
        }
        if (mProgressPb != null) {
            mProgressPb.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onMessageInProgress() {
        if (mProgressPb != null) {
            mProgressPb.setVisibility(View.VISIBLE);
        }
        if (mMsgStatusIv != null) {
            mMsgStatusIv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void setTimestamp(TextView timestamp) {
        // Without an adapter the previous message cannot be looked up, so the label keeps its
        // current state. The timestamp parameter is ignored and mTimeTv from this row's own layout
        // is used instead.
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
            // Both checks run, so EaseBaseAdapter wins if the adapter matches both. An adapter of
            // neither type leaves prevMessage null, and the time is then shown.
            if (adapter instanceof BaseAdapter) {
                prevMessage = (EMMessage) ((BaseAdapter) adapter).getItem(position - 1);
            }
            if (adapter instanceof EaseBaseAdapter) {
                prevMessage = (EMMessage) ((EaseBaseAdapter) adapter).getItem(position - 1);
            }
            // The threshold is 300000 ms. Example: a previous message at 1000000 ms and this one
            // at 1250000 gives a gap of 250000, which hides the label. At 1300000 the gap is
            // exactly 300000, which is not less, so the time shows.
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
        if (position == 0) {
            mTimeTv.setText(EaseDateUtils.getTimestampString(getContext(), new Date(message.getMsgTime())));
            mTimeTv.setVisibility(View.VISIBLE);
        } else {
            // show time stamp if interval with prev chat message bigger than 5 minutes
            if (prevMessage != null && message.getMsgTime() - prevMessage.getMsgTime() < (5 * 60 * 1000)) {
                mTimeTv.setVisibility(View.GONE);
            } else {
                mTimeTv.setText(EaseDateUtils.getTimestampString(getContext(), new Date(message.getMsgTime())));
                mTimeTv.setVisibility(View.VISIBLE);
            }
        }
    }
}
