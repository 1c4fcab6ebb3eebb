/*
 * Holds a chat row view and its click listener, adding nothing to the chat library's base view
 * holder.
 */
package adult.women.hookup.im;

import android.view.View;

import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.viewholder.EaseChatRowViewHolder;

public class DatingTextViewHolder extends EaseChatRowViewHolder {
    public DatingTextViewHolder(View itemView, MessageListItemClickListener itemClickListener) {
        super(itemView, itemClickListener);
    }
}
