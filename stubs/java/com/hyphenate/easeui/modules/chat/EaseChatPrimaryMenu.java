// Stand-in for EaseIMKit's com.hyphenate.easeui.modules.chat.EaseChatPrimaryMenu: the chat's input row. Its first child
// is a vertical wrapper around the row (the app adds suggestions above it): a voice/keyboard switch, the text input
// or the "hold to talk" button, the "more" button and the send button (id btn_send).
package com.hyphenate.easeui.modules.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.modules.chat.interfaces.IChatPrimaryMenu;

public class EaseChatPrimaryMenu extends RelativeLayout implements IChatPrimaryMenu {

    /** What the input row reports to the input menu. */
    interface Listener {
        void onSendBtnClicked(String content);

        void onToggleExtendClicked();

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);
    }

    private final EditText editText;
    private final Button voiceButton;
    private final Button pressToSpeakButton;
    private Listener listener;

    @SuppressLint("ClickableViewAccessibility")
    public EaseChatPrimaryMenu(Context context) {
        super(context);
        inflate(context, R.layout.ease_widget_chat_primary_menu, this);
        editText = findViewById(R.id.ease_et_message);
        voiceButton = findViewById(R.id.ease_btn_voice);
        pressToSpeakButton = findViewById(R.id.ease_btn_press_to_speak);
        findViewById(R.id.btn_send).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSendBtnClicked(editText.getText().toString());
            }
        });
        findViewById(R.id.ease_btn_more).setOnClickListener(v -> {
            if (listener != null) {
                listener.onToggleExtendClicked();
            }
        });
        voiceButton.setOnClickListener(v -> setVoiceMode(pressToSpeakButton.getVisibility() != VISIBLE));
        pressToSpeakButton.setOnTouchListener((v, event) -> listener != null && listener.onPressToSpeakBtnTouch(v, event));
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Voice mode shows "hold to talk" in place of the text input. */
    private void setVoiceMode(boolean voice) {
        pressToSpeakButton.setVisibility(voice ? VISIBLE : GONE);
        editText.setVisibility(voice ? GONE : VISIBLE);
        voiceButton.setText(voice ? "Keyboard" : "Voice");
    }

    void setPressToSpeakText(CharSequence text) {
        pressToSpeakButton.setText(text);
    }

    @Override
    public EditText getEditText() {
        return editText;
    }

    @Override
    public void onTextInsert(CharSequence text) {
        setVoiceMode(false);
        Editable editable = editText.getEditableText();
        int start = Math.max(editText.getSelectionStart(), 0);
        editable.insert(start, text);
        editText.requestFocus();
    }
}
