/*
 * Renders an image message in the chat list using separate send and receive layouts. It loads the
 * sender's avatar, routes taps on the status icon and avatar to the item click listener, and on
 * received messages shows an unlock hint unless AppUser.isShowMsgFast allows the message. The
 * progress, success and error hooks toggle the progress bar, percent text and failure icon, and
 * success draws the image; timestamps show on the first row or after a gap of five minutes or
 * more.
 */
package adult.women.hookup.im;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.db.DB;
import adult.women.hookup.db.entity.HxUserInfo;
import adult.women.hookup.util.DatingChatImageUtil;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.adapter.EaseBaseAdapter;
import com.hyphenate.easeui.utils.EaseDateUtils;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.orhanobut.hawk.Hawk;

import java.util.Date;

public class DatingImageChatRow extends EaseChatRow {


    private EaseImageView mImage;
    private ProgressBar mProgressPb;
    private TextView mProgressTv;
    private ImageView mMsgStatusIv;
    private TextView mTimeTv;
    private ImageView mMyHeadCiv;
    private TextView mUnlockHintTv;


    public DatingImageChatRow(@NonNull Context context, boolean isSender) {
        super(context, isSender);
    }

    @Override
    protected void onInflateView() {
        // Both layouts must hold mProgressPb and mTimeTv, since later code uses them without null
        // checks.
        inflater.inflate(isSender ? R.layout.item_send_image : R.layout.item_receive_image, this);
    }

    @Override
    protected void onFindViewById() {
        mImage = findViewById(R.id.image);
        mProgressPb = findViewById(R.id.mProgressPb);
        mProgressTv = findViewById(R.id.mProgressTv);
        mMsgStatusIv = findViewById(R.id.mMsgStatusIv);
        mTimeTv = findViewById(R.id.mTimeTv);
        mMyHeadCiv = findViewById(R.id.mMyHeadCiv);
        mUnlockHintTv = findViewById(R.id.mUnlockHintTv);
    }

