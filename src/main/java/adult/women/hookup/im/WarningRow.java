/*
 * Chat row that shows a text message as a hint line from layout_chat_hint; EaseChatRow drives the
 * inflate, find-view and set-up hooks.
 */
package adult.women.hookup.im;

import adult.women.hookup.R;

import android.content.Context;
import android.widget.TextView;

import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public class WarningRow extends EaseChatRow {

    private TextView mMsgTv;

    public WarningRow(Context context, boolean isSender) {
        super(context, isSender);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.layout_chat_hint, this);
    }

    @Override
    protected void onFindViewById() {
        mMsgTv = findViewById(R.id.mMsgTv);
    }

    @Override
    protected void onSetUpView() {
        // Text is set only for sent messages; received ones keep the layout's text. The body must
        // be an EMTextMessageBody, or the cast fails.
        if (mMsgTv != null && isSender) {
            final EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
            mMsgTv.setText(txtBody.getMessage());
        }
    }
}
