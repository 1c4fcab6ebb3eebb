/*
 * Binds voice messages to the chat list. Every VOICE message gets a DatingVoiceChatRow for the
 * sender or receiver side, as passed in, inside the kit's stock EaseChatRowViewHolder.
 */
package adult.women.hookup.im;

import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.delegate.EaseMessageAdapterDelegate;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.viewholder.EaseChatRowViewHolder;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * Voice messages. A tap on the bubble plays the clip through the kit's view holder.
 */
public class DatingVoiceAdapterDelegate extends EaseMessageAdapterDelegate<EMMessage, EaseChatRowViewHolder> {

    @Override
    public boolean isForViewType(EMMessage item, int position) {
        return item.getType() == EMMessage.Type.VOICE;
    }

    @Override
    protected EaseChatRow getEaseChatRow(ViewGroup parent, boolean isSender) {
        return new DatingVoiceChatRow(parent.getContext(), isSender);
    }

    @Override
    protected EaseChatRowViewHolder createViewHolder(View view, MessageListItemClickListener itemClickListener) {
        // Nothing is overridden here, so bubble clicks and other item events reach
        // itemClickListener through the kit's default handling.
        return new EaseChatRowViewHolder(view, itemClickListener);
    }
}