    @Override
    protected void onSetUpView() {

        if(isSender){

            // Own avatar comes from the Hawk entry KEY_USER_DETAIL with a query asking for an 88
            // by 88 fill-resized copy; with no entry an empty URL loads and the default drawable
            // shows.
            UserDetail userDetail = Hawk.get("KEY_USER_DETAIL", null);

            Glide.with(getContext()).load(userDetail != null ? userDetail.getAvatar()+"?x-oss-process=image/resize,m_fill,h_88,w_88" : "")
                    .placeholder(R.drawable.ic_def_avatar).error(R.drawable.ic_def_avatar).into(mMyHeadCiv);

        }else{

            // The peer's avatar comes from the HxUserInfo row matched by the message's
            // conversation id, with the same resize query and fallback.
            HxUserInfo hxUserInfo = DB.getInstance().getAppDB().hxUserInfoDao().getHxUserInfo(message.conversationId());

            Glide.with(getContext()).load((hxUserInfo != null ? hxUserInfo.hxAvatar+"?x-oss-process=image/resize,m_fill,h_88,w_88" : ""))
                    .placeholder(R.drawable.ic_def_avatar).error(R.drawable.ic_def_avatar).into(mMyHeadCiv);
        }

        if (mMsgStatusIv != null) {
            // This icon is made visible only by onMessageError, so a tap asks the listener to
            // resend the failed message.
            mMsgStatusIv.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onResendClick(message);
                }
            });
        }

        if (mMyHeadCiv != null) {
            mMyHeadCiv.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onUserAvatarClick(message.getFrom());
                }
            });
        }

        // Received images are drawn only in onMessageSuccess; this branch just toggles the hint,
        // while sent images are drawn at once.
        if(message.direct() == EMMessage.Direct.RECEIVE){

            /**
             * 接收方为对方消息，如果设置了消息不模糊，或者是当前会话被自动解锁，则不模糊
             */
            if(AppUser.getInstance().isShowMsgFast(message)){
                if(mUnlockHintTv != null){
                    mUnlockHintTv.setVisibility(GONE);
                }
            }else{
                if(mUnlockHintTv != null){
                    mUnlockHintTv.setVisibility(VISIBLE);
                }
            }
        }else{
            showImageView(message);
        }
    }


    @Override
    protected void onMessageInProgress() {

        // While sending, the percent text shows message.progress(), so 42 reads 42%, and the
        // failure icon is hidden.
        if(message.direct() == EMMessage.Direct.SEND){

            if(mProgressPb.getVisibility() != VISIBLE){
                mProgressPb.setVisibility(VISIBLE);
            }

            if(mProgressTv != null){
                mProgressTv.setVisibility(VISIBLE);
                mProgressTv.setText(message.progress()+"%");
            }

            if(mMsgStatusIv != null){
                mMsgStatusIv.setVisibility(INVISIBLE);
            }
        }else{
            // Incoming messages defer to the base row only when the client auto-downloads
            // thumbnails; otherwise no progress is shown.
            if(EMClient.getInstance().getOptions().getAutodownloadThumbnail()){
                super.onMessageInProgress();
            }else{
                mProgressPb.setVisibility(INVISIBLE);

                if(mProgressTv != null){
                    mProgressTv.setVisibility(INVISIBLE);
                }
            }
        }
    }

    @Override
    protected void setTimestamp(TextView timestampView) {

        // The TextView argument is ignored in favour of mTimeTv; with no adapter the timestamp is
        // left untouched.
        if(adapter != null){
            if(position == 0){
                mTimeTv.setText(EaseDateUtils.getTimestampString(getContext(), new Date(message.getMsgTime())));
                mTimeTv.setVisibility(VISIBLE);
            }else{
                // show time stamp if interval with last message is at least 5 minutes
                EMMessage prevMessage = null;
                // An adapter of both types ends with the EaseBaseAdapter lookup; one of neither
                // leaves prevMessage null, so the time shows.
                if (adapter instanceof BaseAdapter) {
                    prevMessage = (EMMessage) ((BaseAdapter) adapter).getItem(position - 1);
                }
                if (adapter instanceof EaseBaseAdapter) {
                    prevMessage = (EMMessage) ((EaseBaseAdapter) adapter).getItem(position - 1);
                }

                // 5 * 60 * 1000 is 300000 ms: a message 299000 ms after the previous hides its
                // time, one 300000 ms after shows it.
                if (prevMessage == null || (message.getMsgTime() - prevMessage.getMsgTime()) >= 5 * 60 * 1000) {
                    mTimeTv.setText(EaseDateUtils.getTimestampString(getContext(), new Date(message.getMsgTime())));
                    mTimeTv.setVisibility(VISIBLE);
                } else {
                    mTimeTv.setVisibility(GONE);
                }

            }
        }
    }

    @Override
    public void setTimestamp(EMMessage preMessage) {

        // Same rule as above with the previous message passed in directly.
        if(position == 0){
            mTimeTv.setText(EaseDateUtils.getTimestampString(getContext(), new Date(message.getMsgTime())));
            mTimeTv.setVisibility(VISIBLE);
        }else{
            if (preMessage == null || (message.getMsgTime() - preMessage.getMsgTime()) >= 5 * 60 * 1000) {
                mTimeTv.setText(EaseDateUtils.getTimestampString(getContext(), new Date(message.getMsgTime())));
                mTimeTv.setVisibility(VISIBLE);
            } else {
                mTimeTv.setVisibility(GONE);
            }

        }
    }

    @Override
    protected void onMessageSuccess() {
        mProgressPb.setVisibility(INVISIBLE);

        if(mProgressTv != null){
            mProgressTv.setVisibility(INVISIBLE);
        }

        if(mMsgStatusIv != null){
            mMsgStatusIv.setVisibility(INVISIBLE);
        }

        showImageView(message);
    }

    @Override
    protected void onMessageError() {
        // Failure keeps the image as is and reveals the status icon, whose click triggers a
        // resend.
        mProgressPb.setVisibility(INVISIBLE);

        if(mProgressTv != null){
            mProgressTv.setVisibility(INVISIBLE);
        }
        if(mMsgStatusIv != null){
            mMsgStatusIv.setVisibility(VISIBLE);
        }
    }


    private void showImageView(final EMMessage message) {
        DatingChatImageUtil.showImage(context,mImage,message);
    }

}
