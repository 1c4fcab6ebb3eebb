/*
 * Plugs image messages into the chat list. isForViewType claims every message of type IMAGE, and
 * getEaseChatRow builds the DatingImageChatRow that draws it for either side. createViewHolder
 * then binds that row to a holder whose bubble click starts HxBigImagePreviewActivity.
 */
package adult.women.hookup.im;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.delegate.EaseMessageAdapterDelegate;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.viewholder.EaseChatRowViewHolder;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * Image messages. A tap on a bubble that the chat screen lets through opens the image full size:
 * the local file when there is one, otherwise the attachment is downloaded there.
 */
public class DatingImageAdapterDelegate extends EaseMessageAdapterDelegate<EMMessage, EaseChatRowViewHolder> {

    @Override
    public boolean isForViewType(EMMessage item, int position) {
        return item.getType() == EMMessage.Type.IMAGE;
    }

    @Override
    protected EaseChatRow getEaseChatRow(ViewGroup parent, boolean isSender) {
        return new DatingImageChatRow(parent.getContext(), isSender);
    }

    @Override
    protected EaseChatRowViewHolder createViewHolder(View view, MessageListItemClickListener itemClickListener) {
        return new EaseChatRowViewHolder(view, itemClickListener) {
            @Override
            public void onBubbleClick(EMMessage message) {
                // The cast holds only because isForViewType admits just IMAGE messages to this
                // delegate; widening that check would make this line throw ClassCastException.
                EMImageMessageBody body = (EMImageMessageBody) message.getBody();
                Intent intent = new Intent(itemView.getContext(), HxBigImagePreviewActivity.class);
                // The local URI goes in as it is, and the message id is added under both the
                // literal key "messageId" and the HX_MSG_ID constant, so the preview can look the
                // message up by either key.
                intent.putExtra("uri", body.getLocalUri());
                intent.putExtra("messageId", message.getMsgId());
                intent.putExtra(HxBigImagePreviewActivity.HX_MSG_ID, message.getMsgId());
                itemView.getContext().startActivity(intent);
            }
        };
    }
}
