// Stand-in for EaseIMKit's com.hyphenate.easeui.viewholder.EaseChatRowViewHolder: holds one EaseChatRow of the message
// list. Its onBubbleClick is the kit's default for a bubble tap that the app's listener left alone: a voice clip
// plays (downloading it first if needed), or stops if it is the one playing.
package com.hyphenate.easeui.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowVoicePlayer;

public class EaseChatRowViewHolder extends RecyclerView.ViewHolder {
    protected final MessageListItemClickListener mItemClickListener;
    private RecyclerView.Adapter<?> adapter;

    public EaseChatRowViewHolder(View itemView, MessageListItemClickListener itemClickListener) {
        super(itemView);
        this.mItemClickListener = itemClickListener;
    }

    public EaseChatRow getChatRow() {
        return (EaseChatRow) itemView;
    }

    public void setData(EMMessage message, int position, RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
        getChatRow().setUpView(message, position, mItemClickListener, adapter, this);
    }

    public void onBubbleClick(EMMessage message) {
        if (!(message.getBody() instanceof EMVoiceMessageBody)) {
            return;
        }
        EaseChatRowVoicePlayer player = EaseChatRowVoicePlayer.getInstance(itemView.getContext());
        if (player.isPlaying() && message.getMsgId().equals(player.getCurrentPlayingId())) {
            player.stop();
            return;
        }
        EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
        if (body.downloadStatus() != EMFileMessageBody.EMDownloadStatus.SUCCESSED) {
            EMClient.getInstance().chatManager().downloadAttachment(message);
            return;
        }
        if (message.direct() == EMMessage.Direct.RECEIVE && !message.isListened()) {
            EMClient.getInstance().chatManager().setVoiceMessageListened(message);
            EMClient.getInstance().chatManager().ackMessageRead(message);
        }
        player.play(message, mp -> refresh());
        refresh();
    }

    private void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
