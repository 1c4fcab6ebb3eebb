// Stand-in for the modified EaseIMKit's com.hyphenate.easeui.modules.chat.EaseChatFragment: the one-to-one chat screen.
// Its arguments name the other user ("conversationId") and the chat type ("chatType"); its view is an EaseChatLayout
// (field chatLayout) that reports back to the fragment. selectPicFromCamera takes a photo with the camera app and
// sends it.
package com.hyphenate.easeui.modules.chat;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.modules.chat.interfaces.OnAddMsgAttrsBeforeSendEvent;
import com.hyphenate.easeui.modules.chat.interfaces.OnChatLayoutListener;
import com.hyphenate.easeui.modules.chat.interfaces.OnChatRecordTouchListener;

import java.io.File;
import java.io.IOException;

public class EaseChatFragment extends Fragment
        implements OnChatLayoutListener, OnChatRecordTouchListener, OnAddMsgAttrsBeforeSendEvent {
    public EaseChatLayout chatLayout;
    public String conversationId;
    protected int chatType;

    private File cameraFile;
    private final ActivityResultLauncher<Uri> takePictureLauncher =
            registerForActivityResult(new ActivityResultContracts.TakePicture(), taken -> {
                if (Boolean.TRUE.equals(taken) && cameraFile != null && cameraFile.length() > 0 && chatLayout != null) {
                    chatLayout.sendImageMessage(Uri.fromFile(cameraFile));
                }
            });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            conversationId = arguments.getString("conversationId");
            chatType = arguments.getInt("chatType", 1);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        chatLayout = new EaseChatLayout(requireContext());
        return chatLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        chatLayout.setOnChatLayoutListener(this);
        chatLayout.setOnChatRecordTouchListener(this);
        chatLayout.setOnAddMsgAttrsBeforeSend(this);
        // Only the conversation id is handed on, so the chat type read in onCreate goes unused and
        // the list always opens the conversation as a one-to-one chat; in EaseIMKit, init also
        // takes the chat type.
        chatLayout.init(conversationId);
    }

    public void scrollToBottom() {
        if (chatLayout != null) {
            chatLayout.getChatMessageListLayout().scrollToBottom();
        }
    }

    /** Takes a photo with the camera app (into the cache's photo folder, shared through the app's FileProvider). */
    protected void selectPicFromCamera() {
        File dir = new File(requireContext().getCacheDir(), "photo");
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            if (!file.createNewFile()) {
                return;
            }
            cameraFile = file;
        } catch (IOException e) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".fileProvider", cameraFile);
        takePictureLauncher.launch(uri);
    }

    @Override
    public void addMsgAttrsBeforeSend(EMMessage message) {
    }

    @Override
    public boolean onRecordTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public boolean onBubbleClick(EMMessage message) {
        return false;
    }

    @Override
    public boolean onBubbleLongClick(View v, EMMessage message) {
        return false;
    }

    @Override
    public void onUserAvatarClick(String username) {
    }

    /**
     * This stub's body is empty, so a tap on a "more" item does nothing unless a subclass
     * overrides this. In EaseIMKit, the fragment handles the kit's own items here, for example
     * opening the camera through selectPicFromCamera for the take-picture item.
     */
    @Override
    public void onChatExtendMenuItemClick(View view, int itemId) {
    }
}
