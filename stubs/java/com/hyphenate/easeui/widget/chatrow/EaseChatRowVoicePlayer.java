// Stand-in for EaseIMKit's com.hyphenate.easeui.widget.chatrow.EaseChatRowVoicePlayer: plays one voice clip of the chat
// at a time (from its downloaded file), on the speaker or the earpiece as EaseIM's settings provider says.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.EaseIM;

import java.io.IOException;

public class EaseChatRowVoicePlayer {
    private static EaseChatRowVoicePlayer instance;

    private final Context context;
    private final AudioManager audioManager;
    private MediaPlayer mediaPlayer;
    private String playingId;
    private MediaPlayer.OnCompletionListener onCompletionListener;

    public static synchronized EaseChatRowVoicePlayer getInstance(Context context) {
        if (instance == null) {
            instance = new EaseChatRowVoicePlayer(context.getApplicationContext());
        }
        return instance;
    }

    private EaseChatRowVoicePlayer(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /** The id of the message being played, or null. */
    public String getCurrentPlayingId() {
        return playingId;
    }

    /** Plays the clip of a voice message whose file is downloaded; stops the clip playing before. */
    public void play(EMMessage message, MediaPlayer.OnCompletionListener listener) {
        if (!(message.getBody() instanceof EMVoiceMessageBody)) {
            return;
        }
        EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
        if (body.getLocalUri() == null) {
            return;
        }
        stop();
        MediaPlayer player = new MediaPlayer();
        boolean speaker = EaseIM.getInstance().getSettingsProvider().isSpeakerOpened();
        if (audioManager != null) {
            audioManager.setMode(speaker ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(speaker);
        }
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(speaker ? AudioAttributes.USAGE_MEDIA : AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        try {
            player.setDataSource(context, body.getLocalUri());
            player.prepare();
        } catch (IOException | RuntimeException e) {
            player.release();
            return;
        }
        mediaPlayer = player;
        playingId = message.getMsgId();
        onCompletionListener = listener;
        player.setOnCompletionListener(mp -> stop());
        player.start();
    }

    /** Stops the clip, if one plays, and tells its completion listener. */
    public void stop() {
        MediaPlayer player = mediaPlayer;
        MediaPlayer.OnCompletionListener listener = onCompletionListener;
        mediaPlayer = null;
        playingId = null;
        onCompletionListener = null;
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (IllegalStateException ignored) {
            // Not started yet: nothing to stop.
        }
        player.release();
        if (listener != null) {
            listener.onCompletion(player);
        }
    }

    /** Drops the completion listener and the player; the next play starts a new one. */
    public void release() {
        onCompletionListener = null;
        stop();
    }
}
